/*
 * Typed operand that carries an int data type code and a case-sensitivity flag, both settable,
 * plus a null check.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public interface IVar extends IFilterExpression {

    void setDataType( int dataType );

    int getDataType( );

    void setCaseSensitive( boolean caseSensitive );

    boolean getCaseSensitive( );

    boolean isNull( );
}
