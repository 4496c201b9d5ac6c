/*
 * Abstract base for engines that turn one universe query into rows, given the resource names to
 * return, group parameters and sub-link conditions. The constructor resolves the query's first
 * connection. initialize() sorts sub links into server, local and parameter sets, collects
 * database fields, formulas and parameters into buffers, builds the local filter formula
 * container, and lets the subclass prepare its query. start() checks parameter values, trims
 * local-filter entries already fetched by the main query, and has the subclass build a DbQuery.
 * getResultSet() then gets rows from a user result set, a data source driver, a result file, an
 * external runner or the DbQuery, and end() releases them.
 */
package jet.universe.engine;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.util.JRLog;

import java.awt.Frame;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.connect.DbValue;
import jet.connect.RecordFilter;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine8.core.queryengine.transform.AggInfos;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.datasource.JRColDesc;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.FormulaInfo;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.VarsTable;
import jet.log.JRLogger;
import jet.report.JetRptSubLink;
import jet.rptengine.RptFormulaContainer;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.mongodb.JetUMongoConnection;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.universe.resultfile.UResultFileResultSet;
import jet.util.DbValueComparer;
import jet.util.HashVector;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.PsqlTable;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.queryoptimization.ColumnInfo;
import toolkit.db.queryoptimization.ConnectionInfo;
import toolkit.db.queryoptimization.Optimizer;
import toolkit.db.queryoptimization.QueryInfo;
import toolkit.db.queryoptimization.QueryOptimizer;

/**
 * Subclasses supply initQuery, createDbQuery, setUserDefinedSqlString, getTotalCols, getColDescs
 * and initParamNamesInQry. Callers are expected to run initialize(), then optionally
 * initParameters(), then start(), then getResultSet(), and finally end(). createEngine returns an
 * engine that has not been initialized.
 */
public abstract class UQueryEngine {

	protected JetUUniverse unvs;
	protected String strQueryName;
	/**
	 * Data source key passed to every universe lookup; the one-argument setQuery sets it to the
	 * empty string, and initMappingFields switches to query-only lookups when it is null.
	 */
	protected String dataSourceName = "";
	/**
	 * Resource names the engine must return; initMappingFields resolves each one to a database
	 * field, a formula or a parameter.
	 */
	protected Vector mappingFlds;
	/**
	 * Parameter names that take part in grouping; putMapFldsInParamToBuff tests membership with
	 * upper-cased parameter names, so entries are matched in upper case.
	 */
	protected Vector groupParams;
	/**
	 * DbValueComparer conditions from the caller; initSubLink splits them into serverLinks,
	 * localLinks and paramLinks.
	 */
	protected Vector subLinks;
	protected Vector rptSubLinks;
	/**
	 * Two-element array {mapping fields, sort directions} stored by setOrderBy.
	 */
	protected Vector[] aOrderBys;
	protected String strWherePortion;
	protected String strWherePortionName;
	protected String orderBy;
	protected JetUJDBCConnection jCnnt;
	/**
	 * Maps a resource name to the JetUDBField that the main query must fetch; keys are mapping
	 * names as given, or resource names when added from formula references.
	 */
	protected Hashtable htDbFields;
	protected RptFormulaContainer fmlsContainer;
	/**
	 * Database fields needed only to evaluate the local filter; null while no local where exists,
	 * and keyed by upper-case resource name.
	 */
	protected Hashtable htDbFieldsInLocalWhere;
	protected RptFormulaContainer fmlsInLocalWhere;
	protected Vector vecDbFields;
	/**
	 * Indexed by a 1-based column number and holding a 1-based position in vecDbFields, or -1 when
	 * the column is not a main field; getColumnMap reads indices 1 through the total column count.
	 */
	protected int[] aiDbFieldsBackIndex;
	protected Vector vecDbFieldsInLocalWhere;
	protected int[] aiDbFieldsInLocalWhereBackIndex;
	protected HashVector vecFormulas;
	protected HashVector vecFormulasInLocalWhere;
	/**
	 * Maps an upper-case parameter name to its ParamDesc; putParameter adds a name only if it is
	 * absent, so the first registration wins.
	 */
	protected Hashtable paramsBuff;
	protected Vector serverLinks;
	protected Vector localLinks;
	protected Vector paramLinks;
	/**
	 * The three report sub-link vectors stay null unless initRptSubLink runs with non-null
	 * rptSubLinks.
	 */
	protected Vector rptServerLinks;
	protected Vector rptLocalLinks;
	protected Vector rptParamLinks;
	protected String strURL;
	protected String strUID;
	protected String strPSWD;
	protected String strJdbcDriver;
	private String sJNDIdatasource;
	/**
	 * True until setConnection(url, uid, pswd, driver) clears it; while true, createJdbcDatabase
	 * always takes every connection setting from jCnnt.
	 */
	protected boolean bUseDefaultConnection;
	/**
	 * Set when _getResultSet runs the DbQuery itself; end() closes the DbQuery only while this is
	 * true.
	 */
	protected boolean bStarted;
	protected DbQuery dbQuery;
	protected ResultSet rs;
	protected File flResultFile;
	protected boolean bUseResultFile;
	protected boolean bUseDSDriver;
	/**
	 * Set when the data source driver string starts with the result-file result set prefix.
	 */
	protected boolean bUseCacheQuery;
	protected UDSDriver dsdriver;
	protected boolean bUseUserDataSource;
	/**
	 * Marks that rs came from the external runner, so end() hands it back through releaseResultSet
	 * instead of closing it.
	 */
	protected boolean bRunnerStart;
	protected JRExternalQueryRunner jreqRunner;

	/**
	 * Set when the JDBC driver class equals the specific object driver name tested in the
	 * constructor and setConnection, and never reset; while true, supportServerSubLink and
	 * supportOrderBy return false.
	 */
	private boolean bIsMirevoOOJDBCDriver;
	/**
	 * Holds the last SQL text; end() captures it before closing the DbQuery so getSqlStatement
	 * still answers afterwards, and when isDynamic is set it replaces the generated statement.
	 */
	protected String sqlStatement = "";
	private boolean isDynamic = false;
	protected transient int[] dbBufferInfo;

	/**
	 * When set, createJdbcDatabase wraps this connection instead of opening a new one, and
	 * getUserSupportInfo reads metadata from it.
	 */
	protected Connection userDbConnection;
	/**
	 * When set, getResultSet returns it directly and skips all other sources.
	 */
	protected ResultSet userResultSet;
	private boolean fetchSupportInfo;

	int id;

	/**
	 * When true, initialize uses report sub links instead of group parameters and sub links, skips
	 * parameter links, and start() skips checkParameters.
	 */
	protected boolean bResolveRpt;
	// Security
	protected Vector serverSecurity = new Vector();
	/**
	 * Security conditions filtered in the engine; setRecSec moves every condition here as soon as
	 * any one of them cannot run on the server.
	 */
	protected Vector localSecurity = new Vector();
	protected boolean hasReportRLS;
	protected String strLocalSecurity;
	/**
	 * Names used for local filter formulas and fields only while localSecurity is empty.
	 */
	protected Vector mpNames = new Vector();
	protected Hashtable htMPNameDescPairs;
	protected RecordFilter secFilter;

	/**
	 * Cache flag; initialize clears it for hierarchical and SQL-creator queries, and initSubLink
	 * clears it when a parameter sub link names a parameter listed in paramNames.
	 */
	boolean cache = false;
	/**
	 * Parameter names filled by initParamNamesInQry, which runs only while cache is true.
	 */
	Vector paramNames = new Vector();
	protected SecurityContext secCxt = null;
	private AttributeContainer attributeContainer;
	private static JRLogger logger = JRLogger.getLogger(UQueryEngine.class.getName());

	protected String userTimeZone = "";

	protected String rptUserName;
	/**
	 * Extra where text stored by setAddtionWhereString for subclasses to read.
	 */
	protected String pushDownWhereString;
	
	protected JdbcDriversConfig jdbcDriversConfig;	
	/**
	 * Copied into every JdbcDatabase that createJdbcDatabase builds.
	 */
	private boolean needCloseSettingConnection;
	
	/**
	 * Also forwards the zone to the universe while one is attached; after clearMem nulls unvs,
	 * only the field changes.
	 */
	public void setUserTimeZone(String userTimeZone) {
		this.userTimeZone = userTimeZone;
		if (unvs != null) {
			unvs.setUserTimeZone(userTimeZone);
		}
	}

	private JavaFormula jf = null;
	private boolean bDistinct = false;
	/**
	 * Constant formula values keyed by upper-case mapping name.
	 */
	Hashtable constantFV = null;

	public void setConstantFormulaValues(Hashtable cfv) {
		constantFV = cfv;
	}

	/**
	 * Upper-cases the lookup so it matches the keys; returns null when no table is set or the name
	 * is absent, and a null name throws NullPointerException once a table exists.
	 */
	public DbValue getConstantFormulaValue(String mappingname) {
		if (constantFV == null)
			return null;
		return (DbValue) constantFV.get(mappingname.toUpperCase());
	}

	/**
	 *
	 * @param bDistinct for building up sql.
	 */
	public void setDistinct(boolean bDistinct) {
		this.bDistinct = bDistinct;
	}

	public boolean isDistinct() {
		return bDistinct;
	}

	/**
	 *
	 * @param jf for building up sql.
	 */
	public void setJavaFormula(JavaFormula jf) {
		this.jf = jf;
	}

	public JavaFormula getJavaFormula() {
		return jf;
	}

	/**
	 * Delegates with no report sub links and no psql query.
	 */
	public UQueryEngine(JetUUniverse unvs, String dataSourceName, String strQueryName,
	                    Vector mappingFlds, Vector groupParams, Vector subLinks, boolean bUseResultFile)
	throws CannotFindEntity, CannotFindFrmlRefFld,
	       FormulaHasGrammarError,
	       CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException,
	       QueryWhereFormulaGrammarError,
	       FldNotFoundInQuery, SubLinkError {
		this(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, null, bUseResultFile, null);
	}

