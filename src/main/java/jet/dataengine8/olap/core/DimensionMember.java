/*
 * Holds one dimension member: its BitKey, its value and the attribute whose SQL type decides how
 * values compare and serialize. compareTo gives the value order used to sort members, and equals
 * follows it, so members with equal values are equal whatever their keys. setValue turns date,
 * time and boolean wrapper types into java.sql and Boolean values, which compareTo's casts and
 * writeExternal's per-type writes rely on. compareValue holds a separate value that
 * DimensionMemberCVComparator orders by.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine8.util.JBoolean;

public class DimensionMember implements Comparable, Externalizable {

    private static final long serialVersionUID = 62019791032L;

    /**
     * Replaced by changeKey when DimensionInstance.format renumbers bits.
     */
    private BitKey key;

    private Object value;
    private Attribute attribute;
    /**
     * Set only by the four-argument constructor; not serialized.
     */
    private boolean measureMember = false;

    /**
     * Not serialized, and not carried over by copyWithoutCompareValue.
     */
    protected Object compareValue = null;

    /**
     * No-arg constructor for Externalizable; readExternal fills key, attribute and value.
     */
    public DimensionMember() {
    }

    @Override
    public int hashCode() {
        // Must agree with equals, which follows compareTo: keys, attributes and compare values
        // are ignored, numbers are hashed by numeric value.
        if (value instanceof NullObject) {
            return 0;
        }
        // Members without an attribute all compare equal in compareTo, so they share one hash.
        if (attribute == null) {
            return 1;
        }
        if (value instanceof Number) {
            // Adding 0.0 turns -0.0 into 0.0, so both zeros hash alike.
            return Double.valueOf( ( (Number) value).doubleValue() + 0.0).hashCode();
        }
        return (value == null) ? 0 : value.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        boolean eq = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DimensionMember member = (DimensionMember) obj;

        // Equal exactly when compareTo returns 0.
        if (compareTo(member) == 0) {
            eq = true;
        } else {
            eq = false;
        }

        return eq;
    }

    // A dimension member is a default member

    public DimensionMember(BitKey key) {
        // Placeholder value until setValue gives the real one, as
        // DimensionInstance.addDimensionValue does.
        this.key = key;
        this.value = new Object();
    }

    public DimensionMember(BitKey key, Object value, JAttribute attribute) {
        this.key = key;
        this.value = value;
        this.attribute = (Attribute) attribute;
    }

    public DimensionMember(BitKey key, Object value, JAttribute attribute,
                           boolean measureStatus) {
        this.key = key;
        this.value = value;
        this.attribute = (Attribute) attribute;
        this.measureMember = measureStatus;
    }

    public BitKey getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The column description comes from attribute; a NullObject value leaves the DbValue unset,
     * any other value is set from its toString text.
     */
    public DbValue getDbValue() {
        DbValue dbValue = DbValue.makeDbValue(new DbColDesc(attribute.
            getAliasName(),
            attribute.getDataType(), attribute.getPrecision(), attribute
            .getScale(),
            attribute.isNullable(), attribute.isCurrency()));
        if (!(value instanceof NullObject)) {
            dbValue.setValue(value.toString());
        }

        return dbValue;
    }

    public void setValue(Object value) {
        if (value instanceof MirevoDate) {
            MirevoDate mirevoDate = (MirevoDate) value;
            this.value = new java.sql.Date(mirevoDate.getTime());
        } else if (value instanceof MirevoTime) {
            MirevoTime mirevoTime = (MirevoTime) value;
            this.value = new java.sql.Time(mirevoTime.getTime());
        } else if (value instanceof MirevoTimeStamp) {
            MirevoTimeStamp mirevoTime = (MirevoTimeStamp) value;
            this.value = new java.sql.Timestamp(mirevoTime.getTime());
        } else if (value instanceof JBoolean) {
            // The unboxed boolean is autoboxed to Boolean, which the BIT branch of compareTo casts
            // to.
            this.value = ( (JBoolean) value).booleanValue();
        } else {
            this.value = value;
        }
    }

    public JAttribute getAttribute() {
        return attribute;
    }

    public void setAttribute(JAttribute attribute) {
        this.attribute = (Attribute) attribute;
    }

    public boolean isMeasureMember() {
        return this.measureMember;
    }

    public DimensionMember copyWithoutCompareValue() {
        // The new member shares key, value and attribute, keeps measureMember and has compareValue
        // null.
        return new DimensionMember(this.key, this.value, this.attribute,measureMember);
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        // Shows key and attribute, not the value.
        buffer.append("Key(").append(key).append(") [");
        buffer.append(attribute.toString());
        buffer.append("]");

        return buffer.toString();
    }

    /**
     * Orders NullObject values first, then members without attribute, then by this member's
     * attribute type, casting both values to the Java type of that SQL type; e.g. INTEGER 3
     * against 7 gives -1. Types outside the switch throw UnsupportedOperationException.
     */
    public int compareTo(DimensionMember m) {
        if (value instanceof NullObject) {
            if (m.value instanceof NullObject) {
                return 0;
            } else {
                return -1;
            }
        }
        if (m.value instanceof NullObject) {
            return 1;
        }
        if (this.attribute == null) {
            if (m.attribute == null) {
                return 0;
            }
            return -1;
        } else {
            if (m.attribute == null) {
                return 1;
            }
        }
        // (1) 都不是nulls
        // 比较时只考虑attribute的dataType
        switch (attribute.getDataType()) {
            case Types.BIGINT: {
                Long value1 = (Long) value;
                Long value2 = (Long) m.value;
                return value1.compareTo(value2);
            }

            case Types.BIT:
                Boolean bln1 = (Boolean) value;
                Boolean bln2 = (Boolean) m.value;
                // Returns 1 when this value is false and the other true, so true sorts before
                // false.
                if (bln1 != bln2) {
                    return !bln1.booleanValue() ? 1 : -1;
                }
                return 0;

            case Types.DATE:
                java.sql.Date date1 = (java.sql.Date) value;
                java.sql.Date date2 = (java.sql.Date) m.value;
                return date1.compareTo(date2);

            case Types.DECIMAL:
                BigDecimal bigDecimal1 = (BigDecimal) value;
                BigDecimal bigDecimal2 = (BigDecimal) m.value;
                return bigDecimal1.compareTo(bigDecimal2);

            case Types.DOUBLE:
                Double double1 = (Double) value;
                Double double2 = (Double) m.value;
                return double1.doubleValue() > double2.doubleValue() ? 1
                        : (double1.doubleValue() < double2.doubleValue() ? -1
                           : 0);

            case Types.FLOAT:
                Float float1 = (Float) value;
                Float float2 = (Float) m.value;
                if (float1 > float2)
                    return 1;
                if (float1 < float2)
                    return -1;
                return 0;

            case Types.INTEGER:
                Integer int1 = (Integer) value;
                Integer int2 = (Integer) m.value;
                return int1.intValue() > int2.intValue() ? 1
                        : (int1.intValue() < int2.intValue() ? -1 : 0);

            case Types.SMALLINT:
                Short short1 = (Short) value;
                Short short2 = (Short) m.value;
                return short1.shortValue() > short2.shortValue() ? 1 : (short1.
                        shortValue() < short2.shortValue() ? -1 : 0);

            case Types.TIME:
                Time time1 = (Time) value;
                Time time2 = (Time) m.value;
                return time1.compareTo(time2);

            case Types.TIMESTAMP:
                Timestamp timestamp1 = (Timestamp) value;
                Timestamp timestamp2 = (Timestamp) m.value;
                return timestamp1.compareTo(timestamp2);

            case Types.TINYINT:
                Byte byte1 = (Byte) value;
                Byte byte2 = (Byte) m.value;
                return byte1.byteValue() > byte2.byteValue() ? 1 : (byte1.
                        byteValue() < byte2.byteValue() ? -1 : 0);

            case Types.VARCHAR:
                // value应该为String;
                String vs1 = (String) value;
                String vs2 = (String) m.value;
                // Plain String order, so it is case-sensitive.
                return vs1.compareTo(vs2);
        }
        throw new UnsupportedOperationException();
    }

    public void changeKey(BitKey key) {
        this.key = key;
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException,
        ClassNotFoundException {
        // Reads in write order; attribute comes before value because its type chooses how the
        // value is read. measureMember and compareValue are not restored.
        key = (BitKey) in.readObject();
        attribute = (Attribute) in.readObject();
        // A true flag marks a NullObject value written as an object.
        if (in.readBoolean()) {
            value = in.readObject();
        } else {
            switch (attribute.getDataType()) {
                case Types.BIGINT:
                    value = in.readLong();
                    break;
                case Types.BIT:
                    value = in.readBoolean();
                    break;
                case Types.DATE:
                    value = in.readObject();
                    break;
                case Types.DECIMAL:
                    value = in.readObject();
                    break;
                case Types.DOUBLE:
                    value = in.readDouble();
                    break;
                case Types.FLOAT:
                    value = in.readFloat();
                    break;
                case Types.INTEGER:
                    value = in.readInt();
                    break;
                case Types.SMALLINT:
                    value = in.readShort();
                    break;
                case Types.TIME:
                    value = in.readObject();
                    break;
                case Types.TIMESTAMP:
                    value = in.readObject();
                    break;
                case Types.TINYINT:
                    value = in.readByte();
                    break;
                case Types.VARCHAR:
                    value = in.readObject();
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(key);
        out.writeObject(attribute);
        if (value instanceof NullObject) {
            out.writeBoolean(true);
            out.writeObject(value);
        } else {
            out.writeBoolean(false);
            // Numeric and boolean values go out as primitives, while dates, times, decimals and
            // strings go out as objects; readExternal must mirror each case.
            switch (attribute.getDataType()) {
                case Types.BIGINT:
                    out.writeLong( ( (Long) value).longValue());
                    break;
                case Types.BIT:
                    out.writeBoolean( ( (Boolean) value).booleanValue());
                    break;
                case Types.DATE:
                    out.writeObject(value);
                    break;
                case Types.DECIMAL:
                    out.writeObject(value);
                    break;
                case Types.DOUBLE:
                    out.writeDouble( ( (Double) value).doubleValue());
                    break;
                case Types.FLOAT:
                    out.writeFloat( ( (Float) value).floatValue());
                    break;
                case Types.INTEGER:
                    out.writeInt( ( (Integer) value).intValue());
                    break;
                case Types.SMALLINT:
                    out.writeShort( ( (Short) value).shortValue());
                    break;
                case Types.TIME:
                    out.writeObject(value);
                    break;
                case Types.TIMESTAMP:
                    out.writeObject(value);
                    break;
                case Types.TINYINT:
                    out.writeByte( ( (Byte) value).byteValue());
                    break;
                case Types.VARCHAR:
                    out.writeObject(value);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    @Override
    public int compareTo(Object o) {
        // Bridge for the raw Comparable interface.
        return compareTo( (DimensionMember) o);
    }
}
