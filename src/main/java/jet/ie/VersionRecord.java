/*
 * Stores one relational row as a single growable byte array and reads its columns back by 1-based
 * index or by name. The array opens with one 4-byte little-endian slot per column holding the
 * offset of that column's data, and a negative offset marks the column as null. Each column's data
 * is a one-byte type tag followed by its value bytes. The put methods append columns strictly in
 * order, with writtenColumns choosing the header slot and size acting as the write cursor. The get
 * methods need setRecord and setDataLength first, so that the last column's length is known.
 */
package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;
import com.mirevo.util.JRLog;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.JBoolean;
import jet.dataengine8.util.dataswap.ArrayTool;

public class VersionRecord extends Record {


  /**
   * Masks a byte to 0..255 so it does not sign-extend when it is OR-ed into a wider value.
   */
  private static final int BYTE_MASK = 0xff;
  private static final long LONG_BYTE_MASK = 0xffL;

  /**
   * Write cursor, which is the index of the next free byte; it starts just past the header.
   */
  private int size = 0;
  /**
   * Count of columns appended so far, and so the 0-based header slot the next put fills.
   */
  private int writtenColumns = 0;

  private final int columnCount;
  /**
   * Four header bytes per column; for example, 5 columns give a 20-byte header and data starting
   * at byte 20.
   */
  private final int headerSize;


  private byte[] buffer = null;

  /**
   * Holds the null state of the last column read, which is what wasNull reports.
   */
  private boolean nullFlag = false;
  private JRelationMetaData metaData = null;
  /**
   * Total byte length of a record that was loaded for reading; only the last column's length is
   * worked out from it.
   */
  private int dataLength = 0;
  /**
   * Indexed 1..columnCount to match column indexes, so slot 0 is left unused.
   */
  private int[] columnTypes = null;
  /**
   * Number of bytes putNull skips for each column: zero for read-only columns, otherwise
   * Types.dataLength of the column type.
   */
  private int[] columnAttributes = null;
  /**
   * Starting capacity: each column's swap data length plus 4 bytes for its header slot.
   */
  private int totalSize = 0;
  private int sqlTypes[];
  private int version;

  public VersionRecord(JRelationMetaData metaData)
      throws DSException {
    // The default version is not below 0x00020400, so the null sqlTypes array is never indexed.
    this(metaData, 0x00020800, null);
  }

  /**
   * When version is below 0x00020400, sqlTypes must be non-null and indexed 1..columnCount,
   * because the loop and getDouble read it.
   */
  public VersionRecord(JRelationMetaData metaData, int version, int sqlTypes[])
      throws DSException {
    this.metaData = metaData;
    this.version = version;
    this.sqlTypes = sqlTypes;
    columnCount = metaData.getColumnCount();
    headerSize = columnCount << 2;
    size = headerSize;
    // Sized columnCount + 1 so that 1-based column indexes can be used directly.
    columnTypes = new int[columnCount + 1];
    columnAttributes = new int[columnCount + 1];
    for (int i = 1; i <= columnCount; i++) {
      columnTypes[i] = metaData.getColumnType(i);
      JAttribute attribute = metaData.getAttribute(i);
      columnAttributes[i] = attributeFor(attribute.isReadOnly(), columnTypes[i]);

      // For old versions, a column whose sql type is 6 is sized with the swap length of type 6
      // instead of its declared column type.
      if ((version < 0x00020400 && sqlTypes[i] == 6))
        totalSize += (Types.swapDataLength(6) + 4);
      else
        totalSize += (Types.swapDataLength(columnTypes[i]) + 4);
    }
    // This is only an initial size: ensureCapacity grows the buffer whenever a put needs more
    // room.
    buffer = new byte[totalSize];
  }

  private int attributeFor(boolean readOnly, int dataType) {
    return readOnly ? 0 : Types.dataLength(dataType);
  }

  public byte[] getRecordData() {
    return buffer;
  }

  public int getRecordSize() {
    return size;
  }

  /**
   * Replaces the buffer with an empty array but leaves the write cursor and column count
   * unchanged.
   */
  public void resetRecordSize(int size) {
    buffer = new byte[size];
  }

