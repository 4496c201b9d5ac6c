package jet.dataengine.api.expression;
import com.mirevo.dataservice.relational.datasource.relational.JRDBJoin;
import java.util.Vector;
import jet.dataengine.api.expression.tuple.IUnCheckedBinaryExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedMultiExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedSingleExpression;
import jet.dataengine.api.expression.tuple.IUnCheckedTripleExpression;
import jet.dataengine.api.expression.variable.IUnCheckedVariableExpression;
import jet.dataengine.util.StringTools;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQueryField;
import jet.universe.JetURefQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.sql.SqlTools;

/**
 * Static helpers that render unchecked expression trees into join condition text, resolving
 * variable names through the universe.
 */
public class ExpressionToolKit
{
	/**
	 * Renders an expression recursively into buffer and writes Oracle-style outer join markers.
	 * Multi expressions are parenthesised with the operator between operands only.
	 */
	private static void createDataContainerReference(JRDBJoin join, IUnCheckedExpression expression, JetUUniverse universe, StringBuffer buffer, String dataSource, String queryName, int ownerModel, String quote, String reservedKeywords, String specialChars, boolean hasOuterJoinSign)
	{
		if(isVariableExp(expression.expressionType())){
			if(isVariableExp(expression.expressionType())){
				IUnCheckedVariableExpression variableExp = (IUnCheckedVariableExpression)expression;
				if(variableExp.isConstantValue()){
					buffer.append(variableExp.getValue());
				}else{
					// createMultiLogicExp can return null, and StringBuffer.append of a null
					// String writes the four characters "null".
					buffer.append(createMultiLogicExp(universe, dataSource, queryName, variableExp.getValue(), ownerModel, quote, reservedKeywords, specialChars,false, null));
				}
			}
		}else if(isSingleExp(expression.expressionType())){
			String operator = expression.getOperator().getOperationString();
			IUnCheckedSingleExpression singleExp = (IUnCheckedSingleExpression)expression;
			// Any operator containing "not", compared case-insensitively, is written before its
			// operand; all others follow it. For example "not x" versus "x is null".
			if(StringTools.indexOf4IngnoreCase(operator, "not") > -1){
				buffer.append(operator);
				buffer.append(" ");
				createDataContainerReference(join, singleExp.getExpression(),universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
			}else{
				createDataContainerReference(join, singleExp.getExpression(),universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
				buffer.append(" ");
				buffer.append(operator);
			}
		}else if(isBinaryExp(expression.expressionType())){
			String operator = expression.getOperator().getOperationString();
			IUnCheckedBinaryExpression binaryExp = (IUnCheckedBinaryExpression)expression;
			IUnCheckedExpression left = binaryExp.getExpression1();
			IUnCheckedExpression right = binaryExp.getExpression2();
			createDataContainerReference(join, left,universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
			//Oracle-style outer join marker
			if(join.isRightOuter() && !hasOuterJoinSign){
				buffer.append("(+)");
			}
			buffer.append(" ");
			buffer.append(operator);
			buffer.append(" ");
			createDataContainerReference(join, right,universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
			//Oracle-style outer join marker
			if(join.isLeftOuter() && !hasOuterJoinSign){
				buffer.append("(+)");
			}
		}else if(isTripleExp(expression.expressionType())){
			String operator = expression.getOperator().getOperationString();
			IUnCheckedTripleExpression tripleExp = (IUnCheckedTripleExpression)expression;
			IUnCheckedExpression left = tripleExp.getExpression1();
			IUnCheckedExpression lowerBound = tripleExp.getExpression2();
			IUnCheckedExpression upperBound = tripleExp.getExpression3();
			createDataContainerReference(join, left,universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
			buffer.append(" ");
			buffer.append(operator);
			buffer.append(" ");
			createDataContainerReference(join, lowerBound,universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
			// Triple expressions render as "x op low and high", for example "x between 1 and 10".
			buffer.append(" and ");
			createDataContainerReference(join, upperBound,universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
		}else if(isMultiExp(expression.expressionType())){
			expression.getOperator().getOperationString();
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)expression;
			String operator = multiExp.getOperator().getOperationString();
			IUnCheckedExpression[] expressions = multiExp.getExpressions();
			buffer.append("(");
			for(int i = 0; i < expressions.length; i++){
				createDataContainerReference(join, expressions[i], universe, buffer,dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, hasOuterJoinSign);
				// The operator goes only between operands, so a single operand is written as
				// "(x)".
				if(i != expressions.length - 1){
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
				}
			}
			buffer.append(")");
		}
	}       
	
	/**
	 * Gives false for null and for any non-JDBC connection; otherwise the URL decides.
	 */
	public static boolean isMirevoObjProtocal(JetUConnection conn)
	{
		if(conn == null || !(conn instanceof JetUJDBCConnection)){
			return false;
		}
		return DbTools.isMirevoObjProtocal(((JetUJDBCConnection)conn).getURL());
	}
	
	/**
	 * Same as the full form with crossDb false and no meta query.
	 */
	public static String getJoinCondition(PsqlJoin join, IUnCheckedExpression constraint, JetUUniverse universe,String dataSource,String queryName) {
		return getJoinCondition(join, constraint, universe, dataSource, queryName, false, null);
	}
	
	public static String getJoinCondition(PsqlJoin join, IUnCheckedExpression constraint, JetUUniverse universe,String dataSource,String queryName, boolean crossDb, RptPsqlQuery currentQuery)
	{
		// A null constraint gives null; callers must tell this apart from an empty condition.
		if(constraint == null){
			return null;
		}
		
		StringBuffer buffer = new StringBuffer();
		
		PsqlTable fromTable = join.getTableFrom();
		
		JetUConnection dataObj = fromTable.getDataObj();
		if(dataObj == null){
			//look up the connection by table
			dataObj = getJetUConnectionByTable(universe, dataSource, fromTable.getMappingName());
		}
		
		// Without any connection the defaults apply: a double quote, no extra keywords or name
		// characters, and ownerModel 0, so no owner prefix.
		String quote = dataObj == null ? "\"" : dataObj.getSupportInfo().getQuoteChar();
		String reservedKeywords = dataObj == null ? "" : dataObj.getSupportInfo().getExtraKeywords();
		String specialChars = dataObj == null ? "" : dataObj.getSupportInfo().getExtraNameChar();
		int ownerModel = dataObj == null ? 0 : dataObj.getQualifiedNamePattern() ;
		
		boolean isSqlo = false;
		if(dataObj instanceof JetUJDBCConnection){
			isSqlo = ((JetUJDBCConnection)dataObj).isSql92();
		}
		
		if(isMultiExp(constraint.expressionType())){
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)constraint;
			String operator = multiExp.getOperator().getOperationString();
			// crossDb converts the top-level connective to its formula form and is also passed on
			// as useFmlOperator, so fields render as "@name".
			if(crossDb) {
				operator = DbTools.toFmlOperator(operator);
			}
			IUnCheckedExpression[] expressions = multiExp.getExpressions();
			buffer.append("(");
			for(int i = 0; i < expressions.length; i++){
				createFormula(expressions[i], universe, buffer,dataSource, queryName, ownerModel,quote, reservedKeywords, specialChars, dataObj, join.isOuterJoin(), isSqlo, join.isLeftOuterJoin(),join.isRightOuterJoin(), crossDb, currentQuery);
				if(i != expressions.length - 1){
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
				}
			}
			buffer.append(")");
		}else{
			createFormula(constraint, universe, buffer,dataSource, queryName, ownerModel,quote, reservedKeywords, specialChars, dataObj, join.isOuterJoin(), isSqlo, join.isLeftOuterJoin(),join.isRightOuterJoin(), crossDb, currentQuery);
		}
		
		return buffer.toString();
	}
	
	/**
	 * Keeps native operator text; useFmlOperator is false.
	 */
	public static String getJoinCondition(IUnCheckedExpression constraint, JetUUniverse universe,String dataSource,String queryName, boolean isOuterJoin, boolean isSqlo, boolean isLeftOutJoin, boolean isRightOutJoin) {
		return getJoinCondition(constraint, universe, dataSource, queryName, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin, false);
	}
	
	public static String getJoinCondition(
		IUnCheckedExpression constraint, 
		JetUUniverse universe,
		String dataSource, 
		String queryName,
		boolean isOuterJoin,
		boolean isSqlo,
		boolean isLeftOutJoin,
		boolean isRightOutJoin,
		boolean useFmlOperator)
	{
		// Any null argument gives null rather than an empty string.
		if(constraint == null || universe == null || dataSource == null || queryName == null){
			return null;
		}
		
		StringBuffer buffer = new StringBuffer();
		
		JetUConnection dataObj = null;
		
		//use the connection of the first variable that resolves to one
		IUnCheckedVariableExpression[] variables = getUnCheckedVariableExpressions(constraint);
		
		String name = null;
		// The first variable that resolves to a connection supplies quoting and naming rules. At
		// least one variable must resolve, because dataObj is dereferenced below without a check.
		for(int i = 0; i < variables.length; i++){
			name = variables[i].getValue().trim();
			dataObj = getJetUConnectionByField(universe, dataSource, queryName, name);
			if(dataObj != null){
				break;
			}
		}
		
		String quote = dataObj.getSupportInfo().getQuoteChar();
		String reservedKeywords = dataObj.getSupportInfo().getExtraKeywords();
		String specialChars = dataObj.getSupportInfo().getExtraNameChar();
		int ownerModel = dataObj.getQualifiedNamePattern();
		
		// A top-level multi expression is handled here so that useFmlOperator can convert its
		// connective. Nested multi expressions in createFormula keep their operator text.
		if(isMultiExp(constraint.expressionType())){
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)constraint;
			String operator = multiExp.getOperator().getOperationString();
			if(useFmlOperator) {
				operator = DbTools.toFmlOperator(operator);
			}			
			IUnCheckedExpression[] expressions = multiExp.getExpressions();
			buffer.append("(");
			for(int i = 0; i < expressions.length; i++){
				createFormula(expressions[i], universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin, useFmlOperator, null);
				if(i != expressions.length - 1){
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
				}
			}
			buffer.append(")");
		}else{
			createFormula(constraint, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin, useFmlOperator, null);
		}
		
		return buffer.toString();
	}
	 
	
	private static void createFormula(IUnCheckedExpression expression, JetUUniverse universe,
		StringBuffer buffer, String dataSource, String queryName, int ownerModel, String quote, 
		String reservedKeywords, String specialChars, JetUConnection dataObj, 
		boolean isOuterJoin, boolean isSqlo, boolean isLeftOutJoin, boolean isRightOutJoin,
		boolean useFmlOperator, RptPsqlQuery currentQuery)
	{
		if(isVariableExp(expression.expressionType())){
			if(isVariableExp(expression.expressionType())){
				IUnCheckedVariableExpression variableExp = (IUnCheckedVariableExpression)expression;
				if(variableExp.isConstantValue()){
					buffer.append(variableExp.getValue());
				}else{
					// A null from createMultiLogicExp is appended as the text "null".
					buffer.append(createMultiLogicExp(universe, dataSource, queryName, variableExp.getValue(), ownerModel, quote, reservedKeywords, specialChars,useFmlOperator, currentQuery));
				}
			}
		}else if(isBinaryExp(expression.expressionType())){
			String operator = expression.getOperator().getOperationString();
			// The operator text depends on the connection protocol and on the outer join flags, so
			// the same tree can render different SQL for different connections.
			operator = PsqlJoin.getOperatorString(operator, isMirevoObjProtocal(dataObj), isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin);
			IUnCheckedBinaryExpression binaryExp = (IUnCheckedBinaryExpression)expression;
			IUnCheckedExpression left = binaryExp.getExpression1();
			IUnCheckedExpression right = binaryExp.getExpression2();
			
			// With isSqlo set on an outer join, a binary comparison appends nothing to the buffer,
			// neither operands nor operator.
			if(isOuterJoin){
				if(isSqlo){
					//nothing is written for SQL-92 outer joins
				}else if(isLeftOutJoin){
					// For a left outer join the operands are swapped. "a = b" is written as "b op
					// a", where op is the operator that PsqlJoin.getOperatorString returned for
					// these flags.
					createFormula(right, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
					createFormula(left, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
				}else if(isRightOutJoin){
					createFormula(left, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
					createFormula(right, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
				}else{
					createFormula(left, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
					createFormula(right, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
				}
			}else{
				createFormula(left, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
				buffer.append(" ");
				buffer.append(operator);
				buffer.append(" ");
				createFormula(right, universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj, isOuterJoin, isSqlo, isLeftOutJoin, isRightOutJoin,useFmlOperator, currentQuery);
			}
		}else if(isMultiExp(expression.expressionType())){
			IUnCheckedMultiExpression multiExp = (IUnCheckedMultiExpression)expression;
			String operator = multiExp.getOperator().getOperationString();
			IUnCheckedExpression[] expressions = multiExp.getExpressions();
			buffer.append("(");
			for(int i = 0; i < expressions.length; i++){
				createFormula(expressions[i], universe, buffer, dataSource, queryName, ownerModel, quote, reservedKeywords, specialChars, dataObj,isOuterJoin, isSqlo, isLeftOutJoin,isRightOutJoin,useFmlOperator, currentQuery);
				if(i != expressions.length - 1){
					buffer.append(" ");
					buffer.append(operator);
					buffer.append(" ");
				}
			}
			buffer.append(")");
		}
	}
	
	private static String createMultiLogicExp(JetUUniverse universe, String dataSource, String queryName, String value, int ownerModel, String quote, String reservedKeywords, String specialChars, boolean useFmlOperator, RptPsqlQuery currentQuery)
	{
		JetUResourceEntity resource = null;
		Object[] found = ExpressionToolKit.getEntityFJoinVarialbe(universe, dataSource, queryName, value, currentQuery);
		String owner = null;
			
		//remove the double quotes
		if(value.indexOf('.') >= 0) {
			owner = value.substring(0, value.indexOf('.'));
		}
		owner = SqlTools.removeQuotes(owner);
		String prefix = null;
		String suffix = null;
		PsqlTable qrTable = null;
		// getEntityFJoinVarialbe returns four slots; the length checks only guard shorter arrays.
		if(found != null){
			if(found.length > 0)
				resource = (JetUResourceEntity)found[0];
			if(found.length > 1)
				prefix = (String)found[1];
			if(found.length > 2)
				suffix = (String)found[2];
			if(found.length > 3){
				qrTable = (PsqlTable)found[3];
			}
		}
		
		String text = null;
		if(useFmlOperator && resource != null) {
			text = "@" + resource.getResourceName();
		}else if(resource instanceof JetURefQueryField){
			String refQueryName = ((JetURefQueryField)resource).getRefQueryName();
			text = refQueryName+"."+resource.getResourceName();
		}else if(qrTable != null && qrTable.isQueriable()){
			text = qrTable.getMappingName()+"."+resource.getResourceName();
		}else if(resource instanceof JetUFldQueryField && suffix == null){
			JetUFldQueryField fldQueryField = (JetUFldQueryField)resource;
			boolean hasCorrName = !StringTools.isEmptyStringWithTrim(fldQueryField.getCorrName());
			// With a correlation name the table alias qualifies the field and no owner or
			// qualifier is added.
			if(hasCorrName){
				String cName = StringTools.isEmptyStringWithTrim(fldQueryField.getTableAlias()) ? "" : DbTools.quotedWhenNeed(fldQueryField.getTableAlias() , specialChars, quote, reservedKeywords)+".";
				String fName = DbTools.quotedWhenNeed(fldQueryField.getFldName(), specialChars, quote, reservedKeywords);
				text = (cName + fName);
			}else{
				String cName = StringTools.isEmptyStringWithTrim(fldQueryField.getTable().getTableName()) ? "" : DbTools.quotedWhenNeed(fldQueryField.getTable().getTableName(), specialChars, quote, reservedKeywords)+".";
				String fName = DbTools.quotedWhenNeed(fldQueryField.getFldName(), specialChars, quote, reservedKeywords);
				text = (cName + fName);
				// ownerModel 1 prepends only the owner, giving dbo.T.F. ownerModel 2 prepends the
				// owner and then the qualifier, giving sales.dbo.T.F. Any other value adds
				// neither. Each part is quoted only when needed.
				if(ownerModel == 1){
					String ownerPrefix = fldQueryField.getTable().getOwner();
					if(!StringTools.isEmptyStringWithTrim(ownerPrefix)){
						text = DbTools.quotedWhenNeed(ownerPrefix, specialChars, quote, reservedKeywords) + "." + text;
					}
				}else if(ownerModel == 2){
					String ownerPrefix = fldQueryField.getTable().getOwner();
					String qualifierPrefix = fldQueryField.getTable().getQualifier();
					if(!StringTools.isEmptyStringWithTrim(ownerPrefix)){
						text = DbTools.quotedWhenNeed(ownerPrefix, specialChars, quote, reservedKeywords) + "." + text;
					}
					if(!StringTools.isEmptyStringWithTrim(qualifierPrefix)){
						text = DbTools.quotedWhenNeed(qualifierPrefix, specialChars, quote, reservedKeywords) + "." + text;
					}
				}
			}
		}else if(resource instanceof JetUField && suffix == null){//resource from JetUField
			JetUField field = (JetUField)resource;
			// Alias tables are qualified by the view name, and isFromTableView keeps owner and
			// qualifier prefixes off.
			boolean isFromTableView = field.getTable().isAlias();
			String cName = isFromTableView ? (StringTools.isEmptyStringWithTrim(((JetUTableView)field.getTable()).name.get()) ? "" : DbTools.quotedWhenNeed(((JetUTableView)field.getTable()).name.get(), specialChars, quote, reservedKeywords) + "." ) : 
					(StringTools.isEmptyStringWithTrim(field.getTable().getTableName()) ? "" : DbTools.quotedWhenNeed(field.getTable().getTableName(), specialChars, quote, reservedKeywords) + ".");
			String fName = DbTools.quotedWhenNeed(field.getFldName(), specialChars, quote, reservedKeywords);
			// When the dotted owner in the variable names a different queriable, the field is
			// written as owner.resourceName without quoting and without owner prefixes.
			if(!field.getTable().getResourceName().equalsIgnoreCase(owner)){
				if(universe.getQueriableByResourceName(dataSource, owner) != null){
					cName = owner + ".";
					fName = field.getResourceName();
					isFromTableView = true;
				}
			}
			text = (cName + fName);
			if(!isFromTableView){
				if(ownerModel == 1){
					String ownerPrefix = field.getTable().getOwner();
					if(!StringTools.isEmptyStringWithTrim(ownerPrefix)){
						text = DbTools.quotedWhenNeed(ownerPrefix, specialChars, quote, reservedKeywords) + "." + text;
					}
				}else if(ownerModel == 2){
					String ownerPrefix = field.getTable().getOwner();
					String qualifierPrefix = field.getTable().getQualifier();
					if(!StringTools.isEmptyStringWithTrim(ownerPrefix)){
						text = DbTools.quotedWhenNeed(ownerPrefix, specialChars, quote, reservedKeywords) + "." + text;
					}
					if(!StringTools.isEmptyStringWithTrim(qualifierPrefix)){
						text = DbTools.quotedWhenNeed(qualifierPrefix, specialChars, quote, reservedKeywords) + "." + text;
					}
				}
			}
		}else if(resource != null && suffix != null){//resource found through a prefixed name
			if(resource instanceof JetUField){
				JetUField field = (JetUField)resource;
				String cName = StringTools.isEmptyStringWithTrim(prefix) ? "" : DbTools.quotedWhenNeed(prefix, specialChars, quote, reservedKeywords)+".";
				String fName = DbTools.quotedWhenNeed(field.getFldName(), specialChars, quote, reservedKeywords);
				text = (cName + fName);
			}else if(resource instanceof JetUQueryField){
				JetUQueryField queryField = (JetUQueryField)resource;
				String cName = StringTools.isEmptyStringWithTrim(prefix) ? "" : DbTools.quotedWhenNeed(prefix, specialChars, quote, reservedKeywords)+".";
				String fName = DbTools.quotedWhenNeed(queryField.getFldName(), specialChars, quote, reservedKeywords);
				text = (cName + fName);
			}else{
				text = value;
			}
		}else if(resource instanceof JetUDBField){
			text = value;
		}
		return text;
	}
	
	/**
	 * 
	 * @param universe
	 * @param dataSource
	 * @param queryName
	 * @param varName
	 * @param currentQuery - meta query. 
	 * @return		an Object[] holding the resource, the owner prefix, the field suffix and the
	 * 				PsqlTable the resource was matched in
	 */
	public static Object[] getEntityFJoinVarialbe(JetUUniverse universe, String dataSource, String queryName, String varName, RptPsqlQuery currentQuery)
	{
		String owner = null;
		JetUResourceEntity resource = null;
		String fldName = null;
		//remove the double quotes
		if(varName.indexOf('.') < 0) {
			fldName = varName;
		}else{
			owner = varName.substring(0, varName.indexOf('.'));
			fldName = varName.substring(varName.indexOf('.') + 1);
		}
		owner = SqlTools.removeQuotes(owner);
		fldName = SqlTools.removeQuotes(fldName);
		resource = universe.getResourceByName(dataSource, queryName, fldName);
		
		String prefix = null;
		String suffix = null;
		PsqlTable psqlTable = null;
		String mappingNamePart = null;
		String columnNamePart = null;

		if(resource == null) {
			RptPsqlQuery metaQuery = currentQuery;
			if(metaQuery == null) {
				// Without a meta query the query is looked up by name, and its PsqlQuery is
				// scanned instead.
				metaQuery = universe.GetQueryByResourceName(dataSource, queryName).getPsqlQuery();
			}
			
			JetUDatabase bizDatabase = universe.getDatabase(dataSource);
			
			Vector tables = metaQuery.getPsqlTables();
			for(int k=0,l=tables.size(); k<l; k++) {
				psqlTable = (PsqlTable)tables.get(k);
				// Matching uses the raw variable text, quotes included, and skips one separator
				// character after the mapping name. "T1.COL" against mapping "T1" gives column
				// "COL".
				if(varName.startsWith(psqlTable.getMappingName())) {
					String mappingName = psqlTable.getMappingName();
					String bizColumnName = varName.substring(mappingName.length() + 1);
					mappingNamePart = SqlTools.removeQuotes(mappingName);
					columnNamePart = SqlTools.removeQuotes(bizColumnName);
					PsqlColumn psqlFld = psqlTable.getColumnByMappingName(columnNamePart); 					
					if(psqlFld != null) {
						resource = bizDatabase.getResourceByName(psqlFld.getMappingName());
					}					
					if(resource != null) {
						break;
					}
				}
			}
					
			// psqlTable is kept only when the scan found the resource, so callers can rely on a
			// non-null table meaning a scan match.
			if(resource == null) {
				psqlTable = null;
			}else{
				owner = mappingNamePart;
				fldName = columnNamePart;
			}
			// If neither the direct lookup nor the table scan resolved the name, the owner is
			// split once more. For example, "Cust (1).Cust.Name" gives owner "Cust (1)" and
			// fldName "Cust.Name", so prefix is "Cust" and suffix is fldName.substring(5), which
			// is "Name".
			if(resource == null && owner != null){
				int ownerIndex1 = owner.lastIndexOf(" (");
				int ownerIndex2 = owner.lastIndexOf(")");
				if(ownerIndex1!=-1 && ownerIndex2!=-1){
					prefix = owner.substring(0, ownerIndex1);
					// This branch has no length check, so fldName must be at least prefix length
					// plus one characters long or substring throws
					// StringIndexOutOfBoundsException.
					suffix = fldName.substring(prefix.length() + 1);
				}else{
					prefix = owner;
					// Without the parenthesised form the whole owner is the prefix. "A.A.B" gives
					// owner "A" and fldName "A.B", so suffix is "B"; a shorter fldName leaves
					// suffix null.
					if(fldName.length() >= owner.length() + 1){
						suffix = fldName.substring(owner.length() + 1);
					}
				}
				if(suffix == null)
					resource = null;
				else
					resource = universe.getResourceByName(dataSource, queryName, suffix);
			}
		}
		
		// The array always has four slots: resource, prefix, suffix and table. Any slot may be
		// null.
		Object[] rets = new Object[4];
		rets[0] = resource;
		rets[1] = prefix;
		rets[2] = suffix;
		rets[3] = psqlTable;
		return rets;
	}	
};
