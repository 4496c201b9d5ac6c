/*
 * Converts the column values gathered by DataHandler.fetchData into typed per-column slots and
 * returns them through typed getters. The constructor sizes one array per Java type and then runs
 * process over every column. A Boolean marker, an empty value list or a blank string marks that
 * column index as null. Otherwise setFormat picks a date or decimal format from the column's
 * pattern, and setValue parses the text into the array for the column's SQL type. Each getter
 * stores its index in curIdx before checking isNull, so a later isNull() call refers to the column
 * read last.
 */
package jet.datasource.hds;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.engine.UFakeHDSColumn;
import jet.xml.model.AttValuesNode;

/**
 * DataProcessor.java<br>
 * <br>
 * 数据处理类<br>
 * <br>
 */
public class DataProcessor {
	/**
	 * Shared by all columns; setFormat replaces it before each value is parsed and leaves it
	 * unchanged for types outside its switch.
	 */
	Format format;
	private Hashtable nullFlags = null;
	boolean[] dBoo;
	byte[] dByt;
	short[] dSho;
	int[] dInt;
	long[] dLon;
	float[] dFlo;
	double[] dDou;
	BigDecimal[] dBig;
	Date[] dDat;
	Time[] dTim;
	Timestamp[] dTis;
	String[] dStr;
	ArrayImpl[] dArr;
	/**
	 * Length of every buffer array; column indexes must be below it.
	 */
	int size = 0;
	/**
	 * Index of the column last read by a getter, which isNull checks; it is -1 until the first
	 * read.
	 */
	int curIdx = -1;
	private static JRLogger logger = JRLogger.getLogger(DataProcessor.class
			.getName());

	public DataProcessor() {
	}

	public DataProcessor(Hashtable data, Vector[] arrayValues) {
		// One extra slot lets an index equal to the column count fit, e.g. three columns with
		// indexes 1 to 3 use arrays of length 4.
		size = data.size() + 1;
		createDataBuffer();
		nullFlags = new Hashtable(size);
		process(data, arrayValues);
	}

	/*
	 * 解析数据
	 */
	void process(Hashtable data, Vector[] arrayFields) {
		Enumeration keys = data.keys();
		while (keys.hasMoreElements()) {
			UFakeHDSColumn column = (UFakeHDSColumn) keys.nextElement();
			Object index = data.get(column);
			// The Boolean comes from DataHandler when no node was found for the column.
			if (index instanceof Boolean) {// 表示此字段为空
				nullFlags.put(new Integer(column.getColIndex()), new Boolean(
						true));
				continue;
			}
			// 设置数据对应的format格式
			setFormat(column);
			try {
				// Array columns take their values from the prepared arrayFields; other columns
				// take the element text or the attribute values.
				if (column.isArray())
					setValue(column, arrayFields[column.getColIndex()]);
				else {
					if (index instanceof HDSElementNode)
						setValue(column, ((HDSElementNode) index).getValue());
					else {
						setValue(column, ((AttValuesNode) index).getValues());
					}
				}
			} catch (ParseException e) {
				// After a parse error the slot keeps its default of 0 or null and is not flagged
				// null, so isNull reports false for it.
				if (logger.isErrorEnabled()) {
					logger.error("XML Data Parse Error to Column "
							+ column.getColumnName() + '\n' + e.toString(), e);
				}
			} catch (NumberFormatException e) {
				if (logger.isErrorEnabled()) {
					logger.error("XML Data Parse Error to Column "
							+ column.getColumnName() + '\n' + e.toString(), e);
				}
			}
		}
	}

