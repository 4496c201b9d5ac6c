package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.relational.JDataField;

/**
 * A data field of a data source, with the name it has there.
 */
public interface JDSDataField extends JDataField
{
	public String getNameInDs();

	public void setNameInDs(String nameInDs);

	/**
	 * The index of the field in the rows of the source, -1 until set.
	 */
	public int getFieldIndex();

	public void setFieldIndex(int index);
}
