/*
 * Holds one column of XML-sourced data: a name kept in Rule.element, a java.sql.Types code and an
 * optional parse Format. setValue sizes a typed array to the row count with createBuffer, then
 * parses each string cell into it with append, and toString reads that array back. append reads
 * format, so setFormat must be called before setValue for a pattern to be used.
 */
package com.mirevo.jdbc.xml;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.log.JRLogger;

class Column extends Rule {

	/**
	 * Decides which array createBuffer allocates, which parser append uses and which cast toString
	 * applies.
	 */
	int type; // java.sql.Types
	/**
	 * Set by the last setValue; toString prints exactly this many rows.
	 */
	int iTotalRow = 0;
	Format format;
	String path = "";

	/**
	 * A String[], BigDecimal[], primitive array or date array matching type, or null before any
	 * non-empty setValue and for types createBuffer does not list.
	 */
	Object dataBuffer = null;

	private static JRLogger LOG = JRLogger.getLogger(Column.class.getName());

	Column(String name, String type) {
		this.element = name;
		// Integer.parseInt throws NumberFormatException if the type string is not a plain integer.
		this.type = Integer.parseInt(type);
	}

	String getName() {
		return element;		
	}
	
	String getPath() {
		return path;
	}
	
	void setPath(String path) {
		this.path = path;
	}

	void setFormat(String str) {
		// Date types get a SimpleDateFormat and numeric types a DecimalFormat; for any other type
		// format is left as it was.
		if(type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP) {
			format = new SimpleDateFormat(str);
		} else if(type == Types.SMALLINT || type == Types.INTEGER || type == Types.BIGINT ||
								type == Types.FLOAT || type == Types.REAL || type == Types.DOUBLE ||
								type == Types.NUMERIC || type == Types.DECIMAL) {
			 format = new DecimalFormat(str);
			 // Makes parseObject return BigDecimal instead of Long or Double, so decimal digits
			 // are not rounded through a double.
			 if(type == Types.NUMERIC || type == Types.DECIMAL) {
				 ((DecimalFormat) format).setParseBigDecimal(true);
			 }
		}
	}

	/**
	 * With an empty vector, iTotalRow becomes 0 and dataBuffer keeps whatever it held before.
	 */
	Object setValue(Vector vs) {
		iTotalRow = vs.size();
		if(iTotalRow > 0) {

			dataBuffer = createBuffer(iTotalRow);
			for(int k = 0; k < iTotalRow; k++) {
				try {
					// A cell that fails to parse is logged and its slot keeps the array default
					// (0, false or null); the loop goes on with the next row.
					append((String)vs.elementAt(k), k);
				} catch(ParseException e) {
    			if(LOG.isErrorEnabled()) {
    				LOG.error("XML Data Parse Error to Column " + element, e);
    			}
				} catch(NumberFormatException e) {
    			if(LOG.isErrorEnabled()) {
    				LOG.error("XML Data Parse Error to Column " + element, e);
    			}
				}
			}
		} 

		return dataBuffer;
	}


	// create appropriate Array to store data
	private Object createBuffer(int k) {
		// Types not listed here return null; append's switch has no case for them either, so their
		// cells are skipped.
		switch (type) {
			case Types.CHAR :
			case Types.LONGVARCHAR :
			case Types.VARCHAR :
				return new String[k];

			case Types.NUMERIC :
			case Types.DECIMAL:
				return new BigDecimal[k];

			case Types.BIT :
				return new boolean[k];

			case Types.TINYINT :
				return new byte[k];

			case Types.SMALLINT :
				return new short[k];

			case Types.INTEGER :
				return new int[k];

			case Types.REAL :
			case Types.FLOAT :
				return new float[k];

			case Types.DOUBLE :
				return new double[k];

			case Types.BIGINT :
				return new long[k];

			case Types.TIMESTAMP :
				return new Timestamp[k];
				
			case Types.TIME:
				return new Time[k];
			
			case Types.DATE :
				return new Date[k];
		}
		return null;
	}