	public UQueryEngine(JetUUniverse unvs, String dataSourceName, String strQueryName,
	                    Vector mappingFlds, Vector groupParams, Vector subLinks,
	                    Vector rptSubLinks, boolean bUseResultFile, RptPsqlQuery psqlQuery)
	throws CannotFindEntity, CannotFindFrmlRefFld,
	       FormulaHasGrammarError,
	       CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException,
	       QueryWhereFormulaGrammarError,
	       FldNotFoundInQuery, SubLinkError {

		// Every field is set explicitly here before the arguments are stored, so no value from a
		// field initializer is relied upon past this point.
		this.strWherePortion = null;
		this.strWherePortionName = null;
		this.orderBy = null;
		this.htDbFields = new java.util.Hashtable();
		this.fmlsContainer = null;
		this.htDbFieldsInLocalWhere = null;
		this.fmlsInLocalWhere = null;
		this.vecDbFields = null;
		this.aiDbFieldsBackIndex = new int[0];
		this.vecDbFieldsInLocalWhere = null;
		this.aiDbFieldsInLocalWhereBackIndex = new int[0];

		this.vecFormulas = null;
		this.vecFormulasInLocalWhere = null;
		this.paramsBuff = new java.util.Hashtable();
		this.serverLinks = new Vector();
		this.localLinks = new Vector();
		this.paramLinks = new Vector();
		this.rptServerLinks = null;
		this.rptLocalLinks = null;
		this.rptParamLinks = null;
		this.strURL = null;
		this.strUID = null;
		this.strPSWD = null;
		this.strJdbcDriver = null;
		this.sJNDIdatasource = null;
		this.bUseDefaultConnection = true;
		this.bStarted = false;
		this.dbQuery = null;
		this.rs = null;
		this.flResultFile = null;
		this.bUseResultFile = false;
		this.bUseDSDriver = false;
		this.bUseCacheQuery = false;
		this.dsdriver = null;
		this.bUseUserDataSource = false;
		this.bRunnerStart = false;
		this.jreqRunner = null;

		this.unvs = unvs;
		this.mappingFlds = mappingFlds;
		this.groupParams = groupParams;
		this.subLinks = subLinks;
		this.bUseResultFile = bUseResultFile;

		this.rptSubLinks = rptSubLinks;
		// Names are recorded first because the connection lookup below reads dataSourceName;
		// setQuery can be overridden.
		this.setQuery(dataSourceName, strQueryName, psqlQuery);

		JetUQueriable jQuery = null;
		JetUConnection cnnt = null;
		// With a psql query, the connection comes from it and jQuery stays null, so the file and
		// procedure checks below cannot throw.
		if (psqlQuery != null) {
			cnnt = psqlQuery.getUConnection();
		} else {
			jQuery = this.unvs.getQueriableByResourceName(dataSourceName, strQueryName);
			JetUConnection[] cons = jQuery.getConnections();
			if (cons != null && cons.length > 0) {
				// Only the first connection of the queriable is used.
				cnnt = cons[0];
			} else if (jQuery instanceof JetUUserDataSource) {
				// user data source uses the database's default connection
				cnnt = unvs.getDatabase(dataSourceName).getConnection();
			}
		}

		// Only JDBC connections are kept; any other connection type leaves jCnnt null, except that
		// file queries and procedures need one and fail with CannotFindEntity naming their
		// connection.
		if (cnnt != null && cnnt instanceof JetUJDBCConnection) {
			this.jCnnt = (JetUJDBCConnection) cnnt;
		} else if (jQuery instanceof JetUFileQuery) {
			throw new CannotFindEntity(true, ((JetUFileQuery) jQuery).connectionName.get());
		} else if (jQuery instanceof JetUProcedure) {
			throw new CannotFindEntity(true, ((JetUProcedure) jQuery).connectionName.get());
		}
		// This local variable shadows the field, so the strJdbcDriver field stays null and
		// createJdbcDatabase still fills it from jCnnt later.
		String strJdbcDriver = (this.jCnnt == null) ? null : this.jCnnt.getJdbcDriver();
		if (strJdbcDriver != null && strJdbcDriver.equals("com.mirevo.jdbc.obj.ObjectDriver")) {
			this.bIsMirevoOOJDBCDriver = true;
		}
	}
	protected void setQuery(String strQueryName) {
		setQuery("", strQueryName, null);
	}

	/**
	 * The psql query argument is not used here; subclasses may override this method to keep it.
	 */
	protected void setQuery(String dataSourceName, String strQueryName, RptPsqlQuery psqlQuery) {
		this.strQueryName = strQueryName;
		this.dataSourceName = dataSourceName;
	}

	/**
	 * Any of the four values may be null; createJdbcDatabase and getUserSupportInfo fill the null
	 * ones from jCnnt. Clearing bUseDefaultConnection is what makes these values count.
	 */
	public void setConnection(String strURL, String strUID, String strPSWD, String strJdbcDriver) {
		this.strURL = strURL;
		this.strUID = strUID;
		this.strPSWD = strPSWD;
		this.strJdbcDriver = strJdbcDriver;
		if (strJdbcDriver != null && strJdbcDriver.equals("com.mirevo.jdbc.obj.ObjectDriver")) {
			this.bIsMirevoOOJDBCDriver = true;
		}
		this.bUseDefaultConnection = false;
	}
	
	public void setNeedCloseSettingConnection(boolean needCloseSettingConnection){
		this.needCloseSettingConnection = needCloseSettingConnection;
	}
	
	public boolean needCloseSettingConnection(){
		return this.needCloseSettingConnection;
	}

	/**
	 * This connection takes precedence over both the default and the explicit settings in
	 * createJdbcDatabase and getUserSupportInfo.
	 */
	public void setConnection(Connection userDbConnection) {
		this.userDbConnection = userDbConnection;
	}

	public void setUserResultSet(ResultSet userResultSet) {
		this.userResultSet = userResultSet;
	}

	public void setFetchSupportInfo(boolean fetchSupportInfo) {
		this.fetchSupportInfo = fetchSupportInfo;
	}

	/**
	 * A null or empty driver turns driver use off but leaves dsdriver and bUseCacheQuery as they
	 * were. A default driver also leaves bUseDSDriver false, so the normal query path is used; a
	 * badly formatted string becomes LoadUserDataSourceException with code 0 and an empty name.
	 */
	public void setDSDriver(String strDriver) throws LoadUserDataSourceException {
		if (strDriver == null || strDriver.equals("")) {
			this.bUseDSDriver = false;
			return;
		}
		try {
			dsdriver = new UDSDriver(strDriver);
			bUseCacheQuery = strDriver.startsWith("jrquery:/jet.universe.resultfile.UResultFileResultSet");
			bUseDSDriver = !dsdriver.isDefaultDriver();
		} catch (UDSDriverFormatException e) {
			throw new LoadUserDataSourceException(0, "");
		}
	}

	public void setExternalQueryRunner(JRExternalQueryRunner jreqRunner) {
		this.jreqRunner = jreqRunner;
	}

	/**
	 * for intelligent cache
	 *
	 * @param cache for intelligent cache if the sub query engine should cache data.
	 */
	public void setCache(boolean cache) {
		this.cache = cache;
	}

	/**
	 * @return if should cache data.
	 */
	public boolean isCache() {
		return cache;
	}

	/**
	 * Set the report server user's SecurityContext.
	 */
	public void setSecurityContext(SecurityContext sc) {
		secCxt = sc;
	}

	/**
	 * Called only while cache is true, to fill paramNames before initSubLink checks parameter
	 * links against them.
	 */
	abstract void initParamNamesInQry() throws LoadUserDataSourceException;

	/**
	 * The order matters: the cache decision comes first because initSubLink reads it, links are
	 * classified before initMappingFields and initLocalWhere build buffers from them, initQuery
	 * runs once all buffers exist, and parameter link values are assigned last so that parameters
	 * registered by mappings and formula references already sit in paramsBuff.
	 */
	public void initialize() throws CannotFindEntity, CannotFindFrmlRefFld,
	                                FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
	                                FormulaRingException, ParseFormulaFailedException,
	                                QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError, LoadUserDataSourceException, DSException {
		// initialize engine
		if (this instanceof UHDSEngine) {
			cache = false; // hier is runtime query do not cache
		} else if (this instanceof UPsqlQueryEngine) {

			// A query whose SQL statement creator is enabled is not cached.
			JetUQuery uqry = unvs.GetQueryByResourceName(dataSourceName, strQueryName);
			if (uqry.enableSQLStmtCreator.get()) {
				cache = false;
			}
		}

		if (cache) {
			initParamNamesInQry();
		}

		if (!bResolveRpt) {
			initGroupParameters();
			initSubLink();
		} else {
			initRptSubLink();
		}
		initMappingFields();
		initLocalWhere();
		initQuery();
		// this part means runtime parameter which can not be referenced by field
		if (!bResolveRpt) {
			initParamLink();
		}
	}

