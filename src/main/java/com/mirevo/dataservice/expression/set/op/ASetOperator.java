/*
 * Shared behavior of set operators, matching the relation operators: the constructor hands the
 * information to AOperator, and equality, hashing and text derive from operatorType and that
 * information. An operator is equal only to objects that implement ISetOperator.
 */
package com.mirevo.dataservice.expression.set.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.set.op.ISetOperator;

/**
 * Base of the set operators: the operator type and its information, checked at
 * construction.
 */
public abstract class ASetOperator extends AOperator implements ISetOperator {

    public ASetOperator(IOperatorInformation information) throws ConditionException {
        super(information);
    }

    public IOperatorInformation getOperatorInformation() {
        return opInfo;
    }

    /**
     * Equal to a set operator of the same type with equal information.
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof ISetOperator))
            return false;
        ISetOperator other = (ISetOperator) obj;
        if (operatorType() != other.operatorType())
            return false;
        // Null information on both sides counts as equal; otherwise the information's own equals
        // decides.
        return opInfo == null ? other.getOperatorInformation() == null : opInfo.equals(other.getOperatorInformation());
    }

    public int hashCode() {
        // Zero means the hash is not yet computed, so a hash that works out to zero is recomputed
        // on every call.
        if (hashCode == 0) {
            hashCode = 17;
            hashCode = 37 * hashCode + operatorType();
            hashCode = 37 * hashCode + (opInfo == null ? 0 : opInfo.hashCode());
        }
        return hashCode;
    }

    public String toString() {
        String op;
        try {
            op = OperatorTypes.getOpTypeName(operatorType());
        } catch (ConditionException ex) {
            // toString cannot declare ConditionException, so the lookup failure is rethrown
            // unchecked.
            throw new RuntimeException("ConditionException", ex);
        }
        // The type name, then a space and the information's text when there is information.
        return op + (opInfo == null ? "" : " " + opInfo.toString());
    }
}
