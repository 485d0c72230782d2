/*
 * Provides a table-based property tab for editing a list of metadata rows, with New and Delete
 * buttons and optional Move Up and Move Down buttons. Construction builds the actions first, then
 * the table model from the Root data, the table with its listeners, and the button panel, and
 * finally lays them out. Data moves from Root to the store in populateStore, from the store to the
 * table in moveDataToView, and back in moveDataToStore. validateData runs before the move back: it
 * commits any open cell edit and copies the table's row order into the model. The listeners and
 * actions set the inherited data-changed flag and m_bOrderChanged, which decide whether anything
 * is written and whether the user is prompted about the new order.
 */
package com.ralnoro.workspace;

import com.ralnoro.metadata.MdException;
import com.ralnoro.metadata.Root;
import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class WsAbstractTablePropertyTab extends WAPropertyTab {
   /**
    * Read by createTableModel during construction. setMetadata only replaces this field and does
    * not rebuild the model already created from it.
    */
   protected Root m_oData;
   protected WsAbstractTableModel m_mdl;
   protected WsTable m_tbl;
   protected JScrollPane m_scr;
   protected JButton m_btnNew;
   protected JButton m_btnDelete;
   protected JButton m_btnMoveUp;
   protected JButton m_btnMoveDown;
   protected JPanel m_pnlButtons;
   protected WsAbstractAction m_actNew;
   protected WsAbstractAction m_actDelete;
   protected WsAbstractAction m_actMoveUp;
   protected WsAbstractAction m_actMoveDown;
   /**
    * Set by the move actions and by row drag and remap events, and cleared only after
    * moveDataToStore writes. validateData checks it together with isOriginalOrder to decide
    * whether to prompt.
    */
   protected boolean m_bOrderChanged;
   /**
    * createButtonsPanel reads this to decide whether the move buttons are added at all. The
    * constructor also uses it as the initial value of m_bWillPromptToSaveNewOrder.
    */
   protected boolean m_bReorderingComponentsVisible;
   protected boolean m_bWillPromptToSaveNewOrder;
   /**
    * Filled by the static initializer before any instance exists. Tooltips, the reorder prompt and
    * all four actions read their text from it.
    */
   private static WAdminResource bundle;

   public WsAbstractTablePropertyTab() {
      this(null);
   }

   public WsAbstractTablePropertyTab(Root root) {
      this(root, false);
   }

   /**
    * Both fields must be set before initialize. createTableModel receives m_oData, and
    * createButtonsPanel reads m_bReorderingComponentsVisible. Subclass overrides of the create
    * methods run here, before the subclass's own field initializers have run.
    */
   public WsAbstractTablePropertyTab(Root data, boolean reorderingComponentsVisible) {
      this.m_oData = data;
      this.m_bReorderingComponentsVisible = reorderingComponentsVisible;
      this.setWillPromptToSaveNewOrder(reorderingComponentsVisible);
      this.initialize();
      this.layoutWidgets();
      this.setHelpTopic("columns_tab");
   }

   protected void initialize() {
      // The actions must exist first, because createTable binds m_actDelete to a key and
      // createButtonsPanel wraps all four actions in buttons.
      this.createActions();
      this.m_mdl = this.createTableModel(this.m_oData);
      // The listener is attached before the table exists. It marks data as changed only while the
      // tab is listening for changes.
      this.m_mdl.addTableModelListener(this.createTableModelListener());
      this.createTable();
      this.createButtonsPanel();
   }

   protected abstract WsAbstractTableModel createTableModel(Root data);

   protected void createTable() {
      this.m_tbl = new WsTable(this.m_mdl);
      this.m_scr = new JScrollPane(this.m_tbl);
      this.m_scr.setPreferredSize(new Dimension(400, 300));
      // This is the default tooltip; setTableToolTip can replace it later.
      this.m_tbl.setToolTipText(bundle.getString("WsAbstractTablePropertyTab.Table.ToolTip.txt"));
      // Starts with the inherited undo manager. setWAUndoManager pushes any later replacement to
      // the table as well.
      this.m_tbl.setUndoManager(this.waum);
      this.m_tbl.setRowHeaderPopupMenuRequestListener(this.createRowHeaderPopupMenuRequestListener());
      this.m_tbl.setTablePopupMenuRequestListener(this.createTablePopupMenuRequestListener());
      this.m_tbl.setViewportPopupMenuRequestListener(this.createViewportPopupMenuRequestListener());
      this.m_tbl.getSelectionModel().addListSelectionListener(this.createTableSelectionListener());
      ((WsDefaultTableRowModel)this.m_tbl.getRowModel()).addRowModelListener(this.createTableRowModelListener());
      // bind the Delete key to the delete action
      this.m_tbl.getActionMap().put(this.m_actDelete, this.m_actDelete);
      // The action object is both the ActionMap key and the InputMap value, so the key press
      // resolves to the same action.
      this.m_tbl.getInputMap().put(KeyStroke.getKeyStroke(127, 0), this.m_actDelete);
   }

   protected void createButtonsPanel() {
      this.m_btnNew = WsUIUtilities.createTextButton(this.m_actNew);
      this.m_btnDelete = WsUIUtilities.createTextButton(this.m_actDelete);
      this.m_btnMoveUp = WsUIUtilities.createToolButton(this.m_actMoveUp);
      this.m_btnMoveDown = WsUIUtilities.createToolButton(this.m_actMoveDown);
      JPanel moveButtonsPanel = new JPanel(new WsButtonsLayout());
      JPanel editButtonsPanel = new JPanel(new WsButtonsLayout());
      moveButtonsPanel.add(this.m_btnMoveUp);
      moveButtonsPanel.add(this.m_btnMoveDown);
      editButtonsPanel.add(this.m_btnNew);
      editButtonsPanel.add(this.m_btnDelete);
      this.m_pnlButtons = new JPanel(new BorderLayout(10, 0));
      // When reordering is hidden, the move buttons are left out of the panel, but the move
      // actions still exist and updateActions still enables them.
      if (this.m_bReorderingComponentsVisible) {
         this.m_pnlButtons.add(moveButtonsPanel, "West");
      }

      // The edit buttons always sit on the east side, whether or not the move panel is present.
      this.m_pnlButtons.add(editButtonsPanel, "East");
   }

   protected void layoutWidgets() {
      // The vertical gap of 5 separates the scrolling table from the button row below it.
      this.setLayout(new BorderLayout(0, 5));
      this.add(this.m_scr, "Center");
      this.add(this.m_pnlButtons, "South");
   }

   public void setMetadata(Root data) {
      this.m_oData = data;
   }

   public Root getMetadata() {
      return this.m_oData;
   }

   public void setWillPromptToSaveNewOrder(boolean willPrompt) {
      this.m_bWillPromptToSaveNewOrder = willPrompt;
   }

   public boolean willPromptToSaveNewOrder() {
      return this.m_bWillPromptToSaveNewOrder;
   }

   public void setTableToolTip(String toolTip) {
      this.m_tbl.setToolTipText(toolTip);
   }

   public void setNewToolTip(String toolTip) {
      // "ShortDescription" is the Swing Action key that buttons and menu items built from this
      // action show as their tooltip.
      this.m_actNew.putValue("ShortDescription", toolTip);
   }

   public void setDeleteToolTip(String toolTip) {
      this.m_actDelete.putValue("ShortDescription", toolTip);
   }

   public void setMoveUpToolTip(String toolTip) {
      this.m_actMoveUp.putValue("ShortDescription", toolTip);
   }

   public void setMoveDownToolTip(String toolTip) {
      this.m_actMoveDown.putValue("ShortDescription", toolTip);
   }

   public boolean validateData() {
      // If the open cell edit cannot be committed, the method returns false and the table stays in
      // edit mode.
      if (!this.m_tbl.stopCellEditing()) {
         return false;
      } else if (!this.m_bWillPromptToSaveNewOrder) {
         // When no prompt is wanted, the displayed row order is always copied into the model.
         WsDefaultTableRowModel rowModel = (WsDefaultTableRowModel)this.m_tbl.getRowModel();
         this.m_mdl.setRowMappings(rowModel.getRowMappings());
         return true;
      } else {
         // The prompt appears only if the user reordered rows and the table is not back at its
         // original order.
         if (this.m_bOrderChanged && !this.m_tbl.isOriginalOrder()) {
            // 0 saves the new order, 1 keeps going without saving it, anything else cancels
            switch (MessageUtil.displayMessage(bundle.getString("WsAbstractTablePropertyTab.SaveOrderMessage.txt"), bundle.getString("WsAbstractTablePropertyTab.SaveOrderTitle.txt"), 2, 1)) {
               // A result of -1 is handled the same way as cancel.
               case -1:
                  return false;
               case 0:
                  // Leaves the switch and falls through to copying the row mappings below.
                  break;
               case 1:
                  // Returns true without calling setRowMappings, so the model keeps its existing
                  // order and the new order is not saved.
                  return true;
               case 2:
                  return false;
               default:
                  return false;
            }
         }

         // Reached when the order is unchanged, the table is back at its original order, or the
         // user chose to save.
         WsDefaultTableRowModel rowModel = (WsDefaultTableRowModel)this.m_tbl.getRowModel();
         this.m_mdl.setRowMappings(rowModel.getRowMappings());
         return true;
      }
   }

   public void setStorePopulated(boolean populated) {
      super.setStorePopulated(populated);
      // Only the unpopulated state is passed to the model, which makes the model refill its store
      // later. Setting the flag to true relies on populateStore having already filled the model.
      if (!populated) {
         this.m_mdl.setStorePopulated(populated);
      }

   }

   public void populateStore() throws MdException {
      // The store is filled at most once, until setStorePopulated(false) clears the flag.
      if (!this.isStorePopulated()) {
         this.m_mdl.populateStore();
         this.setStorePopulated(true);
      }
   }

   public void moveDataToView() throws MdException {
      // Listening is turned off so the model events from reloading do not mark the tab as changed
      // through cTableModelListener.
      this.setListeningForChanges(false);
      this.m_mdl.moveDataToModel();
      // The first cell is selected only when there is at least one row, so an empty table is never
      // asked to select cell (0, 0).
      if (this.m_mdl.getRowCount() > 0) {
         this.m_tbl.selectCell(0, 0);
      }

      this.setListeningForChanges(true);
   }

   public void moveDataToStore() throws MdException {
      // Nothing is written unless the data changed. After a write, the row mappings are reset to
      // null and both flags are cleared, so the next validateData will not prompt.
      if (this.hasDataChanged()) {
         this.m_mdl.moveDataToStore();
         this.m_mdl.setRowMappings(null);
         this.setDataChanged(false);
         this.m_bOrderChanged = false;
      }
   }

   public boolean doDataExchange(boolean toView) throws MdException {
      // The store is populated (once) before the view is filled. The method always returns true,
      // and failures surface as MdException.
      if (toView) {
         this.populateStore();
         this.moveDataToView();
      } else {
         this.moveDataToStore();
      }

      return true;
   }

   public void updateWorkspaceUIComponents(boolean active) {
      super.updateWorkspaceUIComponents(active);
      // Only New and Delete follow the workspace's active state. The move actions are left alone
      // here.
      this.m_actNew.setActive(active);
      this.m_actDelete.setActive(active);
   }

   public void setEditable(boolean editable) {
      super.setEditable(editable);
      // Editability turns editing, drag reordering and sorting on or off together. updateActions
      // then recomputes which actions are enabled.
      this.m_tbl.setEditable(editable);
      this.m_tbl.setRowsReorderable(editable);
      this.m_tbl.setSortingEnabled(editable);
      this.updateActions();
   }

   public void saveSettingsAndCleanUp() {
   }

   public void setWAUndoManager(WAUndoManager manager) {
      super.setWAUndoManager(manager);
      this.m_tbl.setUndoManager(manager);
   }

   protected void doNew() {
      this.m_tbl.undoableInsertNewRowAfterLastSelectedRow();
   }

   protected void doDelete() {
      this.m_tbl.undoableDeleteSelectedRows();
   }

   protected ListSelectionListener createTableSelectionListener() {
      return new cTableSelectionListener();
   }

   protected WsTableRowModelListener createTableRowModelListener() {
      return new cTableRowModelListener();
   }

   protected TableModelListener createTableModelListener() {
      return new cTableModelListener();
   }

   protected WsPopupMenuRequestListener createRowHeaderPopupMenuRequestListener() {
      return new cRowHeaderPopupMenuRequestListener();
   }

   protected WsPopupMenuRequestListener createTablePopupMenuRequestListener() {
      return new cTablePopupMenuRequestListener();
   }

   protected WsPopupMenuRequestListener createViewportPopupMenuRequestListener() {
      return new cTablePopupMenuRequestListener();
   }

   protected void createActions() {
      this.m_actNew = this.createNewAction();
      this.m_actDelete = this.createDeleteAction();
      this.m_actMoveUp = this.createMoveUpAction();
      this.m_actMoveDown = this.createMoveDownAction();
   }

   protected void updateActions() {
      // Rows are taken from the selected cells, so a row counts as selected if any of its cells is
      // selected.
      int[] selectedRows = this.m_tbl.getSelectedRowsFromSelectedCells();
      boolean editable = this.isEditable();
      boolean hasSelection = selectedRows.length > 0;
      boolean canMoveUp = hasSelection;
      boolean canMoveDown = hasSelection;
      int lastRow = this.m_tbl.getRowCount() - 1;

      // Example: with 5 rows (lastRow is 4) and rows {0, 2} selected, canMoveUp becomes false
      // because row 0 is selected, and canMoveDown stays true. With nothing selected, Delete and
      // both move actions are disabled, and New depends only on editability.
      for(int i = 0; i < selectedRows.length; ++i) {
         if (selectedRows[i] == 0) {
            canMoveUp = false;
         }

         if (selectedRows[i] == lastRow) {
            canMoveDown = false;
         }
      }

      this.m_actNew.setEnabled(editable);
      this.m_actDelete.setEnabled(editable && hasSelection);
      this.m_actMoveUp.setEnabled(editable && canMoveUp);
      this.m_actMoveDown.setEnabled(editable && canMoveDown);
   }

   protected WsAbstractAction createNewAction() {
      return new cNewAction(this);
   }

   protected WsAbstractAction createDeleteAction() {
      return new cDeleteAction(this);
   }

   protected WsAbstractAction createMoveUpAction() {
      return new cMoveUpAction(this);
   }

   protected WsAbstractAction createMoveDownAction() {
      return new cMoveDownAction(this);
   }

   static {
      // Runs once when the class loads. The resource keys used by the constructors and actions
      // below are looked up in this bundle.
      bundle = new WAdminResource(WsAbstractTablePropertyTab.class);
   }

   /**
    * Static nested class that takes its tab as an explicit owner. It moves the selected rows one
    * step down and marks both the data and the order as changed.
    */
   protected static class cMoveDownAction extends WsAbstractAction {
      private final WsAbstractTablePropertyTab owner;

      public cMoveDownAction(WsAbstractTablePropertyTab tab) {
         super(WsAbstractTablePropertyTab.bundle, "WsAbstractTablePropertyTab.MoveDown", true);
         this.owner = tab;
      }

      public void actionPerformed(ActionEvent event) {
         // An offset of +1 moves the rows down; cMoveUpAction passes -1 to move them up.
         this.owner.m_tbl.undoableMoveSelectedRows(1);
         this.owner.setDataChanged(true);
         this.owner.m_bOrderChanged = true;
      }
   }

   protected static class cMoveUpAction extends WsAbstractAction {
      private final WsAbstractTablePropertyTab owner;

      public cMoveUpAction(WsAbstractTablePropertyTab tab) {
         super(WsAbstractTablePropertyTab.bundle, "WsAbstractTablePropertyTab.MoveUp", true);
         this.owner = tab;
      }

      public void actionPerformed(ActionEvent event) {
         this.owner.m_tbl.undoableMoveSelectedRows(-1);
         this.owner.setDataChanged(true);
         this.owner.m_bOrderChanged = true;
      }
   }

   protected static class cDeleteAction extends WsAbstractAction {
      private final WsAbstractTablePropertyTab owner;

      public cDeleteAction(WsAbstractTablePropertyTab tab) {
         super(WsAbstractTablePropertyTab.bundle, "WsAbstractTablePropertyTab.Delete", true);
         this.owner = tab;
         this.setMenuSupportId("delete");
      }

      public void actionPerformed(ActionEvent event) {
         this.owner.doDelete();
      }
   }

   protected static class cNewAction extends WsAbstractAction {
      private final WsAbstractTablePropertyTab owner;

      public cNewAction(WsAbstractTablePropertyTab tab) {
         super(WsAbstractTablePropertyTab.bundle, "WsAbstractTablePropertyTab.New", true);
         this.owner = tab;
         this.setMenuSupportId("new");
      }

      public void actionPerformed(ActionEvent event) {
         this.owner.doNew();
      }
   }

   /**
    * Dragging rows and remapping rows both count as order changes. Hiding or showing rows leaves
    * both flags untouched.
    */
   protected class cTableRowModelListener implements WsTableRowModelListener {
      public void rowDragged(TableRowModelEvent event) {
         WsAbstractTablePropertyTab.this.setDataChanged(true);
         WsAbstractTablePropertyTab.this.m_bOrderChanged = true;
      }

      public void rowsHidden(WsTableRowModelEvent event) {
      }

      public void rowsShown(WsTableRowModelEvent event) {
      }

      public void rowsRemapped(ChangeEvent event) {
         WsAbstractTablePropertyTab.this.setDataChanged(true);
         WsAbstractTablePropertyTab.this.m_bOrderChanged = true;
      }
   }

   public class cRowHeaderPopupMenuRequestListener implements WsPopupMenuRequestListener {
      public void popupMenuRequested(MouseEvent event) {
         // Builds on the table's own row-header menu and then adds New and Delete after it.
         JPopupMenu menu = WsAbstractTablePropertyTab.this.m_tbl.createRowHeaderPopupMenu();
         WsUIUtilities.addSpaceIconToPopupMenu(menu);
         // A separator is added only when the table's menu already has entries, so the menu never
         // starts with a separator.
         if (menu.getComponentCount() != 0) {
            menu.addSeparator();
         }

         menu.add(new JMenuItem(WsAbstractTablePropertyTab.this.m_actNew));
         menu.add(new JMenuItem(WsAbstractTablePropertyTab.this.m_actDelete));
         // The menu opens at the mouse position on the component that received the click.
         menu.show((Component)event.getSource(), event.getX(), event.getY());
      }
   }

   protected class cTableSelectionListener implements ListSelectionListener {
      public void valueChanged(ListSelectionEvent event) {
         // Any selection change recomputes which actions are enabled.
         WsAbstractTablePropertyTab.this.updateActions();
      }
   }

   protected class cTableModelListener implements TableModelListener {
      public void tableChanged(TableModelEvent event) {
         // Edits change the flag only while listening is on; listening is off during
         // moveDataToView.
         if (WsAbstractTablePropertyTab.this.isListeningForChanges()) {
            WsAbstractTablePropertyTab.this.setDataChanged(true);
         }

      }
   }

   /**
    * Serves both the table body and the viewport area around it. Each request builds a new menu
    * whose items share the tab's actions, so their enabled state matches the buttons.
    */
   public class cTablePopupMenuRequestListener implements WsPopupMenuRequestListener {
      public void popupMenuRequested(MouseEvent event) {
         JPopupMenu menu = new JPopupMenu();
         menu.add(new JMenuItem(WsAbstractTablePropertyTab.this.m_actNew));
         menu.add(new JMenuItem(WsAbstractTablePropertyTab.this.m_actDelete));
         menu.show((Component)event.getSource(), event.getX(), event.getY());
      }
   }
}
