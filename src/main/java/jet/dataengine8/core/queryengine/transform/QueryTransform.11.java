package jet.dataengine8.core.queryengine.transform;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.util.SFT;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.BLException;
import jet.universe.mongodb.JetUMongoConnection;

import toolkit.db.DbTools;
import toolkit.db.sql.ParseException;

/**
 * Builds the AttributeContainer for a raw data query and renders date values as literals in the
 * syntax of the target database type.
 */
public class QueryTransform {
    private static String DATE_PREFIX = "$date:";
    /**
     * Used both to format and to parse for database type 6, so the two directions stay in step;
     * the fields are space-separated, and Z renders an offset such as +0000.
     */
    private static String isoDatePattern = "yyyy-MM-dd'T'HH:mm:ss SSS Z";

    private int rawDataId;
    private AttributeContainer attributeContainer;
    private IExpression localConditionExp;
    private IExpression localSortExp;
    private boolean batchRun;
    private SpecialFields specialFields;
    private JavaFormula javaFormula;
    private DataDescription dataDescription;
    private DbValue[] constantFormulaValues;
    private SecurityContext securityContext;
    private QueryOption queryOption;
    private String warning;
    private JRawDataQuery rawDataQuery;
    private FetchMessage fetchMessage;

    /**
     * Picks a pattern by database type code and JDBC type, formats the date, then hands the text
     * to the string overload to wrap it. For type 6 the ISO pattern is used whatever dateType is,
     * because the overload parses with that same pattern. Otherwise only DATE, TIME and TIMESTAMP
     * select a pattern.
     */
    public static String convertDateString(Date date, int dateType,
                                           JetUSupportInfo info) throws DSException {
        String dateFormat = null;
        // database type code as returned by DbTools.isWhichDB
        int type = createNewJetRptFmlInstance(info);
        if (type == 6) {
            dateFormat = isoDatePattern;
        } else {
            switch (dateType) {
                case Types.DATE:
                    // These fixed patterns match the database-side formats in the overload's
                    // dbFormat, for example yyyy-MM-dd HH:mm:ss.SSS against YYYY-MM-DD
                    // HH24:MI:SS.FF3 (three fractional digits each).
                    if (type == 5) {
                        dateFormat = "yyyy-MM-dd";
                    } else {
                        // info.getParent() must be a JetUConnection here, or the cast throws.
                        dateFormat = ((JetUConnection) (info.getParent())).getDateFormat();
                    }
                    break;
                case Types.TIME:
                    if (type == 5) {
                        dateFormat = "HH:mm:ss";
                    } else {
                        dateFormat = ((JetUConnection) (info.getParent())).getTimeFormat();
                    }
                    break;
                case Types.TIMESTAMP:
                    if (type == 5) {
                        dateFormat = "yyyy-MM-dd HH:mm:ss.SSS";
                    } else {
                        // For type 2 the overload parses timestamps back with this same connection
                        // format, so both must come from getTimestampFormat.
                        dateFormat = ((JetUConnection) (info.getParent())).getTimestampFormat();
                    }
                    break;
                default: break;
            }
        }
        // SimpleDateFormat formats in the JVM default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        return convertDateString(formatter.format(date), info, dateType);
    }

