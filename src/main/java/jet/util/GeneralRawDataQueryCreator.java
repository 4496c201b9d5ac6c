/*
 * Builds a JDataSourceQuery for a batch run from a universe, a data source name, a query name and
 * mapping names. The public constructor wraps these in a RawDataQueryEnv. When a
 * ConnectionInfoProvider is given, it also gathers per-connection properties into a runtime query
 * info provider. createRawDataQuery asks the factory for a query, sets its source and options, and
 * adds either constant-formula descriptions or dynamic query and connection info. It then sets
 * mapping names, formulas, parameter values, special fields and an optional sorter. Subclasses
 * shape the result through the protected hooks for report formulas, server info, the
 * constant-formula test and special fields.
 */
package jet.util;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.util.JRLog;

import java.rmi.RemoteException;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.controls.QueryInfoImpl;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataservice.api.JQueryFactory;
import jet.exception.InvalidParameterException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.icontrols.QueryInfo;
import jet.rptservice.api.IDynamicQueryInfo;
import jet.rptservice.api.IRuntimeQueryInfoProvider;
import jet.rptservice.api.RawDataQueryCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.RuntimeQueryInfoContainer;
import jet.rptservice.util.QueryParameterProvider;
import jet.rptservice.util.RawDataQueryEnv;
import jet.rptservice.util.ReportTools;
import jet.server.api.ServerInfo;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.tools.UniverseTools;

public class GeneralRawDataQueryCreator implements RawDataQueryCreator {

    /**
     * Holds the universe, query info and query name that every later lookup reads; it is set once
     * by the constructors.
     */
    RawDataQueryEnv rawQueryEnv;
    /**
     * Resource names of the mapped formulas; they are passed to the query and, in the
     * constant-formula branch, resolved one by one in getMappingFormulas.
     */
    protected String[] mappingNames;
    /**
     * User name and modified date are read only by getSpecialFields; the protected constructor
     * leaves both null, so subclasses using it supply their own special fields or set these.
     */
    private String userName;
    private Date modifiedDate;
    /**
     * Raw parameter values keyed by name; applyParamValue matches them to the query's parameters
     * ignoring case.
     */
    private Properties paramValues;
    /**
     * Copied into each query option by createOption.
     */
    private boolean singleThread;

    /**
     * Stays null when no connection provider was given or no connection returned properties, and
     * createRawDataQuery then skips both the dynamic query step and the connection step.
     */
    protected IRuntimeQueryInfoProvider rqInfoProvider;

    /**
     * Sets only the environment and the mapping names; the user name, dates, parameter values and
     * runtime provider stay unset.
     */
    protected GeneralRawDataQueryCreator(RawDataQueryEnv rawQueryEnv, String[] mappingNames) {
        this.rawQueryEnv = rawQueryEnv;
        this.mappingNames = mappingNames;
    }

    public GeneralRawDataQueryCreator(JetUUniverse universe, String dsName, String queryName, String[] mappingNames, String userName,
            Date modDate, Properties paramValues, boolean singleThread, ConnectionInfoProvider connInfoProvider) {
        this(RawDataQueryEnv.getDefaultEnv(universe, new QueryInfoImpl("", dsName, queryName, null, 0)), mappingNames);

        this.userName = userName;
        this.modifiedDate = modDate;
        this.paramValues = paramValues;
        this.singleThread = singleThread;
        // Runs after the fields above are set; when no container comes back, rqInfoProvider stays
        // null.
        RuntimeQueryInfoContainer queryInfoContainer = buildConnectionContainer(universe, dsName, connInfoProvider);
        if (queryInfoContainer != null) {
            rqInfoProvider = queryInfoContainer.getRuntimeQueryInfoProvider(universe);
        }
    }

    protected RawDataQueryEnv getRawDataQueryEnv() {
        return rawQueryEnv;
    }

