/*
 * Builds slider ranges from database column values and places selections and thumb positions
 * within them. Each extract method takes the first and last DbValue as bounds. Integers become
 * every whole value in between, dates become steps of a calendar unit chosen by the slider type,
 * and numbers become two bounds snapped outward to the template's unit increment.
 * cleanupSelectedValues fits a selection into such a range, and calRangeThumbPosScale turns a
 * value into a fraction of it. setTemplate must run before cleanupSelectedValues and
 * extractNumberRangeValues, which read template properties; setLocale supplies the locale that
 * parseDateTime uses.
 */
package jet.datastream.util;

import com.mirevo.util.JRLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.DSTemplatible;

import toolkit.db.gui.MappingSQLType;

/*
* This class is a collection of methods needed for slider value calculation.
*/
public class SliderValueCollector {
    /**
     * Read for the "SliderType" and "NumberSliderUnitIncrement" properties; it stays unset until
     * setTemplate is called.
     */
    private DSTemplatible template;
    /**
     * Passed to SimpleDateFormat in parseDateTime; set only through setLocale.
     */
    private Locale locale;
    private static final int MILLIS_PER_SECOND = 1000;
    private static final int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    private static final int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
    private static final int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;
    /**
     * A week is 604,800,000 ms, and the two-week case doubles it to 1,209,600,000, which still
     * fits in an int; both are promoted to long when used against elapsed times.
     */
    private static final int MILLIS_PER_WEEK = 7 * MILLIS_PER_DAY;
    /**
     * In half-month counting, day 16 and later belong to the second half of a month.
     */
    private static final int HALF_MONTH_DAY = 16;

    // Save the template to be used later.
    public void setTemplate(DSTemplatible theTemplate) {
        template = theTemplate;
    }


    /**
     * Slider type 0 keeps at most the first selected value. Any other type either filters text
     * values by membership in the range or, for ordered types, clamps the first and last selected
     * values into the range, giving exactly two values.
     */
    public List cleanupSelectedValues(List selectedValues, List rangeValues) {
        List validSelectedValues = new ArrayList();
        int sliderType = ((Integer) template.getPropertyByName("SliderType").getObject()).intValue();
        if (sliderType == 0) {
            validSelectedValues = this.selectFirstIfInRange(selectedValues, rangeValues);

        } else {
            // The SQL type comes from the first selected value, so an empty selection throws
            // IndexOutOfBoundsException here.
            int sqlType = ((DbValue) selectedValues.get(0)).getSqlType();
            switch (sqlType) {
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.CLOB:
                case Types.LONGVARCHAR:
                    for (int i = 0; i < selectedValues.size(); i++) {
                        if (rangeValues.contains(selectedValues.get(i)))
                            validSelectedValues.add(selectedValues.get(i));
                        else
                            validSelectedValues.clear();//if any one of them is out of range, we can't get correct the range values
                    }
                    break;

                // With a range of 10..50, a selection [5, 60] becomes [10, 50] and a selection
                // [20, 30] stays [20, 30]. Only the first and last selected values are looked at.
                default:
                    DbValue minValue = (DbValue) rangeValues.get(0);
                    DbValue maxValue = (DbValue) rangeValues.get(rangeValues.size() - 1);
                    DbValue selectedMinValue = (DbValue) selectedValues.get(0);
                    DbValue selectedMaxValue = (DbValue) selectedValues.get(selectedValues.size() - 1);

                    // Each end is clamped on its own with DbValue.compareTo, so a low end above
                    // the range max becomes the max.
                    if (selectedMinValue.compareTo(minValue) <= 0)
                        validSelectedValues.add(minValue);
                    else if (selectedMinValue.compareTo(maxValue) >= 0)
                        validSelectedValues.add(maxValue);
                    else
                        validSelectedValues.add(selectedMinValue);

                    if (selectedMaxValue.compareTo(minValue) <= 0)
                        validSelectedValues.add(minValue);
                    else if (selectedMaxValue.compareTo(maxValue) >= 0)
                        validSelectedValues.add(maxValue);
                    else
                        validSelectedValues.add(selectedMaxValue);

                    break;
            }
        }

        return validSelectedValues;
    }