    /**
     * Wraps an already formatted date string as a literal for the database type of info; dateValue
     * is placed into the literal as given.
     */
    public static String convertDateString(String dateValue,
                                           JetUSupportInfo info, int dateType) throws DSException {
        String dbDateStr = "";
        // database type code as returned by DbTools.isWhichDB
        int type = createNewJetRptFmlInstance(info);
        // Index 0 is a Java pattern used to re-render type 2 timestamps. Indexes 1 to 3 are
        // database-side format models passed inside to_date or to_timestamp, not Java patterns.
        String[] dbFormat = {"MM/dd/yyyy HH:mm:ss","yyyy-MM-dd","HH24:MI:SS","YYYY-MM-DD HH24:MI:SS.FF3"};
        switch (type) {
            case 2:
                // Type 2 timestamps are reparsed with the connection's timestamp format and
                // re-rendered as #MM/dd/yyyy HH:mm:ss#, so milliseconds are dropped. Text that
                // does not match the connection format raises DSException 11414 carrying the
                // parser message.
                if (dateType == Types.TIMESTAMP) {
                    JetUConnection jetuConn = (JetUConnection) info.getParent();
                    String nativeFormat = jetuConn.getTimestampFormat();
                    SimpleDateFormat oFormat = new SimpleDateFormat(nativeFormat);
                    SimpleDateFormat tFormat = new SimpleDateFormat(dbFormat[0]);
                    Date dateTimeValue = null;
                    try {
                        dateTimeValue = oFormat.parse(dateValue);
                    } catch (java.text.ParseException e) {
                        throw new DSException(11414, new String[]{e.getMessage()}, e);
                    }
                    dbDateStr = "#"+tFormat.format(dateTimeValue)+"#";
                } else {
                    dbDateStr = "cdate('"+dateValue+"')";
                }
                break;
            case 4:
                dbDateStr = "cdate('"+dateValue+"')";
                break;
            // The JDBC type picks the conversion function. Types other than DATE, TIME and
            // TIMESTAMP fall back to a plain quoted string.
            case 5:
                if (dateType == Types.DATE) {
                    dbDateStr = "to_date('"+dateValue+"','"+dbFormat[1]+"')";
                } else if (dateType == Types.TIME) {
                    dbDateStr = "to_timestamp('"+dateValue+"','"+dbFormat[2]+"')";
                } else if (dateType == Types.TIMESTAMP) {
                    dbDateStr = "to_timestamp('"+dateValue+"','"+dbFormat[3]+"')";
                }else {
                    dbDateStr = "'"+dateValue+"'";
                }
                break;
            // dateValue must follow isoDatePattern or DSException 11414 is thrown. The result
            // holds the instant as epoch milliseconds, written as a quoted string inside
            // $numberLong.
            case 6:
                SimpleDateFormat format = new SimpleDateFormat(isoDatePattern);
                Date dateTimeValue = null;
                try {
                    dateTimeValue = format.parse(dateValue);
                } catch (java.text.ParseException e) {
                    throw new DSException(11414, new String[]{e.getMessage()}, e);
                }
                if (dateTimeValue == null) {
                    dbDateStr = "{" + DATE_PREFIX + "'" + dateValue + "'" + "}";
                }else{
                    dbDateStr = "{$date: {$numberLong: \""+dateTimeValue.getTime()+"\"" + "}" + "}";
                }
                break;
            // Covers unknown codes and code 0, which createNewJetRptFmlInstance returns when info
            // is null.
            default:
                dbDateStr = "'"+dateValue+"'";
        }
        return dbDateStr;
    }

    /**
     * Returns the database type code for info's database name, or 0 when info is null.
     */
    private static int createNewJetRptFmlInstance(JetUSupportInfo info) {
        int type = 0;
        if (info != null) {
            String dbName = info.getDatabaseName();
            type = DbTools.isWhichDB(dbName);
        }
        return type;
    }

    public String getWarning() {
        return warning;
    }

