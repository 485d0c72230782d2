/*
 * Holds a main panel that can be assigned only once, plus an arbitrary user data object. When the
 * view is attached to a standard internal frame, setFrame sets the frame's buttons panel
 * visibility and gives it a fresh panel from createMainPanel before the superclass records the
 * frame; other frame types skip both steps.
 */
package com.ralnoro.workspace;

import javax.swing.JPanel;

/**
 * Base implementation for all OMA views across all of WA.
 */
public abstract class WsAbstractOMAView
extends WsOMAView
{
   private WAPanel m_pnlMain;
   private Object m_userData;

   public WsAbstractOMAView()
   {
   }

   public abstract WAPanel createMainPanel();

   public void setMainPanel(WAPanel pnl)
   {
      // Passing null leaves the field unset, so a later call can still assign a panel; only a
      // second non-null assignment throws.
      if (m_pnlMain != null)
      {
         throw new UnsupportedOperationException("Can not reset main panel.");
      }

      m_pnlMain = pnl;
   }

   public JPanel getMainPanel()
   {
      return m_pnlMain;
   }

   public void setUserData(Object userData)
   {
      m_userData = userData;
   }

   public Object getUserData()
   {
      return m_userData;
   }

   protected boolean shouldFrameButtonsPanelBeVisible()
   {
      return true;
   }

   public void setFrame(WAInternalFrame frame)
   {
      if (frame instanceof WAStandardInternalFrame)
      {
         WAStandardInternalFrame standardFrame = (WAStandardInternalFrame)frame;

         standardFrame.setButtonsPanelVisible(shouldFrameButtonsPanelBeVisible());
         standardFrame.setMainPanel(createMainPanel());
      }

      super.setFrame(frame);
   }
}
