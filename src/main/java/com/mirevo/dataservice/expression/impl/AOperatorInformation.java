/*
 * Base for operator information: check() does nothing unless a subclass overrides it, every
 * subclass must supply equals and hashCode, and the hashCode field holds a cached value for
 * subclasses.
 */
package com.mirevo.dataservice.expression.impl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IOperatorInformation;

public abstract class AOperatorInformation implements IOperatorInformation {
    protected int hashCode = 0;

    public AOperatorInformation() throws ConditionException {
    };

    public void check() throws ConditionException {
    };

    public abstract boolean equals(Object obj);

    public abstract int hashCode();

}
