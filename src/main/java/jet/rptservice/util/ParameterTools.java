/*
 * Gathers report parameter descriptors (ParamDesc) for queries, content links and selected
 * universe entities, and gets them ready to use. getParamsInQuery collects the parameters a query
 * names, plus every parameter they import, at any depth. sort orders descriptors through
 * GeneralParameterGraph, and getShowValue then fills the value lists of column-bound descriptors
 * in that order. getAllParamDescs maps entities to data source and query pairs and collects those
 * queries' parameters. It then expands their references, recording each newly found one in a
 * ParameterReferenceGraph, and returns a GeneralParameterGraph over the result. Throughout,
 * descriptors are kept in tables keyed by upper-cased parameter name.
 */
package jet.rptservice.util;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.ParameterRuntime;
import jet.parameter.runtime.valuelist.IValueListFetcher;
import jet.parameter.runtime.valuelist.IValueListFetcherContext;
import jet.report.JetRptSubLink;
import jet.report.link.ToContentValue;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.IParamDescProvider;
import jet.rptservice.api.IQueryParameterProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.KeyDataSourceQuery;
import jet.rptservice.pub.ParamDescContext;
import jet.rptservice.pub.ParameterReferenceGraph;
import jet.rptservice.pub.ResourceReference;
import jet.universe.DataCollection;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTreeNode;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.tools.IParseParametersForQuery;
import jet.universe.tools.ParseParametersForQueryFactory;
import jet.universe.tools.UniverseTools;
import jet.util.ScheduleTools;
import jet.util.ValueListFetcherContextImpl;

/**
 * Holds no per-call state: the only field is the lazily created singleton, so one instance serves
 * every caller.
 */
public class ParameterTools
{
	private static ParameterTools	instance;

