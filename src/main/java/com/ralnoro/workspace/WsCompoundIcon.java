package com.ralnoro.workspace;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.SwingConstants;

/**
 *
 * This icon keeps a list of icons that will be painted at the same
 * position, sequentially along the x-axis (horizontal orientation) or
 * the y-axis (vertical orientation).
 */
public class WsCompoundIcon implements Icon
{
    public WsCompoundIcon()
    {
    }

    public WsCompoundIcon(Icon icon)
    {
        this();
        m_alIcons.add(icon);
    }

    /**
     * This and the list constructor copy the elements, so later changes to the passed array or
     * list do not affect this icon.
     */
    public WsCompoundIcon(Icon[] icons)
    {
        this();
        for (int iLoop = 0, iLimit = icons.length;
             iLoop < iLimit; iLoop++)
        {
            m_alIcons.add(icons[iLoop]);
        }
    }

    public WsCompoundIcon(ArrayList alIcons)
    {
        this();
        for (int i = 0, iLimit = alIcons.size(); i < iLimit; i++)
        {
            m_alIcons.add(alIcons.get(i));
        }
    }

    /**
     * Returns the total number of managed icons.
     *
     * @return int the number of managed icons.
     */
    public int getIconCount()
    {
        return m_alIcons.size();
    }

    /**
     * Adds an icon, at the end of the managed icon hierarchy.
     *
     * @param icon The icon to be added.
     */
    public void addIcon(Icon icon)
    {
        m_alIcons.add(icon);
    }

    /**
     * Adds an icon at a position in the managed icon hierarchy.
     *
     * @param icon The icon to be added.
     * @param index The index of position to add to.
     */
    public void addIcon(Icon icon, int index)
    {
        m_alIcons.add(index, icon);
    }

    /**
     * Remove the icon at the given index.
     *
     * @param index The index of the icon to remove.
     * @return Icon The icon that was removed from the list.
     */
    public Icon removeIcon(int index)
    {
        return (Icon)m_alIcons.remove(index);
    }

    /**
     * Sets the orientation of the compound icon. Can be either
     * SwingConstants.HORIZONTAL or SwingConstants.VERTICAL.
     *
     * @param eOrientation The new orientation of the compound icon.
     */
    public void setOrientation(int eOrientation)
    {
        m_eOrientation = eOrientation;
    }

    /**
     * Get the orientation of the compound icon.
     *
     * @return int The orientation of the compound icon (either
     * SwingConstants.HORIZONTAL or SwingConstants.VERTICAL.
     */
    public int getOrientation()
    {
        return m_eOrientation;
    }

    /**
     * Set the pixel gap between each icon in the compound icon.
     *
     * @param cpGap The pixel gap between each icon in the compound
     * icon.
     */
    public void setIconGap(int cpGap)
    {
        m_cpIconGap = cpGap;
    }

    /**
     * Get the pixel gap between each icon in the compound icon.
     *
     * @return int The pixel gap between each icon in the compound
     * icon.
     */
    public int getIconGap()
    {
        return m_cpIconGap;
    }

    /**
     * Sets the paint object order to reverse.
     *
     * @param bReverseOrder flag to set the paint order to reverse.
     */
    public void setReverseOrder(boolean bReverseOrder)
    {
        m_bReverseOrder = bReverseOrder;
    }

    /**
     * Returns whether the paint order is reverse.
     *
     * @return boolean whether the paint order is reverse.
     */
    public boolean isReverseOrder()
    {
        return m_bReverseOrder;
    }

    ////////////////////////////////////////////////////////////////////
    // From Icon
    //
    public int getIconHeight()
    {
        // Horizontal: the tallest child. Any other orientation stacks heights, adding a gap
        // between each pair; the gap added after the last child is taken off again. E.g. heights
        // 16, 16 and 8 with gap 3 give 46.
        int iHeight = 0;
        for (int iLoop = 0, iSize = m_alIcons.size();
             iLoop < iSize; iLoop++)
        {
            if (m_eOrientation == SwingConstants.HORIZONTAL)
            {
                iHeight
                    = Math.max(iHeight,
                               ((Icon)m_alIcons.get(iLoop)).getIconHeight());
            }
            else
            {
                iHeight
                    += ((Icon)m_alIcons.get(iLoop)).getIconHeight()
                    + m_cpIconGap;
            }
        }
        if (m_eOrientation != SwingConstants.HORIZONTAL && !m_alIcons.isEmpty())
        {
            iHeight -= m_cpIconGap;
        }
        return iHeight;
    }

    public int getIconWidth()
    {
        // Mirror of getIconHeight: any orientation other than VERTICAL lays widths side by side
        // with gaps between them.
        int iWidth = 0;
        for (int iLoop = 0, iSize = m_alIcons.size();
             iLoop < iSize; iLoop++)
        {
            if (m_eOrientation == SwingConstants.VERTICAL)
            {
                iWidth
                    = Math.max(iWidth,
                               ((Icon)m_alIcons.get(iLoop)).getIconWidth());
            }
            else
            {
                iWidth
                    += ((Icon)m_alIcons.get(iLoop)).getIconWidth()
                    + m_cpIconGap;
            }
        }
        if (m_eOrientation != SwingConstants.VERTICAL && !m_alIcons.isEmpty())
        {
            iWidth -= m_cpIconGap;
        }
        return iWidth;
    }

    public synchronized void paintIcon(Component cmp, Graphics g,
                                int x, int y)
    {
        // Starts at the far edge and steps back by each child's size before painting it. Every
        // icon lands where forward painting would put it; only the drawing order changes. This
        // shows only where icons overlap, e.g. with a negative gap.
        if (m_bReverseOrder)
        {
            if (m_eOrientation == SwingConstants.HORIZONTAL)
            {
                x += getIconWidth();
            }
            else
            {
                y += getIconHeight();
            }
            for (int iLoop = m_alIcons.size() - 1; iLoop >= 0; iLoop--)
            {
                Icon childIcon = (Icon)m_alIcons.get(iLoop);
                if (m_eOrientation == SwingConstants.HORIZONTAL)
                {
                    x -= childIcon.getIconWidth();
                }
                else
                {
                    y -= childIcon.getIconHeight();
                }
                childIcon.paintIcon(cmp, g, x, y);

                if (m_eOrientation == SwingConstants.HORIZONTAL)
                {
                    x -= m_cpIconGap;
                }
                else
                {
                    y -= m_cpIconGap;
                }
            }
        }
        else
        {

            for (int iLoop = 0, iSize = m_alIcons.size();
                 iLoop < iSize; iLoop++)
            {
                Icon childIcon = (Icon)m_alIcons.get(iLoop);
                childIcon.paintIcon(cmp, g, x, y);

                // Advance past this child plus the gap.
                if (m_eOrientation == SwingConstants.HORIZONTAL)
                {
                    x += childIcon.getIconWidth() + m_cpIconGap;
                }
                else
                {
                    y += childIcon.getIconHeight() + m_cpIconGap;
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////
    //
    protected ArrayList m_alIcons = new ArrayList();
    /**
     * Default of 3 pixels; it is added between neighbours only, never after the last icon.
     */
    protected int m_cpIconGap = 3; // gap between sub-icons.
    protected int m_eOrientation = SwingConstants.HORIZONTAL;
    protected boolean m_bReverseOrder = false;
}
