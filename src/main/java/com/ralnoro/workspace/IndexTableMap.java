package com.ralnoro.workspace;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A WATableModel that shows another one: every call is passed on to the wrapped model, and the
 * wrapped model's events are passed on to this model's listeners. Subclasses (IndexTableSorter)
 * remap the rows in between.
 */
public class IndexTableMap extends WATableModel implements TableModelListener {
    protected WATableModel model;

    public WATableModel getModel() {
        return model;
    }

    /**
     * Listens to the new model from now on; the old one is left alone.
     */
    public void setModel(WATableModel model) {
        if (this.model != null)
            this.model.removeTableModelListener(this);
        this.model = model;
        model.addTableModelListener(this);
    }

    public Object getValueAt(int aRow, int aColumn) {
        return model.getValueAt(aRow, aColumn);
    }

    public void setValueAt(Object aValue, int aRow, int aColumn) {
        model.setValueAt(aValue, aRow, aColumn);
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int aColumn) {
        return model.getColumnName(aColumn);
    }

    public Class getColumnClass(int aColumn) {
        return model.getColumnClass(aColumn);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(row, column);
    }

    public void tableChanged(TableModelEvent e) {
        fireTableChanged(e);
    }
}
