/*
 * Shows a wizard tab with an editable two-column name/value table and New and Delete buttons, plus
 * a read-only title text only when the type is 0. The nested TableModel keeps every cell in a
 * String array whose length is the row count, and onNew replaces that array with one a row longer
 * before telling the table. The constructors store their arguments and then build and lay out the
 * widgets. doDataExchange and validateData accept everything without reading the table.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.WAPropertyTab;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.WATextArea;
import com.ralnoro.workspace.WAWizardDialog;
import com.ralnoro.workspace.WAdminResource;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * View used in Multidimensional Data Set Server Wizard.
 *
 */
public class OptionsPropertyView extends WAPropertyTab
{
// ----- constructors -----

    /**
     * Constructor.
     *
     * @param   server            a <code>Server</code>
     * @param   type              a type which is either ServerWizard.NEW_SERVER or ServerWizard.EDIT_SERVER
     */
    public OptionsPropertyView(Server server, int type)
    {
        // Delegates with a fresh empty Vector as the properties list, so m_propertiesList is never
        // null after this constructor.
        this(server, new Vector(), type);
    }


    /**
     * Constructor.
     *
     * @param   server            a <code>Server</code>
     * @param   propertiesList    list of properties
     * @param   type              a type which is either ServerWizard.NEW_SERVER or ServerWizard.EDIT_SERVER
     */
    public OptionsPropertyView(Server server, List propertiesList, int type)
    {
        m_server = server;
        m_propertiesList = propertiesList;
        m_type = type;
        // _initialize must run before _layoutWidgets, because the layout adds the widgets created
        // there; reversed, the layout would be handed null components.
        _initialize();
        _layoutWidgets();
    }


// ----- public methods -----

    /**
     * Exchanges data; nothing is exchanged by this view.
     */
        public boolean doDataExchange(boolean save)
        {
            // Returns false whether save is true or false; the table contents are not written
            // anywhere here.
            return false;
        }


    /**
     * Validate data.
     */
    public boolean validateData()
    {
        boolean dataOK = true;
        return dataOK;
    }


    /**
     * Called on New button.
     */
    public void onNew()
    {
        // The model's array length is the row count, so its current count is also the index the
        // new row will take.
        TableModel model = (TableModel)m_table.getModel();
        int newRow = model.getRowCount();
        // Example: with the initial 10 rows, newRow is 10, grown is 11 by 2, rows 0 to 9 are
        // copied across and row 10 holds two nulls.
        String[][] grown = new String[newRow + 1][2];
        // Copies references to the existing row arrays, so the new array shares those rows rather
        // than duplicating their strings.
        System.arraycopy(model.m_dataArray, 0, grown, 0, newRow);
        model.m_dataArray = grown;
        // Notifies the table of the single inserted index so it adds and paints the blank row;
        // without this the view would not show it until some other change.
        model.fireTableRowsInserted(newRow, newRow);        
    }


    /**
     * Called on Delete button.
     */
    public void onDelete()
    {
        ((TableModel)m_table.getModel()).deleteRow(m_table.getSelectedRow());        
    }


    /**
     * Called on Next button.
     */
    public void onNext()
    {
        WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();
    }


    /**
     * Called on Back button.
     */
    public void onBack()
    {
        WAWizardDialog wizard = (WAWizardDialog)getTopLevelAncestor();
    }


// ----- protected methods -----

