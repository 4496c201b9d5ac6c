/*
 * Finds every parameter a universe query needs and runs a query to save its result to a file.
 * getParameters takes the query's own parameter names, expands them through bindings, imported
 * parameters and query bind columns, orders them with ParameterSortor, then gives each parameter
 * runtime a value-list fetcher. Those fetchers use the data service that buildRuntimeReference
 * stores in the dataService field. That service lives until close is called, so close belongs
 * after the parameters are no longer in use. The static saveCachedQueryResult is separate: it runs
 * the query through ResultSetMaker and writes the rows with CachedQueryResult.
 */
package jet.universe.resultfile;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.ibus.InformationBusManager;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;
import com.mirevo.util.JRLog;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.dataengine.api.DSException;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.ParameterRuntime;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ParameterSortor;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;
import jet.universe.tools.ParseParametersForQuery;
import jet.universe.tools.UniverseTools;
import jet.util.CatalogKeyCreater;
import jet.util.ValueListFetcherContextImpl;

public class CachedQueryResultTool {

	public CachedQueryResultTool() {
	}

	/**
	 * Run a query, and save the result to specified file.
	 * @param unv
	 * @param dataSourceName
	 * @param queryName
	 * @param modifyDate : document last modify date, 
	 * 					used in getting information MODIFIED_DATE and MODIFIED_TIME.
	 * @param pds
	 * @return boolean, whether query runs successfully.
	 * @throws DSException
	 * @throws JRScheduleException
	 */
	public static boolean saveCachedQueryResult(JetUUniverse unv, String dataSourceName, String queryName,
								Date modifyDate, ParamDesc[] pds, String fileName)
		throws DSException, JRScheduleException, JRStopEngineException {
		// An empty user name is passed on; ResultSetMaker turns it into the user-name special
		// field of the query.
		String userName = "";
		ResultSetMaker rsMaker = new ResultSetMaker();
		ResultSet rs = rsMaker.makeResultSet(unv, dataSourceName, queryName,
									userName, modifyDate, pds);
		// Without a result set nothing is written and the caller gets false.
		if( rs == null ) {
			return false;
		}		
		// The rows are written before close, because close closes the query and clears the data
		// service that produced the result set.
		CachedQueryResult.saveResult(rs, fileName);
		rsMaker.close();
		return true;
	}

	/**
	 * Set by buildRuntimeReference and shared by every value-list fetcher created there. It stays
	 * null when the query has no parameters, because getParameters returns before reaching
	 * buildRuntimeReference.
	 */
	private JDataService dataService = null;

	/**
	 * Get all parameters, including directly or indirectly, used in specified query.
	 * @param unv
	 * @param dataSourceName
	 * @param queryName
	 * @return the parameters, or null if the query uses none.
	 * @throws DSException
	 * @throws JRScheduleException
	 */
	public Vector  getParameters(JetUUniverse unv, String dataSourceName, String queryName) 
		throws DSException, JRScheduleException {
		if( JRLog.isTrace(6) ) {
			JRLog.trace(6,
										"CachedQueryResultTool.getParameters()..., dataSourceName: "
										 + dataSourceName 
										 + " queryName: "+ queryName);
		}
		Vector vParamDesc = getParamsInQuery(unv, dataSourceName,
								queryName);
		// getParamsInQuery returns null rather than an empty vector, so a query with no parameters
		// yields null here.
		if(vParamDesc==null || vParamDesc.isEmpty()) {
			return vParamDesc;
		}
		// References are added before sorting so the sorter sees the full set, and runtime
		// fetchers are built last so they see the final order.
		addReferenceParameters(vParamDesc, unv);
		if( JRLog.isTrace(6) ) {
			JRLog.trace(6, "sort parameter, vParamDesc: " + vParamDesc);
		}
		sortParameter(vParamDesc);
		
		buildRuntimeReference(vParamDesc, unv);
		return vParamDesc;
	}
	
