/*
 * Marks an unchecked expression with its own multi-operand type code and prefix; it adds no fields
 * and keeps all operand handling of its superclass.
 */
package jet.universe.businesslogic.filter.unchecked;

import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

public class UUnCheckedMultiExpression extends UTupleuncheckedExpression {

    /**
     * set the type value
     */
    public UUnCheckedMultiExpression() {
        setType(6291456);
    }

    public String getInstancePrefix() {
        return "UUnCheckedMultiExpression";
    }
}
