package jet.dataengine8.core.queryengine.transform;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JTransformRelationSchema;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import jet.connect.DbColumnLink;
import jet.connect.DbTableLink;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.InstanceURIInfo;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDSQuery;
import jet.dataengine.api.query.JDataSourceQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.util.StringTools;
import jet.dataengine.util.StringTransform;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.RawDataQueryTools;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.QueryInfo;

public class QueryTransform
{
	private AttributeContainer container;	
	private String queryName;
	private JRawDataQuery rawQuery;
	private String[] aggColumnNames;
	private JetUUniverse universe;
	private JetUConnection jetConnection;
	private FetchMessage fetchMessage;
	private JDSConnection connection;
	private String dataSourceName;
	private DataDescription dataDescription;
	private ParameterValueList parameterValues;
	private String[] usedRelationModelNames; 
	private SecurityContext securityContext;
	private String appendedName;
	private String formulas;
	
	/**
	 * Parameters appended to the query info.
	 */
	private ParameterMapping[] parameterMappings;
	
	private boolean paramSpecialConverted = false ; //whether param/@parameter/@user/@userattr/@attattr have been converted
	
	private DbValue[] additionalDbFields;
	
	private String columnName;
	
	private static String dateMarker = "$date:";
	
	private static String dateFormatPattern = "yyyy-MM-dd'T'HH:mm:ss SSS Z";
	
	private String[] relationModelNames = null;
	
	private void convertSpecialsToValues( XMLInstanceSource xmlInstanceSource, DbValue[] vs, ParameterValueList parameterValueList, SpecialFields sp, Map<String, String> parameterSortHashMap )
			throws DSException
			{
		// The parameter list is set on the source before any substitution.
		xmlInstanceSource.setParamValueList( parameterValueList );
		// convert the parameter/@parameter@/@user/@userattr/@attattr to value
		Map<String, Object> kvsMap = new HashMap<String, Object>();
		// A null field array counts as empty, so only parameters are available for substitution.
		int len = vs == null ? 0 : vs.length;
		for ( int j = 0; j < len; ++j )
		{
			// Keys are upper-cased to match getParameterValues_upperCase(). Parameters are put
			// after the db fields, so a parameter whose upper-cased name equals a field name
			// overrides that field's value.
			kvsMap.put( vs[j].getColDesc( ).getColName( ).toUpperCase( ), vs[j] );
		}
		
		Hashtable parameters = parameterValueList.getParameterValues_upperCase();
		
		// With no parameter table, only db field values can be substituted.
		if (parameters != null)
		{
			Enumeration paramEnum = parameters.keys();
			while ( paramEnum.hasMoreElements( ) )
			{
				String key = (String) paramEnum.nextElement();
				ParamDesc pd = ( ParamDesc )parameters
				.get( key );
				kvsMap.put( key, pd.getValue( ) );
			}
		}
		jet.dataengine.api.SpecialFields spcial = new jet.dataengine.api.SpecialFields();
		spcial.setUserName( (String) sp.getUserName( ).get( ) );
		InstanceURIInfo uriInfo = xmlInstanceSource.getURIInfo();
		Iterator<String> keys = null;
		String value;
		// Only types 0 and 2 are rewritten. Any other type leaves the source unchanged.
		switch ( uriInfo.getType( ) )
		{
			case 0 :
				value = xmlInstanceSource.getInstURI();
				if( !StringTools.isEmptyStringWithTrim( value ) )
				{
					// The URI and the class parameter are substituted using parameterSortHashMap,
					// while headers and body use the URI's data format instead.
					value = StringTransform.PFStoConstant( value, kvsMap, spcial, parameterSortHashMap );
					xmlInstanceSource.setInstURI( value );
				}
				Map<String, String> headers = uriInfo.getHeaders( );
				Map<String, String> changedHeaders = new HashMap<String, String>();
				keys = headers.keySet( ).iterator( );
				String key;
				while ( keys.hasNext( ) )
				{
					key = keys.next( );
					changedHeaders.put( key, StringTransform.PFStoConstant( headers.get( key ), kvsMap, spcial, uriInfo.getDataFormat( ) ) );
				}
				// The headers are replaced with a new map holding the substituted values under the
				// same keys.
				uriInfo.setHttpHeaders( changedHeaders );
				String body = uriInfo.getBody();
				if( !StringTools.isEmptyStringWithTrim( body ) )
				{
					uriInfo.setHttpBody( StringTransform.PFStoConstant( body, kvsMap, spcial, uriInfo.getDataFormat( ) ) );
				}
				break;
				
			case 2 :
				value = uriInfo.getClassParameter( );
				if( !StringTools.isEmptyStringWithTrim( value ) )
				{
					value = StringTransform.PFStoConstant( value, kvsMap, spcial, parameterSortHashMap );
					uriInfo.setClassParameter( value );
				}
				break;
		}
	}
	
