/*
 * Keeps the per-export state the Excel writers consult: the options fixed at construction (shape
 * export, .xls or .xlsx), the format tables inherited from ExcelBaseCache, which reInitial
 * recreates, and a memo of report-instance keys that getKey fills as objects are met page by page.
 * getKey depends on the order of its calls, because a subreport instance is numbered when its
 * first part is met, so resetKey must run before a second pass over the same pages. The other
 * methods are stateless conversions that build sheet references, column letters, summary function
 * names and number formats for formulas and cells.
 */
package jet.export.excel;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Hashtable;

import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.util.Propertiable;

/**
 * The format cache of the Excel exports: on top of the cached field formats of ExcelBaseCache it
 * knows whether shapes are exported, which containers go to sheets of their own, the keys of the
 * subreport instances, the names Excel formulas and links use for sheets and columns, and how
 * report summaries and number formats become Excel ones.
 */
public abstract class ExcelCache extends ExcelBaseCache
{
	/**
	 * Set once in the constructor; no setter changes it later.
	 */
	private boolean exportShape;

	private boolean xlsFormat;

	/**
	 * The key given to each object result, and the number of instances begun per subreport
	 * template.
	 */
	private Hashtable objectKeys = new Hashtable();

	private Hashtable instanceCounts = new Hashtable();

	/**
	 * Stays 0 until setCurBeginPageNumber is called, so the first communicator has no earlier
	 * pages.
	 */
	private int curBeginPageNumber = 0;

	/**
	 * One key shared by every object that no subreport encloses.
	 */
	private static final String MAIN_REPORT_KEY = "MainReport";

	/**
	 * @param exportShape whether shapes are exported as drawing objects
	 * @param xlsFormat whether the workbook is .xls (else .xlsx)
	 */
	public ExcelCache(boolean exportShape, ExportAuxInfo info, String exportType, boolean xlsFormat)
	{
		super(info, exportType);
		this.exportShape = exportShape;
		this.xlsFormat = xlsFormat;
		// reInitial runs after initial so that the tables it creates and the cleared key memo are
		// in place before the cache is first used.
		initial();
		reInitial();
	}

	public boolean isExportToShape()
	{
		return exportShape;
	}

	public boolean isXlsFormat()
	{
		return xlsFormat;
	}

	/**
	 * Creates the format tables anew, as at the start of an export (clear drops them).
	 */
	public void reInitial()
	{
		fldColorTable = new Hashtable();
		fldFgColorTable = new Hashtable();
		fldFgCannotCache = new ArrayList();
		fldBgColorTable = new Hashtable();
		fldBgCannotCache = new ArrayList();
		fldBdColorTable = new Hashtable();
		fldBdCannotCache = new ArrayList();
		wordWrapTable = new Hashtable();
		canNotCacheWordWrap = new Hashtable();
		borderStyles = new Hashtable();
		invisibleCanCacheTable = new Hashtable();
		toXlsCanCacheTable = new Hashtable();
		invisibleTable = new Hashtable();
		toExcelTable = new Hashtable();
		canBeExportToTable = new Hashtable();
		// A reinitialized cache also restarts instance numbering, so a new export numbers
		// subreport instances from 1 again.
		resetKey();
	}

	/**
	 * Tells whether the container goes to a sheet of its own, which is the case when its
	 * SheetName property is set.
	 */
	public boolean isSplit(DSContainer container)
	{
		Propertiable p = container.getPropertyByName("SheetName");
		if (p == null || p.getObject() == null)
			return false;
		// A name of only spaces counts as unset, so such a container stays on the current sheet.
		return p.getObject().toString().trim().length() > 0;
	}

	/**
	 * Only containers can go to a sheet of their own: other objects are never split.
	 */
	public boolean isSplit(JRObjectResult result)
	{
		return (result instanceof DSContainer) && isSplit((DSContainer) result);
	}

	/**
	 * Tells whether the object lies directly in a detail: its parent is a detail panel (type 519),
	 * or a table cell (262180) of a detail row (16777217). This is the test the type-1 exporter's
	 * formula maker uses (ExcelFomular.isInSection).
	 */
	public boolean isDetailParent(JRObjectResult obj)
	{
		if (obj == null || !(obj.getParent() instanceof JRObjectResult))
			return false;
		JRObjectResult parent = (JRObjectResult) obj.getParent();
		int type = parent.getObjectType();
		if (type == 519)
			return true;
		return type == 262180 && parent.getParent() instanceof JRObjectResult
				&& ((JRObjectResult) parent.getParent()).getObjectType() == 16777217;
	}

