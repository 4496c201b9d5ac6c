/*
 * Builds one composite edit that sets the invisible property of several table columns, one
 * property edit per column, with the value and flag for each edit paired by position from the
 * values and invisible arrays. The constructor trims and pads those arrays so that build can index
 * all three with one counter. When getOriginalObject returns a table instance other than the one
 * passed in, build repeats every edit on that table with the same column indexes.
 */
package jet.reportLogic.builder;

import com.mirevo.util.JRLog;

import java.util.Arrays;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.PropertyAction;

/**
 * Set columns to hide or show
 */
public class SetTableClmsHideOrShowBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptNewTable table;
    private JetRptNewTable originalTable;
    /**
     * Column indexes into the table; after construction this array is never longer than values.
     */
    private int[] columns;
    /**
     * hide , show value
     */
    private Object[] values;
    /**
     * Indicate value property invisible
     */
    private boolean[] invisible;

    public SetTableClmsHideOrShowBuilder(Object report, Object table,
            int[] columns, Object[] values, boolean[] invisible) {
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "SetTableClmsHideOrShowBuilder column: " + columns.length + " ; "
                 + Arrays.toString(columns) + "  values:  " + values.length + " ; " +
                 "  changeByMarks:  " + invisible.length);
        }
        this.report = (IReport) (report == null ? null : report);
        this.table = (JetRptNewTable) table;
        originalTable = (JetRptNewTable) getOriginalObject(this.report,
                this.table);
        // Drops trailing column indexes that have no value, e.g. columns {0,1,2} with two values
        // becomes {0,1}; values beyond the column count are kept but never read by build.
        if (values.length < columns.length) {
            int[] cls = columns;
            columns = new int[values.length];
            System.arraycopy(cls, 0, columns, 0, values.length);
        }
        // Pads the flags with false so each value has one, e.g. invisible {true} with two values
        // becomes {true,false}; a flag array already as long as values is kept as is.
        if (invisible.length < values.length) {
            boolean[] c = invisible;
            invisible = new boolean[values.length];
            System.arraycopy(c, 0, invisible, 0, c.length);
            for (int i = c.length; i < values.length; i++){
                invisible[i] = false;
            }
        }
        
        this.columns = columns;
        this.values = values;
        this.invisible = invisible;
    }

    @Override
    public Action build() {
        // Each step reads values[i] and invisible[i]; the trimming and padding in the constructor
        // make both arrays at least columns.length long.
        for (int i = 0; i < columns.length; i++) {
            PropertyAction action = new PropertyAction();
            JetRptTableColumn column = table.getTableColumn(columns[i]);
            action.prepareToEditProperty(null, report, column,
                    column.getInvisible().getName(), values[i], invisible[i]);
            getAction().addAtomicAction(action);
        }
        // Reference comparison: the second pass runs only when the original table is a separate
        // instance, and applies the same index, value and flag list to it.
        if (originalTable != table) {
            for (int i = 0; i < columns.length; i++) {
                PropertyAction action = new PropertyAction();
                JetRptTableColumn column = originalTable.getTableColumn(columns[i]);
                action.prepareToEditProperty(null, report, column,
                        column.getInvisible().getName(), values[i],invisible[i]);
                getAction().addAtomicAction(action);
            }
        }
        return getAction();
    }
}
