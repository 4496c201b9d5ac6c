/*
 * Maps an HTML list type attribute to an integer style code and forces it into the range that
 * suits the list kind. Codes 0 to 4 are ordered numbering styles and 5 to 7 are bullet shapes.
 */
package html;

import java.util.Hashtable;

public class HTMLListType {
	public static final int ArabicNumbers = 0;
	public static final int LowerAlpha = 1;
	public static final int UpperAlpha = 2;
	public static final int LowerRoman = 3;
	public static final int UpperRoman = 4;
	public static final int Disc = 5;
	public static final int Square = 6;
	public static final int Circle = 7;

	private static final Hashtable LIST_TYPES = new Hashtable();
	static {
		LIST_TYPES.put("1", new Integer(ArabicNumbers));
		LIST_TYPES.put("a", new Integer(LowerAlpha));
		LIST_TYPES.put("A", new Integer(UpperAlpha));
		LIST_TYPES.put("i", new Integer(LowerRoman));
		LIST_TYPES.put("I", new Integer(UpperRoman));
		LIST_TYPES.put("disc", new Integer(Disc));
		LIST_TYPES.put("square", new Integer(Square));
		LIST_TYPES.put("circle", new Integer(Circle));
	}

	/**
	 * A null or unknown string falls back to Square for unordered lists and ArabicNumbers for
	 * ordered ones. A known code of the wrong kind is replaced the same way: getType("disc",
	 * false) looks up 5, which is at least Disc, so it returns ArabicNumbers.
	 */
	public static int getType(String listtype, boolean unorder) {
		Integer intg = listtype != null ? (Integer) LIST_TYPES.get(listtype) : null;
		int lt = intg != null ? intg.intValue() : unorder ? HTMLListType.Square
				: HTMLListType.ArabicNumbers;
		// unreasonable value
		if (unorder && (lt < Disc || lt > Circle))
			lt = Square;
		if (!unorder && (lt < ArabicNumbers || lt >= Disc))
			lt = ArabicNumbers;
		return lt;
	}
}
