/*
 * Builds a row as two parallel lists, a one-byte tag per column and its value. encode turns them
 * into a self-describing byte record, and init decodes that record back into the same lists. A
 * record is an int column count followed by, for each column, its tag and a payload whose form the
 * tag fixes, so decoding needs no meta data. Large values are stored by reference: blobs and clobs
 * by the long position the data cache returned, nested relations by the index of their row pool in
 * the relation pool's sub pool list. The getters convert the decoded values on demand.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.JBoolean;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * A row of a pool, kept in the pool's data cache as one byte record.
 * <p>
 * To write, the put methods fill the columns in order (putNull for a null of
 * any type) and putRecord stores them, returning the record index, and starts
 * a new row. update(index) stores the current values over a stored record.
 * <p>
 * To read, init(index) loads a stored record; the getters then read columns by
 * 1-based index or by name, and wasNull tells whether the last value read was
 * null. Blobs and clobs are kept in the data cache apart from the record; a
 * nested relation is kept in a row pool of its own under the relation pool.
 */
public class PooledRecord extends Record {
    /**
     * Tags are written as one byte before each column, and init switches on them. Changing a
     * number makes records already in the cache decode as a different type.
     */
    private static final byte NULL = 0;
    private static final byte BOOLEAN = 1;
    private static final byte BYTE = 2;
    private static final byte SHORT = 3;
    private static final byte INT = 4;
    private static final byte LONG = 5;
    private static final byte FLOAT = 6;
    private static final byte DOUBLE = 7;
    private static final byte STRING = 8;
    private static final byte BYTES = 9;
    private static final byte DECIMAL = 10;
    private static final byte DATE = 11;
    private static final byte TIME = 12;
    private static final byte TIMESTAMP = 13;
    private static final byte BLOB = 14;
    private static final byte CLOB = 15;
    private static final byte ARRAY = 16;
    private static final byte RELATION = 17;

    private final Object parent;
    private final IDataCache dataCache;
    /**
     * Null for records of a bare row pool. Storing a nested relation, or decoding one, then throws
     * DSException.
     */
    private final ARelationPool relationPool;
    private final JRelationMetaData metaData;

    /**
     * The values of the row; a null entry is a null value. Timestamps keep
     * their nanos in the MirevoTimeStamp, blobs and clobs their cache position
     * (Long), nested relations their row pool.
     */
    private final List values = new ArrayList();
    /**
     * Always the same size as values; tag i says how value i is encoded and how getObject returns
     * it.
     */
    private final List tags = new ArrayList();

    /**
     * A record reading and writing the rows of a row pool.
     */
    public PooledRecord(RowDataPool pool) throws DSException {
        this.parent = pool;
        this.dataCache = pool.dataCache;
        this.relationPool = null;
        this.metaData = pool.getMetaData();
    }

    /**
     * A record of a relation pool, for rows of the given meta data.
     */
    public PooledRecord(ARelationPool pool, JRelationMetaData metaData) throws DSException {
        this.parent = pool;
        this.dataCache = pool.getDataCache();
        this.relationPool = pool;
        this.metaData = metaData;
    }

    /**
     * The pool the record belongs to: a RowDataPool or an ARelationPool.
     */
    public Object getParent() {
        return parent;
    }

    // writing

    private void put(byte tag, Object value) {
        // Appends, so columns are numbered by call order: the first put of a row is column 1.
        tags.add(Byte.valueOf(tag));
        values.add(value);
    }

    private void set(int column, byte tag, Object value) throws DSException {
        // Only columns already put can be replaced. With three values, both column 0 and column 4
        // throw.
        if (column < 1 || column > values.size()) {
            throw new DSException(6036, new Object[] { Integer.toString(column), Integer.toString(tag) });
        }
        tags.set(column - 1, Byte.valueOf(tag));
        values.set(column - 1, value);
    }

    public void putNull(int type) {
        // The type is ignored, and every null is the NULL tag with no payload. Read back, dataType
        // still reports the declared type from the meta data.
        put(NULL, null);
    }

    /**
     * Sets the column of the current values to null.
     */
    public void putNull(int column, int type) throws DSException {
        set(column, NULL, null);
    }

    public void putBoolean(boolean value) {
        put(BOOLEAN, Boolean.valueOf(value));
    }