    /**
     * Returns the mapping names of the relation-model keys reached by the requested fields, plus
     * those reached by the database fields their formulas need. Only a JetUDemandQuery produces
     * names; any other queriable gives an empty array. The result follows Hashtable key order, not
     * input order, with one entry per distinct key.
     */
    public String[] getUsedTableMappingName(JetUUniverse universe,
                                            String projectName, String universeName, String[] mappingNames)
    throws BLException {
        Hashtable relationModelsKeyTable = new Hashtable();
        JetUQueriable uQueriable = universe.getQueriableByResourceName(projectName, universeName);
        FormulaEnvTools tools = null;
        String[] returnArr = null;

        if (uQueriable instanceof JetUDemandQuery) {
            List returnList = new ArrayList();
            List jetRptFormulaTableMappingNameList = new ArrayList();

            JetUResourceEntity resourceEntity = null;
            int length = mappingNames.length;
            for (int i = 0; i < length; i++) {
                resourceEntity = universe.getResourceByName(projectName, universeName, mappingNames[i]);
                if (resourceEntity instanceof JetUDBField || resourceEntity instanceof JetUFldQueryField) {
                    try {
                        // The table passed in is the only source of the returned names.
                        createRdbDataField(resourceEntity, relationModelsKeyTable);
                    } catch (DSException e) {
                        // A field that cannot be resolved aborts the whole call with BLException
                        // 2132 naming the mapping.
                        throw new BLException(2132, new String[]{mappingNames[i]});
                    }
                } else if (resourceEntity instanceof JetUFormula) {

                    jetRptFormulaTableMappingNameList.add(mappingNames[i]);
                }
            }
            if (!jetRptFormulaTableMappingNameList.isEmpty()) {
                FormulaFetcher4Universe fetcher = null;
                if (tools == null) {
                    fetcher = new FormulaFetcher4Universe(universe, projectName, null);
                    tools = new FormulaEnvTools((String[]) jetRptFormulaTableMappingNameList.toArray(SFT.ZERO_STRING_ARRAY), fetcher);
                }

                // Only JetUDBField dependencies are resolved here; JetUFldQueryField entities
                // reached through formulas are not added, unlike in the loop above.
                String[] formulaMappingNames = tools.getAllNeedDbFieldMappingNames();
                length = formulaMappingNames.length;
                for (int i = 0; i < length; i++) {
                    resourceEntity = universe.getResourceByName(projectName, universeName, formulaMappingNames[i]);
                    if(resourceEntity instanceof JetUDBField){
                        try {
                            createRdbDataField(resourceEntity, relationModelsKeyTable);
                        } catch (DSException e) {
                            throw new BLException(2133, new String[]{formulaMappingNames[i]});
                        }
                    }
                }
            }

            Enumeration em = relationModelsKeyTable.keys();
            while (em.hasMoreElements()) {
                ModelKey key = (ModelKey)em.nextElement();
                returnList.add(key.getMappingName());
            }
            returnArr = (String[]) returnList.toArray(SFT.ZERO_STRING_ARRAY);
        } else {
            returnArr = SFT.ZERO_STRING_ARRAY;
        }

        return returnArr;
    }

    /**
     * Rewrites sql through a fixed chain in which each step takes the previous step's output. The
     * order matters because later steps see the text earlier steps produced. Non-DataSourceQuery
     * input, or a query without a single execution connection, gets sql back unchanged.
     */
    public static String solveSQL(JRawDataQuery rawDataQuery, AttributeContainer container, String sql) throws DSException{
        if(rawDataQuery instanceof DataSourceQuery){
            DataSourceQuery dsqQuery = (DataSourceQuery) rawDataQuery;
            JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(
                    dsqQuery.getCatalog(), dsqQuery.getDataSourceName(), dsqQuery.getQueryName());
            JetUConnection oneExeConnection = RawDataQueryTools.getOneExeQueryConnection(rawDataQuery);
            if (oneExeConnection == null){
                return sql ;
            }
            // The connection must parse to an RdbConnection, or the cast throws.
            RdbConnection conn = (RdbConnection) parseConnection(oneExeConnection);
            String tempSql = createDynamicQueryInfo(conn, oneExeConnection, sql, dsqQuery.getSpecialFields());

            tempSql = addAll(dsqQuery.getCatalog(), dsqQuery.getDataSourceName(), dsqQuery.getQueryName(),
                    dsqQuery.getParameterValues().getParameterDescriptions(), oneExeConnection, tempSql);

            tempSql = addAliasRelationModelFromParse(dsqQuery.getCatalog(), dsqQuery.getDataSourceName(), dsqQuery.getJavaFormula(), dsqQuery.getSpecialFields(),
                    dsqQuery.getParameterValues(), conn, oneExeConnection, container, tempSql);

            tempSql = containsAliasRelationModelInParse(dsqQuery.getCatalog(), dsqQuery.getDataSourceName(), conn,tempSql);
            sql = containsAll(conn, oneExeConnection, tempSql, container.getAllParameters());
        }
        return sql ;
    }

    /**
     * True only for a JetUDBField whose connection is a JetUMongoConnection.
     */
    public static boolean isMongoConnection(JetUResourceEntity resourceEntity) {
        boolean result = false;
        if (resourceEntity instanceof JetUDBField) {
            JetUDBField field = (JetUDBField) resourceEntity;
            JetUConnection con = field.getConnection();
            if (con instanceof JetUMongoConnection) {
                return true;
            }
        }
        return result;
    }

