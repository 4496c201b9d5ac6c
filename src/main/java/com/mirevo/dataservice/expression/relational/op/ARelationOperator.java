/*
 * Shared behavior of relation operators: the constructor passes the information to AOperator, and
 * equality, hashing and text all derive from operatorType plus that information. Two operators of
 * the same kind with equal information therefore compare equal.
 */
package com.mirevo.dataservice.expression.relational.op;

import com.mirevo.dataservice.api.expression.relational.op.IRelationOperator;
import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorTypes;

/**
 * Base of the relation operators: the operator type and the operator
 * information, checked at construction, make the operator.
 */
public abstract class ARelationOperator extends AOperator implements IRelationOperator {

    public ARelationOperator(IOperatorInformation information) throws ConditionException {
        super(information);
    }

    public IOperatorInformation getOperatorInformation() {
        return opInfo;
    }

    /**
     * Equal to a relation operator of the same type with equal information.
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        // Accepts any IRelationOperator, not just subclasses, and compares it through its getters.
        if (!(obj instanceof IRelationOperator))
            return false;
        IRelationOperator other = (IRelationOperator) obj;
        if (this.operatorType() != other.operatorType())
            return false;
        // Null information equals only another null information.
        if (opInfo == null)
            return other.getOperatorInformation() == null;
        return opInfo.equals(other.getOperatorInformation());
    }

    // Computed once and cached in the inherited hashCode field
    public int hashCode() {
        // Zero marks an empty cache, so a hash that works out to zero is recomputed on every call.
        if (hashCode == 0) {
            hashCode = 17;
            hashCode = 37 * hashCode + this.operatorType();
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
        // Gives the operator type's name, followed by a space and the information's text; with no
        // information it is the type name alone.
        return op + (opInfo == null ? "" : " " + opInfo.toString());
    }
}
