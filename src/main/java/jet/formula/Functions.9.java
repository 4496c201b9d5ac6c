package jet.formula;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.TimeZone;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;

public class Functions {

	public MyCalendar gc = new MyCalendar();

    /**
     * Each function writes its result into a fixed slot and returns that same object: 1 for
     * integers, 2 for doubles, 4 for booleans, 5 for text, 6 to 8 for date, time and timestamp. A
     * later call that uses the same slot changes what an earlier caller still holds.
     */
    DbValue [] cache= new DbValue [33];
	protected TimeZone tz;

	private final static String ForEveryWeek="for each week";
	private final static String ForEachBiWeek="for each bi-week";
	private final static String ForEachHalfMonth="for each half month";
	private final static String ForEachMonth="for each month";
	private final static String ForEachQuarter="for each quarter";
	private final static String ForEachHalfYear="for each half year";
	private final static String ForEachYear="for each year";
	private JRecord currentRecord = null;

	private static Hashtable	lookupTable;
	private static Hashtable auxiliaryTable;

	static {
		lookupTable = new Hashtable();
	};

	/**
	 * These pattern lists are static and shared by all instances. They must be assigned before any
	 * parse, because the loops read their length directly.
	 */
	public static String[] dateFormats;

	public static String[] timeFormats;

	public static String[] datetimeFormats;

	private DbBit isDateTime(DbChar dc)
	{
		if (!dc.bNull)
		{
			DateTimeParser DTP = new DateTimeParser();
			// When a time zone is set, every parser uses it. Otherwise the parser's default
			// applies.
			if (tz != null)
			{
				DTP.setTimeZone(tz);
			}
			java.util.Date date;
			String szDate = dc.value.trim();
			boolean parsed = false;

			int result = 0;
			int xWhat = 0;
			int xDOW = 0;


			String DOW = "";
			String What = "";
			int i = 1;

			for (int x = 0; x < datetimeFormats.length; x++)
			{
				DTP.applyPattern(datetimeFormats[x]);
				ParsePosition pos = new ParsePosition(0);

				try
				{
					date = DTP.parse(szDate, pos);

					if (date != null)
					{

						// The whole trimmed text must be consumed. A pattern that matches only a
						// leading part counts as a failed parse.
						if (pos.getIndex() == szDate.length()) /* For this test, pos.getIndex() refers to the
															index where the parse ended */
							parsed = true;
						else
							throw new
							ParseException("Unparseable date: \"" + szDate + "\"",
										   pos.getErrorIndex());

						// try every split of the text into a date part and a time part
						while (result == 0 && xWhat == 0 && i <= szDate.length())
						{
							DOW = szDate.substring(0, i).trim();
							What = szDate.substring(i, szDate.length()).trim();

							xDOW = isDate(new DbChar(DOW)).value ? 1 : 0;

							if (xDOW == 1 &&
								isTime(new DbChar(What)).value)
							{
								result = 1;
								xWhat = 1;
							}
							i++;
						}

						if (result != 0 && xWhat != 0)
						{
							parsed = true;
							break;
						}
						else
						{
							parsed = false;
						}
					}
				}
				catch (ParseException ex)
				{
					parsed = false;
				}
			}

			if (!parsed)
			{
				if (null != parseDateTimeText(dc.value, gc))
				{
					parsed = true;
				}
			}

		((DbBit)cache[4]).value = parsed;
		cache[4].bNull = false;
		}

		else
			cache[4].bNull = true;


		return ((DbBit)cache[4]);
	}