	/* Get the ParamDescs of the parameters used in the query, or null if there are none. */
	private Vector getParamsInQuery(JetUUniverse unv, String dataSourceName,
								String queryName) throws DSException {
		if( JRLog.isTrace(6) ) {
			JRLog.trace(6,
										"CachedQueryResultTool.getParamsInQuery()..., dataSourceName: "
										 + dataSourceName 
										 + " queryName: "+ queryName);
		}
		Vector v = new Vector();
		ParseParametersForQuery ppfq = new ParseParametersForQuery(unv,
												dataSourceName, queryName);
		// Names come back as written in the query, so the same parameter can repeat with different
		// case.
		String[] paramNames = ppfq.getParameterNamesInQuery(null,null,false,false);

		if( JRLog.isTrace(6) ) {
			JRLog.trace(6, "parameter used in query, names:"
								+ Tools.toString(paramNames));
		}
		
		if( paramNames==null || paramNames.length==0 ) {
			if( JRLog.isTrace(6) ) {
				JRLog.trace(6,
											"End of CachedQueryResultTool.getParamsInQuery(), return null.");
			}
			return null;
		}
		//**** Add ParamDesc into vector, remove duplicated parameters.
		Vector vName = new Vector();
		for(int i=0; i<paramNames.length; i++) {
			// Names are compared upper-case, so "Cust", "CUST" and "cust" give one entry under
			// "CUST".
			String paramName = paramNames[i].toUpperCase();
			if (!vName.contains(paramName)) {
				vName.addElement(paramName);
				v.addElement(UniverseTools.getParamDesc(paramName, unv, dataSourceName));
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "End of CachedQueryResultTool.getParamsInQuery(), return: "
								+ v);
		}
		return v;
	}