    public int getRawDataId() {
        return rawDataId;
    }

    public SpecialFields getSpecialFields() {
        return specialFields;
    }

    public AttributeContainer getAttributeContainer() {
        return attributeContainer;
    }

    public SecurityContext getSecurityContext(){
        return this.securityContext;
    }

    public IExpression getLocalConditionExp() {
        return localConditionExp;
    }

    public IExpression getLocalSortExp() {
        return localSortExp;
    }

    public QueryOption getQueryOption() {
        return queryOption;
    }

    public DbValue[] getConstantFormulaValues() {
        return constantFormulaValues;
    }

    public boolean isBatchRun() {
        return batchRun;
    }

    public JavaFormula getJavaFormula() {
        return javaFormula;
    }

    public DataDescription getDataDescription() {
        return dataDescription;
    }

    /**
     * Always returns GMT+00:00 whatever connection is passed. This differs from parseContainer,
     * which stamps the container with the JVM default zone.
     */
    public static TimeZone getTimeZone(JetUConnection connection) {
        return TimeZone.getTimeZone("GMT+00:00");
    }

    private boolean createParameterMapping(JetUUniverse universe,
                                           String projectName, JRawDataQuery rawDataQuery) throws DSException{
        JetUConnection[] connections = RawDataQueryTools.getJetUConnection(rawDataQuery);
        if(rawDataQuery instanceof JDataSourceQuery){
            if(((JDataSourceQuery) rawDataQuery).hasInputStreamFactory()){    //XML
                for(int i=0;i<connections.length;i++){
                    if(connections[i] instanceof JetUXMLConnection){
                        return true;
                    }
                }
            }
        }
        return true;
    }

    public FetchMessage getFetchMessage() {
        return fetchMessage;
    }

    public static AttributeContainer parseContainer(JetUUniverse universe,
                                                    JTransformRelationSchema[] schemas, JRawDataQuery rawDataQuery)
    throws DSException {
        // Same as the four-argument form with no extra report formula names.
        return parseContainer(universe, schemas, rawDataQuery, null);
    }

    /**
     * Builds the container in two passes. createPsqlQuery collects what the query directly
     * references; createRdbDataField then widens the name list with what those formulas depend on
     * and builds the container again.
     */
    public static AttributeContainer parseContainer(JetUUniverse universe,
                                                    JTransformRelationSchema[] schemas, JRawDataQuery rawDataQuery, Vector tmpRFNames)
    throws DSException {

        AttributeContainer tempContainer = null;

        String[] olderMappingNames = rawDataQuery.getMappingNames();
        String[] mappingNames = rawDataQuery.getMappingNames();
        String dataSourceName = RawDataQueryTools.getDataSourceName(rawDataQuery);
        tempContainer = createPsqlQuery(universe, schemas, rawDataQuery, olderMappingNames, tmpRFNames);
        tempContainer.setDisplayMappingNames(mappingNames);

        // Replaces tempContainer. Only the first container's formula mapping names feed this step,
        // and display names are set again inside it.
        tempContainer = createRdbDataField(universe, dataSourceName, rawDataQuery, tempContainer, olderMappingNames, schemas);
        // Set after the rebuild so it lands on the container that is returned.
        tempContainer.setTimeZone(TimeZone.getDefault());
        // Aggregation infos are built only when push-down aggregation or BV is enabled.
        if (rawDataQuery.getExtender().isCanPushDownAgg() || rawDataQuery.getExtender().isUseBV())
            tempContainer.setAggInfos(buildAggInfos(rawDataQuery, tempContainer));


        return tempContainer;
    }

