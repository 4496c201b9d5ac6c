/*
 * Works out which parameter names (and, on request, formula and other reference names) a queriable
 * resource of a universe data source depends on, and expands references inside text into their
 * definitions. init looks up the queriable, sorts it into one kind (multi-connection reference
 * query, SQL or file query, procedure, user data source, hierarchical source) and sets flags; the
 * getParameterNames and getRefResourceNames methods branch on those flags. Names are scanned from
 * text after ':' or '@', written plainly or in double quotes, and each name is classified through
 * resourceContainer as parameter, formula, query, where portion or field. Queries, formulas and
 * where portions are followed recursively. Methods that read universe, dataSourceName or
 * jetUQueriable need init (or the three-argument constructor) to have run first.
 */
package jet.universe.tools;

import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jet.cs.jacl.SecurityData;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.PrepareInfoTools;
import jet.dataengine8.core.queryengine.transform.WSElementToolkit;
import jet.dataengine8.util.SFT;
import jet.log.JRLogger;
import jet.universe.JetField;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUDemandQuery;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQueriableField;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetURefQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.JetUXMLConnection;
import jet.universe.businesslogic.FilterInfo;
import jet.universe.businesslogic.JBusinessLogic;
import jet.universe.exception.CannotFindEntity;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.webservice.JetUWSElement;
import jet.upgrade.UpgradeBV;
import jet.util.URIParameterResolver;

import toolkit.db.ConnectionToolkit;
import toolkit.db.DbTools;
import toolkit.db.PsqlTable;

/**
 * Equal @paramma or @queryname or @Formula
 */
public  class ParseParametersForQuery implements IParseParametersForQuery {
	
	DSLog  log = DSLog.getDSLog(this.getClass().getName());
	private static JRLogger logger = JRLogger.getLogger(ParseParametersForQuery.class.getName());
	
	private JetUUniverse universe;
	
	/**
	 * Resolves reference names case-insensitively. init replaces whatever container the
	 * single-argument constructor stored.
	 */
	private ResourceContainer resourceContainer = null;
		
	/**
	 * '@' is shared by formula, parameter value, query and where portion references, so the
	 * scanners cannot tell these apart by the marker; the kind comes only from resourceContainer.
	 */
	private final static char QUOTE_CHAR = '\"';				//quotation mark char
	private final static char FORMULA_VALUE_REFERENCE_CHAR = '@';
	@SuppressWarnings("unused")
	private final static char FORMULA_DRIECT_REFERENCE_CHAR = ':';	//合并到FORMULA_VALUE_REFERENCE_CHAR


	@SuppressWarnings("unused")
	private final static char PARAMETER_VALUE_REFERENCE_CHAR = '@';
	/**
	 * ':' marks a direct reference. The scanners accept it in the same places as '@'.
	 */
	private final static char PARAMETER_DRIECT_REFERENCE_CHAR = ':';
	private final static char QUERY_CHAR = '@';
	
	private final static char WHEREPORTION_REFERENCE_CHAR = '@';

	@SuppressWarnings("unused")
	private boolean isRefQuery = false;
	
	private boolean isSQLQuery = false;

	
	/**
	 * When true, getAllUsedParameters ignores its string argument and returns the names that init
	 * collected from the file query statement.
	 */
	private boolean isFileSQLQuery = false;
	
	private boolean isProcedureQuery = false;
	
	private boolean isUDSQuery = false; //UDS
	
	private JetUQueriable jetUQueriable;
	
	private String dataSourceName ;
	
	private String queryName ;
	
	/*
	 * private variable : the SQL string of the query
	 */
	private String SQLStirngInQuery = "";

	/*
	 * private variable : set when a sub query reference has been replaced
	 */
	private boolean containsSubQuery;

	/**
	 * only used in HDS
	 */
	private boolean isHDSQuery ;
	
	/**
	 * Filled only by init for file queries and read only while isFileSQLQuery is true; otherwise
	 * these arrays stay null.
	 */
	private String[] fileQueryParameterNames; 
	private String[] fileQueryFormulaNames;
	/**
	 * Default constructor
	 */
	public ParseParametersForQuery(){
		
	}
	
	
	/**
	 * Constructor
	 * @param universe
	 */
	public ParseParametersForQuery(JetUUniverse universe,String dataSourceName, String queryName) throws DSException {
		// Delegates with business-logic type 0 and null name, security data and user name.
		init(universe,dataSourceName,queryName,0,null,null,null);

	}
	
	/**
	 * Leaves universe null, so only work that goes through resourceContainer alone can run before
	 * init is called.
	 */
	public ParseParametersForQuery(ResourceContainer container){
		this.resourceContainer = container;
		this.universe = null;
	}

	public void init(JetUUniverse universe,String dataSourceName,String queryName) throws DSException{
		init(universe,dataSourceName,queryName,0,null,null,null);
	}
	
