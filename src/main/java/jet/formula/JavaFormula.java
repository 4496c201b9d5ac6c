/*
 * Holds the runtime state that formula code reads while a report runs: the system variables (user
 * name, print/fetch/modified date and time, record, group and page counters), the current record,
 * the aggregation object, parameters, the security and bursting context, a deny list, a time zone
 * and global-variable scopes. Static helpers give formula expressions range and list membership
 * tests, date/time arithmetic and comparison, and three-valued AND/OR/NOT. One static calendar is
 * shared by every instance, so a time zone set on one instance changes the date and time
 * comparisons of all of them. getParam and the aggregate lookups dereference cef, params, agg and
 * rec, so those must be set first. clone and copyRuntimeInfo carry the shared context over to a
 * fresh instance.
 */
package jet.formula;

import com.mirevo.ibus.InformationBusManager;
import com.mirevo.util.loader.DynamicClassManager;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.formula.application.cm.MeasureExpression;
import jet.log.JRLogger;
import jet.util.JFieldValueNLSManager;

/**
 * Subclasses supply schedule and setNameMapping, and clone needs each subclass to have an
 * accessible no-argument constructor, because it builds copies reflectively.
 */
public abstract class JavaFormula {

    protected String REPORT_NAME;

    /**
     * The setter and getter share the field's name and differ only by arity; copyRuntimeInfo uses
     * this form to pass the name to another instance.
     */
    public void REPORT_NAME(String name) {
        REPORT_NAME = name;
    }

    public String REPORT_NAME() {
        return REPORT_NAME;
    }

    /**
     * Instance name of the data container whose formulas this object runs.
     */
    protected String instName;

    public void setInstName(String instName) {
        this.instName = instName;
    }

    /**
     * Taken from the JVM default locale when the object is built; copyRuntimeInfo overwrites it on
     * the target with this instance's value.
     */
    protected String LOCAL_LANGUAGE = java.util.Locale.getDefault().getLanguage();

    public void LOCAL_LANGUAGE(String lang) {
        LOCAL_LANGUAGE = lang;
    }

    public String LOCAL_LANGUAGE() {
        return LOCAL_LANGUAGE;
    }

    /**
     * Each system variable starts as a fresh default holder. Its setter swaps the object
     * reference, so after copyRuntimeInfo both formulas hold the same user-name, fetch and
     * modified date/time objects, and a change to one is seen by the other.
     */
    protected DbChar __sys__USERNAME = new DbChar();

    public void __sys__USERNAME(DbChar value) {
        __sys__USERNAME = value;
    }

    public DbChar __sys__USERNAME() {
        return __sys__USERNAME;
    }

    /**
     * Sets the value of the system variable USERNAME.
     */
    public void setUserName(DbChar value) {
        __sys__USERNAME(value);
    }

    /**
     * Print date and time, and every counter below (record, group, page, totals) plus the SQL
     * statement, are not copied by copyRuntimeInfo, so a clone starts with default holders for
     * them.
     */
    protected DbDate __sys__PRINTDATE = new DbDate();

    public void __sys__PRINTDATE(DbDate value) {
        __sys__PRINTDATE = value;
    }

    public DbDate __sys__PRINTDATE() {
        return __sys__PRINTDATE;
    }

    protected DbTime __sys__PRINTTIME = new DbTime();

    public void __sys__PRINTTIME(DbTime value) {
        __sys__PRINTTIME = value;
    }

    public DbTime __sys__PRINTTIME() {
        return __sys__PRINTTIME;
    }

    protected DbDate __sys__FETCHDATE = new DbDate();

    public void __sys__FETCHDATE(DbDate value) {
        __sys__FETCHDATE = value;
    }

    public DbDate __sys__FETCHDATE() {
        return __sys__FETCHDATE;
    }

    protected DbTime __sys__FETCHTIME = new DbTime();

    public void __sys__FETCHTIME(DbTime value) {
        __sys__FETCHTIME = value;
    }

    public DbTime __sys__FETCHTIME() {
        return __sys__FETCHTIME;
    }

    protected DbDate __sys__MODIFIEDDATE = new DbDate();

    public void __sys__MODIFIEDDATE(DbDate value) {
        __sys__MODIFIEDDATE = value;
    }

    public DbDate __sys__MODIFIEDDATE() {
        return __sys__MODIFIEDDATE;
    }

    /**
     * Sets the value of the system variable MODIFIEDDATE.
     */
    public void setModifiedDate(DbDate value) {
        __sys__MODIFIEDDATE(value);
    }

    protected DbTime __sys__MODIFIEDTIME = new DbTime();

    public void __sys__MODIFIEDTIME(DbTime value) {
        __sys__MODIFIEDTIME = value;
    }

    public DbTime __sys__MODIFIEDTIME() {
        return __sys__MODIFIEDTIME;
    }

    /**
     * Sets the value of the system variable MODIFIEDTIME.
     */
    public void setModifiedTime(DbTime value) {
        __sys__MODIFIEDTIME(value);
    }

    protected DbBigInt __sys__RECORDNUMBER = new DbBigInt();

