/*
 * Integer codes for result-info operation status, internal action categories and data attribute
 * kinds.
 */
package jet.reportLogic.service;

public class ActionConstant {

	/**
	 * actionResultInfo's initialized status
	 */
	public static final int INVALID = 0;
	/**
	 * actionResultInfo's operation status
	 */
	public static final int OP_ADD = 1;
	public static final int OP_DELETE = 2;
	public static final int OP_MODIFY = 3;
	public static final int OP_KEEP = 4;

	/**
	 * internal action type
	 */
	public static final int UNCONFIRMED = 0;
	/**
	 * Category values are 2^n−1 (1, 3, 7, 15, 31, 63, 127), so each value's bits contain every
	 * smaller category's bits.
	 */
	public static final int STYLE = 1;
	public static final int LAYOUT = 3;
	public static final int GOTO = 7;
	public static final int BROWSE_DATA = 15;
	public static final int SYNC_DATA = 31;
	public static final int WHOLE_DATA = 63;
	public static final int DATA_SET = 127;
	/**
	 * internal data attribute type
	 */
	public static final int CUBE_DATA = 1;
	public static final int RAW_DATA = 3;
}
