/*
 * Packs one row of typed column values into a single byte array and reads them back by 1-based
 * column index. It also streams DbValue objects to and from DataOutput and DataInput. The
 * in-memory record starts with one 4-byte little-endian offset per column, followed by each column
 * as a one-byte type tag and its little-endian data; a negated offset marks a null column. Writers
 * must be called once per column in column order, because columnIndex and recordPos advance
 * together, and readers size variable-length values from the next column's offset, or from
 * recordLength for the last column. The static half uses DataOutput's big-endian encoding with a
 * null-flag byte per value, and picks the reading layout from clientVersion thresholds.
 */
package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;
import com.mirevo.util.JRLog;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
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
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.util.dataswap.ArrayTool;

public class RecordDataTool {
	/**
	 * Masks a sign-extended byte down to its unsigned 0-255 value when little-endian numbers are
	 * reassembled.
	 */
	private static final int MASK_INT = 0Xff;
	/**
	 * Long form of the byte mask: a long operand makes the & produce a long, so the shifts by 32
	 * to 56 in readLongValue act on 64 bits instead of wrapping modulo 32.
	 */
	private static final long MASK_LONG = 0Xff;
	/**
	 * Caps the first allocation when a length or count is read from a stream, so a large declared
	 * size only takes memory as the data actually arrives.
	 */
	private static final int READ_CHUNK_SIZE = 8192;
	/**
	 * Next write position in buffer. It starts just past the offset header, and after a full row
	 * is written it equals the record's byte size.
	 */
	private int recordPos = 0;
	/**
	 * Zero-based index of the next column to write; right after the increment in a put method it
	 * equals the 1-based index of the column just written.
	 */
	private int columnIndex = 0;
	/**
	 * 列个数
	 */
	private final int columnCount;

	/**
	 * 记录偏移量所占用的长度.int的固定长度
	 */
	private final int headerSize;

	/**
	 * 记录byte数组。初始化指定大小
	 */
	private byte[] buffer = null;

	/**
	 * 是否为null
	 */
	private boolean nullFlag = false;
	
    /**
     * 当前记录的长度,在调用setDataLength时赋值
     */
    private int recordLength = 0;	
	
	/**
	 * 按照index(1...n),连续储存的字段类型
	 */
	private int[] columnTypes = null;
	
	/**
	 * 按照index(1...n),连续储存的字段为空时跳过的长度,即dataLengthFor(readOnly, columnTypes[i]);
	 */
	private int[] columnOffsets = null;	
	
	/**
	 * 初始化大小
	 */
	private int totalSize = 0;

	/**
	 * Slot 0 of columnTypes and columnOffsets is left unused so both arrays can be indexed
	 * directly with the 1-based column index that readers take.
	 */
	public RecordDataTool(RecordModelInfo info) {
		this.columnCount =  info.getColDescs().length;
		// One 4-byte offset slot per column: 5 columns give a 20-byte header, and the first
		// column's type tag is written at byte 20.
		this.headerSize = columnCount<<2; //columnCount*4 
		recordPos = headerSize;
		columnTypes = new int[columnCount+1];
		columnOffsets = new int[columnCount+1];
		for (int i = 1; i <=columnCount; i++) {
			DbColDesc colDesc = info.getColDesc(i-1);
			columnTypes[i] = Types.sqlTypeToType(colDesc.getSqlType());
			// Width that putNull skips after a null column's tag: zero for read-only columns,
			// otherwise the type's fixed data length.
			columnOffsets[i] = dataLengthFor(colDesc.isReadOnly(),columnTypes[i]);
			// The starting size adds, per column, the type's swap length plus 4 bytes, the size of
			// one header slot; ensureCapacity grows the buffer later if values are longer.
			totalSize +=Types.swapDataLength(columnTypes[i])+4;
		}
		buffer = new byte[totalSize];
	}
	
	private int dataLengthFor(boolean readOnly,int type){
		if(readOnly)
		{
			return 0; 
		}
		return Types.dataLength(type);
	}

	/**
	 * Returns the live buffer field itself, which can be longer than the record, so pair it with
	 * getRecordSize.
	 */
	public byte[] getRecordData() {
		return buffer;
	}

	/**
	 * Equals the record length only after a row has been written; reset and setDataLength move it
	 * back to the end of the header.
	 */
	public int getRecordSize() {
		return recordPos;
	}

	public void resetRecordSize(int recordSize) {
		// Discards the current record bytes and gives a zero-filled array of the requested size;
		// the write cursor and column index are left unchanged.
		buffer = new byte[recordSize];
	}
	
  /**
   * 设置当前记录的长度
   * @param length
   */
  public  void setDataLength(int length){
	  // Must be set before reading a record, because columnLength sizes the last column from
	  // recordLength; the reset also rewinds the write cursor.
	  this.recordLength = length;
      //当前记录的长度已经被赋值.需要重新刷新状态
      this.reset();
  }	

	/**
	 * 将目标数据赋值给buffer
	 * 
	 * @param data
	 */
	public void setRecord(byte[] data) {
		// The buffer is only replaced when it is too small, so bytes past data.length keep earlier
		// content; the real record end has to come from setDataLength.
		if (buffer.length < data.length) {
			buffer = new byte[data.length];
		}
		System.arraycopy(data, 0, buffer, 0, data.length);
	}

	public void putByte(byte v) {
		// Every put follows the same order: make room, record the current position as this
		// column's offset, write the one-byte tag, then the data. The data therefore always starts
		// one byte past the offset.
		ensureCapacity(1);
		writeColumnOffset(columnIndex++, recordPos);
		writeType(Types.BYTE);		
		buffer[recordPos++] = v;
	}

	public byte getByte(int index) {
		return readByteValue(Types.BYTE,index);
	}


	/**
	 * Shared by getByte and getBoolean. The value is the single byte after the type tag, and a
	 * null column yields 0 with nullFlag set for wasNull.
	 */
	private byte readByteValue(int type,int index) {
		checkType(type,index);
		int columnPos = columnStart(index);
		nullFlag = isColumnNull(index);
		return nullFlag?(byte)0:buffer[columnPos+1];
	}

	public void putBoolean(boolean v) {
		ensureCapacity(1);
		writeColumnOffset(columnIndex++, recordPos);
		writeType(Types.BOOLEAN);
		// Stored as 1 or 0, and getBoolean treats only 1 as true.
		buffer[recordPos++] = v?(byte)1:0;
	}

	public boolean getBoolean(int index) {
		return 1 == readByteValue(Types.BOOLEAN,index);
	}

	public void putShort(short v) {
		ensureCapacity(2);
		writeColumnOffset(columnIndex++, recordPos);
		writeType(Types.SHORT);
		buffer[recordPos++] = (byte) (v);
		buffer[recordPos++] = (byte) (v >> 8);
	}

