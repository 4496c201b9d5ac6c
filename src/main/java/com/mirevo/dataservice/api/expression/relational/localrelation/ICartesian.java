package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * The cartesian product of two relations, computed locally.
 */
public interface ICartesian extends IBinaryRelationOperator
{
}
