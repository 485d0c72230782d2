package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

/**
 *	This class is the base class for dialogs. It supports
 *	the custom display of buttons along with an ambient area
 *	for displaying application-specific information.
 */
public class WAStandardDialog extends javax.swing.JDialog implements ActionListener {
	public static final int OK = 1;
	public static final int CANCEL = 2;

	protected static final String DATA_CHANGED_PROPERTY = "DataChanged";

	public static final String EDITABLE_PROPERTY = "Editable";

	/** Property that determines whether the DataChanged prompt is displayed when appropriate or not */
	public static final String DataChangedPromptProperty = "PromptAboutDataChanged";

	// ResourceBundle instances
	private static WAdminResource m_bundle = new WAdminResource(WAStandardDialog.class);

	protected int				m_eReturnValue;
	protected boolean 			m_bDataChanged;
	protected boolean			m_bEditable = true;

	private boolean				m_bOKButtonVisible;
	private boolean				m_bCancelButtonVisible;
	private boolean				m_bApplyButtonVisible;
	private boolean				m_bHelpButtonVisible;

	protected JPanel 			m_pnlButtons;
	protected JButton			m_btnHelp;
	protected JButton 			m_btnOk;
	protected JButton			m_btnApply;
	protected JButton 			m_btnCancel;
	protected WAPanel 			m_pnlMain;
	protected cKeyHandler 		m_KeyHandler;
	protected PropertyChangeListener m_lsnrDataChanged;
	protected PropertyChangeListener m_lsnrPanelDataChanged;
	protected String			m_sHelpTopic;
	protected String			m_sHelpProduct;
	protected final String		m_sBrowse = "   (" + m_bundle.getString("Common.Browse.txt") + ")";

	//
	// Data changed listeners
	//

