/*
 * Join information for local relations: a join condition tuple expression plus a null strategy
 * kept by the base. Construction accepts the condition only when its top-level operator is a
 * comparison (equals, not equals, less or more than, with or without equals) or And/Or. Equality
 * and the hash depend on the join condition alone.
 */
package com.mirevo.dataservice.expression.relational;

import com.mirevo.dataservice.api.expression.relational.IJoinInformation;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.expression.tuple.op.IAnd;
import jet.dataengine.api.expression.tuple.op.IEquals;
import jet.dataengine.api.expression.tuple.op.ILessThan;
import jet.dataengine.api.expression.tuple.op.ILessThanEquals;
import jet.dataengine.api.expression.tuple.op.IMoreThan;
import jet.dataengine.api.expression.tuple.op.IMoreThanEquals;
import jet.dataengine.api.expression.tuple.op.INotEquals;
import jet.dataengine.api.expression.tuple.op.IOr;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

public final class LocalJoinInformation extends LocalRelationInformation implements IJoinInformation {
    private ITupleExpression joinCondition;

    public LocalJoinInformation(ITupleExpression joinConditionExpression, int nullStrategy) throws ConditionException {
        super(nullStrategy);
        checkOperator(joinConditionExpression);

        this.joinCondition = joinConditionExpression;
    }

    private void checkOperator(ITupleExpression joinConditionExpression) throws ConditionException {
        // Only the top-level operator is inspected; operands under an And or Or are not checked
        // here.
        ITupleOperator tmpOperator = joinConditionExpression.getOperator();

        // only comparison and logical operators are accepted as join conditions
        if (tmpOperator instanceof IEquals || tmpOperator instanceof INotEquals || tmpOperator instanceof ILessThan
                || tmpOperator instanceof ILessThanEquals || tmpOperator instanceof IMoreThan || tmpOperator instanceof IMoreThanEquals
                || tmpOperator instanceof IAnd || tmpOperator instanceof IOr) {

        } else {
            // Any other operator type ends construction with ConditionException 5200.
            throw new ConditionException(5200, new Object[] { "condition operator type error" });
        }
    }

    public ITupleExpression getJoinConditionExpression() {
        return joinCondition;
    }

    public void setJoinConditionExpression(ITupleExpression condition) throws ConditionException {
        // Replaces the condition without running the operator check that the constructor applies.
        this.joinCondition = condition;
    }

    public int informationType() {
        return 5316608;
    }

    public boolean equals(Object obj) {

        if (obj instanceof IJoinInformation) {
            IJoinInformation join = (IJoinInformation) obj;

            // The null strategy is not compared, so two joins with the same condition and
            // different null strategies are equal.
            return joinCondition.equals(join.getJoinConditionExpression());
        }

        return false;
    }

    public int hashCode() {
        if (hashCode == 0) {

            int result = 17;

            // The hash uses the condition only, consistent with equals, and is cached in the
            // base's hashCode field once non-zero.
            result = 37 * result + getJoinConditionExpression().hashCode();

            hashCode = result;
        }

        return hashCode;
    }

    public String toString() {
        return joinCondition.toString();
    }
}