    public void putByte(byte value) {
        put(BYTE, Byte.valueOf(value));
    }

    public void putShort(short value) {
        put(SHORT, Short.valueOf(value));
    }

    public void putInt(int value) {
        put(INT, Integer.valueOf(value));
    }

    /**
     * Sets the column of the current values.
     */
    public void putInt(int column, int value) throws DSException {
        set(column, INT, Integer.valueOf(value));
    }

    public void putLong(long value) {
        put(LONG, Long.valueOf(value));
    }

    public void putFloat(float value) {
        put(FLOAT, Float.valueOf(value));
    }

    public void putDouble(double value) {
        put(DOUBLE, Double.valueOf(value));
    }

    public void putString(String value) {
        // Reference types map null to the NULL tag, so encode never meets a null value under a
        // typed tag.
        if (value == null)
            put(NULL, null);
        else
            put(STRING, value);
    }

    public void putBytes(byte[] value) {
        if (value == null)
            put(NULL, null);
        else
            put(BYTES, value);
    }

    public void putBigDecimal(BigDecimal value) {
        if (value == null)
            put(NULL, null);
        else
            put(DECIMAL, value);
    }

    public void putDate(Date value) {
        if (value == null)
            put(NULL, null);
        else
            putDate(value.getTime());
    }

    /**
     * @param time milliseconds since 1970
     */
    public void putDate(long time) {
        put(DATE, new MirevoDate(time));
    }

    public void putTime(Time value) {
        if (value == null)
            put(NULL, null);
        else
            putTime(value.getTime());
    }

    public void putTime(long time) {
        put(TIME, new MirevoTime(time));
    }

    public void putTimeStamp(Timestamp value) {
        if (value == null)
            put(NULL, null);
        else
            putTimeStamp(value.getTime(), value.getNanos());
    }

    public void putTimeStamp(long time, int nanos) {
        // Nanos are set after construction so that fractions below a millisecond survive. encode
        // writes the milliseconds and the nanos separately.
        MirevoTimeStamp stamp = new MirevoTimeStamp(time);
        stamp.setNanos(nanos);
        put(TIMESTAMP, stamp);
    }

