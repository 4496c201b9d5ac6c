/*
 * Calls Functions and DateTimeParser directly. IsDate rejects text that names no real calendar
 * day, and ToDate and ToTime give values whose fields read back through a Calendar. DateTimeParser
 * keeps the numbers it reads without checking them against the calendar.
 */
package jet.formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbTime;

import org.junit.Test;

public class FunctionsDateTextTest {

	@Test
	public void dateTextIsCheckedAgainstTheCalendar() {
		Functions f = new Functions();
		assertTrue(f.IsDate(new DbChar("2021-02-28")).value);
		// February has no 30th: the lenient parse rolls over and is rejected
		assertFalse(f.IsDate(new DbChar("2021-02-30")).value);
		assertFalse(f.IsDate(new DbChar("no date")).value);
	}

	@Test
	public void toDateAndToTimeReadTheFields() {
		Functions f = new Functions();
		DbDate d = f.ToDate(new DbChar("2021-03-04"));
		assertFalse(d.bNull);
		// Fields are compared through the default Calendar rather than as raw milliseconds.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(d.value);
		assertEquals(2021, c.get(Calendar.YEAR));
		assertEquals(Calendar.MARCH, c.get(Calendar.MONTH));
		assertEquals(4, c.get(Calendar.DATE));

		DbTime t = f.ToTime(new DbChar("13:05:09"));
		assertFalse(t.bNull);
		c.setTimeInMillis(t.value);
		assertEquals(13, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(5, c.get(Calendar.MINUTE));
		assertEquals(9, c.get(Calendar.SECOND));
	}

	@Test
	public void parserKeepsTheFieldsAsRead() throws Exception {
		DateTimeParser p = new DateTimeParser();
		p.applyPattern("yy-MM-dd");
		// The four-digit year is kept under a yy pattern, and 31 April is kept as read instead of
		// rolling into May.
		p.parse("2021-04-31");
		assertEquals(2021, p.getYear());
		assertEquals(4, p.getMonth());
		assertEquals(31, p.getDate());
		assertTrue(p.hasYearField() && p.hasMonthField() && p.hasDateField());
		p.applyPattern("kk:mm a");
		assertFalse(p.hasDateField());
	}
}
