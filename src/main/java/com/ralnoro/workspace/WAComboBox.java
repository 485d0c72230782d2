/*
 * Provides a combo box whose model can keep items in case-insensitive sorted order, ascending or
 * descending, and which can save and reload its item list through the workspace's app-defaults
 * file. Each constructor installs a cComboBoxModel and then replaces the look-and-feel UI with a
 * subclass whose createEditor returns a cComboBoxEditor. The combo and its editor text field share
 * m_bFocusViaKeyboard: isFocusable sets it, isRequestFocusEnabled clears it, and focusGained uses
 * it to either select the editor text or move focus into the editor.
 */
package com.ralnoro.workspace;

import com.sun.java.swing.plaf.motif.MotifComboBoxUI;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.ComboBoxUI;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.border.Border;

@SuppressWarnings({"rawtypes","unchecked"})
public class WAComboBox extends JComboBox implements FocusListener {

    // The sorted model installed by every constructor; getIndexOf and the sort accessors call it
    // directly.
    protected cComboBoxModel m_Model;
    // Holds the result of whichever of isFocusable or isRequestFocusEnabled was queried last, on
    // this combo or its editor text field; focusGained reads it and resets it.
    protected boolean m_bFocusViaKeyboard = false;
    // When true, focusGained selects all editor text; when false, it moves focus into the editor
    // component instead.
    private boolean m_bAutoSelect = true;

    public WAComboBox()
    {
        this(false);
    }

    public WAComboBox(boolean sorted)
    {
        this(sorted, true);
    }

    public WAComboBox(boolean sorted, boolean ascending)
    {
        // The combo, which is itself a FocusListener, is handed to a propagator that is then
        // pointed at this same combo.
        WsFocusListenerPropagator propagator = new WsFocusListenerPropagator(this);
        propagator.startListeningTo(this);
        // The sort settings are fixed in the model before any item can be added.
        m_Model = new cComboBoxModel(this, sorted, ascending);
        setModel(m_Model);

        // The current UI shows which look and feel is active, so the matching subclass keeps that
        // look while supplying the custom editor; any look and feel other than Windows or Motif
        // falls back to the basic UI.
        ComboBoxUI ui = getUI();
        if (ui instanceof WindowsComboBoxUI)
            ui = new cWindowsComboBoxUI(this);
        else if (ui instanceof MotifComboBoxUI)
            ui = new cMotifComboBoxUI(this);
        else
            ui = new cBasicComboBoxUI(this);

        setUI(ui);
    }

    public WAComboBox(Object items[])
    {
        this(items, false);
    }

    public WAComboBox(Object items[], boolean sorted)
    {
        this(items, sorted, true);
    }

    public WAComboBox(Object items[], boolean sorted, boolean ascending)
    {
        WsFocusListenerPropagator propagator = new WsFocusListenerPropagator(this);
        propagator.startListeningTo(this);
        // The items pass through the model's addElement, so with sorted true they are already
        // placed in order as they arrive.
        m_Model = new cComboBoxModel(this, items, sorted, ascending);
        setModel(m_Model);

        ComboBoxUI ui = getUI();
        if (ui instanceof WindowsComboBoxUI)
            ui = new cWindowsComboBoxUI(this);
        else if (ui instanceof MotifComboBoxUI)
            ui = new cMotifComboBoxUI(this);
        else
            ui = new cBasicComboBoxUI(this);

        setUI(ui);
    }

    public void focusLost(FocusEvent arg0)
    {
    }

    // Acts only after a keyboard-style focus query, and clears the flag first, so a later focus
    // gain without a new query does nothing.
    public void focusGained(FocusEvent arg0)
    {
        if (m_bFocusViaKeyboard)
        {
            m_bFocusViaKeyboard = false;
            if (isAutoSelect())
                getEditor().selectAll();
            else
                getEditor().getEditorComponent().requestFocus();
        }
    }

    public void setAutoSelect(boolean bAutoSelect)
    {
        m_bAutoSelect = bAutoSelect;
    }

    public boolean isAutoSelect()
    {
        return m_bAutoSelect;
    }

    /**
     * Returns the index of an object.
     * Returns -1 if the object cannot be found
     *
     * @param item The object
     *
     * @return The object index
     */
    public int getIndexOf(Object item)
    {
        return m_Model.getIndexOf(item);
    }

    public boolean hasItems()
    {
        return getItemCount() > 0;
    }

    public void setSorted(boolean bSorted)
    {
        m_Model.setSorted(bSorted);
    }

    public boolean getSorted()
    {
        return m_Model.getSorted();
    }

    public void setOrder(boolean bAscending)
    {
        m_Model.setOrder(bAscending);
    }

    public boolean getOrder()
    {
        return m_Model.getOrder();
    }

    // Each call to isFocusable marks the next focus gain as keyboard-driven, and each call to
    // isRequestFocusEnabled, which Swing checks before a mouse-triggered focus request, clears
    // that mark.
    public boolean isFocusable()
    {
        m_bFocusViaKeyboard = true;
        return super.isFocusable();
    }