	public void init(JetUUniverse universe,String dataSourceName, String queryName, 
	int blType, String blName, SecurityData sd, String userName ) throws DSException {
		
		
		if(log.isDebugEnabled()){
			log.debug("Universe's hashCode :"+ String.valueOf(universe.hashCode()));
			log.debug("Data Source Name :"+ dataSourceName);
			log.debug("QueryName :"+ queryName);
		}
		
		this.universe = universe;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
		
		// Built before the queriable lookup, so the container is replaced even when the lookup
		// below throws.
		resourceContainer = new ResourceContainer(universe,dataSourceName,null);
		
		jetUQueriable = universe.getQueriableByResourceName(dataSourceName, queryName);

		if(jetUQueriable == null ){
			if(logger.isDebugEnabled()){
				logger.debug("Universe's hashCode :"+ String.valueOf(universe.hashCode()));
				logger.debug("Data Source Name :"+ dataSourceName);
				logger.debug("QueryName :"+ queryName);
			}
			
			 // Error 2138 carries the query name when the data source has no queriable by that
			 // name.
			 throw new DSException(2138,new Object[]{
			    queryName//Query
		    });
		}
		
		// A JetUQuery over several connections is handled as a reference query built from other
		// queriables. A single-connection one is parsed from its SQL text.
		if(jetUQueriable instanceof JetUQuery){
			if(!((JetUQuery)jetUQueriable).getPsqlQuery().isSingleConnection()){
				isRefQuery =true;
			}else{
				SQLStirngInQuery = ((JetUQuery)jetUQueriable).getSQLString();
				isSQLQuery = true;
			}
		}else if(jetUQueriable instanceof JetUHDSTable){
			// A JetUHDSTable that is not a JetUHierDataSource sets no flag, so
			// getParameterNamesInQuery returns null for it (or an empty array when cascading is
			// requested).
			if(jetUQueriable instanceof JetUHierDataSource){
				isHDSQuery = true;
			}
		}else if(jetUQueriable instanceof JetUProcedure){
			isProcedureQuery = true;
		}else if(jetUQueriable instanceof JetUFileQuery){
			JetUFileQuery uFileQuery = (JetUFileQuery)jetUQueriable;
			SQLStirngInQuery = uFileQuery.getSQLString();
			isSQLQuery = true;
			isFileSQLQuery = true;
			// parseStatement fills ht with JetUParameter keys and uv with keys that may include
			// JetUFormula objects. Only those keys are read below.
			Hashtable ht = new Hashtable();
			Hashtable uv = new Hashtable();
			JetUConnection conn = uFileQuery.getConnection();
			//if can't find the connection, throw DSException
			if(conn == null)
				throw new DSException(0,new String[]{"The connection " + uFileQuery.connectionName.get() + " can't be found."});
			FileQuery.parseStatement(SQLStirngInQuery,ht,new Hashtable(),uv,new Hashtable(),new Vector<Integer>(), this.universe, this.dataSourceName, conn, conn.getSupportInfo(),null,""); 
			List pNames = new ArrayList();
			Enumeration<JetUParameter> enumeration = ht.keys();
			while(enumeration.hasMoreElements()){
				JetUParameter p = enumeration.nextElement();
				pNames.add(p.getResourceName());		
			}
			// Passing a zero-length array makes toArray allocate a String[] of the list's size.
			fileQueryParameterNames = (String[])pNames.toArray(SFT.ZERO_STRING_ARRAY);
			
			List fNames = new ArrayList();
			Enumeration enumeration1 = uv.keys();
			while(enumeration1.hasMoreElements()){
				Object ele = enumeration1.nextElement();
				if(ele instanceof JetUFormula) {
					JetUFormula f = (JetUFormula)ele;
					fNames.add(f.getResourceName());
				}		
			}
			fileQueryFormulaNames = (String[])fNames.toArray(SFT.ZERO_STRING_ARRAY);
			
		}else if (jetUQueriable instanceof JetUUserDataSource) {
			isUDSQuery = true;
		}else{
			throw new RuntimeException("Unknow the query type or the query is null :"+jetUQueriable == null ? queryName : jetUQueriable.getClass().getName());
		}
	}
	
	

	@SuppressWarnings("unchecked")
	public String[] getParameterNamesInQuery(String wherePortionString, String whereString) throws DSException {
		return getParameterNamesInQuery(wherePortionString, whereString, false);
	}
	
	/**
	 * Exactly one branch applies, because init sets at most one kind flag. When none is set,
	 * paramNames stays null.
	 */
	public String[] getParameterNamesInQuery(String wherePortionString, String whereString,boolean withCascadingParameter) throws DSException {
		String[] paramNames = null;
		
		if(isRefQuery){
			paramNames = getParameterNamesInRefQuery(false);
		}else if(isSQLQuery()){
			paramNames = getParameterNamesInSqlQueryByWherePortionString(wherePortionString, whereString);
		}else if(isProcedureQuery()){
			paramNames = getParameterNamesInProcedureQuery();
		}else if(isUDSQuery()){
			paramNames = getParameterNamesInUDSQuery();
		}else if(isHDSQuery()){
			paramNames = getParameterNamesInHDSQuery();
		}
		
		// cascading parameter 
		if(withCascadingParameter){
			return addDependParameters(paramNames);
		}
		
		return paramNames;
	}
	
	
	@SuppressWarnings("unchecked")
	private String[] getParameterNamesInRefQuery(boolean withFormula) throws DSException {
				
		ArrayList<String> parameters = new ArrayList<String>();
		JetUQuery uQuery = (JetUQuery)jetUQueriable;
		Vector tables =uQuery.getPsqlQuery().vTables;
		int size = tables.size();
		
		for(int i=0;i<size;i++){
			PsqlTable pTable = (PsqlTable)tables.get(i);
			if(pTable.isQueriable()){
				String queryName = pTable.mappingName;
				IParseParametersForQuery p= ParseParametersForQueryFactory.CreateParseParametersForQuery(universe, dataSourceName, queryName);
				String[] ps = null;
				
				if(withFormula)
					ps = p.getRefResourceNamesInQuery();
				else
					ps = p.getParameterNamesInQuery();
				for(int j=0;j<ps.length;j++){
					if(!parameters.contains(ps[j]))
						parameters.add(ps[j]);
				}
			}
		}
		
		//filter
		IExpression filter = uQuery.getPsqlQuery().getSearchConditionGroups();
		if(filter != null ){
			// A filter whose string form cannot be built adds nothing, and the where clause is
			// still read.
			try {
				String[] paras = getAllUsedParameters(filter.getStringValue(true),withFormula);
				for(int j=0;j<paras.length;j++){
					if(!parameters.contains(paras[j]))
						parameters.add(paras[j]);
				}
			} catch (ConditionException e) {
				//just ignore it
			}
		}
		
		//where clause
		String whereClause = uQuery.getPsqlQuery().getRawWhereClauseString(true);
		String[] pAndf = getAllUsedParameters(whereClause,withFormula);
		for(int j=0;j<pAndf.length;j++){
			if(!parameters.contains(pAndf[j]))
				parameters.add(pAndf[j]);
		}		
		
		String[] ret = new String[parameters.size()];
		parameters.toArray(ret);
		return ret;
	}
	
	/**
	 * return if user name is referenced in the query
	 * @return
	 * @throws DSException
	 */
	public boolean isReferUserName() throws  DSException{
		// Returns true on the first reference name that DbTools.isSpecialField classifies as 0.
		// getParameter adds names in that class to the used resources.
		String[] allRefer = getAllReferNamesInQuery();
		for(int j=0;j<allRefer.length;j++){
			if(DbTools.isSpecialField(allRefer[j])==0){
				return true;
			}
		}
		return false;
	}
	
	
	
