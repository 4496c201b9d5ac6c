/*
 * Holds the parts of one SQL query (connection, select, group-by and order-by fields, tables,
 * joins, where text or expression, union strings, distinct flag, from clause and naming data) for
 * a query builder to read through getters. The constructors normalize input as they store it:
 * blank where text becomes null, order-by fields and order types are kept only as a matched pair,
 * and an empty union array counts as none. Values are set only in constructors, and the getters
 * return the stored arrays themselves.
 */
package jet.dataengine8.core.queryengine.querybuilder.info;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSDataField;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbDataField;
import com.mirevo.dataservice.relational.datasource.relational.JRDBJoin;
import com.mirevo.dataservice.schema.relational.RelationModel;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbRelationModel;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.universe.JetUUniverse;

public class SQLBuilderInfo extends AQueryBuilderInfo {

	/** connectionInfo 用户建立connection */
    private RdbConnection connection;
    
    /** selectField 查询字段*/
    private JRdbDataField[] selectFields;
    
    /** groupbyField 分组字段*/
    private JRdbDataField[] groupByFields;
    
    /** orderbyField 排序字段*/
    private JRdbDataField[] orderByFields;
    
    /** orderType 排序类型*/
    private int[] orderTypes;
    
    /** unionString*/
    private String[] unionStrings;
    
    /** 是否具有DISTINCT*/
    private boolean distinct;
    
    /** 需要使用的rdbRelationModels*/
    private RelationModel[] usedRDBRelationModels;
    
    /** 关联*/
    private JRDBJoin[] joins;
    
    /** resource 关联上下文*/
    private ResourceContainer resourceContainer;
    
    /** FromClause */
    private String fromClause;
    
    /** java.lang.String    设置过的 where String 的内容 */
   private String whereString;
   /** where expr*/
    private IExpression whereExpression;
    /** 在查询字符串中是否需要使用别名*/
    private boolean useAsName = true;
    
    /**排序*/
    private String sortString;
    
    /**数据源名称*/
    private String datasourceName;
    
    /**查询名称*/
    private String queryName;
    
    /**
     * Set only by the two constructors that take a universe; null when built through the shorter
     * ones.
     */
    private JetUUniverse universe;
	
    public String getDatasourceName() {
		return datasourceName;
	}
	public String getQueryName() {
		return queryName;
	}
	/**
	 * Delegates with no order-by fields or types, so any ordering is carried only by sortString,
	 * which is assigned after delegation because this(...) must be the first statement.
	 */
	public SQLBuilderInfo(RdbConnection connectionInfo, ResourceContainer resourceContainer, 
			JDSDataField[] selectFields, RelationModel[] usedTables, 
			String whereString, IExpression whereExp, JRDBJoin[] join,
			RdbDataField[] groupByFields, String sortString, String[] unionString,
			boolean unique, boolean useAsName, String fromClause, JetUUniverse jetUUniverse, String dataSourceName, String resourceName) throws DSException{
		this(connectionInfo, resourceContainer, selectFields, usedTables, whereString, whereExp, join,
				groupByFields, (RdbDataField[]) null, (int[]) null, unionString, unique, useAsName, fromClause,
				jetUUniverse, dataSourceName, resourceName);
		this.sortString = sortString;
	}
	
