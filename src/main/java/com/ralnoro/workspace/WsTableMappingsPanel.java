/*
 * Draws one arrow per mapping between a source table on its left and a target table on its right,
 * and lets the user create mappings by dragging selected rows from one table onto the other.
 * Mappings live in a mappings list model; each added mapping gets a cMappingLine in a parallel
 * lines model, whose geometry comes from both tables' row positions and is recomputed when rows
 * move, scroll, are inserted, deleted, hidden or shown, or the panel resizes. A selection model
 * tracks selected mappings, and with auto-select on, mapping selection and table row selection are
 * kept in step through a guard flag that stops the two listeners feeding each other. During a drag
 * the panel draws XOR rubber band lines while the table being dropped on adds provisional
 * mappings, which are committed after the drop.
 */
package com.ralnoro.workspace;

import com.ralnoro.swing.visuals.tableview.TableRowModelEvent;
import com.ralnoro.swing.visuals.tableview.TableRowModelListener;
import com.ralnoro.swing.visuals.tableview.TableView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;
import javax.swing.undo.UndoManager;

public class WsTableMappingsPanel extends JPanel
{
    /**
     * Default sizes in pixels for the arrow parts; the instance fields below start from these, and
     * each setter for them lays out every line again.
     */
    protected static final int FEATHER_LENGTH = 10;
    protected static final int FEATHER_HEIGHT = 5;
    protected static final int ARROWSHAFT_LENGTH = 5;
    protected static final int ARROWHEAD_HEIGHT = 7;
    protected static final int ARROWHEAD_LENGTH = 4;

    /**
     * Source row centres become the feather end at x 0 and target row centres the arrow tip at the
     * right edge; either table may be null, in which case no layout is done.
     */
    protected WsTable m_tblSource, m_tblTarget;
    protected UndoManager m_mgrUndo;
    protected Color m_clrLines, m_clrSelectedLines;

    /**
     * Current arrow geometry in pixels, read by cMappingLine.layout and by calculateYMinMax, which
     * uses half the arrow head height as a margin.
     */
    protected int m_cxFeather = FEATHER_LENGTH;
    protected int m_cyFeather = FEATHER_HEIGHT;
    protected int m_cxArrowShaft = ARROWSHAFT_LENGTH;
    protected int m_cxArrowHead = ARROWHEAD_LENGTH;
    protected int m_cyArrowHead = ARROWHEAD_HEIGHT;

    /**
     * Auto-select couples mapping selection to table row selection in both directions; the two
     * drag flags decide which tables a drag gesture may start from.
     */
    protected boolean m_bAutoSelect;
    protected boolean m_bDraggingFromSourceTableEnabled;
    protected boolean m_bDraggingFromTargetTableEnabled;
    protected WsPopupMenuRequestListener m_lsnrPopupMenuRequest;

    /**
     * True from an accepted drag gesture until the drag ends or the committed mappings are added.
     */
    protected boolean m_bDragging;
    /**
     * True while XOR rubber band lines are on screen, so the next update knows it must draw them
     * again to erase them; a full paint clears it because it paints over them.
     */
    protected boolean m_bEraseRubberbandLines;

    /**
     * Set whenever row positions relative to the panel may have changed; paintComponent then lays
     * out all lines before drawing.
     */
    protected boolean m_bNeedToLayoutMappings;
    /**
     * Reentrancy guard held while one side of the selection sync writes the other side, so the
     * events this causes do not start the opposite sync.
     */
    protected boolean m_bIgnoreSelectionEvents;

    /**
     * The lines model holds one cMappingLine per mapping, appended as mappings are added;
     * paintComponent finds a selected mapping's line by the mapping's index in the mappings model,
     * so both lists must keep the same order.
     */
    protected WsObjectListModel m_mdlMappings;
    protected WsObjectListModel m_mdlLines;
    protected WsObjectsSelectionModel m_mdlSelection;

    protected WsObjectListModelListener m_lsnrMappingsModel;
    protected WsObjectListModelListener m_lsnrLinesModel;
    protected WsObjectSelectionListener m_lsnrMappingSelection;
    protected ListSelectionListener m_lsnrTableSelection;
    protected AdjustmentListener m_lsnrScrollAdjustment;
    protected TableModelListener m_lsnrTableModel;
    protected cTableRowModelListener m_lsnrTableRowModel;
    protected MouseListener m_lsnrPanelMouse;
    protected DropTargetListener m_lsnrPanelDropTarget;
    protected DragGestureListener m_lsnrDragGesture;
    protected DragSourceListener m_lsnrDragSource;
    protected DropTargetListener m_lsnrDropTarget;

    /**
     * Set by the drag gesture listener: the table dragged from, the opposite table, and the
     * direction; both drop target listeners and the drag source listener read them.
     */
    protected WsTable m_tblDragSource;
    protected WsTable m_tblDragTarget;
    protected boolean m_bDragFromSourceToTarget;

    public WsTableMappingsPanel()
    {
        // Tables can be attached later; until both are set no lines are laid out.
        this(null, null);
    }

    public WsTableMappingsPanel(WsTable tblSource, WsTable tblTarget)
    {
        // initialize must run first because it creates the listener objects that setSourceTable
        // and setTargetTable install on each table.
        initialize();
        setSourceTable(tblSource);
        setTargetTable(tblTarget);
    }

    protected void initialize()
    {
        Color clr, clrBackground;
        float[] afBackground = null;
        float[] afHSB = null;

        setBackground(UIManager.getColor("control"));

        // Line colours come from the look and feel's text and selection colours, so they follow
        // the current UI defaults.
        m_clrLines = UIManager.getColor("controlText");
        m_clrSelectedLines = UIManager.getColor("textHighlight");

        //Make sure the selected lines color is visible
        afBackground = new float[3];
        // Only the brightness (index 2) of each HSB triple is compared; the selected colour is
        // brightened until its brightness differs from the lines colour by at least 0.6. Example:
        // a lines brightness of 0 and a highlight whose largest component is 128 gives 0.50, below
        // 0.6; one brighter() call raises that component to 182, brightness 0.71, and the loop
        // ends.
        afBackground = Color.RGBtoHSB(m_clrLines.getRed(), m_clrLines.getGreen(), m_clrLines.getBlue(), afBackground);
        clr = m_clrSelectedLines;
        afHSB = Color.RGBtoHSB(clr.getRed(), clr.getGreen(), clr.getBlue(), afHSB);
        while (Math.abs(afBackground[2] - afHSB[2]) < .6)
        {
            clrBackground = clr.brighter();
            // brighter() returns an equal colour once its components can rise no further, which
            // ends the loop even if the contrast is still below 0.6.
            if (clrBackground.equals(clr))
                break;
            m_clrSelectedLines = clr = clrBackground;
            afHSB = Color.RGBtoHSB(clr.getRed(), clr.getGreen(), clr.getBlue(), afHSB);
        }

        setPreferredSize(new Dimension(100, 200));

        // Both tables are still null here, so enabling auto-select only sets the flag and syncs no
        // selection.
        setAutoSelectEnabled(true);

        setDraggingFromSourceTableEnabled(true);
        setDraggingFromTargetTableEnabled(true);

        // Listeners are created before the models because setLinesModel, setMappingsModel and
        // setSelectionModel register these listener objects on them.
        createListeners();
        installListeners();

        createModels();

        // The panel's own drop target starts inactive; the drag gesture listener activates it only
        // for the length of a drag so it can draw rubber band lines.
        new DropTarget(this, DnDConstants.ACTION_MOVE, m_lsnrPanelDropTarget, false);
    }

    protected void createModels()
    {
        // The lines model is set first because each mapping added to the mappings model makes the
        // mappings listener append a line to it.
        setLinesModel(createLinesModel());
        setMappingsModel(createMappingsModel());
        setSelectionModel(createSelectionModel());
    }

    /**
     * Registers the lines listener so each added line is laid out and painted as soon as it
     * arrives.
     */
    protected void setLinesModel(WsObjectListModel mdl)
    {
        m_mdlLines = mdl;
        m_mdlLines.addObjectListModelListener(m_lsnrLinesModel);
    }

