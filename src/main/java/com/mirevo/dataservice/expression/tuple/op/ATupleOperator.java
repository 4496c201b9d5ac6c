/*
 * Gives every tuple operator an identity based on its operator type alone: equals and hashCode
 * read only operatorType, so all instances of one subclass compare equal.
 */
package com.mirevo.dataservice.expression.tuple.op;

import com.mirevo.dataservice.expression.impl.AOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperator;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

public abstract class ATupleOperator extends AOperator implements ITupleOperator {

    @SuppressWarnings ("nls")
    public ATupleOperator() throws ConditionException {
    }


    public boolean equals( Object obj ) {
        boolean isEqual = false;
        // Any IOperator with the same type matches, whatever its class.
        if( (obj instanceof IOperator) && this.operatorType() == ((IOperator) obj).operatorType() ) {
            isEqual = true;
        }

        return isEqual;
    }

    // Computed once and cached in the inherited hashCode field
    public int hashCode() {
        // Zero means not yet computed; for example, type 5 gives 17*37+5 = 634.
        if( hashCode == 0 ) {
            hashCode = 17;
            hashCode = 37 * hashCode + this.operatorType();
        }

        return hashCode;
    }

}
