/*
 * Models one filter condition as an operator code plus one, two or three ExpressionFieldInfo
 * operands, with the operator's arity as reported by OperatorToolKit. Each constructor accepts
 * only operators of its own arity. set2ndExpression accepts a value only while the stored operator
 * is binary, and set3rdExpression only while it is ternary. setOperatorType checks only that
 * OperatorTypes can name the code, not that it fits the operands already stored. toString chooses
 * its layout from the operator's arity.
 */
package jet.api;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorToolKit;
import jet.dataengine.api.expression.OperatorTypes;

/**
 * 过滤的表达式片段内条件表达式，类型支持"in","like"等，例如：q1.code in
 * ("a","c","v"),count(q1.code)>2
 */
public class ExpressionInfo extends ExpressionNode {
	/**
	 * The left operand; every constructor sets it, whatever the arity.
	 */
	private ExpressionFieldInfo firstExpression;	//第一个表达式片断

	private ExpressionFieldInfo secondExpression;	//第二个表达式片断

	private ExpressionFieldInfo thirdExpression;	//第三个表达式片断

	/**
	 * 存在于给定数集合中的
	 */
	public static final int IN		 = 556793857;
	/**
	 * 不存在于给定数集合中的
	 */
	public static final int NOT_IN		 = 556793858;
	/**
	 * 模糊匹配
	 */
	public static final int LIKE		 = 556793860;
	/**
	 * 非模糊匹配
	 */
	public static final int NOT_LIKE	 = 556793864;
	/**
	 * 等于
	 */
	public static final int EQUALS = 556793872;
	/**
	 * 不等于
	 */
	public static final int NOT_EQUALS = 556793888;
	/**
	 * 大于
	 */
	public static final int MORE_THAN = 556793920;
	/**
	 * 大于等于
	 */
	public static final int MORE_THAN_EUQALS = 556793984;
	/**
	 * 小于
	 */
	public static final int LESS_THAN = 556794112;
	/**
	 * 小于等于
	 */
	public static final int LESS_THAN_EQUALS = 556794368;
	/**
	 * 空值 null
	 */
	public static final int ISNULL = 288358401;
	/**
	 * 非空 not null
	 */
	public static final int NOT_ISNULL = 288358402;
	/**
	 * 介于两值之间，需要两个参数
	 */
	public static final int BETWEEN = 1093664769 ;
	/**
	 * 不介于两值之间，需要两个参数
	 */
	public static final int NOT_BETWEEN = 1093664770 ;
	
	/**
	 * Every constructor sets this after its arity check; later changes go through setOperatorType.
	 */
	private int operatorType;	//操作类型，见上

	/**
	 * 得到第一个表达式片断
	 * @return
	 */
	public ExpressionFieldInfo get1stExpression() {
		return firstExpression;
	}

	/**
	 * 设置第一个表达式片断
	 * @param expression
	 */
	public void set1stExpression(ExpressionFieldInfo expression) {
		this.firstExpression = expression;
	}

	/**
	 * 得到第二个表达式片断
	 * @return
	 */
	public ExpressionFieldInfo get2ndExpression() {
		return secondExpression;
	}

	/**
	 * 设置第二个表达式片断
	 * @param expression
	 */
	public void set2ndExpression(ExpressionFieldInfo expression) throws IllegalArgumentException {
		// The check uses the operator already stored, so when moving to a binary operator, call
		// setOperatorType before setting the second operand.
		if( ! isBinaryConditionOperator(this.operatorType) )
			throw new IllegalArgumentException() ;
		this.secondExpression = expression;
	}

	/**
	 * 获得操作符
	 * @return 返回操作符，无法识别时返回null
	 */
	public String getOperator()
	{
		// A ConditionException from OperatorTypes is swallowed here, so an unnamed code gives null
		// rather than an exception.
		String result = null ;
	
		try {
			result = OperatorTypes.getOpTypeValue(this.operatorType) ;
		} catch (ConditionException e) {
		}
		return result;
	}
	
	
	/**
	 * 判断操作符是否为三元条件操作符
	 * @return boolean
	 */
	public static boolean isTripleConditionOperator(int opType)
	{
		return OperatorToolKit.isTernaryConditonOperator(opType);
	}
	
	
	/**
	 * 判断操作符是否为二元条件操作符
	 * @return boolean
	 */
	public static boolean isBinaryConditionOperator(int opType)
	{
		return OperatorToolKit.isBinaryConditionOperator(opType);
	}
	
	
	/**
	 * 判断操作符是否为单一条件操作符
	 * @return boolean
	 */
	public static boolean isSingleConditionOperator(int opType)
	{
		return OperatorToolKit.isSingleConditionOperator(opType);
	}
	
	
	/**
	 * 设置操作类型
	 * @param operatorType 操作类型
	 * @throw IllegalArgumentException
	 */
	public void setOperatorType(int operatorType) throws IllegalArgumentException {
		String opType = null ;

		try {
			// The code is rejected with IllegalArgumentException if OperatorTypes throws, returns
			// null, or returns "UNKNOWN OP TYPE" in any letter case; the stored operator stays
			// unchanged in each of these cases.
			opType = OperatorTypes.getOpTypeValue(operatorType);
		} catch (ConditionException e) {
			throw new IllegalArgumentException( ) ;
		}

		if ( opType == null || opType.equalsIgnoreCase("UNKNOWN OP TYPE") ) { 
			throw new IllegalArgumentException( ) ;
		}
		
		// Unlike the constructors, this does not check arity, so operands stored for the old
		// operator are kept as they are.
		this.operatorType = operatorType;
	}

