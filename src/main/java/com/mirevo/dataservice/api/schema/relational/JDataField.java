/*
 * A column of a relation model with primary and foreign key flags. It adds setters for the type
 * settings that JAttribute only reads.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.dataservice.api.schema.JSchemaObject;

/**
 * A field of a relation model: a schema object that is also an attribute.
 */
public interface JDataField extends JSchemaObject, JAttribute
{
	public JRelationModel getRecordModel();

	/**
	 * Key flags are separate booleans; nothing here stops a field from being both a primary and a
	 * foreign key.
	 */
	public boolean isPrimaryKey();

	public void setPrimaryKey(boolean primaryKey);

	public boolean isForeignKey();

	public void setForeignKey(boolean foreignKey);

	public int getFieldMappingType();

	public String getTypeName();

	public void setFromEncoding(int fromEncoding);

	/**
	 * Same signature as in JAttribute, so both views call one method.
	 */
	public int getToEncoding();

	public void setToEncoding(int toEncoding);

	public int getUseEncodingType();

	public void setUseEncodingType(int useEncodingType);

	public void setDataType(int dataType);

	public void setPrecision(int precision);

	public void setScale(int scale);

	public void setLength(int length);

	public void setCaseSensitive(boolean isCaseSensitive);

	public void setIsCurrency(boolean isCurrency);

	/**
	 * Takes the same nullability codes that isNullable returns.
	 */
	public void setIsNullable(int isNullable);
}
