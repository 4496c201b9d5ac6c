/*
 * Turns a browser filter expression into a DataContainerFilterAction for one report object. The
 * constructor checks that the report, the target object and the service are of accepted kinds.
 * build prepares the filter through the given BrowseActionService and wraps any ActionException in
 * ActionBuilderException.
 */
package jet.reportLogic.builder;

import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.chart.JetRptChartPlatform;
import jet.report.geomap.JetRptGeoMap;
import jet.report.gmap.JetRptGMap;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.action.DataContainerFilterAction;
import jet.reportLogic.service.BrowseActionService;
import jet.reportset.JetRptReport;

/**
 * 将Browser的过虑条件转换为DataContainerFilterAction的Builder
 */
public class SetBrowserFilterActionBuilder extends EditingActionBuilder {
	private JetRptReport report;
	private JetRptObject object;
	private BrowseActionService browseService;
	private IExpression filterExpression;
	
	/**
	 * Compares exact runtime class names, so subclasses of the listed types are refused, and a
	 * null obj throws NullPointerException.
	 */
	private boolean isSupportedType(Object obj)
	{
		return 
		obj.getClass().getName().equals(JetRptSectionObject.class.getName()) ||
		obj.getClass().getName().equals(JetRptNewTable.class.getName()) ||
		obj.getClass().getName().equals(JetRptCTCrossTab.class.getName()) ||
		obj.getClass().getName().equals(JetRptChartPlatform.class.getName()) ||
		obj.getClass().getName().equals(JetRptGMap.class.getName()) ||
		obj.getClass().getName().equals(JetRptGeoMap.class.getName());
	}
	
	public SetBrowserFilterActionBuilder(Object reportObj, Object targetObj, 
			BrowseActionService browseService, IExpression filterExpression)
		throws ActionBuilderException
	{
		// Checked first, so a missing service is reported before the type checks.
		if(browseService == null)
			throw new ActionBuilderException("Unsurpported!");
		// Again an exact class match; a null reportObj ends in NullPointerException rather than
		// ActionBuilderException.
		if(!reportObj.getClass().getName().equals(JetRptReport.class.getName()))
			throw new ActionBuilderException(new ClassCastException(reportObj.getClass().getName()));
		if(!isSupportedType(targetObj))
			throw new ActionBuilderException(new ClassCastException(targetObj.getClass().getName()));
		
		this.report = (JetRptReport)reportObj;
		this.object = (JetRptObject)targetObj;
		this.browseService = browseService;
		this.filterExpression = filterExpression;
	}

	public Action build()
		throws ActionBuilderException
	{
		DataContainerFilterAction action = new DataContainerFilterAction();
		try {
			// Runs before the action is added, so a failing preparation leaves the shared action
			// unchanged.
			action.prepareToSetBrowserFilter(object, browseService, filterExpression);
		} catch (ActionException e) {
			throw new ActionBuilderException(e);
		}
		getAction().addAtomicAction(action);
		return getAction();
	}

}
