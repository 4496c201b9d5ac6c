/*
 * Writes report pages as delimited text lines (CSV or plain text), to a file, a single-entry zip,
 * or a caller's stream. If the first communicator's header reports predefined columns, the work
 * goes to SimpleSDFText; otherwise this instance does the layout. For each communicator it walks
 * every page twice. The first pass only records the x position and width of each text item in
 * pointDimensions, and assignColumns turns those into shared column numbers. The second pass
 * groups positioned text blocks into rows by y in pageData, and buildLine writes one line per row.
 * offsetStack carries the accumulated container offsets while nested results are visited.
 */
package jet.export.text;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Offset;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.ExpException;
import jet.export.excel.tool.PD;
import jet.export.excel.tool.PDTable;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.TableCellWrap;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;

public class SDFText extends SDFTextBase {

    /**
     * Maps each PD recorded in the first pass to its zero-based column number; filled by
     * assignColumns and read by buildLine.
     */
    private Hashtable columnIndex;
    /**
     * Stack of cumulative Offsets for the containers being visited; each export method that pushes
     * an Offset pops it again before returning.
     */
    private Stack offsetStack;
    /**
     * Rows of the page being written: each element is a Vector of TxtBlocks, and the first block's
     * y is the row's key. Rows are kept in ascending y order.
     */
    protected Vector pageData;
    /**
     * Object whose publish and free calls do the export: either this instance or a SimpleSDFText.
     */
    private SDFTextBase delegate;
    /**
     * Chooses between a plain .txt/.csv file and a .zip holding one such entry in getOutputStream.
     */
    private boolean singleFile = true;
    /**
     * Path actually opened by getOutputStream, with any extension it added; exportToFile reports
     * and returns this path.
     */
    private String outputPath;

    /**
     * The delimiter is set before the delegate is chosen, so it is applied to this instance in
     * both branches.
     */
    public SDFText(Communicator[] commus, TextParameter p) {
        if ( p.isUseDelimiter()) {
            setDelimiter(p.getDelimiter());
        }
        // Only the first communicator's first header is checked to choose the layout strategy for
        // all communicators.
        if ( commus[ 0].getHeaderInfo( 0).isPreDefinedCol()) {
            delegate = new SimpleSDFText(commus, p);
        } else {
            JRLog.trace(4, "Exporting to CSV......");
            _commuList = commus;
            getParameters(p);
            delegate = this;
        }
    }

    /**
     * Builds the output path and opens it. Example: with isCSV, "report" becomes "report.csv" in
     * single-file mode; in zip mode it becomes "report.zip" with one entry named "report.csv".
     */
    private OutputStream getOutputStream(String p_csvName) throws ExpException{
        OutputStream out = null;
        // An existing .txt or .csv suffix is kept as it is, even if it does not match isCSV.
        if (singleFile) {
           if (p_csvName.endsWith(".txt") || p_csvName.endsWith(".csv")) {
                outputPath = p_csvName;
           } else {
               if (isCSV) {
                   outputPath = p_csvName + ".csv";
               } else {
                   outputPath = p_csvName + ".txt";
               }
           }
        } else {
            // The zip entry name is derived from this path below, so the ".zip" suffix must be
            // present here.
            outputPath = p_csvName.endsWith(".zip") ? p_csvName : p_csvName + ".zip";
        }
        try {
            out = new FileOutputStream(outputPath);
        } catch (FileNotFoundException ex) {
            treatIOException(ex, outputPath, true);
        }

        // In zip mode the caller writes into the open entry of the returned ZipOutputStream, and
        // closing it finishes the archive.
        if (singleFile) {
            return out;

        } else {
            // Strips the last ".zip" to name the inner entry, then adds .csv or .txt if neither
            // suffix is there.
            String innerPath = outputPath.substring(0, outputPath.lastIndexOf(".zip"));
            if ( ! (innerPath.endsWith(".txt") || innerPath.endsWith(".csv"))) {
                if (isCSV) {
                    innerPath += ".csv";
                } else {
                    innerPath += ".txt";
                }
            }

            ZipOutputStream zipOut = new ZipOutputStream(out);
            ZipEntry ze = new ZipEntry(innerPath);
            try {
                zipOut.putNextEntry(ze);
            } catch (IOException ex) {
                treatIOException(ex, outputPath, true);
            }
            return zipOut;
        }

    }