    /**
     * Order of additions: query fields, fields used by the local condition, parameter mappings,
     * formulas among the mapping names, constant or pass-1 report formulas, formulas used by the
     * condition, the query's where formulas, and extra tmpRFNames. Relation models come last
     * because getDataField fills relationModelsKeyTable during the earlier steps.
     */
    private static AttributeContainer createPsqlQuery(JetUUniverse universe, JTransformRelationSchema[] schemas,
                                                      JRawDataQuery rawDataQuery, String[] mappingNames, Vector tmpRFNames) throws DSException {
        Hashtable relationModelsKeyTable = new Hashtable();
        String[] displayMappingNames = rawDataQuery.getMappingNames();
        AttributeContainer tempContainer = new AttributeContainer();
        String jetRptDataSourceName = RawDataQueryTools.getDataSourceName(rawDataQuery);
        String queryName = RawDataQueryTools.getQueryName(rawDataQuery);
        JetUQueriable uQueriable = universe.getQueriableByResourceName(jetRptDataSourceName, queryName);
        IExpression condExp = buildLocalCondExp(rawDataQuery, null);
        String[] mappingNameArr = null;

        // add referenced mappings into container
        JetUResourceEntity resourceEntity = null;
        for (String mappingName : mappingNames) {
            resourceEntity = universe.getResourceByName(jetRptDataSourceName, queryName, mappingName);
            JAttribute dfr = RawDataQueryTools.getDataField(schemas, resourceEntity,relationModelsKeyTable);
            if (dfr != null) {
                tempContainer.add(dfr);
            }
        }

        if (condExp != null) {
            mappingNameArr = ExpressionToolKit.getDependentRefNames(condExp);
            if (mappingNameArr != null) {
                int length = mappingNameArr.length;
                for (int i = 0; i < length; i++) {
                    // The case-insensitive check keeps a field named in both the query and the
                    // condition from being added twice.
                    if (!tempContainer.isContainsIgnoreCase(mappingNameArr[i])) {
                        resourceEntity = universe.getResourceByName(jetRptDataSourceName, queryName, mappingNameArr[i]);
                        JAttribute dfr = RawDataQueryTools.getDataField(schemas, resourceEntity, relationModelsKeyTable);
                        if (dfr != null) {
                            tempContainer.add(dfr);
                        }
                    }
                }
            }
        }

        ParameterValueList parameterList = rawDataQuery.getParameterValues();
        // A null or empty parameter list adds no parameter mappings.
        if (parameterList != null && parameterList.size() > 0) {
            ParamDesc[] descs = parameterList.getParameterDescriptions();
            for (ParamDesc desc : descs) {
                ParameterMapping parameterMapping = createParameterMapping(universe, jetRptDataSourceName, uQueriable, desc);
                if (parameterMapping != null) {
                    tempContainer.add(parameterMapping);
                }
            }
        }

        resourceEntity = null;
        for (String mappingName : mappingNames) {
            // Formulas are looked up with a null query name, that is, at data source level, while
            // fields above use queryName.
            resourceEntity = universe.getResourceByName(jetRptDataSourceName, null, mappingName);
            if (resourceEntity instanceof JetUFormula) {
                FormulaMapping formulaMapping = createFormulaMapping((JetUFormula) resourceEntity);
                tempContainer.add(formulaMapping);
            }
        }

        Collection<JetUFormula> hmValues = rawDataQuery.getReportFormulas().values();
        resourceEntity = null;
        for (JetUFormula resourceFormula : hmValues) {
            // Other report formulas are not added at this stage.
            if (isConstantFormula(resourceFormula) || isPass1Formula(resourceFormula)) {
                FormulaMapping fm = createFormulaMapping(resourceFormula);
                tempContainer.add(fm);
            }
        }
        if (condExp != null) {
            mappingNameArr = ExpressionToolKit.getDependentForNames(condExp);
            int length = mappingNameArr.length;
            for (int i = 0; i < length; i++) {
                if (!tempContainer.isContainsIgnoreCase(mappingNameArr[i])) {
                    resourceEntity = universe.getResourceByName(jetRptDataSourceName, null, mappingNameArr[i]);
                    if (resourceEntity instanceof JetUFormula) {
                        FormulaMapping formulaMapping = createFormulaMapping((JetUFormula) resourceEntity);
                        formulaMapping.dump();
                        tempContainer.add(formulaMapping);
                    }
                }
            }
        }

        // Where formulas are only taken from a JetUQuery.
        if (uQueriable instanceof JetUQuery) {
            JetUQuery connectedQuery = (JetUQuery) uQueriable;
            JetUWhereFormula[] queryWhereFormulas = getWhereFormula(connectedQuery, rawDataQuery);
            if (queryWhereFormulas != null && queryWhereFormulas.length > 0) {
                setFormulaWhereToAC(queryWhereFormulas, tempContainer);
            }
        }

        if (tmpRFNames != null) {
            int xx = tmpRFNames.size();
            for (int i = 0; i < xx; i++) {
                String tmpMappingName = (String) tmpRFNames.elementAt(i);
                if (!tempContainer.isContainsIgnoreCase(tmpMappingName)) {
                    resourceEntity = universe.getResourceByName(jetRptDataSourceName, null, tmpMappingName);
                    if (resourceEntity instanceof JetUFormula) {
                        FormulaMapping formulaMapping = createFormulaMapping((JetUFormula) resourceEntity);
                        formulaMapping.dump();
                        tempContainer.add(formulaMapping);
                    }
                }
            }
        }
        Enumeration em = relationModelsKeyTable.keys();
        while (em.hasMoreElements()) {
            ModelKey key = (ModelKey)em.nextElement();
            RelationModel model = (RelationModel)relationModelsKeyTable.get(key);
            tempContainer.addRelationModelFromParse(key, model);
        }

        // Display names stay the query's own mapping names, not the extra names added above.
        tempContainer.setDisplayMappingNames(displayMappingNames);
        return tempContainer;
    }

