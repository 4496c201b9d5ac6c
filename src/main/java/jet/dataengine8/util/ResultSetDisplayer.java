/*
 * Renders a JDBC ResultSet as an HTML page. Five header rows describe each column's catalog,
 * schema, table, name and label. Each record then becomes a table row with a running row number
 * and cells formatted by JDBC type and HTML-escaped. Calling it moves the result set cursor to the
 * end. layoutResultSet swallows SQLException, so a read error ends the table early while the
 * closing body and html tags are still written.
 */
package jet.dataengine8.util;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.cs.util.APIUtil;

public class ResultSetDisplayer
{
	static NumberFormat mformat = new DecimalFormat("###,###,###,###");
	static NumberFormat fdformat = new DecimalFormat("#########0.000");
	static NumberFormat iformat = new DecimalFormat("#########");
	/**
	 * Every numeric type is printed with this pattern: four decimals and no grouping, so 42
	 * becomes "42.0000" and 0.5 becomes ".5000".
	 */
	static NumberFormat fformat = new DecimalFormat("#########.0000");
	
	/**
	 * These formatters are static and shared by every call.
	 */
	static SimpleDateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat tformat = new SimpleDateFormat("HH:mm:ss");
	

	
	/**
	 * nPos is the 1-based JDBC column index. Object getters report SQL null as the text "null",
	 * while primitive getters read null as 0 or false; append later replaces either form by
	 * checking wasNull.
	 */
	private static String formatValue(int nPos, int nType, ResultSet rs) throws SQLException
	{		
		switch(nType)
		{
		    
			case Types.DECIMAL:
			case Types.NUMERIC:
			{
				BigDecimal bd = rs.getBigDecimal(nPos);
				return (bd==null)?"null":fformat.format(bd);
			}
			
			case Types.TINYINT:
			{
				// A SQL null arrives here as 0 and is formatted as a number, not as "null".
				double f = rs.getByte(nPos);
				return fformat.format(f);
			}
			
			case Types.SMALLINT:
			{
				double f = rs.getShort(nPos);
				return fformat.format(f);
			}
			
			case Types.INTEGER:
			{
				double f = rs.getInt(nPos);
				return fformat.format(f);
			}
			
			case Types.BIGINT:
			{
				double f = rs.getLong(nPos);
				return fformat.format(f);
			}
			
			case Types.REAL:
			{
				double f = rs.getFloat(nPos);
				return fformat.format(f);
				
			}

			case Types.FLOAT:
			case Types.DOUBLE:
			{
				double f = rs.getDouble(nPos);
				return fformat.format(f);
			}
			
			// These types are all read with getString and printed verbatim.
			case -10:
			case Types.NVARCHAR:
			case Types.ROWID:
			case Types.VARBINARY:
			case Types.CHAR:
			case Types.VARCHAR:
			{
				String str = rs.getString(nPos);
				return (str==null)?"null":str;
			}	
			
			case Types.DATE:
			{
				java.sql.Date dt = rs.getDate(nPos);
				if (dt == null) {
					return "null";
				} else {
					// The millisecond value is copied into a plain java.util.Date before
					// formatting, which yields a yyyy-MM-dd string.
					java.util.Date date =  new java.util.Date( dt.getTime() );
					
					return dformat.format(date);
				}
			}
			
			case Types.TIME:
			{
				Time t = rs.getTime(nPos);
				if (t==null) {
					return "null";
				} else {
					return tformat.format(t);
				}
			}
			
			case Types.TIMESTAMP:
			{
				Timestamp ts = rs.getTimestamp(nPos);
				if (ts == null) {
					return "null";
				} else {
					return dtformat.format(ts);
				}
			}
			
			case Types.BOOLEAN:
			case Types.BIT:
			{
				// A SQL null boolean reads as false here.
				boolean b = rs.getBoolean(nPos);
				return (b)?"true":"false";
			}
			
			
			case Types.CLOB: {
				
				Clob clob = rs.getClob(nPos);
	            
				// A null CLOB breaks out of the switch to the getString fallback below instead of
				// returning.
				if ( clob == null || rs.wasNull() ) {
				    break;
				}
				
				// The whole CLOB is read; its length is cast to int for getSubString, whose start
				// position is 1-based.
				return clob.getSubString(1, (int)clob.length());
			}
				
			default: {
                		String str = rs.getString(nPos);
                		return (str==null)?"null":str;
			}
		}
		// a null CLOB falls back to the plain string value
		String str = rs.getString(nPos);
		return (str==null)?"null":str;
	}         	
	
			

	
	/**
	 * If the file cannot be opened, the exception is swallowed and nothing is written; otherwise
	 * the stream is closed after the page is complete.
	 */
	public static void layoutResultSet(ResultSet rs, String outputFile)
	{
		try {
			PrintStream ps = new PrintStream(new FileOutputStream(outputFile));			
			layoutResultSet(rs, ps);
			ps.close();		    
		} catch (java.io.FileNotFoundException e) {			
		}

	}

