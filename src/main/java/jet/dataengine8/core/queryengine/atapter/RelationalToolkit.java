/*
 * Moves row values between a Record of typed DbValue cells and relational tuples, choosing each
 * conversion by its java.sql.Types code. refreshTuple2Record reads an ITuple into the record's
 * existing cells, pairing cells with tuple columns by name and caching that pairing in colIds on
 * its first call. refreshRecord2Tuple walks the record's cells in order and appends each value to
 * an AAdditionTuple. Null values are written with setNull or putNull instead of a typed value.
 * Because colIds is filled once and never reset, an instance keeps the pairing from its first
 * call.
 */
package jet.dataengine8.core.queryengine.atapter;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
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
import jet.connect.Record;
import jet.dataengine.api.DSException;

public class RelationalToolkit {
    /**
     * Builds a 1-based array of type codes with slot 0 unused, so three columns give an array of
     * length 4 with entries at indexes 1 to 3.
     */
    private int[] columnTypes(JRelationMetaData met) throws DSException {
        int[] columnTypes = new int[met.getColumnCount() + 1];
        for (int i = 1; i <= met.getColumnCount(); i++)
            columnTypes[i] = met.getAttribute(i).getDataType();
        return columnTypes;
    }

    /**
     * Holds one tuple column index per record cell, in record cell order. It is filled only when
     * null, so every later call reuses the first record's and tuple's layout.
     */
    int[] colIds = null;

