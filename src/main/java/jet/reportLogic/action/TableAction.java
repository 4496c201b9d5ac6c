/*
 * Records, performs, undoes and redoes one edit or creation of a report table as an atomic action.
 * A caller first invokes one prepare method, which resets state, sets actionType to 1 for creation
 * or 4 for an edit, and stores the arguments and any prior values in the params list; objects
 * inside the table are saved as positions relative to tableRoot rather than as references.
 * doAtomicAction then runs create() or edit(), and edit() dispatches on editType to a private
 * method that hands the real change to TableLogic and ViewLogic. Many edits first call
 * takeSnapshot, which keeps a deep copy of the table in undoState for restoreSnapshot to copy
 * back; the others undo by calling the opposite TableLogic operation with the saved params.
 * Snapshots and undo work are skipped while undoRedoEnable() returns false.
 */
package jet.reportLogic.action;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.css.JCSSException;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.JetRptTitleTextField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableColumnParamsInfo;
import jet.reportLogic.objectInfo.TableGroupParamsInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.TableLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.TreeIterater;

/**
 * undoable becomes true only after an edit runs through doAtomicAction or redo; undo sets redoable
 * instead. isUndoable and isRedoable both also require undoRedoEnable(), so turning it off hides
 * both states without clearing the flags.
 */
public class TableAction extends AtomicAction implements Creatable, Editable, UndoRedoable, IUndoRedoEnable
{

    /**
     * Edit Operation Types
     * */
    final static public int EDIT_TABLE_ADD_GROUP = 300;
    /**
     * EDIT_TABLE_HIDE_COLUMN and EDIT_TABLE_SHOW_COLUMN have no branch in edit() or undo(); they
     * are consulted only by addActionInfo. The prepare methods for hiding and showing use the
     * plural constants.
     */
    final static public int EDIT_TABLE_HIDE_COLUMN = 301;
    final static public int EDIT_TABLE_INSERT_COLUMN = 302;
    final static public int EDIT_TABLE_INSERT_COLUMN_WITH_DATA = 303;
    final static public int EDIT_TABLE_INSERT_GROUP = 304;
    final static public int EDIT_TABLE_INSERT_ROW = 305;
    final static public int EDIT_TABLE_MERGE_CELLS = 306;
    final static public int EDIT_TABLE_MOVE_COLUMN = 307;
    final static public int EDIT_TABLE_PIVOT_COLUMN = 308;
    final static public int EDIT_TABLE_PIVOT_GROUP = 309;
    final static public int EDIT_TABLE_REMOVE_COLUMN = 310;
    final static public int EDIT_TABLE_REMOVE_GROUP = 311;
    final static public int EDIT_TABLE_REMOVE_ROW = 312;
    final static public int EDIT_TABLE_SET_BORDER_WIDTH = 313;
    final static public int EDIT_TABLE_SET_COLUMN_WIDTH = 314;
    final static public int EDIT_TABLE_SET_HORIZONTAL = 315;
    final static public int EDIT_TABLE_SET_ROW_HEIGHT = 316;
    final static public int EDIT_TABLE_SHOW_COLUMN = 317;
    final static public int EDIT_TABLE_UNMERGE = 318;
    final static public int EDIT_TABLE_FORMAT = 319;
    final static public int EDIT_TABLE_DRILL_GROUP = 320;
    final static public int EDIT_TABLE_HIDE_COLUMNS = 321;
    final static public int EDIT_TABLE_SHOW_COLUMNS = 322;
    final static public int EDIT_TABLE_REMOVE_INLINE_PANEL = 323;
    final static public int EDIT_TABLE_INSERT_INLINE_PANEL = 324;
    final static public int EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS = 325;
    final static public int EDIT_TABLE_FORMAT_GROUP = 326;
    final static public int EDIT_TABLE_CONVERT_GC_TO_DC = 327;
    final static public int EDIT_TABLE_CONVERT_DC_TO_GC = 328;
    final static public int EDIT_TABLE_MOVE_COLUMNS = 329;
    final static public int EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL = 330;
    final static public int EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL = 331;
    final static public int EDIT_TABLE_AGGRAGATE_ON_DC = 332;
    final static public int EDIT_TABLE_MOVE_GROUP = 333;

    /**
     * The Result Table
     * */
    private JetRptNewTable table;

    /**
     * Redoable Flag
     * */
    private boolean redoable;

    /**
     * Undoable Flag.
     * */
    private boolean undoable;

    /**
     * Type of Edit Operation
     * */
    private int editType;

    /**
     * Parameters For The Action
     * */
    private List params;

    /**
     * The State Before Edit. This is Used For Undo-ing
     * */
    private List undoState;

    /**
     * Styles of the table.
     */
    private Vector styles;

    /**
     * Root used to resolve object positions in the table.
     */
    private JetObject tableRoot;

    /**
     * The Title TextField Info When Insert Table To Group.
     * */
    private DisplayFieldInfo titleField;

    /**
     * Universe handed to the TableLogic calls that resolve data. reset() does not clear it, so a
     * value from an earlier prepare call stays set until another prepare method replaces it.
     */
    private JetUUniverse universe;

    /**
     * Checked by undoRedoEnable(). While false, needsSnapshot returns false, so edits record no
     * undo state, and undo and redo skip their work but still flip the flags.
     */
    private boolean undoRedoAllowed = true;

    /**
     * Construct a Default TableAction.
     * */
    public TableAction()
    {
        // -1 is only a placeholder; every prepare method calls reset, which overwrites actionType
        // with 1 or 4 before doAtomicAction runs.
        super(-1);
    }

    /**
     * reset all varibales.
     * */
    private void reset(int aType)
    {
        // Only the flags and the two lists are renewed here. table, editType, titleField,
        // universe, styles and tableRoot keep their values until a prepare method sets them again.
        actionType = aType;
        redoable = false;
        undoable = false;
        params = new LinkedList();
        undoState = new LinkedList();
    }

    /**
     * Prepare to create a table whose RowCount is rc, ColumnCount is cc and all
     * columns are in the same width.
     * 
     * @param rc Row Count
     * @param cc Column Count
     **/
    public void prepareToCreate( int rc, int cc, int cw, boolean addTitle )
    {
        // No title field is attached when this overload is used.
        prepareToCreate( rc, cc, cw, addTitle, null );
    }

    /**
     * Prepare to create a table whose RowCount is rc, ColumnCount is cc and all
     * columns are in the same width.
     * 
     * @param rc Row Count
     * @param cc Column Count
     * */
    public void prepareToCreate( int rc, int cc, int cw, boolean addTitle,
            DisplayFieldInfo titleField )
    {
        // create() reads these entries by position: index 0 is the row count, 1 the column count,
        // 2 the column width and 3 the title flag. The order of the adds must match those reads.
        reset( 1 );
        params.add( new Integer( rc ) );
        params.add( new Integer( cc ) );
        params.add( new Integer( cw ) );
        params.add( new Boolean( addTitle ) );
        // Kept outside params so that create() can attach a title to tables built either from
        // counts or from a TableInfo.
        this.titleField = titleField;
    }

    /**
     * Prepare to create a table from a TableInfo.
     **/
    public void prepareToCreate( TableInfo info )
    {
        // Delegates with a null title field, so create() attaches no title.
        prepareToCreate( info, null );
    }

    /**
     * Prepare to create a table from a TableInfo.
     **/
    public void prepareToCreate( TableInfo info, DisplayFieldInfo titleField )
    {
        // create() tells the two creation forms apart by checking whether params[0] is a
        // TableInfo.
        reset( 1 );
        params.add( info );
        this.titleField = titleField;
    }

    private void startEdit( int editType, Object targetTable )
    {
        // Must run before anything reads this.table, because several prepare methods look up the
        // current width, height or flag on it to save for undo. Calling reset here also discards
        // params from any earlier prepare call.
        reset( 4 );
        this.editType = editType;
        this.table = (JetRptNewTable) targetTable;
        // The style list is captured now and later passed to applyCellStyles for new cells when
        // the table does not inherit styles.
        styles = table.styleList.get();
        // Every checkPos and getObjAtPos call in this class resolves against this root. Positions,
        // unlike object references, can still be looked up after restoreSnapshot has replaced the
        // table's children.
        tableRoot = getCheckPosRoot( table );
    }

    /**
     * Prepare to hide columns of the table.
     * 
     * @param table The Target Table
     * @param columns The Columns to be Hidden
     * */
    public void prepareToHideColumn( Object table, int[] columns )
    {
        // params[0] is the int[] of column indexes; undoHideColumns shows the same indexes again.
        startEdit( EDIT_TABLE_HIDE_COLUMNS, table );
        params.add( columns );
    }

    /**
     * Prepare to insert a column to the table(table) at column index(column).
     * 
     * @param table The Target Table
     * @param column The Column Index
     * */
    public void prepareToInsertClm( Object table, int column, int position,
            int gcwidth, int columnType )
    {
        startEdit( EDIT_TABLE_INSERT_COLUMN, table );
        // All insertion settings travel in one TableColumnParamsInfo stored at params[0].
        // insertColumnEdit and removeInsertedColumn both read the reference index and direction
        // from it.
        TableColumnParamsInfo info = new TableColumnParamsInfo( null, null,
                (JetRptNewTable) table );
        info.setRefColumnIndex( column );
        info.setDirection( position );
        info.setColumnwidth( gcwidth );
        info.setColumnType( columnType );
        params.add( info );
    }

    /**
     * Prepare to insert a column with suitable fields and Group By/Label for
     * column at position the table(table), the index of the column to be
     * referenced is column.
     * 
     * @param table The Target Table
     * @param column The Column Index
     * @param field Field
     * @param lable Label
     * */
    public void prepareToInsertClmWithData( JetUUniverse universe, Object table,
            int column, int position, JetRptField field, JetRptField lable,
            int gcwidth, int columnType )
    {
        // The info object is built before the delegate calls startEdit. reset() renews only
        // params, so info is added to the fresh list afterwards.
        TableColumnParamsInfo info = new TableColumnParamsInfo( universe, null,
                (JetRptNewTable) table );
        info.setRefColumnIndex( column );
        info.setDirection( position );
        info.setField( field );
        info.setLabel( lable );
        info.setColumnwidth( gcwidth );
        info.setColumnType( columnType );
        prepareToInsertClmWithData( universe, table, info );
    }

    public void prepareToInsertClmWithData( JetUUniverse universe, Object table,
            TableColumnParamsInfo info )
    {
        // startEdit clears params, so the info is added only after it; adding it first would lose
        // it.
        startEdit( EDIT_TABLE_INSERT_COLUMN_WITH_DATA, table );
        params.add( info );
        this.universe = universe;
    }

    /**
     * Prepare to Insert a group to a table which is referenced by Group
     * RefGroup.
     * 
     * @param universe The Universe
     * @param table The Table to be Inserted to
     * @param params The Parameters of the Group to be Inserted
     * */
    public void prepareToInsertGroup( JetUUniverse universe, Object table,
            TableGroupParamsInfo params )
    {
        // Setting universe before startEdit is harmless because reset() does not clear it.
        this.universe = universe;
        startEdit( EDIT_TABLE_INSERT_GROUP, table );
        this.params.add( params );
        // params[1] holds the reference group's position, or null. createTable treats null as
        // inserting the group at the table level.
        if ( params.getRefGroup( ) != null )
        {
            int[] rp = checkPos( tableRoot, params.getRefGroup( ) );
            this.params.add( rp );
        }
        else
            this.params.add( null );
    }

    /**
     * Prepare to insert rows to the table.
     * 
     * @param table The Target Table
     * @param rowIndex The Reference Row Index
     * @param count The Number of Rows
     * @param direction The Direction of the Insertion
     * */
    public void prepareToInsertRow( Object table, int rowIndex, int count,
            int direction )
    {
        startEdit( EDIT_TABLE_INSERT_ROW, table );
        params.add( new Integer( rowIndex ) );
        params.add( new Integer( count ) );
        // A direction of 99 or 97 is stored as true. insertRow then uses rowIndex itself as the
        // new row's index, and any other direction gives rowIndex + 1.
        if ( direction == 99
                || direction == 97 )
            params.add( new Boolean( true ) );
        else
            params.add( new Boolean( false ) );
    }

    public void prepareToInsertInlineRow( Object table, Object inlineCol,
            int rowIndex, int count, int direction )
    {
        startEdit( EDIT_TABLE_INSERT_INLINE_PANEL, table );
        // The inline panel's reference object is stored first, so the row index, count and
        // direction flag move to params[1] to params[3], which is where insertInlinePanel and
        // undoInsertInlinePanel read them.
        params.add( checkPos( tableRoot, (JetRptTableGroup) inlineCol ) );
        params.add( new Integer( rowIndex ) );
        params.add( new Integer( count ) );
        if ( direction == 99
                || direction == 97 )
            params.add( new Boolean( true ) );
        else
            params.add( new Boolean( false ) );
    }

    /**
     * Prepares the table for merge cell operation.
     * 
     * @param table The table which contians cell to be merge
     * @param selectedCells The cell selected by user
     */
    public void prepareToMergeCells( Object table, Vector selectedCells )
    {
        startEdit( EDIT_TABLE_MERGE_CELLS, table );
        // Each selected cell is stored as an int[2] of {XIndex, YIndex}. mergeCells passes rp[1]
        // as the row and rp[0] as the column when it looks the cells up again.
        Vector pos = new Vector( selectedCells.size( ) );
        JetRptTableCell cell = null;
        for ( int i = 0; i < selectedCells.size( ); i++ )
        {
            cell = (JetRptTableCell) selectedCells.get( i );
            int[] rp = new int[2];
            rp[0] = cell.getXIndex( );
            rp[1] = cell.getYIndex( );
            pos.add( rp );
        }
        params.add( pos );
    }

