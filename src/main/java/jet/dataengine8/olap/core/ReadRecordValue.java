/*
 * Reads one column of a record into a requested Java shape, given the column's index and numeric
 * type code. Each read comes as a pair with matching switch logic, one overload for
 * JRelationAccessor and one for ITuple, so a change to one usually belongs in the other too. The
 * long, float and double readers widen the numeric codes they accept and throw
 * UnsupportedOperationException for any other code. The BigDecimal, Comparable and Object readers
 * call wasNull right after most primitive getters to turn null columns into Java null. readObject
 * alone falls back to getObject instead of throwing.
 */
package jet.dataengine8.olap.core;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.relational.ITuple;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.JBoolean;

/**
 * Holds no state, so one instance can be shared by any number of callers.
 */
public class ReadRecordValue {
    /**
     * Widens the four integral codes to long without loss. wasNull is never consulted, so a null
     * column yields whatever the primitive getter returns, and callers that need null must check
     * wasNull themselves.
     */
    public long readLong(JRelationAccessor relationAccessor, int index, int type) throws DSException {
        switch(type) {
            case -6:
                return relationAccessor.getByte(index);
            case -5:
                return relationAccessor.getLong(index);
            case 4:
                return relationAccessor.getInt(index);
            case 5:
                return relationAccessor.getShort(index);
            default:
                throw new UnsupportedOperationException("Cannot read long value from rowDataSet type is " + Types.getDataTypeName(type));
        }
    }

    /**
     * Same codes and behaviour as the accessor overload.
     */
    public long readLong(ITuple rowDataSet, int index, int type) throws DSException {
        switch(type) {
            case -6:
                return rowDataSet.getByte(index);
            case -5:
                return rowDataSet.getLong(index);
            case 4:
                return rowDataSet.getInt(index);
            case 5:
                return rowDataSet.getShort(index);
            default:
                throw new UnsupportedOperationException("Cannot read long value from rowDataSet type is " + Types.getDataTypeName(type));
        }
    }

    /**
     * Integral values widen to float, which can lose precision: a long of 16777217 comes back as
     * 16777216.0f. No null check is made, and code 8 is not accepted here.
     */
    public float readFloat(JRelationAccessor relationAccessor, int index, int type) throws DSException {
        switch(type) {
            case -6:
                return relationAccessor.getByte(index);
            case -5:
                return relationAccessor.getLong(index);
            case 4:
                return relationAccessor.getInt(index);
            case 5:
                return relationAccessor.getShort(index);
            case 6:
                return relationAccessor.getFloat(index);
            default:
                throw new UnsupportedOperationException("Cannot read double value from rowDataSet type is " + Types.getDataTypeName(type));
        }
    }

    /**
     * Same codes and precision loss as the accessor overload.
     */
    public float readFloat(ITuple rowDataSet, int index, int type) throws DSException {
        switch(type) {
            case -6:
                return rowDataSet.getByte(index);
            case -5:
                return rowDataSet.getLong(index);
            case 4:
                return rowDataSet.getInt(index);
            case 5:
                return rowDataSet.getShort(index);
            case 6:
                return rowDataSet.getFloat(index);
            default:
                throw new UnsupportedOperationException("Cannot read double value from rowDataSet type is " + Types.getDataTypeName(type));
        }
    }

    /**
     * Adds code 8 to the codes readFloat accepts. Longs above 2^53 are rounded, e.g.
     * 9007199254740993 becomes 9007199254740992.0; float values widen exactly. No null check is
     * made.
     */
    public double readDouble(JRelationAccessor relationAccessor, int index, int type) throws DSException {
        switch(type) {
            case -6:
                return relationAccessor.getByte(index);
            case -5:
                return relationAccessor.getLong(index);
            case 4:
                return relationAccessor.getInt(index);
            case 5:
                return relationAccessor.getShort(index);
            case 6:
                return relationAccessor.getFloat(index);
            case 8:
                return relationAccessor.getDouble(index);
            default:
                throw new UnsupportedOperationException("Cannot read double value from rowDataSet type is " + Types.getDataTypeName(type));
        }
    }

    /**
     * Same codes and rounding as the accessor overload.
     */
    public double readDouble(ITuple rowDataSet, int index, int type) throws DSException {
        switch(type) {
            case -6:
                return rowDataSet.getByte(index);
            case -5:
                return rowDataSet.getLong(index);
            case 4:
                return rowDataSet.getInt(index);
            case 5:
                return rowDataSet.getShort(index);
            case 6:
                return rowDataSet.getFloat(index);
            case 8:
                return rowDataSet.getDouble(index);
            default:
                throw new UnsupportedOperationException("Cannot read double value from rowDataSet type is " + Types.getDataTypeName(type));
        }
    }

