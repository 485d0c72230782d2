/*
 * Static helpers for building Swing parts: buttons made from actions, and labels, check boxes and
 * radio buttons whose text, mnemonic and tool tip come from resource keys, plus titled borders,
 * drag autoscroll and popup menu upkeep. Fixed strings and icons come from one shared bundle,
 * created when the class loads. Popup cleanup runs in three steps: preparePopupMenuForCleanUp adds
 * a listener; when the popup hides, the listener queues a runnable on the event thread; the
 * runnable calls removeActionsFromPopupMenu, which recurses into submenus.
 */
package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * This is a collection of utility functions useful for UI creation.
 */
public class WsUIUtilities {
        
    /**
     * Cached class object, filled by the bundle initializer below on first use.
     */
    static Class wsUIUtilitiesClass;
    
    /**
     * The conditional resolves the class through loadClass only while the cached field is null and
     * stores it there, so the bundle is tied to this class's resources.
     */
    private static WAdminResource bundle = new WAdminResource(wsUIUtilitiesClass == null ? (wsUIUtilitiesClass = loadClass("com.ralnoro.workspace.WsUIUtilities")) : wsUIUtilitiesClass);

    /**
     * Pixel distance from an edge of the visible area within which a drag makes the pane scroll.
     */
    private static final int AUTOSCROLL_MOUSE_DISTANCE = 10;
    
    /**
     * Private to prevent someone from creating a WsUIUtilities.
     */
    private WsUIUtilities() {
    }
    
    /**
     * Scrolls the enclosing scroll pane by one unit when the drag location
     * comes close to an edge of the visible area.
     */
    public static void autoscrollForDragEvent(DropTargetDragEvent e) {        
        // Nothing happens unless the drop target sits directly in a viewport that sits in a scroll
        // pane.
        Container viewport = e.getDropTargetContext().getComponent().getParent();
        if (viewport instanceof JViewport) {
            Container scrollPane = viewport.getParent();
            if (scrollPane instanceof JScrollPane) {
                Point point = e.getLocation();
                JScrollPane pane = (JScrollPane)scrollPane;
                JScrollBar horizontal = pane.getHorizontalScrollBar();
                JScrollBar vertical = pane.getVerticalScrollBar();
                if (vertical != null) {
                    int value = vertical.getValue();
                    // The scroll value is the top of the visible area in the component's
                    // coordinates. For example, with value 100 a drag at y 105 is below 110, so
                    // the pane scrolls up one unit.
                    if (point.y < (value + AUTOSCROLL_MOUSE_DISTANCE)) {
                        vertical.setValue(value - vertical.getUnitIncrement(-1));
                    }
                    // The lower threshold is value plus viewport height minus the distance. With
                    // value 100 and height 200 it is 290, so a drag at y 295 scrolls down one
                    // unit.
                    if (point.y > (value + viewport.getBounds().height - AUTOSCROLL_MOUSE_DISTANCE)) {
                        vertical.setValue(value + vertical.getUnitIncrement(1));
                    }
                }
                if (horizontal != null) {
                    int value = horizontal.getValue();
                    if (point.x < (value + AUTOSCROLL_MOUSE_DISTANCE)) {
                        horizontal.setValue(value - horizontal.getUnitIncrement(-1));
                    }
                    if (point.x > (value + viewport.getBounds().width - AUTOSCROLL_MOUSE_DISTANCE)) {
                        horizontal.setValue(value + horizontal.getUnitIncrement(1));
                    }
                }
            }
        }
                
    }
    
    /**
     * Helper function that fits a scroll pane to its contents by adding room
     * for both scroll bars to its preferred size.
     */
    public static void adjustScrollPanePreferredSize(JScrollPane sp) {
        // The start is the current preferred size, so each call adds the scroll bar room on top of
        // what the previous call set.
        Dimension pref = sp.getPreferredSize();
        pref.width += sp.getVerticalScrollBar().getPreferredSize().width;
        pref.height += sp.getHorizontalScrollBar().getPreferredSize().height;
        sp.setPreferredSize(pref);
    }

    /**
     * Creates a text button.
     */
    public static JButton createTextButton(WsAbstractAction a) {
        JButton b = new JButton(a);
        // The icon is cleared so the button shows only the action's text. A "MnemonicIndex" value
        // of -1 or none leaves the default underline position.
        b.setIcon(null);
        Integer mnemonicIndex = (Integer) a.getValue("MnemonicIndex");
        if (mnemonicIndex != null && mnemonicIndex.intValue() != -1) {
            b.setDisplayedMnemonicIndex(mnemonicIndex.intValue());
        }
        return b;    
    }
    
    /**
     * Creates a tool button.
     */
    public static JButton createToolButton(WsAbstractAction a) {
        JButton b = new JButton(a);
        // With the text removed, the margin is squared up: left copies top and right copies
        // bottom. For example, a margin of 2, 14, 2, 14 becomes 2, 2, 2, 2.
        b.setText(null);
        Insets i = b.getMargin();
        i.left = i.top;
        i.right = i.bottom;
        b.setMargin(i);
        return b;
    }
    
    /**
     * Creates a text button.  Uses the flat button.
     */
    public static JButton createFlatTextButton(WsAbstractAction a) {
        // Works like createTextButton, but builds a WsFlatButton.
        JButton b = new WsFlatButton(a);
        b.setIcon(null);
        Integer mnemonicIndex = (Integer) a.getValue("MnemonicIndex");
        if (mnemonicIndex != null && mnemonicIndex.intValue() != -1) {
            b.setDisplayedMnemonicIndex(mnemonicIndex.intValue());
        }
        return b;
    }
    
