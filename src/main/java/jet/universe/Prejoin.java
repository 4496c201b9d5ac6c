/*
 * Holds one prejoin as a string array of join information plus a join condition expression, with
 * plain getters and setters.
 */
package jet.universe;

import java.io.Serializable;

import jet.dataengine.api.expression.IExpression;

/**
 * A prejoin of a join diagram in plain form, as the diagram editor exchanges it: the join
 * information in fixed slots (from table, from column, to table, to column, operator, isSQL92,
 * outer join, x and y of the operator box, moved) and the join condition.
 */
public class Prejoin implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] joinInfo;

	/**
	 * Transient: Java serialization keeps only the join information, so a deserialized prejoin has
	 * a null join condition.
	 */
	private transient IExpression joinCondition;

	public Prejoin() {
	}

	public String[] getJoinInfo() {
		return joinInfo;
	}

	public void setJoinInfo(String[] joinInfo) {
		this.joinInfo = joinInfo;
	}

	public IExpression getJoinCondition() {
		return joinCondition;
	}

	public void setJoinCondition(IExpression joinCondition) {
		this.joinCondition = joinCondition;
	}
}
