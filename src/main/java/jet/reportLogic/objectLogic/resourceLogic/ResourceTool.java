/*
 * Resolves which parameters, database fields, formulas and business-logic columns report data
 * sources reference. Almost every public entry point builds a ParseResource for one data source,
 * query or business view through getResourceTool, feeds it names through parseMappingNames or
 * parseBlDisplayColumns, and then reads its buffers or resource maps. Parameter lookups pass
 * through collectParameters and collectParameterDescs, which turn resolved JetUParameter entries
 * into a name-to-ParamDesc table. Other helpers classify formulas by evaluation level, list
 * parameters used by parameter-option changes, check whether business-logic columns are valid, and
 * gather parameters from filter expressions. Every member is static, and each call builds its own
 * ParseResource.
 */
package jet.reportLogic.objectLogic.resourceLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.formula.FormulaInfo;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.DataSet;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.tools.IParseParametersForQuery;
import jet.universe.tools.ParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.util.TreeIterater;

public class ResourceTool {
	
	/**
	 * Keys of the table returned by classfyResourceNames; each maps to a Vector of names.
	 */
	public static final String DBFIELD = "dbfield";
	public static final String FORMULA = "formula";
	public static final String PARAMETER = "parameter";

	/**
	 * Levels returned by getFormulaType and used as Integer keys by classfyFmlNames;
	 * getFormulaType returns -1 instead when the formula did not parse.
	 */
	public static final int FORMULA_TYPE_CONSTANT_LEVER = 100;
	public static final int FORMULA_TYPE_PAGE_LEVER = 101;
	public static final int FORMULA_TYPE_GLOBAL_LEVER = 102;
	public static final int FORMULA_TYPE_GROUP_LEVER = 103;
	public static final int FORMULA_TYPE_RECORD_LEVER_PASS1 = 104;
	public static final int FORMULA_TYPE_RECORD_LEVER_PASS2 = 105;

	/**
	 * Builds a ParseResource bound to one data source and query, or to one business view when
	 * blName and scope select it; the resource store is taken from jetU, and null is passed when
	 * jetU is null.
	 */
	public static ParseResource getResourceTool(
		JetUUniverse jetU,
		IReport iReport,
		String dataSource,
		String query,
		String blName,
		int scope) {
			
		return new ParseResource(
						jetU,
						iReport,
						dataSource,
						query,
						blName,
						scope,
						jetU == null ? null : jetU.getResourceStore());
	}

	/**
	 * Like getResourceTool, but takes the source from a QueryInfo and passes an explicit list of
	 * resource names; the report argument is null, so no report-level resources are involved.
	 */
	private static ParseResource CreateParseParametersForQuery(
		JetUUniverse jetU,
		List resourceNames,
		QueryInfo queryInfo) {
		return new ParseResource(
			jetU,
			null,
			resourceNames,
			queryInfo.getDatasourceName(),
			queryInfo.getQueryName(),
			queryInfo.getBLName(),
			queryInfo.getDataResoureType(),
			jetU == null ? null : jetU.getResourceStore());
	}

	/**
	 * Builds a ParseResource that is not tied to any query; the parameter-option helpers use it.
	 */
	private static ParseResource createParseResource(JetUUniverse jetU, IReport iReport) {
		return new ParseResource(
						jetU,
						iReport);
	}

	/**
	 * Returns the keys of getParameters, so the order follows Hashtable iteration and is not the
	 * order of mappingNames.
	 */
	public static Vector getParameterNames(
		JetUUniverse jetU,
		String dataSource,
		String query,
		int scope,
		Vector mappingNames) {
		Hashtable paramInfos =
			getParameters(jetU, dataSource, query, scope, mappingNames);
		Vector vParams = new Vector();
		Iterator itr = paramInfos.keySet().iterator();

		while (itr.hasNext())
			vParams.add(itr.next());
		return vParams;
	}
	
