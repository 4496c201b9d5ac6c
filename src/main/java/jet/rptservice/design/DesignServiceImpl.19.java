package jet.rptservice.design;
import com.mirevo.util.JRLog;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.bean.JREngine;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetProperty;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.ireport.IDataContainer;
import jet.naming.EnumerationConstant;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.OnTheFlyFormulaMeasureLogic;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.rptservice.agent.RuntimeInfoAgent;
import jet.rptservice.api.FlyResourceScope;
import jet.rptservice.api.design.DesignService;
import jet.rptservice.api.design.QueryCategory;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.design.helper.DataHelper;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.impl.ParameterValueDescImpl;
import jet.rptservice.pub.PrincipalAttributes;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.util.EngineErrorListener;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.util.nls.NLSApplyParam;

public class DesignServiceImpl implements DesignService {
	private Hashtable SYSTEM_FIELD_TYPE = new Hashtable();

	private JetRptGroupPanel fromBl(ReportViewCenter center, IDataContainer container, int treeIndex, int groupIndex) throws JRScheduleException {
		JReportEngine engine = center.getReportViewEngine();
		Group root = null;
		GroupModel groupModel = null;
		try {
			root = DataHelper.getGroupTree(engine, container, treeIndex);
		} catch (JRScheduleException e) {
			throw new JRSInvalidParameterException(250004, new String[] {"0"}, e);
		} catch (JRStopEngineException e) {
			throw new JRScheduleException(250004, new String[] {"0"}, e);
		}
		
		if (root != null)
			groupModel = root.getGroupModel();
		else if (JRLog.isTrace(5)) 
			JRLog.trace(5, "root == null."); 
		
		if (groupModel == null)
			throw new JRSInvalidParameterException(250004, new String[] {"0"}, null);

		while (groupModel != null && groupModel.getGroupIndex() != groupIndex)
			groupModel = groupModel.nextToMe();
		
		if (groupModel == null)
			throw new JRSInvalidParameterException(250004, new String[] {String.valueOf(groupIndex)}, null);
			
		JetRptGroupPanel panel = (JetRptGroupPanel) groupModel.getModelCreater();
		JetRptGroupPanel ret = (JetRptGroupPanel) center.getOriReportView().nameToObject(panel.getInstName());

		if (ret == null) 
			throw new JRSInvalidParameterException(250004, new String[] {String.valueOf(groupIndex)}, null);
		return ret;
	}
	
	private void genDataContainerActionResults(JREngine engine, JRptSetEngine rptSetEngine, JetRptReportSet set, String rptName, String keyword, ResultSet userResultSet, EngineErrorListener[] engineErrorListeners, JReportEngine rptEngine, String dataContainerName, int chooseGroupLevel) throws DSException, JRScheduleException, JRStopEngineException {
		engine.setCatalogBean(null);
		engine.setReportSet(set);
		
		PrincipalAttributes principalAttributes = rptSetEngine.getCataLogAttributes();
		engine.setDataService(rptSetEngine.getCatalogKey(), (JetUUniverse) principalAttributes.getPrincipal(), rptSetEngine.getDataService());
		
		engine.setUnvAttributes(principalAttributes.getAttributes());
		engine.setAllowFFP(rptSetEngine.isAllowFFP());
		engine.setLimitedRecNum(rptSetEngine.getLimitedRecNum());
		engine.setSecurityContext(rptSetEngine.getSecurityContext());
		engine.setEngineStableSecurityData(rptSetEngine.getSecurityData());
		engine.setPriority(rptSetEngine.getPriority());
		engine.setSingleThread(rptSetEngine.isSingleThread());
		engine.setLocale(rptSetEngine.getLocale());
		engine.setEncoding(rptSetEngine.getEncoding());
		engine.setConvertEncoding(rptSetEngine.getFromEncoding(), rptSetEngine.getToEncoding());
		engine.setTimeZone(rptSetEngine.getTimeZone());
		engine.setClientName(rptSetEngine.getClientName());
		engine.setServerInfo(rptSetEngine.getServerInfo());
		
		for (int i = 0; engineErrorListeners != null && i < engineErrorListeners.length; i++) 
			engine.addEngineListener(engineErrorListeners[i]);
		
		RuntimeInfoAgent runtimeInfo = rptSetEngine.getRuntimeInfo(rptName, keyword);
		if (runtimeInfo != null) {
			RuntimeInfo newRuntimeInfo = EngineRuntimeInfo.createDefaultRuntimeInfo();
			newRuntimeInfo.setHighPrecision(runtimeInfo.isHighPrecision());
			engine.setRuntimeInfo(newRuntimeInfo);
		}
		
		engine.setDHTML(true);
		engine.setIsDHtmlPipe(rptSetEngine.isDhtmlPipeline());
		engine.setDhtmlInteract(true);
		engine.setOnDemandReport(rptSetEngine.isOnDemandReport());

		engine.setUserName(rptSetEngine.getUserName());		
		engine.setUserResultSet(userResultSet);
		engine.setEngineType(3);
		engine.setSortMemorySize(rptSetEngine.getSortMemorySize());

		Map paramVals = rptSetEngine.getValidParamValues();
		Map goToParamVals = new HashMap();
		if (paramVals != null)
			goToParamVals.putAll(paramVals);
		paramVals = getGoToParamValues(rptEngine, dataContainerName, chooseGroupLevel);
		if (paramVals != null)
			goToParamVals.putAll(paramVals);
		if (!goToParamVals.isEmpty())
			engine.setParamValueDescs(goToParamVals);
		
		NLSApplyParam nlsApplyParam = rptSetEngine.getNLSParam();
		if(nlsApplyParam != null){
			engine.setNLSApplyParamInfo(nlsApplyParam);
		}
		
	}

