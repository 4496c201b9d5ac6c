/*
 * A field of a relation model. Its type information (data type, precision, scale, length, case
 * sensitivity, currency, nullability) is read from a separate JFieldMapping set through
 * setFieldMapping. The setters for that information throw, and the encoding, index, base type and
 * constant accessors return fixed values while ignoring their input.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;

/**
 * The DataField defines the field of the relation model.
 *
 */
public class DataField extends ASchemaObject
        implements JDataField, JAttribute, JFieldMapping {
    /**
     * Set to 1 by the constructor, while Function uses 2 for the same property.
     */
    protected int fieldMappingType;
    private boolean primaryKey = false;
    private boolean foreignKey = false;

    /**
     * Must be set before getDataType, getPrecision, getScale, getLength, getDependentDataFields,
     * the case, currency and nullable queries, getTypeName or dump are called, because each one
     * calls a method on it.
     */
    protected JFieldMapping fieldMapping;

    public DataField(String name)
            throws DSException {
        super(name, DataSchemaObjectType.DATAFIELD);
        this.fieldMappingType = 1;
    }

    /**
     * JDataField
     */
    public JRelationModel getRecordModel() {
        // The cast assumes the container is a relation model.
        return (JRelationModel) super.getContainer();
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        this.primaryKey = primaryKey;
    }

    public boolean isForeignKey() {
        return foreignKey;
    }

    public void setForeignKey(boolean foreignKey) {
        this.foreignKey = foreignKey;
    }

    public void setFieldMapping(JFieldMapping fieldMapping) {
        this.fieldMapping = fieldMapping;
    }

    public JFieldMapping getFieldMapping() {
        return this.fieldMapping;
    }

    /**
     * JFieldMapping
     */
    public int getDataType() {
        // Each of these getters reads the mapping's current value, so swapping the mapping changes
        // what the field reports.
        return this.getFieldMapping().getDataType();
    }

    public int getPrecision() {
        return this.getFieldMapping().getPrecision();
    }

    public int getScale() {
        return this.getFieldMapping().getScale();
    }

    public int getLength() {
        return this.getFieldMapping().getLength();
    }

    public int getFieldMappingType() {
        return this.fieldMappingType;
    }

    public JDataField[] getDependentDataFields() {
        return this.getFieldMapping().getDependentDataFields();
    }

    /**
     * JAttribute
     */
    public String getAttributeName() {
        // Dots in the qualified name become underscores, so a qualified name such as orders.id
        // gives orders_id.
        return this.getQualifyName().replace('.', '_');
    }

    public String getTypeName() {
        // Converts the numeric type code obtained from the mapping into a name through Types.
        return Types.getDataTypeName(this.getDataType());
    }

    public boolean isReadOnly() {
        return false;
    }

    /**
     * These encoding, index, base-type and constant accessors keep no state: getters return 0,
     * false or null, and setters do nothing.
     */
    public int getFromEncoding() {
        return 0;
    }

    public void setFromEncoding(int fromEncoding) {

    }

    public int getUseEncodingType() {
        return 0;
    }

    public void setUseEncodingType(int useEncodingType) {

    }

    public void setToEncoding(int toEncoding) {

    }

    public int getToEncoding() {
        return 0;
    }

    public int getBaseType() {
        return 0;
    }

    public void setBaseType(int baseType) {

    }

    public int getFieldIndex() {
        return 0;
    }

    public void setFieldIndex(int fieldIndex) {

    }

    public boolean isConstant() {
        return false;
    }

    public Object getConstant() {
        return null;
    }

    public void setConstant(Object constantObj) {

    }

    public void setDataType(int dataType) {
        // Type attributes come from the mapping and cannot be set on the field itself.
        throw new UnsupportedOperationException();
    }

    public void setPrecision(int precision) {
        throw new UnsupportedOperationException();
    }

    public void setScale(int scale) {
        throw new UnsupportedOperationException();
    }

    public void setLength(int length) {
        throw new UnsupportedOperationException();
    }

    public void setCaseSensitive(boolean isCaseSensitive) {
        throw new UnsupportedOperationException();
    }

    public void setIsCurrency(boolean isCurrencty) {
        throw new UnsupportedOperationException();
    }

    public void setIsNullable(int isNullable) {
        throw new UnsupportedOperationException();
    }

    public void dump() {
        // Output is indented under a DataField label and indented back at the end, with the
        // inherited dump in between.
        log.indent("DataField");
        super.dump();
        log.debug("fieldMappingType: " + this.getFieldMappingType());
        log.debug("isPrimaryKey: " + this.isPrimaryKey());
        log.debug("isForeignKey: " + this.isForeignKey());
        // Reading through JAttribute still reaches the same methods, so these lines also require a
        // field mapping.
        JAttribute attr = (JAttribute) this;
        log.debug("JAttribute:AttributeName: " + attr.getAttributeName());
        log.debug("JAttribute:DataType: " + attr.getDataType());
        log.debug("JAttribute:Length: " + attr.getLength());
        log.debug("JAttribute:Precision: " + attr.getPrecision());
        log.debug("JAttribute:Scale: " + attr.getScale());
        log.deIndent("DataField");
    }

    public boolean isCaseSensitive() {
        return this.getFieldMapping().isCaseSensitive();
    }

    public boolean isCurrency() {
        return this.getFieldMapping().isCurrency();
    }

    public int isNullable() {
        return this.getFieldMapping().isNullable();
    }
}