  /**
   * Must be called after setRecord with the loaded record's byte length; it also rewinds the write
   * position through reset.
   */
  public void setDataLength(int length) {
    this.dataLength = length;
    reset();
  }

  /**
   * The buffer grows only when it is too short, so bytes past record.length can keep old data, and
   * they are read only through dataLength.
   */
  public void setRecord(byte[] record) {
    if (buffer.length < record.length) {
      buffer = new byte[record.length];
    }
    System.arraycopy(record, 0, buffer, 0, record.length);
  }

  @Override
  public void putByte(byte b) {
    ensureCapacity(1);
    // Every put follows the same order: reserve space, record the current cursor in this column's
    // header slot, write the tag, then write the value bytes.
    writeHeader(writtenColumns++, size);
    writeTag(Types.BYTE);
    buffer[size++] = b;
  }


  public byte getByte(String columnName)
      throws DSException {
    return this.getByte(this.metaData.findColumn(columnName));
  }


  @Override
  public byte getByte(int columnIndex) {
    return readByteValue(Types.BYTE, columnIndex);

  }

  /**
   * Reads the single value byte just after the tag; a null column gives 0.
   */
  private byte readByteValue(int byteType, int columnIndex) {
    checkType(byteType, columnIndex);
    int off = columnOffset(columnIndex);
    nullFlag = isNullColumn(columnIndex);
    return nullFlag ? 0 : buffer[off + 1];
  }

  @Override
  public void putBoolean(boolean b) {
    ensureCapacity(1);
    writeHeader(writtenColumns++, size);
    writeTag(Types.BOOLEAN);
    buffer[size++] = (byte) (b ? 1 : 0);
  }


  public boolean getBoolean(String columnName)
      throws DSException {
    return this.getBoolean(this.metaData.findColumn(columnName));
  }


  @Override
  public boolean getBoolean(int columnIndex) {
    // Any stored byte other than 1 reads as false.
    return readByteValue(Types.BOOLEAN, columnIndex) == 1;
  }

  @Override
  public void putShort(short s) {
    ensureCapacity(2);
    writeHeader(writtenColumns++, size);
    writeTag(Types.SHORT);
    // Little-endian: the low byte is written first, just after the tag.
    buffer[size++] = (byte) (s & BYTE_MASK);
    buffer[size++] = (byte) ((s >> 8) & BYTE_MASK);
  }


  public short getShort(String columnName)
      throws DSException {
    return this.getShort(this.metaData.findColumn(columnName));
  }


  @Override
  public short getShort(int columnIndex) {
    checkType(Types.SHORT, columnIndex);
    int off = columnOffset(columnIndex);
    nullFlag = isNullColumn(columnIndex);
    // The high byte is left unmasked so the sign comes from it; the low byte is masked to avoid
    // sign extension.
    return nullFlag ? 0 : (short) ((buffer[off + 2] << 8) | (buffer[off + 1] & BYTE_MASK));
  }

  @Override
  public void putInt(int i) {
    ensureCapacity(4);
    writeHeader(writtenColumns++, size);
    writeTag(Types.INTEGER);
    buffer[size++] = (byte) (i & BYTE_MASK);
    buffer[size++] = (byte) ((i >> 8) & BYTE_MASK);
    buffer[size++] = (byte) ((i >> 16) & BYTE_MASK);
    buffer[size++] = (byte) ((i >> 24) & BYTE_MASK);
  }


  public int getInt(String columnName)
      throws DSException {
    return this.getInt(this.metaData.findColumn(columnName));
  }


  @Override
  public int getInt(int columnIndex) {
    checkType(Types.INTEGER, columnIndex);
    int off = columnOffset(columnIndex);
    nullFlag = isNullColumn(columnIndex);
    // The value bytes are at off+1..off+4 because off points at the tag; the stored order 01 00 00
    // 00 reads as 1.
    return nullFlag ? 0 : buffer[off + 4] << 24 | (buffer[off + 3] & BYTE_MASK) << 16 | (buffer[off + 2] & BYTE_MASK) << 8 | (buffer[off + 1] & BYTE_MASK);
  }

