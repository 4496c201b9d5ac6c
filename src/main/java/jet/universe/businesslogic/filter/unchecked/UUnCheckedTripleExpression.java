/*
 * Holds an unchecked filter expression with three operand slots, exp1 to exp3. Each slot is a
 * JetNumber whose int value the matching getter passes to the inherited getExp. Each setter passes
 * the operand and its slot to the inherited setExp. The static nameIdx table is shared by every
 * instance and maps persisted property names to indices 0 to 5.
 */
package jet.universe.businesslogic.filter.unchecked;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

public class UUnCheckedTripleExpression extends UTupleuncheckedExpression {

    /**
     * set the type value
     */
    public UUnCheckedTripleExpression() {
        // Type code that sets this form apart from the single and binary forms.
        setType(4718592);
    }

    // ==
    // ==Description £ºDefine properities of this class
    protected JetNumber exp1 = new JetNumber(this, "exp1", -1);

    protected JetNumber exp2 = new JetNumber(this, "exp2", -1);


    /**
     * Third slot, also created with -1 and read back by getExpression3.
     */
    protected JetNumber exp3 = new JetNumber(this, "exp3", -1);
    /**
     * set the value of exp1
     *
     * @param exp
     */
    public void setExpression1(UFilterExpression exp) {
        this.setExp(exp, exp1);
    }

    /**
     * set the value of exp2
     *
     * @param exp
     */
    public void setExpression2(UFilterExpression exp) {
        this.setExp(exp, exp2);
    }

    /**
     *
     * @return UFilterExpression
     */
    public UFilterExpression getExpression1() {
        return this.getExp(exp1.intValue());
    }

    /**
     *
     * @return UFilterExpression
     */
    public UFilterExpression getExpression2() {
        return this.getExp(exp2.intValue());
    }

    /**
     * set the value of exp3
     *
     * @param exp
     */
    public void setExpression3(UFilterExpression exp) {
        this.setExp(exp, exp3);
    }

    /**
     *
     * @return UFilterExpression
     */
    public UFilterExpression getExpression3() {
        return this.getExp(exp3.intValue());
    }


    public String getInstancePrefix() {
        return "UUnCheckedTripleExpression";
    }

    //====================================================================
    //  PersistManager Stuff
    //====================================================================
    private static final HashMap nameIdx = new HashMap(5);
    static {
        nameIdx.put("operator", new Integer(0));

        nameIdx.put("isParenthesized", new Integer(1));

        nameIdx.put("exp2", new Integer(2));

        nameIdx.put("exp1", new Integer(3));
        nameIdx.put("type", new Integer(4));

        // exp3 takes the next index, 5, after type, so the first five entries match the
        // two-operand class exactly.
        nameIdx.put("exp3", new Integer(5));

    }

    public HashMap getIndecialMap() {
        return nameIdx;
    }
}
