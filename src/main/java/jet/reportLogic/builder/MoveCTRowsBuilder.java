/*
 * Builds the row version of the crosstab move. The constructor rebases the sorted row indexes
 * toward targetRow. build queues one CrosstableAction.prepareToMoveRow per index, first for the
 * crosstab and then, if getOriginalObject gives another object, for that object too.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.universe.JetUUniverse;

public class MoveCTRowsBuilder extends EditingActionBuilder {
	private IReport report;
	private JetUUniverse universe;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab resultCrossTab;
	private int[] indexes;
	private int targetRow;

	public MoveCTRowsBuilder(Object universe, Object report, Object crossTab, int[] indexes, int targetRow) {
		this.report = report == null ? null : (IReport)report;
		this.crossTab = (JetRptCTCrossTab)crossTab;
		this.resultCrossTab = (JetRptCTCrossTab)this.getOriginalObject(this.report, this.crossTab); // 根据结果交叉表获得原对象表
		
		this.indexes = new int[indexes.length];
		System.arraycopy(indexes, 0, this.indexes, 0, indexes.length);
		Arrays.sort(this.indexes); // 排序，从上到下移动时，才能保证后面的索引有效
		// Only indexes before targetRow are shifted: with {1,3,8} and target 5, 3 becomes 3-1=2
		// and 8 ends the loop, giving {1,2,8}. If targetRow <= indexes[0], nothing changes.
		if(targetRow > this.indexes[0]) {
			for(int i = 1; i < this.indexes.length; i++) {
				if(this.indexes[i] >= targetRow) {
					break;
				}
				
				this.indexes[i] = this.indexes[i] - i;
			}			
		}
		this.targetRow = targetRow;
		this.universe = (JetUUniverse)universe;
	}

	@Override
	public Action build() {
		// 先更新真实的报表/视图
		for(int i = 0; i < this.indexes.length; i++) {
			CrosstableAction action = new CrosstableAction();
			action.prepareToMoveRow(this.universe, this.crossTab, this.indexes[i], this.targetRow);
			this.getAction().addAtomicAction(action);
		}
		
		// 如果原对象和结果对象不是同一个,则还要更新原对象
		if(this.resultCrossTab != this.crossTab) {
			for(int i = 0; i < this.indexes.length; i++) {
				CrosstableAction action = new CrosstableAction();
				action.prepareToMoveRow(this.universe, this.resultCrossTab, this.indexes[i], this.targetRow);
				this.getAction().addAtomicAction(action);
			}
		}

		return this.getAction();
	}

}
