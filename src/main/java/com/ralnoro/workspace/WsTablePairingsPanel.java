/*
 * Shows source tables on the left and target tables on the right, each pair of sides in its own
 * slider, with a middle panel that draws arrow lines between paired rows. Pairings are stored per
 * table link, one for each (source index, target index) combination, and each link has its own
 * list model and selection model. When either slider changes its shown table, that link's models
 * are swapped in and the lines are laid out again from row positions converted into the middle
 * panel's coordinates. Dragging a selected row onto a row of the opposite table adds a provisional
 * pairing while the mouse hovers and fires a pairing-added event on drop. Row selection and
 * pairing selection are kept in step by two listeners that share one re-entrancy flag.
 */
package com.ralnoro.workspace;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.plaf.UIResource;
import javax.swing.table.JTableHeader;

public class WsTablePairingsPanel extends JPanel
{
	/**
	 * Each slider panel is the JScrollPane built by initializeTable around one table, and a
	 * panel's position in its slider is the table index used by table links and pairing lookups.
	 */
	protected WsSliderPane m_sldrSource, m_sldrTarget;
	/**
	 * The middle panel that paints the pairing lines, listens to the shown link's models and shows
	 * the rubber band line during drags.
	 */
	protected cPairingLinesPanel m_pnlPairingLines;
	protected JSplitPane m_splInner, m_splOuter;
    /**
     * Indexes of the tables currently shown in each slider. Both start at -1, and layout, painting
     * and model swapping are skipped until both are set.
     */
    protected int m_iSourceTable, m_iTargetTable;
	/**
	 * Tables currently shown, set by the slider change listeners; cPairingLine.layout and the
	 * selection listeners read them.
	 */
	protected WATable m_tblSource, m_tblTarget;
	/**
	 * Models of the link for the shown source and target tables, replaced only through
	 * setPairingsModelImpl and setSelectionModelImpl so listeners move with them.
	 */
	protected WsObjectListModel m_mdlPairings;
	protected WsObjectsSelectionModel m_mdlSelection;
	/**
	 * One cTableLink per source/target index pair, found by linear search. For example, 2 sources
	 * and 3 targets give 6 links.
	 */
	protected ArrayList m_alTableLinks; 
	protected TableModelListener m_lsnrTableModel;
	protected MouseListener m_lsnrTableMouse;
	protected DropTargetListener m_lsnrDropTarget;
	protected AdjustmentListener m_lsnrScrollAdjustment;
	protected ListSelectionListener m_lsnrSourceTableRowSelection, m_lsnrTargetTableRowSelection;
	protected WsObjectSelectionListener m_lsnrPairingSelection;
	/**
	 * Colors for unselected and selected pairing lines; initialize may brighten the selected color
	 * so the two contrast.
	 */
	protected Color m_clrLines, m_clrSelectedLines;
	/**
	 * Pixel widths of the arrow head and of the short shaft drawn at each end of a pairing line.
	 * Line geometry and the lines panel's preferred width depend on them.
	 */
	protected int m_cxShaftLength = 6, m_cxArrowHeadSize = 4;
	protected DragSourceListener m_lsnrDragSource;
	protected DragGestureListener m_lsnrDragGesture;
	/**
	 * Drag state captured by the gesture listener: the slider, index and table on the side where
	 * the drag began, and the index and table on the opposite side.
	 */
	protected WsSliderPane m_sldrDragSource;
	protected int m_iDragSource, m_iDragTarget;
	protected WATable m_tblDragSource, m_tblDragTarget;
	/**
	 * m_bIgnoreSelectionEvents is set while one selection listener changes the other kind of
	 * selection, so the change does not echo back.
	 */
	protected boolean m_bAutoSelect = true, m_bIgnoreSelectionEvents;
	protected boolean m_bDragging, m_bDraggingFromSourceTableEnabled = true;
	protected boolean m_bDraggingFromTargetTableEnabled = true;
	/**
	 * True when the drag began in the shown source table. It decides the order of rows in a new
	 * pairing and the edge where the rubber band starts.
	 */
	protected boolean m_bDragFromSourceToTarget;
	/**
	 * A single popup listener, not a list; setting a new one replaces the old.
	 */
	protected WsPopupMenuRequestListener m_lsnrPopupMenuRequest = null;

	public WsTablePairingsPanel()
	{
		// initialize must run first because layoutWidgets places the sliders and lines panel
		// created there.
		initialize();
		layoutWidgets();
	}

	/**
	 * The new source table gets the next slider index and one link to every existing target. For
	 * example, with 1 source and 2 targets it becomes source 1, with links (1,0) and (1,1).
	 */
	public void addSourceTable(String sTabName, WATable tblSource)
	{
		// Create table links between all target tables, and this one.
		int iSource = m_sldrSource.getPanelCount();
		int iTargets = m_sldrTarget.getPanelCount();
		int i;
		for (i = 0; i < iTargets; ++i)
			m_alTableLinks.add(new cTableLink(iSource, i));

		// Add necessary listeners.
		tblSource.getSelectionModel().addListSelectionListener(m_lsnrSourceTableRowSelection);
		// Turns off Swing's synthetic drag events that fire when the mouse is dragged outside the
		// table.
		tblSource.setAutoscrolls(false);
		
		// Add the table to the slider.
		m_sldrSource.addPanel(sTabName, initializeTable(tblSource));
	}

	/**
	 * Mirrors addSourceTable: the new target gets the next slider index and one link to every
	 * existing source.
	 */
	public void addTargetTable(String sTabName, WATable tblTarget)
	{
		// Create table links between all source tables, and this one.
		int iTarget = m_sldrTarget.getPanelCount();
		int iSources = m_sldrSource.getPanelCount();
		int i;
		for (i = 0; i < iSources; ++i)
			m_alTableLinks.add(new cTableLink(i, iTarget));

		// Add the necessary listeners.
		tblTarget.getSelectionModel().addListSelectionListener(m_lsnrTargetTableRowSelection);
		tblTarget.setAutoscrolls(false);
		
		// Add the table to the slider.
		m_sldrTarget.addPanel(sTabName, initializeTable(tblTarget));
	}

	public int getSourceTablesCount()
	{
		return m_sldrSource.getPanelCount();
	}

	public int getTargetTablesCount()
	{
		return m_sldrTarget.getPanelCount();
	}

	public int getSourceTableIndex()
	{
		return m_iSourceTable;
	}

	/**
	 * Goes through the slider, so m_iSourceTable and the shown models change only when the slider
	 * notifies cSourceChangeListener.
	 */
	public void setSourceTableIndex(int iIndex)
	{
		m_sldrSource.setSelectedIndex(iIndex);
	}

	public WATable getSourceTable()
	{
		return m_tblSource;
	}

	/**
	 * Relies on the slider panel being the JScrollPane from initializeTable, with the table as its
	 * viewport view.
	 */
	public WATable getSourceTable(int iIndex)
	{
		JScrollPane pane = (JScrollPane)m_sldrSource.getPanelAt(iIndex);
		return (WATable)pane.getViewport().getView();
	}

	public int getTargetTableIndex()
	{
		return m_iTargetTable;
	}

	public void setTargetTableIndex(int iIndex)
	{
		m_sldrTarget.setSelectedIndex(iIndex);
	}

	public WATable getTargetTable()
	{
		return m_tblTarget;
	}

	public WATable getTargetTable(int iIndex)
	{
		JScrollPane pane = (JScrollPane)m_sldrTarget.getPanelAt(iIndex);
		return (WATable)pane.getViewport().getView();
	}

	/**
	 * Listeners are removed while the panel is still in the slider, because removeTableListeners
	 * reads the table from it. Links are then removed, and later indexes are shifted so links keep
	 * matching slider positions.
	 */
	public void removeSourceTable(int iSource)
	{
		// Grab the table associated with the index and remove its listeners.
		removeTableListeners(m_sldrSource, iSource, m_lsnrSourceTableRowSelection);

		// Remove the panel from the source slider.
		m_sldrSource.removePanelAt(iSource);

		// Remove all of the links associated with the source table.
		int iTargets = m_sldrTarget.getPanelCount();
		int i;
		for (i = 0; i < iTargets; ++i)
		{
			// The link's list position is looked up on each pass because every removal shifts the
			// positions of later links.
			int iLinkIndex = indexOfTableLink(iSource, i);
			m_alTableLinks.remove(iLinkIndex);
		}

		// Shift the links of later source tables down by one.
		int iLinks = m_alTableLinks.size();
		// Example: after removing source 1 of 3, links (2,t) become (1,t) and keep their pairing
		// and selection models.
		for (i = 0; i < iLinks; ++i)
		{
			cTableLink link = (cTableLink)m_alTableLinks.get(i);
			if (link.m_iSource > iSource)
				--link.m_iSource;
		}
	}

	/**
	 * Mirrors removeSourceTable for the target side: it drops the links (s, iTarget) and
	 * decrements larger target indexes.
	 */
	public void removeTargetTable(int iTarget)
	{
		// Grab the table associated with the index and remove its listeners.
		removeTableListeners(m_sldrTarget, iTarget, m_lsnrTargetTableRowSelection);

		// Remove the panel from the target slider.
		m_sldrTarget.removePanelAt(iTarget);

		// Remove all of the links associated with the target table.
		int iSources = m_sldrSource.getPanelCount();
		int i;
		for (i = 0; i < iSources; ++i)
		{
			int iLinkIndex = indexOfTableLink(i, iTarget);
			m_alTableLinks.remove(iLinkIndex);
		}

		// Shift the links of later target tables down by one.
		int iLinks = m_alTableLinks.size();
		for (i = 0; i < iLinks; ++i)
		{
			cTableLink link = (cTableLink)m_alTableLinks.get(i);
			if (link.m_iTarget > iTarget)
				--link.m_iTarget;
		}
	}

	/**
	 * Listeners are detached before the panels are cleared, since the tables are reached through
	 * the slider panels.
	 */
	public void removeAllTables()
	{
		int i;
		for (i = 0; i < m_sldrSource.getPanelCount(); ++i)
			removeTableListeners(m_sldrSource, i, m_lsnrSourceTableRowSelection);
		for (i = 0; i < m_sldrTarget.getPanelCount(); ++i)
			removeTableListeners(m_sldrTarget, i, m_lsnrTargetTableRowSelection);
		m_sldrSource.removeAllPanels();
		m_sldrTarget.removeAllPanels();
		m_alTableLinks.clear();
	}

