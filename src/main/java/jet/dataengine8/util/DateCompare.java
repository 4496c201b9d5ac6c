/*
 * Compares two dates field by field in the default time zone and returns 1 when the first is
 * earlier, -1 when it is later and 0 when equal, which is the reverse of compareTo order.
 */
package jet.dataengine8.util;

import java.util.Date;

public class DateCompare {
	// compare year, month, day
	public static int compareDate(Date date1, Date date2) {
		// getYear counts from 1900, but the offset cancels out when two years are compared.
		if (date1.getYear() < date2.getYear()) {
			return 1;
		} else if (date1.getYear() > date2.getYear()) {
			return -1;
		} else {
			if (date1.getMonth() < date2.getMonth()) {
				return 1;
			} else if (date1.getMonth() > date2.getMonth()) {
				return -1;
			} else {
				if (date1.getDate() < date2.getDate()) {
					return 1;
				} else if (date1.getDate() > date2.getDate()) {
					return -1;
				}
			}
		}
		return 0;
	}

	// compare hour,minute,second
	public static int compareTime(Date date1, Date date2) {
		// The day is ignored and so are milliseconds, e.g. 09:00 on any day gives 1 against 10:00
		// on any other.
		if (date1.getHours() < date2.getHours()) {
			return 1;
		} else if (date1.getHours() > date2.getHours()) {
			return -1;
		} else {
			if (date1.getMinutes() < date2.getMinutes()) {
				return 1;
			} else if (date1.getMinutes() > date2.getMinutes()) {
				return -1;
			} else {
				if (date1.getSeconds() < date2.getSeconds()) {
					return 1;
				} else if (date1.getSeconds() > date2.getSeconds()) {
					return -1;
				}
			}
		}
		return 0;
	}
}
