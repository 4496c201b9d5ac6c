/*
 * Holds one typed scalar as a type code plus long, double and object forms of the value, so each
 * typed getter reads whichever form suits it. Every set overload fills these forms and recomputes
 * the debug flag, which is raised for type code 0, and by the Object overload also for a null
 * object. While the flag is raised, the numeric getters return 0, getObject(int) returns null and
 * isNull is true. A read is refused only when exactly one side of the request is type code -7, so
 * reading an integer-coded value as a double, or the reverse, is allowed.
 */
package jet.dataengine8.olap.util;

import com.mirevo.api.datatypes.Types;

import jet.dataengine.util.DSLog;
import jet.dataengine8.util.JBoolean;

public final class DataValue {
    private final DSLog log = DSLog.getDSLog(this.getClass().getName());
    /**
     * This shared instance is built with type code 0, so its debug flag is set and isNull returns
     * true.
     */
    public static final DataValue NullDataValue = new DataValue(0, 0L);
    private static final String TAG = "DataValue";

    private int dataType = 0;
    private double doubleValue = 0;
    private long longValue = 0;
    private Object objectValue = null;
    private boolean debug = true;

    /**
     * This goes through the long constructor, so the value is stored as a Long 1 or 0 rather than
     * a Boolean; getBoolean reads that form as nonzero-is-true.
     */
    public static DataValue create(int dataType, boolean boolValue) {
        return new DataValue(dataType, boolValue ? 1L : 0L);
    }

    public DataValue(int dataType, Object object) {
        this.set(dataType, object);
    }

    public DataValue(int dataType, long longValue) {
        this.set(dataType, longValue);
    }

    public DataValue(int dataType, double doubleValue) {
        this.set(dataType, doubleValue);
    }

    public void set(int dataType, Object object) {
        this.dataType = dataType;
        // When the flag is raised, the switch below is skipped: longValue and doubleValue keep
        // what an earlier set left, while objectValue still takes the new object.
        this.debug = (dataType == 0) || (object == null);
        objectValue = object;
        if (!this.debug) {
            switch (dataType) {
                case -6:
                case 5:
                case 4:
                case -5:
                    // Both numeric forms come from Number, so object must be a Number for these
                    // codes. For example, Integer 7 under code 4 gives longValue 7 and doubleValue
                    // 7.0.
                    longValue = ((Number) object).longValue();
                    doubleValue = ((Number) object).doubleValue();
                    break;
                case 6:
                case 8:
                    longValue = ((Number) object).longValue();
                    doubleValue = ((Number) object).doubleValue();
                    break;
                // Other codes keep only the object form.
                default:
                    longValue = 0;
                    doubleValue = 0;
                    // TODO: other types
            }
        }
    }

    public void set(int dataType, boolean boolValue) {
        this.dataType = dataType;
        longValue = 0;
        doubleValue = 0;
        objectValue = boolValue ? Boolean.TRUE : Boolean.FALSE;
        this.debug = (dataType == 0);
    }

    public void set(int dataType, long longValue) {
        this.dataType = dataType;
        this.longValue = longValue;
        doubleValue = longValue;
        objectValue = new Long(longValue);
        this.debug = (dataType == 0);
    }

    public void set(int dataType, double doubleValue) {
        this.dataType = dataType;
        // The long form truncates toward zero. For example, 2.9 stores longValue 2, so getInt
        // later returns 2 while getDouble returns 2.9.
        longValue = (long) doubleValue;
        this.doubleValue = doubleValue;
        objectValue = new Double(doubleValue);
        this.debug = (dataType == 0);
    }

    public int getDataType() {
        return this.dataType;
    }

    public Object getObject() {
        return objectValue;
    }

    public Object getObject(int dataType) {
        if (this.debug)
            return null;
        checkConvertible(this.dataType, dataType);
        return objectValue;
    }

    public byte getByte() {
        if (this.debug)
            return 0;
        checkConvertible(this.dataType, -6);
        // A narrowing cast keeps only the low bits, so a long of 300 read through getByte gives
        // 44.
        return (byte) longValue;
    }

    public short getShort() {
        if (this.debug)
            return 0;
        checkConvertible(this.dataType, 5);
        return (short) longValue;
    }

    public int getInt() {
        if (this.debug)
            return 0;
        checkConvertible(this.dataType, 4);
        return (int) longValue;
    }

    public long getLong() {
        if (this.debug)
            return 0;
        checkConvertible(this.dataType, -5);
        return longValue;
    }

    public float getFloat() {
        if (this.debug)
            return 0;
        checkConvertible(this.dataType, 6);
        return (float) doubleValue;
    }

    public double getDouble() {
        if (this.debug)
            return 0;
        checkConvertible(this.dataType, 8);
        return doubleValue;
    }

    /**
     * Ignores the null flag. Unless the type is -7, the type check throws, and objectValue must be
     * a JBoolean, a Boolean or a Long (nonzero is true).
     */
    public boolean getBoolean() {
        checkConvertible(this.dataType, -7);
        if (objectValue instanceof Boolean)
            return ((Boolean) objectValue).booleanValue();
        if (objectValue instanceof Long)
            return ((Long) objectValue).longValue() != 0;
        return ((JBoolean) objectValue).booleanValue();
    }

    /**
     * The log is indented once per level, then the type name and value are written, and the same
     * number of indents is removed. The value lines are written only when debug logging is
     * enabled, but the indenting always happens.
     */
    public void dump(int indentSize) {
        for (int i = 0; i < indentSize; i++) {
            log.indent(TAG);
        }
        if (log.isDebugEnabled()) log.debug("type: " + Types.getDataTypeName(dataType));
        switch (dataType) {
            case -6:
            case 5:
            case 4:
            case -5:
                if (log.isDebugEnabled()) log.debug("value: " + longValue);
                break;
            case 6:
            case 8:
                if (log.isDebugEnabled()) log.debug("value: " + doubleValue);
                break;
            default:
                if (log.isDebugEnabled()) log.debug("value: " + objectValue);
        }
        for (int i = 0; i < indentSize; i++) {
            log.deIndent(TAG);
        }
    }

    public boolean isNull() {
        return (this.debug || this.dataType == 0);
    }

    /**
     * This throws only when the codes differ and one of them is -7. For example, stored code 4
     * read through getDouble (requested 8) passes, while stored code 4 read through getBoolean
     * fails.
     */
    private void checkConvertible(int dataType1, int dataType2) {
        if ((dataType1 != dataType2) && ((dataType2 == -7) || (dataType1 == -7))) {
            throw new RuntimeException("cannot convert " + Types.getDataTypeName(dataType1) +
                    " type to " + Types.getDataTypeName(dataType2) + " type");
        }
    }
}