	/**
	 * With isWherePortionName set, the first argument is the name of a where portion and is looked
	 * up with universe.getWherePortion. An empty name leaves it null, so only whereString or the
	 * query SQL is scanned.
	 */
	public String[] getParameterNamesInQuery(String wherePortionStringOrName, String whereString,boolean withCascadingParameter,boolean isWherePortionName) throws DSException {
		String[] paramNames = null;
		
		if(isRefQuery){
			paramNames = getParameterNamesInRefQuery(false);
		}else if(isSQLQuery()){
			String wherePortionString = null;
			if(isWherePortionName){
				if(!StringTools.isEmptyString(wherePortionStringOrName))
					wherePortionString = universe.getWherePortion(wherePortionStringOrName);				
				paramNames = getParameterNamesInSqlQueryByWherePortionString(wherePortionString, whereString);
			}else{
				wherePortionString = wherePortionStringOrName;
			}
			
			paramNames = getParameterNamesInSqlQueryByWherePortionString(wherePortionString, whereString);
		}else if(isProcedureQuery()){
			paramNames = getParameterNamesInProcedureQuery();
		}else if(isUDSQuery()){
			paramNames = getParameterNamesInUDSQuery();
		}else if(isHDSQuery()){
			paramNames = getParameterNamesInHDSQuery();
		}
		
		// cascading parameter 
		if(withCascadingParameter){
			return addDependParameters(paramNames);
		}
		
		return paramNames;
	}
	

	/**
	 * includes cascading parameters to those parameters already used in the query.
	 * @param paramNames
	 * @return
	 * @throws DSException
	 */
	@SuppressWarnings("unchecked")
	private String[] addDependParameters(String[] paramNames) throws DSException {
		// Accepts null (for example from an HDS table with no flag) as an empty list.
		if(paramNames == null)
			paramNames = SFT.ZERO_STRING_ARRAY;
		JetUDatabase db = universe.getDatabase(dataSourceName);
		HashSet<String> ret = new HashSet<String>();
		JetUParameter para;
		// Each name is kept, and database parameters also add every parameter they refer to (the
		// keys getAllReferP puts into the table). Example: P bound to a column of query Q whose
		// SQL uses :R gives {P, R} plus R's own dependents. The HashSet result does not keep input
		// order.
		for(int i=0;i<paramNames.length;i++){
			ret.add(paramNames[i]);
			para = db.getParameterByResourceName(paramNames[i]);			
			if(para!=null) {
				ret.add(paramNames[i]);
				Hashtable referUParam =new Hashtable();
				para.getAllReferP(universe,dataSourceName,null,referUParam);
				ret.addAll(referUParam.keySet());
				// add related parameters
				String bindColumnName = para.column.get();
				JetField entity = (JetField)db.getResourceByName(bindColumnName);
				if(entity instanceof JetUQueriableField){	//sub query
					String queryName = ((JetUQueriableField)entity).getQueriableName(); 
					// Uses the full constructor instead of the factory and asks for cascading
					// again, so dependencies are followed through chains of sub queries.
					ParseParametersForQuery parser = new ParseParametersForQuery(universe,dataSourceName,queryName);
					String[] ps = parser.getParameterNamesInQuery(null, null, true);
					for(String p: ps) {
						ret.add(p);
					}
				}else if(entity instanceof JetUField){	//physical field
					
				}
			}				
		}
		return ret.toArray(new String[ret.size()]);
	}
	
	@Override
	public String[] getParameterNamesInQuery() throws DSException {
		return getParameterNamesInQuery(null, null);
	}
	
	@Override
	public String[] getRefResourceNamesInQuery() throws DSException{
		// Keeps only names that isSpecialField classifies as -1, then adds their dependent
		// parameters.
		HashSet<String> ret = new HashSet<String>();
		String[] allRefer = getAllReferNamesInQuery();
		for(int j=0;j<allRefer.length;j++){
			if(DbTools.isSpecialField(allRefer[j])==-1) {
				ret.add(allRefer[j]);
			}
		}
		String[] formulaParaNames = ret.toArray(new String[ret.size()]);
		return addDependParameters(formulaParaNames);
	}
	
	/**
	 * return refernce names(Parameter,formula),
	 * specialField(field,user name) etc.
	 * @return
	 * @throws DSException
	 */
	private String[] getAllReferNamesInQuery() throws DSException{
		// Starts as an empty array, so a queriable that matches no kind flag yields no names
		// instead of null.
		String[] formulaParaNames = new String[0];
		if(isRefQuery){
			formulaParaNames = getParameterNamesInRefQuery(true);
		}else if(isSQLQuery()){
			// Scans the whole SQL text with formulas included. No where portion or where string is
			// added here, unlike getParameterNamesInQuery.
			formulaParaNames = getAllUsedParameters(SQLStirngInQuery,true);
		}else if(isProcedureQuery()){
			// Expands each procedure parameter or formula name through getParameter, so formulas
			// bring in the names they refer to.
			formulaParaNames = ResourceContainer.getProcedureParameterFormulaNames(universe,dataSourceName, queryName);
			HashSet<String> ret = new HashSet<String>();
			for(int i=0;i< formulaParaNames.length;i++){
				getParameter(formulaParaNames[i],ret,true);
			}
			formulaParaNames = ret.toArray(new String[ret.size()]);
		}else if(isUDSQuery()){
			formulaParaNames = getRefResourceNamesInUDSQuery();
		}else if(isHDSQuery()){
			formulaParaNames = getParameterNamesInHDSQuery();
		}
		return formulaParaNames;
	}
	
	private String[] getRefResourceNamesInUDSQuery() {
		// Scans the user data source's parameter string with formulas included.
		String str = ((JetUUserDataSource)jetUQueriable).getParameter();
		@SuppressWarnings("unchecked")
		Set parameters = new HashSet();
		getAllUsedParameters(str, parameters, true);
		return (String[]) parameters.toArray(SFT.ZERO_STRING_ARRAY);
	}

