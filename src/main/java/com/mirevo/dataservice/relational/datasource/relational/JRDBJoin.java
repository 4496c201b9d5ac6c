/*
 * Join contract that adds an SQL-92 flag and a join expression to field joins.
 */
package com.mirevo.dataservice.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.JFieldJoin;

import jet.dataengine.api.expression.IExpression;

public interface JRDBJoin extends JFieldJoin
{
	boolean isSQL92();
	
	IExpression getJoinExp();

}
