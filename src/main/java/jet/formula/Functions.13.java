package jet.formula;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;

/**
 * Builds group keys and group names for numeric, string and date-time values from their spec
 * formulas. Shared calendars and a result cache live in each instance, so one instance serves one
 * caller at a time.
 */
public class Functions {

    public MyCalendar gc = new MyCalendar();
    public MyCalendar bgc = new MyCalendar();
    DbValue[] cache = new DbValue[33];
    protected TimeZone tz;
    private java.util.Date date;
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;


    /** Spec name is the group name built for a numeric value: the range it falls into,
     *	or the null group name. It may be totally different with spec key.
     */
    String specNameNum(final DbNumber dbn, final SpecFormulaNum sfn) {
        String name = null;
        Number interval = sfn.getInterval();
        // A null value names the null group: the configured name when that group is kept,
        // otherwise "Others".
        if (dbn.isNull()) {
            if (sfn.isKeepNullGroup()) {
                name = sfn.getOtherGroupName();
            } else {
                name = "Others";
            }
            return name;
        }
        // The value is taken as an interval index, and the name spans that interval: index 3 with
        // interval 10 gives "30 to <40".
        switch (dbn.getSqlType()) {
            case Types.DECIMAL:
            case Types.NUMERIC:
                BigDecimal bd = ((DbDecimal) dbn).get();
                // A decimal interval is cut to a whole number here, so 2.5 acts as 2.
                BigDecimal inter = new BigDecimal(interval.intValue());
                name = bd.multiply(inter) + " to <" + (bd.add(new BigDecimal(1)).multiply(inter));
                break;
            // Long products are computed in long; int, short and byte products in int. Both wrap
            // without error on overflow.
            case Types.BIGINT:
                long bi = dbn.longValue();
                long b = interval.longValue();
                name = bi * b + " to <" + ((bi + 1) * b);
                break;
            case Types.INTEGER:
                int it = dbn.intValue();
                int iter = interval.intValue();
                name = it * iter + " to <" + (it + 1) * iter;
                break;
            case Types.SMALLINT:
                short st = dbn.shortValue();
                short inpt = interval.shortValue();
                name = st * inpt + " to <" + (st + 1) * inpt;
                break;
            case Types.TINYINT:
                byte bt = dbn.byteValue();
                byte bte = interval.byteValue();
                name = bt * bte + " to <" + (bt + 1) * bte;
                break;
            case Types.REAL:
                float ft = dbn.floatValue();
                float flt = interval.floatValue();
                name = ft * flt + " to <" + (ft + 1) * flt;
                break;
            case Types.DOUBLE:
            case Types.FLOAT:
                double dt = dbn.doubleValue();
                double dube = interval.doubleValue();
                name = dt * dube + " to <" + (dt + 1) * dube;
                break;
        }
        return name;
    }
    // for num spec key

    DbValue specKeyNum(final DbNumber dbn, final SpecFormulaNum sfn) {
        DbValue result = null;
        if (dbn.isNull()) {
            return result;
        }
        switch (dbn.getSqlType()) {
            case Types.DECIMAL:
            case Types.NUMERIC:
                result = specKeyDecimal((DbDecimal) dbn, sfn);
                break;
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                result = specKeyInteger((DbNumber) dbn, sfn);
                break;
            case Types.REAL:
            case Types.DOUBLE:
            case Types.FLOAT:
                result = specKeyFloating((DbNumber) dbn, sfn);
                break;
            default:
                break;
        }
        return result;
    }
    // decimal: index of the interval the value falls into, moved by the start point