  @Override
  public void putFloat(float f) {
    ensureCapacity(4);
    writeHeader(writtenColumns++, size);
    writeTag(Types.FLOAT);
    // The float's IEEE bit pattern is stored as a little-endian int.
    int v = Float.floatToIntBits(f);
    buffer[size++] = (byte) (v & BYTE_MASK);
    buffer[size++] = (byte) ((v >> 8) & BYTE_MASK);
    buffer[size++] = (byte) ((v >> 16) & BYTE_MASK);
    buffer[size++] = (byte) ((v >> 24) & BYTE_MASK);
  }


  public float getFloat(String columnName)
      throws DSException {
    return this.getFloat(this.metaData.findColumn(columnName));
  }


  @Override
  public float getFloat(int columnIndex) {
    checkType(Types.FLOAT, columnIndex);
    // The offset is read only for a non-null column.
    nullFlag = isNullColumn(columnIndex);
    if (nullFlag) {
      return 0;
    } else {
      int off = columnOffset(columnIndex);
      return Float.intBitsToFloat(buffer[off + 4] << 24 | (buffer[off + 3] & BYTE_MASK) << 16 | (buffer[off + 2] & BYTE_MASK) << 8 | (buffer[off + 1] & BYTE_MASK));
    }
  }

  @Override
  public void putLong(long l) {
    ensureCapacity(8);
    writeHeader(writtenColumns++, size);
    writeTag(Types.LONG);
    buffer[size++] = (byte) l;
    buffer[size++] = (byte) (l >> 8);
    buffer[size++] = (byte) (l >> 16);
    buffer[size++] = (byte) (l >> 24);
    buffer[size++] = (byte) (l >> 32);
    buffer[size++] = (byte) (l >> 40);
    buffer[size++] = (byte) (l >> 48);
    buffer[size++] = (byte) (l >> 56);
  }

  /**
   * Same layout as putLong, with the tag chosen by the caller; double, date, time and timestamp
   * columns use it.
   */
  private final void writeLong(long v, int type) {
    ensureCapacity(8);
    writeHeader(writtenColumns++, size);
    writeTag(type);
    buffer[size++] = (byte) v;
    buffer[size++] = (byte) (v >> 8);
    buffer[size++] = (byte) (v >> 16);
    buffer[size++] = (byte) (v >> 24);
    buffer[size++] = (byte) (v >> 32);
    buffer[size++] = (byte) (v >> 40);
    buffer[size++] = (byte) (v >> 48);
    buffer[size++] = (byte) (v >> 56);
  }


  public long getLong(String columnName)
      throws DSException {
    return this.getLong(this.metaData.findColumn(columnName));
  }


  @Override
  public long getLong(int columnIndex) {
    return readLong(Types.LONG, columnIndex);
  }

  /**
   * Checks the declared type before reading, so a DATE column cannot be read through getLong.
   */
  private long readLong(int longType, int columnIndex) {
    checkType(longType, columnIndex);
    nullFlag = isNullColumn(columnIndex);
    if (nullFlag) {
      return 0;
    }
    int off = columnOffset(columnIndex);
    // Rebuilds the long from eight little-endian bytes; only the top byte keeps its sign.
    return ((long) buffer[off + 8] << 56) |
        ((buffer[off + 7] & LONG_BYTE_MASK) << 48) |
        ((buffer[off + 6] & LONG_BYTE_MASK) << 40) |
        ((buffer[off + 5] & LONG_BYTE_MASK) << 32) |
        ((buffer[off + 4] & LONG_BYTE_MASK) << 24) |
        ((buffer[off + 3] & LONG_BYTE_MASK) << 16) |
        ((buffer[off + 2] & LONG_BYTE_MASK) << 8) |
        (buffer[off + 1] & LONG_BYTE_MASK);
  }

  @Override
  public void putDouble(double d) {
    // The raw bits keep every NaN pattern exactly as it is.
    long l = Double.doubleToRawLongBits(d);
    writeLong(l, Types.DOUBLE);
  }


  public double getDouble(String columnName)
      throws DSException {
    return getDouble(this.metaData.findColumn(columnName));
  }


  @Override
  public double getDouble(int columnIndex) {
    // older versions stored float columns in place of doubles
    if ((version < 0x00020400 && sqlTypes[columnIndex] == 6))
      return getFloat(columnIndex);
    else
      return Double.longBitsToDouble(readLong(Types.DOUBLE, columnIndex));
  }

