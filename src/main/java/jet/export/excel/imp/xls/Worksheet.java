/*
 * Builds one worksheet of a binary Excel workbook as lists of Biff record objects and writes them
 * out in a fixed order. The order is the head records in records, each row's cell records from
 * rowCells, the Row records from rowMap, and finally tailRecords. Drawings and embedded chart
 * substreams are inserted into tailRecords at tailIndex, ahead of the window, selection and end
 * records. Cells, images, shapes and charts arrive through the ExcelWorkSheet methods, while
 * formulas and items the cache listener asks to keep are parked with the CachListener and turned
 * into records later by update(). To save memory the sheet can spill its records to a
 * RandomAccessFile and empty itself; the mutators call loadIfNeeded() first so that a spilled
 * sheet is read back before it is changed.
 */
package jet.export.excel.imp.xls;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.PageInfoSetup;
import jet.export.excel.api.SparklineGroup;
import jet.export.excel.api.WindowsOptions;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.api.chart.TypeInfo;
import jet.export.excel.imp.xls.chart.Ai;
import jet.export.excel.imp.xls.chart.Area;
import jet.export.excel.imp.xls.chart.AreaFormat;
import jet.export.excel.imp.xls.chart.AttachedLabel;
import jet.export.excel.imp.xls.chart.Axcext;
import jet.export.excel.imp.xls.chart.AxesUsed;
import jet.export.excel.imp.xls.chart.Axis;
import jet.export.excel.imp.xls.chart.AxisLineFormat;
import jet.export.excel.imp.xls.chart.AxisParent;
import jet.export.excel.imp.xls.chart.Bar;
import jet.export.excel.imp.xls.chart.Begin;
import jet.export.excel.imp.xls.chart.BoPPoP;
import jet.export.excel.imp.xls.chart.CaterRange;
import jet.export.excel.imp.xls.chart.Chart;
import jet.export.excel.imp.xls.chart.Chart3D;
import jet.export.excel.imp.xls.chart.ChartFormat;
import jet.export.excel.imp.xls.chart.ChartLine;
import jet.export.excel.imp.xls.chart.DataFormat1;
import jet.export.excel.imp.xls.chart.DefaultText;
import jet.export.excel.imp.xls.chart.DropBar;
import jet.export.excel.imp.xls.chart.End;
import jet.export.excel.imp.xls.chart.Fbi;
import jet.export.excel.imp.xls.chart.Fontx;
import jet.export.excel.imp.xls.chart.Frame;
import jet.export.excel.imp.xls.chart.GelFrame;
import jet.export.excel.imp.xls.chart.Ifmt;
import jet.export.excel.imp.xls.chart.Legend;
import jet.export.excel.imp.xls.chart.Line;
import jet.export.excel.imp.xls.chart.LineFormat;
import jet.export.excel.imp.xls.chart.MarkerFormat;
import jet.export.excel.imp.xls.chart.ObjectLink;
import jet.export.excel.imp.xls.chart.Pie;
import jet.export.excel.imp.xls.chart.PieFormat;
import jet.export.excel.imp.xls.chart.PlotArea;
import jet.export.excel.imp.xls.chart.PlotGrowth;
import jet.export.excel.imp.xls.chart.Pos;
import jet.export.excel.imp.xls.chart.Radar;
import jet.export.excel.imp.xls.chart.Scatter;
import jet.export.excel.imp.xls.chart.SerFormat;
import jet.export.excel.imp.xls.chart.Series;
import jet.export.excel.imp.xls.chart.SeriesText;
import jet.export.excel.imp.xls.chart.SertoCrt;
import jet.export.excel.imp.xls.chart.ShtProps;
import jet.export.excel.imp.xls.chart.SiIndex;
import jet.export.excel.imp.xls.chart.Surface;
import jet.export.excel.imp.xls.chart.Text;
import jet.export.excel.imp.xls.chart.Tick;
import jet.export.excel.imp.xls.chart.Units;
import jet.export.excel.imp.xls.chart.Unknown1;
import jet.export.excel.imp.xls.chart.Unknown2;
import jet.export.excel.imp.xls.chart.Unknown3;
import jet.export.excel.imp.xls.chart.Unknown4;
import jet.export.excel.imp.xls.chart.Unknown5;
import jet.export.excel.imp.xls.chart.Unknown6;
import jet.export.excel.imp.xls.chart.Unknown7;
import jet.export.excel.imp.xls.chart.Unknown8;
import jet.export.excel.imp.xls.chart.Unknown9;
import jet.export.excel.imp.xls.chart.ValueRange;
import jet.export.excel.imp.xls.chartInfo.AreaInfo;
import jet.export.excel.imp.xls.chartInfo.BaseChartType;
import jet.export.excel.imp.xls.chartInfo.ChartInfoImp;
import jet.export.excel.imp.xls.chartInfo.SeriesInfoImp;
import jet.export.excel.imp.xls.objWrapper.BlankCellWriter;
import jet.export.excel.imp.xls.objWrapper.BooleanCellWriter;
import jet.export.excel.imp.xls.objWrapper.FormulaCellWriter;
import jet.export.excel.imp.xls.objWrapper.LabelCellWriter;
import jet.export.excel.imp.xls.objWrapper.NumberCellWriter;

import util.RandomAccessStream;

/**
 * Worksheet record model behind the ExcelWorkSheet API; each instance belongs to one
 * GlobalWorksheet and takes its color table from it.
 */
class Worksheet implements ExcelWorkSheet {

    private GlobalWorksheet globalSheet;
    /**
     * Head records written before any cell, in insertion order; the constructor fills it,
     * setColWidth inserts ColInfo entries just before Dimensions, and setPageInfo swaps the Setup
     * record at setupIndex.
     */
    private ArrayList records = new ArrayList(20);
    /**
     * Maps a boxed row number to an ArrayList of that row's cell records, kept sorted by column
     * with at most one record per column (see addBlankCell).
     */
    private Hashtable rowCells = new Hashtable();
    /**
     * Records written after all cells and Row records. It starts as Window2, Scl, Selection, Eof;
     * drawings and chart substreams go in at tailIndex, while links and merge blocks go just
     * before the last entry.
     */
    private ArrayList tailRecords = new ArrayList(8);
    /**
     * ColInfo records that are also present in records, kept here for lookup by column and in the
     * same order as their copies in records.
     */
    private ArrayList colInfos = new ArrayList(4);
    /**
     * Insertion point in tailRecords for the next drawing record; starting at 0 places every
     * drawing ahead of the Window2 record. It is saved and restored with the cache file.
     */
    private int tailIndex = 0;
    /**
     * Index of the Dimensions record in records. Each ColInfo inserted before Dimensions moves it
     * one place, so setColWidth increments this after every insert; with the default head records
     * it starts at 20.
     */
    private int colRecordBase = 0;
    /**
     * Position in tailRecords where the current MergeCells block was inserted.
     */
    private int mergeIndex = 0;
    /**
     * Position where addFontShape inserts the next Fbi record while a chart is being written.
     */
    private int fontRecordIndex = 0;
    /**
     * Read and written only as part of the cache header in output(RandomAccessFile, ...) and
     * input().
     */
    private int imageCount = 0;
    /**
     * Zero-based position of this sheet; formula error messages show it plus one, and
     * setHasFormula and addSheetRef receive it.
     */
    private int sheetIndex;
    /**
     * Time of the last change; with modified it tells getLength whether the cache listener's
     * stored length is still current.
     */
    private long modifyTime;
    private boolean modified;
    /**
     * Counts every drawing object written to this sheet, charts, images and shapes alike; zero
     * means the next drawing must create the long first MsoDrawing.
     */
    private int chartCount = 0;
    public static final byte X = 0;
    public static final byte Y = 1;
    /**
     * Row records keyed by boxed row number; putRow keeps the Dimensions row range in step with
     * it.
     */
    private Hashtable rowMap = new Hashtable();
    /**
     * References to the head records the constructor creates. input() reuses these same objects
     * for matching opcodes, so the fields keep pointing at the records that actually get written.
     */
    private CalcMode calcMode;
    private CalcCount calcCount;
    private RefMode refMode;
    private Iteration iteration;
    private Delta delta;
    private SaveRecalc saveRecalc;
    private PrintHeaders printHeaders;
    private PrintGridlines printGridlines;
    private GridSet gridSet;
    private DefRowHeight defRowHeight;
    private WsBool wsBool;
    private Header header;
    private Footer footer;
    private Hcenter hcenter;
    private Vcenter vcenter;
    private DefColWidth defColWidth;
    private Dimensions dimensions;
    private MergeCells mergeCells;
    private Index index;
    /**
     * The first drawing record of the sheet; later drawings patch the running offsets stored in
     * its msoDw1 array through shiftDrawingOffsets.
     */
    private MsoDrawing msoDrawing;
    /**
     * Index of the Setup record in records (18 with the default head records), overwritten by
     * setPageInfo.
     */
    private int setupIndex;
    /**
     * Zoom record kept in tailRecords and updated by setZoom; input() replaces it with the Scl
     * read from the cache.
     */
    private Scl scl;
    /**
     * Shared workbook color table, replaced after output by a NullColorTable once color
     * registration is finished.
     */
    private ColorTable colorTable;
    /**
     * Holds deferred formulas, charts, images and shapes and the spilled record data. It must be
     * set through setCacheListener before addChart, addImage, addShape or a formula cell, since
     * they call it directly.
     */
    private CachListener cacheListener;
    /**
     * Set by clear() after the records are spilled to the cache file and reset by input(); while
     * true the in-memory lists are empty and loadIfNeeded must reload them.
     */
    private boolean needsLoad = false;

    /**
     * Builds the default head records in the order they are written, remembering where Setup
     * (setupIndex) and Dimensions (colRecordBase) sit. It then adds the default tail of Window2,
     * Scl at 1:1 zoom, Selection and Eof, so a new sheet starts out modified.
     */
    Worksheet(GlobalWorksheet globalSheet) {
        colorTable = globalSheet.getColorTable();
        this.globalSheet = globalSheet;
        records.add(new Bof((short) 16, (short) 3515, 193));
        index = new Index();
        records.add(index);
        calcMode = new CalcMode();
        records.add(calcMode);
        calcCount = new CalcCount();
        records.add(calcCount);
        refMode = new RefMode();
        records.add(refMode);
        iteration = new Iteration();
        records.add(iteration);
        delta = new Delta();
        delta.numDelta = 1.0E-3D;
        records.add(delta);
        saveRecalc = new SaveRecalc();
        saveRecalc.fSaveRecalc = 1;
        records.add(saveRecalc);
        printHeaders = new PrintHeaders();
        records.add(printHeaders);
        printGridlines = new PrintGridlines();
        records.add(printGridlines);
        gridSet = new GridSet();
        gridSet.fGridSet = 1;
        records.add(gridSet);
        records.add(new Guts((short) 0, (short) 0, (short) 0, (short) 0));
        defRowHeight = new DefRowHeight();
        defRowHeight.grbit = 0;
        // Default row height 255 in units of 1/20, which gives the 12.75 that rowHeightOf returns
        // for rows without a Row record.
        defRowHeight.miyRw = (short) 255;
        records.add(defRowHeight);
        wsBool = new WsBool();
        wsBool.grbit = 1217;
        records.add(wsBool);
        header = new Header("");
        records.add(header);
        footer = new Footer("");
        records.add(footer);
        hcenter = new Hcenter();
        records.add(hcenter);
        vcenter = new Vcenter();
        records.add(vcenter);
        // Setup lands at index 18 here; setPageInfo overwrites this slot.
        setupIndex = records.size();
        records.add(new Setup());
        defColWidth = new DefColWidth();
        defColWidth.cchdefColWidth = 8;
        records.add(defColWidth);
        dimensions = new Dimensions();
        // Taken before Dimensions is added, so colRecordBase is the index Dimensions occupies
        // (20).
        colRecordBase = records.size();
        records.add(dimensions);
        // Tail order matters: findRecordByOpcode locates Window2, and addLink and addRegion insert
        // before the last element, which here is the Eof.
        tailRecords.add(new Window2(colorTable));
        scl = new Scl((short) 1, (short) 1);
        tailRecords.add(scl);
        tailRecords.add(new Selection((byte) 3, (short) 0, (short) 0, (short) 0, (short) 1));
        tailRecords.add(new Eof());
        markModified();
    }
    