	/**
	 * Rebuilds the three link vectors from scratch on each call. Each link's column name must
	 * resolve in the query, or CannotFindEntity is thrown. Parameter links must use operator code
	 * 0; any other code throws SubLinkError. Entities of any other type only trip an assertion and
	 * are dropped when assertions are disabled.
	 */
	protected void initSubLink()
	throws CannotFindEntity, SubLinkError {
		// init server sub links and local sub links
		serverLinks.removeAllElements();
		localLinks.removeAllElements();
		paramLinks.removeAllElements();
		if (subLinks != null) {
			int iSize = subLinks.size();
			for (int i = 0; i < iSize; i++) {
				DbValueComparer link = (DbValueComparer) subLinks.elementAt(i);
				String strMapName = link.columnName;
				JetUResourceEntity entity = this.unvs.getResourceByName(dataSourceName, strQueryName,
				                                                        strMapName);
				if (entity == null) {
					throw new CannotFindEntity(strMapName);
				}
				if (entity instanceof JetUDBField) {
					serverLinks.addElement(link);
				} else if (entity instanceof JetUFormulaInterface) {
					localLinks.addElement(link);
				} else if (entity instanceof JetUParameter) {
					if (cache) {
						if (paramNames.contains(link.columnName)) {
							cache = false;
						}
					}
					if (link.operator != 0) {
						throw new SubLinkError(link.columnName);
					}
					paramLinks.addElement(link);
				} else {
					assert (false) : "Unknow type of field";
				}
			}
			// change serverLinks to localLinks if engine don't support it
			if ((!supportServerSubLink()) || cache) {
				Vector vecServerToLocalLinks = new Vector();
				iSize = serverLinks.size();
				for (int i = 0; i < iSize; i++) {
					DbValueComparer link = (DbValueComparer) serverLinks.elementAt(i);
					vecServerToLocalLinks.addElement(link);
				}
				iSize = vecServerToLocalLinks.size();
				for (int i = 0; i < iSize; i++) {
					DbValueComparer link = (DbValueComparer) vecServerToLocalLinks.elementAt(i);
					serverLinks.removeElement(link);
					localLinks.addElement(link);
				}
			}
		}
	}

	/**
	 * Splits record-security conditions: a database field goes to the server only when the engine
	 * supports server sub links. For example, two field conditions plus one formula condition give
	 * server 2 and local 1 at first, then the block below moves everything, ending with server 0
	 * and local 3.
	 */
	public void setRecSec(Vector recConds)
	throws CannotFindEntity {
		// init server sub links and local sub links
		serverSecurity.removeAllElements();
		localSecurity.removeAllElements();
		if (recConds != null) {
			int iSize = recConds.size();
			for (int i = 0; i < iSize; i++) {
				DbValueComparer link = (DbValueComparer) recConds.elementAt(i);
				String strMapName = link.columnName;
				JetUResourceEntity entity = this.unvs.getResourceByName(dataSourceName, strQueryName,
				                                                        strMapName);
				if (entity == null) {
					throw new CannotFindEntity(strMapName);
				}
				if (entity instanceof JetUDBField && supportServerSubLink()) {
					serverSecurity.addElement(link);
				} else {
					localSecurity.addElement(link);
				}
			}
		}
		// Once any condition must be checked locally, all of them are, so the whole security
		// filter is evaluated in one place.
		if (localSecurity.size() > 0) {
			int iSize = serverSecurity.size();
			for (int i = 0; i < iSize; i++) {
				localSecurity.addElement(serverSecurity.elementAt(i));
			}
			serverSecurity.removeAllElements();
		}
	}

	/**
	 * Does nothing while report row-level security is on; otherwise it empties mpNames and makes
	 * sure htMPNameDescPairs exists.
	 */
	public void setSecPolicy(IExpression exp) {
		if (hasReportRLS) return;
		if (mpNames == null) {
			mpNames = new Vector();
		} else {
			mpNames.removeAllElements();
		}

		if (htMPNameDescPairs == null) {
			htMPNameDescPairs = new Hashtable();
		}

	}


	/**
	 * haveLocalWhere treats a non-null filter here as needing a local where.
	 */
	public RecordFilter getLocalSecFilter() {
		return secFilter;
	}


	public void setReportRLS(boolean b) {
		hasReportRLS = b;
	}


	/**
	 * Report version of initSubLink: links are resolved by their sub column, a parameter link
	 * whose operator string differs from DbValueComparer.strOper[0] throws SubLinkError naming the
	 * main column, and entities of other types are skipped. The cache flag plays no part here.
	 */
	protected void initRptSubLink()
	throws CannotFindEntity, SubLinkError {
		// init server sub links and local sub links
		if (rptSubLinks != null) {
			rptServerLinks = new java.util.Vector(3);
			rptLocalLinks = new java.util.Vector(3);
			rptParamLinks = new java.util.Vector(3);
			int iSize = rptSubLinks.size();
			for (int i = 0; i < iSize; i++) {
				JetRptSubLink link = (JetRptSubLink) rptSubLinks.elementAt(i);
				String strMapName = link.sNSubColumn;
				JetUResourceEntity entity = unvs.getResourceByName(dataSourceName, strQueryName,
				                                                   strMapName);
				if (entity == null) {
					throw new CannotFindEntity(strMapName);
				}
				if (entity instanceof JetUDBField) {
					rptServerLinks.addElement(link);
				} else if (entity instanceof JetUFormulaInterface) {
					rptLocalLinks.addElement(link);
				} else if (entity instanceof JetUParameter) {
					if (!(link.sNOperator.equals(DbValueComparer.strOper[0]))) {
						throw new SubLinkError(link.sNMainColumn);
					}
					rptParamLinks.addElement(link);
				}
			}
			// change serverLinks to localLinks if engine don't support it
			if (!(supportServerSubLink())) {
				iSize = rptServerLinks.size();
				for (int i = 0; i < iSize; i++) {
					JetRptSubLink link = (JetRptSubLink) rptServerLinks.elementAt(i);
					rptLocalLinks.addElement(link);
				}
				rptServerLinks.removeAllElements();
			}
		}
	}

