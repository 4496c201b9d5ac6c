/*
 * Codabar encoder for ElementBarcode whose encode and getHumanText both build the final character
 * string with content. encode turns each character's BarcodeTable.CODABARTable pattern into
 * relative widths, wide elements getting ratio and narrow ones 1.
 */
package barcode.linearBarcode;

import barcode.BarcodeTable;

/**
 * Draws a Codabar symbol: the digits and the characters - $ : / . + between a start and a stop
 * character, each character as four bars and three spaces, with a narrow space between
 * characters. A message without its own start and stop characters (A, B, C or D) gets A at
 * both ends. With the check digit enabled, the character that brings the sum of the values to
 * a multiple of 16 is added before the stop character.
 */
public class BarcodeCodabar extends ElementBarcode
{
	public BarcodeCodabar(BarcodeConstraints constraints)
	{
		super(constraints);
	}

	private static boolean isStartStop(char c)
	{
		return c >= 'A' && c <= 'D';
	}

	/**
	 * Returns the message with start, stop and, when enabled, check character, or null when it
	 * has a character Codabar can't encode.
	 */
	private String content(String message)
	{
		String text = message.toUpperCase();
		if (text.length() < 2 || !isStartStop(text.charAt(0)) || !isStartStop(text.charAt(text.length() - 1)))
		{
			// Start and stop are recognised only as a pair. A message with just one of them, such
			// as A123, is wrapped again to AA123A, and the inner A is then rejected below.
			text = "A" + text + "A";
		}
		int sum = 0;
		for (int i = 0; i < text.length(); i++)
		{
			int v = BarcodeTable.CODABARChars.indexOf(text.charAt(i));
			if (v < 0 || (isStartStop(text.charAt(i)) && i != 0 && i != text.length() - 1))
			{
				return null;
			}
			sum += v;
		}
		if (enableCheckDigit)
		{
			// The sum includes the start and stop values. Example: 123 becomes A123A with sum 16 +
			// 1 + 2 + 3 + 16 = 38, and (16 - 6) % 16 = 10 inserts '-', giving A123-A.
			int check = (16 - sum % 16) % 16;
			text = text.substring(0, text.length() - 1) + BarcodeTable.CODABARChars.charAt(check)
					+ text.charAt(text.length() - 1);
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
		// Seven elements per character plus one gap between neighbours gives 8n - 1, e.g. 47 for
		// A123-A.
		float[] elements = new float[text.length() * 8 - 1];
		int e = 0;
		for (int i = 0; i < text.length(); i++)
		{
			String pattern = BarcodeTable.CODABARTable[BarcodeTable.CODABARChars.indexOf(text.charAt(i))];
			for (int j = 0; j < 7; j++)
			{
				elements[e++] = pattern.charAt(j) == '1' ? ratio : 1;
			}
			if (i < text.length() - 1)
			{
				elements[e++] = 1;
			}
		}
		return elements;
	}

	@Override
	protected String getHumanText(String message)
	{
		String text = content(message);
		return text == null ? message : text;
	}
}