    /**
     * Returns a one-element list holding outputPath, which can differ from p_csvName because an
     * extension may have been appended.
     */
    @Override
    public List exportToFile(String p_csvName) throws ExpException, JRStopEngineException {
        // The disk store is told about the requested name before writing, and about the real
        // output file after it is closed.
        checkFilePathExist(p_csvName);
        try {
            exportAuxInfo.getDiskStore().createFile(p_csvName);
        } catch (OutOfSpaceException ex) {
            throw new ExpException(ex);
        }
        catch (IOException ex) {
            throw new ExpException(ex);
        }

        OutputStream out = getOutputStream(p_csvName);
        try {
            exportToStream(out);
        } finally {
            try {
                out.close();
            } catch (IOException ex) {
                treatIOException(ex, outputPath, true);
            }
        }

        // Runs after close, so the disk store sees the file's final contents.
        try {
            exportAuxInfo.getDiskStore().fileUpdated(new File(outputPath));
        } catch (OutOfSpaceException ex1) {
            throw new ExpException(ex1);
        }
        catch (IOException ex1) {
            throw new ExpException(ex1);
        }

        ArrayList al = new ArrayList(1);
        al.add(outputPath);
        return al;
    }


    /**
     * Export stays in the delegate, which gets the auxiliary info first because its publish uses
     * it.
     */
    @Override
    public void exportToStream(OutputStream out) throws ExpException,
            JRStopEngineException {
        checkOutputStream(out);
        // The caller's stream is wrapped but not closed here, so the flush after publish is what
        // pushes buffered bytes out.
        BufferedOutputStream bufferedOut = new BufferedOutputStream(out);
        try {
            delegate.setAuxiliaryInfo(exportAuxInfo);
            delegate.publish(bufferedOut);
            delegate.free();
            bufferedOut.flush();
        } catch (IOException ex) {
            treatIOException(ex, null, false);
        } catch (OutOfSpaceException ex) {
            throw new ExpException(ex);
        } finally {
            // The cache created in publish is dropped whether or not the export succeeded.
            if (cache != null) {
                cache.clear();
                cache = null;
            }
        }
    }

    /**
     * Milliseconds spent fetching pages from the enumerations; subtracted from the elapsed time
     * logged in publish.
     */
    private long adjustMillis = 0L;

    /**
     * A fresh CSVCache is built for each publish; field values and container checks during
     * traversal read from it.
     */
    @Override
    protected void publish(BufferedOutputStream bufOut) throws IOException, JRStopEngineException, ExpException, OutOfSpaceException {
        cache = new CSVCache(exportAuxInfo, hasHeadFoot, false);
        long bt = System.currentTimeMillis();
        boolean trace = JRLog.isTrace(4);

        if (trace) {
            JRLog.indent("Export to sdf text");
            JRLog.trace(4, 4402101, new Timestamp(bt));
        }

        // The base publish runs before any communicator is exported.
        super.publish(bufOut);

        for (int i = 0; i < _commuList.length; ++i) {
            Communicator commu = _commuList[i];

            // A null slot in the communicator list is logged and skipped, and the remaining
            // communicators are still exported.
            if (commu == null) {
                logCommunicatorNullInfo(i);
                continue;
            }
            exportCommunicator(commu);
        }
        if (trace) {
            long et = System.currentTimeMillis();
            JRLog.trace(4, 4402102, new Timestamp(et));
            JRLog.trace(4, 4402103, Long.valueOf(et - bt - adjustMillis));
            JRLog.trace(4, "Export getData times(" + dataMillis + ")");
            JRLog.trace(4, "Get render and to String times(" + renderMillis + ")");
            JRLog.deIndent("Export to sdf text");
        }
        if (JRLog.isAd()) {
            JRLog.print("Successed produce the sdf text");
        }
    }

    /**
     * Pages numbered below debugContinueV are skipped, and each pass stops after page number
     * debugBreakV; with the defaults every page is processed.
     */
    protected int debugBreakV = Integer.MAX_VALUE;
    protected int debugContinueV = -1;
    /**
     * Resets all per-communicator layout state, so columns are computed independently for each
     * communicator.
     */
    private void exportCommunicator(Communicator commu) throws JRStopEngineException, ExpException {
        pageData = new Vector();
        offsetStack = new Stack();
        columnIndex = new Hashtable();
        pointDimensions = new PDTable( 256);

        _commu = commu;
        waitCommunicator();

        // First pass collects the column positions, second pass writes the lines.
        CommEnumeration pageEnum = new CommEnumeration(commu);
        int pageNum = 0;
        while (pageEnum.hasMoreElements()) {
            // Checked once per page so a stop request ends the export between pages.
            ExportUtil.checkStop(commu);
            ++pageNum;
            if (pageNum < debugContinueV) {
                pageEnum.nextElement();
                continue;
            }
            long bt = System.currentTimeMillis();
            DSPage page = (DSPage) pageEnum.nextElement();
            long et = System.currentTimeMillis();
            adjustMillis += (et - bt);

            // With true, the export methods here only add x and width pairs to pointDimensions; no
            // rows are built in this pass.
            writePage(page, true);

            if (pageNum == debugBreakV) {
                break;
            }
        }

        // Columns must be known for every page before any line is built, which is why the pages
        // are enumerated a second time.
        int columns = assignColumns();


        CommEnumeration pageEnum1 = new CommEnumeration(commu);
        pageNum = 0;

        while (pageEnum1.hasMoreElements()) {
            ExportUtil.checkStop(commu);
            ++pageNum;
            if (pageNum < debugContinueV) {
                pageEnum1.nextElement();
                continue;
            }
            long bt = System.currentTimeMillis();
            DSPage page = (DSPage) pageEnum1.nextElement();
            long et = System.currentTimeMillis();
            adjustMillis += (et - bt);

            writePage(page, false);
            // Rows collected for this page are turned into text at once and pageData is emptied,
            // so only one page's rows are held at a time.
            String result = buildLine(columns);
            textwriter.print(result);

            pageData.removeAllElements();
            if (pageNum == debugBreakV) {
                break;
            }
        }
        textwriter.flush();
    }

