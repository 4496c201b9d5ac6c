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

public class RptPsqlQuery
	extends PsqlQuery
	implements QueryIntf
{
	//logger instance
	private static JRLogger logger = JRLogger.getLogger(RptPsqlQuery.class.getName());
	private static final String STR_ALL = "ALLVALUE";

	//constants used for index
	private final int NODE = 0;
	/**
	 * With NODE, these index the vector returned by _prepareWhereClauseString.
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
	private transient String sSCGrpCondition = null;
	private transient String sGridCondition = null;
	private transient String parseErrors = null;

	private transient Vector vNullValueParams = null;
	//jetquery implementation
	private transient JetRptPsqlQuery jetQry = null;
	private String strExtraNameChar = "";
	private String strQuoteChar = DbTools.sQuoteChar;
	private String strExtraKeywords = "";
	//parameter key - JetObject instance pairs
	//the instances, some of them may be JavaFormulas, store necessary infomation
	//for objdrv service request
	private transient Hashtable htObjParams = new Hashtable();
	//map selected values
	private transient Hashtable htSTW = new Hashtable();
	private boolean bGotSTW = false;
	String dataSourceName = "";
	private transient String pathName = "";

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

	private boolean subRptPsqlQuery = false;
	/**
	Constructor
	*/
	public RptPsqlQuery()
	{
		// Only constructors that chain here start resolved; the JetRptPsqlQuery constructor keeps
		// the field's false default.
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
		// Does not call this(), so resolved stays false.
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
		// The result is discarded; the call makes the connection follow the new universe.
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
		// Set before getUConnection so the call runs with the new data source.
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
		// A null connection changes nothing, not even the current one.
		if(cnnt == null)
			return;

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
				// A connection already in the list, by identity, still becomes current but is not
				// added twice.
				if(cnnt == allCnnt[i])
					return; //already known

			}		
			// The array grows by one for each distinct connection.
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
		// These locals shadow the fields; the defaults stay in force when mapping names are
		// produced or no connection is found.
		String strExtraNameChar = "";
		String strQuoteChar = "\"";
		String strExtraKeywords = "";

		JetUConnection curCnnt = this.getUConnection();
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
		// Predicates are dropped only when null parameters are ignored, the null-value set has
		// changed, and that set is non-empty.
		boolean needToRemovePredicates = bIgnorePredicateIfParamIsNull && bNullValueParamsChanged && vNVParams != null && vNVParams.size() != 0;
		boolean bFirstOr = true, bFirstAnd = true, bAND = false;
		// No selected columns means no grid condition.
		if(iColsCnt <= 0)
			return "";

		int sz = 0;

		// Only the first 30 condition rows of each column are read; rows past index 29 never reach
		// the grid condition.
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
					// Blank entries are skipped, and so is any predicate that uses a null-value
					// parameter when removal is on.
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
						// With no query connection, one is taken from the first column that emits
						// a predicate; that connection then serves all later columns.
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
							// Table qualification is added only for database names, never in
							// mapping-name form.
							String tableQuanlifyName = tbl.getQaulifiedNameCorr(curCnnt.getQualifiedNamePattern(), strExtraNameChar, strQuoteChar, strExtraKeywords,sqlMapInfo);
							if(!StringTools.nullOrAllSpaces(tableQuanlifyName)){
								sbuf.append(tableQuanlifyName);
								sbuf.append(".");
							}
						}
						//formula column
						if(selCol instanceof RptPsqlFormulaColumn)
						{
							// Formula columns always get the "@" prefix; other columns get it only
							// in mapping-name form.
							sbuf.append("@");
							sbuf.append(DbTools.quotedWhenNeed(selCol.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords) + " ");
						}
						else{
							if(selCol.getExpressionOfCompCol() == null )
							{
								if(toMappingName){
									sbuf.append("@");
								}
								sbuf.append(DbTools.quotedWhenNeed(selCol.getMappingName(), strExtraNameChar, strQuoteChar, strExtraKeywords) + " ");
							}
							else
							{
								// The computed-column expression is written with its mapping names
								// resolved, in place of the column name.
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
			// A row with no emitted predicate adds neither text nor an OR.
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

	public void prepareWhereClauseString(boolean bInsertReturnChar)
	{
		prepareWhereClauseString(null, bInsertReturnChar);
	}

	/**
	 * User-entered values in htUVPairs are kept; only the free, mapped, parameter-value and
	 * parameter-object tables are emptied.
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

	public void prepareWhereClauseString(Hashtable htParamValues, boolean bInsertReturnChar)
	{
		//a sub report query is not prepared here
		if(this.subRptPsqlQuery)
			return;
		
		//get nullvalue params
		resetNullValueParamVector(htParamValues);
		// The null-value vector is reset first, so this check sees the current change flag. The
		// work is skipped when nothing was modified, the query is already prepared, and null
		// parameters are either not ignored or unchanged.
		if(bModified == false && bPrepared == true && 
				(bIgnorePredicateIfParamIsNull == false || bNullValueParamsChanged == false))
			return;

		// Cleared before parsing, because every clause parser and the union merge below write into
		// these tables.
		htFVPairs.clear();
		htMFPairs.clear();
		htPVPairs.clear();
		htPOPairs.clear();
		
		//split all execution queries from current rptpsql query.
		splitToSingleExecutionQuery();

		parseErrors = null;
		// Precedence: a user-defined statement, then the alternate where clause, then the
		// replacement where, then the AND, search-group, grid and ext clauses together. A non-null
		// all-space alternate or replacement clause prepares nothing and still blocks the later
		// branches.
		if( !StringTools.nullOrAllSpaces(userDefinedQueryStmt) )
		{
			Hashtable htpo = new Hashtable(5);
			Vector vpos = new Vector(5);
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
				Vector v = _prepareWhereClauseString(altWhereClause, bInsertReturnChar);
				// Pairs and positions are read only when no CritNode came back; otherwise those
				// slots are null.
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

		prepareCompCols();

		//OBJDRV support
		if(isMirevoObjProtocal()){
			
			prepareObjDrvParams();
		}

		// Marked prepared before the unions are prepared.
		this.bPrepared = true;

		//prepare all query of union
		if(hasUnion()){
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
					// Union queries are looked up by resource name and forced to reparse. Their
					// parameter pairs are merged into this query's tables, and on a key clash
					// their entries replace ours.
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
								// Keys taken from a union query are cast to MappingName[].
								htPOPairs.put((MappingName[])key, (JetUParameter)temp.get(key));
							}
						}
					}
				}
			}
		}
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
					// Client values are looked up by the parameter's upper-case resource name; a
					// missing value leaves the old one in place.
					Object value = htParamValues.get(((JetUParameter)key).getResourceNameInUpperCase());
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
	 * Returns a three-element vector indexed by NODE, PO_PAIRS and V_POS. When the
	 * WhereClauseParser yields a node, the other two slots are null. Otherwise FileQuery fills
	 * them, or they stay null if that parse fails.
	 */
	private Vector _prepareWhereClauseString(String stmt, boolean bInsertReturnChar)
	{
		Vector v = new Vector(3);

		WhereClauseParser wcp = new WhereClauseParser(unvs.getSingleThread()?0:10000);
		CritNode node = wcp.parse(this, stmt);

		String errwcp = wcp.getErrors();
		// Errors pile up across clauses, joined by newlines, until the next preparation resets
		// them.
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
			// Values, user values and formula-param maps go into the shared tables. Object pairs
			// and positions are kept separately for each clause.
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

	public void setServerSelection(String serverSelection)
	{
		this.serverSelection = serverSelection;
		// Marks the query as parsed and unmodified, so the selection string is taken as-is with no
		// reparse.
		this.bModified = false; // no reparsing needed
		this.bParsed = true;

	}
}