	@Override
	public String[] getParameterNamesInString(String st) throws DSException {
		@SuppressWarnings("unchecked")
		Hashtable htPVPairs = new Hashtable();
		@SuppressWarnings("unchecked")
		Hashtable htPOPairs = new Hashtable();
		@SuppressWarnings("unchecked")
		Hashtable htUVPairs = new Hashtable();
		Vector vPos = new Vector();
		// Parses st against the first connection of this query. The names come from JetUParameter
		// keys of htPVPairs, and null is returned when parseStatement reports no parameter.
		JetUConnection theCnnt = universe.getDatabase(dataSourceName).getQueriableByResourceName(this.queryName).getConnections()[0];
		JetUSupportInfo suppinfo = theCnnt.getSupportInfo();
		boolean hasParam = FileQuery.parseStatement(st, htPVPairs, htPOPairs, htUVPairs, vPos, universe, dataSourceName, theCnnt, suppinfo, null);
		String[] paramName = new String[htPVPairs.size()];
		if(hasParam){
			int i = 0;
			for(Enumeration e = htPVPairs.keys(); e.hasMoreElements(); ) {
				Object obj = e.nextElement();
				if(obj instanceof JetUParameter){
					JetUParameter p = (JetUParameter)obj;
					paramName[i] = p.getResourceName();
					i++;
				}
			}
			return paramName;
		}
		return null;
	}

	/**
	 * A where portion takes precedence over whereString. Either one is joined with " and " to the
	 * query SQL when that SQL is not blank. Example: ":A > 1" and SQL using :B scan as ":A > 1 and
	 * …:B…", giving A and B. The joined text is only scanned, never run. For file queries the text
	 * is ignored downstream.
	 */
	private String[] getParameterNamesInSqlQueryByWherePortionString(String wherePortionString, String whereString) throws DSException {
		String str = "";
		if(!StringTools.isEmptyString(wherePortionString)){			
			str = wherePortionString;
			if(!StringTools.isEmptyStringWithTrim(SQLStirngInQuery))
				str+=" and " + SQLStirngInQuery;
		}else if(!StringTools.isEmptyString(whereString)){
			str = whereString;
			if(!StringTools.isEmptyStringWithTrim(SQLStirngInQuery))
				str+=" and " + SQLStirngInQuery;
		}else{
			if(!StringTools.isEmptyStringWithTrim(SQLStirngInQuery))
				str+=SQLStirngInQuery;
		}
		
		return getAllUsedParameters(str);
	}
	
	public static String getReferenceName(String str,int beginIndex){
		
		int sz = str.length();
		
		if(sz<beginIndex){
			return "";
		}
		
		boolean needEnd = false;
		StringBuffer buf = new StringBuffer();
		for(int i = beginIndex; i< sz; i++){
			char c = str.charAt(i);
			switch(c){
				case QUOTE_CHAR:
					needEnd = !needEnd;
					break;
				case PARAMETER_DRIECT_REFERENCE_CHAR:
				case PARAMETER_VALUE_REFERENCE_CHAR:
					// A marker inside quoted text, or as the last character, is skipped.
					if(!needEnd && ++i < sz){
						c = str.charAt(i);					
						buf.setLength(0);
						if(c== QUOTE_CHAR){
							for(i++;i< sz; i++){
								c = str.charAt(i);
								if(c == QUOTE_CHAR){
									return buf.toString();
								}else{
									buf.append(c);
								}
							}
						}else{
							int i0 = i;
							for(; i< sz ; i++ ){
								c = str.charAt(i);
								// a name may not start with a digit
								if((i== i0 && c>='0'&&c<='9') || 
									!((c >= 'a' && c <= 'z') || 
									 (c >= 'A' && c <= 'Z') || 
									 (c == '_')|| 
									 (c >= '0' && c <= '9'))) {
									break;
								}									
								buf.append(c);
							}
							if(buf.length()>0){
								return buf.toString();
							}
						}
					}			
					break;
				default:
					// so far, do nothing for default			
			}
		}		
		return null;
	}
	
	@SuppressWarnings("unchecked")
	private void parseParameterFromBC(JetUDemandQuery dq , Set parameters)throws DSException{
		
		// Only demand queries with business logic and a filter contribute. These are the filter's
		// dependent parameters and the referenced parameter fields of each dependent name that
		// resolves to a JetUFormula.
		JBusinessLogic bc = UpgradeBV.getBL(dq);
		
		if(bc != null){
			FilterInfo fi = bc.getBCFilterInfo();
			if(fi != null){
				try {
					IExpression ie = fi.getFilter();
					String[] params = ExpressionToolKit.getDependentParNames(ie);
					if(params != null){
						for(int i=0; i<params.length; i++){
							parameters.add(params[i]);
						}
					}

					String[] formulas = ExpressionToolKit.getDependentForNames(ie);
					if(formulas != null){
						for(int i=0; i<formulas.length; i++){
							JetUResourceEntity ent = universe.getResourceByName(formulas[i]);
							if(ent instanceof JetUFormula){
								JetUFormula f = (JetUFormula)ent;
								Vector v = f.getRefParamFld();
								if(v!=null && v.size()>0){
									parameters.addAll(v);
								}
							}
							
						}
					}
				} catch (ConditionException e) {
					// Only the message is kept when the filter's dependencies cannot be read.
					throw new DSException(e.getMessage());
				}
			}
		}
	}

	public String[] getAllUsedParameters(String str) throws DSException {
		return getAllUsedParameters(str, false);
	}