	private void addReferenceParameters(Vector<ParamDesc> vParamDesc, JetUUniverse unv)
			throws DSException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"CachedQueryResultTool.addReferenceParameters()..., vParamDesc: "
							+ vParamDesc);
		}
		if (vParamDesc == null || vParamDesc.isEmpty()) {
			return;
		}
		// Keyed by upper-case name; getReferencedParameterNames adds to this buffer as it finds
		// new parameters.
		String[] paramNames = new String[vParamDesc.size()];
		//**** param desc buffer
		HashMap<String, ParamDesc> paramBuff = new HashMap<String, ParamDesc>();
		for (int i = 0; i < vParamDesc.size(); i++) {
			ParamDesc pd = vParamDesc.get(i);
			paramNames[i] = pd.getName().toUpperCase();
			paramBuff.put(paramNames[i], pd);
		}
		//**** Find all parameter names that directly or indirectly used in vParamDesc.
		ArrayList<String> al = new ArrayList<String>();
		for (int i = 0; i < paramNames.length; i++) {
			ParamDesc pd = paramBuff.get(paramNames[i]);
			if (pd != null) {
				getReferencedParameterNames(al, pd, paramBuff, unv);
			}
		}
		// Rebuilt from al, so query parameters and the parameters they reach replace the old
		// contents. Every name in al was put into paramBuff before it was added, so each one has
		// an entry.
		vParamDesc.clear();
		for (String paramName : al) {
			vParamDesc.add(paramBuff.get(paramName));
		}
		paramBuff.clear();
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of CachedQueryResultTool.addReferenceParameters()..., vParamDesc: "
							+ vParamDesc);
		}
	}
	
	// dest holds the names already visited, which stops recursion cycles
	// such as: parameter p1 -- (adding reference) --> p2 -- (adding cascade reference) --> p1
	private void getReferencedParameterNames(List<String> dest, ParamDesc pd,
			HashMap<String, ParamDesc> paramBuff, JetUUniverse unv)
			throws DSException {
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"CachedQueryResultTool.getReferencedParameterNames()..., pd: "
							+ pd + " dest: " + dest + " paramBuff: " + paramBuff);
		}
		// The visited check uses the upper-case name, matching the keys in dest and paramBuff.
		String paramName = pd.getName().toUpperCase();
		if (dest.contains(paramName)) {
			return;
		}
		//**** add pd itself
		dest.add(paramName);
		// Referenced parameters are looked up in the data source of the parameter that refers to
		// them.
		String dataSourceName = pd.getDataSource();
		//**** point to a dynamical bind parameter
		String binding = pd.getBinding();
		// The bound parameter is only recorded; its own imports and bindings are not followed from
		// here.
		if (binding != null && !binding.equals("")) {
			paramName = binding.toUpperCase();
			if (!dest.contains(paramName)) {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "add bind name: " + binding);
				}
				ParamDesc pd2 = getOrGenParamDesc(paramName, paramBuff, unv, dataSourceName);
				if (pd2 != null) {
					dest.add(pd2.getName().toUpperCase());
				}
			}
		}
		//**** Find all parameters used in pd's reference parameters and cascading reference parameters.
		Vector vParamName = pd.getImportParams();
		if (vParamName != null && !vParamName.isEmpty()) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "add import params names: " + vParamName);
			}
			for (int k = 0; k < vParamName.size(); k++) {
				// Each imported name not yet visited is resolved and walked recursively.
				paramName = ((String) vParamName.elementAt(k)).toUpperCase();
				if (!dest.contains(paramName)) {
					ParamDesc pd2 = getOrGenParamDesc(paramName, paramBuff, unv, dataSourceName);
					if (pd2 != null) {
						getReferencedParameterNames(dest, pd2, paramBuff, unv);
					}
				}
			}
		}
		//**** query binding column
		ParameterRuntime pr = pd.getParameterRuntime();
		// Only parameters with a runtime have their bind column examined.
		if (pr != null) {
			BindColumn bc = pd.getDefinition().getBindColumn();
			// A missing bind column, or any bind type other than 0, ends the walk for this
			// parameter.
			if (bc == null || bc.getBindType() != 0) {
				return;
			}
			//**** binding values from a query's data source.
			String queryName = bc.getQueryName();
			// The bind column's query is parsed the same way as the main query, giving
			// deduplicated upper-case parameters or null.
			Vector<ParamDesc> vParamDesc = getParamsInQuery(unv, dataSourceName, queryName);
			if (vParamDesc == null || vParamDesc.isEmpty()) {
				return;
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "add static bind names: " + vParamDesc);
			}
			Vector paramNames = new Vector();
			for (int i = 0; i < vParamDesc.size(); i++) {
				ParamDesc pd2 = vParamDesc.get(i);
				if (pd2 != null) {
					String name = pd2.getName().toUpperCase();
					paramNames.add(name);
					// An entry already in the buffer is kept, so the first description found for a
					// name wins.
					if (!paramBuff.containsKey(name)) {
						paramBuff.put(name, pd2);
					}
					getReferencedParameterNames(dest, pd2, paramBuff, unv);
				}
			}
			// getUsedInQueryParameters later reads these names back from the runtime.
			pr.setParamsUsedInQuery(paramNames);
		}
	}
	
	/**
	 * Looks in the buffer first and fetches from the universe only on a miss, storing the fetched
	 * description under the name.
	 */
	private ParamDesc getOrGenParamDesc(String paramName, HashMap<String, ParamDesc> paramBuff, JetUUniverse unv, String dataSourceName) {
		ParamDesc pd = paramBuff.get(paramName);
		if (pd == null) {
			pd = UniverseTools.getParamDesc(paramName, unv, dataSourceName);
			paramBuff.put(paramName, pd);
		}
		return pd;
	}
	
	private void sortParameter(Vector vParamDesc){
		if( vParamDesc==null || vParamDesc.isEmpty() ) {
			return;
		}
		String[] paramNames = new String[vParamDesc.size()];
		Hashtable htParam = new Hashtable();
		for(int i=0; i<vParamDesc.size(); i++) {
			ParamDesc pd = (ParamDesc) vParamDesc.elementAt(i);
			paramNames[i] = pd.getName().toUpperCase();
			htParam.put(paramNames[i], pd);
		}

		// The sorter works on names only, so the vector is rebuilt by looking each sorted name up
		// in the table.
		paramNames = new ParameterSortor(paramNames, htParam).sort();
		vParamDesc.clear();
		for(int i=0; i<paramNames.length; i++) {
			vParamDesc.add(htParam.get(paramNames[i]));
		}
	}

	/**
	 * Creates a data service over the temporary path and registers the universe as a catalog in
	 * it. Each parameter with a runtime gets a value-list fetcher tied to that service and catalog
	 * key.
	 */
	private void buildRuntimeReference(Vector<ParamDesc> vParamDesc, JetUUniverse unv) throws DSException {
		if( vParamDesc==null || vParamDesc.isEmpty() ) {
			return;
		}
		/* build information bus manager */
		InformationBusManager ibm = unv.getInfoBusManager();
		/* build resource store */
		ResourceStore rs = new DefaultResourceStore(new File(ReportEnv.getTemporaryPath()));
		if( JRLog.isTrace(4) ) {
			JRLog.trace(4, "CachedQueryResultTool.buildRuntimeReference(), "
										+ "InformationBusManager: " + ibm + " rs: " + rs);
		}
		/* build data service configuration */
		DataServiceConfig dsc = new DataServiceConfig(null, ReportEnv
									.getTemporaryPath(), ibm, rs);
		/* create data service */
		dataService = DataServiceFactory.createDataSerivce(dsc);		
		/* regist universe */
		CatalogKey catKey = CatalogKeyCreater.createCatalogKey(unv.getFullFileName());
		catKey = dataService.registCatalog(catKey, unv);

		// Keyed by upper-case name, so lookups match the upper-case names collected earlier.
		Hashtable<String, ParamDesc> htParam = new Hashtable<String, ParamDesc>();
		for(ParamDesc pd : vParamDesc) {
			htParam.put(pd.getName().toUpperCase(), pd);
		}
		for(ParamDesc pd : vParamDesc) {
			initParamRuntimeEnv(pd, htParam, unv, catKey);
		}
		// The same table is passed as both arguments, so newly referred parameters are added to
		// htParam itself.
		addReferedParameters(htParam, htParam);
	}

	private void initParamRuntimeEnv(ParamDesc param, Hashtable<String, ParamDesc> htParam,
			JetUUniverse unv, CatalogKey catKey) {
		ParameterRuntime pr = param.getParameterRuntime();
		// Parameters without a runtime get no value-list fetcher.
		if( pr==null ) {
			return;
		}
		ValueListFetcherContextImpl vf = new ValueListFetcherContextImpl();
		vf.setUniverse(unv);
		/* add relative refer parameters */
		vf.setRelatedParameters(getRelatedParameters(param, htParam));
		/* add SPECIAL parameters which used in query */
		vf.setParamUsedByQuery(getUsedInQueryParameters(param, htParam));

		pr.createValueListFetcher(dataService, catKey, vf);
	}

	/**
	 * Keeps only imported parameters that are present in htParam; imported names not found there
	 * are dropped.
	 */
	private Hashtable<String, ParamDesc> getRelatedParameters(ParamDesc param,
			Hashtable<String, ParamDesc> htParam) {
		Hashtable<String, ParamDesc> ret = new Hashtable<String, ParamDesc>();
		Vector params = param.getImportParams();
		ParamDesc pd = null;
		if(params != null){
			for (int i = 0; i < params.size(); i++) {
				pd = htParam.get(((String) params.get(i)).toUpperCase());
				if (pd != null) {
					ret.put(pd.getName().toUpperCase(), pd);
				}
			}
		}
		return ret;
	}

	private Vector<ParamDesc> getUsedInQueryParameters(ParamDesc param,
			Hashtable<String, ParamDesc> htParam) {
		Vector<ParamDesc> ret = new Vector<ParamDesc>();
		// The caller only gets here for parameters with a runtime, so the runtime is not null.
		Vector<String> v = param.getParameterRuntime().getParamsUsedInQuery();
		if (v != null && !v.isEmpty()) {
			for (String paramName : v) {
				String pName = paramName.toUpperCase();
				ParamDesc pd = htParam.get(pName);
				if (pd != null && !ret.contains(pd)) {
					ret.add(pd);
				}
			}
		} else {
			// Returns null rather than an empty vector when the runtime recorded no names.
			ret = null;
		}
		return ret;		
	}

	// Collects the parameters referred to by curParamDescs, cascading ones included,
	// and adds those not yet present into curParamDescs.
	private void addReferedParameters(Hashtable allParam,
			Hashtable curParamDescs) {
		if(curParamDescs == null)
			return;
		
		Vector vSortedParams=new Vector();
		Enumeration em = curParamDescs.elements();
		ParamDesc param = null;
		while(em.hasMoreElements()){
			param = (ParamDesc) em.nextElement();
			if(param.getImportParams().size() != 0)
				param.addReferParamToVsortParams(allParam, curParamDescs, vSortedParams);
			
			ParameterRuntime pr = param.getParameterRuntime();
			if(pr != null){
				pr.cascadeParams(allParam, curParamDescs, vSortedParams);
			}
		}
		for(int i = 0 ; i< vSortedParams.size() ; i++){
			if(curParamDescs.get(((String)vSortedParams.get(i)).toUpperCase()) == null){
				curParamDescs.put(((String)vSortedParams.get(i)).toUpperCase(),vSortedParams.get(i));
			}
		}
	}

	/**
	 * Does nothing when buildRuntimeReference never ran, for example when the query has no
	 * parameters.
	 */
	public void close() throws DSException {
		if( dataService!=null ) {
			dataService.clear();
		}
	}
}