	/** Updates the sub links of the engine. */
	public void setSubLinks(Vector theSubLinks) throws DSException, ParseFormulaFailedException {
		subLinks = theSubLinks;
		try {
			initSubLink();
			if (haveLocalWhere()) {
				initLocalWhere();
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
	}

	/**
	 * Pushes each parameter sub link's value into its buffered ParamDesc; names not in paramsBuff
	 * are ignored by setParameterValue, and an invalid value becomes SubLinkError naming the
	 * failing link.
	 */
	protected void initParamLink()
	throws SubLinkError {
		if (!paramLinks.isEmpty()) {
			int iSize = paramLinks.size();
			DbValueComparer link = null;
			try {
				for (int i = 0; i < iSize; i++) {
					link = (DbValueComparer) paramLinks.elementAt(i);
					setParameterValue(link.columnName, link.value);
				}
			} catch (InvalidParameterException e) {
				throw new SubLinkError(link.columnName);
			}
		}
	}

	/**
	 * Registers each group name that resolves to a parameter, under its upper-case name with
	 * in-group flag 1; other entity types are ignored.
	 */
	protected void initGroupParameters() {
		// init parameters in group
		if (groupParams != null && !groupParams.isEmpty()) {
			int iSize = groupParams.size();
			for (int i = 0; i < iSize; i++) {
				String strParamName = (String) groupParams.elementAt(i);
				JetUResourceEntity entity = unvs.getResourceByName(dataSourceName, strQueryName, strParamName);
				if (entity instanceof JetUParameter) {
					putParameter(strParamName.toUpperCase(), (JetUParameter) entity, 1);
				}
			}
		}
	}

	/**
	 * Builds a fresh formula container on each call, but htDbFields and paramsBuff keep earlier
	 * entries. A name that does not resolve in the query may still be any parameter in the
	 * universe; otherwise CannotFindEntity is thrown. Database fields are keyed by the mapping
	 * name as given, while parameters are keyed in upper case.
	 */
	protected void initMappingFields()
	throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery, DSException, ParseFormulaFailedException {
		int iFldCount = mappingFlds.size();
		if (dataSourceName == null) {
			fmlsContainer = new RptFormulaContainer(unvs, strQueryName);
		} else {
			fmlsContainer = new RptFormulaContainer(unvs, dataSourceName, strQueryName);
		}
		String dsName = this.dataSourceName;
		JetUResourceEntity entity, en;
		for (int i = 0; i < iFldCount; i++) {
			String strRscName = (String) mappingFlds.elementAt(i);
			if (dsName != null) {
				entity = unvs.getResourceByName(dsName, strQueryName, strRscName);
			} else {
				entity = unvs.getResourceByName(strQueryName, strRscName);
			}
			if (entity == null) {
				en = unvs.getAnyResourceByName(strRscName);
				if (en != null && en instanceof JetUParameter) {
					entity = (JetUParameter) en;
				}
			}
			if (entity == null) {
				throw new CannotFindEntity(strRscName);
			}
			if (entity instanceof JetUDBField) {
				htDbFields.put(strRscName, entity);
			} else if (entity instanceof JetUFormulaInterface) {
				putFormula(fmlsContainer, strRscName, (JetUFormulaInterface)entity);
			} else if (entity instanceof JetUParameter) {
				// parameters mapping in group should be put in ParamsBuff
				putParameter(strRscName.toUpperCase(), (JetUParameter) entity);
			} else {
				assert (false) : "Unknow type of field";
			}
		}
		// Must follow the loop, because the fields and parameters that formulas reference are
		// known only after every formula has been added.
		putRefFldsToBuf(fmlsContainer, htDbFields);
		putRefParamToBuf(fmlsContainer);
	}

	/**
	 * Rebuilds the local-filter containers on each call. Formulas are parsed against a variable
	 * table holding only USERNAME; if parsing records any other global variable,
	 * CannotUseGlobalVarInFrmlWhere is thrown.
	 */
	protected void initLocalWhere()
	throws QueryWhereFormulaGrammarError, CannotUseGlobalVarInFrmlWhere,
	       FormulaRingException, ParseFormulaFailedException, FormulaRingException, ParseFormulaFailedException, CannotUseGlobalVarInFrmlWhere, CannotFindFrmlRefFld, FormulaHasGrammarError, DSException {
		if (haveLocalWhere()) {
			htDbFieldsInLocalWhere = new Hashtable();
			fmlsInLocalWhere = new RptFormulaContainer(unvs, dataSourceName, strQueryName);
			putFormulasInLocalWhereToBuffer();

			VarsTable gVarTable = new VarsTable();
			gVarTable.addOnlyUserName();
			fmlsInLocalWhere.parseFormulas(true, gVarTable);
			// Works on a clone so that removing USERNAME does not change the container's own
			// table.
			VarsTable table = (VarsTable) fmlsInLocalWhere.getGVarTable().clone();
			table.remove("USERNAME");
			if (table.size() != 0) {
				throw new CannotUseGlobalVarInFrmlWhere();
			}
			putFldsInLocalLinkToBuf();

			putRefFldsToBuf(fmlsInLocalWhere, htDbFieldsInLocalWhere);
			putRefParamToBuf(fmlsInLocalWhere);
		}
	}

	/**
	 * A local where exists when any local sub link, a local security filter or any local security
	 * condition exists.
	 */
	public boolean haveLocalWhere() {
		return !localLinks.isEmpty() || secFilter != null || !localSecurity.isEmpty();
	}

	/**
	 * Formulas for the local filter come from local links, then from localSecurity, or from
	 * mpNames only when localSecurity is empty. Database fields are skipped here and handled by
	 * putFldsInLocalLinkToBuf.
	 */
	protected void putFormulasInLocalWhereToBuffer()
	throws FormulaHasGrammarError, QueryWhereFormulaGrammarError, DSException, ParseFormulaFailedException {
		// because server side sub link changed to local sub link
		// so all fields should be retreived,
		// the allfields were put in fmlsContainer when initMappingFields,
		// so let's put all the local link into fmlsContainer then it
		// put the all the fields into htDbFieldsInLocalWhere
		if (!localLinks.isEmpty()) {
			int iSize = localLinks.size();
			for (int i = 0; i < iSize; i++) {
				DbValueComparer link = (DbValueComparer) localLinks.elementAt(i);
				String strMapName = link.columnName;
				JetUResourceEntity entity = this.unvs.getResourceByName(dataSourceName, strQueryName,
				                                                        strMapName);
				if (entity instanceof JetUFormulaInterface) {
					putFormula(fmlsInLocalWhere, strMapName, (JetUFormulaInterface)entity);
				}
			}
		}
		if (!localSecurity.isEmpty()) {
			int iSize = localSecurity.size();
			for (int i = 0; i < iSize; i++) {
				DbValueComparer link = (DbValueComparer) localSecurity.elementAt(i);
				String strMapName = link.columnName;
				JetUResourceEntity entity = this.unvs.getResourceByName(dataSourceName, strQueryName,
				                                                        strMapName);
				if (entity instanceof JetUFormulaInterface) {
					putFormula(fmlsInLocalWhere, strMapName, (JetUFormulaInterface)entity);
				}
			}
		} else if (mpNames != null) {
			int iSize = mpNames.size();
			for (int i = 0; i < iSize; i++) {
				String strMapName = (String) mpNames.elementAt(i);
				JetUResourceEntity entity = this.unvs.getResourceByName(dataSourceName, strQueryName,
				                                                        strMapName);
				if (entity instanceof JetUFormulaInterface) {
					putFormula(fmlsInLocalWhere, strMapName, (JetUFormulaInterface)entity);
				}
			}
		}
	}

	/**
	 * Collects the database fields named by local links and security conditions under their
	 * upper-case resource names, using the same precedence of localSecurity over mpNames.
	 */
	protected void putFldsInLocalLinkToBuf() {
		if (!localLinks.isEmpty()) {
			int iSize = localLinks.size();
			for (int i = 0; i < iSize; i++) {
				DbValueComparer link = (DbValueComparer) localLinks.elementAt(i);
				String strMapName = link.columnName;
				JetUResourceEntity entity = unvs.getResourceByName(dataSourceName, strQueryName, strMapName);
				if (entity instanceof JetUDBField) {
					htDbFieldsInLocalWhere.put(entity.getResourceNameInUpperCase(), entity);
				}
			}
		}
		if (!localSecurity.isEmpty()) {
			int iSize = localSecurity.size();
			for (int i = 0; i < iSize; i++) {
				DbValueComparer link = (DbValueComparer) localSecurity.elementAt(i);
				String strMapName = link.columnName;
				JetUResourceEntity entity = unvs.getResourceByName(dataSourceName, strQueryName, strMapName);
				if (entity instanceof JetUDBField) {
					htDbFieldsInLocalWhere.put(entity.getResourceNameInUpperCase(), entity);
				}
			}
		} else if (mpNames != null) {
			int iSize = mpNames.size();
			for (int i = 0; i < iSize; i++) {
				String strMapName = (String) mpNames.elementAt(i);
				JetUResourceEntity entity = unvs.getResourceByName(dataSourceName, strQueryName, strMapName);
				if (entity instanceof JetUDBField) {
					htDbFieldsInLocalWhere.put(entity.getResourceNameInUpperCase(), entity);
				}
			}
		}
	}

	/**
	 * Walks backwards so that removing an entry does not shift entries not yet visited. With
	 * formulas [A, B, C] and B already in the main container, index 2 is kept, index 1 is removed,
	 * and index 0 is still checked correctly.
	 */
	protected void purifyFmlsInLocalWhereCon() {
		HashVector hashFrmls = fmlsInLocalWhere.getFormulas();
		int iCount = hashFrmls.size();
		for (int i = iCount - 1; i >= 0; i--) {
			String key = (String) hashFrmls.elementAt(i);
			if (fmlsContainer.containsReal(key)) {
				fmlsInLocalWhere.removeFrml(key);
			}
		}
	}

	/**
	 * Drops local-filter fields the main query already fetches; a match needs identical keys,
	 * including case. Removing during a Hashtable key Enumeration does not throw, because that
	 * Enumeration is not fail-fast.
	 */
	protected void purifyFldsInLocalWhereCon()
	throws CannotFindFrmlRefFld, FormulaHasGrammarError {
		Enumeration e = htDbFieldsInLocalWhere.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			JetUResourceEntity entity = (JetUResourceEntity) htDbFieldsInLocalWhere.get(key);
			if (htDbFields.containsKey(key)) {
				htDbFieldsInLocalWhere.remove(key);
			}
		}
	}

	/**
	 * Called last by initialize, once all field, formula and parameter buffers are filled.
	 */
	protected abstract void initQuery()
	throws LoadUserDataSourceException;

	/**
	 * Meant to run after parameter values are set, since it reads the internal values of group
	 * parameters.
	 */
	public void initParameters()
	throws ParameterNotResolved, CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, DSException, ParseFormulaFailedException {
		putMapFldsInParamToBuff();
	}

	/**
	 * For each buffered group parameter that maps to a column, its internal value names the
	 * resource to add. A null internal value throws ParameterNotResolved. Formulas go into the
	 * main container and also into a temporary one, so only their references are added to the
	 * buffers at the end.
	 */
	protected void putMapFldsInParamToBuff()
	throws ParameterNotResolved, CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, DSException, ParseFormulaFailedException {
		String strRscName;
		JetUResourceEntity re;
		ParamDesc p;
		RptFormulaContainer fmlsInParamContainer = new RptFormulaContainer(unvs, dataSourceName, strQueryName);
		if (groupParams != null) {
			for (Enumeration e = paramsBuff.elements(); e.hasMoreElements(); ) {
				p = (ParamDesc) e.nextElement();
				if (!groupParams.contains(p.name.toUpperCase()) || !p.isColumnCal()) {
					continue;
				}

				if (p.getInternalValue() == null) {
					throw new ParameterNotResolved(p.name);
				}
				strRscName = p.getInternalValue().toUpperCase();
				re = unvs.getResourceByName(dataSourceName, strQueryName, strRscName);

				if (re == null && groupParams != null && groupParams.contains(p.name.toUpperCase())) {
					throw new CannotFindEntity(strRscName);
				}
				if (re instanceof JetUDBField) {
					htDbFields.put(strRscName, re);

				} else if (re instanceof JetUFormulaInterface) {
					putFormula(fmlsContainer, strRscName, (JetUFormulaInterface)re);
					putFormula(fmlsInParamContainer, strRscName, (JetUFormulaInterface)re);
				} else if (re instanceof JetUParameter) {
					// parameters mapping in group should be put in ParamsBuff
					putParameter(strRscName.toUpperCase(), (JetUParameter) re);
					// A bound parameter also registers the parameter it is bound to, looked up by
					// material name.
					String binding = ((JetUParameter) re).getBinding();
					if (binding != null) {
						re = unvs.getMaterialByName(dataSourceName, binding);
						putParameter(binding.toUpperCase(), (JetUParameter) re);
					}
				} else {
					assert (false) : "Unknow type of field";
				}
			}
		}
		putRefFldsToBuf(fmlsInParamContainer, htDbFields);
		putRefParamToBuf(fmlsInParamContainer);

	}

	/**
	 * Precedence: the user connection, then the explicit settings with nulls filled from jCnnt,
	 * then the default settings from jCnnt, which overwrite the fields on every call. Isolation
	 * and read-only are merged with the connection's own settings through DbTools. Every path
	 * except the user connection needs jCnnt.
	 */
	protected JdbcDatabase createJdbcDatabase(int iIsolation, int iReadOnly) {
		if (userDbConnection != null) {
			JdbcDatabase ret = new JdbcDatabase(userDbConnection);
			ret.setNeedCloseSettingConnection(this.needCloseSettingConnection);
			return ret;
		}
		if (bUseDefaultConnection) {
			strURL = jCnnt.getURL();
			strUID = jCnnt.getUID();
			strPSWD = jCnnt.getPSWD();
			strJdbcDriver = jCnnt.getJdbcDriver();
		} else {

			if (strURL == null) {
				strURL = jCnnt.getURL();
			}
			if (strUID == null) {
				strUID = jCnnt.getUID();
			}
			if (strPSWD == null) {
				strPSWD = jCnnt.getPSWD();
			}
			if (strJdbcDriver == null) {
				strJdbcDriver = jCnnt.getJdbcDriver();
			}
		}
		JdbcDatabase ret = new JdbcDatabase(strURL, strUID, strPSWD, strJdbcDriver,
						      DbTools.mergeTransactionIsolation(jCnnt.getTransactionIsolation(), iIsolation),
						      DbTools.mergeReadOnly(jCnnt.getReadOnly(), iReadOnly));
		ret.setNeedCloseSettingConnection(this.needCloseSettingConnection);
		return ret;
	}

	/**
	 * Called by start() once parameters are checked and the local-where buffers have been trimmed.
	 */
	protected abstract void createDbQuery()
	throws FldNotFoundInQuery, SubLinkError, LoadUserDataSourceException, JRUserDataSourceException, JRResultSetException;

	/**
	 * Hook called just before createDbQuery; it does nothing here.
	 */
	protected void setUserSupportInfoRptPsql() {
	}

	/**
	 * Takes snapshots of both formula sets, then registers local-link and security formulas as
	 * where formulas on the main container, using the same precedence of localSecurity over
	 * mpNames as the buffer builders.
	 */
	protected void prepareBuffers()
	throws DSException, ParseFormulaFailedException {
		vecFormulas = fmlsContainer.getFormulas();
		if (haveLocalWhere()) {
			vecFormulasInLocalWhere = fmlsInLocalWhere.getFormulas();
			// add local and user link's formulas to end
			RptFormulaContainer frmlContainer = fmlsContainer;
			String strMapName;
			DbValueComparer link;
			JetUResourceEntity entity;
			int iSize = localLinks.size();
			for (int i = 0; i < iSize; i++) {
				link = (DbValueComparer) localLinks.elementAt(i);
				strMapName = link.columnName;
				entity = unvs.getResourceByName(dataSourceName, strQueryName, strMapName);
				if (entity instanceof JetUFormulaInterface) {
					frmlContainer.setFormulaWhere(strMapName, (JetUFormulaInterface)entity);
				}
			}
			iSize = localSecurity.size();
			if (iSize > 0) {
				for (int i = 0; i < iSize; i++) {
					link = (DbValueComparer) localSecurity.elementAt(i);
					strMapName = link.columnName;
					entity = unvs.getResourceByName(dataSourceName, strQueryName, strMapName);
					if (entity instanceof JetUFormulaInterface) {
						frmlContainer.setFormulaWhere(strMapName, (JetUFormulaInterface)entity);
					}
				}
			} else if (mpNames != null) {
				for (int i = 0; i < mpNames.size(); i++) {
					strMapName = (String) mpNames.elementAt(i);
					entity = this.unvs.getResourceByName(dataSourceName, strQueryName, strMapName);
					if (entity instanceof JetUFormulaInterface) {
						frmlContainer.setFormulaWhere(strMapName, (JetUFormulaInterface)entity);
					}
				}
			}
		}
	}

	/**
	 * Registers a parameter once; a name already in paramsBuff is ignored, which also stops
	 * recursion through parameters that refer to each other. For example, A refers to B and B
	 * refers to A: A is stored, B is stored, and the second visit to A returns at once. A bound
	 * parameter is stored under its upper-case binding name with flag 5.
	 */
	protected void putParameter(String strRscName, JetUParameter uParam, int bInGroup) {
		if (!paramsBuff.containsKey(strRscName)) {
			// add the parameter to the buffer
			jet.formula.ParamDesc parameter = uParam.getParamDesc();
			parameter.setBeColumn(bInGroup);
			// Stored before the recursion below, so a cycle meets this entry and stops.
			paramsBuff.put(strRscName, parameter);

			String binding = parameter.getBinding();
			String colName = parameter.getColumn();
			if (binding != null) {
				JetUParameter param = (JetUParameter) this.unvs.getMaterialByName(dataSourceName, binding);
				if (param != null) {
					parameter = param.getParamDesc();
					parameter.setBeColumn(5);
					paramsBuff.put(binding.toUpperCase(), parameter);
				}
			}
			if (bInGroup == 0 && colName != null && colName.length() > 0) {
				parameter.setBeColumn(4);
			}

			if (uParam.isReferPara()) {
				Hashtable referUParam = new Hashtable();
				uParam.getAllReferP(unvs, dataSourceName, strQueryName, referUParam);
				String name;
				for (Enumeration e = referUParam.keys(); e.hasMoreElements(); ) {
					name = (String) e.nextElement();
					// Referenced parameters that are themselves mapping fields are left for
					// initMappingFields to register.
					if (!mappingFlds.contains(name.toUpperCase())) {
						putParameter(name.toUpperCase(), (JetUParameter) referUParam.get(name));
					}
				}
			}
		}
	}

	/**
	 * Registers a parameter that is not in a group, with flag 0.
	 */
	protected void putParameter(String strRscName, JetUParameter uParam) {
		putParameter(strRscName, uParam, 0);
	}

	/**
	 * The name must match a paramsBuff key exactly, and those keys are upper case; unknown names
	 * are ignored without error.
	 */
	public void setParameterValue(String strRscName, DbValue value)
	throws InvalidParameterException {
		// the resource name should be the parameter's mapping name
		// or material name
		ParamDesc parameter = (ParamDesc) paramsBuff.get(strRscName);
		if (parameter != null) {
			parameter.set(value);
		} else {
			// unknown parameters are ignored
		}
	}

	/**
	 * The string value is parsed with ParamDesc's default locale.
	 */
	public void setParameterValue(String strRscName, String value)
	throws InvalidParameterException {
		// the resource name should be the parameter's mapping name
		// or material name
		ParamDesc parameter = (ParamDesc) paramsBuff.get(strRscName);
		if (parameter != null) {
			parameter.setValue(value, jet.formula.ParamDesc.defaultLocale);
		} else {
			// unknown parameters are ignored
		}
	}

	/**
	 * Adds every field a formula references to the given table, keyed by the entity's resource
	 * name when an entity exists; entries already present are kept.
	 */
	protected void putRefFldsToBuf(RptFormulaContainer fmlsContainer, Hashtable htDbFields)
	throws CannotFindFrmlRefFld, FormulaHasGrammarError {
		// add referenced fields to DbFields
		Hashtable refFields = fmlsContainer.getRefDbFlds();
		for (Enumeration e = refFields.keys(); e.hasMoreElements(); ) {
			String key = (String) e.nextElement();
			JetUResourceEntity entity = (JetUResourceEntity) refFields.get(key);
			if (entity != null) {
				key = entity.getResourceName();
			}
			if (!htDbFields.containsKey(key)) {
				htDbFields.put(key, entity);
			}
		}
	}

	/**
	 * Registers every parameter a formula references, under its upper-case name; nothing is done
	 * when the container reports no table.
	 */
	protected void putRefParamToBuf(RptFormulaContainer fmlsContainer)
	throws CannotFindFrmlRefFld {
		// add referenced parameters to the parameter buffer
		Hashtable htRefParams = fmlsContainer.getRefParameters();
		if (htRefParams != null) {
			for (Enumeration e = htRefParams.keys(); e.hasMoreElements(); ) {
				String key = (String) e.nextElement();
				JetUResourceEntity entity = (JetUResourceEntity) htRefParams.get(key);
				putParameter(key.toUpperCase(), (JetUParameter) entity);
			}
		}
	}

	/**
	 * False when reading from a result file, a non-default data source driver, or the object
	 * driver; then sub links and security are filtered in the engine.
	 */
	public boolean supportServerSubLink() {
		return ! bUseResultFile && ! bUseDSDriver && ! bIsMirevoOOJDBCDriver;
	}

	public boolean supportOrderBy() {
		return ! bUseResultFile && ! bUseDSDriver && ! bIsMirevoOOJDBCDriver;
	}

	/**
	 * Looks up the where text by name in the data source. setWherePortionString later replaces
	 * only the text, so getUWherePortion still returns the portion with this name.
	 */
	public void setWherePortionName(String strName) {
		this.strWherePortionName = strName;
		this.strWherePortion = unvs.getWherePortion(dataSourceName, strName);
	}

	public void setWherePortionString(String strWherePortion) {
		this.strWherePortion = strWherePortion;
	}

	public JetUWherePortion getUWherePortion() {
		return unvs.getUWherePortion(dataSourceName, strWherePortionName);
	}

	public String getWherePortionString() {
		return strWherePortion;
	}

	public Vector getSubLinks() {
		return subLinks;
	}

	public Vector[] getOrderBys() {
		return aOrderBys;
	}

	public JetUJDBCConnection getConnection() {
		return jCnnt;
	}

	public String getQueryName() {
		return strQueryName;
	}

	/**
	 * Always stores the lists, but applies the clause only when a DbQuery already exists and the
	 * clause is not empty; called before createDbQuery, the lists are only stored.
	 */
	public void setOrderBy(Vector mapFlds, Vector sorts) {
		aOrderBys = new Vector[] { mapFlds, sorts };
		String orderBy = prepareOrderByString(mapFlds, sorts);
		if (dbQuery != null && ! orderBy.equals("")) {
			dbQuery.setOrderByClause(orderBy);
		}
	}

	/**
	 * Joins each qualified field with its sort word and strips the trailing comma: fields [A, B]
	 * with sorts [ASC, DESC] give "T.A ASC,T.B DESC" once each field is qualified. sorts must be
	 * at least as long as mapFlds. Empty lists give "", and without a JDBC connection the result
	 * is null.
	 */
	protected String prepareOrderByString(Vector mapFlds, Vector sorts) {
		if (jCnnt != null) {
			StringBuffer strbuf = new StringBuffer("");
			int iSize = mapFlds.size();
			String strField, strSort, strQualifiedName;
			for (int i = 0; i < iSize; i++) {
				strField = (String) mapFlds.elementAt(i);
				strSort = (String) sorts.elementAt(i);
				strQualifiedName = getQaulifiedName(strField);
				strbuf.append(strQualifiedName);
				strbuf.append(" ");
				strbuf.append(strSort);
				strbuf.append(",");
			}
			String orderby = strbuf.toString();
			if (orderby.length() > 0) {
				orderby = orderby.substring(0, orderby.length() - 1);
			}
			return orderby;
		}
		return null;
	}

	/**
	 * 
	 * @return SupportInfo of JDBC to create DbQuery
	 */
	protected JetUSupportInfo getSupportInfo() {
		JetUJdbcSupportInfo ret = getUserSupportInfo();
		if (ret != null) {
			return ret;
		}
		return jCnnt.getSupportInfo();
	}

	/**
	 * Returns the quoted, qualified column name of a mapping field for use in SQL.
	 */
	protected String getQaulifiedName(String strMapName) {
		int qlfOpt = jCnnt.getQualifiedNamePattern();
		JetUSupportInfo suppInfo = getSupportInfo();
		String strExtraNameChar = suppInfo.getExtraNameChar();
		String strQuoteChar = suppInfo.getQuoteChar();
		String strExtraKeywords = suppInfo.getExtraKeywords();
		JetUResourceEntity entity = unvs.getMaterialByName(dataSourceName, strMapName);  //fetch DBfield
		if (entity == null || ! (entity instanceof JetUDBField)) {
			entity = unvs.getResourceByName(dataSourceName, strQueryName, strMapName); //fetch other field
		}
		if (entity != null && entity instanceof JetUDBField) {
			JetUDBField dbFld = (JetUDBField) entity;
			String strColumnName = dbFld.getFldName();
			String strQualifiedName;
			boolean bHive = this.jCnnt.isHive();
			if (!bHive && entity instanceof JetUField) { // hive does not support table.column
				JetUTableView table = dbFld.getTable();
				String strQualifier = table.getQualifier();
				String strOwner = table.getOwner();
				String strTableName = null;
				if (table.isAlias()) {
					strTableName = RptPsqlTools.UTableToPsqlTable(table, false).getCorrelationName();
					strQualifiedName = DbTools.quotedWhenNeed(strTableName, strExtraNameChar, strQuoteChar, strExtraKeywords) + "." +
					                   DbTools.quotedWhenNeed(strColumnName, strExtraNameChar, strQuoteChar, strExtraKeywords);
				} else {
					strTableName = table.getTableName();
					strQualifiedName = PsqlTable.getQaulifiedName(qlfOpt, strQualifier, strOwner,
					                                              strTableName, table.getResourceName(),
					                                              strExtraNameChar, strQuoteChar, strExtraKeywords,
					                                              null) + "." +
					                   DbQuery.quotedWhenNeed(strColumnName, strExtraNameChar, strQuoteChar, strExtraKeywords);
				}
			} else if (entity instanceof JetUFldQueryField && !bHive) {
				String strTableAlias = ((JetUFldQueryField) dbFld).getTableAlias();

				strQualifiedName = DbQuery.quotedWhenNeed(strTableAlias, strExtraNameChar, strQuoteChar, strExtraKeywords) + "." +
				                   DbQuery.quotedWhenNeed(strColumnName, strExtraNameChar, strQuoteChar, strExtraKeywords);
			} else {
				// column name only, without table qualifier
				strQualifiedName = DbQuery.quotedWhenNeed(strColumnName, strExtraNameChar, strQuoteChar, strExtraKeywords);
			}
			return strQualifiedName;
		} else if (entity == null) {
			assert (false) : "Can not find entity";
		} else {
			assert (false) : "mapping name is not a JetUDBField";
		}
		return null;
	}

	/**
	 * Fails on the first buffered parameter with no internal value; Hashtable enumeration order
	 * decides which name is reported.
	 */
	protected void checkParameters()
	throws ParameterNotResolved {
		ParamDesc p;
		for (Enumeration e = paramsBuff.elements(); e.hasMoreElements(); ) {
			p = (ParamDesc) e.nextElement();
			if (p.getInternalValue() == null) {
				throw new ParameterNotResolved(p.name);
			}
		}
	}

	/**
	 * Trimming runs before createDbQuery so the local filter fetches only columns the main query
	 * does not already fetch. Without a JDBC connection or user data source no DbQuery is built,
	 * so _getResultSet later leaves rs null.
	 */
	public void start()
	throws ParameterNotResolved, FldNotFoundInQuery,
	       SubLinkError, CannotFindFrmlRefFld, FormulaHasGrammarError,
	       LoadUserDataSourceException, JRUserDataSourceException,
	       JRResultSetException, DSException, ParseFormulaFailedException {
		// check all the parameters
		if (!bResolveRpt) checkParameters();

		if (haveLocalWhere()) {
			purifyFmlsInLocalWhereCon();
			purifyFldsInLocalWhereCon();
		}
		if (jCnnt != null || bUseUserDataSource) {
			setUserSupportInfoRptPsql();
			createDbQuery();
			prepareBuffers();
			setUserDefinedSqlString();
		}
	}

	protected abstract void setUserDefinedSqlString() throws DSException;

	/**
	 * Works only when fetchSupportInfo is set: it reads metadata from the user connection, or
	 * opens a connection with the explicit settings, filling nulls from jCnnt. With the default
	 * connection it returns null, so getSupportInfo falls back to jCnnt. Any failure is logged at
	 * debug level and null is returned.
	 */
	public JetUJdbcSupportInfo getUserSupportInfo() {
		JetUJdbcSupportInfo suppInfo = null;
		Connection dbcon = null;
		if (fetchSupportInfo && userDbConnection != null) {
			suppInfo = new JetUJdbcSupportInfo();
			suppInfo.fetchJDBCSupportInfo(userDbConnection);
		} else if (fetchSupportInfo && !bUseDefaultConnection) {
			if (strURL == null) {
				strURL = jCnnt.getURL();
			}
			if (strUID == null) {
				strUID = jCnnt.getUID();
			}
			if (strPSWD == null) {
				strPSWD = jCnnt.getPSWD();
			}
			if (strJdbcDriver == null) {
				strJdbcDriver = jCnnt.getJdbcDriver();
			}
			try {
				// The connection comes from the broker and is freed straight after the metadata is
				// read.
				dbcon = ConnectionsBroker.getConnection(strURL, strUID, strPSWD, strJdbcDriver, jCnnt.getTransactionIsolation(), jCnnt.getReadOnly());
				if (dbcon != null) {
					suppInfo = new JetUJdbcSupportInfo();
					suppInfo.fetchJDBCSupportInfo(dbcon);
					ConnectionsBroker.freeConnection(dbcon);
				}
			} catch (Exception e) {
				logger.debug(e);
			}
		}
		return suppInfo;
	}

	/**
	 * do not modify links that mapping field(s) are removed
	 * @param theSubLinks
	 */
	public void updateSubLink(Vector theSubLinks)
			throws DSException {
		if (theSubLinks == null) {
			return;
		}
		DbValueComparer link, theLink;

		// update the subLinks that have same column

		int theiSize = theSubLinks.size();
		int iSize = subLinks.size();

		if (theiSize == iSize) {
			for (int i = 0; i < iSize; i++) {
				link = (DbValueComparer) subLinks.elementAt(i);
				theLink = (DbValueComparer) theSubLinks.elementAt(i);
				if (link.columnName.equals(theLink.columnName)) {
					link.value = theLink.value;
				}
			}
		}

		try {
			this.initParamLink();
		} catch (SubLinkError e) {
		}
	}

	public void end()
	throws SQLException {
		// The first step closes a result set the engine owns, meaning one that did not come from
		// the runner and is not the DbQuery's own result set.
		if (rs != null && !(jreqRunner != null && bRunnerStart) && (dbQuery == null || dbQuery.getRS() != rs)) {
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
				rs = null;
			}
		}
		// The second step captures the SQL before closing so getSqlStatement still works after
		// end(). The runner path never sets bStarted, so it skips this step and keeps rs for the
		// release below.
		if (dbQuery != null && bStarted) {
			bStarted = false;
			if (sqlStatement == null || sqlStatement.trim().length() <= 0) {
				sqlStatement = dbQuery.getSqlStatement(true);
			}
			try {
				dbQuery.close();
				dbQuery = null;
				rs = null;
			} catch (Exception EQ) {
				// nothing to do with it
				dbQuery = null;
				rs = null;
				if (logger.isErrorEnabled()) {
					logger.error("", EQ);
				}
			}
		}
		// The last step returns a runner result set through the runner that produced it.
		if (jreqRunner != null && bRunnerStart) {
			bRunnerStart = false;
			jreqRunner.releaseResultSet(rs);
			rs = null;
		}
	}

