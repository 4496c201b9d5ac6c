/*
 * Exposes a JRecord through the ITuple interface so that tuple readers can read record cells.
 * Every getter takes a 1-based column number and subtracts one to index the record. It then checks
 * the cell's null flag and casts the cell to the DbValue subclass for the requested type before
 * unwrapping or wrapping its value. Each typed getter records that flag in lastNull for wasNull,
 * in JDBC style. Object getters return null on a null cell and primitive getters return 0 or
 * false. Metadata and column types come from the record's model.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;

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
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine8.util.JBoolean;

public class TupleAdapterRecord implements ITuple {
    private JRecord record;
    /**
     * Null flag of the cell read by the most recent typed getter; it is false before any getter
     * runs.
     */
    private boolean lastNull;
    public TupleAdapterRecord(JRecord record) {
        this.record = record;
    }
    public void init(int i) throws DSException {
    }
    /**
     * Reports the flag without touching lastNull, so it does not change what wasNull returns.
     */
    public boolean isNull(int i) throws DSException {
        i--;
        return record.getCell(i).bNull;
    }
    public boolean wasNull() throws DSException {
        return lastNull;
    }
    public void close() throws DSException {
    }
    public JRelationMetaData getMetaData() throws DSException {
        // Builds a new metadata object from the record model on every call.
        return MetaDataTool.convert2RelationMetaData(record.getRecordModel());
    }
    public int dataType(int i) throws DSException {
        i--;
        // Converts the column's SQL type into the Types code that getObject switches on.
        return Types.sqlTypeToType(record.getRecordModel().getColDesc(i)
                .getSqlType());
    }

    public BigDecimal getBigDecimal(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull)
            return null;
        else
            return ((DbDecimal)record.getCell(i)).value;
    }

    public Blob getBlob(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull)
            return null;
        else
            return new MirevoBlobBaseBytes(((DbBinary)record.getCell(i)).value);
    }

    public boolean getBoolean(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        // A null cell returns false, which looks the same as a stored false unless wasNull is
        // checked.
        if (lastNull)
            return false;
        else
            return ((DbBit)record.getCell(i)).value;
    }

    public byte getByte(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        // Returns 0 on a null cell; call wasNull to tell it apart from a stored 0.
        if (lastNull)
            return 0;
        else
            return ((DbTinyInt)record.getCell(i)).byteValue();
    }

    /**
     * Returns the array the cell itself holds, so writes into the result change the record's
     * value.
     */
    public byte[] getBytes(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull)
            return null;
        else
            return ((DbBinary)record.getCell(i)).value;
    }

    /**
     * Wraps the cell's String in a new Clob on each call.
     */
    public Clob getClob(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull)
            return null;
        else
            return new MirevoClobBaseString(((DbChar)record.getCell(i)).value);
    }

    public Date getDate(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull)
            return null;
        else
            return new MirevoDate(((DbDate)record.getCell(i)).value);
    }

    public double getDouble(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull)
            return 0;
        else
            return ((DbDouble)record.getCell(i)).value;
    }

    public float getFloat(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull)
            return 0;
        else
            return ((DbReal)record.getCell(i)).value;
    }

    public int getInt(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull)
            return 0;
        else
            return ((DbInteger)record.getCell(i)).value;
    }

    public long getLong(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull)
            return 0;
        else
            return ((DbBigInt)record.getCell(i)).value;
    }

    /**
     * Picks a typed getter from the column's converted type code and boxes primitive results. A
     * code with no case throws DSException carrying the 1-based index and the type. Because the
     * typed getters set lastNull, wasNull also works after getObject. Boxed primitives for a null
     * cell come back as 0 or false rather than null.
     */
    public Object getObject(int i) throws DSException {
        // the typed getters take the same 1-based index
        int type = dataType(i);
        switch (type) {
        case 12:
            return getString(i);
        case 4:
            return new Integer(getInt(i));
        case 8:
            return new Double(getDouble(i));
        case 6:
            return new Float(getFloat(i));
        case -7:
            return new JBoolean(getBoolean(i));
        case -6:
            return new Byte(getByte(i));
        case 5:
            return new Short(getShort(i));
        case -5:
            return new Long(getLong(i));
        case 91:
            return getDate(i);
        case 92:
            return getTime(i);
        case 93:
            return getTimeStamp(i);
        case -2:
            return getBytes(i);
        case 2004:
            return getBlob(i);
        case 2005:
            return getClob(i);
        case 3:
            return getBigDecimal(i);
        // Integer.MAX_VALUE is the code routed to nested relation data.
        case Integer.MAX_VALUE:
            return getRelationData(i);
        default:
            throw new DSException(6036, new Object[] { Integer.toString(i),
                    Integer.toString(type) });
        }
    }

    public short getShort(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull)
            return 0;
        else
            return ((DbSmallInt)record.getCell(i)).value;
    }

    public String getString(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull)
            return null;
        else
            return ((DbChar)record.getCell(i)).value;
    }

    public Time getTime(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull)
            return null;
        else
            return new MirevoTime(((DbTime)record.getCell(i)).value);
    }

    /**
     * The wrapper is built from value and then given the cell's nanos separately, so the
     * nanosecond part carries over.
     */
    public Timestamp getTimeStamp(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull)
            return null;
        else {
            DbTimestamp time = (DbTimestamp)record.getCell(i);
            MirevoTimeStamp stamp = new MirevoTimeStamp(time.value);
            stamp.setNanos(time.getNanos());
            return stamp;
        }
    }

    public Array getArray(int i) throws DSException {
        i--;
        lastNull = record.getCell(i).bNull;
        if (lastNull) {
            return null;
        } else {
            // Wraps the DbArray in a new MirevoArrayBaseObject.
            DbArray arr = (DbArray)record.getCell(i);
            return new MirevoArrayBaseObject(arr);
        }
    }

    public IRelationData getRelationData(int i) throws DSException {
        assert false;
        return null;
    }

}
