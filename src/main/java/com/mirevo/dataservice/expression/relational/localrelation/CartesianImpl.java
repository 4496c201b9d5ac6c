/*
 * Cartesian product operator over two relations. It takes no operator information, passing null to
 * the parent, and reports the CARTESTIAN type.
 */
package com.mirevo.dataservice.expression.relational.localrelation;

import com.mirevo.dataservice.api.expression.relational.localrelation.ICartesian;
import com.mirevo.dataservice.expression.relational.op.ABinaryRelationOperator;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.OperatorTypes;

public final class CartesianImpl extends ABinaryRelationOperator implements
		ICartesian {
	
	  public CartesianImpl()throws ConditionException {
	    super(null);
	  }

	  @Override
	  public int operatorType() {
	    return OperatorTypes.CARTESTIAN;
	  }
}