    private DbDecimal specKeyDecimal(final DbDecimal dbd, final SpecFormulaNum sfn) {
        DbDecimal result = new DbDecimal();
        Number interval = sfn.getInterval();
        Number start = sfn.getStartPoint();
        BigDecimal bd = dbd.get();
        BigDecimal ct = new BigDecimal(interval.intValue());
        BigDecimal st = new BigDecimal(start.intValue());
        BigDecimal k = null;
        // Interval and start point are cut to whole numbers by intValue. Division truncates toward
        // zero, so negative values take one off: -5 with interval 10 gives -1, plus the start
        // point. A zero interval throws ArithmeticException.
        boolean bk = bd.compareTo((new BigDecimal(0))) == 1;
        if (bk || bd.compareTo((new BigDecimal(0))) == 0) {
            k = bd.divide(ct, 0, BigDecimal.ROUND_DOWN).add(st);
        } else {
            k = bd.divide(ct, 0, BigDecimal.ROUND_DOWN).add(new BigDecimal(-1)).add(st);
        }
        result.set(k);
        return result;
    }

    // floating point: index of the interval the value falls into, moved by the start point
    private DbValue specKeyFloating(final DbNumber dbn, final SpecFormulaNum sfn) {
        DbValue result = null;
        double seeds = 0;
        Number interval = sfn.getInterval();
        Number st = sfn.getStartPoint();
        double ff = dbn.doubleValue();
        double inter = interval.doubleValue();
        double startPonit = st.doubleValue();
        // For values of 0 and above the key is the floor of value / interval + start: 25 with
        // interval 10 and start 0 gives 2. Negative values take one off before the floor. A zero
        // interval throws nothing and gives an infinite or NaN key.
        seeds = (ff >= 0) ? (ff / inter + startPonit) : (ff / inter - 1 + startPonit);
        seeds = Math.floor(seeds);
        switch (dbn.getSqlType()) {
            case Types.DOUBLE:
            case Types.FLOAT:
                result = new DbDouble();
                ((DbDouble) result).set(seeds);
                break;
            case Types.REAL:
                result = new DbReal();
                ((DbReal) result).set((float) seeds);
                break;
        }
        return result;
    }

    // integer: index of the interval the value falls into, moved by the start point
    private DbValue specKeyInteger(final DbNumber dbn, final SpecFormulaNum sfn) {
        DbValue result = null;
        long seeds = 0;
        Number interval = sfn.getInterval();
        Number st = sfn.getStartPoint();
        long ff = dbn.longValue();
        long inter = interval.longValue();
        long startPonit = st.longValue();
        // Long division truncates toward zero, so negative values take one off to land in the
        // lower interval: -5 with interval 10 gives 0 - 1 = -1, plus the start point. An interval
        // of 0 throws ArithmeticException.
        seeds = (ff >= 0) ? (ff / inter + startPonit) : (ff / inter - 1 + startPonit);
        // The key keeps the value's own SQL type; the narrowing casts wrap if the key does not fit
        // that type.
        switch (dbn.getSqlType()) {
            case Types.BIGINT:
                result = new DbBigInt();
                ((DbBigInt) result).set(seeds);
                break;
            case Types.INTEGER:
                result = new DbInteger();
                ((DbInteger) result).set((int) seeds);
                break;
            case Types.SMALLINT:
                result = new DbSmallInt();
                ((DbSmallInt) result).set((short) seeds);
                break;
            case Types.TINYINT:
                result = new DbTinyInt();
                ((DbTinyInt) result).set((byte) seeds);
                break;
        }
        return result;
    }

    // string spec name
    String specNameString(final DbChar dbc, final SpecFormulaString sfs) {
        String name = null;
        if (dbc.isNull()) {
            if (sfs.isKeepNullGroup()) {
                name = sfs.getOtherGroupName();
            } else {
                name = "Others";
            }
            return name;
        }
        name = dbc.get();
        // Only 2 and 3 change case; any other setting keeps the text as stored, untrimmed.
        switch (sfs.getConvertGroupName()) {
            case 2: // upper case
                name = name.toUpperCase();
                break;
            case 3: // lower case
                name = name.toLowerCase();
                break;
        }
        return name;
    }
    // for string spec key

