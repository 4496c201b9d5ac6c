/*
 * Writes the pages of one or more report communicators into a BIFF8 workbook through the HSSF
 * wrapper classes, as a plain .xls file or a single entry inside a zip. publish walks every page
 * twice. In the first pass, with collecting true, each exported object only records its horizontal
 * span in columnTable and registers its colors with the workbook. The workbook palette is then
 * closed and the spans are merged into sheet columns. In the second pass each object becomes a
 * TxtBlock, and after each page the blocks are grouped into rows and written as string cells. An
 * Offset stack carries the origin of the container being visited, and every table, cache and sheet
 * reference is dropped in releaseResources once the export ends.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSParameterField;
import jet.datastream.DSParameterForm;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.excel.ExcelFontInfo;
import jet.export.excel.FldBorderInfo;
import jet.export.excel.tool.PD;
import jet.export.excel.tool.PDTable;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.FontInfo;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.JRInterruptedException;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * Cell positions come from report pixel geometry: x spans are merged into sheet columns and y
 * spans into sheet rows. The append methods share state through the fields below instead of
 * passing it along.
 */
public class ExportToXlsBiff8 extends AbstractExporter {

    public static final String EXP = ".xls";

    public static final int ALIGNLEFT = 0;
    public static final int ALIGNCENTER = 1;
    public static final int ALIGNRIGHT = 2;
    public static final int ALIGNJUSTIFY = 3;

    /**
     * The top Offset is the origin of the container being visited. Every push on entering a
     * container is matched by a pop on leaving it, so children add their own x and y to the
     * enclosing origin.
     */
    private Stack offsets;
    /**
     * TxtBlocks built for the current page in the writing pass; writeBlockRows places them into
     * cells and then empties the vector.
     */
    private Vector blocks;
    /**
     * Maps a row key to the first block added under it. writeBlockRows reuses the map to hold
     * Integer row numbers for those keys, then clears it for the next page.
     */
    private Hashtable blockGroups;
    /**
     * Finished cell styles keyed by field template, stored only when no style property of the
     * field can change per record, so later fields with the same template skip style building.
     */
    private Hashtable templateStyles;

    /**
     * Read once in the constructor; when set, publish opens and closes an indented error section
     * in the log around the export.
     */
    private boolean logErrors;

    /**
     * When true, a text object is exported as one cell holding the concatenated values of its
     * visible fields; when false, it is walked as an ordinary container.
     */
    private boolean textFieldMode = true;

    /**
     * Largest row count a sheet may reach before writeBlockRows starts a new sheet; readHeaderInfo
     * keeps it within 1..65000.
     */
    private int rowsPerSheet;

    /**
     * Per-export helper that answers export, font, color, border and wrap questions about report
     * objects; created in exportToStream and cleared afterwards.
     */
    private DataFormatCache formatCache;

    /**
     * Derived from wordWrapType: wrapAll lets each object's own wrap request decide, and wrapFixed
     * turns wrapping on for every object (see wrapFor).
     */
    private boolean wrapAll = false;
    private boolean wrapFixed = false;

    /**
     * True during the first pass, when objects only register columns and colors; set to false
     * before the second pass, which builds cells.
     */
    private boolean collecting = true;

    /**
     * Sheet base name from the report header; getCurrentSheetName turns it into a numbered sheet
     * name.
     */
    private String sheetName;
    private String outputPath;

    /**
     * Selects between writing a bare .xls file and a zip holding one .xls entry in
     * getOutputStream.
     */
    private boolean plainXls = true;

    private ExportAuxInfo auxInfo;

    /**
     * Wrap mode from the Excel parameter: 0 sets wrapAll and 2 sets wrapFixed. Any other value
     * leaves both false, so wrapFor returns false.
     */
    private int wordWrapType;

    /**
     * Keeps the communicator array and reads the wrap mode; nothing is opened until an export
     * method runs.
     */
    public ExportToXlsBiff8(Communicator[] commuList, ExcelParameter param) {
        _commuList = commuList;
        wordWrapType = param.getWordWrapType();
        if (wordWrapType == 0) {
            wrapAll = true;
        } else if (wordWrapType == 2) {
            wrapFixed = true;
        }
        logErrors = JRLog.isError(2);
    }

    @Override
    public void setAuxiliaryInfo(ExportAuxInfo auxInfo) {
        this.auxInfo = auxInfo;
    }

    /**
     * Opens the target file, streams the workbook into it and closes it even if the export throws.
     * The returned list holds the one path actually written, which may differ from the argument by
     * an added extension.
     */
    @Override
    public List exportToFile(String file) throws ExpException, JRStopEngineException {

        checkFilePathExist(file);

        // getOutputStream also sets outputPath, which the close handler and the returned list both
        // use.
        OutputStream os = null;
        os = getOutputStream(file);
        try {
            exportToStream(os);
        } finally {
            try {
                os.close();
            } catch (IOException ex) {
                treatIOException(ex, outputPath, true);
            }
        }
        java.util.List pathlist = new ArrayList(1);
        pathlist.add(outputPath);
        return pathlist;
    }

