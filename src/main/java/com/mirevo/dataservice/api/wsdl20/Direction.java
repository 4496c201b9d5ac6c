package com.mirevo.dataservice.api.wsdl20;

/**
 * Type safe enumeration for class which resembles Direction.
 */
public class Direction {
	private final String value;

	/**
	 * The private constructor keeps IN and OUT as the only instances.
	 */
	private Direction(String value) {
		this.value = value;
	}

	public String toString() {
		return value;
	}

	public static final String in_str = "in";
	public static final Direction IN = new Direction("in");
	public static final String out_str = "out";
	public static final Direction OUT = new Direction("out");

	/**
	 * Method chooses <code>Direction</code> to return based on <code>String</code> argument
	 *
	 * @return An element of type Direction which can be either
	 *         <code>Direction.IN</code> or <code>Direction.OUT</code>.
	 */
	public static final Direction getDirection(String input) {
		String str = input;
		// Any other input, including null or "IN" in upper case, yields OUT, so this never returns
		// null.
		if (Direction.in_str.equals(str))
			return Direction.IN;
		else
			return Direction.OUT;
	}
}
