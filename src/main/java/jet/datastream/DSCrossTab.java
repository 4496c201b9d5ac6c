/*
 * Models a crosstab as a container whose cells are CTGridInfo objects kept as a vector of row
 * vectors, plus rows of column-header cells, a list of group values and a table of field names.
 * readProperties and writeProperties move this state through a versioned binary stream, and
 * propLength counts the bytes writeProperties produces, so the three must stay in step section by
 * section. Flat legacy streams are regrouped into rows by convertLegacyGrids, which also hands
 * each field to its grid. writeProperties and propLength empty the children vector before calling
 * the superclass, and getChildren refills it from the grid cells when it is next found empty.
 * paint draws cell fills and borders before the superclass paints the children.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetUnitNumber;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

/**
 * Cell state lives in gridInfos and colHeaders, while the block indexes and block totals locate
 * this instance among the blocks of a split crosstab; isFirstPart and isLastPart test them.
 */
public class DSCrossTab extends DSContainer {

    /**
     * Horizontal gap between CTFields
     */
    protected int xGap;

    /**
     * Vertical gap between CTFields
     */
    protected int yGap;

    /**
     * Gap between crosstab blocks
     */
    private transient int blockGap;

    /**
     * Row group depth.
     */
    private int rowDepth;

    /**
     * A vector containing Vectors, each one corresponding to a row in the
     * grid. Each row in turn contains all the grid cells in that row. The
     * cells themselves contain all the fields, agg, styles, etc.
     */
    private Vector gridInfos = null;

    /**
     * header table
     */
    private Vector colHeaders = null;

    /**
     * Holds DbValue entries that are read and written through DSOtherField; it stays null when a
     * stream holds no group values.
     */
    private ArrayList groupList;

    /**
     * total row block num of this crosstab
     */
    private int totalRowBlockNum = -1;

    /**
     * total column block num of this crosstab
     */
    private int totalColBlockNum = -1;

    /**
     * store length of the empty CTGridInfo
     */
    private int emptyGridLength = -1;

    /**
     * Whether the children have been collected from the grids
     */
    private boolean childrenCached = false;

    /**
     * column block index
     */
    private int colBlockIndex = 0;

    /**
     * row block index
     */
    private int rowBlockIndex = 0;

    /**
     * Rounding Mode
     */
    private int roundingMode = 0;

    /**
     * Maps String keys to String values; it stays null until set or until a stream holds at least
     * one pair, and it is written as a count followed by UTF key/value pairs.
     */
    private Hashtable ctfNames = null;

    /**
     *
     * @param gridInfos
     */
    public void setGridInfos(Vector gridInfos) {
        // Each element must be a Vector of CTGridInfo for one row, since writeProperties,
        // propLength, paintBackground and getChildren cast every element to Vector. Setting it
        // does not reset childrenCached, so getChildren keeps its earlier list until children is
        // emptied.
        this.gridInfos = gridInfos;
    }

    /**
     *
     * @return
     */
    public Vector getGridInfos() {
        // Returns the stored vector itself, so a caller's changes to it change this crosstab.
        return gridInfos;
    }