	private ParameterTools()
	{

	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static ParameterTools getInstance()
	{
		if (instance == null)
			instance = new ParameterTools();

		return instance;
	}

	/**
	 * Returns null when parsing finds no names, when parsing throws, or when no name resolves to a
	 * descriptor. Otherwise the array holds one descriptor per distinct upper-cased name,
	 * including imported ones. Its order follows HashMap iteration, not query order, so callers
	 * needing dependency order must pass it through sort().
	 */
	public ParamDesc[] getParamsInQuery(JetUUniverse univ, String dsName, String queryName) throws DSException
	{
		HashMap map = new HashMap();
		String[] paramNames = null;
		IParseParametersForQuery query = ParseParametersForQueryFactory.CreateParseParametersForQuery(univ, dsName, queryName);
		try
		{
			paramNames = query.getParameterNamesInQuery();
		}
		catch (Exception e)
		{
			// failures are treated as a query without parameters
		}

		if (paramNames == null || paramNames.length == 0)
			return null;

		for (int i = 0; i < paramNames.length; i++)
		{
			// Names are upper-cased in place before the duplicate check, so "a" and "A" in one
			// query resolve only once.
			paramNames[i] = paramNames[i].toUpperCase();
			if (map.containsKey(paramNames[i]))
				continue;

			ParamDesc pd = UniverseTools.getParamDesc(paramNames[i], univ, dsName);
			if (pd != null)
				collectParamDescs(map, pd, univ);
		}

		// Built from map before the extra tables below, so whatever the reference step adds to
		// those tables never reaches the returned array.
		ParamDesc[] pds = map.isEmpty() ? null : (ParamDesc[]) map.values().toArray(new ParamDesc[map.size()]);
		if (null != pds)
		{
			// Both tables are separate copies of map and are dropped when the method returns. Only
			// the marking and referring work done on the descriptors themselves outlives this
			// block.
			Hashtable paramsBuff = new Hashtable(map);
			Hashtable vsortParams = new Hashtable(map);

			for (int i = 0; i < pds.length; i++)
			{
				String col = pds[i].getColumn();
				if (null != col && col.length() > 0)
				{
					// getShowValue later fetches value lists only for descriptors carrying this
					// value.
					pds[i].setBeColumn(4);
					pds[i].addReferParamToVsortParams(paramsBuff, vsortParams, new Vector());
				}
			}
		}

		return pds;
	}

	/**
	 * Each descriptor is stored under its upper-cased name before its imports are visited.
	 * Mutually importing parameters therefore stop at the containsKey check instead of recursing
	 * forever. An imported name is looked up first in the importing descriptor's own data source,
	 * then across the whole universe. A name found in neither is skipped without error.
	 */
	private void collectParamDescs(Map map, ParamDesc pd, JetUUniverse universe)
	{
		map.put(pd.getName().toUpperCase(), pd);

		Vector importing = pd.getImportParams();
		if (importing == null || importing.isEmpty())
			return;

		String ds = pd.getDataSource();
		for (int j = 0; j < importing.size(); ++j)
		{
			String paramName = ((String) importing.elementAt(j)).toUpperCase();
			if (map.containsKey(paramName))
				continue;

			ParamDesc referredParam = UniverseTools.getParamDesc(paramName, universe, ds);
			if (referredParam == null)
				referredParam = UniverseTools.getParamDesc(paramName, universe);

			if (referredParam != null)
				collectParamDescs(map, referredParam, universe);
		}
	}

	/**
	 * Null or empty input is returned as is; otherwise a new array is built in the order
	 * GeneralParameterGraph.sort() yields. Names are upper-cased as keys, so two descriptors whose
	 * names differ only in case collapse to the later one.
	 */
	public ParamDesc[] sort(ParamDesc[] pds)
	{
		if (pds == null || pds.length == 0)
			return pds;

		String[] paramNames = new String[pds.length];
		Map paramDescsByName = new HashMap();
		for (int i = 0; i < pds.length; ++i)
		{
			paramNames[i] = pds[i].getName().toUpperCase();
			paramDescsByName.put(paramNames[i], pds[i]);
		}

		GeneralParameterGraph pg = new GeneralParameterGraph(paramNames, paramDescsByName, null);
		String[] sortedParamNames = pg.sort();
		ParamDesc[] sortedParamDescs = new ParamDesc[sortedParamNames.length];
		for (int i = 0; i < sortedParamDescs.length; ++i)
			sortedParamDescs[i] = (ParamDesc) paramDescsByName.get(sortedParamNames[i]);

		return sortedParamDescs;
	}

	/**
	 * Sorts the given parameters and fills the value lists of the parameters bound to a column.
	 * 
	 * @param pdefs
	 *            array of ParamDesc
	 */
	public void getShowValue(ParamDesc[] pdefs, JetUUniverse universe, String dataSourceName, String queryName, JdbcDriversConfig jdbcDriversConfig) throws SQLException, ClassNotFoundException, InvalidParameterException
	{
		// Null or empty input does nothing. Descriptors are processed in the order sort() returns,
		// and paramsByName gives the referring branch access to every descriptor by upper-cased
		// name.
		if (!(pdefs == null || pdefs.length == 0))
		{
			ParamDesc[] paramDescs = sort(pdefs);
			Hashtable paramsByName = new Hashtable();
			for (int i = 0; i < paramDescs.length; ++i)
				paramsByName.put(paramDescs[i].getName().toUpperCase(), paramDescs[i]);

			// One DataCollection, built from the driver configuration, serves every fetch in the
			// loop.
			DataCollection dc = new DataCollection(jdbcDriversConfig);

			for (int i = 0; i < paramDescs.length; ++i)
			{
				ParamDesc pd = paramDescs[i];

				// Only descriptors marked 4, as getParamsInQuery and addParameter mark
				// column-bound ones, get a value list.
				if (pd.getBeColumn() != 4)
					continue;

				Vector[] vs = null;
				// A descriptor that refers to no other parameter is fetched directly by its
				// column(s), distinct flag and format in the given data source. A referring one is
				// fetched through the descriptor itself together with the name table.
				if (!pd.isReferOther())
					vs = dc.getResultSet(universe, dataSourceName, pd.getColumn(), pd.getColumns(), pd.isDistinct(), pd.getFormat());
				else
					vs = dc.getResultSet(universe, pd, paramsByName);

				// vs[0] holds the values; vs[1], when present, holds the display values, and
				// otherwise the values are also shown. For example, a result of length 1 sets both
				// lists from vs[0].
				pd.setValues(vs[0], Locale.getDefault());
				pd.setShowValues(vs.length > 1 ? vs[1] : vs[0]);

				// A non-empty result preselects its first entry; an empty result leaves the
				// default index untouched.
				if (vs[0].isEmpty() == false)
					pd.setDefaultIndex(0);
			}
		}
	}

	/**
	 * Works in two passes. Every descriptor is cloned before any value-list context is copied, so
	 * the copying pass can resolve related parameters to clones in ret rather than to the
	 * originals in pbuff. The returned table holds the same keys as pbuff.
	 */
	public static Hashtable cloneParamsBuffer(Hashtable pbuff)
	{
		Hashtable ret = new Hashtable();

		Enumeration enu = pbuff.keys();
		while (enu.hasMoreElements())
		{
			String key = (String) enu.nextElement();
			ret.put(key, (ParamDesc) ((ParamDesc) pbuff.get(key)).clone());
		}

		enu = pbuff.keys();
		while (enu.hasMoreElements())
		{
			String key = (String) enu.nextElement();
			copyValueListContext((ParamDesc) pbuff.get(key), (ParamDesc) ret.get(key), ret);
		}

		// ret is passed as both tables. A name found in one is then found in the other, so this
		// call's final loop cannot add entries.
		addReferedParameters(ret, ret);
		return ret;
	}

	/**
	 * Does nothing when vsortParams is null. While enumerating, each descriptor adds references
	 * through its own import list and through its runtime's cascade, and both share the collector
	 * v.
	 */
	protected static void addReferedParameters(Hashtable paramsBuff, Hashtable vsortParams)
	{
		if (vsortParams == null)
			return;

		Vector v = new Vector();
		for (Enumeration paramDescs = vsortParams.elements(); paramDescs.hasMoreElements();)
		{
			ParamDesc pd = (ParamDesc) paramDescs.nextElement();
			// Each descriptor's import list is read directly, so every entry must return a
			// non-null list here.
			if (pd.getImportParams().size() != 0)
				pd.addReferParamToVsortParams(paramsBuff, vsortParams, v);

			ParameterRuntime prt = pd.getParameterRuntime();
			if (prt != null)
				prt.cascadeParams(paramsBuff, vsortParams, v);
		}

		// Names collected in v are added only after the enumeration finishes, and only under an
		// upper-cased key that is still absent, so existing entries are never replaced. A name
		// with no descriptor in paramsBuff is left out.
		for (int i = 0; i < v.size(); i++)
		{
			String name = ((String) v.get(i)).toUpperCase();
			if (vsortParams.get(name) == null && paramsBuff.get(name) != null)
				vsortParams.put(name, paramsBuff.get(name));
		}
	}

	/**
	 * copy value list context of pd src to pd target
	 */
	private static void copyValueListContext(ParamDesc src, ParamDesc target, Hashtable vsortParams)
	{
		if (!src.isBindColumn())
			return; // support only bind column

		ParameterRuntime prtSrc = src.getParameterRuntime();
		ParameterRuntime prtTarget = target.getParameterRuntime();
		if (prtSrc != null && prtTarget != null)
		{
			ValueListFetcherContextImpl newCtx = new ValueListFetcherContextImpl();

			IValueListFetcherContext ctxOld = prtSrc.getValueListFetcherContext();
			newCtx.setUniverse(ctxOld.getUniverse(src));
			newCtx.setUserName(ctxOld.getUserName(src));
			newCtx.setSecurityContext(src.getSecurityEntry(), ctxOld.getSecurityContext(src, src.getSecurityEntry()));
			newCtx.setSecurityData(ctxOld.getSecurityData(src));

			newCtx.setMaxItemCount(ctxOld.getMaxItemCount(src));
			newCtx.setLocale(ctxOld.getLocale(src));
			newCtx.setConnections(ctxOld.getConnection(src));
			newCtx.setConnectionInfos(ctxOld.getConnectionInfo(src));
			newCtx.setFlyJavaFormula(ctxOld.getFlyJavaFormula(src));
			newCtx.setReportFormulas(ctxOld.getReportFormulas(src));

			Hashtable relatedParameters = new Hashtable();
			Enumeration enu = ctxOld.getRelatedParameters(src).keys();
			// Every related-parameter key must be present in vsortParams, because Hashtable.put
			// throws NullPointerException on a null value.
			while (enu.hasMoreElements())
			{
				String key = (String) enu.nextElement();
				relatedParameters.put(key, (ParamDesc) vsortParams.get(key));
			}

			newCtx.setRelatedParameters(relatedParameters);

			Vector v = ctxOld.getParamUsedByQuery(src);
			Vector v2 = new Vector();
			if (v != null)
			{
				for (int i = 0; i < v.size(); i++)
				{
					ParamDesc nr = (ParamDesc) v.get(i);
					// Tries the upper-cased name first, then the name as stored. If neither is
					// present, a null entry is added to v2.
					v2.add((ParamDesc) vsortParams.get(nr.getName().toUpperCase()) == null ? (ParamDesc) vsortParams.get(nr.getName()) : (ParamDesc) vsortParams.get(nr.getName().toUpperCase()));
				}
			}

			newCtx.setParamUsedByQuery(v2);

			// The target keeps its own fetcher; only its context is replaced, and it is set both
			// on the fetcher and through the runtime.
			IValueListFetcher fatcher = prtTarget.getValueListFetcher();
			fatcher.setValueListFetcherContext(newCtx);
			prtTarget.setValueListFetcher(fatcher, newCtx);
		}
	}
	
	/**
	 * For every named descriptor that has a runtime and a bind column of type 0, stores on the
	 * runtime the bound query's parameter names, followed by the names pgraph reports as
	 * referencing it. Example: query parameters [A, B] and referencing [B, C] give [A, B, C]. Each
	 * name must map to a descriptor in paramDescMap, because the runtime is read without a null
	 * check.
	 */
	public void buildQueryParameterReference(String[] paramNames, Map paramDescMap, JetUUniverse universe, IQueryParameterProvider paramProvider, ParameterGraph pgraph)
	{
		if (paramNames == null || paramNames.length == 0) 
			return;
		
		for (int i = 0; i < paramNames.length; i++)
		{
			String paramName = paramNames[i];
			ParamDesc paramDesc = (ParamDesc) paramDescMap.get(paramName);
			ParameterRuntime paramRuntime = paramDesc.getParameterRuntime();
			if (paramRuntime == null)
				continue;

			BindColumn bindColumn = paramDesc.getDefinition().getBindColumn();
			// Descriptors without a bind column, or with a bind type other than 0, are skipped.
			if (null == bindColumn || bindColumn.getBindType() != 0)
				continue;

			Vector paramsInQuery = new Vector();

			String dataSourceName = paramDesc.getDataSource();
			String queryName = bindColumn.getQueryName();
			String[] qParamNames = null;
			try
			{
				qParamNames = paramProvider.getQueryParamNames(universe, dataSourceName, queryName);
			}
			catch (DSException e1)
			{
				// A failed lookup is only traced and counts as a query without parameters.
				if (JRLog.isTrace(5))
					JRLog.trace(5, e1);
			}

			if (qParamNames != null && qParamNames.length > 0)
				paramsInQuery.addAll(Arrays.asList(qParamNames));

			String[]referencedByParams = pgraph == null? null : pgraph.getReferencedByParams(paramName);
			if (referencedByParams != null && referencedByParams.length > 0)
			{
				// Names already taken from the query are removed first, so they are not listed
				// twice.
				List referencedByParams2 = new ArrayList(Arrays.asList(referencedByParams));
				referencedByParams2.removeAll(paramsInQuery);
				paramsInQuery.addAll(referencedByParams2);
			}
			
			// When nothing was found, any list previously set on the runtime is left in place.
			if (false == paramsInQuery.isEmpty())
				paramRuntime.setParamsUsedInQuery(paramsInQuery);
		}
	}

	/**
	 * Collects, upper-cased and in first-seen order without duplicates, the parameters behind a
	 * link's target content. Sources are the target query's own parameters, the target content
	 * resource, and the content-type and file-name properties when their value type is -3. Each
	 * condition's mapped sub-column also contributes. Content and property names are looked up
	 * qualified when the data resource type is non-zero; condition names are always looked up
	 * unqualified.
	 */
	public static String[] getConentParamNames(ToContentValue contentValue, JetUUniverse universe, IReport report) throws DSException, JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterTools.getConentParamNames()..., unv: " + universe + " cntValue: " + contentValue);

		List paramNames = new ArrayList();

		QueryInfo queryInfo = contentValue.getTargetQueryInfo();
		// The query info is replaced by the one ScheduleTools resolves against the universe, and
		// every later lookup uses that result.
		queryInfo = ScheduleTools.getAvailableQueryInfo(queryInfo, universe);
		{
			QueryParameterProvider paramProvider = new QueryParameterProvider(null, true);
			addUpperCaseNames(paramNames, paramProvider.getQueryParamNames(universe, queryInfo.getDatasourceName(), queryInfo.getQueryName()));

			{
				String resourceName = contentValue.getTargetContent();
				String[] relatedParams = getReferencedParamNames(resourceName, universe, queryInfo, (queryInfo.getDataResoureType() != 0));
				addUpperCaseNames(paramNames, relatedParams);
			}

			PropValueInfo[] props = new PropValueInfo[]{contentValue.getTargetContentType(), contentValue.getTargetFileName()};
			for (int i = 0; i < props.length; i++)
			{
				PropValueInfo pvi = props[i];
				// Other value types are skipped; for -3 the value object is read as a resource
				// name.
				if (pvi.getValueType() != -3)
					continue;

				String schemeNodeName = (String) pvi.getValueObj();
				String[] paramNs = getReferencedParamNames(schemeNodeName, universe, queryInfo, (queryInfo.getDataResoureType() != 0));
				addUpperCaseNames(paramNames, paramNs);
			}

			List conditions = contentValue.getTargetConditions();
			if (conditions != null && false == conditions.isEmpty())
			{
				for (Iterator iter = conditions.iterator(); iter.hasNext();)
				{
					JetRptSubLink jrsl = (JetRptSubLink) iter.next();
					String resourceName = ReportTools.getSubLinkSubColumnAttributes(jrsl, universe, queryInfo, report).getMappingName();

					String[] relatedParams = getReferencedParamNames(resourceName, universe, queryInfo, false);
					addUpperCaseNames(paramNames, relatedParams);
				}
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterTools.getConentParamNames()..., return: " + paramNames);

		return (String[]) paramNames.toArray(new String[]
		{ });
	}

	/**
	 * Wraps the single resource name in a Vector for ResourceTool. Returns null instead of an
	 * empty array when nothing is found, which addUpperCaseNames accepts.
	 */
	private static String[] getReferencedParamNames(String resourceName, JetUUniverse universe, QueryInfo queryInfo, boolean isQualifyName)
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterTools.getReferencedParamNames()..., resourceName: " + resourceName + " dataSourceName: " + queryInfo.getDatasourceName() + " queryName: " + queryInfo.getQueryName() + " dataResourceType: " + queryInfo.getDataResoureType() + " blName: " + queryInfo.getBLName() + " isQualifyName: " + isQualifyName);

		Vector paramNames = ResourceTool.getParameterNames(universe, queryInfo.getDatasourceName(), queryInfo.getQueryName(), queryInfo.getDataResoureType(), new Vector(Arrays.asList(new String[]
		{ resourceName })), isQualifyName);

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterTools.getReferencedParamNames()..., return: " + paramNames);

		return (paramNames != null && !paramNames.isEmpty()) ? (String[]) paramNames.toArray(new String[0]) : null;
	}

	/**
	 * Skips null or empty input. Duplicate checks use List.contains on the upper-cased form, so
	 * order of first appearance is kept.
	 */
	private static void addUpperCaseNames(List list, String[] paramNames)
	{
		if (paramNames != null && paramNames.length > 0)
		{
			for (int i = 0; i < paramNames.length; i++)
			{
				String paramName = paramNames[i].toUpperCase();

				if (false == list.contains(paramName))
					list.add(paramName);
			}

		}
	}

	/**
	 * Marks a descriptor with a non-empty column as 4, the same marking getParamsInQuery applies.
	 * Null input and descriptors without a column are left unchanged.
	 */
	private static void addParameter(ParamDesc paramDesc)
	{
		if (null == paramDesc)
			return;

		String col = paramDesc.getColumn();
		if (null != col && col.length() > 0)
			paramDesc.setBeColumn(4);
	}

	/**
	 * Looks in each named report in the given order, and the first report defining the name as a
	 * JetUParameter wins; its name goes into the context. Only when no report matches, or rptSet
	 * or rptNames is null, is the universe searched, giving a context built with 1. noRangeCheck
	 * chooses which descriptor variant is taken. The result is null when nothing matches, and a
	 * found descriptor is also passed through addParameter.
	 */
	public static ParamDescContext getParamDesc(String paramName, JetUUniverse universe, String funcScopeName, JetRptReportSet rptSet, String[] rptNames, boolean noRangeCheck)
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterTools.getParamDesc()..., paramName: " + paramName);

		ParamDescContext paramDescContext = null;

		if (rptSet != null && rptNames != null)
		{
			for (int i = 0; i < rptNames.length; i++)
			{
				JetRptReport rpt = rptSet.getReport(rptNames[i]);
				if (rpt == null)
					continue;

				Scope scope = new Scope(rpt, null, funcScopeName, null, null);
				JetUResourceEntity param = scope.getResourceEntity(paramName, false);
				if (null != param && param instanceof JetUParameter)
				{
					ParamDesc paramDesc = noRangeCheck ? ((JetUParameter) param).getNoRangeCheckParamDesc() : ((JetUParameter) param).getParamDesc();

					if (JRLog.isTrace(6))
						JRLog.trace(6, "get parameter from report, paramName: " + paramName + ", reportName: " + rptNames[i]);

					paramDescContext = new ParamDescContext(paramDesc, rptNames[i]);
					break;
				}
			}
		}

		if (null == paramDescContext)
		{
			Scope scope = new Scope(null, universe, funcScopeName, null, null);
			JetUResourceEntity param = scope.getResourceEntity(paramName, false);
			if (null != param && param instanceof JetUParameter)
			{
				ParamDesc paramDesc = noRangeCheck ? ((JetUParameter) param).getNoRangeCheckParamDesc() : ((JetUParameter) param).getParamDesc();

				if (JRLog.isTrace(6))
					JRLog.trace(6, "get parameter from catalog, paramName: " + paramName);

				paramDescContext = new ParamDescContext(paramDesc, 1);
			}
		}

		if (paramDescContext != null)
			addParameter(paramDescContext.getParamDesc());

		if (JRLog.isTrace(6))
			JRLog.trace(6, "End of ParameterTools.getParamDesc(), return: " + paramDescContext);

		return paramDescContext;
	}