    /**
     * Bodies and sections are laid out as ordinary containers.
     */
    @Override
    protected void writeBody(DSBody body, int shift, boolean isAdjustToHeightZero) {
        exportContainer(body, shift, isAdjustToHeightZero);
    }

    @Override
    protected void writeSection(DSSection sec, int shift, boolean isAdjustToHeightZero) {
        exportContainer(sec, shift, isAdjustToHeightZero);
    }

    /**
     * Children get the container's start y position as their shift, and the container's own
     * position is added to the offset stack for them.
     */
    private void exportContainer(DSContainer con, int shift, boolean isAdjustToHeightZero) {
        int fitsize = con.getStartYPos();
        List children = zOrder(con.getChildren());
        int sizeOfChildren = children.size();

        // The first Offset on the stack is absolute; each later one is built from the current top,
        // so nested items get the sum of their ancestors' positions.
        offsetStack.push(offsetStack.isEmpty() ? new Offset(con.getX(), getY(con, shift)) : new Offset((Offset)offsetStack.peek(), con.getX(), getY(con, shift)));
        // Children are visited from the last element of the zOrder list to the first.
        for (int i = sizeOfChildren; --i >= 0;) {
            JRObjectResult tmpObj = (JRObjectResult) children.get(i);
            exportResult(getFactOject(tmpObj), fitsize, isAdjustToHeightZero);
        }
        offsetStack.pop();
    }

    private long renderMillis = 0L;

    /**
     * Adds one text field, or a slice of its wrapped lines, to the page rows.
     */
    private void exportField(DSField field, int shift, boolean isAdjustToHeightZero) {

        if (!isTextField(field)) {
            return;
        }
        Offset offset = (Offset)offsetStack.peek();
        int x = field.getX() + offset.dx;
        int width = field.getWidth();

        // In the column pass only the horizontal extent matters, so y, height and text are not
        // looked up.
        if (isAdjustToHeightZero) {
            addElement(x, 0, width, 0, null, isAdjustToHeightZero);
            return;
        }


        String text = cache.getFieldValue(field);
        int y = getY(field, shift) + offset.dy;
        int height = field.getHeight();

        // Each breakinfo entry appears to hold a line's start offset and length in the text; a
        // slice runs from startLine's start to endLine's start plus its length. Example:
        // {{0,5},{5,7},{12,3}} with startLine 1 and endLine 5 clamps endLine to 2 and takes
        // substring(5, 15).
        int[][] breakinfo = field.getLineBreakPos();

        if (breakinfo != null) {
            text = Painter.adjustString(text);
            // For object type 257 a start line outside the break table drops the field, and a
            // negative end line keeps the whole adjusted text.
            if (field.getObjectType() == 257) {
                int startLine = field.getStartLine();
                if (startLine < 0 || startLine >= breakinfo.length) {
                    return;
                }
                int endLine = field.getEndLine();
                if (endLine >= 0) {
                    endLine = Math.min(breakinfo.length - 1, endLine);
                    if (endLine < 0) endLine = 0;
                    text = text.substring(breakinfo[startLine][0],breakinfo[endLine][0] +breakinfo[endLine][1]);
                }
            } else if (text.length() > 50) {
                int startLine = field.getStartLine();
                int endLine = field.getEndLine();
                if (endLine < 0) {
                    JRLog.error(2, 2405109, new Object[]{Integer.valueOf(text.length()), Integer.valueOf(endLine)});
                    return;
                } else {
                    endLine = Math.min(breakinfo.length - 1, endLine);
                    if (endLine < 0) endLine = 0;
                    text = text.substring(breakinfo[startLine][0],breakinfo[endLine][0] +breakinfo[endLine][1]);
                }
            } else if (field.getStartLine() > 0) {
                return;
            }

        }
        addElement(x, y, width, height, text, isAdjustToHeightZero);

    }

