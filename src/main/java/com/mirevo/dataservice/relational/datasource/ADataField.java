/*
 * Abstract schema object describing one physical table field, holding its key flags, its mapping
 * kind and three encoding codes. Its shape attributes (type, length, precision, scale, case,
 * currency, nullability) are read through getters but every setter for them throws
 * UnsupportedOperationException, so the shape cannot be changed through this class. Its container
 * is expected to be a relation model, and its attribute name is derived from the qualified name.
 * DataFieldMapping and AliasFieldMapping wrap an instance and forward their attribute calls to it.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

/**
 * DataField presents a physical field in physical DB table.
 */
public abstract class ADataField extends ASchemaObject implements JDataField {

	/**
	 * Mapping kind code; the constructor sets 1, the same code DataFieldMapping reports, while
	 * AFunction uses 2 and AliasFieldMapping 7.
	 */
	protected int fieldMappingType;
	protected boolean foreignKey = false;
	protected boolean primaryKey = false;
    protected int encodingType;
    /**
     * The to and use encodings start at -1, while the from encoding (encodingType) starts at the
     * int default 0.
     */
    protected int toEncodingType = -1;
    protected int useEncodingType = -1;


	/**
	 * Constructor for DataField.
	 * @param name
	 * @throws DSException
	 */
	public ADataField(String name) throws DSException {
		super(name, DataSchemaObjectType.DATAFIELD);
		fieldMappingType = 1;
		// The alias starts equal to the physical name until something changes it.
		this.aliasName = name;
	}

	/* (non-Javadoc)
	 * @see com.mirevo.dataservice.schema.ASchemaObject#dump()
	 */
	public void dump() {
		super.dump();
		log.debug("fieldMappingType: " + getFieldMappingType());
		log.debug("isPrimaryKey: " + isPrimaryKey());
		log.debug("isForeignKey: " + isForeignKey());
		log.debug("JAttribute:AttributeName: " + this.getAttributeName());
		log.debug("JAttribute:DataType: " + this.getDataType());
		log.debug("JAttribute:Length: " + this.getLength());
		log.debug("JAttribute:Precision: " + this.getPrecision());
		log.debug("JAttribute:Scale: " + this.getScale());
	}

	public String getAttributeName() {
		// Dots in the qualified name become underscores, e.g. a qualified name ORDERS.ID yields
		// ORDERS_ID; AliasFieldMapping exposes this same value.
		return this.getQualifyName().replace('.', '_');
	}

	/**
	 * Method getFieldMappingType.
	 * @return int
	 */
	public int getFieldMappingType() {
		return fieldMappingType;
	}

	public int getFromEncoding() {
		return encodingType;
	}

	public JRelationModel getRecordModel() {
		// Casts the inherited container, so a field placed in a container that is not a
		// JRelationModel fails here with ClassCastException.
		return (JRelationModel)super.getContainer();
	}

	public int getToEncoding() {
		return toEncodingType;
	}

	/**
	 * Method getTypeName.
	 * @see com.mirevo.dataservice.api.schema.JSchemaObject#getTypeName()
	 * @return String
	 */
	public String getTypeName() {
		return Types.getDataTypeName(this.getDataType());
	}


	public int getUseEncodingType() {
		return this.useEncodingType;
	}

	/**
	 * Method isForeignKey.
	 * @return boolean
	 */
	public boolean isForeignKey() {
		return foreignKey;
	}

	/**
	 * Method isPrimaryKey.
	 */
	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setCaseSensitive(boolean isCaseSensitive) {
		// Each shape setter throws, so DataFieldMapping and AliasFieldMapping, which forward their
		// setters here, cannot change a field's type, size or flags either.
		throw new UnsupportedOperationException();
	}

	public void setDataType(int dataType) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Method setForeignKey.
	 * @param bForeignKey boolean
	 */
	public void setForeignKey(boolean bForeignKey) {
		foreignKey = bForeignKey;
	}

	public void setFromEncoding(int fromEncoding) {
		encodingType = fromEncoding;
	}


	public void setIsCurrency(boolean isCurrency) {
		throw new UnsupportedOperationException();
	}

	public void setIsNullable(int isNullable) {
		throw new UnsupportedOperationException();
	}

	public void setLength(int length) {
		throw new UnsupportedOperationException();
	}

	public void setPrecision(int precision) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Method setPrimaryKey.
	 * @param bPrimaryKey boolean
	 */
	public void setPrimaryKey(boolean bPrimaryKey) {
		primaryKey = bPrimaryKey;
	}

	public void setScale(int scale) {
		throw new UnsupportedOperationException();
	}

	public void setToEncoding(int toEncoding) {
		toEncodingType = toEncoding;
	}

	public void setUseEncodingType(int useEncoding) {
		this.useEncodingType = useEncoding;
	}

	@Override
	public boolean isReadOnly() {
		// Always read-only, matching the unsupported setters.
		return true;
	}

	@Override
	public boolean isConstant() {
		//we don't support ADataField constant yet.
		return false;
	}

	@Override
	public Object getConstant() {
		return null;
	}

	/**
	 * Ignores the value, so getConstant stays null and isConstant stays false.
	 */
	@Override
	public void setConstant(Object o) {
	}
}
