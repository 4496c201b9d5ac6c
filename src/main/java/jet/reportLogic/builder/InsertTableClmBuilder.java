/*
 * Builds an action that inserts a column into a table, either by splitting a reference column's
 * width or by letting the table grow. Every constructor ends in init, which copies a
 * TableColumnParamsInfo into fields; when the table may not grow, init also halves the reference
 * column's width and gives that width to the field and label. build then takes one of two paths.
 * The growing path sizes the new column from the label and field geometry and compares the
 * enlarged table with its container. It then resets the container, rescales columns through
 * checkHorizontal, or inserts directly through addAtomicAction, appending TableAction steps to the
 * action that getAction returns.
 */
package jet.reportLogic.builder;

import jet.controls.JetContainable;
import jet.ireport.IReport;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.reportLogic.objectInfo.TableColumnParamsInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUUniverse;
import jet.util.IntVector;

public class InsertTableClmBuilder extends EditingActionBuilder {
    private IReport report;
    private JetUUniverse universe = null;
    private JetRptNewTable table;
    private int refColumn;
    private int direction;
    private JetRptField field;
    private JetRptField label;
    private boolean increaseTable;
    private boolean increasePanel;
    private boolean autoResetPageType;

    private TableColumnParamsInfo columnInfo;

    /**
     * Shorthand for an empty column: no field or label, no panel growth and no automatic page type
     * reset.
     */
    public InsertTableClmBuilder(Object report, Object table, int refColumn, int direction, boolean increaseTable) {
        this(report, table, refColumn, direction, null, null, increaseTable, false, false);
    }

    public InsertTableClmBuilder(Object report, Object table, int refColumn, int direction, Object field, Object label,
                                 boolean increaseTable, boolean increasePanel, boolean autoResetPageType) {
        // The params object is created with a null universe, so columns built through this
        // constructor carry no universe. The column type is fixed at 3.
        TableColumnParamsInfo columnInfo =
                new TableColumnParamsInfo(null, (IReport) report, (JetRptNewTable) table);
        columnInfo.setRefColumnIndex(refColumn);
        columnInfo.setDirection(direction);
        columnInfo.setColumnType(3);

        columnInfo.setField(field);
        columnInfo.setLabel(label);
        columnInfo.setIncreasePanel(increasePanel);
        columnInfo.setIncreaseTable(increaseTable);
        columnInfo.setAuotResetPageType(autoResetPageType);
        init(columnInfo);
    }

    /**
     * Must run before build, since build reads only the fields set here. The field and label
     * objects are cast and, on the non-growing path, modified in place.
     */
    private void init(TableColumnParamsInfo columnInfo ) {
        this.universe = columnInfo.getUniverse();
        this.columnInfo = columnInfo;

        this.report = columnInfo.getReport();
        this.table = columnInfo.getTable();
        this.refColumn = columnInfo.getRefColumnIndex();
        this.direction = columnInfo.getDirection();
        this.increaseTable = columnInfo.isIncreaseTable();
        this.increasePanel = columnInfo.isIncreasePanel();
        autoResetPageType = columnInfo.isAuotResetPageType();
        this.field = (JetRptField) columnInfo.getField();
        this.label = (JetRptField) columnInfo.getLabel();

        if (!increaseTable) {
            // the new column takes half of the reference column's width
            int width = table.getColumWidth(refColumn).getUnit() / 2;
            // Stored in columnInfo so that build reads the same value back. Integer division drops
            // odd units: a 1001-wide reference column gives 500.
            columnInfo.setColumnwidth(width);
            // The caller's field and label objects are resized directly, so their widths match the
            // new column before insertion.
            if(columnInfo.getField() != null) {
                ((JetRptField) columnInfo.getField()).width.setUnitValue(width);
            }
            if(columnInfo.getLabel() != null) {
                label.width.setUnitValue(width);
            }
        }
    }

    /**
     * Unlike the object-based constructor, this one keeps whatever universe the params object
     * holds.
     */
    public InsertTableClmBuilder( TableColumnParamsInfo columnInfo ) {
        init( columnInfo );
    }