	public short getShort(int index) {
		checkType(Types.SHORT,index);
		int columnPos = columnStart(index);
		nullFlag = isColumnNull(index);
		// The high byte is left sign-extended and the low byte is masked. For -2, bytes FE FF give
		// (-1 << 8) | 0xFE = -2.
		return nullFlag ? (short)0 : (short) (((buffer[columnPos + 2]) << 8) | ((buffer[columnPos + 1]) & MASK_INT));
	}

	public void putInt(int v) {
		ensureCapacity(4);
		writeColumnOffset(columnIndex++, recordPos);
		writeType(Types.INTEGER);		
		buffer[recordPos++] = (byte) (v);
		buffer[recordPos++] = (byte) (v >> 8);
		buffer[recordPos++] = (byte) (v >> 16);
		buffer[recordPos++] = (byte) (v >> 24);
	}

	public int getInt(int index) {
		checkType(Types.INTEGER,index);
		int columnPos = columnStart(index);
		nullFlag = isColumnNull(index);
		// The top byte is not masked, so its sign carries into the result, while the three lower
		// bytes are masked to stay unsigned.
		return nullFlag ? 0 : ((buffer[columnPos + 4]) << 24)
				| ((buffer[columnPos + 3] & MASK_INT) << 16)
				| ((buffer[columnPos + 2] & MASK_INT) << 8)
				| ((buffer[columnPos + 1] & MASK_INT));
	}

	public void putFloat(float v) {
		ensureCapacity(4);
		writeColumnOffset(columnIndex++, recordPos);
		writeType(Types.FLOAT);
		int value = Float.floatToIntBits(v);
		buffer[recordPos++] = (byte) (value);
		buffer[recordPos++] = (byte) (value >> 8);
		buffer[recordPos++] = (byte) (value >> 16);
		buffer[recordPos++] = (byte) (value >> 24);
	}

	public float getFloat(int index) {
		checkType(Types.FLOAT,index);
		nullFlag = isColumnNull(index);
		if (nullFlag) {
			return 0;
		}
		int columnPos = columnStart(index);
			// Rebuilds the same little-endian int as getInt and reinterprets its bits, so values
			// such as -0.0 round-trip exactly.
			int value = ((buffer[columnPos + 4]) << 24)
					| ((buffer[columnPos + 3] & MASK_INT) << 16)
					| ((buffer[columnPos + 2] & MASK_INT) << 8)
					| ((buffer[columnPos + 1] & MASK_INT));
			return Float.intBitsToFloat(value);
	}

	public void putLong(long v) {
		ensureCapacity(8);
		writeColumnOffset(columnIndex++, recordPos);
		writeType(Types.LONG);
		
		buffer[recordPos++] = (byte) (v);
		buffer[recordPos++] = (byte) (v >> 8);
		buffer[recordPos++] = (byte) (v >> 16);
		buffer[recordPos++] = (byte) (v >> 24);
		buffer[recordPos++] = (byte) (v >> 32);
		buffer[recordPos++] = (byte) (v >> 40);
		buffer[recordPos++] = (byte) (v >> 48);
		buffer[recordPos++] = (byte) (v >> 56);
	}
	
	/**
	 * Same 8-byte little-endian layout as putLong, but with a caller-chosen type tag; doubles,
	 * dates, times and timestamps all go through it.
	 */
	private final void putLongValue(long v,int type) {
		ensureCapacity(8);
		writeColumnOffset(columnIndex++, recordPos);
		writeType(type);
		
		buffer[recordPos++] = (byte) (v);
		buffer[recordPos++] = (byte) (v >> 8);
		buffer[recordPos++] = (byte) (v >> 16);
		buffer[recordPos++] = (byte) (v >> 24);
		buffer[recordPos++] = (byte) (v >> 32);
		buffer[recordPos++] = (byte) (v >> 40);
		buffer[recordPos++] = (byte) (v >> 48);
		buffer[recordPos++] = (byte) (v >> 56);
	}	

	public long getLong(int index) {
		return readLongValue(Types.LONG,index);
	}

	private long readLongValue(int type,int index) {
		checkType(type, index);
		nullFlag = isColumnNull(index);
		if (nullFlag) {
			return 0;
		}
		int columnPos = columnStart(index);
		// For -1L all eight bytes are 0xFF. The top byte, cast to long, sign-extends into the high
		// bits and the masked bytes fill the rest, giving -1 again.
		return ((long) (buffer[columnPos + 8]) << 56)
				| ((buffer[columnPos + 7] & MASK_LONG) << 48)
				| ((buffer[columnPos + 6] & MASK_LONG) << 40)
				| ((buffer[columnPos + 5] & MASK_LONG) << 32)
				| ((buffer[columnPos + 4] & MASK_LONG) << 24)
				| ((buffer[columnPos + 3] & MASK_LONG) << 16)
				| ((buffer[columnPos + 2] & MASK_LONG) << 8)
				| (buffer[columnPos + 1] & MASK_LONG);
	}	

	public void putDouble(double v) {
		// Raw bits are stored, so the exact bit pattern of the double is kept, including any NaN
		// payload.
		putLongValue(Double.doubleToRawLongBits(v), Types.DOUBLE);
	}

	public double getDouble(int index) {
		return Double.longBitsToDouble(readLongValue(Types.DOUBLE,index));
	}
	
	/**
	 * <p>
	 *  首先写出4个字节的scale
	 *  其次写出unscaled值的字节
	 * @param bd
	 */
	public void putBigDecimal(BigDecimal bd) {
		
	    // toByteArray gives the big-endian two's-complement unscaled value, at least one byte. For
	    // 12.34 the unscaled value is 1234 = 04 D2, with scale 2.
	    byte[] data = bd.unscaledValue().toByteArray();
	    
		int length =data.length;
		// Room for the 4 scale bytes plus the unscaled bytes. No length is stored: readers work it
		// out from the next column's offset.
		ensureCapacity(4+length);
		writeColumnOffset(columnIndex++, recordPos);
		writeType(Types.BIGDECIMAL);
		int scale = bd.scale();
		buffer[recordPos++] = (byte) (scale);
		buffer[recordPos++] = (byte) (scale  >> 8);
		buffer[recordPos++] = (byte) (scale  >> 16);
		buffer[recordPos++] = (byte) (scale  >> 24);
		for (int i = 0; i < length; i++) {
			buffer[recordPos++] = data[i];
		}
	}