	private DbBit isTime(DbChar dc)
	{
		if (!dc.bNull)
		{
			DateTimeParser DTP = new DateTimeParser();
			if (tz != null)
			{
				DTP.setTimeZone(tz);
			}

			java.util.Date date;
			String szDate = dc.value.trim();
			boolean parsed = false;

			for (int x = 0; x < timeFormats.length; x++)
			{
				DTP.applyPattern(timeFormats[x]);

				try
				{
					date = DTP.parse(szDate);

					if (date != null)
					{
						int oldhour = DTP.getHour();
						int oldminute = DTP.getMinute();
						int oldsecond = DTP.getSecond();

						gc.clear();
						gc.setTime(date);

						// Accepted only when the parsed hour is 0 to 23 and the minute and second
						// are 0 to 59. On success gc is left holding the parsed time.
						if (oldhour >= 0 && oldhour < 24 &&
							oldminute >= 0 && oldminute <= 59 &&
							oldsecond >= 0 && oldsecond <= 59)
						{
							parsed = true;
							break;
						}
						else
						{
							parsed = false;
						}
					}
				}
				catch (ParseException ex)
				{
					parsed = false;
				}
			}

			if (!parsed)
			{

				if (null != parseTimeText(dc.value, gc))
				{
					parsed = true;
				}
			}

		((DbBit)cache[4]).value = parsed;
		cache[4].bNull = false;
		}
		else
			cache[4].bNull = true;

			return ((DbBit)cache[4]);
	}

	private DbTimestamp toTimestamp(DbChar dc)
	{
		if (!dc.bNull)
		{
			DateTimeParser DTP = new DateTimeParser();
			if (tz != null)
			{
				DTP.setTimeZone(tz);
			}
			java.util.Date date = null;
			String szDate = dc.value.trim();
			boolean result = false;

			int xWhat = 0;
			int xDOW = 0;

			String DOW = "";
			String What = "";
			int i = 1;

			for (int x = 0; x < datetimeFormats.length; x++)
			{
				DTP.applyPattern(datetimeFormats[x]);
				ParsePosition pos = new ParsePosition(0);

				try
				{
					date = DTP.parse(szDate, pos);

					if (date != null)
					{

						if (pos.getIndex() != szDate.length()) /* For this test, pos.getIndex() refers to the
															index where the parse ended */
							throw new
							ParseException("Unparseable date: \"" + szDate + "\"",
										   pos.getErrorIndex());

						// try every split of the text into a date part and a time part
						while (xDOW == 0 && xWhat == 0 && i <= szDate.length())
						{
							DOW = szDate.substring(0, i).trim();
							What = szDate.substring(i, szDate.length()).trim();

							if (isDate(new DbChar(DOW)).value &&
								isTime(new DbChar(What)).value)
							{
								xDOW = 1;
								xWhat = 1;
							}
							i++;
						}

						if (xDOW != 0 && xWhat != 0)
						{
							result = true;
							break;
						}
						else
						{
							result = false;
						}
					}
				}
				catch (ParseException ex)
				{
					result = false;
				}
			}

			if (result)
			{
				long time = date.getTime();
				// Splits epoch milliseconds into whole seconds plus nanoseconds, e.g. 1234567 ms
				// gives 1234000 ms and 567000000 ns. For times before the epoch the remainder is
				// negative, so a billion is added to keep nanos within 0 to 999999999.
				int nanos = (int) (((long)time % 1000)
								   * 1000000);

				if (nanos < 0)
				{
					nanos = 1000000000 + nanos;
				}

				((DbTimestamp)cache[8]).set((time / 1000) * 1000, nanos);
				cache[8].bNull = false;
			}

			else
			{
				cache[8].bNull = true;
			}
		}
		else
			cache[8].bNull = true;

			return ((DbTimestamp)cache[8]);
	}

	private DbDate toDate(DbChar dc)
	{
		if (dc.bNull)
		{
			cache[6].bNull = true;
		}
		else if (isDate (dc).value)
		{
			DateTimeParser DTP = new DateTimeParser();
			if (tz != null)
			{
				DTP.setTimeZone(tz);
			}
			java.util.Date date = null;
			String szDate = dc.value.trim();
			for (int x=0; x < dateFormats.length; x++)
			{
				  DTP.applyPattern(dateFormats[x]);
				try
				{
					date = DTP.parse(szDate);

					if (date != null)
					{
						// check that the text is a valid date
						if (isDate(dc).value)
						{
							((DbDate)cache[6]).value = gc.getTimeInLong();
							break;
						}
					}
				}
				catch (ParseException ex)
				{
					date = null;
					cache[6].bNull = true;
				}
			}

			// A null date means no pattern produced a date, so the free-text parser gets the raw,
			// untrimmed value.
			if (date == null)
			{
				java.util.Date xDate = parseDateText(dc.value, gc);

				if (null != xDate)
				{
					((DbDate)cache[6]).set( xDate.getTime() );
				}
				else
					((DbDate)cache[6]).bNull = true;
			}

			else
				((DbDate)cache[6]).bNull = false;

		}

		return ((DbDate)cache[6]);
	}