    @Override
    public Action build() {
        // On the non-growing path the reference column is shrunk first and the new column is then
        // inserted with the same width. A 2000-wide column becomes 1000 + 1000, so the table's
        // overall size stays about the same.
        if (!increaseTable) {
            int columnwidth = columnInfo.getColumnwidth();
            TableAction tableAction = new TableAction();
            tableAction.prepareToSetColumnWidth(table, refColumn, columnwidth, true);
            getAction().addAtomicAction(tableAction);

            tableAction = new TableAction();
            // With neither field nor label an empty column is inserted; otherwise the column is
            // inserted together with its data through the universe.
            if (field == null && label == null) {
                tableAction.prepareToInsertClm(table, refColumn, direction, columnwidth,columnInfo.getColumnType());
            } else {
                tableAction.prepareToInsertClmWithData(universe,
                table, refColumn, direction, field, label, columnwidth,columnInfo.getColumnType());
            }
            getAction().addAtomicAction(tableAction);
        } else {
            // default size of the new column
            int w = 0, h = 0;
                // Defaults for the new column: in a horizontal table it adds 1037 to the height
                // and nothing to the width, and in a vertical table 6000 to the width.
                // addAtomicAction uses the same numbers.
                w = 0;
                h = 1037;
                if (!table.horizontal.get()) {
                    w = 6000;
                    h = 0;
                }
            // take the size from the label and field locations
            boolean recalc = true;
            int tmpH=0;
            if ( field != null || label != null)
            {
                recalc = false;
                int clmIndex = refColumn;
                if (direction != 99 && direction != 97)
                {
                    clmIndex++;
                }
                // Rows are scanned from index 0 until the first detail row. The last header seen
                // before it is kept, and any header after the detail row is ignored.
                int numRow = table.getRowNum();

                JetRptTableRowObject header = null;
                JetRptTableRowObject detail = null;

                int headerRowIndex = -1;
                int detailRowIndex = -1;
                int rowIndex = 0;
                JetRptTableRowObject rowObj = table.getTableRowObj(rowIndex);
                while ( rowIndex < numRow )
                {
                    if(rowObj instanceof JetRptTableHeader)
                    {
                        headerRowIndex = rowIndex;
                        header = rowObj;
                    }else if (rowObj instanceof JetRptTableDetail)
                    {
                        detailRowIndex = rowIndex;
                        detail = rowObj;
                        break;
                    }
                    rowIndex++;
                    rowObj = table.getTableRowObj(rowIndex);
                }
                // For a horizontal table, h is the label's bottom edge and w is its right edge
                // minus the header row height. Example: y 100 and height 200 give h 300; x 0,
                // width 500 and header height 300 give w 200.
                if ( label != null && headerRowIndex != -1 )
                {
                     if (table.horizontal.get())
                     {
                         h = label.y.getUnit() + label.height.getUnit();
                         w = label.x.getUnit() + label.width.getUnit() - header.height.getUnit();
                     }else
                     {
                           h = label.y.getUnit() + label.height.getUnit() - header.height.getUnit();
                           w = label.x.getUnit() + label.width.getUnit();
                     }
                }

                // Field values replace the label values only when they are larger, so the column
                // gets the larger extent of the two. Example: the label gives h 300 and the
                // field's bottom edge is 450, so h becomes 450.
                if ( field != null && detailRowIndex != -1 )
                {
                    if (table.horizontal.get())
                    {
                        tmpH = field.y.getUnit() + field.height.getUnit();
                        if ( tmpH > h)
                              h = tmpH;
                        tmpH = field.x.getUnit() + field.width.getUnit() - detail.height.getUnit();
                        if ( tmpH > w )
                             w = tmpH;
                    }else
                    {
                        tmpH = field.y.getUnit() + field.height.getUnit() - detail.height.getUnit();
                        if ( tmpH > h)
                             h = tmpH;
                        tmpH = field.x.getUnit() + field.width.getUnit() ;
                        if ( tmpH > w )
                            w = tmpH;
                    }
                }
            }

            // Index 0 holds the table's width and index 1 its height. The prospective size is the
            // current size plus the new column's extent.
            int[] tableWidthHeight = ObjectLogicFactory.getTableLogic().getTableWidthHeight( table, false);
            int tableWidth = tableWidthHeight[0] + w ;
            int tableHeight = tableWidthHeight[1] + h;
            int exceedWidth = 0;
            int exceedHeight = 0;
            int exceed = 0;
            // Only containers that are JRObjectTemplate are checked for overflow; any other parent
            // gets a direct insert.
            JetContainable container = table.getParent();
            if ( container instanceof JRObjectTemplate)
            {
                // In the report body only the width is checked, against the page width, and only
                // when that width is positive. exceedHeight stays 0.
                if(container instanceof JetRptReportBody) {
                    exceed = getPageWidth( table );
                    if(exceed > 0) {
                        exceedWidth = table.x.getUnit() + tableWidth - exceed;
                    }
                } else if (checkHorizontal((JetRptObject)container)) {
                    exceed = ((JRObjectTemplate) container).height.getUnit();
                    exceedWidth = table.x.getUnit() + tableWidth - exceed;
                    exceed = ((JRObjectTemplate) container).width.getUnit();
                    exceedHeight = table.y.getUnit() + tableHeight - exceed;
                } else {
                    exceed = ((JRObjectTemplate) container).width.getUnit();
                    exceedWidth = table.x.getUnit() + tableWidth - exceed;
                    exceed = ((JRObjectTemplate) container).height.getUnit();
                    exceedHeight = table.y.getUnit() + tableHeight - exceed;
                }

                boolean exceedTableWidth =  (exceedHeight > 0 || exceedWidth > 0);
                // The container is reset only when increasePanel is set, and autoResetPageType is
                // passed along. With autoResetPageType alone nothing happens here, and the fitting
                // branch below runs.
                if ((increasePanel || autoResetPageType) && exceedTableWidth ) {
                    if(increasePanel)
                        resetContainerSize( report, table.getParent(), exceedWidth, exceedHeight,autoResetPageType);
                }
                // Columns are refitted only when the panel was not grown and the overflow lies
                // along the table's growing axis. Overflow on the other axis alone, or a grown
                // panel, leads to a plain insert.
                if (!increasePanel && exceedTableWidth )
                {
                    // resize the column widths to fit the container size
                    if ( table.horizontal.get()  && exceedHeight > 0 )
                    {
                        // Passes the new column's height extent and the table's current height;
                        // the vertical case below passes width values instead.
                        checkHorizontal(table, h, recalc, tableWidthHeight[1]);
                    }
                    else if (!table.horizontal.get() && exceedWidth > 0 )
                    {
                        checkHorizontal(table, w, recalc, tableWidthHeight[0]);
                    }
                    else
                    {
                        addAtomicAction();
                    }
                }else
                {
                    addAtomicAction();
                }
            }else
            {
                addAtomicAction();
            }
        }
        return getAction();
    }