    /**
     * Returns an empty list, or a one-element list holding the first selected value when the range
     * contains it.
     */
    private List selectFirstIfInRange(List selectedValues, List rangeValues) {
        List validSelectedValues = new ArrayList();
        DbValue firstSelectedValue = (DbValue) selectedValues.get(0);
        if (rangeValues.contains(firstSelectedValue))
            validSelectedValues.add(firstSelectedValue);
        return validSelectedValues;
    }

    /**
     * Every element must be a DbBigInt. Only the first and last act as bounds, so first 3 and last
     * 6 give 3, 4, 5, 6, rebuilt as DbValues with the first element's column description.
     */
    public List extractIntRangeValues(List dbList) {
        List list = new ArrayList();
        for (int i = 0; i < dbList.size(); i++) {
            Long value = new Long(((DbBigInt) dbList.get(i)).get());
            list.add(value);
        }

        // longRange yields boxed Longs, which toDbValues turns into strings through toString.
        List range = longRange((Long) list.get(0), (Long) list.get(list.size() - 1));
        return this.toDbValues(((DbValue) dbList.get(0)).getColDesc(), range);
    }

    /**
     * Produces elapsedUnits(start, end) + 1 dates. Date number i is the start date moved forward
     * by i steps of the unit that rangeUnitParams picks for the slider type. The first and last
     * inputs are the bounds.
     */
    public List extractDateRangeValues(List dbList, int sliderType) {
        int step;
        int offsetField;
        long divider;
        List rangeValues = new ArrayList();
        List list = new ArrayList();
        for (int i = 0; i < dbList.size(); i++) {
            Long value = new Long(((DbDateTime) dbList.get(i)).get());
            list.add(value);
        }
        DbDateTime startDate = (DbDateTime) dbList.get(0);
        DbDateTime endDate = (DbDateTime) dbList.get(dbList.size() - 1);
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTimeInMillis(startDate.get());
        c2.setTimeInMillis(endDate.get());
        // Index 0 is the Calendar field to add to and index 1 is the amount per step.
        int[] stepAndOffsetField = rangeUnitParams(sliderType);
        offsetField = stepAndOffsetField[0];
        step = stepAndOffsetField[1];
        // The count rounds partial fixed-length units up, so the last generated date can fall
        // after the end date.
        divider = elapsedUnits(startDate, endDate, sliderType);
        List range = longRange(0, divider);
        // slider type 21 steps in half months
        boolean isHalfMonth = sliderType == 21;
        // One cloned column description is shared by every generated value.
        DbColDesc colDesc = (DbColDesc) ((DbValue) dbList.get(0)).getColDesc().clone();
        DbValue rangeValue = null;
        long devident = 0;
        for (int index = 0, size = range.size(); index < size; index++) {
            devident = ((Long) range.get(index)).longValue();
            // each offset is measured from the start date
            c1.setTimeInMillis(startDate.get());
            if (isHalfMonth) {
                // For half months, step is 1 month. Index 3 adds 3/2 = 1 month, and because 3 is
                // odd a further 15 days, reaching day 16 of the next month when starting on day 1.
                c1.add(offsetField, (int) (step * devident / 2));
                if ((int) (devident % 2) > 0) c1.add(Calendar.DAY_OF_YEAR, 15);
            } else
                c1.add(offsetField, (int) (step * devident));

            long time = c1.getTimeInMillis();
            rangeValue = DbValue.makeDbValue(colDesc);
            ((DbDateTime) rangeValue).set(time);
            rangeValues.add(rangeValue);
        }
        return rangeValues;
    }