	public Map getGoToParamValues(JReportEngine rptEngine, String dataContainerName, int chooseGroupLevel) throws DSException, JRScheduleException, JRStopEngineException {
		JetRptReport rpt = rptEngine.getReport();
		IDataContainer ibasedObject = (IDataContainer) rpt.nameToObject(dataContainerName);
		JGroupQuery groupQuery = DataHelper.getGroupQuery(rptEngine, ibasedObject, chooseGroupLevel);
		ParamDesc[] paramDesc = null;
		Map paramDescMap = null;
		if (groupQuery != null) {
			ParameterValueList params = groupQuery.getParameterValues();
			if (params != null)
				paramDesc = params.getParameterDescriptions();
			
			if (paramDesc != null && paramDesc.length > 0) {
				paramDescMap = new HashMap();
				Locale locale = rptEngine.getRptSetEngine().getLocale();
				for (int i = 0; i < paramDesc.length; i++) {
					String[] paramar = null;
					DbValue value = paramDesc[i].getValue();

					if (!paramDesc[i].isMultipleValue()) {
						//单值
						String v = paramDesc[i].getDisplayValue(value, locale);
						if (!"".equals(v))
							paramar = new String[] { v };
					} else {
						//多值
						if (paramDesc[i].isAllSelected())
							paramar = new String[] { "\u0007" };
						else {
							if (value != null) 
								paramar = paramDesc[i].getMultiDisplayValue((fArray) value, locale);
						}
					}
					if (paramar != null && paramar.length > 0) {
						ParameterValueDescImpl parameterValueDesc = new ParameterValueDescImpl(paramar);
						paramDescMap.put(paramDesc[i].getName().toUpperCase(), parameterValueDesc);
					}
				}
			}
		}
		return paramDescMap != null && !paramDescMap.isEmpty() ? paramDescMap: null;
	}

	@Override
	public void setSortMemorySize(String rptSetId, int sortMemorySize) throws JRSInvalidParameterException {
		if (JRLog.isTrace(6)) 	
			JRLog.trace(6, "DesignServiceImpl.setSortMemorySize()..., " + "rptSetId: " + rptSetId + " size: " + sortMemorySize);

		JREngine engine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
		if (engine == null) 
			throw new JRSInvalidParameterException(250001, new String[] {rptSetId}, null);
		
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		rptSetEngine.setSortMemorySize(sortMemorySize);
		Tools.logTrace(6, "End of DesignServiceImpl.setSortMemorySize().");
	}

	@Override
	public QueryCategory getQueryCategory(String rptSetId, String dataSourceName, String queryName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getQueryCategory()..., " + "rptSetId: " + rptSetId + " dataSourceName: " + dataSourceName + " queryName: " + queryName);		
		JREngine engine = (JREngine) SYSTEM_FIELD_TYPE.get(rptSetId);
		if (engine == null) 
			throw new JRSInvalidParameterException(250001, new String[] {rptSetId}, null);
		JRptSetEngine rptSetEngine = engine.getRptSetEngine();
		if (rptSetEngine == null)
			throw new JRSInvalidParameterException(250001, new String[] {rptSetId}, null);
		QueryCategory qc = new QueryCategory(rptSetEngine.getUniverse(), dataSourceName, queryName);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.getQueryCategory(), return: " + qc);
		return qc;
	}
	
