/*
 * Settings for grouping strings into intervals: reports STRING_INTERVALS, starts interNum at "1",
 * and adds direction, case sensitivity and how group names are converted.
 */
package jet.api;

public class SpecFuncStringInfo extends SpecFuncInfo
{
    public SpecFuncStringInfo()
    {
        this.interNum = "1";
    }

    /**
     * FIRST and LAST are values for direction, and the GROUPNAME constants are values for
     * convertGroupName; FIRST and GROUPNAME_NOTCONVERT share the number 1 but belong to different
     * settings.
     */
    public static final int FIRST                = 1;
    public static final int LAST                 = 2;
    public static final int GROUPNAME_NOTCONVERT = 1;
    public static final int GROUPNAME_TOUPPERCASE = 2;
    public static final int GROUPNAME_TOLOWERCASE = 3;

    /**
     * Defaults to FIRST; caseSensitive defaults to false and group names to upper case.
     */
    private int direction       = 1;
    private boolean caseSensitive;

    private int convertGroupName = GROUPNAME_TOUPPERCASE;

    public int getType()
    {
        return SpecFuncInfo.STRING_INTERVALS;
    }

    public void setInterNum(String interNum)
    {
        this.interNum = interNum;
    }
    public int getDirection()
    {
        return direction;
    }
    public void setDirection(int direction)
    {
        this.direction = direction;
    }
    public boolean getCaseSensitive()
    {
        return caseSensitive;
    }
    public void setCaseSensitive(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
    }
    public int getConvertGroupName() {
        return convertGroupName;
    }
    public void setConvertGroupName(int type) {
        this.convertGroupName = type;
    }
}
