/*
 * Encodes UPC-A by completing the message to twelve digits and passing it, with a leading 0, to
 * BarcodeEAN13.EAN13Tran. The printed text stays the twelve digits without that 0.
 */
package barcode.linearBarcode;

import barcode.BarcodeUtil;

/**
 * Draws a UPC-A symbol from an 11-digit message, whose check digit is appended, or from a
 * 12-digit message with its check digit. A UPC-A symbol is the EAN-13 symbol of the message
 * with a leading 0.
 */
public class BarcodeUPCA extends ElementBarcode
{
	public BarcodeUPCA(BarcodeConstraints constraints)
	{
		super(constraints);
	}

	/**
	 * Returns the 12 digits of the message, or null when it can't be encoded.
	 */
	private static String digits(String message)
	{
		if (!isDigits(message))
		{
			return null;
		}
		// Eleven digits get the check digit appended. Any other length but twelve gives null,
		// which encode turns into no bars and getHumanText into the raw message.
		if (message.length() == 11)
		{
			return message + BarcodeUtil.checkCode(message);
		}
		return message.length() == 12 ? message : null;
	}

	@Override
	protected float[] encode(String message)
	{
		String s = digits(message);
		return s == null ? null : modulesToElements(BarcodeEAN13.EAN13Tran("0" + s).toString());
	}

	@Override
	protected String getHumanText(String message)
	{
		String s = digits(message);
		return s == null ? message : s;
	}

	@Override
	protected boolean isGuard(int element, int count)
	{
		// EAN-13 has six digits a side, which puts the centre guard at elements 27 to 31, with
		// bars 28 and 30. The whole symbol has 59 elements.
		return element <= 2 || element >= count - 3 || element == 28 || element == 30;
	}
}
