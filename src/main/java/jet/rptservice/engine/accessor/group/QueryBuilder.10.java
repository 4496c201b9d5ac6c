package jet.rptservice.engine.accessor.group;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AggSpecFldInfo;
import jet.dataengine.api.query.CTAggregationKey;
import jet.dataengine.api.query.CTFormula;
import jet.dataengine.api.query.CellModel;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.JCubeViewQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.schema.olap.query.querycoremodel.CubeViewModel;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.Aggregation;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.conditionalFormatting.JetRptReportUFormulaSet;
import jet.report.formula.JetRptAbstractFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.vct.JetRptVCTObject;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptengine.RptFilterInfoContainer;
import jet.rptengine.RptFormulaContainer;
import jet.rptengine.util.EngineTools;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.CrossTableTemplateInfo;
import jet.rptservice.pub.EngineConstantDef;
import jet.rptservice.util.ResourceLocator;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;
import jet.util.HashVector;

public class QueryBuilder
{
	GTAccessor gtAccessor = null;
	
	QueryManager queryManager ;
	
	/**
	 * Builds the cross table model (headers, cell aggregations and formulas) for a crosstab.
	 */
	private CrossTableModel createCrossTableModel(JetRptCTCrossTab crossTab, ContainerInfo cInfo, RecordModelInfo _recordModelInfo) throws JRScheduleException {
		CrossTableModel model = new CrossTableModel();
		
		CrossTableTemplateInfo ctTemplateInfo = new CrossTableTemplateInfo(crossTab);
		
		//get original template header data
		Vector columns = ctTemplateInfo.getColumnGroup();
		Vector rows = ctTemplateInfo.getRowGroup();
		
		// one extra slot for the total
		int totalColumn = columns.size() + 1;
		int totalRow = rows.size() + 1;
		
		JetUUniverse universe = gtAccessor.getUniverse();
		ResourceLocator locator = new ResourceLocator(universe, crossTab);
		
		Hashtable fieldResource = cInfo.getFieldToCrosstabFormula();
		Hashtable ctFldFmlQueueTab = cInfo.getCTFldFmlQueue();//maybe null but not affect use
		HashSet denyList = cInfo.getDenyList();
		
		Vector ctHeaders = null;
		ctHeaders = EngineTools.createHeaderInfo(columns, cInfo.getCrossTablColSortBys(), fieldResource, ctFldFmlQueueTab, locator, denyList, _recordModelInfo);
		model.setColunm(ctHeaders);
		
		ctHeaders = EngineTools.createHeaderInfo(rows, cInfo.getCrossTablRowSortBys(), fieldResource, ctFldFmlQueueTab, locator, denyList, _recordModelInfo);
		model.setRow(ctHeaders);
		
		Vector aggSpecialFields = new Vector();
		
		Vector[][] cells = ctTemplateInfo.getCTSumAreaInfo().getAggFields();
		
		Object[][] aggDatas = null;
		// Every per-cell array is sized from the template groups, so cells must be at least this
		// large. For example, 2 column groups and 1 row group give 3 by 2 arrays.
		Vector[][] aggFields = new Vector[totalColumn][totalRow];
		Vector[][] aggFs = new Vector[totalColumn][totalRow];
		Vector[][] aggBase = new Vector[totalColumn][totalRow];
		Vector[][] aggFrmlsQueue = new Vector[totalColumn][totalRow];
		
		for(int col = 0; col < totalColumn; col ++){
			for(int row = 0; row < totalRow; row ++){
				Vector cell = cells[col][row];
				
				// All four vectors are created before the null check, so CellModel never sees a
				// null slot, even for an empty template cell.
				aggFields[col][row] = new Vector();
				aggFs[col][row] = new Vector();
				aggBase[col][row] = new Vector();
				aggFrmlsQueue[col][row] = new Vector();
				if(cell == null){
					continue;
				}
				
				for(Iterator itor = cell.iterator(); itor.hasNext(); ){
					JetRptCTAggField temp = (JetRptCTAggField)itor.next();
					if(temp == null){
						continue;
					}
					
					String cTAggFileName = temp.getInstName();// resource name
					Vector[] rsFormuars = (Vector[])fieldResource.get(cTAggFileName);
					if(!(temp instanceof JetRptCTAggSpecialField)){
							
						// With use type 2, only display formulas are added, each with this field's
						// index, and no aggregation key is made. Without display resources, the
						// cell gets nothing from this field.
						if(temp.getUseTypeValue()==2){
							if( rsFormuars==null || rsFormuars[EngineConstantDef.TYPE_DISPLAY]==null){
								//blank Agg
							}else{
								Iterator fomulars = rsFormuars[EngineConstantDef.TYPE_DISPLAY].iterator();		
								while (fomulars.hasNext()) {
									String name = (String) fomulars.next();
									JetRptAbstractFormula formula =  locator.getRptCTFormulaByDisplayName(name);
									JetRptFormula jFormula = formula.getJetUFormula().getRptFormula();
									CTFormula ctFormula = new CTFormula(jFormula, temp.getIndex());
									aggFs[col][row].addElement(ctFormula);
								}	
							}
						}else{
							boolean isDownAccess = false;
							// Access is marked as denied only when the data resource type is
							// nonzero, the column name is set and the deny list holds it.
							if(cInfo.getDataResourceType() != 0 && temp.blColumnName != null && denyList != null)
							{
								if(denyList.contains(temp.blColumnName.get()))
									isDownAccess = true;
							}
							CTAggregationKey aggKey = new CTAggregationKey(
									Aggregation.getFunctionCode(temp.aggFunc
											.get()), // agg
									// function
									temp.runtimeColumnName.get(), // base column
									// name
									temp.getIndex(),isDownAccess);
							boolean addedAgg=true;
							// A blank field still holds its index, through a key with function 0
							// and an empty base column.
							if(temp.isBlank()){
								aggKey = new CTAggregationKey(0, "", temp
										.getIndex(),isDownAccess);
							} else if(aggKey.getAggFunctionType()==-1){
								// Formulas, a. base column; b. parameters
								if(aggKey.getBaseColumn()!=null && aggKey.getBaseColumn().trim().length()>0){
									JetRptFormula formulaAtom = (JetRptFormula) cInfo.getFrmlsBuff().get(aggKey.getBaseColumn());
									CTFormula ctFormula = new CTFormula(formulaAtom, temp.getIndex());
									aggBase[col][row].addElement(ctFormula);
								}
								addedAgg = false;
							}
								
							if(addedAgg)
								aggFields[col][row].addElement(aggKey);
						}
					}else{
						// Special fields go into one flat list for the whole model, not per cell.
						// Their position is carried by xdepth and ydepth.
						JetRptCTAggSpecialField special = (JetRptCTAggSpecialField)temp;
				    	int resultId = special.getIndex();
				    	int xdepth = special.xdepth.get();
				    	int ydepth = special.ydepth.get();
				    	int referIndex = special.referIndex.get();
				    	boolean isXheader = special.isXheader.booleanValue();
				    	int function = special.function.get();
				    	int refer = special.refer.get();
				    	int type = special.type.get();
					    	        	
				    	AggSpecFldInfo aggSpecFldInfo = new AggSpecFldInfo(xdepth, ydepth, resultId, referIndex, isXheader, function, refer, type);			    	
						aggSpecialFields.addElement(aggSpecFldInfo);
					}
					
					// Control formulas are added for every field kind, including special and
					// use-type-2 fields, and carry no field index.
					if(rsFormuars!=null && rsFormuars[EngineConstantDef.TYPE_CONTROL] != null){// control field
							for (Iterator names = rsFormuars[EngineConstantDef.TYPE_CONTROL].iterator(); names.hasNext(); ){
								String name = (String)names.next();
								JetRptAbstractFormula formula = locator.getRptCTFormulaByDisplayName(name);
								JetRptFormula jFormula = formula.getJetUFormula().getRptFormula();
								CTFormula ctFormula = new CTFormula(jFormula);
								aggFs[col][row].addElement(ctFormula);
							}
					}
					
					// Queued formulas are looked up by the field's instance name, the same key
					// used for fieldResource.
					if (ctFldFmlQueueTab != null && ctFldFmlQueueTab.size() > 0){
						Vector formulas = (Vector)ctFldFmlQueueTab.get(cTAggFileName);
						if (formulas != null){
							for ( int i = 0; i < formulas.size(); i++ ){
								JetRptFormula formula = (JetRptFormula)formulas.get(i);
								CTFormula ctFormula = new CTFormula(formula);
								aggFrmlsQueue[col][row].addElement(ctFormula);
							}
						}
					}
				}				
			}
		}
		
		model.setCellModel(new CellModel(aggFields, aggFs, aggBase, aggFrmlsQueue));
		model.setAggSpecFldInfos(aggSpecialFields);
		
		FormulaQueue qFromulaQueue = cInfo.getFormulaQueue();
		if (qFromulaQueue != null)
		{
			Vector vRQ = new Vector();
			String normalFormulaName = null;
			String specialFormulaName = null;
			// Record-queue 0 names come first, then constant formulas. Names also found in the
			// report formulas are left out. When there is no formula queue, setNormalFormulas is
			// never called.
			Vector vtmp = qFromulaQueue.getByRecordQueue(0);
			if(vtmp!=null){
				for (int i=0; i<vtmp.size(); i++){
					normalFormulaName = ((JetRptFormula)vtmp.elementAt(i)).getName();
					if (cInfo.getReportFmls() == null || !cInfo.getReportFmls().containsKey(normalFormulaName))
					vRQ.addElement(normalFormulaName);
				}
			}
		
			vtmp = qFromulaQueue.getConstFmlQueue();
			if(vtmp!=null){
				for (int i=0; i<vtmp.size(); i++){
					specialFormulaName = ((JetRptFormula)vtmp.elementAt(i)).getName();
					if (cInfo.getReportFmls() == null || !cInfo.getReportFmls().containsKey(specialFormulaName))
					vRQ.addElement(specialFormulaName);
				}
			}
			model.setNormalFormulas(vRQ);
		}
		Vector formulars = cInfo.getAllCrosstabFormulas();
		HashVector allCTFormulas = new HashVector();
		for(int i = 0; i < formulars.size(); i ++){
			JetRptAbstractFormula formula = locator.getRptCTFormulaByDisplayName((String)formulars.elementAt(i));
			JetRptFormula jf = formula.getJetUFormula().getRptFormula();
			// Keys are upper-cased, so callers must upper-case names before lookup.
			allCTFormulas.put(formula.getMappingName().toUpperCase(), jf);
		}
		// Formulas from the per-field queues are added after the display-name formulas, keyed by
		// their own upper-cased names.
		if (ctFldFmlQueueTab != null && ctFldFmlQueueTab.size() > 0){
			for (Enumeration enm = ctFldFmlQueueTab.keys(); enm.hasMoreElements(); ){
				Vector formulas = (Vector)ctFldFmlQueueTab.get((String)enm.nextElement());
				if (formulas != null){
					for ( int i = 0; i < formulas.size(); i++ ){
						JetRptFormula formula = (JetRptFormula)formulas.get(i);
						allCTFormulas.put(formula.getName().toUpperCase(), formula);
					}
				}
			}
		}
		model.setAllCTFormulas(allCTFormulas);
		model.setCTFMapDisplayNameWithRuntimeColName(cInfo.getCTFMapDisplayNameWithRuntimeColName());
		HashVector allBufferFormulas = cInfo.getFrmlsBuff();
		HashVector notNormalFormulas = new HashVector();
		for(int i = 0; i < allBufferFormulas.size(); i ++){
			// elementAt returns the key, which is then used to fetch the formula. The result is
			// re-keyed by the upper-cased formula name.
			JetRptFormula formulaAto = (JetRptFormula) allBufferFormulas.get(allBufferFormulas.elementAt(i));
			notNormalFormulas.put(formulaAto.getName().toUpperCase(), formulaAto);
		}
		model.setAllFormulas(notNormalFormulas);
		return model;
	}
	
	
	/**
	 * Finds the report formula with the given resource name in the formula set.
	 *
	 * @param docResource
	 * @param formulaName
	 * @return the formula, or null if none matches
	 */
	private JetRptFormula findRptFormula(JetRptReportUFormulaSet docResource,
			String formulaName) {
		// A null formula set returns null. Resource names match case-insensitively and the first
		// match wins.
		if (docResource != null) {
			Vector children = docResource.getChildren();
			for (int i = 0; i < children.size(); i++) {
				Object obj = children.get(i);
				if (obj instanceof JetUFormula
						&& ((JetUFormula) obj).getResourceName()
								.equalsIgnoreCase(formulaName)) {
					return ((JetUFormula) obj).getRptFormula();
				}
			}
		}
		return null;
	}
	
