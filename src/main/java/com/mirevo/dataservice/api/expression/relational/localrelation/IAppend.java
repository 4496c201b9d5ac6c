package com.mirevo.dataservice.api.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.op.IBinaryRelationOperator;

/**
 * The append of two relations, computed locally.
 */
public interface IAppend extends IBinaryRelationOperator
{
}
