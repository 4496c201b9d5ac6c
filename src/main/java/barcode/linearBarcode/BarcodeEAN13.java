/*
 * EAN-13 encoder for ElementBarcode. digits normalises the message to 13 digits, EAN13Tran builds
 * the 95 modules from them, and encode hands those to modulesToElements, while isGuard marks the
 * guard runs.
 */
package barcode.linearBarcode;

import barcode.BarcodeTable;
import barcode.BarcodeUtil;

/**
 * Draws an EAN-13 symbol from a 12-digit message, whose check digit is appended, or from a
 * 13-digit message with its check digit.
 */
public class BarcodeEAN13 extends ElementBarcode
{
	public BarcodeEAN13(BarcodeConstraints constraints)
	{
		super(constraints);
	}

	/**
	 * Returns the 13 digits of the message, or null when it can't be encoded.
	 */
	private static String digits(String message)
	{
		if (!isDigits(message))
		{
			return null;
		}
		if (message.length() == 12)
		{
			return message + BarcodeUtil.checkCode(message);
		}
		// A 13-digit message is used as given. A 12-digit one gets its check digit appended, e.g.
		// 123456789012 gets 8, giving 1234567890128.
		return message.length() == 13 ? message : null;
	}

	/**
	 * The modules: start guard, six digits whose parities the first digit chooses, centre guard,
	 * six right hand digits and end guard.
	 */
	public static StringBuffer EAN13Tran(String s)
	{
		StringBuffer result = new StringBuffer("101");
		// The first digit has no bars of its own and is carried by the parities of the next six.
		// For first digit 4 the row is 010011: odd, even, odd, odd, even, even.
		String parity = BarcodeTable.EAN13Parity[s.charAt(0) - '0'];
		for (int i = 1; i <= 6; i++)
		{
			result.append(BarcodeUtil.digitModules(s.charAt(i), parity.charAt(i - 1) == '0' ? 0 : 1));
		}
		result.append("01010");
		for (int i = 7; i <= 12; i++)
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
		return s == null ? null : modulesToElements(EAN13Tran(s).toString());
	}

	@Override
	protected String getHumanText(String message)
	{
		String s = digits(message);
		return s == null ? message : s;
	}

	/**
	 * The two bars of each of the three guards: elements 0, 2, 28, 30, 56 and 58.
	 */
	@Override
	protected boolean isGuard(int element, int count)
	{
		return element <= 2 || element >= count - 3 || element == 28 || element == 30;
	}
}
