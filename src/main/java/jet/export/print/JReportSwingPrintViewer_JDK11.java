/*
 * Prints report pages through the AWT PrintJob API. The static print method gathers the page range
 * and resolution, optionally from PrintSwingSettingDialog, then obtains or reuses a PrintJob and
 * hands both to a new viewer through printReport. printReport stores them in fields before the
 * base class's printReport runs. doPrint walks the chosen pages, lays each out at the print dpi
 * with gotoPage and addChild, and passes it to printJobPage, which paints it once or tiles it
 * across several printer sheets. The communicator's resolution is switched to the print dpi while
 * printing and set back afterwards.
 */
package jet.export.print;

import com.mirevo.awt.JGraphics;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Properties;

import javax.swing.JFrame;

import jet.JDesgResource;
import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;

class JReportSwingPrintViewer_JDK11 extends JReportSwingPrintViewer implements JReportPrintListener {
    /**
     * Same value that print uses for totalPageNum while the engine is still running, which tells
     * the settings dialog that the page count is not known yet.
     */
    public static final int UNKNOWN_NUMBER_OF_PAGES = -1;
    /**
     * Positions of width and height in the array returned by pageSizeInches.
     */
    private static byte WIDTH_INDEX = 0;
    private static byte HEIGHT_INDEX = 1;
    private PrintJob printJob;
    private boolean printAll;
    private int fromPage;
    private int toPage;
    private int dpi;
    /**
     * True only when print created the PrintJob itself; a job passed in by the caller is left open
     * for the caller to end.
     */
    private boolean endJobWhenDone;
    private boolean tileAcrossPages;
    /**
     * Read once per viewer, so a trace level change during a print does not affect this job.
     */
    private boolean traceEnabled = JRLog.isTrace(5);

    private JReportSwingPrintViewer_JDK11(Communicator comm, float factor) {
        super(comm, factor);
    }

    /**
     * Paints the laid-out page onto a single sheet; each PrintJob.getGraphics call draws to the
     * next page, and disposing the Graphics sends that page to the printer, which is why dispose
     * sits in finally.
     */
    private void paintJobPage(PrintJob printJob, Rectangle printSize) {
        Graphics g = JGraphics.createGraphics(printJob.getGraphics());
        try {
            // Clipping to the bounds from getBounds keeps painting inside the report page.
            g.setClip(0, 0, printSize.width, printSize.height);
            paintAll(g);
        } finally {
            g.dispose();
        }
    }

    /**
     * Prints pages from 1 (printAll) or fromPage through toPage, one report page at a time.
     * Example: with printAll false, fromPage 2 and toPage 3, pages 2 and 3 are printed and the
     * loop breaks; with printAll true, pageNum keeps growing until it passes the last page and
     * reportEnd says the report is finished.
     */
    @Override // jet.export.print.JReportSwingPrintViewer
    protected void doPrint() {
        int pageBackRes;
        // Remembered so the resolution in effect before printing is restored after the last page.
        int pageBackRes2 = curComm.getResolution();
        curComm.setResolution(this.dpi);
        this.res = this.dpi;
        int pageNum = this.printAll ? 1 : this.fromPage;
        while (true) {
            // The page may not exist yet while the engine is still producing the report, so the
            // loop polls reportEnd until the page count grows or the report ends, which leaves the
            // loop.
            if (pageNum > getTotalPageNumber()) {
                // wait until the engine produces the page or the report ends
                if (!reportEnd()) {
                    continue;
                }
            } else {
                // Undo/redo recording is off only while navigating, so page turns made for
                // printing are not recorded.
                this.doSaveUndoRedoInfo = false;
                try {
                    gotoPage(pageNum, false);
                } catch (JRStopEngineException e) {
                    if (this.endJobWhenDone) {
                        this.printJob.end();
                    }
                    return;
                }
                this.doSaveUndoRedoInfo = true;
                // The resolution is read again after gotoPage and forced to dpi before addChild
                // lays out the page, so the page is built at print resolution; the saved value is
                // restored before moving to the next page.
                pageBackRes = curComm.getResolution();
                curComm.setResolution(this.dpi);
                try {
                    addChild();
                } catch (JRStopEngineException e) {
                    if (this.endJobWhenDone) {
                        this.printJob.end();
                    }
                    return;
                }
                Rectangle bounds = getBounds();
                if (this.traceEnabled) {
                    JRLog.indent("Print in JDK1.1");
                }
                printJobPage(this.printJob, bounds, this.tileAcrossPages);
                if (this.traceEnabled) {
                    JRLog.deIndent("Print in JDK1.1");
                }
                // Advances while printing everything or while toPage is not yet reached; otherwise
                // control falls through to break.
                if (this.printAll || pageNum < this.toPage) {
                    pageNum++;
                    curComm.setResolution(pageBackRes);
                    continue;
                }
            }
            break;
        }
        if (this.endJobWhenDone) {
            this.printJob.end();
        }
        curComm.setResolution(pageBackRes2);
    }

