package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.ButtonModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.tree.TreeCellEditor;

/**
 * Default cell editor used in the tables in Workspace
 */

public class WsDefaultCellEditor extends AbstractCellEditor implements TableCellEditor, TreeCellEditor {
    private static WAdminResource bundle = new WAdminResource(WsDefaultCellEditor.class);

    /**
     * The component that does the editing.
     */
    protected JComponent m_cmpEditor;

    /**
     * The delegate that moves values in and out of the editor component.
     */
    protected cEditorDelegate m_delegate;

    /**
     * Number of mouse clicks needed to start editing.
     */
    protected int m_nClicksToStart;

    /**
     * Leaves m_cmpEditor and m_delegate null, so a subclass must assign both before the table or
     * tree calls any editor method; every CellEditor method forwards to m_delegate.
     */
    protected WsDefaultCellEditor() {
        m_nClicksToStart = 3;
    }

    /**
     * Sets only the component and border; m_delegate stays null until a subclass assigns it.
     */
    protected WsDefaultCellEditor(JComponent in_editor) {
        m_cmpEditor = in_editor;
        m_nClicksToStart = 3;
        in_editor.setBorder(new LineBorder(Color.black));
    }

    public WsDefaultCellEditor(JTextField textField) {
        initialize(textField, new cTextFieldDelegate(textField));
    }

    public WsDefaultCellEditor(WATextField textField) {
        initialize(textField, new cTextFieldDelegate(textField));
    }

    public WsDefaultCellEditor(WAIntTextField textField) {
        initialize(textField, new cIntTextFieldDelegate(textField));
    }

    public WsDefaultCellEditor(WADecimalTextField textField) {
        initialize(textField, new cDecimalTextFieldDelegate(textField));
    }

    public WsDefaultCellEditor(JCheckBox checkBox) {
        initialize(checkBox, new cCheckBoxDelegate(checkBox));
    }

    public WsDefaultCellEditor(JComboBox comboBox) {
        initialize(comboBox, new cComboBoxDelegate(comboBox));
    }

    /**
     * Stores the editor component and its delegate and gives the component a black border.
     * @param in_editor
     * @param in_delegate
     */
    protected void initialize(JComponent in_editor, cEditorDelegate in_delegate) {
        m_cmpEditor = in_editor;
        // Three clicks by default, so a single or double click on the cell doesn't start editing;
        // check boxes lower this to one.
        m_nClicksToStart = 3;
        m_delegate = in_delegate;
        m_cmpEditor.setBorder(new LineBorder(Color.black));
    }

    protected void initialize(JTextField textField, cEditorDelegate in_delegate) {
        // The cast picks the JComponent overload, which sets m_delegate; the listener below needs
        // it already assigned.
        initialize((JComponent) textField, in_delegate);
        // Enter in the field fires an action event, and the delegate then ends editing through the
        // outer stopCellEditing.
        textField.addActionListener(m_delegate);
    }

    protected void initialize(WATextField textField, cEditorDelegate in_delegate) {
        // The cast picks the JTextField overload, so WA text fields also get the Enter listener.
        initialize((JTextField) textField, in_delegate);
        textField.setAutoSelect(false);
    }