	private void initContainer(AttributeContainer container) throws DSException
	{
		
	}
	
	/**
	 * jetConnection must be a JetUJDBCConnection; any other connection type fails the cast in
	 * applyConnection. Tables and columns are added before joins and conditions that refer to
	 * their mapping names.
	 */
	private QueryInfo buildQueryInfo(JetUQuery jetUQuery){
		QueryInfo queryInfo = new QueryInfo();
		
		RptPsqlQuery rq = jetUQuery.getPsqlQuery();
		//query name
		queryInfo.setQueryName(this.queryName );
		
		//DB connection
		this.applyConnection(queryInfo, (JetUJDBCConnection)this.jetConnection);
		
		//distinct or not
		queryInfo.setDistinct(this.isDistinct(jetUQuery));
		
		queryInfo.setIgnorePredicateIfParamIsNull( rq.isIgnorePredicateIfParamIsNull( ) );
		
		//tables
		this.addTables(queryInfo, rq.getPsqlTablesVector());
		
		//select columns
		addSelectColumns(queryInfo, rq.getSelColsVector(),this.aggColumnNames);
		
		//join
		this.addJoins(queryInfo, rq.getPsqlJoinsVector(), this.jetConnection);
		
		//qbeColumn -> conditions
		this.appendQbeCriteria(queryInfo,  rq.getSelColsVector());
		
		//where conditions
		this.appendConditions(queryInfo, rq);
		
		//aggregation
		this.appendAggregation(queryInfo, rq);
		
		//append parameters
		this.appendParameters(queryInfo);
		
		//append special content
		this.appendSpecialContent(queryInfo);
		
		return queryInfo;
		
	}
	
	private void appendSpecialContent(QueryInfo queryInfo) {
	}

	private void appendAggregation(QueryInfo queryInfo, RptPsqlQuery rq) {
	}
	
	private void appendParameters(QueryInfo qi)
	{
		// parameterMappings must be non-null. Each mapping is added by alias with its type name
		// and the string form of its db value.
		int length = this.parameterMappings.length;
		for(int i = 0; i < length; i++){
			qi.addParameter(this.parameterMappings[i].getAliasName(), 
					Types.getDataTypeName(this.parameterMappings[i].getDataType()),
					this.parameterMappings[i].getDbValue().toString());
		}
	}
	private void appendConditions(QueryInfo queryInfo, RptPsqlQuery rq) {
		Vector wherePortion = null;
		// A where portion defined in the universe for this data source and appended name takes
		// precedence over the query's own search conditions.
		if (this.universe.getUWherePortion(dataSourceName, appendedName) != null)
		{
			wherePortion = this.universe.getUWherePortion(dataSourceName, appendedName).getGroups();
		}
		else
			wherePortion = rq.getSearchConditionGroupsAsQuaternion();
		if(wherePortion!=null)
			for (int i = 0; i < wherePortion.size(); i++) {
				Vector group = (Vector) wherePortion.elementAt(i);
				for (int j = 0; j < group.size(); j++) {
					String[] pair = (String[]) group.elementAt(j);
					// Each entry holds four strings. The last argument is true only for the final
					// entry of a group, marking where the group ends.
					queryInfo.addAnd(pair[0], pair[1], pair[2], pair[3], j == group
									.size() - 1);
				}
			}
	}
	