    /**
     * Adds the missing extension, then opens the file. For a zip target the stream is positioned
     * inside a new entry, so the workbook bytes land in that entry. Example: "out/report" becomes
     * "out/report.zip" holding an entry named "out/report.xls".
     */
    private OutputStream getOutputStream(String file) throws ExpException {
        if (plainXls) {
            outputPath = file.endsWith(EXP) ? file : file + EXP;
        } else {
            outputPath = file.endsWith(".zip") ? file : file + ".zip";
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputPath);
        } catch (FileNotFoundException ex) {
            treatIOException(ex, outputPath, true);
        }
        if (plainXls) {
            return fos;
        } else {
            // Strips the .zip suffix and makes sure the inner entry ends in .xls.
            String xls = outputPath.substring(0, outputPath.lastIndexOf(".zip"));
            xls = xls.endsWith(EXP) ? xls : xls + EXP;
            ZipOutputStream out = new ZipOutputStream(fos);
            ZipEntry entry = new ZipEntry(xls);
            try {
                out.putNextEntry(entry);
            } catch (IOException ex) {
                treatIOException(ex, outputPath, true);
            }
            return out;
        }
    }


    @Override
    public void exportToStream(OutputStream os)
            throws ExpException, JRStopEngineException {
        // The format cache is sized by the number of communicators, because publish resets it to
        // each communicator index in turn.
        formatCache = new DataFormatCache(auxInfo, _commuList.length);
        formatCache.setWordWrap(wordWrapType);
        checkOutputStream(os);
        BufferedOutputStream bos = new BufferedOutputStream(os);

        // The buffered stream is flushed here; closing the underlying stream is left to the
        // caller.
        try {
            publish(bos);
            bos.flush();
        }
        catch (IOException ex) {
            treatIOException(ex, null, false);
        }
        finally {
            // Runs on success and on failure alike, so workbook and cache memory are freed even
            // when an exception escapes.
            releaseResources();
        }
    }

    /**
     * Clears and nulls every collection and the workbook so their contents can be collected after
     * an export.
     */
    private void releaseResources() {
        if (workbook != null) {
            workbook.clear();
            workbook = null;
        }
        if (formatCache != null) {
            formatCache.clear();
            formatCache = null;
        }
        if (noCacheTemplates != null) {
            noCacheTemplates.clear();
            noCacheTemplates = null;
        }
        if (columnTable != null) {
            columnTable.clear();
            columnTable = null;
        }
        if (columnIndex != null) {
            columnIndex.clear();
            columnIndex = null;
        }
        columnWidths = null;
        if (templateFonts != null) {
            templateFonts.clear();
            templateFonts = null;
        }
        if (blocks != null) {
            blocks.clear();
            blocks = null;
        }
        if (templateStyles != null) {
            templateStyles.clear();
            templateStyles = null;
        }
        if (rowTable != null) {
            rowTable.clear();
            rowTable = null;
        }
        if (blockGroups != null) {
            blockGroups.clear();
            blockGroups = null;
        }
    }

    /**
     * Numbers sheets through the format cache. With an empty base name the sheet is named by its
     * index alone; otherwise the cache combines the base name with the index.
     */
    private String getCurrentSheetName() {
        if (sheetName == null) {
            sheetName = "";
        }
        int index = formatCache.getNextSheetIndex(sheetName);
        if ((sheetName == null) ||
                (sheetName.length() == 0)) {
            return "" + index;
        } else {
            return formatCache.getSheetName(sheetName, index);
        }
    }

    /**
     * Reads header 0 of the communicator currently held in _commu, so _commu must be set before
     * the call. It refreshes rowsPerSheet, the sheet name and the file version stored in the
     * format cache.
     */
    private void readHeaderInfo(Communicator commu) {
        ReportHeaderInfo header = _commu.getHeaderInfo(0);
        // read the rows per sheet and sheet name value from header;
        rowsPerSheet = header.getRowsPerSheet();
        sheetName = header.getExcelSheetName();
        formatCache.setPJFVersion(header.getPJFVersion());

        // at most 65000 rows go into one sheet
        if ((rowsPerSheet <= 0) ||
                (rowsPerSheet > 65000)) {
            rowsPerSheet = 65000;
        }
    }

    /**
     * Publish the rpt to the excel;
     */
    private void publish(BufferedOutputStream os)
            throws IOException,
            ExpException, JRStopEngineException {
        // 1. to build the size point dimension table;
        _commu = _commuList[0];
        // The first communicator's header is read before any state is built, so rowsPerSheet and
        // the sheet name exist even if that communicator later turns out to be null in the loops.
        waitCommunicator();
        readHeaderInfo(_commu);

        // getPageTime gathers the time spent fetching pages so the final trace can report
        // processing time without it.
        long startTime = 0;
        long compTime = 0;
        long getPageTime = 0;
        boolean logTrace = JRLog.isTrace(5);
        if (logTrace) {
            JRLog.indent("Export to excel 2000");
            startTime = System.currentTimeMillis();
            JRLog.trace(5, 4402201, new Timestamp(startTime));
        }

        if (logErrors) {
            JRLog.indent("Export to excel 2000 error element");
        }

        // Fresh per-export state; the base Offset of (0, 0) pushed next lets page-level objects
        // use their own coordinates.
        blocks = new Vector();
        offsets = new Stack();
        blockGroups = new Hashtable();
        templateStyles = new Hashtable();
        workbook = new Biff8WorkBookWrap();

        // initalize the initialize point;
        offsets.push(new Offset(0, 0));

        // make the table;
        for (int i = 0; i < _commuList.length; i++) {
            // Both passes reset the format cache to the same communicator index, so per-report
            // settings match between collecting and writing.
            formatCache.reset(i);
            _commu = _commuList[i];
            // A null communicator is logged and skipped in both passes, which keeps the two passes
            // walking the same objects.
            if (_commu == null) {
                logCommunicatorNullInfo(i);
                continue;
            }
            waitCommunicator();
            CommEnumeration ce = new CommEnumeration(_commu);
            readHeaderInfo(_commu);

            while (ce.hasMoreElements()) {
                ExportUtil.checkStop(_commu);
                long start = System.currentTimeMillis();
                // Each page is only traversed here; with collecting true, appendPage records
                // column spans and colors and builds no cells.
                DSPage page = (DSPage) ce.nextElement();
                getPageTime += (System.currentTimeMillis() - start);
                appendPage(page);
            }
        }

        if (logTrace) {
            JRLog.trace(6, "After make the column table");
        }

        // Closes color registration. This must follow the collecting pass and come before any
        // colorIndexOf call in the writing pass.
        workbook.regiseterFinished();

        // Columns must be fixed before any cell is placed, because writeBlockRows looks up every
        // block's span in columnIndex.
        buildColumnIndex();
        collecting = false;

        for (int i = 0; i < _commuList.length; i++) {
            formatCache.reset(i);
            _commu = _commuList[i];
            if (_commu == null) {
                logCommunicatorNullInfo(i);
                continue;
            }
            // When the previous communicator wrote rows, this marks the sheet as used so the first
            // page of this communicator opens a new sheet.
            updateSheetHasRows();
            CommEnumeration ce = new CommEnumeration(_commu);
            readHeaderInfo(_commu);

            while (ce.hasMoreElements()) {
                ExportUtil.checkStop(_commu);
                long start = System.currentTimeMillis();
                DSPage page = (DSPage) ce.nextElement();
                getPageTime += (System.currentTimeMillis() - start);
                appendPage(page);
                // Each page is written right after it is appended, so blocks and blockGroups only
                // ever hold one page.
                writeBlockRows();
            }
            // Pushes the widths gathered for the current sheet before the next communicator may
            // open another sheet.
            applyColumnWidths();
        }

        // write the workbook
        workbook.output(os);

        if (logErrors) {
            JRLog.deIndent("Export to excel 2000 error element");
        }

        if (logTrace) {
            compTime = System.currentTimeMillis();
            JRLog.trace(5, 4402202, new Timestamp(compTime));
            // Logs the time from start to finish minus the time spent fetching pages.
            JRLog.trace(
                    5,
                    4402203,
                    new Long(compTime - startTime - getPageTime));
            JRLog.deIndent("Export to excel 2000");
        }

        if (JRLog.isAd()) { // print ad message
            JRLog.print("Successed produce the excel 2000");
        }

    }

    /**
     * rowOffset is the number of rows already written to the current sheet; a non-zero value means
     * the sheet has content.
     */
    private void updateSheetHasRows() {
        if (rowOffset > 0) {
            sheetHasRows = true;
        }
    }

    /**
     * Maps each collected column span (a PD from columnTable) to its sheet column index.
     */
    private Hashtable columnIndex = new Hashtable();

    /**
     * Sorts the collected column ranges and maps each of them to a sheet column.
     */
    private void buildColumnIndex() {
        // Insertion-sorts all spans by start x, then by width, and sweeps them left to right. A
        // span that starts before the current boundary joins the current column; any other span
        // opens the next column. An empty table leaves columnWidths unset.
        int size = columnTable.size();
        if (size == 0) {
            return;
        }
        PD[] pds = new PD[size];

        // index counts the spans placed so far; each new span goes before the first placed span
        // that is greater than it.
        int index = 0;
        for (int i = 0; i < size; i++) {
            PD pd = columnTable.get(i);
            int j;
            for (j = 0; j < index; j++) {
                if ((pd.getPoint() < pds[j].getPoint()) ||
                        ((pd.getPoint() == pds[j].getPoint()) &&
                        (pd.getDimension() < pds[j].getDimension()))) {
                    break;
                }
            }
            // Shifts the tail one slot right to open the insertion point j.
            System.arraycopy(pds, j, pds, j+1, index - j);
            pds[j] = pd;
            index++;
        }

        // The x-range of the virtual column
        int boundary = pds[0].getPoint() + pds[0].getDimension() / 3;
        int dim = pds[0].getDimension();
        short curColumn = 0;

        // The first range always opens the first column.
        columnIndex.put(pds[0], new Short(curColumn));
        // Example: spans (10,90), (20,30), (100,60). The boundary starts at 10+30=40. Span (20,30)
        // starts before 40, so it stays in column 0 and narrows the boundary to 20+10=30. Span
        // (100,60) starts at or past 30, so it opens column 1 with boundary 120. The result is two
        // columns.
        for (int i = 0; i < index; i++) {
            if (pds[i].getPoint() < boundary) {
                columnIndex.put(pds[i], new Short(curColumn));
                // This is used to find the minimun column width for a virtual column.
                if (pds[i].getDimension() < dim) {
                    // the boundary is one third of the narrowest range of the column
                    boundary = pds[i].getPoint() + pds[i].getDimension() / 3;
                    dim = pds[i].getDimension();
                }
            } else {
                columnIndex.put(pds[i], new Short(++curColumn));
                // Set the boundary for each virtual column.
                boundary = pds[i].getPoint() + pds[i].getDimension() / 3;
                dim = pds[i].getDimension();
            }
        }
        // Note that the maximum column index starts from 0. So we have to plus 1.
        columnWidths = new short[curColumn + 1];
    }

    /**
     * Every top-level page object starts with parent y 0, with image detection on.
     */
    private void appendPage(DSPage page) {
        int size = page.size();
        for (int i = 0; i < size; i++) {
            appendObject(page.getObject(i), 0, true);
        }
    }

    private void appendSection(DSSection section, int startYPos) {
        appendContainer(section, startYPos);
    }

    private void appendSubReport(DSSubReport subReport, int startYPos) {
        appendContainer(subReport, startYPos);
    }

    /**
     * Pushes the container's origin, optionally emits a parameter-form title, then appends every
     * child using the container's start y as their parent y. The pop at the end restores the
     * enclosing origin.
     */
    private void appendContainer(DSContainer container, int startYPos) {
        int y = getY(container, startYPos);
        offsets.push(new Offset((Offset)offsets.peek(), container.getX(), y));

        // A parameter form's title is not a child object, so it is registered or written here from
        // the form's title rectangle.
        if (container instanceof DSParameterForm) {
            DSParameterForm paraForm = (DSParameterForm) container;
            Offset offset = (Offset)offsets.peek();
            Rectangle rec = paraForm.getTitleRec();
            int x = rec.x + offset.dx;
            int w = rec.width;
            Color bg = getColorValue(paraForm, "TitleBackground");
            Color fg = getColorValue(paraForm, "TitleForeground");
            // Collecting pass: only the title span and its colors are recorded; the title text is
            // read only in the writing pass.
            if (collecting) {
                columnTable.put(x, w);
                if (fg != null) {
                    workbook.registerColor(fg);
                }
                if (bg != null) {
                    workbook.registerColor(bg);
                }
            } else {
                String value = getTrimmedProperty(paraForm, "TitleText");
                if (value != null) {
                    int h = rec.height;
                    int y1 = rec.y + offset.dy;
                    Font font = paraForm.getTitleFont();

                    Biff8Font biff8Font = workbook.createFont(font.getFamily());
                    // The pixel size is converted to inches and multiplied by 72 to give points,
                    // the unit HSSF fonts use.
                    biff8Font.setFontHeightInPoints((short) (Unit.convertPixelToInch(font.getSize()) * 72));
                    biff8Font.setBold(font.isBold());
                    biff8Font.setItalic(font.isItalic());
                    // A title without a foreground color is written in black.
                    if (fg == null) {
                        fg = Color.BLACK;
                    }
                    biff8Font.setColorIndex(colorIndexOf(fg));
                    HSSFFont hssfFont = workbook.getFont(biff8Font);

                    Biff8Style biff8style = workbook.createStyle(hssfFont);
                    if (bg != null) {
                        biff8style.setFillForegroundColor(colorIndexOf(bg));
                        biff8style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
                    }
                    biff8style.setWrap(false);
                    setHorizontalAlignment(biff8style, getNumberProperty(paraForm, "TitleHorizontalAlignment"));
                    cellTypeOf(Types.OTHER);

                    HSSFCellStyle style = workbook.getStyle(biff8style);
                    // The title block is built from the title rectangle, with its x and y shifted
                    // by the form's origin.
                    TxtBlock block = new TxtBlock(x, y1, w, h, value, style, (short) font.getSize());
                    blocks.add(block);
                    // Only the first block for a row key is kept as that key's entry in
                    // blockGroups; later blocks with the same key are found through the blocks
                    // vector.
                    Object rKey = getRowKey(block);
                    if (blockGroups.get(rKey) == null) {
                        blockGroups.put(rKey, block);
                    }
                }
            }
        }
        // Children measure y against the container's own start, not the caller's parentYPos.
        int startLine = container.getStartYPos();
        List childs = asObjectList(container.getChildren());
        int size = childs.size();
        for (int i = 0; i < size; i++) {
            appendObject((JRObjectResult)childs.get(i), startLine, true);
        }
        offsets.pop();
    }

    /**
     * Follows references to the real object, drops anything not exportable, then dispatches on
     * container class or object type. The flag is the image-detect switch, which reaches
     * appendField only through the DSField branch.
     */
    private void appendObject(JRObjectResult obj, int parentYPos, boolean flag) {
        obj = resolveReference(obj);
        if (!isExportable(obj)) {
            return;
        }

        int type = obj.getObjectType();
        // Sections are checked first. Other containers are routed by numeric object type to the
        // handler matching their cast, and unknown container types are walked generically.
        if (obj instanceof DSContainer) {
            if (obj instanceof DSSection) {
                appendSection((DSSection)obj, parentYPos);
            }
            else {
                switch (type) {
                    case 34:
                        appendCrossTab((DSCrossTab)obj, parentYPos);
                        break;
                    case 33:
                    case 37:
                    case 45:
                        // The format cache is told when a sub-report starts and ends, bracketing
                        // the traversal of its children.
                        formatCache.handleContainerBegin((DSSubReport) obj);
                        appendSubReport((DSSubReport)obj, parentYPos);
                        formatCache.handleContainerEnd((DSSubReport)obj);
                        break;
                    case 262178:
                        appendParagraph((DSParagraph)obj, parentYPos);
                        break;
                    case 262179:
                        appendTable((DSTableObject)obj, parentYPos);
                        break;
                    case 262183:
                        appendMultiValue((DSMultiValueContainer)obj);
                        break;
                    case 36:
                        appendTextObj((DSTextObj)obj, parentYPos);
                        break;
                    case 40:
                    case 71:
                    case 33554465:
                    case 67108897:
                        break; // nothing to export for these types
                    default:
                        // Visit the fields inside the other generic containers.
                        formatCache.handleContainerBegin((DSContainer) obj);
                        appendContainer((DSContainer) obj, parentYPos);
                        formatCache.handleContainerEnd((DSContainer) obj);
                }
            }
        } else if(type == 261 &&
                ((DSField)obj).getStartLine() == 0) {
            appendParameterField((DSParameterField)obj);
        } else if (obj instanceof DSField &&
                ((DSField)obj).getStartLine() != -1) {
            // Fields whose start line is -1 are not exported.
            appendField((DSField)obj, parentYPos, flag);
        } else if (type == 4096) {
            appendUdoResult((JRVisiableResult)obj, parentYPos);
        } else if (JRLog.isAd()) {
            JRLog.print("Now, can not treat this DSObject, it is not a container! " + obj + " type is : " + type);
        }
    }

    private void appendCrossTab(DSCrossTab obj, int parentYPos) {
        appendContainer(obj, parentYPos);
    }

    /**
     * Instantiates the render class named by the result's UDORenderName property and hands it the
     * result. Only hyperlink results produce output: their span and colors in the collecting pass,
     * and one text block in the writing pass.
     */
    private void appendUdoResult(JRVisiableResult result, int parentYPos) {
        try {
            JRObjectRender render =
                    (JRObjectRender) DynamicClassManager.getInstance().getClass(
                    (String) result.getPropertyByName("UDORenderName").getObject()).newInstance();
            if (render != null) {
                render.setProperty(result);
                // Other render results are instantiated and given their properties but produce no
                // column or block.
                if (result instanceof JHyperLinkRslt) {
                    if (collecting) {
                        Offset offset = (Offset) offsets.peek();
                        int x = result.getX() + offset.dx;
                        columnTable.put(x, result.getWidth());

                        Color fg = (Color) result.getPropertyByName("foreground").getObject();
                        Color bg = (Color) result.getPropertyByName("background").getObject();
                        if (fg != null) {
                            workbook.registerColor(fg);
                        }
                        if (bg != null) {
                            workbook.registerColor(bg);
                        }
                    }
                    else {
                        // use computed location
                        Offset offset = (Offset) offsets.peek();
                        int x = result.getX() + offset.dx;
                        int y = getY(result, parentYPos) + offset.dy;
                        int w = result.getWidth();
                        int h = result.getHeight();
                        String value = ((JHyperLinkRslt) result).getDisplayValue();
                        if (value == null) {
                            value = "";
                        }

                        HSSFCellStyle style = createUdoStyle(result);
                        // The font size property is converted to inches and then to points.
                        short fontsize = (short) (Unit.convertUnitToInch((Integer) result.getPropertyByName("fontSize").getObject()) * 72);

                        // the actual cell
                        TxtBlock block = new TxtBlock(x, y, w, h, value, style, fontsize);
                        blocks.addElement(block);
                        // for grouping data cells together
                        // since we'll be grouping all cells that have
                        // the same y coordinate together we
                        // only need to record the y and height of
                        // the cell in rowTable
                        Object rKey = getRowKey(block);
                        if (blockGroups.get(rKey) == null) {
                            blockGroups.put(rKey, block);
                        }
                    }
                }
            }
        } catch (JRInterruptedException e) {
            // Interruption is rethrown so a stopped export ends at once; any other failure is
            // logged and only this object is skipped.
            throw e;
        } catch (Exception ex) {
            JRLog.error(2, ex);
        }
    }

    /**
     * A list render becomes one wrapped cell with one line per entry. A drop-down or text render
     * becomes a single unwrapped value, and empty or null values produce no block.
     */
    private void appendMultiValue(DSMultiValueContainer mvc) {
        Render render = mvc.getRender();
        if (render instanceof RenderList) {
            String text = joinListTexts((RenderList) render);
            if (text != null) {
                appendMultiValueText(text, mvc, true);
            }
        } else {
            String value = null;
            if (render instanceof RenderDropDownList) {
                value = selectedOrFirstText((RenderDropDownList) render);
            } else if (render instanceof RenderText) {
                value = render.getText();
            }
            if ((value != null) && (value.length() != 0)) {
                appendMultiValueText(value, mvc, false);
            }
        }
    }

    /**
     * Returns the selected text when it appears among the choices, else the first choice. Returns
     * null when nothing is selected or the choice list is empty or null.
     */
    private String selectedOrFirstText(RenderDropDownList render){
        String text = null;
        String selected = render.getSelectedTexts();
        List elements = render.getTexts();
        if ((selected != null) &&
                (elements != null) &&
                (elements.size() != 0)) {
            if (elements.contains(selected)) {
                text = selected;
            } else {
                text = (String) elements.get(0);
            }
        }
        return text;
    }

    /**
     * Keeps the selected entries that appear among the choices, in selection order. If none match,
     * or nothing is selected, all choices are used. Example: selected [b, x] with choices [a, b,
     * c] gives "b"; selected [x] gives "a\nb\nc". The result is null when the list used is empty.
     */
    private String joinListTexts(RenderList render) {
        String text = null;
        List selected = render.getSelectedText();
        List elements = render.getTexts();
        List usedList = null;
        if ((selected != null) && (selected.size() != 0)) {
            usedList = new ArrayList(selected.size());
            boolean hasElement = false;
            for (int i = 0; i < selected.size(); ++i) {
                // The elements list is dereferenced here whenever a selection exists.
                if (elements.contains(selected.get(i))) {
                    hasElement = true;
                    usedList.add(selected.get(i));
                }
            }
            if (!hasElement) {
                usedList = elements;
            }
        } else {
            usedList = elements;
        }
        if ((usedList != null) && (usedList.size() != 0)) {
            StringBuffer sb = new StringBuffer();
            sb.append((String) usedList.get(0));
            for (int i = 1; i < usedList.size(); ++i) {
                sb.append("\n").append((String) usedList.get(i));
            }
            text = sb.toString();
        }
        return text;
    }

    /**
     * In the collecting pass, only list, drop-down and text renders register a column and their
     * colors. In the writing pass, a list becomes a wrapped multi-line cell and the other two
     * become one unwrapped value; blank text writes nothing.
     */
    private void appendParameterField(DSParameterField param) {
        Render render = param.getRender();
        if (render != null) {
            if (collecting) {
                if (render instanceof RenderList
                        || render instanceof RenderDropDownList
                        || render instanceof RenderText) {
                    Offset offset = (Offset) offsets.peek();
                    int x = param.getX() + offset.dx;
                    columnTable.put(x, param.getWidth());
                    Color[] colors = formatCache.getFieldColor(param);
                    for (int i = 0; i < colors.length; i++) {
                        Color color = colors[i];
                        if (color != null) {
                           workbook.registerColor(color);
                        }
                    }
                }

            } else {
                if (render instanceof RenderList) {
                    String text = joinListTexts((RenderList) render);
                    if (text != null) {
                        appendParameterText(text, param, true);
                    }
                } else {
                    String text = null;
                    if (render instanceof RenderDropDownList) {
                        text = selectedOrFirstText((RenderDropDownList) render);
                    } else if (render instanceof RenderText) {
                        text = param.toString();
                    }
                    if ((text != null) && (text.length() > 0)) {
                        appendParameterText(text, param, false);
                    }
                }
            }
        }
    }

    /**
     * Builds one block for a parameter field: it maps the font to an Excel font family and style,
     * resolves foreground and background colors, and records the block under its row key.
     */
    private void appendParameterText(String text, DSParameterField param, boolean wrapText) {
        Offset offset = (Offset) offsets.peek();
        int x = param.getX() + offset.dx;
        int y = param.getY() + offset.dy;
        int w = param.getWidth();
        int h = param.getHeight();
        FontInfo fontInfo = formatCache.getFontInfo(param);
        String fontName = fontInfo.getFontName();
        // The font size unit is converted to inches and multiplied by 72 to give points.
        short sp = (short) (Unit.convertUnitToInch(fontInfo.getFontSize()) * 72);
        boolean bd = (Boolean)getBooleanProperty(param, "Bold");
        boolean it = (Boolean)getBooleanProperty(param, "Italic");
        ExcelFontInfo eft = formatCache.getExcelFontInfo(fontName, bd, it);
        String ff = eft.getFontFamily();
        bd = eft.isBold();
        it = eft.isItalic();
        Color fg = getColorValue(param, "Foreground");
        // Falls back to an inherited fill when the field has no background of its own (see
        // getFieldBackground).
        Color bg = getFieldBackground(param);
        short textcolor = colorIndexOf(fg);
        // -1 marks "no fill"; the fill is only set when a background was found.
        short bgcolor = bg == null ? (short) -1
                : colorIndexOf(bg);

        Biff8Font biff8font = workbook.createFont(ff);
        biff8font.setFontHeightInPoints(sp);
        biff8font.setBold(bd);
        biff8font.setItalic(it);
        biff8font.setColorIndex(textcolor);
        HSSFFont hssfFont = workbook.getFont(biff8font);

        Biff8Style biff8style = workbook.createStyle(hssfFont);

        if (bg != null) {
            biff8style.setFillForegroundColor(bgcolor);
            biff8style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        }

        // Only multi-line list text asks for wrapping, and wrapFor still applies the export-wide
        // wrap mode.
        if (wrapText) {
            boolean autoWrap = wrapFor(true);
            biff8style.setWrap(autoWrap);
        }
        HSSFCellStyle style = workbook.getStyle(biff8style);
        TxtBlock block = new TxtBlock(x, y, w, h, text, style, sp);
        blocks.addElement(block);
        Object rKey = getRowKey(block);
        if (blockGroups.get(rKey) == null) {
            blockGroups.put(rKey, block);
        }
    }

    /**
     * Like appendParameterText, but the text color is fixed to black and the background comes only
     * from the container's own Background property.
     */
    private void appendMultiValueText(String text, DSMultiValueContainer mvc,
                                      boolean wrapText) {
        Color bg = getColorValue(mvc, "Background");
        if (collecting) {
            Offset offset = (Offset) offsets.peek();
            int x = mvc.getX() + offset.dx;
            int w = mvc.getWidth();
            columnTable.put(x, w);

            if (bg != null) {
                workbook.registerColor(bg);
            }
        } else {
            Offset offset = (Offset) offsets.peek();
            int x = mvc.getX() + offset.dx;
            int y = mvc.getY() + offset.dy;
            int w = mvc.getWidth();
            int h = mvc.getHeight();
            FontInfo fontInfo = formatCache.getFontInfo(mvc);
            String fontName = fontInfo.getFontName();
            short sp = (short) (Unit.convertUnitToInch(fontInfo.getFontSize()) * 72);
            boolean bd = getBooleanProperty(mvc, "Bold");
            boolean it = getBooleanProperty(mvc, "Italic");
            ExcelFontInfo eft = formatCache.getExcelFontInfo(fontName, bd, it);
            String ff = eft.getFontFamily();
            bd = eft.isBold();
            it = eft.isItalic();
            // Black must have been registered in the collecting pass for its palette index to
            // exist.
            short textcolor = colorIndexOf(Color.black);
            short bgcolor = bg == null ? (short) -1 : colorIndexOf(bg);

            Biff8Font biff8font = workbook.createFont(ff);
            biff8font.setBold(bd);
            biff8font.setItalic(it);
            biff8font.setColorIndex(textcolor);
            biff8font.setFontHeightInPoints(sp);
            HSSFFont hssfFont = workbook.getFont(biff8font);
            Biff8Style biff8style = workbook.createStyle(hssfFont);
            if (bg != null) {
                biff8style.setFillForegroundColor(bgcolor);
                biff8style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
            }

            if (wrapText) {
                boolean autoWrap = wrapFor(true);
                biff8style.setWrap(autoWrap);
            }

            HSSFCellStyle style = workbook.getStyle(biff8style);
            TxtBlock block = new TxtBlock(x, y, w, h, text, style, sp);
            blocks.addElement(block);
            Object rKey = getRowKey(block);
            if (blockGroups.get(rKey) == null) {
                blockGroups.put(rKey, block);
            }
        }
    }

    /**
     * A paragraph is complex when the format cache reports it has containers, when its only child
     * is a field, or, with several children, when an exportable child is neither text nor field,
     * or is a field with position 2. An empty paragraph, or one whose only child is not a field,
     * counts as simple.
     */
    protected boolean isComplexParagraph(DSParagraph paragraph) {
        if (formatCache.hasContainer(paragraph)) {
            return true;
        }
        List objs = asObjectList(paragraph.getChildren());
        int size = objs.size();
        if (size > 0) {
            if (size == 1) {
                JRObjectResult obj = (JRObjectResult) objs.get(0);
                if (obj instanceof DSField) {
                    return true;
                }
                return false;
            }
            for (int i = 0; i < size; i++) {
                JRObjectResult obj = (JRObjectResult) objs.get(i);
                if (!isExportable(obj)) {
                    continue;
                }
                if (!(obj instanceof DSParagraphText)) {
                    if (!(obj instanceof DSField)) {
                        return true;
                    } else {
                        // a field with position 2 makes the paragraph complex as well
                        int position = CCUtil.getIntPropertyByName((DSField)obj, "position");
                        if (position == 2) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * A simple paragraph is flattened into one cell: text runs and text-rendered fields are
     * concatenated, and position-3 fields are exported on their own afterwards. A complex
     * paragraph gets one block per text run, and its other children are appended recursively.
     */
    private void appendParagraph(DSParagraph obj, int parentYPos) {
        boolean simple = !isComplexParagraph(obj);
        if (simple) {
            List objs = asObjectList(obj.getChildren());
            int size = objs.size();
            String text = "";

            // whether all texts share the same format.
            boolean singleStyle = true;
            // Last non-position-3 field seen; its style is used when the whole paragraph shares
            // one style.
            DSField mergedTf = null;

            // fields with position 3 are exported on their own
            ArrayList tfList = new ArrayList(2);

            // list holds the templates already used, so a second field sharing a template adds no
            // text.
            if (size > 0) {
                List list = new ArrayList();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < size; i++) {
                    JRObjectResult child = (JRObjectResult) objs.get(i);
                    if (!isExportable(child)) {
                        continue;
                    }

                    if (child instanceof DSParagraphText) {
                        String value = ((DSParagraphText) child).getText();
                        if (value != null) {
                            sb.append(value);
                        }
                        // Any plain text run forces the paragraph-level style, since runs may
                        // differ in format from the fields.
                        singleStyle = false;
                    } else if (child instanceof DSField){
                        DSField tf = (DSField) child;
                        int position = CCUtil.getIntPropertyByName(tf, "position");
                        if (position == 3) {
                            // We treat this field a regular one.
                            tfList.add(tf);
                            singleStyle = false;
                            continue;
                        }

                        DSTemplatible tempTf = tf.getTemplate();
                        mergedTf = tf;
                        // Fields are deduplicated by template: a later field with a template
                        // already seen is skipped entirely.
                        if (!list.contains(tempTf)) {
                            list.add(tempTf);
                        } else {
                            continue;
                        }
                        // Only text-rendered fields contribute text; other renders still count
                        // toward the template list.
                        if (tf.getRender() instanceof RenderText) {
                            String value = tf.toString();
                            if (list.size() > 1) {
                                singleStyle = false;
                            }
                            if (value != null) {
                                sb.append(value);
                            }
                        }
                    }
                }
                text = sb.toString();
            }

            // An all-empty paragraph writes no merged cell, but position-3 fields are still
            // exported below.
            if (text.length() != 0) {
                if (collecting) {
                    Offset offset = (Offset) offsets.peek();
                    int x = obj.getX() + offset.dx;
                    columnTable.put(x, obj.getWidth());
                    // With a single style, the field's color array is registered: indexes 0 and 2
                    // unconditionally, index 1 only when present.
                    if (singleStyle) {
                        Color[] fieldColors = formatCache.getFieldColor(mergedTf);
                        workbook.registerColor(fieldColors[0]);
                        // register the border line color too
                        workbook.registerColor(fieldColors[2]);

                        if (fieldColors[1] != null) {
                            workbook.registerColor(fieldColors[1]);
                        }
                    } else {
                        Color fg = getColorValue(obj, "Foreground");
                        workbook.registerColor(fg);
                    }
                }
                else {
                    Offset offset = (Offset) offsets.peek();
                    int x = obj.getX() + offset.dx;
                    int y = getY(obj, parentYPos) + offset.dy;
                    int w = obj.getWidth();
                    int h = obj.getHeight();
                    // A single style copies the field's font and color; otherwise the paragraph's
                    // own font and foreground are used.
                    if (singleStyle) {
                        appendFieldBlock(x, y, w, h, text, mergedTf);
                    } else {
                        appendParagraphBlock(x, y, w, h, text, obj);
                    }
                }
            }
            // Position-3 fields are appended under the paragraph's origin, as if they were its
            // ordinary children.
            if (tfList.size() != 0) {
                offsets.push(new Offset((Offset)offsets.peek(), obj.getX(), getY(obj, parentYPos)));
                int startLine = obj.getStartYPos();
                for (int i = 0; i < tfList.size(); ++i) {
                    appendObject((DSField) tfList.get(i), startLine, true);
                }
                offsets.pop();
            }
            return;
        }

        // Complex path: the paragraph origin is pushed once and children are placed relative to
        // it.
        offsets.push(new Offset((Offset)offsets.peek(), obj.getX(), getY(obj, parentYPos)));
        List objs = asObjectList(obj.getChildren());
        int startLine = obj.getStartYPos();
        int size = objs.size();
        for (int i = 0; i < size; i++) {
            JRObjectResult child = (JRObjectResult) objs.get(i);
            if (!isExportable(child)) {
                continue;
            }

            if (child instanceof DSParagraphText) {
                DSParagraphText nt = (DSParagraphText) child;
                String value = nt.getText();
                if ((value != null) && (value.length() > 0)) {
                    Offset offset = (Offset) offsets.peek();
                    appendTextRun(nt.getX() + offset.dx,
                            getY(nt, startLine) + offset.dy,
                            nt.getWidth(),
                            nt.getHeight(),
                            value,
                            nt);
                }
            } else {
                appendObject(child, startLine, true);
            }
        }
        offsets.pop();
    }

    /**
     * Builds a wrapped-text block styled from a field's font, bold, italic and foreground color;
     * used for single-style simple paragraphs.
     */
    private void appendFieldBlock(int x, int y, int w, int h, String text, DSField tf) {
        FontInfo fontInfo = formatCache.getFontInfo(tf);
        String fontName = fontInfo.getFontName();
        boolean bd = getBooleanValue(tf, "Bold");
        boolean it = getBooleanValue(tf, "Italic");
        ExcelFontInfo eft = formatCache.getExcelFontInfo(fontName, bd, it);
        String ff = eft.getFontFamily();
        short sp = (short) (Unit.convertUnitToInch(fontInfo.getFontSize()) * 72);
        Color fg = getColorProperty(tf, "Foreground");
        bd = eft.isBold();
        it = eft.isItalic();

        short textcolor = colorIndexOf(fg);
        // create the intance;
        Biff8Font biff8font = workbook.createFont(ff);
        biff8font.setBold(bd);
        biff8font.setItalic(it);
        biff8font.setColorIndex(textcolor);
        biff8font.setFontHeightInPoints(sp);
        HSSFFont hssfFont = workbook.getFont(biff8font);
        Biff8Style biff8style = workbook.createStyle(hssfFont);
        boolean autoWrap = wrapFor(true);
        biff8style.setWrap(autoWrap);

        HSSFCellStyle style = workbook.getStyle(biff8style);
        TxtBlock block = new TxtBlock(x, y, w, h, text, style, sp);
        blocks.addElement(block);
        Object rKey = getRowKey(block);
        if (blockGroups.get(rKey) == null) {
            blockGroups.put(rKey, block);
        }
    }

    /**
     * Same construction as appendFieldBlock, but font and color come from the paragraph's own
     * properties.
     */
    private void appendParagraphBlock(int x, int y, int w, int h, String text, DSParagraph para) {
        FontInfo fontInfo = formatCache.getFontInfo(para);
        String fontName = fontInfo.getFontName();
        short sp = (short) (Unit.convertUnitToInch(fontInfo.getFontSize()) * 72);
        boolean bd = getBooleanProperty(para, "Bold");
        boolean it = getBooleanProperty(para, "Italic");
        ExcelFontInfo eft = formatCache.getExcelFontInfo(fontName, bd, it);
        String ff = eft.getFontFamily();
        bd = eft.isBold();
        it = eft.isItalic();
        short textcolor = colorIndexOf(getColorValue(para, "Foreground"));

        // create the intance;
        Biff8Font biff8font = workbook.createFont(ff);
        biff8font.setBold(bd);
        biff8font.setItalic(it);
        biff8font.setColorIndex(textcolor);
        biff8font.setFontHeightInPoints(sp);
        HSSFFont hssfFont = workbook.getFont(biff8font);
        Biff8Style biff8style = workbook.createStyle(hssfFont);
        boolean autoWrap = wrapFor(true);
        biff8style.setWrap(autoWrap);
        HSSFCellStyle style = workbook.getStyle(biff8style);
        TxtBlock block = new TxtBlock(x, y, w, h, text, style, sp);
        blocks.addElement(block);
        Object rKey = getRowKey(block);
        if (blockGroups.get(rKey) == null) {
            blockGroups.put(rKey, block);
        }
    }

    /**
     * Walks the table's visible logical rows. The table, row and cell origins are pushed in turn
     * so cell children resolve to absolute positions, and each push is popped after its children.
     */
    private void appendTable(DSTableObject obj, int parentYPos) {
        VisibleRowTable table = VisibleRowTable.getInstance(obj, formatCache,
                (byte) 1);
        offsets.push(new Offset((Offset)offsets.peek(), obj.getX(), getY(obj, parentYPos)));

        while (table.hasMoreChild()) {
            LogicObj lObj = table.nextChild();
            if (lObj.getType() == 0) {
                LogicRow row = (LogicRow)lObj;
                offsets.push(new Offset((Offset)offsets.peek(), row.getX(), row.getY()));

                while (row.hasMoreChild()) {
                    TableCellWrap tcw = row.nextChild();
                    offsets.push(new Offset((Offset)offsets.peek(), tcw.getX(), tcw.getY()));
                    List objs = tcw.getChildren();
                    int size = objs.size();
                    for (int i = 0; i < size; i++) {
                        // Cell children are appended with image detection off and the table's own
                        // parentYPos, unchanged by row or cell.
                        appendObject((JRObjectResult)objs.get(i), parentYPos, false);
                    }
                    offsets.pop();
                }
                offsets.pop();
            } else if (lObj.getType() == 1) { // column tables are skipped

            }
        }
        offsets.pop();
    }

    /**
     * Concatenates the values of all visible field children into one cell. Its style comes from
     * the first visible field that is not a DSDBField, or from the last visible field when every
     * one is a DSDBField. No visible field text means no block.
     */
    private void appendTextObj(DSTextObj obj, int parentYPos) {
        if (textFieldMode) {
            DSField field = null;

            List objs = obj.getChildren();
            int size = objs.size();
            if (size > 0) {
                if (collecting) {
                    Offset offset = (Offset) offsets.peek();
                    int x = obj.getX() + offset.dx;
                    columnTable.put(x, obj.getWidth());
                } else {
                    StringBuffer sb = new StringBuffer();
                    for (int i = 0; i < size; i++) {
                        JRObjectResult child = (JRObjectResult) objs.get(i);
                        int type = child.getObjectType();
                        boolean visible = !getBooleanValue(child, "Invisible");
                        if (visible && (child instanceof DSField)) {
                            DSField tf = (DSField) child;
                            // A DSDBField held so far is replaced by the next field, so a
                            // non-database field wins when one exists.
                            if (field == null || field instanceof DSDBField) {
                                field = tf;
                            }
                            sb.append(tf.toString());
                        }
                    }
                    String value = sb.toString();
                    if (value.length() > 0) {
                        Offset offset = (Offset) offsets.peek();
                        appendFieldValue(obj.getX() + offset.dx,
                                getY(obj, parentYPos) + offset.dy,
                                obj.getWidth(),
                                obj.getHeight(),
                                value,
                                field);
                    }
                }
            }
        } else {
            appendContainer(obj, parentYPos);
        }
    }

    /**
     * Collects every exported object's x span (start and width); buildColumnIndex merges these
     * spans into sheet columns.
     */
    private PDTable columnTable = new PDTable(256);

    /**
     * Handles only fields the format cache treats as text. The collecting pass registers the span
     * and colors. The writing pass takes the formatted value, trims a wrapped field to the lines
     * this piece covers, and writes it at its absolute position.
     */
    private void appendField(DSField field, int parentYPos, boolean imageDetect) {
        if (formatCache.isTextField(field)) {
            if (collecting) {
                Offset offset = (Offset) offsets.peek();
                int x = field.getX() + offset.dx;
                columnTable.put(x, field.getWidth());

                Color[] colors = formatCache.getFieldColor(field);
                workbook.registerColor(colors[0]);
                // register the border line color too
                workbook.registerColor(colors[2]);

                if (colors[1] != null) {
                    workbook.registerColor(colors[1]);
                }
            }
            else {
                // use computed location
                String value = formatCache.getFieldValue(field);
                if (value != null) {
                    // Each linePos entry holds a line's start offset and its length, so a line
                    // range maps to substring(start of first, start + length of last).
                    int[][] linePos = field.getLineBreakPos();
                    if (linePos != null) { // Is a wrap field
                        value = Painter.adjustString(value);
                        if (field.getObjectType() == 257) {
                            int startLine = field.getStartLine();
                            if (startLine < 0 || startLine >= linePos.length) {
                                return;
                            }
                            int endLine = field.getEndLine();
                            if (endLine >= 0) {
                                if (Math.min(linePos.length - 1, endLine) >= 0) {
                                    endLine = Math.min(linePos.length - 1, endLine);
                                } else {
                                    endLine = 0;
                                }
                                value = value.substring(linePos[startLine][0],
                                        linePos[endLine][0] + linePos[endLine][1]);
                            }
                        } else if (imageDetect) {
                            // For long values (over 50 characters), the piece's line range is cut
                            // out; a negative end line is logged as an error and the field is
                            // skipped.
                            if (value.length() > 50) {
                                int startLine = field.getStartLine();
                                int endLine = field.getEndLine();
                                if (endLine < 0) {
                                    JRLog.error(2, 2405109,
                                            new Object[]{
                                                new Integer(value.length()),
                                                new Integer(endLine)
                                            });
                                    return;
                                }
                                if (Math.min(linePos.length - 1, endLine) >= 0) {
                                    endLine = Math.min(linePos.length - 1, endLine);
                                } else {
                                    endLine = 0;
                                }
                                value = value.substring(linePos[startLine][0],
                                        linePos[endLine][0] + linePos[endLine][1]);
                            } else {
                                if (field.getStartLine() > 0) {
                                    return;
                                }
                            }
                        }
                    }
                    Offset offset = (Offset) offsets.peek();
                    appendFieldValue(field.getX() + offset.dx, getY(field, parentYPos) + offset.dy,
                            field.getWidth(), field.getHeight(), value, field);
                }
            }
        }
    }

    /**
     * An object must pass the format cache's export test and must not be one of the listed object
     * types, which are never exported here.
     */
    private boolean isExportable(JRObjectResult obj) {
        boolean rValue = formatCache.isExport(obj);
        if (rValue) {
            switch (obj.getObjectType()) {
                case 18:
                case 19:
                case 20:
                case 22:
                case 23:
                case 71:
                case 128:
                case 129:
                case 65540:
                case 65541:
                case 65542:
                case 33554465:
                    rValue = false;
                    break;
                default:
                    break;
            }
        }
        return rValue;
    }

    /**
     * Writes one text run of a complex paragraph. Its span and colors are registered in the
     * collecting pass; in the writing pass a fill is applied only when the run has a background.
     */
    private void appendTextRun(int x, int y, int w, int h, String str, DSParagraphText pt) {
        Color fg = getColorValue(pt, "Foreground");
        Color bg = getColorValue(pt, "Background");

        if (collecting) {
            // Unlike the background, the foreground is registered without a null check.
            workbook.registerColor(fg);
            if (bg != null) {
                workbook.registerColor(bg);
            }
            columnTable.put(x, w);
            return;
        }
        // get font information;
        FontInfo fontInfo = formatCache.getFontInfo(pt);
        String fontName = fontInfo.getFontName();
        short sp = (short) (Unit.convertUnitToInch(fontInfo.getFontSize()) * 72);
        boolean bd = (Boolean) getBooleanProperty(pt, "Bold");
        boolean it = (Boolean) getBooleanProperty(pt, "Italic");
        ExcelFontInfo eft = formatCache.getExcelFontInfo(fontName, bd, it);
        String ff = eft.getFontFamily();
        bd = eft.isBold();
        it = eft.isItalic();
        short textcolor = colorIndexOf(fg);
        short bgcolor = bg == null ? (short) -1
                : colorIndexOf(bg);

        // create the intance;
        Biff8Font biff8font = workbook.createFont(ff);
        biff8font.setBold(bd);
        biff8font.setItalic(it);
        biff8font.setColorIndex(textcolor);
        biff8font.setFontHeightInPoints(sp);
        HSSFFont hssfFont = workbook.getFont(biff8font);
        Biff8Style biff8style = workbook.createStyle(hssfFont);

        if (bgcolor != -1) {
            biff8style.setFillForegroundColor(bgcolor);
            biff8style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        }

        HSSFCellStyle style = workbook.getStyle(biff8style);
        TxtBlock block = new TxtBlock(x, y, w, h, str, style, sp);
        blocks.addElement(block);
        Object rKey = getRowKey(block);
        if (blockGroups.get(rKey) == null) {
            blockGroups.put(rKey, block);
        }
    }

    /**
     * Templates already found to have a font that cannot be reused; their font is rebuilt for
     * every field.
     */
    private Hashtable noCacheTemplates = new Hashtable();

    /**
     * Fonts cached per template, stored only when font name, size, bold, italic and foreground
     * cannot vary per record.
     */
    private Hashtable templateFonts = new Hashtable();

    /**
     * Returns the template's cached style when there is one; otherwise builds font, fill, wrap,
     * alignment and borders, tracking whether every input is static. The style is cached only when
     * the font was freshly built and cacheable, the field has its own non-formula background, and
     * wrap, border color and borders are static.
     */
    private HSSFCellStyle getFieldStyle(DSField tf) {
        DSTemplatible temp = tf.getTemplate();
        HSSFCellStyle templateStyle = (HSSFCellStyle) templateStyles.get(temp);
        if (templateStyle != null) {
            return templateStyle; // new cell style is not needed to be created;
        } else {
            HSSFFont fnt = (HSSFFont) templateFonts.get(temp);
            boolean templateFontCacheable = true;
            // A font taken from templateFonts sets cacheable to false below, so the style is
            // rebuilt on each call while the font is reused.
            if (fnt == null) {
                if (noCacheTemplates.containsKey(temp)) {
                        // has been judged that it cannot be cached anymore;
                    templateFontCacheable = false;
                }
                FontInfo fontInfo = formatCache.getFontInfo(tf);
                String fontName = fontInfo.getFontName();
                boolean bd = getBooleanValue(tf, "Bold");
                boolean it = getBooleanValue(tf, "Italic");
                if (templateFontCacheable) {
                    templateFontCacheable = fontInfo.isCanBeCache();
                }

                // When bold or italic is changed by formula, the font cannot be cached.
                if (templateFontCacheable) {
                    templateFontCacheable =
                            !CCUtil.isChangeByFormularProperty(tf, "Bold");
                    if (templateFontCacheable) {
                        templateFontCacheable =
                                !CCUtil.isChangeByFormularProperty(tf, "Italic");
                    }
                }

                ExcelFontInfo eft = formatCache.getExcelFontInfo(fontName, bd, it);
                String ff = eft.getFontFamily();
                bd = eft.isBold();
                it = eft.isItalic();
                short sp = (short) (Unit.convertUnitToInch(fontInfo.getFontSize()) * 72);
                Color fg = getColorProperty(tf, "Foreground");

                Biff8Font biff8font = workbook.createFont(ff);
                biff8font.setFontHeightInPoints(sp);
                biff8font.setItalic(it);
                biff8font.setBold(bd);
                biff8font.setColorIndex(colorIndexOf(fg));
                fnt = workbook.getFont(biff8font);
                if (templateFontCacheable) {
                    templateFontCacheable =
                            !CCUtil.isChangeByFormularProperty(tf, "Foreground");
                }
                if (templateFontCacheable) {
                    templateFonts.put(temp, fnt);
                } else {
                    noCacheTemplates.put(temp, Boolean.TRUE);
                }

            } else { // the font came from the template cache;
                // The style was evidently not cacheable the first time, or it would have returned
                // above, so it is not cached now either.
                templateFontCacheable = false;
            }

            Color bg = getColorProperty(tf, "Background");
            // An inherited fill depends on the field's parent, so it can never go into a template
            // cache.
            if (bg == null) {
                bg = resolveFieldFill(tf);
                templateFontCacheable = false; // can not cached anymore;
            } else {
                if (templateFontCacheable) {
                    // the background may be changed by formula
                    boolean changeByF =
                            CCUtil.isChangeByFormularProperty(tf, "Background");
                    templateFontCacheable = !changeByF;
                }
            }
            short bgcolor = bg == null ? (short) -1
                    : colorIndexOf(bg);

            int hAlign = CCUtil.getIntPropertyByName(tf, "HorizontalAlignment");
            int vAlign = CCUtil.getIntPropertyByName(tf, "VerticalAlignment");
            boolean autoWrap = formatCache.getWordWrap(tf);

            Color bc = getColorProperty(tf, "BorderColor");
            FldBorderInfo fbi = null;
            // If border lookup fails, a default FldBorderInfo is used and the style is still
            // produced.
            try {
                fbi = formatCache.getExcelBorderStyle(tf);
            } catch (IOException ex) {
                fbi = new FldBorderInfo();
            }

            Biff8Style biff8style = workbook.createStyle(fnt);
            if (bg != null) {
                biff8style.setFillForegroundColor(bgcolor);
                biff8style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
            }

            // set the wrap style;
            biff8style.setWrap(autoWrap);
            if (templateFontCacheable) {
                templateFontCacheable =
                        formatCache.canCacheWordWrap(tf);
            }

            // set the alignment;
            setHorizontalAlignment(biff8style, hAlign);
            setVerticalAlignment(biff8style, vAlign);

            short borderColor = colorIndexOf(bc);
            biff8style.setTopBorderColor(borderColor);
            biff8style.setBottomBorderColor(borderColor);
            biff8style.setLeftBorderColor(borderColor);
            biff8style.setRightBorderColor(borderColor);
            if (templateFontCacheable) {
                templateFontCacheable =
                        !CCUtil.isChangeByFormularProperty(tf, "BorderColor"); // judgement if the border color has been changed by formula or parameter
            }

            // set the border form(dash, etc) by formula
            biff8style.setBorderTop(fbi.getTopBorder());
            biff8style.setBorderBottom(fbi.getBottomBorder());
            biff8style.setBorderLeft(fbi.getLeftBorder());
            biff8style.setBorderRight(fbi.getRightBorder());

            HSSFCellStyle style = workbook.getStyle(biff8style);
            // Once stored, every later field with this template returns this style from the first
            // branch.
            if (templateFontCacheable) {
                templateStyles.put(temp, style);
            }
            return style;
        }
    }

    /**
     * Builds the style for a user-defined object from its own properties. The font name is used as
     * given, without the Excel font mapping, and wrapping comes from the wordWrap property
     * filtered by wrapFor.
     */
    private HSSFCellStyle createUdoStyle(JRVisiableResult jrv) {

        FontInfo fontInfo = formatCache.getUdoFontInfo(jrv);
        String fontName = fontInfo.getFontName();

        short textcolor = colorIndexOf((Color) jrv.getPropertyByName("foreground").getObject());
        boolean bd = (Boolean) jrv.getPropertyByName("fontBold").getObject();
        boolean it = (Boolean) jrv.getPropertyByName("fontItalic").getObject();
        short sp = (short) Unit.convertUnitToInch(fontInfo.getFontSize() * 72);

        // create the intance;
        Biff8Font biff8font = workbook.createFont(fontName);
        biff8font.setBold(bd);
        biff8font.setColorIndex(textcolor);
        biff8font.setItalic(it);
        biff8font.setFontHeightInPoints(sp);
        HSSFFont hssfFont = workbook.getFont(biff8font);

        int hAlign = CCUtil.getIntPropertyByName(jrv, "HorizontalAlignment");
        int vAlign = CCUtil.getIntPropertyByName(jrv, "VerticalAlignment");

        Color bg = (Color) jrv.getPropertyByName("background").getObject();
        short bgcolor = bg == null ? (short) -1
                : colorIndexOf(bg);
        boolean autoWrap = getBooleanValue(jrv, "wordWrap");

        Biff8Style biff8style = workbook.createStyle(hssfFont);
        if (bg != null) {
            biff8style.setFillForegroundColor(bgcolor);
            biff8style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        }
        autoWrap = wrapFor(autoWrap);
        biff8style.setWrap(autoWrap);
        setHorizontalAlignment(biff8style, hAlign);
        setVerticalAlignment(biff8style, vAlign);
        return workbook.getStyle(biff8style);
    }

    /**
     * Writes a field's text with its template-based style; the recorded font size, used for width
     * estimates, comes from the FontSize property.
     */
    private void appendFieldValue(int x, int y, int w, int h, String text, DSField field) {
        HSSFCellStyle style = getFieldStyle(field);
        short sp = (short) (Unit.convertUnitToInch(getIntProperty(field,
                "FontSize")) * 72);
        cellTypeOf(Types.OTHER);

        // the actual cell;
        TxtBlock block = new TxtBlock(x, y, w, h, text, style, sp);
        blocks.add(block);

        // for grouping data cells together
        // since we'll be grouping all cells that have
        // the same y coordinate together we
        // only need to record the y and height of the
        // cell in rowTable
        Object rKey = getRowKey(block);
        if (blockGroups.get(rKey) == null) {
            blockGroups.put(rKey, block);
        }
    }

    /**
     * Maps report vertical alignment to HSSF: 0 is center, 1 top, 2 bottom, and any other value
     * justify.
     */
    private void setVerticalAlignment(Biff8Style style, int vAlign) {
        switch (vAlign) {
            case 0:
                style.setVerAlignment(HSSFCellStyle.VERTICAL_CENTER);
                break;
            case 1:
                style.setVerAlignment(HSSFCellStyle.VERTICAL_TOP);
                break;
            case 2:
                style.setVerAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
                break;
            default:
                style.setVerAlignment(HSSFCellStyle.VERTICAL_JUSTIFY);
                break;
        }
    }

    /**
     * change alignment format to cells format
     */
    private void setHorizontalAlignment(Biff8Style style, int hAlign) {
        // Maps report horizontal alignment to HSSF: 0 is left, 1 right, 2 center, and any other
        // value justify.
        switch (hAlign) {
            case 0:
                style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
                break;
            case 1:
                style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
                break;
            case 2:
                style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
                break;
            default:
                style.setAlignment(HSSFCellStyle.ALIGN_JUSTIFY);
                break;
        }
    }

    /**
     * Seeks for the approprite fill color of the givn field.
     *
     * The search order is as follow:
     * <ol>
     * <li>field backgound
     * <li>if field is in a CrossTab field, field fill
     * <li>params background
     * </ol>
     *
     * @param field the DSField to find the background for.
     * @return the field background or null if none could be resolved.
     */
    private Color getFieldBackground(DSField field) {
        // Tries the field's own Background first and falls back to resolveFieldFill.
        Color bg = null;
        bg = getColorProperty(field, "Background");
        if (bg == null) {
            bg = resolveFieldFill(field);
        }
        return bg;
    }

    /**
     * Seeks for the approprite background color of the givn field.
     *
     * The search order is as follow:
     * <ol>
     * <li>If field is in a CrossTab field, field fill
     * <li>params background
     * </ol>
     *
     * @param field the DSField to find the background for.
     * @return the field background or null if none could be resolved.
     */
    private Color resolveFieldFill(DSField field) {
        Color fill = null;
        // A field whose parent has object type 34 is treated as a cross-tab cell: it uses its grid
        // fill color, then the parent background chain.
        if (((JRObjectResult) field.getParent()).getObjectType() == 34) {
            DSCTField ctf = (DSCTField) field;
            fill = ((DSCTField) field).getParentGridInfo().fillColor;
            if (fill == null) {
                fill = resolveBackground(ctf);
            }
        } else {
            fill = resolveBackground(field);
        }
        return fill;
    }

    /**
     * Seeks for the approprite background color of the givn result.
     *
     * The search order is as follow:
     * <ol>
     * <li>params background
     * </ol>
     *
     * @param pl the result to find the background for.
     * @return the parent background or null if none could be resolved.
     */
    private Color resolveBackground(JRVisiableResult pl) {
        // Looks at the parent, then at most the grandparent, for a Background color. Paragraph
        // parents (type 262178) pass the search up to their own parent. A section, table row or
        // body whose BackgroundType is non-zero ends the search with null.
        Color bg = null;
        if (pl.getParent() != null) {
            Containable parent = pl.getParent();
            if (parent instanceof DSContainer) {
                DSContainer pc = (DSContainer) parent;
                if (pc.getObjectType() == 262178) {
                    bg = resolveBackground(pc);
                } else {
                    if ((pc instanceof DSSection) ||
                            (pc instanceof DSTableRow) ||
                            (pc instanceof DSBody)) {
                        // A non-zero BackgroundType stops the search: no solid fill is taken from
                        // this container or above it.
                        if (CCUtil.getIntPropertyByName(pc, "BackgroundType") != 0) {
                            return bg;
                        }
                    }
                    bg = getColorProperty(pc, "Background");
                    if ((bg == null) && (pc.getParent() != null)) {
                        Containable ppc = pc.getParent();
                        if (ppc instanceof DSContainer) {
                            if ((ppc instanceof DSSection) ||
                                    (ppc instanceof DSTableRow) ||
                                    (ppc instanceof DSBody)) {
                                if (CCUtil.getIntPropertyByName((JRObjectResult) ppc, "BackgroundType") != 0) {
                                    return bg;
                                }
                            }
                            bg = getColorProperty((JRObjectResult) ppc, "Background");
                        }
                    }
                }
            }
        }
        return bg;
    }

    /**
     * Maps a java.sql.Types code to an HSSF cell type: BIT is boolean, the numeric SQL types are
     * numeric, and everything else is string.
     */
    private int cellTypeOf(int sqlType) {
        int code = HSSFCell.CELL_TYPE_STRING;
        switch (sqlType) {
            case Types.BIT:
                code = HSSFCell.CELL_TYPE_BOOLEAN;
                break;
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                code = HSSFCell.CELL_TYPE_NUMERIC;
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * Gives an object's y relative to its parent origin. Page children and tables use their own y.
     * An object with start y 0 subtracts the parent start: y 120 with parentYPos 100 gives 20. A
     * section that starts mid-record is measured from its sub-report's start; every other case
     * gives 0.
     */
    private int getY(JRVisiableResult vr, int parentYPos) {
        if (vr.getParent() instanceof DSPage) {
            return vr.getY();
        }
        if (vr instanceof DSTable) {
            return vr.getY();
        }
        if (vr.getStartYPos() == 0) {
            return vr.getY() - parentYPos;
        } else if (vr instanceof DSSection) {
            // Only sections under a type-45 sub-report, or an embedded type-33 one, get a non-zero
            // offset, clamped at 0.
            int y = 0;
            if (vr.getStartYPos() != 0) {
                if (vr instanceof DSSection) {
                    JRObjectResult pSubRpt = (JRObjectResult) ((DSSection) vr).getParent();
                    if ((pSubRpt.getObjectType() == 45)
                            || ((pSubRpt.getObjectType() == 33) &&
                            CCUtil.getBooleanPropertyByName(pSubRpt, "Embedded"))) {
                        y = Math.max(0, ((DSSection) vr).getY() -
                                ((DSSubReport) pSubRpt).getStartYPos());
                    }
                }
                y = y > 0 ? y : 0;
            }
            return y;
        }
        return 0;
    }

    /**
     * Source of the row keys that group blocks by their y and height; only getRowKey reads it.
     */
    private PDTable rowTable = new PDTable(256);

    /**
     * Sorts the page's row keys by y then height and merges overlapping keys into rows. Each block
     * goes into its row, and rows are written after rowOffset on the current sheet, opening a new
     * sheet when needed. Along the way it widens the estimated column widths.
     */
    private void writeBlockRows() {
        int num = blockGroups.size();
        if (num == 0) {
            return;
        }
        TxtBlock[] blas = new TxtBlock[num];
        int index = 0;
        int count = 0;
        for (Enumeration e = blockGroups.elements(); e.hasMoreElements();) {
            TxtBlock block = (TxtBlock) e.nextElement();
            int i;
            for (i = 0; i < index; i++) {
                if ((block.y < blas[i].y)
                        || ((block.y == blas[i].y)
                        && block.height < blas[i].height)) {
                    break;
                }
            }
            System.arraycopy(blas, i, blas, i + 1, index - i);
            blas[i] = block;
            index++;
        }
        // Example: keys (y0,h20), (y5,h10), (y30,h20). The boundary starts at 0+10=10. (5,10) is
        // below 10, so it joins row 0 and the boundary becomes 5+5=10. (30,20) opens row 1 with
        // boundary 40. That gives count 1 and two rows.
        int boundary = blas[0].y + blas[0].height/2;
        int dim = blas[0].height;

        blockGroups.put(getRowKey(blas[0]), new Integer(count));
        for (int i = 0; i < index; i++) {
            if (blas[i].y < boundary) {
                blockGroups.put(getRowKey(blas[i]), new Integer(count));
                if (blas[i].height < dim) {
                    boundary = blas[i].y + blas[i].height/2;
                    dim = blas[i].height;
                }
            } else {
                blockGroups.put(getRowKey(blas[i]), new Integer(++count));
                boundary = blas[i].y + blas[i].height/2;
                dim = blas[i].height;
            }
        }

        // One vector per merged row; count is the last row index, so there are count+1 rows.
        List rows = new ArrayList();
        for (int i = 0; i <= count; i++) {
            rows.add(new Vector());
        }
        int bitSize = blocks.size();
        TxtBlock block = null;
        for (int i = 0; i < bitSize; i++) {
            block = (TxtBlock) blocks.get(i);
            ((Vector) rows.get(((Integer) blockGroups.get(getRowKey(block)))
                    .intValue())).add(block);
        }
        // Clearing lets the next page reuse the map for its own first-block entries.
        blockGroups.clear();

        int rowSize = rows.size();
        // The first write, or the first write after another communicator wrote rows, opens a
        // sheet. Otherwise a page that would reach rowsPerSheet saves the current widths and moves
        // to a new sheet. The page itself is never split.
        if(sheetWrap == null || sheetHasRows){
            newSheet();
        }else if (rowOffset + rowSize + 1 >= rowsPerSheet) {
            applyColumnWidths();
            newSheet();
        }
        for (int i = 0; i < rowSize; i++) {
            Vector row = (Vector)rows.get(i);
            if (row.isEmpty()){
                // 行稀疏时不为空行新建 row 对象，以节省内存
                continue;
            }
            int rowIdx = i + rowOffset;
            // BIFF8 addresses rows 0 through 0xFFFF; past that an error is logged and the rest of
            // the page is dropped.
            if(rowIdx > 0xFFFF) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2402207);
                }
                break;
            }
            // Rows left empty by grouping are skipped above, so only rows with cells are created.
            HSSFRow newRow = sheetWrap.getRow(i + rowOffset);
            for (int j = 0; j < row.size(); j++) {
                 TxtBlock tb = (TxtBlock) row.get(j);
                 // Finds the block's sheet column through its collected span. Columns past 0xFF,
                 // the last BIFF8 column, are logged and skipped.
                 short columnIdx = ((Short)columnIndex.get(columnTable.getPD(tb.x, tb.width))).shortValue();
                 if(columnIdx > 0xFF ) {
                     if (JRLog.isError(2)) {
                         JRLog.error(2, 2402208, new Object[]{new Integer(rowIdx), new Integer(columnIdx), tb.text});
                     }
                     continue;
                 }
                 HSSFCell cell = newRow.createCell(columnIdx);
                 setCellText(cell, tb);
                 // set the style;
                 cell.setCellStyle(tb.sty);
                // track the widest cell of the column;
                int minVerticalUnit = 0;
                // The width estimate starts from the text length, or, with line breaks, from the
                // longest run of characters ending at a break.
                if (tb.text.indexOf("\n") == -1) {

                    minVerticalUnit = tb.text.length();
                } else {
                    String addStr = tb.text;
                    int temp = 0;
                    int start = 0;
                    while((temp = addStr.indexOf("\n",start)) != -1) {
                        if (temp - start > minVerticalUnit) {
                            minVerticalUnit = temp - start;
                        }
                        start = temp + 1;
                    }
                }
                // Very short texts count as 4 characters, so narrow cells still get a usable
                // width.
                if (minVerticalUnit <= 3)
                minVerticalUnit = 4;
                // Example: 5 characters at font size 10 give 5*10*1.38*21 = 1449, capped at
                // Short.MAX_VALUE. A 200-pixel block gives 200/1.62 = 123, so 123 is offered as
                // this column's width.
                int cheight = (int) (minVerticalUnit * tb.fontsize * 1.38 * 21);

                if (cheight > Short.MAX_VALUE) {
                    cheight = Short.MAX_VALUE;
                }

                short vHeight = (short)cheight;
                int cellWidth = (int) (tb.width / 1.62);

                if (cellWidth > Short.MAX_VALUE) {
                    cellWidth = Short.MAX_VALUE;
                }
                short vWidth = (short) cellWidth;

                // The text-based estimate never exceeds the scaled block width, and a column keeps
                // the largest value offered to it.
                vHeight = vHeight > vWidth ? vWidth : vHeight;
                if (vHeight > columnWidths[columnIdx]) {
                    columnWidths[columnIdx] = vHeight;
                }
            }
        }
        // Later pages of the same sheet continue below the rows written here.
        rowOffset += rowSize;
        blocks.removeAllElements();
    }

    /**
     * Creates a sheet with the next numbered name and points the single sheet wrapper at it. It
     * also restarts row counting and column widths for that sheet.
     */
    private void newSheet() {
        HSSFSheet sheet = workbook.createSheet(getCurrentSheetName());
        if(sheetWrap == null) {
            sheetWrap = new Biff8SheetWrap(sheet);
        }else {
            sheetWrap.setCurrentSheet(sheet);
        }
        resetColumnWidths();
        rowOffset = 0;
        sheetHasRows = false;
    }

    /**
     * Rows written so far to the current sheet; the next page starts at this index.
     */
    private int rowOffset = 0;
    /**
     * One width per merged column for the current sheet; -1 marks a column with no estimate yet.
     */
    private short[] columnWidths;

    /**
     * Skipped when no column spans were collected, since the array is then never built.
     */
    private void applyColumnWidths() {
        if (columnWidths != null) {
            sheetWrap.setColumnWidth(columnWidths);
        }
    }

    private void resetColumnWidths() {
        for (int i = 0; i < columnWidths.length; i++) {
            columnWidths[i] = -1;
        }
    }

    /**
     * One cell-to-be: its absolute pixel box, its text, its resolved HSSF style and its font size
     * in points, which is used for width estimates.
     */
    class TxtBlock {
        int x, y, width, height;
        String text;

        short fontsize;

        HSSFCellStyle sty;

        public TxtBlock(int x, int y, int width, int height, String text,
                        HSSFCellStyle sty, short fontsize) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.text = text;
            this.sty = sty;
            this.fontsize = fontsize;
        }
    }

    private void setCellText(HSSFCell cell, TxtBlock txt) {
        setCellContent(cell, txt);
    }

    /**
     * Text is capped at 32767 characters, the most an Excel cell holds, and is always stored as a
     * string cell.
     */
    private void setCellContent(HSSFCell cell, TxtBlock txt) {
        String text = txt.text;
        if (text.length() > 32767) {
            text = text.substring(0, 32767);
        }
        cell.setCellValue(text);
        cell.setCellType(HSSFCell.CELL_TYPE_STRING);

    }

    /**
     * Palette index of a color in the workbook, whose palette was filled by registerColor during
     * the collecting pass.
     */
    private short colorIndexOf(Color col) {
        return workbook.getColorIndex(col);
    }

    /**
     * With wrapAll the caller's own flag decides; otherwise wrapFixed applies to everything.
     */
    private boolean wrapFor(boolean val) {
        return wrapAll ? val : wrapFixed;
    }

    /**
     * Follows a chain of reference objects (type 8192) until it reaches a non-reference result.
     */
    private JRObjectResult resolveReference(JRObjectResult ref){
        while (ref.getObjectType() == 8192) {
            ref = ((DSReference) ref).getRefData();
        }
        return ref;
    }

    private List asObjectList(List childs) {
        return childs;
    }

    /**
     * Row grouping key derived from a block's y and height.
     */
    private Object getRowKey(TxtBlock block) {
        return rowTable.getPD(block.y, block.height);
    }

    /**
     * Reads a color through CCUtil, whereas getColorValue below casts the raw property object
     * directly.
     */
    private Color getColorProperty(JRObjectResult poi, String propName) {
        return CCUtil.getColorPropertyByName(poi, propName);
    }

    private Color getColorValue(JRObjectResult poi, String propName) {
        return (Color) poi.getPropertyByName(propName).getObject();
    }

    private boolean getBooleanValue(JRObjectResult poi, String attName) {
        return CCUtil.getBooleanPropertyByName(poi, attName);
    }

    /**
     * Unboxes the raw property object, so the property must exist and hold a non-null Boolean.
     */
    private boolean getBooleanProperty(JRObjectResult poi, String name) {
        return (Boolean) poi.getPropertyByName(name).getObject();
    }

    private int getIntProperty(JRObjectResult poi, String attName) {
        return CCUtil.getIntPropertyByName(poi, attName);
    }

    /**
     * Accepts any Number property and truncates it to int.
     */
    private int getNumberProperty(JRObjectResult poi, String attName) {
        return ((Number)poi.getPropertyByName(attName).getObject()).intValue();
    }

    private String getStringProperty(JRObjectResult poi, String attName) {
        return CCUtil.getStringPropertyByName(poi, attName);
    }

    /**
     * Returns null for a missing value; otherwise the value with surrounding whitespace removed.
     */
    private String getTrimmedProperty(JRObjectResult poi, String attName) {
        String value = (String)poi.getPropertyByName(attName).getObject();
        return value == null ? null : value.trim();
    }

    /**
     * Workbook wrapper that owns the color palette, font and style pools and the sheets; created
     * in publish and written out at its end.
     */
    private Biff8WorkBookWrap workbook;

    /**
     * Single wrapper reused across sheets; newSheet retargets it instead of replacing it.
     */
    private Biff8SheetWrap sheetWrap;

    /**
     * Set between communicators when the current sheet already has rows, so the next write opens a
     * fresh sheet.
     */
    private boolean sheetHasRows = false;
}