    public void __sys__RECORDNUMBER(DbBigInt value) {
        __sys__RECORDNUMBER = value;
    }

    public DbBigInt __sys__RECORDNUMBER() {
        return __sys__RECORDNUMBER;
    }

    protected DbChar __sys__GROUPNAME = new DbChar();

    public void __sys__GROUPNAME(DbChar value) {
        __sys__GROUPNAME = value;
    }

    public DbChar __sys__GROUPNAME() {
        return __sys__GROUPNAME;
    }

    protected DbBigInt __sys__GROUPNUMBER = new DbBigInt();

    public void __sys__GROUPNUMBER(DbBigInt value) {
        __sys__GROUPNUMBER = value;
    }

    public DbBigInt __sys__GROUPNUMBER() {
        return __sys__GROUPNUMBER;
    }

    protected DbBigInt __sys__TOTALGROUPNUMBER = new DbBigInt();

    public void __sys__TOTALGROUPNUMBER(DbBigInt value) {
        __sys__TOTALGROUPNUMBER = value;
    }

    public DbBigInt __sys__TOTALGROUPNUMBER() {
        return __sys__TOTALGROUPNUMBER;
    }

    protected DbBigInt __sys__PAGENUMBER = new DbBigInt();

    public void __sys__PAGENUMBER(DbBigInt value) {
        __sys__PAGENUMBER = value;
    }

    public DbBigInt __sys__PAGENUMBER() {
        return __sys__PAGENUMBER;
    }

    protected DbBigInt __sys__TOTALPAGENUMBER = new DbBigInt();

    public void __sys__TOTALPAGENUMBER(DbBigInt value) {
        __sys__TOTALPAGENUMBER = value;
    }

    public DbBigInt __sys__TOTALPAGENUMBER() {
        return __sys__TOTALPAGENUMBER;
    }

    protected DbChar __sys__SQLSTATEMENT = new DbChar();

    public void __sys__SQLSTATEMENT(DbChar value) {
        __sys__SQLSTATEMENT = value;
    }

    public DbChar __sys__SQLSTATEMENT() {
        return __sys__SQLSTATEMENT;
    }

    protected DbBigInt __sys__GLOBALPAGENUMBER = new DbBigInt();

    public void __sys__GLOBALPAGENUMBER(DbBigInt value) {
        __sys__GLOBALPAGENUMBER = value;
    }

    public DbBigInt __sys__GLOBALPAGENUMBER() {
        return __sys__GLOBALPAGENUMBER;
    }

    protected DbBigInt __sys__TOTALRECORDS = new DbBigInt();

    public void __sys__TOTALRECORDS(DbBigInt value) {
        __sys__TOTALRECORDS = value;
    }

    public DbBigInt __sys__TOTALRECORDS() {
        return __sys__TOTALRECORDS;
    }

    protected DbBigInt __sys__TOTALFETCHEDRECORDS = new DbBigInt();

    public void __sys__TOTALFETCHEDRECORDS(DbBigInt value) {
        __sys__TOTALFETCHEDRECORDS = value;
    }

    public DbBigInt __sys__TOTALFETCHEDRECORDS() {
        return __sys__TOTALFETCHEDRECORDS;
    }

    /**
     * With nothing set, the security context is an empty default, bursting is off and the bursting
     * schema is null. copyRuntimeInfo copies all three as references.
     */
    protected DbSecurityContext securityContext = new DbSecurityContext();
    protected boolean IS_RUNNING_BURSTING;
    protected String CURRENT_BURSTING_SCHEMA;

    public void setSecurityContext(DbSecurityContext securityContext) {
        this.securityContext = securityContext;
    }

    public DbSecurityContext getSecurityContext() {
        return this.securityContext;
    }

    public void setIsRunningBursting(boolean flag) {
        this.IS_RUNNING_BURSTING = flag;
    }

    public boolean isRunningBursting() {
        return this.IS_RUNNING_BURSTING;
    }

    public void setCurrentBurstingSchema(String schema) {
        this.CURRENT_BURSTING_SCHEMA = schema;
    }

    public String getCurrentBurstingSchema() {
        return this.CURRENT_BURSTING_SCHEMA;
    }

    protected Record rec;

    public void setRecord(Record rec) {
        this.rec = rec;
        // The record is handed to formulafunctions too, so that functions evaluate against the
        // same row; setting rec alone would leave them on the previous record.
        this.formulafunctions.setEnvironment(rec);
    }

    public Record getRecord() {
        return rec;
    }

    /**
     * Must be set before getAggValue or getDetail is called, because both dereference it without a
     * null check.
     */
    protected AggObject agg;

    public void setAggObject(AggObject aggObject) {
        this.agg = aggObject;
    }

    public AggObject getAggObject() {
        return agg;
    }

    /**
     * Keyed by the real field name that cef resolves; getParam does that translation before the
     * lookup.
     */
    protected Hashtable params;

    public void setParameters(Hashtable dbvs) {
        this.params = dbvs;
    }

    public Hashtable getParameters() {
        return this.params;
    }

