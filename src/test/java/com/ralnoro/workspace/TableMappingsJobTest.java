/*
 * Unit tests of the mappings and pairings panels, run without a workspace or server. cColumns is a
 * one-column model filled with names, and rows builds a WATable from plain values. The first test
 * checks that a mappings panel keeps its row indices in step with selection, inserts and deletes
 * in the source model. The second checks that a pairings panel keeps pairings per source and
 * target table, and that its queries only see the pairings of the current pair of tables.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** Map rows between a source and a target table; pair rows across several tables. */
public class TableMappingsJobTest {
    /**
     * A minimal model: one string column named Column, 80 wide, with one row per name. The store
     * methods are empty because nothing is read from or written to metadata.
     */
    static class cColumns extends WsAbstractTableModel {
        cColumns(String... names) {
            m_aColumns = new WsAbstractTableColumn[] { new WsStringTableColumn(0, "Column", 80) };
            for (String name : names)
                m_lData.add(new ArrayList(Arrays.asList(name)));
        }
        public void populateStore() { }
        public void moveDataToModel() { }
        public void moveDataToStore() { }
    }

    private static WATable rows(String... values) {
        // An empty anonymous subclass gives a model whose column names and data vector are filled
        // in directly.
        WATableModel model = new WATableModel() { };
        model.columnNames.add("Column");
        for (String v : values)
            model.getDataVector().add(new ArrayList(Arrays.asList(v)));
        return new WATable(model);
    }

    @Test
    public void mappingsFollowTheSourceRowsAndSelectWithThem() {
        cColumns source = new cColumns("ID", "NAME", "CITY");
        WsTable sourceTable = new WsTable(source);
        WsTable targetTable = new WsTable(new cColumns("CUST_ID", "CUST_NAME"));
        WsTableMappingsPanel panel = new WsTableMappingsPanel(sourceTable, targetTable);
        panel.addMapping(0, 0);
        panel.addMapping(1, 1);

        panel.selectMapping(1, 1);   // a selected mapping selects the rows at both ends
        assertTrue(sourceTable.isRowSelected(1) && targetTable.isRowSelected(1));
        // setSelectionInterval replaces the earlier selection of row 1. That leaves row 0 selected
        // in both tables, so the selected mappings are exactly the 0 to 0 one.
        sourceTable.getSelectionModel().setSelectionInterval(0, 0);   // and rows selected at both ends select it
        targetTable.getSelectionModel().setSelectionInterval(0, 0);
        assertEquals(Arrays.asList(panel.getRealMapping(0, 0)), panel.getSelectedMappings());

        // Index -1 inserts the new row first. ID moves from row 0 to 1 and NAME from 1 to 2, while
        // the target rows stay where they were.
        source.insertRow(-1, Arrays.asList("REGION"));   // a new first source row moves the mapped rows down
        assertTrue(panel.mappingExists(1, 0) && panel.mappingExists(2, 1));
        assertFalse(panel.mappingExists(0, 0));
        // With mappings (1,0) and (2,1), false picks the target side: target row 1 loses (2,1) and
        // leaves (1,0). The delete of source row 1 below then removes the last one.
        panel.removeAllMappingsForRow(false, 1);
        assertEquals(1, panel.getMappingsCount());
        source.deleteRow(1);                             // deleting a mapped source row drops its mapping
        assertEquals(0, panel.getMappingsCount());
    }

    @Test
    public void pairingsAreKeptPerSourceAndTargetTable() {
        WsTablePairingsPanel panel = new WsTablePairingsPanel();
        WATable customers = rows("Ann", "Bob");
        panel.addSourceTable("Orders", rows("o1", "o2", "o3"));
        panel.addSourceTable("Returns", rows("r1"));
        panel.addTargetTable("Customers", customers);
        // Arguments are source table, source row, target table, target row: Orders row 2 and
        // Returns row 0 are both paired with Customers row 1.
        panel.addPairing(0, 2, 0, 1);
        panel.addPairing(1, 0, 0, 1);

        panel.setSourceTableIndex(0);
        panel.setTargetTableIndex(0);
        // Only the Orders and Customers pairing counts; the Returns one belongs to another table
        // pair.
        assertEquals(1, panel.getPairingsCount());
        assertTrue(panel.pairingExists(2, 1));
        panel.setSourceTableIndex(1);
        assertTrue(panel.pairingExists(0, 1));
        assertFalse(panel.pairingExists(2, 1));

        panel.selectPairing(0, 1);
        // The selection reaches the current source table, Returns, and the Customers table passed
        // in, at the two paired rows.
        assertTrue(panel.getSourceTable().isRowSelected(0) && customers.isRowSelected(1));
        assertEquals(1, panel.findPairingsForRow(0, 0, 1, false).size());
    }
}