    /**
     * Registers this sheet's identity hash as its key with the listener before storing the
     * listener.
     */
    void setCacheListener(CachListener cacheListener) {
        cacheListener.registerSheetKey(this.hashCode());
        this.cacheListener = cacheListener;
    }

    /**
     * Converts a cell writer into a cell record by its cell type: 0 blank, 1 number, 2 and 5
     * label, 4 boolean or error, anything else formula. Non-formula records go straight into
     * rowCells, while formulas go to the cache listener and are compiled later by update(). Spans
     * and a hyperlink are added afterwards. The writer is marked reusable on both the invalid path
     * and the normal path.
     */
    @Override
    public void addCell(ExcelCell e) throws DocumentException {
        // The cast requires every ExcelCell passed here to be a BlankCellWriter or one of its
        // subclasses.
        BlankCellWriter cw = (BlankCellWriter) e;
        if (cw.isInvalid()) {
            cw.setCanBeReuse(true);
            if (JRLog.isError(2))
                JRLog.error(2, 2402360, new Object[] { Integer.valueOf(cw.getRow()), Integer.valueOf(cw.getCol()) });

            return;
        }
        // Reload spilled records before touching rowCells; input() clears rowCells, so a cell
        // added to an emptied sheet would be lost on reload.
        loadIfNeeded();
        short xfIdx = cw.getXfIdx();
        // formulas are only cached here, so they alone do not mark the sheet as modified
        boolean written = true;
        switch (cw.getCellType()) {
            case 0:
                addBlankCell(new Blank(cw.getRow(), cw.getCol(), xfIdx));
                break;

            case 1:
                BNumber bn = new BNumber(cw.getRow(), cw.getCol(), xfIdx);
                bn.setValue(((NumberCellWriter) cw).getValue());
                addBlankCell(bn);
                break;

            case 2:
                addLabelCell((LabelCellWriter) cw);
                break;

            case 5:
                addLabelCell((LabelCellWriter) cw);
                break;

            case 4:
                BooleanCellWriter boolCw = (BooleanCellWriter) cw;
                BoolErr boolErr = new BoolErr(cw.getRow(), cw.getCol(), xfIdx);
                boolErr.bBoolErr = boolCw.getBooleanValue();
                boolErr.fError = boolCw.getErrorValue();
                addBlankCell(boolErr);
                break;

            default:
                FormulaCellWriter fcw = (FormulaCellWriter) cw;
                Formula formula = new Formula(cw.getRow(), cw.getCol(), xfIdx);
                formula.setFormulaStr(fcw.getFormulaStr());
                formula.setValue(fcw.getValue());
                cacheListener.addFormular(formula);
                written = false;
                break;
        }
        // The span call is evaluated before the flag, so spans and links are always processed, and
        // a formula cell with a span or link still marks the sheet modified.
        written = addSpansAndLink(cw, xfIdx) || written;
        cw.setCanBeReuse(true);
        if (written)
            markModified();
    }
    
    /**
     * Asks the cache listener to read the spilled sheet back when clear() has emptied it, and
     * wraps an IOException into a DocumentException for the public API.
     */
    private void loadIfNeeded() throws DocumentException {
        if (needsLoad)
            try {
                cacheListener.readFromFile();
            } catch (IOException e) {
                throw new DocumentException(e);
            }
    }
    
    /**
     * Label writers build their own record through getCell(), which may throw IOException; the
     * exception is rewrapped here.
     */
    private void addLabelCell(LabelCellWriter cw) throws DocumentException {
        try {
            addBlankCell(cw.getCell());
        } catch (IOException e) {
            throw new DocumentException(e);
        }
    }

    /**
     * Turns a deferred formula into a record. The global sheet prepares it first, and if that
     * leaves it in error or compiling fails, a BNumber holding the formula's cached value is
     * stored instead so the cell still shows a result.
     */
    private void addFormulaCell(Formula formula) throws IOException {
        formula = globalSheet.readyFormula(formula);
        if (formula.isError()) {
            BNumber bn = new BNumber(formula.getRow(), formula.getCol(), formula.getXfIndex());
            bn.setValue(formula.getValue());
            addBlankCell(bn);
            return;
        }
        
        StringBuffer error = null;
        try {
            boolean canReuse = false;
            boolean isError = false;
            // Compiles only when a formula string exists and there is no token array yet. Success
            // needs zero script errors and a non-null token array, and cce holds the token count
            // (0 when compile returned null).
            if (formula.rgce == null && formula.getFormulaStr() != null) {
                Script script = new Script();
                formula.rgce = script.compile(formula.getFormulaStr(), formula);
                error = script.getErrors();
                error.append(script.getWarnnings().toString());
                
                formula.cce = formula.rgce == null ? (short) 0 : (short) formula.rgce.length;
                if (script.errors == 0 && formula.rgce != null)
                    canReuse = true;
                else
                    isError = true;
            } else if (formula.rgce != null && formula.getFormulaStr() == null) {
                // A formula that already carries tokens but no string is stored as is.
                canReuse = true;
                error = null;
            } else {
                error = new StringBuffer("Please Input the formula expression");
                isError = true;
            }
            
            if (canReuse) {
                // Tells the global sheet that this sheet index holds a formula before the record
                // is stored.
                globalSheet.setHasFormula(sheetIndex);
                addBlankCell(formula);
            }
            
            if (isError) {
                if (JRLog.isError(2))
                    JRLog.error(2, buildFormulaError(error, formula, null));
                BNumber bn = new BNumber(formula.getRow(), formula.getCol(), formula.getXfIndex());
                bn.setValue(formula.getValue());
                addBlankCell(bn);
            }
        } catch (NoClassDefFoundError ex) {
        	throw ex;
        } catch (Error e) {
            if (JRLog.isError(2)) {
            	JRLog.error(2, buildFormulaError(error, formula, e));
            	//To print detail information about errors
            	JRLog.error(2, e);
            }
            BNumber bn = new BNumber(formula.getRow(), formula.getCol(), formula.getXfIndex());
            bn.setValue(formula.getValue());
            addBlankCell(bn);
        } 
    }
    
    /**
     * Builds the log text from the sheet name, or from "sheet" plus the one-based index when no
     * name is set (index 0 gives sheet1), followed by the row, the column, the script errors and
     * the Error message.
     */
    private String buildFormulaError(StringBuffer error, Formula formula, Error e) {
        String msg = "Parse the formular ";
        if (sheetName != null)
            msg += sheetName;
        else
            msg += "sheet" + (sheetIndex + 1);
        msg += "r(" + formula.row + ")c(" + formula.col + ") produce error ";
        if (error != null)
            msg += ":" + error.toString();
        if (e != null)
            msg += e.getMessage();
        return msg;
    }

    /**
     * Returns true when it added a merge region or a hyperlink, so addCell marks the sheet
     * modified even for a cached formula.
     */
    private boolean addSpansAndLink(BlankCellWriter cw, short xfIndex) {
        boolean needWrite = false;
        int rowSpan = cw.getRowSpan();
        int colSpan = cw.getColSpan();
        // A span over 1 in either direction becomes a merge region; for example, row 2, col 3 with
        // rowSpan 2 and colSpan 3 gives rows 2-3 and cols 3-5.
        if (rowSpan > 1 || colSpan > 1) {
            needWrite = true;
            int row = cw.getRow();
            int col = cw.getCol();
            addRegion(new Region(row, (short) col, row + rowSpan - 1, (short) (col + colSpan - 1)));
            // With a non-zero format index, the other cells of the region get Blank records
            // carrying that format, skipping the top-left cell that holds the value; the example
            // above adds 5 blanks.
            if (xfIndex > 0)
                for (int i = 0; i < rowSpan; i++)
                    for (int j = 0; j < colSpan; j++)
                        if (i != 0 || j != 0)
                            addBlankCell(new Blank(row + i, col + j, xfIndex));

        }
        // A link is added independently of spans.
        HLink link = cw.getLink();
        if (link != null) {
            needWrite = true;
            addLink(link);
        }
        return needWrite;
    }

    /**
     * Inserts the HLink, then its Tip if there is one, just before the last tail record, so both
     * stay ahead of the Eof and keep their relative order.
     */
    private void addLink(HLink link) {
        tailRecords.add(tailRecords.size() - 1, link);
        Tip tip = link.getTip();
        if (tip != null)
            tailRecords.add(tailRecords.size() - 1, tip);
    }

    /**
     * Stores a merge region in the current MergeCells block, creating the first block lazily just
     * before the last tail record. Returns the region's index inside its block.
     */
    private int addRegion(Region region) {
        if (mergeCells == null) {
            mergeCells = new MergeCells();
            mergeIndex = tailRecords.size() - 1;
            tailRecords.add(mergeIndex, mergeCells);
        }
        // A block that already holds 1023 regions is left as is, and a fresh block is inserted
        // before the last tail record to take this and later regions.
        if (regionCount() == 1023) {
            mergeCells = new MergeCells();
            mergeIndex = tailRecords.size() - 1;
            tailRecords.add(mergeIndex, mergeCells);
        }
        mergeCells.regions.add(region);
        return mergeCells.regions.size() - 1;
    }

    private int regionCount() {
        return mergeCells.regions.size();
    }

    /**
     * Central insert for every cell record (Blank and its subclasses). It ensures a Row exists,
     * keeps the row's list sorted by column with a later record replacing an earlier one at the
     * same column, and widens the Dimensions column range.
     */
    private void addBlankCell(Blank b) {
    	Integer row = Integer.valueOf(b.getRow());
        ensureRow(row);
        ArrayList list = (ArrayList) rowCells.get(row);
        if (list == null) {
            list = new ArrayList(28);
            list.add(b);
            rowCells.put(row, list);
        } else {
            // findInsertIndex gives either the slot of a record with the same column or the first
            // slot whose column is larger; only the equal case replaces.
            int index = findInsertIndex(list, b);
            if (list.size() == index)
                list.add(index, b);
            else if (((Blank) list.get(index)).getCol() != b.getCol())
                list.add(index, b);
            else
                list.set(index, b);
        }
        int col = b.getCol();
        // firstCol of -1 is treated as no cell added yet, so the first column sets both ends of
        // the range.
        if (dimensions.firstCol == -1) {
            dimensions.firstCol = col;
            dimensions.lastCol = col;
        } else {
            if (dimensions.firstCol > col)
                dimensions.firstCol = col;
            if (dimensions.lastCol < col)
                dimensions.lastCol = col;
        }
    }

    /**
     * Binary search over a column-sorted row list. A column not above the first entry gives 0, and
     * one past the last entry gives the size. Otherwise it looks for an exact match or an entry
     * larger than the column whose predecessor is smaller. For columns 1, 4, 7 and col 5, it
     * checks index 1 (4 < 5, move right), then index 2 (7 > 5 and 4 < 5), and returns 2. Col 4
     * returns the match at 1.
     */
    private int findInsertIndex(ArrayList list, Blank b) {
        if (list == null)
            return -1;
        int length = list.size();
        int col = b.getCol();
        if (length == 0)
            return 0;
        if (col <= ((Blank) list.get(0)).getCol())
            return 0;
        if (col > ((Blank) list.get(length - 1)).getCol())
            return length;
        // Starting the search at 1 keeps middleIndex - 1 a valid predecessor.
        int firstIndex = 1;
        int endIndex = length - 1;
        while (firstIndex <= endIndex) {
            int middleIndex = (firstIndex + endIndex) / 2;
            Blank middleB = (Blank) list.get(middleIndex);
            Blank prevB = (Blank) list.get(middleIndex - 1);
            if (middleB.getCol() > col && prevB.getCol() < col)
                return middleIndex;
            if (middleB.getCol() > col)
                endIndex = middleIndex - 1;
            else if (middleB.getCol() < col)
                firstIndex = middleIndex + 1;
            else
                return middleIndex;
        }
        return -1;
    }