    /**
     * Receives the current record from setRecord and the time zone from setTimeZone.
     */
    public Functions formulafunctions = new Functions();
    protected boolean bNoRecord = false;
    /**
     * Raw list whose entries are cast to fDbField by setEnvironment and setDenyList, so it must
     * hold only fDbField objects.
     */
    protected java.util.List usedfDbFields = new java.util.ArrayList();

    /**
     * Only re-resolves each used field's column index against r; unlike setRecord it neither
     * stores r nor updates formulafunctions. It locks this instance, so two threads cannot update
     * the same fields' indexes at once.
     */
    public synchronized void setEnvironment(Record r) {
        for (int i = 0, isize = usedfDbFields.size(); i < isize; i++) {
            fDbField dbfield = (fDbField) usedfDbFields.get(i);
            dbfield.updateColumnIndex(r);
        }
    }

    private static JRLogger logger = JRLogger.getLogger(JavaFormula.class.getName());

    public static String FROMULA_PACKAGE = "jet.formula.javaformula.";
    /**
     * One mutable calendar shared by all instances. Every use goes through a static synchronized
     * method or a block locked on JavaFormula.class, which is the same lock, so calls from
     * different instances cannot interleave their set/get steps.
     */
    private static MyCalendar calendar = new MyCalendar();

    static {
        // Starts in the JVM default zone; setTimeZone with a non-null zone later replaces it for
        // every instance.
        calendar.setTimeZone(TimeZone.getDefault());
    }

    protected JetRptFormula cef;

    public void setNoRecord(boolean b) {
        bNoRecord = b;
    }

    public boolean isNoRecord() {
        return bNoRecord;
    }

    /**
     * Identity function: the same string is returned unchanged.
     */
    protected final String transfer(String s) {
        return s;
    }

    /**
     * Returns an inclusive slice, after clamping both indexes into the array and swapping them if
     * reversed. For length 5, start -2 and end 10 become 0..4 (the whole array); start 3 and end 1
     * become 1..3 (three elements). The array must be non-empty. The long-to-int casts keep only
     * the low 32 bits.
     */
    public static final DbValue[] subary(DbValue ary[], long start, long end) {
        int starti = (int) start;
        int endi = (int) end;
        starti = starti < 0 ? 0 : starti;
        starti = starti >= ary.length ? ary.length - 1 : starti;
        endi = endi >= ary.length ? ary.length - 1 : endi;
        endi = endi < 0 ? 0 : endi;

        if (endi < starti) {
            int tem = starti;
            starti = endi;
            endi = tem;
        }
        DbValue subary[] = new DbValue[endi - starti + 1];
        System.arraycopy(ary, starti, subary, 0, endi - starti + 1);
        return subary;
    }

    /**
     * Only ary[0] and ary[1] are read, as the two bounds, and they may come in either order; both
     * ends are inclusive. With bounds 10 and 5, val 7 fails the first clause but passes the
     * second, so the result is true.
     */
    public static final boolean inrng(long val, DbValue ary[]) {
        long start = ((DbBigInt) ary[0]).value;
        long end = ((DbBigInt) ary[1]).value;

        return (start <= val && val <= end) || (start >= val && val >= end);
    }

    public static final boolean inrng(double val, DbValue ary[]) {
        double start = ((DbDouble) ary[0]).value;
        double end = ((DbDouble) ary[1]).value;
        return (start <= val && val <= end) || (start >= val && val >= end);
    }

    /**
     * compareTo ignores scale, so 2.5 and 2.50 count as equal. The sign of se picks which bound is
     * the lower one.
     */
    public static final boolean inrng(BigDecimal val, DbValue ary[]) {
        BigDecimal start = ((fCurrency) ary[0]).value;
        BigDecimal end = ((fCurrency) ary[1]).value;

        int vs = val.compareTo(start), ve = val.compareTo(end), se = start.compareTo(end);
        return se <= 0 ? vs >= 0 && ve <= 0 : vs <= 0 && ve >= 0;
    }

    /**
     * True when val equals either bound, so the bounds false and true match every value.
     */
    public static final boolean inrng(boolean val, DbValue ary[]) {
        boolean start = ((DbBit) ary[0]).value;
        boolean end = ((DbBit) ary[1]).value;

        return (start == val) || (end == val);
    }

    /**
     * Lexicographic, case-sensitive ordering by compareTo: with bounds "A" and "C", "B" is inside
     * but "b" is not, because lowercase letters sort after all uppercase ones.
     */
    public static final boolean inrng(String val, DbValue ary[]) {
        String start = ((DbChar) ary[0]).value;
        String end = ((DbChar) ary[1]).value;

        int vs = val.compareTo(start), ve = val.compareTo(end), se = start.compareTo(end);
        return se <= 0 ? vs >= 0 && ve <= 0 : vs <= 0 && ve >= 0;
    }

