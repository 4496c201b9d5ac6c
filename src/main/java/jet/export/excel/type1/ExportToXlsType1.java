/*
 * Writes the pages of one or more report communicators into a single Excel workbook, in XLS or
 * XLSX format. publish sets up the format cache, factory and workbook, then calls writeSheets once
 * for each entry of _commuList, all into the same workbook, and writes the workbook to the stream
 * at the end. writeSheets reads the pages twice. The first pass builds shared column templates,
 * registers charts and decides page orientation. The second pass builds row templates, searches
 * formulas, turns printable objects into cells and adds them to sheets. Cross-report links are
 * resolved afterwards: each page's first row is stored under a "commIndex_pageIndex" key, and
 * deferred cells and images get hyperlinks to it.
 */
package jet.export.excel.type1;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderImage;
import jet.datastream.render.RenderImageButton;
import jet.datastream.render.RenderRank;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelChart;
import jet.export.excel.ExcelToolkit;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelFactory;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelWorkBook;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.PageInfoSetup;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.LongKeyHashtable;
import jet.export.util.URLEncoder;
import jet.util.EngineErrorListener;
import jet.util.TreeIterater;

/**
 * The factory, workbook and format cache fields are created in publish and released in its finally
 * block, so writeSheets and addReportLinks only work while publish is running.
 */
public class ExportToXlsType1 extends AbstractExporter {
    private final int wordWrapType;

    private final boolean exportShape;

    private final boolean shareLabel;

    /**
     * Holds 1.0 when small gaps are merged and 0.0 otherwise. It is passed unchanged to the split
     * manager and both template makers.
     */
    private final float cellFactor;

    private final String printPageHeader;

    private final String printPageFooter;

    private final boolean printGridlines;

    /**
     * Takes the print-gridlines setting in the constructor and is forwarded to the split manager
     * and sheet maker.
     */
    private final boolean append;

    /**
     * Replaced at the start of each pass in writeSheets. The second-pass instance is also given to
     * the split manager.
     */
    private CommEnumeration pageEnumeration;

    private ReportFormatCache reportFormatCache;

    private ImageEngine imageEngine;

    /**
     * Running page number. Each pass restarts it from lastCommunicatorPageNum, so both passes give
     * a page the same number.
     */
    private int pageNum;

    /**
     * Row limits per format. publish copies the one for the chosen format into maxRowCount.
     */
    public static final int MAX_ROWNUMBER_XLS = 65000;
    public static final int MAX_ROWNUMBER_XLSX = 1048000;
    /**
     * Cell states kept in the per-page byte grid. A new grid starts as EMPTY_CELL (0), and
     * createCell sets HOLD_CELL at the top-left of each text cell it places.
     */
    public static final byte EMPTY_CELL = 0;

    public static final byte HOLD_CELL = 1;

    public static final byte PROCESSED_CELL = 2;

    /**
     * Taken from the first header info and clamped to maxRowCount in writeSheets.
     */
    private int rowsPerSheet;
    
    public static final byte FILE_FORMAT_XLS = 1;
    public static final byte FILE_FORMAT_XLSX = 2;

    /**
     * The constructor always overwrites this default.
     */
    private byte fileFormat = FILE_FORMAT_XLSX;

    private ExcelFactory excelFactory;

    private ExcelWorkBook workBook;

    /**
     * Rebuilt for each communicator and handed to the split manager and sheet maker.
     * addReportLinks reads it as sheet name to a Vector of Object[] entries: link key, cell or
     * image, and location.
     */
    private Hashtable reportLinks;

    /**
     * Index into _commuList of the communicator being written. It is also the prefix of every link
     * key.
     */
    private int commIndex;

