package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;
import jet.util.IntVector;

/**
 * MergeTabulaCellsBuilder.java
 * 
 */
public class MergeTabulaCellsBuilder extends EditingActionBuilder {

	private IReport report;
	private JetRptTabular tabular;
	private JetRptTabular originalTabular;
	private IntVector indexes;
	private boolean merge = false;

	/**
	 * constructor
	 * 
	 * @param reportObj
	 *            design report
	 * @param tabularObj
	 *            tabular object
	 * @param indexes
	 *            the cell index array
	 */
	public MergeTabulaCellsBuilder(Object reportObj, Object tabularObj,
			IntVector indexes) {
		// This constructor always sets merge to true.
		this(reportObj, tabularObj, indexes, true);
	}

	/**
	 * constructor
	 * 
	 * @param reportObj
	 *            design report
	 * @param tabularObj
	 *            tabular object
	 * @param indexes
	 *            the cell index array
	 */
	public MergeTabulaCellsBuilder(Object reportObj, Object tabularObj,
			IntVector indexes, boolean merge) {
		this.report = reportObj == null ? null : (IReport) reportObj;
		this.tabular = (JetRptTabular) tabularObj;
		// The original is resolved once here; build compares it by identity with the working
		// tabular.
		this.originalTabular = (JetRptTabular) this.getOriginalObject(
				this.report, this.tabular);
		this.indexes = indexes;
		this.merge = merge;
	}

	/**
	 * build MergeCellsAction
	 * 
	 * @return Action
	 */
	@Override
	public Action build() {
		TabulaAction action = new TabulaAction();
		// The merge flag is passed to the actions for the working tabular and for its original.
		action.prepareToMerge(tabular, indexes, merge);
		this.getAction().addAtomicAction(action);
		if (originalTabular != this.tabular) {
			TabulaAction sub = new TabulaAction();
			// The same IntVector of indexes is given to both actions.
			sub.prepareToMerge(originalTabular, indexes, merge);
			this.getAction().addAtomicAction(sub);
		}
		return this.getAction();
	}
}
