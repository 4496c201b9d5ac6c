/*
 * Decodes one stored field value from a PJFDataInput into a DbValue. The wire layout is chosen
 * from the column's SQL type and the stream's version. readDbValue first handles the per-value
 * null flag used by newer streams. It then either passes array columns to readArray or reads one
 * scalar and stores it through the matching DbValue subclass setter. Each call consumes one
 * value's bytes, so calls must follow the column order the data was written in, or every later
 * read starts at the wrong offset.
 */
package jet.ie;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.ie.io.PJFDataInput;

public class ReaderTools {
    /**
     * Each case casts dbVal, so it must already be the subclass that matches its SQL type,
     * otherwise a ClassCastException is thrown. A value flagged null is skipped and dbVal is left
     * as it was.
     */
    public final static void readDbValue(DbValue dbVal, PJFDataInput dis) throws IOException {
        // From version 0x000006 each value is preceded by a flag byte. Only a flag of 1 means
        // null; any other byte means a value follows.
        if (dis.getVersion() >= 0x000006) {
            boolean isnull = dis.readByte() == 1;
            if (isnull) {
                // skip the bytes reserved for the null value
                int size;
                // A null value still fills its slot. Columns whose precision reaches this
                // threshold reserve 2 bytes, all others reserve the length PJFAux computes from
                // the descriptor. Those bytes go into a throwaway buffer only to advance the
                // stream.
                if (dbVal.getColDesc().getPrecision() >= 2147483645) {
                    size = 2;
                } else {
                    size = PJFAux.getColLength(dbVal.getColDesc());
                }

                byte[] buffer = new byte[size];
                dis.readFully(buffer);
                return;
            }
        }

        // Array columns use the array layout only from version 131092. In older streams they are
        // read as a single scalar of their SQL type.
        if (dbVal.getColDesc().isArray() && dis.getVersion() >= 131092) {
            readArray(dbVal, dis);
        } else {
            // SQL types with no case here read no bytes and leave dbVal unchanged.
            switch (dbVal.getSqlType()) {
                case Types.BIT:
                    ((DbBit) dbVal).set(dis.readBoolean());
                    break;

                case Types.TINYINT:
                    ((DbTinyInt) dbVal).set(dis.readByte());
                    break;

                case Types.SMALLINT:
                    ((DbSmallInt) dbVal).set(dis.readShort());
                    break;

                case Types.INTEGER:
                    ((DbInteger) dbVal).set(dis.readInt());
                    break;

                case Types.BIGINT:
                    ((DbBigInt) dbVal).set(dis.readLong());
                    break;

                case Types.REAL:
                    ((DbReal) dbVal).set(dis.readFloat());
                    break;

                case Types.FLOAT:
                    // From version 262912 FLOAT is stored as an 8-byte double. Older streams store
                    // a 4-byte float, which is widened before it is set.
                    if (dis.getVersion() >= 262912)
                    {
                        double val = dis.readDouble();
                        ((DbDouble) dbVal).set(val);
                    } else {
                        ((DbDouble) dbVal).set(dis.readFloat());
                    }
                    break;

                case Types.DOUBLE:
                    double val = dis.readDouble();
                    ((DbDouble) dbVal).set(val);
                    break;

                // The value's own scale is passed so readBigDecimal can rebuild the number from
                // the stored form.
                case Types.DECIMAL:
                case Types.NUMERIC:
                    ((DbDecimal) dbVal).set(dis.readBigDecimal(dbVal.getScale()));
                    break;

                case Types.VARBINARY:
                    // VARBINARY is stored as a 2-byte length and a fixed width equal to the column
                    // precision. A negative precision would fail the array allocation, so it is
                    // rejected with a clearer message.
                    if (dbVal.getPrecision() < 0) {
                        throw new IOException("Invalid binary length: " + dbVal.getPrecision());
                    }
                    byte[] buffer = new byte[dbVal.getPrecision()];
                    // The 2-byte length is read only to move past it. The full precision-wide
                    // buffer is assigned, so a column of precision 8 always yields 8 bytes.
                    dis.readShort();
                    dis.readFully(buffer);
                    ((DbBinary) dbVal).set(buffer);

                    break;

                case Types.LONGVARBINARY:
                    ((DbBinary) dbVal).set(dis.readVariantBinary());
                    break;

                // DATE and TIME are both stored as a single long.
                case Types.DATE:
                case Types.TIME:
                    ((DbDateTime) dbVal).set(dis.readLong());
                    break;

                // The long comes first and its int nanos immediately after; this order must match
                // the writer.
                case Types.TIMESTAMP:
                    ((DbTimestamp) dbVal).set(dis.readLong());
                    ((DbTimestamp) dbVal).setNanos(dis.readInt());
                    break;

                case Types.CHAR:
                case Types.VARCHAR:
                    int streamVer = dis.getVersion();
                    // Version 0 and versions from 262145 store text as variant-length bytes, kept
                    // undecoded through setRaw. Versions in between store a fixed field of
                    // precision width, decoded with the column's encoding.
                    if (streamVer == 0 || streamVer >= 262145) {

                        ((DbChar) dbVal).setRaw(dis.readVariantBinary());

                    } else {
                        DbColDesc colDesc = dbVal.getColDesc();

                        ((DbChar) dbVal).set(dis.readFixedString(colDesc.getPrecision(),
                                colDesc.getEncodingName()));
                    }
                    break;

                // LONGVARCHAR is always read as raw variant-length bytes, whatever the stream
                // version.
                case Types.LONGVARCHAR:
                    ((DbChar) dbVal).setRaw(dis.readVariantBinary());
                    break;
            }
        }
    }

