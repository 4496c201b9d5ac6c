/*
 * Column-like reference inside an expression, exposing its attribute and type names plus column
 * metadata: case sensitivity, currency flag, nullability, precision, scale and length. The setters
 * for nullability and the numeric metadata may throw ConditionException.
 */
package jet.dataengine.api.expression.variable;

import jet.dataengine.api.expression.ConditionException;

public interface IReference extends IVariableExpression
{
	/**
	 * isNullable returns an int rather than a boolean so a third state, NULL_UNKNOWN, can be
	 * expressed beside nullable and not-null.
	 */
	int NULL_NULLABLE = 0;
	int NULL_NOTNULL = 1;
	int NULL_UNKNOWN = -1;

	String getAttributeName();

	/**
	 * 有无模块主表部分（不包含字段部分）
	 */
	boolean isQualifyName();

	String getTypeName();

	boolean isCaseSensitive();

	void setCaseSensitive(boolean caseSensitive);

	boolean isCurrency();

	void setCurrency(boolean isCurrency);

	/**
	 * 当前字段是否可以为Null
	 */
	int isNullable();

	void setNullable(int isNullable) throws ConditionException;

	int getPrecision();

	void setPrecision(int precision) throws ConditionException;

	/**
	 * 一般用于数值类型的精确定义，如[Decimal](11,2)
	 */
	int getScale();

	void setScale(int scale) throws ConditionException;

	/**
	 * 一般用于各种没有固定长度的类型场合，如长Blob类型
	 */
	int getLength();

	void setLength(int length) throws ConditionException;
}
