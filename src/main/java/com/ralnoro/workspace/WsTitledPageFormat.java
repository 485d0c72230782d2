/*
 * Page format that takes a band of twice the font size from both the top and the bottom of the
 * imageable area. Acting as its own Printable, it draws a centred title in the top band and a
 * centred footer with the page number in the bottom band.
 */
package com.ralnoro.workspace;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class WsTitledPageFormat extends PageFormat implements Printable
{

	public WsTitledPageFormat(String title)
	{
		this(title, new Font("Sans Serif", 0, 12));
	}

	public WsTitledPageFormat(String title, Font font)
	{
		m_sTitle = title;
		m_font = font;
		// Band height, e.g. a 12-point font gives 24 points per band.
		m_cyText = (double)m_font.getSize() * 2D;
	}

	public double getImageableHeight()
	{
		double h = super.getImageableHeight();
		// Both bands are removed, e.g. 648 becomes 600 with 24-point bands; the result never drops
		// below zero.
		return Math.max(h - (2D * m_cyText), 0.0D);
	}

	public double getImageableY()
	{
		double y = super.getImageableY();
		return Math.max(y + m_cyText, 0.0D);
	}

	public int print(Graphics x, PageFormat pageFormat, int page) throws PrinterException
	{
		// It works only with itself as the format, because it reads the full area through super.
		if(pageFormat != this)
			throw new PrinterException("Invalid use of TitlePageFormat");
		Graphics2D g = (Graphics2D)x.create();
		try
		{
			int x1 = (int)pageFormat.getImageableX();
			// The super values cover the full imageable area including both bands, so the title
			// and footer land inside the bands.
			int y1 = (int)super.getImageableY();
			int width = (int)pageFormat.getImageableWidth();
			int height = (int)super.getImageableHeight();
			g.translate(x1, y1);
			g.setClip(0, 0, width, height);
			g.setPaint(Color.black);
			g.setFont(m_font);
			FontMetrics fmetric = g.getFontMetrics();
			Rectangle2D r2d = fmetric.getStringBounds(m_sTitle, g);
			int x2 = (width - (int)r2d.getWidth()) / 2;
			int y2 = fmetric.getAscent() + fmetric.getLeading();
			g.drawString(m_sTitle.toString(), x2, y2);
			// page is zero-based, so the first page is numbered 1.
			String sFooter = bundle.messageString("WsTitledPageFormat.Footer.fmt.txt", new Integer(page + 1));
			r2d = fmetric.getStringBounds(sFooter, g);
			x2 = (width - (int)r2d.getWidth()) / 2;
			y2 = height - fmetric.getDescent() - fmetric.getLeading();
			g.drawString(sFooter.toString(), x2, y2);
		}
		finally
		{
			g.dispose();
		}
		// Returns 0, Printable.PAGE_EXISTS, for every page index.
		return 0;
	}

	private final String m_sTitle;
	private final Font m_font;
	private final double m_cyText;
	private int m_iPage;
	private static final WAdminResource bundle = new WAdminResource(WsTitledPageFormat.class);

}
