/*
 * Builds an Action that creates a sub-report. The constructor packs its seven arguments into a
 * list in a fixed order, and build() unpacks them by position into a new SubReportAction.
 */
package jet.reportLogic.builder;

import java.util.LinkedList;
import java.util.List;

import jet.reportLogic.action.Action;
import jet.reportLogic.action.SubReportAction;

public class CreateSubReportActionBuilder extends CreatingActionBuilder
{
	/**
	 * Holds the arguments by position: 0 data model, 1 report set, 2 report, 3 row key, then the
	 * three lists. build() reads indexes 0 to 6 with casts, so both methods must keep this order.
	 */
	private List params = new LinkedList();

	public CreateSubReportActionBuilder(String dataModelName, String rptSetName, String rptName, String rowKey, List paramLs,
										List columnDisplayLs, List functionCol)
	{
		params.add(dataModelName);
		params.add(rptSetName);
		params.add(rptName);
		params.add(rowKey);
		params.add(paramLs);
		params.add(columnDisplayLs);
		params.add(functionCol);
	}

	@Override
	public Action build()
	{
		SubReportAction subReportAction = new SubReportAction();
		// 生成一个子报表
		subReportAction.prepareToCreate(((String)params.get(0)), ((String)params.get(1)), ((String)params.get(2)),
						((String)params.get(3)), ((List)params.get(4)), ((List)params.get(5)), ((List)params.get(6)));
		getAction().addAtomicAction(subReportAction);
		return getAction();
	}
}
