/*
 * Holds one immutable link condition: the column it tests, an operator code, either a concrete
 * value or a parameter descriptor, and a logic code. LinkContext.getIExpression turns it into an
 * expression and uses the logic code to join the next condition with OR when the code is 1 and
 * with AND otherwise.
 */
package jet.rptservice.pub;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

public class LinkValueEntry {

    final private ColumnAttributes columnAttributes;
    /**
     * Operator code obtained from DbValueComparer.getOperatorForName, which getIExpression
     * converts to a binary-condition operator.
     */
    final private int op;
    final private DbValue value;
    final private ParamDesc paramDesc;
    final private int logic;

    /**
     * The two public constructors set exactly one of value and paramDesc and pass null for the
     * other. getIExpression uses the value whenever it is non-null.
     */
    private LinkValueEntry(ColumnAttributes columnAttributes, int op, DbValue value, ParamDesc paramDesc, int logic) {
        this.columnAttributes = columnAttributes;
        this.op = op;
        this.value = value;
        this.paramDesc = paramDesc;
        this.logic = logic;
    }

    public LinkValueEntry(ColumnAttributes columnAttributes, int op, DbValue value, int logic) {
        this(columnAttributes, op, value, null, logic);
    }

    public LinkValueEntry(ColumnAttributes columnAttributes, int op, ParamDesc paramDesc, int logic) {
        this(columnAttributes, op, null, paramDesc, logic);
    }

    /**
     * @return Returns the columnAttributes.
     */
    public ColumnAttributes getColumnAttributes() {
        return columnAttributes;
    }

    /**
     * @return Returns the op.
     */
    public int getOp() {
        return op;
    }

    /**
     * @return Returns the value.
     */
    public DbValue getValue() {
        return value;
    }

    /**
     * @return Returns the paramDesc.
     */
    public ParamDesc getParamDesc() {
        return paramDesc;
    }

    /**
     * @return Returns the logic.
     */
    public int getLogic() {
        return logic;
    }

}
