package com.mirevo.dataservice.api.expression.relational.localrelation;

/**
 * The right outer join of two relations.
 */
public interface IRightOuterJoin extends IJoinOperator
{
}
