/*
 * Exposes a JFormula as a field mapping: every size, type and flag getter and setter forwards to
 * the wrapped formula, so changes made through the mapping alter the formula itself and are seen
 * by anything else holding it. getDataType, getBaseType and isConstant reach through to the
 * formula's report formula and its column description, which must therefore be present. The
 * constant value is stored here separately from isConstant, which is read from the report formula.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;
import com.mirevo.dataservice.api.schema.relational.JFieldMapping;

import jet.dataengine.api.DSException;

public class FormulaMapping extends AFieldMapping implements JFieldMapping {

    private JFormula formula;
    private Object constant;

    private FormulaMapping(String name, DataSchemaObjectType dataSchemaObjectType,
                           JFormula formula) throws DSException {
        super(name, dataSchemaObjectType);
        this.formula = formula;
        // The alias starts out equal to the mapping name.
        this.aliasName = name;
    }

    public FormulaMapping(String aliasName, JFormula formula) throws DSException {

        this(aliasName, DataSchemaObjectType.FORMULAMAPPING,
                formula);
    }

    @Override
    public int getFieldMappingType() {
        return 5;
    }

    @Override
    public JDataField[] getDependentDataFields() {
        return null;
    }

    @Override
    public int getDataType() {
        // Array columns report the fixed code 2003 instead of the formula's own data type; the
        // element type is then available from getBaseType.
        return formula.getFormula().getColDesc().isArray()
                ? 2003
                : formula.getDataType();

    }

    @Override
    public int getPrecision() {
        return formula.getPrecision();
    }

    @Override
    public int getScale() {
        return formula.getScale();
    }

    @Override
    public int getLength() {
        return formula.getLength();
    }

    @Override
    public void setDataType(int dataType) {
        formula.setDataType(dataType);
    }

    @Override
    public void setPrecision(int precision) {
        formula.setPrecision(precision);
    }

    @Override
    public void setScale(int scale) {
        formula.setScale(scale);
    }

    @Override
    public void setLength(int length) {
        formula.setLength(length);
    }

    @Override
    public void setCaseSensitive(boolean caseSensitive) {
        formula.setCaseSensitive(caseSensitive);
    }

    @Override
    public void setIsCurrency(boolean isCurrency) {
        formula.setIsCurrency(isCurrency);
    }

    @Override
    public void setIsNullable(int isNullable) {
        formula.setIsNullable(isNullable);
    }

    @Override
    public boolean isCaseSensitive() {
        return formula.isCaseSensitive();
    }

    @Override
    public boolean isCurrency() {
        return formula.isCurrency();
    }

    @Override
    public int isNullable() {
        return formula.isNullable();
    }

    @Override
    public String getAttributeName() {
        return getName();
    }

    @Override
    public String getTypeName() {
        // Uses getDataType, so an array column is named from the code 2003, not from its element
        // type.
        return Types.getDataTypeName(getDataType());
    }

    public JFormula getFormula() {
        return formula;
    }

    /**
     * 打印成员变量的值
     */
    @Override
    public void dump() {
        super.dump();
        // Logging is guarded, so getDataType and the formula lookups below run only when debug is
        // enabled.
        if (log.isDebugEnabled()) {
            log.debug("Name :" + getName());
            log.debug("DataType :" + getDataType());
            log.debug("Expression String :" + formula.getExpressionString());
            log.debug("Precision :" + getPrecision());
            log.debug("Scale :" + getScale());
            log.debug("Length :" + getLength());
        }
    }

    @Override
    public int getBaseType() {
        // The assert only runs when assertions are enabled; otherwise a non-array column still
        // gets its SQL type converted and returned.
        assert formula.getFormula().getColDesc().isArray() : "this is not a array!";
        return Types.sqlTypeToType(formula.getFormula().getColDesc().getSqlType());
    }

    @Override
    public void setBaseType(int arrayBaseType) {

    }

    @Override
    public boolean isConstant() {
        // Reads the flag from the report formula, independent of whether setConstant has stored a
        // value.
        return formula.getFormula().isConstant();
    }

    /**
     * @return the constant
     */
    @Override
    public Object getConstant() {
        // Returns whatever setConstant last stored, or null if it was never called.
        return constant;
    }

    /**
     * @param constant the constant to set
     */
    @Override
    public void setConstant(Object constant) {
        this.constant = constant;
    }


}
