/*
 * Lists the existing SASLibrary objects in a wizard tab so that the new library can be registered
 * as an alias for one of them. doDataExchange(false) queries the library's store and context,
 * keeps the metadata objects in m_librariesList and their names in m_dataList, which backs the
 * JList. Selection changes and onNext map a chosen name back to the first metadata object with
 * that name. m_librariesList is only assigned in doDataExchange, so the selection handler and
 * onNext rely on it having run first. onBack empties the name list so that the next load starts
 * fresh.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.MetadataUtil;
import com.ralnoro.metadata.SASLibrary;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsDescriptionWizardTab;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Presents the user a list of existing libraries which the
 * user can optionally select.  The new library is registered as an alias
 * for each selected library.
 */

public class LibraryAliasForView extends WsDescriptionWizardTab
{
    /**************************************************************************/
    /******************    STATIC  FOR  CLASS   ******************************/
    /**************************************************************************/
    static final protected WAdminResource bundle = new WAdminResource(c());
    /**
     * Lazily resolves and caches this class for the bundle's static initializer; since
     * aliasForViewClass has no initializer of its own, the value stored here during bundle
     * initialization isn't reset later in class initialization.
     */
    static private Class c()  {
       if(aliasForViewClass == null)
         aliasForViewClass = classForName("com.ralnoro.workspace.visuals.LibraryAliasForView");
       return aliasForViewClass;
    }

         static Class aliasForViewClass;

    /**************************************************************************/
    /****************** Public INTERFACE CONSTRUCTOR **************************/
    /**************************************************************************/

    /**
     * Creates a LibraryAliasForView.  Used in the 
     * ServerWizard.
     */
    public LibraryAliasForView(Library library, int type) {
        // The title comes from the bundle, so bundle must be initialized before any instance is
        // built; _initialize has to precede _layoutWidgets because layout adds the widgets it
        // creates.
        super(bundle.getString("LibraryAliasForView.Title.txt"));
        m_library = library;
        m_type = type;
        this.setHelpTopic("libwiz_1a");
        _initialize();
        _layoutWidgets();
    }

    /**************************************************************************/
    /******************    INSTANCE  ELEMENTS    ******************************/
    /**************************************************************************/

    protected Library m_library;
    protected int m_type;
    /**
     * Displays the names in m_dataList; entries are matched to m_librariesList by name, not by
     * index.
     */
    protected JList m_list;
    protected JScrollPane m_listPane;
    protected Vector m_dataList;
    protected WATextArea m_descText;
    protected List m_librariesList;

    /**************************************************************************/
    /********************    INSTANCE  METHODS     ******************************/
    /**************************************************************************/

    /**
     * Loads the existing libraries into the list.
     *
     * @param forceData When <code>false</code>, the libraries are read from
     * the metadata repository and shown in the list.
     * @return Always false.
     **/
    public boolean doDataExchange(boolean forceData) {
        // Only a false flag loads data; with true nothing is read and the tab is left unchanged.
        if (forceData == false) {
            // The query template is the bundle pattern formatted with the type name "SASLibrary".
            String tmplt = bundle.messageString("LibraryAliasForView.DeployedDataPackage.Template.fmt.notrans", "SASLibrary");
            // metadata query flags
            int ddp = 8460;
            try {
                // If the query fails, the error is shown and any names already added stay; the
                // list is still refreshed below.
                m_librariesList = MetadataUtil.getMetadataObjectsSubset(m_library.getStore(), m_library.getContext(), "SASLibrary", ddp, tmplt);
                for (int i=0; i<m_librariesList.size(); i++) {
                    SASLibrary lib = (SASLibrary) m_librariesList.get(i);
                    // Names are appended, not replaced, which is why onBack clears m_dataList
                    // before the page can be loaded again.
                    m_dataList.add(lib.getName());
                }
            } catch (MdException e) {
                MessageUtil.displayMetadataExceptionMessage(e, "Reading");
            }
            m_list.setListData(m_dataList);
            if (!m_dataList.isEmpty()) {
                // Selecting the first entry fires the selection listener, so the first library's
                // description is shown at once.
                m_list.setSelectedIndex(0);
            }
        }
        return false;
    }

    /**
     * This session should always be valid.
     */
    public boolean validateData() {
        return true;
    }

    /**
     * Shows the description of the selected library.
     */
     public void onListSelectionChanged() {
        // An empty list, or no selection (getSelectedValue returns null), leaves no name to match,
        // so the description is cleared.
        String str="";
        if(m_list.getModel().getSize()>0) {
            str=(String)m_list.getSelectedValue();
        }
        SASLibrary lib = null;
        for (int i=0; i<m_librariesList.size(); i++) {
            SASLibrary candidate = (SASLibrary) m_librariesList.get(i);
            // When several libraries share a name, the first one in query order wins.
            if (candidate.getName().equals(str)) { lib = candidate; break; }
        }
        m_descText.setText((lib != null)?lib.getDesc():"");
    }
        