    /**
     * Copies the values of the tuple into the cells of the record; the tuple
     * columns are matched to the record cells by column name once and cached.
     */
    public void refreshTuple2Record(JRelationMetaData met, ITuple tuple, Record record) throws DSException {
        // Each cell's concrete DbValue subclass must match the cast used for its tuple type below,
        // or the cast throws ClassCastException.
        DbValue[] values = record.getValueArray();
        if (colIds == null) {
            colIds = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                String columnName = values[i].getColDesc().getColName();
                // The id is later passed straight to the tuple getters. Any negative id makes the
                // fill loop skip that cell.
                int id = tuple.getMetaData().findColumn(columnName);
                colIds[i] = id;
            }
        }
        columnTypes(met);
        // fill values
        for (int i = 1; i <= values.length; i++) {
            // i runs from 1 to the cell count, but only point is used as an index. With three
            // cells, i = 1, 2, 3 gives points 0, 1, 2 into both values and colIds.
            int point = i - 1;
            int colIndex = colIds[point];
            // Skipped cells are not cleared, so they keep whatever the previous call or record
            // left in them.
            if (colIndex < 0)
                continue;

            // The branch is chosen by the tuple column's type, not by the record cell's, so the
            // record cell must already be of the matching Db class.
            switch (tuple.getMetaData().getAttribute(colIndex).getDataType()) {
                case Types.BIT: {
                    boolean b = tuple.getBoolean(colIndex);
                    // Primitive getters return a value even for SQL NULL, so wasNull is checked
                    // after the read. A null then becomes setNull rather than a stored false or 0.
                    if (!tuple.wasNull())
                        ((DbBit) values[point]).set(b);
                    else
                        values[point].setNull();
                    break;
                }
                case Types.CHAR:
                case Types.LONGVARCHAR:
                case Types.VARCHAR: {
                    String s = tuple.getString(colIndex);
                    if (!tuple.wasNull())
                        ((DbChar) values[point]).set(s);
                    else
                        values[point].setNull();
                    break;
                }
                case Types.TINYINT: {
                    byte b = tuple.getByte(colIndex);
                    if (!tuple.wasNull())
                        ((DbTinyInt) values[point]).set(b);
                    else
                        values[point].setNull();
                    break;
                }
                case Types.SMALLINT: {
                    short s = tuple.getShort(colIndex);
                    if (!tuple.wasNull())
                        ((DbSmallInt) values[point]).set(s);
                    else
                        values[point].setNull();
                    break;
                }
                case Types.INTEGER: {
                    int n = tuple.getInt(colIndex);
                    if (!tuple.wasNull())
                        ((DbInteger) values[point]).set(n);
                    else
                        values[point].setNull();
                    break;
                }
                case Types.BIGINT: {
                    long lg = tuple.getLong(colIndex);
                    if (!tuple.wasNull())
                        ((DbBigInt) values[point]).set(lg);
                    else
                        values[point].setNull();
                    break;
                }

                case Types.REAL: {
                    float flt = tuple.getFloat(colIndex);
                    if (!tuple.wasNull())
                        ((DbReal) values[point]).set(flt);
                    else
                        values[point].setNull();
                    break;
                }

                // FLOAT and DOUBLE share the DbDouble cell. refreshRecord2Tuple reads both back
                // the same way.
                case Types.FLOAT:
                case Types.DOUBLE: {
                    double dbl = tuple.getDouble(colIndex);
                    if (!tuple.wasNull())
                        ((DbDouble) values[point]).set(dbl);
                    else
                        values[point].setNull();
                    break;
                }

                case Types.DECIMAL: {
                    BigDecimal db = tuple.getBigDecimal(colIndex);
                    if (!tuple.wasNull())
                        ((DbDecimal) values[point]).set(db);
                    else
                        values[point].setNull();
                    break;
                }

                // Only BINARY is handled here. VARBINARY, LONGVARBINARY and NUMERIC reach the
                // default branch and throw, although refreshRecord2Tuple accepts them.
                case Types.BINARY:

                {
                    byte[] bytes = tuple.getBytes(colIndex);
                    if (!tuple.wasNull())
                        ((DbBinary) values[point]).set(bytes);
                    else
                        values[point].setNull();
                    break;
                }

                // The cell stores the long returned by getTime(), which refreshRecord2Tuple later
                // passes to MirevoDate.setTime.
                case Types.DATE: {
                    Date date = tuple.getDate(colIndex);
                    if (!tuple.wasNull())
                        ((DbDate) values[point]).set(date.getTime());
                    else
                        values[point].setNull();
                    break;
                }

                case Types.TIME: {
                    Time time = tuple.getTime(colIndex);
                    if (!tuple.wasNull())
                        ((DbTime) values[point]).set(time.getTime());
                    else
                        values[point].setNull();
                    break;
                }

                // The getTime() value and the nanos are copied in two separate steps.
                // refreshRecord2Tuple restores them in the same two steps, so both parts survive a
                // round trip.
                case Types.TIMESTAMP: {
                    Timestamp timestamp = tuple.getTimeStamp(colIndex);
                    if (!tuple.wasNull()) {
                        ((DbTimestamp) values[point]).set(timestamp.getTime());
                        ((DbTimestamp) values[point]).setNanos(timestamp.getNanos());
                    }
                    else
                        values[point].setNull();
                    break;
                }

                case Types.ARRAY: {
                    Array array = tuple.getArray(colIndex);
                    if (!tuple.wasNull())
                        ((DbArray) values[point]).set(array);
                    else
                        values[point].setNull();
                    break;
                }

                // The whole blob is read from position 1 for its full length, cast to int, into a
                // DbBinary cell. A BLOB column therefore needs a DbBinary record cell.
                case Types.BLOB:

                {
                    Blob blob = tuple.getBlob(colIndex);
                    if (!tuple.wasNull())
                        ((DbBinary) values[point]).set(blob.getBytes(1, (int) blob.length()));
                    else
                        values[point].setNull();
                    break;
                }
                // The whole clob is read from position 1 for its full length, cast to int, into a
                // DbChar cell. A CLOB column therefore needs a DbChar record cell.
                case Types.CLOB: {
                    Clob clob = tuple.getClob(colIndex);
                    if (!tuple.wasNull())
                        ((DbChar) values[point]).set(clob.getSubString(1, (int) clob.length()));
                    else
                        values[point].setNull();
                    break;
                }

                // OTHER and any type not listed above throw DSException 8668. The message names
                // the type and alias that met reports for colIndex.
                case Types.OTHER:
                default:
                    throw new DSException(8668, new Object[] { "not support data type: "
                            + met.getAttribute(colIndex).getDataType() + " in col: " + met.getAttribute(colIndex).getAliasName() });

            }
        }
    }

    /**
     * Reads cells 0 to data.getColumnCount() - 1 from the record and appends each to the tuple in
     * that order, so the record needs at least that many cells. The conversion comes from each
     * cell's own column description; data supplies only the count.
     */
    public void refreshRecord2Tuple(JRelationMetaData data, Record record, AAdditionTuple tuple) throws DSException {
        DbValue v = null;
        for (int i = 0; i < data.getColumnCount(); i++) {
            v = record.getCell(i);
            // A null cell is appended as null before any type check, so none of the casts below
            // run for it.
            if (v.bNull) {
                tuple.putNull(0);
            }
            else {
                // For array cells, getSqlType gives the element type. Only TIMESTAMP, DATE and
                // TIME arrays are rebuilt; any other element type keeps its stored array object.
                if (v.getColDesc().isArray()) {
                    int type = v.getSqlType();
                    Object val = ((DbArray) v).getValue();
                    switch (type) {
                        case Types.TIMESTAMP: {
                            // Temporal array elements are stored as millisecond longs and are
                            // wrapped as Mirevo objects here. Other element types are passed
                            // through unchanged.
                            long[] vals = (long[]) val;
                            MirevoTimeStamp[] vals2 = new MirevoTimeStamp[vals.length];
                            // nanos may be null or shorter than the values. For example, with
                            // three values and two nanos, only the first two timestamps get
                            // setNanos.
                            int[] nanos = ((DbArray) v).getNanos();
                            for (int j = 0; j < vals.length; j++) {
                                vals2[j] = new MirevoTimeStamp(vals[j]);
                                if (nanos != null && nanos.length > j) vals2[j].setNanos(nanos[j]);
                            }
                            val = vals2;
                        }
                            break;
                        // DATE and TIME arrays carry no nanos, so each element is rebuilt from its
                        // long alone.
                        case Types.DATE: {
                            long[] vals = (long[]) val;
                            MirevoDate[] vals2 = new MirevoDate[vals.length];
                            for (int j = 0; j < vals.length; j++) {
                                vals2[j] = new MirevoDate(vals[j]);
                            }
                            val = vals2;
                        }
                            break;
                        case Types.TIME: {
                            long[] vals = (long[]) val;
                            MirevoTime[] vals2 = new MirevoTime[vals.length];
                            for (int j = 0; j < vals.length; j++) {
                                vals2[j] = new MirevoTime(vals[j]);
                            }
                            val = vals2;
                        }
                            break;
                    }
                    // The array is wrapped with the cell's element type, after any temporal
                    // conversion above.
                    tuple.putArray(new MirevoArrayBaseObject(v.getSqlType(), val));
                }
                else switch (v.getColDesc().getSqlType()) {
                    case Types.BIT:
                        tuple.putBoolean(((DbBit) v).get());
                        break;

                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.LONGVARCHAR:
                        tuple.putString(((DbChar) v).get());
                        break;

                    case Types.TINYINT:
                        tuple.putByte(((DbTinyInt) v).byteValue());
                        break;
                    case Types.SMALLINT:
                        tuple.putShort(((DbSmallInt) v).get());
                        break;
                    case Types.INTEGER:
                        tuple.putInt(((DbInteger) v).get());
                        break;
                    case Types.BIGINT:
                        tuple.putLong(((DbBigInt) v).get());
                        break;

                    // If reading the DbReal as a float throws, the value is re-parsed from its
                    // string form. A failed parse then propagates as a NumberFormatException.
                    case Types.REAL:
                        try {
                            tuple.putFloat(((DbReal) v).get());
                        }
                        catch (Exception ex) {
                            tuple.putFloat(Float.parseFloat(((DbReal) v).toString()));
                        }
                        break;

                    // FLOAT cells are read as DbDouble here, as refreshTuple2Record writes
                    // FLOAT into DbDouble.
                    case Types.FLOAT:
                    case Types.DOUBLE:
                        // The same fallback as REAL: any exception from get() leads to parsing
                        // toString() with Double.parseDouble.
                        try {
                            tuple.putDouble(((DbDouble) v).get());

                        }
                        catch (Exception ex) {
                            tuple.putDouble(Double.parseDouble(((DbDouble) v).toString()));
                        }
                        break;

                    // DECIMAL and NUMERIC both read a DbDecimal cell.
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        tuple.putBigDecimal(((DbDecimal) v).get());
                        break;

                    // All three binary types read a DbBinary cell and pass its byte array to
                    // putBytes.
                    case Types.BINARY:
                    case Types.VARBINARY:
                    case Types.LONGVARBINARY:
                        tuple.putBytes(((DbBinary) v).get());
                        break;

                    // Rebuilds the date from the long kept in the DbDate cell, mirroring the
                    // getTime() value that refreshTuple2Record stored.
                    case Types.DATE: {
                        MirevoDate jd = new MirevoDate();
                        jd.setTime(((DbDate) v).get());
                        tuple.putDate(jd);
                        break;
                    }

                    case Types.TIME: {
                        MirevoTime jt = new MirevoTime();
                        jt.setTime(((DbTime) v).get());
                        tuple.putTime(jt);
                        break;
                    }

                    // Restores the millisecond value and the nanos separately, matching how
                    // refreshTuple2Record filled the DbTimestamp.
                    case Types.TIMESTAMP: {
                        MirevoTimeStamp tm = new MirevoTimeStamp();
                        tm.setTime(((DbTimestamp) v).get());
                        tm.setNanos(((DbTimestamp) v).getNanos());
                        tuple.putTimeStamp(tm);
                        break;
                    }

                    // The blob is rebuilt from the DbBinary bytes that refreshTuple2Record copied
                    // out of the tuple's blob.
                    case Types.BLOB: {
                        tuple.putBlob(new MirevoBlobBaseBytes(((DbBinary) v).get()));
                        break;
                    }

                    // The clob is rebuilt from the DbChar string that refreshTuple2Record copied
                    // out of the tuple's clob.
                    case Types.CLOB: {
                        tuple.putClob(new MirevoClobBaseString(((DbChar) v).get()));
                        break;
                    }

                    // Any type not listed above, including OTHER, throws DSException 8668 with the
                    // cell's SQL type code in the message.
                    default:
                        throw new DSException(8668, new Object[] { "not support data type : " + v.getColDesc().getSqlType() });
                }
            }
        }
    }
}
