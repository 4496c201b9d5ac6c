/*
 * Holds an unchecked filter expression with one operand slot. The exp1 JetNumber keeps an int that
 * getExpression hands to the inherited getExp. setExpression passes the operand and that slot to
 * the inherited setExp. The static nameIdx table is shared by every instance and maps persisted
 * property names to indices 0 to 3.
 */
package jet.universe.businesslogic.filter.unchecked;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

public class UUnCheckedSingleExpression extends UTupleuncheckedExpression {

    /**
     * 构建
     */
    public UUnCheckedSingleExpression() {
        setType(4325376);
    }

    // ==
    // ==Description £ºDefine properities of this class

    protected JetNumber exp1 = new JetNumber(this, "exp1", -1);

    public void setExpression(UFilterExpression exp) {
        this.setExp(exp, exp1);
    }

    public UFilterExpression getExpression() {
        return this.getExp(exp1.intValue());
    }

    public String getInstancePrefix() {
        return "UUnCheckedSingleExpression";
    }

    //================================================================
    // PersistManager Stuff
    //================================================================
    private static final HashMap nameIdx = new HashMap(4);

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
