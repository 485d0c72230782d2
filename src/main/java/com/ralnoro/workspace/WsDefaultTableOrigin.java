package com.ralnoro.workspace;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Renders the origin cell of the workspace table.
 *
 * <p>The origin cell is the component that represents the intersection between the
 * column headers and the row headers.</p>
 */

public class WsDefaultTableOrigin extends JLabel
{
   /**
    * Caches the Class object for the bundle below. It is filled on first use through loadClass.
    */
   static Class workspaceOriginClass;

   /**
    * The resource bundle for the workspace navigation.
    */

   private static WAdminResource bundle = new WAdminResource(workspaceOriginClass == null ? (workspaceOriginClass = loadClass("com.ralnoro.workspace.WsDefaultTableOrigin")) : workspaceOriginClass);

   /**
    * The workspace table that this origin is associated with.
    */

   protected WsTable m_tbl;
   protected boolean m_bSelectAllEnabled;
   protected boolean m_bSortOriginalEnabled;

   /**
    * The mouse listener that restores the original row order or selects all rows
    * when the origin is clicked.
    */

   protected MouseListener m_lsnrMouse;

   /**
    * The default constructor.
    */

   public WsDefaultTableOrigin()
   {
      // No table is attached here. A table must be set with setTable before the origin gets
      // clicks, because the mouse listener reads getTable() and calls it directly.
      this(null);
   }

   /**
    * The constructor that accepts the table that this item is for.
    * 
    * @param aTable the workspace table that the origin is associated with.
    */

   public WsDefaultTableOrigin(WsTable aTable)
   {
      // Fires a "table" property change only when aTable is not null, since the field starts as
      // null.
      setTable(aTable);

      initializeLocalVars();
   }

   /**
    * Method to initialize the local variables and state of this label.
    */

   protected void initializeLocalVars()
   {
      // Takes the border from the look and feel so the origin matches the table header cells.
      setBorder(UIManager.getBorder("TableHeader.cellBorder"));
      setHorizontalAlignment(JLabel.CENTER);

      setText(bundle.getString("WsDefaultTableHeader.Origin.txt"));
      // With these defaults a click restores the original order. Select all runs only when sort
      // original is off or the table cannot sort.
      setSelectAllEnabled(false);
      setSortOriginalEnabled(true);

      // Must run before installListeners, which adds the listener created here. uninstallListeners
      // removes that same instance.
      createListeners();
      installListeners();
   }

   /**
    * Method to set whether the user can select all rows. 
    * 
    * @param bSelectAllEnabled <CODE>true</CODE> to enabled the select all action on mouse released.
    */

   public void setSelectAllEnabled(boolean bSelectAllEnabled)
   {
      m_bSelectAllEnabled = bSelectAllEnabled;
   }

   /**
    * Method to check if the select all action is enabled.
    * <p>The selectAllEnabled property is <CODE>false</CODE> by default.</p>
    * 
    * @return <CODE>true</CODE> if the user can select all rows by the origin header.
    */

   public boolean isSelectAllEnabled()
   {
      return m_bSelectAllEnabled;
   }

   /**
    * Method to set whether the user can sort a table by its original order in the table model. 
    *
    * @param bSortOriginalEnabled <CODE>true</CODE> to enabled the sort original action on mouse released.
    */

   public void setSortOriginalEnabled(boolean bSortOriginalEnabled)
   {
      m_bSortOriginalEnabled = bSortOriginalEnabled;
   }

   /**
    * Method to check if the sort original action is enabled.
    * <p>The sortOriginalEnabled property is <CODE>true</CODE> by default.</p>
    *
    * @return <CODE>true</CODE> if the user can sort by the original model order by the origin
    * header.
    */

   public boolean isSortOriginalEnabled()
   {
      return m_bSortOriginalEnabled;
   }

   /**
    * Reset the table this origin is associated with.
    *
    * @param aTable the new table that the origin is for.
    */

   public void setTable(WsTable aTable)
   {
      // Setting the same table again changes nothing and fires no event.
      if (m_tbl != aTable)
      {
         WsTable aOldTable = m_tbl;

         m_tbl = aTable;
         firePropertyChange("table", aOldTable, m_tbl);
      }
   }

   /**
    * Method to return the table this origin is for.
    *
    * @return the table this origin is associated with.
    */

   public WsTable getTable()
   {
      return m_tbl;
   }

   /**
    * Method to create the listeners for this origin.
    */

   protected void createListeners()
   {
      m_lsnrMouse = createMouseListener();
   }

   /**
    * Method to install the listeners for this origin.
    */

   protected void installListeners()
   {
      addMouseListener(m_lsnrMouse);
   }

   /**
    * Method to remove the listeners for this origin.
    */

   protected void uninstallListeners()
   {
      removeMouseListener(m_lsnrMouse);
   }

   /**
    * Method that returns the mouse listener to use for this origin.
    *
    * @return the mouse listener for this origin.
    */

   protected MouseListener createMouseListener()
   {
      return new cMouseListener(this);
   }

   /**
    * The mouse listener that sorts the table back to its original order or selects all rows.
    */

   protected static class cMouseListener extends MouseAdapter
   {
      private final WsDefaultTableOrigin origin;
  
      protected cMouseListener(WsDefaultTableOrigin origin)
      {
         this.origin = origin;
      }

      protected boolean shouldIgnore(MouseEvent event)
      {
         // Events are ignored while either the origin or its table is disabled. The table must be
         // non-null here.
         return !origin.isEnabled() || !origin.getTable().isEnabled();
      }

      public void mouseReleased(MouseEvent event)
      {
         if (!shouldIgnore(event) && SwingUtilities.isLeftMouseButton(event))
         {
            // Restoring the order takes precedence, and select all sits in the else branch, so one
            // click never does both.
            if (origin.isSortOriginalEnabled() && origin.getTable().isSortingEnabled())
            {
               // The row model's sort treats null for both columns and directions as a reset to
               // the original order.
               origin.getTable().sort(null, null);
            }
            else if (origin.isSelectAllEnabled())
            {
            	origin.getTable().selectAll();
            }
         }
      }
   };

   /**
    * Loads the class with the given name.
    */

   static Class loadClass(String aClassName)
   {
      try
      {
         return Class.forName(aClassName);
      }
      catch(ClassNotFoundException e)
      {
         // Turns the checked exception into an Error so the call can sit in a static field
         // initializer.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
