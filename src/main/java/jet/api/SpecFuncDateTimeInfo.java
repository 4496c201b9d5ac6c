/*
 * Settings for grouping date/time values into intervals. getType reports DATETIME_INTERVALS and
 * interNum starts at "1". Unit, benchmark point and first day of the week are plain fields with
 * getters and setters. The int constants name values for unit and firstDayOfWeek.
 */
package jet.api;

public class SpecFuncDateTimeInfo extends SpecFuncInfo
{
    public SpecFuncDateTimeInfo()
    {
        this.interNum = "1";
    }
    public static final int YEAR      = 1;
    public static final int MONTH     = 2;
    public static final int DATE      = 5;
    public static final int HOUR      = 10;
    public static final int MINUTE    = 12;
    public static final int SECOND    = 13;
    public static final int HALFYEAR  = 20;
    public static final int HALFMONTH = 21;
    public static final int QUARTER   = 22;
    public static final int BIWEEK    = 23;
    public static final int WEEK      = 24;

    public static final int SUNDAY    = 1;
    public static final int MONDAY    = 2;
    public static final int TUESDAY   = 3;
    public static final int WEDNESDAY = 4;
    public static final int THURSDAY  = 5;
    public static final int FRIDAY    = 6;
    public static final int SATURDAY  = 7;

    public int getType()
    {
        return SpecFuncInfo.DATETIME_INTERVALS;
    }

	/**
	 * 0 matches none of the unit constants.
	 */
	private int unit            = 0;
	/**
	 * Starts equal to DATETIME_BENCHMARKPOINT_1900, the string "32", rather than
	 * DEFAULT_DATETIME_BENCHMARKPOINT.
	 */
	private String benchPoint = Long.toString(32);
    public static final String DEFAULT_DATETIME_BENCHMARKPOINT = "0";
    public static final String DATETIME_BENCHMARKPOINT_1900 = Long.toString(32);

	/**
	 * 0 matches none of the SUNDAY..SATURDAY constants.
	 */
	private int firstDayOfWeek  = 0;

    public int getUnit()
    {
        return unit;
    }
    public void setUnit(int unit)
    {
        this.unit = unit;
    }
    public String getBenchPoint()
    {
        return benchPoint;
    }
    public void setBenchPoint(String benchPoint)
    {
        this.benchPoint = benchPoint;
    }
    public void setFirstDayOfWeek(int firstDayOfWeek)
    {
        this.firstDayOfWeek = firstDayOfWeek;
    }
    public int getFirstDayOfWeek()
    {
        return firstDayOfWeek;
    }
}