    /**
     * Collects the properties of each connection of the data source for which the provider returns
     * non-null properties. Returns null when the provider, the database or its connections are
     * missing, or when no connection yields properties. A RemoteException for one connection is
     * logged and that connection is skipped, so the remaining connections are still read.
     */
    private RuntimeQueryInfoContainer buildConnectionContainer(JetUUniverse universe, String dsName, ConnectionInfoProvider connInfoProvider) {
        if (connInfoProvider == null) {
            return null;
        }

        JetUDatabase db = universe.getDatabase(dsName);
        if (db == null) {
            return null;
        }
        Vector conns = db.getConnections();
        if (conns == null || conns.isEmpty()) {
            return null;
        }

        RuntimeQueryInfoContainer container = null;
        for (JetUConnection jc : (Vector<JetUConnection>) conns) {
            Properties props = null;
            String connName = jc.getResourceName();
            try {
                props = connInfoProvider.getConnectionInfo(connName);
            } catch (RemoteException e) {
                JRLog.error(5, e);
            }

            if (props != null) {
                // Created lazily, so a data source whose connections all return null properties
                // yields null rather than an empty container.
                if (container == null) {
                    container = new RuntimeQueryInfoContainer();
                }
                container.setConnectionInfo(dsName, connName, props);
            }
        }
        return container;

    }