	private DbTime toTime(DbChar dc)
	{

		if (dc.bNull)
		{
			cache[7].bNull = true;
		}
		else if (isTime(dc).value )
		{
			DateTimeParser DTP = new DateTimeParser();
			if (tz != null)
			{
				DTP.setTimeZone(tz);
			}
			java.util.Date date = null;
			String szTime = dc.value.trim();

			for (int x=0; x < timeFormats.length; x++)
			{
				  DTP.applyPattern(timeFormats[x]);
				try
				{
					date = DTP.parse(szTime);

					if (date != null)
					{
						// When the parser reports AM/PM value 1 and an hour of 12 or more, the
						// time is rebuilt from the parsed hour, minute and second on a cleared
						// calendar instead of from the parsed Date.
						if ((DTP.getAMPM() == 1) && (DTP.getHour() >= 12))
						{
							int oldhour = DTP.getHour();
							int oldminute = DTP.getMinute();
							int oldsecond = DTP.getSecond();

							gc.clear();
							gc.set(Calendar.HOUR_OF_DAY, oldhour);
							gc.set(Calendar.MINUTE, oldminute);
							gc.set(Calendar.SECOND, oldsecond);

							((DbTime)cache[7]).set( gc.getTimeInLong() );
							cache[7].bNull = false;

						}
						else
						{
							gc.clear();
							gc.setTime(date);
							((DbTime)cache[7]).set( gc.getTimeInLong() );
							cache[7].bNull = false;
						}
						break;
					}
				}
				catch (ParseException ex)
				{
					date = null;
				}
			}

			if (null == date)
			{

				java.util.Date date2 = parseTimeText(dc.value, gc);
				if (null != date2)
				{
					((DbTime)cache[7]).set( gc.getTimeInLong() );
				}

				else
					((DbTime)cache[7]).bNull = true;
			}
		}
		return ((DbTime)cache[7]);
	}

	/**
	 * Limits the day to the length of the given month (0-based month).
	 */
	private int clampDayOfMonth(int year, int month, int day)
	{
		int adjusted_day = 0;

		switch (month)
		{
		case 0: // JAN
		case 2: // MAR
		case 4: // MAY
		case 6: // JUL
		case 7: // AUG
		case 9: // OCT
		case 11: // DEC
			adjusted_day=day;
			break;
		case 1: // FEB
			if (gc.isLeapYear(year))
			{
				if (day > 29)
				{
					adjusted_day = 29;
				}
				else
					adjusted_day=day;

			}
			else if (day > 28)
			{
				{
					adjusted_day = 28;
				}
			}
			else
				adjusted_day=day;

			break;
		case 3: //    APR
		case 5: //    JUN
		case 8: //    SEP
		case 10: //   NOV

			if (day >= 31)
			{
				adjusted_day = 30;
			}
			else
				adjusted_day=day;
			break;
		default: break;
		}
		return adjusted_day;
	}

	public DbChar strReverse(DbChar dc)
	{
		if (dc.bNull)
		{
			cache[5].bNull = true;
		}
		else
		{
			// strings shorter than two characters are returned as they are
			if (dc.value.length() < 2)
			{
				// Strings shorter than two characters come back as the argument itself, not as
				// slot 5. Otherwise "abc" becomes "cba".
				return dc;
			}

			String szTmp = dc.value;
			String szNew = null;
			char[] tmpChar = new char[szTmp.length()];

			for (int x = szTmp.length() - 1; x >= 0; x--) // x >= 0
			{
				tmpChar[ szTmp.length() - x - 1] = szTmp.charAt(x);
			}

			szNew = String.valueOf(tmpChar[0]);
			for (int x = 1; x < szTmp.length(); x++)
			{
				szNew = szNew + String.valueOf(tmpChar[x]);
			}

			((DbChar)cache[5]).value = szNew;
			cache[5].bNull = false;
		}

		return ((DbChar)cache[5]);
	}

