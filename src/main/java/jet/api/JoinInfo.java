/*
 * Carries one join of a query as plain data: the constructor fills every column and flag, and the
 * getters hand them back, while joinConditions is package-visible and left null by the
 * constructor.
 */
package jet.api;

import java.util.Vector;

/**
 * One join of a query: the FROM table and column, the operator, the TO table and column, whether
 * it is written in SQL92 form, its outer join type and the extra conditions joined to it.
 */
public class JoinInfo {
	String tableFrom;
	String columnFrom;
	String operator;
	String tableTo;
	String columnTo;
	boolean isSQL92;
	/**
	 * Stored and returned as given; no range is checked here.
	 */
	int outerJoinType;
	/**
	 * ExpressionInfo conditions ANDed to the join; null when there are none.
	 */
	Vector joinConditions;

	public JoinInfo(String tableFrom, String columnFrom, String operator, String tableTo, String columnTo, boolean isSQL92, int outerJoinType) {
		this.tableFrom = tableFrom;
		this.columnFrom = columnFrom;
		this.operator = operator;
		this.tableTo = tableTo;
		this.columnTo = columnTo;
		this.isSQL92 = isSQL92;
		this.outerJoinType = outerJoinType;
	}

	public String getTableFrom() {
		return tableFrom;
	}

	public String getColumnFrom() {
		return columnFrom;
	}

	public String getOperator() {
		return operator;
	}

	public String getTableTo() {
		return tableTo;
	}

	public String getColumnTo() {
		return columnTo;
	}

	public boolean isSQL92() {
		return isSQL92;
	}

	public int getOuterJoinType() {
		return outerJoinType;
	}

	/**
	 * Returns the vector itself, so changes made by the caller show in this join.
	 */
	public Vector getJoinConditions() {
		return joinConditions;
	}
}
