/*
 * Computes how many bytes one record takes in a buffer from its column types. One calculator
 * handles DbColDesc columns and another handles JAttribute schema columns. A scalar column costs a
 * one-byte null flag plus a fixed width from the constants. Strings and short binaries add a
 * length prefix plus their precision, and decimals are sized by decimalNeedBytes. A total of 0 is
 * raised to 1.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import java.math.BigInteger;
import java.sql.Types;

import jet.connect.DbColDesc;

public class RecordTool {
    /**
     * Widths in bytes used by the length calculators. CHAR >> 1 is 1, so each unit of character
     * precision counts as one byte.
     */
    public static final int BYTE = 1;
    public static final int BOOLEAN = 1;
    public static final int CHAR = 2;
    public static final int SHORT = 2;
    public static final int INT = 4;
    public static final int LONG = 8;
    public static final int FLOAT = 4;
    public static final int DOUBLE = 8;
    public static final int TIME = 8;

    public static final int TIMESTAMP = 12;

    private static final int MAX_PRECISION = 255;

    public static int getRecordLen(DbColDesc[] dbColumns) {
        int recordLen = 0;

        // Worked example: an INTEGER column and a TIMESTAMP column give (1 + 4) + (1 + 12) = 18
        // bytes.
        for (int i = 0; i < dbColumns.length; i++) {
            // Groupable, constant and group-level columns take no space in the record.
            if (dbColumns[i].isGroupable() || dbColumns[i].isConstant() ||
                        dbColumns[i].isGroupLevel()) {
                continue;
            }

            // Array columns take 8 bytes and, unlike other columns, no null-flag byte.
            if (dbColumns[i].isArray()) {
                recordLen += LONG;
            } else {
                recordLen += BYTE;

                switch (dbColumns[i].getSqlType()) {
                case Types.BIT:
                    // BIT takes 4 bytes here, not the 1-byte BOOLEAN width.
                    recordLen += 4;

                    break;

                case Types.TINYINT:
                    recordLen += BYTE;

                    break;

                case Types.SMALLINT:
                    recordLen += SHORT;

                    break;

                case Types.INTEGER:
                    recordLen += INT;

                    break;

                case Types.BIGINT:
                    recordLen += LONG;

                    break;

                case Types.FLOAT:
                case Types.DOUBLE:
                    recordLen += DOUBLE;

                    break;

                case Types.REAL:
                    // REAL is given 8 bytes, the same as DOUBLE.
                    recordLen += DOUBLE;

                    break;

                case Types.DECIMAL:
                case Types.NUMERIC:
                    // The computed size is also stored in the descriptor's bigDecimalLength field,
                    // so the caller's descriptors are modified.
                    dbColumns[i].bigDecimalLength = decimalNeedBytes(dbColumns[i]
                                                                     .getPrecision() +
                            dbColumns[i].getScale());
                    recordLen += (dbColumns[i].bigDecimalLength);

                    break;

                case Types.VARCHAR:
                case Types.CHAR:
                    // For precision 10 this adds 4 + 10 = 14 bytes, or 15 with the null flag.
                    recordLen +=
                        (INT + (dbColumns[i].getPrecision() * (CHAR >> 1)));

                    break;

                case Types.BINARY:
                case Types.VARBINARY:
                    // A 4-byte length prefix, then one byte per unit of precision.
                    recordLen += 4;
                    recordLen += (dbColumns[i].getPrecision() * BYTE);

                    break;

                case Types.LONGVARBINARY:
                case Types.LONGVARCHAR:
                case Types.BLOB:
                case Types.CLOB:
                    // Long and large-object types take a fixed 8 bytes regardless of content size.
                    recordLen += LONG;

                    break;

                case Types.DATE:
                    // DATE takes 8 bytes here, counted as two ints.
                    recordLen += 2 * INT;

                    break;

                case Types.TIME:
                    recordLen += TIME;

                    break;

                case Types.TIMESTAMP:
                    recordLen += TIMESTAMP;

                    break;

                default:
                    assert false : ("unSupport type : " +
                    dbColumns[i].getSqlType() + " of the column " +
                    dbColumns[i].getColName());
                }
            }
        }

        if (recordLen == 0) {
            recordLen = 1; // a record takes at least one byte
        }

        return recordLen;
    }

    public static int getRecordLen(JAttribute[] jes) {
        int recordLen = 0;

        for (int i = 0; i < jes.length; i++) {
            // Every attribute gets a null-flag byte here, including arrays, unlike the DbColDesc
            // version.
            recordLen += BYTE;

            switch (jes[i].getDataType()) {
            case Types.BIT:
                recordLen += 4;

                break;

            case Types.TINYINT:
                recordLen += BYTE;

                break;

            case Types.SMALLINT:
                recordLen += SHORT;

                break;

            case Types.INTEGER:
                recordLen += INT;

                break;

            case Types.BIGINT:
                recordLen += LONG;

                break;

            case Types.FLOAT:
                recordLen += DOUBLE;

                break;

            case Types.DOUBLE:
                recordLen += DOUBLE;

                break;

            case Types.DECIMAL:
                // Only DECIMAL is matched here, and the size is not stored anywhere.
                recordLen += decimalNeedBytes(jes[i].getPrecision() +
                        jes[i].getScale());

                break;

            case Types.VARCHAR:

            case Types.BINARY:
                // VARCHAR falls through to BINARY, so both take a 4-byte prefix plus precision.
                recordLen += (INT + (jes[i].getPrecision() * (CHAR >> 1)));

                break;

            case Types.BLOB:
            case Types.CLOB:
                recordLen += LONG;

                break;

            case Types.DATE:
                recordLen += LONG;

                break;

            case Types.TIME:
                recordLen += LONG;

                break;

            case Types.TIMESTAMP:
                recordLen += TIMESTAMP;

                break;

            case Types.ARRAY:
                recordLen += LONG;

            default:
                assert false : ("unSupport type : " + jes[i].getDataType() +
                " of the column " + jes[i].getAttributeName());
            }
        }

        if (recordLen == 0) {
            recordLen = 1; // a record takes at least one byte
        }

        return recordLen;
    }

    /**
     * Returns the size in bytes of the two's-complement form of the largest number with precise
     * decimal digits. Example: precise 3 builds 999, which BigInteger.toByteArray encodes in 2
     * bytes; precise 2 builds 99, which fits in 1 byte.
     */
    public static int decimalNeedBytes(int precise) {
        // Caps the count at 255 digits, which bounds both the string built and the returned size.
        if (precise > MAX_PRECISION) {
            precise = MAX_PRECISION;
        }

        StringBuffer sb = new StringBuffer(precise);

        for (int i = 0; i < precise; i++) {
            sb.append("9");
        }

        // A zero digit count leaves the buffer empty and returns 10 bytes.
        if (sb.length() < 1) {
            return 10;
        }

        return new BigInteger(sb.toString()).toByteArray().length;
    }
}
