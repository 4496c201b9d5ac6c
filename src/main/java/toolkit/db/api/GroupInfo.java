package toolkit.db.api;

/**
 * Used to identify an aggregation order.<br>
 *
 * @see ColumnInfo
 */
public class GroupInfo {

	/** ascending order */
	public static final int ASCENDING = 0;

	/** descending order */
	public static final int DESCENDING = 1;

	/** not sorted */
	public static final int NOTSORTED = 3;

	/** info belonging to the group by column */
	private ColumnInfo columnInfo;

	/** the sort order */
	private int order;


	/**
	 * Constructor.
	 * @param columnInfo the ColumnInfo of the group by column
	 * @param order the sort order
	 */

	public GroupInfo(ColumnInfo columnInfo, int order) {
		this.columnInfo = columnInfo;
		this.order = order;
	}

	/** returns the info of the group by column */
	public ColumnInfo getColumnInfo() {
		return columnInfo;
	}

	/** returns the order of the group by column */
	public int getOrder() {
		return order;
	}

	/**
	 * Equality requires the same column info and the same order code. The codes are ASCENDING 0,
	 * DESCENDING 1 and NOTSORTED 3.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof GroupInfo) {
			GroupInfo info = (GroupInfo) obj;
			return
					(this.columnInfo.equals(info.columnInfo)) &&
					(this.order == info.order);
		} else {
			return false;
		}
	}

	public String toString() {
		return super.toString() + "[ " + this.columnInfo + " | " + this.order + " ]";
	}

}
