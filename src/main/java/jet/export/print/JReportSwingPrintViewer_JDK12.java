/*
 * Prints report pages through the Java 2 PrinterJob API, acting as the Printable that the printer
 * job calls back for each sheet. The static print method takes the page size and orientation from
 * the report's first page and builds or reuses a page format kept in the static sharedPageFormat.
 * It then attaches a JReportPrintBook to the job and starts printing through printReport. doPrint
 * runs PrinterJob.print at 72 per inch, and print renders each requested sheet, either a whole
 * report page or, when the page is larger than the paper, one tile of it. pagesAcross and
 * pagesDown cache the tile grid once separateLargePage or countPages has worked it out.
 */
package jet.export.print;

import com.mirevo.awt.JPrinterGraphics;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JFrame;

import jet.JRStopEngineException;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSPage;

public class JReportSwingPrintViewer_JDK12 extends JReportSwingPrintViewer implements Printable {
    private static final int POINTS_PER_INCH = 72;
    /**
     * Slots of the array built by computePageSizes: page area position and size, then printable
     * area position and size, all in points.
     */
    private static byte X_INDEX = 0;
    private static byte Y_INDEX = 1;
    private static byte WIDTH_INDEX = 2;
    private static byte HEIGHT_INDEX = 3;
    private static byte PRINTABLE_X_INDEX = 4;
    private static byte PRINTABLE_Y_INDEX = 5;
    private static byte PRINTABLE_WIDTH_INDEX = 6;
    private static byte PRINTABLE_HEIGHT_INDEX = 7;
    private PrinterJob printerJob;
    private boolean usePageDialog = false;
    /**
     * Report page most recently laid out, so consecutive tiles of one page skip repeated
     * navigation.
     */
    private int lastPrintedPage = 0;
    /**
     * Zero means the grid has not been computed; once either value is nonzero, separateLargePage
     * and countPages return the cached product.
     */
    private int pagesAcross = 0;
    private int pagesDown = 0;
    /**
     * Static, so a format chosen in one print call carries over to later calls; it is put back
     * when the print dialog is cancelled.
     */
    private static PageFormat sharedPageFormat;

    private JReportSwingPrintViewer_JDK12(Communicator comm, float factor) {
        super(comm, factor);
    }

    /**
     * Prints report page pageIndex + 1 on one sheet. Returns 0 when a page was painted, or 1 (no
     * such page) once pageIndex passes the total or the engine stops, which ends the job. Example:
     * pageIndex 0 prints report page 1.
     */
    private int printSinglePage(Graphics g, PageFormat pageFormat, int pageIndex) {
        int resultOfPrint = 1;
        if (pageIndex + 1 <= getTotalPageNumber()) {
            int oldResolution = -1;
            try {
                int i = pageIndex + 1;
                this.lastPrintedPage = i;
                this.doSaveUndoRedoInfo = false;
                gotoPage(i, false);
                this.doSaveUndoRedoInfo = true;
                oldResolution = curComm.getResolution();
                // 72 per inch matches the point units of the PageFormat and the printer Graphics,
                // so the page is laid out in printer coordinates.
                curComm.setResolution(72);
                addChild();
                resultOfPrint = 0;
                Graphics2D printerGraphics = new JPrinterGraphics((Graphics2D) g, this.printerJob);
                paintAll(printerGraphics);
                if (oldResolution != -1) {
                    curComm.setResolution(oldResolution);
                }
            } catch (JRStopEngineException e) {
                return 1;
            }
        }
        return resultOfPrint;
    }

    /**
     * doPrint prints through the stored job, so the job is set before the base printReport starts
     * and returns its thread.
     */
    public Thread printReport(boolean backGround, PrinterJob job) {
        this.printerJob = job;
        return super.printReport(backGround);
    }

    /**
     * Returns the number of sheets per report page, which is always 1 without the page dialog. A
     * report page within 4 points of the format size in both directions is also one sheet; only
     * larger pages reach countPages.
     */
    int separateLargePage(Communicator comm, PageFormat pf) {
        if (!this.usePageDialog) {
            this.pagesDown = 1;
            this.pagesAcross = 1;
        }
        if (this.pagesDown != 0 || this.pagesAcross != 0) {
            return this.pagesDown * this.pagesAcross;
        }
        double[] size = computePageSizes(comm);
        // The int casts drop fractions before the size comparison.
        Rectangle recComm = new Rectangle((int) size[X_INDEX], (int) size[Y_INDEX], (int) size[WIDTH_INDEX], (int) size[HEIGHT_INDEX]);
        int width = intValueOfSiSheWuRu(pf.getWidth());
        int height = intValueOfSiSheWuRu(pf.getHeight());
        if (Math.abs(recComm.width - width) < 4 && Math.abs(recComm.height - height) < 4) {
            this.pagesDown = 1;
            this.pagesAcross = 1;
            return 1;
        }
        return countPages(pf, recComm);
    }