    /**
     * Hooks one table into the panel: model inserts and deletes shift mapping rows, selection
     * changes drive auto-select, row model changes relayout or hide lines, and vertical scrolling
     * forces a relayout. It also makes the table a drag source and gives it and its row header
     * inactive drop targets.
     */
    protected void installTableListeners(WsTable tbl)
    {
        TableModel mdl;
        WsDefaultTableRowModel mdlRow;
        ListSelectionModel mdlSelection;
        JScrollPane scr;

        mdl = tbl.getModel();
        mdl.addTableModelListener(m_lsnrTableModel);

        mdlSelection = tbl.getSelectionModel();
        mdlSelection.addListSelectionListener(m_lsnrTableSelection);

        mdlRow = (WsDefaultTableRowModel)tbl.getRowModel();
        // The same listener object is added once as each listener type, so it gets both kinds of
        // row model events.
        mdlRow.addRowModelListener((TableRowModelListener)m_lsnrTableRowModel);
        mdlRow.addRowModelListener((WsTableRowModelListener)m_lsnrTableRowModel);

        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(tbl, DnDConstants.ACTION_MOVE, m_lsnrDragGesture);
        createTableDropTarget(tbl);

        tbl.setMouseBlockSelectionEnabled(false);

        // Only the vertical bar is watched, since vertical scrolling is what moves row centres up
        // or down relative to the panel.
        scr = tbl.getScrollPane();
        if (scr != null)
            scr.getVerticalScrollBar().addAdjustmentListener(m_lsnrScrollAdjustment);
    }

    /**
     * Reverses installTableListeners for the listeners and drop targets; the drag gesture
     * recognizer stays on the table, which is why the gesture listener checks that the table is
     * still attached.
     */
    protected void uninstallTableListeners(TableView tbl)
    {
        JScrollPane scrollPane;
        TableModel mdl;
        ListSelectionModel mdlSelection;
        WsDefaultTableRowModel mdlRow;

        scrollPane = tbl.getScrollPane();
        if (scrollPane != null)
            scrollPane.getVerticalScrollBar().removeAdjustmentListener(m_lsnrScrollAdjustment);

        mdl = tbl.getModel();
        mdl.removeTableModelListener(m_lsnrTableModel);

        mdlSelection = tbl.getSelectionModel();
        mdlSelection.removeListSelectionListener(m_lsnrTableSelection);

        mdlRow = (WsDefaultTableRowModel)tbl.getRowModel();
        mdlRow.removeRowModelListener((TableRowModelListener)m_lsnrTableRowModel);
        mdlRow.removeRowModelListener((WsTableRowModelListener)m_lsnrTableRowModel);

        // Clearing the drop targets on the table and its row header drops the ones made in
        // createTableDropTarget.
        tbl.setDropTarget(null);
        ((WsTable)tbl).getRowHeader().setDropTarget(null);
    }

    /**
     * The old table is unhooked before the field changes, so its listeners come off the table they
     * were added to; passing null just detaches.
     */
    public void setSourceTable(WsTable tbl)
    {
        if (m_tblSource != null)
            uninstallTableListeners(m_tblSource);

        m_tblSource = tbl;

        if (m_tblSource != null)
            installTableListeners(m_tblSource);
    }

    public TableView getSourceTable()
    {
        return m_tblSource;
    }

    public void setTargetTable(WsTable tbl)
    {
        if (m_tblTarget != null)
            uninstallTableListeners(m_tblTarget);

        m_tblTarget = tbl;

        if (m_tblTarget != null)
            installTableListeners(m_tblTarget);
    }

    public TableView getTargetTable()
    {
        return m_tblTarget;
    }

    /**
     * Compares by reference, so an equal but distinct Color still causes a repaint.
     */
    public void setLinesColor(Color clr)
    {
        if (clr != m_clrLines)
        {
            m_clrLines = clr;
            repaint();
        }
    }

    public Color getLinesColor()
    {
        return m_clrLines;
    }

    public void setSelectedLinesColor(Color clr)
    {
        if (clr != m_clrSelectedLines)
        {
            m_clrSelectedLines = clr;
            repaint();
        }
    }

    public Color getSelectedLinesColor()
    {
        return m_clrSelectedLines;
    }

    /**
     * Each arrow geometry setter lays out every line at once, when both tables are set, because
     * the polygons and hit areas are cached in each cMappingLine, and then repaints.
     */
    public void setArrowHeadHeight(int cy)
    {
        if (cy != m_cyArrowHead)
        {
            m_cyArrowHead = cy;
            layoutMappings();
            repaint();
        }
    }

    public int getArrowHeadHeight()
    {
        return m_cyArrowHead;
    }

    public void setArrowHeadLength(int cx)
    {
        if (cx != m_cxArrowHead)
        {
            m_cxArrowHead = cx;
            layoutMappings();
            repaint();
        }
    }

    public int getArrowHeadLength()
    {
        return m_cxArrowHead;
    }

    public void setArrowShaftLength(int cx)
    {
        if (cx != m_cxArrowShaft)
        {
            m_cxArrowShaft = cx;
            layoutMappings();
            repaint();
        }
    }

    public int getArrowShaftLength()
    {
        return m_cxArrowShaft;
    }

    public void setFeatherHeight(int cy)
    {
        if (cy != m_cyFeather)
        {
            m_cyFeather = cy;
            layoutMappings();
            repaint();
        }
    }

    public int getFeatherHeight()
    {
        return m_cyFeather;
    }

    public void setFeatherLength(int cx)
    {
        if (cx != m_cxFeather)
        {
            m_cxFeather = cx;
            layoutMappings();
            repaint();
        }
    }

    public int getFeatherLength()
    {
        return m_cxFeather;
    }

    public boolean isAutoSelectEnabled()
    {
        return m_bAutoSelect;
    }

    /**
     * Turning auto-select on pushes the current mapping selection into the tables right away;
     * turning it off leaves both selections as they are.
     */
    public void setAutoSelectEnabled(boolean bAutoSelect)
    {
        if (m_bAutoSelect != bAutoSelect)
        {
            m_bAutoSelect = bAutoSelect;
            if (bAutoSelect)
                if (m_tblSource != null && m_tblTarget != null)
                    autoSelectFromMappings();
        }
    }

    public boolean isDragging()
    {
        return m_bDragging;
    }

    public WsObjectListModel getMappingsModel()
    {
        return m_mdlMappings;
    }

    /**
     * The listener moves with the model, so only the current model's additions and removals create
     * or drop lines.
     */
    public void setMappingsModel(WsObjectListModel mdl)
    {
        if (m_mdlMappings != null)
            m_mdlMappings.removeObjectListModelListener(m_lsnrMappingsModel);

        m_mdlMappings = mdl;

        if (m_mdlMappings != null)
        {
            m_mdlMappings.addObjectListModelListener(m_lsnrMappingsModel);
            layoutMappings();
        }
        repaint();
    }

    public WsObjectsSelectionModel getSelectionModel()
    {
        return m_mdlSelection;
    }

    /**
     * The panel repaints before the listener is attached; several selection queries below return
     * empty or false results for a null model.
     */
    public void setSelectionModel(WsObjectsSelectionModel mdl)
    {
        if (m_mdlSelection != null)
            m_mdlSelection.removeObjectSelectionListener(m_lsnrMappingSelection);

        m_mdlSelection = mdl;

        repaint();

        if (m_mdlSelection != null)
            m_mdlSelection.addObjectSelectionListener(m_lsnrMappingSelection);
    }

    public void setDraggingFromTargetTableEnabled(boolean bEnabled)
    {
        m_bDraggingFromTargetTableEnabled = bEnabled;
    }

    public boolean isDraggingFromTargetTableEnabled()
    {
        return m_bDraggingFromTargetTableEnabled;
    }

    public void setDraggingFromSourceTableEnabled(boolean bEnabled)
    {
        m_bDraggingFromSourceTableEnabled = bEnabled;
    }

    public boolean isDraggingFromSourceTableEnabled()
    {
        return m_bDraggingFromSourceTableEnabled;
    }

    /**
     * Adding to the model fires the mappings listener, which creates the line, which the lines
     * listener lays out and repaints.
     */
    public void addMapping(int iSource, int iTarget)
    {
        addMapping(new WsMapping(iSource, iTarget));
    }

    public void addMapping(int iSource, int iTarget, Object objNote)
    {
        addMapping(new WsMapping(iSource, iTarget, objNote));
    }

    /**
     * No duplicate check is made here; createDragMappings filters with mappingExists before
     * adding.
     */
    public void addMapping(WsMapping mapping)
    {
        m_mdlMappings.add(mapping);
    }

