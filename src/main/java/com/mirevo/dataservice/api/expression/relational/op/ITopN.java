package com.mirevo.dataservice.api.expression.relational.op;

/**
 * The top-n operator of a relation.
 */
public interface ITopN extends ISingleRelationOperator
{
}