	/**
	 * Iterates over a copy of src because dest and src may be the same table, as in
	 * getAllParamDescs, and the expansion inserts into dest. The call is evaluated before the &&
	 * so every descriptor is expanded even after a failure. The result is false if any referenced
	 * name could not be resolved.
	 */
	private boolean addParameterReference(Hashtable dest, Hashtable src, JetUUniverse universe, IParamDescProvider paramProvider, IQueryParameterProvider queryParameterProvider, ParameterReferenceGraph prg)
	{
		if (JRLog.isTrace(6))
			Tools.logTrace(6, "ParameterTools.putReferencedParameters()..., dest: " + dest + " src: " + src);

		boolean success = true;

		if (src != null && !src.isEmpty())
		{
			Hashtable srcTmp = new Hashtable(src);
			for (Iterator iter = srcTmp.values().iterator(); iter.hasNext();)
			{
				ParamDesc pd = (ParamDesc) iter.next();
				success = addReferParamToVsortParams(dest, pd, universe, paramProvider, queryParameterProvider, prg) && success;
			}
		}

		if (JRLog.isTrace(6))
			Tools.logTrace(6, "End of ParameterTools.putReferencedParameters()..., return: " + success);

		return success;
	}

	/**
	 * Puts pd into dest under its upper-cased name if absent, then follows four kinds of
	 * reference: the binding, imported parameters, parameters of a bound query of type 0, and
	 * parameters used in the on-value-change logic. A newly found name is registered in prg with
	 * an edge from pd. The last three kinds recurse, and since each recursive call first puts its
	 * descriptor, cycles stop at the containsKey checks. Names already in dest get no new edge.
	 */
	private boolean addReferParamToVsortParams(Hashtable dest, ParamDesc pd, JetUUniverse universe, IParamDescProvider paramProvider, IQueryParameterProvider queryParameterProvider, ParameterReferenceGraph prg)
	{
		if (JRLog.isTrace(6))
			Tools.logTrace(6, "ParameterTools.putParameter()..., dest: " + dest + " pd: " + pd);

		String parameterName = pd.getName().toUpperCase();
		if (!dest.containsKey(parameterName))
		{
			if (JRLog.isTrace(6))
				Tools.logTrace(6, "put referenced parameter: " + pd);

			dest.put(parameterName, pd);
		}

		String referencingParam = parameterName;
		boolean success = true;

		{
			String binding = pd.getBinding();
			if (binding != null && binding.equals("") == false)
			{
				binding = binding.toUpperCase();
				if (!dest.containsKey(binding))
				{
					// The binding's descriptor is stored directly without recursion, so the
					// binding's own references are not followed from here.
					ParamDesc refPd = paramProvider.getParamDesc(binding, null);
					if (refPd == null)
					{
						// A missing descriptor marks failure, but the remaining references are
						// still processed.
						success = false;

						if (JRLog.isTrace(5))
							JRLog.trace(5, "parameter: " + binding + " don't exist!");
					}
					else
					{
						prg.addParameter(binding);
						prg.addParameterReference(referencingParam, binding);

						dest.put(binding, refPd);
					}
				}
			}
		}

		Vector importing = pd.getImportParams();
		if (importing != null && false == importing.isEmpty())
		{
			for (int i = 0; i < importing.size(); ++i)
			{
				String iparamName = ((String) importing.elementAt(i)).toUpperCase();
				if (!dest.containsKey(iparamName))
				{
					ParamDesc refPd = paramProvider.getParamDesc(iparamName, null);
					if (refPd == null)
					{
						success = false;

						if (JRLog.isTrace(5))
							JRLog.trace(5, "parameter: " + iparamName + " don't exist!");
					}
					else
					{
						prg.addParameter(iparamName);
						prg.addParameterReference(referencingParam, iparamName);

						success = addReferParamToVsortParams(dest, refPd, universe, paramProvider, queryParameterProvider, prg) && success;
					}
				}
			}
		}

		BindColumn paramBindColumn = pd.getDefinition().getBindColumn();
		if (null != paramBindColumn && paramBindColumn.getBindType() == 0)
		{
			String dataSourceName = pd.getDataSource();
			String queryName = paramBindColumn.getQueryName();

			String[] qParamNames = null;
			try
			{
				// A failed query lookup is only traced; unlike a missing descriptor, it does not
				// turn the result false.
				qParamNames = queryParameterProvider.getQueryParamNames(universe, dataSourceName, queryName);
			}
			catch (DSException e1)
			{
				if (JRLog.isTrace(5))
					JRLog.trace(5, e1);
			}

			if (qParamNames != null && qParamNames.length > 0)
			{
				for (int i = 0; i < qParamNames.length; i++)
				{
					String qpn = qParamNames[i].toUpperCase();

					if (!dest.containsKey(qpn))
					{
						ParamDesc refPd = paramProvider.getParamDesc(qpn, null);
						if (refPd == null)
						{
							success = false;

							if (JRLog.isTrace(5))
								JRLog.trace(5, "parameter: " + qParamNames[i] + " don't exist!");
						}
						else
						{
							prg.addParameter(qpn);
							prg.addParameterReference(referencingParam, qpn);
							success = addReferParamToVsortParams(dest, refPd, universe, paramProvider, queryParameterProvider, prg) && success;
						}
					}
				}
			}
		}

		List parametersUsedInOnParameterValueChange = ResourceTool.getOnParameterValueChangeUsedParameterNames(universe, pd, true);
		if (parametersUsedInOnParameterValueChange != null && false == parametersUsedInOnParameterValueChange.isEmpty())
		{
			for (Iterator iter = parametersUsedInOnParameterValueChange.iterator(); iter.hasNext();)
			{
				String oname = (String) iter.next();
				String opn = oname.toUpperCase();
				if (!dest.containsKey(opn))
				{
					ParamDesc refPd = paramProvider.getParamDesc(opn, null);
					if (refPd == null)
					{
						success = false;

						if (JRLog.isTrace(5))
							JRLog.trace(5, "parameter: " + oname + " don't exist!");

						continue;
					}

					prg.addParameter(opn);
					prg.addParameterReference(referencingParam, opn);

					success = addReferParamToVsortParams(dest, refPd, universe, paramProvider, queryParameterProvider, prg) && success;
				}
			}
		}

		if (JRLog.isTrace(6))
			Tools.logTrace(6, "End of ParameterTools.putParameter()..., return: " + success);

		return success;
	}