    /**
     * The kind of bound is taken from ary[0], or from ary[1] when ary[0] is null. A null bound
     * makes the range open on that side: a null start gives date <= end. If both are null, or the
     * bound is another type, type stays 0 and an Error is thrown. Bounds are compared with the
     * millisecond count as their value fields hold it.
     */
    protected static final boolean inDateRng(long date, DbValue ary[]) {
        // 6: date, 7: time, 8: timestamp
        int type = 0;
        if (ary[0] == null) {
            if (ary[1] instanceof DbDate)
                type = 6;
            else if (ary[1] instanceof DbTime)
                type = 7;
            else if (ary[1] instanceof DbTimestamp)
                type = 8;
        } else if (ary[0] instanceof DbDate)
            type = 6;
        else if (ary[0] instanceof DbTime)
            type = 7;
        else if (ary[0] instanceof DbTimestamp)
            type = 8;

        long start = -1, end = -1;
        switch (type) {
            case 6:
                if (ary[0] == null) {
                    return date <= ((DbDate) ary[1]).value;
                }
                if (ary[1] == null) {
                    return date >= ((DbDate) ary[0]).value;
                }

                start = ((DbDate) ary[0]).value;
                end = ((DbDate) ary[1]).value;

                return (start <= date && date <= end) || (start >= date && date >= end);

            case 7:
                if (ary[0] == null) {
                    return date <= ((DbTime) ary[1]).value;
                }
                if (ary[1] == null) {
                    return date >= ((DbTime) ary[0]).value;
                }

                start = ((DbTime) ary[0]).value;
                end = ((DbTime) ary[1]).value;

                return (start <= date && date <= end) || (start >= date && date >= end);

            case 8:
                if (ary[0] == null) {
                    // Only the timestamp case checks a single remaining bound for SQL null, and
                    // such a bound matches nothing.
                    if (ary[1].bNull)
                        return false;
                    return date <= ((DbTimestamp) ary[1]).getTimestamp().getTime();
                }
                if (ary[1] == null) {
                    if (ary[0].bNull)
                        return false;
                    return date >= ((DbTimestamp) ary[0]).getTimestamp().getTime();
                }

                Timestamp s = ((DbTimestamp) ary[0]).getTimestamp();
                Timestamp e = ((DbTimestamp) ary[1]).getTimestamp();
                start = s.getTime();
                end = e.getTime();

                return (start <= date && date <= end) || (start >= date && date >= end);
            default:
                // An Error, not an Exception, so callers that catch Exception do not stop it.
                throw new Error("not support : " + type);
        }
    }

    /**
     * All three date-like overloads reduce the value to epoch milliseconds and share inDateRng.
     */
    public static final boolean inrng(java.sql.Time val, DbValue ary[]) {
        long date = val.getTime();
        return inDateRng(date, ary);
    }

    public static final boolean inrng(java.sql.Timestamp val, DbValue ary[]) {
        long date = val.getTime();
        return inDateRng(date, ary);
    }

    public static final boolean inrng(java.sql.Date val, DbValue ary[]) {
        long date = val.getTime();
        return inDateRng(date, ary);
    }

    /**
     * Null slots and SQL-null entries are skipped, so they never match. The test is exact equality
     * on the primitive.
     */
    public static final boolean inary(long val, DbValue ary[]) {
        DbBigInt o;
        for (int i = 0; i < ary.length; i++) {
            o = (DbBigInt) ary[i];
            if (o == null || o.bNull)
                continue;
            if (o.value == val)
                return true;
        }
        return false;
    }

    /**
     * Uses exact double equality: a value computed as 0.1 + 0.2 does not match an entry of 0.3,
     * and NaN never matches.
     */
    public static final boolean inary(double val, DbValue ary[]) {
        DbDouble o;
        for (int i = 0; i < ary.length; i++) {
            o = (DbDouble) ary[i];
            if (o == null || o.bNull)
                continue;
            if (o.value == val)
                return true;
        }
        return false;
    }

    /**
     * compareTo is used instead of equals, so an entry of 2.50 matches a value of 2.5.
     */
    public static final boolean inary(BigDecimal val, DbValue ary[]) {
        fCurrency o;
        for (int i = 0; i < ary.length; i++) {
            o = (fCurrency) ary[i];
            if (o == null || o.bNull)
                continue;
            if (o.value.compareTo(val) == 0)
                return true;
        }
        return false;
    }

    public static final boolean inary(boolean val, DbValue ary[]) {
        DbBit o;
        for (int i = 0; i < ary.length; i++) {
            o = (DbBit) ary[i];
            if (o == null || o.bNull)
                continue;
            if (o.value == val)
                return true;
        }
        return false;
    }

    /**
     * equals is case-sensitive; a null val never matches, because equals(null) is false.
     */
    public static final boolean inary(String val, DbValue ary[]) {
        DbChar o;
        for (int i = 0; i < ary.length; i++) {
            o = (DbChar) ary[i];
            if (o == null || o.bNull)
                continue;
            if (o.value.equals(val))
                return true;
        }
        return false;
    }

