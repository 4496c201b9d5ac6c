/*
 * Turns a Base64 string produced by ChartProTextConverter back into a Map. convert decodes the
 * text, reads through a ZipInputStream when the bytes carry the zip signature and reads them
 * directly otherwise, then hands the stream to readMap. readMap and readList read a count and
 * then, for each element, a 2-byte type tag and its payload, calling each other for nested maps
 * and lists, so the nesting of the result follows the stream.
 */
package jet.ie;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipInputStream;

import jet.util.Base64;

/**
 * This class is designed to convert a java lang string with the special format back to a Map. The string is Base64 encoding, optionally zipped.
 */
public class ChartTextProConverter
{

	/**
	 * These codes must equal the ones ChartProTextConverter writes; any other tag makes reading
	 * fail with an IOException.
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

	private String encoded;

	/**
	 * Create an instance with the encoded string.
	 * @param encoded string
	 */
	public ChartTextProConverter(String encoded)
	{
		this.encoded = encoded;
	}

	/**
	 * Convert the encoded string to an instance of Map.
	 * @return a map
	 * @throws java.io.IOException can not support the type of property value
	 */
	public Map convert() throws IOException
	{
		byte[] bytes = Base64.decode(encoded.getBytes());
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		Map map = null;
		DataInputStream dis = null;
		try
		{
			// zipped data starts with the "PK" signature
			if (bytes.length > 1 && bytes[0] == (byte)0x50 && bytes[1] == (byte)0x4b)
			{
				// Only the first entry is read; getNextEntry leaves the stream positioned at its
				// data.
				ZipInputStream zis = new ZipInputStream(bais);
				zis.getNextEntry();
				dis = new DataInputStream(zis);
			}
			else
				dis = new DataInputStream(bais);
			map = readMap(dis);
		}
		finally
		{
			if (dis != null)
			{
				dis.close();
			}
		}

		return map;
	}

	private Map readMap(DataInput di) throws IOException
	{
		int size = di.readInt();
		// A negative count is rejected at once instead of yielding an empty map.
		if (size < 0)
		{
			throw new IOException("Invalid map size:" + size);
		}
		// A HashMap does not keep the writer's key order, and a key repeated in the stream keeps
		// its last value.
		Map map = new HashMap();
		for (int i = 0; i < size; i++)
		{
			String key = di.readUTF();

			Object val = null;
			// The tag is read after the key, matching the writer's key-then-value order.
			short type = di.readShort();
			switch (type)
			{
			case INTEGER:
				val = new Integer(di.readInt());
				break;
			case LONG:
				val = new Long(di.readLong());
				break;
			case FLOAT:
				val = new Float(di.readFloat());
				break;
			case DOUBLE:
				val = new Double(di.readDouble());
				break;
			case BOOLEAN:
				val = new Boolean(di.readBoolean());
				break;
			case STRING:
				val = di.readUTF();
				break;
			case SUBMAP:
				val = readMap(di);
				break;
			case SUBLIST:
				val = readList(di);
				break;
			case NULLVALUE:
				// This tag carries no payload, so nothing more is read and the key maps to null.
				val = null;
				break;
			case TIMESTAMP:
				val = new Timestamp(di.readLong());
				break;
			case BIGDECIMAL:
				// The text is parsed back exactly, so e.g. "1.50" returns a BigDecimal with scale
				// 2.
				String decimal = di.readUTF();
				val = new BigDecimal(decimal);
				break;
			case BIGINTEGER:
				String integer = di.readUTF();
				val = new BigInteger(integer);
				break;
			case SQLDATE:
				val = new Date(di.readLong());
				break;
			case UTILDATE:
				val = new java.util.Date(di.readLong());
				break;
			case SQLTIME:
				val = new Time(di.readLong());
				break;
			default:
				// The payload length of an unknown tag is not known, so reading cannot go on past
				// it.
				throw new IOException("Unknow properties type:" + type);
			}
			map.put(key, val);
		}
		return map;
	}

	private List readList(DataInput di) throws IOException
	{
		// Same checks as readMap, but the elements have no keys and keep their stream order in an
		// ArrayList.
		int size = di.readInt();
		if (size < 0)
		{
			throw new IOException("Invalid list size:" + size);
		}
		List list = new ArrayList();
		for (int i = 0; i < size; i++)
		{
			Object val = null;
			short type = di.readShort();
			switch (type)
			{
			case INTEGER:
				val = new Integer(di.readInt());
				break;
			case LONG:
				val = new Long(di.readLong());
				break;
			case FLOAT:
				val = new Float(di.readFloat());
				break;
			case DOUBLE:
				val = new Double(di.readDouble());
				break;
			case BOOLEAN:
				val = new Boolean(di.readBoolean());
				break;
			case STRING:
				val = di.readUTF();
				break;
			case SUBMAP:
				val = readMap(di);
				break;
			case SUBLIST:
				val = readList(di);
				break;
			case NULLVALUE:
				val = null;
				break;
			case TIMESTAMP:
				val = new Timestamp(di.readLong());
				break;
			case BIGDECIMAL:
				String decimal = di.readUTF();
				val = new BigDecimal(decimal);
				break;
			case BIGINTEGER:
				String integer = di.readUTF();
				val = new BigInteger(integer);
				break;
			case SQLDATE:
				val = new Date(di.readLong());
				break;
			case UTILDATE:
				val = new java.util.Date(di.readLong());
				break;
			case SQLTIME:
				val = new Time(di.readLong());
				break;
			default:
				throw new IOException("Unknow properties type:" + type);
			}
			list.add(val);
		}

		return list;
	}

}
