package com.mirevo.dataservice.api.expression.relational.op;

/**
 * The extend operator of a relation.
 */
public interface IExtend extends ISingleRelationOperator
{
}