	/**
	 * Closes only a result set that is not the DbQuery's own, and leaves the DbQuery open.
	 */
	public void closeResultSet()
	throws SQLException {
		if (rs != null && (dbQuery == null || dbQuery.getRS() != rs)) {
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
				rs = null;
			}
		}
	}

	/**
	 * Only formulas that parsed correctly are added; any other formula throws
	 * FormulaHasGrammarError naming the resource.
	 */
	protected void putFormula(RptFormulaContainer fmlsContainer, String strRscName, JetUFormulaInterface fmlinterface)
	throws FormulaHasGrammarError, DSException, ParseFormulaFailedException {
		FormulaInfo formulainfo;
		formulainfo = fmlinterface.getFormulaInfo();
		if (formulainfo.parseOK) {
			fmlsContainer.putFormula(strRscName, fmlinterface);
		} else {
			throw new FormulaHasGrammarError(strRscName);
		}
	}

//////////////////////////////////////////////////////////////////////////////////
// Method :     setResultFile
// Function :   set the result file to be used
//////////////////////////////////////////////////////////////////////////////////
	public void setResultFile(File flResultFile) {
		this.flResultFile = flResultFile;
		bUseResultFile = true;
	}

//////////////////////////////////////////////////////////////////////////////////
// Method :     getSqlStatement
// Function :   get the sql statement being executed.
//////////////////////////////////////////////////////////////////////////////////
	public String getSqlStatement() {
		if (dbQuery != null) {
			sqlStatement = dbQuery.getSqlStatement(true);
			return sqlStatement;
		}
		return sqlStatement;
	}

	/**
	 * Passes false where getSqlStatement passes true, returns the empty string without a DbQuery,
	 * and never updates the cached text.
	 */
	public String getRawSqlStatement() {
		if (dbQuery != null)
			return dbQuery.getSqlStatement(false);
		else
			return "";
	}

