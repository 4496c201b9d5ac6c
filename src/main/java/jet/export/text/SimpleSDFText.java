/*
 * Writes report pages as delimited text by laying each body and section out as a grid of result
 * objects and printing one line per grid row. Children are placed at their 1-based RowIndex and
 * ColumnIndex. Children sharing a cell, and nested containers such as subreports, crosstabs,
 * tabulars, paragraphs and table objects, are expanded into sub-grids and spliced in, which shifts
 * later cells right and down. writeGrid turns the cells into strings and writeRows joins them
 * using the delimiter, quote, repeat and compress options. publish creates the shared CSVCache
 * first, then exports either directly or, for fast-pass communicators, on a thread it joins.
 */
package jet.export.text;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import guitools.Painter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTabular;
import jet.datastream.DSTabularCell;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExpException;
import jet.export.ExportAuxInfo;
import jet.export.excel.ExportColumnedTool;
import jet.export.relayout.table.exp.CsvTable;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.export.util.ExportUtil;
import jet.log.JRLoggingUtil;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.util.Propertiable;

/**
 * Holds the state that every grid builder shares: the row and column index caches, the cell
 * buffers used by containerGrid, the lazily created table layout and columned tool, and timing
 * counters that only feed trace output.
 */
class SimpleSDFText extends SDFTextBase implements Runnable {

    private boolean appendPending = true; // the columned tool is loaded at most once
    /**
     * Set by publish just before the fast-pass thread starts; run wraps it in a PrintWriter on
     * that thread.
     */
    private BufferedOutputStream outStream; // used in multithread
                                            // output
    /**************************************************************************************/
    /* following variants are for using in building grid */
    private Map rowIdxCache, colIdxCache;
    /**
     * Replaced with a fresh buffer of capacity 1024 on every containerGrid call; takeRow removes
     * cells from it as rows are formed.
     */
    private CellRow rowBuffer;
    /**
     * Replaced on every containerGrid call like rowBuffer; takeCol removes cells from it as
     * columns are formed.
     */
    private CellCol colBuffer;
    /**
     * Sentinel that containerGrid compares by identity to tell whether a row cell was matched to a
     * column; it never holds an object.
     */
    private Cell emptyCell;

    /**
     * Only stores the communicators and reads the text options through getParameters. The CSVCache
     * is not created until publish runs, so no grid can be built before then.
     */
    SimpleSDFText(Communicator[] commuList, TextParameter textPara) {
        rowIdxCache = new HashMap();
        colIdxCache = new HashMap();
        emptyCell = new Cell();
        columnedTool = null;
        JRLog.trace(4, "Exporting to Columned CSV......");
        this._commuList = commuList;
        getParameters(textPara);
    }

    /**
     * Set AuxiliaryInfo
     */
    @Override
    public void setAuxiliaryInfo(ExportAuxInfo expAuxInfo) {
        // The auxiliary info is handed to the CSVCache that publish creates, so it has to be set
        // before publish is called.
        this.exportAuxInfo = expAuxInfo;
    }