    /**
     * To move the column
     * 
     * @param table The table
     * @param fromColumnIndex The column to be moved
     * @param toColumnIndex The column reference at
     * @param direction Location direction
     * */
    public void prepareToMoveColumn( Object table, int fromColumnIndex,
            int toColumnIndex, int direction )
    {
        startEdit( EDIT_TABLE_MOVE_COLUMN, table );
        // params holds the source index, the reference index and the direction flag.
        // undoMoveColumn derives the reverse move from these three values.
        params.add( new Integer( fromColumnIndex ) );
        params.add( new Integer( toColumnIndex ) );
        if ( direction == 99
                || direction == 97 )
            params.add( new Boolean( true ) );
        else
            params.add( new Boolean( false ) );
    }

    public void prepareToMoveColumns( Object table, int[] fromColumnIndexes,
            int toColumnIndex, int direction )
    {
        startEdit( EDIT_TABLE_MOVE_COLUMNS, table );
        // params[0] is the whole int[] of source indexes. The move is undone from a snapshot, not
        // by computing a reverse move.
        params.add( fromColumnIndexes );
        params.add( new Integer( toColumnIndex ) );
        if ( direction == 99
                || direction == 97 )
            params.add( new Boolean( true ) );
        else
            params.add( new Boolean( false ) );
    }

    /**
     * swap two columns
     * 
     * @param table The table
     * @param fromColumnIndex The column to be swapped
     * @param toColumnIndex The column to be swapped with
     * */
    public void prepareToPivotColumn( Object table, int fromColumnIndex,
            int toColumnIndex )
    {
        // The two indexes are stored in order, so undoPivotColumn can swap them back by reading
        // the entries in reverse.
        startEdit( EDIT_TABLE_PIVOT_COLUMN, table );
        params.add( new Integer( fromColumnIndex ) );
        params.add( new Integer( toColumnIndex ) );
    }

    /**
     * swap two groups
     * 
     * @param table The table
     * @param fromGroup The group
     * @param toGroup The group to be swapped with
     * */
    public void prepareToPivotGroup( Object table, Object fromGroup,
            Object toGroup )
    {
        startEdit( EDIT_TABLE_PIVOT_GROUP, table );
        // Both groups are stored as positions. undoPivotGroup resolves them in reverse order and
        // swaps again.
        params.add( checkPos( tableRoot, (JetRptTableGroup) fromGroup ) );
        params.add( checkPos( tableRoot, (JetRptTableGroup) toGroup ) );
    }

    public void prepareToMoveGroup( Object table, Object fromGroup,
            Object toGroup, int direction )
    {
        startEdit( EDIT_TABLE_MOVE_GROUP, table );
        params.add( checkPos( tableRoot, (JetRptTableGroup) fromGroup ) );
        // The target position is saved next to the source; moveGroup takes a snapshot, so undo
        // restores the snapshot and does not use these positions.
        params.add( checkPos( tableRoot, (JetRptTableGroup) toGroup ) );
        // As in the other prepare methods, direction 99 or 97 becomes true; the flag is passed
        // unchanged to TableLogic.moveGroup.
        if ( direction == 99
                || direction == 97 )
            params.add( new Boolean( true ) );
        else
            params.add( new Boolean( false ) );
    }

    /**
     * Remove A Column From The Table.
     * */
    public void prepareToRemoveColumn( Object table, int column )
    {
        startEdit( EDIT_TABLE_REMOVE_COLUMN, table );
        // removeColumn snapshots the table first, so undo does not need anything beyond this
        // index.
        params.add( new Integer( column ) );
    }

    /**
     * Remove a inline panel
     * 
     * @param table The Target Table
     * @param column The GC Index
     */
    public void prepareToRemoveInlinePanel( Object table, int column )
    {
        startEdit( EDIT_TABLE_REMOVE_INLINE_PANEL, table );
        // removeInlinePanel resolves this index with table.getColumn when the edit runs.
        params.add( new Integer( column ) );
    }

    /**
     * Remove a group from Table.
     * */
    public void prepareToRemoveGroup( Object table, Object group, int clear )
    {
        startEdit( EDIT_TABLE_REMOVE_GROUP, table );
        // The group is saved as a position so that changeByBL can find it again after a snapshot
        // restore. The integer clear at params[1] is later read by changeByBL as the indent size.
        int[] rp = checkPos( tableRoot, (JetRptObject) group );
        params.add( rp );
        params.add( new Integer( clear ) );
    }

    /**
     * Remove a Row From the Table.
     * */
    public void prepareToRemoveRow( Object table, int row )
    {
        startEdit( EDIT_TABLE_REMOVE_ROW, table );
        params.add( new Integer( row ) );
    }

    /**
     * Set the Border Width of the Table.
     * */
    public void prepareToSetBorderWidth( Object table, int borderWidth )
    {
        startEdit( EDIT_TABLE_SET_BORDER_WIDTH, table );

        // params[0] holds the new width and params[1] the table's current width unit, which
        // undoSetBorderWidth writes back. this.table must already be set by startEdit for this
        // read.
        params.add( new Integer( borderWidth ) );
        params.add( new Integer( this.table.borderWidth.getUnit( ) ) );
    }

    /**
     * Resize The Column index At CurrentWidth.
     * */
    public void prepareToSetColumnWidth( Object table, int index,
            int currentWidth )
    {
        prepareToSetColumnWidth( table, index, currentWidth, true );
    }

    /**
     * Resize One Column.
     * 
     * @param table The Target Table
     * @param index The Target Column Index
     * @param currentWidth The After-Set Width
     * @param changeSiblingCell Indicate Whether Sibling Cells Should Be
     * Changed as well
     * */
    public void prepareToSetColumnWidth( Object table, int index,
            int currentWidth, boolean changeSiblingCell )
    {
        startEdit( EDIT_TABLE_SET_COLUMN_WIDTH, table );

        // Layout is {index, new width, old width unit, sibling flag}. undoSetColumnWidth writes
        // params[2] back to the same index.
        params.add( new Integer( index ) );
        params.add( new Integer( currentWidth ) );
        params.add( new Integer( this.table.getColumWidth( index ).getUnit( ) ) );
        params.add( new Boolean( changeSiblingCell ) );
    }

    /**
     * Set the TableHorizontal Flag.
     * */
    public void prepareToSetHorizontal( Object table, boolean horizontal )
    {
        startEdit( EDIT_TABLE_SET_HORIZONTAL, table );
        // The old horizontal value is saved at params[1], but setHorizontal also takes a snapshot,
        // and undo restores from that snapshot.
        params.add( new Boolean( horizontal ) );
        params.add( this.table.horizontal.getValue( ) );
    }

    /**
     * Reset the Height of the Row(row).
     * */
    public void prepareToSetRowHeight( Object table, int row, int rowHeight )
    {
        // This overload defaults the sibling flag to false, unlike the column-width overload,
        // which defaults it to true.
        prepareToSetRowHeight( table, row, rowHeight, false );
    }

    /**
     * Set The Row Height of Table To RowHeight.
     * */
    public void prepareToSetRowHeight( Object table, int row, int rowHeight,
            boolean changeSibingCell )
    {
        startEdit( EDIT_TABLE_SET_ROW_HEIGHT, table );
        params.add( new Integer( row ) );
        params.add( new Integer( rowHeight ) );
        // The row's current height unit is saved for undoSetRowHeight; this.table was set by
        // startEdit just above.
        params.add( new Integer( this.table.getRowHeight( row ).getUnit( ) ) );
        params.add( new Boolean( changeSibingCell ) );
    }

    /**
     * Show Columns of the Table(table).
     * */
    public void prepareToShowColumn( Object table, int[] columns )
    {
        // params[0] is the int[] of columns; undoShowColumns hides the same indexes again.
        startEdit( EDIT_TABLE_SHOW_COLUMNS, table );
        params.add( columns );
    }

    /**
     * Split the Merged Cell.
     * */
    public void prepareToUnMerge( Object table, Object cell )
    {
        startEdit( EDIT_TABLE_UNMERGE, table );
        this.table = (JetRptNewTable) table;
        // Like merging, the cell is stored by index pair {x, y}, and unmergeCells resolves it
        // again when the edit runs.
        int[] rp = new int[2];
        rp[0] = ( (JetRptTableCell) cell ).getXIndex( );
        rp[1] = ( (JetRptTableCell) cell ).getYIndex( );
        params.add( rp );
    }

    /**
     * Change the inline status of panels
     * 
     * @param table The table
     * @param columns The panels to change status
     */
    public void prepareToChangeInlinePanelStatus( Object table, Object[] columns )
    {
        startEdit( EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS, table );
        // One position per selected panel. defaultColumnWidth and undoDefaultColumnWidth both look
        // them up again against tableRoot.
        Vector array = new Vector( );
        for ( int i = 0; i < columns.length; i++ )
        {
            array.add( checkPos( tableRoot, (JetRptTableRowObject) columns[i] ) );
        }
        params.add( array );
    }

    /**
     * Change status of table group header to vertical
     * 
     * @param table The table
     * @param columns The group headers to change status
     */
    public void prepareToChangeTableGHToVertical( Object table, Object[] columns )
    {
        startEdit( EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL, table );
        // Each group header is stored as a position; defaultRowHeight changes every one of them to
        // vertical in list order.
        Vector array = new Vector( );
        for ( int i = 0; i < columns.length; i++ )
        {
            array.add( checkPos( tableRoot, (JetRptTableRowObject) columns[i] ) );
        }
        params.add( array );
    }

    /**
     * Change status of group column to horizontal
     * 
     * @param table The table
     * @param columns The columns to change status
     */
    public void prepareToChangeTableGCToHorizontal( Object table,
            Object[] columns )
    {
        startEdit( EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL, table );
        // Each group column is stored as a position, for changeGcToHorizontal.
        Vector array = new Vector( );
        for ( int i = 0; i < columns.length; i++ )
        {
            array.add( checkPos( tableRoot, (JetRptTableColumn) columns[i] ) );
        }
        params.add( array );
    }

    /**
     * Prepare format TableGroup from a sets of TableGroupheaderfooter info.
     * 
     * @param table
     * @param info
     */
    public void prepareToFormatGroup( Object table, TableInfo info )
    {
        startEdit( EDIT_TABLE_FORMAT_GROUP, table );

        // refreshGroup edits the info tree in place, removing groups that match no data and
        // resetting formats, before the info is stored for formatGroupInfo.
        Vector tableGHFs = info.getChildren( );
        for ( int i = 0; tableGHFs != null && i < tableGHFs.size( ); i++ )
        {
            Object headerFooter = tableGHFs.get( i );
            if ( headerFooter instanceof GroupInfo )
                refreshGroup( info, (GroupInfo) headerFooter );
        }
        this.params.add( info );
    }

    /**
     * Formatting a Table(table) from a Framework(data).
     * */
    public void prepareToFormat( Object table, TableInfo info )
    {
        startEdit( EDIT_TABLE_FORMAT, table );
        // Display fields and groups that match no data are pruned from the info before it is
        // stored, so format() receives only the matching parts.
        cleanDetails( info );
        this.params.add( info );
    }

    private void cleanDetails( TableInfo info )
    {
        // findDetail returns at most one DetailInfo, so display fields are pruned in a single
        // detail section.
        DetailInfo detail = findDetail( info );
        if ( detail != null )
        {
            Vector disInfos = detail.getDisplayInfos( );
            if ( disInfos != null )
            {
                // Walking from the end keeps indexes still to be visited valid while entries are
                // removed.
                for ( int j = disInfos.size( ) - 1; j >= 0; j-- )
                {
                    DisplayFieldInfo disInfo = (DisplayFieldInfo) disInfos.get( j );
                    if ( !disInfo.isDataMatch( ) )
                    {
                        // Removes DisplayFieldInfo matches nothing.
                        detail.removeDisplayInfo( disInfo );
                    }
                }
            }
        }

        // Groups are refreshed after the detail has been pruned. Unmatched groups are dissolved
        // into their parent here.
        Vector tableGHFs = info.getChildren( );
        for ( int i = 0; tableGHFs != null && i < tableGHFs.size( ); i++ )
        {
            Object headerFooter = tableGHFs.get( i );
            if ( headerFooter instanceof GroupInfo )
                refreshGroup( info, (GroupInfo) headerFooter );
        }
    }

    /**
     * Scans children in order and returns the first DetailInfo. On meeting a GroupInfo first, it
     * returns that group's result, even null, without looking at later siblings. Other object
     * types yield null.
     */
    private DetailInfo findDetail( Object obj )
    {
        Vector children = null;
        if ( obj instanceof TableInfo )
            children = ( (TableInfo) obj ).getChildren( );
        else if ( obj instanceof GroupInfo )
            children = ( (GroupInfo) obj ).getChildren( );

        for ( int i = 0; children != null && i < children.size( ); i++ )
        {
            Object child = children.get( i );
            if ( child instanceof DetailInfo )
            {
                return (DetailInfo) child;
            }
            else if ( child instanceof GroupInfo )
                return findDetail( (GroupInfo) child );
        }

        return null;
    }