	@SuppressWarnings("unchecked")
	public String[] getAllUsedParameters(String str, boolean withFormulas) throws DSException {
		// The set removes exact duplicates only. Some sources below add names in upper case while
		// scanned names keep their written case.
		Set parameters = new HashSet();
		if(isFileSQLQuery) {
			for(int i=0, iLen = fileQueryParameterNames.length;  i< iLen; i++){
				parameters.add(fileQueryParameterNames[i]);
			}
			if(withFormulas) {
				for(int i=0, iLen = fileQueryFormulaNames.length;  i< iLen; i++){
					parameters.add(fileQueryFormulaNames[i]);
				}
			}
		} else {
			getAllUsedParameters(str, parameters, withFormulas);
			if(jetUQueriable instanceof JetUQuery) {
				// Statement-creator parameters count only when the creator is enabled and the
				// query is pure JDBC. They are looked up by the first connection's name.
				if(((JetUQuery)jetUQueriable).enableSQLStmtCreator.get()){
					//for supporting parameters of SQL Statement Creator [star]
					assert (null != this.universe) : "JetUUniverse is null";
					if(((JetUQuery)jetUQueriable).getPsqlQuery().isPureJdbc()){
						String connName = ((JetUQuery)jetUQueriable).getConnections()[0].getResourceName();	
						JetUParameter[] jetUParameters = this.universe.getSQLStmtCreatorParams(dataSourceName, connName);
						for(int i=0, iLen = jetUParameters.length;  i< iLen; i++){
							parameters.add(jetUParameters[i].getResourceName().toUpperCase());
						}
					}
				}
				//for supporting parameters of SQL Statement Creator [end]
				JetUQuery jetUQuery = (JetUQuery)jetUQueriable;
				JetUConnection[] conns = jetUQuery.getConnections();	
				// Each connection type adds its own parameter sources. A connection that matches
				// none of the type checks adds nothing.
				for(int index = 0; index < conns.length; index++){
					JetUConnection conn = conns[index];
					if(conn != null && conn instanceof JetUXMLConnection){
						JetUXMLConnection jetUXMLConnection = (JetUXMLConnection)conn;
						String[] params = 
							jetUXMLConnection.getXMLMetadata().
							getInstSource().getParamNames();
						for(int i=0, iLen = params.length;  i< iLen; i++){
							parameters.add(params[i].toUpperCase());
						}

						// find the relative formula and parameter names.
						ArrayList<String> formulaAndPara  = PrepareInfoTools.collectionMappingNameInConnection(jetUXMLConnection);
						for(int i = 0; i<formulaAndPara.size();i++) {
							HashSet<String> ret = new HashSet<String>();
							getParameter(formulaAndPara.get(i),ret,withFormulas);
							parameters.addAll(ret);
						}

					}
					if(conn != null && conn instanceof JetUWebServiceConnection){
						JetUWebServiceConnection jetUWebServiceConnection = (JetUWebServiceConnection)conn;
						RptPsqlQuery rptPsqlQuery = ((JetUQuery)jetUQueriable).getPsqlQuery();
						List tables = rptPsqlQuery.getPsqlTables();
						// Only operation connections matched to this query's tables are searched
						// for parameters in their web service elements.
						JetUWSOperationConnection[] operationConnections = RawDataQueryTools.getCorrOperationConnection(tables, jetUWebServiceConnection);
						Vector<String> paramInElements = new Vector<String>();
						for(int i = 0; i<operationConnections.length;i++){
							JetUWSElement[] wsElements = operationConnections[i].getWSElements();
							if(wsElements != null){// validate the null value.
								for(int j = 0; j<wsElements.length;j++){
									WSElementToolkit.getParameters(wsElements[j], paramInElements, universe, dataSourceName);
								}
							}
						}
						for(int i = 0, iLen = paramInElements.size();  i< iLen; i++){
							String paramName = paramInElements.elementAt(i).toUpperCase();
							if(!parameters.contains(paramName)){
								parameters.add(paramName);
							}
						}

						Vector<String> paramInPolicyInfos = new Vector<String>();
						Vector<String> constFmlNames = new Vector<String>();

						// Formulas in the connection's security policies are gathered first, then
						// the parameters they use.
						PrepareInfoTools.collectionFmlsInSecurityPolicy(jetUWebServiceConnection,constFmlNames);

						PrepareInfoTools.getParametersInFormula(constFmlNames, paramInPolicyInfos, universe, dataSourceName);

						for(int i = 0, iLen = paramInPolicyInfos.size();  i< iLen; i++){
							String paramName = paramInPolicyInfos.elementAt(i).toUpperCase();
							if(!parameters.contains(paramName)){
								parameters.add(paramName);
							}
						}
					}
					
					if(conn != null && conn instanceof JetUJDBCConnection){
						JetUJDBCConnection jetUJDBCConnection = (JetUJDBCConnection)conn;
						// Only connections using the object driver class named here take this
						// path. Parameters are matched through the tables behind plain field query
						// fields on this same connection object.
						if(jetUJDBCConnection.getConnectionInfo().getDriver().equals("com.mirevo.jdbc.obj.ObjectDriver")){
							List<JetUQueryField> usedField = jetUQuery.getDBFields();
							// so far. we only support the "fld" tables. We must distinguish the fld and refTbl
							List usedTableNames = new ArrayList();
							for(int i=0;i< usedField.size();i++){
								if(usedField.get(i).getConnection()==conn){
									if(!(usedField.get(i) instanceof JetURefQueryField)){
										JetUFldQueryField field = (JetUFldQueryField)usedField.get(i);
										if(!usedTableNames.contains(field.getTable().getResourceName())){
											usedTableNames.add(field.getTable().getResourceName());
										}
									}
								}
							}
							
							// Maps "objectName.objectParamName" to the universe parameter bound to
							// it, for tables that have no links of their own.
							Vector ups = universe.getDatabase(dataSourceName).getParameters();
							JetUParameter up = null;
							Hashtable ht = new Hashtable();
							int sz = ups.size();
							for(int i=0;i<sz ;i++){
								up = (JetUParameter) ups.elementAt(i);
								String s = up.objName.get();
								String s2 = up.objParamName.get();
								if (s != null && s.length() > 0 && s2!=null && s2.length()>0) {
									ht.put(s+"."+s2, up);
								}
							}
							
							
							for(int i = 0, iLen = usedTableNames.size();i< iLen;i++){
								String tn = (String)usedTableNames.get(i);
								JetUTableView table =  jetUJDBCConnection.GetTableByResourceName(tn);
								
								// over all the parameters of this table.
								Vector params = null;
								// When the table parameters cannot be read, params stays null and
								// the table adds nothing.
								try {
									params = ((ObjectConnection)ConnectionToolkit.getConnection(jetUJDBCConnection)).getTableParameters(tn);
								} catch (Exception e) {
								}
								ParameterDesc pd = null;
								int psz = params==null? 0 : params.size();
								for(int n = 0; n < psz; n++){
									pd = (ParameterDesc)params.elementAt(n);
									// A table without links resolves by the "table.param" key
									// built above. A linked table asks its own binding.
									if(table.isEmptyLinks()) {
										up = (JetUParameter) ht.get(tn+"."+pd.name);
									} else
										up = table.getBindParameter(pd.name);
									if(up != null)
										parameters.add(up.getResourceName());
								}
							}
							
						}
					}
				}
			} else if(jetUQueriable instanceof JetUHierDataSource) {
				JetUHierDataSource jetUHierDataSource = (JetUHierDataSource)jetUQueriable;
				
				// The parameter names come from the hierarchical source's URI and not from the
				// scanned text.
				URIParameterResolver parameterResolver = new URIParameterResolver(jetUHierDataSource.getURI());
				Vector paramNames = parameterResolver.getParameterNames();
				if(paramNames != null) {
					parameters.addAll(paramNames);
				}
			}
		}
		//If using business logic, should parse parameter from business logic. 
		if(jetUQueriable instanceof JetUDemandQuery){
			parseParameterFromBC((JetUDemandQuery)jetUQueriable,parameters);
		}
		
		
		return (String[]) parameters.toArray(SFT.ZERO_STRING_ARRAY);
	}


