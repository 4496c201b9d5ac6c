/*
 * Tests DateTimeParser, whose getters keep each field as it was written in the parsed text while
 * the returned Date is rolled over leniently. A second test checks the time fields and the AM/PM
 * field, the reset of fields a new pattern lacks, and the null result for text that does not
 * match.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.ParsePosition;
import java.util.Calendar;

import org.junit.Test;

public class DateTimeParserTest {

	@Test
	public void fieldsAreKeptAsReadWhileTheDateRollsOver() throws Exception {
		DateTimeParser p = new DateTimeParser();
		p.applyPattern("yy-MM-dd");
		Calendar c = Calendar.getInstance();
		// A four-digit year still parses under "yy", and April 31 rolls over to May 1 in the Date.
		c.setTime(p.parse("2021-04-31"));
		// the lenient date is May 1st, the text said April 31st
		assertEquals(Calendar.MAY, c.get(Calendar.MONTH));
		assertEquals(2021, p.getYear());
		// The month reads 4 as written (April, counted from 1), while the calendar has moved to
		// May.
		assertEquals(4, p.getMonth());
		assertEquals(31, p.getDate());
		assertTrue(p.hasYearField() && p.hasMonthField() && p.hasDateField());
	}

	@Test
	public void timeFieldsAndAmPm() throws Exception {
		DateTimeParser p = new DateTimeParser();
		p.applyPattern("kk:mm:ss");
		p.parse("13:05:09");
		assertEquals(13, p.getHour());
		assertEquals(5, p.getMinute());
		assertEquals(9, p.getSecond());
		assertFalse(p.hasDateField());

		p.applyPattern("kk a");
		p.parse("11 PM");
		// PM reads as 1.
		assertEquals(1, p.getAMPM());
		// a field the pattern lacks reads 0 after the next parse
		assertEquals(0, p.getMinute());

		ParsePosition pos = new ParsePosition(0);
		// Text that does not match the pattern gives null rather than throwing.
		assertNull(p.parse("x1", pos));
	}
}
