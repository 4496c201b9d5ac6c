/*
 * Code 39 encoder for ElementBarcode. content upper-cases and validates the message and appends
 * the optional check character. encode wraps the result in '*' and maps each character's
 * BarcodeTable.CODE39Table pattern to widths, wide elements getting ratio. getHumanText shows the
 * same string with its stars, or the raw message when it can't be encoded.
 */
package barcode.linearBarcode;

import barcode.BarcodeTable;

/**
 * Draws a Code 39 symbol: the message between two '*', each character as five bars and four
 * spaces, three of them wide, with a narrow space between characters. Lower case letters are
 * taken as upper case. With the check digit enabled, the character of the sum of the character
 * values modulo 43 is added before the stop character.
 */
public class BarcodeCode39 extends ElementBarcode
{
	public BarcodeCode39(BarcodeConstraints constraints)
	{
		super(constraints);
	}

	/**
	 * Returns the message with its check character when enabled, or null when it has a
	 * character Code 39 can't encode.
	 */
	private String content(String message)
	{
		String text = message.toUpperCase();
		int sum = 0;
		for (int i = 0; i < text.length(); i++)
		{
			int v = BarcodeTable.CODE39Chars.indexOf(text.charAt(i));
			// '*' is the start and stop character and can't be in the message
			if (v < 0 || v == 43)
			{
				return null;
			}
			sum += v;
		}
		if (enableCheckDigit)
		{
			// Example: AB has the values 10 and 11, sum 21, so the check character is L.
			text += BarcodeTable.CODE39Chars.charAt(sum % 43);
		}
		return text;
	}

	@Override
	protected float[] encode(String message)
	{
		String text = content(message);
		if (text == null)
		{
			return null;
		}
		text = "*" + text + "*";
		// Nine elements per character plus a gap between neighbours gives 10n - 1.
		float[] elements = new float[text.length() * 10 - 1];
		int e = 0;
		for (int i = 0; i < text.length(); i++)
		{
			String pattern = BarcodeTable.CODE39Table[BarcodeTable.CODE39Chars.indexOf(text.charAt(i))];
			for (int j = 0; j < 9; j++)
			{
				elements[e++] = pattern.charAt(j) == '1' ? ratio : 1;
			}
			if (i < text.length() - 1)
			{
				// the gap between two characters
				elements[e++] = 1;
			}
		}
		return elements;
	}

	@Override
	protected String getHumanText(String message)
	{
		String text = content(message);
		return "*" + (text == null ? message : text) + "*";
	}
}
