package jet.formula;

import java.text.DateFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import jet.connect.DbChar;

// Static lookup tables for month, weekday and format names, and the two methods
// that translate a field or parameter name through a DbChar.
public class Functions {

	/**
	 * The order matches the BigDecimal ROUND_ constants, so an index here equals that mode's int
	 * value, e.g. HALF_UP is 4.
	 */
	public static final String[] ROUND_MODEL_KEY = new String[]{ "UP", "DOWN",
		"CEILING", "FLOOR", "HALF_UP", "HALF_DOWN", "HALF_EVEN" };
	
	private static Hashtable monthNames = new Hashtable();
	private static Hashtable monthAbbrs;
	public static Hashtable weekdayToName;
	public static Hashtable weekdayToAbbr;
	public static Hashtable firstdayOfWeek;
	public static String dateFormats[];
	public static String timeFormats[];
	public static String datetimeFormats[];
	private static int dateStyles[];
	private static String styleNames[];
	private static Locale[] locales;
	private static Vector dateInstances;
	private static Vector timeInstances;
	private static Vector dateTimeInstances;

	
	static {
		monthNames.put("1", "January");
		monthNames.put("2", "February");
		monthNames.put("3", "March");
		monthNames.put("4", "April");
		monthNames.put("5", "May");
		monthNames.put("6", "June");
		monthNames.put("7", "July");
		monthNames.put("8", "August");
		monthNames.put("9", "September");
		monthNames.put("10", "October");
		monthNames.put("11", "November");
		monthNames.put("12", "December");

		// Month abbreviations
		monthAbbrs = new Hashtable();
		monthAbbrs.put("1", "Jan");
		monthAbbrs.put("2", "Feb");
		monthAbbrs.put("3", "Mar");
		monthAbbrs.put("4", "Apr");
		monthAbbrs.put("5", "May");
		monthAbbrs.put("6", "Jun");
		monthAbbrs.put("7", "Jul");
		monthAbbrs.put("8", "Aug");
		monthAbbrs.put("9", "Sep");
		monthAbbrs.put("10", "Oct");
		monthAbbrs.put("11", "Nov");
		monthAbbrs.put("12", "Dec");

		// WeekDay
		weekdayToName = new Hashtable();
		// Keys run from 1 = Sunday to 7 = Saturday, as in java.util.Calendar. Keys are Strings, so
		// look up "1", not an Integer.
		weekdayToName.put("1", "Sunday");
		weekdayToName.put("2", "Monday");
		weekdayToName.put("3", "Tuesday");
		weekdayToName.put("4", "Wednesday");
		weekdayToName.put("5", "Thursday");
		weekdayToName.put("6", "Friday");
		weekdayToName.put("7", "Saturday");

		// WeekDay
		weekdayToAbbr = new Hashtable();
		weekdayToAbbr.put("1", "Sun");
		weekdayToAbbr.put("2", "Mon");
		weekdayToAbbr.put("3", "Tues");
		weekdayToAbbr.put("4", "Wed");
		weekdayToAbbr.put("5", "Thu");
		weekdayToAbbr.put("6", "Fri");
		weekdayToAbbr.put("7", "Sat");

		// First Day Of Week
		firstdayOfWeek = new Hashtable();
		// Values use the same 1 to 7 day numbering as weekdayToName, with "0" for JRUSESYSTEM.
		firstdayOfWeek.put("JRUSESYSTEM", "0");
		firstdayOfWeek.put("JRSUNDAY", "1");
		firstdayOfWeek.put("JRMONDAY", "2");
		firstdayOfWeek.put("JRTUESDAY", "3");
		firstdayOfWeek.put("JRWEDNESDAY", "4");
		firstdayOfWeek.put("JRTHURSDAY", "5");
		firstdayOfWeek.put("JRFRIDAY", "6");
		firstdayOfWeek.put("JRSATURDAY", "7");


		dateFormats = new String[25];

		dateFormats[0] = "MMM. dd, yy";
		dateFormats[1] = "MMM dd, yy";
		dateFormats[2] = "MMM. dd,yy";
		dateFormats[3] = "MMM dd,yy";
		dateFormats[4] = "yy-MM-dd";
		dateFormats[5] = "yy/MM/dd";
		dateFormats[6] = "yy MM dd";
		dateFormats[7] = "MM/dd/yy";
		dateFormats[8] = "MM-dd-yy";
		dateFormats[9] = "MM dd yy";
		dateFormats[10] = "dd-MM-yy";
		dateFormats[11] = "dd/MM/yy";
		dateFormats[12] = "dd MM yy";
		dateFormats[13] = "yy-MM";
		dateFormats[14] = "yy/MM";
		dateFormats[15] = "yy MM";
		dateFormats[16] = "MM-dd";
		dateFormats[17] = "MM/dd";
		dateFormats[18] = "MM dd";
		dateFormats[19] = "dd-MM";
		dateFormats[20] = "dd/MM";
		dateFormats[21] = "dd MM";
		dateFormats[22] = "MM-yy";
		dateFormats[23] = "MM/yy";
		dateFormats[24] = "MM yy";

		timeFormats = new String[5];

		// kk is the 1 to 24 hour field, so midnight prints as 24.
		timeFormats[0] = "kk:mm:ss a";
		timeFormats[1] = "kk:mm:ss";
		timeFormats[2] = "kk:mm a";
		timeFormats[3] = "kk:mm";
		timeFormats[4] = "kk a";

		// Entries 0 to 49 are ten date parts, each followed by the five timeFormats in order, so
		// entry 5*n + m ends with timeFormats[m]. For example, 23 = 5*4 + 3 is "yy-MM-dd kk:mm".
		// Only 50 and 51 carry milliseconds.
		datetimeFormats = new String[52];

		datetimeFormats[0] = "MMM. d, yy kk:mm:ss a";
		datetimeFormats[1] = "MMM. d, yy kk:mm:ss";
		datetimeFormats[2] = "MMM. d, yy kk:mm a";
		datetimeFormats[3] = "MMM. d, yy kk:mm";
		datetimeFormats[4] = "MMM. d, yy kk a";
		datetimeFormats[5] = "MMM. d,yy kk:mm:ss a";
		datetimeFormats[6] = "MMM. d,yy kk:mm:ss";
		datetimeFormats[7] = "MMM. d,yy kk:mm a";
		datetimeFormats[8] = "MMM. d,yy kk:mm";
		datetimeFormats[9] = "MMM. d,yy kk a";
		datetimeFormats[10] = "MMM d, yy kk:mm:ss a";
		datetimeFormats[11] = "MMM d, yy kk:mm:ss";
		datetimeFormats[12] = "MMM d, yy kk:mm a";
		datetimeFormats[13] = "MMM d, yy kk:mm";
		datetimeFormats[14] = "MMM d, yy kk a";
		datetimeFormats[15] = "MMM d,yy kk:mm:ss a";
		datetimeFormats[16] = "MMM d,yy kk:mm:ss";
		datetimeFormats[17] = "MMM d,yy kk:mm a";
		datetimeFormats[18] = "MMM d,yy kk:mm";
		datetimeFormats[19] = "MMM d,yy kk a";
		datetimeFormats[20] = "yy-MM-dd kk:mm:ss a";
		datetimeFormats[21] = "yy-MM-dd kk:mm:ss";
		datetimeFormats[22] = "yy-MM-dd kk:mm a";
		datetimeFormats[23] = "yy-MM-dd kk:mm";
		datetimeFormats[24] = "yy-MM-dd kk a";
		datetimeFormats[25] = "yy/MM/dd kk:mm:ss a";
		datetimeFormats[26] = "yy/MM/dd kk:mm:ss";
		datetimeFormats[27] = "yy/MM/dd kk:mm a";
		datetimeFormats[28] = "yy/MM/dd kk:mm";
		datetimeFormats[29] = "yy/MM/dd kk a";
		datetimeFormats[30] = "yy MM dd kk:mm:ss a";
		datetimeFormats[31] = "yy MM dd kk:mm:ss";
		datetimeFormats[32] = "yy MM dd kk:mm a";
		datetimeFormats[33] = "yy MM dd kk:mm";
		datetimeFormats[34] = "yy MM dd kk a";
		datetimeFormats[35] = "yy-MM kk:mm:ss a";
		datetimeFormats[36] = "yy-MM kk:mm:ss";
		datetimeFormats[37] = "yy-MM kk:mm a";
		datetimeFormats[38] = "yy-MM kk:mm";
		datetimeFormats[39] = "yy-MM kk a";
		datetimeFormats[40] = "yy/MM kk:mm:ss a";
		datetimeFormats[41] = "yy/MM kk:mm:ss";
		datetimeFormats[42] = "yy/MM kk:mm a";
		datetimeFormats[43] = "yy/MM kk:mm";
		datetimeFormats[44] = "yy/MM kk a";
		datetimeFormats[45] = "yy MM kk:mm:ss a";
		datetimeFormats[46] = "yy MM kk:mm:ss";
		datetimeFormats[47] = "yy MM kk:mm a";
		datetimeFormats[48] = "yy MM kk:mm";
		datetimeFormats[49] = "yy MM kk a";
		datetimeFormats[50] = "yy-MM-dd kk:mm:ss.SSS";
		datetimeFormats[51] = "yy/MM/dd kk:mm:ss.SSS";

		dateStyles = new int[] { DateFormat.SHORT, DateFormat.MEDIUM,
				DateFormat.LONG, DateFormat.FULL };
		// Runs from FULL down to SHORT, the reverse of dateStyles, so the same index picks
		// different styles in the two arrays.
		styleNames = new String[] { "full", "LONG", "MEDIUM", "SHORT" };
		locales = new Locale[] { Locale.US, Locale.CHINA, Locale.FRANCE,
				Locale.GERMAN, Locale.ITALIAN, Locale.JAPAN, Locale.UK,
				Locale.CANADA, Locale.KOREA };
		dateInstances = new Vector(); //36;
		timeInstances = new Vector(); //36;
		// With 4 styles and 9 locales this makes 36 date, 36 time and 144 date-time instances. A
		// date or time instance sits at i*9 + j. A date-time instance sits at (i*9 + j)*4 + k,
		// where i is the time style and k the date style, so SHORT time, US, LONG date is at 2.
		dateTimeInstances = new Vector(); //144;
		for (int i = 0; i < dateStyles.length; i++) {
			for (int j = 0; j < locales.length; j++) {
				dateInstances.add(DateFormat.getDateInstance(dateStyles[i],
						locales[j]));
				timeInstances.add(DateFormat.getTimeInstance(dateStyles[i],
						locales[j]));
				for (int k = 0; k < dateStyles.length; k++) {
					dateTimeInstances
							.add(DateFormat.getDateTimeInstance(dateStyles[k],
									dateStyles[i], locales[j]));

				}

			}
		}
	}
	
	public DbChar TranslateByFieldName(DbChar model, String str) {
		keyChar.set(str);
		return translateKey(model, keyChar, false);
	}
	
	public DbChar TranslateByParamName(DbChar model, String str) {
		keyChar.set(str);
		return translateKey(model, keyChar, true);
	}
	
	/**
	 * Both translate methods load their key into this one object before calling translateKey, so
	 * calls on one instance share it.
	 */
	private DbChar keyChar= new DbChar();
}
