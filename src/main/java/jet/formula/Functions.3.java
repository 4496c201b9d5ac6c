package jet.formula;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.log.JRLogger;

public class Functions {
  private static final long MILLIS_PER_DAY = 86400000L;
  private static final long MILLIS_PER_WEEK = 604800000L;
  private static final int UNIT_ONE = 1, UNIT_SIXTEEN = 16;
  public MyCalendar gc = new MyCalendar();
  /**
   * Slots are read without null checks and cast to fixed types: 0 and 6 DbDate, 1 DbBigInt, 2
   * DbDouble, 3 fCurrency, 7 DbTime, 8 DbTimestamp, 28 fDateRange. They must hold those types
   * before any function runs. Every result is one of these shared objects, so it stays valid only
   * until the next call that writes the same slot.
   */
  DbValue[] cache = new DbValue[33];

  private static JRLogger logger = JRLogger.getLogger(Functions.class.getName());
  private static final String FOR_EACH_DAY = "for each day";
  private static final String FOR_EACH_WEEK = "for each week";

  private static Hashtable sharedTable = new Hashtable();
  private java.util.Date storedDate;
  private static final int INDEX_ZERO = 0;
  private static final int INDEX_ONE = 1;
  // Accepts only the round modes 0 to 6.
  private static boolean isValidRoundMode(DbBigInt mode) {
    // The long is narrowed to int first, so values outside int range are judged by their low 32
    // bits.
    switch ((int) mode.value) {
      case 0:
      case 1:
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
        return true;
    }
    if (logger.isDebugEnabled()) logger.debug("Illegal RoundMode: " + mode.value);
    return false;
  }
  public fCurrency MRound(fCurrency currency, DbDouble dd) {
    // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
    // 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
    return MRound(currency, new fCurrency(new BigDecimal(dd.doubleValue())));
  }
  public fCurrency MRound(fCurrency currency, fCurrency currency1) {
    if (currency.bNull || currency1.bNull) {
      cache[3].bNull = true;
      return (fCurrency) cache[3];
    }
    BigDecimal bigdecimal = currency1.value.abs();
    BigDecimal bigdecimal1 = currency.value.abs();
    BigDecimal bigdecimal2[] = new BigDecimal[2];
    // q is |x| / |m| truncated and r is the remainder. The result is rounded up when r is at least
    // half of |m| (scale 4), and the sign is taken from x. Example: x = -7.5, m = 2 gives q = 3
    // and r = 1.5 >= 1.0000, so the result is -8. A zero m throws ArithmeticException.
    bigdecimal2[0] = bigdecimal1.divide(bigdecimal, BigDecimal.ROUND_DOWN).setScale(0, BigDecimal.ROUND_DOWN);
    bigdecimal2[1] = bigdecimal1.subtract(bigdecimal2[0].multiply(bigdecimal));
    ((fCurrency) cache[3]).value = (currency.value.signum() != -1 ? bigdecimal : bigdecimal.negate()).multiply(bigdecimal2[0].add(bigdecimal2[1].compareTo(bigdecimal.divide(new BigDecimal(2),4)) >= 0 ? new BigDecimal(1) : new BigDecimal(0)));
    cache[3].bNull = false;
    return (fCurrency) cache[3];
  }
  public DbDouble MRound(DbDouble number, DbDouble significance) {
    if (number.bNull || significance.bNull) {
      cache[2].bNull = true;
      return (DbDouble) cache[2];
    }
    double d = Math.abs(significance.doubleValue());
    // A zero significance gives an infinite or NaN quotient, and new BigDecimal then throws
    // NumberFormatException.
    double d1 = Math.abs(number.doubleValue()) / d;
    BigDecimal bigdecimal = new BigDecimal(d1).setScale(0, BigDecimal.ROUND_DOWN);
    ((DbDouble) cache[2]).value = (number.doubleValue() < 0.0D ? -d : d) * (bigdecimal.doubleValue() + ((d1 - bigdecimal.doubleValue()) * d >= d / 2D ? 1 : 0));
    cache[2].bNull = false;
    return (DbDouble) cache[2];
  }
  public DbDate CurrentDate() {
    MyCalendar today = new MyCalendar();
    // Fields 11 to 14 (hour of day, minute, second, millisecond) are zeroed, which gives local
    // midnight of the current day.
    today.set(11, 0);
    today.set(12, 0);
    today.set(13, 0);
    today.set(14, 0);
    ((DbDate) cache[6]).value = today.getTimeInLong();
    cache[6].bNull = false;
    return (DbDate) cache[6];
  }
  public DbDate Today() {
    MyCalendar today = new MyCalendar();
    today.set(11, 0);
    today.set(12, 0);
    today.set(13, 0);
    today.set(14, 0);
    ((DbDate) cache[6]).value = today.getTimeInLong();
    cache[6].bNull = false;
    return (DbDate) cache[6];
  }
  public DbTime CurrentTime() {
    MyCalendar now = new MyCalendar();
    ((DbTime) cache[7]).value = now.getTimeInLong();
    cache[7].bNull = false;
    return (DbTime) cache[7];
  }
  public DbBigInt Quarter() {
    DbDate date = CurrentDate();
    if (date.bNull) {
      cache[1].bNull = true;
    } else {
      ((DbBigInt) cache[1]).value = Quarter(date, new DbBigInt(1L)).intValue();
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt Quarter(DbDate date, DbBigInt firstMonth) {
    // A null date or firstMonth, or a firstMonth outside 1 to 12, gives a null result.
    if (date.bNull || firstMonth.bNull || (firstMonth.intValue() < 1) || (firstMonth.intValue() > 12)) {
      cache[1].bNull = true; 
    } else {
      // Month writes and returns cache[1], the same object this method returns. Its value is read
      // into quarterOfMonth before cache[1] is overwritten, so keep that order.
      DbBigInt month = Month(date);
      ((DbBigInt) cache[1]).value = quarterOfMonth(month.intValue(), firstMonth.intValue()).intValue();
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt Quarter(DbTimestamp timestamp, DbBigInt firstMonth) {
    if (timestamp.bNull || firstMonth.bNull || (firstMonth.intValue() < 1) || (firstMonth.intValue() > 12)) {
      cache[1].bNull = true;
    } else {
      DbBigInt month = Month(timestamp);
      ((DbBigInt) cache[1]).value = quarterOfMonth(month.intValue(), firstMonth.intValue()).intValue();
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  // Quarter (1 to 4) of a month in a year that begins with firstMonth.
  private DbBigInt quarterOfMonth(int month, int firstMonth) {
    // i is the month's position (1 to 12) in a year starting at firstMonth, and the quarter is i/3
    // rounded up. With firstMonth 4, month 2 gives i = 12 - 4 + 2 + 1 = 11, so quarter 4. Month 4
    // gives i = 1, so quarter 1.
    int i = (month - firstMonth >= 0) ? (month - firstMonth + 1) : ((12 - firstMonth) + month + 1);
    return (i % 3 == 0) ? new DbBigInt(i / 3) : new DbBigInt(i / 3 + 1);
  }
  public DbTimestamp CurrentDateTime() {
    MyCalendar now = new MyCalendar();
    ((DbTimestamp) cache[8]).value = now.getTimeInLong();
    ((DbTimestamp) cache[8]).nanos = 0;
    cache[8].bNull = false;
    return (DbTimestamp) cache[8];
  }
  public DbDate ToDate(DbDate date) {
    return date;
  }
  public DbDate ToDate(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[6].bNull = true;
    } else {
      Timestamp localTimestamp = timestamp.getTimestamp();
      // computeFields is called after setTime so the following set calls start from the
      // timestamp's own fields.
      this.gc.setTime(localTimestamp.getTime());
      this.gc.computeFields();
      this.gc.set(10, 0);
      this.gc.set(12, 0);
      this.gc.set(13, 0);
      ((DbDate) cache[6]).value = this.gc.getTimeInLong();
      cache[6].bNull = false;
    }
    return (DbDate) cache[6];
  }
  public DbDate ToDate(DbBigInt year, DbBigInt month, DbBigInt day) {
    if (year.bNull || month.bNull || day.bNull) {
      cache[6].bNull = true;
    } else {
      // clear() drops fields left on the shared gc by earlier calls. The month is taken as 1 to 12
      // and converted to the calendar's 0-based month.
      this.gc.clear();
      this.gc.set((int) year.value, (int) month.value - 1, (int) day.value, 0, 0, 0);
      this.gc.set(14, 0);
      ((DbDate) cache[6]).value = this.gc.getTimeInLong();
      cache[6].bNull = false;
    }
    return (DbDate) cache[6];
  }
  public DbTimestamp ToDateTime(DbDate date, DbTime time) {
    if (date.bNull || time.bNull) {
      cache[8].bNull = true; 
    } else {
      this.gc.setTime(time.value);
      // Hour, minute and second of time must be read before setTime(date) replaces the calendar's
      // instant.
      this.gc.computeTime();
      int i = this.gc.get(11);
      int j = this.gc.get(12);
      int k = this.gc.get(13);
      this.gc.setTime(date.value);
      this.gc.computeTime();
      this.gc.setHMS(i, j, k);
      ((DbTimestamp) cache[8]).value = this.gc.getTimeInLong();
      ((DbTimestamp) cache[8]).nanos = 0;
      cache[8].bNull = false;
    }
    return (DbTimestamp) cache[8];
  }
  public DbTimestamp ToDateTime(DbBigInt year, DbBigInt month, DbBigInt day) {
    if (year.bNull || month.bNull || day.bNull) {
      cache[8].bNull = true;
      return (DbTimestamp) cache[8];
    }
    this.gc.set((int) year.value, (int) month.value - 1, (int) day.value, 0, 0, 0);
    ((DbTimestamp) cache[8]).value = this.gc.getTimeInLong();
    ((DbTimestamp) cache[8]).nanos = 0;
    cache[8].bNull = false;
    return (DbTimestamp) cache[8];
  }
  public DbTimestamp ToDateTime(DbBigInt year, DbBigInt month, DbBigInt day, DbBigInt hour, DbBigInt minute, DbBigInt second) {
    if (year.bNull || month.bNull || day.bNull || hour.bNull || minute.bNull || second.bNull) {
      cache[8].bNull = true; 
    } else {
      this.gc.clear();
      this.gc.set((int) year.value, (int) month.value - 1, (int) day.value, (int) hour.value, (int) minute.value, (int) second.value);
      ((DbTimestamp) cache[8]).value = this.gc.getTimeInLong();
      ((DbTimestamp) cache[8]).nanos = 0;
      cache[8].bNull = false;
    }
    return (DbTimestamp) cache[8];
  }
  public DbTimestamp ToDateTime(DbBigInt year, DbBigInt month, DbBigInt day, DbBigInt hour, DbBigInt minute, DbBigInt second, DbBigInt nanos) {
    if (year.bNull || month.bNull || day.bNull || hour.bNull || minute.bNull || second.bNull || nanos.bNull) {
      cache[8].bNull = true; 
    } else {
      this.gc.clear();
      this.gc.set((int) year.value, (int) month.value - 1, (int) day.value, (int) hour.value, (int) minute.value, (int) second.value);
      ((DbTimestamp) cache[8]).value = this.gc.getTimeInLong();
      ((DbTimestamp) cache[8]).nanos = (int) nanos.value;
      cache[8].bNull = false;
    }
    return (DbTimestamp) cache[8];
  }
  public DbDate DateTimeToDate(DbTimestamp timestamp) {
    return ToDate(timestamp);
  }
  public DbBigInt DateTimeToSeconds(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true;
    } else {
      this.gc.setTime(timestamp.value);
      int i = this.gc.get(11);
      int j = this.gc.get(12);
      int k = this.gc.get(13);
      ((DbBigInt) cache[1]).value = ((i * 60 + j) * 60 + k);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbTime DateTimeToTime(DbTimestamp timestamp) {
    return ToTime(timestamp);
  }
  public DbBigInt Day(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true;
    } else {
      this.gc.setTime(date.value);
      ((DbBigInt) cache[1]).value = this.gc.get(5);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt Day(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true;
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(5);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt DayOfWeek(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(date.value);
      ((DbBigInt) cache[1]).value = this.gc.get(7);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt DayOfWeek(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(7);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt Month(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(date.value);
      ((DbBigInt) cache[1]).value = this.gc.get(2) + 1;
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt Month(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(2) + 1;
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt Year(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true;
    } else {
      this.gc.setTime(date.value);
      ((DbBigInt) cache[1]).value = this.gc.get(1);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt Year(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(1);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt Hour(DbTime time) {
    if (time.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(time.value);
      ((DbBigInt) cache[1]).value = this.gc.get(11);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt Hour(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(11);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt Minute(DbTime time) {
    if (time.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(time.value);
      ((DbBigInt) cache[1]).value = this.gc.get(12);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt Minute(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(12);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt Second(DbTime time) {
    if (time.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(time.value);
      ((DbBigInt) cache[1]).value = this.gc.get(13);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt Second(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(13);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt WeekOfYear(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(date.value);
      ((DbBigInt) cache[1]).value = this.gc.get(3);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt WeekOfYear(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(3);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt WeekOfMonth(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(date.value);
      ((DbBigInt) cache[1]).value = this.gc.get(4);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt WeekOfMonth(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      this.gc.setTime(timestamp.value);
      ((DbBigInt) cache[1]).value = this.gc.get(4);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt WeekFrom1970(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[1].bNull = true; 
    } else {
      // Days are counted from the epoch in UTC, not local time, and integer division truncates
      // toward zero for instants before it. With +5, day 1 (2 Jan 1970) gives 0 and day 2 gives 1,
      // and the count then rises every seventh day.
      long l = timestamp.value / 86400000L;
      ((DbBigInt) cache[1]).value = ((int) ((l + 5L) / 7L));
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbBigInt WeekFrom1970(DbDate date) {
    if (date.bNull) {
      cache[1].bNull = true;
    } else {
      long l = date.value / 86400000L;
      ((DbBigInt) cache[1]).value = (int) ((l + 5) / 7);
      cache[1].bNull = false;
    }
    return (DbBigInt) cache[1];
  }
  public DbTime ToTime(DbTimestamp timestamp) {
    if (timestamp.bNull) {
      cache[7].bNull = true;
    } else {
      this.gc.setTime(timestamp.value);
      this.gc.computeFields();
      this.gc.set(1, 0);
      this.gc.set(2, 0);
      this.gc.set(5, 0);
      ((DbTime) cache[7]).value = this.gc.getTimeInLong();
      cache[7].bNull = false;
    }
    return (DbTime) cache[7];
  }
  public DbTime ToTime(DbBigInt hour, DbBigInt minute, DbBigInt second) {
    if (hour.bNull || minute.bNull || second.bNull) {
      cache[7].bNull = true;
    } else {
      // The date part comes from instant 0 in the calendar's zone; only hour, minute and second
      // are set from the arguments.
      this.gc.setTime(0L);
      this.gc.set(11, (int) hour.value);
      this.gc.set(12, (int) minute.value);
      this.gc.set(13, (int) second.value);
      ((DbTime) cache[7]).value = this.gc.getTimeInLong();
      cache[7].bNull = false;
    }
    return (DbTime) cache[7];
  }
  public fDateRange Aged0To30Days() {
    MyCalendar today = new MyCalendar();
    today.set(11, 0);
    today.set(12, 0);
    today.set(13, 0);
    today.set(14, 0);
    long l = today.getTimeInLong();
    this.gc.setTime(l);
    // dates[0] is today minus 30 days and dates[1] is today, both at local midnight.
    this.gc.add(5, -30);
    ((DbDate) cache[6]).value = this.gc.getTimeInLong();
    cache[6].bNull = false;
    ((DbDate) cache[0]).value = l;
    cache[0].bNull = false;
    DbDate dates[] = new DbDate[2];
    dates[0] = (DbDate) cache[6];
    dates[1] = (DbDate) cache[0];
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }
  public fDateRange Aged31To60Days() {
    MyCalendar today = new MyCalendar();
    today.set(11, 0);
    today.set(12, 0);
    today.set(13, 0);
    today.set(14, 0);
    long l = today.getTimeInLong();
    this.gc.setTime(l);
    // The second add is applied to the already shifted calendar, so the offsets add up. dates[0]
    // is today minus 31 days and dates[1] is today minus 31 + 29 = 60 days.
    this.gc.add(5, -31);
    ((DbDate) cache[6]).value = this.gc.getTimeInLong();
    cache[6].bNull = false;
    this.gc.add(5, -29);
    ((DbDate) cache[0]).value = this.gc.getTimeInLong();
    cache[0].bNull = false;
    DbDate dates[] = new DbDate[2];
    dates[0] = (DbDate) cache[6];
    dates[1] = (DbDate) cache[0];
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }
  public fDateRange Aged61To90Days() {
    MyCalendar today = new MyCalendar();
    today.set(11, 0);
    today.set(12, 0);
    today.set(13, 0);
    today.set(14, 0);
    long l = today.getTimeInLong();
    this.gc.setTime(l);
    // As in Aged31To60Days, the offsets add up. dates[0] is today minus 61 days and dates[1] is
    // today minus 90 days.
    this.gc.add(5, -61);
    ((DbDate) cache[6]).value = this.gc.getTimeInLong();
    cache[6].bNull = false;
    this.gc.add(5, -29);
    ((DbDate) cache[0]).value = this.gc.getTimeInLong();
    cache[0].bNull = false;
    DbDate dates[] = new DbDate[2];
    dates[0] = (DbDate) cache[6];
    dates[1] = (DbDate) cache[0];
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }
  public fDateRange AllDatesFromToday() {
    MyCalendar today = new MyCalendar();
    today.set(11, 0);
    today.set(12, 0);
    today.set(13, 0);
    today.set(14, 0);
    ((DbDate) cache[6]).value = today.getTimeInLong();
    cache[6].bNull = false;
    DbDate dates[] = new DbDate[2];
    dates[0] = (DbDate) cache[6];
    // The end slot is null; only the start of the range is set.
    dates[1] = null;
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }
  public fDateRange AllDatesFromTomorrow() {
    MyCalendar today = new MyCalendar();
    today.set(11, 0);
    today.set(12, 0);
    today.set(13, 0);
    today.set(14, 0);
    long l = today.getTimeInLong();
    this.gc.setTime(l);
    this.gc.add(5, 1);
    ((DbDate) cache[6]).value = this.gc.getTimeInLong();
    cache[6].bNull = false;
    DbDate dates[] = new DbDate[2];
    dates[0] = (DbDate) cache[6];
    dates[1] = null;
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }
  public fDateRange AllDatesToToday() {
    MyCalendar today = new MyCalendar();
    today.set(11, 0);
    today.set(12, 0);
    today.set(13, 0);
    today.set(14, 0);
    ((DbDate) cache[6]).value = today.getTimeInLong();
    cache[6].bNull = false;
    DbDate dates[] = new DbDate[2];
    // The start slot is null; only the end of the range is set.
    dates[0] = null;
    dates[1] = (DbDate) cache[6];
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }
  public fDateRange AllDatesToYesterday() {
    MyCalendar today = new MyCalendar();
    today.set(11, 0);
    today.set(12, 0);
    today.set(13, 0);
    today.set(14, 0);
    this.gc.setTime(today.getTimeInLong());
    this.gc.add(5, -1);
    ((DbDate) cache[6]).value = this.gc.getTimeInLong();
    cache[6].bNull = false;
    DbDate dates[] = new DbDate[2];
    dates[0] = null;
    dates[1] = (DbDate) cache[6];
    ((fDateRange) cache[28]).value = dates;
    cache[28].bNull = false;
    return (fDateRange) cache[28];
  }
}