    /**
     * Creates a default Row with height 255 for a row that receives a cell or a span blank before
     * any explicit height.
     */
    private void ensureRow(Integer row) {
        if (!rowMap.containsKey(row))
            putRow(row, new Row(row.intValue(), (short) 0, (short) 1, (short) 255, (short) 0, (short) 0, (short) 0));
    }

    /**
     * Word templates for the first drawing record on the sheet when it is a chart, and for any
     * later chart's drawing record. Entries 2 and 14 of the first template equal the initial
     * axisRecordsOffset (192) and bStyleOffset (168).
     */
    private short firstRowTemplate[] = { 15, -4094, 192, 0, 16, -4088, 8, 0, 2, 0, 1025, 0, 15, -4093, 168, 0, 15, -4092, 40, 0, 1, -4087, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, -4086, 8, 0, 1024, 0, 5, 0, 15, -4092, 112, 0, 3218, -4086, 8, 0, 1025, 0, 2560, 0, 147 };
    private short foreColorTemplate[] = { 15, -4092, 112, 0, 3218, -4086, 8, 0, 1026, 0, 2560, 0, 147 };

    /**
     * Appends one embedded chart at tailIndex: a drawing record and an Obj, then a chart substream
     * from Bof to Eof. The substream holds page setup, two fonts, the chart frame, one Series
     * block per series of every chart type, default texts, the axis groups, titles, axis formats,
     * data labels, and the chart's own data block. Begin and End records bracket each nested
     * block, so the inserts must stay in this order. tailIndex advances with every insert, and
     * chartCount is bumped at the end.
     */
    private void writeChart(ChartInfoImp chartInfo, LocInfoImp loc) throws IOException {
        // Stores the anchor cells' column widths and row heights on the location for each side
        // that has a non-zero offset.
        applyOffsets(loc);
        TypeInfo[] typeList = chartInfo.getTypeList();
        TypeInfo typeInfo = typeList[0];
        TypeInfo typeInfo2 = null;
        // A combo chart takes the second entry of the type list as its second chart type and gets
        // a secondary axis group further down.
        boolean comboChart = chartInfo.isComboChart();
        if (comboChart)
            typeInfo2 = typeList[1];
        short picData[] = { 127, 260, 260, 191, 8, 8, 385, 78, 2048, 387, 77, 2048, 447, 
        			16, 17, 448, 77, 2048, 511, 8, 8, 575, 0, 2, 959, 0, 8 };
        AreaInfo bg = chartInfo.getAreaInfo();
        globalSheet.addChartRef(0, 0);
        // Only the first drawing on the sheet uses the long template and becomes msoDrawing; later
        // charts use the short one and grow the first drawing's stored offsets by 120.
        if (chartCount == 0) {
            msoDrawing = new MsoDrawing(colorTable, firstRowTemplate, drawingAnchor, loc, new PicPath(picData), 1);
            tailRecords.add(tailIndex++, msoDrawing);
        } else {
            tailRecords.add(tailIndex++, new MsoDrawing(colorTable, foreColorTemplate, drawingAnchor, loc, new PicPath(picData), 1));
            shiftDrawingOffsets(120);
        }
        // FtCmo type 5 is what input() checks to decide that a chart substream follows this Obj.
        tailRecords.add(tailIndex++, new Obj(new FtCmo((short) 5, (short) 1, (short) 24593), new FtEnd(), null, null));
        tailRecords.add(tailIndex++, new Bof((short) 32, (short) 6319, 16585));
        tailRecords.add(tailIndex++, new Header(""));
        tailRecords.add(tailIndex++, new Footer(""));
        tailRecords.add(tailIndex++, new Hcenter());
        tailRecords.add(tailIndex++, new Vcenter());
        tailRecords.add(tailIndex++, new Setup((short) 0, (short) 18, (short) 1, (short) 1, (short) 1, (short) 4, (short) 0, (short) 0, 0.5D, 0.5D, (short) 15));
        tailRecords.add(tailIndex++, new Unknown((short) 3));
        int fontIndex[] = new int[2];
        ChartFont font = new ChartFont(colorTable);
        font.setFontHeight((short) 201);
        // Fbi records are inserted at fontRecordIndex, and tailIndex is bumped in step so later
        // records land after them.
        fontRecordIndex = tailIndex;
        // Two fonts from the same ChartFont, tagged 0 and 1; their global font indices feed the
        // two DefaultText blocks below.
        for (short i = 0; i < 2; i += 1) {
            fontIndex[i] = addFontShape(font, globalSheet, i);
            tailIndex++;
        }

        tailRecords.add(tailIndex++, new Protect());
        tailRecords.add(tailIndex++, new Units());
        float x = 0.0F;
        float y = 0.0F;
        float width = chartInfo.getWidth();
        float height = chartInfo.getHeight();
        tailRecords.add(tailIndex++, new Chart(x, y, width, height));
        tailRecords.add(tailIndex++, new Begin());
        tailRecords.add(tailIndex++, new Scl((short) 1, (short) 1));
        tailRecords.add(tailIndex++, new PlotGrowth(65536, 65536));
        // writeChartArea returns the advanced insertion index, which becomes the new tailIndex.
        tailIndex = writeChartArea(tailIndex, bg, globalSheet);
        // k counts series across all chart types and selects each series' pattern records.
        int k = 0;
        for (short i = 0; i < typeList.length; i++) {
            BaseChartType tempChart = (BaseChartType)typeList[i];
            for (int j = 0; j < tempChart.getSeriesNum(); j++) {
                SeriesInfoImp series = tempChart.getSeriesImp(j);
                // Series type 1 for a numeric category axis, 3 otherwise; the three sizes come
                // from the series' X, Y and Y1 value counts.
                short type = (short) (tempChart.isNumberCategory() ? 1 : 3);
                short x1 = series.getXValueSize();
                short x2 = series.getYValueSize();
                short x3 = series.getY1ValueSize();
                tailRecords.add(tailIndex++, new Series(type, (short) 1, x1, x2, (short) 1, x3));
                tailRecords.add(tailIndex++, new Begin());
                // Each of the four Ai links, with id 0 for the name, 1 for Y values, 2 for X
                // values and 3 for Y1 values, takes 2 when a reference is supplied and 1 without
                // one.
                if (series.getSeriesNameRef() == null)
                    tailRecords.add(tailIndex++, new Ai((byte) 0, (byte) 1, (short) 0, (short) 0, null));
                else
                    tailRecords.add(tailIndex++, new Ai((byte) 0, (byte) 2, (short) 0, (short) 0, series.getSeriesNameRef()));
                if (series.getSeriesName() != null)
                    tailRecords.add(tailIndex++, new SeriesText((short) 0, series.getSeriesName()));
                if (series.getYValueRef() != null)
                    tailRecords.add(tailIndex++, new Ai((byte) 1, (byte) 2, (short) 0, (short) 0, series.getYValueRef()));
                else
                    tailRecords.add(tailIndex++, new Ai((byte) 1, (byte) 1, (short) 0, (short) 0, null));
                if (series.getXValueRef() != null)
                    tailRecords.add(tailIndex++, new Ai((byte) 2, (byte) 2, (short) 0, (short) 0, series.getXValueRef()));
                else
                    tailRecords.add(tailIndex++, new Ai((byte) 2, (byte) 1, (short) 0, (short) 0, null));
                if (series.getY1ValueRef() != null)
                    tailRecords.add(tailIndex++, new Ai((byte) 3, (byte) 2, (short) 0, (short) 0, series.getY1ValueRef()));
                else
                    tailRecords.add(tailIndex++, new Ai((byte) 3, (byte) 1, (short) 0, (short) 0, null));
                List pattern = series.getPatternRecords(k);
                for (int l = 0; l < pattern.size(); l++)
                    tailRecords.add(tailIndex++, pattern.get(l));

                k++;
                // SertoCrt ties the series to chart group i, the position of its chart type in the
                // type list.
                tailRecords.add(tailIndex++, new SertoCrt(i));
                tailRecords.add(tailIndex++, new End());
            }

        }

        AreaInfo plotArea = chartInfo.getPlotArea();
        // ShtProps flag: 10 as base, plus 1 for a combo chart, plus 16 when the plot area has a
        // set size and the chart has positive width and height; a sized combo chart gives 27.
        int shtPropsBit = 0;
        if (comboChart)
            if (plotArea.isSetSize() && height > 0.0F && width > 0.0F)
                shtPropsBit = 27;
            else
                shtPropsBit = 11;
        else if (plotArea.isSetSize() && height > 0.0F && width > 0.0F)
            shtPropsBit = 26;
        else
            shtPropsBit = 10;
        tailRecords.add(tailIndex++, new ShtProps((short) shtPropsBit, (short) 0));
        // Two DefaultText blocks with ids 2 and 3, each holding a Text, a Pos and the matching
        // font index from the Fbi loop above.
        for (int index = 0; index < 2; index += 1) {
            tailRecords.add(tailIndex++, new DefaultText((short) (2 + index)));
            tailRecords.add(tailIndex++, new Text((byte) 2, (byte) 2, (short) 1, 0, -161, 63, 0, 0, (short) 177, (short) 77, (short) 8320, (short) 0));
            tailRecords.add(tailIndex++, new Begin());
            tailRecords.add(tailIndex++, new Pos((short) 2, (short) 2, 0, 0, 0, 0));
            tailRecords.add(tailIndex++, new Fontx((short) fontIndex[index]));
            tailRecords.add(tailIndex++, new Ai((byte) 0, (byte) 1, (short) 0, (short) 0, null));
            tailRecords.add(tailIndex++, new End());
        }

        // A combo chart declares two axis groups, any other chart declares one.
        if (comboChart)
            tailRecords.add(tailIndex++, new AxesUsed((short) 2));
        else
            tailRecords.add(tailIndex++, new AxesUsed((short) 1));
        
        // plot area position in 1/4000 units of the chart area; a full-size plot area is shrunk by chart size
        int x6 = 603;
        int y6 = 1084;
        int width6 = 2793;
        int height6 = 2263;
        // Without a positive chart size the fixed defaults above are kept. Otherwise the plot
        // area's fractions are scaled by 4000, so x = 0.1 becomes 400.
        if (height > 0.0F && width > 0.0F) {
            x6 = (int)(plotArea.getX() * 4000D);
            y6 = (int)(plotArea.getY() * 4000D);
            width6 = (int)(plotArea.getW() * 4000D);
            height6 = (int)(plotArea.getH() * 4000D);
            // A plot area that fills the whole chart has its width and height shrunk by lookups on
            // the chart size, while x6 and y6 stay 0. For width 35, (35 - 11) / 35 * 4000
            // truncates to 2742; width 50 or more keeps 4000.
            if (x6 == 0 && y6 == 0 && width6 == 4000 && height6 == 4000) {
                if (width >= 50F)
                    width6 = 4000;
                else if (width < 21F) {
                    if (width < 5F)
                        width6 = 50;
                    else if (width < 8F)
                        width6 = 300;
                    else if (width < 12F)
                        width6 = 500;
                    else if (width <= 13F)
                        width6 = 600;
                    else if (width < 15F)
                        width6 = 700;
                    else if (width < 16F)
                        width6 = 900;
                    else if (width <= 18F)
                        width6 = 1000;
                    else
                        width6 = 1300;
                } else if (width < 27F) {
                    if (width < 22F)
                        width6 = 1500;
                    else if (width < 23F)
                        width6 = 1600;
                    else if (width < 24F)
                        width6 = 1700;
                    else if (width < 25F)
                        width6 = 1750;
                    else if (width < 26F)
                        width6 = 1800;
                    else
                        width6 = 2000;
                } else if (width <= 40F) {
                    if (width < 28F)
                        width6 = 2100;
                    else if (width < 29F)
                        width6 = 2200;
                    else if (width < 30F)
                        width6 = 2300;
                    else if (width < 32F)
                        width6 = (int)((width - 14F) / width * 4000F);
                    else if (width < 34F)
                        width6 = (int)((width - 13F) / width * 4000F);
                    else if (width < 37F)
                        width6 = (int)((width - 11F) / width * 4000F);
                    else
                        width6 = (int)((width - 10F) / width * 4000F);
                } else if (width < 43F)
                    width6 = (int)((width - 9F) / width * 4000F);
                else if (width < 46F)
                    width6 = (int)((width - 7F) / width * 4000F);
                else if (width < 47F)
                    width6 = (int)((width - 5F) / width * 4000F);
                else
                    width6 = (int)((width - 2F) / width * 4000F);
                // Height uses the same scheme: 70 or more keeps 4000, heights below 41 take fixed
                // values, and from 41 up a reduced height over the full height is scaled. For
                // height 45, (45 - 15) / 45 * 4000 gives 2666.
                if (height >= 70F)
                    height6 = 4000;
                else if (height < 21F) {
                    if (height < 8F)
                        height6 = 50;
                    else if (height < 12F)
                        height6 = 100;
                    else if (height < 15F)
                        height6 = 200;
                    else if (height < 18F)
                        height6 = 300;
                    else
                        height6 = 400;
                } else if (height < 30F) {
                    if (height < 25F)
                        height6 = 500;
                    else if (height < 28F)
                        height6 = 600;
                    else
                        height6 = 650;
                } else if (height < 37F) {
                    if (height < 33F)
                        height6 = 700;
                    else if (height < 34F)
                        height6 = 900;
                    else if (height < 35F)
                        height6 = 1000;
                    else if (height < 36F)
                        height6 = 1300;
                    else
                        height6 = 1500;
                } else if (height < 41F) {
                    if (height < 38F)
                        height6 = 1650;
                    else if (height < 39F)
                        height6 = 1900;
                    else if (height < 40F)
                        height6 = 2000;
                    else if (height < 41F)
                        height6 = 2100;
                } else {
                    float tempMagi = 0F;
                    if (height < 44F)
                        tempMagi = height - 18F;
                    else if (height < 50F)
                        tempMagi = height - 15F;
                    else if (height < 60F)
                        tempMagi = height - 8F;
                    else
                        tempMagi = height - 4F;
                    height6 = (int)(tempMagi / height * 4000F);
                }
            }
        }

        // First axis group at the computed position: its axis records, the plot area frame, the
        // first chart type records and an optional extra record, closed by the End below.
        tailRecords.add(tailIndex++, new AxisParent((short) 0, x6, y6, width6, height6));
        tailRecords.add(tailIndex++, new Begin());
        tailRecords.add(tailIndex++, new Pos((short) 2, (short) 2, x6, y6, width6, height6));
        List temp = chartInfo.getAxisRecords();
        if (temp != null) {
            for (int index = 0; index < temp.size(); index++)
                tailRecords.add(tailIndex++, temp.get(index));

        }
        // A PlotArea record is written only when the chart supplies plot area info.
        if (plotArea != null) {
            tailRecords.add(tailIndex++, new PlotArea());
            List info = plotArea.getRectInfo();
            for (int i = 0; i < info.size(); i++)
                tailRecords.add(tailIndex++, info.get(i));

        }
        List chart6 = chartInfo.getFirstChart();
        Biff axcext = null;
        for (int j = 0; j < chart6.size(); j++)
            tailRecords.add(tailIndex++, chart6.get(j));

        axcext = chartInfo.getAGEnd();
        if (axcext != null)
            tailRecords.add(tailIndex++, axcext);
        tailRecords.add(tailIndex++, new End());
        // The secondary axis group of a combo chart uses fixed position values and an empty Pos,
        // and repeats getAGEnd().
        if (comboChart) {
            tailRecords.add(tailIndex++, new AxisParent((short) 1, 724, 1585, 1578, 1159));
            tailRecords.add(tailIndex++, new Begin());
            tailRecords.add(tailIndex++, new Pos((short) 2, (short) 2, 0, 0, 0, 0));
            List chart6secAxis = chartInfo.getSecondAxisRecords();
            if (chart6secAxis != null)
                for (int j = 0; j < chart6secAxis.size(); j++)
                    tailRecords.add(tailIndex++, chart6secAxis.get(j));

            axcext = chartInfo.getAGEnd();
            if (axcext != null)
                tailRecords.add(tailIndex++, axcext);
            tailRecords.add(tailIndex++, new End());
        }
        List title = chartInfo.getTitleRecords();
        for (int j = 0; j < title.size(); j++)
            tailRecords.add(tailIndex++, title.get(j));

        List firAxisFormat = chartInfo.getFirstAxisFormatRecords();
        if (firAxisFormat != null) {
            for (int j = 0; j < firAxisFormat.size(); j++)
                tailRecords.add(tailIndex++, firAxisFormat.get(j));

        }
        List secAxisFormat = chartInfo.getSecondAxisFormatRecords();
        if (secAxisFormat != null) {
            for (int j = 0; j < secAxisFormat.size(); j++)
                tailRecords.add(tailIndex++, secAxisFormat.get(j));

        }
        List dataLabel = chartInfo.getDataLabelRecords();
        for (int j = 0; j < dataLabel.size(); j++)
            tailRecords.add(tailIndex++, dataLabel.get(j));

        axcext = chartInfo.getAllEnd();
        if (axcext != null)
            tailRecords.add(tailIndex++, axcext);
        // This End closes the Begin opened right after the Chart record.
        tailRecords.add(tailIndex++, new End());
        
        // The chart's own data block: Dimensions spans rows 0..rows-1 and the given column count,
        // followed by the produced data records and the Eof that closes the substream opened by
        // the Bof above.
        List chartData = chartInfo.produceDataRecords();
        int rows = chartInfo.getDataRowNumber();
        short cols = chartInfo.getDataColumnNumber();
        tailRecords.add(tailIndex++, new Dimensions(0, rows - 1, (short) 0, cols));
        for (int j = 0; j < chartData.size(); j++)
            tailRecords.add(tailIndex++, chartData.get(j));

        tailRecords.add(tailIndex++, new Eof());
        chartCount++;
    }

