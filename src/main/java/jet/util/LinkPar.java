package jet.util;

/**
 * One condition of a report link: a column of the main report, an operator and a column of the
 * linked report, each column with its business-level name. Stored as
 * "left BL_DELIM blLeft DELIM oper DELIM right BL_DELIM blRight }", where oper is the index of the
 * operator in DbValueComparer.strOper; the closing '}' ends the condition in a list of them.
 */
public class LinkPar {
	/** Separates the parts of a condition. Not a character of XML text, so the XML writer escapes it. */
	public static final String DELIM = "\u0001";
	/** Separates a column name from its business-level name. */
	public static final String BL_DELIM = "|";
	/** Ends a condition. */
	static final String END = "}";

	public String left;
	public String blLeft;
	public int oper;
	public String right;
	public String blRight;

	/**
	 * @param left    the main column; upper-cased
	 * @param blLeft  the business-level name of the main column
	 * @param oper    the operator, an index into DbValueComparer.strOper
	 * @param right   the column of the linked report
	 * @param blRight the business-level name of that column
	 */
	public LinkPar(String left, String blLeft, int oper, String right, String blRight) {
		this.left = left == null ? "" : left.toUpperCase();
		this.blLeft = blLeft == null ? "" : blLeft;
		this.oper = oper;
		this.right = right == null ? "" : right;
		this.blRight = blRight == null ? "" : blRight;
	}

	/**
	 * Reads a condition in the stored form; the closing '}' may be missing.
	 */
	public LinkPar(String par) {
		if (par.endsWith(END))
			par = par.substring(0, par.length() - END.length());
		String[] parts = JStringToolKit.splitString(par, DELIM);
		String[] l = JStringToolKit.splitString(parts[0], BL_DELIM);
		left = l[0];
		blLeft = l.length > 1 ? l[1] : "";
		oper = parts.length > 1 && parts[1].trim().length() > 0 ? Integer.parseInt(parts[1].trim()) : 0;
		if (parts.length > 2) {
			String[] r = JStringToolKit.splitString(parts[2], BL_DELIM);
			right = r[0];
			blRight = r.length > 1 ? r[1] : "";
		} else {
			right = "";
			blRight = "";
		}
	}

	public String toString() {
		return left + BL_DELIM + blLeft + DELIM + oper + DELIM + right + BL_DELIM + blRight + END;
	}
}
