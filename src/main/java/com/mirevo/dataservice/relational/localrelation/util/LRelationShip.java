/*
 * Describes one join condition between two relation views. The constructor takes the column names
 * from the two reference sides of a binary condition and translates the expression operator into
 * the local codes below. Comparator tests those codes through the isAll predicates, and the views,
 * names and join type are read back by the join code.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import com.mirevo.dataservice.relational.localrelation.util.cont.IndexLocalRelation;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.OperatorTypes;
import jet.dataengine.api.expression.tuple.IBinaryConditionExpression;
import jet.dataengine.api.expression.variable.IReference;

/**
 * The condition joining two relations: "first column REL second column",
 * with the views of the two relations. The condition codes read "probe key
 * REL indexed value"; swapping the sides turns 1 into 7 and 2 into 6 and
 * keeps 3 and 4.
 */
public class LRelationShip {
	/**
	 * The codes leave 5 unused. For the order conditions, 1 and 7 sum to 8, as do 2 and 6.
	 */
	public static final int LESS_THAN = 1;
	public static final int NO_MORE_THAN = 2;
	public static final int EQUALS = 3;
	public static final int NOT_EQUALS = 4;
	public static final int NO_LESS_THAN = 6;
	public static final int MORE_THAN = 7;

	private final IndexLocalRelation firstView;
	private final IndexLocalRelation secondView;
	private final String firstQualifyName;
	private final String secondQualifyName;
	private final int conditionType;
	/**
	 * Stored as given; nothing here checks it.
	 */
	private final int joinType;

	/**
	 * Both sides of the condition must be column references, the first one a
	 * column of the first relation.
	 */
	public LRelationShip(IndexLocalRelation first, IBinaryConditionExpression expression,
			IndexLocalRelation second, int joinType) throws DSException {
		this.firstView = first;
		this.secondView = second;
		this.joinType = joinType;
		// A side that is not an IReference, such as a literal, fails here with ClassCastException.
		this.firstQualifyName = ((IReference) expression.getExpression1()).getAttributeName();
		this.secondQualifyName = ((IReference) expression.getExpression2()).getAttributeName();
		// The translation runs in the constructor, so an unsupported operator makes construction
		// fail with DSException.
		this.conditionType = toConditionType(expression.getOperator().operatorType());
	}

	private static int toConditionType(int operatorType) throws DSException {
		switch (operatorType) {
		case OperatorTypes.EQUALS:
			return EQUALS;
		case OperatorTypes.NOT_EQUALS:
			return NOT_EQUALS;
		case OperatorTypes.LESS_THAN:
			return LESS_THAN;
		case OperatorTypes.LESS_THAN_EQUALS:
			return NO_MORE_THAN;
		case OperatorTypes.MORE_THAN:
			return MORE_THAN;
		case OperatorTypes.MORE_THAN_EUQALS:
			return NO_LESS_THAN;
		default:
			throw new DSException(12000, new Object[] { "join condition operator not supported: " + operatorType });
		}
	}

	public int getConditionType() {
		return conditionType;
	}

	public int getJoinType() {
		return joinType;
	}

	public IndexLocalRelation getFirstView() {
		return firstView;
	}

	public IndexLocalRelation getSecondView() {
		return secondView;
	}

	public String getFirstQualifyName() {
		return firstQualifyName;
	}

	public String getSecondQualifyName() {
		return secondQualifyName;
	}

	/**
	 * Each predicate tests for exactly one code.
	 */
	public static boolean isAllEquals(int mode) {
		return mode == EQUALS;
	}

	public static boolean isAllNotEquals(int mode) {
		return mode == NOT_EQUALS;
	}

	public static boolean isAllLessThan(int mode) {
		return mode == LESS_THAN;
	}

	public static boolean isAllNoMoreThan(int mode) {
		return mode == NO_MORE_THAN;
	}

	public static boolean isAllMoreThan(int mode) {
		return mode == MORE_THAN;
	}

	public static boolean isAllNoLessThan(int mode) {
		return mode == NO_LESS_THAN;
	}
}