	public fStrArray filter(fStrArray dca, DbChar orig)
	{
		DbChar dcTmpArray[] = new DbChar [dca.value.length];
		for (int x = 0; x < dca.value.length; x++)
		{
			dcTmpArray[x] = new DbChar();
			dcTmpArray[x] = (DbChar)dca.value[x];
		}

		// An absent or empty search term gives a null-flagged array with no elements. Otherwise
		// the search is for a substring and is case-sensitive.
		if (orig == null || orig.bNull ||  orig.value == null ||  orig.value.length() == 0)
		{
			fStrArray tmp = new fStrArray(1);
		    tmp.value = new DbChar[0];
			tmp.bNull = true;
			return tmp;
		}

		// Substring matching is the default.
		return filter(dca, orig, new DbBit(true));
	}

	/**
	 * include_string selects whether the orig term may appear anywhere in an
	 * element, or whether it must equal the element exactly.
	 */
	public fStrArray filter(fStrArray dca, DbChar orig, DbBit include_string )
	{
		// Case-sensitive by default.
		return filter(dca, orig, include_string, new DbBigInt(0L));
	}

	/**
	 * is_ccase 0 compares case-sensitively, 1 ignores case.
	 */
	public fStrArray filter(fStrArray dca, DbChar orig, DbBit include_string, DbBigInt is_ccase)
	{
		int loop = 0;
		int loop1 = 0;

		DbChar dcTmpArray[] = new DbChar [dca.value.length];
		for (int x = 0; x < dca.value.length; x++)
		{
			dcTmpArray[x] = new DbChar();
			dcTmpArray[x] = (DbChar)dca.value[x];
		}

		if (!orig.bNull && orig.value.length() != 0)
		{
			// Skips leading null entries. If every entry is null or null-flagged, the result is a
			// null-flagged array.
			while (loop < dcTmpArray.length &&
				   (dcTmpArray[loop] == null || dcTmpArray[loop].bNull))
			{
				loop++;
			}

			if (loop >= dcTmpArray.length)
			{
				fStrArray tmp = new fStrArray(1);
				tmp.bNull = true;
				return tmp;
			}

			ArrayList pms = new ArrayList();

			// 0 compares case-sensitively and 1 ignores case. Any other value matches nothing and
			// returns an empty, non-null array.
			if (is_ccase.value == 0)
			{
				if (include_string.value)
				{
					int substring_length = orig.value.length();

					java.lang.String substringtest;
					for (loop = 0; loop < dcTmpArray.length; loop++)
					{
						if (dcTmpArray[loop].value.length() >= orig.value.length())
						{
							// Slides a window of the term's length over the element. A 5-character
							// element with a 2-character term is checked at offsets 0 to 3. The
							// break adds each element at most once.
							for (loop1 = 0;
								 loop1 <= dcTmpArray[loop].value.length() -
								 substring_length; loop1++)
							{
								substringtest = (java.lang.String)dcTmpArray[loop].value.
												substring(loop1, loop1 + substring_length);

								if ((orig.value.equals(substringtest)))
								{
									pms.add(dcTmpArray[loop]);
									break;
								}
							}
						}
					}
				}

				else
				{
					for (loop = 0; loop < dcTmpArray.length; loop++)
					{
						// Exact mode keeps every equal element, including duplicates, in input
						// order.
						if (orig.value.equals(dcTmpArray[loop].value))
						{
							pms.add(dcTmpArray[loop]);
						}
					}
				}
			}

			else if (is_ccase.value == 1)
			{

				java.lang.String test_string = dcTmpArray[0].value;
				java.lang.String origdc = orig.value;

				if (include_string.value)
				{
					for (loop = 0; loop < dcTmpArray.length; loop++)
					{
						test_string = dcTmpArray[loop].value;
						for (loop1 = 0;
							 loop1 <= test_string.length() - origdc.length();
							 loop1++)
						{
							java.lang.String substringtest = test_string.substring(loop1,
								loop1 + origdc.length());

							if (origdc.equalsIgnoreCase(substringtest))
							{
								pms.add(dcTmpArray[loop]);
								break;
							}
						}
					}
				}

				else
				{
					for (loop = 0; loop < dcTmpArray.length; loop++)
					{
						if (origdc.equalsIgnoreCase(dcTmpArray[loop].value))
						{
							pms.add(dcTmpArray[loop]);
						}
					}
				}
			}

			DbChar[] results = new DbChar[pms.size()];

			for (int beans = 0; beans < pms.size(); beans++)
			{
				results[beans] = (DbChar) pms.get(beans);
			}

			fStrArray tmp = new fStrArray(results.length);
			tmp.value = results;
			return tmp;
		}
		else
		{
			fStrArray tmp = new fStrArray(1);
			tmp.bNull = true;
			return tmp;
		}
	}

