/*
 * Turns a digit message into EAN-8 bars. digits() checks the message and completes it to eight
 * digits. EAN8Tran builds the module string of '1' bars and '0' spaces, and the inherited
 * modulesToElements turns that string into element widths for ElementBarcode to draw. The printed
 * text comes from the same digits() result, so the text and the bars always show the same eight
 * digits.
 */
package barcode.linearBarcode;

import barcode.BarcodeUtil;

/**
 * Draws an EAN-8 symbol from a 7-digit message, whose check digit is appended, or from an
 * 8-digit message with its check digit.
 */
public class BarcodeEAN8 extends ElementBarcode
{
	public BarcodeEAN8(BarcodeConstraints constraints)
	{
		super(constraints);
	}

	/**
	 * Returns the 8 digits of the message, or null when it can't be encoded.
	 */
	private static String digits(String message)
	{
		if (!isDigits(message))
		{
			return null;
		}
		// Seven digits get the check digit from BarcodeUtil.checkCode. Any other length but eight,
		// including an empty message, gives null.
		if (message.length() == 7)
		{
			return message + BarcodeUtil.checkCode(message);
		}
		return message.length() == 8 ? message : null;
	}

	/**
	 * The modules: start guard, four odd parity digits, centre guard, four right hand digits and
	 * end guard.
	 */
	public static StringBuffer EAN8Tran(String s)
	{
		StringBuffer result = new StringBuffer("101");
		for (int i = 0; i < 4; i++)
		{
			result.append(BarcodeUtil.digitModules(s.charAt(i), 0));
		}
		result.append("01010");
		for (int i = 4; i < 8; i++)
		{
			result.append(BarcodeUtil.digitModules(s.charAt(i), 2));
		}
		result.append("101");
		return result;
	}

	@Override
	protected float[] encode(String message)
	{
		String s = digits(message);
		return s == null ? null : modulesToElements(EAN8Tran(s).toString());
	}

	@Override
	protected String getHumanText(String message)
	{
		String s = digits(message);
		return s == null ? message : s;
	}

	/**
	 * The two bars of each of the three guards: elements 0, 2, 20, 22 and the last two bars.
	 */
	@Override
	protected boolean isGuard(int element, int count)
	{
		// Only even elements, the bars, reach this test. Each digit is seven modules of two bars
		// and two spaces, so the start guard is elements 0 to 2, the left digits are 3 to 18 and
		// the centre guard is 19 to 23, whose bars are 20 and 22. The 67 modules make 43 elements,
		// and count - 3 and count - 1 are the end guard bars.
		return element <= 2 || element >= count - 3 || element == 20 || element == 22;
	}
}
