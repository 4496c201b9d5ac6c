/*
 * Turns a raw data query into the AQueryInfo subclass that the query engine runs: a mix, dynamic,
 * demand, normal, import SQL, procedure, user data source, XML, web service or object driver info,
 * chosen by the query kind, the queriable type and the connection type. getQueryInfo first copies
 * per-request state into instance fields and merges the incremental condition into the filter
 * through buildFilters. createQueryInfo then builds an AttributeContainer of fields, parameters
 * and formulas, picks join paths and, for relational sources, produces SQL through
 * buildQueryString and solveSQL. Many private methods read and overwrite the same fields
 * (universe, attributeContainer, filterExpression, currentSetExpression, sqlString,
 * parameterMappings), so the order in which they run matters. Static helpers turn catalog entities
 * into relation models and data fields, substitute @ and : references in SQL, write date literals
 * per database type code, and build aggregation info for pushed-down grouping.
 */
package jet.dataengine8.core.queryengine.transform;
import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.util.JRLog;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;
import java.util.Set;

import javax.naming.NamingException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.atapter.QueryOptionAtapter;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.formula.JavaFormula;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUFileQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import toolkit.db.gui.ConnectionsBroker;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine8.util.SFT;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJoinPath;
import jet.universe.JetUProcedure;
import jet.universe.JetUQuery;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWhereFormula;
import jet.universe.psql.OneExecutionQueryInfo;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.relational.RDBJoin;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import jet.connect.Record;
import jet.formula.ParamDesc;
import jet.universe.JetUFormula;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLException;
import jet.universe.businesslogic.joinpathtools.JoinPathFinderFactory;
import jet.universe.businesslogic.joinpathtools.JoinPathSetAPI;
import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.datasource.AliasFieldMapping;
import com.mirevo.dataservice.relational.datasource.relational.SqlBuilder;
import com.mirevo.dataservice.schema.relational.datasource.DSDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;
import toolkit.db.DbTools;
import toolkit.db.sql.ParseException;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.schema.relational.TransformRelationSchema;
import java.util.Map;
import javax.xml.parsers.ParserConfigurationException;
import jet.JRException;
import jet.connect.DbRecordModel;
import jet.dataengine.api.datasource.xml.InstanceStreamInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.formula.JetRptFormula;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;
import jet.universe.psql.JoinsImpl;
import jet.universe.webservice.JetUWSElement;
import org.w3c.dom.Element;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import jet.connect.DbColumnLink;
import jet.connect.DbTableLink;
import jet.dataengine.api.datasource.xml.InstanceURIInfo;
import jet.dataengine.util.StringTransform;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.api.QueryInfo;
import com.mirevo.dataservice.relational.datasource.Formula;
import com.mirevo.dataservice.schema.relational.datasource.relational.QueryRelationModel;
import java.util.Collection;
import jet.formula.FormulaInfo;
import jet.universe.mongodb.JetUMongoConnection;
import jet.connect.DbQuery;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine8.core.pushdown.ExpPushDownParser;
import jet.dataengine8.core.queryengine.querybuilder.info.SQLBuilderInfo;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.query.DataSourceQuery;
import jet.universe.JetUField;
import jet.universe.JetUParameter;
import jet.universe.psql.FileQuery;
import jet.universe.psql.PointEx;
import jet.universe.psql.RptPsqlNameFinder;
import toolkit.db.PsqlUnion;
import toolkit.db.api.SQLStmtCreator;
import toolkit.db.sql.comments.SqlCommentsTool;
import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.universe.JetUFldQueryField;
import jet.universe.JetURefQueryField;
import jet.universe.UMapTable;
import jet.universe.tools.ParseParametersForQuery;
import com.mirevo.dataservice.expression.tuple.BinaryConditionExpressionImpl;
import com.mirevo.dataservice.expression.tuple.op.EqualsImpl;
import com.mirevo.dataservice.expression.variable.ConstantImpl;
import com.mirevo.dataservice.expression.variable.FormulaImpl;
import com.mirevo.dataservice.relational.datasource.AParameter;
import com.mirevo.dataservice.relational.datasource.NormalParameter;
import com.mirevo.dataservice.relational.datasource.ProcedureParameter;
import jet.connect.DbColDesc;
import jet.dataengine.api.expression.variable.IConstant;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import toolkit.db.gui.MappingSQLType;
import java.text.SimpleDateFormat;
import java.util.Date;
import jet.universe.JetUDBField;
import jet.universe.JetUSupportInfo;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine.api.expression.variable.IFormula;
import jet.dataengine.api.expression.variable.IReference;
import jet.dataengine.api.query.CrossTableModel;
import jet.dataengine.api.query.CubeQueryModel;
import jet.dataengine.api.query.Dimension;
import jet.dataengine.api.query.HeaderLevel;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine8.core.queryengine.impl.AQueryEngine;
import jet.formula.Aggregation;
import jet.formula.CompondAggregation;
import jet.formula.FormulaQueue;
import jet.universe.JetUDatabase;
import jet.universe.businesslogic.impl.UnifiedBusinessView;

/**
 * Instance methods rely on the fields that getQueryInfo and createQueryInfo set during one call;
 * the public static members can be called without an instance.
 */
public class QueryTransform
{
	private DSLog logger = DSLog.getDSLog(this.getClass().getName());

	/**
	 * Relational connection description built by parseConnection or parseConnection4Procedure. Its
	 * quote character, extra name characters and keywords feed SQL and FROM building, and its time
	 * zone is copied onto every query info that is built while it is non-null.
	 */
	private JDSConnection dataSourceConnection;
	
	/**
	 * Built in createQueryInfo from the catalog, the data source name, the parameter values and
	 * the report-defined formulas. expandParameters, the where-string parser and the push-down
	 * parsers look names up in it, so it has to exist before any of them runs.
	 */
	private ResourceContainer resourceContainer;
	
	private String schemaName;
	
	/**
	 * Catalog entity behind the query: a query, demand query, file query, procedure or user data
	 * source. createQueryInfo dispatches on its runtime type, and computeJoins checks it for a
	 * demand query.
	 */
	private JetUQueriable queriable;
	
	private String currentDataSourceName;

	/**
	 * Fields, parameters, formulas and relation models the query needs. parseContainer replaces
	 * it, and several later steps add to it in place, so code that reads it, such as
	 * computeConstantFormulas, runs after those additions are done.
	 */
	private AttributeContainer attributeContainer;
	
	private String[] queryMappingNames;
	
	//查询过滤条件，已与增量条件合并
	private IExpression filterExpression;
	
	/**
	 * Sort expression. After buildQueryString splits it, only the part that was not turned into
	 * SQL sorting stays here, and getLocalSortExp returns it.
	 */
	private IExpression currentSetExpression;
	
	private JavaFormula javaFormula;
	
	/**
	 * Pass-1 and constant formulas gathered by collectQueryFunctions; handed unchanged to the
	 * normal, import SQL, procedure and user data source infos.
	 */
	private JFunction[] functions;
	
	private JetUUniverse universe;
	
	//安全上下文
	private SecurityContext securityContext;
	
	/**
	 * Options adapted from the raw query. createQueryInfo sets max rows and max duration on it
	 * from the queriable, writing -1 when the catalog value is below 1.
	 */
	private QueryOption queryOption;
	
	private boolean batchRun;
	
	/**
	 * Special field values of the raw query: user name, page number, modified date and modified
	 * time. They are passed to every info and used when substituting @ references.
	 */
	private SpecialFields specialFields;
	
	private int rawDataId;
	
	/**
	 * Relation models read back from the container after addRelationModelsFromQuery. They are cast
	 * to RdbRelationModel[] when handed to the info constructors.
	 */
	private JRelationModel[] relationModels;
	
	/**
	 * SQL text produced by SqlBuilder, by a user-defined statement or from a file query, always
	 * after the reference substitution that solveSQL performs.
	 */
	private String sqlString;
	
	/**
	 * Name of the where portion taken from a JDataSourceQuery. A blank or null value is stored as
	 * the empty string, and appendConditions uses the name to look up a where portion in the
	 * catalog.
	 */
	private String whereCondition;
	
	/**
	 * Copied from the container's parameters. lookupParameterValue and appendParameters read it,
	 * so it is assigned before expandParameters and buildQueryInfo run.
	 */
	private ParameterMapping[] parameterMappings;
	
	private String currentQueryName;
	
	private DataDescription dataDescription;
	
	/**
	 * Parameter values of the raw query. Their descriptions drive changeParam2Constant, which
	 * replaces parameter references in expressions, and getQueryConditionString finds null-valued
	 * parameters through them.
	 */
	private ParameterValueList parameterValues;
	
	/**
	 * Names of the mapping entries the query uses. It starts as the query's mapping names and is
	 * widened with reference names from the conditions and from the join expressions.
	 */
	private String[] usedRelationModels;
	
	/**
	 * Catalog connection of the current query. createImportSqlInfo and addRelationModelFromQuery
	 * set it, and it is passed to getTimeZone and to the join and SQL builders.
	 */
	private JetUConnection connection;
	
	/**
	 * Message of the last failure to parse a condition or policy string in buildQueryString. The
	 * SQL is still built when that happens, and the message is exposed through getWarning.
	 */
	private String warning;
	
	/**
	 * Values of the container's constant formulas, returned by computeConstantFormulas in the
	 * order of the container's constant formula list. A slot is null when no value was stored for
	 * that formula.
	 */
	private DbValue[] additionalDbFields;
	
	/**
	 * Sort text produced by the push-down parser in buildQueryString. It is left out of SQL when
	 * aggregation info exists.
	 */
	private String sortSql;
	
	private String formulas;
	
	private JRawDataQuery rawDataQuery;
	
	/**
	 * Fetch message passed to getQueryInfo and handed on to each query info. It may carry the
	 * special-T2 functions of the incremental condition, which buildFilters checks.
	 */
	private FetchMessage fetchMessage;
	
	/**
	 * Prefix used in the brace literal that convertDateString writes for database type code 6 when
	 * parsing yields no date.
	 */
	private static String datePrefix = "$date:";
	
	/**
	 * Pattern used to format and parse date values for database type code 6 in both
	 * convertDateString overloads.
	 */
	private static String dateFormat = "yyyy-MM-dd'T'HH:mm:ss SSS Z";
	
	private boolean changeParamSpecial2Constant = false;
	
	/**
	 * Names referenced by the condition and sort expressions, set by createQueryInfo through
	 * getRefAllName. References are upper-cased, formula names keep their case, and a slot stays
	 * null for a child expression that is neither.
	 */
	private String[] refNames = null;
	
	/**
	 * Opens a JDBC connection for the raw query's single-execution connection. The catalog JDBC
	 * settings are the defaults. A Driver data description overrides only its non-blank URL, user,
	 * password and driver; a Jndi description either overrides the same four from its properties
	 * (JDBC type) or returns a JNDI connection (JNDI type); a Connection description is returned
	 * as it is. The method returns null for a null query or a connection that is not JDBC.
	 */
	public static Connection getConnection(JRawDataQuery rawDataQuery)
		throws DSException
	{
		if (rawDataQuery == null)
		{
			return null;
		}
		JetUUniverse catalogName = rawDataQuery.getCatalog();
		String dataSourceName = rawDataQuery.getDataSourceName();
		JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(catalogName, dataSourceName,
				rawDataQuery.getQueryName());

		JetUConnection connection = RawDataQueryTools.getOneExeQueryConnection(rawDataQuery);
		
		if (connection instanceof JetUJDBCConnection)
		{
			// Catalog values are read first so that the data description below can replace them
			// one by one.
			JetUJDBCConnection jdbc_connection = (JetUJDBCConnection) connection;
			String url = jdbc_connection.getURL();
			String username = jdbc_connection.getUID();
			String pass = jdbc_connection.getPSWD();
			String driver = jdbc_connection.getJdbcDriver();
			String qualifier = null;
			int transactionIsolation = jdbc_connection.getTransactionIsolation();
			int readOnly = jdbc_connection.getReadOnly();
			// Only a file query carries a qualifier; every other queriable passes null to the
			// broker.
			if (queriable instanceof JetUFileQuery)
			{
				qualifier = ((JetUFileQuery) queriable).getQualifier();
			}
			DataDescription oneExeQueryDD = null;
			
			// Only a JDSQuery has a data description. Other raw queries keep the catalog settings
			// unchanged.
			if(rawDataQuery instanceof JDSQuery){
				oneExeQueryDD = RawDataQueryTools.getOneExeQueryDD((JDSQuery)rawDataQuery);
			}
			// Type Connection returns the connection held by the description as is, so no URL, user,
			// driver, isolation or qualifier from the catalog connection is applied to it.
			if (oneExeQueryDD != null && oneExeQueryDD.getType() == DataDescription.Types.Connection)
			{
				return oneExeQueryDD.getConnection();
			}
			else if (oneExeQueryDD != null && oneExeQueryDD.getType()==DataDescription.Types.Driver)
			{
				String temp = oneExeQueryDD.getURL();
				// A blank value in the description keeps the catalog value. For example, a
				// description URL made only of spaces leaves the catalog URL in place while a
				// non-blank user still replaces the catalog user.
				if(!StringTools.isEmptyStringWithTrim(temp)){
					url=temp;
				}
				temp = oneExeQueryDD.getUsername();
				if(!StringTools.isEmptyStringWithTrim(temp)){
					username=temp;
				}
				temp = oneExeQueryDD.getPassword();
				if(!StringTools.isEmptyStringWithTrim(temp)){
					pass=temp;
				}
				temp = oneExeQueryDD.getDriver();
				if(!StringTools.isEmptyStringWithTrim(temp)){
					driver=temp;
				}
			}
			else if (oneExeQueryDD!=null && oneExeQueryDD.getType()==DataDescription.Types.Jndi)
			{
				Properties jnps = oneExeQueryDD.getJNDI();
				String temp = null;
				try{
					// The property jrs.catalog_connection_type selects how the remaining JNDI
					// properties are read, and it is compared ignoring case.
					if (jnps.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC")){
						temp = (String) jnps.get("jrs.jdbc_url");
						if(!StringTools.isEmptyStringWithTrim(temp)){
							url=temp;
						}
						temp = (String) jnps.get("jrs.ds_user");
						if(!StringTools.isEmptyStringWithTrim(temp)){
							username=temp;
						}
						temp = (String) jnps.get("jrs.ds_pswd");
						if(!StringTools.isEmptyStringWithTrim(temp)){
							pass=temp;
						}
						temp = (String) jnps.get("jrs.jdbc_driver");
						if(!StringTools.isEmptyStringWithTrim(temp)){
							driver=temp;
						}
					}else if (jnps.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI")){
						return ConnectionsBroker.getJNDIConnection((String)jnps.get("jrs.jndi_datasource"),(String)jnps.get("jrs.ds_user"),(String)jnps.get("jrs.ds_pswd"));
					}
				}catch(NamingException e){
					// A naming or SQL failure from the JNDI lookup is only traced. Control then
					// falls through, and a connection is opened with the values gathered so far.
					if(JRLog.isTrace(5)){
						JRLog.trace(5, e);
					}
				} catch (SQLException e) {
					if(JRLog.isTrace(5)){
						JRLog.trace(5, e);
					}
				}
			}
			try
			{
				// Isolation, the read-only flag and the qualifier always come from the catalog
				// connection, even when a data description replaced the URL or the credentials. A
				// missing driver class or an SQL failure becomes DSException 2000.
				return ConnectionsBroker.getConnection(url, username, pass, driver,
						transactionIsolation, readOnly, qualifier);
			}
			catch (ClassNotFoundException classNotFoundException)
			{
				if(JRLog.isTrace(5)){
					JRLog.trace(5, classNotFoundException);
				}
				throw new DSException(2000, classNotFoundException);
			}
			catch (SQLException sqlException)
			{
				if(JRLog.isTrace(5)){
					JRLog.trace(5, sqlException);
				}
				throw new DSException(2000, sqlException);
			}
		}
		return null;
	}
	

	/**
	 * Entry point. It copies per-request state from the raw query into fields, builds the merged
	 * filter, and delegates to createQueryInfo. It then copies the JDBC driver config, the
	 * refresh-time flag and the extender onto the result. The fields written here are read by
	 * nearly every private method, so they are set before createQueryInfo runs.
	 */
	public AQueryInfo getQueryInfo(JRawDataQuery rawDataQuery, ITupleExpression attributeExpression,ISortExpression sortExpression,
			FetchMessage fetchMessage) throws DSException
	{
		this.rawDataQuery = rawDataQuery;
		this.rawDataId = rawDataQuery.getRawDataId();
		this.fetchMessage = fetchMessage;
		specialFields = rawDataQuery.getSpecialFields();
		this.securityContext = rawDataQuery.getSecurityContext();
		this.currentSetExpression = sortExpression;
		// QueryOptionAtapter turns the raw option and the mapping names into the engine's
		// QueryOption; createQueryInfo later sets max rows and max duration on it.
		this.queryOption = QueryOptionAtapter.getOption(rawDataQuery.getOption(), rawDataQuery.getMappingNames());
		this.batchRun = rawDataQuery.isBatchRun();
		this.javaFormula = rawDataQuery.getJavaFormula();
		// For an incremental query, the special-T2 functions of the incremental condition are
		// recorded on the fetch message, which buildFilters then reads through hasSpecialT2. This
		// line dereferences fetchMessage, so incremental queries need a non-null one here.
		if (rawDataQuery.isIncrementalQuery()) {
			 fetchMessage.setSpecialT2(ExpressionToolKit.getSpecial2function(rawDataQuery.getIncrementalInfo().getIncrementalCondition()));
		}
		this.filterExpression = buildFilters(rawDataQuery, fetchMessage);
		AQueryInfo aqueryInfo = createQueryInfo(attributeExpression, sortExpression);
		// The JDBC drivers config is read from the raw query's own option, not from the adapted
		// queryOption.
		aqueryInfo.setJdbcDriversConfig(this.rawDataQuery.getOption().getjdbcDriversConfig());
		aqueryInfo.setNeedSystemRefreshTime(rawDataQuery.isNeedSystemRefreshTime());
		aqueryInfo.setExtender(rawDataQuery.getExtender());
		return aqueryInfo;
	}

	
	//把增量条件（特殊字段替换成常量后）与查询的过滤条件合并
	private static IExpression buildFilters(JRawDataQuery rawDataQuery,
			FetchMessage fetchMessage) throws DSException {
        // The incremental condition is added only when the query is incremental and this is not
        // its first run. On a first run, or for a query that is not incremental, the plain filter
        // is returned as it is.
        IExpression filter = rawDataQuery.getFilters();
        IExpression changeExpression = null;
        IExpression finalFilter = null;
        SpecialFields specialFields = rawDataQuery.getSpecialFields();
		if (rawDataQuery.isIncrementalQuery() && !rawDataQuery.getExtender().isFirstRun()){
			changeExpression = rawDataQuery.getIncrementalInfo().getIncrementalCondition();
		}
		
		// Callers that pass no fetch message, such as buildAxisContainer, buildFirstPassContainer
		// and buildDataSourceQueryContainer, get a local one, so the special-T2 functions of the
		// change expression are still found.
		if(changeExpression != null && fetchMessage == null){
			fetchMessage = new FetchMessage();
			fetchMessage.setSpecialT2(ExpressionToolKit.getSpecial2function(changeExpression));
		}
		
		if (fetchMessage != null && fetchMessage.hasSpecialT2()) {
			// A temporary SpecialFields carries the user name, the page number and every stored
			// special-T2 value, so that changeParamSpecial2Constant can put constants in place of
			// special and parameter references.
			jet.dataengine.api.SpecialFields tmpSpecialFields = new jet.dataengine.api.SpecialFields();
			tmpSpecialFields.setIncrementalSpecial(true);
			tmpSpecialFields.setUserName(specialFields.getUserName().value);
			tmpSpecialFields.setPageNumber(specialFields.getPageNumber()
					.intValue());
			// Stored special-T2 values are keyed by AggregationKey; a null map adds none.
			HashMap allSpecial2Values = rawDataQuery.getExtender().getAllSpecialT2Values();
			
			if (allSpecial2Values != null) {
				for (AggregationKey key : (Set<AggregationKey>) allSpecial2Values.keySet()) {
					DbValue value = (DbValue) allSpecial2Values.get(key);
					tmpSpecialFields.addSpecial2Value(key, value);
				}
			}
			
			changeExpression = ExpressionToolKit.changeParamSpecial2Constant(changeExpression, rawDataQuery
					.getParameterValues().getParameterDescriptions(), null, null, tmpSpecialFields);
		}
		
		// With both present, the result is the AND of the incremental condition and the filter:
		// change condition C and filter F give C AND F. A ConditionException becomes DSException
		// 2058. With only one present, that one is returned.
		if (changeExpression == null) {
			finalFilter = filter;
		} else {
			if (filter != null) {
				try {
					finalFilter = ExpressionToolKit.buildAndExpression(changeExpression, filter);
				} catch (ConditionException e) {
					throw new DSException(2058, e);
				}
			} else {
				finalFilter = changeExpression;
			}
		}
		return finalFilter;
	}

    /**
     * Builds the query info for getQueryInfo. A query that is not single-execute and has no
     * down-to-sub query goes through createMixQueryInfo. Otherwise a JDSQuery is handled either by
     * the dynamic query info toolkit or by the production engine, depending on
     * canProductionEngine. The method also updates the catalog, data source, container and related fields as
     * it runs.
     */
    private AQueryInfo createQueryInfo(ITupleExpression tExp,
                                      ISortExpression sExp) throws DSException {
        AQueryInfo queryInfo = null;

        usedRelationModels = rawDataQuery.getMappingNames();

        // refNames is set before either branch because createMixQueryInfo,
        // addRelationModelFromQuery and the dynamic path all read it.
        refNames = getRefAllName(tExp, sExp);

        rawDataQuery.getExtender().getExecuteQueryInfo();

        if (!RawDataQueryTools.isSingleExecuteQuery(rawDataQuery, tExp, false) &&
            rawDataQuery.getExtender().getDownToSubQuery() == null
            ) {
            universe = rawDataQuery.getCatalog();
            parameterValues = rawDataQuery.getParameterValues();

            currentDataSourceName = rawDataQuery.getDataSourceName();
            currentQueryName = rawDataQuery.getQueryName();

            queriable = universe.getQueriableByResourceName(currentDataSourceName,
                currentQueryName);

            // queriable assumed not null here. Otherwise checking is needed.

            attributeContainer = parseContainer(universe, this.rawDataQuery, null);

            // Performance profile start
            long start = 0;
            if(logger.isDebugEnabled()){
                start = System.currentTimeMillis();
            }

            // The ResourceContainer gathers the catalog entries, parameter values and
            // report-defined formulas that where-string parsing and parameter expansion look up.
            // Its build time is measured and logged only when debug logging is on.
            resourceContainer = new ResourceContainer(universe, currentDataSourceName,
                rawDataQuery.getParameterValues(),
                RawDataQueryTools.getReportDefineJetUFormulas(this.rawDataQuery));

            // Performance profile end
            if(logger.isDebugEnabled()){
                logger.debug("Create ResourceContainer time : "
                    + (System.currentTimeMillis() - start) + " (ms)");
            }

            queryMappingNames = rawDataQuery.getMappingNames();

            if (rawDataQuery instanceof JDataSourceQuery) {
                whereCondition = ((JDataSourceQuery) rawDataQuery).
                    getWherePortion();
                // A blank or null where portion becomes the empty string on this path.
                if (StringTools.isEmptyStringWithTrim(whereCondition)) {
                    whereCondition = "";
                }
                // Functions are collected after universe and currentDataSourceName are set,
                // because collectQueryFunctions resolves the pass-1 formulas in that catalog data
                // source.
                functions = this.collectQueryFunctions(
                    (JDataSourceQuery) rawDataQuery);
            } //instanceof

            // maxRows below 1 is passed on as -1
            queryOption.setMaxRows(queriable.getMaxRows() < 1 ? -1 :
                                   queriable.getMaxRows());

            // Precondition: the queriable of a multi-execution query is a JetUQuery, otherwise
            // this cast throws ClassCastException.
            return createMixQueryInfo((JetUQuery) queriable, tExp, sExp);

        } 
        
        if(rawDataQuery instanceof JDSQuery){

            JDSQuery dsQuery=(JDSQuery)rawDataQuery;

            parameterValues=dsQuery.getParameterValues();
            queryMappingNames = dsQuery.getMappingNames();

            // The merged filter is folded into the tuple expression and the field is cleared, so
            // it is not applied a second time as a separate filter. For example, tExp T and filter
            // F become T AND F, and filterExpression becomes null; a ConditionException becomes
            // DSException 0.
            if (this.filterExpression != null) {
                if (tExp != null) {
                    try{
                        tExp = ExpressionToolKit.buildAndExpression(tExp, filterExpression);
                    }catch(ConditionException e){
                        throw new DSException(0,e);
                    }
                }else{
                    tExp = (ITupleExpression)filterExpression;
                }
                filterExpression = null;
            }
            
            // Data description of the single-execution query. DynamicQueryInfoToolkit.setMaxRows
            // reads it, and getDataDescription exposes it.
            dataDescription=RawDataQueryTools.getOneExeQueryDD(dsQuery);
            
            //Don't need production engine.
            if(!canProductionEngine(dsQuery)){
                // Constant formula queries keep the current catalog and data source and skip condition merging
                // and field appending.
                if(dsQuery.isConstantFormulaQuery()){
                    this.attributeContainer = parseContainer(universe, this.rawDataQuery, null);
                }else{
                    // The non-constant branch takes the catalog and data source from the query
                    // before parsing, so the container and the fields appended later resolve in
                    // the query's own catalog.
                    universe = dsQuery.getCatalog();
                    currentDataSourceName = dsQuery.getDataSourceName();                        
                    this.attributeContainer = parseContainer(universe, this.rawDataQuery, null);
                    this.filterExpression=tExp;
                    
                    // Append the policy condition to the where expression.
                    if(dsQuery instanceof JDataSourceQuery){
                        
                        String policy = ((JDataSourceQuery)dsQuery).getPolicy();
            
                        if(!StringTools.isEmptyStringWithTrim(policy)){                
                            
                            // The policy is parsed against the PsqlQuery of the catalog query, so
                            // a policy on a queriable that is not a JetUQuery adds nothing to the
                            // condition.
                            JetUQueriable queriableTemp = RawDataQueryTools.getJetUQueriable(dsQuery.getCatalog(), dsQuery.getDataSourceName(), dsQuery.getQueryName());
                            
                            if(queriableTemp instanceof JetUQuery){
                            
                                ITupleExpression policyExp = (ITupleExpression)RawDataQueryTools.getExpresion(policy, ((JetUQuery)queriableTemp).getPsqlQuery(), this.attributeContainer);
                            
                                if(tExp != null){
                                    try{
                                        tExp = ExpressionToolKit.buildAndExpression(tExp, policyExp);
                                    }catch(ConditionException e){
                                        throw new DSException(0,e);
                                    }
                                }else{
                                    tExp = policyExp;
                                }                                
                            }
                        }
                    }
                    
                    // Append the inherited condition of the aggregation info.
                    if(this.attributeContainer.getAggInfos() != null){
                        IExpression inherited = this.attributeContainer.getAggInfos().getInheriated();
                    
                        if(inherited != null){
                            if(tExp != null){
                                try{
                                    tExp = ExpressionToolKit.buildAndExpression(tExp, inherited);
                                }catch(ConditionException e){
                                    throw new DSException(0,e);
                                }
                            }else{
                                tExp = (ITupleExpression)inherited;
                            }
                        }                        
                    }
                    
                    // Parameter references become their current values before the condition is
                    // stored. filterExpression then holds the full condition: the caller's
                    // expression, the merged filter, the policy and the inherited aggregation
                    // part.
                    tExp=(ITupleExpression)ExpressionToolKit.changeParam2Constant(tExp, parameterValues.getParameterDescriptions());

                    this.filterExpression=tExp;

                    // Formula names referenced by the final condition. appendFormulas adds them to
                    // the container after any extra db fields have been added.
                    String[] nameArr = ExpressionToolKit.getDependentForNames(tExp);
                    // Append the additional relation models and fields.
                    if(refNames != null){
                        ResultSetMetaData meta = null;
                        try{                                
                            // Result-set metadata is optional. When there is no result set, or
                            // reading the metadata fails for any reason, meta stays null and
                            // appendAdditionalDBFields runs without it.
                            if(dsQuery.getResultSet() != null){
                                meta = dsQuery.getResultSet().getMetaData();
                            }
                        }catch(Exception e){
                            // may occur excpetion if metadata cannot be gotten.
                        }
                        
                        DynamicQueryAttContainerParser.appendAdditionalDBFields(refNames, meta, attributeContainer, universe, currentDataSourceName, dsQuery.getQueryName());
                    }
                    
                    // appendFormulas runs whether or not refNames is null.
                    DynamicQueryAttContainerParser.appendFormulas(universe, currentDataSourceName, nameArr, attributeContainer);
                }

                // Constant formulas are evaluated after the container is complete, so every
                // constant formula the condition added also gets a value.
                this.additionalDbFields = computeConstantFormulas(
                    attributeContainer, this.specialFields, this.javaFormula);
                
                // The toolkit sets max rows from the option, the query and the description, then
                // marks a user-defined SQL statement on the container before building the dynamic
                // info.
                DynamicQueryInfoToolkit dynamicQueryInfotoolkit = new DynamicQueryInfoToolkit();
                dynamicQueryInfotoolkit.setMaxRows(this.queryOption, dsQuery, dataDescription);
                dynamicQueryInfotoolkit.setUserDefineSQLStatement(dsQuery, attributeContainer);
                
                // This transform is passed along, and its public getters expose the filter, sort,
                // constant formula values and data description set above.
                queryInfo = dynamicQueryInfotoolkit.createDynamicQueryInfo(dsQuery, attributeContainer, this);
                
            }else{
            // The production engine path accepts only a JDataSourceQuery; any other JDSQuery
            // throws IllegalArgumentException.
            if (!(rawDataQuery instanceof JDataSourceQuery)) {
                throw new IllegalArgumentException("Unknow RawQuery!" +
                    rawDataQuery.getClass().getName());
            }

            JDataSourceQuery dsRawQuery = (JDataSourceQuery) rawDataQuery;
            universe = dsRawQuery.getCatalog();
            parameterValues = dsRawQuery.getParameterValues();

            currentDataSourceName = dsRawQuery.getDataSourceName();

            if (this.checkInputStreamConnection(universe, currentDataSourceName,
                dsRawQuery) == false) {
                logger.debug(
                    "***error occur when use input stream factory parse data.The connecttion is not JetUXMLConnection.");
                throw new DSException(2146,
                    new String[] {
                    "An Erro occurd when use input stream factory parse data.The connection is not xml datasource connection"});
            }
            currentQueryName = dsRawQuery.getQueryName();
            queriable = universe.getQueriableByResourceName(currentDataSourceName,
                currentQueryName);

            attributeContainer = parseContainer(universe, this.rawDataQuery, null);

            // For JetUQuery queriables the constant formulas are computed later inside
            // addRelationModelFromQuery, after that method has rebuilt or enlarged the container.
            if (!(queriable instanceof JetUQuery)) {
                this.additionalDbFields = computeConstantFormulas(
                    attributeContainer, this.specialFields, this.javaFormula);
            }

            // Get the where portion.
            whereCondition = dsRawQuery.getWherePortion();
            if (StringTools.isEmptyStringWithTrim(whereCondition)) {
                whereCondition = "";
            }

            // Performance profile start
            long start = 0;
            if(logger.isDebugEnabled()){
                start = System.currentTimeMillis();
            }

            resourceContainer = new ResourceContainer(universe, currentDataSourceName,
                rawDataQuery.getParameterValues(),
                RawDataQueryTools.getReportDefineJetUFormulas(this.rawDataQuery));

            // Performance profile end
            if(logger.isDebugEnabled()){
                logger.debug("Create ResourceContainer time : "
                    + (System.currentTimeMillis() - start) + " (ms)");
            }

            queryMappingNames = dsRawQuery.getMappingNames();
            // collectQueryFunctions reads universe and currentDataSourceName, which are both
            // assigned above on this path.
            functions = this.collectQueryFunctions(
                dsRawQuery);

            // maxDuration and maxRows below 1 are passed on as -1
            queryOption.setMaxRows(queriable.getMaxRows() < 1 ? -1 :
                                   queriable.getMaxRows());
            // The catalog maxDuration is multiplied by 1000, so 30 becomes 30000, while 0 or a
            // negative value becomes -1.
            queryOption.setMaxDuration(queriable.getMaxDuration() < 1 ? -1 :
                                       queriable.getMaxDuration() * 1000);        

            // Join names are computed only for demand queries; every other queriable keeps this
            // empty array.
            String[] via = new String[0];
            if (queriable instanceof JetUDemandQuery) {
                // Apply PFStoConstant
                try {
                    // findJoinNames picks the joins that connect every name the query, its filters
                    // and its QBE or server-selection condition reference.
                    via = findJoinNames(dsRawQuery, tExp, attributeContainer);
                } catch (Exception ex) {
                    // On failure fall back to the table names of the join path.
                    if(queriable instanceof JetUDemandQuery){
                        // The fallback reads the join path named Path1. When that path does not
                        // exist, the joins come from resolveJoinNames, which starts from an empty
                        // path.
                        JetUJoinPath joinPath = ((JetUDemandQuery)queriable).getJoinPath("Path1");

                        if(joinPath != null){
                            PsqlJoin[] joins = joinPath.getJoins();

                            List<String> table = new ArrayList<String>();
                            for(int i=0; i<joins.length; i++){
                                table.add(joins[i].name);
                            }

                            via = table.toArray(SFT.ZERO_STRING_ARRAY);
                        }else{
                            via = resolveJoinNames(dsRawQuery);
                        }
                    }
                }
            }

            // Dispatch on the queriable type. A JetUQuery, including a demand query, which
            // addRelationModelFromQuery detects itself, goes there. A file query becomes an import
            // SQL info, a procedure a procedure info, and a user data source a user data source
            // info. The hierarchical types throw RuntimeException.
            if (queriable instanceof JetUQuery) {
                queryInfo = addRelationModelFromQuery( (JetUQuery)queriable, tExp, sExp, via);
            } else if (queriable instanceof JetUFileQuery) {
                queryInfo = createImportSqlInfo( (JetUFileQuery)queriable);
            } else if (queriable instanceof JetUProcedure) {
                queryInfo = createProcedureInfo( (JetUProcedure)queriable);
            } else if (queriable instanceof JetUUserDataSource) {
                queryInfo = createUserDataSourceInfo( (JetUUserDataSource)queriable);
            } else {
                if (queriable instanceof JetUHDSTable) {
                    if(logger.isDebugEnabled()){
                        logger.debug("DataSourceQueryInfo -> JetUHDSTable");
                    }

                    throw new java.lang.RuntimeException("DataSourceQueryInfo -> JetUHDSTable");
                }
                if (queriable instanceof JetUHierDataSource) {
                    if(logger.isDebugEnabled()){
                        logger.debug("DataSourceQueryInfo -> JetUHierDataSource");
                    }

                    throw new java.lang.RuntimeException("DataSourceQueryInfo -> JetUHierDataSource");
                }

                // When assertions are enabled, the assert reports the unknown type; the
                // RuntimeException is thrown either way.
                assert false : "Unknow Query Type: " + queriable.getClass().getName();
                throw new java.lang.RuntimeException();
            }
         }
        }

        // Update the column descriptions when the data is not cut.
        if(queryInfo.getAttributeContainer() != null
            && this.rawDataQuery != null && this.rawDataQuery.getOption() != null
            && !this.rawDataQuery.getOption().isCutData()) {
          if(logger.isDebugEnabled()){
              logger.debug("QueryTransfor: updateColDescWithNonCutData in attributeContainer. rawQueryId = " + this.rawDataQuery);
          }
          this.attributeContainer.updateColDescWithNonCutData();
        }

        return queryInfo;
    }