	/** Removes the listeners of the slider's table at the index, its row-selection listener included. */
	private void removeTableListeners(WsSliderPane sldr, int iTable, ListSelectionListener lsnrRowSelection)
	{
		JScrollPane pane = (JScrollPane)sldr.getPanelAt(iTable);
		WATable table = (WATable)pane.getViewport().getView();
		removeTableListeners(pane, table);
		table.getSelectionModel().removeListSelectionListener(lsnrRowSelection);
	}

	/**
	 * Detaches the scroll bar, table model, sorter and mouse listeners that initializeTable
	 * attached.
	 */
	protected void removeTableListeners(JScrollPane pane, WATable table)
	{
		pane.getVerticalScrollBar().removeAdjustmentListener(m_lsnrScrollAdjustment);
		table.getModel().removeTableModelListener(m_lsnrTableModel);
		table.getSorter().removeTableModelListener(m_lsnrTableModel);
		table.removeMouseListener(m_lsnrTableMouse);
	}

	/**
	 * Builds the scroll pane that becomes a slider panel. The model and sorter listeners relayout
	 * lines after data or sort changes, and the scroll bar listener relayouts them after
	 * scrolling.
	 */
	protected JScrollPane initializeTable(WATable table)
	{
		// Add listeners to the table.
		table.getModel().addTableModelListener(m_lsnrTableModel);
		table.getSorter().addTableModelListener(m_lsnrTableModel);
		table.addMouseListener(m_lsnrTableMouse);
		// Each table can start a move drag; cTableDragGestureListener decides whether the drag
		// actually begins.
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(table, DnDConstants.ACTION_MOVE, m_lsnrDragGesture);
		// The drop target starts inactive and is switched on only for the opposite table while a
		// drag runs.
		createTableDropTarget(table);
			
		// Create the scrollpane to hold the table and add listeners.
		JScrollPane pane = new JScrollPane(table);
		pane.getVerticalScrollBar().addAdjustmentListener(m_lsnrScrollAdjustment);
		pane.setAutoscrolls(false);
		
		return pane;
	}

	protected void initialize()
	{
		// Setup the color scheme.
		setBackground(UIManager.getColor("control"));
		m_clrLines = UIManager.getColor("controlText");
		m_clrSelectedLines = UIManager.getColor("textHighlight");
		// The loop brightens the selected-line color until its HSB brightness differs from the
		// line color's by at least 0.60, or until brighter() no longer changes it. Example: with
		// black lines at brightness 0 and a highlight at 0.5, one brighter() step gives about 0.71
		// and the loop stops.
		float[] fHSB1 = Color.RGBtoHSB(m_clrLines.getRed(), m_clrLines.getGreen(), m_clrLines.getBlue(), null);
		float[] fHSB2 = Color.RGBtoHSB(m_clrSelectedLines.getRed(), m_clrSelectedLines.getGreen(),
									   m_clrSelectedLines.getBlue(), null);
		Color clr;
		while (Math.abs(fHSB1[2] - fHSB2[2]) < 0.60)
		{
			clr = m_clrSelectedLines.brighter();
			if (clr.equals(m_clrSelectedLines))
				break;
			m_clrSelectedLines = clr;
			Color.RGBtoHSB(m_clrSelectedLines.getRed(), m_clrSelectedLines.getGreen(),
						   m_clrSelectedLines.getBlue(), fHSB2);
		}

		// Create all of the components for the class.
		m_pnlPairingLines = new cPairingLinesPanel(this);
		m_sldrSource = new WsSliderPane();
		m_sldrTarget = new WsSliderPane();
		
		// Setup all of the listeners.
		m_sldrSource.addChangeListener(createSourceChangeListener());
		m_sldrTarget.addChangeListener(createTargetChangeListener());
		m_lsnrScrollAdjustment = createScrollAdjustmentListener();
		m_lsnrTableModel = createTableModelListener();
		m_lsnrTableMouse = createTableMouseListener();
		m_lsnrDragSource = createTableDragSourceListener();
		m_lsnrDropTarget = createTableDropTargetListener();
		m_lsnrSourceTableRowSelection = createSourceTableRowSelectionListener();
		m_lsnrTargetTableRowSelection = createTargetTableRowSelectionListener();
		m_lsnrPairingSelection = createPairingSelectionListener();

		// Create the drag gesture listener.
		m_lsnrDragGesture = createTableDragGestureListener();
		
		// Start with no table links and no tables selected.
		m_alTableLinks = new ArrayList();
		m_iSourceTable = -1;
		m_iTargetTable = -1;
	}	// Initialize()
	