    /**
     * Returns null when no text can be taken. The RenderText and RenderBarCode branches need a
     * DSField in p_fact, so they give null when exportMultiValue passes null.
     */
    private String getRenderText(Render p_render, Object p_fact) {
        String renderText = null;
        if (p_render instanceof RenderText) {
            if (p_fact != null && p_fact instanceof DSField) {
                DSField field = (DSField) p_fact;
                renderText = field.toString();
            }
        } else if (p_render instanceof RenderList) {

            // For a list, only selected entries that also appear in the full list are kept. If
            // none match, or nothing is selected, the full list is used. Example: selected [B, X]
            // in [A, B, C] gives "B".
            RenderList list = (RenderList) p_render;
            List selects = list.getSelectedText();
            List all = list.getTexts();
            List selected = null;
            if (selects != null && selects.size() != 0) {

                boolean hasContain = false;
                ArrayList tmp = new ArrayList(selects.size());

                for (int j = 0; j < selects.size(); ++j) {
                    if (all.contains(selects.get(j))) {
                        hasContain = true;
                        tmp.add(selects.get(j));
                    }
                }
                selected = hasContain ? tmp : all;

            } else {
                selected = all;
            }


            // Entries are joined with newlines, so a multi-value list becomes one text block.
            if (selected != null && selected.size() != 0) {

                StringBuffer textBuf = new StringBuffer();
                textBuf.append((String) selected.get(0));
                for (int i = 1; i < selected.size(); ++i) {
                    textBuf.append("\n").append((String) selected.get(i));
                }
                renderText = textBuf.toString();
            } else {
                renderText = null;
            }
        } else if (p_render instanceof RenderDropDownList) {

            // A drop-down selection that is not among its entries falls back to the first entry;
            // with no entries, or no selection, the result stays null.
            RenderDropDownList list = (RenderDropDownList) p_render;
            String select = list.getSelectedTexts();
            List all = list.getTexts();
            if (select != null && all != null && all.size() != 0) {
                if (all.contains(select)) {
                    renderText = select;
                } else {
                    renderText = (String) all.get(0);
                }
            }

        } else if (p_render instanceof RenderBarCode) {
            if (p_fact instanceof DSField) {
                DSField field = (DSField) p_fact;
                renderText = field.toString();
            }
        }
        return renderText;
    }

    /**
     * Only TextGeneratable results and hyperlink results carry text here; any other visible result
     * adds nothing.
     */
    private void exportVisible(JRVisiableResult visible, int shift, boolean isAdjustToHeightZero) {
        boolean isStr = visible instanceof TextGeneratable;
        String text = null;
        if (isStr) {
            text = ((TextGeneratable) visible).toText();
        } else if (visible instanceof JHyperLinkRslt) {
            text = ((JHyperLinkRslt) visible).getDisplayValue();
        }
        if (text != null) {
            Offset offset = (Offset)offsetStack.peek();
            addElement(visible.getX() + offset.dx, getY(visible, shift) + offset.dy, visible.getWidth(), visible.getHeight(), text, isAdjustToHeightZero);
        }
    }

    /**
     * Computes the y used before the offset stack is added: direct page children and tables keep
     * their own y; a zero start position subtracts shift; other cases give 0 unless the section
     * rule below applies.
     */
    private int getY(JRVisiableResult visible, int shift) {
        int returnY = 0;

        if (visible.getParent() instanceof DSPage) {
            returnY = visible.getY();
        } else if (visible instanceof DSTable) {
            returnY = visible.getY();
        } else if (visible.getStartYPos() == 0) {
            returnY = visible.getY() - shift;
        } else if (visible instanceof DSSection) {
            int returnY1 = 0;
            if (visible.getStartYPos() != 0) {
                int returnY2 = 0;
                if (visible instanceof DSSection) {
                    JRObjectResult parent = (JRObjectResult) ((DSSection) visible).getParent();
                    if (parent.getObjectType() == 45
                            || ((parent.getObjectType() == 33)
                            && CCUtil.getBooleanPropertyByName(parent, "Embedded"))) {
                        returnY2 = Math.max(0, ((DSSection) visible).getY() - ((DSSubReport) parent).getStartYPos());
                    }
                }
                if (returnY2 > 0) {
                    returnY1 = returnY2;
                } else {
                    returnY1 = 0;
                }
            }
            returnY = returnY1;
        }
        return returnY;
    }

