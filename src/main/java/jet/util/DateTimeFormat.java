/*
 * Formats and parses database date, time and timestamp values with a SimpleDateFormat pattern
 * whose calendar is a GregorianCalendar in a chosen or the default time zone. Single values go
 * through DbDateTime. Arrays are read either as Date, Time or Timestamp object arrays or as long
 * millisecond arrays, and in the long form timestamps also add the DbArray's nanos. Array results
 * are either joined with a separator or returned per element, and a delimited string is split into
 * tokens for an ArrayImpl.
 */
package jet.util;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbDateTime;
import jet.connect.DbValue;
import jet.datasource.hds.ArrayImpl;

public class DateTimeFormat extends SimpleDateFormat
	implements DbValueFormat
{
	 public DateTimeFormat()
    {
    	super();
    	// Each constructor installs a fresh calendar, so the chosen time zone governs both
    	// formatting and parsing.
    	this.setCalendar(new GregorianCalendar(TimeZone.getDefault()));
    }

    public DateTimeFormat(TimeZone tz)
    {
    	super();
    	this.setCalendar(new GregorianCalendar(tz));
    }
    
    public DateTimeFormat(String pattern)
    {
		super(pattern);
		this.setCalendar(new GregorianCalendar(TimeZone.getDefault()));
    }
    
    public DateTimeFormat(String pattern,TimeZone tz)
    {
		super(pattern);
		this.setCalendar(new GregorianCalendar(tz));
    }

	public DateTimeFormat(String pattern, DateFormatSymbols formatData) 
    {
		super(pattern, formatData);
		this.setCalendar(new GregorianCalendar(TimeZone.getDefault()));
    }
    
    public DateTimeFormat(String pattern, DateFormatSymbols formatData,TimeZone tz) 
    {
		super(pattern, formatData);
		this.setCalendar(new GregorianCalendar(tz));
    }
    
	/**
	 * Synchronized on this formatter because SimpleDateFormat keeps mutable calendar state between
	 * calls.
	 */
	public synchronized String format(DbValue value)
    {
    	// The value must be a DbDateTime; any other DbValue fails the cast.
    	return format(((DbDateTime)value).toUtilDate());
    }
    
    /**
     * Joins object-array elements with s, e.g. two dates with ", " give "d1, d2"; an empty array
     * or another SQL type yields null.
     */
    private String formatJoined(DbValue value,String s)
    {
		 String str = null;
		 switch(value.getSqlType())
		 {
		 	case Types.DATE:
	    		Date[] dates = (Date[])((DbArray)value).getValue();
	    		for(int i=0;i<dates.length;i++)
	    		{
	    			if(i==0)
	    				str = format(dates[i]);
	    			else
	    				str += s+format(dates[i]);
	    		}
	    		break;
	    	case Types.TIME:
	    		Time[] times = (Time[])((DbArray)value).getValue();
	    		for(int i=0;i<times.length;i++)
	    		{
	    			if(i==0)
	    				str = format(times[i]);
	    			else
	    				str += s+format(times[i]);
	    		}
	    		break;
	    	case Types.TIMESTAMP:
	    		Timestamp[] tms = (Timestamp[])((DbArray)value).getValue();
	    		for(int i=0;i<tms.length;i++)
	    		{
	    			if(i==0)
	    				str = format(tms[i]);
	    			else
	    				str += s+format(tms[i]);
	    		}
	    		break;
		 }
		 return str;
    }
    
    public synchronized String format(DbValue value,String s)
    {
    	// The array may hold objects or raw long milliseconds; this check picks the matching path.
    	Object oValue = ((DbArray)value).getValue();
    	if(oValue instanceof Date[] || oValue instanceof Time[] || oValue instanceof Timestamp[])
    		return formatJoined(value,s);
    	else
    	{
    		 String str = null;
			 switch(value.getSqlType())
			 {
			 	case Types.DATE:
			 	case Types.TIME:
			 		// DATE and TIME share one path, each long taken as epoch milliseconds.
			 		long[] times = (long[])((DbArray)value).getValue();
		    		for(int i=0;i<times.length;i++)
		    		{
		    			if(i==0)
		    				str = format(new Date(times[i]));
		    			else
		    				str += s+format(new Date(times[i]));
		    		}
			 		break;
			 	case Types.TIMESTAMP:
			 		times = (long[])((DbArray)value).getValue();
			 		int[] nanos = ((DbArray)value).getNanos();
		    		for(int i=0;i<times.length;i++)
		    		{
		    			if(i==0)
		    				str = format(new Date(times[i] + nanos[i] / 1000000));
		    			else
		    				str += s+format(new Date(times[i] + nanos[i] / 1000000));
		    		}
		    		break;
			 }
			 return str;
    	}
    }
    
    /**
     * Thin wrappers over SimpleDateFormat's pattern accessors.
     */
    public String getPattern()
    {
    	return this.toPattern();
    }
    
    public String getLocalizedPattern()
    {
    	return this.toLocalizedPattern();
    }
    
    public void applyPattern(String pattern)
    {
    	super.applyPattern(pattern);
    }
    
    public void applyLocalizedPattern(String pattern)
    {
    	super.applyLocalizedPattern(pattern);
    }
    
    public void parse(DbValue value, String s) throws ParseException
    {
    	ParsePosition pp = new ParsePosition(0);
    	// Only a null result is an error; text after a parsed date is left unread rather than
    	// rejected.
    	Date d = parse(s,pp);
    	if(d == null)
    		throw new ParseException("Unparseable date: \"" + s + "\"", pp.getErrorIndex());
    	((DbDateTime)value).set(d.getTime());
    }
    
  	public void parse(DbValue value, String s ,String delimiter) throws ParseException, SQLException
  	{
  		// StringTokenizer drops empty tokens, so "a,,b" with "," yields two strings, which are
  		// handed, still as text, with this formatter to ArrayImpl.
  		StringTokenizer st = new StringTokenizer(s,delimiter);
  		Vector v = new Vector();
  		while(st.hasMoreTokens())
  		{
  			v.addElement(st.nextToken());
  		}
  		ArrayImpl ai = new ArrayImpl(value.getSqlType(),this);
  		ai.setValue(v);
  		((DbArray)value).set(ai);
  	}
  	
    /**
     * Per-element counterpart of format(DbValue,String), using the same object-versus-long
     * dispatch.
     */
    public String[] formatArray(DbArray value)
  	{
    	// Stays null for SQL types other than DATE, TIME and TIMESTAMP.
    	String[] result = null;
    	int type = value.getSqlType();
    	Object oValue = value.getValue();
    	if(oValue instanceof Date[] || oValue instanceof Time[] || oValue instanceof Timestamp[])
    	{
    		switch(type)
			 {
			 	case Types.DATE:
			 		Date[] o = (Date[])value.getValue();
	    			result = new String[o.length];
	    			for(int i=0;i<o.length;i++)
	    			{
	    				result[i] = format(o[i]);
	    			}
	    			break;
			 	case Types.TIME:
			 		Time[] ti = (Time[])value.getValue();
	    			result = new String[ti.length];
	    			for(int i=0;i<ti.length;i++)
	    			{
	    				result[i] = format(ti[i]);
	    			}
	    			break;
			 	case Types.TIMESTAMP:
	 				Timestamp[] ts = (Timestamp[])value.getValue();
	    			result = new String[ts.length];
	    			for(int i=0;i<ts.length;i++)
	    			{
	    				result[i] = format(ts[i]);
	    			}
			 		break;
			 }
    	}
    	else
    	{
    		switch(type)
			 {
			 	case Types.DATE:
			 	case Types.TIME:
	 				long[] times = (long[])oValue;
	    			result = new String[times.length];
	    			for(int i=0;i<times.length;i++)
	    			{
	    				result[i] = format(new Date(times[i]));
	    			}
	    			break;
			 	case Types.TIMESTAMP:
	 				long[] ts = (long[])oValue;
	    			result = new String[ts.length];
	    			int[] nanos = value.getNanos();
	    			for(int i=0;i<ts.length;i++)
	    			{
	    				result[i] = format(new Date(ts[i] + nanos[i] / 1000000));
	    			}
			 		break;
			 }
    	}
    	
  		return result;
  	}
    
}
