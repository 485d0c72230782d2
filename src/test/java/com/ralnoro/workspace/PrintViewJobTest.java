/*
 * Checks printing of views in two ways. One test runs Page Setup against a fake print service. The
 * other has WsComponentPrinter cut an oversized view into pages under WsTitledPageFormat.
 * printPage renders a single page onto a white image the size of its page format, and count
 * tallies pixels of one colour inside a rectangle. Together they show where the red view and the
 * black title and footer text landed.
 */
package com.ralnoro.workspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import java.lang.reflect.Proxy;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JPanel;

import org.junit.Test;

/** File > Print pages a view under a title and a page number (onto an image: there is no printer here). */
public class PrintViewJobTest {

    private static BufferedImage printPage(WsComponentPrinter printer, int page) throws Exception {
        PageFormat pf = printer.getPageFormat(page);
        // The image is one pixel per point, with the page size cut down to whole points. The white
        // fill makes only drawn pixels differ, and print must answer PAGE_EXISTS for a page in
        // range.
        BufferedImage img = new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        assertEquals(Printable.PAGE_EXISTS, printer.getPrintable(page).print(g, pf, page));
        g.dispose();
        return img;
    }

    /**
     * The rectangle is half-open: x0 to x1-1 and y0 to y1-1. The mask drops the alpha byte so the
     * colour compares as 0xRRGGBB.
     */
    private static int count(BufferedImage img, int x0, int y0, int x1, int y1, int rgb) {
        int n = 0;
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if ((img.getRGB(x, y) & 0xFFFFFF) == rgb)
                    n++;
        return n;
    }

    /** A print service that offers A4 and Letter paper in both orientations, for the page dialog. */
    private static PrintService printer() {
        // A dynamic proxy answers every PrintService call by method name. category is the first
        // argument when that is a Class, and null otherwise.
        return (PrintService) Proxy.newProxyInstance(PrintService.class.getClassLoader(), new Class[] { PrintService.class }, (proxy, m, args) -> {
            Class<?> category = args != null && args.length > 0 && args[0] instanceof Class ? (Class<?>) args[0] : null;
            switch (m.getName()) {
                case "getName": return "Test printer";
                case "getAttributes": return new HashPrintServiceAttributeSet();
                case "getSupportedDocFlavors": return new DocFlavor[] { DocFlavor.SERVICE_FORMATTED.PAGEABLE };
                case "getSupportedAttributeCategories": return new Class[] { Media.class, OrientationRequested.class };
                // Every flavour and every attribute value is reported as supported.
                case "isDocFlavorSupported": case "isAttributeValueSupported": return true;
                case "isAttributeCategorySupported": return category == Media.class || category == OrientationRequested.class;
                case "getDefaultAttributeValue": return category == Media.class ? MediaSizeName.ISO_A4 : category == OrientationRequested.class ? OrientationRequested.PORTRAIT : null;
                case "getSupportedAttributeValues": return category == Media.class ? new Media[] { MediaSizeName.ISO_A4, MediaSizeName.NA_LETTER }
                    : category == OrientationRequested.class ? new OrientationRequested[] { OrientationRequested.PORTRAIT, OrientationRequested.LANDSCAPE } : null;
                // Identity-based hashCode and equals let the registered service be found and
                // compared as one distinct object.
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return "Test printer";
                default: return null;
            }
        });
    }

    /** File > Page Setup keeps the titled format, with the paper and orientation chosen. */
    @Test(timeout = 60000)
    public void pageSetupKeepsTheTitledFormat() throws Exception {
        // Registering the service gives the page dialog a printer that offers these media and
        // orientations.
        PrintServiceLookup.registerService(printer());
        Workspace ws = GuiDriver.startWorkspace();
        WorkspaceLauncher launcher = new WorkspaceLauncher(ws);
        // The command blocks while its modal page dialog is open, so a second thread waits for the
        // first dialog and clicks OK.
        Thread answers = ToolDriver.later(() -> {
            java.awt.Dialog dialog = GuiDriver.waitFor(java.awt.Dialog.class);    // the page dialog
            ToolDriver.clickLater(dialog, "OK");
        });
        launcher.commandPerformed("_pagesetup_", null);
        answers.join();
        assertTrue(launcher.m_pageFormat instanceof WsTitledPageFormat);
        GuiDriver.close(ws);
    }

    @Test
    public void viewIsPrintedSliceBySliceBetweenTitleAndFooter() throws Exception {
        JPanel view = new JPanel();
        view.setBackground(Color.RED);
        view.setPreferredSize(new Dimension(1000, 1500));
        WsTitledPageFormat format = new WsTitledPageFormat("Orders");
        WsComponentPrinter printer = WsComponentPrinter.createPrinter(view, format);

        int x = (int) format.getImageableX(), y = (int) format.getImageableY();
        int w = (int) format.getImageableWidth(), h = (int) format.getImageableHeight();
        // Ceiling division counts page columns and rows. For example, an imageable width of 400
        // gives (1000 + 399) / 400 = 3 columns.
        int pagesX = (1000 + w - 1) / w, pagesY = (1500 + h - 1) / h;
        assertTrue(pagesX > 1 && pagesY > 1);
        // Pages form a grid of columns by rows, so the count is their product.
        assertEquals(pagesX * pagesY, printer.getNumberOfPages());

        BufferedImage first = printPage(printer, 0);
        // The view is larger than one page, so the whole imageable area of page 0 is red.
        assertEquals(w * h, count(first, x, y, x + w, y + h, 0xFF0000));
        // title band above and footer band below hold black text and no part of the view
        assertTrue(count(first, x, y - 24, x + w, y, 0x000000) > 0);
        assertEquals(0, count(first, x, y - 24, x + w, y, 0xFF0000));
        assertTrue(count(first, x, y + h, x + w, y + h + 24, 0x000000) > 0);
        // Nothing red appears anywhere from the footer band down to the page bottom, across the
        // full page width.
        assertEquals(0, count(first, 0, y + h, first.getWidth(), first.getHeight(), 0xFF0000));

        // the last page holds only the view's bottom right corner
        BufferedImage last = printPage(printer, pagesX * pagesY - 1);
        // The part of the view left for the last column and row. With a width of 400, 1000 - 2 *
        // 400 = 200 points.
        int restX = 1000 - (pagesX - 1) * w, restY = 1500 - (pagesY - 1) * h;
        assertEquals(restX * restY, count(last, x, y, x + w, y + h, 0xFF0000));
    }
}
