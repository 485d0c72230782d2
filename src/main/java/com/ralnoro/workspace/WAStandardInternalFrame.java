/*
 * Wraps a WAPanel in a closable internal frame and drives its life cycle. show fills the view
 * once, OK and Apply store the data, and Cancel, Escape or the close box go through onCancel,
 * which may ask whether to save. doDataExchange here calls the panel's populateStore,
 * moveDataToView and moveDataToStore directly and turns an MdException into a message and a false
 * result. A listener on the panel's DataChanged property enables Apply, and one key handler put on
 * every component of the panel and the button bar provides Escape. Set the panel before the first
 * show, since only that call fills the view and packs the frame.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Internal frame counterpart of WAStandardDialog: a WAPanel above OK, Cancel, Apply and Help
 * buttons. The panel's data is moved to the view when the frame is shown or refreshed and
 * stored on OK/Apply; Apply follows the panel's DataChanged flag.
 */
public class WAStandardInternalFrame extends WAInternalFrame implements ActionListener
{
    /**
     * Texts and mnemonics are read with WAStandardDialog's class, so this frame uses the same
     * resource keys as the dialog.
     */
    private static WAdminResource m_bundle = new WAdminResource(WAStandardDialog.class);

    protected WAPanel m_pnlMain;
    protected JPanel m_pnlButtons;
    protected JButton m_btnOk;
    protected JButton m_btnCancel;
    protected JButton m_btnApply;
    protected JButton m_btnHelp;
    protected boolean m_bButtonsPanelVisible = true;
    protected boolean m_bInitialized;
    protected String m_sHelpTopic;
    protected String m_sHelpProduct;
    /**
     * One handler instance is added to every nested component, so it can be removed again by
     * identity.
     */
    protected KeyAdapter m_KeyHandler;
    protected PropertyChangeListener m_lsnrPanelDataChanged;

