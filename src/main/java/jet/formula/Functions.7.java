package jet.formula;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

public class Functions
{
	private final static int VALUE_OFF = 0;
	private final static int VALUE_ON = 1;
	
    // one week in milliseconds
    private final static long WEEK_MILLIS	= 604800000L;
    private final static int  FLAG_BIT_0	= 0x00000001;
    private final static int  FLAG_BIT_4	= 0x00000010;
	
	/**
	 * Every date helper reuses this calendar and clears and resets it before each read. Together
	 * with cache, this means an instance should serve one thread at a time.
	 */
	public MyCalendar gc = new MyCalendar();
	/**
	 * Each public method returns one of these shared slots: index 1 for DbBigInt, 4 for DbBit, 5
	 * for DbChar and 8 for DbTimestamp. The next call that uses the same slot overwrites the
	 * returned object, so callers must read its value before calling again.
	 */
	DbValue [] cache = new DbValue[33];

    private final static String FOR_EACH_SECOND = "for each second";
    private final static String FOR_EACH_MINUTE = "for each minute";
    private final static String FOR_EACH_HOUR = "for each hour";
    private final static String FOR_EACH_DAY = "for each day";
    private final static String FOR_EACH_WEEK = "for each week";

	private static Hashtable monthToName = new Hashtable();
    private static Hashtable monthToAbbr;
	
	public static Hashtable weekdayToName;
	public static Hashtable weekdayToAbbr;
    public static Hashtable firstdayOfWeek;
    
    private static Vector dateTimeEntries;
    private static Vector timeEntries;
	 
	public DbBit IsDateTime( DbDouble number )
    {
        if( number.bNull )
            cache[4].bNull = true;
        else
        {
            // The result is true exactly when IsTime holds for the number.
            if( IsTime( number ).value )
				( (DbBit)cache[4] ).value = true;
            else
				( (DbBit)cache[4] ).value = false;
			cache[4].bNull = false;
        }
		return (DbBit) cache[4];
    }
	
	public DbTimestamp ToDateTime( DbDate dbd )
	{
		// Copies dbd's value unchanged into the shared timestamp slot.
		if( dbd.bNull )
			cache[8].bNull = true;
		else
		{
			((DbTimestamp) cache[8]).value = dbd.value;
			cache[8].bNull = false;
		}
		return (DbTimestamp) cache[8];
	}
	
	/**
	 * Returns the time of <b>number3</b> after adding <b>number2</b> time(s) the <b>interval</b>.
	 */
	