    /**
     * In the column pass records x and width only. Otherwise places a block into an existing row
     * or a new row so that rows stay in ascending y order, scanning from the bottom row upward.
     */
    private void addElement(int x, int y, int width, int height, String str, boolean isAdjustToHeightZero) {
        if (isAdjustToHeightZero) {
            pointDimensions.put(x, width);
            return;
        }
        // The block joins a row when its y equals the row's first y, or lies within half its own
        // height of that y while still above the row's bottom edge.
        if ( !pageData.isEmpty()) {
            boolean sortFlag = true;
            for ( int i = pageData.size() - 1; i >= 0; --i)
            {
                Vector rows = (Vector)pageData.elementAt( i);
                TxtBlock tb = (TxtBlock) rows.elementAt(0);
                if(y == tb.y){
                    rows.addElement(new TxtBlock(x, y, width, height, str));
                    sortFlag = false;
                    break;
                }else if (  y >= tb.y - height / 2
                    && y < tb.y + height / 2 && tb.y + tb.height > y)
                {
                    boolean overlaystering = true;
                    // A block just above a row can fit the previous row better. Example: previous
                    // row y=0 h=20, this row y=18 h=20, block y=12 h=20: the overlap with the
                    // previous row is 20-12=8 and with this row 32-18=14, so the block stays in
                    // this row.
                    if ( y < tb.y && i >= 1)
                    {
                        Vector veriRows = (Vector)pageData.elementAt( i - 1);
                        TxtBlock veritb = (TxtBlock) veriRows.elementAt( 0);

                        // Overlap of [y, y + height) with the previous row and with this row;
                        // the block joins the previous row if that overlap is larger.
                        int a1 = veritb.y < y ? y : veritb.y;
                        int a2 = veritb.y + veritb.height > y + height ? y + height : veritb.y + veritb.height;
                        int inverseOverlay_1 = a2 - a1;
                        a1 = tb.y < y ? y : tb.y;
                        a2 = tb.y + tb.height > y + height ? y + height : tb.y + tb.height;
                        if (inverseOverlay_1 > a2 - a1)
                        {
                            veriRows.addElement(new TxtBlock(x, y, width, height, str));
                            overlaystering = false;
                        }
                    }
                    if (overlaystering)
                    {
                        rows.addElement(new TxtBlock(x, y, width, height, str));
                    }
                    sortFlag = false;
                    break;
                }else{

                    // A new one-block row is inserted before the first row, after the last row, or
                    // between row i-1 and row i when the block clears both by half its height.
                    Vector rs = new Vector();
                    rs.addElement(new TxtBlock(x, y, width, height, str));
                    if ( i == 0 && y <= tb.y - height / 2)
                    {
                        pageData.insertElementAt( rs, 0);
                        sortFlag = false;
                        break;
                    }
                    else if ( i == pageData.size() - 1
                        && (y > tb.y + height / 2
                                || y >= tb.y + tb.height))
                    {

                        pageData.addElement( rs);
                        sortFlag = false;
                        break;
                    }
                    else if ( i > 0 && y > ((TxtBlock)((Vector)pageData.elementAt( i - 1)).elementAt( 0)).y + height / 2
                            && y <= tb.y - height / 2)
                    {

                        pageData.insertElementAt( rs, i);
                        sortFlag = false;
                        break;
                    }
                }
            }
            // If no position matched during the scan, the block gets its own row before the first
            // row with a larger y, or at the end.
            if(sortFlag){
                for( int i = 0; i < pageData.size(); ++i){
                    TxtBlock tb = (TxtBlock) ((Vector)pageData.elementAt( i)).elementAt( 0);
                    if( tb.y > y){
                        Vector rs = new Vector();
                        rs.addElement(new TxtBlock(x, y, width, height, str));
                        pageData.insertElementAt(rs, i);
                        sortFlag = false;
                        break;
                    }
                }
                if( sortFlag){
                    Vector rs = new Vector();
                    rs.add(new TxtBlock(x, y, width, height, str));
                    pageData.addElement(rs);
                }
            }
        } else {
            Vector rs = new Vector();
            rs.addElement(new TxtBlock(x, y, width, height, str));
            pageData.addElement(rs);
        }

    }

    /**
     * Pairs of x position and width collected in the first pass; replaced with a new table for
     * each communicator.
     */
    private PDTable pointDimensions = new PDTable( 256);
    /**
     * Returns the highest column index, not the count, so buildLine sizes its arrays columns + 1.
     * Example: (0,100),(10,40),(60,50),(120,30) gives columns 0,0,1,2 and returns 2.
     */
    private int assignColumns() {
        int columnCount = 0;
        int processedEntry = 0;
        int needProcessSize = pointDimensions.size();
        // With nothing recorded there are no columns to number, and the code after this needs at
        // least one element.
        if (needProcessSize == 0) return 0;
        PD[] psArr = new PD[needProcessSize];
        for (int i = 0; i < needProcessSize; ++i) {
            PD ps = pointDimensions.get( i);

            // Insertion sort by point, then by dimension.
            int j = 0;
            for (; j < processedEntry; ++j) {
                if (ps.getPoint() < psArr[j].getPoint()) {
                    break;
                } else if (ps.getPoint() == psArr[j].getPoint()) {
                    if (ps.getDimension() < psArr[j].getDimension()) {
                        break;
                    }
                }
            }

            // Shifts the sorted tail right by one to open slot j for the new entry.
            System.arraycopy(psArr, j, psArr, j + 1, processedEntry - j);
            psArr[j] = ps;
            ++processedEntry;
        }

        int dimension = 0;
        // The column boundary is the midpoint of the first item in the current column; entries
        // starting before it share the column.
        int point = psArr[0].getPoint() + (psArr[0].getDimension() / 2);
        dimension = psArr[0].getDimension();
        columnIndex.put(psArr[0], Integer.valueOf(columnCount));

        // A narrower entry in the same column moves the boundary to its own midpoint, so a narrow
        // item can start a new column sooner.
        for (int i = 0; i < processedEntry; ++i) {
            if (psArr[i].getPoint() < point) {
                columnIndex.put(psArr[i], columnCount);
                if (psArr[i].getDimension() < dimension) {
                    point = psArr[i].getPoint() + psArr[i].getDimension() / 2;
                    dimension = psArr[i].getDimension();
                }
            } else {
                // An entry at or past the boundary opens the next column and sets a new boundary
                // from its own midpoint.
                columnIndex.put(psArr[i], ++columnCount);
                point = psArr[i].getPoint() + psArr[i].getDimension() / 2;
                dimension = psArr[i].getDimension();
            }
        }
        return columnCount;
    }

