/*
 * Gives records value-based equality so they can serve as keys in hash-based collections. equals
 * walks the two value arrays in step and defers to each DbValue's equals. hashCode adds up a
 * per-column hash chosen by the column's SQL type. Both read only the working cells, not the saved
 * snapshot, so the results change when cells are edited in place.
 */
package jet.dataengine8.dbbuffer;

import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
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
import jet.dataengine.api.dbbuffer.RecordModelInfo;

public class RecordImplCompareAble extends RecordImpl {

    public RecordImplCompareAble(RecordModelInfo m) {
        super(m);
    }

    public RecordImplCompareAble(RecordModel m) {
        super(m);
    }

    public RecordImplCompareAble(DbColDesc[] dbColDesc) {
        super(dbColDesc);
    }

    @Override
    public boolean equals(Object obj) {
        // Any other record type, including a plain RecordImpl with the same values, compares
        // unequal.
        if (!(obj instanceof RecordImplCompareAble)) {
            return false;
        }

        RecordImplCompareAble compareRecord = (RecordImplCompareAble) obj;

        DbValue[] thisValues = this.getValueArray();
        DbValue[] thatValues = compareRecord.getValueArray();

        // Records with different column counts are unequal before any value is looked at.
        if (thisValues.length != thatValues.length) {
            return false;
        }

        for (int i = 0; i < thisValues.length; i++) {
            if (!thisValues[i].equals(thatValues[i])) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Sum of the column hashes; int overflow wraps silently. Addition ignores order, so rows
        // (3, 5) and (5, 3) of two INTEGER columns both hash to 8.
        int hashCode = 0;
        DbValue[] values = getValueArray();

        for (int i = 0; i < values.length; i++) {
            // Null columns add nothing, so a null INTEGER and a zero INTEGER contribute the same
            // amount.
            if (!values[i].bNull) {
                // The cast in each case relies on the descriptor's SQL type matching the DbValue
                // subclass that makeDbValue created for that column.
                int typeCode = values[i].desc.getSqlType();

                switch (typeCode) {
                case Types.BIT:
                    hashCode += new Boolean(((DbBit) values[i]).value)
                                                .hashCode();

                    break;
                case Types.TINYINT:
                    hashCode += ((DbTinyInt) values[i]).value;

                    break;
                case Types.SMALLINT:
                    hashCode += ((DbSmallInt) values[i]).value;

                    break;
                case Types.INTEGER:
                    hashCode += ((DbInteger) values[i]).value;

                    break;
                case Types.BIGINT:
                    hashCode += new Long(((DbBigInt) values[i]).value)
                                                .hashCode();

                    break;
                case Types.REAL:
                    hashCode += new Float(((DbReal) values[i]).value)
                                                .hashCode();

                    break;
                case Types.FLOAT:
                case Types.DOUBLE:
                    hashCode += new Double(((DbDouble) values[i]).value)
                                                .hashCode();

                    break;
                case Types.NUMERIC:
                case Types.DECIMAL:
                    hashCode += ((DbDecimal) values[i]).value.hashCode();

                    break;
                case Types.VARCHAR:
                case Types.LONGVARCHAR:
                case Types.CHAR:
                case Types.CLOB:
                    hashCode += ((DbChar) values[i]).value.hashCode();

                    break;
                case Types.BINARY:
                case Types.VARBINARY:
                case Types.LONGVARBINARY:
                case Types.BLOB: {
                    // Adds the signed byte values, so the bytes {1, -1} sum to 0, the same as an
                    // empty array.
                    byte[] bytes = ((DbBinary) values[i]).value;
                    int sum = 0;

                    for (int j = 0; j < bytes.length; j++) {
                        sum += bytes[j];
                    }

                    hashCode += sum;

                    break;
                }
                case Types.DATE:
                    hashCode += new Long(((DbDate) values[i]).value).hashCode();

                    break;
                case Types.TIME:
                    hashCode += new Long(((DbTime) values[i]).value).hashCode();

                    break;
                case Types.TIMESTAMP:
                    // The nanos field is added on top of the hash of value, so timestamps that
                    // differ only in nanos usually hash differently.
                    hashCode += new Long(((DbTimestamp) values[i]).value)
                                                .hashCode() +
                    ((DbTimestamp) values[i]).nanos;

                    break;
                default:
                    assert false;
                }
            }
        }

        return hashCode;
    }
}
