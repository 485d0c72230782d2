/*
 * Provides a wizard tab where the user builds a list of XML file paths. On validation, each file
 * is parsed, the last _ReposID_ marker in its text is replaced with the context string, and data
 * is gathered from its Prototype elements. The path list m_dataList backs the JList and changes
 * only through onAdd, onRemove and the removal of marker-less files in validateData; each of these
 * is followed by setListData so the view refreshes. A successful validateData publishes five lists
 * to the enclosing WAWizardDialog under fixed keys, and onBack removes the same keys. The three
 * recursive _build methods walk a DOM tree and append into lists passed in by their caller.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Util;
import com.ralnoro.visuals.util.XMLUtility;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is the class that allows the user to select 1 or more prototype metadata XML views to clone.  The
 * user can add new XML views or remove already added views from the list.  The panel ensures that the views
 * all contain the _ReposID_ marker.
 *
 */
public class PrototypeCustomView extends WsDescriptionWizardTab {

    protected JList m_list;
    /**
     * File paths shown in m_list; onAdd keeps them unique, so Vector.remove(Object) clears a path
     * completely.
     */
    protected Vector m_dataList;
    protected JButton m_addButton;
    protected JButton m_removeButton;
    protected JScrollPane m_listPane;
    protected Component m_component;
    protected String m_strContext;
    protected List m_filesList;
    /**
     * Result of the latest validateData; it is reset to true at the start of each call.
     */
    protected boolean m_bValid = true;
    protected static final WAdminResource bundle = new WAdminResource(class$("com.ralnoro.workspace.visuals.PrototypeCustomView"));

    /**
     * This is the class that allows the user to select 1 or more prototype metadata XML views to clone.
     *
     * @param strContext - text that replaces the _ReposID_ marker in the cloned views
     */
    public PrototypeCustomView(String strContext) {
        super(bundle.getString("PrototypeCustomView.WizardTitle.txt"));
        m_strContext = strContext;
        _initialize();
        _layoutWidgets();
    }

    /**
     * Override the doDataExchange() method so we can do our own thing.
     *
     * @param bSaveData - whether data is being saved
     * @return boolean - always false
     */
    public boolean doDataExchange(boolean bSaveData) {
        if (!bSaveData) {
            // The files list is replaced with an empty one whenever data is loaded rather than
            // saved.
            m_filesList = new Vector();
        }

        return false;
    }

    /**
     * This is the method that does most of the work.  It loops through the list of added XML files and
     * checks them for validity.  Only the metadata objects ServerContext, ServerComponent, DatabaseSchema,
     * and SASLibrary are collected.
     *
     * @return boolean - was the method successful or not
     */
    public boolean validateData() {
        m_bValid = true;

        // The tab must sit inside a WAWizardDialog, because the collected lists are handed to it.
        WAWizardDialog dialog = (WAWizardDialog)getTopLevelAncestor();
        if (m_dataList.size() == 0) {
            MessageUtil.displayMessage(bundle.getString("PrototypeCustomView.NoResourceTemplates.txt"),
                    bundle.getString("Common.Information.txt"), JOptionPane.INFORMATION_MESSAGE);
            m_bValid = false;
            return m_bValid;
        }

        // The lists are built fresh on each call, so nothing from an earlier failed attempt is
        // published.
        List xmlList = (List)new Vector();
        List xmlNameList = (List)new Vector();
        List invalidList = (List)new Vector();
        List localeList = (List)new Vector();
        List metadataTypeList = (List)new Vector();
        List uniqueIDList = (List)new Vector();
        for (int i = 0; i < m_dataList.size(); ++i) {
            String strFile = (String)m_dataList.get(i);
            // Each file's name is recorded before parsing, so xmlNameList follows the order of
            // m_dataList.
            xmlNameList.add(strFile);

            try {
                URL url = XMLUtility.urlFromFile(strFile);
                Document doc = null;
                try {
                    doc = MetadataUtil.parseXML(url);
                }
                catch(MdException ex) {
                    // A parse failure stops the whole validation at once; nothing is published and
                    // the file stays in the list.
                    MessageUtil.displayMetadataExceptionMessage(ex, "Accessing");
                    m_bValid = false;
                    return m_bValid;
                }

                String strXML = Util.createStringForNode(doc);

                // Data is gathered from every parsed file before the marker check, but a file
                // without the marker still makes validation fail, so that data is never published.
                _buildData(doc, localeList, metadataTypeList, uniqueIDList);

                // Only the last occurrence is replaced, and 9 is the length of "_ReposID_". With
                // context "X", the text <a id='_ReposID_'/> becomes <a id='X'/>.
                int iIndex = strXML.lastIndexOf("_ReposID_");
                if (iIndex == -1) {
                    invalidList.add(strFile);
                    continue;
                }

                String strValidXML = strXML.substring(0, iIndex) + m_strContext + strXML.substring(iIndex + 9);

                xmlList.add(strValidXML);
            }
            catch (IOException e) {
                e.printStackTrace();
                MessageUtil.displayMessage(strFile + "\n" + e.toString(), bundle.getString("Common.Error.txt"),
                        JOptionPane.ERROR_MESSAGE);
                m_bValid = false;
                return m_bValid;
            }
        }

        // Files without the marker are dropped from the list and named in one error message.
        // Another validation can then succeed if the remaining files are good.
        if (invalidList.size() > 0) {
            String strMessage = bundle.getString("PrototypeCustomView.InvalidResourceTemplates.txt") + "\n\n";
            for (int i = 0; i < invalidList.size(); ++i) {
                String strFile = (String)invalidList.get(i);
                strMessage = strMessage + strFile + "\n";
                m_dataList.remove(strFile);
            }

            MessageUtil.displayMessage(strMessage, bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);
            m_list.setListData(m_dataList);
            m_bValid = false;
            return m_bValid;
        }

        // The five lists are handed over under fixed keys; onBack removes exactly these keys.
        dialog.addWizardData("XMLList", xmlList);
        dialog.addWizardData("XMLNameList", xmlNameList);
        dialog.addWizardData("LocaleList", localeList);
        dialog.addWizardData("MetadataTypeList", metadataTypeList);
        dialog.addWizardData("UniqueIDList", uniqueIDList);

        return m_bValid;
    }

