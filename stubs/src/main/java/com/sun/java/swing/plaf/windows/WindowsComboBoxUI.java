// Stand-in for the Windows-only JDK class com.sun.java.swing.plaf.windows.WindowsComboBoxUI: the basic combo box UI.
package com.sun.java.swing.plaf.windows;

public class WindowsComboBoxUI extends javax.swing.plaf.basic.BasicComboBoxUI {
}
