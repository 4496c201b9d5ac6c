/*
 * Turns a three-way comparison of two values into true or false for one of the six join condition
 * codes of LRelationShip. The typed overloads produce the sign, and holds applies the operator to
 * it.
 */
package com.mirevo.dataservice.relational.localrelation.util;

/**
 * Tests "value REL other" for a join condition code of LRelationShip: less
 * than, no more than, equals, not equals, no less than or more than.
 */
public class Comparator {

	private Comparator() {
	}

	/**
	 * @param c the sign of value compared with other
	 */
	private static boolean holds(int c, int operator) {
		if (LRelationShip.isAllEquals(operator))
			return c == 0;
		if (LRelationShip.isAllNotEquals(operator))
			return c != 0;
		if (LRelationShip.isAllLessThan(operator))
			return c < 0;
		if (LRelationShip.isAllNoMoreThan(operator))
			return c <= 0;
		if (LRelationShip.isAllMoreThan(operator))
			return c > 0;
		if (LRelationShip.isAllNoLessThan(operator))
			return c >= 0;
		// Any code outside the six defined ones, such as 5, throws.
		throw new IllegalStateException("unknown join condition: " + operator);
	}

	public static boolean compare(long value, int operator, long other) {
		// Compares instead of subtracting, so the sign is right even near Long.MIN_VALUE.
		return holds(value < other ? -1 : (value == other ? 0 : 1), operator);
	}

	public static boolean compare(int value, int operator, int other) {
		return holds(value < other ? -1 : (value == other ? 0 : 1), operator);
	}

	public static boolean compare(float value, int operator, float other) {
		// Float.compare treats NaN as equal to itself and above every other value, and puts -0.0f
		// below 0.0f. So EQUALS holds for NaN against NaN.
		return holds(Float.compare(value, other), operator);
	}

	public static boolean compare(double value, int operator, double other) {
		return holds(Double.compare(value, other), operator);
	}

	public static boolean compare(String value, int operator, String other) {
		// Only the sign counts: "a".compareTo("c") gives -2, which satisfies LESS_THAN. A null
		// value throws NullPointerException.
		return holds(value.compareTo(other), operator);
	}

	/**
	 * The values must be Comparable with each other.
	 */
	public static boolean compare(Object value, int operator, Object other) {
		// A null value throws NullPointerException, and values of unrelated classes throw
		// ClassCastException.
		return holds(((Comparable) value).compareTo(other), operator);
	}
}
