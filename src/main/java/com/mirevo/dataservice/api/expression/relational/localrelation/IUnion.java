package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * The union of two relations, computed locally.
 */
public interface IUnion extends IBinaryRelationOperator
{
}
