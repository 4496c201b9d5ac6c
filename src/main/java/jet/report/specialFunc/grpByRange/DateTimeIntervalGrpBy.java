/*
 * Declares date-time range grouping settings: an interval unit, a first day of week, a time zone
 * offset and a flag for using the runtime time zone.
 */
package jet.report.specialFunc.grpByRange;

import java.util.Calendar;

public interface DateTimeIntervalGrpBy extends GroupByRange {
    /**
     * SECOND, MINUTE, HOUR, DAY, MONTH and YEAR share their values with Calendar's SECOND, MINUTE,
     * HOUR, DATE, MONTH and YEAR fields, while the other five units use 20 to 24, which no
     * Calendar field uses.
     */
    public static final int DATEUNIT_SECOND = 13;
    public static final int DATEUNIT_MINUTE = 12;
    public static final int DATEUNIT_HOUR = 10;
    public static final int DATEUNIT_DAY = 5;
    public static final int DATEUNIT_WEEK = 24;
    public static final int DATEUNIT_MONTH = 2;
    public static final int DATEUNIT_QUARTER = 22;
    public static final int DATEUNIT_YEAR = 1;
    public static final int DATEUNIT_HALFMONTH = 21;
    public static final int DATEUNIT_BIWEEK = 23;
    public static final int DATEUNIT_HALFYEAR = 20;
    /**
     * These are Calendar's own constants, SUNDAY being 1 through SATURDAY 7, so a value can go
     * straight to Calendar.setFirstDayOfWeek.
     */
    public static final int DAYOFWEEK_SUNDAY = Calendar.SUNDAY;
    public static final int DAYOFWEEK_MONDAY = Calendar.MONDAY;
    public static final int DAYOFWEEK_TUESDAY = Calendar.TUESDAY;
    public static final int DAYOFWEEK_WEDNESDAY = Calendar.WEDNESDAY;
    public static final int DAYOFWEEK_THURSDAY = Calendar.THURSDAY;
    public static final int DAYOFWEEK_FRIDAY = Calendar.FRIDAY;
    public static final int DAYOFWEEK_SATURDAY = Calendar.SATURDAY;

    public void setIntervalUnit(int intervalUnit);

    public int getIntervalUnit();

    public void setDateUnit(int dateUnit);

    public int getFirstDayOfWeek();

    public void setFirstDayOfWeek(int dayOfWeek);

    public int getTimeZoneOffset();

    public void setTimeZone(int timeZone);

    public boolean isRuntimeTimezoneUsed();

    public void setRuntimeTimezoneUsed(boolean isUsed);
}