    /**
     * Each primitive getter is followed at once by wasNull, which reports on the last read, so no
     * other read may come between them. Integral values go through BigDecimal.valueOf and stay
     * exact.
     */
    public BigDecimal readBigDecimal(JRelationAccessor relationAccessor, int index, int type) throws DSException {
        BigDecimal value;
        switch(type) {
            case -6:
                byte b = relationAccessor.getByte(index);
                value = relationAccessor.wasNull()?null: BigDecimal.valueOf(b);
                return value;
            case -5:
                long l = relationAccessor.getLong(index);
                value = relationAccessor.wasNull()?null:BigDecimal.valueOf(l);
                return value;
            case 3:
                // Code 3 returns the getter's value directly, without a wasNull check.
                return relationAccessor.getBigDecimal(index);
            case 4:
                int i = relationAccessor.getInt(index);
                value = relationAccessor.wasNull()?null:BigDecimal.valueOf(i);
                return value;
            case 5:
                short s = relationAccessor.getShort(index);
                value = relationAccessor.wasNull()?null:BigDecimal.valueOf(s);
                return value;
            case 6:
                float f = relationAccessor.getFloat(index);
                // new BigDecimal(float) widens to double and keeps the exact binary value, so 0.1f
                // becomes 0.100000001490116119384765625 rather than 0.1.
                value = relationAccessor.wasNull()?null:new BigDecimal(f);
                return value;
            case 8:
                double d = relationAccessor.getDouble(index);
                // Likewise 0.1 becomes 0.1000000000000000055511151231257827021181583404541015625;
                // the scale follows the binary expansion, not any decimal text.
                value = relationAccessor.wasNull()?null:new BigDecimal(d);
                return value;
            default:
                throw new UnsupportedOperationException("Cannot read double value from datapool type is " + Types.getDataTypeName(type));
        }
    }

    /**
     * Same conversions, exactness and null handling as the accessor overload.
     */
    public BigDecimal readBigDecimal(ITuple rowDataSet, int index, int type) throws DSException {
        BigDecimal value;
        switch(type) {
            case -6:
                byte b = rowDataSet.getByte(index);
                value = rowDataSet.wasNull()?null: BigDecimal.valueOf(b);
                return value;
            case -5:
                long l = rowDataSet.getLong(index);
                value = rowDataSet.wasNull()?null:BigDecimal.valueOf(l);
                return value;
            case 3:
                return rowDataSet.getBigDecimal(index);
            case 4:
                int i = rowDataSet.getInt(index);
                value = rowDataSet.wasNull()?null:BigDecimal.valueOf(i);
                return value;
            case 5:
                short s = rowDataSet.getShort(index);
                value = rowDataSet.wasNull()?null:BigDecimal.valueOf(s);
                return value;
            case 6:
                float f = rowDataSet.getFloat(index);
                value = rowDataSet.wasNull()?null:new BigDecimal(f);
                return value;
            case 8:
                double d = rowDataSet.getDouble(index);
                value = rowDataSet.wasNull()?null:new BigDecimal(d);
                return value;
            default:
                throw new UnsupportedOperationException("Cannot read double value from datapool type is " + Types.getDataTypeName(type));
        }
    }

    /**
     * Covers only the boolean, text and date/time codes; every numeric code throws here.
     */
    public Comparable readComparable(JRelationAccessor relationAccessor, int index, int type) throws DSException {
        switch(type) {
            case -7:
                // A primitive boolean cannot carry null, so wasNull decides: a null column gives
                // null, otherwise one of the two JBoolean constants is returned.
                boolean bool = relationAccessor.getBoolean(index);
                if(relationAccessor.wasNull()) {
                    return null;
                }

                return bool?JBoolean.TRUE: JBoolean.FALSE;
            case 12:
                // String and date/time values are returned as the getter gives them, with no
                // wasNull check.
                return relationAccessor.getString(index);
            case 91:
                return relationAccessor.getDate(index);
            case 92:
                return relationAccessor.getTime(index);
            case 93:
                return relationAccessor.getTimestamp(index);
            default:
                throw new UnsupportedOperationException("Cannot read Comparable value from rowDataSet type is " + Types.getDataTypeName(type));
        }
    }

