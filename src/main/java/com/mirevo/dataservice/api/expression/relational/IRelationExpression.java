/*
 * A relation-valued expression node: an operator plus the schema of the relation it yields.
 */
package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;

/**
 * An expression whose value is a relation.
 */
public interface IRelationExpression extends IExpression
{
	/**
	 * The operator at this node; binary and single-relation operators both derive from this type.
	 */
	public IRelationOperator getOperator();

	/**
	 * The meta data of the relation the expression gives.
	 */
	public JRelationMetaData getResultMetaData() throws ConditionException;
}