	public BigDecimal getBigDecimal(int index) {
		checkType(Types.BIGDECIMAL,index);
		nullFlag = isColumnNull(index);
		if(nullFlag)
		{
			return null;
		}
		int columnPos = columnStart(index);
		// Column length covers the scale and the unscaled bytes. For 12.34 it is 4 + 2 = 6, so 2
		// bytes remain for the BigInteger.
		int length = columnLength(columnPos,index);
		int scaleValue = ((buffer[columnPos+4])<<24)|
				((buffer[columnPos+3]& MASK_INT)<< 16)|
				((buffer[columnPos+2]& MASK_INT)<< 8) |
				((buffer[columnPos+1]& MASK_INT));
		byte[] bigDecimal = new byte[length-4];
		int index2 = 0;
		// Skips the type tag and the 4 scale bytes, so copying begins at the first unscaled byte.
		columnPos = columnPos+5;
		while(index2 <bigDecimal.length)
		{
			bigDecimal[index2] = buffer[columnPos];
			index2++;
			columnPos++;
		}
		// Rebuilds the unscaled integer and applies the stored scale: 1234 with scale 2 gives
		// 12.34.
		return new BigDecimal(new BigInteger(bigDecimal),scaleValue);
	}
    
	
	public void putDate(Date d) {
		// Stores the long returned by getTime under the DATE tag; the long overload writes an
		// already-converted value the same way.
		putLongValue(d.getTime(), Types.DATE);
	}

	public void putDate(long v) {
		putLongValue(v, Types.DATE);
	}	

	/**
	 * 获取日期类型数据
	 */
	public Date getDate(int index) {
		// readLongValue returns 0 both for a null column and for a stored 0, so nullFlag decides
		// whether a Date is built.
		long v = readLongValue(Types.DATE,index);
		return nullFlag ? null : new MirevoDate(v);
	}

	public void putTimeStamp(Timestamp t) {
		putLongValue(t.getTime(), Types.TIMESTAMP);
	}
	
	public void putTimeStamp(long v) {
		putLongValue(v, Types.TIMESTAMP);
	}

	public Timestamp getTimeStamp(int index) {
		long v = readLongValue(Types.TIMESTAMP,index);
		// Same null rule as getDate: nullFlag, not the returned 0, decides between null and an
		// object.
		return nullFlag ? null : new MirevoTimeStamp(v);
	}

	public void putTime(Time t) {
		putLongValue(t.getTime(), Types.TIME);
	}

	public void putTime(long v) {
		putLongValue(v, Types.TIME);
	}	
	
	public Time getTime(int index) {
		long v = readLongValue(Types.TIME,index);
		return nullFlag ? null : new MirevoTime(v);
	}

	public void putString(String v) {
		byte[] data = null ; 
		if(v !=null){
			try
			{
				// UTF-8 is a charset every Java platform must support, so the catch is not
				// expected to run; if it did, data stays null and an empty column is written.
				data = v.getBytes("utf-8");
			}
			catch(UnsupportedEncodingException ue){
				JRLog.error(2, ue);
			}
		}

		// A null string is not marked null. It becomes a zero-length value with a positive offset,
		// so getString returns an empty string and wasNull is false.
		putTypedBytes(data,Types.STRING);
	}
	
	/**
	 * 读取utf-8编码的字符串
	 */
	public String getString(int index) {
		byte[] data = readBytesValue(Types.STRING,index);
		try {
			// Decodes the bytes between this column's tag and the next column's start as UTF-8,
			// mirroring putString.
			return data == null ? null : new String(data, "utf-8");
		}
		catch(UnsupportedEncodingException ue){
			JRLog.error(2, ue);
			return data == null ? null : new String(data);
		}
	}
	
	public void putBlob(Blob blob) throws DSException {		
		if (blob == null) {
			// A null blob becomes a null column tagged BYTES, keeping the column's reserved width.
			putNull(Types.BYTES);
		}
		else{
			// Blob content is stored with the BYTES tag. Getters never read the tag back; they
			// check the requested type against the model's columnTypes.
			putBytes(blob.getBytes(1, (int)blob.length()));
		}
	}
	
	public Blob getBlob(int index) {
		// Allowed only when the model declares the column BLOB; the bytes are everything between
		// its tag and the next column's offset.
		checkType(Types.BLOB, index);		
		nullFlag = isColumnNull(index);
		if (nullFlag) {
			return null;
		}
		byte[] data = readBlobBytes(index); 	
		return new MirevoBlobBaseBytes(data);
	}	
	
	private byte[] readBlobBytes(int index) {
		int columnPos = columnStart(index);
		int length = columnLength(columnPos,index);
		if (length < 0) {
			columnLength(columnPos,index);
		}
		nullFlag = isColumnNull(index);
		if (nullFlag) {
			return null;
		}
		byte[] data = new byte[length];
		// Data begins one byte past the column start, after the type tag.
		System.arraycopy(buffer, columnPos + 1, data, 0, length);
		return data;
	}

	public void putClob(Clob clob) throws DSException {		
		if (clob == null) {
			// A null CLOB is written as a null column of type STRING, and a non-null one as UTF-8
			// text through putString.
			putNull(Types.STRING);
		}
		else{
			putString(clob.getSubString(1, (int)clob.length()));			
		}		
	}
	
	public Clob getClob(int index) {
		// Allowed only when the model declares the column CLOB; the text is decoded as UTF-8 by
		// readClobText.
		checkType(Types.CLOB, index);		
		nullFlag = isColumnNull(index);
		if (nullFlag) {
			return null;
		}
		String data = readClobText(index); 	
		return new MirevoClobBaseString(data);	
	}
	
	private String readClobText(int index) {
		byte[] data = readBytesValue(Types.CLOB,index);
		try {
			return data == null ? null : new String(data, "utf-8");
		}
		catch(UnsupportedEncodingException ue){
			JRLog.error(2, ue);
			return data == null ? null : new String(data);
		}			
	}

	public void putBytes(byte[] v) {
		if (v == null) {
			// A null array becomes an empty but non-null column, so getBytes returns a zero-length
			// array for it rather than null.
			v = new byte[0];
		}
		ensureCapacity(v.length);
		writeColumnOffset(columnIndex++, recordPos);
		writeType(Types.BYTES);

		for (int i = 0; i < v.length; i++) {
			buffer[recordPos++] = v[i];
		}
	}

	/**
	 * Same as putBytes with a chosen tag; strings and arrays are stored through it.
	 */
	private void putTypedBytes(byte[] v,int dataType) {
		if (v == null) {
			v = new byte[0];
		}
		ensureCapacity(v.length);
		writeColumnOffset(columnIndex++, recordPos);
		writeType(dataType);

		for (int i = 0; i < v.length; i++) {
			buffer[recordPos++] = v[i];
		}
	}	
	
	public byte[] getBytes(int index) {
		return readBytesValue(Types.BYTES, index);
	}

