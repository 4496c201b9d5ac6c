package jet.cs.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.FileNameFromTemplate;
import jet.cs.JRMail;
import jet.cs.QuickSort;
import jet.export.pdf.SignatureTools;
import jet.util.EncodingSupport;
import jet.util.HeadlessHelper;

/**
 * Static facade over CSUtil, EncodingSupport and related helpers. Most methods delegate directly,
 * and only the ones with their own logic are annotated.
 */
public class APIUtil {

/**
 * Process-wide temporary values, shared by every caller and kept until removed. Hashtable
 * synchronizes each call but not a get followed by a put.
 */
private static Hashtable SEDU = new Hashtable();

/**
 * All members are static, so no instance is ever created.
 */
private APIUtil() {
}

/**
 * Parses the string argument as an integer.
 * 
 * @param str
 *            a String containing the int representation to be parsed
 * @return The parsed integer.
 */
public static int parseInt(String str) {
	return CSUtil.parseInt(str);
}

/**
 * Parses the string argument as an integer, falling back to defaultVal.
 * 
 * @param str
 *            a String containing the int representation to be parsed
 * @return The parsed integer.
 */
public static int parseInt(String str, int defaultVal) {
	return CSUtil.parseInt(str, defaultVal);
}

/**
 * Parses the string argument as a long integer.
 * 
 * @param str
 *            a String containing the long representation to be parsed
 * @return The parsed long.
 */
public static long parseLong(String str) {
	return CSUtil.parseLong(str);
}

/**
 * Parses the string argument as a long integer.
 * 
 * @param str
 *            a String containing the long representation to be parsed
 * @param radix
 *            the int argument passed on to CSUtil
 * @return The parsed long.
 */
public static long parseLong(String str, int radix) {
	return CSUtil.parseLong(str, radix);
}

/**
 * Parses the string argument as a long integer, falling back to defaultVal.
 * 
 * @param str
 *            a String containing the long representation to be parsed
 * @return The parsed long.
 */
public static long parseLong(String str, long defaultVal) {
	return CSUtil.parseLong(str, defaultVal);
}

/**
 * Parses the string argument as a double. If the string does not contain a parsable double,
 * defaultVal is returned.
 * 
 * @param str
 *            a String containing the double representation to be parsed
 * @return The parsed double, or defaultVal on parse error, or when string is null or empty.
 */
public static double parseDouble(String str, double defaultVal) {
	double i = defaultVal;

	// A whitespace-only string passes this check, then trims to "" and fails to parse, so it also
	// yields defaultVal. Double.valueOf also accepts forms such as "NaN", "Infinity" and "1.5d".
	if (str != null && str.length() > 0) {
		try {
			i = (Double.valueOf(str.trim())).doubleValue();
		}
		catch (Exception e) {
			i = defaultVal;
		}
	}
	return i;
}

/**
 * Returns the boolean value represented by the string.
 * 
 * @param str
 *            the string to interpret
 */
public static boolean getBoolean(String str) {
	return CSUtil.getBoolean(str);
}

/**
 * Returns the boolean value represented by the string, falling back to defaultVal.
 * 
 * @param str
 *            the string to interpret
 * @param defaultVal
 *            the default value
 */
public static boolean getBoolean(String str, boolean defaultVal) {
	return CSUtil.getBoolean(str, defaultVal);
}

/**
 * Returns the ID of the default timezone of the system.
 * 
 * @return ID of default timezone of the system.
 */
public static String getDefaultTimeZone() {
	return CSUtil.getDefaultTimeZone();
}

/**
 * Stringify the stack trace of specified exception.
 * 
 * @param thrown
 *            the exception
 * @return the string representation of stack trace, empty when thrown is null
 */
public static String getStackTraceString(Throwable thrown) {
	StringWriter sw = new StringWriter();
	// A null throwable gives an empty string, not "null".
	if (thrown != null)
		thrown.printStackTrace(new PrintWriter(sw));
	return sw.toString();
}

/**
 * Convert a Date to a date/time string.
 * 
 * @param date
 *            the date to convert
 * @param tz
 *            for display
 * @return the date/time string representation
 */
public static String toDateTimeString(Date date, TimeZone tz) {
	return CSUtil.toDateTimeString(date, tz);
}

/**
 * Convert Date to Windows date string.
 * 
 * @param d
 *            Date to convert
 * @return windows date string
 */
public static String toWinDateString(Date d) {
	return CSUtil.getWinDate(d);
}

/**
 * Convert Date to Sortable Windows date string.
 * 
 * @param d
 *            Date to convert
 * @return Sortable Windows date string
 */
public static String toSortableWinDateString(Date d) {
	return CSUtil.getSortableWinDate(d);
}

/**
 * Convert Date to Windows date string for showing in the head.
 * 
 * @param d
 *            Date to convert
 * @return windows date string for showing in the head.
 */
public static String toWinDateStringShowing(Date d) {
	return CSUtil.getWinDateInHead(d);
}

/**
 * Convert Date to Windows date with second string.
 * 
 * @param d
 *            Date to convert
 * @return windows date string format
 */
public static String toWinDateSecondString(Date d) {
	return CSUtil.getWinDateWithSec(d);
}

/**
 * Get the elapsed time as a formatted string. Please refer to the CSUtil class for the format.
 * 
 * @param eclipse
 *            the time passed in long
 * @return a formatted string
 */
public static String getTimeElapseString(long eclipse) {
	return CSUtil.getTimeElapseString(eclipse);
}

/**
 * Translate the number of task launch type to string.
 * 
 * @param type
 *            launch type number
 * @return launch type name
 */
public static String getLaunchTypeString(int type) {
	return CSUtil.getLaunchTypeString(type);
}

/**
 * Get task displayed name.
 * 
 * @param taskClass
 *            Task Class Name.
 * @return the corresponding display name, or null if it cannot be determined
 */
public static String getDisplayNameOfTask(String taskClass) {
	try {
		// Any exception from the lookup is swallowed and reported as null.
		return CustomTaskManager.getDisplayName(taskClass);
	}
	catch (Exception e) {
		return null;
	}
}

/**
 * Parse a input stream to a name-value pair table.
 * 
 * @param in
 *            the encoded input stream.
 * @return name-value table.
 * @exception IOException
 */
public static Hashtable parseParamValues(InputStream in) throws IOException {
	Hashtable<String, String> values = CSUtil.parseParamValues(in);

	return values;
}

/**
 * Add the UrlPath, the first string as the dir and the second as the file name.
 * 
 * @param dir
 *            url path
 * @param fileName
 *            file name
 * @return THe real url string.
 * @see #addUrlPaths(String, String)
 */
public static String addUrlPath(String dir, String fileName) {
	// This calls CSUtil.addUrlPaths, while addUrlPaths below calls CSUtil.addURLPath, so the two
	// public names do not map to the same CSUtil method.
	return CSUtil.addUrlPaths(dir, fileName);

}

/**
 * Adds the second string to the first string to form a new path.
 * 
 * @param dir
 *            url path
 * @param fileName
 *            file name
 * @return THe real url string.
 */
public static String addUrlPaths(String dir, String fileName) {
	return CSUtil.addURLPath(dir, fileName);
}

/**
 * Converts file to absolute path, if file is relative path, converts to absolute path under base
 * folder.
 * 
 * @param file
 *            The file.
 * @param base
 *            The basic folder for relative path.
 * @return absolute Path of the file.
 */
public static String convertToAbsPath(File file, File base) {
	return CSUtil.convertToAbsPath(file, base);
}

/**
 * Split a path in 2 parts : the path and the name.
 * 
 * @param currentFolder
 *            given path
 * @return a string array with path and file name
 */
public static String[] getPathAndName(String currentFolder) {
	return CSUtil.getPathAndName(currentFolder);
}

/**
 * Convert the content of a Vector to URL encoded String.
 * 
 * @param vector
 *            container that holds all data
 * @return the String that contains URL encoded data
 */
public static String VectorToURLEncodedString(Vector vector) {
	return CSUtil.VectorToURLEncodedString(vector);
}

/**
 * Transfers CS mail properties to JR mail properties.
 * 
 * @param properties
 *            CS mail properties, it is a mutable parameter, which is used to return JR mail
 *            properties.
 */
public static void transferJRMailProperties(Properties properties) {
	// The return value of toProperties is dropped. The caller sees the result only through changes
	// made to the passed properties object.
	Vector v = new Vector(1);
	v.addElement(new JRMail(properties));

	JRMail.toProperties(v, properties);
}

/**
 * Make Properties object according to the properties passed in.
 * 
 * @param properties
 *            properties to be used to create a Properties object.
 * @param isCSMail
 *            whether the properties are read as CS mail or JR mail.
 * @return a Properties object.
 */
public static Properties makeMailProperty(Properties properties, boolean isCSMail) {
	Vector v = new Vector(1);
	// The same properties object is the source of the mail entry and the argument passed to
	// toProperties.
	v.addElement(isCSMail ? new CSMail(properties) : new JRMail(properties));

	return JRMail.toProperties(v, properties);
}

/**
 * Returns all supported encodings.
 * 
 * @return all supported encodings.
 */
public static String[][] getSupportedEncodings() {
	return EncodingSupport.encodings;
}

public static String[] getSupportedEncodingNames() {
	return EncodingSupport.getSupportedEncodingNames();
}

public static String[] getSupportedEncodingDescriptions() {
	return EncodingSupport.getSupportedEncodingDescriptions();
}

public static String getEncodingNameByDescription(String description) {
	return EncodingSupport.getEncodingNameByDescription(description);
}

public static String getEncodingDescriptionByName(String encName) {
	return EncodingSupport.getEncodingDescriptionByName(encName);
}

public static String getExtName(String fileName) {
	return CSUtil.getExtName(fileName);
}

public static String removeExtName(String fileName) {
	return CSUtil.removeExtName(fileName);
}

public static String getNameWithoutExt(String fullFileName) {
	return CSUtil.getNameWithoutExt(fullFileName);
}

public static String getNameWithoutExt(String fullFileName, boolean caseSensitive) {
	return CSUtil.getNameWithoutExt(fullFileName, caseSensitive);
}

public static String getNodeNameWithoutExt(String fullFileName, boolean canNull) {
	return CSUtil.getNodeNameWithoutExt(fullFileName, canNull);
}

public static String getFileNameWithoutDir(String path) {
	return CSUtil.getFileNameWithoutDir(path);
}

/**
 * Check File Name With Template.
 * 
 * @param fileNamePolicy
 *            the Template.
 * @return result of check file name with template, false if the template is null or blank.
 */
public static boolean checkFileNameWithTemplate(String fileNamePolicy) {
	// A null or blank policy returns false without consulting the template checker.
	if (fileNamePolicy != null && fileNamePolicy.trim().length() > 0) {
		return FileNameFromTemplate.checkFileNameWithTemplate(fileNamePolicy);
	}
	return false;
}

/**
 * Write file to String.
 * 
 * @param fileToRead
 *            need to read the file.
 */

public static String writeFileToString(File fileToRead) {
	return CSUtil.writeFileToString(fileToRead);
}

public static Properties parseQuery(String query) {
	return CSUtil.parseQuery(query);
}

/**
 * Escapes the characters in a String to be suitable to display on an HTML page. In particular
 * &lt;, &gt;, &amp; and &quot; chars are escaped for HTML display.
 * 
 * @param content
 *            the raw string
 * @return the escaped HTML string
 */
public static String escapeHtmlSpecialChars(String content) {
	// Null and empty input are returned as they are.
	if (content == null || content.length() == 0)
		return content;

	// Each character is escaped once, in a single pass. Escaping the output again turns "&lt;"
	// into "&amp;lt;".
	StringBuffer sb = new StringBuffer();
	boolean changed = false;
	for (int i = 0, len = content.length(); i < len; i++) {
		char c = content.charAt(i);
		switch (c) {
		case '<':
			sb.append("&lt;");
			changed = true;
			break;
		case '>':
			sb.append("&gt;");
			changed = true;
			break;
		case '&':
			sb.append("&amp;");
			changed = true;
			break;
		case '"':
			sb.append("&quot;");
			changed = true;
			break;
			// single quotes are not converted
		default:
			sb.append(c);
			break;
		}
	}

	// When nothing was escaped, the original instance is returned instead of a copy.
	if (!changed)
		return content;
	else
		return sb.toString();
}

public static Vector sortAsCol(Vector oriContent, Vector keys, boolean isAsc) {
	return QuickSort.sort(oriContent, keys, isAsc);
}

/**
 * Sorts the given table in a specific column by the sort order, ignoring case.
 * 
 * @param table
 *            the data table to sort
 * @param column
 *            the index of column to sort
 * @param order
 *            0 for ascending, 1 for descending
 * @return the sorted table
 */
public static String[][] sortAsCol(String[][] table, int column, int order) {

	int size = table.length;

	if (size < 2) {
		return table;
	}

	// The stack holds pending [start, end] ranges instead of recursing. The size < 2 return above
	// is needed: for a single row size / 2 is 0, so the stack would have no slot for the initial
	// range.
	int[][] stack = new int[size / 2][2]; // used for tracing the start/end indices
	int stackPtr = 0;
	String[] t; // used for swapping
	String p;
	int l, r;
	int l1, r1;

	stack[0][0] = 0;
	stack[0][1] = size - 1;

	if (order == 0) {
		// ascending sort
		while (stackPtr >= 0) {
			l1 = l = stack[stackPtr][0];
			r1 = r = stack[stackPtr][1];
			--stackPtr;
			if (l1 < r1) {
				// Values are compared after toLowerCase, so "abc" and "ABC" are equal here. A null
				// cell in the sort column throws NullPointerException. Equal rows may change their
				// relative order.
				p = table[(l1 + r1) / 2][column].toLowerCase(); // partitioning element
				while (l <= r) {
					// The l < r1 and r > l1 bounds stop both scans at the edges of the current
					// range.
					while (l < r1 && (table[l][column].toLowerCase()).compareTo(p) < 0) {
						l++;
					}
					while (r > l1 && (table[r][column].toLowerCase()).compareTo(p) > 0) {
						r--;
					}
					if (l <= r) {
						// Whole rows are swapped, not single cells, so every row keeps its other
						// columns together.
						t = table[l];
						table[l] = table[r];
						table[r] = t;
						l++;
						r--;
					}
				}
				// Both sub-ranges that still hold two or more rows are pushed. The loop ends when
				// no range is left.
				if (l1 < r) {
					++stackPtr;
					stack[stackPtr][0] = l1;
					stack[stackPtr][1] = r;
				}
				if (l < r1) {
					++stackPtr;
					stack[stackPtr][0] = l;
					stack[stackPtr][1] = r1;
				}
			}
		}
	}
	else if (order == 1) {
		// descending sort
		while (stackPtr >= 0) {
			l1 = l = stack[stackPtr][0];
			r1 = r = stack[stackPtr][1];
			--stackPtr;
			if (l1 < r1) {
				p = table[(l1 + r1) / 2][column].toLowerCase(); // partitioning element
				while (l <= r) {
					while (l < r1 && (table[l][column].toLowerCase()).compareTo(p) > 0) {
						l++;
					}
					while (r > l1 && (table[r][column].toLowerCase()).compareTo(p) < 0) {
						r--;
					}
					if (l <= r) {
						t = table[l];
						table[l] = table[r];
						table[r] = t;
						l++;
						r--;
					}

				}
				if (l1 < r) {
					++stackPtr;
					stack[stackPtr][0] = l1;
					stack[stackPtr][1] = r;
				}
				if (l < r1) {
					++stackPtr;
					stack[stackPtr][0] = l;
					stack[stackPtr][1] = r1;
				}
			} // if
		} // while
	} // else

	// The table is sorted in place and the same array is returned. An order other than 0 or 1
	// leaves it unchanged.
	return table;

}

/**
 * For a PublishRptTask, returns a comma separated list of message keys of its publish targets:
 * "CS_MSG_203" for version, "CS_MSG_204" for disk, "CS_MSG_205" for mail, "CS_MSG_251" for FTP,
 * "CS_MSG_206" for printer and "CS_MSG_283" for fax. For any other task the value of
 * jrs.task_class is returned.
 * 
 * @param taskProp
 *            the task properties.
 * @return the string of task display name.
 */
public static String getPublishRptTaskDisplayName(Hashtable taskProp) {
	// For a PublishRptTask the result starts empty and gets the keys in a fixed order: version,
	// disk, mail, FTP, printer, fax. Commas go only between keys. With to_disk and to_mail set it
	// gives "CS_MSG_204,CS_MSG_205". With no target set it stays "". A missing task class returns
	// null, and a null taskProp throws.
	String displayName = (String) taskProp.get("jrs.task_class");
	if (displayName != null && displayName.equals("jet.server.schedule.jrtasks.PublishRptTask")) {
		displayName = "";
		if (CSUtil.getBoolean((String) taskProp.get("jrs.to_version"), false)) {
			displayName = "CS_MSG_203";
		}
		if (CSUtil.getBoolean((String) taskProp.get("jrs.to_disk"), false)) {
			if (!displayName.equals("")) {
				displayName += ",";
			}
			displayName += "CS_MSG_204";
		}
		if (CSUtil.getBoolean((String) taskProp.get("jrs.to_mail"), false)) {
			if (!displayName.equals("")) {
				displayName += ",";
			}
			displayName += "CS_MSG_205";
		}
		if (CSUtil.getBoolean((String) taskProp.get("jrs.to_FTP"), false)) {
			if (!displayName.equals("")) {
				displayName += ",";
			}
			displayName += "CS_MSG_251";
		}
		if (CSUtil.getBoolean((String) taskProp.get("jrs.to_printer"), false)) {
			if (!displayName.equals("")) {
				displayName += ",";
			}
			displayName += "CS_MSG_206";
		}
		if (CSUtil.getBoolean((String) taskProp.get("jrs.to_fax"), false)) {
			if (!displayName.equals("")) {
				displayName += ",";
			}
			displayName += "CS_MSG_283";
		}
	}
	return displayName;
}

/**
 * Check whether the email address is correct: there must be text before the first "@", a "."
 * after it that is neither directly after the "@" nor the last character.
 * 
 * @param emailAddress
 * @return boolean : true if validate, otherwise false.
 */
public static boolean isValidEmailAddress(String emailAddress) {
	boolean tag = false;
	int firstAt = 0;
	int lastDot = 0;
	firstAt = emailAddress.indexOf("@");
	lastDot = emailAddress.lastIndexOf(".");
	if (firstAt > 0 && firstAt <= lastDot && lastDot != emailAddress.length() - 1
			&& lastDot != firstAt + 1)
		tag = true;
	return tag;

}

public static boolean isValidNodeName(String name) {
	return CSUtil.isValidNodeName(name);
}

/**
 * Get Year Month Date from date.
 * 
 * @param date
 *            a java.Date object
 * @return a length 3 array containing year, month (1-12) and day of month
 */
public static int[] getYearMonthDate(Date date) {
	int[] tmpDate = new int[]{
			-1, -1, -1
	};
	// Date.getYear counts from 1900 and getMonth counts from 0, so both are shifted here. Both
	// read the date in the default time zone. The -1 placeholders are always overwritten, and a
	// null date throws.
	tmpDate[0] = date.getYear() + 1900;
	tmpDate[1] = date.getMonth() + 1;
	tmpDate[2] = date.getDate();
	return tmpDate;
}

/**
 * Delete whole directory.
 * 
 * @param path
 *            directory path.
 * @throws SecurityException
 */
public static void deleteDirectory(String path) throws SecurityException {
	// Delegates to CSUtil.deleteUploadedFiles on the given path.
	CSUtil.deleteUploadedFiles(path);
}

public static Vector[] getRptRelatedFiles(String relativePath) throws SecurityException {
	return CSUtil.getRptRelatedFiles(relativePath);
}

public static Vector[] getLcRelatedFiles(String lcPath) throws Exception {
	return CSUtil.getLcRelatedFiles(lcPath);
}

/**
 * Checks whether the file is a report file.
 * 
 * @param path
 *            file path
 * @return true if file is report file ,else false.
 */
public static boolean isReportFile(String path) {
	return CSUtil.isReportFile(path);
}

public static boolean isCatalogFile(String path) {
	return CSUtil.isCatalogFile(path);
}

public static boolean isLCFile(String path) {
	return CSUtil.isLCFile(path);
}

public static String[] getLogicalFolderAndName(String path) {
	return CSUtil.getLogicalFolderAndName(path);
}

public static void putTempValueToHt(String key, String value) {
	// Null keys and values are skipped because Hashtable rejects nulls.
	if (key == null || value == null)
		return;
	SEDU.put(key, value);
}

public static Object getTempValueFromHt(String key) {
	// A null key throws NullPointerException, because Hashtable does not accept null keys.
	return SEDU.get(key);
}

public static void removeTempValueInHt(String key) {
	// A null key throws NullPointerException here as well.
	SEDU.remove(key);
}

/**
 * Checks Digital ID File And Password.
 * 
 * @param stream
 *            Digital ID file.
 * @param password
 *            Digital ID file's password.
 * @return null if the file and password match, otherwise an error message.
 */
public static String checkDigitalIDFileAndPassword(InputStream stream, String password) {
	int result = SignatureTools.checkDigitalIDFileAndPassword(stream, password);
	String message = null;
	// Only results 101 and 102 produce a message. Result 100, and any other result, returns null.
	if (result == 102) {
		message = JCliResource.getMessage("CS_MSG_240");
	}
	else if (result == 101) {
		message = JCliResource.getMessage("CS_MSG_241");
	}
	else if (result == 100) {
		message = null;
	}
	return message;
}

public static int getScreenResolution() {
	return HeadlessHelper.getScreenResolution();
}

public static boolean isLCResource(String path) {
	// The prefix check is case sensitive and also matches names that only begin with it, such as
	// "/COMPONENT_LIBX".
	if (path != null && path.startsWith("/COMPONENT_LIB"))
		return true;
	return false;
}

/**
 * The getServerDateFormats method returns an array of date patterns. These patterns are
 * defined using the J2SE SimpleDateFormat class.
 * 
 * @see java.text.SimpleDateFormat
 */
public static String[] getServerDateFormats() {
	// Returns the same patterns as getDateFormats, as a new array.
	return getDateFormats();
}

/**
 * The getServerTimeFormats method returns an array of time patterns. These patterns are
 * defined using the J2SE SimpleDateFormat class.
 * 
 * @see java.text.SimpleDateFormat
 */
public static String[] getServerTimeFormats() {
	// Returns the same patterns as getTimeFormats, as a new array.
	return getTimeFormats();
}

/**
 * The getDateFormats method returns an array of date patterns. These patterns are
 * defined using the J2SE SimpleDateFormat class.
 * 
 * @see java.text.SimpleDateFormat
 */

public static String[] getDateFormats() {
	// A new array is built on each call, so callers may change it without affecting others.
	// Positions are fixed: 0 to 5 are full dates, 6 and 7 years, 8 to 10 months, 11 the day.
	String[] dateFormats = new String[12];

	// English dates with U.S. format
	dateFormats[0] = "M/d/yyyy"; //$NON-NLS-1$
	dateFormats[1] = "MM/dd/yy"; //$NON-NLS-1$
	dateFormats[2] = "MM/dd/yyyy"; //$NON-NLS-1$
	dateFormats[3] = "yyyy-MM-dd"; //$NON-NLS-1$
	dateFormats[4] = "yy-MM-dd"; //$NON-NLS-1$

	//  Date format based on the U.S. format
	dateFormats[5] = "MMMMM d, yyyy"; //$NON-NLS-1$

	//  Year
	dateFormats[6] = "yy"; //$NON-NLS-1$
	dateFormats[7] = "yyyy"; //$NON-NLS-1$

	//  Month
	dateFormats[8] = "M"; //$NON-NLS-1$
	dateFormats[9] = "MMM"; //$NON-NLS-1$
	dateFormats[10] = "MMMMM"; //$NON-NLS-1$

	//  Day
	dateFormats[11] = "dd"; //$NON-NLS-1$

	return dateFormats;
}

/**
 * The getTimeFormats method returns an array of time patterns. These patterns are
 * defined using the J2SE SimpleDateFormat class.
 * 
 * @see java.text.SimpleDateFormat
 */
public static String[] getTimeFormats() {
	// A new array is built on each call. Entries 0 to 3 use the 12-hour clock, 4 and 5 the 24-hour
	// clock.
	String[] timeFormats = new String[6];
	timeFormats[0] = "h:mm:ss a"; //$NON-NLS-1$
	timeFormats[1] = "hh:mm:ss"; //$NON-NLS-1$
	timeFormats[2] = "hh:mm a"; //$NON-NLS-1$
	timeFormats[3] = "hh:mm:ss a"; //$NON-NLS-1$
	timeFormats[4] = "HH:mm"; //$NON-NLS-1$
	timeFormats[5] = "HH"; //$NON-NLS-1$

	return timeFormats;
}

/**
 * The getTimestampFormats method returns an array of timestamp patterns. These patterns
 * are defined using the J2SE SimpleDateFormat class.
 * 
 * @see java.text.SimpleDateFormat
 */
public static String[] getTimestampFormats() {
	// A new array of 20 patterns is built on each call. Index 0 combines date and time, and 11 and
	// 12 do as well. The rest are date-only, time-only or single fields, grouped as marked below.
	String[] timestampFormats = new String[20];

	// English dates with U.S. format
	timestampFormats[0] = "M/d/yyyy h:mm:ss a"; //$NON-NLS-1$
	timestampFormats[1] = "M/dd/yy"; //$NON-NLS-1$
	timestampFormats[2] = "MM/dd/yy"; //$NON-NLS-1$
	timestampFormats[3] = "MM/dd/yyyy"; //$NON-NLS-1$
	timestampFormats[4] = "yyyy-MM-dd"; //$NON-NLS-1$
	timestampFormats[5] = "yy-MM-dd"; //$NON-NLS-1$

	//  Date format based on the U.S. format
	timestampFormats[6] = "MMMMM d, yyyy"; //$NON-NLS-1$

	//  Time based on 12-hour clock
	timestampFormats[7] = "hh:mm:ss"; //$NON-NLS-1$
	timestampFormats[8] = "hh:mm a"; //$NON-NLS-1$
	timestampFormats[9] = "h:mm:ss a"; //$NON-NLS-1$
	timestampFormats[10] = "hh:mm:ss a"; //$NON-NLS-1$

	//  Dates using 12-hour clock
	timestampFormats[11] = "yyyy-MM-dd hh:mm:ss"; //$NON-NLS-1$
	timestampFormats[12] = "MM/dd/yyyy hh:mm:ss a"; //$NON-NLS-1$
	
	//Year
	timestampFormats[13] = "yy";
	timestampFormats[14] = "yyyy";
	
	//Month
	timestampFormats[15] = "M";
	timestampFormats[16] = "MMM";
	timestampFormats[17] = "MMMMM";
	
	//Day
	timestampFormats[18] = "dd";
	
	//24-hour clock
	timestampFormats[19] = "HH";

	return timestampFormats;
}

/**
 * Rejects any pattern that contains one of the listed letters. There is no quote handling, so
 * "yyyy 'at' HH" is rejected for its 't'. Digits, punctuation and all other letters are accepted.
 * Null or empty returns false.
 */
public static boolean isValidFormat(String fmt) {
	if (null == fmt || fmt.length() == 0) {
		return false;
	}

	char strArray[] = fmt.toCharArray();
	int len = strArray.length;

	// letters that are not accepted as format pattern letters
	for (int i = 0; i < len; i++) {
		switch (strArray[i]) {
		case 'A':
		case 'B':
		case 'C':
		case 'I':
		case 'J':
		case 'L':
		case 'N':
		case 'O':
		case 'P':
		case 'Q':
		case 'R':
		case 'T':
		case 'U':
		case 'V':
		case 'X':
		case 'Y':
		case 'b':
		case 'c':
		case 'e':
		case 'f':
		case 'g':
		case 'i':
		case 'j':
		case 'l':
		case 'n':
		case 'o':
		case 'p':
		case 'q':
		case 'r':
		case 't':
		case 'u':
		case 'v':
		case 'x':
			return false;
		}
	}
	return true;
}

/**
 * Parse the user's display name.
 */
public static String[] parsePrincipalDisplayName(String displayName) {
	return CSUtil.parsePrincipalDisplayName(displayName);
}

public static boolean isBelongToOrganization(String displayName) {
	return CSUtil.isBelongOrganization(displayName);
}

public static String getPrincipalDisplayName(String userId, String org) {
	return CSUtil.getPrincipalDisplayName(userId, org);
}

public static String getVirtualResourcePathPrefix(String path) {
	return CSUtil.getVirtualResourcePathPrefix(path);
}

public static String[] parseVirtualResourcePath(String path) {
	return CSUtil.parseVirtualResourcePath(path);
}

}