    private long dataMillis = 0L;
    /**
     * Turns pageData into text lines, one per non-skipped row, placing each block's text in the
     * column its x and width were assigned.
     */
    private String buildLine(int columns) {
        long bt = System.currentTimeMillis();
        StringBuffer lineBuf = new StringBuffer();
        boolean isAllContainsNull = true;
        // items holds the current row's cells; lasts holds the most recent non-empty value per
        // column for repeat mode.
        String[] items = new String[columns + 1];
        String[] lasts = new String[columns + 1];

        if( !pageData.isEmpty()) {
            for (int j = 0; j < pageData.size(); ++j) {
                Vector vRow = (Vector) pageData.elementAt(j);
                if(vRow.isEmpty()) continue;

                for (int i = 0; i < vRow.size(); i++) {

                    TxtBlock eb = (TxtBlock) vRow.elementAt(i);
                    int xpos = eb.x;
                    // The lookup relies on pointDimensions giving back, for this x and width, the
                    // PD key that columnIndex was filled with during the first pass.
                    Integer colIndex1 = (Integer) columnIndex.get(pointDimensions.getPD(xpos, eb.width));
                    String text1 = eb.text;
                    if (isAllContainsNull && text1.length() != 0) isAllContainsNull = false;
                    int colIndex = colIndex1.intValue();
                    // When two blocks fall in one column, the array grows by one with the new text
                    // right after that column. Example: [a, B, c] with "B2" at column 1 becomes
                    // [a, B, B2, c]. The wider array is kept for the following rows of this page.
                    if (items[colIndex] != null) {
                        // Column already taken: insert an extra column after it.
                        int len = items.length;
                        String[] tmp = new String[len + 1];
                        int k = -1;
                        for (int t = 0; t < len; ++t) {
                            ++k;
                            tmp[k] = items[t];
                            if (t == colIndex) {
                                tmp[++k] = text1;
                            }
                        }
                        items = tmp;
                        lasts = new String[items.length + 1];
                    } else
                        items[colIndex] = text1;
                }
                // With compression on, a row whose texts are all empty is dropped and its cells
                // are cleared for the next row.
                if( isCompress && isAllContainsNull){
                    isAllContainsNull = true;
                    Arrays.fill(items, null);
                    continue;
                }

                // Every cell is written, empty ones included, so columns stay aligned; the
                // delimiter goes before every cell but the first.
                int ms = 0;
                for (int i = 0; i < items.length; i++) {
                    if (ms != 0 && useDelimiter) {
                        lineBuf.append(delimiter);
                    }
                    if (useQuoteMark)
                        lineBuf.append(quoteMark);

                    String text1 = items[i];
                    if (text1 != null && text1.length() != 0) {
                        // prepareText is applied only when quoting or in CSV mode; otherwise the
                        // raw text is written.
                        if ((useQuoteMark) || isCSV) {
                            text1 = prepareText(text1);
                        }

                        lineBuf.append(text1);
                        lasts[i] = items[i];
                    } else {
                        // In repeat mode an empty cell is filled with the last non-empty value
                        // seen in that column.
                        String last = lasts[i];
                        if (isRepeat && last != null && last.length() != 0) {
                            if ((useQuoteMark) || isCSV) {
                                last = prepareText(last);
                            }
                            lineBuf.append(last);
                        }
                    }

                    if (useQuoteMark)
                        lineBuf.append(quoteMark);
                    ++ms;
                    items[i] = null;
                }
                // Reset so the next row's emptiness test starts from true.
                isAllContainsNull = true;
                addLineSeparator(lineBuf);
            }
        }

        long et = System.currentTimeMillis();
        dataMillis += (et - bt);
        return lineBuf.toString();
    }