	private byte[] readBytesValue(int type, int index) {
		checkType(type, index);
		nullFlag = isColumnNull(index);
		if (nullFlag) {
			return null;
		}
		int columnPos = columnStart(index);
		// Length is the gap to the next column less the tag. A column at 30 followed by one at 36
		// holds 36 - 30 - 1 = 5 bytes, at positions 31 to 35.
		int length = columnLength(columnPos,index);
		byte[] value = new byte[length];
		System.arraycopy(buffer, columnPos + 1, value, 0, length);
		return value;
	}	

	public int putRecord() {
		throw new UnsupportedOperationException();
	}

	public void reset() {
		// The buffer is not cleared. Header slots are overwritten as columns are put again, so a
		// new row must put every column before it is read.
		columnIndex = 0;
		recordPos = headerSize;
		nullFlag = false;
	}
	
	public void putNull(int type){
		ensureCapacity(0);
		// The negated position marks null. With at least one column, recordPos is at least 4, so
		// the stored value is negative and its top byte has the sign bit set.
		writeColumnOffset(columnIndex++, -recordPos);
		writeType(type);
		//skip columnOffset[columnIndex]
		recordPos+=columnOffsets[columnIndex];
	}

	/**
	 * Reports the null state of the column last read by a typed getter; isNull checks any column
	 * without changing this flag.
	 */
	public boolean wasNull() {
		return nullFlag;
	}

	/**
	 * 指定大小自动增长规则
	 * @param currentSize
	 * @return 
	 */
	private int growSize(int currentSize)
	{
		// Doubles small buffers and grows larger ones more slowly: 300 becomes 600, 800 becomes
		// 1200, and 2000 becomes 2400.
		if(currentSize<=500){
			return (int) (currentSize * 2.0f);
		}
		
		if(currentSize<=1000){
			return (int) (currentSize * 1.5f);
		}
		
		return (int) (currentSize * 1.2f);
	}

	private void ensureCapacity(int length) {
		// Using <= demands one byte more than length, which is where the type tag goes. At
		// recordPos 10 with 4 data bytes, positions 10 to 14 are needed, so a 14-byte buffer grows
		// to growSize(14) = 28.
		if (buffer.length <= recordPos + length) {
			byte[] data = new byte[growSize(recordPos+length)];
			System.arraycopy(buffer, 0, data, 0, buffer.length);
			buffer = data;
		}
	}
	
	/**
	 * 写入列偏移量
	 * @param index
	 * @param pos
	 */
	private void writeColumnOffset(int index,int pos){
		// Slot for zero-based column index is 4 bytes at index*4, stored least-significant byte
		// first.
		int offsetPos = index<<2;//index*4
		buffer[offsetPos] = (byte) (pos);
		buffer[offsetPos+1] = (byte) (pos  >> 8);
		buffer[offsetPos+2] = (byte) (pos  >> 16);
		buffer[offsetPos+3] = (byte) (pos  >> 24);
	}

	/**
	 * @param index
	 * @return 返回第index列数据的起始位置.空值列的偏移量存为负数,此处取绝对值
	 */
	private int columnStart(int index) {
		// Takes a 1-based index, so slot (index-1)*4 is read.
		if (index<1 || index > columnCount) {
        throw new IllegalStateException("columnIndex "+index+" Out of range , current range is :"+ columnCount); 
		}
		int offset = ((index-1)<<2);
		int columnStart = (buffer[offset+3]<<24)| 
						((buffer[offset+2]& MASK_INT)<<16)|
						((buffer[offset+1]& MASK_INT)<<8)|
						((buffer[offset]& MASK_INT));
		
		// Null columns hold a negated offset, and the absolute value recovers the real start of
		// their type tag.
		return Math.abs(columnStart);
	}

	/**
	 * @param index
	 * @return 第index列是否为空
	 */
	private boolean isColumnNull(int index) {
		if (index<1 || index > columnCount) {
			 throw new IllegalStateException("columnIndex "+index+" Out of range , current range is :"+ columnCount);			
		}
		int offset = ((index-1)<<2);
		// The fourth byte of a little-endian slot is the most significant, so its sign is the sign
		// of the stored offset.
		return (buffer[offset+3]<0);
	}

	private void writeType(int dataType) {
		// The tag is cut to one byte and is not read back anywhere in this class.
		buffer[recordPos++] = (byte) dataType;
	}	
	/**
	 * 返回第index列的长度
	 * @param columnPos
	 * @param index
	 * @return
	 */
	private int columnLength(int columnPos,int index)
	{
		// The last column has no following offset, so its size comes from recordLength. With
		// recordLength 50 and the column at 40, the data is 50 - 40 - 1 = 9 bytes.
		if(index==columnCount)
		{
			//最后一列的长度等于当前记录的长度减去该列的起始位置
			return recordLength-columnPos-1;
		}
		else
		{
			// The next column may be null, with its offset stored negated; the absolute value
			// gives its real start.
			return Math.abs(columnStart(index+1))-columnPos-1;
		}
	}	

    public Object getObject(int index) throws DSException {
    	// An index outside 0..columnCount throws ArrayIndexOutOfBoundsException here, before the
    	// range check in the typed getter runs.
    	int dataType = columnTypes[index];
    	switch(dataType){
    	case Types.BOOLEAN:
   	    // Primitive columns come back boxed, so a null column yields a wrapped 0 or false; use
   	    // wasNull or isNull to tell them apart.
   	    return new Boolean(getBoolean(index));    		
    	case Types.BYTE:
  	    return new Byte(getByte(index));    		
    	case Types.INTEGER:
  	    return new Integer(getInt(index));
    	case Types.SHORT:
    	    return new Short(getShort(index));
    	case Types.LONG:
    	    return new Long(getLong(index));    		
    	case Types.DOUBLE:
    	    return new Double(getDouble(index));
    	case Types.FLOAT:
    	    return new Float(getFloat(index));
    	case Types.BIGDECIMAL:
    		return getBigDecimal(index);
    	case Types.STRING:
    		return getString(index);
    	case Types.DATE:
    		return getDate(index);
    	case Types.TIME:
    		return getTime(index);
    	case Types.TIMESTAMP:
    		return getTimeStamp(index);
    	case Types.BYTES:
    	    return getBytes(index);
    	case Types.BLOB:
    	    return getBlob(index);
    	case Types.CLOB:
    	    return getClob(index);
    	default:
    	    throw  new  DSException(5859,new String[]{" Unkonw dataType in getObject(). ColumnIndex: "+index+"; data type: "+dataType});	
    	}
    }
    
    public boolean isNull(int index){
    	return  isColumnNull(index);
    }
    
