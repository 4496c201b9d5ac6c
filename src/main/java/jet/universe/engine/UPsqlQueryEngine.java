/*
 * Turns a universe query, described by an RptPsqlQuery, into a DbQuery and keeps that DbQuery's
 * where clause current as links, parameters and security rules change. setQuery picks the working
 * query and its where formula. initialize registers extra parameters and may attach SQL
 * name-mapping info. createDbQuery then converts tables, fields, computed columns, joins, unions
 * and where pieces into the DbQuery. The where text is held in four string fields (resolved and
 * raw, query part and link part) that setWhereClause or setRawWhereClause joins. prepareBuffers,
 * getColDescs and updateColMap all number result columns by walking dbTables in its enumeration
 * order and then the computed columns.
 */
package jet.universe.engine;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbColumnLink;
import jet.connect.DbCompCol;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.RecordFilter;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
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
import jet.universe.JetUJDBCConnection;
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
import jet.universe.psql.FileQuery;
import jet.universe.psql.HDSWhereParser;
import jet.universe.psql.JoinsImpl;
import jet.universe.psql.PointEx;
import jet.universe.psql.QueryInfoBuilder;
import jet.universe.psql.RptPsqlNameFinder;
import jet.universe.psql.RptPsqlQuery;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.StringTools;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.api.ParameterInfo;
import toolkit.db.api.QueryInfo;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.api.SQLNameAnalyser;
import toolkit.db.api.SQLStmtCreator;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.comments.SqlCommentsTool;

/**
 * Query engine for queries whose SQL is generated from an RptPsqlQuery; the base UQueryEngine
 * supplies the buffers (htDbFields, paramsBuff, serverLinks and others) that these methods fill
 * and read.
 */
public class UPsqlQueryEngine extends UQueryEngine
{

	/**
	 * Universe query found by data source and query name in setQuery; clearMem sets it to null.
	 */
	protected JetUQuery	 		uQuery;
	/**
	 * Working query whose where clause, parameters and replaced where are changed in place by the
	 * preparation methods below.
	 */
	protected RptPsqlQuery 		psqlQuery;
	/**
	 * Where formula of the query, or null; when set, it forces local where evaluation through
	 * haveLocalWhere.
	 */
	protected JetUWhereFormula 	fmlWhere;
	/**
	 * UFakeTable per query table, under the same qualifier+owner+correlation-name key as dbTables;
	 * it records each column key and whether the column is needed only by the local where.
	 */
	protected Hashtable 		fakeTables = null;
	/**
	 * DbTableLink per query table, keyed like fakeTables; createDbQuery appends them to the
	 * DbQuery in this table's enumeration order.
	 */
	protected Hashtable 		dbTables = null;
	/**
	 * DbCompCol per computed-column field, keyed by the field's mapping key; created lazily
	 * together with CompCols.
	 */
	protected Hashtable			dbCompCols = null;

	/**
	 * Computed columns in the order they were met, as UFakeColumn entries whose names are keys
	 * into dbCompCols; the order fixes their column positions after all table columns.
	 */
	protected Vector			CompCols = null;

	/**
	 * Parameter-to-value pairs of the last query passed to putParamInPsqlToBuf or
	 * putParamToPsqlBuf; the latter replaces each value with the report's ParamDesc.
	 */
	protected Hashtable			htPsqlParamPair = null;

	/**
	 * Resolved where text of the query itself, filled by setPSQLQueryWhere only when bResolveRpt
	 * is false; the three fields below follow the same raw and resolved split.
	 */
	protected String			strPSQLQueryWhere = null;
	protected String			strSubLinkWhere = null;
	protected String 			strRawPSQLQueryWhere = null;
	protected String			strRawSubLinkWhere = null;

	/**
	 * Set only by initSQLMapInfo; stays null when the name analyser is off, cannot be created, or
	 * the statement creator is on. The value is passed on to DbQuery and JoinsImpl either way.
	 */
	private SQLMapInfo sqlMapInfo = null;

	/**
	 * Server-side part of the security criteria, set by setSecPolicy when server sub-links are
	 * supported; setServerSubLink and-joins its condition text.
	 */
	protected CritNode sNode;

	private static JRLogger logger = JRLogger.getLogger(UPsqlQueryEngine.class.getName());

	/**
	 * Delegates everything to the base constructor with one link vector.
	 */
	public UPsqlQueryEngine( JetUUniverse unvs, String strDsName, String strQryName,
			Vector vecMapFlds, Vector vecGrpParams, Vector vecLinks, boolean bPrepareMemo )
			throws CannotFindEntity, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
			FormulaRingException, ParseFormulaFailedException,
			QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError
	{
		super(unvs, strDsName, strQryName, vecMapFlds, vecGrpParams, vecLinks, bPrepareMemo);
	}

	/**
	 * Variant taking two link vectors and a query to use instead of the universe definition; both
	 * are passed to the base constructor.
	 */
	public UPsqlQueryEngine( JetUUniverse unvs, String strDsName, String strQryName,
		Vector vecMapFlds, Vector vecGrpParams, Vector vecLinks1, Vector vecLinks2,
		boolean bPrepareMemp, RptPsqlQuery demandPsqlQuery)
		throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
			CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, QueryWhereFormulaGrammarError,
			FldNotFoundInQuery, SubLinkError
	{
		super(unvs, strDsName, strQryName, vecMapFlds, vecGrpParams,
			vecLinks1, vecLinks2, bPrepareMemp, demandPsqlQuery);
	}

	/**
	 * Runs the base setQuery before resolving uQuery and psqlQuery, so those two fields are set
	 * only after it returns.
	 */
	protected void setQuery(String strDsName, String strQryName, RptPsqlQuery demandPsqlQuery)
	{
		super.setQuery(strDsName,strQryName,demandPsqlQuery);
		uQuery = unvs.GetQueryByResourceName(strDsName,strQryName);
		// A supplied query is used as is; otherwise the engine takes getCopy() of the universe
		// definition, because later steps set its where and reparse it.
		if( demandPsqlQuery != null )
		{
			psqlQuery = demandPsqlQuery;
		}
		else
		{
			psqlQuery = uQuery.getPsqlQuery().getCopy();
		}
		// A sub-report query names its own where formula, and a blank name means no formula; any
		// other query uses the default where formula of uQuery.
		if(psqlQuery.isSubRptPsqlQuery())
		{
			if( !StringTools.nullOrAllSpaces(psqlQuery.getWhereFormulaName())) {
				fmlWhere = uQuery.getWhereFormula(psqlQuery.getWhereFormulaName());
			}
			else {
				fmlWhere = null;
			}
		}
		else
		{
			fmlWhere = uQuery.getWhereFormula();
		}
	}

	/**
	 * Applies only when both psqlQuery and the user support info exist; otherwise nothing changes.
	 */
	protected void setUserSupportInfoRptPsql() {
		JetUJdbcSupportInfo suppInfo = getUserSupportInfo();
		if (psqlQuery != null && suppInfo != null) {
			psqlQuery.setUserSupportInfo(suppInfo);
		}
	}