    /**
     * A paragraph text item becomes one block at its own bounds; null text adds nothing.
     */
    private void exportParagraphText(DSParagraphText p, int shift, boolean isAdjustToHeightZero) {
        String text = p.getText();
        if (text != null) {
            Offset offset = (Offset)offsetStack.peek();
            addElement(p.getX() + offset.dx, getY(p, shift) + offset.dy, p.getWidth(), p.getHeight(), text, isAdjustToHeightZero);
        }
    }

    /**
     * Paragraphs the cache holds as containers are laid out child by child; otherwise the texts of
     * their children are joined into one block at the paragraph's bounds.
     */
    private void exportParagraph(DSParagraph p, int shift, boolean isAdjustToHeightZero) {

        if (cache.hasContainer(p)) {
            exportContainer(p, shift, isAdjustToHeightZero);
        } else {
            List children = p.getChildren();
            int size = children.size();
            if (size > 0) {
                JRObjectResult factObj = null;
                int type;
                StringBuffer paraStrBuf = new StringBuffer();
                boolean isDynField;
                List tmp = new ArrayList();
                DSTemplatible temp;
                for (int j = 0; j < size; ++j) {
                    factObj = (JRObjectResult) children.get(j);
                    factObj = getFactOject(factObj);
                    type = factObj.getObjectType();
                    if ( !canExportToCSV(factObj)) {
                        continue;
                    }
                    // Type 524291 children add their text as is; children with the 0x100 type bit
                    // are text fields.
                    if (type == 524291) {
                        String text = ((DSParagraphText)factObj).getText();
                        if(text!=null)
                            paraStrBuf.append(text);
                    } else {
                        // Fields sharing one template are emitted only for the first occurrence in
                        // this paragraph.
                        if ((type & 0x100) == 256) {
                            DSField field = (DSField) factObj;
                            temp = field.getTemplate();
                            // Each field template is written only once.
                            isDynField = tmp.contains(temp);
                            if (!isDynField) {
                                if (isTextField(field)) {
                                    String s = field.toString();
                                    if(s!=null)
                                        paraStrBuf.append(s);
                                }
                                tmp.add(temp);
                            }
                        }
                    }
                }
                tmp.clear();
                String paraStr = paraStrBuf.toString();
                // An empty joined string adds no block, so the paragraph leaves nothing in the
                // rows.
                if(paraStr.length() != 0){
                    Offset offset = (Offset)offsetStack.peek();
                    addElement(p.getX() + offset.dx, getY(p, shift) + offset.dy, p.getWidth(), p.getHeight(), paraStr, isAdjustToHeightZero);
                }
            }
        }
    }

    /**
     * Walks the table's visible rows and cells, pushing table, row and cell offsets so that cell
     * contents get the sum of all three positions.
     */
    private void exportTable(DSTableObject table, int shift, boolean isAdjustToHeightZero) {
        offsetStack.push(offsetStack.isEmpty() ? new Offset(table.getX(), getY(table, shift)) : new Offset((Offset)offsetStack.peek(), table.getX(), getY(table, shift)));
        // Built with mode value 3 and the shared cache; row and cell positions come from this
        // view.
        VisibleRowTable vrTable = VisibleRowTable.getInstance(table, cache, (byte) 3);
        while (vrTable.hasMoreChild()) {
            LogicObj row = vrTable.nextChild();
            // Logic objects of type 1 are skipped; every other one is treated as a LogicRow.
            if (row.getType() == 1) {
                continue;
            }
            LogicRow lrow = (LogicRow) row;
            int offsetx_row = lrow.getX();
            int offsety_row = lrow.getY();
            offsetStack.push(new Offset((Offset)offsetStack.peek(), offsetx_row, offsety_row));
            while (lrow.hasMoreChild()) {
                TableCellWrap cell = lrow.nextChild();
                List cellChildren = cell.getChildren();
                if (cellChildren.size() > 0) {
                    int offsetx_cell = cell.getX();
                    int offsety_cell = cell.getY();
                    offsetStack.push(new Offset((Offset)offsetStack.peek(), offsetx_cell, offsety_cell));

                    for (int j = 0; j < cellChildren.size(); ++j) {
                        // Cell contents get a shift of 0, since their position comes from the
                        // offsets already on the stack.
                        exportResult((JRObjectResult) cellChildren.get(j), 0, isAdjustToHeightZero);
                    }
                    offsetStack.pop();
                }
            }
            offsetStack.pop();
        }

        offsetStack.pop();
    }

