/*
 * Builds a SQL SELECT from appended table links, computed columns, an optional joins object and
 * clause strings, caches the text, and runs it through the connection held by a JdbcDatabase.
 * Clause setters set sqlDirty, and getResultSet regenerates and re-executes only when the text is
 * dirty or nothing has run yet. When aggregation info is set, the generated query is wrapped as a
 * derived table inside an outer grouped, aggregated SELECT built by dealAggInfos. Execution goes
 * either through an object statement for ObjectConnectionable connections or through a plain JDBC
 * statement tuned from the driver config, and cancel shares the statement lock and the cancelled
 * flag that execute checks. close releases the result set and statement, then disconnects.
 */
package jet.connect;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.jdbc.obj.ObjectConnectionable;
import com.mirevo.jdbc.obj.ObjectStatement;
import com.mirevo.jdbc.obj.ObjectStatementable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.sqltoolkit.SQLConstant;
import jet.dataengine8.core.queryengine.transform.AggInfos;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.universe.JetUQuery;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.DbTools;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.JdbcDatabase;

/**
 * Database access utility class
 */
public class DbQuery implements QueryIntf {
	/**
	 * Shared default for both quote marks, so a query built with the one-argument constructor
	 * quotes identifiers with double quotes.
	 */
	private static String DOUBLE_QUOTE = "\"";
	private String openQuote = DOUBLE_QUOTE;
	private String closeQuote = DOUBLE_QUOTE;
	/**
	 * Passed unchanged to DbTools.quotedWhenNeed for every identifier this class quotes; empty by
	 * default.
	 */
	private String quoteOptions = "";

    /**
     * When true, getSqlStatement returns sqlText as stored and generates nothing.
     */
    public boolean isFileQuery = false;
    public String strCatalogName = null;
    private boolean userCreated = false;
    /**
     * A non-empty value replaces the generated statement in getSqlStatement; file queries and
     * user-created queries are checked before it and take precedence.
     */
    private String userDefinedQueryStmt = "";
	
	private JdbcDatabase database;    // the connection adapter
	private String selectFromClause;  // SQL string (select + from)
	private String whereClause = "";  // SQL string (where)
	private String rawWhereClause = "";  // SQL string (raw where)
	private String orderByClause = "";// SQL string (order by)
	private String groupByClause = "";// SQL string (group by)
	private String havingClause = ""; // SQL string (having)
	private Vector tableLinks = new Vector();
	private Vector computedColumns = new Vector();
	private Statement statement = null;
	private ResultSet resultSet = null;
	private JoinsIntf joins = null; 

	private String sqlText = "";
	private String rawSqlStatement = "";
	private String unionClause="";
	/**
	 * Cache flag: only the generated path of getSqlStatement sets it false; clause setters and
	 * refresh set it true, and getResultSet re-executes whenever it is true.
	 */
	private boolean sqlDirty = true;
	private boolean executed = false;
    private boolean distinct = false;
    /**
     * Qualification option from 0 to 2, handed to each DbTableLink when its qualified name and
     * FROM reference are built; setQlfOpt stores 0 for any other value.
     */
    private int qlfOpt=0;
        
    // Transient
	private transient Hashtable params = null;
	private transient Hashtable whereFilter = null;
	private transient JetRptFormula connectionFormula=null;
	private transient JavaFormula driverNameFormula=null;
	private transient DbRecordModel recordModel=null;
	private transient int[] bufferInfo = null;
	private transient Vector joinInfo = null;
	
    /** Reference of internal query */
    private JetUQuery query = null;
    private SQLMapInfo sqlMapInfo = null;
    private String additionalWhere;
    private JdbcDriversConfig driversConfig;
    private static JRLogger logger = JRLogger.getLogger(DbQuery.class.getName());
	/**
	 * Sentinel for maxDuration and maxRows meaning that no limit is pushed down to the statement.
	 */
	public static final int LimitessValue = -1;
	/**
	 * Seconds passed to setQueryTimeout. The field starts at 0, which is not LimitessValue, so
	 * with push-down supported setQueryTimeout(0) is called, which JDBC treats as no timeout;
	 * maxRows behaves the same way with setMaxRows(0).
	 */
	private int maxDuration;
	private int maxRows;
	private boolean pushDownDuration;
	private boolean pushDownMaxRows;
	/**
	 * Set by cancel and tested by execute before and after running the query on a plain JDBC
	 * connection; nothing in this class sets it back to false.
	 */
	private boolean cancelled = false;
	/**
	 * Text from the FROM keyword to the end of the generated statement, taken before any
	 * aggregation wrapping; only the generated path of getSqlStatement sets it.
	 */
	private String qualifiedName;
	/**
	 * When non-null, getSqlStatement aliases duplicate column names, leaves out the inner ORDER BY
	 * and wraps the result with dealAggInfos.
	 */
	AggInfos aggInfos = null;
    