    /**
     * 校验column数据类型
     * @param targetType
     * @param index
     */
    private void checkType(int targetType,int index){
		// Compares against the model's column type, not the tag in the buffer. getInt on a column
		// declared LONG throws IllegalStateException even when the value would fit.
		if (index<1 || index > columnCount) {
			 throw new IllegalStateException("columnIndex "+index+" Out of range , current range is :"+ columnCount);			
		}
		if(targetType !=columnTypes[index]){
			throw new IllegalStateException("violation data type. indicate "+Types.getDataTypeName(targetType)+", but "+Types.getDataTypeName(columnTypes[index]));
		}
    }
    
    public void close(){
    	// After this, any put or get dereferences the null buffer or columnTypes and throws
    	// NullPointerException.
    	buffer = null;
    	columnTypes = null;
    }

    /**
     * 将数组转换为字节后写出
     */
    public void putArray(Array v) throws DSException{
		// The array's byte form comes from ArrayTool and is stored like a byte column tagged
		// ARRAY; getArray turns it back with ArrayTool.
		putTypedBytes(ArrayTool.array2Bytes(v), Types.ARRAY);
	}
    
    public Array getArray(int index){
    	byte[] data = readBytesValue(Types.ARRAY, index);
    	// A null column gives null instead of being passed to ArrayTool.
    	return data ==null?null:ArrayTool.bytes2Array(data);
		
	}    
	
///-----------------------------------jic read write---------------------------------------

    /**
     * <p>
     * 写出dbvalue。
     * 首先写出1字节的空标记；
     * 若为空，写出列长度个0字节；
     * 否则写出数据。
     */   
	public static final void writeDbValue(DbValue value,DataOutput output) throws IOException{
		//写出是否为null
		boolean isNull = value.isNull();
		// The flag is 1 for null and 0 otherwise, matching readDbValue's == 1 test.
		output.writeByte(isNull ? 1 : 0);
		if (isNull) {
			// A null value still takes its column's full width as zero bytes; readDbValue reads
			// and discards the same width.
			byte[] temp = new byte[PJFAux.getColLength(value.getColDesc())];
			output.write(temp);
			return;
		}
		// Arrays go through writeArray whatever their element type, before the scalar switch.
		if(value.getColDesc().isArray()){
			writeArray(value,output);
			return;
		}
		
		// Unlisted SQL types write only the flag byte, and readDbValue's default case reads
		// nothing more for them.
		switch (value.getSqlType()) 
		{
			// --------------------- int -----------------------
			case java.sql.Types.INTEGER:
				DbInteger intValue = (DbInteger) value;
				output.writeInt(intValue.get());
				break;
			case java.sql.Types.TINYINT:
				DbTinyInt tinyIntValue = (DbTinyInt) value;			
				output.writeByte(tinyIntValue.get());
				break;
			case java.sql.Types.SMALLINT:
				DbSmallInt smallIntValue = (DbSmallInt) value;
				output.writeShort(smallIntValue.get());
				break;
			case java.sql.Types.BIGINT:
				DbBigInt bigIntValue = (DbBigInt) value;
				output.writeLong(bigIntValue.get());
				break;
			case java.sql.Types.BIT:
				DbBit bitValue = (DbBit) value;
				output.writeBoolean(bitValue.get());
				break;
			// FLOAT is held as DbDouble and written as an 8-byte double; readers below client
			// version 0x40300 expect a 4-byte float instead.
			case java.sql.Types.FLOAT:
				DbDouble floatValue = (DbDouble) value;
				output.writeDouble(floatValue.get());
				break;
			case java.sql.Types.REAL:
				DbReal realValue = (DbReal) value;
				output.writeFloat(realValue.get());
				break;
			case java.sql.Types.DOUBLE:
				DbDouble doubleValue = (DbDouble) value;
				output.writeDouble(doubleValue.get());
				break;
			// --------------------- date -----------------------
			case java.sql.Types.TIME:
			case java.sql.Types.DATE:
				DbDateTime dbDateTime = (DbDateTime) value;
				output.writeLong(dbDateTime.get());
				break;
			// Timestamp takes 12 bytes: the long value, then the nanos as an int.
			case java.sql.Types.TIMESTAMP:
				DbTimestamp dbTimestamp = (DbTimestamp) value;
				output.writeLong(dbTimestamp.get());
				output.writeInt(dbTimestamp.getNanos());
				break;
			// --------------------- binary -----------------------
			case java.sql.Types.LONGVARBINARY:
			    DbBinary dbBinary = (DbBinary) value;
				// A 4-byte length followed by the bytes, so any size is allowed.
				writeVariantBinary(dbBinary.get(),output);
				break;
			case java.sql.Types.VARBINARY:
				DbBinary binaryValue = (DbBinary) value;	      
				// Fixed width equal to the column precision; see writeFixedBinary for truncation
				// and padding.
				writeFixedBinary(binaryValue.get(),value.getPrecision(),output);			
				break;
			// --------------------- BIG_DECIMAL -----------------------
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
			    DbDecimal bigDecimalValue= (DbDecimal) value;
				// The fixed byte width comes from the column description, and the value is scaled
				// by the column's scale, not by the BigDecimal's own scale.
				int length = DbBuffer.decimalNeedBytes(value.getColDesc());
				writeBigDecimal(bigDecimalValue.get(), value.getScale(), length,output);
				break;
			// --------------------- string -----------------------
		    case java.sql.Types.LONGVARCHAR:
		    // All three character types are sent as a 4-byte length and UTF-8 bytes, CHAR
		    // included.
		    case java.sql.Types.VARCHAR:
		    	DbChar dbChar = (DbChar) value;
		    	byte[] temp = dbChar.get().getBytes("utf-8");
		    	writeVariantBinary(temp,output);	    	
	            break;
		    case java.sql.Types.CHAR:
		        DbChar dbChar1 = (DbChar) value;
		        byte[] temp1 = dbChar1.get().getBytes("utf-8");
		        writeVariantBinary(temp1,output);
	            break;		    	
			default:
				;
		}
	}
	  
