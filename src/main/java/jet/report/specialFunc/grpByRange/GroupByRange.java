/*
 * Declares a special function grouping by range, with a start line, an interval, and an option and
 * name for grouping into others.
 */
package jet.report.specialFunc.grpByRange;

import jet.report.specialFunc.SpecialFunction;

public interface GroupByRange extends SpecialFunction {

    /**
     * One range type per kind of grouped value: string, number and date-time.
     */
    public static final int GRPBY_STRINGINTERVAL = 1;
    public static final int GRPBY_NUMBERINTERVAL = 2;
    public static final int GRPBY_DATETIMEINTERVAL = 3;

    public int getGroupByRangeType();

    public Number getStartLine();

    public Number getInterval();

    public boolean isGroupingToOthers();

    public String getOthersGroupingName();

    public void setStartLine(Number startNumber);

    /**
     * Start line and interval can be given as a Number or as a string; the two-argument forms also
     * take a data type.
     */
    public void setStartLine(String startString, int dataType) ;

    public void setInterval(String intervalStr);

    public void setInterval(String intervalStr, int dataType) ;

    public void setOtherGroupName(String groupName) ;

    public void setIsGroupingOther(boolean isGroupingOther) ;

    /**
     * 获取对Grp表达式的简单描述。
     * @return 对Grp表达式的简单描述。
     *
     */

    public String  getSimpleDescription();
}