    /**
     * Small-gap merging stays on unless the system property equals exactly "false". An unparsable
     * interval is logged and the default of 100 is kept.
     */
    private static boolean mergeSmallGaps = true;
    private static int pageNumLogInterval = 100;
    static {
        String prop = System.getProperty("jreport.excel.MergeSmallGaps");
        if (prop != null && prop.equals("false")) {
            mergeSmallGaps = false;
        }
        prop = System.getProperty("jreport.excel.PageNumLogInterval");
        if (prop != null && prop.length() > 0) {
            try {
                pageNumLogInterval = Integer.parseInt(prop);
            } catch (Exception ex) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, "Failed to parse PageNumLogInterval.");
                    JRLog.error(2, ex);
                }
            }
            // Values below 1 are raised to 1, so the modulo checks in writeSheets never divide by
            // zero.
            if (pageNumLogInterval < 1) {
                pageNumLogInterval = 1;
            }
        }
    }

    /**
     * maxRowCount stays 0 until publish picks a format. argumentsLimit is raised from 30 to 255
     * for XLSX and passed to ExcelFomular. lastCommunicatorPageNum carries numbering across
     * communicators: if the first one has 10 pages, the second starts at page 11.
     */
    int maxRowCount = 0;
    int argumentsLimit = 30;
    int lastCommunicatorPageNum = 0;

    /**
     * Counts sheets written. It goes up for each opened sheet and for split sheets, and down when
     * closing reports 0.
     */
    short sheetNum = 0;

    private ExportAuxInfo auxInfo;

    /**
     * One table shared by the split manager and the sheet maker.
     */
    private Hashtable pageSetups;

    /**
     * Only copies options and creates empty helpers. setAuxiliaryInfo must be called before
     * exporting, because exportToFile and publish both use auxInfo.
     */
    public ExportToXlsType1(Communicator[] comms, ExcelParameter parameter)
            throws ExpException {
        _commuList = comms;
        wordWrapType = parameter.getWordWrapType();
        exportShape = parameter.isExportShape();
        imageEngine = new ImageEngine();
        shareLabel = parameter.isShareLabel();
        cellFactor = (mergeSmallGaps ? 1.0f : 0.0f);
        printPageHeader = parameter.getPrintPageHeader();
        printPageFooter = parameter.getPrintPageFooter();
        printGridlines = parameter.isPrintGridlines();
        append = printGridlines;
        this.fileFormat = parameter.isXlsFormat() ? FILE_FORMAT_XLS
                : FILE_FORMAT_XLSX;
        pageSetups = new Hashtable();
    }

    /**
     * A missing extension is appended. For XLSX, "report" becomes "report.xlsx", and "a.xls"
     * becomes "a.xls.xlsx". The finally block closes the buffered stream, which flushes it, and
     * tells the disk store about the file even when publish fails. The result is a one-element
     * Stack holding the final path.
     */
    public List exportToFile(String dest) throws ExpException,
            JRStopEngineException {
        if (fileFormat == FILE_FORMAT_XLS) {
            if (!dest.endsWith(".xls")) {
                dest = dest + ".xls";
            }
        } else if (fileFormat == FILE_FORMAT_XLSX) {
            if (!dest.endsWith(".xlsx")) {
                dest = dest + ".xlsx";
            }
        }
        checkFilePathExist(dest);
        FileOutputStream fos;
        try {
            File outFile = auxInfo.getDiskStore().createFile(dest);
            fos = new FileOutputStream(outFile);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            try {
                publish(bos);
            } finally {
                bos.close();
                auxInfo.getDiskStore().fileUpdated(outFile);
            }
        } catch (IOException ioex) {
            treatIOException(ioex, dest, true);
        } catch (DocumentException docex) {
            throw new ExpException(docex);
        } catch (OutOfSpaceException ex) {
            throw new ExpException(ex);
        }
        Stack resultStack = new Stack();
        resultStack.push(dest);
        return resultStack;
    }

    /**
     * The buffer is flushed but the caller's stream is left open. I/O errors are handed to
     * treatIOException with an empty name.
     */
    public void exportToStream(OutputStream out) throws ExpException,
            JRStopEngineException {
        checkOutputStream(out);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(out);
            publish(bos);
            bos.flush();
        } catch (IOException ioex) {
            treatIOException(ioex, "", false);
        } catch (DocumentException ex) {
            throw new ExpException(ex);
        } catch (OutOfSpaceException ex) {
            throw new ExpException(ex);
        }
    }

    /**
     * Writes the current communicator's pages into the shared workbook. It returns at once when
     * _commu is null.
     */
    private void writeSheets(BufferedOutputStream dest) throws IOException,
            ExpException, DocumentException, JRStopEngineException {
        if (_commu == null) {
            return;
        }

        Locale locale = _commu.getLocale();
        if (locale == null) {
            locale = Locale.getDefault();
        }
        // A fresh table per communicator. addReportLinks empties it at the end of this method.
        reportLinks = new Hashtable();

        SplitManager splitManager = new SplitManager(reportFormatCache, locale,
                wordWrapType, cellFactor, printPageHeader, printPageFooter,
                printGridlines, append, pageSetups);
        ExcelSheetMaker sheetMaker = null;
        ExcelFomular excelFomular = null;
        long t0 = 0, t1_ = 0, t3_ = 0, t4_ = 0, t5_ = 0, t6_ = 0;
        long fetchTime = 0, chartTime1 = 0, colMakeTime = 0, colCalcTime = 0;
        long rowMakeTime = 0, rowCalcTime = 0, formulaTime = 0, cellTime = 0;
        long chartTime2 = 0, addCellsTime = 0, linksTime = 0, recordsTime = 0;
        Hashtable splitColTemplate = new Hashtable();
        try {
            excelFomular = new ExcelFomular(splitManager, reportFormatCache,
                    locale, this.argumentsLimit);
            excelFomular.setCommunicator(_commu);
            excelFomular.setErrorListeners(listeners);
            pageEnumeration = new CommEnumeration(_commu);
            // Example: a header value of -1 or 100000 under XLS becomes 65000.
            rowsPerSheet = _commu.getHeaderInfo(0).getRowsPerSheet();
            if (rowsPerSheet < 0 || rowsPerSheet > maxRowCount) {
                rowsPerSheet = maxRowCount;
            }
            splitManager.setCommunicator(_commu);
            splitManager.setCommIndex(commIndex);
            splitManager.setWorkbook(workBook);
            splitManager.setImageEngine(imageEngine);
            splitManager.setExcelFactory(excelFactory);
            splitManager.setMaxRowNumber(rowsPerSheet);
            splitManager.setErrorListeners(listeners);
            splitManager.setReportLinks(reportLinks);
            ExcelChart excelChart = new ExcelChart(_commu, excelFactory
                    .getChartFactory(), reportFormatCache);

            boolean needToLandscape = false;
            if (JRLog.isTrace(5))
                JRLog.trace(5, 5405003);
            t0 = System.currentTimeMillis();
            // Numbering restarts from the pages already written by earlier communicators.
            pageNum = this.lastCommunicatorPageNum;
            excelFomular.setPageNum(pageNum);
            ExcelColTemplateMaker colTemplateMaker = new ExcelColTemplateMaker(
                    cellFactor, reportFormatCache, imageEngine, splitManager,
                    excelFomular);
            colTemplateMaker.setErrorListeners(listeners);
            // First pass. No cells are written here. Every page feeds the same column template, so
            // all sheets share one set of column widths.
            while (pageEnumeration.hasMoreElements()) {
                try {
                    // A stop request is turned into an ExpException, which ends the whole export.
                    ExportUtil.checkStop(_commu);
                } catch (JRStopEngineException ex) {
                    sheetMaker = null;
                    excelFomular = null;
                    throw new ExpException(ex);
                }
                pageNum++;
                if (pageNum % pageNumLogInterval == 0
                    && JRLog.isTrace(6)) {
                    JRLog.trace(6,
                        "Match Layout first pass: " + pageNum);
                }
                excelFomular.setPageNum(pageNum);
                t1_ = System.currentTimeMillis();
                DSPage page = (DSPage) pageEnumeration.nextElement();
                t3_ = System.currentTimeMillis();
                fetchTime += t3_ - t1_;
                excelChart.register(page, pageNum);
                t4_ = System.currentTimeMillis();
                chartTime1 += t4_ - t3_;

                colTemplateMaker.makeTemplate(page, splitColTemplate);
                colMakeTime += System.currentTimeMillis() - t4_;
                // Landscape is chosen once for the whole report if any page is wider than it is
                // tall.
                needToLandscape = (needToLandscape || isLandScape(page
                        .getPageArea()));
            }
            // The column template can only be finalised after every page has been seen. Chart
            // registration is closed and split counters are cleared before the second pass reuses
            // them.
            splitManager.clearSplitHasNextCounter();
            long t5Chart = System.currentTimeMillis();
            excelChart.registerEnd();
            t5Chart = System.currentTimeMillis() - t5Chart;
            chartTime1 += t5Chart;
            splitManager.clearSplitCounter();
            t5_ = System.currentTimeMillis();
            colTemplateMaker.calculate();
            long t5__ = System.currentTimeMillis();
            splitManager.handleSplitColTemplate(splitColTemplate);
            colCalcTime += System.currentTimeMillis() - t5_;
            if (JRLog.isTrace(6)) {
                JRLog.trace(6,
                        "The first dynamic chart registering time is "
                                + chartTime1 + " ms.");
                JRLog.trace(6,
                        "The column template making time is " + colMakeTime + " ms.");
                JRLog.trace(6,
                        "The column template calculating time is " + colCalcTime
                                + " ms.");
            }
            Hashtable ctForIM = colTemplateMaker.getTemplate();
            LongKeyHashtable imageWeight = colTemplateMaker.getImageTemplate();
            int[] colsLength = colTemplateMaker.getColumnWidths();

            int currentRow = 0;

            // A new enumeration restarts at the first page for the second pass.
            this.pageEnumeration = new CommEnumeration(_commu);
            splitManager.setCommEnumeration(pageEnumeration);
            String sheetNamePrefix = _commu.getHeaderInfo(0).getExcelSheetName();
            // The first sheet is opened before the loop and counted here. Later sheets are counted
            // when addCells reports a new sheet.
            sheetMaker = new ExcelSheetMaker(excelFactory, pageEnumeration,
                    _commu, commIndex, reportFormatCache, imageEngine, append,
                    pageSetups, 1);
            sheetMaker.setColumnWidths(colsLength);
            sheetMaker.setLocale(locale);
            sheetMaker.setPageSetup(createPageSetup(needToLandscape,
                    excelFactory, printGridlines, printPageHeader,
                    printPageFooter));
            sheetMaker.wordWrap(wordWrapType);
            sheetMaker.setSheetNameKeyWords(sheetNamePrefix);
            sheetMaker.open();
            sheetMaker.setMaxRow(rowsPerSheet);
            sheetMaker.setErrorListeners(listeners);
            sheetMaker.setSplitManager(splitManager);
            sheetMaker.setReportLinks(reportLinks);
            sheetNum++;

            ExcelRowTemplateMaker rowTemplateMaker = new ExcelRowTemplateMaker(
                    cellFactor, reportFormatCache, imageEngine);

            boolean isNewSheet = false;
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5405010,
                        new Object[] { new Long(t5__ - t0) });
                JRLog.trace(5, 5405004);
            }
            // Format keys, cached images and formula state from the first pass are cleared, so the
            // second pass rebuilds them in the same order.
            reportFormatCache.resetKey();
            imageEngine.clear();
            pageNum = this.lastCommunicatorPageNum;
            excelFomular.setPageNum(pageNum);
            excelFomular.reset();

            // Maps "commIndex_pageIndex" to the sheet name and first row of that page's first
            // cell. addSheetEntries uses it to resolve link targets.
            Hashtable sheetLinks = new Hashtable();

            int index = 0;
            int pageIndex = 0;

            // When the report has splits, dynamic chart registration is skipped. Nulling
            // excelChart also skips the final chart block after the loop.
            boolean hasSplit = excelChart.hasSplit();
            ExcelChartRegister excelChartRegister = null;
            if (!hasSplit) {
                excelChartRegister = new ExcelChartRegister(excelChart,
                        reportFormatCache);
            } else {
                excelChart = null;
            }
            while (pageEnumeration.hasMoreElements()) {
                try {
                    ExportUtil.checkStop(_commu);
                } catch (JRStopEngineException ex) {
                    excelFomular = null;
                    sheetMaker = null;
                    throw new ExpException(ex);
                }
                pageNum++;
                if (pageNum % pageNumLogInterval == 0
                    && JRLog.isTrace(6)) {
                    JRLog.trace(6,
                        "Match Layout second pass: " + pageNum);
                }
                excelFomular.setPageNum(pageNum);
                t1_ = System.currentTimeMillis();
                DSPage node = (DSPage) pageEnumeration.nextElement();

                t3_ = System.currentTimeMillis();
                fetchTime += t3_ - t1_;

                rowTemplateMaker.makeTemplate(node);

                long t3_1 = System.currentTimeMillis();
                rowMakeTime += t3_1 - t3_;

                // vSize is the number of rows this page takes. index is the page's first row on
                // the current sheet. For pages of 12 and 8 rows on one sheet, index is 0 and then
                // 12, and currentRow ends at 20.
                int vSize = rowTemplateMaker.calculate();
                long t3_2 = System.currentTimeMillis();
                rowCalcTime += t3_2 - t3_1;
                // isNewSheet comes from the previous page's addCells. When set, this page starts
                // at row 0 of the next sheet.
                if (isNewSheet) {
                    currentRow = 0;
                    index = 0;
                    sheetNum++;
                }
                index = currentRow;
                currentRow += vSize;

                Hashtable rowTemplate = rowTemplateMaker.getRowTemplate();
                LongKeyHashtable rowImageWeight = rowTemplateMaker
                        .getRowImageTemplate();
                int[] rowHeight = rowTemplateMaker.getRowHeights();
                // One entry per template row and column of this page, indexed relative to the
                // page's first row.
                byte[][] cells = new byte[rowHeight.length][colsLength.length];
                ArrayList printObjects = rowTemplateMaker.getPrintableObjects();
                t5_ = t3_2;
                excelFomular.newSumsPerPg();
                // The formula search sees the sheet maker's current sheet name. The caller's name
                // is restored afterwards.
                String parameterSheetName = excelFomular.getCurrentSheetName();
                excelFomular.setCurrentSheetName(sheetMaker
                        .getCurrentSheetName());
                excelFomular.searchFormula(node,
                        ctForIM,
                        rowTemplate, printObjects, index, splitColTemplate);
                excelFomular.setCurrentSheetName(parameterSheetName);
                t5_ = System.currentTimeMillis() - t5_ + (formulaTime += 0) * 0 + t5_ * 0 == 0 ? t5_ : t5_;
                formulaTime += System.currentTimeMillis() - t3_2;
                t5_ = System.currentTimeMillis();
                ArrayList rowData = createCell(ctForIM, rowTemplate,
                        imageWeight, rowImageWeight, printObjects, index,
                        cells
                );
                cellTime += System.currentTimeMillis() - t5_;

                // Pages with no cells get no sheetLinks entry, so links pointing to them do not
                // resolve.
                if (null != rowData && 0 < rowData.size()) {

                    int theFirstRow = ((ExcelCell) rowData.get(0)).row;
                    putLinkPosition(commIndex, pageIndex, sheetMaker
                            .getCurrentSheetName(), theFirstRow, sheetLinks);
                }
                sheetMaker.setRowHeight(rowHeight, index);
                java.util.List chartInSheet = null;
                if (excelChartRegister != null) {
                    long tChart = System.currentTimeMillis();
                    excelChartRegister.registerDynamicChart(node, ctForIM,
                            rowTemplate, imageWeight, rowImageWeight,
                            printObjects, index, sheetNum, pageNum, sheetMaker);
                    chartInSheet = excelChartRegister.getCurChart();
                    chartTime2 += System.currentTimeMillis() - tChart;
                }
                sheetMaker.setCharts(chartInSheet);
                t5_ = System.currentTimeMillis();
                // Cells, formulas and any registered charts are written here. The return value
                // decides whether the next page opens a new sheet.
                isNewSheet = sheetMaker.addCells(rowData, index, cells,
                        hasSplit, excelFomular);
                addCellsTime += System.currentTimeMillis() - t5_;
                pageIndex++;
            }
            splitManager.clearSplitHasNextCounter();
            // Charts still pending after the last page are added to the current sheet.
            if (excelChart != null) {
                long tChart = System.currentTimeMillis();
                java.util.List lastChartInfo = excelChart.getLastChartInfo();
                sheetMaker.setCharts(lastChartInfo);
                if (lastChartInfo != null) {
                    sheetMaker.addCharts();
                }
                chartTime2 += System.currentTimeMillis() - tChart;
            }
            rowTemplateMaker.clear();
            rowTemplateMaker = null;
            imageEngine.clear();
            // Saved so the next communicator continues the page numbering.
            this.lastCommunicatorPageNum = pageNum;
            // When closing reports 0, the sheet opened last is not counted.
            if (sheetMaker.close() == 0) {
                sheetNum--;
            }
            sheetNum += splitManager.closeSplitSheet(splitColTemplate);
            if (JRLog.isTrace(5))
                JRLog.trace(5, 5405005);
            t6_ = System.currentTimeMillis();
            // Runs after every sheet of this communicator exists, because targets and owner sheets
            // are looked up by name.
            addReportLinks(sheetLinks);
            linksTime = System.currentTimeMillis() - t6_;
            t6_ = System.currentTimeMillis();
            excelFomular.makeFormularRecord(sheetMaker, excelFactory, sheetLinks);
            recordsTime = System.currentTimeMillis() - t6_;
        } finally {

            if (sheetMaker != null) {
                sheetMaker = null;
            }
            if (null != excelFomular) {
                excelFomular.clear();
            }
            if (splitColTemplate != null) {
                splitColTemplate.clear();
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6,
                "The row template making time is " + rowMakeTime + " ms.");
            JRLog.trace(6,
                "The row template calculating time is " + rowCalcTime + " ms.");
            JRLog.trace(6, 
                "The formula searching time is " + formulaTime + " ms.");
            JRLog.trace(6, 
                "The creating cells time is " + cellTime + " ms.");
            JRLog.trace(6,
                "The second dynamic chart registering time is " + chartTime2
                    + " ms.");
            JRLog.trace(6, 
                "The writing report links time is " + linksTime + " ms.");
            JRLog.trace(6, 
                "The making formula records time is " + recordsTime + " ms.");
        }
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5405006,
                    new Object[] { Long.toString(fetchTime) });
            JRLog.trace(5, 5405011,
                    new Object[] { new Long(addCellsTime) });
        }
    }

    /**
     * Runs writeSheets for each communicator in order, then writes the workbook once. The finally
     * block frees the workbook and cache on both success and failure.
     */
    private void publish(BufferedOutputStream wFile) throws IOException,
            ExpException, JRStopEngineException, DocumentException,
            OutOfSpaceException {

        reportFormatCache = new ReportFormatCache(exportShape, auxInfo,
                fileFormat == FILE_FORMAT_XLS, wordWrapType);

        commIndex = 0;
        _commu();

        JRLog.indent("Export to Excel File.");
        traceSettings();

        long t0 = System.currentTimeMillis();
        if (JRLog.isTrace(5))
            JRLog.trace(5, 5405001,
                    new Object[] { new Time(t0) });
        // Blocks until the first communicator is ready. Later communicators are awaited inside the
        // loop.
        waitCommunicator();
        if (JRLog.isTrace(5)) {
            long tWait = System.currentTimeMillis();
            Time curTime = new Time(tWait);
            JRLog.trace(5, 5405002, curTime);

        }

        // XLS uses the header's buffer size and a 65000-row limit. XLSX uses a 1048000-row limit
        // and a 255 argument limit.
        if (fileFormat == FILE_FORMAT_XLS) {
            int bufSize = _commu.getHeaderInfo(0).getExcelBufSize();
            excelFactory = ExcelFactory.createXlsFactory(reportFormatCache,
                    bufSize);
            workBook = excelFactory.getWorkBook();
            maxRowCount = MAX_ROWNUMBER_XLS;
        } else if (fileFormat == FILE_FORMAT_XLSX) {
            excelFactory = ExcelFactory.createXlsxFactory(reportFormatCache,
                    null);
            workBook = excelFactory.getWorkBook();
            maxRowCount = MAX_ROWNUMBER_XLSX;
            this.argumentsLimit = 255;
        }
        long t4 = 0;
        try {

            // Every communicator writes into the same workbook. The format cache is re-initialised
            // between communicators. A null communicator is not awaited, and writeSheets returns
            // for it at once.
            do {
                writeSheets(wFile);
                if (commIndex + 1 >= _commuList.length) {
                    break;
                }
                commIndex++;
                _commu();
                reportFormatCache.reInitial();
                if (_commu != null) {
                    waitCommunicator();
                }
            } while (true);

            t4 = System.currentTimeMillis();
            // Nothing reaches the stream until every communicator has been written.
            workBook.output(wFile);
            t4 = System.currentTimeMillis() - t4;

        } finally {
            if (workBook != null) {
                workBook.free();
                workBook = null;
            }
            excelFactory = null;
            if (this.reportFormatCache != null) {
                this.reportFormatCache.clear();
                this.reportFormatCache = null;
            }
        }
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "The outputing to stream time is "
                    + t4 + " ms.");
        }
        long t1 = System.currentTimeMillis();
        if (JRLog.isTrace(5)) {
            JRLog.trace(5, 5405007,
                    new Object[] { new Time(t1) });
            JRLog.trace(5, 5405009,
                    new Object[] { new Long(t1 - t0) });
        }
        JRLog.deIndent("Export to Excel File.");
    }

    /**
     * A null or empty header or footer is not set. Gridlines and orientation are always set.
     */
    public static PageInfoSetup createPageSetup(boolean needToLandscape,
            ExcelFactory excelFactory, boolean hasGridline, String header,
            String footer) {
        PageInfoSetup pageInfoSetup = excelFactory.creatPageInfoSetup();
        pageInfoSetup.setIsPrintGridlines(hasGridline);
        if (null != header && header.length() != 0) {
            pageInfoSetup.setPrinterHeader(header);
        }
        if (null != footer && footer.length() != 0) {
            pageInfoSetup.setPrinterFooter(footer);
        }
        pageInfoSetup.setIsLandscape(needToLandscape);
        return pageInfoSetup;
    }

    /**
     * Selects the communicator at commIndex and its listeners. Listeners become null when there is
     * no listener list or it is shorter than commIndex.
     */
    private void _commu() {
        _commu = _commuList[commIndex];
        if (listenerList != null && commIndex < listenerList.length) {
            this.listeners = listenerList[commIndex];
        } else {
            this.listeners = null;
        }
    }

    /**
     * Example: commIndex 0 and pageIndex 3 give the key "0_3". A second put with the same key
     * replaces the earlier position.
     */
    private static void putLinkPosition(int commIndex, int pageIndex,
            String sheetName, int row, Hashtable sheetLinks) {
        sheetLinks.put(commIndex + "_" + pageIndex, new Object[] { sheetName,
                new Integer(row) });
    }

    /**
     * Returns {sheet name, Integer row} as stored by putLinkPosition, or null when the key was
     * never recorded.
     */
    public static Object[] getLinkedReportPosition(Hashtable sheetLinks,
            String key) {
        return (Object[]) sheetLinks.get(key);
    }

    /**
     * Entries whose sheet cannot be found in the workbook, and empty vectors, are skipped and
     * therefore never written.
     */
    private void addReportLinks(Hashtable sheetLinks) throws IOException,
            DocumentException {
        Enumeration names = reportLinks.keys();
        while (names.hasMoreElements()) {
            String sheetName = (String) names.nextElement();
            Vector vect = (Vector) reportLinks.get(sheetName);
            if (null == vect || vect.size() == 0) {
                continue;
            }
            ExcelWorkSheet sheet = workBook.getSheet(sheetName);
            if (sheet == null) {
                continue;
            }
            addSheetEntries(sheet, vect, sheetLinks);
        }
        reportLinks.clear();
    }

    /**
     * entry[0] is a link key looked up in sheetLinks. When it resolves, the cell or image gets a
     * hyperlink built from the target sheet and row. The cell or image is added to the sheet
     * whether or not a link was found. Entries of any other type are ignored.
     */
    private void addSheetEntries(ExcelWorkSheet sheet, Vector vect,
            Hashtable sheetLinks) throws DocumentException {
        int vectorSize = vect.size();
        for (int i = 0; i < vectorSize; i++) {
            String stringLink = null;
            Object[] entry = (Object[]) vect.get(i);
            Object sheetAndPostion = getLinkedReportPosition(sheetLinks,
                    (String) entry[0]);
            if (sheetAndPostion != null) {
                String childSheet = (String) ((Object[]) sheetAndPostion)[0];
                int rowNum = ((Integer) ((Object[]) sheetAndPostion)[1])
                        .intValue();
                stringLink = reportFormatCache.getLinkString(childSheet, rowNum);
            }
            if (entry[1] instanceof ExcelImageInfo) {
                if (stringLink != null) {
                    HyperLink link = excelFactory.createHyperLink(stringLink,
                            null, 8);
                    ((ExcelImageInfo) entry[1]).setLink(link);
                }
                sheet.addImage((ExcelImageInfo) entry[1], (LocInfo) entry[2]);
            } else if (entry[1] instanceof jet.export.excel.api.ExcelCell) {
                if (stringLink != null) {
                    HyperLink link = excelFactory.createHyperLink(stringLink,
                            null, 8);
                    ((jet.export.excel.api.ExcelCell) entry[1]).setHyperLink(link);
                }
                sheet.addCell((jet.export.excel.api.ExcelCell) entry[1]);
            }
        }
    }

    /**
     * Turns a page's printable objects into sheet cells. Each entry holds the object, its bounds
     * as {y, x}, and its ParentInfo at index 3. Image-like objects are placed through the image
     * templates at x and y, with offsets inside the start and end cells. If either lookup is
     * missing, the object is logged and skipped. Other objects are located in the column and row
     * templates. Each template value packs a start index and a span. Objects missing from either
     * template are dropped silently.
     */
    public static ArrayList createCell(Hashtable ctForIM, Hashtable rowTemplate,
            LongKeyHashtable imageWeight, LongKeyHashtable rowImageWeight,
            ArrayList printObjects, int rowPrefix, byte[][] cells) {
        ArrayList rtn = new ArrayList();
        int vRow = 0;
        int vCol = 0;
        int size = printObjects.size();
        for (int i = 0; i < size; i++) {
            Object[] os = (Object[]) printObjects.get(i);
            Object obj = os[0];
            long[] bounds = (long[]) os[1];
            ParentInfo pi = (ParentInfo) os[3];
            if ((obj instanceof DSPicture)
                    || (obj instanceof DSChartPlatform) 
                    || (obj instanceof DSShape)
                    || (obj instanceof RenderImageButton)
                    || (obj instanceof RenderImage) || (obj instanceof DSMap)
                    || (obj instanceof DSGMap) || (obj instanceof DSGeoMap)
                    || (obj instanceof RenderRank)
                    || (obj instanceof RenderCheckBox)) {
                long y = bounds[0];
                long x = bounds[1];
                ImageLocInfo w1 = (ImageLocInfo) imageWeight.get(x);
                ImageLocInfo w2 = (ImageLocInfo) rowImageWeight.get(y);
                if (w1 == null || w2 == null) {
                    JRLog.error(2, 
                            2405110, obj.toString());
                    continue;
                }
                rtn.add(new ExcelImageCell(w1.getStartCell(), w1.getStartOffset(),
                        w1.getEndCell(), w1.getEndOffset(), w2.getStartCell()
                                + rowPrefix, w2.getStartOffset(), w2.getEndCell()
                                + rowPrefix, w2.getEndOffset(), obj, pi));
            } else {
                long yTemp = bounds[0];
                long xTemp = bounds[1];
                int colSpan = 0;
                int rowSpan = 0;
                boolean isInColAll = false;
                boolean isInRowAll = false;
                Long vColSpan = ExcelLayoutManager.getFromTemplate(ctForIM, xTemp);
                if (vColSpan != null) {
                    vCol = ExcelToolkit.getFactor1FromKey(vColSpan);
                    colSpan = ExcelToolkit.getFactor2FromKey(vColSpan);
                    isInColAll = true;
                }
                Long vRowSpan = ExcelLayoutManager.getFromTemplate(rowTemplate, yTemp);
                if (vRowSpan != null) {
                    isInRowAll = true;
                    // Row starts are page-relative. Example: rowPrefix 12 and a start factor of 3
                    // give sheet row 15 and grid row 3.
                    vRow = rowPrefix + ExcelToolkit.getFactor1FromKey(vRowSpan);
                    rowSpan = ExcelToolkit.getFactor2FromKey(vRowSpan);
                }
                if (isInColAll && isInRowAll) {
                    rtn.add(new ExcelCell(vRow,
                            vCol,
                            rowSpan, colSpan, obj, pi));
                    cells[vRow - rowPrefix][vCol] = HOLD_CELL;
                }
            }
        }
        return rtn;
    }

    /**
     * Logs the main settings at trace level 6. Two of the entries are fixed strings.
     */
    private void traceSettings() {
        if (JRLog.isTrace(6)) {
            Object[] wss = new Object[] { "wordWrapType",
                    Integer.toString(wordWrapType) };
            Object[] estring = new Object[] { "exportShape",
                    Boolean.toString(exportShape) };
            Object[] eshare = new Object[] { "shareLabel",
                    Boolean.toString(shareLabel) };
            Object[] newExcelLayout = new Object[] { "isNewExcelLayout",
                    "true" };
            Object[] isBIFF8 = new Object[] { "isBiff8", "false" };
            JRLog.trace(6, 
                5405008, newExcelLayout);
            JRLog.trace(6, 
                5405008, isBIFF8);
            JRLog.trace(6, 
                5405008, eshare);
            JRLog.trace(6, 
                5405008, estring);
            JRLog.trace(6, 
                5405008, wss);
        }
    }

    /**
     * A square area is treated as portrait.
     */
    static public boolean isLandScape(Rectangle rectangle) {
        if (rectangle.width > rectangle.height) {
            return true;
        } else {
            return false;
        }
    }



    /**
     * One listener array per communicator, indexed the same way as _commuList.
     */
    public void setListeners(EngineErrorListener[][] listeners) {
        this.listenerList = listeners;
    }

    /**
     * Returns -1 when the result has no linked communicator or it cannot be found. Otherwise it
     * adds the page counts of all communicators that come before the linked one in tree order from
     * the root. Example: linked page 2 after communicators of 5 and 3 pages gives 10, and the
     * method returns 9. If the linked communicator is never reached, every visited communicator's
     * pages are added.
     */
    private static int getLinkedPageIndex(Communicator comm,
            JRVisiableResult vr,
            Communicator rootCommunicator) throws JRStopEngineException {
        int linkedPage = -1;
        int linkCommIndex = vr.getLinkComm();
        if ((linkCommIndex != -1)) {
            Communicator linkedComm = comm.getLinkedComm(linkCommIndex);
            if (linkedComm != null) {
                int page = linkedComm.getLinkedPage(vr.getLinkCondition());
                if (page >= 0) {
                    TreeIterater itor = new TreeIterater(new CommNode(
                            rootCommunicator), false);
                    CommNode node;
                    Communicator preComm;
                    Communicator linkComm = comm.getLinkedComm(linkCommIndex);
                    while (null != (node = (CommNode) itor.next())) {
                        preComm = node.getComm();
                        if (preComm == linkComm) {
                            break;
                        }
                        page += preComm.getPageNum();
                    }
                }
                linkedPage += page;
            }
        }
        return linkedPage;
    }

    /**
     * A page index of 0 or more gives a key in the same "commIndex_page" form that putLinkPosition
     * stores, with type 8. With no linked communicator, the linked info is URL-encoded with type
     * 3. An encoding failure is only logged, and the method returns null.
     */
    public static LinkInfo getLink(JRVisiableResult vr,
            CommEnumeration enumeration,
            Communicator rootCommunicator, int commIndex
    ) throws JRStopEngineException {

        LinkInfo link = null;
        Communicator conCommunicator = enumeration.getCurrentCommunicator();
        int linkedPage;
        if (conCommunicator != null) {
            linkedPage = getLinkedPageIndex(conCommunicator, vr,
                    rootCommunicator);
        } else {
            linkedPage = -1;
        }
        if (linkedPage >= 0) {
            link = new LinkInfo(commIndex + "_" + linkedPage,
                    (byte) 8);
        } else if (vr.getLinkComm() == -1) {
            String linkedString = null;
            if (conCommunicator != null) {
                linkedString = conCommunicator.getLinkedInfo(vr
                        .getLinkCondition());
            }
            if (null != linkedString) {
                try {
                    link = new LinkInfo(URLEncoder.encode(linkedString,
                            URLEncoder.getSystemURLEncoding()),
                            (byte) 3);
                } catch (UnsupportedEncodingException ex) {
                    if (JRLog.isError(2)) {
                        JRLog.error(2, ex);
                    }
                }
            }
        }
        return link;
    }

    public void setAuxiliaryInfo(ExportAuxInfo auxInfo) {
        this.auxInfo = auxInfo;
    }

    /**
     * Returns non-containers first, in their original order, followed by containers. When split is
     * on, each split subreport is inserted before the first split subreport that sits lower on the
     * page, or at the same Y further right. Example: split subreports at Y 50 and then Y 20 come
     * out as 20, 50. Other containers, and split subreports with equal position, are appended in
     * arrival order.
     */
    public static Vector sort(Vector vector, boolean split, ExcelCache ecc,
            int pageNumber) {
        Vector rtn = new Vector(vector.size());
        Vector conVector = new Vector();
        for (int i = 0; i < vector.size(); i++) {
            Object element = vector.get(i);
            if (!(element instanceof DSContainer)) {
                rtn.add(element);
                continue;
            }
            DSContainer container = (DSContainer) element;
            if ((!split)
                    || (!(container instanceof DSSubReport))
                    || (!ecc.isSplit(container))) {
                conVector.add(container);
                continue;
            }
            int position = 0;
            boolean added = false;
            for (int j = position; j < conVector.size(); j++) {
                DSContainer element2 = (DSContainer) conVector
                        .get(j);
                if (!(element2 instanceof DSSubReport)
                        || (!ecc.isSplit(element2))) {
                    continue;
                }
                int temp1 = ExcelToolkit.getY(container, pageNumber);
                int temp2 = ExcelToolkit.getY(element2, pageNumber);
                if (temp1 < temp2) {
                    conVector.insertElementAt(container, j);
                    added = true;
                    break;
                } else if (temp1 == temp2) {
                    if (container.getX() < element2.getX()) {
                        conVector.insertElementAt(container, j);
                        added = true;
                        break;
                    }
                }
            }
            if (!added) {
                conVector.add(container);
            }
        }
        rtn.addAll(conVector);
        return rtn;
    }
}
