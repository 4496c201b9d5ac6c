/*
 * Collects, for one catalog data source and a list of named queries, the parameter descriptions
 * those queries use, plus the parameters they reach through bindings, cascading import lists,
 * value-change handlers and bind-column lookup queries. init runs the superclass setup and reads
 * the data source and query names from the CatalogParameterEnvInfo. It then fills paramBuff
 * (upper-cased name to ParamDesc) and queryParamMap (query name to that query's Vector of
 * ParamDescs), and builds the parameter graph and the formula info provider from paramBuff. The
 * inherited curParams Vector also receives parameters as they are collected, and getParameters
 * rebuilds a name-keyed table from queryParamMap alone. The graph and provider steps read
 * paramBuff, so they must run after initPramBuff.
 */
package jet.rptservice.impl;

import com.mirevo.util.JRLog;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.Tools;
import jet.universe.tools.UniverseTools;
import jet.util.ParameterValueDesc;

public class CatalogQueryParameterEnvImpl extends ParameterInteractiveModeEnvImpl {
	private Hashtable queryParamMap = new Hashtable();//key: String query name, value: Vector of ParamDescs under a certain query .
	private HashMap paramCache = new HashMap();

	/**
	 * Query names taken from the info in init; getParameters walks them in this order, so init
	 * must have set them first.
	 */
	private String[]     queryNames;
	/**
	 * Data source used for every query lookup, including the parameters of bind-column lookup
	 * queries in buildParamGraph.
	 */
	private String       dataSourceName;
	
	/**
	 * info is stored before init because init casts it to CatalogParameterEnvInfo; any other
	 * ParameterEnvInfo type fails there with ClassCastException.
	 */
	public CatalogQueryParameterEnvImpl(ParameterEnvInfo info) throws JRScheduleException {
		this.info = info;
		init();
	}

	@Override
	protected void init() throws JRScheduleException {
		JRLog.trace(4, "CatalogQueryParameterEnvImpl init():" + info);

		// Superclass setup comes first; the steps below read inherited fields such as unv and
		// runtimeEnv.
		super.init();

		this.dataSourceName = ((CatalogParameterEnvInfo)info).getDataSource();
		this.queryNames = ((CatalogParameterEnvInfo)info).getQrys();
		// When the universe gives an explicit parameter order it replaces vFinalOrderParamNames;
		// on null the inherited value is kept.
		String[] orderedParams = unv.getOrderedParameterNames();
		if (orderedParams != null)
			vFinalOrderParamNames = new Vector(Arrays.asList(orderedParams)) ;
		
		if(	JRLog.isTrace(6) ){
			JRLog.trace(6, this.getClass().getName() + " catalog Params order: " + vFinalOrderParamNames);
		}

		// Must come before initParamGraph and initConstantFormulaExecuteInfoProvider, which both
		// read the paramBuff filled here.
		initPramBuff(queryNames);

		// create the paramGraph
		initParamGraph();
		
		initConstantFormulaExecuteInfoProvider();
	}
	
	@Override
	void initParamGraph() {
		paramGraph = buildParamGraph(paramBuff);
	}
	