	/**
	 * Returns the key of the report instance the object belongs to: the nearest subreport around
	 * it (or the object itself when it is one) with the number of that subreport's instance, so
	 * the parts of one instance on several pages share a key; MainReport outside subreports.
	 */
	public Object getKey(JRObjectResult result, int pageNumber)
	{
		// A result already keyed returns its stored key at once, so later calls for the same
		// object never advance the instance count.
		Object key = objectKeys.get(result);
		if (key != null)
			return key;
		Object current = result;
		// The walk follows getParent only through JRVisiableResult objects; reaching any other
		// parent ends it with no subreport found.
		while (current != null && !(current instanceof DSSubReport))
			current = (current instanceof JRVisiableResult) ? ((JRVisiableResult) current).getParent() : null;
		if (current == null)
		{
			key = MAIN_REPORT_KEY;
		}
		else if (current != result && objectKeys.get(current) != null)
		{
			// Objects inside an already keyed subreport reuse its key, so a subreport's children
			// never add instances of their own.
			key = objectKeys.get(current);
		}
		else
		{
			DSSubReport sub = (DSSubReport) current;
			Object template = sub.getTemplate();
			Integer count = (Integer) instanceCounts.get(template);
			// The count advances only when a new instance begins. For example, the first part of a
			// template's instance gives count 1, a continuation part on the next page keeps 1, and
			// the next first part makes it 2.
			if (count == null || sub.isFirstPart())
			{
				count = new Integer(count == null ? 1 : count.intValue() + 1);
				instanceCounts.put(template, count);
			}
			// The key is the template's toString followed by # and the count, for example
			// <template>#2 for the second instance.
			key = template.toString() + "#" + count;
			objectKeys.put(sub, key);
		}
		// The result is memoized too, whichever branch produced the key.
		objectKeys.put(result, key);
		return key;
	}

	/**
	 * Forgets the keys given so far, so a new pass over the pages gives the same keys again.
	 */
	public void resetKey()
	{
		objectKeys.clear();
		instanceCounts.clear();
	}

	/**
	 * Sets the number of pages exported before the current communicator.
	 */
	public void setCurBeginPageNumber(int pageNumber)
	{
		curBeginPageNumber = pageNumber;
	}

	public int getCurCommBeginPageNumber()
	{
		return curBeginPageNumber;
	}