    @Override
    public JRawDataQuery createRawDataQuery(JQueryFactory queryFactory, CatalogKey catKey, ISortExpression sorter) throws JRScheduleException {

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "GeneralRawDataQueryCreator.createRawDataQuery()..., this: " + this + " queryFactory: " + queryFactory
                    + " catKey: " + catKey + " sorter: " + sorter);
        }

        //initialize parameters-----------------------------
        Hashtable<String, JetUFormula> reportFormulas = getReportFormulas();

        JDataSourceQuery query = null;

        try {
            query = createQuery(queryFactory, catKey);

            // With the default isAllConstantFormula this branch is never taken; only an override
            // can choose the constant-formula path, which skips the runtime query info entirely.
            if (isAllConstantFormula(reportFormulas)) {
                // Add the data descriptions of the formulas the mapping names
                // refer to.
                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "all constant formula, prepare DataDescription for constant formulas.");
                }
                ScheduleTools.prepareDataDescripionForConstFml(query, getMappingFormulas());
            } else { // non all const formula, we care about the runtime query
                     // info.
                if (rqInfoProvider != null) {
                    JetUUniverse universe = this.rawQueryEnv.getUniverse();
                    String dsName = this.rawQueryEnv.getQueryInfo().getDatasourceName();
                    String queryName = this.rawQueryEnv.getQueryName();
                    IDynamicQueryInfo dynQryInfo = rqInfoProvider.getDynamicQueryInfo(dsName, queryName);
                    // Dynamic query info is applied only when valid, while connection info on the
                    // next line is applied in either case.
                    if (ScheduleTools.isValid(dynQryInfo)) {
                        ScheduleTools.prepareDynamicQueryInfo(query, universe, dsName, queryName, mappingNames, dynQryInfo);
                    }
                    ScheduleTools.prepareDynamicConnectionInfo(query, universe, dsName, queryName, rqInfoProvider);
                }
            }
        } catch (DSException ex) {
            // DSException and SQLException are both wrapped, so callers see only
            // JRScheduleException.
            throw new JRScheduleException(ex);
        } catch (SQLException ex) {
            throw new JRScheduleException(ex);
        }

        // Runs after the branch above, so the query's source, option and runtime info are already
        // in place before mapping names, formulas, parameters and special fields are added.
        try {
            if (query != null) {
                query.setMappingNames(mappingNames);
                // An empty table is treated like null and leaves the query's report formulas
                // untouched.
                if (reportFormulas != null && !reportFormulas.isEmpty()) {
                    query.setReportFormulas(reportFormulas);
                }
                query.setJavaFormula(getJavaFormula());
                query.setBatchRun(true);
                try {
                    query.setParameterValues(getParamValues());
                } catch (InvalidParameterException ex1) {
                    throw new JRScheduleException(ex1);
                }

                query.setSpecialFields(getSpecialFields());

                // A null sorter leaves whatever sorter the query already has.
                if (sorter != null) {
                    query.setSorter(sorter);
                }
            }
        } catch (DSException ex) {
            throw new JRScheduleException(ex);

        }

        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "End of GeneralRawDataQueryCreator.createRawDataQuery(), return: " + query);
        }

        return query;
    }

    /**
     * Picks the resource by the data resource type. Type 0 uses the query name with apply type 2;
     * any other type uses the BL name with apply type 1. For example, type 3 sets the BL name with
     * 1.
     */
    private JDataSourceQuery createQuery(JQueryFactory queryFactory, CatalogKey catKey) throws DSException {
        JDataSourceQuery query = queryFactory.createDataSourceQuery(catKey);

        QueryInfo qInfo = rawQueryEnv.getQueryInfo();
        int resType = qInfo.getDataResoureType();
        String resName = resType == 0 ? qInfo.getQueryName() : qInfo.getBLName();
        int firstApplyToQueryType = resType == 0 ? 2 : 1;
        query.setDataSourceName(qInfo.getDatasourceName());
        query.setBVQueryName(resName, firstApplyToQueryType);

        query.setOption(createOption());
        return query;
    }

    /**
     * Resolves each mapping name to its formula in the current data source, in mappingNames order,
     * so the returned array lines up index by index with mappingNames.
     */
    private JetRptFormula[] getMappingFormulas() {
        JetUUniverse universe = this.rawQueryEnv.getUniverse();
        String db = rawQueryEnv.getQueryInfo().getDatasourceName();
        final JetUDatabase datasource = universe.getDatabase(db);

        ArrayList<JetRptFormula> rFormulas = new ArrayList<JetRptFormula>();
        for (int i = 0; i < mappingNames.length; i++) {
            JetUFormula f = datasource.getFormulaByResourceName(mappingNames[i]);
            rFormulas.add(f.getRptFormula());
        }

        return rFormulas.toArray(new JetRptFormula[0]);
    }

    /**
     * Returns null by default, in which case createOption leaves the option's server info unset;
     * subclasses override this to supply one.
     */
    protected ServerInfo getServerInfo() {
        return null;
    }

    /**
     * Builds a fresh option for each query. Error listeners are null; fast pass, lazy run and
     * no-record are off; max records, max pages and records per page are all -1; singleThread
     * comes from the constructor.
     */
    private RawDataQueryOption createOption() throws DSException {
        RawDataQueryOption option = new RawDataQueryOption();
        ServerInfo serverInfo = getServerInfo();
        if (serverInfo != null) {
            option.setServerInfo(serverInfo);
        }
        option.setErrorlisteners(null);
        option.setFastPass(false);
        option.setLazyRun(false);
        option.setMaxRecords(-1L);
        option.setMaxPageNumber(-1L);
        option.setRecordsPerPage(-1L);
        option.setSingleThread(singleThread);
        option.setNoRecord(false);
        return option;
    }

    /**
     * A null result makes createRawDataQuery pass null to isAllConstantFormula and never set
     * report formulas on the query.
     */
    protected Hashtable<String, JetUFormula> getReportFormulas() {
        // Do nothing by default;
        return null;
    }

    /**
     * Loads the Java formula of the current data source from the universe on every call.
     */
    protected JavaFormula getJavaFormula() throws JRScheduleException {
        JetUUniverse universe = this.rawQueryEnv.getUniverse();
        String db = rawQueryEnv.getQueryInfo().getDatasourceName();
        return ReportTools.loadJavaFormula(db, universe);
    }

    /**
     * Returns null when the query has no parameters. Otherwise it returns one value per distinct
     * parameter, in first-seen order. Each value is taken from paramValues when a key matches its
     * name ignoring case, and is otherwise left as the description holds it.
     */
    protected ParameterValueList getParamValues() throws DSException, InvalidParameterException {

        Vector<ParamDesc> paramDescs = getParamDescs();
        if (paramDescs == null) {
            return null;
        }
        ParameterValueList paramValues = new ParameterValueList();

        // Update param values here.
        for (int i = 0; i < paramDescs.size(); i++) {
            ParamDesc desc = paramDescs.elementAt(i);
            applyParamValue(desc, this.paramValues);
            paramValues.addParameterValue(desc);
        }
        return paramValues;
    }

    /**
     * Names are upper-cased and duplicates dropped, so ["id", "ID", "name"] yields descriptions
     * for ID and NAME only. Returns null when there is no query name or the query has no
     * parameters, and getParamValues passes that null on.
     */
    private Vector<ParamDesc> getParamDescs() throws DSException {
        Vector<ParamDesc> paramDescs = new Vector<ParamDesc>();

        final JetUUniverse universe = this.rawQueryEnv.getUniverse();
        String db = rawQueryEnv.getQueryInfo().getDatasourceName();
        String query = this.rawQueryEnv.getQueryName();

        String[] paramNames = null;
        if (query != null) {
            paramNames = new QueryParameterProvider(null, true).getQueryParamNames(universe, db, query);
        }

        if (paramNames == null || paramNames.length == 0) {
            return null;
        }

        Vector<String> usedParams = new Vector<String>();

        for (int i = 0; i < paramNames.length; i++) {
            String name = paramNames[i].toUpperCase();
            if (!usedParams.contains(name)) {
                usedParams.addElement(name);
                paramDescs.addElement(UniverseTools.getParamDesc(name, universe, db));
            }
        }

        return paramDescs;
    }

    /**
     * Scans the keys in the Properties' enumeration order and uses the first key equal to the
     * parameter name ignoring case, parsing its string with the default locale. Null or empty
     * properties, or no match, leave desc unchanged.
     */
    private void applyParamValue(ParamDesc desc, Properties paramValues) throws InvalidParameterException {
        if (paramValues != null && !paramValues.isEmpty()) {
            String paramName = desc.getName();

            Enumeration<String> names = (Enumeration<String>) (Enumeration<?>) paramValues.keys();
            while (names.hasMoreElements()) {
                String name = names.nextElement();
                if (name.equalsIgnoreCase(paramName)) {
                    desc.setValue((String) paramValues.get(name), Locale.getDefault());
                    return;
                }
            }
        }
    }

    /**
     * Modified date and time both come from modifiedDate, while print date and time come from one
     * Date taken at call time, so the two print fields always agree.
     */
    protected SpecialFields getSpecialFields() {
        SpecialFields sf = new SpecialFields();

        sf.setUserName(new DbChar(userName));

        Date now = new Date();
        sf.setModifiedDate(new DbDate(new java.sql.Date(modifiedDate.getTime())));
        sf.setModifiedTime(new DbTime(new Time(modifiedDate.getTime())));

        sf.setPrintDate(new DbDate(new java.sql.Date(now.getTime())));
        sf.setPrintTime(new DbTime(new Time(now.getTime())));
        return sf;
    }

    protected boolean isAllConstantFormula(Hashtable<String, JetUFormula> reportFormulas) {
        // Always returns false; subclasses may override this to support
        // constant formulas.
        return false;
    }

    /**
     * Returns false as soon as one name resolves to nothing or to a non-constant formula; an empty
     * fmlNames array returns true.
     */
    protected final boolean isAllConstantFormula(JetUUniverse universe, String dsName, String queryName, Hashtable<String, JetUFormula> reportFormulas,
            String[] fmlNames) {

        for (int i = 0; i < fmlNames.length; i++) {
            JetUFormula tFml = findFormula(universe, dsName, queryName, reportFormulas, fmlNames[i]);
            if (tFml == null || !tFml.isConstant()) {
                return false;
            }
        }

        return true;
    }

    /**
     * A name present as a key in reportFormulas, matched exactly, is returned from there even if
     * the data source has a resource of the same name. A data source resource that exists but is
     * not a formula yields null.
     */
    private JetUFormula findFormula(JetUUniverse universe, String dsName, String queryName, Hashtable<String, JetUFormula> reportFormulas,
            String resName) {

        if (reportFormulas != null && reportFormulas.containsKey(resName)) {
            return reportFormulas.get(resName);
        }

        JetUDatabase db = universe.getDatabase(dsName);
        JetUResourceEntity ent = db.getResourceByName(resName);

        if (ent == null || !(ent instanceof JetUFormula)) {
            return null;
        }

        return (JetUFormula) ent;
    }
}
