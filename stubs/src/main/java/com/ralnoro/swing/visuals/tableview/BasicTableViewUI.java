// Stand-in for the maker's table view library: table UI of a TableView; keyboard moves go through the view's
// current cell (NavigationalAction), mouse handling is open to subclassing.
package com.ralnoro.swing.visuals.tableview;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTableUI;

public class BasicTableViewUI extends BasicTableUI
{
    protected TableView table;

    public static ComponentUI createUI(JComponent c) { return new BasicTableViewUI(); }

    public void installUI(JComponent c)
    {
        table = (TableView) c;
        super.installUI(c);
    }

    public void uninstallUI(JComponent c)
    {
        super.uninstallUI(c);
        table = null;
    }

    protected void installKeyboardActions()
    {
        super.installKeyboardActions();
        ActionMap map = table.getActionMap();
        int far = Short.MAX_VALUE;
        Object[][] moves = { { "selectNextColumn", 1, 0 }, { "selectPreviousColumn", -1, 0 }, { "selectNextRow", 0, 1 },
                             { "selectPreviousRow", 0, -1 }, { "selectFirstColumn", -far, 0 }, { "selectLastColumn", far, 0 },
                             { "selectFirstRow", 0, -far }, { "selectLastRow", 0, far } };
        for (Object[] m : moves)
        {
            int x = (Integer) m[1], y = (Integer) m[2];
            map.put(m[0], new NavigationalAction(x, y, false, false, false));
            map.put(m[0] + "Extend", new NavigationalAction(x, y, false, true, false));
        }
        map.put("selectNextColumnCell", new NavigationalAction(1, 0, true, false, true));
        map.put("selectPreviousColumnCell", new NavigationalAction(-1, 0, true, false, true));
        map.put("selectNextRowCell", new NavigationalAction(0, 1, true, false, true));
        map.put("selectPreviousRowCell", new NavigationalAction(0, -1, true, false, true));
        map.put("startEditing", new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                TableView t = (TableView) e.getSource();
                if (!t.isEditing() && t.getCurrentRow() >= 0 && t.getCurrentColumn() >= 0)
                    t.editCellAt(t.getCurrentRow(), t.getCurrentColumn());
                Component ed = t.getEditorComponent();
                if (ed != null)
                    ed.requestFocusInWindow();
            }
        });
    }

    /** Selection by mouse as in the basic table UI, open to subclassing. */
    public static class MouseInputHandler extends MouseInputDelegate
    {
        public MouseInputHandler(BasicTableViewUI ui)
        {
            super(((BasicTableUI) ui).new MouseInputHandler());
        }
    }
}
