/*
 * Holds what a parameter needs at run time to fill its value list, plus the links that make
 * parameters cascade. A fetcher and its context are installed first, either built around a data
 * service or set directly. loadValueList then uses the context to resolve the bind column, binds a
 * query through a connection when none is bound yet, asks the fetcher for the values and stores
 * them on the ParamDesc. setParamsUsedInQuery records the parameters a query depends on, and
 * cascadeParams walks those links recursively to order the parameters and record each lower level
 * on the parameters it uses.
 */
package jet.parameter.runtime;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.resstore.defaultimpl.DefaultResourceStore;
import com.mirevo.util.JRLog;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import javax.naming.NamingException;

import jet.ReportEnv;
import jet.dataengine.api.DSException;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.api.JDataService;
import jet.exception.InvalidParameterException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.valuelist.DataServiceValueListFetcher;
import jet.parameter.runtime.valuelist.IValueListFetcher;
import jet.parameter.runtime.valuelist.IValueListFetcherContext;
import jet.universe.JetField;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUParameter;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.JUnifiedBusinessView;
import jet.universe.businesslogic.impl.DataElement;

import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.version2.CallTrace;

/**
 * At runtime, a parameter has value list fetcher and related info.
 *
 */

public class ParameterRuntime {
    /**
     * The parameter this runtime serves; it is passed to the fetcher, to the context and into
     * copies.
     */
    private ParamDesc paramDesc;

    /**
     * Null until a create or set method runs; loadValueList returns false while it is null.
     */
    private IValueListFetcher valueListFetcher;
    /**
     * Supplies the universe, report formulas and connections that loadValueList needs. It is
     * always replaced together with the fetcher.
     */
    private IValueListFetcherContext valueListFetcherContext;
    public ParameterRuntime(ParamDesc paramDesc) {
        this.paramDesc = paramDesc;

    }

    private static JRLogger logger = JRLogger.getLogger(ParameterRuntime.class.getName());

    /**
     * Wraps an existing data service. With a null ds this method only logs, leaving any earlier
     * fetcher and context in place.
     */
    public void createValueListFetcher(JDataService ds,
                                       CatalogKey cKey,
                                       IValueListFetcherContext fetcherContext) {

        if(ds == null) {
            if(logger.isErrorEnabled()) {
                logger.error("Can not create DataServiceValueListFetcher: ds = null");
            }
            return;
        }
        valueListFetcher = new DataServiceValueListFetcher(paramDesc, ds, cKey,  fetcherContext);
        this.valueListFetcherContext = fetcherContext;
    }

    /**
     * Builds a new data service in the temporary path from what the context's getUniverse returns
     * for this parameter. The service is set to run in a single thread, without zipped cache
     * results, at normal thread priority.
     */
    public void createValueListFetcher(CatalogKey cKey,
                                       IValueListFetcherContext fetcherContext) throws DSException {
        String tmpPath = ReportEnv.getTemporaryPath();
        JetUUniverse up = fetcherContext.getUniverse(paramDesc);
        DefaultResourceStore res = new DefaultResourceStore(new File(tmpPath));
        DataServiceConfig config = new DataServiceConfig(null, tmpPath, up.getInfoBusManager(), res);
        config.setInformationBusManager(up.getInfoBusManager());
    	// performance
        config.setSingleThread(true);      //isSingleThreadServer
        config.setCacheZip(false);        //cacheZipResult
        config.setThreadPriority(Thread.NORM_PRIORITY);

        JDataService jds = DataServiceFactory.createDataSerivce(config);
        // The catalog is registered under cKey in the new service before the fetcher receives that
        // service and key.
        jds.registCatalog(cKey, up);
        valueListFetcher = new DataServiceValueListFetcher(paramDesc, jds, cKey, fetcherContext);
        this.valueListFetcherContext = fetcherContext;
    }
    /**
     * Replaces the fetcher and context together. A null fetcher makes loadValueList return false.
     */
    public void setValueListFetcher(IValueListFetcher newVLFetcher, IValueListFetcherContext fetcherContext){
        valueListFetcher = newVLFetcher;
        this.valueListFetcherContext = fetcherContext;
    }
    public IValueListFetcher getValueListFetcher() {
        return valueListFetcher;
    }
    public IValueListFetcherContext getValueListFetcherContext(){
        return valueListFetcherContext;
    }

