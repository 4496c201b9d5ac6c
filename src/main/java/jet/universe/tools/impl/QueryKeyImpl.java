/*
 * Holds the description of one query and decides when two such descriptions count as the same. The
 * description covers the query type, catalog, datasource, mapping name and connection key, the SQL
 * text with and without metadata, and the tables, joins, filters, parameters, sub-queries and
 * unions. Fields are written only through package-private setters, apart from the dynamic SQL
 * creator name, and are read through the public IQueryKey getters. CompareTo goes through
 * ShallowCompareTo, which turns the result of equals(T) into Equals or NotEquals. DeepCompareTo
 * checks query type and connection key, then leaves the verdict to a metadata comparison in
 * QueryToolkits.
 */
package jet.universe.tools.impl;

import java.util.List;
import java.util.Set;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.universe.JetUQueriable;
import jet.universe.tools.IColumnKey;
import jet.universe.tools.IConnectionKey;
import jet.universe.tools.IMappingName;
import jet.universe.tools.IQueryKey;
import jet.universe.tools.ITableKey;
import jet.universe.tools.MirevoComparable;

public final class QueryKeyImpl<T extends IQueryKey> implements IQueryKey<T> {
	/**
	 * Starts null and stays null until one of the two setters for it is called;
	 * getConstantFormulaValues then returns the same reference it was given.
	 */
	private Set<DbValue> constantFormulaValues=null;
	/**
	 * Starts null and is filled through setFilterExpression or setFilterExpressions, both of which
	 * write this field.
	 */
	private List<IExpression> filterExpressions=null;
	private String catalogName;
	private IConnectionKey connectionKey;
	
	/**
	 * Kept for callers and folded into hashCode and toString, but equals never looks at it.
	 */
	private ParameterValueList parameterValues;
	private String datasourceName;
	private JetUQueriable jetUQueriable;
	private Set<ITupleExpression> joinExpressions;
	private IMappingName mappingName;
	private Set<IColumnKey> metadata;
	private String queryString;
	private String queryStringWithoutMetadata;
	/**
	 * Read by haveSubQuery, which needs a non-null list; equals uses only whether the list is
	 * empty, never its contents.
	 */
	private List<IQueryKey> subQueryKeys;
	private Set<ITableKey<ITableKey>> tables;
	/**
	 * Used like subQueryKeys, through haveUnion: only emptiness takes part in equals.
	 */
	private List<IQueryKey> unionQueryKeys;
	private String whereFormulaString;	
	private boolean isDistinct;
	private boolean isIgnorePredicateIfParamIsNull ;
	private IQueryKey.QueryType queryType;
	private SpecialFields specialFields;
	private String UDSClazzName;
	private String DBMSCatalogName;
	private String DBMSSchemaName;
	private String FunctionName;
	/**
	 * Logger named after the runtime class; hashCode and toString treat it like any other field.
	 */
	private DSLog log=DSLog.getDSLog(this.getClass().getName());
	private String dynamicSQLCreatorClazzName;
	private IExpression queryExpression;	

	
	/**
	 * Writes the same field as setConstantFormulaValues, so callers in this package may use either
	 * name.
	 */
	void setConstantFormaulaValues(Set<DbValue> constantFormaulaValues) {
		this.constantFormulaValues = constantFormaulaValues;
	}

	/**
	 * Writes the same field as setFilterExpressions.
	 */
	void setFilterExpression(List<IExpression>filterExpression) {
		this.filterExpressions = filterExpression;
	}

	void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	void setConnectionKey(IConnectionKey connectionKey) {
		this.connectionKey = connectionKey;
	}

	
	void setDatasourceName(String datasourceName) {
		this.datasourceName = datasourceName;
	}

	void setDistinct(boolean isDistinct) {
		this.isDistinct = isDistinct;
	}

	void setIgnorePredicateIfParamIsNull(boolean isIgnorePredicateIfParamIsNull) {
		this.isIgnorePredicateIfParamIsNull = isIgnorePredicateIfParamIsNull;
	}

	void setJetUQueriable(JetUQueriable jetUQueriable) {
		this.jetUQueriable = jetUQueriable;
	}

	void setJoinExpressions(Set<ITupleExpression> joinExpressions) {
		this.joinExpressions = joinExpressions;
	}

	void setMappingName(IMappingName mappingName) {
		this.mappingName = mappingName;
	}

