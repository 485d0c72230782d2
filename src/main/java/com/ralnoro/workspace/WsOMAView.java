package com.ralnoro.workspace;

import com.ralnoro.metadata.MdEvent;
import com.ralnoro.metadata.MdObjectListener;
import com.ralnoro.metadata.OMAView;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * View of a metadata object shown in an internal frame.
 *
 */
public class WsOMAView extends OMAView {
	private static WAdminResource bundle = new WAdminResource(WsOMAView.wsOMAViewClass == null
			? wsOMAViewClass = loadClass("com.ralnoro.workspace.WsOMAView") : WsOMAView.wsOMAViewClass);

	/**
	 * internal frame of the view.
	 */
	protected WAInternalFrame m_frame;

	/**
	 * listener to handle changes in metadata.
	 */
	protected MdObjectListener m_lsnrMetadata;

	/**
	 * @return the internal frame for this view.
	 */
	public WAInternalFrame getFrame() {
		return m_frame;
	}

	/**
	 * Sets the internal frame for this view. A view is always associated with
	 * one internal frame.
	 */
	public void setFrame(WAInternalFrame frame) {
		// The frame can be set only once. A second call throws, even with the same frame.
		if (m_frame != null) {
			throw new UnsupportedOperationException(
				"Can not change a view's frame once it has been set");
		}

		// The view joins the metadata's view list before the frame is attached.
		if (m_metadata != null)
			m_metadata.getViewList().add(this);

		m_frame = frame;
		m_frame.setView(this);
		
		if (m_metadata != null) {
			// The listener is created after m_frame is set, because the listener updates m_frame.
			m_lsnrMetadata = createMetadataListener();
			m_metadata.addMdObjectListener(m_lsnrMetadata);
		}
		
		/** set non-default properties of WAInternalFrame
		 see WAInternalFrame.setDefaultsName(String) */
		m_frame.setDefaultsName(getClass().getName());
		m_frame.useDefaultSize(true);
		
		// getFrameTitle and getFrameIcon dereference m_metadata, so it must be non-null here.
		m_frame.setTitle(getFrameTitle());
		m_frame.setFrameIcon(getFrameIcon());
	}

	/**
	 * Updates the title.
	 */
	public void updateFrameTitle() {
		m_frame.setTitle(getFrameTitle());
	}

	/**
	 * Disposes the view: stops listening to the metadata, removes this view
	 * from the metadata's view list and detaches it from its frame.
	 */
	public void dispose() {
		// Undoes setFrame in reverse. Precondition: a frame has been set, or the calls on m_frame
		// below throw.
		if (m_metadata != null) {
			m_metadata.removeMdObjectListener(m_lsnrMetadata);
			m_lsnrMetadata = null;
			m_metadata.getViewList().remove(this);
			m_metadata = null;
		}

		m_frame.setView(null);
		m_frame = null;
	}

	protected String getFrameTitle() {
		return bundle.messageString("Common.Properties.fmt", m_metadata.getName());
	}

	protected Icon getFrameIcon() {
		Workspace.getWorkspace();
		ImageIcon icon = WAdminResource.getTypeIcon(m_metadata);
		return WAdminResource.getCMTypeIcon(m_metadata, icon, false);
	}


	/**
	 * This method allows the derived classes to set a different listener.
	 */
	protected MdObjectListener createMetadataListener() {
		return new cMetadataListener();
	}


	protected class cMetadataListener implements MdObjectListener {

		/**
		 * Any metadata modification refreshes both the icon and the title.
		 */
		public void MdObjectModified(MdEvent ev) {
			m_frame.setFrameIcon(getFrameIcon());
			m_frame.setTitle(getFrameTitle());
		}
	}
   static Class loadClass(String className) {
   	try { return Class.forName(className);}
   	catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
   }

   private static Class wsOMAViewClass; 
}