	/**
	 * Nested horizontal split panes give the order source slider, lines panel, target slider from
	 * left to right.
	 */
	protected void layoutWidgets()
	{
		// Two nested split panes: the inner one holds the source slider and the
		// pairing lines panel, the outer one holds the inner one and the target slider.
		m_sldrTarget.setMinimumSize(new Dimension(0, 100));
		m_pnlPairingLines.setMinimumSize(new Dimension(0, 100));
		m_sldrSource.setMinimumSize(new Dimension(0, 100));
		m_sldrTarget.setPreferredSize(new Dimension(200, 100));
		m_pnlPairingLines.setPreferredSize(new Dimension(100, 100));
		m_sldrSource.setPreferredSize(new Dimension(200, 100));
		
		m_splInner = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_sldrSource, m_pnlPairingLines);
		m_splOuter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, m_splInner, m_sldrTarget);

		m_splOuter.setDividerLocation(0.60);
		m_splInner.setDividerLocation(0.6667);

		// Resize weights split extra width: when the panel grows by 100 pixels, the outer pane
		// gives 60 to the inner pane, and the inner pane gives about 40 of those to the source
		// slider.
		m_splOuter.setResizeWeight(0.60);
		m_splInner.setResizeWeight(0.6667);

		m_splInner.setBorder(null);
		// The inner pane has no border of its own; the outer pane's border draws the frames around
		// all three components.
		m_splOuter.setBorder(new cMultiPanelSplitPaneBorder(UIManager.getColor("controlLtHighlight"),
															UIManager.getColor("controlDkShadow")));

		// Moving the inner divider changes the component bounds that the outer border paints
		// around, so the outer pane is repainted.
		m_splInner.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener () {
			public void propertyChange(PropertyChangeEvent evt)
			{
				m_splOuter.repaint();
			}
		});
		
		// Add the split pane to the panel.
		setLayout(new BorderLayout());
		add(m_splOuter, BorderLayout.CENTER);
	}	// LayoutWidgets()

	/**
	 * Static so cTableLink, a static nested class, can call it; each new link gets a fresh list
	 * model.
	 */
	protected static WsObjectListModel createPairingsModel()
	{
		return new WsDefaultObjectListModel();
	}
	
	/**
	 * Each link's selection model allows one selected pairing at a time; selectPairings in the
	 * lines panel stops at the first hit in this mode.
	 */
	protected static WsObjectsSelectionModel createSelectionModel()
	{
		WsObjectsSelectionModel mdlSel = new WsDefaultObjectsSelectionModel();
		mdlSel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return mdlSel;
	}

	/**
	 * The listener factories are each called once by initialize, and subclasses can override them
	 * to supply other listeners.
	 */
	protected AdjustmentListener createScrollAdjustmentListener()
	{
		return new cScrollAdjustmentListener();
	}
	
	protected TableModelListener createTableModelListener()
	{
		return new cTableModelListener();
	}
	
	protected MouseListener createTableMouseListener()
	{
		return new cTableMouseListener(this);
	}
	
	protected ChangeListener createSourceChangeListener()
	{
		return new cSourceChangeListener();
	}
	
	protected ChangeListener createTargetChangeListener()
	{
		return new cTargetChangeListener();
	}

	protected ListSelectionListener createSourceTableRowSelectionListener()
	{
		return new cTableRowSelectionListener(true);
	}
	
	protected ListSelectionListener createTargetTableRowSelectionListener()
	{
		return new cTableRowSelectionListener(false);
	}

	protected WsObjectSelectionListener createPairingSelectionListener()
	{
		return new cPairingSelectionListener();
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
	 * The DropTarget constructor registers itself on the table, so it is reached later through
	 * table.getDropTarget().
	 */
	protected void createTableDropTarget(WATable table)
	{
		DropTarget dt = new DropTarget(table, m_lsnrDropTarget);
		dt.setActive(false);
		dt.setDefaultActions(DnDConstants.ACTION_MOVE);
	}
	
	public void setLinesColor(Color clr)
	{
		// Compares by reference, so an equal but distinct Color object still replaces the old one
		// and repaints.
		if (clr != m_clrLines)
		{
			m_clrLines = clr;
			m_pnlPairingLines.repaint();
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
			m_pnlPairingLines.repaint();
		}
	}

	public Color getSelectedLinesColor()
	{
		return m_clrSelectedLines;
	}

	
	/**
	 * The arrow size moves every point of each line, so the lines are laid out again before
	 * repainting.
	 */
	public void setArrowHeadSize(int cx)
	{
		if (cx != m_cxArrowHeadSize)
		{
			m_cxArrowHeadSize = cx;
			m_pnlPairingLines.layoutPairings();
			m_pnlPairingLines.repaint();
		}
	}

	public int getArrowHeadSize()
	{
		return m_cxArrowHeadSize;
	}

	
	public void setShaftLength(int cx)
	{
		if (cx != m_cxShaftLength)
		{
			m_cxShaftLength = cx;
			m_pnlPairingLines.layoutPairings();
			m_pnlPairingLines.repaint();
		}
	}

	public int getShaftLength()
	{
		return m_cxShaftLength;
	}

	public boolean isAutoSelectEnabled()
	{
		return m_bAutoSelect;
	}
	
	public void setAutoSelectEnabled(boolean bAuto)
	{
		m_bAutoSelect = bAuto;
	}
	
	public boolean isDragging()
	{
		return m_bDragging;
	}

	/**
	 * Returns the link's position in m_alTableLinks, or -1 if no link has these indexes. Callers
	 * pass the result straight to get, so the indexes must name an existing link.
	 */
	protected int indexOfTableLink(int iSource, int iTarget)
	{
		int iLinks = m_alTableLinks.size();
		int i;
		for (i = 0; i < iLinks; ++i)
		{
			cTableLink link = (cTableLink)m_alTableLinks.get(i);
			if (link.equals(iSource, iTarget))
				return i;
		}
		return -1;
	}
	
	public WsObjectListModel getPairingsModel(int iSource, int iTarget)
	{
		int iLocation = indexOfTableLink(iSource, iTarget);
		cTableLink link = (cTableLink)m_alTableLinks.get(iLocation);
		return link.getPairingsModel();
	}

	/**
	 * Always stores the model in the link, and rewires the lines panel too when this link is the
	 * one shown.
	 */
	public void setPairingsModel(int iSource, int iTarget, WsObjectListModel mdl)
	{
		int iLocation = indexOfTableLink(iSource, iTarget);
		cTableLink link = (cTableLink)m_alTableLinks.get(iLocation);
		link.setPairingsModel(mdl);
		if (m_iSourceTable == iSource && m_iTargetTable == iTarget)
			setPairingsModelImpl(mdl);
	}

	public WsObjectListModel getPairingsModel()
	{
		return m_mdlPairings;
	}
	
	/**
	 * Uses the shown table indexes; while either is -1 there is no matching link.
	 */
	public void setPairingsModel(WsObjectListModel mdl)
	{
		setPairingsModel(m_iSourceTable, m_iTargetTable, mdl);
	}

	/**
	 * Detaches the lines panel from the old model before replacing it, then rebuilds the lines
	 * from the new model and attaches it. This keeps list events from an unshown link out of the
	 * panel.
	 */
	protected void setPairingsModelImpl(WsObjectListModel mdl)
	{
		// Reconnect all listeners to the new model.
		if (m_mdlPairings != null)
		{
			m_mdlPairings.removeObjectListModelListener(m_pnlPairingLines);
		}
		m_mdlPairings = mdl;
		m_pnlPairingLines.modelChanged();
		if (m_mdlPairings != null)
		{
			m_mdlPairings.addObjectListModelListener(m_pnlPairingLines);
		}
	}

	public WsObjectsSelectionModel getSelectionModel(int iSource, int iTarget)
	{
		int iLocation = indexOfTableLink(iSource, iTarget);
		cTableLink link = (cTableLink)m_alTableLinks.get(iLocation);
		return link.getSelectionModel();
	}
	
	/**
	 * As with pairings, the model is kept in the link and wired in only if the link is shown.
	 */
	public void setSelectionModel(int iSource, int iTarget, WsObjectsSelectionModel mdl)
	{
		int iLocation = indexOfTableLink(iSource, iTarget);
		cTableLink link = (cTableLink)m_alTableLinks.get(iLocation);
		link.setSelectionModel(mdl);
		if (m_iSourceTable == iSource && m_iTargetTable == iTarget)
			setSelectionModelImpl(mdl);
	}

	public WsObjectsSelectionModel getSelectionModel()
	{
		return m_mdlSelection;
	}
	
	public void setSelectionModel(WsObjectsSelectionModel mdl)
	{
		setSelectionModel(m_iSourceTable, m_iTargetTable, mdl);
	}

	/**
	 * Two listeners follow the shown selection model: the lines panel repaints, and
	 * m_lsnrPairingSelection mirrors selected pairings into table row selection.
	 */
	protected void setSelectionModelImpl(WsObjectsSelectionModel mdl)
	{
		if (m_mdlSelection != null)
		{
			m_mdlSelection.removeObjectSelectionListener(m_pnlPairingLines);
			m_mdlSelection.removeObjectSelectionListener(m_lsnrPairingSelection);
		}
		m_mdlSelection = mdl;
		m_pnlPairingLines.repaint();
		if (m_mdlSelection != null)
		{
			m_mdlSelection.addObjectSelectionListener(m_pnlPairingLines);
			m_mdlSelection.addObjectSelectionListener(m_lsnrPairingSelection);
		}
	}
	
	public void setPopupMenuRequestListener(WsPopupMenuRequestListener l)
	{
		m_lsnrPopupMenuRequest = l;
	}
	
	public WsPopupMenuRequestListener getPopupMenuRequestListener()
	{
		return m_lsnrPopupMenuRequest;
	}

	/**
	 * Fired from both the tables and the lines panel, with the original mouse event so the
	 * listener can place its menu.
	 */
	protected void firePopupMenuRequestEvent(MouseEvent evt)
	{
		if (m_lsnrPopupMenuRequest != null)
			m_lsnrPopupMenuRequest.popupMenuRequested(evt);
	}
	
	public void setDraggingFromTargetTableEnabled(boolean bEnable)
	{
		m_bDraggingFromTargetTableEnabled = bEnable;
	}
	
	public boolean isDraggingFromTargetTableEnabled()
	{
		return m_bDraggingFromTargetTableEnabled;
	}

	public void setDraggingFromSourceTableEnabled(boolean bEnable)
	{
		m_bDraggingFromSourceTableEnabled = bEnable;
	}
	
	public boolean isDraggingFromSourceTableEnabled()
	{
		return m_bDraggingFromSourceTableEnabled;
	}

	/**
	 * Turns a model row into a y position in the panel's coordinates: it takes the view row's cell
	 * top, maps it through screen coordinates, and adds half the row height. The result is clamped
	 * to the visible band. Example: a row whose top maps to y 30 with height 16 gives 38, and any
	 * row scrolled above the band ends at iMinY.
	 */
	protected int calculateRowY(WATable table, JPanel panel, int iRow, int iMinY, int iMaxY)
	{
		Rectangle r = table.getCellRect(table.convertRowIndexToView(iRow), 0, false);
		Point pt = new Point(0, r.y);
		SwingUtilities.convertPointToScreen(pt, table);
		SwingUtilities.convertPointFromScreen(pt, panel);
		return Math.min(Math.max(pt.y + r.height / 2, iMinY), iMaxY);
	}

	// These methods work on the pairings of a given source/target table link,
	// whether or not those tables are currently shown.
	public void addPairing(int iSource, int iRowSource, int iTarget, int iRowTarget)
	{
		// The row arguments become a cPairing of (source row, target row) on the given link.
		addPairing(iSource, iTarget, new cPairing(iRowSource, iRowTarget));
	}
	
	public void addPairing(int iSource, int iTarget, cPairing pairing)
	{
		// No duplicate check is made here; the drag code calls pairingExists before adding.
		WsObjectListModel mdl = getPairingsModel(iSource,iTarget);
		mdl.add(pairing);
	}
	
	public void addPairings(int iSource, int iTarget, ArrayList p)
	{
		WsObjectListModel mdl = getPairingsModel(iSource,iTarget);
		int i, c = p.size();
		for (i = 0; i < c; ++i)
			mdl.add((cPairing)p.get(i));
	}

	public boolean pairingExists(int iSource, int iRowSource, int iTarget, int iRowTarget)
	{
		return pairingExists(iSource, iTarget, new cPairing(iRowSource, iRowTarget));
	}
	
	/**
	 * Pairings count as equal when both row values match, so a freshly built probe finds the
	 * stored one.
	 */
	public boolean pairingExists(int iSource, int iTarget, cPairing p)
	{
		return (getRealPairing(iSource, iTarget, p) != null);
	}

	public cPairing getRealPairing(int iSource, int iRowSource, int iTarget, int iRowTarget)
	{
		return getRealPairing(iSource, iTarget, new cPairing(iRowSource, iRowTarget));
	}
	
	/**
	 * Returns the stored instance rather than the probe, because callers pass it on to the
	 * selection model and to the list model's remove.
	 */
	public cPairing getRealPairing(int iSource, int iTarget, cPairing p)
	{
		WsObjectListModel mdl = getPairingsModel(iSource, iTarget);
		int i, c = mdl.size();
		for (i = 0; i < c; ++i)
		{
			cPairing p2 = (cPairing)mdl.get(i);
			if (p2.equals(p))
				return p2;
		}
		return null;
	}

	public int getPairingsCount(int iSource, int iTarget)
	{
		WsObjectListModel mdl = getPairingsModel(iSource, iTarget);
		return mdl.size();
	}
	
	/**
	 * Returns a new list holding the model's pairing objects, in model order.
	 */
	public ArrayList getPairings(int iSource, int iTarget)
	{
		WsObjectListModel mdl = getPairingsModel(iSource, iTarget);
		int i, c = mdl.size();
		ArrayList p = new ArrayList(c);
		for (i = 0; i < c; ++i)
			p.add((cPairing)mdl.get(i));
		return p;
	}

	public void removePairing(int iSource, int iRowSource, int iTarget, int iRowTarget)
	{
		removePairing(iSource, iTarget, new cPairing(iRowSource, iRowTarget));
	}
	
	/**
	 * Swaps the probe for the stored pairing. When the link is shown, the pairing is deselected
	 * before removal so the selection model does not keep a pairing the model no longer holds.
	 */
	public void removePairing(int iSource, int iTarget, cPairing p)
	{
		p = getRealPairing(iSource, iTarget, p);
		if (m_iSourceTable == iSource && m_iTargetTable == iTarget)
		{
			if (m_mdlSelection.isObjectSelected(p))
				m_mdlSelection.deselectObject(p);
		}
		getPairingsModel(iSource, iTarget).remove(p);
	}
	
	/**
	 * Selection is cleared only when the link is shown, because only then is its selection model
	 * wired to the panel.
	 */
	public void removeAllPairings(int iSource, int iTarget)
	{
		if (m_iSourceTable == iSource && m_iTargetTable == iTarget)
			m_mdlSelection.deselectAllObjects();
		getPairingsModel(iSource, iTarget).removeAll();
	}

	// These methods work on the pairings of the currently shown tables.
	public void addPairing(int iSource, int iTarget)
	{
		// Here the two ints are row indexes in the shown source and target tables, not table
		// indexes.
		addPairing(new cPairing(iSource, iTarget));
	}
	
	public void addPairing(cPairing p)
	{
		// Requires a shown link; the model event adds and lays out the new line in the lines
		// panel.
		m_mdlPairings.add(p);
	}
	
	public void addPairings(ArrayList p)
	{
		int i, c = p.size();
		for (i = 0; i < c; ++i)
			m_mdlPairings.add((cPairing)p.get(i));
	}
	
	public boolean pairingExists(int iSource, int iTarget)
	{
		return pairingExists(new cPairing(iSource, iTarget));
	}
	
	public boolean pairingExists(cPairing p)
	{
		return (getRealPairing(p) != null);
	}

	public cPairing getRealPairing(int iSource, int iTarget)
	{
		return getRealPairing(new cPairing(iSource, iTarget));
	}
	
	public cPairing getRealPairing(cPairing p)
	{
		int i, c = m_mdlPairings.size();
		for (i = 0; i < c; ++i)
		{
			cPairing p2 = (cPairing)m_mdlPairings.get(i);
			if (p2.equals(p))
				return p2;
		}
		return null;
	}

	/**
	 * Returns 0 before any link is shown, when there is no model.
	 */
	public int getPairingsCount()
	{
		if (m_mdlPairings == null)
			return 0;
		return m_mdlPairings.size();
	}
	
	/**
	 * An empty list when no link is shown; otherwise a new list in model order.
	 */
	public ArrayList getPairings()
	{
		if (m_mdlPairings == null)
			return new ArrayList();
		int i, c = m_mdlPairings.size();
		ArrayList p = new ArrayList(c);
		for (i = 0; i < c; ++i)
			p.add((cPairing)m_mdlPairings.get(i));
		return p;
	}
	
	public void removePairing(int iSource, int iTarget)
	{
		removePairing(new cPairing(iSource, iTarget));
	}
	
	/**
	 * Same order as the per-link version: deselect first, then remove from the model.
	 */
	public void removePairing(cPairing p)
	{
		p = getRealPairing(p);
		if (m_mdlSelection.isObjectSelected(p))
			m_mdlSelection.deselectObject(p);
		m_mdlPairings.remove(p);
	}
	
	/**
	 * Clearing the selection first means no selected pairing is left that no longer exists in the
	 * model.
	 */
	public void removeAllPairings()
	{
		m_mdlSelection.deselectAllObjects();
		m_mdlPairings.removeAll();
	}
	
	public boolean isPairingSelected(int iSource, int iTarget)
	{
		return isPairingSelected(new cPairing(iSource, iTarget));
	}
	
	/**
	 * Returns false when there is no selection model or no stored pairing with these rows.
	 */
	public boolean isPairingSelected(cPairing p)
	{
		if (m_mdlSelection == null)
			return false;
		p = getRealPairing(p);
		return (p == null ? false : m_mdlSelection.isObjectSelected(p));
	}
	
	public void selectPairing(int iSource, int iTarget)
	{
		selectPairing(new cPairing(iSource, iTarget));
	}
	
	/**
	 * Pairings not in the shown model are ignored.
	 */
	public void selectPairing(cPairing p)
	{
		p = getRealPairing(p);
		if (p != null)
			m_mdlSelection.selectObject(p);
	}
	
	/**
	 * An empty list when no link is shown.
	 */
	public ArrayList getSelectedPairings()
	{
		return (m_mdlSelection == null ? new ArrayList() : m_mdlSelection.getSelectedObjects());
	}
	
	public void deselectPairing(int iSource, int iTarget)
	{
		deselectPairing(new cPairing(iSource, iTarget));
	}
	
	public void deselectPairing(cPairing p)
	{
		if (m_mdlSelection == null)
			return;
		p = getRealPairing(p);
		if (p != null)
			m_mdlSelection.deselectObject(p);
	}
	
	public void deselectAllPairings()
	{
		if (m_mdlSelection == null)
			return;
		m_mdlSelection.deselectAllObjects();
	}

	/**
	 * Uses the shown link, so both table indexes must be set.
	 */
	public ArrayList findPairingsForRow(int iRow, boolean bSource)
	{
		return findPairingsForRow(m_iSourceTable, m_iTargetTable, iRow, bSource);
	}

	/**
	 * bSource chooses which end of each pairing is compared. Example: with pairings (2,5), (2,7)
	 * and (3,5), source row 2 yields the first two, and target row 5 yields (2,5) and (3,5).
	 */
	public ArrayList findPairingsForRow(int iSource, int iTarget, int iRow, boolean bSource)
	{
		int iTableLink = indexOfTableLink(iSource, iTarget);
		cTableLink link = (cTableLink)m_alTableLinks.get(iTableLink);
		WsObjectListModel mdl = link.getPairingsModel();
		ArrayList alPairings = new ArrayList();
		int i, c = mdl.size();
		for (i = 0; i < c; ++i)
		{
			cPairing p = (cPairing)mdl.get(i);
			if (p.getValue(bSource) == iRow)
				alPairings.add(p);
		}
		return alPairings;
	}

	/**
	 * listenerList is the EventListenerList inherited from JComponent. The listener interface's
	 * Class object is looked up by name once and cached in a static field.
	 */
	public void addPairingEventListener(iPairingEventListener lsnr)
	{
		listenerList.add((pairingListenerClass == null) ? (pairingListenerClass = loadClass("com.ralnoro.workspace.WsTablePairingsPanel$iPairingEventListener")) : pairingListenerClass, lsnr);
	}	// AddPairingEventListener()
	
	public void removePairingEventListener(iPairingEventListener lsnr)
	{
		listenerList.remove((pairingListenerClass == null) ? (pairingListenerClass = loadClass("com.ralnoro.workspace.WsTablePairingsPanel$iPairingEventListener")) : pairingListenerClass, lsnr);
	}
	
	/**
	 * Walks the listener array backwards in (class, listener) pairs. One event is created on the
	 * first match and shared by every matching listener.
	 */
	protected void firePairingAddedEvent(cPairing p)
	{
		cPairingEvent evt = null;
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length-2; (i >= 0); i -= 2)
		{
			// Matching uses the same cached Class object that add used as the key.
			if (listeners[i] == ((pairingListenerClass == null) ? (pairingListenerClass = loadClass("com.ralnoro.workspace.WsTablePairingsPanel$iPairingEventListener")) : pairingListenerClass))
			{
				if (evt == null)
					evt = new cPairingEvent(this, this, cPairingEvent.PAIRING_ADDED, p);
				((WsTablePairingsPanel.iPairingEventListener)listeners[i+1]).pairingAdded(evt);
			}
		}
	}	// FirePairingAddedEvent()
	
	/**
	 * Same dispatch as firePairingAddedEvent, with the PAIRING_REMOVED id.
	 */
	protected void firePairingRemovedEvent(cPairing p)
	{
		cPairingEvent evt = null;
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length-2; (i >= 0); i -= 2)
		{
			if (listeners[i] == ((pairingListenerClass == null) ? (pairingListenerClass = loadClass("com.ralnoro.workspace.WsTablePairingsPanel$iPairingEventListener")) : pairingListenerClass))
			{
				if (evt == null)
					evt = new cPairingEvent(this, this, cPairingEvent.PAIRING_REMOVED, p);
				((WsTablePairingsPanel.iPairingEventListener)listeners[i+1]).pairingRemoved(evt);
			}
		}
	}	// FirePairingRemovedEvent()

	public void addTableSelectionListener(iTableSelectionListener lsnr)
	{
		listenerList.add((selectionListenerClass == null) ? (selectionListenerClass = loadClass("com.ralnoro.workspace.WsTablePairingsPanel$iTableSelectionListener")) : selectionListenerClass, lsnr);
	}	// AddTableSelectionListener()
	
	public void removeTableSelectionListener(iTableSelectionListener lsnr)
	{
		listenerList.remove((selectionListenerClass == null) ? (selectionListenerClass = loadClass("com.ralnoro.workspace.WsTablePairingsPanel$iTableSelectionListener")) : selectionListenerClass, lsnr);
	}
	
	/**
	 * Fired by the slider change listeners after the shown models are swapped; bSource tells which
	 * slider changed.
	 */
	protected void fireTableSelectionEvent(boolean bSource)
	{
		cTableSelectionEvent evt = null;
		Object[] listeners = listenerList.getListenerList();
		for (int i = listeners.length-2; (i >= 0); i -= 2)
		{
			if (listeners[i] == ((selectionListenerClass == null) ? (selectionListenerClass = loadClass("com.ralnoro.workspace.WsTablePairingsPanel$iTableSelectionListener")) : selectionListenerClass))
			{
				if (evt == null)
					evt = new cTableSelectionEvent(this, this, bSource);
				((WsTablePairingsPanel.iTableSelectionListener)listeners[i+1]).tableSelected(evt);
			}
		}
	}	// FireTableSelectionEvent()

	/**
	 * Border for the outer split pane. It draws shadow lines on the top and left and highlight
	 * lines on the bottom and right around each component in a chain of nested horizontal split
	 * panes.
	 */
	public static class cMultiPanelSplitPaneBorder implements Border, UIResource
	{
		protected Color highlight, shadow;

		public cMultiPanelSplitPaneBorder (Color highlight, Color shadow)
		{
			this.highlight = highlight;
			this.shadow = shadow;
		}

		/**
		 * The whole frame is first painted with the background. For a horizontal split, the loop
		 * walks down the left chain, collecting each nested split pane so their right components
		 * can be framed later.
		 */
		public void paintBorder (Component c, Graphics g, int x, int y, int w, int h)
		{
			JSplitPane sp = (JSplitPane)c;
			g.setColor(c.getBackground());
			g.drawRect(x, y, w-1, h-1);
			if (sp.getOrientation() == JSplitPane.HORIZONTAL_SPLIT)
			{
				// Find the left most component, collecting the nested split panes on the way.
				Component left = sp.getLeftComponent();
				ArrayList alSplitPanes = new ArrayList();
				while (left != null && left instanceof JSplitPane)
				{
					alSplitPanes.add((JSplitPane)left);
					left = ((JSplitPane)left).getLeftComponent();
				}
				
				// Paint around it.
				if (left != null)
				{
					// Frames the leftmost component using its width and height: a shadow line
					// along the top and left, and a highlight line along the bottom.
					Rectangle r = left.getBounds();
					g.setColor(shadow);
					g.drawLine(0, 0, r.width + 1, 0);
					g.drawLine(0, 1, 0, r.height + 2);
					g.setColor(highlight);
					g.drawLine(1, r.height + 1, r.width + 1, r.height + 1);
				}
				
				// Paint around the right components of the nested split panes.
				int i, iLength = alSplitPanes.size();
				for (i = 0; i < iLength; ++i)
				{
					// For each nested split pane's right component, here the lines panel: a shadow
					// line on top, a short shadow stub at the bottom left, and a highlight line
					// along the bottom.
					sp = (JSplitPane)alSplitPanes.get(i);
					Component comp = sp.getRightComponent();
					if (comp != null)
					{
						Rectangle r = comp.getBounds();
						g.setColor(shadow);
						g.drawLine(r.x, 0, r.x + r.width + 1, 0);
						g.drawLine(r.x, r.height + 1, r.x + 1, r.height + 1);
						g.setColor(highlight);
						g.drawLine(r.x + 1, r.height + 1, r.x + r.width + 1, r.height + 1);
					}
				}
				// Restores sp to the outer split pane after it was reused in the loop.
				sp = (JSplitPane)c;
				
				// Paint around the last component in the right side.
				Component right = sp.getRightComponent();
				if (right != null)
				{
					// The outermost right component gets a top shadow line, a bottom-left shadow
					// stub, and highlight lines along its bottom and right edges.
					Rectangle r = right.getBounds();
					int iRight = r.x + r.width;
					int iBottom = r.y + r.height;
					g.setColor(shadow);
					g.drawLine(r.x - 1, 0, iRight, 0);
					g.drawLine(r.x - 1, iBottom, r.x, iBottom);
					g.setColor(highlight);
					g.drawLine(r.x, iBottom, iRight, iBottom);
					g.drawLine(iRight, 0, iRight, iBottom + 1);
				}
			}
			else
			{
				// Do nothing for a vertical split pane.
			}
		}

		/**
		 * One pixel on each side matches the one-pixel frame that paintBorder draws.
		 */
		public Insets getBorderInsets (Component c)
		{
			return new Insets(1, 1, 1, 1);
		}

		/**
		 * Opaque because paintBorder first fills the frame rectangle with the background.
		 */
		public boolean isBorderOpaque ()
		{
			return true;
		}

	}	// cMultiPanelSplitPaneBorder

	/**
	 * Geometry for one pairing in the lines panel: an arrow head at each panel edge, a two-pixel
	 * shaft beside each, a two-pixel connector between them, and a polygon for mouse hits. It is
	 * an inner class because layout reads the outer panel's tables and sizes. layout must run
	 * before paint and hitTest give meaningful results.
	 */
	protected class cPairingLine
	{
		protected cPairing m_pairing;
		protected int m_ySource, m_yTarget;
		protected Polygon m_pgnHitTest = new Polygon();

	    /**
	     * Each array holds four points. The arrows are quadrilaterals, while the shafts and
	     * connector are read as two lines, points 0 to 1 and 2 to 3, one pixel apart.
	     */
	    protected int []	m_xsSourceArrow	= new int [4];
	    protected int []	m_ysSourceArrow	= new int [4];
	    protected int []	m_xsSourceShaft	= new int [4];
	    protected int []	m_ysSourceShaft	= new int [4];
	    protected int []	m_xsTargetArrow	= new int [4];
	    protected int []	m_ysTargetArrow	= new int [4];
	    protected int []	m_ysTargetShaft = new int [4];
	    protected int []	m_xsTargetShaft	= new int [4];
	    protected int []	m_xsConnector	= new int [4];
	    protected int []	m_ysConnector	= new int [4];

		public cPairingLine(cPairing pairing)
		{
			m_pairing = pairing;
		}
		
		public cPairing getPairing()
		{
			return m_pairing;
		}
		
		/**
		 * Example with arrow size 4, shaft 6, panel width 101 and both ends at y 50: the source
		 * arrow is (0,50),(3,47),(3,54),(0,51), the source shaft runs from x 4 to 9, and the
		 * connector runs from x 10 to 90. The target shaft runs from 96 to 91 and the target
		 * arrow's tip is at x 100.
		 */
		public void layout(int iSourceYMin, int iSourceYMax, int iTargetYMin, int iTargetYMax)
		{
			// Calculate the y values of both end points of the line, then the points
			// of the arrows, the shafts and the connector.
			m_ySource = WsTablePairingsPanel.this.calculateRowY(WsTablePairingsPanel.this.m_tblSource, m_pnlPairingLines, m_pairing.getSource(), iSourceYMin, iSourceYMax);
			m_yTarget = WsTablePairingsPanel.this.calculateRowY(WsTablePairingsPanel.this.m_tblTarget, m_pnlPairingLines, m_pairing.getTarget(), iTargetYMin, iTargetYMax);

			// The right-most usable x is width - 1, where the target arrow's tip sits.
			int iWidth = m_pnlPairingLines.getWidth() - 1;
			int cxArrowHead1 = WsTablePairingsPanel.this.m_cxArrowHeadSize - 1;
			int cxShaft1 = WsTablePairingsPanel.this.m_cxShaftLength - 1;
			
			m_xsSourceArrow[0] = 0; 				m_ysSourceArrow[0] = m_ySource;
			m_xsSourceArrow[1] = cxArrowHead1; 		m_ysSourceArrow[1] = m_ySource - cxArrowHead1;
			m_xsSourceArrow[2] = cxArrowHead1; 		m_ysSourceArrow[2] = m_ySource + cxArrowHead1 + 1;
			m_xsSourceArrow[3] = 0; 				m_ysSourceArrow[3] = m_ySource + 1;

			m_xsSourceShaft[0] = WsTablePairingsPanel.this.m_cxArrowHeadSize;				m_ysSourceShaft[0] = m_ySource;
			m_xsSourceShaft[1] = WsTablePairingsPanel.this.m_cxArrowHeadSize + cxShaft1;	m_ysSourceShaft[1] = m_ySource;
			m_xsSourceShaft[2] = WsTablePairingsPanel.this.m_cxArrowHeadSize;				m_ysSourceShaft[2] = m_ySource + 1;
			m_xsSourceShaft[3] = WsTablePairingsPanel.this.m_cxArrowHeadSize + cxShaft1;	m_ysSourceShaft[3] = m_ySource + 1;

			m_xsTargetArrow[0] = iWidth;				m_ysTargetArrow[0] = m_yTarget;
			m_xsTargetArrow[1] = iWidth - cxArrowHead1; m_ysTargetArrow[1] = m_yTarget - cxArrowHead1;
			m_xsTargetArrow[2] = iWidth - cxArrowHead1; m_ysTargetArrow[2] = m_yTarget + cxArrowHead1 + 1;
			m_xsTargetArrow[3] = iWidth; 				m_ysTargetArrow[3] = m_yTarget + 1;

			m_xsTargetShaft[0] = iWidth - WsTablePairingsPanel.this.m_cxArrowHeadSize;				m_ysTargetShaft[0] = m_yTarget;
			m_xsTargetShaft[1] = iWidth - WsTablePairingsPanel.this.m_cxArrowHeadSize - cxShaft1;	m_ysTargetShaft[1] = m_yTarget;
			m_xsTargetShaft[2] = iWidth - WsTablePairingsPanel.this.m_cxArrowHeadSize;				m_ysTargetShaft[2] = m_yTarget + 1;
			m_xsTargetShaft[3] = iWidth - WsTablePairingsPanel.this.m_cxArrowHeadSize - cxShaft1;	m_ysTargetShaft[3] = m_yTarget + 1;
			
			m_xsConnector[0] = WsTablePairingsPanel.this.m_cxArrowHeadSize + WsTablePairingsPanel.this.m_cxShaftLength; m_ysConnector[0] = m_ySource;
			m_xsConnector[1] = iWidth - WsTablePairingsPanel.this.m_cxArrowHeadSize - WsTablePairingsPanel.this.m_cxShaftLength; m_ysConnector[1] = m_yTarget;
			m_xsConnector[2] = WsTablePairingsPanel.this.m_cxArrowHeadSize + WsTablePairingsPanel.this.m_cxShaftLength; m_ysConnector[2] = m_ySource + 1;
			m_xsConnector[3] = iWidth - WsTablePairingsPanel.this.m_cxArrowHeadSize - WsTablePairingsPanel.this.m_cxShaftLength; m_ysConnector[3] = m_yTarget + 1;

			// Build the hit-testing polygon.
			int[] xs = new int[16];
			int[] ys = new int[16];
			
			xs[0] = m_xsSourceArrow[0]; ys[0] = m_ysSourceArrow[1];
			xs[1] = m_xsSourceShaft[1]; ys[1] = m_ysSourceArrow[1];
			xs[2] = m_xsTargetShaft[1]; ys[2] = m_ysTargetArrow[1];
			xs[3] = m_xsTargetArrow[0]; ys[3] = m_ysTargetArrow[1];
			xs[4] = m_xsTargetArrow[3]; ys[4] = m_ysTargetArrow[2];
			xs[5] = m_xsTargetShaft[3]; ys[5] = m_ysTargetArrow[2];
			xs[6] = m_xsSourceShaft[3]; ys[6] = m_ysSourceArrow[2];
			xs[7] = m_xsSourceArrow[3]; ys[7] = m_ysSourceArrow[2];

			m_pgnHitTest = new Polygon(xs, ys, 8);
		}
		
		/**
		 * Each arrow is both outlined and filled, so its edge pixels are covered as well as its
		 * interior. The shafts and connector are drawn as two one-pixel lines each.
		 */
		public void paint(Graphics g)
		{
			// Paint all of the different parts of the pairing line.
			g.drawPolygon(m_xsSourceArrow, m_ysSourceArrow, 4);
			g.fillPolygon(m_xsSourceArrow, m_ysSourceArrow, 4);
			g.drawPolygon(m_xsTargetArrow, m_ysTargetArrow, 4);
			g.fillPolygon(m_xsTargetArrow, m_ysTargetArrow, 4);
			g.drawLine(m_xsSourceShaft[0], m_ysSourceShaft[0], m_xsSourceShaft[1], m_ysSourceShaft[1]);
			g.drawLine(m_xsSourceShaft[2], m_ysSourceShaft[2], m_xsSourceShaft[3], m_ysSourceShaft[3]);
			g.drawLine(m_xsTargetShaft[0], m_ysTargetShaft[0], m_xsTargetShaft[1], m_ysTargetShaft[1]);
			g.drawLine(m_xsTargetShaft[2], m_ysTargetShaft[2], m_xsTargetShaft[3], m_ysTargetShaft[3]);
			g.drawLine(m_xsConnector[0], m_ysConnector[0], m_xsConnector[1], m_ysConnector[1]);
			g.drawLine(m_xsConnector[2], m_ysConnector[2], m_xsConnector[3], m_ysConnector[3]);
		}
		
		public boolean hitTest(Point pt)
		{
			return m_pgnHitTest.contains(pt);
		}
		
	}	// cPairingLine

	/**
	 * Static panel with an explicit owner reference; it builds cPairingLine objects through
	 * owner.new. It keeps one line per pairing in the shown model, repaints when selection
	 * changes, and acts as a drop target during drags only to draw a rubber band line.
	 */
	protected static class cPairingLinesPanel extends JPanel implements WsObjectSelectionListener,
																		WsObjectListModelListener,
																		DropTargetListener
	{
		/**
		 * Built in model order by modelChanged; objectAdded appends and objectRemoved removes by
		 * row equality.
		 */
		protected ArrayList m_alPairingLines;
		private final WsTablePairingsPanel owner;
		
		/**
		 * Set by setBounds and cleared after the lines are laid out.
		 */
		protected boolean m_bNeedToLayoutPairings;
		
		/**
		 * m_ptStart is the drag-origin row at the panel's left or right edge. m_ptCurrent is the
		 * end of the rubber band line now on screen.
		 */
		protected Point m_ptStart, m_ptCurrent;
		/**
		 * m_bEraseRubberbandLine is true while an XOR line is on screen and needs one more draw to
		 * erase it. m_bFirstDragOver marks the first dragOver after dragEnter.
		 */
		protected boolean m_bEraseRubberbandLine, m_bFirstDragOver;

		public cPairingLinesPanel(WsTablePairingsPanel ownerin)
		{
			owner = ownerin;
			m_alPairingLines = new ArrayList();
			
			// By default, the pairings haven't been laid out yet.  The pairings won't be
			// laid out until the component is resized or re-laid out.  So we add a boolean
			// here to detect when to layout the pairings.  This logic is added to the
			// painting and setting the size.
			m_bNeedToLayoutPairings = false;

			// Add the mouse listener.
			addMouseListener(new MouseAdapter() {
				// Selection happens before the popup request, so a popup listener sees the clicked
				// pairing already selected. Both press and release are checked because platforms
				// differ in which one is the popup trigger.
				public void mousePressed(MouseEvent evt)
				{
					selectPairings(evt);
					if (evt.isPopupTrigger())
						owner.firePopupMenuRequestEvent(evt);
				}
				
				public void mouseReleased(MouseEvent evt)
				{
					if (evt.isPopupTrigger())
						owner.firePopupMenuRequestEvent(evt);
				}
			});

			// Add the drop target
			DropTarget dt = new DropTarget(this, this);
			dt.setActive(false);
			dt.setDefaultActions(DnDConstants.ACTION_MOVE);
		}
		
		/**
		 * Called when the shown pairings model is replaced: it rebuilds every line from the new
		 * model, lays them out and repaints.
		 */
		public void modelChanged()
		{
			m_alPairingLines.clear();
			WsObjectListModel mdl = owner.m_mdlPairings;
			int i, iLength = mdl.size();
			for (i = 0; i < iLength; ++i)
				m_alPairingLines.add(owner.new cPairingLine((cPairing)mdl.get(i)));
			layoutPairings();
			repaint();
		}

		public void objectChangedSelection(WsObjectSelectionEvent evt)
		{
			repaint();
		}

		/**
		 * Only the new line is laid out, since the other lines keep their geometry.
		 */
		public void objectAdded(WsObjectListModelEvent evt)
		{
			cPairingLine line = owner.new cPairingLine((cPairing)evt.getObject());
			m_alPairingLines.add(line);
			layoutPairing(line);
			repaint();
		}

		/**
		 * Finds the line by row equality, not by identity.
		 */
		public void objectRemoved(WsObjectListModelEvent evt)
		{
			cPairingLine line = getPairingLine((cPairing)evt.getObject());
			m_alPairingLines.remove(line);
			repaint();
		}
		
		/**
		 * Computed on each call from the current sizes: with the defaults, 2 * (6 + 4) + 130 = 150
		 * wide and 150 high.
		 */
		public Dimension getPreferredSize()
		{
			Dimension size = new Dimension();
			size.width = (2 * (owner.m_cxShaftLength + owner.m_cxArrowHeadSize) + 130);		// roughly
			size.height = 150;
			return size;
		}
		
		/**
		 * Line x positions depend on the width and y positions depend on where the tables sit, so
		 * a bounds change marks the lines for layout at the next paint.
		 */
		public void setBounds(int x, int y, int width, int height)
		{
			super.setBounds(x, y, width, height);
			m_bNeedToLayoutPairings = true;
		}
		
		public void setBounds(Rectangle r)
		{
			super.setBounds(r);
			m_bNeedToLayoutPairings = true;
		}

		/**
		 * Without Shift or Ctrl, the selection is cleared first, so a click on empty space
		 * deselects everything. Each line under the point is then selected; in single-selection
		 * mode the first hit in list order wins.
		 */
		public void selectPairings(MouseEvent evt)
		{
			if (owner.m_mdlSelection == null)
				return;
			if ((evt.getModifiers() & (MouseEvent.SHIFT_MASK | MouseEvent.CTRL_MASK)) == 0)
				owner.m_mdlSelection.deselectAllObjects();
			
			int i, iCount = m_alPairingLines.size();
			for (i = 0; i < iCount; ++i)
			{
				cPairingLine line = (cPairingLine)m_alPairingLines.get(i);
				if (line.hitTest(evt.getPoint()))
				{
					if (!owner.m_mdlSelection.isObjectSelected(line.getPairing()))
						owner.m_mdlSelection.selectObject(line.getPairing());
					if (owner.m_mdlSelection.getSelectionMode() == ListSelectionModel.SINGLE_SELECTION)
						return;
				}
			}
		}

		/**
		 * When either table is missing, the flag is left set so a later paint tries again.
		 */
		public void layoutPairings()
		{			
			// Have to validate both table indices.
			if (owner.m_iSourceTable != -1 && owner.m_iTargetTable != -1)
			{
				// Calculate the source and target min and maxes for the y values of the ends of the lines layout.
				int[] iYSource = calculateYMinMax(owner.m_sldrSource, owner.m_iSourceTable);
				int[] iYTarget = calculateYMinMax(owner.m_sldrTarget, owner.m_iTargetTable);
				
				int i, iCount = m_alPairingLines.size();
				for (i = 0; i < iCount; ++i)
					((cPairingLine)m_alPairingLines.get(i)).layout(iYSource[0], iYSource[1], iYTarget[0], iYTarget[1]);
				m_bNeedToLayoutPairings = false;
			}
		}
		
		public void layoutPairing(cPairingLine line)
		{
			if (owner.m_iSourceTable != -1 && owner.m_iTargetTable != -1)
			{
				int[] iYSource = calculateYMinMax(owner.m_sldrSource, owner.m_iSourceTable);
				int[] iYTarget = calculateYMinMax(owner.m_sldrTarget, owner.m_iTargetTable);
				line.layout(iYSource[0], iYSource[1], iYTarget[0], iYTarget[1]);
			}
		}
		
		public void paintComponent(Graphics g)
		{
			// Make sure the pairing lines have been layedout at least once.
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(owner.m_clrLines);

			m_bEraseRubberbandLine = false;
			
			// Catches bounds changes from setBounds before any line is drawn.
			if (m_bNeedToLayoutPairings)
			{
				layoutPairings();
				m_bNeedToLayoutPairings = false;
			}

			// Validate both table indexes.
			if (owner.m_iSourceTable == -1 || owner.m_iTargetTable == -1)
				return;
			
			g.setColor(owner.m_clrLines);
			int i, iCount = m_alPairingLines.size();
			for (i = 0; i < iCount; ++i)
			{
				// Unselected lines are painted first in the line color. Selected lines are then
				// painted on top in the selection color, so an overlapped selected line stays
				// visible.
				cPairingLine line = (cPairingLine)m_alPairingLines.get(i);
				if (!owner.m_mdlSelection.isObjectSelected(line.getPairing()))
					line.paint(g);
			}

			if (owner.m_mdlSelection != null)
			{
				g.setColor(owner.m_clrSelectedLines);
				ArrayList alSelPairs = owner.m_mdlSelection.getSelectedObjects();
				int iLength = alSelPairs.size();
				for (i = 0; i < iLength; ++i)
					getPairingLine((cPairing)alSelPairs.get(i)).paint(g);
			}
		}	// PaintComponent()
		
		/**
		 * Compares by row values, so any pairing with the same rows matches; returns null when
		 * none matches.
		 */
		public cPairingLine getPairingLine(cPairing p)
		{
			int i, iCount = m_alPairingLines.size();
			for (i = 0; i < iCount; ++i)
			{
				cPairingLine line = (cPairingLine)m_alPairingLines.get(i);
				if (line.getPairing().equals(p))
					return line;
			}
			return null;
		}

		/**
		 * Returns {min, max} y values for line ends. The minimum is just below the header (or
		 * arrow size - 1 pixels when there is no header). The maximum is just above the horizontal
		 * scroll bar and bottom inset, or an arrow-size margin. Example: bounds y 20, height 300,
		 * header 18, no scroll bar, arrow 4 gives {38, 315}.
		 */
		protected int[] calculateYMinMax(WsSliderPane slider, int iIndex)
		{
			int[] iYMinMax = new int[2];
			
			// Index -1 is reported by printing a stack trace with a message from the resource
			// bundle.
			if (iIndex == -1)
				new Exception(bundle.getString("WsTablePairingsPanel.BadPanelNumber.msg.txt")).printStackTrace();
			
			// We need the table, header and possibly table scrollbar. Go get'em.
			JScrollPane pane = (JScrollPane)slider.getPanelAt(iIndex);
			JScrollBar scrollX = pane.getHorizontalScrollBar();
			JTableHeader header = ((WATable)pane.getViewport().getView()).getTableHeader();
			
			// Account for tables missing header and table missing scrollbar.
			Rectangle r = slider.getPanelBoundsAt(iIndex);
			int iHeight = (header != null ? header.getHeight() : owner.m_cxArrowHeadSize - 1);
			iYMinMax[0] = r.y + iHeight;
			if (scrollX.isVisible())
				iHeight = scrollX.getHeight() + pane.getInsets().bottom;
			else
				iHeight = owner.m_cxArrowHeadSize;
			iYMinMax[1] = r.y + r.height - iHeight - 1;

			return iYMinMax;
		}

		/**
		 * The rubber band starts at the drag origin row: at x 0 when dragging from source to
		 * target, and at the right edge otherwise. The first draw uses bClear false because no
		 * line is on screen yet.
		 */
		public void dragEnter(DropTargetDragEvent evt)
		{
			if (owner.m_iSourceTable == -1 || owner.m_iTargetTable == -1)
				return;
			
			// Calculate the starting point for the rubber band line.
			int[] iYMinMax = calculateYMinMax(owner.m_sldrDragSource, owner.m_iDragSource);
			int iRow = owner.m_tblDragSource.getSelectedRow();
			int iX = (owner.m_bDragFromSourceToTarget ? 0 : getWidth() - 1);
			int iY = owner.calculateRowY(owner.m_tblDragSource, this, iRow, iYMinMax[0], iYMinMax[1]);
			m_ptStart = new Point(iX, iY);

			// Based on starting position, draw the rubberband line.
			updateRubberbandLine(false, true, evt.getLocation());
			evt.acceptDrag(evt.getSourceActions());

			m_bFirstDragOver = true;
		}
		/**
		 * Erases the line on screen and draws none.
		 */
		public void dragExit(DropTargetEvent evt)
		{
			updateRubberbandLine(true, false, null);
		}

		/**
		 * Each move erases the previous line and draws to the new location. The first dragOver
		 * after dragEnter accepts the drag and later ones reject it.
		 */
		public void dragOver(DropTargetDragEvent evt)
		{
			updateRubberbandLine(true, true, evt.getLocation());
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
		 * Only erases the rubber band; the drop is rejected here, and pairings come from drops on
		 * the opposite table.
		 */
		public void drop(DropTargetDropEvent dtde)
		{
			updateRubberbandLine(true, false, null);
			dtde.rejectDrop();
		}
		
		/**
		 * Draws with XOR against the background, so drawing the same line again restores the
		 * pixels. bClear erases the line on screen, if any, and bDraw draws a new one to ptNew and
		 * records it. Painting goes through getGraphics outside the paint cycle, and the Graphics
		 * is disposed in finally.
		 */
		protected void updateRubberbandLine(boolean bClear, boolean bDraw, Point ptNew)
		{
			if (bDraw || m_bEraseRubberbandLine)
			{
				Graphics g = getGraphics();
				try
				{
					g.setXORMode(getBackground());
					if (bClear && m_bEraseRubberbandLine)
						g.drawLine(m_ptStart.x, m_ptStart.y, m_ptCurrent.x, m_ptCurrent.y);
					if (bDraw)
					{
						m_ptCurrent = ptNew;
						g.drawLine(m_ptStart.x, m_ptStart.y, m_ptCurrent.x, m_ptCurrent.y);
						m_bEraseRubberbandLine = true;
					}
				}
				finally
				{
					g.dispose();
				}
			}
		}

	}	// cPairingLinesPanel

	/**
	 * Holds one source/target index pair and that link's pairing and selection models. The indexes
	 * are shifted by removeSourceTable and removeTargetTable to keep matching slider positions.
	 */
	protected static class cTableLink
	{
		protected int m_iSource, m_iTarget;
		protected WsObjectListModel m_mdlPairings;
		protected WsObjectsSelectionModel m_mdlSelection;
		
		public cTableLink(int iSource, int iTarget)
		{
			m_iSource = iSource;
			m_iTarget = iTarget;
			m_mdlPairings = createPairingsModel();
			m_mdlSelection = createSelectionModel();
		}
		
		/**
		 * An overload taking two indexes, not an override of Object.equals.
		 */
		public boolean equals(int iSource, int iTarget)
		{
			return (m_iSource == iSource && m_iTarget == iTarget);
		}
		
		public WsObjectListModel getPairingsModel()
		{
			return m_mdlPairings;
		}
		
		public void setPairingsModel(WsObjectListModel mdl)
		{
			m_mdlPairings = mdl;
		}
		
		public WsObjectsSelectionModel getSelectionModel()
		{
			return m_mdlSelection;
		}
		
		public void setSelectionModel(WsObjectsSelectionModel mdl)
		{
			m_mdlSelection = mdl;
		}

	}	// cTableLink
	
	/**
	 * A row pair: a row in the source table and a row in the target table of its link.
	 * cPairingLine.layout treats both as model indexes and converts them to view rows.
	 */
	public class cPairing
	{
		protected int m_iSource, m_iTarget;
		
		public cPairing(int iSource, int iTarget)
		{
			m_iSource = iSource;
			m_iTarget = iTarget;
		}
		
		/**
		 * An overload, so collection methods that call equals(Object) still compare cPairing
		 * objects by identity. The panel's methods therefore look up the stored instance with
		 * getRealPairing first.
		 */
		public boolean equals(cPairing p)
		{
			return (m_iSource == p.m_iSource && m_iTarget == p.m_iTarget);
		}
		
		public String toString()
		{
			return new StringBuffer().append("cPairing(").append(m_iSource).append(",").append(m_iTarget).append(")").toString();
		}

		public int getSource()
		{
			return m_iSource;
		}
		
		public void setSource(int i)
		{
			m_iSource = i;
		}
		
		public int getTarget()
		{
			return m_iTarget;
		}
		
		public void setTarget(int i)
		{
			m_iTarget = i;
		}

		/**
		 * True gives the source row and false the target row; findPairingsForRow and the row
		 * selection listener pick a side this way.
		 */
		public int getValue(boolean bSource)
		{
			return (bSource ? m_iSource : m_iTarget);
		}

	}	// cPairing

    /**
     * Event passed to iPairingEventListener, carrying the pairing and one of the two ids below.
     */
    public static class cPairingEvent extends AWTEvent
    {
    	protected cPairing m_pairing;
        private final WsTablePairingsPanel owner;
        
        public static final int PAIRING_ADDED	= 1;
        public static final int PAIRING_REMOVED	= 2;
        
        public cPairingEvent(WsTablePairingsPanel ownerin, WsTablePairingsPanel source, int eventID, cPairing pairing)
        {
			super(source, eventID);
			owner = ownerin;
			m_pairing = pairing;
        }	// cPairingEvent()
        
        public cPairing getPairing()
        {
        	return m_pairing;
        }

    }	// cPairingEvent

    public interface iPairingEventListener extends EventListener
    {
    	public void pairingAdded(cPairingEvent evt);
    	public void pairingRemoved(cPairingEvent evt);
    }	// iPairingEventListener

    /**
     * Event passed to iTableSelectionListener after a slider changes its shown table;
     * isSourceTable tells which side.
     */
    public static class cTableSelectionEvent extends AWTEvent
    {
    	protected boolean m_bSourceTable;
        private final WsTablePairingsPanel owner;
        
        public static final int TABLE_SELECTED	= 1;
        
        public cTableSelectionEvent(WsTablePairingsPanel ownerin, WsTablePairingsPanel source, boolean bSourceTable)
        {
			super(source, TABLE_SELECTED);
			owner = ownerin;
			m_bSourceTable = bSourceTable;
        }	// cTableSelectionEvent()
        
        public boolean isSourceTable()
        {
        	return m_bSourceTable;
        }

    }	// cTableSelectionEvent

    public interface iTableSelectionListener extends EventListener
    {
    	public void tableSelected(cTableSelectionEvent evt);
    }	// iTableSelectionListener

	protected class cSourceChangeListener implements ChangeListener
	{
		/**
		 * Records the newly shown source table and index. When a target is also shown, it swaps in
		 * that link's models and relays out the lines, then notifies table-selection listeners in
		 * every case.
		 */
		public void stateChanged(ChangeEvent evt)
		{
			// Grab the selected JScrollPane and get it's table.
			JScrollPane pane = (JScrollPane)m_sldrSource.getSelectedPanel();
			m_tblSource = (WATable)pane.getViewport().getView();
			m_iSourceTable = m_sldrSource.getSelectedIndex();
			if (m_iSourceTable != -1 && m_iTargetTable != -1)
			{
				setPairingsModelImpl(getPairingsModel(m_iSourceTable, m_iTargetTable));
				setSelectionModelImpl(getSelectionModel(m_iSourceTable, m_iTargetTable));
				m_pnlPairingLines.layoutPairings();
				m_pnlPairingLines.repaint();
			}
			
			fireTableSelectionEvent(true);
		}	// StateChanged()
				
	}	// cSourceChangeListener

	protected class cTargetChangeListener implements ChangeListener
	{
		/**
		 * Target-side counterpart of cSourceChangeListener; the event it fires carries false.
		 */
		public void stateChanged(ChangeEvent evt)
		{
			// Grab the selected JScrollPane and get it's table.
			JScrollPane pane = (JScrollPane)m_sldrTarget.getSelectedPanel();
			m_tblTarget = (WATable)pane.getViewport().getView();
			m_iTargetTable = m_sldrTarget.getSelectedIndex();

			// Relayout the pairings.
			if (m_iSourceTable != -1 && m_iTargetTable != -1)
			{
				setPairingsModelImpl(getPairingsModel(m_iSourceTable, m_iTargetTable));
				setSelectionModelImpl(getSelectionModel(m_iSourceTable, m_iTargetTable));
				m_pnlPairingLines.layoutPairings();
				m_pnlPairingLines.repaint();
			}
			
			fireTableSelectionEvent(false);
		}
	}	// cTargetChangeListener

	protected class cScrollAdjustmentListener implements AdjustmentListener
	{
		public void adjustmentValueChanged(AdjustmentEvent evt)
		{
			// Line ends follow their rows as a table scrolls, so every scroll step recomputes the
			// geometry.
			m_pnlPairingLines.layoutPairings();	// Must relayout the pairings.
			m_pnlPairingLines.repaint();
		}
	}	// cScrollAdjustmentListener
	
	/**
	 * On a popup trigger, it selects the cell under the mouse before requesting the popup, so the
	 * menu acts on the clicked row. Ctrl and Shift are passed to changeSelection as its toggle and
	 * extend flags.
	 */
	protected static class cTableMouseListener extends MouseAdapter
	{
		private final WsTablePairingsPanel owner;
		protected cTableMouseListener(WsTablePairingsPanel ownerin)
		{
			owner = ownerin;
		}
		public void mousePressed(MouseEvent evt)
		{
			if (evt.isPopupTrigger())
			{
				selectCell(evt);
				owner.firePopupMenuRequestEvent(evt);
			}
		}
		
		public void mouseReleased(MouseEvent evt)
		{
			if (evt.isPopupTrigger())
			{
				selectCell(evt);
				owner.firePopupMenuRequestEvent(evt);
			}
		}
		
		protected void selectCell(MouseEvent evt)
		{
			WATable t = (WATable)evt.getSource();
			int iRow = t.rowAtPoint(evt.getPoint());
			int iColumn = t.columnAtPoint(evt.getPoint());
			if (iRow != -1 && iColumn != -1)
				t.changeSelection(iRow, iColumn, evt.isControlDown(), evt.isShiftDown());
		}
	}	// cTableMouseListener

	protected class cTableModelListener implements TableModelListener
	{
		public void tableChanged(TableModelEvent evt)
		{
			// Registered on both the model and the sorter, so inserts, deletes and re-sorting all
			// move the lines.
			m_pnlPairingLines.layoutPairings();	// Must relayout the pairings.
			m_pnlPairingLines.repaint();
		}
	}	// cTableModelListener

	protected class cTableDragGestureListener implements DragGestureListener
	{
		/**
		 * A drag starts only when the origin table has a selected row, is not editing, dragging
		 * from its side is enabled, and an opposite table is shown. The origin is compared with
		 * m_tblSource by reference, and any other table is treated as the target side.
		 */
		public void dragGestureRecognized(DragGestureEvent e)
		{
			m_tblDragSource = (WATable)e.getComponent();
			if (m_tblDragSource.getSelectedRow() == -1)
				return;
			if (m_tblDragSource.isEditing())
				return;
			if (m_tblDragSource == m_tblSource)
			{
				if (!m_bDraggingFromSourceTableEnabled)
					return;
				m_sldrDragSource = m_sldrSource;
				m_iDragSource = m_iSourceTable;
				m_iDragTarget = m_iTargetTable;
				m_tblDragTarget = m_tblTarget;
				m_bDragFromSourceToTarget = true;
			}
			else
			{
				if (!m_bDraggingFromTargetTableEnabled)
					return;
				m_sldrDragSource = m_sldrTarget;
				m_iDragSource = m_iTargetTable;
				m_iDragTarget = m_iSourceTable;
				m_tblDragTarget = m_tblSource;
				m_bDragFromSourceToTarget = false;
			}
			
			// m_tblDragTarget is null until the opposite slider has shown a table.
			if (m_tblDragTarget == null)
				return;
			
			// Enable the drop targets of the pairing lines panel and the other table for the drag.
			m_pnlPairingLines.getDropTarget().setActive(true);
			m_tblDragTarget.getDropTarget().setActive(true);
			m_bDragging = true;
			
			// The drag uses the link-drop cursor, passes a DNDObject as its transferable, and
			// reports to m_lsnrDragSource.
			e.getDragSource().startDrag(e, DragSource.DefaultLinkDrop, new DNDObject(), m_lsnrDragSource);
		}
	}

	protected class cTableDragSourceListener implements DragSourceListener
	{
		/**
		 * Runs at the end of every drag, whether or not the drop succeeded, so the drop targets go
		 * inactive and isDragging turns false.
		 */
		public void dragDropEnd(DragSourceDropEvent e)
		{
			m_pnlPairingLines.getDropTarget().setActive(false);
			m_tblDragTarget.getDropTarget().setActive(false);
			m_bDragging = false;
		}

		public void dragEnter(DragSourceDragEvent e) {}
		public void dragOver(DragSourceDragEvent e) {}
		public void dragExit(DragSourceEvent e) {}
		public void dropActionChanged(DragSourceDragEvent e) {}
	}
	
	/**
	 * One instance serves every table's drop target. While the mouse hovers a row of the opposite
	 * table, it keeps a provisional pairing in the shown model, so the line appears live. The
	 * pairing moves when the hovered row changes, is removed on exit and stays on drop.
	 */
	protected class cTableDropTargetListener implements DropTargetListener
	{
		protected int m_iSourceRow, m_iTargetRow;
		protected cPairing m_pairing;
		protected boolean m_bFirstDragOver;
		
		public cTableDropTargetListener() {}
		
		public void dragEnter(DropTargetDragEvent evt)
		{
			// The origin row is the origin table's selected row; the hovered row is converted from
			// view to model index.
			m_iSourceRow = m_tblDragSource.getSelectedRow();
			m_iTargetRow = m_tblDragTarget.convertRowIndexToModel(m_tblDragTarget.rowAtPoint(evt.getLocation()));

			createDragPairing();
			if (m_pairing == null)
				evt.rejectDrag();
			else
				evt.acceptDrag(evt.getSourceActions());
			
			m_bFirstDragOver = true;
		}
		public void dragExit(DropTargetEvent evt)
		{
			removeDragPairing();
			m_iTargetRow = -1;
		}
		
		/**
		 * The provisional pairing is rebuilt only when the hovered row changes. The first dragOver
		 * after dragEnter accepts even without a pairing; later ones reject, for example over a
		 * row already paired with the origin.
		 */
		public void dragOver(DropTargetDragEvent evt)
		{
			int iTargetRow = m_tblDragTarget.convertRowIndexToModel(m_tblDragTarget.rowAtPoint(evt.getLocation()));
			if (iTargetRow != m_iTargetRow)
			{
				removeDragPairing();
				m_iTargetRow = iTargetRow;
				createDragPairing();
			}
			
			if (m_pairing == null && !m_bFirstDragOver)
				evt.rejectDrag();
			else
			{
				evt.acceptDrag(evt.getSourceActions());
				m_bFirstDragOver = false;
			}
		}
		public void dropActionChanged(DropTargetDragEvent evt) {}
		/**
		 * Re-reads the row under the drop point in case it differs from the last dragOver. On
		 * acceptance the provisional pairing stays in the model and listeners get the
		 * pairing-added event.
		 */
		public void drop(DropTargetDropEvent dtde)
		{
			int iTargetRow = m_tblDragTarget.convertRowIndexToModel(m_tblDragTarget.rowAtPoint(dtde.getLocation()));
			if (iTargetRow != m_iTargetRow)
			{
				removeDragPairing();
				m_iTargetRow = iTargetRow;
				createDragPairing();
			}

			if (m_pairing == null)
				dtde.rejectDrop();
			else
			{
				dtde.acceptDrop(dtde.getSourceActions());
				dtde.dropComplete(true);
				firePairingAddedEvent(m_pairing);
			}
		}


		/**
		 * m_iDragTarget is -1 when no opposite table is shown, and m_iTargetRow is -1 below its
		 * last row. Then no pairing is made and m_pairing keeps its value.
		 */
		protected void createDragPairing()
		{
			// Create the pairing according to the drag direction.
			if (m_iDragTarget == -1 || m_iTargetRow == -1)
				return;
			
			// A pairing stores (source row, target row), so a drag from the target table swaps the
			// two rows.
			if (m_bDragFromSourceToTarget)
				m_pairing = new cPairing(m_iSourceRow, m_iTargetRow);
			else
				m_pairing = new cPairing(m_iTargetRow, m_iSourceRow);
			
			// Add the pairing unless it already exists.
			if (!pairingExists(m_pairing))
				addPairing(m_pairing);
			else
				m_pairing = null;
		}

		/**
		 * Removes only the pairing this listener added, then forgets it.
		 */
		protected void removeDragPairing()
		{
			if (m_pairing != null)
			{
				removePairing(m_pairing);
				m_pairing = null;
			}
		}

	}	// cTableDropTargetListener

	protected class cTableRowSelectionListener implements ListSelectionListener
	{
		protected boolean m_bSource;
		
		public cTableRowSelectionListener(boolean bSource)
		{
			m_bSource = bSource;
		}
		
		/**
		 * When auto-select is on, a row selection change in a shown table selects every pairing of
		 * the shown link whose two ends are both selected rows. Example: with source rows 2 and 3
		 * and target row 5 selected, of pairings (2,5) and (3,7) only (2,5) is selected.
		 */
		public void valueChanged(ListSelectionEvent evt)
		{
			if (!m_bAutoSelect)
				return;
			
			if (m_bIgnoreSelectionEvents)
				return;
			
			// Set before selection changes so cPairingSelectionListener does not turn these
			// pairing changes back into row changes; cleared at the end.
			m_bIgnoreSelectionEvents = true;
			
			// Get the two tables we are working with depending on which is the source one.
			WATable tblSource, tblTarget;
			// m_bSource tells which shown table fired, and that table's selected rows drive the
			// search.
			if (m_bSource)
			{
				tblSource = m_tblSource;
				tblTarget = m_tblTarget;
			}
			else
			{
				tblSource = m_tblTarget;
				tblTarget = m_tblSource;
			}
			
			// Always blast out the previous selections.
			m_mdlSelection.deselectAllObjects();
			
			// Grab all the rows entries from the source table and go through the selected ones.
			int[] iRows = tblSource.getSelectedRows();
			int i, iLength = iRows.length;
			
			for (i = 0; i < iLength; ++i)
			{
				// Find all the pairings for this source row.
				ArrayList alPairings = findPairingsForRow(iRows[i], m_bSource);
				
				// Go through all the pairings found for this row.
				int j, jLength = alPairings.size();
				for (j = 0; j < jLength; ++j)
				{
					// Grab the pairings target and convert it.
					cPairing pairing = (cPairing)alPairings.get(j);
					// The pairing's other end is converted from model to view index before
					// checking whether that row is selected.
					int iRow = tblTarget.convertRowIndexToView(pairing.getValue(!m_bSource));
					
					// Check to see if the row for the target is selected.
					if (tblTarget.isRowSelected(iRow))
						m_mdlSelection.selectObject(pairing);
				}
			}
			
			m_bIgnoreSelectionEvents = false;
		}
	}

	protected class cPairingSelectionListener implements WsObjectSelectionListener
	{
		/**
		 * The reverse direction: selecting or deselecting a pairing adds or removes both of its
		 * rows in the shown tables' row selection. It is registered only on the shown link's
		 * selection model, which matches the shown tables.
		 */
		public void objectChangedSelection(WsObjectSelectionEvent evt)
		{
			if (!m_bAutoSelect)
				return;
			
			if (m_bIgnoreSelectionEvents)
				return;
			// The flag stops the row selection listeners from recomputing pairing selection while
			// these rows change.
			m_bIgnoreSelectionEvents = true;

			cPairing p = (cPairing)evt.getObject();
			int iSource = m_tblSource.convertRowIndexToView(p.getSource());
			int iTarget = m_tblTarget.convertRowIndexToView(p.getTarget());
			if (evt.isObjectSelected())
			{
				m_tblSource.addRowSelectionInterval(iSource, iSource);
				m_tblTarget.addRowSelectionInterval(iTarget, iTarget);
			}
			else
			{
				m_tblSource.removeRowSelectionInterval(iSource, iSource);
				m_tblTarget.removeRowSelectionInterval(iTarget, iTarget);
			}

			m_bIgnoreSelectionEvents = false;
		}
	}

	/**
	 * The resource bundle for messages such as the bad-index message in calculateYMinMax.
	 * panelClass is assigned inside this initializer, and its later declaration has no
	 * initializer, so the value stays.
	 */
	private static WAdminResource bundle = new WAdminResource((WsTablePairingsPanel.panelClass == null ? (WsTablePairingsPanel.panelClass = loadClass("com.ralnoro.workspace.WsTablePairingsPanel")) : WsTablePairingsPanel.panelClass));
	/**
	 * Cached Class objects, filled on first use by loadClass: the two listener interfaces used as
	 * listenerList keys, and the panel class for the bundle.
	 */
	static Class pairingListenerClass;
	static Class selectionListenerClass;
	static Class panelClass;
	
	/**
	 * Looks up a class by name; a ClassNotFoundException is rethrown as NoClassDefFoundError
	 * carrying the same message.
	 */
	static Class loadClass(String name)
	{
	  	try
	  	{
	  		return Class.forName(name);
	  	}
	  	catch (ClassNotFoundException e)
	  	{
	  		throw new NoClassDefFoundError(e.getMessage());
	  	}
	}	// LoadClass()

}	// WsTablePairingsPanel