    /**
     * The DECIMAL path reads the BigDecimal directly. Other numbers go through double and
     * BigDecimal.valueOf, which uses the double's shortest decimal form. The result has exactly
     * two DbValues: the aligned min and max.
     */
    public List extractNumberRangeValues(List values) {
        List list = new ArrayList();
        //convert the values to BigDecimal
        if (((DbValue) values.get(0)).getSqlType() == Types.DECIMAL) {
            list.add(((DbDecimal) values.get(0)).get());
            list.add(((DbDecimal) values.get(values.size() - 1)).get());
        } else {
            list.add(BigDecimal.valueOf(((DbNumber) values.get(0)).doubleValue()));
            list.add(BigDecimal.valueOf(((DbNumber) values.get(values.size() - 1)).doubleValue()));
        }

        // Make the max and min value align to the <unit-increment>.
        List alignedRange = alignBounds((BigDecimal) list.get(0), (BigDecimal) list.get(list.size() - 1));
        List rangeValueList = new ArrayList();

        //covert the BigDecimal to the string representation of the BigDecimal
        for (int i = 0; i < alignedRange.size(); i++) {
            // toPlainString avoids exponent notation, so 1E+3 becomes "1000" before it is parsed
            // back by setValue.
            String alignedString = ((BigDecimal) alignedRange.get(i)).toPlainString();
            rangeValueList.add(alignedString);
        }
        return this.toDbValues(((DbValue) values.get(0)).getColDesc(), rangeValueList);
    }

    /**
     * An inclusive run from low to high with step 1, for example 3..6 gives 3, 4, 5, 6. Equal
     * bounds give one value and high below low gives none.
     */
    private List longRange(long low, long high) {
        List rangeList = new ArrayList();
        long interval = high - low;
        long step = 1;
        // When high < low the size is 0 or less, so the loop does not run.
        long rangeSize = 1 + interval / step;
        for (int i = 0; i < rangeSize; i++) {
            long value = low + step * i;
            rangeList.add(value);
        }
        return rangeList;
    }

    private List alignBounds(BigDecimal minNum, BigDecimal maxNum) {
        float rawUnitIncre = ((Float) template.getPropertyByName("NumberSliderUnitIncrement").getObject()).floatValue();
        // Built from Float.toString so that 0.1f becomes exactly 0.1, not the long binary
        // expansion new BigDecimal(float) would give. An increment larger than the span, including
        // any positive increment when min equals max, is replaced by 0.01.
        BigDecimal unitIncre;

        //if unit-inc is larger than the whole range, 0.01 is used instead.
        if (rawUnitIncre > maxNum.subtract(minNum).floatValue())
            unitIncre = BigDecimal.valueOf(0.01);
        else
            unitIncre = new BigDecimal(Float.toString(rawUnitIncre));

        // The remainder takes the sign of the dividend. With increment 5, min 12 has remainder 2
        // and becomes 10, while min -12 has remainder -2 and becomes -12 - 5 + 2 = -15, so min
        // always moves down to a multiple.
        BigDecimal[] quotientAndRemainder = minNum.divideAndRemainder(unitIncre);
        BigDecimal remainder = quotientAndRemainder[1];
        if (remainder.compareTo(BigDecimal.ZERO) > 0) {
            minNum = minNum.subtract(remainder);
        } else if (remainder.compareTo(BigDecimal.ZERO) < 0) {
            minNum = minNum.subtract(unitIncre).subtract(remainder);
        }
        // Max moves up to a multiple: with increment 5, 12 becomes 12 + 5 - 2 = 15 and -12 becomes
        // -12 + 2 = -10.
        quotientAndRemainder = maxNum.divideAndRemainder(unitIncre);
        remainder = quotientAndRemainder[1];
        if (remainder.compareTo(BigDecimal.ZERO) > 0) {
            maxNum = maxNum.add(unitIncre).subtract(remainder);
        } else if (remainder.compareTo(BigDecimal.ZERO) < 0) {
            maxNum = maxNum.subtract(remainder);
        }

        List rangeValues = new ArrayList();
        rangeValues.add(minNum);
        rangeValues.add(maxNum);
        return rangeValues;
    }

