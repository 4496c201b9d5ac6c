/*
 * Calculation node with two operand slots whose child positions are tracked in exp1 and exp2; the
 * traverser reports this node first and then walks operand one and operand two. Each operand may
 * be another calculation or a variable expression, and both setters go through the shared
 * positional insert in UCalculateExpression.
 */
package jet.universe.businesslogic.filter.calculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

/**
 * Binary Calculate Expression e.g. 5-6
 */
public class UBinaryCalculateExpression extends UCalculateExpression {

    public UBinaryCalculateExpression() {
        setType(278528);
    }

    /**
     * A negative default marks the slot as empty: getExp returns null for it, and the first set
     * appends the operand and records its index here.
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

    public String getInstancePrefix() {
        return "UBinaryCalculateExpression";
    }

    private static final java.util.HashMap nameIdx = new java.util.HashMap(5);
    static {
        nameIdx.put("operator", new Integer(0));
        nameIdx.put("isParenthesized", new Integer(1));
        nameIdx.put("exp2", new Integer(2));
        nameIdx.put("exp1", new Integer(3));
        nameIdx.put("type", new Integer(4));
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }

}