    /**
     * Reads the cross tab properties from the specified input.
     *
     * @param in         Contains the cross tab data
     * @param dataStream The data stream containing the cross tab.
     */
    @Override
    protected void readProperties(DataInput in, DSDataStreamable dataStream) throws IOException, JRStopEngineException {
        // The input must implement VersionControlable. Each later section is read only when the
        // stream version reaches that section's threshold, and a version of 0 reads every section,
        // just like the newest format.
        int version = ((VersionControlable) in).getVersion();

        int ctfSize;

        // Superclass properties come first, the same order writeProperties uses.
        super.readProperties(in, dataStream);

        /*
        ** get hashtable of CTF, its name as key
        */
        if (version >= 263424 || version == 0) {
            // A count of zero or less leaves ctfNames as it was, which is null for a new instance.
            ctfSize = in.readInt();
            if (ctfSize > 0) {
                ctfNames = new Hashtable();
                for (int ix = 0; ix < ctfSize; ix++) {
                    String key = in.readUTF();
                    String value = in.readUTF();
                    ctfNames.put(key, value);
                }
            }
        }

        // Older streams lack the block indexes, so they keep their defaults of 0 and isFirstPart
        // reports true.
        if (version >= 262704 || version == 0) {
            colBlockIndex = in.readInt();
            rowBlockIndex = in.readInt();
        }

        // Both gaps, both block totals and the row depth must be read in this order, the order
        // writeProperties writes them.
        if (version >= 262145 || version == 0) {
            xGap = in.readInt();

            yGap = in.readInt();

            totalRowBlockNum = in.readInt();

            totalColBlockNum = in.readInt();

            rowDepth = in.readInt();
        }
        Vector rowVector;
        // This is the number of cells over all rows, not the number of rows.
        int size = in.readInt();
        rowVector = new Vector();
        if (size > 0) {
            gridInfos = new Vector();
            for (int i = 0; i < size; i++) {
                CTGridInfo grid = new CTGridInfo();
                grid.setParentCrosstab(this);
                grid.read(in, dataStream);
                //legacy versions store the grids flat, newer versions row by row
                if (version < 262145 && version != 0) {
                    // Flat legacy storage: each grid goes straight into gridInfos, and
                    // convertLegacyGrids replaces that vector with rows further down.
                    gridInfos.addElement(grid);
                } else {
                    // In the row-by-row format a cell with xCoord 0 starts a new row and any other
                    // cell joins the current one. Example: cells arriving with xCoord 0,1,2,0,1
                    // give two rows of three and two cells. writeProperties sets xCoord so that
                    // only the first cell of each row is 0.
                    if (grid.xCoord == 0) {
                        rowVector = new Vector();
                        gridInfos.addElement(rowVector);
                        rowVector.addElement(grid);
                    } else {
                        rowVector.addElement(grid);
                    }
                }
            }

        } else {
            // With no cells, gridInfos becomes an empty vector, not null.
            gridInfos = new Vector();
        }
        if (version >= 262145 || version == 0) {
            // Header cells use the same xCoord rule to split them into rows; with a count of zero
            // colHeaders stays as it was.
            size = in.readInt();
            Vector colValue;
            if (size > 0) {
                colValue = new Vector();
                colHeaders = new Vector();
                for (int i = 0; i < size; i++) {
                    CTGridInfo info = new CTGridInfo();
                    info.setParentCrosstab(this);
                    info.read(in, dataStream);
                    if (info.xCoord == 0) {
                        colValue = new Vector();
                        colHeaders.addElement(colValue);
                        colValue.addElement(info);
                    } else {
                        colValue.addElement(info);
                    }
                }
            }

            // Group values follow the headers as a count and then one DbValue per entry.
            size = in.readInt();
            if (size > 0) {
                groupList = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    DbValue dbValue = DSOtherField.readDbValue(in);
                    groupList.add(dbValue);
                }
            }
        } else {
            // Legacy streams have neither header nor group sections; the flat grid list and the
            // children vector are passed on so rows can be built and fields placed in their grids.
            convertLegacyGrids(gridInfos, children, version);
        }