    private void refreshGroup( TableInfo table, GroupInfo group )
    {
        // The parent decides where a dissolved group's children go. If the parent is neither a
        // GroupInfo nor a TableInfo, children stays null and nothing further is visited.
        Object parent = group.getParent( );
        GroupInfo parentGroup = null;
        TableInfo parentTable = null;
        if ( parent instanceof GroupInfo )
            parentGroup = (GroupInfo) parent;
        else if ( parent instanceof TableInfo )
            parentTable = (TableInfo) parent;
        Vector children = null;
        // For an unmatched group, its children are appended to the parent and the group is removed
        // from it. The loop at the end then walks the parent's updated children, which include the
        // moved ones, so their nested groups are refreshed too.
        if ( !group.isDataMatch( ) )
        {
            /*
             * A group that doesn't match data is removed, its children move
             * to the parent.
             */
            children = group.getChildren( );
            if ( parentGroup != null )
            {
                for ( int k = 0; children != null && k < children.size( ); k++ )
                    parentGroup.addChild( children.get( k ) );
                parentGroup.removeChild( group );
                children = parentGroup.getChildren( );
            }
            else if ( parentTable != null )
            {
                for ( int k = 0; children != null && k < children.size( ); k++ )
                    parentTable.addChild( children.get( k ) );
                parentTable.removeChild( group );
                children = parentTable.getChildren( );
            }
        }
        else
        {
            // Only a group with action status 2 has its field format reset; other matched groups
            // keep their format and just have their children visited.
            if ( group.getActionStatus( ) == 2 )
            {
                /*
                 * Resets the group field's format to the default format of
                 * its resource.
                 */
                DataSet dataSet = table.getDataSet( );
                BLNode node = null;
                JetUResourceEntity groupNode = null;
                // For resource type 0 the group field is looked up by data source, query and field
                // name. Any other type goes through the business-logic node instead.
                if ( dataSet.getDataResourceType( ) == 0 )
                {
                    // Gets data element.
                    groupNode = table.getUniverse( ).getResourceByName( dataSet.getDataSourceName( ),
                            dataSet.getQueryName( ),
                            group.getGroupFieldName( ) );
                }
                else
                {
                    // Resolves the resource through the business logic node.
                    IReport ireport = ObjectLogicFactory
                            .getBasicComponentLogic( ).getIReportOf( this.table );
                    Scope scope = new Scope( table.getUniverse( ),
                            ireport,
                            dataSet );
                    node = ObjectLogicFactory
                            .getOnTheFlyFormulaMeasureLogic( )
                            .getBLNodeByQualifiedDisplayName( scope,
                                    group.getGroupFieldInfo( ).getBLName( ) );
                    // Any node that is not a DataElementInfo leaves groupNode null, and
                    // getDefaultFormat is then called with null.
                    if ( node instanceof DataElementInfo )
                    {
                        groupNode = ObjectLogicFactory.getDataSetLogic( )
                                .getResourceEntity( table.getUniverse( ),
                                        ireport,
                                        dataSet.getDataSourceName( ),
                                        dataSet.getQueryName( ),
                                        dataSet.getBlName( ),
                                        dataSet.getDataResourceType( ),
                                        (DataElementInfo) node );
                    }
                    else
                        groupNode = null;
                }

                // The new format is written to the group field info under the key "Format".
                group.getGroupFieldInfo( )
                        .setProperty( "Format",
                                ObjectLogicFactory.getDataSetLogic( ).getDefaultFormat( groupNode, null ) );
            }
            children = group.getChildren( );
        }

        // Recursion covers only GroupInfo children of the chosen list, so the whole group tree
        // below is refreshed depth-first.
        for ( int k = 0; children != null && k < children.size( ); k++ )
        {
            Object child = children.get( k );
            if ( child instanceof GroupInfo )
                refreshGroup( table, (GroupInfo) child );
        }
    }

    /**
     * Drill group according bl name information.
     * 
     * @param universe The Universe.
     * @param table The table contain the drilled group
     * @param group The group to be drilled
     * @param byName ByName of target resource.
     * @param blName BlName of target resource.
     */
    public void prepareToDrillGroup( JetUUniverse universe, Object table,
            Object group, String byName, String blName )
    {
        startEdit( EDIT_TABLE_DRILL_GROUP, table );
        // Layout is {group position, target byName, target blName, current groupBy, current
        // blColumnName}. restoreProperties drills back using params[3] and params[4], the values
        // from before the drill.
        params.add( checkPos( tableRoot, (JetRptTableGroup) group ) );
        params.add( byName );
        params.add( blName );
        params.add( ( (JetRptTableGroup) group ).groupBy.toUnitString( ) );
        params.add( ( (JetRptTableGroup) group ).blColumnName.toUnitString( ) );
        this.universe = universe;
    }

    /**
     * Looks in the cell where the table header row meets the group's first group column, and
     * returns the first JetRptTextField in that cell's object template. If the group has no group
     * columns, or no such cell or text field exists, it returns null.
     */
    private JetRptTextField findGroupTextField( JetRptNewTable table,
            JetRptTableGroup group )
    {
        Vector tableColumns = table.getTableGroupColumns( group );
        if ( tableColumns.size( ) <= 0 )
            return null;
        JetRptTableHeader junk = table.getTableHeader( );
        TableLogic jl = ObjectLogicFactory.getTableLogic( );
        JetRptTableCell cell = jl.getTableCell( table,
                table.getRowIndex( junk ),
                table.getColumnIndex( (JetRptObject) tableColumns.elementAt( 0 ) ) );
        Vector cellChildren = null;
        if ( cell != null )
            cellChildren = jl.getObjectTemplate( cell );
        for ( int i = 0; cellChildren != null && i < cellChildren.size( ); i++ )
        {
            Object child = cellChildren.get( i );
            if ( child instanceof JetRptTextField )
            {
                return (JetRptTextField) child;
            }
        }

        return null;
    }

    private Hashtable getPropertyValues( JetRptObject objTemplate )
    {
        // Builds a map from property name to unit string for every property of the object, so that
        // restoreProperties can later write the values back by name.
        Hashtable properties = new Hashtable( );
        Hashtable propService = objTemplate.getProperties( );
        Enumeration e = propService.keys( );
        while ( e.hasMoreElements( ) )
        {
            String enumKey = (String) e.nextElement( );
            JetProperty property = (JetProperty) propService.get( enumKey );

            // JetReference properties are left out, so restoreProperties never writes them back.
            if ( property instanceof JetReference )
            {
                // JetReference values are skipped
                continue;
            }

            // A null unit string is skipped because Hashtable rejects null values.
            if ( property.toUnitString( ) != null )
                properties.put( enumKey, property.toUnitString( ) );
        }

        return properties;
    }

    /**
     * Prepare to convert group column to detail column
     * 
     * @param table The table to operate
     * @param gc The group column
     * @param convertAll Convert all group column to detail column
     * */
    public void prepareToConvertGCToDC( JetUUniverse universe, Object table,
            JetRptTableGroupColumn gc, boolean convertAll )
    {
        startEdit( EDIT_TABLE_CONVERT_GC_TO_DC, table );
        // The group column is stored as a position; convertGCToDC looks it up again, and undo
        // restores from a snapshot.
        params.add( checkPos( tableRoot, gc ) );
        params.add( new Boolean( convertAll ) );
        this.universe = universe;
    }

    /**
     * Prepare to convert detail column to group column and aggregated cell to
     * group cell
     * 
     * @param table The table to operate
     * @param dc The detail column
     * @param width The width
     * @param convertAll Convert all detail columns or not
     * */
    public void prepareToConvertDCToGC( JetUUniverse universe, Object table,
            JetRptTableDetailColumn dc, int width, boolean convertAll )
    {
        startEdit( EDIT_TABLE_CONVERT_DC_TO_GC, table );
        // Layout is {detail column position, width, convertAll}, read in that order by
        // convertDCToGC.
        params.add( checkPos( tableRoot, dc ) );
        params.add( new Integer( width ) );
        params.add( new Boolean( convertAll ) );
        this.universe = universe;
    }

    /**
     * prepare to aggragate on DC
     * 
     * @param table The table to be added
     * @param refIndex The reference column index
     * @param result The object the summary fields are based on
     */
    public void prepareToAggragateOnDC( JetUUniverse universe, Object table,
            int refIndex, Object result )
    {
        startEdit( EDIT_TABLE_AGGRAGATE_ON_DC, table );
        // params[1] holds the result object itself, not a position; insertSummaryColumns passes it
        // to TableLogic as the parent for the summary fields.
        params.add( new Integer( refIndex ) );
        params.add( result );
        this.universe = universe;
    }

    /**
     * The Doing of Atomic Action. Called By Transaction.Execute().
     * */
    protected Object doAtomicAction( )
    {
        // actionType 1 builds a new table and 4 edits the prepared one. Any other value changes
        // nothing and returns the current table, which may be null.
        switch ( actionType )
        {
        case 1:
            create( );
            break;
        case 4:
            edit( );
            // Only edits become undoable here; a creation leaves undoable false.
            undoable = true;
            break;
        }
        return table;
    }

    /**
     * Add a Table to The Create State of The ReportUnit.
     * */
    public void create( )
    {
        // A TableInfo at params[0] means the info-based prepareToCreate was used; otherwise params
        // holds the four counts and the flag in the order stored there.
        if ( params.get( 0 ) instanceof TableInfo )
        {
            TableInfo info = (TableInfo) params.get( 0 );
            table = ObjectLogicFactory.getTableLogic( ).createTable( info );
        }
        else
        {
            table = ObjectLogicFactory.getTableLogic( )
                    .createTable( ( (Integer) params.get( 0 ) ).intValue( ),
                            ( (Integer) params.get( 1 ) ).intValue( ),
                            ( (Integer) params.get( 2 ) ).intValue( ),
                            ( (Boolean) params.get( 3 ) ).booleanValue( ) );
        }
        // The title field is built by the simple component logic and linked both ways, as the
        // table's title object and with the table as its owner.
        if ( titleField != null )
        {
            JetRptTitleTextField title = (JetRptTitleTextField) ObjectLogicFactory.getSimpleComponentLogic( )
                    .createField( titleField );
            table.setTitleObject( title );
            title.setBelongTo( table );
        }
    }

    /**
     * Get The Updated Top Table.
     * */
    public Object getCreation( )
    {
        return table;
    }

    /**
     * Performs the edit operation selected by the edit type.
     * */
    public void edit( )
    {
        // Some branches call methods whose names differ from the edit: inserting a column with
        // data runs changeInlinePanelStatus, removing a group runs changeByBL, changing the inline
        // panel status runs defaultColumnWidth, and making group headers vertical runs
        // defaultRowHeight. An unmatched editType changes nothing.
        switch ( editType )
        {
        case EDIT_TABLE_ADD_GROUP:
            createTable( );
            break;
        case EDIT_TABLE_INSERT_COLUMN:
            insertColumnEdit( );
            break;
        case EDIT_TABLE_INSERT_COLUMN_WITH_DATA:
            // changeInlinePanelStatus reads the TableColumnParamsInfo and inserts a column with
            // its field and label.
            changeInlinePanelStatus( );
            break;
        case EDIT_TABLE_INSERT_GROUP:
            createTable( );
            break;
        case EDIT_TABLE_INSERT_ROW:
            insertRow( );
            break;
        case EDIT_TABLE_MERGE_CELLS:
            mergeCells( );
            break;
        case EDIT_TABLE_MOVE_COLUMN:
            moveColumn( );
            break;
        case EDIT_TABLE_PIVOT_COLUMN:
            pivotColumn( );
            break;
        case EDIT_TABLE_PIVOT_GROUP:
            pivotGroup( );
            break;
        case EDIT_TABLE_REMOVE_COLUMN:
            removeColumn( );
            break;
        case EDIT_TABLE_REMOVE_GROUP:
            // changeByBL removes the group at the saved position and reapplies indent sizes.
            changeByBL( );
            break;
        case EDIT_TABLE_REMOVE_ROW:
            removeRow( );
            break;
        case EDIT_TABLE_SET_BORDER_WIDTH:
            setBorderWidth( );
            break;
        case EDIT_TABLE_SET_COLUMN_WIDTH:
            setColumnWidth( );
            break;
        case EDIT_TABLE_SET_HORIZONTAL:
            setHorizontal( );
            break;
        case EDIT_TABLE_SET_ROW_HEIGHT:
            setRowHeight( );
            break;
        case EDIT_TABLE_UNMERGE:
            unmergeCells( );
            break;
        case EDIT_TABLE_FORMAT:
            formatTable( );
            break;
        case EDIT_TABLE_DRILL_GROUP:
            drillGroup( );
            break;
        case EDIT_TABLE_HIDE_COLUMNS:
            hideColumns( );
            break;
        case EDIT_TABLE_SHOW_COLUMNS:
            showColumns( );
            break;
        case EDIT_TABLE_REMOVE_INLINE_PANEL:
            removeInlinePanel( );
            break;
        case EDIT_TABLE_INSERT_INLINE_PANEL:
            insertInlinePanel( );
            break;
        case EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS:
            // defaultColumnWidth toggles the inline status of the saved panels and restyles the
            // affected cells.
            defaultColumnWidth( );
            break;
        case EDIT_TABLE_FORMAT_GROUP:
            formatGroupInfo( );
            break;
        case EDIT_TABLE_CONVERT_GC_TO_DC:
            convertGCToDC( );
            break;
        case EDIT_TABLE_CONVERT_DC_TO_GC:
            convertDCToGC( );
            break;
        case EDIT_TABLE_MOVE_COLUMNS:
            moveColumns( );
            break;
        case EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL:
            defaultRowHeight( );
            break;
        case EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL:
            changeGcToHorizontal( );
            break;
        case EDIT_TABLE_AGGRAGATE_ON_DC:
            insertSummaryColumns( );
            break;
        case EDIT_TABLE_MOVE_GROUP:
            moveGroup( );
            break;
        }

        // Runs after every edit, including redo. It skips types already recorded by addResultInfo,
        // so format results are not overwritten.
        addActionInfo( editType );
    }