    public WAStandardInternalFrame(String sTitle)
    {
        super(sTitle, true, true, true, true);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        m_KeyHandler = new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Escape is ignored while the button bar is hidden; otherwise it acts as Cancel
                // and can be blocked by it.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE && m_bButtonsPanelVisible && onCancel())
                    dispose();
            }
        };
        m_lsnrPanelDataChanged = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (m_btnApply != null)
                    m_btnApply.setEnabled(isEditable() && Boolean.TRUE.equals(evt.getNewValue()));
            }
        };
        // The close box and setClosed (CustomDesktop.closeAll on exit) ask here; a veto keeps the
        // frame, and so the program, open.
        addVetoableChangeListener(new VetoableChangeListener() {
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                // Only a change of isClosed to true is checked. onCancel returns false when the
                // panel refuses or the user picks Cancel in the save prompt, and that vetoes the
                // close.
                if (IS_CLOSED_PROPERTY.equals(evt.getPropertyName()) && Boolean.TRUE.equals(evt.getNewValue()) && !onCancel())
                    throw new PropertyVetoException("Cancel", evt);
            }
        });
        m_btnOk = createButton("Common.OK.txt", "OK", null);
        m_btnCancel = createButton("Common.Cancel.txt", "Cancel", null);
        m_btnApply = createButton("Common.Apply.txt", "Apply", "Common.Apply.mnem");
        m_btnHelp = createButton("Common.Help.txt", "Help", "Common.Help.mnem");
        // Stays disabled until the panel reports a change.
        m_btnApply.setEnabled(false);
        m_pnlButtons = new JPanel(new WsButtonsLayout());
        m_pnlButtons.setBorder(BorderFactory.createEmptyBorder(3, 7, 7, 7));
        // Lays the buttons out for the current editable state; OK and Apply are left out when the
        // frame is not editable.
        updateButtonsPanel();
        getContentPane().add(m_pnlButtons, BorderLayout.SOUTH);
    }

    protected JButton createButton(String sTextKey, String sName, String sMnemKey)
    {
        JButton btn = new JButton(m_bundle.getString(sTextKey));
        btn.setName(sName);
        if (sMnemKey != null)
            btn.setMnemonic(m_bundle.getString(sMnemKey).charAt(0));
        btn.addActionListener(this);
        return btn;
    }

    public void setMainPanel(WAPanel pnlMain)
    {
        if (m_pnlMain != null) {
            // The old panel loses this frame's listeners and its place before the new one is
            // added.
            m_pnlMain.removePropertyChangeListener(WAPanel.DATA_CHANGED_PROPERTY, m_lsnrPanelDataChanged);
            removeKeyListeners(m_pnlMain, m_KeyHandler);
            getContentPane().remove(m_pnlMain);
        }
        m_pnlMain = pnlMain;
        if (m_pnlMain != null) {
            // Wraps the panel's own border in a 7-pixel margin.
            m_pnlMain.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(7, 7, 7, 7), m_pnlMain.getBorder()));
            getContentPane().add(m_pnlMain, BorderLayout.CENTER);
            // Only components present now get the Escape handler; components added to the panel
            // later do not.
            addKeyListeners(m_pnlMain, m_KeyHandler);
            m_pnlMain.addPropertyChangeListener(WAPanel.DATA_CHANGED_PROPERTY, m_lsnrPanelDataChanged);
            // The panel follows the frame's editable state, not the other way round.
            m_pnlMain.setEditable(isEditable());
        }
    }

    public WAPanel getMainPanel()
    {
        return m_pnlMain;
    }

    public void setButtonsPanelVisible(boolean bVisible)
    {
        m_bButtonsPanelVisible = bVisible;
        m_pnlButtons.setVisible(bVisible);
    }

    public void setEditable(boolean bEditable)
    {
        super.setEditable(bEditable);
        if (m_pnlMain != null)
            m_pnlMain.setEditable(bEditable);
        // m_btnOk is null until the constructor has created the buttons, so an earlier call only
        // sets the flag.
        if (m_btnOk != null)
            updateButtonsPanel();
    }

    public void setHelpTopic(String sHelpTopic)
    {
        m_sHelpTopic = sHelpTopic;
    }

    public String getHelpTopic()
    {
        String s = (m_pnlMain != null) ? m_pnlMain.getHelpTopic() : null;
        // The panel's topic, if it has one, wins over the frame's own.
        return (s != null) ? s : m_sHelpTopic;
    }

    public void setHelpProduct(String sHelpProduct)
    {
        m_sHelpProduct = sHelpProduct;
    }

    public String getHelpProduct()
    {
        String s = (m_pnlMain != null) ? m_pnlMain.getHelpProduct() : null;
        return (s != null) ? s : m_sHelpProduct;
    }

    public Component getDefaultFocusComponent()
    {
        Component comp = null;
        if (m_pnlMain != null)
            comp = CustomLayoutFocusTraversalPolicy.getDefaultFocusComponent(m_pnlMain);
        if (comp == null && m_bButtonsPanelVisible)
            comp = isEditable() ? m_btnOk : m_btnCancel;
        return comp;
    }

    /**
     * Fills the view before the frame first appears.
     */
    public void show()
    {
        if (!m_bInitialized) {
            m_bInitialized = true;
            if (m_pnlMain != null)
                m_pnlMain.setNextFocusableComponentOnLastFocusableComponent(m_pnlButtons.getComponent(0));
            // A failed fill shows its message, but the frame still opens.
            doDataExchange(false);
            pack();
        }
        super.show();
    }

    protected void updateButtonsPanel()
    {
        // Handlers are removed before removeAll so the rebuilt buttons don't get the same handler
        // twice.
        removeKeyListeners(m_pnlButtons, m_KeyHandler);
        m_pnlButtons.removeAll();
        if (isEditable())
            m_pnlButtons.add(m_btnOk);
        m_pnlButtons.add(m_btnCancel);
        if (isEditable())
            m_pnlButtons.add(m_btnApply);
        m_pnlButtons.add(m_btnHelp);
        addKeyListeners(m_pnlButtons, m_KeyHandler);
        m_pnlButtons.revalidate();
    }

    /**
     * Reloads the view from the store unless the user has unsaved changes in it.
     */
    public void refresh()
    {
        if (m_pnlMain != null && !m_pnlMain.hasDataChanged()) {
            // Clearing the populated flag makes populateStore read the store again instead of
            // reusing its data.
            m_pnlMain.setStorePopulated(false);
            doDataExchange(false);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        if (source == m_btnOk) {
            if (onOK())
                dispose();
        } else if (source == m_btnCancel) {
            if (onCancel())
                dispose();
        } else if (source == m_btnApply)
            onApply();
        else if (source == m_btnHelp)
            Workspace.getWorkspace().showHelp(getHelpProduct(), getHelpTopic(), SwingUtilities.getWindowAncestor(this));
    }

    protected boolean onOK()
    {
        if (m_pnlMain == null)
            return true;
        // Checked in this order, stopping at the first failure; a false result keeps the frame
        // open.
        if (!m_pnlMain.canClose() || !m_pnlMain.validateData() || !doDataExchange(true))
            return false;
        m_pnlMain.onParentOK();
        return true;
    }

    protected boolean onCancel()
    {
        if (m_pnlMain != null) {
            // A read-only frame skips both the close check and the save prompt.
            if (isEditable() && !m_pnlMain.canClose())
                return false;
            if (isEditable() && m_pnlMain.hasDataChanged()) {
                int eReply = JOptionPane.showConfirmDialog(this, m_bundle.getString("Common.SaveChangesToData.txt"),
                    getTitle(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
                // Yes saves as OK does and closes only if that succeeds. No goes on to discard the
                // edits. Cancel, or closing the prompt, keeps the frame open.
                if (eReply == JOptionPane.YES_OPTION)
                    return onOK();
                if (eReply != JOptionPane.NO_OPTION)
                    return false;
            }
            m_pnlMain.onParentCancel();
        }
        return true;
    }

    protected boolean onApply()
    {
        if (m_pnlMain == null || !m_pnlMain.validateData() || !doDataExchange(true))
            return false;
        // Clearing the flag fires DataChanged, which disables Apply through
        // m_lsnrPanelDataChanged; the frame stays open.
        m_pnlMain.setDataChanged(false);
        m_pnlMain.onParentApply();
        return true;
    }

    /**
     * false moves the store's data to the view, true the view's data to the store.
     */
    protected boolean doDataExchange(boolean bSave)
    {
        if (m_pnlMain == null)
            return true;
        try {
            if (bSave)
                m_pnlMain.moveDataToStore();
            else {
                m_pnlMain.populateStore();
                m_pnlMain.moveDataToView();
                // Widget events raised while the view is filled would mark the panel changed, so
                // the flag is cleared after the fill.
                m_pnlMain.setDataChanged(false);
            }
            return true;
        } catch (MdException e) {
            // An MdException whose message is "Undisplayable", in any case, fails silently; every
            // other one is shown.
            if (!"Undisplayable".equalsIgnoreCase(e.getMessage()))
                MessageUtil.displayMetadataExceptionMessage(e, "Accessing");
            return false;
        }
    }

    public void updateWorkspaceUIComponents(boolean bComponentInFocus)
    {
        super.updateWorkspaceUIComponents(bComponentInFocus);
        if (m_pnlMain != null)
            m_pnlMain.updateWorkspaceUIComponents(bComponentInFocus);
    }

    public void dispose()
    {
        super.dispose();     // first: it tells the panel's tabs to let go of the Edit menu
        if (m_pnlMain != null) {
            m_pnlMain.saveSettingsAndCleanUp();
            // With the reference dropped, later calls such as onOK treat the frame as having no
            // panel.
            m_pnlMain = null;
        }
    }

    protected void addKeyListeners(Container parent, KeyAdapter handler)
    {
        for (Component cmp : parent.getComponents()) {
            // Walks the whole tree, adding the handler to containers as well as to their children.
            cmp.addKeyListener(handler);
            if (cmp instanceof Container)
                addKeyListeners((Container) cmp, handler);
        }
    }

    protected void removeKeyListeners(Container parent, KeyAdapter handler)
    {
        for (Component cmp : parent.getComponents()) {
            cmp.removeKeyListener(handler);
            if (cmp instanceof Container)
                removeKeyListeners((Container) cmp, handler);
        }
    }
}
