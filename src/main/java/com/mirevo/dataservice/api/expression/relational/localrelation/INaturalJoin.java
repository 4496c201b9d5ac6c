package com.mirevo.dataservice.api.expression.relational.localrelation;

/**
 * The natural join of two relations.
 */
public interface INaturalJoin extends IJoinOperator
{
}
