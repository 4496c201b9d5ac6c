/*
 * Builds one composite action that splits a tabular object at splitValue through a tabula action.
 * The constructor used decides which split is prepared: the bounds constructor leaves mode at
 * MODE_INDEX and passes lowerBound and upperBound, while the array constructor switches to
 * MODE_RANGE and passes valuesA and valuesB. In either mode the same split is added for the
 * instance from getOriginalObject when it differs from the given tabular.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.util.IntVector;

public class SplitTabulaBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptTabular table;
    private JetRptTabular originalTable;
    private IntVector indexes;
    private int splitValue;
    private int lowerBound;
    private int upperBound;
    private static final int MODE_INDEX = 0;
    private static final int MODE_RANGE = 1;
    /**
     * Starts at MODE_INDEX; only the constructor taking the two double arrays changes it, and
     * build uses it to pick which prepareToSplit overload to call.
     */
    private int mode = MODE_INDEX;
    private double[] valuesA;
    private double[] valuesB;

    public SplitTabulaBuilder(Object report, Object table, int splitValue, int lowerBound, int upperBound) {
        this.report = (IReport)(report == null? null : report);
        this.table = (JetRptTabular) table;
        originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
        this.splitValue = splitValue;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    /**
     * Leaves lowerBound and upperBound at zero; build does not read them in this mode.
     */
    public SplitTabulaBuilder(Object report, Object table, int splitValue, double[] valuesA, double[] valuesB) {
        this.report = (IReport)(report == null? null : report);
        this.table = (JetRptTabular) table;
        originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
        this.splitValue = splitValue;
        mode = MODE_RANGE;
        this.valuesA = valuesA;
        this.valuesB = valuesB;
    }

    @Override
    public Action build() {
        // In index mode valuesA and valuesB stay null and are never passed on.
        if (mode == MODE_INDEX) {
            TabulaAction action = new TabulaAction();
            action.prepareToSplit(table, splitValue, lowerBound, upperBound);
            getAction().addAtomicAction(action);
            if (originalTable != table) {
                TabulaAction action1 = new TabulaAction();
                action1.prepareToSplit(originalTable, splitValue, lowerBound, upperBound);
                getAction().addAtomicAction(action1);
            }
        } else {
            TabulaAction action = new TabulaAction();
            action.prepareToSplit(table, splitValue, valuesA, valuesB);
            getAction().addAtomicAction(action);
            if (originalTable != table) {
                TabulaAction action1 = new TabulaAction();
                action1.prepareToSplit(originalTable, splitValue, valuesA, valuesB);
                getAction().addAtomicAction(action1);
            }
        }
        return getAction();
    }
}