    /**
     * Every element must be a WsMapping; a ClassCastException stops the loop with the earlier ones
     * already added.
     */
    public void addMappings(List lMappings)
    {
        int cMappings, iMapping;

        cMappings = lMappings.size();
        for (iMapping = 0; iMapping < cMappings; iMapping++)
            m_mdlMappings.add((WsMapping)lMappings.get(iMapping));
    }

    /**
     * The new WsMapping is only a probe for equals; lookups return or act on the stored instance.
     */
    public boolean mappingExists(int iSource, int iTarget)
    {
        return mappingExists(new WsMapping(iSource, iTarget));
    }

    public boolean mappingExists(WsMapping mapping)
    {
        return (getRealMapping(mapping) != null);
    }
    
    public WsMapping getRealMapping(int iSource, int iTarget)
    {
        return getRealMapping(new WsMapping(iSource, iTarget));
    }
    
    /**
     * Linear search with equals, returning the instance stored in the model, or null when none is
     * equal. Selection and removal work on that stored instance because the mappings listener
     * matches a mapping's line by identity.
     */
    public WsMapping getRealMapping(WsMapping mappingTarget)
    {
        WsMapping mapping;
        int cMappings, iMapping;

        cMappings = m_mdlMappings.size();
        for (iMapping = 0; iMapping < cMappings; iMapping++)
        {
            mapping = (WsMapping)m_mdlMappings.get(iMapping);
            if (mapping.equals(mappingTarget))
                return mapping;
        }
        return null;
    }

    /**
     * Safe to call before a model is set.
     */
    public int getMappingsCount()
    {
        if (m_mdlMappings == null)
            return 0;
        else
            return m_mdlMappings.size();
    }

    /**
     * Builds a new list on each call, so the caller can change the list without changing the
     * model; the WsMapping objects themselves are the stored ones.
     */
    public List getMappings()
    {
        List lMappings;
        int cMappings, iMapping;

        if (m_mdlMappings == null)
            return new ArrayList();

        cMappings = m_mdlMappings.size();
        lMappings = new ArrayList(cMappings);
        for (iMapping = 0; iMapping < cMappings; iMapping++)
            lMappings.add((WsMapping)m_mdlMappings.get(iMapping));

        return lMappings;
    }

    /**
     * Walks backwards so removing an entry does not shift the ones still to be visited. bSource
     * picks which end is compared, and each match is deselected before removal so the selection
     * never names a mapping that has left the model.
     */
    public void removeAllMappingsForRow(boolean bSource, int iRow)
    {
        int iMapping;
        WsMapping mapping;

        for (iMapping = m_mdlMappings.size()-1; iMapping >= 0; iMapping--)
        {
            mapping = (WsMapping)m_mdlMappings.get(iMapping);
            if (mapping.getValue(bSource) == iRow)
            {
                if (m_mdlSelection.isObjectSelected(mapping))
                    m_mdlSelection.deselectObject(mapping);
                m_mdlMappings.remove(iMapping);
            }
        }
    }

    public void removeMapping(int iSource, int iTarget)
    {
        removeMapping(new WsMapping(iSource, iTarget));
    }

    /**
     * Resolves the probe to the stored instance first, since the selection model and the line
     * lookup compare stored objects.
     */
    public void removeMapping(WsMapping mapping)
    {
        WsMapping mappingReal;

        mappingReal = getRealMapping(mapping);
        if (m_mdlSelection.isObjectSelected(mappingReal))
            m_mdlSelection.deselectObject(mappingReal);
        m_mdlMappings.remove(mappingReal);
    }

    /**
     * Each probe is resolved to its stored instance separately; the table drop listener uses this
     * to take back provisional mappings.
     */
    public void removeMappings(List lMappings)
    {
        int cMappings, iMapping;
        WsMapping mappingReal;

        cMappings = lMappings.size();
        for (iMapping = 0; iMapping < cMappings; iMapping++)
        {
            mappingReal = getRealMapping((WsMapping)lMappings.get(iMapping));
            if (m_mdlSelection.isObjectSelected(mappingReal))
                m_mdlSelection.deselectObject(mappingReal);
            m_mdlMappings.remove(mappingReal);
        }
    }

    /**
     * The selection is cleared first so it never names mappings that have left the model.
     */
    public void removeAllMappings()
    {
        m_mdlSelection.deselectAllObjects();
        m_mdlMappings.removeAll();
    }

    /**
     * Returns the stored mappings whose source row (bSource true) or target row equals iRow, in
     * model order; rows here are model indexes, not view indexes.
     */
    public List findMappingsForRow(int iRow, boolean bSource)
    {
        List lMappings = new ArrayList();
        int cMappings, iMapping;
        WsMapping mapping;

        cMappings = m_mdlMappings.size();
        for (iMapping = 0; iMapping < cMappings; iMapping++)
        {
            mapping = (WsMapping)m_mdlMappings.get(iMapping);
            if (mapping.getValue(bSource) == iRow)
                lMappings.add(mapping);
        }
        return lMappings;
    }

    public boolean isMappingSelected(int iSource, int iTarget)
    {
        return isMappingSelected(new WsMapping(iSource, iTarget));
    }

    /**
     * Resolves to the stored instance first so a probe built from row numbers can be checked;
     * false when there is no selection model or no such mapping.
     */
    public boolean isMappingSelected(WsMapping mapping)
    {
        if (m_mdlSelection == null)
            return false;

        mapping = getRealMapping(mapping);
        if (mapping == null)
            return false;
        else
            return m_mdlSelection.isObjectSelected(mapping);
    }

    public void selectMapping(int iSource, int iTarget)
    {
        selectMapping(new WsMapping(iSource, iTarget));
    }

    /**
     * Does nothing when no stored mapping is equal to the probe.
     */
    public void selectMapping(WsMapping mapping)
    {
        mapping = getRealMapping(mapping);
        if (mapping != null)
            m_mdlSelection.selectObject(mapping);
    }

    /**
     * Only visible mappings are selected, so rows hidden through the row model never get selected
     * lines.
     */
    public void selectAllMappings()
    {
        int cMappings, iMapping;
        WsMapping mapping;

        deselectAllMappings();
        cMappings = m_mdlMappings.size();
        for (iMapping = 0; iMapping < cMappings; iMapping++)
        {
            mapping = (WsMapping)m_mdlMappings.get(iMapping);
            if (mapping.isVisible())
                m_mdlSelection.selectObject(mapping);
        }
    }

    public List getSelectedMappings()
    {
        if (m_mdlSelection == null)
            return new ArrayList();
        else
            return m_mdlSelection.getSelectedObjects();
    }

    public void deselectMapping(int iSource, int iTarget)
    {
        deselectMapping(new WsMapping(iSource, iTarget));
    }

    public void deselectMapping(WsMapping mapping)
    {
        if (m_mdlSelection == null)
            return;

        mapping = getRealMapping(mapping);
        if (mapping != null)
            m_mdlSelection.deselectObject(mapping);
    }

    public void deselectAllMappings()
    {
        if (m_mdlSelection == null)
            return;

        m_mdlSelection.deselectAllObjects();
    }

    /**
     * Pushes the mapping selection into both tables: both table selections are cleared, then the
     * source and target rows of every selected mapping are added. The guard flag stays set
     * meanwhile so the table selection events this causes do not run autoSelectFromTable and
     * rebuild the mapping selection from a half-built table selection.
     */
    protected void autoSelectFromMappings()
    {
        int iMapping;
        List lObjects;
        int cMappings;
        WsMapping mapping;
        int iSource, iTarget;

        if (!isAutoSelectEnabled())
            return;

        if (m_bIgnoreSelectionEvents)       //Avoid recursion loops
            return;

        m_bIgnoreSelectionEvents = true;

        m_tblSource.clearSelection();
        m_tblTarget.clearSelection();

        lObjects = m_mdlSelection.getSelectedObjects();

        cMappings = lObjects.size();
        for (iMapping = 0; iMapping < cMappings; iMapping++)
        {
            mapping = (WsMapping)lObjects.get(iMapping);
            // Mapping rows are model indexes while table selection works in view rows, so each is
            // converted before being added.
            iSource = m_tblSource.convertRowIndexToView(mapping.getSource());
            iTarget = m_tblTarget.convertRowIndexToView(mapping.getTarget());
            m_tblSource.addRowToSelection(iSource);
            m_tblTarget.addRowToSelection(iTarget);
        }

        m_bIgnoreSelectionEvents = false;
    }