	/**
	 * 写出数组格式数据。先写入元素数量，然后依次写入元素值。
	 * @param value
	 * @param output
	 * @throws IOException 
	 */
	public static final void writeArray(DbValue value,DataOutput output) throws IOException {
		// Writes an int element count and then each element. Unlike the scalar FLOAT case, FLOAT
		// array elements are written as 4-byte floats.
		switch (value.getSqlType()) {
			// BIT
			case java.sql.Types.BIT:
				boolean[] bit_array = (boolean[])((DbArray) value).getValue();
				output.writeInt(bit_array.length);
				for(int i=0;i<bit_array.length;i++){
					output.writeBoolean(bit_array[i]);
				}
				break;
			// TINYINT
			case java.sql.Types.TINYINT:
				byte[] tinyint_array = (byte[])((DbArray) value).getValue();			
				output.writeInt(tinyint_array.length);
				for(int i=0;i<tinyint_array.length;i++){
					output.writeByte(tinyint_array[i]);
				}
				break;
			// INTEGER
			case java.sql.Types.INTEGER:
				int[] int_array = (int[])((DbArray) value).getValue();			
				output.writeInt(int_array.length);
				for(int i=0;i<int_array.length;i++){
					output.writeInt(int_array[i]);
				}
				break;
			// SMALLINT
			case java.sql.Types.SMALLINT:
				short[] smallint_array = (short[])((DbArray) value).getValue();
				output.writeInt(smallint_array.length);
				for(int i=0;i<smallint_array.length;i++){
					output.writeShort(smallint_array[i]);
				}
				break;
			// BIGINT
			case java.sql.Types.BIGINT:
				long[] bigint_array = (long[])((DbArray) value).getValue();
				output.writeInt(bigint_array.length);
				for(int i=0;i<bigint_array.length;i++){
					output.writeLong(bigint_array[i]);
				}
				break;
			// TIME && DATE
			case java.sql.Types.TIME:
			case java.sql.Types.DATE:
				long[] time_array = (long[])((DbArray) value).getValue();
				output.writeInt(time_array.length);
				for(int i=0;i<time_array.length;i++){
					output.writeLong(time_array[i]);
				}
				break;
			// FLOAT
			case java.sql.Types.REAL:
			case java.sql.Types.FLOAT:
				float[] float_array = (float[])((DbArray) value).getValue();
				output.writeInt(float_array.length);
				for(int i=0;i<float_array.length;i++){
					output.writeFloat(float_array[i]);
				}
				break;
			// DOUBLE
			case java.sql.Types.DOUBLE:
				double[] double_array = (double[])((DbArray) value).getValue();
				output.writeInt(double_array.length);
				for(int i=0;i<double_array.length;i++){
					output.writeDouble(double_array[i]);
				}
				break;
			// TIMESTAMP
			case java.sql.Types.TIMESTAMP:
				long[] ts_array = (long[])((DbArray) value).getValue();
				// Each element is followed by its nanos, so the nanos array must have at least as
				// many entries as the values.
				int[] nanos = ((DbArray) value).getNanos();
				output.writeInt(ts_array.length);
				for(int i=0;i<ts_array.length;i++){
					output.writeLong(ts_array[i]);
					output.writeInt(nanos[i]);
				}
				break;
			// DECIMAL|NUMERIC
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
				BigDecimal[] bigDecimal_array = (BigDecimal[])((DbArray) value).getValue();
				output.writeInt(bigDecimal_array.length);
				for(int i=0;i<bigDecimal_array.length;i++){
					// A one-byte marker precedes every element. readArray expects it only from
					// client version 0x40500 on.
					if (bigDecimal_array[i] == null) {
						output.writeByte(1);
					} else {
						output.writeByte(0);
						// writeUTF uses a 2-byte length and modified UTF-8, so an element encoding
						// to more than 65535 bytes throws UTFDataFormatException; the same holds
						// for strings below.
						output.writeUTF(bigDecimal_array[i].toString());
					}
				}
				break;
			// CHAR|LONGVARCHAR|VARCHAR
			case java.sql.Types.CHAR:
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.VARCHAR:
				String[] vc_array = (String[])((DbArray) value).getValue();
				output.writeInt(vc_array.length);
				for(int i=0;i<vc_array.length;i++){
					if (vc_array[i] == null) {
						output.writeByte(1);
					} else {
						output.writeByte(0);
						output.writeUTF(vc_array[i]);
					}
				}
				break;
			default:
				break;
		}
	}

    /**
     * Writes a 2-byte width, then the value times 10^scal as a big-endian two's-complement integer
     * sign-extended to that width. With 12.345, scal 2 and width 4, the result is 1234 = 04 D2,
     * written as 00 00 04 D2. A null value is written as spaces.
     */
    public static void writeBigDecimal(BigDecimal decimal, int scal,int decimalFixedLength,DataOutput output) throws IOException {
              
        //写出定长的字节长度
        output.writeShort(decimalFixedLength);
		byte[] value = new byte[decimalFixedLength];
        if(decimal ==null){
        //0x20 asscii 空格,用来填充空位
           for(int i = 0;i<decimalFixedLength;i++){
        	   value[i] =(byte)32;//空格    		   
           }
        }
        else{
        	// toBigInteger drops any digits left after the scale shift, so 12.345 at scale 2 is
        	// sent as 1234.
        	byte[] decimalBytes = decimal.movePointRight(scal).toBigInteger().toByteArray();
            //保留符号位
            int signBit = (decimalBytes[0]&0x80) == 0x80 ? -1:0;
            for(int i = 0;i<decimalFixedLength;i++){
            	value[i] = (byte)signBit;
            }
             
            // Right-aligns the integer bytes. A value needing more bytes than decimalFixedLength
            // gives a negative destination offset and arraycopy throws.
            System.arraycopy(decimalBytes, 0, value, decimalFixedLength-decimalBytes.length, decimalBytes.length);	
        }

        output.write(value);
    }     
    
    /**
     * 首先写出一个4字节的int作为数据长度
     * 其次写出数据
     */
    public static void writeVariantBinary(byte[] value,DataOutput output) throws IOException {
		int length = value.length; 
		// DataOutput writes the length big-endian, unlike the little-endian in-memory record.
		output.writeInt(length);
		output.write(value,0,length);		
	}
    
	public static void writeFixedBinary(byte[] value,int length,DataOutput output) throws IOException{
		// Writes a 2-byte actual length, at most length bytes of data, then zero padding to
		// exactly length. A 3-byte value with precision 5 gives 00 03, the 3 bytes, and 2 zeros.
		int writeLen = value.length > length ? length : value.length;
		output.writeShort(writeLen);		
		output.write(value,0,writeLen);
		for(int i = 0 ;i <length-writeLen;i++){
			output.writeByte(0);
		}
	}   
///-----------------------------------jic read write---------------------------------------

