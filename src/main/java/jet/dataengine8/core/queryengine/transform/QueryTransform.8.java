package jet.dataengine8.core.queryengine.transform;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.datasource.relational.RDBJoin;
import com.mirevo.dataservice.relational.datasource.relational.SqlBuilder;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.connect.DbQuery;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.pushdown.ExpPushDownParser;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.querybuilder.info.SQLBuilderInfo;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.query.DataSourceQuery;
import jet.formula.ParamDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.psql.FileQuery;
import jet.universe.psql.JoinsImpl;
import jet.universe.psql.PointEx;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.api.QueryInfo;
import toolkit.db.api.SQLStmtCreator;
import toolkit.db.sql.comments.SqlCommentsTool;

public class QueryTransform
{

	private DSLog	logger= DSLog.getDSLog( getClass( ).getName( ) );

	/**
	 * data query object description.
	 */
	private JRawDataQuery	dataQuery;

	private JDSConnection	dataSourceConnection;

	/** This list contains any user supplied parameter values. */
	private ParameterValueList	parameterValues;

	private ResourceContainer	resourceContainer;

	private String catalogName;

	private String				errorMessage;

	private AttributeContainer	attributeContainer;

	
	/**
	 *  Local part where conditions.
	 */
	private IExpression			whereExpression;
	
	private IExpression			setExpression;
	
	private JetUUniverse joinUniverse;

	private String						resultSql;
	private ParameterMapping			allParameters[];
	
	private String						relationModelFromQuery;

	private String						usedRelationModels[];
	private DbValue						appendAdditionalDBFields[];

	private String						sortString;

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
				userSql = SqlCommentsTool.removeComments(userSql);
				Hashtable stmts = new Hashtable(5);
				Hashtable ownerRelationModels = new Hashtable(5);
				Hashtable referencedEntities = new Hashtable(5);
				Hashtable special = new Hashtable();
				Vector pointExs = new Vector(2);
				
				JetUJdbcSupportInfo si = (JetUJdbcSupportInfo) remoteConnection.getSupportInfo();				
				