	/**
	 * jetU must be non-null because its name is read to build the QueryInfoImpl; mode selects
	 * business-view parsing as in collectParameterDescs.
	 */
	public static Vector getParameterNames(
		JetUUniverse jetU,
		String dataSource,
		String query,
		int scope,
		Vector mappingNames,
		boolean mode) {
    	QueryInfoImpl qi = new QueryInfoImpl(jetU.getName(), dataSource, query, null, scope);
    	List source = ResourceTool.getParameterNames(jetU, null, qi, mappingNames, mode, false);
      	return new Vector(source);
	}
	public static List getParameterNames(
			JetUUniverse jetU,
			IReport iReport,
			QueryInfo qi,
			List mappingNames,
			boolean mode,
			boolean checkDataSource
			) {
			// Only the key set is kept; the ParamDesc values are dropped.
			Hashtable paramInfos = collectParameters(jetU, iReport, qi, mappingNames, mode, checkDataSource);
			List vParams = new ArrayList();
			Iterator itr = paramInfos.keySet().iterator();

			while (itr.hasNext())
				vParams.add(itr.next());
			return vParams;
		}
	

	/**
	 * Collects the parameters referenced by the mapping names; a non-zero scope
	 * parses them as business view columns.
	 */

	public static Hashtable getParameters(
		JetUUniverse jetU,
		String dataSource,
		String query,
		int scope,
		Vector mappingNames) {
		return getParametersForScope(
			new Scope(null, jetU, dataSource, query, null, scope),
			mappingNames,
			scope != 0,
			false);
	}


	public static Hashtable getParameters(
		JetUUniverse jetU,
		String dataSource,
		String query,
		int scope,
		Vector mappingNames,
		boolean mode) {
		return getParametersForScope(new Scope(null, jetU, dataSource, query, null, scope), mappingNames, mode, false);
	}

	private static Hashtable getParametersForScope(
			Scope scope,
			Vector mappingNames,
			boolean mode,
			boolean checkDataSource) {
		// The Scope is turned back into a QueryInfoImpl with no catalog name, because
		// collectParameters only reads the data source, query, business view and type.
		QueryInfoImpl qi = new QueryInfoImpl(null, scope.getDataSourceName(), scope.getQueryName(), scope.getBVName(), scope.getScopeType());
		return collectParameters(scope.getCatalog(), scope.getReport(), qi, mappingNames, mode, checkDataSource);
	 }
	
	private static Hashtable collectParameters(
			JetUUniverse jetU,
			IReport iReport,
			QueryInfo qi,
			List mappingNames,
			boolean mode,
			boolean checkDataSource) {
		ParseResource parseResource = getResourceTool(
				jetU,
				iReport,
				qi.getDatasourceName(),
				qi.getQueryName(),
				qi.getBLName(),
				qi.getDataResoureType());
		return collectParameterDescs(parseResource, mappingNames, mode, checkDataSource);
	}

	 /**
	  * mode true parses the names as business-view display columns and also asks for parameters
	  * referenced by business-logic columns; false parses them as plain mapping names. Each
	  * resolved entry that is a JetUParameter is stored under its resource name with its
	  * ParamDesc, and fields, formulas and other resources are left out.
	  */
	 private static Hashtable collectParameterDescs(
	 	ParseResource parseResource,
	 	List mappingNames,
	 	boolean mode,
	 	boolean checkDataSource) {
		GetResourceCondition grc = new GetResourceCondition(false);
		grc.setIncludeParameter(true);
		if (mode) {
				parseResource.parseBlDisplayColumns(mappingNames, checkDataSource);
				grc.setIncludeBLRefParameter(true);
			} else {
				parseResource.parseMappingNames(mappingNames, checkDataSource);
		}
	 
		Hashtable result = new Hashtable();
		Map map = parseResource.getResources(grc, null);
		List resourceNames = new ArrayList();
		// The key set is copied into a list first, so the loop walks a fixed snapshot of the
		// names.
		resourceNames.addAll(map.keySet());
		for (Iterator iterator = resourceNames.iterator(); iterator.hasNext(); ) {
			String resourceName = (String) iterator.next();
			Object resource = map.get(resourceName);
			if (resource instanceof JetUParameter) {
				result.put(resourceName, ((JetUParameter) resource).getParamDesc());
			}
		}

		return result;
	 }
	
	
	/**
	 * Uses the explicit resource-item list in place of a report, and never checks the data source.
	 */
	public static Hashtable getParameters(
			JetUUniverse jetU,
			List jetUResourceItems,
			QueryInfo qi,
			List mappingNames,
			boolean mode) {
		ParseResource parseResource= CreateParseParametersForQuery(
				jetU,
				jetUResourceItems,
				qi);
		return collectParameterDescs(parseResource, mappingNames , mode, false);
	}

