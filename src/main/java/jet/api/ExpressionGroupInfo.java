/*
 * Joins filter conditions and nested groups under one logic operator, so groups inside groups form
 * a tree whose leaves are ExpressionInfo objects. Operands are kept in insertion order in a list.
 * The operator is checked through OperatorToolKit whenever it is set. toString renders the group
 * in parentheses, with the operator text between neighbouring operands.
 */
package jet.api;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;

/**
 * 过滤表达式集合
 * ExpressionGroupInfo中的list 成员变量中存放的是ExpressionNode对象(ExpressionInfo和ExpressionGroupInfo)
 * 在表达式集合中使用'and' 或者'or' 逻辑操作符连接这些对象
 */
public class ExpressionGroupInfo extends ExpressionNode{
	//分量 ExpressionNode对象表达式列表
	private List expressions = new java.util.ArrayList();

	/**
	 * 表达式集合的逻辑类型，默认为 AND
	 */
	private int expressionLogicType = AND;

	/**
	 * 且关系
	 */
	public static final int AND		=  -2125463550;

	/**
	 * 或关系
	 */
	public static final int OR		=  -2125463548;

	/**
	 * 删除index位置处的表达式分量
	 * @param index
	 * @return 返回删除的表达式分量
	 */
	public ExpressionNode deleteExpression(int index) 
	{
		// An index at or past the end returns null and leaves the list unchanged; only the upper
		// bound is tested before List.remove is called.
		if( expressions != null && index < expressions.size() ) 
			return (ExpressionNode )expressions.remove(index);
		return  null ;
	}

	
	/**
	 * 增加表达式分量
	 * @param expression
	 */
	public boolean addExpression(ExpressionNode expression) {
		// The list can be null after setExpressions(null), so it is recreated here before the add.
		if (expressions == null){
			expressions = new java.util.ArrayList();
		}
		return expressions.add(expression);
	}
	/**
	 * 获取所有表达式分量
	 * @return List
	 */
	public List getExpressions() {
		return expressions;
	}
	/**
	 * 设置所有表达式分量
	 * @param expressions
	 */
	public void setExpressions(List expressions) {
		this.expressions = expressions;
	}
	/**
	 * 获取表达式的逻辑操作符，只有且关系和或关系两种。
	 * @return
	 */
	public int getExpressionLogicType() {
		return expressionLogicType;
	}
	/**
	 * 设置表达式集合的逻辑操作符
	 * @param expressionLogicType
	 */
	public void setExpressionLogicType(int expressionLogicType) throws IllegalArgumentException {
		// The default AND is assigned without this check. A value that isMultiLogicOperator
		// rejects throws and leaves the current type unchanged.
		if(! OperatorToolKit.isMultiLogicOperator( expressionLogicType) )
			throw new IllegalArgumentException(expressionLogicType+" is a void logic operator.");
		this.expressionLogicType = expressionLogicType;
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer() ;
		// A null or empty list yields an empty string rather than "()".
		if( expressions != null && expressions.size() > 0)
		{
			result.append("(") ;
			for(int i = 0 ; i < expressions.size(); i++)
			{
				result.append(expressions.get(i) ) ;
				if( i != expressions.size()-1)
				{
					result.append( " ");
					// If OperatorTypes cannot name the code, the raw integer is printed instead,
					// so two operands still render as "(x op y)".
					try {
						result.append( OperatorTypes.getOpTypeValue(this.expressionLogicType));
					} catch (Exception e) {
						result.append( this.expressionLogicType ) ;
					}
					result.append( " ");
				}
			}
			result.append(")") ;
		}
		return result.toString();
	}
}
