/*
 * Converts single column values between the JDBC-typed DbValue holders and the relational tuple
 * API, in both directions. dbValue2PooledRecord writes one DbValue into a PooledRecord.
 * pooledRecord2DbValue reads the value at a tuple position back into a caller-supplied DbValue.
 * Both methods first send array-typed columns down their own path, then pick a conversion from a
 * java.sql.Types code. Each scalar case casts the DbValue to the holder subclass for that code, so
 * the code and the holder's runtime class must match or a ClassCastException follows.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;

public class DataMapTool {
    /**
     * Appends one value to the tuple through the typed put method chosen by sqlType. The caller
     * must pass the holder subclass that matches that type.
     */
    public static void dbValue2PooledRecord(int sqlType,PooledRecord tuple,DbValue dbValue)throws DSException{
        // The array check comes before the switch, so an array column is wrapped whole and stored
        // through putArray whatever sqlType says.
        if(dbValue.desc.isArray()){
            DbArray da=(DbArray)dbValue;
            tuple.putArray(new MirevoArrayBaseObject(da));
            return;
        }
        switch (sqlType) {
            case Types.BIT:
                tuple.putBoolean(((DbBit) dbValue).value);
                break;
            case Types.TINYINT:
                tuple.putByte(((DbTinyInt) dbValue).byteValue());
                break;
            case Types.BIGINT:
                tuple.putLong(((DbBigInt) dbValue).value);
                break;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                // All three binary codes store the raw byte array of a DbBinary.
                tuple.putBytes(((DbBinary) dbValue).value);
                break;
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
                // VARCHAR, LONGVARCHAR and CHAR all store the DbChar string unchanged.
                tuple.putString(((DbChar) dbValue).value);
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                tuple.putBigDecimal(((DbDecimal) dbValue).value);
                break;
            case Types.INTEGER:
                tuple.putInt(((DbInteger) dbValue).value);
                break;
            case Types.SMALLINT:
                tuple.putShort(((DbSmallInt) dbValue).value);
                break;
            case Types.FLOAT:
            case Types.DOUBLE:
                // FLOAT is mapped like DOUBLE, so a FLOAT column must arrive as a DbDouble.
                tuple.putDouble(((DbDouble) dbValue).value);
                break;
            case Types.REAL:
                tuple.putFloat(((DbReal) dbValue).value);
                break;
            case Types.DATE:
                tuple.putDate(((DbDate) dbValue).value);
                break;
            case Types.TIME:
                tuple.putTime(((DbTime) dbValue).value);
                break;
            case Types.TIMESTAMP:
                // The timestamp is written as its millisecond value plus its separate nanos field,
                // so sub-millisecond precision survives the trip.
                tuple.putTimeStamp(((DbTimestamp) dbValue).value,((DbTimestamp) dbValue).nanos);
                break;
            case Types.CHAR:
                tuple.putString(((DbChar) dbValue).value);
                break;
            case Types.BLOB:
                // Only BLOB and CLOB test bNull before writing; for a null value an explicit null
                // is stored instead of a wrapper object.
                if (dbValue.bNull) {
                    tuple.putBlob(null);
                } else {
                    tuple.putBlob(new MirevoBlobBaseBytes(((DbBinary) dbValue).value));
                }
                break;
            case Types.CLOB:
                if (dbValue.bNull) {
                    tuple.putClob(null);
                } else {
                    tuple.putClob(new MirevoClobBaseString(((DbChar) dbValue).value));
                }
                break;
            default:
                // Any other type code trips the assertion when assertions are on; with them off,
                // nothing is written for this column.
                assert false;
                break;
        }
    }

    /**
     * Fills dbValue in place from the tuple column at pos, reversing dbValue2PooledRecord. Null
     * handling differs by type: some cases set bNull, some leave the holder untouched, and some
     * pass the getter's result straight to set.
     */
    public static void pooledRecord2DbValue(int sqlType,ITuple tuple,int pos,DbValue dbValue)throws DSException{
        if(dbValue.desc.isArray()){
            Array a=tuple.getArray(pos);
            // wasNull must be checked right after getArray; for a null array the DbArray is left
            // as it was.
            if(!tuple.wasNull()){
                Object oo=a.getArray(),o;
                // The element conversion is chosen by the column descriptor's own sqlType, not by
                // the sqlType argument.
                switch (dbValue.desc.sqlType) {
                    case Types.DATE: {
                        MirevoDate[] tmp = (MirevoDate[]) oo;
                        // Date and time elements are turned into a primitive long[] of their
                        // getTime() millisecond values.
                        long[] longs = new long[tmp.length];
                        for (int i = 0; i < longs.length; i++) {
                            longs[i] = tmp[i].getTime();
                        }
                        o = longs;
                        break;
                    }
                    case Types.TIME:{
                        MirevoTime[] tmp=(MirevoTime[])oo;
                        long[] longs = new long[tmp.length];
                        for (int i = 0; i < longs.length; i++) {
                            longs[i] = tmp[i].getTime();
                        }
                        o=longs;
                        break;
                    }
                    case Types.TIMESTAMP:{
                        MirevoTimeStamp[] tmp=(MirevoTimeStamp[])oo;
                        long[] longs = new long[tmp.length];
                        int[] nanos = new int[longs.length];
                        for (int i = 0; i < longs.length; i++) {
                            nanos[i] = tmp[i].getNanos();
                            // Subtracts the millisecond share of the nanos so that it is held only
                            // in the nanos array. For example, getTime() 1500 with nanos 250000000
                            // stores 1500 - 250 = 1250.
                            longs[i] = tmp[i].getTime() - nanos[i] / 1000000;
                        }
                        o = longs;
                        ((DbArray) dbValue).setNanos(nanos);
                        break;
                    }
                    default:
                        // Other element types pass through as the array object from the tuple,
                        // unconverted.
                        o=oo;
                        break;
                }//switch
                ((DbArray)dbValue).set(a.getBaseType(),o);
            }
            // Array columns end here whether or not a value was set.
            return;
        }
        switch (sqlType) {
            case Types.BIT:
                ((DbBit) dbValue).set(tuple.getBoolean(pos));
                break;
            case Types.TINYINT:
                ((DbTinyInt) dbValue).set(tuple.getByte(pos));
                break;
            case Types.BIGINT:
                ((DbBigInt) dbValue).set(tuple.getLong(pos));
                break;
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                ((DbBinary) dbValue).set(tuple.getBytes(pos));
                break;
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
                ((DbChar) dbValue).set(tuple.getString(pos));
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                BigDecimal b=tuple.getBigDecimal(pos);
                // A null decimal only raises bNull and keeps whatever value the holder had.
                if(b==null){
                    ((DbDecimal) dbValue).bNull = true;
                }else{
                    ((DbDecimal) dbValue).set(b);
                }
                break;
            case Types.INTEGER:
                ((DbInteger) dbValue).set(tuple.getInt(pos));
                break;
            case Types.SMALLINT:
                ((DbSmallInt) dbValue).set(tuple.getShort(pos));
                break;
            case Types.FLOAT:
            case Types.DOUBLE:
                ((DbDouble) dbValue).set(tuple.getDouble(pos));
                break;
            case Types.REAL:
                ((DbReal) dbValue).set(tuple.getFloat(pos));
                break;
            case Types.DATE: {
                Date d = tuple.getDate(pos);
                // A null date or time calls no setter, so the DbDate or DbTime keeps its previous
                // state.
                if (d != null) {
                    ((DbDate) dbValue).set(d.getTime());
                }
                break;
            }
            case Types.TIME:{
                Time t=tuple.getTime(pos);
                if(t!=null){
                    ((DbTime) dbValue).set(t.getTime());
                }
                break;
            }
            case Types.TIMESTAMP: {
                DbTimestamp tt=((DbTimestamp) dbValue);
                Timestamp tts=tuple.getTimeStamp(pos);
                if (tts == null) {
                    tt.bNull = true;
                }else{
                    // Same split as the array case: with getTime() 1500 and nanos 250000000, the
                    // holder gets millis 1250 and nanos 250000000.
                    tt.set(tts.getTime() - tts.getNanos() / 1000000);
                    tt.setNanos(tts.getNanos());
                }
                break;
            }
            case Types.CHAR:
                ((DbChar) dbValue).set(tuple.getString(pos));
                break;
            case Types.BLOB:{
                Blob blob = tuple.getBlob(pos);
                if (blob == null) {
                    ((DbBinary) dbValue).bNull = true;
                } else {
                    // Blob and Clob positions start at 1, so this reads the whole content as one
                    // byte array.
                    byte[] bs = blob.getBytes(1, (int)blob.length());
                    ((DbBinary) dbValue).set(bs);
                }
                break;
            }
            case Types.CLOB:{
                Clob clob = tuple.getClob(pos);
                if (clob == null) {
                    ((DbChar) dbValue).bNull = true;
                } else {
                    // Reads the whole clob from position 1 into a single String.
                    String ss = clob.getSubString(1, (int) clob.length());
                    ((DbChar) dbValue).set(ss);
                }
                break;
            }
            default:
                // Unmapped type codes leave dbValue untouched once assertions are off.
                assert false;
                break;
        }
    }
}
