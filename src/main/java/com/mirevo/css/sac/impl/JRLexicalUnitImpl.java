/*
 * Builds and prints the SAC lexical units of CSS property values. Each factory method creates a
 * unit of the right SAC type, fills only the fields that type uses, and links the unit after the
 * given previous unit, so a parser builds a value by passing each new unit the one before it.
 * Functions hold their arguments as a separate chain in parameters. toString and chainToString
 * turn a unit or a chain back into CSS text.
 */
package com.mirevo.css.sac.impl;

import java.io.Serializable;

import org.w3c.css.sac.LexicalUnit;

/**
 * A lexical unit of a CSS property value. Units of one value are chained through previous/next;
 * creating a unit with a previous one appends it to that chain.
 */
public class JRLexicalUnitImpl implements LexicalUnit, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * One of the SAC_ unit types; it decides which of the fields below are filled and how toString
	 * prints the unit.
	 */
	private short type;
	private JRLexicalUnitImpl prev;
	private JRLexicalUnitImpl next;
	private float floatValue;
	private String dimension;
	private String functionName;
	private LexicalUnit parameters;
	private String stringValue;

	/**
	 * previous must be null or a JRLexicalUnitImpl, as the cast requires. Its next link is
	 * overwritten, so a unit leads to at most one following unit.
	 */
	protected JRLexicalUnitImpl(LexicalUnit previous, short type)
	{
		this.type = type;
		this.prev = (JRLexicalUnitImpl)previous;
		if (prev != null)
			prev.next = this;
	}

	public static LexicalUnit createIdent(LexicalUnit prev, String value)
	{
		JRLexicalUnitImpl lu = new JRLexicalUnitImpl(prev, SAC_IDENT);
		lu.stringValue = value;
		return lu;
	}

	public static LexicalUnit createInherit(LexicalUnit prev)
	{
		JRLexicalUnitImpl lu = new JRLexicalUnitImpl(prev, SAC_INHERIT);
		lu.stringValue = "inherit";
		return lu;
	}

	public static LexicalUnit createString(LexicalUnit prev, String value)
	{
		JRLexicalUnitImpl lu = new JRLexicalUnitImpl(prev, SAC_STRING_VALUE);
		lu.stringValue = value;
		return lu;
	}

	public static LexicalUnit createURI(LexicalUnit prev, String value)
	{
		JRLexicalUnitImpl lu = new JRLexicalUnitImpl(prev, SAC_URI);
		lu.stringValue = value;
		return lu;
	}

	public static LexicalUnit createUnicodeRange(LexicalUnit prev, String value)
	{
		JRLexicalUnitImpl lu = new JRLexicalUnitImpl(prev, SAC_UNICODERANGE);
		lu.stringValue = value;
		return lu;
	}

	/**
	 * An operator: SAC_OPERATOR_COMMA, SAC_OPERATOR_SLASH, ...
	 */
	public static LexicalUnit createOperator(LexicalUnit prev, short type)
	{
		// The type is used as given and is not checked to be an operator.
		return new JRLexicalUnitImpl(prev, type);
	}

	/**
	 * A number with its unit as written ("", "%", "px", "cm", ...). Numbers without unit and
	 * without fraction are SAC_INTEGER, unknown units SAC_DIMENSION.
	 */
	public static LexicalUnit createNumber(LexicalUnit prev, float value, String unit, boolean integer)
	{
		// The unit is matched in lower case but kept as written: 12PX gets SAC_PIXEL and the
		// dimension text PX.
		String u = unit == null ? "" : unit.toLowerCase();
		short t;
		if (u.length() == 0)
			t = integer ? SAC_INTEGER : SAC_REAL;
		else if (u.equals("%"))
			t = SAC_PERCENTAGE;
		else if (u.equals("px"))
			t = SAC_PIXEL;
		else if (u.equals("cm"))
			t = SAC_CENTIMETER;
		else if (u.equals("mm"))
			t = SAC_MILLIMETER;
		else if (u.equals("in"))
			t = SAC_INCH;
		else if (u.equals("pt"))
			t = SAC_POINT;
		else if (u.equals("pc"))
			t = SAC_PICA;
		else if (u.equals("em"))
			t = SAC_EM;
		else if (u.equals("ex"))
			t = SAC_EX;
		else if (u.equals("deg"))
			t = SAC_DEGREE;
		else if (u.equals("rad"))
			t = SAC_RADIAN;
		else if (u.equals("grad"))
			t = SAC_GRADIAN;
		else if (u.equals("ms"))
			t = SAC_MILLISECOND;
		else if (u.equals("s"))
			t = SAC_SECOND;
		else if (u.equals("hz"))
			t = SAC_HERTZ;
		else if (u.equals("khz"))
			t = SAC_KILOHERTZ;
		else
			t = SAC_DIMENSION;
		JRLexicalUnitImpl lu = new JRLexicalUnitImpl(prev, t);
		lu.floatValue = value;
		// A null unit is stored as the empty text, so toString appends nothing.
		lu.dimension = unit == null ? "" : unit;
		return lu;
	}

	/**
	 * A function with its parameters. rgb(), rect(), counter(), counters() and attr() get their
	 * own SAC types.
	 */
	public static LexicalUnit createFunction(LexicalUnit prev, String name, LexicalUnit params)
	{
		// As with units, the name is matched in lower case and kept as written.
		String n = name.toLowerCase();
		short t = SAC_FUNCTION;
		if (n.equals("rgb"))
			t = SAC_RGBCOLOR;
		else if (n.equals("rect"))
			t = SAC_RECT_FUNCTION;
		else if (n.equals("counter"))
			t = SAC_COUNTER_FUNCTION;
		else if (n.equals("counters"))
			t = SAC_COUNTERS_FUNCTION;
		else if (n.equals("attr"))
			t = SAC_ATTR;
		JRLexicalUnitImpl lu = new JRLexicalUnitImpl(prev, t);
		lu.functionName = name;
		lu.parameters = params;
		// attr() keeps the string of its first argument, e.g. title for attr(title).
		if (t == SAC_ATTR && params != null)
			lu.stringValue = params.getStringValue();
		return lu;
	}

	/**
	 * A color written as "#rgb" or "#rrggbb", as rgb(r, g, b).
	 */
	public static LexicalUnit createRGBColor(LexicalUnit prev, int red, int green, int blue)
	{
		// Builds the argument chain red, comma, green, comma, blue; only its head is passed on,
		// and the rest is reached through next links. For 255, 128, 0 the function prints as
		// rgb(255, 128, 0).
		LexicalUnit r = createNumber(null, red, null, true);
		LexicalUnit c1 = createOperator(r, SAC_OPERATOR_COMMA);
		LexicalUnit g = createNumber(c1, green, null, true);
		LexicalUnit c2 = createOperator(g, SAC_OPERATOR_COMMA);
		createNumber(c2, blue, null, true);
		return createFunction(prev, "rgb", r);
	}

	public short getLexicalUnitType()
	{
		return type;
	}

	public LexicalUnit getNextLexicalUnit()
	{
		return next;
	}

	public LexicalUnit getPreviousLexicalUnit()
	{
		return prev;
	}

	public int getIntegerValue()
	{
		// Truncates toward zero: 2.7 gives 2, and -2.7 gives -2.
		return (int)floatValue;
	}

	public float getFloatValue()
	{
		return floatValue;
	}

	public String getDimensionUnitText()
	{
		return dimension;
	}

	public String getFunctionName()
	{
		return functionName;
	}

	public LexicalUnit getParameters()
	{
		return parameters;
	}

	public String getStringValue()
	{
		return stringValue;
	}

	public LexicalUnit getSubValues()
	{
		// The sub-values are the function arguments, the same chain that getParameters returns.
		return parameters;
	}

	/**
	 * The unit as written in a style sheet (strings quoted, numbers with their unit).
	 */
	public String toString()
	{
		switch (type)
		{
			case SAC_OPERATOR_COMMA :
				return ",";
			case SAC_OPERATOR_SLASH :
				return "/";
			case SAC_OPERATOR_PLUS :
				return "+";
			case SAC_OPERATOR_MINUS :
				return "-";
			case SAC_OPERATOR_MULTIPLY :
				return "*";
			case SAC_OPERATOR_MOD :
				return "%";
			case SAC_OPERATOR_EXP :
				return "^";
			case SAC_OPERATOR_LT :
				return "<";
			case SAC_OPERATOR_GT :
				return ">";
			case SAC_OPERATOR_LE :
				return "<=";
			case SAC_OPERATOR_GE :
				return ">=";
			case SAC_OPERATOR_TILDE :
				return "~";
			case SAC_INTEGER :
				return String.valueOf((int)floatValue);
			case SAC_REAL :
				return trimFloat(floatValue);
			case SAC_PERCENTAGE :
			case SAC_PIXEL :
			case SAC_CENTIMETER :
			case SAC_MILLIMETER :
			case SAC_INCH :
			case SAC_POINT :
			case SAC_PICA :
			case SAC_EM :
			case SAC_EX :
			case SAC_DEGREE :
			case SAC_RADIAN :
			case SAC_GRADIAN :
			case SAC_MILLISECOND :
			case SAC_SECOND :
			case SAC_HERTZ :
			case SAC_KILOHERTZ :
			case SAC_DIMENSION :
				// Every number with a unit appends the unit text as written, e.g. 10 and px give
				// 10px.
				return trimFloat(floatValue) + dimension;
			case SAC_STRING_VALUE :
				return "\"" + stringValue + "\"";
			case SAC_URI :
				return "url(" + stringValue + ")";
			case SAC_RGBCOLOR :
			case SAC_RECT_FUNCTION :
			case SAC_COUNTER_FUNCTION :
			case SAC_COUNTERS_FUNCTION :
			case SAC_ATTR :
			case SAC_FUNCTION :
				// Functions print their argument chain in parentheses, including the rgb() built
				// by createRGBColor.
				return functionName + "(" + chainToString(parameters) + ")";
			// Identifiers, inherit and unicode ranges print their string value.
			default :
				return stringValue;
		}
	}

	/**
	 * The units from the given one to the end of its chain, separated by spaces; no space goes
	 * before a comma.
	 */
	public static String chainToString(LexicalUnit lu)
	{
		StringBuffer sb = new StringBuffer();
		for (LexicalUnit u = lu; u != null; u = u.getNextLexicalUnit())
		{
			// A space goes before every unit except the first and commas, so the chain 1 , 2 / 3
			// prints as 1, 2 / 3.
			if (u != lu && u.getLexicalUnitType() != SAC_OPERATOR_COMMA)
				sb.append(' ');
			sb.append(u.toString());
		}
		return sb.toString();
	}

	private static String trimFloat(float f)
	{
		// Whole values lose their fraction digits: 12.0 prints as 12, and 1.5 as 1.5.
		if (f == (int)f)
			return String.valueOf((int)f);
		return String.valueOf(f);
	}
}
