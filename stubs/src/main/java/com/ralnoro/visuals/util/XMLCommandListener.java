// Stand-in for the maker's XML visuals library: receives the command of a chosen menu item or tool
package com.ralnoro.visuals.util;

import java.awt.event.ActionEvent;

public interface XMLCommandListener
{
    /** command: the item's command attribute (or its id). */
    void commandPerformed(String command, ActionEvent event);
}
