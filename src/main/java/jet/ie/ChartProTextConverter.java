/*
 * Serializes a Map of nested values into a Base64 string. writeMap writes the entry count and then
 * each String key followed by a tagged value from writeValue, which recurses through writeMap and
 * writeList for nested maps and lists. convert wraps the output in a single-entry zip unless
 * ziped(false) was called, then Base64-encodes the collected bytes; ChartTextProConverter reads
 * this format back.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jet.util.Base64;

/**
 * This class is designed to convert a Map to a java lang string with the special format. The final string is Base64 encoding, optionally zipped.
 */
public class ChartProTextConverter {
	/**
	 * Each value is preceded by one of these codes written as a 2-byte short, and the decoder uses
	 * the same numbers, so changing one breaks reading strings already written.
	 */
	public static final short INTEGER = 0x01;

	public static final short LONG = 0x02;

	public static final short FLOAT = 0x03;

	public static final short DOUBLE = 0x04;

	public static final short BOOLEAN = 0x05;

	public static final short STRING = 0x06;

	public static final short SUBMAP = 0x07;

	public static final short SUBLIST = 0x08;

	public static final short NULLVALUE = 0x09;

	public static final short TIMESTAMP = 0x0A;

	public static final short BIGDECIMAL = 0x0B;

	public static final short BIGINTEGER = 0x0C;

	public static final short SQLDATE = 0x0D;

	public static final short UTILDATE = 0x0E;

	public static final short SQLTIME = 0x0F;

	private Map map;

	private boolean zipped;

	/**
	 * Create an instance with the map to convert.
	 * @param map the map
	 */
	public ChartProTextConverter(Map map) {
		this.map = map;
		zipped = true;
	}

	/**
	 * Set whether the data is zipped before encoding.
	 * @param zipped true to zip the data
	 */
	public void ziped(boolean zipped) {
		this.zipped = zipped;
	}

	/**
	 * Convert the map to an encoded string.
	 * @return the encoded string
	 * @throws IOException can not support the type of property value
	 */
	public String convert() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = null;
		try{
			if(zipped){
				ZipOutputStream zos = new ZipOutputStream(baos);
				// The entry name is fixed; the decoder opens only the first entry and ignores its
				// name.
				zos.putNextEntry(new ZipEntry("zip"));
				dos = new DataOutputStream(zos);
			}else
				dos = new DataOutputStream(baos);
			writeMap(map, dos);
			// finish the stream so that all zipped data reaches the byte array
			dos.close();
			return new String(Base64.encode(baos.toByteArray()));
		}finally{
			if (dos != null) {
				dos.close();
			}
		}
	}

	private void writeMap(Map map, DataOutput out) throws IOException {
		out.writeInt(map.size());
		// Keys are cast to String, so a map with other key types fails here; keys and string
		// values go through writeUTF, which rejects text longer than 65535 encoded bytes.
		for (String key : (Set<String>) map.keySet()) {
			out.writeUTF(key);
			Object val = map.get(key);
			if (!writeValue(out, val)) {
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, 5407001, new Object[]{key, val});
				}
				throw new IOException("Unsupported properties type:" + val.getClass());
			}
		}
	}

	private void writeList(List list, DataOutput out) throws IOException {
		// Lists use the map layout without keys: an int count and then tagged values in list
		// order.
		out.writeInt(list.size());
		for (Object val : list) {
			if (!writeValue(out, val)) {
				if (JRLog.isTrace(5)) {
					JRLog.trace(5, 5407002, val);
				}
				throw new IOException("Unsupported type:" + val.getClass());
			}
		}
	}

	// Writes the type tag followed by the value
	private boolean writeValue(DataOutput out, Object val) throws IOException {
		// Example: Integer 5 becomes the bytes 00 01 followed by 00 00 00 05.
		if (val instanceof Integer) {
			out.writeShort(INTEGER);
			out.writeInt((Integer) val);
		} else if (val instanceof Long) {
			out.writeShort(LONG);
			out.writeLong((Long) val);
		} else if (val instanceof Float) {
			out.writeShort(FLOAT);
			out.writeFloat((Float) val);
		} else if (val instanceof Double) {
			out.writeShort(DOUBLE);
			out.writeDouble((Double) val);
		} else if (val instanceof Boolean) {
			out.writeShort(BOOLEAN);
			out.writeBoolean((Boolean) val);
		} else if (val instanceof String) {
			out.writeShort(STRING);
			out.writeUTF((String) val);
		} else if (val instanceof Timestamp) {
			out.writeShort(TIMESTAMP);
			out.writeLong(((Timestamp) val).getTime());
		} else if (val instanceof BigDecimal) {
			// BigDecimal and BigInteger travel as their decimal text, which keeps full precision
			// and the BigDecimal scale.
			out.writeShort(BIGDECIMAL);
			out.writeUTF(((BigDecimal) val).toString());
		} else if (val instanceof BigInteger) {
			out.writeShort(BIGINTEGER);
			out.writeUTF(((BigInteger) val).toString());
		} else if (val instanceof Map) {
			out.writeShort(SUBMAP);
			writeMap((Map) val, out);
		} else if (val instanceof List) {
			out.writeShort(SUBLIST);
			writeList((List) val, out);
		} else if (val == null) {
			out.writeShort(NULLVALUE);
		} else if (val instanceof Date) {
			out.writeShort(SQLDATE);
			out.writeLong(((Date) val).getTime());
		} else if (val instanceof Time) {
			out.writeShort(SQLTIME);
			out.writeLong(((Time) val).getTime());
		} else if (val instanceof java.util.Date) {
			out.writeShort(UTILDATE);
			out.writeLong(((java.util.Date) val).getTime());
		} else {
			out.writeShort(STRING);
			out.writeUTF((String) val);
		}
		return true;
	}

}