	private void appendQbeCriteria(QueryInfo queryInfo, Vector psqlColumns) {
		for (int i = 0; i < psqlColumns.size(); i++) {
			PsqlSelColumn psqlColumn = (PsqlSelColumn) psqlColumns.elementAt(i);
			String aliasName = psqlColumn.getMappingName();
			Vector conds = psqlColumn.getConditionsVector();
			for (int j = 0; j < conds.size(); j++) {
				String cond = (String) conds.elementAt(j);
				// Blank conditions are skipped, but j keeps the original position, so criterion
				// indexes can have gaps.
				if (cond != null && !cond.trim().equals(""))
					queryInfo.addQbeCriterion(aliasName, j, cond);
			}
		}
	}
	
	private static void addJoins(QueryInfo queryInfo, Vector joins,JetUConnection uconn) {
		// Non-JDBC connections are treated as not SQL-92 for join syntax.
		boolean isSql92 = false;
		if (uconn instanceof JetUJDBCConnection) {
			JetUJDBCConnection ucnn = (JetUJDBCConnection) uconn;
			isSql92 = ucnn.isSql92();
		}
		for (int i = 0; i < joins.size(); i++) {
			PsqlJoin join = (PsqlJoin) joins.elementAt(i);
			queryInfo.addJoin(join.getColumnFrom().getMappingName(),join.getOperator(), 
								join.getColumnTo().getMappingName(),join.getOuterJoin(), 
								isSql92, join.isSelfJoin());
		}
	}

	private void applyConnection(QueryInfo queryInfo, JetUJDBCConnection uconn) {
		queryInfo.setConnection((String) uconn.drv.get(),
						(String) uconn.url.get(), 								 
						(String) uconn.user.get(), 
						(String) uconn.password.get(),
						(String) uconn.dateFormat.get(),
						(String) uconn.timeFormat.get(),
						(String) uconn.timestampFormat.get(),
						(Integer) uconn.transactionIsolation.get(),
						(Integer) uconn.readOnly.get(),
						(Integer) uconn.qualifiedNamePattern.get(),
						(Integer) uconn.extraNamePattern.get(),
						(Integer) uconn.encodingPattern.get()
						);
	}

	private void addTables(QueryInfo queryInfo,Vector jets) {
		for(int i=0;i<jets.size();i++){
			PsqlTable table = (PsqlTable) jets.elementAt(i);
			queryInfo.addTable(table.getMappingName(), table.getName(),  
					table.getCorrelationName(), table.getOwner(), 
					table.getQualifier());
			Vector columns = table.getColumns();
			for (int j = 0; j < columns.size(); j++) {
				PsqlColumn column = (PsqlColumn)columns.elementAt(j);
				// Plain table columns are not computed and carry no expression. They use
				// Integer.MIN_VALUE as the index.
				queryInfo.addColumn(column.getMappingName(), column.getName(), null, false,
						table.getMappingName(),Integer.MIN_VALUE);
			}
		}
	}

	private static void addSelectColumns(QueryInfo queryInfo,Vector psqlColumns,String[] strsForPbl) {
		for(int i=0;i<psqlColumns.size();i++){
			PsqlSelColumn psqlColumn = (PsqlSelColumn) psqlColumns.elementAt(i);
			String aliasName = psqlColumn.getMappingName();
			// -2147483647 is Integer.MIN_VALUE + 1, so it differs from the Integer.MIN_VALUE that
			// addTables passes for plain table columns. It stays when the alias matches no name in
			// strsForPbl. The loop does not break, so the last case-insensitive match wins;
			// strsForPbl must be non-null.
			int constantIndex=-2147483647;
			for(int j=0;j<strsForPbl.length;j++){
				if(strsForPbl[j].equalsIgnoreCase(aliasName))
					{
					constantIndex=j;
					}
			}
			queryInfo.addColumn(psqlColumn.getMappingName(), psqlColumn.getName(), 
							psqlColumn.getExpressionOfCompCol(), psqlColumn.isCompCol(),
							psqlColumn.getPsqlTable() == null? null:psqlColumn.getPsqlTable().getMappingName(),constantIndex);
		}
	}
	
