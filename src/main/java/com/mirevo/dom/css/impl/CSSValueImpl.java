/*
 * Wraps the parser's chain of SAC lexical units as a DOM CSS value. Every change (construction,
 * setCssText, setFloatValue, setStringValue) goes through setValue, which decides whether the
 * value is a list and, if so, builds one single-unit CSSValueImpl for each unit that is not a
 * comma. The getters read the head unit: getPrimitiveType maps the SAC unit type to a DOM
 * primitive type, and the float, counter, rect and color getters check that type before they walk
 * the number or the function parameters. A list reports CSS_UNKNOWN as its primitive type, so
 * those getters refuse it. The nested classes hold the parts picked out of the functions.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.impl.JRLexicalUnitImpl;
import com.mirevo.css.sac.impl.parser.JCSSDOMParser;

import java.io.Serializable;
import java.util.Vector;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;
import org.w3c.dom.css.Counter;
import org.w3c.dom.css.RGBColor;
import org.w3c.dom.css.Rect;

/**
 * A CSS value built from the lexical units of the parser. A value of one unit is a primitive
 * value; a value of several units (e.g. "1px 2px", "Arial, serif") is a value list whose items
 * are the units, the commas left out.
 */
public class CSSValueImpl implements CSSPrimitiveValue, CSSValueList, Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The head of the unit chain; for a list this is also the unit of the first item.
	 */
	private LexicalUnit value;
	/**
	 * Null for a single value. Whether it is null is what getCssValueType, getPrimitiveType,
	 * getLength and getStringValue test.
	 */
	private Vector items = null;

	public CSSValueImpl(LexicalUnit value)
	{
		this(value, false);
	}

	/**
	 * @param single true to take the unit alone, without the units that follow it.
	 */
	private CSSValueImpl(LexicalUnit value, boolean single)
	{
		setValue(value, single);
	}

	private void setValue(LexicalUnit value, boolean single)
	{
		this.value = value;
		// Cleared first, so a value that was a list and is set to one unit stops being a list.
		this.items = null;
		// Only a chain with a second unit becomes a list. "1px 2px" gives two items; "Arial,
		// serif" has three units (Arial, comma, serif) and gives two items.
		if (!single && value != null && value.getNextLexicalUnit() != null)
		{
			items = new Vector();
			for (LexicalUnit u = value; u != null; u = u.getNextLexicalUnit())
			{
				if (u.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA)
					items.addElement(new CSSValueImpl(u, true));
			}
		}
	}

	public String getCssText()
	{
		if (value == null)
			return "";
		if (items != null)
			return JRLexicalUnitImpl.chainToString(value);
		return value.toString();
	}

	/**
	 * Parses the text as the new value.
	 */
	public void setCssText(String cssText) throws DOMException
	{
		LexicalUnit lu = JCSSDOMParser.newInstance().parsePropertyValue(cssText);
		// Text the parser cannot turn into units gives null. The error is thrown before setValue,
		// so the old value stays in place.
		if (lu == null)
			throw new JDOMException(DOMException.SYNTAX_ERR, 0);
		setValue(lu, false);
	}

	public short getCssValueType()
	{
		// Tested before inherit, so a chain that starts with "inherit" but has more units is a
		// list.
		if (items != null)
			return CSS_VALUE_LIST;
		if (value != null && value.getLexicalUnitType() == LexicalUnit.SAC_INHERIT)
			return CSS_INHERIT;
		return CSS_PRIMITIVE_VALUE;
	}

	public short getPrimitiveType()
	{
		if (value == null || items != null)
			return CSS_UNKNOWN;
		switch (value.getLexicalUnitType())
		{
			case LexicalUnit.SAC_INTEGER :
			case LexicalUnit.SAC_REAL :
				return CSS_NUMBER;
			case LexicalUnit.SAC_PERCENTAGE :
				return CSS_PERCENTAGE;
			case LexicalUnit.SAC_EM :
				return CSS_EMS;
			case LexicalUnit.SAC_EX :
				return CSS_EXS;
			case LexicalUnit.SAC_PIXEL :
				return CSS_PX;
			case LexicalUnit.SAC_CENTIMETER :
				return CSS_CM;
			case LexicalUnit.SAC_MILLIMETER :
				return CSS_MM;
			case LexicalUnit.SAC_INCH :
				return CSS_IN;
			case LexicalUnit.SAC_POINT :
				return CSS_PT;
			case LexicalUnit.SAC_PICA :
				return CSS_PC;
			case LexicalUnit.SAC_DEGREE :
				return CSS_DEG;
			case LexicalUnit.SAC_RADIAN :
				return CSS_RAD;
			case LexicalUnit.SAC_GRADIAN :
				return CSS_GRAD;
			case LexicalUnit.SAC_MILLISECOND :
				return CSS_MS;
			case LexicalUnit.SAC_SECOND :
				return CSS_S;
			case LexicalUnit.SAC_HERTZ :
				return CSS_HZ;
			case LexicalUnit.SAC_KILOHERTZ :
				return CSS_KHZ;
			case LexicalUnit.SAC_DIMENSION :
				return CSS_DIMENSION;
			case LexicalUnit.SAC_IDENT :
			// inherit counts as an identifier here, while getCssValueType reports it as
			// CSS_INHERIT.
			case LexicalUnit.SAC_INHERIT :
				return CSS_IDENT;
			case LexicalUnit.SAC_STRING_VALUE :
				return CSS_STRING;
			case LexicalUnit.SAC_URI :
				return CSS_URI;
			case LexicalUnit.SAC_ATTR :
				return CSS_ATTR;
			case LexicalUnit.SAC_RGBCOLOR :
				return CSS_RGBCOLOR;
			case LexicalUnit.SAC_RECT_FUNCTION :
				return CSS_RECT;
			case LexicalUnit.SAC_COUNTER_FUNCTION :
			case LexicalUnit.SAC_COUNTERS_FUNCTION :
				return CSS_COUNTER;
			default :
				return CSS_UNKNOWN;
		}
	}

	private boolean isNumeric()
	{
		short t = getPrimitiveType();
		// In the DOM numbering, CSS_NUMBER through CSS_DIMENSION are consecutive and cover
		// numbers, percentages, lengths, angles, times, frequencies and dimensions, so one range
		// test covers every numeric type.
		return t >= CSS_NUMBER && t <= CSS_DIMENSION;
	}

	/**
	 * Sets the number and its unit; only numeric types are taken.
	 */
	public void setFloatValue(short unitType, float floatValue) throws DOMException
	{
		// unitText gives null for every non-numeric type and for CSS_DIMENSION, and those types
		// end in INVALID_ACCESS_ERR.
		String unit = unitText(unitType);
		if (unit == null)
			throw new JDOMException(DOMException.INVALID_ACCESS_ERR, 3);
		// The last argument is true only for a plain number with no fraction: 3.0f as CSS_NUMBER
		// gives true, 2.5f gives false, and 3.0f as CSS_PX gives false.
		setValue(JRLexicalUnitImpl.createNumber(null, floatValue, unit, unitType == CSS_NUMBER && floatValue == (int)floatValue), false);
	}

	/**
	 * The number of a numeric value. Lengths of absolute units are converted to the unit asked
	 * for; for any other unit the number is returned as it is.
	 */
	public float getFloatValue(short unitType) throws DOMException
	{
		if (!isNumeric())
			throw new JDOMException(DOMException.INVALID_ACCESS_ERR, 3);
		float f = value.getFloatValue();
		float from = pointsOf(getPrimitiveType());
		float to = pointsOf(unitType);
		// The value converts only when both types are absolute lengths and they differ. For 1in
		// asked as CSS_CM: from is 72, to is about 28.35, and 1 * 72 / 28.35 gives 2.54. For 1in
		// asked as CSS_PX, to is 0, so 1 is returned unchanged.
		if (from > 0 && to > 0 && from != to)
			return f * from / to;
		return f;
	}

	/**
	 * Points in one unit of the absolute length type, 0 for other types.
	 */
	private static float pointsOf(short type)
	{
		switch (type)
		{
			case CSS_CM :
				// 72 points per inch and 2.54 cm per inch give about 28.35 points per centimetre.
				return 72f / 2.54f;
			case CSS_MM :
				return 72f / 25.4f;
			case CSS_IN :
				return 72f;
			case CSS_PT :
				return 1f;
			case CSS_PC :
				return 12f;
			default :
				return 0f;
		}
	}

	/**
	 * The lower-case unit suffix written after a number; a plain number has no suffix.
	 */
	private static String unitText(short type)
	{
		switch (type)
		{
			case CSS_NUMBER :
				return "";
			case CSS_PERCENTAGE :
				return "%";
			case CSS_EMS :
				return "em";
			case CSS_EXS :
				return "ex";
			case CSS_PX :
				return "px";
			case CSS_CM :
				return "cm";
			case CSS_MM :
				return "mm";
			case CSS_IN :
				return "in";
			case CSS_PT :
				return "pt";
			case CSS_PC :
				return "pc";
			case CSS_DEG :
				return "deg";
			case CSS_RAD :
				return "rad";
			case CSS_GRAD :
				return "grad";
			case CSS_MS :
				return "ms";
			case CSS_S :
				return "s";
			case CSS_HZ :
				return "hz";
			case CSS_KHZ :
				return "khz";
			default :
				return null;
		}
	}

	public void setStringValue(short stringType, String stringValue) throws DOMException
	{
		switch (stringType)
		{
			case CSS_IDENT :
				setValue(JRLexicalUnitImpl.createIdent(null, stringValue), false);
				break;
			case CSS_STRING :
				setValue(JRLexicalUnitImpl.createString(null, stringValue), false);
				break;
			case CSS_URI :
				setValue(JRLexicalUnitImpl.createURI(null, stringValue), false);
				break;
			case CSS_ATTR :
				// attr(name) is built as a function named attr with the name as its single
				// identifier parameter.
				setValue(JRLexicalUnitImpl.createFunction(null, "attr", JRLexicalUnitImpl.createIdent(null, stringValue)), false);
				break;
			default :
				// Types other than ident, string, URI and attr are refused.
				throw new JDOMException(DOMException.INVALID_ACCESS_ERR, 3);
		}
	}

	/**
	 * The text of identifiers, strings (without quotes), URIs and attr(); the CSS text for any
	 * other value.
	 */
	public String getStringValue() throws DOMException
	{
		if (value != null && items == null)
		{
			switch (value.getLexicalUnitType())
			{
				case LexicalUnit.SAC_IDENT :
				case LexicalUnit.SAC_INHERIT :
				case LexicalUnit.SAC_STRING_VALUE :
				case LexicalUnit.SAC_URI :
				case LexicalUnit.SAC_ATTR :
					// A list, a number, a color or any other function falls through to the CSS
					// text, so "12px" gives its text rather than failing.
					return value.getStringValue();
			}
		}
		return getCssText();
	}

	public Counter getCounterValue() throws DOMException
	{
		if (getPrimitiveType() != CSS_COUNTER)
			throw new JDOMException(DOMException.INVALID_ACCESS_ERR, 3);
		final String[] parts = new String[3];
		int i = 0;
		for (LexicalUnit u = value.getParameters(); u != null && i < 3; u = u.getNextLexicalUnit())
		{
			if (u.getLexicalUnitType() == LexicalUnit.SAC_OPERATOR_COMMA)
				continue;
			// Strings and identifiers give their bare text; any other parameter gives its unit's
			// toString.
			parts[i++] = u.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE || u.getLexicalUnitType() == LexicalUnit.SAC_IDENT ? u.getStringValue() : u.toString();
		}
		final boolean counters = value.getLexicalUnitType() == LexicalUnit.SAC_COUNTERS_FUNCTION;
		// counter(name, style) has the list style second, while counters(name, sep, style) has the
		// separator second and the style third, so they are swapped. For example, counters(item,
		// ".", upper-roman) gives identifier item, separator "." and list style upper-roman. A
		// missing part stays null, so counter(item) has a null list style and a null separator.
		return new CounterImpl(parts[0], counters ? parts[2] : parts[1], counters ? parts[1] : null);
	}

	public Rect getRectValue() throws DOMException
	{
		if (getPrimitiveType() != CSS_RECT)
			throw new JDOMException(DOMException.INVALID_ACCESS_ERR, 3);
		CSSPrimitiveValue[] sides = new CSSPrimitiveValue[4];
		int i = 0;
		// Sides come in rect(top, right, bottom, left) order. With fewer than four parameters, the
		// sides left over stay null.
		for (LexicalUnit u = value.getParameters(); u != null && i < 4; u = u.getNextLexicalUnit())
		{
			if (u.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA)
				sides[i++] = new CSSValueImpl(u, true);
		}
		return new RectImpl(sides);
	}

	public RGBColor getRGBColorValue() throws DOMException
	{
		if (getPrimitiveType() != CSS_RGBCOLOR)
			throw new JDOMException(DOMException.INVALID_ACCESS_ERR, 3);
		CSSPrimitiveValue[] rgb = new CSSPrimitiveValue[3];
		int i = 0;
		for (LexicalUnit u = value.getParameters(); u != null && i < 3; u = u.getNextLexicalUnit())
		{
			if (u.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA)
				rgb[i++] = new CSSValueImpl(u, true);
		}
		// A color needs three components; rgb(1, 2), for example, is refused.
		if (i < 3)
			throw new JDOMException(DOMException.INVALID_ACCESS_ERR, 3);
		return new RGBColorImpl(rgb[0], rgb[1], rgb[2]);
	}

	public int getLength()
	{
		// A single value has length 0 and item gives null for every index; an index out of range
		// also gives null rather than an exception.
		return items == null ? 0 : items.size();
	}

	public CSSValue item(int index)
	{
		if (items == null || index < 0 || index >= items.size())
			return null;
		return (CSSValue)items.elementAt(index);
	}

	public String toString()
	{
		return getCssText();
	}

	static class RGBColorImpl implements RGBColor, Serializable
	{
		private static final long serialVersionUID = 1L;
		private CSSPrimitiveValue red;
		private CSSPrimitiveValue green;
		private CSSPrimitiveValue blue;

		RGBColorImpl(CSSPrimitiveValue red, CSSPrimitiveValue green, CSSPrimitiveValue blue)
		{
			this.red = red;
			this.green = green;
			this.blue = blue;
		}

		public CSSPrimitiveValue getRed()
		{
			return red;
		}

		public CSSPrimitiveValue getGreen()
		{
			return green;
		}

		public CSSPrimitiveValue getBlue()
		{
			return blue;
		}

		/**
		 * The color as "0x" and six hex digits, the form the report colors are written in;
		 * percentages are taken of 255.
		 */
		public String toString()
		{
			// rgb(255, 128, 0) gives "0xff8000".
			return "0x" + hex(red) + hex(green) + hex(blue);
		}

		private static String hex(CSSPrimitiveValue v)
		{
			// Asks for the component's own unit, so the number comes back unconverted. A component
			// that is not numeric raises INVALID_ACCESS_ERR from getFloatValue.
			float f = v.getFloatValue(v.getPrimitiveType());
			if (v.getPrimitiveType() == CSS_PERCENTAGE)
				f = f * 255f / 100f;
			// Rounds and clamps to 0..255: 50% gives 127.5, which rounds to 128 ("80"); 300 gives
			// "ff" and -5 gives "00".
			int i = Math.max(0, Math.min(255, Math.round(f)));
			String s = Integer.toHexString(i);
			// Pads to two digits, e.g. 10 gives "0a".
			return s.length() < 2 ? "0" + s : s;
		}
	}

	static class RectImpl implements Rect, Serializable
	{
		private static final long serialVersionUID = 1L;
		private CSSPrimitiveValue[] sides;

		RectImpl(CSSPrimitiveValue[] sides)
		{
			// The array is kept, not copied; getRectValue builds a new one on each call.
			this.sides = sides;
		}

		public CSSPrimitiveValue getTop()
		{
			return sides[0];
		}

		public CSSPrimitiveValue getRight()
		{
			return sides[1];
		}

		public CSSPrimitiveValue getBottom()
		{
			return sides[2];
		}

		public CSSPrimitiveValue getLeft()
		{
			return sides[3];
		}
	}

	static class CounterImpl implements Counter, Serializable
	{
		private static final long serialVersionUID = 1L;
		private String identifier;
		private String listStyle;
		private String separator;

		/**
		 * Any of the three may be null when the counter function had fewer parameters.
		 */
		CounterImpl(String identifier, String listStyle, String separator)
		{
			this.identifier = identifier;
			this.listStyle = listStyle;
			this.separator = separator;
		}

		public String getIdentifier()
		{
			return identifier;
		}

		public String getListStyle()
		{
			return listStyle;
		}

		public String getSeparator()
		{
			return separator;
		}
	}
}