	/*
	 * 根据字段类型设置数据format
	 */
	void setFormat(UFakeHDSColumn column) {
		int valueType = column.getSqlType();
		String fmtStr = column.getFormat();
		switch (valueType) {
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.DATE:
			// DecimalFormat.parseObject returns a Long or a Double, e.g. pattern "#,##0.00" reads
			// "1,234.50" as 1234.5.
			format = new SimpleDateFormat(fmtStr);
			break;
		case Types.INTEGER:
		case Types.REAL:
		case Types.BIGINT:
		case Types.SMALLINT:
		case Types.DOUBLE:
		case Types.FLOAT:
		case Types.DECIMAL:
		case Types.NUMERIC:
			format = new DecimalFormat(fmtStr);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据UFakeHDSColumn的SQL类型解析并保存字段的值，空值记入空值标志
	 */
	void setValue(UFakeHDSColumn column, Vector values) throws ParseException,
			NumberFormatException {
		String valueStr;
		String origStr;
		int valueType = column.getSqlType();
		Number res = null;
		int idx = column.getColIndex();

		// A missing or empty value list marks the column null.
		if (values == null || values.size() <= 0) {
			nullFlags.put(new Integer(idx), new Boolean(true));
			return;
		}
		if (column.isArray()) {
			dArr[idx] = new ArrayImpl(valueType, format);
			dArr[idx].setValue(values);
		} else {
			// Only the first entry is used; setData keeps an element's text joined in one entry.
			origStr = (String) values.elementAt(0);
			if (origStr != null && origStr.trim().length() != 0) {
				valueStr = origStr.trim();
			} else {
				nullFlags.put(new Integer(idx), new Boolean(true));
				return;
			}

			switch (valueType) {
			case Types.BIT:
				// Any text other than "true" in any letter case gives false.
				dBoo[idx] = Boolean.valueOf(valueStr).booleanValue();
				break;
			case Types.TINYINT:// byte
				dByt[idx] = Byte.parseByte(valueStr);
				break;
			case Types.SMALLINT:// short
				dSho[idx] = format == null ? Short.parseShort(valueStr)
						: ((Number) format.parseObject(valueStr)).shortValue();
				break;
			case Types.INTEGER:// int
				// A formatted parse is narrowed, so "12.7" read with a decimal pattern is stored
				// in an INTEGER column as 12.
				dInt[idx] = format == null ? Integer.parseInt(valueStr)
						: ((Number) format.parseObject(valueStr)).intValue();
				break;
			case Types.BIGINT:// long
				dLon[idx] = format == null ? Long.parseLong(valueStr)
						: ((Number) format.parseObject(valueStr)).longValue();
				break;
			case Types.REAL:// float
				res = format == null ? Float.valueOf(valueStr)
						: (Number) format.parseObject(valueStr);
				dFlo[idx] = res.floatValue();
				break;
			case Types.FLOAT:
			case Types.DOUBLE:
				res = format == null ? new Double(valueStr)
						: (Number) format.parseObject(valueStr);
				dDou[idx] = res.doubleValue();
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				// The parsed Number is passed through its string form to build the BigDecimal.
				dBig[idx] = (format == null) ? new BigDecimal(valueStr)
						: new BigDecimal(((Number) format
								.parseObject(valueStr)).toString());
				break;
			case Types.LONGVARCHAR:
			case Types.CHAR:
			case Types.VARCHAR:
				// 字符串保留未去空格的原值
				dStr[idx] = origStr;
				break;
			case Types.DATE:
				// Without a pattern, SimpleDateFormat's default locale-dependent pattern is used.
				java.util.Date tmp = (format == null) ? new SimpleDateFormat()
						.parse(valueStr) : ((SimpleDateFormat) format)
						.parse(valueStr);
				dDat[idx] = new Date(tmp.getTime());
				break;
			case Types.TIME:
				java.util.Date tmpData = (format == null) ? new SimpleDateFormat()
						.parse(valueStr) : ((SimpleDateFormat) format)
						.parse(valueStr);
				dTim[idx] = new Time(tmpData.getTime());
				break;
			case Types.TIMESTAMP:
				java.util.Date tmpDate = (format == null) ? new SimpleDateFormat()
						.parse(valueStr) : ((SimpleDateFormat) format)
						.parse(valueStr);
				dTis[idx] = new Timestamp(tmpDate.getTime());
			default:
				break;
			}
		}
	}

	/**
	 * Every type array gets a slot for each index; only the array that matches a column's type is
	 * filled for it.
	 */
	void createDataBuffer() {
		dBoo = new boolean[size];
		dByt = new byte[size];
		dSho = new short[size];
		dInt = new int[size];
		dLon = new long[size];
		dFlo = new float[size];
		dDou = new double[size];
		dBig = new BigDecimal[size];
		dDat = new Date[size];
		dTim = new Time[size];
		dTis = new Timestamp[size];
		dStr = new String[size];
		dArr = new ArrayImpl[size];
	}

	public void clear() {
		// nullFlags and curIdx are left as they are; only the value buffers and the format are
		// dropped.
		this.dBoo = null;
		this.dByt = null;
		this.dSho = null;
		this.dInt = null;
		this.dLon = null;
		this.dFlo = null;
		this.dDou = null;
		this.dBig = null;
		this.dDat = null;
		this.dTim = null;
		this.dTis = null;
		this.dStr = null;
		this.dArr = null;
		this.format = null;
	}

	public boolean getBooleanValue(int idx) {
		curIdx = idx;
		if (isNull())
			return false;
		// A null column reads as false; numeric getters return 0 and object getters return null.
		return dBoo[idx];
	}

	public byte getByteValue(int idx) {
		curIdx = idx;
		if (isNull())
			return 0;
		return dByt[idx];
	}

	public short getShortValue(int idx) {
		curIdx = idx;
		if (isNull())
			return 0;
		return dSho[idx];
	}

	public int getIntValue(int idx) {
		curIdx = idx;
		if (isNull())
			return 0;
		return dInt[idx];
	}

	public long getLongValue(int idx) {
		curIdx = idx;
		if (isNull())
			return 0;
		return dLon[idx];
	}

	public float getFloatValue(int idx) {
		curIdx = idx;
		if (isNull())
			return 0;
		return dFlo[idx];
	}

	public double getDoubleValue(int idx) {
		curIdx = idx;
		if (isNull())
			return 0;
		return dDou[idx];
	}

	public BigDecimal getBigDecimalValue(int idx) {
		curIdx = idx;
		if (isNull())
			return null;
		return dBig[idx];
	}

	public Date getDateValue(int idx) {
		curIdx = idx;
		if (isNull())
			return null;
		return dDat[idx];
	}

	public Time getTimeValue(int idx) {
		curIdx = idx;
		if (isNull())
			return null;
		return dTim[idx];
	}

	public Timestamp getTimestampValue(int idx) {
		curIdx = idx;
		if (isNull())
			return null;
		return dTis[idx];
	}

	public String getStringValue(int idx) {
		curIdx = idx;
		if (isNull())
			return null;
		return dStr[idx];
	}

	public Array getArrayValue(int idx) {
		curIdx = idx;
		if (isNull())
			return null;
		return dArr[idx];
	}

	public boolean isNull() {
		// True only when a true flag is stored for curIdx.
		if (nullFlags.isEmpty()
				|| nullFlags.get(new Integer(curIdx)) == null
				|| !((Boolean) nullFlags.get(new Integer(curIdx))).booleanValue())
			return false;
		else
			return true;
	}
}
