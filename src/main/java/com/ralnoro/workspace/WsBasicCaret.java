/*
 * Text caret that selects all of a component's text when it gains focus other than by a mouse
 * press on it. A click still places the caret normally. setAutoSelect(false) turns off the
 * select-all behavior.
 */
package com.ralnoro.workspace;

import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;

import javax.swing.plaf.UIResource;
import javax.swing.text.DefaultCaret;

public class WsBasicCaret extends DefaultCaret implements UIResource {
   /**
    * Set on a mouse press only when the component did not already have focus. The next focusGained
    * consumes it and resets it.
    */
   protected boolean m_bFocusViaMouse;
   protected boolean m_bAutoSelect = true;

   public boolean isAutoSelect() {
      return this.m_bAutoSelect;
   }

   public void setAutoSelect(boolean autoSelect) {
      this.m_bAutoSelect = autoSelect;
   }

   public void focusGained(FocusEvent event) {
      if (this.getComponent().isEnabled()) {
         // select all text unless focus came from a mouse click
         if (this.m_bAutoSelect) {
            if (!this.m_bFocusViaMouse) {
               this.getComponent().selectAll();
            } else {
               this.m_bFocusViaMouse = false;
            }
         }

         // The caret and the selection are shown whenever an enabled component gains focus,
         // whether or not auto-select applies.
         this.setVisible(true);
         this.setSelectionVisible(true);
      }
   }

   public void mousePressed(MouseEvent event) {
      // The flag is recorded before super.mousePressed, which may request focus, so it is already
      // in place when focusGained reads it.
      this.m_bFocusViaMouse = !this.getComponent().hasFocus();
      super.mousePressed(event);
   }
}
