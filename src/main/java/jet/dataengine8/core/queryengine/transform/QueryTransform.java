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

public class QueryTransform
{
	private DSLog logger = DSLog.getDSLog(this.getClass().getName());

	private JDSConnection dataSourceConnection;
	
	private ResourceContainer resourceContainer;
	
	private String schemaName;
	
	private JetUQueriable queriable;
	
	private String queryString;

	private AttributeContainer attributeContainer;
	
	private String[] aggregationInfo;
	
	//查询过滤条件，已与增量条件合并
	private IExpression aliasRelationExpression;
	
	private IExpression allExpression;
	
	private JavaFormula javaFormula;
	
	private JFunction[] functions;
	
	private JetUUniverse universe;
	
	//安全上下文
	private SecurityContext securityContext;
	
	private QueryOption queryOption;
	
	private boolean batchRun;
	
	private SpecialFields specialFields;
	
	private int rawDataId;
	
	private JRelationModel[] relationModels;
	
	private String tableName;
	
	private String qbeCriterion;
	
	private ParameterMapping[] parameterMappings;
	
	private String relationModelQuery;
	
	private DataDescription dataDescription;
	
	private ParameterValueList parameterValues;
	
	private String[] usedRelationModels;
	
	private JetUConnection connection;
	
	private String appendText;
	
	private DbValue[] additionalDbFields;
	
	private String appendColumn;
	
	private String formulas;
	
	private JRawDataQuery rawDataQuery;
	
	private FetchMessage fetchMessage;
	
	private static String datePrefix = "$date:";
	
	private static String dateFormat = "yyyy-MM-dd'T'HH:mm:ss SSS Z";
	
	private boolean changeParamSpecial2Constant = false;
	
	private String[] checkRelationModels = null;
	