    /**
     * Set once any chart is added, even a parked one; update() then registers this sheet with the
     * global sheet.
     */
    private boolean chartObjectFlag = false;

    /**
     * Validates the anchor, prepares the chart, and either parks it with the cache listener or
     * writes it at once. It is parked when stored charts already exist, when the anchor needs
     * storing, or when the chart has references; parked charts are written by update().
     */
    @Override
    public void addChart(ChartInfo chartInfo, LocInfo loc) throws DocumentException {
    	LocInfoImp locInfo = (LocInfoImp) loc;
        if (locInfo.isInvalid()) {
            if (JRLog.isError(2))
            	JRLog.error(2, 2402361, locInfo.getLocInfo());
            return;
        }
        chartObjectFlag = true;
        ChartInfoImp chartInfoImp = (ChartInfoImp) chartInfo;
        chartInfoImp.readyWrite();
        if (cacheListener.hasStoreCharts() || locInfo.needStore() || chartInfoImp.hasRef()) {
            ChartStore chartStore = new ChartStore(chartInfoImp, locInfo);
            cacheListener.addChart(chartStore);
        } else
            try {
                loadIfNeeded();
                writeChart(chartInfoImp, locInfo);
                markModified();
            } catch (IOException e) {
                throw new DocumentException(e);
            }
    }

    /**
     * Gets the global font index for the font and inserts an Fbi record referencing it at
     * fontRecordIndex; returns that global index.
     */
    private int addFontShape(BFont font, GlobalWorksheet globalSheet, short imgIndex) {
        int fontIndex = globalSheet.getFontIndex(font);
        tailRecords.add(fontRecordIndex++, new Fbi((short) 5550, (short) 3105, font.getHeight(), imgIndex, (short) fontIndex));
        return fontIndex;
    }

    /**
     * Same global font lookup without inserting an Fbi record.
     */
    private int fontIndexOf(BFont font, GlobalWorksheet globalSheet) {
        return globalSheet.getFontIndex(font);
    }

    /**
     * Writes the chart area at index. It uses the caller's rectangle records when background info
     * is given, and otherwise a default Frame with line and area formats between Begin and End.
     * Returns the index after the last insert.
     */
    private int writeChartArea(int index, AreaInfo backgroundInfo, GlobalWorksheet globalSheet) throws IOException {
        if (backgroundInfo != null) {
            List rect = backgroundInfo.getRectInfo();
            for (int i = 0; i < rect.size(); i++)
                tailRecords.add(index++, rect.get(i));

        } else {
            tailRecords.add(index++, new Frame((short) 0, (short) 3));
            tailRecords.add(index++, new Begin());
            tailRecords.add(index++, new LineFormat(0, (short) 5, (short) -1, (short) 8, (short) 77, colorTable));
            int color2 = 16777215;
            tailRecords.add(index++, new AreaFormat(color2, 0, (short) 1, (short) 1, (short) 9, (short) 8, colorTable));
            tailRecords.add(index++, new End());
        }
        return index;
    }
    
    /**
     * Writes one picture at tailIndex as a drawing record plus an Obj with FtCmo type 8, after
     * registering the image reference with the global sheet. It fills a property word array from
     * the image's link, border color, line weight, line style and color, and names the picture
     * image<index>.png.
     */
    void writeImage(ImgInfo imageInfo, LocInfoImp loc,int index) {
        globalSheet.addOneImageRef(0, index);
        applyOffsets(loc);
        short firstPic[] = { 15, -4094, 242, 0, 16, -4088, 8, 0, 2, 0, 1025, 0, 15, -4093, 218, 0, 15, -4092, 40, 0, 1, -4087, 16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, -4086, 8, 0, 1024, 0, 5, 0, 15, -4092, 162, 0, 1202, -4086, 8, 0, 1025, 0, 2560, 0, 147 };
        short otherPic[] = { 15, -4092, 152, 0, 1202, -4086, 8, 0, 1027, 0, 2560, 0, 147 };
        String suffix = "image" + index + ".png";
        short tempData[] = { 16644, (short) index, 0, -16123,
            80, 0, 319, 0, 6, 447, 0, 17, 448,
            10, 2048, 459, 9525, 0, 462, 0, 0, 511,
            0, 8, 959, 0, 8 };
        HLink hlink = imageInfo.getLink();
        // A hyperlink changes the last word of both templates and switches to a longer property
        // array that carries the link length.
        if (hlink != null) {
            firstPic[52] = (short)0xa3;
            otherPic[12] = (short)0xa3;
            tempData = new short[] { 16644, (short) index, 0, -16123, 80, 0, 319, 0, 6, 
            			447, 0, 17, 448, 10, 2048, 459, 9525, 0, 
            			462, 0, 0, 511, 0, 8, -15486, (short) hlink.length, 
            			0, 959, 8, 8 };
        }
        if(imageInfo.getBorderColorIndex() != -1)
        	tempData[22] = imageInfo.getBorderColorIndex();
        
        // Line weight is scaled by 4 * 3175 and split into low and high 16-bit words. Weight 6
        // gives 76200, stored as 10664 and 1.
        int lineThickness = (int) imageInfo.getBWeight();
        if(lineThickness != 0) {
        	tempData[16] = (short) (lineThickness * 4 * 3175 & 0xffff);
        	tempData[17] = (short) ((lineThickness * 4 * 3175 & 0xffff0000) >> 16);
        }
        
        short shapeStyle = imageInfo.getBStyle();
        if(shapeStyle != 0)
        	tempData[19] = shapeStyle;
        
        if(imageInfo.color != 0)
        	tempData[7] = imageInfo.color;
        
        // The first drawing also seeds axisRecordsOffset and bStyleOffset from its msoDw1 words 2
        // and 14; later pictures add their own record length to both.
        if (chartCount == 0) {
            msoDrawing = new MsoDrawing(colorTable, firstPic, drawingAnchor, loc, new PicPath(tempData, suffix), 3);
            if(hlink != null) {
            	msoDrawing.setHLink(hlink);
            }
            axisRecordsOffset = msoDrawing.msoDw1[2];
            bStyleOffset = msoDrawing.msoDw1[14];
            tailRecords.add(tailIndex++, msoDrawing);
        } else {
            MsoDrawing temp = new MsoDrawing(colorTable, otherPic, drawingAnchor, loc, new PicPath(tempData, suffix), 3);
            if(hlink != null) {
            	temp.setHLink(hlink);
            }
            tailRecords.add(tailIndex++, temp);
            shiftDrawingOffsets(temp.length);
        }
        chartCount += 1;
        tailRecords.add(tailIndex++, new Obj(new FtCmo((short) 8, (short) 1,
                (short) 24593), new FtEnd(), new FtCf((short) -1),
                new FtPioGrbit((short) 1)));
    }
    
