/*
 * Edits two "Y"/"N" flags, case sensitivity and special characters, through two check boxes.
 * populateStore reads the flags from the metadata object's properties, falling back to the global
 * values when a property is empty or no object is set. moveDataToView pushes the flags into the
 * boxes, and moveDataToStore reads the boxes back, writes the property set and, for a global
 * panel, the global values. A selected special-characters box always forces case on and disables
 * the case action. In SAS table mode both boxes are cleared and made non-editable.
 */
package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Root;
import com.ralnoro.workspace.DBMSNamesPropertyHandler;
import com.ralnoro.workspace.MessageUtil;
import com.ralnoro.workspace.WAPanel;
import com.ralnoro.workspace.WAdminResource;
import com.ralnoro.workspace.WsAbstractAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

public class DBMSNamesPropertiesPanel extends WAPanel {

	static Class panelClass;

	/**
	 * The class is resolved once through loadClass and cached in panelClass before the resource
	 * bundle is built from it.
	 */
	private static WAdminResource bundle = new WAdminResource(
	(panelClass == null) ? (panelClass = loadClass(
	"com.ralnoro.workspace.visuals.DBMSNamesPropertiesPanel"))
	: panelClass);

	protected Root m_oMetadata;
	protected JCheckBox m_ckbCase;
	protected JCheckBox m_ckbSpecChar;
	protected String Case = null;
	protected String SpecChar = null;
	protected boolean m_isSASTable;
	protected boolean m_Global;

	protected WsAbstractAction m_actCase;
	protected WsAbstractAction m_actSpecChar;

	public DBMSNamesPropertiesPanel() {
		this(null, false, false); // no item, not a SAS Table, not global
	}
	public DBMSNamesPropertiesPanel(Root item) {
		this(item, false, false); // an item, but not SAS Table, not global
	}
	public DBMSNamesPropertiesPanel(Root item, boolean isSASTable) {
		this(item, isSASTable, false); // an item, check if SAS Table, not global
	}
	/**
	 * initialize must run before layoutWidgets, because it creates the check boxes that the layout
	 * adds.
	 */
	public DBMSNamesPropertiesPanel(Root item, boolean isSASTable, boolean isGlobal) {

		m_oMetadata = item; // metadata object
		m_isSASTable = isSASTable;
		this.m_Global = isGlobal;

		// initialize components
		initialize();
		// layout widgets
		layoutWidgets();

		// set help topic
		setHelpTopic("DBMSNamesProperties_panel");
	}

	/**
	 * The special-characters rule wins: case unchecked with special checked first sets Case to
	 * "N", then overwrites it with "Y". Always returns true.
	 */
	public boolean validateData() {
		if(m_ckbCase.isSelected()) {
			Case = "Y";
		} else {
			Case = "N";
		}
		if(m_ckbSpecChar.isSelected()) {
			SpecChar = "Y";
			Case = "Y";
		} else {
			SpecChar = "N";
		}
		return true;
	}
	public boolean doDataExchange(boolean directionIsToStore)
	throws com.ralnoro.metadata.MdException
	{
		if (directionIsToStore)
			moveDataToStore();
		else {
			// SAS tables skip populateStore, so the flags may stay null, but the SAS branch of
			// moveDataToView never reads them.
			if (!m_isSASTable){
				populateStore();
			}

			// Listening is off so the programmatic setSelected calls in moveDataToView are not
			// counted as user changes.
			setListeningForChanges(false);
			moveDataToView();
			setListeningForChanges(true);
		}
		return true;
	}

	/**
	 * Returns early once populated, so repeated calls keep the in-memory flags instead of
	 * rereading metadata.
	 */
	public void populateStore() throws com.ralnoro.metadata.MdException {
		// if store is already populated, then return
		if (isStorePopulated()) {
			return;
		}

		// Populate data
		if (m_oMetadata != null) {
			// Attempt to get the properties from the metadata object, if not found, then
			// get the global setting
			Case = DBMSNamesPropertyHandler.getCasePropertyValue(m_oMetadata);
			if( "".equals(Case) ) {
				Case = DBMSNamesPropertyHandler.getGlobalCaseValue();
			}
			SpecChar = DBMSNamesPropertyHandler.getSpecCharPropertyValue(m_oMetadata);
			if( "".equals(SpecChar) ) {
				SpecChar = DBMSNamesPropertyHandler.getGlobalSpecCharValue();
			}
		} else {
			// No metadata object, just get the global DBMS object name settings
			Case = DBMSNamesPropertyHandler.getGlobalCaseValue();
			SpecChar = DBMSNamesPropertyHandler.getGlobalSpecCharValue();
		}

		// Mark store as populated
		setStorePopulated(true);
	}

	public void moveDataToView() {
		if(!m_isSASTable){
			// SpecChar must be non-null here, which populateStore ensures for non-SAS tables.
			boolean bSpecChar = SpecChar.equals("Y");
			m_ckbSpecChar.setSelected(bSpecChar);
			if( bSpecChar )  {
				m_ckbCase.setSelected(true);
				m_actCase.setEnabled(false);
			} else {
				// The special-characters box is already unchecked here, so setEditable re-enables
				// the case action as well.
				this.setEditable(true);
				m_ckbCase.setSelected(Case.equals("Y"));
			}
		} else {
			//case and Spec char not applicable to a SAS table
			m_ckbSpecChar.setSelected(false);
			m_ckbCase.setSelected(false);
			setEditable(false);
		}

	}

