/*
 * Moves values between plain Java objects, jet.connect cells and engine tuples, choosing a cast
 * for each java.sql.Types code. setValue writes one boxed value into a typed DbValue cell.
 * setTupleWithRecordInSameMetaData copies a whole Record into a SimpleTuple, taking each column's
 * type from relation metadata. Neither method converts between types: each value must already be
 * the class its type code expects.
 */
package jet.dataengine8.olap.util;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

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
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.impl.SimpleTuple;

public class DataConverter {


    /**
     * The cast is chosen from the cell's own SQL type, so value must be the matching boxed class.
     * An INTEGER cell needs an Integer, and a Long gives ClassCastException. A null value gives
     * NullPointerException on unboxing in the numeric and bit cases, and on getTime in the date
     * and time cases. FLOAT shares the DbDouble branch with DOUBLE, and CLOB shares the DbChar
     * branch with the character types.
     */
    public static void setValue(DbValue dbValue, Object value) {

        switch (dbValue.getSqlType()) {
        case Types.BIT:
            ((DbBit) dbValue).set(((Boolean) value).booleanValue());
            break;
        case Types.INTEGER:
            ((DbInteger) dbValue).set(((Integer) value).intValue());
            break;
        case Types.SMALLINT:
            ((DbSmallInt) dbValue).set(((Short) value).shortValue());
            break;
        case Types.TINYINT:
            ((DbTinyInt) dbValue).set(((Byte) value).byteValue());
            break;
        case Types.DECIMAL:
        case Types.NUMERIC:
            ((DbDecimal) dbValue).set(((BigDecimal) value));
            break;
        case Types.BIGINT:
            ((DbBigInt) dbValue).set(((Long) value).longValue());
            break;
        case Types.REAL:
            ((DbReal) dbValue).set((((Float) value).floatValue()));
            break;
        case Types.FLOAT:
        case Types.DOUBLE:
            ((DbDouble) dbValue).set(((Double) value).doubleValue());
            break;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.CLOB:
        case Types.LONGVARCHAR:
            ((DbChar) dbValue).set((String) value);
            break;
        case Types.DATE:
            ((DbDate) dbValue).set(((Date) value).getTime());
            break;
        case Types.TIME:
            ((DbTime) dbValue).set(((Time) value).getTime());
            break;
        case Types.TIMESTAMP:
            ((DbTimestamp) dbValue).set(((Timestamp) value).getTime());
            break;
        // Any other type ends here with an Error naming the type code and the column. This
        // includes BINARY and BLOB, which the tuple copier below does handle.
        default:
            throw new Error("unknow sql type : " + dbValue.getSqlType() + " of the column " + dbValue.getColDesc().getColName());
        }

    }

    public static void setTupleWithRecord(SimpleTuple tuple, Record record, int[] metaIds) {

    }

    /**
     * Cells are walked by zero-based index while the metadata is asked with i + 1, so the metadata
     * numbers columns from 1 and its column order must match the record's cell order. The put
     * calls take no position, so the tuple receives the values in column order.
     */
    public static void setTupleWithRecordInSameMetaData(SimpleTuple tuple, Record record, JRelationMetaData relationMeta) throws DSException {

        for (int i = 0; i < record.size(); i++) {
            switch (relationMeta.getColumnType(i + 1)) {
            case Types.BIT:
                tuple.putBoolean(((DbBit) record.getCell(i)).value);
                break;
            case Types.INTEGER:
                tuple.putInt(((DbInteger) record.getCell(i)).value);
                break;
            case Types.SMALLINT:
                tuple.putShort(((DbSmallInt) record.getCell(i)).value);
                break;
            case Types.TINYINT:
                tuple.putByte(((DbTinyInt) record.getCell(i)).byteValue());
                break;
            case Types.DECIMAL:
            case Types.NUMERIC:
                tuple.putBigDecimal(((DbDecimal) record.getCell(i)).value);
                break;
            case Types.BIGINT:
                tuple.putLong(((DbBigInt) record.getCell(i)).value);
                break;
            // REAL cells are read from a DbReal and stored as a float; FLOAT cells, like DOUBLE, are
            // read from a DbDouble.
            case Types.REAL:
                tuple.putFloat(((DbReal) record.getCell(i)).value);
                break;
            case Types.FLOAT:
            case Types.DOUBLE:
                tuple.putDouble(((DbDouble) record.getCell(i)).value);
                break;
            // BINARY, unlike BLOB below, is copied without looking at the cell's null flag.
            case Types.BINARY:
                tuple.putBytes(((DbBinary) record.getCell(i)).value);
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                tuple.putString(((DbChar) record.getCell(i)).value);
                break;
            case Types.DATE:
                tuple.putDate(new MirevoDate(((DbDate) record.getCell(i)).value));
                break;
            case Types.TIME:
                tuple.putTime(new MirevoTime(((DbTime) record.getCell(i)).value));
                break;
            case Types.TIMESTAMP:
                // The whole milliseconds carried in nanos are added to value. For example, value
                // 1000 and nanos 250,500,000 give 1000 + 250 = 1250, and the remaining 500,000
                // nanos are dropped by integer division.
                tuple.putTimeStamp(new MirevoTimeStamp(((DbTimestamp) record.getCell(i)).value + (((DbTimestamp) record.getCell(i)).nanos / (1000 * 1000))));
                break;
            case Types.BLOB:
                // Large-object columns check bNull first and store null in the tuple rather than
                // wrapping the cell's data.
                if (record.getCell(i).bNull) {
                    tuple.putBlob(null);
                } else {
                    tuple.putBlob(new MirevoBlobBaseBytes(((DbBinary) record.getCell(i)).value));
                }
                break;
            case Types.CLOB:
                if (record.getCell(i).bNull) {
                    tuple.putClob(null);
                } else {
                    tuple.putClob(new MirevoClobBaseString(((DbChar) record.getCell(i)).value));
                }
                break;
            default:
                // An unlisted type throws AssertionError only when assertions are enabled;
                // otherwise nothing is put for that column.
                assert (false);
            }
        }
    }
}