	private Vector buildTableLinks( RptPsqlQuery psqlQuery )
	throws DSException
	{		
		psqlQuery.getTableLinksVector();
		
		RelationModel[] models = container.getAllRelationModelsFromParse();
		Hashtable relationModels = new Hashtable();
		for ( int i = 0, length = models.length; i < length; ++i )
		{
			// Models are keyed by alias, and a later model with the same alias replaces an earlier
			// one.
			relationModels.put( models[i].getAliasName(), models[i] );
		}
		RdbRelationModel model = null;
		
		Vector psqlJoins = psqlQuery.getPsqlJoinsVector();
		// The HashSet drops exact duplicates only, so names differing in case are both kept. The
		// loops below iterate the unchanged set, so they see the same order.
		HashSet mappingNames = new HashSet();
		for ( int i = 0, len = psqlJoins.size(); i < len; ++i )
		{
			PsqlJoin tl = (PsqlJoin)psqlJoins.get(i);
			//for from
			PsqlColumn psqlColumn = ((PsqlColumn)tl.getColumnFrom( ));
			
			mappingNames.add(psqlColumn.mappingName);
			
			//for to
			psqlColumn = ((PsqlColumn)tl.getColumnTo( ));
			
			mappingNames.add(psqlColumn.mappingName);
		}
		for(int i=0,length=this.aggColumnNames.length;i<length;i++){
			mappingNames.add(aggColumnNames[i]);
			}
		List mappingNamesList = new ArrayList( );
		for ( Iterator iterator = mappingNames.iterator( ); iterator.hasNext( ); )
		{
			mappingNamesList.add( ( String ) iterator.next( ) );
		}
		
		List rdbDataFields = new ArrayList( );
		for ( Iterator iterator = mappingNames.iterator( ); iterator.hasNext( ); )
		{
			rdbDataFields.add( QueryTransform.createRdbDataField( this.universe.getResourceByName( this.dataSourceName, null, ( String ) iterator.next( ) ), relationModels ) ); 
		}
		
		Vector vSelectTable = new Vector( );		
		
		DbTableLink selectTableLink = null;
		int idx = 0;
		String[] columnNames = new String[mappingNames.size( )];
		for ( Iterator iterator =  mappingNames.iterator( ); iterator.hasNext( ); )
		{
			columnNames[idx++] = (String) iterator.next( );
		}
		
		int colLen = 0;
		for(int i=0;i<models.length;i++)
		{
			if( models[i] instanceof RdbRelationModel )
			{
				model = (RdbRelationModel)models[i];
			}
			else
			{
				assert false : "This is not RDBRelationModel!";
			}
			
			String tableName = model.getName();
			
			selectTableLink = new DbTableLink( model.getCatalogName( ),model.getSchemaName( ), tableName, model.getTableName( ),
											model.getAliasName( ), ((JRdbConnection)this.connection).getExtraNameChar( ), ((JRdbConnection)this.connection).getQuoteChar(), ((JRdbConnection)this.connection).getExtraKeyWords() );
			JAttribute[] fields = model.getAttributes();
			int count = fields.length;
			for(int j=0;j<count;j++)
			{
				// Only fields whose alias matches a join column or aggregate column, ignoring
				// case, are linked. A model with no match still adds an empty table link below.
				if(StringTools.indexOfStringArrayIngoreCase( columnNames, fields[j].getAliasName( ))!=-1)
				{
					if( fields[j] instanceof RdbDataField )
					{
						RdbDataField rdbDataField = (RdbDataField)fields[j];
						selectTableLink.appendColumn( createColumnLink(rdbDataField) );
						// Field indexes are 1-based and keep counting across all models in order.
						// For example, two matched fields in the first model get 1 and 2, and the
						// first match in the next model gets 3.
						rdbDataField.setFieldIndex( ++colLen );
					}
				}
			}
			vSelectTable.add( selectTableLink );

		}
		return vSelectTable;
	}
	
