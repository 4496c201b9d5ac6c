/*
 * Holds the join condition of a local operator on two relations, alongside the null strategy it
 * inherits.
 */
package com.mirevo.dataservice.api.expression.relational;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * The condition two relations are joined on.
 */
public interface IJoinInformation extends ILocalRelationInformation
{
	public ITupleExpression getJoinConditionExpression();

	/**
	 * Declared to throw ConditionException, so callers must handle a condition that is refused.
	 */
	public void setJoinConditionExpression(ITupleExpression condition) throws ConditionException;
}