	/**
	 * Empties (or creates) paramBuff, queryParamMap and curParams, collects each query's
	 * parameters and the ones they reference, and initialises runtime values. Finally it replaces
	 * each query's vector with its expanded and sorted form.
	 */
	private void initPramBuff(String[] names) throws JRScheduleException {
		queryParamMap.clear();
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "ParameterEnv.initPramBuff(" + Tools.toString(names) + ")");
		}

		if (paramBuff == null) {
			paramBuff = new Hashtable();
		} else {
			paramBuff.clear();
		}

		if (curParams == null) {
			curParams = new Vector();
		} else {
			curParams.clear();
		}

		// #### init the parameters of the selected queries.
		initParameters(names);

		// #### add the referred parameters
		addReferedParameters(paramBuff, paramBuff);

		// #### init parameter value
		buildQueryParameterReference(true);
		// Every name already has a vector here, because addQueryParameters stores one even for a
		// query with no parameters; each vector is expanded against paramBuff and its sorted
		// result replaces the entry.
		for (int i = 0; i < names.length; i++) {
			Vector itemParams = (Vector) queryParamMap.get(names[i]);
			itemParams = initParametersTypeParams(itemParams, null, null, paramBuff);
			queryParamMap.put(names[i], sortParams(itemParams));
		}

		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of ParameterEnv.initPramBuff(" + Tools.toString(names) + "): " + queryParamMap);
			JRLog.trace(6, "End of ParameterEnv.initPramBuff(), all param: " + paramBuff);
		}
	}

	// add the parameters of a query to the parameter buffer
	private void addQueryParameters(String query) throws JRScheduleException {
		// The parameter names come from the query together with the where portion and where name
		// that runtimeEnv holds for this data source and query.
		String[] queryParams = getQueryParamNames(dataSourceName, query, runtimeEnv.getWherePortion(dataSourceName, query), runtimeEnv.getWhereName(dataSourceName, query));

		// This local curParams is the query's own list and shadows the field; this.curParams below
		// is the environment-wide list.
		Vector curParams = (Vector) queryParamMap.get(query);
		if (curParams == null) {
			curParams = new Vector();
			queryParamMap.put(query, curParams);
		}

		if (queryParams != null) {
			ParamDesc pdCur;
			String paramName = null;
			for (int j = 0; j < queryParams.length; j++) {
				// Upper-casing makes keys case-insensitive: 'region' and 'Region' both land under
				// REGION.
				paramName = queryParams[j].toUpperCase();

				// if not contain add the paramter
				if (!paramBuff.containsKey(paramName)) {//Needn't compared case
					// First sight of a name: the ParamDesc looked up for this data source goes
					// into the global buffer, this query's list and the environment-wide list.
					pdCur = UniverseTools.getParamDesc(paramName, unv, dataSourceName);
					paramBuff.put(paramName, pdCur);
					curParams.add(pdCur);
					this.curParams.add(pdCur);
				} else {
					// Already collected by an earlier query, so the same ParamDesc instance is
					// reused and added to this query's list at most once.
					if (!curParams.contains(paramBuff.get(paramName))) {
						curParams.add(paramBuff.get(paramName));
					}
				}
			}
		}
	}
	
	/**
	 * Collects each named query's direct parameters, then adds the parameters they reference,
	 * builds query-parameter references, marks bind columns and sets prompt NLS. It does not clear
	 * the buffers itself. markBindColumns walks getParameters(), which reads the queryParamMap
	 * filled by the first loop.
	 */
	public void initParameters(String[] names) throws JRScheduleException {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "CatalogQueryParameterEnv.initParameters(" + Tools.toString(names) + ") ");
		}		

		for (int j = 0; j < names.length; j++)
			addQueryParameters(names[j]);


		// get the referenced parameters from the parameters
		// in the paramBuff, for Condition and Formula.
		putReferencedParameters(paramBuff, paramBuff);

		// The key snapshot is taken after putReferencedParameters, so referenced parameters are
		// included; the reference step is skipped for an empty buffer.
		String[] sKeyNames = (String[]) paramBuff.keySet().toArray(new String[0]);			
		if (!paramBuff.isEmpty()) {
			buildQueryParameterReference(sKeyNames, paramBuff);
		}

		// mark bind params' beColumn field
		markBindColumns(getParameters());
		
		initParameterPromptNLS();

		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of CatalogQueryParameterEnvImpl.initParameters(): " + queryParamMap);
			JRLog.trace(6, "End of CatalogQueryParameterEnvImpl.initParameters(), all param: " + paramBuff);
		}
	}

	
	/**
	 * Copies paramBuff's keys, in Hashtable iteration order, into an array and passes them with
	 * paramBuff to ParameterSortor; a null or empty buffer gives an empty array.
	 */
	private String[] sortParameterNames(){
		if (paramBuff == null || paramBuff.isEmpty())
			return new String[0];
		
		String[] sParams = new String[paramBuff.size()];
		int i = 0;
		Iterator it = paramBuff.keySet().iterator();
		while(it.hasNext()){
			sParams[i++] = (String)it.next();
		}
		
		ParameterSortor sortor = new ParameterSortor(sParams,paramBuff);
		String[] result = sortor.sort();
		
		if( JRLog.isTrace(6) ){
			JRLog.trace(6, "CatalogQueryParameterEnvImpl.sortParameters(), result: " + Tools.toString(result));
		}
		return result;
	}

	/*
	 * Get reference information for these parameters
	 * and put them into the destination buffer.
	 */
	private boolean putReferencedParameters(Hashtable dstParamBuff, Hashtable srcParamBuff) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "CatalogQueryParameterEnvImpl.putReferencedParameters()..., dest: " + dstParamBuff + " src: " + srcParamBuff);
		}

		// Stays true for a null or empty source and turns false when any parameter has a reference
		// that cannot be found.
		boolean IsSuccess = true;
		if (srcParamBuff != null && !srcParamBuff.isEmpty()) {
			// A copy of the values is iterated because initParameters passes the same table as
			// source and destination, and buildParamGraph adds to it; the live Hashtable iterator
			// would throw ConcurrentModificationException.
			Iterator keys = new Hashtable(srcParamBuff).values().iterator();
			ParamDesc pz = null;
			while (keys.hasNext()) {
				pz = (ParamDesc) keys.next();
				// buildParamGraph is called first, so it runs for every parameter even after a
				// failure.
				IsSuccess = buildParamGraph(dstParamBuff, pz) && IsSuccess;
			}
		}

		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of CatalogQueryParameterEnvImpl.putReferencedParameters()..., return: " + IsSuccess);
		}

		return IsSuccess;
	}
	
	/**
	 * Sets beColumn to 4 on each parameter for which the inherited isBindColumn is true; the keys
	 * are used only to fetch the values.
	 */
	private void markBindColumns(Hashtable parameters)throws JRScheduleException{
		Iterator it = parameters.keySet().iterator();
		String key = null;
		ParamDesc pd = null;
		while(it.hasNext()){
			key = (String)it.next();
			pd = (ParamDesc)parameters.get(key);
			if( isBindColumn(pd) )
				pd.setBeColumn( 4 );
		}
	}
	
	/*
	 * Get reference information for this parameter
	 * and put them into the destination buffer.
	 */
	private boolean buildParamGraph(Hashtable dstParamBuff, ParamDesc pd) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "CatalogQueryParameterEnvImpl.putParameter()..., dest: " + dstParamBuff + " pd: " + pd);
		}

		// pd is put under its upper-cased name before any reference is followed. The later
		// containsKey checks therefore stop recursion on a cycle such as A importing B and B
		// importing A. A missing name is looked up first in pd's data source and then across the
		// universe. A name found nowhere makes the result false without stopping the walk.
		boolean IsSuccess = true;
		String paramName = pd.getName().toUpperCase();
		String dataSource = pd.getDataSource();

		if (!dstParamBuff.containsKey(paramName)) {
			if(JRLog.isTrace(6)){
				JRLog.trace(6, "put referenced parameter: " + pd);
			}

			dstParamBuff.put(paramName, pd);
			curParams.add(pd);
		}

		// get reference information for binding parameter
		// add the delivered parameters
		String binding = pd.getBinding();
		// The binding target is stored directly, and its own references are not followed from
		// here.
		if (binding != null && !binding.equals("")) {
			paramName = binding.toUpperCase();
			if (!dstParamBuff.containsKey(paramName)) {
				// #### try to get the parameter from the current query
				ParamDesc pzTemp = UniverseTools.getParamDesc(paramName, unv, dataSource);
				// #### try to get the parameter from all queries
				if (pzTemp == null) {// if not,looking down
					pzTemp = UniverseTools.getParamDesc(paramName, unv);
				}

				if (pzTemp == null) {
					IsSuccess = false;
					if(JRLog.isTrace(5)){
						JRLog.trace(5, "parameter: " + paramName + " don't exist!");
					}
				} else {
					dstParamBuff.put(paramName, pzTemp);
					curParams.add(pd);
				}
			}
		}

		// get reference information for cascading parameters
		List cParas = pd.getImportParams();
		if (cParas != null && !cParas.isEmpty()) {
			for (int l = 0; l < cParas.size(); l++) {
				paramName = ((String) cParas.get(l)).toUpperCase();
				if (!dstParamBuff.containsKey(paramName)) {
					// #### try to get the parameter from the current query
					ParamDesc pzTemp = UniverseTools.getParamDesc(paramName, unv, dataSource);
					// #### try to get the parameter from all queries
					if (pzTemp == null) {// if not,looking down
						pzTemp = UniverseTools.getParamDesc(paramName, unv);
					}
					if (pzTemp == null) {
						IsSuccess = false;
						if(JRLog.isTrace(5)){
							JRLog.trace(5, "Get cascading parameter: " + paramName + " don't exist!");
						}
					} else {
						IsSuccess = buildParamGraph(dstParamBuff, pzTemp) && IsSuccess;
					}
				}
			}
		}

		// get parameters that the 'OnValueChange' pd depends.
		Vector params = new Vector();
		// The helper takes a list, so pd is wrapped in a one-element Vector; it returns the names
		// that pd's value-change handler uses.
		params.add(pd);
		List parameterNames = ResourceTool.getOnParameterValueChangeUsedParameterNames(unv, null, params);
		if (parameterNames != null && !parameterNames.isEmpty()) {
			for (int l = 0; l < parameterNames.size(); l++) {
				paramName = ((String) parameterNames.get(l)).toUpperCase();

				if (!dstParamBuff.containsKey(paramName)) {
					ParamDesc pzTemp = UniverseTools.getParamDesc(paramName, unv, dataSource);
					if (pzTemp == null)
						pzTemp = UniverseTools.getParamDesc(paramName, unv); // if not,looking down

					if (pzTemp == null) {
						IsSuccess = false;
						if(JRLog.isTrace(5)){
							JRLog.trace(5, "parameter: " + paramName + " don't exist!");
						}
					} else {
						IsSuccess = buildParamGraph(dstParamBuff, pzTemp) && IsSuccess;
					}
				}
			}
		}

		// get reference information for binding (lookup) of query parameter
		String[] queryParamNames = null;
		BindColumn bindCulumn = pd.getDefinition().getBindColumn();
		// Only bind columns of type 0 are followed; the lookup query's parameters are read using
		// the environment's dataSourceName, with no where portion or where name.
		if (bindCulumn != null && bindCulumn.getBindType() == 0){
			String queryName = bindCulumn.getQueryName();
			try {
				queryParamNames = getQueryParamNames(dataSourceName, queryName, null, null);
			} catch (JRScheduleException e) {
				// A failure to read the lookup query's parameters is only logged; queryParamNames
				// stays null, this branch adds nothing and the result is unchanged.
				if (JRLog.isError(5))
					JRLog.trace(5, e);
			}

			// ### put parameters from query lookup condition into parameter
			// list
			if (queryParamNames != null && queryParamNames.length > 0) {
				for (int l = 0; l < queryParamNames.length; l++) {
					paramName = queryParamNames[l].toUpperCase();
					if (!dstParamBuff.containsKey(paramName)) {
						// The lookup uses the name as returned while the buffer key is
						// upper-cased.
						ParamDesc pzTemp = UniverseTools.getParamDesc(queryParamNames[l], unv, dataSourceName);
						if (pzTemp == null)
							pzTemp = UniverseTools.getParamDesc(queryParamNames[l], unv); // if not,looking down

						if (pzTemp == null) {
							IsSuccess = false;
							if(JRLog.isTrace(5)){
								JRLog.trace(5, "Get parameter bind of query parameter: " + 
									pd.getName().toUpperCase() + " of " + queryName + " don't exist!");
							}
						} else {
							IsSuccess = buildParamGraph(dstParamBuff, pzTemp) && IsSuccess;
						}
					}
				}
			}
		}

		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of CatalogQueryParameterEnvImpl.putParameter()..., return: " + IsSuccess);
		}

		return IsSuccess;
	}

	/**
	 * Non-designer form, which returns the current buffer without re-running init.
	 */
	public Hashtable getAllParameters() throws JRScheduleException {
		return this.getAllParameters(false);
	}

	@Override
	public Hashtable getAllParameters(boolean isDesigner) throws JRScheduleException {
		// In designer mode the whole environment is rebuilt from info first; the result is then
		// built from paramBuff by getReturnBuff.
		if (isDesigner) {
			init();
		}
		return getReturnBuff(paramBuff);
	}

	/**
	 * Merges the per-query vectors, in queryNames order, into a new table keyed by upper-cased
	 * name. A parameter shared by queries appears once. Queries without an entry are skipped, and
	 * parameters that are in paramBuff but in no query's vector are left out.
	 */
	public Hashtable getParameters() throws JRScheduleException{
		Hashtable paramsBuff = new Hashtable();
		Vector params = null;
		ParamDesc pd = null;
		String paramName = null;

        for (int i = 0; i < queryNames.length; i++) {
            params = (Vector) queryParamMap.get(queryNames[i]);
            if (params != null) {
                for (int j = 0; j < params.size(); j++) {
                    pd = (ParamDesc) params.get(j);
                    paramName = pd.getName().toUpperCase();
                    paramsBuff.put(paramName, pd);
                }
            }

        }

		return paramsBuff;
	}
	
	/**
	 * Calls sortParameterNames and, when getShowValues is true, initialises runtime values. SQL
	 * failures become JRScheduleException 220052 carrying the SQL message; class-not-found and
	 * invalid-parameter failures become 220014. Returns true whenever it does not throw.
	 */
	private boolean buildQueryParameterReference(boolean getShowValues) throws JRScheduleException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "CatalogQueryParameterEnvImpl.importParamValues()..., getShowValues: " + getShowValues);
		}

		sortParameterNames();
		if(getShowValues) {
			try {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, "get show value...");
				}
				initParamValues();
			} catch (SQLException e) {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, e);
				}
				throw new JRScheduleException(220052, new String[] {e.getMessage()}, e);
			} catch (ClassNotFoundException e) {
				if(JRLog.isTrace(6)){
					JRLog.trace(6, e);
				}
				throw new JRScheduleException(220014, e);
			} catch (InvalidParameterException e) {
				JRLog.trace(6, e);
				throw new JRScheduleException(220014, e);
			}
		}

		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of CatalogQueryParameterEnvImpl.importParamValues(): " + queryParamMap);
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of CatalogQueryParameterEnvImpl.importParamValues(), all param: " + paramBuff);
		}

		return true;
	}

	
	/**
	 * Each entry is passed to initParamRuntime together with the whole buffer, so that one
	 * parameter can see the others; null entries are skipped. The first checked exception ends the
	 * loop and leaves later parameters uninitialised.
	 */
	private void initParamValues() throws SQLException, ClassNotFoundException, InvalidParameterException{
		Iterator it = paramBuff.keySet().iterator();
		ParamDesc pd = null;

		while (it.hasNext()) {
			pd = (ParamDesc) paramBuff.get(it.next());
			if(pd == null){
				continue;
			}

			if(JRLog.isTrace(6)){
				JRLog.trace(6, "for parameter + " + pd.getName());
			}
			initParamRuntime(pd, paramBuff);
		}
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "End of CatalogQueryParameterEnvImpl.initParamValue().");
		}
	}
	
	/**
	 * Appends the previous-level ParamDesc of each cascading parameter when paramBuff holds it and
	 * params does not. size() is reread on every pass, so appended parents are checked too: with C
	 * on level B and B on level A, [C] becomes [C, B, A].
	 */
	private void addCascadingParams(Vector params, Hashtable paramBuff) {
		ParamDesc pd = null;
		for (int i = 0; params != null && i < params.size(); i++) {
			pd = (ParamDesc) params.get(i);
			if (pd.isCascading() && paramBuff.containsKey(pd.getPreviousLevel().toUpperCase()) && !params.contains(paramBuff.get(pd.getPreviousLevel().toUpperCase()))) {
				params.add(paramBuff.get(pd.getPreviousLevel().toUpperCase()));
			}
		}
	}
	
	/**
	 * Starts from a copy of Paras, removes the parameters ParamDesc.getReferPara returns plus
	 * their cascading parents, and puts each remaining one under its upper-cased name. When
	 * isVPara is false, each remaining single-value parameter also adds what
	 * getFirstShowParamDescs finds for its string value, replacing same-named entries.
	 */
	private Hashtable createvConstantFormulaExecuteInfoProvider(Hashtable Paras, boolean isVPara)
	{
		Hashtable FormulaParas = new Hashtable(); // real paras
	    Hashtable allParas = (Hashtable)Paras.clone(); //for all paras

		Vector formulaParam = ParamDesc.getReferPara(Paras);
		addCascadingParams(formulaParam, Paras);
		
		ParamDesc refParam = null;
		for (int i = 0; i < formulaParam.size(); i++) {
			refParam = (ParamDesc) formulaParam.get(i);

            // Removal goes by upper-cased name, so it matches only when Paras is keyed that way,
            // as paramBuff is.
            if (allParas.containsKey(refParam.getName().toUpperCase())) {
                allParas.remove(refParam.getName().toUpperCase());
            }
		}

		Enumeration keys = allParas.keys();
		String key = null;
		ParamDesc pd = null;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			pd = (ParamDesc) Paras.get(key);

            FormulaParas.put(pd.getName().toUpperCase(), pd);

			if (!isVPara && !pd.isMultipleValue()) {
				Vector refParas = new Vector();
				ParamDesc.getFirstShowParamDescs(Paras, refParas, pd, pd.getStrValue());
				for (int i = 0; i < refParas.size(); i++) {
					pd = (ParamDesc) refParas.get(i);
                    FormulaParas.put(pd.getName().toUpperCase(), pd);
				}
			}
		}

		return FormulaParas;
	}

	
	/**
	 * Copies a preParas value over the entry with the same upper-cased key only when formulaParas
	 * already holds a non-null entry there; new keys are never added. With preParas {region: X}
	 * and formulaParas {REGION: Y}, the result is {REGION: X}.
	 */
	private void updateExistingValues(Hashtable formulaParas, Hashtable preParas) {

		Enumeration keys = preParas.keys();
		String key = null;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
            if (formulaParas.get(key.toUpperCase()) != null) {
                formulaParas.put(key.toUpperCase(), preParas.get(key));
            }
		}
	}

	/*
	 * For catalog, we needn't deal with prepared parameter. 
	 */
	@Override
	protected ParamDesc[] processParametersTypeParams(String paramName, ParameterValueDesc value){
		return new ParamDesc[]{};
	}

	@Override
	public void clear() {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "CatalogQueryParameterEnvImpl.clear()");
		}
		// Releases the per-query map, the cache, the current list and the universe and runtime
		// references; paramBuff is left as it is.
		this.queryParamMap.clear();
		this.paramCache.clear();
		curParams.clear();
		curParams = null;
		unv = null;
		runtimeEnv = null;
	}
	
	@Override
	void initConstantFormulaExecuteInfoProvider(){
		// Calls the inherited four-argument builder with only the names and the buffer, so it must
		// run after paramBuff is filled.
		this.formulaExecInfoProvider = createvConstantFormulaExecuteInfoProvider(null, null, getParamNames(this.paramBuff), this.paramBuff);		
	}	
	 
}
