/*
 * Field mapping that points at one ADataField and forwards each shape getter and setter to it, so
 * the mapping reports the field's shape and cannot change it where ADataField's setters throw. The
 * mapping's alias starts as its own name, and it reports mapping kind 1, the same code ADataField
 * sets for itself.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;

import jet.dataengine.api.DSException;

/**
 * DataFieldMapping is being used to point a physical field.
 */
public class DataFieldMapping extends AFieldMapping implements JFieldMapping {

    /**
     * Must be non-null, since each forwarding method dereferences it without a check.
     */
    private ADataField dataField;

    /**
     * Constructor for DataFieldMapping.
     * @param name
     * @param type
     * @param dataField
     * @throws DSException
     */
    public DataFieldMapping(String name, DataSchemaObjectType type,
            ADataField dataField) throws DSException {
        super(name, type);
        this.dataField = dataField;
        // The alias defaults to the mapping name, unlike AliasFieldMapping, which takes it
        // separately.
        this.aliasName = name;
    }

    /**
     * Method getFieldMappingType.
     * @return int
     */
    public int getFieldMappingType() {
        return 1;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#getDependentDataFields()
     */
    public JDataField[] getDependentDataFields() {
        /*
         * The dependent data fields of a data field mapping are the mapped
         * data field itself.
         */
        return new JDataField[]{this.dataField};
    }

    public int getDataType() {
        return this.dataField.getDataType();
    }

    public int getPrecision() {
        return this.dataField.getPrecision();
    }

    public int getScale() {
        return this.dataField.getScale();
    }

    public int getLength() {
        return this.dataField.getLength();
    }

    public void setDataType(int dataType) {
        // Forwarding means ADataField throws UnsupportedOperationException here, as it does for
        // the other shape setters below.
        this.dataField.setDataType(dataType);
    }

    public void setPrecision(int precision) {
        this.dataField.setPrecision(precision);
    }

    public void setScale(int scale) {
        this.dataField.setScale(scale);
    }

    public void setLength(int length) {
        this.dataField.setLength(length);
    }

    public void setCaseSensitive(boolean isCaseSensitive) {
        this.dataField.setCaseSensitive(isCaseSensitive);
    }

    public void setIsCurrency(boolean isCurrency) {
        this.dataField.setIsCurrency(isCurrency);
    }

    public void setIsNullable(int isNullable) {
        this.dataField.setIsNullable(isNullable);
    }

    public boolean isCaseSensitive() {
        return this.dataField.isCaseSensitive();
    }

    public boolean isCurrency() {
        return this.dataField.isCurrency();
    }

    public int isNullable() {
        return this.dataField.isNullable();
    }

    public String getAttributeName() {
        // Uses this mapping's name, not the data field's underscore-joined qualified name that
        // AliasFieldMapping returns.
        return this.getName();
    }

    /**
     * Method getTypeName.
     * @see com.mirevo.dataservice.api.schema.JSchemaObject#getTypeName()
     * @return String
     */
    public String getTypeName() {
        // The type name is looked up from the data field's current type code.
        return Types.getDataTypeName(this.getDataType());
    }

    public int getBaseType() {
        return this.dataField.getBaseType();
    }

    public void setBaseType(int baseType) {
        this.dataField.setBaseType(baseType);
    }

}