    /**
     * Merges the query's mapping names, then the database fields the formulas need, then the
     * formulas they need. Duplicates are dropped case-insensitively, keeping the first spelling
     * and position. Example: names {A, F}, db fields {a, B}, formulas {F, G} give {A, F, B, G}.
     */
    private static AttributeContainer createRdbDataField(JetUUniverse universe,
                                                         String dataSourceName, JRawDataQuery rawDataQuery, AttributeContainer container,
                                                         String[] mappingNames, JTransformRelationSchema[] schemas) throws DSException {
        // Taken from the first-pass container, so formulas added there (condition, report
        // constants, where formulas, tmpRFNames) also contribute their dependencies.
        String[] formulaMappingNames = container.getAllFormulaMappingNames();
        FormulaEnvTools tools = new FormulaEnvTools(formulaMappingNames,
                new FormulaFetcher4Universe(universe, dataSourceName,RawDataQueryTools.getReportDefineJetRptFormulas(rawDataQuery)));
        String[] dbFieldMappingNames = tools.getAllNeedDbFieldMappingNames();
        String[] allNeedFormulaMappingNames = tools.getAllNeedFormulaMappingNames();
        boolean isExist = false;
        List allInOneMappingNameList = new ArrayList();

        for (String mappingName : mappingNames) {
            allInOneMappingNameList.add(mappingName);
        }
        int length = dbFieldMappingNames.length;
        for (int i = 0; i < length; i++) {
            isExist = false;
            String dbMappingNameInFormula = dbFieldMappingNames[i];
            for (int j = 0; j < allInOneMappingNameList.size(); j++){
                if (dbMappingNameInFormula.equalsIgnoreCase((String) allInOneMappingNameList.get(j))){
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                allInOneMappingNameList.add(dbFieldMappingNames[i]);
            }
        }
        length = allNeedFormulaMappingNames.length;
        for (int i = 0; i < length; i++) {
            isExist = false;
            String formulaMappingNameInFormula = allNeedFormulaMappingNames[i];
            for (int j = 0; j < allInOneMappingNameList.size(); j++){
                if (formulaMappingNameInFormula.equalsIgnoreCase((String) allInOneMappingNameList.get(j))){
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                allInOneMappingNameList.add(allNeedFormulaMappingNames[i]);
            }
        }

        String[] eachMappingNames = (String[]) allInOneMappingNameList.toArray(SFT.ZERO_STRING_ARRAY);

        AttributeContainer tempContainer = createRdbDataFiledWithoutRebRelationModel(universe, rawDataQuery, eachMappingNames, schemas);
        tempContainer.setDisplayMappingNames(rawDataQuery.getMappingNames());
        return tempContainer;
    }

}