	public String getFullString(String str) throws DSException {
		// Expands queries, formulas, where portions and fields in str. Parameter references are
		// left as written.
		return  repaceAllUsedReference(str);
	}
	
	private String repaceAllUsedReference(String str) throws DSException {	
		return repaceAllUsedReference(str, null);
	}
	/**
	 * Replaces the references in str, except formula references.
	 * @param: str is the string including parameter/formula to be replaced.
	 */
	public String getFullStringExceptFormula(String str) throws DSException {
		return  repaceAllUsedReferenceExceptFormula(str);
	}
	
	private int parType(String s, String searchStr){
		if(s.indexOf(FORMULA_VALUE_REFERENCE_CHAR + searchStr) != -1){
			return 0;
		}
		if(s.indexOf(String.valueOf(FORMULA_VALUE_REFERENCE_CHAR) + QUOTE_CHAR + searchStr + QUOTE_CHAR) != -1){
			return 1;
		}
		
		if(s.indexOf(PARAMETER_DRIECT_REFERENCE_CHAR + searchStr) != -1){
			return 2;
		}
		if(s.indexOf(String.valueOf(PARAMETER_DRIECT_REFERENCE_CHAR) + QUOTE_CHAR + searchStr + QUOTE_CHAR) != -1){
			return 3;
		}
				
		return -1;
	}

	@SuppressWarnings("unchecked")
	private void getAllUsedParameters(String str,Set ret) {
		getAllUsedParameters(str, ret, false);
	}
	
	@SuppressWarnings("unchecked")
	private void getAllUsedParameters(String str,Set ret, boolean withFormula) {
		String strTmp = str;
		int begin = 0;
		ArrayList<String> refers = getAllRefers(strTmp);
		for(int i=0, size= refers.size(); i< size; i++){
			getParameter(refers.get(i),ret,withFormula);
		}	
	}
	
	/**
	 * Returns all the reference names (after ':' or '@', quoted or not)
	 * found outside of quoted text.
	 */
	private ArrayList<String> getAllRefers(String str){
		ArrayList<String> ret = new ArrayList<String>();
		int sz = str.length();
		boolean needEnd = false;
		StringBuffer buf = new StringBuffer();
		for(int i = 0; i< sz; i++){
			char c = str.charAt(i);
			switch(c){
				case QUOTE_CHAR:
					needEnd = !needEnd;
					break;
				case PARAMETER_DRIECT_REFERENCE_CHAR:
				case PARAMETER_VALUE_REFERENCE_CHAR:
					if(!needEnd && ++i < sz){
						c = str.charAt(i);					
						buf.setLength(0);
						if(c== QUOTE_CHAR){
							for(i++;i< sz; i++){
								c = str.charAt(i);
								if(c == QUOTE_CHAR){
									ret.add(buf.toString());
									buf = new StringBuffer();
									break;
								}else{
									buf.append(c);
								}
							}
						}else{
							int i0 = i;
							for(; i< sz ; i++ ){
								c = str.charAt(i);
								// a name may not start with a digit
								if((i== i0 && c>='0'&&c<='9') || 
									!((c >= 'a' && c <= 'z') || 
									 (c >= 'A' && c <= 'Z') || 
									 (c == '_')|| 
									 (c >= '0' && c <= '9'))) {
									break;
								}									
								buf.append(c);
							}
							if(buf.length()>0){
								ret.add(buf.toString());
							}
							i--;
							buf = new StringBuffer();
						}
					}			
					break;
				default:
					// so far, do nothing for default			
			}
		}
		return ret;
	}



	
	
	/**
	 * Scans the unchanged input for reference names one after another and applies replacements to
	 * a separate working copy. After each name it cuts the scanned text past the first occurrence
	 * of that name and rescans from the start. replaceedFormula holds formula names already
	 * expanded in this call chain.
	 */
	private String repaceAllUsedReference(String str, HashSet replaceedFormula) throws DSException {
		String strTmp = str;
		String strTmp1 = strTmp;

		int idx = 0;
		
		String refName = getReferenceName(str,idx);
		
		if(replaceedFormula == null)
			replaceedFormula = new HashSet();
		
		while(refName != null){
			// A name that is both a resource and a queriable is passed to replaceReference twice.
			// The second pass usually finds nothing left to replace.
			JetUResourceEntity ent = universe.getResourceByName(dataSourceName,null,refName);
			if(ent!=null){
				strTmp = replaceReference(strTmp,refName,replaceedFormula);
			}
			JetUQueriable jQueriable = universe.getQueriableByResourceName(dataSourceName,refName);
			if(jQueriable!=null){
				strTmp = replaceReference(strTmp,refName,replaceedFormula);
			}
			idx = strTmp1.indexOf(refName)+refName.length();
			strTmp1 = strTmp1.substring(idx);
			refName = getReferenceName(strTmp1,0);
		}
		
		return strTmp;
	}
	