    /**
     * Recursively searches the tree for Prototype elements, handling only element and document
     * nodes. At a Prototype it does not descend into children looking for more Prototypes; instead
     * it passes that subtree to the two helpers.
     */
    protected void _buildData(Node node, List localeList, List metadataTypeList, List uniqueIDList) {
        if (node == null) {
            return;
        }

        switch (node.getNodeType()) {
            case Node.ELEMENT_NODE: {
                NamedNodeMap nodeMap = node.getAttributes();

                if (node.getNodeName().equals("Prototype")) {
                    Node metaTypeNode = nodeMap.getNamedItem("MetadataType");
                    // Each Prototype is expected to carry a MetadataType attribute.
                    String strMetaType = metaTypeNode.getNodeValue();

                    if (strMetaType.equals("ServerContext") || strMetaType.equals("ServerComponent") ||
                            strMetaType.equals("SASLibrary") || strMetaType.equals("DatabaseSchema")) {
                        // The type is added once per matching Prototype, before that Prototype's
                        // extension and property values, so each list keeps document order.
                        metadataTypeList.add(strMetaType);
                        _buildExtensionData(node, localeList, uniqueIDList);
                        _buildAttributePropertyData(node, uniqueIDList);
                    }
                }
                else {
                    NodeList nodes = node.getChildNodes();

                    if (nodes != null) {
                        for (int i = 0; i < nodes.getLength(); ++i) {
                            _buildData(nodes.item(i), localeList, metadataTypeList, uniqueIDList);
                        }
                    }
                }
                break;
            }

            case Node.DOCUMENT_NODE: {

                NodeList nodeList = node.getChildNodes();

                for (int i = 0; i < nodeList.getLength(); i++) {
                    _buildData(nodeList.item(i), localeList, metadataTypeList, uniqueIDList);
                }
                break;
            }

        }
    }

