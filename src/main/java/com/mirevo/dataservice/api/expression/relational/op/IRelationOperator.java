package com.mirevo.dataservice.api.expression.relational.op;

import jet.dataengine.api.expression.IOperator;

/**
 * An operator of a relation expression.
 */
public interface IRelationOperator extends IOperator
{
}
