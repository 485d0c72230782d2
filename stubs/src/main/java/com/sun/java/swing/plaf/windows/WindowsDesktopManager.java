// Stand-in for the Windows-only JDK class com.sun.java.swing.plaf.windows.WindowsDesktopManager: the default desktop manager.
package com.sun.java.swing.plaf.windows;

public class WindowsDesktopManager extends javax.swing.DefaultDesktopManager {
}
