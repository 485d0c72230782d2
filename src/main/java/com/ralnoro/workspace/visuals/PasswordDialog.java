/*
 * Collects a new password through three fields (old, new, confirm) in a panel nested inside the
 * dialog, and hands the result back by inserting it at index 0 of a list supplied by the caller.
 * The panel's validateData trims and compares the new and confirmed entries and keeps the accepted
 * value in s_newPassword. doDataExchange with bSaveData true then inserts that kept value into the
 * owner dialog's list and shows a confirmation message. The dialog's onCancel inserts an empty
 * string instead, so the caller reads index 0 in both outcomes. The panel holds a reference to its
 * owning dialog only to reach that shared list.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAPasswordField;
import com.ralnoro.workspace.WAStandardDialog;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.Workspace;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * The PasswordDialog lets the user enter and confirm a new password.
 * The new password is put at the front of the supplied list; on cancel an
 * empty string is put there instead.
 */
public class PasswordDialog extends WAStandardDialog {

    // Protected data

    protected cPasswordPanel m_pnlPassword;
    /**
     * The caller's list, shared with the panel through owner; each result goes in at index 0, so
     * any entries already present shift up by one.
     */
    protected ArrayList m_placeToPutTheNewPassword;

    // Constants

    static WAdminResource bundle = new WAdminResource (class$("com.ralnoro.workspace.visuals.PasswordDialog"));

    public PasswordDialog (String strOldPassword,
                           String strNewPassword,
                           ArrayList placeToPutTheNewPassword) {
        super(Workspace.getWorkspace(),
              bundle.getString("PasswordDialog.Title.txt"),
              true);

        // The panel keeps this dialog as owner so that doDataExchange can reach
        // m_placeToPutTheNewPassword, which is assigned two lines later; the panel reads it only
        // when saving, after construction has finished.
        m_pnlPassword = new cPasswordPanel(this, strOldPassword, strNewPassword, placeToPutTheNewPassword);
        setMainPanel(m_pnlPassword);
        m_placeToPutTheNewPassword = placeToPutTheNewPassword;
    }

    /**
     * Cancel button was pressed.
     *
     * @return whether the operation was successful
     */
    public boolean onCancel() {
        // The empty string goes to index 0 only when the base cancel succeeds. validateData
        // rejects blank or mismatched entries, so a saved password is never empty, and "" at index
        // 0 therefore marks a cancel.
        if(super.onCancel()) {
            m_placeToPutTheNewPassword.add(0,"");
            return true;
        }
        else {
            return false;
        }
    }

    // Helper classes

    static class cPasswordPanel extends WAPanel {

        private final PasswordDialog owner;

        // Protected data
        protected WAPasswordField m_oldPassword;
        protected WAPasswordField m_newPassword;
        protected WAPasswordField m_confirmPassword;
        protected String m_strOldPassword;
        protected String m_strNewPassword;
        /**
         * Trimmed new password stored by the last validateData call; doDataExchange(true) inserts
         * this value, not the live field text.
         */
        protected String s_newPassword;

        public cPasswordPanel(PasswordDialog owner,
                              String strOldPassword,
                              String strNewPassword,
                              ArrayList placeToPutTheNewPassword) {

            this.owner = owner;
            m_strOldPassword = strOldPassword;
            m_strNewPassword = strNewPassword;

            // initialize must run first because layoutWidgets adds the password fields it creates.
            initialize();
            layoutWidgets();
        }

        /**
         * Initialize panel. Create widgets and set their default values.
         */
        public void initialize() {
            m_oldPassword = new WAPasswordField();
            m_oldPassword.setColumns(20);
            // A non-null old password is shown but locked, so it cannot be edited; with null the
            // field stays empty and editable.
            if(m_strOldPassword != null) {
                m_oldPassword.setText(m_strOldPassword);
                m_oldPassword.setEditable(false);
                m_oldPassword.setEnabled(false);
            }
            m_newPassword = new WAPasswordField();
            m_newPassword.setColumns(20);
            // A preset new password is filled in but left editable so the user can replace it.
            if(m_strNewPassword != null) {
                m_newPassword.setText(m_strNewPassword);
                m_newPassword.setEditable(true);
                m_newPassword.setEnabled(true);
            }
            m_confirmPassword = new WAPasswordField();
            m_confirmPassword.setColumns(20);
        }

