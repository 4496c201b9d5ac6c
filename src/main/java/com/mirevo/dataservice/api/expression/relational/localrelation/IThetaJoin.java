package com.mirevo.dataservice.api.expression.relational.localrelation;

/**
 * The theta join of two relations.
 */
public interface IThetaJoin extends IJoinOperator
{
}
