/*
 * Presents query results as a read-only, forward-only JDBC ResultSet. fetch takes rows from one of
 * four sources, checked in a fixed order: a given list of Object[] rows, the executer's
 * aggregation cursor, its paged command results (refetching a new page when one runs out), or its
 * find cursor. Each document row is flattened into an Object[] by looking up every column path
 * with valueOf, and the getters convert values from that flat current row while recording nulls in
 * wasNull. A one-row look-ahead lets getMetaData, isBeforeFirst and isLast inspect the next row
 * without losing it, because fetch hands out that parked row first. close releases the executer,
 * and every update method throws.
 */
package toolkit.db.mongo;

import com.mirevo.jdbc.UnsupportedException;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bson.types.Binary;

/**
 * The rows of a Mongo query as a read-only, forward-only JDBC result set. The rows are the
 * documents the MongoQueryExecuter reads (through the aggregation cursor, the pages of a command
 * result, or the cursor of a find); a column is a dotted path into the document, as the query's
 * metadata names it. The result set can also hold rows given as values (the results of
 * MongoDatabaseMetaData).
 */
public class MongoResultSet implements ResultSet {

    /**
     * Shared by every update, insert, delete and row-editing method, all of which throw.
     */
    private static final String READ_ONLY = "The result of a Mongo query is read only.";
    /**
     * Shared by every positioning method except next, and by setFetchDirection for any direction
     * other than forward.
     */
    private static final String FORWARD_ONLY = "The result of a Mongo query is read forward only.";

    /**
     * Null only for results built from value rows. fetch then reads rowIterator alone, and close
     * has nothing to release.
     */
    private MongoQueryExecuter executer = null;

    /**
     * The rows given as values (Object[]), when there is no executer.
     */
    private Iterator rowIterator = null;

    /**
     * The dotted paths of the columns; index 0 stands for column 1.
     */
    private String[] columnPaths;

    /**
     * Given by the value-row constructor, or built once by getMetaData. After that it is kept,
     * even when later rows hold values of other types.
     */
    private MongoResultSetMetaData metaData = null;

    /**
     * The page of command results being read and the position in it.
     */
    private List page = null;
    /**
     * The index of the next row to hand out from page. It is reset to 0 whenever the executer's
     * commandResults list is replaced.
     */
    private int pageIndex = 0;

    /**
     * The next row, read ahead by getMetaData or isLast.
     */
    private Object aheadRow = null;
    /**
     * Needed because aheadRow is null in two cases: when nothing has been peeked, and when the
     * peek found the end. This flag tells them apart.
     */
    private boolean hasAhead = false;

    /**
     * The current row flattened to column values. It is null before the first next, after the last
     * row and after close, and value() rejects reads in those states.
     */
    private Object[] current = null;
    /**
     * Counts the rows next has returned, starting at 1. It is never reset at the end, so
     * isAfterLast can tell a drained result from an empty one.
     */
    private int rowNumber = 0;
    /**
     * Once set, next stops calling fetch, so a drained cursor is not polled again and no further
     * refetch is requested.
     */
    private boolean afterLast = false;
    private boolean closed = false;
    /**
     * Every getter sets this through value(), so it always describes the column read most
     * recently, whichever getter read it.
     */
    private boolean wasNull = false;
    /**
     * Only stored and returned. fetch never reads it.
     */
    private int fetchSize = 0;

    /**
     * The documents the executer reads.
     */
    public MongoResultSet(MongoQueryExecuter executer) {
        // Only keeps the executer. No row is fetched until next, peek or getMetaData asks for one.
        this.executer = executer;
        // Example: metadata [p, "name", "address.city"] gives columnPaths ["name",
        // "address.city"], so column 2 reads doc.address.city. A null or one-entry list gives zero
        // columns.
        List metadata = executer.getMetadata();
        List paths = new ArrayList();
        // index 0 of the executer's metadata is a place holder, so that index n is column n
        for (int i = 1; metadata != null && i < metadata.size(); i++) {
            paths.add(metadata.get(i));
        }
        // toArray into a String[] needs every entry after index 0 to be a String. Any other type
        // fails here with ArrayStoreException.
        columnPaths = (String[]) paths.toArray(new String[paths.size()]);
    }