    /**
     * Fixed-length units count elapsed milliseconds and round a partial unit up. Calendar units
     * count boundaries crossed, using year and month fields and ignoring the time of day. The
     * custom types 20 to 24 are above Calendar's field numbers, so they cannot clash with the
     * standard cases.
     */
    private long elapsedUnits(DbDateTime startDate, DbDateTime endDate, int sliderType) {
        long units = 0;
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTimeInMillis(startDate.get());
        c2.setTimeInMillis(endDate.get());

        long mod;
        long time;
        switch (sliderType) {
            case Calendar.MILLISECOND:
                return c2.getTimeInMillis() - c1.getTimeInMillis();

            case Calendar.SECOND:
                time = c2.getTimeInMillis() - c1.getTimeInMillis();
                mod = time % MILLIS_PER_SECOND;
                units = time / MILLIS_PER_SECOND;
                // For seconds, 2500 ms gives 2 with 500 left over, so 3, and 500 ms gives 0 with a
                // remainder, so 1.
                units = units > 0 ? (mod == 0 ? units : units + 1) : ((mod == 0) ? 0 : 1);
                return units;

            case Calendar.MINUTE:
                time = c2.getTimeInMillis() - c1.getTimeInMillis();
                mod = time % MILLIS_PER_MINUTE;
                units = time / MILLIS_PER_MINUTE;
                units = units > 0 ? (mod == 0 ? units : units + 1) : ((mod == 0) ? 0 : 1);
                return units;

            case Calendar.HOUR:
                time = c2.getTimeInMillis() - c1.getTimeInMillis();
                mod = time % MILLIS_PER_HOUR;
                units = time / MILLIS_PER_HOUR;
                units = units > 0 ? (mod == 0 ? units : units + 1) : ((mod == 0) ? 0 : 1);
                return units;

            case Calendar.DATE:
                time = c2.getTimeInMillis() - c1.getTimeInMillis();
                mod = time % MILLIS_PER_DAY;
                units = time / MILLIS_PER_DAY;
                units = units > 0 ? (mod == 0 ? units : units + 1) : ((mod == 0) ? 0 : 1);
                return units;

            // The two-week divisor is 1,209,600,000 ms, computed in int without overflow.
            case 23: // two weeks
                time = c2.getTimeInMillis() - c1.getTimeInMillis();
                mod = time % (2 * MILLIS_PER_WEEK);
                units = time / (2 * MILLIS_PER_WEEK);
                units = units > 0 ? (mod == 0 ? units : units + 1) : ((mod == 0) ? 0 : 1);
                return units;

            case 24: // one week
                time = c2.getTimeInMillis() - c1.getTimeInMillis();
                mod = time % MILLIS_PER_WEEK;
                units = time / MILLIS_PER_WEEK;
                units = units > 0 ? (mod == 0 ? units : units + 1) : ((mod == 0) ? 0 : 1);
                return units;

            // The 12L makes the year term a long, so a month count across many years is held in
            // long.
            case Calendar.MONTH:
                units = (yearOf(c2) - yearOf(c1)) * 12L +
                        (c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH));
                return units;

            // Half-years split at month index 6. From month index 2 of one year to month index 7
            // of the next gives 2 - 0 + 1 = 3.
            case 20: // half year
                units = (long) ((yearOf(c2) - yearOf(c1)) * 2) -
                        c1.get(Calendar.MONTH) / 6 + c2.get(Calendar.MONTH) / 6;
                return units;

            // Day 20 of one month to day 5 two months later: 2 months doubles to 4, the start in
            // the second half takes 1 off, the end in the first half adds nothing, giving 3.
            case 21: // half month
                units = (yearOf(c2) - yearOf(c1)) * 12L +
                        (c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH));
                units = 2 * units;
                if (c1.get(Calendar.DAY_OF_MONTH) >= HALF_MONTH_DAY) units -= 1;
                if (c2.get(Calendar.DAY_OF_MONTH) >= HALF_MONTH_DAY) units += 1;
                return units;

            // Quarters split at every third month index. From index 1 to index 10 of the same year
            // gives 0 - 0 + 3 = 3.
            case 22: // quarter
                units = (long) ((yearOf(c2) - yearOf(c1)) * 4) -
                        c1.get(Calendar.MONTH) / 3 + c2.get(Calendar.MONTH) / 3;
                return units;

            case Calendar.YEAR:
                units = yearOf(c2) - yearOf(c1);
                return units;