    /**
     * The kind of every entry is decided from ary[0] alone: DbDate or DbTime picks that branch,
     * and anything else, including a null first slot, is treated as timestamps. The array must
     * have at least one element, or reading ary[0] fails.
     */
    protected static final boolean inDateAry(long val, DbValue ary[]) {
        DbDate date;
        DbTime time;
        DbTimestamp timestamp;
        if (ary[0] instanceof DbDate) {
            for (int i = 0; i < ary.length; i++) {
                date = (DbDate) ary[i];
                if (date == null || date.bNull)
                    continue;
                if (date.value == val)
                    return true;
            }
            return false;
        } else if (ary[0] instanceof DbTime) {
            for (int i = 0; i < ary.length; i++) {
                time = (DbTime) ary[i];
                if (time == null || time.bNull)
                    continue;
                if (time.value == val)
                    return true;
            }
            return false;
        } else {
            for (int i = 0; i < ary.length; i++) {
                timestamp = (DbTimestamp) ary[i];
                if (timestamp == null || timestamp.bNull)
                    continue;
                if (timestamp.getTimestamp().getTime() == val)
                    return true;
            }
            return false;
        }
    }

    public static final boolean inary(java.sql.Date val, DbValue ary[]) {
        long date = val.getTime();
        return inDateAry(date, ary);
    }

    public static final boolean inary(java.sql.Time val, DbValue ary[]) {
        long date = val.getTime();
        return inDateAry(date, ary);
    }

    public static final boolean inary(java.sql.Timestamp val, DbValue ary[]) {
        long date = val.getTime();
        return inDateAry(date, ary);
    }

    /**
     * Changes the passed Date in place and returns that same object. Adding calendar days in the
     * shared calendar's zone keeps the time of day across daylight-saving changes, and rolls the
     * last day of a month plus one onto the first of the next. s is truncated to int.
     */
    public static final synchronized Date DateAddNum(Date date, long s) {
        calendar.setTime(date);

        calendar.add(Calendar.DATE, (int) s);

        date.setTime(calendar.getTime().getTime());
        return date;
    }

    /**
     * Same in-place calendar arithmetic as DateAddNum, with the day count negated.
     */
    public static final synchronized Date DateSubNum(Date date, long s) {
        calendar.setTime(date);

        calendar.add(Calendar.DATE, ((int) s) * -1);

        date.setTime(calendar.getTime().getTime());
        return date;
    }

    public static final long DateSubDate(Date date1, Date date2) {
        // The casts to double come before the division, so the result rounds instead of
        // truncating: a 23-hour or 25-hour day across a daylight-saving change still counts as 1
        // (90,000,000 ms / 86,400,000 = 1.04, which rounds to 1). The result is negative when
        // date1 is earlier.
        return Math.round(((double) (date1.getTime() - date2.getTime())) / (24 * 3600 * 1000));
    }

    /**
     * Compares only year, month and day as seen in the shared calendar's zone, so two instants on
     * the same local day but at different hours give 0. The result depends on whichever zone was
     * last set by any instance.
     */
    public static final synchronized long DateCompareToDate(java.sql.Date date1, java.sql.Date date2) {
        calendar.setTime(date1.getTime());

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTime(date2.getTime());

        int y2 = calendar.get(Calendar.YEAR);
        int m2 = calendar.get(Calendar.MONTH);
        int d2 = calendar.get(Calendar.DAY_OF_MONTH);

        if (year > y2) return 1;
        if (year < y2) return -1;

        if (month > m2) return 1;
        if (month < m2) return -1;

        if (day > d2) return 1;
        if (day < d2) return -1;

        //now they are same.
        return 0;
    }

    /**
     * s is in seconds (90 adds 90,000 ms), and the passed Time is changed in place. Nothing wraps
     * at midnight; the millisecond value just grows.
     */
    public static final Time TimeAddNum(java.sql.Time date, long s) {
        date.setTime(date.getTime() + s * 1000);
        return date;
    }

    public static final Time TimeSubNum(java.sql.Time date, long s) {
        date.setTime(date.getTime() - s * 1000);
        return date;
    }

    /**
     * Long division truncates toward zero: a gap of 1,999 ms gives 1, and -1,500 ms gives -1.
     */
    public static final long TimeSubTime(java.sql.Time date1, java.sql.Time date2) {
        return (date1.getTime() - date2.getTime()) / (1000);
    }

    /**
     * Only hour, minute and second in the shared calendar's zone are compared; the date part and
     * the milliseconds are ignored.
     */
    public static final synchronized long TimeCompareToTime(java.sql.Time date1, java.sql.Time date2) {
        calendar.setTime(date1.getTime());

        int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
        int min1 = calendar.get(Calendar.MINUTE);
        int sec1 = calendar.get(Calendar.SECOND);

        calendar.setTime(date2.getTime());

        int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
        int min2 = calendar.get(Calendar.MINUTE);
        int sec2 = calendar.get(Calendar.SECOND);

        if (hour1 > hour2) return 1;
        if (hour1 < hour2) return -1;

        if (min1 > min2) return 1;
        if (min1 < min2) return -1;

        if (sec1 > sec2) return 1;
        if (sec1 < sec2) return -1;

        //now they are same.
        return 0;
    }

