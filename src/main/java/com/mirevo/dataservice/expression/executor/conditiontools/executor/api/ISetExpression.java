/*
 * Filter expression whose interpret produces relation data instead of a boolean, and can throw
 * DSException.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor.api;

import com.mirevo.dataservice.relational.IRelationData;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IFilterExpression;

public interface ISetExpression extends IFilterExpression {

    IRelationData interpret() throws DSException;
}