	/*
	 * 得到各个mappingNames 中的参数，域的类型，
	 */

	/**
	 * 
	 * @param jetU
	 * @param qi
	 * @param mappingNames upper case.
	 * @return
	 */
	public static Hashtable classfyResourceNames(
		JetUUniverse jetU,
		QueryInfo qi,
		Vector mappingNames) {

		// Result keys are PARAMETER, DBFIELD and FORMULA; the table stays empty for unsupported
		// resource types.
		Hashtable resources = new Hashtable();
		Hashtable htParamNames = null;

		ParseResource parseResource =
			CreateParseParametersForQuery(jetU, null, qi);
		// Type 2 is a business view: parameters reached through business-logic columns are merged
		// with those found when the same names are parsed again as mapping names. On a name clash,
		// the value from the second parse wins.
		if (qi.getDataResoureType() == 2) {
			parseResource.parseBlDisplayColumns(mappingNames, true);
			Map blRefParamNames = parseResource.getBlRefParamsBuff();
			htParamNames = new Hashtable();
			htParamNames.putAll(blRefParamNames);
			parseResource.parseMappingNames(mappingNames);
			htParamNames.putAll(parseResource.getParamsBuff());

		}
		else if (qi.getDataResoureType() == 0) {
			parseResource.parseMappingNames(mappingNames);

			htParamNames = parseResource.getParamsBuff();

		}
		else {
			// Other data resource types are not supported.
			return resources;
		}

		Vector paramSet = new Vector();

		for (Enumeration e = htParamNames.keys(); e.hasMoreElements();) {
			Object name = e.nextElement();
			if (!resources.contains(name))
				paramSet.add(name);
		}
		resources.put(PARAMETER, paramSet);

		// Database fields and formula names are read from the same ParseResource, so they reflect
		// every parse done above.
		Vector ht = parseResource.getHtDbFieldNames();
		resources.put(DBFIELD, ht);

		ht = parseResource.getFmlNames();
		resources.put(FORMULA, ht);

		return resources;
	}

	/*
	 * 将所有formula分类，根据FORMULA_TYPE_CONSTANT_LEVER,
	 * FORMULA_TYPE_PAGE_LEVER FORMULA_TYPE_GLOBAL_LEVER
	 * FORMULA_TYPE_GROUP_LEVER FORMULA_TYPE_RECORD_LEVER
	 * 
	 * @param jetU JetUUniverse,
	 * 
	 * @param qi query info of the data resource,
	 * 
	 * @param mappingNames Vector of formulas
	 * 
	 * @return Hashtable, Key is the type of formula, value is a Vector of
	 *         formula names
	 */
	public static Hashtable classfyFmlNames(
			JetUUniverse jetU,
			QueryInfo qi,
			Vector mappingNames) {
			// Key is the Integer level from getFormulaType and value is a Vector of names in
			// first-seen order; a formula that failed to parse lands under key -1.
			Hashtable vRet = new Hashtable();
			Scope scope = new Scope(null, jetU,  qi);
			for (int i = 0; i < mappingNames.size(); ++i) {
				String varName = (String) mappingNames.elementAt(i);
				// Resolves the name in the scope, treating it as a business-view column when the
				// data resource type is 2; names that do not resolve to a JetUFormula are skipped.
				JetUResourceEntity jreFml =
					scope.getResourceEntity(
						varName,
						qi.getDataResoureType() == 2);

				if (!(jreFml instanceof JetUFormula))
					continue;
				Integer iType = new Integer(getFormulaType(jetU, qi.getDatasourceName(), (JetUFormula) jreFml));
				Vector vFml = (Vector) vRet.get(iType);
				if (vFml == null) {
					vFml = new Vector();
					vRet.put(iType, vFml);
				}
				// Duplicate names in mappingNames are added only once per level.
				if (vFml.contains(varName))
					continue;
				vFml.add(varName);
			}
			return vRet;
		}

