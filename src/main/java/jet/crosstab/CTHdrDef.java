/*
 * Describes one crosstab header level: index, field and sort-field names, order, which header it
 * belongs to, total description and formulas. Order uses ASCEND, DESCEND or NORMAL. inWhichHdr
 * returns INROWDEF (true) for row headers and INCOLDEF (false) for column headers.
 */
package jet.crosstab;

import java.util.Vector;

/**
 * This interface presents a crosstab hdr definition.
 *
 */

public interface CTHdrDef
{
	final public static int ASCEND = 0;

	final public static int DESCEND = 1;

	final public static int NORMAL = 3;

	final public static boolean INROWDEF = true;

	final public static boolean INCOLDEF = !INROWDEF;

	public int getIndex();

	public String getFldName();

	public int getOrder();

	public boolean inWhichHdr();

	public Object getTotalDesc();

	public String getSortFldName();

	public Vector getCTFormulas();
}