	void setMetadata(Set<IColumnKey> metadata) {
		this.metadata = metadata;
	}

	void setQueryString(String queryString) {
		this.queryString = queryString;
	}

	void setQueryStringWithoutMetadata(String queryStringWithoutMetadata) {
		this.queryStringWithoutMetadata = queryStringWithoutMetadata;
	}

	void setQueryType(IQueryKey.QueryType queryType) {
		this.queryType = queryType;
	}

	void setSubQueryKeys(List<IQueryKey> subQueryKeys) {
		this.subQueryKeys = subQueryKeys;
	}

	void setTables(Set<ITableKey<ITableKey>> tables) {
		this.tables = tables;
	}

	void setUnionQueryKeys(List<IQueryKey> unionQueryKeys) {
		this.unionQueryKeys = unionQueryKeys;
	}

	void setWhereFormulaString(String whereFormulaString) {
		this.whereFormulaString = whereFormulaString;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public IConnectionKey getConnectionKey() {
		return this.connectionKey;
	}

	public Set<DbValue> getConstantFormulaValues() {
		return constantFormulaValues;
	}
	

	void setParameterValues(ParameterValueList parameterValues) {
		this.parameterValues = parameterValues;
	}


	public ParameterValueList getParameterValues(){
		return this.parameterValues;
	}
	public String getDatasourceName() {
		return datasourceName;
	}

	public JetUQueriable getJetUQueriable() {
		return jetUQueriable;
	}

	public Set<ITupleExpression> getJoinExpressions() {
		return joinExpressions;
	}

	public IMappingName getMappingName() {
		return mappingName;
	}

	public Set<IColumnKey> getMetadata() {
		return metadata;
	}

	public String getQueryString() {
		return queryString;
	}

	public String getQueryStringWithoutMetadata() {
		return queryStringWithoutMetadata;
	}

	public List<IQueryKey> getSubQueryKeys() {
		return subQueryKeys;
	}

	public Set<ITableKey<ITableKey>> getTables() {
		return tables;
	}

	public List<IQueryKey> getUnionQueryKeys() {
		return unionQueryKeys;
	}

	public String getWhereFormulaString() {
		return whereFormulaString;
	}

	/**
	 * Throws NullPointerException if setSubQueryKeys was never called; returns true for a list
	 * with one or more entries.
	 */
	public boolean haveSubQuery() {
		return this.subQueryKeys.size()>0;
	}

	/**
	 * Needs unionQueryKeys to have been set; an empty list gives false.
	 */
	public boolean haveUnion() {
		return this.unionQueryKeys.size()>0;
	}

	public boolean isDistinct() {
		return isDistinct;
	}

	public boolean isIgnorePredicateIfParamIsNull() {
		return isIgnorePredicateIfParamIsNull;
	}

	public IQueryKey.QueryType getQueryType() {
		return queryType;
	}

	// Overloads (does not override) Object.equals; compares against any query key.
	public boolean equals(T o) {
		// Checks run in a fixed order and return false at the first mismatch, logging it at debug
		// level. The order is null, query type, catalog name, mapping-name key, datasource name,
		// connection key, query string, then fields chosen by query type. A null argument gives
		// false before any getter is called.
		if(o==null){
			if(log.isDebugEnabled())
				log.debug("Compare(equals) o == null ==> " + false);
			return false;
		}
		
		// Query types are compared by identity, and this runs before the switch below, so both
		// sides share the type the switch uses.
		if (getQueryType() != o.getQueryType()) {
			if(log.isDebugEnabled())
				log.debug("Compare(equals) " + getQueryType() + "==" + o.getQueryType() + " ==> " + false);
			return false;
		}
		
		if(!StringTools.equals(getCatalogName(), o.getCatalogName(), false, false)){
			if(log.isDebugEnabled())
				log.debug("Compare(equals) [" + getCatalogName() + "] equals [" + o.getCatalogName() + "] ==> " + false);
			return false;
		}

		// Both keys must have a mapping name set, because each one's key is read without a null
		// test.
		if(!StringTools.equals(getMappingName().getMappingNameKey(), o.getMappingName().getMappingNameKey(), false, false)){
			if(log.isDebugEnabled())
				log.debug("Compare(equals) [" + getMappingName() + "] equals [" + o.getMappingName() + "] ==> " + false);
			return false;
		}

		if(!StringTools.equals(getDatasourceName(), o.getDatasourceName(), false, false)){
			if(log.isDebugEnabled())
				log.debug("Compare(equals) [" + getDatasourceName() + "] equals [" + o.getDatasourceName() + "] ==> " + false);
			return false;
		}
		
		// Connection keys decide only when both are present; if either is null the check is
		// skipped, so a key with no connection can still equal one that has one.
		if(getConnectionKey()!=null && o.getConnectionKey()!=null){
			if(getConnectionKey().CompareTo(o.getConnectionKey())!=MirevoComparable.CompareResult.Equals) {
				if(log.isDebugEnabled())
					log.debug("Compare(equals) [" + getConnectionKey() + "] equals [" + o.getConnectionKey() + "] ==> " + false);
				return false;
			}
		}
		
		// Passes true as the third argument, as the schema and function checks below do, while the
		// name checks above pass false.
		if(!StringTools.equals(getQueryString(), o.getQueryString(), true, false)){
			if(log.isDebugEnabled())
				log.debug("Compare(equals) [" + getQueryString() + "] equals [" + o.getQueryString() + "] ==> " + false);
			return false;
		}
		
		// Each query type adds its own checks. For example, two StoreProcedure keys with the same
		// query string but different function names are not equal, while types without a case here
		// need nothing more. DBMSCatalogName is never compared.
		switch (getQueryType()) {
		case FileQuery:
			if(!StringTools.equals(getDBMSSchemaName(), o.getDBMSSchemaName(), true, false)){
				if(log.isDebugEnabled())
					log.debug("Compare(equals) [" + getDBMSSchemaName() + "] equals [" + o.getDBMSSchemaName() + "] ==> " + false);
				return false;
			}
			break;
		case StoreProcedure:
			if(!StringTools.equals(getDBMSSchemaName(), o.getDBMSSchemaName(), true, false)){
				if(log.isDebugEnabled())
					log.debug("Compare(equals) [" + getDBMSSchemaName() + "] equals [" + o.getDBMSSchemaName() + "] ==> " + false);
				return false;
			}
			if(!StringTools.equals(getFunctionName(), o.getFunctionName(), true, false))
			{
				if(log.isDebugEnabled())
					log.debug("Compare(equals) [" + getFunctionName() + "] equals [" + o.getFunctionName() + "] ==> " + false);
				return false;
			}			
			break;
		case UDS:
			if(!StringTools.equals(getUDSClazzName(), o.getUDSClazzName(), false, false))
			{
				if(log.isDebugEnabled())
					log.debug("Compare(equals) getUDSClazzName() [" + getUDSClazzName() + "] equals [" + o.getUDSClazzName() + "] ==> " + false);
				return false;
			}			
			break;
		// Plain queries compare only whether unions and sub-queries exist, so two keys whose
		// sub-query lists hold different keys still match here; both lists must be non-null.
		case PSQLQuery_Normal:
			if(isDistinct()!=o.isDistinct()){
				if(log.isDebugEnabled())
					log.debug("Compare(equals) isDistinct() [" + isDistinct() + "] equals [" + o.isDistinct() + "] ==> " + false);
				return false;
			}			
			if(haveUnion()!=o.haveUnion()){
				if(log.isDebugEnabled())
					log.debug("Compare(equals) haveUnion() [" + haveUnion() + "] equals [" + o.haveUnion() + "] ==> " + false);
				return false;
			}
			if(haveSubQuery()!=o.haveSubQuery()){
				if(log.isDebugEnabled())
					log.debug("Compare(equals) haveSubQuery() [" + haveSubQuery() + "] equals [" + o.haveSubQuery() + "] ==> " + false);
				return false;
			}
			if(isIgnorePredicateIfParamIsNull()!=o.isIgnorePredicateIfParamIsNull()){
				if(log.isDebugEnabled())
					log.debug("Compare(equals) isIgnorePredicateIfParamIsNull() [" + isIgnorePredicateIfParamIsNull() + "] equals [" + o.isIgnorePredicateIfParamIsNull() + "] ==> " + false);
				return false;
			}			
			break;
		default:
			break;
		}
		
		// Reaching this point means every check for this query type passed.
		if(log.isDebugEnabled())
			log.debug("Compare(equals) [" + this.toString() + "] equals [" + o.toString() + "] ==> " + true);
		return true;
	}


	void setConstantFormulaValues(Set<DbValue> constantFormulaValues) {
		this.constantFormulaValues = constantFormulaValues;
	}

	void setFilterExpressions(List<IExpression> filterExpressions) {
		this.filterExpressions = filterExpressions;
	}

	public SpecialFields getSpecialFields() {
		return specialFields;
	}

	void setSpecialFields(SpecialFields specialFields) {
		this.specialFields = specialFields;
	}

	/**
	 * Delegates to ShallowCompareTo, so the result always follows equals(T).
	 */
	public MirevoComparable.CompareResult CompareTo(T K2) {
		return ShallowCompareTo(K2);
	}

	/**
	 * Unlike equals, this object's connection key must be non-null and is always compared.
	 * Catalog, query string and the type-specific fields are not consulted; after type and
	 * connection, QueryToolkits decides on the metadata sets alone.
	 */
	public MirevoComparable.CompareResult DeepCompareTo(T K2) {
		if(K2==null) return MirevoComparable.CompareResult.NotEquals;
		if(getQueryType()!=K2.getQueryType()) return MirevoComparable.CompareResult.NotEquals;
		if(getConnectionKey().CompareTo(K2.getConnectionKey())!=MirevoComparable.CompareResult.Equals) return MirevoComparable.CompareResult.NotEquals;
		return QueryToolkits.compareTo(getMetadata(), K2.getMetadata());
	}

	/**
	 * Maps true to Equals and false to NotEquals; a null K2 gives NotEquals through the null check
	 * in equals.
	 */
	public MirevoComparable.CompareResult ShallowCompareTo(T K2) {
		MirevoComparable.CompareResult ret=equals(K2) ? MirevoComparable.CompareResult.Equals:MirevoComparable.CompareResult.NotEquals;
		if(log.isDebugEnabled())
			log.debug("Compare(ShallowCompareTo) Query key[" + this.toString() + "] to [" + K2 + "] ==>" + ret);
		return ret;
	}

	
	public List<IExpression> getFilterExpressions() {
		return filterExpressions;
	}

	public String getUDSClazzName() {
		return UDSClazzName;
	}
	
	void setUDSClazzName(String clazzName) {
		UDSClazzName = clazzName;
	}

	public String getDBMSCatalogName() {
		return DBMSCatalogName;
	}

	public String getDBMSSchemaName() {
		return DBMSSchemaName;
	}

	public String getFunctionName() {
		return FunctionName;
	}

	final void setDBMSCatalogName(String catalogName) {
		DBMSCatalogName = catalogName;
	}

	final void setDBMSSchemaName(String schemaName) {
		DBMSSchemaName = schemaName;
	}

	final void setFunctionName(String functionName) {
		FunctionName = functionName;
	}

	/**
	 * The only setter in this class that is public.
	 */
	public void setDynamicSQLCreatorClazzName(String name) {
		dynamicSQLCreatorClazzName=name;
	}

	public String getDynamicSQLCreatorClazzName() {
		return dynamicSQLCreatorClazzName;
	}
	
	/**
	 * Appends every field, including the logger, after Object's own toString, so two keys that
	 * compare equal still print differently through that identity part.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("QueryKeyImpl::[");
		sb.append(super.toString() + " ");
		sb.append(" constantFormulaValues:=");
		sb.append(constantFormulaValues);
		sb.append(" filterExpressions:=");
		sb.append(filterExpressions);
		sb.append(" catalogName:=");
		sb.append(catalogName);
		sb.append(" connectionKey:=");
		sb.append(connectionKey);
		sb.append(" parameterValues:=");
		sb.append(parameterValues);
		sb.append(" datasourceName:=");
		sb.append(datasourceName);
		sb.append(" jetUQueriable:=");
		sb.append(jetUQueriable);
		sb.append(" joinExpressions:=");
		sb.append(joinExpressions);
		sb.append(" mappingName:=");
		sb.append(mappingName);
		sb.append(" metadata:=");
		sb.append(metadata);
		sb.append(" queryString:=");
		sb.append(queryString);
		sb.append(" queryStringWithoutMetadata:=");
		sb.append(queryStringWithoutMetadata);
		sb.append(" subQueryKeys:=");
		sb.append(subQueryKeys);
		sb.append(" tables:=");
		sb.append(tables);
		sb.append(" unionQueryKeys:=");
		sb.append(unionQueryKeys);
		sb.append(" whereFormulaString:=");
		sb.append(whereFormulaString);
		sb.append(" isDistinct:=");
		sb.append(isDistinct);
		sb.append(" isIgnorePredicateIfParamIsNull:=");
		sb.append(isIgnorePredicateIfParamIsNull);
		sb.append(" queryType:=");
		sb.append(queryType);
		sb.append(" specialFields:=");
		sb.append(specialFields);
		sb.append(" UDSClazzName:=");
		sb.append(UDSClazzName);
		sb.append(" DBMSCatalogName:=");
		sb.append(DBMSCatalogName);
		sb.append(" DBMSSchemaName:=");
		sb.append(DBMSSchemaName);
		sb.append(" FunctionName:=");
		sb.append(FunctionName);
		sb.append(" log:=");
		sb.append(log);
		sb.append(" dynamicSQLCreatorClazzName:=");
		sb.append(dynamicSQLCreatorClazzName);
		sb.append("]");
		return sb.toString();
	}

	public IExpression getQueryExpression() {
		return queryExpression;
	}

	void setQueryExpression(IExpression queryExpression) {
		this.queryExpression = queryExpression;
	}

	/**
	 * Starts at 1 and, for each field in declaration order, multiplies by 31 and adds that field's
	 * hash: 0 for null, and 1231 for true or 1237 for false on the two flags. It covers fields
	 * that equals ignores, such as parameterValues, jetUQueriable, the logger and queryExpression.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((constantFormulaValues == null) ? 0 : constantFormulaValues
						.hashCode());
		result = prime
				* result
				+ ((filterExpressions == null) ? 0 : filterExpressions
						.hashCode());
		result = prime * result
				+ ((catalogName == null) ? 0 : catalogName.hashCode());
		result = prime * result
				+ ((connectionKey == null) ? 0 : connectionKey.hashCode());
		result = prime * result
				+ ((parameterValues == null) ? 0 : parameterValues.hashCode());
		result = prime * result
				+ ((datasourceName == null) ? 0 : datasourceName.hashCode());
		result = prime * result
				+ ((jetUQueriable == null) ? 0 : jetUQueriable.hashCode());
		result = prime
				* result
				+ ((joinExpressions == null) ? 0 : joinExpressions.hashCode());
		result = prime * result
				+ ((mappingName == null) ? 0 : mappingName.hashCode());
		result = prime * result
				+ ((metadata == null) ? 0 : metadata.hashCode());
		result = prime * result
				+ ((queryString == null) ? 0 : queryString.hashCode());
		result = prime
				* result
				+ ((queryStringWithoutMetadata == null) ? 0
						: queryStringWithoutMetadata.hashCode());
		result = prime * result
				+ ((subQueryKeys == null) ? 0 : subQueryKeys.hashCode());
		result = prime * result + ((tables == null) ? 0 : tables.hashCode());
		result = prime * result
				+ ((unionQueryKeys == null) ? 0 : unionQueryKeys.hashCode());
		result = prime
				* result
				+ ((whereFormulaString == null) ? 0 : whereFormulaString
						.hashCode());
		result = prime * result + (isDistinct ? 1231 : 1237);
		result = prime * result + (isIgnorePredicateIfParamIsNull ? 1231 : 1237);
		result = prime * result
				+ ((queryType == null) ? 0 : queryType.hashCode());
		result = prime * result
				+ ((specialFields == null) ? 0 : specialFields.hashCode());
		result = prime * result
				+ ((UDSClazzName == null) ? 0 : UDSClazzName.hashCode());
		result = prime
				* result
				+ ((DBMSCatalogName == null) ? 0 : DBMSCatalogName.hashCode());
		result = prime * result
				+ ((DBMSSchemaName == null) ? 0 : DBMSSchemaName.hashCode());
		result = prime * result
				+ ((FunctionName == null) ? 0 : FunctionName.hashCode());
		result = prime * result + ((log == null) ? 0 : log.hashCode());
		result = prime
				* result
				+ ((dynamicSQLCreatorClazzName == null) ? 0
						: dynamicSQLCreatorClazzName.hashCode());
		result = prime * result
				+ ((queryExpression == null) ? 0 : queryExpression.hashCode());
		return result;
	}
	
}