	public static int getFormulaType(JetUUniverse jetU,String ds,JetUFormulaInterface jetfml) {

		// The checks run in order and the first match wins. For example, a summary formula that
		// also uses a page variable is page level, not group level, because the page test comes
		// before IsSum.
		int fTyp = -1;
		FormulaInfo fi = jetfml.getFormulaInfo();
		if (!fi.parseOK) {
			return fTyp;
		}
		// Attribute 9 is treated as a constant formula.
		if (fi.formulatype.getAttr() == 9)
			fTyp = FORMULA_TYPE_CONSTANT_LEVER;
		else if (fi.isUsePageVar()
			|| fi.isNextPrev()
			|| fi.isNoRecordCalled())
			fTyp = FORMULA_TYPE_PAGE_LEVER;
		else if (fi.formulatype.IsSum())
			fTyp = FORMULA_TYPE_GROUP_LEVER;
		else if (
			fi.isGlobal
				&& !fi.isSysVar()
				&& fi.refDBfield.size() < 1
				&& fi.refFormula.size() < 1)
			fTyp = FORMULA_TYPE_GLOBAL_LEVER;
		else
			if (fi.isGroupby)
			fTyp = FORMULA_TYPE_RECORD_LEVER_PASS2;
		else
			fTyp = FORMULA_TYPE_RECORD_LEVER_PASS1;

		return fTyp;

	}
	public static String[] getQueryParamNames(JetUUniverse jetU,String ds,String query) {
		return getQueryParamNames(jetU, ds, query, true);
	}
	/**
	 * Returns null when ds or query is null, or when the query parser cannot be created. If
	 * reading the names fails, the error is logged and paramNames stays null. With convertYesNo,
	 * the raw names are parsed as mapping names and the parameter buffer's key set is returned
	 * instead, so the result holds resolved parameter names in Hashtable order.
	 */
	public static String[] getQueryParamNames(JetUUniverse jetU,String ds,String query,boolean convertYesNo) {
		if (ds == null || query == null) {
			return null;
		}
		IParseParametersForQuery iParseParametersForQuery;
		try {
		iParseParametersForQuery =
			ParseParametersForQueryFactory.CreateParseParametersForQuery(
				jetU,
				ds,
				query);
		} catch (DSException e) {
			if(JRLog.isError(3)){
				JRLog.error(3,3215001,e);
			}
			return null;
		}
	
		String[] paramNames = null;
		
		try {
			paramNames = iParseParametersForQuery.getParameterNamesInQuery();
		} catch (DSException e) {
			if (JRLog.isError(3)) {
				JRLog.error(3, 3215007, e);
			}
		}
		
		if (convertYesNo) {
			// Starts as an empty list so parsing still runs when the query reported no names; it
			// then yields only what the ParseResource already buffers.
			List blParamName = new Vector();
			if (paramNames != null) {
				blParamName=Arrays.asList(paramNames);
			}

			ParseResource parseResource =
				ResourceTool.getResourceTool(jetU, null, ds, query, null, 0);
	
			parseResource.parseMappingNames(blParamName);
			
			Hashtable names = parseResource.getParamsBuff();
			return  (String[]) names.keySet().toArray(new String[0]);
	
		}
		else {
			return paramNames;
		}
	}