	/**
	 * Resolves descriptors for the reference expansion. A null templateName means a universe-wide
	 * lookup; otherwise templateName is used as the function scope name in
	 * ParameterTools.getParamDesc. With no report set given, that search reaches only the universe
	 * scope and also applies its column marking.
	 */
	private class _ParamDescProvider implements IParamDescProvider
	{
		private final JetUUniverse	universe;
		private boolean				isNoRangeCheck;

		private _ParamDescProvider(JetUUniverse universe, boolean isNoRangeCheck)
		{
			this.universe = universe;
			this.isNoRangeCheck = isNoRangeCheck;
		}

		public ParamDesc getParamDesc(String paramName, String templateName)
		{
			ParamDesc paramDesc = null;
			if (templateName == null)
			{
				paramDesc = UniverseTools.getParamDesc(paramName, universe, isNoRangeCheck);
			}
			else
			{
				ParamDescContext pdc = ParameterTools.getParamDesc(paramName, universe, templateName, null, null, isNoRangeCheck);
				if (pdc != null)
					paramDesc = pdc.getParamDesc();
			}

			return paramDesc;
		}
	}

	/**
	 * Does nothing if any argument is null. For each key of paramDescMap, calls
	 * prGraph.addParameterReference with the key first and each name pGraph lists as referencing
	 * it second.
	 */
	private void addReferedParameters(Map paramDescMap, ParameterReferenceGraph prGraph, ParameterGraph pGraph)
	{
		if (paramDescMap == null || prGraph == null || pGraph == null)
			return;
		
		for (Iterator iter = paramDescMap.keySet().iterator(); iter.hasNext();)
		{
			String param = (String) iter.next();
			String[]referencedByParams = pGraph.getReferencedByParams(param);
			if (referencedByParams == null || referencedByParams.length <= 0)
				continue;
			
			for (int i = 0; i < referencedByParams.length; i++)
				prGraph.addParameterReference(param, referencedByParams[i]);
		}
	}