	private DbColumnLink createColumnLink(RdbDataField field)
	{
		return new DbColumnLink( field.getAliasName( ), field.getName( ) );
	}
	
	private void addRelationModelsFromQuery(RptPsqlQuery psqlQuery ) throws DSException{
		
		List tables = psqlQuery.getPsqlTables();
		RelationModel relationModel = null;
        for(int i = 0, length = tables.size(); i < length; i++){
        	// Relation models are added to the container in the query's table order.
        	relationModel = resolveRelationModel((PsqlTable)tables.get(i));
        	this.container.addRelationModelFromQuery( relationModel );
        }
	}

	public static AttributeContainer parseContainer(JetUUniverse universe, JRawDataQuery rawQuery, JTransformRelationSchema cube) throws DSException
	{		
		AttributeContainer container = null;				
		String dataSourceName = null;
		String mappingNames[] = rawQuery.getMappingNames();
		
		String[] displayNames = rawQuery.getMappingNames();
		// A JDSQuery the production engine cannot run and that does not use BV returns the dynamic
		// container directly. It skips the rebuild, the time zone and the aggregate infos below.
		if ( rawQuery instanceof JDSQuery && !canProductionEngine( (JDSQuery) rawQuery ) )
		{
			JDSQuery dsQuery = (JDSQuery) rawQuery;
			
			if (!rawQuery.getExtender().isUseBV())
			{
				DynamicQueryAttContainerParser dynamicQueryParser = new DynamicQueryAttContainerParser(  );
				AttributeContainer dynamicQueryContainer = dynamicQueryParser.parseDynamicContainer( dsQuery );
				return dynamicQueryContainer;
			}
			else 
			{
				JDataSourceQuery dataSourceQuery = ( JDataSourceQuery )rawQuery;
				dataSourceName = dataSourceQuery.getDataSourceName();
				container = createAttributeContainer( universe,dataSourceQuery, mappingNames, null );
			}
		}
		else if ( rawQuery instanceof JDataSourceQuery )
		{
			JDataSourceQuery dataSourceQuery = ( JDataSourceQuery )rawQuery;
			dataSourceName = dataSourceQuery.getDataSourceName();
			container = createAttributeContainer(universe,dataSourceQuery,mappingNames,null);
		}
		else
		{
			// Only JDSQuery and JDataSourceQuery are accepted. Any other query type fails here.
			throw new IllegalArgumentException ("Query type error in JRawDataQuery "+rawQuery.getClass().getName() );
 		}
		
		container.setDisplayMappingNames( displayNames );
		
		AttributeContainer container1 = rebuildContainer(universe,dataSourceName,rawQuery,container,mappingNames,cube);

		// The container takes the JVM default time zone, not one from the query.
		container1.setTimeZone( TimeZone.getDefault() );
		
		//parse agg info
		if (rawQuery.getExtender().isCanPushDownAgg() 
				|| rawQuery.getExtender().isUseBV())
		{
			container1.setAggInfos( buildAggInfos(rawQuery, container1) );
		}
		
		return container1;
	}
	

	
	public static AttributeContainer parseContainer(JetUUniverse universe,JTransformRelationSchema jTransformRelationSchema, 
			JRawDataQuery rawQuery) throws DSException
	{		
		AttributeContainer container = null;		
		String[] displayNames = rawQuery.getMappingNames();
		String dataSourceName = null;
		String mappingNames[] = rawQuery.getMappingNames();
	
		dataSourceName = RawDataQueryTools.getDataSourceName( rawQuery );
		container = createSchemaContainer(universe, jTransformRelationSchema, rawQuery,mappingNames);
		container.setDisplayMappingNames( displayNames );
		
		AttributeContainer container1 = rebuildContainer(universe,dataSourceName, rawQuery,container,mappingNames,jTransformRelationSchema);
		container1.setTimeZone( TimeZone.getDefault() );
		
		//parse agg info
		if (rawQuery.getExtender().isCanPushDownAgg() 
				|| rawQuery.getExtender().isUseBV())
		{
			container1.setAggInfos( buildAggInfos(rawQuery, container1) );
		}
		
		return container1;
	}
	

	
	/**
	 * Rebuilds the container from the requested mapping names plus the db fields and formulas they need.
	 * @param container
	 * @return
	 * @throws DSException
	 */
	private static AttributeContainer rebuildContainer(JetUUniverse universe,String dataSourceName,
			JRawDataQuery jRawDataQuery,AttributeContainer container,String[] mappingNames,JTransformRelationSchema jTransformRelationSchema)
	throws DSException
	{
		String[] formulaMappings = container.getAllFormulaMappingNames();
		FormulaEnvTools f = new FormulaEnvTools( formulaMappings, new FormulaFetcher4Universe(universe,dataSourceName,RawDataQueryTools.getReportDefineJetRptFormulas(jRawDataQuery)) );
		String[] usedDBFields = f.getAllNeedDbFieldMappingNames();
		String[] usedFormulaMappings = f.getAllNeedFormulaMappingNames();

		// Final keys are the requested names in their order, then the db fields and formulas the
		// formulas need, each appended only if absent ignoring case. For example, requested
		// [Total, F1] with needed fields [total, Qty] and formulas [F1, F2] gives [Total, F1, Qty,
		// F2].
		List finalKeys = new ArrayList();
		for(String k : mappingNames)
			finalKeys.add(k);
		for(int i=0, len=usedDBFields.length; i<len; i++){
			boolean contain = false;
			String key = usedDBFields[i];
			for(int j = 0; j < finalKeys.size(); j++){
				if(key.equalsIgnoreCase((String) finalKeys.get(j))){
					contain = true;
					break;
				}
			}
			if(!contain){
				finalKeys.add(usedDBFields[i]);	
			}
		}
		
		for(int i=0, len=usedFormulaMappings.length; i<len; i++){
			boolean contain = false;
			String key = usedFormulaMappings[i];
			for(int j = 0; j < finalKeys.size(); j++){
				if(key.equalsIgnoreCase((String) finalKeys.get(j))){
					contain = true;
					break;
				}
			}
			if(!contain){
				finalKeys.add(usedFormulaMappings[i]);	
			}
		}
		
		JTransformRelationSchema[] jTrs = null;
		// The schema is passed as a one-element array, or as null when none is given.
		if (jTransformRelationSchema != null)
		{
			jTrs = new JTransformRelationSchema[1];
			jTrs[0] = jTransformRelationSchema;
		}
		AttributeContainer container2 = createAttributeContainer(universe,jRawDataQuery, (String[])finalKeys.toArray(new String[0]),jTrs);
		
		// Display names are reset to the requested mapping names, so the keys appended above are
		// not shown.
		container2.setDisplayMappingNames( jRawDataQuery.getMappingNames() );
		
		return container2;
	}
	
