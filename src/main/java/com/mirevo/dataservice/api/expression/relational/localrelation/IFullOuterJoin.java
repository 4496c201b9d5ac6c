package com.mirevo.dataservice.api.expression.relational.localrelation;

/**
 * The full outer join of two relations.
 */
public interface IFullOuterJoin extends IJoinOperator
{
}
