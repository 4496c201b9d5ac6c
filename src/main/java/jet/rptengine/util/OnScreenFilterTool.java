/*
 * Turns the selected values of on-screen filters into condition expressions and passes them to
 * data channels or data sets. buildFilterExpression ANDs one expression per filter. Each of those
 * comes from buildConstantExpression, which ORs one expression per entry of the filter in the
 * query. Each entry's expression comes from buildElementExpression, which drops value rows whose
 * integer fields fail the overflow check and compares the first field against what is left.
 * getShouldClearFCs and registForFCValueList get the filter/channel pairs that contain a filter
 * from OSFWithDcManager, fetch a deny list for each query and combine the other filters'
 * expressions. The other public methods collect field names, bind names or a query key for a data
 * container; the only static field is the separator for that key.
 */
package jet.rptengine.util;

import com.mirevo.api.objectmanager.CatalogKey;

import java.sql.Types;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFormulaTools;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.api.expression.calculate.ISingleCalculateExpression;
import jet.dataengine.api.expression.variable.IConstant;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine.api.expression.variable.IVariableList;
import jet.dataservice.api.JDenyListProvider;
import jet.formula.SpecFormulaInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.ireport.osf.OSFField;
import jet.ireport.osf.OnScreenFilter;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.Scope;
import jet.report.specialFunc.SpecialFunction;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTObject;
import jet.reportLogic.objectInfo.IOnScreenFilterValue;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.ISecurityProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.pub.ColumnNameDataResourceTypeInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.IntVector;

public class OnScreenFilterTool {
	
	/**
	 * For each query and each pair containing osf, ANDs the current values of the pair's other
	 * filters with the new osfValue and asks dcManager whether the pair's data would be empty.
	 * Returns every other filter name seen in any pair, minus the names of pairs whose data is not
	 * empty. Example: osf A in pairs {A,B} (empty) and {A,C} (not empty) gives [B]. Throws
	 * JRScheduleException when osf is not a JetRptObject.
	 */
	public static List getShouldClearFCs(JetUUniverse universe,
										    JetRptReport report,
											IReportViewCenter center,
											DataChannelManager dcManager,
											OSFWithDcManager osfWithDcManager,
											OnScreenFilter osf,
											IOnScreenFilterValue osfValue,
											JDenyListProvider denylistHandler,
											CatalogKey catalogkey,
											ISecurityProvider security_handler) throws ConditionException, DSException, JRScheduleException{
		
		List fcInstNames = null;
		
		if(osf instanceof JetRptObject){
			
			String osfInstName = ((JetRptObject)osf).getInstName();
			
			// Keys are QueryInfo objects and values are lists of OsfsDcsPair; an empty map gives
			// an empty result list.
			HashMap fcOsfExpPairs = osfWithDcManager.getPairsContains(osfInstName);
			
			HashSet shouldClearSet = new HashSet();
			HashSet mightBeAffectedSet = new HashSet();
			
			for(Iterator fcQueries = fcOsfExpPairs.keySet().iterator();fcQueries.hasNext();){
				
				QueryInfo fcQuery = (QueryInfo)fcQueries.next();
				List fcOsfExpPair_List = (List) fcOsfExpPairs.get(fcQuery);
				
				// The deny list is fetched once per query and reused for every pair of that query.
				HashSet fc_deny_names = getDenyNames(universe, fcQuery, denylistHandler, catalogkey, security_handler);
				
				for(Iterator fcOsfExp = fcOsfExpPair_List.iterator();fcOsfExp.hasNext();){
				
					OSFWithDcManager.OsfsDcsPair fcOsfPair = (OSFWithDcManager.OsfsDcsPair) fcOsfExp.next();
				
					List others = fcOsfPair.getOSFInstNames();
					
					List fcinstName = new Vector();

					// The names are copied into a new Vector before removing osf, so the remove
					// below leaves the pair's own list untouched; remove drops only the first
					// occurrence of the name.
					fcinstName.addAll(others);
					
					fcinstName.remove(osfInstName);
					
					fcInstNames = fcinstName;
					
					mightBeAffectedSet.addAll(fcInstNames);
					
					//Expression of the other OnScreenFilters of this pair
					IExpression externalExp = buildExpressionForNames(universe, report, center, fcInstNames, fcQuery, fc_deny_names, true);
					
					//Expression of the changed OnScreenFilter value
					IExpression current_constantExp = buildConstantExpression(universe, report, osf, osfValue, fcQuery, fc_deny_names, true);
					
					IExpression newExp = null;
					
					// If both parts are null, newExp stays null and that null is what
					// dcManager.isEmpty receives.
					if (externalExp == null) {
						newExp = current_constantExp;
					} else if (current_constantExp == null) {
						newExp = externalExp;
					} else {
						newExp = ExpressionToolKit.buildAndExpression(externalExp, current_constantExp);				
					}
				
					// Unlike fcInstNames, this list still holds osf's own name, so osf's entries
					// in fcQuery also supply field names.
					List ooosInstNames = fcOsfPair.getOSFInstNames();
					
					List oooosEntriesInSameQuery = new Vector();
					
					for(Iterator nameItr = ooosInstNames.iterator();nameItr.hasNext();){
						String instname = (String)nameItr.next();
						
						OnScreenFilter ooosf_inside = (OnScreenFilter) report.nameToObject(instname);
						
						oooosEntriesInSameQuery.addAll(getEntriesInSameQuery(universe, ooosf_inside, fcQuery));

					}
															
					// Only the allowed names in fieldVectors[0] are passed to isEmpty.
					Vector[] fieldVectors = splitFieldNames(universe, report, oooosEntriesInSameQuery,fc_deny_names);
					
					// Non-plain field names that are not denied, upper-cased and without
					// duplicates.
					Vector bindAllowQualifyNameFromAllEntrys = getBindAllowQualifyNameFromOSFEntrys(oooosEntriesInSameQuery,fc_deny_names);
					
					boolean containsQNFields = fieldVectors[1] != null && fieldVectors[1].size() > 0;
					
					// A pair whose data stays non-empty puts its other filter names into
					// shouldClearSet; the removeAll below then takes them out of the result.
					if(!dcManager.isEmpty(fcOsfPair, newExp,bindAllowQualifyNameFromAllEntrys,fieldVectors[0])){
						shouldClearSet.addAll(fcInstNames);					
					}					
				}					
			}
				
			Vector retVector = new Vector();
			
			//FCs whose data stay non-empty with the new expression are left out
			mightBeAffectedSet.removeAll(shouldClearSet);
			
			retVector.addAll(mightBeAffectedSet);
			
			return retVector;
			
		}else{
			// The message is passed as the single argument of error code 76315.
			throw new JRScheduleException(76315,new String[]{"The OnScreenFilter"+" not be JetRptObject, "+"it is "+osf.getClass().getName()},null);
		}
	}
	
