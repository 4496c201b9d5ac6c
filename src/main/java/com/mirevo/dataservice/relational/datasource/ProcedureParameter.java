/*
 * Stored-procedure parameter: AParameter holds the metadata and value, while this final class adds
 * a mutable position index and reports PROCEDURE_PARAMETER, which is what makes ParameterMapping
 * return that index.
 */
package com.mirevo.dataservice.relational.datasource;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

public final class ProcedureParameter extends AParameter {

    protected int parameterIndex;

    public ProcedureParameter(String paramName,
                              int paramIndex, int paramDataType, String formatString,
                              int precision, int scale, int length, ParamDesc paramDesc,
                              DbValue value) {
        super(paramName, paramDataType, formatString, precision, scale, length,
                paramDesc, value);
        this.parameterIndex = paramIndex;
    }

    @Override
    public final int getParameterType() {
        return JParameter.PROCEDURE_PARAMETER;
    }

    @Override
    public final int getParameterIndex() {
        return parameterIndex;
    }

    @Override
    public final void setParameterIndex(int index) {
        // Changes the position in place, with no range or duplicate check.
        parameterIndex = index;
    }


}
