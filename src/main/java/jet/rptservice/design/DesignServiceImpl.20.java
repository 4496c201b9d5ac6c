package jet.rptservice.design;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRException;
import jet.controls.JetObject;
import jet.exception.EngingPreinitException;
import jet.ireport.IDataContainer;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.DisplayNameAlreadyExistsException;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.service.DataSetActionResult;
import jet.reportLogic.service.ReportSetActionResult;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.ScheduleHelper;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;

public class DesignServiceImpl implements DesignService { 
	private Vector entries = new Vector<>();
	
	@Override
	public DisplayName[] getFlyMeasureDisplayNames(String rptSetId, FlyResourceScope scope) throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,"DesignServiceImpl.getFlyMeasureDisplayNames()..., rptSetId: " + rptSetId +  " scope: " + scope);
		}
		ReportViewCenter reportCenter = contains(rptSetId, scope.getReportName());
		reportCenter = continueRunForFilterControl(reportCenter, scope.getKeyword());
		Scope curScope = getAllDataSetName(reportCenter.getReportView(), 
				                           getAllRptDBFields(reportCenter), scope);

		List flyMeasureList = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic()
				.getJetRptFlyMeasureList(curScope);
		// There is one display name per measure, in list order. The base SQL type comes from the
		// resource entity the measure is built on, and the SQL type is what the aggregate function
		// produces from that base type.
		DisplayName[] displayNames = new DisplayName[flyMeasureList.size()];
		for(int i = 0; i < flyMeasureList.size(); i++) {
			JetRptFlyMeasure measure = (JetRptFlyMeasure)flyMeasureList.get(i);			
			displayNames[i] = getActionManager(measure, curScope);
			
			JetUResourceEntity ue = doGoDown(curScope, measure);
			displayNames[i].setBaseSqlType(ue.getColDesc().getSqlType());
			displayNames[i].setSqlType(ObjectLogicFactory.getDataSetLogic()
					.getFuncSqlType(measure.getAggFunction(), displayNames[i].getBaseSqlType()));	
		}
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,"End of DesignServiceImpl.getFlyMeasureDisplayNames()..., return: " + displayNames);
		}
		return displayNames;
	}
	
	@Override
	public BLNode removeFlyResource(String rptSetId, FlyResourceScope scope, String resourceName) throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,"DesignServiceImpl.removeFlyResource()..., rptSetId: " + rptSetId + " scope: " + scope + "resource: " + resourceName);
		}
		ReportViewCenter reportCenter = contains(rptSetId, scope.getReportName());	
		reportCenter = continueRunForFilterControl(reportCenter, scope.getKeyword());
		
		JetRptReport oriReport = reportCenter.getReportView();
		JetUUniverse uni = getAllRptDBFields(reportCenter);
		Scope curScope = getAllDataSetName(oriReport, uni, scope);
		
		OnTheFlyFormulaMeasureLogic formulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		// The lookup uses the filtered view's scope (getReportView), whereas the add methods start
		// from the original report.
		BLNode node = formulaLogic.getBLNode(curScope, resourceName);
		if (node == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { resourceName }, null);
		}
		
		// Deletion is refused if the report itself uses the resource, or if another on-the-fly
		// formula or measure refers to it.
		if (getActionRst(uni, oriReport,node.getQualifyDisplayName(), true) || getActiveDetailReportScene(curScope, node)) {
			throw new JRScheduleException(250034,
					new String[] { node.getQualifyDisplayName() }, null);
		}

		ResourceStore store = reportCenter.getReportViewEngine().getRptSetEngine().getEngineEnv().getResourceStore();
		
		// The formula and measure deletions are kept separate. Any node that is not a
		// JetRptFlyFormula is handled as a measure.
		if (node instanceof JetRptFlyFormula) {
			formulaLogic.delOnTheFlyFormula(curScope, resourceName, store);
		} else {
			formulaLogic.delOnTheFlyMeasure(curScope, resourceName, store);
		}
		
		// Reached only after the delete returned without throwing; a failed check or delete above
		// leaves the undo history untouched.
		clearReportUndoStack(rptSetId, scope.getReportName());
		
		return node;
	}
	
	
	@Override
	public boolean isUsedFlyResource(String rptSetId, FlyResourceScope scope, String resourceName) throws JRScheduleException {
		if(JRLog.isTrace(6)) {
			JRLog.trace(6,"DesignServiceImpl.isUsedFlyResource()..., rptSetId: " + rptSetId + " scope: " + scope + " resource: " + resourceName);
		}
		
		ReportViewCenter reportCenter = contains(rptSetId, scope.getReportName());
		reportCenter = continueRunForFilterControl(reportCenter, scope.getKeyword());
		
		JetRptReport origReport = reportCenter.getReportView();
		JetUUniverse uni = getAllRptDBFields(reportCenter);
		Scope curScope = getAllDataSetName(origReport, uni, scope);
		
		OnTheFlyFormulaMeasureLogic formulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		BLNode node = formulaLogic.getBLNode(curScope, resourceName);
		if (node == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { resourceName }, null);
		}
		
		// Uses the same two checks that block removeFlyResource, without changing anything.
		if (getActionRst(uni, origReport,node.getQualifyDisplayName(), true) || getActiveDetailReportScene(curScope, node)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns whether the on-the-fly parameter is used by the report.
	 */
	@Override
	public boolean isUsedFlyParameter(String rptSetId, FlyResourceScope scope, String paramName) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.isUsedFlyParameter()..., rptSetId: " + rptSetId + " scope: " + scope + " paramName: " + paramName);
		}
		ReportViewCenter reportCenter = contains(rptSetId, scope.getReportName());
		reportCenter = continueRunForFilterControl(reportCenter, scope.getKeyword());
		
		JetRptReport origReport = reportCenter.getReportView();
		JetUUniverse uni = getAllRptDBFields(reportCenter);

		// An unknown parameter name is rejected as an invalid parameter rather than reported as
		// unused.
		if (getAllDataSetName(origReport, uni, scope).getResourceEntity(paramName, false) == null) {
			throw new JRSInvalidParameterException(250004,
					new String[] { paramName }, null);
		}

		boolean result = ObjectLogicFactory.getOnTheFlyParameterLogic().isUsed(uni, origReport, paramName);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.isUsedFlyParameter()..., return: " + result);
		}
		return result;
	}
	
	/**
	 * The last argument tells the usage check that the resource is an on-the-fly resource.
	 */
	private boolean getActionRst(JetUUniverse uni, JetRptReport origRpt, String resource, boolean onTheFlyRes){
		return ResourceTool.isUsedByReport(uni, origRpt, resource, onTheFlyRes);
	}

	
	/**
	 * Reports whether another on-the-fly resource depends on this node. Only formulas are checked;
	 * a measure node always yields false.
	 */
	private boolean getActiveDetailReportScene(Scope scope, BLNode node){
		String mappingName = "";
		
		if (node instanceof JetRptFlyFormula) {
			mappingName = ((JetRptFlyFormula)node).getMappingName();
			
			OnTheFlyFormulaMeasureLogic formulaLogic = ObjectLogicFactory
			.getOnTheFlyFormulaMeasureLogic();
			List flyFormulas = formulaLogic.getJetRptFlyFormulaList(scope);
			List flyMeasures = formulaLogic.getJetRptFlyMeasureList(scope);
			Iterator it = flyFormulas.iterator();
			while (it.hasNext()) {
				JetRptAbstractFormula formula = (JetRptAbstractFormula) it.next();	
				// The node itself is skipped, or every formula would count as referencing itself.
				if (!formula.equals(node)) {
					String expression = formula.getJetUFormula().formulainfo.refFormula;					
					// This is a substring test against the upper-cased mapping name in the other
					// formula's referenced text, not a whole-token match.
					if (expression.contains(mappingName.toUpperCase())) {
						return true;
					}
				}
			}
			for (int i = 0; i < flyMeasures.size(); i++) {
				JetRptFlyMeasure measure = (JetRptFlyMeasure) flyMeasures.get(i);
				// Measures match on their referenced mapping name, ignoring case.
				if (measure.getRefMappingName().equalsIgnoreCase(mappingName)) {
					return true;
				}
			}
		}
		return false;

	}
	
	@Override
	public DisplayName addFlyFormula(String rptSetId, FlyResourceScope scope, FlyFormulaInfo info)
			throws JRScheduleException, JRException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.addFlyFormula()..., rptSetId: " + rptSetId + " scope: " + scope
						+ "info: " + info);
		}
		ReportViewCenter reportCenter = continueRunForFilterControl(contains(rptSetId, scope.getReportName()), scope
				.getKeyword());

		JetRptReport origReport = reportCenter.getOriReportView();
		JetUUniverse uni = getAllRptDBFields(reportCenter);

		Scope curScope = getAllDataSetName(origReport, uni, scope);
		ResourceStore store = reportCenter.getReportViewEngine().getRptSetEngine().getEngineEnv().getResourceStore();

		OnTheFlyFormulaMeasureLogic formulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JetRptAbstractFormula node = formulaLogic.addOnTheFlyFormula(curScope, info.getDisplayName(), info
				.getExpression(), info.getRoleType(), store);

		if (!(node instanceof JetRptFlyFormula)) {
			throw new JRScheduleException(250039, new String[] { info
					.getDisplayName() }, null);
		}

		JetRptFlyFormula curNode = (JetRptFlyFormula) node;

		JetRptReport rptView = reportCenter.getReportView();

		// When the filtered view is a distinct report object (identity, not equals), the same
		// formula is added to it as well, so the original report and the view both carry it.
		if (!(rptView == origReport)) {
			curScope = getAllDataSetName(rptView, uni, scope);
			node = formulaLogic.addOnTheFlyFormula(curScope, info.getDisplayName(), info.getExpression(), info
					.getRoleType(), store);
			if (!(node instanceof JetRptFlyFormula)) {
				throw new JRScheduleException(250039, new String[] { info
						.getDisplayName() }, null);
			}

		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.addFlyFormula()..., return: " + curNode);
		}
		// curNode comes from the original report's add, while curScope is the view's scope
		// whenever a separate view exists.
		return get(curNode, curScope);
	}

	@Override
	public DisplayName addFlyMeasure(String rptSetId, FlyResourceScope scope, FlyMeasureInfo info) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.addFlyMeasure()..., rptSetId: " + rptSetId + " scope: " + scope
						+ "info: " + info);
		}
		ReportViewCenter reportCenter = continueRunForFilterControl(contains(rptSetId, scope.getReportName()), scope
				.getKeyword());
		
		JetRptReport origReport = reportCenter.getOriReportView();
		JetUUniverse uni = getAllRptDBFields(reportCenter);
		
		Scope curScope = getAllDataSetName(origReport, uni, scope);
		ResourceStore store = reportCenter.getReportViewEngine().getRptSetEngine().getEngineEnv().getResourceStore();

		OnTheFlyFormulaMeasureLogic formulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();

		JetRptFlyMeasure measure;
		try {
			measure = formulaLogic.addOnTheFlyMeasure(curScope, info.getDisplayName(), info.getBasedResource(), info
					.getFunction(), store);
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}

		JetRptReport rptView = reportCenter.getReportView();

		// Mirrors the add into the filtered view when it is a different object. The result of this
		// second add is not kept; the returned display name is built from the original report's
		// measure.
		if (rptView != origReport) {
			try {
				curScope = getAllDataSetName(rptView, uni, scope);
				formulaLogic.addOnTheFlyMeasure(curScope, info.getDisplayName(), info.getBasedResource(), info
						.getFunction(), store);
			} catch (DisplayNameAlreadyExistsException e) {
				throw new JRScheduleException(e);
			}
		}

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.addFlyMeasure()..., return: " + measure);
		}
		return getActionManager(measure, curScope);
	}

	@Override
	public ReportRst modifyFlyFormula(String rptSetId, FlyResourceScope scope, String resourceName, FlyFormulaInfo info,
			DisplayName disBeModify) throws JRScheduleException, JRException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "DesignServiceImpl.modifyFlyFormula()..., rptSetId: " + rptSetId + " scope: " + scope
					+ "info: " + info);
		}

		ReportViewCenter orgReportViewCenter = contains(rptSetId, scope.getReportName());
		
		ReportViewCenter reportCenter = continueRunForFilterControl(orgReportViewCenter, scope.getKeyword());
		JetRptReport rptView = reportCenter.getReportView();
		JetRptReport origReport = reportCenter.getOriReportView();
		
		JetUUniverse uni = getAllRptDBFields(reportCenter);
		
		Scope curScope = getAllDataSetName(rptView, uni, scope);
		// oldScope is null when the view and the original report are the same object, which skips
		// the second modify.
		Scope oldScope = (origReport != rptView) ? getAllDataSetName(origReport, uni, scope) : null;
		ResourceStore store = reportCenter.getReportViewEngine().getRptSetEngine().getEngineEnv().getResourceStore();

		OnTheFlyFormulaMeasureLogic formulaLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		JetRptFlyFormula flyFormula = null;
		// The view is modified first and the original report second, the reverse of the add order.
		JetRptAbstractFormula node = formulaLogic.modifyOnTheFlyFormula(curScope, resourceName, info.getDisplayName(), info
				.getExpression(), info.getRoleType(), store);

		if (!(node instanceof JetRptFlyFormula)) {
			throw new JRScheduleException(250039,
					new String[] { resourceName }, null);
		}

		if (oldScope != null) {
			node = formulaLogic.modifyOnTheFlyFormula(oldScope, resourceName, info.getDisplayName(), info.getExpression(),
					info.getRoleType(), store);
			if (!(node instanceof JetRptFlyFormula)) {
				throw new JRScheduleException(250039,
						new String[] { resourceName }, null);
			}
		}

		// When oldScope is set, flyFormula is the node returned for the original report, not the
		// one returned for the view.
		flyFormula = (JetRptFlyFormula) node;

		getAccessController(flyFormula, disBeModify, curScope);

		IDataContainer[] dataContainers = getAggInfo(uni, rptView, flyFormula.getQualifyDisplayName(), true);
		DataSet[] dataSets = getAllBlNodes(dataContainers);

		// If no data set uses the formula, nothing is re-run. The result is built from the
		// unfiltered center's report and view names.
		if (dataSets == null || dataSets.length == 0) {
			ReportRst rst = new ReportRst(rptSetId, orgReportViewCenter.getRptCenter().getRptName(), orgReportViewCenter.getViewName(), 0, null, this);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "End of DesignServiceImpl.modifyFlyFormula()..., no related data set, return: " + rst);
			}
			return rst;
		}

		// The engine must be re-initialized before the data sets are backed up and the report is
		// re-run with the changed formula.
		getAggFunction(reportCenter);

		ReportSetCenter rptSetCenter = reportCenter.getRptCenter().getRptSetCenter();
		
		// The backups are taken before the query and parameter steps below, and getAllParameters
		// receives them.
		BackupDataSetInfo[] backups = getAllDbField(dataSets, rptSetCenter);

		DataSetActionResult dsActionRsts[] = new DataSetActionResult[dataSets.length];
		getAllFomulasValidToQuery(dataSets, rptSetCenter);
		
		getAllParameters(dataSets, backups, rptSetCenter);

		for (int i = 0; i < dataSets.length; i++) {
			dsActionRsts[i] = new DataSetActionResult(dataSets[i].getName(), 3,
					3);
		}

		ActionRst actionRst = new ActionRst(scope.getReportName(),reportCenter.getViewName(), null, dsActionRsts,rptSetCenter.getRptSetEngine().getInfoCenterProvider());
		ReportSetActionResult rsActionRsts = actionRst.getReportSetActionResult();
		Map reportActions = new HashMap();
		// The actions map holds a single entry, keyed by the display name derived from the scope
		// keyword.
		reportActions.put(displayName(scope.getKeyword()),rsActionRsts);
		ScheduleHelper helper = new ScheduleHelper(orgReportViewCenter.getReportViewEngine().getRptSetEngine());
		helper.runReport(scope.getReportName(),reportCenter.getViewName(), reportActions);

		ReportRst rst = new ReportRst(rptSetId, scope.getReportName(), reportCenter.getViewName(), 0, null, this);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of DesignServiceImpl.modifyFlyFormula()..., return: " + rst);
		}
		return rst;
	}
	
	/**
	 * Collects the distinct, non-null data sets behind the given containers, in first-seen order.
	 * Returns an empty array, never null, when no container resolves to a data set.
	 */
	private DataSet[] getAllBlNodes(IDataContainer[] resources){
		Vector v = new Vector();
		for(int i=0;i<resources.length;i++){			
			DataSet ds = ReportTools.getDataSet((JetObject)resources[i]);
			if(!v.contains(ds)&&ds!=null)v.add(ds);			
		}
		return (DataSet[])v.toArray(new DataSet[0]);
	}
	
	@Override
	public ReportRst modifyFlyMeasure(String rptSetId,
			FlyResourceScope scope, String resourceName, FlyMeasureInfo info,
			DisplayName disBeModify) throws JRScheduleException {

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"DesignServiceImpl.modifyFlyMeasure()..., rptSetId: "
							+ rptSetId + " scope: " + scope + "info: " + info);
		}
		ReportViewCenter orgReportViewCenter = contains(rptSetId, scope
				.getReportName());

		ReportViewCenter reportCenter = continueRunForFilterControl(
				orgReportViewCenter, scope.getKeyword());
		JetRptReport rptView = reportCenter.getReportView();
		JetRptReport origReport = reportCenter.getOriReportView();
		
		JetUUniverse uni = getAllRptDBFields(reportCenter);
		
		ResourceStore store = reportCenter.getReportViewEngine().getRptSetEngine().getEngineEnv().getResourceStore();

		OnTheFlyFormulaMeasureLogic measureLogic = ObjectLogicFactory
				.getOnTheFlyFormulaMeasureLogic();
		Scope curScope = getAllDataSetName(rptView, uni, scope);
		Scope oldScope = (origReport != rptView) ? getAllDataSetName(origReport, uni, scope) : null;
		
		JetRptFlyMeasure measure;
		try {
			measure = measureLogic.modifyOnTheFlyMeasure(curScope, resourceName,
					info.getDisplayName(), info.getBasedResource(), info
							.getFunction(), store);
			if (oldScope != null){
				measureLogic.modifyOnTheFlyMeasure(oldScope, resourceName,
						info.getDisplayName(), info.getBasedResource(), info
								.getFunction(), store);	
			}
			
		} catch (DisplayNameAlreadyExistsException e) {
			throw new JRScheduleException(e);
		}

		// Unlike modifyFlyFormula, this step uses the measure returned for the view's scope, since
		// the original report's result is not kept.
		getActionRscNamesForAddParameter(measure, disBeModify, curScope);

		IDataContainer[] dataContainers = getAggInfo(uni, rptView, measure
				.getQualifyDisplayName(), true);
		DataSet[] dataSets = getAllBlNodes(dataContainers);

		// With no dependent data set, the modified measure is returned without re-running the
		// report.
		if (dataSets == null || dataSets.length == 0) {
			ReportRst rst = new ReportRst(rptSetId, orgReportViewCenter
					.getRptCenter().getRptName(), orgReportViewCenter
					.getViewName(), 0, null, this);
			if (JRLog.isTrace(6)) {
				JRLog.trace(6,
						"End of DesignServiceImpl.modifyFlyMeasure()..., no related data set, return: "
								+ rst);
			}
			return rst;
		}

		getAggFunction(reportCenter);

		ReportSetCenter rptSetCenter = reportCenter.getRptCenter()
				.getRptSetCenter();
		
		BackupDataSetInfo[] backups = getAllDbField(dataSets, rptSetCenter);

		DataSetActionResult dsActionRsts[] = new DataSetActionResult[dataSets.length];

		getAllFomulasValidToQuery(dataSets, rptSetCenter);
		
		getAllParameters(dataSets, backups, rptSetCenter);

		for (int i = 0; i < dataSets.length; i++) {
			dsActionRsts[i] = new DataSetActionResult(dataSets[i].getName(),
					3,
					3);
		}

		ActionRst actionRst = new ActionRst(scope.getReportName(),
				reportCenter.getViewName(), null, dsActionRsts, reportCenter
						.getReportViewEngine().getRptSetEngine()
						.getInfoCenterProvider());

		ReportSetActionResult rsActionRsts = actionRst
				.getReportSetActionResult();

		Map reportActions = new HashMap();
		reportActions.put(displayName(scope.getKeyword()), rsActionRsts);

		ScheduleHelper helper = new ScheduleHelper(orgReportViewCenter.getReportViewEngine().getRptSetEngine());
		helper.runReport(scope.getReportName(),
				reportCenter.getViewName(), reportActions);

		ReportRst rst = new ReportRst(rptSetId, scope.getReportName(),
				reportCenter.getViewName(), 0, null, this);

		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of DesignServiceImpl.modifyFlyMeasure()...,  return: "
							+ rst);
		}
		return rst;
	}
	
	/**
	 * Re-initializes the report engine for the current view. Browse filters and sort containers
	 * are cleared for the duration of preinit and initRun and put back afterwards, on both the
	 * success path and the preinit failure path.
	 */
	private void getAggFunction(ReportViewCenter reportCenter) throws JRScheduleException {
		JReportEngine engine = reportCenter.getReportViewEngine();
		HashMap browseFilters = reportCenter.getBrowseFilters(); 
		HashMap rptSortContainers = reportCenter.getRptSortContainers();
		
		reportCenter.setBrowseFiters(null);
		reportCenter.setRptSortContainers(null);
		
		try{		
			engine.preinitEngine();
		}catch(EngingPreinitException e){
			reportCenter.setBrowseFiters(browseFilters);
			reportCenter.setRptSortContainers(rptSortContainers);
			
			throw new JRScheduleException(e);
		}
		
		engine.initRun();
		
		reportCenter.setBrowseFiters(browseFilters);
		reportCenter.setRptSortContainers(rptSortContainers);
	}
	
	/**
	 * Converts the containers that use the resource into an array. An empty result gives a
	 * zero-length array.
	 */
	private IDataContainer[] getAggInfo(JetUUniverse uni,JetRptReport origRpt,String resource,boolean onTheFlyRes){
		return (IDataContainer[])ObjectLogicFactory.getDataContainerLogic()
				.getDataContainersUseResource(uni,origRpt,resource,onTheFlyRes).toArray(new IDataContainer[0]);
	}
}
