package toolkit.db.api;

/**
 * Used to identify an sorting order.<br>
 *
 * @see ColumnInfo
 */
public class OrderByInfo {

	/** info belonging to the order by column */
	private ColumnInfo column;
	/** order, the sort order */
	private String order;

	/**
	 * Constructor.
	 * @param column the ColumnInfo of the order by column
	 * @param order the sort order
	 */
	OrderByInfo(ColumnInfo column, String order) {
		// The sort order is a free string. equals compares it ignoring case, so "ASC" matches
		// "asc".
		this.column = column;
		this.order = order;
	}

	/** returns the column info of the order by column */
	public ColumnInfo getColumn() {
		return column;
	}

	/** returns the sort order */
	public String getOrder() {
		return order;
	}

	/**
	 * Both the column and the order must be non-null, or the comparison throws.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof OrderByInfo) {
			OrderByInfo info = (OrderByInfo) obj;
			return
					(this.column.equals(info.column)) &&
					(this.order.equalsIgnoreCase(info.order));
		} else {
			return false;
		}
	}

	public String toString() {
	return super.toString() + "[ " + (this.column == null ? "Null" : this.column.getMappingName()) + " | " + this.order + " ]";
	}


}
