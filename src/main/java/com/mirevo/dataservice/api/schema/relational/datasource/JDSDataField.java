/*
 * A data field that knows its relation model, the name it has in the source, and its position in
 * the source's rows.
 */
package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;

/**
 * A data field of a data source, with the name it has there.
 */
public interface JDSDataField extends JDataField
{
	/**
	 * The relation model the field belongs to.
	 */
	public JRelationModel getRelationModel();

	/**
	 * This name may differ from the name the field has in the data service.
	 */
	public String getNameInDs();

	public void setNameInDs(String nameInDs);

	/**
	 * The index of the field in the rows of the source, -1 until set.
	 */
	public int getFieldIndex();

	public void setFieldIndex(int index);
}
