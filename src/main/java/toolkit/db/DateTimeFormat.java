/*
 * Implementers supply three pattern strings, one each for date, time and timestamp values.
 */
package toolkit.db;

/**
 * This interface is designed for Receiving date/time/timestamp format values
 * for database connection, which may be defined by user.
 */
public interface DateTimeFormat {
	
	public String getDateFormat();
	
	public String getTimeFormat();
	
	public String getTimestampFormat();

}
