/*
 * Builds one composite action that sets a border spacing value at a given index of a tabular
 * object through a tabula action. When getOriginalObject returns a different tabular instance, a
 * second action applies the same index and spacing to it.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

public class SetTabulaBorderSpacingBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptTabular table;
    private JetRptTabular originalTable;
    private int index;
    private int borderSpacing;

    public SetTabulaBorderSpacingBuilder(Object report, Object table, int index, int borderSpacing) {
        this.report = (IReport)(report == null? null : report);
        this.table = (JetRptTabular) table;
        originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
        this.index = index;
        this.borderSpacing = borderSpacing;
    }

    @Override
    public Action build() {
        TabulaAction action = new TabulaAction();
        action.prepareToSetBorderSpacing(table, index, borderSpacing);
        getAction().addAtomicAction(action);
        // Only a distinct instance gets the second action; when both references are the same
        // object, a single action is recorded.
        if (originalTable != table) {
            TabulaAction action1 = new TabulaAction();
            action1.prepareToSetBorderSpacing(originalTable, index, borderSpacing);
            getAction().addAtomicAction(action1);
        }
        return getAction();
    }
}
