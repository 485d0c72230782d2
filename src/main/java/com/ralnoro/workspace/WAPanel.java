package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Base panel of the dialogs, frames and wizards. It moves data between its metadata store and
 * its widgets (doDataExchange, or populateStore/moveDataToView/moveDataToStore), tracks whether
 * the user changed anything (the "DataChanged" property) and carries help, editable and undo
 * settings for its container.
 */
public class WAPanel extends JPanel
{
    public static final String DATA_CHANGED_PROPERTY = "DataChanged";
    public static final String EDITABLE_PROPERTY = "Editable";

    protected boolean m_bDataChanged;
    protected boolean m_bEditable = true;
    protected boolean m_bStorePopulated;
    protected boolean m_bListeningForChanges = true;
    protected String m_sHelpTopic;
    protected String m_sHelpProduct;
    protected WAUndoManager waum = new WAUndoManager();
    protected cDataChangeListener m_lsnrDataChanges = new cDataChangeListener();

    // set while a default exchange method runs, so the defaults never call each other endlessly
    private boolean m_bInExchange;

    public WAPanel()
    {
        super();
    }

    /**
     * Hook for subclasses that create their widgets; the base has none to create.
     */
    protected void initialize()
    {
    }

    //
    // Data exchange
    //

    /**
     * Moves the data between the store and the view: false fills the view, true stores the
     * view's data. Panels override either this or populateStore/moveDataToView/moveDataToStore.
     */
    public boolean doDataExchange(boolean bSaveAndValidate) throws MdException
    {
        if (m_bInExchange)
            return true;
        m_bInExchange = true;
        try {
            if (bSaveAndValidate)
                moveDataToStore();
            else {
                populateStore();
                moveDataToView();
            }
        } finally {
            m_bInExchange = false;
        }
        return true;
    }

    /**
     * Reads what the view needs into the store; panels that read lazily override it.
     */
    public void populateStore() throws MdException
    {
        setStorePopulated(true);
    }

    public void moveDataToView() throws MdException
    {
        exchange(false);
    }

    public void moveDataToStore() throws MdException
    {
        exchange(true);
    }

    /**
     * Runs doDataExchange for the default move methods; filling the view is not counted as a
     * change.
     */
    private void exchange(boolean bSave) throws MdException
    {
        if (m_bInExchange)
            return;
        boolean bListening = m_bListeningForChanges;
        m_bInExchange = true;
        if (!bSave)
            m_bListeningForChanges = false;
        try {
            doDataExchange(bSave);
        } finally {
            m_bInExchange = false;
            m_bListeningForChanges = bListening;
        }
    }

    public boolean isStorePopulated()
    {
        return m_bStorePopulated;
    }

    public void setStorePopulated(boolean bPopulated)
    {
        m_bStorePopulated = bPopulated;
    }

    public boolean validateData()
    {
        return true;
    }

    public boolean canClose()
    {
        return true;
    }

    //
    // Parent notifications
    //

    public void onParentOK()
    {
        setDataChanged(false);
    }

    public void onParentCancel()
    {
        if (waum != null)
            waum.discardAllEdits();
    }

    public void onParentApply()
    {
        setDataChanged(false);
    }

    /**
     * Called when the container goes away: the pending edits are dropped.
     */
    public void saveSettingsAndCleanUp()
    {
        if (waum != null)
            waum.discardAllEdits();
    }

    /**
     * Turns the undo and redo menu items on while the panel is the active component.
     */
    public void updateWorkspaceUIComponents(boolean bActive)
    {
        if (waum != null)
            waum.updateWorkspaceUIComponents(bActive);
    }

    //
    // Data changed
    //

    public boolean hasDataChanged()
    {
        return m_bDataChanged;
    }

    /**
     * Sets the dirty flag and fires DataChanged when it changes.
     */
    public void setDataChanged(boolean bDataChanged)
    {
        if (m_bDataChanged != bDataChanged) {
            m_bDataChanged = bDataChanged;
            firePropertyChange(DATA_CHANGED_PROPERTY, !bDataChanged, bDataChanged);
        }
    }

    public boolean isListeningForChanges()
    {
        return m_bListeningForChanges;
    }

