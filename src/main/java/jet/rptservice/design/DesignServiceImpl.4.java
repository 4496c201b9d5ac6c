package jet.rptservice.design;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.ireport.IDataContainer;
import jet.jetc.ReadFailureException;
import jet.report.JetRptArea;
import jet.report.JetRptObject;
import jet.report.JetRptView;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.ParameterEnvFactory;
import jet.rptservice.api.ParameterInteractiveModeEnv;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.LinkRecordInfo;
import jet.rptservice.api.exception.JRInteractionException;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.design.masterdetail.MasterDetailAPITools;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ActiveMastDetailExecutor;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.manager.EngineManager;
import jet.rptservice.pub.DetailReportContext;
import jet.rptservice.pub.LinkToReportContext;
import jet.rptservice.pub.LinkValueEntry;
import jet.rptservice.pub.MasterDetailInfo;
import jet.rptservice.util.ConstFmlExecInfoProviderFactory;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;

public class DesignServiceImpl implements DesignService {
	
	
	/**
	 * Engines are registered in SYSTEM_FIELD_TYPE by report-set id. Master sets must already be
	 * present, and new detail engines are added under a fresh id from getReportId().
	 */
	private static final int HorizontalAlignment = 0;

	private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();

	private Hashtable VerticalAlignment = new Hashtable();

	private Hashtable breakPoints = new Hashtable();

	private ArrayList add = new ArrayList();

	/**
	 * Copies link values onto the matching parameters of a type 1 engine. The view is
	 * re-initialised only if at least one parameter actually changed.
	 */
	private void add(JRptSetEngine engine, String reportName, String viewName,
			LinkToReportContext linkParamInfo) throws InvalidParameterException {
		Vector vector = engine.getParameters();

		ParamDesc[] arrParamDesc;
		// A null parameter vector is treated as having no parameters, so nothing changes.
		if (vector == null) {
			arrParamDesc = new ParamDesc[0];
		} else {
			arrParamDesc = (ParamDesc[]) vector.toArray(new ParamDesc[0]);
		}
		boolean isChanged = false;
		if (engine.getType() == 1) {
			List<LinkValueEntry> paramLinks = linkParamInfo.getParamLinks();
			if (paramLinks != null && paramLinks.size() > 0) {
				for (int i = 0; i < arrParamDesc.length; i++) {
					for (LinkValueEntry linkPair : paramLinks) {
						ParamDesc curParamDesc = arrParamDesc[i];
						// Names are matched ignoring case. The break below means only the first
						// matching link entry is applied to each parameter.
						if (curParamDesc.getName().equalsIgnoreCase(
								linkPair.getColumnAttributes().getMappingName())) {
							
							
							DbValue valueValue = linkPair.getValue();
							if (valueValue != null)
							{
								// The link value is cloned before being applied to the parameter.
								DbValue dv = (DbValue)valueValue.clone();
								if (JRLog.isTrace(6))
								{
									JRLog.trace(6, "####log set param value. dbv: " + dv.hashCode());
									if (dv instanceof DbChar) {
										DbChar dbChar = (DbChar)dv;
										JRLog.trace(6, "vc: " + dbChar.hashCode());
										JRLog.trace(6, "dbChar.v: " + (dbChar.value == null ? "##NULL##" : dbChar.value));
									}
								}
								try {
									addAll(curParamDesc, dv, engine.getLocale());
									isChanged = true;
								}
								catch(InvalidParameterException ipe) {
									Tools.logTrace(4, ipe);
								}
							} 
							else
							{
								// With no direct value, the link's own ParamDesc supplies the
								// value. The all-selected flag is copied only for multi-value
								// parameters.
								ParamDesc cpd = linkPair.getParamDesc();
								if (curParamDesc.isMultipleValue())
									curParamDesc.setAllSelected(cpd.isAllSelected());
								curParamDesc.set(cpd.getValue());
								isChanged = true;
							}

							break;
						}
					}
				}
			}
		} else if (engine.getType() == 2) {
		}
		// Re-running initRun and refreshing the data set center makes the new parameter values
		// take effect for the view.
		if (isChanged) {
			JReportEngine reportViewEngine = engine.getReportViewEngine(
					reportName, viewName);
			reportViewEngine.initRun();
			engine.getReportSetCenter().refreshDataSetCenter(
					reportViewEngine.getReportViewCenter());
		}
	}
	
