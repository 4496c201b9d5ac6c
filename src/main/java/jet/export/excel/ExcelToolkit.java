/*
 * Provides static helpers with no state of their own. createKey and its two readers pack and
 * unpack pairs of ints as long keys, getY computes layout offsets, and trimSpace strips spaces
 * that Character.isWhitespace misses.
 */
package jet.export.excel;

import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;

/**
 * Helpers of the Excel layout: a pair of ints packed into one long key (position and size of a
 * span, or row and column of a cell), the y of a result relative to its parent, and text trimming.
 */
public class ExcelToolkit
{
	/**
	 * Height added to a field inside a paragraph, so that its row is not cut off.
	 */
	public static final int PARAGRAPH_HEIGHT_EXP = 80;

	/**
	 * Width and height of the placeholder that stands for a split container.
	 */
	private static final int REPLACABLE_WIDTH = 80;

	private static final int REPLACABLE_HEIGHT = 80;

	private ExcelToolkit()
	{
	}

	/**
	 * Packs two ints into one long: factor1 in the high 32 bits, factor2 in the low 32 bits. Keys
	 * sort by factor1 first, then by factor2.
	 */
	public static long createKey(int factor1, int factor2)
	{
		// factor2 is masked to 32 bits so a negative value does not sign-extend over factor1. For
		// example, createKey(3, -1) is 0x00000003FFFFFFFF.
		return ((long) factor1 << 32) | (factor2 & 0xFFFFFFFFL);
	}

	/**
	 * Returns the first int packed by createKey.
	 */
	public static int getFactor1FromKey(long key)
	{
		// The arithmetic shift keeps the sign, so a negative factor1 comes back unchanged.
		return (int) (key >> 32);
	}

	/**
	 * Returns the second int packed by createKey.
	 */
	public static int getFactor2FromKey(long key)
	{
		// The cast keeps only the low 32 bits, so -1 comes back as -1.
		return (int) key;
	}

	/**
	 * Returns the y of a result relative to its parent's start line startY. Results directly on a
	 * page, and tables, keep their own y. A result with no start position of its own is moved up
	 * by startY. A section with a start position is placed relative to its subreport's start only
	 * inside a subreport of type 45, or of type 33 marked Embedded, never below 0; any other
	 * result with a start position gives 0.
	 */
	public static int getY(JRVisiableResult result, int startY)
	{
		if (result.getParent() instanceof DSPage || result instanceof DSTable)
			return result.getY();
		// A start position of 0 means none. For example, y 500 with startY 200 gives 300.
		if (result.getStartYPos() == 0)
			return result.getY() - startY;
		if (!(result instanceof DSSection))
			return 0;
		// The section's parent is cast without a check, so it must be a JRObjectResult.
		JRObjectResult parent = (JRObjectResult) ((DSSection) result).getParent();
		if (parent.getObjectType() == 45
				|| (parent.getObjectType() == 33 && CCUtil.getBooleanPropertyByName((DSSubReport) parent, "Embedded")))
			return Math.max(0, result.getY() - ((DSSubReport) parent).getStartYPos());
		return 0;
	}

	/**
	 * Returns the width and height of the placeholder of a split container.
	 */
	public static int[] getReplacableWH()
	{
		// A new array is returned on each call, so a caller may change it without affecting
		// others.
		return new int[] { REPLACABLE_WIDTH, REPLACABLE_HEIGHT };
	}

	/**
	 * Removes the spaces (also no-break spaces) at both ends of the text; null stays null.
	 */
	public static String trimSpace(String text)
	{
		if (text == null)
			return null;
		int start = 0;
		int end = text.length();
		while (start < end && isSpace(text.charAt(start)))
			start++;
		while (end > start && isSpace(text.charAt(end - 1)))
			end--;
		return text.substring(start, end);
	}

	private static boolean isSpace(char c)
	{
		// The no-break space is tested separately because Character.isWhitespace does not count
		// it. For example, a no-break space, then ab, then another no-break space trims to ab, and
		// text of only spaces gives the empty string.
		return Character.isWhitespace(c) || c == '\u00A0';
	}
}