        /**
         * Layout dialog widgets.
         */
        protected void layoutWidgets() {
            // Rows are placed by gridy, not by the order of the add calls, so the confirm row
            // added first still appears last. Fields span columns 1 and 2 with weight 1.0 so they
            // take the extra width, while labels keep weight 0.
            this.setLayout(new GridBagLayout());

            // Fields get 10 px of right padding and labels get 10 px of left padding; top and
            // bottom are 5 px on both.
            Insets pad5_10 = new Insets(5,5,5,10);
            Insets pad5_0 = new Insets(5,10,5,5);

            // row 2 (confirm password)
            this.add(m_confirmPassword, new GridBagConstraints(1,2,2,1,1.0,1.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, pad5_10, 0,0));
            m_confirmPassword.setToolTipText(bundle.getString("PasswordDialog.ConfirmPasswordToolTip.txt"));
            JLabel lblConfirmPassword = new JLabel(bundle.getString("PasswordDialog.Label.ConfirmNewPassword.txt"));
            // The mnemonic is the first character of its resource string.
            lblConfirmPassword.setDisplayedMnemonic(bundle.getString("PasswordDialog.Label.ConfirmNewPassword.mnem").charAt(0));
            lblConfirmPassword.setLabelFor(m_confirmPassword);
            this.add(lblConfirmPassword, new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, pad5_0, 0,0));

            // row 0 (old password)
            JLabel lblOldPassword = new JLabel(bundle.getString("PasswordDialog.Label.OldPassword.txt"));
            lblOldPassword.setLabelFor(m_oldPassword);
            this.add(lblOldPassword, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, pad5_0, 0,0));
            this.add(m_oldPassword, new GridBagConstraints(1,0,2,1,1.0,1.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, pad5_10, 0,0));

            // row 1 (new password)
            JLabel lblNewPassword = new JLabel(bundle.getString("PasswordDialog.Label.NewPassword.txt"));
            lblNewPassword.setDisplayedMnemonic(bundle.getString("PasswordDialog.Label.NewPassword.mnem").charAt(0));
            lblNewPassword.setLabelFor(m_newPassword);
            this.add(lblNewPassword, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, pad5_0, 0,0));
            this.add(m_newPassword, new GridBagConstraints(1,1,2,1,1.0,1.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, pad5_10, 0,0));

            m_newPassword.setToolTipText(bundle.getString("PasswordDialog.NewPasswordToolTip.txt"));
        }

        @Override
        public boolean doDataExchange(boolean bSaveData) {
            // On save the validated password goes to index 0 of the owner's list and the user is
            // told it changed; loading does nothing, and true is returned either way.
            if (bSaveData) {
                owner.m_placeToPutTheNewPassword.add(0,s_newPassword);

                MessageUtil.displayMessage(bundle.getString("PasswordDialog.Msg.PasswordChanged.txt"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
            return true;
        }

        @Override
        public boolean hasDataChanged() {
            return false;
        }

        @Override
        public boolean validateData() {
            // Both entries are trimmed before comparing, so " pw " and "pw" count as the same
            // password, and "pw" is what is stored.
            s_newPassword = String.valueOf(m_newPassword.getPassword()).trim();
            String s_confirmPassword = String.valueOf(m_confirmPassword.getPassword()).trim();

            // Only the case where both entries are blank gets this message; if just one is blank,
            // for example new "" and confirm "x", the equality test below fails and the mismatch
            // message is shown instead.
            if (s_newPassword.equals("") && s_confirmPassword.equals("")) {
                MessageUtil.displayMessage(bundle.getString("PasswordDialog.Msg.NoBlankPassword.txt"),
                        JOptionPane.ERROR_MESSAGE);
                // The new-password field is re-enabled even if it was preset, so the user can
                // correct it.
                m_newPassword.setEditable(true);
                m_newPassword.setEnabled(true);

                m_newPassword.requestFocus();

                return false;
            }

            if (s_newPassword.equals(s_confirmPassword)) {
                return true;
            }
            else {
                MessageUtil.displayMessage(bundle.getString("PasswordDialog.Msg.NoMatch.txt"), JOptionPane.ERROR_MESSAGE);
                m_newPassword.setEditable(true);
                m_newPassword.setEnabled(true);

                // Only the confirmation is cleared; the new password is kept so the user only has
                // to retype the confirmation.
                m_confirmPassword.setText(null);

                m_newPassword.requestFocus();

                return false;
            }
        }
    }

    /**
     * Hook for dynamic class loading.
     */
    static Class class$ (String strClassName) {
        try {
            // Loads the named class, which the static bundle field uses as the key for its
            // resources.
            return Class.forName(strClassName);
        }
        catch (ClassNotFoundException e) {
            // A missing class becomes an Error, so the failure surfaces while the static bundle
            // field is being initialized.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
