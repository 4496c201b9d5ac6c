/*
 * Builds one composite action that sets the grid width of a single column of a tabular object. A
 * tabula action is added for the given tabular and, when getOriginalObject returns a different
 * instance, a second one with the same column and width, in that order.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

public class SetTabulaClmGridWidthBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptTabular table;
    private JetRptTabular originalTable;
    private int column;
    private int gridWidth;

    public SetTabulaClmGridWidthBuilder(Object report, Object table, int column, int gridWidth) {
        this.report = (IReport)(report == null? null : report);
        this.table = (JetRptTabular) table;
        originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
        this.column = column;
        this.gridWidth = gridWidth;
    }

    @Override
    public Action build() {
        TabulaAction action = new TabulaAction();
        action.prepareToSetColumnGridWidth(table, column, gridWidth);
        getAction().addAtomicAction(action);
        // Compared by reference, so an original that is the same object as table gets no duplicate
        // edit.
        if (originalTable != table) {
            TabulaAction action1 = new TabulaAction();
            action1.prepareToSetColumnGridWidth(originalTable, column, gridWidth);
            getAction().addAtomicAction(action1);
        }
        return getAction();
    }
}