	// populate Array with data
	private void append(String s, int k) 
		throws ParseException, NumberFormatException {
		SimpleDateFormat fmt = null;
		java.util.Date dt = null;
			
		// Null or blank cells are not written and stay at the array default.
		if(s == null || s.trim().length() == 0) return;			
		switch (type) {
			// Text
			case Types.CHAR :
			case Types.LONGVARCHAR:
			case Types.VARCHAR :
				((String[]) dataBuffer)[k] = s;
				break;
			// Decimal
			case Types.NUMERIC :
			case Types.DECIMAL:
				((BigDecimal[]) dataBuffer)[k] = (format == null) ? new BigDecimal(s) 
					: new BigDecimal(((Number) format.parseObject(s)).toString());
				break;

			case Types.BIT :
				((boolean[]) dataBuffer)[k] = new Boolean(s).booleanValue();
				break;

			case Types.TINYINT :
				((byte[]) dataBuffer)[k] = Byte.parseByte(s);
				break;

			case Types.SMALLINT :
				((short[]) dataBuffer)[k] = 
					(format == null) ? Short.parseShort(s) : ((Number) format.parseObject(s)).shortValue();
				break;

			case Types.INTEGER :
				((int[]) dataBuffer)[k] = 
					(format == null) ? Integer.parseInt(s) : ((Number) format.parseObject(s)).intValue();
				break;

			case Types.REAL :
			case Types.FLOAT :
				((float[]) dataBuffer)[k] = (((format == null) ? Float.valueOf(s)
					: (Number)format.parseObject(s)).floatValue());
				break;

			case Types.DOUBLE :
				((double[]) dataBuffer)[k] = (((format == null) ? Double.valueOf(s)
					: (Number)format.parseObject(s)).doubleValue());
				break;

			case Types.BIGINT :
				((long[]) dataBuffer)[k] = 
					(format == null) ? Long.parseLong(s) : ((Number) format.parseObject(s)).longValue();
				break;

			case Types.TIMESTAMP :
				// With no format, the default SimpleDateFormat pattern of the current locale is
				// used; text it cannot read throws ParseException.
				fmt = (format == null) ? new SimpleDateFormat() : (SimpleDateFormat)format;
				dt = fmt.parse(s);
				
				((Timestamp[]) dataBuffer)[k] = new Timestamp(dt.getTime());
				break;

			case Types.TIME :
				fmt = (format == null) ? new SimpleDateFormat() : (SimpleDateFormat)format;
				dt = fmt.parse(s);
				((Time[]) dataBuffer)[k] = new java.sql.Time(dt.getTime());
				break;


			case Types.DATE :
				fmt = (format == null) ? new SimpleDateFormat() : (SimpleDateFormat)format;
				dt = fmt.parse(s);
				((Date[]) dataBuffer)[k] = new Date(dt.getTime());
				break;
		}
	}

	/**
	 * Prints the name, path and each row; a type with no case adds only ";" per row.
	 */
	public String toString() {
		String s = element + ", " + path + " [ ";
		for(int k = 0; k < iTotalRow; k++) {
			switch (type) {
				// Text
				case Types.CHAR :
				case Types.LONGVARCHAR:
				case Types.VARCHAR :
					s += ((String[])dataBuffer)[k]  + "; ";
					break;
				// Decimal
				case Types.NUMERIC :
				case Types.DECIMAL:
					s += ((BigDecimal[])dataBuffer)[k]  + "; ";
					break;

				case Types.BIT :
					s += ((boolean[])dataBuffer)[k]  + "; ";
					break;

				case Types.TINYINT :
					s += ((byte[])dataBuffer)[k]  + "; ";
					break;

				case Types.SMALLINT :
					s += ((short[])dataBuffer)[k]  + "; ";
					break;

				case Types.INTEGER :
					s += ((int[])dataBuffer)[k]  + "; ";
					break;

				case Types.REAL :
				case Types.FLOAT :
					s += ((float[])dataBuffer)[k]  + "; ";
					break;

				case Types.DOUBLE :
					s += ((double[])dataBuffer)[k]  + "; ";
					break;

				case Types.BIGINT :
					s += ((long[])dataBuffer)[k]  + "; ";
					break;

				case Types.TIMESTAMP :
					s += ((Timestamp[])dataBuffer)[k]  + "; ";
					break;

				case Types.TIME :
					s += ((Time[])dataBuffer)[k]  + "; ";
					break;


				case Types.DATE :
					s += ((Date[])dataBuffer)[k]  + "; ";
					break;
				default:
					s += ";";
					break;
			}
		}
		s += " ]";
		return s; 
	}
}