	/**
	 * Maps each entity to a query: a field to its queriable, a formula to its first available
	 * query, and a DataElementInfo to its view's query. Parameters and other entity types add
	 * nothing. Distinct data source and query pairs are kept through ArrayList.contains, their
	 * parameters are resolved and expanded, and a graph over all collected names is returned.
	 * Returns null when no parameters are found.
	 */
	public ParameterGraph getAllParamDescs(JetUTreeNode[] entities, JetUUniverse universe) throws JRScheduleException
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ParameterTools.getAllParamDescs()..., entities: " + Tools.toString(entities));

		ArrayList dataSourceQuerys = new ArrayList();
		for (int i = 0; i < entities.length; ++i)
		{
			JetUQueriable belongsQuery = null;
			if (entities[i] instanceof JetUQueriableField)
			{
				belongsQuery = ((JetUQueriableField) entities[i]).getQueriable();
			}
			else if (entities[i] instanceof JetUFormula)
			{
				JetUFormula jetUFormula = (JetUFormula) entities[i];
				try
				{
					belongsQuery = UniverseTools.getFirstAvailableQuery(jetUFormula);
				}
				catch (FormulaHasGrammarError e)
				{
					// A formula whose query cannot be determined is traced and then skipped,
					// without failing the whole call.
					if (JRLog.isTrace(4))
					{
						JRLog.trace(4, "failed to get firmst available query for formula: " + jetUFormula.getResourceName());
						JRLog.trace(4, e);
					}
				}
				catch (CannotFindFrmlRefFld e)
				{
					if (JRLog.isTrace(4))
					{
						JRLog.trace(4, "failed to get firmst available query for formula: " + jetUFormula.getResourceName());
						JRLog.trace(4, e);
					}
				}
			}
			else if (entities[i] instanceof JetUParameter)
			{
				// parameters do not belong to a query
			}
			else if (entities[i] instanceof DataElementInfo)
			{
				belongsQuery = ((DataElementInfo) entities[i]).getUbv().getQuery();
			}
 
			if (null != belongsQuery)
			{
				String dataSourceName = belongsQuery.getDatabase().getResourceName();
				String queryName = belongsQuery.getResourceName();
				KeyDataSourceQuery keyInfo = new KeyDataSourceQuery(dataSourceName, queryName);
				if (dataSourceQuerys.contains(keyInfo) == false)
					dataSourceQuerys.add(keyInfo);
			}
		}