    public boolean isRequestFocusEnabled()
    {
        m_bFocusViaKeyboard = false;
        return super.isRequestFocusEnabled();
    }

    // The cast requires the editor component to be a JTextField, which the cComboBoxEditor
    // installed by the custom UIs provides; any other editor makes it throw ClassCastException.
    public JTextField getTextComponent()
    {
        return (JTextField) getEditor().getEditorComponent();
    }

    public String getText()
    {
        return getTextComponent().getText();
    }

    // After the items are cleared, the selection is forced to none, so getSelectedItem returns
    // null until something is chosen again.
    public void removeAllItems()
    {
        super.removeAllItems();
        setSelectedIndex(-1);
    }

    /**
     * Adds items to the combobox in one swift action
     *
     */
    public void addItems(List items)
    {
        // Items are always added without regarding duplicate names
        m_Model.addElements(items.toArray());
    }

    // Each element goes through the model's addElement one at a time, so sorting applies to each;
    // a null array throws NullPointerException.
    public void addItems(Object items[])
    {
        // Items are always added without regarding duplicate names
        m_Model.addElements(items);
    }

    // Writes the selected item under key sItemList+0, then the other items in list order under
    // keys 1 onward, skipping any item equal to the selection. For example, with items a, b, c, d,
    // selection c and nMaxItems 3, keys 0, 1 and 2 get c, a and b, and the loop stops when iItem
    // reaches 3. Nothing is written when the selection is null or its text is empty, and keys past
    // the last one written keep their old values.
    public void saveItems(String sItemList, int nMaxItems)
    {
        WorkspaceFile fileAppDefaults = Workspace.getWorkspace().getAppDefaultsFile();
        Object selectedItem = getSelectedItem();
        if (selectedItem == null)
            return;
        String sSelectedItem = selectedItem.toString();
        if (sSelectedItem.length() == 0)
            return;

        // n is the next key suffix; iItem counts the entries written, including the selected one.
        int n = 0;
        int iItem = 1;

        fileAppDefaults.setPropertyString(sItemList + n, sSelectedItem);
        n++;
        int iCount = getItemCount();
        int iIndex;
        for (iIndex = 0; iIndex < iCount; iIndex++)
        {
            Object item = getItemAt(iIndex);
            if (!selectedItem.equals(item))
            {
                String sItem = item.toString();
                fileAppDefaults.setPropertyString(sItemList + n, sItem);
                iItem++;
                n++;
                // The limit is checked only after a non-selected item has been written, so an
                // nMaxItems of 1 or less still saves two entries.
                if (iItem >= nMaxItems)
                    break;
            }
        }
    }

    // Reads keys sItemList+0 up to nMaxItems-1 and stops at the first missing or empty value,
    // since the empty default makes the two look the same. Items are appended with addItem,
    // without clearing the list or checking for duplicates, so a sorted model places each one in
    // order.
    public void loadItems(String sItemList, int nMaxItems)
    {
        WorkspaceFile fileAppDefaults = Workspace.getWorkspace().getAppDefaultsFile();

        for (int n = 0; n < nMaxItems; n++)
        {
            String sItem = fileAppDefaults.getPropertyString(sItemList + n, "");
            if (sItem.length() == 0)
                break;

            this.addItem(sItem);
        }
    }

    // Basic UI that changes only the editor it creates; it is used for every look and feel other
    // than Windows and Motif.
    public static class cBasicComboBoxUI extends BasicComboBoxUI
    {

        private final WAComboBox owner;

        public cBasicComboBoxUI(WAComboBox wsc)
        {
            owner = wsc;
        }

        protected ComboBoxEditor createEditor()
        {
            return new cComboBoxEditor(owner);
        }
    }

    public static class cWindowsComboBoxUI extends WindowsComboBoxUI
    {

        private final WAComboBox owner;

        public cWindowsComboBoxUI(WAComboBox wsc)
        {
            owner = wsc;
        }

        protected ComboBoxEditor createEditor()
        {
            return new cComboBoxEditor(owner);
        }
    }

    public static class cMotifComboBoxUI extends MotifComboBoxUI
    {

        private final WAComboBox owner;

        public cMotifComboBoxUI(WAComboBox wsc)
        {
            owner = wsc;
        }

        protected ComboBoxEditor createEditor()
        {
            return new cComboBoxEditor(owner);
        }
    }

    // Replaces the inherited editor field with its own text field, so every editor made by the
    // custom UIs reports focus queries to the owning combo.
    public static class cComboBoxEditor extends BasicComboBoxEditor
    {

        final WAComboBox owner;