  @Override
  public void putBigDecimal(BigDecimal bigDecimal) {
    // Layout: tag, a 4-byte little-endian scale, then the two's-complement bytes of the unscaled
    // value; for example, 12.34 is stored as scale 02 00 00 00 followed by 04 D2.
    byte[] bytes = bigDecimal.unscaledValue().toByteArray();
    int length = bytes.length;
    // The four extra bytes hold the scale; the strict test in ensureCapacity leaves room for the
    // tag.
    ensureCapacity(length + 4);
    writeHeader(writtenColumns++, size);
    writeTag(3);
    int i = bigDecimal.scale();

    buffer[size++] = (byte) i;
    buffer[size++] = (byte) (i >> 8);
    buffer[size++] = (byte) (i >> 16);
    buffer[size++] = (byte) (i >> 24);
    for (i = 0; i < length; i++) {
      buffer[size++] = bytes[i];
    }
  }


  public BigDecimal getBigDecimal(String columnName)
      throws DSException {
    return this.getBigDecimal(this.metaData.findColumn(columnName));
  }


  @Override
  public BigDecimal getBigDecimal(int columnIndex) {
    checkType(3, columnIndex);
    nullFlag = isNullColumn(columnIndex);
    if (nullFlag) {
      return null;
    }
    int off = columnOffset(columnIndex);
    int len = columnLength(off, columnIndex);
    // The scale is the first four bytes after the tag.
    int scale = buffer[off + 4] << 24 | (buffer[off + 3] & BYTE_MASK) << 16 | (buffer[off + 2] & BYTE_MASK) << 8 | (buffer[off + 1] & BYTE_MASK);

    // columnLength counts the bytes after the tag, so taking 4 off for the scale leaves the
    // unscaled bytes; 12.34 gives 6 - 4 = 2.
    byte[] bytes = new byte[len - 4];
    for (int i = 0, j = off + 5; i < bytes.length; i++, j++) {
      bytes[i] = buffer[j];
    }

    return new BigDecimal(new BigInteger(bytes), scale);
  }

  @Override
  public void putDate(Date d) {
    // Dates, times and timestamps are stored as the long value returned by getTime.
    writeLong(d.getTime(), Types.DATE);
  }

  public void putDate(long longDate) {
    writeLong(longDate, Types.DATE);
  }


  public Date getDate(String columnName)
      throws DSException {
    return this.getDate(this.metaData.findColumn(columnName));

  }


  @Override
  public Date getDate(int columnIndex) {
    // A null column yields a date built from 0, not null; wasNull tells the two apart.
    long date = this.readLong(Types.DATE, columnIndex);
    return new MirevoDate(date);

  }

  @Override
  public void putTimeStamp(Timestamp ts) {
    writeLong(ts.getTime(), Types.TIMESTAMP);
  }

  public void putTimeStamp(long ts) {
    writeLong(ts, Types.TIMESTAMP);
  }


  public Timestamp getTimeStamp(String columnName)
      throws DSException {
    return this.getTimeStamp(this.metaData.findColumn(columnName));

  }


  @Override
  public Timestamp getTimeStamp(int columnIndex) {
    long date = this.readLong(Types.TIMESTAMP, columnIndex);
    return new MirevoTimeStamp(date);

  }

  @Override
  public void putTime(Time time) {
    writeLong(time.getTime(), Types.TIME);
  }

  public void putTime(long longTime) {
    writeLong(longTime, Types.TIME);
  }


  public Time getTime(String columnName)
      throws DSException {
    return this.getTime(this.metaData.findColumn(columnName));

  }


  @Override
  public Time getTime(int columnIndex) {
    long time = this.readLong(Types.TIME, columnIndex);
    return new MirevoTime(time);

  }

  // 注意，这里存储时使用utf-8编码获取字节码，获取字符串时，使用utf-8编码
  @Override
  public void putString(String s) {
    // A null string is written as zero bytes with a non-negative offset, so it reads back as an
    // empty string; only putNull marks a column as null.
    byte[] bytes = null;
    if (s != null) {
      try {
        bytes = s.getBytes("utf-8");
      }
      catch (UnsupportedEncodingException e) {
        if (JRLog.isError(2)) {
          JRLog.error(2, e);
        }
      }
    }
    writeBytes(bytes, Types.STRING);
  }