    /**
     * For each side with a non-zero offset, stores the width of the anchor column or the height of
     * the anchor row on the location.
     */
    private void applyOffsets(LocInfoImp loc) {
        if (loc.getLeftOffset() != 0)
            loc.setLeftColumnWidth(colWidthOf((short) loc.getLeft()));
        if (loc.getRightOffset() != 0)
            loc.setRightColumnWidth(colWidthOf((short) loc.getRight()));
        if (loc.getTopOffset() != 0)
            loc.setTopRowHeight(rowHeightOf(loc.getTop()));
        if (loc.getBottomOffset() != 0)
            loc.setBottomRowHeight(rowHeightOf(loc.getBottom()));
    }
    
    /**
     * Row heights are stored in twentieths, so 300 gives 15.0; rows with no Row record default to
     * 12.75, which matches 255 / 20.
     */
    private double rowHeightOf(int row) {
        Integer key = Integer.valueOf(row);
        Row r = (Row)rowMap.get(key);
        double height = 12.75D;
        if (r != null)
            height = (r.getHeight() / 20.0D);
        return height;
    }
    
    /**
     * Resolves the image to its global index, then parks a copy with the cache listener or writes
     * it immediately, and finally marks the caller's ImgInfo reusable. The copy matters because
     * the original is released for reuse once this returns.
     */
    @Override
    public void addImage(ExcelImageInfo cell, LocInfo loc) throws DocumentException {
    	LocInfoImp locInfo = (LocInfoImp) loc;
        if (locInfo.isInvalid()) {
            if (JRLog.isError(2))
            	JRLog.error(2, 2402362, locInfo.getLocInfo());
            return;
        }
        
        ImgInfo imageInfo = (ImgInfo) cell;
        int index = 0;
        try {
            index = globalSheet.getImageIndex(imageInfo.getImg());
        } catch (IOException e) {
            throw new DocumentException(e);
        }
        LocInfoImp loc2 = (LocInfoImp) loc;
        
        // Same store-or-write choice as for charts, but only stored images and the anchor's own
        // needStore decide it.
        if (cacheListener.hasStoreImages() || loc2.needStore()) {
            ImageStore imageStore = new ImageStore(imageInfo.copy(), loc2, index);
            cacheListener.addImage(imageStore);
        } else {
            loadIfNeeded();
        	writeImage(imageInfo, loc2, index);
            markModified();
        }
        imageInfo.setCanbeReuse(true);
    }

    /**
     * Anchor bytes passed to every MsoDrawing created by writeChart, writeImage and writeShape.
     */
    private byte drawingAnchor[] = { 0, 0, 17, -16, 0, 0, 0, 0 };

    /**
     * Writes an autoshape as a drawing record plus an Obj whose FtCmo carries the shape type.
     * Types 1, 2, 3, 4 and 30 patch template words, and types 1 and 30 also swap the property
     * array. Colors, line weight, style and corner are then written into that array.
     */
    private void writeShape(ShapesInfo shape, LocInfoImp loc) {
        applyOffsets(loc);
        int shapeType = shape.getType();
        short firstShape[] = { 15, -4094, 192, 0, 16, -4088, 8, 0, 2, 
        	0, 1025, 0, 15, -4093, 168, 0, 15, -4092, 40, 0, 1, -4087, 16, 
        	0, 0, 0, 0, 0, 0, 0, 0, 0, 2, -4086, 8, 0, 1024, 0, 5, 0, 15, 
        	-4092, 112, 0, 322, -4086, 8, 0, 1025, 0, 2560, 0, 147 };
        short otherShape[] = { 15, -4092, 112, 0, 322, -4086, 8, 0, 1026, 0, 2560, 0, 147 };
        short tempData[] = { 191, 8, 8, 385, 9, 2048, 386, 
        	-32768, 0, 447, 0, 17, 448, 64, 2048, 459, 9525, 0, 462, 0, 0, 511, 8, 8, 959, 0, 8 };
        // Type 30 uses a property array with three extra leading words, so each later property
        // moves three places: foreColorIdx to 16 instead of 13, bgColorIdx to 7 instead of 4,
        // weight to 19-20 instead of 16-17, style to 22 instead of 19.
        switch (shapeType) {
            case 3:
                firstShape[44] = (short) 50;
                otherShape[4] = (short) 50;
                break;

            case 1:
                tempData = new short[] { 191, 8, 8, 324, 4, 0, 383, 0, 1, 447, 0, 17, 
                		448, 64, 2048, 459, 9525, 0, 462, 0, 0, 511, 16, 16, 959, 0, 8 };
                if (loc.isLeftDownToRight()) {
                    firstShape[50] = (short) 2688;
                    otherShape[10] = (short) 2688;
                }
                break;

            case 30:
                firstShape[2] = (short)0xc6;
                firstShape[42] = (short)0x76;
                firstShape[14] = (short)0xae;
                firstShape[52] = (short)0xa3;
                otherShape[2] = (short) 118;
                otherShape[12] = (short) 163;
                firstShape[44] = (short) 34;
                otherShape[4] = (short) 34;
                tempData = new short[] { 191, 8, 8, 327, 10800, 0, 385, 9, 2048, 386, 
                		-32768, 0, 447, 0, 17, 448, 64, 2048, 459, 9525, 0, 462, 0, 0, 511, 8, 8, 959, 0, 8 };
                break;

            case 4:
                firstShape[44] = (short) 306;
                otherShape[4] = (short) 306;
                break;

            case 2:
                firstShape[44] = (short) 18;
                otherShape[4] = (short) 18;
                break;
        }
        if (shape.foreColorIdx != -1)
        	if(shapeType == 30)
        		tempData[16] = shape.foreColorIdx;
        	else
        		tempData[13] = shape.foreColorIdx;
        
        // Type 1 ignores bgColorIdx; for other types setting it also writes 16 into word 10 (word
        // 13 for type 30).
        if (shape.bgColorIdx != -1 && shapeType != 1)
        	if(shapeType == 30) {
        		tempData[7] = shape.bgColorIdx;
        		tempData[13] = 16;
        	} else {
        		tempData[4] = shape.bgColorIdx;
        		tempData[10] = 16;
        	}
            
        // Weight uses the same 4 * 3175 scale as pictures; 0.75 gives 9525, the value the
        // templates already hold.
        if (shape.weight != 0.0D)
        	if(shapeType == 30) {
            	tempData[19] = (short) ((int)(shape.weight * 4D * 3175D) & 0xffff);
            	tempData[20] = (short) (((int)(shape.weight * 4D * 3175D) & ~0xffff) >> 16);
            } else {
            	tempData[16] = (short) ((int)(shape.weight * 4D * 3175D) & 0xffff);
            	tempData[17] = (short) (((int)(shape.weight * 4D * 3175D) & ~0xffff) >> 16);
        }
        
        if(shapeType == 30)
        	tempData[22] = shape.style;
        else
        	tempData[19] = shape.style;
        
        // Only type 30 uses the corner value, scaled by 150 into word 4, so corner 10 gives 1500.
        if (shape.getCorner() != -1.0D && shapeType == 30)
            tempData[4] = (short) (int) (shape.getCorner() * 150D);
        
        globalSheet.addShapeRef(0, 0);
        // Later shapes shift the first drawing's offsets by 126 for type 30 and by 120 otherwise,
        // before the new record is added.
        if (chartCount == 0) {
            msoDrawing = new MsoDrawing(colorTable, firstShape, drawingAnchor, loc, new PicPath(tempData), 2);
            tailRecords.add(tailIndex++, msoDrawing);
            axisRecordsOffset = msoDrawing.msoDw1[2];
            bStyleOffset = msoDrawing.msoDw1[14];
        } else {
        	if (shapeType == 30)
                shiftDrawingOffsets(126);
	        else
	            shiftDrawingOffsets(120);
        	tailRecords.add(tailIndex++, new MsoDrawing(colorTable, otherShape, drawingAnchor, loc, new PicPath(tempData), 2));
        }
        tailRecords.add(tailIndex++, new Obj(new FtCmo((short) shapeType, (short) 1, (short) 24593), new FtEnd(), null, null));
        chartCount += 1;
    }

    /**
     * Validates the anchor, then either parks the shape with the cache listener or writes it at
     * once, using the same store-or-write rule as addImage but without copying the shape info.
     */
    @Override
    public void addShape(ExcelShapeInfo shapeInfo, LocInfo loc) throws DocumentException {
    	LocInfoImp locInfo = (LocInfoImp) loc;
        if (locInfo.isInvalid()) {
            if (JRLog.isError(2))
            	JRLog.error(2, 2402363, locInfo.getLocInfo());
            return;
        }
        LocInfoImp loc2 = (LocInfoImp) loc;
        if (cacheListener.hasStoreShapes() || loc2.needStore()) {
            ShapeStore ss = new ShapeStore((ShapesInfo) shapeInfo, loc2);
            cacheListener.addShape(ss);
        } else {
            loadIfNeeded();
        	writeShape((ShapesInfo) shapeInfo, loc2);
            markModified();
        }
    }

    /**
     * Adds a later drawing's length to both running offsets and writes them into the first
     * drawing's msoDw1 words 2 and 14. A value above 65535 is split into a low word and a high
     * word (words 3 and 15); 65600 stores 64 and 1.
     */
    private void shiftDrawingOffsets(int shiftLength) {
        axisRecordsOffset += shiftLength;
        bStyleOffset += shiftLength;
        if (axisRecordsOffset <= 65535)
            msoDrawing.msoDw1[2] = (short) axisRecordsOffset;
        else {
            msoDrawing.msoDw1[2] = (short) (axisRecordsOffset & 65535L);
            msoDrawing.msoDw1[3] = (short) (axisRecordsOffset >>> 16 & 65535L);
        }
        if (bStyleOffset <= 65535)
            msoDrawing.msoDw1[14] = (short) bStyleOffset;
        else {
            msoDrawing.msoDw1[14] = (short) (bStyleOffset & 65535L);
            msoDrawing.msoDw1[15] = (short) (bStyleOffset >>> 16 & 65535L);
        }
        modifyTime = System.currentTimeMillis();
        modified = true;
    }

    @Override
    public String getSheetName() {
        return sheetName;
    }
    
