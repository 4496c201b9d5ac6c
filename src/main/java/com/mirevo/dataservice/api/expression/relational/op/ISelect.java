package com.mirevo.dataservice.api.expression.relational.op;

/**
 * The select operator of a relation.
 */
public interface ISelect extends ISingleRelationOperator
{
}