    /**
     * Changes the passed Timestamp in place. Timestamp.setTime resets the nanos from the new
     * millisecond value, so any sub-millisecond nanos are dropped.
     */
    public static final Timestamp TimestampAddNum(Timestamp date, long s) {
        date.setTime(date.getTime() + s * 1000);
        return date;
    }

    public static final Timestamp TimestampSubNum(Timestamp date, long s) {
        date.setTime(date.getTime() - s * 1000);
        return date;
    }

    /**
     * Whole seconds, truncated toward zero, as in TimeSubTime.
     */
    public static final long TimestampSubTimestamp(Timestamp date1, Timestamp date2) {
        return (date1.getTime() - date2.getTime()) / (1000);
    }

    public static final long TimestampCompareToTimestamp(Timestamp date1, Timestamp date2) {
        // getTime already includes the milliseconds, so the nanos comparison below only decides
        // ties finer than a millisecond.
        long t1 = date1.getTime() - date2.getTime();
        if (t1 > 0) return 1;
        if (t1 < 0) return -1;
        //now they are same.
        t1 = date1.getNanos() - date2.getNanos();
        if (t1 > 0) return 1;
        if (t1 < 0) return -1;
        return 0;
    }

    /**
     * Subclasses implement it; this class only declares it.
     */
    public abstract DbValue schedule(int schedule);

    public JetRptFormula getCurrentExecutingFormula() {
        return cef;
    }

    public void setCurrentExecutingFormula(JetRptFormula cef) {
        // The hook runs before the field changes, so an override sees the old formula in cef and
        // the new one as its argument. The boolean it returns is ignored here.
        bindJetRptFormula(cef);
        this.cef = cef;
    }

    public boolean isJavaFormulaContainer() {
        return false;
    }

    /**
     * The caller's name is first turned into its real field name by cef, then looked up in params.
     * It needs both to be set, and it returns null when no such parameter exists.
     */
    public DbValue getParam(String name) {
        String pname = cef.getRealDbFieldName(name);
        return (DbValue) params.get(pname);
    }

    /**
     * Used to bracket steps with subBegin and subEnd calls under a label.
     */
    public Info log = new Info();

    /**
     * Loads a user-defined function class by name and instantiates it; returns null if the class cannot be loaded.
     */
    protected Object loadUDFClass(String name) {
        Class clazz = null;
        try {
            // A class that cannot be found is only logged and turned into null, while a failure to
            // instantiate a found class is rethrown as a RuntimeException.
            clazz = DynamicClassManager.getInstance().getClass(name);
        } catch (Exception e) {
        	if (logger.isErrorEnabled()) logger.error(e.getMessage(), e);
            return null;
        }
        try {
            return clazz.newInstance();
        } catch (Exception e1) {
            throw new RuntimeException(e1);
        }
    }

    /**
     * Keyed by Integer scope type; setScope writes it and getScope reads it.
     */
    private Hashtable scopes = new Hashtable();

    private Vector globalVariables = new Vector();

    /**
     * Registers a global variable; it is created in the matching scope when setScope is called.
     */
    protected void registerGlobalVariable(String name, int scope, int dataType) {

        // Only records the variable; nothing is created until setScope is called for its scope
        // type. Variables registered after that call are not added to the scope already set.
        log.subBegin("create GV");
        GlobalVariable gv = new GlobalVariable(name, dataType, scope);
        log.subEnd("create GV");
        log.subBegin("addGV");
        globalVariables.add(gv);
        log.subEnd("addGV");
    }

    /**
     * Creates only the registered variables of this type that the scope does not already have, so
     * setting the same scope again keeps the existing values. Any scope stored earlier for the
     * same type is replaced.
     */
    public void setScope(int scopeType, IGlobalVariableScope scope) {
        for (int i = 0; i < globalVariables.size(); i++) {
            GlobalVariable gv = (GlobalVariable) globalVariables.elementAt(i);
            if (gv.scope == scopeType) {
                if (!scope.isGlobalVariableCreated(gv.name)) {
                    scope.createGlobalVariable(gv.name, gv.dataType);
                }
            }
        }
        scopes.put(new Integer(scopeType), scope);
    }

    /**
     * Returns null for a type that setScope was never called with.
     */
    public IGlobalVariableScope getScope(int type) {
        return (IGlobalVariableScope) scopes.get(new Integer(type));
    }

    /**
     * When current executing jetrptformula changed, this method is called and user can do some reset work to this jetrptformula.
     * 当有新的JetRptFormula在执行时，这个方法被调用。用户可以在这个方法里对新的JetRptFormula做一些重置操作。
     * @param jrf new Jet Report Formula. 新的JetRptFormula.
     */
    protected boolean bindJetRptFormula(JetRptFormula jrf) {
        // The default does nothing and returns true.
        return true;
    }

    /**
     * Copy java formula to another java formula container.
     * @param formula target java formula.
     * @return java formula copied, by default the input formula.
     */
    public JavaFormula copyTo(JavaFormula formula) {
        // By default nothing is copied and the target is returned unchanged.
        return formula;
    }