				if(FileQuery.parseStatement( userSql, stmts, ownerRelationModels, referencedEntities, special, 
						pointExs, remoteUniverse, catalogName, remoteConnection, si, null, resourceName ))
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
							remoteUniverse, catalogName, (JetUJDBCConnection) remoteConnection, si, null );
				}
	
				resultSql = userSql;
				attributeContainer.setUserDefineSQLStatement( true );
				if(!nested)
				{
					this.whereExpression = whereExpression;
					this.setExpression = setExpression;
				}
				
			}
			else if( dbQuery.enableSQLStmtCreator.get( ))
			{
				allParameters = attributeContainer.getAllParameters();
				
				QueryInfo queryInfo = null;
				SQLStmtCreator sqlStmtCreator = null;
				try
				{
					sqlStmtCreator = remoteUniverse.createSQLStmtCreator( catalogName );
				}
				catch( Exception e )
				{
					throw new DSException( 2062, new Object[0], e );
				}
				
				queryInfo = addUsedRelationModel( dbQuery );
				if( sqlStmtCreator != null )
				{
					if(!nested)
					{
						this.whereExpression = whereExpression;
						this.setExpression = setExpression;
					}
					resultSql = sqlStmtCreator.getSQLStmt( queryInfo );
				}
				else
				{
					throw new RuntimeException( "Can not found the sqlStmtCreator class for Query -- " +
													catalogName + "!" );
				}
			}
			else
			{
				Vector unionVector = psqlQuery.getUnionVector( );
				int unionSize = unionVector.size( );

				isUnionQuery = false;
				if( unionSize > 0 && !nested )
					isUnionQuery = true;

				StringBuffer fromString = new StringBuffer( );
				
				if ( !StringTools.isEmptyStringWithTrim( fromClause ) )
					fromString.append( fromClause );
				else
				{
					JoinsImpl joins = new JoinsImpl( joinUniverse, catalogName,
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
				rDBJoins = collectionMappingNameInConnection( dbQuery );
				boolean isUseDistinct = isDistinct( dbQuery );
				String whereStrWithoutUserDefinedPara = "";
				
				if( !StringTools.isEmptyStringWithTrim( whereString ) )
				{
					whereStrWithoutUserDefinedPara = whereString;
				}
				else
				{	
					String parseString = convertDateString(dataResource);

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
							this.whereExpression = tempWhereExpression;
						}
						
						if( !StringTools.isEmptyStringWithTrim( parseString ) )
							whereStrWithoutUserDefinedPara = parseString;
						else
							whereStrWithoutUserDefinedPara = "";
					}
					catch( Throwable t )
					{
						if( logger.isDebugEnabled( ) )
							logger.debug( "Parser condition string error! : "
										+ parseString );
						errorMessage = t.getMessage();
						whereStrWithoutUserDefinedPara = parseString;
					}
				}
				// Push down the where expression already held by this transform.
				if( this.whereExpression != null )
				{
					PrepareInfoTools.setSpecialFieldsValue(this.whereExpression, spFields);
					ExpPushDownParser pushDownParser = ExpPushDownParser.getInstance( this.whereExpression, resourceContainer,
																			dataSourceConnection, remoteConnection.getSupportInfo(), appendAdditionalDBFields );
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
					this.sortString = pushDownParser.getSQLSortString();
					localSetExpression = pushDownParser.getLocalSetExpression();
					
				}

				if( whereExpression != null )
				{
					PrepareInfoTools.setSpecialFieldsValue(whereExpression, spFields);
					if(isUnionQuery)
					{
						this.whereExpression = whereExpression;
					}
					else
					{
						ExpPushDownParser pushDownParser = ExpPushDownParser.getInstance( whereExpression, resourceContainer,
								dataSourceConnection, remoteConnection.getSupportInfo(), appendAdditionalDBFields  );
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
				
				if( setExpression != null )
				{
					if(isUnionQuery)
					{
						this.setExpression = setExpression;
					}
					else
					{
						ExpPushDownParser pushDownParser = ExpPushDownParser.getInstance( setExpression, resourceContainer,
																			dataSourceConnection, remoteConnection.getSupportInfo() );
						this.setExpression = pushDownParser.getLocalSetExpression( );
						
						if( this.setExpression != null)
						{
							if( localSetExpression != null )
							{
								try
								{
									((ISetExpression)localSetExpression).setExpression( this.setExpression );
								}
								catch( ConditionException e )
								{
									throw new DSException( 2057, e );
								}
							}
							else
								localSetExpression = this.setExpression;
						}
						
						String sql = pushDownParser.getSQLSortString( );
						if( !StringTools.isEmptyStringWithTrim(sql) )
							this.sortString = sql;
						
						this.whereExpression = localExpression;
						this.setExpression = localSetExpression;
					}
				}

				if(dataQuery instanceof DataSourceQuery)
				{
					DataSourceQuery dQuery = (DataSourceQuery)dataQuery;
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
							errorMessage = t.getMessage();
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
							if(this.whereExpression != null)
							{
								try
								{
									this.whereExpression = ExpressionToolKit.buildAndExpression( this.whereExpression,
											policyExpression );
								}
								catch( ConditionException e )
								{
									throw new DSException( 2058, e );
								}
							}
							else
								this.whereExpression = policyExpression;
						}
					}
				}
				if(localExpression != null)
					this.whereExpression = localExpression;
				
				String[] localUnionSql = new String[unionSize];
				PsqlUnion unionTable = null;
				for( i = 0; i < unionSize; i++ )
				{
					unionTable = (PsqlUnion) unionVector.elementAt( i );
					localUnionSql[i] = remoteUniverse.GetQueryByResourceName( catalogName,
										unionTable.getUnionQuery() ).getSQLString();
				}
				
				String sortCondition = sortString;
				if( attributeContainer.getAggInfos() != null )
					sortCondition = null;
				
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
								.useAsName( ), fromString.toString( ), joinUniverse, catalogName,
								relationModelFromQuery);
					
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
								.useAsName( ), fromString.toString( ), joinUniverse, catalogName,
								relationModelFromQuery);
				}
				
				SqlBuilder sqlBuilder = new SqlBuilder( sqlBuilderInfo, attributeContainer.getAggInfos(), remoteConnection );
				resultSql = sqlBuilder.getSqlStatement();
				
			}
		}

		resultSql = solveSQL(dataQuery, attributeContainer, resultSql);
		
		if( attributeContainer.getAggInfos() != null )
		{
			resultSql = DbQuery.dealAggInfos( resultSql, attributeContainer.getAggInfos(), 
										((RdbConnection)dataSourceConnection).getExtraNameChar(), 
										((RdbConnection)dataSourceConnection).getQuoteChar(), 
										((RdbConnection)dataSourceConnection).getExtraKeyWords() );
		}		
		

		return resultSql;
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
	
}