	/**
	 * The connection must be an RdbConnection and each select field a JRdbDataField, or the casts
	 * throw ClassCastException. A null connection, container, select array or table array fails
	 * only when assertions are enabled; otherwise the matching field stays null.
	 */
	public SQLBuilderInfo(JDSConnection connectionInfo, ResourceContainer resourceContainer, 
			JDSDataField[] selectFields,  RelationModel[] usedTables, 
			String whereString, IExpression whereExp, JRDBJoin[] join,
			RdbDataField[] groupByFields, RdbDataField[] orderByFields,
			int[] orderType, String[] unionString,
			boolean unique, boolean useAsName, String fromClause, JetUUniverse jetUUniverse, String dataSourceName, String resourceName) throws DSException{
		
		assert connectionInfo != null     : "ConnectionInfo was null!";
		this.connection = (RdbConnection)connectionInfo;
		
		assert resourceContainer != null  : "ResourceContainer was null!";
		this.resourceContainer = resourceContainer;

		// Select fields are copied into a new array, so later changes to the caller's array do not
		// reach this one, though the elements are shared.
		if( selectFields != null ){
			this.selectFields = new JRdbDataField[selectFields.length];
			for(int i = 0; i < selectFields.length; i++){
				this.selectFields[ i ] = (JRdbDataField)selectFields[i];
			}
		}else{
			assert false : "selectFields is null";
		}
		
		
		if(usedTables != null)
			this.usedRDBRelationModels = usedTables;
		else 
			assert false : "usedRDBRelationModels is null";
		
		// Text that isEmptyStringWithTrim treats as empty is stored as null.
		this.whereString = ( StringTools.isEmptyStringWithTrim(whereString) ) ? null : whereString;
		this.whereExpression = whereExp;
		
		this.joins = join;
		if(groupByFields != null){
			this.groupByFields = groupByFields;
		}
		//如果orderByFlieds或者orderType为空或者orderByField的lenght不等于orderType的lenght则全部设为null。
		if( orderByFields != null && orderType != null && orderType.length == orderByFields.length )
		{
			// Order fields and types are paired by index, so both are kept only when present with
			// equal lengths; e.g. two fields with one type leave both null.
			this.orderByFields = orderByFields;
			this.orderTypes = orderType;
		}
		// An empty union array is stored as null, the same as passing no unions.
		if(unionString != null && unionString.length != 0)
			this.unionStrings = unionString;
		
		this.distinct = unique;
		
		// Replaces the field's default of true.
		this.useAsName = useAsName;
		this.fromClause = fromClause;
		this.universe = jetUUniverse;
		this.datasourceName = dataSourceName;
		this.queryName = resourceName;
	}

	
    /**
     * Takes concrete RdbDataField and RdbRelationModel arrays and stores the select array as given
     * rather than copying it. It sets no group-by fields, from clause, sort string, universe or
     * names, and leaves useAsName at true.
     */
    public SQLBuilderInfo(RdbConnection connectionInfo, ResourceContainer resourceContainer, 
    		RdbDataField[] selectFields, RdbRelationModel[] usedTables,
			String whereString, IExpression whereExp, JRDBJoin[] join, 
			RdbDataField[] orderByFields, int[] orderType,
			String[] unionString, boolean unique) throws DSException{
    	
			assert connectionInfo != null     : "ConnectionInfo was null!";
			this.connection = connectionInfo;
					    
			assert resourceContainer != null  : "ResourceContainer was null!";
			this.resourceContainer = resourceContainer;

			if( selectFields != null ){
				this.selectFields = selectFields;
			}else{
				assert false : "selectFields is null";
			}
			
			
			if(usedTables != null)
				this.usedRDBRelationModels = usedTables;
			else 
				assert false : "usedRDBRelationModels is null";
			
			this.whereString = ( StringTools.isEmptyStringWithTrim(whereString) ) ? null : whereString;
			this.whereExpression = whereExp;
			this.joins = join;

			//如果orderByFlieds或者orderType为空或者orderByField的lenght不等于orderType的lenght则全部设为null。
			if( orderByFields != null && orderType != null && orderType.length == orderByFields.length )
			{
				this.orderByFields = orderByFields;
				this.orderTypes = orderType;
			}
			if(unionString != null && unionString.length != 0)
				this.unionStrings = unionString;
			
			this.distinct = unique;
	}
             
	/**
	 * Stores the connection and container without assertions; where text, group-by, order-by,
	 * unions, sort string, universe and names all stay null.
	 */
	public SQLBuilderInfo(RdbConnection connectionInfo,  
			JDSDataField[] selectFields, RdbRelationModel[] usedTables, 
			IExpression whereExp, JRDBJoin[] join, boolean unique, 
			ResourceContainer resourceContainer, String fromClause, boolean useAsName) throws DSException
	{
		this.connection = connectionInfo;

		if( selectFields != null )
		{
			this.selectFields = new JRdbDataField[selectFields.length];
			for(int i = 0; i < selectFields.length; i++){
				this.selectFields[ i ] = (JRdbDataField)selectFields[i];
			}
		}
		else
		{
			assert false : "selectFields is null";
		}
		
		
		if(usedTables != null)
			this.usedRDBRelationModels = usedTables;
		else 
			assert false : "usedRDBRelationModels is null";
		
		this.whereExpression = whereExp;
		this.joins = join;
				
		this.distinct = unique;
		this.resourceContainer = resourceContainer;
		this.fromClause = fromClause;
		this.useAsName = useAsName;
	}
	

	/**
	 * @return Returns the connectionInfo.
	 */
	public RdbConnection getConnectionInfo() {
		return connection;
	}
	
	/**
	 * @return Returns the groupByFields.
	 */
	public JRdbDataField[] getGroupByFileds() {
		return groupByFields;
	}
	/**
	 * @return Returns the distinct.
	 */
	public boolean isDistinct() {
		return distinct;
	}
	/**
	 * @return Returns the joins.
	 */
	public JRDBJoin[] getJoins() {
		return joins;
	}
	/**
	 * @return Returns the orderByFields.
	 */
	public JRdbDataField[] getOrderByFileds() {
		return orderByFields;
	}
	/**
	 * @return Returns the orderType.
	 */
	public int[] getOrderType() {
		// Entry i is the order type for getOrderByFileds()[i]; the two arrays are either both null
		// or of equal length.
		return orderTypes;
	}
	
	public RelationModel[] getUserdTables(){
		return usedRDBRelationModels;
	}
	/**
	 * @return Returns the selectFields.
	 */
	public JRdbDataField[] getSelectFields() {
		// Returns the stored array itself, so changes made through it alter this info.
		return selectFields;
	}
	
	public String[] getUnionString(){
		return unionStrings;
	}

	public IExpression getWhereExp(){
		return whereExpression;
	}

	public String getWhereString() {
		return whereString;
	}

	public ResourceContainer getResourceContainer() {
		return resourceContainer;
	}

	public String getFromClause() {
		return fromClause;
	}
	
	public boolean useAsName() {
		return useAsName;
	}
    
    /**
     * Non-null only when built through the constructor that takes a sort string.
     */
    public String getSortString() {
	    return sortString;
    }
    
    public JetUUniverse getUniverse() {
    	return universe;
    }
}