    /**
     * Pulls table selection into the mapping selection; bSource names the table read first. All
     * mappings are deselected, then one is selected only if its row in that table is selected and
     * its other end has a selected cell in the other table. Example: source rows 2 and 5 selected
     * and target row 7 selected; mappings (2,7), (2,8) and (5,9) give only (2,7). The guard flag
     * keeps the resulting selection events from running autoSelectFromMappings, which would
     * rewrite the table selection.
     */
    public void autoSelectFromTable(boolean bSource)
    {
        int iTable, iMapping;
        List lObjects;
        int cMappings;
        WsMapping mapping;
        int cRows;
        int[] aiRows;
        WsTable tblPrimary, tblSecondary;

        if (!m_bAutoSelect)
            return;

        if (m_bIgnoreSelectionEvents)
            return;

        m_bIgnoreSelectionEvents = true;

        if (bSource)
        {
            tblPrimary = m_tblSource;
            tblSecondary = m_tblTarget;
        }
        else
        {
            tblPrimary = m_tblTarget;
            tblSecondary = m_tblSource;
        }

        m_mdlSelection.deselectAllObjects();

        aiRows = tblPrimary.getSelectedRowsFromSelectedCells();
        for (iTable = 0; iTable < aiRows.length; iTable++)
        {
            lObjects = findMappingsForRow(tblPrimary.convertRowIndexToModel(aiRows[iTable]), bSource);
            cMappings = lObjects.size();
            for (iMapping = 0; iMapping < cMappings; iMapping++)
            {
                mapping = (WsMapping)lObjects.get(iMapping);
                // The mapping's row in the other table, converted to a view index below because
                // cell selection is tracked in view rows.
                cRows = mapping.getValue(!bSource);
                if (tblSecondary.isCellSelectedInRow(tblSecondary.convertRowIndexToView(cRows)))
                    m_mdlSelection.selectObject(mapping);
            }
        }

        m_bIgnoreSelectionEvents = false;
    }

    public void setPopupMenuRequestListener(WsPopupMenuRequestListener lsnr)
    {
        m_lsnrPopupMenuRequest = lsnr;
    }

    public WsPopupMenuRequestListener getPopupMenuRequestListener()
    {
        return m_lsnrPopupMenuRequest;
    }

    /**
     * Only one listener is held; with none set, popup requests are dropped.
     */
    protected void firePopupMenuRequestEvent(MouseEvent evt)
    {
        if (m_lsnrPopupMenuRequest != null)
            m_lsnrPopupMenuRequest.popupMenuRequested(evt);
    }

    /**
     * Applies a left button press on the panel to the mapping selection; selection mode 0 is
     * handled as single selection and any other value as multiple. In single mode a click on empty
     * space clears the selection and a click on an unselected line selects it.
     */
    protected void selectMappings(MouseEvent evt)
    {
        cMappingLine line;

        if ((evt.getModifiers() & InputEvent.BUTTON1_MASK) == 0)
            return; //Only pay attention to button 1.

        // hitTestLines checks lines in list order and returns the first hit, so where lines
        // overlap the earlier one wins even if a later one is drawn over it.
        line = hitTestLines(evt.getPoint());

        if (m_mdlSelection.getSelectionMode() == 0)   //Single selection
        {
            if (line == null)
                m_mdlSelection.deselectAllObjects();
            else
            {
                if (!(m_mdlSelection.isObjectSelected(line.getMapping())))
                    m_mdlSelection.selectObject(line.getMapping());
            }
        }
        else
        {
            if ((evt.getModifiers() & InputEvent.CTRL_MASK) != 0)
            {
                //Toggle selection for control-click plus multiple selection
                if (line != null)
                {
                    if (!(m_mdlSelection.isObjectSelected(line.getMapping())))
                        m_mdlSelection.selectObject(line.getMapping());
                    else
                        m_mdlSelection.deselectObject(line.getMapping());
                }
            }
            else
            {
                //Plain click - make the line under the mouse the only selected line.
                if (line != null)
                {
                    //Leave the selection alone only if this line is already the only selected one.
                    if (!(m_mdlSelection.isObjectSelected(line.getMapping())) || m_mdlSelection.getSelectedObjects().size() != 1)
                    {
                        //Deselect the other lines
                        m_mdlSelection.deselectAllObjects();
                        m_mdlSelection.selectObject(line.getMapping());
                    }
                }
                else
                    m_mdlSelection.deselectAllObjects();
            }
        }
    }

    /**
     * Invisible mappings never hit, since cMappingLine.hitTest returns false for them.
     */
    protected cMappingLine hitTestLines(Point pt)
    {
        cMappingLine line;
        int cLines, iLine;

        cLines = m_mdlLines.size();
        for (iLine = 0; iLine < cLines; iLine++)
        {
            line = (cMappingLine)m_mdlLines.get(iLine);
            if (line.hitTest(pt))
                return line;
        }
        return null;
    }

    /**
     * Moving or resizing the panel changes where row centres fall in its coordinates and where the
     * right edge is, so layout is deferred to the next paint instead of done here.
     */
    public void setBounds(int x, int y, int cx, int cy)
    {
        super.setBounds(x, y, cx, cy);
        m_bNeedToLayoutMappings = true;
    }

    public void setBounds(Rectangle rect)
    {
        super.setBounds(rect);
        m_bNeedToLayoutMappings = true;
    }

    /**
     * Once the panel has a native peer its size and screen position are real, so the next paint
     * lays out all lines.
     */
    public void addNotify()
    {
        super.addNotify();
        m_bNeedToLayoutMappings = true;
    }

    /**
     * Computes each table's clamp range once and reuses it for every line, then clears the
     * lazy-layout flag. Without both tables it returns without clearing the flag, so layout is
     * tried again on each paint.
     */
    protected void layoutMappings()
    {
        int[] aiMinMaxSource, aiMinMaxTarget;
        int iLine;
        int cLines;
        cMappingLine line;

        if (m_tblSource == null || m_tblTarget == null)
            return;

        aiMinMaxSource = calculateYMinMax(m_tblSource);
        aiMinMaxTarget = calculateYMinMax(m_tblTarget);

        cLines = m_mdlLines.size();
        for (iLine = 0; iLine < cLines; iLine++)
        {
            line = (cMappingLine)m_mdlLines.get(iLine);
            line.layout(aiMinMaxSource[0], aiMinMaxSource[1], aiMinMaxTarget[0], aiMinMaxTarget[1]);
        }

        m_bNeedToLayoutMappings = false;
    }

    /**
     * Lays out one new line without touching the others. Without both tables, a full layout is
     * left for the next paint.
     */
    protected void layoutMapping(cMappingLine line)
    {
        int[] aiMinMaxSource, aiMinMaxTarget;

        if (m_tblSource == null || m_tblTarget == null)
        {
            m_bNeedToLayoutMappings = true;
            return;
        }

        // Uses the same clamp ranges as layoutMappings, so a line added between full layouts lines
        // up with the others.
        aiMinMaxSource = calculateYMinMax(m_tblSource);
        aiMinMaxTarget = calculateYMinMax(m_tblTarget);
        line.layout(aiMinMaxSource[0], aiMinMaxSource[1], aiMinMaxTarget[0], aiMinMaxTarget[1]);
    }
    
    /**
     * Paints in two passes, unselected lines in the lines colour and then each selected mapping's
     * line in the selected colour, so selected lines end up on top. Layout runs here when flagged,
     * so several size, scroll or row changes cost one layout per paint.
     */
    public void paintComponent(Graphics g)
    {
        cMappingLine line;
        int cLines;
        int iLine;
        List lObjects;
        int cObjects, iObject;
        WsMapping mapping;
        int iLineSelected;

        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());

        g.setColor(m_clrLines);

        // Filling the background wipes any XOR rubber band lines, so the flag is cleared to stop
        // the next update from drawing them again in erase mode.
        m_bEraseRubberbandLines = false;

        if (m_bNeedToLayoutMappings)
        {
            //Used to lazy-layout the mappings
            layoutMappings();
        }

        g.setColor(m_clrLines);
        cLines = m_mdlLines.size();
        for (iLine = 0; iLine < cLines; iLine++)
        {
            line = (cMappingLine)m_mdlLines.get(iLine);

            //Draw the unselected lines so that the selected lines are always on top
            //and easily visible.
            if (!(m_mdlSelection.isObjectSelected(line.getMapping())))
                line.paint(g);
        }