	public static Connection getConnection(JRawDataQuery rawDataQuery)
		throws DSException
	{
		if (rawDataQuery == null)
		{
			return null;
		}
		String catalogName = rawDataQuery.getCatalog();
		String dataSourceName = rawDataQuery.getDataSourceName();
		JetUQueriable queriable = RawDataQueryTools.getJetUQueriable(catalogName, dataSourceName,
				rawDataQuery.getQueryName());

		JetUConnection connection = RawDataQueryTools.getOneExeQueryConnection(rawDataQuery);
		
		if (connection instanceof JetUJDBCConnection)
		{
			JetUJDBCConnection jdbc_connection = (JetUJDBCConnection) connection;
			String url = jdbc_connection.getURL();
			String username = jdbc_connection.getUID();
			String pass = jdbc_connection.getPSWD();
			String driver = jdbc_connection.getJdbcDriver();
			String qualifier = null;
			int transactionIsolation = jdbc_connection.getTransactionIsolation();
			int readOnly = jdbc_connection.getReadOnly();
			// A qualifier is passed to the broker only for file queries, and is null otherwise.
			if (queriable instanceof JetUFileQuery)
			{
				qualifier = ((JetUFileQuery) queriable).getQualifier();
			}
			DataDescription oneExeQueryDD = null;
			
			if(rawDataQuery instanceof JDSQuery){
				oneExeQueryDD = RawDataQueryTools.getOneExeQueryDD((JDSQuery)rawDataQuery);
			}
			// Type 4103 returns the connection held by the description as is, so no URL, user,
			// driver, isolation or qualifier from the catalog connection is applied to it.
			if (oneExeQueryDD != null && oneExeQueryDD.getType() == 4103)
			{
				return oneExeQueryDD.getConnection();
			}
			else if (oneExeQueryDD != null && oneExeQueryDD.getType()==122888)
			{
				String temp = oneExeQueryDD.getURL();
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
			else if (oneExeQueryDD!=null && oneExeQueryDD.getType()==2097163)
			{
				Properties jnps = oneExeQueryDD.getJNDI();
				String temp = null;
				// A catalog connection type other than JDBC or JNDI leaves all catalog settings
				// unchanged.
				try{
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
				return ConnectionsBroker.getConnection(url, username, pass, driver,
						transactionIsolation, readOnly, qualifier);
			}
			catch (ClassNotFoundException classNotFoundException)
			{
				if(JRLog.isTrace(5)){
					JRLog.trace(5, classNotFoundException);
				}
				// Both driver-loading and connect failures surface as DSException code 2000.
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
		// A connection that is not JDBC yields null, as does a null query.
		return null;
	}
	

	public AQueryInfo getQueryInfo(JRawDataQuery rawDataQuery, ITupleExpression attributeExpression,ISortExpression sortExpression,
			FetchMessage fetchMessage) throws DSException
	{
		this.rawDataQuery = rawDataQuery;
		this.rawDataId = rawDataQuery.getRawDataId();
		this.fetchMessage = fetchMessage;
		specialFields = rawDataQuery.getSpecialFields();
		this.securityContext = rawDataQuery.getSecurityContext();
		this.allExpression = sortExpression;
		this.queryOption = QueryOptionAtapter.getOption(rawDataQuery.getOption(), rawDataQuery.getMappingNames());
		this.batchRun = rawDataQuery.isBatchRun();
		this.javaFormula = rawDataQuery.getJavaFormula();
		// The special T2 set here must be on the fetch message before buildFilters reads it.
		if (rawDataQuery.isIncrementalQuery()) {
			 fetchMessage.setSpecialT2(ExpressionToolKit.getSpecial2function(rawDataQuery.getIncrementalInfo().getIncrementalCondition()));
		}
		// The result is the query filter already combined with the incremental condition.
		this.aliasRelationExpression = buildFilters(rawDataQuery, fetchMessage);
		AQueryInfo aqueryInfo = GetQueryByResourceName(attributeExpression, sortExpression);
		aqueryInfo.setJdbcDriversConfig(this.rawDataQuery.getOption().getjdbcDriversConfig());
		aqueryInfo.setNeedSystemRefreshTime(rawDataQuery.isNeedSystemRefreshTime());
		aqueryInfo.setExtender(rawDataQuery.getExtender());
		return aqueryInfo;
	}

	
	//把增量条件（特殊字段替换成常量后）与查询的过滤条件合并
	private static IExpression buildFilters(JRawDataQuery rawDataQuery,
			FetchMessage fetchMessage) throws DSException {
        IExpression filter = rawDataQuery.getFilters();
        IExpression changeExpression = null;
        IExpression finalFilter = null;
        SpecialFields specialFields = rawDataQuery.getSpecialFields();
		// The incremental condition applies only after the first run, so a first run uses the
		// plain query filter.
		if (rawDataQuery.isIncrementalQuery() && !rawDataQuery.getExtender().isFirstRun()){
			changeExpression = rawDataQuery.getIncrementalInfo().getIncrementalCondition();
		}
		
		// Without a caller's fetch message, a local one is made only to detect special T2 here,
		// and the caller never sees it.
		if(changeExpression != null && fetchMessage == null){
			fetchMessage = new FetchMessage();
			fetchMessage.setSpecialT2(ExpressionToolKit.getSpecial2function(changeExpression));
		}
		
		// Special T2 references are replaced with constants built from the extender's stored
		// values. The temporary special fields are flagged as incremental and take the user name
		// and page number from the query.
		if (fetchMessage != null && fetchMessage.hasSpecialT2()) {
			jet.dataengine.api.SpecialFields tmpSpecialFields = new jet.dataengine.api.SpecialFields();
			tmpSpecialFields.setIncrementalSpecial(true);
			tmpSpecialFields.setUserName(specialFields.getUserName().value);
			tmpSpecialFields.setPageNumber(specialFields.getPageNumber()
					.intValue());
			HashMap allSpecial2Values = rawDataQuery.getExtender().getAllSpecialT2Values();
			
			// With no stored values, the conversion still runs, with only the user name and page
			// number set.
			if (allSpecial2Values != null) {
				for (AggregationKey key : (Set<AggregationKey>) allSpecial2Values.keySet()) {
					DbValue value = (DbValue) allSpecial2Values.get(key);
					tmpSpecialFields.addSpecial2Value(key, value);
				}
			}
			
			changeExpression = ExpressionToolKit.changeParamSpecial2Constant(changeExpression, rawDataQuery
					.getParameterValues().getParameterDescriptions(), null, null, tmpSpecialFields);
		}
		
		// Null is returned when there is neither a filter nor an incremental condition. Otherwise
		// the condition is ANDed with the filter, or used alone when there is no filter.
		if (changeExpression == null) {
			finalFilter = filter;
		} else {
			if (filter != null) {
				try {
					finalFilter = ExpressionToolKit.buildAndExpression(changeExpression, filter);
				} catch (ConditionException e) {
					// Failure to combine the two expressions is reported as DSException code 2058.
					throw new DSException(2058, e);
				}
			} else {
				finalFilter = changeExpression;
			}
		}
		return finalFilter;
	}

}