    /**
     * Undo the Atomic Action. Destroy Current Updated Top Level Object And
     * Return The Snapshot Before Edit.
     * 
     * @return <Code>table</Code>
     * */
    public Object undo( )
    {
        // Each case mirrors one case in edit(); snapshot-based edits restore the deep copy, and
        // the others call the opposite operation with params. While undo is disabled nothing is
        // reverted, but the flags below still change.
        if ( undoRedoEnable( ) )
        {
            switch ( actionType )
            {
            case 4:
                switch ( editType )
                {
                case EDIT_TABLE_ADD_GROUP:
                    undoCreateTable( );
                    break;
                case EDIT_TABLE_INSERT_COLUMN:
                    removeInsertedColumn( );
                    break;
                case EDIT_TABLE_INSERT_COLUMN_WITH_DATA:
                    undoChangeInlinePanelStatus( );
                    break;
                case EDIT_TABLE_INSERT_GROUP:
                    undoCreateTable( );
                    break;
                case EDIT_TABLE_INSERT_ROW:
                    undoInsertRow( );
                    break;
                case EDIT_TABLE_MERGE_CELLS:
                    undoMergeCells( );
                    break;
                case EDIT_TABLE_MOVE_COLUMN:
                    undoMoveColumn( );
                    break;
                case EDIT_TABLE_PIVOT_COLUMN:
                    undoPivotColumn( );
                    break;
                case EDIT_TABLE_PIVOT_GROUP:
                    undoPivotGroup( );
                    break;
                case EDIT_TABLE_REMOVE_COLUMN:
                    undoRemoveColumn( );
                    break;
                case EDIT_TABLE_REMOVE_GROUP:
                    undoChangeByBL( );
                    break;
                case EDIT_TABLE_REMOVE_ROW:
                    undoRemoveRow( );
                    break;
                case EDIT_TABLE_SET_BORDER_WIDTH:
                    undoSetBorderWidth( );
                    break;
                case EDIT_TABLE_SET_COLUMN_WIDTH:
                    undoSetColumnWidth( );
                    break;
                case EDIT_TABLE_SET_HORIZONTAL:
                    undoSetHorizontal( );
                    break;
                case EDIT_TABLE_SET_ROW_HEIGHT:
                    undoSetRowHeight( );
                    break;
                case EDIT_TABLE_UNMERGE:
                    undoUnmergeCells( );
                    break;
                case EDIT_TABLE_FORMAT:
                    undoFormatTable( );
                    break;
                case EDIT_TABLE_DRILL_GROUP:
                    // restoreProperties drills the group back with the saved groupBy and
                    // blColumnName, then writes back the property values recorded before the
                    // drill.
                    restoreProperties( );
                    break;
                case EDIT_TABLE_HIDE_COLUMNS:
                    undoHideColumns( );
                    break;
                case EDIT_TABLE_SHOW_COLUMNS:
                    undoShowColumns( );
                    break;
                case EDIT_TABLE_REMOVE_INLINE_PANEL:
                    undoRemoveInlinePanel( );
                    break;
                case EDIT_TABLE_INSERT_INLINE_PANEL:
                    undoInsertInlinePanel( );
                    break;
                case EDIT_TABLE_CHANGE_INLINE_PANEL_STATUS:
                    undoDefaultColumnWidth( );
                    break;
                case EDIT_TABLE_FORMAT_GROUP:
                    undoFormatGroupInfo( );
                    break;
                case EDIT_TABLE_CONVERT_GC_TO_DC:
                    undoConvertGCToDC( );
                    break;
                case EDIT_TABLE_CONVERT_DC_TO_GC:
                    undoConvertDCToGC( );
                    break;
                case EDIT_TABLE_MOVE_COLUMNS:
                    undoMoveColumns( );
                    break;
                case EDIT_TABLE_CHANGE_GROUP_HEADER_VERTICAL:
                    undoDefaultRowHeight( );
                    break;
                case EDIT_TABLE_CHANGE_GROUP_COLUMN_HORIZONTAL:
                    undoChangeGcToHorizontal( );
                    break;
                case EDIT_TABLE_AGGRAGATE_ON_DC:
                    undoAggregateOnDC( );
                    break;
                case EDIT_TABLE_MOVE_GROUP:
                    undoMoveGroup( );
                    break;
                }
                break;
            }

            addActionInfo( editType );
        }
        // The flags flip even when undo was disabled, so a later redo is reported as available
        // only if undoRedoEnable() is true at that point.
        undoable = false;
        redoable = true;
        return table;
    }

    /**
     * Redo the Taction.
     * */
    public Object redo( )
    {
        // Redo runs edit() again. Snapshot-based edits record a new snapshot because
        // restoreSnapshot cleared undoState, which makes the next undo possible.
        if ( undoRedoEnable( ) )
        {
            switch ( actionType )
            {
            case 4:
                edit( );
                break;
            }
        }
        undoable = true;
        redoable = false;
        return table;
    }

    /**
     * Get The Converse TableAction.
     * 
     * @return Null Because Taction is Not Converseable.
     * */
    public AtomicAction getConverse( )
    {
        // No converse action is offered; undo and redo are handled in this class itself.
        return null;
    }

    /**
     * Is Taction Undoable?
     * */
    public boolean isUndoable( )
    {
        return undoRedoEnable( ) && undoable;
    }

    /**
     * Is Taction Redoable?
     * */
    public boolean isRedoable( )
    {
        return undoRedoEnable( ) && redoable;
    }

    /**
     * drill group according bl name information.
     */
    private void drillGroup( )
    {
        // params[0] is the group position saved by prepareToDrillGroup.
        JetRptTableGroup group = (JetRptTableGroup) getObjAtPos( tableRoot,
                (int[]) params.get( 0 ) );
        // The snapshot is taken only once: on redo, undoState still holds the map from the first
        // run because restoreProperties does not clear it.
        if ( needsSnapshot( ) )
        {
            // Gets system fields which should be drilled.
            Vector targetObjs = new Vector( );
            JetRptSystemField groupField = ObjectLogicFactory.getTableLogic( )
                    .getGroupName( group );
            if ( groupField != null )
                targetObjs.add( groupField );

            // Keys are int[] positions and values are name-to-value maps from getPropertyValues.
            // The group name system field and the group's header text field are the objects
            // recorded.
            Hashtable snapshots = new Hashtable( );
            for ( int i = 0; i < targetObjs.size( ); i++ )
            {
                JetRptObject gField = (JetRptObject) targetObjs.elementAt( i );
                snapshots.put( checkPos( tableRoot, gField ),
                        getPropertyValues( gField ) );
            }
            JetRptTextField gnField = findGroupTextField( table, group );
            if ( gnField != null )
                snapshots.put( checkPos( tableRoot, gnField ),
                        getPropertyValues( gnField ) );
            undoState.add( snapshots );
        }

        // The drill itself goes to TableLogic with the target byName and blName from params[1] and
        // params[2].
        ObjectLogicFactory.getTableLogic( ).drillTo( universe,
                group,
                (String) params.get( 1 ),
                (String) params.get( 2 ) );
    }

    /**
     * Tests whether requires a new snapshot.
     */
    private boolean needsSnapshot( )
    {
        // A snapshot is needed only when nothing has been recorded yet, so repeated calls within
        // one edit do not add extra copies.
        return undoState.size( ) == 0 && undoRedoEnable( );
    }

    /**
     * Undo drill down column
     */
    private void restoreProperties( )
    {
        // Drilling back to the original groupBy and blColumnName runs first, so the recorded
        // values are written last and are not overwritten by the drill.
        JetRptTableGroup group = (JetRptTableGroup) getObjAtPos( tableRoot,
                (int[]) params.get( 0 ) );
        ObjectLogicFactory.getTableLogic( ).drillTo( universe,
                group,
                (String) params.get( 3 ),
                (String) params.get( 4 ) );
        // undoState[0] is the map added by drillGroup.
        Hashtable snapshots = (Hashtable) undoState.get( 0 );
        Enumeration e = snapshots.keys( );
        while ( e.hasMoreElements( ) )
        {
            int[] sysFieldPos = (int[]) e.nextElement( );
            JetObject sysField = getObjAtPos( tableRoot, sysFieldPos );
            // int[] keys compare by identity, so this lookup succeeds only because sysFieldPos is
            // the key object taken from the same table.
            Hashtable properties = (Hashtable) snapshots.get( sysFieldPos );
            Enumeration enumKeys = properties.keys( );
            while ( enumKeys.hasMoreElements( ) )
            {
                String enumKey = (String) enumKeys.nextElement( );
                // Each recorded property is looked up again by name on the live object and given
                // back its saved unit string.
                JetProperty property = sysField.nameToProperty( enumKey );
                property.setUnitValue( (String) properties.get( enumKey ) );
            }
        }
    }

    private void formatGroupInfo( )
    {
        // Snapshot first so undoFormatGroupInfo can restore the table as it was before formatting.
        takeSnapshot( );

        TableInfo info = (TableInfo) params.get( 0 );
        ObjectLogicFactory.getTableLogic( ).formatGroup( table, info );

        // Determines positions of objects in fact.
        Hashtable factProperties = ObjectLogicFactory.getTableLogic( )
                .getIndentSize( table, info );
        // Indent sizes computed from the info are applied to the table through ViewLogic after the
        // group formatting.
        ObjectLogicFactory.getViewLogic( )
                .setProperties( table, factProperties, true );
    }

    private void undoFormatGroupInfo( )
    {
        restoreSnapshot( );
    }

    /**
     * Drops the last q entries of params; q of 0 leaves params unchanged.
     */
    private void removeParams( int q )
    {
        for ( int i = 0; i < q; i++ )
            params.remove( params.size( ) - 1 );
    }

    /**
     * Format the table.
     * */
    private void formatTable( )
    {
        // The snapshot is taken before anything changes, so undoFormatTable can restore the
        // unformatted table.
        takeSnapshot( );
        TableInfo info = (TableInfo) params.get( 0 );
        // The data set in use before formatting is kept so that it can be compared with the one in
        // use afterwards.
        DataSet oldDataSet = ObjectLogicFactory.getDataContainerLogic( )
                .getUsedDataSet( table );
        ObjectLogicFactory.getTableLogic( ).format( table, info );

        // Determines positions of objects in fact.
        Hashtable factProperties = ObjectLogicFactory.getTableLogic( )
                .getIndentSize( table, info );
        ObjectLogicFactory.getViewLogic( )
                .setProperties( table, factProperties, true );

        // Starts empty so that, if reading the style properties throws JCSSException, the
        // setProperties call below applies nothing.
        Hashtable preProperties = new Hashtable( 0 );
        try
        {
            preProperties = getStyleProps( ObjectLogicFactory
                    .getBasicComponentLogic( ).getIReportOf( table ),
                    table,
                    info.getStyle( ),
                    info.isStyleInherit( ),
                    false );
        }
        catch ( JCSSException e1 )
        {
            // The exception is only traced at level 6; formatting continues without style
            // properties.
            if ( JRLog.isTrace( 6 ) )
                JRLog.trace( 6, e1 );
        }
        ObjectLogicFactory.getViewLogic( )
                .setProperties( table, preProperties, true );

        // The format type is recorded in actionTypes so that the addActionInfo call after edit()
        // leaves these results alone.
        List singleInfos = addResultInfo( EDIT_TABLE_FORMAT );

        // The old and new used data sets are passed in so that objects depending on the data set
        // can be reconciled; the returned results are merged into the same result list.
        List rst = processUsedDataSetAfterChangeDataset( table,
                oldDataSet,
                ObjectLogicFactory.getDataContainerLogic( ).getUsedDataSet( table ) );

        mergeActionResult( singleInfos, rst );
    }

    // Record indent and properties for properties.
    // Hashtable: key, key is indent position, value, value is a value Hashtable
    // Value Hashtable: key, JetPorperty value, value, String Object
    private void putPropertyEntry( Hashtable propIndent, JetProperty property )
    {
        // Values are stored under the owner's position, with the property as key and its current
        // unit string as value. Callers record a property here before changing it, so the saved
        // string is the old value.
        JetObject key = property.getParent( );
        Hashtable keyProperties = (Hashtable) propIndent.get( key );
        if ( keyProperties == null )
        {
            keyProperties = new Hashtable( 0 );
            propIndent.put( checkPos( tableRoot, (JetRptObject) key ),
                    keyProperties );
        }
        keyProperties.put( property, property.toUnitString( ) );
    }

