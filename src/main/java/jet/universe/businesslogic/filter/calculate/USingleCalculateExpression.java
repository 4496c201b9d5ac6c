/*
 * Calculation node with one operand slot, tracked in exp1, that holds either a calculation or a
 * variable expression. Unlike the other calculation nodes, the traverser walks this operand before
 * reporting the node itself.
 */
package jet.universe.businesslogic.filter.calculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

/**
 * Single Calculate Expression e.g. sin( 3 ) represent another Calculate
 * Expression or a parameter expression
 */
public class USingleCalculateExpression extends UCalculateExpression {
    public USingleCalculateExpression() {
        setType(147456);
    }

    /**
     * Starts at -1 so getExpression returns null until setExpression appends an operand and stores
     * its index.
     */
    protected JetNumber exp1 = new JetNumber(this, "exp1", -1);

    public void setExpression(UCalculateExpression exp) {
        setExp(exp, exp1);
    }

    public void setExpression(UVariableExpression exp) {
        setExp(exp, exp1);
    }

    public UFilterExpression getExpression() {
        return getExp(exp1.intValue());
    }

    public String getInstancePrefix() {
        return "USingleCalculateExpression";
    }

    /**
     * Lists the inherited operator, isParenthesized and type properties alongside exp1.
     */
    private static final java.util.HashMap nameIdx = new java.util.HashMap(4);
    static {
        nameIdx.put("operator", new Integer(0));
        nameIdx.put("isParenthesized", new Integer(1));
        nameIdx.put("exp1", new Integer(2));
        nameIdx.put("type", new Integer(3));
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }
}