	/**
	 * Rewrites the expression with qualified names through a Scope for the query only when its
	 * data resource type is 2; for any other type, or a null expression, the input comes back
	 * unchanged.
	 */
	private static IExpression qualifyExpression(JetUUniverse universe,
											    IReport report,
												IExpression oldExp,
												QueryInfo queryInfo,
												HashSet deny_names) {
		
		int dqr_type = queryInfo.getDataResoureType();

		IExpression newExp = oldExp;
		
		boolean isBLRes = dqr_type == 2;
		
		if (isBLRes && newExp != null) {
			Scope scope = new Scope(report, universe, queryInfo);
			newExp = ExpressionToolKit.newExpWithQualifyNameExp(scope, newExp , deny_names);
		}
		
		return newExp;
	}
	/**
	 * Registers the queries that calculate the value lists of the FCs related to the OnScreenFilter.
	 */	
	public static int registForFCValueList(JetUUniverse universe,
										 JetRptReport report,
										 IReportViewCenter center,
										 DataChannelManager dcManager,
										 OSFWithDcManager osfWithDcManager,
										 OnScreenFilter osf,
										 String fcValueListDCInstName,
										 boolean hasCustomFCValueSql,
										 int fc_value_sql_num,
										 JDenyListProvider denylistHandler,
										 CatalogKey catalogkey,
										 ISecurityProvider security_handler) throws JRScheduleException, DSException {
		
		int ret = -1;
		
		try{
			
			// One OnScreenFilterEntriesInfo is collected per query that has pairs containing osf,
			// and all of them are registered with a single registFCQry call at the end.
			List fcEntriesInfoList = new Vector();
			
			HashMap fcOsfExps;
			
			if(osf instanceof JetRptObject){
				
				String osfInstName = ((JetRptObject)osf).getInstName();
				
				fcOsfExps = osfWithDcManager.getPairsContains(osfInstName);
			
			}else{
				throw new JRScheduleException(76315,new String[]{"The OnScreenFilter"+" not be JetRptObject, "+"it is "+osf.getClass().getName()},null);
			}
			// The special function is converted once and the same SpecFormulaInfo is shared by
			// every query and field below.
			SpecialFunction specialFunction = osf.getSpecialFunction();
			
			SpecFormulaInfo specFormula = null;
			
			if(specialFunction != null) {
				specFormula = SpecialFormulaTools.buildSpecFormulaInfo(specialFunction);
			}
					  		
			for(Iterator queries = fcOsfExps.keySet().iterator();queries.hasNext();){

				QueryInfo query = (QueryInfo)queries.next();
							
				HashSet deny_names = getDenyNames(universe, query, denylistHandler, catalogkey, security_handler);
			
				List entriesInSameQuery = getEntriesInSameQuery(universe, osf, query);
				
				// With a deny list, denied fields go to fieldVectors[1] as mapping names; only
				// fieldVectors[0] becomes fieldNames.
				Vector[] fieldVectors = splitFieldNames(universe, report, entriesInSameQuery,deny_names);
				
				boolean containsQNFields = fieldVectors[1] != null && fieldVectors[1].size() > 0;
				
				List specList = new Vector();
				
				//One special formula for each field name
				if(specFormula != null){
					// The loop only counts: the same formula is added once per allowed name, so
					// specFormulaInfos lines up index by index with fieldNames; for example, three
					// allowed names give three copies.
					for(Iterator fieldItr = fieldVectors[0].iterator();fieldItr.hasNext();){
						fieldItr.next();
						specList.add(specFormula);
					}
				}
				
				String[] fieldNames = (String[])fieldVectors[0].toArray(new String[0]);
				
				// null, not an empty array, when osf has no special function.
				SpecFormulaInfo[] specFormulaInfos = specFormula == null ? null : (SpecFormulaInfo[])specList.toArray(new SpecFormulaInfo[0]);

				List queryMap = (List)fcOsfExps.get(query);
				
				HashMap	dc_exp_map = new HashMap();

				for(Iterator ii = queryMap.iterator();ii.hasNext();){
					
					OSFWithDcManager.OsfsDcsPair pair = (OSFWithDcManager.OsfsDcsPair) ii.next();
					
					// Each pair maps to the AND of all its filters' current values, osf included;
					// filters with no selected values are left out, so a map value may be null.
					IExpression outsideExp = buildExpressionForNames(universe, report, center, pair.getOSFInstNames(), query, deny_names, true);
				
					dc_exp_map.put(pair, outsideExp);
					
				}
				
				OnScreenFilterEntriesInfo entriesInfo = new OnScreenFilterEntriesInfo(query,dc_exp_map,fieldNames,specFormulaInfos,containsQNFields);
				
				fcEntriesInfoList.add(entriesInfo);
			
			}
			
			ret = dcManager.registFCQry(fcEntriesInfoList,fcValueListDCInstName,hasCustomFCValueSql,fc_value_sql_num);
			
		}catch(ConditionException e){
			// ConditionException from expression building is wrapped with code 225002 naming osf;
			// at this point osf has already passed the JetRptObject check above.
			throw new JRScheduleException(225002,new String[]{" OnScreenFilter "+"["+((JetRptObject)osf).getInstName()+"]"},e);
		}
		
		return ret;
	}
    
