// Example plug-in: TextStores to and from a plain text file (README, "Examples", builds it into a jar).
package example;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.metadata.Tree;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.plugins.AboutInterface;
import com.ralnoro.workspace.plugins.MetadataExporterInterface;
import com.ralnoro.workspace.plugins.MetadataImporterInterface;
import com.ralnoro.workspace.visuals.MetaExporterWizardFinishTab;
import com.ralnoro.workspace.visuals.MetaImporterWizardFinishTab;
import com.ralnoro.workspace.visuals.MetadataImporter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Tools > Import Metadata and Tools > Export Metadata list it as "TextStores as Text File"; Help >
 * About Plug-ins shows it. The file holds one TextStore a block: a line "=== NAME", then its text.
 * The wizard pages: the file's name, then the importer's or exporter's finish page.
 */
public class TextStoreFile implements MetadataImporterInterface, MetadataExporterInterface, AboutInterface
{
    /**
     * The trailing space is part of the marker. Export writes "=== " before each name, and import
     * splits on a newline followed by "=== ".
     */
    private static final String HEADER = "=== ";
    /**
     * The wizard page, the finish string, import and export all share this field. Each of them
     * reads the path at the moment it is called.
     */
    private final JTextField m_file = new JTextField(30);
    /**
     * This is set only by initializeWizard. exportMetadata reads wizard data from it, so the
     * wizard must be initialized first.
     */
    private WAWizardDialog m_wizard;
    private IOMI m_cmr;

    public void initPlugin() {}
    public void dispose() {}
    public String getName() { return "TextStores as Text File"; }
    public String getDescription() { return "TextStores to and from a text file of \"=== NAME\" lines, each followed by its text"; }
    public Icon getIcon() { return null; }
    public String getToolTip() { return getDescription(); }
    public String getInformation(String key) { return getDescription(); }
    public String getCategory() { return "Text Files"; }
    public String getInitialTabName() { return "TextStoreFile"; }
    /**
     * This id must match the finish tab id added in initializeWizard and the transition target
     * there.
     */
    public String[] getLastTabNames() { return new String[] { "TextStoreFileFinish" }; }
    public String getFinishString() { return "File: " + m_file.getText(); }
    public void setWriteGroup(Tree tree) {}
    public void setUseRepositoryPanel(boolean use) {}
    public void setCMRHandle(IOMI handle) { m_cmr = handle; }
    public IOMI getCMRHandle() { return m_cmr; }

    public Icon getImage() { return null; }
    public String getFormalName() { return "TextStore Text File Example"; }
    public String getVersion() { return "1.0"; }
    public String getCopyright() { return "Example code: copy and change it freely"; }
    public Vector getAdditionalInfo() { return new Vector(); }

    public boolean initializeWizard(WAWizardDialog wizard, WATransitionWizardModel model)
    {
        m_wizard = wizard;
        WAPropertyTab page = new WAPropertyTab();
        page.add(new JLabel("Text file:"));
        page.add(m_file);
        // The id "TextStoreFile" matches getInitialTabName, so this page opens first.
        wizard.addTab("Text File", "TextStoreFile", page, null, null, true);
        // The same plug-in serves both wizards. An importer wizard gets the importer finish page,
        // and any other wizard gets the exporter one.
        wizard.addTab("Finish", "TextStoreFileFinish", wizard instanceof MetadataImporter
            ? new MetaImporterWizardFinishTab("Finish", this) : new MetaExporterWizardFinishTab("Finish", this), null, null, true);
        // "NEXT" on the file page leads straight to the finish page.
        model.addTransition("TextStoreFile", "NEXT", "TextStoreFileFinish");
        return true;
    }

    /** Import: the file's TextStores, as the XML the wizard adds to the repository. */
    public String getWriteXML()
    {
        String content;
        try
        {
            content = new String(Files.readAllBytes(Paths.get(m_file.getText())), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            JOptionPane.showMessageDialog(m_wizard, "Cannot read " + m_file.getText() + ": " + e);
            // A read failure is reported to the user and then null is returned in place of XML.
            return null;
        }
        StringBuilder xml = new StringBuilder();
        // One newline at the end is removed and "\n" is prepended, so the first header also
        // follows a newline. For example, "=== A\nx\n=== B\ny\n" becomes "\n=== A\nx\n=== B\ny"
        // and splits into "", "A\nx" and "B\ny". Block 0 holds whatever came before the first
        // header and is skipped.
        String[] blocks = ("\n" + content.replaceFirst("\n$", "")).split("\n" + HEADER);
        for (int i = 1; i < blocks.length; i++)
        {
            // The name runs up to the first newline and the rest is the text. A header with no
            // line after it ("C" alone) gives an empty StoredText. With no header at all, the
            // result is "".
            int nl = blocks[i].indexOf('\n');
            xml.append("<TextStore Name=\"").append(MetadataUtil.cleanStringForXML(nl < 0 ? blocks[i] : blocks[i].substring(0, nl)))
               .append("\" StoredText=\"").append(MetadataUtil.cleanStringForXML(nl < 0 ? "" : blocks[i].substring(nl + 1))).append("\"/>");
        }
        return xml.toString();
    }

    /** Export: the repository's TextStores, written to the file. */
    public void exportMetadata() throws Exception
    {
        // The wizard keeps the chosen repository under "REPOSITORY", and its FQID limits the query
        // to that repository.
        String repository = ((CMetadata) m_wizard.getWizardData("REPOSITORY")).getFQID();
        StringBuilder text = new StringBuilder();
        for (Object o : MetadataUtil.getMetadataObjectsSubset(MdObjectFactory.createObjectStore(), repository, "TextStore", 0, ""))
            text.append(HEADER).append(((TextStore) o).getName()).append('\n').append(((TextStore) o).getStoredText()).append('\n');
        // Files.write with no options creates the file or replaces its contents.
        Files.write(Paths.get(m_file.getText()), text.toString().getBytes(StandardCharsets.UTF_8));
    }
}