    /**
     * Dispatches one result by its type bits and class. Types with bit 0x20 go through the switch,
     * and unlisted ones there are exported as plain containers.
     */
    private void exportResult(JRObjectResult w, int shift, boolean isAdjustToHeightZero) {

        int type = w.getObjectType();

        // Results that canExportToCSV rejects add nothing in either pass.
        if (canExportToCSV(w)) {
            if ((type & 0x20) == 32) {
                switch (type) {
                    case 262178:
                        exportParagraph((DSParagraph) w, shift, isAdjustToHeightZero);
                        break;
                    case 262183:
                        exportMultiValue((DSMultiValueContainer) w, shift, isAdjustToHeightZero);
                        break;
                    case 34:
                        exportCrossTab((DSCrossTab) w, shift, isAdjustToHeightZero);
                        break;
                    case 262179:
                        exportTable((DSTableObject) w, shift, isAdjustToHeightZero);
                        break;
                    case 45:
                        exportChildren((DSContainer) w, shift, isAdjustToHeightZero);
                        break;
                    default:
                        exportContainer((DSContainer) w, shift, isAdjustToHeightZero);

                }
            } else if ((type & 0x100) == 256 && ((DSField) w).getStartLine() != -1) {
                // A field whose start line is -1 is not sent here and falls through to the
                // instance checks below.
                exportField((DSField) w, shift, isAdjustToHeightZero);
            } else {
                if (type == 4096) {
                    exportVisible((JRVisiableResult) w, shift, isAdjustToHeightZero);
                } else if (w instanceof DSSection) {
                    writeSection((DSSection) w, shift, isAdjustToHeightZero);
                } else if (w instanceof DSParagraphText) {
                    exportParagraphText((DSParagraphText) w, shift, isAdjustToHeightZero);
                } else if (w instanceof DSContainer) {
                    exportContainer((DSContainer) w, shift, isAdjustToHeightZero);
                } else if (JRLog.isAd()) {
                    JRLog.print("Now, when export to text(CSV) can not treat this object : " + w + " type is : " + w.getObjectType());
                }
            }
        }

    }

    /**
     * Uses only the render's text, placed at the container's own bounds; its children are not
     * visited.
     */
    private void exportMultiValue(DSMultiValueContainer multiValue, int shift, boolean isAdjustToHeightZero) {
        String text = getRenderText(multiValue.getRender(), null);
        if (text != null) {
            Offset offset = (Offset)offsetStack.peek();
            addElement(multiValue.getX() + offset.dx, getY(multiValue, shift) + offset.dy, multiValue.getWidth(), multiValue.getHeight(), text, isAdjustToHeightZero);
        }
    }

    /**
     * Used for type 45 results; unlike exportContainer it visits the zOrder list from first to
     * last.
     */
    private void exportChildren(DSContainer subReport, int shift,boolean isAdjustToHeightZero) {

        int fitsize = subReport.getStartYPos();
        List children = zOrder(subReport.getChildren());
        int sizeOfChildren = children.size();

        offsetStack.push(offsetStack.isEmpty() ? new Offset(subReport.getX(), getY(subReport, shift)) : new Offset((Offset)offsetStack.peek(), subReport.getX(), getY(subReport, shift)));
        for (int i = 0; i < sizeOfChildren; ++i) {
            JRObjectResult tmpObj = (JRObjectResult) children.get(i);
            exportResult(getFactOject(tmpObj), fitsize, isAdjustToHeightZero);
        }
        offsetStack.pop();
    }

    /**
     * Walks the crosstab's children from first to last, with the crosstab's start y position as
     * their shift.
     */
    private void exportCrossTab(DSCrossTab crosstab, int shift, boolean isAdjustToHeightZero) {

        int fitsize = crosstab.getStartYPos();
        List children = zOrder(crosstab.getChildren());
        int sizeOfChildren = children.size();

        offsetStack.push(offsetStack.isEmpty() ? new Offset(crosstab.getX(), getY(crosstab, shift)) : new Offset((Offset)offsetStack.peek(), crosstab.getX(), getY(crosstab, shift)));
        for (int i = 0; i < sizeOfChildren; i++) {
            JRObjectResult tmpObj = (JRObjectResult) children.get(i);
            exportResult(getFactOject(tmpObj), fitsize, isAdjustToHeightZero);
        }
        offsetStack.pop();
    }

    /**
     * Reads a named integer property through CCUtil.
     */
    private int getIntProperty(JRObjectResult result, String name) {

        return CCUtil.getIntPropertyByName(result, name);
    }

    /**
     * One positioned piece of text; buildLine reads x and width to find its column, and addElement
     * uses y and height to choose its row.
     */
    private class TxtBlock{
        int x;
        int y;
        int width;
        int height;

        String text;

        TxtBlock(int x, int y, int width, int height, String text) {
            this.x = x; this.y = y; this.width = width; this.height = height; this.text = text;
        }

        @Override
        public String toString(){
            return text+", y="+y+",heigth="+height;
        }
    }

    /**
     * Releases the column map and page rows after the base cleanup; a later exportCommunicator
     * builds them again.
     */
    @Override
    protected void free() {
        super.free();
        if (columnIndex != null) {
            columnIndex.clear();
            columnIndex = null;
        }
        if (pageData != null) {
            pageData.clear();
            pageData = null;
        }
    }

}
