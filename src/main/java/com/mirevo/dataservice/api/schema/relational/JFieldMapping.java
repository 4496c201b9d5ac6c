/*
 * A relation column whose value comes from data fields, a formula or a parameter. It has settable
 * type attributes and a position index.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObject;

/**
 * A column of a relation mapped onto data fields, a formula or a parameter.
 */
public interface JFieldMapping extends JSchemaObject, JAttribute
{
	/**
	 * The kind of mapping: 1 for a data field mapping.
	 */
	public int getFieldMappingType();

	/**
	 * The data fields the mapped value is computed from.
	 */
	public JDataField[] getDependentDataFields();

	/**
	 * The name of the column's data type, next to the numeric code from getDataType.
	 */
	public String getTypeName();

	public void setDataType(int dataType);

	public void setPrecision(int precision);

	public void setScale(int scale);

	public void setLength(int length);

	public void setCaseSensitive(boolean isCaseSensitive);

	public void setIsCurrency(boolean isCurrency);

	public void setIsNullable(int isNullable);

	/**
	 * Same signatures as in JAttribute, so both views call the same methods.
	 */
	public int getToEncoding();

	public int getUseEncodingType();

	public void setFromEncoding(int fromEncoding);

	public void setToEncoding(int toEncoding);

	public void setUseEncodingType(int useEncodingType);

	/**
	 * The index of the column in the relation, -1 until assigned.
	 */
	public int getFieldIndex();

	/**
	 * Assigns the index that getFieldIndex returns.
	 */
	public void setFieldIndex(int index);
}