    /**
     * Records every property found among the keys of properties; the values of that map are not
     * read.
     */
    private void putAllProperties( Hashtable propIndent, Hashtable properties )
    {
        Enumeration e = properties.keys( );
        while ( e.hasMoreElements( ) )
        {
            JetProperty cProperty = (JetProperty) e.nextElement( );
            putPropertyEntry( propIndent, cProperty );
        }
    }

    /**
     * For each saved position, resolves the object and maps each saved name to that object's
     * property. Names the object does not have are skipped, and the rest are applied together
     * through ViewLogic.
     */
    private void applyPropertyMap( Hashtable propIndent )
    {
        Iterator iter = propIndent.entrySet( ).iterator( );
        while ( iter.hasNext( ) )
        {
            Map.Entry entry = (java.util.Map.Entry) iter.next( );
            int[] loc = (int[]) entry.getKey( );
            Hashtable properties = (Hashtable) entry.getValue( );
            // With no tableRoot nothing can be resolved, so every entry is skipped.
            if ( tableRoot != null )
            {
                JetObject cObject = getObjAtPos( tableRoot, loc );
                if ( cObject != null )
                {
                    Hashtable toSetProperties = new Hashtable( );
                    Iterator entries = properties.entrySet( ).iterator( );
                    while ( entries.hasNext( ) )
                    {
                        Map.Entry entry2 = (java.util.Map.Entry) entries.next( );
                        JetProperty property = cObject.nameToProperty( (String) entry2.getKey( ) );
                        if ( property != null )
                            toSetProperties.put( property, entry2.getValue( ) );
                    }
                    ObjectLogicFactory.getViewLogic( )
                            .setProperties( cObject, toSetProperties, true );
                }
            }
        }
    }

    /**
     * Undo formatting the table.
     * */
    private void undoFormatTable( )
    {
        // The snapshot restore runs first, so the data set check below compares the info's data
        // set with the table as restored.
        restoreSnapshot( );
        TableInfo info = (TableInfo) params.get( 0 );
        // The info's data set is treated as the old one here, the reverse of formatTable, which
        // compared the data set in use before formatting with the one after.
        JetRptDataSet oldDataSet = info.getDataSet( );
        List singleInfos = addResultInfo( EDIT_TABLE_FORMAT );
        List rst = processUsedDataSetAfterChangeDataset( table,
                oldDataSet,
                ObjectLogicFactory.getDataContainerLogic( ).getUsedDataSet( table ) );
        mergeActionResult( singleInfos, rst );
    }

    /**
     * Hide columns.
     * */
    private void hideColumns( )
    {
        // Hiding and showing are exact inverses in TableLogic, so this edit needs no snapshot.
        ObjectLogicFactory.getTableLogic( )
                .hideColumns( table, (int[]) params.get( 0 ) );
    }

    /**
     * Undo hiding columns.
     * */
    private void undoHideColumns( )
    {
        ObjectLogicFactory.getTableLogic( )
                .showColumns( table, (int[]) params.get( 0 ) );
    }

    /**
     * Insert column to column location.
     */
    private void insertColumnEdit( )
    {
        // Reads the settings stored by prepareToInsertClm and turns the direction into a
        // before/after flag.
        TableColumnParamsInfo info = (TableColumnParamsInfo) params.get( 0 );
        int columnIdx = info.getRefColumnIndex( );
        int gcwidth = info.getColumnwidth( );
        // A width of zero or less falls back to the table's default column width.
        if ( gcwidth <= 0 )
            gcwidth = table.getDefaultColumnWidth( );
        boolean beforColumn;
        // Direction 99 or 97 inserts before the reference column; removeInsertedColumn uses the
        // same rule to find the column to remove.
        if ( info.getDirection( ) == 99
                || info.getDirection( ) == 97 )
            beforColumn = true;
        else
            beforColumn = false;

        insertColumnAt( columnIdx, beforColumn, gcwidth, info.getColumnType( ) );
    }

    /**
     * columnID is the before flag: true puts the new column at the reference index, false after
     * it. The cells of the new column are then restyled.
     */
    private void insertColumnAt( int column, boolean columnID, int gcwidth,
            int columnType )
    {
        // The else branch repeats the default-width fallback for callers that pass a width of zero
        // or less.
        if ( gcwidth > 0 )
            ObjectLogicFactory.getTableLogic( )
                    .insertColumn( table,
                            column,
                            columnID,
                            gcwidth,
                            columnType,
                            null,
                            false );
        else
            ObjectLogicFactory.getTableLogic( )
                    .insertColumn( table,
                            column,
                            columnID,
                            table.getDefaultColumnWidth( ),
                            columnType,
                            null,
                            false );

        // Applies styles for cells.
        int col = columnID ? column : column + 1;
        // For example, reference column 2 with before false gives a new column at 3, and before
        // true gives 2. A reference of -1 means the new column is the last one, so with 5 columns
        // after insertion col is 4.
        if ( column == -1 )
            col = table.getColumNum( ) - 1;
        // Iterating from the end keeps the unvisited indexes valid as cells are removed.
        Vector rows = table.getTableCells( table.getTableColumn( col ) );
        for ( int j = rows.size( ) - 1; j >= 0; j-- )
        {
            Object rowCell = rows.elementAt( j );
            // Only cells whose getColNum() is 1 are kept for styling.
            if ( ( (JetRptTableCell) rowCell ).getColNum( ) != 1 )
            {
                rows.remove( j );
            }
        }

        applyCellStyles( rows );
    }

    /**
     * Undo InsertColumn.
     * */
    private void removeInsertedColumn( )
    {
        // Uses the same index rule as insertColumnAt: before means the reference index, after
        // means the index plus 1, and -1 means the last column.
        TableColumnParamsInfo info = (TableColumnParamsInfo) params.get( 0 );
        int gcIndex;
        boolean beforGCGroup;
        if ( info.getDirection( ) == 99
                || info.getDirection( ) == 97 )
            beforGCGroup = true;
        else
            beforGCGroup = false;

        if ( beforGCGroup )
            gcIndex = info.getRefColumnIndex( );
        else
            gcIndex = info.getRefColumnIndex( ) + 1;
        if ( info.getRefColumnIndex( ) == -1 )
            gcIndex = table.getColumNum( ) - 1;

        // Plain removal, with no snapshot, because the inserted column was new.
        removeColumnAt( gcIndex );
    }

    private void removeColumnAt( int col )
    {
        ObjectLogicFactory.getTableLogic( ).removeColumn( table, col );
    }

    /**
     * Insert column with fields columns beside gc
     */
    private void changeInlinePanelStatus( )
    {
        // Despite its name, this is the edit for EDIT_TABLE_INSERT_COLUMN_WITH_DATA: it inserts a
        // column filled with the field and label from the TableColumnParamsInfo.
        TableColumnParamsInfo info = (TableColumnParamsInfo) params.get( 0 );
        int column = info.getRefColumnIndex( );
        int gcwidth = info.getColumnwidth( );
        if ( gcwidth <= 0 )
            gcwidth = table.getDefaultColumnWidth( );
        boolean beforColumn;
        if ( info.getDirection( ) == 99
                || info.getDirection( ) == 97 )
            beforColumn = true;
        else
            beforColumn = false;

        // The group from info.getGcGroup() is passed as the parent for the group-by content of the
        // new column.
        insertColumnWithData( universe,
                column,
                beforColumn,
                gcwidth,
                (JetObject) info.getField( ),
                (JetObject) info.getLabel( ),
                info.getColumnType( ),
                info.getGcGroup( ) );
    }

    private void insertColumnWithData( JetUUniverse universe, int column,
            boolean columnID, int gcwidth, JetObject field, JetObject label,
            int columnType, Object groupByParent )
    {
        // TableLogic fills objs with the objects it changed as keys; they are converted to
        // positions below so that undo can find them again.
        Hashtable objs = new Hashtable( );
        TableLogic tabLogic = ObjectLogicFactory.getTableLogic( );
        // clmRst lists the objects the insertion created; their positions are kept so that undo
        // can remove them.
        List clmRst = tabLogic.insertColumnWithData( table,
                universe,
                column,
                columnID,
                gcwidth,
                columnType,
                groupByParent,
                field,
                label,
                objs );
        Hashtable propChanges = new Hashtable( );
        Vector keys = new Vector( objs.keySet( ) );
        for ( int i = 0; i < keys.size( ); i++ )
        {
            JetObject key = (JetObject) keys.get( i );
            propChanges.put( checkPos( tableRoot, key ), objs.get( key ) );
        }
        // undoState[0] is the position-keyed change map and undoState[1] the vector of
        // created-object positions, the layout read by undoChangeInlinePanelStatus. On redo both
        // are recorded again because undo clears undoState.
        if ( needsSnapshot( ) )
        {
            undoState.add( propChanges );
            Vector positions = new Vector( );
            for ( int i = 0; i < clmRst.size( ); i++ )
            {
                positions.add( checkPos( tableRoot,
                        (JetRptObject) clmRst.get( i ) ) );
            }
            undoState.add( positions );
        }
        // Same index rule as insertColumnAt: before keeps the reference index, after adds 1, and
        // -1 means the last column.
        int col = columnID ? column : column + 1;
        if ( column == -1 )
            col = table.getColumNum( ) - 1;
        applyCellStyles( tabLogic.getTableCells( table.getTableColumn( col ) ) );
    }

    /**
     * Apply style for cells.
     * 
     * @param rows
     */
    private void applyCellStyles( List rows )
    {
        // Sets style for cells if style is valid.
        String cssName = ObjectLogicFactory.getViewLogic( )
                .getCSSFileName( table );
        // When the table does not inherit styles, the style list captured in startEdit is applied,
        // but only if the table's CSS name is non-blank and not "None*.css". When it does inherit,
        // the style names of the table's parent are applied instead.
        if ( !ObjectLogicFactory.getViewLogic( ).isStyleInherit( table ) )
        {
            if ( cssName != null
                    && cssName.trim( ).length( ) != 0
                    && !cssName.equals( "None*.css" ) ) //$NON-NLS-1$
            {
                for ( int i = 0; i < rows.size( ); i++ )
                    ObjectLogicFactory.getViewLogic( )
                            .applyStyle( rows.get( i ), styles, true );
            }
        }
        else
        {
            // If inherited, applies the styles of the table's parent.
            Vector tableStyles = ObjectLogicFactory.getViewLogic( )
                    .getStyleNameList( (JetRptObject) table.getParent( ) );
            for ( int i = 0; i < rows.size( ); i++ )
            {
                ObjectLogicFactory.getViewLogic( )
                        .applyStyle( rows.get( i ), tableStyles, true );
            }
        }
    }

    private void setRowHeights( JetRptTableRowObject currentRow, int height,
            Hashtable propsToChange )
    {
        // The difference is used to grow or shrink the whole table by the same amount: a row going
        // from 20 to 30 gives a delta of 10, so a table of height 200 becomes 210.
        int deltaValue = height - currentRow.height.getUnit( );
        Vector cells = currentRow.getChildren( );
        for ( int i = 0; i < cells.size( ); i++ )
        {
            Object cell = cells.elementAt( i );
            if ( cell instanceof JetRptTableCell )
            {
                // Each cell's old height is recorded before it is overwritten, so the map holds
                // values from before the change.
                putPropertyEntry( propsToChange,
                        ( (JetRptTableCell) cell ).height );
                ( (JetRptTableCell) cell ).height.setUnitValue( height );
            }
        }

        // should also set the height of currentRow
        putPropertyEntry( propsToChange, currentRow.height );

        // Also, set the height of the table.
        putPropertyEntry( propsToChange, table.height );

        // Row and table heights go through setPropertyValue so that the view is updated too; the
        // cell heights above are set only on the model.
        setPropertyValue( currentRow.height, String.valueOf( height ) );
        setPropertyValue( table.height,
                String.valueOf( table.height.getUnit( ) + deltaValue ) );
    }

    // Also change the UI.
    private void setPropertyValue( JetProperty property, String value )
    {
        // Writes the value and then pushes the property to the view through ViewLogic.
        property.setUnitValue( value );
        ObjectLogicFactory.getViewLogic( )
                .setProperty( (JetRptObject) property.getParent( ), property );
    }

    private void restorePropertyMap( Hashtable rowsTopropPrevious )
    {
        applyPropertyMap( rowsTopropPrevious );
    }

    /**
     * Undo inserting a column with data.
     */
    private void undoChangeInlinePanelStatus( )
    {
        // undoState[0] is the change map recorded by insertColumnWithData; its saved values are
        // written back first.
        Hashtable rowsTopropPrevious = (Hashtable) undoState.get( 0 );
        restorePropertyMap( rowsTopropPrevious );
        Vector rowToRemoveLoc = (Vector) undoState.get( 1 );
        // Created objects are removed in reverse order of creation.
        for ( int i = rowToRemoveLoc.size( ) - 1; i >= 0; i-- )
        {
            int[] loc = (int[]) rowToRemoveLoc.get( i );
            JetObject currentRow = getObjAtPos( tableRoot, loc );
            // An object wrapped in a paragraph replace element has that wrapper removed as well.
            if ( currentRow.getParent( ) instanceof JetRptParaReplaceElement )
                ObjectLogicFactory.getBasicComponentLogic( )
                        .remove( (JetObject) currentRow.getParent( ) );
            ObjectLogicFactory.getBasicComponentLogic( )
                    .remove( currentRow );
        }
        // With the created content gone, the column itself is removed using the same index rule as
        // for a plain inserted column.
        removeInsertedColumn( );
        // Clearing undoState lets a redo record a fresh change map and position list.
        undoState.clear( );
    }