    /**
     * Looks the element up first as a display name in the business view, then as a key of
     * reportFormulas, and returns null when neither matches. For example, element Amount missing
     * from the view but present as a report formula yields that formula's getName().
     */
    public String getMappingName(String elementName,
                                  JUnifiedBusinessView bl,
                                  Hashtable reportFormulas ){
        // get mapping name of eleName
        String refMapName = null;
        DataElement de = (DataElement) bl.getByDisplayName(elementName);
        if(de != null) {
            refMapName = de.getRefMappingName();
            if(JRLog.isTrace(6)) {
                JRLog.trace(6, "ParameterRuntime/get mapping name of "
                            + elementName + " from DataElement: " + refMapName);
            }
        } else if(reportFormulas!= null) {
            JetRptFormula f = (JetRptFormula)reportFormulas.get(elementName);
            if(f != null) {
                refMapName = f.getName();
                if(JRLog.isTrace(6)) {
                    JRLog.trace(6, "ParameterRuntime/get mapping name of "
                                + elementName + " from fly formula: " + refMapName);
                }
            }
        }
        if(JRLog.isTrace(6)) {
            JRLog.trace(6, "ParameterRuntime/get mapping name of "
                        + elementName + " : " + refMapName);
        }
        return refMapName;
    }

    /**
     * Returns true only after values are stored on the ParamDesc. It returns false when there is
     * no fetcher, when the non-dynamic parameter resource is missing, when no bind column exists
     * after binding, or when fetching throws. Errors while resolving the universe, fields or
     * connections propagate instead.
     */
    public boolean loadValueList()
        throws SQLException, ClassNotFoundException, NamingException, InvalidParameterException, DSException {

        // 0. value list fetcher
        if(valueListFetcher == null) {
            if(logger.isWarnEnabled()) {
                logger.warn(paramDesc.getName() + ": Do not fetch value list because valueListFetcher = null",
                            new CallTrace());
            }
            return false;
        }

        JetUUniverse up = null;
        up = valueListFetcherContext.getUniverse(paramDesc);

        // 1. initialize up & datasource && catalogKey
        String[] dsNames = null;
        JetUParameter up_param = null;
        // Dynamic parameters get their bind column from the business view's query; dsNames and
        // up_param stay null on this path.
        if(paramDesc.isDynamicParam()) {
            // get business view
            String blName = paramDesc.getBVName();
            String dsName = paramDesc.getDataSource();
            JUnifiedBusinessView bl = up.getBV(dsName, blName);

            // get bindColumn
            String bindColumn = paramDesc.getColumn();

            JetUDemandQuery query = bl.getQuery();

            // Trying to get mapping names from BL and if not found, trying to get from reportFormulas
            Hashtable reportFormulas = valueListFetcherContext.getReportFormulas(paramDesc);
            String bindColumnMappingName = getMappingName(bindColumn,
                                                          bl,
                                                          reportFormulas);

            // getting the short mapping names of display columns
            Vector vDisplayColumns = paramDesc.getColumns();
            // Holds one entry per display column, in the same order, with null wherever
            // getMappingName finds no match.
            Vector vShortMappingNamesByQueryDC = new Vector();
            for (int ii = 0; ii < vDisplayColumns.size(); ii++ ) {
                String displayColumnName = (String) vDisplayColumns.elementAt(ii);
                String displayColumnMappingName = getMappingName(displayColumnName,
                                                                 bl,
                                                                 reportFormulas);
                vShortMappingNamesByQueryDC.addElement(displayColumnMappingName);
            }

            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "ParameterRuntime/defineBindColumn: bvName :" + blName + "; datasource: " + dsName +"; query: " + query.getResourceName() +
                            "; bind to: " + bindColumn + "[" + bindColumnMappingName + "] "+ "; display columns: " +
                            vDisplayColumns + "; mapping name of display columns: " +
                            vShortMappingNamesByQueryDC);
            }