  private SecureRandom secureRandom = new SecureRandom();
	private DbDouble lastRandom = new DbDouble(0.0);

	private final static int FIRST_INDEX=0;
	private final static int SECOND_INDEX=1;
	private final static int THIRD_INDEX=2;

	private static final String TO_MARKER = " to <";

    private java.util.Date savedDate;

	public DbDouble e()
	{
	  // euler's number
	  DbDouble dbx = new DbDouble (2.718281828459045);
	  dbx.bNull = false;
	  cache[2].bNull = false;
	  ((DbDouble) cache[2]).value = 2.718281828459045;
	  return dbx;
	 }

	public DbDouble pi()
	{
		DbDouble dbx = new DbDouble(3.141592653589793);
		dbx.bNull = false;
		cache[2].bNull = false;
		((DbDouble)cache[2]).value = 3.141592653589793;
		return dbx;
	}

	public DbDouble random()
	{

	  // A positive default, so a call with no argument always draws a new value.
	  return random( new DbBigInt(123L));
	}

	public DbDouble random(DbBigInt v1)
	{
		return random (v1.value);
	}

	public DbDouble random(DbDouble v1)
	{
		return random ((long)v1.value);
	}

	public DbDouble random(fCurrency v1)
	{
	  return random ( v1.value.intValue());
	}

	private DbDouble random( long l)
	 {

	  // zero repeats the last value, a negative value reseeds the generator
	  if( l == 0)
	   {
		return lastRandom;
	   }

	  if(l > 0l)
	   {

		((DbDouble)cache[2]).value = secureRandom.nextDouble();
		cache[2].bNull = false;
		// lastRandom is the cache[2] object itself, not a copy. Any later function that writes
		// slot 2 also changes what a zero argument returns.
		lastRandom = (DbDouble)cache[2];
		return (DbDouble)cache[2];
		 }

	  secureRandom.setSeed( l );

	  ((DbDouble)cache[2]).value = secureRandom.nextDouble();
	  cache[2].bNull = false;
	  lastRandom = (DbDouble)cache[2];

	  return (DbDouble)cache[2];
	 }

	public DbDouble pow(DbBigInt v1, DbBigInt v2)
	{
		if (v1.bNull || v2.bNull)
		{
			cache[2].bNull = true;
		}
		else
		{
			cache[2].bNull = false;
			((DbDouble)cache[2]).value = Math.pow( v1.value, v2.value );
		}

		return (DbDouble)cache[2];
	}

	public DbDouble pow(DbDouble v1, DbBigInt v2)
	{
		if (v1.bNull || v2.bNull)
		{
			cache[2].bNull = true;
		}
		else
		{
			cache[2].bNull = false;
			((DbDouble)cache[2]).value = Math.pow( v1.value, v2.value );
		}

		return (DbDouble)cache[2];
	}

	public DbDouble pow(DbBigInt v1, DbDouble v2)
	{
		if (v1.bNull || v2.bNull)
		{
			cache[2].bNull = true;
		}
		else
		{
			cache[2].bNull = false;
			((DbDouble)cache[2]).value = Math.pow( v1.value, v2.value );
		}

		return (DbDouble)cache[2];

	}