    public DbTimestamp DateAdd( DbChar interval, DbBigInt number2,
		DbTimestamp number3 )
    {
       	// number2 is cast to int before it is applied, so only its int range takes effect.
       	if( interval.bNull || number2.bNull || number3.bNull )
		{
			cache [8].bNull = true;
		}
		else
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(number3.getTimestamp());

			String intv = (String) interval.value;
			if (intv.equalsIgnoreCase("yyyy")) {
				// getYear() counts from 1900, hence the offset; the month, day and time are kept.
				cal.set( cal.YEAR,  (int) (1900 + number3.getTimestamp().getYear() + number2.value));
			}else if (intv.equalsIgnoreCase("q")) {
				cal.add( cal.MONTH, (int) number2.value * 3);
            }else if (intv.equalsIgnoreCase("m")) {
				cal.add(cal.MONTH, (int) number2.value);
            }else if (intv.equalsIgnoreCase("y") || intv.equalsIgnoreCase("d")|| intv.equalsIgnoreCase("w")) {
				// Relies on lenient Calendar rollover, where a DATE past the month end moves into
				// the next month. Example: January 30 plus 5 sets DATE to 35, which becomes
				// February 4. The "y", "d" and "w" intervals all add days.
				cal.set( cal.DATE, (int) (number3.getTimestamp().getDate() + number2.value));
            }else if (intv.equalsIgnoreCase("ww")) {
				cal.set( cal.DATE, (int) (number3.getTimestamp().getDate() + number2.value * 7));
            }else if (intv.equalsIgnoreCase("h")) {
				cal.set( cal.HOUR_OF_DAY, (int) (number3.getTimestamp().getHours() + number2.value));
            }else if (intv.equalsIgnoreCase("n")) {
				cal.set( cal.MINUTE, (int) (number3.getTimestamp().getMinutes() + number2.value));
            }else if (intv.equalsIgnoreCase("s")) {
				cal.set( cal.SECOND, (int) (number3.getTimestamp().getSeconds() + number2.value));
            }
			// An unrecognised interval leaves cal at number3, so number3 comes back unchanged.
			cache[8].bNull = false;
			((DbTimestamp)cache[8]).value = cal.getTimeInMillis();
        }
        return (DbTimestamp) cache[8];
    }

	/**
	 * Returns the number of intervals between number2 and number3.
	 */
	 
    public DbBigInt DateDiff( DbChar interval, 
		DbTimestamp number2, DbTimestamp number3 )
    {
        if( interval.bNull || number2.bNull || number3.bNull )
		{
			cache[1].bNull = true;
		}
        else
        {
            String intv = (String) interval.value;
            // Counts the year boundaries crossed, not whole years: December 31 to January 1 of the
            // next year gives 1.
            if (intv.equalsIgnoreCase("yyyy")) {
                int fromYear = number2.getTimestamp().getYear();
                int toYear = number3.getTimestamp().getYear();
				((DbBigInt)cache[1]).value = toYear - fromYear;
            }else if (intv.equalsIgnoreCase("q")) {
                int fromYear = number2.getTimestamp().getYear();
                int toYear = number3.getTimestamp().getYear();
                int fromMonth = number2.getTimestamp().getMonth();
                int toMonth = number3.getTimestamp().getMonth();
				int fromQuartal=0, toQuartal=0;
				// Months 0 to 11 map to quarters 1 to 4. Example: November 2023 to February 2024
				// gives 1 * 4 + (1 - 4) = 1.
				switch (fromMonth) {
					case 0: case 1: case 2:
						fromQuartal = 1;
						break;
					case 3: case 4: case 5:
						fromQuartal = 2;
						break;
					case 6: case 7: case 8:
						fromQuartal = 3;
						break;
					case 9: case 10: case 11: 
						fromQuartal = 4;
						break;
				}
				switch (toMonth) {
					case 0: case 1: case 2:
						toQuartal = 1;
						break;
					case 3: case 4: case 5:
						toQuartal = 2;
						break;
					case 6: case 7: case 8:
						toQuartal = 3;
						break;
					case 9: case 10: case 11: 
						toQuartal = 4;
						break;
				}

				((DbBigInt)cache[1]).value = (toYear - fromYear) * 4 + (toQuartal - fromQuartal);
            }else if (intv.equalsIgnoreCase("m")) {
				int fromYear = number2.getTimestamp().getYear();
                int toYear = number3.getTimestamp().getYear();
                int fromMonth = number2.getTimestamp().getMonth();
                int toMonth = number3.getTimestamp().getMonth();
				((DbBigInt)cache[1]).value = (toYear - fromYear) * 12 +
					(toMonth - fromMonth);
            }else if (intv.equalsIgnoreCase("d") || intv.equalsIgnoreCase("y")) {
				// Day writes its count into cache[1] itself, and that slot is what this method
				// returns.
				Day(number2, number3);
			} else if (intv.equalsIgnoreCase("w")) {
                // Integer division truncates toward zero, so 13 days gives 1 week and -13 days
                // gives -1.
                int numOfDays = (int) Day(number2, number3).value;

				((DbBigInt)cache[1]).value = numOfDays/7;
            }else if (intv.equalsIgnoreCase("ww")) {
                int numOfDays = (int) Day(number2, number3).value;

                DbChar firstDayOfWeek = new DbChar();
                firstDayOfWeek.setValue("jrSunday");
                // The four-argument overload computes "ww" itself, so this call does not come back
                // here. It returns a separate object, hence the copy into cache[1].
                DbBigInt weeks = DateDiff(interval, number2, number3, firstDayOfWeek);
                ((DbBigInt) cache [1]).value = weeks.longValue();

            }else if (intv.equalsIgnoreCase("h")) {
                // As for "d", the helper's own write to cache[1] supplies the result. The "n" and
                // "s" branches below do the same for minutes and seconds.
                int numOfDays = (int) DatePart(number2, number3).value;
            }else if (intv.equalsIgnoreCase("n")) {
                int numOfDays = (int) DateDiff(number2, number3).value;
            }else if (intv.equalsIgnoreCase("s")) {
                int numOfDays = (int) DateAdd(number2, number3).value;
            }
			cache[1].bNull = false;
        }
        return (DbBigInt) cache[1];
    }

    /**
     * Returns the number of intervals between number2 and number3.
     * <p/>
     * <b>Important Note</b>: Only implemented for <b>interval = ww</b>,
     * the other intervals are passed on.
     */

    public DbBigInt DateDiff( DbChar interval,
		DbTimestamp number2, DbTimestamp number3, DbChar firstDayOfWeek )
    {
        DbBigInt result= new DbBigInt();
        if( interval.bNull || number2.bNull || number3.bNull || firstDayOfWeek.bNull )
		{
			cache[1].bNull = true;
		}
        else
        {
            String strIntv = interval.toString();

            if( strIntv.equalsIgnoreCase( "yyyy" ) ||
                    strIntv.equalsIgnoreCase( "q" ) ||
                    strIntv.equalsIgnoreCase( "m" ) ||
                    strIntv.equalsIgnoreCase( "d" ) ||
                    strIntv.equalsIgnoreCase( "y" ) ||
                    strIntv.equalsIgnoreCase( "w" ) ||
                    strIntv.equalsIgnoreCase( "h" ) ||
                    strIntv.equalsIgnoreCase( "n" ) ||
                    strIntv.equalsIgnoreCase( "s" ) )
            {
                // Only intervals other than "ww" are passed down, so this call never recurses back
                // into this overload.
                result = DateDiff( interval, number2, number3 );
            }else if( strIntv.equalsIgnoreCase( "ww" ) ){
                int days = (int) Day(number2, number3).value;

                // Example for the full-week count below: 20 days with start weekday 2 and end
                // weekday 3 gives (20 - 5 - 3) / 7 = 1.
                int startDayWeek = (int) DayOfWeek(number2).value;
                int endDayWeek = (int) DayOfWeek(number3).value;

                // whole weeks between the dates, without the cut-off days at both ends
                int fullWeeks = ( days - ( 7 - startDayWeek ) - endDayWeek ) / 7;

                String sDay = (String) firstdayOfWeek.get(firstDayOfWeek.toString().toUpperCase());
                int firstDay = new Integer(sDay).intValue();
                // A table entry of 0 takes the first day of the week from today's weekday.
                if (firstDay == 0) {
                    firstDay = CurrentDate().getDate().getDay() + 1;
                }

                // extra weeks according to the first day of week
                int weeks = 0;
                // The three branches cover all four combinations of start and end relative to
                // firstDay, so weeks is always assigned. The & operator evaluates both sides,
                // which has no side effect here.
                if ((startDayWeek < firstDay) & (endDayWeek >= firstDay)){
                    weeks = fullWeeks + 2;
                }else if (((startDayWeek >= firstDay) & (endDayWeek >= firstDay))  ||
                          ((startDayWeek < firstDay) & (endDayWeek < firstDay))) {
                    weeks = fullWeeks + 1;
                }else if ((startDayWeek >= firstDay) & (endDayWeek < firstDay)) {
                    weeks = fullWeeks;
                }

                // The "ww" result is a fresh object, not cache[1].
                result.set( weeks );

            }
        }
        return result;
    }
			
	/**
	 * Gives the second count, built on the minute count. In int it holds spans of at most about 68
	 * years (2^31 seconds).
	 */
	private DbBigInt DateAdd(DbTimestamp number2, DbTimestamp number3)
    {
        // The helper returns cache[1], so its value is copied to a local before cache[1] is
        // written again below.
        int numOfDays = (int) DateDiff(number2, number3).value;
		gc.clear();
		gc.setTime(number2.getTimestamp());
		int fromSeconds = gc.get(gc.SECOND);
		gc.clear();
		gc.setTime(number3.getTimestamp());
		int toSeconds = gc.get(gc.SECOND);
		((DbBigInt)cache[1]).value = numOfDays*60 +
			(toSeconds - fromSeconds); 
		return (DbBigInt) cache[1];
    }
	
	/**
	 * Gives the minute count, built on the hour count, as hours times 60 plus the minute
	 * difference, all in int.
	 */
	private DbBigInt DateDiff(DbTimestamp number2, DbTimestamp number3)
    {
        int numOfDays = (int) DatePart(number2, number3).value;
		gc.clear();
		gc.setTime(number2.getTimestamp());
		int fromMinutes = gc.get(gc.MINUTE);
		gc.clear();
		gc.setTime(number3.getTimestamp());
		int toMinutes = gc.get(gc.MINUTE);
		((DbBigInt)cache[1]).value = numOfDays*60 +
			(toMinutes - fromMinutes);	
		return (DbBigInt) cache[1];
    }
	
	/**
	 * Gives the hour count as days times 24 plus the hour-of-day difference. Example: one day
	 * apart, 22:00 to 01:00 gives 24 + (1 - 22) = 3.
	 */
	private DbBigInt DatePart(DbTimestamp number2, DbTimestamp number3)
    {
        int numOfDays = (int) Day(number2, number3).value;
		gc.clear();
		gc.setTime(number2.getTimestamp());
		int fromHour = gc.get(gc.HOUR_OF_DAY);
		gc.clear();
		gc.setTime(number3.getTimestamp());
		int toHour = gc.get(gc.HOUR_OF_DAY);
		((DbBigInt)cache[1]).value = numOfDays*24 +
			(toHour - fromHour);
		return (DbBigInt) cache[1];
    }
	
	/**
	 * Gives the signed day count from number2 to number3 by year and day of year, ignoring the
	 * time of day. Example: day 360 of 2023 to day 5 of 2024 gives (365 - 360) + 0 + 5 = 10, and
	 * swapping the arguments gives -10.
	 */
	private DbBigInt Day(DbTimestamp number2, DbTimestamp number3)
	{
		gc.clear();
		gc.setTime(number2.getTimestamp());
		int number2Year = gc.get(gc.YEAR);
		int number2Day = gc.get(gc.DAY_OF_YEAR);
		gc.clear();
		gc.setTime(number3.getTimestamp());
		int number3Year = gc.get(gc.YEAR);
		int number3Day = gc.get(gc.DAY_OF_YEAR);

		if (number2Year == number3Year) 
			((DbBigInt)cache[1]).value = number3Day - number2Day;
		else if(number3Year > number2Year) {
			int numOfDaysFromNumber2 = 0;
			if (gc.isLeapYear(number2Year)){
				numOfDaysFromNumber2 = 366 - number2Day;
			}else{
				numOfDaysFromNumber2 = 365 - number2Day;
			}
			int numOfYearsInBetween = 0;
			// Adds the full length of every year strictly between the two, using 366 for leap
			// years.
			for (int i = number2Year + 1; i < number3Year; i++){
				int numOfDaysForEachYear = 0;
				if (gc.isLeapYear(i)){
					numOfDaysForEachYear = 366;
				}else{
					numOfDaysForEachYear = 365;
				}
				numOfYearsInBetween = numOfYearsInBetween + numOfDaysForEachYear;
			}
			((DbBigInt)cache[1]).value = numOfYearsInBetween + numOfDaysFromNumber2 +
				number3Day;
		} else {
			int numOfDaysFromNumber3 = 0;
			if (gc.isLeapYear(number3Year)){
				numOfDaysFromNumber3 = 366 - number3Day;
			}else{
				numOfDaysFromNumber3 = 365 - number3Day;
			}
			int numOfYearsInBetween = 0;
			for (int i = number3Year + 1; i < number2Year; i++){
				int numOfDaysForEachYear = 0;
				if (gc.isLeapYear(i)){
					numOfDaysForEachYear = 366;
				}else{
					numOfDaysForEachYear = 365;
				}
				numOfYearsInBetween = numOfYearsInBetween + numOfDaysForEachYear;
			}
			((DbBigInt)cache[1]).value = -(numOfYearsInBetween +
				numOfDaysFromNumber3 + number2Day);
		}
		return (DbBigInt) cache[1];
    }

	/**
	 * Returns the <b>interval</b> value of <b>number2</b>.
	 */
     
    public DbBigInt DatePart( DbChar interval, DbTimestamp number2 )
    {
        DbBigInt result= new DbBigInt();
        if( interval.bNull || number2.bNull )
            cache [1].bNull = true;
        else
        {
            String intv = interval.toString();
            if (intv.equalsIgnoreCase("yyyy")) {
                result = Year(number2);				
            }else if (intv.equalsIgnoreCase("q")) {
                // Months 0 to 11 map to quarters 1 to 4; August (7) gives 3.
                int result2 = number2.getTimestamp().getMonth();
				switch (result2) {
					case 0: case 1: case 2:
						result2 = 1;
						break;
					case 3: case 4: case 5:
						result2 = 2;
						break;
					case 6: case 7: case 8:
						result2 = 3;
						break;
					case 9: case 10: case 11: 
						result2 = 4;
						break;
				}
				((DbBigInt)cache [1]).value = result2;
				cache [1].bNull = false;
				result = (DbBigInt) cache [1];
            }else if (intv.equalsIgnoreCase("m")) {
                result = Month(number2);
            }else if (intv.equalsIgnoreCase("y")) {
				gc.setTime( number2.getTimestamp() );
                ( (DbBigInt)cache [1]).value = gc.get( gc.DAY_OF_YEAR );
				cache [1].bNull = false;
				result = (DbBigInt) cache [1];
            }else if (intv.equalsIgnoreCase("d")) {
                result = Day(number2);
            }else if (intv.equalsIgnoreCase("w")) {
                result = DayOfWeek(number2);
            }else if (intv.equalsIgnoreCase("ww")) {
                result = WeekOfYear(number2);
            }else if (intv.equalsIgnoreCase("h")) {
                result = Hour(number2);
            }else if (intv.equalsIgnoreCase("n")) {
                result = Minute(number2);
            }else if (intv.equalsIgnoreCase("s")) {
                result = Second(number2);
            }
        }
        return result;
    }

    /**
     * Returns the specified interval of the specified date,
     * counted from the given first day of week.
     * <p/>
     * <b>Important note</b>: Only the w and ww intervals are computed here,
     * the other intervals are passed on.
     */

    public DbBigInt DatePart( DbChar interval, DbTimestamp number2, 
            DbChar firstDayOfWeek )
    {
        DbBigInt result= new DbBigInt();
        if( interval.bNull || number2.bNull || firstDayOfWeek.bNull )
            cache [1].bNull = true;
        else
        {
            String strIntv = interval.toString();

            if( strIntv.equalsIgnoreCase( "yyyy" ) ||
                    strIntv.equalsIgnoreCase( "q" ) ||
                    strIntv.equalsIgnoreCase( "m" ) ||
                    strIntv.equalsIgnoreCase( "y" ) ||
                    strIntv.equalsIgnoreCase( "d" ) ||
                    strIntv.equalsIgnoreCase( "h" ) ||
                    strIntv.equalsIgnoreCase( "n" ) ||
                    strIntv.equalsIgnoreCase( "s" ) )
            {
                result = DatePart( interval, number2 );
            }else if( strIntv.equalsIgnoreCase( "w" ) ){
                int result2 = (int) DatePart( interval, number2 ).value;

                String sDay = (String) firstdayOfWeek.get( firstDayOfWeek.toString().toUpperCase() );
                int d = new Integer( sDay ).intValue();
                if( d == 0 ){
                    // Adding 7 keeps the left operand non-negative before the modulo, because
                    // Java's % keeps the sign of the dividend.
                    result2 = ( result2 - CurrentDate().getDate().getDay() + 7 ) % 7;
                }else{
                    result2 = ( result2 - ( d - 1 ) + 7 ) % 7;
                }

                // Maps a remainder of 0 to 7, so results run from 1 to 7. Example: weekday 1 with
                // d = 2 gives (1 - 1 + 7) % 7 = 0, which is reported as 7.
                if( result2 == 0 )
                    result2 += 7;

                result.set( result2 );

            }else if( strIntv.equalsIgnoreCase( "ww" ) ){
                int dayOfWeek = (int) DayOfWeek( number2 ).value;
                int result2 = (int) WeekOfYear( number2 ).value;

                String sDay = (String) firstdayOfWeek.get( firstDayOfWeek.toString().toUpperCase() );
                int d = new Integer( sDay ).intValue();
                if( d == 0 ){
                    d= CurrentDate().getDate().getDay() + 1;
                }

                // A weekday at or before the first day of the week still belongs to the previous
                // week's count.
                if( dayOfWeek - ( d - 1 ) > 0 ){
                    result2 = result2;
                }else if( dayOfWeek - ( d - 1 ) <= 0 ){
                    result2 -= 1;
                }

                // weekday of January 1st of the same year
                gc.clear();
                gc.setTime( number2.getTimestamp() );
                int year = gc.get( gc.YEAR );
                gc.clear();
                gc.setTime( ToDate( new DbBigInt( year), new DbBigInt( 1L), new DbBigInt( 1L)).getDate() );
                int wdj1 = gc.get( gc.DAY_OF_WEEK );

                // When January 1 falls before the first day of the week, the year starts with a
                // partial week that is counted as week 1.
                if( wdj1 < d ) {
                    result2 ++;
                }

                result.set( result2 );

            }
            cache [1].bNull = false;
        }
        return result;
    }

    /**
     * Returns the specified interval of the specified date,
     * counted from the given first day of week and first week of year.
     * <p/>
     * <b>Important note</b>: Only the ww interval is computed here,
     * the other intervals are passed on.
     */

    public DbBigInt DatePart( DbChar interval, DbTimestamp number2,
            DbChar firstDayOfWeek, DbChar firstWeekOfYear )
    {
        DbBigInt result= new DbBigInt();
        if( interval.bNull || number2.bNull || firstDayOfWeek.bNull || firstWeekOfYear.bNull )
            cache [1].bNull = true;
        else
        {
            String strIntv = interval.toString();

            if( strIntv.equalsIgnoreCase( "yyyy" ) ||
                    strIntv.equalsIgnoreCase( "q" ) ||
                    strIntv.equalsIgnoreCase( "m" ) ||
                    strIntv.equalsIgnoreCase( "y" ) ||
                    strIntv.equalsIgnoreCase( "d" ) ||
                    strIntv.equalsIgnoreCase( "w" ) ||
                    strIntv.equalsIgnoreCase( "h" ) ||
                    strIntv.equalsIgnoreCase( "n" ) ||
                    strIntv.equalsIgnoreCase( "s" ) )
            {
                result = DatePart( interval, number2, firstDayOfWeek );
            }else if( strIntv.equalsIgnoreCase( "ww" ) ){

                String sfirstWeekOfYear = (String) firstWeekOfYear.toString();
                if( sfirstWeekOfYear.equalsIgnoreCase( "jrFirstJan1" ))
                {
                    result = DatePart( interval, number2, firstDayOfWeek );
                }else if( sfirstWeekOfYear.equalsIgnoreCase( "jrFirstFourDays" )){

                    gc.clear();
                    gc.setTime( number2.getTimestamp() );
                    int fromYear = gc.get( gc.YEAR );
                    DbTimestamp numberYear = ToDateTime( new DbBigInt( fromYear ),
                            new DbBigInt( 1L ),new DbBigInt( 1L ) );

                    // Counts the days of the first week that fall in the new year. Example:
                    // January 1 at position 5 gives 7 - 5 + 1 = 3, which is fewer than 4, so that
                    // week is not counted and the week number drops by 1.
                    int weekDayFDOY = 7 - (int) DatePart( new DbChar( "w" ), numberYear,
                            firstDayOfWeek ).value + 1 ;

                    if( weekDayFDOY < 4 )

                        result.set( DatePart( interval, number2,
                                firstDayOfWeek ).value - 1 );
                    else
                        result = DatePart( interval, number2,
                                firstDayOfWeek );

                }else if( sfirstWeekOfYear.equalsIgnoreCase( "jrFirstFullWeek" )){

                    gc.clear();
                    gc.setTime( number2.getTimestamp() );
                    int fromYear = gc.get( gc.YEAR );
                    DbTimestamp numberYear = ToDateTime( new DbBigInt( fromYear ),
                            new DbBigInt( 1L ),new DbBigInt( 1L ) );

                    int weekDayFDOY = (int) DatePart( new DbChar( "w" ), numberYear,
                            firstDayOfWeek ).value;

                    // The first week is full only when January 1 is the first day of the week;
                    // otherwise the partial week is dropped.
                    if( weekDayFDOY == 1 )
                        result = DatePart( interval, number2, firstDayOfWeek );
                    else
                    {
                        result.set( DatePart( interval, number2,
                                firstDayOfWeek ).value - 1 );
                    }


                }else if( sfirstWeekOfYear.equalsIgnoreCase( "JRUSESYSTEM" ))
                {
                    // weeks are counted relative to the week of the current date
                    DbTimestamp currentdate = CurrentDateTime();
                    gc.clear();
                    gc.setTime( currentdate.getTimestamp() );
                    int currentWeek = (int) DatePart( interval, currentdate,
                            firstDayOfWeek ).value;
                    int number3 = (int) DatePart( interval, number2,
                            firstDayOfWeek ).value;
                    DbTimestamp firstDaysOfYear = ToDateTime( new DbBigInt( gc.get( gc.YEAR ) ),
                            new DbBigInt( 1L ),new DbBigInt( 1L ) );
                    int week2 = (int) DatePart( new DbChar( "w" ), firstDaysOfYear,
                            firstDayOfWeek ).value;

                    int firstWeek = (int) DatePart( interval, ToDateTime (
                            new DbBigInt( gc.get( gc.YEAR ) ),
                            new DbBigInt( 1L ), new DbBigInt( 1 - week2  ) ),
                            firstDayOfWeek ).value;

                    // Week numbers are relative to the current week. Example: with current week
                    // 10, week 12 gives 3 and week 8 gives firstWeek - 2.
                    if( number3 >= currentWeek )
                        result.set( 1 + number3 - currentWeek );
                    else
                        result.set( firstWeek - ( currentWeek - number3 ) );

                }

            }
			cache [1].bNull = false;
        }
        return result;
    }
			


	/**
	 * Returns the name of the month looked up for the given number.
	 */
	 
	public DbChar MonthName( DbBigInt number )
	{
		if( number.bNull )
			cache [5].bNull = true;
		else
		{
			String s;
			// Keys are the number's string form. A number without an entry yields a null value
			// that is still flagged non-null.
			s = (String)monthToName.get(number.toString());
			((DbChar) cache [5]).value = s;
			cache [5].bNull = false;
		}
        return (DbChar) cache [5];
	}

    /**
     * Returns the abbreviated name of the month if <b>locale</b> is true,
     * else its full name.
     */

    public DbChar MonthName( DbBigInt number, DbBit locale )
	{
		if( number.bNull || locale.bNull )
			cache [5].bNull = true;
		else
		{
			String s;
            if( locale.value )
            {
                s = (String)monthToAbbr.get( number.toString() );
				( (DbChar) cache [5] ).value = s;
            }
            else
            {
                s = (String)monthToName.get( number.toString() );
				( (DbChar) cache [5] ).value = s;
            }
			cache [5].bNull = false;
		}
        return (DbChar) cache [5];
	}

	/**
	 * Returns the number of seconds elapsed since midnight.
	 */
	
    public DbBigInt Timer()
    {
        DbTime dt = CurrentTime();
		MyCalendar cal = new MyCalendar();
        // Gives seconds since midnight, from 0 to 86399. Example: 13:05:09 gives 46800 + 300 + 9 =
        // 47109.
        int result = dt.getTime().getHours() * 3600 + dt.getTime().getMinutes() * 60 +
            dt.getTime().getSeconds();
        ((DbBigInt)cache [1]).set( result );
		cache [1].bNull = false;
        return (DbBigInt) cache [1];
    }
			
	/**
	 * Returns the length of the given fArray, or 0 if it holds all values.
	 */

	public DbBigInt UBound( fArray b )
	{
        if( b.bNull )
            cache [1].bNull = true;
        else
        {
            // An fArray for which isAll() holds reports 0 rather than a length.
            if( b.isAll() )
				( (DbBigInt)cache [1] ).value = 0;
			else
				( (DbBigInt)cache [1] ).value = b.value.length;
			cache [1].bNull = false;
		}
		return (DbBigInt) cache [1];
	}
	
	/**
	 * Returns the name of the weekday looked up for the given number.
	 */
	 
	public DbChar WeekdayName( DbBigInt number )
	{
		if( number.bNull )
			cache [5].bNull = true;
		else
		{
			String s;
			s = (String)weekdayToName.get(number.toString());
			((DbChar) cache [5]).value = s;
			cache [5].bNull = false;
		}
        return (DbChar) cache [5];
	}
	
	/**
	 * Returns the abbreviated name of the weekday if <b>locale</b> is true,
	 * else its full name; null if the number is not found.
	 */
	 
	public DbChar WeekdayName( DbBigInt number, DbBit locale )
	{
		if( number.bNull || locale.bNull )
			cache [5].bNull = true;
		else
		{
			String num = number.toString();
			String tempStr = "";
			if (locale.value) {
				tempStr = (String) weekdayToAbbr.get(num);
			} else {
				tempStr = (String) weekdayToName.get(num);
			}
			// Unlike MonthName, a missing entry is reported as bNull.
			if (tempStr == null) {
				cache [5].bNull = true;
			} else {
				((DbChar) cache [5]).value = tempStr;
				cache [5].bNull = false;
			}
		}
        return (DbChar) cache [5];
	}
			
}
