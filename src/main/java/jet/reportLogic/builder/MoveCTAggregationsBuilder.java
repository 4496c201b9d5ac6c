/*
 * Moves several cross-tab aggregations to one position by adding one move step per index to a
 * composite Action, and the same sequence again for the original cross-tab when it is a separate
 * object. The constructor sorts a copy of the indexes and, for a move to the right, lowers the
 * indexes that lie before the target.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

/**
 * MoveCTAggregationsBuilder.java
 * 
 */
public class MoveCTAggregationsBuilder extends EditingActionBuilder {

	private IReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab originalCrossTab;
	private int[] aggregations;
	private int position;

	/**
	 * constructor
	 * 
	 * @param reportObj
	 *            report document
	 * @param crossTabObj
	 *            the crossTab
	 * @param indexes
	 *            the indexes of aggregations
	 * @param pos
	 *            position
	 */
	public MoveCTAggregationsBuilder(Object reportObj, Object crossTabObj,
			int[] indexes, int pos) {
		this.report = reportObj == null ? null : (IReport) reportObj;
		this.crossTab = (JetRptCTCrossTab) crossTabObj;
		this.originalCrossTab = (JetRptCTCrossTab) this.getOriginalObject(
				this.report, this.crossTab);

		// The indexes are copied before sorting, so the caller's array keeps its order. indexes
		// must be non-null and non-empty, because aggregations[0] is read next.
		this.aggregations = new int[indexes.length];
		System.arraycopy(indexes, 0, this.aggregations, 0, indexes.length);
		Arrays.sort(this.aggregations);

		/**
		 * judge the area moving towards left or right
		 */
		if (pos > this.aggregations[0]) {
			// Each index below pos drops by its rank i in the sorted order, and the loop stops at
			// the first index at or past pos. Example: {5,1,3} with pos 4 sorts to {1,3,5}; at
			// i=1, 3 becomes 2; at i=2, 5 is not below 4, so the loop stops and gives {1,2,5}.
			for (int i = 1; i < this.aggregations.length; i++) {
				if (this.aggregations[i] < pos) {
					this.aggregations[i] = this.aggregations[i] - i;
				} else {
					break;
				}
			}
		}

		this.position = pos;
	}

	/**
	 * build MoveCTAggregationsAction
	 * 
	 * @return Action
	 */
	@Override
	public Action build() {
		// The steps are added in ascending order of the adjusted indexes, and each one uses the
		// same target position.
		for (int i = 0; i < this.aggregations.length; i++) {
			CrosstableAction action = new CrosstableAction();
			action.prepareToMoveAggregation(this.crossTab, this.aggregations[i],
					this.position);
			this.getAction().addAtomicAction(action);
		}

		// The original cross-tab gets the same adjusted indexes and position, so both sequences
		// match step for step.
		if (this.originalCrossTab != this.crossTab) {
			for (int i = 0; i < this.aggregations.length; i++) {
				CrosstableAction sub = new CrosstableAction();
				sub.prepareToMoveAggregation(this.originalCrossTab,
						this.aggregations[i], this.position);
				this.getAction().addAtomicAction(sub);
			}
		}

		return this.getAction();
	}
}
