/*
 * A join between two data fields, with their relation models, the comparison operator and the join
 * kind.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObject;

/**
 * A join between a field of one relation model and a field of another.
 */
public interface JFieldJoin extends JSchemaObject
{
	/**
	 * The comparison operator of the join, e.g. "=".
	 */
	public String getOperator();

	public void setOperator(String operator);

	public JDataField getFirstDataField();

	public JDataField getSecondDataField();

	public JRelationModel getFirstRelationModel();

	public JRelationModel getSecondRelationModel();

	/**
	 * The kind as a code; the is... tests below each answer for one kind.
	 */
	public int getJoinType();

	public boolean isInnerJoin();

	public boolean isLeftOuter();

	public boolean isRightOuter();

	public boolean isFullOuter();

	public boolean isUnionJoin();

	/**
	 * A self join joins a relation model with itself.
	 */
	public boolean isSelf();

	/**
	 * Marks the join as joining a relation model with itself, which isSelf then reports.
	 */
	public void setSelf(boolean self);
}