    /**
     * Reads an int element count, then that many elements stored back to back. It builds an array
     * typed by the column's SQL type and gives it to the DbArray along with the count, so dbVal
     * must be a DbArray. A count of 0 gives empty arrays; a negative count is rejected before any
     * allocation.
     */
    public final static void readArray(DbValue dbVal, PJFDataInput dis) throws IOException {

        int arrayType = dbVal.getSqlType();

        Object value = null;
        int arrayLength = dis.readInt();
        if (arrayLength < 0) {
            throw new IOException("Invalid array length: " + arrayLength);
        }

        int startIndex = 0;
        // For a SQL type with no case, no elements are read and a null value is set with the
        // decoded count.
        switch (arrayType) {
            case Types.BIT: {
                boolean[] bit_a = new boolean[arrayLength];
                startIndex = 0;
                while (startIndex < arrayLength) {
                    bit_a[startIndex] = dis.readBoolean();
                    startIndex++;
                }

                value = bit_a;
                break;
            }
            case Types.TINYINT: {
                byte[] ti_a = new byte[arrayLength];
                startIndex = 0;
                while (startIndex < arrayLength) {
                    ti_a[startIndex] = dis.readByte();
                    startIndex++;
                }

                value = ti_a;
                break;
            }

            case Types.SMALLINT: {
                short[] si_a = new short[arrayLength];
                startIndex = 0;
                while (startIndex < arrayLength) {
                    si_a[startIndex] = dis.readShort();
                    startIndex++;
                }
                value = si_a;

                break;
            }

            case Types.INTEGER: {
                int[] ii_a = new int[arrayLength];
                startIndex = 0;
                while (startIndex < arrayLength) {
                    ii_a[startIndex] = dis.readInt();
                    startIndex++;
                }
                value = ii_a;

                break;
            }

            case Types.BIGINT: {
                long[] bi_a = new long[arrayLength];
                startIndex = 0;
                while (startIndex < arrayLength) {
                    bi_a[startIndex] = dis.readLong();
                    startIndex++;
                }
                value = bi_a;

                break;
            }

            case Types.REAL: {
                float[] re_a = new float[arrayLength];
                startIndex = 0;
                while (startIndex < arrayLength) {
                    re_a[startIndex] = dis.readFloat();
                    startIndex++;
                }
                value = re_a;

                break;
            }

            // FLOAT elements follow the same version rule as scalar FLOAT: doubles from 262912,
            // floats before.
            case Types.FLOAT:
                if (dis.getVersion() >= 262912)
                {
                    double[] fl_a = new double[arrayLength];
                    startIndex = 0;
                    while (startIndex < arrayLength) {
                        fl_a[startIndex] = dis.readDouble();
                        startIndex++;
                    }
                    value = fl_a;
                } else {
                    float[] fl_a = new float[arrayLength];
                    startIndex = 0;
                    while (startIndex < arrayLength) {
                        fl_a[startIndex] = dis.readFloat();
                        startIndex++;
                    }

                    value = fl_a;
                }
                break;
            case Types.DOUBLE: {
                double[] fl_a = new double[arrayLength];
                startIndex = 0;
                while (startIndex < arrayLength) {
                    fl_a[startIndex] = dis.readDouble();
                    startIndex++;
                }
                value = fl_a;

                break;
            }
            // Decimal elements are stored as UTF strings and parsed by the BigDecimal constructor,
            // so a malformed string throws NumberFormatException rather than IOException.
            case Types.DECIMAL:
            case Types.NUMERIC: {
                BigDecimal[] bd_a = new BigDecimal[arrayLength];
                startIndex = 0;
                while (startIndex < arrayLength) {
                    bd_a[startIndex] = new BigDecimal(dis.readUTF());
                    startIndex++;
                }

                value = bd_a;
                break;
            }

            // All three character types are read as UTF strings here, unlike the version-dependent
            // scalar CHAR layout.
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR: {
                String[] objs = new String[arrayLength];
                startIndex = 0;
                while (startIndex < arrayLength) {
                    objs[startIndex] = dis.readUTF();
                    startIndex++;
                }

                value = objs;

                break;
            }
            case Types.DATE:
            case Types.TIME: {
                long[] tl = new long[arrayLength];
                startIndex = 0;
                while (startIndex < arrayLength) {
                    tl[startIndex] = dis.readLong();
                    startIndex++;
                }
                value = tl;

                break;
            }

            // Each element is a long followed immediately by its int nanos. The longs become the
            // array value and the nanos are set separately on the DbArray.
            case Types.TIMESTAMP: {
                long[] tl = new long[arrayLength];
                int[] nanos = new int[arrayLength];
                startIndex = 0;
                while (startIndex < arrayLength) {
                    tl[startIndex] = dis.readLong();
                    nanos[startIndex] = dis.readInt();
                    startIndex++;
                }
                value = tl;
                ((DbArray) dbVal).setNanos(nanos);

                break;
            }

        }

        ((DbArray) dbVal).setValue(value, arrayLength);
    }
}
