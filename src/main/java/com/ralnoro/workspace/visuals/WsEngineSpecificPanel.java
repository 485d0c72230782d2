/*
 * Lists, in an editable two-column table, the properties of every SASLibrary prototype whose
 * Engine property defaults to ORACLE in each repository, and writes edited values back to those
 * properties. The nested model runs this search in setupModel. For each row it keeps the
 * property's name, default value, description and the Property object, plus a parallel list of
 * enumeration names read from the property type's stored XML. _initialize gives each row with more
 * than one such name its own combo box editor on the value column. doDataExchange(true) copies
 * changed values into the Property objects, while getDialogOptions reports properties whose
 * default-value state is 1.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.AssociationList;
import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MdObjectFactory;
import com.ralnoro.metadata.MdObjectStore;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.Property;
import com.ralnoro.metadata.Prototype;
import com.ralnoro.metadata.TextStore;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WAdminResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WsEngineSpecificPanel extends WAPanel {
    protected cLibraryOptionsTableModel m_libraryModel;
    protected WATable m_optionsTable;
    protected JPanel m_optionsPanel;
    protected TitledBorder titledBorder2;
    protected JLabel standoptlabel;
    /**
     * Loaded by the static initializer when the class is initialized, so it is ready before the
     * nested model's constructor reads column names from it.
     */
    private static WAdminResource bundle;
    
    /**
     * Loads the specified class name.
     */
    static Class loadClass(String className) {
        // Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers inside
        // field initializers and conditional expressions need no try block.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Cache of the Class object for com.ralnoro.workspace.visuals.WsEngineSpecificPanel.
     */
    static Class engineSpecificPanelClass;
    
    private static void loadLocalizedResources() {
        // The Class object is looked up only on the first call and reused from
        // engineSpecificPanelClass afterwards.
        bundle = new WAdminResource((engineSpecificPanelClass == null) ? engineSpecificPanelClass = loadClass("com.ralnoro.workspace.visuals.WsEngineSpecificPanel") : engineSpecificPanelClass);
    }
    
    protected void _initialize() {
        standoptlabel = new JLabel(bundle.getString("Label.standoption.txt"));
        standoptlabel.setDisplayedMnemonic(bundle.getString("Label.standoptions.mnem").charAt(0));
        
        m_optionsPanel = new JPanel(new BorderLayout());
        m_optionsPanel.setPreferredSize(new Dimension(200, 100));
        
        // setupModel must run before the table is built, because the loop below reads the row
        // count and each row's choices.
        m_libraryModel = new cLibraryOptionsTableModel(this);
        m_libraryModel.setupModel();
        
        m_optionsTable = new WATable(m_libraryModel, false);
        // Index 2 of each row's data holds the property description, even though only columns 0
        // and 1 are displayed.
        m_optionsTable.setToolTipColumn(2);
        TableCellEditorManager cellEditorManager = new TableCellEditorManager(m_optionsTable);
        Vector object = null;
        ArrayList choices = null;
        int i = 0;
        
        // Row j of the table matches entry j of the model's choice list, because setupModel
        // appends a row and its choices together.
        for (int j = 0; j < m_optionsTable.getRowCount(); ++j) {
            choices = m_libraryModel.getCellChoices(j);
            // The choices are copied into a Vector for the JComboBox constructor. For example,
            // choices [A, B] give a combo box, while a row with zero or one choice gets no per-row
            // editor.
            object = new Vector();
            for (i = 0; i < choices.size(); ++i) {
                object.add((choices.get(i)));
            }
            
            // Only rows with more than one choice get a combo box editor
            if (object.size() > 1) {
                DefaultCellEditor cellEditor = new DefaultCellEditor(new JComboBox(object));
                cellEditorManager.setEditorAt(j, cellEditor);
            }
        }   
        // The value column is found through its header text, taken from model column 1.
        TableColumn valueColumn = m_optionsTable.getColumn(m_optionsTable.getColumnName(1));
        valueColumn.setCellEditor(cellEditorManager);
        m_optionsPanel.add(new JScrollPane(m_optionsTable), BorderLayout.CENTER);
        m_optionsPanel.setToolTipText(bundle.getString("standoptionsToolTip.txt"));
    } // _initialize
    
    /**
     * Builds one three-element list [name, propertyName, defaultValue] for each row whose Property
     * has a default-value state of 1. Rows with no description are skipped.
     */
    public ArrayList getDialogOptions() {
        ArrayList result = new ArrayList();
        for (int i = 0; i < m_libraryModel.getRowCount(); ++i) {
            if (m_libraryModel.getValueAt(i,2) == null) {
                continue;
            }
            Property cProperty = (Property)m_libraryModel.getValueAt(i,3);
            boolean userModified = (cProperty.getDefaultValueState() == 1);
            if (userModified) {
                ArrayList values = new ArrayList(3);
                values.add(cProperty.getName()); 
                values.add(cProperty.getPropertyName());
                values.add(cProperty.getDefaultValue());
                result.add(values);
            }
        }
      
        return result;
    } 
    
    /**
     * When saving, any active cell edit is stopped first, so a value still being typed reaches
     * column 1 before it is read. Loading changes nothing, and both paths return true.
     */
    public boolean doDataExchange(boolean saving) throws MdException {
        if (saving) {
            CellEditor editor = m_optionsTable.getCellEditor();
            if (editor != null)
                editor.stopCellEditing();

            for(int i = 0; i < m_libraryModel.getRowCount(); ++i) {
                if (m_libraryModel.getValueAt(i,2)== null) {
                    continue;
                }
                Property property = (Property)m_libraryModel.getValueAt(i, 3);
                String newDefValue = (String)m_libraryModel.getValueAt(i,1);
                // A property is written only when its new value is non-null and differs from its
                // current default, so unchanged rows are never set.
                if ((newDefValue != null) && !(property.getDefaultValue().equals(newDefValue))) {
                    property.setDefaultValue(newDefValue);
                } 
            } 

            return true;
        }
        else {
            
            return true;
        }
    }
   
    static {
        // Runs once at class initialization, before any constructor of this class or of the nested
        // model.
        loadLocalizedResources();
    }
    public WsEngineSpecificPanel() {
        super();
    }
    
    /**
     * Each row holds [name, default value, description, Property], and the model's m_cellChoices
     * holds the enumeration names for that row at the same index.
     */
    static class cLibraryOptionsTableModel extends WATableModel {
        protected ArrayList m_cellChoices = null;
        
        public cLibraryOptionsTableModel(WsEngineSpecificPanel par) {
            m_cellChoices = new ArrayList();
            // The field initializers below run before this body, so these arrays are assigned
            // twice with the same contents. Only column 1, the value, is editable.
            m_columnIsEditable = new boolean[]{false, true, false };
            m_columnIsChoice = new boolean[]{false, false, false };
            currentMetadata = null;
            columnNames.add(bundle.getString("LibraryOptionsTableModel.Name.txt"));
            columnNames.add(bundle.getString("LibraryOptionsTableModel.Value.txt"));
            columnNames.add(bundle.getString("LibraryOptionsTableModel.Desc.txt"));
            owner = par;
        }
     
        protected boolean[] m_columnIsEditable = {false, true, false };
        protected boolean[] m_columnIsChoice = {false, false, false };
        protected CMetadata currentMetadata = null;
        private final WsEngineSpecificPanel owner;
        public void setCurrentMetadata(CMetadata currentMetadata_) {
            currentMetadata = currentMetadata_;
        }
        
        /**
         * Only the name and value columns are displayed. The description and the Property object
         * stay reachable in the row data at indices 2 and 3.
         */
        public int getColumnCount() {
            return 2;    
        }

        public void setupModel() {

            // One object store serves every repository query and is disposed on both the success
            // path and the MdException path.
            MdObjectStore objs = MdObjectFactory.createObjectStore();
            String xmlTemplate = "";
            try {
                List ret = null;
                List results = MetadataUtil.getRepositories();
                
                for (int k = 0; k < results.size(); k++) {
                    CMetadata repos = (CMetadata)results.get(k);
                    // The template requests each property's owning type together with its stored
                    // configuration text, which supplies the choice lists read below.
                    xmlTemplate = "<XMLSELECT Search=\"*[@MetadataType='SASLibrary'][PrototypeProperties/AttributeProperty" + 
                                          "[@PropertyName='Engine' and @DefaultValue='ORACLE']]\"/>" + 
                                          "<TEMPLATES>" + 
                                          "<Prototype Id=\"\" Name=\"\"><Properties/></Prototype>" + 
                                          "<Property Id=\"\" Name=\"\" Desc=\"\" PropertyName=\"\" " + 
                                          "IsRequired=\"\" IsVisible=\"\" IsUpdateable=\"\" DefaultValue=\"\"><OwningType/></Property>" + 
                                          "<PropertyType Id=\"\" SQLType=\"\"><StoredConfiguration/></PropertyType>" + 
                                          "<TextStore Id=\"\" TextType=\"\" StoredText=\"\"/><DeployedComponent Id=\"\"/></TEMPLATES>";
                    ret = MetadataUtil.getMetadataObjectsSubset(objs, repos.getFQID(), "Prototype", 396, xmlTemplate);   
                    
                    // A repository with no matching prototype adds no rows.
                    if (ret.size() == 0) {
                        continue;
                    }
                    for (int i = 0; i < ret.size(); i++) {
                        Prototype cPrototype = (Prototype)ret.get(i);
                        AssociationList propList = (AssociationList)cPrototype.getProperties();
                        for (int j = 0; j < propList.size(); j++) {
                            // Elements of the property list that are not Property objects are
                            // ignored and produce no row.
                            if (propList.elementAt(j) instanceof Property) {
                                ArrayList rowData = new ArrayList();
                                ArrayList cellData = new ArrayList();
                                Property cProperty = (Property)propList.elementAt(j);
                                // A missing text store leaves currentchoice null, so the row gets
                                // an empty choice list.
                                TextStore cTextStoreProp = (TextStore)cProperty.getOwningType().getStoredConfiguration();
                                String currentchoice = null;
                                Document cDocument = null;
                                NodeList cChildNodes = null; 
                                Node cFirst = null;
                                Node cChild = null;
                                Node cEnum = null;
                                NodeList cEnumChildNodes = null;
                                Node cEnumAttributes = null;
                                if (cTextStoreProp != null) {
                                    currentchoice = cTextStoreProp.getStoredText();    
                                }
                                // Collect the enumeration names as the cell's choices
                                if (currentchoice != null) {
                                    // Choices come from children of the root's child named
                                    // Enumeration, matched without regard to case. For example,
                                    // two child elements with name="A" and name="B" give the
                                    // choice list [A, B], while children without a name attribute
                                    // are skipped.
                                    cDocument = MetadataUtil.parseXML(currentchoice);

                                    if (cDocument.hasChildNodes()) {
                                        cFirst = cDocument.getFirstChild();
                                        cChildNodes = cFirst.getChildNodes();
                                        for (int jj = 0; jj < cChildNodes.getLength(); ++jj) {
                                            cChild = cChildNodes.item(jj);
                                            if (cChild.getNodeName().equalsIgnoreCase("Enumeration")) {
                                                cEnumChildNodes = cChild.getChildNodes();
                                                    for (int kk = 0; kk < cEnumChildNodes.getLength(); ++kk) {
                                                        cEnum = cEnumChildNodes.item(kk);
                                                        if (cEnum.hasAttributes()) {
                                                            cEnumAttributes = cEnum.getAttributes().getNamedItem("name");
                                                            if (cEnumAttributes != null) {
                                                                cellData.add(cEnumAttributes.getNodeValue());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                rowData.add(cProperty.getName());
                                rowData.add(cProperty.getDefaultValue());
                                rowData.add(cProperty.getDesc());
                                rowData.add(cProperty);
                                // The row and its choices are appended together, which keeps
                                // indices in data and m_cellChoices aligned for getCellChoices.
                                data.add(rowData);
                                m_cellChoices.add(cellData);
                            }
                        }
                    }
                }
                   // A single insert event covers all rows. It is skipped when no rows were found,
                   // since the range would be 0 to -1.
                   if (data.size() > 0)
                     fireTableRowsInserted(0, data.size()-1); 
                   objs.dispose();
            } catch (MdException e) {
                objs.dispose();
		// A read failure is reported to the user and leaves whatever rows were added before the
		// exception.
		MessageUtil.displayMetadataExceptionMessage(e, "Reading");
            } 
        }   
        
        public boolean isCellEditable(int row, int col) {
            // The col argument indexes a three-element array, so any column above 2 throws.
            return m_columnIsEditable[col];
        }

        public String getColumnName(int col) {
            return (String)columnNames.get(col);
        }

        public String getRowName(int row) {
            // Row names are one-based, so row 0 is named "1".
            return String.valueOf(row + 1);
        }
        
        public Object getRowValue(int row) {
            return String.valueOf(row + 1);
        }
        
        public ArrayList getCellChoices(int i) {
            // Returns the stored list itself for row i, not a copy of it.
            return (ArrayList)m_cellChoices.get(i);
        }
    } // cLibraryOptionsTableModel
}
