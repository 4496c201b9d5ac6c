/*
 * Loads value lists for a catalog query: for each mapping name it collects that column's values
 * from every returned row as strings in a Vector, keyed by the mapping name. The universe
 * constructor builds a DefaultValueListLoaderOption holding the data source, the query, the
 * formulas that parsed, the parameters and an optional JavaFormula; the load overloads that take
 * arguments first store an input source on that option. loadValueMap then creates a
 * single-threaded data service and registers the catalog, and loadValueList asks createQuery for a
 * JRawDataQuery, sends it and wraps the returned relation for cursor reading. The fields option,
 * loaderOption and query are shared, so loadValueList and clear need option to carry the data
 * service that loadValueMap sets.
 */
package jet.dataengine.valuelist;

import com.mirevo.api.objectmanager.CatalogKey;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.dataservice.expression.executor.conditiontools.SetExpRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.util.JRLog;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.ReportEnv;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.DatabaseMetadataInfo;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.MappingNameBindInfo;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.RawDataQueryOption;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.resultfile.CachedQueryResult;
import jet.util.CatalogKeyCreater;

public class ValueListLoader {

    private static JRLogger logger = JRLogger.getLogger(ValueListLoader.class.getName());

    /**
     * Option read by loadValueList, createQuery, createDataService and clear; the first
     * constructor sets it directly, while the universe constructor and loadValueMap point it at
     * loaderOption.
     */
    private ValueListLoaderOption option;
    /**
     * Built only by the universe constructor; the load overloads write their input source into it
     * and loadValueMap attaches and later detaches the data service on it.
     */
    private DefaultValueListLoaderOption loaderOption;
    /**
     * Query from the most recent loadValueList call; loadValueMap closes it by id and resets it to
     * null, and clear closes it if it is still set.
     */
    private JRawDataQuery query;
    /**
     * Driver configuration handed to createDataService; only the universe constructor sets it.
     */
    private JdbcDriversConfig config;
    
    /**
     * Uses a prepared option as it is; loaderOption and config are not set by this constructor.
     */
    public ValueListLoader(ValueListLoaderOption option) {
        this.option = option;      
    }
    