    // used in multithread environment
    @Override
    public void run() {
        String nameContext = JRLoggingUtil.getNDC();
        if (nameContext != null && !nameContext.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(nameContext);
        }
        // The encoding for the whole output comes from the first communicator only, even when
        // several communicators are written into the same stream.
        _commu = _commuList[0];
        String encoding = _commu.getEncoding();
        // A missing encoding falls back to UTF-8; the trace call only records that fallback.
        if (encoding == null) {
            encoding = "UTF-8";
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 5402006);
            }
        }

        try {
            textwriter = new PrintWriter(new OutputStreamWriter(outStream,
                    encoding));
        }

        catch (UnsupportedEncodingException u) {
            // If the JVM rejects the communicator's encoding name, the writer is rebuilt with
            // UTF-8, which every Java platform is required to support.
            encoding = "UTF-8";

            try {
                textwriter = new PrintWriter(new OutputStreamWriter(outStream,
                        encoding));
            }

            catch (UnsupportedEncodingException uee) {
            }
        }

        // Communicators are written in array order into the one writer, so their pages follow each
        // other in the output.
        for (int i = 0; i < _commuList.length; i++) {
            exportCommunicator(_commuList[i]);
        }

    }

    /**
     * Fetches fast-pass pages numbered from 1 upward until the communicator returns null, and
     * writes each one through writePage. Any exception ends the export of this communicator. It is
     * logged and passed to every listener but not rethrown, so run moves on to the next
     * communicator and the join in publish returns normally.
     */
    private void exportCommunicator(Communicator commu) {
        try {
            int pageNo = 1;
            DSPage dsPage = null;

            while ((dsPage = commu.getFastPassPage(pageNo++)) != null) {

                // The stop flag is checked before each page is written. Pending output is flushed
                // first, so the pages already written reach the stream.
                if (commu.isBeStopping()) {
                    textwriter.flush();
                    onStop();
                    return;
                }
                writePage(dsPage, false);
            }
            textwriter.flush();
        }

        catch (Exception e) {

            if (textwriter != null) {
                // checkError flushes the writer and records whether it has failed; its result is
                // not used here.
                textwriter.checkError();
            }

            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }

            if (listeners != null) {
                for (int i = 0; i < listeners.length; i++) {
                    listeners[i].noteError(Thread.currentThread(), e,
                            1, "");
                }
            }
        }
    }

    private void onStop() {
    }

    /**
     * @param stream
     *            the output stream
     */
    @Override
    protected void publish(BufferedOutputStream stream)
            throws IOException, JRStopEngineException, ExpException,
            OutOfSpaceException {
        // The cache has to exist before any page is written, because buildGrid, writeGrid and
        // tableObjectGrid all read it.
        cache = new CSVCache(exportAuxInfo, hasHeadFoot, true);

        // The first communicator decides the mode for all of them.
        if (_commuList[0].isFastPass()) {
            // outStream has to be assigned before start, because run reads it on the new thread.
            outStream = stream;
            Thread thread = new Thread(this);
            thread.start();

            try {
                // join keeps publish blocking until every communicator has been written, so
                // callers see the same synchronous behaviour in both modes.
                thread.join();
            }

            catch (InterruptedException e) {

                if (JRLog.isError(2)) {
                    JRLog.error(2, e);
                }

                if (listeners != null) {
                    for (int i = 0; i < listeners.length; i++) {
                        listeners[i].noteError(Thread.currentThread(), e,
                                1, "");
                    }
                }
            }
        }
        else {
            long start = System.currentTimeMillis();
            // d records once whether level-4 tracing is on; the start time and the counters are
            // only reported when it is.
            boolean d = JRLog.isTrace(4);

            if (d) {
                JRLog.indent("Export to Columned sdf text");
                JRLog.trace(4, 4402101, new Timestamp(start));
            }

            super.publish(stream);
            // A null entry in the communicator list is logged and skipped, and the export
            // continues with the next entry.
            for (int i = 0; i < _commuList.length; i++) {
                Communicator communicator = _commuList[i];

                if (communicator == null) {
                    logCommunicatorNullInfo(i);

                }
                else {
                    exportPages(communicator);
                }
            }

            if (d) {
                long end = System.currentTimeMillis();
                JRLog.trace(4, 4402102, new Timestamp(end));
                // The reported time leaves out pageFetchTime, the total time spent waiting for
                // pages in exportPages.
                JRLog.trace(4, 4402103, Long.valueOf(end - start - pageFetchTime));
                JRLog.trace(4, "Relayout times(" + relayoutTime + ")isTable(" + tableSeen + ")");
                JRLog.trace(4, "To String times(" + toStringTime + ")");
                JRLog.trace(4, "Get layout result times(" + layoutTime
                                + ")copy time(" + copyTime + ")");
                JRLog.trace(4, "Write objects times(" + writeTime + ")");
                JRLog.deIndent("Export to Columned sdf text");
            }

            if (JRLog.isAd()) {
                JRLog.print("Successed produce the Columned sdf text");
            }
        }
    }

    /**
     * Summed in exportPages across all communicators and read only by the trace in publish.
     */
    private long pageFetchTime = 0;

    /**
     * Sets _commu so that the base class methods work on the current communicator, waits for it,
     * then writes every page the CommEnumeration yields. checkStop runs before each page is
     * fetched.
     */
    private void exportPages(Communicator commu)
            throws JRStopEngineException, ExpException {

        this._commu = commu;
        waitCommunicator();
        CommEnumeration pageEnum = new CommEnumeration(commu);
        while (pageEnum.hasMoreElements()) {
            ExportUtil.checkStop(commu);
            long begin = System.currentTimeMillis();
            DSPage newPage = (DSPage) pageEnum.nextElement();
            long end = System.currentTimeMillis();
            pageFetchTime += end - begin;
            writePage(newPage, false);
        }
        // Flushing after each communicator pushes its text to the stream before the next
        // communicator starts.
        textwriter.flush();
    }

    /**
     * Accumulated milliseconds spent building and writing body grids; used only in the trace.
     */
    private long layoutTime = 0, writeTime = 0;

    @Override
    protected void writeBody(DSBody body, int pageNo, boolean needPageText) {
        // Builds the body's grid and writes it at once. A body with no placeable children yields
        // null, which writeGrid ignores.
        long start = System.currentTimeMillis();
        Object[][] bodyObject = buildGrid(body);
        long end = System.currentTimeMillis();
        layoutTime += end - start;
        writeGrid(bodyObject);
        long e = System.currentTimeMillis();
        writeTime += e - end; 
    }

    /**
     * Set once a table object has been relaid out; it is only reported in the trace.
     */
    private boolean tableSeen = false;

    // Build grid for the container
    private Object[][] buildGrid(DSContainer container) {

        // The first pass classifies every exportable child by its type bits. Plain objects and
        // nested containers both get a cell at their zero-based row and column, and maxRow and
        // maxCol set the grid size. Nested containers are also queued in tabularObjs, sorted by
        // row then column, with their cell stored in position, so the last pass can replace each
        // one with its own grid.
        int maxRow = -1, maxCol = -1, x = 0, y = 0;
        Vector vecObj = container.getChildren();
        Vector exportables = new Vector();
        // nested objects whose own grids are merged in afterwards
        Vector tabularObjs = new Vector(5);
        // position maps each queued container to its current {row, column}. The arrays are changed
        // in place whenever cells are shifted, so later expansions read the shifted coordinates.
        Hashtable position = new Hashtable(5);
        for (int i = 0; i < vecObj.size(); i++) {

            // getFactOject may return a different object than the child, and the returned object's
            // type decides the branch.
            JRObjectResult result = getFactOject((JRObjectResult) vecObj
                    .elementAt(i));
            int type = result.getObjectType();

            // fieldBlank stays 1 when the child is to be placed in the grid; 0 leaves it out.
            int fieldBlank = 1;
            if (canExportToCSV(result) == false) {
                continue;
            }

            // These type codes are the ones the second switch below turns into sub-grids. Placing
            // them here as well reserves the cell each one will be expanded into.
            if ((type & 0x20) == 0x20) {
                switch (type) {
                case 33:
                case 34:
                case 37:
                case 45:
                case 46:
                case 262179:
                case 262181:
                case 262184:
                case 262185:
                    x = rowIndexOf(result);
                    y = colIndexOf(result);
                    // insertSorted returns true only for a negative row or column. In that case
                    // the object is logged and left out of the grid entirely.
                    if (insertSorted(tabularObjs, x, y, type, result))
                        fieldBlank = 0;
                    else
                        position.put(result, new int[] { x, y });
                    break;
                // This code gets a cell but is not queued for a sub-grid, so it is written as an
                // ordinary object.
                case 36:
                    x = rowIndexOf(result);
                    y = colIndexOf(result);
                    break;
                case 262178:
                    x = rowIndexOf(result);
                    y = colIndexOf(result);
                    // A paragraph is queued for expansion only when the cache reports that it
                    // holds a container. Otherwise it still takes its cell, and writeGrid prints
                    // it through getParagraphValue.
                    if (cache.hasContainer((DSParagraph) result)) {
                        if (insertSorted(tabularObjs, x, y, type, result))
                            fieldBlank = 0;
                        else
                            position.put(result, new int[] { x, y });
                    }
                    break;
                // Any other container code is skipped with a diagnostic; it is neither placed nor
                // expanded.
                default:
                    if (JRLog.isAd()) {
                        JRLog.print("Now, can not treat the object: "
                                + result);
                    }
                    continue;
                }
            }
            else if ((type & 0x100) == 0x100) {

                // A field with start line -1 is left out. Any other field is placed, and writeGrid
                // later trims its text to its own lines.
                if (((DSField) result).getStartLine() != -1) {
                    x = rowIndexOf(result);
                    y = colIndexOf(result);
                }
                else {
                    fieldBlank = 0;
                }
            }

            else if (type == 4096) {
                x = rowIndexOf(result);
                y = colIndexOf(result);
            }
            else if (result.getPropertyByName("RowIndex") != null) {
                x = rowIndexOf(result);
                y = colIndexOf(result);
            }
            else {
                fieldBlank = 0;
            }

            if (fieldBlank != 0) {
                if (x > maxRow)
                    maxRow = x;
                if (y > maxCol)
                    maxCol = y;
                exportables.addElement(result);
            }
        }

        // A container that is empty, or whose children were all filtered out, returns null rather
        // than a zero-sized grid.
        if (maxRow < 0 || maxCol < 0) {
            return null;
        }

        // Each dimension is one more than the largest index. For example, children at (0,0) and
        // (2,3) give a 3 by 4 grid, with every other cell null.
        Object[][] grid = new Object[maxRow + 1][maxCol + 1];
        boolean hasMerge = false;
        List merge = null;
        int beginRow = Integer.MAX_VALUE, beginCol = Integer.MAX_VALUE;
        for (int i = 0; i < exportables.size(); i++) {

            JRObjectResult result = (JRObjectResult) exportables.elementAt(i);
            x = rowIndexOf(result);
            y = colIndexOf(result);
            // Indices are read again through the caches; an object with a negative index is logged
            // and left out.
            if (x < 0 || y < 0) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2402107, " "
                            + result.getObjectType());
                    JRLog.error(2, 2402108, (x + 1) + " * "
                            + (y + 1));
                }
                continue;
            }
            // On a collision, the second object in a cell turns that cell into a Vector and the
            // cell is recorded once in merge. Further objects are appended to the Vector without
            // another record.
            if (grid[x][y] == null) {
                grid[x][y] = result;
            }
            else if (grid[x][y] instanceof Vector) {
                Vector cell = (Vector) grid[x][y];
                cell.addElement(result);
                grid[x][y] = cell;
            }
            else {
                hasMerge = true;
                if (beginRow > x)
                    beginRow = x;
                if (beginCol > y)
                    beginCol = y;
                if (merge == null)
                    merge = new ArrayList(2);

                merge.add(new int[] { x, y });
                Vector extend = new Vector();
                extend.addElement(grid[x][y]);
                extend.addElement(result);
                grid[x][y] = extend;
            }
        }

        // Each collided cell is replaced by the buildCellGrid layout of its objects, which
        // arranges them by position bands. The grid grows by the sub-grid's extra rows and
        // columns: cells to the left and above stay put, cells to the right shift right, and rows
        // below shift down. For example, a 3 by 3 grid with a 2 by 2 sub-grid at (1,1) becomes 4
        // by 4. Row 1 then reads old (1,0), sub (0,0), sub (0,1), old (1,2), and old row 2 moves
        // to row 3.
        if (hasMerge) {
            for (int i = 0; i < merge.size(); i++) {
                int[] point = (int[]) merge.get(i); // point[0]-->row, point[1]-->column

                // get the new structure
                Vector expandNest = (Vector) grid[point[0]][point[1]];
                Object[][] newGrid = buildCellGrid(expandNest);
                if (newGrid == null) {
                    continue;
                }
                // The expandRange values are the extra rows and columns; a 1 by 1 sub-grid adds
                // none.
                int expandRange_x = newGrid.length - 1, expandRange_y = newGrid[0].length - 1;
                Object[][] grid1 = new Object[grid.length + expandRange_x][grid[0].length
                        + expandRange_y];
                for (int p = 0; p < point[0]; p++) {

                    System.arraycopy(grid[p], 0, grid1[p], 0, grid[p].length);
                }

                System.arraycopy(grid[point[0]], 0, grid1[point[0]], 0,
                        point[1]);

                // Row 0 of the sub-grid replaces the collided cell. A container cell moved here
                // gets its position entry rewritten so that the last pass finds it.
                for (int p = 0; p < newGrid[0].length; p++) {
                    grid1[point[0]][point[1] + p] = newGrid[0][p];
                    if (isContainerType(newGrid[0][p]))
                        position.put(newGrid[0][p], new int[] { point[0],
                                        point[1] + p });
                }

                // Pending merge points after this one move by the same shift. Later cells in the
                // same row move right by expandRange_y, and cells in lower rows move down by
                // expandRange_x.
                for (int p = i + 1; p < merge.size(); p++) {
                    int[] a_point = (int[]) merge.get(p);
                    if (a_point[0] == point[0]) {
                        if (a_point[1] > point[1])
                            merge.set(p, new int[] { a_point[0],
                                    a_point[1] + expandRange_y });
                    }
                    else if (a_point[0] > point[0]) {
                        merge.set(p, new int[] { a_point[0] + expandRange_x,
                                a_point[1] });
                    }

                }

                // Cells to the right of the point keep their order and shift by expandRange_y;
                // container cells among them also have their position rewritten.
                for (int p = point[1] + 1; p < grid[point[0]].length; p++) {

                    grid1[point[0]][p + expandRange_y] = grid[point[0]][p];
                    if (isContainerType(grid[point[0]][p]))
                        position.put(grid[point[0]][p], new int[] { point[0],
                                        p + expandRange_y });
                }

                // The remaining sub-grid rows go into the newly inserted rows, starting at the
                // point's column, and the cells to their left stay empty.
                for (int p = 1; p < newGrid.length; p++) {
                    for (int q = 0; q < newGrid[p].length; q++) {
                        grid1[point[0] + p][point[1] + q] = newGrid[p][q];
                        if (isContainerType(newGrid[p][q]))
                            position.put(newGrid[p][q], new int[] {
                                            point[0] + p, point[1] + q });
                    }
                }

                // Rows below the point move down by expandRange_x and keep their width.
                for (int p = point[0] + 1; p < grid.length; p++) {
                    for (int q = 0; q < grid[p].length; q++) {
                        grid1[p + expandRange_x][q] = grid[p][q];
                        if (isContainerType(grid[p][q]))
                            position.put(grid[p][q], new int[] {
                                            p + expandRange_x, q });
                    }
                }
                grid = grid1;
            }
        }

        // lenCol holds the current number of grid rows. tempX and length remember the last
        // expanded grid row and how many rows have already been inserted beneath it.
        int size = tabularObjs.size();
        int lenCol = grid.length;
        int tempX = -1;
        int length = 0;
        // With no queued containers, the grid is already final.
        if (size == 0) {
            return grid;
        }
        Object[][] structure = null;
        for (int i = 0; i < size; i++) {

            // Queued containers are visited in row-then-column order, each at the coordinates that
            // position currently holds for it.
            JRObjectResult cell = (JRObjectResult) tabularObjs.elementAt(i);
            x = ((int[]) position.get(cell))[0];
            y = ((int[]) position.get(cell))[1];
            JRObjectResult result = getFactOject(cell);
            int type = result.getObjectType();
            structure = null;

            if ((type & 0x20) == 0x20) {
                switch (type) {
                case 33:
                    // The columned tool is loaded on the first object of this code and is handed
                    // each such object before its grid is built. If loading failed, the tool stays
                    // null and the call is skipped.
                    ensureTool();

                    if (columnedTool != null) {
                        columnedTool.setSubCor((DSSubReport) result);
                    }

                    structure = subReportGrid((DSSubReport) result, x, y);
                    break;
                case 34:
                    structure = crossTabGrid((DSCrossTab) result);
                    break;
                case 37:
                case 45:
                    // Without a Horizontal property, or when it is false, the children are stacked
                    // vertically by subReportGrid; when it is true they are placed side by side by
                    // horizontalGrid.
                    boolean isHorizontal = false;
                    Propertiable layout = result
                            .getPropertyByName("Horizontal");
                    if (layout != null) {
                        isHorizontal = ((Boolean) layout.getObject())
                                .booleanValue();
                    }
                    if (isHorizontal) {
                        structure = horizontalGrid((DSSubReport) result, x, y);
                    }
                    else {
                        structure = subReportGrid((DSSubReport) result, x, y);
                    }
                    break;
                case 46:
                    structure = tabularGrid((DSTabular) result);
                    break;
                case 262178:
                    structure = paragraphGrid((DSParagraph) result);
                    break;
                case 262179:
                    // Time spent relaying out table objects is kept separately for the trace.
                    long startTime = System.currentTimeMillis();
                    structure = tableObjectGrid((DSTableObject) result, x, y);
                    long endTime = System.currentTimeMillis();
                    relayoutTime += (endTime - startTime);
                    tableSeen = true;
                    break;
                case 262181:
                    // The remaining container codes are laid out recursively by buildGrid.
                    structure = buildGrid((DSContainer) result);
                    break;
                default:
                    structure = buildGrid((DSContainer) result);
                }
            }

            // A null structure leaves the placeholder object in its cell, where it is written as
            // an ordinary value.
            if (structure != null) {
                long copyStart = System.currentTimeMillis();
                // A 1 by 1 structure simply replaces the cell, with no shifting.
                if (structure.length == 1 && structure[0].length == 1) {
                    grid[x][y] = structure[0][0];
                }
                else {
                    // Several containers on the same grid row share the rows inserted below it, so
                    // only rows beyond those already inserted are added. For example, a 3-row
                    // structure at row 2 inserts 2 rows. A following 2-row structure on row 2
                    // inserts none and fills the existing rows, and a 4-row one would then insert
                    // 1 more.
                    int expand_x = structure.length - 1;
                    int inc_expand_x = 0;
                    if (tempX == x) {
                        if (length < expand_x)
                            inc_expand_x = expand_x - length;
                    }
                    else {
                        // A new grid row starts with no inserted rows, so all of the structure's
                        // extra rows are added.
                        length = 0;
                        inc_expand_x = expand_x;
                    }
                    tempX = x;

                    lenCol += inc_expand_x;
                    // This local array, also named cache, becomes the new grid and hides the
                    // CSVCache field inside this block.
                    Object[][] cache = new Object[lenCol][];
                    // When rows are inserted, the rows below the previously inserted ones move
                    // down by inc_expand_x. Any queued container among them has its row in
                    // position advanced, so it is later expanded at its new place.
                    if (inc_expand_x > 0) {
                        for (int q = x + 1 + length; q < grid.length; q++) {
                            cache[q + inc_expand_x] = new Object[grid[q].length];
                            System.arraycopy(grid[q], 0, cache[q + inc_expand_x],
                                    0, grid[q].length);

                            for (int k = 0; k < grid[q].length; k++) {
                                if ((grid[q][k] != null)
                                        && (position
                                                .containsKey(grid[q][k])))
                                {
                                    int[] pos = (int[]) position
                                            .get(grid[q][k]);
                                    pos[0] += inc_expand_x;
                                    position.put(grid[q][k], pos);
                                }
                            }
                        }
                    }
                    else {
                        // With no new rows, the rows below are copied in place, and the ones the
                        // structure overlaps are rebuilt by the loop further down.
                        for (int q = x + 1; q < grid.length; q++) {
                            cache[q + inc_expand_x] = new Object[grid[q].length];
                            System.arraycopy(grid[q], 0, cache[q + inc_expand_x],
                                    0, grid[q].length);
                        }

                    }
                    // Rows above the expanded row are copied unchanged.
                    for (int q = 0; q < x; q++) {
                        cache[q] = new Object[grid[q].length];
                        System.arraycopy(grid[q], 0, cache[q], 0, grid[q].length);
                    }

                    // Structure row 0 replaces the placeholder in row x, widening that row by the
                    // structure's width minus one and moving the cells to its right. Rows already
                    // inserted for this grid row are widened and receive the structure at column
                    // y. Rows beyond them are new and hold only the structure, padded with nulls
                    // up to column y.
                    for (int q = 0; q < structure.length; q++) {
                        if (q == 0) {
                            cache[q + x] = new Object[grid[q + x].length
                                    + structure[q].length - 1];
                            if (y != 0)
                                System.arraycopy(grid[x], 0, cache[x], 0, y);
                            int len = grid[q + x].length - y - 1;
                            if (len > 0)
                                System.arraycopy(grid[x], y + 1, cache[x], y
                                        + structure[0].length, len);

                            // Queued containers to the right of the placeholder get their column
                            // in position moved by the same width, which keeps later expansions
                            // aligned.
                            for (int k = y + 1; k < grid[x].length; k++) {
                                if ((grid[x][k] != null)
                                        && position.containsKey(grid[x][k])) {
                                    int[] pos = (int[]) position
                                            .get(grid[x][k]);
                                    pos[1] += structure[0].length - 1;
                                    position.put(grid[x][k], pos);
                                }
                            }
                        }
                        else if (q <= length) {
                            int reallen = grid[q + x].length;
                            if (reallen < (y + 1))
                                reallen = y + 1;
                            cache[q + x] = new Object[reallen
                                    + structure[q].length - 1];
                            if (y != 0)
                                System.arraycopy(grid[q + x], 0, cache[q + x], 0,
                                        grid[q + x].length);
                        }
                        else {
                            cache[q + x] = new Object[structure[q].length + y];
                        }
                        System.arraycopy(structure[q], 0, cache[q + x], y,
                                structure[q].length);
                    }
                    grid = cache;
                    // length now counts every row inserted under grid row x so far.
                    length += inc_expand_x;
                }
                long copyEnd = System.currentTimeMillis();
                copyTime += copyEnd - copyStart;
            }
        }

        return grid;
    }

    // lays out the children of a paragraph side by side, sorted by x
    private Object[][] paragraphGrid(DSParagraph paragraph) {
        // Returns null for a paragraph without children. Children that cannot be exported are
        // skipped, so a paragraph with only such children also yields null.
        List nest = paragraph.getChildren();
        if (nest.size() == 0) {
            return null;
        }
        Vector sorted = new Vector();
        // Insertion sort by x, and for equal x by smaller width first; children with equal x and
        // width keep their input order.
        for (int i = 0; i < nest.size(); i++) {
            JRObjectResult dsobj = (JRObjectResult) nest.get(i);
            if (canExportToCSV(dsobj) == false) {
                continue;
            }
            JRVisiableResult sInfo = (JRVisiableResult) dsobj;
            int pos;
            for (pos = 0; pos < sorted.size(); pos++) {
                JRVisiableResult other = (JRVisiableResult) sorted.get(pos);
                if (sInfo.getX() < other.getX()
                        || sInfo.getX() == other.getX()
                        && sInfo.getWidth() < other.getWidth()) {
                    break;
                }
            }
            sorted.insertElementAt(sInfo, pos);
        }

        Object[][] grid = null;
        for (int i = 0; i < sorted.size(); i++) {
            JRVisiableResult sInfo = (JRVisiableResult) sorted.get(i);
            Object[][] part;
            // A container child becomes a sub-grid through containerGrid; any other child fills a
            // single cell.
            if (sInfo instanceof DSContainer) {
                part = containerGrid((DSContainer) sInfo);
            }
            else {
                part = new Object[1][1];
                part[0][0] = sInfo;
            }
            if (i == 0) {
                grid = part;
            }
            else {
                // Each part is appended on the right. The result is as tall as the taller side,
                // and the new part starts at the previous width. For example, a 2 by 3 grid joined
                // with a 1 by 2 part gives 2 by 5, with the part in row 0, columns 3 and 4.
                int rows = grid.length > part.length ? grid.length
                        : part.length;
                int len = grid[0].length;
                Object[][] ret = new Object[rows][len + part[0].length];
                for (int p = 0; p < grid.length; p++) {
                    for (int q = 0; q < len; q++) {
                        ret[p][q] = grid[p][q];
                    }
                }
                for (int p = 0; p < part.length; p++) {
                    for (int q = 0; q < part[0].length; q++) {
                        ret[p][q + len] = part[p][q];
                    }
                }
                grid = ret;
            }
        }
        return grid;
    }

    /**
     * Inserts obj before the first entry with a greater row, or with the same row and a greater
     * column, so target stays in row-major order and equal positions keep arrival order. Negative
     * indices are logged and reported by returning true, which tells buildGrid to drop the object;
     * false means the object was queued.
     */
    private boolean insertSorted(Vector target, int x, int y, int type,
            JRObjectResult obj) {
        if (x < 0 || y < 0) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2402107, " " + type);
                JRLog.error(2, 2402108, (x + 1) + " * " + (y + 1));
            }
            return true;
        }
        int i = 0;
        while (i < target.size()) {
            JRObjectResult result = (JRObjectResult) target.get(i);
            int row = rowIndexOf(result);
            int col = colIndexOf(result);
            if (x < row) {
                target.insertElementAt(obj, i);
                break;
            }
            else if (row == x && y < col) {
                target.insertElementAt(obj, i);
                break;
            }
            i++;
        }
        if (i == target.size())
            target.addElement(obj);
        return false;
    }

    /**
     * True only for DSContainer instances with the listed type codes. buildGrid uses it to decide
     * which moved cells need their position entries updated.
     */
    private boolean isContainerType(Object obj) {
        if (obj instanceof DSContainer) {
            switch (((JRVisiableResult) obj).getObjectType()) {
            case 33:
            case 34:
            case 37:
            case 45:
            case 46:
            case 262179:
            case 262181:
                return true;
            default:
                return false;
            }
        }
        return false;
    }

    /**
     * Lays out the objects that collided in one cell. Each distinct (y, height) pair and (x,
     * width) pair is recorded, countBands turns them into row and column band numbers, and each
     * object is stored at its pair of bands. When two objects share both bands, the later one ends
     * up in the cell.
     */
    private Object[][] buildCellGrid(Vector nest) {
        Object[][] grid = null;
        if (nest == null)
            return null;

        Hashtable top = new Hashtable(3), bottom = new Hashtable(3);

        for (int i = 0; i < nest.size(); i++) {
            JRVisiableResult sInfo = (JRVisiableResult) nest.get(i);
            int x = sInfo.getX(), y = sInfo.getY(), w = sInfo.getWidth(), h = sInfo
                    .getHeight();
            String ys = y + "*" + h;
            String xs = x + "*" + w;
            if (top.get(ys) == null)
                top.put(ys, new PDI(y, h));
            if (bottom.get(xs) == null)
                bottom.put(xs, new PDI(x, w));
        }

        // countBands replaces each table's PDI values with Integer band numbers under the same
        // "p*d" string keys, and the lookups below depend on that.
        grid = new Object[countBands(top)][countBands(bottom)];
        for (int i = 0; i < nest.size(); i++) {

            JRVisiableResult sInfo = (JRVisiableResult) nest.get(i);
            int x = sInfo.getX(), y = sInfo.getY(), w = sInfo.getWidth(), h = sInfo
                    .getHeight();
            String ys = y + "*" + h;
            String xs = x + "*" + w;
            int proper_x = ((Integer) top.get(ys)).intValue();
            int proper_y = ((Integer) bottom.get(xs)).intValue();
            grid[proper_x][proper_y] = sInfo;
        }

        top.clear();
        top = null;
        bottom.clear();
        bottom = null;

        return grid;
    }

    /**
     * Places the grids of a horizontal subreport's children side by side with mergeGrids.
     * Sections, bodies, nested subreports and other containers each contribute one block, left to
     * right in child order.
     */
    private Object[][] horizontalGrid(DSSubReport container, int x, int y) {

        Object[][] grid = null;
        Vector vecObj = container.getChildren();
        for (int i = 0; i < vecObj.size(); i++) {

            JRObjectResult result = getFactOject((JRObjectResult) vecObj
                    .elementAt(i));
            int objType = result.getObjectType();
            if (canExportToCSV(result) == false) {
                continue;
            }

            if ((objType & 0x200) == 0x200) {
                grid = mergeGrids(grid, buildGrid((DSSection) result));
            }
            else if (objType == 262177) {
                grid = mergeGrids(grid, buildGrid((DSBody) result));
            }
            else if (result instanceof DSSubReport) {
                grid = mergeGrids(grid, subReportGrid(
                        (DSSubReport) result, x, y));
            }
            else if ((objType & 0x20) == 0x20) {
                grid = mergeGrids(grid, buildGrid((DSContainer) result));
            }
        }
        return grid;
    }

    /**
     * Builds a grid of a tabular's cells from their RowIndex and ColumnIndex, then replaces each
     * cell with its own content grid. Rows are inserted and widened much as buildGrid does for
     * nested containers.
     */
    private Object[][] tabularGrid(DSTabular tabular) {
        int rows, cols, currRow, currCol;
        rows = cols = currRow = currCol = 0;
        List nest = tabular.getChildren();
        int total = nest.size();
        DSTabularCell tCell;
        Vector container = new Vector();
        Hashtable position = new Hashtable();

        for (int i = 0; i < total; i++) {
            tCell = (DSTabularCell) nest.get(i);

            if (canExportToCSV(tCell) == false) {
                continue;
            }

            currRow = rowIndexOf(tCell);
            currCol = colIndexOf(tCell);
            // A cell with a negative index is logged and left out.
            if (currRow < 0 || currCol < 0) {
                if (JRLog.isError(2)) {
                    JRLog.error(2, 2402109, currRow + " * "
                            + currCol);
                }
                continue;
            }
            if (currRow > rows)
                rows = currRow;
            if (currCol > cols)
                cols = currCol;

            // container is kept ordered by row only. A cell is inserted before the first one with
            // a greater row, so the cells of one row stay in child order.
            int size = container.size();
            int cursor = 0;
            while (cursor < size) {
                int[] rowCol = (int[]) position.get(container.get(cursor));
                if (currRow < rowCol[0]) {
                    container.add(cursor, tCell);
                    break;
                }
                cursor++;
            }
            if (cursor == size)
                container.add(tCell);
            position.put(tCell, new int[] { currRow, currCol });

        }

        // The grid size comes from the largest indices. rows and cols start at 0, so a tabular
        // with no usable cells still gives a 1 by 1 grid.
        Object[][] grid = new Object[rows + 1][cols + 1];
        int size = container.size();

        nest.clear();

        for (int i = 0; i < size; i++) {

            int[] rowCol = (int[]) position.get((DSTabularCell) container
                    .get(i));
            int x = rowCol[0];
            int y = rowCol[1];

            if (grid[x][y] == null)
                grid[x][y] = container.get(i);
            else if (grid[x][y] instanceof Vector) {
                Vector cell = (Vector) grid[x][y];
                cell.add(container.get(i));
            }
            else {
                Vector cell = new Vector(2);
                cell.add(grid[x][y]);
                cell.add(container.get(i));
            }
        }

        Object[][] structure = null;
        Object[][] trueGrid = null;

        int extensibleLength = -1;
        int tempX = -1;
        // The second pass goes in row order, and each cell's content grid replaces the cell.
        // extensibleLength is the number of extra rows the previous cell of the same grid row
        // needed, or -1 at the start of a new row, so cells sharing a row reuse rows already
        // inserted.
        for (int i = 0; i < size; i++) {

            tCell = (DSTabularCell) container.get(i);
            // Removing the entry means a cell that has already been expanded is no longer shifted
            // by later expansions.
            int[] rowCol = (int[]) position.remove(tCell);
            int x = rowCol[0], y = rowCol[1]; // x is real row , y is real
                                                // column
            if (tempX != x)
                extensibleLength = -1;
            trueGrid = grid;
            structure = cellGrid(tCell);
            if (structure == null || structure.length == 0)
                continue; // no content for this table cell

            tempX = x;
            // nested_x is the number of extra rows this cell needs; for example, a 3-row content
            // grid needs 2.
            int nested_x = structure.length - 1;
            int inc_expand_x = 0;
            if (nested_x > extensibleLength) { // more rows than already expanded

                // Only rows beyond those already inserted are added; when none have been inserted
                // yet, every extra row is added.
                if (extensibleLength > 0) {
                    inc_expand_x = nested_x - extensibleLength;
                }
                else {
                    inc_expand_x = nested_x;
                }
                grid = new Object[trueGrid.length + inc_expand_x][];
                for (int q = 0; q < x; q++) {
                    grid[q] = new Object[trueGrid[q].length];
                    System.arraycopy(trueGrid[q], 0, grid[q], 0, trueGrid[q].length);
                }

                // When no rows have been inserted for this grid row yet, row x is widened and the
                // content's first row replaces the cell. The following content rows get fresh
                // rows, and all old rows below move down with their position entries advanced.
                if (extensibleLength <= 0) {
                    for (int q = 0; q <= inc_expand_x; q++) {
                        int curr_x = x + q;
                        if (q == 0) {
                            grid[curr_x] = new Object[trueGrid[curr_x].length
                                    + structure[q].length - 1];
                            System.arraycopy(trueGrid[curr_x], 0, grid[curr_x],
                                    0, y);
                            System.arraycopy(structure[q], 0, grid[curr_x], y,
                                    structure[q].length);
                            for (int k = y + 1; k < trueGrid[curr_x].length; k++) {
                                Object fixobj = trueGrid[curr_x][k];
                                if (fixobj != null) {
                                    if (position.containsKey(fixobj))
                                        ((int[]) position.get(fixobj))[1] = ((int[]) position
                                                .get(fixobj))[1]
                                                        + structure[0].length - 1;
                                    grid[curr_x][k + structure[q].length - 1] = fixobj;
                                }
                            }
                        }
                        else {
                            grid[x + q] = new Object[y + structure[q].length];
                            System.arraycopy(structure[q], 0, grid[curr_x], y,
                                    structure[q].length);
                        }
                    }

                    for (int q = x + 1; q < trueGrid.length; q++) {
                        int len = trueGrid[q].length;
                        grid[q + inc_expand_x] = new Object[trueGrid[q].length];
                        System.arraycopy(trueGrid[q], 0, grid[q + inc_expand_x],
                                0, trueGrid[q].length);
                        for (int k = 0; k < len; k++) {
                            if ((trueGrid[q][k] != null)
                                    && (position
                                            .containsKey(trueGrid[q][k]))) {
                                int[] xy = (int[]) position
                                        .get(trueGrid[q][k]);
                                xy[0] += inc_expand_x;
                            }
                        }
                    }
                }
                else {
                    // Otherwise the rows already inserted are rebuilt to carry this content while
                    // keeping their first y cells, more rows are appended for the excess, and the
                    // old rows below move down by inc_expand_x.
                    for (int q = 0; q <= extensibleLength; q++) {
                        int curr_x = x + q;
                        if (q == 0) {
                            grid[curr_x] = new Object[trueGrid[curr_x].length
                                    + structure[q].length - 1];
                            System.arraycopy(trueGrid[curr_x], 0, grid[curr_x],
                                    0, y);
                            System.arraycopy(structure[q], 0, grid[curr_x], y,
                                    structure[q].length);
                            for (int k = y + 1; k < trueGrid[curr_x].length; k++) {
                                Object fixobj = trueGrid[curr_x][k];
                                if (fixobj == null)
                                    continue;
                                if (position.containsKey(fixobj)) {
                                    ((int[]) position.get(fixobj))[1] = ((int[]) position
                                            .get(fixobj))[1]
                                                    + structure[0].length - 1;
                                }

                                grid[curr_x][k + structure[q].length - 1] = fixobj;
                            }
                        }
                        else {
                            grid[x + q] = new Object[y + structure[q].length];
                            System.arraycopy(trueGrid[curr_x], 0, grid[curr_x],
                                    0, y);
                            System.arraycopy(structure[q], 0, grid[curr_x], y,
                                    structure[q].length);
                        }
                    }

                    for (int q = extensibleLength + 1; q <= nested_x; q++) {
                        grid[x + q] = new Object[y + structure[q].length];
                        System.arraycopy(structure[q], 0, grid[x + q], y,
                                structure[q].length);
                    }

                    for (int q = x + extensibleLength + 1; q < trueGrid.length; q++) {
                        int len = trueGrid[q].length;
                        int pos = q + inc_expand_x;
                        grid[pos] = new Object[trueGrid[q].length];
                        System.arraycopy(trueGrid[q], 0, grid[pos], 0, trueGrid[q].length);
                        for (int k = 0; k < len; k++) {
                            if ((trueGrid[q][k] != null)
                                    && position.containsKey(trueGrid[q][k])) {
                                int[] xy = (int[]) position
                                        .get(trueGrid[q][k]);
                                xy[0] += inc_expand_x;
                            }
                        }
                    }
                }
            }
            else { // fits into the rows already expanded
                // When the content needs no more rows than already exist, the grid keeps its
                // height. The rows after the content are shared with the previous grid rather than
                // copied.
                grid = new Object[trueGrid.length][];
                for (int q = 0; q < x; q++) {
                    grid[q] = new Object[trueGrid[q].length];
                    System.arraycopy(trueGrid[q], 0, grid[q], 0, trueGrid[q].length);
                }

                for (int q = 0; q <= nested_x; q++) {
                    int curr_x = x + q;
                    if (q == 0) {
                        grid[curr_x] = new Object[trueGrid[x].length
                                + structure[q].length - 1];
                        System.arraycopy(trueGrid[curr_x], 0, grid[curr_x],
                                0, y);
                        System.arraycopy(structure[q], 0, grid[curr_x], y,
                                structure[q].length);
                        for (int k = y + 1; k < trueGrid[curr_x].length; k++) {
                            Object fixobj = trueGrid[curr_x][k];
                            if (fixobj != null) {
                                if (position.containsKey(fixobj))
                                    ((int[]) position.get(fixobj))[1] = ((int[]) position
                                            .get(fixobj))[1]
                                                    + structure[0].length - 1;
                                grid[curr_x][k + structure[q].length - 1] = fixobj;
                            }
                        }
                    }
                    else {
                        grid[x + q] = new Object[y + structure[q].length];
                        System.arraycopy(trueGrid[curr_x], 0, grid[curr_x],
                                0, y);
                        System.arraycopy(structure[q], 0, grid[curr_x], y,
                                structure[q].length);
                    }
                }

                for (int q = x + nested_x + 1; q < trueGrid.length; q++) {
                    grid[q] = trueGrid[q];
                }
            }
            // Recorded so the next cell in this grid row knows how many inserted rows it can
            // reuse.
            extensibleLength = nested_x;
        }

        trueGrid = null;
        structure = null;
        container.clear();
        container = null;
        position = null;

        return grid;
    }

    /**
     * A tabular cell is laid out like any other container.
     */
    private Object[][] cellGrid(DSTabularCell cell) {
        return buildGrid((DSContainer) cell);
    }

    private long relayoutTime = 0;

    private Object[][] tableObjectGrid(DSTableObject tableobj, int x, int y) {
        boolean hasTableoverlap = false;
        hasTableoverlap = tableobj.hasInlinePanel();
        // The table layout object is created once from the current CSVCache and reused for every
        // table object. Each table is registered before its relaid-out grid is fetched.
        if (csvTable == null)
            csvTable = ExportLayoutFactory.getInstance(cache);
        csvTable.register(tableobj);
        return csvTable.getTableObject(tableobj);
    }

    private boolean fillBandInfo(DSTableCell cell, CRInfor bandInfoX,
            CRInfor bandInfoY) {
        List nestTemp = cell.getChildren();
        bandInfoX.resumeBegin();
        bandInfoY.resumeBegin();
        if (nestTemp == null) {
            return false;
        }

        int size = nestTemp.size();
        if (size == 0)
            return false;

        if (size == 1) {
            if (canExportToCSV((JRObjectResult) (nestTemp.get(0))) == false) {
                return false;
            }
            int x = ((JRVisiableResult) (nestTemp.get(0))).getX();
            int y = ((JRVisiableResult) (nestTemp.get(0))).getY();
            int w = ((JRVisiableResult) (nestTemp.get(0))).getWidth();
            int h = ((JRVisiableResult) (nestTemp.get(0))).getHeight();
            bandInfoX.firstPDI(new PDI(x, w), 1);
            bandInfoY.firstPDI(new PDI(y, h), 1);
            return true;
        }
        Vector curList = new Vector(size);
        Hashtable xTable, yTable;
        yTable = new Hashtable(size);
        xTable = new Hashtable(size);

        for (int i = 0; i < size; i++) {
            JRObjectResult dsobj = (JRObjectResult) nestTemp.get(i);
            if (canExportToCSV(dsobj) == false) {
                continue;
            }
            JRVisiableResult sInfo = (JRVisiableResult) dsobj;
            int x = sInfo.getX(), y = sInfo.getY(), w = sInfo.getWidth(), h = sInfo
                    .getHeight();
            String ys = y + "*" + h;
            String xs = x + "*" + w;
            curList.add(sInfo);
            if (yTable.get(ys) == null) {
                yTable.put(ys, new PDI(y, h));
            }
            if (xTable.get(xs) == null) {
                xTable.put(xs, new PDI(x, w));
            }
        }
        int countY = countBands(yTable);
        int countX = countBands(xTable);
        yTable.clear();
        yTable = null;
        xTable.clear();
        xTable = null;

        for (int i = 0; i < curList.size(); i++) {
            JRVisiableResult sInfo = (JRVisiableResult) curList.get(i);
            int x = sInfo.getX(), y = sInfo.getY(), w = sInfo.getWidth(), h = sInfo
                    .getHeight();
            if (i == 0) {
                bandInfoX.firstPDI(new PDI(x, w), countX);
                bandInfoY.firstPDI(new PDI(y, h), countY);
            }
            else {
                if (countY > 1)
                    bandInfoY.nextPDI(new PDI(y, h));
                if (countX > 1)
                    bandInfoX.nextPDI(new PDI(x, w));
            }
        }

        return true;
    }

    // connect two grids horizontally
    private Object[][] mergeGrids(Object[][] grid1, Object[][] grid2) {

        // A null or empty right grid returns the left one unchanged, which may itself be null.
        if (grid2 == null || grid2.length == 0) {
            return grid1;
        }
        // The right block's width is its longest row, so its shorter rows are padded with nulls.
        int length = -1;
        for (int i = 0; i < grid2.length; i++) {
            if (length < grid2[i].length) {
                length = grid2[i].length;
            }
        }

        Object[][] ret;

        if (grid1 == null) {
            ret = new Object[grid2.length][length];
            for (int i = 0; i < grid2.length; i++) {
                System.arraycopy(grid2[i], 0, ret[i], 0, grid2[i].length);
            }
        }
        else {
            // The left block's width is taken from its first row, and the right block starts at
            // that column. For example, a 2 by 3 left grid and a 3-row right grid whose longest
            // row is 4 give a 3 by 7 result, with the right block in columns 3 to 6.
            int len = grid1[0].length;
            int rows = grid1.length > grid2.length ? grid1.length
                    : grid2.length;
            ret = new Object[rows][len + length];
            for (int i = 0; i < grid1.length; i++) // element copy.
                System.arraycopy(grid1[i], 0, ret[i], 0, grid1[i].length);
            for (int i = 0; i < grid2.length; i++)
                System.arraycopy(grid2[i], 0, ret[i], len, grid2[i].length);
        }

        return ret;
    }

    /**
     * Turns a table of PDI spans into band numbers. Spans are sorted by start, longer first on an
     * equal start, and a span joins the current band when its start lies before the band's first
     * start plus half of that first span's length. Each key is remapped to its Integer band number
     * and the band count is returned; an empty table gives 0. For example, spans (0,20), (5,10)
     * and (30,20) give bands 0, 0 and 1 and a count of 2.
     */
    private int countBands(Hashtable a) {

        if (a.size() == 0)
            return 0;

        // fill the table of bands into an array, sorted
        PDI[] barray = new PDI[a.size()];
        int barrayCount = 0;
        Enumeration e = a.elements();
        while (e.hasMoreElements()) {
            PDI b = (PDI) e.nextElement();
            // insertion sort
            int i;
            for (i = 0; i < barrayCount; i++) {
                if (b.p < barray[i].p)
                    break;
                else if (b.p == barray[i].p && b.d > barray[i].d)
                    break;
            }
            System.arraycopy(barray, i, barray, i + 1, barrayCount - i);
            barray[i] = b;
            barrayCount++;
        }

        int count = 0;

        // lowBound is the threshold for the current band, set from the first span of each band.
        int lowBound = barray[0].p + barray[0].d / 2;
        a.clear();
        a.put(bandKey(barray[0]), count);
        for (int i = 0; i < barrayCount; i++) {
            if (barray[i].p < lowBound)
                a.put(bandKey(barray[i]), count);
            else {
                a.put(bandKey(barray[i]), ++count);
                lowBound = barray[i].p + barray[i].d / 2;
            }
        }
        return count + 1;
    }

    /**
     * Has to match the "p*d" keys built by buildCellGrid so that the remapped entries replace the
     * original ones.
     */
    private String bandKey(PDI b) {
        return b.p + "*" + b.d;
    }

    private TextValue textValueOf(JRVisiableResult obj) {
        TextValue returnvalue = null;
        if ((obj.getObjectType() & 0x100) == 0x100) {
            returnvalue = new TextValue(((DSField) obj).toStringPipe());
        }
        return returnvalue;
    }

    /**
     * Accumulated milliseconds for converting fields to strings and for copying grids; used only
     * in the trace.
     */
    private long toStringTime = 0, copyTime = 0;

    /**
     * Converts a grid into a string matrix and hands it to writeRows. The matrix is as wide as the
     * longest grid row and gets, for each grid row, extra lines equal to the largest Vector in
     * that row. needWriteLine marks the lines that received any value, so compress mode can drop
     * the rest.
     */
    private void writeGrid(Object[][] grid) {
        if (grid == null || grid.length == 0) {
            return;
        }

        int x_dim = grid.length;
        int inc_y = 0;
        int expand_y = 0;
        for (int i = 0; i < x_dim; i++) {
            int length = 0;
            int curr_y = grid[i].length;
            if (expand_y < curr_y) {
                expand_y = curr_y;
            }
            for (int j = 0; j < curr_y; j++) {
                if (grid[i][j] instanceof Vector) {
                    Vector vec = (Vector) grid[i][j];
                    if (vec.size() > length)
                        length = vec.size();
                }
            }

            if (length > 0)
                inc_y += length;
        }

        String[][] cellValue = new String[x_dim + inc_y][expand_y];
        boolean[] needWriteLine = new boolean[x_dim + inc_y];
        int length = 0;
        for (int i = 0; i < x_dim; i++) {
            int realLine = i + length;
            int len = grid[i].length;
            for (int j = 0; j < len; j++) {

                if (grid[i][j] == null) {
                    continue;
                }

                // TextValue cells come from containerGrid and already hold their text.
                if (grid[i][j] instanceof TextValue) {
                    TextValue temp = (TextValue) grid[i][j];
                    cellValue[realLine][j] = temp.value;
                    needWriteLine[realLine] = true;
                }
                else if (grid[i][j] instanceof DSField) {
                    DSField temp = (DSField) grid[i][j];
                    long startTime = System.currentTimeMillis();
                    // The field's text comes from the cache, and the time taken is counted for the
                    // trace.
                    String fieldValue = cache.getFieldValue(temp);
                    long endTime = System.currentTimeMillis();
                    toStringTime += (endTime - startTime);
                    int[][] breakPos = temp.getLineBreakPos();
                    if (breakPos != null) {
                        fieldValue = Painter.adjustString(fieldValue);
                        // For this type code, a start line outside the break table drops the cell,
                        // and a negative end line keeps the whole adjusted text.
                        if (temp.getObjectType() == 257) {
                            int startLine = temp.getStartLine();

                            if (startLine < 0 || startLine >= breakPos.length) {
                                continue;
                            }
                            int endLine = temp.getEndLine();
                            if (endLine >= 0) {
                                int newLen = Math.min(breakPos.length - 1,
                                        endLine);
                                if (newLen < 0)
                                    newLen = 0;
                                fieldValue = fieldValue.substring(
                                        breakPos[startLine][0],
                                        breakPos[newLen][0]
                                                + breakPos[newLen][1]);
                            }
                        }
                        else {
                            // Other types are cut only when the text is longer than 50 characters.
                            // A negative end line then logs the lengths, unmarks the line and
                            // skips the cell.
                            if (fieldValue.length() > 50) {
                                int startLine = temp.getStartLine();
                                int endLine = temp.getEndLine();

                                if (endLine < 0) {
                                    JRLog.error(2,
                                            2405109, 
                                            new Object[] {
                                                    Integer.valueOf(
                                                            fieldValue
                                                                    .length()),
                                                    Integer.valueOf(
                                                            endLine) });
                                    needWriteLine[realLine] = false;
                                    continue;
                                }

                                int newLen = Math.min(breakPos.length - 1,
                                        endLine);

                                if (newLen < 0)
                                    newLen = 0;
                                fieldValue = fieldValue.substring(
                                        breakPos[startLine][0],
                                        breakPos[newLen][0]
                                                + breakPos[newLen][1]);
                            }
                            else {
                                // A short value is written only by the field whose start line is 0
                                // or less. Fields with a later start line are skipped, so the text
                                // is not repeated.
                                if (temp.getStartLine() > 0) {
                                    continue;
                                }
                            }
                        }
                    }

                    cellValue[realLine][j] = fieldValue;
                    needWriteLine[realLine] = true;
                }

                else if (grid[i][j] instanceof Vector) {
                    int size = ((Vector) grid[i][j]).size();

                    if (size > length)
                        length = size;

                    for (int k = 0; k < size; k++) {
                        if (grid[i][j] instanceof TextValue) {
                            TextValue temp = (TextValue) grid[i][j];
                            cellValue[realLine + k][j] = temp.value;
                            needWriteLine[realLine + k] = true;
                        }
                        else if (grid[i][j] instanceof DSParagraph) {
                            DSParagraph temp = (DSParagraph) grid[i][j];
                            String fieldValue = getParagraphValue(temp);
                            cellValue[realLine + k][j] = fieldValue;
                            needWriteLine[realLine + k] = true;
                        }
                        else {
                            JRLog.print("********************** this : "
                                    + cellValue[realLine + k][j]);
                        }
                    }
                }

                else if (grid[i][j] instanceof DSParagraph) {
                    // A paragraph cell is written as the text that getParagraphValue returns.
                    cellValue[realLine][j] = getParagraphValue((DSParagraph) grid[i][j]);
                    needWriteLine[realLine] = true;
                }

                else {
                    // Other objects are written through TextGeneratable.toText or a hyperlink's
                    // display value. Anything else is logged and left empty, and a null text
                    // leaves the line unmarked.
                    String curCell = null;
                    Object obj = grid[i][j];
                    if (obj instanceof TextGeneratable)
                        curCell = ((TextGeneratable) obj).toText();
                    else if (obj instanceof JHyperLinkRslt)
                        curCell = ((JHyperLinkRslt) obj).getDisplayValue();
                    else {
                        JRLog.print("********************** this : " + obj);
                        continue;
                    }

                    if (curCell != null) {
                        cellValue[realLine][j] = curCell;
                        needWriteLine[realLine] = true;
                    }

                }
            }

        }
        writeRows(cellValue, needWriteLine);
    }

    @Override
    protected void writeSection(DSSection section, int pageNo, boolean needPageText) {
        // Sections follow the same grid path as bodies, without the timing.
        writeGrid(buildGrid(section));
    }

    
    /**
     * Returns the zero-based row for a result, cached by its template, so every result of one
     * template gets the index computed for the first. RowIndex is 1-based, so 1 becomes 0. A
     * paragraph below 0 is clamped to 0, and other negative values are returned for callers to
     * reject. The caches persist across pages and communicators.
     */
    private int rowIndexOf(JRObjectResult result) {
        Integer cachedRowIndex = (Integer) rowIdxCache
                .get(result.getTemplate());
        int rowIndex = cachedRowIndex != null ? cachedRowIndex
                .intValue() : (
                ((Integer) result.getPropertyByName("RowIndex")
                        .getObject()).intValue() - 1);
        if (rowIndex < 0 && result instanceof DSParagraph) {
            rowIndex = 0;
        }
        
        if (cachedRowIndex == null) {
            rowIdxCache.put(result.getTemplate(), rowIndex);
        }
        
        return rowIndex;
    }

    /**
     * Works like rowIndexOf for the ColumnIndex property, with its own cache.
     */
    private int colIndexOf(JRObjectResult result) {
        Integer cachedColIndex = (Integer) colIdxCache
                .get(result.getTemplate());
        int colIndex = cachedColIndex != null ? cachedColIndex
                .intValue() : (
                ((Integer) result.getPropertyByName("ColumnIndex")
                        .getObject()).intValue() - 1);
        if (colIndex < 0 && (result instanceof DSParagraph)) {
            colIndex = 0;
        }
        
        if (cachedColIndex == null) {
            colIdxCache.put(result.getTemplate(), colIndex);
        }
        
        return colIndex;
    }

    /**
     * Joins each line of the matrix with the configured delimiter and appends a line separator,
     * buffering everything and printing once at the end. In compress mode, lines whose realLine
     * flag is false are skipped. A null last column writes nothing, not even its delimiter: with
     * delimiter "," the row {"a", null, "c"} gives a,,c and {"a", "b", null} gives a,b.
     */
    private void writeRows(String[][] object, boolean[] realLine) {

        int length = object.length;
        StringBuffer buf = new StringBuffer(512);

        for (int i = 0; i < length; i++) {
            int lenCol = object[i].length;
            int temp = lenCol - 1;
            if (isCompress && !realLine[i]) {
                continue;
            }

            String curStr = null;
            for (int j = 0; j < lenCol; j++) {
                curStr = object[i][j];

                if (j != 0 && j != temp && useDelimiter) {
                    buf.append(delimiter);
                }

                if (j == temp) {

                    // use repeat mode
                    if (curStr == null && isRepeat && !isCompress && i > 1) {
                        curStr = object[i - 1][j];
                    }
                    if (curStr != null) {
                        if (useDelimiter)
                            buf.append(delimiter);
                        // In the last column, quoting and prepareText apply only to non-null
                        // values, while other columns are quoted even when empty.
                        if (useQuoteMark)
                            buf.append(quoteMark);
                        if (useQuoteMark || this.isCSV)
                            curStr = prepareText(curStr);
                        buf.append(curStr);
                        if (useQuoteMark)
                            buf.append(quoteMark);
                    }
                }
                else {
                    if (useQuoteMark)
                        buf.append(quoteMark);
                    if (curStr != null) {
                        if (useQuoteMark || this.isCSV)
                            curStr = prepareText(curStr);
                        buf.append(curStr);
                    }
                    else if ((isRepeat && !isCompress)) {
                        if (i > 1)
                            curStr = object[i - 1][j];
                        if (curStr != null) {
                            if (useQuoteMark || this.isCSV)
                                curStr = prepareText(curStr);
                            buf.append(curStr);
                        }
                    }
                    if (useQuoteMark)
                        buf.append(quoteMark);
                }
            }

            addLineSeparator(buf);
        }

        textwriter.print(buf.toString());
    }

    /**
     * Stacks the grids of a subreport's children from top to bottom: sections, bodies and nested
     * subreports of the listed codes, the last handled recursively. Each row keeps its own length,
     * so the result can be ragged, and writeGrid sizes its output by the longest row. Returns null
     * when no child yields a grid. x and y are only passed on to the nested calls.
     */
    private Object[][] subReportGrid(DSSubReport container, int x, int y) {

        Object[][] grid = null;
        int biggestRow_y = 0;

        Vector vecObj = container.getChildren();

        for (int i = 0; i < vecObj.size(); i++) {

            JRObjectResult result = getFactOject((JRObjectResult) vecObj
                    .elementAt(i));
            int objType = result.getObjectType();

            if (canExportToCSV(result) == false) {
                continue;
            }

            // Sections are detected by the 0x200 type bit; a section that yields a null grid adds
            // nothing.
            if ((objType & 0x200) == 0x200) {
                if (grid == null) { // structure is null, not need merge
                    grid = buildGrid((DSSection) result);
                }
                else { // needs merge
                    Object[][] temp = buildGrid((DSSection) result);
                    if (temp != null) {
                        long start = System.currentTimeMillis();
                        int lenCol = grid.length;
                        int lenRow = temp.length;
                        Object[][] structure = grid;
                        grid = new Object[lenCol + lenRow][];
                        for (int k = 0; k < lenCol; k++) {
                            grid[k] = new Object[structure[k].length];
                            System.arraycopy(structure[k], 0, grid[k], 0,
                                    structure[k].length);
                        }
                        for (int k = 0; k < lenRow; k++) {
                            grid[k + lenCol] = new Object[temp[k].length];
                            System.arraycopy(temp[k], 0, grid[k + lenCol], 0,
                                    temp[k].length);
                        }
                        long end = System.currentTimeMillis();
                        copyTime += (end-start);
                    }
                }
            }
            else if (objType == 262177) {
                Object[][] temp = buildGrid((DSBody) result);
                if (temp != null) {
                    long start = System.currentTimeMillis();
                    if (grid != null) { // needs merge.
                        int len_x = grid.length;
                        int len_y = temp.length;
                        Object[][] structure = grid;
                        grid = new Object[len_x + len_y][];
                        for (int k = 0; k < len_x; k++) {
                            grid[k] = new Object[structure[k].length];
                            System.arraycopy(structure[k], 0, grid[k], 0,
                                    structure[k].length);
                        }
                        for (int k = 0; k < len_y; k++) {
                            grid[k + len_x] = new Object[temp[k].length];
                            System.arraycopy(temp[k], 0, grid[k + len_x], 0,
                                    temp[k].length);
                        }
                    }
                    else { // no merge needs
                        grid = temp;
                    }
                    long end = System.currentTimeMillis();
                    copyTime += (end-start);
                }
            }
            else if (objType == 33
                    || objType == 37
                    || objType == 45) {
                Object[][] temp = subReportGrid((DSSubReport) result, x, y);
                if (temp != null) {
                    long start = System.currentTimeMillis();
                    if (grid != null) {
                        int len_x = grid.length;
                        int len_y = temp.length;
                        Object[][] structure = grid;
                        grid = new Object[len_x + len_y][];
                        for (int k = 0; k < len_x; k++) {
                            grid[k] = new Object[structure[k].length];
                            System.arraycopy(structure[k], 0, grid[k], 0,
                                    structure[k].length);
                        }
                        for (int k = 0; k < len_y; k++) {
                            grid[k + len_x] = new Object[temp[k].length];
                            System.arraycopy(temp[k], 0, grid[k + len_x], 0,
                                    temp[k].length);
                        }
                    }
                    else {
                        grid = temp;
                    }
                    long end = System.currentTimeMillis();
                    copyTime += (end-start);
                }
            }
        }
        return grid;
    }

    // build grid for Crosstab or layer container.
    private Object[][] containerGrid(DSContainer container) {
        // Lays out a crosstab or similar container's DSField children by their coordinates alone.
        // The fields are sorted twice, by y then x in rowBuffer and by x then y in colBuffer. Row
        // and column groups are then peeled off, and each field lands at the intersection of its
        // row group and the column group that holds it. The result holds TextValue strings from
        // toStringPipe.
        rowBuffer = new CellRow(1024);
        colBuffer = new CellCol(1024);
        Cell newCell;
        JRObjectResult tempResult;
        Vector vecResult = container.getChildren();
        for (int i = 0; i < vecResult.size(); i++) {
            tempResult = (JRObjectResult) vecResult.elementAt(i);

            // Children other than DSField are ignored.
            if (tempResult instanceof DSField != true)
                continue;

            DSField textResult = (DSField) tempResult;
            // Each cell keeps the field's position and width; its height is set to the same fixed
            // value for every cell.
            newCell = new Cell(0, textResult.getX(), textResult.getY(),
                    textResult.getWidth(),
                    13653, textResult);
            rowBuffer.insert(newCell);
            colBuffer.insert(newCell);
        }

        int maxCols = 0;
        // start to group cell of same rows
        TableRow tableRow = new TableRow(1024);
        TableCol tableCol = new TableCol(16);
        // intro cells array based on row.
        while (rowBuffer.length > 0) {
            Cell cell = rowBuffer.row[0];
            rowBuffer.delete(0);
            tableRow.add(takeRow(cell));
        }
        // intro cells array based on col.
        while (colBuffer.length > 0) {
            Cell cell = colBuffer.col[0];
            colBuffer.delete(0);
            tableCol.add(takeCol(cell));
        }

        JRObjectResult[][] arrayResult = new JRObjectResult[tableRow.length][tableCol.length];
        Cell lastCell;
        for (int i = 0; i < tableRow.length; i++) {
            CellRow cellRow = tableRow.row[i];
            int x = 0; // next free column of this row
            for (int j = 0; j < cellRow.length; j++) {
                Cell cell = cellRow.row[j];
                lastCell = emptyCell;
                // For each cell of the row, in x order, the column group containing it is found by
                // identity. If that column is at or before the next free slot, the cell goes into
                // the slot; otherwise it jumps to its column and the free slot moves past it. For
                // example, cells in columns 0 and 3 land at 0 and 3, while two cells that both
                // belong to column 1 land at 1 and 2.
                for (int m = 0; m < tableCol.length; m++) {
                    CellCol cellCol = tableCol.cellcols[m];
                    lastCell = emptyCell;
                    int k = 0;
                    for (; k < cellCol.length; k++) {
                        Cell curCell = cellCol.col[k];
                        if (cell.equals(curCell)) {
                            if (m <= x) {
                                // A row can need more slots than there are column groups, so the
                                // row array is doubled when it is full.
                                if (x == arrayResult[i].length) {
                                    JRObjectResult[] newArray = new JRObjectResult[arrayResult[i].length + arrayResult[i].length];
                                    System.arraycopy(arrayResult[i], 0,
                                            newArray, 0, arrayResult[i].length);
                                    arrayResult[i] = newArray;
                                }
                                arrayResult[i][x++] = (JRVisiableResult) curCell.obj;
                            }
                            else {
                                arrayResult[i][m] = (JRVisiableResult) curCell.obj;
                                x = m;
                                x++;
                            }
                            lastCell = curCell;
                            // Removing the matched cell from its column keeps later searches of
                            // that column short and stops it from being matched twice.
                            tableCol.cellcols[m].delete(k);
                            break;
                        }
                    }

                    if (lastCell != emptyCell) {
                        break;
                    }
                }
            } // end for(cell in a row)
            // maxCols is the widest used width over all rows and becomes the width of the result.
            maxCols = maxCols > x ? maxCols : x;
        } // end for(row in a grid)

        int extend_x = arrayResult.length;

        // Empty slots stay null and are skipped by writeGrid.
        TextValue[][] textArray = new TextValue[extend_x][maxCols];
        TextValue textValue;
        for (int i = 0; i < extend_x; i++) {
            int len = arrayResult[i].length;
            for (int j = 0; j < len; j++) {
                if (arrayResult[i][j] != null) {
                    textValue = new TextValue(
                            ((DSField) arrayResult[i][j]).toStringPipe());
                    textArray[i][j] = textValue;
                }
            }
        }

        return textArray;
    }

    // build grid for crosstab.
    private Object[][] crossTabGrid(DSCrossTab crossTab) {
        // Crosstabs use the coordinate layout of containerGrid.
        return containerGrid(crossTab);
    }

    /**
     * Collects the row that starts at head. Every remaining cell whose y lies between head.y and
     * head.y plus 576 is removed from rowBuffer and inserted in x order, and the row keeps the
     * largest height seen. The scan runs from the end, so deletions do not disturb the indices
     * still to be visited.
     */
    private CellRow takeRow(Cell head) {
        int yStop = head.y + 576;
        int bodyPos = 0;
        CellRow body = new CellRow(16);
        body.add(head);
        Cell tempCell;
        for (int i = rowBuffer.length; --i >= 0;) {
            tempCell = rowBuffer.row[i];
            if (tempCell.y < head.y)
                continue;
            if (tempCell.y > yStop)
                continue;
            rowBuffer.delete(i);
            // Finds the last cell in the row with a smaller x and inserts the new cell just after
            // it, which keeps the row in x order.
            for (bodyPos = body.length; --bodyPos >= 0;) {
                Cell cur = body.row[bodyPos];
                if (cur != null && cur.x < tempCell.x) {
                    break;
                }
            }
            bodyPos += 1;
            body.insert(tempCell, bodyPos); // sort row by x
            body.updateHeight(tempCell.height); // keep the largest height of the row
        }// end for
        return body;
    }

    /**
     * Collects the column that starts at head. Every remaining cell whose x lies between head.x
     * and head.x plus half the head's width joins it in y order, and the column keeps the largest
     * width seen. For example, a head at x 100 with width 80 takes cells with x from 100 to 140.
     * delete(i--) makes the loop revisit the index that the deletion moved a new cell into.
     */
    private CellCol takeCol(Cell head) {
        int half_width = head.width;
        int xStop = head.x + half_width / 2;
        CellCol body = new CellCol(1024);
        body.add(head);
        Cell tempCell;
        int i = 0;
        for (; i < colBuffer.length; i++) {
            tempCell = colBuffer.col[i];

            if (tempCell.x < head.x)
                continue;
            if (tempCell.x > xStop)
                continue;
            colBuffer.delete(i--);
            int j;
            for (j = 0; j < body.length; j++) {
                Cell cell = body.col[j];
                if (cell.y > tempCell.y)
                    break;
            }
            body.insert(tempCell, j); // sort column by y
            body.updateWidth(tempCell.width); // keep the largest width of the column
        }// end for
        return body;
    }

    /**
     * Wraps precomputed text so that writeGrid can tell it apart from report objects and write it
     * unchanged.
     */
    private class TextValue {
        String value;

        TextValue(String t) {
            value = t;
        }
    }

    /** for build grid */
    class Cell {
        /**
         * x and y are the field's position. type becomes 3 once obj has been turned into a Vector
         * of merged objects, and oWidth and oHeight decide in search whether that merge happens.
         */
        int x, y, width, height, oWidth, oHeight;
        Object obj;
        int type;

        Cell() {
        }

        Cell(int type, int x, int y, int width, int height, Object obj) {
            this.type = type;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.obj = obj;
        }

    }

    /**
     * A growable array of cells. insert keeps it ordered by y then x, add appends, and minHeight
     * records the largest height passed to updateHeight.
     */
    class CellRow {
        int length;
        Cell[] row;
        int minHeight;

        CellRow(int longest) {
            row = new Cell[longest];
        }

        /**
         * Grows by doubling before searching, so the shift below always has room. A -1 from search
         * means the cell was merged into an existing one, and nothing is inserted.
         */
        void insert(Cell cell) {
            if (length == row.length) {
                Cell[] cell_org = new Cell[length + length];
                System.arraycopy(row, 0, cell_org, 0, length);
                row = cell_org;
            }
            int pos = search(cell);
            if (pos == 0) {
                System.arraycopy(row, 0, row, 1, length);
                row[0] = cell;
                length++;
            }
            else if (pos == length) {
                row[length++] = cell;
            }
            else if (pos != -1) {
                System.arraycopy(row, pos, row, pos + 1, length - pos);
                row[pos] = cell;
                length++;
            }
        }

        /**
         * Inserts at the given position with the same growth rule; callers pass a position from 0
         * to length.
         */
        void insert(Cell cell, int pos) {
            if (length == row.length) {
                Cell[] cell_org = new Cell[length + length];
                System.arraycopy(row, 0, cell_org, 0, length);
                row = cell_org;
            }

            if (pos == length) {
                row[length++] = cell;
            }
            else if (pos == 0) {
                System.arraycopy(row, 0, row, 1, length);
                row[0] = cell;
                length++;
            }
            else {
                System.arraycopy(row, pos, row, pos + 1, length - pos);
                row[pos] = cell;
                length++;
            }
        }

        /**
         * Scans from the end for the insertion point. It stops at the first cell with a smaller y,
         * or at a cell with the same y, in which case it moves back past the cells of that y with
         * a larger x. A cell with the same y and x is merged into that cell's Vector only when
         * either has a non-zero oWidth or oHeight; otherwise it is placed after it. Returns the
         * index to insert at, or -1 after a merge.
         */
        int search(Cell params) {
            int pos = 0;
            for (pos = length; --pos >= 0;) {
                if (params.y == row[pos].y) {
                    if (params.x < row[pos].x) {
                        int j;
                        for (j = pos; --j >= 0;) {
                            if (params.y != row[j].y
                                    || params.x >= row[j].x)
                                break;
                        }
                        pos = j;
                    }
                    else if (params.x == row[pos].x) {
                        row[pos].oWidth = params.oWidth > row[pos].oWidth ? params.oWidth
                                : row[pos].oWidth;
                        row[pos].oHeight = params.oHeight > row[pos].oHeight ? params.oHeight
                                : row[pos].oHeight;
                        if (row[pos].oWidth != 0
                                || row[pos].oHeight != 0) {
                            Vector value = null;
                            if (row[pos].obj instanceof Vector) {
                                value = (Vector) row[pos].obj;
                                value.addElement(params.obj);
                                row[pos].obj = value;
                            }
                            else {
                                value = new Vector();
                                value.addElement(row[pos].obj);
                                value.addElement(params.obj);
                                row[pos].obj = value;
                                row[pos].type = 3;
                            }
                            return -1;
                        }
                    }
                    break;
                }
                else if (row[pos].y < params.y) {// new row.
                    break;
                }
            }
            return pos + 1;
        }

        void add(Cell cell) {
            if (length == row.length) {
                Cell[] cell_org = new Cell[length + length];
                System.arraycopy(row, 0, cell_org, 0, length);
                row = cell_org;
            }
            row[length++] = cell;
        }

        /**
         * Removes the cell at cursor and shifts the rest left; an index at or past length does
         * nothing.
         */
        void delete(int cursor) {
            if (length > cursor) {
                System.arraycopy(row, cursor + 1, row, cursor, length
                        - cursor - 1);
                row[length - 1] = null;
                length--;
            }
        }

        /**
         * Nulls every used slot so the cells can be collected; free calls it.
         */
        void removeAll() {
            if (length > 0) {
                while (length > 0)
                    row[--length] = null;
            }
        }

        void updateHeight(int height) {
            if (this.minHeight < height) {
                minHeight = height;
            }
        }

    }

    /**
     * Column counterpart of CellRow: it is ordered by x then y, and minWidth records the largest
     * width passed to updateWidth.
     */
    class CellCol {
        int length;
        Cell[] col;
        int minWidth;

        CellCol(int longest) {
            col = new Cell[longest];
        }

        void insert(Cell cell) {
            if (length == col.length) {
                Cell[] cell_org = new Cell[length + length];
                System.arraycopy(col, 0, cell_org, 0, length);
                col = cell_org;
            }
            int pos = search(cell);
            if (pos == 0) {
                System.arraycopy(col, 0, col, 1, length);
                col[0] = cell;
                length++;
            }
            else if (pos == length) {
                col[length++] = cell;
            }
            else if (pos != -1) {
                System.arraycopy(col, pos, col, pos + 1, length - pos);
                col[pos] = cell;
                length++;
            }
        }

        void insert(Cell cell, int pos) {
            if (length == col.length) {
                Cell[] cell_org = new Cell[length + length];
                System.arraycopy(col, 0, cell_org, 0, length);
                col = cell_org;
            }

            if (pos == length) {
                col[length++] = cell;
            }
            else if (pos == 0) {
                System.arraycopy(col, 0, col, 1, length);
                col[0] = cell;
                length++;
            }
            else {
                System.arraycopy(col, pos, col, pos + 1, length - pos);
                col[pos] = cell;
                length++;
            }
        }

        /**
         * The same search as CellRow.search with x and y swapped, so cells are kept ordered by x,
         * then by y.
         */
        int search(Cell params) {
            int pos = 0;
            for (pos = length; --pos >= 0;) {
                if (params.x == col[pos].x) {
                    if (params.y < col[pos].y) {
                        int j;
                        for (j = pos; --j >= 0;) {
                            if (params.x != col[j].x
                                    || params.y >= col[j].y)
                                break;
                        }
                        pos = j;
                    }
                    else if (params.y == col[pos].y) {
                        col[pos].oWidth = params.oWidth > col[pos].oWidth ? params.oWidth
                                : col[pos].oWidth;
                        col[pos].oHeight = params.oHeight > col[pos].oHeight ? params.oHeight
                                : col[pos].oHeight;
                        if (col[pos].oWidth != 0
                                || col[pos].oHeight != 0) {
                            Vector value = null;
                            if (col[pos].obj instanceof Vector) {
                                value = (Vector) col[pos].obj;
                                value.addElement(params.obj);
                                col[pos].obj = value;
                            }
                            else {
                                value = new Vector();
                                value.addElement(col[pos].obj);
                                value.addElement(params.obj);
                                col[pos].obj = value;
                                col[pos].type = 3;
                            }
                            return -1;
                        }
                    }
                    break;
                }
                else if (col[pos].x < params.x) {// new column.
                    break;
                }
            }

            return pos + 1;
        }

        void add(Cell cell) {
            if (length == col.length) {
                Cell[] cell_org = new Cell[length + length];
                System.arraycopy(col, 0, cell_org, 0, length);
                col = cell_org;
            }
            col[length++] = cell;
        }

        void delete(int cursor) {
            if (length > cursor) {
                System.arraycopy(col, cursor + 1, col, cursor, length
                        - cursor - 1);
                col[length - 1] = null;
                length--;
            }
        }

        void removeAll() {
            if (length > 0) {
                while (length > 0)
                    col[--length] = null;
            }
        }

        void updateWidth(int width) {
            if (this.minWidth < width) {
                minWidth = width;
            }
        }
    }

    /**
     * A growable list of the row groups built by takeRow, doubled when full.
     */
    class TableRow {
        int length;
        CellRow[] row;

        TableRow(int longest) {
            row = new CellRow[longest];
        }

        void add(CellRow row) {
            if (length == this.row.length) {
                CellRow[] row_org = new CellRow[length + length];
                System.arraycopy(this.row, 0, row_org, 0, length);
                this.row = row_org;
            }
            this.row[length++] = row;
        }
    }

    /**
     * A growable list of the column groups built by takeCol; containerGrid deletes cells from
     * these groups as it places them.
     */
    private class TableCol {
        int length;
        CellCol[] cellcols;

        TableCol(int longest) {
            cellcols = new CellCol[longest];
        }

        void add(CellCol col) {
            if (length == cellcols.length) {
                CellCol[] col_org = new CellCol[length + length];
                System.arraycopy(cellcols, 0, col_org, 0, length);
                cellcols = col_org;
            }
            cellcols[length++] = col;
        }
    }

    // load the columned tool only once.
    private void ensureTool() {
        // appendPending is cleared even when loading fails, so a failed load is not retried and
        // columnedTool stays null.
        if (appendPending) {
            columnedTool = (ExportColumnedTool) new ClassLoad().load();
            appendPending = false;
        }
    }

    // reflect the ColumnedRptTool.class
    private class ClassLoad extends ClassLoader {

        /**
         * Loads the tool class by name through this loader, which, having been built with the
         * default constructor, delegates to the system class loader. It then creates an instance
         * through the no-argument constructor. Any failure is logged and null is returned.
         */
        Object load() {
            String className = "jet.export.excel.ColumnedRptTool";
            Object object = null;
            try {
                Class tool = loadClass(className);
                object = tool.newInstance();
            }

            catch (Exception ex) {

                if (JRLog.isError(2)) {
                    JRLog.error(2, 2402110);
                }
            }
            return object;
        }

    }

    @Override
    public void exportToStream(OutputStream stream)
            throws ExpException {
    }

    @Override
    public List exportToFile(String path) throws ExpException {
        return null;
    }

    @Override
    protected void free() {
        // Releases the grid-building buffers and the table layout after the base class has freed
        // its own state; the index caches are kept.
        super.free();
        if (rowBuffer != null) {
            rowBuffer.removeAll();
            rowBuffer = null;
        }
        if (colBuffer != null) {
            colBuffer.removeAll();
            colBuffer = null;
        }

        emptyCell = null;
        columnedTool = null;
        if (csvTable != null) {
            csvTable.free();
            csvTable = null;
        }
    }

    /**
     * Stays null until the first object of the listed subreport code is expanded, and also stays
     * null if loading fails.
     */
    private ExportColumnedTool columnedTool = null;

    /**
     * Created lazily in tableObjectGrid from the CSVCache and released in free.
     */
    private CsvTable csvTable;

    private class CRInfor {
        int len = 0;
        ArrayList base;
        Hashtable infoTable;
        boolean isBase = false;
        ArrayList current;
        ArrayList temp = new ArrayList();

        CRInfor() {
            infoTable = new Hashtable();
        }

        void firstPDI(PDI pdi, int len) {
            if (len > this.len) {
                this.len = len;
                base = new ArrayList();
                base.add(pdi);
                isBase = true;
            }
            Integer bandLen = len;
            current = (ArrayList) infoTable.get(bandLen);
            if (current == null) {
                current = new ArrayList(4);
                infoTable.put(bandLen, current);
            }
            if (!current.contains(pdi)) {
                current.add(pdi);
            }
        }

        void nextPDI(PDI pdi) {
            if (isBase)
                base.add(pdi);
            if (!current.contains(pdi)) {
                current.add(pdi);
            }
        }

        void resumeBegin() {
            isBase = false;
        }
    }

    /**
     * A span along one axis: p is its start and d its length. Equality compares both values, which
     * ArrayList.contains relies on.
     */
    private class PDI {
        int p, d;

        PDI(int p, int d) {
            this.p = p;
            this.d = d;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PDI) {
                PDI pdi = (PDI) obj;
                if (pdi.p == p && pdi.d == d)
                    return true;
                return false;
            }
            return false;
        }

        @Override
        public int hashCode() {
            return 0;
        }
    }

}