    /**
     * Turned off while the view is filled so that the fill does not count as a change.
     */
    public void setListeningForChanges(boolean bListen)
    {
        m_bListeningForChanges = bListen;
    }

    /**
     * Marks this panel changed whenever the user edits the component: text, buttons, combo
     * boxes, or another panel's DataChanged.
     */
    public void listenForDataChangesTo(Component cmp)
    {
        if (cmp instanceof WAPanel)
            cmp.addPropertyChangeListener(DATA_CHANGED_PROPERTY, m_lsnrDataChanges);
        else if (cmp instanceof JTextComponent)
            ((JTextComponent) cmp).getDocument().addDocumentListener(m_lsnrDataChanges);
        else if (cmp instanceof AbstractButton)
            ((AbstractButton) cmp).addItemListener(m_lsnrDataChanges);
        else if (cmp instanceof JComboBox) {
            JComboBox cmb = (JComboBox) cmp;
            cmb.addItemListener(m_lsnrDataChanges);
            Component editor = cmb.getEditor() != null ? cmb.getEditor().getEditorComponent() : null;
            if (cmb.isEditable() && editor instanceof JTextComponent)
                ((JTextComponent) editor).getDocument().addDocumentListener(m_lsnrDataChanges);
        }
    }

    protected void onDataChange()
    {
        if (m_bListeningForChanges)
            setDataChanged(true);
    }

    /**
     * A panel listened to has cleared its DataChanged (saved or reloaded). A plain panel can't
     * tell whether its other components still hold changes, so it stays as it is.
     */
    protected void onPanelDataUnchanged()
    {
    }

    protected class cDataChangeListener implements DocumentListener, ItemListener, PropertyChangeListener
    {
        public void insertUpdate(DocumentEvent e) { onDataChange(); }
        public void removeUpdate(DocumentEvent e) { onDataChange(); }
        public void changedUpdate(DocumentEvent e) { onDataChange(); }
        public void itemStateChanged(ItemEvent e) { onDataChange(); }
        public void propertyChange(PropertyChangeEvent e)
        {
            if (Boolean.TRUE.equals(e.getNewValue()))
                onDataChange();
            else
                onPanelDataUnchanged();
        }
    }

    //
    // Editable, help, undo, focus
    //

    public boolean isEditable()
    {
        return m_bEditable;
    }

    public void setEditable(boolean bEditable)
    {
        if (m_bEditable != bEditable) {
            m_bEditable = bEditable;
            firePropertyChange(EDITABLE_PROPERTY, !bEditable, bEditable);
        }
    }

    public String getHelpTopic()
    {
        return m_sHelpTopic;
    }

    public void setHelpTopic(String sHelpTopic)
    {
        m_sHelpTopic = sHelpTopic;
    }

    public String getHelpProduct()
    {
        return m_sHelpProduct;
    }

    public void setHelpProduct(String sHelpProduct)
    {
        m_sHelpProduct = sHelpProduct;
    }

    /**
     * The panel's undo manager: its own unless the container set a shared one.
     */
    public WAUndoManager getWAUndoManager()
    {
        return waum;
    }

    public void setWAUndoManager(WAUndoManager undoManager)
    {
        waum = undoManager;
    }

    /**
     * The component that gets the focus first, or null to let the focus policy search the panel.
     */
    public Component getDefaultFocusComponent()
    {
        return null;
    }

    /**
     * Makes the focus leave this panel's last focusable component for the given one (e.g. the
     * dialog's first button).
     */
    public void setNextFocusableComponentOnLastFocusableComponent(Component next)
    {
        Component last = findLastFocusable(this);
        if (last != null && next != null)
            CustomLayoutFocusTraversalPolicy.setNextFocusableComponent(last, next);
    }

    protected static Component findLastFocusable(Container parent)
    {
        Component[] cmps = parent.getComponents();
        for (int i = cmps.length - 1; i >= 0; i--) {
            if (!cmps[i].isVisible())
                continue;
            if (cmps[i] instanceof Container) {
                Component inner = findLastFocusable((Container) cmps[i]);
                if (inner != null)
                    return inner;
            }
            if (cmps[i].isEnabled() && CustomLayoutFocusTraversalPolicy.isComponentTrulyFocusable(cmps[i]))
                return cmps[i];
        }
        return null;
    }
}