    /**
     * Keeps only the formulas whose isParsedOK is true and returns their report formulas. It
     * returns null when the data source is not in the universe or has no formulas valid for the
     * query, and an empty array when formulas exist but none parsed; three valid formulas with one
     * parse failure give an array of two.
     */
    private JetRptFormula[] getValidFormulas(JetUUniverse universe, String dataSourceName, String queryName){
        JetUDatabase dbs = universe.getDatabase(dataSourceName);
        if (dbs ==null) return null;
        Vector jetufmls = dbs.getAllFomulasValidToQuery(queryName);
        if(jetufmls == null || jetufmls.isEmpty())    return null;
        Vector vfmls = new Vector();
        for(int i = 0; i < jetufmls.size(); i++){
            if(((JetUFormula)jetufmls.get(i)).isParsedOK()){
                vfmls.add(((JetUFormula)jetufmls.get(i)).getRptFormula());
            }
        }
        JetRptFormula[] fmls = new JetRptFormula[vfmls.size()];
        vfmls.toArray(fmls);
        return fmls;
    }
    
    
    /**
     * Builds loaderOption from the universe, using a catalog key made from the universe's full
     * file name, then tries to load and stamp the data source's JavaFormula. Any exception while
     * loading or stamping it is logged, and the option then gets no JavaFormula.
     */
    public ValueListLoader(JetUUniverse universe, String dataSourceName, 
            String  queryName, String[] mappingNames, 
            Vector parameters, Hashtable reportFormulas, String userName, JdbcDriversConfig config) {

        this.config = config;
        CatalogKey catalogKey = CatalogKeyCreater.createCatalogKey(universe.getFullFileName());
        loaderOption = new DefaultValueListLoaderOption();
        loaderOption.setCatalogKey(catalogKey);
        loaderOption.setDataSourceName(dataSourceName);
        loaderOption.setQueryName(queryName);
        loaderOption.setMappingNameList(mappingNames);
        loaderOption.setFormulas(getValidFormulas(universe, dataSourceName, queryName));
        loaderOption.setUniverse(universe);
        loaderOption.setParameters(parameters);
        // Distinct drives two steps: createQuery sets it on the RawDataQueryOption, and
        // loadValueList wraps the relation in SetExpRelationData.
        loaderOption.setIsDistinct(true); 

        loaderOption.setReportFormulas(reportFormulas);
        
        
        JavaFormula javaFormula = null;
        try {
            javaFormula = universe.loadJavaFormula(dataSourceName); 
            if (javaFormula != null){ 
            	javaFormula.setUserName(new DbChar(userName));
	            // Date and time both come from a single millisecond reading, so they stamp the
	            // same instant.
	            DbDate dbDate = new DbDate();
	            dbDate.set(Calendar.getInstance().getTimeInMillis());
	            DbTime tTime = new DbTime();
	            tTime.set(dbDate.value);
	            javaFormula.setModifiedDate(dbDate);
	            javaFormula.setModifiedTime(tTime);
	            if (null != parameters) {
	                Hashtable params = new Hashtable();
	                for(Iterator iter = parameters.iterator(); iter.hasNext();){
	                    ParamDesc pd = (ParamDesc)iter.next();
	                    // Keys are upper-cased, so two ParamDesc entries whose names differ only
	                    // in case share one key and the later one replaces the earlier.
	                    params.put(pd.name.toUpperCase(), pd);
	                }
	                javaFormula.setParameters(params);
	            } 
            }
            
        } catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("Unable to load JavaFormula", e);
            }
        }
        // Only a loaded JavaFormula is stored; otherwise the option keeps whatever its default is.
        if (javaFormula != null) {
            loaderOption.setJavaFormula(javaFormula);
        }
        option = loaderOption;
        
        
    }
    
    /**
     * Passes null parameters and null report formulas, so createQuery sets no parameter values and
     * no report formulas for this loader.
     */
    public ValueListLoader(JetUUniverse universe, String dataSourceName, 
            String  queryName, String[] mappingNames, 
            String userName, JdbcDriversConfig config) {
        
        this( universe,  dataSourceName, 
                 queryName,  mappingNames, 
                 null,  null, userName,  config);
    }
    
    /**
     * Temporary files go under ReportEnv's temporary path unless the option has a resource store,
     * in which case its disk store's temp root is used. The service runs single-threaded at normal
     * priority with zipped caching off.
     */
    private JDataService createDataService(JdbcDriversConfig config) throws DSException{
        String tempRoot = ReportEnv.getTemporaryPath();
        if (null != option.getResourceStore()) {
            tempRoot = option.getResourceStore().getDiskStore().getTempRoot().getAbsolutePath();
        }

        DataServiceConfig dsconfig = new DataServiceConfig(config, tempRoot, option.getUniverse().getInfoBusManager(), option.getResourceStore());
        dsconfig.setSingleThread(true);
        dsconfig.setCacheZip(false);
        dsconfig.setThreadPriority(Thread.NORM_PRIORITY);
        
        JDataService ds = null;
        ds = DataServiceFactory.createDataSerivce(dsconfig);
        
        return ds;
    }

    /**
     * Order matters: the data service is created, the catalog is registered and the service is put
     * on loaderOption before loadValueList runs, because createQuery reads option.getDataService.
     * For mapping names {"CITY","STATE"} and rows (Boston, MA) and (Austin, TX), the result is
     * CITY -> [Boston, Austin] and STATE -> [MA, TX]. With no rows the map has no keys at all,
     * because vectors are created only inside the loop.
     */
    private Hashtable loadValueMap() throws DSException, JRStopEngineException, SQLException, UDSDriverFormatException {
        JDataService dataService = createDataService(config);
        dataService.registCatalog(loaderOption.getCatalogKey(), loaderOption.getUniverse());
        loaderOption.setDataService(dataService);
        // Points option back at loaderOption so that loadValueList and createQuery see the data
        // service set just above, even if option held something else.
        option = (ValueListLoaderOption) loaderOption;
        String[] mappingNames = loaderOption.getMappingNameList();
        Hashtable valueMap = new Hashtable();
        JDbBufferCursor cursor = loadValueList().createCursor();
        JRecord record = cursor.createRecord();
        // Positions the cursor before the first record, so the first next call lands on record
        // one.
        cursor.beforeFirst();

        while (cursor.next()) {
            // record is one reusable view: setPosition moves it to the cursor's row and refresh
            // loads that row's cells before getCell reads them.
            record.setPosition(cursor.getPosition());
            record.refresh();
            for (int i = 0; i < mappingNames.length; i++) {
                String key = mappingNames[i];
                Vector value = (Vector) valueMap.get(key);
                if (null == value) {
                    value = new Vector();
                    valueMap.put(key, value);
                }
                // Rows keep cursor order, and each mapping name gets one entry per row.
                value.add(record.getCell(key).toString());
            }
        }

        // These cleanup steps run only when nothing above threw; after an exception query stays
        // set, so clear can still close it.
        dataService.closeQuery(query.getQueryId());
        query = null;
        dataService.unregistCatalog(loaderOption.getCatalogKey());
        // query is already null here, so a later clear call does nothing.
        loaderOption.setDataService(null);
        return valueMap;
    }

    /**
     * Load value list. Value list is map.get(mappingName). 
     * @throws SQLException
     */
    public Hashtable load()  throws DSException, JRStopEngineException, SQLException, UDSDriverFormatException{
        // Uses whatever input source and connection settings loaderOption already holds.
        return loadValueMap();
    }

    /**
     * Load value list from the given result set. Value list is map.get(mappingName).
     * @throws SQLException
     */
    public Hashtable load(ResultSet resultSet) throws DSException, JRStopEngineException, SQLException, UDSDriverFormatException {
        // createQuery hands this result set to the query when the option's getResultSetType
        // returns 1.
        loaderOption.setResultSet(resultSet);
        return loadValueMap();
    }

    /**
     * The file name is used by createQuery when getResultSetType returns 2: getLastDriverParam
     * parses it, and its last driver parameter locates the cached result in the resource store's
     * disk store.
     */
    public Hashtable load(String cqrFilename) throws DSException, JRStopEngineException, SQLException, UDSDriverFormatException {
        loaderOption.setCQRFilename(cqrFilename);
        return loadValueMap();
    }

    /**
     * @param connections
     *            - name, connection
     * @param metaInfo
     *            - name, metaInfo
     * @throws SQLException
     */
    public Hashtable load(Hashtable connections, Hashtable metaInfo) throws DSException, JRStopEngineException, SQLException, UDSDriverFormatException {
        // Both tables are keyed by connection name; createQuery looks up each connection of the
        // query by its resource name in them.
        loaderOption.setConections(connections);
        loaderOption.setMetaInfo(metaInfo);
        return loadValueMap();
    }

    /**
     * Needs option to carry a data service, as set in loadValueMap. The query is stored in the
     * field before it is sent, so loadValueMap or clear can close it later. When distinct is on,
     * the relation is passed through SetExpRelationData with the mapping name list before it is
     * wrapped for cursor access.
     */
    public DbBufferDataAdapterRelation loadValueList() throws DSException, JRStopEngineException, SQLException, UDSDriverFormatException {

        query = createQuery(option);
        JDataService dataService = option.getDataService();
        dataService.sendQuery(query);
        IRelationData ird = dataService.getRelation(query.getQueryId());
        DbBufferDataAdapterRelation dbr = null;
        if (option.isDistinct()) {

        	SetExpRelationData sd = new SetExpRelationData("", ird, option.getMappingNameList(), false, true);

            dbr = new DbBufferDataAdapterRelation(sd, option.isFastPass(), 
                            new DbValue[0]);

        } else {

            dbr = new DbBufferDataAdapterRelation(ird, option.isFastPass(), new DbValue[0]);
        }

        return dbr;
    }

    /**
     * Closes the query from the latest loadValueList call through the data service option holds at
     * this moment. query is null until loadValueList has run, and again once load has closed it.
     */
    public void clear() throws DSException {
        if (query != null) {
            option.getDataService().closeQuery(query.getQueryId());
        }
    }
    
    /**
     * Parses the cached-result name as a UDSDriver string and returns its last parameter. The
     * catch block rethrows the format error unchanged, so a malformed name reaches the caller. A
     * parsed driver with no parameters would make the index -1 and throw.
     */
    private String getLastDriverParam(String uFullCQRName) throws UDSDriverFormatException{
        UDSDriver udd = null;
        try {
            udd = new UDSDriver(uFullCQRName);
        } catch (UDSDriverFormatException e1) {
            throw e1;
        }
        String[] params = udd.getParams();
        return params[params.length - 1];
    }
    
    /**
     * Maps JDBC result columns to mapping names: map[j] is the index into mappingNames for column
     * j, or -1. Slot 0 is never used because JDBC columns start at 1. Returns null when the data
     * source's connection is not a JDBC connection or a mapping name resolves to no resource. With
     * columns ID, NAME and mapping names {"NAME"}, the result is [-1, -1, 0].
     */
    private int[] computeColumnMapping(ResultSet rs, 
            String[] mappingNames, 
            JetUUniverse universe, 
            String dataSourceName, 
            String queryName) throws SQLException {

        ResultSetMetaData md = rs.getMetaData();
        int[] map = new int[md.getColumnCount() + 1];
        // default value
        for (int i = 0; i < map.length; i++) {
            map[i] = -1;
        }
        
        JetUJDBCConnection jCnnt = null;
        JetUConnection cnt = universe.getDatabase(dataSourceName).getConnection();
        if( (cnt != null)&&(cnt instanceof JetUJDBCConnection) ){
            jCnnt = (JetUJDBCConnection)cnt;
        }else{
            jCnnt = null;
        }
        
        if ( jCnnt == null) {
            if( JRLog.isTrace( 6 ))
                JRLog.trace( 6, "jCnnt is null." );
            return null;
        }
        
        // At 1 or more, a candidate column must also pass the schema check; at exactly 2 it must
        // also pass the catalog check; at 0 only the column and table names are compared.
        int pattern = jCnnt.getQualifiedNamePattern();
        
        for (int i = 0; i < mappingNames.length; ++i) {
            
            String mappingName = mappingNames[i];
            JetUResourceEntity jetUResourceEntity = null;
            
            String mQName = null;
            String mSchemaName = null;
            String mCatalog = null;
            
            
            // Looks first for a resource scoped to the query; if there is none, a universe-wide
            // resource of that name is accepted only when it is a JetUParameter.
            if( dataSourceName != null ){
                jetUResourceEntity = universe.getResourceByName(dataSourceName, queryName, mappingName);
            }else{
                jetUResourceEntity = universe.getResourceByName(queryName, mappingName);
            }
            
            if ( jetUResourceEntity == null ) {            	
            	jetUResourceEntity = universe.getAnyResourceByName( mappingName );
            	if ( jetUResourceEntity == null || !(jetUResourceEntity instanceof JetUParameter) ) {
            		jetUResourceEntity = null;
            	}
            }
            
            
            // One unresolved mapping name makes the whole mapping null. A JetUParameter passes
            // this check but is not a JetUQueryField, so it claims no column.
            if (jetUResourceEntity == null) {                
                if ( logger.isDebugEnabled() ) {
                    logger.debug( "can't find mapping field: " + mappingName);
                }
                return null;
            }
            else if (jetUResourceEntity instanceof JetUQueryField) {
                
                JetUQueryField jetUQueryField = (JetUQueryField) jetUResourceEntity;
                
                String name = null;
                
                boolean nameCompair = false;
                
                // Computed-column query fields match on column name alone. Other fields use the
                // data-source-level field when it exists and then also compare table, schema and
                // catalog from its table view; otherwise they fall back to the query field's
                // column name alone.
                if (jetUQueryField instanceof JetUCompColQueryField) {
                    nameCompair = true;
                    name = jetUQueryField.colName.get();
                } else {                                    
                    JetUResourceEntity jetUResourceEntity1 =  null;                    
                    jetUResourceEntity1 =  universe.getResourceByName(dataSourceName, null, mappingName);                    
                    if( jetUResourceEntity1 != null ){
                        JetUField jetUFieldn = (JetUField) jetUResourceEntity1;
                        nameCompair = false;
                        name = jetUFieldn.colName.get();
                        JetUTableView jetUTableView = jetUFieldn.getTable();
                        mQName = jetUTableView.tableName.get();
                        mSchemaName = jetUTableView.owner.get();
                        mCatalog = jetUTableView.qualifier.get();
                    }else{
                        nameCompair = true;   
                        JetUFldQueryField jetUFldQueryField = (JetUFldQueryField)universe.getResourceByName(dataSourceName, queryName, mappingName); 
                        name = jetUFldQueryField.colName.get();
                    }
                }
                
                for (int j = 1; j < map.length; ++j) {                    
                    
                    // Columns already claimed by an earlier mapping name are skipped, so duplicate
                    // names take successive columns: {"A","A"} over columns A, A gives map[1]=0
                    // and map[2]=1.
                    if (map[j] != -1) continue;
                    
                    boolean isEquals = false;
                    
                    if( nameCompair ){
                        if (name.equalsIgnoreCase(md.getColumnName(j))) {
                            isEquals = true;
                        }
                    }else{
                        String qName = md.getTableName(j);
                        // A null or blank table name from the driver counts as a match; only a
                        // non-empty table name that differs rejects the column.
                        if (name.equalsIgnoreCase(md.getColumnName(j)) && 
                                (qName == null || qName.trim().length() < 1 || mQName.equalsIgnoreCase(qName))) {
                            isEquals = true;
                        }
                        
                        /* SchemaName */
                        if(isEquals){
                            if( pattern >= 1 ){
                                String schemaName = md.getSchemaName(j);
                                // As with the table name, a missing schema from the driver is
                                // accepted, and only a differing non-empty schema rejects the
                                // column.
                                if( (schemaName == null) || (schemaName.trim().length() < 1) || 
                                        mSchemaName.equalsIgnoreCase(schemaName) ){
                                }else{
                                    isEquals = false;
                                }
                            }
                        }
                        /* CatalogName */
                        if( isEquals ){
                            if(pattern == 2){
                                String catalog = md.getCatalogName(j);
                                if( (catalog == null) || (catalog.trim().length() < 1) || 
                                        mCatalog.equalsIgnoreCase(catalog) ){
                                }else{
                                    isEquals = false;
                                }
                            }
                        }
                    }
                    
                    // Each mapping name claims at most the first matching column it finds.
                    if (isEquals) {
                        map[j] = i;
                        break;
                    }
                        
                } // j
            } 
        } // i
        
        
        return map;
    }
    
    /**
     * Turns the column map into bind infos that pair the upper-cased mapping name with its JDBC
     * column index, skipping columns mapped to -1. For map [-1, -1, 0] and names {"name"}, this
     * yields one info, ("NAME", 2).
     */
    private MappingNameBindInfo[] getMappingNameBindInfos(ResultSet rs, 
            String[] mappingNames, 
            JetUUniverse universe, 
            String dataSourceName, 
            String queryName) throws SQLException, DSException {

        int[] map = computeColumnMapping(rs, mappingNames, universe, dataSourceName, queryName);
        
        Vector infos = new Vector();
        for (int i = 0; i < map.length; i++) {
            if ( logger.isDebugEnabled() ) {
                logger.debug( "ValueListLoader/getMappingNameBindInfos/map[" + i + "]=" + map[i] );
            }
            if (map[i] != -1) {
                if ( logger.isDebugEnabled() ) {
                    logger.debug( "ValueListLoader/getMappingNameBindInfos/generate bind info, mapping name: " 
                            + mappingNames[map[i]].toUpperCase() 
                            + " indx: " + i );
                }
                infos.addElement(new MappingNameBindInfo(mappingNames[map[i]].toUpperCase(), i));
            }
        }
        return (MappingNameBindInfo[]) infos.toArray(new MappingNameBindInfo[0]);

    }

    /**
     * Returns the first child of the database that is a JetUJDBCConnection, or null when the
     * database is null or has no such child.
     */
    private JetUJDBCConnection getJdbcConnection(JetUDatabase jdb) {
        JetUJDBCConnection jdbcCn = null;
        if (null != jdb) {
            Enumeration e = jdb.getChildrenEnumeration();
            Object obj;
            while (e.hasMoreElements()) {
                obj = e.nextElement();
                if (obj instanceof JetUJDBCConnection) {
                    jdbcCn = (JetUJDBCConnection) obj;
                    break;
                }
            }
        }

        return jdbcCn;

    }

    
    /**
     * 
     * @param option
     * @throws SQLException
     */
    private JRawDataQuery createQuery(ValueListLoaderOption option) throws DSException, SQLException, UDSDriverFormatException {
        // Builds a data source query for the catalog key. For each connection of the named
        // queriable, it picks a dynamic connection description from the option's connection type
        // and attaches the result set source. It then sets the data source name, parameters,
        // distinct and maximum-record options, report formulas, special fields, mapping names and
        // JavaFormula. It returns null as soon as any connection has a connection type other than
        // 0 to 3.
        CatalogKey ck = option.getCatalogKey();
        String dataSourceName = option.getDataSourceName();
        String queryName = option.getQueryName();
        JDataService dataService = option.getDataService();
        JetUDatabase jUDb = option.getUniverse().getDatabase(dataSourceName);
        
        if ( logger.isDebugEnabled() ) {
            logger.debug( "ValueListLoader/createQuery/queryName: " + queryName 
                        + "; dsName: " + dataSourceName 
                        + "; catalogKey: " + ck 
                        + "; ValueListLoaderOption= " + option.getClass().getName() );
        }
        
        DataDescription description = null;
        JDSQuery query = null;
        // Starts with the option's mapping names and later gains the database fields that report
        // formulas refer to; the final list becomes the query's mapping names.
        Vector vector_mapping_name = new Vector();
        
        String[] mappingNames = option.getMappingNameList();
        for( String mappingName : mappingNames ){
            vector_mapping_name.add(mappingName);
            if ( logger.isDebugEnabled() ) {
                logger.debug("ValueListLoader/createQuery/mapping name: " + mappingName);
            }
        }
        
        Vector vector_formula = new Vector();
        
        JetRptFormula[] formulas = option.getFormulas();        
        if ( null != formulas ) {
               
            for(JetRptFormula formula : formulas ){               
                
                // Formulas that group, use page variables or are global are left out of the pass-1
                // formula list.
                if( formula.isGroupBy() ||
                        formula.formulainfo.isUsePageVar() ||
                        formula.isGlobal() ){
                    continue;
                }  
                
                vector_formula.add(formula);
                if ( logger.isDebugEnabled() ) {
                    logger.debug("ValueListLoader/createQuery/add formula: " + formula.getName());
                }
            }
        }
        
        JetRptFormula[] formulas1 = new JetRptFormula[vector_formula.size()];
        vector_formula.toArray(formulas1);

        JetUConnection[] infoConns = jUDb.getQueriableByResourceName(queryName).getConnections();
        query = dataService.getQueryFactory().createDataSourceQuery(ck);
        
        for (JetUConnection infoConn : infoConns) {
            // Reset for each connection so that one connection's description is never stored under
            // another's name.
            description = null;
            
            String connName = infoConn.getResourceName();
            int connectionType = option.getConnectionType(connName);
            
            switch (connectionType) {
                // No description is built, so no dynamic connection is registered under this name.
                case 0: // CONNECTION_TYPE_DEFAULT
                    if ( logger.isDebugEnabled()) {
                        logger.debug("ValueListLoader/createQuery/use option CONNECTION_TYPE_DEFAULT");
                    }
                    break;                
                case 1: // CONNECTION_TYPE_CONNECTION
                    description = DataDescription.create(option.getConnection(connName));                    
                    if ( logger.isDebugEnabled() ) {
                        logger.debug("ValueListLoader/createQuery/use option CONNECTION_TYPE_CONNECTION");
                    }
                    break;
                case 3: // CONNECTION_TYPE_DRIVERURL
                    String driver = option.getDriver( connName );
                    String url = option.getUrl(connName);
                    String user = option.getConnectionUserName( connName );
                    String password = option.getPassword(connName);                    
                    description =  DataDescription.create( driver, url, user, password );            
                    if ( logger.isDebugEnabled() ) {
                        logger.debug("ValueListLoader/createQuery/use option CONNECTION_TYPE_DRIVERURL");
                    }
                    break;
                case 2: // CONNECTION_TYPE_CONNECTION_INFO
                    
                    Properties p = option.getConnectionInfo(connName);
                    
                    if( p != null ){
                        
                        // Only the JDBC and JNDI catalog connection types build a description. Any
                        // other value leaves description null.
                        if( p.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC") ){
                            
                            String jrs__jdbc_url     = (String)p.get("jrs.jdbc_url");
                            String jrs__ds_user      = (String)p.get("jrs.ds_user");
                            String jrs__ds_pswd      = (String)p.get("jrs.ds_pswd");
                            String jrs__jdbc_driver  = (String)p.get("jrs.jdbc_driver");

                            if ( logger.isDebugEnabled() ) {
                                logger.debug("ValueListLoader/createQuery/connection info: url = " + jrs__jdbc_url + ";userName = " +  jrs__ds_user + "; pwd = ***; driver = " + jrs__jdbc_driver );
                            }
                            description = DataDescription.create( jrs__jdbc_driver,  jrs__jdbc_url, jrs__ds_user,  jrs__ds_pswd );
                            if ( logger.isDebugEnabled() ) {
                                logger.debug( "ValueListLoader/createQuery/use option CONNECTION_TYPE_CONNECTION_INFO/JDBC" );
                            }
       
                        }else if( p.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI") ){
                            
                            description = DataDescription.create(p);
                            if ( logger.isDebugEnabled() ) {
                                logger.debug( "ValueListLoader/createQuery/use option CONNECTION_TYPE_CONNECTION_INFO/JNDI" );
                            }
                            
                        }
                        
                    }else{
                        if ( logger.isDebugEnabled() ) {
                            logger.debug( "ValueListLoader/createQuery/use option CONNECTION_TYPE_CONNECTION_INFO, connection info = null!" );
                        }
                    }                    
                    break;
       
                default:
                    if ( logger.isDebugEnabled() ) {
                        logger.debug("ValueListLoader/createQuery/unkonwn option : " + connectionType);
                    }                    
                    return null;
            }
            
            // The result set source is applied inside the loop, so each connection sets the same
            // source again. Only types 1 and 2 supply a result set; any other type is just logged.
            int resultSetType = option.getResultSetType();
            if ( resultSetType == 1 ) { // result set
                query.setResultSet(option.getResultSet());
                if ( logger.isDebugEnabled() ) {
                    logger.debug("ValueListLoader/createQuery/use option CONNECTION_TYPE_RESULTSET");
                }
            } else if ( resultSetType == 2) { // cached query result file
                String queryResultFileName = option.getCQRFilename();
                String cqrParams = getLastDriverParam(queryResultFileName);                
                // Type 2 requires the option to have a resource store, because the cached result
                // is loaded from its disk store.
                query.setResultSet(CachedQueryResult.loadResult(cqrParams, option.getResourceStore().getDiskStore()));
                if ( logger.isDebugEnabled() ) {
                    logger.debug("ValueListLoader/createQuery/use option CONNECTION_TYPE_CQR: " + cqrParams);
                }
            } else {
                if ( logger.isDebugEnabled() ) {
                    logger.error("ValueListLoader/createQuery/unknown resultSet type: " + resultSetType);
                }
            }
            
            // Only connections for which a description was built are overridden by name; the same
            // goes for the metadata info below.
            if( description != null ){
                query.getDynamicConnections().put(connName, description);
            }
            
            DatabaseMetadataInfo dbmi = option.getDatabaseMetadataInfo(connName);
            if( dbmi != null ){
                query.getDynamicDatabaseMetadataInfos().put(connName, dbmi);
            }
            
        }
        
        
        query.setDataSourceName(dataSourceName); 
        query.setBVQueryName(queryName, 2);
        
        if( (null != formulas1) && (query instanceof JDataSourceQuery) ){
            ((JDataSourceQuery)query).setPass1Formulas(formulas1);
        }
        
        
        ParameterValueList pvl = new ParameterValueList();
        Vector vparams = option.getParameters();         
        // Parameter values are set only when a parameters vector exists; an empty vector sets an
        // empty list.
        if( null != vparams ){
            for( Iterator iter = vparams.iterator(); iter.hasNext(); ){
                ParamDesc pd = (ParamDesc)iter.next();
                
                if ( logger.isDebugEnabled() ) {
                    logger.debug( "ValueListLoader/createQuery/ use parameter: " + pd );
                }
                
                pvl.addParameterValue(pd);    
            }
            query.setParameterValues(pvl);
        }
        
        RawDataQueryOption dqo =new RawDataQueryOption();
        dqo.setDistinct(option.isDistinct());
        // The record limit and distinct flag come from the option, and data cutting is turned off.
        dqo.setMaxRecords(option.getMaxRecordCount());
        
        dqo.setCutData(false);
        query.setOption(dqo);        
        
        Hashtable reportFormulas = option.getReportFormulas();
        
        // Adds every database field that a report formula refers to and that is not already
        // listed, so those columns are fetched as well. Mapping names {"CITY"} and a formula
        // referring to CITY and STATE give {"CITY","STATE"}. contains compares exact strings, so
        // "city" and "CITY" would both be kept.
        if( null != reportFormulas ){  // report level formulas
            query.setReportFormulas( reportFormulas );
            Enumeration enume  = reportFormulas.elements();
            while( enume.hasMoreElements() ){
                JetUFormula juf = (JetUFormula)enume.nextElement();
                for( Object name : juf.getRefDbFld() ){
                    if( !vector_mapping_name.contains(name) ){
                        vector_mapping_name.add((String)name);
                    }
                }
            }
            
            if ( logger.isDebugEnabled() ) {
                logger.debug( "ValueListLoader/createQuery/ report level formulas: " + reportFormulas );
            }
        }
                
        // Special fields get the current date and time from one millisecond reading, plus the
        // option's user name.
        SpecialFields  sf = new SpecialFields();
        DbDate dbDate = new DbDate();
        dbDate.set(Calendar.getInstance().getTimeInMillis());
        
        DbTime tTime = new DbTime();
        tTime.set(dbDate.value);
        
        sf.setModifiedDate(dbDate);
        sf.setModifiedTime(tTime);
        sf.setUserName(new DbChar(option.getUserName()));
        query.setSpecialFields(sf);
        
        // Copied after the report formula fields have been added, so the query's mapping names can
        // be longer than the option's list, which loadValueMap still reads alone.
        String[] mnames = new String[vector_mapping_name.size()];
        vector_mapping_name.toArray(mnames);
        query.setMappingNames(mnames);
        
        // A JavaFormula is attached only when the option has one.
        JavaFormula javaFormula = option.getJavaFormula();
        if(null !=javaFormula){
            query.setJavaFormula(javaFormula);
        }
        return query;

    }

}
