package com.ralnoro.workspace.visuals;

import com.ralnoro.meta.SASOMI.IOMI;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Util;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.OpRequestUI;
import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATransitionWizardModel;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Installs resource templates (prototypes) into a repository. Pages: welcome, typical or custom
 * choice, then either the template tree and the locales, or a list of the user's own template
 * files, then the summary whose Finish sends the templates' requests. addAll installs every
 * template of the index without asking.
 */
public class PrototypeWizard extends WAWizardDialog
{
    protected static final WAdminResource bundle = new WAdminResource(PrototypeWizard.class);

    protected String m_strContext;

    /**
     * @param strContext the repository id put in place of the templates' _ReposID_ marker
     */
    public PrototypeWizard(Frame parent, String strContext)
    {
        super(parent, bundle.getString("PrototypeWizard.Title.txt"), true);
        m_strContext = strContext;
        _initialize();
    }

    public PrototypeWizard(Dialog parent, String strContext)
    {
        super(parent, bundle.getString("PrototypeWizard.Title.txt"), true);
        m_strContext = strContext;
        _initialize();
    }

    protected void _initialize()
    {
        WATransitionWizardModel model = new WATransitionWizardModel();
        setWizardModel(model);
        addPage("WelcomeTab", new PrototypeWelcomeView());
        addPage("TypeTab", new PrototypeTypeView());
        addPage("TypicalTab", new PrototypeTypicalView(m_strContext));
        addPage("CustomTab", new PrototypeCustomView(m_strContext));
        addPage("LocaleTab", new PrototypeLocaleView(m_strContext));
        addPage("FinishTab", new PrototypeFinishView());
        model.addTransitions(new String[][] {
            {"WelcomeTab", "NEXT",   "TypeTab"},
            {"TypeTab",    "NEXT",   "TypicalTab"},
            {"TypeTab",    "CUSTOM", "CustomTab"},
            {"TypicalTab", "NEXT",   "LocaleTab"},
            {"LocaleTab",  "NEXT",   "FinishTab"},
            {"CustomTab",  "NEXT",   "FinishTab"}});
    }

    protected void addPage(String sTabName, WAPropertyTab tab)
    {
        addTab(tab.getName(), sTabName, tab, null, null);
    }

    /**
     * On the typical path the locale page has built the requests for every chosen locale; they
     * replace the plain ones before the summary page sends them.
     */
    protected boolean onFinish()
    {
        List localized = (List) getWizardData("XMLListLocale");
        if (localized != null) {
            List xmlList = new Vector();
            for (int i = 0; i < localized.size(); i++)
                if (((String) localized.get(i)).length() > 0)
                    xmlList.add(localized.get(i));
            replaceWizardData("XMLList", xmlList);
        }
        return super.onFinish();
    }

    public static void addAll(IOMI connection, String reposId) throws MdException, IOException
    {
        addAll(connection, null, reposId);
    }

    /**
     * Installs every template named in the prototype index file into the repository.
     *
     * @param pi progress indicator told each template's name, or null
     */
    public static void addAll(IOMI connection, OpRequestUI pi, String reposId) throws MdException, IOException
    {
        Document index = MetadataUtil.parseXML(XMLUtility.urlFromFile(bundle.getString("Prototype.PrototypeIndexFile.media")));
        NodeList prototypes = index.getElementsByTagName("Prototype");
        for (int i = 0; i < prototypes.getLength(); i++) {
            NamedNodeMap attrs = prototypes.item(i).getAttributes();
            Node fileName = attrs.getNamedItem("FileName");
            if (fileName == null)
                continue;
            Node name = attrs.getNamedItem("Name");
            String sName = (name != null) ? name.getNodeValue() : fileName.getNodeValue();
            if (pi != null)
                pi.setMessage(bundle.messageString("PrototypeWizard.ProgressMessage.Template.txt", sName));
            else
                Util.printOutputln(sName);
            String xml = Util.createStringForNode(MetadataUtil.parseXML(XMLUtility.urlFromFile(fileName.getNodeValue())));
            int iMarker = xml.lastIndexOf("_ReposID_");
            if (iMarker == -1)
                continue;
            xml = xml.substring(0, iMarker) + reposId + xml.substring(iMarker + 9);
            MetadataUtil.DoRequest(connection, xml, true);
        }
    }
}
