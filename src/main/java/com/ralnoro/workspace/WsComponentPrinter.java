/*
 * Prints a Swing component by cutting it into page-sized tiles laid out in a grid of columns and
 * rows. getNumberOfPages sizes the grid from the component and the imageable area and caches the
 * column count. getPrintable and print use that count to turn a page index into a tile origin,
 * then shift and clip the graphics and call printAll. The same object serves as the Pageable and
 * as the Printable for every page. For a JTree, createPrinter returns a subclass that can force
 * the tree to black on white, and dispose must be called after printing to put the original colors
 * back.
 */
package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Prints Swing JComponents.
 */
public class WsComponentPrinter implements Pageable,
    Printable
{

    /**
     * Creates a printer for the given component.
     */
    public static WsComponentPrinter createPrinter(JComponent cmp,
        PageFormat page)
    {
        // Defaults to keeping the component's own colors.
        return createPrinter(cmp, page, true);
    }

    /**
     * Creates a printer for the given component.
     */
    public static WsComponentPrinter createPrinter(JComponent cmp,
        PageFormat page, boolean bKeepColors)
    {
        // Only a JTree gets the subclass; other components are printed in their own colors.
        if (cmp instanceof JTree)
        {
            return new cTreePrinter((JTree)cmp, page, bKeepColors);
        }
        return new WsComponentPrinter(cmp, page);
    }

    public WsComponentPrinter(JComponent cmp, PageFormat page)
    {
        m_cmp = cmp;
        m_page = page;
    }

    /**
     * Dispose any resources held.
     */
    public void dispose()
    {
    }

    /**
     * Returns the number of pages for the document.
     */
    public int getNumberOfPages()
    {
        int cx = m_cmp.getWidth();
        int cy = m_cmp.getHeight();

        // A component that was never laid out has zero size, so it is given its preferred size,
        // and this resize stays on the component after printing.
        if (cx == 0 && cy == 0)
        {
            m_cmp.setSize(m_cmp.getPreferredSize());
            cx = m_cmp.getWidth();
            cy = m_cmp.getHeight();
        }

        int nPageCx = (int)m_page.getImageableWidth();
        int nPageCy = (int)m_page.getImageableHeight();

        // This is ceiling division: a 1000-pixel-wide component on a 468-pixel imageable width
        // needs (1000+467)/468 = 3 columns. The column count is cached for the mapping from page
        // to origin.
        m_nPagesX = (cx + nPageCx - 1) / nPageCx;
        m_nPagesY = (cy + nPageCy - 1) / nPageCy;

        return m_nPagesX * m_nPagesY;
    }

    /**
     * Returns the page format of the given page.
     */
    public PageFormat getPageFormat(int nPage)
        throws IndexOutOfBoundsException
    {
        validatePageIndex(nPage);
        return m_page;
    }

    /**
     * Returns the printable for the given page.
     */
    public Printable getPrintable(int nPage)
        throws IndexOutOfBoundsException
    {
        validatePageIndex(nPage);
        // Relies on validatePageIndex having just called getNumberOfPages, which refreshes
        // m_nPagesX. With 3 columns, page 4 is column 1, row 1.
        m_xOrigin = (int)((nPage % m_nPagesX) * m_page.getImageableWidth());
        m_yOrigin = (int)((nPage / m_nPagesX) * m_page.getImageableHeight());
        // The origin is stored on this shared printer; print recomputes it from pageIndex before
        // drawing.
        return this;
    }

    /**
     * Validate the page index.
     */
    protected void validatePageIndex(int nPage)
        throws IndexOutOfBoundsException
    {
        if (nPage < 0 || nPage >= getNumberOfPages())
        {
          throw new IndexOutOfBoundsException();
        }
    }

    /**
     * Render the page.
     */
    public int print(Graphics g, PageFormat pageFormat, int pageIndex)
        throws PrinterException
    {
        // Recomputes the page count on each call, so the grid follows the component's current size
        // rather than the size seen when getPrintable ran.
        if (pageIndex < 0 || pageIndex >= getNumberOfPages())
        {
            return Printable.NO_SUCH_PAGE;
        }
        m_xOrigin = (int)((pageIndex % m_nPagesX) * m_page.getImageableWidth());
        m_yOrigin = (int)((pageIndex / m_nPagesX) * m_page.getImageableHeight());

        // When the supplied page format also implements Printable, it is painted first, on the
        // same Graphics, beneath the component tile.
        if (pageFormat instanceof Printable)
        {
            ((Printable)pageFormat).print(g, pageFormat, pageIndex);
        }

        // Works on a copy so the translate and clip below do not affect the Graphics owned by the
        // print system; the copy is released in finally.
        Graphics2D g2 = (Graphics2D)g.create();
        try
        {
            // Moves to the imageable corner, clips to one page, then shifts back by the tile
            // origin so only that tile falls inside the clip. The tile size comes from the
            // constructor's page format, while this placement uses the format passed in.
            g2.translate((int)pageFormat.getImageableX(),
                         (int)pageFormat.getImageableY());
            g2.clipRect(0, 0, (int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight());
            g2.translate(-m_xOrigin, -m_yOrigin);
            m_cmp.printAll(g2);
        }
        finally
        {
            g2.dispose();
        }
        return Printable.PAGE_EXISTS;
    }

    protected static class cTreePrinter extends WsComponentPrinter
    {

        public cTreePrinter(JTree tree, PageFormat page,
            boolean bKeepColors)
        {
            super(tree, page);
            m_tree = tree;
            // Colors are replaced only for a DefaultTreeCellRenderer; with any other renderer the
            // tree prints in its own colors and dispose has nothing to undo.
            if (!bKeepColors)
            {
                TreeCellRenderer renderer = tree.getCellRenderer();
                if (renderer instanceof DefaultTreeCellRenderer)
                {
                    DefaultTreeCellRenderer def
                        = (DefaultTreeCellRenderer)renderer;
                    m_clrBackground = tree.getBackground();
                    m_clrBackgroundSelection = def.getBackgroundSelectionColor();
                    m_clrBackgroundNonSelection = def.getBackgroundNonSelectionColor();
                    m_clrTextSelection = def.getTextSelectionColor();
                    m_clrTextNonSelection = def.getTextNonSelectionColor();
                    m_clrBorderSelection = def.getBorderSelectionColor();
                    // This flag is set only after all six colors are saved, so dispose restores
                    // only what was actually overwritten.
                    m_bReset = true;

                    // These changes apply to the live tree at once, so it also shows black on
                    // white on screen until dispose runs.
                    tree.setBackground(Color.white);
                    def.setBackgroundSelectionColor(Color.white);
                    def.setBackgroundNonSelectionColor(Color.white);
                    def.setTextSelectionColor(Color.black);
                    def.setTextNonSelectionColor(Color.black);
                    def.setBorderSelectionColor(Color.white);
                }
            }
        }

        public void dispose()
        {
            if (m_bReset)
            {
                m_tree.setBackground(m_clrBackground);
                // Casts whatever renderer the tree holds now, so it must still be a
                // DefaultTreeCellRenderer when dispose is called.
                DefaultTreeCellRenderer def = (DefaultTreeCellRenderer)m_tree.getCellRenderer();
                def.setBackgroundSelectionColor(m_clrBackgroundSelection);
                def.setBackgroundNonSelectionColor(m_clrBackgroundNonSelection);
                def.setTextSelectionColor(m_clrTextSelection);
                def.setTextNonSelectionColor(m_clrTextNonSelection);
                def.setBorderSelectionColor(m_clrBorderSelection);
            }
        }

        private JTree   m_tree;
        private boolean m_bReset;
        private Color   m_clrBackground;
        private Color   m_clrBackgroundSelection;
        private Color   m_clrBackgroundNonSelection;
        private Color   m_clrTextSelection;
        private Color   m_clrTextNonSelection;
        private Color   m_clrBorderSelection;
    }

    private JComponent  m_cmp;
    private PageFormat  m_page;
    /**
     * Grid size from the last getNumberOfPages call.
     */
    private int         m_nPagesX;
    private int         m_nPagesY;
    /**
     * Pixel offset, within the component, of the tile being printed.
     */
    private int         m_xOrigin;
    private int         m_yOrigin;
}