    /**
     * Resolves each instance name to its OnScreenFilter through the report and builds their AND
     * with isFCs true, so filters without selected values add nothing; originalDataType is passed
     * through to decide qualification.
     */
    private static IExpression buildExpressionForNames(JetUUniverse universe,
    												   JetRptReport report,
													   IReportViewCenter center,
													   List instNames,
													   QueryInfo query,
													   HashSet deny_names,
    												boolean originalDataType) throws ConditionException{
    
		List fcs = new Vector();
		
		for(Iterator fc_inst_name = instNames.iterator();fc_inst_name.hasNext();){
			String instName = (String) fc_inst_name.next();
			fcs.add((OnScreenFilter)report.nameToObject(instName));
		}
		
		return buildFilterExpression(universe, report, center, fcs, query, true, deny_names,originalDataType);
    
    }

	//Obtains the column names used by the OnScreenFilters...
	public static List getColumnNameForOnScreenFilter(JetUUniverse universe,
													  List osfs, 
													  IDataContainer dataContainer){
		
		// Stays empty when the container has no data set. Otherwise one
		// ColumnNameDataResourceTypeInfo is added per field of every entry, with no
		// de-duplication.
		List colNameList = new Vector();
		
		DataSet ds = ReportTools.getDataSet((JetObject)dataContainer);
		
		if(ds != null) {
			
			QueryInfo query = ds.getQueryInfo();
		    
		    for(Iterator ii = osfs.iterator();ii.hasNext();){
		    
				OnScreenFilter osf = (OnScreenFilter)ii.next();

 				List entriesInSameQuery = getEntriesInSameQuery(universe, osf, query);
				
				for(Iterator j = entriesInSameQuery.iterator();j.hasNext();){
					
					OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry)j.next();
					
					for(Iterator jj = entry.getFieldsList().iterator();jj.hasNext();){
						
						OSFField f = (OSFField)jj.next();
					
						String fName = f.getFieldName();
						
						boolean isBLRes = false;
						// A field without a QueryInfo is treated as plain; here any non-zero data
						// resource type counts as BL, unlike the test for type 2 used elsewhere.
						if (f.getQueryInfo() != null) {
							isBLRes = f.getQueryInfo().getDataResoureType() != 0;
						}
						
						ColumnNameDataResourceTypeInfo dRInfo = new ColumnNameDataResourceTypeInfo(fName, f.getQueryInfo(), isBLRes);
						colNameList.add(dRInfo);
					}
				}
		    }
		}
		return colNameList;
	}
	
	/**
	 * Returns the upper-cased bind mapping names of the fields used by the OnScreenFilters.
	 * @param universe
	 * @param report
	 * @param osfs
	 * @param dataContainer
	 */
	public static List getOnScreenFilterBindMappingName(JetUUniverse universe, 
														JetRptReport report,
	                				 					List osfs,
	                                                    IDataContainer dataContainer){
	                                                    	
		// Stays empty when the container has no data set.
		List bindNamesList = new Vector();
		
		DataSet ds = ReportTools.getDataSet((JetObject)dataContainer);
		
		if(ds != null) {
			
			QueryInfo query = ds.getQueryInfo();
			
		    for(Iterator i = osfs.iterator();i.hasNext();){
		    	
		    	OnScreenFilter osf = (OnScreenFilter)i.next();

				List entriesInSameQuery = getEntriesInSameQuery(universe, osf,query);
				
				// A null deny list sends every field to fieldVectors[0], so denied fields are
				// included in the result as well.
				Vector[] fieldVectors = splitFieldNames(universe, report, entriesInSameQuery,null);
				if(fieldVectors[0] != null){
					for(Iterator j = fieldVectors[0].iterator();j.hasNext();){
						
						String bindName = (String)j.next();
						
					   	// Duplicates are compared after upper-casing, so "Amount" and "AMOUNT"
					   	// give one entry; first-seen order is kept.
					   	if (!bindNamesList.contains(bindName.toUpperCase())) {
					   		bindNamesList.add(bindName.toUpperCase());
					   	}					
					}										
				}
		    }			
		}
		return bindNamesList;		
	}
	
	//[0]: allowed field names, [1]: denied field names
	private static Vector[] splitFieldNames(JetUUniverse universe,JetRptReport report,List osfEntryList,HashSet denyNames){

		// Both slots are always non-null Vectors, possibly empty, so callers can read either index
		// without a check.
		Vector[] fieldVectors = new Vector[2];
		
		fieldVectors[0] = new Vector();
		fieldVectors[1] = new Vector();
		
		for(Iterator i = osfEntryList.iterator();i.hasNext();){
			
			OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry)i.next();
			
			List fieldList = entry.getFieldsList();
			
			if(fieldList != null && fieldList.size() > 0){
				
				// The first field's query decides for the whole entry whether it is plain.
				QueryInfo query = ((OSFField)fieldList.get(0)).getQueryInfo();
						
		   		boolean isPlainQuery = query.getDataResoureType() == 0;
			   	
		   		for(Iterator j = fieldList.iterator();j.hasNext();){
					OSFField f = (OSFField)j.next();
				   	String fName = f.getFieldName();
			   		// Plain-query fields keep their own names; for other queries the name is a
			   		// qualified display name, which is resolved to a BLNode and replaced by its
			   		// reference mapping name.
			   		if (isPlainQuery) {
			   			fieldVectors[0].add(fName);
			   		}else{
			   			// A new Scope is built for every field of a non-plain entry.
			   			Scope scope = new Scope(report,universe,query.getDatasourceName(),query.getQueryName(),
				   								query.getBLName(),query.getDataResoureType());
			   			BLNode node_withQualifiedDisplayName = scope.getBLNodeByQualifiedDisplayName(fName);
		   				// The deny check uses the display name, while the stored value is the
		   				// mapping name.
		   				if (denyNames != null && denyNames.contains(fName)) {
		   					fieldVectors[1].add(((DataElementInfo)node_withQualifiedDisplayName).getRefMappingName());
		   				}else{
		   					fieldVectors[0].add(((DataElementInfo)node_withQualifiedDisplayName).getRefMappingName());
		   				}				     			
		     		}
		     	}
		   	}	
		}
			
		return fieldVectors;
	}
	
	/**
	 * Returns the upper-cased names of the not denied fields in non-plain queries.
	 */
	public static Vector getBindAllowQualifyNameFromOSFEntrys(List osfEntryList,HashSet denyNames){
		
		Vector bindNames = new Vector();
		
		for(Iterator i = osfEntryList.iterator();i.hasNext();){
			
			OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry)i.next();
			
			List fieldList = entry.getFieldsList();
			
			if(fieldList != null && fieldList.size() > 0){
				
		   		// As in splitFieldNames, the first field's query decides for the whole entry.
		   		boolean isPlainQuery = ((OSFField)fieldList.get(0)).getQueryInfo().getDataResoureType() == 0;
			   	
		   		for(Iterator j = fieldList.iterator();j.hasNext();){
					OSFField f = (OSFField)j.next();
				   	String fName = f.getFieldName();
				   	// Keeps the field's own upper-cased name rather than a mapping name; a null
				   	// deny list allows every field, and plain-query entries add nothing.
				   	if (!isPlainQuery && (denyNames == null || !denyNames.contains(fName)) && !bindNames.contains(fName.toUpperCase())) {
				   		bindNames.add(fName.toUpperCase());
				   	}
		     	}
		   	}	
		}
		
		return bindNames;
	}
	
	/**
	 * ANDs the expressions of all given filters against the query of the container's data set with
	 * isFCs false. A filter with no values still reaches buildConstantExpression, which returns
	 * null for it unless select-all is set. Returns null when the container has no data set or no
	 * filter yields an expression.
	 */
	public static IExpression buildOnScreenFilterExpression_Normal(JetUUniverse universe,
																   IReport report,
																   IReportViewCenter center,
																   List osfs,
																   IDataContainer dataContainer,
																   HashSet deny_names,
																   boolean originalDataType) throws ConditionException{
		
		DataSet ds = ReportTools.getDataSet((JetObject)dataContainer);
		
		if(ds != null) {
			return buildFilterExpression(universe, report, center, osfs, ds.getQueryInfo(), false, deny_names, originalDataType);
		}
		
		return null;
	}
	
	/**
	 * Builds the AND of the VCT filters against the VCT object's data set, with no view center, no
	 * deny list and no qualification. Each filter supplies its own value, and a VCT filter with no
	 * selected values yields false. Returns null when there is no data set.
	 */
	public static IExpression buildOnScreenFilterExpression_VCT(Scope scope,
																List vctFilters,
																JetRptVCTObject vctObject) throws ConditionException{
		
		DataSet ds = ReportTools.getDataSet(vctObject);
		
		if(ds != null) {
			
			List filters = new Vector();
			
			for(Iterator i = vctFilters.iterator();i.hasNext();){
				// The cast requires every element to be a JetRptVCTFilter.
				filters.add((JetRptVCTFilter)i.next());
			}
			
			return buildFilterExpression(scope.getCatalog(), scope.getReport(), null, filters, ds.getQueryInfo(), false, null, false);
		}
		
		return null;
	}
	
	//Combines the expressions of the OnScreenFilters with AND
	private static IExpression buildFilterExpression(JetUUniverse universe,
												     IReport report,
													 IReportViewCenter center,
													List entries,
													QueryInfo query,
													boolean isFCs,
													HashSet deny_names,
													boolean originalDataType) throws ConditionException{
				
		// The first non-null expression becomes the result and later non-null ones are ANDed onto
		// it.
		IExpression filterExp = null;
		
		if(entries != null) {
			for(Iterator i = entries.iterator();i.hasNext();){
				
				OnScreenFilter osf = (OnScreenFilter)i.next();
				
				IOnScreenFilterValue filterValue;
				// VCT filters carry their own value; every other filter is read from center, so
				// center must be non-null whenever non-VCT filters are passed.
				if (osf instanceof JetRptVCTFilter) {
					filterValue = ((JetRptVCTFilter)osf).getVCTFilterValue();
				} else {
					filterValue = center.getOnScreenFilterValue(osf);
				}
				
				// With isFCs, a filter without selected values is skipped even if select-all or
				// reverse is set.
				if(isFCs && (filterValue.getValues() == null || filterValue.getValues().size() == 0)){
					continue;
				}
				
				IExpression constantExp = buildConstantExpression(universe, report, osf, filterValue,query,deny_names,originalDataType);
					   
				// A null result leaves filterExp null, so the next filter's expression is taken as
				// it is; for example, filters giving null, X and Y produce X AND Y.
				if(filterExp == null)  {
					//首先进行一次表达式赋值
					filterExp = constantExp;
				} else {
				    if(constantExp != null){
					    filterExp = ExpressionToolKit.buildAndExpression(filterExp, constantExp);
					}
				}							
			}
		}
		
		return filterExp;
	}
	
	/**
	 * Turns one filter's value into an expression: true for select-all; otherwise the OR of one
	 * element expression per entry of the filter in the query; false for a VCT filter with no
	 * values; null for any other filter with no values. A reversed value wraps a non-null result
	 * in NOT, so a reversed select-all gives NOT true.
	 */
	private static IExpression buildConstantExpression(JetUUniverse universe,
														IReport report,
														OnScreenFilter osf,
														IOnScreenFilterValue filterValue,
														QueryInfo query,
														HashSet deny_names,
														boolean originalDataType) throws ConditionException{
		
		IExpression filterExp = null;
		
		//Select all values
		if(filterValue.isSelectAll()) {
			filterExp = ExpressionFactoryCreator.getIExpressionFactory().getBooleanTrue();
		} else {
			
			List values = filterValue.getValues();
						
			//Select values
			if(values != null && values.size() > 0) {
				
				SpecialFunction specialFunction = osf.getSpecialFunction();
				
				SpecFormulaInfo specFormula = null;
				
				if(specialFunction != null) {
					specFormula = SpecialFormulaTools.buildSpecFormulaInfo(specialFunction);
				}
				
				int displayType = osf.getDisplayType();
				
				// Each entry that the filter defines in this query adds one alternative; entries
				// whose element expression is null are skipped in the OR.
				List entriesInSameQuery = getEntriesInSameQuery(universe, osf, query);
				
				for(Iterator entry_itr = entriesInSameQuery.iterator();entry_itr.hasNext();){
					
					OnScreenFilter.OSFEntry entry = (OnScreenFilter.OSFEntry) entry_itr.next();
				
					IExpression elementExp = buildElementExpression(universe, report, entry,values,
																	specFormula,query,displayType,deny_names,originalDataType);
					if(filterExp == null)  {
						//首先进行一次表达式赋值
						filterExp = elementExp;
					} else {
					    if(elementExp != null){
						    filterExp = ExpressionToolKit.buildOrExpression(filterExp, elementExp);
						}
					}				
				}						
			}else if(osf instanceof JetRptVCTFilter){
				filterExp = ExpressionFactoryCreator.getIExpressionFactory().getBooleanFalse();
			}
			
		}
		
		//条件反向
		if((filterExp != null) && (filterValue.isReverse())) {
			// Only applied when an expression exists, so a null result stays null even when the
			// value is reversed.
			filterExp = ExpressionToolKit.buildNotExpression(filterExp);
		}
		
		return filterExp;
	}
	
	/**
	 * Builds the condition for one entry. Values are String arrays indexed like the entry's
	 * fields; rows whose integer-typed fields fail the overflow check are dropped. Only the first
	 * field, with column 0 of each row, is compared, and the form of the comparison follows
	 * displayType and the row count. Returns null when no row survives or the entry has no fields;
	 * with originalDataType the result is qualified.
	 */
	private static IExpression buildElementExpression(JetUUniverse universe,
													  IReport report,
													  OnScreenFilter.OSFEntry entry,
				                					  List valuesList,
				                					  SpecFormulaInfo specFormula,
				                					  QueryInfo query,
				                					  int displayType,
				                					  HashSet deny_names,
				                					  boolean originalDataType) throws ConditionException {
		
		IExpression filterExp = null;
		
		List fieldList = entry.getFieldsList();
		
		IExpressionFactory expFactory = ExpressionFactoryCreator.getIExpressionFactory();
		IOperatorFactory opFactory = ExpressionFactoryCreator.getIOperatorFactory();
		
		//Selected values whose integer fields do not overflow
		List filteredValuesList = null;
		
		//Data type of each field
		int[] dataTypes = new int[fieldList.size()];
        
		if (valuesList != null && valuesList.size() > 0) {
            
			//Indexes of the integer fields
			IntVector bigArrays = new IntVector();
						
			int index = 0;

	        for(Iterator f_itr = fieldList.iterator();f_itr.hasNext();){
	        	
	        	OSFField field = (OSFField) f_itr.next();
	          
	        	String fName = field.getFieldName();
	           
	        	QueryInfo queryInfo = field.getQueryInfo();
	        	
	        	// The type is looked up from each field's own QueryInfo, not from the query
	        	// parameter.
	        	int dt = EngineTools.getDataTypeForColumName(universe,report,queryInfo.getDatasourceName(), queryInfo.getQueryName(), queryInfo.getDataResoureType(),queryInfo.getBLName(),fName);
	        		           
		        // Only these four JDBC integer types are range-checked; values for other types
		        // pass without a check.
		        if ( dt == Types.BIGINT || dt == Types.INTEGER ||
						dt == Types.SMALLINT || dt == Types.TINYINT) {
					bigArrays.addElement(index);
		        }
		           
		        dataTypes[index] = dt;
			    index++;
	        }
	        
	        filteredValuesList = new Vector();
	        
	        for (Iterator ii = valuesList.iterator(); ii.hasNext(); ) {
       
			    String[] strias = (String[])ii.next();
                boolean allIntegerWellFormed = true;

                // Example: with fields (BIGINT, VARCHAR), bigArrays holds 0; a row whose element 0
                // fails validIntValueOverflow is dropped, and the VARCHAR element is never
                // checked.
                for (int i = 0; i < bigArrays.size(); i++) {
                	int integerFieldIdex = bigArrays.elementAt(i);
                	if (!EngineTools.validIntValueOverflow(dataTypes[integerFieldIdex],strias[integerFieldIdex])){
                		allIntegerWellFormed = false;
                		break;
                	}
                }
                if (allIntegerWellFormed) {
                	filteredValuesList.add(strias);
                }
            }
		}
	   
		// Also returns null when every selected row was dropped by the overflow check.
		if((filteredValuesList == null || filteredValuesList.size() == 0) || (fieldList == null || fieldList.size() == 0)) {
			return filterExp;
		}else{
			
			valuesList = filteredValuesList;
			
			OSFField firstField = (OSFField)fieldList.get(0);
			
	   		QueryInfo queryInfo = firstField.getQueryInfo();
	   		
	   		// The reference gets the BL flag only for data resource type 2, the same test
	   		// qualifyExpression uses.
	   		boolean isBLRes = queryInfo.getDataResoureType() == 2;
	   	
			String firstName = firstField.getFieldName();
			
			// dataTypes[0] belongs to firstField, since both come from index 0 of fieldList.
			int firstEntryDataType = dataTypes[0];
	   	
	   		int opID = -1;
	   		IReference reference = expFactory.createReference(firstName, isBLRes);
	   		
	   		reference.setDataType(firstEntryDataType);
	   		
	   		// Any displayType other than 16, 17 and 7 takes this list or single-value branch; 17
	   		// takes the range branch; 16 and 7 take the last branch.
	   		if(displayType != 16 && displayType != 17 && displayType != 7) {
	   			
	   			IVariableExpression rightExp;
	   			
	   			// More than one surviving row uses opID 556793857 with a variable list; exactly
	   			// one row uses 556793872 with a single constant.
	   			if(valuesList.size() > 1){
	   				//Several values: compare with a value list
	   				opID = 556793857;
	   				
	   				IVariableList varList = expFactory.createVariableList("");
	   				
	   				for(Iterator i = valuesList.iterator();i.hasNext(); ){
					
	   					String[] arr = (String[])i.next();
					
	   					//A null value becomes a NULL constant
	   					int isNull = 0;
	   					// Only column 0 of each row is used; the other columns of a multi-field
	   					// entry take no part in the comparison.
	   					String value = arr[0];
	   					// A null value becomes the text NULL plus the null flag on its constant,
	   					// so the list can hold a NULL element.
	   					if (value == null) {
	   						isNull = 1;
	   						value = "NULL";
	   					}				
					
						IConstant elementExp = expFactory.createConstant(value);
					
	   					if(isNull == 1) {
				   			elementExp.setNull(true);
				   		}	
				    				    				    				    				    				
						varList.addConstant(elementExp);							
				   	}				 
	   				rightExp = varList;
	   			} else {
	   				opID = 556793872;
	   				
	   				String[] arr = (String[])valuesList.get(0);
	   				
	   				int isNull = 0;
	   				String value = arr[0];
	   				if (value == null) {
	   					isNull = 1;
	   					value = "NULL";
	   				}
	   				
	   				rightExp = expFactory.createConstant(value);
	   				if(isNull == 1) {
	   					((IConstant)rightExp).setNull(true);
	   				}
	   			}
	   			
	   			// With a special function, the reference is wrapped in it, so the function's
	   			// result is compared rather than the raw field.
	   			if(specFormula != null) {
	   				ISingleCalculateExpression specExp = expFactory.createSingleCalculateExp(opFactory.createSingleSpecFuncCalculateOp(specFormula),reference);
	   				filterExp = expFactory.createBinaryConditionExp(opFactory.createBinaryConditionOp(opID), specExp, rightExp);
	   			} else {
	   				filterExp = expFactory.createBinaryConditionExp(opFactory.createBinaryConditionOp(opID), reference, rightExp);
	   			}
	   		} else if(displayType != 16 && displayType != 7) {
	   			//Range between the first and the last selected value
	   			int r_opID = 1093664769;
	   			
	   			// The bounds are the first and last surviving rows in list order, not the smallest
	   			// and largest; rows dropped for overflow shift them. A single row gives equal
	   			// start and end.
	   			String[] arrStart = (String[])valuesList.get(0);
	   			
	   			String[] arrEnd = (String[])valuesList.get(valuesList.size() - 1);
	   			
	   			int isStartNull = 0;
	   			String startValue = arrStart[0];
	   			if (startValue == null) {
	   				isStartNull = 1;
	   				startValue = "NULL";
	   			}						
	   			IConstant indexStart = expFactory.createConstant(startValue);
	   			
	   			if(isStartNull == 1) {
			   		indexStart.setNull(true);
			   	}	
				
				int isEndNull = 0;
	   			String endValue = arrEnd[0];
	   			if (endValue == null) {
	   				isEndNull = 1;
	   				endValue = "NULL";
	   			}						
				
				IConstant indexEnd = expFactory.createConstant(endValue);
				if(isEndNull == 1) {
			   		indexEnd.setNull(true);
			   	}	
			   	
			   	if(specFormula != null){
			   		
			   		ISingleCalculateExpression specExp = expFactory.createSingleCalculateExp(opFactory.createSingleSpecFuncCalculateOp(specFormula),reference);
						
			   		filterExp = expFactory.createTripleConditionExp(opFactory.createTripleConditionOp(r_opID), specExp, indexStart, indexEnd);
			   	} else {
			   		filterExp = expFactory.createTripleConditionExp(opFactory.createTripleConditionOp(r_opID),reference, indexStart, indexEnd);
			   	}
		   	} else {
		   		//Compare with the first selected value
		   		opID = 556793872;
			   		
		   		// Any further rows are ignored on this branch, even when several survive.
		   		String[] arr = (String[])valuesList.get(0);
		   		
		   		int isNull = 0;
   				String value = arr[0];
   				if (value == null) {
   					isNull = 1;
   					value = "NULL";
   				}						
		   		
				IConstant elementExp = expFactory.createConstant(value);
				if(isNull == 1) {
		   			elementExp.setNull(true);
		   		}											
				
				if(specFormula != null) {
					ISingleCalculateExpression specExp = expFactory.createSingleCalculateExp(opFactory.createSingleSpecFuncCalculateOp(specFormula),reference);
					filterExp = expFactory.createBinaryConditionExp(opFactory.createBinaryConditionOp(opID), specExp, elementExp);
				} else {
					filterExp = expFactory.createBinaryConditionExp(opFactory.createBinaryConditionOp(opID), reference, elementExp);
				}
		   	}
			
			// Qualification uses the first field's QueryInfo, not the query parameter.
			if(originalDataType){
				filterExp = qualifyExpression(universe, report, filterExp , queryInfo , deny_names);
			}
		}
		
		return filterExp;
	}
	
	/**
	 * Returns the entries of the OnScreenFilter defined in the given query.
	 * @param universe
	 * @param osf
	 * @param query
	 */
	private static List getEntriesInSameQuery(JetUUniverse universe,
											  OnScreenFilter osf,
											  QueryInfo query){

		// The order of the returned entries sets the order of the OR built in
		// buildConstantExpression.
		return ObjectLogicFactory.getOnScreenFilterLogic().getOnScreenFilterEntriesInSameQuery(universe,osf,query);		
	}
	
	/**
	 * Separator between the parts of the key built by getQueryKeyForDC; it is not final, so
	 * reassigning it changes every key built afterwards.
	 */
	static String STRING_KEY_IDENTIFY = "@^@";
	
	/**
	 * Builds a key from the catalog, data source, query, data resource type and business view
	 * of the data set used by the DataContainer.
	 * @param dataContainer
	 */
	public static String getQueryKeyForDC(IDataContainer dataContainer){
		
		// Stays null for a null container.
		String queryKey = null;
		
		if(dataContainer != null) {
			
			// ds is used without a null check, so a non-null container must have a used data set.
			DataSet ds = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(dataContainer);
			
			String cat_name = ds.getCatalogName();
			String query_name = ds.getQueryName();
			String data_source_name = ds.getDataSourceName();
			String dataQueryType = Integer.toString(ds.getDataResourceType());
			String blName = ds.getBlName();
		
			// Example: catalog C, source S, query Q, type 0 and a null business view name give
			// C@^@S@^@Q@^@0@^@null, since string concatenation prints null parts as "null".
			queryKey = cat_name+STRING_KEY_IDENTIFY+data_source_name+STRING_KEY_IDENTIFY+query_name+STRING_KEY_IDENTIFY+dataQueryType+STRING_KEY_IDENTIFY+blName;
		}
		
		return queryKey;
	}	
	
	private static HashSet getDenyNames(JetUUniverse universe,
									   QueryInfo query,
									   JDenyListProvider denylistHandler,
									   CatalogKey catalogkey,
									   ISecurityProvider security_handler){
			
		// Builds the deny list for one query from the provider, catalog key and security handler.
		return EngineTools.getDenyList(denylistHandler,catalogkey,query,security_handler);
	
	}
	
	/**
	 * Concatenates the entries that each given filter defines in query, in filter order, without
	 * removing duplicates.
	 */
	public static List getAllOSFEntrys(JetUUniverse universe,
										QueryInfo query,
										List outersideOsfs){
		
		List entriesInSameQuery = new Vector();
		
		for(Iterator i = outersideOsfs.iterator();i.hasNext();){
			
			OnScreenFilter osf = (OnScreenFilter)i.next();
			
			entriesInSameQuery.addAll(getEntriesInSameQuery(universe, osf,query));
			
		}
		
		return entriesInSameQuery;
	}
}
