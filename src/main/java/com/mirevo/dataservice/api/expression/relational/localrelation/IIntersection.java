package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * The intersection of two relations, computed locally.
 */
public interface IIntersection extends IBinaryRelationOperator
{
}