  // 注意，这里获取时，使用utf-8编码读取字符串
  public String getString(String columnName)
      throws DSException {
    return this.getString(this.metaData.findColumn(columnName));
  }


  @Override
  public String getString(int columnIndex) {
    byte[] bytes = readBytes(Types.STRING, columnIndex);
    try {
      // Java requires every platform to support UTF-8, and the catch exists to handle the checked
      // exception.
      return bytes == null ? null : new String(bytes, "utf-8");
    }
    catch (UnsupportedEncodingException e) {
      if (JRLog.isError(2)) {
        JRLog.error(2, e);
      }
    }
    return bytes == null ? null : new String(bytes);
  }

  /**
   * Stores the blob's bytes as a binary column. AAdditionTuple.putBlob declares no exception, so
   * a blob that cannot be read fails with an IllegalStateException carrying the DSException.
   */
  @Override
  public void putBlob(Blob blob) {
    if (blob == null) {
      putNull(Types.BYTES);
    } else {
      byte[] bytes;
      try {
        // Blob positions start at 1, and the length is cast to int to read the whole value at
        // once.
        bytes = blob.getBytes(1L, (int) blob.length());
      } catch (DSException e) {
        // The override cannot throw DSException, so it is wrapped in an unchecked exception.
        throw new IllegalStateException("cannot read the blob value", e);
      }
      putBytes(bytes);
    }
  }


  public Blob getBlob(String columnName)
      throws DSException {
    return this.getBlob(this.metaData.findColumn(columnName));
  }


  @Override
  public Blob getBlob(int columnIndex)
      throws DSException {
    checkType(Types.BLOB, columnIndex);
    nullFlag = isNullColumn(columnIndex);
    if (nullFlag) {
      return null;
    }
    byte[] bytes = readBlobBytes(columnIndex);
    return new MirevoBlobBaseBytes(bytes);
  }

  /**
   * Copies the bytes after the tag; columnLength gives their count from the next column's offset,
   * or from dataLength for the last column.
   */
  private byte[] readBlobBytes(int columnIndex) {
    int off = columnOffset(columnIndex);
    int len = columnLength(off, columnIndex);
    if (len < 0) {
      len = columnLength(off, columnIndex);
    }
    nullFlag = isNullColumn(columnIndex);
    if (nullFlag) {
      return null;
    }
    byte[] result = new byte[len];
    System.arraycopy(buffer, off + 1, result, 0, len);
    return result;
  }

  /**
   * Stores the clob's text as a string column. AAdditionTuple.putClob declares no exception, so
   * a clob that cannot be read fails with an IllegalStateException carrying the DSException.
   */
  @Override
  public void putClob(Clob clob) {
    if (clob == null) {
      // A null clob is marked with putNull, unlike putString, which stores a null string as empty.
      putNull(Types.STRING);
    } else {
      String str;
      try {
        str = clob.getSubString(1L, (int) clob.length());
      } catch (DSException e) {
        throw new IllegalStateException("cannot read the clob value", e);
      }
      putString(str);
    }
  }


  public Clob getClob(String columnName)
      throws DSException {
    return this.getClob(this.metaData.findColumn(columnName));
  }


  @Override
  public Clob getClob(int columnIndex)
      throws DSException {
    checkType(Types.CLOB, columnIndex);
    nullFlag = isNullColumn(columnIndex);
    if (nullFlag) {
      return null;
    }
    String str = readClobString(columnIndex);
    return new MirevoClobBaseString(str);
  }

  private String readClobString(int columnIndex) {
    byte[] bytes = readBytes(Types.CLOB, columnIndex);
    try {
      return bytes == null ? null : new String(bytes, "utf-8");
    }
    catch (UnsupportedEncodingException e) {
      if (JRLog.isError(2)) {
        JRLog.error(2, e);
      }
    }
    return bytes == null ? null : new String(bytes);
  }

  @Override
  public void putBytes(byte[] b) {
    if (b == null) {
      // Treats a null array as an empty one, so the column is stored as zero-length and not null.
      b = new byte[0];
    }
    // The strict capacity test keeps one byte free for the tag, in addition to b.length.
    ensureCapacity(b.length);
    writeHeader(writtenColumns++, size);
    writeTag(Types.BYTES);
    int i = 0;
    while (i < b.length) {
      buffer[size++] = b[i++];
    }
  }

