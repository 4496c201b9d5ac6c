/*
 * In-memory java.sql.Array that parses a vector of strings into a typed Java array. The base type,
 * set by the constructor or setBaseType, decides which array createBuffer allocates and how
 * setValue parses each string. The type must therefore be set before setValue runs. getArray
 * returns that buffer; the map, slice and result-set variants return null, and free drops the
 * buffer.
 */
package jet.datasource.hds;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.Vector;

public class ArrayImpl implements Array {
	/**
	 * Defaults to VARCHAR, so the no-argument constructor keeps values as unparsed strings.
	 */
	int type = Types.VARCHAR;
	/**
	 * Optional parser. Numeric types use it when set, and date and time types cast it to
	 * SimpleDateFormat.
	 */
	Format format = null;
	Object dataBuffer = null;
	/**
	 * Element count from the last setValue, reported by getLength.
	 */
	int size = 0;//"length"
	 
	public ArrayImpl() {
		
	}
	
	public ArrayImpl(int type, Format format) {
		this.type = type;
		this.format = format;
	}
	
	public void setBaseType(int i) throws SQLException {
		this.type = i;
	}

	public int getLength() {
		return size;
	}

	/**
	 * Allocates an array of size elements for the type; for example, INTEGER gives int[size] and
	 * NUMERIC gives BigDecimal[size]. Unlisted types give null.
	 */
	private Object createBuffer() {
		switch (type) {
		case Types.VARCHAR :
		case Types.CHAR :
		case Types.LONGVARCHAR :
			return new String[size];
		case Types.TINYINT :
			return new byte[size];
		case Types.SMALLINT :
			return new short[size];
		case Types.INTEGER :
			return new int[size];
		case Types.BIGINT :
			return new long[size];
		case Types.REAL :
		case Types.FLOAT :
			return new float[size];
		case Types.DOUBLE :
			return new double[size];
		case Types.NUMERIC :
		case Types.DECIMAL :
			return new BigDecimal[size];
		case Types.BIT :
			return new boolean[size];
		case Types.DATE :
			return new Date[size];
		case Types.TIME :
			return new Time[size];
		case Types.TIMESTAMP :
			return new Timestamp[size];
		default :
			return null;
		}
	}

	/**
	 * An empty vector sets size to 0 without allocating. A type that createBuffer does not list
	 * matches no case, so nothing is stored. A parse error stops the loop part-way, and earlier
	 * elements stay filled.
	 */
	public void setValue(Vector dataVect) throws ParseException, NumberFormatException {
		size = dataVect.size();
		if (size > 0)
			dataBuffer = createBuffer();
		for (int i = 0; i < dataVect.size(); i ++) { //each String is for a data element 
			String data = (String)dataVect.elementAt(i);
			switch (type) {
			case Types.VARCHAR :
			case Types.CHAR :
			case Types.LONGVARCHAR :
				((String[])dataBuffer)[i] = data;
				break;
			case Types.TINYINT :
				((byte[])dataBuffer)[i] = Byte.parseByte(data);
				break;
			case Types.SMALLINT :
				((short[])dataBuffer)[i] = format == null ? Short.parseShort(data) : ((Number)format.parseObject(data)).shortValue();
				break;
			case Types.INTEGER :
				((int[])dataBuffer)[i] = format == null ? Integer.parseInt(data) : ((Number)format.parseObject(data)).intValue();
				break;
			case Types.BIGINT :
				((long[])dataBuffer)[i] = format == null ? Long.parseLong(data) : ((Number)format.parseObject(data)).longValue();
				break;
			case Types.REAL :
			case Types.FLOAT :
				((float[])dataBuffer)[i] = (format == null ? Float.valueOf(data) : (Number)format.parseObject(data)).floatValue();;
				break;
			case Types.DOUBLE :
				((double[])dataBuffer)[i] = (format == null ? Double.valueOf(data) : (Number)format.parseObject(data)).doubleValue();;
				break;
			case Types.NUMERIC :
			case Types.DECIMAL :
				((BigDecimal[])dataBuffer)[i] = format == null ? new BigDecimal(data) : new BigDecimal(((Number)format.parseObject(data)).toString());
				break;
			case Types.BIT :
				((boolean[])dataBuffer)[i] = Boolean.parseBoolean(data);
				break;
			case Types.DATE : { 
				// Without a format, a SimpleDateFormat with the default pattern and locale parses
				// the text. Its millisecond value is then wrapped in the SQL type.
				java.util.Date tm = format == null ? new SimpleDateFormat().parse(data) : ((SimpleDateFormat)format).parse(data);
				((java.sql.Date[])dataBuffer)[i] = new java.sql.Date(tm.getTime());
			}
				break;
			case Types.TIME : {
				java.util.Date tm = format == null ? new SimpleDateFormat().parse(data) : ((SimpleDateFormat)format).parse(data);
				((Time[])dataBuffer)[i] = new Time(tm.getTime());
			}
				break;
			case Types.TIMESTAMP : {
				java.util.Date tm = format == null ? new SimpleDateFormat().parse(data) : ((SimpleDateFormat)format).parse(data);
				((Timestamp[])dataBuffer)[i] = new Timestamp(tm.getTime());
			}
				break;
			}
		}
	}

	/**
	 * Unknown codes report VARCHAR. ARRAY has a name here even though createBuffer builds no
	 * buffer for it.
	 */
	public String getBaseTypeName() throws SQLException {
		switch (type) {
		case Types.VARCHAR :
			return "VARCHAR";
		case Types.CHAR :
			return "CHAR";
		case Types.LONGVARCHAR :
			return "LONGVARCHAR";
		case Types.TINYINT :
			return "TINYINT";
		case Types.SMALLINT :
			return "SMALLINT";
		case Types.INTEGER :
			return "INTEGER";
		case Types.BIGINT :
			return "BIGINT";
		case Types.REAL :
			return "REAL";
		case Types.FLOAT :
			return "FLOAT";
		case Types.DOUBLE :
			return "DOUBLE";
		case Types.NUMERIC :
			return "NUMERIC";
		case Types.DECIMAL :
			return "DECIMAL";
		case Types.BIT :
			return "BIT";
		case Types.DATE :
			return "DATE";
		case Types.TIME :
			return "TIME";
		case Types.TIMESTAMP :
			return "TIMESTAMP";
		case Types.ARRAY :
			return "ARRAY";
		default :
			return "VARCHAR"; 
		}
	}

	public int getBaseType() throws SQLException {
		return type;
	}

	/**
	 * Returns the buffer field directly; its array class depends on type, so callers must cast it
	 * to match.
	 */
	public Object getArray() throws SQLException {
		return dataBuffer;
	}

	public Object getArray(Map map) throws SQLException {
		return null;
	}

	public Object getArray(long l, int i) throws SQLException {
		return null;
	}

	public Object getArray(long l, int i, Map map) throws SQLException {
		return null;
	}

	public ResultSet getResultSet() throws SQLException {
		return null;
	}

	public ResultSet getResultSet(Map map) throws SQLException {
		return null;
	}

	public ResultSet getResultSet(long l, int i) throws SQLException {
		return null;
	}

	public ResultSet getResultSet(long l, int i, Map map) throws SQLException {
		return null;
	}

	/**
	 * After free, getArray returns null while getLength still reports the old size.
	 */
	public void free() throws SQLException {
		dataBuffer = null;
	}

}
