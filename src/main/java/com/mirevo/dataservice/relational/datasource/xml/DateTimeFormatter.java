/*
 * Turns date-time strings into Date objects, using either XML Schema dateTime parsing (pattern
 * type 0) or a SimpleDateFormat built from the pattern (type 1). The constructor checks the type
 * through initFormat and, for SimpleDateFormat, may apply the given time zone. parser then trims
 * each input and looks it up in a 100-entry DateCache keyed by that trimmed text. Every successful
 * result is stored in that cache.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import javax.xml.datatype.XMLGregorianCalendar;
import com.mirevo.dataservice.uses.org.apache.xerces.internal.jaxp.datatype.XMLGregorianCalendarImpl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class DateTimeFormatter
{
	private DSLog log = DSLog.getDSLog(this.getClass().getName());

	private SimpleDateFormat dateFormat = null;

	private String pattern = null;

	private DateCache cache = new DateCache(100);

	private boolean xmlFormat = false;

	private int offsetMinutes = 0;

	private TimeZone timezone = null;


	public DateTimeFormatter(String pattern, int patternType, TimeZone timezone, Locale locale) throws DSException
	{
		log.debug("****[DateTimeFormatter] was create. parrten is :" + pattern + ", pattern type is :" + patternType + " . ****");

		this.pattern = pattern.trim();
		// Raw offset in whole minutes, ignoring daylight saving; for example, a zone at +08:00 has
		// 28800000 ms, giving 480.
		this.offsetMinutes = timezone.getRawOffset() / 60000;
		this.timezone = timezone;

		// Any other type, an empty pattern, or a pattern that SimpleDateFormat rejects makes
		// initFormat return false, which is reported as error 11612.
		if (!this.initFormat(this.pattern, patternType, locale))
		{
			throw new DSException(11612, new String[]{"unsupport pattern :" + pattern, "pattern type :" + patternType});
		}
		else
		{
			if (!this.xmlFormat)
			{
				// When the pattern has no unquoted z or Z, the formatter reads the text in the
				// configured zone rather than the JVM default.
				if (!hasTimeZonePattern(pattern))
				{						
					this.dateFormat.setTimeZone(timezone);
				}
			}
		}
	}


	public Date parser(String dateTimeString) throws DSException
	{
		String dtString = dateTimeString.trim();

		Date date = this.cache.getValue(dtString);

		// A hit hands back the same Date instance that an earlier call stored.
		if (date != null)
		{
			return date;
		}
		else
		{
			try
			{
				if (this.xmlFormat)
				{
					// Malformed lexical values raise IllegalArgumentException, which is mapped
					// below to error 11637.
					XMLGregorianCalendar xmlGregorianCalendar = XMLGregorianCalendarImpl.parse(dtString);

					// no time zone given in the string: use the configured one, with its daylight saving
					if (xmlGregorianCalendar.getTimezone() == Integer.MIN_VALUE)
					{
						date = xmlGregorianCalendar.toGregorianCalendar(this.timezone, null, null).getTime();
					}
					else
					{
						date = xmlGregorianCalendar.toGregorianCalendar().getTime();
					}
					cache.put(dtString, date);
					return date;
				}
				else
				{
					date = this.dateFormat.parse(dtString);
					cache.put(dtString, date);
					return date;
				}
			}
			catch (ParseException e)
			{
				throw new DSException(11636, new String[]{"An exception was thrown when parsing date. The given date string '" + dtString + "'" +
						" does not conform to the specified pattern '" + this.pattern + "'. " + "Details: " + e.getMessage() + "."});

			}
			catch (IllegalArgumentException e)
			{
				throw new DSException(11637, new String[]{"An exception was thrown when parsing date string. The given date string '" + dtString + "'" +
						" does not conform to the W3C document of DateTime." + " Details: " + e.getMessage() + "."});
			}
		}
	}


	private boolean initFormat(String pattern, int patterType, Locale locale)
	{
		if (patterType == 0)
		{
			this.xmlFormat = true;
			return true;
		}

		if (patterType == 1)
		{
			if (pattern != null && pattern.length() > 0)
			{
				try
				{
					this.dateFormat = new SimpleDateFormat(pattern, locale);
					return true;
				}
				catch (Exception e)
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}


	// true when the pattern has a 'z' or 'Z' outside of quoted text
	private boolean hasTimeZonePattern(String pattern)
	{
		int i = -1;

		boolean outsideQuotes = true;

		if ((pattern.lastIndexOf('z') != -1 || pattern.lastIndexOf('Z') != -1))
		{
			int length = pattern.length();

			for (int j = 0; j < length; j++)
			{
				switch (pattern.charAt(j))
				{
				case '\'':
					// A quote toggles quoted text, so in "yyyy 'Zone' HH" the Z inside quotes is
					// ignored and the result is false; a doubled quote toggles twice and leaves
					// the state unchanged.
					outsideQuotes = !outsideQuotes;
					break;
				case 'z':
				case 'Z':
					if (outsideQuotes)
					{
						return true;
					}
				}
			}
		}

		return false;
	}


	public String getOriginalPattern()
	{
		return this.pattern;
	}

}
