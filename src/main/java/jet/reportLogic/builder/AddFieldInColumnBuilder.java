package jet.reportLogic.builder;

import jet.report.JetRptField;
import jet.report.JetRptSectionColumnInfo;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ColumnAction;
import jet.reportset.JetRptReport;

/**
 * This builder is use to create action to add field into table
 * 
 * 
 */

public class AddFieldInColumnBuilder extends EditingActionBuilder {

    private JetRptReport report;

    private JetRptSectionColumnInfo columnInfo;

    private int columnIndex;

    private JetRptField field;

    /**
     * Constructor of AddFieldInColumnBuilder
     * 
     * @param report
     *            JetRptReport
     * @param columnInfo
     *            columnInfo
     * @param columnIndex
     *            columnIndex
     * @param field
     *            field to be added in table
     */
    public AddFieldInColumnBuilder(Object report, Object columnInfo, int columnIndex, Object field) {
        super();
        // Arguments of other types fail these casts with ClassCastException. Null passes through.
        this.report = (JetRptReport) report;
        this.columnInfo = (JetRptSectionColumnInfo) columnInfo;
        this.columnIndex = columnIndex;
        this.field = (JetRptField) field;
    }

    /**
     * Build add field into table action
     * 
     * @return the constructed action
     */
    @Override
    public Action build() {
        ColumnAction action = new ColumnAction();
        // columnIndex is passed on without any range check here. The field is only queued; it is
        // inserted when the action runs.
        action.prepareToAddField(report, columnInfo, columnIndex, field);
        this.getAction().addAtomicAction(action);
        return getAction();
    }
}
