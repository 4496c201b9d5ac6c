/*
 * Base contract for variable operands: a result data type code, an error flag with a description
 * kept for debugging, and a string rendering whose form depends on a needSpecial flag and an
 * output data type code.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

public abstract interface IVariableExpression extends IExpression
{

	/**
	 * 表达式值（Return的目标结果）的返回类型，而非内部结构列表的返回类型
	 */
	int getDataType();

	void setDataType(int resultType) throws ConditionException;

	/**
	 * 辅助调试
	 */
	void setErrorDescription(String errorDesc);

	String getErrorDescription();

	void setIsError(boolean isError);

	boolean isError();

	/**
	 * 获取Formula的结构
	 */
	String getStringValue(boolean needSpecial, int outDataType) throws ConditionException;
}
