package toolkit.db.api;

/**
 * Used to identify a particular aggregate operation. It is here solely to
 * facilitate 'grouping'. That is, the same ColumnInfo with same operator is
 * grouped together.
 */
public class AggregationInfo {

	/** info belonging to the agg column */
	private ColumnInfo columnInfo;

	/** order in the select */
	private int order;

	/**
	 * Constructor.
	 * 
	 * @param columnInfo
	 *            the ColumnInfo of the agg column
	 * @param order
	 *            the order in the select
	 */
	public AggregationInfo(ColumnInfo columnInfo, int order) {
		this.columnInfo = columnInfo;
		this.order = order;
	}

	/** returns the info of the agg column */
	public ColumnInfo getColumnInfo() {
		return columnInfo;
	}

	/** returns the order in the select */
	public int getOrder() {
		return order;
	}

	/**
	 * Two instances are equal only when both the column info and the select position match. The
	 * same column at two positions stays distinct.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof AggregationInfo) {
			AggregationInfo info = (AggregationInfo) obj;
			// columnInfo must be non-null here, or the comparison throws.
			return (columnInfo.equals(info.columnInfo)) && (order == info.order);
		} else {
			return false;
		}
	}

	public int hashCode() {
		// ColumnInfo has no hashCode of its own, so only the order is hashed.
		return order;
	}

	public String toString() {
		return super.toString() + "[ " + columnInfo + " | " + order + " ]";
	}

}