    /**
     * Stores the print settings in fields for doPrint to read, then starts printing through the
     * base class and returns the thread it gives back.
     */
    public Thread printReport(boolean backGround, PrintJob printJob, boolean printAll, int fromPage, int toPage, int dpi, boolean endJobWhenDone, boolean tileAcrossPages) {
        this.printJob = printJob;
        this.printAll = printAll;
        this.fromPage = fromPage;
        this.toPage = toPage;
        this.dpi = dpi;
        this.endJobWhenDone = endJobWhenDone;
        this.tileAcrossPages = tileAcrossPages;
        return super.printReport(backGround);
    }

    /**
     * Chooses between one sheet and tiling: a page whose size differs from the printer page by
     * less than 4 in both directions, or any page when tiling is off, is painted once.
     */
    private void printJobPage(PrintJob printJob, Rectangle printSize, boolean tileAcrossPages) {
        Dimension pageSize = printJob.getPageDimension();
        if (this.traceEnabled) {
            JRLog.trace(5, 5402601, printSize + ", print page:" + pageSize + ", print resoluation:" + printJob.getPageResolution());
        }
        if (!tileAcrossPages || (Math.abs(printSize.width - pageSize.width) < 4 && Math.abs(printSize.height - pageSize.height) < 4)) {
            if (this.traceEnabled) {
                JRLog.trace(5, 5402602);
            }
            paintJobPage(printJob, printSize);
            return;
        }
        if (this.traceEnabled) {
            JRLog.trace(5, 5402603);
        }
        // paint the report page piece by piece, one printer page per piece
        int hScale = 0;
        // Rows advance yoffset by the page height and columns advance xoffset by the page width,
        // until the next step would start past the report edge. Example: a 1200×900 report on a
        // 600×800 printer page gives rows at y 0 and 800 and columns at x 0 and 600, so four
        // sheets.
        while (true) {
            int yoffset = hScale * pageSize.height;
            int vScale = 0;
            do {
                int xoffset = vScale * pageSize.width;
                Graphics pg = printJob.getGraphics();
                try {
                    if (this.traceEnabled) {
                        JRLog.trace(5, 5402604, (-xoffset) + "*" + (-yoffset));
                    }
                    // The child Graphics is translated by the negative offsets, so the current
                    // tile's part of the report lands at the sheet origin.
                    Graphics g = JGraphics.createGraphics(pg.create(-xoffset, -yoffset, printSize.width, printSize.height));
                    try {
                        paintAll(g);
                    } finally {
                        g.dispose();
                    }
                } finally {
                    pg.dispose();
                }
                if (xoffset + pageSize.width >= printSize.width) {
                    break;
                }
                vScale++;
            } while (true);
            if (yoffset + pageSize.height >= printSize.height) {
                return;
            }
            hScale++;
        }
    }

