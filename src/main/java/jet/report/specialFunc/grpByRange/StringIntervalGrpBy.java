/*
 * Declares string range grouping settings: a start type, case handling options and a format code
 * for group names.
 */
package jet.report.specialFunc.grpByRange;

public interface StringIntervalGrpBy extends GroupByRange {
    /**
     * Start types and group-name formats are separate code sets that both use 1 and 2, so a value
     * means nothing without the setter it goes to.
     */
    public static final int STARTAT_FIRST = 1;
    public static final int STARTAT_LAST = 2;
    public static final int GROUPNAME_DEFAULT = 1;
    public static final int GROUPNAME_TOUPPERCASE = 2;
    public static final int GROUPNAME_TOLOWERCASE = 3;
    public boolean isIngoreSubstringCase();
    public boolean getCaseSensitive();
    public int getStartLineType();
    public int getFormatOfGrpName();
    public void setStartType(int startType);
    public void setIsCompareIngoreCase(boolean isApplySubstring);
    public void setCaseSensitive(boolean caseSensitive);
    public void setFormatOfGrpName(int formatOfGrpName);
}
