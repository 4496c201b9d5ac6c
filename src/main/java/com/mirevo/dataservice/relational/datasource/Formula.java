/*
 * Describes a formula column: the two public constructors copy the SQL type, expression, size and
 * nullability out of a report formula or a universe formula. They convert the SQL type with
 * Types.sqlTypeToType and keep the report formula for later reads. The size and type values then
 * sit in inherited fields that the getters and setters read and write directly, so a
 * FormulaMapping wrapping this object changes them in place. dump logs these values and the
 * dependent fields.
 */
package com.mirevo.dataservice.relational.datasource;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JDataField;

import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;

public class Formula extends AFunction implements JFormula {

    private JetRptFormula rptFormula = null;
    private String expression = null;

    @Override
    public String getExpressionString() {
        return expression;
    }

    /**
     * Every public constructor chains here, so the object is always registered as a FORMULAMAPPING
     * schema object before its fields are filled.
     */
    private Formula(String s) throws DSException {
        super(s, DataSchemaObjectType.FORMULAMAPPING);
    }

    public Formula(String name, JetRptFormula formula) throws DSException {
        this(name);
        rptFormula = formula;
        DbColDesc dbColumnDescription = formula.getColDesc();
        super.dataType = Types.sqlTypeToType(dbColumnDescription.getSqlType());
        expression = formula.getExpression();
        // Length and precision are both taken from the column description's precision, so the two
        // start equal for a report formula.
        length = dbColumnDescription.getPrecision();
        scale = dbColumnDescription.getScale();
        precision = dbColumnDescription.getPrecision();
        nullable = dbColumnDescription.nullable;
    }

    public Formula(String name, JetUFormula formula) throws DSException {
        this(name);
        rptFormula = formula.getRptFormula();
        super.dataType = Types.sqlTypeToType(formula.getSqlType());
        expression = formula.getExpression();
        // Unlike the report-formula constructor, only nullability comes from the column
        // description; length, scale and precision come from the universe formula itself.
        length = formula.getLength();
        scale = formula.getScale();
        precision = formula.getPrecision();
        nullable = formula.getColDesc().nullable;
    }

    /**
     * Returns the same field that setDataType writes.
     */
    public int getReturnDataType() {
        return dataType;
    }

    @Override
    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    @Override
    public JetRptFormula getFormula() {
        return rptFormula;
    }

    public void setFormula(JetRptFormula rptFormula) {
        this.rptFormula = rptFormula;
    }

    @Override
    public int getLength() {
        return length;
    }

    @Override
    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public int getPrecision() {
        return precision;
    }

    @Override
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    @Override
    public int getScale() {
        return scale;
    }

    @Override
    public void setScale(int scale) {
        this.scale = scale;
    }

    @Override
    public int getFunctionSyntaxType() {
        return 5;
    }

    @Override
    public void dump() {
        super.dump();
        log.debug("FieldMappingType: " + getFieldMappingType());
        log.debug("FunctionSyntaxType: " + getFunctionSyntaxType());
        log.debug("ExtendFunctionName: " + getExtendFunctionName());
        log.debug("ExtendFunction: " + getExtendFunction());
        log.debug("DataType: " + Types.getDataTypeName(getDataType()));
        log.debug("Precision: " + getPrecision());
        log.debug("Scale: " + getScale());
        log.debug("Length: " + getLength());
        //get depend fields
        JDataField[] fields = getDependentDataFields();
        if (fields != null) {
            // Builds one entry per field with a trailing comma, so fields a and b give "[a],[b],";
            // nothing is logged when the array is null.
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < fields.length; i++) {
                String name = fields[i].getName();
                buffer.append("[").append(name).append("],");
            }
            log.debug("DependentDataFields: " + buffer);
        }
    }
}