	/**
	 * 对应的是writeDbValue 方法
	 */
	public static final void readDbValue(DbValue value, DataInput dbvalReader,int clientVersion) throws IOException{
		int dataType = value.getSqlType();

	    // Any flag byte other than 1 counts as non-null.
	    boolean isNull = dbvalReader.readByte() == 1;
		//读出是否为null
		if(isNull){
			//读取空值
			byte[] temp = new byte[PJFAux.getColLength(value.getColDesc())];
			dbvalReader.readFully(temp);
			return ;
		}
		if(value.getColDesc().isArray()){
			//读出array
			readArray(value,dbvalReader,clientVersion);
			return;
		}
		//读出value数据
		switch (dataType) {
		  // INT
		  case java.sql.Types.INTEGER:
			DbInteger intValue = (DbInteger) value;
			intValue.set(dbvalReader.readInt());
		  break;
		  case java.sql.Types.TINYINT:
			DbTinyInt ti = (DbTinyInt) value;
			ti.set(dbvalReader.readByte());
			break;
		  case java.sql.Types.SMALLINT:
			DbSmallInt smallIntValue = (DbSmallInt) value;
			smallIntValue.set(dbvalReader.readShort());
			break;
		  case java.sql.Types.BIGINT:
			DbBigInt bigInt = (DbBigInt) value;
			bigInt.set(dbvalReader.readLong());
			break;
		  case java.sql.Types.BIT:
			DbBit bitValue = (DbBit) value;
			bitValue.set(dbvalReader.readBoolean());
			break;
		  case java.sql.Types.FLOAT:
			// From client version 0x40300 on, FLOAT arrives as a double; older clients send a
			// float, which is widened into the DbDouble.
			if(clientVersion >= 0x40300){
				double doubleFloat = dbvalReader.readDouble();
				DbDouble dbFloat = (DbDouble) value;
				dbFloat.set(doubleFloat);
			}
			else{
				float dataFloat = dbvalReader.readFloat();
				DbDouble dbFloat = (DbDouble) value;
				dbFloat.set(dataFloat);
			}
		  break;
		  case java.sql.Types.REAL:
			DbReal dbReal = (DbReal) value;
			float dataFloat = dbvalReader.readFloat();
			dbReal.set(dataFloat);
			break;
		  case java.sql.Types.DOUBLE:
			double doubleFloat = dbvalReader.readDouble();
			DbDouble dbdouble = (DbDouble) value;
			dbdouble.set(doubleFloat);
		  break;
		  // --------------------- date -----------------------
		  case java.sql.Types.TIME:
		  case java.sql.Types.DATE:
			DbDateTime dbDateTime = (DbDateTime) value;
			dbDateTime.set(dbvalReader.readLong());
			break;
		  case java.sql.Types.TIMESTAMP:
			DbTimestamp dbTimestamp = (DbTimestamp) value;
			dbTimestamp.set(dbvalReader.readLong());
			dbTimestamp.setNanos(dbvalReader.readInt());
			break;
		  // --------------------- binary -----------------------
		  case java.sql.Types.VARBINARY:
			// Reads the full precision width, padding included, and discards the 2-byte actual
			// length, so the value always holds precision bytes.
			byte[] data = new byte[value.getPrecision()];
			dbvalReader.readShort();
			dbvalReader.readFully(data);
			DbBinary dbBinary = (DbBinary) value;
			dbBinary.set(data);
		  break;
		  // --------------------- LONG_VAR_BINARY -----------------------
		  case java.sql.Types.LONGVARBINARY:
			dbBinary = (DbBinary) value;
			// Reads a 4-byte length and then that many bytes, growing the buffer as data arrives.
			dbBinary.set(readLengthPrefixedBytes(dbvalReader));
			break;
		  // --------------------- VARCHAR -----------------------
		  case java.sql.Types.VARCHAR:
			DbChar varcharValue = (DbChar) value;
			// From client version 0x40100 on, the bytes are decoded as UTF-8; older clients' bytes
			// go to setRaw undecoded. CHAR and LONGVARCHAR follow the same rule.
			if(clientVersion >= 0x40100){
			    //varchar is utf-8
			    String temp1 = new String(readLengthPrefixedBytes(dbvalReader),"utf-8");
			    varcharValue.set(temp1);				
			}
			else{			
			    varcharValue.setRaw(readLengthPrefixedBytes(dbvalReader));
			}
			break;	
		  // --------------------- LONGVARCHAR -----------------------
		  case java.sql.Types.LONGVARCHAR:
		    DbChar longVarchar = (DbChar) value;
			if(clientVersion >= 0x40100){
				String temp1 = new String(readLengthPrefixedBytes(dbvalReader),"utf-8");
				longVarchar.set(temp1);				
			}
			else{			
				longVarchar.setRaw(readLengthPrefixedBytes(dbvalReader));
			}
			break;	

		  // --------------------- BIG_DECIMAL -----------------------
		  case java.sql.Types.DECIMAL:
		  case java.sql.Types.NUMERIC:
			  DbDecimal bigDecimalValue= (DbDecimal) value;
			  // Applies the column's scale to the transmitted fixed-width integer, reversing
			  // writeBigDecimal.
			  BigDecimal bigDecimal = readDecimal(value.getScale(), dbvalReader);
			  bigDecimalValue.set(bigDecimal);
		      break;
		  // --------------------- CHAR -----------------------
		  case java.sql.Types.CHAR:
			DbChar charValue = (DbChar) value;
			if(clientVersion >= 0x40100){
				String temp1 = new String(readLengthPrefixedBytes(dbvalReader),"utf-8");
				charValue.set(temp1);				
			}
			else{			
				charValue.setRaw(readLengthPrefixedBytes(dbvalReader));
			}
			break;
		  default:
			break;
		}
	}
	
	/**
	 * Reads in steps so a corrupt length cannot force one huge allocation. For len 20000, the
	 * buffer starts at 8192, grows to 16384 and then to 20000, and readFully throws EOFException
	 * if the stream ends early.
	 */
	private static byte[] readLengthPrefixedBytes(DataInput dbvalReader) throws IOException {
		int len = dbvalReader.readInt();
		byte[] res = new byte[initialCapacity(len)];
		int pos = 0;
		while (pos < len) {
			// Grows only when the buffer is full, doubling but never past len, so the result is
			// exactly len bytes long.
			if (pos == res.length) {
				res = Arrays.copyOf(res, (int) Math.min((long) len, (long) res.length * 2));
			}
			int n = res.length - pos;
			dbvalReader.readFully(res, pos, n);
			pos += n;
		}
		return res;
	}
	
	/**
	 * Rejects negative sizes with IOException and caps the first allocation at READ_CHUNK_SIZE;
	 * zero gives an empty array.
	 */
	private static int initialCapacity(int count) throws IOException {
		if (count < 0) {
			throw new IOException("Invalid data length: " + count);
		}
		return Math.min(count, READ_CHUNK_SIZE);
	}
	
	/**
	 * Grows any array type by reflection to max(twice current, required), capped at total, and
	 * uses long arithmetic so doubling cannot overflow. Required 8193 on an 8192-element array
	 * with total 10000 gives 10000.
	 */
	private static Object ensureArrayLength(Object array, int required, int total) {
		int current = java.lang.reflect.Array.getLength(array);
		if (required <= current) {
			return array;
		}
		int newLength = (int) Math.min((long) total, Math.max((long) current * 2, (long) required));
		Object grown = java.lang.reflect.Array.newInstance(array.getClass().getComponentType(), newLength);
		System.arraycopy(array, 0, grown, 0, current);
		return grown;
	}
	