    /**
     * Rows given as values: each row an Object[] holding the values of the columns.
     */
    public MongoResultSet(MongoResultSetMetaData metaData, List rows) throws SQLException {
        // The column names become the paths, so findColumn works by name. Values are still read by
        // position from each Object[] row, not by path.
        this.metaData = metaData;
        columnPaths = new String[metaData.getColumnCount()];
        for (int i = 0; i < columnPaths.length; i++) {
            columnPaths[i] = metaData.getColumnName(i + 1);
        }
        // A non-null rowIterator makes fetch skip every executer branch. The list is read lazily
        // as next advances.
        rowIterator = rows.iterator();
    }

    /**
     * The next row from the source, an Object[] or a DBObject; null after the last.
     */
    private Object fetch() throws SQLException {
        // A row parked by peek is handed out first, even a null that marked the end. Without this,
        // a peeked row would be skipped, or the source would be asked again after it ran out.
        if (hasAhead) {
            hasAhead = false;
            Object row = aheadRow;
            aheadRow = null;
            return row;
        }
        if (rowIterator != null) {
            return rowIterator.hasNext() ? rowIterator.next() : null;
        }
        // isGoAgg picks the aggregation cursor over every other source. A null cursor counts as no
        // rows.
        if (executer.isGoAgg()) {
            return executer.aggCur != null && executer.aggCur.hasNext() ? executer.aggCur.next() : null;
        }
        if (executer.commandResults != null) {
            // This compares identity, not contents. When the executer holds a different list than
            // the one being read, reading starts again at index 0 of the new list.
            if (page != executer.commandResults) {
                page = executer.commandResults;
                pageIndex = 0;
            }
            // The current page is used up. Example with pages of 100 rows: after index 99,
            // pageIndex is 100. If isEnd is false, refetch loads the next page and its index 0 is
            // returned.
            if (pageIndex >= page.size()) {
                // a full page is followed by the next one
                if (page.size() == 0 || executer.isEnd()) {
                    return null;
                }
                try {
                    // refetch is expected to replace commandResults with the next page. Its
                    // MongoDbException is wrapped so that next can throw a plain SQLException.
                    executer.refetch();
                }
                catch (MongoDbException e) {
                    throw new SQLException(e);
                }
                page = executer.commandResults;
                pageIndex = 0;
                // A null or empty page after a refetch ends the rows, so the get below never
                // indexes an empty list.
                if (page == null || page.size() == 0) {
                    return null;
                }
            }
            // The post-increment moves past the row just returned, so the next call reads the
            // following row.
            return page.get(pageIndex++);
        }
        // Reached only when there is no aggregation and no command results. A null find cursor
        // counts as no rows.
        DBCursor cursor = executer.getIterator();
        return cursor != null && cursor.hasNext() ? cursor.next() : null;
    }

    /**
     * Fetches the next row at most once and parks it until fetch hands it out. Repeated peeks
     * return the same row, or the same null at the end.
     */
    private Object peek() throws SQLException {
        if (!hasAhead) {
            aheadRow = fetch();
            hasAhead = true;
        }
        return aheadRow;
    }

    /**
     * The values of a row, column by column.
     */
    private Object[] values(Object row) {
        // Value rows are used as they are, so their length need not match columnPaths. value()
        // checks column indexes against the row's own length.
        if (row instanceof Object[]) {
            return (Object[]) row;
        }
        Object[] ret = new Object[columnPaths.length];
        for (int i = 0; i < columnPaths.length; i++) {
            // Every row that is not an Object[] is cast to DBObject, so a source must yield
            // documents or arrays.
            ret[i] = valueOf((DBObject) row, columnPaths[i]);
        }
        return ret;
    }

    /**
     * The value at a dotted path of a document; null when the document has no such field.
     */
    static Object valueOf(DBObject doc, String path) {
        // Walks the path one segment at a time. For example, "address.city" on {address: {city:
        // "Oslo"}} gives "Oslo", and a path without dots is a single lookup.
        Object value = doc;
        String[] segs = path.split("\\.");
        for (int i = 0; i < segs.length; i++) {
            // Stops at the first value that is not a document. On {address: "x"}, the segment
            // "city" finds a String, so the result is null and no exception is thrown.
            if (!(value instanceof DBObject)) {
                return null;
            }
            value = ((DBObject) value).get(segs[i]);
        }
        // A missing field and a field holding null both give null, so getters and wasNull cannot
        // tell them apart.
        return value;
    }

