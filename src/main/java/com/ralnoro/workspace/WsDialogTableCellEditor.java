package com.ralnoro.workspace;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * The default implementation of a dialog based table cell editor for the workspace table.
 * 
 * @see WsDialogTableCellEditorInterface
 */

public class WsDialogTableCellEditor extends WsDefaultCellEditor
{
   /**
    * The default constructor.
    */

   public WsDialogTableCellEditor()
   {
      super();

      // Create the editing component's control

      m_btn = WsUIUtilities.createBrowseButton();
      // Pressing the browse button opens the dialog.
      m_btn.addActionListener(new cShowDialogAction(this));

      cBackTabAction aBackTabAction = new cBackTabAction(this);

      // The action object is its own ActionMap key. The focused-state InputMap binds Shift+Tab to
      // it, so Shift+Tab on the button returns focus to the text field.
      m_btn.getActionMap()  .put(aBackTabAction, aBackTabAction);                  
      m_btn.getInputMap()   .put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_MASK), aBackTabAction);

      // Create the editing component

      m_txt = new WATextField();
      // The delegate records the edited cell in layout, and the dialog receives that cell when it
      // is shown.
      initialize(m_txt, new cDelegate(m_txt));

      cTabAction aTabAction = new cTabAction(this);

      m_txt.getActionMap()  .put(aTabAction, aTabAction);
      // Tab in the text field moves focus to the button instead of leaving the editor.
      m_txt.getInputMap()   .put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), aTabAction);

      m_pnl = new JPanel(new BorderLayout())
      {
         /**
          * Define requestFocus so that later calls to requestFocus() go the text field instead
          */

         public void requestFocus()
         {
            m_txt.requestFocus();
         }
      };

      m_pnl.add(m_txt, BorderLayout.CENTER);
      m_pnl.add(m_btn, BorderLayout.EAST);

      WsForwardInputMap.install(m_pnl, m_txt);
      // The panel holding the field and the button is the editor component, while getComponent
      // still returns the text field.
      m_cmpEditor = m_pnl;
   }

   /**
    * Method that returns the component used in the actual table cell editor control for
    * focus handling.
    *
    * @return the component used for the actual table cell editor.
    */

   public JComponent getComponent()
   {
      // Returns the text field rather than the panel, so focus handling targets the field.
      return m_txt;
   }

   /**
    * Associate a dialog with this component.
    *
    * @param dlg the dialog associated with this component.
    */

   public void setDialog(WsDialogTableCellEditorInterface dlg)
   {
      m_dlg = dlg;
   }

   /**
    * Get the dialog associated with this component.
    * 
    * @return the dialog associated with this component.
    */

   public WsDialogTableCellEditorInterface getDialog()
   {
      return m_dlg;
   }

   /**
    * Set the maximum number of characters that can be entered in the text field.
    *
    * @param nMaxCharacters the maximum number of characters that may be entered.
    */

   public void setMaxCharacters(int nMaxCharacters)
   {
     m_txt.setMaxCharacters(nMaxCharacters);
   }

   /** 
    * Returns the maximum characters allowed for entry.
    * <p>
    * This property can be set by the application to limit the number of characters that can be entered into the text field.
    * @return the maximum characters allowed for entry.
    */

   public int getMaxCharacters()
   {
     return m_txt.getMaxCharacters();
   }

   /**
    * Method to set whether to stop the editing when the dialog is closed.
    *
    * @param bStopEditingOnDialogClose <code>true</code> indicates that editing will be stopped when the dialog is closed.
    */

   public void setStopEditingOnDialogClose(boolean bStopEditingOnDialogClose)
   {
      // Defaults to false, so after the dialog closes the editor stays open and the text field
      // regains focus.
      m_bStopEditingOnDialogClose = bStopEditingOnDialogClose;
   }

   /**
    * Method to return whether the editing will stop when the dialog is closed.
    *
    * @return <code>true</code> indicates that editing is stopped when the dialog is closed.
    */

   public boolean isStopEditingOnDialogClose()
   {
      return m_bStopEditingOnDialogClose;
   }

   /**
    * The action that shows the dialog and puts its result into the text field.
    */

   protected static class cShowDialogAction extends AbstractAction
   {
      private final WsDialogTableCellEditor editor;

      protected cShowDialogAction(WsDialogTableCellEditor editor)
      {
         this.editor = editor;
      }

      public void actionPerformed(ActionEvent e)
      {
         // When no dialog is set, the click still goes on to stop editing or refocus.
         if (editor.m_dlg != null)
         {
            // The dialog gets the cell recorded by the delegate and the current text. A null
            // result leaves the text unchanged.
            String sText = editor.m_dlg.showDialog(editor.m_tbl, editor.m_iRow, editor.m_iColumn, editor.m_txt.getText());

            if (sText != null)
               editor.m_txt.setText(sText);
         }

         // Editing stops even when the dialog returned null or no dialog is set.
         if (editor.m_bStopEditingOnDialogClose)
         {
            editor.stopCellEditing();
         }
         else
         {
            // initiate focus after button clicking
            editor.m_txt.requestFocus();
         }
      }
   }

   /**
    * The action that handles the TAB event.
    */

   protected static class cTabAction extends AbstractAction
   {
      private final WsDialogTableCellEditor editor;

      protected cTabAction(WsDialogTableCellEditor editor)
      {
         this.editor = editor;
      }

      public void actionPerformed(ActionEvent e)
      {
         editor.m_btn.requestFocus();
      }
   }

   /**
    * The action that handles the BACK TAB event.
    */

   protected static class cBackTabAction extends AbstractAction
   {
      private final WsDialogTableCellEditor editor;

      protected cBackTabAction(WsDialogTableCellEditor editor)
      {
         this.editor = editor;
      }

      public void actionPerformed(ActionEvent e)
      {
         editor.m_txt.requestFocus();
      }
   }

   /**
    * The editor delegate that gives dialog editors modified behavior.
    */

   protected class cDelegate extends WsDefaultCellEditor.cTextFieldDelegate
   {
      public cDelegate(JTextField txt)
      {
         super(txt);
      }

      /**
       * Records the table cell being edited.
       */

      public void layout(JTable tbl, int row, int column)
      {
         // Overwritten on each layout call. Until the first call, the table is null and row and
         // column are 0.
         m_tbl     = tbl;
         m_iRow    = row;
         m_iColumn = column;
      }
   }

   /**
    * The table that the dialog is associated with.
    */

   protected JTable m_tbl;

   /**
    * The table cell row that this editor is for.
    */

   protected int m_iRow;  

   /**
    * The table cell column that this editor is for.
    */

   protected int m_iColumn;  
   /**
    * This component holds the actual editor and the other components (Panel and button).
    */

   protected JPanel m_pnl;

   /**
    * This button is added to the editor to invoke the dialog.
    */

   protected JButton m_btn;

   /**
    * The component that represents the the actual editor.
    */

   protected WATextField m_txt;

   /**
    * A reference to the dialog editor that is associated with this component.
    */

   protected WsDialogTableCellEditorInterface m_dlg;

   /**
    * Whether to stop editing when the dialog editor is closed.
    */

   protected boolean m_bStopEditingOnDialogClose;
}
