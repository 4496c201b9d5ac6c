/*
 * Logic expression with one operand; it redeclares the getValue and setValue pair it already
 * inherits.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public interface ISingleLogicExpression extends ILogicExpression, ISingleExpression
{
  IFilterExpression getValue( );

  void setValue( IFilterExpression value );
}