    public boolean next() throws SQLException {
        checkOpen();
        // After the end, fetch is not called again. Repeated next calls keep returning false and
        // leave rowNumber unchanged.
        Object row = afterLast ? null : fetch();
        if (row == null) {
            current = null;
            afterLast = true;
            return false;
        }
        current = values(row);
        // Counted only for real rows, so getRow numbers them 1, 2, 3 and so on.
        rowNumber++;
        return true;
    }

    /**
     * Closes the query of the executer, and with it the connection it holds.
     */
    public void close() throws SQLException {
        // Closing twice does nothing, so the executer is closed only once.
        if (closed) {
            return;
        }
        closed = true;
        current = null;
        if (executer != null) {
            // Results built from value rows have no executer and nothing to release.
            executer.close();
        }
    }

    public boolean wasNull() throws SQLException {
        return wasNull;
    }

    private void checkOpen() throws SQLException {
        if (closed) {
            throw new SQLException("The result set is closed.");
        }
    }

    /**
     * The value of a column of the current row, as the document holds it.
     */
    private Object value(int columnIndex) throws SQLException {
        // Every getter goes through here, so reading a closed result, reading before the first
        // next, or reading after the last row throws.
        checkOpen();
        if (current == null) {
            throw new SQLException("There is no current row.");
        }
        // The bounds come from the current row's own length. For value rows, a short row rejects
        // an index that another row would accept.
        if (columnIndex < 1 || columnIndex > current.length) {
            throw new SQLException("Column index out of range: " + columnIndex);
        }
        Object v = current[columnIndex - 1];
        // The flag is set only after the checks pass. A thrown exception leaves the flag from the
        // previous read.
        wasNull = v == null;
        return v;
    }

    public String getString(int columnIndex) throws SQLException {
        // Goes through getObject, so a date gives the text of a Timestamp, and an ObjectId or a
        // document gives its toString.
        Object v = getObject(columnIndex);
        return v == null ? null : v.toString();
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        // A missing value reads as false, and wasNull is then true.
        if (v == null) {
            return false;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue();
        }
        if (v instanceof Number) {
            // Any nonzero number is true, including 0.5 and NaN. Only an exact 0 or -0.0 is false.
            return ((Number) v).doubleValue() != 0;
        }
        String s = v.toString().trim();
        // Other values are compared as trimmed text: only "true" in any case, or "1", is true.
        // "yes" and "2" both read as false.
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    public byte getByte(int columnIndex) throws SQLException {
        // Narrowed by a plain cast, so values outside the byte range wrap. For example, 300 gives
        // 44.
        return (byte) getLong(columnIndex);
    }

    public short getShort(int columnIndex) throws SQLException {
        return (short) getLong(columnIndex);
    }

    public int getInt(int columnIndex) throws SQLException {
        // Narrowed by a plain cast. For example, 4294967297 gives 1, because only the low 32 bits
        // are kept.
        return (int) getLong(columnIndex);
    }

    public long getLong(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        if (v == null) {
            return 0;
        }
        if (v instanceof Number) {
            // longValue drops any fraction, so 2.9 gives 2 and -2.9 gives -2.
            return ((Number) v).longValue();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue() ? 1 : 0;
        }
        if (v instanceof java.util.Date) {
            // A date gives its milliseconds since the epoch, the same number dateValue turns back
            // into a date.
            return ((java.util.Date) v).getTime();
        }
        try {
            // Text goes through BigDecimal, so "12.7" gives 12 and "1e3" gives 1000. A value too
            // large for a long keeps only its low-order 64 bits.
            return new BigDecimal(v.toString().trim()).longValue();
        }
        catch (NumberFormatException e) {
            throw new SQLException("Not a number: " + v);
        }
    }

    public float getFloat(int columnIndex) throws SQLException {
        // Read as a double and then narrowed, so precision beyond float is lost.
        return (float) getDouble(columnIndex);
    }

    public double getDouble(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        if (v == null) {
            return 0;
        }
        if (v instanceof Number) {
            return ((Number) v).doubleValue();
        }
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue() ? 1 : 0;
        }
        try {
            // Everything except numbers and booleans is parsed from its trimmed toString. Text
            // such as "NaN" or "Infinity" parses, while a date's text does not and throws.
            return Double.parseDouble(v.toString().trim());
        }
        catch (NumberFormatException e) {
            throw new SQLException("Not a number: " + v);
        }
    }

