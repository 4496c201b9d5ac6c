/*
 * Parses zoneless timestamps with two formatters set to Berlin. One is built with an empty pattern
 * and 0, the other with an explicit pattern and 1. The results are formatted in UTC so the applied
 * offset can be read off.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

/**
 * Dates of an XML source read as XML Schema dateTime: a value that gives no zone is read in the
 * zone set for the source, as the pattern form reads it.
 */
public class DateTimeFormatterTest {

	@Test
	public void summerDateWithoutZoneIsReadInTheConfiguredZone() throws Exception {
		TimeZone berlin = TimeZone.getTimeZone("Europe/Berlin");
		DateTimeFormatter xml = new DateTimeFormatter("", 0, berlin, Locale.US);
		DateTimeFormatter pattern = new DateTimeFormatter("yyyy-MM-dd'T'HH:mm:ss", 1, berlin, Locale.US);

		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Berlin is two hours ahead of UTC in summer, so a summer noon gives 10:00 UTC in both
		// forms.
		assertEquals("2020-07-01 10:00", utc.format(xml.parser("2020-07-01T12:00:00")));
		assertEquals("2020-07-01 10:00", utc.format(pattern.parser("2020-07-01T12:00:00")));
		// In winter the offset is one hour, giving 11:00, so the offset comes from each date
		// rather than being fixed.
		assertEquals("2020-01-15 11:00", utc.format(xml.parser("2020-01-15T12:00:00")));
	}
}
