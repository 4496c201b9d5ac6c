package com.mirevo.dataservice.api.expression.relational.op;

/**
 * An operator on two relations.
 */
public interface IBinaryRelationOperator extends IRelationOperator
{
}
