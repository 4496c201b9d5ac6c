package com.mirevo.dataservice.expression.impl;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.universe.businesslogic.JUnifiedBusinessView;

/**
 * Base for named expressions. The hashCode field caches a computed hash; 0 means not yet computed.
 */
public abstract class AExpression implements IExpression {
    protected String name;
    protected boolean localFlag;
    protected volatile int hashCode = 0;

    /**
     * A null name is rejected, so getName returns "" only if a subclass later sets the field to
     * null.
     */
    public AExpression(String name) throws ConditionException {
        checkName(name);
        this.name = name;
    }

    private void checkName(String name) throws ConditionException {
        if (name == null) throw new ConditionException(8230, new Object[] { "expression name string is null, please check" });
    }

    public String getName() throws ConditionException {
        return (name == null ? "" : name);
    }

    public boolean isLocal() {
        return localFlag;
    }

    public void setIsLocal(boolean localFlag) {
        this.localFlag = localFlag;
    }

    /**
     * Whether to put brackets highlight the expression.
     * e.g. for 1 + 2 * 3, the expression 2 * 3 should be parenthesized.
     */
    protected boolean isParenthesized = false;

    public boolean isParenthesized() {
        return isParenthesized;
    }

    public void parenthesize(boolean isParenthasized) {
        this.isParenthesized = isParenthasized;
    }

    /**
     * {@inheritDoc}
     *
     * @param unBusinessView the business view; ignored here.
     * @param inJavaFormat   whether the result string should be in Java format.
     * @return the string value of this expression.
     */
    public String getStringValue(JUnifiedBusinessView unBusinessView, boolean inJavaFormat) throws ConditionException {
        return getStringValue(inJavaFormat);
    }
}
