/*
 * Wraps one tuple expression that serves as the condition of a select, and exposes, compares and
 * prints it. Two instances are equal only when both hold non-null, equal expressions. The hash
 * combines the fixed information type with the expression's hash and is cached.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.ISelectInformation;
import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.ITupleExpression;

public final class SelectInformationImpl extends AOperatorInformation implements
    ISelectInformation {
  private final ITupleExpression selectExpression;

  public SelectInformationImpl(ITupleExpression selectExpression)
      throws ConditionException {
    this.selectExpression = selectExpression;
  }

  @Override
  public ITupleExpression getSelectExpression() {
    return this.selectExpression;
  }

  @Override
  public int informationType() {
    return 1212416;
  }

  @Override
  public boolean equals(Object o) {
    // A null expression on either side makes the result false, even when an object is compared
    // with itself.
    if (!(o instanceof ISelectInformation) || this.selectExpression == null
        || ((ISelectInformation) o).getSelectExpression() == null) {
      return false;
    }
    return this.selectExpression.equals(((ISelectInformation) o).getSelectExpression());
  }

  @Override
  public int hashCode() {
  	// Zero in the inherited field means not yet computed.
  	if (this.hashCode == 0) {
  		int result = 17;
  		
  		result = 37 * result + informationType();
  		result = 37 * result + this.selectExpression.hashCode();
  		this.hashCode = result;
  	}

    return this.hashCode;
  }

  @Override
  public String toString() {
    return this.selectExpression.toString();
  }
}
