/*
 * Abstract schema object that describes a function used as a field mapping. Unlike DataField, it
 * stores its own data type, precision, scale, length and flags in fields with plain getters and
 * setters. It also carries the syntax type, the extension function name, literal text and the
 * IExtendFunction instance.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;
import com.mirevo.dataservice.api.schema.relational.JFunction;
import com.mirevo.dataservice.schema.ASchemaObject;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExtendFunction;

public abstract class Function extends ASchemaObject
        implements JFunction, JFieldMapping {
    /**
     * The value 2 separates function mappings from data fields, which report 1.
     */
    protected int fieldMappingType = 2;
    private int functionSyntaxType;
    private String extendFunctionName, literalExtendFunction;
    /**
     * No code in this class assigns this array, so getDependentDataFields can return null, and
     * dump allows for that.
     */
    private JDataField[] dependentDataFields;
    /**
     * These default to 0 until their setters run, and nullable is an int code rather than a
     * boolean.
     */
    private int dataType, precision, scale, length, nullable;
    private IExtendFunction extendFunction;
    private boolean caseSensitive, currency;

    public Function(String name)
            throws DSException {
        super(name, DataSchemaObjectType.FUNCTION);
    }

    /**
     * JFunction
     */
    public void setFunctionSyntaxType(int functionSyntaxType) {
        this.functionSyntaxType = functionSyntaxType;
    }

    public int getFunctionSyntaxType() {
        return this.functionSyntaxType;
    }

    public void setExtendFunctionName(String extendFunctionName) {
        this.extendFunctionName = extendFunctionName;
    }

    public String getExtendFunctionName() {
        return this.extendFunctionName;
    }

    public void setLiteralExtendFunction(String literalExtendFunction) {
        this.literalExtendFunction = literalExtendFunction;
    }

    public String getLiteralExtendFunction() {
        return this.literalExtendFunction;
    }

    /**
     * JFieldMapping
     */
    public int getFieldMappingType() {
        return this.fieldMappingType;
    }

    public JDataField[] getDependentDataFields() {
        return this.dependentDataFields;
    }

    public int getDataType() {
        return this.dataType;
    }

    public int getPrecision() {
        return this.precision;
    }

    public int getScale() {
        return this.scale;
    }

    public int getLength() {
        return this.length;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public void setExtendFunction(IExtendFunction extendFunction) {
        this.extendFunction = extendFunction;
    }

    public IExtendFunction getExtendFunction() {
        return this.extendFunction;
    }


    public void setCaseSensitive(boolean isCaseSensitive) {
        this.caseSensitive = isCaseSensitive;
    }

    public boolean isCaseSensitive() {
        return this.caseSensitive;
    }

    public void setIsCurrency(boolean isCurrencty) {
        this.currency = isCurrencty;
    }

    public boolean isCurrency() {
        return this.currency;
    }

    public void setIsNullable(int isNullable) {
        this.nullable = isNullable;
    }

    public int isNullable() {
        return this.nullable;
    }

    /**
     * Unlike DataField.dump, this calls no deIndent after its indent.
     */
    public void dump() {
        log.indent("Function");
        super.dump();
        log.debug("fieldMappingType: " + this.getFieldMappingType());
        log.debug("fieldMappingType: " + this.getFunctionSyntaxType());
        log.debug("fieldMappingType: " + this.getExtendFunctionName());
        log.debug("fieldMappingType: " + this.getExtendFunction());
        log.debug("fieldMappingType: " + this.getDataType());
        log.debug("fieldMappingType: " + this.getPrecision());
        log.debug("fieldMappingType: " + this.getScale());
        log.debug("fieldMappingType: " + this.getLength());
        JDataField[] dataFields = this.getDependentDataFields();
        // Dependent fields are listed only when the array is not null.
        if (dataFields != null) {
            // Each field name is written as [name] followed by a comma, so fields a and b give
            // [a],[b], including the trailing comma.
            StringBuffer fieldsString = new StringBuffer();
            for (int i = 0; i < dataFields.length; i++) {
                String fieldName = dataFields[i].getName();
                fieldsString.append("[");
                fieldsString.append(fieldName);
                fieldsString.append("],");
            }
            log.debug("DependentDataFields: " + fieldsString);
        }
    }

}