    /**
     * Initialize the widgets.
     */
    protected void _initialize()
    {
        setName(bundle.getString("OptionsPropertyView.TabName.txt"));

        // The title text is built only for type 0, leaving m_titleText null otherwise;
        // _layoutWidgets tests the same condition before adding it.
        if (m_type == 0) 
        {
            m_titleText = new WATextArea(bundle.getString("OptionsPropertyView.WizardTitle.txt"));
            m_titleText.setEditable(false);
            m_titleText.setLineWrap(true);
            m_titleText.setWrapStyleWord(true);
            m_titleText.setBorder(null);
            // Matching the panel background and removing the border makes the read-only text area
            // look like a wrapped label.
            m_titleText.setBackground(this.getBackground());
        }

        m_table = new WATable(new TableModel(this));
        m_scrollPane = new JScrollPane(m_table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                       JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        m_scrollPane.setBorder(BorderFactory.createLoweredBevelBorder());
        // Sets the initial visible table area to 315 by 175 pixels; the scroll bars appear when
        // the rows exceed it.
        m_table.setPreferredScrollableViewportSize(new Dimension(315, 175));             

        m_newButton = new JButton(bundle.getString("Common.New2.txt"));
        m_newButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    onNew();        
                }
            });    

        m_deleteButton = new JButton(bundle.getString("Common.Delete.txt"));
        m_deleteButton.addActionListener(
            new ActionListener()
            {
                public void actionPerformed(ActionEvent ae)
                {
                    onDelete();
                }
            });    

    }


    /**
     * Layout the widgets.
     */
    protected void _layoutWidgets()
    {
        GridBagLayout gbl = new GridBagLayout();
        setLayout(gbl);

        int row = 0;

        GridBagConstraints gbc;

        if (m_type == 0) 
        {
            gbc = new GridBagConstraints();
            gbc.gridx = 0;
            gbc.gridy = row;
            gbc.weightx = 1.0d;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridwidth = GridBagConstraints.REMAINDER;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets = new Insets(12, 12, 0, 12);
            gbl.setConstraints(m_titleText, gbc);
            add(m_titleText);
        }
        // The row counter advances even without a title, so the table always sits in grid row 1
        // and row 0 stays empty.
        ++row;

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 1.0d;
        // The table and the filler both have weighty 1.0, so extra vertical space is split between
        // them.
        gbc.weighty = 1.0d;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(12, 12, 0, 12);
        gbl.setConstraints(m_scrollPane, gbc);
        add(m_scrollPane);

        ++row;

        JPanel buttonPanel = new JPanel();
        // A one-row, two-column GridLayout with a 12-pixel gap gives New and Delete equal widths.
        buttonPanel.setLayout(new GridLayout(1, 2, 12, 0));
        buttonPanel.add(m_newButton);
        buttonPanel.add(m_deleteButton);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        // With no fill, the button panel keeps its preferred size and is pushed to the right edge
        // of its cell.
        gbc.anchor = GridBagConstraints.EAST;
        gbc.insets = new Insets(12, 12, 12, 12);
        gbl.setConstraints(buttonPanel, gbc);
        add(buttonPanel);

        ++row;
        // Create the filler
        JPanel filler = new JPanel();
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = row;
        gbc.weightx = 1.0d;
        gbc.weighty = 1.0d;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        // REMAINDER in both directions makes the filler take the rest of the grid below the
        // buttons.
        gbc.gridheight = GridBagConstraints.REMAINDER;
        gbc.insets = new Insets(12, 12, 12, 12);
        gbl.setConstraints(filler, gbc);
        add(filler);
    }

    static Class loadClass(String className) {
        try {
            // Wraps ClassNotFoundException as NoClassDefFoundError, an unchecked error, so this
            // can be called from the static bundle initializer, which cannot throw checked
            // exceptions.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

// ----- protected Classes -----

    /**
     * TableModel class for Properties table.
     */
    protected static class TableModel extends WATableModel
    {
        /**
         * Constructor.
         */
        protected TableModel(OptionsPropertyView optionsView)
        {
            // Holds the owning view; the model methods shown here do not read it.
            this.optionsView = optionsView;
            // Storage starts at 10 rows by 2 columns; getRowCount follows its length and onNew grows it;
            // any other index throws ArrayIndexOutOfBoundsException.
            m_dataArray = new String[10][2];
        }

        public int getColumnCount()
        {
            return 2;
        }

        public int getRowCount()
        {
            // The row count always equals the array length, so storage and the table's view of it
            // cannot drift apart.
            return m_dataArray.length;
        }

        public Object getValueAt(int row, int col)
        {
            // New rows created by onNew or the initial array hold nulls, which are shown as empty
            // strings.
            String value = m_dataArray[row][col];
            if (value == null) 
            {
                return "";
            }
            return value;
        }

        public void setValueAt(Object obj, int row, int col)
        {
            // Stores the string form of whatever the editor returns, so the array only ever holds
            // Strings or nulls.
            m_dataArray[row][col] = obj.toString();
        }

        public boolean isCellEditable(int row, int col)
        {
            return true;
        }

        public String getColumnName(int column)
        {
            // Any column index other than 0 or 1 yields an empty header name.
            String name = "";
            switch (column) 
            {
            case 0 :
                name = OptionsPropertyView.bundle.getString("OptionsPropertyView.Name.txt");
                break;

            case 1 :
                name = OptionsPropertyView.bundle.getString("OptionsPropertyView.Value.txt");
                break;

            default :
                break;
            }
            return name;
        }

        public Object getRowValue(int row) 
        {
            return null;
        }

        protected String[][] m_dataArray;
        private final OptionsPropertyView optionsView;

    } // protected static class TableModel extends WATableModel


// ----- protected instance variables -----

    /** Reference to server metadata object.  */
    protected Server m_server;
    /** List of properties.  */
    protected List m_propertiesList;
    /** Either NEW_SERVER or EDIT_SERVER.  */
    protected int m_type;
    /** Display text stating what to do.  */
    protected WATextArea  m_titleText;
    /** Table for Properties.  */
    protected WATable m_table;
    /** JScrollPane used to house the JTable.  */
    protected JScrollPane m_scrollPane;
    /** Allows for new property row to be added to table.  */
    protected JButton m_newButton;
    /** Allows for existing property row to be deleted from table.  */
    protected JButton m_deleteButton;



    /**
     * Static fields initialize in source order, so optionsPropertyViewClass is still null here;
     * loadClass runs and the result is assigned before the resource bundle is built, and the later
     * declaration has no initializer to overwrite it.
     */
    protected static final WAdminResource bundle = new WAdminResource(
            (OptionsPropertyView.optionsPropertyViewClass == null) ? 
                       (optionsPropertyViewClass = loadClass("com.ralnoro.workspace.visuals.OptionsPropertyView")) : OptionsPropertyView.optionsPropertyViewClass); 
    static Class optionsPropertyViewClass;

}
