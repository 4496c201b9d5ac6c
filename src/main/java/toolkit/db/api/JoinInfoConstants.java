/*
 * Join-type codes and their display names; the three outer-join codes are distinct bits, so they
 * can be tested with a bit mask.
 */
package toolkit.db.api;

/**
 * Constants for the join types.<br>
 */
public interface JoinInfoConstants {

	/**
	 * Zero has no bits set, so INNER_JOIN matches none of the outer-join mask tests.
	 */
	public static final int INNER_JOIN = 0;
	public static final int RIGHT_OUTER_JOIN = 1;
	public static final int FULL_OUTER_JOIN = 2;
	public static final int LEFT_OUTER_JOIN = 4;
	/**
	 * 1 | 2 | 4 = 7, so a value & OUTER_JOIN is nonzero for any outer type and zero for INNER_JOIN
	 * (0) and UNION_JOIN (8).
	 */
	public static final int OUTER_JOIN = (RIGHT_OUTER_JOIN | FULL_OUTER_JOIN | LEFT_OUTER_JOIN);
	public static final int UNION_JOIN = 8;

	public static final String STR_INNER_JOIN = "Inner Join";
	public static final String STR_RIGHT_OUTER_JOIN = "Right Outer Join";
	public static final String STR_FULL_OUTER_JOIN = "Full Outer Join";
	public static final String STR_LEFT_OUTER_JOIN = "Left Outer Join";
	public static final String STR_OUTER_JOIN = "Outer Join";
	public static final String STR_UNION_JOIN = "Union Join";
}