    /**
     * Clone self copy, only clone runtime information but does not clone the formulas.
     */
    @Override
    public Object clone() {
        JavaFormula copy;
        try {
            // Built reflectively rather than with super.clone, so no fields are copied except
            // those copyRuntimeInfo moves.
            copy = (JavaFormula) this.getClass().newInstance();
        } catch (Exception e1) {
            throw new RuntimeException(e1);
        }
        copyRuntimeInfo(copy);
        return copy;
    }

    /**
     * Copy runtime information to the param : formula, only copy variables, does NOT copy user formulas.
     * @param formula
     */
    public void copyRuntimeInfo(JavaFormula formula) {
        // Hands over references rather than copies, so the target shares the scopes, deny list,
        // security context, mappings and managers with this instance. Calling the target's setters
        // also has their side effects: setScope creates the target's registered variables in the
        // shared scope, and setDenyList pushes the list into the target's fields.
        formula.LOCAL_LANGUAGE(LOCAL_LANGUAGE);

        formula.REPORT_NAME(REPORT_NAME);
        formula.__sys__FETCHDATE(__sys__FETCHDATE);
        formula.__sys__FETCHTIME(__sys__FETCHTIME);
        formula.__sys__USERNAME(__sys__USERNAME());
        formula.__sys__MODIFIEDDATE(__sys__MODIFIEDDATE);
        formula.__sys__MODIFIEDTIME(__sys__MODIFIEDTIME);
        formula.setIsRunningBursting(isRunningBursting());
        formula.setCurrentBurstingSchema(getCurrentBurstingSchema());
        formula.setSecurityContext(securityContext);
        // Skipped when this instance has no mapping, so the target keeps its own.
        if (null != nameMapping) {
            formula.setNameMapping(nameMapping);
        }
        // Only scope types 0 and 1 are carried over.
        IGlobalVariableScope scope = this.getScope(0);
        if (null != scope) {
            formula.setScope(0, scope);
        }
        scope = this.getScope(1);
        if (null != scope) {
            formula.setScope(1, scope);
        }
        formula.setDenyList(denyList);
        // A null zone leaves the target's functions and the shared calendar as they were, because
        // setTimeZone returns early on null.
        formula.setTimeZone(tz);
        formula.setJFieldValueNLSManager(NLSManager);

        formula.setParamDataMapping(paramDataMapping);
        formula.setFieldDataMapping(fieldDataMapping);
        formula.setInformationBusManager(iBusManager);
    }

    protected TimeZone tz;

    protected Hashtable nameMapping;

    /**
     * A null zone is still stored, but it is not passed on, so formulafunctions and the calendar
     * keep their previous zone. A non-null zone changes the static calendar for every instance,
     * under the same class lock that the static synchronized date methods use.
     */
    public void setTimeZone(TimeZone tz) {
        this.tz = tz;
        if (tz == null)
            return;
        formulafunctions.setTimeZone(tz);
        synchronized (JavaFormula.class) {
            calendar.setTimeZone(tz);
        }
    }

    public TimeZone getTimeZone() {
        return this.tz;
    }

    /**
     * Set new field mapping, param name mapping, usetemp field mapping into java formula to refer to the user names.
     * 设置新的字段映射，参数映射以及使用到的临时字段映射到java formula以引用到用户名称
     * @param mapping
     */
    public abstract void setNameMapping(Hashtable mapping);

    /**
     * The getter returns this live Vector, not a copy.
     */
    protected Vector usedAggDescs = new Vector();

    public Vector getUsedAggDescs() {
        return usedAggDescs;
    }

    protected HashSet denyList;

    /**
     * Set the list of field name that current user cannot see.<br>
     * 设置当前用户无权限查看的字段列表.<br>
     * @param denyList list that contains all denied field names. HashSet of String.<br>
     *                  权限列表，HashSet of String. 如果用户对某个字段名无权限，即在该列表里存在此字段名。
     */
    public void setDenyList(HashSet denyList) {
        // Pushed into every field already in usedfDbFields, so a field added later does not get
        // the list unless this is called again. A null list is stored and passed on as is.
        this.denyList = denyList;
        if (logger.isDebugEnabled()) {
            logger.debug("JavaFormula.setDenyList: " + denyList);
        }
        for (fDbField field : (List<fDbField>) usedfDbFields) {
            field.setDenyList(denyList);
        }

    }

    public HashSet getDenyList() {
        return denyList;
    }

    /**
     * A null list means nothing is denied; otherwise the match is on the exact string held in
     * name.
     */
    public boolean isDenied(DbChar name) {
        if (denyList == null) {
            return false;
        } else {
            return denyList.contains(name.value);
        }
    }

    /**
     * When cef has a dynamic map in slot 0, the descriptor is swapped for its runtime form;
     * otherwise it is used as given. It is then evaluated by agg against the current record.
     */
    protected DbValue getAggValue(AggDesc desc) {
        AggDesc d = null;
        if (cef.aggDescMap[0] != null) {
            d = cef.getDynamicAggDesc(0, desc);
        } else {
            d = desc;
        }
        return this.agg.getAggValue(d, rec);
    }