        public cComboBoxEditor(final WAComboBox wsc)
        {
            owner = wsc;
            // The field is nine columns wide. Its setBorder does nothing, so any border the UI
            // tries to set is ignored, and its two focus queries update the owner's flag in the
            // same way as the combo's own overrides.
            editor = new JTextField("", 9)
            {

                public void setBorder(Border b)
                {
                }

                public boolean isFocusable()
                {
                    owner.m_bFocusViaKeyboard = true;
                    return super.isFocusable();
                }

                public boolean isRequestFocusEnabled()
                {
                    owner.m_bFocusViaKeyboard = false;
                    return super.isRequestFocusEnabled();
                }

            };
        }
    }

    // While sorted, places each new item at its position by case-insensitive toString text instead
    // of re-sorting the whole list; while unsorted, it behaves as a plain DefaultComboBoxModel.
    protected static class cComboBoxModel extends DefaultComboBoxModel
    {

        protected boolean m_bSorted;
        protected boolean m_bAscending;
        private final WAComboBox owner;

        public cComboBoxModel(WAComboBox wsc, boolean bSorted, boolean bAscending)
        {
            owner = wsc;
            m_bSorted = bSorted;
            m_bAscending = bAscending;
        }

        /**
         * The sort settings are stored before the items are added, so the initial items already go
         * through sorted insertion; a null array gives an empty model.
         */
        public cComboBoxModel(WAComboBox wsc, Object items[], boolean bSorted, boolean bAscending)
        {
            owner = wsc;
            m_bSorted = bSorted;
            m_bAscending = bAscending;
            if (items != null)
            {
                int iLen = items.length;
                for (int iIndex = 0; iIndex < iLen; iIndex++)
                    addElement(items[iIndex]);

            }
        }

        /**
         * Turning sorting on while items exist copies them, clears the list through the owner, and
         * re-adds each one so addElement now places it. For example, ascending with b, A, c: b
         * goes in alone, A goes before b, and c goes after both, giving A, b, c. Turning sorting
         * off keeps the current order.
         */
        public void setSorted(boolean bSorted)
        {
            if (bSorted != m_bSorted)
            {
                m_bSorted = bSorted;
                if (bSorted && getSize() > 0)
                {
                    int iLen = getSize();
                    List lstItems = new ArrayList(iLen);
                    for (int iIndex = 0; iIndex < iLen; iIndex++)
                        lstItems.add(getElementAt(iIndex));

                    // Clearing through the owner also resets the combo's selection to none.
                    owner.removeAllItems();
                    for (int iIndex = 0; iIndex < iLen; iIndex++)
                        addElement(lstItems.get(iIndex));

                }
            }
        }

        public boolean getSorted()
        {
            return m_bSorted;
        }

        /**
         * A change of order is accepted only when the model is both unsorted and empty; otherwise
         * UnsupportedOperationException is thrown. Passing the current order never throws.
         */
        public void setOrder(boolean bAscending)
        {
            if (bAscending != m_bAscending)
                if (m_bSorted)
                {
                    throw new UnsupportedOperationException("Cannot change sort-order of a non-sorted combobox model.");
                } else
                {
                    if (getSize() > 0)
                        throw new UnsupportedOperationException("Cannot change sort-order of a non-empty combobox model.");
                    m_bAscending = bAscending;
                }
        }

        /**
         * Throws when the model is unsorted, so callers must check getSorted first.
         */
        public boolean getOrder()
        {
            if (!m_bSorted)
                throw new UnsupportedOperationException("Cannot get the sort order of an unsorted combobox.");
            return m_bAscending;
        }

        /**
         * Scans from the start for the first element the new text should precede; ascending stops
         * at the first element strictly greater, descending at the first strictly smaller, so an
         * item equal to existing ones goes after them. For example, descending with c, a and new
         * b: b is greater than a, so it lands at index 1. The parent's insertElementAt is used,
         * bypassing the override below, so unlike the parent's addElement it does not auto-select
         * the first item. A null item throws while sorted.
         */
        public void addElement(Object item)
        {
            if (m_bSorted)
            {
                String s = item.toString();
                int iIndex;
                int iLen = getSize();
                for (iIndex = 0; iIndex < iLen; iIndex++)
                    if (m_bAscending ? s.compareToIgnoreCase(getElementAt(iIndex).toString()) < 0 : s.compareToIgnoreCase(getElementAt(iIndex).toString()) > 0)
                        break;
                super.insertElementAt(item, iIndex);
            } else
            {
                super.addElement(item);
            }
        }

        /**
         * Positional insertion is refused while sorted because it would break the order, so
         * JComboBox.insertItemAt throws on a sorted combo.
         */
        public void insertElementAt(Object item, int index)
        {
            if (m_bSorted)
            {
                throw new UnsupportedOperationException("Cannot insert elements in a sorted combobox model");
            } else
            {
                super.insertElementAt(item, index);
                return;
            }
        }

        public void addElements(Object items[])
        {
            int iLen = items.length;
            for (int iIndex = 0; iIndex < iLen; iIndex++)
                addElement(items[iIndex]);

        }
    }
}
