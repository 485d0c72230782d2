// Stand-in for the Windows-only JDK class com.sun.java.swing.plaf.windows.WindowsTreeUI: the basic tree UI.
package com.sun.java.swing.plaf.windows;

public class WindowsTreeUI extends javax.swing.plaf.basic.BasicTreeUI {
}