  private void writeBytes(byte[] b, int type) {
    if (b == null) {
      b = new byte[0];
    }
    ensureCapacity(b.length);
    writeHeader(writtenColumns++, size);
    writeTag(type);
    int i = 0;
    while (i < b.length) {
      buffer[size++] = b[i++];
    }
  }


  public byte[] getBytes(String columnName)
      throws DSException {
    return this.getBytes(this.metaData.findColumn(columnName));
  }


  @Override
  public byte[] getBytes(int columnIndex) {
    return readBytes(Types.BYTES, columnIndex);
  }

  /**
   * Shared by bytes, strings, clobs and arrays: checks the declared type, returns null for a null
   * column, and otherwise copies the bytes that follow the tag.
   */
  private byte[] readBytes(int type, int columnIndex) {
    checkType(type, columnIndex);
    nullFlag = isNullColumn(columnIndex);
    if (nullFlag) {
      return null;
    }
    int off = columnOffset(columnIndex);
    int len = columnLength(off, columnIndex);
    byte[] result = new byte[len];
    System.arraycopy(buffer, off + 1, result, 0, len);
    return result;
  }


  @Override
  public JRelationMetaData getMetaData() {
    return metaData;
  }


  @Override
  public int putRecord() {
    throw new UnsupportedOperationException();
  }


  /**
   * Rewinds writing to column 1 just past the header; the buffer is kept and later puts overwrite
   * it.
   */
  public void reset() {
    writtenColumns = 0;
    size = headerSize;
    nullFlag = false;
  }


  @Override
  public void init(int currentFetchSize) {
    throw new UnsupportedOperationException();
  }


  @Override
  public void putNull(int sqlType) {
    ensureCapacity(0);
    // a negative offset in the header marks the column as null
    writeHeader(writtenColumns++, -size);
    writeTag(sqlType);
    // writtenColumns now equals this column's 1-based index, so the bytes reserved are the ones
    // for this column.
    size += columnAttributes[writtenColumns];
  }


  @Override
  public boolean wasNull() {
    return nullFlag;
  }

  private int newCapacity(int size) {
    // Growth slows as the record gets larger: 104 becomes 208, 800 becomes 1200, and 2000 becomes
    // 2400.
    return size <= 500 ? (int) (size * 2.0f) : size <= 1000 ? (int) (size * 1.5f) : (int) (size * 1.2f);
  }

  private void ensureCapacity(int neededLength) {
    // The test uses <= so that after a put at least one byte is left beyond the value, which is
    // where the tag goes.
    if (buffer.length <= size + neededLength) {
      int newLength = newCapacity(size + neededLength);
      byte[] b = new byte[newLength];
      // Copies the whole old array, so header slots that were already written are kept.
      System.arraycopy(buffer, 0, b, 0, buffer.length);
      buffer = b;
    }
  }

  private void writeHeader(int row, int offset) {
    // Slot n starts at byte 4n, and the offset is stored little-endian.
    int pos = row << 2;
    buffer[pos] = (byte) offset;
    buffer[pos + 1] = (byte) (offset >> 8);
    buffer[pos + 2] = (byte) (offset >> 16);
    buffer[pos + 3] = (byte) (offset >> 24);
  }

  private int columnOffset(int columnIndex) {
    if (columnIndex < 1 || columnIndex > columnCount) {
      throw new IllegalStateException("columnIndex " + columnIndex + " Out of range , " + "current range is :" + columnCount);
    }
    int pos = (columnIndex - 1) << 2;
    // Takes the absolute value so that null columns still give their real data position.
    return Math.abs(buffer[pos + 3] << 24 | (buffer[pos + 2] & BYTE_MASK) << 16 | (buffer[pos + 1] & BYTE_MASK) << 8 | (buffer[pos] & BYTE_MASK));
  }

  private boolean isNullColumn(int columnIndex) {
    if (columnIndex < 1 || columnIndex > columnCount) {
      throw new IllegalStateException("columnIndex " + columnIndex + " Out of range , " + "current range is :" + columnCount);
    }
    int pos = ((columnIndex - 1) << 2) + 3;
    // Byte 3 of a slot is the high byte of the offset, so it is negative only when the offset was
    // stored negated.
    return buffer[pos] < 0;
  }

