package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

/**
 * The class building the editing action to change the whole tabular height.
 */
public class ChangeTabulaTotalHeightBuider extends EditingActionBuilder  {
	private IReport report;
	private JetRptTabular table;
	private JetRptTabular originalTable;
	private int totalHeight;
	
	/**
	 * Constructor to resize the height of the whole tabular.
	 * @param report an object instance of JetRptReport that the editing action needs to
	 * apply to. It could either be an original reportset instance, or a
	 * duplicate instance.
	 * @param table the instance of JetRptTabular that the editing action needs
	 * to apply to. It could either be an original table instance, or a
	 * duplicate instance of the original.
	 * @param totalHeight the new tabular height
	 */
	public ChangeTabulaTotalHeightBuider(Object report, Object table, int totalHeight){
		this.report = report == null ? null : (IReport) report;
		this.table = (JetRptTabular)table;
		originalTable = (JetRptTabular) getOriginalObject(this.report, this.table);
		this.totalHeight = totalHeight;
	}
	
	/**
	 * Builds one atomic action for the given tabular. When that tabular differs from its original,
	 * it adds a second action with the same totalHeight for the original. Both actions go into the
	 * same compound action.
	 */
	public Action build() {
		TabulaAction resizeAction = new TabulaAction();
		resizeAction.prepareToChangeTotalHeight(table, totalHeight);
		getAction().addAtomicAction(resizeAction);

		if (originalTable != table) {
			resizeAction = new TabulaAction();
			resizeAction.prepareToChangeTotalHeight(originalTable, totalHeight);
			getAction().addAtomicAction(resizeAction);
		}

		return getAction();
	}
}
