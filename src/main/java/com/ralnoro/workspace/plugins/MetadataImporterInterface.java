/*
 * Declares what a wizard-driven metadata import plugin must provide; it matches the export
 * contract except that getWriteXML hands back XML text in place of an export method, and no member
 * declares checked exceptions.
 */
package com.ralnoro.workspace.plugins;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.Tree;
import com.ralnoro.plugins.PluginInterface;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;

public interface MetadataImporterInterface extends PluginInterface
{
    boolean initializeWizard (WAWizardDialog wizard, WATransitionWizardModel model);
    String getInitialTabName();
    String[] getLastTabNames();
    String getToolTip();
    String getInformation(String key);
    String getWriteXML();
    String getFinishString();
    void setWriteGroup(Tree tree);
    void setUseRepositoryPanel(boolean use);
	void setCMRHandle(IOMI handle);

    String getCategory();
	IOMI getCMRHandle();
}
