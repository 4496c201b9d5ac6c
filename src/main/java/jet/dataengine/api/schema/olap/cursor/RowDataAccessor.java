/*
 * Reads the columns of the current row through the same getter set as java.sql.ResultSet. Every
 * method throws DSException, and the date, time and large-object types come from the com.mirevo
 * datatypes package. Each getter comes in a column-index form and a column-name form.
 */
package jet.dataengine.api.schema.olap.cursor;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import jet.dataengine.api.DSException;

public interface RowDataAccessor {
    public InputStream getAsciiStream(int columnIndex) throws DSException;

    public InputStream getAsciiStream(String columnName) throws DSException;

    public BigDecimal getBigDecimal(int columnIndex) throws DSException;

    public BigDecimal getBigDecimal(String columnName) throws DSException;

    public InputStream getBinaryStream(int columnIndex) throws DSException;

    public InputStream getBinaryStream(String columnName) throws DSException;

    public Blob getBlob(int columnIndex) throws DSException;

    public Blob getBlob(String columnName) throws DSException;

    public boolean getBoolean(int columnIndex) throws DSException;

    public boolean getBoolean(String columnName) throws DSException;

    public byte getByte(int columnIndex) throws DSException;

    public byte getByte(String columnName) throws DSException;

    public byte[] getBytes(int columnIndex) throws DSException;

    public byte[] getBytes(String columnName) throws DSException;

    public Reader getCharacterStream(int columnIndex) throws DSException;

    public Reader getCharacterStream(String columnName) throws DSException;

    public Clob getClob(int columnIndex) throws DSException;

    public Clob getClob(String columnName) throws DSException;

    public Date getDate(int columnIndex) throws DSException;

    public Date getDate(String columnName) throws DSException;

    /**
     * The Calendar overloads carry the Calendar argument of ResultSet.getDate(int, Calendar),
     * where the calendar supplies the zone used to build the value.
     */
    public Date getDate(int columnIndex, Calendar cal) throws DSException;

    public Date getDate(String columnName, Calendar cal) throws DSException;

    /**
     * RowDataNavigation declares close() with the same signature, so a type that implements both,
     * such as DimensionCursor, needs one close() for both.
     */
    public void close() throws DSException;

    /**
     * The column count, names and types for the values these getters read come from this
     * RowDataMetaData.
     */
    public RowDataMetaData getMetaData() throws DSException;

    public double getDouble(int columnIndex) throws DSException;

    public double getDouble(String columnName) throws DSException;

    public float getFloat(int columnIndex) throws DSException;

    public float getFloat(String columnName) throws DSException;

    public int getInt(int columnIndex) throws DSException;

    public int getInt(String columnName) throws DSException;

    public long getLong(int columnIndex) throws DSException;

    public long getLong(String columnName) throws DSException;

    public Object getObject(int columnIndex) throws DSException;

    public Object getObject(String columnName) throws DSException;

    /**
     * The raw Map follows ResultSet.getObject(int, Map), where it maps SQL type names to Java
     * classes.
     */
    public Object getObject(int columnIndex, Map map) throws DSException;

    public Object getObject(String columnName, Map map) throws DSException;

    public short getShort(int columnIndex) throws DSException;

    public short getShort(String columnName) throws DSException;

    public String getString(int columnIndex) throws DSException;

    public String getString(String columnName) throws DSException;

    public Time getTime(int columnIndex) throws DSException;

    public Time getTime(String columnName) throws DSException;

    public Time getTime(int columnIndex, Calendar cal) throws DSException;

    public Time getTime(String columnName, Calendar cal) throws DSException;

    public Timestamp getTimestamp(int columnIndex) throws DSException;

    public Timestamp getTimestamp(String columnName) throws DSException;

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws DSException;

    public Timestamp getTimestamp(String columnName, Calendar cal) throws DSException;

    /**
     * Named after ResultSet.wasNull, which reports whether the last column read was SQL NULL. The
     * primitive getters here cannot return null, so they have no other null signal.
     */
    public boolean wasNull() throws DSException;
}