    /**
     * Creates a tool button.  Uses the flat button.
     */
    public static JButton createFlatToolButton(WsAbstractAction a) {
        // Works like createToolButton, but builds a WsFlatButton.
        JButton b = new WsFlatButton(a);
        b.setText(null);
        Insets i = b.getMargin();
        i.left = i.top;
        i.right = i.bottom;
        b.setMargin(i);
        return b;
    }
    
    public static JButton createBrowseButton() {
        // The height is copied from a fresh text field's preferred height so the button matches a
        // field placed beside it. Only the width comes from the button's own text and margin.
        JButton b = new JButton(bundle.getString("WsUIUtilities.Browse.txt"));
        b.setMargin(new Insets(2, 2, 8, 2));
        Dimension d = b.getPreferredSize();
        d.height = new JTextField().getPreferredSize().height;
        b.setPreferredSize(d);
        return b;
    }
    
    public static JLabel createLabelForComponent(JComponent c, WAdminResource res, String key) {
        // The text comes from key + ".txt" and the mnemonic is the first character of key +
        // ".mnem". An empty mnemonic string makes charAt(0) throw.
        JLabel l = new JLabel(res.getString(key + ".txt"));
        l.setDisplayedMnemonic(res.getString(key + ".mnem").charAt(0));
        l.setLabelFor(c);
        return l;
    }
    
    public static JLabel createLabelAndToolTipForComponent(JComponent c, WAdminResource res, String key) {
        // The tool tip goes on the labelled component, not on the label.
        c.setToolTipText(res.getString(key + ".ToolTip.txt"));
        return createLabelForComponent(c, res, key);
    }
    
    public static JCheckBox createCheckBox(WAdminResource res, String key) {
        // Check boxes and radio buttons read their tool tip from the ".tip" suffix, unlike the
        // ".ToolTip.txt" key used for labels.
        JCheckBox chkBox = new JCheckBox(res.getString(key + ".txt"));
        chkBox.setMnemonic(res.getString(key + ".mnem").charAt(0));
        chkBox.setToolTipText(res.getString(key + ".tip"));
        return chkBox;
    }
    
    public static JRadioButton createRadioButton(WAdminResource res, String key) {
        JRadioButton radio = new JRadioButton(res.getString(key + ".txt"));
        radio.setMnemonic(res.getString(key + ".mnem").charAt(0));
        radio.setToolTipText(res.getString(key + ".tip"));
        return radio;
    }
    
    public static TitledBorder createTitledBorder(String title) {
        // Two spaces on each side keep the border line off the title. The capacity equals the
        // final length exactly.
        StringBuffer s = new StringBuffer(title.length() + 4);
        s.append("  ");
        s.append(title);
        s.append("  ");
        return BorderFactory.createTitledBorder(s.toString());
    }
    
    /**
     * For any JMenuItems in the popup that do not have icons, it
     * gives them the icons as "space" icons.  This keeps the icons
     * on the left hand side of the menu to be aligned.
     */
    public static void addSpaceIconToPopupMenu(JPopupMenu popup) {
        // Only menu items are handled; separators and other components are skipped. Items that
        // already have an icon keep it.
        ImageIcon empty = bundle.getImageIcon("Common.EmptyIcon.image");
        int componentCount = popup.getComponentCount();
        for (int i = 0; i < componentCount; ++i) {
            Component comp = popup.getComponent(i);
            if (comp instanceof JMenuItem) {
                JMenuItem menu = (JMenuItem) comp;
                if (menu.getIcon() == null) {
                    menu.setIcon(empty);
                }
                if (menu instanceof JMenu) {
                    // Go one level down.
                    addSpaceIconToPopupMenu(((JMenu) menu).getPopupMenu());
                }
            }
        }
    }

    /**
     * Removes the actions from the popup's menu items once the popup is hidden.
     */
    public static void preparePopupMenuForCleanUp(JPopupMenu popup) {
         // Each call adds another listener, so preparing the same popup twice queues the cleanup
         // twice.
         popup.addPopupMenuListener(new cPopupMenuListener());
    }
    
    /**
     * Clears the actions of all menu items in the popup, including
     * the items of its submenus.
     */
    public static void removeActionsFromPopupMenu(JPopupMenu popup) {
        int componentCount = popup.getComponentCount();
        for (int i = 0; i < componentCount; ++i) {
            Component component = popup.getComponent(i);
            if (component instanceof JMenuItem) {
                JMenuItem item = (JMenuItem) component;
                // Clearing the action drops the item's reference to it.
                item.setAction(null);
                
                if (item instanceof JMenu) {
                    // Go one level down.
                    removeActionsFromPopupMenu(((JMenu)item).getPopupMenu());
                }
            }
        }
    }

    /**
     * Holds the popup until the event thread runs the cleanup.
     */
    protected static class cCleanPopupRunnable implements Runnable {
        protected JPopupMenu m_menuPopup;
        public cCleanPopupRunnable(JPopupMenu popup) {
            m_menuPopup = popup;
        }
        public void run() {
            removeActionsFromPopupMenu(m_menuPopup);
        }
    }
    
    protected static class cPopupMenuListener implements PopupMenuListener {
        public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
        }
        public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
            // invokeLater puts the cleanup after the current event has been handled, so the
            // actions are not removed while the hide is still being processed.
            SwingUtilities.invokeLater(new cCleanPopupRunnable((JPopupMenu) event.getSource()));
        }
        public void popupMenuCanceled(PopupMenuEvent event) {
        }
    }

    /**
     * Turns the checked exception into an error, so this method can be called from a static field
     * initializer.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