    /**
     * Create TableGroup using TableGroupParamsInfo, and deposit the result
     * table into the object table
     * */
    private void createTable( )
    {
        // With no target table nothing is inserted and no snapshot is taken.
        if ( table == null )
            return;
        takeSnapshot( );
        TableGroupParamsInfo info = (TableGroupParamsInfo) params.get( 0 );
        JetRptObject refObj = null;
        // params[1] exists only when prepareToInsertGroup ran; a null entry there means the group
        // is inserted at the table level.
        if ( params.size( ) > 1 )
            refObj = params.get( 1 ) == null ? null
                    : (JetRptObject) getObjAtPos( tableRoot,
                            (int[]) params.get( 1 ) );
        // Direction 99 or 97 means before: the new group is then inserted into the reference
        // group's parent; otherwise it goes into the reference group itself.
        boolean enterBefor = info.getDirection( ) == 99
                || info.getDirection( ) == 97;
        // The group-column location flag follows the same 99/97 rule but uses the separate
        // gcRefLocDirection setting.
        boolean locationBefor = info.getGcRefLocDirection( ) == 99
                || info.getGcRefLocDirection( ) == 97;

        JetRptTableGroup newGroup = null;
        if ( refObj != null )
        {
            JetRptObject obj = null;
            if ( enterBefor )
            {
                obj = (JetRptObject) refObj.getParent( );
            }
            else
            {
                obj = refObj;
            }
            newGroup = ObjectLogicFactory.getTableLogic( ).insertGroup( universe,
                    obj,
                    info.getByName( ),
                    info.getBlName( ),
                    info.isCreateGC( ),
                    info.getGcRefLocation( ),
                    locationBefor,
                    info.getGpNameLocation( ),
                    info.getGcTitleName( ) );
        }
        else
        {
            newGroup = ObjectLogicFactory.getTableLogic( ).insertGroup( universe,
                    table,
                    info.getByName( ),
                    info.getBlName( ),
                    info.isCreateGC( ),
                    info.getGcRefLocation( ),
                    locationBefor,
                    info.getGpNameLocation( ),
                    info.getGcTitleName( ) );
        }
        // In studio environments TableLogic applies extra processing to the new group.
        if ( info.isStudioEnv( ) )
            ObjectLogicFactory.getTableLogic( )
                    .processStudioTableGroup( table, newGroup );

        JetRptNewTable newTable = ObjectLogicFactory.getTableLogic( )
                .getTable( newGroup );

        Hashtable styleProperties = new Hashtable( 0 );

        // Indent sizes are computed for the table that holds the new group and applied to this
        // table through ViewLogic.
        Hashtable factProperties = ObjectLogicFactory.getTableLogic( )
                .getIndentSize( newTable, info.getIndentSize( ) );
        // Gathers up the indent properties.
        putAllProperties( styleProperties, factProperties );

        // Determines positions of objects in fact.
        ObjectLogicFactory.getViewLogic( )
                .setProperties( table, factProperties, true );

        // Collects the group headers/footers to apply styles to.
        Vector hfObjs = newGroup.getChildren( ) == null ? new Vector( )
                : newGroup.getChildren( );
        // Collects the new group's headers and footers, then adds the cells of its group columns,
        // skipping any already collected, so each object is styled once.
        Vector headerFooters = new Vector( 0 );
        for ( int i = 0; i < hfObjs.size( ); i++ )
        {
            Object hfObj = hfObjs.elementAt( i );
            if ( hfObj instanceof JetRptTableGroupHeader
                    || hfObj instanceof JetRptTableGroupFooter )
                headerFooters.add( hfObj );
        }
        // Adds the cells of the group columns.
        Vector tableColumns = newTable.getTableGroupColumns( newGroup );
        Vector groupHeader = null;
        for ( int i = 0; i < tableColumns.size( ); i++ )
        {
            JetRptTableGroupColumn thisColumn = (JetRptTableGroupColumn) tableColumns.get( i );
            groupHeader = newTable.getTableCells( thisColumn );
            for ( int j = 0; j < groupHeader.size( ); j++ )
            {
                Object cell = groupHeader.elementAt( j );
                if ( !headerFooters.contains( cell ) )
                {
                    headerFooters.add( cell );
                }
            }
        }

        // Styling follows the same inherit/CSS rules as for inserted columns.
        applyCellStyles( headerFooters );
    }

    /**
     * Undo CreateTable.
     * */
    private void undoCreateTable( )
    {
        restoreSnapshot( );
    }

    /**
     * Insert new row to table.
     */
    private void insertRow( )
    {
        // TableLogic receives the reference row, the count and the before flag exactly as saved.
        ObjectLogicFactory.getTableLogic( )
                .insertRow( table,
                        (Integer) params.get( 0 ),
                        (Integer) params.get( 1 ),
                        (Boolean) params.get( 2 ) );

        // The new row's index is the reference row when the flag is true and the next row
        // otherwise; for reference row 3 that is 3 or 4. Only the row object at that index is
        // styled.
        int rowIndex = ( ( (Boolean) params.get( 2 ) ).booleanValue( ) ? ( (Integer) params.get( 0 ) ).intValue( )
                : ( (Integer) params.get( 0 ) ).intValue( ) + 1 );
        Vector rows = new Vector( 0 );
        JetRptTableRowObject rwt = ObjectLogicFactory.getTableLogic( )
                .getTableRow( table, rowIndex );
        rows.add( rwt );

        applyCellStyles( rows );
    }

    /**
     * Undo inserting a row.
     */
    private void undoInsertRow( )
    {
        // Removes the row at the index computed the same way as in insertRow.
        ObjectLogicFactory.getTableLogic( )
                .removeRow( table,
                        ( ( (Boolean) params.get( 2 ) ).booleanValue( ) ? ( (Integer) params.get( 0 ) ).intValue( )
                                : ( (Integer) params.get( 0 ) ).intValue( ) + 1 ) );
    }

    /**
     * Insert new inline panel.
     */
    private void insertInlinePanel( )
    {
        // params[0] is the reference object's position, and the row index, count and direction
        // flag follow at params[1] to params[3].
        JetRptObject refObj = (JetRptObject) getObjAtPos( tableRoot,
                (int[]) params.get( 0 ) );
        JetRptTableRowObject inlineRow = ObjectLogicFactory.getTableLogic( )
                .insertInlinePanelRefCol( table,
                        (JetContainable) refObj,
                        (Integer) params.get( 1 ),
                        (Integer) params.get( 2 ),
                        (Boolean) params.get( 3 ),
                        table.getDefaultRowHeight( ) );

        // Styling covers the reference column's other cells together with the new inline row
        // itself.
        Vector inlineCells = new Vector( 0 );
        inlineCells.addAll( inlineRowCells( inlineRow ) );
        inlineCells.add( inlineRow );

        applyCellStyles( inlineCells );
    }

    /**
     * For an inline row, returns the cells of the column at its reference X index minus the row's
     * own cells. A row that is not inline yields an empty vector.
     */
    private Vector inlineRowCells( JetRptTableRowObject inlineRow )
    {
        if ( inlineRow.isInline( ) )
        {
            int col = inlineRow.getRefXIndex( );
            Vector tableCells = ObjectLogicFactory.getTableLogic( )
                    .getTableCells( table.getTableColumn( col ) );
            Vector cellsList = ObjectLogicFactory.getTableLogic( )
                    .getTableCells( inlineRow );
            // Removing from the end keeps the indexes still to be visited valid.
            for ( int i = tableCells.size( ) - 1; i >= 0; i-- )
            {
                Object cell = tableCells.elementAt( i );
                if ( cellsList.contains( cell ) )
                    tableCells.remove( i );
            }

            return tableCells;
        }

        return new Vector( );
    }

    /**
     * Undo inline panel insert operation.
     */
    private void undoInsertInlinePanel( )
    {
        // The inserted panel is located by the same before/after rule as in insertRow; if that
        // index does not hold a row object, the failure is only traced at level 6.
        JetRptObject removeTarget = table.getColumn( ( (Boolean) params.get( 3 ) ).booleanValue( ) ? ( (Integer) params.get( 1 ) ).intValue( )
                : ( (Integer) params.get( 1 ) ).intValue( ) + 1 );
        if ( removeTarget instanceof JetRptTableRowObject )
        {
            ObjectLogicFactory.getTableLogic( )
                    .removeInlinePanel( (JetRptTableRowObject) removeTarget );
        }
        else if ( JRLog.isTrace( 6 ) )
        {
            JRLog.trace( 6, "undoInsertInlineRow error." ); //$NON-NLS-1$
        }
    }

    /**
     * Take snapshot of the table and merge the cells.
     * */
    private void mergeCells( )
    {
        // Cells are resolved from their saved {x, y} pairs before the snapshot is taken, so the
        // live cells, not the copies, are merged.
        Vector pos = (Vector) params.get( 0 );
        Vector cells = new Vector( pos.size( ) );
        JetRptTableCell cell = null;
        for ( int i = 0; i < pos.size( ); i++ )
        {
            int[] rp = (int[]) pos.get( i );
            cell = ObjectLogicFactory.getTableLogic( )
                    .getTableCell( table, rp[1], rp[0] );
            cells.add( cell );
        }
        // takeSnapshot copies the table but leaves the live cells in place, so the cells collected
        // above stay valid for merge.
        takeSnapshot( );
        ObjectLogicFactory.getTableLogic( ).merge( cells );
    }

    /**
     * Undo MergeCell.
     * */
    private void undoMergeCells( )
    {
        restoreSnapshot( );
    }

    /**
     * Move columns to column location.
     */
    private void moveColumns( )
    {
        // Moving several columns is undone from the snapshot, not by a reverse move.
        takeSnapshot( );
        ObjectLogicFactory.getTableLogic( ).moveColumns( table,
                (int[]) params.get( 0 ),
                (Integer) params.get( 1 ),
                ( (Boolean) params.get( 2 ) ).booleanValue( ) );

    }

    /**
     * Undo moving columns.
     */
    private void undoMoveColumns( )
    {
        restoreSnapshot( );
    }

    /**
     * Move column to column location.
     */
    private void moveColumn( )
    {
        // A single move is undone arithmetically by undoMoveColumn, so no snapshot is taken.
        ObjectLogicFactory.getTableLogic( )
                .moveColumn( table,
                        (Integer) params.get( 0 ),
                        (Integer) params.get( 1 ),
                        ( (Boolean) params.get( 2 ) ).booleanValue( ) );

    }

    /**
     * Undo moving the column.
     * */
    private void undoMoveColumn( )
    {
        // Computes where the moved column ended up and moves it back with the opposite flag. For
        // column 5 and reference 2, flag true gives 5 - 2 = 3 and a move back with false; flag
        // false gives 5 + 2 = 7 and a move back with true.
        int refIndex = ( (Integer) params.get( 1 ) ).intValue( );
        int column = ( (Integer) params.get( 0 ) ).intValue( );
        boolean moveToRight = ( (Boolean) params.get( 2 ) ).booleanValue( );

        int destIndex;
        if ( moveToRight )
            destIndex = column - refIndex;
        else
            destIndex = column + refIndex;
        ObjectLogicFactory.getTableLogic( )
                .moveColumn( table, destIndex, refIndex, !moveToRight );

    }

    /**
     * Swap the column.
     * */
    private void pivotColumn( )
    {
        // Swapping is its own inverse, so no snapshot is taken.
        ObjectLogicFactory.getTableLogic( )
                .pivotColumn( table,
                        (Integer) params.get( 0 ),
                        (Integer) params.get( 1 ) );

    }

    /**
     * Undo swaping column.
     * */
    private void undoPivotColumn( )
    {
        // Swaps the same pair with the arguments in reverse order.
        ObjectLogicFactory.getTableLogic( )
                .pivotColumn( table,
                        (Integer) params.get( 1 ),
                        (Integer) params.get( 0 ) );

    }

    /**
     * Swap group
     */
    private void pivotGroup( )
    {
        // Both positions are resolved at the time the edit runs, so on redo they point at the live
        // groups.
        JetRptTableGroup tg1 = (JetRptTableGroup) getObjAtPos( tableRoot,
                (int[]) params.get( 0 ) );
        JetRptTableGroup tg2 = (JetRptTableGroup) getObjAtPos( tableRoot,
                (int[]) params.get( 1 ) );
        ObjectLogicFactory.getTableLogic( ).pivotGroup( tg1, tg2 );
    }

    /**
     * Undo swap group
     * 
     */
    private void undoPivotGroup( )
    {
        // The saved positions are resolved in reverse order and swapped again.
        JetRptTableGroup tg1 = (JetRptTableGroup) getObjAtPos( tableRoot,
                (int[]) params.get( 1 ) );
        JetRptTableGroup tg2 = (JetRptTableGroup) getObjAtPos( tableRoot,
                (int[]) params.get( 0 ) );
        ObjectLogicFactory.getTableLogic( ).pivotGroup( tg1, tg2 );
    }

