package jet.api;

/**
 * Mutable holder of one subquery condition; every field can be replaced through its setter.
 */
public class SubQueryInfo{
	/**
	 * 子查询条件关系
	 */
	String sLogic;
	/**
	 * 子查询条件表达式1
	 */
	String sExpression1;
	/**
	 * 子查询条件操作符
	 */
	String sOperator;
	/**
	 * 所选查询名称
	 */
	String queryname;
	/**
	 * <jet.api.SubQueryInfo>
	 * 
	 *
	 * @param sLogic
	 * @param sExpression1
	 * @param sOperator
	 * @param queryname
	 */
	public SubQueryInfo(String sLogic,String sExpression1,String sOperator,String queryname){
		this.sLogic = sLogic;
		this.sExpression1 = sExpression1;
		this.sOperator = sOperator;
		this.queryname = queryname;
	}
	/**
	 * 返回子查询条件关系
	 * <jet.api.SubQueryInfo>
	 * 
	 *
	 * @return
	 */
	public String getLogic(){
		return this.sLogic;
	}
	/**
	 * 返回子查询条件表达式
	 * <jet.api.SubQueryInfo>
	 * 
	 *
	 * @return
	 */
	public String getExpression1(){
		return this.sExpression1;
	}
	/**
	 * 返回子查询条件操作符
	 * <jet.api.SubQueryInfo>
	 * 
	 *
	 * @return
	 */
	public String getOperator(){
		return this.sOperator;
	}
	/**
	 * 返回所选查询名称
	 * <jet.api.SubQueryInfo>
	 * 
	 *
	 * @return
	 */
	public String getQueryname(){
		return this.queryname;
	}
	/**
	 * 设置子查询条件关系
	 * <jet.api.SubQueryInfo>
	 * 
	 *
	 * @param sLogic
	 */
	public void setLogic(String sLogic){
		this.sLogic = sLogic;
	}
	/**
	 * 设置子查询条件表达式
	 * <jet.api.SubQueryInfo>
	 * 
	 *
	 * @param sExpression1
	 */
	public void setExpression1(String sExpression1){
		this.sExpression1 = sExpression1;
	}
	/**
	 * 设置子查询条件操作符
	 * <jet.api.SubQueryInfo>
	 * 
	 *
	 * @param sOperator
	 */
	public void setOperator(String sOperator){
		this.sOperator = sOperator;
	}
	/**
	 * 设置所选查询名称
	 * <jet.api.SubQueryInfo>
	 * 
	 *
	 * @param queryname
	 */
	public void setQueryname(String queryname){
		this.queryname = queryname;
	}
	/**
	 * <jet.api.SubQueryInfo>
	 * 实现equals方法
	 * 
	 *
	 * @param object
	 * @return
	 */
	public boolean equals(Object object){
		// The same instance is equal without reading any field.
		if(object == this)
			return true;
		// Instances of subclasses also pass this test.
		if(object instanceof SubQueryInfo){
			SubQueryInfo subQueryInfo = (SubQueryInfo)object;
			// All four fields compare ignoring case and are expected non-null: a null in the other
			// object throws NullPointerException, a null in this one gives false.
			return subQueryInfo.sLogic.equalsIgnoreCase(this.sLogic)
				&& subQueryInfo.sExpression1.equalsIgnoreCase(this.sExpression1)
				&& subQueryInfo.sOperator.equalsIgnoreCase(this.sOperator)
				&& subQueryInfo.queryname.equalsIgnoreCase(this.queryname);
		}
		return false;
	}

}