    /**
     * Returns the quoted form last passed to setSheetName; it is set only when a quoted name is
     * given.
     */
    String getNoneRegularName() {
        return rawSheetName;
    }
    
    /**
     * Scans colInfos with the same range test as setColWidth and converts coldx back by dividing
     * by 48.75; without a match it returns 48.
     */
    private double colWidthOf(short colIndex) {
    	ColInfo colInfo = null;
        int i = 0;
        
        for(; i < colInfos.size(); i++) {
            colInfo = (ColInfo)colInfos.get(i);
            if(colInfo.colFirst >= colIndex && colInfo.colLast <= colIndex)
                break;
            colInfo = null;
        }

        double width = 48D;
        if(colInfo != null)
            width = (double)colInfo.coldx / 48.75D;
        return width;
    }
    
    /**
     * Converts the width to coldx by multiplying by 48.75 (width 10 gives 487) and records it in a
     * ColInfo. A matching single-column entry is updated in place. A matching range whose first or
     * last column is this one is shortened by one, and a new one-column entry copying its grbit
     * and ixfe is inserted in front of it. With no match, a new entry is appended.
     */
    @Override
    public void setColWidth(short colIndex, double width2) {
        // Columns above 255 are ignored.
        if(colIndex > 255)
            return;
        try {
            loadIfNeeded();
        } 
        catch(DocumentException e) {
            if(JRLog.isError(2))
                JRLog.error(2, e);
        }
        short width = (short) (int) (width2 * 48.75D);
        ColInfo colInfo = null;
        int i = 0;
        ColInfo newCol;
        for(; i < colInfos.size(); i++) {
            colInfo = (ColInfo)colInfos.get(i);
            if(colInfo.colFirst >= colIndex && colInfo.colLast <= colIndex)
                break;
            colInfo = null;
        }

        if(colInfo != null) {
            if(colInfo.coldx != width) {
                if(colInfo.colFirst == colIndex && colInfo.colLast == colIndex) {
                    colInfo.coldx = width;
                } else if(colInfo.colFirst == colIndex || colInfo.colLast == colIndex) {
                    if(colInfo.colFirst == colIndex)
                        colInfo.colFirst = (short) (colIndex + 1);
                    else
                        colInfo.colLast = (short) (colIndex - 1);
                    newCol = new ColInfo((short)0, (short)0, (short)8, (short)15, (short)6);
                    newCol.colFirst = colIndex;
                    newCol.colLast = colIndex;
                    newCol.grbit = colInfo.grbit;
                    newCol.ixfe = colInfo.ixfe;
                    newCol.coldx = width;
                    colInfos.add(i, newCol);
                    // colInfos has already grown, so 1 + colRecordBase - size + i is the slot
                    // matching position i among the ColInfo records just before Dimensions. The
                    // first insert with colRecordBase 20 goes to 20, and colRecordBase then
                    // becomes 21 because Dimensions moved.
                    records.add(1 + colRecordBase - colInfos.size() + i, newCol);
                    colRecordBase++;
                }
            }
        } else {
            newCol = new ColInfo((short)0, (short)0, (short)8, (short)15, (short)6);
            newCol.colFirst = colIndex;
            newCol.colLast = colIndex;
            newCol.coldx = width;
            colInfos.add(i, newCol);
            records.add(1 + colRecordBase - colInfos.size() + i, newCol);
            colRecordBase++;
        }
        markModified();
    }

    private void setFooterText(String footerText) {
        footer.setFooter(footerText);
    }

    private void setHeaderText(String headerText) {
        header.setHeader(headerText);
    }

    private void setPrintGridlines(boolean printGridline) {
        printGridlines.fPrintGrid = (short) (printGridline ? 1 : 0);
    }
    
    /**
     * Requires the PageInfoSetup to be a Setup and puts it in place of the Setup record at
     * setupIndex. Its grid line flag, header and footer are copied into the dedicated records, and
     * a null header or footer leaves the existing text.
     */
    @Override
    public void setPageInfo(PageInfoSetup info) {
        try {
            loadIfNeeded();
        } catch (DocumentException e) {
            if(JRLog.isError(2))
                JRLog.error(2, e);
        }
        Setup set = (Setup) info;
        records.set(setupIndex, set);
        setPrintGridlines(set.isPrintGridLine());
        String temp = set.getPrintHeader();
        if(temp != null)
            setHeaderText(temp);
        temp = set.getPrintFooter();
        if(temp != null)
            setFooterText(temp);
        
        markModified();
    }
    
    private void markModified() {
        modifyTime = System.currentTimeMillis();
        modified = true;
    }

    /**
     * Rows above 65535 are ignored. The height is stored in twentieths on the existing Row, or on
     * a new default Row, which is flagged unsynced.
     */
    @Override
    public void setRowHeight(int rowIndex, double rowHeight2) {
        if(rowIndex > 65535)
        	return;
        try {
            loadIfNeeded();
        } catch (DocumentException e) {
            if(JRLog.isError(2))
                JRLog.error(2, e);
        }
        Integer key = Integer.valueOf(rowIndex);
        Row rowObject = (Row)rowMap.get(key);
        if(rowObject == null) {
            rowObject = new Row((short)rowIndex, (short)0, (short)1, (short)255, (short)0, (short)0, (short)0);
            putRow(key, rowObject);
        }
        rowObject.setUnsynced(true);
        // 15.0 becomes 300; the fraction beyond 1/20 is truncated.
        short rowHeight = (short) (int)(rowHeight2 * 20D);
        rowObject.setHeight(rowHeight);
        
        markModified();
    }
    
    private boolean quoted = false;
    private String rawSheetName;
    
    private String sheetName = null; 