    /**
     * Called when the user clicks the next button.  Makes the library an
     * alias for each selected library and stores it in the wizard data.
     */
    public void onNext() {
        // The tab must be hosted in a WAWizardDialog; otherwise this cast fails.
        WAWizardDialog wizDialog = (WAWizardDialog)getTopLevelAncestor();
        // Single-selection mode is set in _initialize, so this array holds at most one name.
        Object[] selectedValues = m_list.getSelectedValues();
        for (int j=0; j<selectedValues.length; j++) {
            String className = (String)selectedValues[j];
            for (int i=0; i<m_librariesList.size(); i++) {
                SASLibrary lib = (SASLibrary) m_librariesList.get(i);
                // The break makes each selected name add exactly one alias, even when names
                // repeat.
                if (lib.getName().equals(className)) {
                    m_library.aliasFor(lib);
                    break;
                }
            }
        }
        // The package is put into the wizard data whether or not any alias was added.
        wizDialog.replaceWizardData("DeployedDataPackage", m_library.getDeployedDataPackage());
    }

    /**
     * Called when the user clicks the back button.  Clears the list data.
     */
    public void onBack() {
        WAWizardDialog wizDialog = (WAWizardDialog)getTopLevelAncestor();
        // Clearing the backing Vector prevents duplicates when doDataExchange appends the names
        // again after the user returns to this page.
        m_dataList.removeAllElements();
    }

    /**
     * Override the event called when the user clicks the finish button.
     */
    public void onFinish() {
    }

    /**************************************************************************/
    /********************    PROTECTED  METHODS    ****************************/
    /**************************************************************************/

    /**
     * Private method for initialization of the Widget elements.
     */
    protected void _initialize() {
        this.setHelpProduct("newlibrary");
        this.setHelpTopic("libwiz_1a");
        m_dataList = new Vector();
        m_list = new JList(m_dataList);
        m_list.setToolTipText(bundle.getString("LibraryAliasForView.List.Tooltip"));
        // Restricts the user to one library, which onNext depends on for adding a single alias per
        // step.
        m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        m_list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e)
            {
                onListSelectionChanged();
            }
        });
        // The vertical scrollbar is always shown, so the 400x350 pane keeps the same width whether
        // or not the list overflows.
        m_listPane = new JScrollPane(m_list,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                     ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_listPane.setBorder(BorderFactory.createLoweredBevelBorder());
        m_listPane.setMinimumSize(new Dimension(400,350));
        m_listPane.setPreferredSize(new Dimension(400,350));
        m_descText = new WATextArea();
        m_descText.setEditable(false);
        m_descText.setLineWrap(true);
        m_descText.setWrapStyleWord(true);
        m_descText.setBorder(null);
        m_descText.setBackground(getBackground()); // blend in with container
    }

    /**
     * Private method for layout of the Widget elements.
     */
    protected void _layoutWidgets() {
        // Three rows are stacked in column 0; the list and description rows have no vertical
        // weight, so all extra height goes to the filler row at the bottom.
        GridBagLayout gridBag = new GridBagLayout();
        this.setLayout(gridBag);
        int y = 0;
        GridBagConstraints constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = y;
        constr.weightx = 1.0;
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.insets = new Insets(0, 0, 0, 0);
        gridBag.setConstraints(m_listPane, constr);
        this.add(m_listPane);
        y++;
        constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = y;
        constr.weightx = 1.0;
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.anchor = GridBagConstraints.WEST;
        constr.insets = new Insets(5, 5, 0, 0);
        gridBag.setConstraints(m_descText, constr);
        this.add(m_descText);
        y++;
        // this dummy panel fills the remaining space below the description
        JPanel dummy = new JPanel();
        constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = y;
        constr.weightx = 1.0;
        constr.weighty = 1.0;
        constr.fill = GridBagConstraints.BOTH;
        gridBag.setConstraints(dummy, constr);
        this.add(dummy);
    }

    /**************************************************************************/
    /******************    STATIC UTILITY METHODS    **************************/
    /**************************************************************************/

    static Class classForName(String className) {
    // Converts the checked ClassNotFoundException into a NoClassDefFoundError, which can be thrown
    // from the static initializer that calls c().
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException x) {
      throw new NoClassDefFoundError(x.getMessage());
    }
    }
}
