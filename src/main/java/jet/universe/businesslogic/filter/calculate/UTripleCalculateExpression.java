/*
 * Calculation node with three operand slots, tracked in exp1, exp2 and exp3, each holding a
 * calculation or a variable expression. The traverser reports the node, then walks operands one,
 * two and three in that order; all setters share the positional insert of UCalculateExpression.
 */
package jet.universe.businesslogic.filter.calculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

/**
 * Triple Calculate Expression e.g. 5 between 4 and 6
 */
public class UTripleCalculateExpression extends UCalculateExpression {
    public UTripleCalculateExpression() {
        setType(540672);
    }

    /**
     * Each slot starts at a distinct negative value so getExp returns null until its first set; an
     * operand's index is then fixed by set order, so setting exp3 first puts it at child 0.
     */
    protected JetNumber exp1 = new JetNumber(this, "exp1", -1);

    public void setExpression1(UCalculateExpression exp) {
        setExp(exp, exp1);
    }

    public void setExpression1(UVariableExpression exp) {
        setExp(exp, exp1);
    }

    public UFilterExpression getExpression1() {
        return getExp(exp1.intValue());
    }

    protected JetNumber exp2 = new JetNumber(this, "exp2", -2);

    public void setExpression2(UCalculateExpression exp) {
        setExp(exp, exp2);
    }

    public void setExpression2(UVariableExpression exp) {
        setExp(exp, exp2);
    }

    public UFilterExpression getExpression2() {
        return getExp(exp2.intValue());
    }

    protected JetNumber exp3 = new JetNumber(this, "exp3", -3);

    public void setExpression3(UCalculateExpression exp) {
        setExp(exp, exp3);
    }

    public void setExpression3(UVariableExpression exp) {
        setExp(exp, exp3);
    }

    public UFilterExpression getExpression3() {
        return getExp(exp3.intValue());
    }

    public String getInstancePrefix() {
        return "UTripleCalculateExpression";
    }

    /**
     * Holds all six property names, the inherited ones included, with an initial capacity equal to
     * that count.
     */
    private static final java.util.HashMap nameIdx = new java.util.HashMap(6);
    static {
        nameIdx.put("exp3", new Integer(0));
        nameIdx.put("operator", new Integer(1));
        nameIdx.put("isParenthesized", new Integer(2));
        nameIdx.put("exp2", new Integer(3));
        nameIdx.put("exp1", new Integer(4));
        nameIdx.put("type", new Integer(5));
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }
}