	public void moveDataToStore() throws com.ralnoro.metadata.MdException {

		// A SAS table always stores "N" for both flags, whatever the boxes show.
		if (m_isSASTable) {
			Case = "N";
			SpecChar = "N";
		} else {
			Case = (m_ckbCase.isSelected() ? "Y" : "N" );
			SpecChar = (m_ckbSpecChar.isSelected() ? "Y" : "N" );
		}

		// Data items are stored in the properties attached to a metadata object
		if (m_oMetadata != null) {
			DBMSNamesPropertyHandler.createDBMSNamesPropertySet(m_oMetadata, Case, SpecChar);
		}
		if(m_Global){
			setGlobal();
		}
		// Clears the changed flag only after the property set and any global values are written.
		setDataChanged(false);
	}
	/**
	 * Enabling restores the case action only while special characters is unchecked; disabling
	 * always turns off both actions.
	 */
	public void setEditable(boolean bEdit){
		super.setEditable(bEdit);
		m_actSpecChar.setEnabled(bEdit);
		if(bEdit) {
			if( !m_ckbSpecChar.isSelected() ) {
				m_actCase.setEnabled(bEdit);
			}
		} else {
			m_actCase.setEnabled(bEdit);
		}
	}
	/**
	 * Reads the check boxes directly rather than the Case and SpecChar fields.
	 */
	public void setGlobal() {
		if( m_ckbSpecChar.isSelected() ) {
			DBMSNamesPropertyHandler.setGlobalSpecCharValue("Y");
			DBMSNamesPropertyHandler.setGlobalCaseValue("Y");
		} else {
			DBMSNamesPropertyHandler.setGlobalSpecCharValue("N");
			if( m_ckbCase.isSelected() ) {
				DBMSNamesPropertyHandler.setGlobalCaseValue("Y");
			} else {
				DBMSNamesPropertyHandler.setGlobalCaseValue("N");
			}
		}
	}
	public void setSASTable(boolean bSASTable) {
		this.m_isSASTable = bSASTable;
	}

	/**
	 * Returns "N" before any populate or store has set the field.
	 */
	public String getCaseValue() {
		return (Case == null ? "N" : Case);
	}
	public String getSpecCharValue() {
		return (SpecChar == null ? "N" : SpecChar);
	}
	public void setPanelVisible(boolean bVisible) {
		m_ckbSpecChar.setVisible(bVisible);
		m_ckbCase.setVisible(bVisible);
	}
	public void setPanelClear(boolean bClear) {
		m_ckbSpecChar.setSelected(false);
		m_ckbCase.setSelected(false);
		// With both boxes cleared, nothing forces case on, so its action simply takes the enabled
		// state of the special-characters action.
		m_actCase.setEnabled(m_actSpecChar.isEnabled());
	}
	protected void initialize() {

		// create the actions
		createActions();

		// create the widgets using the actions
		m_ckbCase = new JCheckBox(m_actCase);
		m_ckbSpecChar = new JCheckBox(m_actSpecChar);

		// register the widgets for explicit data change validation
		listenForDataChangesTo(m_ckbCase);
		listenForDataChangesTo(m_ckbSpecChar);
	}

	protected void createActions() {
		m_actCase = createCaseAction();
		m_actSpecChar = createSpecCharAction();
	}

	protected WsAbstractAction createCaseAction() {
		return new cCaseAction(this);
	}

	/**
	 * Does nothing on click; the check box toggles its own selected state.
	 */
	protected static class cCaseAction extends WsAbstractAction {

		public cCaseAction(DBMSNamesPropertiesPanel panel) {
			super(bundle, "DBMSNamesProperties.Case", false);
		}

		public void actionPerformed(ActionEvent e){
			//don't do anything
		}
	}
	protected WsAbstractAction createSpecCharAction() {
		return new cSpecCharAction(this);
	}

	protected static class cSpecCharAction extends WsAbstractAction {

		public cSpecCharAction(DBMSNamesPropertiesPanel panel) {
			super(bundle, "DBMSNamesProperties.SpecChar", false);
			m_this = panel;
		}

		/**
		 * Unchecking special characters only re-enables the case action and leaves case checked.
		 */
		public void actionPerformed(ActionEvent e){
			// special characters imply case sensitivity
			if( m_this.m_ckbSpecChar.isSelected() ) {
				m_this.m_ckbCase.setSelected(true);
				m_this.m_actCase.setEnabled(false);
			} else {
				m_this.m_actCase.setEnabled(true);
			}
		}

		protected final DBMSNamesPropertiesPanel m_this;
	}

	protected void layoutWidgets() {

		setLayout(new GridBagLayout());

		// Checkboxes on panel
		this.add(m_ckbCase, new GridBagConstraints(0, 0, 2, 1,
		1.0, 0.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		new Insets(0, 0, 0, 0), 0, 0));

		// Row 1 has a 5-pixel top inset, and its weighty of 1.0 absorbs spare vertical space so
		// both boxes stay at the top.
		this.add(m_ckbSpecChar, new GridBagConstraints(0, 1, 2, 1,
		1.0, 1.0,
		GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
		new Insets(5, 0, 0, 0), 0, 0));
	}

	/**
	* Handles next button in wizards.
	*/
	public void onNext() {
		// Unlike doDataExchange, this runs populateStore even for SAS tables, and reports metadata
		// errors in a message instead of throwing them.
		try {
			// populate the store
			populateStore();
			// now show the values
			moveDataToView();
		} catch(MdException mdException) {
			// an error occurred, report it
			MessageUtil.displayMetadataExceptionMessage(mdException, "Accessing");
		}
	}

	public void setMetadataObject(Root item) {
		m_oMetadata = item;
	}
	/**
	 * Turns the checked ClassNotFoundException into an unchecked error, so the call can be used
	 * inside a static field initializer.
	 */
	static Class loadClass(String fqClassName) {
		try {
			return Class.forName(fqClassName);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	} // loadClass
}