	/**
	 * Walks each top-level business-logic child and its subtree with TreeIterater, collecting the
	 * qualified display name of every BLNode met; other tree objects are skipped. getBV must
	 * return a view, as its result is dereferenced directly.
	 */
	public static Vector getBusinessLogicResorceNames(JetUUniverse jetU,String catagoryName,String businessViewName) {

		Vector vRet = new Vector();

		BLNode[] aBLRoot = jetU.getBV(catagoryName, businessViewName).getBLChildren();
		if (aBLRoot != null)
			for (int i = 0; i < aBLRoot.length; ++i) {
				BLNode blNode = aBLRoot[i];
				TreeIterater blNodIterator = new TreeIterater(blNode, false);
				Object blRoot;
				while ((blRoot = blNodIterator.next()) != null) {
					if (!(blRoot instanceof BLNode)) {
						continue;
					}
					BLNode blCtlGrpRoot = (BLNode) blRoot;
					vRet.add(blCtlGrpRoot.getQualifyDisplayName());
				}
			}
		return vRet;
	}

	/**
	 * Returns null when either argument is null; otherwise returns the parameter names, the keys
	 * of the data set logic's parameter map.
	 */
	public static List getDataSetParamNames(JetUUniverse u, DataSet dataset) {
		if (u == null || dataset == null) {
			return null;
		}
		
		List res = new ArrayList();
		Map params = ObjectLogicFactory.getDataSetLogic().getParametersInDataset(u, dataset, false);
		for (Iterator it = params.keySet().iterator(); it.hasNext(); ) {
			res.add(it.next());
		}
		return res;
		
	}
	
	/**
	 * Returns null when any argument is null, when the parser cannot be created, or when it is not
	 * a ParseParametersForQuery. A failure reading the names is logged and also gives null.
	 * Otherwise every name is upper-cased, so "amount" becomes "AMOUNT".
	 */
	public static String[] getQueryResourceNames(JetUUniverse jetU,String ds,String query) {
		if ((jetU == null) || (ds == null) || (query == null)) {
			return null;
		}

		IParseParametersForQuery iParseParametersForQuery;

		try {
			iParseParametersForQuery =
				ParseParametersForQueryFactory.CreateParseParametersForQuery(
					jetU,
					ds,
					query);
		} catch (DSException e) {
			if(JRLog.isError(3)){
				JRLog.error(3,3215001,e);
			}
			return null;
		}

		String[] paramNames = null;
		if (iParseParametersForQuery instanceof ParseParametersForQuery) {
			try {
				paramNames =
					((ParseParametersForQuery) iParseParametersForQuery)
						.getRefResourceNamesInQuery();
			} catch (Exception e) {
				if (JRLog.isError(3)) {
					JRLog.error(3, 3215007, e);
				}
			}
		}

		if (paramNames != null) {
			List retNames = new ArrayList();
			String[] arrayOfString = paramNames;
			for (int i = 0; i < arrayOfString.length; i++) {
				String tmpName = arrayOfString[i];
				retNames.add(tmpName.toUpperCase());
			}
			return (String[]) retNames.toArray(new String[0]);
		}
		return paramNames;

	}

	/**
	 * Builds a QueryInfo for a business view with type 2 and no query name. Empty strings stand in
	 * for the data source and catalog name when the view has no database or the database has no
	 * universe.
	 */
	public static QueryInfo getQueryInfo(JUnifiedBusinessView bv) {
		if (bv == null) {
			return null;
		}
		String qudn = bv.getQualifyDisplayName();
		JetUDatabase db = bv.getDatabase();
		String resourceName = db == null ? "" : db.getResourceName();
		JetUUniverse u = db == null ? null : db.getUniverse();
		String catagoryName = u == null ? "" : u.getName();
		return new QueryInfoImpl(catagoryName, resourceName, null, qudn, 2);
	}
	