    /**
     * Without field or label the new column gets the default 6000, or 1037 in a horizontal table.
     * With a field it gets the field's width, or its height in a horizontal table. With only a
     * label it keeps the default and the label's own width is not used.
     */
    private void addAtomicAction(){
        TableAction tableAction = new TableAction();
        int w = 6000;

        if (table.horizontal.get()) {
            w = 1037;
        }
        if (field == null && label == null) {
            tableAction.prepareToInsertClm(table, refColumn, direction, w,columnInfo.getColumnType());
        } else {
            if ( field != null )
            {
                w = field.width.getUnit();
                if (table.horizontal.get())
                     w = field.height.getUnit();
            }
            tableAction.prepareToInsertClmWithData(universe,
            table, refColumn, direction, field, label, w, columnInfo.getColumnType());
        }
        getAction().addAtomicAction(tableAction);
    }

    /**
     * Fits the table inside its container by scaling columns. h is the new column's extent along
     * the table's growing axis, and selectClmWidthHeight is the table's current extent on that
     * axis. Every call passes this.table as the table argument.
     */
    private void checkHorizontal(JetRptNewTable table, int h, boolean recalc , int selectClmWidthHeight)
    {
        JetContainable container = this.table.getParent();
           IntVector vect = ObjectLogicFactory.getTableLogic().getBlankClmIndex(this.table);
           // rvect collects the widths of the visible blank columns, and total is their sum.
           // Invisible blank columns are dropped from vect so that they are not rescaled.
           IntVector rvect = new IntVector( vect.size() );
           JetRptTableColumn clm = null;
           int w = 0, total = 0;
           for (int i = vect.size()-1; i >=0; i--)
           {
               clm = table.getTableColumn( vect.elementAt(i) );
               w = clm.getWidth().getUnit();
               if (!clm.isInvisible())
               {
                   total += w;
                   rvect.insertElementAt(w , 0 );
               }else
                  vect.removeElement(i);
           }

           int tw = 0;

           // size of the table without the blank columns and the borders
           int usedWidthHeight;
           if ( table.horizontal.get())
           {
                // Extent used by the non-blank content. Example: extent 8000, blank columns 3000
                // and two borders of 50 each give 4900. A horizontal table subtracts border sides
                // 0 and 1, a vertical one sides 2 and 3.
                usedWidthHeight = selectClmWidthHeight - total
                     -ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,0)
                     -ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,1);
            }else
            {
                usedWidthHeight = selectClmWidthHeight - total
                    -ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,2)
                    -ObjectLogicFactory.getTableLogic().getTableBorderWidth(table,3);
            }

            int exceed = 0;
            float ratio = 0;
            // The limit is the page height or width in the report body and the container's height
            // or width elsewhere. Unlike build, the axes are not swapped here.
            if(container instanceof JetRptReportBody) {
                exceed = table.horizontal.get() ? getPageHeight( table ) : getPageWidth( table );
            } else
                if ( table.horizontal.get() )
                    exceed = ((JRObjectTemplate)container).height.getUnit();
                else
                    exceed = ((JRObjectTemplate)container).width.getUnit();

            // Without field or label, the blank columns and the new column share the room left
            // after the fixed content. Example: limit 10000, x 1000, extent 8000 and total 3000
            // leave 4000. tw is 9000 with h 6000, so the ratio is about 0.444: a 3000-wide blank
            // column becomes 1333 and the new column 2666.
            if (recalc)
            {
                if ( table.horizontal.get() )
                {
                    tw = total+h;
                    exceed -= ( this.table.y.getUnit()+selectClmWidthHeight-total);
                }else
                {
                    tw = total + h;
                    exceed -= ( this.table.x.getUnit()+selectClmWidthHeight-total);
                }

                ratio = (float)exceed / tw;
                for (int i=0; i < vect.size(); i++){
                    TableAction tableAction = new TableAction();
                    tableAction.prepareToSetColumnWidth(table, vect.elementAt(i), (int)(rvect.elementAt(i) * ratio), true);
                    getAction().addAtomicAction(tableAction);
                }
                TableAction tableAction = new TableAction();
                tableAction.prepareToInsertClm(this.table, refColumn, direction, (int)(h * ratio), columnInfo.getColumnType());
                getAction().addAtomicAction(tableAction);
            }
            else
            {
                // The far edge the table would reach if the blank columns collapsed to zero and
                // the new column kept its full extent.
                int newWidth =0;
                if ( table.horizontal.get())
                    newWidth = table.y.getUnit() + usedWidthHeight + h;
                else
                    newWidth = table.x.getUnit() + usedWidthHeight + h;
                int offset = 0;

                // Still too large: the blank columns are zeroed, then every other column and the
                // new column are scaled by offset / (used + h). Example: limit 10000, x 1000, used
                // 6000 and h 5000 give newWidth 12000, offset 9000 and a ratio of about 0.818.
                if (newWidth > exceed) // exceed parent size
                {
                    int tmp  = 0;
                    for (int i=0; i < vect.size(); i++)
                    {
                        TableAction tableAction = new TableAction();
                        tableAction.prepareToSetColumnWidth(table, vect.elementAt(i), 0, true);
                        getAction().addAtomicAction(tableAction);
                    }

                    tmp = usedWidthHeight + h;
                    if ( table.horizontal.get())
                        offset = exceed - table.y.getUnit();
                    else
                        offset = exceed - table.x.getUnit();
                    ratio = (float) offset / tmp;

                    for (int i=0; i < table.getColumNum(); i++)
                    {
                        if (! vect.contains(i)) // not blank column
                        {
                            TableAction tableAction = new TableAction();
                            tableAction.prepareToSetColumnWidth(table, i, (int)( this.table.getColumWidth(i).getUnit() * ratio), true);
                            getAction().addAtomicAction(tableAction);
                        }
                    }
                    // The field and label are both set to the scaled field width (the label's
                    // width when there is no field) before being inserted.
                    tmp = (int)((field != null ? field : label).width.getUnit() * ratio);
                    if (field != null)
                        field.width.setUnitValue( tmp);
                    if (label != null)
                        label.width.setUnitValue( tmp);
                    TableAction tableAction = new TableAction();
                    tableAction.prepareToInsertClmWithData(universe, this.table, refColumn, direction, field, label, tmp, columnInfo.getColumnType());
                    getAction().addAtomicAction(tableAction);
                }else if(newWidth <= exceed)
                {
                    int total2 = total;
                    int totalwh;
                    if (table.horizontal.get())
                       totalwh = exceed - table.y.getUnit() - usedWidthHeight - h;
                    else
                       totalwh = exceed - table.x.getUnit() - usedWidthHeight - h;

                    ratio = (float) totalwh / total2;
                    for (int i=0; i < vect.size(); i++)
                    {
                        TableAction tableAction = new TableAction();
                        tableAction.prepareToSetColumnWidth(table, vect.elementAt(i), (int)(rvect.elementAt(i) * ratio), true);
                        getAction().addAtomicAction(tableAction);
                    }

                    TableAction tableAction = new TableAction();
                    // The new column keeps the field's width, or the label's width when there is
                    // no field, and the label is set to that width.
                    int clmWidth = (field != null ? field : label).width.getUnit();
                    if (label != null)
                        label.width.setUnitValue( clmWidth );
                    tableAction.prepareToInsertClmWithData(universe,
                    this.table, refColumn, direction, field, label, clmWidth,columnInfo.getColumnType());
                    getAction().addAtomicAction(tableAction);
                }
            }
    }

}