	/**
	 * Same scanning loop as repaceAllUsedReference, but it edits str directly and skips formula
	 * expansion.
	 */
	private String repaceAllUsedReferenceExceptFormula(String str) throws DSException {
		String strTmp = str;
		String strTmp1 = strTmp;

		int idx = 0;
		
		String refName = getReferenceName(str,idx);
		
		
		while(refName != null){
			JetUResourceEntity ent = universe.getResourceByName(dataSourceName,null,refName);
			if(ent!=null){
				str = replaceReferenceExceptFormula(str,refName);
			}
			idx = strTmp1.indexOf(refName)+refName.length();
			strTmp1 = strTmp1.substring(idx);
			refName = getReferenceName(strTmp1,0);
		}
		
		return str;
	}
	
	/**
	 * Replaces both the plain form (quoted by quoteNeeded when the name has a space) and the
	 * explicit quoted form, ignoring case. Example: target ':' + "P" with "5" and parentheses
	 * turns "a=:P and :PX" into "a= ( 5 )  and :PX", because the plain form must not be followed
	 * by a name character.
	 */
	private String replaceString(String str,char begineChar, String referenceName,String relpaceString, boolean needParentheses){
		
		//parameter's String
		if(needParentheses){
			str = replaceNameIgnoreCase(
				str,
				begineChar+quoteNeeded(referenceName),
				" ( "+relpaceString + " ) "
			);
			
			str = StringTools.replaceAllIngnoreCase(
				str,
				begineChar+"\""+referenceName+"\"", // Reference name needed '"'
				" ( "+relpaceString + " ) "
			);
		}else {
			str = replaceNameIgnoreCase(
				str,
				begineChar+quoteNeeded(referenceName),
				relpaceString 
			);
			
			str = StringTools.replaceAllIngnoreCase(
				str,
				begineChar+"\""+referenceName+"\"", // Reference name needed '"'
				relpaceString
			);
		}
		
		return str;
	}

	
	/**
	 * Replace conditino :userName equal :TEST & :TEST1 & :TEST2 & :TEST3 & :"Parameter4"
	 */
	private String replaceReference(String str,String referenceName,HashSet formula)throws DSException{
		
		// Removes the surrounding quotes and one leading ':' or '@' before the lookup.
		String strTmp = StringTools.removeChar4BeginAndEnd(referenceName,'\"');
		
		if(strTmp.startsWith(String.valueOf(PARAMETER_DRIECT_REFERENCE_CHAR))
				|| strTmp.startsWith(String.valueOf(FORMULA_VALUE_REFERENCE_CHAR))){
			strTmp = strTmp.substring(1);
		}
					
		String elem = null;
		// getStringValue and the wasX checks take no name, so they report on the most recent
		// containsIgnoreCase lookup. Another lookup between them would change what they see.
		if(resourceContainer.containsIgnoreCase(strTmp.trim()) ){				
			elem = resourceContainer.getStringValue();
			// Parameters are left in the text unchanged.
			if(!resourceContainer.wasParameter()){
				
				if(resourceContainer.wasQuery()) {//For the recursive reference.because query need the form-"Query",like [$@Query] 
					containsSubQuery = true;
					// The query text is inserted in parentheses, then the whole string is
					// rescanned so references brought in by that text are expanded too.
					str = replaceString(str, QUERY_CHAR, referenceName, elem, true); 
					str = repaceAllUsedReference(str,formula);		
				}else if(resourceContainer.wasFormula()) {//wasFormula
					// A formula already in the set is replaced by an empty string instead of its
					// text.
					if(formula.contains(referenceName)) {
						str = replaceString(str, FORMULA_VALUE_REFERENCE_CHAR, referenceName, "", false);
						str = replaceString(str, FORMULA_DRIECT_REFERENCE_CHAR, referenceName, "", false);						
					} else {
						// A blank definition is substituted as is and recorded, without a
						// recursive expansion.
						if(StringTools.isEmptyStringWithTrim(elem)) {
							str = replaceString(str, FORMULA_VALUE_REFERENCE_CHAR, referenceName, elem, false);
							str = replaceString(str, FORMULA_DRIECT_REFERENCE_CHAR, referenceName, elem, false);
							formula.add(referenceName);
							return str;
						}
						
						// The definition is expanded with a new empty set before it is inserted
						// under both markers.
						elem = repaceAllUsedReference(elem,null);
						
						str = replaceString(str, FORMULA_VALUE_REFERENCE_CHAR, referenceName, elem, false); 	
						str = replaceString(str, FORMULA_DRIECT_REFERENCE_CHAR, referenceName, elem, false); 					
						formula.add(referenceName);
					}
				} else if(resourceContainer.wasWherePortion()) { //For the recursive reference. because wherePortion has to be replaced by @NAME
					// The where portion's text is inserted, then the string is rescanned for the
					// references it contains.
					str = replaceString(str, WHEREPORTION_REFERENCE_CHAR, referenceName, elem, false); 
					str = repaceAllUsedReference(str,formula);
				} else if(resourceContainer.wasField()){
					str = replaceString(str, WHEREPORTION_REFERENCE_CHAR, referenceName, "", false); //for the security policy in web service connection
					str = replaceString(str, WHEREPORTION_REFERENCE_CHAR, referenceName, elem, false); 
				} else {				
					throw new RuntimeException("Unknow the mapping name type, mapping name is :"+elem.trim());
				}
			}			
		}
			
		return str;
	}
	