    /**
     * Create a psql query from the original psql query and the one execute query info.
     * @param rawQuery
     * @param info the one execution query info for the entity query.
     * @return RptPsqlQuery the created psql query.
     */
    public static RptPsqlQuery createPsqlQuery(JRawDataQuery rawQuery, OneExecutionQueryInfo info) throws DSException{
        // The queriable is resolved by the raw query's data source and query name. Any type other
        // than a JetUQuery makes the method return null.
        JetUQueriable qDef = rawQuery.getCatalog().getQueriableByResourceName(rawQuery.getDataSourceName(), rawQuery.getQueryName());
        RptPsqlQuery psqlQ = null;

        if(qDef instanceof JetUQuery){

            JetUQuery jetQ = (JetUQuery)qDef;
            // The work is done on a copy whose joins, tables and unions are cleared, so only the
            // joins and tables named by the execution info are added back and the catalog query is
            // left untouched.
            psqlQ = jetQ.getPsqlQuery().getCopy();
            Vector tables = jetQ.getPsqlQuery().getPsqlTables();

            psqlQ.removeJoins();
            psqlQ.vTables.clear();
            psqlQ.getUnionVector().clear();
            PsqlTable pTable = null;
            PsqlJoin pJoin = null;

            Vector tableNames = info.getTables();
            Vector joins = info.getJoins();
            JetUConnection con = null;

            //add joins
            for(int i=0, is=joins.size(); i<is; i++){
                pJoin = (PsqlJoin)joins.get(i);

                // The connection comes from the first join's from-table, or, when there are no
                // joins, from the first listed table.
                if(con == null){
                    con = psqlQ.getConnectionByTable(pJoin.getTableFrom());
                }

                if(!psqlQ.containsByMappingName(pJoin.getTableFrom())){
                    psqlQ.addPsqlTable(pJoin.getTableFrom());
                }

                if(!psqlQ.containsByMappingName(pJoin.getTableTo())){
                    psqlQ.addPsqlTable(pJoin.getTableTo());
                }

                // Joins are appended in the order the execution info lists them, and the tables on
                // both sides are added first when the copy lacks them.
                psqlQ.vPsqlJoin.add(pJoin);
            }

            //add tables if tables hasn't been added yet.
            for(int i=0, is=tableNames.size(); i<is; i++){
                // A table name that is not found in the original query's table list yields null
                // and is skipped.
                pTable = findPsqlTable((String)tableNames.get(i), tables);

                if(con == null){
                    con = psqlQ.getConnectionByTable(pTable);
                }

                if(pTable != null && !psqlQ.containsByMappingName(pTable)){
                    psqlQ.addPsqlTable(pTable);
                }
            }

            // setUConnection receives null when the info lists neither joins nor tables. The
            // server selection is cleared and the copy is marked as a sub query.
            psqlQ.setUConnection(con);
            psqlQ.setWhereFormulaName(info.getWhereFormulaName());
            psqlQ.setServerSelection("");

            psqlQ.setSubRptPsqlQuery(true);
        }

        return psqlQ;
    }

    /**
     * Get the where formula of the entity query.
     *
     * @param jetQuery JetUQuery
     * @param rawQuery RawDataQuery for the jetQuery. It will be used to get whereformula if querying from entity query.
     * @return JetUWhereFormula
     */
     public static JetUWhereFormula[] getWhereFormula(JetUQuery jetQuery, JRawDataQuery rawQuery){
        // Without execution info, the query's own where formula is used. With execution info, the
        // query's own formula is used only for type QUERIABLE, and a parent formula is added when
        // a where formula name is set.
        JetUWhereFormula whereFml = null;

        JetUWhereFormula parentWhereFmlForSubQuery = null;
        OneExecutionQueryInfo queryInfo = rawQuery.getExtender().getExecuteQueryInfo();

        if(queryInfo != null){
            if(queryInfo.getType() == OneExecutionQueryInfo.QUERIABLE){
                whereFml = jetQuery.getWhereFormula();
            }

            // Get the where formula defined in the parent query when a where formula name is given.
            if(!StringTools.isEmptyStringWithTrim(queryInfo.getWhereFormulaName())){
                JetUQueriable parentQuery = jetQuery.getDatabase().getQueriableByResourceName(queryInfo.getParentName());
                if(parentQuery != null && parentQuery instanceof JetUQuery){
                    parentWhereFmlForSubQuery = ((JetUQuery)parentQuery).getWhereFormula(queryInfo.getWhereFormulaName());
                }
            }
        }else{
            whereFml = jetQuery.getWhereFormula();
        }

        // When both exist, the parent's formula comes first and the query's own comes second. When
        // neither exists, the result is an empty array, never null.
        if(whereFml != null && parentWhereFmlForSubQuery != null){
            JetUWhereFormula[] fmls = new JetUWhereFormula[2];
            fmls[0] = parentWhereFmlForSubQuery;
            fmls[1] = whereFml;
            return fmls;
        }else if(parentWhereFmlForSubQuery != null){
            JetUWhereFormula[] fmls = new JetUWhereFormula[1];
            fmls[0] = parentWhereFmlForSubQuery;
            return fmls;
        }

        if(whereFml != null){
            JetUWhereFormula[] fmls = new JetUWhereFormula[1];
            fmls[0] = whereFml;
            return fmls;
        }

        return new JetUWhereFormula[0];
    }

    /**
     * @param query JDataSourceQuery
     */
    public static RptPsqlQuery createPsqlQuery(JDataSourceQuery query,
                                               ITupleExpression qbeConstraints,
                                               AttributeContainer container,
                                               FetchMessage message) throws DSException {
        // Only demand queries produce a psql query; for every other queriable the method returns
        // null.
        ITupleExpression expr = null;
        JetUQueriable queriable = query.getCatalog().getQueriableByResourceName(query.
                getDataSourceName(), query.getQueryName());
        RptPsqlQuery psqlQuery = null;
        if (queriable instanceof JetUDemandQuery) {
            JetUDemandQuery demandQuery = (JetUDemandQuery) queriable;
            psqlQuery = demandQuery.getPsqlQuery().getCopy();
            psqlQuery.removeJoins();
            psqlQuery.vTables.clear();
            // The condition used to choose joins is the buildFilters result ANDed with
            // qbeConstraints, or whichever of the two is non-null. A ConditionException becomes
            // DSException 0.
            expr = (ITupleExpression) buildFilters(query, message);
            if (expr != null) {
                if (qbeConstraints != null)
                    try {
                        expr = ExpressionToolKit.buildAndExpression(qbeConstraints, expr);
                    }
                    catch (ConditionException ex) {
                        throw new DSException(0, ex);
                    }
            }
            else if (qbeConstraints != null)
                expr = qbeConstraints;
            String[] strJoinNames = null;
            try {
                strJoinNames = findJoinNames(query, expr, container);
            }

            catch (Exception ex) {
                JetUJoinPath jPath = demandQuery.getJoinPath("Path1");
                if (jPath != null) {
                    PsqlJoin[] jfPsqls = jPath.getJoins();
                    List vTemp = new ArrayList();
                    for (int i = 0; i < jfPsqls.length; i++)
                        vTemp.add(jfPsqls[i].name);
                    strJoinNames = (String[]) vTemp.toArray(SFT.ZERO_STRING_ARRAY);
                }
                else {
                    strJoinNames = resolveJoinNames(query);
                }
            }
            String strRefTableName = null;
            PsqlTable psqlTableRef = null;
            int nCount = 0;
            RelationModel[] models = container.getAllRelationModelsFromParse();
            Vector vTables = demandQuery.getTables();
            // Each chosen join adds itself and any table on either side that the copy lacks. After
            // that, each relation model already parsed into the container adds its table if
            // missing, so tables referenced only by fields are still included.
            nCount = strJoinNames.length;
            for (int i = 0; i < nCount; i++) {
                PsqlJoin psqlJoin = demandQuery.getJoin(strJoinNames[i]);
                if (!psqlQuery.containsByMappingName(psqlJoin.getTableFrom())) {
                    psqlQuery.addPsqlTable(psqlJoin.getTableFrom());
                }
                if (!psqlQuery.containsByMappingName(psqlJoin.getTableTo())) {
                    psqlQuery.addPsqlTable(psqlJoin.getTableTo());
                }
                psqlQuery.vPsqlJoin.add(psqlJoin);
            }

            for (RelationModel model : models) {
                psqlTableRef = findPsqlTable(model.getAliasName(), vTables);
                if (psqlTableRef != null && !psqlQuery.containsByMappingName(psqlTableRef)) {
                    psqlQuery.addPsqlTable(psqlTableRef);
                }
            }
        }
        return psqlQuery;
    }

    /**
     * Returns the join path finder's candidate join names for the path built so far (oldPath) and
     * the names that must be covered (newPath). findJoinNames calls it repeatedly, passing its
     * growing path and the needed mapping names.
     */
    public static String[] chkJoinPath(JetUUniverse catalog,
                                          String modelName, String dataSourceName,
                                          String[] oldPath, String[] newPath) throws
            BLException {
        return JoinPathFinderFactory.createJoinPathFinder(catalog,
                modelName, dataSourceName).getCandidateJoinPathsQualifyName(oldPath, newPath);
    }

    /**
     * Flattens the join names of every section of the join path set found for the mapping names.
     * Duplicates across sections are kept in the ArrayList.
     */
    public static String[] getJoins(JetUUniverse catalog,
                                           String modelName, String demandQueryName,
                                           String[] mappingNames, String[] path) throws
            BLException {
        JoinPathSetAPI p = JoinPathFinderFactory.createJoinPathFinder(catalog, modelName, demandQueryName)
                .findJoinPaths(path, mappingNames);
        int paths = p.getSectionCount();
        ArrayList joins = new ArrayList();
        // Sections are numbered from 1, so the loop runs from 1 to getSectionCount inclusive.
        for (int i = 1; i <= paths; i++) {
            String[] joinMappingNames = p.getSections(i).getJoins();
            for (String mappingName : joinMappingNames) {
                joins.add(mappingName);
            }
        }
        String[] result = new String[joins.size()];
        joins.toArray(result);
        return result;
    }

    /**
     * Collects every mapping name that the query's combined conditions depend on: references,
     * formula names, and the db fields those formulas reference. The conditions are merged in this
     * order: qbeConstraints, policy, server selection, query filter, catalog QBE condition. A
     * ConditionException becomes DSException 11411. The result has no duplicates and no defined
     * order, and it is empty when there are no conditions.
     */
    public static String[]parseConditionResource(JRawDataQuery query, 
                                               ITupleExpression qbeConstraints, 
                                               AttributeContainer container) throws 
            DSException {
        Set expr = new HashSet();
        JetUUniverse catalog = query.getCatalog();
        String dataSourceName = query.getDataSourceName();
        String queryName = query.getQueryName();

        IExpression filterExpr = query.getFilters();

        //QBE filter
        IExpression qbeFilter = null;
        JetUQueriable queriable = catalog.getQueriableByResourceName(dataSourceName, queryName);
        if (queriable instanceof JetUQuery) {
            qbeFilter = RawDataQueryTools.getQBEConditionExpression((JetUQuery)queriable, dataSourceName, queryName, catalog, query.getParameterValues());
        }

        //policy filter
        ITupleExpression policyFilterExpr = null;
        if(query instanceof JDataSourceQuery && queriable instanceof JetUQuery) {
            String policy = ((JDataSourceQuery)query).getPolicy();
            if(StringTools.isEmptyStringWithTrim(policy) == false) {
                policyFilterExpr = (ITupleExpression) RawDataQueryTools.getExpresion(policy,
                        ((JetUQuery)queriable).getPsqlQuery(), container);
            }
        }


        //selectable server side groups
        ITupleExpression serverGroupFilterExpr = null;
        // The server selection comes from the execution info. When that string is non-blank, the
        // queriable is cast to JetUQuery to parse it.
        if(query.getExtender().getExecuteQueryInfo() != null) {
            if(StringTools.isEmptyStringWithTrim(query.getExtender().getExecuteQueryInfo().getServerSelection()) ==  false) {
                serverGroupFilterExpr = (ITupleExpression) RawDataQueryTools.
                    getExpresion(query.getExtender().getExecuteQueryInfo().getServerSelection(), ((JetUQuery)queriable).getPsqlQuery(), 
                                 container);
            }
        }


        //merge all filters
        IExpression allFilterExpr = qbeConstraints;
        try {
            if(allFilterExpr != null) {
                if(policyFilterExpr != null) {
                    allFilterExpr = 
                        ExpressionToolKit.buildAndExpression(allFilterExpr, 
                                                             policyFilterExpr);
                }
            }
            else if(policyFilterExpr != null) {
                allFilterExpr = policyFilterExpr;
            }
            
            if(allFilterExpr != null) {
                if(serverGroupFilterExpr != null) {
                    allFilterExpr = 
                        ExpressionToolKit.buildAndExpression(allFilterExpr, 
                                                             serverGroupFilterExpr);
                }
            }
            else if(serverGroupFilterExpr != null) {
                allFilterExpr = serverGroupFilterExpr;
            }

            if (allFilterExpr != null) {
                if (filterExpr != null)
                    allFilterExpr = ExpressionToolKit.
                                    buildAndExpression(allFilterExpr, filterExpr);
            }
            else if (filterExpr != null)
                allFilterExpr = filterExpr;

            if (allFilterExpr != null) {
                if (qbeFilter != null)
                    allFilterExpr = ExpressionToolKit.
                                    buildAndExpression(allFilterExpr, qbeFilter);
            }
            else if (qbeFilter != null)
                allFilterExpr = (ITupleExpression) qbeFilter;
        }
        catch (ConditionException ex) {
            throw new DSException(11411,
                                  ex);
        }

        if (allFilterExpr != null) {
            addAllToSet(expr, ExpressionToolKit.getDependentRefNames(allFilterExpr));
            String[] formualNames = ExpressionToolKit.getDependentForNames(allFilterExpr);
            addAllToSet(expr, formualNames);
            // collectRefDbFields throws a RuntimeException when a formula name does not resolve to
            // a JetUFormula in the catalog.
            addAllToSet(expr, collectRefDbFields(catalog, dataSourceName, queryName, formualNames));
        }
        return (String[]) expr.toArray(SFT.ZERO_STRING_ARRAY);

    }

    /**
     * Chooses the join names for a demand query. It gathers the query's mapping names plus
     * everything its filter, qbeConstraints and QBE or server-selection condition depend on. It
     * grows a path one candidate join at a time, then asks getJoins for the joins that cover those
     * names. The result is then compared with resolveJoinNames, which uses the mapping names
     * alone. When both hold the same names, or the resolved list is longer, the resolved list is
     * returned.
     */
    private static String[]findJoinNames(JDataSourceQuery query,
                                          ITupleExpression qbeConstraints,
                                          AttributeContainer container) throws DSException, BLException {
        Set expr = new HashSet();
        JetUUniverse catalog = query.getCatalog();
        String dataSourceName = query.getDataSourceName();
        String queryName = query.getQueryName();

        addAllToSet(expr, query.getMappingNames());
        IExpression filterExpr = query.getFilters();
        JetUQueriable queriable = catalog.getQueriableByResourceName(dataSourceName, queryName);
        OneExecutionQueryInfo info = query.getExtender().getExecuteQueryInfo();
        IExpression qbeFilter = null;

        // Without execution info, the catalog QBE condition applies. With execution info, only its
        // server selection string applies, parsed against the query's psql query.
        if (info == null) {
            if (queriable instanceof JetUQuery) {
                qbeFilter = RawDataQueryTools.getQBEConditionExpression((JetUQuery) queriable, dataSourceName, queryName, catalog, query.getParameterValues());
            }
        }
        else {
            if(StringTools.isEmptyStringWithTrim(info.getServerSelection()) ==  false) {
                qbeFilter = (ITupleExpression) RawDataQueryTools.
                        getExpresion(info.getServerSelection(), ((JetUQuery)queriable).getPsqlQuery(), container);
            }
        }

        IExpression conditionExpr = qbeConstraints;
        try {
            if (conditionExpr != null) {
                if (filterExpr != null)
                    conditionExpr = ExpressionToolKit.
                                    buildAndExpression(conditionExpr, filterExpr);
            }
            else if (filterExpr != null)
                conditionExpr = filterExpr;

            if (conditionExpr != null) {
                if (qbeFilter != null)
                    conditionExpr = ExpressionToolKit.
                                    buildAndExpression(conditionExpr, qbeFilter);
            }
            else if (qbeFilter != null)
                conditionExpr = (ITupleExpression) qbeFilter;
        }
        catch (ConditionException ex) {
            throw new DSException(11411,
                                  ex);
        }

        if (conditionExpr != null) {
            addAllToSet(expr, ExpressionToolKit.getDependentRefNames(conditionExpr));
            String[] formualNames = ExpressionToolKit.getDependentForNames(conditionExpr);
            addAllToSet(expr, formualNames);
            addAllToSet(expr, collectRefDbFields(catalog, dataSourceName, queryName, formualNames));
        }
        String[] mappingNames = (String[]) expr.toArray(SFT.ZERO_STRING_ARRAY);
        String[] newPath = new String[0];
        String[] path = null;
        // extend the path by the first candidate join until no candidate is left
        while ( (path = chkJoinPath(catalog, dataSourceName, queryName,
                                    newPath, mappingNames)) !=
               null && path.length > 0) {
            // Only the first candidate is appended in each round. For example, candidates [J2, J3]
            // append J2, and the finder is asked again with path [J2]. The loop ends when the
            // finder returns null or an empty array.
            newPath = appendString(newPath, path[0]);
        }
        String[] joinMappingNames = getJoins(catalog, dataSourceName, queryName,
                                             mappingNames, newPath);

        String[] psqlTableNames = resolveJoinNames(query);
        // sameElements sorts both arrays in place whenever their lengths match, which also
        // reorders whichever array is returned below.
        if (sameElements(psqlTableNames, joinMappingNames))
            return psqlTableNames;

        if (psqlTableNames.length > joinMappingNames.length)
            return psqlTableNames;

        return joinMappingNames;
    }

    /**
     * Order-insensitive comparison of two name arrays, with two nulls counting as equal. When the
     * lengths match, both arrays are sorted in place before the case-sensitive comparison, so [B,
     * A] and [A, B] each become [A, B] and compare equal.
     */
    private static boolean sameElements(String[] e1, String[] e2) {
        if (e1 == null)
            return e2 == null;

        if (e2 == null)
            return false;

        if (e1.length != e2.length)
            return false;

        Arrays.sort(e1);
        Arrays.sort(e2);
        for (int i = 0; i < e1.length; i++) {
            if (!e1[i].equals(e2[i]))
                return false;
        }

        return true;
    }

    /**
     * Returns a new array with str after the elements of src; src itself is not modified.
     */
    private static String[]appendString(String[] src, String str) {
        List vTemp = new ArrayList();
        for (int i = 0; i < src.length; i++) {
            vTemp.add(src[i]);
        }
        vTemp.add(str);
        return (String[]) vTemp.toArray(SFT.ZERO_STRING_ARRAY);
    }

    /**
     * Returns the distinct db field names referenced by the named formulas, looked up in the given
     * data source. A null list gives an empty array, and a name that does not resolve to a
     * JetUFormula throws RuntimeException.
     */
    private static String[]collectRefDbFields(JetUUniverse catalog, String modelName, String demandQueryName, String[] mappingNames) {
        if (mappingNames == null) {
            return SFT.ZERO_STRING_ARRAY;
        }
        Set expr = new HashSet();
        JetUResourceEntity resource = null;
        for(int i=0; i < mappingNames.length; i++) {
            resource = catalog.getResourceByName(modelName, null, mappingNames[i]);
            if(resource instanceof JetUFormula) {
                JetUFormula formula = (JetUFormula)resource;

                //get ref db fields
                Vector refDbFlds = formula.getRefDbFld();
                for(int refDbFlds_i=0; refDbFlds_i < refDbFlds.size(); refDbFlds_i++ ){
                    expr.add(refDbFlds.get(refDbFlds_i));
                }
            } 
            else {
                throw new RuntimeException("Coding error! , " + mappingNames[i] + " id not a formula");
            }
        }
        return (String[]) expr.toArray(SFT.ZERO_STRING_ARRAY);
    }

    /**
     * Adds each name to the set and returns the same set; a null array adds nothing.
     */
    private static Set addAllToSet(Set expr, String[] fomulaNames) {
        if (fomulaNames == null)
            return expr;
        for (int i = 0; i < fomulaNames.length; i++)
            expr.add(fomulaNames[i]);
        return expr;
    }

    /**
     * @param joinNames String[]
     * @return RDBJoin[]
     */
    private RDBJoin[] computeJoins(String[] joinNames) throws DSException {
        // Builds one RDBJoin per name from the demand query's joins, in the given order. buildJoin
        // also registers both sides' relation models as used in the container. For a queriable
        // that is not a demand query, an empty array is returned.
        RDBJoin[] joins = new RDBJoin[joinNames.length];
        if (queriable instanceof JetUDemandQuery) {
            JetUDemandQuery demandQuery = (JetUDemandQuery) queriable;
            int num = joinNames.length;
            for (int i = 0; i < num; i++) {
                PsqlJoin psqlJoin = demandQuery.getJoin(joinNames[i]);
                joins[i] = buildJoin(psqlJoin);
            }
            return joins;
        }
        return SFT.ZERO_RDBJOIN_ARRAY;
    }

    /**
     * Compute the values of the constant formulas.<br>
     * The computing results are kept in container's <code>constantValues</code> field.
     * @param formula JavaFormula
     * @param container AttributeContainer
     * @param specialFields SpecialFields
     * @param userDefParams ParameterValueList
     * @return Hashtable
     * @throws DSException
     */
    private static Hashtable computeConstantValues(JavaFormula formula,
                                                   AttributeContainer container,
                                                   SpecialFields specialFields,
                                                   ParameterValueList userDefParams) throws
            DSException {
        if (formula == null || container == null || specialFields == null) {
            return container.getConstantValues();
        }
        if (container.getConstantFormula().length <= 0) {
            return container.getConstantValues();

        }
        // createRecord returns null when every constant formula already has a value, so no formula
        // is executed in that case.
        Record rec = createRecord(container);
        if (rec == null) {
            return container.getConstantValues();
        }
        // The executor writes the results into rec, one cell per unvalued constant formula, in the
        // order getUnvaluedConstantFormulas returns them. That shared order lets cell i be matched
        // to alias i below.
        FormulaExecutorFactory.getConstantFormulaExecutor(formula, container, rec,
                specialFields).exec();
        //read results
        ArrayList listCopyFormulas = null;
        FormulaMapping[] copyFormulas = getUnvaluedConstantFormulas(container);
        for (int i = 0; i < copyFormulas.length; i++) {
            String aliasName = copyFormulas[i].getAliasName();
            DbValue cellValue = rec.getCell(i);
            if (cellValue != null)container.putConstantValues(aliasName,cellValue);
        }
        return container.getConstantValues();
    }