    protected void initialize(JComboBox comboBox, cEditorDelegate in_delegate) {
        initialize((JComponent) comboBox, in_delegate);
        // Swing's basic combo box UI reads this property to change its key handling when the combo
        // box edits a table cell.
        comboBox.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);
        // Choosing an item fires an action event, which ends editing.
        comboBox.addActionListener(m_delegate);
        if (comboBox instanceof WAComboBox) {
            ((WAComboBox) comboBox).setAutoSelect(false);
        }
        WsForwardInputMap.install(comboBox, (JComponent) comboBox.getEditor().getEditorComponent());
    }

    /**
     * Check boxes start editing with one click and toggle with the space key.
     * The passed delegate is replaced by a new check box delegate.
     * @param checkBox
     * @param in_delegate
     */
    protected void initialize(JCheckBox checkBox, cEditorDelegate in_delegate) {
        // Doesn't go through the generic initialize, so check boxes get no black border, and the
        // passed delegate is never stored.
        m_cmpEditor = checkBox;
        m_nClicksToStart = 1;
        m_delegate = new cCheckBoxDelegate(checkBox);
        checkBox.addActionListener(m_delegate);
        checkBox.setHorizontalAlignment(SwingConstants.CENTER);
        // Not opaque, so the renderer-painted cell background shows around the centred box.
        checkBox.setOpaque(false);
        // The key binding and the action map entry must use the same name, or space does nothing.
        checkBox.getInputMap().put(KeyStroke.getKeyStroke(' '), "pressedandreleased");
        checkBox.getActionMap().put("pressedandreleased", new cPressedAndReleasedAction(checkBox));
    }

    public JComponent getComponent() {
        return m_cmpEditor;
    }

    public void setClicksToStart(int in_nClicksToStart) {
        m_nClicksToStart = in_nClicksToStart;
    }

    public int getClicksToStart() {
        return m_nClicksToStart;
    }

    public void setCellEditorValue(Object in_value) {
        m_delegate.setValue(in_value);
    }

    public Object getCellEditorValue() {
        return m_delegate.getValue();
    }

    public boolean isCellEditable(EventObject in_e) {
        return m_delegate.isCellEditable(in_e);
    }

    public boolean shouldSelectCell(EventObject in_e) {
        return m_delegate.shouldSelectCell(in_e);
    }

    public boolean stopCellEditing() {
        return m_delegate.stopCellEditing();
    }

    public void cancelCellEditing() {
        m_delegate.cancelCellEditing();
    }

    /**
     * Tree nodes are handed to the delegate as display text, so a tree delegate's setValue
     * receives a String, not the node object.
     */
    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
        String szText = tree.convertValueToText(value, isSelected, expanded, leaf, row, false);
        // The delegate lays out the editor before it receives the value.
        notify(tree, row);
        m_delegate.setValue(szText);
        return m_cmpEditor;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        notify(table, row, column);
        m_delegate.setValue(value);
        return m_cmpEditor;
    }

    public void notify(JTable table, int row, int column) {
        m_delegate.layout(table, row, column);
    }

    public void notify(JTree tree, int row) {
        m_delegate.layout(tree, row);
    }

    /**
     * Presses and releases the button as a single click.
     */
    static class cPressedAndReleasedAction extends AbstractAction {
        protected AbstractButton m_btn;

        public cPressedAndReleasedAction(AbstractButton in_button) {
            m_btn = in_button;
        }

        /**
         * A ButtonModel fires its action only when it is released while still armed, so it must be
         * armed before the press and disarmed after the release.
         */
        public void actionPerformed(ActionEvent in_e) {
            ButtonModel model = m_btn.getModel();
            model.setArmed(true);
            model.setPressed(true);
            model.setPressed(false);
            model.setArmed(false);
        }

        /**
         * Follows the button's model, so a disabled check box ignores the space key.
         */
        public boolean isEnabled() {
            return m_btn.getModel().isEnabled();
        }
    }

    /**
     * Simple editor just used to enter values in text fields, check boxes, etc.
     */
    public class cEditorDelegate implements ActionListener, ItemListener {
        /**
         * This actually stores the value.
         */
        protected Object m_value;

        /**
         * Default constructor
         */
        protected cEditorDelegate() {
        }

        /**
         * This returns the current value at the particular cell in the tree or table.
         */
        public Object getValue() {
            return m_value;
        }

        /**
         * This is called at any point when the value of the cell/node changes.
         * @param in_value
         */
        public void setValue(Object in_value) {
            m_value = in_value;
        }

        /**
         * Determines if the specified cell is editable; mouse events need at least
         * the configured number of clicks.
         * @param in_e
         */
        public boolean isCellEditable(EventObject in_e) {
            // Keyboard and other non-mouse events start editing at once; mouse events need the
            // click count. With 3 clicks required, a double-click returns false.
            if (in_e instanceof MouseEvent)
                return ((MouseEvent) in_e).getClickCount() >= m_nClicksToStart;
            else
                return true;
        }

        /**
         * Determines if the cell should be selected
         * @param in_e
         */
        public boolean shouldSelectCell(EventObject in_e) {
            return true;
        }

        public boolean startCellEditing(EventObject in_e) {
            return true;
        }

        public boolean stopCellEditing() {

            // Notifies the outer editor's listeners; a JTable then reads getCellEditorValue and
            // removes the editor.
            fireEditingStopped();
            return true;
        }

        public void cancelCellEditing() {

            fireEditingCanceled();


        }

        /**
         * Triggered after enter has been pressed to get out of the cell editing mode.
         * @param in_e
         */
        public void actionPerformed(ActionEvent in_e) {
            // Goes through the outer editor, so the stopCellEditing of the delegate subclass runs,
            // along with its validation.
            WsDefaultCellEditor.this.stopCellEditing();

        }

        public void itemStateChanged(ItemEvent in_e) {
            WsDefaultCellEditor.this.stopCellEditing();

        }

        /**
         * Layout hooks run before each setValue; by default they do nothing.
         */
        public void layout(JTree tree, int in_row) {
        }

        public void layout(JTable in_table, int in_row, int in_column) {
        }


    } // End delegate class.

    protected class cBooleanComboDelegate extends cComboBoxDelegate {
        public cBooleanComboDelegate(WAComboBox comboBox) {
            super(comboBox);
        }

        /**
         * Selects index 1 for Boolean true, index 0 otherwise.
         */
        public void setValue(Object value) {
            // Null or a non-Boolean selects index 0; the combo box items must be ordered with
            // false at 0 and true at 1.
            int nIndex = 0;
            if (value != null && value instanceof Boolean) {
                nIndex = ((Boolean) value).booleanValue() ? 1 : 0;
            }

            m_cmbEditor.setSelectedIndex(nIndex);
        }

        /*
        * The combo box initially returns the selected item name String from this
        * method, that is seen in the text field of the combo box. This needs to
        * be a boolean expression instead.
        */
        public Object getValue() {
            // Any index other than 1 gives FALSE, including -1 when nothing is selected.
            return Boolean.valueOf(m_cmbEditor.getSelectedIndex() == 1);
        }
    }

    /**
     * Handles the wAdmin.framework extension of the JTextField (WADecimalTextField), when used in the table/tree editor. Returns the numbers as double.
     */
    protected class cDecimalTextFieldDelegate extends cEditorDelegate {
        protected WADecimalTextField m_txtEditor;

        /**
         * Constructor of the class, takes the JTextField (filled with any load data)from the cell it's in.
         * @param textField
         */
        public cDecimalTextFieldDelegate(WADecimalTextField textField) {
            m_txtEditor = textField;
        }

        /**
         * Sets the value into the text field
         */
        public void setValue(Object value) {
            // A null value shows an empty field; non-numeric text throws NumberFormatException
            // from parseDouble.
            if (value instanceof Double) {
                m_txtEditor.setValue(((Double) value).doubleValue());
            } else if (value == null || value.toString().length() == 0) {
                m_txtEditor.setText("");
            } else {
                m_txtEditor.setValue(Double.parseDouble(value.toString()));
            }
            // Selecting all the text makes the first typed key replace the old value.
            m_txtEditor.selectAll();
        }

        /**
         * Retrieves the value of the text field, the value stored is a double
         */
        public Object getValue() {
            try {
                // Returns null after the error message when the text isn't a valid decimal, so
                // callers of getValue must accept null.
                return new Double(m_txtEditor.getValue());
            } catch (WADecimalTextField.IllegalDecimalException e) {
                MessageUtil.displayMessage(
                        bundle.messageString("WsDefaultCellEditor.DecimalException.Error.txt", m_txtEditor.getText()),
                        JOptionPane.ERROR_MESSAGE);
                return null;
            }
        }

        /**
         * Refuses to stop editing while the text isn't a valid decimal.
         */
        public boolean stopCellEditing() {
            try {
                // The result is discarded; the call only checks the text. Returning false keeps
                // the editor open.
                m_txtEditor.getValue();
            } catch (WADecimalTextField.IllegalDecimalException e) {
                MessageUtil.displayMessage(
                        bundle.messageString("WsDefaultCellEditor.DecimalException.Error.txt", m_txtEditor.getText()),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            // Only valid text reaches here, so editingStopped fires only for a value that parses.
            return super.stopCellEditing();
        }

    }

    //////////// Editor For Int Values (WAIntTextField) //////////////////////
    /**
     * Handles the wAdmin.framework extension of the JTextField (WAIntTextField), when used in the table/tree editor. Returns the numbers as integer.
     */
    protected class cIntTextFieldDelegate extends cEditorDelegate {
        WAIntTextField m_txtEditor;

        /**
         * Constructor of the class, takes the JTextField (filled with any load data)from the cell it's in.
         * @param textField
         */
        public cIntTextFieldDelegate(WAIntTextField textField) {
            m_txtEditor = textField;
        }

        /**
         * Sets the value into the text field
         */
        public void setValue(Object value) {
            if (value instanceof Integer) {
                m_txtEditor.setValue(((Integer) value).intValue());
            } else if (value == null || value.toString().length() == 0) {
                m_txtEditor.setText("");
            } else {
                m_txtEditor.setValue(Integer.parseInt(value.toString()));
            }
            m_txtEditor.selectAll();
        }

        /**
         * Retrieves int value from the text field
         */
        public Object getValue() {
            // No catch here; stopCellEditing checks the text with getValue2 before a table reads
            // the value.
            return new Integer(m_txtEditor.getValue());
        }

        /**
         * Refuses to stop editing while the text isn't a valid integer.
         */
        public boolean stopCellEditing() {
            try {
                m_txtEditor.getValue2();
            } catch (WAIntTextField.IllegalIntegerException e) {
                MessageUtil.displayMessage(
                        bundle.messageString("WsDefaultCellEditor.IntegerException.Error.txt", m_txtEditor.getText()),
                        JOptionPane.ERROR_MESSAGE);
                return false;
            }
            return super.stopCellEditing();
        }
    }

    ///////// *** Editor For String Values (Returns String) *** /////////////////////
    /**
     * Handles the wAdmin.framework extension of the JTextField (WATextField), when used in the table/tree editor.  Returns the text field's text as String.
     */
    public class cTextFieldDelegate extends cEditorDelegate {
        protected JTextField m_txtEditor;

        /**
         * Constructor of the class, takes the JTextField (filled with any load data)from the cell it's in.
         * @param textField
         */
        public cTextFieldDelegate(JTextField textField) {
            m_txtEditor = textField;
        }

        /**
         * Sets the value into the text field
         */
        public void setValue(Object in_value) {

            // Null shows as an empty field.
            m_txtEditor.setText(in_value != null ? in_value.toString() : "");
            m_txtEditor.selectAll();
        }

        /**
         * Retrieves the String from the text field
         */
        public Object getValue() {

            // Returns the raw text, which may be empty.
            return m_txtEditor.getText();
        }
    } //End cTextFieldDelegate

    ////////////////////////// *** Editor For Boolean Values *** ////////////

    /**
     * Handles the wAdmin.framework extension of the JCheckBox, when used in the table/tree editor.
     */
    protected class cCheckBoxDelegate extends cEditorDelegate {
        // Protected member variables.
        protected JCheckBox m_ckbEditor;

        // Public member methods.
        /**
         * Constructor for the class.
         * @param newCheckBox  The check box that's to display in the list/table.
         */
        public cCheckBoxDelegate(JCheckBox newCheckBox) {
            m_ckbEditor = newCheckBox;
        }

        /**
         * Checks the box for Boolean true or the string "true"; anything else clears it.
         */
        public void setValue(Object value) {
            boolean selected;
            if (value instanceof Boolean) {
                selected = ((Boolean) value).booleanValue();
            }
            else if (value instanceof String)
                selected = (value.equals("true") ? true : false);
            else
                selected = false; // sets all the values other than false / true to "false"
            m_ckbEditor.setSelected(selected);
        }


        public Object getValue() {
            // Always a Boolean, never null.
            return new Boolean(m_ckbEditor.isSelected());
        }
    } // End of the inner protected class cCheckBoxDelegate

    /**
     * Handles the WAdmin Extension of the JComboBox when used in the tree/table editor.
     */
    public class cComboBoxDelegate extends cEditorDelegate {

        // Protected member variables.
        protected JComboBox m_cmbEditor;

        // Public member methods.
        /**
         * Constructor for the class.
         * @param newComboBox  The combo box that's to display in the list/table.
         */
        public cComboBoxDelegate(JComboBox newComboBox) {
            m_cmbEditor = newComboBox;
        }

        /**
         * This takes the value passed to it and selects it in the combo box.
         */
        public void setValue(Object value) {

            // On a non-editable combo box, a value not in the list leaves the current selection
            // unchanged.
            m_cmbEditor.setSelectedItem(value);
            // Selects the editor text so typing replaces it.
            m_cmbEditor.getEditor().selectAll();
        }


        public Object getValue() {

            return m_cmbEditor.getSelectedItem();
        }


        /**
         * Overridden so that mouse drag events don't select the cell.
         * @param in_e  The event that is being generated.
         * @return  Returns false for a mouse drag, otherwise true.
         */
        public boolean shouldSelectCell(EventObject in_e) {

            if (in_e instanceof MouseEvent) {
                // A drag over the cell doesn't change the table selection.
                return (((MouseEvent) in_e).getID() != MouseEvent.MOUSE_DRAGGED);
            }
            return true;
        }

        // Overridden methods
        /**
         * Overridden to commit the edited value of an editable combo box before stopping.
         * @return True if Cell Editing was stopped, false otherwise.
         */

        public boolean stopCellEditing() {

            if (m_cmbEditor.isEditable()) {
                // Commit edited value.
                m_cmbEditor.actionPerformed(new ActionEvent(WsDefaultCellEditor.this, 0, ""));
            }


            return super.stopCellEditing();
        }


    } //end cComboBoxDelegate


}
