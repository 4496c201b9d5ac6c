package jet.rptservice.engine;
import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.util.JRLog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.JDenyListProvider;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.reportLogic.objectLogic.DataContainerConvertor;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ViewLogic;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.rptservice.api.IQueryParameterProvider;
import jet.rptservice.engine.infocenter.ReportCenter;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.manager.ParameterManager;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.ParameterAdapter;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.MemoryCacheQueryParameterProvider;
import jet.rptservice.util.QueryParameterProvider;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.util.ScheduleTools;

public class JRptSetEngine implements EngineListener {

	protected Hashtable htReportEngine = new Hashtable();
	protected ReportSetCenter rptSetCenter = null;
	protected JDataService dataService = null;
	private boolean primaryFlag = false;
	private ParameterManager parameterManager = null;
	private boolean secondaryFlag = false;
	private boolean tertiaryFlag = false;
	private HashMap subReportSets = new HashMap();
	private HashMap auxiliaryMap = new HashMap();
	private boolean extraFlag = false;
	private boolean auxiliaryFlag = false;
	private int optionLevel = 1;
	private Hashtable primaryTable;
	private Hashtable secondaryTable;
	private JDenyListProvider denyListProvider;

	private boolean needReRun(JReportEngine engine, ViewLogic logic) {
		Tools.logTrace(6, "JRptSetEngine.needReRun()...");
		if (engine == null) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needReRun(), view engine is null, return true.");
			return true;
		}
		JCommunicator com = engine.getCommunicator();
		if (com == null) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needReRun(), communicator is null, return true.");
			return true;
		} else if (com instanceof JCommunicator) {
			JCommunicator rptCom = (JCommunicator) com;
			if (!rptCom.isSuccess() || !rptCom.isEngineFinished()) {
				Tools.logTrace(6,
						"End of JRptSetEngine.needRun(), communicator is not sucess or not finished, return true.");
				return true;
			}
		}

		Tools.logTrace(6, "check nls.");
		if (logic.canApplyNLS(engine.getReportViewCenter().getOriReportView(),
                this.getNLSParam())) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needReRun(), need apply nls, return true.");
			return true;
		}

		Tools.logTrace(6, "check style group.");
		ReportViewCenter viewCenter = engine.getReportViewCenter();
		ReportCenter rptCenter = viewCenter.getRptCenter();
		if (logic
				.isCanApplyDynamicStyle(engine.getRptSetEngine().getUniverse(),
                        viewCenter
						.getOriReportView(),
						getStyleGroupName(rptCenter.getRptName(), viewCenter
								.getViewName()))) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needReRun(), need apply style group, return true.");
			return true;
		}

		boolean ret = viewCenter.getReportView() != viewCenter.getOriReportView();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRptSetEngine.needReRun(), return " + ret);
		}
		return ret;
	}

	private String getStyleGroupName(String rptName,String viewName){
	     if (getEngineEnv() == null) {
			return null;
		}
		return getEngineEnv().getStyleGroup(rptName);
	}

	private void clearBeStopping(ReportViewNames rviews) {
		if (rviews.isEmpty()) {
			return;
		}
		String[] rptNames = rviews.getRptNames();
		for (int i = 0; i < rptNames.length; i++) {
			String[] viewNames = rviews.getViewNames(rptNames[i]);
			for (int j = 0; j < viewNames.length; j++) {
				JReportEngine engine = getReportViewEngine(rptNames[i],
						viewNames[j]);
				((JCommunicator) engine.getCommunicator()).setBeStopping(false);
			}
		}
	}

	private int indexOfName(String[] names, String name) {
		int index = -1;
		for (int i = 0; i < names.length; i++) {
			if (name.equals(names[i])) {
				index = i;
				break;
			}
		}
		return index;
	}

	private boolean needResetFlag(JReportEngine engine) {
		Tools.logTrace(6, "JRptSetEngine.needResetFlag()...");
		if (engine == null) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needResetFlag(), view engine is null, return false.");
			return false;
		}
		JCommunicator com = engine.getCommunicator();
		if (com == null) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needResetFlag(), communicator is null, return false.");
			return false;
		} else if (com instanceof JCommunicator) {
			Tools.logTrace(6,
					"End of JRptSetEngine.needResetFlag(), is JCommunicator, return true.");
			return true;
		}
		Tools.logTrace(6,
				"End of JRptSetEngine.needResetFlag(), return false.");
		return false;
	}

	private boolean hasUsedParameters(String[] rptNames, Vector[] vViewNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
							"JRptSetEngine.hasUsedParameters()..., rptNames: "
									+ Tools.toString(rptNames) + " vViewNames: "
									+ Tools.toString(vViewNames));
		}
		boolean hasNames = false;
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; j < vViewNames[i].size(); j++) {
				String viewName = (String) vViewNames[i].elementAt(j);
				ReportViewCenter viewCenter = rptSetCenter.getReportViewCenter(
                        rptNames[i], viewName);
				Vector vNamedParams = viewCenter
						.getMappingFields(1);
				hasNames = (vNamedParams != null && !vNamedParams.isEmpty());
				if (hasNames) {
					break;
				}
			}
			if (hasNames) {
				break;
			}
		}
		if (hasNames) {
			return hasNames;
		}

		String[] dataSetNames = getUsedDataSetNames(rptNames, vViewNames);
		if (dataSetNames != null) {
			IQueryParameterProvider queryProvider = new MemoryCacheQueryParameterProvider(
					new QueryParameterProvider(
							getEngineEnv(), false));
			JetUUniverse unv = getUniverse();
			for (int i = 0; i < dataSetNames.length; i++) {
				// the virtual data set has no query of its own
				if ("virtual\u0007dataset\u0007name".equals(dataSetNames[i])) {
					continue;
				}
				JetRptDataSet ds = rptSetCenter.getRptSet()
						.getDataSet(dataSetNames[i]);
				ObjectLogicFactory.getDataSetLogic();

				List userDefinedSQLParams = ResourceTool.getDataSetParamNames(getUniverse(), ds);
				if (userDefinedSQLParams != null && !userDefinedSQLParams.isEmpty()) {
					hasNames = true;
					break;
				}

				KeyDataSourceQuery query = ScheduleTools.getAvailableKeyDataSourceQuery(ds.getQueryInfo(), unv);
				if (query == null) {
					if (JRLog.isTrace(4)) {
						JRLog
								.trace(4,
										"can't get data source query info for data set: "
												+ ds.getName());
					}
					continue;
				}

				String dsName = query.getDataSourceName();
				String queryName = query.getQueryName();
				String[] names = null;
				try {
					names = queryProvider.getQueryParamNames(getUniverse(), dsName, queryName);
				} catch (DSException dse) {
					if (JRLog.isTrace(4)) {
						JRLog.trace(4, dse);
					}
				}
				hasNames = names != null && names.length > 0;
				if (hasNames) {
					break;
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog
					.trace(6,
							"End of JRptSetEngine.hasUsedParameters(). return: "
									+ hasNames);
		}
		return hasNames;
	}

	private void closeGroupDatas(String[] rptNames, Vector[] vViewNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
							"JRptSetEngine.closeGroupDatas()..., rptNames: "
									+ Tools.toString(rptNames)
									+ " vViewNames: "
									+ Tools.toString(vViewNames));
		}
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; j < vViewNames[i].size(); j++) {
				String viewName = (String) vViewNames[i].elementAt(j);
				JReportEngine engine = getReportViewEngine(rptNames[i],
						viewName);
				engine.closeAllGroups();
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.closeGroupDatas().");
	}
	public void closeAllGroupDatas() {
		Tools.logTrace(6, "JRptSetEngine.closeAllGroupDatas()...");
		Vector engs = getAllReportViewEngines();
		if (engs != null && !engs.isEmpty()) {
			for (int i = 0; i < engs.size(); i++) {
				JReportEngine eng = (JReportEngine) engs.elementAt(i);
				eng.closeAllGroups();
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.closeAllGroupDatas().");
	}

	public void closeRawDatas(String[] dataSetNames) {
		if (JRLog.isTrace(6)) {
			JRLog
					.trace(6,
							"JRptSetEngine.closeRawDatas()..., dataSetNames: "
									+ Tools.toString(dataSetNames)
									+ " rptSetEngine: " + this);
		}
		if (dataSetNames != null && dataSetNames.length != 0) {
			for (int i = 0; i < dataSetNames.length; i++) {
				rptSetCenter.getDataSetCenter(dataSetNames[i]).closeRawData(getDataService());
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.closeRawDatas().");
	}

	private String[] getUsedDataSetNamesByOtherReports(String[] rptNames, Vector[] vViewNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
							"JRptSetEngine.getUsedDataSetNamesByOtherReports()..., rptNames: "
									+ Tools.toString(rptNames)
									+ " vViewNames: " + Tools.toString(vViewNames));
		}
		new ArrayList();
		ArrayList otherRptNames = new ArrayList();
		ArrayList otherViewNames = new ArrayList();
		if (htReportEngine != null && !htReportEngine.isEmpty()) {
			ArrayList rptNameList = new ArrayList(Arrays.asList(rptNames));
			ArrayList viewNameList = new ArrayList(Arrays.asList(vViewNames));
			Iterator iter = htReportEngine.keySet().iterator();
			while (iter.hasNext()) {
				Vector vViews = new Vector();
				String rptName = (String) iter.next();
				String[] viewNames = ((JRSReportEngine) htReportEngine.get(rptName)).getViewNames();
				int index = rptNameList.indexOf(rptName);
				if (index == -1) {
					for (int i = 0; i < viewNames.length; i++) {
						vViews.addElement(viewNames[i]);
					}
				} else {
					// keep only the views that were not requested
					for (int i = 0; i < viewNames.length; i++) {
						String viewName = viewNames[i];
						if (!((Vector) viewNameList.get(index)).contains(viewName)) {
							vViews.addElement(viewNames[i]);
						}
					}
				}
				if (!vViews.isEmpty()) {
					otherRptNames.add(rptName);
					otherViewNames.add(vViews);
				}
			}
		}
		String[] dataSetNames = getUsedDataSetNames((String[]) otherRptNames.toArray(new String[0]),
				(Vector[]) otherViewNames.toArray(new Vector[0]));
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRptSetEngine.getUsedDataSetNamesByOtherReports(). return: "
							+ Tools.toString(dataSetNames));
		}
		return dataSetNames;
	}

	private String[] getExclusiveDataSetNames(String[] rptNames, Vector[] vViewNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
							"JRptSetEngine.getExclusiveDataSetNames()..., rptNames: "
									+ Tools.toString(rptNames) + " vViewNames: "
									+ Tools.toString(vViewNames) + " rptSetEngine: " + this);
		}
		String[] usedNames = getUsedDataSetNames(rptNames, vViewNames);
		String[] otherNames = getUsedDataSetNamesByOtherReports(rptNames, vViewNames);
		ArrayList list = new ArrayList(Arrays.asList(usedNames));
		list.removeAll(new ArrayList(Arrays.asList(otherNames)));
		String[] exclusiveNames = (String[]) list.toArray(new String[0]);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of JRptSetEngine.getExclusiveDataSetNames(), return: "
							+ Tools.toString(exclusiveNames));
		}
		return exclusiveNames;
	}

	public void cancelRawDataQueries(String[] dataSetNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
							"JRptSetEngine.cancelRawDataQueries()..., dataSetNames: "
									+ Tools.toString(dataSetNames) + " rptSetEngine: "
									+ this);
		}
		if (dataSetNames != null && dataSetNames.length != 0) {
			for (int i = 0; i < dataSetNames.length; i++) {
				rptSetCenter.getDataSetCenter(dataSetNames[i]).cancelRawDataQuery(getDataService());
			}
		}
		Tools.logTrace(6, "End of JRptSetEngine.cancelRawDataQueries().");
	}

	public void closeUnusedRawQueries() {
		if (!(this instanceof JSubRptSetEngine) && getType() == 1) {
			String[] dataSetNames = rptSetCenter.getDataSetNames();
			if (dataSetNames != null && dataSetNames.length > 0) {
				for (int i = 0; i < dataSetNames.length; i++) {
					rptSetCenter.getDataSetCenter(dataSetNames[i]).closeUnusedRawQuery(getDataService());
				}
			}
			return;
		}
		String msg = "engine: " + this + " type: " + getType();
		throw new UnsupportedOperationException(msg);
	}

	// closes the group data of every view that uses one of the given data sets
	private void closeGroupDatasOfDataSets(String[] dataSetNames) {
		if (dataSetNames != null && dataSetNames.length != 0) {
			HashMap hmViews = new HashMap();
			String[] rptNames = getReportNames();
			if (rptNames != null && rptNames.length > 0) {
				for (int i = 0; i < rptNames.length; i++) {
					String[] viewNames = getReportEngine(rptNames[i]).getViewNames();
					if (viewNames != null && viewNames.length > 0) {
						for (int j = 0; j < viewNames.length; j++) {
							Vector usedDataSet = rptSetCenter.getReportViewCenter(rptNames[i], viewNames[j])
									.getUsedDataSet();
							for (int k = 0; k < dataSetNames.length; k++) {
								if (usedDataSet != null && usedDataSet.contains(dataSetNames[k])) {
									Vector vViews = hmViews.containsKey(rptNames[i]) ? (Vector) hmViews.get(rptNames[i])
											: new Vector();
									vViews.addElement(viewNames[j]);
									hmViews.put(rptNames[i], vViews);
									break;
								}
							}
						}
					}
				}
			}
			if (!hmViews.isEmpty()) {
				String[] usedRptNames = new String[hmViews.size()];
				Vector[] vViewNames = new Vector[hmViews.size()];
				int index = 0;
				Iterator iter = hmViews.keySet().iterator();
				while (iter.hasNext()) {
					usedRptNames[index] = (String) iter.next();
					vViewNames[index] = (Vector) hmViews.get(usedRptNames[index]);
					index++;
				}
				closeGroupDatas(usedRptNames, vViewNames);
			}
			return;
		}
	}

	private String[] getUsedDataSetNames(String[] rptNames, Vector[] vViewNames) {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
							"JRptSetEngine.getUsedDataSetNames()..., rptNames: "
									+ Tools.toString(rptNames) + " vViewNames: "
									+ Tools.toString(vViewNames));
		}
		Vector vDataSets = new Vector();
		for (int i = 0; i < rptNames.length; i++) {
			for (int j = 0; j < vViewNames[i].size(); j++) {
				String viewName = (String) vViewNames[i].elementAt(j);
				Vector usedDataSet = rptSetCenter.getReportViewCenter(rptNames[i], viewName).getUsedDataSet();
				for (int k = 0; k < usedDataSet.size(); k++) {
					String dsName = (String) usedDataSet.elementAt(k);
					if (!vDataSets.contains(dsName)) {
						vDataSets.addElement(dsName);
					}
				}
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of JRptSetEngine.getUsedDataSetNames(). return: " + vDataSets);
		}
		return (String[]) vDataSets.toArray(new String[vDataSets.size()]);
	}

	protected ParameterManager getParameterManager() {
		return parameterManager;
	}

	public ParameterAdapter getParamAdapter() {
		return parameterManager == null ? null : parameterManager
				.getParamAdapter();
	}

	public void refreshParameter(Hashtable htParam) {
		if (htParam == null || htParam.isEmpty()) {
			return;
		}
		Hashtable htParams = getParamsBuffer();

		Set ks = htParam.keySet();
		for (Iterator iter = ks.iterator(); iter.hasNext();) {
			String key = (String) iter.next();
			String upperKey = key.toUpperCase();
			if (!htParams.containsKey(upperKey)) {
				htParams.put(upperKey, htParam.get(key));
			}
		}
	}

	public PrincipalAttributes createSubReportSet(String rptFullSetName, JetUUniverse unv)
            throws ResourceNotFoundException,
            ResourceLoadException, ReadFailureException {
		if (JRLog.isTrace(6)) {
			JRLog
					.trace(6,
							"JRptSetEngine.createSubReportSet()..., subFullRptSetName: "
									+ rptFullSetName + " extUnv: "+unv);
		}
		PrincipalAttributes prinAttr = (PrincipalAttributes) subReportSets
				.get(rptFullSetName);
		if (prinAttr != null) {
			return prinAttr;
		}
		JetRptReportSet reportSet = null;
        JetRptReportSet rptSet = getReportSet();

		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "JRptSetEngine.createSubReportSet()..., subFullRptSetName: "+rptFullSetName);
			JRLog.trace(6, "main full rpt set name: "+rptSet.getFullFileName());
		}
        if (rptFullSetName.equals(rptSet.getFullFileName())) {
            Tools.logTrace(6, "clone from main report set.");
            reportSet = cloneReportSet(rptSet);
        } else {
			Tools.logTrace(6, "load from file system.");
            JetRptReportSet set = ReportTools.loadReportSet(rptFullSetName, "",
                    (isDHTML()? false:true),
                    getUniverse(),
                    getEngineEnv().getResourceStore().getMemoryStore());
			if (isDHTML()) {
				reportSet = set;
			} else {
				reportSet = cloneReportSet(set);
				set.free();
			}
			if (isDHTML() || isDhtmlInteract()) {

				JetUUniverse currentUnv = unv != null ? unv : this.getUniverse();

				List lsts = reportSet.getReports().getChildren();
				DataContainerConvertor cv = DataContainerConvertor.getConvertInstant();
				for (int i=0; i<lsts.size(); i++){
					JetObject rpt = (JetObject)lsts.get(i);
					if (rpt instanceof JetRptReport)
						cv.doConvertDataContainerInReport(currentUnv, (JetRptReport)rpt);
				}
			}
		}
		prinAttr = new PrincipalAttributes(reportSet);
		prinAttr.setDiskPath(rptFullSetName);
		subReportSets.put(rptFullSetName, prinAttr);
		Tools.logTrace(6, "End of JRptSetEngine.createSubReportSet(), return: "+prinAttr);
		return prinAttr;
	}

	public PrincipalAttributes removeSubRptSet(String subRptName) {
		return (PrincipalAttributes) subReportSets.remove(subRptName);
	}

	private JetRptReportSet cloneReportSet(JetRptReportSet rpts) {
		JetRptReportSet rptSet = (JetRptReportSet) rpts.deepDupWithName();
		rptSet.setPath(rpts.getPath());
		rptSet.setFullFileName(rpts.getFullFileName());
		rptSet.createNamingSystem();
		rptSet.afterInit();
		return rptSet;
	}

	public void addEngineRefreshListner(String rptName, String viewName,
			EngineRefreshListener listener) {
		getReportEngine(rptName).getViewEngine(viewName).addRefreshListener(
				listener);
	}

	public void initParamRuntimeEnv(ParamDesc param){
		parameterManager.initParamRuntimeEnv(param);
	}

	public void initParamRuntimeEnv(Hashtable paramHash) {
		parameterManager.initParamRuntimeEnv(paramHash);
	}
}