    /**
     * Counts tiles by first removing the imageable offset from the report width, then repeatedly
     * taking off one sheet width (paper width minus that offset), and doing the same for heights.
     * Example: width 1000, paper 612, offset 36 leaves 964, then 388 after one sheet and -188
     * after two, so pagesAcross is 2. The do-while loops give at least one tile in each direction.
     */
    private int countPages(PageFormat pf, Rectangle recComm) {
        int pageWidth;
        int pageHeight;
        if (!this.usePageDialog) {
            this.pagesDown = 1;
            this.pagesAcross = 1;
        }
        if (this.pagesDown != 0 || this.pagesAcross != 0) {
            return this.pagesDown * this.pagesAcross;
        }
        if (JRLog.isTrace(5)) {
            JRLog.indent("Printing in JDK1.2");
            JRLog.trace(5, 5402651, pf);
            JRLog.trace(5, 5402652, pf.getPaper());
            JRLog.trace(5, 5402653, "" + pf.getOrientation());
            JRLog.trace(5, 5402654, pf.getPaper().getWidth() + "*" + pf.getPaper().getHeight());
            JRLog.trace(5, 5402655, pf.getPaper().getImageableWidth() + "*" + pf.getPaper().getImageableHeight());
            JRLog.trace(5, 5402656, pf.getPaper().getImageableX() + "*" + pf.getPaper().getImageableY());
            JRLog.trace(5, 5402657, recComm);
        }
        int offX = intValueOfSiSheWuRu(pf.getImageableX());
        int offY = intValueOfSiSheWuRu(pf.getImageableY());
        int pw = intValueOfSiSheWuRu(pf.getWidth());
        int ph = intValueOfSiSheWuRu(pf.getHeight());
        recComm.width -= offX;
        do {
            this.pagesAcross++;
            pageWidth = pw - offX;
            recComm.width -= pageWidth;
        } while (recComm.width > 0);
        recComm.height -= offY;
        do {
            this.pagesDown++;
            pageHeight = ph - offY;
            recComm.height -= pageHeight;
        } while (recComm.height > 0);
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5402658, this.pagesAcross + "*" + this.pagesDown);
            JRLog.deIndent("Printing in JDK1.2");
        }
        return this.pagesAcross * this.pagesDown;
    }

    /**
     * Called by the printer job for each sheet index. With a one-by-one grid it prints whole
     * pages; otherwise sheet pageIndex maps to report page pageIndex / pagesPerSheet + 1 and tile
     * pageIndex % pagesPerSheet. Example: 4 sheets per page and pageIndex 5 give report page 2,
     * tile 1.
     */
    @Override // java.awt.print.Printable
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        Rectangle recComm = getBounds();
        int pw = intValueOfSiSheWuRu(pageFormat.getWidth());
        int ph = intValueOfSiSheWuRu(pageFormat.getHeight());
        boolean traceEnabled = JRLog.isTrace(5);
        if (traceEnabled) {
            JRLog.indent("print method...");
        }
        if (this.pagesAcross == 1 && this.pagesDown == 1) {
            if (traceEnabled) {
                JRLog.trace(5, 5402659);
            }
            return printSinglePage(g, pageFormat, pageIndex);
        }
        // Once the grid is known, this returns the cached pagesAcross × pagesDown before recComm
        // is touched.
        int pagesPerSheet = countPages(pageFormat, recComm);
        int curPageNum = (pageIndex / pagesPerSheet) + 1;
        if (traceEnabled) {
            JRLog.trace(5, 5402660, pageIndex + ", curPageNum:" + getCurrentPageNumber() + ", curPrintPageNum:" + curPageNum);
        }
        int resultOfPrint = 1;
        if (curPageNum <= getTotalPageNumber()) {
            int oldResolution = -1;
            // Tiles of the page already laid out reuse it; only a new report page is navigated to
            // and rebuilt at 72 per inch.
            if (curPageNum != this.lastPrintedPage) {
                try {
                    this.lastPrintedPage = curPageNum;
                    this.doSaveUndoRedoInfo = false;
                    gotoPage(curPageNum, false);
                    this.doSaveUndoRedoInfo = true;
                    oldResolution = curComm.getResolution();
                    curComm.setResolution(72);
                    addChild();
                } catch (JRStopEngineException e) {
                    return 1;
                }
            }
            // Moving the viewer client to the negative tile offset places that tile's part of the
            // page in the sheet's imageable area before painting.
            Point pOffset = getPageOffset(pageIndex % pagesPerSheet, pageFormat, recComm);
            this.viewerClient.setLocation(pOffset.x, pOffset.y);
            if (traceEnabled) {
                JRLog.trace(5, 5402661, this.viewerClient.getBounds());
            }
            resultOfPrint = 0;
            Graphics2D printerGraphics = new JPrinterGraphics((Graphics2D) g, this.printerJob);
            paintAll(printerGraphics);
            // The resolution is restored only when this call changed it, that is, when a new page
            // was laid out.
            if (oldResolution != -1) {
                curComm.setResolution(oldResolution);
            }
        }
        if (traceEnabled) {
            JRLog.deIndent("print method...");
        }
        return resultOfPrint;
    }

    /**
     * Passes no job name, so a newly created job gets the default name.
     */
    public static void print(JFrame parent, Communicator comm, PrinterJob printerJob, boolean pageSetup, PageFormat pageFormat, boolean directPrint, JReportPrintListener listener, boolean backGround, boolean usePageSizeInDialog) {
        print(parent, comm, printerJob, pageSetup, pageFormat, directPrint, listener, backGround, usePageSizeInDialog, null);
    }

    /**
     * Returns without printing when the report has no first page or no print service is found. If
     * pageSetup is set and the print dialog is cancelled, sharedPageFormat is restored to its
     * value from before this call.
     */
    public static void print(JFrame parent, Communicator comm, PrinterJob printerJob, boolean pageSetup, PageFormat pageFormat, boolean directPrint, JReportPrintListener listener, boolean backGround, boolean usePageSizeInDialog, String jobName) {
        PrinterJob pj;
        PageFormat pageFormatRetVal = null;
        boolean doConfigPrinterJob = false;
        double[] size = computePageSizes(comm);
        if (size == null) {
            return;
        }
        double width = size[WIDTH_INDEX];
        double height = size[HEIGHT_INDEX];
        double pageOffsetX = size[PRINTABLE_X_INDEX];
        double pageOffsetY = size[PRINTABLE_Y_INDEX];
        // Landscape when the first page is wider than it is tall; orientation values 0 and 1 below
        // are PageFormat's landscape and portrait.
        boolean isLandscape = width > height;
        if (printerJob != null) {
            pj = printerJob;
        } else {
            pj = PrinterJob.getPrinterJob();
            if (jobName == null || jobName.length() == 0) {
                jobName = "JReport";
            }
            pj.setJobName(jobName);
        }
        PageFormat pageFormatToReset = sharedPageFormat;
        // A caller-supplied format is used unchanged; otherwise the shared format is adjusted
        // below.
        if (pageFormat != null) {
            sharedPageFormat = pageFormat;
        } else {
            if (sharedPageFormat == null) {
                sharedPageFormat = pj.defaultPage();
            }
            Paper paperCache = sharedPageFormat.getPaper();
            if (usePageSizeInDialog) {
                if (isLandscape) {
                    sharedPageFormat.setOrientation(0);
                } else {
                    sharedPageFormat.setOrientation(1);
                }
                // The page dialog opens already oriented to the report, and its result supplies
                // the paper size.
                pageFormatRetVal = pj.pageDialog(sharedPageFormat);
                paperCache = pageFormatRetVal.getPaper();
            } else {
                doConfigPrinterJob = true;
            }
            if (pj.getPrintService() == null) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2402602);
                    return;
                }
                return;
            }
            Paper paperNew = new Paper();
            if (doConfigPrinterJob) {
                if (isLandscape) {
                    sharedPageFormat.setOrientation(0);
                } else {
                    sharedPageFormat.setOrientation(1);
                }
            }
            // The new paper copies the cached size only in this case; otherwise it keeps Paper's
            // own default size.
            if (usePageSizeInDialog || JReportSwingPrinter.isJDK13Compatible() || JReportSwingPrinter.isJDK14Compatible()) {
                paperNew.setSize(paperCache.getWidth(), paperCache.getHeight());
            }
            // On JDK 1.2 and later the whole paper is imageable; the other branch insets it by the
            // report's printable offsets.
            if (JReportSwingPrinter.isJDK12Compatible() || JReportSwingPrinter.isJDK13Compatible() || JReportSwingPrinter.isJDK14Compatible()) {
                paperNew.setImageableArea(0.0d, 0.0d, paperCache.getWidth(), paperCache.getHeight());
            } else {
                paperNew.setImageableArea(pageOffsetX, pageOffsetY, paperCache.getWidth() - pageOffsetX, paperCache.getHeight() - pageOffsetY);
            }
            // With the dialog, the returned format becomes the shared one, replacing the format
            // the dialog started from.
            if (usePageSizeInDialog) {
                pageFormatRetVal.setPaper(paperNew);
                sharedPageFormat = pageFormatRetVal;
            } else {
                sharedPageFormat.setPaper(paperNew);
            }
        }
        JReportSwingPrintViewer_JDK12 jVwR = new JReportSwingPrintViewer_JDK12(comm, 1.0f);
        jVwR.usePageDialog = usePageSizeInDialog;
        // The book supplies the page format, with this viewer as the painter for each sheet the
        // job prints.
        pj.setPageable(new JReportPrintBook(sharedPageFormat, jVwR, comm));
        boolean doPrint = true;
        if (pageSetup) {
            doPrint = pj.printDialog();
        }
        if (doPrint) {
            if (listener != null) {
                jVwR.addPrintListener(listener);
            }
            if (directPrint) {
                jVwR.printReport(backGround, pj);
            } else {
                PrintSwingDialog dialog = new PrintSwingDialog(parent);
                jVwR.addPrintListener(dialog);
                dialog.setPrintThread(jVwR.printReport(backGround, pj));
                dialog.show();
            }
            return;
        }
        sharedPageFormat = pageFormatToReset;
    }

    /**
     * Waits for the communicator, then measures the report's first page in points (72 per inch).
     * Returns null if there is no page, logging first when error logging is on.
     */
    private static double[] computePageSizes(Communicator comm) {
        double[] size = new double[PRINTABLE_HEIGHT_INDEX + 1];
        waitCommunicator(comm);
        CommEnumeration enu = new CommEnumeration(comm);
        DSPage pg = null;
        if (enu.hasMoreElements()) {
            pg = (DSPage) enu.nextElement();
        }
        if (pg == null) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2402601);
                return null;
            }
            return null;
        }
        Rectangle pageSize = pg.getPageArea();
        Rectangle printableSize = pg.getPrintableArea();
        size[X_INDEX] = 72.0d * Unit.convertUnitToInch(pageSize.x);
        size[Y_INDEX] = 72.0d * Unit.convertUnitToInch(pageSize.y);
        size[WIDTH_INDEX] = 72.0d * Unit.convertUnitToInch(pageSize.width) * 1.0d;
        size[HEIGHT_INDEX] = 72.0d * Unit.convertUnitToInch(pageSize.height) * 1.0d;
        size[PRINTABLE_X_INDEX] = 72.0d * Unit.convertUnitToInch(printableSize.x) * 1.0d;
        size[PRINTABLE_Y_INDEX] = 72.0d * Unit.convertUnitToInch(printableSize.y) * 1.0d;
        size[PRINTABLE_WIDTH_INDEX] = 72.0d * Unit.convertUnitToInch(printableSize.width) * 1.0d;
        size[PRINTABLE_HEIGHT_INDEX] = 72.0d * Unit.convertUnitToInch(printableSize.height) * 1.0d;
        return size;
    }

    /**
     * Turns a tile index into the viewer offset that brings that tile under the imageable origin.
     * The row is index / pagesAcross and the column is the remainder, each shifted by one
     * imageable width or height, plus 1. Example: pagesAcross 2, tile 3, imageable X 36 and width
     * 540 give row 1, column 1, x = 36 - 540 + 1 = -503.
     */
    private Point getPageOffset(int pageNum, PageFormat pageFormat, Rectangle recComm) {
        int xOffset = intValueOfSiSheWuRu(pageFormat.getPaper().getImageableX());
        int yOffset = intValueOfSiSheWuRu(pageFormat.getPaper().getImageableY());
        int iw = intValueOfSiSheWuRu(pageFormat.getImageableWidth());
        int ih = intValueOfSiSheWuRu(pageFormat.getImageableHeight());
        int k = pageNum / this.pagesAcross;
        int y = (yOffset - (k * ih)) + 1;
        int x = (xOffset - ((pageNum - (k * this.pagesAcross)) * iw)) + 1;
        return new Point(x, y);
    }

    /**
     * Runs the whole job at 72 per inch, and PrinterJob.print calls back print for each sheet. A
     * printing failure is only logged, and the resolution is restored either way.
     */
    @Override // jet.export.print.JReportSwingPrintViewer
    public void doPrint() {
        int oldResolution = curComm.getResolution();
        curComm.setResolution(72);
        this.res = 72;
        try {
            this.printerJob.print();
        } catch (PrinterException ex) {
            if (JRLog.isError(2)) {
                JRLog.error(2, ex);
            }
        } finally {
            curComm.setResolution(oldResolution);
        }
    }
}
