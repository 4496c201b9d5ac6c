package com.mirevo.dataservice.api.expression.relational.localrelation;

/**
 * The left outer join of two relations.
 */
public interface ILeftOuterJoin extends IJoinOperator
{
}
