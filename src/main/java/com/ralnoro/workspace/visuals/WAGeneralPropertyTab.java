package com.ralnoro.workspace.visuals;

import com.ralnoro.metadata.CMetadata;
import com.ralnoro.metadata.MdException;
import com.ralnoro.workspace.WAPropertyTab;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.text.JTextComponent;

/**
 * <p>Title: WAGeneralPropertyTab</p>
 * <p>Description: Provides general information needed to a property sheet
 * for metadata.</p>
 * 
 */

public class WAGeneralPropertyTab
		extends WAPropertyTab
{
	WAGeneralPanel m_pnlGeneral;
	/**
	 * Constructor takes a metadata object whose title and type will be
	 * used.
	 */
	public WAGeneralPropertyTab(CMetadata data)
	{
		// A null type makes the panel derive the type from the metadata object.
		this(data, null);
	}

	/**
	 * Constructor takes a metadata object whose title will be used. The type
	 * of the metadata object will be derived from the object itself. If a
	 * metadata object has no type like certain entity types, the type must be
	 * supplied separately.
	 */
	public WAGeneralPropertyTab(CMetadata data,
		String type)
	{
		m_pnlGeneral = new WAGeneralPanel(data, type);
		// The panel must exist before initialize, which registers for its data changes and copies
		// its help settings.
		initialize();
		layoutWidgets();
	}

	public WAGeneralPropertyTab(CMetadata data,
                            String    type,
                            boolean   hideCheckoutCheck,
                            boolean   hideLastUpdatedDate,
                            boolean   hideVersionTag,
                            boolean   hideCreatedDate)
  {
    // The hide flags are passed to the panel unchanged, in the same order.
    m_pnlGeneral = new WAGeneralPanel(data, type,
                                   hideCheckoutCheck, hideLastUpdatedDate,
                                   hideVersionTag, hideCreatedDate);
    initialize();
    layoutWidgets();
  }

	/**
	 * Returns the JTextComponent that is used to edit the Name.
	 */
	public JTextComponent getNameComponent()
	{
		return m_pnlGeneral.getNameComponent();
	}

	/**
	 * Returns the JTextComponent that is used to edit the Description.
	 */
	public JTextComponent getDescriptionComponent()
	{
		return m_pnlGeneral.getDescriptionComponent();
	}

	/**
	 * Determines if the store is populated.
	 */
	public boolean isStorePopulated()
	{
		return m_pnlGeneral.isStorePopulated();
	}

	/**
	 * Sets whether the store has been populated. This is done by processes
	 * that wish to control the population of the store.
	 */
	public void setStorePopulated(boolean store)
	{
		m_pnlGeneral.setStorePopulated(store);
	}

	/**
	 * Called to tell the view to populate the store. This allows the view to
	 * lazily populate the store when it's not already populated.
	 */
	public void populateStore() throws MdException
	{
		m_pnlGeneral.populateStore();
	}

	/**
	 * Called to tell the view populate its GUI elements with the data from
	 * the store.
	 */
	public void moveDataToView() throws MdException
	{
		m_pnlGeneral.moveDataToView();
	}

	/**
	 * Validates the widgets on this tab
	 *
	 * @return true if the data on this tab is valid.
	 */
	public boolean validateData()
	{
		return m_pnlGeneral.validateData();
	}

	/**
	 * Called to tell the view to move any changes made in the view into the
	 * metadata store.
	 */
	public void moveDataToStore() throws MdException
	{
		m_pnlGeneral.moveDataToStore();
		// The changed flag is cleared only after the store update succeeds. If moveDataToStore
		// throws, the tab stays marked as changed.
		setDataChanged(false);
	}

	/**
	 * Call this function to mark whether the data should be editable by the
	 * user.
	 */
	public void setEditable(boolean tf)
	{
		m_pnlGeneral.setEditable(tf);
	}

	public void updateWorkspaceUIComponents(boolean tf)
	{
		m_pnlGeneral.updateWorkspaceUIComponents(tf);
	}

	/**
	 * Call this function to allow the view to save it's current settings to
	 * Prefs and perform any other cleanup necessary before going away.
	 */
	public void saveSettingsAndCleanUp()
	{
		m_pnlGeneral.saveSettingsAndCleanUp();
	}

	// ///////////////////////////////////////////////////////////////////////
	//
	// PROTECTED methods
	//
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Performs simple initialization tasks for fields and ui components. Call
	 * only from within constructors.
	 */
	protected void initialize()
	{
		super.listenForDataChangesTo(m_pnlGeneral);
		// The panel shares this tab's undo manager, so its edits are undone through the tab.
		m_pnlGeneral.setWAUndoManager(getWAUndoManager());
		setHelpTopic(m_pnlGeneral.getHelpTopic());
		setHelpProduct(m_pnlGeneral.getHelpProduct());
	}

	/**
	 * Places the general panel in the center of this tab.
	 */
	protected void layoutWidgets()
	{
		setLayout(new BorderLayout());
		add(m_pnlGeneral, BorderLayout.CENTER);
		m_pnlGeneral.setPreferredSize(new Dimension(350, 400));
	}

}