            default:
                return c2.getTimeInMillis() - c1.getTimeInMillis();
        }
    }

    /**
     * Uses astronomical numbering so year differences stay continuous across eras: 1 BC becomes 0
     * and 2 BC becomes -1.
     */
    private int yearOf(Calendar cal) {
        int year = cal.get(Calendar.YEAR);
        if (cal.get(Calendar.ERA) == GregorianCalendar.BC)
            year = 1 - year;
        return year;
    }

    /**
     * Returns {Calendar field, amount} for one slider step. Unknown types fall back to one
     * millisecond, matching the default in elapsedUnits.
     */
    private int[] rangeUnitParams(int sliderType) {
        int step;
        int offsetField;
        int offset;

        switch (sliderType) {
            case Calendar.MILLISECOND:
                offset = 1;
                offsetField = Calendar.MILLISECOND;
                break;

            case Calendar.SECOND:
                offset = 1;
                offsetField = Calendar.SECOND;
                break;

            case Calendar.MINUTE:
                offset = 1;
                offsetField = Calendar.MINUTE;
                break;

            case Calendar.HOUR:
                offset = 1;
                offsetField = Calendar.HOUR;
                break;

            // Calendar.add on DAY_OF_YEAR carries into the next year, so day steps cross year
            // ends.
            case Calendar.DATE:
                offset = 1;
                offsetField = Calendar.DAY_OF_YEAR;
                break;

            case 23: // two weeks
                offset = 14;
                offsetField = Calendar.DAY_OF_YEAR;
                break;

            case 24: // one week
                offset = 7;
                offsetField = Calendar.DAY_OF_YEAR;
                break;

            case Calendar.MONTH:
                offset = 1;
                offsetField = Calendar.MONTH;
                break;

            case 20: // half year
                offset = 6;
                offsetField = Calendar.MONTH;
                break;

            // The step is one month here; extractDateRangeValues halves it and adds 15 days on odd
            // indexes.
            case 21: // half month
                offset = 1;
                offsetField = Calendar.MONTH;
                break;

            case 22: // quarter
                offset = 3;
                offsetField = Calendar.MONTH;
                break;

            case Calendar.YEAR:
                offset = 1;
                offsetField = Calendar.YEAR;
                break;

            default:
                offset = 1;
                offsetField = Calendar.MILLISECOND;
                break;
        }
        step = offset;
        return new int[]{offsetField, step};
    }

    //cal the relative position of the slider thumb for the value within the range
    public double calRangeThumbPosScale(DbValue currentValue, List rangeValues, int calendarField) {
        double fraction = 0;
        if (rangeValues.size() == 1) {
            return 1.0;
        }

        DbValue minValue = (DbValue) rangeValues.get(0);  //originalMinValue
        DbValue maxValue = (DbValue) rangeValues.get(rangeValues.size() - 1);   //originalMaxValue

        switch (currentValue.getSqlType()) {
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.SMALLINT:
            case Types.TINYINT:
                // Long differences keep integer ranges exact. Min 10, max 40 and current 20 give
                // 10/30, rounded HALF_UP to 0.3333.
                BigDecimal minBigDecm = BigDecimal.valueOf(((DbNumber) currentValue).longValue() - ((DbNumber) minValue).longValue());
                BigDecimal maxBigDecm = BigDecimal.valueOf(((DbNumber) maxValue).longValue() - ((DbNumber) minValue).longValue());
                fraction = minBigDecm.divide(maxBigDecm, 4, RoundingMode.HALF_UP).doubleValue();
                break;

            case Types.CHAR:
            case Types.VARCHAR:
            case Types.CLOB:
            case Types.LONGVARCHAR:
                // Text uses the 1-based position over the count, so the first of four values gives
                // 0.25 and the last gives 1.0. A value not in the range gives indexOf -1, so 0.
                int rangeIndex = rangeValues.indexOf(currentValue);
                int rangeSize = rangeValues.size();
                fraction = (float) (rangeIndex + 1) / rangeSize;
                break;

            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.NUMERIC:
                // Plain double division, unrounded, unlike the integer and DECIMAL paths.
                fraction = (((DbNumber) currentValue).doubleValue() - ((DbNumber) minValue).doubleValue())
                        / (((DbNumber) maxValue).doubleValue() - ((DbNumber) minValue).doubleValue());
                break;

            case Types.DECIMAL:
                BigDecimal minBigDecimal = BigDecimal.valueOf(((DbNumber) minValue).doubleValue());
                BigDecimal maxBigDecimal = BigDecimal.valueOf(((DbNumber) maxValue).doubleValue());
                BigDecimal currentBigDecimal = BigDecimal.valueOf(((DbNumber) currentValue).doubleValue());
                fraction = currentBigDecimal.subtract(minBigDecimal).divide(maxBigDecimal.subtract(minBigDecimal), 4, RoundingMode.HALF_UP).doubleValue();
                break;

            case Types.DATE:
                int datePrecision;
                // DATE columns default to day precision.
                if (calendarField == -1)
                    datePrecision = Calendar.DATE;
                else datePrecision = calendarField;
                fraction = relativePosition((DbDateTime) currentValue,
                        (DbDateTime) rangeValues.get(0),
                        (DbDateTime) rangeValues.get(rangeValues.size() - 1), datePrecision);
                break;

            case Types.TIME:
            case Types.TIMESTAMP:
                // TIME and TIMESTAMP default to second precision.
                calendarField = calendarField == -1 ? Calendar.SECOND : calendarField;
                fraction = relativePosition((DbDateTime) currentValue,
                        (DbDateTime) rangeValues.get(0),
                        (DbDateTime) rangeValues.get(rangeValues.size() - 1), calendarField);
                break;
        }
        return fraction;
    }

    /**
     * Divides the units from the range start to the value by the units across the whole range, to
     * 4 places. At day precision, 3 days into a 10-day range gives 0.3. Because partial units
     * round up, half a day later gives 0.4.
     */
    private double relativePosition(DbDateTime timeValue, DbDateTime rangeMin, DbDateTime rangeMax, int sliderType) {
        double position = 0;
        long s1 = elapsedUnits(rangeMin, timeValue, sliderType);
        long s2 = elapsedUnits(rangeMin, rangeMax, sliderType);
        position = BigDecimal.valueOf(s1).divide(BigDecimal.valueOf(s2), 4, RoundingMode.HALF_UP).doubleValue();
        return position;
    }

    /**
     * Date and time columns expect each element to be an epoch-millisecond count in its toString
     * form, and a non-numeric string throws NumberFormatException. Other types are set from the
     * element's string.
     */
    private List toDbValues(DbColDesc colDesc, List list) {
        List rangeValues = new ArrayList();
        DbColDesc colDescClone = (DbColDesc) colDesc.clone();
        boolean isDateTimeValue = false;

        int sqlType = colDesc.getSqlType();
        if (sqlType == Types.DATE ||
                sqlType == Types.TIME ||
                sqlType == Types.TIMESTAMP) {
            isDateTimeValue = true;
        }

        DbValue rangeValue = null;
        for (int index = 0; index < list.size(); index++) {
            rangeValue = DbValue.makeDbValue(colDescClone);
            // The column's SQL type, not the element's class, decides this branch.
            if (isDateTimeValue) {
                ((DbDateTime) rangeValue).set(Long.parseLong(list.get(index).toString()));
            } else {
                rangeValue.setValue(list.get(index).toString());
            }
            rangeValues.add(rangeValue);
        }
        return rangeValues;
    }

    /**
     * Maps a parameter type name to a SQL type and builds values from strings. For date and time
     * types the strings must be millisecond counts, not formatted dates.
     */
    public List convertStrToDbValue(List lstArray, String type) {
        int sqlType = MappingSQLType.mergeParamTypeToSQLType(type);
        DbColDesc colDesc = new DbColDesc(null, sqlType, 0, 0, 2);
        return this.toDbValues(colDesc, lstArray);
    }

    public long parseDateTime(String str, int sqlType) {
        String datePattern;
        switch (sqlType) {
            case Types.TIME:
                datePattern = "HH:mm:ss";
                break;
            case Types.DATE:
                datePattern = "yyyy-MM-dd";
                break;
            case Types.TIMESTAMP:
                datePattern = "yyyy-MM-dd HH:mm:ss";
                break;
            default:
                datePattern = "yyyy-MM-dd";
        }
        // Stays 0 when parsing fails; the failure is logged at level 2. Callers cannot tell this
        // apart from a real epoch-zero result.
        long time = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(datePattern, locale);
            time = sdf.parse(str).getTime();
        } catch (IllegalArgumentException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        } catch (ParseException e) {
            if (JRLog.isError(2))
                JRLog.error(2, e);
        }
        return time;
    }

    /**
     * Must be called before parseDateTime so that SimpleDateFormat gets the intended locale.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
