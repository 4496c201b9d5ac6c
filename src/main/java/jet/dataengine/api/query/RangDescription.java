/*
 * Holds one range condition as a member, an operator code and one or two operands, checks them on
 * creation and keeps them fixed afterward; the debug dump shows the operator through
 * RangGroupBreaker.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.dataengine.util.DSLog;
import jet.util.StringTools;

public class RangDescription {
    protected final DSLog log = DSLog.getDSLog(getClass().getName());

    private final String member;
    private final int operator;
    private final String operand1;
    private final String operand2;

    /**
     * A member or first operand that StringTools.nullOrAllSpaces flags fails with error 1118. The
     * second operand is checked only when operator is 0. For example, operator 0 with operand2 of
     * "  " throws, while any other operator accepts it.
     */
    public RangDescription(String member, int operator, String operand1, String operand2)
            throws DSException {
        if ((StringTools.nullOrAllSpaces(member)) || (StringTools.nullOrAllSpaces(operand1)) || ((operator == 0) && (StringTools.nullOrAllSpaces(operand2)))) {
            throw new DSException(1118);
        }
        this.member = member;
        this.operator = operator;
        this.operand1 = operand1;
        this.operand2 = operand2;
    }

    /**
     * Passes null as the second operand; with operator 0 that null goes through the operand2 check
     * above.
     */
    public RangDescription(String member, int operator, String operand1)
            throws DSException {
        this(member, operator, operand1, null);
    }

    public String getMember() {
        return this.member;
    }

    public int getOperator() {
        return this.operator;
    }

    public String getOperand1() {
        return this.operand1;
    }

    public String getOperand2() {
        return this.operand2;
    }

    public void dump() {
        if (!this.log.isDebugEnabled())
            return;
        this.log.debug(this.member + ", " + RangGroupBreaker.getPresentationName(this.operator) + ", " + this.operand1 + ", " + this.operand2);
    }
}