	/**
	 * 得到操作类型
	 * @return 返回操作类型
	  */
	public int getOperatorType() {
		return operatorType;
	}

	

	/**
	 * 得到用第一个表达式片断和操作构建一个表达式结构。
	 * @param firstExpression
	 * @param operatorType
	 */
	public ExpressionInfo(ExpressionFieldInfo firstExpression, int operatorType) throws IllegalArgumentException {
		// Only operators that OperatorToolKit reports as single-operand pass; anything else throws
		// before any field is assigned.
		if( ! isSingleConditionOperator(operatorType) )
			throw new IllegalArgumentException( ) ;
		this.firstExpression = firstExpression;
		this.operatorType = operatorType;
	}

	/**
	 * 得到用第一、二个表达式片断和操作构建一个表达式结构。
	 * @param firstExpression
	 * @param secondExpression
	 * @param operatorType
	 */
	public ExpressionInfo(ExpressionFieldInfo firstExpression, ExpressionFieldInfo secondExpression, int operatorType) throws IllegalArgumentException {
		// Only operators reported as binary pass; both operands are stored as given, nulls
		// included.
		if( ! isBinaryConditionOperator(operatorType) )
			throw new IllegalArgumentException( ) ;
		this.firstExpression = firstExpression;
		this.secondExpression = secondExpression;
		this.operatorType = operatorType;
	}

	/**
	 * 得到用第一、二、三个表达式片断和操作构建一个表达式结构。
	 * @param firstExpression
	 * @param secondExpression
	 * @param thirdExpression
	 * @param operatorType
	 */
	public ExpressionInfo(ExpressionFieldInfo firstExpression, ExpressionFieldInfo secondExpression,
			ExpressionFieldInfo thirdExpression, int operatorType) throws IllegalArgumentException {
		// Only operators reported as ternary pass; all three operands are stored as given.
		if( ! isTripleConditionOperator(operatorType) )
			throw new IllegalArgumentException( ) ;
		this.firstExpression = firstExpression;
		this.secondExpression = secondExpression;
		this.thirdExpression = thirdExpression;	
		this.operatorType = operatorType;
	}
	
	/**
	 * 得到第三个表达式片断
	 * @return
	 */
	public ExpressionFieldInfo get3rdExpression() {
		return thirdExpression;
	}

	/**
	 * 设置第三个表达式片断
	 * @param expression
	 */
	public void set3rdExpression(ExpressionFieldInfo expression) throws IllegalArgumentException{
		// Same rule as set2ndExpression: the stored operator must already be ternary.
		if( ! isTripleConditionOperator(this.operatorType) )
			throw new IllegalArgumentException( ) ;
		this.thirdExpression = expression;
	}
	
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		// Layouts by arity: single gives "first op", binary gives "first op second", and ternary
		// gives "first is op second and third".
		if( isSingleConditionOperator(operatorType) )
		{
			result.append(firstExpression);
			result.append(" ");
			try {
				result.append(OperatorTypes.getOpTypeValue(this.operatorType));
			} catch (Exception e) {
				result.append( this.operatorType) ;
			}
		}
		else if( isBinaryConditionOperator(operatorType) )
		{
			result.append(firstExpression);
			result.append(" ") ;
			try {
				result.append(OperatorTypes.getOpTypeValue(this.operatorType));
			} catch (Exception e) {
				result.append(this.operatorType) ;
			}
			result.append(" ") ;
			result.append(secondExpression) ;
		}
		else if( isTripleConditionOperator(operatorType) )
		{
			result.append(firstExpression);
			// For a ternary operator the output reads e.g. "[::q1.score,32769,false] is op
			// [10,32770,false] and [20,32770,false]".
			result.append(" is ") ;
			try {
				result.append(OperatorTypes.getOpTypeValue(this.operatorType));
			} catch (Exception e) {
				result.append(this.operatorType) ;
			}
			result.append(" ") ;
			result.append(secondExpression) ;
			result.append(" and ") ;
			result.append(thirdExpression) ;
		}
		// If the stored operator passes none of the three arity tests, the result is an empty
		// string.
		return result.toString() ;
	}
}