    public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        BigDecimal d = getBigDecimal(columnIndex);
        // HALF_UP rounding, so 2.345 at scale 2 gives 2.35 and 2.344 gives 2.34. A null value
        // stays null.
        return d == null ? null : d.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            return (BigDecimal) v;
        }
        if (v instanceof Boolean) {
            return ((Boolean) v).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        try {
            // Numbers other than BigDecimal go through toString, so a Double 0.1 gives exactly
            // 0.1, not its binary expansion.
            return new BigDecimal(v.toString().trim());
        }
        catch (NumberFormatException e) {
            throw new SQLException("Not a number: " + v);
        }
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        if (v == null) {
            return null;
        }
        if (v instanceof byte[]) {
            // The row's own array is returned, so a caller changing it also changes what later
            // reads of this column return.
            return (byte[]) v;
        }
        if (v instanceof Binary) {
            return ((Binary) v).getData();
        }
        // Any other value gives the UTF-8 bytes of its text. An ObjectId, for example, gives the
        // bytes of its printed form.
        return v.toString().getBytes(StandardCharsets.UTF_8);
    }

    private java.util.Date dateValue(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        if (v == null) {
            return null;
        }
        // Shared by getDate, getTime and getTimestamp, so all three accept the same inputs.
        if (v instanceof java.util.Date) {
            return (java.util.Date) v;
        }
        if (v instanceof Number) {
            // A number is taken as milliseconds since the epoch, so 0 gives the epoch itself.
            return new java.util.Date(((Number) v).longValue());
        }
        try {
            // Text must have the form Timestamp.valueOf accepts, with both date and time parts.
            // Date-only text fails with "Not a date".
            return Timestamp.valueOf(v.toString().trim());
        }
        catch (IllegalArgumentException e) {
            throw new SQLException("Not a date: " + v);
        }
    }

    public Date getDate(int columnIndex) throws SQLException {
        java.util.Date d = dateValue(columnIndex);
        // The full millisecond value is kept, so the java.sql.Date still carries the time of day.
        // getTime likewise keeps the date part.
        return d == null ? null : new Date(d.getTime());
    }

    public Time getTime(int columnIndex) throws SQLException {
        java.util.Date d = dateValue(columnIndex);
        return d == null ? null : new Time(d.getTime());
    }

    public Timestamp getTimestamp(int columnIndex) throws SQLException {
        java.util.Date d = dateValue(columnIndex);
        return d == null ? null : new Timestamp(d.getTime());
    }

    /**
     * A Mongo date is a point in time, so the calendar is not needed.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        return getDate(columnIndex);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return getTime(columnIndex);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return getTimestamp(columnIndex);
    }

    public InputStream getAsciiStream(int columnIndex) throws SQLException {
        String s = getString(columnIndex);
        // Characters outside ASCII become '?', because String.getBytes replaces characters the
        // charset cannot encode.
        return s == null ? null : new ByteArrayInputStream(s.getBytes(StandardCharsets.US_ASCII));
    }

    public InputStream getUnicodeStream(int columnIndex) throws SQLException {
        String s = getString(columnIndex);
        // UTF-16BE gives two bytes per character for characters in the Basic Multilingual Plane,
        // and four for a surrogate pair.
        return s == null ? null : new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_16BE));
    }

    public InputStream getBinaryStream(int columnIndex) throws SQLException {
        byte[] b = getBytes(columnIndex);
        return b == null ? null : new ByteArrayInputStream(b);
    }

    public Reader getCharacterStream(int columnIndex) throws SQLException {
        String s = getString(columnIndex);
        return s == null ? null : new StringReader(s);
    }

    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        return getCharacterStream(columnIndex);
    }

    public String getNString(int columnIndex) throws SQLException {
        return getString(columnIndex);
    }

    /**
     * The value as JDBC gives it: a date as a Timestamp, binary data as a byte[], and an ObjectId,
     * a document or an array as its text.
     */
    public Object getObject(int columnIndex) throws SQLException {
        Object v = value(columnIndex);
        // These types are returned unchanged. A byte[] is the row's own array.
        if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean || v instanceof byte[]) {
            return v;
        }
        if (v instanceof java.util.Date) {
            return new Timestamp(((java.util.Date) v).getTime());
        }
        if (v instanceof Binary) {
            return ((Binary) v).getData();
        }
        // Everything else is returned as its toString text, such as an ObjectId or a nested
        // document. This matches the VARCHAR type sqlTypeOf gives such values.
        return v.toString();
    }

    public Object getObject(int columnIndex, Map map) throws SQLException {
        // The type map is ignored, and values are converted exactly as in getObject(int).
        return getObject(columnIndex);
    }

    public Object getObject(int columnIndex, Class type) throws SQLException {
        if (type == String.class) {
            return getString(columnIndex);
        }
        if (type == Integer.class) {
            int i = getInt(columnIndex);
            // wasNull is read after the getter, so a missing value gives null instead of the 0
            // that getInt returns.
            return wasNull ? null : Integer.valueOf(i);
        }
        if (type == Long.class) {
            long l = getLong(columnIndex);
            return wasNull ? null : Long.valueOf(l);
        }
        if (type == Double.class) {
            double d = getDouble(columnIndex);
            return wasNull ? null : Double.valueOf(d);
        }
        if (type == Boolean.class) {
            boolean b = getBoolean(columnIndex);
            return wasNull ? null : Boolean.valueOf(b);
        }
        if (type == BigDecimal.class) {
            return getBigDecimal(columnIndex);
        }
        if (type == Timestamp.class) {
            return getTimestamp(columnIndex);
        }
        if (type == Date.class) {
            return getDate(columnIndex);
        }
        if (type == Time.class) {
            return getTime(columnIndex);
        }
        if (type == byte[].class) {
            return getBytes(columnIndex);
        }
        Object v = getObject(columnIndex);
        // Classes not handled above succeed only when getObject's value already has that class.
        // For example, Float.class on a stored Double throws, while Object.class accepts any
        // value.
        if (v == null || type.isInstance(v)) {
            return v;
        }
        throw new SQLException("Cannot convert " + v.getClass().getName() + " to " + type.getName());
    }

    public URL getURL(int columnIndex) throws SQLException {
        String s = getString(columnIndex);
        try {
            // A null value gives null. Text that is not a valid URL fails with an SQLException
            // wrapping MalformedURLException.
            return s == null ? null : new URL(s);
        }
        catch (MalformedURLException e) {
            throw new SQLException(e);
        }
    }

    public Ref getRef(int columnIndex) throws SQLException {
        throw new UnsupportedException("Mongo has no SQL REF values.");
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        throw new UnsupportedException("Mongo has no BLOB values; use getBytes.");
    }

    public Clob getClob(int columnIndex) throws SQLException {
        throw new UnsupportedException("Mongo has no CLOB values; use getString.");
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        throw new UnsupportedException("Mongo has no NCLOB values; use getString.");
    }

    public Array getArray(int columnIndex) throws SQLException {
        throw new UnsupportedException("Mongo arrays are read as text; use getString.");
    }

    public RowId getRowId(int columnIndex) throws SQLException {
        throw new UnsupportedException("Mongo has no ROWID values; read the _id field.");
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw new UnsupportedException("Mongo has no XML values.");
    }

    public SQLWarning getWarnings() throws SQLException {
        // No warnings are ever collected, so this always returns null and clearWarnings has
        // nothing to clear.
        return null;
    }

    public void clearWarnings() throws SQLException {
    }

    public String getCursorName() throws SQLException {
        throw new UnsupportedException("Mongo results have no named cursor.");
    }

    /**
     * The columns, with the SQL types of the values of the first row (VARCHAR where the first row
     * has no value).
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        checkOpen();
        if (metaData == null) {
            // Before the first next, the first row is only peeked, so the next call to next still
            // returns it.
            Object row = current != null ? null : peek();
            // Once a row is current, that row decides the types, so metadata first asked on row 5
            // is typed by row 5.
            Object[] first = current != null ? current : (row == null ? null : values(row));
            int[] types = new int[columnPaths.length];
            String[] classNames = new String[columnPaths.length];
            for (int i = 0; i < columnPaths.length; i++) {
                // A value missing from the deciding row gives VARCHAR and a null class name, even
                // if later rows hold numbers there.
                Object v = first == null ? null : first[i];
                types[i] = sqlTypeOf(v);
                classNames[i] = v == null ? null : v.getClass().getName();
            }
            metaData = new MongoResultSetMetaData(executer == null ? "" : "", columnPaths, types, classNames);
        }
        return metaData;
    }

    /**
     * The SQL type of a value read from Mongo.
     */
    static int sqlTypeOf(Object v) {
        // For example, Integer gives INTEGER, Long gives BIGINT, and Double, BigDecimal or any
        // other Number gives DOUBLE.
        if (v instanceof Integer || v instanceof Short || v instanceof Byte) {
            return Types.INTEGER;
        }
        if (v instanceof Long) {
            return Types.BIGINT;
        }
        if (v instanceof Number) {
            return Types.DOUBLE;
        }
        if (v instanceof Boolean) {
            return Types.BOOLEAN;
        }
        if (v instanceof java.util.Date) {
            return Types.TIMESTAMP;
        }
        if (v instanceof byte[] || v instanceof Binary) {
            return Types.VARBINARY;
        }
        // Strings, ObjectIds, documents, lists and nulls all end up here, which matches the text
        // form getObject returns for most of them.
        return Types.VARCHAR;
    }

    public int findColumn(String columnLabel) throws SQLException {
        for (int i = 0; i < columnPaths.length; i++) {
            // Labels are matched against full dotted paths, ignoring case, and the first match
            // wins. For example, "ADDRESS.CITY" finds the column "address.city".
            if (columnPaths[i].equalsIgnoreCase(columnLabel)) {
                return i + 1;
            }
        }
        throw new SQLException("No column " + columnLabel);
    }

    public boolean isBeforeFirst() throws SQLException {
        checkOpen();
        // Peeks the next row so that an empty result gives false. The peeked row stays parked for
        // the next call to next.
        return rowNumber == 0 && !afterLast && peek() != null;
    }

    public boolean isAfterLast() throws SQLException {
        checkOpen();
        // The rowNumber check keeps an empty result from reporting after-last, once next has
        // returned false.
        return afterLast && rowNumber > 0;
    }

    public boolean isFirst() throws SQLException {
        checkOpen();
        // Stays true only while the first row is current. It turns false once next moves on or
        // runs past the end.
        return rowNumber == 1 && current != null;
    }

    public boolean isLast() throws SQLException {
        checkOpen();
        // At the last row, the peek finds null and parks it, so the next call to next returns
        // false without asking the source again.
        return current != null && peek() == null;
    }

    public void beforeFirst() throws SQLException {
        throw new SQLException(FORWARD_ONLY);
    }

    public void afterLast() throws SQLException {
        throw new SQLException(FORWARD_ONLY);
    }

    public boolean first() throws SQLException {
        throw new SQLException(FORWARD_ONLY);
    }

    public boolean last() throws SQLException {
        throw new SQLException(FORWARD_ONLY);
    }

    public int getRow() throws SQLException {
        // Reports 0 when no row is current, including after the last row and after close.
        return current == null ? 0 : rowNumber;
    }

    public boolean absolute(int row) throws SQLException {
        throw new SQLException(FORWARD_ONLY);
    }

    public boolean relative(int rows) throws SQLException {
        throw new SQLException(FORWARD_ONLY);
    }

    public boolean previous() throws SQLException {
        throw new SQLException(FORWARD_ONLY);
    }

    public void setFetchDirection(int direction) throws SQLException {
        // FETCH_FORWARD is the only direction accepted. It is also the only direction
        // getFetchDirection reports.
        if (direction != FETCH_FORWARD) {
            throw new SQLException(FORWARD_ONLY);
        }
    }

    public int getFetchDirection() throws SQLException {
        return FETCH_FORWARD;
    }

    /**
     * The fetch size is a hint; the executer pages the results of commands itself.
     */
    public void setFetchSize(int rows) throws SQLException {
        // Zero is allowed. Any non-negative value is stored but nothing else reads it.
        if (rows < 0) {
            throw new SQLException("Negative fetch size: " + rows);
        }
        fetchSize = rows;
    }

    public int getFetchSize() throws SQLException {
        return fetchSize;
    }

    public int getType() throws SQLException {
        return TYPE_FORWARD_ONLY;
    }

    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    public boolean rowUpdated() throws SQLException {
        return false;
    }

    public boolean rowInserted() throws SQLException {
        return false;
    }

    public boolean rowDeleted() throws SQLException {
        return false;
    }

    /**
     * The result is not made by a JDBC statement.
     */
    public Statement getStatement() throws SQLException {
        // Always null, for both row sources.
        return null;
    }

    public int getHoldability() throws SQLException {
        // A fixed value. Nothing here reacts to commits.
        return CLOSE_CURSORS_AT_COMMIT;
    }

    public boolean isClosed() throws SQLException {
        return closed;
    }

    public Object unwrap(Class iface) throws SQLException {
        // Unwraps only to interfaces or classes this object already is. No inner object is ever
        // exposed.
        if (iface.isInstance(this)) {
            return this;
        }
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class iface) throws SQLException {
        return iface.isInstance(this);
    }

    public String getString(String columnLabel) throws SQLException {
        // Each label form resolves its column first, so an unknown label throws before the closed
        // or current-row checks run.
        return getString(findColumn(columnLabel));
    }

    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        return getBytes(findColumn(columnLabel));
    }

    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return getAsciiStream(findColumn(columnLabel));
    }

    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return getUnicodeStream(findColumn(columnLabel));
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return getBinaryStream(findColumn(columnLabel));
    }

    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return getCharacterStream(findColumn(columnLabel));
    }

    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    public void updateNull(int columnIndex) throws SQLException {
        // Every update form throws at once, whatever its arguments, before the column index or the
        // row state is looked at.
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateNull(String columnLabel) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateByte(String columnLabel, byte x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateShort(String columnLabel, short x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateInt(String columnLabel, int x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateLong(String columnLabel, long x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateFloat(String columnLabel, float x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateDouble(String columnLabel, double x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateString(String columnLabel, String x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateDate(String columnLabel, Date x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateTime(String columnLabel, Time x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateObject(String columnLabel, Object x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    /**
     * Row insertion and row editing are refused in the same way as the column updates.
     */
    public void insertRow() throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateRow() throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void deleteRow() throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void refreshRow() throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void cancelRowUpdates() throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void moveToInsertRow() throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void moveToCurrentRow() throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        // The map goes to the index form, which ignores it.
        return getObject(findColumn(columnLabel), map);
    }

    public Ref getRef(String columnLabel) throws SQLException {
        return getRef(findColumn(columnLabel));
    }

    public Blob getBlob(String columnLabel) throws SQLException {
        return getBlob(findColumn(columnLabel));
    }

    public Clob getClob(String columnLabel) throws SQLException {
        return getClob(findColumn(columnLabel));
    }

    public Array getArray(String columnLabel) throws SQLException {
        return getArray(findColumn(columnLabel));
    }

    /**
     * The calendar reaches the index form, which ignores it.
     */
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return getDate(findColumn(columnLabel), cal);
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return getTime(findColumn(columnLabel), cal);
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return getTimestamp(findColumn(columnLabel), cal);
    }

    public URL getURL(String columnLabel) throws SQLException {
        return getURL(findColumn(columnLabel));
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateArray(String columnLabel, Array x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    /**
     * Resolves the label and then throws, like the index form. An unknown label therefore reports
     * the missing column instead.
     */
    public RowId getRowId(String columnLabel) throws SQLException {
        return getRowId(findColumn(columnLabel));
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateNString(int columnIndex, String nString) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateNString(String columnLabel, String nString) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        return getNClob(findColumn(columnLabel));
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return getSQLXML(findColumn(columnLabel));
    }

    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public String getNString(String columnLabel) throws SQLException {
        return getNString(findColumn(columnLabel));
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return getNCharacterStream(findColumn(columnLabel));
    }

    /**
     * Both the long-length and no-length stream updates throw the same read-only error.
     */
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        throw new UnsupportedException(READ_ONLY);
    }

    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        // The unchecked cast holds because the index form returns either null or a value of the
        // requested class, or else throws.
        return (T) getObject(findColumn(columnLabel), type);
    }
}
