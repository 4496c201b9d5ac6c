package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * A join of two relations computed locally.
 */
public interface IJoinOperator extends IBinaryRelationOperator
{
}
