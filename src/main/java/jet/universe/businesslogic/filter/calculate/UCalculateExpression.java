/*
 * Shared base for calculation nodes: it stores an operator code and lets subclasses place operands
 * into the child vector at positions remembered in JetNumber slot fields.
 */
package jet.universe.businesslogic.filter.calculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;

/**
 * Abstract Calculate Expression
 */
public abstract class UCalculateExpression extends UFilterExpression {

    protected JetNumber operator = new JetNumber(this, "operator");

    /**
     * An empty slot gets the next free index, so positions follow call order: setting operand 2
     * and then operand 1 on a fresh node gives exp2=0 and exp1=1. Replacing a filled slot keeps
     * its index: with children [A,B] and exp1=0, setting C removes A, lifts B out as the tail,
     * adds C and re-adds B, giving [C,B].
     */
    protected void setExp(UFilterExpression exp, JetNumber index) {
        int insertPos = index.get();
        UFilterExpression tExp = getExp(insertPos);
        if (tExp != null) {
            remove(tExp);
            UFilterExpression[] tail = new UFilterExpression[getChildren().size() - insertPos];
            for (int i = 0; i < tail.length; i++)
                tail[i] = getExp(insertPos + i);
            for (int i = 0; i < tail.length; i++)
                remove(tail[i]);
            add(exp);
            for (int i = 0; i < tail.length; i++)
                add(tail[i]);
            return;
        }
        else
            index.set(getChildren().size());

        add(exp);
    }

    protected UFilterExpression getExp(int insertPos) {
        if (insertPos >= 0 && insertPos < getChildren().size())
            return (UFilterExpression) getChildren().get(insertPos);
        else
            return null;
    }

    public int getOperator() {
        return operator.get();
    }

    public void setOperator(int operator) {
        this.operator.set(operator);
    }

    public String getInstancePrefix() {
        return "UCalculateExpression";
    }

    private static final java.util.HashMap nameIdx = new java.util.HashMap(3);
    static {
        nameIdx.put("operator", new Integer(0));
        nameIdx.put("isParenthesized", new Integer(1));
        nameIdx.put("type", new Integer(2));
    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }

}
