// Stand-in for the maker's Swing library: a bevelled arrow icon (sort direction in table headers)
package com.ralnoro.swing.visuals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

public class BevelArrowIcon implements Icon
{
    public static final int UP = 0;
    public static final int DOWN = 1;

    protected final int m_direction;
    protected final int m_originalSize;
    protected int m_size;

    public BevelArrowIcon(int direction, int size)
    {
        m_direction = direction;
        m_originalSize = m_size = size;
    }

    public int getOriginalSize() { return m_originalSize; }

    public void setSize(int size) { m_size = size; }

    public int getIconWidth() { return m_originalSize; }

    public int getIconHeight() { return m_originalSize; }

    /** A triangle of height m_size centred in the icon, lit from the top left. */
    public void paintIcon(Component c, Graphics g, int x, int y)
    {
        int s = m_size, half = s / 2, left = x + (m_originalSize - s) / 2, top = y + (m_originalSize - s) / 2;
        int tip = m_direction == UP ? top : top + s - 1, base = m_direction == UP ? top + s - 1 : top;
        Color light = UIManager.getColor("controlLtHighlight"), dark = UIManager.getColor("controlShadow");
        g.setColor(light);
        g.drawLine(left, base, left + half, tip);
        g.setColor(dark);
        g.drawLine(left + half, tip, left + s - 1, base);
        g.setColor(m_direction == UP ? dark : light);
        g.drawLine(left, base, left + s - 1, base);
    }
}
