/*
 * Builds one composite action that sets the grid height of one row of a tabular object. The edit
 * goes first to the given tabular and then, if getOriginalObject returns a different instance, to
 * that instance with the same row and height.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

public class SetTabulaRowGridHeightBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptTabular table;
    private JetRptTabular originalTable;
    private int row;
    private int gridHeight;

    public SetTabulaRowGridHeightBuilder(Object report, Object table, int row, int gridHeight) {
        this.report = (IReport)(report == null? null : report);
        this.table = (JetRptTabular) table;
        originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
        this.row = row;
        this.gridHeight = gridHeight;
    }

    @Override
    public Action build() {
        TabulaAction action = new TabulaAction();
        action.prepareToSetRowGridHeight(table, row, gridHeight);
        getAction().addAtomicAction(action);
        // Skipped when the original is the same instance, so each distinct tabular is edited once.
        if (originalTable != table) {
            TabulaAction action1 = new TabulaAction();
            action1.prepareToSetRowGridHeight(originalTable, row, gridHeight);
            getAction().addAtomicAction(action1);
        }
        return getAction();
    }
}