    String specKeyString(final DbChar dbc, final SpecFormulaString sfs) {
        String name = null;
        if (dbc.bNull == true) {
            return name;
        }

        final int derect = sfs.getIntervalType();
        name = dbc.get().trim();
        final int length = name.length();
        final int length1 = sfs.getLength(); // collect how many characters
        final char ch = sfs.getStuff(); //stuff character
        final int pos = 0;
        int spaces = 0;

        switch (derect) {
            case 1: // take from the left, pad on the right
                int i = (pos + length1) > length ? pos + length1 - length : 0;
                if (i > 0) {
                    for (spaces = i; spaces > 0; spaces--) {
                        name += ch;
                    }
                } else {
                    name = name.substring(pos, pos + length1);
                }
                break;
            case 2: // take from the right, pad on the left
                i = (length - length1) < 0 ? length - length1 : 0;
                if (i < 0) {
                    while (i < 0) {
                        name = ch + name;
                        i++;
                    }
                } else {
                    name = name.substring(length - length1);
                }
        }
        return name;
    }

    //for datetime spec key
    public DbValue specKeyDateTime(DbDateTime dbdt, SpecFormulaDateTime sfdt) {
        // Slots 6, 7 and 8 of cache hold the result for date, time and date-time values, and must
        // already hold DbDateTime objects or the casts below fail.
        int index;
        if (dbdt instanceof DbDate) {
            index = 6;
        } else if (dbdt instanceof DbTime) {
            index = 7;
        } else {
            index = 8;
        }

        //set time zone, because of calendar
        TimeZone zone = TimeZone.getDefault();
        // The spec's own zone wins, then the zone set on this object, then the JVM default. Group
        // boundaries such as midnight depend on this zone.
        if (sfdt.useZoneOffset()) {
            zone = sfdt.getTimeZone();
        } else if (tz != null) {
            zone = tz;
        }

        // Only gc gets its zone back before returning; bgc keeps the zone set here. Both calendars
        // are fields, so calls on one instance must not overlap.
        TimeZone sysZone = gc.getTimeZone();
        gc.setTimeZone(zone);
        //set time zone, because of startting point
        bgc.setTimeZone(zone);

        switch (sfdt.getUnit()) {
            case 1: // year
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                gc.set(Calendar.MONTH, Calendar.JANUARY);
                gc.set(Calendar.DATE, 1);
                int interval = sfdt.getInterval();
                // With interval 1 every year starts its own group, so the benchmark is not read.
                if (interval != 1) {
                    int year1 = extendedYear(gc);
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    int year2 = extendedYear(bgc);
                    // Java's % keeps the sign of the left side, so a value before the benchmark
                    // gives a negative step that is moved into 0..interval-1. With interval 5, a
                    // year 3 after the benchmark gives step 3, and a year 2 before gives -2, then
                    // 3. Either way the group starts a multiple of 5 years from the benchmark. An
                    // interval of 0 throws ArithmeticException.
                    int step = (year1 - year2) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.YEAR, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case 2: // month
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                gc.set(Calendar.DATE, 1);
                int quarter = sfdt.getInterval();
                if (quarter != 1) {
                    int year1 = extendedYear(gc);
                    int month1 = gc.get(Calendar.MONTH);
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    int year2 = extendedYear(bgc);
                    int month2 = bgc.get(Calendar.MONTH);
                    // Months since the benchmark month: 12 per year of difference plus the month
                    // difference, then the same sign fix as for years.
                    int step = (12 * (year1 - year2) + (month1 - month2)) % quarter;
                    if (step < 0) {
                        step = step + quarter;
                    }
                    gc.add(Calendar.MONTH, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case 5: // day
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                interval = sfdt.getInterval();
                if (interval != 1) {
                    long time1 = gc.getTimeInMillis();
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.HOUR_OF_DAY, 0);
                    bgc.set(Calendar.MINUTE, 0);
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    long time2 = bgc.getTimeInMillis();
                    // Both sides are cut to midnight first, so dividing the millisecond difference
                    // by one day gives whole days.
                    int step = (int) ((time1 - time2) / (1000L * 60 * 60 * 24)) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.DATE, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case 10: // hour
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                interval = sfdt.getInterval();
                if (interval != 1) {
                    long time1 = gc.getTimeInMillis();
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.MINUTE, 0);
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    long time2 = bgc.getTimeInMillis();
                    // Minutes and below are cleared on both sides, so the difference is whole
                    // hours counted from the benchmark hour.
                    int step = (int) ((time1 - time2) / (1000L * 60 * 60)) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.HOUR_OF_DAY, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case 12: // minute
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                interval = sfdt.getInterval();
                if (interval != 1) {
                    long time1 = gc.getTimeInMillis();
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    long time2 = bgc.getTimeInMillis();
                    int step = (int) ((time1 - time2) / (1000L * 60)) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.MINUTE, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case 13: // second
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.MILLISECOND, 0);
                interval = sfdt.getInterval();
                if (interval != 1) {
                    long time1 = gc.getTimeInMillis();
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.MILLISECOND, 0);
                    long time2 = bgc.getTimeInMillis();
                    int step = (int) ((time1 - time2) / 1000L) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.SECOND, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case 20: // half year
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                // Half years start in January or July.
                if (gc.get(Calendar.MONTH) < Calendar.JULY) {
                    gc.set(Calendar.MONTH, Calendar.JANUARY);
                } else {
                    gc.set(Calendar.MONTH, Calendar.JULY);
                }
                gc.set(Calendar.DATE, 1);
                interval = sfdt.getInterval();
                if (interval != 1) {
                    int year1 = extendedYear(gc);
                    int month1 = gc.get(Calendar.MONTH);
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.HOUR_OF_DAY, 0);
                    bgc.set(Calendar.MINUTE, 0);
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    if (bgc.get(Calendar.MONTH) < Calendar.JULY) {
                        bgc.set(Calendar.MONTH, Calendar.JANUARY);
                    } else {
                        bgc.set(Calendar.MONTH, Calendar.JULY);
                    }
                    bgc.set(Calendar.DATE, 1);
                    int year2 = extendedYear(bgc);
                    int month2 = bgc.get(Calendar.MONTH);
                    int step = (12 * (year1 - year2) + (month1 - month2)) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.MONTH, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case 21: // half month
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                // Half months start on day 1 or day 16.
                if (gc.get(Calendar.DATE) < (1 + 15)) {
                    gc.set(Calendar.DATE, 1);
                } else {
                    gc.set(Calendar.DATE, 1 + 15);
                }
                interval = sfdt.getInterval();
                if (interval != 1) {
                    int year1 = extendedYear(gc);
                    int month1 = gc.get(Calendar.MONTH);
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.HOUR_OF_DAY, 0);
                    bgc.set(Calendar.MINUTE, 0);
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    if (bgc.get(Calendar.DATE) < (1 + 15)) {
                        bgc.set(Calendar.DATE, 1);
                    } else {
                        bgc.set(Calendar.DATE, 1 + 15);
                    }
                    int year = 12 * (year1 - extendedYear(bgc)) + (month1 - bgc.get(Calendar.MONTH));
                    // half is 1 when the value sits in the later half of its month and the
                    // benchmark in the earlier, -1 the other way round, and 0 when both match.
                    int half = gc.get(Calendar.DATE) == bgc.get(Calendar.DATE) ? 0
                            : gc.get(Calendar.DATE) > bgc.get(Calendar.DATE) ? 1 : -1;
                    int step = (2 * year + half) % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.MONTH, -1 * (step - step % 2));
                    // an odd step moves back one more half month
                    if (step % 2 != 0) {
                        if (gc.get(Calendar.DATE) > 1) {
                            gc.set(Calendar.DATE, 1);
                        } else {
                            gc.add(Calendar.MONTH, -1);
                            gc.set(Calendar.DATE, 1 + 15);
                        }
                    }
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            case 22: // quarter
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                gc.set(Calendar.DATE, 1);
                if (gc.get(Calendar.MONTH) < Calendar.APRIL) {
                    gc.set(Calendar.MONTH, Calendar.JANUARY);
                } else if (gc.get(Calendar.MONTH) < Calendar.JULY) {
                    gc.set(Calendar.MONTH, Calendar.APRIL);
                } else if (gc.get(Calendar.MONTH) < Calendar.OCTOBER) {
                    gc.set(Calendar.MONTH, Calendar.JULY);
                } else {
                    gc.set(Calendar.MONTH, Calendar.OCTOBER);
                }
                interval = sfdt.getInterval();
                if (interval != 1) {
                    int year1 = extendedYear(gc);
                    int month1 = gc.get(Calendar.MONTH);
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.HOUR_OF_DAY, 0);
                    bgc.set(Calendar.MINUTE, 0);
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    bgc.set(Calendar.DATE, 1);
                    if (bgc.get(Calendar.MONTH) < Calendar.APRIL) {
                        bgc.set(Calendar.MONTH, Calendar.JANUARY);
                    } else if (bgc.get(Calendar.MONTH) < Calendar.JULY) {
                        bgc.set(Calendar.MONTH, Calendar.APRIL);
                    } else if (bgc.get(Calendar.MONTH) < Calendar.OCTOBER) {
                        bgc.set(Calendar.MONTH, Calendar.JULY);
                    } else {
                        bgc.set(Calendar.MONTH, Calendar.OCTOBER);
                    }
                    int year2 = extendedYear(bgc);
                    int month2 = bgc.get(Calendar.MONTH);
                    // Both months are quarter starts, so the month difference divides by 3 exactly
                    // into quarters.
                    int step = (12 * (year1 - year2) + (month1 - month2)) / 3 % interval;
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.MONTH, -3 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;

            case 23: // weeks, interval counted twice
            case 24: // weeks
                // Unit 23 counts its interval in pairs of weeks, so interval 2 groups four weeks.
                interval = (sfdt.getUnit() == 24)
                        ? sfdt.getInterval() : (2 * sfdt.getInterval());
                gc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                gc.setTime(dbdt.value);
                gc.computeFields();
                gc.set(Calendar.HOUR_OF_DAY, 0);
                gc.set(Calendar.MINUTE, 0);
                gc.set(Calendar.SECOND, 0);
                gc.set(Calendar.MILLISECOND, 0);
                // Moves back to the first day of the current week under the configured first day
                // of week.
                gc.set(Calendar.DAY_OF_WEEK, gc.getFirstDayOfWeek());
                if (interval != 1) {
                    long time1 = gc.getTimeInMillis();
                    bgc.setFirstDayOfWeek(sfdt.getFirstDayOfWeek());
                    bgc.setTime(sfdt.getBenchmarkPoint());
                    bgc.computeFields();
                    bgc.set(Calendar.HOUR_OF_DAY, 0);
                    bgc.set(Calendar.MINUTE, 0);
                    bgc.set(Calendar.SECOND, 0);
                    bgc.set(Calendar.MILLISECOND, 0);
                    // The benchmark is aligned to the same week start, so the difference is whole
                    // weeks.
                    bgc.set(Calendar.DAY_OF_WEEK, gc.getFirstDayOfWeek());
                    long time2 = bgc.getTimeInMillis();
                    int step = (int) ((time1 - time2) / (1000L * 60 * 60 * 24 * 7) % interval);
                    if (step < 0) {
                        step = step + interval;
                    }
                    gc.add(Calendar.WEEK_OF_YEAR, -1 * step);
                }
                ((DbDateTime) cache[index]).value = gc.getTimeInLong();
                cache[index].bNull = false;
                break;
            //Anything else
            default:
                // An unknown unit fails the assertion when assertions are on; otherwise the zone
                // is restored and null returned.
                assert false : "unknown SpecFormulaDateTime time unit"
                        + sfdt.getUnit();
                gc.setTimeZone(sysZone);
                return null;
        }
        gc.setTimeZone(sysZone);
        // The returned object is the cache slot itself, so the next call for a value of the same
        // kind overwrites it; copy the value to keep it.
        return cache[index];
    }

    // year counted on one axis: 1 BC is 0, 2 BC is -1 and so on
    private int extendedYear(final MyCalendar calendar) {
        int era = calendar.get(Calendar.YEAR);
        if (calendar.get(Calendar.ERA) == GregorianCalendar.BC) {
            era = 1 - era;
        }
        return era;
    }
}