	/**
	 * After the base mapping, every mapped database field must be a query field or a universe
	 * field; any other kind throws FldNotFoundInQuery with the offending key.
	 */
	protected void initMappingFields()
		throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
				FldNotFoundInQuery, DSException, ParseFormulaFailedException
	{
		super.initMappingFields();
		JetUDBField dbfld;
		for(Enumeration e = htDbFields.keys(); e.hasMoreElements(); )
		{
			Object key = e.nextElement();
			dbfld = (JetUDBField)htDbFields.get(key);
			if(!(dbfld instanceof JetUQueryField || dbfld instanceof JetUField)) {
				throw(new FldNotFoundInQuery(strQueryName, (String)key));
			}
		}
	}

	public boolean haveLocalWhere()
	{
		return super.haveLocalWhere() || fmlWhere != null;
	}

	/**
	 * Adds the query's where formula, under its resource name, to the formulas evaluated locally;
	 * a formula that failed to parse throws QueryWhereFormulaGrammarError naming the query.
	 */
	protected void putFormulasInLocalWhereToBuffer()
		throws FormulaHasGrammarError, QueryWhereFormulaGrammarError, DSException, ParseFormulaFailedException
	{
		super.putFormulasInLocalWhereToBuffer();
		if(fmlWhere != null) {
			if(!fmlWhere.isParsedOK())
				throw(new QueryWhereFormulaGrammarError(uQuery.getResourceName()));
			fmlsInLocalWhere.putFormula(fmlWhere.getResourceName(), fmlWhere);
		}
	}

	/**
	 * Group parameters and the creator or analyser parameters are registered before the SQL map
	 * info is built and before the base initialize runs.
	 */
	public void initialize()
		throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
			CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, QueryWhereFormulaGrammarError,
			FldNotFoundInQuery, SubLinkError, LoadUserDataSourceException,
			DSException
	{
		initGroupParameters();

		initSQLStmtCreatorOrSQLNameAnalyserParams();

		// The statement creator takes precedence; map info is built only when it is disabled and
		// the name analyser is enabled.
		if (!uQuery.enableSQLStmtCreator.get() && uQuery.enableSQLNameAnalyser.get())
		{
			initSQLMapInfo();
			psqlQuery.setSQLMapInfo(sqlMapInfo);
		}

		super.initialize();
	}