	/**
	 * Returns a map from QueryInfo to the distinct parameter names used by parameter-option value
	 * changes, gathered first from each report and then from the given queries. Keys are grouped
	 * by QueryInfo equality in the Hashtable.
	 */
	public static Map getOnParameterValueChangeUsedParameterNamesInfo(JetUUniverse u, List reportList, List queries) {
		Map result = new Hashtable();
		
		//process report
		int index = 0;                                                                                                                                                        
		if (reportList != null) { 
			for (Iterator itr = reportList.iterator(); itr.hasNext(); ) {
			    
			    IReport iReport = (IReport) itr.next();
		        // Element 0 holds the QueryInfo for each option parameter and element 1 the
		        // parameter itself; the two lists are read by the same index j.
		        List[] onChangeArrays = ObjectLogicFactory.getReportLogic().getOnParameterValueChangeResourceMap(iReport); 
				List queryList = onChangeArrays[0];
				List optionParamList = onChangeArrays[1];
				for (int j = 0; j < optionParamList.size(); ++j) {
					QueryInfo qi = (QueryInfo) queryList.get(j);
					Object pd = optionParamList.get(j);
					
					List pds = new ArrayList();
					pds.add(pd);
					
	    			// Each option parameter is resolved alone, as business-view columns when the
	    			// type is 1 or 2.
	    			Hashtable paramNames = collectParameters(u,
					iReport,
    				qi, 
    				pds, 
    				qi.getDataResoureType() == 1 || qi.getDataResoureType() == 2,
    				false);
    			List names = new ArrayList();
    			names.addAll(paramNames.keySet());
					List list = (List) result.get(qi);
					if (list == null) {
						list = new ArrayList();
						result.put(qi, list);
					}
					// Names already listed for this query are not added again.
					for (int k = 0,len = names.size(); k < len; ++k) {
						String name = (String) names.get(k);
						if (!list.contains(name)) {
							list.add(name);
						}
					}
				}
			}
		}
		if (queries != null) { 
			ParseResource parseResource = createParseResource(u, null);
			// The query list is passed with the business-logic flag set to true.
			parseResource.processParameterOptionResource(queries, true);
			Map go = parseResource.getPOptionParaNamesInfo();
		
			List go_keys = new ArrayList();
			go_keys.addAll(go.keySet());
			for (Iterator it = go_keys.iterator(); it.hasNext(); ) {
				QueryInfo qi = (QueryInfo) it.next();
				List list = (List) result.get(qi);
				if (list == null) {
					// A query not yet seen takes the ParseResource's list as is, while a known
					// query gets only the names it does not already have.
					result.put(qi, go.get(qi));
				}
				else {
					List l = (List) go.get(qi);
					for (int i = 0,len = l.size(); i < len; ++i) {
						String name = (String) l.get(i);
						if (!list.contains(name)) {
							list.add(name);
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Flattens the per-query lists into one list without duplicates; the order follows map-value
	 * iteration and then each list's order.
	 */
	public static List getOnParameterValueChangeUsedParameterNames(JetUUniverse u, List reportList, List queries) {
		Map map = getOnParameterValueChangeUsedParameterNamesInfo(u, reportList, queries);
		Iterator itr = map.values().iterator();
		List result = new ArrayList();
		while (itr.hasNext()) {
			List vs = (List) itr.next();
			for (Iterator t = vs.iterator(); t.hasNext(); ) {
					String name = (String) t.next();
					if (!result.contains(name)) {
						result.add(name);
					}
			}
		}
		return result;
	}
	
	/**
	 * Resolves the parameters reached by one option parameter; isBl picks business-view parsing
	 * and only parameter resources are requested.
	 */
	public static List getOnParameterValueChangeUsedParameterNames(JetUUniverse u, ParamDesc pd, boolean isBl) {
    	ParseResource parseResource = createParseResource(u, null);
    	List result = new ArrayList();
		List pds = new ArrayList();
		pds.add(pd);
    	parseResource.processParameterOptionResource(pds, isBl);
	  	GetResourceCondition gc = new GetResourceCondition(false);
	  	gc.setIncludeParameter(true);
    	List resNames = parseResource.getResourceNames(gc, null);
       	for (int k = 0,len = resNames.size(); k < len; ++k) {
      		String name = (String) resNames.get(k);
      		if (!result.contains(name)) {
      			result.add(name);
      		}
    	}
    	return result;
	}
	
	
	
	/**
	 * isbl parses columnNames as business-view display columns with data-source checking on;
	 * otherwise they are parsed as plain mapping names. The names returned are filtered by gc.
	 */
	public static List getUsedResourceNames(JetUUniverse catalog,
			IReport iReport,
			String dataSource,
			String entity,
			String bvName,
			int resourceType, 
			List columnNames,
			boolean isbl,
			GetResourceCondition gc) {
			
	
			ParseResource pr = getResourceTool(catalog, iReport, dataSource, entity, bvName,
			                                   resourceType);			 
			if (isbl) {
				pr.parseBlDisplayColumns(columnNames, true);
			}
			else {
				pr.parseMappingNames(columnNames);
			}
			return pr.getResourceNames(gc, null);
		}
	
	/**
	 * check if a resource is used in iReport.
	 * @param catalog
	 * @param iReport
	 * @param resourceName
	 * @param isbl
	 * @return yes -- true
	 */

	public static boolean isUsedByReport(JetUUniverse catalog, IReport iReport, String resourceName, boolean isbl ) {
		// Gathers every resource name used by the report's data containers and checks whether
		// resourceName is among them.
		DataContainerInfo dataContainerInfo = DataContainerInfoFactory.newInstance().createDataContainerInfo(catalog, iReport, (JetObject) iReport, true, false, true);
		GetResourceCondition rc;
		// Condition 1 is used for business-logic names, which are matched exactly; for condition 0
		// the name is upper-cased before the lookup, so "total" matches a stored "TOTAL".
		if (isbl) {
			rc = new GetResourceCondition(1);
		} else {
			rc = new GetResourceCondition(0);
			resourceName =  resourceName.toUpperCase();
		}
		List resourceNames = dataContainerInfo.getResourceNames(true, rc);
		if (resourceNames.contains(resourceName)) {
			return true;
		} else {
			return false;
		}
	}
	
	/*
	 * Checks whether the business logic column is valid.
	 * @param blStr
	 * @param sc
	 */
	public static boolean isBLValidate(String blStr, Scope sc) {
		// Parses the one column with data-source checking off; the column is valid when the first
		// list from getInvalidRscNames(true, false) is empty.
		ParseResource pr = getResourceTool(sc.getCatalog(),
                sc.getReport(),
                sc.getDataSourceName(),
                sc.getQueryName(),
                sc.getBVName(),
                sc.getScopeType());
		List temp = new ArrayList();
		temp.add(blStr);
		
		boolean valid = true;
		pr.parseBlDisplayColumns(temp, false);
		List[] invalidList = pr.getInvalidRscNames(true, false);
		List blinvalid =  invalidList[0];
		if (blinvalid.size() > 0) {
			valid = false;
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "ResourceTool#isBLValidate: " + blinvalid + " is invalid.");
			}
		} 
		return valid;
	}
	
	
	/**
	 * Returns a copy of blStrs without the names reported invalid after one combined parse,
	 * keeping the input order. The parse uses the same flags as isBLValidate.
	 */
	public static List getBLValidateResourceNames(List blStrs, Scope sc){
		List result = new ArrayList();
		result.addAll(blStrs);
		ParseResource pr = getResourceTool(sc.getCatalog(),
				sc.getReport(),
				sc.getDataSourceName(),
				sc.getQueryName(),
				sc.getBVName(),
				sc.getScopeType());
		
		pr.parseBlDisplayColumns(blStrs, false);
		List blinvalid = pr.getInvalidRscNames(true, false)[0];
		if (blinvalid.size() > 0) {
			if (JRLog.isTrace(7)) {
				JRLog.trace(7, "ResourceTool check: " + blinvalid + " is invalid.");
			}

			for (Iterator itr = blinvalid.iterator(); itr.hasNext(); ) {
				String name = (String) itr.next();
				if (result.contains(name)) {
					result.remove(name);
				}
			}
		}
		return result;
	}

	
	/**
	 * 得到所有f的filter中的所有表达式包含的的参数。
	 * @param jetUUniverse
	 * @param report
	 * @param f key element name, value is IExpression
	 */
	public static Map getParameters(JetUUniverse jetUUniverse,
			IReport report,
			Map f) {
		// Returns null if any argument is null. Otherwise returns a map of parameter name to
		// whatever the ParseResource buffers hold, merged over all filters; a later filter
		// overwrites an earlier one on the same name.
		if (jetUUniverse == null || report == null || f == null) {
			return null;
		}
		Iterator iterator = f.entrySet().iterator();
		List businesslogicResoureNamesList = new ArrayList();
		List mappingNames = new ArrayList();
		Map retmap = new HashMap();
		while (iterator.hasNext()) {
			Map.Entry entry = (Map.Entry)iterator.next();//get the element
			
			JetObject jetObject = report.nameToObject((String)entry.getKey());
			// Keys that name no object in the report are skipped.
			if (jetObject == null) {
				continue;
			}
			// The scope comes from the data set used by the object's bound data container; with no
			// data set the Scope gets a null QueryInfo.
			DataSet ds = ObjectLogicFactory.getDataContainerLogic()
					.getUsedDataSet(ObjectLogicFactory.getDataContainerLogic().getBindDataContainer(jetObject));
			JetFilterExpression jetFilterExpression = add((IExpression) entry.getValue());
			// References in the REF_DBFIELD_QUALIFED group are parsed as business-logic columns
			// and every other group as mapping names, each without duplicates.
			List[]  allRef = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(jetFilterExpression);
			for (int i = 0; i < allRef.length; ++i) {
				if (i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED) {
					for (Iterator itr = allRef[i].iterator(); itr.hasNext(); ) {
						String ekName = (String) itr.next();
						if (!businesslogicResoureNamesList.contains(ekName)) {
							businesslogicResoureNamesList.add(ekName);
						}
					}
				}
				else {
					for (Iterator itr = allRef[i].iterator(); itr.hasNext(); ) {
						String ekName = (String) itr.next();
						if (!mappingNames.contains(ekName)) {
							mappingNames.add(ekName);
						}
					}
				}
			}
			Scope sc = new Scope(report, jetUUniverse, ds == null ? null : ds.getQueryInfo());
			// A fresh ParseResource per filter keeps each filter's names resolved in its own data
			// set scope.
			ParseResource resourceTool = getResourceTool(sc.getCatalog(),
				sc.getReport(),
				sc.getDataSourceName(),
				sc.getQueryName(),
				sc.getBVName(),
				sc.getScopeType());
			if (businesslogicResoureNamesList.size() > 0) {
				resourceTool.parseBlDisplayColumns(businesslogicResoureNamesList, false);
			}
			if (mappingNames.size() > 0) {
				resourceTool.parseMappingNames(mappingNames, false);
			}
			Map blRefParamsBuff = resourceTool.getBlRefParamsBuff();
			Hashtable paramsBuff = resourceTool.getParamsBuff();
			if (blRefParamsBuff != null) {
				retmap.putAll(blRefParamsBuff);
			}
			if (paramsBuff != null) {
				retmap.putAll(paramsBuff);
			}
			// The lists are cleared so the next filter starts empty.
			businesslogicResoureNamesList.clear();
			mappingNames.clear();
		}
		return retmap;
	}
	
	/**
	 * Converts an IExpression to a JetFilterExpression; returns null when the input is null or the
	 * conversion throws ConditionException.
	 */
	private static JetFilterExpression add(IExpression ix) {
		JetFilterExpression ret = null;
		if (ix != null) {
			CvIExpression c = new CvIExpression();
			try {
				ret = c.cvIExpresstion(ix);
			} catch (ConditionException e) {;
			}
		}
		return ret;
	}
}