	/** 
	 * Constructor
	 * 
	 * @param database is java object of database to query 
	 */
	public DbQuery(JdbcDatabase database) {
		this.database = database;
	}
	/** 
	 * Constructor
	 * 
	 * Add openQuote & closeQuote to handle embedded quoted identifer for each query.
	 * 
	 * @param database is java object of database to query 
	 * @param openQuote, open quote of embedded quoted identifer
	 * @param closeQuote, close quote of embedded quoted identifer
	 * @param quoteOptions, preferred quoted identifier option
	 */
	public DbQuery(JdbcDatabase database, String openQuote, String closeQuote, String quoteOptions) {
		// Chains to the one-argument constructor so the database is set before the quote settings
		// replace the double-quote defaults.
		this(database);
		this.openQuote = openQuote;
		this.closeQuote = closeQuote;
		this.quoteOptions = quoteOptions;
	}
	
	/**
	 * Append a table at the end of table list
	 * @param tbl a database table (DbTableLink)
	 */
	public void appendTable(DbTableLink tbl) {
		sqlDirty = true;
		tableLinks.addElement(tbl);
	}
	
	/**
	 * Overload that takes a computed column; it has the same effect as appendComputedColumn.
	 */
	public void appendTable(DbCompCol col) {
		sqlDirty = true;
		computedColumns.addElement(col);
	}

	/**
	 * Append a computed colomn at the end of computed column list
	 * @param col a computed column (DbCompCol)
	 */
	public void appendComputedColumn(DbCompCol col) {
		sqlDirty = true;
		computedColumns.addElement(col);
	}

	/**
	 * Get SQL string of this query.
	 * @return SQL string
	 */
	public String getSelectFromClause() {
		// Null until the generated path of getSqlStatement runs; holds only the SELECT list and
		// FROM part, without WHERE or later clauses.
		return selectFromClause;
	}

	/**
	 * Set where clause statement.
	 * @param where SQL string (where)
	 */
	public void setWhereClause(String where) {
		sqlDirty = true;
		// Null is stored as "" because getSqlStatement tests every clause for emptiness with
		// equals(""), which would fail on null.
		if (where == null) {
            whereClause = "";
        } else {
            whereClause = where;
        }
	}

	/**
	 * Get where clause statement.
	 * @return where SQL string
	 */
	public String getWhereClause() {
		return whereClause;
	}
	
	/**
	 * The raw where clause is used in place of whereClause when getSqlStatement is called with
	 * false.
	 */
	public void setRawWhereClause(String where) {
		sqlDirty = true;
		if (where == null) {
            rawWhereClause = "";
        } else {
            rawWhereClause = where;
        }
	}

	/**
	 * Get where clause statement.
	 * @return where SQL string
	 */
	public String getRawWhereClause() {
		return rawWhereClause;
	}

