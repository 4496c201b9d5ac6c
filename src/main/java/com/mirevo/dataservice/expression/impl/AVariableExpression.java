/*
 * Base for variable expressions, adding a data type and runtime error state (flag and description)
 * to the named expression base.
 */
package com.mirevo.dataservice.expression.impl;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.variable.IVariableExpression;

public abstract class AVariableExpression extends AExpression implements IVariableExpression {
    protected int dataType = 0;
    // runtime information
    public boolean isError;
    public String errorDescription;

    public AVariableExpression(String name) throws ConditionException {
        super(name);
    }

    public abstract String toString();

    public void setDataType(int dataType) throws ConditionException {
        // Clears the cached hash before any change so that it is recomputed from the new type.
        hashCode = 0;
        // Between two numeric types, the new one is adopted only when the compatible type of the
        // pair differs from the stored one; otherwise the stored type stays. Every non-numeric
        // case takes the new type.
        if (Types.isNumeric(dataType) && Types.isNumeric(this.dataType)) {
            int compatible = Types.getCompatibleNumaricType(this.dataType, dataType);
            if (this.dataType != compatible)
                this.dataType = dataType;
            return;
        }

        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setIsError(boolean isError) {
        this.isError = isError;
    }

    public boolean isError() {
        return isError;
    }

    public void setErrorDescription(String desc) {
        errorDescription = desc;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

}
