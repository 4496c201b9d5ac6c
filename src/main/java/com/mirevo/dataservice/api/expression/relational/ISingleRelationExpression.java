/*
 * An expression node with exactly one child relation.
 */
package com.mirevo.dataservice.api.expression.relational;

/**
 * A relation operator applied to one input relation.
 */
public interface ISingleRelationExpression extends IRelationExpression
{
	/**
	 * The child may itself be any relation expression.
	 */
	public IRelationExpression getExpression();
}
