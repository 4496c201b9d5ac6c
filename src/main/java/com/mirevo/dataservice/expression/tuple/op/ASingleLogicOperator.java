/*
 * Abstract base for single-operand logic operators; it returns operatorType 0 unless a subclass
 * such as NotImpl overrides it.
 */
package com.mirevo.dataservice.expression.tuple.op;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.op.ISingleLogicOperator;

public abstract class ASingleLogicOperator extends ASingleTupleOperator implements ISingleLogicOperator {

    @SuppressWarnings ("nls")
    public ASingleLogicOperator() throws ConditionException {
    }

	public int operatorType() {
		return 0;
	}
}