    /**
     * Searches a subtree for Extension elements and stops descending at each one. A Locale
     * extension adds its Value to localeList; a ServerClassIdentifier extension adds its Value to
     * uniqueIDList; any other name adds nothing.
     */
    protected void _buildExtensionData(Node node, List localeList, List uniqueIDList) {
        if (node == null) {
            return;
        }

        switch (node.getNodeType()) {
            case Node.ELEMENT_NODE: {
                NamedNodeMap nodeMap = node.getAttributes();

                if (node.getNodeName().equals("Extension")) {
                    Node extensionNode = nodeMap.getNamedItem("Name");

                    String strValue = "";
                    String strName = extensionNode.getNodeValue();
                    if (strName.equals("Locale")) {
                        Node localeNode = nodeMap.getNamedItem("Value");
                        strValue = localeNode.getNodeValue();
                        localeList.add(strValue);
                    }

                    if (strName.equals("ServerClassIdentifier")) {
                        Node serverClassNode = nodeMap.getNamedItem("Value");
                        strValue = serverClassNode.getNodeValue();
                        uniqueIDList.add(strValue);
                    }
                }
                else {
                    NodeList nodes = node.getChildNodes();

                    if (nodes != null) {
                        for (int i = 0; i < nodes.getLength(); ++i) {
                            _buildExtensionData(nodes.item(i), localeList, uniqueIDList);
                        }
                    }
                }

                break;
            }
            case Node.DOCUMENT_NODE: {

                NodeList nodeList = node.getChildNodes();

                for (int i = 0; i < nodeList.getLength(); i++) {
                    _buildExtensionData(nodeList.item(i), localeList, uniqueIDList);
                }
                break;
            }

        }
    }

    /**
     * Searches a subtree for AttributeProperty elements. When PropertyName is ClassIdentifier or
     * Engine, the DefaultValue is appended to uniqueIDList after any ServerClassIdentifier values
     * taken from the same Prototype.
     */
    protected void _buildAttributePropertyData(Node node, List uniqueIDList) {
        if (node == null) {
            return;
        }

        switch (node.getNodeType()) {
            case Node.ELEMENT_NODE: {
                NamedNodeMap nodeMap = node.getAttributes();

                if (node.getNodeName().equals("AttributeProperty")) {
                    Node propertyNode = nodeMap.getNamedItem("PropertyName");

                    String strValue = "";
                    String strName = propertyNode.getNodeValue();
                    if (strName.equals("ClassIdentifier") || strName.equals("Engine")) {
                        Node defaultValueNode = nodeMap.getNamedItem("DefaultValue");
                        strValue = defaultValueNode.getNodeValue();
                        uniqueIDList.add(strValue);
                    }
                }
                else {
                    NodeList nodes = node.getChildNodes();

                    if (nodes != null) {
                        for (int i = 0; i < nodes.getLength(); ++i) {
                            _buildAttributePropertyData(nodes.item(i), uniqueIDList);
                        }
                    }
                }

                break;
            }
            case Node.DOCUMENT_NODE: {

                NodeList nodeList = node.getChildNodes();

                for (int i = 0; i < nodeList.getLength(); i++) {
                    _buildAttributePropertyData(nodeList.item(i), uniqueIDList);
                }

                break;
            }

        }
    }

    public void onListSelectionChanged() {
        // Remove is enabled only while at least one entry is selected.
        m_removeButton.setEnabled(!m_list.isSelectionEmpty());
    }