        if (m_mdlSelection != null)
        {
            g.setColor(m_clrSelectedLines);

            lObjects = m_mdlSelection.getSelectedObjects();
            cObjects = lObjects.size();
            for (iObject = 0; iObject < cObjects; iObject++)
            {
                mapping = (WsMapping)lObjects.get(iObject);
                // The line is found by the mapping's index in the mappings model, which relies on
                // both models holding entries in the same order.
                iLineSelected = m_mdlMappings.indexOf(mapping);
                line = (cMappingLine)m_mdlLines.get(iLineSelected);
                line.paint(g);
            }
        }
    }

    /**
     * Returns {min, max}, the y range row centres are clamped into so lines do not point into the
     * header or horizontal scroll bar. The minimum is the header height, or half the arrow head
     * height without a header. The maximum is the pane height less its bottom inset, less the
     * horizontal bar height when visible or else half the arrow head height, less 1. Example: pane
     * 300 high, bottom inset 1, no visible bar, arrow head 7: 300 - 1 - 3 - 1 = 295.
     */
    protected int[] calculateYMinMax(WsTable tbl)
    {
        int[] aiMinMax;
        JScrollPane scrPane;
        JScrollBar scrBar;
        JTableHeader hAccessor;
        int cyPane;
        Insets insScrollPane;

        aiMinMax = new int[2];

        scrPane = tbl.getScrollPane();
        if (scrPane == null)
            cyPane = tbl.getHeight();
        else
            cyPane = scrPane.getHeight();

        //The minimum Y value is calculated based on the header
        hAccessor = tbl.getTableHeader();
        if (hAccessor != null)
            aiMinMax[0] = hAccessor.getHeight();
        else
            aiMinMax[0] = m_cyArrowHead/2;

        //The maximum Y value is calculated based on the scroll bar and scroll pane borders
        if (scrPane != null)
        {
            scrBar = scrPane.getHorizontalScrollBar();
            insScrollPane = scrPane.getInsets();
            if (scrBar.isVisible())
                aiMinMax[1] = scrBar.getHeight();
            else
                aiMinMax[1] = m_cyArrowHead/2;
            aiMinMax[1] = scrPane.getHeight() - scrPane.getInsets().bottom - aiMinMax[1] - 1;
        }
        else
            aiMinMax[1] = tbl.getHeight() - m_cyArrowHead/2;

        return aiMinMax;
    }

    /**
     * Gives the panel y of the centre of a model row's first cell. The cell's top is taken in
     * table coordinates and moved through screen coordinates into the panel, then half the row
     * height is added and the result clamped into [yMin, yMax]. Example: row top 40, table 25
     * pixels below the panel's top, height 16: 65 + 8 = 73, inside [20, 295]; a row scrolled above
     * the view gets a negative y and is clamped to 20, pinning its line to the top.
     */
    protected int calculateRowY(WsTable tbl, int iRow, int yMin, int yMax)
    {
        Rectangle rect;
        int yCalc;
        Point pt;

        rect = tbl.getCellRect(tbl.convertRowIndexToView(iRow), 0, false);
        pt = new Point(0, rect.y);
        SwingUtilities.convertPointToScreen(pt, tbl);
        SwingUtilities.convertPointFromScreen(pt, this);
        yCalc = Math.min(Math.max(pt.y + rect.height/2, yMin), yMax);
        return yCalc;
    }

    protected WsObjectListModel createMappingsModel()
    {
        return new WsDefaultObjectListModel();
    }

    protected WsObjectListModel createLinesModel()
    {
        return new WsDefaultObjectListModel();
    }

    /**
     * selectMappings treats mode 0 as single selection and any other value, such as the 1 set
     * here, as multiple.
     */
    protected WsObjectsSelectionModel createSelectionModel()
    {
        WsObjectsSelectionModel mdl;

        mdl = new WsDefaultObjectsSelectionModel();
        mdl.setSelectionMode(1);    //Multiple selection
        return mdl;
    }

    /**
     * Called once per added mapping by the mappings listener; an override can return a
     * cMappingLine subclass.
     */
    protected cMappingLine createMappingLine(WsMapping mapping)
    {
        return new cMappingLine(mapping);
    }

    /**
     * All listener objects must exist before any model or table is set, since the setters register
     * these fields.
     */
    protected void createListeners()
    {
        m_lsnrTableModel = createTableModelListener();
        m_lsnrTableRowModel = createTableRowModelListener();
        m_lsnrMappingsModel = createMappingsModelListener();
        m_lsnrLinesModel = createLinesModelListener();
        m_lsnrTableSelection = createTableSelectionListener();
        m_lsnrMappingSelection = createMappingSelectionListener();
        m_lsnrScrollAdjustment = createScrollAdjustmentListener();
        m_lsnrPanelMouse = createPanelMouseListener();
        m_lsnrPanelDropTarget = createPanelDropTargetListener();
        m_lsnrDragGesture = createTableDragGestureListener();
        m_lsnrDragSource = createTableDragSourceListener();
        m_lsnrDropTarget = createTableDropTargetListener();
    }

    /**
     * Only the panel mouse listener goes on the panel itself; the others go onto models, tables
     * and drop targets as those are set.
     */
    protected void installListeners()
    {
        addMouseListener(m_lsnrPanelMouse);
    }

    protected AdjustmentListener createScrollAdjustmentListener()
    {
        return new cScrollAdjustmentListener();
    }

    protected TableModelListener createTableModelListener()
    {
        return new cTableModelListener();
    }

    protected cTableRowModelListener createTableRowModelListener()
    {
        return new cTableRowModelListener();
    }

    protected ListSelectionListener createTableSelectionListener()
    {
        return new cTableSelectionListener();
    }

    protected WsObjectListModelListener createMappingsModelListener()
    {
        return new WsMappingsModelListener();
    }

    protected WsObjectListModelListener createLinesModelListener()
    {
        return new cLinesModelListener();
    }

    protected WsObjectSelectionListener createMappingSelectionListener()
    {
        return new WsMappingSelectionListener();
    }

    protected MouseListener createPanelMouseListener()
    {
        // The mouse listener is a static class and gets the panel passed in, unlike the other
        // listeners, which are inner classes bound to the panel.
        return new cPanelMouseListener(this);
    }

    protected DropTargetListener createPanelDropTargetListener()
    {
        return new cPanelDropTargetListener();
    }

    protected DragGestureListener createTableDragGestureListener()
    {
        return new cTableDragGestureListener();
    }

    protected DragSourceListener createTableDragSourceListener()
    {
        return new cTableDragSourceListener();
    }

    protected DropTargetListener createTableDropTargetListener()
    {
        return new cTableDropTargetListener();
    }

    /**
     * Both drop targets start inactive and share one listener; the row header gets one too so a
     * drop on it also counts, and the drag gesture listener activates the pair on the table being
     * dropped on.
     */
    protected void createTableDropTarget(WsTable tbl)
    {
        new DropTarget(tbl, DnDConstants.ACTION_MOVE, m_lsnrDropTarget, false);
        new DropTarget(tbl.getRowHeader(), DnDConstants.ACTION_MOVE, m_lsnrDropTarget, false);
    }

    /**
     * The runnable is posted through invokeLater by drop, so the final mappings are added after
     * the drag and drop call has returned.
     */
    protected Runnable createMappingsCreatorRunnable(List lMappings)
    {
        return new cMappingsCreatorRunnable(lMappings);
    }

    /**
     * Scrolling moves rows relative to the panel, so lines are relaid out on the next paint.
     */
    protected class cScrollAdjustmentListener implements AdjustmentListener
    {
        public void adjustmentValueChanged(AdjustmentEvent evt)
        {
            m_bNeedToLayoutMappings = true;
            repaint();
        }
    }
    
    /**
     * Keeps stored mapping row numbers in step with inserts and deletes in either table model;
     * updates and other event types are ignored because they do not move rows.
     */
    protected class cTableModelListener implements TableModelListener
    {
        public void tableChanged(TableModelEvent evt)
        {
            boolean bSource;
            int iDelta;
            int nTopRow, nBottomRow;
            int iType;
            int iMapping;
            WsMapping mapping;
            int nRow;

            iType = evt.getType();
            if (iType != TableModelEvent.DELETE && iType != TableModelEvent.INSERT)
                return;

            //The event source is the table model, not the table
            bSource = m_tblSource != null && evt.getSource() == m_tblSource.getModel();
            nTopRow = evt.getFirstRow();
            nBottomRow = evt.getLastRow();
            // Rows are inclusive. Example: deleting rows 3 to 4 gives a delta of 2; a mapping on
            // row 6 moves to 4, one on row 3 or 4 is deselected and removed, and one on row 2
            // stays. Inserting rows 3 to 4 moves rows 3 and above up by 2. Any model other than
            // the source table's adjusts target rows.
            iDelta = nBottomRow - nTopRow + 1;

            // Walks backwards because matching mappings are removed inside the loop.
            for (iMapping = m_mdlMappings.size()-1; iMapping >= 0; iMapping--)
            {
                mapping = (WsMapping)m_mdlMappings.get(iMapping);
                nRow = mapping.getValue(bSource);
                if (iType == TableModelEvent.DELETE)
                {
                    if (nRow > nBottomRow)
                        mapping.setValue(bSource, nRow - iDelta);
                    else if (nRow >= nTopRow)
                    {
                        if (m_mdlSelection.isObjectSelected(mapping))
                            m_mdlSelection.deselectObject(mapping);
                        m_mdlMappings.remove(iMapping);
                    }
                }
                else
                {
                    //Rows were inserted
                    if (nRow >= nTopRow)
                        mapping.setValue(bSource, nRow + iDelta);
                }
            }

            // Row numbers were changed in place without any model event, so layout is requested
            // here.
            m_bNeedToLayoutMappings = true;
            repaint();
        }
    }

    /**
     * Registered as both kinds of row model listener: moves, margin changes and remaps relayout at
     * once, hides and shows toggle the visibility of the affected mappings, and selection and drag
     * notices are ignored.
     */
    protected class cTableRowModelListener implements TableRowModelListener, WsTableRowModelListener
    {
        public void rowMoved(TableRowModelEvent evt)
        {
            layoutMappings();   //Update the line positions
            repaint();
        }

        public void rowMarginChanged(ChangeEvent evt)
        {
            layoutMappings();   //Update the line positions
            repaint();
        }

        public void rowSelectionChanged(ListSelectionEvent evt)
        {
        }

        public void rowDragged(TableRowModelEvent evt)
        {
        }

        public void rowsHidden(WsTableRowModelEvent evt)
        {
            boolean bSource;

            // Any row model other than the source table's is treated as the target's.
            bSource = evt.getSource() == m_tblSource.getRowModel();
            setMappingsVisible(evt.getRows(), bSource, false);
        }

        public void rowsShown(WsTableRowModelEvent evt)
        {
            boolean bSource;

            bSource = evt.getSource() == m_tblSource.getRowModel();
            setMappingsVisible(evt.getRows(), bSource, true);
        }

        public void rowsRemapped(ChangeEvent evt)
        {
            layoutMappings();   //Update the line positions
            repaint();
        }

        /**
         * Marks every mapping on the listed rows visible or not; a hidden mapping is also
         * deselected so no selected line is invisible. Layout, painting, hit testing and
         * select-all skip hidden mappings, and the flag set below relays out lines that become
         * visible again.
         */
        protected void setMappingsVisible(int[] anRows, boolean bSource, boolean bVisible)
        {
            int iRow;
            int iMapping;
            List lMappings;
            WsMapping mapping;

            for (iRow = anRows.length-1; iRow >= 0; iRow--)
            {
                lMappings = findMappingsForRow(anRows[iRow], bSource);
                for (iMapping = 0; iMapping < lMappings.size(); iMapping++)
                {
                    mapping = (WsMapping)lMappings.get(iMapping);
                    mapping.setVisible(bVisible);
                    if (!bVisible && isMappingSelected(mapping))
                        deselectMapping(mapping);
                }
            }

            m_bNeedToLayoutMappings = true;
            repaint();
        }
    }

    /**
     * Keeps the lines model in step with the mappings model: an added mapping gets a new line
     * appended, and a removed one loses the first line holding that exact instance.
     */
    protected class WsMappingsModelListener implements WsObjectListModelListener
    {
        public void objectAdded(WsObjectListModelEvent evt)
        {
            cMappingLine line;

            line = createMappingLine((WsMapping)evt.getObject());
            m_mdlLines.add(line);
        }

        public void objectRemoved(WsObjectListModelEvent evt)
        {
            int iLine;
            int cLines;
            cMappingLine line;

            cLines = m_mdlLines.size();
            for (iLine = 0; iLine < cLines; iLine++)
            {
                line = (cMappingLine)m_mdlLines.get(iLine);
                // Compared by identity, so only the removed instance's line goes.
                if (line.getMapping() == evt.getObject())
                {
                    m_mdlLines.remove(iLine);
                    break;
                }
            }
        }
    }

    /**
     * Lays out just the new line instead of all of them, then repaints; a removal only needs a
     * repaint.
     */
    protected class cLinesModelListener implements WsObjectListModelListener
    {
        public void objectAdded(WsObjectListModelEvent evt)
        {
            layoutMapping((cMappingLine)evt.getObject());
            repaint();
        }

        public void objectRemoved(WsObjectListModelEvent evt)
        {
            repaint();
        }
    }

    protected class cTableSelectionListener implements ListSelectionListener
    {
        public void valueChanged(ListSelectionEvent evt)
        {
            // True when the change came from the source table's selection model; anything else
            // counts as the target.
            autoSelectFromTable(evt.getSource() == m_tblSource.getSelectionModel());
        }
    }

    protected class WsMappingSelectionListener implements WsObjectSelectionListener
    {
        /**
         * Every mapping selection change repaints, then pushes the selection to the tables if
         * auto-select is on and no sync is already running.
         */
        public void objectChangedSelection(WsObjectSelectionEvent evt)
        {
            repaint();
            autoSelectFromMappings();
        }
    }

    protected static class cPanelMouseListener extends MouseAdapter
    {
        private final WsTableMappingsPanel m_panel;

        protected cPanelMouseListener(WsTableMappingsPanel panel)
        {
            m_panel = panel;
        }

        /**
         * isPopupTrigger is true on press on some platforms and on release on others, so both
         * handlers check it.
         */
        public void mousePressed(MouseEvent evt)
        {
            m_panel.selectMappings(evt);
            if (evt.isPopupTrigger())
                triggerPopupMenu(evt);
        }

        public void mouseReleased(MouseEvent evt)
        {
            if (evt.isPopupTrigger())
                triggerPopupMenu(evt);
        }

        /**
         * A popup on an unselected line first makes that line the only selection so the menu
         * applies to it; a popup on a selected line keeps a multiple selection. The request fires
         * even when no line is hit.
         */
        public void triggerPopupMenu(MouseEvent evt)
        {
            cMappingLine line;

            line = m_panel.hitTestLines(evt.getPoint());
            if (line != null)
            {
                if (!(m_panel.m_mdlSelection.isObjectSelected(line.getMapping())))
                {
                    m_panel.m_mdlSelection.deselectAllObjects();
                    m_panel.m_mdlSelection.selectObject(line.getMapping());
                }
            }
            m_panel.firePopupMenuRequestEvent(evt);
        }
    }

    /**
     * Drop target listener for the panel; draws rubber band lines while dragging
     */
    protected class cPanelDropTargetListener implements DropTargetListener
    {
        /**
         * One start point per dragged row; m_ptCurrent is the cursor point the lines were last
         * drawn to, needed to erase them.
         */
        protected Point[] m_aptStart;
        protected Point m_ptCurrent;
        protected boolean m_bFirstDragOver;

        /**
         * Start points sit at x 0 when dragging from the source table and at the right edge when
         * dragging from the target, at each selected row's clamped centre. Rows are turned into
         * model indexes because calculateRowY converts back to view rows itself; lines are then
         * drawn to the cursor with nothing to erase.
         */
        public void dragEnter(DropTargetDragEvent evt)
        {
            int[] aiMinMax;
            int[] aiRows;
            int iRow;
            int cRows;
            int x, y;

            //Draw rubberbands
            aiMinMax = calculateYMinMax(m_tblDragSource);
            aiRows = m_tblDragSource.getSelectedRowsFromSelectedCells();
            m_tblDragSource.convertRowIndexesToModel(aiRows);
            m_aptStart = new Point[aiRows.length];
            for (iRow = 0, cRows = aiRows.length; iRow < cRows; iRow++)
            {
                x = (m_bDragFromSourceToTarget ? 0 : getWidth() - 1);
                y = calculateRowY(m_tblDragSource, aiRows[iRow], aiMinMax[0], aiMinMax[1]);
                m_aptStart[iRow] = new Point(x, y);
            }
            updateRubberbandLines(false, true, evt.getLocation());
            evt.acceptDrag(evt.getSourceActions());
            m_bFirstDragOver = true;
        }

        public void dragExit(DropTargetEvent evt)
        {
            updateRubberbandLines(true, false, null);
        }

        /**
         * Each move erases the previous lines and draws new ones to the cursor. Only the first
         * dragOver after entering is accepted; later ones are rejected.
         */
        public void dragOver(DropTargetDragEvent evt)
        {
            updateRubberbandLines(true, true, evt.getLocation());
            if (m_bFirstDragOver)
            {
                evt.acceptDrag(evt.getSourceActions());
                m_bFirstDragOver = false;
            }
            else
                evt.rejectDrag();
        }

        public void dropActionChanged(DropTargetDragEvent evt)
        {
        }

        /**
         * The panel never accepts a drop; it only erases its rubber bands, and mappings come from
         * the table drop target.
         */
        public void drop(DropTargetDropEvent evt)
        {
            updateRubberbandLines(true, false, null);
            evt.rejectDrop();
        }

        /**
         * Draws in XOR against the background, so drawing the same line again restores the pixels
         * underneath; erasing redraws the lines to the last stored end point. Returns at once when
         * asked only to erase and nothing is on screen, and disposes the context in finally
         * because getGraphics creates a new one on each call.
         */
        protected void updateRubberbandLines(boolean bErase, boolean bDraw, Point ptDrag)
        {
            Graphics g;
            int iRow;
            int cRows;

            if (!bDraw && !m_bEraseRubberbandLines)
                return;

            g = WsTableMappingsPanel.this.getGraphics();
            try
            {
                g.setXORMode(getBackground());

                cRows = m_aptStart.length;

                if (bErase && m_bEraseRubberbandLines)
                    for (iRow = cRows-1; iRow >= 0; iRow--)
                        g.drawLine(m_aptStart[iRow].x, m_aptStart[iRow].y, m_ptCurrent.x, m_ptCurrent.y);

                if (bDraw)
                {
                    m_ptCurrent = ptDrag;
                    for (iRow = 0; iRow < cRows; iRow++)
                        g.drawLine(m_aptStart[iRow].x, m_aptStart[iRow].y, m_ptCurrent.x, m_ptCurrent.y);
                    // Set after drawing so the next erase knows lines are on screen.
                    m_bEraseRubberbandLines = true;
                }
            }
            finally
            {
                g.dispose();
            }
        }
    }

    /**
     * Drop target listener for the tables; adds provisional mappings while dragging
     */
    protected class cTableDropTargetListener implements DropTargetListener
    {
        /**
         * Dragged rows as model indexes, the model row under the cursor (-1 when none), and the
         * provisional mappings currently added to the model.
         */
        protected int[] m_aSourceRows;
        protected int m_iTargetRow;
        protected ArrayList m_alMappings;
        protected boolean m_bFirstDragOver;

        /**
         * On entering a drop table, the dragged rows and the row under the cursor produce
         * provisional mappings that go into the model at once, so their lines appear during the
         * drag. The drag is rejected when that yields nothing, as when every such mapping already
         * exists.
         */
        public void dragEnter(DropTargetDragEvent evt)
        {
            m_aSourceRows = m_tblDragSource.getSelectedRowsFromSelectedCells();
            m_tblDragSource.convertRowIndexesToModel(m_aSourceRows);
            m_alMappings = new ArrayList(m_aSourceRows.length);
            m_iTargetRow = m_tblDragTarget.convertRowIndexToModel(m_tblDragTarget.rowAtPoint(evt.getLocation()));
            createDragMappings();
            if (m_alMappings.size() == 0)
                evt.rejectDrag();
            else
                evt.acceptDrag(evt.getSourceActions());
            m_bFirstDragOver = true;
        }

        /**
         * Takes the provisional mappings back out of the model; -1 marks that no target row is
         * current.
         */
        public void dragExit(DropTargetEvent evt)
        {
            removeDragMappings();
            m_iTargetRow = -1;
        }

        /**
         * Provisional mappings are rebuilt only when the row under the cursor changes. The first
         * dragOver after dragEnter is accepted even with no mappings; after that the drag is
         * accepted only while provisional mappings exist.
         */
        public void dragOver(DropTargetDragEvent evt)
        {
            int iRow;

            WsUIUtilities.autoscrollForDragEvent(evt);

            iRow = m_tblDragTarget.convertRowIndexToModel(m_tblDragTarget.rowAtPoint(evt.getLocation()));
            if (iRow != m_iTargetRow)
            {
                removeDragMappings();
                m_iTargetRow = iRow;
                createDragMappings();
            }
            if (m_alMappings.size() == 0 && !m_bFirstDragOver)
                evt.rejectDrag();
            else
            {
                evt.acceptDrag(evt.getSourceActions());
                m_bFirstDragOver = false;
            }
        }

        public void dropActionChanged(DropTargetDragEvent evt)
        {
        }

        /**
         * The row is rechecked at the drop point in case it differs from the last dragOver. With
         * mappings, the drop is accepted and completed, the provisional ones are removed, and a
         * copy is added back later through invokeLater; the clone is taken before
         * removeDragMappings empties the list.
         */
        public void drop(DropTargetDropEvent evt)
        {
            int iRow;
            ArrayList alMappings;

            iRow = m_tblDragTarget.convertRowIndexToModel(m_tblDragTarget.rowAtPoint(evt.getLocation()));
            if (iRow != m_iTargetRow)
            {
                removeDragMappings();
                m_iTargetRow = iRow;
                createDragMappings();
            }
            if (m_alMappings.size() == 0)
                evt.rejectDrop();
            else
            {
                evt.acceptDrop(evt.getSourceActions());
                evt.dropComplete(true);

                alMappings = (ArrayList)m_alMappings.clone();

                removeDragMappings();
                m_alMappings = null;

                SwingUtilities.invokeLater(createMappingsCreatorRunnable(alMappings));
            }
        }

        /**
         * Builds one mapping per dragged row paired with the target row, always as (source row,
         * target row): dragging source rows 1 and 4 onto target row 6 gives (1,6) and (4,6), while
         * a drag from the target table swaps the order. Existing mappings are left out because
         * removeDragMappings removes by equals and would otherwise take away the real one.
         */
        protected void createDragMappings()
        {
            int iDragRow, cDragRows;
            WsMapping mapping;

            if (m_iTargetRow == -1)
                return; //Dropping outside data range

            for (iDragRow = 0, cDragRows = m_aSourceRows.length; iDragRow < cDragRows; iDragRow++)
            {
                if (m_bDragFromSourceToTarget)
                    mapping = new WsMapping(m_aSourceRows[iDragRow], m_iTargetRow);
                else
                    mapping = new WsMapping(m_iTargetRow, m_aSourceRows[iDragRow]);

                if (!mappingExists(mapping))
                    m_alMappings.add(mapping);
            }

            if (m_alMappings.size() > 0)
                addMappings(m_alMappings);
        }

        /**
         * Removes each provisional mapping from the model, deselecting it first, and empties the
         * list for the next target row.
         */
        protected void removeDragMappings()
        {
            removeMappings(m_alMappings);
            m_alMappings.clear();
        }
    }

    /**
     * Starts a drag toward the other table only when the table is still attached, has a selected
     * cell, is not editing, has dragging enabled for its side, and the other table is set. It then
     * activates the panel's drop target and the other table's two drop targets and starts the drag
     * with a link cursor.
     */
    protected class cTableDragGestureListener implements DragGestureListener
    {
        public void dragGestureRecognized(DragGestureEvent evt)
        {
            int cSelectedCells;

            m_tblDragSource = (WsTable)evt.getComponent();

            if (m_tblDragSource != m_tblSource && m_tblDragSource != m_tblTarget)
                return; //The table is no longer attached to this panel

            cSelectedCells = m_tblDragSource.getSelectedRowsFromSelectedCells().length;
            if (cSelectedCells <= 0)
                return;

            if (m_tblDragSource.isEditing())
                return; //Don't drag when we are in a cell edit

            if (m_tblDragSource == m_tblSource)
            {
                //The drag is from the source table to the target table
                if (!m_bDraggingFromSourceTableEnabled)
                    return;
                m_tblDragTarget = m_tblTarget;
                m_bDragFromSourceToTarget = true;
            }
            else
            {
                //The drag is from the target table to the source table
                if (!m_bDraggingFromTargetTableEnabled)
                    return;
                m_tblDragTarget = m_tblSource;
                m_bDragFromSourceToTarget = false;
            }

            if (m_tblDragTarget == null)
                return;

            //Activate the drop targets
            getDropTarget().setActive(true);
            m_tblDragTarget.getDropTarget().setActive(true);
            m_tblDragTarget.getRowHeader().getDropTarget().setActive(true);

            m_bDragging = true;
            // The drop listeners take their data from this panel's drag fields, never from the
            // transferable passed here.
            evt.getDragSource().startDrag(evt, DragSource.DefaultLinkDrop, new DNDObject(), m_lsnrDragSource);
        }
    }

    protected class cTableDragSourceListener implements DragSourceListener
    {
        /**
         * Runs at the end of every drag started here, dropped or not, and turns off the three drop
         * targets activated for it.
         */
        public void dragDropEnd(DragSourceDropEvent evt)
        {
            //Deactivate the drop targets
            getDropTarget().setActive(false);
            m_tblDragTarget.getDropTarget().setActive(false);
            m_tblDragTarget.getRowHeader().getDropTarget().setActive(false);
            m_bDragging = false;
        }

        public void dragEnter(DragSourceDragEvent evt)
        {
        }

        public void dragExit(DragSourceEvent evt)
        {
        }

        public void dragOver(DragSourceDragEvent evt)
        {
        }

        public void dropActionChanged(DragSourceDragEvent evt)
        {
        }
    }

    /**
     * Holds the mappings taken from a completed drop and adds them to the model when run, clearing
     * the dragging flag as well.
     */
    protected class cMappingsCreatorRunnable implements Runnable
    {
        protected List m_lMappings;

        public cMappingsCreatorRunnable(List lMappings)
        {
            m_lMappings = lMappings;
        }

        public void run()
        {
            m_bDragging = false;
            addMappings(m_lMappings);
        }
    }

    /**
     * Line drawn for a single mapping
     */
    protected class cMappingLine
    {
        protected WsMapping m_mapping;

        protected boolean m_bVisible;

        /**
         * Cached geometry from the last layout, in panel coordinates: a five point feather on the
         * source row at the left edge, a three point arrow head on the target row at the right
         * edge, a short shaft before the head, and a connector from the feather tip to the shaft's
         * left end.
         */
        protected int[] m_xsFeather = new int[5];
        protected int[] m_ysFeather = new int[5];
        protected int[] m_xsArrow = new int[3];
        protected int[] m_ysArrow = new int[3];
        protected int[] m_ysShaft = new int[2];
        protected int[] m_xsShaft = new int[2];
        protected int[] m_xsConnector = new int[2];
        protected int[] m_ysConnector = new int[2];

        /**
         * Starts empty, so a line never hits before its first layout.
         */
        protected Polygon m_pgnHitTest = new Polygon();

        public cMappingLine(WsMapping mapping)
        {
            m_mapping = mapping;
            m_bVisible = true;
        }

        public WsMapping getMapping()
        {
            return m_mapping;
        }

        /**
         * Example with width 100, default sizes, source centre 50 and target centre 80: feather
         * (0,48) (7,48) (9,50) (7,52) (0,52); arrow (99,80) (96,77) (96,83); shaft from 95 to 91
         * at y 80; connector from (9,50) to (91,80).
         */
        public void layout(int yMinSource, int yMaxSource, int yMinTarget, int yMaxTarget)
        {
            int yTableSource, yTableTarget;
            int yLineSource, yLineTarget;
            int x2, x3, x4;
            int iHitTest;

            // A hidden mapping keeps its old geometry; paint and hitTest check visibility
            // themselves, so the stale values are never used.
            if (!m_mapping.isVisible())     //Don't do any visual work if the mapping is not visible
                return;

            yTableSource = calculateRowY(m_tblSource, m_mapping.getSource(), yMinSource, yMaxSource);
            yTableTarget = calculateRowY(m_tblTarget, m_mapping.getTarget(), yMinTarget, yMaxTarget);

            x2 = getWidth() - 1;
            // The +1 makes the head span m_cxArrowHead columns counting the tip: 99 back to 96 is
            // four.
            x3 = x2 - m_cxArrowHead + 1;
            yLineTarget = yTableTarget;
            x4 = m_cxFeather - 1;

            yLineSource = yTableSource;
            m_xsFeather[0] = 0;
            m_ysFeather[0] = yLineSource - m_cyFeather/2;
            m_xsFeather[1] = x4 - m_cyFeather/2;
            m_ysFeather[1] = yLineSource - m_cyFeather/2;
            m_xsFeather[2] = x4;
            m_ysFeather[2] = yLineSource;
            m_xsFeather[3] = x4 - m_cyFeather/2;
            m_ysFeather[3] = yLineSource + m_cyFeather/2;
            m_xsFeather[4] = 0;
            m_ysFeather[4] = yLineSource + m_cyFeather/2;

            m_xsArrow[0] = x2;
            m_ysArrow[0] = yLineTarget;
            m_xsArrow[1] = x3;
            m_ysArrow[1] = yLineTarget - m_cyArrowHead/2;
            m_xsArrow[2] = x3;
            m_ysArrow[2] = yLineTarget + m_cyArrowHead/2;

            m_xsShaft[0] = x2 - m_cxArrowHead;
            m_ysShaft[0] = yLineTarget;
            // The +1 makes the shaft exactly m_cxArrowShaft pixels long counting both ends: 95
            // back to 91 is five.
            m_xsShaft[1] = x2 - m_cxArrowHead - m_cxArrowShaft + 1;
            m_ysShaft[1] = yLineTarget;

            m_xsConnector[0] = m_xsFeather[2];
            m_ysConnector[0] = m_ysFeather[2];
            m_xsConnector[1] = m_xsShaft[1];
            m_ysConnector[1] = m_ysShaft[1];

            //Build the hit test list of co-ordinates for the polygon
            iHitTest = 0;
            // The hit polygon is a band along the connector, spanning the feather's height at the
            // left and the arrow head's at the right; with the example above it is (0,48) (9,48)
            // (91,77) (99,77) (99,83) (91,83) (9,52) (0,52).
            int[] xsHitTest = new int[8];
            int[] ysHitTest = new int[8];

            xsHitTest[iHitTest] = m_xsFeather[0];
            ysHitTest[iHitTest] = m_ysFeather[0];
            iHitTest++;

            //Feather point 1 is skipped

            xsHitTest[iHitTest] = m_xsFeather[2];
            ysHitTest[iHitTest] = m_ysFeather[1];
            iHitTest++;

            xsHitTest[iHitTest] = m_xsShaft[1];
            ysHitTest[iHitTest] = m_ysArrow[1];
            iHitTest++;

            xsHitTest[iHitTest] = m_xsArrow[0];
            ysHitTest[iHitTest] = m_ysArrow[1];
            iHitTest++;

            xsHitTest[iHitTest] = m_xsArrow[0];
            ysHitTest[iHitTest] = m_ysArrow[2];
            iHitTest++;

            xsHitTest[iHitTest] = m_xsShaft[1];
            ysHitTest[iHitTest] = m_ysArrow[2];
            iHitTest++;

            xsHitTest[iHitTest] = m_xsFeather[2];
            ysHitTest[iHitTest] = m_ysFeather[3];
            iHitTest++;

            xsHitTest[iHitTest] = m_xsFeather[4];
            ysHitTest[iHitTest] = m_ysFeather[4];
            iHitTest++;

            //Create the hit test polygon
            m_pgnHitTest = new Polygon(xsHitTest, ysHitTest, iHitTest);
        }

        public void paint(Graphics g)
        {
            if (!m_mapping.isVisible())     //Don't paint the lines if the mapping is not visible
                return;

            // Each polygon is drawn as well as filled so its outline pixels are painted along with
            // the interior.
            g.drawPolygon(m_xsFeather, m_ysFeather, 5);
            g.fillPolygon(m_xsFeather, m_ysFeather, 5);

            g.drawPolygon(m_xsArrow, m_ysArrow, 3);
            g.fillPolygon(m_xsArrow, m_ysArrow, 3);

            g.drawLine(m_xsShaft[0], m_ysShaft[0], m_xsShaft[1], m_ysShaft[1]);

            g.drawLine(m_xsConnector[0], m_ysConnector[0], m_xsConnector[1], m_ysConnector[1]);
        }

        public boolean hitTest(Point pt)
        {
            if (!m_mapping.isVisible())     //Do not allow selection of lines that are not visible
                return false;

            return m_pgnHitTest.contains(pt);
        }
    }
}
