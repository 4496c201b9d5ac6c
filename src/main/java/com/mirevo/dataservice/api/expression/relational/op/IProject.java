package com.mirevo.dataservice.api.expression.relational.op;

/**
 * The project operator of a relation.
 */
public interface IProject extends ISingleRelationOperator
{
}
