package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JInternalFrame;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * <p>
 * Extension of the JInternalFrame class to provide workspace features.
 * </p>
 * <p>
 * WAInternalFrame implements WsWorkspaceComponent to provide Workspace-specific
 * functionality to internal frames running in the inner workspace.
 * WAInternalFrame reports frame activation events to the workspace and keeps
 * its size in the app defaults file.
 * </p>
 * <p>
 * When the useDefaultSize(boolean) method is called, it checks to see if a
 * frame size is available from the app defaults file; such a size is raised
 * to the minimum size constants. Otherwise the frame is packed if the caller
 * asks for it. After the call to useDefaultSize(boolean), the frame won't be
 * larger than the workspace's desktop.
 * </p>
 * <p>
 * The frame's size is stored in the app defaults file under the name set via
 * the setDefaultsName(String) method when the frame is disposed.
 * </p>
 * 
 * @see WsWorkspaceComponent
 * 
 */

public class WAInternalFrame extends JInternalFrame implements
		WsWorkspaceComponent {

	/**
	 * Name of the property fired when the editable state changes.
	 */
	public static final String EDITABLE_PROPERTY = "Editable";

	/**
	 * The minimum width of a frame size taken from or stored in the app
	 * defaults file.
	 */
	public static final int MIN_WIDTH = 150;

	/**
	 * The minimum height of a frame size taken from or stored in the app
	 * defaults file.
	 */
	public static final int MIN_HEIGHT = 150;

	protected WorkspaceFile m_appDefaults;

	protected WsOMAView m_view;

	protected String m_sDefaultsName;
	private WsView m_viewNew;

	protected boolean m_bDisablePack;

	protected boolean m_bEditable;

	protected WsAbstractAction m_actClose;

	public WAInternalFrame() {
		this("", false, false, false, false);
	}

	/**
	 * 
	 * @param title
	 */
	public WAInternalFrame(String title) {
		this(title, false, false, false, false);
	}

	/**
	 * 
	 * @param title
	 * @param resizable
	 */
	public WAInternalFrame(String title, boolean resizable) {
		this(title, resizable, false, false, false);
	}

	/**
	 * 
	 * @param title
	 * @param resizable
	 * @param closable
	 */
	public WAInternalFrame(String title, boolean resizable, boolean closable) {
		this(title, resizable, closable, false, false);
	}

	/**
	 * 
	 * @param title
	 * @param resizable
	 * @param closable
	 * @param maximizable
	 */
	public WAInternalFrame(String title, boolean resizable, boolean closable,
			boolean maximizable) {
		this(title, resizable, closable, maximizable, false);
	}

	/**
	 * 
	 * @param title
	 * @param resizable
	 * @param closable
	 * @param maximizable
	 * @param iconifiable
	 */
	public WAInternalFrame(String title, boolean resizable, boolean closable,
			boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
		// The workspace must already exist; the app defaults file is captured once and used again
		// in dispose().
		m_appDefaults = Workspace.getWorkspace().getAppDefaultsFile();
		m_sDefaultsName = null;
		m_bDisablePack = false;
		m_bEditable = true;
		m_view = null;
		addInternalFrameListener(new InternalFrameAdapter() {
			// Makes this frame the workspace's active component each time it is activated.
			public void internalFrameActivated(InternalFrameEvent e) {
				Workspace.getWorkspace().setActiveComponent(
						WAInternalFrame.this);
			}

			// When the last frame on the desktop closes, global focus is cleared so it is not left
			// on a component that is gone.
			public void internalFrameClosed(InternalFrameEvent e) {
				if (Workspace
						.getWorkspace()
						.getDesktopWindowHandle()
						.getAllFrames().length == 0) {
					KeyboardFocusManager.getCurrentKeyboardFocusManager()
							.clearGlobalFocusOwner();
				}
			}
		});
		// This is called from the constructor, so an override runs before the subclass's own field
		// initializers.
		m_actClose = createCloseAction();
	}

	/**
	 * 
	 * @param view
	 */
	public void setView(WsOMAView view) {
		m_view = view;
	}

	/**
	 * 
	 * @param viewNew
	 */
	public void setNewView(WsView viewNew) {
		m_viewNew = viewNew;
	}

	public WsOMAView getOMAView() {
		return m_view;
	}

	public WsView getNewView() {
		return m_viewNew;
	}

	/**
	 * 
	 * @param sDefaultsFile
	 */
	public void setDefaultsName(String sDefaultsFile) {
		m_sDefaultsName = sDefaultsFile;
	}

	public String getDefaultsName() {
		return m_sDefaultsName;
	}

	/**
	 * Sizes the frame from the app defaults file, or packs it if bPack is set,
	 * then limits it to the desktop.
	 * 
	 * @param bPack
	 */
	public void useDefaultSize(boolean bPack) {
		// -1 marks a missing entry; a stored size is used only when both width and height are
		// present.
		int cx = -1, cy = -1;
		if (m_sDefaultsName != null) {
			cx = m_appDefaults.getPropertyInt(new StringBuffer().append(
					m_sDefaultsName).append(".cx").toString(), -1);
			cy = m_appDefaults.getPropertyInt(new StringBuffer().append(
					m_sDefaultsName).append(".cy").toString(), -1);
		}
		if ((cx != -1) && (cy != -1)) {
			setSize(Math.max(cx, MIN_WIDTH), Math.max(cy, MIN_HEIGHT));
			// Later pack() calls become no-ops, so the stored or packed size is kept.
			m_bDisablePack = true;
		} else if (bPack) {
			pack();
			m_bDisablePack = true;
		}
		CustomDesktop desktop = Workspace.getWorkspace()
				.getDesktopWindowHandle();
		// Limits the frame to the desktop size less getCascadeXOffset(), which is applied to both
		// width and height. Example: desktop 800 wide, offset 20, frame 900 wide gives 780.
		setSize(Math.min(getWidth(), desktop.getWidth()
				- desktop.getCascadeXOffset()), Math.min(getHeight(), desktop
				.getHeight()
				- desktop.getCascadeXOffset()));
	}

	/**
	 * 
	 * @param bEnable
	 */
	public void setEditable(boolean bEnable) {
		// Fires EDITABLE_PROPERTY only on a real change, with the old and new values.
		if (m_bEditable != bEnable) {
			boolean b = m_bEditable;
			m_bEditable = bEnable;
			firePropertyChange(EDITABLE_PROPERTY, b, bEnable);
		}
	}

	public boolean isEditable() {
		return m_bEditable;
	}

	public void close() {
		// Listeners get "closed" before dispose() runs, while the frame is still usable.
		firePropertyChange("closed", Boolean.FALSE, Boolean.TRUE);
		dispose();
		return;
	}

	/**
	 * @param bResizable
	 */
	public void setResizable(boolean bResizable) {
		super.setResizable(bResizable);
		final Color facePaint = UIManager.getColor("control");
		Color lightPaint = UIManager.getColor("controlHighlight");
		Color lightLightPaint = UIManager.getColor("controlLtHighlight");
		Color darkPaint = UIManager.getColor("controlDkShadow");
		Color darkDarkPaint = UIManager.getColor("controlShadow");

		Border bevel1 = BorderFactory.createBevelBorder(
				BevelBorder.RAISED, lightPaint, lightLightPaint,
				darkPaint, darkDarkPaint);
		// Resizable frames get a 2-pixel line and an extra lowered bevel inside it; other frames
		// get a 1-pixel line and the raised bevel only.
		Border border = BorderFactory.createLineBorder(facePaint,
				(bResizable ? 2 : 1));
		CompoundBorder compound = null;
		if (bResizable) {
			Border bevel2 = BorderFactory.createBevelBorder(
					BevelBorder.LOWERED, lightLightPaint, lightPaint,
					darkPaint, darkDarkPaint);
			compound = BorderFactory.createCompoundBorder(BorderFactory
					.createCompoundBorder(bevel1, border), bevel2);
		} else {
			compound = BorderFactory.createCompoundBorder(bevel1, border);
		}
		setBorder(compound);
	}

	public void pack() {
		// Once useDefaultSize() has set a size, pack() does nothing.
		if (!m_bDisablePack) {
			super.pack();
		}
	}

	public void dispose() {
		if (Workspace.getWorkspace().getActiveComponent() == this) {
			Workspace.getWorkspace().setActiveComponent(null);
		}
		// The size is saved raised to MIN_WIDTH and MIN_HEIGHT, the same minimums useDefaultSize()
		// applies when reading it.
		if (m_sDefaultsName != null) {
			m_appDefaults.setPropertyInt(new StringBuffer().append(
					m_sDefaultsName).append(".cx").toString(),
					Math.max(getWidth(), MIN_WIDTH));
			m_appDefaults.setPropertyInt(new StringBuffer().append(
					m_sDefaultsName).append(".cy").toString(),
					Math.max(getHeight(), MIN_HEIGHT));
		}
		if (m_view != null) {
			m_view.dispose();
		}
		if (m_viewNew != null) {
			m_viewNew.dispose();
		}
		((ActionMap) UIManager.getLookAndFeelDefaults().get(
				"InternalFrame.actionMap")).remove("showSystemMenu");
		// The action map comes from the look-and-feel defaults, so this removal applies to more
		// than this frame.
		super.dispose();
	}

	/**
	 * 
	 * @param bComponentInFocus
	 */
	public void updateWorkspaceUIComponents(boolean bComponentInFocus) {
		// The close action is active only while this frame has focus.
		m_actClose.setActive(bComponentInFocus);
	}

	protected WsAbstractAction createCloseAction() {
		return new cCloseAction(this);
	}

	protected static class cCloseAction extends WsAbstractAction {

		private final WAInternalFrame frame;

		/**
		 * 
		 * @param frame
		 */
		public cCloseAction(WAInternalFrame frame) {
			this.frame = frame;
			setMenuSupportId("close");
		}

		public void actionPerformed(ActionEvent e) {
		}
	}
}
