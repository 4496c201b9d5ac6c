/*
 * Abstract base for tools that apply a condition expression to relation data through doAction.
 * getInstance chooses the subclass by expression type: set expressions go to RelationSetTool,
 * tuple expressions go to RelationFilterTool, and any other type is rejected with DSException.
 * Cancellation is forwarded to cancelTarget, which must be set before cancel is called.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

public abstract class RelationConditionTool implements JCancelListener
{
    /**
     * The ExpressionInit used to check the raw expression; only the first constructor sets it.
     */
    protected ExpressionInit checker;
    protected IExpression checkedExp;
    protected IFormulaExecutor forExecutor;
    protected AttributeContainer attCon;
    /**
     * Receives forwarded cancel events; nothing in this class assigns it.
     */
    protected JCancelListener cancelTarget;
    protected static DSLog logger;
    private static final boolean assertionsOff;
    
    /**
     * Runs the raw expression through ExpressionInit with the container, executor and special
     * fields, and keeps the checked result as checkedExp.
     */
    protected RelationConditionTool(final IExpression exp, final AttributeContainer attCon, final JavaFormula forExecutor, final SpecialFields property) throws DSException {
        if (attCon == null && !RelationConditionTool.assertionsOff) {
            throw new AssertionError("attribute container was null");
        }
        this.attCon = attCon;
        this.checker = new ExpressionInit(attCon, forExecutor, property);
        this.checkedExp = this.checker.check(exp);
    }
    
    /**
     * Takes an expression that has already been checked; null arguments raise AssertionError only
     * when assertions are enabled.
     */
    protected RelationConditionTool(final IExpression checkedExp, final AttributeContainer attCon, final IFormulaExecutor forExecutor) throws DSException {
        if (checkedExp == null && !RelationConditionTool.assertionsOff) {
            throw new AssertionError("checked expression was null");
        }
        this.checkedExp = checkedExp;
        if (attCon == null && !RelationConditionTool.assertionsOff) {
            throw new AssertionError("attribute container was null");
        }
        this.attCon = attCon;
        if (forExecutor == null && !RelationConditionTool.assertionsOff) {
            throw new AssertionError("formula executor was null");
        }
        this.forExecutor = forExecutor;
    }
    
    public static RelationConditionTool getInstance(final IExpression exp, final AttributeContainer attCon, final JavaFormula forExecutor, final SpecialFields property) throws DSException {
        // With assertions disabled, null inputs pass this check.
        if (exp == null || attCon == null || forExecutor == null || property == null) {
            if (!RelationConditionTool.assertionsOff) {
                throw new AssertionError("input parameters were null");
            }
        }
        // The set test comes first, so an expression that is both a set and a tuple type gets
        // RelationSetTool.
        if (ExpressionToolKit.isSetExp(exp.expressionType())) {
            return new RelationSetTool(exp, attCon, forExecutor, property);
        }
        if (ExpressionToolKit.isTupleExp(exp.expressionType())) {
            return new RelationFilterTool((ITupleExpression)exp, attCon, forExecutor, property);
        }
        throw new DSException(5100, new Object[] { "exp type error : " + ExpressionTypes.getExpressionName(exp.expressionType()) });
    }
    
    public abstract IRelationData doAction(final IRelationData relationData) throws DSException;
    
    /**
     * If no target is set and assertions are off, the call is silently ignored.
     */
    public void cancel(final CancelEvent e) throws DSException {
        if (this.cancelTarget != null) {
            this.cancelTarget.cancel(e);
        }
        else if (!RelationConditionTool.assertionsOff) {
            throw new AssertionError("calling error, cancel listener was null");
        }
    }
    
    static {
        assertionsOff = !RelationConditionTool.class.desiredAssertionStatus();
        // One logger, named after this base class, is shared by all subclasses.
        RelationConditionTool.logger = DSLog.getDSLog(RelationConditionTool.class.getName());
    }
}
