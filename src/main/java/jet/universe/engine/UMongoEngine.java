/*
 * Turns a universe query into a MongoQuery and runs it through the UQueryEngine lifecycle.
 * setQuery picks the PSQL query and where formula. createDbQuery turns the PSQL tables and
 * requested fields into table links, fake tables and computed columns, and then builds the WHERE
 * text. prepareBuffers lays out the field index maps that getColDescs and updateColMap read.
 * _getResultSet passes connection, tables, projections or group-bys and aggregations, and sorts to
 * the MongoQuery before fetching rows. The WHERE text joins the PSQL where, server sub-links and
 * security conditions and is pushed down through ExpPushDownParser; end, closeResultSet and
 * clearMem release the result set and the MongoQuery.
 */
package jet.universe.engine;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbColumnLink;
import jet.connect.DbCompCol;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTableLink;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.RecordFilter;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.AggregationKey;
import jet.dataengine8.core.pushdown.ExpPushDownParser;
import jet.dataengine8.core.queryengine.sqltoolkit.DataEngineV8NameFinder;
import jet.dataengine8.core.queryengine.sqltoolkit.IExpressionBuilder4WhereString;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.AggInfos;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.datasource.JRColDesc;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.JetRptSubLink;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUWhereFormula;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.HDSWhereParser;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.AggregationInfo;
import toolkit.db.api.ColumnInfo;
import toolkit.db.api.ConnectionInfo;
import toolkit.db.api.GroupInfo;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.api.TableInfo;
import toolkit.db.mongo.MongoQuery;
import toolkit.db.sql.CritNode;

public class UMongoEngine extends UQueryEngine {
	/**
	 * Universe query resolved by setQuery; it supplies where formulas, transaction settings and
	 * the full field list.
	 */
	protected JetUQuery uQuery;
	/**
	 * Query whose WHERE state is rewritten during initialization; when a demanded query is passed
	 * it is used directly, so those rewrites reach the caller's object.
	 */
	protected RptPsqlQuery psqlQuery;
	/**
	 * Where formula evaluated locally; null when the query has neither a named nor a default where
	 * formula.
	 */
	protected JetUWhereFormula fmlWhere;
	// fake tables keyed by qualifier + owner + correlation name
	protected Hashtable fakeTables = null;
	// table links keyed the same way as fakeTables
	protected Hashtable dbTables = null;
	/**
	 * Computed columns keyed by field key; created lazily together with CompCols, so both are null
	 * when the query has no computed column.
	 */
	protected Hashtable dbCompCols = null;
	/**
	 * One UFakeColumn per computed column in encounter order; prepareBuffers places these after
	 * all table columns.
	 */
	protected Vector CompCols = null;
	/**
	 * Parameter-to-value pairs taken from psqlQuery; putParamToPsqlBuf overwrites each value with
	 * the ParamDesc held in paramsBuff.
	 */
	protected Hashtable htPsqlParamPair = null;
	/**
	 * Text of the PSQL query's own WHERE condition, produced by setPSQLQueryWhere and combined in
	 * setWhereClause.
	 */
	protected String strPSQLQueryWhere = null;
	/**
	 * Server sub-link and security conditions joined with " and ", built by setServerSubLink;
	 * stays null until that method first runs.
	 */
	protected String strSubLinkWhere = null;
	protected String strRawPSQLQueryWhere = null;
	/**
	 * Sub-link condition written against main-report columns with '@' references, built by
	 * setRawServerSubLink.
	 */
	protected String strRawSubLinkWhere = null;
	/**
	 * Created by createDbQuery only when there are fields to fetch; setWhereClause, prepareBuffers
	 * and _getResultSet rely on it, and end and clearMem set it back to null.
	 */
	MongoQuery mongoQuery = null;
	private SQLMapInfo sqlMapInfo =  null;
	/**
	 * Server-side part of the security policy, kept by setSecPolicy only when server sub-links are
	 * supported; setServerSubLink appends its condition when report row-level security is off.
	 */
	protected CritNode sNode;

	private static JRLogger logger = JRLogger.getLogger(UPsqlQueryEngine.class.getName());

