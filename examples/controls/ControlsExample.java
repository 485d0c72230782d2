// Example: the controls offered to plug-ins, one tab a control on small sample data (README, "Examples").
package example;

import com.ralnoro.workspace.JDBCTable;
import com.ralnoro.workspace.WADataEntryField;
import com.ralnoro.workspace.WASpinBox;
import com.ralnoro.workspace.WASplitableTabbedPane;
import com.ralnoro.workspace.WATable;
import com.ralnoro.workspace.WATableModel;
import com.ralnoro.workspace.Workspace;
import com.ralnoro.workspace.WorkspaceFile;
import com.ralnoro.workspace.WsAbstractTableColumn;
import com.ralnoro.workspace.WsAbstractTableModel;
import com.ralnoro.workspace.WsCheckBoxScrollPane;
import com.ralnoro.workspace.WsDialogTableCellEditor;
import com.ralnoro.workspace.WsDialogTableCellEditorInterface;
import com.ralnoro.workspace.WsStringTableColumn;
import com.ralnoro.workspace.WsTable;
import com.ralnoro.workspace.WsTableMappingsPanel;
import com.ralnoro.workspace.WsTablePairingsPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class ControlsExample
{
    /** A WsTable model: string columns, rows of values. */
    static class Rows extends WsAbstractTableModel
    {
        /**
         * Each row array is copied into a new ArrayList because Arrays.asList gives a fixed-size
         * list, so the rows stored in m_lData can still be changed. Every row should have one
         * value per column name.
         */
        Rows(String[] columns, String[]... rows)
        {
            // Builds one string column per name. The column's index i is the position of its value
            // in each row list, so column i shows row.get(i).
            m_aColumns = new WsAbstractTableColumn[columns.length];
            for (int i = 0; i < columns.length; i++)
                m_aColumns[i] = new WsStringTableColumn(i, columns[i], 90);
            for (String[] row : rows)
                m_lData.add(new ArrayList(Arrays.asList(row)));
        }
        /**
         * These three methods are empty because there is no store behind this model. The data
         * stays where the constructor put it.
         */
        public void populateStore() {}
        public void moveDataToModel() {}
        public void moveDataToStore() {}
    }

    /** A one-column WATable with row numbers: drag a row by its number. */
    static WATable grid(final String column, final String... values)
    {
        // The anonymous model fills itself in its instance initializer: one column name, then one
        // single-value row per argument, in the order given.
        return new WATable(new WATableModel()
        {
            {
                columnNames.add(column);
                for (String v : values)
                    getDataVector().add(new ArrayList(Arrays.asList(v)));
            }
        }, true);
    }

    /**
     * Lays the parts out left to right, left-aligned, in the order passed. The tabs use it for
     * label-and-field rows.
     */
    static JPanel row(Component... parts)
    {
        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component c : parts)
            p.add(c);
        return p;
    }

    public static void main(String[] args) throws Exception
    {
        // WsTable keeps its column layout in the workspace's defaults: a hidden workspace, its defaults in memory.
        Workspace.processCommandLineArguments(new String[] { "-debug" });
        // This must run before invokeAndWait, because every WsTable built in show needs these
        // defaults in place.
        new Workspace("Controls").setAppDefaultsFile(new WorkspaceFile());
        // show runs on the event dispatch thread and main waits until it returns.
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                try
                {
                    show();
                }
                catch (Exception e)
                {
                    // Runnable.run cannot throw checked exceptions, so they are wrapped.
                    // invokeAndWait then throws InvocationTargetException, which main passes on.
                    throw new RuntimeException(e);
                }
            }
        });
    }

    static void show() throws Exception
    {
        JTabbedPane tabs = new JTabbedPane();

        WsTable source = new WsTable(new Rows(new String[] { "Source" }, new String[] { "ID" }, new String[] { "NAME" }, new String[] { "CITY" }));
        WsTable target = new WsTable(new Rows(new String[] { "Target" }, new String[] { "CUST_ID" }, new String[] { "CUST_NAME" }));
        WsTableMappingsPanel mappings = new WsTableMappingsPanel(source, target);
        mappings.addMapping(0, 0);
        mappings.addMapping(1, 1);
        // GridLayout(1, 3) gives three equal columns filled in add order: the source table on the
        // left, the links in the middle and the target on the right.
        JPanel mapped = new JPanel(new GridLayout(1, 3));
        mapped.add(new JScrollPane(source));
        mapped.add(mappings);
        mapped.add(new JScrollPane(target));
        tabs.addTab("WsTableMappingsPanel", mapped);

        WsTablePairingsPanel pairings = new WsTablePairingsPanel();
        pairings.addSourceTable("Orders", grid("Order", "o1", "o2", "o3"));
        pairings.addSourceTable("Returns", grid("Return", "r1"));
        pairings.addTargetTable("Customers", grid("Customer", "Ann", "Bob"));
        pairings.addPairing(0, 2, 0, 1);
        pairings.addPairing(1, 0, 0, 0);
        tabs.addTab("WsTablePairingsPanel", pairings);

        // H2's in-memory database (on the class path, README) answers the query.
        tabs.addTab("JDBCTable", new JScrollPane(new JDBCTable(DriverManager.getConnection("jdbc:h2:mem:").createStatement()
            .executeQuery("SELECT * FROM (VALUES ('Ann', 3), ('Bob', 5), ('Cleo', 8)) AS ORDERS(CUSTOMER, QTY)"))));

        tabs.addTab("WASpinBox", row(new JLabel("Copies (1-10):"), new WASpinBox(1, 10, 2, 1, 100)));

        WADataEntryField currency = new WADataEntryField(5);
        currency.setUppercase(true);
        currency.setMaxCharacters(3);
        WADataEntryField amount = new WADataEntryField(8);
        amount.setNumeric(true);
        tabs.addTab("WADataEntryField", row(new JLabel("Currency (3 letters, upper case):"), currency, new JLabel("Amount (digits):"), amount));

        WsCheckBoxScrollPane columns = new WsCheckBoxScrollPane();
        // A box starts checked when its name is shorter than 5 characters. ID, NAME and CITY (2, 4
        // and 4 letters) start checked, and REGION (6) starts unchecked.
        for (String name : new String[] { "ID", "NAME", "CITY", "REGION" })
            columns.addElement(new JCheckBox(name, name.length() < 5));
        // This is called once, after every box has been added.
        columns.redisplay();
        tabs.addTab("WsCheckBoxScrollPane", columns);

        // The table has one column and two rows, and the column header doubles as the user
        // instruction.
        final JTable files = new JTable(new Object[][] { { "work.orders" }, { "work.returns" } }, new Object[] { "Table (triple-click, then Browse)" });
        WsDialogTableCellEditor editor = new WsDialogTableCellEditor();
        editor.setDialog(new WsDialogTableCellEditorInterface()
        {
            public String showDialog(JTable table, int row, int column, String text)
            {
                // The returned string is what the user typed. JOptionPane returns null when the
                // dialog is cancelled, and the current cell text is offered as the starting value.
                return JOptionPane.showInputDialog(table, "Table name", text);
            }
        });
        // The table has only column 0, so this editor covers every cell.
        files.getColumnModel().getColumn(0).setCellEditor(editor);
        tabs.addTab("WsDialogTableCellEditor", new JScrollPane(files));

        WASplitableTabbedPane split = new WASplitableTabbedPane(WASplitableTabbedPane.SPLIT_BOTH, true);
        split.addTab("Editor", new JLabel("data a; run;"));
        split.addTab("Log", new JLabel("NOTE: The data set WORK.A has 1 observations."));
        split.addTab("Output", new JLabel("Obs 1"));
        tabs.addTab("WASplitableTabbedPane", split);

        // Sizes are given as strings because every column of Rows is a WsStringTableColumn.
        final WsTable layout = new WsTable(new Rows(new String[] { "Name", "Size", "Owner" }, new String[] { "orders", "20", "ann" }, new String[] { "returns", "3", "bob" }));
        JButton save = new JButton("Save layout");
        save.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The key "Example.Table" must be the same in save and restore. Restore reads back
                // only what a save under that key stored.
                layout.saveSettings("Example.Table");
            }
        });
        JButton restore = new JButton("Restore layout");
        restore.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                layout.restoreSettings("Example.Table");
            }
        });
        JPanel settings = new JPanel(new BorderLayout());
        settings.add(new JScrollPane(layout));
        settings.add(row(new JLabel("Move or resize columns:"), save, restore), BorderLayout.SOUTH);
        tabs.addTab("WsTable layout", settings);

        // This reuses grid, so the row-number drag works on these three steps.
        tabs.addTab("WATable row drag", new JScrollPane(grid("Step (drag a row by its number)", "extract", "sort", "load")));

        JFrame frame = new JFrame("Controls offered to plug-ins");
        // Closing the window ends the JVM, and with it the hidden workspace made in main.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.add(tabs);
        frame.setSize(760, 360);
        frame.setVisible(true);
    }
}