		// The same provider instance is used again later by addParameterReference and
		// buildQueryParameterReference.
		IQueryParameterProvider paramProvider = new MemoryCacheQueryParameterProvider(new QueryParameterProvider(null, false));
		IParamDescProvider theParamProvider = new _ParamDescProvider(universe, false);
		Hashtable paramsByName = new Hashtable();
		for (Iterator iter = dataSourceQuerys.iterator(); iter.hasNext();)
		{
			KeyDataSourceQuery keyInfo = (KeyDataSourceQuery) iter.next();
			String dataSourceName = keyInfo.getDataSourceName();
			String queryName = keyInfo.getQueryName();

			String[] qParamNames = null;
			try
			{
				qParamNames = paramProvider.getQueryParamNames(universe, dataSourceName, queryName);
			}
			catch (DSException e1)
			{
				if (JRLog.isTrace(4))
				{
					JRLog.trace(4, "failed to get used parameter in query, dataSourceName: " + dataSourceName + " queryName: " + queryName);
					JRLog.trace(4, e1);
				}

				throw new JRScheduleException(e1);
			}

			if (qParamNames != null)
			{
				for (int i = 0; i < qParamNames.length; i++)
				{
					String qpn = qParamNames[i].toUpperCase();
					if (!paramsByName.containsKey(qpn))
					{
						// The data source name is passed as templateName, so the provider searches
						// with it as the function scope name; names that resolve to nothing are
						// dropped.
						ParamDesc refPd = theParamProvider.getParamDesc(qpn, dataSourceName);
						if (refPd != null)
							paramsByName.put(qpn, refPd);
					}
				}
			}
		}

