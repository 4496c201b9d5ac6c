/*
 * Holds one report query: its tables, selected columns, joins and conditions, resolved against a
 * universe. Where-clause building runs in two stages. prepareWhereClauseString parses each active
 * condition source into a CritNode, or else into parameter and position tables, and collects
 * parameter values in htPVPairs. getWhereClauseString then turns those into serverSelection (SQL)
 * and formulaSelection (local formula text). The flags bModified, bParsed and bPrepared decide
 * when either stage must run again, and every where setter raises them. The class also reloads
 * itself from parsed SELECT trees, merges and copies queries, splits a query into blocks that can
 * each run alone, translates formulas and parameter values into SQL text, and writes whole SELECT
 * statements.
 */
package jet.universe.psql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;
import jet.util.StringTools;
import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import com.mirevo.util.JRLog;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IUnCheckedExpression;
import jet.formula.JavaFormula;
import jet.universe.JetUJDBCConnection;
import toolkit.db.api.SQLMapInfo;
import jet.JResource;
import jet.connect.DbColDesc;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.JetUTableView;
import toolkit.db.PsqlColumn;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.SqlTools;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.convert.Jet2IExpression;
import jet.util.HashVector;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTAllColumnsOfOneTable;
import toolkit.db.query.parser.ASTAsterisk;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTCrossJoinClause;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTGroupByClause;
import toolkit.db.query.parser.ASTHavingClause;
import toolkit.db.query.parser.ASTJoinPredicate;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.query.parser.ASTLocalTableReference;
import toolkit.db.query.parser.ASTNamedColumnsJoin;
import toolkit.db.query.parser.ASTOrderByClause;
import toolkit.db.query.parser.ASTQualifiedJoinClause;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTSetQuantifier;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormulaInterface;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.QueryParser;
import java.io.ByteArrayInputStream;
import java.util.Properties;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.sql.SQLSearchConditionParser;
import java.util.ArrayList;
import java.util.HashMap;
import jet.universe.UniverseUtil;
import com.mirevo.api.datatypes.Types;
import jet.connect.DbValue;
import jet.formula.SqlwNode;
import jet.formula.fArray;
import jet.universe.JetUDBField;
import jet.util.CharBinaryFormat;
import toolkit.db.sql.ValueExpressionPrimary;
import java.util.Iterator;
import jet.formula.DataTypeDef;
import jet.formula.JetRptFormula;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import jet.universe.JetUXMLConnection;
import toolkit.db.ConnectionToolkit;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;
import jet.connect.DbChar;
import jet.connect.DbTableLink;
import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.querybuilder.info.NamingTools;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.universe.exception.CannotFindEntity;
import jet.util.SQLTraveler;
import toolkit.db.PsqlFKey;
import toolkit.db.PsqlFKeyCol;
import toolkit.db.PsqlKeyCol;
import toolkit.db.query.parser.ASTSelectListContainer;
import java.util.HashSet;
import jet.dataengine8.core.queryengine.transform.ModelKey;
import toolkit.db.sql.ParseException;

