/*
 * Holds an array value already read into memory, together with its SQL base type code, and exposes
 * it through the com.mirevo API Array interface. The DbArray constructor converts date, time and
 * timestamp element arrays into MirevoDate, MirevoTime and MirevoTimeStamp arrays; other types are
 * kept as given. Only the whole-array getArray() is served, and the map and range variants throw
 * UnsupportedOperationException.
 */
package com.mirevo.datatypes;

import java.sql.Types;
import java.util.Map;

import jet.connect.DbArray;
import jet.dataengine.api.DSException;

public class MirevoArrayBaseObject implements com.mirevo.api.datatypes.Array {
    /**
     * Element array that is stored and returned by getArray() without copying.
     */
    Object obj;
    int baseType;
    /**
     * Stores the value exactly as passed, with no conversion of date or time elements, unlike the
     * DbArray constructor.
     */
    @Deprecated
    public MirevoArrayBaseObject(int baseType, Object obj) {
        this.baseType = baseType;
        this.obj = obj;
    }

    /**
     * Date, time and timestamp values arrive either as java.sql arrays or as long arrays. They are
     * rewrapped as MirevoDate, MirevoTime or MirevoTimeStamp arrays of the same length.
     * Other types keep the value from dbArray unchanged. Elements of the java.sql arrays must be
     * non-null, since getTime() is called on each.
     */
    public MirevoArrayBaseObject(DbArray dbArray) {
        // The DbArray's SQL type becomes the base type in every branch, including the types left
        // unconverted.
        int sqlType = dbArray.getSqlType();
        Object object = dbArray.getValue();
        switch (sqlType) {
        case Types.DATE: { // date
            if (object instanceof java.sql.Date[]) {
                java.sql.Date[] objects = (java.sql.Date[]) object;
                MirevoDate[] ret = new MirevoDate[objects.length];
                for (int i = 0; i < ret.length; i++) {
                    // Each element is rebuilt from its millisecond value.
                    ret[i] = new MirevoDate(objects[i].getTime());
                }
                object = ret;
            } else if (object instanceof long[]) {
                long[] objects = (long[]) object;
                MirevoDate[] ret = new MirevoDate[objects.length];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = new MirevoDate(objects[i]);
                }
                object = ret;
            } else {
                // With assertions enabled, an unexpected element type raises AssertionError. With
                // them disabled, the value is dropped and getArray() later returns null.
                assert false : "a Date DbArray's object instanceof " + object.getClass().getName();
                object = null;
            }
            break;
        }
        case Types.TIME: { // time
            if (object instanceof java.sql.Time[]) {
                java.sql.Time[] objects = (java.sql.Time[]) object;
                MirevoTime[] ret = new MirevoTime[objects.length];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = new MirevoTime(objects[i].getTime());
                }
                object = ret;
            } else if (object instanceof long[]) {
                long[] objects = (long[]) object;
                MirevoTime[] ret = new MirevoTime[objects.length];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = new MirevoTime(objects[i]);
                }
                object = ret;
            } else {
                assert false : "a Time DbArray's object instanceof " + object.getClass().getName();
                object = null;
            }
            break;
        }
        case Types.TIMESTAMP: { // timestamp
            if (object instanceof java.sql.Timestamp[]) {
                java.sql.Timestamp[] objects = (java.sql.Timestamp[]) object;
                MirevoTimeStamp[] ret = new MirevoTimeStamp[objects.length];
                for (int i = 0; i < ret.length; i++) {
                    // The nanosecond field is copied separately, after the millisecond value has
                    // been set through the constructor.
                    ret[i] = new MirevoTimeStamp(objects[i].getTime());
                    ret[i].setNanos(objects[i].getNanos());
                }
                object = ret;
            } else if (object instanceof long[]) {
                long[] objects = (long[]) object;
                // In the long form the nanoseconds come from a parallel array. It must hold at
                // least one entry per element, or the loop throws ArrayIndexOutOfBoundsException.
                int[] nanos = dbArray.getNanos();
                MirevoTimeStamp[] ret = new MirevoTimeStamp[objects.length];
                for (int i = 0; i < ret.length; i++) {
                    ret[i] = new MirevoTimeStamp(objects[i]);
                    ret[i].setNanos(nanos[i]);
                }
                object = ret;
            } else {
                assert false : "a TimeStamp DbArray's object instanceof " + object.getClass().getName();
                object = null;
            }
            break;
        }
        default:
            break;
        }

        // Assigned after the switch so that both fields reflect the converted value.
        this.baseType = sqlType;
        this.obj = object;

    }

    public String getBaseTypeName() throws DSException {
        // The name is looked up from the stored code through the API Types table.
        return com.mirevo.api.datatypes.Types.getDataTypeName(getBaseType());
    }

    public int getBaseType() throws DSException {
        return baseType;
    }

    public Object getArray() throws DSException {
        return obj;
    }

    /**
     * Type-mapped and ranged access are not offered for an in-memory array.
     */
    public Object getArray(Map map) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Object getArray(long index, int count) throws DSException {
        throw new UnsupportedOperationException();
    }

    public Object getArray(long index, int count, Map map) throws DSException {
        throw new UnsupportedOperationException();
    }
}
