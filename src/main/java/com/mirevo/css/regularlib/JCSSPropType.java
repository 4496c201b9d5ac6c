package com.mirevo.css.regularlib;

/**
 * The JCSSPropType class represents types of properties. It is used for parsing CSS settings.
 */

public class JCSSPropType {
	
	private static final int VALUE = 2;
	
	/**
	 * Simple value.
	 */
	public static final int SIMPLE = 0;
	/**
	 * Represents a number value.
	 */
	public static final int TYPE_NUMBER = 0x10;
	/**
	 * Represents a value with unit.
	 */
	public static final int TYPE_UNIT = 0x11;
	/**
	 * Represents a double value.
	 */
	public static final int TYPE_DOUBLE = 0x12;
	/**
	 * Represents a String.
	 */
	public static final int TYPE_STRING = 0x20;	
	/**
	 * Represents a format list.
	 */
	public static final int FORMATLIST = 0x22;
	/**
	 * Represents a color.
	 */
	public static final int TYPE_COLOR = 0x40;
	/**
	 * Represents a Boolean value.
	 */
	public static final int TYPE_BOOLEAN = 0x80;
	
	/**
	 * Represents a simple equator expression.
	 */
	public static final int EQUALS = 0x2000;
	/**
	 * Represents an equator expression with a unit value.
	 */
	public static final int EQUALS_TYPE_UNIT = EQUALS | TYPE_UNIT;
	/**
	 * Represents a String equator expression.
	 */
	public static final int EQUALS_TYPE_STRING = EQUALS | TYPE_STRING;
	/**
	 * Represents a Color equator expression.
	 */
	public static final int EQUALS_TYPE_COLOR = EQUALS | TYPE_COLOR;
	/**
	 * Represents a clock expression.
	 */
	public static final int CLOCK = 0x4000;
	/**
	 * Represents a clock expression with a unit value.
	 */
	public static final int CLOCK_TYPE_UNIT = CLOCK | TYPE_UNIT;
	/**
	 * Represents a clock expression with a String value.
	 */
	public static final int CLOCK_TYPE_STRING = CLOCK | TYPE_STRING;
	/**
	 * Represents a shortcut expression.
	 */
	public static final int SHORTCUT = 0x8000;
}