	/**
	 * Returns the sheet name as formulas and links refer to it: quoted, with quotes doubled, e.g.
	 * Bob's gives 'Bob''s'.
	 */
	public String readySheetNameForFormulaAndLink(String sheetName)
	{
		// The name is always quoted, even when it has no spaces. An empty name gives two quotes,
		// and a null name fails on length().
		StringBuffer sb = new StringBuffer(sheetName.length() + 2);
		sb.append('\'');
		for (int i = 0; i < sheetName.length(); i++)
		{
			char c = sheetName.charAt(i);
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * Returns the link to the first cell of the zero-based row on the sheet, e.g. 'S'!A5.
	 */
	public String getLinkString(String sheetName, int row)
	{
		// Row is zero-based, so row 0 links to A1 and row 4 to A5.
		return readySheetNameForFormulaAndLink(sheetName) + "!A" + (row + 1);
	}

	/**
	 * Returns the letters of the zero-based column: 0 gives A, 25 Z, 26 AA.
	 */
	public String numToStr(int col)
	{
		StringBuffer sb = new StringBuffer(3);
		// The column is shifted to one-based because letters form a base 26 with no zero digit: 1
		// to 26 are A to Z.
		int n = col + 1;
		while (n > 0)
		{
			// Subtracting 1 before the modulo and the division keeps Z as the last digit instead
			// of a carry. For example, col 27 gives n 28, rem 1 (B), then n 1, rem 0 (A), which
			// reads AB; col 701 gives ZZ.
			int rem = (n - 1) % 26;
			sb.insert(0, (char) ('A' + rem));
			n = (n - 1) / 26;
		}
		return sb.toString();
	}

	/**
	 * Returns the letters of the zero-based column, as numToStr.
	 */
	public String getExcelColumn(int col)
	{
		return numToStr(col);
	}

	/**
	 * Returns the Excel function of a report summary function: SUM, COUNT, MIN, MAX, AVERAGE, or
	 * DEVSQ1 to DEVSQ4 for the population and sample standard deviation and variance, which the
	 * callers build from DEVSQ. Null for a function Excel cannot compute (DistinctCount, ...).
	 */
	public String getExcelFunction(String function)
	{
		// The names are matched without regard to case, and an unknown name and null both return
		// null, so callers must handle a missing Excel function.
		if (function == null)
			return null;
		if (function.equalsIgnoreCase("Sum"))
			return "SUM";
		if (function.equalsIgnoreCase("Count"))
			return "COUNT";
		if (function.equalsIgnoreCase("Minimum") || function.equalsIgnoreCase("Min"))
			return "MIN";
		if (function.equalsIgnoreCase("Maximum") || function.equalsIgnoreCase("Max"))
			return "MAX";
		if (function.equalsIgnoreCase("Average"))
			return "AVERAGE";
		if (function.equalsIgnoreCase("PopulationStdDev"))
			return "DEVSQ1";
		if (function.equalsIgnoreCase("StdDev"))
			return "DEVSQ2";
		if (function.equalsIgnoreCase("PopulationVariance"))
			return "DEVSQ3";
		if (function.equalsIgnoreCase("Variance"))
			return "DEVSQ4";
		return null;
	}

	/**
	 * Turns a report number format into an Excel one: the digits part of the format (#, 0, the
	 * separators, % and the exponent) is kept, and the positive prefix and suffix of the format
	 * are put around it, quoted when they hold text. A leading JRD is dropped.
	 */
	public String checkFormat(String format, String prefix, String suffix)
	{
		if (format.startsWith("JRD"))
			format = format.substring(3);
		// Only the part before the first ; (the positive pattern) is used; the negative pattern is
		// dropped.
		int semi = format.indexOf(';');
		if (semi >= 0)
			format = format.substring(0, semi);
		int start = -1, end = -1;
		for (int i = 0; i < format.length(); i++)
		{
			// Characters before the first digit character (#, 0, . or ,), such as a currency sign,
			// are skipped. After it, E and % extend the core, and any other character ends it.
			if ("#0.,".indexOf(format.charAt(i)) >= 0)
			{
				if (start < 0)
					start = i;
				end = i;
			}
			else if (start >= 0 && (format.charAt(i) == 'E' || format.charAt(i) == '%'))
			{
				end = i;
			}
			else if (start >= 0)
			{
				break;
			}
		}
		// A format with no digit characters, including an empty one, becomes General. format must
		// not be null, since startsWith is called on it.
		String core = start < 0 ? "General" : format.substring(start, end + 1);
		// Excel shows no digit where the format has no 0 (0 under ##### is blank) while the report
		// shows one: the last # before the decimal point becomes 0, as the type-1 export does.
		if (core.indexOf('0') < 0)
		{
			int dot = core.indexOf('.');
			// The search starts just left of the decimal point, or at the end when there is none.
			// For example, #,###.## becomes #,##0.##.
			int last = core.lastIndexOf('#', dot < 0 ? core.length() - 1 : dot - 1);
			if (last >= 0)
				core = core.substring(0, last) + '0' + core.substring(last + 1);
		}
		int e = core.indexOf('E');
		// Excel needs an explicit sign after E, so 0.00E00 becomes 0.00E+00; an E already followed
		// by + or - is left alone.
		if (e >= 0 && e + 1 < core.length() && core.charAt(e + 1) == '0')
			core = core.substring(0, e + 1) + "+" + core.substring(e + 1);
		// A % suffix is dropped when the core already ends in %, so 0.00% with suffix % stays
		// 0.00% and does not show the percent sign twice.
		return quote(prefix) + core + (core.endsWith("%") && "%".equals(suffix) ? "" : quote(suffix));
	}

	/**
	 * Text for an Excel number format: empty stays empty, a lone % or symbols stay as they are,
	 * anything with letters or digits is quoted.
	 */
	private static String quote(String text)
	{
		if (text == null || text.length() == 0)
			return "";
		for (int i = 0; i < text.length(); i++)
		{
			// Double quotes inside the text are removed, because they would end the quoted section
			// early. For example, USD becomes "USD", while $ is returned unquoted.
			if (Character.isLetterOrDigit(text.charAt(i)))
				return "\"" + text.replace("\"", "") + "\"";
		}
		return text;
	}

	/**
	 * The color of the field's fill pattern (PatternColor), or null.
	 */
	public Color getPatternColor(DSField field)
	{
		return CCUtil.getColorPropertyByName(field, "PatternColor");
	}

	/**
	 * The Excel fill pattern of the field's PatternStyle: 0 (none, the background alone) is a
	 * solid fill, 1 to 5 (50 percent, horizontal, vertical, hatch, slash) the matching Excel
	 * patterns, as the type-1 export maps them (ExcelSheetMaker.toPatternCode).
	 */
	public short getPatternStyle(DSField field)
	{
		int pattern = CCUtil.getIntPropertyByName(field, "PatternStyle");
		short[] excelPatterns = { 1, 2, 5, 6, 15, 8 };
		// The property value indexes the table. A value below 0 or above 5 falls back to 1, the
		// same solid fill as pattern 0.
		return pattern >= 0 && pattern < excelPatterns.length ? excelPatterns[pattern] : 1;
	}

	/**
	 * Whether the text of a user defined object wraps: the global setting, unless the per object
	 * WordWrap property is in use.
	 */
	public boolean getWordUdoWrap(JRObjectResult udo)
	{
		// notOrginalWordWrap and isWordWrap are inherited state; when the flag is set, the global
		// wrap setting overrides every object's own WordWrap property.
		if (notOrginalWordWrap)
			return isWordWrap;
		return CCUtil.getBooleanPropertyByName(udo, "WordWrap");
	}
}
