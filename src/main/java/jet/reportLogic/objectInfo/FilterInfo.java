package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

/**
 * Filter Info.
 */
public class FilterInfo implements Cloneable {
    /**
     * One filter condition: an optional negation, an aggregate function, two field names, a
     * compare operator, a value and a trailing "more" part. Nothing here validates them, and any
     * of the Strings may be null.
     */
    private boolean not;
    private String function; // aggregate function
    private String fieldName1;
    private String fieldName2;
    private String operator; // compare operator
    private String value; // value
    private String more;

    /**
     * constructor. <br/>
     *
     * @param not boolean
     * @param function String
     * @param fieldName1 String
     * @param fieldName2 String
     * @param operator String
     * @param value String
     * @param more String
     */
    public FilterInfo(boolean not, String function, String fieldName1,
                      String fieldName2, String operator, String value, String more) {
        this.not = not;
        this.function = function;
        this.fieldName1 = fieldName1;
        this.fieldName2 = fieldName2;
        this.operator = operator;
        this.value = value;
        this.more = more;
    }

    /**
     * set. <br/>
     *
     * @param not boolean
     */
    public void setNot(boolean not) {
        this.not = not;
    }

    /**
     * is. <br/>
     *
     * @return boolean
     */
    public boolean isNot() {
        return not;
    }

    /**
     * set. <br/>
     *
     * @param function String
     */
    public void setFunction(String function) {
        this.function = function;
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getFunction() {
        return function;
    }

    /**
     * set. <br/>
     *
     * @param fieldName1 String
     */
    public void setFieldName1(String fieldName1) {
        this.fieldName1 = fieldName1;
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getFieldName1() {
        return fieldName1;
    }

    /**
     * set. <br/>
     *
     * @param fieldName2 String
     */
    public void setFieldName2(String fieldName2) {
        this.fieldName2 = fieldName2;
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getFieldName2() {
        return fieldName2;
    }

    /**
     * set. <br/>
     *
     * @param operator String
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getOperator() {
        return operator;
    }

    /**
     * set. <br/>
     *
     * @param value String
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getValue() {
        return value;
    }

    /**
     * set. <br/>
     *
     * @param more String
     */
    public void setMore(String more) {
        this.more = more;
    }

    /**
     * get. <br/>
     *
     * @return String
     */
    public String getMore() {
        return more;
    }

    // ==============================================
    // =====
    // ===== implements cloneable
    // =====
    // ==============================================

    /**
     * clone. <br/>
     *
     * @return Object ()
     */
    @Override
    public Object clone() {
        Object data = null;
        try {
            // Every field is a boolean or a String, and Strings are immutable, so the shallow copy
            // from Object.clone shares nothing mutable.
            data = super.clone();
        } catch (final CloneNotSupportedException e) {
            // Cannot occur, because the class implements Cloneable. If it did, clone would return
            // null.
            if (JRLog.isTrace(7)) {
                JRLog.trace(7, e);
            }
        }
        return data;
    }

    @Override
    public String toString() {
        // Null fields print as "null", and the text always starts with a space.
        final StringBuffer buf = new StringBuffer();
        if (not) {
            buf.append(" Not");
        }
        // For example, not=true, function sum, fields a and b, operator =, value 5 and more null
        // give " Not Function:sum a occurs with b = 5 null".
        buf.append(" Function:").append(function).append(" ");
        buf.append(fieldName1).append(" occurs with ").append(fieldName2);
        buf.append(" ").append(operator).append(" ").append(value);
        buf.append(" ").append(more);
        return buf.toString();
    }
}
