/*
 * Ties a view to a single internal frame and carries arbitrary user data. setFrame registers the
 * view with the frame and fills in the title, icon, main panel, buttons-panel visibility and a
 * defaults name taken from the concrete class. Subclasses provide these values through the
 * abstract hooks.
 */
package com.ralnoro.workspace;

import javax.swing.Icon;

public abstract class WsAbstractView implements WsView {
   private Object m_userData;
   private WAStandardInternalFrame m_frm;

   public void setUserData(Object userData) {
      this.m_userData = userData;
   }

   public Object getUserData() {
      return this.m_userData;
   }

   public void setFrame(WAStandardInternalFrame frame) {
      // A second call throws, even when it passes the same frame. After dispose clears the frame,
      // a new frame can be set.
      if (this.m_frm != null) {
         throw new UnsupportedOperationException("Can not change a view's frame once it has been set");
      } else {
         this.m_frm = frame;
         this.m_frm.setNewView(this);
         this.m_frm.setTitle(this.getFrameTitle());
         this.m_frm.setFrameIcon(this.getFrameIcon());
         this.m_frm.setMainPanel(this.createMainPanel());
         this.m_frm.setButtonsPanelVisible(this.shouldFrameButtonsPanelBeVisible());
         this.m_frm.setDefaultsName(this.getClass().getName());
         this.m_frm.useDefaultSize(true);
      }
   }

   public WAStandardInternalFrame getFrame() {
      return this.m_frm;
   }

   public void dispose() {
      this.m_frm.setNewView(null);
      this.m_frm = null;
   }

   protected abstract WAPanel createMainPanel();

   protected abstract String getFrameTitle();

   protected abstract Icon getFrameIcon();

   /**
    * By default the frame's buttons panel is shown; subclasses can override this to hide it.
    */
   protected boolean shouldFrameButtonsPanelBeVisible() {
      return true;
   }
}