            // The three-argument form marks the binding dynamic, and because it sets a query name,
            // step 4 below skips binding.
            paramDesc.getDefinition().defineBindColumn(query.getResourceName(),bindColumnMappingName,vShortMappingNamesByQueryDC);

        } else {
            // Non-dynamic parameters look up their own resource in the data source by name;
            // without it, nothing can be bound.
            up_param = (JetUParameter)up.getResourceByName(paramDesc.getDataSource(), null, paramDesc.name);
            if(up_param == null) {
                if(logger.isWarnEnabled()) {
                    logger.warn(paramDesc.getName() + ": Do not fetch value list because up = null",
                                new CallTrace());
                }
                return false;
            }

            JetField boundField = (JetField) up.getDatabase(paramDesc.getDataSource())
                    .getResourceByName(paramDesc.getColumn());
            if(boundField == null) {
                // A bound column missing from the data source is an error, reported with the
                // column and data source names.
                throw new DSException(1151,
                                      new Object[]{paramDesc.getColumn(), paramDesc.getDataSource()});
            }

            // dsNames, which is passed to the context, is empty for this field type; otherwise it
            // holds the single name of the field's connection resource.
            if(boundField instanceof JetUUDSField) {
                dsNames = new String[0];
            } else {
                dsNames = new String[1];
                dsNames[0] = boundField.getConnection().getResourceName();
            }
        }

        Connection bizConn = null;
        BindColumn bindColumn = paramDesc.getDefinition().getBindColumn();
        // 4. Bind fly Query to parameter
        if(bindColumn == null || bindColumn.getQueryName() == null) {
            // Takes the first non-null connection met while iterating the keys; Hashtable
            // iteration order is not insertion order.
            Hashtable mappedConn = valueListFetcherContext.getConnection(paramDesc, dsNames);
            if(mappedConn != null) {
                Iterator it = mappedConn.keySet().iterator();
                while (it.hasNext()) {
                    Connection conn = (Connection) mappedConn.get((String) it.next());
                    if (conn != null) {
                        bizConn = conn;
                        break;
                    }
                }
            }

            // Records where the connection came from, which decides below whether it is freed.
            boolean mappedConnUsed = bizConn != null;
            if(bizConn == null) {
                // get param connection mapping info, only the first non-null entry is used
                Hashtable param_connections = valueListFetcherContext.getConnectionInfo(paramDesc, dsNames);

                // Only the first non-null property set is tried. The loop breaks after it even
                // when its type is neither JDBC nor JNDI, which leaves bizConn null.
                if(param_connections != null){
                    Iterator it = param_connections.keySet().iterator();
                    while (it.hasNext()) {
                        Properties cur_connection_property =
                            (Properties) param_connections.get((String)it.next());
                        if(cur_connection_property == null)
                            continue;

                        String connType= cur_connection_property.getProperty("jrs.catalog_connection_type");
                        if(connType.equalsIgnoreCase("JDBC")) {
                            // JDBC connections are opened from the URL, user, password and driver
                            // properties; JNDI ones from the data source name, user and password.
                            bizConn =
                                    ConnectionsBroker.getConnection(
                                            (String) cur_connection_property.get("jrs.jdbc_url"),
                                            (String) cur_connection_property.get("jrs.ds_user"),
                                            (String) cur_connection_property.get("jrs.ds_pswd"),
                                            (String) cur_connection_property.get("jrs.jdbc_driver"));
                        }
                        else if(connType.equalsIgnoreCase("JNDI")) {
                            bizConn =
                                    ConnectionsBroker.getJNDIConnection(
                                            (String)cur_connection_property.get("jrs.jndi_datasource"),
                                            (String)cur_connection_property.get("jrs.ds_user"),
                                            (String)cur_connection_property.get("jrs.ds_pswd"));
                        }
                        break;
                    }
                }
            }
            // True only for a connection opened here from the stored properties. A connection
            // taken from the mapped connections stays with the caller and is not freed.
            boolean getConenctionFly = bizConn != null && !mappedConnUsed;
            // bind parameter with query
            up_param.bindQueryToParameter(paramDesc, bizConn);

            // The connection is freed right after binding, so it is only needed while
            // bindQueryToParameter runs. bizConn may be null there when no connection was found.
            if (getConenctionFly) {
                ConnectionsBroker.freeConnection(bizConn);
            }
        }

        // 5. get value list
        Vector[] values = null;

        // 5.1. check bindcolumn
        if (paramDesc.getDefinition().getBindColumn() == null) {
            // The definition is read again because binding above may have just set the bind
            // column; if there is still none, binding failed.
            if (logger.isErrorEnabled()) {
                logger.error(paramDesc.getName() + ": failed binding query to parameter.");
            }
            return false;
        }
        // 5.2. get value list
        try {
            // Values come back as an array whose first two Vectors are passed to setValueList
            // below.
            values = valueListFetcher.getValueList(paramDesc);
        } catch(Exception e){
            if(logger.isDebugEnabled()){
                logger.debug("Met exception when loading parameter value list: ",e);
            }
            // endGettingValueList runs on both the failure and the success path before returning.
            // A failure is logged only at debug level and reported as false.
            valueListFetcher.endGettingValueList();
            return false;
        }
        valueListFetcher.endGettingValueList();

        // 6. set parameter value list
        paramDesc.setValueList(values[0], values[1]);
        return true;
    }

    // define cascading params
    private Vector paramsUsedInQuery;
    /**
     * Builds a new Vector, so later changes to the argument do not show here, and drops the
     * parameter's own name, compared ignoring case. For parameter Region and names region,
     * Country, the stored list is Country alone.
     */
    public void setParamsUsedInQuery(Vector paramNames) {
        paramsUsedInQuery = new Vector();

        for(String name : (Vector<String>)paramNames) {
            // Ignore params which is cascading base on itself
            if(name.equalsIgnoreCase(paramDesc.name)) {
                if(logger.isWarnEnabled()) {
                    logger.warn("Invalid dependency between parameters. " +
                                "Cannot define cascading parameter base on itself: " +
                                name,
                                new CallTrace());
                }
            } else {
                paramsUsedInQuery.add(name);
            }
        }

    }
    /*
     * Parameters we used to construct the fly query.
     */
    public Vector getParamsUsedInQuery() {
        return paramsUsedInQuery;
    }
    /**
     * Returns false both before setParamsUsedInQuery runs and when it stored an empty list.
     */
    public boolean hasParamsUsedInQuery() {
        if(null != paramsUsedInQuery && paramsUsedInQuery.size() > 0){
            return true;
        } else {
            return false;
        }
    }
    /*
   	 * Hold the lower level param descriptions by query.
   	 */
	private Vector lowerLevelsByQuery = new Vector();
	/**
	 * Filled by cascadeParams running on other parameters: each entry is a ParamDesc whose query
	 * uses this parameter.
	 */
	public Vector getLowerLevelsByQuery() {
		return lowerLevelsByQuery;
	}
	/**
	 * Duplicates, compared by equals, are ignored, so repeated cascading does not add a parameter
	 * twice.
	 */
	public void addLowerLevelByQuery(ParamDesc lowerLevel) {
		if(!lowerLevelsByQuery.contains(lowerLevel)) {
			lowerLevelsByQuery.add(lowerLevel);
		}
	}
    /**
     * Walks the parameters this one's query uses, recursing through their own dependencies. Each
     * used name missing from paramNamesSortByLevel is inserted just before this parameter, so used
     * parameters come first. fill_paramsUsedInQuery gains each found ParamDesc under its
     * upper-case name, and each found one records this parameter as a lower level. Lookups in
     * allParamDescs use upper-case names, so its keys must be upper case.
     */
    public void cascadeParams(Hashtable allParamDescs, Hashtable fill_paramsUsedInQuery,
                              Vector paramNamesSortByLevel) {
        if(null == paramsUsedInQuery || paramsUsedInQuery.size() == 0){
            return;
        }
        String upperCaseName = null;
        ParamDesc param_desc = null;
        Enumeration em = paramsUsedInQuery.elements();
        while (em.hasMoreElements()) {
            String paramName = (String) em.nextElement();
            upperCaseName = paramName.toUpperCase();
            param_desc = (ParamDesc)allParamDescs.get(upperCaseName);

            if(!paramNamesSortByLevel.contains(paramName)) {
                // Example: with order A, B, running on B, which uses C, finds B at index 1 and
                // gives A, C, B. If this parameter is absent from the order, the name goes to the
                // front.
                int index = paramNamesSortByLevel.indexOf(paramDesc.name);
                if(index == -1) {
                    index = 0;
                }
                paramNamesSortByLevel.insertElementAt(paramName, index);
            }
            if(param_desc != null && fill_paramsUsedInQuery.get(upperCaseName) == null){
                fill_paramsUsedInQuery.put(upperCaseName, param_desc);
            }
            if(param_desc != null) {
                param_desc.getParameterRuntime().addLowerLevelByQuery(paramDesc);
                // if the param is cascading, fill its relative info too
                if(param_desc.getParameterRuntime().hasParamsUsedInQuery()){
                    param_desc.getParameterRuntime().cascadeParams(allParamDescs,
                                                                   fill_paramsUsedInQuery,
                                                                   paramNamesSortByLevel);
                }
            }
        }
    }

    /**
     * Shares the context object, gives the target a fetcher copy built for the target's own
     * ParamDesc, and rebuilds the dependency list. Lower levels are not copied, and parts that are
     * null here leave the target's as they were.
     */
    public void copyTo(ParameterRuntime pr) {
        if(this.valueListFetcherContext != null) {
            pr.valueListFetcherContext = this.valueListFetcherContext;
        }
        if(valueListFetcher != null) {
            pr.valueListFetcher = valueListFetcher.copy(pr.paramDesc);
        }
        if(null != paramsUsedInQuery){
            pr.setParamsUsedInQuery(paramsUsedInQuery);
        }
    }
}