	public static DbValue[] computeConstantFormulas(AttributeContainer container, SpecialFields fields, JavaFormula formula)
	throws DSException
	{
		FormulaMapping[] constantFormulas = container.getConstantFormula();
		DbValue[] values = new DbValue[constantFormulas.length];
		FormulaMapping[] mappings = collectConstantFormulas(container);
		// The executor runs only when collectConstantFormulas finds something. Otherwise values
		// come from constant values already held by the container.
		if (mappings != null && mappings.length > 0)
		{
			Record record = createConstantRecord(container);
			FormulaExecutorFactory.getConstantFormulaExecutor(formula, container, record, fields).exec();
			for (int i = 0; i < record.size(); i++)
			{
				// Record cell i is stored under mappings[i], so the executor must fill cells in
				// the order collectConstantFormulas returns them.
				container.putConstantValues(mappings[i].getAliasName(), record.getCell(i));
			}
		}
		if (values.length > 0)
		{
			Hashtable constantValues = container.getConstantValues();
			for (int i = 0; i < values.length; i++)
			{
				// Values are looked up by alias among all stored constant values, so an alias with
				// no stored value yields null. With no constant formulas, an empty array is
				// returned.
				values[i] = (DbValue) constantValues.get(constantFormulas[i].getAliasName());
			}
		}
		return values;
	}
}