    /**
     * @param catalog JetUUniverse
     * @param modelName String
     * @param emulatedAUR JavaFormula
     * @param specialFields SpecialFields
     * @param userDefParams ParameterValueList
     * @param rdbConn RdbConnection
     * @param connection JetUConnection
     * @param container AttributeContainer
     * @param value String
     * @return String
     */
private static String findIgnoreCaseAlias(JetUUniverse catalog, String modelName,
                                    JavaFormula emulatedAUR,
                                    SpecialFields specialFields,
                                    ParameterValueList userDefParams,
                                    RdbConnection rdbConn,
                                    JetUConnection connection,
                                    AttributeContainer container,
                                    String value) throws DSException {

    //get constant formula mappingnames
    FormulaMapping[] constantFormulas = getConstantFormulaMappings(catalog, modelName, value);
    // Constant formulas referenced in the SQL are added to the container and evaluated, and then
    // replaceMapReferences writes their SQL literals over the matching @ references, comparing
    // names ignoring case. For example, @Region whose string value is East becomes 'East'.
    String[] aliasNames = new String[constantFormulas.length];
    int n = constantFormulas.length;
    for (int i = 0; i < n; i++) {
                  container.add(constantFormulas[i]);
                  aliasNames[i] = constantFormulas[i].getAliasName();
     }

    Hashtable constValue = computeConstantValues(emulatedAUR, container, specialFields,
            userDefParams);

    // find value.
    return replaceMapReferences(rdbConn, connection, value, constValue);

}