	/**
	 * Reverses writeBigDecimal's fixed-width integer and applies scal. Bytes 00 00 04 D2 with scal
	 * 2 give 12.34.
	 */
	private static BigDecimal readDecimal(int scal,DataInput dbvalReader) throws IOException{		
		short decimalFixedLength = dbvalReader.readShort();
		// A negative width is rejected, and a zero width would make the BigInteger constructor
		// throw NumberFormatException.
		if (decimalFixedLength < 0) {
			throw new IOException("Invalid data length: " + decimalFixedLength);
		}
		byte[] value = new byte[decimalFixedLength];
		dbvalReader.readFully(value, 0, decimalFixedLength);
		return new BigDecimal(new BigInteger(value),scal);
	}

	public static final void readArray(DbValue value, DataInput dbvalReader,int clientVersion) throws IOException{

	    int dataType = value.getSqlType();
	    Object itemVal = null;
	    Object itemVal2 = null;
	    //item个数
	    int handle = dbvalReader.readInt();
		// initialCapacity rejects a negative count. Each branch grows its array only as elements
		// are read, and because growth is capped at handle and reaches index handle-1, every
		// finished array has exactly handle entries.
		switch (dataType) {
			// BIT
			case java.sql.Types.BIT:
				// The ensureArrayLength result is reassigned every time, since growing returns a
				// new array.
				itemVal = new boolean[initialCapacity(handle)];
				for(int i = 0; i < handle; i++){
					itemVal = ensureArrayLength(itemVal, i + 1, handle);
					((boolean[])itemVal)[i] = dbvalReader.readBoolean();
				}
				break;
			// TINYINT
			case java.sql.Types.TINYINT:
				itemVal = new byte[initialCapacity(handle)];
				for(int i = 0; i < handle; i++){
					itemVal = ensureArrayLength(itemVal, i + 1, handle);
					((byte[])itemVal)[i] = dbvalReader.readByte();
				}
				break;
			// INT
			case java.sql.Types.INTEGER:
				itemVal = new int[initialCapacity(handle)];
				for(int i = 0; i < handle; i++){
					itemVal = ensureArrayLength(itemVal, i + 1, handle);
					((int[])itemVal)[i] = dbvalReader.readInt();
				}
				break;
			// SMALLINT
			case java.sql.Types.SMALLINT:
				itemVal = new short[initialCapacity(handle)];
				for(int i = 0; i < handle; i++){
					itemVal = ensureArrayLength(itemVal, i + 1, handle);
					((short[])itemVal)[i] = dbvalReader.readShort();
				}
				break;
			// BIGINT
			case java.sql.Types.BIGINT:
				itemVal = new long[initialCapacity(handle)];
				for(int i = 0; i < handle; i++){
					itemVal = ensureArrayLength(itemVal, i + 1, handle);
					((long[])itemVal)[i] = dbvalReader.readLong();
				}
				break;
			// DATE|TIME
			case java.sql.Types.DATE:
			case java.sql.Types.TIME:
				itemVal = new long[initialCapacity(handle)];
				for(int i = 0; i < handle; i++){
					itemVal = ensureArrayLength(itemVal, i + 1, handle);
					((long[])itemVal)[i] = dbvalReader.readLong();
				}
				break;
			// REAL|FLOAT
			case java.sql.Types.REAL:
			case java.sql.Types.FLOAT:
				itemVal = new float[initialCapacity(handle)];
				for(int i = 0; i < handle; i++){
					itemVal = ensureArrayLength(itemVal, i + 1, handle);
					((float[])itemVal)[i] = dbvalReader.readFloat();
				}
				break;
			// DOUBLE
			case java.sql.Types.DOUBLE:
				itemVal = new double[initialCapacity(handle)];
				for(int i = 0; i < handle; i++){
					itemVal = ensureArrayLength(itemVal, i + 1, handle);
					((double[])itemVal)[i] = dbvalReader.readDouble();
				}
				break;
			// TIMESTAMP
			case java.sql.Types.TIMESTAMP:
				itemVal = new long[initialCapacity(handle)];
				// Nanos are collected in a parallel array grown in step with the values and stored
				// on the DbArray separately.
				int[] ts_nanos = new int[initialCapacity(handle)];
				for(int i = 0; i < handle; i++){
					itemVal = ensureArrayLength(itemVal, i + 1, handle);
					ts_nanos = (int[]) ensureArrayLength(ts_nanos, i + 1, handle);
					((long[])itemVal)[i] = dbvalReader.readLong();
					ts_nanos[i] = dbvalReader.readInt();
				}
				((DbArray)value).setNanos(ts_nanos);
				break;
			// DECIMAL|NUMERIC
			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:
				itemVal = new BigDecimal[initialCapacity(handle)];
				// From client version 0x40500 on, each element has a null marker byte; older
				// clients send only readUTF strings with no markers.
				if(clientVersion >= 0x40500){
					for(int i = 0; i < handle; i++){
						itemVal = ensureArrayLength(itemVal, i + 1, handle);
						boolean itemIsNull = dbvalReader.readByte() ==1;
						if(itemIsNull){
							((BigDecimal[])itemVal)[i] = null;
						}
						else{
							((BigDecimal[])itemVal)[i] = new BigDecimal(dbvalReader.readUTF());
						}
					}
				}
				else{
					for(int i = 0; i < handle; i++){
						itemVal = ensureArrayLength(itemVal, i + 1, handle);
						((BigDecimal[])itemVal)[i] = new BigDecimal(dbvalReader.readUTF());
					}					
				}
				break;
			// CHAR|LONGVARCHAR|VARCHAR
			case java.sql.Types.CHAR:
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.VARCHAR:
				itemVal = new String[initialCapacity(handle)];
				if(clientVersion >= 0x40500){
					for(int i = 0; i < handle; i++){
						itemVal = ensureArrayLength(itemVal, i + 1, handle);
						boolean itemIsNull = dbvalReader.readByte() ==1;
						if(itemIsNull){
							((String[])itemVal)[i] = null;
						}
						else{
							((String[])itemVal)[i] = dbvalReader.readUTF();
						}
					}
				}else{
					for(int i = 0; i < handle; i++){
						itemVal = ensureArrayLength(itemVal, i + 1, handle);
						((String[])itemVal)[i] = dbvalReader.readUTF();
					}					
				}
				break;
			// Unlisted types still consume the count, and setValue then receives a null array with
			// that count.
			default:
				break;
		}
		((DbArray)value).setValue(itemVal,handle);
	}
}
