/*
 * Declares what a metadata export plugin must provide: it sets up its own pages on a wizard and
 * transition model, names the first and last pages, and runs the export through exportMetadata,
 * the only member here declared to throw a checked exception.
 */
package com.ralnoro.workspace.plugins;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.Tree;
import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;

public interface MetadataExporterInterface extends PluginInterface
{
    boolean initializeWizard (WAWizardDialog wizard, WATransitionWizardModel model);
    String getInitialTabName();
    String[] getLastTabNames();
    String getToolTip();
    String getInformation(String key);
    void exportMetadata() throws Exception;
    String getFinishString();
    void setWriteGroup(Tree tree);
    void setUseRepositoryPanel(boolean use);

    String getCategory();
    void setCMRHandle(IOMI handle);
    IOMI getCMRHandle();
}