    public void onAdd() {
        Container pDialog = getTopLevelAncestor();
        // The chooser opens in the directory the program was started from.
        JFileChooser fileChooser = new JFileChooser(System.getProperty("user.dir"));
        fileChooser.setApproveButtonText(bundle.getString("Common.OK.txt"));
        fileChooser.setDialogTitle(bundle.getString("PrototypeCustomView.DialogTitle.Add.txt"));
        int retVal = fileChooser.showDialog(pDialog, null);
        String strFile = null;
        // 0 is JFileChooser.APPROVE_OPTION; cancelling or closing the chooser leaves strFile null,
        // and the method returns.
        if (retVal == 0) {
            File aFile = fileChooser.getSelectedFile();
            if (aFile != null) {
                strFile = aFile.getPath();
            }
        }

        if (strFile == null) {
            return;
        }

        // The extension check is case-sensitive, so "a.XML" is rejected.
        if (!strFile.endsWith(".xml")) {
            MessageUtil.displayMessage(bundle.getString("PrototypeCustomView.NonXMLFile.txt"),
                                     bundle.getString("Common.Error.txt"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        if (!m_dataList.contains(strFile)) {
            m_dataList.add(strFile);
        }
        // setListData is called again so the JList shows the updated vector.
        m_list.setListData(m_dataList);
    }

    public void onRemove() {
        // Several entries can be selected because the list uses multiple-interval selection.
        Object[] values = m_list.getSelectedValues();
        for (int i = 0; i < values.length; ++i) {
            String strFile = (String)values[i];
            m_dataList.remove(strFile);
        }

        m_list.setListData(m_dataList);
        // The selection disappears with the removed entries, so the Remove button's state is
        // updated here.
        onListSelectionChanged();
    }

    public void onNext() {

    }

    public void onBack() {
        // Removes the keys that validateData published, so going forward again republishes fresh
        // lists.
        WAWizardDialog dialog = (WAWizardDialog)getTopLevelAncestor();
        dialog.removeWizardData("XMLList");
        dialog.removeWizardData("XMLNameList");
        dialog.removeWizardData("LocaleList");
        dialog.removeWizardData("MetadataTypeList");
        dialog.removeWizardData("UniqueIDList");
    }

    public String createFinishString() {
        // Produces the title followed by one tab-indented line per file, for example the title, a
        // newline, then "\tC:/a.xml\n".
        String strData = bundle.getString("PrototypeFinishView.ResourceTemplateTitle.txt") + "\n";
        for (int i = 0; i < m_dataList.size(); ++i) {
            String strFile = (String)m_dataList.get(i);
            strData = strData + "\t" + strFile + "\n";
        }

        return strData;
    }

    protected void _initialize() {
        setName(bundle.getString("PrototypeCustomView.TabName.txt"));
        m_dataList = new Vector();
        m_list = new JList(m_dataList);
        m_list.setToolTipText(bundle.getString("PrototypeCustomView.ListTooltip"));
        // Mode 2 is ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, which onRemove relies on to
        // remove several files at once.
        m_list.setSelectionMode(2);
        m_list.addListSelectionListener(new ListSelectionListener() {
                                            public void valueChanged(ListSelectionEvent e) {
                                                onListSelectionChanged();
                                            }
                                        });

        // 22 shows the vertical scroll bar always, and 30 shows the horizontal one only when
        // needed.
        m_listPane = new JScrollPane(m_list, 22, 30);
        m_listPane.setBorder(BorderFactory.createLoweredBevelBorder());
        m_listPane.setPreferredSize(new Dimension(315, 175));

        m_addButton = new JButton(bundle.getString("PrototypeCustomView.Add.txt"));
        m_addButton.setMnemonic(bundle.getString("PrototypeCustomView.Add.mnem").charAt(0));
        m_addButton.setToolTipText(bundle.getString("PrototypeCustomView.AddTooltip"));
        m_addButton.addActionListener(new ActionListener() {
                                          public void actionPerformed(ActionEvent e) {
                                              onAdd();
                                          }
                                      });

        m_removeButton = new JButton(bundle.getString("PrototypeCustomView.Remove.txt"));
        m_removeButton.setMnemonic(bundle.getString("PrototypeCustomView.Remove.mnem").charAt(0));
        m_removeButton.setToolTipText(bundle.getString("PrototypeCustomView.RemoveTooltip"));
        // Remove starts disabled because the list is empty and nothing is selected.
        m_removeButton.setEnabled(false);
        m_removeButton.addActionListener(new ActionListener() {
                                             public void actionPerformed(ActionEvent e) {
                                                 onRemove();
                                             }
                                         });
    }

    protected void _layoutWidgets() {
        GridBagLayout gridbag = new GridBagLayout();
        this.setLayout(gridbag);
        int iY = 0;

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = iY;
        c.weightx = 1.0D;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 0, 0, 0);
        gridbag.setConstraints(m_listPane, c);
        this.add(m_listPane);
        ++iY;

        JPanel panel = new JPanel();
        // The one-row grid gives Add and Remove equal widths with a 5 px gap; the EAST anchor
        // below places the pair at the right.
        panel.setLayout(new GridLayout(1, 2, 5, 0));
        panel.add(m_addButton);
        panel.add(m_removeButton);

        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = iY;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.EAST;
        c.insets = new Insets(5, 0, 0, 0);
        gridbag.setConstraints(panel, c);
        this.add(panel);
        ++iY;

        // The filler panel takes all remaining height (weighty 1.0), keeping the list and buttons
        // at the top of the tab.
        JPanel pnlExcess = new JPanel();
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = iY;
        c.weightx = 1.0D;
        c.weighty = 1.0D;
        c.fill = GridBagConstraints.BOTH;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        gridbag.setConstraints(pnlExcess, c);
        this.add(pnlExcess);
    }

    static Class class$(String strClassName) {
        try {
            // Loads the named class, which the static bundle field uses as the key for its
            // resources.
            return Class.forName(strClassName);
        }
        catch (ClassNotFoundException e) {
            // A missing class becomes an Error, so the failure surfaces while the static bundle
            // field is being initialized.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