        // Streams below this threshold carry no rounding mode, so it keeps its default of 0.
        if (version >= 263168 || version == 0) {
            //rounding mode
            roundingMode = in.readInt();
        }
    }

    /**
     * @param out
     * @throws IOException
     */
    @Override
    protected void writeProperties(DataOutput out) throws IOException {
        //clear all childs
        children.clear();

        // Every section is written without version checks, in the order readProperties reads the
        // newest format, and propLength must count exactly these bytes.
        int size, subsize;
        super.writeProperties(out);

        //store the CTF hashtable in crosstab
        size = 0;
        // A null name table is written as a count of 0.
        if (ctfNames != null)
            size = ctfNames.size();
        out.writeInt(size);
        if (size > 0) {
            // The pairs come out in the Hashtable's own order; readProperties puts them back into
            // a table, so that order does not matter.
            Enumeration e = ctfNames.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                out.writeUTF(key);
                String value = (String) ctfNames.get(key);
                out.writeUTF(value);
            }
        }


        // The block indexes go before the gaps, as the reader expects.
        out.writeInt(colBlockIndex);
        out.writeInt(rowBlockIndex);

        out.writeInt(xGap);

        out.writeInt(yGap);

        out.writeInt(totalRowBlockNum);

        out.writeInt(totalColBlockNum);

        out.writeInt(rowDepth);

        Vector rowVector;

        // The reader expects one flat cell count, so the sizes of all rows are added up first.
        int totalSize = 0;
        if (gridInfos != null) {
            size = gridInfos.size();
            for (int i = 0; i < size; i++) {
                rowVector = (Vector) gridInfos.get(i);
                totalSize += rowVector.size();
            }
        }
        //total number of grid cells
        out.writeInt(totalSize);

        size = 0;
        if (gridInfos != null) {
            size = gridInfos.size();
        }
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                rowVector = (Vector) gridInfos.elementAt(i);
                subsize = rowVector.size();
                for (int j = 0; j < subsize; j++) {
                    CTGridInfo grid = (CTGridInfo) rowVector.elementAt(j);
                    // Normalizing xCoord lets readProperties split the rows again: the first cell
                    // of a row gets 0 and any later cell that holds 0 gets 1. This changes the
                    // cell objects themselves, not only what is written.
                    if (j == 0) {
                        grid.xCoord = 0;
                    } else if (grid.xCoord == 0) {
                        grid.xCoord = 1; //Just to differentiate  new rows from cols in the same row.
                    }
                    grid.write(out);
                }
            }
        }
        totalSize = 0;
        if (colHeaders != null) {
            size = colHeaders.size();
            for (int i = 0; i < size; i++) {
                rowVector = (Vector) colHeaders.get(i);
                // Null header rows are skipped here and in the write loop below, so they add
                // nothing to the count and write no cells.
                if (rowVector != null) totalSize += rowVector.size();
            }
        }
        //total number of header cells
        out.writeInt(totalSize);
        size = 0;
        if (colHeaders != null) {
            size = colHeaders.size();
        }

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                rowVector = (Vector) colHeaders.elementAt(i);
                if (rowVector != null) {
                    subsize = rowVector.size();
                    for (int j = 0; j < subsize; j++) {
                        CTGridInfo grid = (CTGridInfo) rowVector.elementAt(j);
                        if (j == 0) {
                            grid.xCoord = 0;
                        } else if (grid.xCoord == 0) {
                            grid.xCoord = 1; //Just to differentiate  new rows from col headers in the same row.
                        }
                        grid.write(out);
                    }
                }
            }
        }

        // A null group list is written as a count of 0 with no entries.
        size = 0;
        if (groupList != null) {
            size = groupList.size();
        }
        out.writeInt(size);

        for (int i = 0; i < size; i++) {
            DbValue dbValue = (DbValue) groupList.get(i);
            DSOtherField.writeDbValue(out, dbValue);
        }

        //rounding mode
        out.writeInt(roundingMode);
    }

    /**
     * Count the length of bytes to store
     *
     * @return
     */
    @Override
    protected int propLength() {
        // Emptied as in writeProperties, so super.propLength measures the same state that
        // super.writeProperties writes.
        children.clear();
        int length = super.propLength();

        //adding CTF hashtable length
        int size;
        size = 0;
        if (ctfNames != null)
            size = ctfNames.size();
        // Four bytes for the pair count; each string then costs a two-byte length prefix plus its
        // encoded bytes, the layout DataOutput.writeUTF uses.
        length += 4;
        if (size > 0) {
            Enumeration e = ctfNames.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                length += 2 + UTFLength(key);
                String value = (String) ctfNames.get(key);
                length += 2 + UTFLength(value);
            }
        }
        size = gridInfos != null ? gridInfos.size() : 0;
        Vector gridCol;
        CTGridInfo grid;
        int colSize, row, col;

        // Four bytes for the cell count written before the cells.
        length += 4;

        if (size > 0) {
            for (row = 0; row < size; row++) {
                gridCol = (Vector) gridInfos.elementAt(row);
                colSize = gridCol.size();
                for (col = 0; col < colSize; col++) {
                    grid = (CTGridInfo) gridCol.elementAt(col);
                    // The first empty aggregate grid's full length is added and cached; if that
                    // grid has a fill color the cache drops 4, so it holds the length without the
                    // color. Later empty grids add the cache plus 4 when they have a fill color.
                    // Example: a first empty grid of 40 bytes with a color adds 40 and caches 36;
                    // a later one adds 40 with a color and 36 without. The field is kept between
                    // calls and copyObject does not carry it over.
                    if (grid.isEmptyAggGrid()) { // reuse the cached length of an empty aggregate grid
                        if (emptyGridLength == -1) {
                            emptyGridLength = grid.length();
                            length += emptyGridLength;
                            if (grid.fillColor != null) {
                                emptyGridLength -= 4;
                            }
                        } else if (grid.fillColor != null) {
                            length += emptyGridLength + 4;
                        } else {
                            length += emptyGridLength;
                        }
                    } else {
                        length += grid.length();
                    }
                }
            }
        }

        // Four bytes for the header cell count; null header rows add nothing, matching
        // writeProperties.
        length += 4;
        Vector colValue;
        size = colHeaders != null ? colHeaders.size() : 0;
        if (size > 0) {
            for (row = 0; row < size; row++) {
                colValue = (Vector) colHeaders.elementAt(row);
                if (colValue != null) {
                    colSize = colValue.size();
                    for (col = 0; col < colSize; col++) {
                        length += ((CTGridInfo) colValue.elementAt(col)).length();
                    }
                }
            }
        }
        size = groupList != null ? groupList.size() : 0;
        // Four bytes for the group count, then each value's length as DSOtherField reports it.
        length += 4;
        if (size > 0) {
            for (row = 0; row < size; row++) {
                DbValue dbValue = (DbValue) groupList.get(row);
                length += DSOtherField.valueLength(dbValue);
            }
        }

        //block indexes, gaps, block counts and row depth
        length += 7 * 4;

        //rounding mode
        length += 4;

        return length;
    }

    /**
     * Duplicate this CrossTab.
     *
     * @return A copy of this crosstab.
     */
    @Override
    public Object copyObject() {
        // A new crosstab is filled by dup, so subclasses can pass their own instance to dup
        // instead.
        return dup(new DSCrossTab());
    }

    /**
     * dup CrossTab
     *
     * @param crossTab DSCrossTab
     * @return DSCrossTab
     */
    public DSCrossTab dup(DSCrossTab crossTab) {
        // Superclass state is copied first. emptyGridLength and childrenCached are not copied, so
        // the copy starts at -1 and false and works them out again.
        super.dup(crossTab);

        // Vector.clone is shallow: the copy gets a new outer vector but shares the row vectors and
        // their cells with this crosstab. The headers, group list and name table are copied the
        // same shallow way.
        crossTab.gridInfos = gridInfos == null ? null : (Vector) gridInfos.clone();
        crossTab.colHeaders = colHeaders == null ? null : (Vector) colHeaders.clone();
        crossTab.groupList = groupList == null ? null : (ArrayList) groupList.clone();
        crossTab.ctfNames = ctfNames == null ? null : (Hashtable) ctfNames.clone();
        crossTab.xGap = xGap;
        crossTab.yGap = yGap;
        // blockGap is never written to the stream, but dup still carries it over.
        crossTab.blockGap = blockGap;
        crossTab.rowDepth = rowDepth;
        crossTab.totalRowBlockNum = totalRowBlockNum;
        crossTab.totalColBlockNum = totalColBlockNum;
        crossTab.roundingMode = roundingMode;
        crossTab.colBlockIndex = colBlockIndex;
        crossTab.rowBlockIndex = rowBlockIndex;
        return crossTab;
    }

    /**
     * Paints the Grid infos.
     *
     * @param g java.awt.Graphics
     */
    private void paintBackground(Graphics g) {
        // The background color and border come from the template; a border is drawn only when its
        // color is non-null and the template says the crosstab has one.
        Color color = getTemplate().getBackground(this);
        Color borderColor = getTemplate().getBorderColor(this);
        boolean border = (borderColor != null) && (getTemplate().getHasBorder(this));

        int boundsWidth = getBounds().width;
        int boundsHeight = getBounds().height;

        if (color != null) {
            g.setColor(color);
            // The fill stops one pixel short of the width and height.
            g.fillRect(0, 0, boundsWidth - 1, boundsHeight - 1);
        }

        if (gridInfos != null) {
            int rows = gridInfos.size();
            int resolution = getResolution();
            // Cell rectangles are stored in units; each is converted to pixels at the current
            // resolution and moved up by the start Y position, also converted to pixels.
            int startY = Unit.convertUnitToPixel(getStartYPos(), resolution);
            for (int i = 0; i < rows; i++) {
                Vector rowVector = (Vector) gridInfos.elementAt(i);
                for (int j = 0; j < rowVector.size(); j++) {
                CTGridInfo gridInfo = (CTGridInfo) rowVector.elementAt(j);
                Rectangle rect = new Rectangle();
                rect.x = Unit.convertUnitToPixel(gridInfo.bgRect.x, resolution);
                rect.y = Unit.convertUnitToPixel(gridInfo.bgRect.y, resolution);
                // Width and height come from converting the far edge and subtracting the converted
                // near edge, so a cell's right edge falls on the same pixel as any cell whose left
                // edge has that unit value.
                rect.width = Unit.convertUnitToPixel(gridInfo.bgRect.x + gridInfo.bgRect.width, resolution) - rect.x;
                rect.height = Unit.convertUnitToPixel(gridInfo.bgRect.y + gridInfo.bgRect.height, resolution) - rect.y;
                rect.y -= startY;

                if (gridInfo.fillColor != null) {
                    g.setColor(gridInfo.fillColor);
                    g.fillRect(rect.x, rect.y, rect.width, rect.height);
                }
                if (border) {
                    g.setColor(borderColor);
                    // The border is clipped to stay inside the crosstab bounds. Example: bounds
                    // width 100 and a cell at x 90 with width 20 give a drawn width of min(20, 9)
                    // = 9.
                    g.drawRect(rect.x, rect.y, Math.min(rect.width, boundsWidth - rect.x - 1),
                            Math.min(rect.height, boundsHeight - rect.y - 1));
                }
                }
            }
        }
    }

    /**
     * Paints this CrossTab
     */
    @Override
    public void paint(Graphics g) {
        // The background goes first so the children painted by the superclass appear on top.
        paintBackground(g);
        super.paint(g);
    }

    /**
     * Returns the horizontal gap of this cross tab
     */
    public int getHGap() {
        return xGap;
    }

    /**
     *
     * Returns the vertical gap of this cross tab
     */
    public int getVGap() {
        return yGap;
    }

    /**
     * Sets the crosstab horizontal gap
     */
    public void setXGap(int xGap) {
        this.xGap = xGap;
    }

    /**
     * Sets the crosstab vertical gap
     */
    public void setYGap(int yGap) {
        this.yGap = yGap;
    }

    /**
     * @return
     */
    public Vector getColHeaderVector() {
        return colHeaders;
    }

    /**
     * @param colHeaders
     */
    public void setColHeaderVector(Vector colHeaders) {
        this.colHeaders = colHeaders;
    }

    /**
     * Returns the row group depth.
     */
    public int getRowDepth() {
        return rowDepth;
    }

    /**
     * Sets the row group depth.
     */
    public void setRowDepth(int rowDepth) {
        this.rowDepth = rowDepth;
    }

    /**
     * Returns the stored list itself, which may be null.
     */
    public ArrayList getGroupList() {
        return groupList;
    }

    public void setGroupList(ArrayList groupList) {
        this.groupList = groupList;
    }

    /**
     * set total column block num of this crosstab.
     */
    public void setTotalColBlockNum(int i) {
        totalColBlockNum = i;
    }

    /**
     * get total column block num of this crosstab.
     */
    public int getTotalColBlockNum() {
        return totalColBlockNum;
    }

    /**
     * set total row block num of this crosstab.
     */
    public void setTotalRowBlockNum(int i) {
        totalRowBlockNum = i;
    }

    /**
     * get total row block num of this crosstab.
     */
    public int getTotalRowBlockNum() {
        return totalRowBlockNum;
    }

    /**
     * Converts grids stored in the legacy flat format into rows and assigns
     * the fields to their grids.
     */
    private void convertLegacyGrids(Vector theGrids, Vector otherFields, int version) {
        // getAggLength counts the aggregate fields at coordinate 0,0 in children; it sets how many
        // fields a data cell takes further down.
        if (version != 0) {
            int aggLen = getAggLength();
            int rowLabelDepth, colLabelDepth;
            Vector rowVector = null;
            gridInfos = new Vector();
            int i, j, len;
            CTGridInfo grid;
            // This stays true until a row-header grid is seen; while it does, a data cell at
            // xCoord 0 also starts a new row.
            boolean usingTableSizes = true;

            //Convert one dimensional vector to a two dimensional one.
            len = theGrids.size();
            for (i = 0; i < len; i++) {
                grid = (CTGridInfo) theGrids.get(i);
                if (grid.getType() == CTGridInfo.TYPE_ROW_HEADER) {
                    usingTableSizes = false;
                }
                // A row starts at a grid with xCoord 0 that is a column header, a row header or,
                // before any row header, a data cell; any other grid joins the current row.
                // Example: col header x0, cell x1, row header x0, cell x0 gives rows [col header,
                // cell] and [row header, cell], because the second cell comes after a row header.
                if ((grid.xCoord == 0) && ((grid.getType() == CTGridInfo.TYPE_COL_HEADER)
                        || (grid.getType() == CTGridInfo.TYPE_ROW_HEADER)
                        || (usingTableSizes && grid.getType() == CTGridInfo.TYPE_CELL))) {
                    rowVector = new Vector();
                    rowVector.addElement(grid);
                    gridInfos.addElement(rowVector);
                } else {
                    rowVector.addElement(grid);
                }
            }

            // Each row is cleared of repeated row-header rectangles before fields are placed and
            // label depths are counted.
            len = gridInfos.size();
            for (i = 0; i < len; i++) {
                dedupe((Vector) gridInfos.get(i));
            }

            // Copies are used so matched fields can be taken out of oFields without touching
            // children.
            Vector gInfos = new Vector();
            gInfos.addAll(theGrids);
            Vector oFields = new Vector();
            oFields.addAll(otherFields);

            CTGridInfo gInfo = null;
            DSCTField field = null;
            int paintFlags = 0;
            int count = 0;
            int xCoord = 0;
            int yCoord = 0;
            int count1;
            int len1;
            len = gInfos.size();
            // Each field whose xCoord and yCoord equal the grid's moves into the grid and out of
            // oFields, and j is stepped back because the removal shifts the next field into slot
            // j. A header grid takes one field; other grids stop after aggLen fields, or after one
            // when aggLen is 0. Example: with aggLen 2 and three matching fields, the grid takes
            // the first two and the third is left for a later grid with the same coordinates.
            for (i = 0; i < len; i++) {
                gInfo = (CTGridInfo) gInfos.get(i);
                xCoord = gInfo.xCoord;
                yCoord = gInfo.yCoord;
                len1 = oFields.size();
                count1 = 0;
                for (j = 0; j < len1; j++) {
                    field = (DSCTField) oFields.get(j);
                    paintFlags = field.xCoord;
                    count = field.yCoord;
                    if (paintFlags == xCoord && count == yCoord) {
                        gInfo.add(field);
                        oFields.remove(j);
                        len1 = len1 - 1;
                        j = j - 1;
                        if (gInfo.getType() == CTGridInfo.TYPE_COL_HEADER || gInfo.getType() == CTGridInfo.TYPE_ROW_HEADER) {
                            break;
                        }
                        count1 = count1 + 1;
                        if (count1 == aggLen) {
                            break;
                        }
                        if (aggLen == 0) {
                            break;
                        }
                    }
                }
            }

            // figure out and set row and column labels depth
            rowLabelDepth = 0;
            colLabelDepth = 0;
            CTGridInfo gridInfo = new CTGridInfo();
            Vector firstRow = null;
            if (!usingTableSizes) {
                Rectangle bounds = new Rectangle();
                len = gridInfos.size();
                for (i = 0; i < len; i++) {
                    rowVector = (Vector) gridInfos.get(i);
                    if (i == 0) {
                        firstRow = rowVector;
                    }
                    if (rowVector.size() > 0) {
                        grid = (CTGridInfo) rowVector.get(0);
                        len1 = rowVector.size();
                        if (grid.getType() == CTGridInfo.TYPE_COL_HEADER) {
                            if (i == 0) {
                                bounds.y = grid.bgRect.y;
                            }
                            colLabelDepth++;
                            bounds.height += grid.bgRect.height;
                        } else if (grid.getType() == CTGridInfo.TYPE_ROW_HEADER) {
                            bounds.x = grid.bgRect.x;
                            rowLabelDepth++;
                            bounds.width += grid.bgRect.width;
                            for (j = 1; j < len1; j++) {
                                grid = (CTGridInfo) rowVector.get(j);
                                if (grid.getType() == CTGridInfo.TYPE_ROW_HEADER) {
                                    rowLabelDepth++;
                                    bounds.width += grid.bgRect.width;
                                } else if (grid.xCoord == 0) {
                                    if (len1 > j + 1) {
                                        grid = (CTGridInfo) rowVector.get(j + 1);
                                        if (grid.xCoord == 0) {
                                            rowLabelDepth++;
                                            bounds.width += grid.bgRect.width;
                                        }
                                    }
                                    break;
                                }
                            }
                            break;
                        }
                    }
                }
                // The summed widths and heights become the background rectangle of the new corner
                // grid.
                gridInfo.bgRect = bounds;
            }

            // The new grid, spanning rowLabelDepth rows and colLabelDepth columns, goes at the
            // front of the first row. When no row header was seen firstRow stays null, so nothing
            // is inserted.
            if (firstRow != null) {
                gridInfo.setRowSpan(rowLabelDepth);
                gridInfo.setColSpan(colLabelDepth);
                firstRow.add(0, gridInfo);
            }
        }
    }

    /**
     * Removes a grid whose bounds equal those of the following one in the row.
     *
     * @param row
     */
    private void dedupe(Vector row) {
        // Each row-header grid's bgRect is compared with that of the previous row-header grid;
        // when they are equal, the element just before the current index is removed. Example:
        // adjacent row headers A and B with equal rectangles leave only B.
        CTGridInfo grid;
        int i, len;
        Rectangle rect = null;
        len = row.size();
        for (i = 0; i < len; i++) {
            grid = (CTGridInfo) row.get(i);
            if (grid.getType() == CTGridInfo.TYPE_ROW_HEADER) {
                if (rect != null) {
                    if (rect.equals(grid.bgRect)) {
                        row.remove(i - 1);
                        len--;
                    }
                }
                rect = grid.bgRect;
            }
        }
    }

    /**
     * Counts children at xCoord 0 and yCoord 0 that are not hierarchy-dimension fields, reading
     * the children vector directly rather than through getChildren; every child is cast to
     * DSCTField.
     */
    public int getAggLength() {
        int result = 0;
        int len = children.size();
        DSCTField field;
        for (int i = 0; i < len; i++) {
            field = (DSCTField) children.elementAt(i);
            int xCoord = field.xCoord;
            int yCoord = field.yCoord;
            if (xCoord == 0 && yCoord == 0 && !field.isHdDbField()) result++; // ignore hierarchy dimension field cell
        }
        return result;
    }

    public int getBlockGap() {
        return blockGap;
    }

    public void setBlockGap(int bGap) {
        blockGap = bGap;
    }

    @Override
    public Vector getChildren() {
        // An empty children vector always forces a rebuild, including after writeProperties or
        // propLength have emptied it. The rebuild adds the fields of every cell in gridInfos, row
        // by row, while header cells in colHeaders add nothing. After that the cached list is
        // returned until children is empty again.
        if (0 == children.size()) {
            childrenCached = false;
        }
        if (!childrenCached) {
            children.clear();
            Vector theGrids = getGridInfos();
            if (theGrids != null) {
                int size = theGrids.size();
                for (int i = 0; i < size; i++) {
                    Vector gridsInRow = (Vector) theGrids.get(i);
                    int len1 = gridsInRow.size();
                    for (int j = 0; j < len1; j++) {
                        CTGridInfo grid = (CTGridInfo) gridsInRow.get(j);
                        Vector cells = grid.getChildren();
                        int len2 = cells.size();
                        for (int k = 0; k < len2; k++) {
                            add((DSCTField) cells.get(k));
                        }
                    }
                }
            }
            childrenCached = true;
            return children;
        }
        return children;
    }

    /**
     * True only when both block indexes equal their totals. The totals start at -1 and the indexes
     * at 0, so an instance whose totals were never set or read is not the last part.
     */
    public boolean isLastPart() {
        if (colBlockIndex == totalColBlockNum &&
                rowBlockIndex == totalRowBlockNum) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when both block indexes are 0, which is also the state after reading a stream older
     * than the block-index section.
     */
    public boolean isFirstPart() {
        if (colBlockIndex == 0 &&
                rowBlockIndex == 0) {
            return true;
        } else {
            return false;
        }
    }

    //column block index
    public int getColBlockIndex() {
        return colBlockIndex;
    }

    public void setColBlockIndex(int columnNumberIndex) {
        this.colBlockIndex = columnNumberIndex;
    }

    //row block index
    public int getRowBlockIndex() {
        return rowBlockIndex;
    }

    public void setRowBlockIndex(int rowNumberIndex) {
        this.rowBlockIndex = rowNumberIndex;
    }

    @Override
    public Propertiable getPropertyByName(String name, Record syn) {
        // When component-level values exist, the template's property is fetched by name and, if it
        // is marked as changed at run time, the upper-cased name of what changes it selects a
        // value: from componentLevelValues if present, otherwise from that cell of syn, or of
        // getSynRecord() when syn is null. A found value goes through initialProperty; a FontSize
        // changed by a format also gets the value's text. Without component-level values the
        // superclass answers.
        Propertiable prop = null;
        if (componentLevelValues != null && componentLevelValues.size() > 0) {
            prop = template.getPropertyByName(name);
            if (prop != null && prop.isSetRuntimeChgBy()) {
                // str is computed before the try so that both catch blocks can log it.
                String str = prop.getRuntimeChangeBy().toString().toUpperCase();
                try {
                    DbValue value = null;
                    if (componentLevelValues.get(str) != null) {
                        value = (DbValue) getCompLevelValue(str);
                    } else {
                        if (syn == null)
                            syn = getSynRecord();
                        if (syn != null)
                        {
                            try {
                                // A missing cell raises ArrayIndexOutOfBoundsException; it is
                                // logged and treated as no value, so the template property is
                                // returned unchanged.
                                value = syn.getCell(str);
                            } catch (ArrayIndexOutOfBoundsException e) {
                                value = null;
                                if (JRLog.isError(2))
                                    JRLog.error(2, 2300036, new Object[]{name, str}, e);
                            }
                        }
                    }
                    if (value != null) {
                        prop = initialProperty(name, str, prop, value);
                        if (prop.isChagneByFmtt()) {
                            if (name.equalsIgnoreCase("FontSize")) {
                                // A property that is not a PropertyValue is cast to JetUnitNumber;
                                // any failure there lands in the general catch below and is only
                                // logged.
                                if (prop instanceof PropertyValue)
                                    prop.set(value.toString());
                                else
                                    ((JetUnitNumber) prop).setUnitValue(value.toString());
                            }
                        }
                    }
                } catch (JRInterruptedException ex) {
                    if (JRLog.isError(2))
                        JRLog.error(2, 2300027, ex);
                    // An interruption is logged and rethrown so the caller stops, while any other
                    // exception is only logged and prop is returned as it stood.
                    throw ex;
                } catch (Exception e) {
                    if (JRLog.isError(2))
                        JRLog.error(2, 2300036, new Object[]{name, str}, e);
                }
            }

        } else {
            prop = super.getPropertyByName(name, syn);
        }
        return prop;
    }

    @Override
    public int getRoundingMode() {
        // The value is stored here and written to the stream; it is 0 unless set or read.
        return roundingMode;
    }

    @Override
    public void setRoundingMode(int roundingMode) {
        this.roundingMode = roundingMode;
    }

    /**
     * Returns the table of crosstab field names.
     */
    public Hashtable getCtfNames() {
        // Returns the stored table itself, which stays null until set or read from a stream
        // holding at least one pair.
        return ctfNames;
    }

    /**
     * Sets the table of crosstab field names.
     *
     * @param ctfNames
     */
    public void setCtfNames(Hashtable ctfNames) {
        this.ctfNames = ctfNames;
    }

}
