/*
 * Holds one sub-link condition, made of a column, an operator and a value. Only the value can
 * change after construction, through the package-private setter that QueryInfo.updateSubLinkValue
 * calls.
 */
package toolkit.db.api;

public class SubLinkInfo {

    private ColumnInfo subColumn;
    private String operator;
    private String value;


    SubLinkInfo(ColumnInfo subColumn, String operator, String value) {
        this.subColumn = subColumn;
        this.operator = operator;
        this.value = value;
    }


    public ColumnInfo getSubColumn() {
        return subColumn;
    }
    public String getOperator() {
        return operator;
    }
    public String getValue() {
        return value;
    }

    void setValue(String value) {
        this.value = value;
    }


    /**
     * The column is compared with its own equals, and the operator and value ignoring case. A null
     * field on this object throws NullPointerException, while a null operator or value only on the
     * other object gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof SubLinkInfo) {
            SubLinkInfo subLink = (SubLinkInfo)obj;
            return (subColumn.equals(subLink.subColumn)                     &&
                    operator.equalsIgnoreCase(subLink.operator)             &&
                    value.equalsIgnoreCase(subLink.value));
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        // Prints null for a missing column instead of failing.
        return  super.toString()                    +
        "[ "                                        +
        ((subColumn == null) ? null : subColumn.getMappingName()) +
        " | "                                       +
        operator                                    +
        " | "                                       +
        value                                       +
        " ]";
    }

}
