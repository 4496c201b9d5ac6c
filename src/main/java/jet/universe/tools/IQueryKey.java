/*
 * Summarises one query for cache handling: connection key, parameter values, query strings,
 * distinct, union and subquery flags, metadata columns, join and filter expressions, tables, query
 * type, and the names of the data source, catalog, class, schema and function behind it. Keys can
 * be compared both shallowly and deeply, through ShallowComparable and DeepComparable.
 */
package jet.universe.tools;

import java.util.List;
import java.util.Set;

import jet.connect.DbValue;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.api.query.SpecialFields;
import jet.universe.JetUQueriable;

/**
 * No OO 的设计,是一个类的不完整接口，在缓存中和占位缓存中用来管理query，完整类的 new leaveQuery()返回，
 * 1.需要排序，可以使用deepCompareTo()方法来完成.这个只是代表一个条query的概括对象
 * 2.这里不能给完全判断保证正确性，是因为其中的数据对象有一些是后端对象（如JetUFormula），要具体的后端来进行比较
 * 3.对整个query，后端的会将IExpression转化成字符串进行比较的方法来比较
 */
public interface IQueryKey<T extends IQueryKey>  extends ShallowComparable<T>, DeepComparable<T>{
	/**
	 * The query kinds carry codes 1 to 7 in declaration order, and inValue returns the code.
	 */
	public enum QueryType//数据源类型
	{
		PSQLQuery_Normal(1),
		PSQLQuery_UserDefine(2),
		PSQLQuery_DynamicSQLCreator(3),
		FileQuery(4),
		UDS(5),
		StoreProcedure(6),
		HDS(7);
		
		
		
		private int value;
		
		QueryType(int value)
		{
			this.value=value;
		}
		public int inValue()
		{
			return value;
		}
	};
	IConnectionKey getConnectionKey();//TODO：JDBCQueryKey里不需要，这里是否考虑，有的默认对象没有.RDB|UDS
	ParameterValueList getParameterValues();//返回全部的后台参数为FS服务,整个QueryKey有了parameter,用来参数化查询，不需要其他参数
	JetUQueriable getJetUQueriable();//一个对象跟另一个对象全等的所有共同的对象，当然这个对象就需要
	String getQueryString();
	String getQueryStringWithoutMetadata();//查询全部query（包含数据memadata，"Distinct 该query是union的话包括所有union的与主体不同的表达式m"）
	boolean isDistinct();
	boolean haveUnion();
	List<IQueryKey> getUnionQueryKeys();//union query,包括他自己[clude]
	boolean haveSubQuery();
	List<IQueryKey> getSubQueryKeys();//subquery,includeSelf的元素列表
	Set<IColumnKey> getMetadata();//union里会有大小或者精度被修改的列
	Set<ITupleExpression> getJoinExpressions();//对于rdb来说只有在两个Table上才有join表达式，而对于fs们根本就不存在
	List<IExpression> getFilterExpressions();
	Set<DbValue> getConstantFormulaValues();//xx文件是只返回query计算栏的后台constant表达式的值，会存在于fs们中
	String getDatasourceName();
	IMappingName getMappingName();
	String getCatalogName();//rpt名，后台之间的比较是通过这里来比较的,文件型返回文件名，多路径文件请前台提前约定，单路径的文件系统是怎么返回路径
	String getWhereFormulaString();//对于前台是否区分过滤恒参，对于后台需要这些变量存在Expression里
	boolean isIgnorePredicateIfParamIsNull();
	Set<ITableKey<ITableKey>> getTables();
	QueryType getQueryType();
	/*
	 FS有具体query类的设计
	 */
	SpecialFields getSpecialFields();//特殊域
	String getUDSClazzName();
	String getDBMSSchemaName();
	String getDBMSCatalogName();
	String getFunctionName();
	String getDynamicSQLCreatorClazzName();
	IExpression getQueryExpression();//对象触发

}
