/*
 * Checks that DateUtil.getExcelDate counts 1 January 1900 as 1 and skips serial 60, the 1900 leap
 * day that Excel counts: 28 February is 59 and 1 March is 61. Hours add as a fraction of a day,
 * and the day before 1900 gives −1.
 */
package jet.export.excel.api;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateUtilTest {

	private static double serial(int year, int month, int day, int hour) {
		return DateUtil.getExcelDate(new GregorianCalendar(year, month, day, hour, 0).getTime());
	}

	@Test
	public void datesBecomeExcelSerialNumbersWithTheLeapDayOf1900() {
		assertEquals(1.0, serial(1900, Calendar.JANUARY, 1, 0), 1e-9);
		assertEquals(59.0, serial(1900, Calendar.FEBRUARY, 28, 0), 1e-9);
		assertEquals(61.0, serial(1900, Calendar.MARCH, 1, 0), 1e-9);
		assertEquals(36526.5, serial(2000, Calendar.JANUARY, 1, 12), 1e-9);
	}

	@Test
	public void datesBefore1900AreNegativeSoTheyAreWrittenAsText() {
		assertEquals(-1.0, serial(1899, Calendar.DECEMBER, 31, 0), 1e-9);
	}
}