    private static String replaceFormulaReferences(JetUUniverse catalog, String modelName, String demandQueryName, ParamDesc[] params, JetUConnection connection, String value) throws DSException {
        String retValue = value;
        JetUFormula[] formulas = getReferencedFormulas(catalog, modelName, value);
        Hashtable paramHash_fromEmu = new Hashtable();
           for (int i = 0; i < params.length; i++) {
            paramHash_fromEmu.put(params[i].getName().toUpperCase(), params[i]);
        }
        JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(catalog, modelName, demandQueryName);
        for (int i = 0, l = formulas.length; i < l; i++) {
            if (!formulas[i].isConstant()) {
                String aliasName = null;
                if (queriable instanceof JetUQuery) {
                                    aliasName = RptPsqlQuery.getSqlStringOfFormula(formulas[i], paramHash_fromEmu, catalog, (JetUJDBCConnection) connection, (JetUJdbcSupportInfo) connection.getSupportInfo());
                }
                retValue = StringTools.replaceAllIngnoreCase(retValue, "@" + "\"" + formulas[i].getResourceName() + "\"", aliasName);
                // a bare reference ends where the name does, so @Tot does not match inside @Total
                retValue = Pattern.compile(Pattern.quote("@" + formulas[i].getResourceName()) + "(?![\\p{L}\\p{Nd}_])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                        .matcher(retValue).replaceAll(Matcher.quoteReplacement(aliasName == null ? "" : aliasName));
            }
        }
        return retValue;
    }

    /**
     * Scans value for @ references with StringTools.getReferenceIndex, resuming after each name it
     * finds, until it gets an empty name. Each alias is upper-cased and resolved in the catalog,
     * and the distinct JetUFormula entities are kept. The returned order follows the HashSet, not
     * the order in the string.
     */
    private static JetUFormula[] getReferencedFormulas(JetUUniverse catalog, String modelName, String value) throws DSException {
           List formulaNames = new ArrayList();
           int refStartIndex = 0;
           StringBuffer sb = new StringBuffer();
           refStartIndex = StringTools.getReferenceIndex(value, refStartIndex, sb);
           String formulaName = sb.toString();
           while (!StringTools.isEmptyStringWithTrim(formulaName)) {
                formulaNames.add(StringTools.getAliasName(formulaName));
                sb.setLength(0);
                refStartIndex = StringTools.getReferenceIndex(value, refStartIndex + formulaName.length(), sb);
                formulaName = sb.toString();
           }
           Set formulas = new HashSet();
        String referencedFormulaName = null;
           for (int i = 0, l = formulaNames.size(); i < l; i++) {
            JetUResourceEntity formulaResource = null;
                referencedFormulaName = (String)formulaNames.get(i);
            referencedFormulaName = referencedFormulaName.toUpperCase();
            formulaResource = catalog.getResourceByName(modelName, null, referencedFormulaName);
            if (formulaResource instanceof JetUFormula) {
                formulas.add(formulaResource);
            }
        }
        JetUFormula[] resultFormulas = new JetUFormula[formulas.size()];
           Iterator iter = formulas.iterator();
           int counter = 0;
           while (iter.hasNext()) {
            resultFormulas[counter] = (JetUFormula)iter.next();
            counter++;
        }
           return resultFormulas;
       }

    /**
     * Uses the same reference scan as getReferencedFormulas but keeps only constant formulas,
     * wrapping each in a new FormulaMapping. Names that do not resolve to a formula are dropped
     * without error.
     */
    private static FormulaMapping[] getConstantFormulaMappings(JetUUniverse catalog, String modelName, String value) throws DSException {
           List formulaNames = new ArrayList();
           int refStartIndex = 0;
           StringBuffer sb = new StringBuffer();
           refStartIndex = StringTools.getReferenceIndex(value, refStartIndex, sb);
        String formulaName = sb.toString();
           while (!StringTools.isEmptyStringWithTrim(formulaName)) {
                formulaNames.add(StringTools.getAliasName(formulaName));
                sb.setLength(0);
                refStartIndex = StringTools.getReferenceIndex(value, refStartIndex + formulaName.length(), sb);
                formulaName = sb.toString();
           }

        Set formulas = new HashSet();
        String referencedFormulaName = null;
        JetUResourceEntity formulaResource = null;
           for (int i = 0, l = formulaNames.size(); i < l; i++) {
            formulaResource = null;
                referencedFormulaName = (String)formulaNames.get(i);
            referencedFormulaName = referencedFormulaName.toUpperCase();
            formulaResource = catalog.getResourceByName(modelName, null, referencedFormulaName);
            if (formulaResource instanceof JetUFormula) {
                JetUFormula formula = (JetUFormula)formulaResource;
                if (formula.isConstant()) {
                    formulas.add(formula);
                }
            }
        }

        FormulaMapping[] resultFormulas = new FormulaMapping[formulas.size()];
        Iterator iter = formulas.iterator();
        int counter = 0;
        while (iter.hasNext()) {
            resultFormulas[counter] = createFormulaMapping((JetUFormula)iter.next());
            counter++;
        }
        return resultFormulas;
    }

    /**
     * Returns the constant formulas that still lack a value. That is all of them when no value is
     * stored yet, only the missing ones otherwise, and null when every one has a value. For
     * example, formulas A, B and C with a value stored for B give [A, C].
     */
    private static FormulaMapping[] getUnvaluedConstantFormulas(AttributeContainer container) {
        FormulaMapping[] copyFormulas = container.getConstantFormula();
        ArrayList listCopyFormulas = new ArrayList();
        Hashtable valueHashtab = container.getConstantValues();
        if (valueHashtab == null || valueHashtab.size() == 0) {
            return copyFormulas;
        }
        for (int i = 0; i < copyFormulas.length; i++) {
            Object value = valueHashtab.get(copyFormulas[i].getAliasName());
            if (value == null) {
                listCopyFormulas.add(copyFormulas[i]);
            }
        }
        if (listCopyFormulas.size() > 0) {
            return (FormulaMapping[])listCopyFormulas.toArray(new FormulaMapping[0]);
        }
        return null;
}

    /**
     * Builds an empty record whose columns match the unvalued constant formulas, for the formula
     * executor to fill. Returns null when no formula is unvalued.
     */
    private static Record createRecord(AttributeContainer container) throws DSException {
        FormulaMapping[] dsformulas = getUnvaluedConstantFormulas(container);
        if (dsformulas != null && dsformulas.length >= 1) {
            RelationMetaData md = new RelationMetaData(dsformulas);
            return new RecordImpl(new RecordModel(MetaDataTool.getCols(md)));
        }
        return null;
    }

    /**
     * Builds the info for a user-defined data source. The catalog entry's parameter string has its
     * parameter and user-name references expanded, then goes with the class name to
     * UserDefineDataSourceQueryInfo. parameterMappings is set before expandParameters because
     * lookupParameterValue reads it.
     */
    private AQueryInfo createUserDataSourceInfo(JetUUserDataSource p) throws DSException {
        AQueryInfo qi;

        String jdbcString = p.getParameter();
        parameterMappings = attributeContainer.getAllParameters();
        jdbcString = expandParameters(jdbcString);
        String clazzName = p.getUDSClassName();
        qi = new UserDefineDataSourceQueryInfo(rawDataId, specialFields, attributeContainer, securityContext, filterExpression,
                currentSetExpression, queryOption, additionalDbFields, batchRun, (JRdbConnection) dataSourceConnection,
                currentDataSourceName,
                functions, javaFormula, queryMappingNames, currentQueryName, (RdbRelationModel[]) relationModels, sqlString,
                universe, whereCondition,
                resourceContainer,
                clazzName, jdbcString, QueryTransform.getTimeZone(connection), fetchMessage);

        if (dataSourceConnection != null) {
            qi.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
        }
        return qi;
    }

    /**
     * Walks the parameter names that DbTools.getFirstParameterNameInString finds in code. A name
     * the resource container knows is written as the lookupParameterValue result after the pending
     * token, but only when the container reports it was a parameter. A name for which
     * isSpecialField returns 0 is written as the user name, or as empty when that is null. The
     * last token is appended after the loop.
     */
    private String expandParameters(String str) throws DSException {
        StringBuffer code = new StringBuffer(str);
        StringBuffer token = new StringBuffer();
        Object obj = null;
        StringBuffer buf = new StringBuffer("");
        String paramName;
        while ((paramName = DbTools.getFirstParameterNameInString(code, token)) != null) {
            if (resourceContainer.containsIgnoreCase(paramName)) {
                resourceContainer.getStringValue();
                if (resourceContainer.wasParameter()) {
                    buf.append(token);
                    buf.append(lookupParameterValue(paramName));
                }
                continue;
            }
            if (DbTools.isSpecialField(paramName) == 0) {
                buf.append(token);
                String userName = specialFields.getUserName().get();
                buf.append(userName == null ? "" : userName);
            }
        }
        buf.append(token);
        return buf.toString();
    }

    /**
     * Builds the info for a stored procedure. Its connection is parsed with the procedure's
     * qualifier as the current catalog, and SqlBuilder then produces the call statement from the
     * procedure name, owner, qualifier and the container's parameters.
     */
    private AQueryInfo createProcedureInfo(JetUProcedure p) throws DSException {
        AQueryInfo qi;

        dataSourceConnection = parseConnection4Procedure(p);
        if (logger.isDebugEnabled()) {
            dataSourceConnection.dump();
        }
        String procname = p.getProcedureName();
        parameterMappings = attributeContainer.getAllParameters();
        sqlString = new SqlBuilder((RdbConnection) dataSourceConnection, procname, p.getOwner(), p.getQualifier(),
                attributeContainer.getAllParameters()).getSqlStatement();

        qi = new ProcedureQueryInfo(rawDataId, specialFields, attributeContainer, securityContext, filterExpression,
                currentSetExpression, queryOption, additionalDbFields, batchRun, dataSourceConnection,
                currentDataSourceName,
                functions, javaFormula, queryMappingNames, currentQueryName, (RdbRelationModel[]) relationModels, sqlString,
                universe, whereCondition,
                resourceContainer,
                parameterMappings, QueryTransform.getTimeZone(connection), fetchMessage);

        if (dataSourceConnection != null) {
            qi.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
        }
        return qi;
    }

    /**
     * Looks up a parameter mapping's value as a string, ignoring case. The first match wins, and
     * an unknown name gives an empty string.
     */
    private String lookupParameterValue(String name) {
        int len = parameterMappings.length;
        for (int i = 0; i < len; i++) {
            if (parameterMappings[i].getAliasName().equalsIgnoreCase(name)) {
                return parameterMappings[i].getDbValue().toString();
            }
        }
        return "";
    }

    /**
     * Builds the info for a file query. Its statement text goes through solveSQL, which
     * substitutes special fields, formulas, constant formulas, field names and parameters, before
     * ImportSqlQueryInfo is created. connection is set here so that getTimeZone and the info use
     * the file query's own connection.
     */
    private AQueryInfo createImportSqlInfo(JetUFileQuery q) throws DSException {
        JetUFileQuery iq = q;
        dataSourceConnection = parseConnection(iq.getConnection());
        connection = iq.getConnection();
        if (logger.isDebugEnabled()) {
            dataSourceConnection.dump();
        }
        String access = iq.getFileQuery().getStatement();
        parameterMappings = attributeContainer.getAllParameters();
        sqlString = solveSQL(rawDataQuery, attributeContainer, access);

        AQueryInfo qi = new ImportSqlQueryInfo(rawDataId, specialFields, attributeContainer, securityContext,
                filterExpression, currentSetExpression, queryOption, additionalDbFields, batchRun, (JRdbConnection) dataSourceConnection,
                currentDataSourceName,
                functions, javaFormula, queryMappingNames, currentQueryName, (RdbRelationModel[]) relationModels, sqlString, universe,
                whereCondition, resourceContainer, QueryTransform.getTimeZone(connection), fetchMessage);

        if (dataSourceConnection != null) {
            qi.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
        }

        return qi;
    }

    /**
     * Returns the join names for the query's mapping names alone, starting from an empty path. A
     * BLException is rewrapped as a DSException with the same key and parameters.
     */
    private static String[] resolveJoinNames(JDataSourceQuery q) throws DSException {
        String[] names = null;
        String resourceName = null;
        try {
            names = getJoins(q.getCatalog(), q.getDataSourceName(), q.getQueryName(), q.getMappingNames(), new String[0]);
        } catch (BLException e) {
            throw new DSException(e.getErrorKey(), e.getParams(), e);
        }
        return names;
    }

    /**
     * Builds a MixQueryInfo for a query that runs as several executions. It picks joins for demand
     * queries and adds to usedRelationModels and the container every name that the join
     * expressions and the combined conditions need. It merges the query filter into relationFilter
     * with parameters made constant, derives the execution infos from the psql query, and builds
     * the relation expression that MixQueryInfo evaluates.
     */
    private AQueryInfo createMixQueryInfo(JetUQuery pq, ITupleExpression relationFilter, ISortExpression sort) throws DSException {
        JetUQuery uq = pq;

        String[] joins = null;
        boolean isDemandQuery = (uq instanceof JetUDemandQuery) ? true : false;
        // Only a demand query backed by a JDataSourceQuery gets computed joins; all other queries
        // pass null joins to parseJoins.
        if (this.rawDataQuery instanceof JDataSourceQuery && isDemandQuery) {
            try {
                joins = findJoinNames((JDataSourceQuery) rawDataQuery, relationFilter, attributeContainer);
            } catch (Exception e) {
                // fall back to the joins of the default join path, or those of the data source query
                if (pq instanceof JetUDemandQuery) {
                    JetUJoinPath joinPath = ((JetUDemandQuery) pq).getJoinPath("Path1");
                    if (joinPath != null) {
                        PsqlJoin[] psqlJoins = joinPath.getJoins();
                        List list = new ArrayList();
                        for (int i = 0; i < psqlJoins.length; ++i) {
                            list.add(psqlJoins[i].name);
                        }
                        joins = (String[]) list.toArray(SFT.ZERO_STRING_ARRAY);
                    } else {
                        joins = resolveJoinNames((JDataSourceQuery) rawDataQuery);
                    }
                }
            }
        }

        JoinObject[] joinObjects = null;
        try {
            joinObjects = RawDataQueryTools.parseJoins(pq, joins);
        } catch (ConditionException ce) {
        }

        List models = new ArrayList();
        int size = usedRelationModels.length;
        for (int i = 0; i < size; ++i) {
            models.add(usedRelationModels[i]);
        }
        // Reference names are added upper-cased, and contains is case sensitive here, unlike the
        // dependency loop below, which compares with equalsIgnoreCase.
        if (refNames != null) {
            int length = refNames.length;
            for (int i = 0; i < length; i++) {
                if (!models.contains(refNames[i].toUpperCase())) {
                    models.add(refNames[i].toUpperCase());
                }
            }
        }
        IExpression exp = null;
        size = joinObjects.length;
        // Every name a join expression depends on and that is not yet listed is added. If the
        // container also lacks it, the catalog entity becomes an RdbDataField, whose plain or
        // alias relation model is registered with the container before the field itself is added.
        for (int i = 0; i < size; ++i) {
            exp = joinObjects[i].getJoinExp();
            String[] deps = ExpressionToolKit.getDependentRefNames(exp);
            if (deps != null) {
                for (int j = 0; j < deps.length; ++j) {
                    boolean find = false;
                    int mSize = models.size();
                    for (int k = 0; k < mSize; ++k) {
                        if (deps[j].equalsIgnoreCase((String) models.get(k))) {
                            find = true;
                            break;
                        }
                    }
                    if (!find) {
                        models.add(deps[j]);
                        if (attributeContainer.getElementByAliasName(deps[j]) == null) {
                            JetUResourceEntity entity = universe.getResourceByName(currentDataSourceName, pq.getResourceName(),
                                    deps[j]);
                            if (entity != null) {
                                DSDataField dsfield = createRdbDataField(entity, attributeContainer.getRelationModelsFromParse());
                                if (dsfield instanceof DSDataField) {
                                    RelationModel rm = dsfield.getRelationModel();
                                    if (!attributeContainer.containsRelationModelInParse(rm)) {
                                        attributeContainer.addRelationModelFromParse(rm);
                                    }
                                } else if ((Object) dsfield instanceof AliasFieldMapping) {
                                    AliasFieldMapping afield = (AliasFieldMapping) (Object) dsfield;
                                    RelationModel rm = ((DSDataField) afield.getDataField()).getRelationModel();
                                    if (!attributeContainer.containsAliasRelationModelInParse(afield.getRelationModelName())) {
                                        attributeContainer.addAliasRelationModelFromParse(afield.getRelationModelName(), rm);
                                    }
                                }
                                if (dsfield != null) {
                                    attributeContainer.add(dsfield);
                                }
                            }
                        }
                    }
                }
            }
        }
        usedRelationModels = (String[]) models.toArray(SFT.ZERO_STRING_ARRAY);
        // Names the combined conditions need and that the container still lacks are added the same
        // way. A formula, which yields no data field, is added as a FormulaMapping instead.
        String[] finallyRelationFilterResources = parseConditionResource(rawDataQuery, relationFilter, attributeContainer);
        for (int i = 0; i < finallyRelationFilterResources.length; ++i) {
            String name = finallyRelationFilterResources[i];
            if (attributeContainer.getElementByAliasName(name) == null) {
                JetUResourceEntity entity = universe.getResourceByName(currentDataSourceName, pq.getResourceName(), name);
                if (entity != null) {
                    DSDataField dsfield = createRdbDataField(entity, attributeContainer.getRelationModelsFromParse());
                    if (dsfield instanceof DSDataField) {
                        RelationModel rm = dsfield.getRelationModel();
                        if (!attributeContainer.containsRelationModelInParse(rm)) {
                            attributeContainer.addRelationModelFromParse(rm);
                        }
                    } else if ((Object) dsfield instanceof AliasFieldMapping) {
                        AliasFieldMapping afield = (AliasFieldMapping) (Object) dsfield;
                        RelationModel rm = ((DSDataField) afield.getDataField()).getRelationModel();
                        if (!attributeContainer.containsAliasRelationModelInParse(afield.getRelationModelName())) {
                            attributeContainer.addAliasRelationModelFromParse(afield.getRelationModelName(), rm);
                        }
                    }
                    if (dsfield != null) {
                        attributeContainer.add(dsfield);
                    } else if (entity instanceof JetUFormula) {
                        FormulaMapping fm = createFormulaMapping((JetUFormula) entity);
                        attributeContainer.add(fm);
                    }
                }
            }
        }
        parameterMappings = attributeContainer.getAllParameters();
        relationModels = attributeContainer.getAllRelationModelsFromQuery();
        IRelationExpression mixExpression;
        try {
            // The query filter is ANDed into relationFilter only now, after the join and condition
            // names have been collected, and parameter references are then replaced with
            // constants.
            if (rawDataQuery.getFilters() != null) {
                if (relationFilter != null) {
                    relationFilter = ExpressionToolKit.buildAndExpression(relationFilter, rawDataQuery.getFilters());
                } else {
                    relationFilter = (ITupleExpression) rawDataQuery.getFilters();
                }
            }
            relationFilter = (ITupleExpression) ExpressionToolKit.changeParam2Constant(relationFilter,
                    parameterValues.getParameterDescriptions());
            RptPsqlQuery psqlQuery = null;
            // A demand query gets a freshly assembled psql query that holds only the needed joins
            // and tables; every other query uses a copy of the catalog psql query. The user name
            // is set on it before the execution infos are derived.
            if (this.rawDataQuery instanceof JDataSourceQuery && isDemandQuery) {
                psqlQuery = QueryTransform.createPsqlQuery((JDataSourceQuery) rawDataQuery, null, attributeContainer,
                        new FetchMessage());
            } else {
                psqlQuery = pq.getPsqlQuery().getCopy();
            }
            psqlQuery.setRptUserName(rawDataQuery.getSpecialFields().getUserName().get());
            String serverSelection = null;
            if (rawDataQuery.getExtender().getExecuteQueryInfo() != null) {
                serverSelection = rawDataQuery.getExtender().getExecuteQueryInfo().getServerSelection();
            }
            try {
                // Execution infos come from the psql query given the upper-cased parameter values,
                // the formula engine and the server selection. A ParseException becomes
                // DSException 11416.
                this.attributeContainer.setExecutionInfos(psqlQuery.getExeQueries(parameterValues.getParameterValues_upperCase(),
                        javaFormula, serverSelection));
            } catch (ParseException e) {
                throw new DSException(11416, e);
            }
            String policy = null;
            if (rawDataQuery instanceof JDataSourceQuery) {
                policy = ((JDataSourceQuery) rawDataQuery).getPolicy();
            }
            mixExpression = RawDataQueryTools.getRelationExpression(
                    (JTransformRelationSchema) null, pq, attributeContainer, resourceContainer, relationFilter, sort,
                    this.parameterValues, this.currentQueryName, this.currentDataSourceName, this.universe, policy, isDemandQuery,
                    null, specialFields, psqlQuery.getLocalJoinForMixQuery(), null, queryOption);
        } catch (ConditionException e) {
            // A ConditionException maps to 11411. Any DSException from the block, including the
            // 11416 thrown above, is rewrapped as 11415.
            throw new DSException(11411, e);
        } catch (DSException e) {
            throw new DSException(11415, e);
        }

        // Constant formulas are computed after the container stops growing, so formulas added
        // above also get values.
        additionalDbFields = QueryTransform.computeConstantFormulas(attributeContainer, specialFields, javaFormula);

        RuntimeConnectionInfo[] infos = new RuntimeConnectionInfo[1];
        Hashtable dynamicDatabaseMetadataInfos = null;
        Hashtable dynamicConnections = null;
        // Only a JDSQuery carries dynamic metadata infos and dynamic connections; for other
        // queries both stay null.
        if (rawDataQuery instanceof JDSQuery) {
            dynamicDatabaseMetadataInfos = ((JDSQuery) rawDataQuery).getDynamicDatabaseMetadataInfos();
            dynamicConnections = ((JDSQuery) rawDataQuery).getDynamicConnections();
        }

        return new MixQueryInfo(rawDataId, mixExpression, javaFormula, specialFields, attributeContainer, queryOption,
                additionalDbFields, batchRun, universe, currentDataSourceName, currentQueryName, fetchMessage, rawDataQuery
                        .getExtender().getDataService(), dynamicDatabaseMetadataInfos, dynamicConnections,
                isDemandQuery, rawDataQuery.getCatalogID(), rawDataQuery.getParameterValues(), QueryTransform
                        .getTimeZone(connection));
    }

    /**
     * Searches vector by mapping name, ignoring case, among its PsqlTable elements only, and
     * returns null when none matches.
     */
    private static PsqlTable findPsqlTable(String mappingName, Vector vector) {
        PsqlTable psqlTable = null;
        int size = vector.size();
        for (int i = 0; i < size; ++i) {
            Object obj = vector.get(i);
            if (obj instanceof PsqlTable && ((PsqlTable) obj).getMappingName().equalsIgnoreCase(mappingName)) {
                return (PsqlTable) obj;
            }
        }
        return null;
    }

	/**
	 * Builds the info for a JetUQuery according to its single-execution connection. An XML
	 * connection gives an XMLDataSourceQueryInfo and a web service connection a
	 * WebServiceDataSourceQueryInfo. Any other connection gives a dynamic SQL creator info, an
	 * object driver info, a demand query info or a normal query info. The XML and web service
	 * branches re-parse the container against the connection's transform relation schemas and
	 * build a relation expression, while the last branch builds SQL.
	 */
	private AQueryInfo addRelationModelFromQuery(JetUQuery queryObject,
			ITupleExpression tupleExpression, ISortExpression sortExpression,
			String[] joins) throws DSException {
		// connection is overwritten with the single-execution connection, and getTimeZone and the
		// builders below read this field.
		connection = RawDataQueryTools.getOneExeQueryConnection(rawDataQuery);

		JoinObject[] joinobjs = null;
		boolean isDemandQuery = (queryObject instanceof JetUDemandQuery);

		AQueryInfo queryInfo = null;

		if (connection instanceof JetUXMLConnection) {
			JetUXMLConnection xmlUConn = (JetUXMLConnection) connection;
			// The thrown exception carries the first error's key with the last error as its cause.
			// For example, errors E1, E2 and E3 give the key of E1 with cause E3.
			List validateResult = RawDataQueryTools.queryValidata(rawDataQuery, xmlUConn.getXMLMetadata());
			if (validateResult.size() > 0) {
				// chain all validation errors into one exception
				DSException ex = null;
				for (int i = 0, size = validateResult.size(); i < size; i++) {
					if (ex != null) {
						ex = new DSException(ex.getErrorKey(),(DSException) validateResult.get(i));
					} else {
						ex = (DSException) validateResult.get(i);
					}
				}
				throw ex;
			}
			

			OneExecutionQueryInfo exeQuery = rawDataQuery.getExtender().getExecuteQueryInfo();
			// Demand queries parse the chosen joins. Other queries parse their own joins, narrowed
			// to the execution info's joins when that info exists and is not of type QUERIABLE,
			// and to an empty vector when the info has none.
			if (isDemandQuery) {
				try {
					joinobjs = RawDataQueryTools.parseJoins(
							(JetUDemandQuery) queryObject, joins);
				} catch (ConditionException e1) {
				}
			} else {
				try {
					Vector bdJoins = null;
					if (exeQuery != null && exeQuery.getType() != OneExecutionQueryInfo.QUERIABLE) {
						bdJoins = exeQuery.getJoins();
						if (bdJoins == null) {
							bdJoins = new Vector();
						}
					}
					joinobjs = RawDataQueryTools.parseJoins(queryObject, null, bdJoins);
				} catch (ConditionException e1) {
				}
			}

			// usedRelationModels is widened with the upper-cased reference names and with every
			// name a join expression depends on, the latter compared ignoring case.
			List modelnames = new ArrayList();
			for (int i = 0, size = usedRelationModels.length; i < size; i++) {
				modelnames.add(usedRelationModels[i]);
			}
			if (refNames != null) {
				for (int i = 0, size = refNames.length; i < size; i++) {
					if (!modelnames.contains(refNames[i].toUpperCase())) {
						modelnames.add(refNames[i].toUpperCase());
					}
				}
			}
			String[] names = null;

			for (int i = 0; i < joinobjs.length; i++) {
				names = ExpressionToolKit.getDependentRefNames(joinobjs[i]
						.getJoinExp());

				if (names != null) {
					for (int j = 0, size = names.length; j < size; j++) {
						boolean isExistedName = false;
						for (int k = 0, sizek = modelnames.size(); k < sizek; k++) {
							if (names[j].equalsIgnoreCase((String) modelnames
									.get(k))) {
								isExistedName = true;
								break;
							}
						}
						if (!isExistedName) {
							modelnames.add(names[j]);
						}
					}
				}
			}


			usedRelationModels = (String[]) modelnames
					.toArray(SFT.ZERO_STRING_ARRAY);

			TransformRelationSchema relationSchema = null;
			try {
				relationSchema = xmlUConn.getTransformRelationSchema()
						.getTransformRelationSchema();
			} catch (JRException e) {
				throw new DSException(11410, e);
			}

			// The container is rebuilt against the XML transform schema, replacing the one parsed
			// earlier, so the fields added next use its relation models.
			this.attributeContainer = parseContainer(universe, relationSchema,
					(JDataSourceQuery) rawDataQuery);

			// Names still missing from the container are resolved through the schema. Any
			// exception in this loop is swallowed, and the names after the failing one are not
			// added.
			try {
				JAttribute attr;
				for (int i = 0; i < usedRelationModels.length; i++) {
					if (attributeContainer
							.getElementByAliasName(usedRelationModels[i]) == null) {
						attr = RawDataQueryTools.getDataField(relationSchema,
								universe.getResourceByName(currentDataSourceName,
										queryObject.getResourceName(),
										usedRelationModels[i]),

								attributeContainer.getRelationModelsFromParse());
						if (attr instanceof DSDataField) {
							RelationModel r = ((DSDataField) attr)
									.getRelationModel();
							if (!attributeContainer
									.containsRelationModelInParse(r)) {
								attributeContainer.addRelationModelFromParse(r);
							}
						} else if (attr instanceof AliasFieldMapping) {
							AliasFieldMapping afm = (AliasFieldMapping) attr;
							RelationModel r = ((DSDataField) afm
									.getDataField()).getRelationModel();
							if (!attributeContainer.containsAliasRelationModelInParse(afm.getRelationModelName())) {
								attributeContainer
										.addAliasRelationModelFromParse(afm
												.getRelationModelName(), r);
							}
						}
						if (attr != null) {
							this.attributeContainer.add(attr);
						}
					}
				}
			} catch (Exception e) {
			}

			TransformRelationSchema relationSchema2 = null;
			try {
				relationSchema2 = xmlUConn.getTransformRelationSchema()
						.getTransformRelationSchema();
			} catch (JRException e) {
				throw new DSException(11410, e);
			}


			this.parameterMappings = attributeContainer.getAllParameters();
			// Relation models for the psql query's tables are added before relationModels is read
			// back from the container.
			this.addRelationModelsFromQuery(queryObject.getPsqlQuery());

			relationModels = attributeContainer
					.getAllRelationModelsFromQuery();
			IRelationExpression relationExpression = null;
			try {
				tupleExpression = (ITupleExpression) ExpressionToolKit
						.changeParam2Constant(tupleExpression, parameterValues
								.getParameterDescriptions());
				// Join names are passed to the relation expression only for demand queries; other
				// queries pass null.
				String[] tempJoins = null;
				if (isDemandQuery) {
					tempJoins = joins;
				}
				relationExpression = RawDataQueryTools.getRelationExpression(
						relationSchema2, queryObject,
						this.attributeContainer, resourceContainer, tupleExpression,
						sortExpression, parameterValues, currentQueryName,
						currentDataSourceName, universe, ((JDataSourceQuery)rawDataQuery).getPolicy(),
						isDemandQuery, tempJoins, specialFields, (Vector) null, exeQuery, queryOption);
			} catch (ConditionException e) {
				throw new DSException(11411, e);
			}

			XMLInstanceSource instSource = xmlUConn.getXMLMetadata()
					.getInstSource();
			Map editFormat = xmlUConn.getXMLMetadata().getEditFormat();
			// A failure to set parameter values on the instance source is only logged at debug
			// level, and building continues.
			try	{	
					instSource.setParamValueList(parameterValues);
			} catch(DSException e) {
				if (logger.isDebugEnabled()) {
					logger.debug(e.getMessage(), e);
				}
			}
			// When the raw query supplies an input stream factory, the instance source gets stream
			// info built from it and the XML connection's resource name.
			if (((JDataSourceQuery)rawDataQuery).hasInputStreamFactory()) {
				instSource.setStreamInfo(new InstanceStreamInfo(((JDataSourceQuery)rawDataQuery)
						.getInputStremFactory(), xmlUConn.getResourceName()));
			}
			
			this.initContainer(this.attributeContainer);
			this.additionalDbFields = QueryTransform.computeConstantFormulas(
					this.attributeContainer, this.specialFields, javaFormula);
			// Parameter, special-field and constant-formula references in the instance URI, the
			// HTTP headers, the body or the class parameter are replaced with values before the
			// info is built.
			convertSpecialsToValues(instSource, this.additionalDbFields, parameterValues, specialFields, editFormat);
			queryInfo = new XMLDataSourceQueryInfo(this.rawDataId,
					relationSchema2, relationExpression, javaFormula,
					this.specialFields, this.attributeContainer,queryOption,
					this.additionalDbFields, batchRun, instSource, getTimeZone(connection),universe,
					currentDataSourceName, this.currentQueryName, fetchMessage);
		} else if (connection instanceof JetUWebServiceConnection) {
			JetUWebServiceConnection wsUConn = (JetUWebServiceConnection) connection;
			OneExecutionQueryInfo exeQuery = rawDataQuery.getExtender().getExecuteQueryInfo();
			if (isDemandQuery) {
				try {
					joinobjs = RawDataQueryTools.parseJoins(queryObject, joins);
				} catch (ConditionException e1) {
				}
			} else {
				try {
					Vector bdJoins = null;
					if (exeQuery != null && exeQuery.getType() != OneExecutionQueryInfo.QUERIABLE) {
						bdJoins = exeQuery.getJoins();
						if (bdJoins == null) {
							bdJoins = new Vector();
						}
					}
					joinobjs = RawDataQueryTools.parseJoins(queryObject, null, bdJoins);
				} catch (ConditionException e1) {
				}
			}

			List modelnames = new ArrayList();
			for (int i = 0, size = usedRelationModels.length; i < size; i++) {
				modelnames.add(usedRelationModels[i]);
			}
			if (refNames != null) {
				for (int i = 0, size = refNames.length; i < size; i++) {
					if (!modelnames.contains(refNames[i].toUpperCase())) {
						modelnames.add(refNames[i].toUpperCase());
					}
				}
			}
			String[] names = null;

			for (int i = 0; i < joinobjs.length; i++) {
				names = ExpressionToolKit.getDependentRefNames(joinobjs[i]
						.getJoinExp());

				if (names != null) { 
					for (int j = 0, size = names.length; j < size; j++) {
						boolean isExistedName = false;
						for (int k = 0, sizek = modelnames.size(); k < sizek; k++) {
							if (names[j].equalsIgnoreCase((String) modelnames
									.get(k))) {
								isExistedName = true;
								break;
							}
						}
						if (!isExistedName) {
							modelnames.add(names[j]);
						}
					}
				}
			}

			usedRelationModels = (String[]) modelnames
					.toArray(SFT.ZERO_STRING_ARRAY);
			// One relation schema, one instance source and one element array are built per web
			// service operation connection used by the query's tables, and the same index i links
			// the three arrays.
			JetUWSOperationConnection[] wsOpUConnections = RawDataQueryTools
					.getCorrOperationConnection(queryObject.getPsqlQuery()
							.getPsqlTables(), wsUConn);
			JTransformRelationSchema[] relationSchemas = new JTransformRelationSchema[wsOpUConnections.length];
			XMLInstanceSource[] xmlSources = new XMLInstanceSource[wsOpUConnections.length];
			JetUWSElement[][] wsElement = new JetUWSElement[wsOpUConnections.length][];
			Vector formulaNames = new Vector();
			for (int i = 0; i < wsOpUConnections.length; i++) {

				try {
					relationSchemas[i] = wsOpUConnections[i]
							.getTransformRelationSchema().getTransformRelationSchema();
				} catch (JRException e) {
					throw new DSException(11410, e);
				}

				xmlSources[i] = wsOpUConnections[i].getXMLMetadata()
						.getInstSource();

				// The user and password of the web service connection are copied into each
				// operation's SOAP info.
				xmlSources[i].getSOAPInfo().setUserName(wsUConn.getUser());
				xmlSources[i].getSOAPInfo().setPassword(wsUConn.getPassword());
				wsElement[i] = xmlSources[i].getWSElement();

				// Formula names referenced by the request elements are collected into
				// formulaNames, and the security policy's formulas are added next, so
				// parseContainer includes all of them.
				if (wsElement[i] != null) {
					for (int m = 0; m < wsElement[i].length; m++) {
						WSElementToolkit.getDependentRefFormulaNames(
								wsElement[i][m], formulaNames);
					}
				}
				try {
					xmlSources[i].setParamValueList(parameterValues);
				} catch (DSException e) {
					if (logger.isDebugEnabled()) {
						logger.debug(e.getMessage(), e);
					}
				}
				
				if (((JDataSourceQuery) rawDataQuery).hasInputStreamFactory()) {
					xmlSources[i]
							.setStreamInfo(new InstanceStreamInfo(
									((JDataSourceQuery) rawDataQuery)
											.getInputStremFactory(), wsUConn
											.getResourceName()));
					
				}
			}
			PrepareInfoTools.collectionFmlsInSecurityPolicy(wsUConn,
					formulaNames);
			this.attributeContainer = parseContainer(universe,
					relationSchemas, (JDataSourceQuery) rawDataQuery, formulaNames);
			try {
				JAttribute attr;
				for (int i = 0; i < usedRelationModels.length; i++) {
					if (attributeContainer
							.getElementByAliasName(usedRelationModels[i]) == null) {
						attr = RawDataQueryTools.getDataField(relationSchemas,
								universe.getResourceByName(currentDataSourceName,
										queryObject.getResourceName(),
										usedRelationModels[i]),

								attributeContainer.getRelationModelsFromParse());
						if (attr instanceof DSDataField) {
							RelationModel r = ((DSDataField) attr)
									.getRelationModel();
							if (!attributeContainer
									.containsRelationModelInParse(r)) {
								attributeContainer.addRelationModelFromParse(r);
							}
						} else if (attr instanceof AliasFieldMapping) {
							AliasFieldMapping afm = (AliasFieldMapping) attr;
							RelationModel r = ((DSDataField) afm
									.getDataField()).getRelationModel();
							if (!attributeContainer.containsAliasRelationModelInParse(afm.getRelationModelName())) {
								attributeContainer
										.addAliasRelationModelFromParse(afm
												.getRelationModelName(), r);
							}
						}
						if (attr != null) {
							this.attributeContainer.add(attr);
						}
					}
				}
			} catch (Exception e) {
			}
			

			this.parameterMappings = attributeContainer.getAllParameters();
			this.addRelationModelsFromQuery(queryObject.getPsqlQuery());

			relationModels = attributeContainer
					.getAllRelationModelsFromQuery();
			IRelationExpression relationExpression = null;
			try {
				tupleExpression = (ITupleExpression) ExpressionToolKit
						.changeParam2Constant(tupleExpression, parameterValues
								.getParameterDescriptions());
				String[] tempJoins = null;
				if (isDemandQuery) {
					tempJoins = joins;
				}
				relationExpression = RawDataQueryTools.getRelationExpression(
						relationSchemas, queryObject, this.attributeContainer,
						resourceContainer, tupleExpression, sortExpression,
						parameterValues, currentQueryName, currentDataSourceName,
						universe, ((JDataSourceQuery)rawDataQuery).getPolicy(), isDemandQuery, tempJoins, specialFields, rawDataQuery.getExtender().getExecuteQueryInfo());
			} catch (ConditionException e) {
				throw new DSException(11411, e);
			}

			this.initContainer(this.attributeContainer);
			this.additionalDbFields = QueryTransform.computeConstantFormulas(
					this.attributeContainer, this.specialFields, javaFormula);
			// Constant formula values keyed by upper-cased column name. WSElementToolkit and the
			// security policy map look values up by these keys.
			Hashtable fields = new Hashtable();

			for (int i = 0; i < additionalDbFields.length; i++) {
				fields.put(additionalDbFields[i].getColDesc().getColName()
						.toUpperCase(), additionalDbFields[i]);
			}

			Element[][] elements = new Element[wsOpUConnections.length][];
			WSElementToolkit toolkit = new WSElementToolkit(fields,
					parameterValues, connection);

			for (int i = 0; i < elements.length; i++) {
				Element element[] = null;
				if (wsElement[i] != null && wsElement[i].length > 0) {
					element = new Element[wsElement[i].length];
					for (int m = 0; m < wsElement[i].length; m++) {
						// An element that fails to build stays null in its slot and the failure is
						// logged only at debug level; an operation without elements gets a null
						// array.
						try {
							element[m] = toolkit
									.createW3CElement(wsElement[i][m]);
						} catch (ParserConfigurationException e) {
							if (logger.isDebugEnabled()) {
								logger.debug(e.getMessage(), e);
							}
						}
					}
				}
				elements[i] = element;
			}

			Hashtable securityPolicyMap = PrepareInfoTools
					.getSecurityPolicyMap(wsUConn, fields);
			queryInfo = new WebServiceDataSourceQueryInfo(this.rawDataId,
					relationSchemas, relationExpression, javaFormula,
					this.specialFields, this.attributeContainer, this.queryOption,this.additionalDbFields,
					batchRun,  xmlSources, getTimeZone(connection), universe, currentDataSourceName, this.currentQueryName, fetchMessage,
					elements, securityPolicyMap);
		} else {

			// On the relational path, constant formulas are computed first, then the catalog
			// connection becomes an RdbConnection that a data description, when present,
			// overrides. A Connection description supplies a user connection. A Driver description
			// replaces URL, driver, user and password. A Jndi description applies the JDBC or the
			// JNDI properties. Any other type throws IllegalArgumentException.
			this.additionalDbFields = QueryTransform.computeConstantFormulas(
					this.attributeContainer, this.specialFields, javaFormula);

			dataSourceConnection = parseConnection(connection);
			DataDescription dd = RawDataQueryTools.getOneExeQueryDD(rawDataQuery);
			if (dd != null && dataSourceConnection instanceof RdbConnection) {
				RdbConnection rdb = (RdbConnection) dataSourceConnection;
				int connType = dd.getType();
				// Here the description's values are copied even when blank, unlike getConnection,
				// which keeps the catalog value whenever the description's value is blank.
				if (connType == DataDescription.Types.Connection) {
					rdb.setUserConnection(dd.getConnection());
				} else if (connType == DataDescription.Types.Driver) {
					rdb.setUrl(dd.getURL());
					rdb.setDriver(dd.getDriver());
					rdb.setUser(dd.getUsername());
					rdb.setPassword(dd.getPassword());
				} else if (connType == DataDescription.Types.Jndi) {
					Properties p = dd.getJNDI();
					if (p.getProperty("jrs.catalog_connection_type")
							.equalsIgnoreCase("JDBC")) {
						rdb.setUrl((String) p.get("jrs.jdbc_url"));
						rdb.setDriver((String) p.get("jrs.jdbc_driver"));
						rdb.setUser((String) p.get("jrs.ds_user"));
						rdb.setPassword((String) p.get("jrs.ds_pswd"));
					} else if (p.getProperty("jrs.catalog_connection_type")
							.equalsIgnoreCase("JNDI")) {
						rdb.setJNDIName((String) p.get("jrs.jndi_datasource"));
						rdb.setUser((String) p.get("jrs.ds_user"));
						rdb.setPassword((String) p.get("jrs.ds_pswd"));
					}
				} else {
					throw new IllegalArgumentException(
							"DataDescription type error for JDemandQuery["
									+ connType + "]");
				}
			}
			
			RptPsqlQuery psqlQuery = queryObject.getPsqlQuery();
			psqlQuery.getStringOfSearchConditionGroups(new Vector());

			// A query that is not a demand query and has the SQL statement creator enabled gets a
			// JreportDynamicQueryInfo, with null functions.
			if (!isDemandQuery && queryObject.enableSQLStmtCreator.get()) {
				queryInfo = new JreportDynamicQueryInfo(this.rawDataId,
						this.specialFields, currentDataSourceName,
						this.currentQueryName,this.attributeContainer,this.queryOption,(JRdbConnection)dataSourceConnection,
						javaFormula, queryMappingNames, (JFunction[]) null, filterExpression, 
						currentSetExpression,resourceContainer,universe, sqlString,
						additionalDbFields,batchRun, getTimeZone(connection), fetchMessage);
				if (dataSourceConnection != null) {
					queryInfo.setDataSourceTimeZone(dataSourceConnection
							.getDataSourceTimeZone());
				}
			} else if (((JRdbConnection)dataSourceConnection).getDriver().equals("com.mirevo.jdbc.obj.ObjectDriver")) {
				// object JDBC driver
				Vector vValueList = buildTableLinks(psqlQuery);
				// The container is marked for the object driver before the constant formulas are
				// computed again and the info is created.
				attributeContainer.setIsOOJDBC(true);
				RDBJoin[] rdbJoins = null;
				if (isDemandQuery) {
				    rdbJoins = this.computeJoins(joins);			    
				}
				this.additionalDbFields = QueryTransform.computeConstantFormulas(
						this.attributeContainer, this.specialFields, javaFormula);
				queryInfo = new OOJDBCQueryInfo(this.rawDataId,
					this.specialFields, this.currentQueryName, (JRdbConnection)this.dataSourceConnection,
					this.queryOption, this.attributeContainer,this.javaFormula,
					(int[])null,psqlQuery.getObjDrvParams(), psqlQuery.getSimpleTableWhere(), 
					(JetRptFormula)null, (DbRecordModel)null,
					psqlQuery.getPsqlJoinsVector(), vValueList,
					this.additionalDbFields,
					this.batchRun, getTimeZone(connection), fetchMessage);
				if (dataSourceConnection != null){
					queryInfo.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
				}
			} else {
				this.parameterMappings = this.attributeContainer.getAllParameters();
				this.addRelationModelsFromQuery(queryObject.getPsqlQuery());
				this.attributeContainer.checkRelationModels();
				this.relationModels = this.attributeContainer.getAllRelationModelsFromQuery();
				// Demand query: the FROM text is assembled from the chosen joins, SQL is built
				// with buildQueryString and resolved with solveSQL, and the result is wrapped in a
				// DemandQueryInfo that also gets the extender.
				if (isDemandQuery)
				{
					JoinsImpl joinLin = new JoinsImpl(universe, currentDataSourceName,
							currentQueryName, this.connection);
					
					// The aggregation info's inherited condition is ANDed into the tuple
					// expression, and the aggregation info is handed to the join builder; a
					// ConditionException becomes DSException 2058.
					if (attributeContainer.getAggInfos() != null)
					{
						IExpression aggInfoFilter = attributeContainer.getAggInfos().getInheriated();
						if (tupleExpression != null) {
							if (aggInfoFilter != null) {
								try {
									tupleExpression = (ITupleExpression) ExpressionToolKit
											.buildAndExpression(tupleExpression,
													aggInfoFilter);
								} catch (ConditionException e) {
									throw new DSException(2058, e);
								}
							}
						} else if (aggInfoFilter != null) {
							tupleExpression = (ITupleExpression) aggInfoFilter;
						}
						
						joinLin.setAggInfos(attributeContainer.getAggInfos());
					}

					// dbQuery is a copy with its joins and tables cleared. It is then filled with
					// the demand query's tables that match the parsed relation models and with
					// each chosen join.
					RptPsqlQuery dbQuery = psqlQuery.getCopy();
					dbQuery.removeJoins();
					dbQuery.vTables.clear();
					JetUDemandQuery udq = (JetUDemandQuery) queryObject;
					// computeJoins also registers both sides of every join as used relation models
					// in the container.
					RDBJoin[] bdrdbJoins = this.computeJoins(joins);
					
					RelationModel[] relationModelsfp = this.attributeContainer.getAllRelationModelsFromParse();
					Vector tbs = udq.getTables();
					for (int i = 0; i < relationModelsfp.length; i++){
						PsqlTable table = QueryTransform.findPsqlTable(
								relationModelsfp[i].getAliasName(), tbs);
						if (table != null){
							dbQuery.addPsqlTable(table);
						}
					}
					PsqlJoin aJoin;
					for (int i = 0; i < joins.length; i++)
					{
						aJoin = udq.getJoin(joins[i]);
						joinLin.addPsqlJoin(aJoin);
						dbQuery.vPsqlJoin.add(aJoin);
					}
					joinLin.setDbQuery(dbQuery);
					joinLin.setSupportInfo(
							((RdbConnection) this.dataSourceConnection)
									.getExtraNameChar(),
							((RdbConnection) this.dataSourceConnection).getQuoteChar(),
							((RdbConnection) this.dataSourceConnection)
									.getExtraKeyWords());
					// The FROM text is the non-joined tables, then a comma, then the joined
					// tables. For example, non-joined text N and joined text J give N,J; with an
					// empty N the result is just J.
					String jTables = joinLin.getJoinedTables();
					String njTables = joinLin.getNon_JoinedTables();
					StringBuffer retValue = new StringBuffer();
					retValue.append(njTables);
					if (!StringTools.isEmptyStringWithTrim(jTables)) {
						if (njTables.length() > 0)
							retValue.append(",");
						retValue.append(jTables);
					}
					String from = retValue.toString();
					// add the parsed relation models that are not yet in the from clause
					for (int m = 0, len = relationModelsfp.length; m < len; m++) {
						// A model counts as present when its name occurs in the FROM text, found
						// by a case-insensitive substring search. A missing model is appended with
						// the data source name that NamingTools builds for it.
						if (StringTools.indexOf4IngnoreCase(from,
								relationModelsfp[m].getName()) == -1) {
							if (!StringTools.isEmptyStringWithTrim(from)) {
								from = from
										+ ","
										+ NamingTools.getDSName(
												(RdbConnection) this.dataSourceConnection,
												relationModelsfp[m]);
							} else {
								from = NamingTools.getDSName(
										(RdbConnection) this.dataSourceConnection,
										relationModelsfp[m]);
							}
						}
					}

					this.additionalDbFields = QueryTransform
							.computeConstantFormulas(this.attributeContainer,
									this.specialFields, javaFormula);
					tupleExpression = (ITupleExpression) ExpressionToolKit
							.changeParam2Constant(tupleExpression, parameterValues
									.getParameterDescriptions());
					// buildQueryString receives the assembled FROM text, the demand query's joins
					// and no where string. The where text therefore comes from the catalog
					// condition and the pushed-down expressions; nested and isAutoJoin are both
					// false.
					String sql = this.buildQueryString(universe,
							this.attributeContainer, currentDataSourceName,
							this.currentQueryName, null, tupleExpression,
							sortExpression, from, false, false, bdrdbJoins,
							rawDataQuery.getSpecialFields(), connection );
					this.sqlString = solveSQL (rawDataQuery, attributeContainer, sql);
					
					// The local filter left by buildQueryString has its parameters made constant
					// and its special-field values set before DemandQueryInfo takes it.
					filterExpression = (ITupleExpression) ExpressionToolKit
					.changeParam2Constant(filterExpression, parameterValues
							.getParameterDescriptions());
					PrepareInfoTools.setSpecialFieldsValue(filterExpression,
									rawDataQuery.getSpecialFields());
					
					queryInfo = new DemandQueryInfo(rawDataId,
							(JRdbConnection) dataSourceConnection,javaFormula,
							specialFields,attributeContainer,
							filterExpression,currentSetExpression, queryOption, additionalDbFields,batchRun,
							sqlString, getTimeZone(connection),fetchMessage );
					if (dataSourceConnection != null){
						queryInfo.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
					}
					((DemandQueryInfo) queryInfo).setExtender(rawDataQuery
							.getExtender());
				} else {
					
					// A plain JetUQuery over a relational connection gets a NormalQueryInfo with
					// the query's parts, the current SQL string, the where portion name and the
					// resource container.
					queryInfo = new NormalQueryInfo(rawDataId,
							specialFields,attributeContainer,securityContext,
							filterExpression,currentSetExpression, queryOption, additionalDbFields,batchRun,
							(JRdbConnection) dataSourceConnection,currentDataSourceName,
							functions,javaFormula,queryMappingNames,
							this.currentQueryName,
							(RdbRelationModel[]) relationModels,
							sqlString, universe,whereCondition,
							resourceContainer, schemaName, getTimeZone(connection), fetchMessage);
					if (dataSourceConnection != null){
						queryInfo.setDataSourceTimeZone(dataSourceConnection.getDataSourceTimeZone());
					}
					
				}
			}
		}

		return queryInfo;
	}

	/**
	 * Replaces references in the XML instance source's request definition with constants. Values
	 * come from constant formula results keyed by upper-cased column name and from parameters
	 * keyed by upper-cased name, a parameter overriding a constant formula of the same name; the
	 * user name goes in a SpecialFields. URI type 0 rewrites the instance URI, every header and
	 * the body, and type 2 rewrites the class parameter. The URI and the class parameter use the
	 * edit format map, while headers and body use the URI info's data format.
	 */
	private void convertSpecialsToValues( XMLInstanceSource xmlInstanceSource, DbValue[] vs, ParameterValueList parameterValueList, SpecialFields sp, Map<String, String> parameterSortHashMap )
			throws DSException
			{
		xmlInstanceSource.setParamValueList( parameterValueList );
		// convert the parameter/@parameter@/@user/@userattr/@attattr to value
		Map<String, Object> kvsMap = new HashMap<String, Object>();
		int len = vs == null ? 0 : vs.length;
		for ( int j = 0; j < len; ++j )
		{
			kvsMap.put( vs[j].getColDesc( ).getColName( ).toUpperCase( ), vs[j] );
		}
		
		Hashtable parameters = parameterValueList.getParameterValues_upperCase();
		
		if (parameters != null)
		{
			Enumeration paramEnum = parameters.keys();
			while ( paramEnum.hasMoreElements( ) )
			{
				String key = (String) paramEnum.nextElement();
				ParamDesc pd = ( ParamDesc )parameters
				.get( key );
				kvsMap.put( key, pd.getValue( ) );
			}
		}
		jet.dataengine.api.SpecialFields spcial = new jet.dataengine.api.SpecialFields();
		spcial.setUserName( sp.getUserName( ).get( ) );
		InstanceURIInfo uriInfo = xmlInstanceSource.getURIInfo();
		Iterator<String> keys = null;
		String value;
		switch ( uriInfo.getType( ) )
		{
			case 0 :
				value = xmlInstanceSource.getInstURI();
				if( !StringTools.isEmptyStringWithTrim( value ) )
				{
					value = StringTransform.PFStoConstant( value, kvsMap, spcial, parameterSortHashMap );
					xmlInstanceSource.setInstURI( value );
				}
				Map<String, String> headers = uriInfo.getHeaders( );
				Map<String, String> changedHeaders = new HashMap<String, String>();
				keys = headers.keySet( ).iterator( );
				String key;
				while ( keys.hasNext( ) )
				{
					key = keys.next( );
					changedHeaders.put( key, StringTransform.PFStoConstant( headers.get( key ), kvsMap, spcial, uriInfo.getDataFormat( ) ) );
				}
				uriInfo.setHttpHeaders( changedHeaders );
				String body = uriInfo.getBody();
				if( !StringTools.isEmptyStringWithTrim( body ) )
				{
					uriInfo.setHttpBody( StringTransform.PFStoConstant( body, kvsMap, spcial, uriInfo.getDataFormat( ) ) );
				}
				break;
				
			case 2 :
				value = uriInfo.getClassParameter( );
				if( !StringTools.isEmptyStringWithTrim( value ) )
				{
					value = StringTransform.PFStoConstant( value, kvsMap, spcial, parameterSortHashMap );
					uriInfo.setClassParameter( value );
				}
				break;
		}
	}

	private void initContainer(AttributeContainer container) throws DSException
	{
		
	}

	/**
	 * Fills a toolkit QueryInfo from the psql query for the catalog's SQL statement creator. It
	 * adds the name, connection, distinct flag, tables with their columns, selected columns,
	 * joins, QBE criteria, where groups and parameters, in that order. It requires connection to
	 * be a JetUJDBCConnection and parameterMappings to be set; buildQueryString assigns the latter
	 * just before calling it.
	 */
	private QueryInfo buildQueryInfo(JetUQuery jetUQuery){
		QueryInfo queryInfo = new QueryInfo();
		
		RptPsqlQuery rq = jetUQuery.getPsqlQuery();
		//query name
		queryInfo.setQueryName(this.currentQueryName );
		
		//DB connection
		this.applyConnection(queryInfo, (JetUJDBCConnection)this.connection);
		
		//distinct or not
		queryInfo.setDistinct(this.isDistinct(jetUQuery));
		
		queryInfo.setIgnorePredicateIfParamIsNull( rq.isIgnorePredicateIfParamIsNull( ) );
		
		//tables
		this.addTables(queryInfo, rq.getPsqlTablesVector());
		
		//select columns
		addSelectColumns(queryInfo, rq.getSelColsVector(),this.queryMappingNames);
		
		//join
		this.addJoins(queryInfo, rq.getPsqlJoinsVector(), this.connection);
		
		//qbeColumn -> conditions
		this.appendQbeCriteria(queryInfo,  rq.getSelColsVector());
		
		//where conditions
		this.appendConditions(queryInfo, rq);
		
		//aggregation
		this.appendAggregation(queryInfo, rq);
		
		//append parameters
		this.appendParameters(queryInfo);
		
		//append special content
		this.appendSpecialContent(queryInfo);
		
		return queryInfo;
		
	}

	private void appendSpecialContent(QueryInfo queryInfo) {
	}

	private void appendAggregation(QueryInfo queryInfo, RptPsqlQuery rq) {
	}

	/**
	 * Adds each parameter mapping with its data type name and its value converted to a string.
	 */
	private void appendParameters(QueryInfo qi)
	{
		int length = this.parameterMappings.length;
		for(int i = 0; i < length; i++){
			qi.addParameter(this.parameterMappings[i].getAliasName(), 
					Types.getDataTypeName(this.parameterMappings[i].getDataType()),
					this.parameterMappings[i].getDbValue().toString());
		}
	}

	/**
	 * The named catalog where portion, when it exists, replaces the psql query's own search
	 * condition groups. Each group is a vector of four-string conditions, and only the last
	 * condition of a group gets the flag true; for example, a group of three gets false, false,
	 * true.
	 */
	private void appendConditions(QueryInfo queryInfo, RptPsqlQuery rq) {
		Vector wherePortion = null;
		if (this.universe.getUWherePortion(currentDataSourceName, whereCondition) != null)
		{
			wherePortion = this.universe.getUWherePortion(currentDataSourceName, whereCondition).getGroups();
		}
		else
			wherePortion = rq.getSearchConditionGroupsAsQuaternion();
		if(wherePortion!=null)
			for (int i = 0; i < wherePortion.size(); i++) {
				Vector group = (Vector) wherePortion.elementAt(i);
				for (int j = 0; j < group.size(); j++) {
					String[] pair = (String[]) group.elementAt(j);
					queryInfo.addAnd(pair[0], pair[1], pair[2], pair[3], j == group
									.size() - 1);
				}
			}
	}

	/**
	 * Adds every non-blank condition of each selected column under the column's mapping name,
	 * together with its position j in that column's condition list.
	 */
	private void appendQbeCriteria(QueryInfo queryInfo, Vector psqlColumns) {
		for (int i = 0; i < psqlColumns.size(); i++) {
			PsqlSelColumn psqlColumn = (PsqlSelColumn) psqlColumns.elementAt(i);
			String aliasName = psqlColumn.getMappingName();
			Vector conds = psqlColumn.getConditionsVector();
			for (int j = 0; j < conds.size(); j++) {
				String cond = (String) conds.elementAt(j);
				if (cond != null && !cond.trim().equals(""))
					queryInfo.addQbeCriterion(aliasName, j, cond);
			}
		}
	}

	/**
	 * The SQL-92 flag comes from the JDBC connection and is false for any other connection type.
	 * Each join is added by the mapping names of its two columns, with its operator, outer-join
	 * and self-join settings.
	 */
	private static void addJoins(QueryInfo queryInfo, Vector joins,JetUConnection uconn) {
		boolean isSql92 = false;
		if (uconn instanceof JetUJDBCConnection) {
			JetUJDBCConnection ucnn = (JetUJDBCConnection) uconn;
			isSql92 = ucnn.isSql92();
		}
		for (int i = 0; i < joins.size(); i++) {
			PsqlJoin join = (PsqlJoin) joins.elementAt(i);
			queryInfo.addJoin(join.getColumnFrom().getMappingName(),join.getOperator(), 
								join.getColumnTo().getMappingName(),join.getOuterJoin(), 
								isSql92, join.isSelfJoin());
		}
	}

	private void applyConnection(QueryInfo queryInfo, JetUJDBCConnection uconn) {
		queryInfo.setConnection(uconn.drv.get(),
						uconn.url.get(), 								 
						uconn.user.get(), 
						uconn.password.get(),
						uconn.dateFormat.get(),
						uconn.timeFormat.get(),
						uconn.timestampFormat.get(),
						(Integer) uconn.transactionIsolation.get(),
						(Integer) uconn.readOnly.get(),
						(Integer) uconn.qualifiedNamePattern.get(),
						(Integer) uconn.extraNamePattern.get(),
						(Integer) uconn.encodingPattern.get()
						);
	}

	/**
	 * Adds each table with all of its columns. These columns are added with no expression, not
	 * computed, and with index Integer.MIN_VALUE.
	 */
	private void addTables(QueryInfo queryInfo,Vector jets) {
		for(int i=0;i<jets.size();i++){
			PsqlTable table = (PsqlTable) jets.elementAt(i);
			queryInfo.addTable(table.getMappingName(), table.getName(),  
					table.getCorrelationName(), table.getOwner(), 
					table.getQualifier());
			Vector columns = table.getColumns();
			for (int j = 0; j < columns.size(); j++) {
				PsqlColumn column = (PsqlColumn)columns.elementAt(j);
				queryInfo.addColumn(column.getMappingName(), column.getName(), null, false,
						table.getMappingName(),Integer.MIN_VALUE);
			}
		}
	}

	/**
	 * The index passed is the position of the column's mapping name in strsForPbl, ignoring case,
	 * and the last match wins. For example, names [A, B, a] and column a give 2. With no match,
	 * the value -2147483647 is passed.
	 */
	private static void addSelectColumns(QueryInfo queryInfo,Vector psqlColumns,String[] strsForPbl) {
		for(int i=0;i<psqlColumns.size();i++){
			PsqlSelColumn psqlColumn = (PsqlSelColumn) psqlColumns.elementAt(i);
			String aliasName = psqlColumn.getMappingName();
			int constantIndex=-2147483647;
			for(int j=0;j<strsForPbl.length;j++){
				if(strsForPbl[j].equalsIgnoreCase(aliasName))
					{
					constantIndex=j;
					}
			}
			queryInfo.addColumn(psqlColumn.getMappingName(), psqlColumn.getName(), 
							psqlColumn.getExpressionOfCompCol(), psqlColumn.isCompCol(),
							psqlColumn.getPsqlTable() == null? null:psqlColumn.getPsqlTable().getMappingName(),constantIndex);
		}
	}

	/**
	 * Builds one DbTableLink per parsed relation model for the object driver. The wanted names are
	 * the mapping names on both sides of every join plus the query's mapping names. A model
	 * attribute whose alias matches one of them, ignoring case, is appended as a column link and
	 * numbered from 1 across all models in order; for example, two links in the first model get 1
	 * and 2, and the first link of the next model gets 3.
	 */
	private Vector buildTableLinks( RptPsqlQuery psqlQuery )
	throws DSException
	{		
		psqlQuery.getTableLinksVector();
		
		RelationModel[] models = attributeContainer.getAllRelationModelsFromParse();
		Hashtable relationModels = new Hashtable();
		for ( int i = 0, length = models.length; i < length; ++i )
		{
			relationModels.put( models[i].getAliasName(), models[i] );
		}
		RdbRelationModel model = null;
		
		Vector psqlJoins = psqlQuery.getPsqlJoinsVector();
		HashSet mappingNames = new HashSet();
		for ( int i = 0, len = psqlJoins.size(); i < len; ++i )
		{
			PsqlJoin tl = (PsqlJoin)psqlJoins.get(i);
			//for from
			PsqlColumn psqlColumn = tl.getColumnFrom( );
			
			mappingNames.add(psqlColumn.mappingName);
			
			//for to
			psqlColumn = tl.getColumnTo( );
			
			mappingNames.add(psqlColumn.mappingName);
		}
		for(int i=0,length=this.queryMappingNames.length;i<length;i++){
			mappingNames.add(queryMappingNames[i]);
			}
		List mappingNamesList = new ArrayList( );
		for ( Iterator iterator = mappingNames.iterator( ); iterator.hasNext( ); )
		{
			mappingNamesList.add( ( String ) iterator.next( ) );
		}
		
		List rdbDataFields = new ArrayList( );
		for ( Iterator iterator = mappingNames.iterator( ); iterator.hasNext( ); )
		{
			rdbDataFields.add( QueryTransform.createRdbDataField( this.universe.getResourceByName( this.currentDataSourceName, null, ( String ) iterator.next( ) ), relationModels ) ); 
		}
		
		Vector vSelectTable = new Vector( );		
		
		DbTableLink selectTableLink = null;
		int idx = 0;
		String[] columnNames = new String[mappingNames.size( )];
		for ( Iterator iterator =  mappingNames.iterator( ); iterator.hasNext( ); )
		{
			columnNames[idx++] = (String) iterator.next( );
		}
		
		int colLen = 0;
		for(int i=0;i<models.length;i++)
		{
			if( models[i] instanceof RdbRelationModel )
			{
				model = (RdbRelationModel)models[i];
			}
			else
			{
				assert false : "This is not RDBRelationModel!";
			}
			
			String tableName = model.getName();
			
			selectTableLink = new DbTableLink( model.getCatalogName( ),model.getSchemaName( ), tableName, model.getTableName( ),
											model.getAliasName( ), ((JRdbConnection)this.dataSourceConnection).getExtraNameChar( ), ((JRdbConnection)this.dataSourceConnection).getQuoteChar(), ((JRdbConnection)this.dataSourceConnection).getExtraKeyWords() );
			JAttribute[] fields = model.getAttributes();
			int count = fields.length;
			for(int j=0;j<count;j++)
			{
				if(StringTools.indexOfStringArrayIngoreCase( columnNames, fields[j].getAliasName( ))!=-1)
				{
					if( fields[j] instanceof RdbDataField )
					{
						RdbDataField rdbDataField = (RdbDataField)fields[j];
						selectTableLink.appendColumn( createColumnLink(rdbDataField) );
						rdbDataField.setFieldIndex( ++colLen );
					}
				}
			}
			vSelectTable.add( selectTableLink );

		}
		return vSelectTable;
	}

	private DbColumnLink createColumnLink(RdbDataField field)
	{
		return new DbColumnLink( field.getAliasName( ), field.getName( ) );
	}

	/**
	 * Adds a relation model built by createRelationModel from each table of the psql query to the
	 * container's query-side models.
	 */
	private void addRelationModelsFromQuery(RptPsqlQuery psqlQuery ) throws DSException{
		
		List tables = psqlQuery.getPsqlTables();
		RelationModel relationModel = null;
        for(int i = 0, length = tables.size(); i < length; i++){
        	relationModel = createRelationModel((PsqlTable)tables.get(i));
        	this.attributeContainer.addRelationModelFromQuery( relationModel );
        }
	}

	/**
	 * Builds the container for a raw query. A JDSQuery that cannot use the production engine and
	 * does not use a business view is parsed by DynamicQueryAttContainerParser and returned at
	 * once, without the time zone or aggregation steps. Otherwise a first container built from the
	 * mapping names is widened by rebuildContainer with the fields and formulas that its formulas
	 * need. A query that is neither kind throws IllegalArgumentException.
	 */
	public static AttributeContainer parseContainer(JetUUniverse universe, JRawDataQuery rawQuery, JTransformRelationSchema cube) throws DSException
	{		
		AttributeContainer container = null;				
		String dataSourceName = null;
		String mappingNames[] = rawQuery.getMappingNames();
		
		String[] displayNames = rawQuery.getMappingNames();
		if ( rawQuery instanceof JDSQuery && !canProductionEngine( (JDSQuery) rawQuery ) )
		{
			JDSQuery dsQuery = (JDSQuery) rawQuery;
			
			if (!rawQuery.getExtender().isUseBV())
			{
				DynamicQueryAttContainerParser dynamicQueryParser = new DynamicQueryAttContainerParser(  );
				return dynamicQueryParser.parseDynamicContainer( dsQuery );
			}
			else 
			{
				JDataSourceQuery dataSourceQuery = ( JDataSourceQuery )rawQuery;
				dataSourceName = dataSourceQuery.getDataSourceName();
				container = buildDataSourceQueryContainer( universe,dataSourceQuery, mappingNames, null );
			}
		}
		else if ( rawQuery instanceof JDataSourceQuery )
		{
			JDataSourceQuery dataSourceQuery = ( JDataSourceQuery )rawQuery;
			dataSourceName = dataSourceQuery.getDataSourceName();
			container = buildDataSourceQueryContainer(universe,dataSourceQuery,mappingNames,null);
		}
		else
		{
			throw new IllegalArgumentException ("Query type error in JRawDataQuery "+rawQuery.getClass().getName() );
 		}
		
		container.setDisplayMappingNames( displayNames );
		
		AttributeContainer container1 = rebuildContainer(universe,dataSourceName,rawQuery,container,mappingNames,cube);

		// The time zone is the JVM default, and aggregation info is attached only when aggregation
		// push-down or a business view is on.
		container1.setTimeZone( TimeZone.getDefault() );
		
		//parse agg info
		if (rawQuery.getExtender().isCanPushDownAgg() 
				|| rawQuery.getExtender().isUseBV())
		{
			container1.setAggInfos( buildAggInfos(rawQuery, container1) );
		}
		
		return container1;
	}

	/**
	 * Variant for one transform relation schema. buildAxisContainer builds the first container
	 * from the schema, and rebuildContainer then widens it with the same schema, as in the other
	 * overload.
	 */
	public static AttributeContainer parseContainer(JetUUniverse universe,JTransformRelationSchema jTransformRelationSchema, 
			JRawDataQuery rawQuery) throws DSException
	{		
		AttributeContainer container = null;		
		String[] displayNames = rawQuery.getMappingNames();
		String dataSourceName = null;
		String mappingNames[] = rawQuery.getMappingNames();
	
		dataSourceName = RawDataQueryTools.getDataSourceName( rawQuery );
		container = buildAxisContainer(universe, jTransformRelationSchema, rawQuery,mappingNames);
		container.setDisplayMappingNames( displayNames );
		
		AttributeContainer container1 = rebuildContainer(universe,dataSourceName, rawQuery,container,mappingNames,jTransformRelationSchema);
		container1.setTimeZone( TimeZone.getDefault() );
		
		//parse agg info
		if (rawQuery.getExtender().isCanPushDownAgg() 
				|| rawQuery.getExtender().isUseBV())
		{
			container1.setAggInfos( buildAggInfos(rawQuery, container1) );
		}
		
		return container1;
	}

	/**
	 * Rebuilds the container from the requested mapping names plus the db fields and formulas they need.
	 * @param container
	 * @return
	 * @throws DSException
	 */
	private static AttributeContainer rebuildContainer(JetUUniverse universe,String dataSourceName,
			JRawDataQuery jRawDataQuery,AttributeContainer container,String[] mappingNames,JTransformRelationSchema jTransformRelationSchema)
	throws DSException
	{
		// FormulaEnvTools follows the container's formulas through the catalog and the
		// report-defined formulas to every db field and formula they need.
		String[] formulaMappings = container.getAllFormulaMappingNames();
		FormulaEnvTools f = new FormulaEnvTools( formulaMappings, new FormulaFetcher4Universe(universe,dataSourceName,RawDataQueryTools.getReportDefineJetRptFormulas(jRawDataQuery)) );
		String[] usedDBFields = f.getAllNeedDbFieldMappingNames();
		String[] usedFormulaMappings = f.getAllNeedFormulaMappingNames();

		// The name list keeps the requested names first, then adds the needed db fields and
		// formulas that are not already present ignoring case. For example, requested [A, F] where
		// F needs db fields [a, B] gives [A, F, B].
		List finalKeys = new ArrayList();
		for(String k : mappingNames)
			finalKeys.add(k);
		for(int i=0, len=usedDBFields.length; i<len; i++){
			boolean contain = false;
			String key = usedDBFields[i];
			for(int j = 0; j < finalKeys.size(); j++){
				if(key.equalsIgnoreCase((String) finalKeys.get(j))){
					contain = true;
					break;
				}
			}
			if(!contain){
				finalKeys.add(usedDBFields[i]);	
			}
		}
		
		for(int i=0, len=usedFormulaMappings.length; i<len; i++){
			boolean contain = false;
			String key = usedFormulaMappings[i];
			for(int j = 0; j < finalKeys.size(); j++){
				if(key.equalsIgnoreCase((String) finalKeys.get(j))){
					contain = true;
					break;
				}
			}
			if(!contain){
				finalKeys.add(usedFormulaMappings[i]);	
			}
		}
		
		JTransformRelationSchema[] jTrs = null;
		if (jTransformRelationSchema != null)
		{
			jTrs = new JTransformRelationSchema[1];
			jTrs[0] = jTransformRelationSchema;
		}
		// A fresh container is built from the widened names; the first container served only to
		// find the formula names.
		AttributeContainer container2 = buildDataSourceQueryContainer(universe,jRawDataQuery, (String[])finalKeys.toArray(new String[0]),jTrs);
		
		container2.setDisplayMappingNames( jRawDataQuery.getMappingNames() );
		
		return container2;
	}

	/**
	 * Evaluates the container's constant formulas that have no stored value, stores the results in
	 * the container, and returns every constant formula value in the order of getConstantFormula.
	 * For example, with constants [X, Y] and X already valued, only Y is executed and the result
	 * is [value of X, value of Y]. A formula with no stored value yields a null slot.
	 */
	public static DbValue[] computeConstantFormulas(AttributeContainer container, SpecialFields fields, JavaFormula formula)
	throws DSException
	{
		FormulaMapping[] constantFormulas = container.getConstantFormula();
		DbValue[] values = new DbValue[constantFormulas.length];
		FormulaMapping[] mappings = getUnvaluedConstantFormulas(container);
		if (mappings != null && mappings.length > 0)
		{
			Record record = createRecord(container);
			FormulaExecutorFactory.getConstantFormulaExecutor(formula, container, record, fields).exec();
			// Record cell i belongs to mappings[i], because createRecord built the record from the
			// same unvalued list.
			for (int i = 0; i < record.size(); i++)
			{
				container.putConstantValues(mappings[i].getAliasName(), record.getCell(i));
			}
		}
		if (values.length > 0)
		{
			Hashtable constantValues = container.getConstantValues();
			for (int i = 0; i < values.length; i++)
			{
				values[i] = (DbValue) constantValues.get(constantFormulas[i].getAliasName());
			}
		}
		return values;
	}

	/**
	 * Converts a catalog connection into an RdbConnection named after it. A JDBC connection copies
	 * its credentials, URL and driver plus quoting, name characters, keywords, database name and
	 * the date, time and timestamp formats; XML and web service connections copy all but the first
	 * three. Qualified name patterns 0, 1 and 2 map to qualify name types 1, 2 and 3, and any
	 * other pattern, or an unknown or null connection, throws RuntimeException.
	 */
	public static JRdbConnection parseConnection(JetUConnection source) throws DSException {
		if(source instanceof JetUJDBCConnection){
			JetUJDBCConnection temp = (JetUJDBCConnection) source;
			RdbConnection target = new RdbConnection(source.name.get());

			target.setUser(temp.getUID());
			target.setUrl(temp.getURL());
			target.setPassword(temp.getPSWD());
			target.setDriver(temp.getJdbcDriver());
			
			target.setQuoteChar(temp.getSupportInfo().getQuoteChar());
			target.setExtraKeyWords(temp.getSupportInfo().getExtraKeywords());
			target.setExtraNameChar(temp.getSupportInfo().getExtraNameChar());
			target.setDatabaseName(temp.getSupportInfo().getDatabaseName());
			
			target.setTimeFormatString(temp.getTimeFormat());
			target.setDateFormatString(temp.getDateFormat());
			target.setTimeStampFormatString(temp.getTimestampFormat());
			
			int qualifiedNamePattern = temp.getConnectionInfo().getQualifiedNamePattern();
			
			// A JetUMongoConnection is flagged, uses a double quote as its quote character, and is
			// forced to pattern 0, which gives qualify name type 1.
			if(temp instanceof JetUMongoConnection){ //mongo
    			target.setBMongo(true);
    			target.setQuoteChar("\"");
    			qualifiedNamePattern = 0;
    		}			

			switch(qualifiedNamePattern) {
			case 0:
				target.setDBQualifyNameType(1);
				break;
			case 1:
				target.setDBQualifyNameType(2);
				break;
			case 2:
				target.setDBQualifyNameType(3);
				break;
			default:
				throw new RuntimeException("Unknow table qualified pattern! :" + qualifiedNamePattern);
			}

			target.initConnection();
			target.dump();
			
			return target;
		}else if(source instanceof JetUXMLConnection){
			JetUXMLConnection temp = (JetUXMLConnection) source;
			RdbConnection target = new RdbConnection( source.name.get());

			target.setQuoteChar(temp.getSupportInfo().getQuoteChar());
			target.setExtraKeyWords(temp.getSupportInfo().getExtraKeywords());
			target.setExtraNameChar(temp.getSupportInfo().getExtraNameChar());
			target.setDatabaseName(temp.getSupportInfo().getDatabaseName());
			
			target.setTimeFormatString(temp.getTimeFormat());
			target.setDateFormatString(temp.getDateFormat());
			target.setTimeStampFormatString(temp.getTimestampFormat());
			
			int qualifiedNamePattern = temp.getQualifiedNamePattern();

			switch(qualifiedNamePattern) {
			case 0:
				target.setDBQualifyNameType(1);
				break;
			case 1:
				target.setDBQualifyNameType(2);
				break;
			case 2:
				target.setDBQualifyNameType(3);
				break;
			default:
				throw new RuntimeException("Unknow table qualified pattern! :" + qualifiedNamePattern);
			}

			target.initConnection();
			target.dump();
			
			return target;
		}else if(source instanceof JetUWebServiceConnection){
			JetUWebServiceConnection temp = (JetUWebServiceConnection) source;
			RdbConnection target = new RdbConnection(source.name.get());

			target.setQuoteChar(temp.getSupportInfo().getQuoteChar());
			target.setExtraKeyWords(temp.getSupportInfo().getExtraKeywords());
			target.setExtraNameChar(temp.getSupportInfo().getExtraNameChar());
			target.setDatabaseName(temp.getSupportInfo().getDatabaseName());

			target.setTimeFormatString(temp.getTimeFormat());
			target.setDateFormatString(temp.getDateFormat());
			target.setTimeStampFormatString(temp.getTimestampFormat());
			
			int qualifiedNamePattern = temp.getQualifiedNamePattern();

			switch(qualifiedNamePattern) {
			case 0:
				target.setDBQualifyNameType(1);
				break;
			case 1:
				target.setDBQualifyNameType(2);
				break;
			case 2:
				target.setDBQualifyNameType(3);
				break;
			default:
				throw new RuntimeException("Unknow table qualified pattern! :" + qualifiedNamePattern);
			}

			target.initConnection();
			target.dump();
			
			return target;
		}else{
			throw new RuntimeException("Unknow jetUConnection type or jetUConnection is null :" + (source == null ?"":source.getClass().getName()));
		}
	}

	/**
	 * Pass-1 formulas whose name is not found in the catalog are skipped without error; report
	 * formulas are kept only when constant or pass-1.
	 */
	private JFunction[] collectQueryFunctions(JDataSourceQuery query) throws DSException {
		java.util.List<Formula> formulalist = new ArrayList<Formula>();
		Object temp = null;
        // Pass-1 formulas are resolved by name in the catalog data source. Report formulas come
        // from the query itself and are taken as they are, with no de-duplication between the two
        // lists.
        for(int i = 0, count = query.getPass1Formulas().length; i < count; ++i) {
            JetUFormula gettemp = (JetUFormula)this.universe.getMaterialByName(currentDataSourceName, query.getPass1Formulas()[i].getName());
            if(gettemp != null) {
            	formulalist.add(new Formula(query.getPass1Formulas()[i].getName(), gettemp));
            }
        }
        
        for(JetUFormula f : (Collection<JetUFormula>) query.getReportFormulas().values()) {
            if(isConstantFormula(f) || isPass1Formula(f)) {
            	formulalist.add(new Formula(f.getResourceName(), f));
            }
        }
 
		return formulalist.toArray(new JFunction[0]);
	}

	/**
	 * A formula counts as pass-1 unless it is a group-by formula, uses page variables, uses next
	 * or previous records, or is called when there are no records.
	 */
	public static boolean isPass1Formula(JetUFormula f) {
		FormulaInfo fInfo = f.getFormulaInfo();
		if (fInfo.refDBfield.size() >= 0 && !fInfo.isGroupby && 
				!fInfo.isUsePageVar() && !fInfo.isNextPrev() && !fInfo.isNoRecordCalled())
			return true;
		return false;
	}

	public static boolean isConstantFormula(JetUFormula f) {
		return f.isConstant();
	}

	/**
	 * Builds one RDBJoin per join of the query's psql query, in order, each through buildJoin.
	 */
	private RDBJoin[] buildJoins(JetUQuery iQuery) throws DSException {
		List<PsqlJoin> list = iQuery.getPsqlQuery().getPsqlJoinsVector();
		Object temp = null;
		RDBJoin[] retJoin = new RDBJoin[list.size()];
		for(int i = 0, count = list.size(); i < count; ++i) {
			retJoin[i] = buildJoin(list.get(i));
		}
		return retJoin;
	}

	/**
	 * Creates relation models for both tables and registers them as used in the container under
	 * their alias and queriable flag. Both join columns are resolved to data fields attached to
	 * those models, and the operator, outer-join and self-join settings, the SQL-92 flag and the
	 * join condition are passed through. A null join throws RuntimeException.
	 */
	private RDBJoin buildJoin(PsqlJoin pJoin) throws DSException {
		if(pJoin != null) {
			RelationModel rmFrom, rmTo;
			rmFrom = createRelationModel(pJoin.getTableFrom());
			attributeContainer.addUsedRelationModel(new ModelKey(rmFrom.getAliasName(), pJoin.getTableFrom().isQueriable()),rmFrom);
			RdbDataField leftField = (RdbDataField)createRdbDataField(universe.getResourceByName(currentDataSourceName, null, pJoin.getColumnFrom().mappingName),rmFrom);

			rmTo = createRelationModel(pJoin.getTableTo());
			attributeContainer.addUsedRelationModel(new ModelKey(rmTo.getAliasName(), pJoin.getTableTo().isQueriable()),rmTo);
			RdbDataField rightField = (RdbDataField)createRdbDataField(universe.getResourceByName(currentDataSourceName, null, pJoin.getColumnTo().mappingName),rmTo);

			boolean isSQL92 = false;
			if(connection instanceof JetUJDBCConnection)
				isSQL92 = ((JetUJDBCConnection)connection).isSql92();
			String op = pJoin.getOperator();


			return new RDBJoin("" ,  "","",  op,  leftField, rightField,
					pJoin.getOuterJoin(),  pJoin.isSelfJoin(), isSQL92,  pJoin.getJoinCondition());
		}else
			throw new RuntimeException("PSqlJion is null in QueryTransfrom::createRDBJoin() ");		
	}

	/**
	 * A queriable table becomes a QueryRelationModel named after it. Any other table becomes an
	 * RdbRelationModel named by its name field, or by getName() when that field is blank. A
	 * non-blank correlation name becomes the alias and marks the model as aliased; otherwise the
	 * mapping name is the alias. A non-blank owner becomes the schema and a non-blank qualifier
	 * the catalog.
	 */
	private RelationModel createRelationModel(PsqlTable owner)throws DSException{
		RelationModel rm = null;
		assert owner != null;
		String name = owner.name;
		if(owner.isQueriable()){
			QueryRelationModel retRM = new QueryRelationModel(name);
			retRM.setQueryName(name);
			rm = retRM;
		}else{
			String owner2 = owner.getOwner();
			String quilifier = owner.getQualifier();
			
			RdbRelationModel retRM = null;
			if(!StringTools.isEmptyStringWithTrim(name))
				retRM = new RdbRelationModel(name);
			else
				retRM = new RdbRelationModel(owner.getName());
			
			//set alias name
			String correlationName = owner.correlationName;
			if(!StringTools.isEmptyStringWithTrim(correlationName)) {
				retRM.setAliasName(correlationName);
				retRM.setAlias(true);
			}
			//otherwise use mappingName as alias name
			else {
				retRM.setAliasName(owner.getMappingName());
			}			
			
			if(!StringTools.isEmptyStringWithTrim(owner2))
				retRM.setSchemaName(owner2);
			if(!StringTools.isEmptyStringWithTrim(quilifier))
				retRM.setCatalogName(quilifier);
			rm = retRM;
		}
		return rm;
	}

	/**
	 * Builds the SQL statement of the named queriable, pushing the where and set
	 * expressions down to the database where possible.
	 */
	private  String buildQueryString( JetUUniverse remoteUniverse,
			AttributeContainer runtimeDataSet, String catalog,
			String resourceName, String whereString, IExpression whereExpression, IExpression setExpression,
			String fromClause, boolean nested, boolean isAutoJoin,
			RDBJoin localRDBJoins[], SpecialFields spFields, JetUConnection remoteConnection )
			throws DSException
	{
		// dataResource is looked up by catalog and resource name. Anything other than a JetUQuery
		// leaves sqlString as it was and goes straight to solveSQL at the end.
		JetUQueriable dataResource = remoteUniverse
				.getQueriableByResourceName( catalog, resourceName );

		IExpression localExpression = null, localSetExpression = null;
		IExpression tempWhereExpression = null;
		boolean isUnionQuery = false;

		if(dataResource instanceof JetUQuery)
		{
			JetUQuery dbQuery = (JetUQuery)dataResource;
			RptPsqlQuery psqlQuery = dbQuery.getPsqlQuery();
			String userSql = psqlQuery.getUserDefinedQueryStmt();
			if(!StringTools.isEmptyStringWithTrim(userSql)) //当结果集本身是SQL Statement的时候
			{
				// Comments are stripped before parsing. parseStatement fills stmts and pointExs;
				// each point that refers to a JetUParameter gets the parameter's current value in
				// SQL form, and getResolvedStatement writes those values into the statement. The
				// support info is cast to the JDBC support type.
				userSql = SqlCommentsTool.removeComments(userSql);
				Hashtable stmts = new Hashtable(5);
				Hashtable ownerRelationModels = new Hashtable(5);
				Hashtable referencedEntities = new Hashtable(5);
				Hashtable special = new Hashtable();
				Vector pointExs = new Vector(2);
				
				JetUJdbcSupportInfo si = (JetUJdbcSupportInfo) remoteConnection.getSupportInfo();				
				
				if(FileQuery.parseStatement( userSql, stmts, ownerRelationModels, referencedEntities, special, 
						pointExs, remoteUniverse, currentDataSourceName, remoteConnection, si, null, resourceName ))
				{
					int size = pointExs.size();
					for( int i = 0; i< size; i++ )
					{
						PointEx pex = (PointEx) pointExs.elementAt( i );
						Object resObj = ownerRelationModels.get( pex );

						if( resObj instanceof JetUParameter ) 
						{
							//Get selected value from parameter value list
							ParamDesc pd = parameterValues.getParameterDescription( ( (JetUParameter) resObj ).getResourceName() );
							String parmStrInSQL = RptPsqlQuery.getValueOfRptParameter( pd.type, pd.getValue(), 
														remoteUniverse, remoteConnection, pex.isRawReplce(), si );
							stmts.put( resObj, parmStrInSQL );
						}
					}
				
					userSql = FileQuery.getResolvedStatement( userSql, stmts, ownerRelationModels, referencedEntities, special, pointExs, 
							remoteUniverse, currentDataSourceName, (JetUJDBCConnection) remoteConnection, si, null );
				}
	
				sqlString = userSql;
				attributeContainer.setUserDefineSQLStatement( true );
				// Nothing is pushed into user-written SQL, so when the call is not nested the
				// where and sort expressions are kept whole for local evaluation.
				if(!nested)
				{
					this.filterExpression = whereExpression;
					this.currentSetExpression = setExpression;
				}
				
			}
			else if( dbQuery.enableSQLStmtCreator.get( ))
			{
				// With the SQL statement creator enabled, the creator turns the QueryInfo from
				// buildQueryInfo into SQL. Failing to create the creator becomes DSException 2062,
				// and a null creator throws RuntimeException.
				parameterMappings = attributeContainer.getAllParameters();
				
				QueryInfo queryInfo = null;
				SQLStmtCreator sqlStmtCreator = null;
				try
				{
					sqlStmtCreator = remoteUniverse.createSQLStmtCreator( currentDataSourceName );
				}
				catch( Exception e )
				{
					throw new DSException( 2062, new Object[0], e );
				}
				
				queryInfo = buildQueryInfo( dbQuery );
				if( sqlStmtCreator != null )
				{
					if(!nested)
					{
						this.filterExpression = whereExpression;
						this.currentSetExpression = setExpression;
					}
					sqlString = sqlStmtCreator.getSQLStmt( queryInfo );
				}
				else
				{
					throw new RuntimeException( "Can not found the sqlStmtCreator class for Query -- " +
													currentDataSourceName + "!" );
				}
			}
			else
			{
				// Otherwise SqlBuilder assembles the statement. Union parts count only when not
				// nested, and a union query keeps the where and sort expressions local instead of
				// pushing them down.
				Vector unionVector = psqlQuery.getUnionVector( );
				int unionSize = unionVector.size( );

				isUnionQuery = false;
				if( unionSize > 0 && !nested )
					isUnionQuery = true;

				StringBuffer fromString = new StringBuffer( );
				
				// A FROM clause supplied by the caller is used as it is. Otherwise JoinsImpl
				// renders the psql query's joins, with the non-joined tables first and the joined
				// ones after a comma.
				if ( !StringTools.isEmptyStringWithTrim( fromClause ) )
					fromString.append( fromClause );
				else
				{
					JoinsImpl joins = new JoinsImpl( universe, currentDataSourceName,
							resourceName, remoteConnection );
					
					joins.setDbQuery( psqlQuery );
					joins.setSupportInfo( ((RdbConnection)dataSourceConnection).getExtraNameChar(),
						((RdbConnection)dataSourceConnection).getQuoteChar(),
						((RdbConnection)dataSourceConnection).getExtraKeyWords() );
					Vector joinStrs = psqlQuery.getPsqlJoinsVector( );
					int joinSize = joinStrs.size( );
					PsqlJoin join = null;
					for( int i = 0; i < joinSize; i++ )
					{
						join = (PsqlJoin) joinStrs.elementAt( i );
						joins.addPsqlJoin( join );
					}

					String joinedTables = joins.getJoinedTables( );
					String tables = joins.getNon_JoinedTables( );
					fromString.append( tables );
					if( joinedTables.length( ) > 0 )
					{
						if( tables.length( ) > 0 )
							fromString.append( "," );
						fromString.append( joinedTables );
					}
				}
				
			
				RDBJoin rDBJoins[] = null;
				String[] strTables = null;
				List mappingContainers = null;
				PsqlTable mappingContainer;
				int i;
				int stringLength;
				
				
				mappingContainers = psqlQuery.getPsqlTables( );
				stringLength = mappingContainers.size( );
				
				
				tempWhereExpression = null;
				strTables = new String[stringLength];
				stringLength = mappingContainers.size( );
				for( i = 0; i < stringLength; i++ )
				{
					Object obj = mappingContainers.get( i );
					if( obj instanceof PsqlTable )
					{
						mappingContainer = (PsqlTable) obj;
						strTables[i] = mappingContainer.getName( );
					}
				
				}
								
				RptPsqlNameFinder nameFinder = new RptPsqlNameFinder( psqlQuery );
				DataEngineV8NameFinder dsNF = null;
				dsNF = new DataEngineV8NameFinder( nameFinder );
				
				IExpressionBuilder4WhereString parser = new IExpressionBuilder4WhereString(resourceContainer);
				// The query's own RDBJoins are used only when isAutoJoin is set; otherwise the
				// caller's localRDBJoins go to SQLBuilderInfo.
				rDBJoins = buildJoins( dbQuery );
				boolean isUseDistinct = isDistinct( dbQuery );
				String whereStrWithoutUserDefinedPara = "";
				
				// An explicit whereString is used as it is. Otherwise the catalog condition string
				// is parsed into a part pushed down as SQL text and a local part, and the local
				// part becomes filterExpression.
				if( !StringTools.isEmptyStringWithTrim( whereString ) )
				{
					whereStrWithoutUserDefinedPara = whereString;
				}
				else
				{	
					String parseString = getConditionString(dataResource);

					try
					{
						parser.parser( dsNF, parseString );
						parseString = parser.getPushDownExpString( );
						tempWhereExpression = parser.getLocalExpression( );
						
						if( localExpression != null && tempWhereExpression != null )
						{
							try
							{
								localExpression = ExpressionToolKit
										.buildAndExpression( localExpression, tempWhereExpression );
							}
							catch( ConditionException e )
							{
								throw new DSException( 2056, e );
							}
						}
						else if( tempWhereExpression != null )
						{
							this.filterExpression = tempWhereExpression;
						}
						
						if( !StringTools.isEmptyStringWithTrim( parseString ) )
							whereStrWithoutUserDefinedPara = parseString;
						else
							whereStrWithoutUserDefinedPara = "";
					}
					catch( Throwable t )
					{
						// When parsing fails, the raw condition string is kept as the SQL where
						// text and the message is recorded in warning.
						if( logger.isDebugEnabled( ) )
							logger.debug( "Parser condition string error! : "
										+ parseString );
						warning = t.getMessage();
						whereStrWithoutUserDefinedPara = parseString;
					}
				}
				// Push down the where expression already held by this transform.
				if( this.filterExpression != null )
				{
					// Special-field values are set in the expression first. ExpPushDownParser then
					// splits it into an SQL condition, ANDed in parentheses onto the where text,
					// and a local remainder; where W and pushed S give (W) AND (S), or just (S)
					// when W is blank. The parser's sort text replaces sortSql.
					PrepareInfoTools.setSpecialFieldsValue(this.filterExpression, spFields);
					ExpPushDownParser pushDownParser = ExpPushDownParser.getInstance( this.filterExpression, resourceContainer,
																			dataSourceConnection, remoteConnection.getSupportInfo(), additionalDbFields );
					IExpression localConditionExpression = pushDownParser.getLocalConditionExpression();
					if( localConditionExpression != null )
					{
						if( localExpression != null )
						{
							try
							{
								localExpression = ExpressionToolKit
										.buildAndExpression( localExpression, localConditionExpression );
							}
							catch( ConditionException e )
							{
								throw new DSException( 2057, e );
							}
						}
						else
							localExpression = localConditionExpression;
					}
					
					String SQLConditionString = pushDownParser.getSQLConditionString();
					
					
					if(!StringTools.isEmptyStringWithTrim(SQLConditionString))
					{
						if(!StringTools.isEmptyStringWithTrim(whereStrWithoutUserDefinedPara))
							whereStrWithoutUserDefinedPara = "(" + whereStrWithoutUserDefinedPara + ") AND (" + SQLConditionString + ")";								
						else 
							whereStrWithoutUserDefinedPara = "(" + SQLConditionString + ")";
					}
					this.sortSql = pushDownParser.getSQLSortString();
					localSetExpression = pushDownParser.getLocalSetExpression();
					
				}

				// The caller's where expression is kept entirely local for a union query.
				// Otherwise it is split the same way and its SQL part is ANDed onto the where
				// text.
				if( whereExpression != null )
				{
					PrepareInfoTools.setSpecialFieldsValue(whereExpression, spFields);
					if(isUnionQuery)
					{
						this.filterExpression = whereExpression;
					}
					else
					{
						ExpPushDownParser pushDownParser = ExpPushDownParser.getInstance( whereExpression, resourceContainer,
								dataSourceConnection, remoteConnection.getSupportInfo(), additionalDbFields  );
						IExpression localConditionExpression = pushDownParser.getLocalConditionExpression();
						if( localConditionExpression != null )
						{
							if( localExpression != null )
							{
								try
								{
									localExpression = ExpressionToolKit
											.buildAndExpression( localExpression, localConditionExpression );
								}
								catch( ConditionException e )
								{
									throw new DSException( 2057, e );
								}
							}
							else
								localExpression = localConditionExpression;
						}
						String SQLConditionString = pushDownParser.getSQLConditionString();
						//Get the pure sql string
						if(!StringTools.isEmptyStringWithTrim(SQLConditionString))
						{
							if(!StringTools.isEmptyStringWithTrim(whereStrWithoutUserDefinedPara))
								whereStrWithoutUserDefinedPara = "(" + whereStrWithoutUserDefinedPara + ") AND (" + SQLConditionString + ")";								
							else 
								whereStrWithoutUserDefinedPara = "(" + SQLConditionString + ")";
						}
						
					}
				}
				
				// The sort expression stays local for a union query. Otherwise its SQL sort
				// replaces sortSql when non-blank, and the local sort remainder is attached to
				// localSetExpression or becomes it. filterExpression is then set to
				// localExpression, even when that is null.
				if( setExpression != null )
				{
					if(isUnionQuery)
					{
						this.currentSetExpression = setExpression;
					}
					else
					{
						ExpPushDownParser pushDownParser = ExpPushDownParser.getInstance( setExpression, resourceContainer,
																			dataSourceConnection, remoteConnection.getSupportInfo() );
						this.currentSetExpression = pushDownParser.getLocalSetExpression( );
						
						if( this.currentSetExpression != null)
						{
							if( localSetExpression != null )
							{
								try
								{
									((ISetExpression)localSetExpression).setExpression( this.currentSetExpression );
								}
								catch( ConditionException e )
								{
									throw new DSException( 2057, e );
								}
							}
							else
								localSetExpression = this.currentSetExpression;
						}
						
						String sql = pushDownParser.getSQLSortString( );
						if( !StringTools.isEmptyStringWithTrim(sql) )
							this.sortSql = sql;
						
						this.filterExpression = localExpression;
						this.currentSetExpression = localSetExpression;
					}
				}

				// The policy of a DataSourceQuery is parsed. Its push-down part is turned into SQL
				// and ANDed onto the where text, and its local part is ANDed into
				// filterExpression. A parse failure is only recorded in warning.
				if(rawDataQuery instanceof DataSourceQuery)
				{
					DataSourceQuery dQuery = (DataSourceQuery)rawDataQuery;
					String localPolicy = dQuery.getPolicy();
					if(!StringTools.isEmptyStringWithTrim(localPolicy))
					{
						try
						{
							parser.parser( dsNF, localPolicy );
						}
						catch( Exception t )
						{
							if( logger.isDebugEnabled( ) )
								logger.debug( "Parser where portion string error! : "
											+ whereStrWithoutUserDefinedPara );
							warning = t.getMessage();
						}
						IExpression policyExpression = parser.getLocalExpression();
						IExpression expressoin = parser.getPushDownExpression();
						PrepareInfoTools.setSpecialFieldsValue(expressoin, dQuery.getSpecialFields());
						String SQLConditionString = ExpPushDownParser.getInstance( expressoin, resourceContainer,
								dataSourceConnection, remoteConnection.getSupportInfo() ).getSQLConditionString( );
						if(!StringTools.isEmptyStringWithTrim(SQLConditionString))
						{
							if(!StringTools.isEmptyStringWithTrim(whereStrWithoutUserDefinedPara))
								whereStrWithoutUserDefinedPara = "( " + whereStrWithoutUserDefinedPara + " ) AND (" + SQLConditionString + " )";
							else
								whereStrWithoutUserDefinedPara = SQLConditionString;
						}
						if(policyExpression != null)
						{
							if(this.filterExpression != null)
							{
								try
								{
									this.filterExpression = ExpressionToolKit.buildAndExpression( this.filterExpression,
											policyExpression );
								}
								catch( ConditionException e )
								{
									throw new DSException( 2058, e );
								}
							}
							else
								this.filterExpression = policyExpression;
						}
					}
				}
				// When localExpression is non-null it becomes filterExpression and replaces what
				// the policy step stored there.
				if(localExpression != null)
					this.filterExpression = localExpression;
				
				// The SQL of each union part is taken from the named union query in the catalog.
				String[] localUnionSql = new String[unionSize];
				PsqlUnion unionTable = null;
				for( i = 0; i < unionSize; i++ )
				{
					unionTable = (PsqlUnion) unionVector.elementAt( i );
					localUnionSql[i] = remoteUniverse.GetQueryByResourceName( currentDataSourceName,
										unionTable.getUnionQuery() ).getSQLString();
				}
				
				// With aggregation info present, the sort is left out of the SQL, and
				// DbQuery.dealAggInfos rewrites the statement at the end.
				String sortCondition = sortSql;
				if( attributeContainer.getAggInfos() != null )
					sortCondition = null;
				
				// The two SQLBuilderInfo constructions differ only in their joins.
				// tempWhereExpression is the local part parsed from the catalog condition, and it
				// stays null when a whereString was given.
				SQLBuilderInfo sqlBuilderInfo;
				if(isAutoJoin)
				{
					sqlBuilderInfo = new SQLBuilderInfo( (RdbConnection)dataSourceConnection,
						resourceContainer, attributeContainer.getAllDBFields( ),
						attributeContainer.getAllRelationModelsFromParse(), 
						whereStrWithoutUserDefinedPara,
						tempWhereExpression,
						rDBJoins, (RdbDataField[]) null,
						sortCondition, localUnionSql,
						isUseDistinct, attributeContainer
								.useAsName( ), fromString.toString( ), universe, currentDataSourceName,
								currentQueryName);
					
				}
				else
				{
					sqlBuilderInfo = new SQLBuilderInfo( (RdbConnection)dataSourceConnection,
						resourceContainer, attributeContainer.getAllDBFields( ),
						attributeContainer.getAllRelationModelsFromParse(), 
						whereStrWithoutUserDefinedPara,
						tempWhereExpression,
						localRDBJoins, (RdbDataField[]) null,
						sortCondition, localUnionSql,
						isUseDistinct, attributeContainer
								.useAsName( ), fromString.toString( ), universe, currentDataSourceName,
								currentQueryName);
				}
				
				SqlBuilder sqlBuilder = new SqlBuilder( sqlBuilderInfo, attributeContainer.getAggInfos(), remoteConnection );
				sqlString = sqlBuilder.getSqlStatement();
				
			}
		}

		// Every path ends with solveSQL's reference substitution. When aggregation info exists,
		// dealAggInfos then runs with the connection's name characters, quote character and
		// keywords.
		sqlString = solveSQL(rawDataQuery, attributeContainer, sqlString);
		
		if( attributeContainer.getAggInfos() != null )
		{
			sqlString = DbQuery.dealAggInfos( sqlString, attributeContainer.getAggInfos(), 
										((RdbConnection)dataSourceConnection).getExtraNameChar(), 
										((RdbConnection)dataSourceConnection).getQuoteChar(), 
										((RdbConnection)dataSourceConnection).getExtraKeyWords() );
		}		
		

		return sqlString;
	}

	/**
	 * Replaces the field references (@name or @"name") in the given string with
	 * the names of the fields in the data source.
	 */
	private static String replaceFieldReferences( JetUUniverse universe, String catalog,
			RdbConnection connection, String source ) throws DSException
	{
		String result = source;
		StringBuffer reference = new StringBuffer( );
		int referenceIndex = StringTools.getReferenceIndex( result, 0, reference );
		String referenceName = reference.toString( );
		while( !StringTools.isEmptyStringWithTrim( referenceName ) )
		{
			// References that are not JetUField entities, or that get no data source name, are
			// skipped. For the rest, both @name and @"name" are replaced from one character before
			// the reference index onward, using qualifier, owner and table name from the field
			// info. The scan then resumes in the updated string.
			JetUResourceEntity resource = universe.getResourceByName( catalog, "", referenceName );
			if( !( resource instanceof JetUField ) )
			{
				reference.setLength( 0 );
				referenceIndex = StringTools.getReferenceIndex( result, referenceIndex + referenceName.length( ), reference );
				referenceName = reference.toString( );
				continue;
			}
			String[] dbInfo = new String[5];
			RdbDataField field = createRdbDataFiledWithoutRebRelationModel( resource, dbInfo );
			String dsName = NamingTools.getDSName( connection, dbInfo[2], dbInfo[3], dbInfo[0], field.getName( ) );
			if( StringTools.isEmptyStringWithTrim( dsName ) )
			{
				reference.setLength( 0 );
				referenceIndex = StringTools.getReferenceIndex( result, referenceIndex + referenceName.length( ), reference );
				referenceName = reference.toString( );
				continue;
			}
			result = StringTools.replace( StringTools.replace( result, "@" + reference, dsName, referenceIndex - 1 ),
					"@\"" + reference + "\"", dsName, referenceIndex - 1 );
			reference.setLength( 0 );
			referenceIndex = StringTools.getReferenceIndex( result, referenceIndex + referenceName.length( ), reference );
			referenceName = reference.toString( );
		}
		return result;
	}

    /**
     * Replaces the @name and :name references in the SQL with the values of the matching parameter mappings.
     */
    private static String replaceParameterReferences(RdbConnection rdbConnection, JetUConnection connection, String sql, ParameterMapping[] paras) throws DSException {
        // type starts at Integer.MAX_VALUE, and the scan stops at the first empty reference name.
        String result = sql;
        String str = null;
        int type = Integer.MAX_VALUE;
        int index = 0;
        StringBuffer sb = new StringBuffer();
        int retIndex = StringTools.getReferenceIndex(result, index, sb);
        str = sb.toString();
        while (!StringTools.isEmptyStringWithTrim(str)) {
            String s = getParameterMappingSql(rdbConnection,connection, str, paras);

            if (s == null) {
                // not a mapped parameter, move on to the next reference
                sb.setLength(0);
                retIndex = StringTools.getReferenceIndex(result, retIndex + str.length(), sb);
                str = sb.toString();

                continue;
            }
            // A match always exists here, because getParameterMappingSql found the same alias, so
            // type is always set from a parameter mapping.
            int size = paras.length;
            for (int i = 0; i < size; i++) {
                if (str.equalsIgnoreCase(paras[i].getAliasName())) {
                    type = paras[i].getDataType();
                    break;
                }
            }

            // a VARCHAR value is quoted as an SQL string
            if (type != java.sql.Types.VARCHAR) {
                // The @ forms get the SQL value as it is, and the : forms get it with one leading
                // and one trailing quote removed. For example, s = 'abc' gives @P → 'abc' and :P →
                // abc.
                result = StringTools.replace(StringTools.replace(result, "@".concat(ParseParametersForQuery.quatoWhenNeeded(str)), s, retIndex - 1), "@\"".concat(str).concat("\""), s, retIndex - 1);
                result = StringTools.replace(result, ":".concat(ParseParametersForQuery.quatoWhenNeeded(str)),StringTools.removeChar4BeginAndEnd(s, '\''), retIndex - 1);
                result = StringTools.replace(result, ":\"".concat(str).concat("\""), StringTools.removeChar4BeginAndEnd(s, '\''), retIndex - 1);
            } else {
                result = StringTools.replace(StringTools.replace(result, "@".concat(ParseParametersForQuery.quatoWhenNeeded(str)),StringTools.getSQLString(s), retIndex - 1), "@\"".concat(str).concat("\""), StringTools.getSQLString(s), retIndex - 1);
                result = StringTools.replace(result, ":".concat(ParseParametersForQuery.quatoWhenNeeded(str)), StringTools.removeChar4BeginAndEnd(s,'\''), retIndex - 1);
                result = StringTools.replace(result, ":\"".concat(str).concat("\""), StringTools.removeChar4BeginAndEnd(s, '\''), retIndex - 1);

            }
            sb.setLength(0);
            retIndex = StringTools.getReferenceIndex(result, retIndex + str.length(), sb);
            str = sb.toString();
        }

        return result;
    }

    /**
     * Returns the SQL value of the parameter mapping whose alias equals the name, or null when there is none.
     */
    private static String getParameterMappingSql(RdbConnection rdbConnection, JetUConnection connection, String name, ParameterMapping[] paras) throws DSException {
        int position = -1;
        int size = paras.length;
        // There is no break, so with aliases that differ only in case the last one wins.
        for (int i = 0; i < size; i++) {
            if (name.equalsIgnoreCase(paras[i].getAliasName())) {
                position = i;
            }
        }
        if (position < 0) {
            return null;
        }
        ParameterMapping pm = paras[position];
        return RptPsqlQuery.getValueOfRptParameter(pm.getParameter().getParamDesc().type, pm.getDbValue(), connection.getUniverse(), connection, false,
                connection.getSupportInfo());
    }

    /**
     * Replaces the @name references in the SQL with the values of the matching entries of the map.
     */
    private static String replaceMapReferences(RdbConnection rdbConnection, JetUConnection connection, String sql, Hashtable modelMap) throws DSException {
        String result = sql;
        // A null or empty map returns the SQL unchanged. Names without a value are skipped, and
        // the scan moves past them.
        if ((modelMap == null) || (modelMap.size() < 1)) {
            return result;
        }
        String str = null;
        int index = 0;
        StringBuffer sb = new StringBuffer();
        int retIndex = StringTools.getReferenceIndex(result, index, sb);
        str = sb.toString();
        while (!StringTools.isEmptyStringWithTrim(str)) {
            String s = getMapValueSql(rdbConnection, connection, str, modelMap);
            if (s == null) {
                sb.setLength(0);
                retIndex = StringTools.getReferenceIndex(result, retIndex + str.length(), sb);
                str = sb.toString();
                continue;
            }

            result = StringTools.replace(result, "@".concat(ParseParametersForQuery.quatoWhenNeeded(str)), s, retIndex - 1);
            result = StringTools.replace(result, "@\"".concat(str).concat("\""), s, retIndex - 1);
            sb.setLength(0);
            retIndex = StringTools.getReferenceIndex(result, retIndex + str.length(), sb);
            str = sb.toString();
        }
        return result;
    }

    /**
     * Converts the DbValue stored under name into an SQL literal by its type: numbers as plain
     * text, strings quoted, and dates and times through convertDateString with the connection's
     * formats. An array value throws DSException 2134. Binary, LOB and unknown types trip the
     * assert when assertions are enabled and otherwise give no value, as BIGDECIMAL does. The
     * result is null when the map is empty.
     */
    private static String getMapValueSql(RdbConnection rdbConnection, JetUConnection connection, String name, Hashtable modelMap)
            throws DSException {
        if ((modelMap != null) && (modelMap.size() >= 1)) {
            Set keySet = modelMap.keySet();
            String result = null;
            String quote = rdbConnection.getQuoteChar();
            // every key matching the name ignoring case is converted; the last one wins
            for (final Object keySet1 : keySet) {
                String key = (String) keySet1;
                if (key.equalsIgnoreCase(name)) {
                    DbValue value = (DbValue) modelMap.get(key);
                    if (value.getColDesc().isArray()) {
                        throw new DSException(2134);
                    }
                    int type = Types.sqlTypeToType(value.getSqlType());
                    switch (type) {
                        case Types.BOOLEAN:
                        case Types.BYTE: {
                            result = String.valueOf(((DbBit) value).value);
                            break;
                        }
                        case Types.LONG: {
                            result = String.valueOf(((DbBigInt) value).longValue());
                            break;
                        }
                        case Types.BYTES:
                        case Types.ARRAY:
                        case Types.BLOB:
                        case Types.CLOB: {
                            assert false : "data type : " + Types.getDataTypeName(type);
                            break;
                        }
                        case Types.BIGDECIMAL: {
                            // no value is produced for this type
                            break;
                        }
                        case Types.INTEGER: {
                            result = String.valueOf(((DbInteger) value).intValue());
                            break;
                        }
                        case Types.SHORT: {
                            result = String.valueOf(((DbSmallInt) value).shortValue());
                            break;
                        }
                        case Types.FLOAT: {
                            result = String.valueOf(((DbReal) value).floatValue());
                            break;
                        }
                        case Types.DOUBLE: {
                            result = String.valueOf(((DbDouble) value).doubleValue());
                            break;
                        }
                        case Types.STRING: {
                            DbChar dbChar = (DbChar) value;
                            String text = String.valueOf(dbChar.value);
                            // an embedded quote character is written twice
                            text = text.replace("'", "''");
                            result = "'" + text + "'";
                            break;
                        }
                        case Types.DATE: {
                            DbDate dbd = (DbDate) value;
                            result = convertDateString(dbd.toFormatString(rdbConnection.getDateFormatString()),
                                    ((JetUJDBCConnection) connection).getSupportInfo(), type);
                            break;
                        }
                        case Types.TIME: {
                            DbTime dbd = (DbTime) value;
                            result = convertDateString(dbd.toFormatString(rdbConnection.getTimeFormatString()),
                                    ((JetUJDBCConnection) connection).getSupportInfo(), type);
                            break;
                        }
                        case Types.TIMESTAMP: {
                            DbTimestamp dbd = (DbTimestamp) value;
                            result = convertDateString(dbd.toFormatString(rdbConnection.getTimeStampFormatString()),
                                    ((JetUJDBCConnection) connection).getSupportInfo(), type);
                            break;
                        }
                        default: {
                            assert false : "Unknow data type : " + type;
                            break;
                        }
                    }
                }
            }
            return result;
        } else {
            return null;
        }
    }

    /**
     * check if the query is a select distinct or not
     *
     * @param joinQuery
     * @return true if the query is select distinct, otherwise false
     */
    private boolean isDistinct(JetUQuery joinQuery) {
        RptPsqlQuery psqlQuery = joinQuery.getPsqlQuery();
        return psqlQuery.isDistinct();
    }

    /**
     * Returns the condition string of the queriable, an empty string for sources without one, or null for null.
     */
    private String getConditionString(JetUQueriable queriable) throws DSException {
        if (queriable == null) {
            return null;
        }
        String ret = "";
        if (queriable instanceof JetUFileQuery) {
            ret += getQueryConditionString((JetUQuery) queriable);
        } else if ((queriable instanceof JetUHDSTable) || (queriable instanceof JetUHierDataSource)) {
        } else if (queriable instanceof JetUProcedure) {
        } else if (queriable instanceof JetUQuery) {
            ret = getQueryConditionString((JetUQuery) queriable);
        } else if (queriable instanceof JetUUserDataSource) {

        }
        return ret.toString();
    }

    /**
     * Builds the condition string of the query from the field conditions of its map table and its search condition groups.
     */
    private String getQueryConditionString(JetUQuery joinQuery) throws DSException {
        RptPsqlQuery psqlQuery = joinQuery.getPsqlQuery();
        boolean ignoreNullValueParameter = psqlQuery.isIgnorePredicateIfParamIsNull();
        List nullParaList = null;
        Vector nullParaNames = new Vector();
        // A parameter counts as null when its value is null or an empty DbChar, and its name is
        // collected upper-cased.
        ParamDesc[] params = parameterValues.getParameterDescriptions();
        int length = params.length;
        for (int i = 0; i < length; i++) {
            DbValue tmpValue = params[i].getValue();
            if (tmpValue.isNull() || ((tmpValue instanceof DbChar) && ((DbChar) tmpValue).get().length() == 0)) {
                nullParaNames.addElement(params[i].getName().toUpperCase());
            }
        }
        // Null parameters are ignored only when the psql query asks for it and at least one null
        // parameter exists.
        if (ignoreNullValueParameter && nullParaNames.size() != 0) {
            nullParaList = nullParaNames;
        }

        // Each field that has non-blank conditions pairs its qualified data source name with those
        // conditions.
        UMapTable mapTable = joinQuery.getMapTable();
        List tempList = new ArrayList();
        int counter = 0;
        String key = null;
        for (Enumeration elements = mapTable.elements(); elements.hasMoreElements();) {
            Object tmp = elements.nextElement();
            if (tmp instanceof JetUFldQueryField) {
                JetUFldQueryField qField = (JetUFldQueryField) tmp;
                if (dataSourceConnection instanceof JRdbConnection) {
                    key = NamingTools.getDSName((RdbConnection) dataSourceConnection, qField.getTable().getOwner(), qField.getTable().getQualifier(), qField
                            .getTable().getTableName(), qField.getFldName());
                }
                List condList = qField.getPsqlSelColumn().getConditionsVector();
                List newCondList = new ArrayList();
                int clsize = condList.size();
                for (int i = 0; i < clsize; i++) {
                    String cond = (String) condList.get(i);
                    if (!StringTools.isEmptyStringWithTrim(cond)) {
                        newCondList.add(cond);
                    }
                }
                if (!newCondList.isEmpty()) {
                    String[] exprCondList = (String[]) newCondList.toArray(SFT.ZERO_STRING_ARRAY);
                    String[][] arr = {
                        {
                            key
                        }, exprCondList
                    };
                    tempList.add(arr);
                }
            }
        }
        StringBuffer mapCondition = new StringBuffer();

        // Per field, the conditions are ORed, each written as "( key cond )", and the whole is
        // wrapped in parentheses when there are several; the fields are then ANDed together. For
        // example, key K with "> 1" and "< 9" gives " ( ( K > 1 ) OR ( K < 9 ) )". Conditions that
        // reference a null parameter are skipped, and the trailing " AND " is removed after the
        // loop.
        for (int i = 0, isize = tempList.size(); i < isize; i++) {
            String[][] cond = (String[][]) tempList.get(i);
            String newKey = cond[0][0];
            boolean isMany = cond[1].length > 1;
            if (isMany) {
                mapCondition.append(" ( ");
            }
            for (int j = 0, jsize = cond[1].length; j < jsize; j++) {
                if (ignoreNullValueParameter && nullParaList != null && containNullValueParameter(cond[1][j], nullParaList)) {
                    continue;
                }
                mapCondition.append("( ");
                mapCondition.append(newKey).append(" ").append(cond[1][j]).append(" ) OR ");
            }
            if (mapCondition.length() > 0) {
                mapCondition = mapCondition.delete(mapCondition.length() - 4, mapCondition.length());
                if (isMany) {
                    mapCondition.append(" )");
                }
                mapCondition.append(" AND ");
            }
        }
        if (mapCondition.length() > 5) {
            mapCondition = mapCondition.delete(mapCondition.length() - 5, mapCondition.length());
        }
        String result = mapCondition.toString();
        // ParseParametersForQuery expands the references in the field conditions fully, and those
        // in the search condition groups, which are built without the null parameters, except for
        // formulas. The groups are then ANDed on in parentheses.
        ParseParametersForQuery pq = new ParseParametersForQuery(universe, currentDataSourceName, currentQueryName);
        result = pq.getFullString(result);
        mapCondition.setLength(0);
        mapCondition.append(result);
        String predicateString = null;
        predicateString = psqlQuery.getStringOfSearchConditionGroups(nullParaNames);
        predicateString = pq.getFullStringExceptFormula(predicateString);
        if (!StringTools.isEmptyStringWithTrim(predicateString)) {
            if (mapCondition.length() > 0) {
                mapCondition.append(" AND (");
            } else {
                mapCondition.append("(");
            }
            mapCondition.append(predicateString);
            mapCondition.append(" )");
        }
        result = mapCondition.toString();
        return result;
    }

    /**
     * Returns the SQL value of the special fields USERNAME, MODIFIEDDATE and MODIFIEDTIME, or null for any other name.
     */
    private static String getSpecialFieldSql(RdbConnection rdbConnection, JetUConnection connection, String name, SpecialFields sfd) throws DSException {
        String result = null;
        if (name.equalsIgnoreCase("USERNAME")) {
            result = StringTools.getSQLString(sfd.getUserName().value);
        } else if (name.equalsIgnoreCase("MODIFIEDDATE")) {
            result = convertDateString(sfd.getModifiedDate().toFormatString(rdbConnection.getDateFormatString()), connection.getSupportInfo(), Types.DATE);
        } else if (name.equalsIgnoreCase("MODIFIEDTIME")) {
            result = convertDateString(sfd.getModifiedTime().toFormatString(rdbConnection.getTimeFormatString()), connection.getSupportInfo(), Types.TIME);
        }
        return result;
    }

    /**
     * Replaces the @name references to special fields in the string with their SQL values.
     */
    private static String replaceSpecialFieldReferences(RdbConnection rdbConnection, JetUConnection connection, String str, SpecialFields sfd) throws DSException {
        String result = str;
        String name = null;
        int index = 0;
        StringBuffer sb = new StringBuffer();
        int retIndex = StringTools.getReferenceIndex(result, index, sb);
        name = sb.toString();
        while (!StringTools.isEmptyStringWithTrim(name)) {
            String value = getSpecialFieldSql(rdbConnection, connection, name, sfd);
            if (StringTools.isEmptyStringWithTrim(value)) {
                // not a special field, move on to the next reference
                sb.setLength(0);
                retIndex = StringTools.getReferenceIndex(result, retIndex + name.length(), sb);
                name = sb.toString();
                continue;
            }
            // The value goes through StringTools.getSQLString before the replacement. Only the
            // bare @name form is replaced, starting one character before the reference index.
            result = StringTools.replace(result, "@".concat(ParseParametersForQuery.quatoWhenNeeded(name)), StringTools.getSQLString(value), retIndex - 1);
            sb.setLength(0);
            retIndex = StringTools.getReferenceIndex(result, retIndex + name.length(), sb);
            name = sb.toString();
        }
        return result;
    }

    /**
     * Returns true when the condition references one of the given parameter names, which are upper case.
     */
    public static boolean containNullValueParameter(String cond, List nullParaList) {
        String paraName = null;
        int index = 0;
        int sum = 0;
        // Each reference name is located in cond case-insensitively from the end of the previous
        // match, so the next search starts after it. For example, "@A > @B" checks A, then B.
        while ((paraName = ParseParametersForQuery.getReferenceName(cond, index)) != null) {
            int newSum = StringTools.indexOf4IngnoreCase(cond, paraName, sum);
            index = newSum + paraName.length();
            sum = index;
            if (nullParaList.contains(paraName.toUpperCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Parses the connection of the procedure and sets the procedure's qualifier as its current catalog.
     *
     * @return JRdbConnection
     */
    public static JRdbConnection parseConnection4Procedure(JetUProcedure procedure) throws DSException {
        JRdbConnection jdbConnection = parseConnection(procedure.getConnection());
        if (!StringTools.isEmptyStringWithTrim(procedure.getQualifier())) {
            ((RdbConnection) jdbConnection).setCurrentCatalog(procedure.getQualifier());
        }
        return jdbConnection;
    }

    /**
     * Creates an RdbDataField for the entity and attaches it to its relation model, which is taken from or added to the models.
     *
     * @param entity
     * @return
     */
    public static DSDataField createRdbDataField(JetUResourceEntity entity, Hashtable models) throws DSException {
        if (entity == null) {
            return null;
        }
        String[] descs = new String[5];
        RdbDataField field = createRdbDataFiledWithoutRebRelationModel(entity, descs);
        if (field == null) {
            return null;
        }
        RelationModel model = null;
        ModelKey key = null;
        // Models are keyed by the table's resource name together with whether the entity is a
        // JetURefQueryField. An existing model under that key is reused. Otherwise a new one is
        // created when a table name exists or the field's connection is a JetUMongoConnection,
        // with the resource name serving as the table name when that is blank.
        key = new ModelKey(descs[1], (entity instanceof JetURefQueryField));
        if (!StringTools.isEmptyStringWithTrim(descs[1]) && (models.get(key) != null)) {
            model = (RelationModel) models.get(key);
        } else if (!StringTools.isEmptyStringWithTrim(descs[0]) || isMongoConnection(entity)) {
            if (StringTools.isEmptyStringWithTrim(descs[0])) {
                descs[0] = descs[1];
            }
            // Reference query fields get a QueryRelationModel. Other fields get an
            // RdbRelationModel with its alias flag from descs[4], plus a catalog and a schema when
            // those are set.
            if (entity instanceof JetURefQueryField) {
                model = new QueryRelationModel(descs[0]);
                ((QueryRelationModel) model).setQueryName(descs[1]);
                model.setAliasName(descs[1]);
            } else {
                model = new RdbRelationModel(descs[0]);
                model.setAliasName(descs[1]);

                if("1".equals(descs[4])) {
                    ((RdbRelationModel) model).setAlias(true);
                }else {
                    ((RdbRelationModel) model).setAlias(false);
                }

                if (!StringTools.isEmptyStringWithTrim(descs[2])) {
                    ((RdbRelationModel) model).setCatalogName(descs[2]);
                }
                if (!StringTools.isEmptyStringWithTrim(descs[3])) {
                    ((RdbRelationModel) model).setSchemaName(descs[3]);
                }
            }
            models.put(key, model);
        }
        // The field is added to the model's content only once per name, but it is attached to the
        // model either way. When there is no model, the field is returned unattached.
        if (model != null) {
            if (!model.contains(field.getName())) {
                model.addContentElement(field);
                field.setRelationModel(model);
            } else {
                if (model.contains(field.getName())) {
                    field.setRelationModel(model);
                }
            }
        }
        return field;
    }

    /**
     * Attaches a new field for the entity to the given model, adding it to the model's content
     * only when the model has no element of that name. Precondition: the entity produces a field,
     * whereas formulas and parameters make the inner call return null.
     */
    public static DSDataField createRdbDataField(JetUResourceEntity entity, RelationModel model) throws DSException {
        RdbDataField field = null;
        field = createRdbDataFiledWithoutRebRelationModel(entity, new String[5]);
        if (!model.contains(field.getName())) {
            model.addContentElement(field);
        }
        field.setRelationModel(model);
        DSLog.getDSLog("");
        return field;
    }

    /**
     * Copies a catalog field's column description into a new RdbDataField and fills infos: [0]
     * table name and [1] table resource name, both the referenced query name for reference query
     * fields. For JetUField and JetUFldQueryField it also fills [2] qualifier, [3] owner, and [4]
     * "1" or "0" for the alias flag. Formulas, parameters and formula query fields give null.
     * Array columns get data type 2003, with their element type as the base type.
     */
    public static RdbDataField createRdbDataFiledWithoutRebRelationModel(JetUResourceEntity field, String[] infos) throws DSException{
        String aliasName = null;
        String fldName = null;
        int colIdnex = -1;
        int dataType = -1;
        int nullable = -1;
        int precison = -1;
        int len = -1;
        int scale = -1;
        int fileindex = -1;
        int fromEncoding = -1;
        int toEncoding = -1;
        int base = -1;
        boolean isnotautoencode = false;
        boolean isEncode = false;
        boolean useExpression = false;
        String expression = null;
        DbColDesc colDesc = null;
        if(field instanceof JetUFormula || field instanceof JetUParameter || field instanceof JetUFmlQueryField){
            return null;
        } else if(field instanceof JetURefQueryField){
            JetURefQueryField refField = (JetURefQueryField)field;
            colDesc = refField.getColDesc();
            fldName = refField.getFldName();
            if (colDesc.isArray()) {
                dataType = 2003;
                base = Types.sqlTypeToType(refField.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(refField.getSqlType());
            }
            colIdnex = colDesc.getColIndex();
            nullable = refField.getNullable();
            precison = refField.getPrecision();
            len = refField.getPrecision();
            scale = refField.getScale();
            aliasName = refField.getResourceName();
            infos[0] = refField.getRefQueryName();
            infos[1] = refField.getRefQueryName();
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
        }else if(field instanceof JetUField){
            JetUField jfield = (JetUField)field;
            colDesc = jfield.getColDesc();
            fldName = jfield.getFldName();
            if (colDesc.isArray()) {
                dataType = 2003;
                base = Types.sqlTypeToType(jfield.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(jfield.getSqlType());
            }
            colIdnex = colDesc.getColIndex();
            nullable = jfield.getNullable();
            precison = jfield.getPrecision();
            len = jfield.getPrecision();
            scale = jfield.getScale();
            aliasName = jfield.getResourceName();
            infos[0] = jfield.getTable().getTableName();
            infos[1] = jfield.getTable().getResourceName();
            infos[2] = jfield.getTable().getQualifier();
            infos[3] = jfield.getTable().getOwner();
            infos[4] = jfield.getTable().isAlias()?"1":"0";
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
        }else if(field instanceof JetUFileQueryField){
            JetUFileQueryField fField = (JetUFileQueryField)field;
            colDesc = fField.getColDesc();
            fldName = fField.getFldName();
            if (colDesc.isArray()) {
                dataType = 2003;
                base = Types.sqlTypeToType(fField.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(fField.getSqlType());
            }
            colIdnex = fField.getColIndex();
            nullable = fField.getNullable();
            precison = fField.getPrecision();
            len = fField.getPrecision();
            scale = fField.getScale();
            aliasName = fField.getResourceName();
            infos[0] = fField.getTableName();
            infos[1] = fField.getResourceName();
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
        } else if(field instanceof JetUProcField){
            JetUProcField junprocfield = (JetUProcField)field;
            colDesc = junprocfield.getColDesc();
            fldName = junprocfield.getFldName();
            if (colDesc.isArray()) {
                dataType = 2003;
                base = Types.sqlTypeToType(junprocfield.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(junprocfield.getSqlType());
            }
            colIdnex = junprocfield.getColIndex();
            nullable = junprocfield.getNullable();
            precison = junprocfield.getPrecision();
            len = junprocfield.getPrecision();
            scale = junprocfield.getScale();
            aliasName = junprocfield.getResourceName();
            infos[0] = junprocfield.getTableName();
            infos[1] = junprocfield.getResourceName();
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
        } else if(field instanceof JetUUDSField){
            JetUUDSField udsfield = (JetUUDSField)field;
            colDesc = udsfield.getColDesc();
            fldName = udsfield.getFldName();
            if (colDesc.isArray()) {
                dataType = 2003;
                base = Types.sqlTypeToType(udsfield.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(udsfield.getSqlType());
            }
            colIdnex = udsfield.getColIndex();
            nullable = udsfield.getNullable();
            precison = udsfield.getPrecision();
            len = udsfield.getPrecision();
            scale = udsfield.getScale();
            aliasName = udsfield.getResourceName();
            infos[0] = udsfield.getTableName();
            infos[1] = udsfield.getResourceName();
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
        }else if(field instanceof JetUFldQueryField){
            JetUFldQueryField afField = (JetUFldQueryField)field;
            colDesc = afField.getColDesc();
            fldName = afField.getFldName();
            if (colDesc.isArray()) {
                dataType = 2003;
                base = Types.sqlTypeToType(afField.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(afField.getSqlType());
            }
            nullable = afField.getNullable();
            precison = afField.getPrecision();
            len = afField.getPrecision();
            scale = afField.getScale();
            aliasName = afField.getResourceName();
            JetUTableView table = afField.getTable();
            infos[0] = table.getTableName();
            infos[1] = table.getResourceName();
            infos[2] = table.getQualifier();
            infos[3] = table.getOwner();
            infos[4] = table.isAlias()?"1":"0";
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
        }else if(field instanceof JetUCompColQueryField){
            JetUCompColQueryField ccField = (JetUCompColQueryField)field;
            colDesc = ccField.getColDesc();
            fldName = ccField.getFldName();
            if (colDesc.isArray()) {
                dataType = 2003;
                base = Types.sqlTypeToType(ccField.getSqlType());
            } else {
                dataType = Types.sqlTypeToType(ccField.getSqlType());
            }
            nullable = ccField.getNullable();
            precison = ccField.getPrecision();
            len = ccField.getPrecision();
            scale = ccField.getScale();
            aliasName = ccField.getResourceName();
            expression = ccField.getExpression();
            fromEncoding = colDesc.getFromEncoding();
            toEncoding = colDesc.getToEncoding();
            isnotautoencode = colDesc.isNotAutoEncode();
            isEncode = colDesc.isEncode();
            // A computed column must have a non-blank expression, which the field then uses; a
            // blank expression throws RuntimeException.
            if(StringTools.isEmptyStringWithTrim(expression)) throw new RuntimeException("jetUCompColQueryField.expression is null or \"\"!");
            useExpression = true;
        }

        RdbDataField ref = null;
        ref = new RdbDataField(fldName);
        ref.setFieldIndex(colIdnex);
        ref.setDataType(dataType);
        ref.setIsNullable(nullable);
        ref.setLength(len);
        ref.setPrecision(precison);
        ref.setScale(scale);
        ref.setAliasName(aliasName);
        ref.setFromEncoding(fromEncoding);
        ref.setBaseType(base);

        // The encoding mode is 0 when auto-encoding applies, 1 when it does not and the column is
        // encoded, and 2 when it does not and the column is not encoded.
        if (isnotautoencode){
            if (isEncode){
                ref.setUseEncodingType(1);
            }
            else{
                ref.setUseEncodingType(2);
            }
        }
        else{
            ref.setUseEncodingType(0);
        }
        if(colDesc != null){
            ref.setCaseSensitive(!colDesc.isIgnoreCase());
            ref.setIsCurrency(colDesc.isCurrency());
        }
        if(useExpression){
            ref.setUseExpression(true);
            ref.setExpression(expression);
        }
        return ref;
    }

    /**
     * Builds a first container against one transform relation schema. It adds data fields for the
     * axis names and the filter references, parameter mappings, formulas among the axis names,
     * constant or pass-1 report formulas, formulas used in the filter and in the connections, and
     * the where formula. Relation models met while resolving fields are registered last.
     */
    private static AttributeContainer buildAxisContainer(JetUUniverse universe,JTransformRelationSchema transformRelationSchmea,
            JRawDataQuery query,String[] axisNames)throws DSException{
        Hashtable relationModelTable = new Hashtable();
        String [] displayMappingNames = query.getMappingNames();
        AttributeContainer formulaMappings = new AttributeContainer();
        String dataSrcName = RawDataQueryTools.getDataSourceName(query);
        String queryResourceName = RawDataQueryTools.getQueryName(query);
        JetUQueriable queryEntity = universe.getQueriableByResourceName(dataSrcName,queryResourceName);
        // buildFilters without a fetch message still folds in the incremental condition on runs
        // after the first.
        IExpression expression = buildFilters(query, null);
        JAttribute formula = null;
        for(String axisName:axisNames){
            JetUResourceEntity ruf = universe.getResourceByName(dataSrcName,queryResourceName,axisName);
            JAttribute ref = RawDataQueryTools.getDataField(transformRelationSchmea,ruf,relationModelTable);
            if(ref != null) formulaMappings.add(ref);
        }
        if(expression != null){
            String[] expressionaoa = ExpressionToolKit.getDependentRefNames(expression);
            if(expressionaoa != null){
                for(int i=0;i<expressionaoa.length;i++){
                    if(!formulaMappings.isContainsIgnoreCase(expressionaoa[i])){
                        JetUResourceEntity ruf = universe.getResourceByName(dataSrcName,queryResourceName,expressionaoa[i]);
                        JAttribute ref = RawDataQueryTools.getDataField(transformRelationSchmea,ruf,relationModelTable);
                        if(ref != null) formulaMappings.add(ref);
                    }
                }
            }
        }

        //make parameter
        ParameterValueList plv = query.getParameterValues();
        if(plv != null && plv.size()>0){
            ParamDesc[] paramDescs = plv.getParameterDescriptions();
            for(ParamDesc pd:paramDescs){
                ParameterMapping ref = createParameterMapping(universe,dataSrcName,queryEntity,pd);
                if(ref != null){
                    formulaMappings.add(ref);
                }
            }
        }
        FormulaMapping ref = null;


        //make formula
        for(String axisName:axisNames){
            JetUResourceEntity ruf = universe.getResourceByName(dataSrcName,null,axisName);
            if(ruf instanceof JetUFormula){
                formulaMappings.add(createFormulaMapping((JetUFormula)ruf));
            }
        }

        //system formula
        ref = null;
        for (Iterator itor = query.getReportFormulas().values().iterator(); itor.hasNext();) {
            JetUFormula formula1 = (JetUFormula)itor.next();
            if(isConstantFormula(formula1) || isPass1Formula(formula1)){
                ref = createFormulaMapping(formula1);
                formulaMappings.add(ref);
            }
        }
        //formula in filter:
        if(expression != null){
            String[] expressionaoa = ExpressionToolKit.getDependentForNames(expression);
            for(int i=0;i<expressionaoa.length;i++){
                if(!formulaMappings.isContainsIgnoreCase(expressionaoa[i])){
                    JetUResourceEntity ruf = universe.getResourceByName(dataSrcName,null,expressionaoa[i]);
                    if(ruf instanceof JetUFormula){
                        ref = createFormulaMapping((JetUFormula)ruf);
                        ref.dump();
                        formulaMappings.add(ref);
                    }
                }
            }
        }


        //where formulas:
        if(queryEntity instanceof JetUQuery){
            JetUWhereFormula[] jetFormulas = getWhereFormula((JetUQuery) queryEntity,query);
            if(jetFormulas != null && jetFormulas.length > 0)setFormulaWhereToAC(jetFormulas,formulaMappings);
        }

        //formula in join path
        JetUConnection[] jetUConnections = queryEntity.getConnections();
        int len = jetUConnections == null?0:jetUConnections.length;
        for(int i=0;i<len;i++){
            ArrayList foas = PrepareInfoTools.collectionMappingNameInConnection(jetUConnections[i]);
            int ll = 0;
            for(int ii=0,n=foas.size();ii<n;ii++){
                if(!formulaMappings.isContainsIgnoreCase((String)foas.get(ii))){
                    JetUResourceEntity ruf = universe.getResourceByName(dataSrcName,null,(String)foas.get(ii));
                    if(ruf instanceof JetUFormula){
                        ref = createFormulaMapping((JetUFormula)ruf);
                        ref.dump();
                        formulaMappings.add(ref);
                    }
                }
            }

        }


        for (Enumeration fs = relationModelTable.keys(); fs.hasMoreElements();) {
            ModelKey modelKey = (ModelKey)fs.nextElement();
            formulaMappings.addRelationModelFromParse(modelKey, (RelationModel)relationModelTable.get(modelKey));
        }

        formulaMappings.setDisplayMappingNames(displayMappingNames);
        return formulaMappings;
    }

    /**
     * Builds a parameter mapping for pd. For a procedure whose parameter list contains the name,
     * ignoring case, a ProcedureParameter carrying its index, precision, scale and length is used;
     * otherwise a NormalParameter. The two NormalParameter paths differ in the ParamDesc they
     * carry: the catalog one inside the procedure branch, pd itself otherwise. The result is null
     * when the name is not a JetUParameter in the catalog.
     */
    public static ParameterMapping createParameterMapping(JetUUniverse uni,String dataSrcName,JetUQueriable queryEntity,ParamDesc pd)throws DSException{
        ParameterMapping attr = null;
        if(queryEntity instanceof JetUProcedure){
            JetUProcedure ju = (JetUProcedure)queryEntity;
            Vector vector = ju.getParameters();
            JetUResourceEntity ruf = uni.getMaterialByName(dataSrcName,pd.getName());
            if(ruf instanceof JetUParameter){
                String resName = pd.getName();
                AParameter parameter = null;
                // This check guarantees findProcParameter finds a match, so pr is not null below.
                if(containsProcParameter(vector,resName)){
                    JetUProcParameter pr = findProcParameter(vector,resName);
                    parameter = new ProcedureParameter(pd.getName(), pr.getIndex(),pd.getValue().getSqlType(),
                            pd.getFormat(),pr.getPrecision(), pr.getScale(),
                            pr.getLength(), pd,pd.getValue());
                }else{
                    JetUParameter jp = (JetUParameter)ruf;
                    parameter = new NormalParameter(pd.getName(),pd.isReferedBy(),pd.getValue(),
                            Types.sqlTypeToType(MappingSQLType.mapSQLTypeToInt(pd.getType())),
                            pd.getFormat() ,-1,-1,-1, jp.getParamDesc());
                }
                attr = new ParameterMapping(parameter.getName(),parameter);
                attr.setAliasName(resName);
                attr.dump();
            }
        }
        if(attr == null){
            JetUResourceEntity ruf = uni.getMaterialByName(dataSrcName,pd.getName());
            if(! (ruf instanceof JetUParameter)) return null;
            JetUParameter jp = (JetUParameter)ruf;
            String resName = pd.getName();
            AParameter parameter = new NormalParameter(pd.getName(),pd.isReferedBy(),pd.getValue(),
                    Types.sqlTypeToType(MappingSQLType.mapSQLTypeToInt(pd.getType())),
                    pd.getFormat() ,-1,-1,-1, pd);
            attr = new ParameterMapping(parameter.getName(),parameter);
            attr.setAliasName(resName);
            attr.dump();
        }
        return attr;
    }

    /**
     * Wraps a new report formula instance of the entity in a FormulaMapping whose alias is the
     * resource name, with case sensitivity and the currency flag taken from its column
     * description. A null entity gives null.
     */
    public static FormulaMapping createFormulaMapping(JetUFormula formulaEntity)throws DSException{
        if(formulaEntity == null)return null;
        Formula formula = null;
        FormulaMapping formulaMapping = null;
        String formulaName = formulaEntity.getResourceName();
        JetRptFormula rptf = null;
        rptf = formulaEntity.createNewJetRptFmlInstance();
        formula = new Formula(formulaName, rptf);
        formulaMapping = new FormulaMapping(formula.getName(),formula);
        formulaMapping.setAliasName(formulaName);
        formulaMapping.setCaseSensitive(!formulaEntity.getColDesc().isIgnoreCase());
        formulaMapping.setIsCurrency(formulaEntity.getColDesc().isCurrency());
        return formulaMapping;
    }

    /**
     * Turns each where formula into the condition formula = "true" and ANDs them when there are
     * several, so W1 and W2 give (W1 = true) AND (W2 = true). The container receives the
     * expression and the mapping of the last formula.
     */
    public static void setFormulaWhereToAC(JetUFormula[] jetUFormulas,AttributeContainer formulaMappings)throws DSException{
        if(jetUFormulas != null && jetUFormulas.length > 0){
            IExpression whereFormulaExpression = null;
            FormulaMapping ref = null;
            IExpression[] expA = new IExpression[jetUFormulas.length];
            for(int i=0;i<jetUFormulas.length;i++){
                ref = createFormulaMapping(jetUFormulas[i]);
                if(ref != null){
                    try{
                        EqualsImpl op = new EqualsImpl();
                        FormulaImpl leftOperand = new FormulaImpl(ref.getAliasName());
                        IConstant rightOperand = new ConstantImpl("");
                        rightOperand.setValue("true");
                        expA[i] = new BinaryConditionExpressionImpl(op,leftOperand,rightOperand);
                    }catch(ConditionException e){
                        assert false : "Build where formula expression error!";
                    }
                }
            }
            whereFormulaExpression = expA[0];
            if(jetUFormulas.length > 1){
                try{
                    whereFormulaExpression = ExpressionToolKit.buildAndExpression(expA);
                }catch(ConditionException e){
                    assert false : "Build where formula expression error!";
                }
            }
            formulaMappings.setWhereFormulaExpression(whereFormulaExpression);
            formulaMappings.setWhereFormula(ref);
        }
    }

    /**
     * Returns the first JetUProcParameter whose resource name equals resName ignoring case, or
     * null when there is none.
     */
    private static JetUProcParameter findProcParameter(List v,String resName){
        JetUProcParameter ref = null;
        for(int i=0,len=v.size();i<len;i++){
            Object r = v.get(i);
            if(r instanceof JetUProcParameter){
                if(resName.equalsIgnoreCase(((JetUProcParameter)r).getResourceName())){
                    ref = (JetUProcParameter)r;
                    break;
                }
            }
        }
        return ref;
    }

    /**
     * True exactly when findProcParameter would find a match for the same list and name.
     */
    private static boolean containsProcParameter(List v,String resName){
        boolean flag = false;
        for(int i=0,len=v.size();i<len;i++){
            Object r = v.get(i);
            if(r instanceof JetUProcParameter){
                if(resName.equalsIgnoreCase(((JetUProcParameter)r).getResourceName())){
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Formats the date with a pattern chosen by database type code and date type, then passes the
     * text to the string overload for the literal form. Code 6 always uses the class dateFormat,
     * code 5 uses fixed patterns such as yyyy-MM-dd, and other codes use the connection's own
     * date, time or timestamp format.
     */
    public static String convertDateString(Date date, int dateType,
                                           JetUSupportInfo info) throws DSException {
        String dateFormat = null;
        // database type code as returned by DbTools.isWhichDB
        int type = getDbType(info);
        if (type == 6) {
            dateFormat = QueryTransform.dateFormat;
        } else {
            switch (dateType) {
                case Types.DATE:
                    if (type == 5) {
                        dateFormat = "yyyy-MM-dd";
                    } else {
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
                        dateFormat = ((JetUConnection) (info.getParent())).getTimestampFormat();
                    }
                    break;
                default: break;
            }
        }
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        return convertDateString(formatter.format(date), info, dateType);
    }

    /**
     * Wraps a formatted date text in the literal syntax for the database type code. Code 2 parses
     * a timestamp with the connection's timestamp format and writes it between # signs as
     * MM/dd/yyyy HH:mm:ss, and other date types as cdate('...'). Code 4 always gives cdate. Code 5
     * gives to_date or to_timestamp with a matching format mask. Code 6 parses with the class
     * dateFormat and writes getTime() inside a brace literal. A parse failure becomes DSException
     * 11414.
     */
    public static String convertDateString(String dateValue,
                                           JetUSupportInfo info, int dateType) throws DSException {
        String dbDateStr = "";
        // database type code as returned by DbTools.isWhichDB
        int type = getDbType(info);
        String[] dbFormat = {"MM/dd/yyyy HH:mm:ss","yyyy-MM-dd","HH24:MI:SS","YYYY-MM-DD HH24:MI:SS.FF3"};
        switch (type) {
            case 2:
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
            case 6:
                SimpleDateFormat format = new SimpleDateFormat(dateFormat);
                Date dateTimeValue = null;
                try {
                    dateTimeValue = format.parse(dateValue);
                } catch (java.text.ParseException e) {
                    throw new DSException(11414, new String[]{e.getMessage()}, e);
                }
                if (dateTimeValue == null) {
                    dbDateStr = "{" + datePrefix + "'" + dateValue + "'" + "}";
                }else{
                    dbDateStr = "{$date: {$numberLong: \""+dateTimeValue.getTime()+"\"" + "}" + "}";
                }
                break;
            // Covers unknown codes and code 0, which getDbType returns when info
            // is null.
            default:
                dbDateStr = "'"+dateValue+"'";
        }
        return dbDateStr;
    }

    /**
     * Returns the database type code from DbTools.isWhichDB on the support info's database name,
     * or 0 when there is no support info.
     */
    private static int getDbType(JetUSupportInfo info) {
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
     * For a demand query, returns the mapping names of the tables that the given names need: db
     * and query fields directly, and formulas through the db fields they reference. Each field's
     * table is recorded by createRdbDataField in a local key table, whose keys form the result.
     * Other queriables give an empty array. A failure becomes BLException 2132 for a direct field
     * or 2133 for a field reached through a formula.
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
                        createRdbDataField(resourceEntity, relationModelsKeyTable);
                    } catch (DSException e) {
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
     * For a DataSourceQuery with a single-execution connection, substitutes references in the SQL
     * in a fixed order: special fields, non-constant formulas as SQL, constant formulas as
     * literals, field references as data source names, then parameters. Later steps also see any
     * references that earlier replacements introduce. Other queries, or a missing connection,
     * return the string unchanged.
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
            RdbConnection conn = (RdbConnection) parseConnection(oneExeConnection);
            String tempSql = replaceSpecialFieldReferences(conn, oneExeConnection, sql, dsqQuery.getSpecialFields());

            tempSql = replaceFormulaReferences(dsqQuery.getCatalog(), dsqQuery.getDataSourceName(), dsqQuery.getQueryName(),
                    dsqQuery.getParameterValues().getParameterDescriptions(), oneExeConnection, tempSql);

            tempSql = findIgnoreCaseAlias(dsqQuery.getCatalog(), dsqQuery.getDataSourceName(), dsqQuery.getJavaFormula(), dsqQuery.getSpecialFields(),
                    dsqQuery.getParameterValues(), conn, oneExeConnection, container, tempSql);

            tempSql = replaceFieldReferences(dsqQuery.getCatalog(), dsqQuery.getDataSourceName(), conn,tempSql);
            sql = replaceParameterReferences(conn, oneExeConnection, tempSql, container.getAllParameters());
        }
        return sql ;
    }

    /**
     * True only for a JetUDBField whose connection is a JetUMongoConnection. createRdbDataField
     * then builds a relation model even without a table name.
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
        return filterExpression;
    }

    public IExpression getLocalSortExp() {
        return currentSetExpression;
    }

    public QueryOption getQueryOption() {
        return queryOption;
    }

    public DbValue[] getConstantFormulaValues() {
        return additionalDbFields;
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
     * Returns a zone at offset zero for any connection, including null; the argument is not read.
     */
    public static TimeZone getTimeZone(JetUConnection connection) {
        return TimeZone.getTimeZone("GMT+00:00");
    }

    private boolean checkInputStreamConnection(JetUUniverse universe,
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

    /**
     * Same as the four-argument overload with no extra formula names.
     */
    public static AttributeContainer parseContainer(JetUUniverse universe,
                                                    JTransformRelationSchema[] schemas, JRawDataQuery rawDataQuery)
    throws DSException {
        return parseContainer(universe, schemas, rawDataQuery, null);
    }

    /**
     * Builds the container in two passes. buildFirstPassContainer collects what the query directly
     * references; buildSecondPassContainer then widens the name list with what those formulas depend on
     * and builds the container again.
     */
    public static AttributeContainer parseContainer(JetUUniverse universe,
                                                    JTransformRelationSchema[] schemas, JRawDataQuery rawDataQuery, Vector tmpRFNames)
    throws DSException {

        AttributeContainer tempContainer = null;

        String[] olderMappingNames = rawDataQuery.getMappingNames();
        String[] mappingNames = rawDataQuery.getMappingNames();
        String dataSourceName = RawDataQueryTools.getDataSourceName(rawDataQuery);
        tempContainer = buildFirstPassContainer(universe, schemas, rawDataQuery, olderMappingNames, tmpRFNames);
        tempContainer.setDisplayMappingNames(mappingNames);

        tempContainer = buildSecondPassContainer(universe, dataSourceName, rawDataQuery, tempContainer, olderMappingNames, schemas);
        // The time zone and the aggregation info are set on the second-pass container, which is
        // the one returned.
        tempContainer.setTimeZone(TimeZone.getDefault());
        if (rawDataQuery.getExtender().isCanPushDownAgg() || rawDataQuery.getExtender().isUseBV())
            tempContainer.setAggInfos(buildAggInfos(rawDataQuery, tempContainer));


        return tempContainer;
    }

    /**
     * Collects, against the transform schemas, data fields for the mapping names and the filter
     * references, then parameter mappings, formulas among the mapping names, constant or pass-1
     * report formulas, formulas in the filter, the where formulas, and any extra names in
     * tmpRFNames that are formulas. Names already present ignoring case are not added twice, and
     * relation models met while resolving fields are registered at the end.
     */
    private static AttributeContainer buildFirstPassContainer(JetUUniverse universe, JTransformRelationSchema[] schemas,
                                                      JRawDataQuery rawDataQuery, String[] mappingNames, Vector tmpRFNames) throws DSException {
        Hashtable relationModelsKeyTable = new Hashtable();
        String[] displayMappingNames = rawDataQuery.getMappingNames();
        AttributeContainer tempContainer = new AttributeContainer();
        String jetRptDataSourceName = RawDataQueryTools.getDataSourceName(rawDataQuery);
        String queryName = RawDataQueryTools.getQueryName(rawDataQuery);
        JetUQueriable uQueriable = universe.getQueriableByResourceName(jetRptDataSourceName, queryName);
        IExpression condExp = buildFilters(rawDataQuery, null);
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
            resourceEntity = universe.getResourceByName(jetRptDataSourceName, null, mappingName);
            if (resourceEntity instanceof JetUFormula) {
                FormulaMapping formulaMapping = createFormulaMapping((JetUFormula) resourceEntity);
                tempContainer.add(formulaMapping);
            }
        }

        Collection<JetUFormula> hmValues = rawDataQuery.getReportFormulas().values();
        resourceEntity = null;
        for (JetUFormula resourceFormula : hmValues) {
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

        tempContainer.setDisplayMappingNames(displayMappingNames);
        return tempContainer;
    }

    /**
     * Widens the original mapping names with the db fields and then the formulas that the first
     * container's formulas need, skipping case-insensitive duplicates, and builds the final
     * container from the widened list against the same schemas.
     */
    private static AttributeContainer buildSecondPassContainer(JetUUniverse universe,
                                                         String dataSourceName, JRawDataQuery rawDataQuery, AttributeContainer container,
                                                         String[] mappingNames, JTransformRelationSchema[] schemas) throws DSException {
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

        AttributeContainer tempContainer = buildDataSourceQueryContainer(universe, rawDataQuery, eachMappingNames, schemas);
        tempContainer.setDisplayMappingNames(rawDataQuery.getMappingNames());
        return tempContainer;
    }

    /**
     * Builds a container from names. For each name it adds a data field, made by
     * createRdbDataField when there are no schemas, with unresolved names skipped, or through the
     * schemas otherwise. It then adds filter references, parameter mappings, names that are
     * formulas, constant or pass-1 report formulas, filter formulas and the where formulas.
     * Relation models collected in usedRelations are registered last, and a query that is not a
     * JDataSourceQuery gets a container with only display names.
     */
    private static AttributeContainer buildDataSourceQueryContainer(JetUUniverse catalog,
            JRawDataQuery query, String[] formulaNames, JTransformRelationSchema[] transformRels) throws DSException {
        Hashtable usedRelations = new Hashtable();
        String[] displayNames = query.getMappingNames();
        AttributeContainer am = new AttributeContainer();
        //get the filter
        IExpression filter = buildFilters(query, null);
        if (query instanceof JDataSourceQuery) {
            String catName = ((JDataSourceQuery) query).getDataSourceName();
            String queryName = ((JDataSourceQuery) query).getQueryName();
            JetUQueriable rq = catalog.getQueriableByResourceName(catName, queryName);
            JetUResourceEntity resource = null;
            JAttribute df = null;
            for (String formulaName : formulaNames) {
                resource = catalog.getResourceByName(catName, queryName, formulaName);

                //if set the <code>JTransformRelationSchema</code> array
                //but it will not create the realation part.
                if (transformRels == null) {
                    if (null != resource) {
                        df = createRdbDataField(resource, usedRelations);
                    } else {
                        continue;
                    }
                } else {
                    df = RawDataQueryTools.getDataField(transformRels, resource, usedRelations);
                }
                if (df != null) {
                    am.add(df);
                }
            }
            //add the refernce names.

            if (filter != null) {
                String[] refs = ExpressionToolKit.getDependentRefNames(filter);
                if (refs != null) {
                    int l = refs.length;
                    for (int i = 0; i < l; i++) {
                        if (!am.isContainsIgnoreCase(refs[i])) {
                            if (transformRels == null) {
                                df = createRdbDataField(
                                        catalog.getResourceByName(catName, queryName, refs[i]),
                                        usedRelations);
                            } else {
                                df = RawDataQueryTools
                                        .getDataField(
                                                transformRels,
                                                catalog.getResourceByName(catName, queryName,
                                                        refs[i]), usedRelations);
                            }
                            if (df != null)
                                am.add(df);
                        }
                    }
                }
            }

            //get the parameters.
            ParameterValueList pl = query.getParameterValues();
            if (pl != null && pl.size() > 0) {
                ParamDesc[] pas = pl.getParameterDescriptions();
                ParameterMapping pa = null;
                for (ParamDesc p : pas) {
                    //get the paremeter relation.
                    pa = createParameterMapping(catalog, catName, rq, p);
                    if (pa != null)
                        am.add(pa);
                }
            }
            FormulaMapping pm = null;
            for (String name : formulaNames) {
                resource = catalog.getResourceByName(catName, null, name);
                if (resource instanceof JetUFormula) {
                    pm = createFormulaMapping((JetUFormula) resource);
                    pm.dump();
                    am.add(pm);

                }
            }

            //get the report formulas
            for (JetUFormula formula : (Collection<JetUFormula>) query.getReportFormulas().values()) {
                //the formula must be a constant value or a pass 1 formula.
                if (isConstantFormula(formula)) {
                    am.add(createFormulaMapping(formula));
                } else if (isPass1Formula(formula)) {
                    am.add(createFormulaMapping(formula));
                }
            }
            //check if has the formula relations relation
            if (filter != null) {
                String[] fs = ExpressionToolKit.getDependentForNames(filter);
                int l = fs.length;
                JetUResourceEntity tf = null;
                for (int i = 0; i < l; i++) {
                    if (!am.isContainsIgnoreCase(fs[i])) {
                        tf = catalog.getResourceByName(catName, null, fs[i]);
                        if (tf instanceof JetUFormula) {
                            pm = createFormulaMapping((JetUFormula) tf);
                            pm.dump();
                            am.add(pm);
                        }
                    }
                }
            }
            if (rq instanceof JetUQuery) {
                JetUWhereFormula[] fors = getWhereFormula((JetUQuery) rq, query);
                if (fors != null && fors.length > 0) {
                    setFormulaWhereToAC(fors, am);
                }
            }
        }
        for (Enumeration em = usedRelations.keys(); em.hasMoreElements();) {
            ModelKey key = (ModelKey) em.nextElement();
            am.addRelationModelFromParse(key, (RelationModel) usedRelations.get(key));
        }
        am.setDisplayMappingNames(displayNames);
        return am;
    }

    /**
     * Build the aggregate information.
     * 
     * @param queryInfo
     * @param am
     * @return
     * @throws DSException
     */
    public static AggInfos buildAggInfos(JRawDataQuery queryInfo, AttributeContainer am) throws DSException {
        // Runs only when aggregation push-down or a business view is on; otherwise the method
        // returns null.
        AggInfos result = null;
        if (queryInfo.getExtender().isCanPushDownAgg() || queryInfo.getExtender().isUseBV()) {
            JetUUniverse universe = queryInfo.getCatalog();
            String catName = queryInfo.getDataSourceName();
            //look up the resource.
            JetUQueriable jr = RawDataQueryTools.getExeJetUQueriable(queryInfo);
            GroupModel gmodel = queryInfo.getExtender().getGroupModel();
            FormulaQueue sqfs = queryInfo.getExtender().getFormulaQueue();
            CrossTableModel ctmodel = queryInfo.getExtender().getCrossTableModel();
            CubeQueryModel cmodel = queryInfo.getExtender().getCubeQueryModel();
            DbColDesc col = null;
            RecordModelInfo cm = null;
            if (gmodel != null) {
                cm = gmodel.getRecordModelInfo();
            }
            DbColDesc colDesc = null;
            Vector v = null;
            Aggregation agg = null;
            AggregationKey attrKey = null;
            int size = 0;
            result = new AggInfos();
            // Walks the group model chain. At each level, every non-compound sum function adds one
            // aggregation key of function code and field, with an attribute typed from the record
            // model's column, and the level's preprocess column becomes a group-by with its sort
            // order. Keys already present are skipped.
            while (gmodel != null) {
                col = gmodel.getPreprocess();
                v = sqfs.getSumFuncQueue(0, gmodel.getGroupIndex());
                if (v != null) {
                    size = v.size();
                    for (int k = 0; k < size; k++) {
                        agg = (Aggregation) v.elementAt(k);
                        if (agg instanceof CompondAggregation) {
                            continue;
                        }
                        attrKey = new AggregationKey(agg.getAggDesc().aggCode, agg.getAggDesc().fieldname);
                        if (result.getAttributes().get(attrKey) == null) {
                            result.addAggInfo(attrKey);
                            colDesc = cm.getColDesc(cm.indexOfCell(agg.getAggDesc().fieldname));
                            result.addAttribute(
                                    attrKey,
                                    AQueryEngine.createJAttribue(
                                            AQueryEngine.createColDescForAgg(Aggregation.getSqlType(
                                                    agg.getAggDesc().aggCode, colDesc), colDesc, am, cm,
                                                    agg.getAggDesc().aggCode), true));
                        }
                    }
                }
                if (col != null) {
                    result.addGropby(col.getColName(), gmodel.getOrderBeforeGrouping());
                }
                //get the nextgroupmodel.
                gmodel = gmodel.nextGroupModel();
            }
            // Cross table: the inherited path becomes the inherited condition, with failures only
            // traced, and the column and row headers become group-bys. Each aggregation expands
            // into its basic function codes: a key with codes [c1, c2] adds keys (c1, base) and
            // (c2, base), while a single code keeps the original key.
            if (ctmodel != null) {
                DbValue[] aliasName = queryInfo.getExtender().getInheritedPath();
                if (aliasName != null && aliasName.length > 0) {
                    try {
                        result.setInheriated(ExpressionToolKit.buildAndExpression(aliasName, queryInfo.getCatalog(),
                                queryInfo.getDataSourceName()));
                    } catch (Exception e) {
                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6,
                                    " ***error occur create the IExpression for inheriated data information. " + e.getMessage());
                        }
                    }

                }
                Vector v1 = new Vector();
                v1.addAll(ctmodel.getColumn());
                v1.addAll(ctmodel.getRow());
                size = v1.size();
                for (int i = 0; i < size; i++) {
                    HeaderLevel hl = (HeaderLevel) v1.get(i);
                    result.addGropby(hl.getColumnName(), hl.getSortType());
                }
                v = ctmodel.getAllAggregations();
                size = v.size();
                for (int i = 0; i < size; i++) {
                    attrKey = (AggregationKey) v.get(i);
                    int[] aggCodes = Aggregation.getBasicFunctionCodes(attrKey.getAggFunctionType());
                    int l = aggCodes == null ? 0 : aggCodes.length;
                    col = null;
                    String cRealName = attrKey.getBaseColumn();
                    if (l > 0) {
                        col = universe.getResourceByName(catName, null, cRealName).getColDesc();
                    }
                    for (int j = 0; j < l; j++) {
                        if (l != 1) {
                            attrKey = new AggregationKey(aggCodes[j], cRealName);
                        }
                        if (result.getAttributes().get(attrKey) == null) {
                            result.addAggInfo(attrKey);
                            //if exists add the aggregation for the base column.
                            result.addAttribute(
                                    attrKey,
                                    AQueryEngine.createJAttribue(
                                            AQueryEngine.createColDescForAgg(
                                                    Aggregation.getSqlType(aggCodes[j], col), col, am, cm,
                                                    aggCodes[j]), true));
                        }
                    }
                }
            }
            // Cube model: every dimension groups by its key mapping name with sort 0, and each
            // non-compound aggregation code of a measure adds a key on the measure's mapping name.
            if (cmodel != null) {
                Dimension[] deminsions = cmodel.getDimensions();
                MeasureMember[] members = cmodel.getMeasures();
                for (int i = 0; i < deminsions.length; i++) {
                    result.addGropby(deminsions[i].getKeyDescription().getMappingName(), 0);
                }
                MeasureMember mem = null;
                for (int i = 0; i < members.length; i++) {
                    mem = members[i];
                    String cRealName = mem.getMappingName();
                    int[] aggCodes = mem.getAggregationType();
                    col = null;
                    //get resource entity.
                    if (aggCodes != null && aggCodes.length > 0) {
                        col = universe.getResourceByName(catName, null, cRealName).getColDesc();
                    }
                    int l = aggCodes == null ? 0 : aggCodes.length;
                    for (int j = 0; j < l; j++) {
                        if (!Aggregation.isCompondAggregation(aggCodes[j])) {
                            attrKey = new AggregationKey(aggCodes[j], cRealName);
                            if (result.getAttributes().get(attrKey) == null) {
                                result.addAggInfo(attrKey);
                                result.addAttribute(
                                        attrKey,
                                        AQueryEngine.createJAttribue(
                                                AQueryEngine.createColDescForAgg(
                                                        Aggregation.getSqlType(aggCodes[j], col), col, am, cm,
                                                        aggCodes[j]), true));
                            }
                        }
                    }
                }
            }
            /**check the business logic.*/
            if (result != null) {
                // With a business view, display names that are among the view's groups and not
                // already grouped are added as group-bys, and matchLeafGroup turns false once any
                // is added.
                if (queryInfo.getExtender().isUseBV() && jr != null) {
                    String bname = queryInfo.getBvName();
                    Vector hgroups = new Vector();
                    Vector lgroups = new Vector();//all levels.
                    UnifiedBusinessView bview = null;
                    if (!StringTools.isEmptyStringWithTrim(bname)) {
                        bview = universe.getDatabase(catName).getBusinessView(bname);
                    }
                    RawDataQueryTools.getGroupsAgg(bview, hgroups, lgroups);
                    //check all the groups only leaf.
                    result.setMatchLeafGroup(true);
                    String[] names = am.getDisplayMappingNames();
                    for (int i = 0; i < names.length; i++) {
                        String mappingName = names[i];
                        mappingName = mappingName.toUpperCase();
                        //if already used.
                        if (result.hasGropby(mappingName))
                            continue;
                        //if the display names has the leaf group.
                        if (hgroups.contains(mappingName)) {
                            result.addGropby(mappingName, 0);
                            //not all groups are leaf groups.
                            result.setMatchLeafGroup(false);
                        }
                    }
                }
                //set the formulas which need be executed.
                Vector ngfs = new Vector();
                // Output formulas are split into ngfs and tgfs by classifyOutputFormulas, and
                // ngfs, when non-empty, is stored as the formulas to execute.
                Vector tgfs = new Vector();
                classifyOutputFormulas(universe.getDatabase(catName), am, tgfs, ngfs, result);
                if (ngfs.size() > 0) {
                    result.setExecutedF(ngfs);
                }
            }

        }

        return result;
    }

    /**
     * geth reference of all db field.
     * @param ud
     * @param f
     * @param formulas
     * @param am
     * @return
     */
    public static Vector[] getRefAllDbFld(JetUDatabase ud, IExpression f, Set formulas, AttributeContainer am) {
        // Returns two vectors: [0] holds the names of the db fields and formulas the expression
        // reaches, and [1] the formulas that must be executed. References are upper-cased and
        // added to am. A formula already in formulas is kept as a name, while others are expanded
        // through collectFormulaReferences. Any exception stops the walk and returns what was
        // gathered so far.
        Vector[] refs = new Vector[2];
        refs[0] = new Vector();
        //save the all formulas
        refs[1] = new Vector();
        if (f != null) {
            try {
                Vector expS = ExpressionToolKit.getALLRefForChildren(f);
                int size = expS.size();
                IExpression exp = null;
                String name = null;
                for (int i = 0; i < size; i++) {
                    exp = (IExpression) expS.get(i);
                    //if it is the refernce.
                    if (ExpressionToolKit.isReference(exp.expressionType())) {
                        name = ((IReference) exp).getName().toUpperCase();
                        //add the entity the w3 data model.
                        addResourceAttribute(ud, am, name);
                        if (refs[0].contains(name)) {
                            continue;
                        }
                        refs[0].add(name);
                    } else if (ExpressionToolKit.isFormula(exp.expressionType())) {
                        //get formula.
                        name = ((IFormula) exp).getName();
                        //add the entity the w3 data model.
                        addResourceAttribute(ud, am, name);
                        //this formula is already wrote parent query.
                        if (formulas.contains(name.toUpperCase())) {
                            if (refs[0].contains(name)) {
                                continue;
                            }
                            refs[0].add(name);
                        } else {
                            //add the name.
                            collectFormulaReferences(ud, name, formulas, refs, am);
                        }
                    }
                }
            } catch (Exception e) {
                //ignore the exception.
            }
        }
        return refs;
    }

    /**
     * Lists the names referenced by the condition and then by the having expression: references
     * upper-cased, formulas as written, and null for other child expressions. With neither
     * expression, the array is empty.
     */
    public static String[] getRefAllName(ITupleExpression condition, ISetExpression having) throws DSException {
        String[] refs = null;
        /**refernce expression.*/
        Vector al = null;
        IExpression condi = null;
        if (condition != null) {
            Vector con = ExpressionToolKit.getALLRefForChildren(condition);
            if (con != null && con.size() > 0) {
                al = con;
            }
        }
        if (having != null) {
            Vector hav = ExpressionToolKit.getALLRefForChildren(having);
            if (hav != null && hav.size() > 0) {
                if (al != null) {
                    al.addAll(hav);
                } else {
                    al = hav;
                }
            }
        }
        int l = al == null ? 0 : al.size();
        refs = new String[l];
        try {
            for (int i = 0; i < l; i++) {
                condi = (IExpression) al.get(i);
                if (ExpressionToolKit.isReference(condi.expressionType())) {
                    refs[i] = ((IReference) condi).getName().toUpperCase();
                } else if (ExpressionToolKit.isFormula(condi.expressionType())) {
                    refs[i] = ((IFormula) condi).getName();
                }
            }
        } catch (ConditionException e) {

            throw new DSException(2058, e);
        }
        return refs;
    }

    /**
     * get the referenced information.
     * @param ud
     * @param fname
     * @param all
     * @param refs
     * @param am
     */
    private static void collectFormulaReferences(JetUDatabase ud, String fname, Set all, Vector[] refs,
            AttributeContainer am) throws DSException {
        // A name that is not a formula, or a constant formula, adds nothing.
        JetUResourceEntity re = ud.getResourceByName(fname);
        if (re == null || !(re instanceof JetUFormula))
            return;
        JetUFormula formula = (JetUFormula) re;
        fname = fname.toUpperCase();
        //constant formulas are ignored.
        if (formula.isConstant()) {
            return;
        }
        // The formula's db fields go to refs[0]. Each referenced formula goes to refs[0] when it
        // is in all, and is otherwise expanded recursively. Last, the formula itself is listed in
        // refs[1].
        Vector vs = formula.getRefDbFld();
        int l = vs.size();
        for (int i = 0; i < l; i++) {
            String rname = ((String) vs.get(i)).toUpperCase();
            //add the entity the w3 data model.
            addResourceAttribute(ud, am, rname);
            if (refs[0].contains(rname)) {
                continue;
            }
            refs[0].add(vs.get(i));
        }
        vs = formula.getRefFormuFld();
        l = vs.size();
        for (int i = 0; i < l; i++) {
            //add the entity the w3 data model.
            String rname = ((String) vs.get(i)).toUpperCase();
            addResourceAttribute(ud, am, rname);
            if (all.contains(rname)) {
                if (refs[0].contains(rname)) {
                    continue;
                }
                refs[0].add(rname);
            } else {
                //this formula is not contains in the list, walk its references.
                collectFormulaReferences(ud, (String) vs.get(i), all, refs, am);
            }
        }
        //add the formula name which will be executed.
        if (!refs[1].contains(fname))
            refs[1].add(fname);
    }

    /**
     * add the attribute of the named resource to the container of all the formula mappings.
     * @param ud
     * @param am
     * @param name
     */
    private static void addResourceAttribute(JetUDatabase ud, AttributeContainer am, String name) throws DSException {
        // Names already present ignoring case are left alone, and an unknown name throws
        // IllegalArgumentException. A formula becomes a FormulaMapping, and any other entity a
        // data field with its own relation model table.
        if (am.isContainsIgnoreCase(name)) {
            return;
        }
        JetUResourceEntity ure = ud.getResourceByName(name);
        if (null == ure) {
            throw new IllegalArgumentException("can not found resource entity : [" + name + "] in the specified database: ");
        }
        JAttribute pm = null;
        if (ure instanceof JetUFormula) {
            pm = createFormulaMapping((JetUFormula) ure);
        } else {
            pm = createRdbDataField(ure, new Hashtable());
        }
        if (pm != null) {
            am.add(pm);
        }
    }

    /**
     * collect all the formulas that need be executed.
     * @param ud
     * @param am
     * @param tgfs
     * @param ngfs
     * @param ais
     */
    private static void classifyOutputFormulas(JetUDatabase ud, AttributeContainer am, Vector tgfs, Vector ngfs,
            AggInfos ais) throws DSException {
        //collect the formula.
        JetRptFormula rf = null;
        if (am.getAllFunctionsExceptWhereFormula().length > 0) {
            //get the formulas.
            FormulaMapping[] fms = am.getOutputFunctions();
            String rname = null;
            HashSet gsc = ais.getGroupsHashSet();
            // For each output formula not yet classified or grouped: constants are skipped, a
            // formula using a db field outside the group-by set goes to tgfs, and one whose
            // formula references are empty or all grouped goes to ngfs. Otherwise classifyFormula
            // decides. With groups {A}, F = A + 1 lands in ngfs and G = A + B in tgfs.
            for (int i = 0; i < fms.length; i++) {
                rname = fms[i].getAliasName().toUpperCase();
                //already added not add.
                if (tgfs.contains(rname) || ngfs.contains(rname) || gsc.contains(rname))
                    continue;
                rf = fms[i].getFormula().getFormula();
                if (rf.isConstant())
                    continue;
                if (!gsc.containsAll(rf.getRefDbFld())) {
                    tgfs.add(rname);
                    continue;
                }
                Vector v1 = rf.getRefFormuFld();
                if (v1 == null || v1.isEmpty() || gsc.containsAll(v1)) {
                    //the rf is new.
                    ngfs.add(rname);
                    continue;
                }
                classifyFormula(ud, tgfs, ngfs, gsc, rf);
            }
        }
    }

    /**
     * 
     * <code>classifyFormula</code>
     * 
     * @param ud
     * @param tgfs
     * @param ngfs
     * @param gsc
     * @param rf
     */
    private static void classifyFormula(JetUDatabase ud, Vector tgfs, Vector ngfs, HashSet gsc, JetRptFormula rf)
            throws DSException {
        // Checks the formulas rf references. A reference already in tgfs, or one using an
        // ungrouped db field, puts rf in tgfs and stops. Grouped or already-new references are
        // skipped, references computable from the groups join ngfs, and others recurse. If nothing
        // disqualifies rf, rf joins ngfs.
        Vector v = rf.getRefFormuFld();
        int l = v.size();
        String rname = null;
        JetUResourceEntity ure = null;
        for (int i = 0; i < l; i++) {
            rname = (String) v.get(i);
            rname = rname.toUpperCase();
            //it already be not the new formula.
            if (tgfs.contains(rname)) {
                tgfs.add(rf.getName().toUpperCase());
                return;
            } else if (ngfs.contains(rname) || gsc.contains(rname)) {
                continue;
            }
            ure = ud.getResourceByName(rname);
            JetRptFormula r = null;
            if (ure != null && ure instanceof JetUFormula) {
                r = ((JetUFormula) ure).getRptFormula();
            }
            if (r.isConstant())
                continue;
            if (!gsc.containsAll(r.getRefDbFld())) {
                tgfs.add(rname);
                tgfs.add(rf.getName().toUpperCase());
                return;
            }
            Vector v1 = r.getRefFormuFld();
            if (v1 == null || v1.isEmpty() || gsc.containsAll(v1)) {
                //the rf is new.
                ngfs.add(rname);
                continue;
            }
            classifyFormula(ud, tgfs, ngfs, gsc, r);
        }
        //the formula is new.
        ngfs.add(rf.getName().toUpperCase());
    }

    /**
     * 
     * <code>canProductionEngine</code>
     * 
     * @param query
     * @return
     * @throws DSException
     */
    public static boolean canProductionEngine(JDSQuery query) throws DSException {
        // The production engine is used only when the query has no business view, no reused result
        // set, no constant formula flag and no external query runner, and the first failing check
        // returns false.
        boolean can = true;
        //if use business view
        can = !query.getExtender().isUseBV();
        if (!can)
            return can;
        //if use the reused result set
        can = query.getResultSet() == null;
        if (!can)
            return can;
        //if use constant formula
        can = !query.isConstantFormulaQuery();
        if (!can)
            return can;
        //if use external query runner
        can = query.getExternalQueryRunner() == null;
        return can;
    }

}
