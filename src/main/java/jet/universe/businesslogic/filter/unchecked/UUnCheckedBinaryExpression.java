/*
 * Represents an unchecked filter expression with two operand slots. Each slot is a JetNumber
 * holding an int. The getters pass that int to the inherited getExp to look up the operand. The
 * setters hand the operand and the slot to the inherited setExp. getIndecialMap returns one static
 * name-to-index table that all instances share, keyed by property names.
 */
package jet.universe.businesslogic.filter.unchecked;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

public class UUnCheckedBinaryExpression extends UTupleuncheckedExpression {

    /**
     * set the type value
     */
    public UUnCheckedBinaryExpression() {
        // Fixed type code for the two-operand form, stored through the inherited setType.
        setType(4456448);
    }

    // ==
    // ==Description £ºDefine properities of this class
    protected JetNumber exp1 = new JetNumber(this, "exp1", -1);

    /**
     * Created with -1, like exp1; getExpression2 passes its int value to getExp.
     */
    protected JetNumber exp2 = new JetNumber(this, "exp2", -1);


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

    public String getInstancePrefix() {
        return "UUnCheckedBinaryExpression";
    }

    //====================================================================
    //  PersistManager Stuff
    //====================================================================
    private static final HashMap nameIdx = new HashMap(5);
    static {
        // Keys must match the property names given to the Jet field constructors, such as "exp1"
        // and "exp2" above; each key gets a distinct index from 0 to 4.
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
