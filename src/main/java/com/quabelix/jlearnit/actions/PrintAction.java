package com.quabelix.jlearnit.actions;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 *
 * Print the data table
 *
 */
public final class PrintAction extends AppAction {

    /**
     * List of column block start X-coordinates
     */
    private int[] columnStarts = null;

    /**
     * Is layout done
     */
    private boolean layoutDone = false;

    /**
     * Total pages
     */
    private int pageCount = 0;

    /**
     * Last page index
     */
    private int lastPageIndex = 0;

    /**
     * Segment index
     */
    private int segmentIndex = 0;

    /**
     * Segment count
     */
    private int segmentCount = 0;

    /**
     * Height of row block
     */
    private double rowBlockHeight;

    /**
     * Height of header
     */
    private double headerHeight;

    /**
     * Width of page
     */
    private double pageWidth;

    /**
     * Height of page
     */
    private double pageHeight;

    /**
     * Height of font
     */
    private int fontHeight;

    /**
     * Height of table
     */
    private double tableHeight;

    /**
     * Height of table row
     */
    private double rowHeight;

    /**
     * Data table
     */
    private JTable table;

    /**
     * Table header
     */
    private JTableHeader header;

    /**
     * Internal printable implementation
     */
    final class TablePrintable implements Printable {

        @Override
        public final int print(Graphics graphics, PageFormat pageFormat,
                int pageIndex) throws PrinterException {
            Graphics2D g2 = (Graphics2D) graphics;

            // The layout is computed once per print job, on its first call, because it needs the
            // printer's Graphics and PageFormat.
            if (!layoutDone) {
                computeLayout(graphics, pageFormat);
            }

            g2.setColor(Color.black);

            // The page count must be known before this check, which is why the layout is computed
            // first.
            if (pageIndex >= pageCount) {
                return Printable.NO_SUCH_PAGE;
            }

            // Each new page index advances the column segment, so the pages of one row block come
            // out segment by segment before the next row block starts.
            if (lastPageIndex != pageIndex) {
                segmentIndex++;
                // segmentCount includes the closing boundary, so segmentCount - 1 is the number of
                // real column blocks, and the index wraps to 0 when it reaches it.
                if (segmentIndex == segmentCount - 1) {
                    segmentIndex = 0;
                }
            }

            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            // The row block is the page index divided by the number of column blocks. With 3
            // blocks, pages 0-2 print row block 0 and pages 3-5 print row block 1.
            printPage(g2, pageIndex / (segmentCount - 1), segmentIndex);
            lastPageIndex = pageIndex;
            return Printable.PAGE_EXISTS;
        }
    }

    /**
     * Constructor
     */
    public PrintAction(AppContext model) {
        super("Print", model);
        updateTreeState();
    }

    /**
     * Perform the action
     */
    @Override
    protected final boolean perform(ActionEvent ae) throws Exception {
        table = ((AppContext) getModel()).getUserInterface().getTable();
        layoutDone = false;

        PrinterJob printerJob = PrinterJob.getPrinterJob();
        printerJob.setPrintable(new TablePrintable());
        boolean ok = printerJob.printDialog();

        if (ok) {
            try {
                printerJob.print();
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        } else {
            return false;
        }

        return true; // was ok
    }

    /**
     * Determines division of table attributes into columns fitting page width
     */
    public final void computeLayout(Graphics graphics, PageFormat pageFormat) {
        // These fields are reset because print() relies on them from the first page onward.
        columnStarts = null;
        segmentCount = 0;
        segmentIndex = 0;
        lastPageIndex = 0;
        FontMetrics fontMetrics = graphics.getFontMetrics();
        fontHeight = fontMetrics.getHeight();

        header = table.getTableHeader();
        headerHeight = header.getHeight() + table.getRowMargin();
        pageHeight = pageFormat.getImageableHeight();
        pageWidth = pageFormat.getImageableWidth();
        tableHeight = table.getHeight();
        rowHeight = table.getRowHeight();

        // Allow space for footers
        rowBlockHeight = (int) (pageHeight - headerHeight - (fontHeight << 1));

        // Round down to a whole number of table rows
        rowBlockHeight = (int) (rowBlockHeight / rowHeight) * rowHeight;

        TableColumnModel tableColumnModel = header.getColumnModel();
        int colCount = tableColumnModel.getColumnCount();
        int xMargin = tableColumnModel.getColumnMargin();
        // Room for one boundary per column plus the first and the closing one
        int[] colStarts = new int[colCount + 2];

        colStarts[0] = 0;

        int width = 0;
        segmentCount = 0;

        for (int i = 0; i < colCount; i++) {
            TableColumn col = tableColumnModel.getColumn(i);
            int colWidth = col.getWidth();
            // A column that would overflow the page width closes the current block. The column
            // then opens the next block, with its width counted without a margin.
            if (width + colWidth + xMargin > pageWidth) {
                colStarts[segmentCount + 1] = colStarts[segmentCount] + width;
                width = colWidth;
                segmentCount++;
            } else {
                width += colWidth + xMargin;
            }
        }

        // Flushes the last, partly filled block. If no columns exist, only the closing boundary
        // gets counted.
        if (width > 0) {
            colStarts[segmentCount + 1] = colStarts[segmentCount] + width;
            segmentCount++;
        }

        // Count the closing boundary
        segmentCount++;
        columnStarts = new int[segmentCount];

        for (int i = 0; i < segmentCount; i++) {
            columnStarts[i] = colStarts[i];
        }

        // Number of full row blocks
        pageCount = (int) (tableHeight / rowBlockHeight);

        // Add a page for the remaining rows
        if ((tableHeight % rowBlockHeight) >= (rowHeight)) {
            pageCount++;
        }

        // Multiply by the number of column blocks
        pageCount *= (segmentCount - 1);
        layoutDone = true;
    }

    /**
     * Prints one page block
     */
    public final void printPage(Graphics2D graphics, int pageIndex, int segmentIndex) {
        String str = "Page: " + (pageIndex + 1);
        if (segmentCount > 1) {
            str += ("-" + (segmentIndex + 1));
        }
        int startX = columnStarts[segmentIndex];
        int endX = columnStarts[segmentIndex + 1];
        int startWidth = endX - startX;
        // The page label sits near the bottom, inside the space reserved for footers, roughly
        // centred on the segment width.
        graphics.drawString(str, startWidth / 2 - 35, (int) (pageHeight - fontHeight));

        // The last row block may be shorter than a full block, so the clip height is reduced to
        // the rows that are left.
        double relRowHeight = Math.min(rowBlockHeight, tableHeight - (pageIndex * rowBlockHeight));
        // Shifts the graphics left so the segment's start column lands at the page's left edge.
        // The header is clipped to that segment.
        graphics.translate(-columnStarts[segmentIndex], 0);
        graphics.setClip(startX, 0, startWidth, (int) headerHeight);
        header.paint(graphics);

        graphics.translate(0, headerHeight);
        // Moves the current row block to the top, just under the header, before painting the whole
        // table through the clip.
        graphics.translate(0, -pageIndex * rowBlockHeight);
        // Half a point short, since the printer rounds the clip out to its dots, and the table
        // paints each row that the rounded clip touches: the next row is not painted at all.
        graphics.setClip(new Rectangle2D.Double(startX, rowBlockHeight * pageIndex, startWidth, relRowHeight - 0.5));
        table.paint(graphics);
        graphics.drawRect(startX, (int) (rowBlockHeight * pageIndex - headerHeight),
                startWidth, (int) (relRowHeight + headerHeight));
    }
}
