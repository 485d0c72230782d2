package com.ralnoro.workspace;

import java.awt.Component;

/**
 * The splittable tabbed pane of the editor frame: a WASplitableTabbedPane whose tabs can also be
 * selected and removed by their component, whether in the main group or split out.
 */
public class WsSplittableTabbedPane2 extends WASplitableTabbedPane
{
   public WsSplittableTabbedPane2(int nFlags, boolean bClosable)
   {
      super(nFlags, bClosable);
   }

   /** Selects the tab showing cmpTab; a split-out or unknown component changes nothing. */
   public void setSelectedTab(Component cmpTab)
   {
      if (m_pnlTabs.indexOfComponent(cmpTab) >= 0)
         m_pnlTabs.setSelectedComponent(cmpTab);
   }

   /** Removes the tab showing cmp; any other component is removed from the panel as usual. */
   public void remove(Component cmp)
   {
      if (m_pnlTabs != null && m_pnlTabs.indexOfComponent(cmp) >= 0)
      {
         m_pnlTabs.remove(cmp);
         updateSplitButtons();
         return;
      }
      for (int nIndex = 0; m_vFrames != null && nIndex < m_vFrames.size(); nIndex++)
      {
         cSplitOutPane pnl = (cSplitOutPane)m_vFrames.get(nIndex);
         if (pnl.getContents() == cmp)
         {
            removeSplitOutPanel(pnl);
            return;
         }
      }
      super.remove(cmp);
   }
}
