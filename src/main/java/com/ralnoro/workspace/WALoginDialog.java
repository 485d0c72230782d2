/*
 * Shows host, user name and password fields for logging in, with an optional check box for saving
 * the login. initialize builds the widgets, layoutWidgets places them in a grid, and
 * doDataExchange copies values between the widgets and the workspace file in either direction.
 * validateData rejects blank input, and getUsername and getPassword return the entered values.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.Util;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * <p>
 * Displays a login dialog box.
 * </p>
 * 
 */

public class WALoginDialog extends WAStandardDialog {
	WorkspaceFile m_workspaceFile;

	JLabel m_lblHost;

	JLabel m_lblHostText;

	JLabel m_lblUsername;

	JLabel m_lblPassword;

	WATextField m_tfUsername;

	WAPasswordField m_pfPassword;

	JCheckBox m_cbSaveLogin;

	/**
	 * When false, the save check box is never created or laid out, and doDataExchange(true) saves
	 * nothing.
	 */
	boolean m_bSaveLogin = true;
	/**
	 * loginDialogClass is still null when this initializer runs, so the class is looked up by name
	 * once and cached in that field.
	 */
	protected static WAdminResource bundle = new WAdminResource(WALoginDialog.loginDialogClass != null ? WALoginDialog.loginDialogClass : (WALoginDialog.loginDialogClass = classForName("com.ralnoro.workspace.WALoginDialog")));
	static Class loginDialogClass;

	/**
	 * 
	 * @param owner
	 * @param title
	 */
	public WALoginDialog(Frame owner, String title) {
		super(owner, title, true);
	}

	/**
	 * 
	 * @param owner
	 * @param title
	 * @param saveLogin
	 */
	public WALoginDialog(Frame owner, String title, boolean saveLogin) {
		this(owner, title);
		m_bSaveLogin = saveLogin;
	}

	protected void initialize() {
		super.initialize();
		m_workspaceFile = Workspace.getWorkspace().getWorkspaceFile();
		m_lblHost = new JLabel(bundle.getString("LoginDialog.lblHost.txt"));
		m_lblHostText = new JLabel("");
		m_lblUsername = new JLabel(bundle.getString("LoginDialog.lblUsername.txt"));
		m_lblPassword = new JLabel(bundle.getString("LoginDialog.lblPassword.txt"));
		m_tfUsername = new WATextField();
		m_pfPassword = new WAPasswordField();
		if (m_bSaveLogin) {
			m_cbSaveLogin = new JCheckBox(bundle.getString("LoginDialog.cbSaveLogin.txt"));
			// Each mnemonic is the first character of its resource string.
			m_cbSaveLogin.setMnemonic(bundle.getString("LoginDialog.cbSaveLogin.mnem").charAt(0));
			m_cbSaveLogin.setSelected(false);
		}
		m_lblUsername.setLabelFor(m_tfUsername);
		m_lblPassword.setLabelFor(m_pfPassword);
		m_lblUsername.setDisplayedMnemonic(bundle.getString("LoginDialog.lblUsername.mnem").charAt(0));
		m_lblPassword.setDisplayedMnemonic(bundle.getString("LoginDialog.lblPassword.mnem").charAt(0));
		return;
	}

	protected void layoutWidgets() {
		WAPanel pnl = new WAPanel();
		pnl.setLayout(new GridBagLayout());
		// Labels sit in column 0 with no extra width, and fields in column 1 take weightx 1 so
		// they absorb any extra width; the larger top inset on row 1 separates the host line from
		// the credentials.
		pnl.add(m_lblHost, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		pnl.add(m_lblHostText, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		pnl.add(m_lblUsername, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 5), 0, 0));
		pnl.add(m_tfUsername, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(10, 5, 0, 5), 0, 0));
		pnl.add(m_lblPassword, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
		pnl.add(m_pfPassword, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
		// The check box spans both columns on row 3.
		if (m_bSaveLogin) pnl.add(m_cbSaveLogin, new GridBagConstraints(0,
				3, 2, 1, 1, 0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		setMainPanel(pnl);
		super.layoutWidgets();
		return;
	}

	/**
	 * 
	 * @param direction
	 * @return
	 */
	public boolean doDataExchange(boolean direction) {
		// false fills the widgets from the workspace file, decrypting the stored password; true
		// writes back only when saving is enabled and the box is ticked.
		if (!direction) {
			m_lblHostText.setText(m_workspaceFile.getPropertyString("host"));
			m_tfUsername.setText(m_workspaceFile.getPropertyString("userid"));
			m_pfPassword.setText(Util.safeDecrypt(m_workspaceFile.getPropertyString("password")));
		} else //direction
		if (m_bSaveLogin) if (m_cbSaveLogin.isSelected()) {
			// The user name is stored trimmed, and the password is encrypted before it is stored,
			// untrimmed; the method returns true in every case.
			m_workspaceFile.setPropertyString("userid", m_tfUsername.getText()
					.trim());
			m_workspaceFile.setPropertyString("password", Util
					.safeEncrypt(String.valueOf(m_pfPassword.getPassword())));
			m_workspaceFile.saveExisting();
		}
		return true;
	} //doDataExchange

	public boolean validateData() {
		// Input fails if the trimmed user name or password is empty, or if the trimmed password
		// begins with "{sas" in any letter case, such as "{SASabc"; focus then goes to the user
		// name field.
		if (m_tfUsername.getText().trim().length() == 0
				|| String.valueOf(m_pfPassword.getPassword()).trim().length() == 0
				|| (String.valueOf(m_pfPassword.getPassword()).trim()
						.toLowerCase().indexOf("{sas") == 0)) {
			m_tfUsername.requestFocus();
			MessageUtil.displayMessage(bundle.getString("LoginDialog.LoginError.txt"), 0);
			return false;
		}
		return true;
	} //validateData

	public String getUsername() {
		return m_tfUsername.getText().trim();
	}

	/**
	 * 
	 * @return the trimmed password, encrypted
	 */
	public String getPassword() {
		// Unlike the saved value in doDataExchange, this password is trimmed before it is
		// encrypted.
		return Util.safeEncrypt(new String(m_pfPassword.getPassword()).trim());
	}

	/**
	 * The checked ClassNotFoundException is rethrown as NoClassDefFoundError so this can be called
	 * from the static field initializer.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