    /**
     * The blob goes into the data cache at once; a null blob is a null value.
     */
    public void putBlob(Blob value) {
        if (value == null) {
            put(NULL, null);
            return;
        }
        try {
            // putBlob declares no checked exception, so a DSException from the cache surfaces as
            // IllegalStateException with the DSException as its cause. The blob is in the cache
            // from this point, whether or not the row is stored.
            put(BLOB, Long.valueOf(dataCache.putBlob(value)));
        } catch (DSException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void putClob(Clob value) {
        if (value == null) {
            put(NULL, null);
            return;
        }
        try {
            put(CLOB, Long.valueOf(dataCache.putClob(value)));
        } catch (DSException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void putArray(Array value) throws DSException {
        if (value == null)
            put(NULL, null);
        else
            put(ARRAY, value);
    }

    /**
     * Copies the rows of the relation into a row pool of their own under the
     * relation pool of this record.
     */
    public void putRelation(JRelation relation) throws DSException {
        if (relation == null) {
            put(NULL, null);
            return;
        }
        // The rows are copied now, so later changes to the relation are not seen. The copy
        // advances the relation's cursor to its end.
        put(RELATION, copyRelation(relation));
    }

    public void pubRelationData(IRelationData data) throws DSException {
        if (data == null) {
            put(NULL, null);
            return;
        }
        // The relation made only for the copy is closed in finally, also when copying fails.
        ARelation relation = data.createRelation();
        try {
            put(RELATION, copyRelation(relation));
        } finally {
            relation.close();
        }
    }

    private RowDataPool copyRelation(JRelation relation) throws DSException {
        if (relationPool == null) {
            // The reported column is the one the value would have taken: values.size() + 1.
            throw new DSException(6037, new Object[] { Integer.toString(values.size() + 1),
                    Integer.toString(Integer.MAX_VALUE) });
        }
        RowDataPool pool = new RowDataPool(relationPool, relation.getMetaData());
        RelationRowTuple row = new RelationRowTuple(relation);
        // RelationRowTuple reads whatever row the cursor is on, so appendRecord must take the row
        // before the next call to next.
        while (relation.next()) {
            pool.appendRecord(row);
        }
        // Called once, after the last row has been appended.
        pool.appendFinished();
        List pools = relationPool.getSubRelationRowDataPools();
        // The list is shared by all records of the relation pool and locked on itself. The pool's
        // position in it is the number encode writes.
        synchronized (pools) {
            pools.add(pool);
        }
        return pool;
    }

    /**
     * Stores the values as a new record and starts a new row.
     * 
     * @return the index of the stored record
     */
    public int putRecord() throws DSException {
        byte[] bytes = encode();
        // If encode or putBytes throws, reset is skipped and the current values are kept.
        int index = dataCache.putBytes(bytes);
        // Clearing after the store makes the next put start column 1 of a new row.
        reset();
        return index;
    }

    /**
     * Stores the values over the record of the index.
     */
    public void update(int recordIndex) throws DSException {
        byte[] bytes = encode();
        // Unlike putRecord, the values are kept, so the same row can be updated again or stored
        // anew.
        dataCache.updateBytes(recordIndex, bytes, 0, bytes.length);
    }

    /**
     * Starts a new row.
     */
    public void reset() {
        values.clear();
        tags.clear();
    }

    private byte[] encode() throws DSException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            int count = values.size();
            // For example, a row of INT 7 followed by a null encodes as count 2, tag 4, int 7, tag
            // 0: 4 + 1 + 4 + 1 = 10 bytes.
            out.writeInt(count);
            for (int i = 0; i < count; i++) {
                byte tag = ((Byte) tags.get(i)).byteValue();
                Object v = values.get(i);
                out.writeByte(tag);
                switch (tag) {
                case NULL:
                    break;
                case BOOLEAN:
                    out.writeBoolean(((Boolean) v).booleanValue());
                    break;
                case BYTE:
                    out.writeByte(((Byte) v).byteValue());
                    break;
                case SHORT:
                    out.writeShort(((Short) v).shortValue());
                    break;
                case INT:
                    out.writeInt(((Integer) v).intValue());
                    break;
                case LONG:
                    out.writeLong(((Long) v).longValue());
                    break;
                case FLOAT:
                    out.writeFloat(((Float) v).floatValue());
                    break;
                case DOUBLE:
                    out.writeDouble(((Double) v).doubleValue());
                    break;
                case STRING:
                    // Strings are stored as length-prefixed UTF-8, so "é" has length 2.
                    writeBytes(out, ((String) v).getBytes("UTF-8"));
                    break;
                case BYTES:
                    writeBytes(out, (byte[]) v);
                    break;
                case DECIMAL:
                    // The decimal is stored as its text, which keeps the scale: 1.50 is written as
                    // "1.50" and reads back with scale 2.
                    writeBytes(out, ((BigDecimal) v).toString().getBytes("UTF-8"));
                    break;
                case DATE:
                    out.writeLong(((Date) v).getTime());
                    break;
                case TIME:
                    out.writeLong(((Time) v).getTime());
                    break;
                case TIMESTAMP:
                    // Milliseconds first, then nanos, the order that init reads them in.
                    out.writeLong(((Timestamp) v).getTime());
                    out.writeInt(((Timestamp) v).getNanos());
                    break;
                case BLOB:
                case CLOB:
                    out.writeLong(((Long) v).longValue());
                    break;
                case ARRAY:
                    Array array = (Array) v;
                    // The base type comes first, then the array contents in Java serialization
                    // with a length prefix. The elements must therefore be Serializable.
                    out.writeInt(array.getBaseType());
                    ByteArrayOutputStream objectBytes = new ByteArrayOutputStream();
                    ObjectOutputStream objects = new ObjectOutputStream(objectBytes);
                    objects.writeObject(array.getArray());
                    objects.close();
                    writeBytes(out, objectBytes.toByteArray());
                    break;
                case RELATION:
                    // The index of the pool that copyRelation added to the shared list. init uses
                    // it to find the pool again, so the list must keep it at the same position.
                    out.writeInt(relationPool.getSubRelationRowDataPools().indexOf(v));
                    break;
                default:
                    throw new IllegalStateException("unknown value tag " + tag);
                }
            }
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            // Both the stream errors and an unsupported encoding end up as a DSException with the
            // IOException as cause.
            throw new DSException(6202, new Object[] { e.getMessage() }, e);
        }
    }

    private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
        out.writeInt(b.length);
        out.write(b);
    }

    // reading

    /**
     * Loads the record of the index.
     */
    public void init(int recordIndex) throws DSException {
        // The bytes are fetched before reset, so a failure in readRecord leaves the current values
        // untouched. A decoding error after reset leaves only the columns decoded so far.
        byte[] bytes = readRecord(recordIndex);
        reset();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                byte tag = in.readByte();
                Object v;
                switch (tag) {
                case NULL:
                    v = null;
                    break;
                case BOOLEAN:
                    v = Boolean.valueOf(in.readBoolean());
                    break;
                case BYTE:
                    v = Byte.valueOf(in.readByte());
                    break;
                case SHORT:
                    v = Short.valueOf(in.readShort());
                    break;
                case INT:
                    v = Integer.valueOf(in.readInt());
                    break;
                case LONG:
                    v = Long.valueOf(in.readLong());
                    break;
                case FLOAT:
                    v = Float.valueOf(in.readFloat());
                    break;
                case DOUBLE:
                    v = Double.valueOf(in.readDouble());
                    break;
                case STRING:
                    v = new String(readBytes(in), "UTF-8");
                    break;
                case BYTES:
                    v = readBytes(in);
                    break;
                case DECIMAL:
                    v = new BigDecimal(new String(readBytes(in), "UTF-8"));
                    break;
                case DATE:
                    v = new MirevoDate(in.readLong());
                    break;
                case TIME:
                    v = new MirevoTime(in.readLong());
                    break;
                case TIMESTAMP:
                    MirevoTimeStamp stamp = new MirevoTimeStamp(in.readLong());
                    stamp.setNanos(in.readInt());
                    v = stamp;
                    break;
                case BLOB:
                case CLOB:
                    v = Long.valueOf(in.readLong());
                    break;
                case ARRAY:
                    int baseType = in.readInt();
                    ObjectInputStream objects = new ObjectInputStream(new ByteArrayInputStream(readBytes(in)));
                    // The array comes back as a MirevoArrayBaseObject built from the base type and
                    // the deserialized contents, not as the Array object originally put.
                    v = new MirevoArrayBaseObject(baseType, objects.readObject());
                    break;
                case RELATION:
                    // Nested relations live under a relation pool, which a record of a bare
                    // row pool does not know.
                    if (relationPool == null) {
                        throw new DSException(6037, new Object[] { Integer.toString(i + 1),
                                Integer.toString(Integer.MAX_VALUE) });
                    }
                    v = relationPool.getSubRelationRowDataPools().get(in.readInt());
                    break;
                default:
                    throw new IllegalStateException("unknown value tag " + tag);
                }
                // Refilling through put restores the same list state as writing the row did. A
                // loaded record can therefore be changed through the column setters and stored
                // back with update.
                put(tag, v);
            }
        } catch (IOException e) {
            throw new DSException(6202, new Object[] { e.getMessage() }, e);
        } catch (ClassNotFoundException e) {
            throw new DSException(6202, new Object[] { e.getMessage() }, e);
        }
    }

    private byte[] readRecord(int recordIndex) {
        ByteArrayOutputStream record = new ByteArrayOutputStream();
        // Reads 1024 bytes at a time at growing offsets. A 2500-byte record is read as 1024 bytes
        // at offset 0, 1024 at 1024 and 452 at 2048, where the loop stops.
        byte[] chunk = new byte[1024];
        int skip = 0;
        // A chunk read short of full is the end of the record.
        while (true) {
            int read = dataCache.getBytes(recordIndex, skip, chunk);
            record.write(chunk, 0, read);
            skip += read;
            if (read < chunk.length)
                break;
        }
        return record.toByteArray();
    }

    private static byte[] readBytes(DataInputStream in) throws IOException {
        // The length prefix comes first. readFully throws EOFException if the record is shorter,
        // and init turns that into a DSException.
        byte[] b = new byte[in.readInt()];
        in.readFully(b);
        return b;
    }

    private Object value(int column) throws DSException {
        if (column < 1 || column > values.size()) {
            throw new DSException(6036, new Object[] { Integer.toString(column), "-1" });
        }
        Object v = values.get(column - 1);
        // The range check runs first, so a rejected column leaves wasNull as it was.
        wasNull = v == null;
        return v;
    }

    private int column(String name) throws DSException {
        // Any result below 1 counts as not found.
        int column = metaData.findColumn(name);
        if (column < 1) {
            throw new DSException(6036, new Object[] { name, "-1" });
        }
        return column;
    }

    public boolean wasNull() {
        return wasNull;
    }

    public boolean isNull(int column) throws DSException {
        // No range check, and wasNull is not touched. An out-of-range column gets the list's
        // IndexOutOfBoundsException.
        return values.get(column - 1) == null;
    }

    public JRelationMetaData getMetaData() {
        return metaData;
    }

    public int dataType(int column) throws DSException {
        // The type comes from the meta data, not from the tag, so a null column still reports its
        // declared type.
        return metaData.getColumnType(column);
    }

    public void close() {
        reset();
    }

    public boolean getBoolean(int column) throws DSException {
        Object v = value(column);
        // A null reads as false and as 0 in the numeric getters.
        return v == null ? false : ((Boolean) v).booleanValue();
    }

    public byte getByte(int column) throws DSException {
        Object v = value(column);
        // Any Number is narrowed, so a LONG column holding 300 reads as 44 through getByte.
        return v == null ? 0 : ((Number) v).byteValue();
    }

    public short getShort(int column) throws DSException {
        Object v = value(column);
        return v == null ? 0 : ((Number) v).shortValue();
    }

    public int getInt(int column) throws DSException {
        Object v = value(column);
        return v == null ? 0 : ((Number) v).intValue();
    }

    public long getLong(int column) throws DSException {
        Object v = value(column);
        return v == null ? 0 : ((Number) v).longValue();
    }

    public float getFloat(int column) throws DSException {
        Object v = value(column);
        return v == null ? 0 : ((Number) v).floatValue();
    }

    public double getDouble(int column) throws DSException {
        Object v = value(column);
        return v == null ? 0 : ((Number) v).doubleValue();
    }

    public String getString(int column) throws DSException {
        Object v = value(column);
        // Any value gives its toString, so INT 7 reads as "7" and a null column as null.
        return v == null ? null : v.toString();
    }

    public byte[] getBytes(int column) throws DSException {
        return (byte[]) value(column);
    }

    public BigDecimal getBigDecimal(int column) throws DSException {
        Object v = value(column);
        if (v == null || v instanceof BigDecimal)
            return (BigDecimal) v;
        // Other values go through their text, so a DOUBLE 2.5 becomes 2.5 and an INT 7 becomes 7.
        return new BigDecimal(v.toString());
    }

    public Date getDate(int column) throws DSException {
        return (Date) value(column);
    }

    public Time getTime(int column) throws DSException {
        return (Time) value(column);
    }

    public Timestamp getTimeStamp(int column) throws DSException {
        return (Timestamp) value(column);
    }

    public Blob getBlob(int column) throws DSException {
        Object v = value(column);
        // The stored Long is the cache position, and the blob is fetched from the cache again on
        // every call.
        return v == null ? null : dataCache.getBlob(((Long) v).longValue());
    }

    public Clob getClob(int column) throws DSException {
        Object v = value(column);
        return v == null ? null : dataCache.getClob(((Long) v).longValue());
    }

    public Array getArray(int column) throws DSException {
        return (Array) value(column);
    }

    /**
     * A nested relation column as relation data of its row pool.
     */
    public IRelationData getRelationData(int column) throws DSException {
        Object v = value(column);
        if (v == null)
            return null;
        // Every call adds a reference on the relation pool before handing out a new
        // SubRelationData over the same row pool.
        relationPool.addPooledRelationRefrence();
        return new SubRelationData(metaData.getColumnName(column), relationPool, (RowDataPool) v);
    }

    public Object getObject(int column) throws DSException {
        Object v = value(column);
        if (v == null)
            return null;
        // The tag, not the meta data, picks the conversion. Booleans come back as JBoolean, and
        // blob, clob and relation columns are resolved through their getters.
        byte tag = ((Byte) tags.get(column - 1)).byteValue();
        switch (tag) {
        case BOOLEAN:
            return new JBoolean(((Boolean) v).booleanValue());
        case BLOB:
            return getBlob(column);
        case CLOB:
            return getClob(column);
        case RELATION:
            return getRelationData(column);
        default:
            return v;
        }
    }

    public boolean getBoolean(String name) throws DSException {
        // The by-name getters resolve the column through the meta data, so an unknown name throws
        // before any value is read.
        return getBoolean(column(name));
    }

    public byte getByte(String name) throws DSException {
        return getByte(column(name));
    }

    public short getShort(String name) throws DSException {
        return getShort(column(name));
    }

    public int getInt(String name) throws DSException {
        return getInt(column(name));
    }

    public long getLong(String name) throws DSException {
        return getLong(column(name));
    }

    public float getFloat(String name) throws DSException {
        return getFloat(column(name));
    }

    public double getDouble(String name) throws DSException {
        return getDouble(column(name));
    }

    public String getString(String name) throws DSException {
        return getString(column(name));
    }

    public byte[] getBytes(String name) throws DSException {
        return getBytes(column(name));
    }

    public BigDecimal getBigDecimal(String name) throws DSException {
        return getBigDecimal(column(name));
    }

    public Date getDate(String name) throws DSException {
        return getDate(column(name));
    }

    public Time getTime(String name) throws DSException {
        return getTime(column(name));
    }

    public Timestamp getTimeStamp(String name) throws DSException {
        return getTimeStamp(column(name));
    }

    public Blob getBlob(String name) throws DSException {
        return getBlob(column(name));
    }

    public Clob getClob(String name) throws DSException {
        return getClob(column(name));
    }

    public Object getObject(String name) throws DSException {
        return getObject(column(name));
    }

    /**
     * The current row of a relation as a tuple, to append it to a row pool.
     */
    private static final class RelationRowTuple extends ATuple {
        /**
         * A relation whose cursor copyRelation moves; every getter reads its current row.
         */
        private final JRelation relation;

        RelationRowTuple(JRelation relation) {
            this.relation = relation;
        }

        /**
         * Nothing to do, because the relation's cursor, not a position, selects the row.
         */
        public void init(int position) throws DSException {
        }

        public boolean isNull(int column) throws DSException {
            // The value is fetched only so that wasNull reflects this column.
            relation.getObject(column);
            return relation.wasNull();
        }

        public boolean wasNull() throws DSException {
            return relation.wasNull();
        }

        public void close() throws DSException {
        }

        public JRelationMetaData getMetaData() throws DSException {
            return relation.getMetaData();
        }

        public int dataType(int column) throws DSException {
            return relation.getMetaData().getColumnType(column);
        }

        public BigDecimal getBigDecimal(int column) throws DSException {
            return relation.getBigDecimal(column);
        }

        public Blob getBlob(int column) throws DSException {
            return relation.getBlob(column);
        }

        public boolean getBoolean(int column) throws DSException {
            return relation.getBoolean(column);
        }

        public byte getByte(int column) throws DSException {
            return relation.getByte(column);
        }

        public byte[] getBytes(int column) throws DSException {
            return relation.getBytes(column);
        }

        public Clob getClob(int column) throws DSException {
            return relation.getClob(column);
        }

        public Date getDate(int column) throws DSException {
            return relation.getDate(column);
        }

        public double getDouble(int column) throws DSException {
            return relation.getDouble(column);
        }

        public float getFloat(int column) throws DSException {
            return relation.getFloat(column);
        }

        public int getInt(int column) throws DSException {
            return relation.getInt(column);
        }

        public long getLong(int column) throws DSException {
            return relation.getLong(column);
        }

        public Object getObject(int column) throws DSException {
            return relation.getObject(column);
        }

        public short getShort(int column) throws DSException {
            return relation.getShort(column);
        }

        public String getString(int column) throws DSException {
            return relation.getString(column);
        }

        public Time getTime(int column) throws DSException {
            return relation.getTime(column);
        }

        public Timestamp getTimeStamp(int column) throws DSException {
            // JRelation spells this getter getTimestamp.
            return relation.getTimestamp(column);
        }

        public Array getArray(int column) throws DSException {
            return relation.getArray(column);
        }

        public IRelationData getRelationData(int column) throws DSException {
            return relation.getRelationData(column);
        }
    }
}