	/**
	 * Get all the data container names in the report.
	 * 
	 * @param rptSetId reportset唯一id
	 * @param rptName report的名臣（reportset下report对象的唯一性名字）
	 * @param engineKeyword
	 * 
	 * @return data container 名称数组
	 * @throws JRScheduleException
	 */
	@Override
	public String[] getAllDataContainerNames(String rptSetId, String rptName, String engineKeyword) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword);
		String[] names = continueRunForFilterControl(contains(rptSetId, rptName), engineKeyword).getAllDataContainerNames();
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getAllDataContainerNames()..., return: " + names);
		return names;
	}

	@Override
	public Vector getConditionalFormatInfos(String rptSetId, String rptName, String engineKeyword, String fieldName) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword);
		ReportViewCenter center = continueRunForFilterControl(contains(rptSetId, rptName), engineKeyword);	
		JetRptReport rptView = center.getReportView();
		JetRptField obj = (JetRptField) rptView.nameToObject(fieldName);
		Vector conditionalFormats = new Vector();
		try {
			conditionalFormats = ObjectLogicFactory.getConditionalFormattingLogic().getConditionalFormatting(obj);
		} catch (ConditionException e) {
			throw new JRScheduleException(e);
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getConditionalFormatInfos()..., return: " + conditionalFormats);
		return conditionalFormats;
	}

	/**
	 * @param rptSetId reportset唯一id
	 * @param rptName report的名臣（reportset下report对象的唯一性名字）
	 * @param engineKeyword
	 * @param tagData
	 * @throws JRScheduleException
	 */
	@Override
	public DisplayName[] getColNamesForConditionFormat(String rptSetId, String rptName, String engineKeyword, String tagData) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., " + "rptSetId: " + rptSetId + " rptName: " + rptName + " engineKeyword: " + engineKeyword);
		
		ReportViewCenter center = continueRunForFilterControl(contains(rptSetId, rptName), engineKeyword);
		
		JetRptReport rptView = center.getReportView();
		JetUUniverse universe = getAllRptDBFields(center);
		JetRptField obj = (JetRptField) rptView.nameToObject(tagData);
		DataContainerLogic dataContainerLogic = ObjectLogicFactory.getDataContainerLogic();

		IDataContainer dataContainer = dataContainerLogic.getBindDataContainer(obj);
		if (dataContainer == null || (!(dataContainer instanceof IDataContainer)))
			throw new JRSInvalidParameterException(250004, new String[] {tagData}, null);

		DataSet dataSet = dataContainerLogic.getUsedDataSet(dataContainer);
		
		//table
		if (dataContainer instanceof JetRptNewTable) {
			dataContainerLogic = ObjectLogicFactory.getTableLogic();
		} else if (dataContainer instanceof JetRptCTCrossTab) {
			dataContainerLogic = ObjectLogicFactory.getCrosstabLogic();
		} else if (dataContainer instanceof JetRptSectionObject) {
			dataContainerLogic = ObjectLogicFactory.getSectionObjectLogic();
		}
		
		boolean fromBl = true;
		if (dataSet == null)
			fromBl = false;
		else
			fromBl = dataSet.fromBl();
		
		List listNames = dataContainerLogic.getAvailableRscListForConditionFM(universe, obj, fromBl);
		Vector vall = new Vector();
		DisplayName dis = null;
		if (dataContainer instanceof JetRptCTCrossTab) {
			// entries come in pairs: measure name, then condition string
			for (int i = 0; i < listNames.size(); i++) {
				dis = genDataSetActionResults(universe, center, dataSet, dataContainer, (String)listNames.get(i+1), (String)listNames.get(i), fromBl);
				if (dis != null) {
					vall.add(dis);
				}
				i++;
			}
		} else {
			for (int i = 0; i < listNames.size(); i++) {
				dis = doActionWithOutParamCheck(universe, dataSet, dataContainer, (String)listNames.get(i), fromBl, center, null);
				if (dis != null) {
					vall.add(dis);
				}
			}
			dis = generateDrillPathInfo(1);
			doGoTo(universe, dataSet, dis);
			vall.add(dis);
			dis = generateDrillPathInfo(12);
			vall.add(dis);
			doGoTo(universe, dataSet, dis);			
		}
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getColNamesForConditionFormat()..., return: " + vall);		
		DisplayName aa[] = new DisplayName[] {};
		return (DisplayName[]) (DisplayName[]) vall.toArray(aa);
	}

	private DisplayName genDataSetActionResults(JetUUniverse universe, ReportViewCenter center, DataSet dataset, IDataContainer dataContainer, String conditionstr, String measureName, boolean fromBl) throws JRScheduleException {
		DisplayName parameter = doActionWithOutParamCheck(universe, dataset, dataContainer, measureName, fromBl, center, null);
		if (parameter != null) 
			parameter.setCFStr(conditionstr);
		return parameter;
	}
	
	private DisplayName generateDrillPathInfo(int filedType) {
		DisplayName parameter = new DisplayName();
		parameter.setDisplayName(EnumerationConstant.SYSTEM_FIELD_TYPE[filedType]);
		parameter.setMappingName(EnumerationConstant.SYSTEM_FIELD_TYPE[filedType]);
		parameter.setBlColumnName(EnumerationConstant.SYSTEM_FIELD_TYPE[filedType]);
		parameter.setNameType(9);		
		parameter.setSpecialFieldType(filedType);
		DbColDesc dbColDesc = null;
		try {
			dbColDesc = JetRptSystemField.getColDescForType(filedType);
		} catch (JRUnSupportedSpecialTypeException e) {
		}
		if (dbColDesc != null)
			parameter.setSqlType(dbColDesc.getSqlType());

		return parameter;
	}

	/**
	 * 获取报表中定义的所有 On-the-Fly 的公式
	 * 
	 * @param rptSetId reportservice 下 reportset 的 id
	 * @param scope on-the-fly resource scope 包含 report 的名字
	 * 
	 * @return 根据 scope 返回本身的 on-the-fly 公式
	 * @throws JRScheduleException
	 */
	@Override
	public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope scope) throws JRScheduleException {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., rptSetId: " + rptSetId + " scope: " + scope);		
		
		ReportViewCenter center = continueRunForFilterControl(contains(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport rptView = center.getReportView();
		JetUUniverse universe = getAllRptDBFields(center);
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		//所有的database信息
		String[] rscInfo = getAllDataContainerNames(scope);
		Scope reportScope = new Scope(rptView, universe, rscInfo[0], rscInfo[1], rscInfo[2], Integer.parseInt(rscInfo[3]));
		
		List allMeasureList = logic.getJetRptFlyFormulaList(reportScope);		
		List allFormulaAndMeasures = new ArrayList();
		for (Iterator iter = allMeasureList.iterator(); iter.hasNext();) {
			JetRptAbstractFormula formulaAndMeasure = (JetRptAbstractFormula)iter.next();
			if (!(formulaAndMeasure instanceof JetRptFlyFormula))
				continue;		
			allFormulaAndMeasures.add(get((JetRptFlyFormula)formulaAndMeasure, reportScope));
		}
		DisplayName[] displayNames_ = (DisplayName[]) allFormulaAndMeasures.toArray(new DisplayName[0]);
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: " + displayNames_);
		return displayNames_;
	}

	/**
	 * 加载可以用于 placeholder 上的 on-the-fly 公式
	 * 
	 * @param rptSetId reportservice 下 reportset 的 id
	 * @param scope on-the-fly resource scope 包含 report 的名字
	 * @param objName 该方法返回数据会基于该 placeObject 具体的 placeholder 而变化 
	 * @param phName ph的名字, PlaceObject 可以有多个 placeholder 
	 * 
	 * @return 可以用于该 placeholder 的 on-the-fly formula
	 * @throws JRScheduleException
	 */
	@Override
	public DisplayName[] getFlyFormulaDisplayNames(String rptSetId, FlyResourceScope scope, String objName,	String phName) throws JRScheduleException {
		if (JRLog.isTrace(6))	
			JRLog.trace(6, "DesignServiceImpl.getFlyFormulaDisplayNames()..., " + "rptSetId: " + rptSetId + " scope: " + scope +  " objName: " + objName + "propName: " + phName);
		
		ReportViewCenter center = continueRunForFilterControl(contains(rptSetId, scope.getReportName()), scope.getKeyword());
		JetRptReport rptView = center.getOriReportView();
		JReportEngine engine = center.getReportViewEngine();
		JetUUniverse universe = getAllRptDBFields(center);
		JetRptObject placeObject = (JetRptObject) rptView.nameToObject(objName);
		
		JetProperty proper = placeObject.nameToProperty(phName);
		int ph = ObjectLogicFactory.getDataContainerLogic().getDataControlType(placeObject, phName);
		DataSet ds = ReportTools.getDataSet(placeObject);
		
		//获取所有的database信息
		String[] rscInfo = getAllDataContainerNames(scope);
		if (ph == 0) {			
			ds = ReportTools.getDataSet((JetRptObject) placeObject.getParent());
			if (ds != null) {
				rscInfo[0] = ds.getDataSourceName();
				rscInfo[1] = ds.getQueryName();			
				JUnifiedBusinessView businessView = canUndo(universe, ds.getQueryInfo());
				if (businessView != null)
					rscInfo[2] = businessView.getDisplayName();				
			}
		}			
		if (ds == null)
			return (DisplayName[]) (new DisplayName[] { });
		
		//only can be used for special type of columns
		int[] channelTypes = proper.getMatchingSqlType();
		
		OnTheFlyFormulaMeasureLogic logic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
		Scope reportScope = new Scope(rptView, universe, rscInfo[0], rscInfo[1], rscInfo[2], Integer.parseInt(rscInfo[3]));
		
		List allMeasureList = logic.getJetRptFlyFormulaList(reportScope);
		Vector filterOnObject = new Vector(0);
		
		for (Iterator iter = allMeasureList.iterator(); iter.hasNext();) {
			JetRptAbstractFormula formulaAndMeasure = (JetRptAbstractFormula) iter.next();
			if (!(formulaAndMeasure instanceof JetRptFlyFormula))
				continue;
			
			JetRptFlyFormula onTheFlyFormula = (JetRptFlyFormula)formulaAndMeasure;
			JetUFormula formula = onTheFlyFormula.getJetUFormula();
			if (!columnName(engine, placeObject, universe, (String)rscInfo[0], (String)rscInfo[1], formula))
				continue;
			
			int colType = formula.getColDesc().getSqlType();
			boolean sameType = false;
			for (int i = 0; i < channelTypes.length; i++) {
				if (channelTypes[i] ==  colType) {
					sameType =  true;
					break;
				}
			}
			
			if (!sameType) 
				continue;
			
			filterOnObject.add(get((JetRptFlyFormula)formulaAndMeasure, reportScope));
		}
		
		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of DesignServiceImpl.getFlyFormulaDisplayNames()..., return: " + filterOnObject);
		return (DisplayName[]) filterOnObject.toArray(new DisplayName[0]);
	}
	
	private DisplayName get(JetRptFlyFormula formula, Scope reportScope){
		if (formula == null) 
			return null;
		
		DisplayName formulas = new DisplayName();		
		getAccessController(formula, formulas, reportScope);
		return formulas;
	}
	
	private void getAccessController(JetRptFlyFormula formula, DisplayName formulas, Scope reportScope) {
		if (formula == null) 
			return;
		
		formulas.setBlColumnName(formula.getQualifiedDisplayName());
		formulas.setBlDisplayName(formula.getDisplayName());
		formulas.setFmlExp(formula.getFormulaExpression());
		formulas.setNameType(6);		
		formulas.setQueryInfo(reportScope.getQueryInfo());
		formulas.setSqlType(formula.getJetUFormula().getSqlType());
		formulas.setCanBeUsedInDynamicMeasure(reportScope.isReferenceDynamicResource(formula));
		formulas.setMappingName(formula.getRefMappingName());
	}
	
	private DisplayName getActionManager(JetRptFlyMeasure measure, Scope scope) {
		if (measure == null)
			return null;
		
		DisplayName name = new DisplayName();
		getActionRscNamesForAddParameter(measure, name, scope);
		return name;
		
	}
	
	private void getActionRscNamesForAddParameter(JetRptFlyMeasure measure, DisplayName name, Scope scope) {
		if (measure == null)
			return;
		
		name.setBlColumnName(measure.getQualifiedDisplayName());
		name.setBlDisplayName(measure.getDisplayName());
		name.setBasedQualifiedDispName(measure.getBasedFieldName());
		name.setAggFunc(measure.getAggFunction());
		name.setNameType(7);		
		name.setQueryInfo(scope.getQueryInfo());
		name.setMappingName(measure.getRefMappingName());
	}
	
}
