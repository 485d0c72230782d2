package com.ralnoro.workspace;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

/**
 * Name : DNDShortcut
 * Purpose : Implementation of the Transferable interface, so objects can be passed around during
 *           drag and drop ops.
 *
 */

 public class DNDShortcut implements Transferable
 {

  // String for name
  //
  String strName = null;

  // DataFlavors...
  //
  public static DataFlavor dndShortcutDataFlavor =
     new DataFlavor(DNDShortcut.class, "DNDShortcut");

  /**
   * This flavor order is what getTransferDataFlavors reports.
   */
  public static DataFlavor[] supportedFlavors = 
   {
       dndShortcutDataFlavor,
       DataFlavor.stringFlavor
   };

  public DNDShortcut (String strText)
  {
   strName = strText;
  }


  public String getName()
  {
    return strName;
  }


  /*--- Transferable stuff ---*/

  public Object getTransferData (DataFlavor flavor)
  {
   // The object flavor returns this shortcut itself; the string flavor returns its name.
   if (flavor.equals (dndShortcutDataFlavor))
    return this;
   else if (flavor.equals(DataFlavor.stringFlavor))
    return new String(strName);
   else
    return null;
  }


  public DataFlavor[] getTransferDataFlavors()
  {
   // A copy is returned so callers cannot change the shared static array.
   return (DataFlavor[]) supportedFlavors.clone();
  }


  public boolean isDataFlavorSupported (DataFlavor flavor)
  {
    if (flavor.equals(dndShortcutDataFlavor) ||
       flavor.equals(DataFlavor.stringFlavor))
     return true;
    else
     return false;
  }

 }
