/*
 * Turns a finished crosstab column move into one composite action. The constructor copies, sorts
 * and rebases the moved column indexes. build then adds one CrosstableAction per index against the
 * crosstab. When getOriginalObject returns a different object, it adds the same moves against that
 * object as well.
 */
package jet.reportLogic.builder;

import java.util.Arrays;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.universe.JetUUniverse;

/**
 * 根据移动后的新交叉表生成一个对应的移动操作的动作。
 */
public class MoveCTColumnsBuilder extends EditingActionBuilder {
	private IReport report;
	private JetUUniverse universe;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab resultCrossTab;
	private int[] indexes;
	private int targetColumn;

	/**
	 * 参数：移动后的结果交叉表
	 */
	public MoveCTColumnsBuilder(Object universe, Object report, Object crossTab, int[] indexes, int targetColumn) {
		this.report = report == null ? null : (IReport) report;
		this.crossTab = (JetRptCTCrossTab) crossTab;
		// Must come after the two assignments above, because it reads this.report and
		// this.crossTab.
		this.resultCrossTab = (JetRptCTCrossTab) this.getOriginalObject(this.report, this.crossTab); // 根据结果交叉表获得原对象表

		this.indexes = new int[indexes.length]; // 必须把原数组的元素复制到新的索引数组中
		System.arraycopy(indexes, 0, this.indexes, 0, indexes.length);
		Arrays.sort(this.indexes); // 排序，从左到右移动时，才能保证后面的索引有效
		// Example: indexes {5,2,7} with target 6 sort to {2,5,7}; 5 lies left of the target, so it
		// becomes 5-1=4, and 7 ends the loop, giving {2,4,7}. An empty array throws here on
		// indexes[0].
		if (targetColumn > this.indexes[0]) {
			for (int i = 1; i < this.indexes.length; i++) {
				if (this.indexes[i] >= targetColumn) {
					break;
				}

				this.indexes[i] = this.indexes[i] - i;
			}
		}
		this.targetColumn = targetColumn;
		this.universe = (JetUUniverse) universe;
	}

	@Override
	public Action build() {
		// 先更新真实的报表/视图
		for (int i = 0; i < this.indexes.length; i++) {
			CrosstableAction action = new CrosstableAction();
			action.prepareToMoveColumn(this.universe, this.crossTab, this.indexes[i], this.targetColumn);
			this.getAction().addAtomicAction(action);
		}

		// 如果原对象和结果对象不是同一个,则还要更新原对象
		if (this.resultCrossTab != this.crossTab) {
			for (int i = 0; i < this.indexes.length; i++) {
				CrosstableAction action = new CrosstableAction();
				action.prepareToMoveColumn(this.universe, this.resultCrossTab, this.indexes[i], this.targetColumn);
				this.getAction().addAtomicAction(action);
			}
		}

		return this.getAction();
	}
}
