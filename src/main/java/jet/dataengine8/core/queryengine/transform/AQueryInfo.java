/*
 * Abstract holder for what one raw-data query needs: its id, formulas, special fields, attribute
 * container, security context, local filter and sort expressions, options and time zone.
 * Subclasses identify their kind through queryInfoType, supply the SQL text through
 * getSqlStatement and may fill queryExpression and relationalSchema. Most constructor values are
 * final and only read afterwards, while the data source time zone string, driver configuration,
 * fetch message, refresh-time flag and extender can be set later through setters.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.ARawDataQueryExtender;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.util.SFT;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;

public abstract class AQueryInfo {
    /**
     * Kind codes built from bit flags: bits 13 and 14 mark a category and the part shifted by 16
     * tells kinds apart. For example RESULTSET_QUERY_INFO is (1 << 16) | (1 << 14) = 65536 + 16384
     * = 81920, and NORMAL_QUERY_INFO is (16 << 16) | (1 << 13) = 1048576 + 8192 = 1056768.
     */
    public final static int DEMAND_QUERY_INFO = (1 << 12);
    public final static int DATASOURCE_QUERY_INFO = (1 << 13) ;
    /**
     * Private, so other classes see it only inside the combined codes below.
     */
    private final static int QUERY_INFO_FLAG = (1 << 14) ;
    public final static int XML_DATA_SOURCE_QUERY_INFO = (1 << 15) ;
    public final static int RESULTSET_QUERY_INFO = (1 << 16) | QUERY_INFO_FLAG ;
    public final static int BVData_QUERY_INFO = (1 << 28) | QUERY_INFO_FLAG ;
    public final static int UDCONNECT_BUILD_QUERY_INFO = (17 << 16) | QUERY_INFO_FLAG ;
    public final static int UDCONNECT_QUERY_INFO = (33 << 16) | QUERY_INFO_FLAG ;
    public final static int UDJNDI_QUERY_INFO = (2049 << 16) | QUERY_INFO_FLAG ;
    public final static int UDCAT_QUERY_INFO = (2 << 16) | QUERY_INFO_FLAG ;
    public final static int JREXTERNALRUNNER_QUERY_INFO = (18 << 16) | QUERY_INFO_FLAG ;
    public final static int UDCAT_CONNECT_BUILDER_QUERY_INFO = (34 << 16) | QUERY_INFO_FLAG ; //udcat
    public final static int UDCAT_CONNECT_QUERY_INFO = (66 << 16) | QUERY_INFO_FLAG ;   //udcat
    public final static int UDCAT_JNDI_QUERY_INFO = (1026 << 16) | QUERY_INFO_FLAG ;    //udcat
    public final static int CONSTANTFORMULA_QUERY_INFO = (4 << 16) | QUERY_INFO_FLAG ;
    public final static int UDRESULTSET_QUERY_INFO = (8 << 16) | QUERY_INFO_FLAG ;
    /**
     * These kinds carry DATASOURCE_QUERY_INFO in place of QUERY_INFO_FLAG; the web service and
     * mixed kinds below carry neither.
     */
    public final static int NORMAL_QUERY_INFO = (16 << 16) | DATASOURCE_QUERY_INFO ;
    public final static int PROCEDURE_QUERY_INFO = (32 << 16) | DATASOURCE_QUERY_INFO ;
    public final static int IMPORT_SQL_FILE_QUERY_INFO = (64 << 16) | DATASOURCE_QUERY_INFO ;
    public final static int USER_DEFINE_DATA_SOURCE_QUERY_INFO = (128 << 16) | DATASOURCE_QUERY_INFO ;
    public final static int OOJDBC_QUERY_INFO = (256 << 16) | DATASOURCE_QUERY_INFO ;
    public final static int JREPORT_DYNAMIC_QUERY_INFO = (512 << 16) | DATASOURCE_QUERY_INFO ;
    public final static int WEB_SERVICE_DATA_SOURCE_QUERY_INFO = (1024 << 16) ;
    public final static int MIX_DATA_SOURCE_QUERY_INFO = (2048 << 16) ;
    final protected int rawDataId;
    final protected JavaFormula javaFormula;
    final protected SpecialFields specialFields;
    final protected AttributeContainer container;
    final protected SecurityContext securityContext;
    final protected IExpression localConditionExp;
    final protected IExpression localSortExp;
    final protected QueryOption options;
    final private boolean batchRun;
    /**
     * Named after the runtime class, so each subclass logs under its own name.
     */
    protected DSLog log = DSLog.getDSLog(getClass().getName());
    /**
     * Not assigned in this class; getRelationExpression and getRelationalSchema return null until
     * a subclass sets these.
     */
    protected IRelationExpression queryExpression;
    protected JRelationalSchema relationalSchema;
    private final DbValue[] constantFormulaValues;
    private String dataSourceTimeZone;
    private TimeZone timeZone = null;
    private JdbcDriversConfig jdbcDriversConfig;
    private FetchMessage fetchMessage;
    private boolean needSystemRefreshTime = false;
    private ARawDataQueryExtender extender = null;
    protected AQueryInfo(int rawDataId, JavaFormula javaFormula, SpecialFields specialFields, AttributeContainer container,
                SecurityContext securityContext, IExpression localConditionExp, IExpression localSortExp, QueryOption options,
                DbValue[] constantFormulaValues, boolean batchRun, TimeZone timeZone, FetchMessage fetchMessage) {
        this.rawDataId = rawDataId;
        this.javaFormula = javaFormula;
        this.specialFields = specialFields;
        this.container = container;
        this.securityContext = securityContext;
        this.localConditionExp = localConditionExp;
        this.options = options;
        this.batchRun = batchRun;
        this.localSortExp = localSortExp;
        // Null and zero-length inputs both become the shared SFT.ZERO_DBVALUE_ARRAY, so callers
        // see one value meaning no constant formulas.
        if (constantFormulaValues == null || constantFormulaValues.length == 0) {
            this.constantFormulaValues = SFT.ZERO_DBVALUE_ARRAY;
        } else {
            this.constantFormulaValues = constantFormulaValues;
        }
        // Kept as given with no setter, unlike the data source time zone string.
        this.timeZone = timeZone;
        this.fetchMessage = fetchMessage;
    }
    
    public final int getRawDataId() {
        return rawDataId;
    }
    
    public final SpecialFields getSpecialFields() {
        return specialFields;
    }
    
    public final SecurityContext getSecurityContext() {
        return securityContext;
    }

    public final boolean isBatchRun() {
        return batchRun;
    }
    
    public final IExpression getLocalConditionsExpression() {
        return localConditionExp;
    }
    
    public final IExpression getLocalSortExpression() {
        return localSortExp;
    }
    
    public final QueryOption getOptions() {
        return options;
    }

    /**
     * Returns one of the *_QUERY_INFO flags defined above.
     */
    public abstract int queryInfoType();

    public final AttributeContainer getAttributeContainer() {
        return container;
    }

    /**
     * Subclasses that carry a connection override this; on any other kind the call throws a
     * RuntimeException.
     */
    public JDSConnection getConnectionInfo() {
        throw new RuntimeException(); // it means you are using the wrong method
    }

    public final JavaFormula getJavaFormula() {
        return javaFormula;
    }

    /**
     * Kinds without SQL text return null here, as the BV data and constant formula kinds do.
     */
    public abstract String getSqlStatement();

    public IRelationExpression getRelationExpression() {
        return queryExpression;
    }

    public DbValue[] getConstantFormulaValues() {
        return constantFormulaValues;
    }

    public JRelationalSchema getRelationalSchema() {
        return relationalSchema;
    }

    public String getDataSourceTimeZone() {
        return dataSourceTimeZone;
    }

    /**
     * Stored separately from the TimeZone given to the constructor; the two are not reconciled
     * here.
     */
    public void setDataSourceTimeZone(String string) {
        dataSourceTimeZone = string;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public void setJdbcDriversConfig(JdbcDriversConfig paramJdbcDriversConfig) throws DSException{
        this.jdbcDriversConfig = paramJdbcDriversConfig;
    }

    public JdbcDriversConfig getjdbcDriversConfig(){
        return this.jdbcDriversConfig;
    }

    public FetchMessage getFetchMessage() {
        return fetchMessage;
    }

    public void setFetchMessage(FetchMessage fetchMessage) {
        this.fetchMessage = fetchMessage;
    }

    /**
     * Defaults to false until set.
     */
    public void setNeedSystemRefreshTime(boolean needSystemRefreshTime) {
        this.needSystemRefreshTime = needSystemRefreshTime;
    }

    public boolean getNeedSystemRefreshTime() {
        return needSystemRefreshTime;
    }

    /**
     * Separate from any extender a subclass keeps itself; stays null until set.
     */
    public void setExtender(ARawDataQueryExtender extender) {
        this.extender = extender;
    }

    public ARawDataQueryExtender getExtender() {
        return extender;
    }
}
