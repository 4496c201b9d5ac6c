/*
 * Abstract function mapping whose attributes live in its own fields rather than being forwarded to
 * a physical field. It keeps the attribute shape (type, precision, scale, length, case, currency,
 * nullability) locally, so unlike the data-field mappings each setter here simply stores its
 * value. Alongside the shape it records the function's syntax type, extend-function name, literal
 * text and the IExtendFunction object, with no check that they agree. The array of fields the
 * calculation depends on is exposed, but this class never fills it in.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExtendFunction;

/**
 * Function is being used to present a virtual field based of calculation of values of other fields of record model(s).
 */
public abstract class AFunction extends ASchemaObject implements JFunction {

	/**
	 * Only the one-argument constructor sets this, to 2; the two-argument constructor leaves it at
	 * 0.
	 */
	protected int fieldMappingType;
	protected int functionSyntaxType;
	protected String extendFunctionName;
	protected String literialExtendFunction;
	/**
	 * Not assigned anywhere in this class, so it stays null unless a subclass sets it.
	 */
	protected JDataField[] dependentDataFields;
	protected int dataType;
	protected int precision;
	protected int scale;
	protected int length;
	/**
	 * Held alongside extendFunctionName and literialExtendFunction with no check that they
	 * describe the same function.
	 */
	protected IExtendFunction extendFunction;
	protected boolean bCaseSensitive;
	protected boolean bCurrency;
	/**
	 * Nullability is an int code, not a boolean, matching the return type of isNullable.
	 */
	protected int nullable;

	public AFunction(String name) throws DSException {
		// Fixes the schema object type to FUNCTIONMAPPING.
		super(name,DataSchemaObjectType.FUNCTIONMAPPING);
		fieldMappingType = 2;
	}

    public void setFunctionSyntaxType( int type ) {
    	this.functionSyntaxType = type;
    }

    public int getFunctionSyntaxType() {
        return functionSyntaxType;
    }

    public void setExtendFunctionName( String name ) {
    	this.extendFunctionName = name;
    }

    public String getExtendFunctionName() {
        return extendFunctionName;
    }

    public void setLiteralExtendFunction( String function ) {
    	this.literialExtendFunction = function;
    }

    public String getLiteralExtendFunction() {
        return literialExtendFunction;
    }


	/**
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#getFieldMappingType()
	 */
	public int getFieldMappingType() {
		return fieldMappingType;
	}

	/**
	 * Lets subclasses pick the schema object type but skips setting fieldMappingType, so
	 * getFieldMappingType returns 0 for objects built this way.
	 */
	public AFunction(String name, DataSchemaObjectType type) throws DSException {
		super(name, type);
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#getDependentDataFields()
	 */
	public JDataField[] getDependentDataFields() {
		// Returns the stored array itself, not a copy, so callers changing its entries change this
		// function's dependencies.
		return this.dependentDataFields;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#getDataType()
	 */
	public int getDataType() {
		return dataType;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#getPrecision()
	 */
	public int getPrecision() {
		return precision;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#getScale()
	 */
	public int getScale() {
		return scale;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#getLength()
	 */
	public int getLength() {
		return length;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#setDataType(int)
	 */
	public void setDataType(int dataType) {
		// Unlike ADataField, which throws here, the type is simply stored.
		this.dataType = dataType;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#setPrecision(int)
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#setScale(int)
	 */
	public void setScale(int scale) {
		this.scale = scale;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFunction#setLength(int)
	 */
	public void setLength(int length) {
		this.length = length;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFunction#setExtendFunction(jet.dataengine.api.expression.IExtendFunction)
	 */
	public void setExtendFunction(IExtendFunction extendFuction) {
		// Stored as given; null is accepted, and getExtendFunction then returns null.
		this.extendFunction = extendFuction;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JFunction#getExtendFunction()
	 */
	public IExtendFunction getExtendFunction() {
		return extendFunction;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JAttribute#setCaseSensitive(boolean)
	 */
	public void setCaseSensitive(boolean isCaseSensitive) {
		this.bCaseSensitive = isCaseSensitive;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JAttribute#isCaseSensitive()
	 */
	public boolean isCaseSensitive() {
		return this.bCaseSensitive;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JAttribute#setIsCurrency(boolean)
	 */
	public void setIsCurrency(boolean isCurrency) {
		this.bCurrency = isCurrency;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JAttribute#isCurrency()
	 */
	public boolean isCurrency() {
		return this.bCurrency;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JAttribute#setIsNullable(int)
	 */
	public void setIsNullable(int isNullable) {
		this.nullable = isNullable;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.api.schema.relational.JAttribute#isNullable()
	 */
	public int isNullable() {
		return this.nullable;
	}

}
