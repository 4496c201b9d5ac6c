package toolkit.db.api;

/**
 * Used to identify a criterion.<br>
 */
public class AndInfo {

	/** Operand at the left side of the operator */
	private String leftExpr;
	/** operator, the operator to use in between the two expressions */
	private String operator;
	/** operand at the right side of the operator */
	private String rightExpr;
	/** the logic use with next condition */
	private String logic;
	/** is end of the group */
	private boolean endOfGroup;

	/**
	 * Constructor.
	 * 
	 * @param leftExpr
	 *            the expression at the left side of the operator
	 * @param operator
	 *            the operator to use in between the two expressions
	 * @param rightExpr
	 *            the expression at the right side of the operator
	 * @param logic
	 *            the logic used with the next condition
	 * @param endOfGroup
	 *            if is end of the group.
	 */
	AndInfo(String leftExpr, String operator, String rightExpr, String logic, boolean endOfGroup) {
		this.leftExpr = leftExpr;
		this.operator = operator;
		this.rightExpr = rightExpr;
		this.logic = logic;
		this.endOfGroup = endOfGroup;
	}

	/** returns the expression at the left side of the operator */
	public String getLeftExpr() {
		return leftExpr;
	}

	/** returns the operator in this criteria */
	public String getOperator() {
		return operator;
	}

	/** returns the expression at the right side of the operator */
	public String getRightExpr() {
		return rightExpr;
	}
	 

	/**
	 * This returns the connector used between this criterion and the next one.
	 */
	public String getLogic() {
		return logic;
	}
	
	/**
	 * is end of the group
	 */
	public boolean isEndOfGroup() {
		return endOfGroup;
	}

	/**
	 * The four strings are compared ignoring case, so "AND" equals "and". endOfGroup is not
	 * compared. All four strings must be non-null.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof AndInfo) {
			AndInfo info = (AndInfo) obj;
			return (this.leftExpr.equalsIgnoreCase(info.leftExpr)) &&
					(this.operator.equalsIgnoreCase(info.operator)) &&
						(this.rightExpr.equalsIgnoreCase(info.rightExpr))&&
							(this.logic.equalsIgnoreCase(info.logic));
		} else {
			return false;
		}
	}

	public String toString() {
		return super.toString() + "[ " + this.leftExpr + " | " + this.operator
				+ " | " + this.rightExpr + " | " + this.logic +" | "+ this.endOfGroup+ " ]";
	}

}