	public DbDouble pow(DbDouble v1, DbDouble v2)
	{
		if (v1.bNull || v2.bNull)
		{
			cache[2].bNull = true;
		}
		else
		{
			cache[2].bNull = false;
			((DbDouble)cache[2]).value = Math.pow( v1.value, v2.value );
		}

		return (DbDouble)cache[2];
	}

	public DbBigInt sgn(DbBigInt v1)
	{
		if (v1.bNull)
		{
			cache[1].bNull = true;
		}
		else
		{
			int result = 0;

			if (v1.value > 0)
			{
				result = 1;
			}
			else if (v1.value < 0)
			{
				result = -1;
			}

			((DbBigInt)cache[1]).value = result;
			cache[1].bNull = false;
		}

		return (DbBigInt)cache[1];
	}

  public DbBigInt sgn(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[1].bNull = true;
     }
    else
     {
      int result = 0;

      // NaN fails both comparisons, so its sign is reported as 0.
      if (v1.value > 0)
       {
        result = 1;
       }
      else if (v1.value < 0)
       {
        result = -1;
       }
      ((DbBigInt)cache[1]).value = result;
      cache[1].bNull = false;
     }

    return (DbBigInt)cache[1];
   }

  public DbDouble sin(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.sin( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble sin(DbNumber v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.sin( v1.doubleValue() );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble sin(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.sin( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble cos(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.cos( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble cos(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.cos( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble tan(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.tan( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble tan(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.tan( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble atan(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.atan( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble atan(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.atan( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble sqr(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
      return new DbDouble();
     }
    else
     {
      // Unlike the other math functions, this returns a new DbDouble. cache[2] receives only the
      // value and keeps its previous null flag. A negative input gives NaN.
      DbDouble result = new DbDouble();
      result.value = Math.sqrt ( v1.value );
      ((DbDouble)cache[2]).value = result.value;
      result.bNull = false;
      return result;
     }
   }

  public DbDouble sqr(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
      return new DbDouble();
     }
    else
     {
      DbDouble result = new DbDouble();
      result.value = Math.sqrt ( v1.value );
      ((DbDouble)cache[2]).value = result.value;
      result.bNull = false;
      return result;
     }
   }

  public DbDouble exp(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.exp( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble exp(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.exp( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble log(DbBigInt v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.log( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbDouble log(DbDouble v1)
  {
    if (v1.bNull)
     {
      cache[2].bNull = true;
     }
    else
     {
      ((DbDouble)cache[2]).value = Math.log( v1.value );
      cache[2].bNull = false;
     }

    return (DbDouble)cache[2];
   }

  public DbBigInt integDiv(DbBigInt v1, DbBigInt v2)
  {
    if (v1.bNull || v2.bNull)
     {
      cache[1].bNull = true;
     }
    else
     {
      ((DbBigInt)cache[1]).value = (int)(v1.value / v2.value);
      cache[1].bNull = false;
     }

    return (DbBigInt)cache[1];
   }

  public DbBigInt  integDiv(DbBigInt v1, DbDouble v2)
  {
    if (v1.bNull || v2.bNull)
     {
      cache[1].bNull = true;
     }
    else
     {
      ((DbBigInt)cache[1]).value = (int)(v1.value / v2.value);
      cache[1].bNull = false;
     }

    return (DbBigInt)cache[1];
  }

  public DbBigInt  integDiv(DbDouble v1, DbBigInt v2)
     {
    if (v1.bNull || v2.bNull)
     {
      cache[1].bNull = true;
     }
    else
     {
      ((DbBigInt)cache[1]).value = (int)(v1.value / v2.value);
      cache[1].bNull = false;
     }

    return (DbBigInt)cache[1];
   }

  public DbBigInt  integDiv(DbDouble v1, DbDouble v2)
  {
    if (v1.bNull || v2.bNull)
     {
      cache[1].bNull = true;
     }
    else
     {
      ((DbBigInt)cache[1]).value = (int)(v1.value / v2.value);
      cache[1].bNull = false;
     }

    return (DbBigInt)cache[1];
  }


}
