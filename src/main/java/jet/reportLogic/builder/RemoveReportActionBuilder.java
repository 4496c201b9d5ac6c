/*
 * Builds the action that removes a report from a report set. The constructor refuses the removal
 * with ActionBuilderException when checkDynamicParameters fails. That check gathers the names of
 * the report's dynamic parameters and looks for them in each data set that the report itself does
 * not use. build then records one ReportAction, or adds nothing when report is null.
 */
package jet.reportLogic.builder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ReportAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUParameter;

/**
 * 删除Report的Action构造类
 * @see ReportAction
 */
public class RemoveReportActionBuilder extends RemovingActionBuilder {
	
	private JetRptReportSet reportSet;
	
	private JetRptReport report;
	
	public RemoveReportActionBuilder(Object ltReportSet, Object ltReport) throws ActionBuilderException {
		this.reportSet = (JetRptReportSet)ltReportSet;
		this.report = (JetRptReport)ltReport;
		
		if (!checkDynamicParameters(reportSet, report)) {
			throw new ActionBuilderException("Dynamic parameters are used by dataset!");
		}
	}

	/**
	 * Returns false at the first data set outside the report's own list whose resource names
	 * include one of the report's dynamic parameter names. The report's own data sets are skipped,
	 * and with no dynamic parameters the result is true.
	 */
	private boolean checkDynamicParameters(JetRptReportSet ltReportSet,
			JetRptReport ltReport) {
		List dsList = ltReport.getUsedDataSet();
		DataSet[] allSets = ltReportSet.getAllDataSet();
				
		//动态参数列表
		Scope scope = new Scope(ltReport, null, null);
		List dyParas = ObjectLogicFactory.getOnTheFlyParameterLogic().getDynamicParameterList(scope);
		List dyPNames = new ArrayList();
		for (Iterator itr = dyParas.iterator(); itr.hasNext();) {
			JetUParameter para = (JetUParameter) itr.next();
			dyPNames.add(para.getResourceName());
		}
		
		//对于不同报表所用数据集中，如果报表使用了动态参数，那么数据集中不能有对于此动态参数的引用
		for (int i = 0; i < allSets.length; i++) {
			if (dsList.contains(allSets[i])) {
				continue;
			}
				
			// Only the first group returned by getGroupedResourceNamesInDataset is compared
			// against the parameter names.
			List directParas = ObjectLogicFactory.getDataSetLogic().getGroupedResourceNamesInDataset(null, allSets[i])[0];
			boolean contains = containsAnyName(dyPNames, directParas);
			
			if (contains) {
				return false;
			}
		}
		return true;
	}

	//listSource中有一个参数名出现在listContain中
	private boolean containsAnyName(List listSource, List listContain) {
		for (Iterator itr = listSource.iterator(); itr.hasNext();) {
			String paraName = (String) itr.next();
			if (listContain.contains(paraName)
					|| listContain.contains(paraName.toUpperCase())) {
				return true;
			}
		}
		return false;
	}

	public Action build() {
		// With no report, the Action is returned with nothing added by this builder.
		if (report == null) {
			return getAction();
		}
		
		ReportAction action = new ReportAction();
		action.prepareToRemove(reportSet, report);
		getAction().addAtomicAction(action);
		
		return getAction();
	}

}