public class RptPsqlQuery
	extends PsqlQuery
	implements QueryIntf
{
	//logger instance
	private static JRLogger logger = JRLogger.getLogger(RptPsqlQuery.class.getName());
	/**
	 * Marker that getValueOfRptParameter returns for an all-values array whose type is not string
	 * or date; resolveFormulaWhere(Hashtable, JavaFormula) compares formula text against the same
	 * literal to set isAll4Parm.
	 */
	private static final String STR_ALL = "ALLVALUE";

	//constants used for index
	private final int NODE = 0;
	/**
	 * Slots of the three-element Vector returned by _prepareWhereClauseString: NODE holds the
	 * parsed CritNode, PO_PAIRS the parameter-object table and V_POS the position vector. The last
	 * two are null whenever NODE is non-null.
	 */
	private final int PO_PAIRS = 1;
	private final int V_POS = 2;
	//flag to mark whether or not the query is resolved
	private transient boolean resolved = false;
	//universe instance in which the query is (re)solved
	private transient JetUUniverse unvs = null;
	//all connections set on the query
	private transient JetUConnection[] allCnnt = null;
	//current connection's resource name
	private transient String curCnntName = null;
	//current connection
	private transient JetUConnection curCnnt = null;
	//a string representing the key values of all formulas (to reflect all selections)
	private transient String formulaSelection = "";
	//a string representing the key values of all query-level properties (like the db owner)
	private transient String serverSelection = "";
	// When Sql or where clause is modified, this flag is set to true.
	private transient boolean bModified = false;
	// This flag is to indicate whether current query has been parsed yet,
	// and to prevent parser from re-entry.
	private transient boolean bParsed = false;
	// This flag is to indicate whether current query has been prepared for executing,
	// and to prevent parser from re-entry.
	private transient boolean bPrepared = false;
	//this flag is to indicate whether this query has been reprepared
	transient private boolean bReprepared = false;
	/**
	 * Set by resetNullValueParamVector when the set of parameters whose value is null or empty
	 * text differs from the previous call. Together with bIgnorePredicateIfParamIsNull it makes
	 * prepareWhereClauseString redo its work even when nothing else changed.
	 */
	private transient boolean bNullValueParamsChanged = false;
	//a vector of querys which are merged into this query
	private transient Vector mergedQuerys = new Vector(2);

	//holds parameter-value pairs for resolved statement
	private transient Hashtable htPVPairs = new Hashtable(5);
	//holds formula-params map pairs
	private transient Hashtable hSpecF = new Hashtable(3);
	//holds parameter-object pairs for resolved statement
	private transient Hashtable<Object,JetUParameter> htPOPairs = new Hashtable<Object,JetUParameter>(5);
	//free values entered by user at "free search"
	private transient Hashtable htFVPairs = new Hashtable(5);
	/**
	 * Maps MappingName tokens to the JetUFormula they name. getSqlWhereOfFormula walks it to fill
	 * htFVPairs, and resolveFormulaWhere writes the resulting SQL text back into each token.
	 */
	private transient Hashtable htMFPairs = new Hashtable(5);
	//values entered by user at prompts or special pairs
	private transient Hashtable htUVPairs = new Hashtable(5);

	private transient Hashtable htPOPairsAnd = null;

	private transient Hashtable htPOPairsGrid = null;
	private transient Hashtable htPOPairsSCGrps = null;
	//objPairs from ext
	private transient Hashtable htPOPairsExt = null;
	//objPairs from repl
	private transient Hashtable htPOPairsRepl = null;
	//objPairs from alt
	private transient Hashtable htPOPairsAlt = null;
	//objPairs from UserDefinedQueryStmt
	private transient Hashtable htPOPairsUDQS = null;
	//positions in prepared statements for the parameter list
	private transient Vector vposAnd = null;
	//positions in prepared statements for the parameter list
	private transient Vector vposGrid = null;
	//positions in prepared statements for the parameter list
	private transient Vector vposSCGrps = null;
	//positions in prepared statements for the parameter list
	private transient Vector vposExt = null;
	//positions in prepared statements for the parameter list
	private transient Vector vposRepl = null;
	//positions in prepared statements for the parameter list
	private transient Vector vposAlt = null;
	//positions in prepared statements for the parameter list
	private transient Vector vposUDQS = null;
	private transient CritNode nodeAnd = null;
	private transient CritNode nodeGrid = null;
	private transient CritNode nodeSCGrps = null;
	private transient CritNode nodeExt = null;
	private transient CritNode nodeRepl = null;
	private transient CritNode nodeAlt = null;
	private transient CritNode nodeUDQS = null;
	/**
	 * Texts of the search condition groups and of the grid, rebuilt on each prepare pass from the
	 * current null-value parameter set and read back by getWhereClauseString.
	 */
	private transient String sSCGrpCondition = null;
	private transient String sGridCondition = null;
	/**
	 * Errors reported by WhereClauseParser during the last prepare pass, joined with newlines.
	 * Reset to null at the start of each pass; getExeQueries throws them for mix queries.
	 */
	private transient String parseErrors = null;

	/**
	 * Upper-case names of the parameters whose value in the last supplied table was null or empty
	 * text; null when there are none.
	 */
	private transient Vector vNullValueParams = null;
	//jetquery implementation
	private transient JetRptPsqlQuery jetQry = null;
	/**
	 * Quoting settings for names in generated SQL. Many methods overwrite them from the support
	 * info of the connection they are writing for, so they hold whatever the last such method set.
	 */
	private String strExtraNameChar = "";
	private String strQuoteChar = DbTools.sQuoteChar;
	private String strExtraKeywords = "";
	//parameter key - JetObject instance pairs
	//the instances, some of them may be JavaFormulas, store necessary infomation
	//for objdrv service request
	private transient Hashtable htObjParams = new Hashtable();
	//map selected values
	private transient Hashtable htSTW = new Hashtable();
	/**
	 * True once createSTW has filled htSTW. getWhereClauseString clears it, so the next
	 * getSimpleTableWhere rebuilds from the fresh nodes.
	 */
	private boolean bGotSTW = false;
	/**
	 * Name of the data source inside the universe. getDatabase uses it to pick the database, and
	 * falls back to the default database when it is null.
	 */
	String dataSourceName = "";
	private transient String pathName = "";

	/**
	 * When set, getSupportInfo and getSupportInfoByConn return it ahead of any connection's own
	 * support info.
	 */
	protected JetUJdbcSupportInfo userSupportInfo = null;
	//report user name
	private String rptUserName;
	//queries split for single execution
	private Vector<OneExecutionQueryInfo> singleExecutionQueries = new Vector<OneExecutionQueryInfo>();
	//indicate this query has been splited or not
	private boolean bSplited = false;
	//join conditions for mix query
	private Vector<PsqlJoin> localJoinForMixQuery = new Vector<PsqlJoin>();
	private String sWhereFormulaName = null;

	/**
	 * When true, prepareWhereClauseString and splitToSingleExecutionQuery do nothing and
	 * getWhereClauseString returns empty text. isOldExecuteQuery then answers true, and
	 * getUConnection skips its single-connection test.
	 */
	private boolean subRptPsqlQuery = false;
	/**
	Constructor
	*/
	public RptPsqlQuery()
	{
		// Starts resolved, so resolveAll does nothing until something sets the flag false, as
		// getFromJetObject does.
		resolved = true; //default to be true
	}
	/**
	Constructor with the uverse instance

	@param unvs JetUUniverse
	*/
	public RptPsqlQuery(JetUUniverse unvs)
	{
		this();
		this.unvs = unvs;
	}
	/**
	Called to construct with the mapping name of the query (in the universe)

	*/
	public RptPsqlQuery(String theName)
	{
		this();
		this.mappingName = theName;
	}

	/**
	get RptPsqlQuery from jetobject.

	@param jetQry JetRptPsqlQuery
	*/
	public RptPsqlQuery(JetRptPsqlQuery jetQry)
	{
		// Does not call this(), so resolved keeps its false default, and getFromJetObject sets it
		// false as well; resolveAll resolves the query on first use.
		getFromJetObject(jetQry);
	}

	/**
	get JetUniverse instance in which this query is (re)solved.

	@return JetUUniverse - JetUUniverse the query is resolved in
	*/
	public JetUUniverse getUniverse()
	{
		return this.unvs;
	}

	/**
	Set the JetUniverse instance which is the context. The query is resolved
	according to it. and its connection is set accordingly.

	@param JetUUniverse universe.
	*/
	public void setUniverse(JetUUniverse unvs)
	{
		this.unvs = unvs;
		// Called for its side effect: getUConnection caches curCnnt and curCnntName from the
		// tables or the universe when the query uses a single connection.
		getUConnection();
	}



	/**
	Set the JetUniverse instance which is the context. The query is resolved
	according to it. and its connection is set accordingly.

	@param JetUUniverse universe.
	*/
	public void setUniverse(JetUUniverse unvs, String dataSourceName)
	{
		this.unvs = unvs;
		this.dataSourceName = dataSourceName;
		getUConnection();
	}

	/** 
	called to set whereformulaname.

	@param whereFormulaName String.
	*/
	public void setWhereFormulaName(String whereFormulaName)
	{
		this.sWhereFormulaName = whereFormulaName;
	}

	/** 
	called to get whereformulaname.

	@return whereFormulaName String.
	*/
	public String getWhereFormulaName()
	{
		return sWhereFormulaName;
	}

	/**
	Set the current connection instance.

	@param JetUConnection, which is set as current.
	A null connection is ignored.
	*/
	public void setUConnection(JetUConnection cnnt)
	{
		if(cnnt == null)
			return;

		// The connection becomes current even when it is already in allCnnt; for a known
		// connection only the append is skipped.
		curCnnt = cnnt;
		curCnntName = cnnt.getResourceName();

		if(allCnnt == null)
		{
			allCnnt = new JetUConnection[1];
			allCnnt[0] = cnnt;
		}
		else
		{
			//be sure to test connection redundancy
			for(int i=0; i<allCnnt.length; i++)
			{
				// Identity comparison, so an equal but distinct connection object is still
				// appended.
				if(cnnt == allCnnt[i])
					return; //already known

			}		
			// Grows the array by one. For example, two known connections plus a new one give a
			// three-element array with the new one last.
			JetUConnection[] tmp = new JetUConnection[allCnnt.length+1];
			System.arraycopy(allCnnt, 0, tmp, 0, allCnnt.length);
			tmp[allCnnt.length] = cnnt;
			allCnnt = tmp;
		}
	}

	/**
	get the flag showing resolved or not

	@return boolean - if has been resolved
	*/
	public boolean isResolved()
	{
		return resolved;
	}
	/**
	set the flag controling resolved

	@param boolean - to resolve again?
	*/
	public void setResolved(boolean resolved)
	{
		this.resolved = resolved;
	}

	/**
	set RptUserName

	@param name String.
	*/
	public void setRptUserName(String name)
	{
		rptUserName = name;
	}

	/**
	get RptUserName

	@return String.
	*/
	public String getRptUserName()
	{
		return rptUserName;
	}


	private String getGridConditionString(Vector vNVParams, boolean bInsertReturnChar, boolean toMappingName)
	{
		// These locals shadow the fields of the same name, so this method never changes the shared
		// quoting settings.
		String strExtraNameChar = "";
		String strQuoteChar = "\"";
		String strExtraKeywords = "";

		JetUConnection curCnnt = this.getUConnection();
		// With toMappingName true the quoting stays at these defaults, because the names are
		// resolved later by the parser.
		if(!toMappingName && curCnnt != null)
		{
			JetUSupportInfo sInfo = getSupportInfoByConn(curCnnt);
			strExtraNameChar = sInfo.getExtraNameChar();
			strQuoteChar = sInfo.getQuoteChar();
			strExtraKeywords = sInfo.getExtraKeywords();
		}


		StringBuffer sbufSql = new StringBuffer("");
		StringBuffer sbuf = new StringBuffer("");		
		int iRow = 0, iCol = 0;
		int iColsCnt = vSelCols.size();
		int iRowsCnt = 0;
		// Predicates are dropped only when null parameters are ignored and the null-value set is
		// non-empty.
		boolean needToRemovePredicates = bIgnorePredicateIfParamIsNull && vNVParams != null && vNVParams.size() != 0;
		boolean bFirstOr = true, bFirstAnd = true, bAND = false;
		if(iColsCnt <= 0)
			return "";

		int sz = 0;

		// Example with mapping names: column A with conditions "=1" and "=2" and column B with
		// ">5" give "(@A =1) AND (@B >5) OR (@A =2)", with newlines before AND and OR when
		// bInsertReturnChar is set.
		for(iRow=0; iRow<30; iRow++)
		{
			sbuf.setLength(0); //no reallocation
			bFirstAnd = true; //start with new line (goes to sbuf)
			bAND = false;			
			for(iCol=0; iCol<iColsCnt; iCol++)
			{
				PsqlSelColumn selCol = (PsqlSelColumn)vSelCols.elementAt(iCol);
				Vector v = selCol.getConditionsVector();
				if(v == null)
					continue;

				sz = v.size();
				if(sz > iRow)
				{
					// remove null value parameters
					String str = (String)v.elementAt(iRow);
					// A blank condition is skipped. When predicates on null parameters are to be
					// dropped, a condition that mentions one of those parameters is skipped too.
					if(!StringTools.nullOrAllSpaces(str)
						&&
						(!needToRemovePredicates || !hasNullValueParamInThisPredicate(new String[] { str }, vNVParams)))
					{
						if(!bFirstAnd)
						{
							bAND = true;
							if(bInsertReturnChar)
								sbuf.append("\n");
							sbuf.append(" AND "); //INNER LOOP
						}
						else
							bFirstAnd = false;

						sbuf.append("("); //INNER LOOP

						//assume table.field format
						PsqlTable tbl = selCol.getPsqlTable();
						// Without a query-level connection, the quoting comes from the connection
						// of this column's table, or of its mapping name. The first such column
						// fixes it for the rest of the loop, since curCnnt is then non-null.
						if(!toMappingName && curCnnt ==null)
						{
							curCnnt = getConnectionByField(selCol);
							JetUSupportInfo sInfo = getSupportInfoByConn(curCnnt);
							strExtraNameChar = sInfo.getExtraNameChar();
							strQuoteChar = sInfo.getQuoteChar();
							strExtraKeywords = sInfo.getExtraKeywords();
						}
						if(!toMappingName && tbl != null && curCnnt != null)
						{
							String tableQuanlifyName = tbl.getQaulifiedNameCorr(curCnnt.getQualifiedNamePattern(), strExtraNameChar, strQuoteChar, strExtraKeywords,sqlMapInfo);
							if(!StringTools.nullOrAllSpaces(tableQuanlifyName)){
								sbuf.append(tableQuanlifyName);
								sbuf.append(".");
							}
						}
						//formula column
						if(selCol instanceof RptPsqlFormulaColumn)
						{
							// Formula columns are always written as @name, so the where-clause
							// parser resolves them to the formula even when real names are wanted.
							sbuf.append("@");
							sbuf.append(DbTools.quotedWhenNeed(selCol.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords) + " ");
						}
						else{
							// A computed column has an expression instead of a column. It is
							// written as that expression with its mapping names resolved to real
							// names.
							if(selCol.getExpressionOfCompCol() == null )
							{
								if(toMappingName){
									sbuf.append("@");
								}
								sbuf.append(DbTools.quotedWhenNeed(selCol.getMappingName(), strExtraNameChar, strQuoteChar, strExtraKeywords) + " ");
							}
							else
							{
								String string = selCol.getExpressionOfCompCol();
								//replace all _namePattern_ in the expression
								sbuf.append(resolveMappingNames(string, null)+" ");
							}
						}
						sbuf.append(str);
						sbuf.append(")"); //INNER LOOP
					}
				}//if sz > iRow
			}//for iCol
			// A row with no usable condition adds nothing, so no stray OR appears.
			if(sbuf.length() != 0)
			{
				if(bFirstOr)
					bFirstOr = false;
				else
				{
					if(bInsertReturnChar)
						sbufSql.append("\n");
					sbufSql.append(" OR ");
				}
				sbufSql.append(sbuf.toString());
			}

		}//for iRow
		return sbufSql.toString();
	}	

	/**
	 * Prepares without parameter values, so the null-value parameter set and the values in
	 * htPVPairs are left as they are.
	 */
	public void prepareWhereClauseString(boolean bInsertReturnChar)
	{
		prepareWhereClauseString(null, bInsertReturnChar);
	}

	/**
	 * Empties the four per-pass tables, so the where-clause parse that follows starts with no
	 * entries from an earlier pass.
	 */
	public void beforeWCParse()
	{
		if(htFVPairs != null)
		{
			htFVPairs.clear();
		}
		if(htMFPairs != null)
		{
			htMFPairs.clear();
		}
		if(htPVPairs != null)
		{
			htPVPairs.clear();
		}
		if(htPOPairs != null)
		{
			htPOPairs.clear();
		}
	}

	/**
	 * First stage of where-clause building. Each active condition source is parsed into a CritNode
	 * or, failing that, into a parameter table and positions, and parameter values are gathered
	 * into htPVPairs. The sources are exclusive in this order: user-defined statement, alternate
	 * where, replaced where, and otherwise the and-expression, search groups, grid and extended
	 * where together. getWhereClauseString must follow to produce text.
	 */
	public void prepareWhereClauseString(Hashtable htParamValues, boolean bInsertReturnChar)
	{
		//a sub report query is not prepared here
		if(this.subRptPsqlQuery)
			return;
		
		//get nullvalue params
		resetNullValueParamVector(htParamValues);
		// resetNullValueParamVector runs before this test because it sets the flag read here. The
		// work is skipped when nothing changed since the last prepare; a change in which
		// parameters are null only counts when predicates on null parameters are dropped.
		if(bModified == false && bPrepared == true && 
				(bIgnorePredicateIfParamIsNull == false || bNullValueParamsChanged == false))
			return;

		// Cleared once for the whole pass, since every source below adds to the same htPVPairs and
		// htPOPairs. The split that follows returns at once while bSplited is set, so a caller
		// that wants new blocks must call setReSplit first.
		htFVPairs.clear();
		htMFPairs.clear();
		htPVPairs.clear();
		htPOPairs.clear();
		
		//split all execution queries from current rptpsql query.
		splitToSingleExecutionQuery();

		parseErrors = null;
		if( !StringTools.nullOrAllSpaces(userDefinedQueryStmt) )
		{
			Hashtable htpo = new Hashtable(5);
			Vector vpos = new Vector(5);
			// The user-defined statement is not given to WhereClauseParser. Its parameter table
			// and positions go into the Alt slots, which getWhereClauseString reads in its
			// alternate-where branch.
			if( FileQuery.parseStatement(userDefinedQueryStmt, 
							htPVPairs, 
							htpo, 
							htUVPairs,
							vpos, 
							unvs, 
                            dataSourceName,
                            getUConnection(),
							getSupportInfo(),
                            sqlMapInfo) )
			{
				this.htPOPairsAlt = htpo;
				this.vposAlt = vpos;
			}
		}
		else if( altWhereClause != null )
		{
			if( !StringTools.allSpaces(altWhereClause) )
			{
				// A successful parse leaves the Alt table and positions from any earlier pass in
				// place; they are read only when nodeAlt is null.
				Vector v = _prepareWhereClauseString(altWhereClause, bInsertReturnChar);
				this.nodeAlt = (CritNode)v.elementAt(NODE);
				{
					if(nodeAlt == null)
					{
						this.htPOPairsAlt = (Hashtable)v.elementAt(PO_PAIRS);
						this.vposAlt = (Vector)v.elementAt(V_POS);
					}
				}
			}
		}		
		else if( sReplWhere != null )
		{
			if( !StringTools.allSpaces(sReplWhere) )
			{
				Vector v = _prepareWhereClauseString(sReplWhere, bInsertReturnChar);
				this.nodeRepl = (CritNode)v.elementAt(NODE);
				{
					if(nodeRepl == null)
					{
						this.htPOPairsRepl = (Hashtable)v.elementAt(PO_PAIRS);
						this.vposRepl = (Vector)v.elementAt(V_POS);
					}
				}
			}
		}
		else
		{
			if( !StringTools.nullOrAllSpaces(sAndExpression) )
			{
				Vector v = _prepareWhereClauseString(sAndExpression, bInsertReturnChar);
				this.nodeAnd = (CritNode)v.elementAt(NODE);
				{
					if(nodeAnd == null)
					{
						this.htPOPairsAnd = (Hashtable)v.elementAt(PO_PAIRS);
						this.vposAnd = (Vector)v.elementAt(V_POS);
					}
				}
			}
			//search condition groups
			sSCGrpCondition = getStringOfSearchConditionGroups(vNullValueParams);
			// The group text above is built from vNullValueParams, so group predicates on null
			// parameters can be left out before parsing.
			if( !StringTools.nullOrAllSpaces(sSCGrpCondition) )
			{
				Vector v = _prepareWhereClauseString(sSCGrpCondition, bInsertReturnChar);
				this.nodeSCGrps = (CritNode)v.elementAt(NODE);
				{
					if(nodeSCGrps == null)
					{
						this.htPOPairsSCGrps = (Hashtable)v.elementAt(PO_PAIRS);
						this.vposSCGrps = (Vector)v.elementAt(V_POS);
					}
				}
			}

			// convert all selected columns to one dimension 
			sGridCondition = getGridConditionString(vNullValueParams, bInsertReturnChar,true);
			// The grid text uses @mapping names (toMappingName true), so the parser below can
			// resolve each column.
			if( !StringTools.nullOrAllSpaces(sGridCondition) )
			{
				Vector v = _prepareWhereClauseString(sGridCondition, bInsertReturnChar);
				this.nodeGrid = (CritNode)v.elementAt(NODE);
				{
					if(nodeGrid == null)
					{
						this.htPOPairsGrid = (Hashtable)v.elementAt(PO_PAIRS);
						this.vposGrid = (Vector)v.elementAt(V_POS);
					}
				}
			}

			//ext
			if( !StringTools.nullOrAllSpaces(sExtWhere) )
			{
				Vector v = _prepareWhereClauseString(sExtWhere, bInsertReturnChar);
				this.nodeExt = (CritNode)v.elementAt(NODE);
				{
					if(nodeExt == null)
					{
						this.htPOPairsExt = (Hashtable)v.elementAt(PO_PAIRS);
						this.vposExt = (Vector)v.elementAt(V_POS);
					}
				}
			}
		}

		// Computed columns may hold parameters; parsing their expressions adds those parameters to
		// htPVPairs.
		prepareCompCols();

		//OBJDRV support
		if(isMirevoObjProtocal()){
			
			// For the object protocol, records per table the parameters the driver declares, and
			// seeds htPVPairs with the driver defaults.
			prepareObjDrvParams();
		}

		// Marks the prepare as done. Later calls return early until bModified is set, setReparse
		// runs, or the set of null-value parameters changes.
		this.bPrepared = true;

		//prepare all query of union
		if(hasUnion()){
			// Each union query is re-prepared with the same parameter values, and its parameter
			// tables are copied into this query's tables, so one text build can resolve the
			// parameters of all union branches. A key already present takes the union's value.
			int unionSize = vUnion.size();
			if(unionSize>0)
			{
				JetUQuery query = null;
				PsqlUnion union = null;
				RptPsqlQuery unionQuery = null;
				Hashtable temp = null;
				for(int i=0;i<unionSize; i++)
				{
					union = (PsqlUnion) vUnion.elementAt(i);
					query = unvs.GetQueryByResourceName(dataSourceName, union.getUnionQuery());
					if(query!= null)
					{
						unionQuery = query.getPsqlQuery();
						unionQuery.setRptUserName(this.rptUserName);
						unionQuery.setReparse();
						unionQuery.prepareWhereClauseString(htParamValues, false);
						if(query != null)
						{
							temp = unionQuery.getParameterValuePairs();
							Enumeration e = temp.keys();
							while(e.hasMoreElements())
							{
								Object key = e.nextElement();
								htPVPairs.put(key, temp.get(key));
							}
							temp = unionQuery.getParameterObjectPairs();
							Enumeration e1 = temp.keys();
							while(e1.hasMoreElements())
							{
								Object key = e1.nextElement();
								htPOPairs.put((MappingName[])key, (JetUParameter)temp.get(key));
							}
						}
					}
				}
			}
		}
		// Read through getRepreparedStatus; getWhereClauseString sets it back to false.
		bReprepared = true;

		// If htParamValues is not null, then the value of JetUParameter in htPVPairs will be
		// updated from htParamValues.
		// Since client side parameter value is only the value of JetUParameter, ParamDesc
		// values in htPVPairs are preserved. This case happens with dynamic formulas.
		if(htParamValues!=null)
		{
			Enumeration e = htPVPairs.keys();
			while(e.hasMoreElements())
			{
				Object key = e.nextElement();
				if(key instanceof JetUParameter) // only update JetUParameter
				{
					Object oldval = htPVPairs.get(key);
					Object value = htParamValues.get(((JetUParameter)key).getResourceNameInUpperCase());
					// ParamDesc values are kept, and a parameter missing from htParamValues keeps
					// its old entry. Example: parameter P with old value "a" and htParamValues {P:
					// "b"} leaves htPVPairs[P] = "b".
					if(!(oldval instanceof ParamDesc) && value!=null)
					{
						htPVPairs.put(key, value);						
					}
				}
			}

		}

	}

	public boolean getRepreparedStatus()
	{
		return bReprepared;
	}

	/**
	 * Parses one condition text and returns a Vector indexed by NODE, PO_PAIRS and V_POS.
	 * WhereClauseParser is tried first. When it yields no node, FileQuery.parseStatement fills a
	 * new parameter table and position vector, and these are returned only when it reports
	 * success; otherwise both slots are null.
	 */
	private Vector _prepareWhereClauseString(String stmt, boolean bInsertReturnChar)
	{
		Vector v = new Vector(3);

		WhereClauseParser wcp = new WhereClauseParser(unvs.getSingleThread()?0:10000);
		CritNode node = wcp.parse(this, stmt);

		String errwcp = wcp.getErrors();
		// Errors from each parse are appended; for example, "E1" then "E2" give parseErrors
		// "E1\nE2".
		if(errwcp != null)
			parseErrors = (parseErrors==null) ? errwcp : (parseErrors+"\n"+errwcp);

		if(node != null)
		{
			v.addElement(node);
			v.addElement((Hashtable)null);
			v.addElement((Vector)null);
		}
		else
		{
			v.addElement((CritNode)null);
			Hashtable htpo = new Hashtable(5);
			Vector vpos = new Vector(5);
			if( FileQuery.parseStatement(stmt, htPVPairs, htpo, htUVPairs, 
				hSpecF, 
				vpos, 
				unvs, 
				dataSourceName,
				this.curCnnt,
				getSupportInfo(),
				sqlMapInfo,rptUserName) 
				)
			{
				v.addElement(htpo);
				v.addElement(vpos);
			}
			else
			{
				v.addElement((Hashtable)null);
				v.addElement((Vector)null);
			}
		}

		return v;
	}

	/**
	 * Installs a ready-made server condition and marks it current. getWhereClauseString and
	 * getServerSideCondition return it unchanged until a setter marks the query modified;
	 * formulaSelection keeps whatever it held before.
	 */
	public void setServerSelection(String serverSelection)
	{
		this.serverSelection = serverSelection;
		this.bModified = false; // no reparsing needed
		this.bParsed = true;

	}

    /**
     * Returns the where clause string.   If this
     * function is called when the Query has not been modified since
     * the last time this function was evoked, the where clause generated
     * the last time is returned.
     */
    public String getWhereClauseString(boolean bInsertReturnChar, JavaFormula jf) {
        // Cached result: serverSelection is reused until bModified is set or bParsed is cleared by
        // setReparse or a where setter.
        if (!bModified && bParsed) {
            return serverSelection;
        }
        JetUConnection curCnnt = getUConnection();

        // The quoting settings are loaded into the shared fields, which are then passed to
        // getJoinString.
        if (curCnnt != null) {
            JetUSupportInfo sInfo = getSupportInfoByConn(curCnnt);
            strExtraNameChar = sInfo.getExtraNameChar();
            strQuoteChar     = sInfo.getQuoteChar();
            strExtraKeywords = sInfo.getExtraKeywords();
        }
        boolean isMirevoJdbcObjDrv = isMirevoObjProtocal();
        // A sub-report query builds no where clause here; this test comes after the quoting fields
        // have already been updated.
        if (subRptPsqlQuery) {
            return "";
        }

        // Makes createSTW rebuild from the nodes of this pass.
        bGotSTW = false;

        // Parameter values are pushed into the MappingName tokens first, then formula SQL into the
        // formula tokens, before any node is asked for its condition text.
        resolveParameterValues();
        resolveFormulaWhere(jf);

        CritNode lnode=null, snode=null;
        StringBuffer sbuf = new StringBuffer();
        boolean bAnd = false;

        /////////////////////
        //MIX QUERY
        /////////////////////
        boolean isMixQuery = !isOldExecuteQuery();

        // These two settings decide which joins getJoinString leaves out: outer joins under
        // SQL-92, and inner joins when the spell type is 2.
        boolean isSql92 = false;//current report join type
        int innerJoinSpellType = -1;
        if (curCnnt instanceof JetUJDBCConnection) {
            innerJoinSpellType = ((JetUJDBCConnection)curCnnt).getInnerJoinSpellType();
            isSql92 = ((JetUJDBCConnection) curCnnt).isSql92();
        }

        // For a mix query, each execution block that has joins of its own gets a join string built
        // with that block's connection settings. Object-protocol queries store it as formula text
        // on the block; others store it as server SQL.
        if (isMixQuery) {
            int iExeQuerySize = singleExecutionQueries.size();
            for (int j = 0; j < iExeQuerySize; ++j) {
                OneExecutionQueryInfo qInfo = singleExecutionQueries.get(j);
                if (qInfo.getJoins() == null || qInfo.getJoins().size() <= 0) {
                    continue;
                }
                // The local curCnnt is reassigned here, so when any block has joins, the
                // query-wide join string below uses the last such block's connection and quoting.
                curCnnt = qInfo.getConnection();
                JetUSupportInfo sInfo = getSupportInfoByConn(curCnnt);
                strExtraNameChar = sInfo.getExtraNameChar();
                strQuoteChar = sInfo.getQuoteChar();
                strExtraKeywords = sInfo.getExtraKeywords();
                if (curCnnt instanceof JetUJDBCConnection) {
                    innerJoinSpellType = ((JetUJDBCConnection)curCnnt).getInnerJoinSpellType();
                    isSql92 = ((JetUJDBCConnection) curCnnt).isSql92();
                }
                String sJoin = getJoinString(bInsertReturnChar,
                                             curCnnt == null
                                             ? 0 : curCnnt.getQualifiedNamePattern(),
                                             strExtraNameChar, strQuoteChar, strExtraKeywords,
                                             isSql92, innerJoinSpellType,isMirevoJdbcObjDrv,
                                             super.sqlMapInfo, qInfo.getJoins());
                if (isMirevoJdbcObjDrv) {
                    qInfo.setFormulaSelection(sJoin);
                } else {
                    qInfo.setServerSelection(sJoin);
                }
            }
        }

        /////////////////////
        String stmp = null;
        // With toMappingName true (object protocol or mix query), joins are written in formula
        // form joined by &&; otherwise as SQL joined by AND. For a mix query the joins used are
        // those left in localJoinForMixQuery.
        String sJoin = getJoinString(bInsertReturnChar,
                                     curCnnt == null
                                     ? 0 : curCnnt.getQualifiedNamePattern(),
                                     strExtraNameChar, strQuoteChar, strExtraKeywords,
                                     isSql92, innerJoinSpellType, isMirevoJdbcObjDrv || isMixQuery,
                                     super.sqlMapInfo);
        // Both results are rebuilt from empty on each pass.
        formulaSelection = "";
        serverSelection = "";
        // An alternate where replaces every other source, joins included, for this result.
        if (altWhereClause != null) {
            if (nodeAlt == null) {
                // Unparsed alternate text goes to the formula unchanged for object-protocol and
                // mix queries. Otherwise FileQuery substitutes its parameters when the prepare
                // stage produced position data, or else the mapping names are translated raw.
                if (isMirevoJdbcObjDrv || isMixQuery) {
                    formulaSelection = altWhereClause;
                } else if (htPVPairs != null &&
                           htPOPairsAlt != null &&
                           vposAlt != null) {
                    stmp = FileQuery.getResolvedStatement(altWhereClause, htPVPairs,
                                                          htPOPairsAlt, htUVPairs, hSpecF,
                                                          vposAlt, unvs, dataSourceName, curCnnt,
                                                          getSupportInfo(), super.sqlMapInfo,
                                                          rptUserName, jf);
                } else {
                    stmp = translateRawWhereClauseString(altWhereClause);
                }
            } else {
                // A mix query first lets getLocalNode give each branch it can place to an
                // execution block; only the rest stays local, and there is no server part.
                // Otherwise the node itself is split into server and local parts.
                if (isMixQuery) {
                    lnode = getLocalNode(nodeAlt);
                } else {
                    snode = nodeAlt.getServerNode();
                    lnode = nodeAlt.getLocalNode();
                    stmp = snode.getConditionString();
                }
                formulaSelection = lnode.getFormulaString();
            }

            if (!StringTools.nullOrAllSpaces(stmp)) {
                sbuf.append(stmp);
            }
        } else {
            // Joins go into the server text only for a plain single-block query. Object-protocol
            // queries put them in formulaSelection, and mix queries already gave them to their
            // blocks.
            if (!StringTools.nullOrAllSpaces(sJoin)) {
                if (isMirevoJdbcObjDrv) {
                    formulaSelection = sJoin;
                } else if (!isMixQuery) {
                    bAnd = true;
                    sbuf.append(sJoin);
                }
            }
            // Without a replaced where, the and-expression, search groups, grid and extended where
            // are ANDed after the joins. With one, only the replaced where follows the joins.
            if (sReplWhere == null) {
                if (!StringTools.nullOrAllSpaces(sAndExpression)) {
                    // Unparsed and-expression: for a mix query the resolved text moves into the
                    // formula, and stmp is emptied so no server text is added. Here only the mix
                    // case moves it; the group and grid branches below also move it for
                    // object-protocol queries.
                    if (nodeAnd == null) {
                        if (htPVPairs != null &&
                            htPOPairsAnd != null &&
                            vposAnd != null) {
                            stmp = FileQuery.getResolvedStatement(sAndExpression, htPVPairs,
                                                                  htPOPairsAnd, htUVPairs, hSpecF,
                                                                  vposAnd, unvs, dataSourceName, curCnnt,
                                                                  getSupportInfo(), super.sqlMapInfo,
                                                                  rptUserName, jf);

                        } else {
                            stmp = translateRawWhereClauseString(sAndExpression);
                        }

                        if (isMixQuery) {
                            if (!StringTools.allSpaces(formulaSelection)) {
                                if (bInsertReturnChar) {
                                    formulaSelection += "\n";
                                }
                                formulaSelection += " && (" + stmp + ")";
                            } else {
                                formulaSelection = "(" + stmp + ")";
                            }
                            stmp = "";
                        }
                    } else {
                        if (isMixQuery) {
                            lnode = getLocalNode(nodeAnd);
                        } else {
                            snode = nodeAnd.getServerNode();
                            lnode = nodeAnd.getLocalNode();
                        }
                        // The local part is ANDed into formulaSelection with &&, and the server
                        // part, if any, into the SQL with AND.
                        stmp = lnode.getFormulaString();

                        if (!StringTools.allSpaces(stmp)) {
                            if (!StringTools.allSpaces(formulaSelection)) {
                                if (bInsertReturnChar) {
                                    formulaSelection += "\n";
                                }
                                formulaSelection += " && (" + stmp + ")";
                            } else {
                                formulaSelection = "(" + stmp + ")";
                            }
                        }
                        // snode is never set for mix queries, so a parsed node adds no server text
                        // for them.
                        stmp = snode != null ? snode.getConditionString() : "";
                    }
                    // Example: join text J, and-expression server part A and grid server part G
                    // give "J AND (A) AND (G)"; the formula parts a and g give "(a) && (g)".
                    if (!StringTools.allSpaces(stmp)) {
                        if (bAnd) {
                            if (bInsertReturnChar) {
                                sbuf.append("\n");
                            }
                            sbuf.append(" AND ");
                        }
                        bAnd = true;
                        sbuf.append("(");
                        sbuf.append(stmp);
                        sbuf.append(")");
                    }
                }

                if (!StringTools.nullOrAllSpaces(sSCGrpCondition)) {
                    if (nodeSCGrps == null) {
                        if (htPVPairs != null &&
                            htPOPairsSCGrps != null &&
                            vposSCGrps != null) {
                            stmp = FileQuery.getResolvedStatement(sSCGrpCondition,
                                                                  htPVPairs, htPOPairsSCGrps,
                                                                  htUVPairs, hSpecF, vposSCGrps,
                                                                  unvs, dataSourceName, curCnnt,
                                                                  getSupportInfo(), super.sqlMapInfo,
                                                                  rptUserName, jf);
                        } else {
                            stmp = translateRawWhereClauseString(sSCGrpCondition);
                        }

                        if (isMirevoJdbcObjDrv || isMixQuery) {
                            if (!StringTools.allSpaces(formulaSelection)) {
                                if (bInsertReturnChar) {
                                    formulaSelection += "\n";
                                }
                                formulaSelection += " && (" + stmp + ")";
                            } else {
                                formulaSelection = "(" + stmp + ")";
                            }
                            stmp = "";
                        }
                    } else {
                        if (isMixQuery) {
                            lnode = getLocalNode(nodeSCGrps);
                        } else {
                            snode = nodeSCGrps.getServerNode();
                            lnode = nodeSCGrps.getLocalNode();
                        }
                        stmp = lnode.getFormulaString();

                        if (!StringTools.allSpaces(stmp)) {
                            if (!StringTools.allSpaces(formulaSelection)) {
                                if (bInsertReturnChar) {
                                    formulaSelection += "\n";
                                }
                                formulaSelection += " && (" + stmp + ")";
                            } else {
                                formulaSelection = "(" + stmp + ")";
                            }
                        }
                        stmp = snode != null ? snode.getConditionString() : "";
                    }
                    if (!StringTools.allSpaces(stmp)) {
                        if (bAnd) {
                            if (bInsertReturnChar) {
                                sbuf.append("\n");
                            }
                            sbuf.append(" AND ");
                        }
                        bAnd = true;
                        sbuf.append("(");
                        sbuf.append(stmp);
                        sbuf.append(")");
                    }
                }

                // See if we have a grid condition to add.
                if (!StringTools.nullOrAllSpaces(sGridCondition)) {
                    if (nodeGrid == null) {
                        if (htPVPairs != null &&
                            htPOPairsGrid != null &&
                            vposGrid != null) {
                            stmp = FileQuery.getResolvedStatement(sGridCondition,
                                                                  htPVPairs, htPOPairsGrid,
                                                                  htUVPairs, hSpecF, vposGrid,
                                                                  unvs, dataSourceName, curCnnt,
                                                                  getSupportInfo(), super.sqlMapInfo,
                                                                  rptUserName, jf);
                        } else {
                            stmp = translateRawWhereClauseString(sGridCondition);
                        }

                        if (isMirevoJdbcObjDrv || isMixQuery) {
                            if (!StringTools.allSpaces(formulaSelection)) {
                                if (bInsertReturnChar) {
                                    formulaSelection += "\n";
                                }
                                formulaSelection += " && (" + stmp + ")";
                            } else {
                                formulaSelection = "(" + stmp + ")";
                            }
                            stmp = "";
                        }
                    } else {
                        if (isMixQuery) {
                            lnode = getLocalNode(nodeGrid);
                        } else {
                            snode = nodeGrid.getServerNode();
                            lnode = nodeGrid.getLocalNode();
                        }
                        stmp = lnode.getFormulaString();

                        if (!StringTools.allSpaces(stmp)) {
                            if (!StringTools.allSpaces(formulaSelection)) {
                                if (bInsertReturnChar) {
                                    formulaSelection += "\n";
                                }
                                formulaSelection += " && (" + stmp + ")";
                            } else {
                                formulaSelection = "(" + stmp + ")";
                            }
                        }
                        stmp = snode != null ? snode.getConditionString() : "";
                    }
                    if (!StringTools.allSpaces(stmp)) {
                        if (bAnd) {
                            if (bInsertReturnChar) {
                                sbuf.append("\n");
                            }
                            sbuf.append(" AND ");
                        }
                        bAnd = true;
                        sbuf.append("(");
                        sbuf.append(stmp);
                        sbuf.append(")");
                    }
                }

                // The extended where is the last part added and goes through appendWhereClause,
                // which does the same split and ANDing for one source.
                if (!StringTools.nullOrAllSpaces(sExtWhere)) {
                    appendWhereClause(sbuf, nodeExt, sExtWhere,
                                      bAnd, bInsertReturnChar, htPOPairsExt,
                                      vposExt, isMirevoJdbcObjDrv, isMixQuery);
                } // end if extWhere
            } else if (!StringTools.allSpaces(sReplWhere)) {
                // A replaced where that is only spaces adds nothing after the joins.
                if (nodeRepl == null) {
                    if (isMirevoJdbcObjDrv || isMixQuery) {
                        if (!StringTools.allSpaces(formulaSelection)) {
                            if (bInsertReturnChar) {
                                formulaSelection += "\n";
                            }
                            formulaSelection += " && (" + sReplWhere + ")";
                        } else {
                            formulaSelection = "(" + sReplWhere + ")";
                        }
                    } else if (htPVPairs != null &&
                               htPOPairsRepl != null &&
                               vposRepl != null) {
                        stmp = FileQuery.getResolvedStatement(sReplWhere, htPVPairs,
                                                              htPOPairsRepl, htUVPairs, hSpecF,
                                                              vposRepl, unvs, dataSourceName, curCnnt,
                                                              getSupportInfo(), super.sqlMapInfo,
                                                              rptUserName, jf);
                    } else {
                        stmp = translateRawWhereClauseString(sReplWhere);
                    }
                } else {
                    if (isMixQuery) {
                        lnode = getLocalNode(nodeRepl);
                    } else {
                        snode = nodeRepl.getServerNode();
                        lnode = nodeRepl.getLocalNode();
                    }

                    if (!StringTools.allSpaces(formulaSelection)) {
                        if (bInsertReturnChar) {
                            formulaSelection += "\n";
                        }
                        formulaSelection += " && (" + lnode.getFormulaString() + ")";
                    } else {
                        formulaSelection = "(" + lnode.getFormulaString() + ")";
                    }
                    stmp = snode != null ? snode.getConditionString() : "";
                }
                if (!StringTools.allSpaces(stmp)) {
                    if (bAnd) {
                        if (bInsertReturnChar) {
                            sbuf.append("\n");
                        }
                        sbuf.append(" AND ");
                    }
                    bAnd = true;
                    sbuf.append("(");
                    sbuf.append(stmp);
                    sbuf.append(")");
                }
            } // end if sReplWhere == null
        }

        // Cached for later calls; bParsed makes the next call return it at once.
        serverSelection = sbuf.toString();
        bParsed = true;
        if (JRLog.isTrace(6)) {
            JRLog.trace(6, "SQL WHERE\n" + serverSelection);
            JRLog.trace(6, "Formula WHERE\n" + formulaSelection);
        }
        // Cleared so getRepreparedStatus reports true only between a prepare and the next text
        // build.
        bReprepared = false;
        return serverSelection;
    }

    public String getJoinString(boolean bInsertReturnChar, int qlfOpt,
                                String strExtraNameChar, String strQuoteChar,
                                String strExtraKeywords, boolean isSql92,int innerJoinSpellType, boolean toMappingName, SQLMapInfo sqlMapInfo) {
        // The 10-argument form picks the joins itself: the mix query's local joins, or all joins.
        return getJoinString(bInsertReturnChar,qlfOpt,strExtraNameChar,strQuoteChar,strExtraKeywords,isSql92,innerJoinSpellType,toMappingName,sqlMapInfo,null);
    }

    /**
     * Writes each kept join as a parenthesized condition built by
     * ExpressionToolKit.getJoinCondition, joined by AND for SQL or && for formula text
     * (toMappingName). When joins is null, a mix query uses localJoinForMixQuery and a
     * single-block query uses vPsqlJoin.
     */
    public String getJoinString(boolean bInsertReturnChar, int qlfOpt,
                                String strExtraNameChar, String strQuoteChar,
                                String strExtraKeywords, boolean isSql92,int innerJoinSpellType, boolean toMappingName, SQLMapInfo sqlMapInfo,
                                Vector<PsqlJoin> joins) {
        StringBuffer sbuf = new StringBuffer("");

        boolean bAnd = false;
        boolean bLoj = false;
        String op;

        op = null;
        if (joins == null) {
            if (!isOldExecuteQuery()) {
                joins = this.localJoinForMixQuery;
            } else {
                joins = this.vPsqlJoin;
            }
        }
        int sz = joins.size();

        for (int i = 0; i < sz; i++) {
            PsqlJoin jn = joins.elementAt(i);

            // outer joins are left out for SQL-92
            if (jn.isOuterJoin() && isSql92) {
                continue;
            }
            // inner joins are left out for inner join spell type 2
            if (!jn.isOuterJoin() && innerJoinSpellType == 2) {
                continue;
            }

            // Example: two kept joins with bInsertReturnChar false give "(c1) AND (c2)". With it
            // true, the separator starts with a newline and two spaces.
            if (bAnd) {
                if (bInsertReturnChar) {
                    sbuf.append("\n  ");
                } else {
                    sbuf.append(" ");
                }

                sbuf.append(toMappingName?"&& " : "AND ");
            } else {
                bAnd = true;
            }
            boolean isMirevoJdbcObjDrv = isMirevoObjProtocal();
            op = jn.getOperatorString(isMirevoJdbcObjDrv, isSql92);
            sbuf.append("(").append(ExpressionToolKit.getJoinCondition(jn, (IUnCheckedExpression)jn.getJoinCondition(), unvs,
                    dataSourceName, getMappingName(), toMappingName, this)).append(")");
        }

        return sbuf.toString();
    }

    /**
     * Builds the where clause lazily, with no return characters and no JavaFormula, when the
     * cached text is stale.
     */
    public String getServerSideCondition() {
        if (bModified || !bParsed) {
            getWhereClauseString(false, null);
        }
        return serverSelection;
    }

    /**
     * This function is defined in order to keep track of any changes made to it
     * in order to know if the where clause needs to be reparsed.
     **/
    @Override
    public void setExtendedWhere(String str) {
        bModified = true;
        bParsed = false;
        super.setExtendedWhere(str);
    }

    @Override
    public void setReplacedWhere(String replWhere) {
        // Like setExtendedWhere: the clause text is rebuilt on the next call, and bModified also
        // makes the next prepareWhereClauseString parse again.
        bModified = true;
        bParsed = false;
        super.setReplacedWhere(replWhere);
    }

    /**
     * This function is defined in order to keep track of any changes made to it
     * in order to know if the where clause needs to be reparsed.
     **/
    @Override
    public void setAltWhereClause(String altWhereClause) {
        bModified = true;
        bParsed = false;
        super.setAltWhereClause(altWhereClause);
    }

    /**
     * formulaSelection is only valid after a text build, so a stale state triggers one first.
     */
    public String getFormulaSelectionString() {
        if (bModified || !bParsed) {
            getWhereClauseString(false, null);
        }
        return formulaSelection;
    }

    /**
     * After the first call this holds table name → SimpleTableWhereImpl[], built from the parsed
     * nodes of the last pass.
     */
    public Hashtable getSimpleTableWhere() {
        if (!bGotSTW) {
            createSTW();
        }
        return htSTW;
    }

    /**
     * create simple table wheres
     */
    private void createSTW() {
      // The flag is set first, so a later call does not rebuild even when the nodes gave nothing.
      bGotSTW = true;
      Vector v = new Vector();
      htSTW.clear();
      // Follows the source order of getWhereClauseString: the alternate where alone, else the
      // replaced where, else the and-expression, groups and grid. The extended where is not
      // included.
      if (altWhereClause != null) {
        if (nodeAlt != null)
          nodeAlt.getSTW(v);
      }
      else {
        if (sReplWhere == null) {
          if (nodeAnd != null)
            nodeAnd.getSTW(v);
          if (nodeSCGrps != null)
            nodeSCGrps.getSTW(v);
          if (nodeGrid != null)
            nodeGrid.getSTW(v);
        }
        else {
          if (nodeRepl != null)
            nodeRepl.getSTW(v);
        }
      }

      int sz = v.size();
      for (int i=0; i<sz; i++) {
        String tab = null;
        String col = null;
        // Each entry is an array whose first element is the MappingName; the second and third are
        // passed to SimpleTableWhereImpl as strings after the column name.
        Object rawWhere[] = (Object[])v.elementAt(i);
        MappingName mapn = (MappingName)rawWhere[0];
          // A column reference gives table and column text with quotes removed. Otherwise a
          // resolved field, or a field-query field with a column, gives the names. Entries with
          // neither are dropped.
          if (mapn instanceof ColumnReference) {
            tab = SqlTools.removeQuotes(((ColumnReference)mapn).tab);
            col = SqlTools.removeQuotes(((ColumnReference)mapn).col);
          }
          else if (mapn.obj != null) {
            if (mapn.obj instanceof JetUField) {
              tab = ((JetUField)mapn.obj).getTableName();
              col = ((JetUField)mapn.obj).getFldName();
            }
            else if (mapn.obj instanceof JetUFldQueryField) {
              PsqlSelColumn psc = ((JetUFldQueryField)mapn.obj).getPsqlSelColumn();
              if (psc != null) {
                tab = psc.getTableName();
                col = psc.getName();
              }
            }
          }
        if (tab != null && col != null) {
          Vector vStw = (Vector)htSTW.get(tab);
          if (vStw == null) {
            vStw = new Vector();
            htSTW.put(tab, vStw);
          }
          vStw.addElement(new SimpleTableWhereImpl(col, (String)rawWhere[1], (String)rawWhere[2]));
        }
      }
      // Second pass: each per-table Vector becomes an array, and htSTW is replaced by a table of
      // name → SimpleTableWhereImpl[].
      Hashtable ht = new Hashtable();
      Enumeration e = htSTW.keys();
      while (e.hasMoreElements()) {
        Object o = e.nextElement();
        v = (Vector)htSTW.get(o);
        sz = v.size();
        SimpleTableWhereImpl[] aStw = new SimpleTableWhereImpl[sz];
        for (int i=0; i<sz; i++) {
          aStw[i] = (SimpleTableWhereImpl)v.elementAt(i);
        }
        ht.put(o, aStw);
      }
      htSTW = ht;
    }

    public String getParseErrors() {
      return(parseErrors);
    }

    /**
     * append whereClause of a select or un/delete query stmt
     * @param sbuf - StringBuffer cnnt where clause to
     * @param node - CritNode of condition expression
     * @param bAnd - as is
     * @param bInsertReturnChar - as is
     * @param htPOP - as is
     * @param vpos - as is
     * @param isMirevoJdbcObjDrv - if the driver implements MirevoJdbc
     * @param isMixQuery - mix query(property BasedQuery can contains parital)
     */
    private boolean appendWhereClause(StringBuffer sbuf, CritNode node,
            String where, boolean bAnd, boolean bInsertReturnChar,
            Hashtable htPOP, Vector vpos, boolean isMirevoJdbcObjDrv, boolean isMixQuery) {
      boolean ret = false;
      if (!StringTools.nullOrAllSpaces(where)) {
        CritNode snode = null;
        CritNode lnode = null;

        String stmp = null;
        // Unparsed text is resolved with the given parameter table when positions exist, and
        // raw-translated otherwise. Object-protocol and mix queries move it whole into
        // formulaSelection.
        if (node == null) {
          if (htPVPairs != null && htPOP != null && vpos != null)
            stmp = FileQuery.getResolvedStatement(where, htPVPairs, htPOP, htUVPairs, vpos, unvs, dataSourceName, curCnnt, getSupportInfo(), sqlMapInfo);
          else
            stmp = translateRawWhereClauseString(where);

          if (isMirevoJdbcObjDrv || isMixQuery) {
            if(!StringTools.allSpaces(formulaSelection)){
              if (bInsertReturnChar)
                formulaSelection += "\n";
              formulaSelection += (" && (" + stmp + ")");
            }
            else{
              formulaSelection = "(" + stmp + ")";
            }
            stmp = "";
          }
        }
        else {
          // Parsed text is split into local and server parts; a mix query keeps no server part.
          if (!isMixQuery) {
            snode = node.getServerNode();
            lnode = node.getLocalNode();
          }
          else
            lnode = getLocalNode(node);
          stmp = lnode.getFormulaString();

          //----- accumulate formula conditions and expressions
          if(!StringTools.allSpaces(stmp)){
            if(!StringTools.allSpaces(formulaSelection)){
              if (bInsertReturnChar)
                formulaSelection += "\n";
              formulaSelection += (" && (" + stmp + ")");
            }
            else{
              formulaSelection = "(" + stmp + ")";
            }
          }
          stmp = snode == null ? "" : snode.getConditionString();
        }

        if(!StringTools.allSpaces(stmp)){
          if (bAnd) {
            if (bInsertReturnChar)
              sbuf.append("\n");
            sbuf.append(" AND ");
          }
          // Returns true only when server text was appended.
          ret = true;
          sbuf.append("(");//append to buffer
          sbuf.append(stmp);
          sbuf.append(")");
        }
      }//where is not null or not all spaces
      return(ret);
    }

    /**
     * get the raw where expression without security, fql etc. resolving
     */
    public String getRawWhereClauseString(final boolean bInsertReturnChar) {
      return(getRawWhereClauseString(bInsertReturnChar, false));
    }

    /**
     * Join and filter parts of the last raw clause, kept apart so getInnerJoinCnd and getWhereCnd
     * can return them; null until getRawWhereClauseString first runs.
     */
    private String joinCnd = null;

    private String whereCnd = null;

    /**
     * Builds the where clause from the stored texts without resolving parameters or formulas: the
     * join string, then the and-expression, search groups and grid. Extended, replaced and
     * alternate wheres are not included. Both parts are cached, and the result is join AND filter,
     * or whichever part is non-empty.
     */
    public String getRawWhereClauseString(final boolean bInsertReturnChar, final boolean bExpandSubQuery) {
      JetUConnection curCnnt = this.getUConnection();
      if(curCnnt != null){
        JetUSupportInfo sInfo = this.getSupportInfoByConn(curCnnt);
        strExtraNameChar = sInfo.getExtraNameChar();
        strQuoteChar = sInfo.getQuoteChar();
        strExtraKeywords=sInfo.getExtraKeywords();
      }

      StringBuffer sbuf = new StringBuffer("");
      sbuf.setLength(0);
      boolean bAnd = false;
      String sCondi = null;

      boolean isMirevoJdbcObjDrv = isMirevoObjProtocal();
      boolean isSql92 = false;
      int innerJoinSpellType = -1;
      if(curCnnt instanceof JetUJDBCConnection) {
        innerJoinSpellType = ((JetUJDBCConnection)curCnnt).getInnerJoinSpellType();
        isSql92 = ((JetUJDBCConnection)curCnnt).isSql92();
      }
      // sqlMapInfo is null here, and object-protocol queries get the formula form.
      String sJoin = getJoinString(bInsertReturnChar,curCnnt == null ? 0 : curCnnt.getQualifiedNamePattern(), strExtraNameChar, strQuoteChar,strExtraKeywords,
          isSql92, innerJoinSpellType, isMirevoJdbcObjDrv, null);
      if (!StringTools.nullOrAllSpaces(sJoin)) {
        bAnd = true;
        sbuf.append("(");
        sbuf.append(sJoin);
        sbuf.append(")");
      }
      joinCnd = sbuf.toString().trim();

      sbuf.setLength(0);
      // bAnd is reset so the filter part starts without a leading AND; the join part is kept
      // separately.
      bAnd = false;

      if(!StringTools.nullOrAllSpaces(sAndExpression)){
        if (bAnd) {
          if (bInsertReturnChar)
            sbuf.append("\n");
          sbuf.append(" AND ");
        }
        bAnd = true;
        sbuf.append("(");
        sbuf.append(sAndExpression);
        sbuf.append(")");
      }

      if (searchConditionExpression != null) {
        String sc = getStringOfSearchConditionGroups();
        if (!StringTools.nullOrAllSpaces(sc)) {
          if (bAnd) {
            if (bInsertReturnChar)
              sbuf.append("\n");
            sbuf.append(" AND ");
          }
          bAnd = true;
          sbuf.append("(");
          sbuf.append(sc);
          sbuf.append(")");
        }
      }

      // The third argument is toMappingName, so object-protocol queries get @mapping names and
      // others get qualified real names.
      sCondi = this.getGridConditionString(null, bInsertReturnChar, isMirevoJdbcObjDrv);
      if (!StringTools.nullOrAllSpaces(sCondi)) {
        if (bAnd) {
          if (bInsertReturnChar)
            sbuf.append("\n");
          sbuf.append(" AND ");
        }
        bAnd = true;
        sbuf.append("(");
        sbuf.append(sCondi);
        sbuf.append(")");
      }

      whereCnd = sbuf.toString().trim();
      // With bExpandSubQuery set, references to queries inside the filter are replaced by their
      // SQL in parentheses.
      if (bExpandSubQuery && whereCnd.length() > 0)
        whereCnd = expendSubQuery(whereCnd, bInsertReturnChar);

      if (joinCnd.length() == 0)
        return whereCnd;

      if (whereCnd.length() == 0)
        return joinCnd;

      // Example: joinCnd "(A.x = B.x)" and whereCnd "(A.y > 1)" give "(A.x = B.x) AND (A.y > 1)".
      return  joinCnd + (bInsertReturnChar ? "\n" : "") + " AND " + whereCnd;
    }

    /**
     * The first use builds the raw clause with return characters and sub-query expansion. A cached
     * part may come from an earlier call made with other arguments.
     */
    public String getInnerJoinCnd() {
      if (joinCnd == null)
        getRawWhereClauseString(true, true);
      return joinCnd;
    }

    public String getWhereCnd() {
      if (whereCnd == null)
        getRawWhereClauseString(true, true);
      return whereCnd;
    }

    public String check() {
      // While checkId is true the resolve steps record errors but keep the unresolved tables and
      // columns in place. checkId is reset to false before this method returns.
      checkId = true;
      errors = "";
      // Same steps in the same order as resolveAll. Tables come first, because columns and joins
      // look tables up by index or name.
      resolvePsqlTables(unvs);
      resolvePsqlSelcolumns();
      resolvePsqlJoins();
      this.re_resolveFmlCols();
      checkId = false;
      // Returns the collected messages; resolved keeps the value the last step set.
      return (getResolveErrors());
    }

    /**
     * resolve universe's columnns, formula object with ResourceName, and so on.
     */
    public void resolveAll() {
        resolveAll(unvs);
    }

    /**
     * resolve universe's columnns, formula object with ResourceName, and so on.
     * @param unv A universe instance.
     */
    public void resolveAll(JetUUniverse unv){
        // Resolution is skipped once done, unless a check is running.
        if(resolved && !checkId)
            return;

        if(unv == null)
            return;

        // The universe becomes this query's universe even if resolution then fails.
        unvs = unv;
        errors = "";
        resolvePsqlTables(unv);
        resolvePsqlSelcolumns();
        resolvePsqlJoins();
        this.re_resolveFmlCols();

        // Each step sets resolved itself; this final test gives the overall result and logs the
        // errors.
        if (getResolveErrors() != null) {
            resolved = false;
            if (logger.isErrorEnabled())
                logger.error("Resolve PSQL\n" + errors);
        }
        else
            resolved = true;
    }

    /**
     * resolve the tables in querystmt
     * @param unv A universe instance.
     */
    private void resolvePsqlTables(JetUUniverse unv) {
        // Re-links each table to its universe definition and rebuilds its column list from it. The
        // walk is backwards, so removing a table keeps lower indexes valid;
        // updateTableIndexOfSelCols then shifts or drops the selected columns that referred to it.
        // Queriables take their columns from the queriable's fields. Tables and views take theirs
        // from the data source's table or view, along with real name, qualifier, owner and
        // connection.
        if(unv == null)
            return;

        PsqlTable qrytbl;
        JetUTableView utbl;
        PsqlColumn pcol;

        JetUConnection[] jcon = null;
        for (int i = vTables.size() - 1; i >= 0; i--) {
          qrytbl = (PsqlTable) vTables.elementAt(i);
          // A null slot is an error; outside a check it is removed.
          if (qrytbl == null) {
              errors += (JResource.getMessage("CAT_PSQL_2", new Object[] { String.valueOf(i), getMappingName() }) + "\n");
              if (!checkId) {
                vTables.removeElementAt(i);
                updateTableIndexOfSelCols(i, null);
              }
              if (logger.isErrorEnabled())
                logger.error(JResource.getMessage("CAT_PSQL_2", new Object[] { String.valueOf(i), getMappingName() }));
          } else {
              if (qrytbl.isQueriable()) {  // queriable
                JetUQueriable refQueriable = null;
                refQueriable = getDatabase().getQueriableByResourceName(qrytbl.getMappingName());
                if (refQueriable == null) {
                  errors += JResource.getMessage("CAT_PSQL_3", qrytbl.getMappingName()) + "\n";
                  if (!checkId) {
                    vTables.removeElementAt(i);
                    updateTableIndexOfSelCols(i, qrytbl.getMappingName());
                  }
                  // set complete psqltable as not resolved
                  qrytbl.setNotResolved();
                  if (logger.isErrorEnabled())
                    logger.error(JResource.getMessage("CAT_PSQL_3", qrytbl.getMappingName()));
                } else {
                  qrytbl.setShowMappingName(true);
                  // queriable found; now try to find table column by column and get it's jdbc type,
                  // precision, scale ...
                  Vector vUFields = refQueriable.getFields();
                  if (vUFields != null) {
                    int sz = vUFields.size();
                    // Old columns are dropped before the universe fields are added, so the table
                    // shows the current definition.
                    qrytbl.getColumns().removeAllElements();
                    for (int j = 0; j < sz; j++) {
                      JetUQueriableField uQueriableField = (JetUQueriableField) vUFields.elementAt(j);
                      DbColDesc colDesc = uQueriableField.getColDesc();
                      // Queriable columns use the field's resource name as both name and mapping
                      // name, and always show mapping names.
                      pcol = new PsqlColumn(uQueriableField.getResourceName(), colDesc.getSqlType(), null, colDesc
                          .getPrecision(), colDesc.getPrecision(), colDesc.getScale(), 10, colDesc.getNullable(), null, colDesc.isArray());
                      pcol.setMappingName(uQueriableField.getResourceName());
                      pcol.setShowMappingName(true);
                      qrytbl.addPsqlColumn(pcol);
                    }
                  }
                }
              } else {  // non queriable
                utbl = unv.getDatabase(getDataSourceName()).GetTableOrViewByResourceName(qrytbl.getMappingName());
                if (utbl == null) {
                  errors += JResource.getMessage("CAT_PSQL_3", qrytbl.getMappingName()) + "\n";
                  if (!checkId) {
                    vTables.removeElementAt(i);
                    updateTableIndexOfSelCols(i, qrytbl.getMappingName());
                  }
                  // set complete psqltable as not resolved
                  qrytbl.setNotResolved();
                  if (logger.isErrorEnabled())
                    logger.error(JResource.getMessage("CAT_PSQL_3", qrytbl.getMappingName()));
                } else {
                  // table found; now try to find table column by column and get it's jdbc type,
                  // precision, scale ...
                  qrytbl.setName(utbl.getTableName());
                  qrytbl.qualifier = utbl.getQualifier();
                  qrytbl.owner = utbl.getOwner();
                  qrytbl.setShowMappingName(this.isShowMappingName());
                  // The connection stored here is what getUConnection, getALLConnections and
                  // getConnectionByTable read later.
                  qrytbl.setDataObj(utbl.getConnection());
                  Vector vUFields = utbl.getFields();
                  if (vUFields != null) {
                    int sz = vUFields.size();
                    qrytbl.getColumns().removeAllElements();
                    for (int j = 0; j < sz; j++) {
                      JetUField ufld = (JetUField) vUFields.elementAt(j);
                      pcol = new PsqlColumn(ufld.getFldName(), ufld.getSqlType(), null, ufld.getPrecision(), ufld
                          .getPrecision(), ufld.getScale(), 10, ufld.getNullable(), null, ufld.getArray());
                      pcol.setMappingName(ufld.getResourceName());
                      pcol.setShowMappingName(this.isShowMappingName());
                      qrytbl.addPsqlColumn(pcol);
                    }
                  }
                }
              }
          }
        }
        if (getResolveErrors() != null)
          resolved = false;
        else
          resolved = true;
    }

    /**
     * resolve the select table columns in querystmt
     */
    private void resolvePsqlSelcolumns() {
        // walk the select columns from the end, so removing one keeps the earlier indexes valid
        for (int i = vSelCols.size() - 1; i >= 0; i--) {
            PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);

            boolean bFound = false;

            // A computed column without an expression is a formula reference. A found formula
            // replaces the column at the same index with an RptPsqlFormulaColumn that keeps its
            // mapping name and conditions; a column that already is one only gets the formula
            // entity. A missing formula is an error.
            if (col != null)
                if (col.isCompCol()) {

                    // Computed columns with an expression need no lookup and are left as they are.
                    if (col.getExpressionOfCompCol() == null) {
                        JetUFormula uf = getDatabase().getFormulaByResourceName(col.getName());

                        if (uf != null) {
                            RptPsqlFormulaColumn fcol = null;

                            if (col instanceof RptPsqlFormulaColumn) {
                                fcol = (RptPsqlFormulaColumn) col;
                                fcol.setUFormulaEntity(uf);
                                continue;
                            }
                            fcol = new RptPsqlFormulaColumn(uf);
                            fcol.setMappingName(col.getMappingName());
                            fcol.vConditions = col.vConditions;
                            vSelCols.setElementAt(fcol, i);
                        } else {
                            // formula not found or usable
                            errors += JResource.getMessage("CAT_PSQL_4", col.getName()) + "\n";
                            if (!checkId)
                                vSelCols.removeElementAt(i);
                            col.setNotResolved();
                            if (logger.isErrorEnabled())
                                logger.error(JResource.getMessage("CAT_PSQL_4", col.getName()));
                        }
                    }
                } else {
                    // The table is first linked by index and accepted only when that table's name
                    // matches (mapping name when ver is 1 or more, real name when ver is 0). With
                    // ver 0 a lookup by qualifier, owner, name and correlation name follows.
                    if (col.table == null) {
                        if (col.tableIndex < vTables.size()) {
                            col.table = (PsqlTable) vTables.elementAt(col.tableIndex);
                            String s = ver >= 1 ? col.table.getMappingName() : col.table.getName();
                            if (!s.equals(col.getTableName()))
                                col.table = null;
                        }

                        if (ver == 0 && col.table == null) {
                            col.table = PsqlTable.getTableByName(vTables, col.getQualifier(), col.getOwner(),
                                    col.getTableName(), col.getTableCorrName(), false);
                        }
                    } else {
                        // A linked table that is no longer in vTables is replaced by the matching
                        // one found by name.
                        if (vTables.indexOf(col.table) < 0) {
                            col.table = PsqlTable.getTableByName(vTables, col.table.getQualifier(), col.table
                                    .getOwner(), col.table.getName(), col.table.getCorrelationName(), false);
                        }
                    }

                    // No table: an error is recorded, the column is removed outside a check, and a
                    // trace message is written instead of an error log.
                    if (col.table == null) {
                        errors += JResource.getMessage("CAT_PSQL_5", new Object[] {
                                col.getTableCorrName() == null ? col.getTableName() : col.getTableCorrName(),
                                col.getName() }) + "\n";
                        if (!checkId)
                            vSelCols.removeElementAt(i);

                        col.setNotResolved();
                        String tableName = col.getTableCorrName();
                        if (tableName == null || tableName.length() == 0)
                            tableName = col.getTableName();

                        if (JRLog.isTrace(6)) {
                            JRLog.trace(6, "resolvePsqlSelcolumns\n"
                                    + JResource.getMessage("CAT_PSQL_5", new Object[] { tableName, col.getName(),
                                            mappingName }));
                        }
                    } else {
                        // sometimes mapping table and database table are absolutely
                        // identical (name, not t1, t2, ...) - so we have to do:
                        PsqlColumn col1;
                        // With ver above 0 the column is matched by its super mapping name and
                        // takes the real name from the table column; with ver 0 it is matched by
                        // real name. Type, precision, length, scale, nullability and array flag
                        // are copied over.
                        if (ver > 0)
                            col1 = col.table.getColumnByMappingName(col.getSuperMappingName());
                        else
                            col1 = col.table.getColumnByName(col.getName());

                        if (col1 != null) {
                            if (ver > 0)
                                col.setName(col1.getName());
                            col.type = col1.type;
                            col.precision = col1.precision;
                            col.length = col1.length;
                            col.scale = col1.scale;
                            col.nullable = col1.nullable;
                            col.array = col1.array;
                            col.setShowMappingName(col.table.isShowMappingName());
                            col.setSuperMappingName(col1.getMappingName());
                        } else {
                            // During a check a missing column is only recorded. Otherwise, with
                            // ver above 0, a retry by real name comes before the column is
                            // dropped; with ver 0 a column with no match is kept and no error is
                            // recorded.
                            if (checkId) {
                                errors += JResource.getMessage("CAT_PSQL_6", new Object[] {
                                        col.getMappingName(),
                                        col.table.getMappingName() == null ? col.table.getName() : col.table
                                                .getMappingName() }) + "\n";
                                col.setNotResolved();
                            } else {
                                if (ver > 0) {
                                    col1 = col.table.getColumnByName(col.getName());
                                    if (col1 != null) {
                                        if (ver > 0)
                                            col.setName(col1.getName());
                                        col.type = col1.type;
                                        col.precision = col1.precision;
                                        col.length = col1.length;
                                        col.scale = col1.scale;
                                        col.nullable = col1.nullable;
                                        col.array = col1.array;
                                        col.setShowMappingName(col.table.isShowMappingName());
                                        col.setSuperMappingName(col1.getMappingName());
                                    } else {
                                        errors += JResource.getMessage("CAT_PSQL_6", new Object[] {
                                                col.getMappingName(),
                                                col.table.getMappingName() == null ? col.table.getName() : col.table
                                                        .getMappingName() })
                                                + "\n";
                                        vSelCols.removeElementAt(i);
                                        col.setNotResolved();
                                        if (logger.isErrorEnabled())
                                            logger.error(JResource.getMessage("CAT_PSQL_6", new Object[] {
                                                    col.getMappingName(),
                                                    col.table.getMappingName() == null ? col.table.getName() : col.table
                                                            .getMappingName() }));
                                    }
                                }
                            }
                        }
                    }
                }
        }
        if (getResolveErrors() != null)
            resolved = false;
        else
            resolved = true;
    }

	/**
	 * Loads this query from its stored JetRptPsqlQuery form: scalar settings first, then each
	 * child becomes a table, selected column, join, and-condition piece, filter expression,
	 * old-style search group or union. Blank extended and replaced wheres become null. Null and
	 * other JetObject types are ignored.
	 */
	public void getFromJetObject(JetObject obj) {

		if (obj == null)
			return;
		if (obj instanceof JetRptPsqlQuery) {
			// Marked unresolved so the next resolveAll links the loaded objects to the universe.
			resolved = false;
			JetRptPsqlQuery jetQry = (JetRptPsqlQuery)obj;
			this.jetQry = jetQry;
			ver = jetQry.ver.get();
			mappingName = jetQry.mappingName.get();
			bDistinct = jetQry.bDistinct.get();
			bIgnorePredicateIfParamIsNull = jetQry.bIgnorePredicateIfParamIsNull.get();
			bStateOfUnqualifiedName = jetQry.bStateOfUnqualifiedName.get();
			bStateOfJoinOnForeignKeys = jetQry.bStateOfJoinOnForeignKeys.get();
			bStateOfJoinOnPrimaryKey = jetQry.bStateOfJoinOnPrimaryKey.get();
			bStateOfJoinOnLikeName = jetQry.bStateOfJoinOnLikeName.get();
			bStateOfProhibitCartesianProducts = jetQry.bStateOfProhibitCartesianProducts.get();
			bStateOfShowTableNames = jetQry.bStateOfShowTableNames.get();
			bShowMappingName = jetQry.bShowMappingName.get();
			this.curCnntName = jetQry.connection.get();
			this.sExtWhere = jetQry.extWhere.get();
			if (StringTools.nullOrAllSpaces(this.sExtWhere))
				sExtWhere = null;
			this.sReplWhere = jetQry.replWhere.get();
			if (StringTools.nullOrAllSpaces(this.sReplWhere))
				sReplWhere = null;

			this.username = jetQry.username.get();
			this.password = jetQry.password.get();
			this.share = jetQry.share.get();

			// When a JDBC connection is already current and its driver class equals the named
			// object driver, every table and column child is given a fixed qualifier and owner
			// before conversion.
			boolean isObj = false;
			if (curCnnt instanceof JetUJDBCConnection)
				isObj = ((JetUJDBCConnection)curCnnt).getJdbcDriver().equals("com.mirevo.jdbc.obj.ObjectDriver");

			Vector children = jetQry.getChildren();
			int i, sz;
			JetObject child;
			sz = children.size();
			boolean needConvertSCgroup2scExpression = false;
			for (i = 0; i < sz; i++) {
				child = (JetObject)children.elementAt(i);
				if (child instanceof JetPsqlTable) {
					if(isObj){
						((JetPsqlTable)child).qlf.set("mirevo");
						((JetPsqlTable)child).owner.set("object");
					}
					PsqlTable ptbl = ((JetPsqlTable)child).makePsqlTable(this.ver);
					vTables.addElement(ptbl);
				}
				else if (child instanceof JetPsqlSelColumn) {
					if(isObj){
						((JetPsqlSelColumn)child).qlf.set("mirevo");
						((JetPsqlSelColumn)child).owner.set("object");
					}
					PsqlSelColumn col = ((JetPsqlSelColumn)child).makePsqlSelColumn(this.ver);
					vSelCols.addElement(col);
				}
				else if (child instanceof JetStmtSelCol) {
					if(isObj){
						((JetStmtSelCol)child).qlf.set("mirevo");
						((JetStmtSelCol)child).owner.set("object");
					}
					PsqlSelColumn col = ((JetStmtSelCol)child).makeCompCol();
					vSelCols.addElement(col);
				}
				else if (child instanceof JetPsqlJoin) {
					PsqlJoin jn = ((JetPsqlJoin)child).makePsqlJoin(this.ver);
					vPsqlJoin.addElement(jn);
				}
				else if (child instanceof JetPsqlAndCondition) {
					// vAndExpression grows by four entries per condition, in the order logic,
					// left, operator, right.
					vAndExpression.addElement( ((JetPsqlAndCondition)child).logic.get());
					vAndExpression.addElement( ((JetPsqlAndCondition)child).left.get());
					vAndExpression.addElement( ((JetPsqlAndCondition)child).operator.get());
					vAndExpression.addElement( ((JetPsqlAndCondition)child).right.get());
				}
				else if (child instanceof UFilterExpression) {
					Jet2IExpression jtoi = new Jet2IExpression();
					IExpression sc = null;
					// A filter that fails to convert leaves searchConditionExpression null; the
					// exception is dropped.
					try {
						sc = jtoi.convert((UFilterExpression)child, null, null, null);
					}
					catch (ConditionException e){
					}
					searchConditionExpression = sc;
				}
				else if (child instanceof JetSCGroup) {
					needConvertSCgroup2scExpression = true;
					Vector grp = ((JetSCGroup)child).getGroup();
					if (grp != null) {
						if (vTempSCGrps == null) {
							vTempSCGrps = new Vector();
						}
						vTempSCGrps.addElement(grp);
					}
				}
				else if (child instanceof JetPsqlUnion) {
					vUnion.addElement(new PsqlUnion(((JetPsqlUnion)child).unionQueryName.get(), ((JetPsqlUnion)child).bUnionAll.get()));
				}
			}

			// Old-style groups are converted only after all children are read; the result replaces
			// any filter expression read above, and the conversion is flagged.
			if (needConvertSCgroup2scExpression) {
				searchConditionExpression = scGroup2scExpression(vTempSCGrps);
				this.convertFromOldSCGroup = true;
			}

			this.sAndExpression = DbTools.convertToAndExpressionString(vAndExpression);
			userDefinedQueryStmt = jetQry.getUserDefinedQueryStmt();
			vecSelColMappingNames = jetQry.getParsedMappingNames();
		}
	}

	/**
	 * Resolves first. An unresolved query that came from a stored object returns that object
	 * unchanged; otherwise a new object is built from the current state.
	 */
	public JetObject createJetObject() {
		resolveAll();
		if (!isResolved() && this.jetQry != null)
			return this.jetQry;
		JetRptPsqlQuery jetQry = new JetRptPsqlQuery();
		jetQry.mappingName.set(mappingName);
		if ( this.curCnnt != null)
			jetQry.connection.set(this.curCnnt.getResourceName());
		jetQry.initFromPsqlQuery(this);
		return jetQry;
	}

	/**
	 * Search condition vector built by _addSearchConditions during a tree reload;
	 * _resetAllChildren turns it into searchConditionExpression. It stays null when the reloaded
	 * tree has no remaining WHERE conditions.
	 */
	private Vector mDim4 = (Vector)null;

	/* Resolve formula columns with the formulas currently stored in the database.
	*/
	private void re_resolveFmlCols() {
		int i;
		int sz;

		// The backward walk keeps remaining indexes valid when a column is removed. Only formula
		// columns are checked, and each gets the formula now stored in the database.
		for (sz = vSelCols.size(), i = sz - 1; i >= 0; i--){
			PsqlSelColumn col = (PsqlSelColumn)vSelCols.elementAt(i);
			boolean bFound = false;
			if (col == null)
				continue;
			else if (col.isCompCol() && col instanceof RptPsqlFormulaColumn) {
				JetUFormula uf = getDatabase().getFormulaByResourceName(col.getName());
				if (uf != null){
					RptPsqlFormulaColumn fcol = (RptPsqlFormulaColumn)col;
					fcol.setUFormulaEntity(uf);
				}
				else {
					errors += JResource.getMessage("CAT_PSQL_4", col.getName()) + "\n";
					if (!checkId)
						vSelCols.removeElementAt(i);
					col.setNotResolved();
				}
			}
		}
		if (getResolveErrors() != null)
			this.resolved = false;
		else
			this.resolved = true;
	}

	/**
	 * resolve the relationships of the query's joins.
	 */
	private void resolvePsqlJoins()
	{
		// Join resolution itself happens in the superclass; this only updates the resolved flag
		// from the errors.
		super.updatePsqlJoins();
		if (getResolveErrors() != null)
			this.resolved = false;
		else 
			this.resolved = true;
	}

	/**
	 * Called after the table at tblNdx was removed. Columns pointing past it move down one index;
	 * columns pointing at it become errors and, outside a check, are removed. Example: with tables
	 * [A,B,C] and B removed, a column with index 2 becomes 1 and one with index 1 is dropped.
	 */
	private void updateTableIndexOfSelCols(int tblNdx, String tbleName)
	{
		for (int i = vSelCols.size() - 1; i >= 0; i--){
			PsqlSelColumn col = (PsqlSelColumn)vSelCols.elementAt(i);
			if (col == null)
				continue;
			if (col.tableIndex > tblNdx)
				col.tableIndex--;
			else if (col.tableIndex == tblNdx) {
				errors += JResource.getMessage("CAT_PSQL_5", new Object[]{tbleName, col.getMappingName()}) + "\n";
				if (!checkId)
					vSelCols.removeElementAt(i);
				col.setNotResolved();
			}
		}
	}

	////////////////START CUSTOMIZED SQL BUILDER SPECIFIC////////////////////////////

	// These fields are used for reconstructing psql query from query tree.
	private transient Vector vTempTables       = null;

	private transient Vector vTempSelCols      = null;

	private transient Vector vTempPsqlJoin     = null;

	/**
	 * Search condition groups from the last tree reload, returned by
	 * getSearchConditionGroupsAsQuaternion; getFromJetObject also fills it from old-style groups.
	 */
	private transient Vector vTempSCGrps       = null;

	/**
	 * DISTINCT flag read from the tree; _resetAllChildren copies it to bDistinct.
	 */
	private transient boolean bTempDistinct    = false;

	// Maps upper-case table mapping names to table qualified names.
	private transient Hashtable htP2NTabNames  = null;

	// Maps mapping names to PsqlSelColumn objects.
	private transient HashVector hvM2PSelCols  = null;

	// Duplicated field name information, used to create unique mapping names.
	private transient Hashtable htDupFldCounts = null;

	// Default field name.
	private static final String DEF_FLD_NAME = "Field";

	/**
	 * Counter behind the Field0, Field1, ... names given to unnamed derived columns; reset after
	 * each reload.
	 */
	private transient int iDrvFldCnt = 0;

	/**
	 * Connection used to look tables up during a reload. When null, _getPTableByNTableReference
	 * searches the database by name instead.
	 */
	private transient JetUConnection juCon = null;

	/**
	 * Computed columns present before the reload, keyed by upper-case mapping name. A new name
	 * equal to one of these is accepted even when the database reports it as not usable.
	 */
	private transient HashVector existCompCols = new HashVector();

	/**
	 * reload a psql query from a query tree. 
	 */
	@Override
	public void reloadFromQueryTree(ASTQueryStatement root)
						 throws ReloadQueryException
	{
////////////////////Initialization/////////////////////////////////
		// Set those intermediate temp Vector.
		vTempTables       = new Vector();
		// Rebuilds tables, selected columns, joins and search conditions from a parsed SELECT into
		// temporary structures and swaps them into the query only at the end, in
		// _resetAllChildren. An exception thrown part-way leaves the query's own vectors
		// untouched. GROUP BY, HAVING and ORDER BY are rejected.
		vTempSelCols      = new Vector();
		vTempPsqlJoin     = new Vector();
		vTempSCGrps       = new Vector();

		mDim4 = null;

		// Set the necessary internal data structure.
		htP2NTabNames     = new Hashtable();
		hvM2PSelCols      = new HashVector();
		htDupFldCounts    = new Hashtable();
		existCompCols.clear();
		// Existing computed columns are recorded so the reloaded columns may reuse their mapping
		// names.
		if (vSelCols != null) {
			PsqlSelColumn c = null;
			for (int i = vSelCols.size() - 1; i >= 0; i--){
				c = (PsqlSelColumn)vSelCols.elementAt(i);
				if ( c.isCompCol() )
					existCompCols.put( c.getMappingName().toUpperCase(), c );
			}
		}

////////////////////Process the query statement tree///////////////
		int sz = root.jjtGetNumChildren();
		int i;
		Node n = null;
////////////////////FIRST RUN TRAVERSE/////////////////////////////
		for (i = 0; i < sz; i++) {

			// FROM is handled in a first pass, so the tables exist before the select list and
			// WHERE refer to them, whatever the child order.
			if ((n = root.jjtGetChild(i)) instanceof ASTFromClause)
				// Handle from clause. This will initialize the
				// vTempTables & vTempPsqlJoin data structures.
				reloadPTablesAndPJoinsFromNFromClause((ASTFromClause)n);
		}
////////////////////SECOND RUN TRAVERSE////////////////////////////
		//Process the other clauses.
		sz = root.jjtGetNumChildren();
		for (i = 0; i < sz; i++) {

			n = root.jjtGetChild(i);

			if (n instanceof ASTSetQuantifier)
				// Handle set quantifier.
				reloadQuantiferFromSetQuantifier((ASTSetQuantifier)n);

			else if (n instanceof ASTSelectList)
				// Handle select list.
				reloadSelColumnsFromSelectList((ASTSelectList)n);

			else if (n instanceof ASTFromClause) ;

			else if (n instanceof ASTWhereClause){
				// Handle where(search condition) clause.
				reloadJoinsAndSearchConditionsFromWhereClause((ASTWhereClause)n);
				// Where clause without a search condition: adjust the loop bounds.
				if (n.jjtGetNumChildren() == 0) {
					// A WHERE node that held only joins removes itself from root, so the count and
					// index step back to avoid skipping the next child.
					sz--;
					i--;
				}
			}
			else if (n instanceof ASTGroupByClause)
				throw new ReloadQueryException("Do not support GROUP specification!");

			else if (n instanceof ASTHavingClause)
				throw new ReloadQueryException("Do not support HAVING specification!");

			else if (n instanceof ASTOrderByClause)
				throw new ReloadQueryException("Do not support ORDER specification!");

			else // Unexpected node.
				throw new ReloadQueryException("Unexpected node: '"
									   		   + n.getClass().getName()
									   		   + "' in query statement!");
		}

////////////////////Reset all children of query tree////////////////
		_resetAllChildren();

////////////////////Reset all the Vector's no longer used///////////
		vTempTables.removeAllElements();
		// The temporary structures are released after the swap, and juCon and the name counter are
		// reset for the next reload.
		vTempTables       = null;
		vTempSelCols.removeAllElements();
		vTempSelCols      = null;
		vTempPsqlJoin.removeAllElements();
		vTempPsqlJoin     = null;
		bTempDistinct     = false;

		htP2NTabNames.clear();
		htP2NTabNames     = null;
		hvM2PSelCols.clear();
		hvM2PSelCols      = null;
		htDupFldCounts.clear();
		htDupFldCounts    = null;
		iDrvFldCnt        = 0;	
		juCon             = null;
	}

	/**
	 * reload PsqlTables and PsqlJoins objects from a ASTFromClause.
	 * Throw ReloadQueryException if found unexpected nodes.
	 */
	private final void reloadPTablesAndPJoinsFromNFromClause(ASTFromClause nFrom)
														  throws ReloadQueryException
	{
		// Each plain table reference becomes a table. Each qualified join adds its right-hand
		// table and a join to it from the last plain table reference seen. Only column-to-column
		// ON conditions are accepted; every other form throws.
		juCon = getUConnection();
		int sz = nFrom.jjtGetNumChildren();
		Node n = null;
		Node subn = null;

		ASTTableReference nTableFrom = null;
		ASTTableReference nTableTo   = null;
		ASTColumnReferenceAbstract nColumnFrom = null;
		ASTColumnReferenceAbstract nColumnTo   = null;

		PsqlTable pTableFrom   = null;
		PsqlTable pTableTo     = null;
		PsqlColumn pColumnFrom = null;
		PsqlColumn pColumnTo   = null;
		String operator        = null;
		int joinType           = 0;

		ASTJoinPredicate nJoin = null;
		PsqlJoin pJoin = null;

		for (int i = 0; i < sz; i++) {

			n = nFrom.jjtGetChild(i);

			if (n instanceof ASTTableReference) {

				nTableFrom        = (ASTTableReference)n;
				pTableFrom        = _getPTableByNTableReference(nTableFrom);
				vTempTables.addElement(pTableFrom);
				// Records the qualified name as written in the query, keyed by upper-case mapping
				// name; _createPSelColumnByPColumn writes it into the expressions of duplicate
				// columns.
				htP2NTabNames.put(pTableFrom.getMappingName().toUpperCase(),
								nTableFrom.getQualifiedName());
			}
			// Do not support local table reference.
			else if (n instanceof ASTLocalTableReference)
				throw new ReloadQueryException("Do not support local table reference!");

			else if (n instanceof ASTQualifiedJoinClause) {

				subn = n.jjtGetChild(0);
				// Process join clause.
				// The left side must be a ASTTableReference node.
				if (!(subn instanceof ASTTableReference)) {

					// Do not support local table reference.
					if (subn instanceof ASTLocalTableReference)
						throw new ReloadQueryException("Do not support local table reference!");

					throw new ReloadQueryException("Unexpected node: '"
												   + subn.getClass().getName()
									   			   + "' in FROM clause! '");
				}

				nTableTo           = (ASTTableReference)subn;
				pTableTo           = _getPTableByNTableReference(nTableTo);

				vTempTables.addElement(pTableTo);
				htP2NTabNames.put(pTableTo.getMappingName().toUpperCase(),
								nTableTo.getQualifiedName());

				// The join type from the tree is stored as the outer-join setting of the new join.
				joinType = ((ASTQualifiedJoinClause)n).getJoinType();

				subn = n.jjtGetChild(1);
				if (!(subn instanceof ASTJoinPredicate)) {

					// Named columns join is not supported.
					if (subn instanceof ASTNamedColumnsJoin)
						throw new ReloadQueryException("Do not support named columns join specification!");

					throw new ReloadQueryException("Unexpected node: '"
												   + subn.getClass().getName()
									   			   + "' in join specification! ");
				}

				nJoin              = (ASTJoinPredicate)subn;

				// process the left side column of join.
				if (!((nColumnFrom = nJoin.getColumnFrom()) instanceof ASTColumnReference)) {

					// Do not support local column reference.
					if (nColumnFrom instanceof ASTLocalColumnReference)
						throw new ReloadQueryException("Do not support local column reference!");

					throw new ReloadQueryException("Unexpected node: '"
												   + nColumnFrom.getClass().getName()
									   			   + "' in join condition! ");
				}

				pColumnFrom        = _getPColumnFromPTableByNColumn(pTableFrom,
												 (ASTColumnReference)nColumnFrom);

				// process join operator.
				operator           = nJoin.getOperator();

				// process the right side column of join.
				if (!((nColumnTo = nJoin.getColumnTo()) instanceof ASTColumnReference)) {

					// Do not support local column reference.
					if (nColumnTo instanceof ASTLocalColumnReference)
						throw new ReloadQueryException("Do not support local column reference!");

					throw new ReloadQueryException("Unexpected node: '"
												   + nColumnTo.getClass().getName()
									   			   +"' in join condition! ");
				}

				pColumnTo          = _getPColumnFromPTableByNColumn(pTableTo,
												(ASTColumnReference)nColumnTo);

				pJoin              = new PsqlJoin(vTempTables,
												  pTableFrom,
												  pTableTo,
												  pColumnFrom,
												  pColumnTo,
												  operator);

				// Set the join type of the table to table join.
				pJoin.setOuterJoin(joinType);

				vTempPsqlJoin.addElement(pJoin);
			}

			else if (n instanceof ASTCrossJoinClause)
				throw new ReloadQueryException("Do not support cross join specification!");

			else // Unexpected node.
				throw new ReloadQueryException("Unexpected node: '"
											   + n.getClass().getName() + "' in FROM clause! '");
		}

	}

	/**
	 * reload the quantifier and set it to the PsqlQuery. 
	 * Throw ReloadQueryException unless the quantifier is "DISTINCT".
	 */
	private final void reloadQuantiferFromSetQuantifier(ASTSetQuantifier nSetQuantifier)
													   throws ReloadQueryException
	{
		// Only DISTINCT is accepted, ignoring case; ALL and anything else throw.
		String s = nSetQuantifier.getQuantifier();

		if (s.equalsIgnoreCase("DISTINCT")) {
			bTempDistinct = true;
		}
		else if (s.equalsIgnoreCase("ALL")) {
			// Do not support ALL clause for now.
			throw new ReloadQueryException("Do not support ALL quantifier!");
		}
		else {
			throw new ReloadQueryException("Unexpected specifier '"
										   + s + "' in SET QUANTIFIER clause!");
		}
	}

	/**
	 * reload the selected columns from a ASTSelectList.
	 * Throw ReloadQueryException if found unexpected nodes.
	 */
	private void reloadSelColumnsFromSelectList(ASTSelectList select)
			throws ReloadQueryException
	{
		// Collects columns into hvM2PSelCols keyed by upper-case mapping name, then copies the
		// collected values into vTempSelCols in the order HashVector enumerates them. '*' adds all
		// columns of every FROM table; t.* adds the columns of one table.
		int sz = select.jjtGetNumChildren();
		Node n = null;
		ASTDerivedColumn nDrvCol = null;

		for (int i = 0; i < sz; i++) {

			n = select.jjtGetChild(i);

			if (n instanceof ASTAsterisk) {
				_addColumnsOfAllTablesToSelected(vTempTables);
			}
			else if (n instanceof ASTAllColumnsOfOneTable) {
				Node subn = n.jjtGetChild(0);
				if (!(subn instanceof ASTTableReference)) {

					// Do not support local table reference.
					if (subn instanceof ASTLocalTableReference)
						throw new ReloadQueryException("Do not support local table reference!");

					throw new ReloadQueryException("Unexpected node '"
												   + n.getClass().getName() + "' in SELECT clause!");
				}
				PsqlTable pTable = _getPTableFromVectorByNTableReference(vTempTables, (ASTTableReference)subn);
				_addColumnsOfOneTableToSelected(pTable);
			}
			else if (n instanceof ASTDerivedColumn) {
				nDrvCol = (ASTDerivedColumn)n;
				_addDrvColToSelectedColumn(nDrvCol);
			}
			else // Unexpected node.
				throw new ReloadQueryException("Unexpected node '"
											   + n.getClass().getName() + "' in SELECT clause!");
		}

		Enumeration e = hvM2PSelCols.elements();
		while (e.hasMoreElements()) {
			vTempSelCols.addElement(hvM2PSelCols.get(e.nextElement()));
		}
	}

	/**
	 * reload the selected columns from a ASTSelectList, accepting derived columns only.
	 * Throw ReloadQueryException for asterisks and unexpected nodes.
	 */
	private void reloadSelColumnsFromSelectList2(ASTSelectList select)
			throws ReloadQueryException
	{
		// Stricter form used for user-defined statements: only derived columns are allowed, and
		// every asterisk form throws.
		int sz = select.jjtGetNumChildren();
		Node n = null;
		ASTDerivedColumn nDrvCol = null;

		for (int i = 0; i < sz; i++) {

			n = select.jjtGetChild(i);

			if (n instanceof ASTAsterisk)
				throw new ReloadQueryException("Do not support select tasterisk for new Customized SQL Model!");

			if (n instanceof ASTAllColumnsOfOneTable) {
				Node subn = n.jjtGetChild(0);
				if (subn instanceof ASTTableReference) {
					// The table lookup runs first, so a t.* naming an unknown or ambiguous table
					// throws that more specific error.
					_getPTableFromVectorByNTableReference(vTempTables, (ASTTableReference)subn);
					throw new ReloadQueryException("Do not support select tasterisk from special table for new Customized SQL Model!");
				}
				// Do not support local table reference.
				if (subn instanceof ASTLocalTableReference)
					throw new ReloadQueryException("Do not support local table reference!");

				throw new ReloadQueryException("Unexpected node '"
											   + n.getClass().getName() + "' in SELECT clause!");
			}

			if (!(n instanceof ASTDerivedColumn))
				throw new ReloadQueryException("Unexpected node '"
											   + n.getClass().getName() + "' in SELECT clause!");

			nDrvCol = (ASTDerivedColumn)n;
			_addDrvColToSelectedColumn(nDrvCol);
		}

		Enumeration e = hvM2PSelCols.elements();
		while (e.hasMoreElements()) {
			vTempSelCols.addElement(hvM2PSelCols.get(e.nextElement()));
		}
	}

	private final void reloadJoinsAndSearchConditionsFromWhereClause(ASTWhereClause nWhere)
		throws ReloadQueryException {

		// Moves join predicates out of the search condition into vTempPsqlJoin and rewrites its
		// text; whatever remains becomes search condition groups.
		ASTSearchCondition nSC = (ASTSearchCondition) nWhere.jjtGetChild(0);
		_separateJoinsAndSearchConditions(nSC);
		if (nWhere.jjtGetNumChildren() == 0) {
			// no search conditions, remove the node
			nWhere.jjtGetParent().jjtRemoveChild(nWhere);
		} else {
			// add back the remaining search conditions
			_addSearchConditions(nSC);
		}
	}

	private final PsqlTable _getPTableByNTableReference(
		ASTTableReference nTable)
		throws ReloadQueryException {

		// Without a connection, an unaliased table is found by real catalog, schema and name in
		// the database, and an aliased one by using the alias as a resource name. With a
		// connection, the lookup is by three-part name and is retried with catalog and schema
		// swapped when nothing matches. Exactly one match is required.
		JetUTableView uTable = null;
		Vector v = null;
		if (juCon == null) {
			if (StringTools.nullOrAllSpaces(nTable.getAliasName())) {
				JetUDatabase db = getDatabase();
				v = db.GetTableOrViewByRealName(
					nTable.getCatalogName(), nTable.getSchemaName(), nTable.getTableName());
			} else {
				JetUDatabase db = getDatabase();
				v = new Vector();
				v.add(db.GetTableOrViewByResourceName(nTable.getAliasName()));
			}
		} else {
			v =
				juCon.getTableViewsBy3PartName(
					nTable.getCatalogName(),
					nTable.getSchemaName(),
					nTable.getTableName(),
					15);
		}
		if (v.size() == 0 && juCon != null) {
			Vector v1 =
				juCon.getTableViewsBy3PartName(
					nTable.getSchemaName(), 
					nTable.getCatalogName(),
					nTable.getTableName(),
					15);
			v.addAll(v1);
		}
		if (v.size() == 0) {
			throw new ReloadQueryException(
				JResource.getMessage("CAT_PSQL_3", 
					new String[] {nTable.getQualifiedName()}));
		} else if (v.size() > 1) {
			throw new ReloadQueryException(
				"Ambiguous table defined: '"
					+ nTable.getQualifiedName()
					+ "'!");
		}
		uTable = (JetUTableView) v.elementAt(0);
		PsqlTable pTable = RptPsqlTools.UTableToPsqlTable(uTable,bShowMappingName);
		// A non-null alias becomes the table's correlation name.
		if (nTable.getAliasName() != null) {
			pTable.setCorrelationName(nTable.getAliasName());
		}
		return pTable;
	}

	private final static PsqlTable _getPTableFromVectorByNTableReference(
		Vector pTables,
		ASTTableReference nTable)
		throws ReloadQueryException {

		// Resolves the t of t.* among the tables already in the FROM list; zero or several matches
		// throw.
		String sCat = nTable.getCatalogName();
		String sSch = nTable.getSchemaName();
		String sTab = nTable.getTableName();

		Vector v = _getTablesFromVectorBy3PartName(pTables, sCat, sSch, sTab);
		if (v.size() == 0) {
			throw new ReloadQueryException(
				"The table of '"
					+ nTable.getQualifiedName()
					+ "' does not match with a table name or alias name used in the query.");
		} else if (v.size() > 1) {
			throw new ReloadQueryException(
				"Ambiguous table defined: '"
					+ nTable.getQualifiedName()
					+ "'!");
		}
		return (PsqlTable) v.elementAt(0);
	}

	private final void _addColumnsOfAllTablesToSelected(Vector tables)
		throws ReloadQueryException {

		int sz = tables.size();
		for (int i = 0; i < sz; i++) {
			_addColumnsOfOneTableToSelected((PsqlTable) tables.elementAt(i));
		}
	}

	private final void _addColumnsOfOneTableToSelected(PsqlTable table)
		throws ReloadQueryException {

		// Duplicate mapping names are handled by _createPSelColumnByPColumn, which makes a
		// numbered computed column.
		Vector cols = table.getColumns();
		int sz = cols.size();
		PsqlColumn col = null;
		PsqlSelColumn selCol = null;
		for (int i = 0; i < sz; i++) {
			col = (PsqlColumn) cols.elementAt(i);
			selCol = _createPSelColumnByPColumn(table,col);
			hvM2PSelCols.put(selCol.getMappingName().toUpperCase(), selCol);
		}
	}

	private final void _addDrvColToSelectedColumn(ASTDerivedColumn nDrvCol)
		throws ReloadQueryException {

		// An expression that parses as a plain column reference is added as a table column, or as
		// a computed column when aliased. An @ reference may become a formula column. Anything
		// that is not a column reference becomes a computed column holding the expression text.
		String exp = nDrvCol.getExpression();
		String aliasName = nDrvCol.getAliasName();
		ASTColumnReferenceAbstract nColRef = QueryParser.parseColumn(exp);
		if (nColRef != null) {
			if (nColRef instanceof ASTColumnReference) {
				_addPSelColumnByNColRef(
					(ASTColumnReference) nColRef,
					aliasName);
			} else if (nColRef instanceof ASTLocalColumnReference) {
				throw new ReloadQueryException(
					"Do not support local column reference!");
			} else if (nColRef instanceof ASTJRColumnReference) {
				_addPSelColumnByNJRColRef(
					nDrvCol,
					(ASTJRColumnReference) nColRef,
					aliasName);
			} else {
				throw new ReloadQueryException(
					"Unexpected node: '"
						+ nColRef.getClass().getName()
						+ "'! ");
			}
		} else {
			// the derived column is a formula
			_addDrvColToSelCompColumn(nDrvCol);
		}
	}

	private final void _addPSelColumnByNColRef(
		ASTColumnReference nColRef,
		String aliasName)
		throws ReloadQueryException {

		// Candidate tables come from the three-part prefix, retried with catalog and schema
		// swapped when empty. A column name that matches in more than one candidate throws as
		// ambiguous.
		Vector v = _getTablesFromVectorBy3PartName(
			vTempTables,
			nColRef.getCatalogName(),
			nColRef.getSchemaName(),
			nColRef.getTableName());
		if (v.size() == 0) {
			Vector v1 = _getTablesFromVectorBy3PartName(
				vTempTables,
				nColRef.getSchemaName(),
				nColRef.getCatalogName(),
				nColRef.getTableName());
			v.addAll(v1);
		}

		PsqlTable pTable = null;
		PsqlColumn pColumn = null;
		PsqlTable tempTab = null;
		PsqlColumn tempCol = null;
		String sCol = nColRef.getColumnName();
		for (int i = 0; i < v.size(); i++) { // for every table candiate
			tempTab = (PsqlTable) v.elementAt(i);
			Vector cols = tempTab.getColumns();
			for (int j = 0; j < cols.size(); j++) { // every column in the candiate table
				tempCol = (PsqlColumn) cols.elementAt(j);
				if (sCol.equalsIgnoreCase(tempCol.getName())) {
					if (pColumn != null) {
						throw new ReloadQueryException(
							"Ambiguous column defined: '"
								+ nColRef.getQualifiedName()
								+ "' in SELECT clause!");
					}
					pTable = tempTab;
					pColumn = tempCol;
				}
			}
		}

		if (pColumn == null) {
			throw new ReloadQueryException(
				"Cannot find column '"
					+ nColRef.getQualifiedName()
					+ "' in any table!");
		}

		PsqlSelColumn pSelCol = null;
		// An alias turns the column into a computed column whose expression is the qualified
		// reference as written. A candidate name is taken when the database accepts it or it names
		// an existing computed column, and it is not used yet in this select list; otherwise
		// digits are appended. Example: alias Total with Total taken gives Total1, then Total2.
		if (aliasName != null) {
			JetUDatabase db = getDatabase();
			String candidateMappingName = aliasName;
			int iSuffix = 1;
			while (
					(
						!(db.IsMappingNameOK(candidateMappingName, null)
						||
						existCompCols.containsKey(candidateMappingName.toUpperCase()))
					)
					||
					hvM2PSelCols.containsKey(candidateMappingName.toUpperCase())
			) {
				candidateMappingName = aliasName + (iSuffix++);
			}
			pSelCol = new PsqlSelColumn();
			pSelCol.setName(candidateMappingName);
			pSelCol.setMappingName(candidateMappingName);
			pSelCol.setCompCol(true);
			pSelCol.setExpressionOfCompCol(nColRef.getQualifiedName());
			pSelCol.setShowMappingName(pTable.isShowMappingName());
		} else {
			pSelCol = _createPSelColumnByPColumn(pTable,pColumn);
		}
		hvM2PSelCols.put(pSelCol.getMappingName().toUpperCase(), pSelCol);
	}

	private final void _addPSelColumnByNJRColRef(
		ASTDerivedColumn nDrvCol,
		ASTJRColumnReference nColRef,
		String aliasName) {

		// Looks the name up in this query's scope. An unaliased formula reference becomes a
		// formula column; an alias, or any other resource, makes a computed column of the whole
		// expression.
		String mapName = nColRef.getColumnName();
		Object obj = 
			getDatabase().getResourceByName(
				mappingName, mapName);
		if (aliasName == null && obj instanceof JetUFormulaInterface) {
			// this is a formula
			RptPsqlFormulaColumn pFmlSelCol = new RptPsqlFormulaColumn();
			pFmlSelCol.setName(mapName);
			pFmlSelCol.setMappingName(mapName);
			pFmlSelCol.setCompCol(true);
			if (obj instanceof JetUFormula) {
				pFmlSelCol.setUFormulaEntity((JetUFormula)obj);
			}
			hvM2PSelCols.put(pFmlSelCol.getMappingName().toUpperCase(),pFmlSelCol);
		} else {
			_addDrvColToSelCompColumn(nDrvCol);
		}
	}

	private final void _addDrvColToSelCompColumn(ASTDerivedColumn nDrvCol) {
		PsqlSelColumn pSelCol = new PsqlSelColumn();
		String aliasName = nDrvCol.getAliasName();
		// Unnamed expressions get Field0, Field1, ... from a counter shared by all columns of one
		// reload. Example: two unnamed expressions become Field0 and Field1.
		if (aliasName == null) {
			aliasName = "Field" + (iDrvFldCnt++);
			while (hvM2PSelCols.get(aliasName.toUpperCase()) != null) {
				aliasName = "Field" + (iDrvFldCnt++);
			}
		}
		int index = 1;
		String strTmp = aliasName;
		JetUDatabase db = getDatabase();
		// Same acceptance rule as for aliased columns, with numbering restarting at 1 for each
		// name; for example, Field0 taken gives Field01.
		while ((!(
				db.IsMappingNameOK(strTmp, null)
				||
				existCompCols.containsKey(strTmp.toUpperCase())
			)) 
			|| hvM2PSelCols.containsKey(strTmp.toUpperCase())) {
			strTmp = aliasName + String.valueOf(index);
			index++;
		}
		pSelCol.setName(strTmp);
		pSelCol.setMappingName(strTmp);
		pSelCol.setExpressionOfCompCol(nDrvCol.getExpression());
		pSelCol.setCompCol(true);
		// Marks the column as an aggregate when PsqlSelColumn.isAggrExpression judges its
		// expression to be one.
		pSelCol.setAggregateColumn(
			PsqlSelColumn.isAggrExpression(pSelCol.getExpressionOfCompCol()));
		hvM2PSelCols.put(pSelCol.getMappingName().toUpperCase(), pSelCol);
	}

	private final PsqlSelColumn _createPSelColumnByPColumn(
		PsqlTable table,PsqlColumn col) throws ReloadQueryException {

		PsqlSelColumn selCol = null;

		// The mapping name is the column's mapping name, prefixed with alias plus underscore when
		// the table has a correlation name. A first use makes a table column. Later uses make
		// computed columns named with a counter suffix, whose expression is the qualified name as
		// written in FROM plus the real column name. Example: two tables both giving NAME produce
		// NAME, then NAME_0, then NAME_1.
		String prefix = ((table.getCorrelationName() == null ) ? "" :
			( table.getCorrelationName() + "_" ) );
		String mapName = prefix + col.getMappingName();

		String mnKey = mapName.toUpperCase();
		if (!hvM2PSelCols.containsKey(mnKey) ) {
			selCol = new PsqlSelColumn(table,col);
			selCol.setSuperMappingName(col.getMappingName());
			selCol.setMappingName(mapName);
			selCol.setShowMappingName(table.isShowMappingName());
		} else {
			Integer dupFldCount = (Integer)htDupFldCounts.get(mnKey);
			int dupFldCnt = 0;
			if (dupFldCount == null) {
				dupFldCnt= 0;
				htDupFldCounts.put(mnKey,new Integer(1));
			} else {
				dupFldCnt = dupFldCount.intValue();
				htDupFldCounts.put(mnKey,new Integer(dupFldCnt + 1));
			}

			selCol = new PsqlSelColumn();
			selCol.setName(mapName + "_" + dupFldCnt);
			selCol.setMappingName(mapName + "_" + dupFldCnt);
			selCol.setCompCol(true);
			selCol.setExpressionOfCompCol(htP2NTabNames.get(table.getMappingName().toUpperCase())
				+ "."  + col.getName(null));
			selCol.setShowMappingName(table.isShowMappingName());
		}
		return selCol;
	}

	private final static PsqlTable _getPTableFromVectorByNColumnReference(
		Vector pTables,
		ASTColumnReference nCol)
		throws ReloadQueryException {

		// Finds the table a column prefix refers to, for join predicates; no match or several
		// matches throw.
		String sCat = nCol.getCatalogName();
		String sSch = nCol.getSchemaName();
		String sTab = nCol.getTableName();

		Vector v = _getTablesFromVectorBy3PartName(pTables, sCat, sSch, sTab);
		if (v.size() == 0) {
			throw new ReloadQueryException(
				"The column prefix of '"
					+ nCol.getQualifiedName()
					+ "' does not match with a table name or alias name used in the query.");
		} else if (v.size() > 1) {
			throw new ReloadQueryException(
				"Ambiguous column defined: '" + nCol.getQualifiedName() + "'!");
		}
		return (PsqlTable) v.elementAt(0);
	}

	/**
	 * If any part (cat,sch,tab) is null, means that part is whatever.
	 */
	private final static Vector _getTablesFromVectorBy3PartName(
		Vector v,
		String cat,
		String sch,
		String tab) {
		Vector ret = new Vector();
		PsqlTable pTab = null;
		for (int i = 0; i < v.size(); i++) {
			pTab = (PsqlTable) v.elementAt(i);

			// A table with a correlation name matches only an unqualified reference equal to that
			// alias, ignoring case; its real name is not considered.
			if (pTab.getCorrelationName() != null) {
				if (cat == null
					&& sch == null
					&& pTab.getCorrelationName().equalsIgnoreCase(tab)) {

					ret.addElement(pTab);
				}
			} else {
				// Otherwise a null table name matches every table, and a given name must equal the
				// real name. A given schema must equal the owner, and the catalog is checked
				// against the qualifier only when a schema is also given. Example: reference s.T
				// matches table T owned by s, whatever its qualifier.
				if (tab == null) {
					ret.addElement(pTab);
				} else if (tab.equalsIgnoreCase(pTab.getName())) {
					if (sch == null) {
						ret.addElement(pTab);
					} else if (
						sch.equalsIgnoreCase(pTab.getOwner())
							&& (cat == null
								|| cat.equalsIgnoreCase(pTab.getQualifier()))) {

						ret.addElement(pTab);
					}
				}
			}
		}
		return ret;
	}

	private final PsqlColumn _getPColumnFromPTableByNColumn(
		PsqlTable pTable,
		ASTColumnReferenceAbstract nColumn)
		throws ReloadQueryException {

		// A plain reference uses its column name; an @ reference is looked up as a field resource
		// to get the real field name. Columns are matched ignoring case, and the first hit is
		// taken.
		String colName = null;
		if (nColumn instanceof ASTColumnReference) {
			colName = nColumn.getColumnName();
		} else if (nColumn instanceof ASTJRColumnReference) {
			String mapName = ((ASTJRColumnReference) nColumn).getColumnName();
			JetUDatabase udb = getDatabase();
			JetUField ufld = (JetUField) udb.getResourceByName(
				mappingName, mapName);
			colName = ufld.getFldName();
		} else if (nColumn instanceof ASTLocalColumnReference) {
			throw new ReloadQueryException(
				"Do not support local column reference!");
		} else {
			throw new ReloadQueryException(
				"Unexpected node: '"
					+ nColumn.getClass().getName()
					+ "'! ");
		}

		Vector v = pTable.getColumns();
		int sz = v.size();
		PsqlColumn ret = null;
		PsqlColumn col = null;
		for (int i = 0; i < sz; i++) {
			col = (PsqlColumn) v.elementAt(i);
			if (col.getName(null).equalsIgnoreCase(colName)) {
				ret = col;
				break;
			}
		}

		if (ret == null) {
			throw new ReloadQueryException(
				"Can not find column '"
					+ nColumn.getColumnName()
					+ "' in table '"
					+ pTable.getName()
					+ "'!");
		}

		return ret;
	}

	private final void _separateJoinsAndSearchConditions(ASTSearchCondition nSC)
		throws ReloadQueryException {

		// Joins are removed first so the rewritten text no longer contains the removed predicates.
		_removeJoinsFromSC(nSC);
		_resetSCExpression(nSC);
	}

	/**
	 * If super node of a factor is a boolean term, then this
	 * factor can be removed if needed.
	 */
	private final void _removeJoinsFromSC(ASTSearchCondition nSC)
		throws ReloadQueryException {

		if (nSC.jjtGetNumChildren() > 1) {
			// can not remove if more one boolean terms (if more
			// then one OR)
			return;
		}

		ASTBooleanTerm nTerm = (ASTBooleanTerm) nSC.jjtGetChild(0);
		ASTBooleanFactor nFactor = null;
		PsqlJoin join = null;
		// Factors are walked backwards so removal keeps lower indexes valid. A removed join may
		// empty its term, and empty ancestors are then removed up to, but not including, the WHERE
		// node.
		for (int i = nTerm.jjtGetNumChildren() - 1; i >= 0; i--) {
			nFactor = (ASTBooleanFactor) nTerm.jjtGetChild(i);
			join = _castJoin(nFactor);
			if (join != null) {
				vTempPsqlJoin.addElement(join);
				nTerm.jjtRemoveChild(i);
				// remove some nodes if needed
				Node parent = nTerm;
				Node child = null;
				while ( (!(parent instanceof ASTWhereClause) )
					&& parent.jjtGetNumChildren() == 0) {

					child = parent;
					parent = parent.jjtGetParent();
					parent.jjtRemoveChild(child);
				}
			} else if (nFactor.jjtGetChild(0) instanceof ASTSearchCondition) {
				_removeJoinsFromSC(
					(ASTSearchCondition) nFactor.jjtGetChild(0));
			}
		}
	}

	private final PsqlJoin _castJoin(ASTBooleanFactor nFactor)
		throws ReloadQueryException {

		PsqlTable pTableFrom = null;
		PsqlTable pTableTo = null;
		PsqlColumn pColumnFrom = null;
		PsqlColumn pColumnTo = null;
		String op = null;
		ASTColumnReferenceAbstract nColumnFrom = null;
		ASTColumnReferenceAbstract nColumnTo = null;
		// A factor with a prefix or postfix, such as NOT, is never taken as a join. Only a bare
		// comparison predicate with a column reference on both sides qualifies.
		if (nFactor.getPrefix() == null
			&& nFactor.getPostfix() == null
			&& (nFactor.jjtGetChild(0) instanceof ASTPredicate)) {

			ASTPredicate p = (ASTPredicate) nFactor.jjtGetChild(0);
			// Only comparison predicates with a column reference on both sides become joins: A.id
			// = B.id qualifies, A.id = 5 does not.
			if (p.getType() != ASTPredicate.TYPE_COMP) {
				return null;
			}
			nColumnFrom = QueryParser.parseColumn(p.getLeftExpression());
			if (nColumnFrom != null && nColumnFrom instanceof ASTColumnReference) {
				nColumnTo = QueryParser.parseColumn(p.getRightExpression());
				if (nColumnTo != null && nColumnTo instanceof ASTColumnReference) {
					pTableFrom =
						_getPTableFromVectorByNColumnReference(
							vTempTables, (ASTColumnReference) nColumnFrom);
					pColumnFrom =
						_getPColumnFromPTableByNColumn(
							pTableFrom, nColumnFrom);
					op = p.getOperator();
					pTableTo =
						_getPTableFromVectorByNColumnReference(
							vTempTables, (ASTColumnReference) nColumnTo);
					pColumnTo =
						_getPColumnFromPTableByNColumn(
							pTableTo, nColumnTo);
					return new PsqlJoin(
						vTempTables,
						pTableFrom,
						pTableTo,
						pColumnFrom,
						pColumnTo,
						op);
				}
			}
		}
		return null;
	}

	private final static String _resetSCExpression(ASTSearchCondition nSC)
		throws ReloadQueryException {
		// Rebuilds the condition text from the remaining tree. Factors in a term are joined by AND
		// and terms by OR; nested conditions are put in parentheses after their own text is
		// refreshed, and prefixes and postfixes are kept. Example: one term holding a and (b OR c)
		// gives "a AND (b OR c)". Empty text is stored as null.
		StringBuffer sb = new StringBuffer(nSC.getExpression().length());
		ASTBooleanTerm term = null;
		ASTBooleanFactor factor = null;
		Node n = null;
		String body = null;
		int ii = 0, jj = 0, kk = 0;
		ii = nSC.jjtGetNumChildren();
		for (int i = 0; i < ii; i++) {
			term = (ASTBooleanTerm) nSC.jjtGetChild(i);
			jj = term.jjtGetNumChildren();
			for (int j = 0; j < jj; j++) {
				factor = (ASTBooleanFactor) term.jjtGetChild(j);
				if (factor.getPrefix() != null) {
					sb.append(factor.getPrefix()).append(' ');
				}
				kk = factor.jjtGetNumChildren();
				if (kk == 0) {
					sb.append(factor.getBody());
				} else {
					n = factor.jjtGetChild(0);
					if (n instanceof ASTSearchCondition) {
						body = _resetSCExpression((ASTSearchCondition) n);
						factor.setBody(body);
						sb.append('(').append(body).append(')');
					} else if (n instanceof ASTPredicate) {
						sb.append(((ASTPredicate) n).getExpression());
					} else {
						throw new ReloadQueryException(
							"Unexpected node '"
								+ n.getClass().getName()
								+ "' encountered in where close while reseting expression "
								+ "of search condition!");
					}
				}
				if (factor.getPostfix() != null) {
					sb.append(' ').append(factor.getPostfix());
				}
				if (j < jj - 1) {
					sb.append(" AND ");
				}
			}
			if (i < (ii - 1)) {
				sb.append(" OR ");
			}
		}
		String ret = sb.toString();
		if (ret.length() == 0) {
			ret = null;
		}
		nSC.setExpression(ret);
		nSC.initImage();
		return ret;
	}

	/**
	 * Converts the search condition left after join removal into groups in vTempSCGrps and into
	 * mDim4. It first descends through single-child wrappers to the first condition with more than
	 * one OR branch. Each OR branch starts a group. A bare parenthesized condition inside a branch
	 * becomes a group of its own lines, and the factors after it start a fresh group. Empty groups
	 * are dropped.
	 */
	private final void _addSearchConditions(ASTSearchCondition nSC) throws ReloadQueryException
	{
		Node n = nSC;
		// 找到第一个可用的ASTSearchCondition节点
		while (n.jjtGetNumChildren() <= 1) // 当没有子节点或者只有一个子节点时
		{
			// The descent continues while a node has at most one child; an empty node throws.
			if (n.jjtGetNumChildren() == 0)
				throw new ReloadQueryException("No child in search condition node!");

			n = n.jjtGetChild(0);
			if (n.jjtGetNumChildren() <= 1) // 子节点由boolean_term组成
			{
				if (n.jjtGetNumChildren() == 0)
					throw new ReloadQueryException("No child in boolean term node!");

				// Steps through term and factor to the factor's content; only a nested search
				// condition continues the descent.
				n = n.jjtGetChild(0).jjtGetChild(0);
				if (n instanceof ASTSearchCondition)
				{
					nSC = (ASTSearchCondition) n;
					continue;
				}
			}
			break;
		}

		Vector grp1 = null; // 第一层search condition的对话框的一个条件区，这里其实是一个与后面的条件是or的关系，一个dialog对应一个grp1
		Vector grp2 = null; // grp1中的某个or里面的某个括号内的条件
		ASTSearchCondition nSC1 = nSC; // 第一层search condition的对话框
		ASTSearchCondition nSC2 = null; // 区格下的search condition的node
		ASTBooleanTerm nT1 = null; // 区格下boolean_term的node
		ASTBooleanTerm nT2 = null; // 括号内的condition的node
		ASTBooleanFactor nF1 = null; // 区格下boolean_factor的node
		ASTBooleanFactor nF2 = null; // 括号内的condition的boolean_factor的node
		int f2;

		for (int t1 = 0; t1 < nSC1.jjtGetNumChildren(); t1++)
		{
			grp1 = new Vector();
			vTempSCGrps.addElement(grp1);
			nT1 = (ASTBooleanTerm) nSC1.jjtGetChild(t1);
			for (int f1 = 0; f1 < nT1.jjtGetNumChildren(); f1++)
			{
				nF1 = (ASTBooleanFactor) nT1.jjtGetChild(f1);
				n = nF1.jjtGetChild(0);
				// Predicates, explicit booleans and parenthesized conditions with a postfix each
				// become one line of the current group through _makeAndLine.
				if (n instanceof ASTExplicitBoolean || n instanceof ASTPredicate || // 当一个boolean factor中只有一个boolean predicate时
						(n instanceof ASTSearchCondition && nF1.getPostfix() != null))// 或者首字符为"("时
				{
					grp1.addElement(_makeAndLine(nF1, n, _getLogic(nF1, 1)));
				}
				else if (n instanceof ASTSearchCondition && nF1.getPostfix() == null)// 当首字符为"("且尾字符为")"时
				{
					// 将括号内的条件转为一个与前面是OR的关系的条件序列，构造到第二层search condition中
					grp2 = new Vector();
					vTempSCGrps.addElement(grp2);

					nSC2 = (ASTSearchCondition) n;
					for (int t2 = 0; t2 < nSC2.jjtGetNumChildren(); t2++)
					{
						nT2 = (ASTBooleanTerm) nSC2.jjtGetChild(t2);
						for (f2 = 0; f2 < nT2.jjtGetNumChildren(); f2++)
						{
							nF2 = (ASTBooleanFactor) nT2.jjtGetChild(f2);
							n = nF2.jjtGetChild(0);
							grp2.addElement(_makeAndLine(nF2, n, _getLogic(nF2, 2))); // logic从or变为AND存入
						}
					}
					grp1 = new Vector(); // 一个括号内容作为一个or之后的第一个条件后，还必须放入一个新的grp1
					vTempSCGrps.addElement(grp1);
					continue;
				}
				else
				{
					throw new ReloadQueryException("Unexpected node '" + n.getClass().getName()
							+ "' in search condition!");
				}
			}
		}

		// 去掉所有空的条件组
		int sz = vTempSCGrps.size();
		// Backward walk so removals keep earlier indexes valid.
		for (int i = sz - 1; i >= 0; i--)
		{
			grp1 = (Vector) vTempSCGrps.elementAt(i);
			if (grp1.size() == 0)
			{
				vTempSCGrps.removeElementAt(i);
			}
		}

		// mDim4 is built from the condition reached by the descent, separately from the groups
		// above; _resetAllChildren uses only mDim4.
		mDim4 = this.convertASTSearchCondition2Vector(nSC);
	}

	/**
	 * States of the scanner in translateRawWhereClauseString.
	 */
	private static final int NORMAL = 0;

	private static final int AT_SIGN = 1;

	private static final int IN_DQ = 2;

	/**
	 * SQL text of the last formula checked by getLocalId; getFormulaString returns it.
	 */
	private String strFormula;

	// preload the condition parsers; the where clause parser is skipped on OS/400
	static
	{
		// At class load, creates the search-condition parser on blank input and runs the
		// where-clause parser on "1=1"; any Throwable is logged and class loading goes on. The
		// second step is skipped when os.name contains one of the listed spellings.
		try
		{
			new SQLSearchConditionParser(new ByteArrayInputStream(" ".getBytes()));
			Properties props = System.getProperties();
			String osname = props.getProperty("os.name");
			boolean b = true;
			if (osname != null)
			{
				osname = osname.toLowerCase();
				if (osname.indexOf("os400") >= 0 || osname.indexOf("os 400") >= 0 || osname.indexOf("os/400") >= 0
						|| osname.indexOf("as/400") >= 0 || osname.indexOf("as400") >= 0
						|| osname.indexOf("os 400") >= 0)
				{
					b = false;
				}
			}
			if (b)
			{
				new WhereClauseParser(0).parse((RptPsqlQuery) null, "1=1");
			}
		}
		catch (Throwable t)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("init static statements error", t);
			}
		}
	}

	/**
	 * 用上一次 parse 的临时变量们重置本查询
	 */
	private void _resetAllChildren()
	{
		// Swaps the reloaded tables, columns and joins into the query's own vectors in place and
		// clears grouping and ordering. Every other condition source is discarded (and-expression,
		// having, unions, extended, replaced and alternate wheres, user statement), since the
		// reloaded tree now defines the query.
		_resetVector(vTables, vTempTables);
		_resetVector(vSelCols, vTempSelCols);
		vGroupbySelCols.removeAllElements();
		vOrderbySelCols.removeAllElements();
		_resetVector(vPsqlJoin, vTempPsqlJoin);

		//rebuild the search condition conditions
		//rebuild且rebuild后压扁
		searchConditionExpression = scGroup2scExpression(mDim4);
		searchConditionExpression = ExpressionToolKit.compressExpression(searchConditionExpression);

		sAndExpression = null;
		vAndExpression.removeAllElements();
		sHavingExpression = null;
		vHavingExpression.removeAllElements();
		vUnion.removeAllElements();
		sExtWhere = null;
		sReplWhere = null;
		altWhereClause = null;
		userDefinedQueryStmt = "";
		bDistinct = bTempDistinct;
		sGridCondition = null;
	}

	/**
	 * Replaces the contents of des with those of src while keeping the des object, so other
	 * holders of that Vector see the change.
	 */
	private void _resetVector(Vector des, Vector src)
	{
		if (des != null)
		{
			des.removeAllElements();
		}
		else
		{
			des = new Vector();
		}
		for (int i = 0; i < src.size(); i++)
		{
			des.addElement(src.elementAt(i));
		}
	}

	/** add a query field here */
	public PsqlSelColumn addUFieldByName(JetUResourceEntity ure, String name)
	{
		// Dispatches on the resource type. Field-query and formula-query fields merge their whole
		// query and return null; plain fields add a column; formulas add a formula column.
		if (ure instanceof JetUFldQueryField)
		{
			// add a field query field
			return addUFldQueryFieldEntity((JetUFldQueryField) ure, name);
		}
		else if (ure instanceof JetUFmlQueryField)
		{
			// add a formula query field
			return addUFmlQueryFieldEntity((JetUFmlQueryField) ure, name);
		}
		else if (ure instanceof JetUField)
		{
			return addUFieldEntity((JetUField) ure, name, null);
		}
		else if (ure instanceof JetUFormula)
		{
			return addUFormulaByName(name);
		}
		return null;
	}

	/** add a query field here */
	public PsqlSelColumn addUFieldByName(String name)
	{
		// Same dispatch after looking the name up in the current database; null when the universe,
		// database or resource is missing.
		if (name != null && unvs != null)
		{
			JetUDatabase udb = this.getDatabase();
			if (udb == null)
				return null;
			JetUResourceEntity ure = udb.getResourceByName(name);
			if (ure == null)
				return null;

			if (ure instanceof JetUFldQueryField)
				return addUFldQueryFieldEntity((JetUFldQueryField) ure, name);
			else if (ure instanceof JetUFmlQueryField)
				return addUFmlQueryFieldEntity((JetUFmlQueryField) ure, name);
			else if (ure instanceof JetUField)
				return addUFieldEntity((JetUField) ure, name, null);
			else if (ure instanceof JetUFormula)
				return addUFormulaByName(name);
			else
				return null;
		}
		return null;
	}

	/** remove a query field by its resource name */
	public PsqlSelColumn removeQueryFieldByName(String name)
	{
		if (name != null && unvs != null)
		{
			Object o = null;

			JetUDatabase udb = this.getDatabase();
			if (udb == null)
				return null;
			o = udb.getResourceByName(name);
			if (o == null)
				return null;

			if (o instanceof JetUQueryField)
				return removeQueryField((JetUQueryField) o);
			else
				return null;
		}
		return null;
	}

	/** remove a query field here */
	public PsqlSelColumn removeQueryField(PsqlSelColumn qpc)
	{
		// Matches by mapping name in vSelCols and removes that column; returns it, or null when
		// none matched.
		PsqlSelColumn pc = null;
		if (qpc != null)
		{
			pc = PsqlSelColumn.getSelColByMappingName(vSelCols, qpc.getMappingName());
			if (pc != null)
				vSelCols.removeElement(pc);
		}
		return pc;
	}

	/** remove a query field here */
	public PsqlSelColumn removeQueryField(JetUQueryField uqf)
	{
		if (uqf == null)
			return null;
		return removeQueryField(uqf.getPsqlSelColumn());
	}

	public RptPsqlFormulaColumn addUFormulaByName(String name)
	{
		if (name != null && unvs != null)
		{
			JetUDatabase udb = this.getDatabase();
			if (udb == null)
				return null;
			JetUFormula fml = udb.getFormulaByResourceName(name);
			return addUFormula(fml);
		}
		return null;
	}

	/**
	 * 采用名字获得JetUQuery对象再将PsqlQuery相互作用.
	 * 
	 * merge(RptPsqlQuery qry1)的封装
	 */
	public boolean mergeWithUQueryByName(String name)
	{
		// Looks the query up in the current database and merges it, refusing one merged before.
		if (name != null && unvs != null)
		{
			JetUDatabase udb = this.getDatabase();
			if (udb == null)
				return false;
			JetUQuery uq = udb.GetQueryByResourceName(name);
			if (uq == null)
				return false;
			RptPsqlQuery pq = uq.getPsqlQuery();
			if (pq == null)
				return false;
			return merge(pq);
		}
		return false;
	}

	public Vector getPsqlTables()
	{
		return vTables;
	}

	/**
	 * 将RptPsqlQuery mergeWith qry1，前此作为合并后的结果集.
	 */
	public boolean merge(RptPsqlQuery qry1)
	{
		return merge(qry1, true, false);
	}

	/**
	 * Add a Psql table into this query
	 * 
	 * @param tbl
	 */
	public void addPsqlTable(PsqlTable tbl)
	{
		// A queriable brings all its columns as hidden selected columns keyed by their own mapping
		// names; a plain table is only added to the list.
		if (tbl != null)
		{
			vTables.addElement(tbl);
			if (tbl.isQueriable())
			{
				Vector cols = tbl.getColumns();
				for (int i = 0; i < cols.size(); i++)
				{
					PsqlColumn newColumn = (PsqlColumn)cols.elementAt(i);
					PsqlSelColumn psqlSelColumn = addUFieldEntity(tbl, newColumn);
					psqlSelColumn.setMappingName(newColumn.getMappingName());
					psqlSelColumn.setHide(true);
				}
			}
		}
	}

	/**
	 * check whether there is a table equal to the argument in this object by mapping name 
	 * 
	 * @param tbl
	 */
	public boolean containsByMappingName(PsqlTable tbl)
	{
		// Tables match when both are queriables or both are not, and their mapping names agree
		// ignoring case.
		if (tbl != null)
		{
			int iSize = vTables.size();
			PsqlTable t = null;
			for (int i = 0; i < iSize; i++)
			{
				t = (PsqlTable)vTables.get(i);
				if(t.isQueriable() == tbl.isQueriable() && t.getMappingName().equalsIgnoreCase(tbl.getMappingName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 将RptPsqlQuery mergeWith qry1，前此作为合并后的结果集.
	 */
	private boolean merge(RptPsqlQuery qry1, boolean isCheckMerged, boolean isDupCol)
	{
		// Copies tables, selected columns, joins and and-expression entries from a copy of qry1
		// into this query. Tables already present are not added again. Selected columns are
		// skipped when one with the same table.column exists, unless isDupCol is set; copied
		// columns lose their mapping names. Joins are re-pointed at this query's tables by index
		// and column name.
		if (qry1 == null || qry1 == this)
			return false;
		if (!resolved)
			resolveAll();
		// A query already merged, by identity or by mapping name, is refused when isCheckMerged is
		// set; otherwise it is merged again without being listed twice.
		if (checkMerged(qry1))
		{
			if (isCheckMerged)
				return false;
		}
		else
		{
			mergedQuerys.addElement(qry1);
		}

		int i = 0, sz = 0;
		// Works on getCopy of qry1, and each table is copied once more before being added.
		RptPsqlQuery qry = qry1.getCopy();
		PsqlTable ptbl;
		Vector v;
		/* merge the table issue */
		v = qry.getPsqlTablesVector();
		sz = v.size();
		for (i = 0; i < sz; i++)
		{
			ptbl = (PsqlTable) v.elementAt(i);
			if (PsqlTable.getTableByTable(vTables, ptbl) == null)
			{
				vTables.addElement(ptbl.getCopy());
			}
		}

		/* merge the select column issue */
		v = qry.getSelColsVector();
		sz = v.size();
		for (i = 0; i < sz; i++)
		{
			PsqlSelColumn selcol = (PsqlSelColumn) v.elementAt(i);
			if (isDupCol || PsqlSelColumn.getSelColByDBColumnName(vSelCols, selcol.getTableName() + "." + selcol.getName()) == null)
			{
				if (selcol instanceof RptPsqlFormulaColumn)
				{
					selcol = ((RptPsqlFormulaColumn) selcol).getFmlColumnCopy(vTables);
				}
				else
				{
					selcol = ((PsqlSelColumn) v.elementAt(i)).getCopy(vTables);
					selcol.table = PsqlTable.getTableByTable(vTables, selcol.getPsqlTable());
				}
				selcol.setMappingName(null);
				vSelCols.addElement(selcol);
			}
		}

		/* merge the conditions of tables */
		v = qry.getPsqlJoinsVector();
		sz = v.size();
		for (i = 0; i < sz; i++)
		{
			// Each copied join is pointed at this query's matching table and index, and its
			// columns are looked up by name in that table.
			PsqlJoin pj = ((PsqlJoin) v.elementAt(i)).getCopy();
			vPsqlJoin.addElement(pj);
			/* set the pj table to use the local one */
			ptbl = PsqlTable.getTableByTable(vTables, pj.getTableFrom());
			int idx = vTables.indexOf(ptbl);
			if (idx >= 0)
				pj.setIndexOfTableFrom(idx);
			pj.setTableFrom(ptbl);
			PsqlColumn col = ptbl.getColumnByName(pj.getColumnFrom().getName());
			pj.setColumnFrom(col);
			/* set the pj table to use the local one */
			ptbl = PsqlTable.getTableByTable(vTables, pj.getTableTo());
			idx = vTables.indexOf(ptbl);
			if (idx >= 0)
				pj.setIndexOfTableTo(idx);
			pj.setTableTo(ptbl);
			col = ptbl.getColumnByName(pj.getColumnTo().getName());
			pj.setColumnTo(col);
		}

		/* step the condition string here */
		v = qry.getAndExpressionVector();
		sz = v.size();
		if (vAndExpression.size() > 0 && sz > 0)
		{
			String s = (String) v.elementAt(0);
			if (s != null)
			{
				if (s.length() == 0)
				{
					s = "and";
				}
				else
				{
					s = "and " + s;
				}
			}
			else
			{
				s = "and";
			}
		}
		for (i = 0; i < sz; i++)
		{
			vAndExpression.addElement(v.elementAt(i));
		}

		// The connection of qry1 is adopted only when this query had none.
		if (curCnntName == null || curCnntName.length() == 0)
		{
			curCnntName = qry.getConnectionName();
			curCnnt = qry.getUConnection();
		}
		// Marks the query modified so the next prepare and text build run again.
		bModified = true;
		return true;
	}

	/** return true if this query, or one with the same mapping name, has been merged already */
	private boolean checkMerged(RptPsqlQuery qry1)
	{
		if (qry1 == null)
			return false;
		RptPsqlQuery qry;
		int sz = mergedQuerys.size();

		for (int i = 0; i < sz; i++)
		{
			qry = (RptPsqlQuery) mergedQuerys.elementAt(i);
			if (qry == qry1)
				return true;
			if (DbTools.isStringSame(qry.getMappingName(), qry1.getMappingName()))
				return true;
		}
		return false;
	}

	/** add a JetUFields now. */
	public PsqlSelColumn addUFieldEntity(JetUField uflde, String rscname, String sCorr)
	{
		// Adds a column for a universe field, adding the field's table to the FROM list when no
		// table with that qualifier, owner, resource name and correlation name is present. Returns
		// null when the field has no connection or its table is unknown there.
		if (uflde == null)
			return null;
		this.getDatabase();
		JetUConnection cnnt = uflde.getConnection();
		if (cnnt == null)
			return null;
		JetUTableView utbl = cnnt.GetTableOrViewByResourceName(uflde.getTable().getResourceName());
		if (utbl == null)
			return null;

		PsqlSelColumn selcol = null;
		String qlf, owner, tbname;
		qlf = utbl.getQualifier();
		owner = utbl.getOwner();
		tbname = utbl.getResourceName();
		PsqlTable qrytbl = PsqlTable.getTableByName(vTables, qlf, owner, tbname, sCorr, true);
		if (qrytbl == null)
		{
			// step a table in to resolve this field
			qrytbl = RptPsqlTools.UTableToPsqlTable(utbl, isShowMappingName());
			if (qrytbl != null)
			{
				if (sCorr != null)
					qrytbl.setCorrelationName(sCorr);
				vTables.addElement(qrytbl);
			}
		}
		selcol = new PsqlSelColumn(qrytbl, uflde.getFldName(), uflde.getSqlType(), null, uflde.getPrecision(), uflde
				.getPrecision(), uflde.getScale(), 10, uflde.getNullable(), null, uflde.getArray());
		selcol.table = qrytbl;
		selcol.setSuperMappingName(uflde.getResourceName());
		vSelCols.addElement(selcol);
		bModified = true;
		return selcol;
	}

	/** Add the column into this query
	 * 
	 */
	public PsqlSelColumn addUFieldEntity(PsqlTable thePsqlTable, PsqlColumn col)
	{
		
		// Adds the column with its type data and keeps the column's mapping name as the super
		// mapping name; the table itself is not added to vTables here.
		PsqlSelColumn selcol = new PsqlSelColumn(thePsqlTable, col.getName(), 
				col.getType(), null, col.getPrecision(), col.getPrecision(), 
				col.getScale(), 10, col.getNullable(), null, col.getArray());
		selcol.setSuperMappingName(col.getMappingName());
		selcol.table = thePsqlTable;
		vSelCols.addElement(selcol);
		bModified = true;
		return selcol;
	}

	/**
	 * 由于这个公式适用的权限对象,公式中的对象将自动添加进来,这个函数只适合add一独立的公式进来
	 */
	public RptPsqlFormulaColumn addUFormula(JetUFormula uf)
	{
		if (uf == null)
			return null;

		JetUFormula fe = uf;
		if (fe == null)
			return null;
		// A formula already selected is not added twice, and null reports that.
		if (RptPsqlTools.getPsqlFmlCol(vSelCols, fe) != null)
		{
			return null;
		}
		return addUFormulaEntity(fe);
	}

	/**
	 * 指定一个援引这个公式的对象,参考这个对象所对应的权限增加其援引对象
	 */
	public RptPsqlFormulaColumn addUFormulaEntity(JetUFormula fe)
	{
		if (fe == null)
			return null;

		// Adds a formula column along with what it uses: the tables it refers to, columns for its
		// database fields, whole queries for its query fields, and formula columns for formulas it
		// refers to, recursively. Fields already selected by table.column are not repeated.
		JetUDatabase udb = this.getDatabase();
		Vector v = RptPsqlTools.getRefTablesOfFormula(unvs, fe);
		int sz = v.size();
		RptPsqlFormulaColumn fcol = null;
		int i;

		for (i = 0; i < sz; i++)
		{
			JetUTableView utbl = (JetUTableView) v.elementAt(i);
			if (utbl == null)
				continue;
			String qlf, owner, tbname;
			qlf = utbl.getQualifier();
			owner = utbl.getOwner();
			tbname = utbl.getTableName();
			// Tables are matched here by qualifier, owner and real table name.
			if (PsqlTable.getTableByName(vTables, qlf, owner, tbname, false) == null)
			{
				// step a table in to resolve this field
				PsqlTable qrytbl = RptPsqlTools.UTableToPsqlTable(utbl, isShowMappingName());
				if (qrytbl != null)
					vTables.addElement(qrytbl);
			}
		}

		fcol = new RptPsqlFormulaColumn(fe);
		vSelCols.addElement(fcol);

		v = DbTools.concatVectors(fe.getRefDbFld(), fe.getRefFormuFld());
		sz = v.size();
		for (i = 0; i < sz; i++)
		{
			String str = (String) v.elementAt(i);
			if (str != null)
			{
				JetUResourceEntity ure = udb.getResourceByName(str);
				if (ure != null)
				{
					if (ure instanceof JetUField)
					{
						JetUField uflde = (JetUField) ure;
						String colname = uflde.getTable().getTableName() + '.' + uflde.getFldName();
						PsqlSelColumn selcol = PsqlSelColumn.getSelColByDBColumnName(vSelCols, colname);
						if (selcol == null)
						{
							addUFieldEntity(uflde, uflde.getResourceName(), null);
						}
					}
					else if (ure instanceof JetUQueryField)
					{
						JetUQueryField uqfe = (JetUQueryField) ure;
						RptPsqlQuery pqry = uqfe.getQuery().getPsqlQuery();
						merge(pqry);
					}
					else if (ure instanceof JetUFormula)
					{
						JetUFormula ufmle = (JetUFormula) ure;
						if (RptPsqlTools.getPsqlFmlCol(vSelCols, ufmle) == null)
						{
							addUFormulaEntity(ufmle);
						}
					}
				}
			}
		}
		bModified = true;
		return fcol;
	}

	/** Implement a JetUFldQueryField here */
	public PsqlSelColumn addUFldQueryFieldEntity(JetUFldQueryField uflde, String rscname)
	{
		// Merges the field's whole source query and returns null, so callers get no single column
		// back.
		if (uflde == null)
			return null;
		RptPsqlQuery pqry = uflde.getQuery().getPsqlQuery();
		merge(pqry);
		return null;
	}

	/** Implement a JetUFmlQueryField here */
	public PsqlSelColumn addUFmlQueryFieldEntity(JetUFmlQueryField uflde, String rscname)
	{
		if (uflde == null)
			return null;
		RptPsqlQuery pqry = uflde.getQuery().getPsqlQuery();
		merge(pqry);
		return null;
	}

	/**
	 * This method will replace an existing table mapping name with a new table mapping name
	 * for all the columns within the query
	 *
	 * @param oldname The Old Table Mapping Name
	 * @param newname The New Table Mapping Name
	 */

	public boolean replaceTabName(String oldname, String newname) {

		// Renames the table mapping name on matching tables and on the table name each selected
		// column stores, ignoring case; returns whether anything changed.
		boolean ret = false;

		Vector tables = this.getPsqlTables();

		int numOfTabs = tables == null ? 0 : tables.size();
		PsqlTable psqlTable;
		for (int i = 0; i < numOfTabs;i++) {
			psqlTable = (PsqlTable)tables.elementAt(i);
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  mapping name..." + psqlTable.getMappingName());
			if (psqlTable.getMappingName().equalsIgnoreCase(oldname)) {
                if (JRLog.isTrace(6)) 
					JRLog.trace(6, "  Setting new mapping name..." + newname);
				psqlTable.setMappingName(newname);
				ret = true;
			}
		}

		// also rename the table name of the selected columns
		int size = vSelCols == null ? 0 : vSelCols.size();
		for (int i = 0; i < size; i++) {
			PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
			if (col.sTableName.equalsIgnoreCase(oldname)) {
				col.sTableName = newname;
				ret = true;
			}
		}
		return ret;

	}

	/**
	 * This method will replace an existing field mapping name with a new field mapping name
	 * for all the columns within queries
	 *
	 * @param oldname The Old Field Mapping Name
	 * @param newname The New Field Mapping Name
	 */

	public boolean replaceFldName(String oldname, String newname) {
        // Renames a field mapping name wherever it can appear: extended, replaced and
        // and-expression strings, table columns, and-expression pieces, having strings, selected
        // columns with their grid conditions, and the parsed select-column names. Each text goes
        // through replaceName and then replaceParamName, and a null from either means no change.
        if (JRLog.isTrace(6)) {
			JRLog.trace(6, "");
			JRLog.trace(6, "* replace field name in psql query...");
			JRLog.trace(6, " oldname..." + oldname);
			JRLog.trace(6, " newname..." + newname);
		}
		if(!resolved)
			resolveAll();
		boolean ret = false;

        String retStr;
        if (JRLog.isTrace(6)) 
			JRLog.trace(6, " sExtWhere..." + sExtWhere);
		if (sExtWhere != null) {
			retStr = UniverseUtil.replaceName(sExtWhere, oldname, newname);
			if (retStr != null) {
				sExtWhere = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  first replaced as..."+retStr);
			retStr = UniverseUtil.replaceParamName(sExtWhere,oldname,newname);
			if (retStr != null) {
				sExtWhere = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  second replaced as..."+retStr);			
		}
        if (JRLog.isTrace(6)) 
			JRLog.trace(6, " sReplWhere..." + sReplWhere);
		if (sReplWhere != null) {
			retStr = UniverseUtil.replaceName(sReplWhere, oldname, newname);
			if (retStr != null) {
				sReplWhere = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  first replaced as..." + retStr);
			retStr = UniverseUtil.replaceParamName(sReplWhere,oldname,newname);
			if (retStr != null) {
				sReplWhere = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  second replaced as..." + retStr);
		}

		int tabnum = vTables == null ? 0 : vTables.size();
		PsqlTable psqltab;
		PsqlColumn psqlCol;
		Vector cols;
		int colnum;
		for (int i = 0; i < tabnum; i++) {
			psqltab = (PsqlTable)vTables.elementAt(i);
			cols =  psqltab.getColumns();
			colnum = cols == null ? 0 : cols.size();
			for (int j = 0; j < colnum; j++) {
				psqlCol = (PsqlColumn)cols.elementAt(j);
				if (psqlCol.getMappingName().equalsIgnoreCase(oldname)) {
					psqlCol.setMappingName(newname);
					ret = true;
				}
			}
		}

        if (JRLog.isTrace(6)) 
			JRLog.trace(6, " sAndExpression..." + sAndExpression);
		if (sAndExpression != null) {
			retStr = UniverseUtil.replaceName(sAndExpression, oldname, newname);
			if (retStr != null) {
				sAndExpression = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  first replaced as..." + retStr);
			retStr = UniverseUtil.replaceParamName(sAndExpression,oldname,newname);
			if (retStr != null) {
				sAndExpression = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  second replaced as..." + retStr);
		}

		int andExpNum = vAndExpression == null ? 0 : vAndExpression.size();
		String oldExp, newExp;
        if (JRLog.isTrace(6)) 
			JRLog.trace(6, " vAndExpression..." + andExpNum);
		// Pieces are replaced by a remove and an insert at the same index, so the groups of four
		// keep their order.
		for (int i = andExpNum - 1; i >= 0; i--) {
			oldExp = (String)vAndExpression.elementAt(i);
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  oldExp..." + oldExp);
			newExp = UniverseUtil.replaceName(oldExp, oldname, newname);
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  new Exp first..." + newExp);
			if (newExp != null) {
				vAndExpression.removeElementAt(i);
				String tmpText = UniverseUtil.replaceParamName(newExp,oldname,newname);
                if (JRLog.isTrace(6)) 
					JRLog.trace(6, "  new Exp second..." + tmpText);
				if(tmpText != null)
					vAndExpression.insertElementAt(tmpText,i);
				else
					vAndExpression.insertElementAt(newExp,i);
				ret = true;
			} else {
				newExp = UniverseUtil.replaceParamName(oldExp,oldname,newname);
                if (JRLog.isTrace(6)) 
					JRLog.trace(6, "  new Exp second..." + newExp);
				if(newExp != null) {
					vAndExpression.removeElementAt(i);
					vAndExpression.insertElementAt(newExp,i);
					ret = true;
				}
			}
		}

        if (JRLog.isTrace(6)) 
			JRLog.trace(6, " sHavingExpression..." + sHavingExpression);
		if (sHavingExpression != null) {
			retStr = UniverseUtil.replaceName(sHavingExpression, oldname, newname);
			if (retStr != null) {
				sHavingExpression = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  first replaced as..." + retStr);
			retStr = UniverseUtil.replaceParamName(sHavingExpression,oldname,newname);
			if (retStr != null) {
				sHavingExpression = retStr;
				ret = true;
			}
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  second replaced as..." + retStr);
		}

		int size = vHavingExpression == null ? 0 : vHavingExpression.size();
        if (JRLog.isTrace(6)) 
			JRLog.trace(6, " vHavingExpression..." + size);
		// Having pieces follow the same two-pass rule as the and-expression pieces.
		for (int i = 0; i < size; i++) {
			oldExp = (String)vHavingExpression.elementAt(i);
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  oldExp... "+oldExp);
			newExp = UniverseUtil.replaceName(oldExp, oldname, newname);
            if (JRLog.isTrace(6)) 
				JRLog.trace(6, "  newExp first..." + newExp);
			if (newExp != null) {
				vHavingExpression.removeElement(oldExp);
				String tmpExp = UniverseUtil.replaceParamName(newExp,oldname,newname);
                if (JRLog.isTrace(6)) 
					JRLog.trace(6, "  newExp second..." + tmpExp);
				if(tmpExp != null)
					vHavingExpression.insertElementAt(tmpExp,i);
				else				
					vHavingExpression.insertElementAt(newExp,i);
				ret = true;
			}else {
				newExp = UniverseUtil.replaceParamName(oldExp,oldname,newname);
                if (JRLog.isTrace(6)) 
					JRLog.trace(6, " newExp second..." + newExp);
				if(newExp != null) {
					vHavingExpression.removeElement(oldExp);
					vHavingExpression.insertElementAt(newExp,i);
					ret = true;
				}
			}
		}
		size = vSelCols == null ? 0 : vSelCols.size();
		PsqlSelColumn col;
		for (int i = 0; i < size; i++) {
			col = (PsqlSelColumn) vSelCols.elementAt(i);
			// Columns without a super mapping name are formulas or computed columns. A formula
			// named oldname is relinked to the formula now named newname, and a computed column
			// with that mapping name is renamed. Other columns are renamed through their super
			// mapping name.
			if (col.getSuperMappingName() == null){
				if (col instanceof RptPsqlFormulaColumn && oldname.equalsIgnoreCase(col.getName())) {
					((RptPsqlFormulaColumn)col).setUFormulaEntity((JetUFormula)getDatabase().getResourceByName(newname));
					col.setSuperMappingName(newname);
					col.setName(newname);
				}
				else if (col.isCompCol() && col.getMappingName().equalsIgnoreCase(oldname)) {
					// composite column
					col.mappingName = newname;											
				}
			} else if (col.getSuperMappingName().equalsIgnoreCase(oldname)) {
					col.setSuperMappingName(newname);
					ret = true;
			}
			Vector vCondition = col.getConditionsVector();
			int condnum = vCondition == null ? 0 : vCondition.size();
			String condition;
			boolean changed = false;
			// Backward over the grid conditions; each one is replaced in place when either pass
			// changed it.
			for (int j = condnum-1; j >= 0; j--) {
				changed = false;
				condition = (String)vCondition.elementAt(j);
				if (condition != null) {
					retStr = UniverseUtil.replaceName(condition, oldname, newname);
					if (retStr != null) {
						condition = retStr;
						ret = true;
						changed = true;
					}
                    if (JRLog.isTrace(6)) 
						JRLog.trace(6, "  first replaced as..." + retStr);
					retStr = UniverseUtil.replaceParamName(condition,oldname,newname);
					if(retStr != null) {
						condition = retStr;
						ret = true;
						changed = true;
					}
                    if (JRLog.isTrace(6)) 
						JRLog.trace(6, "  second replaced as..." + retStr);
				}
				if (changed) {
					vCondition.removeElementAt(j);
					vCondition.insertElementAt(condition,j);
				}
			}
		}

		size = vecSelColMappingNames == null ? 0 : vecSelColMappingNames.size();
		String colMappingName = "";
		for (int i = 0; i < size; i++) {
			colMappingName = (String)vecSelColMappingNames.elementAt(i);
			if (colMappingName.equalsIgnoreCase(oldname))
				vecSelColMappingNames.set(i,newname);
		}

		return ret;
	}

	/**
	 * This method will return an exact copy of this RptPsqlQuery object
	 */
	public RptPsqlQuery getCopy() {
		return getCopy(false);
	}

	/*
	 * Generate a copy of this report query.  If includeCompCol is true, each copied
	 * composite column gets a new unique "Copy of" mapping name.
	 */
	public RptPsqlQuery getCopy(boolean includeCompCol) {
		RptPsqlQuery copy = new RptPsqlQuery();
		// The source is resolved first, so the copy starts from resolved tables and columns.
		if(!resolved)
			resolveAll();

		copy.ver = ver;
		copy.jetQry = jetQry;
		copy.unvs = unvs;
		copy.dataSourceName = dataSourceName;

		copy.mappingName = mappingName;
		copy.sExtWhere = sExtWhere;
		copy.sReplWhere = sReplWhere;
		copy.altWhereClause = altWhereClause;

		copy.bDistinct = bDistinct;
		copy.bIgnorePredicateIfParamIsNull = bIgnorePredicateIfParamIsNull;

		copy.rptUserName = rptUserName;
		copy.username		= username;
		copy.password		= password;
		copy.share			= share;

		int size = vTables.size();
		PsqlTable psqlTab;
		// Tables are copied, and selected columns are later copied against the new list, so they
		// point at the copied tables.
		copy.vTables = new Vector(size);
		for (int i = 0; i < size; i++) {
			psqlTab = (PsqlTable)vTables.elementAt(i);
			copy.vTables.addElement(psqlTab.getCopy());
		}

		// A filter that cannot be cloned leaves the copy without one.
		try {
			copy.searchConditionExpression = ExpressionToolKit.cloneExpression(searchConditionExpression);
		} catch (ConditionException e) {
		}

		copy.sAndExpression = sAndExpression;
		copy.vAndExpression = vAndExpression == null ? null : (Vector)vAndExpression.clone();
		copy.sHavingExpression = sHavingExpression;
		copy.vHavingExpression = vHavingExpression == null ? null : (Vector)vHavingExpression.clone();

		copy.userDefinedQueryStmt = userDefinedQueryStmt;

		// SelectColumnMappingNames
		int vsz = vecSelColMappingNames.size();
		new HashMap();
		JetUDatabase db = getDatabase();
		String colMappName;
		for (int z = 0; z < vsz; z++) {
			colMappName = (String)vecSelColMappingNames.elementAt(z);
			if (colMappName != null)
				copy.vecSelColMappingNames.addElement(colMappName);
		}

		copy.bStateOfUnqualifiedName = bStateOfUnqualifiedName;
		copy.bStateOfJoinOnForeignKeys = bStateOfJoinOnForeignKeys;
		copy.bStateOfJoinOnPrimaryKey = bStateOfJoinOnPrimaryKey;
		copy.bStateOfJoinOnLikeName = bStateOfJoinOnLikeName;
		copy.bStateOfProhibitCartesianProducts = bStateOfProhibitCartesianProducts;
		copy.bStateOfShowTableNames = bStateOfShowTableNames;
		copy.bShowMappingName = bShowMappingName;
		copy.objConnectInfo = objConnectInfo;
		// The connection, universe and stored object are shared with the source, not copied.
		copy.curCnnt = curCnnt;
		copy.curCnntName = curCnntName;
		// The copy lists the source among its merged queries, so merging the source into the copy
		// through merge(RptPsqlQuery) is refused.
		copy.mergedQuerys = (Vector)mergedQuerys.clone();
		copy.mergedQuerys.addElement(this);

		PsqlSelColumn newCol = null;

		// use original order of selected columns
		int i, sz;
		sz = vSelCols.size();
		int j;
		String strTmp;
		for (i = 0; i < sz; i++) {
			PsqlSelColumn col = (PsqlSelColumn)vSelCols.elementAt(i);
			if (col != null) {
				newCol = col.getCopy(copy.vTables);
				// Example: copying computed column Total while "Copy of Total" exists gives "Copy
				// (2) of Total", then "Copy (3) of Total".
				if (includeCompCol && col.isCompCol()) {
					// find an unused 'Copy of' name
					j = 1;
					colMappName = col.getMappingName();
					strTmp = "Copy of " + colMappName;
					while (db.IsMappingNameExist(strTmp))
						strTmp = "Copy (" + String.valueOf(++j) + ") of " + colMappName;
					newCol.setMappingName(strTmp);
					newCol.setSuperMappingName(strTmp);
				}
				copy.vSelCols.addElement(newCol);
			}
		}
		// put psql join in original order
		sz = vPsqlJoin.size();
		for (i = 0; i < sz; i++) {
			PsqlJoin jn = (PsqlJoin)vPsqlJoin.elementAt(i);
			// Unresolved joins are left out of the copy.
			if (jn != null && !jn.isNotResolved())
				copy.vPsqlJoin.addElement(jn.getCopy());
		}

		// Columns and joins are re-resolved against the copied tables; resolvePsqlTables is not
		// run, so there is no new universe lookup for tables.
		copy.resolvePsqlSelcolumns();
		copy.resolvePsqlJoins();

		size = vUnion.size();
		PsqlUnion un;
		copy.vUnion = new Vector(size);
		for (j = 0; j < size; j++) {
			un = (PsqlUnion)vUnion.elementAt(j);
			copy.vUnion.addElement(un.getCopy());
		}

	copy.pathName = this.pathName;

		return copy;
	}

	/**
	 * This method will return the current table connection list of this query
	 */
	public JetUConnection[] getALLConnections() {
		// An explicit list from setUConnection wins. Otherwise each distinct connection is
		// collected from the tables: every connection of a queriable, the stored connection of a
		// plain table. That list is rebuilt on every call.
		if(allCnnt != null && allCnnt.length > 0)
			return allCnnt;

		// don't allow dup
		ArrayList retList = new ArrayList();
		int size = vTables.size();
		PsqlTable pTable;
		JetUConnection conn;
		JetUConnection[] Cnnts = null;
		for(int i = 0; i < size; i++){
			pTable = (PsqlTable)vTables.get(i);
			if (pTable.isQueriable()) {
				JetUQueriable jetuQueriable = getDatabase().getQueriableByResourceName(pTable.mappingName);
				Cnnts = null;
				if (jetuQueriable != null)
					Cnnts = jetuQueriable.getConnections();
				if (Cnnts != null) {
					for (JetUConnection Cnnt : Cnnts) {
						if (!retList.contains(Cnnt)) {
							retList.add(Cnnt);
						}
					}
				}
			}
			else {
				conn = pTable.getDataObj();
				if(!retList.contains(conn)) {
					retList.add(conn);
				}
			}
		}

		Cnnts = new JetUConnection[retList.size()];
		retList.toArray(Cnnts);
		return Cnnts;
	}

	/**
	 * This method will return the current table connection of this query.
	 * The connection is taken from the last table in the vector of tables
	 * of this query that has a connection.
	 */
	public JetUConnection getUConnection() {
		// A query spanning several connections has no single current connection and gets null,
		// unless it is a sub-report query.
		if(!subRptPsqlQuery && !isSingleConnection()) {
			return null;
		}

		// Once found, the cached connection is returned even if the tables changed since.
		if(curCnnt != null)
			return curCnnt;

		// return the last one connection
		for(int i = vTables.size() - 1; i >= 0; i--) {
			PsqlTable qrytbl = (PsqlTable)vTables.elementAt(i);
			if(qrytbl != null) {
				curCnnt = qrytbl.getDataObj();
				if(curCnnt != null)
					break;
			}
		}

		// get the connection when no table provides one
		if(curCnnt == null && unvs != null) {
			// Falls back to the first connection of a queriable that has this query's mapping
			// name.
			JetUQueriable jQuery = getDatabase().getQueriableByResourceName(this.getMappingName());
			if(jQuery != null){
				JetUConnection[] cons = jQuery.getConnections();
				if(cons != null && cons.length > 0)
					curCnnt = cons[0];
			}
		}

		if(curCnnt != null)
			curCnntName = curCnnt.getResourceName();

		return curCnnt;
	}

	/**
	 * This method will return the UConnection entity of the table that the field
	 * is associated with, or else look it up by the mapping name of the field.
	 * Return null if not found
	 * @param pColumn The target element
	 */
	private JetUConnection getConnectionByField(PsqlSelColumn pColumn) {
		// This local shadows the field, so the current connection is not changed here.
		JetUConnection curCnnt = null;
		PsqlTable pTable = pColumn.getPsqlTable();
		if(pTable != null)
			curCnnt = pTable.getDataObj();

		if(curCnnt == null)
			curCnnt = ExpressionToolKit.getJetUConnectionByField(unvs, this.dataSourceName, pColumn.getMappingName());

		return curCnnt;
	}

	/**
	 * This method will return the JetUConnection entity associated with the given PsqlTable
	 * @param pTable The target table
	 */
	public JetUConnection getConnectionByTable(PsqlTable pTable) {
		JetUConnection curCnnt = null;
		if(pTable != null)
			curCnnt = pTable.getDataObj();

		// Queriables are not looked up by name when their stored connection is null.
		if(curCnnt == null && pTable != null && !pTable.isQueriable())
			curCnnt = ExpressionToolKit.getJetUConnectionByTable(unvs, this.dataSourceName, pTable.getMappingName());

		return curCnnt;
	}

	/**
	 * This method will return the name of the JetUConnection of this query.
	 */
	public String getConnectionName() {
		return curCnntName;
	}

	/**
	 * Translates the raw where-clause text into actual names. The raw text contains
	 * @-format tokens, each of which references the corresponding object mapping name;
	 * the tokens are substituted with the actual resource names.
	 */
	private String translateRawWhereClauseString(String rawString) {
		// Blank text, and queries for which isMirevoObjProtocal is true, are returned unchanged.
		if (StringTools.nullOrAllSpaces(rawString) || isMirevoObjProtocal())
			return rawString;

        // Scans the text with a small state machine: NORMAL copies plain characters, AT_SIGN collects an @
        // token made of letters, digits and underscores, and IN_DQ collects a double-quoted token up
        // to and including its closing quote. The '@' itself is never copied; each token is
        // replaced by getRealName of the collected text. For example, in "@Orders.Id" the token
        // "Orders" ends at '.', which is then copied as usual.
        int st = NORMAL;
        StringBuffer sbuf = new StringBuffer();
        StringBuffer mapn = new StringBuffer();
        int sz = rawString.length();
        char c;
        for (int i = 0; i < sz; i++) {
            c = rawString.charAt(i);
            switch (st) {
                case NORMAL:
                    if (c == '@') {
                        st = AT_SIGN;
                        mapn.setLength(0);
                    } else {
                        sbuf.append(c);
                    }
                    break;
					case AT_SIGN:
                    if (c == '"') {
                        st = IN_DQ;
                        mapn.append(c);
                    }
					else if (!Character.isLetterOrDigit(c) && c != '_') {
						st = NORMAL;
                        sbuf.append(getRealName(mapn.toString()));
                        // Steps back so the character that ended the token is handled again in
                        // state NORMAL. It may be another '@' that starts a new token.
                        i--;
					} else {
                        mapn.append(c);
                    }
                    break;
                case IN_DQ:
                    mapn.append(c);
                    if (c == '"') {
                        st = NORMAL;
                        sbuf.append(getRealName(mapn.toString()));
                    }
                    break;
            }
        }

        // A token still open at the end of the text, such as a trailing @Name or an unclosed
        // quote, is flushed too.
        if (st != NORMAL)
            sbuf.append(getRealName(mapn.toString()));

        return sbuf.toString();
	}

	private String getRealName(String strMappingName){
		// Turns one @ token into a quoted table.column. Without a universe, or for unknown names
		// and other resource types, the token is written back with its @. It also loads the
		// quoting fields from the current connection, or from the field's own connection when
		// there is none.
		if(unvs == null){
			return "@" + strMappingName;
		}
		
		JetUResourceEntity ure = getDatabase().getResourceByName(SqlTools
				.removeQuotes(strMappingName));
		JetUConnection curCnnt = getUConnection();
		if (curCnnt == null && ure instanceof JetUDBField) {
			curCnnt = ((JetUDBField) ure).getConnection();
		}
		if(curCnnt != null) {
			JetUSupportInfo sInfo = getSupportInfoByConn(curCnnt);
			strExtraNameChar = sInfo.getExtraNameChar();
			strQuoteChar = sInfo.getQuoteChar();
			strExtraKeywords = sInfo.getExtraKeywords();
		}
		if (ure != null) {
			if (ure instanceof JetUField) {
				JetUField ufld = (JetUField) ure;
				
				// When sqlMapInfo is set, the table name comes from its table map by upper-case
				// resource name. Example: a field Id of table ORDERS gives ORDERS.Id, each part
				// quoted only where quotedWhenNeed decides.
				return DbTools
						.quotedWhenNeed((sqlMapInfo == null ?
										ufld.getTable().getTableName():
										(String)sqlMapInfo.getTabMap().get(ufld.getTable().getResourceName().toUpperCase())),
								strExtraNameChar, strQuoteChar,
								strExtraKeywords)
						+ "."
						+ DbTools.quotedWhenNeed(ufld.getFldName(),
								strExtraNameChar, strQuoteChar,
								strExtraKeywords); 
								
			} else if (ure instanceof JetUFldQueryField) {
				JetUFldQueryField uqfld = (JetUFldQueryField) ure;
				return DbTools.quotedWhenNeed(uqfld.getTable().getTableName(), strExtraNameChar, strQuoteChar,
						strExtraKeywords) + "."
						+ DbTools.quotedWhenNeed(uqfld.getFldName(), strExtraNameChar, strQuoteChar,
								strExtraKeywords);
			}

		}
		return "@" + strMappingName;
	}

	public Hashtable getParameterValuePairs(){
		return htPVPairs;
	}

	public Hashtable<Object, JetUParameter> getParameterObjectPairs(){
		return htPOPairs;
	}

	public Hashtable getFormulaValuePairs(){
		return htFVPairs;
	}

	public Hashtable getMappingNameFormulaPairs(){
		return htMFPairs;
	}

	/**
	 * Copies each parameter's current value into the first MappingName of its key array in
	 * htPOPairs; entries of other types are skipped.
	 */
	private void resolveParameterValues(){

		MappingName[] mName = null;

		Enumeration e = htPOPairs.keys();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			Object p = htPOPairs.get(o); 
			if((p != null) && ((p instanceof JetUParameter))){
			if(o instanceof MappingName[] ){
			mName = (MappingName[])o;
			setParameterValue(mName[0],htPVPairs.get(p),(JetUParameter)p);
			}
			}
		}


	}

	/**
	 * Same for a table whose keys are the tokens themselves; the values come from htPVPairs.
	 */
	private void resolveParameterValues(Hashtable params, Hashtable values){
		Enumeration e = params.keys();
		while(e.hasMoreElements()){
			Object o = e.nextElement();
			Object p = params.get(o); 
			if((p != null) && ((p instanceof JetUParameter))){
				setParameterValue(o,htPVPairs.get(p),(JetUParameter)p);
			}
		}
	}

	/**
	 * Writes a parameter value into a parsed token, and a ParamDesc value wins over the
	 * parameter's own. For an all-values array, isAll4Parm is set instead of a literal. Otherwise
	 * paramVal gets the SQL literal from getValueOfRptParameter with escape replacement on, and a
	 * non-null literal clears localId so the token goes to the server.
	 */
	private void setParameterValue(Object o, Object v,JetUParameter up){

		if (JRLog.isTrace(6)){
			String name = up == null ? "" : up.name.get();
			JRLog.trace(6, toName() + "\tsetParameterValue... for parameter:" + name);
		}


		// Without a current connection, the first known connection decides date formats and
		// escaping.
		JetUConnection theCnn = curCnnt; 
		if (theCnn == null) {
			JetUConnection[] conns = getALLConnections();
			if (conns != null && conns.length > 0) {
				theCnn = conns[0];
			}
		}

		if(o != null){
			if ( o instanceof MappingName ){

				DbValue dbv = null;
				if( v!= null && v instanceof ParamDesc ){
				dbv = ((ParamDesc)v).getValue();
				}else{
				dbv = up.getValue();
				}

				if(dbv instanceof fArray && ((fArray) dbv).isAll()){
					((MappingName)o).isAll4Parm = true;
				}else{

					((MappingName)o).paramVal =	getValueOfRptParameter(up.type.get(), dbv,
											unvs,theCnn,((MappingName)o).isSqlParam ,
											getSupportInfo(),
											true);

					((MappingName)o).isAll4Parm = false;
				}

					if(((MappingName)o).paramVal != null) {
						((MappingName)o).localId = false;
					}

			}else
			if ( o instanceof ValueExpressionPrimary ){

					if( v!= null && v instanceof ParamDesc ){
						((ValueExpressionPrimary)o).paramValue = getValueOfRptParameter(((ParamDesc)v).type,
																((ParamDesc)v).getValue(),
																unvs,theCnn,((MappingName)o).isSqlParam ,
																getSupportInfo());
					}


			}

		}


	}

	public static String getSqlStringOfFormula(JetUFormula ufml,Hashtable htParams,
											JetUUniverse unvs,JetUConnection theCnnt,
											JetUJdbcSupportInfo suppinfo){
		return getSqlStringOfFormula(ufml,htParams,unvs,theCnnt,false, suppinfo);
	}

	public static String getSqlStringOfFormula(JetUFormula ufml,Hashtable htParams,
												JetUUniverse unvs,JetUConnection theCnnt,
												boolean isRawReplace, JetUJdbcSupportInfo suppinfo){
		return getSqlStringOfFormula(ufml, htParams, unvs, theCnnt, isRawReplace, suppinfo, "", null);
	}

	/**
	 * A constant formula is run and its value written as a literal; otherwise its SQL-where tree
	 * is translated. When no SQL can be made, the result is @ plus the formula's resource name.
	 */
	public static String getSqlStringOfFormula(JetUFormula ufml,Hashtable htParams,
												JetUUniverse unvs,JetUConnection theCnnt,
												boolean isRawReplace, JetUJdbcSupportInfo suppinfo, String userName,
												JavaFormula javaFormula){
		SqlwNode node = null;
		String s =  null;

		if(ufml.isConstant()){

			s = getSqlStringOfNode(ufml,node,htParams, unvs,theCnnt,isRawReplace, suppinfo, userName, javaFormula);

		}else{
			try {
				node = ufml.getSqlWhere();
			} catch (Exception ex) {
				if (logger.isErrorEnabled()) {
					logger.error("", ex);
				}
			}

			// The tree branch uses the shorter overload, so isRawReplace, userName and javaFormula
			// only affect constant formulas.
			s = getSqlStringOfNode(ufml,node,htParams, unvs,theCnnt, suppinfo);
		}

		return s == null ? ("@" + ufml.getResourceName()) : s;
	}

	public void getSqlWhereOfFormula(Hashtable htParams, JavaFormula jf){
		JetUFormula ufml = null; 
		SqlwNode node = null;
		String sqlWhere = null;
		String s =  null;
		MappingName mpn = null;
		boolean isRawReplace = false;

		// Fills htFVPairs with the SQL text of each formula referred to in the where clause, using
		// empty text when none can be made. The connection is the current one, else that of the
		// formula's first database field, else the first known one; once found it is kept for the
		// remaining formulas.
		JetUConnection theCnnt = curCnnt;
		Enumeration e = htMFPairs.keys();
		while(e.hasMoreElements()){
			mpn = (MappingName)e.nextElement();
			ufml = (JetUFormula)htMFPairs.get(mpn);
			
			// isSqlParam on the token asks for raw replacement, so string values are written
			// unquoted.
			if(mpn != null) isRawReplace = mpn.isSqlParam;
			
			if(ufml != null){
				
				if (theCnnt == null) {
					Vector fields = ufml.getRefAllDbFld();
					if (fields != null && fields.size() > 0) {
						theCnnt = ExpressionToolKit.getJetUConnectionByField(unvs ,dataSourceName ,
								(String)fields.get(0));
					}
					if (theCnnt == null) {
						JetUConnection[] conns = getALLConnections();
						if (conns != null && conns.length > 0) {
							theCnnt = conns[0];
						}
					}
				}
				if(ufml.isConstant()){
					s = getSqlStringOfNode(ufml,node,htParams, unvs,
											theCnnt,isRawReplace, (JetUJdbcSupportInfo)getSupportInfo(),
											rptUserName, jf);
					htFVPairs.put(ufml,(s==null) ? "" : s );
				}else{
					try {
						node = ufml.getSqlWhere();
					} catch (Exception ex) {
						if (logger.isErrorEnabled()) {
							logger.error("", ex);
						}
						// A formula whose SQL tree cannot be built is left out of htFVPairs.
						continue;
					}
					s = getSqlStringOfNode(ufml,node,htParams, unvs,
											theCnnt, (JetUJdbcSupportInfo)getSupportInfo(), rptUserName, jf);
					htFVPairs.put(ufml,(s==null) ? "" : s );
				}
				
			}
		}
	}

	public void getSqlWhereOfFormula(JavaFormula jf){
		JetUFormula ufml = null; 
		SqlwNode node = null;
		String sqlWhere = null;
		String s =  null;
		MappingName mpn = null;
		boolean isRawReplace = false;

		// Variant used by resolveFormulaWhere(JavaFormula): every formula goes through the
		// instance getSqlStringOfNode, which runs constant formulas itself. A formula whose tree
		// cannot be built is skipped.
		Enumeration e = htMFPairs.keys();
		while(e.hasMoreElements()){
			mpn = (MappingName)e.nextElement();
			ufml = (JetUFormula)htMFPairs.get(mpn);

			if(mpn != null)	isRawReplace = mpn.isSqlParam;
			
			if(ufml != null){
				try {
						node = ufml.getSqlWhere();
					} catch (Exception ex) {
						if (logger.isErrorEnabled()) {
							logger.error("", ex);
						}
						continue;
					}
				
				s = getSqlStringOfNode(
											ufml, node, jf, isRawReplace);

				htFVPairs.put(ufml,(s==null) ? "" : s );
			}
		}
	}

	/**
	 * Second step of formula handling: each token gets its formula's SQL text and is marked for
	 * the server, or is marked local when there is no text.
	 */
	public void resolveFormulaWhere(JavaFormula jf){
		getSqlWhereOfFormula(jf);

		MappingName mpn = null;
		JetUFormula ufml = null; 
		SqlwNode node = null;
		String sqlWhere = null;
		
		Enumeration e = htMFPairs.keys();
		while(e.hasMoreElements()){
			mpn = (MappingName)e.nextElement();
			ufml = (JetUFormula)htMFPairs.get(mpn);
			
			if(ufml != null && mpn != null){
				sqlWhere = (String)htFVPairs.get(ufml);
				if(sqlWhere != null && sqlWhere.length() > 0){
					mpn.paramVal = sqlWhere;
					mpn.localId = false;
				}else{
					mpn.localId = true;//Couldn't resolve locally
				}				
			}
		}
	}

	/**
	 * Same, except that the literal ALLVALUE marks the token as covering all values instead of
	 * becoming its text.
	 */
	public void resolveFormulaWhere(Hashtable htParams, JavaFormula jf){

		getSqlWhereOfFormula(htParams, jf);

		MappingName mpn = null;
		JetUFormula ufml = null; 
		SqlwNode node = null;
		String sqlWhere = null;
		
		Enumeration e = htMFPairs.keys();
		while(e.hasMoreElements()){
			mpn = (MappingName)e.nextElement();
			ufml = (JetUFormula)htMFPairs.get(mpn);
			
			if(ufml != null && mpn != null){
				sqlWhere = (String)htFVPairs.get(ufml);
				if(sqlWhere != null && sqlWhere.length() > 0){
					if(sqlWhere.equals("ALLVALUE")){
						mpn.isAll4Parm = true;
					}else{
						mpn.paramVal = sqlWhere;
						mpn.isAll4Parm = false;
					}
					mpn.localId = false;
				}else{
					mpn.localId = true;//Couldn't resolve locally
				}
			}
		}
	}

	public String getFormulaString(){
		return strFormula;
	}

	/**
	 * Tells whether a formula must be evaluated locally. Object-protocol queries always answer
	 * true. A constant formula answers false, and its parameters are put into htPVPairs with their
	 * ParamDesc. Other formulas are local when no SQL text can be made; the text made is kept in
	 * strFormula.
	 */
	public boolean getLocalId(JetUFormula ufml){

		if(isMirevoObjProtocal()){
			return true;
		}


		boolean ret = false;
		SqlwNode node = null;
		if(ufml != null){
				if(ufml.isConstant()){
					
					Vector params = ufml.getRefParamFld();
					JetUParameter jp = null;
					for(int i = 0;i < params.size(); ++i){
						String sName = (String)params.elementAt(i);
						jp = (JetUParameter)unvs.getResourceByName(
								  					dataSourceName,
													mappingName,
													sName);
						htPVPairs.put(jp,jp.getParamDesc());							
					}

					return false;
				}


				try {
						node = ufml.getSqlWhere();
					} catch (Exception ex) {
						return true;
					}
				
				strFormula =	getSqlStringOfNode(ufml, node, null,unvs,
											curCnnt ,
											getSupportInfo(), rptUserName, null);


				if(strFormula == null){
					ret = true;
				}
		}


		return ret;
	}

	public static String getValueOfRptParameter(String type, DbValue val,
												JetUUniverse unvs,JetUConnection theCnnt,
												boolean isRawReplce, JetUSupportInfo suppinfo){
		return getValueOfRptParameter(type, val, unvs, theCnnt, isRawReplce, suppinfo, false);
	}

	/**
	 * Turns a report parameter value into SQL text by its type name. Strings are quoted (unless
	 * raw); dates, times and timestamps are formatted with the connection's patterns and wrapped
	 * for the database; arrays become a parenthesized list. A null value gives a typed placeholder
	 * list for arrays or the value's own text; an all-values array gives that placeholder plus "
	 * or 1=1".
	 */
	public static String getValueOfRptParameter(String type, DbValue val,
												JetUUniverse unvs,JetUConnection theCnnt,
												boolean isRawReplce, JetUSupportInfo suppinfo,boolean needReplaceEscapeChars){
		// Null is tested before the all-values case, so a null array never gets the " or 1=1"
		// suffix.
		if( val.bNull )	{
			if(val instanceof fArray){

				fArray array = (fArray)val;
				int sqlType = array.getSqlType();
				return RptPsqlQuery.getMutiValueParameterNullStringValue(theCnnt, sqlType, unvs, suppinfo);

			}else{
				return val.toString();
			}
		}

		// Example: an all-values array of a numeric type gives "(1) or 1=1".
		if(val instanceof fArray && ((fArray) val).isAll()){
			fArray array = (fArray)val;
			int sqlType = array.getSqlType();
			return RptPsqlQuery.getMutiValueParameterNullStringValue(theCnnt, sqlType, unvs, suppinfo) + " or 1=1";
		}

		if(type.equalsIgnoreCase("string")){
			String strEscapeCharacters = null;
			String strEscapeReplaced = null;
			// Escape replacement applies only when asked for and the connection is JDBC;
			// String.replace swaps literal text, not a pattern.
			if(needReplaceEscapeChars && (theCnnt instanceof JetUJDBCConnection)){
				strEscapeCharacters = ((JetUJDBCConnection)theCnnt).getEscapeCharacter();
				strEscapeReplaced = ((JetUJDBCConnection)theCnnt).getEscapeReplaced();
			}

			if(val instanceof fArray){
				fArray array = (fArray)val;
				DbValue[] vs = array.value;
				StringBuffer sb = new StringBuffer();
				sb.append("( ");
				for(int i=0; i< vs.length; i++){
					String stmp = new CharBinaryFormat("XX").format(vs[i]);
					if(strEscapeCharacters != null && stmp != null){
						String oriVal = stmp;
						stmp = stmp.replace(strEscapeCharacters, strEscapeReplaced);
						if (JRLog.isTrace(6)) {
							JRLog.trace(6,
								"\t###EscapeReplaceCharacters### RptPsqlQuery.getValueOfRptParameter()... replace string-type of multi parameter's value: " +
								"oriVal =" + oriVal + ", newVal =" + stmp +
								"; strEscapeCharacters =" + strEscapeCharacters +
								", strEscapeReplaced=" + strEscapeReplaced);
						}
					}
					stmp = convertStringString(stmp);
					sb.append(stmp);
					sb.append(",");
				}
				// The trailing comma is deleted. For an empty array the deletion removes the space
				// after the opening parenthesis instead, giving "()". Example: items a and b give
				// "( " + q(a) + "," + q(b) + ")", where q is convertStringString.
				sb.deleteCharAt(sb.length()-1);
				sb.append(")");
				return sb.toString();
			}
			String s = new CharBinaryFormat("XX").format(val);
			// Raw replacement returns the formatted text unquoted and without escape replacement.
			if (isRawReplce){
				return s;
			}

			if(strEscapeCharacters != null && s != null){
				String oriVal = s;
				s = s.replace(strEscapeCharacters, strEscapeReplaced);
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
						"\t###EscapeReplaceCharacters### RptPsqlQuery.getValueOfRptParameter()... replace string-type of parameter's value: " +
						"oriVal =" + oriVal + ", newVal =" + s +
						"; strEscapeCharacters =" + strEscapeCharacters +
						", strEscapeReplaced=" + strEscapeReplaced);
				}
			}

			return convertStringString(s);
		}else if(type.equalsIgnoreCase("date")){

			if(val instanceof fArray){
				fArray array = (fArray)val;
				DbValue[] vs = array.value;
				StringBuffer sb = new StringBuffer();
				sb.append("( ");
				for(int i=0; i< vs.length; i++){
					// Dates use the connection's date pattern, so theCnnt is required for date,
					// time and datetime values.
					String stmp = convertDateString(((jet.connect.DbDateTime)vs[i]).toFormatString(theCnnt.getDateFormat()),unvs,theCnnt,suppinfo);
					sb.append(stmp);
					sb.append(",");
				}
				sb.deleteCharAt(sb.length()-1);
				sb.append(")");
				return sb.toString();
			}
			return convertDateString(((jet.connect.DbDateTime)val).toFormatString(theCnnt.getDateFormat()),unvs,theCnnt,suppinfo);

		}else if(type.equalsIgnoreCase("time")){


			if(val instanceof fArray){
				fArray array = (fArray)val;
				DbValue[] vs = array.value;
				StringBuffer sb = new StringBuffer();
				sb.append("( ");
				for(int i=0; i< vs.length; i++){
					String stmp = convertDateString(((jet.connect.DbDateTime)vs[i]).toFormatString(theCnnt.getTimeFormat()),unvs,theCnnt,suppinfo);
					sb.append(stmp);
					sb.append(",");
				}
				sb.deleteCharAt(sb.length()-1);
				sb.append(")");
				return sb.toString();
			}
			return convertDateString(((jet.connect.DbDateTime)val).toFormatString(theCnnt.getTimeFormat()),unvs,theCnnt,suppinfo);		
		
		}else if(type.equalsIgnoreCase("datetime")){
			
			if(val instanceof fArray){
				fArray array = (fArray)val;
				DbValue[] vs = array.value;
				StringBuffer sb = new StringBuffer();
				sb.append("( ");
				for(int i=0; i< vs.length; i++){
					String stmp = convertDateString(((jet.connect.DbDateTime)vs[i]).toFormatString(theCnnt.getTimestampFormat()),unvs,theCnnt,suppinfo);
					sb.append(stmp);
					sb.append(",");
				}
				sb.deleteCharAt(sb.length()-1);
				sb.append(")");
				return sb.toString();
			}

			return convertDateString(((jet.connect.DbDateTime)val).toFormatString(theCnnt.getTimestampFormat()),unvs,theCnnt,suppinfo);		
		}else if(val instanceof fArray && ((fArray) val).isAll()){
			return "ALLVALUE";
		}else if(val instanceof fArray){
				fArray array = (fArray)val;
				DbValue[] vs = array.value;
				StringBuffer sb = new StringBuffer();
				sb.append("( ");
				for(int i=0; i< vs.length; i++){
					String stmp = vs[i].toString();
					sb.append(stmp);
					sb.append(",");
				}
				sb.deleteCharAt(sb.length()-1);
				sb.append(")");
				return sb.toString();
		}

			return val.toString();

	}

	/**
	 * Placeholder list for a null multi-value parameter, chosen by SQL type: (1) for numbers and
	 * booleans, ('') for strings, and the current date or time in the connection's pattern for
	 * time types; empty text otherwise.
	 */
	public static String getMutiValueParameterNullStringValue(JetUConnection theCnnt, int sqlType, JetUUniverse unvs,JetUSupportInfo suppinfo) {
		if (Types.isNumeric(sqlType)) {
			return "(1)";
		} else if (Types.isStringType(sqlType)) {
			return "('')";
		} else if (Types.isTimeType(sqlType)) {
			java.text.DateFormat df = null;
			String pattern = null;
			if (Types.isDate(sqlType)) {
				pattern = theCnnt.getDateFormat();
			} else if (Types.isTime(sqlType)) {
				pattern = theCnnt.getTimeFormat();
			} else if (Types.isTimestamp(sqlType)) {
				pattern = theCnnt.getTimestampFormat();
			}
			df = new java.text.SimpleDateFormat(pattern);
			return "("+convertDateString(df.format(new java.util.Date()), unvs, theCnnt, suppinfo)+")";
		} else if (Types.isBoolean(sqlType)) {
			return "(1)";
		} else {
			return "";
		}
		
	}

	/**
	 * Wraps a formatted date for the database code from isWhichDB: codes 2 and 4 use cdate('...'),
	 * every other code a plain quoted string. Single quotes are doubled first, so O'X gives
	 * 'O''X'.
	 */
	public static String convertDateString(String val, JetUUniverse unvs, JetUConnection theCnnt, JetUSupportInfo suppinfo)
	{
		int w = RptPsqlQuery.isWhichDB(suppinfo);
		String s = null;
		switch(w)
		{
			case 2:
			case 4:
				s = "cdate('" + escapeQuotes(val) +"')";
				break;
			case 1:
			default:
				s = "'" + escapeQuotes(val) +"'";
				break;
		}
		return s;
	}

	private static String escapeQuotes(String val)
	{
		return val == null ? null : val.replace("'", "''");
	}

	/**
	 * String concatenation operator by database code: codes 1 and 2 use " + ", every other code "
	 * || ".
	 */
	public static String getConcatOP(JetUSupportInfo suppinfo)
	{
		int w = RptPsqlQuery.isWhichDB(suppinfo);
		String s = " || ";
		switch(w)
		{
			case 1:
			case 2:
			//+号表示拼接，||表示逻辑运算符OR
				s = " + ";
				break;
		}
		return s;
	}

	public String convertDateString(String val)
	{
		return convertDateString(val, unvs, curCnnt, getSupportInfo());
	}

	public static String convertStringString(String val)
	{
		return DbTools.makeSqlString(val);
	}

	/**
	 * Translates a formula's SQL-where tree into SQL text with this query's connection, parameters
	 * and user. A constant formula is executed with the parameter values from htPVPairs, and its
	 * result is written as a literal. Binary nodes translate both children and give null if either
	 * fails; field references become quoted table.column, parameters their literal, nested
	 * formulas their own translation.
	 */
	private String getSqlStringOfNode(JetUFormula formula, SqlwNode node, JavaFormula jf, boolean isRawReplace)
	{
		// Connection: the current one, else the formula's field connection, else the first known
		// one; its support info sets the quoting fields.
		JetUConnection tmpCon = this.getUConnection();
		if(tmpCon == null)
		{
			tmpCon = ExpressionToolKit.getJetUConnectionByField(unvs, dataSourceName, formula.getResourceName());
		}
		if (tmpCon == null)
		{
			JetUConnection[] conns = getALLConnections();
			if(conns != null && conns.length > 0)
				tmpCon = conns[0];
		}
		JavaFormula javaFormula = jf;
		if (tmpCon != null)
		{
			JetUSupportInfo sInfo = getSupportInfoByConn(tmpCon);
			strExtraNameChar = sInfo.getExtraNameChar();
			strQuoteChar = sInfo.getQuoteChar();
			strExtraKeywords = sInfo.getExtraKeywords();
		}
		//如果是常量公式，没有@参数的问题，直接执行得到其值
		if(formula != null && formula.isConstant())
		{
			//execute
			JetRptFormula form = formula.createNewJetRptFmlInstance();
			try
			{
				// When none is given, the JavaFormula is loaded from the universe. The user name
				// and the upper-case names of ParamDesc parameters with their values are set on it
				// before it runs.
				if (javaFormula == null)
					javaFormula = unvs.loadJavaFormula(dataSourceName);
			
				javaFormula.__sys__USERNAME().set(rptUserName);
				Hashtable paramBuffer = new Hashtable(htPVPairs.size());
				Iterator iterator = htPVPairs.values().iterator();
				while (iterator.hasNext())
				{
					Object o = iterator.next();
					if (o instanceof ParamDesc)
					{
						ParamDesc desc = (ParamDesc) o ;
						paramBuffer.put(desc.getName().toUpperCase(), desc.getValue());
					}
				}
				javaFormula.setParameters(paramBuffer);
				DbValue v = null;
				try
				{
					javaFormula.setCurrentExecutingFormula(form);
					v = form.execConstFML(javaFormula);
				}
				catch(Exception e)
				{
					if(logger.isErrorEnabled())
						logger.error("Execute constanct formula error in getSqlStringOfNode ", e);
					// A failed execution gives empty text; getSqlWhereOfFormula stores it, and
					// resolveFormulaWhere then marks the token local.
					return "";
				}
	
				// The type name may come back quoted; surrounding single quotes are stripped
				// before getValueOfRptParameter compares it.
				String type = DataTypeDef.toString(form.formulainfo.formulatype.getDataType());
				if(type.startsWith("'"))
				{
					type = type.substring(1, type.length());
				}
				if(type.endsWith("'"))
				{
					type = type.substring(0, type.length() - 1);
				}
				String s;
				s = getValueOfRptParameter(type, v, unvs, tmpCon, isRawReplace, getSupportInfo());
				return s;
			}
			catch(Throwable e)
			{
				if(logger.isErrorEnabled())
					logger.error("", e);
			}
		}
		// A constant formula whose setup threw falls through to the tree translation here.
		if(node == null || unvs == null)
			return null;
		int fmltype = formula.formulainfo.formulatype.getDataType();
		String op = null;
		String lstr = null;
		String rstr = null;
		switch(node.getAttr())
		{
			case SqlwNode.ADD:
				// Addition uses the database-specific concatenation operator only when the
				// formula's data type is STRING. Otherwise it is arithmetic " + ".
				if(fmltype == DataTypeDef.STRING)
				{
					op = RptPsqlQuery.getConcatOP(getSupportInfo());
				}
				else
				{
					op = " + ";
				}
				break;
			case SqlwNode.MIN:
				op = " - ";
				break;
			case SqlwNode.MUL:
				op = " * ";
				break;
			case SqlwNode.DIV:
				op = " / ";
				break;
			case SqlwNode.CMPL:
				op = " < ";
				break;
			case SqlwNode.CMPG:
				op = " > ";
				break;
			case SqlwNode.CMPE:
				op = " = ";
				break;
			case SqlwNode.CMPLE:
				op = " <= ";
				break;
			case SqlwNode.CMPGE:
				op = " >= ";
				break;
			case SqlwNode.CMPNE:
				op = " <> ";
				break;
			case SqlwNode.AND:
				op = " AND ";
				break;
			case SqlwNode.OR:
				op = " OR ";
				break;
			case SqlwNode.NOT:
				// NOT translates only the right child and wraps it as "( NOT (x))".
				rstr = getSqlStringOfNode(formula, node.getRchild(), javaFormula, isRawReplace);
				if(rstr != null)
					rstr = "( NOT (" + rstr + "))";
				return rstr;
			case SqlwNode.CONST:
				return node.getValue();
			case SqlwNode.DBPARA:
				JetUDatabase udb = getDatabase();
				JetUResourceEntity ure = udb.getResourceByName(node.getValue());
				if(ure != null)
				{
					if(ure instanceof JetUFldQueryField)
					{
						JetUFldQueryField uqf = (JetUFldQueryField)ure;
						lstr = uqf.getTable().getTableName();
						rstr = uqf.getFldName();
					}
					else if (ure instanceof JetUField)
					{
						JetUField ufld = (JetUField)ure;
						// An alias table is written by its resource name, other tables by real
						// table name.
						if(ufld.getTable().isAlias())
						{
							lstr = ufld.getTable().getResourceName();
						}
						else
						{
							lstr = ufld.getTable().getTableName();
						}
						rstr = ufld.getFldName();
					}
					else if (ure instanceof JetUParameter)
					{
						JetUParameter up = (JetUParameter)ure;
						// A parameter is written as its literal, from a ParamDesc in htPVPairs
						// when there is one, else from the parameter's own value.
						op = up.getResourceName();
						if(op != null)
						{
							Object o = htPVPairs.get(up);
							if(o instanceof ParamDesc)
							return getValueOfRptParameter(((ParamDesc)o).type, ((ParamDesc)o).getValue(), unvs, curCnnt, false, getSupportInfo());
							else
							return getValueOfRptParameter(up.type.get(), up.getValue(), unvs, curCnnt, false, getSupportInfo());
						}
						else
							return "@" + DbTools.quotedWhenNeed(op, strExtraNameChar,
											strQuoteChar, strExtraKeywords);
					}
					else if(ure instanceof JetUFormula)
					{
						JetUFormula uf = (JetUFormula)ure;
						SqlwNode nd = null;
						try
						{
							nd = uf.getSqlWhere();
						}
						catch(Exception e)
						{
							return null;
						}
						return getSqlStringOfNode(uf, nd, javaFormula, isRawReplace);
					}
					if(lstr != null && rstr != null)
					{
						return DbTools.quotedWhenNeed(lstr, strExtraNameChar,
											strQuoteChar, strExtraKeywords)
											+ "." +
									DbTools.quotedWhenNeed(rstr, strExtraNameChar,
											strQuoteChar, strExtraKeywords);
					}
				}
				return null;
			default:
				return null;
		}
		// The right operand comes first: an ADD node with left child a and right child b gives "(b
		// + a)".
		lstr = getSqlStringOfNode(formula, node.getLchild(), javaFormula, isRawReplace);
		rstr = getSqlStringOfNode(formula, node.getRchild(), javaFormula, isRawReplace);
		if(lstr != null && rstr != null)
			return "(" + rstr + op + lstr + ")";
		else
			return null;
	}

	public static String getSqlStringOfNode(JetUFormula formula, SqlwNode node, Hashtable htParams, JetUUniverse unvs, JetUConnection theCnnt, JetUSupportInfo suppinfo)
	{
		return getSqlStringOfNode(formula, node, htParams, unvs, theCnnt, suppinfo, "", null);
	}

	public static String getSqlStringOfNode(JetUFormula formula, SqlwNode node, Hashtable htParams, JetUUniverse unvs, JetUConnection theCnnt, JetUSupportInfo suppinfo, String rptUserName, JavaFormula javaFormula)
	{
		return getSqlStringOfNode(formula,node,htParams,unvs,theCnnt,false,suppinfo,rptUserName,javaFormula);
	}

	/**
	 * Static form for callers without a query. Parameters come from htParams, keyed by
	 * JetUParameter or by name. Without a connection the formula's field connections are looked
	 * up, and more than one gives null. Quoting comes only from suppinfo.
	 */
	public static String getSqlStringOfNode(JetUFormula formula, SqlwNode node, Hashtable htParams, JetUUniverse unvs, JetUConnection theCnnt, boolean isRawReplace, JetUSupportInfo suppinfo, String rptUserName, JavaFormula javaFormula)
	{
		String strExtraNameChar = "";
		String strQuoteChar = "\"";
		String strExtraKeywords = "";

		if(theCnnt == null)
		{
			JetUDatabase udb = formula.getDatabase();
			Vector cons = ExpressionToolKit.getJetUConnectionByField(udb, formula.getResourceName());
		if(cons.size() > 1)
		return null;
			if(cons.size() > 0) theCnnt = (JetUConnection)cons.get(0);
		}

		if(suppinfo != null)
		{
		strExtraNameChar = suppinfo.getExtraNameChar();
		strQuoteChar = suppinfo.getQuoteChar();
		strExtraKeywords = suppinfo.getExtraKeywords();
		}
		//如果是常量公式，没有@参数的问题，直接执行得到其值
		if(formula != null && formula.isConstant())
		{
			//execute
			JetRptFormula form = formula.createNewJetRptFmlInstance();
			try
			{
				if(javaFormula == null)
					javaFormula = unvs.loadJavaFormula(formula.getDatabase().getResourceName());
				javaFormula.__sys__USERNAME().set(rptUserName);
				// Keys that are JetUParameter are turned into upper-case resource names. Values
				// come from a ParamDesc, from the parameter's own description, or from any
				// object's text.
				Hashtable params = new Hashtable(htParams.size());
				Object o = null, namekey = null;
				Object key = null;
				Enumeration e = htParams.keys();
				while(e.hasMoreElements())
				{
					key = e.nextElement();
					if(key instanceof JetUParameter)
					{
						namekey = ((JetUParameter)key).getResourceName().toUpperCase();
					}
					else
					{
						namekey = key;
					}
					o = htParams.get(key);
					if(o instanceof ParamDesc)
					{
						ParamDesc p = (ParamDesc)o;
						params.put(namekey, p.getValue());
					}
					else if (key instanceof JetUParameter)
					{
						params.put(namekey, ((JetUParameter)key).getParamDesc().getValue());
					}
					else
					{
						params.put(namekey, o.toString());
					}
				}
				javaFormula.setParameters(params);
				javaFormula.setCurrentExecutingFormula(form);
				DbValue v = form.execConstFML(javaFormula);
				String type = DataTypeDef.toString(form.formulainfo.formulatype.getDataType());
				if(type.startsWith("'"))
				{
					type = type.substring(1, type.length());
				}
				if(type.endsWith("'"))
				{
					type = type.substring(0, type.length() - 1);
				}
				String s;
				s = getValueOfRptParameter(type, v, unvs, theCnnt, isRawReplace, suppinfo);
				if (JRLog.isTrace(6))
				{
					JRLog.trace(6, "Trace info\nJetUFormula:" + formula +
					",DbValue:" + v +
					",type:" + type + ",return value:" + s);
				}
				return s;
			}
			catch(Throwable e)
			{
				if(logger.isErrorEnabled())
					logger.error("", e);
			}
		}
		if(node == null || unvs == null)
			return null;
		int fmltype = formula.formulainfo.formulatype.getDataType();
		String op = null;
		String lstr = null;
		String rstr = null;
		switch(node.getAttr())
		{
			case SqlwNode.ADD:
				if(fmltype == DataTypeDef.STRING)
				{
					op = RptPsqlQuery.getConcatOP(suppinfo);
				}
				else
				{
					op = " + ";
				}
				break;
			case SqlwNode.MIN:
				op = " - ";
				break;
			case SqlwNode.MUL:
				op = " * ";
				break;
			case SqlwNode.DIV:
				op = " / ";
				break;
			case SqlwNode.CMPL:
				op = " < ";
				break;
			case SqlwNode.CMPG:
				op = " > ";
				break;
			case SqlwNode.CMPE:
				op = " = ";
				break;
			case SqlwNode.CMPLE:
				op = " <= ";
				break;
			case SqlwNode.CMPGE:
				op = " >= ";
				break;
			case SqlwNode.CMPNE:
				op = " <> ";
				break;
			case SqlwNode.AND:
				op = " AND ";
				break;
			case SqlwNode.OR:
				op = " OR ";
				break;
			case SqlwNode.NOT:
				rstr = getSqlStringOfNode(formula, node.getRchild(), htParams, unvs, theCnnt, suppinfo);
				if(rstr != null)
					rstr = "( NOT (" + rstr + "))";
				return rstr;
			case SqlwNode.CONST:
				return node.getValue();
			case SqlwNode.DBPARA:
				// Resources are looked up in the connection's database, so theCnnt must be set for
				// field and parameter references.
				JetUDatabase udb = theCnnt.getDatabase();
				JetUResourceEntity ure = udb.getResourceByName(node.getValue());
				if(ure != null)
				{
					Object o;
					if(ure instanceof JetUFldQueryField)
					{
						JetUFldQueryField uqf = (JetUFldQueryField)ure;
						lstr = uqf.getTable().getTableName();
						rstr = uqf.getFldName();
					}
					else if (ure instanceof JetUField)
					{
						JetUField ufld = (JetUField)ure;
						if(ufld.getTable().isAlias())
						{
							lstr = ufld.getTable().getResourceName();
						}
						else
						{
							lstr = ufld.getTable().getTableName();
						}
						rstr = ufld.getFldName();
					}
					else if (ure instanceof JetUParameter)
					{
						JetUParameter up = (JetUParameter)ure;
						op = up.getResourceName();
						// A parameter whose entry is missing or not a ParamDesc gives null in the
						// end; with htParams null it stays as @name.
						if(op != null && htParams != null)
						{
							o = htParams.get(op.toUpperCase());
							if(o instanceof ParamDesc)
								return getValueOfRptParameter(((ParamDesc)o).type, ((ParamDesc)o).getValue(), unvs, theCnnt, false, suppinfo);
						}
						else
							return "@" + DbTools.quotedWhenNeed(op, strExtraNameChar,
											strQuoteChar, strExtraKeywords);
					}
					else if(ure instanceof JetUFormula)
					{
						JetUFormula uf = (JetUFormula)ure;
						SqlwNode nd = null;
						try
						{
							nd = uf.getSqlWhere();
						}
						catch(Exception e)
						{
							return null;
						}
						return getSqlStringOfNode(uf, nd, htParams, unvs, theCnnt, suppinfo);
					}
					if(lstr != null && rstr != null)
					{
						return DbTools.quotedWhenNeed(lstr, strExtraNameChar,
											strQuoteChar, strExtraKeywords)
											+ "." +
									DbTools.quotedWhenNeed(rstr, strExtraNameChar,
											strQuoteChar, strExtraKeywords);
					}
				}
				return null;
			default:
				return null;
		}
		lstr = getSqlStringOfNode(formula, node.getLchild(), htParams, unvs, theCnnt, suppinfo);
		rstr = getSqlStringOfNode(formula, node.getRchild(), htParams, unvs, theCnnt, suppinfo);
		if(lstr != null && rstr != null)
			return "(" + rstr + op + lstr + ")";
		else
			return null;
	}

	/**
	 * 0 when there is no support info; otherwise DbTools' code for the database name, which
	 * convertDateString and getConcatOP switch on.
	 */
	public static int isWhichDB(JetUSupportInfo suppinfo)
	{
		return (suppinfo != null ? DbTools.isWhichDB(suppinfo.getDatabaseName()) : 0);
	}

	public void setModified()
	{
		this.bModified = true;
	}

	/**
	 * Forces both stages to run again: the next prepareWhereClauseString parses again and the next
	 * getWhereClauseString rebuilds the text.
	 */
	public void setReparse()
	{
		this.bParsed = false;
		this.bPrepared = false;
	}

	/**
	 * Makes the next splitToSingleExecutionQuery rebuild the execution blocks.
	 */
	public void setReSplit()
	{
		this.bSplited = false;
	}

	private final void setNullValueParamsChanged(boolean b)
	{
		this.bNullValueParamsChanged = b;
	}

	public boolean removeUnselectedTables()
	{
		PsqlTable t;
		PsqlSelColumn sc;
		boolean removed = false;
		for(int i = vTables.size() - 1; i >= 0; i--)
		{
			t = (PsqlTable)vTables.elementAt(i);
			for(int j = 0; j != vSelCols.size(); j++)
			{
				sc = (PsqlSelColumn)vSelCols.elementAt(j);
				if(sc.getPsqlTable() == t)
				{
					t = null;
					break;
				}
			}
			// this table not be selected
			if(t != null)
			{
				vTables.removeElement(t);
				removed = true;
			}
		}
		if(removed)
			reupdateJoins();
		return removed;
	}

	public boolean removePsqlTable(PsqlTable ptbl)
	{
		// Removes the table together with every selected column on it, then re-links the joins.
		if(ptbl == null)
			return false;

		for(int i = vSelCols.size() - 1; i >= 0; i--)
		{
			PsqlSelColumn col = (PsqlSelColumn)vSelCols.elementAt(i);
			if(col.getPsqlTable() == ptbl)
				vSelCols.removeElement(col);
		}

		vTables.removeElement(ptbl);
		reupdateJoins();

		return true;
	}

	public boolean removeUnusedTables()
	{
		// Removes the tables that no selected column refers to and no join uses.
		boolean removed = false;
		Vector joinedtbls = getRefTablesVectorOfJoins();
		PsqlTable t = null;
        int i = 0;
		for(; i < joinedtbls.size(); i++)
		{
			t = (PsqlTable)joinedtbls.elementAt(i);
		}
		Vector tbls = getTablesVectorOfSelCols(true);
		int sz = tbls.size();
		for(i = 0; i < sz; i++)
		{
			PsqlTable tbl = (PsqlTable)tbls.elementAt(i);
			if(!joinedtbls.contains(tbl))
			{
				vTables.removeElement(tbl);
				removed = true;
			}
		}
		if(removed)
			reupdateJoins();
		return removed;
	}

	/**
	 * get the tables referenced by the select columns, or, if unref is true,
	 * the tables not referenced by them
	 */
	private Vector getTablesVectorOfSelCols(boolean unref)
	{
		// Starts from a copy of all tables and strikes out each table a column uses; formula
		// columns strike out the tables their formula refers to. Returns the struck tables, or,
		// when unref is set, the tables left.
		Vector refTbls = new Vector();
		Vector tbls = (Vector) vTables.clone();
		int sz = vSelCols.size();
		PsqlSelColumn col = null;
		for(int i = 0; i < sz; i++)
		{
			col = (PsqlSelColumn)vSelCols.elementAt(i);
			if(col == null)
				continue;
			if(col.isCompCol())
			{
				JetUFormula uf = getDatabase().getFormulaByResourceName(col.getName());
				if(uf != null)
				{
					Vector v = RptPsqlTools.getRefTablesOfFormula(unvs, uf);
					PsqlTable tbl = null;
					JetUTableView utbl = null;
					int sz1 = v.size();
					for(int j = 0; j < sz1; j++)
					{
						utbl = (JetUTableView)v.elementAt(j);
						tbl = getTableByUTable(utbl);
						if(tbl == null)
							continue;
						if(tbls.contains(tbl))
						{
							tbls.removeElement(tbl);
							if(!unref)
								refTbls.addElement(tbl);
						}
					}
				}
			}
			else
			{
				PsqlTable tbl = col.getPsqlTable();
				if(tbl == null)
					continue;
				if(tbls.contains(tbl))
				{
					tbls.removeElement(tbl);
					if(!unref)
						refTbls.addElement(tbl);
				}
			}
		}
		return unref ? tbls : refTbls;
	}

	/**
	 * get all referenced table of join relation
	 */

	public Vector getRefTablesVectorOfJoins()
	{
		// Distinct tables named by join indexes. An out-of-range from index skips the whole join;
		// an out-of-range to index skips only the to side.
		Vector tbls = new Vector();
		int sz = vTables.size();
		int idx = -1;
		PsqlJoin join = null;
		for(int i = vPsqlJoin.size() - 1; i >= 0; i--)
		{
			join = (PsqlJoin)vPsqlJoin.elementAt(i);
			idx = join.getIndexOfTableFrom();
			if(idx >= sz)
				continue;
			PsqlTable tblfrom = (PsqlTable)vTables.elementAt(idx);
			if(tblfrom == null)
				continue;
			if(!tbls.contains(tblfrom))
				tbls.addElement(tblfrom);
			idx = join.getIndexOfTableTo();
			if(idx >= sz)
				continue;
			PsqlTable tblto = (PsqlTable)vTables.elementAt(idx);
			if(tblto != null && !tbls.contains(tblto))
				tbls.addElement(tblto);
		}
		return tbls;
	}

	public PsqlTable getTableByUTable(JetUTableView utbl)
	{
		if(utbl != null)
			return PsqlTable.getTableByName(vTables,
								 utbl.getQualifier(), utbl.getOwner(),
								 utbl.getResourceName(), true);
		return null;
	}

  public boolean isMergedQueries()
  {
    return mergedQuerys.size()>0;
  }

  public void clearMergedQueries()
  {
    mergedQuerys.removeAllElements();
  }

  private void reupdateJoins()
  {
   // Re-points each join at the current index of its tables and removes joins whose from or to
   // table is no longer listed. The walk is backwards so removal keeps lower indexes valid.
   Vector v=getPsqlJoinsVector();
   for (int i=v.size()-1;i>=0;i--)
   {
    PsqlJoin pj=(PsqlJoin)v.elementAt(i);
    PsqlTable ptbl=pj.getTableFrom();
    if (vTables.contains(pj.getTableFrom()))
    {
      int idx=vTables.indexOf(ptbl);
      pj.setIndexOfTableFrom(idx);
      pj.setTableFrom(ptbl);

      ptbl=pj.getTableTo();
      if (vTables.contains(ptbl))
      {
        idx=vTables.indexOf(ptbl);
        pj.setIndexOfTableTo(idx);
        pj.setTableTo(ptbl);
      }else
        v.removeElementAt(i);
    }else
       v.removeElementAt(i);
   }
  }

  public boolean canRemove(PsqlSelColumn selcol)
  {
    // A column that a formula column uses cannot be removed.
    if (selcol==null)
      return true;

    Vector refcols=getRefSelColsOfFmlCols();
    if (refcols.contains(selcol))
      return false;

    return true;
  }

  /**
   * get referenced columns of Formula columns
   *
   */
  public Vector getRefSelColsOfFmlCols()
  {
    Vector refcols=new Vector();
    int sz= vSelCols.size();
    PsqlSelColumn selcol=null;

    for (int i=0;i<sz;i++)
    {
     selcol=(PsqlSelColumn)vSelCols.elementAt(i);
     if (selcol instanceof RptPsqlFormulaColumn)
     {
       RptPsqlFormulaColumn fc=(RptPsqlFormulaColumn)selcol;
       getRefSelCols(fc,refcols);
     }
    }
   return refcols;
  }

  private void getRefSelCols(PsqlSelColumn selcol,Vector refcols)
  {
    // Collects the selected columns, matched by table.field, that a formula column's formula uses;
    // fields that are not selected are ignored.
    if (selcol==null || refcols==null)
      return;

    if (selcol instanceof RptPsqlFormulaColumn)
    {
      RptPsqlFormulaColumn fc=(RptPsqlFormulaColumn)selcol;
      Vector vColumns=new Vector();
      RptPsqlTools.getColumnsOfFormula(unvs,fc.getUFormulaEntity(),vColumns);
      PsqlSelColumn col=null;
      JetUField uf=null;
      JetUResourceEntity ure=null;

      String str;

      for (int i=0,sz=vColumns.size();i<sz;i++)
      {
       str=(String)vColumns.elementAt(i);
       if (str!=null)
       {
         ure=getDatabase().getResourceByName(str);
         if (ure !=null && ure instanceof JetUField)
         {
           uf=(JetUField)ure;
           col=PsqlSelColumn.getSelColByDBColumnName(vSelCols,uf.getTable().getTableName()+"."+uf.getFldName());
           if (col!=null)
             refcols.addElement(col);
         }
       }
      }
    }
  }

  public String getRawQueryString(boolean bInsertReturnChar)
  {
    // Builds a SELECT for display. A query spanning several connections returns a fixed message,
    // and a user-defined statement is returned as is. Otherwise the select list (with @formula
    // references), FROM from JoinsImpl and the raw where clause are written, and each union
    // query's raw text is appended with UNION or UNION ALL.
    if (!isSingleConnection())
      return "Cross Query does not have SQL Statement!";
    if(!userDefinedQueryStmt.equals(""))
    {
      return userDefinedQueryStmt;
    }
    JetUConnection curCnnt=getUConnection();
    if(curCnnt!=null)
    {
      JetUSupportInfo sInfo=this.getSupportInfoByConn(curCnnt);
      strExtraNameChar=sInfo.getExtraNameChar();
      strQuoteChar=sInfo.getQuoteChar();
      strExtraKeywords=sInfo.getExtraKeywords();
    }

   Vector vTbls=(Vector)vTables.clone();
   StringBuffer strBuf=new StringBuffer("SELECT ");
   if(isDistinct())
           strBuf.append("DISTINCT ");

   JoinsImpl joinsImpl=new JoinsImpl(this.unvs,this.dataSourceName,this.mappingName,curCnnt);
   joinsImpl.setDbQuery(this);
   joinsImpl.setSupportInfo(strExtraNameChar,strQuoteChar,strExtraKeywords);

   Vector vJoins= getPsqlJoinsVector();
   int sz= vJoins.size();
   for (int i=0;i<sz;i++)
   {
     PsqlJoin psqlJoin=(PsqlJoin)vJoins.elementAt(i);
     joinsImpl.addPsqlJoin(psqlJoin);
   }

   String sJoinedTables=joinsImpl.getJoinedTables();
   // JoinsImpl splits FROM into tables outside joins and join expressions; both are listed,
   // separated by a comma.
   String strFrom=joinsImpl.getNon_JoinedTables();

   strBuf.append(getSelectList(true));
   if(bInsertReturnChar)
     strBuf.append("\n");
   else
     strBuf.append(" ");
   strBuf.append("FROM ");
   strBuf.append(strFrom);

   if (sJoinedTables.length()>0)
   {
    if (strFrom.length()>0)
      strBuf.append(",");
    strBuf.append(sJoinedTables);
   }
   String sCond=getRawWhereClauseString(bInsertReturnChar) ;
   if(sCond.length()>0)
   {
     if(bInsertReturnChar)
       strBuf.append("\n");
     else
       strBuf.append(" ");
     strBuf.append("WHERE ");
     strBuf.append(sCond);
   }


   int unionSize= vUnion.size();
   if(unionSize > 0)
   {
    JetUQuery query = null;
    PsqlUnion union = null;
    StringBuffer unionBuffer = new StringBuffer(128);
    String sqlString = null;

              // add union sql
    for(int i = 0; i < unionSize; i++) {
      union = (PsqlUnion)vUnion.elementAt(i);
                      // searching the base query for union by name
      query = unvs.GetQueryByResourceName(this.dataSourceName,union.getUnionQuery());
      if(query != null)
      {
          sqlString=query.getPsqlQuery().getRawQueryString(true);

                      // build the union sql stament
          strBuf.append(( (bInsertReturnChar) ? "\n" : "")).append(" UNION ").append(
                        ( (union.isUnionAll()) ? "ALL " : "")).append(
                        ( (bInsertReturnChar) ? "\n" : "")).append(sqlString);

      }
    }
   }
   return strBuf.toString();
  }

  public String getUnionQueryString(boolean bInsertReturnChar,String whereClause)
  {
    // Same SELECT and FROM as getRawQueryString, but with the caller's where text, no user
    // statement or cross-connection test, and no unions.
    JetUConnection curCnnt=getUConnection();
    if(curCnnt!=null)
    {
      JetUSupportInfo sInfo=this.getSupportInfoByConn(curCnnt);
      strExtraNameChar=sInfo.getExtraNameChar();
      strQuoteChar=sInfo.getQuoteChar();
      strExtraKeywords=sInfo.getExtraKeywords();
    }

   Vector vTbls=(Vector)vTables.clone();
   StringBuffer strBuf=new StringBuffer("SELECT ");
   if(isDistinct())
           strBuf.append("DISTINCT ");

   JoinsImpl joinsImpl=new JoinsImpl(this.unvs,this.dataSourceName,this.mappingName,curCnnt);
   joinsImpl.setDbQuery(this);
   joinsImpl.setSupportInfo(strExtraNameChar,strQuoteChar,strExtraKeywords);

   Vector vJoins= getPsqlJoinsVector();
   int sz= vJoins.size();
   for (int i=0;i<sz;i++)
   {
     PsqlJoin psqlJoin=(PsqlJoin)vJoins.elementAt(i);
     joinsImpl.addPsqlJoin(psqlJoin);
   }

   String sJoinedTables=joinsImpl.getJoinedTables();
   String strFrom=joinsImpl.getNon_JoinedTables();

   strBuf.append(getSelectList(true));
   if(bInsertReturnChar)
     strBuf.append("\n");
   else
     strBuf.append(" ");
   strBuf.append("FROM ");
   strBuf.append(strFrom);

   if (sJoinedTables.length()>0)
   {
    if (strFrom.length()>0)
      strBuf.append(",");
    strBuf.append(sJoinedTables);
   }
   String sCond=whereClause ;
   if(sCond.length()>0)
   {
     if(bInsertReturnChar)
       strBuf.append("\n");
     else
       strBuf.append(" ");
     strBuf.append("WHERE ");
     strBuf.append(sCond);
   }
   return strBuf.toString();
  }

  public String getSelectList(boolean hasFml)
  {
    return getSelectList(hasFml,null);
  }

  public String getSelectList(boolean hasFml, HashMap hColumnsList)
  {
    JetUConnection curCnnt=getUConnection();
    if(curCnnt!=null)
    {
      JetUSupportInfo sInfo=this.getSupportInfoByConn(curCnnt);
      strExtraNameChar=sInfo.getExtraNameChar();
      strQuoteChar=sInfo.getQuoteChar();
      strExtraKeywords=sInfo.getExtraKeywords();
    }
    HashMap hAlias_mapp=null;
    if (hColumnsList !=null)
      hAlias_mapp=new HashMap();

    StringBuffer strBuf=new StringBuffer();
    int sz= vSelCols.size();
    PsqlSelColumn selcol=null;
    PsqlTable tbl=null;
    int opt=(curCnnt==null) ? 0 : curCnnt.getQualifiedNamePattern();

    for (int i=0;i<sz;i++)
    {
        selcol=(PsqlSelColumn)vSelCols.elementAt(i);
        tbl=selcol.getPsqlTable();
        if (strBuf.length()>0)
           strBuf.append(", ");

        if (tbl==null)
        {
          if (hasFml && selcol instanceof RptPsqlFormulaColumn)
          {
             String mpn=null;

            if (selcol.getMappingName()!=null){
              mpn=selcol.getMappingName();
            }else if (selcol.getSuperMappingName() !=null){
              mpn=selcol.getSuperMappingName();
            }else if (((RptPsqlFormulaColumn)selcol).getUFormulaEntity()!=null){
              mpn= ( (RptPsqlFormulaColumn)selcol).getUFormulaEntity().getResourceName();
            }else{
              mpn=selcol.getName();
            }
            if (mpn !=null){
              strBuf.append("@").append(DbTools.quotedWhenNeed(mpn,strExtraNameChar,strQuoteChar,strExtraKeywords));
            }
          }else if (selcol.isCompCol())
          {
            strBuf.append(selcol.getExpressionOfCompCol());

            String ori = null;
            ori=selcol.getName();
            if(ori!=null && ori.length() != 0)
              {
                strBuf.append(" AS ");
                String quoted=DbTools.quotedWhenNeed(ori,strExtraNameChar,strQuoteChar,strExtraKeywords);
                strBuf.append(quoted);
                if (hColumnsList !=null)
                {
                  hColumnsList.put(ori.toUpperCase(),quoted);
                  hAlias_mapp.put(quoted,ori.toUpperCase());
                }
              }
          }
       }else
        {
          strBuf.append(tbl.getQaulifiedNameCorr(opt,strExtraNameChar,strQuoteChar,strExtraKeywords,null));

          strBuf.append(".");
          String colName1 = DbTools.quotedWhenNeed(selcol.getName(),strExtraNameChar,strQuoteChar,strExtraKeywords);
          strBuf.append(colName1);
              // Example: A.NAME and B.NAME, both with mapping name NAME. The second clashes, is
              // written as B.NAME AS NAME1, and the NAME entry in hColumnsList then points at
              // NAME1.
              if (hColumnsList !=null)
              {
                //目的：防止相同字段名之间互相覆盖;如：A.NAME ,B.NAME
                //建立与别名之间的映射,如果同名，则在name上加上数字以示区别
                if(!hAlias_mapp.containsKey(colName1)) //表示没有同名
                {
                                  hColumnsList.put(selcol.getMappingName().toUpperCase(),colName1);  //put the logical view as the key in HashMap.
                  hAlias_mapp.put(colName1,selcol.getMappingName().toUpperCase());
                }
                else
                {
                  int postfix=1;
                                  String aliasName=selcol.getMappingName();
                  colName1 = DbTools.quotedWhenNeed(aliasName,strExtraNameChar,strQuoteChar,strExtraKeywords);
                  while (hAlias_mapp.containsKey(colName1)	)//表示有同名的
                  {
                    aliasName = aliasName+(postfix++);
                                          colName1 = DbTools.quotedWhenNeed(aliasName,strExtraNameChar,strQuoteChar,strExtraKeywords);
                  }
                  strBuf.append(" AS " + colName1 );
                                  hColumnsList.put(selcol.getMappingName().toUpperCase(),colName1);  //put the logical view as the key in HashMap.
                  hAlias_mapp.put(colName1,selcol.getMappingName().toUpperCase());
                }

              }
         }
      }
    return strBuf.toString();
  }

  /**
    检测计算字段列的数据类型，本方法在真实数据库中查询出当前查询
    数据库返回计算列的类型．只有所有的表均是位于一个连接上的JDBC查询才做真实连接的查询工作．
  */
  public String setCompColsType()
  {
    // Only a JDBC query on one connection asks the database; an XML connection gives null.
    JetUConnection curCnnt=getUConnection();
    if (curCnnt instanceof JetUJDBCConnection && isSingleConnection())
      return setCompColsType4Jdbc();
    else if(curCnnt instanceof JetUXMLConnection)
      return null;
    else
      assert false;
      return null;
  }

  private String setCompColsType4Jdbc()
  {
    // Finds the real types of computed columns not typed yet by running a SELECT of their
    // expressions with the query's FROM and WHERE plus AND (1 = 0), which returns no rows but full
    // metadata. Result column i describes the i-th collected column; name, type, precision, scale,
    // length, nullability and source table are copied. Returns the error message on failure, else
    // null.
    JetUJDBCConnection cnnt=(JetUJDBCConnection)getUConnection();
  	    if(cnnt!=null)
    {
      JetUSupportInfo sInfo=this.getSupportInfoByConn(cnnt);
      strExtraNameChar=sInfo.getExtraNameChar();
      strQuoteChar=sInfo.getQuoteChar();
      strExtraKeywords=sInfo.getExtraKeywords();
    }
    String ret=null;
    Vector v=new Vector();
    StringBuffer strBuf=new StringBuffer();
    int sz= vSelCols.size();
    PsqlSelColumn selcol=null;
    PsqlTable tbl=null;
    for (int i=0;i<sz;i++)
    {
        selcol=(PsqlSelColumn)vSelCols.elementAt(i);
        tbl=selcol.getPsqlTable();
        if (tbl==null && selcol.isCompCol() && !(selcol instanceof RptPsqlFormulaColumn) && !(selcol.isTypeSet))
        {
          if(strBuf.length()>0)
            strBuf.append(",");
          // Parameters are resolved and @ mapping names replaced by data source names before the
          // expression goes into the probe SQL.
          String s = FileQuery.getResolvedStatement(selcol.getExpressionOfCompCol(),null,unvs,dataSourceName,cnnt,getSupportInfo(),sqlMapInfo,null);
          //resolve the mapping name of ResourceScope
          try{
            s=ResolvedQueryScopeMappingName(s);
          }catch (Exception e){
            if (logger.isErrorEnabled()){
              logger.error(e.getMessage());
            }
          }
          strBuf.append(s);
          if (selcol.getName()!=null && selcol.getName().length()!=0)
          {
            strBuf.append(" AS ");
            strBuf.append(DbTools.quotedWhenNeed(selcol.getName(),strExtraNameChar,strQuoteChar,strExtraKeywords));
          }
          v.addElement(selcol);
        }
     }
  if (v.size()>0)
  {
    JoinsImpl joinsImpl=new JoinsImpl(this.unvs,this.dataSourceName,this.mappingName,cnnt);
    joinsImpl.setDbQuery(this);
    joinsImpl.setSupportInfo(strExtraNameChar,strQuoteChar,strExtraKeywords);

    Vector vJoins=getPsqlJoinsVector();
    sz=vJoins.size();
    for (int i=0;i<sz;i++)
    {
      PsqlJoin psqlJoin=(PsqlJoin)vJoins.elementAt(i);
      joinsImpl.addPsqlJoin(psqlJoin);
    }
    String sJoinedTables=joinsImpl.getJoinedTables();
    String strFrom=joinsImpl.getNon_JoinedTables();
    StringBuffer sql=new StringBuffer("SELECT ");
    if (isDistinct())
            sql.append("DISTINCT ");
    // Runs both where-clause stages for the probe, then clears bPrepared and bParsed so the next
    // real use starts over.
    this.prepareWhereClauseString(false);
    this.resolveParameterValues();
    this.resolveFormulaWhere(null);
    String wc=this.getServerSideCondition();
    bPrepared=false;
    bParsed=false;
    sql.append(strBuf.toString());
    sql.append(" FROM ");
    sql.append(strFrom);
    if (sJoinedTables.length()>0)
    {
     if (strFrom.length()>0)
       sql.append(",");
     sql.append(sJoinedTables);
    }
    if (wc !=null && wc.length()>0 )
    {
      sql.append(" WHERE ").append(wc).append(" AND (1 = 0)");
    }
    else
      sql.append(" WHERE (1 = 0)");


  Connection con=null;
  Statement jstmt=null;
  ResultSet rs=null;
  try
  {
   con=ConnectionToolkit.getConnection(cnnt);
   DatabaseMetaData dma=con.getMetaData();
   jstmt=con.createStatement();
   rs=jstmt.executeQuery(sql.toString());
   ResultSetMetaData rsmd=rs.getMetaData();
   sz=rsmd.getColumnCount();

   new Vector();
   int prcs=0;
   int scl=0;
   int dspWd=0;
   int itype=0;
   String typeName=null;
   for (int i=0;i<sz;i++)
   {
    selcol=(PsqlSelColumn)v.elementAt(i);
    if (selcol==null)
      continue;
    try
    {
      selcol.qualifier=rsmd.getCatalogName(i+1);
      selcol.owner=rsmd.getSchemaName(i+1);
      selcol.sTableName=rsmd.getTableName(i+1);
    }catch (Exception ex1)
    {
      selcol.qualifier=null;
      selcol.owner=null;
      selcol.sTableName=null;
    }
    dspWd=rsmd.getColumnDisplaySize(i+1);
    prcs=rsmd.getPrecision(i+1);
    scl=rsmd.getScale(i+1);
    itype=rsmd.getColumnType(i+1);
    typeName=rsmd.getColumnTypeName(i+1);
    // For the driver class named here, a VARCHAR with precision 0 is given precision 255.
    if (cnnt.getJdbcDriver().toLowerCase().equals("org.hsqldb.jdbcdriver") && prcs==0  && itype==java.sql.Types.VARCHAR)
      prcs=255;
    //for Oracle
    if (dma.getDatabaseProductName().toUpperCase().indexOf("ORACLE")!=-1)
    {
       // For that product, NUMERIC is remapped: scale -127 becomes DOUBLE with scale 0, scale 0
       // with precision 0 becomes DOUBLE with precision 126, and any other NUMERIC becomes
       // DECIMAL.
       if (itype==java.sql.Types.NUMERIC)
       {
         if (scl==-127)
         {
           itype=java.sql.Types.DOUBLE;
           typeName="DOUBLE";
           scl=0;
         }else if (scl==0)
         {
           if (prcs==0)
           {
             itype=java.sql.Types.DOUBLE;
             typeName="DOUBLE";
             prcs=126;
           }else
           {
             itype=java.sql.Types.DECIMAL;
             typeName="DECIMAL";
           }
         }else
         {
           itype=java.sql.Types.DECIMAL;
           typeName="DECIMAL";
         }
       }
    }
     // A missing precision falls back to the display size and a negative scale to 0; length is
     // precision plus one. Example: precision 0, display size 20 and scale -2 give precision 20,
     // scale 0 and length 21.
     if (prcs<=0 && dspWd > 0)
       prcs=dspWd;
     if (scl<0)
       scl=0;
     selcol.precision=prcs;
     selcol.scale=scl;
     selcol.name=rsmd.getColumnName(i+1);
     selcol.type=itype;
     selcol.type_name=typeName;
     selcol.length=prcs+1;
     selcol.nullable=rsmd.isNullable(i+1);
          selcol.isTypeSet = true;
         if (itype == java.sql.Types.ARRAY){
       selcol.array = true;
     }
   }
   }catch (Exception e)
    {
    ret=e.getMessage();
    }
    finally
    {
      // Each resource is closed on its own, and the connection goes back through
      // ConnectionToolkit.freeConnection.
      try { if (rs!=null) rs.close(); } catch (Exception e1) {}
      try { if (jstmt!=null) jstmt.close(); } catch (Exception e1) {}
      try { if (con!=null) ConnectionToolkit.freeConnection( con); } catch (Exception e1) {}
    }
  }

     return ret;
  }

    //////////////////////////////////////////Begin Query Resolution
    public String ResolvedQueryScopeMappingName(String stmt) throws CannotFindEntity
    {
        // Replaces each @name or @"name" reference in stmt by its data source name. A reference is
        // looked up first among this query's selected columns by mapping name, then in the
        // universe, and an unknown name throws CannotFindEntity. References whose data source name
        // is blank are skipped. When the connection cannot be parsed, stmt is returned unchanged.
        RdbConnection connectionInfo = null;
        try
        {
            connectionInfo = (RdbConnection)QueryTransform.parseConnection(this.curCnnt);
        }
        catch(DSException e)
        {
            return stmt;
        }
        String ret = stmt;
        String value = null;
        int idx = 0;
        StringBuffer fieldMappingName = new StringBuffer();
        idx = jet.dataengine.util.StringTools.getReferenceIndex(ret, idx, fieldMappingName);
        String nameTmp = fieldMappingName.toString();
        while(!jet.dataengine.util.StringTools.isEmptyStringWithTrim(nameTmp))
        {
            PsqlSelColumn entity = findResourceInQuery(nameTmp);
            JetUResourceEntity uentity = null;
            if(entity == null)
            {
                if(this.unvs != null && this.dataSourceName != null)
                	uentity = this.unvs.getResourceByName(this.dataSourceName, null, nameTmp);
                if(uentity == null)
                {
                    throw new CannotFindEntity(nameTmp);
                }
            }
            
            if(entity != null)
                value = NamingTools.getDSName(connectionInfo, entity);
            else if(uentity != null)
                value = NamingTools.getDSName(connectionInfo, uentity);
    		if(jet.dataengine.util.StringTools.isEmptyStringWithTrim(value))
            {
                //can not find mapping name,then it is not mapping name
                fieldMappingName.setLength(0);
                idx = jet.dataengine.util.StringTools.getReferenceIndex(ret, idx + nameTmp.length(), fieldMappingName);
                nameTmp = fieldMappingName.toString();
                continue;
            }
            // Both the plain and the quoted form are replaced, starting one position before the
            // found index.
            ret = jet.dataengine.util.StringTools.replace(ret, "@" + fieldMappingName, value, idx-1);
            ret = jet.dataengine.util.StringTools.replace(ret, "@\"" + fieldMappingName + "\"", value, idx-1);
            fieldMappingName.setLength(0);
            idx = jet.dataengine.util.StringTools.getReferenceIndex(ret, idx + nameTmp.length(), fieldMappingName);
            nameTmp = fieldMappingName.toString();
        }
        return ret;
    }

    private PsqlSelColumn findResourceInQuery(String nameTmp)
    {
        int iLen = vSelCols.size();
        for(int i = 0; i < iLen; i++)
        {
            PsqlSelColumn selcol = (PsqlSelColumn)vSelCols.elementAt(i);
            if(selcol.getMappingName().equalsIgnoreCase(nameTmp))
            	return selcol;
        }
        return null;
    }

    public PsqlSelColumn findSelColByTableAliasColName(String tableAliasName, 
    		String columnName)
    {
        // Matches the column name ignoring case, and the table alias: a null alias matches only
        // columns whose table has none.
        int iLen = vSelCols.size();
        for(int i = 0; i < iLen; i++)
        {
            PsqlSelColumn selcol = (PsqlSelColumn)vSelCols.elementAt(i);
            String aliasTabName = selcol.getTableCorrName();
            if(aliasTabName == null && tableAliasName == null
            		&& selcol.getName().equalsIgnoreCase(columnName))
            	return selcol;
            if(aliasTabName != null && aliasTabName.equalsIgnoreCase(tableAliasName) 
                	&& selcol.getName().equalsIgnoreCase(columnName))
                return selcol;
        }
        return null;
    }

    private void prepareCompCols()
    {
        // Parses each computed column expression only so its parameters are added to htPVPairs;
        // the other tables passed in are discarded.
        int sz = vSelCols.size();
        PsqlSelColumn selcol = null;
        PsqlTable tbl = null;
        for(int i = 0; i < sz; i++)
        {
            selcol = (PsqlSelColumn)vSelCols.elementAt(i);
            tbl = selcol.getPsqlTable();
            if(tbl == null && selcol.isCompCol() && !(selcol instanceof RptPsqlFormulaColumn))
                FileQuery.parseStatement(selcol.getExpressionOfCompCol(), 
                    htPVPairs, new Hashtable(3), new Hashtable(3), new Vector(3),
                    unvs, dataSourceName, curCnnt, getSupportInfo(), sqlMapInfo, rptUserName);
        }
    }

    public String getResolvedStatement()
    {
    	// Builds the executable SELECT: select list without @formulas, FROM from JoinsImpl, and
    	// the server-side where clause, built first when stale. Unions are added by getSQL.
    	JetUConnection curCnnt = this.getUConnection();
    	if(curCnnt != null)
    	{
    		JetUSupportInfo sInfo = this.getSupportInfoByConn(curCnnt);
            this.strExtraNameChar = sInfo.getExtraNameChar();
            this.strQuoteChar = sInfo.getQuoteChar();
            this.strExtraKeywords = sInfo.getExtraKeywords();
    	}
        String wc = this.getServerSideCondition();
        int sz = vSelCols.size();
        JoinsImpl joinsImpl = new JoinsImpl(this.unvs, this.dataSourceName,
                                            this.mappingName, curCnnt);
        Vector vJoins = null;
        PsqlJoin psqlJoin = null;
        joinsImpl.setDbQuery(this);
        
        joinsImpl.setSupportInfo(this.strExtraNameChar, 
                                 this.strQuoteChar, 
                                 this.strExtraKeywords);
        vJoins = this.getPsqlJoinsVector();
        sz = vJoins.size();
        for(int i=0; i < sz; i++)
        {
            psqlJoin = (PsqlJoin)vJoins.elementAt(i);
            joinsImpl.addPsqlJoin(psqlJoin);
        }
        
        String sJoinedTables = joinsImpl.getJoinedTables();
        String strFrom = joinsImpl.getNon_JoinedTables();
        
        StringBuffer sql = new StringBuffer("SELECT ");
        
        if(this.isDistinct())
            sql.append("DISTINCT ");

        sql.append(this.getSelectList(false));

        sql.append(" FROM ");
        sql.append(strFrom);
        if(sJoinedTables.length() > 0)
        {
            if(strFrom.length() > 0)
                sql.append(",");
            sql.append(sJoinedTables);
        }
        if(wc != null && wc.length() > 0)
            sql.append(" WHERE ").append(wc);
        return sql.toString();
    }

    public String getSQL()
    {
    	// Appends each union query's resolved SELECT with UNION or UNION ALL; union queries that
    	// are not found are skipped.
    	StringBuffer sql = new StringBuffer(this.getResolvedStatement());
        int unionSize = this.vUnion.size();
    	if(unionSize > 0)
    	{
    		JetUQuery query = null;
    		PsqlUnion union = null;
    		String sqlString = null;
    		for(int i = 0; i < unionSize; i++)
    		{
    			union = (PsqlUnion)vUnion.elementAt(i);
    			query = this.unvs.GetQueryByResourceName(this.dataSourceName, union.getUnionQuery());
    			if(query != null)
    			{
    				sqlString = query.getPsqlQuery().getResolvedStatement();
    				sql.append(" UNION ").append(union.isUnionAll() ? "ALL " : "").append(sqlString);
    			}
    		}
    	}
    	return sql.toString();
    }

    /**
     * This method revises a user defined statement with connection info.
     * All mapping names are resolved to connection name before transformation.
     * 
     */
    public String resolveMappingNames(String stmt, JavaFormula javaFormula)
    {
        return FileQuery.getResolvedStatement(stmt, this.htPVPairs, 
            unvs, dataSourceName, curCnnt, getSupportInfo(), sqlMapInfo, javaFormula);
    }

    public void clearMem()
    {
        // Drops the references to universe, connection, stored object, parsed trees and value
        // tables.
        this.unvs = null;
        this.curCnnt = null;
        this.jetQry = null;
        this.nodeAnd = null;
        this.nodeGrid = null;
        this.nodeSCGrps = null;
        this.nodeExt = null;
        this.nodeRepl = null;
        if(mergedQuerys != null)
        {
            mergedQuerys.removeAllElements();
            mergedQuerys = null;
        }
        if(htPVPairs != null){htPVPairs.clear(); htPVPairs = null;}
        if(htPOPairs != null){htPOPairs.clear(); htPOPairs = null;}
        if(htFVPairs != null){htFVPairs.clear(); htFVPairs = null;}
        if(htMFPairs != null){htMFPairs.clear(); htMFPairs = null;}
        if(htObjParams != null) {htObjParams.clear(); htObjParams=null;}
        if(htSTW != null){htSTW.clear();htSTW=null;}
    }

    public boolean isMirevoObjProtocal()
    {
        // True only for a JDBC current connection whose URL DbTools recognizes as the object
        // protocol; a query spanning connections has no current connection and answers false.
        JetUConnection curCnnt = this.getUConnection();
        if(curCnnt != null && curCnnt instanceof JetUJDBCConnection)
        {
            String url = ((JetUJDBCConnection)curCnnt).getURL();
            return DbTools.isMirevoObjProtocal(url);
        }
        return false;
    }

    private void prepareObjDrvParams()
    {
        JetUConnection curCnnt = this.getUConnection();
        if(curCnnt instanceof JetUJDBCConnection)
        {
            prepareObjDrvParams4Jdbc();
            return;
        }
        assert(false);//not implemented
    }

    private void prepareObjDrvParams4Jdbc()
    {
        // For each table, asks the object driver which parameters the table takes. Each one is
        // bound to a universe parameter, through the table's link binding, or by the
        // objName.objParamName pairing for tables without links. The (parameter, driver name)
        // pairs are stored in htObjParams under the table's real name, and a parameter with no
        // value yet gets the driver default text in htPVPairs.
        JetUJDBCConnection cnnt = (JetUJDBCConnection)this.getUConnection();
        if(cnnt == null)
            return;
        
        Connection orgCon = null;
        try
        {
            String text = null;
            String paramKey = null;
            Connection con = ConnectionToolkit.getConnection(cnnt);
            orgCon = con;
            Vector ups = cnnt.getDatabase().getParameters();
            JetUParameter up = null;
            // Key format objName + "." + objParamName, matched later against table name + "." +
            // driver parameter name.
            Hashtable ht = new Hashtable();
            int sz = ups.size();
            for (int i = 0; i < sz; i++)
            {
                up = (JetUParameter)ups.elementAt(i);
                text = up.objName.get();
                paramKey = up.objParamName.get();
                if(text != null && text.length() > 0 
                        && paramKey != null && paramKey.length() > 0)
                    ht.put(text+"."+paramKey, up);
            }
            sz = vTables.size();
            this.htObjParams.clear();
            Vector v = new Vector();
            for(int i = 0; i < sz; i++)
            {
                PsqlTable tbl = (PsqlTable)vTables.elementAt(i);
                JetUTableView table = cnnt.GetTableByResourceName(tbl.getMappingName());
                Vector params = ((ObjectConnection)con).getTableParameters(tbl.getName());
                ParameterDesc pd = null;
                int psz = params == null ? 0 : params.size();
                for(int n = 0; n < psz; n++)
                {
                    pd = (ParameterDesc)params.elementAt(n);
                    if(table.isEmptyLinks())
                        up = (JetUParameter)ht.get(tbl.getName()+"."+pd.name);
                    else
                        up = table.getBindParameter(pd.name);
                    if(up != null && htPVPairs.get(up) == null)
                    {
                        //use the driver's default value for a parameter that has no value yet
                        text = pd.defaultValue == null ? "" : pd.defaultValue.toString();
                        htPVPairs.put(up, text == null ? "" : text);
                    }
                    if(up != null)
                    {
                        Object[] obj = new Object[2];
                        obj[0] = up;
                        obj[1] = pd.name;
                        v.addElement(obj);
                    }
                }
                htObjParams.put(tbl.getName(), toArray(v));
                // The work vector is reused, so toArray copies it before it is cleared.
                v.removeAllElements();
            }
        }
        catch (Throwable t)
        {
            if (this.logger.isErrorEnabled())
                this.logger.error("", t);
        }
        finally
        {
            try
            {
                if (orgCon != null)
                {
                    ConnectionToolkit.freeConnection(orgCon);
                }
            }
            catch (Throwable t)
            {
                if (this.logger.isErrorEnabled())
                    this.logger.error("", t);
            }
        }
        
    }

    /**
     * Transform Vector element into Object[] array
     * 
     * @param v:  Vector
     * @return:  Object[]
     */
    private static Object[] toArray(Vector v){
        int t = v.size();
        Object[]  objects = new Object[t];
        for(int i=0; i < t; i++){
            objects[i] = v.elementAt(i);
        }
        return objects;
    }

    public Hashtable getObjDrvParams()
    {
        // Builds table name → ParameterDesc list for the driver, taking only parameters whose
        // value is a ParamDesc; tables with none are left out.
        Hashtable ret = new Hashtable();
        JetUParameter up = null;
        String tbl = null;
        Object[] vUp = null;
        for(Enumeration e=htObjParams.keys(); e.hasMoreElements();)
        {
            tbl = (String)e.nextElement();
            vUp = (Object[])this.htObjParams.get(tbl);
            Vector v = new Vector(3);
            for(int i=0; i < vUp.length; i++)
            {
                up = (JetUParameter)((Object[])vUp[i])[0];
                Object o = this.htPVPairs.get(up);
                if(o instanceof ParamDesc)
                    v.addElement(new ParameterDesc((String)((Object[])vUp[i])[1],
                        -1, ((ParamDesc)o).getValue()));
            }
            if(v.size() > 0)
                ret.put(tbl, v);
        }
        return ret;
    }

    @Override
    public int getQlfOpt()
    {
        return this.curCnnt == null ? 0 : this.curCnnt.getQualifiedNamePattern();
    }

    @Override
    public Vector getTableLinksVector()
    {
        // One DbTableLink per table, with quoting settings. With no current connection, the first
        // table's connection sets the quoting for all tables, since curCnnt is non-null after
        // that.
        Vector tables = this.getPsqlTablesVector();
        PsqlTable psqlTable = null;
        int tabCount = tables.size();
        Vector dbTables = new Vector();
        DbTableLink dbTable = null;
        JetUConnection curCnnt = this.getUConnection();
        if(curCnnt != null)
        {
            this.strExtraNameChar = this.getSupportInfo().getExtraNameChar();
            this.strQuoteChar = this.getSupportInfo().getQuoteChar();
            this.strExtraKeywords = this.getSupportInfo().getExtraKeywords();
        }
        JetUSupportInfo sInfo = null;
        for(int i=0; i < tabCount; i++)
        {
            psqlTable = (PsqlTable)tables.elementAt(i);
            if(curCnnt == null)
            {
                curCnnt = this.getConnectionByTable(psqlTable);
                sInfo = this.getSupportInfoByConn(curCnnt);
                this.strExtraNameChar = sInfo.getExtraNameChar();
                this.strQuoteChar = sInfo.getQuoteChar();
                this.strExtraKeywords = sInfo.getExtraKeywords();
            }
            dbTable = new DbTableLink(psqlTable.getQualifier(), psqlTable.getOwner(),
                    psqlTable.getName(), psqlTable.getCorrelationName(),
                    psqlTable.getMappingName(), this.strExtraNameChar, this.strQuoteChar, 
                    this.strExtraKeywords);
            dbTables.addElement(dbTable);
        }
        
        return dbTables;
    }

    public void setUserSupportInfo(JetUJdbcSupportInfo suppinfo)
    {
        if(suppinfo !=null && JRLog.isTrace(6))
            JRLog.trace(6,"Set User Support Info\n"+suppinfo.getClass().getName()+suppinfo.hashCode());
        // Also marks the clause stale, since the quoting in the text depends on the support info.
        userSupportInfo = suppinfo;
        bModified = true;
        bParsed = false;
    }

    public JetUSupportInfo getSupportInfo()
    {
        if(this.userSupportInfo !=null){
            return userSupportInfo;
        }
        if(this.curCnnt != null)
        {
            return this.curCnnt.getSupportInfo();
        }
        return null;
    }

    public JetUSupportInfo getSupportInfoByConn(JetUConnection jcon)
    {
        if(this.userSupportInfo !=null){
            return userSupportInfo;
        }
        if(jcon != null)
        {
            return jcon.getSupportInfo();
        }
        return null;
    }

    /**
     * Expands references to queries inside a filter expression into their SQL text.
     * @param where the filter expression
     * @return the expression with the query references replaced
     */
    private String expendSubQuery(String where, boolean bInsertReturnChar)
    {
        // Walks positions from last to first, so a replacement does not shift positions still to
        // be used. A position naming a query is replaced, from the leader text before it to the
        // end of the name plus any closing quote, by the query's SQL in parentheses.
        Vector pos = SQLTraveler.find(where);
        for (int i = pos.size() - 1; i >= 0; i--)
        {
            SQLTraveler.Position p = (SQLTraveler.Position)pos.elementAt(i);
            String mapName = where.substring(p.start, p.end);
            JetUQueriable o = unvs.getQueriableByResourceName(this.dataSourceName, mapName);
            if(o != null && o instanceof JetUQuery)
            {
                String s = ((JetUQuery)o).getSQLString();
                int startPos = where.lastIndexOf(p.leader, p.start);
                int endPos = where.charAt(p.end)=='"'?p.end+1:p.end;
                where = replaceString(where, startPos, endPos, s);
            }
        }

        return where;

    }

    private String replaceString(String src, int start, int end, String dest)
    {
        // Example: replaceString("a IN @Q b", 5, 7, "S") gives "a IN ( S ) b".
        StringBuffer sb = new StringBuffer();
        sb.append(src.substring(0, start));
        sb.append("( "+dest+" )");
        sb.append(src.substring(end));
        return sb.toString();
    }

    /**
     * create SQLMapInfo
     * update tabMap includes all table mapping name and 
     * 		colMap includes all column mapping name and join filed mapping name
     * update qlfOpt
     */
    public SQLMapInfo createSQLMapInfo()
    {
    	// Builds the name maps from the upper-case mapping names of all tables, selected columns
    	// and join columns, each mapped to empty text, with the qualification option of the
    	// current connection.
    	SQLMapInfo sqlMapInfo = new SQLMapInfo();
    	sqlMapInfo.setQlfOpt(this.getQlfOpt());

    	Hashtable tabMap = sqlMapInfo.getTabMap();
    	for(Enumeration e = this.vTables.elements(); e.hasMoreElements();)
        {
            String mapName = ((PsqlTable)e.nextElement()).getMappingName().toUpperCase();
            tabMap.put(mapName, "");
        }

    	Hashtable colMap = sqlMapInfo.getColMap();
    	for(Enumeration e = this.vSelCols.elements(); e.hasMoreElements();)
        {
            Object o = e.nextElement();
            if(o instanceof PsqlSelColumn)
                {
            	String mapName = ((PsqlColumn)o).getMappingName().toUpperCase();
            	colMap.put(mapName, "");
                }
        }
        for(Enumeration e = this.vPsqlJoin.elements(); e.hasMoreElements();)
        {
            PsqlJoin join = (PsqlJoin)e.nextElement();
            colMap.put(join.getColumnFrom().getMappingName().toUpperCase(), "");
            colMap.put(join.getColumnTo().getMappingName().toUpperCase(), "");
        }
    	
    	return sqlMapInfo;
    }

    private final void resetNullValueParamVector(Hashtable htParamValues)
    {
        // Without a table of values, the previous null set and change flag are left as they were.
        if(htParamValues == null || htParamValues.size() == 0)
            return;
        Vector ret = new Vector(5);
        for(Enumeration e = htPVPairs.keys(); e.hasMoreElements();)
        {
            String pName = ((JetUParameter)e.nextElement()).getResourceNameInUpperCase();
            ParamDesc pDesc = (ParamDesc)htParamValues.get(pName);
            if(pDesc != null)
            {
                DbValue v = pDesc.getValue();
                // A value counts as null when isNull is true or it is empty character data.
                // Example: parameters P and Q with values null and "x" give [P].
                if(v.isNull() || (v instanceof DbChar && ((DbChar)v).get().length() == 0))
                    ret.addElement(pName);                    
            }
        }
        // The comparison is as sets, so order does not matter.
        bNullValueParamsChanged = !vectorEquals(vNullValueParams, ret);
        vNullValueParams = ret.size() == 0 ? null : ret;
    }

    private final boolean vectorEquals(Vector v1, Vector v2)
    {
        // Set equality where null and empty are the same; duplicates are not counted, so [a,a]
        // equals [a].
        if(v1 == null || v1.size() == 0)
            return (v2 == null || v2.size() == 0);
        if(v2 == null || v2.size() == 0)
            return false;
        for(Enumeration e = v2.elements(); e.hasMoreElements();)
        {
            if(!v1.contains(e.nextElement()))
                return false;
        }
        for(Enumeration e = v1.elements(); e.hasMoreElements();)
        {
            if(!v2.contains(e.nextElement()))
                return false;
        }
        return true;
    }

    private String getDebugInfo() {
        // Dump of the parameter tables for tracing; class names are taken from the first entry of
        // each table, and htPOPairs keys are read as MappingName arrays.
        StringBuffer msg = new StringBuffer();
        msg.append("\r\nhtPVPairs = ");
        if (htPVPairs == null || htPVPairs.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPVPairs.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPVPairs.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairs = ");
        if (htPOPairs == null || htPOPairs.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            MappingName[] mn = null;
            for (Enumeration e = htPOPairs.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairs.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                mn = (MappingName[])key;
                msg.append(mn[0].toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtFVPairs = ");
        if (htFVPairs == null || htFVPairs.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htFVPairs.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htFVPairs.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtMFPairs = ");
        if (htMFPairs == null || htMFPairs.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htMFPairs.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htMFPairs.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtUVPairs = ");
        if (htUVPairs == null || htUVPairs.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htUVPairs.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htUVPairs.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairsAnd = ");
        if (htPOPairsAnd == null || htPOPairsAnd.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPOPairsAnd.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairsAnd.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairsGrid = ");
        if (htPOPairsGrid == null || htPOPairsGrid.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPOPairsGrid.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairsGrid.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairsSCGrps = ");
        if (htPOPairsSCGrps == null || htPOPairsSCGrps.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPOPairsSCGrps.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairsSCGrps.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairsExt = ");
        if (htPOPairsExt == null || htPOPairsExt.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPOPairsExt.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairsExt.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairsRepl = ");
        if (htPOPairsRepl == null || htPOPairsRepl.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPOPairsRepl.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairsRepl.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nhtPOPairsAlt = ");
        if (htPOPairsAlt == null || htPOPairsAlt.isEmpty()) {
            msg.append("\r\n");
        } else {
            Object key, value;
            boolean classNameAdded = false;
            for (Enumeration e = htPOPairsAlt.keys(); e.hasMoreElements(); ) {
                key = e.nextElement();
                value = htPOPairsAlt.get(key);
                if (!classNameAdded) {
                    msg.append("key is: ").append(key.getClass().getName()).append(", value is: ").append(value.getClass().getName()).append("\r\n");
                    classNameAdded = true;
                }
                msg.append(key.toString()).append("=").append(value.toString()).append(",\r\n");
            }
        }
        msg.append("\r\nvposAnd = ").append(vposAnd == null? "NULL" : vposAnd.toString()).append("\r\n");
        msg.append("\r\nvposGrid = ").append(vposGrid == null? "NULL" : vposGrid.toString()).append("\r\n");
        msg.append("\r\nvposSCGrps = ").append(vposSCGrps == null? "NULL" : vposSCGrps.toString()).append("\r\n");
        msg.append("\r\nvposExt = ").append(vposExt == null? "NULL" : vposExt.toString()).append("\r\n");
        msg.append("\r\nvposRepl = ").append(vposRepl == null? "NULL" : vposRepl.toString()).append("\r\n");
        msg.append("\r\nvposAlt = ").append(vposAlt == null? "NULL" : vposAlt.toString()).append("\r\n");
        msg.append("\r\n");
        return msg.toString();
    }

    public JetUDatabase getDatabase() {
        // Falls back to the universe's default database when no data source name is set; unvs must
        // be set.
        return dataSourceName == null ? unvs.getDatabase() : unvs.getDatabase(dataSourceName);
    }

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public String getPathName() {
        return pathName;
    }

    /* to get the temp search groups */
    public Vector getSearchConditionGroupsAsQuaternion(){
        return vTempSCGrps;
    }

    @Override
    public void setSearchConditionGroups(IExpression searchConditionExpression) {
        // Keeps the vector form vSCGrps in step with the expression. A conversion error is stored
        // in errors, not thrown, and the expression is set anyway.
        this.convertFromOldSCGroup = false;
        try{
            this.vSCGrps = convertExpression2Vector(searchConditionExpression);
        }catch(Throwable t){
            this.errors = t.getMessage();
        }

        super.setSearchConditionGroups(searchConditionExpression);
    }

    public boolean isConvertFromOldSCGroup(){
        return this.convertFromOldSCGroup;
    }

    public void setParameterValuePairs(Hashtable htPVPairs){
        this.htPVPairs = htPVPairs;
    }

    // A single-element MappingName[] key is also matched against stored single-element keys by content.
    private Object getValueFromHashtableWithArrayMappingName(Hashtable htSources, Object objectKey) {
        // A later matching key overwrites an earlier result, so with several equal keys the last
        // one enumerated wins.
        Object ret = (htSources != null)? htSources.get(objectKey) : null;
        MappingName[] mns = (objectKey instanceof MappingName[])? (MappingName[])objectKey :  null;
        if (htSources != null && mns != null && mns.length == 1){
            MappingName[] key;
            for (Enumeration e = htSources.keys(); e.hasMoreElements(); ){
                key = (MappingName[])e.nextElement();
                if (key.length == 1 && key[0].equals(mns[0])){
                    ret = htSources.get(key);
                }
            }
        }
        return ret;
    }

    private void prepareSelColsFromQueryTree(ASTFromClause aSTFromClause, ASTSelectList aSTSelectList) throws ReloadQueryException{
        // Reads the select list of a user statement only to record its column mapping names,
        // upper-cased, in vecSelColMappingNames. The temporary structures are created and released
        // here; the query's own tables and columns are not touched.
        vTempTables = new Vector();
        vTempSelCols = new Vector();
        vTempPsqlJoin = new Vector();
        vTempSCGrps = new Vector();
        htP2NTabNames = new Hashtable();
        hvM2PSelCols = new HashVector();
        htDupFldCounts = new Hashtable();

        reloadPTablesAndPJoinsFromNFromClause(aSTFromClause);

        reloadSelColumnsFromSelectList2(aSTSelectList);

        {
            PsqlSelColumn selCol = null;
            for (int i = 0; i < vTempSelCols.size(); i++) {
                selCol = (PsqlSelColumn) vTempSelCols.elementAt(i);
                vecSelColMappingNames.addElement(selCol.getMappingName().toUpperCase());
            }
        }

        vTempTables.removeAllElements();
        vTempTables = null;
        vTempSelCols.removeAllElements();
        vTempSelCols = null;
        vTempPsqlJoin.removeAllElements();
        vTempPsqlJoin = null;
        bTempDistinct = false;
        htP2NTabNames.clear();
        htP2NTabNames = null;
        hvM2PSelCols.clear();
        hvM2PSelCols = null;
        htDupFldCounts.clear();
        htDupFldCounts = null;
        iDrvFldCnt = 0;

        juCon = null;
    }

    @Override
    public void setUserDefinedQueryStmt(String s, ASTSelectListContainer aSTSelectListContainer) {
        if (JRLog.isTrace(6)){
            JRLog.trace(6, toName() + " SetUserDefinedQueryStmt...begin.  aSTSelectListContainer = " + aSTSelectListContainer + " , the userDefinedQueryStmt is: " + s);
        }

        this.setUserDefinedQueryStmt(s);

        // start from an empty list of select column mapping names
        if (vecSelColMappingNames != null) {
            vecSelColMappingNames.removeAllElements();
        } else {
            vecSelColMappingNames = new Vector();
        }

        // A failure to analyse the select list is only logged, and the name list then holds
        // whatever was added before the error.
        if (aSTSelectListContainer != null){
            ASTFromClause aSTFromClause = aSTSelectListContainer.getFromClause();
            ASTSelectList aSTSelectList = aSTSelectListContainer.getSelectList();
            if (aSTSelectList != null && aSTFromClause != null){
                try{
                    prepareSelColsFromQueryTree(aSTFromClause, aSTSelectList);
                }catch(Throwable t){
                    if (logger.isWarnEnabled()) logger.warn(toName() + " SetUserDefinedQueryStmt... Can not analysis the Select columns because has exception when getting Select sentence and From sentence.", t);
                }
            }else if (JRLog.isTrace(6)){
                JRLog.trace(6, toName() + " SetUserDefinedQueryStmt... Can not analysis the Select columns because can not get Select List sentence and From Clause from parser. aSTFromClause = " + aSTFromClause + ", aSTSelectList = " + aSTSelectList);
            }
        }

        if (JRLog.isTrace(6)){
            JRLog.trace(6, toName() + " SetUserDefinedQueryStmt...end.   vecSelColMappingNames = " + vecSelColMappingNames);
        }
    }

    @Override
    public String toName(){
        return "RptPsqlQuery(dataSourceName:" + dataSourceName + "/mappingName:" + mappingName + "):";
    }

    // Replaces regex matches of strEscapeCharacters, with backslashes doubled in both pattern and replacement.
    private static String replaceEscapeCharacters(String strWholeChars, String strEscapeCharacters, String strEscapeReplaced){
        String reg1 = "\\\\";
        String reg2 = "\\\\\\\\";
        String a1 = strEscapeCharacters.replaceAll(reg1, reg2);
        String a2 = strEscapeReplaced.replaceAll(reg1, reg2);

        return strWholeChars.replaceAll(a1, a2);
    }

    public boolean isForeignKey(String colMappingName){
        // True when the column with this mapping name, in any table, is a foreign key column of
        // that table. The mapping-name lookup is case-sensitive, while the key column compare
        // ignores case.
        Vector tables = this.getPsqlTablesVector();
        PsqlTable table;
        PsqlFKey key;
        Vector fKeys;
        Vector fKeycols;
        PsqlFKeyCol fKeyCol;
        String colName;

        for (int i = 0, size = tables.size(); i < size; i++){
            table = (PsqlTable)tables.get(i);
            colName = toColName(table, colMappingName);
            if (colName == null) continue;

            fKeys = table.getFKeys();
            for (int j = 0; j < fKeys.size(); j++){
                key = (PsqlFKey)fKeys.get(j);
                fKeycols = key.getKeyColsVector();
                for (int k = 0; k < fKeycols.size(); k++){
                    fKeyCol = (PsqlFKeyCol)fKeycols.get(k);
                    if (colName.equalsIgnoreCase(fKeyCol.fkcol)){
                        return true;
                    }
                }
            }
        }

        return false;
    }

    public boolean isPrimaryKey(String colMappingName){
        Vector tables = this.getPsqlTablesVector();
        PsqlTable table;
        PsqlKeyCol key;
        Vector fKeys;
        String colName;

        for (int i = 0, size = tables.size(); i < size; i++){
            table = (PsqlTable)tables.get(i);
            colName = toColName(table, colMappingName);
            if (colName == null) continue;

            fKeys = table.getPKeyCols();
            for (int j = 0; j < fKeys.size(); j++){
                key = (PsqlKeyCol)fKeys.get(j);
                if (colName.equalsIgnoreCase(key.colName)){
                    return true;
                }
            }
        }

        return false;
    }

    private String toColName(PsqlTable psqlTable, String colMappingName){
        // Returns the real name of the last column with exactly this mapping name, or null.
        String columnName = null;
            PsqlColumn psqlCol;
            Vector psqlCols = psqlTable.getColumns();
            for (int j = 0; j < psqlCols.size(); j ++) {
                psqlCol = (PsqlColumn)psqlCols.get(j);
                if ((psqlCol.getMappingName() != null)
                        && psqlCol.getMappingName().equals(colMappingName)) {
                        columnName = psqlCol.getName();
                }
            }
        return columnName;
    }

    /**
     * Splite the JetUQueryblocks to query blocks that can be executed singly.
     *
     */
    public void splitToSingleExecutionQuery() {
        try {
            // Runs under the lock on singleExecutionQueries, which isOldExecuteQuery and
            // getSubQueryName also take, so those callers do not see a half-built list.
            synchronized (singleExecutionQueries) {
                if (bSplited || subRptPsqlQuery)
                    return;
                singleExecutionQueries.clear();
                localJoinForMixQuery.removeAllElements();
                
                JetUConnection jcon = null ;
                HashMap<String, OneExecutionQueryInfo> OneConnectionTables = new HashMap<String, OneExecutionQueryInfo>();
                Vector<PsqlTable> tables = getPsqlTablesVector();
                int iSize = tables.size();
                // Each queriable becomes its own block. Plain tables are grouped by connection
                // name, with a missing name grouped under empty text.
                for (int i = 0; i < iSize; i++) {
                    PsqlTable psqlTab = tables.get(i);
                    String qName = psqlTab.getMappingName();
                    String connectionName = psqlTab.getConnection();
                    JetUDatabase udb = dataSourceName == null ? unvs.getDatabase() : unvs.getDatabase(dataSourceName);
                    if (psqlTab.isQueriable()) {
                        singleExecutionQueries.add(new OneExecutionQueryInfo(OneExecutionQueryInfo.QUERIABLE, qName,null, getMappingName()));
                    } else {
                        jcon = getConnectionByTable(psqlTab);
                        if(connectionName==null)
                        	connectionName = "" ;
                        OneExecutionQueryInfo tmp = OneConnectionTables.get(connectionName) ; 
                        if(tmp!=null){
                        	tmp.addTable(qName);
                        }
                        else{
                        	OneConnectionTables.put(connectionName,new OneExecutionQueryInfo(OneExecutionQueryInfo.TABLE, qName,jcon, getMappingName()));
                        }
                    }
                }
                if(JRLog.isTrace(6))
                	JRLog.trace(6, " Normal Query/ JDBC Query  analysis after add Queriable:" +singleExecutionQueries);

				Iterator<String> e = OneConnectionTables.keySet().iterator();
				while(e.hasNext()){
					String key = e.next() ; 
					OneExecutionQueryInfo cur = OneConnectionTables.get(key);
					// Each connection then splits its tables into groups it can run in one go;
					// each block is named connection key + "." + group key.
					HashMap<String,Vector> groupTables = cur.getConnection().groupTablesToOneExe(cur.getTables());
					Iterator<String> e2 = groupTables.keySet().iterator();
					while(e2.hasNext()){
						String key_level2 = e2.next() ; 
						singleExecutionQueries.add(new OneExecutionQueryInfo(groupTables.get(key_level2),
								cur.getConnection(), key+"."+ key_level2));
					}
				}
				if(JRLog.isTrace(6))
					JRLog.trace(6, " Normal Query/ JDBC Query  analysis after add tables:" +singleExecutionQueries);

                JetUQuery uQuery = getDatabase().GetQueryByResourceName(mappingName);
                int joinSize = vPsqlJoin.size();
                PsqlJoin join = null;
                int querySize=singleExecutionQueries.size();
                OneExecutionQueryInfo executeQuery=null;
                // Each join goes to the first block that accepts it; joins no block takes stay in
                // localJoinForMixQuery for local evaluation.
                for (int i = 0; i < joinSize; i++) {
                    join = (PsqlJoin) vPsqlJoin.elementAt(i);

                    boolean bPutInto=false;
                    for(int j=0;j<querySize;j++){
                        executeQuery=singleExecutionQueries.get(j);
                        
                        if(executeQuery.put(join, uQuery)){
                            bPutInto=true;
                            break;
                        }
                    }
                    if(!bPutInto&& !localJoinForMixQuery.contains(join))
                        localJoinForMixQuery.add(join);
                    
                }
                // Blocks may split further. New blocks are appended, but the loop stops at the old
                // count, so they are not split again.
                for(int j=0;j<querySize;j++){
                    
                    executeQuery=singleExecutionQueries.get(j);
                    
                    Vector<OneExecutionQueryInfo> added=executeQuery.splitCartesianProduct();
                    if(added!=null && added.size()> 0){
                        singleExecutionQueries.addAll(added);
                    }
                }
                
                Vector unions = getUnionVector();
                int unionSize = unions.size();
                // While every block so far is a table block and each union is an old-style query
                // on the same JDBC connection, union names are held back. The first union that
                // breaks this adds the held names and itself as queriable blocks; names still held
                // at the end add no block.
                if (unionSize > 0) {
                    boolean isSingleQuery = true;
                    jcon = null;
                    if (singleExecutionQueries.size() > 1)
                        isSingleQuery = false;
                    for (int i = 0; i < singleExecutionQueries.size(); i++) {
                        OneExecutionQueryInfo cur = singleExecutionQueries
                                .get(i);
                        if (cur.getType() == OneExecutionQueryInfo.QUERIABLE)
                            isSingleQuery = false;
                        else
                            jcon = cur.getConnection();
                    }
                    JetUQueriable query = null;
                    PsqlUnion union = null;
                    RptPsqlQuery unionQuery = null;
                    String unionQueryName = null;
                    Vector unionQueryNames = new Vector();
                    for (int i = 0; i < unionSize; i++) {
                        union = (PsqlUnion) unions.elementAt(i);
                        unionQueryName = union.getUnionQuery();
                        if (isSingleQuery) {
                            query = unvs.getQueriableByResourceName(
                                    dataSourceName, unionQueryName);
                            if (query != null && !(query instanceof JetUQuery))
                                isSingleQuery = false;
                            else {
                                if (query != null) {
                                    unionQuery = ((JetUQuery) query)
                                            .getPsqlQuery();
                                    if (!unionQuery.isOldExecuteQuery())
                                        isSingleQuery = false;
                                    else {
                                        if (jcon != query.getConnections()[0])
                                            isSingleQuery = false;
                                    }
                                }
                            }
                        }
                        if (isSingleQuery)
                            unionQueryNames.add(unionQueryName);
                        else {
                            int notHandleUnion = unionQueryNames.size();
                            for (int j = 0; j < notHandleUnion; j++) {
                                singleExecutionQueries
                                        .add(new OneExecutionQueryInfo(
                                                OneExecutionQueryInfo.QUERIABLE,
                                                (String) unionQueryNames.get(j),null, getMappingName()));
                            }
                            unionQueryNames.removeAllElements();
                            singleExecutionQueries
                                    .add(new OneExecutionQueryInfo(
                                            OneExecutionQueryInfo.QUERIABLE,
                                            unionQueryName, null, getMappingName()));
                        }
                    }
                }
                // Set only on success. A Throwable is logged and leaves bSplited false, so the
                // next call tries again.
                bSplited = true;
                if(JRLog.isTrace(6))
                	JRLog.trace(6, "Finish Normal Query/ JDBC Query  analysis:" +singleExecutionQueries);
            }
           
                
        } catch (Throwable t) {
            if(JRLog.isError(3))
            	JRLog.error(3, t);
        }
    }

    /**
     * Judge whethe the query can be executed in old way or not.
     * @return true if the query can be executed in old way.
     */
    public boolean isOldExecuteQuery(){
        // True when the query runs as one statement: no more than one block, and that block not a
        // queriable. Splits first when needed.
        synchronized (singleExecutionQueries) {
            if(subRptPsqlQuery)
                return true;
            if(!bSplited)
                splitToSingleExecutionQuery();
            
            if(singleExecutionQueries.size()>1)
                return false;
            for(int i=0;i<singleExecutionQueries.size();i++){
                OneExecutionQueryInfo cur=singleExecutionQueries.get(i);
                if(cur.getType()==OneExecutionQueryInfo.QUERIABLE)
                    return false;
            }
            return true;
        }
    }

    /**
     * Gives each branch of a parsed condition to the first execution block that holds all the
     * tables it names, storing the branch's local and server text on that block. The branches no
     * block can take are returned under a new local node. An OR node counts as one branch;
     * otherwise each child is a branch.
     */
    public CritNode getLocalNode(CritNode node){
        CritNode lnode = new CritNode(CritNode.NODE_MORE);
        lnode.localId = true;
        CritNode first = node;
        // Skip through chains of NODE_MORE wrapper nodes that have a single child and no predicate;
        // landing on a predicate steps back to its parent.
        while(first!=null && first.getType()==CritNode.NODE_MORE && first.thePrd ==null && first.getChildren().size()==1)
        {
            first=(CritNode)first.getChildren().get(0);
        }
        // When the descent ended on a predicate, its parent is used, so the predicate becomes one
        // branch.
        if(first.thePrd!=null)
            first=(CritNode)first.getParent();
        boolean hasOrId=first.isSqlorNode();
        Vector<CritNode> splitted=new Vector<CritNode>();
        if(hasOrId)
            splitted.add(first);
        else
            splitted.addAll(first.getChildren());
        int sz=splitted.size();
        CritNode child;
        Vector<MappingName> mappingResource=new Vector<MappingName>();
        HashSet<ModelKey> tabMappingNames;
        for(int i=0;i<sz;i++){
            mappingResource.clear();
            child=splitted.elementAt(i);
            child.getMappingNames(mappingResource);
            tabMappingNames=getTableMappingName(mappingResource);
            int iExeQuerySize=singleExecutionQueries.size();
            boolean bValidToBranch=false;
            for(int j=0;j<iExeQuerySize;j++){
                OneExecutionQueryInfo qInfo=singleExecutionQueries.get(j);
                if(qInfo.isValid(tabMappingNames)){
                    bValidToBranch=true;
                    CritNode tempNode=new CritNode(CritNode.NODE_MORE);
                    tempNode.addChild(child);
                    qInfo.setFormulaSelection(tempNode.getLocalNode().getFormulaString());
                    qInfo.setServerSelection(tempNode.getServerNode().getConditionString());
                    break;
                        
                }
            }
            if(!bValidToBranch){
                lnode.addChild(child);
            }
           
        }
        return lnode;
    }

    /**
     * Maps column mapping names to table keys: for a formula token every database field the
     * formula uses, otherwise the token's own name. Each name goes to the first table with such a
     * column, as a (mapping name, queriable) key; names with no table are ignored.
     */
    public HashSet<ModelKey> getTableMappingName(Vector<MappingName> mappingResource){
        HashSet<ModelKey> ret=new HashSet<ModelKey>();
        int sz=mappingResource.size();
        MappingName mn=null;
        int tabSize=vTables.size();
        ModelKey key=null;
        PsqlTable psqlt=null;
        for(int i=0;i<sz;i++){
            mn=mappingResource.get(i);
            Vector fieldNames=new Vector();
            if(mn.obj instanceof JetUFormula){
                fieldNames=((JetUFormula)mn.obj).getRefAllDbFld();
            }else{
                fieldNames.add(mn.name);
            }
            int fieldNum=fieldNames.size();
            for(int k=0;k<fieldNum;k++){
                boolean bFound=false;
                for(int j=0;j<tabSize;j++){
                    psqlt=(PsqlTable)vTables.get(j);
                    String cName=SqlTools.removeQuotes((String)fieldNames.get(k));
                    if(psqlt.getColumnByMappingName(cName)==null){
                        continue;
                    }
                    bFound=true;
                    key=new ModelKey(psqlt.getMappingName(),psqlt.isQueriable());
                    if(!ret.contains(key)){
                        ret.add(key);
                    }
                    break;
                }
            }
            
        }
        return ret;
    }

    /**
     * Readies a mix query for running: re-splits, ANDs the parent selection into the extended
     * where, prepares, builds the where clause and returns the blocks with their selections. Parse
     * errors abort a mix query. When predicates on null parameters are dropped, a second prepare
     * with the values decides which predicates remain.
     */
    public Vector<OneExecutionQueryInfo> getExeQueries(Hashtable<String,ParamDesc> paramValues,JavaFormula jf,String parentSelection) throws ParseException{
        setReSplit();
        if(!StringTools.nullOrAllSpaces(parentSelection)){
            if(!StringTools.nullOrAllSpaces(sExtWhere)){
                // Example: extended where a=1 and parent selection b=2 give " ( a=1) AND  ( b=2 )
                // "; the extended where keeps this value after the call.
                sExtWhere=" ( "+sExtWhere+")" + " AND "+" ( "+parentSelection+" ) ";
            }else{
                sExtWhere=parentSelection;
            }
        }
        setReparse();
        prepareWhereClauseString(null,false);
        boolean isMixQuery=!isOldExecuteQuery();
        if(isMixQuery && !StringTools.nullOrAllSpaces(parseErrors)){
            throw new ParseException(parseErrors);
        }
        if(isIgnorePredicateIfParamIsNull()){
        	setReparse();
        	prepareWhereClauseString(paramValues,false);
        }
        Enumeration e=htPVPairs.keys();
        JetUParameter uParam=null;
        ParamDesc rptParameter=null;
        // Every key in htPVPairs must be a JetUParameter here; each takes its value from
        // paramValues by upper-case resource name.
        while(e.hasMoreElements()){
            uParam=(JetUParameter)e.nextElement();
            rptParameter=paramValues.get(uParam.getResourceNameInUpperCase());
            htPVPairs.put(uParam,rptParameter);
        }
        getWhereClauseString(false,jf);
        return singleExecutionQueries;
    }

    /**
     * One row per block: a name built as prefix~type~first table@query, together with the block's
     * formula, or nulls for blocks without a formula; the name is also stored on the block.
     * Example: prefix P, type 1, table T, query Q give "P~1~T@Q".
     */
    public String[][] getBranchWhereFormula(String prefix,String queryName){
        int iExeQuerySize=singleExecutionQueries.size();
        String[][] nameAndExp=new String[iExeQuerySize][2];
        OneExecutionQueryInfo qInfo;
        for(int i=0;i<iExeQuerySize;i++){
            qInfo=singleExecutionQueries.get(i);
            if(!StringTools.nullOrAllSpaces(qInfo.getFormulaSelection())){
                nameAndExp[i][0]=prefix+"~"+qInfo.getType()+"~"+qInfo.getTables().get(0)+"@"+queryName;
                qInfo.setWhereFormulaName(nameAndExp[i][0]);
                nameAndExp[i][1]=qInfo.getFormulaSelection();
            }else{
                nameAndExp[i][0]=null;
                nameAndExp[i][1]=null;
            }
        }
        return nameAndExp;
    }

    public Vector<PsqlJoin> getLocalJoinForMixQuery() {
        return localJoinForMixQuery;
    }

    public void setSubRptPsqlQuery(boolean isSub){
        subRptPsqlQuery=isSub;
    }

    public boolean isSubRptPsqlQuery(){
        return subRptPsqlQuery;
    }

    // Returns the name of the single subquery this query consists of when no
    // search condition groups and no grid conditions apply to it; otherwise
    // returns null.
    public String getSubQueryName() {
        // Calls getGridConditionString with mapping names, which reads but does not change the
        // quoting fields.
        synchronized (singleExecutionQueries) {
            if (subRptPsqlQuery)
                return null;
            if (!bSplited)
                splitToSingleExecutionQuery();

            if (singleExecutionQueries.size() > 1)
                return null;
            for (int i = 0; i < singleExecutionQueries.size(); i++) {
                OneExecutionQueryInfo cur = singleExecutionQueries.get(i);
                if (cur.getType() == OneExecutionQueryInfo.QUERIABLE
                		&& getSearchConditionGroups() == null
                		&& StringTools
                				.nullOrAllSpaces(getGridConditionString(null,
                						false, true))) {
                    return cur.getTables().elementAt(0);
                }
            }
            return null;
        }
    }
}