//////////////////////////////////////////////////////////////////////////////////
// Method :     setResultSet
// Function :   set the result set to be used
//////////////////////////////////////////////////////////////////////////////////
	public void setResultSet(ResultSet rs) {
		if (this.rs != null && this.rs != rs) {
			try {
				this.rs.close();
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
			}
			if (dbQuery != null) {
				dbQuery.refresh();
			}
		}
		this.rs = rs;
	}

	/**
	 * The result set may be changed because of
	 * the DSDriver or resource file
	 */
	public ResultSet getResultSet() throws
	        SQLException, ClassNotFoundException, LoadUserDataSourceException, ParameterFormatInvalid, DSException {
		ResultSet ret;
		try {
			long start = 0;

			// When neither the main query nor the local filter needs any field, there is nothing
			// to fetch and null is returned.
			if (htDbFields.isEmpty() && (htDbFieldsInLocalWhere == null || htDbFieldsInLocalWhere.isEmpty())) {
				return null;
			}
			if (userResultSet != null) {
				ret = userResultSet;
			} else {
				if (rs == null) {
					if (bUseDSDriver) {
						JRColDesc[] colDescs = getColDescs();
						// The driver class is loaded by name and must implement JRResultSet; it is
						// then initialized with the column descriptors and the driver parameters.
						// Load, instantiation and access failures become
						// LoadUserDataSourceException with distinct codes. If getColDescs returns
						// null, rs stays null.
						if (colDescs != null) {
							String strClassName = null;
							String[] strParams = null;
							try {
								strClassName = dsdriver.getClassName();
								strParams = dsdriver.getParams();
								Class clsDataSource = Class.forName(strClassName);
								Object oDataSource = clsDataSource.newInstance();
								if (!(oDataSource instanceof JRResultSet)) {
									throw new LoadUserDataSourceException(0, strClassName);
								}
								rs = (ResultSet) oDataSource;
								(
								        (JRResultSet) rs).initialize(colDescs, strParams);
							} catch (ClassNotFoundException e) {
								throw new LoadUserDataSourceException(1, strClassName);
							} catch (InstantiationException e) {
								throw new LoadUserDataSourceException(2, strClassName);
							} catch (IllegalAccessException e) {
								throw new LoadUserDataSourceException(3, strClassName);
							}
						}
					} else if (bUseResultFile) {

						Vector colMap = getColumnMap();
						this.rs = new UResultFileResultSet(flResultFile, colMap);

					} else{
						_getResultSet();
					}
				}
				ret = rs;
			}

			return ret;

		} catch (SQLException e) {
			end();
			throw e;
		} catch (ClassNotFoundException e) {
			end();
			throw e;
		} catch (ParameterFormatInvalid e) {
			end();
			throw e;
		}
	}

	/**
	 * With an external runner, the runner executes the SQL and owns the result. Otherwise the
	 * DbQuery runs here: a dynamic statement replaces the generated one first, and the custom
	 * optimizer may rewrite it.
	 */
	protected void _getResultSet() throws
	        SQLException, ClassNotFoundException, ParameterFormatInvalid, DSException{
		if (dbQuery != null) {
			if (jreqRunner != null) {
				rs = jreqRunner.getResultSet(dbQuery.getSqlStatement(true));
				bRunnerStart = true;
			} else {
				bStarted = true;
				if (isDynamic) {
					dbQuery.setSqlStatement(sqlStatement);
				}
				if (jCnnt != null) {
					// The optimizer receives the SQL, report user, connection details (JNDI name
					// when set, otherwise driver and URL) and current column indexes. It may
					// cancel the query, which throws DSException with its message; otherwise its
					// SQL replaces the statement, and its column indexes are written back to the
					// data fields, which needs attributeContainer to be set.
					String sOptimizer = jCnnt.customQueryOptimizer.get();
					if (sOptimizer != null && sOptimizer.trim().length() > 0) {
						QueryOptimizer optimizer = null;
						try {
							optimizer = unvs.createCustomQueryOptimzer(dataSourceName);
						} catch (Exception e) {
							throw new DSException(2151, new Object[]{}, e);
						}
						ConnectionInfo conInfo = null;
						if (sJNDIdatasource != null) {
							conInfo = new ConnectionInfo(sJNDIdatasource, strUID, strPSWD);
						} else {
							conInfo = new ConnectionInfo(strJdbcDriver, strURL, strUID, strPSWD);
						}
						Optimizer ret = optimizer.optimizeQuery(new QueryInfo(dbQuery.getSqlStatement(), rptUserName, conInfo, buildColumnInfos()));
						if (ret.shouldBeCanceled()) {
							throw new DSException(2150, new Object[]{ret.getCancelMessage()});
						}
						dbQuery.setSqlStatement(ret.getOptimizedSqlString());
						dbQuery.setUserCreatedQuery(true);
						List infos = ret.getColumnInfos();
						int iSize = infos.size();
						for (int i = 0; i < iSize; i++) {
							ColumnInfo info = (ColumnInfo) infos.get(i);
							Object dbfield = attributeContainer.getElementByAliasName(info.getMappingName());
							if (dbfield instanceof RdbDataField) {
								// use the DBField to record the index of the column in the optimized query
								((RdbDataField) dbfield).setFieldIndex(info.getColumnIndex());
							}
						}
					}
				}
				// A stop request from the engine leaves rs unchanged instead of failing.
				try {
					rs = dbQuery.getResultSet();
				} catch (JRStopEngineException e) {
					// do nothing
				}
			}
		}
	}

	public Vector getDbFlds() {
		return vecDbFields;
	}

	public int[] getDbFldsBackIndex() {
		return aiDbFieldsBackIndex;
	}

	public Vector getDbFldsInLocalWhere() {
		return vecDbFieldsInLocalWhere;
	}

	public int[] getDbFldsInLocalWhereBackIndex() {
		return aiDbFieldsInLocalWhereBackIndex;
	}

	public RptFormulaContainer getFormulaContainer() {
		return fmlsContainer;
	}

	public HashVector getFormulas() {
		return vecFormulas;
	}

	public HashVector getFormulasInLocalWhere() {
		return vecFormulasInLocalWhere;
	}

	public VarsTable getFormulasGVarTable() {
		return fmlsContainer.getGVarTable();
	}

	public Hashtable getParamsBuff() {
		return paramsBuff;
	}

	/**
	 * Upper-cases the name, unlike setParameterValue, which expects an exact key.
	 */
	public ParamDesc getParameter(String name) {
		return (ParamDesc) paramsBuff.get(name.toUpperCase());
	}

	/**
	 * Get the formulas condition for MainPortion of query
	 */
	public String getFormulaWhere() {
		return null;
	}

	public Vector getLocalLinks() {
		return localLinks;
	}

	public Vector getLocalSecurity() {
		return localSecurity;
	}

	/**
	 * local engine do not cache previous engine resultset
	 */
	public boolean metaChanged(ResultSet rs) throws SQLException {
		return false;
	}

	public int[] updateColMap(ResultSet rs) throws SQLException {
		return null;
	}

	/**
	 * Returns the total columns of the query.
	 */
	protected abstract Vector getTotalCols();

	public abstract JRColDesc[] getColDescs();

	/**
	 * Builds one descriptor per fetched column, placed at its position in the field lists. For
	 * example, with back indices {1: 2, 2: 1}, column 1 gives index 1, so a null is padded at 0
	 * and the descriptor added; column 2 gives index 0, which overwrites the padding. Columns not
	 * in the main list are taken from the local-where list when one exists.
	 */
	public Vector getColumnMap() {
		int iTotalCol ;
		if (this instanceof UPsqlQueryEngine) {
			iTotalCol = vecDbFields.size();
			if (haveLocalWhere()){
				iTotalCol += vecDbFieldsInLocalWhere.size();
			}
		} else {
			iTotalCol = getTotalCols().size();
		}

		Vector vecColDescs = new Vector();
		String strFieldName = null;
		DbColDesc coldesc = null;
		int index = 0;
		for (int i = 1; i <= iTotalCol; i++) {
			strFieldName = null;
			// A column whose main back index is -1 and that has no local where leaves strFieldName
			// null, so it is skipped.
			if (aiDbFieldsBackIndex[i] != -1) {
				strFieldName = (String) vecDbFields.elementAt(aiDbFieldsBackIndex[i] - 1);
				index = aiDbFieldsBackIndex[i] - 1;
			} else if (haveLocalWhere()) {
				strFieldName = (String) vecDbFieldsInLocalWhere.elementAt(aiDbFieldsInLocalWhereBackIndex[i] - 1);
				index = aiDbFieldsInLocalWhereBackIndex[i] - 1;
			}
			if (strFieldName != null) {
				coldesc = unvs.getSQLType(dataSourceName, strQueryName, strFieldName);
				coldesc.setColName(strFieldName);
				if (index == vecColDescs.size()) {
					vecColDescs.add(coldesc);
				} else if (index > vecColDescs.size()) {
					int size = vecColDescs.size();
					for (int addedNullIndex = 0; addedNullIndex < index - size;
					     addedNullIndex++) {
						vecColDescs.add(null);
					}
					vecColDescs.add(coldesc);
				} else {
					vecColDescs.setElementAt(coldesc,
					                         index);
				}
			}
		}

		return vecColDescs;
	}

	/**
	 * Returns one descriptor per formula in the main set, then one per formula in the local-where
	 * set. A name present in both shares the same DbColDesc object, which is added twice. The
	 * constant flag is only ever set, never cleared.
	 */
	public Vector getFmlsColDescs() {
		Vector vColDescs = new Vector(5);
		Hashtable extColDescs = new Hashtable();
		if (vecFormulas != null && vecFormulas.size() != 0) {
			for (Enumeration e = vecFormulas.keys(); e.hasMoreElements(); ) {
				String s = (String) e.nextElement();
				JetRptFormula f = (JetRptFormula) vecFormulas.get(s);
				DbColDesc desc = (DbColDesc) extColDescs.get(s);
				if (desc == null) {
					desc = f.getColDesc();
					desc.setColName(s);
					extColDescs.put(s, desc);
				}
				if (f.isConstant()) {
					desc.setConstant(true);
				}
				vColDescs.addElement(desc);
			}
		}
		if ((vecFormulasInLocalWhere != null) && (vecFormulasInLocalWhere.size() != 0)) {
			for (Enumeration e = vecFormulasInLocalWhere.keys(); e.hasMoreElements(); ) {
				String s = (String) e.nextElement();
				JetRptFormula f = (JetRptFormula) vecFormulasInLocalWhere.get(s);
				DbColDesc desc = (DbColDesc) extColDescs.get(s);
				if (desc == null) {
					desc = f.getColDesc();
					desc.setColName(s);
					extColDescs.put(s, desc);
				}
				if (f.isConstant()) {
					desc.setConstant(true);
				}
				vColDescs.addElement(desc);
			}
		}
		return vColDescs;
	}

	/**
	 * Clears and drops the buffers, ends an active query, and detaches the universe and
	 * connection; afterwards the engine cannot run again.
	 */
	public void clearMem() {
		unvs = null;
		mappingFlds = null;
		orderBy = null;
		subLinks = null;
		if (htDbFields != null) {
			htDbFields.clear();
		}
		htDbFields = null;
		fmlsContainer = null;
		if (paramsBuff != null) {
			paramsBuff.clear();
		}
		paramsBuff = null;
		if (vecDbFields != null) {
			vecDbFields.removeAllElements();
		}
		vecDbFields = null;
		if (vecFormulas != null) {
			vecFormulas.clear();
		}
		vecFormulas = null;
		if (dbQuery != null && bStarted) {
			try {
				end();
			} catch (Exception e) {
				logger.debug(e);
			}
		}

		rs = null;
		jCnnt = null;
	}

	/**
	 * Uses the empty data source name.
	 */
	public static UQueryEngine createEngine(JetUUniverse unvs, String strQueryName,
	                                        Vector mappingFlds, Vector groupParams, Vector subLinks, boolean bUseResultFile)
	throws CannotFindEntity,
	       CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError {
		return createEngine(unvs, "", strQueryName, mappingFlds, groupParams, subLinks, bUseResultFile);
	}

	public static UQueryEngine createEngine(JetUUniverse unvs, String dataSourceName, String strQueryName,
	                                        Vector mappingFlds, Vector groupParams, Vector subLinks, boolean bUseResultFile)
	throws CannotFindEntity,
	       CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError {
		return createEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks,
		                    null, bUseResultFile, null);
	}

	public static UQueryEngine createEngine(JetUUniverse unvs, String strQueryName, Vector mappingFlds,
	                                        Vector groupParams, Vector subLinks, Vector rptSubLinks, boolean bUseResultFile)
	throws CannotFindEntity,
	       CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError {
		return createEngine(unvs, "", strQueryName, mappingFlds, groupParams, subLinks,
		                    rptSubLinks, bUseResultFile, null);
	}

	/**
	 * Chooses the connection from the demand psql query when given, else the query's first
	 * connection. A JetUQuery gets the MongoDB engine for a MongoDB connection and the psql engine
	 * otherwise; file, procedure, user data source and hierarchical queries get their own engines,
	 * and the procedure, user data source and hierarchical engines receive no report sub links.
	 * Any other queriable type yields null, and a missing query throws CannotFindQuery.
	 */
	public static UQueryEngine createEngine(JetUUniverse unvs, String dataSourceName, String strQueryName,
	                                        Vector mappingFlds, Vector groupParams, Vector subLinks, Vector rptSubLinks,
	                                        boolean bUseResultFile, RptPsqlQuery demandPsqlQuery)
	throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError {
		UQueryEngine engine = null;
		JetUQueriable uQuery = unvs.getQueriableByResourceName(dataSourceName, strQueryName);
		JetUConnection cnnts[] = demandPsqlQuery == null && uQuery != null ? uQuery.getConnections() : null;
		JetUConnection cnnt = demandPsqlQuery == null ? null : demandPsqlQuery.getUConnection();
		if (cnnt == null && cnnts != null && cnnts.length > 0) {
			cnnt = cnnts[0];
		}
		if (uQuery != null) {
			if (uQuery instanceof JetUQuery) {
				if (cnnt != null && cnnt instanceof JetUMongoConnection) {
					engine = new UMongoEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams,
					                          subLinks, rptSubLinks, bUseResultFile,
					                          demandPsqlQuery);
				} else {
					engine = new UPsqlQueryEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams,
					                              subLinks, rptSubLinks, bUseResultFile,
					                              demandPsqlQuery);
				}
			} else if (uQuery instanceof JetUFileQuery) {
				engine = new UFileQueryEngine(unvs,
				                              dataSourceName,
				                              strQueryName,
				                              mappingFlds,
				                              groupParams,
				                              subLinks,
				                              rptSubLinks,
				                              bUseResultFile);
			} else if (uQuery instanceof JetUProcedure) {
				engine = new UProcedureEngine(unvs,
				                              dataSourceName,
				                              strQueryName,
				                              mappingFlds,
				                              groupParams,
				                              subLinks,
				                              bUseResultFile);
			} else if (uQuery instanceof JetUUserDataSource) {
				// It doesn't support rptSubLinks
				engine = new UUDSEngine(unvs,
				                        dataSourceName,
				                        strQueryName,
				                        mappingFlds,
				                        groupParams,
				                        subLinks,
				                        bUseResultFile);
			} else if (uQuery instanceof JetUHierDataSource) {
				engine = new UHDSEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, bUseResultFile);
			}
			return engine;
		} else {
			throw new CannotFindQuery(strQueryName);
		}
	}

	/**
	 * The Print methods below have empty bodies here.
	 */
	void PrintInput() {
	}

	void PrintInitialized() {
	}

	void PrintParameters() {
	}

	void PrintOrderBy(Vector mapFlds, Vector sorts) {
	}

	void PrintServerSubLink(String where) {
	}

	void PrintDbQuery() {
	}

	void PrintOutPut() {
	}

	public void setID(int id) {
		this.id = id;
	}

	/**
	 * Appends the engine id to Object's class-name-and-hash text, for example
	 * "...UPsqlQueryEngine@1b6d3586@3" for id 3.
	 */
	public String toString() {
		return super.toString() + '@' + this.id;
	}

	public DbQuery getDBQuery() {
		return dbQuery;
	}

	public boolean isMirevoOOJDBCDriver() {
		return bIsMirevoOOJDBCDriver;
	}

	/**
	 * Grammar errors from the check are logged and give a null result.
	 */
	public HashVector checkDAG(Frame frame, Hashtable formulaToSection,
	                           java.util.Vector groupOrder, java.util.Hashtable parameters) {
		HashVector ret = null;
		try {
			ret = fmlsContainer.checkDAG(frame, formulaToSection, groupOrder, parameters);
		} catch (UserException ue) {
			if (JRLog.isError(2)) {
				JRLog.error(2, ue);
			}
		}
		return ret;
	}

	public Hashtable getFormulaToSection() {
		return fmlsContainer.getFormulaToSection();
	}

	public void setDbBufferInfo(int[] dbBufferInfo) {
		this.dbBufferInfo = dbBufferInfo;
	}

	/**
	 * Must be set before initialize() and start(), since both read it.
	 */
	public void setResolveRpt(boolean b) {
		this.bResolveRpt = b;
	}

	/**
	 * Also forwards the name to the psql query or the hierarchical data source; the optimizer
	 * request in _getResultSet uses it as well.
	 */
	public void setRptUserName(String name) {
		if (this instanceof UPsqlQueryEngine) {
			((UPsqlQueryEngine)this).psqlQuery.setRptUserName(name);
		} else if (this instanceof UHDSEngine) {
			((UHDSEngine)this).uHDS.setRptUserName(name);
		}
		this.rptUserName = name;
	}

	public String getRptUserName() {
		return this.rptUserName;
	}

	public void setAddtionWhereString(String pushDownWhereString) {
		this.pushDownWhereString = pushDownWhereString;
	}
	
	/**
	 * Sets a dynamic sql statement to be used instead of the generated one.
	 * @param sqlStatement Sql
	 */
	public void setSQLStatement(String sqlStatement){
		this.isDynamic = true;
		this.sqlStatement = sqlStatement;

	}	

	public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig){
		this.jdbcDriversConfig = jdbcDriversConfig;
	}

	AggInfos aggInfos = null;

	public void setAggInfos(AggInfos agginfos) {
		this.aggInfos = agginfos;
	}

	/** set JNDI datasource and user/password */
	public void setJNDIdatasource(String strJNDI, String strUID, String strPSWD) {
		this.sJNDIdatasource = strJNDI;
		this.strUID = strUID;
		this.strPSWD = strPSWD;
	}

	/**
	 * The optimizer path in _getResultSet reads fields from this container, so it must be set
	 * before that path runs.
	 */
	public void setAttributeContainer(AttributeContainer attributeContainer) {
		this.attributeContainer = attributeContainer;
	}
	public AttributeContainer getAttributeContainer() {
		return this.attributeContainer;
	}

	/**
	 * Lists the alias name and current column index of each relational data field for the
	 * optimizer; other field types are left out.
	 */
	private ArrayList buildColumnInfos() {
		JDSDataField[] dbfields = attributeContainer.getAllDBFields();
		ArrayList columnInfos = new ArrayList(dbfields.length);
		for (int i = 0; i < dbfields.length; i++) {
			if (dbfields[i] instanceof JRdbDataField) {
				JRdbDataField dataField = (JRdbDataField)dbfields[i];
				columnInfos.add(new ColumnInfo(dataField.getAliasName(), dataField.getFieldIndex()));
			}
		}
		return columnInfos;
	}

/**
 * Report-level formulas stored here for use by subclasses.
 */
Hashtable reportFormulas = null;
	public void setReportLevelFormula(Hashtable reportFormulas) {
		this.reportFormulas = reportFormulas;
	}
}