    /**
     * Move group
     */
    private void moveGroup( )
    {
        // The snapshot is taken before the groups are resolved, so undoMoveGroup can restore the
        // whole table.
        takeSnapshot( );
        JetRptTableGroup tg1 = (JetRptTableGroup) getObjAtPos( tableRoot,
                (int[]) params.get( 0 ) );
        JetRptTableGroup tg2 = (JetRptTableGroup) getObjAtPos( tableRoot,
                (int[]) params.get( 1 ) );
        ObjectLogicFactory.getTableLogic( )
                .moveGroup( tg1, tg2, (Boolean) params.get( 2 ) );
    }

    /**
     * Undo moving group
     * 
     */
    private void undoMoveGroup( )
    {
        restoreSnapshot( );
    }

    /**
     * Take a snapshot and remove the column.
     * */
    private void removeColumn( )
    {
        // The snapshot is taken first, so undoing a removal restores the column with its content.
        takeSnapshot( );

        deleteColumn( (Integer) params.get( 0 ) );
    }

    /**
     * Delete a particular column.
     * */
    private void deleteColumn( int selectedColumn )
    {
        // Simply forwards to removeColumnAt, where TableLogic does the removal.
        removeColumnAt( selectedColumn );
    }

    /**
     * Undo deleting column.
     * */
    private void undoRemoveColumn( )
    {
        restoreSnapshot( );
    }

    /**
     * Remove a group from the table.
     * */
    private void changeByBL( )
    {
        // Removing a group is undone from this snapshot.
        takeSnapshot( );

        int[] loc = (int[]) params.get( 0 );
        JetRptTableGroup currentGroup = (JetRptTableGroup) getObjAtPos( tableRoot,
                loc );
        JetRptNewTable tableOfGroup = ObjectLogicFactory.getTableLogic( )
                .getTable( currentGroup );
        // params[1] is the integer given as clear in prepareToRemoveGroup, used here as the indent
        // size.
        int indentSize = ( (Integer) params.get( 1 ) ).intValue( );
        ObjectLogicFactory.getTableLogic( ).removeGroup( currentGroup );

        // The table holding the group is captured before removeGroup runs. If it is null, no
        // indent sizes are reapplied.
        if ( tableOfGroup != null )
        {
            // Determines positions of objects in fact.
            Hashtable factProperties = ObjectLogicFactory.getTableLogic( )
                    .getIndentSize( tableOfGroup, indentSize );
            ObjectLogicFactory.getViewLogic( )
                    .setProperties( table, factProperties, true );
        }

    }

    /**
     * Undo removing the group.
     * */
    private void undoChangeByBL( )
    {
        restoreSnapshot( );
    }

    /**
     * Remove a row from the table.
     * */
    private void removeRow( )
    {
        takeSnapshot( );
        ObjectLogicFactory.getTableLogic( )
                .removeRow( table, (Integer) params.get( 0 ) );

    }

    /**
     * Undo removing row.
     * */
    private void undoRemoveRow( )
    {
        restoreSnapshot( );
    }

    /**
     * Set the new border.
     * */
    private void setBorderWidth( )
    {
        // Border width changes are undone from params[1], so no snapshot is taken.
        int borderWidth = ( (Integer) params.get( 0 ) ).intValue( );
        ObjectLogicFactory.getTableLogic( ).setBorderWidth( table, borderWidth );

    }

    /**
     * Undo SetBorderWidth.
     * */
    private void undoSetBorderWidth( )
    {
        // params[1] is the table's border width unit saved when the edit was prepared.
        int precValue = ( (Integer) params.get( 1 ) ).intValue( );
        ObjectLogicFactory.getTableLogic( ).setBorderWidth( table, precValue );

    }

    /**
     * Set the desired column width.
     * */
    private void setColumnWidth( )
    {
        // A null entry defaults the sibling flag to true; the prepare methods always store a
        // Boolean here.
        boolean changeSibingCell = true;
        Object tmp = params.get( 3 );
        if ( tmp != null )
            changeSibingCell = ( (Boolean) tmp ).booleanValue( );
        ObjectLogicFactory.getTableLogic( )
                .setColumnWidth( table,
                        ( (Integer) params.get( 0 ) ).intValue( ),
                        ( (Integer) params.get( 1 ) ).intValue( ),
                        changeSibingCell );
    }

    /**
     * Undo setting the column width.
     * */
    private void undoSetColumnWidth( )
    {
        boolean changeSibingCell = true;
        Object tmp = params.get( 3 );
        if ( tmp != null )
            changeSibingCell = ( (Boolean) tmp ).booleanValue( );
        // The same index and sibling flag are reused with the width saved at params[2].
        ObjectLogicFactory.getTableLogic( )
                .setColumnWidth( table,
                        ( (Integer) params.get( 0 ) ).intValue( ),
                        ( (Integer) params.get( 2 ) ).intValue( ),
                        changeSibingCell );

    }

    /**
     * Reset the horizontal flag.
     * */
    private void setHorizontal( )
    {
        // The horizontal change is undone from this snapshot, not from the value saved at
        // params[1].
        takeSnapshot( );
        ObjectLogicFactory.getTableLogic( )
                .setHorizontal( table, ( (Boolean) params.get( 0 ) ).booleanValue( ) );
    }

    private void undoSetHorizontal( )
    {
        restoreSnapshot( );
    }

    /**
     * Set the desired row height.
     * */
    private void setRowHeight( )
    {
        // A null entry defaults the sibling flag to true.
        boolean changeSibling = true;
        Object tmp = params.get( 3 );
        if ( tmp != null )
            changeSibling = ( (Boolean) tmp ).booleanValue( );
        ObjectLogicFactory.getTableLogic( )
                .setRowHeight( table,
                        ( (Integer) params.get( 0 ) ).intValue( ),
                        ( (Integer) params.get( 1 ) ).intValue( ),
                        changeSibling );

    }

    /**
     * Undo setting the row height.
     * */
    private void undoSetRowHeight( )
    {
        boolean changeSibling = true;
        Object tmp = params.get( 3 );
        if ( tmp != null )
            changeSibling = ( (Boolean) tmp ).booleanValue( );
        // params[2] is the row height unit saved when the edit was prepared.
        ObjectLogicFactory.getTableLogic( )
                .setRowHeight( table,
                        ( (Integer) params.get( 0 ) ).intValue( ),
                        ( (Integer) params.get( 2 ) ).intValue( ),
                        changeSibling );

    }

    /**
     * Show columns.
     * */
    private void showColumns( )
    {
        // Exact inverse of hideColumns, with the same index array.
        ObjectLogicFactory.getTableLogic( )
                .showColumns( table, (int[]) params.get( 0 ) );
    }

    private void undoShowColumns( )
    {
        // Hides the same columns that were shown.
        ObjectLogicFactory.getTableLogic( )
                .hideColumns( table, (int[]) params.get( 0 ) );
    }

    /**
     * Take a snapshot and split the merged cell.
     * */
    private void unmergeCells( )
    {
        // The cell is resolved from its saved {x, y} pair after the snapshot, so the live cell is
        // split.
        takeSnapshot( );
        int[] rp = (int[]) params.get( 0 );
        JetRptTableCell cell = ObjectLogicFactory.getTableLogic( )
                .getTableCell( table, rp[1], rp[0] );
        // The cell is looked up once more by its own indices, and the result is passed to unMerge.
        ObjectLogicFactory.getTableLogic( )
                .unMerge( ObjectLogicFactory.getTableLogic( )
                        .getTableCell( table,
                                cell.getYIndex( ),
                                cell.getXIndex( ) ) );
    }

    /**
     * Undo UnmergeCell.
     * */
    private void undoUnmergeCells( )
    {
        restoreSnapshot( );
    }

    private Hashtable filterCellProperties( JetRptTableCell cell )
    {
        // Starts from the object's name-to-value map and removes the table-cell key properties,
        // data-relative properties, width, height and display name.
        Hashtable properties = getPropertyValues( cell );
        Enumeration e = properties.keys( );
        while ( e.hasMoreElements( ) )
        {
            String key = (String) e.nextElement( );
            // Removing while enumerating the keys works for Hashtable, whose enumeration does not
            // fail fast.
            if ( cell.isTableCellKeyProp( key )
                    || isDataRelative( cell.nameToProperty( key ) )
                    || key.equals( PropertyNames.getDefinitionName( PropertyNames.Width ) ) || key.equals( PropertyNames.getDefinitionName( PropertyNames.Height ) ) || key.equals( PropertyNames.getDefinitionName( PropertyNames.DisplayName ) ) )
            {
                properties.remove( key );
            }
        }
        return properties;
    }

    private boolean isDataRelative( JetProperty property )
    {
        // ViewLogic decides which properties count as data-relative.
        return ObjectLogicFactory.getViewLogic( ).isDataRelative( property );
    }

    /**
     * Remove an inline panel unless the table has only one column.
     */
    private void removeInlinePanel( )
    {

        // The snapshot is taken before the single-column check, so undo can restore it even when
        // nothing was removed.
        takeSnapshot( );
        if ( ObjectLogicFactory.getTableLogic( ).getColumnNum( table ) == 1 )
        {
            return;
        }
        int columnIndex = ( (Integer) params.get( 0 ) ).intValue( );
        // The index saved by prepareToRemoveInlinePanel is resolved with table.getColumn and cast
        // to a row object.
        JetRptTableRowObject removeTarget = (JetRptTableRowObject) table.getColumn( columnIndex );
        ObjectLogicFactory.getTableLogic( ).removeInlinePanel( removeTarget );
    }

    /**
     * Undo removing an inline panel.
     */
    private void undoRemoveInlinePanel( )
    {
        restoreSnapshot( );
    }

    /**
     * Change the inline status of the panels and apply styles to the cells.
     */
    private void defaultColumnWidth( )
    {
        // Each saved panel is resolved, then TableLogic toggles its inline status and returns the
        // panel to work with.
        takeSnapshot( );
        Vector cols = (Vector) params.get( 0 );
        for ( int i = 0; i < cols.size( ); i++ )
        {
            JetRptTableRowObject temp = (JetRptTableRowObject) getObjAtPos( tableRoot,
                    (int[]) cols.elementAt( i ) );
            JetRptTableRowObject temp2 = ObjectLogicFactory.getTableLogic( )
                    .changeInlinePanelStatus( table, temp );
            // Only a panel that is now inline gets styling: the referenced column's cells minus
            // the panel's own, keeping only cells whose getColNum() is 1.
            if ( temp2.isInline( ) )
            {
                int col = temp2.getRefXIndex( );
                Vector tableCells = ObjectLogicFactory.getTableLogic( )
                        .getTableCells( table.getTableColumn( col ) );
                Vector cellsList = ObjectLogicFactory.getTableLogic( )
                        .getTableCells( temp2 );
                // Iterates from the end so removals do not shift unvisited cells.
                for ( int j = tableCells.size( ) - 1; j >= 0; j-- )
                {
                    Object cell = tableCells.elementAt( j );
                    if ( cellsList.contains( cell )
                            || ( (JetRptTableCell) cell ).getColNum( ) != 1 )
                        tableCells.remove( j );
                }

                applyCellStyles( tableCells );
            }
        }
    }

    /**
     * Undo changing the inline status of the panels.
     */
    private void undoDefaultColumnWidth( )
    {
        // Once the snapshot is restored, each saved position is resolved again and afterInit is
        // run on that object.
        restoreSnapshot( );
        Vector cols = (Vector) params.get( 0 );
        for ( int i = 0; i < cols.size( ); i++ )
        {
            JetRptTableRowObject temp = (JetRptTableRowObject) getObjAtPos( tableRoot,
                    (int[]) cols.elementAt( i ) );
            temp.afterInit( );
        }
    }

    /**
     * Change group headers to vertical.
     */
    private void defaultRowHeight( )
    {
        // Every saved group header is changed to vertical in turn; undo restores the snapshot.
        takeSnapshot( );
        Vector gHeaders = (Vector) params.get( 0 );
        for ( int i = 0; i < gHeaders.size( ); i++ )
        {
            JetRptTableGroupHeader temp = (JetRptTableGroupHeader) getObjAtPos( tableRoot,
                    (int[]) gHeaders.elementAt( i ) );
            ObjectLogicFactory.getTableLogic( )
                    .changeGHToVertical( table, temp );
        }
    }

    /**
     * Undo changing group headers to vertical.
     */
    private void undoDefaultRowHeight( )
    {
        restoreSnapshot( );
    }

    /**
     * Change gcs to horizontal.
     */
    private void changeGcToHorizontal( )
    {
        // Every saved group column is changed to horizontal in turn; undo restores the snapshot.
        takeSnapshot( );
        Vector gcs = (Vector) params.get( 0 );
        for ( int i = 0; i < gcs.size( ); i++ )
        {
            JetRptTableGroupColumn temp = (JetRptTableGroupColumn) getObjAtPos( tableRoot,
                    (int[]) gcs.elementAt( i ) );
            ObjectLogicFactory.getTableLogic( ).changeGCToHorizontal( table, temp );
        }
    }

    /**
     * Undor gcs to horizontal.
     */
    private void undoChangeGcToHorizontal( )
    {
        restoreSnapshot( );
    }

    /**
     * Change gc to detail column.
     */
    private void convertGCToDC( )
    {
        // With convertAll true, TableLogic is asked to convert all group columns, not just this
        // one.
        takeSnapshot( );
        JetRptTableGroupColumn temp = (JetRptTableGroupColumn) getObjAtPos( tableRoot,
                (int[]) params.get( 0 ) );
        boolean convertAll = ( (Boolean) params.get( 1 ) ).booleanValue( );
        ObjectLogicFactory.getTableLogic( )
                .convertGCToDC( universe, table, temp, convertAll );
    }