	/**
	 * A failure to create the analyser is logged and leaves sqlMapInfo null, so the query
	 * continues without name mapping rather than failing.
	 */
	private void initSQLMapInfo() throws DSException
	{
		SQLNameAnalyser sqlNameAnalyser = null;
		try
		{
			sqlNameAnalyser = unvs.createSQLNameAnalyser(dataSourceName);
		}
		catch (Exception e)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("Failed to load the clss for "+" SQLNameAnalyser", e);
			}
		}
		if( sqlNameAnalyser != null  && uQuery.enableSQLNameAnalyser.get())
		{
			sqlMapInfo = psqlQuery.createSQLMapInfo();
			sqlMapInfo.setQlfOpt(jCnnt.getQualifiedNamePattern());

			// Passes every buffered parameter to the analyser with its value as display text in
			// the default locale; the array is sized to paramsBuff, so count fills each slot.
			ParameterInfo[] params = new ParameterInfo[ paramsBuff.size() ];
			int count = 0;
			for( Enumeration e = paramsBuff.elements() ; e.hasMoreElements() ; )
			{
				ParamDesc paramDesc = (ParamDesc) e.nextElement();

				params[count++] = new ParameterInfo(paramDesc.name,paramDesc.type,
						paramDesc.getDisplayValue(paramDesc.getValue(), Locale.getDefault()));
			}
			sqlNameAnalyser.getSQLMapInfo( sqlMapInfo, params );
		}
	}

	/**
	 * Works on a copy so that psqlQuery itself is not re-prepared. It substitutes strWherePortion,
	 * reparses, and adds the upper-case name of each parameter the resulting where uses to
	 * paramNames.
	 */
	void initParamNamesInQry()
	{
		RptPsqlQuery rpq = psqlQuery.getCopy();
		rpq.setReplacedWhere(strWherePortion);
		rpq.setReparse();
		rpq.prepareWhereClauseString(false);
		Hashtable paramPair = rpq.getParameterValuePairs();
		for( Enumeration keys = paramPair.keys(); keys.hasMoreElements(); )
		{
			paramNames.add(((JetUParameter)keys.nextElement()).getResourceNameInUpperCase());
		}
	}

	/**
	 * Same preparation as initParamNamesInQry, but on psqlQuery itself, followed by registering
	 * the parameters it found.
	 */
	protected void initQuery()
	{
		psqlQuery.setReplacedWhere(strWherePortion);
		psqlQuery.setReparse();
		psqlQuery.prepareWhereClauseString(false);
		putParamInPsqlToBuf();
	}

	/**
	 * Registers each parameter referenced by the prepared where under its upper-case resource
	 * name.
	 */
	protected void putParamInPsqlToBuf()
	{
		htPsqlParamPair = psqlQuery.getParameterValuePairs();
		for( Enumeration e= htPsqlParamPair.keys(); e.hasMoreElements(); ) {
			JetUParameter uParam = (JetUParameter)e.nextElement();
			putParameter( uParam.getResourceNameInUpperCase(), uParam );
		}
	}

	protected void putParamToPsqlBuf()
	{
		putParamToPsqlBuf(psqlQuery);
	}

	/**
	 * Binds each parameter of the given query to the report's ParamDesc with the same upper-case
	 * name. Every such parameter must be in paramsBuff, because a missing one yields a null value,
	 * which Hashtable.put rejects with NullPointerException.
	 */
	protected void putParamToPsqlBuf( RptPsqlQuery curPsqlQuery )
	{
		htPsqlParamPair = curPsqlQuery.getParameterValuePairs();
		for( Enumeration e= htPsqlParamPair.keys(); e.hasMoreElements(); ) {
			JetUParameter uParam = (JetUParameter)e.nextElement();
			ParamDesc rptParameter = (ParamDesc)paramsBuff.get(uParam.getResourceNameInUpperCase());
			htPsqlParamPair.put( uParam, rptParameter );
		}
	}


	/**
	 * Registers the parameters the statement creator needs, or the name analyser's when the
	 * creator is off. A missing connection gives an empty connection name, and null entries are
	 * skipped.
	 */
	private void initSQLStmtCreatorOrSQLNameAnalyserParams()
	{
		String connName = jCnnt == null ? "" : jCnnt.getResourceName();

		if (uQuery.enableSQLStmtCreator.get())
		{
			JetUParameter[] params = unvs.getSQLStmtCreatorParams(dataSourceName, connName);

			if(params != null) {
				for(int i = 0; i < params.length; i ++) {
					if(params[i] != null) {
						putParameter(params[i].getResourceNameInUpperCase(), params[i]);
					}
				}
			}
		}
		else if (uQuery.enableSQLNameAnalyser.get())
		{
			JetUParameter[] params =
				unvs.getSQLNameAnalyserParams(dataSourceName, connName);

			if(params != null) {
				for(int i = 0; i < params.length; i ++) {
					if(params[i] != null) {
						putParameter(params[i].getResourceNameInUpperCase(), params[i]);
					}
				}
			}
		}
	}

	/**
	 * Builds dbQuery from psqlQuery in a fixed order: tables and columns, the query's own where,
	 * table and computed-column links, joins, sub-link and security where, unions, then the
	 * push-down where.
	 */
	protected void createDbQuery() throws FldNotFoundInQuery
	{
		// These three name settings are given to every DbTableLink, to DbQuery and to JoinsImpl,
		// so that all of them quote names the same way.
		JetUSupportInfo suppInfo = getSupportInfo();
		String strExtraNameChar = suppInfo.getExtraNameChar();
		String strQuoteChar = suppInfo.getQuoteChar();
		String strExtraKeywords = suppInfo.getExtraKeywords();

		// With no selected fields and no fields needed by the local where, no DbQuery is built and
		// dbQuery keeps its previous value.
		if(htDbFields.isEmpty() && (htDbFieldsInLocalWhere==null || htDbFieldsInLocalWhere.isEmpty()))
		return;

		JdbcDatabase	jdbcDatabase = createJdbcDatabase(uQuery.getTransactionIsolation(),
				uQuery.getReadOnly());

		dbQuery = new DbQuery( jdbcDatabase, strExtraNameChar, strQuoteChar, strExtraKeywords);
		dbQuery.setJdbcDriversConfig(jdbcDriversConfig);
		dbQuery.setQuery(uQuery);
		dbQuery.setQlfOpt(jCnnt.getQualifiedNamePattern());
		// Distinct when either the query definition or the engine asks for it.
		dbQuery.setDistinct(psqlQuery.isDistinct() || isDistinct());
		dbQuery.setSQLMapInfo(sqlMapInfo);

		if (aggInfos != null) {
			dbQuery.setAggInfos(aggInfos);
		}
		updateUserDefinedQueryStmt();

		Vector tables = psqlQuery.getPsqlTablesVector();
		int tabCount = tables.size();
		fakeTables = new Hashtable();
		dbTables = new Hashtable();
		// One link and one fake table per query table, keyed by qualifier+owner+correlation name;
		// for example, empty qualifier, owner dbo and correlation T1 give the key dboT1.
		for( int i = 0; i < tabCount; i++)
		{
			PsqlTable psqlTable = (PsqlTable)tables.elementAt(i);
			String strTableName = psqlTable.getName();
			String strTableCorrName = psqlTable.getNameCorr();
			DbTableLink dbTable = new DbTableLink(
				psqlTable.getQualifier(),
				psqlTable.getOwner(),
				strTableName,
				psqlTable.getCorrelationName(),
				psqlTable.getMappingName(),
				strExtraNameChar,
				strQuoteChar,
				strExtraKeywords);
			strTableCorrName = psqlTable.getQualifier() + psqlTable.getOwner() + strTableCorrName;
			dbTables.put(strTableCorrName, dbTable);
			fakeTables.put(strTableCorrName, new UFakeTable(strTableName));
		}
		// Each selected field becomes either a computed column, marked as not only-in-where, or a
		// column of the table it belongs to.
		for( Enumeration e = htDbFields.keys(); e.hasMoreElements(); )
		{
			Object key = e.nextElement();
			JetUDBField dbfld = (JetUDBField)htDbFields.get(key);
			String colName = dbfld.getFldName();
			if(dbfld instanceof JetUCompColQueryField)
			{
				if( dbCompCols == null || CompCols == null ){
					dbCompCols = new Hashtable();
					CompCols = new Vector();
				}
				DbCompCol compCol = new DbCompCol( colName, ((JetUCompColQueryField)dbfld).getExpression() );
				dbCompCols.put(key, compCol);
				CompCols.addElement( new UFakeColumn( (String)key,false));
				continue;
			}
			String tabName;
			String qlf = "";
			// Query fields carry their own table alias and qualifier. Universe fields use the
			// alias resource name for alias tables, otherwise the table name, with qualifier+owner
			// as the prefix.
			if(dbfld instanceof JetUFldQueryField ) {
				tabName = ((JetUFldQueryField)dbfld).getTableAlias();
				qlf = ((JetUFldQueryField)dbfld).getQlf();
			}
			else if(dbfld instanceof JetUField ) {
				JetUTableView tbl = ((JetUField)dbfld).getTable();
				if( tbl.isAlias() ) tabName = tbl.getResourceName();
				else tabName = tbl.getTableName();
				qlf = tbl.getQualifier() + tbl.getOwner();
			}
			else tabName = dbfld.getTableName();
			// Looks the table up with the qualifier prefix first, then by bare name. A field whose
			// table is found neither way is not appended, and the fake table is matched only by
			// the prefixed key.
			DbTableLink dbTable = (DbTableLink)dbTables.get(qlf+tabName);
			if(dbTable == null) dbTable = (DbTableLink)dbTables.get(tabName);
			if(dbTable!=null) dbTable.appendColumn( new DbColumnLink( (String)key, colName ) );
			if(null != fakeTables.get(qlf+tabName) ) {
				((UFakeTable)fakeTables.get(qlf+tabName)).appendColumn( (String)key, false );
			}
 		}
		// Fields needed only by the local where are added the same way but flagged true. Here both
		// lookups must find a table, because the link and fake table are used without a null
		// check.
		if(htDbFieldsInLocalWhere != null) {
			for(Enumeration e = htDbFieldsInLocalWhere.keys(); e.hasMoreElements(); ) {
				Object key = e.nextElement();
				JetUDBField dbfld = (JetUDBField)htDbFieldsInLocalWhere.get(key);
				String colName = dbfld.getFldName();
				if(dbfld instanceof JetUCompColQueryField)
				{
					if( dbCompCols == null || CompCols == null ){
						dbCompCols = new Hashtable();
						CompCols = new Vector();
					}
					DbCompCol compCol = new DbCompCol( colName, ((JetUCompColQueryField)dbfld).getExpression() );
					dbCompCols.put(key, compCol);
					CompCols.addElement( new UFakeColumn( (String)key,true));
					continue;
				}
				String tabName;
				String qlf = "";
				if(dbfld instanceof JetUFldQueryField ) {
					tabName = ((JetUFldQueryField)dbfld).getTableAlias();
					qlf = ((JetUFldQueryField)dbfld).getQlf();
				}
				else if(dbfld instanceof JetUField ) {
					JetUTableView tbl = ((JetUField)dbfld).getTable();
					tabName = tbl.isAlias() ? tbl.getResourceName() : tbl.getTableName();
					qlf = tbl.getQualifier() + tbl.getOwner();
				}
				else tabName = dbfld.getTableName();
				DbTableLink dbTable = (DbTableLink)dbTables.get(qlf+tabName);
				if(dbTable == null) dbTable = (DbTableLink)dbTables.get(tabName);
				dbTable.appendColumn( new DbColumnLink( (String)key, colName ) );
				( (UFakeTable)fakeTables.get(qlf+tabName) ).appendColumn( (String)key, true);
			}
		}

		// The query's own where string is computed before tables are appended, and it binds
		// parameters in the process.
		setPSQLQueryWhere();
		//appending DbTableLink
		Object okey;
		// Appends tables in dbTables enumeration order; prepareBuffers walks the same unchanged
		// Hashtable, so column numbers match the generated select list.
		for(Enumeration e1 = dbTables.keys(); e1.hasMoreElements();)
		{
			okey = e1.nextElement();
			dbQuery.appendTable( (DbTableLink)dbTables.get(okey) );
		}
		// Computed columns follow all tables, and their expressions have mapping names resolved to
		// SQL before use.
		if( CompCols != null && dbCompCols != null )
		{
			int iSize = CompCols.size();
			for( int i = 0; i< iSize; i++ )
			{
				UFakeColumn fColumn = (UFakeColumn)CompCols.elementAt(i);
				DbCompCol dbCompCol = (DbCompCol)dbCompCols.get( fColumn.name );
				dbQuery.appendTable( dbCompCol);
				dbCompCol.setExpression(psqlQuery.resolveMappingNames(dbCompCol.getExpression(),getJavaFormula()));
			}
		}
		Vector vJoins = psqlQuery.getPsqlJoinsVector();
		int sz = vJoins.size();
		JoinsImpl joinsImpl = new JoinsImpl( unvs, dataSourceName, strQueryName, getConnection() );
		joinsImpl.setDbQuery(dbQuery);
		joinsImpl.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
		joinsImpl.setSQLMapInfo(sqlMapInfo);

		if (aggInfos != null) {
			joinsImpl.setAggInfos(aggInfos);
		}
		dbQuery.setJoinsIntf(joinsImpl);
		for( int i = 0; i < sz; i++ )
		{
			PsqlJoin psqlJoin = (PsqlJoin)vJoins.elementAt(i);
			joinsImpl.addPsqlJoin(psqlJoin);
		}
		dbQuery.setObjParams(psqlQuery.getObjDrvParams());
		// Server sub-link text is needed when there are link conditions, security conditions or a
		// server security node.
		if( !serverLinks.isEmpty() || !serverSecurity.isEmpty() || sNode != null )
			setServerSubLink();
		if( bResolveRpt )
		{
			if( rptServerLinks != null && !rptServerLinks.isEmpty() )
				setRawServerSubLink();
		}
		if(bResolveRpt)
		{
			setRawWhereClause();
		}
		else
		{
			setWhereClause();
		}
		// Clears the replaced where so that later re-preparations of psqlQuery work from its own
		// definition.
		psqlQuery.setReplacedWhere(null);
		dbQuery.setWhereFilter(psqlQuery.getSimpleTableWhere());
		dbQuery.setJoinInfo(psqlQuery.getPsqlJoinsVector() );
		dbQuery.setDbBufferInfo(dbBufferInfo);
		//deal with UNION
		Vector unions = psqlQuery.getUnionVector();
		int unionSize = unions.size();
		if(unionSize > 0)
		{
			JetUQuery query = null;
			PsqlUnion union = null;
			RptPsqlQuery unionQuery = null;
			StringBuffer buffer = new StringBuffer(128);
			String sqlString = null;
			for(int i = 0; i < unionSize; i++)
			{
				union = (PsqlUnion)unions.elementAt(i);
				query = unvs.GetQueryByResourceName(dataSourceName, union.getUnionQuery());
				if(query != null)
				{
					unionQuery = query.getPsqlQuery().getCopy();
					unionQuery.setModified();
					unionQuery.setRptUserName(rptUserName);
					putParamToPsqlBuf(unionQuery);
					unionQuery.resolveFormulaWhere(paramsBuff, getJavaFormula() );
					if(unionQuery.isIgnorePredicateIfParamIsNull())
					{
						unionQuery.prepareWhereClauseString(paramsBuff, false);
					}
					else
					{
						unionQuery.prepareWhereClauseString(null, false);
					}
					// When preparation reports a re-prepare, the parameter pairs are rebound,
					// because the set of referenced parameters may have changed.
					if( unionQuery.getRepreparedStatus() )
					{
						putParamToPsqlBuf(unionQuery);
					}
					if(bResolveRpt)
					{
						sqlString = unionQuery.getUnionQueryString(false, unionQuery.getRawWhereClauseString(false, true));
					}
					else
					{
						sqlString = unionQuery.getUnionQueryString(false, unionQuery.getWhereClauseString(false, getJavaFormula()));
					}
					buffer.append(" UNION ").append((union.isUnionAll())?" ALL ":"").append(sqlString);
				}
			}
			dbQuery.setUnion(buffer.toString());
		}
		dbQuery.setAddtionWhereString(pushDownWhereString);
		dbQuery.setJdbcDriversConfig(jdbcDriversConfig);
	}

	/**
	 * With the statement creator enabled, the generated statement replaces the whole SQL and is
	 * flagged as user-created; if no QueryInfo could be built, dbQuery is left unchanged.
	 */
	protected void setUserDefinedSqlString() throws DSException
	{
		if (uQuery.enableSQLStmtCreator.get())
		{
			initSQLStmtCreatorQueryInfo();

			if (queryInfo != null)
			{
				String sqlString = sqlStmtCreator.getSQLStmt(queryInfo);
				dbQuery.setSqlStatement(sqlString);
				dbQuery.setUserCreatedQuery(true);
			}
		}
	}

	/**
	 * Created lazily and cached; queryInfo is built from this engine once and reused by
	 * updateSubLink.
	 */
	private QueryInfo queryInfo = null;
	private SQLStmtCreator sqlStmtCreator = null;
	 /**
	  * A failure to create the creator is logged and leaves sqlStmtCreator null, so the next call
	  * tries again.
	  */
	 private void initSQLStmtCreatorQueryInfo() throws DSException
	 {
		 if (sqlStmtCreator == null)
		 {
			 try
			 {
				 sqlStmtCreator = unvs.createSQLStmtCreator(dataSourceName);
			 }
			 catch (Exception e)
			 {
				 if (logger.isErrorEnabled())
				 {
					 logger.error("Failed to load the clss for "+" sql statement creator", e);
				 }
			 }
		 }
		 if (sqlStmtCreator != null && queryInfo == null) {
			 queryInfo = QueryInfoBuilder.buildQueryInfo(this);
		 }
	 }

	/**
	 * Returns a fresh formula instance on each call, or null when there is no where formula.
	 */
	public JetRptFormula getRptFormulaWhere()
	{
		if(fmlWhere != null)
			return fmlWhere.createNewJetRptFmlInstance();
		return null;
	}

	/**
	 * Returns the query's formula-value pairs, leaving out formulas whose name matches, ignoring
	 * case, one evaluated in the local where; with no local formulas, all pairs are returned.
	 */
	public Hashtable getCanbeSqlFormulaWhere()
	{
		Hashtable ret = new Hashtable();
		HashVector hvFormulas = getFormulasInLocalWhere();
		Hashtable fmls = psqlQuery.getFormulaValuePairs();
		Enumeration ufmls = fmls.keys();
		while(ufmls.hasMoreElements())
		{
			JetUFormula ufml = (JetUFormula)ufmls.nextElement();
			JetRptFormula rptfml = ufml.createNewJetRptFmlInstance();
			String val = (String)fmls.get(ufml);
			if(hvFormulas != null)
			{
				if(!inLocalWhereFormula(hvFormulas, rptfml))
					ret.put(ufml, val);
			}
			else
				ret.put(ufml, val);
		}
		return ret;
	}



	/**
	 * Linear scan comparing formula names without regard to case.
	 */
	boolean inLocalWhereFormula(HashVector hvFormulas, JetRptFormula rptfml)
	{
		String name = rptfml.getName();
		Enumeration fmls = hvFormulas.Elements();
		while(fmls.hasMoreElements())
		{
			JetRptFormula fml = (JetRptFormula)fmls.nextElement();
			if(fml.getName().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	/**
	 * Allowed only when the base allows it and no user-defined SQL statement is set, that is, the
	 * statement is the empty string.
	 */
	public boolean supportServerSubLink()
	{
		return super.supportServerSubLink() ?
					psqlQuery.getUserDefinedQueryStmt().equals("") :
					false;
	}

	/**
	 * Same rule as supportServerSubLink: the base must allow it and the user-defined statement
	 * must be empty.
	 */
	public boolean supportOrderBy()
	{
		return super.supportOrderBy() ?
					psqlQuery.getUserDefinedQueryStmt().equals("") :
					false;
	}

	/**
	 * Skips the update when both vectors are null or both have the same size, so a change that
	 * keeps the count is not applied. Before a DbQuery exists, the links are only stored.
	 */
	public void setSubLinks( Vector theSubLinks ) throws DSException, ParseFormulaFailedException
	{
		if( ( subLinks != null && theSubLinks != null && subLinks.size() == theSubLinks.size() )
			|| (subLinks == null && theSubLinks == null ) )
			return;
		super.setSubLinks(theSubLinks);
		if(dbQuery == null)
			return;
		prepareBuffers();
		setServerSubLink();
		setWhereClause();
	}

	/**
	 * Rebinds parameters, resolves formulas in the where, and prepares predicates. paramsBuff is
	 * passed only when predicates with null parameters are to be dropped.
	 */
	protected void setPSQLQueryWhere()
	{

		putParamToPsqlBuf();
		psqlQuery.resolveFormulaWhere(paramsBuff, getJavaFormula() );
		if(psqlQuery.isIgnorePredicateIfParamIsNull())
		{
			psqlQuery.prepareWhereClauseString(paramsBuff, false);
		}
		else
		{
			psqlQuery.prepareWhereClauseString(null, false);
		}
		// Re-preparing can change which parameters are referenced, so they are bound again before
		// the string is taken.
		if(psqlQuery.getRepreparedStatus())
		{
			putParamToPsqlBuf();
		}
		if(bResolveRpt)
		{
			strRawPSQLQueryWhere = psqlQuery.getRawWhereClauseString(false, true);
		}
		else
		{
			strPSQLQueryWhere = psqlQuery.getWhereClauseString(false, getJavaFormula());
		}
	}


	/**
	 * Rebuilds strSubLinkWhere from scratch by and-joining link conditions, then adds either
	 * report security rules or the server security node. Entities that are not database fields are
	 * skipped.
	 */
	protected void setServerSubLink()
	{
		int iSize;
		boolean bFirstLink = true;
		String strQualifiedName;
		DbValueComparer link;
		String strMapName;
		strSubLinkWhere = "";
		iSize = serverLinks.size();
		for( int i = 0; i < iSize; ++i )
		{
			link = (DbValueComparer)serverLinks.elementAt(i);
			// When predicates with null parameters are ignored, links with a null value add
			// nothing.
			if (psqlQuery.isIgnorePredicateIfParamIsNull() &&  link.value.isNull() ) continue;
			strMapName = link.columnName;
			JetUResourceEntity entity =
				unvs.getResourceByName(dataSourceName, strQueryName, strMapName);

			if(entity instanceof JetUDBField)
			{
				strQualifiedName = getQaulifiedName(strMapName);

				if(!bFirstLink)
				{
					strSubLinkWhere = strSubLinkWhere.concat(" and ");
				}
				else
				{
					bFirstLink = false;
				}
				// For example, links A = 1 and B = 'x' produce qualified-A=1 and qualified-B='x',
				// with no spaces around operators here.
				if( !(entity instanceof JetUCompColQueryField) )
				{
					strSubLinkWhere = strSubLinkWhere.concat( strQualifiedName
						+ link.getOperString() + getDbValueString(psqlQuery,link.value) );
				}
				else
				{
					// A computed column uses its resolved expression in place of the name; when no
					// DbCompCol is stored under the qualified name, the name itself is used.
					DbCompCol col = (DbCompCol)dbCompCols.get( strQualifiedName );
					if( col != null )
					{
						String str = psqlQuery.resolveMappingNames(col.getExpression(), getJavaFormula() );
						strSubLinkWhere = strSubLinkWhere.concat( str
									+ link.getOperString() + getDbValueString(psqlQuery, link.value) );
					}
					else
					{
						strSubLinkWhere = strSubLinkWhere.concat( strQualifiedName
						+ link.getOperString() + getDbValueString(psqlQuery,link.value) );
					}
				}
			}
		}
		// Security rules are or-joined inside parentheses. After link conditions such as L, rules
		// R1 and R2 give "L and ( R1 or R2 ) "; with no links the text starts " ( ".
		if(hasReportRLS)
		{
			iSize = serverSecurity.size();
			boolean firstSec = true;
			for( int i = 0; i < iSize; ++i )
			{
				link = (DbValueComparer)serverSecurity.elementAt(i);
				strMapName = link.columnName;
				JetUResourceEntity entity =
					unvs.getResourceByName(dataSourceName, strQueryName, strMapName);
				if(entity instanceof JetUDBField)
				{
					strQualifiedName = getQaulifiedName(strMapName);

					if(bFirstLink)
					{
						bFirstLink = false;
						strSubLinkWhere = strSubLinkWhere.concat(" ( ");
						firstSec = false;
					}
					else if(!firstSec)
					{
						strSubLinkWhere = strSubLinkWhere.concat(" or ");
					}
					else
					{
						firstSec = false;
						strSubLinkWhere = strSubLinkWhere.concat(" and ( ");
					}
					if( !(entity instanceof JetUCompColQueryField) )
					{
						// Date-time values are written with no spaces around the operator; other
						// values get a space on each side.
						if(link.value instanceof DbDateTime)
							strSubLinkWhere = strSubLinkWhere.concat( strQualifiedName
								+ link.getOperString() + getDbValueString(psqlQuery,link.value) );
						else
							strSubLinkWhere = strSubLinkWhere.concat( strQualifiedName
								+ " " + link.getOperString() + " " + getDbValueString(psqlQuery, link.value) );
					}
					else
					{
						DbCompCol col = (DbCompCol)dbCompCols.get( strQualifiedName );
						if( col != null )
						{
							String str = psqlQuery.resolveMappingNames(col.getExpression(), getJavaFormula() );
							if(link.value instanceof DbDateTime)
								strSubLinkWhere = strSubLinkWhere.concat( str
									+ link.getOperString() + getDbValueString(psqlQuery, link.value) );
							else
								strSubLinkWhere = strSubLinkWhere.concat( str
								+ " " + link.getOperString() + " " + getDbValueString(psqlQuery, link.value) );
						}
						else
						{
							if(link.value instanceof DbDateTime)
								strSubLinkWhere = strSubLinkWhere.concat( strQualifiedName
								+ link.getOperString() + getDbValueString(psqlQuery,link.value) );
							else
								strSubLinkWhere = strSubLinkWhere.concat( strQualifiedName
								+ " " + link.getOperString() + " " + getDbValueString(psqlQuery, link.value) );
						}
					}
				}
			}
			if(!firstSec)
				strSubLinkWhere = strSubLinkWhere.concat(" ) ");
		}
		else if(sNode != null)
		{
			String strServerSecurity = sNode.getConditionString();
			if( !StringTools.nullOrAllSpaces(strServerSecurity) )
			{
				if( !bFirstLink )
				{
					strSubLinkWhere = strSubLinkWhere.concat(" and ");
				}
				else
				{
					bFirstLink = false;
				}
				strSubLinkWhere = strSubLinkWhere.concat("( " + strServerSecurity + " )");
			}
		}
	}

	/**
	 * Builds the raw link text for sub-reports, with each sub column compared to @ plus the main
	 * report column. For example, sub column X, operator < and main column Order Id give
	 * qualified-X>@"Order Id".
	 */
	protected void setRawServerSubLink()
	{
		String strMapName;
		String strOperator;
		String strRevOperator;
		String strMainColumn;
		boolean bFirstLink = true;
		strRawSubLinkWhere = "";
		for( int i = 0; i < rptServerLinks.size(); ++i )
		{
			JetRptSubLink link = (JetRptSubLink)rptServerLinks.elementAt(i);
			strMapName = link.sNSubColumn;
			JetUResourceEntity entity =
					unvs.getResourceByName(dataSourceName, strQueryName, strMapName);

			if(entity instanceof JetUDBField)
			{
				if(!bFirstLink)
				{
					strRawSubLinkWhere = strRawSubLinkWhere.concat(" and ");
				}
				else
				{
					bFirstLink = false;
				}
				strMapName = getQaulifiedName(strMapName);
				strOperator = link.sNOperator;
				// the sub column is written on the left side, so the operator is mirrored
				if(strOperator.equals("<="))
					strRevOperator = ">=";
				else if(strOperator.equals(">="))
					strRevOperator = "<=";
				else if(strOperator.equals(">"))
					strRevOperator = "<";
				else if(strOperator.equals("<"))
					strRevOperator = ">";
				else
					strRevOperator = strOperator;
				strMainColumn = link.sNMainColumn;
				// A main column name containing a space is wrapped in double quotes.
				if( strMainColumn.indexOf( " ") != -1 )
					strMainColumn = '"' + strMainColumn + '"';
				strRawSubLinkWhere = strRawSubLinkWhere + strMapName + strRevOperator + "@" + strMainColumn;
			}
		}
	}

	/**
	 * Joins the query's where and the link where. For example, A>1 and B=2 give "A>1 and (B=2)".
	 * When both are missing, the clause passed on is null.
	 */
	protected void setWhereClause()
	{
		String strWhereClause = null;

		if(strPSQLQueryWhere != null)
		{
			strWhereClause = strPSQLQueryWhere;
		}
		if(strSubLinkWhere != null && !strSubLinkWhere.equals(""))
		{
			if(strPSQLQueryWhere != null && !strPSQLQueryWhere.equals(""))
			{
				strWhereClause = strWhereClause + " and (" +strSubLinkWhere +")";
			}
			else
			{
				strWhereClause = strSubLinkWhere;
			}
		}
		dbQuery.setWhereClause(strWhereClause);
	}

	/**
	 * Same combination as setWhereClause, applied to the raw texts and stored as the raw where
	 * clause.
	 */
	protected void setRawWhereClause()
	{
		String strRawWhereClause = null;
		if(strRawPSQLQueryWhere != null)
		{
			strRawWhereClause = strRawPSQLQueryWhere;
		}
		if(strRawSubLinkWhere != null && !strRawSubLinkWhere.equals(""))
		{

			if(strRawPSQLQueryWhere != null && !strRawPSQLQueryWhere.equals(""))
			{
				strRawWhereClause = strRawWhereClause + " and (" +strRawSubLinkWhere +")";
			}
			else
			{
				strRawWhereClause = strRawSubLinkWhere;
			}
		}
		dbQuery.setRawWhereClause(strRawWhereClause);
	}

	/**
	 * Char values are converted to SQL string text. Dates, times and timestamps are formatted with
	 * the connection's matching format, then converted to the date syntax for the support info;
	 * other values use toString.
	 */
	public String getDbValueString(RptPsqlQuery psqlQuery,DbValue value)
	{
		String strRet=value.toString();
		if(value instanceof DbChar)
		{
			strRet = RptPsqlQuery.convertStringString(strRet);
		}
		else if(value instanceof DbDateTime)
		{
			if(value instanceof DbDate)
			{
				strRet = ((DbDateTime)value).toFormatString(jCnnt.getDateFormat());
			}
			else if(value instanceof DbTime)
			{
				strRet = ((DbDateTime)value).toFormatString(jCnnt.getTimeFormat());
			}
			else if(value instanceof DbTimestamp)
			{
				strRet = ((DbDateTime)value).toFormatString(jCnnt.getTimestampFormat());
			}
			strRet = RptPsqlQuery.convertDateString(strRet, unvs, jCnnt, psqlQuery.getSupportInfo());
		}
		return strRet;
	}

	/**
	 * With a statement creator already loaded, the links are written into the cached QueryInfo and
	 * the whole statement is regenerated, bypassing base processing. If the creator is enabled but
	 * not yet created, the normal path runs.
	 */
	public void updateSubLink( java.util.Vector theSubLinks )
		throws DSException
	{
		if (uQuery.enableSQLStmtCreator.get())
		{
			if (sqlStmtCreator != null)
			{
				initSQLStmtCreatorQueryInfo();
				QueryInfoBuilder.updateSubLinks(queryInfo, theSubLinks);
				String sqlString = sqlStmtCreator.getSQLStmt(queryInfo);
				dbQuery.setSqlStatement(sqlString);
				dbQuery.setUserCreatedQuery(true);
				return;
			}
		}
		super.updateSubLink(theSubLinks);
		if( dbQuery == null )
			return;
		// Rebuilds only the pieces affected by non-empty link sets, then recombines the where if
		// either set is non-empty.
		if(!serverLinks.isEmpty())
			setServerSubLink();
		if(!paramLinks.isEmpty())
			setPSQLQueryWhere();

		if(!(serverLinks.isEmpty() && paramLinks.isEmpty()))
			setWhereClause();
		updateUserDefinedQueryStmt();
	}

	/**
	 * Builds the column index arrays, which are 1-based with slot 0 unused. For example, one table
	 * with A (selected) and B (where only), plus computed C (selected), gives vecDbFields [A, C],
	 * aiDbFieldsBackIndex [0, 1, -1, 2], vecDbFieldsInLocalWhere [B] and
	 * aiDbFieldsInLocalWhereBackIndex [0, -1, 1, -1].
	 */
	protected void prepareBuffers() throws  DSException, ParseFormulaFailedException
	{
		if( dbQuery != null && !psqlQuery.hasUnion() )
		{
				int iTotalCol = 0;
				for(Enumeration e = dbTables.keys(); e.hasMoreElements();)
				{
					Object okey = e.nextElement();
					UFakeTable fTable = (UFakeTable)fakeTables.get( okey );
					Vector vecCols = fTable.cols;
					iTotalCol += vecCols.size();
				}
				// Computed columns are numbered after all table columns, matching the order in
				// which createDbQuery appended them.
				if( CompCols != null ) iTotalCol += CompCols.size();
			vecDbFields = new Vector( htDbFields.size()+1 );
			aiDbFieldsBackIndex = new int[iTotalCol + 1];
			for(int i=1; i<iTotalCol+1; ++i)
				aiDbFieldsBackIndex[i] = -1;
			if( htDbFieldsInLocalWhere != null )
			{
				vecDbFieldsInLocalWhere = new Vector( htDbFieldsInLocalWhere.size()+1 );
				aiDbFieldsInLocalWhereBackIndex = new int[iTotalCol + 1];
				for(int i=1; i<iTotalCol+1; ++i)
					aiDbFieldsInLocalWhereBackIndex[i] = -1;
			}
				int iColIndex = 1;
				int idbFieldIndex = 1;
				int idbFieldInLocalWhereIndex = 1;
				for(Enumeration e1 = dbTables.keys(); e1.hasMoreElements();)
				{
					Object okey = e1.nextElement();
					UFakeTable fTable = (UFakeTable)fakeTables.get( okey );
					Vector vecCols = fTable.cols;
					int iColCount = vecCols.size();
					for(int i=0; i< iColCount; i++)
					{
						UFakeColumn fColumn = (UFakeColumn)vecCols.elementAt(i);
						if( fColumn.isFldInWhere )
						{
							if( htDbFieldsInLocalWhere != null )
							{
								vecDbFieldsInLocalWhere.addElement( fColumn.name );
								aiDbFieldsInLocalWhereBackIndex[iColIndex] = idbFieldInLocalWhereIndex;
								idbFieldInLocalWhereIndex ++;
							}
						}
						else
						{
							vecDbFields.addElement( fColumn.name );
							aiDbFieldsBackIndex[iColIndex] = idbFieldIndex;
							idbFieldIndex ++;
						}
						iColIndex ++;
					}
				}
				if( CompCols != null )
				{
					int iColCount = CompCols.size();
					for(int i=0; i< iColCount; i++)
					{
						UFakeColumn fColumn = (UFakeColumn)CompCols.elementAt(i);
						if(fColumn.isFldInWhere)
						{
							if( htDbFieldsInLocalWhere != null )
							{
								vecDbFieldsInLocalWhere.addElement( fColumn.name );
								aiDbFieldsInLocalWhereBackIndex[iColIndex] = idbFieldInLocalWhereIndex;
								idbFieldInLocalWhereIndex ++;
							}
						}
						else
						{
							vecDbFields.addElement( fColumn.name );
							aiDbFieldsBackIndex[iColIndex] = idbFieldIndex;
							idbFieldIndex ++;
						}
						iColIndex ++;
					}
				}
		}
		else if( dbQuery != null )
		{
			Vector selCols = psqlQuery.vSelCols;
			int iSize = selCols.size();
			vecDbFields = new Vector( iSize + 1 );
			aiDbFieldsBackIndex = new int[iSize + 1];
			for( int i = 0; i < iSize; ++i )
			{
				vecDbFields.addElement( ((PsqlSelColumn)selCols.elementAt(i)).getMappingName().toUpperCase() );
				aiDbFieldsBackIndex[i] = i;
			}
			aiDbFieldsBackIndex[iSize] = iSize;
		}
		super.prepareBuffers();
		// Registers the where formula with the formula container after the base buffers exist.
		if( fmlWhere != null)
		{
			fmlsContainer.setFormulaWhere(fmlWhere.getResourceName(), fmlWhere);
		}
	}

	public String getFormulaWhere() {
		if(fmlWhere != null) {
			return fmlWhere.getResourceName();
		}
		else {
			return null;
		}
	}

	public String getInnerJoinCnd() {
		return psqlQuery.getInnerJoinCnd();
	}

	public String getWhereCnd() {
		return psqlQuery.getWhereCnd();
	}

	/**
	 * The full column set is every field of the universe query.
	 */
	protected Vector getTotalCols()
	{
		return uQuery.getFields();
	}

	/**
	 * Returns descriptors in column order, 1-based with slot 0 null. Each position takes its name
	 * from the selected list through its back index, or else from the local-where list; the type
	 * comes from the universe. Returns null when there are no fields.
	 */
	public JRColDesc[] getColDescs()
	{
		int iDbFldsCount = vecDbFields!=null ? vecDbFields.size() : 0;
		// Local-where fields count only when a local where exists; otherwise their positions are
		// not reached.
		if(haveLocalWhere())
			iDbFldsCount += vecDbFieldsInLocalWhere.size();
		if(iDbFldsCount > 0)
		{
			JRColDesc[] ColDescs = new JRColDesc[iDbFldsCount+1];
			for( int i=1; i<=iDbFldsCount; i++ )
			{
				String strFieldName;
				if( aiDbFieldsBackIndex[i] != -1 )
				{
					strFieldName = (String)vecDbFields.elementAt( aiDbFieldsBackIndex[i]-1 );
				}
				else
				{
					assert vecDbFieldsInLocalWhere != null && aiDbFieldsInLocalWhereBackIndex != null: "Fields in formula can not be null";
					strFieldName = (String)vecDbFieldsInLocalWhere.elementAt( aiDbFieldsInLocalWhereBackIndex[i]-1 );
				}
				DbColDesc coldesc = unvs.getSQLType( dataSourceName, strQueryName, strFieldName );
				ColDescs[i] = new JRColDesc(strFieldName, coldesc.getSqlType(), coldesc.getPrecision(),
											coldesc.getScale(), (coldesc.getNullable()));
			}
			return ColDescs;
		}
		return null;
	}

	/**
	 * Shifts the 1-based descriptor array into a 0-based array of names.
	 */
	public String [] getSelectColNames()
	{
		JRColDesc[] cols = getColDescs();
		if(cols != null) {
			String[] names = new String[cols.length - 1];
			for(int i = 1; i < cols.length; i ++) {
				names[i-1] = cols[i].getColName();
			}
			return names;
		}
		return null;
	}


	public RptPsqlQuery getPsqlQuery()
	{
		return psqlQuery;
	}

	/**
	 * Reports changed metadata whenever a user-defined statement is set, whatever the result set
	 * holds.
	 */
	public boolean metaChanged(ResultSet rs) throws SQLException {
		return !psqlQuery.getUserDefinedQueryStmt().equals("");
	}

	/**
	 * Maps each result column j to the position of the expected field it matches, or -1. Each
	 * expected field claims the first unclaimed matching result column, so duplicate names are
	 * matched in order.
	 */
	public int[] updateColMap(ResultSet rst) throws SQLException
	{
		ResultSetMetaData metaData = rst.getMetaData();
		int[] se2rm = new int[metaData.getColumnCount()+1];
		for(int i = 1; i < se2rm.length; i ++) {
			se2rm[i] = -1;
		}
		String[] expectFlds = getSelectColNames();
		int qlfOpt = jCnnt.getQualifiedNamePattern();
		for(int i = 1; i < expectFlds.length+1; i ++) {
			String expectFld = expectFlds[i-1];
			String columnName = null;
			String tableName = null;
			String schemaName = null;
			String catalogName = null;
			// Looks among selected fields first, then among fields needed only by the local where.
			JetUQueryField qryFld = (JetUQueryField)htDbFields.get(expectFld);
			if(qryFld == null) {
				qryFld = (JetUQueryField) htDbFieldsInLocalWhere.get(expectFld);
			}
			boolean bCompColOrAlliasTabCol = false;
			if(qryFld instanceof JetUCompColQueryField) {
				bCompColOrAlliasTabCol = true;
				columnName = qryFld.colName.get();
			} else {
				// A name that resolves without a query name is a universe field matched by column,
				// table, schema and catalog. Otherwise it is a query field matched by column name
				// only.
				JetUResourceEntity entity =
						unvs.getResourceByName(dataSourceName, null, expectFld);
				if(entity != null)
				{
					JetUField uField = (JetUField)entity;
					columnName = uField.colName.get();
					JetUTableView uTable = uField.getTable();
					tableName = uTable.tableName.get();
					schemaName = uTable.owner.get();
					catalogName = uTable.qualifier.get();
				}
				else
				{
					bCompColOrAlliasTabCol = true;
					JetUFldQueryField qField = (JetUFldQueryField)unvs.getResourceByName(
							dataSourceName,strQueryName,expectFld);
					columnName = qField.colName.get();
				}
			}
			for(int j = 1; j < se2rm.length; j ++) {
				if(se2rm[j] == -1) {
					if(bCompColOrAlliasTabCol) {
						if(columnName.equalsIgnoreCase(metaData.getColumnName(j)))
						{
							se2rm[j] = i;
							break;
						}
					} else {
						String tName = metaData.getTableName(j);
						// A blank table name from the driver is accepted as a match. Schema is
						// checked when the qualified-name pattern is at least 1, and catalog when
						// it is 2. For example, with pattern 1, column ID of CUSTOMERS matches a
						// result column ID reporting an empty schema.
						boolean bEqual = columnName.equalsIgnoreCase(metaData.getColumnName(j))
							&& ( tName == null || tName.trim().length() < 1
							|| tableName.equalsIgnoreCase(tName) );
						if(bEqual && qlfOpt >= 1 ) {
							String schName = metaData.getSchemaName(j);
							bEqual = schName == null || schName.trim().length() < 1
								|| schemaName.equalsIgnoreCase(schName);
						}
						if(bEqual && qlfOpt == 2 ) {
							String catName = metaData.getCatalogName(j);
							bEqual = catName == null || catName.trim().length() < 1
								|| catalogName.equalsIgnoreCase(catName);
						}
						if(bEqual) {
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
	 * Drops the engine's references after base cleanup; the engine cannot build queries again
	 * after this.
	 */
	public void clearMem()
	{
		super.clearMem();
		uQuery = null;
		psqlQuery = null;
		fmlWhere = null;
		if(htDbFieldsInLocalWhere != null)
			htDbFieldsInLocalWhere.clear();
		htDbFieldsInLocalWhere = null;
		fmlsInLocalWhere = null;
		if(vecFormulasInLocalWhere != null)
			vecFormulasInLocalWhere.clear();
		vecFormulasInLocalWhere = null;
		fakeTables = null;
		dbTables = null;
		dbCompCols = null;
		CompCols = null;
	}

	void PrintInput(){
	}

	void PrintInitialized(){
	}
	void PrintDbQuery(){
	}

	void PrintOutPut(){
	}

	/**
	 * Parses the security expression against this query's names and splits it into a local part,
	 * applied as a record filter, and a server part, kept in sNode.
	 */
	public void setSecPolicy(IExpression exp)
	{
		super.setSecPolicy(exp);
		if( psqlQuery != null )
		{
			Hashtable htSpecFields = new Hashtable();
			RptPsqlNameFinder nf = new RptPsqlNameFinder( psqlQuery );
			HDSWhereParser wp = new HDSWhereParser( unvs.getSingleThread()?0:10000, exp );
			CritNode node = wp.parse( nf );
			CritNode lNode = node.getLocalNode();
			strLocalSecurity = lNode.getFormulaString();
			if( !StringTools.nullOrAllSpaces(strLocalSecurity) )
			{
				mpNames = DbTools.getMappingNamesInRawSql( strLocalSecurity );
				String name;
				int specField;
				for(int i=0; i<mpNames.size(); i++)
				{
					name = (String)mpNames.elementAt(i);
					specField = DbTools.isSpecialField( name );
					// A result of -1 marks an ordinary mapping name, described by its SQL type; 0
					// marks the special field that takes the report user name. Other values are
					// not recorded.
					if( specField == -1 )
					{
						htMPNameDescPairs.put( name, unvs.getSQLType( dataSourceName, strQueryName, name ) );
					}
					else if( specField == 0 )
					{
						htSpecFields.put( new Integer(specField), rptUserName );
					}
				}
				// With a connection, the filter parses date and time literals in the connection's
				// formats.
				if( jCnnt != null ) {
					secFilter = new RecordFilter( strLocalSecurity, htMPNameDescPairs,
						jCnnt.getDateFormat(), jCnnt.getTimestampFormat(), jCnnt.getTimeFormat() );
				} else {
					secFilter = new RecordFilter( strLocalSecurity, htMPNameDescPairs );
				}
				secFilter.setSpecFields( htSpecFields );
				secFilter.setParameters( paramsBuff );
			}
			//server security
			if( supportServerSubLink() )
			{
				sNode = node.getServerNode();
			}
		}
	}

	/**
	 * Resolves a user-defined SQL statement. Comments are removed, the statement is parsed into
	 * parameter, position and formula maps, parameters are bound to the report's values, and the
	 * resolved text is set on dbQuery. If parsing fails, the comment-free text is set unresolved.
	 * An empty statement leaves dbQuery untouched.
	 */
	private void updateUserDefinedQueryStmt()
	{
		String udqs = psqlQuery.getUserDefinedQueryStmt();
		if (!udqs.equals("") )
		{
			udqs = SqlCommentsTool.removeComments(udqs);
			Hashtable htPVPairs = new Hashtable(5);
			Hashtable htPOPairs = new Hashtable(5);
			Hashtable htFVPairs = new Hashtable(5);
			Hashtable htSpecFields = new Hashtable();
			Vector vPos = new Vector(2);

			// Uses the first connection of the data source, so the data source must have at least
			// one, or elementAt(0) throws.
			Vector v = unvs.getDatabase(dataSourceName).getConnections();

			JetUJDBCConnection uc = (JetUJDBCConnection) v.elementAt(0);
			JetUJdbcSupportInfo spinfo = (JetUJdbcSupportInfo) uc.getSupportInfo();

			if (FileQuery.parseStatement(udqs, htPVPairs, htPOPairs, htFVPairs,
					htSpecFields, vPos, unvs, dataSourceName, uc, spinfo,
					null, rptUserName))
			{
				int last = 0;
				int sz = vPos.size();

				// Binds each parameter occurring in the statement to the ParamDesc of the same
				// upper-case name.
				for (int i = 0; i < sz; i ++)
				{
					PointEx point = (PointEx) vPos.elementAt(i);

					Object o = htPOPairs.get(point);

					if (o instanceof JetUParameter)
					{
						ParamDesc p = (ParamDesc)paramsBuff.get(((JetUParameter)o).getResourceNameInUpperCase());
						htPVPairs.put(o, p);
					}
				}


				// Also binds every buffered parameter name that resolves to a universe parameter
				// in this query, including any that parsing did not place.
				Set set = paramsBuff.keySet();
				Iterator iter = set.iterator();
				while(iter.hasNext())
				{
					Object element = iter.next();
					if(element instanceof String)
					{
						String parameterName = (String)element;
						JetUResourceEntity entity = unvs.getResourceByName(dataSourceName, strQueryName, parameterName);
						if(entity instanceof JetUParameter)
						{
							JetUParameter jetUParameter = (JetUParameter)entity;
							ParamDesc paramDesc = (ParamDesc)paramsBuff.get(parameterName.toUpperCase());
							htPVPairs.put(jetUParameter, paramDesc);
						}
					}
				}

				udqs = FileQuery.getResolvedStatement(udqs, htPVPairs, htPOPairs, htFVPairs, htSpecFields,
					vPos,unvs,dataSourceName,uc,spinfo,null);

			}
			dbQuery.setUserDefinedQueryStmt(udqs);
		}
	}
}
