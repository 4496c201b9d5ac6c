/*
 * Presents a JParameter as a field mapping: type, size and flag reads and writes are forwarded to
 * the held parameter, so edits through the mapping change the parameter object that other holders
 * also see. The parameter reference itself is fixed at construction. Extra accessors expose the
 * parameter's value and format string, and its index for procedure parameters only. getBaseType
 * treats the mapping as a non-array.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;

public class ParameterMapping extends AFieldMapping implements JFieldMapping {

    private final JParameter parameter;

    /**
     * Package-private so code in this package can choose the schema object type; the public
     * constructor always uses PARAMETERMAPPING.
     */
    ParameterMapping(String name, DataSchemaObjectType dataSchemaObjectType,
                     JParameter parameter)
            throws DSException {
        super(name, dataSchemaObjectType);
        this.parameter = parameter;
        // The alias starts out equal to the mapping name.
        this.aliasName = name;

    }

    public ParameterMapping(String aliasName, JParameter parameter)
            throws DSException {

        this(aliasName, DataSchemaObjectType.PARAMETERMAPPING,
                parameter);
    }

    @Override
    public int getFieldMappingType() {
        return 3;
    }
    @Override
    public JDataField[] getDependentDataFields() {
        // No dependent fields are reported; callers get null, not an empty array.
        return null;
    }
    @Override
    public int getDataType() {
        return parameter.getDataType();
    }

    @Override
    public int getPrecision() {
        return parameter.getPrecision();
    }

    @Override
    public int getScale() {
        return parameter.getScale();
    }

    @Override
    public int getLength() {
        return parameter.getLength();
    }

    @Override
    public void setDataType(int dataType) {
        parameter.setDataType(dataType);
    }

    @Override
    public void setPrecision(int precision) {
        parameter.setPrecision(precision);
    }

    @Override
    public void setScale(int scale) {
        parameter.setScale(scale);
    }

    @Override
    public void setLength(int length) {
        parameter.setLength(length);
    }

    @Override
    public void setCaseSensitive(boolean caseSensitive) {
        parameter.setCaseSensitive(caseSensitive);
    }

    @Override
    public void setIsCurrency(boolean isCurrency) {
        parameter.setIsCurrency(isCurrency);
    }

    @Override
    public void setIsNullable(int isNullable) {
        parameter.setIsNullable(isNullable);
    }

    @Override
    public boolean isCaseSensitive() {
        return parameter.isCaseSensitive();
    }

    @Override
    public boolean isCurrency() {
        return parameter.isCurrency();
    }

    @Override
    public int isNullable() {
        return parameter.isNullable();
    }

    @Override
    public String getAttributeName() {
        return getName();
    }

    @Override
    public String getTypeName() {
        return Types.getDataTypeName(getDataType());
    }

    public DbValue getDbValue() {
        return parameter.getDbValue();
    }

    /**
     * Returns the stored index only for a procedure parameter: a NormalParameter gives -1 whatever
     * its index, while a ProcedureParameter built with index 2 gives 2.
     */
    public int getparameterIndex() {

        int index = -1;
        if (parameter.getParameterType() ==
                JParameter.PROCEDURE_PARAMETER) {
            index = parameter.getParameterIndex();
        }

        return index;

    }
    public String getFormatString() {
        return parameter.getFormatString();
    }
    public JParameter getParameter() {
        return parameter;
    }

    /**
     * 打印成员变量的值
     */
    @Override
    public void dump() {
        super.dump();
        // Everything below runs only at debug level; the name and type come from the parameter
        // rather than from the mapping's own name.
        if (log.isDebugEnabled()) {
            log.debug("Name :" + parameter.getName());
            log.debug("DataType :" + parameter.getDataType());
            log.debug("FormatString :" + parameter.getFormatString());
            log.debug("Value :" + parameter.getDbValue().toString());
            log.debug("Precision :" + parameter.getPrecision());
            log.debug("Scale :" + parameter.getScale());
            log.debug("Length :" + parameter.getLength());
        }
    }

    @Override
    public int getBaseType() {
        // With assertions enabled this throws AssertionError; otherwise the caller gets -1.
        assert false : "this is not a array!";
        return -1;
    }

    @Override
    public void setBaseType(int arrayBaseType) {

    }


}