    /**
     * Same codes as the accessor overload; the timestamp getter here is getTimeStamp.
     */
    public Comparable readComparable(ITuple rowDataSet, int index, int type) throws DSException {
        switch(type) {
            case -7:
                boolean bool = rowDataSet.getBoolean(index);
                if(rowDataSet.wasNull()) {
                    return null;
                }

                return bool?JBoolean.TRUE: JBoolean.FALSE;
            case 12:
                return rowDataSet.getString(index);
            case 91:
                return rowDataSet.getDate(index);
            case 92:
                return rowDataSet.getTime(index);
            case 93:
                return rowDataSet.getTimeStamp(index);
            default:
                throw new UnsupportedOperationException("Cannot read Comparable value from rowDataSet type is " + Types.getDataTypeName(type));
        }
    }

    /**
     * Boxes each primitive only after wasNull reports a non-null column, so null columns come back
     * as null rather than 0 or false.
     */
    public Object readObject(JRelationAccessor relationAccessor, int index, int type) throws DSException {
        switch(type) {
            case -7:
                boolean bool = relationAccessor.getBoolean(index);
                if(relationAccessor.wasNull()) {
                    return null;
                }

                return bool?JBoolean.TRUE: JBoolean.FALSE;
            case -6:
                byte b = relationAccessor.getByte(index);
                // new Byte, new Long and the other box constructors create a fresh object on each
                // call rather than reusing cached instances.
                return relationAccessor.wasNull()?null:new Byte(b);
            case -5:
                long l = relationAccessor.getLong(index);
                return relationAccessor.wasNull()?null:new Long(l);
            case 3:
                BigDecimal bigDecimal = relationAccessor.getBigDecimal(index);
                return relationAccessor.wasNull()?null:bigDecimal;
            case 4:
                int i = relationAccessor.getInt(index);
                return relationAccessor.wasNull()?null:new Integer(i);
            case 5:
                short s = relationAccessor.getShort(index);
                return relationAccessor.wasNull()?null:new Short(s);
            case 6:
                float f = relationAccessor.getFloat(index);
                return relationAccessor.wasNull()?null:new Float(f);
            case 8:
                double d = relationAccessor.getDouble(index);
                return relationAccessor.wasNull()?null:new Double(d);
            case 12:
                String str = relationAccessor.getString(index);
                // Object-valued results are also checked with wasNull here, so a null column
                // always yields null, whatever the getter returned.
                return relationAccessor.wasNull()?null:str;
            case 91:
                Date date = relationAccessor.getDate(index);
                return relationAccessor.wasNull()?null:date;
            case 92:
                Time time = relationAccessor.getTime(index);
                return relationAccessor.wasNull()?null:time;
            case 93:
                Timestamp timestamp = relationAccessor.getTimestamp(index);
                return relationAccessor.wasNull()?null:timestamp;
            default:
                // An unknown code is read through the generic getter instead of throwing.
                return relationAccessor.getObject(index);
        }
    }

    /**
     * Primitive codes are boxed only when wasNull is false, as in the accessor version. Codes 3,
     * 12, 91, 92 and 93 return the getters' values directly, with no wasNull check.
     */
    public Object readObject(ITuple rowDataSet, int index, int type) throws DSException {
        switch(type) {
            case -7:
                boolean bool = rowDataSet.getBoolean(index);
                if(rowDataSet.wasNull()) {
                    return null;
                }

                return bool?JBoolean.TRUE: JBoolean.FALSE;
            case -6:
                byte b = rowDataSet.getByte(index);
                return rowDataSet.wasNull()?null:new Byte(b);
            case -5:
                long l = rowDataSet.getLong(index);
                return rowDataSet.wasNull()?null:new Long(l);
            case 3:
                return rowDataSet.getBigDecimal(index);
            case 4:
                int i = rowDataSet.getInt(index);
                return rowDataSet.wasNull()?null:new Integer(i);
            case 5:
                short s = rowDataSet.getShort(index);
                return rowDataSet.wasNull()?null:new Short(s);
            case 6:
                float f = rowDataSet.getFloat(index);
                return rowDataSet.wasNull()?null:new Float(f);
            case 8:
                double d = rowDataSet.getDouble(index);
                return rowDataSet.wasNull()?null:new Double(d);
            case 12:
                return rowDataSet.getString(index);
            case 91:
                return rowDataSet.getDate(index);
            case 92:
                return rowDataSet.getTime(index);
            case 93:
                return rowDataSet.getTimeStamp(index);
            default:
                return rowDataSet.getObject(index);
        }
    }
}
