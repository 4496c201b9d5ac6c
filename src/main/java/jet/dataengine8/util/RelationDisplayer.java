/*
 * Renders tabular data as simple HTML tables, written either to a PrintStream or to a named file.
 * The data can be a JDBC ResultSet, a JRelation, an IRelationData or a ResultSetMetaData. Each
 * file-taking public method opens a FileOutputStream, hands the stream to a stream-taking writer
 * and then closes it; most of those writers wrap the table in html/body tags. Each table writer
 * reads the metadata once and caches column types in 1-based arrays. It then writes header rows
 * and walks the rows with next(), turning each cell into text through formatValue (relations) or
 * formatRowValue (result sets). Both use the read helpers and the shared static formatters, and a
 * nested relation column recurses into outRelation.
 */
package jet.dataengine8.util;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class RelationDisplayer 
{
	public static int SN = 1;
	
	static DSLog log = DSLog.getDSLog(RelationDisplayer.class.getName());
	
	/**
	 * The formatters are shared static instances. formatValue locks each one while using it
	 * because the JDK DecimalFormat and SimpleDateFormat classes are not thread-safe. For example,
	 * iformat turns 12345L into "12345" with no grouping, and fformat turns 3.5 into "3.5000" and
	 * 0.25 into ".2500", since its integer part has only optional digits.
	 */
	static NumberFormat mformat = new DecimalFormat("###,###,###,###");
	static NumberFormat fdformat = new DecimalFormat("#########0.000");
	static NumberFormat iformat = new DecimalFormat("#########");
	static NumberFormat fformat = new DecimalFormat("#########.0000");
    static SimpleDateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	static SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat tformat = new SimpleDateFormat("HH:mm:ss");
	
	/**
	 * Widens a numeric column of the accessor's current row to double by choosing the getter that
	 * matches the java.sql.Types code. Any type outside the integer, float and DECIMAL codes
	 * throws a RuntimeException rather than a DSException.
	 */
	private static double readDoubleValue(int c, int type, JRelationAccessor ja) throws DSException
	{
		double value = 0;
		switch(type)
		{
		case java.sql.Types.TINYINT:
			value = ja.getByte(c);
			break;
		case java.sql.Types.SMALLINT:
			value = ja.getShort(c);
			break;
		case java.sql.Types.INTEGER:
			value = ja.getInt(c);
			break;
		case java.sql.Types.BIGINT:
			value = ja.getLong(c);
			break;
		case java.sql.Types.FLOAT:
			value = ja.getFloat(c);
			break;
		case java.sql.Types.DOUBLE:
			value = ja.getDouble(c);
			break;
		case java.sql.Types.DECIMAL:
			BigDecimal bd = ja.getBigDecimal(c);
			// wasNull is checked before bd is dereferenced, so a NULL decimal yields 0 instead of
			// failing on a null BigDecimal.
			if(ja.wasNull())
			{
				value = 0;
			}
			else
			{
				value = bd.doubleValue();
			}
			break;
		default:
			throw new RuntimeException("001, double type error");	
		}
		
		return value;
	}
	/**
	 * ResultSet counterpart of the accessor version. JDBC primitive getters return 0 for SQL NULL,
	 * so every NULL numeric here becomes 0.0, and unsupported type codes raise SQLException.
	 */
	private static double readDoubleValue(int c, int type, ResultSet rs) throws SQLException
	{
		double value = 0;
		switch(type)
		{
		case java.sql.Types.TINYINT:
			value = rs.getByte(c);
			break;
		case java.sql.Types.SMALLINT:
			value = rs.getShort(c);
			break;
		case java.sql.Types.INTEGER:
			value = rs.getInt(c);
			break;
		case java.sql.Types.BIGINT:
			value = rs.getLong(c);
			break;
		case java.sql.Types.FLOAT:
			value = rs.getFloat(c);
			break;
		case java.sql.Types.DOUBLE:
			value = rs.getDouble(c);
			break;
		case java.sql.Types.DECIMAL:
			BigDecimal bd = rs.getBigDecimal(c);
			if(rs.wasNull())
			{
				value = 0;
			}
			else
			{
				value = bd.doubleValue();
			}
			break;
		default:
			throw new SQLException("003, double type error");	
		}
		
		return value;
	}
	
	/**
	 * Reads only the four integer type codes, widening each to long. FLOAT, DOUBLE and DECIMAL
	 * fall into the default branch and throw, so callers must route those codes to
	 * readDoubleValue.
	 */
	private static long readLongValue(int c, int type, JRelationAccessor ja) throws DSException
	{
		long value = 0;
		
		switch(type)
		{
		case java.sql.Types.TINYINT:
			value = ja.getByte(c);
			break;
		case java.sql.Types.SMALLINT:
			value = ja.getShort(c);
			break;
		case java.sql.Types.INTEGER:
			value = ja.getInt(c);
			break;
		case java.sql.Types.BIGINT:
			value = ja.getLong(c);
			break;
		default:
			throw new RuntimeException("004, long type error");			
		}
		
		return value;
	}
	
	/**
	 * Same mapping as the accessor version; for SQL NULL the JDBC getters return 0, which becomes
	 * 0L.
	 */
	private static long readLongValue(int c, int type, ResultSet rs) throws SQLException
	{
		long value = 0;
		
		switch(type)
		{
		case java.sql.Types.TINYINT:
			value = rs.getByte(c);
			break;
		case java.sql.Types.SMALLINT:
			value = rs.getShort(c);
			break;
		case java.sql.Types.INTEGER:
			value = rs.getInt(c);
			break;
		case java.sql.Types.BIGINT:
			value = rs.getLong(c);
			break;
		default:
			throw new SQLException("005, long type error");
		}
		
		return value;
	}
	/**
	 * Turns column c of the relation's current row into display text, chosen by its SQL type code.
	 * An integer NULL prints as uppercase "NULL", while VARCHAR, date/time, DECIMAL, BINARY, LOB,
	 * array and unknown types print lowercase "null". DECIMAL keeps its exact BigDecimal text
	 * rather than going through fformat. Types with no case here show the value's class name, not
	 * the value itself.
	 */
	private static String formatValue(int c, int type, JRelationAccessor ja) throws DSException
	{
		String str = null;
		
		switch(type)
		{
		case java.sql.Types.TINYINT:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.BIGINT:
			{
				long value = readLongValue(c, type, ja);
				
				// wasNull refers to the last value read, so it must come straight after
				// readLongValue to describe this column.
				if(ja.wasNull())
				{
					return "NULL";
				}
				
				// Locking the shared formatter keeps concurrent table writers from corrupting its
				// internal state.
				synchronized(iformat)
				{
					str = iformat.format(value);
				}
			}
			break;
		case java.sql.Types.BIT:
			boolean bvalue = ja.getBoolean(c);
			str = bvalue?"true":"false";
			break;
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
			{
				double dvalue = readDoubleValue(c, type, ja);
				
				synchronized(fformat)
				{
					str = fformat.format(dvalue);
				}
			}
			break;
		case java.sql.Types.VARCHAR:
			str = ja.getString(c);
			if(str == null)
			{
				str = "null";
			}
			break;
		case java.sql.Types.DATE:			
			{
				Date lvalue = ja.getDate(c);
				if(lvalue == null)
				{
					return "null";
				}
				// The value is copied into a java.util.Date through its epoch milliseconds so that
				// SimpleDateFormat can format it in the JVM default time zone.
				java.util.Date dv = new java.util.Date(lvalue.getTime());
				
				synchronized(dformat)
				{
					str = dformat.format(dv);
				}
			}
			break;
		case java.sql.Types.TIME:			
			{
				Time lvalue = ja.getTime(c);
				if(lvalue == null)
				{
					return "null";
				}
				java.util.Date dv = new java.util.Date(lvalue.getTime());
				synchronized(tformat)
				{
					str = tformat.format(dv);
				}
			}
			break;
		case java.sql.Types.TIMESTAMP:
			{
				Timestamp lvalue = ja.getTimestamp(c);
				
				if(lvalue == null)
				{
					return "null";
				}
				java.util.Date dv = new java.util.Date(lvalue.getTime());
			
				synchronized(dtformat)
				{
					str = dtformat.format(dv);
				}
			}
			break;
		case java.sql.Types.DECIMAL:
			java.math.BigDecimal decimal = ja.getBigDecimal(c);
			if(decimal != null)
			{
				str = decimal.toString();
			}
			else
			{
				str = "null";
			}
			break;
		case java.sql.Types.BINARY:
			byte[] bytes = ja.getBytes(c);
			
			if(bytes == null)
			{
				str = "null";
			}
			else
			{
				// The bytes are decoded with the platform default charset, so non-text binary data
				// may print as garbled characters.
				str = new String(bytes);
			}
			
			break;
		case java.sql.Types.BLOB:
			Blob blob = ja.getBlob(c);
			
			if(ja.wasNull())
			{
				str = "null";
			}
			else
			{
			   // Blob positions are 1-based, so this reads the whole content from the first byte
			   // and decodes it with the default charset.
			   str = new String(blob.getBytes(1, (int)blob.length()));
			}
			
			break;
		case java.sql.Types.CLOB:
			Clob clob = ja.getClob(c);
			
			if(ja.wasNull())
			{
				str = "null";
			}
			else
			{
			   // Clob positions are also 1-based, so this takes the entire character content.
			   str = clob.getSubString(1, (int)clob.length());
			}
			break;
		case java.sql.Types.ARRAY:
			{
				Array array = ja.getArray(c);
				// A non-null array is rendered by formatArray as one element per line inside the
				// cell.
				str = array==null?"null":formatArray(array);
			}
			break;
		default:
			{
				Object obj = ja.getObject(c);
				if(obj == null)
				{
					str = "null";
				}
				else
				{
				    str = obj.getClass().getName();
				}
			}
			break;
		}
		
		return str;		
	}

	/**
	 * Casts getArray() to the Java container that matches the base type: primitive arrays for
	 * integer, float, double and bit types; typed object arrays for decimal, date, time, LOB and
	 * VARCHAR; and a Vector for BINARY. Each element is followed by "<br>" so the elements stack
	 * inside one HTML cell. For example, an INTEGER array {1, 2} gives "1<br>2<br>", and an empty
	 * array gives "". If the container does not match the base type, the cast throws
	 * ClassCastException.
	 */
	private static String formatArray(Array array) throws DSException
	{
		StringBuffer buf = new StringBuffer();
		
		switch(array.getBaseType())
		{
		case java.sql.Types.TINYINT:
			{
				byte []ba = (byte[])array.getArray();
				
				for(int j=0, cnt=ba.length; j<cnt; j++)
				{
					buf.append(ba[j] + "<br>");
				}
			}
			break;
		case java.sql.Types.SMALLINT:
			{
				short []sarr = (short[])array.getArray();
				
				for(int j=0, cnt=sarr.length; j<cnt; j++)
				{
					buf.append(sarr[j] + "<br>");
				}
			}
			break;
		case java.sql.Types.INTEGER:
			{
				int []iarr = (int[])array.getArray();
				
				for(int j=0, cnt=iarr.length; j<cnt; j++)
				{
					buf.append(iarr[j] + "<br>");
				}
			}
			break;
		case java.sql.Types.BIGINT:
		   {
			   long []longArr = (long[])array.getArray();
			   
			   for(int j=0, cnt=longArr.length; j<cnt; j++)
			   {
				   buf.append(longArr[j] + "<br>");
			   }
		   }
		   break;
		case java.sql.Types.BIT:
			{
				boolean []ba = (boolean[])array.getArray();
				
				for(int j=0, cnt=ba.length; j<cnt; j++)
				{
					buf.append(ba[j] + "<br>");
				}
			}
			break;
		case java.sql.Types.BINARY:
			{
				Vector vec = (Vector)array.getArray();
				
				for(int j=0, cnt=vec.size(); j<cnt; j++)
				{
					buf.append(String.valueOf(vec.get(j)) + "<br>");
				}
			}
			break;
		case java.sql.Types.FLOAT:
			{
			    float []farr = (float[])array.getArray();
				
				for(int j=0, cnt=farr.length; j<cnt; j++)
				{
					buf.append(farr[j] + "<br>");
				}
			}
			break;
		case java.sql.Types.DECIMAL:
			{
				BigDecimal []bdarr = (BigDecimal[])array.getArray();
				
				for(int j=0, cnt=bdarr.length; j<cnt; j++)
				{
					buf.append(bdarr[j] + "<br>");
				}
			}
			break;
		case java.sql.Types.DOUBLE:
			{
			    double []darr = (double[])array.getArray();
				
				for(int j=0, cnt=darr.length; j<cnt; j++)
				{
					buf.append(darr[j] + "<br>");
				}
			}
			break;
			
		case java.sql.Types.DATE:
			{
				Date []dt = (Date[])array.getArray();
				
				for(int j=0, cnt=dt.length; j<cnt; j++)
				{
					buf.append(String.valueOf(dt[j]) + "<br>");
				}
			}
			break;
		case java.sql.Types.TIME:
			{
				Time[] tt = (Time[])array.getArray();
				
				for(int j=0, cnt=tt.length; j<cnt; j++)
				{
					buf.append(String.valueOf(tt[j]) + "<br>");
				}
			}
			break;
		case java.sql.Types.TIMESTAMP:
			{
				Timestamp[] dtt = (Timestamp[])array.getArray();
				
				for(int j=0, cnt=dtt.length; j<cnt; j++)
				{
					buf.append(String.valueOf(dtt[j]) + "<br>");
				}
			}
			break;
		case java.sql.Types.BLOB:
			{
				Blob[] bb = (Blob[])array.getArray();
				
				for(int j=0, cnt=bb.length; j<cnt; j++)
				{
					// Blob and Clob elements are shown through toString, not through their
					// content.
					buf.append(bb[j].toString() + "<br>");
				}
			}
			break;
		case java.sql.Types.CLOB:
			{
				Clob[] cb = (Clob[])array.getArray();
				
				for(int j=0, cnt=cb.length; j<cnt; j++)
				{
					buf.append(cb[j].toString() + "<br>");
				}
			}
			break;	
		case java.sql.Types.ARRAY:
			// Arrays of arrays are not expected. With assertions disabled this case appends
			// nothing and returns an empty string.
			assert false: " not have array";
			break;
		case java.sql.Types.VARCHAR:
			{
				String []strArr = (String[])array.getArray();
				
				for(int j=0, cnt=strArr.length; j<cnt; j++)
				{
					buf.append(String.valueOf(strArr[j]) + "<br>");
				}
			}
			break;
		default:
			{
				Object []objArr = (Object[])array.getArray();
				
				for(int j=0, cnt=objArr.length; j<cnt; j++)
				{
					buf.append(objArr[j].toString() + "<br>");
				}
			}
			break;
		}
		
		return buf.toString();
	}
	
	/**
	 * ResultSet counterpart of formatValue. DECIMAL goes through readDoubleValue and fformat here,
	 * so 12.5 prints as "12.5000", and a NULL decimal becomes 0 and prints as ".0000". Integer
	 * NULLs print as "0", arrays use the driver's toString, and unknown types print "unknown data
	 * type".
	 */
	private static String formatRowValue(int c, int type, ResultSet rs) throws SQLException
	{
		String str = null;
		
		switch(type)
		{
		case java.sql.Types.TINYINT:
		case java.sql.Types.SMALLINT:
		case java.sql.Types.INTEGER:
		case java.sql.Types.BIGINT:
			{
				long value = readLongValue(c, type, rs);
				str = iformat.format(value);
			}
			break;
		case java.sql.Types.BIT:
			boolean uv = rs.getBoolean(c);
			str = uv?"true":"false";
			break;
		case java.sql.Types.BINARY:
			byte[] bytes = rs.getBytes(c);
			
			if(bytes == null)
			{
				str = "null";
			}
			else
			{
				str = new String(bytes);
			}
			
			break;
		case java.sql.Types.DECIMAL:
		case java.sql.Types.FLOAT:
		case java.sql.Types.DOUBLE:
			{
			    double dvalue = readDoubleValue(c, type, rs);
			    str = fformat.format(dvalue);
			}			
			break;
		case java.sql.Types.VARCHAR:
			str = rs.getString(c);
			if(str == null)
			{
				str = "null";
			}
			break;
		case java.sql.Types.DATE:
			java.sql.Date lvalue = rs.getDate(c);
			
			if(lvalue == null)
			{
				return "null";
			}
			
			java.util.Date dv = new java.util.Date(lvalue.getTime());
			str = dformat.format(dv);
			break;
		case java.sql.Types.TIME:
			java.sql.Time tv = rs.getTime(c);
			if(tv == null)
			{
				return "null";
			}
			
			java.util.Date tt = new java.util.Date(tv.getTime());
			str = tformat.format(tt);
			break;
		case java.sql.Types.TIMESTAMP:
		{
		    java.sql.Timestamp uvalue = rs.getTimestamp(c);
            if(uvalue == null)
            {
                return "null";
            }
            java.util.Date dt = new java.util.Date(uvalue.getTime());
            str = dtformat.format(dt);
		}
			break;
		case java.sql.Types.ARRAY:
			java.sql.Array arr = rs.getArray(c);
			
			if(arr == null)
			{
				str = "null";
			}
			else
			{
			    str = arr.toString();
			}
			
			break;
		default:
			str = "unknown data type";
		}
		
		return str;
	}

	/**
	 * Writes the rows still ahead of rs's cursor as a full HTML page into the named file, so the
	 * result set is consumed. File and SQL failures come back as RuntimeException, not
	 * DSException.
	 */
	public static void layoutResultSet(ResultSet rs, final String htmlFileName) throws DSException
	{
		try 
		{
			PrintStream pstream = null;
			pstream = new PrintStream(new FileOutputStream(htmlFileName));
			writeResultSetHtml(rs, pstream);
			pstream.close();
		}
		catch (FileNotFoundException e) 
		{
			throw new RuntimeException(e);
		}
		catch (SQLException e) 
		{
			throw new RuntimeException(e);
		}
	}

	private static void writeResultSetHtml(ResultSet rs, PrintStream pstream) throws SQLException {
		pstream.println("<html>");
		pstream.println("<body>");
		writeResultSetTable(rs, pstream);
		pstream.println("</body>");
		pstream.println("</html>");
	}

	/**
	 * Emits one header row of column names, then one table row per rs.next(). The type and name
	 * arrays have cols+1 slots so that index i matches JDBC's 1-based column numbers, leaving slot
	 * 0 unused. BIGINT, DECIMAL and DOUBLE cells are right-aligned and all other cells are
	 * centred.
	 */
	private static void writeResultSetTable(ResultSet rs, PrintStream pstream) throws SQLException {
		
		ResultSetMetaData rm = rs.getMetaData();
		
		int cols = rm.getColumnCount();
		
		String []colNames = new String[cols + 1];
    	int []colTypes = new int [ cols + 1];
    	
		pstream.println("<table border='1'>");
		
		pstream.println("<tr>");
    	for(int i=1; i<=cols; i++)
    	{
    		colTypes[i] = rm.getColumnType(i);
    		colNames[i] = rm.getColumnName(i);

    		pstream.println("<td>" + rm.getColumnName(i) + "</td>");    		
    	}
    	pstream.println("</tr>");
    	
    	// Rows start from wherever the cursor currently is, so rows the caller has already read
    	// are not shown.
    	while(rs.next())
    	{
    		pstream.println("<tr>");
    		for(int i=1; i<=cols; i++)
    		{
    			
    			switch(colTypes[i])
    			{
    			case java.sql.Types.BIGINT:
    			case java.sql.Types.DECIMAL:
    			case java.sql.Types.DOUBLE: 
    				pstream.println("<td valign='top' align='right'>" + formatRowValue(i, colTypes[i], rs) + "</td>");
    				break;
    			default:    				
    				pstream.println("<td valign='top' align='center'>" + formatRowValue(i, colTypes[i], rs) + "</td>");
    				break;
    			}
    		}
    		pstream.println("</tr>");
    	}    	
    	
    	pstream.println("</table>");		
	}
	
	/**
	 * File variant of layoutNoTitleRelation; a missing or unwritable path surfaces as
	 * RuntimeException.
	 */
	public static void layoutNoTitleRelation(JRelation jr, final String htmlFileName) throws DSException 
	{
		try {
			PrintStream pstream = null;
			pstream = new PrintStream(new FileOutputStream(htmlFileName));
			layoutNoTitleRelation( jr, pstream);
			pstream.close();
		}
		catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static void layoutNoTitleRelation(JRelation jr, PrintStream pstream) throws DSException 
	{
		pstream.println("<html>");
		pstream.println("<body>");
		
		outNoTitleRelation( jr, pstream);
		
		pstream.println("</body>");
		pstream.println("</html>");
	}
	
	public static void layoutRelation(JRelation jr, final String htmlFileName) 
	{
		try {
			PrintStream pstream = null;
			pstream = new PrintStream(new FileOutputStream(htmlFileName));
			layoutRelation( jr, pstream);
			pstream.close();
		}
		catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Prefixes the table with the relation's runtime class name. A DSException from outRelation is
	 * caught and dropped, so the closing tags are still written after a partial table.
	 */
	public static void layoutRelation(JRelation jr, PrintStream pstream) 
	{
		pstream.println("<html>");
		pstream.println("<body>");

		pstream.println("relation = " + jr.getClass().getName());
		
		try {
			outRelation( jr, pstream);
		}
		catch(DSException ex)
		{			
		}
		pstream.println("</body>");
		pstream.println("</html>");
	}

	/**
	 * Writes a table with three header rows: column names, the SQL type name joined to the type
	 * name, and scale. The first cell's rowspan of 3 spans all three. Each data row starts with a
	 * running 1-based count and the relation's position, so the third row at position p shows
	 * "3:p".
	 */
	static void outNoTitleRelation(JRelation jr, PrintStream pstream) throws DSException
	{
		
		JRelationMetaData rm = jr.getMetaData();
		
		int cols = rm.getColumnCount();
		
		String []colNames = new String[cols + 1];
    	int []colTypes = new int [ cols + 1];
    	
		pstream.println("<table border='1'>");
		
		pstream.println("<tr>");
		pstream.println("<td rowspan='3'>position</td>");
    	for(int i=1; i<=cols; i++)
    	{
    		colTypes[i] = rm.getColumnType(i);
    		colNames[i] = rm.getColumnName(i);

    		pstream.println("<td>" + rm.getColumnName(i) + "</td>");    		
    	}
    	pstream.println("</tr>");
    	
    	pstream.println("<tr>");
    	for(int i=1; i<=cols; i++)
    	{
    		String str = Types.typeToSQLType(rm.getColumnType(i)) + ":" + rm.getColumnTypeName(i);

    		pstream.println("<td>SqlType  " + str + "</td>");
        }
    	pstream.println("</tr>");
    	pstream.println("<tr>");
    	for(int i=1; i<=cols; i++)
    	{
    		pstream.println("<td>Scale:  " + rm.getScale(i) + "</td>");
    	}
    	pstream.println("</tr>");
    	
    	int jn = 0;
    	while(jr.next())
    	{
    		jn++;
    		pstream.println("<tr>");
    		pstream.println("<td>" + jn + ":" + jr.getPosition() + "</td>");
    		for(int j=1; j<=cols; j++)
    		{
    			int dataType = colTypes[j];
    			switch(dataType)
    			{
    			case java.sql.Types.BIGINT:
    			case java.sql.Types.DECIMAL:
    			case java.sql.Types.DOUBLE:    				
    				pstream.println("<td valign='top' align='right'>" + formatValue(j, dataType, jr) + "</td>");
    				break;
    			// A type code of Integer.MAX_VALUE marks a nested relation column. Its cell holds
    			// a complete outRelation table, so recursion depth follows the nesting depth.
    			case Integer.MAX_VALUE:
    				// nested relation column
    				{
    					JRelation innerRelation = jr.getRelation(j);
    					{
    						pstream.println("<td>");
    						outRelation(innerRelation, pstream);
    						pstream.println("</td>");
    					}
    				}
    				break;
    			default:
    			{
    				pstream.println("<td valign='top' align='center'>" + formatValue(j, dataType, jr) + "</td>");
    			}
    				break;
    			}
    		}
    		pstream.println("</tr>");
    	}
    	
    	pstream.println("</table>");
	}

	/**
	 * Writes iDat's toString text followed by its relation table with row IDs, without html/body
	 * tags. DSException and FileNotFoundException are printed to stderr rather than thrown, and in
	 * that case the stream and relation are not closed here.
	 */
	public static void layoutRelationData(IRelationData iDat, final String htmlFileName)
	{
		try {
			PrintStream pstream = null;
			pstream = new PrintStream(new FileOutputStream(htmlFileName));
			
			pstream.println(iDat.toString());
			
			JRelation jr = iDat.createRelation();
			
			outRelation(jr, pstream, iDat.createRowID());
			
			pstream.close();
			jr.close();
			
		} catch (DSException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	static void outRelation(JRelation jr, PrintStream pstream) throws DSException
	{
		outRelation(jr, pstream, null);
	}
	
	/**
	 * Writes six header rows: names, SQL type, precision, scale, nullability and currency flag,
	 * which is why the first cell spans 6 rows. The row-ID column is added only when rowId is
	 * non-null.
	 */
	static void outRelation(JRelation jr, PrintStream pstream, IRowID rowId) throws DSException 
	{
		
		JRelationMetaData rm = jr.getMetaData();
		
		int cols = rm.getColumnCount();
		
		String []colNames = new String[cols + 1];
    	int []colTypes = new int [ cols + 1];
    	
		pstream.println("<table border='1'>");
		
		pstream.println("<tr>");
		pstream.println("<td rowspan='6'>count:position:rowID</td>");
    	for(int i=1; i<=cols; i++)
    	{
    		colTypes[i] = rm.getColumnType(i);
    		colNames[i] = rm.getColumnName(i);

    		pstream.println("<td>" + rm.getColumnName(i) + "</td>");    		
    	}
    	pstream.println("</tr>");
    	
    	pstream.println("<tr>");
    	for(int i=1; i<=cols; i++)
    	{
    		String str = Types.typeToSQLType(rm.getColumnType(i)) + ":" + rm.getColumnTypeName(i);

    		pstream.println("<td>SqlType  " + str + "</td>");
        }
    	pstream.println("</tr>");
    	pstream.println("<tr>");
    	for(int i=1; i<=cols; i++)
    	{
    		pstream.println("<td>precision:  " + rm.getPrecision(i) + "</td>");
    	}
    	pstream.println("</tr>");
    	pstream.println("<tr>");
    	for(int i=1; i<=cols; i++)
    	{
    		pstream.println("<td>Scale:  " + rm.getScale(i) + "</td>");
    	}
    	pstream.println("</tr>");
    	

    	pstream.println("<tr>");
    	for(int i=1; i<=cols; i++)
    	{
    		int nullabe = rm.isNullable(i);
    		String strNull = "";
    		switch(nullabe)
    		{
    		case ResultSetMetaData.columnNoNulls:
    			strNull = "NULL_NOTNULL";
    			break;
    		case ResultSetMetaData.columnNullable:
    			strNull = "NULL_NULLABLE";
    			break;
    		case ResultSetMetaData.columnNullableUnknown:
    			strNull = "NULL_UNKNOWN";
    			break;   
    		default:
    			// Codes outside the three ResultSetMetaData constants are shown raw, so 5 would
    			// print "[5] is not correct".
    			strNull = "[" + nullabe + "] is not correct";
    			break;
    		}
    		
    		pstream.println("<td>" + strNull + "</td>");
    	}
    	pstream.println("</tr>");
    	pstream.println("<tr>");
    	for(int i=1; i<=cols; i++)
    	{
    		pstream.println("<td>bCurrency:  " + rm.isCurrency(i) + "</td>");
    	}
    	pstream.println("</tr>");
    	
    	int jn = 0;
    	while(jr.next())
    	{
    		jn++;
    		pstream.println("<tr>");
    		if(rowId == null)
    		{
    		    pstream.println("<td>" + jn + ":" + jr.getPosition() + "</td>");
    		}
    		else
    		{
    			// The position is narrowed to int before the row-ID lookup, so the lookup relies
    			// on positions fitting in int range.
    			pstream.println("<td>" + jn + ":" + jr.getPosition() + ":" + rowId.getRowID((int)jr.getPosition())+ "</td>");
    		}
    		
    		for(int j=1; j<=cols; j++)
    		{
    			int dataType = colTypes[j];
    			switch(dataType)
    			{
    			case java.sql.Types.BIGINT:
    			case java.sql.Types.DECIMAL:
    			case java.sql.Types.DOUBLE:    				
    				pstream.println("<td valign='top' align='right'>" + formatValue(j, dataType, jr) + "</td>");
    				break;
    			case Integer.MAX_VALUE:
    				// nested relation column
    				{
    					JRelation innerRelation = jr.getRelation(j);
    					{
    						pstream.println("<td>");
    						// Nested tables go through the two-argument overload, which passes a
    						// null rowId, so inner rows never show row IDs.
    						outRelation(innerRelation, pstream);
    						pstream.println("</td>");
    					}
    				}
    				break;
    			default:
    			{
    				pstream.println("<td valign='top' align='center'>" + formatValue(j, dataType, jr) + "</td>");
    			}
    				break;
    			}
    		}
    		pstream.println("</tr>");
    	}
    	
    	pstream.println("</table>");
	}	
	
	/**
	 * Lists one row per column. Unlike outRelation, the type and nullability cells show the raw
	 * numeric codes rather than names. SQLException is rethrown as RuntimeException with the
	 * message "fail".
	 */
	public static void showResultSetMetaData(ResultSetMetaData rm, PrintStream pstream) throws DSException
	{
		try
		{
		    pstream.println("<table border='1'>");
		    
		    pstream.println("<tr>");
    		pstream.println("<td>column name</td>");
    		pstream.println("<td>sql type</td>");
    		pstream.println("<td>type name</td>");
    		pstream.println("<td>class name</td>");
    		pstream.println("<td>precision</td>");
    		pstream.println("<td>scale</td>");
    		pstream.println("<td>NULLABLE</td>");
		    pstream.println("</tr>");
		    
    		int cols = rm.getColumnCount();
		    for(int i=1; i<=cols; i++)
		    {
		    	pstream.println("<tr>");
		    	
		    	pstream.println("<td>" + rm.getColumnName(i) + "</td>");
		    	pstream.println("<td>" + rm.getColumnType(i) + "</td>");
		    	pstream.println("<td>" + rm.getColumnTypeName(i) + "</td>");
		    	pstream.println("<td>" + rm.getColumnClassName(i) + "</td>");
		    	pstream.println("<td>" + rm.getPrecision(i) + "</td>");
		    	pstream.println("<td>" + rm.getScale(i) + "</td>");
		    	pstream.println("<td>" + rm.isNullable(i) + "</td>");
		    	
		    	pstream.println("</tr>");
		    }
		    
		    pstream.println("</table>");
		}
		catch(SQLException e)
		{
			throw new RuntimeException("fail", e);
		}
	}
	
	/**
	 * Wraps the metadata table in html/body tags and writes it to the named file, reporting a
	 * missing path as RuntimeException.
	 */
	public static void showResultSetMetaData(ResultSetMetaData rm, final String htmlFileName) throws DSException
	{
		PrintStream pstream;
		try 
		{
			pstream = new PrintStream(new FileOutputStream(htmlFileName));
			pstream.println("<html>");
			pstream.println("<body>");
			
			showResultSetMetaData(rm, pstream);
			
			pstream.println("</body>");
			pstream.println("</html>");
			pstream.close();
		}
		catch (FileNotFoundException e) 
		{
			throw new RuntimeException("fail", e);
		}
	}
}