	/**
	 * Set order by clause statement.
	 * @param ord SQL string (order by)
	 */
	public void setOrderByClause(String ord) {
		sqlDirty = true;
		if (ord == null) {
            orderByClause = "";
        } else {
            orderByClause = ord;
        }
	}
    /**
     * This method returns true if it is a distinct query.
     * @return boolean 
     */
    public boolean isDistinct() {
        return distinct;
    }
    /**
     * This method sets the query to be a distinct query.
     * @param distinct, if true rows of the query will be distinct
     */
    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }
    
	/**
	 * Set group by clause statement.
	 * @param grp SQL string (group by)
	 */
	public void setGroupByClause(String grp) {
		sqlDirty = true;
		if (grp == null) {
            groupByClause = "";
        } else {
            groupByClause = grp;
        }
	}
	
	/**
	 * Set having clause statement.
	 * @param hvg SQL string (having)
	 */
	public void setHavingClause(String hvg) {
		sqlDirty = true;
		if (hvg == null) {
            havingClause = "";
        } else {
            havingClause = hvg;
        }
	}

	/**
	 * A non-null joins object supplies the select list, the joined and non-joined table lists and
	 * the self-join conditions, replacing generation from tableLinks.
	 */
	public void setJoinsIntf(JoinsIntf joins) {
	    sqlDirty = true;
	    this.joins = joins;
	}
	
   /**
    * When non-empty, execute applies it to the database with setDbCatalog before getting the
    * connection.
    */
   public void setDbCatalogName(String strCatalogName) {
        this.strCatalogName = strCatalogName;
    }
    
	/**
	 * Set the SQL text
	 * @param sqlText
	 */
	public void setSqlStatement(String sqlText) {
		// For file and user-created queries this text is what getSqlStatement returns; otherwise
		// the next generation overwrites it.
		this.sqlText = sqlText;
		sqlDirty = true;
	}

	/**
	 * Set the RawSQL text
	 * @param sqlText
	 */
	public void setRawSqlStatement(String sqlText) {
		this.rawSqlStatement = sqlText;
		sqlDirty = true;
	}


    /**
     * Sets the flag which tells the query is a raw flat file query
     *
     */
    public void setFileQueryId() {
        isFileQuery = true;
    }
    public void setUserCreatedQuery(boolean userCreated) {
        this.userCreated = userCreated;
    }
    
    public void setUserDefinedQueryStmt(String qryStmt) {
        userDefinedQueryStmt = qryStmt;
    }
    
    
	/** 
     * Set the parameters for the query
     */
    public void setObjParams(Hashtable params) {
    	this.params = params;
    }
    
    public void setDbBufferInfo(int[] info) {
    	this.bufferInfo = info;
    }

    public void setWhereFilter(Hashtable who) 
    {
        this.whereFilter = who;
    }
	
	/**
	 * All three are forwarded together to ObjectStatement.setFormulaWhereInfo in execute.
	 */
	public void setFormulaWhereInfo(JetRptFormula rptFormula,JavaFormula drvFormula,DbRecordModel recModel)
	{
		this.connectionFormula=rptFormula;
		this.driverNameFormula=drvFormula;
		this.recordModel=recModel;
	}
	
   public void setJoinInfo(Vector joinInfo) {
        this.joinInfo = joinInfo;
    }
   /** 
    * Set a reference of internal query
    */
    public void setQuery(JetUQuery query) {
        this.query = query;
    }

    /**
     * Returns internal query
     * 
     * @return
     */
    public JetUQuery getQuery() {
        return query;
    }
    
	/**
	 * Get generated SQL text from columns, tables, where, groupby, having and orderby clauses.
	 * @return sql statement
	 */
    public String getSqlStatement() {
    	// Uses whereClause rather than rawWhereClause.
    	return getSqlStatement(true);
    }
    

	/**
	 * Returns the generated statement from the FROM keyword on.
	 * @return
	 */
	public String getQueryStringWithoutMetadata()
	{
		
		// Null until a generated statement has been built; the file, user-created and predefined
		// paths of getSqlStatement leave it unchanged.
		return qualifiedName;
		
	}
    
	/**
	 * @param fileQuery true to use the where clause, false to use the raw where clause
	 * @return sql statement
	 */
	public String getSqlStatement(boolean fileQuery) {
        // Returns the cached text when nothing has changed since the last generation.
        if (!sqlDirty) 
            return sqlText; // if the query is unchanged
		
		// File and user-created queries return the stored sqlText and leave sqlDirty true, so
		// selectFromClause and qualifiedName are not refreshed on this path.
		if (isFileQuery) {            		    
		    if (logger.isDebugEnabled()) {
		        logger.debug("FileSQL statement\n" + sqlText);
		    }
		    return sqlText;                  
		}

        if (userCreated) {                      
            if (logger.isDebugEnabled()) {
                logger.debug("User created SQL statement\n" + sqlText);
            }
            return sqlText;                  
        }
        
        // A predefined statement is returned as stored, without clearing sqlDirty.
        if (!userDefinedQueryStmt.equals("")) {                      
            if (logger.isDebugEnabled()) {
                logger.debug("User pre-defined qeury statement\n" + userDefinedQueryStmt);
            }
            return userDefinedQueryStmt;                  
        }
		
		String nonJoined="";
		String joined="";
		String selfJoins = "";
		StringBuffer sb = new StringBuffer();
		String column = "";
        int defaultSize = 0;
		sb.append("SELECT ");
        if(isDistinct()) {
            sb.append("DISTINCT ");
            // defaultSize is the length of the prefix: "SELECT DISTINCT " is 16 characters and
            // "SELECT " is 7. A longer buffer later means the select list already has an entry, so
            // a comma is needed.
            defaultSize = 16; 
        } else
            defaultSize = 7;
		
		// A union query with an internal query takes its select list from the PSQL query.
        boolean isOldOracleQuery = (unionClause.length() != 0 && query != null);
        HashMap hAggregationsColumns = null, hMappingNames = null;
        // On this path the select list comes from the PSQL query, selfJoins stays empty, and
        // computed columns are not added below.
        if (isOldOracleQuery) {
            RptPsqlQuery qry = query.getPsqlQuery();
            if (aggInfos != null) {
            	hAggregationsColumns = aggInfos.getColumns();
            	sb.append(qry.getSelectList(false, hAggregationsColumns));	                        		
            }
            else {
            	sb.append(qry.getSelectList(false));                        		
            }
            if (joins != null) {
                nonJoined = joins.getNon_JoinedTables();
                joined = joins.getJoinedTables();
            }
		}  else if (joins != null) {
			nonJoined = joins.getNon_JoinedTables();
			joined = joins.getJoinedTables();
			selfJoins = joins.getSelfJoinConditions();
			sb.append(joins.getSelectedColumns());
		} else {		
			// Without joins, the select list is built column by column from each table link, and
			// hMappingNames maps each quoted column or alias back to its upper-cased mapping name.
			int iTableCount = tableLinks.size();
            if (aggInfos != null) {
            	hAggregationsColumns = aggInfos.getColumns();
            	hMappingNames = new HashMap();            	
            }
			for (int i = 0; i < iTableCount; i++) {
				DbTableLink dbLink = null;
				String qualifiedTable = "";
				
				dbLink = (DbTableLink) tableLinks.elementAt(i);
				Vector vFieldstemp = dbLink.getColumnsVector(sqlMapInfo);
				List colLinks = dbLink.getColumns();
				qualifiedTable = dbLink.getQaulifiedName(qlfOpt, sqlMapInfo);
				// Each FROM reference is followed by " ,", and the trailing comma is trimmed once
				// after the loop.
				nonJoined += dbLink.getTableRef(qlfOpt, sqlMapInfo) + " ,";
		
	            int counter = vFieldstemp.size();
				for (int n = 0; n < counter; n++) {
					column = (String) vFieldstemp.elementAt(n);
                    // The column is quoted only when DbTools judges it necessary, then prefixed
                    // with the table's qualified name.
                    column = quotedWhenNeed(column, openQuote, closeQuote, quoteOptions);
	                sb.append(qualifiedTable).append(".").append(column);
                    if (hAggregationsColumns != null) {
                    	DbColumnLink colLink = (DbColumnLink) colLinks.get(n);
                    	//to avoid duplicate columns (with same name existing in two different tables), we are adding column alias
                    	if (!hMappingNames.containsKey(column)) {
                    		hAggregationsColumns.put(colLink.getMappingName().toUpperCase(), column);
                    		hMappingNames.put(column, colLink.getMappingName().toUpperCase());
                    	}
                    	else {
                        	String columnAliasWithColumn = null, columnTmp = null;
                            String mappingName; 
                            int suffix=1;
                        	// Tries numeric suffixes until an unused alias is found: if ID is
                        	// taken and ID1 is taken too, the column is emitted with " AS  ID2".
                        	do	{
                        		columnTmp = (String) vFieldstemp.elementAt(n) + suffix++;                        		
                            	columnAliasWithColumn = quotedWhenNeed(columnTmp, openQuote, closeQuote, quoteOptions);
                        	} while(hMappingNames.containsKey(columnAliasWithColumn));

                    		mappingName = columnAliasWithColumn;
                    		sb.append(" AS  " + mappingName);
                    		hAggregationsColumns.put(colLink.getMappingName().toUpperCase(), mappingName);
                    		hMappingNames.put(mappingName,colLink.getMappingName().toUpperCase());
                    	}
                    }
                    sb.append(" ,");
				}
			}
			// Each column ends in " ,", so dropping one character turns "SELECT T.A ,T.B ," into
			// "SELECT T.A ,T.B ".
			if (iTableCount > 0) { // remove the last comma
				sb.setLength(sb.length() - 1);
				nonJoined = nonJoined.substring(0, nonJoined.length() - 1);
			}
		}
        if (!isOldOracleQuery) {
        	// Rebuilds the reverse map from every entry in aggInfos' column map, so computed
        	// column aliases are also checked against names already used by table columns.
        	if (aggInfos != null) {
            	hAggregationsColumns = aggInfos.getColumns();
            	hMappingNames = new HashMap();
            	for(Object key: hAggregationsColumns.keySet()) {
            		hMappingNames.put(hAggregationsColumns.get(key), key);
            	}
        	}
        	int counter = computedColumns.size();
    		DbCompCol dbCompCol = null;
    		String strColName = null;
    		String computedColumnAlias = null;
    		for (int k=0; k<counter; k++) {
    			dbCompCol = (DbCompCol) computedColumns.elementAt(k);
    			String strExpr = dbCompCol.getExpression();
    			// Skip computed columns without an expression.
    			if (strExpr != null && strExpr.trim().length() > 0) {
    				// For example, "SELECT " with length 7 and no columns gets no comma, while
    				// "SELECT T.A " with length 11 does.
    				if (sb.length() > defaultSize) {
    					sb.append(",");
    				}
    				sb.append(strExpr.trim());
    				strColName = dbCompCol.getName();
    				if (hAggregationsColumns != null) {
    					//to avoid duplicate columns (with same name existing in two different tables), we are adding column ALIAS
                    	if (strColName == null || strColName.length() == 0) {
                    		strColName = "Comp";
                    	}
                    	computedColumnAlias = quotedWhenNeed (strColName, openQuote, closeQuote, quoteOptions);
                    	if (!hMappingNames.containsKey(computedColumnAlias)) {
                    		sb.append(" AS " + computedColumnAlias);
                    		hAggregationsColumns.put(strColName.toUpperCase(), computedColumnAlias);
                    		hMappingNames.put(computedColumnAlias, strColName.toUpperCase());
                    	}
                    	else {
                    		int suffix = 1;
                    		String columnAliasWithColumn = null; 
                    		do	{
                    			columnAliasWithColumn = strColName + suffix++;
                    			columnAliasWithColumn = quotedWhenNeed (columnAliasWithColumn, openQuote, closeQuote, quoteOptions);
                        	} while(hMappingNames.containsKey(columnAliasWithColumn));
                    		sb.append(" AS " + columnAliasWithColumn);
                    		hAggregationsColumns.put(strColName.toUpperCase(), columnAliasWithColumn);
                    		hMappingNames.put(columnAliasWithColumn, strColName.toUpperCase());
                    	}
                    }
    				else {
						// Without aggregation, a computed column is aliased only when it has a
						// non-blank name.
						if (strColName != null && strColName.trim().length() > 0) {
							sb.append(" AS ");
							sb.append(quotedWhenNeed(strColName.trim(), openQuote, closeQuote, quoteOptions));
						}
					}
    			}
    		}
        }
		
        // Records where FROM will start: with "SELECT T.A " (length 11), " FROM " is appended at
        // index 11, so index 12 is the F of FROM.
        int iFromPos = sb.length() + 1;/* " FROM" */
        sb.append(" FROM ");
        sb.append(nonJoined);
        // Joined tables follow the non-joined list, with a comma added only when both lists are
        // present.
        if(joined.length()!=0){
        	if(nonJoined.length()!=0){
        		sb.append(",");
        	}
        	sb.append(joined);
        		
        }
		// Captured before any WHERE text is appended.
		selectFromClause = sb.toString();
		// The fileQuery argument chooses which where clause is tested and used.
		boolean isEmptyWhere = fileQuery?whereClause.equals(""):rawWhereClause.equals("");
		boolean isEmptySelfJoins = selfJoins.equals(""); 
		// additional where condition for table arguments
        boolean isEmptyAddWhere = additionalWhere==null? true : additionalWhere.equals("");
        
		// The where clause comes first and each other part is ANDed in parentheses: where "A=1",
		// self joins "t.x=t2.x" and additional "B=2" give " WHERE A=1 AND (t.x=t2.x)  AND (B=2) ".
		if (!(isEmptyWhere && isEmptySelfJoins && isEmptyAddWhere)) {
			sb.append(" WHERE ");		
			if (!isEmptyWhere) {
				sb.append(fileQuery ? whereClause : rawWhereClause);
				if (!isEmptySelfJoins) {
					sb.append(" AND (");
					sb.append(selfJoins);
					sb.append(") ");
				}
				
	            if (!isEmptyAddWhere) {
	                if (isEmptySelfJoins && isEmptyWhere)
	                	sb.append(additionalWhere);
	            	else {
	                    sb.append(" AND (");
	    				sb.append(additionalWhere);	            		
	            		sb.append(") ");
	            	}
	            }				
			} else if (!isEmptySelfJoins) {
				// With no where clause, the self-join conditions start the WHERE and the
				// additional condition is ANDed in parentheses.
				sb.append(selfJoins);				
	            if (!isEmptyAddWhere) {
	                if (isEmptySelfJoins && isEmptyWhere)
	                	sb.append(additionalWhere);
	                else {
	                    sb.append(" AND (");
	    				sb.append(additionalWhere);	            		
	            		sb.append(") ");
	            	}
	            }				
			} else {
	            // Only the additional condition is present here, so it is appended bare.
	            if (isEmptySelfJoins && isEmptyWhere)
	            	sb.append(additionalWhere);
            	else {
                    sb.append(" AND (");
    				sb.append(additionalWhere);	            		
            		sb.append(") ");
            	}
	        }
		}
			
        // Clauses are added in SQL order: GROUP BY, HAVING, the union text and then ORDER BY.
        if (!groupByClause.equals("")) {
			sb.append(" GROUP BY ");
			sb.append(groupByClause);
		}
		if (!havingClause.equals("")) {
			sb.append(" HAVING ");
			sb.append(havingClause);
		}
		// The union text is appended exactly as given, with no keyword or space added.
		if(!unionClause.equals("")) 
			sb.append(unionClause);
		// With aggregation the outer query built by dealAggInfos supplies the ordering, so the
		// inner ORDER BY is left out.
		if (aggInfos == null) {
			if(!orderByClause.equals("")) {
				sb.append(" ORDER BY ");
				sb.append(orderByClause);
			}
		}
        
		// Taken before the aggregation wrapping, so it covers only the inner query from FROM on.
		qualifiedName = sb.substring(iFromPos, sb.length());
		sqlText = sb.toString();
		if (aggInfos != null) {
        	sqlText = dealAggInfos(sqlText, aggInfos, openQuote, closeQuote, quoteOptions);
        }
        // Marks the cache valid; later calls return sqlText until a setter or refresh marks it
        // dirty again.
        sqlDirty = false;
        if (logger.isDebugEnabled()) {
            logger.debug("SQL statement\n" + sqlText);
        }
		return sqlText;
	}
    /**
     * Wraps sqlText as the derived table pd_temp_table. The outer SELECT lists the group-by
     * columns followed by one aggregate per key, then groups by those columns and orders by them.
     * Group-by and base-column names are translated through aggInfos' column map, which
     * getSqlStatement filled with the inner query's column names or aliases, so the outer query
     * refers to names the inner one actually exposes.
     */
    public static String dealAggInfos(String sqlText, AggInfos aggInfos, String openQuote, String closeQuote, String quoteOptions) {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ");

        int length = sb.length();
        String[]  gbys = aggInfos.getGroupbys();
        AggregationKey[] akes = aggInfos.getAggKey();
        Integer[] orders = aggInfos.getGroupbyOrder();
        String orderBy = "";
        String groupBy = "";

        HashMap hAggregationsColumns = aggInfos.getColumns();
        for (int i = 0; i < gbys.length; i++) {
            String gb = (String)hAggregationsColumns.get(gbys[i]);
            // length is the size of "SELECT ", so a separator is added only after the first item.
            if (sb.length() > length) {
                String tmp =  " , " + gb; 
                sb.append(tmp);
            } else {
                sb.append(gb);
            }
            
            if (groupBy.length()>0) {
                groupBy = groupBy + " , " + gb + " ";
                orderBy = orderBy + " , " + gb + " ";
            } else {
                groupBy = groupBy + gb + " " ;
                orderBy = orderBy + gb + " ";
            }
            // An order value of 0 means ascending and any other value descending: groupbys REGION
            // and YEAR with orders 0 and 1 give "REGION ASC , YEAR DESC".
            if (orders[i].intValue() == 0) {
                orderBy = orderBy + "ASC";
            } else {
                orderBy = orderBy + "DESC";
            }
        }
        for (int i = 0; i < akes.length; i++) {
            AggregationKey key = akes[i];
            // The aggregate's base column is resolved through the same map, and SQLConstant builds
            // the expression for its function type.
            String orgName = (String)hAggregationsColumns.get(akes[i].getBaseColumn());
            String tmp = SQLConstant.buildSQL(akes[i].getAggFunctionType(), orgName);
            if (sb.length() > length) {
            	sb.append(" , " + tmp);
            } else {
            	sb.append(tmp);
            }
            // Each aggregate is aliased with the quoted alias name of the attribute that aggInfos
            // maps to its key.
            String colAlaisName = quotedWhenNeed(((JAttribute)aggInfos.getAttributes().get(key)).getAliasName(), openQuote, closeQuote, quoteOptions);
            sb.append(" AS  " + colAlaisName);
        }
        sb.append(" From (");
        sb.append(sqlText);
        sb.append(") pd_temp_table ");
        
        if (groupBy.length() > 0) {
            sb.append(" GROUP BY ");
            sb.append(groupBy);
        }
        if (orderBy.length() > 0) {
        	sb.append("  ORDER BY ");
        	sb.append(orderBy);
        }
        sqlText = sb.toString();
        
        return sqlText;        
    }

	
	/**
	 * Get a DbTableLink object by index.
	 * @param idx index (0 base)
	 * @return DbTableLink object
	 */
	public DbTableLink getTableByIndex(int idx) {
		// An out-of-range index, or any other exception from the lookup, yields null.
		try {
			return (DbTableLink) tableLinks.elementAt(idx);
		} catch (Exception exc) {
		}
		return null;
	}
	
	/**
	 * Get a DbTableLink object by name.
	 * @param tblName table name
	 * @return DbTableLink object
	 */
	public DbTableLink getTableByName(String tblName) {
		DbTableLink link = null;
		int total = tableLinks.size();
		// Compares getTableName(false) with equals, so the match is case-sensitive and the last
		// matching link wins when names repeat; null if none match.
		for (int i = 0; i < total; i++) {
			if ((((DbTableLink)tableLinks.elementAt(i)).getTableName(false)).equals(tblName)) {
				link = (DbTableLink)tableLinks.elementAt(i);
			}
		}
		
		return link;
	}
	
    public TableIntf getTableByName(String strTableName, String strSchema) {
        return DbTableLink.getTableByName(this.tableLinks, strTableName, strSchema);
    }	
	@Override
	public Vector getTableLinksVector() {
		// Returns the internal vector itself, so changes made through it do not set sqlDirty.
		return tableLinks;
	}
		
	/**
	 * Get ResultSet object that contains the result from executed statement.
	 * 
	 * @return ResultSet object
	 * @throws ClassNotFoundException 
	 */
	public ResultSet getResultSet() throws SQLException, ClassNotFoundException, JRStopEngineException {
		// Executes first when the SQL changed or nothing has run yet; otherwise the existing
		// result set is returned.
		if (sqlDirty || !executed) {
			execute();
		}
		return resultSet;
	}
	
	/**
	 * Returns the current result set without executing; null before any execution or after close.
	 */
	public ResultSet getRS() {
		return resultSet;		
	}
	
	/**
	 * Close this query object
	 * @throws SQLException 
	 */
	public void close() throws SQLException {
		// The result set and statement are closed before the connection is dropped; a disconnect
		// failure is logged and not thrown.
		closeResources();
		if (database != null) {
			if (database.getConnection() != null) {
				try {
					database.disconnect(); 
				} catch(Throwable exc) {
					if (logger.isErrorEnabled()) {
	                    logger.error("", exc);
					}
				}
			}
		}
	}

	/* protected Methods */
	private void execute() throws SQLException, ClassNotFoundException, JRStopEngineException {
		// Closes the previous result set and statement before regenerating, so only one pair is
		// open per query.
		closeResources();
		String sqlSt = getSqlStatement(true);
		// Without a database nothing runs and executed stays false, so getResultSet returns null
		// and retries on the next call.
		if(database == null)
			return;
        if(strCatalogName != null && !strCatalogName.equals(""))
            database.setDbCatalog(strCatalogName);
		long start = System.currentTimeMillis();
		Connection con = database.getConnection();
		if(con == null) {
			try {
				// Connects only when there is no connection yet; a connect failure is rethrown
				// with the database URL added to the message.
				database.connect(); //if connect fails, caller may disconnect.
			} catch (SQLException e) {
				throw new SQLException("Error in connecting to " + database.getUrl()+", " +e.getMessage());
			} catch (ClassNotFoundException e) {
				throw e;
			}
			
			con = database.getConnection();
		}
		
		long end = System.currentTimeMillis();
		if (logger.isDebugEnabled()) {
			logger.debug("ELAPSED : Get Connection Time for RDB : "+ (end-start) +" (ms)");
		}
		
		if(con != null) {
			// Object connections run the query through an ObjectStatement, which gets the buffer
			// info, parameters, where filter, formula info and join info, and is given tableLinks
			// rather than the SQL text.
			if(con instanceof ObjectConnectionable){
				statement = con.createStatement();
				((ObjectStatement)statement).setDbBufferInfo(this.bufferInfo);
				((ObjectStatement)statement).setParameters(this.params);
				((ObjectStatement)statement).setWhereFilter(this.whereFilter);
				((ObjectStatement)statement).setFormulaWhereInfo(connectionFormula,driverNameFormula,recordModel);
				((ObjectStatement)statement).setJoinInfo(this.joinInfo);
				resultSet =((ObjectStatementable) statement).executeQuery(this.tableLinks);
			}else{
				// A cancel that arrived before a statement existed stops execution here.
				if(cancelled){
					throw new JRStopEngineException();
				}
				int fetchSize=getFetchSize(con, driversConfig);
				if(logger.isDebugEnabled()){
					logger.debug("connection driver:" +con.getMetaData().getDriverName());
					logger.debug("connection version:" +con.getMetaData().getDriverVersion());
				}
				
				if(driversConfig==null){
					if(logger.isDebugEnabled()){
						logger.debug("jdbc driver config is null");
					}
				}else{
					if(logger.isDebugEnabled()){
					logger.debug("jdbc driver config's FetchSize:"+fetchSize);
					}
				}
				// A fetch size of 0, which includes having no driver config, keeps the driver's
				// default statement; otherwise a forward-only, read-only statement is created with
				// that fetch size.
				if(fetchSize==0)
					statement = con.createStatement();
				else{
					statement = con.createStatement(ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
					statement.setFetchSize(fetchSize);
				}
				// cancel locks on the same statement, so it waits while the timeout and row limit
				// are being set.
				synchronized(statement){
					if(logger.isDebugEnabled()){
						logger.debug(this.getClass().getName()+"->"+"Fetch Size:"+"["+statement.getFetchSize()+"]");
				}
					pushDownDuration=isSupportMaxDuration(con, driversConfig);
					pushDownMaxRows=isSupportMaxRows(con, driversConfig);
					// The timeout and the row limit are set only when the driver config supports
					// push-down and the value is not LimitessValue.
					if(pushDownDuration&&maxDuration!=LimitessValue)
						statement.setQueryTimeout(maxDuration);
					logger.debug(this.getClass().getName()+" pushDownMaxDuration:"+"["+pushDownDuration+"],"+"size:"+"[ "+maxDuration+"]");
					if(pushDownMaxRows&&maxRows!=LimitessValue)
						statement.setMaxRows(maxRows);
					logger.debug(this.getClass().getName()+" pushDowanMaxRows:"+"["+pushDownMaxRows+"],"+"size:"+"[ "+maxRows+"]");
					}
				// The cancelled flag is checked again just before and just after executeQuery, so
				// a cancel during setup or during the query ends with JRStopEngineException.
				if(cancelled){
					throw new JRStopEngineException();
				}
				start = System.currentTimeMillis();
				resultSet = statement.executeQuery(sqlSt);
				end = System.currentTimeMillis();
				
				if (logger.isDebugEnabled()) {
					logger.debug("ELAPSED : Get ResultSet Time for RDB : "+ (end-start) +" (ms)");
				}
				
				if(cancelled){
					throw new JRStopEngineException();
				}
			}
			// Set only when a connection was available, on both the object and the JDBC path.
			executed = true;
		}
	}

	private void closeResources() throws SQLException {
		// The result set is closed before its statement; each reference is set to null even when
		// close throws, so later calls start fresh.
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch(Throwable exc) {
				if (logger.isDebugEnabled()) {
					logger.debug("Close statement\n" + exc.getMessage());
				}
			}
			resultSet = null;
		}
		if (statement != null) {
			try {
				statement.close();
			} catch(Throwable exc) {
				if (logger.isErrorEnabled()) {
                    logger.error("", exc);
				}
			}
			statement = null;
		}
	}
    
    /** 
     * Returns a string and quotes a column name string when it needs to be quoted
     * as an SQL identifier.
     *
     * @param name 
     * @return modified column name string
     */
    public static String quotedWhenNeed(String name, String openQuote, String closeQuote, String quoteOptions) {
    	// Delegates to DbTools with the caller's quote marks and options.
    	return DbTools.quotedWhenNeed(name, openQuote, closeQuote, quoteOptions);    	
    }    
    
    /** 
     * Returns true if the given column name string can be easily cast as SQL identifier.
     *
     * @param name is the string to check
     * @return true if the name can be cast as SQL identifier
     */
    public static boolean canCastAsSQLIdentifier(String name, String quoteOptions)
    {
    	return DbTools.canCastAsSQLIdentifier(name, quoteOptions);	
    }
	public void setQlfOpt(int qlfOpt) {
		// Values outside 0 to 2 fall back to 0.
		if(qlfOpt >= 0 && qlfOpt <= 2)
			this.qlfOpt=qlfOpt;
		else this.qlfOpt=0;
	}
	@Override
	public int getQlfOpt()
	{
		return qlfOpt;
	}
	
	/**
	 * Marks the SQL text to be rebuilt on next request.
	 */
	public void refresh(){
		// Forces the next getSqlStatement or getResultSet to regenerate the SQL and run it again.
		sqlDirty = true;
	}
	public void setUnion(String unionClause)
	{
		// Together with an internal query, a non-empty union clause also makes getSqlStatement
		// take its select list from the PSQL query.
		this.unionClause=unionClause;
	}
	
    public void setSQLMapInfo(SQLMapInfo info)
    {
        this.sqlMapInfo=info;
    }
    public void setAddtionWhereString(String strWhere)
    {
        // Null or empty means no extra condition; otherwise it is ANDed into the WHERE clause, or
        // used alone when nothing else is there.
        this.additionalWhere=strWhere;
    }
    
    public void setJdbcDriversConfig(JdbcDriversConfig config){
    	if(logger.isDebugEnabled())
    		logger.debug("set jdbc driver config to  "+getClass().getName());
    	this.driversConfig=config;
    }
    public JdbcDriversConfig getjdbcDriversConfig(){
    	return this.driversConfig;
    }
    
    
	
	
	/**
	 * Returns 0 without a config, which makes execute keep a default statement; otherwise the
	 * config's fetch size for this driver's name and version.
	 */
	public static int getFetchSize(Connection conn,JdbcDriversConfig config) throws SQLException{
		if(config==null)
			return 0;
		String driverName=conn.getMetaData().getDriverName();
		String version=conn.getMetaData().getDriverVersion();
		return config.getFetchSize(driverName, version);
	}
	/**
	 * Returns whether the driver config allows pushing the max duration down to the statement;
	 * false without a config.
	 * @param conn
	 * @param config
	 * @return
	 * @throws SQLException
	 */
	public static boolean isSupportMaxDuration(Connection conn,JdbcDriversConfig config) throws SQLException{
		
		// Driver metadata is read and logged before the config check, so the connection's metadata
		// is read even when the answer is false.
		String driverName=conn.getMetaData().getDriverName();
		String version=conn.getMetaData().getDriverVersion();
		logger.debug("Driver name:"+"["+driverName+"]");
		logger.debug("Driver version:"+"["+version+"]");
		if(config==null)
			return false;
		else 
			return config.isSupportMaxDuration(driverName, version);
	}
	public static boolean isSupportMaxRows(Connection conn,JdbcDriversConfig config) throws SQLException{
		// Without a config no row limit is pushed down.
		if(config==null)
			return false;		
		String driverName=conn.getMetaData().getDriverName();
		String version=conn.getMetaData().getDriverVersion();
		return config.isSupportMaxRows(driverName, version);
	}
	
	public long getMaxDuration(){
		return this.maxDuration;
	}
	public void setMaxDuration(long maxDuration){
		// Stored as int and used as the seconds argument of setQueryTimeout.
		this.maxDuration=(int)maxDuration;
	}
	public int getMaxRows(){
		return this.maxRows;
	}
	public void setMaxRows(long maxRows){
		this.maxRows=(int)maxRows;
	}
	
	public boolean isPushDowanDuration(){
		return this.pushDownDuration;
	}
	public boolean isPushDowanMaxRows(){
		return this.pushDownMaxRows;
	}
	
	
	public boolean cancel(CancelEvent event) throws DSException {		
		// Reads the connection even when no statement exists yet.
		Connection con = database.getConnection();
		// Before execute has created a statement, cancel only sets the flag, which execute then
		// turns into JRStopEngineException, and reports true.
		if(this.statement==null){
			//to the situation that cancel happened before statement been executed.
			this.cancelled=true;			
			return cancelled;
		}
		try {
			
		// When the driver config does not allow statement cancellation, nothing is cancelled and
		// the flag stays false.
		if(!isSupportCancel(con, this.driversConfig)){
			return false;
		}
		// Shares the statement's lock with execute's setup block; SQLException and
		// NullPointerException from cancel are swallowed, and the flag is still set afterwards.
		synchronized (statement) {
			try{
				statement.cancel();
				if(logger.isDebugEnabled()){
					logger.debug(this.getClass().getName()+" is canceled!");
				}
			}
			catch (SQLException e) {
				logger.debug("SQLException has occured when cancel query execute."+"\n"+e.getMessage());
			}catch(NullPointerException e){
				//to the situation that the stmt.cancel() occurred after execute(resultset) got gonna to be closed(top level).
			}
				
		}	
		if(logger.isDebugEnabled()){
			logger.debug("DbQuery canceled!");
		}
		this.cancelled=true;
		return cancelled;
		} catch (SQLException e) {
			logger.debug("SQLException has occured when cancel query execute."+"\n"+e.getMessage());
			return false;
		}
	}
	/**
	 * False when there is no config or no connection; otherwise the config decides for this
	 * driver's name and version.
	 */
	public static boolean isSupportCancel(Connection conn,JdbcDriversConfig config) throws SQLException{
		if(config==null||conn==null)
			return false;
		String driverName=conn.getMetaData().getDriverName();
		String version=conn.getMetaData().getDriverVersion();
		return config.isSupportCancelQueryStatement(driverName, version);
	}
	public JdbcDatabase getDb(){
		return this.database;
	}
	public void setAggInfos(AggInfos aggInfos) {
		// When set, getSqlStatement aliases duplicate columns, drops the inner ORDER BY and wraps
		// the query in an outer aggregation.
		this.aggInfos = aggInfos;
	}
}
