/*
 * Pairs two record models, a first and a second, which are set together in one call. It exposes
 * the data field each one contributes, the operator between them, and whether the join is inner,
 * left outer or right outer.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.xml;

import com.mirevo.dataservice.api.schema.JSchemaObject;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;

/**
 * The natural join of two XML records: a record and the record it is nested in.
 */
public interface JNaturalStructure extends JSchemaObject
{
	public void setRecordModels(JRelationModel firstRM, JRelationModel secondRM);

	public String getOperator();

	public void setOperator(String op);

	public JDataField getFirstDataField();

	public JDataField getSecondDataField();

	public JRelationModel getFirstRecordModel();

	public JRelationModel getSecondRecordModel();

	public boolean isInnerJoin();

	public boolean isLeftOuter();

	public boolean isRightOuter();
}