    /**
     * Multi-value parameters always receive an fArray. A single scalar is wrapped into a
     * one-element array of the parameter's data type, while an existing fArray and single-value
     * parameters pass through unchanged.
     */
    private void addAll(ParamDesc desc, DbValue value, Locale clientLocale) throws InvalidParameterException
    {
        DbValue targetValue = value;
        if(desc.isMultipleValue())
        {
            if(!(value instanceof fArray))
            {
                fArray array = fArray.getInstance(desc.getInfo().getDataType(), desc.getColDesc());
                DbValue dbValues[] = new DbValue[1];
                dbValues[0] = value;
                array.set(dbValues);
                targetValue = array;
            }
        }
        desc.setValue(targetValue, clientLocale);
    }

	@Override
	public ReportRst openDetailReport(Hashtable params) {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignService.openDetailReport()..., " +
					"params = " + HorizontalAlignment(params));

		String masterReportSetId = (String) params.get("rpt_set_id");
		String masterReportName = (String) params.get("rpt_name");
		LinkRecordInfo rInfo = (LinkRecordInfo) params.get("link_info");
		String masterLinkEngineKeyword = (String) params.get("engine_keyword");
		
								

		String masterViewName = clear(masterReportSetId,masterReportName);
		String objName = rInfo.getObjectName();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "rptSetId: " + masterReportSetId + " rptName: "
					+ masterReportName + " viewName: "
					+ masterViewName + " objectName: " + objName);
		}

		JREngine windowEngine = (JREngine) SYSTEM_FIELD_TYPE.get(masterReportSetId);
		JRptSetEngine windowEngineRptSetEngine = windowEngine.getRptSetEngine();
		JReportEngine windowEngineRptViewEngine =
			windowEngineRptSetEngine.getReportViewEngine(
					masterReportName, windowEngineRptSetEngine.getReportSet()
					.getReport(masterReportName).getCurViewName());
		
		JReportEngine linkEngineRptViewEngine = null;
		JRptSetEngine linkEngineRptSetEngine;
		// An unknown engine keyword is reported as status 3 with error 250004. The set id, report
		// name and keyword are joined by commas.
		try {
			linkEngineRptViewEngine = windowEngineRptViewEngine
			.getReportViewCenter()
			.getRptViewEngine(masterLinkEngineKeyword);
		} catch (JRSInvalidParameterException ex) {
			JRSInvalidParameterException invalidEx = new JRSInvalidParameterException(
					250004, 
				new String[]{masterReportSetId + "," + masterReportName + "," + masterLinkEngineKeyword}, null);
			return new ReportRst(masterReportSetId, masterReportName, null,
					3, invalidEx, this);
		}
		linkEngineRptSetEngine = linkEngineRptViewEngine.getRptSetEngine();

		JetRptObject rptObject = (JetRptObject) windowEngine.getRptSetEngine()
				.getReportViewEngine(masterReportName, masterViewName)
				.getReport().nameToObject(objName);

		MasterDetailInfo masterDetailInfo = null;
		try {
			masterDetailInfo = new MasterDetailInfo(rptObject);
		} catch (JRScheduleException exception) {
			if (JRLog.isError(1)) {
				JRLog.error(1, "", exception);
			}
			// This failure yields null rather than a ReportRst.
			return null;
		}
		IDataContainer parentQueryDC = linkEngineRptViewEngine.getReportViewCenter().getQueryDataContainer(rptObject);
		String qrryObjName = parentQueryDC.getInstName();
		masterDetailInfo.setParentQueryDCName(qrryObjName);

		JRecord aJRecord = rInfo.getRecord();
		DetailReportContext context = new DetailReportContext(masterDetailInfo, aJRecord);

		// For an area, the resolved area's instance name becomes the key used to look up the
		// detail engine.
		if (rptObject instanceof JetRptArea) {
			JetRptArea area = resolveArea((JetRptArea)rptObject);
			objName = area.getInstName();
		}

		boolean isNewEngine = false;
		JREngine detailReportEngine;
		JetRptReportSet rptSet = null;

		String rptSetId = null;

		detailReportEngine = linkEngineRptSetEngine.getReportSetCenter()
				.getReportViewCenter(masterReportName, masterViewName)
				.getDetailReportEngine(objName);

		// An existing detail engine for this object is reused, and its report set and id are taken
		// from it.
		if (detailReportEngine != null
				&& detailReportEngine.getRptSetEngine() != null) {
			isNewEngine = false;
			rptSet = detailReportEngine.getRptSetEngine().getReportSet();
			rptSetId = getEngineId(detailReportEngine);
		} else {
			isNewEngine = true;
			try {
				JetUUniverse uUniverse = linkEngineRptSetEngine.getUniverse();
				String realPath = (String) params.get("real_path");
				// Makes sure a separator precedes the detail set name, e.g. "/rpt" becomes
				// "/rpt/".
				if(!realPath.endsWith(File.separator))
					realPath += File.separator;
				rptSet = ReportTools.loadReportSet(realPath
						+ masterDetailInfo.getDetailRptSetName(), "", false,
						uUniverse, linkEngineRptSetEngine.getEngineEnv()
						.getResourceStore().getMemoryStore());

				List allReports = rptSet.getReports().getChildren();
				DataContainerConvertor convertor = DataContainerConvertor
						.getConvertInstant();
				// Every JetRptReport in the loaded set has its data containers converted against
				// the master's universe before an engine is built.
				for (int i = 0; i < allReports.size(); i++) {
					JetObject report = (JetObject) allReports.get(i);
					if (report instanceof JetRptReport) {
						convertor.doConvertDataContainerInReport(uUniverse, (JetRptReport)report);
					}
				}
			} catch (ResourceNotFoundException ex) {
				if (JRLog.isError(1))
					JRLog.error(1, "", ex);
				if (JRLog.isTrace(4))
					JRLog.trace(4, ex);
				return null;
			} catch (ResourceLoadException ex) {
				if (JRLog.isError(1))
					JRLog.error(1, "", ex);
				if (JRLog.isTrace(4))
					JRLog.trace(4, ex);
				return null;
			} catch (ReadFailureException ex) {
				if (JRLog.isError(1))
					JRLog.error(1, "", ex);
				if (JRLog.isTrace(4))
					JRLog.trace(4, ex);
				return null;
			}

			rptSetId = getReportId();
			detailReportEngine = EngineManager.createDetailReportEngine(
					rptSet, linkEngineRptViewEngine, objName,
					masterDetailInfo, params);

			// If no engine could be created, null is returned and nothing is registered.
			if(detailReportEngine == null)
			   return null;
			
			detailReportEngine.setReportName(masterDetailInfo
					.getDetailRptSetName());
			SYSTEM_FIELD_TYPE.put(rptSetId, detailReportEngine);
		}

		String detailReportId = masterDetailInfo.getDetailRptName();
		// An empty or null detail report name falls back to the set's current report. The choice
		// is written back so later steps read the same name.
		if (masterDetailInfo.getDetailRptName() == null
				|| masterDetailInfo.getDetailRptName().equals("")) {
			detailReportId = rptSet.getCurReportId();
			masterDetailInfo.setDetailRptName(detailReportId);
		}

		String detailViewName = masterDetailInfo.getDetailViewName();
		if (masterDetailInfo.getDetailViewName() == null
				|| masterDetailInfo.getDetailViewName().equals("")) {
			detailViewName = rptSet.getReport(
							masterDetailInfo.getDetailRptName())
					.getCurViewName();
			masterDetailInfo.setDetailViewName(detailViewName);
		}
		// Marks the chosen report with status 0 and all others with 1 before making it current.
		// View names are compared against the views of every report, so any view named
		// detailViewName gets status 0.
		if (!Tools.equals(detailReportId, rptSet.getCurReportId())) {
			String[] rptNames = rptSet.getAllReportsName();
			String[] rptViewNames;
			for (int i = 0; i < rptNames.length; i++) {
				rptViewNames = rptSet.getAllRptViewNames(rptNames[i]);
				JetRptReport rpt = rptSet.getReport(rptNames[i]);
				if (detailReportId.equals(rptNames[i]))
					rpt.setStatus(0);
				else
					rpt.setStatus(1);

				for (int j = 0; j < rptViewNames.length; j++) {
					JetRptView rptView1 = rpt.getViewObject(rptViewNames[j]);
					if (detailViewName.equals(rptViewNames[j]))
						rptView1.setStatus(0);
					else
						rptView1.setStatus(1);
				}
			}
			rptSet.setCurReportId(detailReportId);
		}

		JRptSetEngine rptSetEngine = detailReportEngine.getRptSetEngine();
		JReportEngine rptViewEngine = rptSetEngine.getReportViewEngine(
		                masterDetailInfo.getDetailRptName(), masterDetailInfo.getDetailViewName());
		ReportViewCenter rViewCenter = rptViewEngine.getReportViewCenter();

		JetRptObject queryObject = (JetRptObject) linkEngineRptViewEngine.getReport().nameToObject(rInfo.getObjectName());
		IDataContainer queryDataContainer = linkEngineRptViewEngine.getReportViewCenter().getQueryDataContainer(queryObject);
		
		ActiveMastDetailExecutor executor 		= null;
		try {
			executor = MasterDetailAPITools.createActiveExecutor(
					DataHelper.getGroupTrees(linkEngineRptViewEngine, queryObject),
					rInfo.getGroupTreeIndex(), rInfo.getGroupNodeIndex(),
					queryObject, queryDataContainer, rInfo.getRecord(),	
					linkEngineRptSetEngine.getEngineEnv().getResourceStore());
		} catch (JRStopEngineException exception) {
			return new ReportRst(rptSetId, masterDetailInfo
					.getDetailRptName(), masterDetailInfo.getDetailViewName(),
					-1, new JRScheduleException(
							220042,
							exception), null);
		} catch (JRScheduleException exception) {
			return new ReportRst(rptSetId, masterDetailInfo
					.getDetailRptName(), masterDetailInfo.getDetailViewName(),
					-1, exception, null);
		}

		rViewCenter.setMasterExecutor(executor);
		rViewCenter.setSyncStatus(1);

		Throwable error = null;

		// Only a newly created engine can need interaction. Interactive parameters that the master
		// does not supply, listed in paraInDetail, must be asked for before running.
		if (isNewEngine) {
			ParamDesc[] rptParamDescs = rptSetEngine
					.getInteractParameters();
			ParamDesc[] curParamDescs;
			Vector paraInDetail = masterDetailInfo.getParaInDetail();
			Vector inOfRpt = new Vector();
			for (int i = 0; i < rptParamDescs.length; i++) {
				// paraInDetail is searched with the upper-cased parameter name, so its entries
				// must be upper case to match.
				if (paraInDetail.indexOf(rptParamDescs[i].getName()
						.toUpperCase()) == -1)
					inOfRpt.add(rptParamDescs[i]);
			}
			curParamDescs = new ParamDesc[inOfRpt.size()];
			for (int i = 0; i < inOfRpt.size(); i++) {
				curParamDescs[i] = (ParamDesc) inOfRpt.get(i);
			}
			ParameterInteractiveModeEnv parameterEnv = null;
			if (curParamDescs != null && curParamDescs.length > 0) {
				curParamDescs = rptSetEngine.getAllParameters(curParamDescs);
				Vector parameters = rptSetEngine.getParameters();

				int sceneId;

				sceneId = clearEngine();
				Hashtable tmpCur = new Hashtable();
				Hashtable tmpAll = new Hashtable();
				// Both lookup tables are keyed by upper-cased name.
				for (int i = 0; i < parameters.size(); i++) {
					ParamDesc pd = (ParamDesc) parameters.get(i);
					tmpCur.put(pd.getName().toUpperCase(), pd);
				}
				for (int i = 0; i < curParamDescs.length; i++) {
					tmpAll.put(curParamDescs[i].getName().toUpperCase(), curParamDescs[i]);
				}


				ArrayList al = new ArrayList();
				try {
					parameterEnv = buildParameterEnv(tmpAll, tmpCur, linkEngineRptSetEngine,
							new String[] { masterDetailInfo.getDetailRptName() }, null, al);
				} catch (JRScheduleException exception) {
					return new ReportRst(masterReportSetId, masterDetailInfo
							.getDetailRptName(), masterDetailInfo
							.getDetailViewName(), 3,
							exception, null);
				}
				JRInteractionException interactionException = new JRInteractionException(
						1,
						(ParamDesc[]) al.toArray(new ParamDesc[0]),
						parameterEnv);
				// The scene id ties the returned interaction request to the BreakPoint stored
				// below. The report is not run on this path.
				interactionException.setSceneId(sceneId);
				
				
				String[] rptNames = addDetailInfo(rptSetEngine.getAllDataSetName());
				Vector v = new Vector();
				v.addElement(masterDetailInfo.getDetailViewName());

				BreakPoint bp = new BreakPoint(
						rptNames, 0,
						new String[] { masterDetailInfo.getDetailRptName() },
						new Vector[] { v },	masterDetailInfo.getDetailRptName(),
						masterDetailInfo.getDetailViewName(), null);
				bp.setRptSetId(rptSetId);
				bp.setLinkRecordInfo(rInfo);

				breakPoints.put(String.valueOf(sceneId), bp);
				// Status 5 returns the JRInteractionException. The caller must supply the missing
				// values and resume through the stored BreakPoint.
				return new ReportRst(rptSetId, masterDetailInfo
						.getDetailRptName(), masterDetailInfo.getDetailViewName(),
						5, interactionException, this);
			}
		}

		// The executor is positioned before the context's parameter values are applied.
		executor.current();
		Map param = context.getParamValues();
		if (param != null && !param.isEmpty()) {
			try {
				rptSetEngine.setParamValues(param);
			} catch (JRScheduleException exception) {
				return new ReportRst(rptSetId, masterDetailInfo
						.getDetailRptName(), masterDetailInfo.getDetailViewName(),
						-1, exception, null);
			}

			// A new engine is initialised again so the parameter values just set take effect. A
			// reused engine is not.
			if (isNewEngine) {
				rptViewEngine.initRun();
				rptSetEngine
						.getReportSetCenter()
						.refreshDataSetCenter(rptViewEngine.getReportViewCenter());
			}
		}

		String[] rptNames = { masterDetailInfo.getDetailRptName() };
		Vector[] rptViewNames = { new Vector() };
		rptViewNames[0].addElement(masterDetailInfo.getDetailViewName());
		runDetailReport(rptSetId, masterDetailInfo.getDetailRptName(), masterDetailInfo
				.getDetailViewName(), context, isNewEngine);

		// A thread error is only logged. The result is still built, and a non-zero engine error
		// code supplies the error.
		if (detailReportEngine.getThreadError() != null && JRLog.isError(1)) {
			JRLog.error(1, "", detailReportEngine.getThreadError());
			JRLog.error(1, "run report failed.");
		}
		Tools.logTrace(6, "run report ok");

		int errorCode = detailReportEngine.getEngineErrorCode(masterDetailInfo.getDetailRptName());
		if (errorCode != 0) {
			error = VerticalAlignment(rptSetId,
					masterDetailInfo.getDetailRptName(),
					masterDetailInfo.getDetailViewName());
		}

		jet.rptservice.engine.JRptSetEngine rptSetEngine0 = detailReportEngine
				.getRptSetEngine();
		JReportEngine rptViewEngine1 = rptSetEngine0.getReportViewEngine(
				masterDetailInfo.getDetailRptName(),
				masterDetailInfo.getDetailViewName());
		ReportViewCenter viewCenter = rptViewEngine1.getReportViewCenter();
		// The view center is given the master-detail info, link record, sync status and executor
		// again after the run.
		viewCenter.setMasterDetailInfo(masterDetailInfo);
		viewCenter.setLinkRecordInfo(rInfo);
		viewCenter.setSyncStatus(1);
		viewCenter.setMasterExecutor(executor);

		equalsIgnoreCase(detailReportEngine.getRptSetEngine(), rptNames,
				rptViewNames);

		ReportRst reportRst = new ReportRst(rptSetId,
				masterDetailInfo.getDetailRptName(), masterDetailInfo
				.getDetailViewName(), errorCode, error, this);

		Tools.logTrace(6,
				"End of DesignService.openDetailReport(), return: "
						+ reportRst);
		return reportRst;
	}

	/**
	 * Drains the enumeration into an array. Every element must be a String, or toArray throws
	 * ArrayStoreException.
	 */
	private String[] addDetailInfo(Enumeration e)
	{
		Vector v = new Vector();

		while(e.hasMoreElements()) {
			v.addElement(e.nextElement());
		}
		return (String[])v.toArray(new String[0]);
	}
	
	/**
	 * Sorts vec into the order given by vp. Both lists must be non-null and non-empty, or vec is
	 * left as is.
	 */
	private void addDisplayName(List vec, List vp)
	{
		if (vec != null && !vec.isEmpty() && vp != null && !vp.isEmpty())
		{
			Collections.sort(vec, new OrderParamComparator(vp));
			for (int i = 0; i < vp.size(); i++)
			{
				String p = (String)vp.get(i);
			}
		}
	}

	/**
	 * Returns one ParameterInteractiveModeEnv per report name. The map is empty when the parameter
	 * buffer is empty, and reports without parameters are left out.
	 */
	@Override
	public Map getParameterInteractiveModeEnvs(String masterReportSetId)
			throws JRSInvalidParameterException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getParameterInteractiveModeEnvs()..., "
					+ "rptSetId: " + masterReportSetId);

		Map returnMap = new HashMap();

		JREngine windowEngine;

		windowEngine = (JREngine) SYSTEM_FIELD_TYPE.get(masterReportSetId);

		JRptSetEngine rptSetEngine = windowEngine.getRptSetEngine();

		rptSetEngine.getReportSetCenter();

		Hashtable paramBuff = rptSetEngine.getParamsBuffer();
		Tools.logTrace(6, "paramBuff: " + paramBuff);

		if (paramBuff != null && !paramBuff.isEmpty()) {
			JetUUniverse universe = rptSetEngine.getUniverse();
			
			List ctlgDimensions = this.addDimensions(universe, rptSetEngine.getReportSet());

			String[] reportNames = rptSetEngine.getReportNames();

			for (int i = 0; i < reportNames.length; i++) {
				String[] reportsParameters = rptSetEngine
						.getParametersInRpt(reportNames[i]);

				if ((reportsParameters == null) || (reportsParameters.length == 0)) {
					continue;
				}
				Hashtable rptParamDescs = new Hashtable();
				// Hashtable rejects null values, so every parameter name listed for a report must
				// be present in paramBuff.
				for (String name : reportsParameters) {
					rptParamDescs.put(name, paramBuff.get(name));
				}
				
				ResourceStore resourceStore = rptSetEngine.getEngineEnv().getResourceStore();
				
				try {
					ParameterInteractiveModeEnv env = ParameterEnvFactory
							.createParameterInteractiveModeEnv(resourceStore, 
											universe, rptParamDescs, rptSetEngine.getEngineEnv(),  
											rptSetEngine.getDataService(), rptSetEngine.getCatalogKey(),
											ctlgDimensions, null, ConstFmlExecInfoProviderFactory.createProvider(
											rptSetEngine, reportNames, (String[])rptParamDescs.keySet()
											.toArray(new String[0]),rptParamDescs));
					returnMap.put(reportNames[i],env);
				} catch (JRScheduleException exception) {

					if (JRLog.isTrace(4)) {
						JRLog.trace(4, 
								"There is error occurs when build ParameterInteractiveModeEnv for report: "
								+ reportNames[i]);
						JRLog.trace(4, exception);
					}
				}
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"End DesignServiceImpl.getParameterInteractiveModeEnvs()..., return: " + returnMap);
		return returnMap;
	}
	
	/**
	 * Upper-cases each dimension name in place, so the list must be mutable and hold Strings. A
	 * null or empty result is returned unchanged.
	 */
	private List addDimensions(JetUUniverse universe, JetRptReportSet reportSet) {
		List dimensions = ObjectLogicFactory.getReportSetLogic().getSortParameters(universe,
				reportSet, null, true);
		
		if (dimensions != null && !dimensions.isEmpty()) {
			int i = dimensions.size();
			// Walking from the end keeps each remove and add pair at the same index.
			while (i-- > 0) {
				String dim = ((String) dimensions.get(i)).toUpperCase();
				dimensions.remove(i);
				dimensions.add(i, dim);
			}
		}
		return dimensions;
	}
	
	/**
	 * Orders items by their position in the order list, and items missing from it sort after all
	 * listed ones. E.g. order [B, A] sorts [A, C, B] into [B, A, C].
	 */
	private class OrderParamComparator implements Comparator
	{
		private List order;

		private OrderParamComparator(List order)
		{
			this.order = order;
		}
		
		@Override
		public int compare(Object o1, Object o2) 
		{
			int idx1 = order.indexOf(o1);
			int idx2 = order.indexOf(o2);

			if (idx1 == -1) {
				if (idx2 == -1)
					return 0;
				return 1;
			} else if (idx2 == -1)
				return -1;
			// Both indexes are at least 0, so the subtraction cannot overflow.
			return idx1 - idx2;
		}

	}

	/**
	 * Detaches the detail engine for fieldName from the master's current view. It then unregisters
	 * and clears the first registry entry holding that same engine.
	 */
	public void clearDetailEngine(String masterRptSetId, String rptName,
			String fieldName) {
		if (JRLog.isTrace(6))
			JRLog.trace(6,
					"DesignService.clearDetailEngine()..., rptSetId: "
							+ masterRptSetId + " rptName: " + rptName
							+ " fieldName: " + fieldName);
		JREngine windowEngine = (JREngine) SYSTEM_FIELD_TYPE
				.get(masterRptSetId);
		jet.rptservice.engine.JRptSetEngine winRptSetEngine = windowEngine
				.getRptSetEngine();
		JetRptReport currReport = winRptSetEngine
				.getReport(rptName);
		JReportEngine rptViewEngine = winRptSetEngine
				.getReportViewEngine(rptName, currReport
						.getCurViewName());
		ReportViewCenter reportViewCenter = rptViewEngine
				.getReportViewCenter();
		JREngine dReportEngine = reportViewCenter
				.getDetailReportEngine(fieldName);
		reportViewCenter.removeDetailReportEngine(fieldName);

		Enumeration keys = SYSTEM_FIELD_TYPE.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			JREngine eng = (JREngine) SYSTEM_FIELD_TYPE.get(key);
			if (dReportEngine.equals(eng)) {
				SYSTEM_FIELD_TYPE.remove(key);
				eng.clearEngine();
				break;
			}
		}
	}
}
