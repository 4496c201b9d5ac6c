/*
 * Base for local relation operator information that stores a null strategy code given at
 * construction and exposes it read-only.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.ILocalRelationInformation;
import com.mirevo.dataservice.expression.impl.AOperatorInformation;

import jet.dataengine.api.expression.ConditionException;

public abstract class LocalRelationInformation extends AOperatorInformation implements ILocalRelationInformation {
    /**
     * Protected so that subclasses can read it directly; no setter exists here.
     */
    protected int nullStrategy;

    protected LocalRelationInformation(int nullStrategy) throws ConditionException {
        this.nullStrategy = nullStrategy;
    }

    public int getNullStrategy() {
        return nullStrategy;
    }
}
