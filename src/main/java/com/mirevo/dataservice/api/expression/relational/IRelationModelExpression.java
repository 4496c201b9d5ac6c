/*
 * The leaf node wraps one relation model of a schema under a name. It also carries a local flag
 * and a data type, both of which callers can change.
 */
package com.mirevo.dataservice.api.expression.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import jet.dataengine.api.expression.ConditionException;

/**
 * A relation model of a schema used as a relation expression: the leaf of a
 * relation expression tree.
 */
public interface IRelationModelExpression extends IRelationExpression
{
	public JRelationalSchema getRelationalSchema();

	public JRelationModel getRecordModel();

	/**
	 * The name the relation model goes by in the expression.
	 */
	public String getAsName();

	/**
	 * Whether the relation is computed locally rather than by the data source.
	 */
	public boolean isLocal();

	/**
	 * Changes the flag that isLocal reads back.
	 */
	public void setIsLocal(boolean local);

	public int getDataType();

	/**
	 * Setting the type can fail with ConditionException, so callers must handle a refused type.
	 */
	public void setDataType(int type) throws ConditionException;
}