	public static void layoutResultSet(ResultSet rs, PrintStream ps)
	{
		ps.println("<html>");
		ps.println("<body>");
		
		try {
			append(rs, ps);
		} catch (SQLException e) {		
		}
		
		
		ps.println("</body>");
		ps.println("</html>");
	}
	
	
	
	private static void append(ResultSet rs, PrintStream ps) throws SQLException
	{			
	    	ResultSetMetaData rsmeta = rs.getMetaData();

		int columnCount = rsmeta.getColumnCount();
		// Sized columnCount+1 so it can be indexed by 1-based JDBC column positions; slot 0 is
		// never used.
		int columnType[] = new int[ columnCount+1];
		
		ps.println("<table border='1'>");
	  
		// print out the Meta data information		
		// print out the catalog name of table		
		ps.println("<tr>");			
		// Spans all five metadata rows so the row-number column lines up with the data rows below.
		ps.println("<td rowspan='5'>" + "position" + "</td>");
		
	    for (int i=1; i<=columnCount; i++) 
	    {
	    	    // The same type array is refilled in each of the first four header loops; by the
	    	    // label loop it is already complete.
	    	    columnType[i]= rsmeta.getColumnType(i);
		    ps.println("<td>" + rsmeta.getCatalogName(i) + "</td>");
		} 
		ps.println("</tr>");
		
		
		// print out the schema name of table
		ps.println("<tr>");		
	    for (int i=1; i<=columnCount; i++) 
	    {
	        columnType[i]= rsmeta.getColumnType(i);    
	        ps.println("<td>" + rsmeta.getSchemaName(i) + "</td>");
	    } 
		ps.println("</tr>");
		
		
		// print out the table name of column
		ps.println("<tr>");		
	    for (int i=1; i<=columnCount; i++) 
	    {
	        columnType[i]= rsmeta.getColumnType(i);    
		    ps.println("<td>" + rsmeta.getTableName(i) + "</td>");
	    } 
		ps.println("</tr>");
		
		
		// print out the name of column
		ps.println("<tr>");
	    for (int i=1; i<=columnCount; i++) 
	    {
	        columnType[i]= rsmeta.getColumnType(i);
	        ps.println("<td>" + rsmeta.getColumnName(i) + "</td>");
	    } 
		ps.println("</tr>");
		
		
		
		// print out the label of column
		ps.println("<tr>");
	    for (int i=1; i<=columnCount; i++) 
	    {
		    ps.println("<td>" + rsmeta.getColumnLabel(i) + "</td>");
	    } 
		ps.println("</tr>");
	    

		
			
	    // print out the values in resultset	    
	    int nRow = 0;
	    while (rs.next()) 
	    {    		
	    		nRow++;
			ps.println("<tr>");
			
			ps.println("<td>" + nRow + "</td>");

			
	    		for (int i=1; i<=columnCount; i++) 
		    {	    					
				String s = formatValue(i,  columnType[i], rs);						
				// Escaping runs before the null check, so the NULL marker's own markup is written
				// unescaped.
				s = APIUtil.escapeHtmlSpecialChars(s);
				// wasNull reflects the last getter formatValue called for this column, so a null
				// shows as the teal NULL marker instead of "null", 0 or false.
				if ( rs.wasNull() ) {
					s = "<font color=Teal>NULL</font>";
				}

				ps.println("<td valign='top' align='center'>" + s + "</td>");	
	 	    }	    		
			ps.println("</tr>");

		}
	    //end of while loop
	    ps.println("</table>");
	 
	}
	
}
