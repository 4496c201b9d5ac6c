/*
 * A time-of-day database value that keeps milliseconds in the inherited value field, with bNull
 * marking SQL NULL. It is filled from a ResultSet, a hierarchical dataset, a java.sql.Time or a
 * string parsed by Time.valueOf. It prints through Time.toString, or "NULL" when null.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;

import jet.datasource.JRHierarchicalDataset;

/**
 * DbTime.java
 *
 */
public class DbTime extends DbDateTime {

    /**
     * Constructor for DbTime.
     */
    public DbTime() {
        super();
    }

    public DbTime(Time value) {
        super();
        this.value = value.getTime();
        this.bNull = false;
    }

    public DbTime(DbColDesc coldesc) {
        super(coldesc);
    }

    /**
     * Method getTime.
     * @return Time
     */
    public Time getTime() {
        return new Time(value);
    }

    /**
     * Method setTime.
     * @param time Time
     */
    public void setTime(Time time) {
        this.value = time.getTime();
        this.bNull = false;
    }

    /* (non-Javadoc)
     * @see jet.connect.DbValue#set(java.sql.ResultSet, int)
     */
    public void set(ResultSet rs, int columnIndex) throws SQLException {
        Time time = rs.getTime(columnIndex);
        // When the source returns null, only bNull is set; the previous milliseconds stay in
        // value.
        if (time != null) {
            this.value = time.getTime();
            this.bNull = rs.wasNull();
        } else
            this.bNull = true;
    }

    public void set(JRHierarchicalDataset dataset, int columnIndex) throws SQLException {
        Time time = dataset.getTime(columnIndex);
        if (time != null) {
            this.value = time.getTime();
            this.bNull = dataset.wasNull();
        } else
            this.bNull = true;
    }

    public String toString() {
        if (bNull)
            return "NULL";
        return getTime().toString();
    }

    public Object clone() {
        // The clone shares desc and copies the null flag and milliseconds.
        DbTime obj = new DbTime(desc);
        obj.bNull = bNull;
        obj.value = value;
        return obj;
    }

    /* (非 Javadoc)
     * @see jet.connect.DbValue#setValue(java.lang.String)
     */
    public void setValue(String value) {
        // Time.valueOf needs the form hh:mm:ss, such as "13:05:00", and throws
        // IllegalArgumentException otherwise.
        this.value = Time.valueOf(value).getTime();
        this.bNull = false;
    }
}