	private String replaceReferenceExceptFormula(String str, String referenceName) throws DSException{

		String strTmp = StringTools.removeChar4BeginAndEnd(referenceName,'\"');
		
		if(strTmp.startsWith(String.valueOf(PARAMETER_DRIECT_REFERENCE_CHAR))
				|| strTmp.startsWith(String.valueOf(FORMULA_VALUE_REFERENCE_CHAR))){
			strTmp = strTmp.substring(1);
		}
		
			
		String elem = null;
		if(resourceContainer.containsIgnoreCase(strTmp.trim()) ){				
			elem = resourceContainer.getStringValue();
			// For a parameter, its value is looked up again as a resource name. The reference is
			// replaced by that value, and the recursion goes on with the resolved resource's own
			// value as the next name. Formulas and fields stop the chain.
			if(resourceContainer.wasParameter()){
				if(resourceContainer.containsIgnoreCase(elem.trim()))  {	
					String elemTmp = resourceContainer.getStringValue();
					if(resourceContainer.wasQuery()) {
						containsSubQuery = true;
						str = replaceString(str,QUERY_CHAR,referenceName,elem,false);
						str = replaceReferenceExceptFormula(str,elemTmp);
					}else if (resourceContainer.wasFormula()){
						;
					}else if(resourceContainer.wasParameter()) {
						str = replaceString(str, PARAMETER_DRIECT_REFERENCE_CHAR, referenceName, elem, true); 
						str = replaceString(str, PARAMETER_VALUE_REFERENCE_CHAR, referenceName, elem, true); 
						str = replaceReferenceExceptFormula(str,elemTmp);
					} else if(resourceContainer.wasWherePortion()) {
						str = replaceString(str,WHEREPORTION_REFERENCE_CHAR,referenceName,elem,false);
						str = replaceReferenceExceptFormula(str,elemTmp);
					} else if(resourceContainer.wasField()){
					} else {
						throw new RuntimeException("Unknow the mapping name type, mapping name is :"+elem.trim());
					}
				} 				
			} else if(resourceContainer.wasQuery()) {
				containsSubQuery = true;
				str = replaceString(str,QUERY_CHAR,referenceName,elem,false);
				str = repaceAllUsedReference(str);		
			} else if(resourceContainer.wasFormula()) {				
				;
			} else if(resourceContainer.wasWherePortion()) {
				str = replaceString(str, WHEREPORTION_REFERENCE_CHAR, referenceName, elem, false); 
				str = repaceAllUsedReference(str);
			} else if(resourceContainer.wasField()){
			} else {				
				throw new RuntimeException("Unknow the mapping name type, mapping name is :"+elem.trim());
			}
		}
			
		return str;
	}

	
	/**
	 * Adds to ret the names reached from one reference: parameters directly, the SQL of a query
	 * and the text of a where portion scanned for parameters, and a formula's referenced parameter
	 * fields. With withFormula, it also adds the formula name, its referenced formula fields and
	 * names classified 0 by isSpecialField. Names unknown to the container add nothing else.
	 */
	private void getParameter(String str, Set ret,boolean withFormula){
		
		String strTmp = StringTools.removeChar4BeginAndEnd(str,'\"');
		
		String elem = null;
		
		
		if(withFormula) {
			int spec = DbTools.isSpecialField(str);
			switch(spec){
			case 0:
				// add to used resources
				ret.add(strTmp.trim());
				break;
			default:
				break;
			}
		}
		
		
		
		if(resourceContainer.containsIgnoreCase(strTmp.trim()) ){				
			if(resourceContainer.wasField()){
				
			}else if(resourceContainer.wasParameter()) {
				ret.add(strTmp.trim());	
			} else if(resourceContainer.wasQuery()) {
				// Only JetUQuery sub queries are followed. Their SQL is scanned without formulas.
				JetUQueriable q = universe.getQueriableByResourceName(dataSourceName,strTmp);
				if(q instanceof JetUQuery){
					JetUQuery uq  = (JetUQuery)q;
					String sqlString =  uq.getSQLString();
					getAllUsedParameters(sqlString, ret);
				}
			} else if(resourceContainer.wasFormula()) {	
				
				JetUFormula f = (JetUFormula)this.universe.getResourceByName(this.dataSourceName, null, strTmp);
				if(withFormula) {
					ret.add(strTmp.trim());
					try {
						ret.addAll(f.getRefAllFormuFld());
					} catch (CannotFindEntity e) {
						// A formula whose referenced formulas cannot be resolved stops the whole
						// scan with an unchecked exception.
						throw new RuntimeException(strTmp.trim()+" can not be resolved. Cause by "+ e.getMessage());
					}
				}
				ret.addAll(f.getRefAllParamFld());
			} else if(resourceContainer.wasWherePortion()) {
				elem = resourceContainer.getStringValue();
				getAllUsedParameters(elem, ret);
			} else {				
				throw new RuntimeException("Unknow the mapping name type, mapping name is :"+strTmp.trim());
			}
		}	
	}
	
	private String quoteNeeded(String str){
		// Quotes only when a space occurs after the first character. "My Param" becomes "\"My
		// Param\"".
		if(str.indexOf(" ")>0){
			return QUOTE_CHAR + str + QUOTE_CHAR;
		}
		return str;
	}

	/**
	 * Replaces target ignoring case only where it is not followed by a name character.
	 */
	private static String replaceNameIgnoreCase(String str, String target, String replacement){
		// Pattern.quote makes the target match literally, and quoteReplacement keeps '$' and '\'
		// in the replacement literal. The lookahead stops ":P" from matching inside ":PX".
		return Pattern.compile(Pattern.quote(target) + "(?![A-Za-z0-9_])", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
			.matcher(str).replaceAll(Matcher.quoteReplacement(replacement));
	}




	/**
	 * Also true for file queries.
	 */
	public boolean isSQLQuery() {
		return isSQLQuery;
	}
	
	public boolean isProcedureQuery() {
		return isProcedureQuery;
	}
	
	public String[] getParameterNamesInProcedureQuery() {
		return ResourceContainer.getProcedureParameterNames(universe, dataSourceName,queryName);
	}
	
	public boolean isUDSQuery() {
		return isUDSQuery;
	}
	
	public String[] getParameterNamesInUDSQuery() throws DSException{
		String udsParameterValue = ((JetUUserDataSource)jetUQueriable).getParameter();
		return getAllUsedParameters(udsParameterValue);
	}
	
	public String[] getParameterNamesInHDSQuery() throws DSException{
		// The empty text contributes nothing, so the names come only from the hierarchical
		// source's URI and any business-logic filter.
		return getAllUsedParameters("");
	}
	
	public boolean isHDSQuery(){
		return isHDSQuery;
	}
	
	public static String quatoWhenNeeded(String str){
		// A name holding ':' or '@' is quoted so the scanners read it as one quoted reference.
		// "a:b" becomes "\"a:b\"".
		if(str.indexOf(':')==-1 && str.indexOf('@')==-1)
			return str;
		return '"' + str + '"';
	}

	public boolean isContainsSubQuery() {
		// Set to true when a query reference is replaced, and never reset in this class.
		return containsSubQuery;
	}
	
	
	
}