	// Constructor
	public UMongoEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds, Vector groupParams,
			Vector subLinks, Vector rptSubLinks, boolean bUseResultFile, RptPsqlQuery demandPsqlQuery)
			throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
			CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
		super(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, rptSubLinks, bUseResultFile, demandPsqlQuery);
	}
	
	/**
	 * Picks the PSQL query to run and its where formula; the copy taken when no query is demanded
	 * keeps later WHERE rewrites off the universe's own query.
	 */
	protected void setQuery(String dataSourceName, String strQueryName, RptPsqlQuery demandPsqlQuery) {
		super.setQuery(dataSourceName, strQueryName, demandPsqlQuery);
		uQuery = unvs.GetQueryByResourceName(dataSourceName, strQueryName);
		if (demandPsqlQuery != null) {
			psqlQuery = demandPsqlQuery;
		} else {
			// this may be changed later
			psqlQuery = uQuery.getPsqlQuery().getCopy(); // create a copy for safe
		}

		// A where formula named by the PSQL query wins; otherwise the query's default one is used,
		// which may be null.
		if (!StringTools.nullOrAllSpaces(psqlQuery.getWhereFormulaName())) {
			fmlWhere = uQuery.getWhereFormula(psqlQuery.getWhereFormulaName());
		} else {
			fmlWhere = uQuery.getWhereFormula();
		}
	}

	/**
	 * Leaves the PSQL query unchanged when either the query or the user support info is missing.
	 */
	protected void setUserSupportInfoRptPsql() {
		JetUJdbcSupportInfo suppInfo = getUserSupportInfo();
		if (psqlQuery != null && suppInfo != null) {
			psqlQuery.setUserSupportInfo(suppInfo);
		}
	}

	protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery, DSException,
			ParseFormulaFailedException {
		super.initMappingFields();

		// After the superclass fills htDbFields, each entry must be a query field or a universe
		// field; the first other kind raises FldNotFoundInQuery with its key.
		Enumeration e = htDbFields.keys();
		while (e.hasMoreElements()) {
			Object key = e.nextElement();
			JetUDBField dbfld = (JetUDBField) htDbFields.get(key);
			if (!(dbfld instanceof JetUQueryField) && !(dbfld instanceof JetUField)) {
				throw new FldNotFoundInQuery(strQueryName, (String) key);
			}
		}
	}

	public boolean haveLocalWhere() {
		// A resolved where formula counts as local filtering even when the superclass has none.
		return super.haveLocalWhere() || fmlWhere != null;
	}

	protected void putFormulasInLocalWhereToBuffer() throws FormulaHasGrammarError, QueryWhereFormulaGrammarError, DSException,
			ParseFormulaFailedException {
		super.putFormulasInLocalWhereToBuffer();

		// An unparsed where formula is rejected with the query's name before it can be registered
		// under its resource name for local evaluation.
		if (fmlWhere != null) {
			if (!fmlWhere.isParsedOK()) {
				throw new QueryWhereFormulaGrammarError(uQuery.getResourceName());
			}

			fmlsInLocalWhere.putFormula(fmlWhere.getResourceName(), fmlWhere);
		}
	}

	public void initialize() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
			FormulaRingException, ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError, LoadUserDataSourceException, DSException {
		
		// Group parameters are set up before the superclass initialization runs.
		initGroupParameters();
		
		super.initialize();
	}

	// Initialize current query parameter names
	void initParamNamesInQry() {
		// Works on a copy so psqlQuery's own WHERE state is not touched; only the parameter names
		// are collected, in upper case.
		RptPsqlQuery rpq = psqlQuery.getCopy();
		rpq.setReplacedWhere(strWherePortion);
		rpq.setReparse();
		rpq.prepareWhereClauseString(false);

		Hashtable paramPair = rpq.getParameterValuePairs();
		Enumeration keys = paramPair.keys();
		while (keys.hasMoreElements()) {
			// Always used the parameter names in upper case
			paramNames.add(((JetUParameter) keys.nextElement()).getResourceNameInUpperCase());
		}
	}

	//initialize queries before executing it
	protected void initQuery() {
		// Unlike initParamNamesInQry this rewrites psqlQuery itself, so its parameter pairs
		// reflect strWherePortion before they are buffered.
		psqlQuery.setReplacedWhere(strWherePortion);
		psqlQuery.setReparse();
		psqlQuery.prepareWhereClauseString(false);

		putParamInPsqlToBuf();
	}

	//parameter's resource name <string>, paramDesc
	protected void putParamInPsqlToBuf() {
		// Each parameter found in the prepared WHERE is registered under its upper-case resource
		// name.
		htPsqlParamPair = psqlQuery.getParameterValuePairs();
		Enumeration e = htPsqlParamPair.keys();
		while (e.hasMoreElements()) {
			JetUParameter uParam = (JetUParameter) e.nextElement();
			putParameter(uParam.getResourceNameInUpperCase(), uParam);
		}
	}
	
	//fill the query's parameter pairs from paramsBuff
	protected void putParamToPsqlBuf() {
		// paramsBuff must hold a ParamDesc for each parameter, because Hashtable.put throws
		// NullPointerException on a null value; putting existing keys does not disturb the running
		// enumeration.
		htPsqlParamPair = psqlQuery.getParameterValuePairs();
		Enumeration e = htPsqlParamPair.keys();
		while (e.hasMoreElements()) {
			JetUParameter uParam = (JetUParameter) e.nextElement();
			ParamDesc rptParameter = (ParamDesc) paramsBuff.get(uParam.getResourceNameInUpperCase());
			htPsqlParamPair.put(uParam, rptParameter);
		}
	}

	/**
	 * Builds the connection, the MongoQuery, the table and column metadata and the WHERE text;
	 * callers must run it before prepareBuffers and _getResultSet.
	 */
	protected void createDbQuery() throws FldNotFoundInQuery {
		JetUSupportInfo suppInfo = getSupportInfo();
		String strExtraNameChar = suppInfo.getExtraNameChar();
		String strQuoteChar = suppInfo.getQuoteChar();
		String strExtraKeywords = suppInfo.getExtraKeywords();

		// With no selected or where-only fields nothing is created, mongoQuery stays null and the
		// later Mongo-specific steps are skipped.
		if (htDbFields.isEmpty()
				&& (htDbFieldsInLocalWhere == null || htDbFieldsInLocalWhere.isEmpty()))
			return;
		
		createJdbcDatabase(uQuery.getTransactionIsolation(), uQuery.getReadOnly());
		
		mongoQuery = new MongoQuery();
		// Distinct is requested when either the PSQL query or this engine asks for it.
		mongoQuery.setDistinct(psqlQuery.isDistinct() || this.isDistinct());
		
		Vector tables = psqlQuery.getPsqlTablesVector();
		int tabCount = tables.size();
        fakeTables = new Hashtable();
        dbTables = new Hashtable();
        // One DbTableLink and one UFakeTable per PSQL table, both stored under the same key so
        // prepareBuffers can pair them.
        for ( int i =0 ;i< tabCount;i++ ) {
            PsqlTable psqlTable = (PsqlTable)tables.elementAt( i );
            String strTableName = psqlTable.getName( );
            String strTableCorrName = psqlTable.getNameCorr( );
            DbTableLink dbTable = new DbTableLink(psqlTable.getQualifier( ),
                    psqlTable.getOwner( ),
                    strTableName,
                    psqlTable.getCorrelationName( ),
                    psqlTable.getMappingName( ),
                    strExtraNameChar,
                    strQuoteChar,
                    strExtraKeywords);
            
            // Key is qualifier + owner + correlation name, e.g. "sales" + "dbo" + "O" gives
            // "salesdboO"; field lookups below build the same concatenation.
            strTableCorrName = psqlTable.getQualifier()+psqlTable.getOwner()+strTableCorrName;
            
            dbTables.put( strTableCorrName, dbTable );
            fakeTables.put(strTableCorrName, new UFakeTable(strTableName));
        }
		
		// Selected fields: computed columns go to dbCompCols and CompCols, other fields are
		// attached to their table link and fake table with the not-in-where flag.
		Enumeration e = htDbFields.keys( );
        while ( e.hasMoreElements( ) ) {
        	Object key = e.nextElement( );
        	JetUDBField dbfld = (JetUDBField) htDbFields.get( key );
        	String colName = dbfld.getFldName( );
        	
        	// computed column
        	if (dbfld instanceof JetUCompColQueryField) {
        		if(dbCompCols == null || CompCols == null){
        			dbCompCols = new Hashtable( );
        			CompCols = new Vector();
        		}
        		DbCompCol compCol = new DbCompCol(colName, ((JetUCompColQueryField)dbfld).getExpression( ));
        		dbCompCols.put(key, compCol);
        		CompCols.addElement(new UFakeColumn((String)key, false));
        	}else{
        		String qlf = "";
				String tabName;
				// Query fields give their table alias and qualifier; universe fields give their
				// alias resource name or table name plus qualifier + owner; any other field gives
				// a bare table name with an empty qualifier.
				if (dbfld instanceof JetUFldQueryField) {
					tabName = ((JetUFldQueryField) dbfld).getTableAlias();
					qlf = ((JetUFldQueryField) dbfld).getQlf( );
				} else if (dbfld instanceof JetUField) {
					JetUTableView tbl = ((JetUField) dbfld).getTable();
					if(tbl.isAlias()){
						tabName = tbl.getResourceName();
					}else{
						tabName = tbl.getTableName();
					}
					qlf = tbl.getQualifier( ) + tbl.getOwner( );
				} else {
					tabName =  dbfld.getTableName();
				}
        		// The qualified key is tried first and the bare table name second; a field
        		// matching neither is left off every table link.
        		DbTableLink dbTable = (DbTableLink)dbTables.get( qlf + tabName );
                if ( dbTable == null ) {
                	dbTable = (DbTableLink)dbTables.get( tabName );
                }
                if ( dbTable != null ) {
                    dbTable.appendColumn( new DbColumnLink((String)key, colName) );
                }
                
                // The fake table is found only by the qualified key, so a field matched through
                // the bare-name fallback gets a column link but no fake column.
                if(fakeTables.get(qlf + tabName) != null) {
                	((UFakeTable)fakeTables.get( qlf + tabName )).appendColumn( (String) key, false );
                }
        	}
        }
        
        // Where-only fields follow the same routing but are flagged as in-where; both lookups are
        // used unchecked, so each such field must map to a known table key or a
        // NullPointerException follows.
        if(htDbFieldsInLocalWhere != null){
        	Enumeration e1 = htDbFieldsInLocalWhere.keys( );
        	while ( e1.hasMoreElements( ) ) {
        		Object key = e1.nextElement( );
        		JetUDBField dbfld = (JetUDBField) htDbFieldsInLocalWhere.get( key );
    			String colName = dbfld.getFldName( );

        		// computed column
        		if(dbfld instanceof JetUCompColQueryField){
        			if(dbCompCols == null || CompCols == null){
            			dbCompCols = new Hashtable( );
            			CompCols = new Vector();
        			}
	        		DbCompCol compCol = new DbCompCol(colName, ((JetUCompColQueryField)dbfld).getExpression( ));
	        		dbCompCols.put(key, compCol);
	        		CompCols.addElement(new UFakeColumn((String)key, true));
        		}else{
        			String qlf="";
        			String tabName;
        			if (dbfld instanceof JetUFldQueryField) {
        				tabName = ((JetUFldQueryField) dbfld).getTableAlias();
        				qlf = ((JetUFldQueryField) dbfld).getQlf();
        			} else if (dbfld instanceof JetUField) {
        				JetUTableView tbl = ((JetUField) dbfld).getTable();
        				tabName = tbl.isAlias() ? tbl.getResourceName() : tbl.getTableName();
        				qlf = tbl.getQualifier() + tbl.getOwner();
        			} else {
        				tabName = dbfld.getTableName( );
        			}

        			DbTableLink dbTable = (DbTableLink)dbTables.get( qlf + tabName );
                    if(dbTable == null){
                    	dbTable = (DbTableLink)dbTables.get(tabName);
                    }
                    dbTable.appendColumn( new DbColumnLink( (String)key, colName ) );

                    ((UFakeTable)fakeTables.get( qlf + tabName )).appendColumn( (String)key, true );
        		}
        	}
        }
        
        // The PSQL WHERE text is built first; computed-column expressions are then rewritten in
        // place to mapping names so later sub-link conditions can embed them.
        setPSQLQueryWhere( );
        // computed column expressions are resolved to mapping names
        if(CompCols != null && dbCompCols != null){
        	int iSize = CompCols.size();
        	for (int i=0; i<iSize; i++) {
				UFakeColumn fColumn = (UFakeColumn)CompCols.elementAt(i);
				DbCompCol dbCompCol = (DbCompCol) dbCompCols.get(fColumn.name);
				dbCompCol.setExpression(psqlQuery.resolveMappingNames(dbCompCol.getExpression(), getJavaFormula()));
        	}
        }
        // Sub-link conditions are rebuilt only when there are server links, server security rows
        // or a server security node; otherwise strSubLinkWhere keeps its earlier value.
        if (!serverLinks.isEmpty() || 
        		!serverSecurity.isEmpty() ||
        		sNode != null) {
            setServerSubLink( );
        }
        setWhereClause( );
        // Don't need psqlQuery's WHERE string any longer
        psqlQuery.setReplacedWhere(null);
	}

	/**
	 * Intentionally empty; this engine builds no user-defined SQL text.
	 */
	protected void setUserDefinedSqlString() {
	}

	public JetRptFormula getRptFormulaWhere() {
		// Returns a new formula instance on each call.
		if (fmlWhere != null)
			return fmlWhere.createNewJetRptFmlInstance();
		return null;
	}

	/**
	 * Maps each formula of the PSQL query to its value, leaving out those also evaluated in the
	 * local where, matched by name ignoring case.
	 */
	public Hashtable getCanbeSqlFormulaWhere() {
		Hashtable ret = new Hashtable();
		HashVector hvFormulas = getFormulasInLocalWhere();

		Hashtable fmls = psqlQuery.getFormulaValuePairs();
		Enumeration ufmls = fmls.keys();
		while (ufmls.hasMoreElements()) {
			JetUFormula ufml = (JetUFormula) ufmls.nextElement();
			JetRptFormula rptfml = ufml.createNewJetRptFmlInstance();
			String val = (String) fmls.get(ufml);

			if (hvFormulas != null) {
				if (!inLocalWhereFormula(hvFormulas, rptfml))
					ret.put(ufml, val);
			} else
				ret.put(ufml, val);
		}
		return ret;
	}

	/**
	 * Linear search of the local where formulas, comparing names ignoring case.
	 */
	boolean inLocalWhereFormula(HashVector hvFormulas, JetRptFormula rptfml) {
		String name = rptfml.getName();
		Enumeration fmls = hvFormulas.Elements();
		while (fmls.hasMoreElements()) {
			JetRptFormula fml = (JetRptFormula) fmls.nextElement();
			if (fml.getName().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}
	
	public boolean supportServerSubLink( ) {
        // A user-defined statement turns server sub-links off even when the superclass supports
        // them.
        return super.supportServerSubLink( ) ? psqlQuery.getUserDefinedQueryStmt().equals("") : false;
    }
	
	/**
	 * Stores mapping names at index 0 and directions at index 1; _getResultSet reads both by
	 * position, so the vectors must be the same length.
	 */
	public void setOrderBy(Vector mapFlds, Vector sorts){
		aOrderBys = new Vector[2];
		aOrderBys[0] = mapFlds;
		aOrderBys[1] = sorts;
	}
	
	public boolean supportOrderBy(){
		// Ordering is pushed to the server only when there is no user-defined statement.
		return super.supportOrderBy( ) ? psqlQuery.getUserDefinedQueryStmt( ).equals("") : false;
	}

	public void setSubLinks(Vector theSubLinks) throws DSException, ParseFormulaFailedException {
		// Acts unless both link lists exist with equal sizes or both are null; e.g. 2 old and 2
		// new links do nothing, while null old and 1 new rebuilds buffers, sub-link text and
		// WHERE.
		if ((!(subLinks != null && theSubLinks != null && subLinks.size() == theSubLinks.size()))
                && (subLinks != null  || theSubLinks != null)) {
			super.setSubLinks( theSubLinks );
            
            prepareBuffers( );

			setServerSubLink();
			
			setWhereClause();
		}
	}

	/**
	 * Refreshes strPSQLQueryWhere from the current parameter values; the steps are order dependent
	 * because the WHERE is prepared from the pairs buffered just before it.
	 */
	protected void setPSQLQueryWhere() {
		// Get parameter string currently, according to paramsBuff, for rebuilding WHERE string.
		putParamToPsqlBuf();
		psqlQuery.resolveFormulaWhere(paramsBuff, getJavaFormula());
		// Only when null parameters drop their predicates does preparation need the parameter
		// values themselves.
		if (psqlQuery.isIgnorePredicateIfParamIsNull( )) {
			psqlQuery.prepareWhereClauseString( paramsBuff, false );
		} else {
			psqlQuery.prepareWhereClauseString( null, false );
		}
        
        // Re-preparation can change which parameters appear, so the pairs are buffered again.
        if (psqlQuery.getRepreparedStatus()) putParamToPsqlBuf();
        
		strPSQLQueryWhere = psqlQuery.getWhereClauseString(false, getJavaFormula());
	}

	/**
	 * Rebuilds strSubLinkWhere from server links, then appends either the report row-level
	 * security comparisons or the server security node's condition.
	 */
	protected void setServerSubLink() {
		int iSize = serverLinks.size( );
		boolean bFirstLink = true;
		strSubLinkWhere = "";
		for ( int i = 0; i < iSize; i++ ) {
			DbValueComparer link = (DbValueComparer) serverLinks.elementAt( i );
            // With ignore-on-null enabled a link whose value is null adds no predicate.
            if ((psqlQuery.isIgnorePredicateIfParamIsNull( )) && (link.value.isNull( ))) {
                continue;
            }
            
			String strMapName = link.columnName;
				
			JetUResourceEntity entity = unvs.getResourceByName( dataSourceName, strQueryName, strMapName );
			// Links whose column does not resolve to a database field are skipped and add no " and
			// ".
			if (entity instanceof JetUDBField) {
				String strQualifiedName = getQaulifiedName( strMapName );
				
				if (!bFirstLink)
					strSubLinkWhere = strSubLinkWhere.concat( " and " );
				else
					bFirstLink = false;

				if (!(entity instanceof JetUCompColQueryField)) {
					strSubLinkWhere = strSubLinkWhere.concat( strQualifiedName + link.getOperString( )
																	+ getDbValueString(psqlQuery, link.value) );
				} else {
					// Computed columns are written as their mapping-resolved expression; when no
					// entry exists under the qualified name the qualified name itself is written.
					DbCompCol col = (DbCompCol) dbCompCols.get( strQualifiedName );

					if (col != null) {
						String str = psqlQuery.resolveMappingNames(col.getExpression(), getJavaFormula());
						strSubLinkWhere = strSubLinkWhere.concat( str + link.getOperString( )
									+ getDbValueString(psqlQuery, link.value) );
					} else {
						strSubLinkWhere = strSubLinkWhere.concat( strQualifiedName + link.getOperString( )
									+ getDbValueString(psqlQuery, link.value) );
					}
				}
			}		
		}
		
		// Security comparisons are OR-ed inside one pair of parentheses and ANDed to the link
		// part, e.g. "L1 and ( S1 or S2 ) "; with no link predicates the text starts with " ( ".
		if( this.hasReportRLS ) {
			iSize = serverSecurity.size();
			boolean firstSec = true;
			for ( int i = 0; i < iSize; i++ ) {
				DbValueComparer link = (DbValueComparer) serverSecurity.elementAt( i );
				String strMapName = link.columnName;
				JetUResourceEntity entity = unvs.getResourceByName( dataSourceName, strQueryName, strMapName );
				if (entity instanceof JetUDBField) {
					String strQualifiedName = getQaulifiedName( strMapName );
					
					if (bFirstLink) {
						bFirstLink = false;
						strSubLinkWhere = strSubLinkWhere.concat( " ( " );
						firstSec = false;
					}
					else{
						if( !firstSec ){
							strSubLinkWhere = strSubLinkWhere.concat( " or " );
						}else{
							firstSec = false;
							strSubLinkWhere = strSubLinkWhere.concat( " and ( " );
						}
					}

					if (!(entity instanceof JetUCompColQueryField)) {
						// Date and time values are formatted through getDbValueString; other
						// values are written with their toString between spaces.
						if(link.value instanceof DbDateTime){
							strSubLinkWhere = strSubLinkWhere.concat( strQualifiedName + link.getOperString( )
									+ getDbValueString(psqlQuery, link.value) );
						}else{
							strSubLinkWhere = strSubLinkWhere.concat( strQualifiedName + " " + link.getOperString( )
									+ " " + link.value );
						}
					} else {
						DbCompCol col = (DbCompCol) dbCompCols.get( strQualifiedName );
		
						if (col != null) {
							String str = psqlQuery.resolveMappingNames(col.getExpression(), getJavaFormula());
							if(link.value instanceof DbDateTime){
								strSubLinkWhere = strSubLinkWhere.concat( str + link.getOperString( )
											+ getDbValueString(psqlQuery, link.value) );
							}else{
								strSubLinkWhere = strSubLinkWhere.concat( str + " " + link.getOperString( )
											+ " " + link.value );
							}
						} else {
							if(link.value instanceof DbDateTime){
								strSubLinkWhere = strSubLinkWhere.concat( strQualifiedName + link.getOperString( )
										+ getDbValueString(psqlQuery, link.value) );
							}else{
								strSubLinkWhere = strSubLinkWhere.concat( strQualifiedName + " " + link.getOperString( )
										+ " " + link.value );
							}								
						}
					}
				}
			}
			// firstSec turns false only when a security comparison was written, so the parenthesis
			// is closed only after one was opened.
			if( !firstSec ){
				strSubLinkWhere = strSubLinkWhere.concat( " ) " );
			}
		}else{
			// Without report row-level security the server node's condition is added in
			// parentheses, joined with " and " when link predicates precede it.
			if(sNode != null){
				String strServerSecurity = sNode.getConditionString();
				if(!StringTools.nullOrAllSpaces(strServerSecurity)){
					if (!bFirstLink)
						strSubLinkWhere = strSubLinkWhere.concat( " and " );
					else
						bFirstLink = false;
					strSubLinkWhere = strSubLinkWhere.concat( "( " + strServerSecurity + " )" );
				}
			}
		}
	}

	/**
	 * Builds the sub-link condition against main-report column references instead of literal
	 * values.
	 */
	protected void setRawServerSubLink( ) {
		boolean bFirstLink = true;
		strRawSubLinkWhere = "";
		for ( int i = 0; i < rptServerLinks.size( ); i++ ) {
            JetRptSubLink link = (JetRptSubLink) rptServerLinks.elementAt( i );
            
            String strMapName = link.sNSubColumn;
            JetUResourceEntity entity = unvs.getResourceByName( dataSourceName, strQueryName, strMapName );
            if (entity instanceof JetUDBField) {
            	if (!bFirstLink)
            		strRawSubLinkWhere = strRawSubLinkWhere.concat( " and " );
                else
                	bFirstLink = false;

                String strQualifiedName = getQaulifiedName( strMapName );
                String strOperator = link.sNOperator;
                String strRevOperator;
                // The operator is mirrored because the sub-report column is written on the left,
                // e.g. a "<=" link is written as "Q>=@Main".
                if( strOperator.equals( "<=" ) )
                	strRevOperator = ">=";
				else if( strOperator.equals( ">=" ) )
					strRevOperator = "<=";
				else if( strOperator.equals( ">" ) )
					strRevOperator = "<";
				else if( strOperator.equals( "<" ) )
					strRevOperator = ">";
				else
					strRevOperator = strOperator;
                String strMainColumn = link.sNMainColumn;
                // Main column names containing a space are wrapped in double quotes.
                if( strMainColumn.indexOf( " " ) != -1 )
                	strMainColumn = '"' + strMainColumn + '"';
                strRawSubLinkWhere = strRawSubLinkWhere + strQualifiedName + strRevOperator + "@" + strMainColumn;
            }
        }
	}

	/**
	 * Combines the PSQL WHERE and the sub-link text, converts the result through the expression
	 * parser into a server condition, ANDs in pushDownWhereString and hands the outcome to
	 * mongoQuery.
	 */
	protected void setWhereClause() {
		String strWhereClause = null;
		if (strPSQLQueryWhere != null) {
			strWhereClause = strPSQLQueryWhere;
		}
		if (strSubLinkWhere != null && !strSubLinkWhere.equals("")) {
			if (strPSQLQueryWhere != null && !strPSQLQueryWhere.equals("")) {
				// Example: PSQL "a=1" with sub-link "b=2" gives "a=1 and (b=2)".
				strWhereClause = strWhereClause + " and (" + strSubLinkWhere
						+ ")";
			} else {
				strWhereClause = strSubLinkWhere;
			}
		}
		
		if (!StringTools.nullOrAllSpaces(strWhereClause)) {
			try {
				if(psqlQuery != null) {
					// The combined text is parsed into an IExpression against this query's names
					// and the report formulas, then translated for the connection's dialect.
					RptPsqlNameFinder finder = new RptPsqlNameFinder(psqlQuery);
					DataEngineV8NameFinder dataEngineV8NameFinder = new DataEngineV8NameFinder(finder);
					ResourceContainer resourceContainer = new ResourceContainer(unvs, dataSourceName, null, reportFormulas);
					IExpressionBuilder4WhereString parser = new IExpressionBuilder4WhereString(resourceContainer);
					parser.parser(dataEngineV8NameFinder, strWhereClause);
					IExpression expression = parser.getAllExpression();
					JRdbConnection connectionInfo = QueryTransform.parseConnection(jCnnt);
					ExpPushDownParser expPushDownParser = ExpPushDownParser.getInstance(expression, resourceContainer, connectionInfo, jCnnt.getSupportInfo());
					strWhereClause = expPushDownParser.getSQLConditionString();
				}
			} catch (Exception e) {
				// Any parsing or push-down failure is only logged at debug level, and the combined
				// text is kept untranslated.
				if (logger.isDebugEnabled()) {
					logger.debug("Parser where clause string error! : " + strWhereClause);
				}
			}
		}
		  
		if (!StringTools.nullOrAllSpaces(pushDownWhereString)){
			if (StringTools.nullOrAllSpaces(strWhereClause)){
				strWhereClause = pushDownWhereString;
			}else{
				// Joined through ExpPushDownParser.buildServerAnd with the connection.
				strWhereClause = ExpPushDownParser.buildServerAnd(strWhereClause, pushDownWhereString, jCnnt);
			}
		}
		
		if (!StringTools.nullOrAllSpaces(strWhereClause)) {
            // A blank result leaves mongoQuery's where untouched; a non-blank one requires
            // mongoQuery to exist.
            mongoQuery.setWhere(strWhereClause);
            
            if (logger.isDebugEnabled()) {
                logger.debug( "Set where clause string to mongo query : " + strWhereClause );
            }
        }
	}
	
	/**
	 * Renders a sub-link value as condition text: characters through convertStringString, dates
	 * and times with the connection's date, time or timestamp format and then convertDateString;
	 * other values keep toString.
	 */
	public String getDbValueString( RptPsqlQuery psqlQuery, DbValue value )
    {
        String strRet = value.toString( );
        
        if ( value instanceof DbChar ) {
            strRet = RptPsqlQuery.convertStringString( strRet );
        } else if ( value instanceof DbDateTime ) {
            if ( value instanceof DbDate ) {
                strRet = ( (DbDateTime) value ).toFormatString( jCnnt.getDateFormat(  ) );
            } else if ( value instanceof DbTime ) {
                strRet = ( (DbDateTime) value ).toFormatString( jCnnt.getTimeFormat(  ) );
            } else if ( value instanceof DbTimestamp ) {
                strRet = ( (DbDateTime) value ).toFormatString( jCnnt
                        .getTimestampFormat(  ) );
            }
            
            // A DbDateTime outside the three subclasses keeps its toString text before date
            // conversion.
            strRet = RptPsqlQuery.convertDateString( strRet, unvs, jCnnt, psqlQuery.getSupportInfo() );
        }
        
        return strRet;
        
    }

	public void updateSubLink( Vector theSubLinks ) throws DSException {
		// The superclass refreshes the link lists; nothing else happens until dbQuery has been
		// set.
		super.updateSubLink(theSubLinks);

		if(dbQuery == null) return;
		
		if (!serverLinks.isEmpty()) {
			setServerSubLink( );
		}
		if (!paramLinks.isEmpty()) {
            setPSQLQueryWhere( );
		}
        
        // The combined WHERE is rebuilt only when one of its parts could have changed.
        if(!serverLinks.isEmpty() || !paramLinks.isEmpty()) {
            setWhereClause( );
        }
	}

	/**
	 * Builds the 1-based maps from result column position to position in vecDbFields or
	 * vecDbFieldsInLocalWhere, which getColDescs reads.
	 */
	protected void prepareBuffers() throws DSException, ParseFormulaFailedException {
		// Without a union, columns are numbered from 1 over every fake table, in the dbTables key
		// order, and then over the computed columns.
		if (mongoQuery != null && !psqlQuery.hasUnion()) {
			int iTotalCol = 0;
	        // Counting pass; the unchanged dbTables is enumerated again below, so both passes see
	        // tables in the same order.
	        Enumeration e = dbTables.keys( );
	        while ( e.hasMoreElements( ) ) {
	            Object okey = e.nextElement( );
	            UFakeTable fTable = (UFakeTable)fakeTables.get( okey );
	            Vector vecCols = fTable.cols;
	            iTotalCol += vecCols.size( );
	        }
	        
	        if( CompCols != null )
	        	iTotalCol += CompCols.size( );
	        
	        vecDbFields = new Vector( htDbFields.size( ) + 1 );
	        // Slot 0 is unused; -1 marks a column that belongs to the other list.
	        aiDbFieldsBackIndex = new int[iTotalCol + 1];
	        for ( int i = 1; i < iTotalCol + 1; i++ ) {
	            aiDbFieldsBackIndex[i] = -1;
	        }
	        if ( htDbFieldsInLocalWhere != null ) {
	            vecDbFieldsInLocalWhere = new Vector( htDbFieldsInLocalWhere.size( ) + 1 );
	            aiDbFieldsInLocalWhereBackIndex = new int[iTotalCol + 1];
	            for ( int i = 1; i < iTotalCol + 1; i++ ) {
	                aiDbFieldsInLocalWhereBackIndex[i] = -1;
	            }
	        }
	        
	        int iColIndex = 1;
	        int idbFieldIndex = 1;
	        int idbFieldInLocalWhereIndex = 1;
	        Enumeration e1 = dbTables.keys( );
	        while ( e1.hasMoreElements( ) ) {
	            Object okey = e1.nextElement( );
	            UFakeTable fTable = (UFakeTable)fakeTables.get( okey );
	            Vector vecCols = fTable.cols;
	            int iColCount = vecCols.size( );
	            for ( int i = 0; i < iColCount; i++ ) {
	                UFakeColumn fColumn = (UFakeColumn)vecCols.elementAt( i );
	                // Example: table columns a (selected) and w (where-only) followed by computed
	                // c (selected) give select map [_,1,-1,2] and where map [_,-1,1,-1].
	                if(fColumn.isFldInWhere){
	                    if ( htDbFieldsInLocalWhere != null ) {
	                        vecDbFieldsInLocalWhere.addElement( fColumn.name );
	                        aiDbFieldsInLocalWhereBackIndex[iColIndex] = idbFieldInLocalWhereIndex;
	                        idbFieldInLocalWhereIndex++;
	                    }
	                }else{
	                	vecDbFields.addElement( fColumn.name );
	                	aiDbFieldsBackIndex[iColIndex] = idbFieldIndex;
	                	idbFieldIndex++;
	                }
	                iColIndex++;
	            }
	        }
	        if(CompCols != null){
		        int iColCount = CompCols.size( );
		        for ( int i = 0; i < iColCount; i++ ) {
		            UFakeColumn fColumn = (UFakeColumn)CompCols.elementAt( i );
	                if(fColumn.isFldInWhere){
	                    if ( htDbFieldsInLocalWhere != null ) {
	                        vecDbFieldsInLocalWhere.addElement( fColumn.name );
	                        aiDbFieldsInLocalWhereBackIndex[iColIndex] = idbFieldInLocalWhereIndex;
	                        idbFieldInLocalWhereIndex++;
	                    }
	                }else{
	                	vecDbFields.addElement( fColumn.name );
	                	aiDbFieldsBackIndex[iColIndex] = idbFieldIndex;
	                	idbFieldIndex++;
	                }
		            iColIndex++;
		        }
	        }
		} else if(mongoQuery != null) {
        	/*
        	 * only the select fields of the psqlQuery are available here.
        	 */
        	Vector selCols = psqlQuery.vSelCols;
        	int iSize = selCols.size();
        
        	vecDbFields = new Vector( iSize + 1 );
	        aiDbFieldsBackIndex = new int[iSize + 1];
	        
        	for (int i = 0; i < iSize; i++){
        		vecDbFields.addElement(((PsqlSelColumn)selCols.elementAt( i )).getMappingName().toUpperCase());
        		aiDbFieldsBackIndex[i] = i;
        	}
        	
        	aiDbFieldsBackIndex[iSize] = iSize;
        }

		// The superclass runs after the maps exist, and the where formula is registered
		// afterwards.
		super.prepareBuffers();
		
		if (fmlWhere != null)
			fmlsContainer.setFormulaWhere(fmlWhere.getResourceName(), fmlWhere);
	}

	public String getFormulaWhere() {
		if (fmlWhere != null)
			return fmlWhere.getResourceName();
		return null;
	}

	public String getInnerJoinCnd() {
		return psqlQuery.getInnerJoinCnd();
	}

	public String getWhereCnd() {
		return psqlQuery.getWhereCnd();
	}

	protected Vector getTotalCols() {
		return uQuery.getFields();
	}

	/**
	 * Describes each fetched column from slot 1, taking its name from whichever list its back
	 * index points into and its type from the universe; slot 0 stays null and null is returned
	 * when there are no fields.
	 */
	public JRColDesc[] getColDescs() {
		int iDbFldsCount = 0;
		if (vecDbFields != null)
			iDbFldsCount += vecDbFields.size();
		if (haveLocalWhere())
			iDbFldsCount += vecDbFieldsInLocalWhere.size();

		if (iDbFldsCount > 0) {
			JRColDesc[] ColDescs = new JRColDesc[iDbFldsCount + 1];
			for (int i = 1; i <= iDbFldsCount; i++) {
				String strFieldName;
				if (aiDbFieldsBackIndex[i] != -1) {
					// Back indexes are 1-based, hence the -1 when reading the vector.
					strFieldName = (String) vecDbFields
							.elementAt(aiDbFieldsBackIndex[i] - 1);
				} else {
					assert (vecDbFieldsInLocalWhere != null && aiDbFieldsInLocalWhereBackIndex != null) : "Fields in formula can not be null";
					strFieldName = (String) vecDbFieldsInLocalWhere
							.elementAt(aiDbFieldsInLocalWhereBackIndex[i] - 1);
				}
				DbColDesc coldesc = unvs.getSQLType(dataSourceName,
						strQueryName, strFieldName);
				ColDescs[i] = new JRColDesc(strFieldName, coldesc.getSqlType(),
						coldesc.getPrecision(), coldesc.getScale(), coldesc
								.getNullable());
			}
			return ColDescs;
		} else
			return null;
	}

	public String[] getSelectColNames() {
		JRColDesc[] cols = getColDescs();
		if(cols != null){
			// Drops the unused slot 0, so names[0] describes column 1.
			String[] names = new String[cols.length - 1];
			for(int i = 1; i < cols.length; i++)
				names[i-1] = cols[i].getColName();
			return names;
		}
		return null;
	}

	public RptPsqlQuery getPsqlQuery() {
		return psqlQuery;
	}

	public boolean metaChanged(java.sql.ResultSet rs) throws java.sql.SQLException {
		// Reports changed metadata whenever a user-defined statement exists, without looking at
		// the result set.
		return !psqlQuery.getUserDefinedQueryStmt().equals("");
	}

	/**
	 * Maps each result set column j to the 1-based position of the expected field it matches, or
	 * -1; each column is claimed by at most one field, taking the first unclaimed match.
	 */
	public int[] updateColMap(java.sql.ResultSet rst) throws java.sql.SQLException {
		java.sql.ResultSetMetaData metaData = rst.getMetaData();
		int[] se2rm = new int[metaData.getColumnCount()+1];

		// initialization
		for (int i = 1; i < se2rm.length; i++) {
			se2rm[i] = -1;
		}

		String[] expectFlds = getSelectColNames();
		int qlfOpt = jCnnt.getQualifiedNamePattern();

		JetUResourceEntity entity;
		for (int i = 1; i < expectFlds.length + 1; i++) {
			String expectFld = expectFlds[i - 1];
			String columnName = null, tableName = null, schemaName = null, catalogName = null;

			JetUQueryField qryFld = (JetUQueryField) htDbFields.get(expectFld);
			if (qryFld == null)
				qryFld = (JetUQueryField) htDbFieldsInLocalWhere
						.get(expectFld);
			boolean bCompColOrAlliasTabCol = false;
            // computed columns are matched by column name only
            if (qryFld instanceof JetUCompColQueryField) {
                bCompColOrAlliasTabCol = true;
                columnName = qryFld.colName.get();
            } else {
                // Looked up without the query name to reach a universe table field; when nothing
                // is found the field is looked up again as a query field.
                entity = unvs.getResourceByName(dataSourceName, null, expectFld );
                // a table col
                if ( entity != null ) {
                    JetUField uField = (JetUField) entity;
                    columnName = uField.colName.get();
                    JetUTableView uTable = uField.getTable();
                    tableName = uTable.tableName.get();
                    schemaName = uTable.owner.get();
                    catalogName = uTable.qualifier.get();
                } else {
                    // alias tab col
                    bCompColOrAlliasTabCol = true;
                    JetUFldQueryField qField = (JetUFldQueryField) unvs
                            .getResourceByName(dataSourceName, strQueryName,
                                    expectFld);
                    columnName = qField.colName.get();
                }
            }
			
			// Example: expected fields A and B against result columns B, A give [_,2,1].
			for (int j = 1; j < se2rm.length; j++) {
				if (se2rm[j] == -1) {
					if (bCompColOrAlliasTabCol) {
						if (columnName.equalsIgnoreCase(metaData
								.getColumnName(j))) {
							se2rm[j] = i;
							break;
						}
					} else {
						// Table columns must match by name and table, plus schema when the name
						// pattern is at least 1 and catalog when it is 2; blank metadata names
						// match anything.
						String tName = metaData.getTableName(j);
						boolean bEqual = columnName.equalsIgnoreCase(metaData
								.getColumnName(j))
								&& (tName == null || tName.trim().length() < 1 || tableName
										.equalsIgnoreCase(tName));
						if (bEqual && qlfOpt >= 1) {
							String schName = metaData.getSchemaName(j);
							bEqual = schName == null
									|| schName.trim().length() < 1
									|| schemaName.equalsIgnoreCase(schName);
						}
						if (bEqual && qlfOpt == 2) {
							String catName = metaData.getCatalogName(j);
							bEqual = catName == null
									|| catName.trim().length() < 1
									|| catalogName.equalsIgnoreCase(catName);
						}
						if (bEqual) {
							se2rm[j] = i;
							break;
						}
					}
				}
			}
		}

		return se2rm;
	
	}
	
	/**
	 * Drops references after the superclass clears its own; a started MongoQuery is ended first,
	 * and failures there are only logged at debug level.
	 */
	public void clearMem() {
		super.clearMem();
		uQuery = null;
		psqlQuery = null;
		fmlWhere = null;
		if (htDbFieldsInLocalWhere != null) {
			htDbFieldsInLocalWhere.clear();
		}
		htDbFieldsInLocalWhere = null;
		fmlsInLocalWhere = null;
		if (vecFormulasInLocalWhere != null) {
			vecFormulasInLocalWhere.clear();
		}
		vecFormulasInLocalWhere = null;
		fakeTables = null;
		dbTables = null;
		dbCompCols = null;
		CompCols = null;
		if(mongoQuery != null && bStarted){
			try {
				end();
			} catch (Exception e) {
				logger.debug(e);
			}
		}
		mongoQuery = null;
	}
	
	void PrintInput(){
    }

    void PrintInitialized(){
    }

    void PrintOutPut(){
    }
    
    /**
     * Splits the security policy into a local part, evaluated row by row through a RecordFilter,
     * and a server part kept in sNode.
     */
    public void setSecPolicy( IExpression exp )
    {
        super.setSecPolicy( exp );
        
        if ( psqlQuery != null ) {
            Hashtable htSpecFields = new Hashtable(  );
            
            RptPsqlNameFinder nf = new RptPsqlNameFinder( psqlQuery);
            HDSWhereParser wp = new HDSWhereParser( unvs.getSingleThread()?0:10000, exp);
            CritNode node = wp.parse( nf );
            
            CritNode lNode = node.getLocalNode( );
            // Each mapping name in the local condition is recorded with its SQL type; special
            // field 0 is bound to the report user name.
            strLocalSecurity = lNode.getFormulaString(  );
            if ( !StringTools.nullOrAllSpaces( strLocalSecurity ) ) {
                mpNames = DbTools.getMappingNamesInRawSql( strLocalSecurity );
                for ( int i = 0; i < mpNames.size( ); i++ ) {
                    String name = (String)mpNames.elementAt( i );
                    int specField = DbTools.isSpecialField( name );
                    
                    if ( specField == -1 ) {
                        htMPNameDescPairs.put( name,
                                unvs.getSQLType( dataSourceName, strQueryName, name ) );
                    } else if ( specField == 0 ) {
                        htSpecFields.put( new Integer( specField ), rptUserName );
                    }
                }
                
                // The connection's date, time and timestamp formats are used when a connection
                // exists.
                if ( jCnnt != null ) {
                    secFilter = new RecordFilter( strLocalSecurity,
                            htMPNameDescPairs,
                            jCnnt.getDateFormat( ),
                            jCnnt.getTimestampFormat( ),
                            jCnnt.getTimeFormat( ) );
                } else {
                    secFilter = new RecordFilter( strLocalSecurity,
                            htMPNameDescPairs );
                }
                secFilter.setSpecFields( htSpecFields );
                secFilter.setParameters( paramsBuff );
            }
            
            // The server part is kept only when server sub-links are allowed, so otherwise
            // setServerSubLink never sees it.
            if ( this.supportServerSubLink() ) {
                sNode = node.getServerNode( );
            }             
        }
		
    }
    
    /**
     * Marks the query started, then hands it the connection, tables, projections or groupings and
     * sorts before fetching; without jCnnt only the fetch happens.
     */
    protected void _getResultSet(  ) throws SQLException, ClassNotFoundException,
            ParameterFormatInvalid, DSException {
 	
        if(mongoQuery != null){
            bStarted = true;
    		if(jCnnt != null){
    			// Create a connection info
				ConnectionInfo conInfo = null;
    				conInfo = new ConnectionInfo( strJdbcDriver,
    						strURL, strUID, strPSWD, jCnnt
    								.getDateFormat( ), jCnnt
    								.getTimeFormat( ), jCnnt
    								.getTimestampFormat( ),
    						jCnnt.getTransactionIsolation( ),
    						jCnnt.getReadOnly( ),
    						jCnnt
    								.getQualifiedNamePattern( ),
    						jCnnt.getExtraNamePattern( ), jCnnt.getEncodingPattern( ) );
    			mongoQuery.setConnection( conInfo );
    			
    			//set tables
    			TableInfo tableInfo = null;
    			// Tables are also indexed by mapping name, which buildCI uses to attach a field to
    			// its table.
    			ArrayList<TableInfo> tableInfos = new ArrayList<TableInfo>(dbTables.size());
    			Hashtable tables = new Hashtable();
    			Enumeration e = dbTables.keys( );
    	        while ( e.hasMoreElements( ) ) {
    	            Object okey = e.nextElement( );
    	            DbTableLink dbTable = (DbTableLink)dbTables.get( okey );
    					tableInfo = new TableInfo( dbTable.getMappingName(),
    							dbTable.getTableName(false),
    							dbTable.getCorrelationName( ), dbTable
    									.getOwner( ), dbTable.getCatalog( ) );
    				tableInfos.add( tableInfo );
    				String tmapname = dbTable.getMappingName();
    				tables.put( tmapname, tableInfo );
    			}
    	        
    	        mongoQuery.setTables( tableInfos );

    	        
    	        // set projections
    	        AggInfos agginfo = getAttributeContainer().getAggInfos();
    	        // Without aggregation each database field is placed at its field index minus 1,
    	        // e.g. index 3 goes to slot 2; slots of fields that are not JRdbDataField stay
    	        // null.
    	        if(agginfo == null){
    	        	JDSDataField[] dbfields = getAttributeContainer().getAllDBFields();
                    
    	        	ColumnInfo[] columnInfos = new ColumnInfo[dbfields.length];
    	        	for(int i = 0; i < dbfields.length; i++) {
                        if(dbfields[i] instanceof JRdbDataField) {
                            JRdbDataField dataField = (JRdbDataField)dbfields[i];
                            columnInfos[dataField.getFieldIndex() - 1] = buildCI(dataField.getAliasName(), tables);
                        }
    				}
    				mongoQuery.setProjections( new ArrayList(Arrays.asList(columnInfos)) );
    	        }else{
    	        	// Group-bys are paired by position with their order values, and each
    	        	// aggregation with its base column and function type.
    	        	String[] groups = agginfo.getGroupbys();
    	        	Integer[] order = agginfo.getGroupbyOrder();
    	        	ArrayList<GroupInfo> groupInfos = new ArrayList<GroupInfo>(groups.length);
    				for (int i=0; i<groups.length; i++) {
    					groupInfos.add(new GroupInfo(buildCI(groups[i], tables), order[i].intValue()));
    		        }
    				AggregationKey[] aggs = agginfo.getAggKey();
    				ArrayList<AggregationInfo> aggInfos = new ArrayList<AggregationInfo>(aggs.length);
    				for (int i=0; i<aggs.length; i++) {
    					aggInfos.add(new AggregationInfo(buildCI(aggs[i].getBaseColumn(), tables), aggs[i].getAggFunctionType()));
    		        }
    			
    				mongoQuery.setGroupAggs( aggInfos );
    				mongoQuery.setGroupBys( groupInfos );
    	        }
    				
    		 // set sorts
    			if(aOrderBys != null && aOrderBys[0].size() > 0){
    				int iSize = aOrderBys[0].size();
    				ArrayList<GroupInfo> sortInfos = new ArrayList<GroupInfo>(iSize);
    				for (int i=0; i<iSize; i++) {
    					int iOrder;
    					// "ASC" in any case gives order 0; any other direction gives 1.
    					if(((String)aOrderBys[1].get(i)).equalsIgnoreCase("ASC")){
    						iOrder = 0;
    					}else{
    						iOrder = 1;
    					}
    					sortInfos.add(new GroupInfo(buildCI((String)aOrderBys[0].get(i), tables), iOrder));
    		        }
    				mongoQuery.setSorts( sortInfos );
    			}
    		}
            
    		rs = mongoQuery.getResultSet( );
 	    
        }
	}
    
    /**
     * Resolves a mapping name to column info; expression fields get no table, other fields use the
     * table whose mapping name equals their relation model's alias, and null is returned for
     * anything other than a JRdbDataField.
     */
    private ColumnInfo buildCI(String mapName, Hashtable tables) throws DSException{
    	ColumnInfo ret = null;
    	
    	JDSDataField dbfield = (JDSDataField)getAttributeContainer().getElementByAliasName(mapName);
    	if(dbfield instanceof JRdbDataField){
    		JRdbDataField dataField = (JRdbDataField)dbfield;
    		TableInfo tinfo = dataField.useExpression() ?
    				null : (TableInfo)(tables.get(dataField.getRelationModel().getAliasName()));
    				
    		ret = new ColumnInfo(dataField.getAliasName(),
    				dataField.getName( ), dataField
    						.getExpression( ), dataField
    						.useExpression( ), tinfo, dataField.getFieldIndex());
    	}
    			
		return ret;
    }
    
    public void end() throws java.sql.SQLException {
    	// Close errors on the result set are ignored; the reference is dropped either way.
    	if(rs != null){
            try {
    			rs.close();
    			rs = null;
    		} catch (Exception e) {
    			rs = null;
    		}
        }
        if(mongoQuery != null && bStarted){
        	// bStarted is cleared before closing, so a second end call does not close the query
        	// again.
        	bStarted = false;
        	
        	// A blank statement text is normalized to the empty string.
        	if (sqlStatement == null || sqlStatement.trim( ).length( ) <= 0)
				sqlStatement = "";
        	try {
        		mongoQuery.close();
        		mongoQuery = null;
				rs = null;
    		} catch (Exception EQ) {
    			mongoQuery = null;
				rs = null;
    			if (logger.isErrorEnabled()) logger.error("", EQ);
    		}
    	}
    }

    /**
     * Closes only the result set; the MongoQuery stays open until end.
     */
    public void closeResultSet() throws java.sql.SQLException {
    	if(rs != null){
            try {
    			rs.close();
    			rs = null;
    		} catch (Exception e) {
    			rs = null;
    		}
        }
    }

}
