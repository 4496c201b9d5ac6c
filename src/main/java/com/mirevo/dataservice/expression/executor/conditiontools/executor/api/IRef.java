/*
 * Variable named by a reference string, with an equals overload that takes a filter expression.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import jet.dataengine.api.expression.IFilterExpression;

public interface IRef extends IVar {
    String getReferenceName();

    boolean equals( IFilterExpression expression );
}