    /**
     * A name wrapped in double quotes is stored without them, with the quoted form kept in
     * rawSheetName and quoted set; "Q1" in quotes becomes Q1.
     */
    @Override
    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
        if (this.sheetName != null && this.sheetName.startsWith("\"") && this.sheetName.endsWith("\"")) {
            quoted = true;
            rawSheetName = sheetName;
            this.sheetName = this.sheetName.substring(1, this.sheetName.length() - 1);
        }
    }
    
    /**
     * Ignores non-positive values, clamps to 10..400, and stores zoom/100 in lowest terms in the
     * Scl record: 150 gives 3/2 and 75 gives 3/4.
     */
    private void setZoom(int zoom) {
        if(zoom <= 0)
            return;
        
        if(zoom < 10)
            zoom = 10;
        if(zoom > 400)
            zoom = 400;
        
        int i = gcd(zoom, 100);
        short num = (short) (zoom / i);
        short denom = (short) (100 / i);
        scl.numerator = num;
        scl.denominator = denom;
    }

    /**
     * Subtractive Euclid: orders the pair, returns the larger value when the smaller is 0, and
     * otherwise recurses on the smaller value and the difference. gcd(150, 100) goes to (100, 50),
     * (50, 50), (50, 0) and returns 50.
     */
    private int gcd(int m, int n) {
    	int n1;
        int n2;
        if (m >= n) {
            n1 = m;
            n2 = n;
        } 
        else {
            n1 = n;
            n2 = m;
        }
        if(n2 == 0)
            return n1;
        return gcd(n2, n1 - n2);
    }
    
    /**
     * Writes the final sheet stream. Head records come first after dimensions.update(), then each
     * row's cell records for rows firstRow..lastRow that have a Row, then those Row records, then
     * the tail. Each record is built into raf from position 0 and copied to out.
     */
    void output(OutputStream out, RandomAccessStream raf) throws IOException, DocumentException {
        loadIfNeeded();
        dimensions.update();
        int recordCount = records.size();
        int i;
        for (i = 0; i < recordCount; i++) {
            raf.seek(0);
            raf.write(((Biff)records.get(i)).output(raf), out);
        }
        int rowCount = rowMap.size();
        List rows = new ArrayList();
        Integer rowIndex;
        Object object;
        // Rows are visited in number order, so cells come out ordered by row and, through
        // addBlankCell, by column within a row.
        for (int row = dimensions.firstRow; row <= dimensions.lastRow; row++) {
        	rowIndex = Integer.valueOf(row);
            object = rowMap.get(rowIndex);
            if(object == null)
                continue;
            rows.add(object);
            ArrayList rowRecords = (ArrayList)rowCells.get(rowIndex);
            if(rowRecords == null)
                continue;
            for (i = 0; i < rowRecords.size(); i++) {
                raf.seek(0);
                Biff temp = (Biff)rowRecords.get(i);
                // A BLabel gets the output stream for the length of its output call; afterwards
                // only what it left in the buffer, if anything, is copied.
                if (temp instanceof BLabel) {
                    ((BLabel) temp).out = out;
                    temp.output(raf);
                    ((BLabel) temp).out = null;
                    int len = raf.getPointer();
                    if (len > 0) {
                        raf.write(len, out);
                    }
                } else
                    raf.write(temp.output(raf), out);
            }

        }

        for (i = 0; i < rowCount; i++) {
            raf.seek(0);
            raf.write(((Biff)rows.get(i)).output(raf), out);
        }
        recordCount = tailRecords.size();
        for(i = 0; i < recordCount; i++) {
            raf.seek(0);
            raf.write(((Biff)tailRecords.get(i)).output(raf), out);
        }
        
        // Column and row state is dropped after writing. Once registration is finished the color
        // table becomes a NullColorTable, so only black and white still resolve.
        colInfos.clear();
        rowMap.clear();
        if (colorTable.isRegisterColorFinished())
        	colorTable = new NullColorTable(colorTable.addColor(Color.BLACK), colorTable.addColor(Color.WHITE));
    }
    
    /**
     * Running offsets written into the first drawing record; they start at words 2 and 14 of the
     * first chart template and travel in the cache header.
     */
    private int axisRecordsOffset = 192;
    private int bStyleOffset = 168;

    /**
     * Spills the sheet to the cache file and then clear() empties memory and sets needsLoad. The
     * file starts with a header of tailIndex, axisRecordsOffset, bStyleOffset and imageCount,
     * followed by the records in the same order as the final output. input() reads this exact
     * layout back.
     */
    void output(RandomAccessFile raf, RandomAccessStream stream) throws IOException {
        int recordCount = records.size();
        raf.writeInt(tailIndex);
        raf.writeInt(axisRecordsOffset);
        raf.writeInt(bStyleOffset);
        raf.writeInt(imageCount);
        for (int i = 0; i < recordCount; i++) {
            stream.seek(0);
            stream.write(((Biff)records.get(i)).output(stream), raf);
        }

        List rows = new ArrayList();
        Integer rowIndex ;
        Object object;
        for (int row = dimensions.firstRow; row <= dimensions.lastRow; row++) {
        	rowIndex = Integer.valueOf(row);
            object = rowMap.get(rowIndex);
            if (object == null)
                continue;
            rows.add(object);
            ArrayList rowRecords = (ArrayList)rowCells.get(rowIndex);
            if(rowRecords == null)
                continue;
            for(int i=0;i<rowRecords.size();i++) {
            	stream.seek(0);
            	Biff temp = (Biff)rowRecords.get(i);
            	if(temp instanceof BLabel) {
            		((BLabel)temp).file = raf;
            		temp.output(stream);
            		((BLabel)temp).file = null;
            		int len = stream.getPointer();
            		if(len > 0)
            			stream.write(len, raf);
            	} else {
            		stream.write(((Biff)rowRecords.get(i)).output(stream),raf);
            	}
            }
        }
        
        recordCount = rows.size();
        for (int i = 0; i < recordCount; i++) {
            stream.seek(0);
            stream.write(((Biff)rows.get(i)).output(stream), raf);
        }
        
        recordCount = tailRecords.size();
        for (int i = 0; i < recordCount; i++) {
            stream.seek(0);
            stream.write(((Biff)tailRecords.get(i)).output(stream), raf);
        }
        clear();
        if (colorTable.isRegisterColorFinished())
        	colorTable = new NullColorTable(colorTable.addColor(Color.BLACK), colorTable.addColor(Color.WHITE));
    }
    
    /**
     * Empties every record list and flags the sheet for reloading; the fields referring to head
     * records are kept so that input() can refill them.
     */
    void clear() {
        needsLoad = true;
        modified = false;
        records.clear();
        rowMap.clear();
        rowCells.clear();
        tailRecords.clear();
        colInfos.clear();
    }

    // reads back the records written by output(RandomAccessFile, RandomAccessStream)
    void input(RandomAccessFile raf, RandomAccessStream stream) throws IOException {
        // Each record is a two-byte little-endian opcode, a two-byte length, and a body read into
        // stream. Head records reuse the existing field objects, cell records go through
        // addBlankCell instead of records, and Row records go to rowMap. Everything else is
        // appended to records or tailRecords in file order. An unknown opcode aborts with an
        // IOException.
        needsLoad = false;
        int current = 0;
        records.clear();
        rowCells.clear();
        rowMap.clear();
        tailRecords.clear();
        colInfos.clear();
        BufferedRandomAccessReader reader = new BufferedRandomAccessReader(raf);
        tailIndex = reader.readInt();
        axisRecordsOffset = reader.readInt();
        bStyleOffset = reader.readInt();
        imageCount = reader.readInt();
        // chartCount is rebuilt by counting Obj records as they are read.
        chartCount = 0;
        int read = reader.read();
        while(read != -1) {
            int op = read + (reader.read() << 8);
            stream.seek(0);
            Biff biff ;
            switch(op) {
            // Cell records read their own body and fetch the next byte before continue, because
            // the shared length, input and read steps at the bottom of the loop are skipped.
            case 6:
                biff = new Formula();
                biff.length = stream.read(reader.read() + (reader.read() << 8), reader);
                biff.input(stream);
                read = reader.read();
            	addBlankCell((Formula)biff);
                continue;

            case 10:
            	biff = new Eof();
                tailRecords.add(biff);
                break;

            case 12:
            	biff = calcCount;
                records.add(biff);
                break;

            case 13:
            	biff = calcMode;
                records.add(biff);
                break;

            case 15:
            	biff = refMode;
                records.add(biff);
                break;

            case 16:
            	biff = delta;
                records.add(biff);
                break;

            case 17:
            	biff = iteration;
                records.add(biff);
                break;

            case 20:
            	biff = header;
                records.add(biff);
                break;

            case 21:
            	biff = footer;
                records.add(biff);
                break;

            case 29:
            	biff = new Selection();
                tailRecords.add(biff);
                break;

            case 42:
            	biff = printHeaders;
                records.add(biff);
                break;

            case 43:
            	biff = printGridlines;
                records.add(biff);
                break;

            case 65:
            	biff = new Pane();
                tailRecords.add(biff);
                break;

            case 85:
            	biff = defColWidth;
                records.add(biff);
                break;

            case 93:
                biff = new Obj();
                biff.length = stream.read(reader.read() + (reader.read() << 8), reader);
                biff.input(stream);
                tailRecords.add(biff);
	            // An Obj whose FtCmo type is 5 is followed by a chart substream, which
	            // readChartRecords reads up to its Eof.
	            if(((Obj)biff).ftCmo.type == 5)
	                readChartRecords(reader, stream);
                current++;
                chartCount += 1;
                read = reader.read();
                continue;

            case 95:
            	biff = saveRecalc;
                records.add(biff);
                break;

            case 125:
            	biff = new ColInfo();
                records.add(biff);
                colInfos.add((ColInfo) biff);
                break;

            case 128:
            	biff = new Guts();
                records.add(biff);
                break;

            case 129:
            	biff = wsBool;
                records.add(biff);
                break;

            case 130:
            	biff = gridSet;
                records.add(biff);
                break;

            case 131:
            	biff = hcenter;
                records.add(biff);
                break;

            case 132:
            	biff = vcenter;
                records.add(biff);
                break;

            case 160:
                scl = new Scl();
                biff = scl;
                tailRecords.add(biff);
                break;

            case 161:
            	biff = new Setup();
                records.add(biff);
                break;

            case 229:
                mergeCells = new MergeCells();
                biff = mergeCells;
                tailRecords.add(biff);
                break;

            case 236:
                // A drawing read before any Obj becomes msoDrawing with room for the long
                // template; later ones get the short size.
                if(current == 0) {
                    msoDrawing = new MsoDrawing(colorTable, new short[53], new byte[8]);
                    biff = msoDrawing;
                } else {
                    biff = new MsoDrawing(colorTable, new short[13], new byte[8]);
                }
                tailRecords.add(biff);
                break;

            case 237:
                biff = new MsoDrawingSelection();
                tailRecords.add(biff);
                break;

            case 253:
                biff = new LabelSST();
                biff.length = stream.read(reader.read() + (reader.read() << 8), reader);
                biff.input(stream);
                read = reader.read();
            	addBlankCell((LabelSST)biff);
                continue;

            case 440:
                biff = new HLink();
                tailRecords.add(biff);
                break;

            case 512:
                dimensions = new Dimensions();
                biff = dimensions;
                records.add(biff);
                break;

            case 513:
                biff = new Blank();
                biff.length = stream.read(reader.read() + (reader.read() << 8), reader);
                biff.input(stream);
                read = reader.read();
            	addBlankCell((Blank)biff);
                continue;

            case 515:
                biff = new BNumber();
                biff.length = stream.read(reader.read() + (reader.read() << 8), reader);
                biff.input(stream);
                read = reader.read();
            	addBlankCell((BNumber)biff);
                continue;

            case 516:
                biff = new BLabel(reader);
                biff.length = stream.read(reader.read() + (reader.read() << 8), reader);
                biff.input(stream);
                read = reader.read();
            	addBlankCell((BLabel)biff);
                continue;

            case 517:
                biff = new BoolErr();
                biff.length = stream.read(reader.read() + (reader.read() << 8), reader);
                biff.input(stream);
                read = reader.read();
            	addBlankCell((BoolErr)biff);
                continue;

            case 520:
            	// Row is filed through addRow after its body is read, not added to records.
            	biff = new Row();
                break;

            case 523:
            	biff = index;
                records.add(biff);
                break;

            case 549:
            	biff = defRowHeight;
                records.add(biff);
                break;

            case 574:
            	biff = new Window2(colorTable);
                tailRecords.add(biff);
                break;

            case 2048:
                biff = new Tip();
                tailRecords.add(biff);
                break;

            case 2057:
                biff = new Bof();
                records.add(biff);
                break;

            default:
                throw new IOException("Need check the Record type (" + op + ")");
            }
            // Shared tail of the loop: read the length and body, then the first byte of the next
            // opcode.
            biff.length = stream.read(reader.read() + (reader.read() << 8), reader);
            biff.input(stream);
            if(op == 520)
                addRow((Row)biff);
            read = reader.read();
        
        }
        
        modifyTime = System.currentTimeMillis();
        modified = false;
    }

    /**
     * Reads a chart substream into tailRecords until the Eof record, whose body is read before
     * returning. Each opcode maps to a chart record class.
     */
    private void readChartRecords(BufferedRandomAccessReader reader, RandomAccessStream stream) throws IOException {
        int read = reader.read();
        while (read != -1) {
            int op = read + (reader.read() << 8);
            stream.seek(0);
            boolean isAdd = true;
            Biff biff ;
            switch(op) {
                case 10: 
                	biff = new Eof();
                    tailRecords.add(biff);
                    biff.length = stream.read(reader.read() + (reader.read() << 8), reader);
	                biff.input(stream);
	                return;

	            case 18: 
	                biff = new Protect();
	                tailRecords.add(biff);
	                break;
	
	            case 20: 
	                biff = new Header("");
	                tailRecords.add(biff);
	                break;
	
	            case 21: 
	                biff = new Footer("");
	                tailRecords.add(biff);
	                break;
	
	            case 51: 
	                biff = new Unknown();
	                tailRecords.add(biff);
	                break;
	
	            case 131: 
	                biff = new Hcenter();
	                tailRecords.add(biff);
	                break;
	
	            case 132: 
	                biff = new Vcenter();
	                tailRecords.add(biff);
	                break;
	
	            case 160: 
	                biff = new Scl();
	                tailRecords.add(biff);
	                break;
	
	            case 161: 
	                biff = new Setup();
	                tailRecords.add(biff);
	                break;
	
	            case 512: 
	            	biff = new Dimensions();
	                tailRecords.add(biff);
	                break;
	
	            case 513: 
	            	biff = new Blank();
	                tailRecords.add(biff);
	                break;
	
	            case 515: 
	            	biff = new BNumber();
	                tailRecords.add(biff);
	                break;
	
	            case 516: 
	            	biff = new BLabel(reader);
	                tailRecords.add(biff);
	                break;
	
	            case 2057: 
	            	biff = new Bof();
	                tailRecords.add(biff);
	                break;
	
	            case 2128: 
	            	biff = new Unknown2();
	                tailRecords.add(biff);
	                break;
	
	            case 2129: 
	            	biff = new Unknown6(colorTable);
	                tailRecords.add(biff);
	                break;
	
	            case 2130: 
	            	biff = new Unknown3();
	                tailRecords.add(biff);
	                break;
	
	            case 2131: 
	            	biff = new Unknown4();
	                tailRecords.add(biff);
	                break;
	
	            case 2132: 
	                biff = new Unknown7();
	                tailRecords.add(biff);
	                break;
	
	            case 2133: 
	                biff = new Unknown8();
	                tailRecords.add(biff);
	                break;
	
	            case 2134: 
	                biff = new Unknown5();
	                tailRecords.add(biff);
	                break;
	
	            case 2135: 
	                biff = new Unknown9();
	                tailRecords.add(biff);
	                break;
	
	            case 4097: 
	            	biff = new Units();
	                tailRecords.add(biff);
	                break;
	
	            case 4098: 
	            	biff = new Chart();
	                tailRecords.add(biff);
	                break;
	
	            case 4099: 
	            	biff = new Series();
	                tailRecords.add(biff);
	                break;
	
	            case 4102: 
	            	biff = new DataFormat1();
	                tailRecords.add(biff);
	                break;
	
	            case 4103: 
	            	biff = new LineFormat(colorTable);
	                tailRecords.add(biff);
	                break;
	
	            case 4105: 
	            	biff = new MarkerFormat(colorTable);
	                tailRecords.add(biff);
	                break;
	
	            case 4106: 
	            	biff = new AreaFormat(colorTable);
	                tailRecords.add(biff);
	                break;
	
	            case 4107: 
	            	biff = new PieFormat();
	                tailRecords.add(biff);
	                break;
	
	            case 4108: 
	            	biff = new AttachedLabel();
	                tailRecords.add(biff);
	                break;
	
	            case 4109: 
	                biff = new SeriesText();
	                tailRecords.add(biff);
	                break;
	
	            case 4116: 
	                biff = new ChartFormat();
	                tailRecords.add(biff);
	                break;
	
	            case 4117: 
	                biff = new Legend();
	                tailRecords.add(biff);
	                break;
	
	            case 4119: 
	                biff = new Bar();
	                tailRecords.add(biff);
	                break;
	
	            case 4120: 
	            	biff = new Line();
	                tailRecords.add(biff);
	                break;
	
	            case 4121: 
	            	biff = new Pie();
	                tailRecords.add(biff);
	                break;
	
	            case 4122: 
	            	biff = new Area();
	                tailRecords.add(biff);
	                break;
	
	            case 4123: 
	            	biff = new Scatter();
	                tailRecords.add(biff);
	                break;
	
	            case 4124: 
	            	biff = new ChartLine();
	                tailRecords.add(biff);
	                break;
	
	            case 4125: 
	            	biff = new Axis();
	                tailRecords.add(biff);
	                break;
	
	            case 4126: 
	            	biff = new Tick(colorTable);
	                tailRecords.add(biff);
	                break;
	
	            case 4127: 
	            	biff = new ValueRange();
	                tailRecords.add(biff);
	                break;
	
	            case 4128: 
	                biff = new CaterRange();
	                tailRecords.add(biff);
	                break;
	
	            case 4129: 
	            	biff = new AxisLineFormat();
	                tailRecords.add(biff);
	                break;
	
	            case 4132: 
	                biff = new DefaultText();
	                tailRecords.add(biff);
	                break;
	
	            case 4133: 
	                biff = new Text(colorTable);
	                tailRecords.add(biff);
	                break;
	
	            case 4134: 
	            	biff = new Fontx();
	                tailRecords.add(biff);
	                break;
	
	            case 4135: 
	                biff = new ObjectLink();
	                tailRecords.add(biff);
	                break;
	
	            case 4146: 
	            	biff = new Frame();
	                tailRecords.add(biff);
	                break;
	
	            case 4147: 
	            	biff = new Begin();
	                tailRecords.add(biff);
	                break;
	
	            case 4148: 
	            	biff = new End();
	                tailRecords.add(biff);
	                break;
	
	            case 4149: 
	                biff = new PlotArea();
	                tailRecords.add(biff);
	                break;
	
	            case 4154: 
	                biff = new Chart3D();
	                tailRecords.add(biff);
	                break;
	
	            case 4157: 
	            	biff = new DropBar();
	                tailRecords.add(biff);
	                break;
	
	            case 4158: 
	            	biff = new Radar();
	                tailRecords.add(biff);
	                break;
	
	            case 4159: 
	            	biff = new Surface();
	                tailRecords.add(biff);
	                break;
	
	            // Opcode 4160 reads into a Radar flagged as filled.
	            case 4160: 
	            	biff = new Radar();
	            	((Radar)biff).setIsFilled(true);
	                tailRecords.add(biff);
	                break;
	
	            case 4161: 
	                biff = new AxisParent();
	                tailRecords.add(biff);
	                break;
	
	            case 4164: 
	                biff = new ShtProps();
	                tailRecords.add(biff);
	                break;
	
	            case 4165: 
	                biff = new SertoCrt();
	                tailRecords.add(biff);
	                break;
	
	            case 4166: 
	                biff = new AxesUsed();
	                tailRecords.add(biff);
	                break;
	
	            case 4174: 
	            	biff = new Ifmt();
	                tailRecords.add(biff);
	                break;
	
	            case 4175: 
	                biff = new Pos();
	                tailRecords.add(biff);
	                break;
	
	            case 4177: 
	                biff = new Ai();
	                tailRecords.add(biff);
	                break;
	
	            case 4189: 
	                biff = new SerFormat();
	                tailRecords.add(biff);
	                break;
	
	            case 4191: 
	                biff = new Unknown1();
	                tailRecords.add(biff);
	                break;
	
	            case 4192: 
	                biff = new Fbi();
	                tailRecords.add(biff);
	                break;
	
	            case 4193: 
	                biff = new BoPPoP();
	                tailRecords.add(biff);
	                break;
	
	            case 4194: 
	                biff = new Axcext();
	                tailRecords.add(biff);
	                break;
	
	            case 4196: 
	                biff = new PlotGrowth();
	                tailRecords.add(biff);
	                break;
	
	            case 4197: 
	            	biff = new SiIndex();
	                tailRecords.add(biff);
	                break;
	
	            // GelFrame reads its length first and builds itself from the stream through a
	            // factory, so the shared body read below is skipped.
	            case 4198: 
	            	int length = stream.read(reader.read() + (reader.read() << 8), reader);
	            	biff = GelFrame.getInstance(stream, colorTable);
	            	biff.length = length;
	                tailRecords.add(biff);
	                isAdd = false;
	                break;
	
	            default:
	                biff = null;
	                break;
            }
            if (isAdd) {
                biff.length = stream.read((reader.read() + (reader.read() << 8)), reader);
                biff.input(stream);
            }
            read = reader.read();
        }

        modifyTime = System.currentTimeMillis();
        modified = false;
    }

    /**
     * Files a Row read from the cache under its own row number.
     */
    private void addRow(Row row) {
	    putRow(row.getRowNum(), row);
	}
	
	/**
	 * Stores the Row and widens the Dimensions row range; a firstRow of -1 is treated as no row
	 * yet.
	 */
	private void putRow(Integer rowNum, Row row) {
	    rowMap.put(rowNum, row);
	    int num = rowNum.intValue();
	    if(dimensions.firstRow == -1) {
	        dimensions.firstRow = num;
	        dimensions.lastRow = num;
	    } else {
	        if(dimensions.firstRow > num)
	            dimensions.firstRow = num;
	        if(dimensions.lastRow < num)
	            dimensions.lastRow = num;
	    }
	}

    int getSheetIndex() {
        return sheetIndex;
    }
    
    long getModifyTime() {
        return modifyTime;
    }

    boolean isModify() {
        return modified;
    }

    boolean isNoneRegularName() {
        return quoted;
    }
   
    /**
     * Size of the sheet's records. While nothing has changed since the last load or spill, the
     * cache listener's value is returned. Otherwise it sums all head, cell and tail record lengths
     * and adds one new Row's length for each entry in rowMap.
     */
    int getLength() throws DocumentException {
        if(!isModify())
            return cacheListener.getLength();
        
        int length = 0;
        int i = 0;
        for(int recordCount = records.size(); i < recordCount; i++)
        	length += ((Biff)records.get(i)).getLength();
        
        Enumeration e = rowCells.elements();
        while(e.hasMoreElements()) {
        	ArrayList arraylist = (ArrayList)e.nextElement();
        	for(i = 0; i < arraylist.size(); i++)
        		length += ((Biff)arraylist.get(i)).getLength();
        }
        
        int recordCount = rowMap.size();
        if(recordCount != 0)
        	length += (new Row()).getLength() * recordCount;
        recordCount = tailRecords.size();
        for(i = 0; i < recordCount; i++)
        	length += ((Biff)tailRecords.get(i)).getLength();
        return length;
    }

    /**
     * A freed sheet is recognized by its null Dimensions, which free() sets.
     */
    boolean isFree() {
        return dimensions == null;
    }

    /**
     * Drops all records and the references to head records.
     */
    void free() {
        records.clear();
        rowCells.clear();
        rowMap.clear();
        tailRecords.clear();
        colInfos.clear();
        calcMode = null;
        calcCount = null;
        refMode = null;
        iteration = null;
        delta = null;
        saveRecalc = null;
        printHeaders = null;
        printGridlines = null;
        gridSet = null;
        defRowHeight = null;
        wsBool = null;
        header = null;
        footer = null;
        hcenter = null;
        vcenter = null;
        defColWidth = null;
        dimensions = null;
        mergeCells = null;
        index = null;
    }
    
    void setSheetIndex(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }

    /**
     * Turns each deferred formula into a cell record through addFormulaCell; a null list does
     * nothing.
     */
    private void writeFormulas(List formulas) throws IOException {
        if(formulas != null)
            for(int i = 0; i < formulas.size(); i++)
                addFormulaCell((Formula)formulas.get(i));

    }

    /**
     * Writes each parked shape with its stored location; a null list does nothing.
     */
    private void writeShapes(List shapes) {
        if(shapes != null) {
            for(int i = 0; i < shapes.size(); i++) {
                ShapeStore ss = (ShapeStore)shapes.get(i);
                writeShape(ss.getShape(), ss.getLoc());
            }

        }
    }

    /**
     * Writes each parked image with its stored location and global image index; a null list does
     * nothing.
     */
    private void writeImages(List images) {
    	if (images != null) {
			for (int i = 0; i < images.size(); i++) {
				ImageStore cacheStore = (ImageStore) images.get(i);
				writeImage(cacheStore.getImageInfo(), cacheStore.getLoc(),
						cacheStore.getIndex());
			}
		}
    }

    /**
     * Writes each parked chart with its stored location; a null list does nothing.
     */
    private void writeCharts(List charts) throws IOException {
        if(charts != null) {
            for(int i = 0; i < charts.size(); i++) {
                ChartStore cs = (ChartStore)charts.get(i);
                writeChart(cs.getChart(), cs.getLoc());
            }
        }
    }
    
    /**
     * Finds the Window2 record (opcode 574) in the tail and sets its selected flag.
     */
    void setIsSelected(boolean isSelcted) throws DocumentException {
        loadIfNeeded();
        int index = findRecordByOpcode(574);
        Window2 window = (Window2) tailRecords.get(index);
        window.setSelected(isSelcted);
        markModified();
    }

    /**
     * Replaces the Window2 record with the caller's WindowsOptions, which must be a Window2, and
     * carries over the old selected state. It then puts the new Pane, if any, right after it and
     * applies its zoom to Scl.
     */
    @Override
    public void setWindowsOption(WindowsOptions options) {
        try {
            loadIfNeeded();
        } catch (DocumentException e) {
            if(JRLog.isError(2))
                JRLog.error(2, e);
        }
        Window2 window2 = (Window2) options;
        int index = findRecordByOpcode(574);
        window2.setSelected(((Window2)tailRecords.remove(index)).getSelected());
        tailRecords.add(index, window2);
        // drop the pane that followed the previous window record
        if(((Biff)tailRecords.get(index + 1)).opcode() == 65)
            tailRecords.remove(index + 1);
        Pane pane = window2.getPane();
        if(pane != null)
            tailRecords.add(index + 1, pane);

        setZoom(window2.getZoomValue());
        markModified();
    }

    /**
     * Linear scan of tailRecords for the first record with the opcode; returns -1 when there is
     * none.
     */
    private int findRecordByOpcode(int opcode) {
        int index = -1;
        for (int i = 0; i < tailRecords.size(); i++) {
            if (((Biff) tailRecords.get(i)).opcode() == opcode) {
                index = i;
                break;
            }
        }
        return index;
    }
    
    /**
     * Flushes deferred work. It registers the sheet with the global sheet if any chart was added.
     * When the listener reports pending items, it reloads the sheet and writes stored charts, then
     * formulas, then images, then shapes, so the drawings reach tailRecords in that order.
     */
    void update() throws IOException, DocumentException {
        if (chartObjectFlag)
            globalSheet.addSheetRef(sheetIndex);
        if (cacheListener.needUpdate()) {
            loadIfNeeded();
            writeCharts(cacheListener.removeAllChart());
            writeFormulas(cacheListener.removeAllFormular());
            writeImages(cacheListener.removeAllImage());
            writeShapes(cacheListener.removeAllShape());
            markModified();
        }
    }
    
    /**
     * Sparkline groups are accepted but produce no records.
     */
    @Override
    public void addSparklineGroup(SparklineGroup src) {
        
    }
    
    /**
     * Color table used after output once registration is finished. It resolves only black and
     * white, to the indices captured from the real table, and passes indices through unchanged. It
     * reports registration as not finished, so output does not wrap it again.
     */
    class NullColorTable implements ColorTable {

    	private short black;
    	private short white; 
    	
    	NullColorTable(short black, short white) {
    		this.black = black;
    		this.white = white;
    	}
    	
		/**
		 * Any color other than black or white is rejected with a NullPointerException.
		 */
		@Override
		public short addColor(Color color) {
			if (color.equals(Color.BLACK))
				return black;
			if (color.equals(Color.WHITE))
				return white;
			throw new NullPointerException("Can not support it for this method");
		}

		@Override
		public short updateColorIndex(short colorIndex) {
			return colorIndex;
		}

		@Override
		public boolean needUpdateIndex() {
			return false;
		}

		@Override
		public int getColorRGB(Color color) {
			throw new NullPointerException("Can not support it for this method");
		}

		@Override
		public boolean isRegisterColorFinished() {
			return false;
		}
    	
    }
}