	/**
	 * Checks whether the dataset parameters still have the values the cached query was run with.
	 *
	 * @param vecDataSetP
	 *            DataSet 参数列表
	 * @param cacheRQuery
	 *            原先已经存在的RecordQuery
	 * @return true, can apply cacheResult ; false, should not apply cacheResult.
	 * @throws DSException
	 */
	private boolean canCacheDataSetParamValue(Vector vecDataSetP,
			JRawDataQuery cacheRQuery) throws DSException {

		boolean canCacheDataSetParamValue = true;
		// A null or empty parameter list always allows the cached result.
		if (vecDataSetP != null && vecDataSetP.size() > 0) {
			boolean isValueChanged = isParamValueChanged(vecDataSetP,
					(cacheRQuery.getParameterValues()));
			if (isValueChanged)
				canCacheDataSetParamValue = false;
			else
				canCacheDataSetParamValue = true;
		}

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, this.name()
					+ ", canCacheDataSetParamValue(...) is "
					+ canCacheDataSetParamValue + " !!! :  vecDataSetP = "
					+ vecDataSetP + " , cacheRQuery_id = "
					+ cacheRQuery.getQueryId() + ", parameterValue for it : "
					+ cacheRQuery.getParameterValues());
		}

		return canCacheDataSetParamValue;
	}
	
	/**
	 * Compares the current parameter values with the ones in the given list.
	 *
	 * @param vecDataSetP
	 * @param pvl
	 * @return true , value changed ; false , value not changed
	 */
	private boolean isParamValueChanged(Vector vecDataSetP, ParameterValueList pvl) {
		// Search rpt Parameter define , to compare with runtime input .
		// vecDataSetP ， contains all parameters at dataset for the DS.
		// pvl, contains all parameters at DS.query
		boolean isParamValueChanged = false;
		int len = vecDataSetP.size();
		ParamDesc pd1;
		DbValue currrentValue_for_p;
		DbValue inputValue_for_p;
		String pName;
		Hashtable currentParams = gtAccessor.getParameters();

		ParamDesc[] pds = pvl.getParameterDescriptions();
		boolean hasPds = false;
		if (pds != null)
			hasPds = true;
		Hashtable inputParamKVs = new Hashtable();
		if (hasPds) {
			for (int i = 0; i < pds.length; i++) {
				// Names are stored upper-cased here but looked up below with pName unchanged, so a
				// name in vecDataSetP only matches if it is already upper-case.
				inputParamKVs.put(pds[i].getName().toUpperCase(), pds[i]);
			}
		}

		for (int i = 0; i < len; i++) {
			pName = (String) vecDataSetP.elementAt(i);

			// Every name in vecDataSetP must exist in the current parameters, or pd1 is null and
			// getValue throws.
			pd1 = (ParamDesc) currentParams.get(pName);
			currrentValue_for_p = pd1.getValue();
			inputValue_for_p = null;

			if (hasPds && inputParamKVs.get(pName) != null)
				inputValue_for_p = ((ParamDesc) inputParamKVs.get(pName)).getValue();

			// A parameter missing from the cached list, or one with a null cached value, counts as
			// changed. The loop stops at the first difference.
			if (inputValue_for_p != null && currrentValue_for_p.equals(inputValue_for_p))
				continue;
			else {
				isParamValueChanged = true;

				if (JRLog.isTrace(5)) {
					JRLog.trace(5, this.name()
							+ ", isParamValueChanged(...) return false. "
							+ "Compare parameter value for : " + " pName = "
							+ pName + " , value(input) = " + inputValue_for_p
							+ " , value(currrent env) = "
							+ currrentValue_for_p + ",  it is different!!!  "
							+ " so isParamValueChanged = " + isParamValueChanged);
				}

				break;
			}

		}

		return isParamValueChanged;

	}
	
	/**
	 * if cacheRQuery's filter,input's filter and its parameters( if contains)
	 * are same ,then it can share result.
	 */
	private boolean canShareRawQueryFilter(JRawDataQuery cacheRQuery,
			IExpression filterExpression, Scope cScope) throws DSException,
			ConditionException {

		boolean canShare = false;
		IExpression cRQ_filter = cacheRQuery.getFilters();

		if (JRLog.isTrace(5)) {
			JRLog.trace(5, this.name()
					+ ", canShareRawQueryFilter(...) begin...  , cacheRQuery_id = "
					+ cacheRQuery.getQueryId() + ", and the cacheRQuery.filter : ["
					+ cRQ_filter + "]  , the current compare filter is : ["
					+ filterExpression + "]");
		}

		// With no cached filter the result is shared whatever the new filter is. With a cached
		// filter, a null new filter never shares.
		if(cRQ_filter!=null){
			// Filters match by case-insensitive expression text. Parameters in the filter must
			// also keep their cached values.
			if(filterExpression!=null && cRQ_filter.toExpString().equalsIgnoreCase(filterExpression.toExpString()) ){
			// same condition - so compare parameters ( if contains) value | whether it is same
				Vector p1 = EngineTools.getAllParameterNames(cRQ_filter, cScope);
				if( p1!=null && p1.size()>0 ){ // has parameters
					boolean vTemp = isParamValueChanged(p1,(cacheRQuery.getParameterValues()));
					if( !vTemp ) //parameter value not changed
						canShare = true;
				}else{//no parameter
					canShare = true;
				}
			}
		}else{//no condition filter
			canShare = true;
		}
		
		if (JRLog.isTrace(5)) {
			JRLog.trace(5, this.name()
					+ ", canShareRawQueryFilter(...) end. return " + canShare
					+ "!!! ");
		}

		return canShare;

	}
	
	/**
	 * 生成CubeView View权限的CubeQuery
	 * @param vct
	 * @param cInfo
	 * @param childreltPsFil
	 * @param PsmapBySource
	 * @return
	 * @throws JRScheduleException
	 */
	public JCubeViewQuery createCubeViewQuery(JetRptVCTObject vct,ContainerInfo cInfo,Hashtable childreltPsFil,Hashtable PsmapBySource)
		throws JRScheduleException 
	{
		if (JRLog.isTrace(5)) {
			String nameOfMethod = name();
			JRLog.trace(5, nameOfMethod
					+ "... createCubeViewQuery, for data container [ "
					+ vct.getInstName() + "] begin...");
		}
		JCubeViewQuery cubeViewQuery = null;
		JReportEngine _jasperReportEngine = gtAccessor.rptEngine;
		// When the container cannot give a query, nothing is built and null is returned.
		if(cInfo.canGetQuery()) {
			try {
				gtAccessor.getUniverse();
				
				GroupModel groupModel = createGroupModel(cInfo);//创建GroupModel
				// The group model and the formula queue are stored on cInfo right away, because
				// the later steps here take cInfo rather than these locals.
				cInfo.setGroupModel(groupModel);
				RptFormulaContainer container = cInfo.getParseEngine().getFormulaContainer();
				
				Hashtable fsf = null;
				HashVector fields = null;
				
				// Without related-field info, fsf and fields stay null and the formula queue is
				// built without extra fields.
				if (childreltPsFil!=null) {
					//源crosstab中属于当前crosstab的相关Filed和parames.(用于自由多值传递)
					fsf = (Hashtable)childreltPsFil.get(ContainerInfo.DB_NAMES);
					cInfo.setDbFields_self(fsf);//用于自由多值传参,cInfo获取该表
					RptFormulaContainer frmlContainer = (RptFormulaContainer)childreltPsFil.get(ContainerInfo.F_CONTAINER);
					if (frmlContainer!=null) 
						fields = frmlContainer.getFormulas();
				}
				
				FormulaQueue formulaQueue = createFormulaQueue(cInfo, container,fields);//更新公式队列
				cInfo.setFormulaQueue(formulaQueue);
				
				applySortGroups(cInfo,groupModel);
				
				cubeViewQuery  = queryManager.createCubeViewQuery();
				
				IExpression filter = (IExpression)cInfo.getFilterInfo(RptFilterInfoContainer.TYPE_CONTAINER_FILTER_RUNTIMEOSF);
				cubeViewQuery.setCubeViewModel(createCubeViewModel(vct,cInfo, filter, null));
				cubeViewQuery.setJavaFormula(cInfo.getJavaFormula());
				cubeViewQuery.setFormulaQueue(formulaQueue);
				ParameterValueList pvl = new ParameterValueList();
				// A null or empty map still sets an empty parameter list on the query.
				if(PsmapBySource == null || PsmapBySource.isEmpty()){ 
			    }else{
			    	Enumeration _enum = PsmapBySource.keys();
			    	while (_enum.hasMoreElements()) {
			    		String _uname = (String) _enum.nextElement();
			    		ParamDesc pvi = (ParamDesc) PsmapBySource.get(_uname);		    	
					    pvl.addParameterValue(pvi);			    	
					}
			    }
				cubeViewQuery.setParameterValues(pvl);
				cubeViewQuery.setApplyCubeListener(_jasperReportEngine.getReportEngineEnv().getApplyCubeListener());
			} catch (DSException e) {
				throw new JRScheduleException(225001,
					new String[] { " DataContainer [" + vct.getInstName()
							+ "]"}, e);
			} catch (ConditionException e) {
				throw new JRScheduleException(225002,
					new String[] { " DataContainer [" + vct.getInstName()
							+ "]"}, e);
			} catch (JRStopEngineException e) {
				throw new JRScheduleException(225001,
					new String[] { " DataContainer [" + vct.getInstName()
							+ "]"}, e);
			}
		}
		if (JRLog.isTrace(5)) {
			String nameOfMethod = name();
			JRLog.trace(5, nameOfMethod
					+ "... createCrosstabQuery, for data container [ "
					+ vct.getInstName() + " ] end.");
		}

		return cubeViewQuery;
	}
	
	
	/**
	 * 返回CubeView Aggregate获取数据的CubeViewModel
	 * @param vct
	 * @param cInfo
	 * @param filter
	 * @param list
	 * @return
	 * @throws DSException 
	 * @throws ConditionException 
	 */
	private CubeViewModel createCubeViewModel(JetRptVCTObject vct,
			ContainerInfo cInfo, IExpression filter, List list) throws DSException,
			ConditionException {
		         CubeViewModel cm = EngineTools.createCubeViewModel(cInfo.getVCTInfo(),filter, list);
		         // The deny list is attached after the model is built, on the model that is
		         // returned.
		         cm.setAccessDenyList(cInfo.getDenyList());
				return cm;
	}


}
