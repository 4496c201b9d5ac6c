/*
 * Prepares report parameter descriptors (ParamDesc) before a run. initParameter sets a
 * descriptor's beColumn from its radicle. It installs sort-order values, copies values returned by
 * ImportParamValues classes, and turns group parameters into drop-down lists of group fields taken
 * from a sub report or from the main queries. buildRuntimeReference is a separate path: it gives
 * each descriptor's ParameterRuntime a value-list fetcher context built from the shared
 * ParameterRuntimeEnv, connection overrides and related parameters, then pulls referenced
 * parameters into the working table. Lookups in the complete parameter tables use upper-cased
 * names, so callers must key those Hashtables in upper case.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.parameter.runtime.ParameterRuntime;
import jet.reportLogic.objectInfo.SubRptParamInfo;
import jet.rptservice.api.IAvailableGroupFieldsProvider;
import jet.rptservice.api.IDynamicConnectionInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.Tools;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUJDBCConnection;
import jet.util.ImportParamValues;
import jet.util.ValueListFetcherContextImpl;

import toolkit.db.ConnectionInfo;

public class ParameterIntegrator {
	/**
	 * Never null, since the constructor rejects null. It supplies the universe, user, security,
	 * locale, fly formulas, data service and catalog key used to build value-list fetchers.
	 */
	private final ParameterRuntimeEnv env;
	/**
	 * May be null; fetchGroupFields then returns null, so group parameters receive an empty value
	 * list instead of query group fields.
	 */
	private IAvailableGroupFieldsProvider groupFieldsProvider;
	

	public ParameterIntegrator(ParameterRuntimeEnv env, IAvailableGroupFieldsProvider groupFieldsProvider) {
		if (env == null) {
			throw new IllegalArgumentException("env == null!");
		}
		this.env = env;
		this.groupFieldsProvider = groupFieldsProvider;
	}
	
	/**
	 * Works in a fixed order on pd: beColumn from the radicle type, sort-order values for type 5,
	 * imported values, then a group-field list taken either from the sub report's available groups
	 * or from the main queries. It changes pd in place and returns the same object.
	 */
	public ParamDesc initParameter(ParamDesc pd,
			ParamInitRadicle radicle, ParamInitRadicle[] allRadicles, 
			SubRptParamInfo subRptParamInfo) throws JRScheduleException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterAdapter.initParameter()..., radicle: " + radicle 
					+ " allRadicles: " + Tools.toString(allRadicles) 
					+ " subRptParamInfo: " + subRptParamInfo);
		}
		String pName = radicle.getParamName();
		//initialize bColumn
		int type = radicle.getParamType();
		// Type 1 is not written here; it is set below only for group params or radicles passed to
		// a sub report, so a type-1 radicle that is neither keeps pd's existing beColumn.
		if (type != 1) {
			pd.setBeColumn(type);
		}
		// This runs after setBeColumn(5) above, so addReferParamToVsortParams sees beColumn 5 and
		// installs the ascending/descending values.
		if (type == 5) {
			try {
				addReferParamToVsortParams(pd);
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220057, 
						new String[] {pName}, e);
			}
		}
		//Radicle in group params
		if (radicle.inGroupParams() && type == 1) {
			pd.setBeColumn(1);
		}
		// Shared by both import loops below, so an import class asked twice for the same set of
		// names runs only once per call.
		HashMap cache = new HashMap();
		//Radicles which not in parameters are imported into sub report
		if (!radicle.inParamToSubRpt()) {//exclude radicle in parameter to sub report
			// cascadeParams acts only if pd's name is in this list, compared ignoring case, and it
			// asks each import class for all these names in one call.
			List listReferedParamNames = addReferedParameters(allRadicles);
			List listImportParamName = radicle.getImportParamValuesNames();
			if ( listImportParamName != null && !listImportParamName.isEmpty()) {
				for (Iterator iter = listImportParamName.iterator(); iter.hasNext();) {
					String className = (String) iter.next();
					cascadeParams(pd,className, listReferedParamNames, cache);
				}
			}
		} else if (type == 1) {
			//Radicles that is in parameter to sub report, but not excute
			// importedValuesClass, initialize bColumn for it.
			pd.setBeColumn(1);
		}
		//Radicles in sub report params
		if (radicle.inSubRptParams()) {
			List listSubRptParamName = collectSubRptParamNames(allRadicles);
			List listImportParamName = radicle.getImportParamValuesNames();
			if ( listImportParamName != null && !listImportParamName.isEmpty()) {
				for (Iterator iterator = listImportParamName.iterator(); iterator.hasNext();) {
					String className = (String) iterator.next();
					cascadeParams(pd,className, listSubRptParamName, cache);
				}
			}
		}
		//Radicle in parameter to sub report
		if (radicle.inParamToSubRpt()) {
			// subRptParamInfo must be non-null for radicles passed to a sub report. Every file
			// name from getBeColInSubRptNames needs an entry mapping parameter names to group
			// fields, and the pName lookup here is case-sensitive.
			Hashtable subRptAvlGrp = subRptParamInfo.getSubRptAvlGrp();
			if (subRptAvlGrp != null && !subRptAvlGrp.isEmpty()) {
				List bCInSubRptNames = radicle.getBeColInSubRptNames();
				if (bCInSubRptNames != null && !bCInSubRptNames.isEmpty()) {
					for (Iterator iter = bCInSubRptNames.iterator();iter.hasNext();) {
						String fileName = (String)iter.next();
						Map mapPNGF =(Map)subRptAvlGrp.get(fileName);
						if (mapPNGF.containsKey(pName)) {
							Vector v = (Vector) mapPNGF.get(pName);
							try {
								// This only affects pd while its beColumn is still 1. With several
								// files the first match wins, because applyValueList switches
								// beColumn to 2 and later calls then skip pd.
								applyValueList(v, new ParamDesc[]{pd});
							} catch (InvalidParameterException e) {
								throw new JRScheduleException(
										220014, e);
							}
						}
					}
				}//if (bCInSubRptNames != null && !bCInSubRptNames.isEmpty())
			}//if (subRptAvlGrp != null && !subRptAvlGrp.isEmpty())
		}// if (radicle.inParamToSubRpt())
		else if (radicle.inGroupParams()) {
			List queryNames = radicle.getQueryNames();
			// Null when the radicle has no query names; applyValueList then leaves pd unchanged.
			Vector vlstMainDetailGroupField = createValueListFetcher(pd.getDataSource(), queryNames);
			try {
				applyValueList(vlstMainDetailGroupField, new ParamDesc[]{pd});
			} catch (InvalidParameterException e) {
				throw new JRScheduleException(220014, e);
			}
		}
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "End of ParameterAdapter.initParameter(), return: " + pd);
		}
		return pd;
	}

	/**
	 * True only when the radicle type equals pd's current beColumn. For example, a type-1 radicle
	 * stops matching once applyValueList has set beColumn to 2 or cascadeParams has set it to 3.
	 */
	boolean matchType(ParamDesc pd, ParamInitRadicle radicle) {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "ParameterAdapter.matchType()..., pd: " + pd + " radicle: " + radicle);
		}
		int radicleType = radicle.getParamType();
		int pdBe = pd.getBeColumn();
		boolean bMatchType =  radicleType == pdBe;
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "radicle.type: " + radicleType+ " pd.beColumn: " + pdBe);
			JRLog.trace(6, "End of ParameterAdapter.matchType(), return: " + bMatchType);
		}
		return bMatchType;
	}

	/*
	 * Initializes the runtime environment of each parameter and then adds
	 * the referred parameters to params (params will be changed).
	 */
	public void buildRuntimeReference(Hashtable params, Hashtable relatedParams) {
		// Runtime contexts are built only for the entries present before addReferedParameters
		// runs, so parameters added by that step get no context here.
		if(params != null && !params.isEmpty()){
			for (Iterator itrParam = params.values().iterator(); itrParam.hasNext();) {
				ParamDesc parameter = (ParamDesc) itrParam.next();
				initParamRuntimeEnv(parameter, relatedParams);
			}
			addReferedParameters(params, relatedParams);
		}
	}
	
	/**
	 * Does nothing when the parameter has no ParameterRuntime. Otherwise it builds a fresh context
	 * from env, this parameter's related and query parameters and any connection overrides, then
	 * passes it to createValueListFetcher with env's data service and catalog key.
	 */
	public void initParamRuntimeEnv(ParamDesc parameter, Hashtable relatedParams) {
		ParameterRuntime pr = parameter.getParameterRuntime();
		if (pr != null) {
			ValueListFetcherContextImpl executionContext = new ValueListFetcherContextImpl();
			executionContext.setUniverse(env.getUniverse());
			executionContext.setRelatedParameters(buildRelatedParameters(
					parameter, relatedParams));
			executionContext.setUserName(env.getUserName());
			executionContext.setSecurityContext(parameter.getSecurityEntry(), env.getSecurityContext());
			executionContext.setSecurityData(env.getSecurityData());
			executionContext.setMaxItemCount(env.getLimitedRecNum());
			executionContext.setLocale(env.getLocale());
			configureConnections(executionContext, parameter.getDataSource(), env.getRuntimeQueryInfoProvider());
			executionContext.setParamUsedByQuery(collectQueryParams(parameter,relatedParams));
			String paramName = parameter.getName().toUpperCase();
			Hashtable flyFormulas= env.getFlyFormulas(paramName);

			if(flyFormulas!=null)
				executionContext.setReportFormulas(flyFormulas);
			JavaFormula flyJavaFormula = null;
			// A failure to obtain the fly Java formula is only traced; the fetcher is still
			// created without it.
			try {
				flyJavaFormula = env.getFlyJavaFormula(paramName);
			} catch (JRScheduleException jre) {
				if(JRLog.isTrace(4)){
					JRLog.trace(4, jre);
				}
			}
			if(flyJavaFormula != null){
				executionContext.setFlyJavaFormula(flyJavaFormula);
			}

			pr.createValueListFetcher(env.getDataService(), env.getCatalogKey(), executionContext);
		}
	}
	

	/**
	 * Collects into vPNs the names that each parameter refers to, through its import params and
	 * its runtime. It then copies each named descriptor from completeParams into params under the
	 * upper-cased name. Existing entries are kept, unknown names are skipped, and copied
	 * parameters are not scanned for their own references.
	 */
	public void addReferedParameters(Hashtable params, Hashtable completeParams) {
		if (params == null)
			return;
		Vector vPNs = new Vector();
		ParamDesc param = null;
		Enumeration enumeration = params.elements();
		while (enumeration.hasMoreElements() ) 
		{ 
			param = (ParamDesc) enumeration.nextElement();
			Vector importParams = param.getImportParams();
			if (importParams.size() != 0) {
				param.addReferParamToVsortParams(completeParams, params, vPNs);
			}
			ParameterRuntime prt = param.getParameterRuntime();
			if (prt != null) {
				prt.cascadeParams(completeParams, params, vPNs);
			}
		}
		// For example, if one parameter imports "region", params gains REGION mapped to
		// completeParams' REGION entry, when that entry exists and params had none.
		for (int i = 0; i < vPNs.size(); i++) {
			String referedName = ((String) vPNs.get(i)).toUpperCase();
			if (params.get(referedName) == null) {
				Object referedParam = completeParams.get(referedName);
				if (referedParam != null) {
					params.put(referedName, referedParam);
				}
			}
		}
	}

	/**
	 * Maps upper-cased name to descriptor for each import param of param found in completeParams.
	 * Names that are not found are dropped, and a null import list gives an empty table.
	 */
	private static Hashtable buildRelatedParameters(ParamDesc param,
			Hashtable completeParams) {
		Hashtable relatedParameters = new Hashtable();
		Vector importParams = param.getImportParams();
		ParamDesc relatedParam = null;
		if (importParams != null)
			for (int i = 0; i < importParams.size(); i++) {
				relatedParam = (ParamDesc) completeParams
						.get(((String) importParams.get(i)).toUpperCase());
				if (relatedParam != null)
					relatedParameters.put(relatedParam.getName()
							.toUpperCase(), relatedParam);
			}
		return relatedParameters;
	}
	
	
	/**
	 * Needs a non-null runtime, which initParamRuntimeEnv checks before calling. It returns null
	 * when the runtime lists no names, but returns an empty Vector when names are listed and none
	 * is found. Descriptors appear once each, in first-seen order.
	 */
	private Vector collectQueryParams(ParamDesc pd, Hashtable completeParams) {
		Vector paramsUsedInQuery = new Vector();
		ParameterRuntime prt = pd.getParameterRuntime();
		Vector qNames = prt.getParamsUsedInQuery();
		if (qNames != null && !qNames.isEmpty()) {
			for (Iterator iter = qNames.iterator(); iter.hasNext();) {
				String pName = (String) iter.next();
				ParamDesc queryParamDesc = 
					(ParamDesc) completeParams.get(pName.toUpperCase());
				if (queryParamDesc != null && !paramsUsedInQuery.contains(queryParamDesc)) {
					paramsUsedInQuery.add(queryParamDesc);
				}
			}
			return paramsUsedInQuery;
		}
		return null;
	}

	/**
	 * For each connection of the named data source, asks the provider for a dynamic override and
	 * for metadata, and stores them in ctx under the connection's resource name. With no provider,
	 * an unknown data source or no connections, ctx gets no overrides.
	 */
	private void configureConnections(ValueListFetcherContextImpl ctx, String dataSourceName,
			IRuntimeQueryInfoProvider rqip) {
		if (rqip != null) {
			JetUDatabase database = env.getUniverse()
					.getDatabase(dataSourceName);
			if(database == null) {
				if(JRLog.isTrace(4)){
					JRLog.trace(4, "invalid data source name: " + dataSourceName);
				}
				return;
			}
			Vector connections = database.getConnections();
			if(connections == null || connections.isEmpty()){
				Tools.logTrace(4, "no any connections.");
				return;
			}
			for (Iterator iter = connections.iterator(); iter.hasNext();) {
				JetUConnection connection = (JetUConnection) iter.next();
				String connName = connection.getResourceName();
				IDynamicConnectionInfo dci = rqip.getDynamicConnectionInfo(dataSourceName, connName);
				if (dci != null) {
					Properties props = new Properties();
					// Type 2 becomes JDBC properties, type 3 defers to a ConnectionInfoProvider
					// and type 1 supplies a ready connection. Any other type sets nothing here,
					// but its metadata is still applied below.
					switch (dci.getType()) {
					case 2:
						String driver = dci.getJdbcDriver();
						String url = dci.getUrl();
						if (connection instanceof JetUJDBCConnection) {
							JetUJDBCConnection conn = (JetUJDBCConnection) connection;
							// A missing driver or URL falls back to the catalog's JDBC connection.
							// For example, an override carrying only user and password keeps the
							// catalog's URL and driver.
							if (driver == null) {
								driver = conn.getJdbcDriver();
							}
							if (url == null) {
								url = conn.getURL();
							}
						}
						props.put("jrs.catalog_connection_type", "JDBC"); 
						// Each key is written only when its value is non-null, because Properties,
						// being a Hashtable, rejects null values.
						if (url != null) {
							props.put("jrs.jdbc_url", url);
						}
						if (driver != null) {
							props.put("jrs.jdbc_driver", driver); 
						}
						if (dci.getUserId() != null) {
							props.put("jrs.ds_user", dci.getUserId()); 
						}
						if (dci.getPassword() != null) {
							props.put("jrs.ds_pswd", dci.getPassword()); 
						}
						ConnectionInfo ci = new ConnectionInfo(url, dci
								.getUserId(), dci.getPassword());
						if (driver != null) {
							ci.setDriver(driver);
						}
						ctx.setConnectionInfo(connName, props);
						break;
					case 3:
						ConnectionInfoProvider cip = dci
								.getConnectionInfoProvider();
						Properties connInfo=null;
						// A remote failure is traced and breaks out of the switch, so this
						// connection gets no connection info, while its metadata is still looked
						// up.
						try {
							connInfo = cip.getConnectionInfo(connName);
						} catch (RemoteException e) {
							if(JRLog.isTrace(5)){
								JRLog.trace(5, e);
							}
							break;
						}
						if (connInfo != null) {
							ctx.setConnectionInfo(connName, connInfo);
						}
						break;
					case 1:
						ctx.setConnection(connName, dci.getConnection());
					}
				}//if (dci != null) {
				// Looked up even when there is no dynamic connection info for this connection.
				DatabaseMetadataInfo dmi = rqip.getDatabaseMetadataInfo(dataSourceName, connName);
				if (dmi != null) {
					ctx.setDatabaseMetadataInfo(connName, dmi);
				}
			}//for (Iterator iter = connections.iterator(); iter.hasNext();) {
		}//if(rqip != null){
	}

	/**
	 * Acts only when pd's beColumn is 5. It replaces pd's values with the two sortOrderValues
	 * entries, passing env's locale, and makes index 0 (ASCENDING) the default through
	 * setDefaultIndex.
	 */
	private boolean addReferParamToVsortParams(ParamDesc pd)
			throws InvalidParameterException {
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6,
					"ParameterAdapter.initSortOrderParameter()..., pd: " + pd);
		}
		String paramName = pd.getName().toUpperCase();
		if (pd.getBeColumn() != 5) {
			if (JRLog.isTrace(6)) {
				Tools.logTrace(6,
						"pd.getBeColumn(): " + pd.getBeColumn());
				Tools.logTrace(6,
						"End of ParameterAdapter.initSortOrderParameter(), not sort order parameter, return false!");
			}
			return false;
		}
		Vector paramValues = new Vector();
		//including asc/desc values;
		final int sortOrderValuesLen = sortOrderValues.length;
		for (int i = 0; i < sortOrderValuesLen; i++) {
			paramValues.addElement(sortOrderValues[i]);
		}
		pd.setValues(paramValues, env.getLocale());
		// set default order, default order is asc.
		setDefaultIndex(pd, 0);
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of ParameterAdapter.initSortOrderParameter(), return true.");
		}
		return false;
	}

	/**
	 * Leaves the default untouched for a multi-value parameter that has all values selected.
	 */
	public static void setDefaultIndex(ParamDesc pd, int defaultIndex) {
		if (!(pd.isMultipleValue() && pd.isAllSelected())) {
			pd.setDefaultIndex(defaultIndex);
		}
	}

    /**
     * The order matters: index 0 is used as the default, so ASCENDING is preselected.
     */
    private static String[] sortOrderValues = {"ASCENDING", "DESCENDING"};

	/**
	 * Names of all radicles except those passed to a sub report, in array order; duplicates are
	 * kept.
	 */
	private List addReferedParameters(ParamInitRadicle[] allRadicles) {
		List listReferedParemeterName = new ArrayList();
		for (int i = 0; i < allRadicles.length; i++) {
			if (!allRadicles[i].inParamToSubRpt()) {
				listReferedParemeterName.add(allRadicles[i].getParamName());
			}
		}
		return listReferedParemeterName;
	}

	/**
	 * Names of the radicles in sub-report params, in array order.
	 */
	private List collectSubRptParamNames(ParamInitRadicle[] allRadicles) {
		List subRptParamNames = new ArrayList();
		for (int i = 0; i < allRadicles.length; i++) {
			if (allRadicles[i].inSubRptParams()) {
				subRptParamNames.add(allRadicles[i].getParamName());
			}
		}
		return subRptParamNames;
	}

	/**
	 * Imports values only when pd's name is in listParamName. The entry of the import result whose
	 * key equals pd's name, ignoring case, becomes pd's values. Sort-order parameters (5) and
	 * parameters that use the current date are never overwritten.
	 */
	private void cascadeParams(ParamDesc pd,
			String className, List listParamName, HashMap cache) throws JRScheduleException {
		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			Tools.logTrace(6, "ParameterAdapter.importValues()..., pd: " + pd 
					+ " className: " + className 
					+ " listParamName: " + listParamName);
		}
		String pName = pd.getName();
		if (!listContains(pName, listParamName))
			return;
		Hashtable values = loadImportValues(className, listParamName, cache);
		if (values != null) {
			for (Enumeration enumeration = values.keys(); enumeration.hasMoreElements();) {
				String key = (String) enumeration.nextElement();
				if (key.equalsIgnoreCase(pName)) {
					Vector newValues = (Vector) values.get(key);
					if (pd.getBeColumn() != 5 && !pd.isUseCurrentDate()
							&& !pd.isUseCurrentDateWhenBlank()) {
						String name = key.toUpperCase();
						boolean imptValuesNull = newValues.isEmpty();
						// For a column parameter an empty import is ignored, so its fetched values
						// stay. For any other parameter even an empty list replaces the values.
						boolean cascadeFromProvider = pd.isColumn();
						try {
							//when param is not fetch mode or is fetch mode and
							// the import values is not null, directly use
							// import values as parameter values always
							if (!cascadeFromProvider
									|| (cascadeFromProvider && !imptValuesNull)) {
								// Type 4 expects a Vector of Vectors: element 0 holds the values
								// and element 1, if present, the display values. [[1,2],[One,Two]]
								// shows 1,2 as One,Two, while a display list of a different size
								// falls back to showing the values. A differently shaped result is
								// traced and leaves pd unchanged.
								if (pd.getBeColumn() == 4
										&& !imptValuesNull) {
									try {
										Vector values0 = null;
										Vector values1 = (Vector) newValues.elementAt(0);
										if (newValues.size() > 1) {
											values0 = (Vector) newValues.elementAt(1);
										}
										pd.setValues(values1, null);
										pd.setShowValues((values0 == null || values1.size() != values0.size()) ? values1 : values0) ;
									} catch (ClassCastException e) {
										Tools.logTrace(5, e);
									}
								} else {
									pd.setValues(newValues, null);
									
									// A type-1 parameter that received imported values becomes
									// type 3, so a later applyValueList no longer replaces them
									// with group fields.
									if (pd.getBeColumn() == 1) {
										pd.setBeColumn(3);
									}
								}
							}
						} catch (InvalidParameterException e) {
							throw new JRScheduleException(220014, e);
						}
						// The default moves to the first item only when something was imported.
						if (!imptValuesNull) {
							setDefaultIndex(pd, 0);
						}
					}
				}
			}
		}
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "import values, cost time: "
					+ (System.currentTimeMillis() - start) + "[ms]");
			Tools.logTrace(6, "End of ParameterAdapter.importValues().");
		}
	}
	
	/**
	 * Compares ignoring case; a null or empty list never contains anything.
	 */
	private boolean listContains(String targetStr, List listStrs) {
		if (listStrs == null || listStrs.isEmpty())
			return false;
		for (int i = 0; i < listStrs.size(); i++) {
			if(targetStr.equalsIgnoreCase((String) listStrs.get(i)))
				return true;
		}
		return false;
	}

	/**
	 * Uses the given values as the value list of the parameters that still
	 * wait for available group fields, and turns them into drop down lists.
	 */
	private void applyValueList(Vector vSGFs, ParamDesc[] gpParams)
			throws InvalidParameterException {
		int dropDown = 2;
		/*
		 * Here we only process the group parameter.
		 */
		if (vSGFs != null) {
			int valuesCount = vSGFs.size();
			// Null array entries are skipped, and only beColumn 1 entries change. The old default
			// is read before the list is replaced and kept if it appears in the new list,
			// otherwise index 0 is used. For example, default "Region" with fields [Country,
			// Region] gives index 1.
			for (int i = gpParams.length - 1; i >= 0; i--) {
				ParamDesc paramDesc = gpParams[i];
				if (gpParams[i] != null) {
					int beColumn = paramDesc.getBeColumn();
					if (beColumn == 1) {
						try {
							String selectedValue = paramDesc.getDefaultValue();
							paramDesc.setValues(vSGFs, null);
							int defIndex = vSGFs.indexOf(selectedValue);
							defIndex = (defIndex == -1) ? 0 : defIndex;
							paramDesc.setDefaultIndex(defIndex);
							paramDesc.setBeColumn(dropDown);
						} catch (InvalidParameterException ipe) {
							throw ipe;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the group fields common to every non-null query name, in the order of the first
	 * query's list; for example, [A,B,C] and [C,A] give [A,C]. It returns null when there are no
	 * query names or all are null. It returns an empty Vector as soon as one query yields no
	 * fields, and it stops early once the intersection is empty.
	 */
	private Vector createValueListFetcher(String dataSource, List queryNames) {
		long start = 0;
		if (JRLog.isTrace(6)) {
			start = System.currentTimeMillis();
			JRLog.trace(6,
					"ParameterAdapter.getMainGroupFields()..., dataSourceName: "
							+ dataSource + " queryNames: " + queryNames);
		}
		if (queryNames == null || queryNames.isEmpty()) {
			Tools.logTrace(6,
					"End of ParameterAdapter.getMainGroupFields(), return null.");
			return null;
		}
		Vector<String> sgFields = null;
		for (Iterator iterator = queryNames.iterator(); iterator.hasNext();) {
			String queryName = (String) iterator.next();
			if (queryName == null) {
				continue;
			}
			List lstFields = fetchGroupFields(dataSource, queryName);
			if (lstFields == null || lstFields.isEmpty()) {
				return new Vector<String>();
			}

			if (sgFields == null) {
				sgFields = new Vector<String>(lstFields);
				continue;
			}
			if (sgFields.retainAll(lstFields) && sgFields.isEmpty()) {
				break;
			}
		}
		if (JRLog.isTrace(6)) {
			Tools.logTrace(6, "get group fields, cost time: "
					+ (System.currentTimeMillis() - start) + "[ms]");
			Tools.logTrace(6,
					"End of ParameterAdapter.getMainGroupFields(), return: "
							+ sgFields);
		}

		return sgFields;
	}

	/**
	 * Null when no provider was given, which createValueListFetcher treats as a query with no
	 * fields.
	 */
	private List fetchGroupFields(String dataSourceName, String queryName) {
		if(groupFieldsProvider == null){
			return null;
		}
		return groupFieldsProvider.getAvailableGroupFields(dataSourceName, queryName);
	}
	
	/**
	 * The cache key uses the class name and the sorted parameter names, so the same names in
	 * another order reuse the entry. A null result is cached too, because the lookup uses
	 * containsKey.
	 */
	private Hashtable loadImportValues(String className,
			List paramNames, HashMap cache) 
			throws JRScheduleException {
		String[] importParamterNames = null;
		if (paramNames != null && !paramNames.isEmpty()) {
			// An empty or null name list stays null, so executeImportValues returns null without
			// loading the class.
			importParamterNames = (String[]) paramNames.toArray(new String[0]);
		}
		KeyImportParamValues key = new KeyImportParamValues(
				className, importParamterNames);
		if (cache.containsKey(key)) {
			return (Hashtable) cache.get(key);
		}
		Hashtable values = executeImportValues(className, importParamterNames);
		cache.put(key, values);
		return values;
	}

	/**
	 * Instantiates the given ImportParamValues class and lets it prompt the
	 * values of the given parameters.
	 * 
	 * @return the imported values, or null if no parameter names are given
	 */
	private Hashtable executeImportValues(String className, String[] needCascadeParamNames) 
		throws JRScheduleException{
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"ParameterAdapter.executeImportParamValues()..., className: "
							+ className
							+ " paramNames: "
							+ Tools.toString(needCascadeParamNames));
		}
		Hashtable result = null;
		ImportParamValues importedValues = null;
		if (needCascadeParamNames != null && needCascadeParamNames.length > 0 ) {
			try {
				// The class is loaded by name and created through its no-argument constructor.
				// Load and instantiation failures become JRScheduleException, while a class that
				// is not an ImportParamValues throws ClassCastException.
				importedValues = (ImportParamValues) Class.forName(className).newInstance();
			} catch (ClassNotFoundException e) {
				throw new JRScheduleException(220014, e);
			} catch (InstantiationException e) {
				throw new JRScheduleException(220014, e);
			} catch (IllegalAccessException e) {
				throw new JRScheduleException(220014, e);
			}
			result = importedValues.promptValues(needCascadeParamNames );
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6,
					"End of ParameterAdapter.executeImportParamValues()..., return: "
							+ result);
		}
		return result;
	}

	/**
	 * Two keys are equal when their class names and sorted name lists match; null and empty name
	 * arrays are both stored as null and therefore compare equal.
	 */
	private class KeyImportParamValues {
		private String className;
		private ArrayList paramNames = null;

		private KeyImportParamValues(String className, String[] paramNames) {
			super();
			this.className = className;
			if (paramNames != null && paramNames.length > 0) {
				this.paramNames = new ArrayList(Arrays.asList(paramNames));
				// Sorting makes the key independent of name order, so ["b","a"] equals ["a","b"].
				// The sort is case-sensitive, so names that differ only in case give different
				// keys.
				Collections.sort(this.paramNames);
			}
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this)
				return true;
			if (!(obj instanceof KeyImportParamValues))
				return false;
			KeyImportParamValues key = (KeyImportParamValues) obj;
			return (className==null?key.className==null:className.equals(key.className)) && 
					(paramNames==null? key.paramNames== null : paramNames.equals(key.paramNames));
		}

		@Override
		public int hashCode() {
			// Built from the same two fields as equals, which keeps the HashMap lookups
			// consistent.
			final int multiplier = 31;
			return multiplier * (className == null ? 0 : className.hashCode()) 
				+ (paramNames == null ? 0 : paramNames.hashCode());
		}

		@Override
		public String toString() {
			return "className: " + this.className + " alParamName: " + this.paramNames;
		}
		
	}//KeyImportParamValues
}
