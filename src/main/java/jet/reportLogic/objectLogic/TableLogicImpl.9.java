package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.util.IntVector;

/**
 * Column moves within a table. A move that crosses group columns can change the table's groups
 * through getDefinitionName before the columns move.
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

    /**
     * Adds step to the bind level of each group column bound to a level in [startLevel, endLevel].
     * endLevel -1 stands for the level of the last group column in the list. Each column is
     * checked once, so none is shifted twice. Example: levels 0,1,2 with start 1, end -1 and step
     * 1 become 0,2,3. With no group columns nothing changes.
     */
    private void getDefaultColumnWidth(JetRptNewTable newTable, int startLevel, int endLevel, int step) {
        Vector newTableGroupColumns;
        if ((newTableGroupColumns = newTable.getTableGroupColumns()).size() == 0)
            return;

        if (endLevel == -1) {
            JetRptTableGroupColumn mColumn = (JetRptTableGroupColumn) newTableGroupColumns.elementAt(newTableGroupColumns.size() - 1);
            endLevel = mColumn.getBindGroupLevel();
        }
        // Shift the bind level of the group columns bound to a level in [startLevel, endLevel]
        for (int i = 0; i < newTableGroupColumns.size(); i++) {
            JetRptTableGroupColumn newTableGroupColumn = (JetRptTableGroupColumn) newTableGroupColumns.elementAt(i);
            if ((newTableGroupColumn.getBindGroupLevel() >= startLevel) && (newTableGroupColumn.getBindGroupLevel() <= endLevel))
                newTableGroupColumn.setBindGroupLevel(newTableGroupColumn.getBindGroupLevel() + step);
        }
    }

    /**
     * Returns null when no table or table group is above. The group itself is never returned,
     * since the walk starts at its parent.
     */
    private JetRptObject getDefaultFormat(JetRptTableGroup newTableGroup) {
        // find the nearest table or table group ancestor
        JetRptObject rptObj = (JetRptObject) newTableGroup.getParent();
        while (rptObj != null) {
            if ((rptObj instanceof JetRptNewTable) || (rptObj instanceof JetRptTableGroup)) {
                break;
            }
            rptObj = (JetRptObject) rptObj.getParent();
        }
        return rptObj;
    }

    /**
     * Keeps child order. Returns an empty list when no such children exist.
     */
    private List getDefaultFormatForGroupName(JetRptObject rptObj) {
        java.util.List vDefaultFormat = new ArrayList();
        // collect the detail & group children
        Vector vComponents = rptObj.getChildren();
        for (int i = 0; i < vComponents.size(); i++) {
            Object obj = (Object) vComponents.elementAt(i);
            if ((obj instanceof JetRptTableDetail) || (obj instanceof JetRptTableGroup)) {
                vDefaultFormat.add((JetRptObject) obj);
            }
        }
        return vDefaultFormat;
    }

    private int getDefaultHAlignment(JetRptObject rptObj) {
        int endLevel;
        // counts down from the end of the children to the last header
        Vector vComponents = rptObj.getChildren();
        endLevel = 0;
        // For a table the result is the index of the last header child, or -1 when there is none;
        // e.g. children [header, group, detail] give 0.
        if (rptObj instanceof JetRptNewTable) {
            endLevel = vComponents.size() - 1;
            for (int i = vComponents.size() - 1; i >= 0; i--) {
                Object obj = (Object) vComponents.elementAt(i);
                if (obj instanceof JetRptTableHeader) {
                    break;
                }
                endLevel--;
            }
        } else if (rptObj instanceof JetRptTableGroup) {
            for (int i = vComponents.size() - 1; i >= 0; i--) {
                Object obj = (Object) vComponents.elementAt(i);
                if (obj instanceof JetRptTableGroupHeader) {
                    break;
                }
                endLevel--;
            }

        }

        return endLevel;
    }

    /**
     * Swaps the bind levels of the two groups' columns, reorders the group columns between them
     * through getDataSet and copies properties across the groups. Returns group2. Both groups must
     * own at least one group column, since the first and last of each are read.
     */
    private JetRptTableGroup getDefaultRowHeight(JetRptNewTable table, JetRptTableGroup group1, JetRptTableGroup group2) {
        Vector tableGroupColumns;
        Vector vector1 = table.getTableGroupColumns(group1);
        Vector vector2 = table.getTableGroupColumns(group2);

        // The levels come from the groups, not their columns, so the bind-level loops below do not
        // change them. The comparisons further down still see the original order.
        int groupLevel1 = group1.getGroupLevel();
        int groupLevel2 = group2.getGroupLevel();
        for (int i = 0; i < vector1.size(); i++) {
            ((JetRptTableGroupColumn) vector1.elementAt(i)).setBindGroupLevel(groupLevel2);
        }
        for (int j = 0; j < vector2.size(); j++) {
            ((JetRptTableGroupColumn) vector2.elementAt(j)).setBindGroupLevel(groupLevel1);
        }
        Vector myColumns = table.getTableColumns();
        int low;
        int high;
        // low..high runs from the first column of the lower-level group to the last column of the
        // higher-level one. For example, group1 at level 1 owning columns 2 and 3 and group2 at
        // level 2 owning column 5 give 2..5.
        if (groupLevel1 < groupLevel2) {
            low = myColumns.indexOf(vector1.elementAt(0));
            high = myColumns.indexOf(vector2.elementAt(vector2.size() - 1));
        } else {
            low = myColumns.indexOf(vector2.elementAt(0));
            high = myColumns.indexOf(vector1.elementAt(vector1.size() - 1));
        }
        // vector3 holds the position of every group column in low..high. vector5 holds the group
        // columns in that range that belong to neither group.
        IntVector vector3 = new IntVector();
        Vector vector5 = new Vector();
        for (int n = low; n <= high; n++) {
            JetRptTableColumn mColumn = (JetRptTableColumn) myColumns.elementAt(n);
            if (mColumn instanceof JetRptTableGroupColumn) {
                vector3.addElement(n);
                if (!vector1.contains(mColumn) && !vector2.contains(mColumn)) {
                    vector5.add((JetRptTableGroupColumn) mColumn);
                }
            }
        }
        Vector vector4 = new Vector();
        // The higher-level group's columns go first, any others stay in the middle and the
        // lower-level group's go last. With the example above the order is group2's column, the
        // ones between, then group1's two columns.
        if (groupLevel1 < groupLevel2) {
            vector4.addAll(vector2);
            vector4.addAll(vector5);
            vector4.addAll(vector1);
        } else {
            vector4.addAll(vector1);
            vector4.addAll(vector5);
            vector4.addAll(vector2);
        }

        getDataSet(table, vector3, vector4);

        JetRptTableGroup group3 = null;
        // The duplicate is taken before either copy, so group1's property values from before this
        // call are still there for the second copy.
        JetRptTableGroup mGroup = (JetRptTableGroup) group1.deepDupWithName();
        JetObject.copyProperties(group1, group2);
        JetObject.copyProperties(group2, mGroup);
        // Both getGridCells results are taken before either getFirstVisibleRow call, and each is
        // then passed along with the other group.
        tableGroupColumns = getGridCells(group1);
        getFirstVisibleRow(table, group1, getGridCells(group2));
        getFirstVisibleRow(table, group2, tableGroupColumns);
        return group2;
    }

    @Override
    public JetRptNewTable moveColumns(JetRptNewTable table, int[] columns, int moveNum, boolean before) {
        // A negative count flips the direction, so moving -2 before is the same as moving 2 after.
        if (moveNum < 0) {
            moveNum = -moveNum;
            before = !(before);
        }
        int no;
        IntVector moveColumns = new IntVector();
        {
            no = -1;
            // getDefinitionName can already change the table's groups, through
            // getDataSqlTypeForGroupName, before any column moves here. A result of 2 means that
            // call returned a group, and the detail columns are then moved afterwards. Results
            // other than 0, 1 and 2 leave the columns where they are.
            switch (this.getDefinitionName(table, columns, moveNum, before)) {
                case 0:
                case 2:
                    // continuous moving of the detail columns only
                    for (int i = 0; i < columns.length; i++) {
                        JetRptTableColumn mColumn = table.getTableColumn(columns[i]);
                        if (!(mColumn instanceof JetRptTableGroupColumn)) {
                            if (no == -1) {
                                no = columns[i];
                                moveColumns.addElement(columns[i]);
                            } else if (no + 1 == columns[i]) {
                                no = columns[i];
                                moveColumns.addElement(columns[i]);
                            } else {
                                getDefaultVAlignment(table, moveColumns, moveNum, before);
                                moveColumns.removeAllElements();
                                no = columns[i];
                                moveColumns.addElement(columns[i]);
                            }
                        }
                    }
                    // The last run is moved after the loop. A run with no detail columns is empty,
                    // and getDefaultVAlignment ignores it.
                    getDefaultVAlignment(table, moveColumns, moveNum, before);
                    break;

                case 1:
                    // continuous moving
                    for (int i = 0; i < columns.length; i++) {
                        if (no == -1) {
                            no = columns[i];
                            moveColumns.addElement(columns[i]);
                        } else if (no + 1 == columns[i]) {
                            no = columns[i];
                            moveColumns.addElement(columns[i]);
                        } else {
                            getDefaultVAlignment(table, moveColumns, moveNum, before);
                            moveColumns.removeAllElements();
                            no = columns[i];
                            moveColumns.addElement(columns[i]);
                        }
                    }
                    getDefaultVAlignment(table, moveColumns, moveNum, before);
                    break;

                default:
                    break;
            }
        }
        return table;
    }

    /**
     * Moves one run of consecutive columns only when the target stays inside the table and is at
     * least one place away. Otherwise it writes a level-6 trace and the caller is not told.
     * Example: run {4,5} moved 2 before targets 2; moved 3 after in an 8-column table it targets 8
     * and is rejected.
     */
    private void getDefaultVAlignment(JetRptNewTable newTable, IntVector moveFields, int moveNum, boolean before) {
        if (moveFields.size() <= 0)
            return;

        if (before) {
            int bi = moveFields.elementAt(0) - moveNum;
            if ((bi < 0) || (bi >= moveFields.elementAt(0))) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "Cannot move columns. moving :" + moveFields + " ;step:" + moveNum + " ;before:" + before);
                }
                return;
            }

        } else {
            int ai = moveFields.elementAt(moveFields.size() - 1) + moveNum;
            if ((ai >= newTable.getColumNum()) || (ai <= moveFields.elementAt(moveFields.size() - 1))) {
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "Cannot move columns. moving :" + moveFields + " ;step:" + moveNum + " ;before:" + before);
                }
                return;
            }
        }

        getDisplayFieldInfo(newTable, moveFields, before ? moveFields.elementAt(0) - moveNum : moveFields.elementAt(moveFields.size() - 1) + moveNum);
    }

    // Returns 1 to move all selected columns, 0 or 2 to move only the detail columns.
    private int getDefinitionName(JetRptNewTable table, int[] moveFields, int moveNum, boolean before) {
        int neartIndex;
        Vector myGroupColumns;
        int tableGroupColumnIndex;
        int lastTabLeColumnIndex;
        boolean min;
        IntVector myGroupColumnBind;
        int mIndex;
        int firstColumn;

        // null sends the move down the detail-only path (0). [-1,-1] means no group column is
        // selected, so every column moves.
        int[] moveColumns = getDetailColumnIndex(table, moveFields);
        if (null == moveColumns) {
            return 0;
        }

        if (moveColumns[0] == -1 && moveColumns[1] == -1) {
            return 1;
        }

        if (before) {
            neartIndex = moveFields[0] - moveNum;
        } else {
            neartIndex = moveFields[moveFields.length - 1] + moveNum;
        }
        myGroupColumns = table.getTableGroupColumns();
        tableGroupColumnIndex = table.getColumnIndex((JetRptTableGroupColumn) myGroupColumns.elementAt(0));
        lastTabLeColumnIndex = table.getColumnIndex((JetRptTableGroupColumn) myGroupColumns.elementAt(myGroupColumns.size() - 1));
        min = true;
        // moveColumns[0] and [1] are the first and last selected group columns. min records
        // whether they share a bind level.
        firstColumn = ((JetRptTableGroupColumn) table.getTableColumn(moveColumns[0])).getBindGroupLevel();
        mIndex = -1;

        if (moveFields.length > 1) {
            min = firstColumn == ((JetRptTableGroupColumn) table.getTableColumn(moveColumns[1])).getBindGroupLevel();
        }

        myGroupColumnBind = new IntVector();

        for (int i = 0; i < myGroupColumns.size(); i++) {
            myGroupColumnBind.addElement(table.getColumnIndex((JetRptTableGroupColumn) myGroupColumns.elementAt(i)));
        }

        // front is the nearest group column at or before the target slot and back the nearest at
        // or after it. The start points keep them on opposite sides, e.g. before with target 3
        // searches front from 2 down and back from 3 up.
        int front = -1;
        int back = -1;
        int i = before ? (neartIndex - 1) : neartIndex;
        for (; i >= tableGroupColumnIndex; i--) {
            if (myGroupColumnBind.contains(i)) {
                front = i;
                break;
            }
        }
        // the nearest group column in front must not be one of the moved ones
        if (!before && (front == moveColumns[1])) {
            front = -1;
        }
        i = before ? (neartIndex) : neartIndex + 1;
        for (; i <= lastTabLeColumnIndex; i++) {
            if (myGroupColumnBind.contains(i)) {
                back = i;
                break;
            }
        }
        // the nearest group column behind must not be one of the moved ones
        if (before && (back == moveColumns[0])) {
            back = -1;
        }
        if (front == back) {
            if (front == -1 && back == -1) {
                return 1;
            }
            return 0;
        } else {
            // Moving before with no group column behind, or after with none in front, crosses no
            // group column, so all selected columns move.
            if ((before && back == -1) || (!before && front == -1)) {
                return 1;
            } else {
                JetRptTableGroup newTableGroup = null;
                if (before) {
                    JetRptTableGroupColumn back_column = (JetRptTableGroupColumn) table.getTableColumn(back);
                    if (min) {
                        min = firstColumn == back_column.getBindGroupLevel();
                    }
                    if (min) {
                        // same group level, nothing to swap
                        return 1;
                    } else {
                        int maxGroupLevel = back_column.getBindGroupLevel();
                        JetRptTableGroup newFGroup = table.getTableGroup(maxGroupLevel);
                        int minGroupLevel = ((JetRptTableGroupColumn) table.getTableColumn(moveColumns[0])).getBindGroupLevel();
                        JetRptTableGroup newSGroup = table.getTableGroup(minGroupLevel);
                        // The level count runs from the first to the last selected group column's
                        // level, e.g. levels 2 to 3 give 2.
                        newTableGroup = getDataSqlTypeForGroupName(table, newSGroup, (((JetRptTableGroupColumn) table.getTableColumn(moveColumns[1])).getBindGroupLevel() - minGroupLevel + 1), newFGroup, true, false);
                    }
                } else {
                    JetRptTableGroupColumn front_column = (JetRptTableGroupColumn) table.getTableColumn(front);
                    if (min) {
                        min = firstColumn == front_column.getBindGroupLevel();
                    }
                    if (min) {
                        // same group level, nothing to swap
                        return 1;
                    } else {
                        int minGroupLevel = front_column.getBindGroupLevel();
                        JetRptTableGroup newFGroup = table.getTableGroup(minGroupLevel);
                        int maxGroupLevel = ((JetRptTableGroupColumn) table.getTableColumn(moveColumns[0])).getBindGroupLevel();
                        JetRptTableGroup newSGroup = table.getTableGroup(maxGroupLevel);
                        int levelNum = ((JetRptTableGroupColumn) table.getTableColumn(moveColumns[1])).getBindGroupLevel() - maxGroupLevel + 1;
                        newTableGroup = getDataSqlTypeForGroupName(table, newSGroup, levelNum, newFGroup, false, false);
                    }
                }
                // null means no group was returned, so only detail columns are moved.
                if (newTableGroup == null)
                    return 0;
                else
                    return 2;
            }
        }
    }

    /**
     * Returns the first and last selected group column indices in the order given, or [-1,-1] when
     * none is selected. Returns null when they sit at different levels and the group at either end
     * level owns more columns than were selected. One-column groups and levels between the two
     * ends are not checked. Example: a level-1 group owning columns 0 and 1, with only column 1
     * and a level-2 column selected, gives null.
     */
    private int[] getDetailColumnIndex(JetRptNewTable newTable, int[] columnIndex) {
        JetRptTableGroupColumn endGroupColumn;
        JetRptTableGroupColumn startGroupColumn;
        int[] moveColumns = new int[2];
        moveColumns[0] = -1;
        moveColumns[1] = -1;
        for (int i = 0; i < columnIndex.length; i++) {
            JetRptTableColumn mColumn = newTable.getTableColumn(columnIndex[i]);
            if (mColumn instanceof JetRptTableGroupColumn) {
                if (moveColumns[0] == -1) {
                    moveColumns[0] = columnIndex[i];
                }
                moveColumns[1] = columnIndex[i];
            }
        }
        if (moveColumns[0] == -1 && moveColumns[1] == -1)
            return moveColumns;
        // Check that all columns of the first and last selected groups are selected
        startGroupColumn = (JetRptTableGroupColumn) newTable.getTableColumn(moveColumns[0]);
        endGroupColumn = (JetRptTableGroupColumn) newTable.getTableColumn(moveColumns[1]);

        if (startGroupColumn.getBindGroupLevel() != endGroupColumn.getBindGroupLevel()) {
            Vector tableGroupColumns = newTable.getTableGroupColumns(newTable.getTableGroup(startGroupColumn.getBindGroupLevel()));
            if (tableGroupColumns.size() > 1) {
                for (int i = 0; i < tableGroupColumns.size(); i++) {
                    JetRptTableGroupColumn cColumn = (JetRptTableGroupColumn) tableGroupColumns.elementAt(i);
                    if (!getDispName(columnIndex, newTable.getColumnIndex(cColumn))) {
                        return null;
                    }
                }
            }
            Vector vector2 = newTable.getTableGroupColumns(newTable.getTableGroup(endGroupColumn.getBindGroupLevel()));
            if (vector2.size() > 1) {
                for (int i = 0; i < vector2.size(); i++) {
                    JetRptTableGroupColumn cColumn = (JetRptTableGroupColumn) vector2.elementAt(i);
                    if (!getDispName(columnIndex, newTable.getColumnIndex(cColumn))) {
                        return null;
                    }
                }
            }
        }
        return moveColumns;
    }

    private boolean getDispName(int[] columnIndex, int no) {
        for (int i = 0; i < columnIndex.length; i++) {
            if (columnIndex[i] == no)
                return true;
        }
        return false;
    }

    private void getDisplayFieldInfo(JetRptNewTable newTable, IntVector moveFields, int targetField) {
        int[] dF = new int[moveFields.size()];
        for (int i = 0; i < moveFields.size(); i++) {
            dF[i] = moveFields.elementAt(i);
        }
        getDisplayInfo(newTable, dF, targetField);
    }

    private void getDisplayInfo(JetRptNewTable table, int[] delFields, int desField) {
        if (delFields.length == 0)
            return;

        int deffs;
        boolean toLeft;
        // if moving, get moving direction
        if (desField > delFields[delFields.length - 1]) {
            toLeft = false;
        } else if (desField < delFields[0]) {
            toLeft = true;
        } else {
            return;
        }

        Vector displayInfo = getDisplayInfos(table, delFields);

        JetRptTableColGroup myTableGrid = table.getTableGrid().getTableColGroup();
        IntVector display;
        if (toLeft) {
            int cday = desField;
            for (int i = 0; i < displayInfo.size(); i++) {
                display = (IntVector) displayInfo.elementAt(i);
                // An empty block returns before getInLineHeaders is called.
                if (display.size() == 0) {
                    return;
                }
                // get fields to shift
                deffs = display.elementAt(0) - cday;
                // deffs is the shift distance, e.g. a block starting at 5 going to 2 gives 3.
                // getElementType ignores zero or less.
                getElementType(table, display, deffs, toLeft, false);
                getFormulaType(table, display.elementAt(0), cday, toLeft, display, false);

                for (int j = 0; j < display.size(); j++)
                    getGridCellNum(table.getTableColumn(display.elementAt(j)), myTableGrid, cday++);
                cday += display.size();
            }
        } else {
            int xxx = desField;
            // Blocks are placed from the last one backward, each filling slots from xxx downward,
            // so the highest moved column lands on desField.
            for (int j = displayInfo.size() - 1; j >= 0; j--) {
                display = (IntVector) displayInfo.elementAt(j);
                if (display.size() == 0)
                    return;
                // get fields to shift
                deffs = xxx - display.elementAt(display.size() - 1);
                getElementType(table, display, deffs, toLeft, false);
                getFormulaType(table, display.elementAt(0), xxx, toLeft, display, false);

                for (int i = display.size() - 1; i >= 0; i--)
                    getGridCellNum(table.getTableColumn(display.elementAt(i)), myTableGrid, xxx--);
                xxx -= display.size();
            }
        }

        getInLineHeaders(table, null);
    }

    /**
     * Starting at the first remaining index, this takes every higher one up to the last column in
     * ascending order, then every lower one in descending order, dropping duplicates. In-range
     * input therefore becomes a single block, e.g. {5,2,7} gives [5,7,2].
     */
    private Vector getDisplayInfos(JetRptNewTable table, int[] fields) {
        IntVector moveColumns = new IntVector();
        for (int i = 0; i < fields.length; i++) {
            moveColumns.addElement(fields[i]);
        }
        // get display range vector
        int endfield;
        Vector vector1 = new Vector();
        IntVector display;
        {
            endfield = table.getColumNum() - 1;
            while (moveColumns.size() > 0) {
                display = new IntVector();
                // take the remaining columns from the first one up to the end, then down to 0
                int r = moveColumns.elementAt(0);
                for (int i = r; i <= endfield; i++) {
                    if (moveColumns.contains(i)) {
                        if (!display.contains(i))
                            display.addElement(i);
                        moveColumns.removeElement(i);
                    }
                }
                for (int i = r - 1; i >= 0; i--) {
                    if (moveColumns.contains(i)) {
                        if (!display.contains(i))
                            display.addElement(i);
                        moveColumns.removeElement(i);
                    }
                }
                vector1.add(display);
            }
        }
        return vector1;
    }

    /**
     * True when every entry of orderFields is in baseFields. An empty orderFields gives true.
     */
    private boolean getDisplayName(IntVector baseFields, IntVector orderFields) {
        for (int i = 0; i < orderFields.size(); i++) {
            if (!baseFields.contains(orderFields.elementAt(i)))
                return false;
        }
        return true;
    }

    /**
     * direction true means toward lower indices, and bRow applies the same checks to rows. It
     * looks at cells spanning more than one slot in the first and last moved slots, then in the
     * edge slot at the destination. Example: moving 4..5 two places lower checks 4, 5 and 2.
     */
    private void getElementType(JetRptNewTable table, IntVector src, int dis, boolean direction, boolean bRow) {
        if (dis <= 0)
            return;

        int i;
        // Get any cell in the first and last moved columns which span into other cells.
        IntVector tabColumns = new IntVector();
        tabColumns.addElement(src.elementAt(0));
        if (!tabColumns.contains(src.elementAt(src.size() - 1))) {
            tabColumns.addElement(src.elementAt(src.size() - 1));
        }

        for (int ti = 0; ti < tabColumns.size(); ti++) {
            int k = tabColumns.elementAt(ti);
            Vector tCells = (bRow) ? table.getRelatedTableCells(table.getTableRowObj(k)) : table.getRelatedTableCells(table.getTableColumn(k));

            for (i = 0; i < tCells.size(); i++) {
                getFieldName(table, (JetRptTableCell) tCells.elementAt(i), src, dis, direction, bRow);
            }
        }

        // check cells in the edge column which span into other columns
        int edge_index;
        if (direction) {
            edge_index = src.elementAt(0) - dis;
            if (edge_index < 0)
                edge_index = 0;
            // A distance past either end is clamped first. A destination at index 0, or at the
            // last index below, skips the edge check.
            if (edge_index == 0)
                return;
        } else {
            edge_index = src.elementAt(src.size() - 1) + dis;
            int lC = bRow ? table.getRowNum() - 1 : table.getColumNum() - 1;
            if (edge_index > lC)
                edge_index = lC;
            if (edge_index == lC)
                return;
        }

        Vector tCells = (bRow) ? table.getRelatedTableCells(table.getTableRowObj(edge_index)) : table.getRelatedTableCells(table.getTableColumn(edge_index));

        for (i = 0; i < tCells.size(); i++) {
            getFieldName1(table, (JetRptTableCell) tCells.elementAt(i), src, dis, direction, bRow);
        }
    }

    /**
     * Cells spanning one slot are ignored. vector2 is the moved range after the shift, e.g. 4..5
     * moved 2 toward lower indices gives 2..3.
     */
    private void getFieldName(JetRptNewTable table, JetRptTableCell tableCell, IntVector askFields, int dis, boolean direction, boolean bRow) {
        int tcStart;
        int tcEnd;
        int i;
        if (bRow) {
            if (tableCell.getRowNum() <= 1)
                return;

            tcStart = tableCell.getYIndex();
            tcEnd = tcStart + tableCell.getRowNum() - 1;
        } else {
            if (tableCell.getColNum() <= 1)
                return;

            tcStart = tableCell.getXIndex();
            tcEnd = tcStart + tableCell.getColNum() - 1;
        }

        IntVector tabColumns = new IntVector();
        IntVector vector2 = new IntVector();

        if (direction)
            dis = -dis;
        for (i = tcStart; i <= tcEnd; i++) {
            tabColumns.addElement(i);
        }
        for (i = 0; i < askFields.size(); i++) {
            vector2.addElement(askFields.elementAt(i) + dis);
        }
        // the cell lies inside the moved range
        if (getDisplayName(askFields, tabColumns)) {
            return;
        }
        int lS = askFields.elementAt(0);
        int lE = askFields.elementAt(askFields.size() - 1);
        if (getDisplayName(tabColumns, askFields)) {
            // the cell covers the whole moved range
            if (getDisplayName(tabColumns, vector2)) {
                // the cell also covers the range after the move
                return;
            } else {
                getFieldName2(table, getFieldName2(table, tableCell, lS, bRow), lE + 1, bRow);
            }
        } else {
            // A cell starting before the moved range passes the slot just after the range's end.
            // One starting inside it passes the range's first slot.
            if (tcStart < lS) {
                getFieldName2(table, tableCell, lE + 1, bRow);
            } else {
                getFieldName2(table, tableCell, lS, bRow);
            }
        }
    }

    /**
     * Same checks as getFieldName, but for cells in the edge slot at the destination. For a
     * partial overlap the slot passed comes from the destination, not the moved range.
     */
    private void getFieldName1(JetRptNewTable table, JetRptTableCell tableCell, IntVector askFields, int dis, boolean direction, boolean bRow) {
        if (bRow) {
            if (tableCell.getRowNum() <= 1)
                return;
        } else {
            if (tableCell.getColNum() <= 1)
                return;

        }

        int i;
        int dtStart, dtEnd;
        if (bRow) {
            dtStart = tableCell.getYIndex();
            dtEnd = dtStart + tableCell.getRowNum() - 1;
        } else {
            dtStart = tableCell.getXIndex();
            dtEnd = dtStart + tableCell.getColNum() - 1;
        }

        IntVector tabColumns = new IntVector();
        IntVector vector2 = new IntVector();

        if (direction)
            dis = -dis;
        for (i = dtStart; i <= dtEnd; i++) {
            tabColumns.addElement(i);
        }
        for (i = 0; i < askFields.size(); i++) {
            vector2.addElement(askFields.elementAt(i) + dis);
        }
        // the cell lies inside the moved range
        if (getDisplayName(askFields, tabColumns)) {
            return;
        }
        int lS = askFields.elementAt(0);
        int lE = askFields.elementAt(askFields.size() - 1);
        // lP is the destination's leading slot: the first target slot when moving lower, the last
        // otherwise. For example, 4..5 moved 2 higher gives 7, and 8 is passed below.
        int lP = direction ? lS + dis : lE + dis;
        if (getDisplayName(tabColumns, askFields)) {
            // the cell covers the whole moved range
            if (getDisplayName(tabColumns, vector2)) {
                // the cell also covers the range after the move
                return;
            } else {
                getFieldName2(table, getFieldName2(table, tableCell, lS, bRow), lE + 1, bRow);
            }
        } else {
            if (direction) {
                getFieldName2(table, tableCell, lP, bRow);
            } else {
                getFieldName2(table, tableCell, lP + 1, bRow);
            }
        }
    }

}
