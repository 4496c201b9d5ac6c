/*
 * Final field mapping that gives an existing ADataField a separate alias and records which
 * relation model and field name the alias refers to. Each attribute getter and setter forwards to
 * the wrapped field, so the alias has no shape of its own and its setters throw wherever
 * ADataField's do. The mapping kind (7), the type name and the relation-model and field-name
 * strings are answered locally.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;

import jet.dataengine.api.DSException;

public final class AliasFieldMapping extends AFieldMapping implements
        JFieldMapping {
    /**
     * Must be non-null, since every forwarding method dereferences it.
     */
    private ADataField dataField = null;
    private String relationModelName = null;
    /**
     * No constructor sets this; it stays null until setFieldName is called.
     */
    private String fieldName = null;

    /**
     * Private, so outside code can only use the four-argument constructor, which passes a null
     * schema object type.
     */
    private AliasFieldMapping(String name, DataSchemaObjectType type,
                              ADataField dataField) throws DSException {
        super(name, type);
        this.dataField = dataField;
    }

    public AliasFieldMapping(String mappingName, ADataField dataField,
                             String aliasName, String relationModelName) throws DSException {
        this(mappingName, null, dataField);
        // The alias comes from its own argument, not from the mapping name as in DataFieldMapping.
        this.aliasName = aliasName;
        this.relationModelName = relationModelName;
    }

    /**
     * Method getFieldMappingType.
     * @return int
     */
    public int getFieldMappingType() {
        return 7;
    }

    /* (non-Javadoc)
     * @see com.mirevo.dataservice.api.schema.relational.JFieldMapping#getDependentDataFields()
     */
    public JDataField[] getDependentDataFields() {
        // A fresh one-element array on each call, so callers cannot alter the wrapped field
        // reference through it.
        return new JDataField[]{dataField};
    }

    public int getDataType() {
        return dataField.getDataType();
    }

    public int getPrecision() {
        return dataField.getPrecision();
    }

    public int getScale() {
        return dataField.getScale();
    }

    public int getLength() {
        return dataField.getLength();
    }

    public void setDataType(int dataType) {
        dataField.setDataType(dataType);
    }

    public void setPrecision(int precision) {
        dataField.setPrecision(precision);
    }

    public void setScale(int scale) {
        dataField.setScale(scale);
    }

    public void setLength(int length) {
        dataField.setLength(length);
    }

    public void setCaseSensitive(boolean isCaseSensitive) {
        dataField.setCaseSensitive(isCaseSensitive);
    }

    public void setIsCurrency(boolean isCurrency) {
        dataField.setIsCurrency(isCurrency);

    }

    public void setIsNullable(int isNullable) {
        dataField.setIsNullable(isNullable);
    }

    public boolean isCaseSensitive() {
        return dataField.isCaseSensitive();
    }

    public boolean isCurrency() {
        return dataField.isCurrency();
    }

    public int isNullable() {
        return dataField.isNullable();
    }

    public String getAttributeName() {
        // Comes from the data field, i.e. its qualified name with dots turned to underscores,
        // unlike DataFieldMapping, which uses the mapping's own name.
        return dataField.getAttributeName();
    }

    /**
     * Method getTypeName.
     * @see com.mirevo.dataservice.api.schema.JSchemaObject#getTypeName()
     * @return String
     */
    public String getTypeName() {
        // Returns the Java class name rather than a data type name as DataFieldMapping does.
        return this.getClass().getName();
    }

    public int getBaseType() {
        return dataField.getBaseType();
    }

    public void setBaseType(int baseType) {
        dataField.setBaseType(baseType);
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getRelationModelName() {
        return relationModelName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setRelationModelName(String relationModelName) {
        this.relationModelName = relationModelName;
    }

    public ADataField getDataField() {
        return dataField;
    }
}
