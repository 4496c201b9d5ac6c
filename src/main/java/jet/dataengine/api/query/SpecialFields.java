/*
 * Holds a fixed set of values as mutable Db holders: the user name, print, fetch and modified
 * dates and times, record, group and page counters, and SQL text. Each holder is created with the
 * instance and never replaced, and setters update it in place. check() requires the modified date
 * and time to have values. dump() writes every field to the debug log with the user name masked,
 * and copy() builds a new instance that carries over only the user name and the modified date and
 * time.
 */
package jet.dataengine.api.query;

import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class SpecialFields {

    /**
     * Name strings for the same three fields that copy() carries over.
     */
    public static final String USERNAME = "USERNAME";
    public static final String MODIFIEDDATE = "MODIFIEDDATE";
    public static final String MODIFIEDTIME = "MODIFIEDTIME";

    private final DSLog log = DSLog.getDSLog(getClass().getName());
    /**
     * Tag passed to both indent and deIndent in dump() so the two calls pair up.
     */
    private static String TAG = "SpecialFields";

    /**
     * Every holder below is final in practice: none is ever reassigned, so a reference returned by
     * a getter keeps tracking later setter calls on this instance.
     */
    private DbChar userName = new DbChar();
    private DbDate printDate = new DbDate();
    private DbTime printTime = new DbTime();
    private DbDate fetchDate = new DbDate();
    private DbTime fetchTime = new DbTime();
    private DbDate modifiedDate = new DbDate();
    private DbTime modifiedTime = new DbTime();
    private DbBigInt recordNumber = new DbBigInt();
    private DbChar groupName = new DbChar();
    private DbBigInt groupNumber = new DbBigInt();
    private DbBigInt totalGroupNumber = new DbBigInt();
    private DbBigInt pageNumber = new DbBigInt();
    private DbBigInt totalPageNumber = new DbBigInt();
    private DbChar sqlStatement = new DbChar();

    /**
     * Returns the held object itself, not a copy, so a caller who changes it changes this
     * instance; every getter below works the same way.
     */
    public DbChar getUserName() {
        return userName;
    }

    public void setUserName(final DbChar value) {
        // Keeps the existing holder and updates it through setValue instead of storing the
        // caller's object as the field.
        this.userName.setValue(value);
    }

    public DbDate getPrintDate() {
        return printDate;
    }

    public void setPrintDate(final DbDate value) {
        this.printDate.setValue(value);
    }

    public DbTime getPrintTime() {
        return printTime;
    }

    public void setPrintTime(final DbTime value) {
        this.printTime.setValue(value);
    }

    public DbDate getFetchDate() {
        return fetchDate;
    }

    public void setFetchDate(final DbDate value) {
        this.fetchDate.setValue(value);
    }

    public DbTime getFetchTime() {
        return fetchTime;
    }

    public void setFetchTime(final DbTime value) {
        this.fetchTime.setValue(value);
    }

    public DbDate getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(final DbDate value) {
        this.modifiedDate.setValue(value);
    }

    public DbTime getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(final DbTime value) {
        this.modifiedTime.setValue(value);
    }

    public DbBigInt getRecordNumber() {
        return recordNumber;
    }

    public void setRecordNumber(final DbBigInt value) {
        this.recordNumber.setValue(value);
    }

    public DbChar getGroupName() {
        return groupName;
    }

    public void setGroupName(final DbChar value) {
        this.groupName.setValue(value);
    }

    public DbBigInt getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(final DbBigInt value) {
        this.groupNumber.setValue(value);
    }

    public DbBigInt getTotalGroupNumber() {
        return totalGroupNumber;
    }

    public void setTotalGroupNumber(final DbBigInt value) {
        this.totalGroupNumber.setValue(value);
    }

    public DbBigInt getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(final DbBigInt value) {
        this.pageNumber.setValue(value);
    }

    public DbBigInt getTotalPageNumber() {
        return totalPageNumber;
    }

    public void setTotalPageNumber(final DbBigInt value) {
        this.totalPageNumber.setValue(value);
    }

    public DbChar getSQLStatement() {
        return sqlStatement;
    }

    public void setSQLStatement(final DbChar value) {
        this.sqlStatement.setValue(value);
    }

    /**
     * The date is tested first, so when both values are null the date's error code is the one
     * thrown.
     */
    public void check() throws DSException {
        if (modifiedDate.isNull())
            throw new DSException(1113);
        if (modifiedTime.isNull())
            throw new DSException(1114);
    }

    public void dump() {
        // Returns before any message strings are built when debug output is off.
        if (!log.isDebugEnabled())
            return;
        log.debug("Special Fields:");
        log.indent(TAG);
        // use constant to hide the user name
        // we don't want it to appear in the log file 
        log.debug("userName: *****");
        log.debug("printDate: " + printDate);
        log.debug("printTime: " + printTime);
        log.debug("fetchDate: " + fetchDate);
        log.debug("fetchTime: " + fetchTime);
        log.debug("modifiedDate: " + modifiedDate);
        log.debug("modifiedTime: " + modifiedTime);
        log.debug("recordNumber: " + recordNumber);
        log.debug("groupName: " + groupName);
        log.debug("groupNumber: " + groupNumber);
        log.debug("totalGroupNumber: " + totalGroupNumber);
        log.debug("pageNumber: " + pageNumber);
        log.debug("totalPageNumber: " + totalPageNumber);
        log.debug("SQLStatement: " + sqlStatement);
        log.deIndent(TAG);
        log.debug("End Special Fields.");
    }

    public SpecialFields copy() {
        // The new instance starts with fresh holders, so print, fetch, record, group, page and SQL
        // values stay at their defaults.
        SpecialFields sf = new SpecialFields();

        // Writing into the new object's own holders means the two instances never share a holder
        // object.
        sf.userName.setValue(userName);
        sf.modifiedDate.setValue(modifiedDate);
        sf.modifiedTime.setValue(modifiedTime);

        return sf;
    }
}