    /**
     * Type 0 swaps the aggregation descriptor through slot 1 of cef's map and installs it on the
     * runtime expression. For a compound aggregation, its used aggregations from index 1 on are
     * also translated, and index 0 is left as it is. Type 1 renames the measure through cef. Any
     * other type leaves the runtime expression unchanged before agg evaluates it against rec.
     */
    protected DbValue getAggValue(MeasureExpression me) {
        int type = me.getMeasureType();
        MeasureExpression tem = me.getRuntimeMe();
        switch (type) {
            case 0: {
                AggDesc afdesc = me.getAggregation().getAggDesc();
                AggDesc newAd = null;
                if (cef.aggDescMap[1] != null) {
                    newAd = cef.getDynamicAggDesc(1, afdesc);
                } else {
                    newAd = afdesc;
                }
                Aggregation temAgg = tem.getAggregation();
                temAgg.setAggDesc(newAd);
                if (temAgg instanceof CompondAggregation) {
                    Aggregation uas[] = ((CompondAggregation) temAgg).getUsedAggs();
                    for (int i = 1; i < uas.length; i++) {
                        uas[i].setAggDesc(cef.getDynamicAggDesc(1, uas[i].getAggDesc()));
                    }
                }
            }
            	break;
            case 1: {
                String name = me.getMeasureName();
                String newName = cef.getDynamicName(1, name);
                tem.setMeasure(newName);
            }
            	break;
            default:
            	break;
        }
        return agg.getAggValue(tem, rec);
    }

    protected fEnumeration getDetail(MeasureExpression me) {
        return agg.getDetail(me);
    }

    // operation 0: and, 1: or, otherwise: negation
    protected static DbBit calTruthTable(DbBit bita, DbBit bitb, int operation) {
        DbBit ret = new DbBit();
        // Starts as non-null so that branches which only assign value produce a real result;
        // setNull overrides this where the outcome is unknown.
        ret.bNull = false;
        if (operation == 0) {
            if (bita.bNull) {
                if (bitb.bNull)
                    ret.setNull();
                else if (bitb.value)
                    ret.setNull();
                else
                    ret.value = false;
            } else if (bitb.bNull) {
                if (bita.bNull)
                    ret.setNull();
                else if (bita.value)
                    ret.setNull();
                else
                    ret.value = false;
            } else
                ret.value = bita.value && bitb.value;
        } else if (operation == 1) {
            if (bita.bNull) {
                if (bitb.bNull)
                    ret.setNull();
                else if (bitb.value)
                    ret.value = true;
                else
                    ret.setNull();
            } else if (bitb.bNull) {
                if (bita.bNull)
                    ret.setNull();
                else if (bita.value)
                    ret.value = true;
                else
                    ret.setNull();
            } else
                ret.value = bita.value || bitb.value;
        } else
            if (bita.bNull) {
                ret.setNull();
            } else
                ret.value = !(bita.value);
        return ret;
    }

    protected InformationBusManager iBusManager;

    /**
     * Set an InformationBusManager object into this object. <br>
     * 设置InformationBusManager对象
     * @param busMgr information bus manager
     */
    public void setInformationBusManager(InformationBusManager busMgr) {
        // Stored by reference and handed on as is by copyRuntimeInfo.
        this.iBusManager = busMgr;
    }

    /**
     * Get the InformationBusManager object. <br>
     * 获取InformationBusManager对象
     * @return information bus manager
     */
    public InformationBusManager getInformationBusManager() {
        return this.iBusManager;
    }

    protected JFieldValueNLSManager NLSManager;

    /**
     * Set an JFieldValueNLSManager object into this object. <br>
     * 设置JFieldValueNLSManager对象
     * @param localmgr NLS manager
     */
    public void setJFieldValueNLSManager(JFieldValueNLSManager localmgr) {
        // Stored by reference and passed to copies by copyRuntimeInfo.
        this.NLSManager = localmgr;
    }

    /**
     * Get the JFieldValueNLSManager object. <br>
     * 获取JFieldValueNLSManager对象
     * @return NLS manager
     */
    public JFieldValueNLSManager getJFieldValueNLSManager() {
        return this.NLSManager;
    }

    protected HashMap fieldDataMapping;

    /**
     * Set the data of the fields to the java formula
     * @param fdMap
     */
    public void setFieldDataMapping(HashMap fdMap) {
        // The map is kept by reference and shared with any formula that copyRuntimeInfo targets.
        this.fieldDataMapping = fdMap;
    }

    public HashMap getFieldDataMapping() {
        return this.fieldDataMapping;
    }

    protected HashMap paramDataMapping;

    /**
     * Set the data of the parameter to the java formula
     * @param pdMap
     */
    public void setParamDataMapping(HashMap pdMap) {
        // Kept by reference; copyRuntimeInfo shares the same map with the target.
        this.paramDataMapping = pdMap;
    }

    public HashMap getParamDataMapping() {
        return this.paramDataMapping;
    }
}
