/*
 * Stores a localized string in escaped form, with a priority taken from its locale, and unescapes
 * it each time it is read.
 */
package jet.util.nls;

import java.util.Locale;

public class NLSValueImpl implements NLSValue
{
	private static final char BACKSLASH = '\\';	
	private static final char ESCAPE_CODE = 'd';
	protected int prority = 5;
	/**
	 * Holds the escaped text produced by encodeValue, not the decoded text; null marks an empty
	 * value.
	 */
	private String decodeValue = null;

	/**
	 * Leaves the value null, so isEmptyValue returns true, and keeps the normal priority of 5.
	 */
	protected NLSValueImpl()
	{
		
	}

	public NLSValueImpl(String value)
	{
		this(value, null);
	}

	public NLSValueImpl(String value, Locale locale)
	{
		this.decodeValue = (value == null) ? null : encodeValue(value);
		prority = NLSToolKit.parsePrority(locale);
	}

	// Escapes backslashes and replaces the value delimiter with an escape sequence.
	protected String encodeValue(String value)
	{
		char c = 0;
		StringBuffer buf = new StringBuffer();

		for (int i = 0; i < value.length(); i++)
		{
			c = value.charAt(i);

			if (c == BACKSLASH)
			{
				buf.append(BACKSLASH).append(BACKSLASH);
				continue;
			}
			if (c == VALUE_DELIM)
			{
				buf.append(BACKSLASH).append(ESCAPE_CODE);
				continue;
			}

			buf.append(c);
		}

		return buf.toString();
	}

	/**
	 * Reverses encodeValue, so a\db\\c becomes a_b\c. A backslash before any other character is
	 * kept as it is. Escaped input never ends in a lone backslash, so charAt(iBF + 1) stays in
	 * range.
	 */
	protected String decodeValue(String value)
	{
		int iBF = value.indexOf(BACKSLASH);

		if (iBF < 0)
			return value;

		StringBuffer buf = new StringBuffer();

		for (; iBF >= 0; iBF = value.indexOf(BACKSLASH))
		{
			buf.append(value.substring(0, iBF));
			char v_Char = value.charAt(iBF + 1);

			if (v_Char == BACKSLASH)
			{
				buf.append(BACKSLASH);
				value = value.substring(iBF + 2);
			}
			else if (v_Char == ESCAPE_CODE)
			{
				buf.append(VALUE_DELIM);
				value = value.substring(iBF + 2);
			}
			else
			{
				buf.append(value.charAt(iBF));
				value = value.substring(iBF + 1);
			}
		}

		buf.append(value);

		return buf.toString();
	}

	@Override
	public String getStringValue()
	{
		return (this.decodeValue == null) ? null : decodeValue(this.decodeValue);
	}

	@Override
	public int getValuePrority()
	{
		return this.prority;
	}

	@Override
	public boolean isEmptyValue()
	{
		return this.decodeValue == null;
	}
}