    /**
     * Undo gc to detail column.
     */
    private void undoConvertGCToDC( )
    {
        restoreSnapshot( );
    }

    /**
     * Change detail column to gc.
     */
    private void convertDCToGC( )
    {
        // Layout is {column position, width, convertAll}, as stored by prepareToConvertDCToGC.
        takeSnapshot( );
        JetRptTableDetailColumn dc = (JetRptTableDetailColumn) getObjAtPos( tableRoot,
                (int[]) params.get( 0 ) );
        int width = ( (Integer) params.get( 1 ) ).intValue( );
        boolean convertAll = ( (Boolean) params.get( 2 ) ).booleanValue( );
        ObjectLogicFactory.getTableLogic( ).convertDCToGC( universe,
                table,
                dc,
                width,
                convertAll );
    }

    /**
     * Undo detail column to gc.
     */
    private void undoConvertDCToGC( )
    {
        restoreSnapshot( );
    }

    /**
     * Insert Summary Columns and apply styles to the affected objects.
     * */
    private void insertSummaryColumns( )
    {
        // Snapshot before the summary fields are inserted, so undoAggregateOnDC can restore the
        // table.
        takeSnapshot( );
        int refIndex = ( (Integer) params.get( 0 ) ).intValue( );
        JetObject perParent = (JetObject) params.get( 1 );
        // TableLogic returns the objects it affected, and exactly those are styled.
        List effected = ObjectLogicFactory.getTableLogic( )
                .insertSummaryColumnFields( table,
                        universe,
                        refIndex,
                        perParent,
                        null,
                        true,
                        null );
        applyCellStyles( effected );
    }

    /**
     * Undo Agg on dc.
     */
    private void undoAggregateOnDC( )
    {
        restoreSnapshot( );
    }

    /**
     * Copies layout, border, margin, padding, export, style and index properties from cellRef onto
     * cell. Text-valued properties pass through their unit strings, numeric widths and margins
     * through getUnit, and the rest through get and set.
     */
    private void copyCellStyle( JetRptTableCell cell, JetRptTableCell cellRef )
    {
        cell.alignment.setUnitValue( cellRef.alignment.toUnitString( ) );
        cell.backColor.set( cellRef.backColor.get( ) );
        cell.borderColor.set( cellRef.borderColor.get( ) );
        cell.borderWidth.setUnitValue( cellRef.borderWidth.getUnit( ) );
        ( cell ).bottom.setUnitValue( cellRef.bottom.toUnitString( ) );
        cell.bottomBorderColor.set( cellRef.bottomBorderColor.get( ) );
        cell.bottomBorderWidth.setUnitValue( cellRef.bottomBorderWidth.getUnit( ) );

        cell.bottomMargin.setUnitValue( cellRef.bottomMargin.getUnit( ) );
        cell.bottomPadding.setUnitValue( cellRef.bottomPadding.getUnit( ) );
        cell.columnIndex.set( cellRef.columnIndex.get( ) );
        cell.display.setUnitValue( cellRef.display.toUnitString( ) );
        cell.displayName.set( cellRef.displayName.get( ) );
        cell.drawShadow.set( cellRef.drawShadow.get( ) );
        cell.exportToCSV.set( cellRef.exportToCSV.get( ) );
        cell.exportToXLS.set( cellRef.exportToXLS.get( ) );
        cell.externalCSSClassValue.set( cellRef.externalCSSClassValue.get( ) );
        cell.Float.setUnitValue( cellRef.Float.toUnitString( ) );
        cell.invisible.set( cellRef.invisible.get( ) );
        cell.left.setUnitValue( cellRef.left.toUnitString( ) );
        cell.leftBorderColor.set( cellRef.leftBorderColor.get( ) );
        cell.leftBorderWidth.setUnitValue( cellRef.leftBorderWidth.getUnit( ) );
        cell.leftMargin.setUnitValue( cellRef.leftMargin.getUnit( ) );
        cell.leftPadding.setUnitValue( cellRef.leftPadding.getUnit( ) );
        cell.location.setUnitValue( cellRef.location.toUnitString( ) );
        cell.objectIndex.set( cellRef.objectIndex.get( ) );
        cell.position.setUnitValue( cellRef.position.toUnitString( ) );
        cell.right.setUnitValue( cellRef.right.toUnitString( ) );
        cell.rightBorderColor.set( cellRef.rightBorderColor.get( ) );
        cell.rightBorderWidth.setUnitValue( cellRef.rightBorderWidth.getUnit( ) );
        cell.rightMargin.setUnitValue( cellRef.rightMargin.getUnit( ) );
        cell.rightPadding.setUnitValue( cellRef.rightPadding.getUnit( ) );
        cell.rowIndex.set( cellRef.rowIndex.get( ) );
        cell.rtfId.set( cellRef.rtfId.get( ) );
        cell.shadowColor.set( cellRef.shadowColor.get( ) );
        cell.style.setUnitValue( cellRef.style.toUnitString( ) );
        cell.styleName.setUnitValue( cellRef.styleName.toUnitString( ) );
        cell.suppressed.set( cellRef.suppressed.get( ) );
        cell.suppressedIfNoRecords.set( cellRef.suppressedIfNoRecords.get( ) );
        cell.top.setUnitValue( cellRef.top.toUnitString( ) );
        cell.topBorderColor.set( cellRef.topBorderColor.get( ) );
        cell.topBorderWidth.setUnitValue( cellRef.topBorderWidth.getUnit( ) );
        cell.topMargin.setUnitValue( cellRef.topMargin.getUnit( ) );
        cell.topPadding.setUnitValue( cellRef.topPadding.getUnit( ) );

        cell.wstyleGrp.set( cellRef.wstyleGrp.get( ) );
        cell.wstyleName.set( cellRef.wstyleName.get( ) );
        cell.zOrder.set( cellRef.zOrder.get( ) );
    }

    /**
     * Take a snapshot of table.
     * */
    private void takeSnapshot( )
    {
        // Only the first call with undo enabled records a copy; later calls within the same edit
        // return early.
        if ( !needsSnapshot( ) )
            return;
        // The copy is a deep duplicate, so later edits to the live table leave it unchanged.
        JetRptNewTable eventTable = (JetRptNewTable) table.deepDupWithName( );

        TreeIterater it = new TreeIterater( eventTable, true );
        JetObject obj = null;
        // Conditional formats in the copy are moved to temporary storage and cleared from the
        // active list.
        while ( ( obj = (JetObject) it.next( ) ) != null )
        {
            if ( obj instanceof ConditionalFormatable )
            {
                if ( ( (ConditionalFormatable) obj ).hasConditionalFormat( ) )
                {
                    ( (ConditionalFormatable) obj ).saveTemporaryConditionalFormatList( ( (ConditionalFormatable) obj ).getConditionalFormatList( ) );
                    ( (ConditionalFormatable) obj ).setConditionalFormatList( null );
                }
            }
        }

        // undoState layout is {table copy, groups map, properties map}; restoreSnapshot reads
        // these three entries by index.
        undoState.add( eventTable );
        Hashtable groups = new Hashtable( );
        Hashtable properties = new Hashtable( );
        undoState.add( groups );
        undoState.add( properties );
    }

    /**
     * Replace the current table content with the snapshot.
     * */
    private void restoreSnapshot( )
    {
        // Reads the three snapshot entries, so it must follow a takeSnapshot.
        JetRptNewTable previousTable = (JetRptNewTable) undoState.get( 0 );
        Hashtable groups = (Hashtable) undoState.get( 1 );
        Hashtable properties = (Hashtable) undoState.get( 2 );
        // While undo is disabled, nothing is restored and undoState is kept.
        if ( !undoRedoEnable( ) )
            return;

        // The table's own properties are copied back and synced to the view before its children
        // are swapped.
        copyProperties( table, previousTable, true );
        Vector children = table.getChildren( );
        int size = children.size( );
        BasicComponentLogic bcLogic = ObjectLogicFactory.getBasicComponentLogic( );
        // size is fixed before the loop and index 0 is taken on each pass, so the list empties as
        // long as remove detaches each child from the table.
        for ( int i = 0; i < size; i++ )
        {
            bcLogic.remove( (JetObject) children.get( 0 ) );
        }
        Vector previousChildren = previousTable.getChildren( );
        int previousSize = previousChildren.size( );
        // The copy's children are moved under the live table, which keeps the live table object
        // itself, and therefore every reference to it, in place.
        for ( int i = 0; i < previousSize; i++ )
        {
            bcLogic.add( table, (JetObject) previousChildren.get( i ) );
        }
        // The copy is unbound from its data set before it is discarded.
        previousTable.setBindedDataSet( false, null );
        previousTable = null;

        // afterInit is run on the rebuilt table.
        table.afterInit( );

        // Clearing lets the next edit or redo record a fresh snapshot through needsSnapshot.
        undoState.clear( );
    }

    private void copyProperties( JetObject table, JetObject previousTable,
            boolean needsSync )
    {
        // For each property of previousTable, the property of the same name on table gets its
        // value and change-tracking flags; when needsSync is true, each one is also pushed to the
        // view.
        Hashtable previousProperties = previousTable.getProperties( );
        Enumeration e = previousProperties.keys( );
        int count = 0;
        while ( e.hasMoreElements( ) )
        {
            String enumKey = (String) e.nextElement( );
            JetProperty precProp = (JetProperty) previousProperties.get( enumKey );
            JetProperty property = table.nameToProperty( enumKey );

            // A null value is cleared through the String overload of setUnitValue; other values
            // are set as objects.
            if ( precProp.getValue( ) == null )
                property.setUnitValue( (String) null );
            else
                property.setObject( precProp.getValue( ) );

            property.setChangeByBL( precProp.getChangeByBL( ),
                    precProp.getChangeByBLType( ) );
            property.setChangeByFmtt( precProp.getChangeByFmtt( ) );
            property.setChangeByObject( precProp.getChangeByObject( ),
                    precProp.getChangeByOtherType( ) );

            if ( needsSync )
            {
                // Synchronizes the property with the view.
                ObjectLogicFactory.getViewLogic( )
                        .setProperty( (JetRptObject) property.getParent( ),
                                property );
            }
            count++;
        }
    }

    /**
     * Edit types whose results were already written by addResultInfo; addActionInfo skips these.
     */
    private Vector actionTypes = new Vector( );

    /**
     * Clears the inherited rstInfo, records the type, and adds one result for the table with its
     * parent. It returns rstInfo itself, so callers add to the same list.
     */
    private List addResultInfo( int actionType )
    {
        actionTypes.add( new Integer( actionType ) );

        rstInfo.clear( );
        ActionResultInfo resultInfo = new ActionResultInfo( table );
        resultInfo.setParentcomponent( (JetObject) table.getParent( ) );
        rstInfo.add( resultInfo );
        return rstInfo;
    }

    private void addActionInfo( int actionType )
    {
        // A type recorded by addResultInfo keeps its results untouched.
        if ( actionTypes.contains( actionType ) )
            return;

        // rstInfo is cleared before the switch, so an edit type that reaches the default branch
        // leaves it empty.
        rstInfo.clear( );
        ActionResultInfo resultInfo = new ActionResultInfo( table );
        resultInfo.setParentcomponent( (JetObject) table.getParent( ) );
        switch ( actionType )
        {
        case EDIT_TABLE_HIDE_COLUMN:
        case EDIT_TABLE_HIDE_COLUMNS:
        case EDIT_TABLE_SET_HORIZONTAL:
        case EDIT_TABLE_SET_BORDER_WIDTH:
        case EDIT_TABLE_SET_COLUMN_WIDTH:
        case EDIT_TABLE_SET_ROW_HEIGHT:
        case EDIT_TABLE_SHOW_COLUMN:
        case EDIT_TABLE_MERGE_CELLS:
        case EDIT_TABLE_UNMERGE:
        case EDIT_TABLE_SHOW_COLUMNS:
            // Property-style edits such as widths, heights, visibility, horizontal and merges get
            // result type 3.
            resultInfo.setActionType( 3 );
            break;
        case EDIT_TABLE_MOVE_COLUMN:
        case EDIT_TABLE_MOVE_COLUMNS:
            // Column moves and group moves or pivots get result type 15.
            resultInfo.setActionType( 15 );
            break;
        case EDIT_TABLE_PIVOT_GROUP:
        case EDIT_TABLE_MOVE_GROUP:
            resultInfo.setActionType( 15 );
            break;
        default:
            return;
        }
        rstInfo.add( resultInfo );
    }

    protected void destroy( )
    {
        // The recorded undo state is released only while undo is enabled.
        if ( undoRedoEnable( ) )
            destroy( undoState );
    }

    protected Vector getActionResult( )
    {
        // The result is always a single-element vector holding the table, which is null if no
        // table was set or created.
        Vector printableObjs = new Vector( );
        printableObjs.add( table );
        return printableObjs;
    }

    public boolean undoRedoEnable( )
    {
        return undoRedoAllowed;
    }

    /**
     * Affects snapshot recording, undo, redo and the undoable/redoable checks from the next call
     * on.
     */
    public void setUndoRedoEnable( boolean b )
    {
        undoRedoAllowed = b;
    }

}