		ResourceReference reference = new ResourceReference((String[]) paramsByName.keySet().toArray(new String[0]), paramsByName, entities, universe);
		Map paramDescMap = reference.getParamBuff();
		Hashtable paramsBuff = new Hashtable();

		ParameterGraph pgraph = null;
		if (paramDescMap != null && false == paramDescMap.isEmpty())
		{
			// This first graph comes from the ResourceReference and is used only for references.
			// The edges are copied into prgraph before expansion, and buildQueryParameterReference
			// reads them before the graph is replaced.
			pgraph = reference.buildParameterGraph();

			ParameterReferenceGraph prgraph = new ParameterReferenceGraph(new ArrayList(paramDescMap.keySet()));
			
			paramsBuff.putAll(paramDescMap);
			
			addReferedParameters(paramsBuff, prgraph, pgraph);

			// paramsBuff is both target and source. Entries added during expansion are reached
			// only through recursion, not by the outer iteration, and the success flag is not
			// checked here.
			addParameterReference(paramsBuff, paramsBuff, universe, theParamProvider, paramProvider, prgraph);

			// Taken after expansion, so the names include every parameter added by the reference
			// steps.
			String[] allParamNames = (String[]) paramsBuff.keySet().toArray(new String[0]);

			if (false == paramsBuff.isEmpty())
				buildQueryParameterReference(allParamNames, paramsBuff, universe, paramProvider, pgraph);

			// Rebuilt from the expanded buffer, so the returned graph covers parameters that the
			// first graph did not include.
			pgraph = new GeneralParameterGraph(allParamNames, paramsBuff, null);
		}

		if (JRLog.isTrace(6))
		{
			JRLog.trace(6, "End of ParameterTools.getAllParamDescs()..., return: " + pgraph);
			if (null != pgraph)
				pgraph.traceStructure(6);
		}

		return pgraph;
	}
}
