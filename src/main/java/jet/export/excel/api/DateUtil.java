/*
 * Converts a date into the day number and day fraction that Excel stores for dates in the 1900
 * date system.
 */
package jet.export.excel.api;

import java.util.Calendar;
import java.util.Date;

/**
 * Converts dates to Excel serial date numbers (1900 date system).
 */
public class DateUtil
{
	private DateUtil( )
	{
	}

	/**
	 * Returns the Excel serial number of the date in the default time zone: whole days since
	 * 1899-12-31 plus the fraction of the day. Excel counts the non-existent 1900-02-29, so dates
	 * from 1900-03-01 on get one day more. Dates before 1900 give -1, as Excel cannot show them.
	 */
	public static double getExcelDate( Date date )
	{
		Calendar cal = Calendar.getInstance( );
		cal.setTime( date );
		int year = cal.get( Calendar.YEAR );
		if ( year < 1900 )
		{
			return -1;
		}
		// Fraction of the day from the time in milliseconds; for example, 12:00 gives 0.5.
		double fraction = ( ( ( cal.get( Calendar.HOUR_OF_DAY ) * 60
				+ cal.get( Calendar.MINUTE ) ) * 60
				+ cal.get( Calendar.SECOND ) ) * 1000
				+ cal.get( Calendar.MILLISECOND ) ) / ( double ) ( 24 * 60 * 60 * 1000 );
		int days = cal.get( Calendar.DAY_OF_YEAR );
		// Adds the length of every full year from 1900. For example, 2000-01-01 starts at day 1
		// and adds 36524 days for 1900 to 1999, since 1900 is not a leap year.
		for ( int y = 1900; y < year; y++ )
		{
			days += isLeapYear( y ) ? 366 : 365;
		}
		// Excel's 1900-02-29: every day from 1900-03-01 on is one higher.
		if ( year > 1900 || cal.get( Calendar.DAY_OF_YEAR ) > 59 )
		{
			// Day 59 of 1900 is 1900-02-28, so 1900-03-01 (day 60) becomes 61 and 2000-01-01
			// becomes 36526, as Excel numbers them.
			days++;
		}
		return days + fraction;
	}

	private static boolean isLeapYear( int year )
	{
		return ( year % 4 == 0 && year % 100 != 0 ) || year % 400 == 0;
	}
}
