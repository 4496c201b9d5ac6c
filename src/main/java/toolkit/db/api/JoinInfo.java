package toolkit.db.api;

/**
 * Used to identify a join criterion.<br>
 */
public class JoinInfo implements JoinInfoConstants {

	/** column to join from */
	private ColumnInfo columnFrom;

	/** operator, the operator to use in the join criterion */
	private String operator;

	/** column to join to */
	private ColumnInfo columnTo;

	/** join type */
	int iJoinType;

	//current state
	boolean bSQL92;
	/**
	 * The join type and these flags have package access, so other classes in toolkit.db.api can
	 * read them directly.
	 */
	boolean bSelfJoin;

	/**
	 * Constructor.
	 * @param columnFrom the column from
	 * @param columnTo the column to
	 * @param operator the operator to use in the join criterion
	 * @param iJoinType what type of join was created
	 * @param bSQL92 SQL92 spec or not
	 * @param bSelfJoin self join or not
	 */
	public JoinInfo(ColumnInfo columnFrom, String operator, ColumnInfo columnTo,
				int iJoinType, boolean bSQL92, boolean bSelfJoin) {
		this.columnFrom = columnFrom;
		this.operator = operator;
		this.columnTo = columnTo;
		this.iJoinType = iJoinType;
		this.bSQL92 = bSQL92;
		this.bSelfJoin = bSelfJoin;
	}

	/** returns the name of the column which to join from */
	public ColumnInfo getColumnFrom() {
		return columnFrom;
	}

	/** returns the operator which is used to do the join */
	public String getOperator() {
		return operator;
	}

	/** returns the name of the column which to join to */
	public ColumnInfo getColumnTo() {
		return columnTo;
	}

	/** type of join */
	public int getJoinType() {
		return iJoinType;
	}

	/** this is an outer join */
	public boolean isOuterJoin() {
		// OUTER_JOIN is 1|2|4 = 7, so any of the three outer types returns true. INNER_JOIN (0)
		// and UNION_JOIN (8) return false.
		return (iJoinType & OUTER_JOIN) != 0;
	}

	/** this is an left outer join */
	public boolean isLeftOuterJoin() {
		// This is a bit test, so a combined type such as 5 counts as both left and right outer.
		return (iJoinType & LEFT_OUTER_JOIN) != 0;
	}

	/** this is an right outer join */
	public boolean isRightOuterJoin() {
		return (iJoinType & RIGHT_OUTER_JOIN) != 0;
	}

	/** this is an full outer join */
	public boolean isFullOuterJoin() {
		return (iJoinType & FULL_OUTER_JOIN) != 0;
	}

	/** this is SQL92 or not? */
	public boolean isSQL92() {
		return bSQL92;
	}

	/** this is a self joined join*/
	public boolean isSelfJoin() {
		return bSelfJoin;
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (obj instanceof JoinInfo) {
			JoinInfo obj1;
			obj1 = (JoinInfo) obj;
			// Both columns must be non-null. The operator is compared ignoring case, and the type
			// and both flags are compared exactly.
			return
					(this.columnFrom.equals(obj1.columnFrom)) &&
					(this.operator.equalsIgnoreCase(obj1.operator)) &&
					(this.columnTo.equals(obj1.columnTo)) &&
					(this.iJoinType == obj1.iJoinType) &&
					(this.bSQL92 == obj1.bSQL92) &&
					(this.bSelfJoin == obj1.bSelfJoin);
		} else {
			return false;
		}
	}

	/**
	 * Null columns are printed as "Null", so this is usable on partly built joins.
	 */
	public String toString() {
		return super.toString() + "[ " +
				(this.columnFrom == null ? "Null" : this.columnFrom.getMappingName()) + " | " +
				this.operator + " | " +
				(this.columnTo == null ? "Null" : this.columnTo.getMappingName()) + " | " +
				JoinInfo.joinTypeName(iJoinType) + " | " +
				this.bSQL92 + " | " + this.bSelfJoin + " ]";
	}

	/**
	 * Only the five exact values get a name. A combined type such as 5 returns an empty string.
	 */
	private static String joinTypeName(int joinType) {
		String name = "";
		switch (joinType) {
			case (INNER_JOIN) :
				{
					name = STR_INNER_JOIN;
					break;
				}
			case (RIGHT_OUTER_JOIN) :
				{
					name = STR_RIGHT_OUTER_JOIN;
					break;
				}
			case (LEFT_OUTER_JOIN) :
				{
					name = STR_LEFT_OUTER_JOIN;
					break;
				}
			case (FULL_OUTER_JOIN) :
				{
					name = STR_FULL_OUTER_JOIN;
					break;
				}
			case (UNION_JOIN) :
				{
					name = STR_UNION_JOIN;
					break;
				}
		}

		return name;
	}
}