	protected class cDataChangedListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			// The new value must be a Boolean. setDataChanged boxes its boolean arguments, so this
			// holds for events it fires.
			boolean bDataChanged = ((Boolean)evt.getNewValue()).booleanValue();
			if (m_btnApply != null)
				m_btnApply.setEnabled(bDataChanged);
		}
	};

	protected class cPanelDataChangedListener implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent evt) {
			setDataChanged(((Boolean)evt.getNewValue()).booleanValue());
		}
	}

	//
	// Constructors
	//

	public WAStandardDialog (Dialog parent) {
		this(parent, "", false, null);
	}

	public WAStandardDialog (Dialog parent, boolean bModal) {
		this(parent, "", bModal, null);
	}

	public WAStandardDialog (Dialog parent, String sTitle) {
		this(parent, sTitle, false, null);
	}

	public WAStandardDialog (Dialog parent, String sTitle, boolean bModal) {
		this(parent, sTitle, bModal, null);
	}

	public WAStandardDialog (Dialog parent, String sTitle, boolean bModal,
		WAPanel pnlMain) {
			
		super(parent, sTitle, bModal);
		setResizable(false);
		setOKButtonVisible(true);
		setCancelButtonVisible(true);
		// m_bEditable starts true here, so modality alone decides Apply.
		setApplyButtonVisible(!bModal);	// make the apply button visible for modeless dialogs only
		setHelpButtonVisible(true);

		m_KeyHandler = createKeyListener();

		m_lsnrDataChanged = new cDataChangedListener();
		m_lsnrPanelDataChanged = new cPanelDataChangedListener();

		// Apply follows the dialog's own DataChanged events. Panel events reach it through
		// setDataChanged (see cPanelDataChangedListener).
		addPropertyChangeListener(DATA_CHANGED_PROPERTY, m_lsnrDataChanged);
			
		if (pnlMain != null)
			setMainPanel(pnlMain);

		Workspace.debugFocusOnDialog(this);
	}

	public WAStandardDialog (Frame parent) {
		this(parent, "", false, null);
	}

	public WAStandardDialog (Frame parent, boolean bModal) {
		this(parent, "", bModal, null);
	}

	public WAStandardDialog (Frame parent, String sTitle) {
		this(parent, sTitle, false, null);
	}

	public WAStandardDialog (Frame parent, String sTitle, boolean bModal) {
		this(parent, sTitle, bModal, null);
	}

	public WAStandardDialog (Frame parent, String sTitle, boolean bModal,
		WAPanel pnlMain) {
			
		super(parent, sTitle, bModal);
		setResizable(false);
		setOKButtonVisible(true);
		setCancelButtonVisible(true);
		setApplyButtonVisible(!bModal);	// make the apply button visible for modeless dialogs only
		setHelpButtonVisible(true);

		m_KeyHandler = createKeyListener();

		m_lsnrDataChanged = new cDataChangedListener();
		m_lsnrPanelDataChanged = new cPanelDataChangedListener();

		addPropertyChangeListener(DATA_CHANGED_PROPERTY, m_lsnrDataChanged);
			
		if (pnlMain != null)
			setMainPanel(pnlMain);

		Workspace.debugFocusOnDialog(this);
	}

	public void setModal(boolean bModal) {
		super.setModal(bModal);
		// Apply is offered only for an editable, modeless dialog, the same rule setEditable
		// applies.
		setApplyButtonVisible(isEditable() && !bModal);
		if (m_pnlButtons != null)
			updateButtonsPanel();
	}

	/**
	 * Returns the code for which button closed the dialog.
	 */
	public int getReturnValue() {
		return m_eReturnValue;
	}

	/**
	 * Adds a panel and its data to this dialog.
	 */
	public void setMainPanel(WAPanel pnlMain) {
		// Listener, key handler and border margin are undone on the old panel so it could be
		// reused without nested margins or stale listeners.
		if (m_pnlMain != null) {
			// Remove the old panel
			m_pnlMain.removePropertyChangeListener(DATA_CHANGED_PROPERTY,
				m_lsnrPanelDataChanged);

			removeKeyListeners(m_pnlMain, m_KeyHandler);
			getContentPane().remove(m_pnlMain);

			restoreMainPanelBorder();
		}

		m_pnlMain = pnlMain;

		if (m_pnlMain != null) {
			getContentPane().add(m_pnlMain, BorderLayout.CENTER);
			addKeyListeners(m_pnlMain, m_KeyHandler);

			m_pnlMain.addPropertyChangeListener(DATA_CHANGED_PROPERTY,
				m_lsnrPanelDataChanged);

			// Notify everyone that the panel's in/active
			m_pnlMain.setEditable(m_bEditable);

			createMainPanelBorder();
		}
	}

	/**
	 * @return the current main panel
	 */
	public WAPanel getMainPanel() {
		return m_pnlMain;
	}

	/**
	 * Sets whether user input is enabled or not.
	 */
	public void setEditable(boolean bEditable) {
		if (m_bEditable != bEditable) {
			boolean bOldEditable = m_bEditable;
			m_bEditable = bEditable;
	
			// Listeners are told before the title, buttons and panel are updated, so they still
			// see the old title and button set.
			firePropertyChange(EDITABLE_PROPERTY, new Boolean(bOldEditable), new Boolean(bEditable));

			//
			// Update the title bar if needed (append or remove the browse marker)
			//
			String sTitle = getTitle();
			// The marker includes its leading spaces and parentheses. Cutting at it drops the
			// marker and anything typed after it.
			int iBrowse = sTitle.indexOf(m_sBrowse);
			if (bEditable) {
				if (iBrowse != -1)	// remove the "append" irrespective of arg. sTitle's
									// content
					setTitle(sTitle.substring(0, iBrowse));
			} else {
				// Appends only when absent, so toggling browse mode repeatedly never stacks
				// markers.
				if (iBrowse == -1)
					setTitle(getTitle() + m_sBrowse);
			}

			// Hiding OK in browse mode makes Cancel the default button in updateButtonsPanel.
			setOKButtonVisible(bEditable);
			setApplyButtonVisible(bEditable && !isModal());
			if (m_pnlMain != null)
				m_pnlMain.setEditable(bEditable);
			// Before show() the buttons panel does not exist. Visibility flags are only stored
			// until layout.
			if (m_pnlButtons != null)
				updateButtonsPanel();
		}
	}

	/**
	 * Returns whether the WAStandardDialog's data is editable or not.
	 */
	public boolean isEditable() {
		return m_bEditable;
	}

	/**
	 * Sets a default help topic for this dialog.
	 */
	public void setHelpTopic(String sHelpTopic) {
		m_sHelpTopic = sHelpTopic;
	}

	/**
	 * Returns the dialog's help topic string or null if its not set.
	 */
	public String getHelpTopic() {
		String sHelpTopic = null;
		// A help topic set on the main panel overrides the dialog's default.
		if (m_pnlMain != null)
			sHelpTopic = m_pnlMain.getHelpTopic();
		if (sHelpTopic == null)
			sHelpTopic = m_sHelpTopic;

		return sHelpTopic;
	}

	/**
	 * Sets a default help product for this dialog.
	 */
	public void setHelpProduct(String sHelpProduct) {
		m_sHelpProduct = sHelpProduct;
	}

	/**
	 * Returns the dialog's help product
	 */
	public String getHelpProduct() {
		String sHelpProduct = null;
		if (m_pnlMain != null)
			sHelpProduct = m_pnlMain.getHelpProduct();
		if (sHelpProduct == null)
			sHelpProduct = m_sHelpProduct;

		return sHelpProduct;
	}

	/**
	 * Sets the dirty flag and updates the Apply button if the
	 * flag changed.
	 */
	public void setDataChanged(boolean bDataChanged) {
		// Fires only on a real transition, so Apply is toggled once per change and not once per
		// edit.
		if (m_bDataChanged != bDataChanged) {
			boolean bOldChanged = m_bDataChanged;
			m_bDataChanged = bDataChanged;
			firePropertyChange(DATA_CHANGED_PROPERTY, bOldChanged, bDataChanged);
		}
	}

	/**
	 * @return Returns <i>OK</i> button visibility.
	 */
	public boolean isOKButtonVisible() {
		return m_bOKButtonVisible;
	}

	/**
	 * Sets <i>OK</i> button visibility.
	 */
	public void setOKButtonVisible(boolean bOKButtonVisible) {
		m_bOKButtonVisible = bOKButtonVisible;
	}

	/**
	 * @return Returns <i>Cancel</i> button visibility.
	 */
	public boolean isCancelButtonVisible() {
		return m_bCancelButtonVisible;
	}

	/**
	 * Sets <i>Cancel</i> button visibility.
	 */
	public void setCancelButtonVisible(boolean bCancelButtonVisible) {
		m_bCancelButtonVisible = bCancelButtonVisible;
	}

	/**
	 * Returns <i>Apply</i> button visibility.
	 */
	public boolean isApplyButtonVisible() {
		return m_bApplyButtonVisible;
	}

	/**
	 * Sets <i>Apply</i> button visibility.
	 */
	public void setApplyButtonVisible(boolean bApplyButtonVisible) {
		m_bApplyButtonVisible = bApplyButtonVisible;
	}

	/**
	 * @return Returns <i>Help</i> button visibility.
	 */
	public boolean isHelpButtonVisible() {
		return m_bHelpButtonVisible;
	}

	/**
	 * Sets <i>Help</i> button visibility.
	 */
	public void setHelpButtonVisible(boolean bHelpButtonVisible) {
		m_bHelpButtonVisible = bHelpButtonVisible;
	}

	/**
	 * Returns the dirty flag.
	 */
	public boolean hasDataChanged() {
		return m_bDataChanged;
	}

    /**
     * Returns the default component the focus will be set to in this dialog. The
     * default component is taken from the main panel, else the default button,
     * else the buttons panel.
     *
     * @return the default component, or <b>this</b> if no default component found
     */
    public Component getDefaultFocusComponent() {
        Component comp = null;
        if (m_pnlMain != null)
            comp = CustomLayoutFocusTraversalPolicy.getDefaultFocusComponent(m_pnlMain);
        if (comp == null)
            comp = ((WARootPane) getRootPane()).getRealDefaultButton();
        if ((comp == null) && (m_pnlButtons != null))
            comp = CustomLayoutFocusTraversalPolicy.getDefaultFocusComponent(m_pnlButtons);
        if (comp != null)
            return comp;
        return this;
    }

	/**
	 * Builds, lays out, centers and displays the dialog, giving the focus
	 * to the default focus component.
	 */
	public void show() {
		// Order matters here. initialize creates the buttons that layoutWidgets places, and pack
		// sizes the dialog before center reads its size. onShow fills the view before it becomes
		// visible.
		initialize();
		layoutWidgets();
		pack();
		onShow();
		center();

        getDefaultFocusComponent().requestFocus();

		super.show();
	}

	protected void createMainPanelBorder() {
		// Adds a 7-pixel margin on every side, outside the panel's existing border.
		Border standardMargins = BorderFactory.createEmptyBorder(7, 7, 7, 7);
		Border oldBorder = m_pnlMain.getBorder();
		m_pnlMain.setBorder(BorderFactory.createCompoundBorder(standardMargins, oldBorder));
	}

	protected void restoreMainPanelBorder() {
		// The cast depends on createMainPanelBorder having wrapped this panel's border, so it must
		// only run on a panel that went through setMainPanel. Unwrapping gives back the panel's
		// own border without the 7-pixel margin.
		CompoundBorder cb = (CompoundBorder) m_pnlMain.getBorder();
		m_pnlMain.setBorder(cb.getInsideBorder());
	}

	/**
	 * Handler method for component events where the source
	 * of the event is a button.
	 *
	 * @param	e The ActionEvent that needs to be handled.
	 */
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// OK and Cancel close only when their handler returns true. A false return keeps the
		// dialog open.
		if		(source == m_btnOk) {
			if (onOK()) dispose();
		}
		else if (source == m_btnCancel) {
			if (onCancel()) dispose();
		}
		else if (source == m_btnApply)
			onApply();
		else if (source == m_btnHelp)
			onHelp();
	}

	//
	//	UI event handlers
	//

	/**
	 * Called before the dialog is displayed; moves the data into the view.
	 */
	protected void onShow() {
		doDataExchange(false);
	}


	/**
	 * Message handler for when the user presses the <i>OK</i>
	 * button (callback for active dialogs).
	 */
	protected boolean onOK() {
		//
		// Is the main panel ready to close?
		//
		if (m_pnlMain != null)
		{
			if (!m_pnlMain.canClose())
				return false;	// don't close quite yet
		}

		//
		// Validate the current data and store the panel(s) input, if any;
		// we can't continue otherwise
		//
		if (validateData() && doDataExchange(true))
		{
			m_eReturnValue = OK;

			//
			// Notify the main panel that the dialog was closed with OK
			//
			if (m_pnlMain != null)
				m_pnlMain.onParentOK();

			return true;	// close the dialog
		}
		else
		{
			return false;	// don't close quite yet
		}
	}


	/**
	 * Message handler for when the user presses the <i>Cancel</i>
	 * button (callback for active dialogs).
	 */
	protected boolean onCancel() {
		//
		// Is the main panel ready to close?
		//
		if (!isEditable()) {	// browse mode
			//
			// The main panel callback
			//
			if (m_pnlMain != null)
				m_pnlMain.onParentCancel();
			return true;	// close the dialog
		} else if (m_pnlMain != null) {
			if (!m_pnlMain.canClose())
				return false;	// don't close quite yet
		}

		//
		// Check the data changed flag
		//
		WorkspaceFile profile = Workspace.getWorkspace().getAppDefaultsFile();
		// The prompt is shown unless the user earlier turned it off. It defaults to true when the
		// property is absent.
		boolean bPrompt = profile.getPropertyBoolean(DataChangedPromptProperty, true);
		if (bPrompt && hasDataChanged()) {
			//
			// Ask the user if he/she wants to save the changes
			//
			JCheckBox cbOption = new JCheckBox(m_bundle.getString("Common.ContinueShowingPrompt.txt"), true);
			cbOption.setMnemonic(m_bundle.getString("Common.ContinueShowingPrompt.mnem").charAt(0));
			String sMessage = m_bundle.getString("Common.SaveChangesToData.txt");
			Object params[] = {sMessage, " ", cbOption};

			int eReply = JOptionPane.showConfirmDialog(Workspace.getWorkspace(),
				params, getTitle(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

			// Save the "PromptAboutDataChanged" option
			profile.setPropertyBoolean(DataChangedPromptProperty, cbOption.isSelected());
	
			switch (eReply)
			{
				case JOptionPane.YES_OPTION:
					// Yes goes through onOK, so failed validation or storing keeps the dialog
					// open. Success sets the return value to OK, not CANCEL.
					return onOK();
				case JOptionPane.NO_OPTION:
					// No discards the changes and falls through to a normal cancel.
					break;
				case JOptionPane.CANCEL_OPTION:
				case JOptionPane.CLOSED_OPTION:
					return false;
			}
		}

		m_eReturnValue = CANCEL;

		//
		// The main panel callback
		//
		if (m_pnlMain != null)
			m_pnlMain.onParentCancel();

		return true;	// close the dialog
	}

	/**
	 * Message handler for when the user presses the <i>Apply</i>
	 * button (callback for active dialogs).
	 */
	protected boolean onApply() {
		boolean bOK = false;
		
		//
		// Validate the current data
		//
		if (validateData())
		{
			//
			// Store the panel(s) input, if any
			//
			if (!doDataExchange(true))
				return false;
			// Clearing the flag fires DataChanged(false), which disables Apply again.
			setDataChanged(false);

			//
			// Notify the main panel that the dialog applied the changes
			//
			if (m_pnlMain != null)
				m_pnlMain.onParentApply();

			bOK = true;
		}

		return bOK;
	}

	/**
	 * Message handler for when the user presses the <i>Help</i>
	 * button (callback for active dialogs).
	 */
	protected void onHelp() {
		Workspace ws = Workspace.getWorkspace();
		ws.showHelp(getHelpProduct(), getHelpTopic(), this);
	}

	/**
	 * Validates the main panel's data.
	 */
	protected boolean validateData() {
		if (m_pnlMain != null) {
			return m_pnlMain.validateData();
		}
		return true;
	}

	/**
	 * Transfers the containing component's data between the model and the store.
	 * 
	 * @param bSaveAndValidate false to initialize, true to update the model
	 *
	 * @return true if populating succeeded
	 */
	protected boolean doDataExchange(boolean bSaveAndValidate) 
	{
		boolean bOK = true;

		if (m_pnlMain != null) { // Do the panel
			try
			{ 
				// Loading order: the store is populated first, then copied into the view.
				if (!bSaveAndValidate) 
				{
					// Store the model data
					m_pnlMain.populateStore();
					// Move the model data to the view
					m_pnlMain.moveDataToView();
				}
				else
				{		
					// Store the dialog data
					m_pnlMain.moveDataToStore();

				}
			}
			catch (MdException oMdException)
			{
				// An exception whose message is "Undisplayable" is not shown to the user, but the
				// exchange still reports failure.
				if (!oMdException.getMessage().equalsIgnoreCase("Undisplayable"))
					MessageUtil.displayMetadataExceptionMessage(oMdException, "Accessing");
				bOK = false;
			}
		}
		
		return bOK;
	}

	protected JRootPane createRootPane() {
		return new WARootPane();
	}

	//
	// Initialization and layout
	//

	protected void initialize() {
		// DO_NOTHING_ON_CLOSE routes the window's close box through onCancel, which may veto
		// closing.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (onCancel()) dispose();
			}
		});

		// Create the buttons
		m_pnlButtons = new JPanel();
		m_btnOk = new JButton(m_bundle.getString("Common.OK.txt"));
		m_btnCancel = new JButton(m_bundle.getString("Common.Cancel.txt"));
		m_btnApply = new JButton(m_bundle.getString("Common.Apply.txt"));
		m_btnHelp = new JButton(m_bundle.getString("Common.Help.txt"));

		m_btnOk.setName("OK");
		m_btnCancel.setName("Cancel");
		m_btnApply.setName("Apply");
		m_btnHelp.setName("Help");

		// Mnemonics take the first character of the resource text, so those strings must be
		// non-empty.
		m_btnApply.setMnemonic(m_bundle.getString("Common.Apply.mnem").charAt(0));
		m_btnHelp.setMnemonic(m_bundle.getString("Common.Help.mnem").charAt(0));

		m_btnOk.addActionListener(this);
		m_btnCancel.addActionListener(this);
		m_btnHelp.addActionListener(this);
		m_btnApply.addActionListener(this);

		// Disable the <Apply> button
		m_btnApply.setEnabled(false);
	}

	/**
	 * Lays out constituent widgets in the appropriate containers.
	 */
	protected void layoutWidgets() {
		// Buttons get 3 pixels above and 7 on the other sides.
		m_pnlButtons.setBorder(BorderFactory.createEmptyBorder(3, 7, 7, 7));
		
		Container contentPane = getContentPane();

		// Main panel
		if (m_pnlMain != null) {
			contentPane.add(m_pnlMain, BorderLayout.CENTER);
		}

		// Buttons bar
		updateButtonsPanel();
		contentPane.add(m_pnlButtons, BorderLayout.SOUTH);

		if (m_pnlMain != null) {
			// Index 0 is the first visible button in the order OK, Cancel, Apply, Help. At least
			// one button must be visible or this throws.
			m_pnlMain.setNextFocusableComponentOnLastFocusableComponent(
					m_pnlButtons.getComponent(0));
		}
	}
	
	/**
	 * The method moves all the buttons into internal m_pnlButtons according
	 * to the current flags values and adds cKeyHandler to each panel component.
	 */
	protected void updateButtonsPanel() {
		// The handler is removed from the old buttons before they are cleared and added back at
		// the end. This prevents a button from ending up with two copies of the handler.
		removeKeyListeners(m_pnlButtons, m_KeyHandler);
		m_pnlButtons.removeAll();
		
		// Buttons are always added in the order OK, Cancel, Apply, Help.
		m_pnlButtons.setLayout(new WsButtonsLayout());
	
		if (isOKButtonVisible())
		m_pnlButtons.add(m_btnOk);
		if (isCancelButtonVisible())
		m_pnlButtons.add(m_btnCancel);
		if (isApplyButtonVisible())
		m_pnlButtons.add(m_btnApply);
		if (isHelpButtonVisible())
		m_pnlButtons.add(m_btnHelp);
	
		// 'OK' button is always the default one if it's visible
		if (isOKButtonVisible())
			((WARootPane) getRootPane()).setRealDefaultButton(m_btnOk);
		else
			((WARootPane) getRootPane()).setRealDefaultButton(m_btnCancel);
	
		addKeyListeners(m_pnlButtons, m_KeyHandler);
	}


	public void dispose() {
		// The panel saves its settings before the reference is dropped. A second dispose skips
		// this, and getMainPanel returns null afterwards.
		if (m_pnlMain != null) {
			m_pnlMain.saveSettingsAndCleanUp();
			m_pnlMain = null;
		}
		super.dispose();

    	// Remove the UI input maps for dialogs
    	SwingUtilities.replaceUIInputMap(this.getRootPane(), 
    			JComponent.WHEN_IN_FOCUSED_WINDOW, null);
	}

	/** 
	 * Moves the dialog to the center of its parent, kept within the screen.
	 */
	protected void center() {
		Dimension dlgSize = getPreferredSize();
		Dimension parSize = getParent().getSize();
		Dimension screenSize = getToolkit().getScreenSize();

		Point loc = getParent().getLocation();
		// Centers on the parent. For example, a 400x300 dialog over an 800x600 parent at (100,50)
		// lands at x = 100 + 200 = 300 and y = 50 + 150 = 200.
		int x = loc.x + (parSize.width - dlgSize.width) / 2;
		int y = loc.y + (parSize.height - dlgSize.height) / 2;

		// Clamps to the screen. If the dialog is wider or taller than the screen, min() goes
		// negative and max() pins that edge at 0.
		x = Math.max(0, Math.min(x, screenSize.width - dlgSize.width));
		y = Math.max(0, Math.min(y, screenSize.height - dlgSize.height));

		setLocation(x, y);
	}

    //
    // Key-related classes and methods
    //

	public static class cKeyHandler extends java.awt.event.KeyAdapter {

		private final WAStandardDialog dialog;

		protected cKeyHandler(WAStandardDialog ownerDlg) {
			dialog = ownerDlg;
		}

		public void keyPressed(KeyEvent e) {
			int keyCode = e.getKeyCode();
			
			switch (keyCode) {
				// Escape takes the same path as Cancel and the close box, so it too can be vetoed.
				case KeyEvent.VK_ESCAPE:
					if (dialog.onCancel()) dialog.dispose();
					break;
			}
		}
	};

	/**
	 * This is called from the constructor, so an override runs before the subclass's own field
	 * initializers.
	 */
	protected WAStandardDialog.cKeyHandler createKeyListener() {
		return new WAStandardDialog.cKeyHandler(this);
	}

	protected void addKeyListeners(Container pnlParent, cKeyHandler oKeyHandler) {
		Component cmps[] = pnlParent.getComponents();
		int nCount = cmps.length;
		for (int i = 0; i < nCount; i++) {
			// Every Swing component is a Container, so this reaches all descendants and Escape
			// works from any focused child.
			cmps[i].addKeyListener(oKeyHandler);

			// If component is another panel, cycle on it
			if (cmps[i] instanceof Container)
				addKeyListeners((Container) cmps[i], oKeyHandler);
		}
	}

	protected void removeKeyListeners(Container pnlParent, cKeyHandler oKeyHandler) {
		Component cmps[] = pnlParent.getComponents();
		int nCount = cmps.length;
		for (int i = 0; i < nCount; i++) {
			cmps[i].removeKeyListener(oKeyHandler);

			// If component is another panel, cycle on it
			if (cmps[i] instanceof Container)
				removeKeyListeners((Container) cmps[i], oKeyHandler);
		}
	}
		
}
