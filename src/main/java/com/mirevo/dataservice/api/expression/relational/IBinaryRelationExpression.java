/*
 * Gives consumers both operand relations of a two-input relational operator.
 */
package com.mirevo.dataservice.api.expression.relational;

/**
 * A relation operator applied to two input relations.
 */
public interface IBinaryRelationExpression extends IRelationExpression
{
	public IRelationExpression getExpression1();

	public IRelationExpression getExpression2();
}