  private void writeTag(int type) {
    buffer[size++] = (byte) type;
  }

  private int columnLength(int off, int columnIndex) {
    // The last column has no next slot, so its end comes from dataLength; with dataLength 60 and
    // offset 51, the length is 60 - 51 - 1 = 8.
    if (columnIndex == columnCount) {
      return dataLength - off - 1;
    }
    // The length is the next column's start minus this offset minus the tag byte.
    return Math.abs(columnOffset(columnIndex + 1)) - off - 1;
  }

  public int dataType(String columnName)
      throws DSException {
    return this.metaData.getColumnType(this.metaData.findColumn(columnName));
  }


  @Override
  public int dataType(int columnIndex)
      throws DSException {
    return this.metaData.getColumnType(columnIndex);
  }


  @Override
  public Object getObject(int columnIndex)
      throws DSException {
    // The choice depends on the metadata type, not on the stored tag, and primitive columns that
    // are null come back boxed as 0 or false.
    int dataType = this.metaData.getColumnType(columnIndex);
    switch (dataType) {
      case Types.CLOB:
        return getClob(columnIndex);
      case Types.BLOB:
        return getBlob(columnIndex);
      case Types.BOOLEAN:
        return new JBoolean(getBoolean(columnIndex));
      case Types.BYTE:
        return new Byte(getByte(columnIndex));
      case Types.SHORT:
        return new Short(getShort(columnIndex));
      case Types.INTEGER:
        return new Integer(getInt(columnIndex));
      case Types.LONG:
        return new Long(getLong(columnIndex));
      case Types.FLOAT:
        return new Float(getFloat(columnIndex));
      case Types.DOUBLE:
        return new Double(getDouble(columnIndex));
      case 3:
        return getBigDecimal(columnIndex);
      case Types.STRING:
        return getString(columnIndex);
      case Types.BYTES:
        return getBytes(columnIndex);
      case Types.DATE:
        return this.getDate(columnIndex);
      case Types.TIME:
        return this.getTime(columnIndex);
      case Types.TIMESTAMP:
        return this.getTimeStamp(columnIndex);
      // This type code sends the call to getRelationData.
      case Integer.MAX_VALUE:
        return this.getRelationData(columnIndex);
      default:
        throw new DSException(5859, new String[]{this.metaData.getClass().getName() + " " + "Unkonw dataType in getObject(). ColumnIndex: " + columnIndex + "; data " + "type: " + dataType});
    }
  }

  public Object getObject(String columnName)
      throws DSException {
    return this.getObject(this.metaData.findColumn(columnName));
  }


  @Override
  public boolean isNull(int columnIndex) {
    // The negative-offset marker decides, so an empty string or byte array is not null here.
    return isNullColumn(columnIndex);
  }

  private void checkType(int typeInDeclaration, int columnIndex) {
    if (columnIndex < 1 || columnIndex > columnCount) {
      throw new IllegalStateException("columnIndex " + columnIndex + " Out of range , " + "current range is :" + columnCount);
    }
    if (typeInDeclaration != columnTypes[columnIndex]) {
      throw new IllegalStateException("violation data type. indicate "
          + Types.getDataTypeName(typeInDeclaration) + ", but " + Types.getDataTypeName(columnTypes[columnIndex]));
    }
  }

  @Override
  public void close()
      throws DSException {
    // The record cannot be used after close, because every put and get touches these arrays.
    buffer = null;
    columnTypes = null;
  }


  @Override
  public void putArray(Array array)
          throws DSException {
     // The array is turned into bytes by ArrayTool and stored under type code 2003, which getArray
     // must check against.
     writeBytes(ArrayTool.array2Bytes(array), 2003);
  }


  @Override
  public Array getArray(int columnIndex)
          throws DSException {
     byte data[] = readBytes(2003, columnIndex);
    return data == null ? null : ArrayTool.bytes2Array(data);
  }


  @Override
  public void pubRelationData(IRelationData relationData)
      throws DSException {
    throw new UnsupportedOperationException();
  }
}
