/*
 * Abstract base for field mappings that stores the three encoding codes and the field's position,
 * leaving data type and attribute behaviour to subclasses; toString combines these with the
 * inherited alias and name.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

public abstract class AFieldMapping extends ASchemaObject implements
		JFieldMapping {
	/**
	 * The three encodings start at the int default 0, unlike ADataField, where the to and use
	 * encodings start at -1.
	 */
	protected int encodingType;
	protected int toEncodingType;
	protected int useEncodingType;
	
	/**
	 * -1 means no index has been assigned yet.
	 */
	protected int fieldIndex = -1;	
	
	public AFieldMapping(String name, DataSchemaObjectType type)
			throws DSException {
		super(name, type);
	}

	public int getFromEncoding() {
		return this.encodingType;
	}

	public int getToEncoding() {
		return toEncodingType;
	}

	public int getUseEncodingType() {
		return this.useEncodingType;
	}

	public void setFromEncoding(int fromEncoding) {
		this.encodingType = fromEncoding;
	}

	public void setToEncoding(int toEncoding) {
		toEncodingType = toEncoding;
	}

	public void setUseEncodingType(int useEncoding) {
		this.useEncodingType = useEncoding;
	}

	public boolean isReadOnly() {
		return true;
	}

	public boolean isConstant() {
		// we don't support AFieldMapping constant yet.
		return false;
	}

	public Object getConstant() {
		return null;
	}

	public void setConstant(Object o) {
	}
	

	/**
	 * Returns the field index
	 */
	public int getFieldIndex() {
		return fieldIndex;
	}
	/**
	 * Set the field index
	 */
	public void setFieldIndex(int index) {
		fieldIndex = index;
	}
	
	public String toString() {		 
		// getDataType is called twice here, so in subclasses that forward to a data field the text
		// reflects that field's current type.
		return getClass().getName()
		+ " [aliseName: "
		+ aliasName
		+ "; name: "
		+ name
		+ "; dataType: "		
		+ Types.sqlTypeToString(getDataType()) 
		+ "(" + getDataType()+ ")"
		+ "; fieldIndex: " + fieldIndex
		+ "]";
	}
}