    /**
     * Nothing is printed if the settings dialog is cancelled or no PrintJob can be obtained.
     * Without the dialog the defaults are all pages, range 0 to 9999, and the first entry of
     * PrintSwingSettingDialog.aiDPIS.
     */
    public static void print(JFrame parent, Communicator comm, PrintJob printJob, boolean directPrint, boolean pageSetup, boolean backGround, boolean tileAcrossPages, String jobName, String printerName) throws JRStopEngineException {
        // Stays -1 while the engine is still running, because the physical page total is read only
        // once the engine has finished.
        int totalPageNum = -1;
        if (comm.isEngineFinished()) {
            totalPageNum = comm.getPhysicalTotalPageNum();
        }
        boolean printAll = true;
        int fromPage = 0;
        int toPage = 9999;
        int dpi = PrintSwingSettingDialog.aiDPIS[0];
        PrintSwingSettingDialog settingDialog = null;
        boolean invokePrinting = true;
        if (pageSetup) {
            settingDialog = new PrintSwingSettingDialog(parent, comm.getResolution(), totalPageNum);
            if (settingDialog.isOKClick()) {
                printAll = settingDialog.isPrintAll();
                fromPage = settingDialog.getFromPage();
                toPage = settingDialog.getToPage();
                dpi = settingDialog.getDPI();
            } else {
                invokePrinting = false;
            }
        }
        if (invokePrinting) {
            boolean endJobWhenDone = false;
            PrintJob printJob2 = printJob;
            if (printJob2 == null) {
                Properties props = new Properties();
                if (jobName == null || jobName.length() == 0) {
                    jobName = JDesgResource.getLabel("JReport");
                }
                // With attribute support, orientation follows the page chosen by pageSizeInches:
                // landscape when that page is wider than it is tall.
                if (JReportSwingPrinter.isJDK13Compatible() || JReportSwingPrinter.isJDK14Compatible()) {
                    JobAttributes jobAttr = new JobAttributes();
                    PageAttributes pageAttr = new PageAttributes();
                    double[] pageSize = pageSizeInches(comm, dpi, fromPage, printAll);
                    if (pageSize[WIDTH_INDEX] > pageSize[HEIGHT_INDEX]) {
                        pageAttr.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);
                    } else {
                        pageAttr.setOrientationRequested(PageAttributes.OrientationRequestedType.PORTRAIT);
                    }
                    // Without a printer name the toolkit may show its dialog, except when there is
                    // no parent frame, where the dialog is turned off; a named printer always
                    // skips the dialog.
                    if (printerName == null || printerName.length() == 0) {
                        if (parent == null) {
                            jobAttr.setDialog(JobAttributes.DialogType.NONE);
                        }
                        printJob2 = Toolkit.getDefaultToolkit().getPrintJob(parent, jobName, jobAttr, pageAttr);
                    } else {
                        jobAttr.setDialog(JobAttributes.DialogType.NONE);
                        jobAttr.setPrinter(printerName);
                        printJob2 = Toolkit.getDefaultToolkit().getPrintJob(null, jobName, jobAttr, pageAttr);
                    }
                } else {
                    // Older path: a plain Properties object with no attributes, so neither
                    // orientation nor printer name is applied.
                    printJob2 = Toolkit.getDefaultToolkit().getPrintJob(parent, jobName, props);
                }
                endJobWhenDone = true;
            }
            // A null job, for example when the toolkit's dialog is dismissed, prints nothing.
            if (printJob2 != null) {
                JReportSwingPrintViewer_JDK11 viewer = new JReportSwingPrintViewer_JDK11(comm, 1.0f);
                // Direct printing starts without a progress dialog; otherwise PrintSwingDialog
                // listens for progress and receives the print thread before it is shown.
                if (directPrint) {
                    viewer.printReport(backGround, printJob2, printAll, fromPage, toPage, dpi, endJobWhenDone, tileAcrossPages);
                    return;
                }
                PrintSwingDialog dialog = new PrintSwingDialog(parent);
                viewer.addPrintListener(dialog);
                dialog.setPrintThread(viewer.printReport(backGround, printJob2, printAll, fromPage, toPage, dpi, endJobWhenDone, tileAcrossPages));
                dialog.show();
            }
        }
    }

    /**
     * Returns the width and height of one page scaled by dpi, not plain inches; print only
     * compares the two to pick the orientation. The page used is 1 when printing all, else
     * fromPage, falling back to page 1 when fromPage is out of range, as with the default fromPage
     * 0.
     */
    private static double[] pageSizeInches(Communicator comm, int dpi, int fromPage, boolean printAll) throws JRStopEngineException {
        DSPage pg = null;
        double[] size = new double[2];
        waitCommunicator(comm);
        int iScalePage = printAll ? 1 : fromPage;
        int iTotalPageNum = comm.getPhysicalTotalPageNum();
        // A report with zero pages is treated as having one, so the range check still accepts page
        // 1.
        if (iTotalPageNum == 0) {
            iTotalPageNum = 1;
        }
        if (iScalePage >= 1 && iScalePage <= iTotalPageNum) {
            pg = comm.getPage(iScalePage);
        } else {
            pg = comm.getPage(1);
        }
        Rectangle pageSize = pg.getPageArea();
        size[WIDTH_INDEX] = dpi * Unit.convertUnitToInch(pageSize.width) * 1.0d;
        size[HEIGHT_INDEX] = dpi * Unit.convertUnitToInch(pageSize.height) * 1.0d;
        return size;
    }
}
