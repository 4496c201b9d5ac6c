package jet.export.relayout.table.imp;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.LogicRow;
import jet.export.relayout.table.Tool;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.util.ExportingInfo;

/**
 * Format the rows before export for not shuffled when exporting
 */
// for the RTFImage case, the coded is a little rough
// such as the container for the row cell is created from the outside
class RemoveGroupTool {

	/**
	 * RTF mode builds RowContainerImp containers, and any other mode value builds RowLayoutImp.
	 */
	public static final byte ALL = 0;
	public static final byte RTF = 1;

    private byte mode;

    private int index = -1;

    private Vector rowContainers = new Vector();

    private boolean logErrors = false;

    // keeps the rows which do not have any RowCell in it.
    // when recursively clear a row, when a row is the child of Row, when the row
    // has RowCell, then it will clear
    // all childs of the Row; or it will be added in pendingRows.
    private List pendingRows = new ArrayList();

    private ExportingInfo info;
    private Tool tool;
    
    // resets the per-call state of this tool.
    private void reset(){
        // Runs at the start of every getRows so the tool can be reused. A fresh Vector is
        // assigned, so a previously returned list is not emptied.
        this.rowContainers = new Vector();
        this.pendingRows = new ArrayList();
        this.index = -1;
    }
    
    /**
     * Clear all elements in InfoWrapper for table rows. and then create a
     * cor-row Object which is used to export.
     */
    public List getRows(VisibleRowTable table, byte mode, ExportingInfo info, Tool tool) {
        //init first 
        this.reset();
        this.info = info;
        this.tool = tool;
        this.mode = mode;
        while (table.hasMoreChild()) {
            LogicObj lo = table.nextChild();
            if (lo.getType() != 0)
                continue;

            LogicRowImp row = (LogicRowImp)lo;
            this.addCell(row);
        }
        // Continued rows left at the end have no following row to join, so their cells are
        // dropped. The message is logged only when logErrors is true, and this class never sets
        // it.
        if (this.pendingRows.size() > 0) {
            this.error("There are some row need move to next row, can not be handled!");
            this.pendingRows.clear();
            // reset() recreates the list before the next getRows, so the null here is not seen
            // again.
            this.pendingRows = null;
        }
        return this.rowContainers;
    }

    private RowContainer newContainer() {
        if(this.mode == RTF) {
            return new RowContainerImp();
        }
        return new RowLayoutImp( info, tool);
    }

    /**
     * currently, if the embedded logic row is the first logic row of the group,
     * then move it to next group, of course next group's upper. otherwise append
     * the record to before logic row.
     */
    private void addCell(LogicRow row) {
        // A continued row is held back. Its cells go into the container of the next non-continued
        // row, ahead of that row's own cells.
        if (row.isContinue()) { // previous line not null
            this.pendingRows.add(row);
        } else { // need new line
            this.index++;
            RowContainer rc = null;
            // A container may already exist here because copySimple created it for a row-spanning
            // cell from an earlier row. Reusing it keeps those copies, while the row data and
            // position are overwritten.
            if (this.index < this.rowContainers.size()) {
                rc = (RowLayout)this.rowContainers.get(index);
            } else {
                rc = this.newContainer();
                this.rowContainers.add(rc);
            }
            rc.setDsrow(row.getRow());
            rc.setBackground(this.tool.getBackGround(row.getRow()));
            rc.setPosition(row.getX(), row.getY(), row.getWidth(), row.getHeight());
            // process the pending rows.
            for (int i = 0; i < this.pendingRows.size(); i++)
                this.clear((LogicRow)this.pendingRows.get(i), rc);
            // Emptied only after all held rows have been merged into this container.
            this.pendingRows.clear();
            this.clear(row, rc);
        }
    }

    private void clear(LogicRow row, RowContainer cc) {
        while (row.hasMoreChild()) {
            CellWrapper cw = (CellWrapper)row.nextChild();
            cc.addCell(cw);
            this.copySimple(cw);
        }
    }

    // adds a copy of a row-spanning cell to each following row it covers.
    private void copySimple(CellWrapper cw) {
        // For example, a cell with rowSpan 3 at index 2 puts its copy into containers 3 and 4,
        // creating them if they do not exist yet.
        int rowSpan = cw.getRowSpan();
        if (rowSpan > 1) {
            int i = this.index + 1;
            // A single copy is made and the same instance is added to every following row.
            CellWrapper copy = cw.copySimple();
            int rowSize = this.rowContainers.size();
            
            while (rowSpan > 1) {
                RowContainer targetRow;
                if (i < rowSize) {
                    targetRow = (RowLayout)this.rowContainers.get(i);
                } else {
                    // all the rows have been added
                    targetRow = this.newContainer();
                    this.rowContainers.add(targetRow);
                }
                targetRow.addCell(copy);
                i++;
                rowSpan--;
            }
        }
    }

    private void error(String msg) {
        if (this.logErrors)
            if (JRLog.isError(2))
                JRLog.error(2, msg);
    }
}
