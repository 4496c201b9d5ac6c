/*
 * Shared routines of the linear symbol encoders and painters. checkCode computes the EAN/UPC
 * weighted check digit, and checkCodeUPCE first rebuilds the UPC-A number from the UPC-E digits.
 * The supplement builders chain digitModules patterns after the add-on start with separators
 * between digits. The print routines place human readable text beside, under or over the bars
 * using the graphics' font metrics, and getBounds measures text when no graphics exists.
 */
package barcode;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Helpers of the linear barcodes: units, check digits, supplements and the drawing of bars and
 * of the human readable text.
 */
public class BarcodeUtil
{
	/**
	 * Converts a size of the scale mode to inches: mils (thousandths of an inch), hundredths of
	 * a millimetre or points.
	 */
	public static float getUserDimFromMils(int size, int scaleMode)
	{
		// Example: 2540 hundredths of a millimetre or 72 points give 1 inch; the default branch
		// also covers SCALEENGLISH and any unknown mode.
		switch (scaleMode)
		{
			case BarcodeConstants.SCALEMETRIC:
				return size / 2540f;
			case BarcodeConstants.SCALEPOINT:
				return size / 72f;
			default:
				return size / 1000f;
		}
	}

	/**
	 * Returns the check digit of the EAN/UPC digits: the digits from the right are weighted 3,
	 * 1, 3, ..., and the check digit brings the sum to a multiple of 10.
	 */
	public static int checkCode(String digits)
	{
		int sum = 0;
		int weight = 3;
		for (int i = digits.length() - 1; i >= 0; i--)
		{
			sum += (digits.charAt(i) - '0') * weight;
			weight = weight == 3 ? 1 : 3;
		}
		// The outer modulo maps a sum that is already a multiple of 10 to 0 rather than 10.
		// Example: "123" gives 3*3 + 2*1 + 1*3 = 14, so the check digit is 6.
		return (10 - sum % 10) % 10;
	}

	/**
	 * Returns the check digit of the 7 digits of a UPC-E symbol, number system first: the check
	 * digit of the UPC-A number that the symbol stands for.
	 */
	public static int checkCodeUPCE(String digits)
	{
		// d is the six digits after the number system; its last digit decides where zeros are
		// inserted to rebuild the UPC-A number. Example: 0425261 has d 425261 and last 1,
		// expanding to 4210000526, and the check digit of 04210000526 is 4.
		String d = digits.substring(1, 7);
		char last = d.charAt(5);
		String upca;
		if (last <= '2')
		{
			upca = d.substring(0, 2) + last + "0000" + d.substring(2, 5);
		}
		else if (last == '3')
		{
			upca = d.substring(0, 3) + "00000" + d.substring(3, 5);
		}
		else if (last == '4')
		{
			upca = d.substring(0, 4) + "00000" + d.charAt(4);
		}
		else
		{
			upca = d.substring(0, 5) + "0000" + last;
		}
		return checkCode(digits.charAt(0) + upca);
	}

	/**
	 * Returns the modules of a digit of the set: 0 odd, 1 even, 2 right hand.
	 */
	public static String digitModules(char digit, int set)
	{
		for (int j = 0; j <= 9; j++)
		{
			if (digit == BarcodeTable.EAN13[j])
			{
				return BarcodeTable.EAN13Translate[set][j];
			}
		}
		// A character that isn't a digit yields an empty pattern.
		return "";
	}

	/**
	 * Returns the modules of a 2-digit supplement: the start "1011", then the digits, with
	 * "01" between them. The value modulo 4 chooses the parity of the two digits.
	 */
	public static StringBuffer supplement2Tran(String s)
	{
		StringBuffer result = new StringBuffer("1011");
		// Example: "34" gives 34 % 4 = 2, so bit 2 puts the first digit in the even set and the
		// second in the odd set. Integer.parseInt throws NumberFormatException on a non-digit.
		int parity = Integer.parseInt(s) % 4;
		result.append(digitModules(s.charAt(0), (parity & 2) == 0 ? 0 : 1));
		result.append("01");
		result.append(digitModules(s.charAt(1), (parity & 1) == 0 ? 0 : 1));
		return result;
	}

	/**
	 * Returns the modules of a 5-digit supplement: the start "1011", then the digits, with
	 * "01" between them. The checksum of the digits chooses their parities.
	 */
	public static StringBuffer supplement5Tran(String s)
	{
		int sum = 0;
		for (int i = 0; i < 5; i++)
		{
			// Positions 0, 2 and 4 weigh 3 and positions 1 and 3 weigh 9. Example: 52495 gives 15
			// + 18 + 12 + 81 + 15 = 141, so row 1 of SUPPLEMENT5Parity is used. The message needs
			// at least five characters.
			sum += (s.charAt(i) - '0') * (i % 2 == 0 ? 3 : 9);
		}
		String parity = BarcodeTable.SUPPLEMENT5Parity[sum % 10];
		StringBuffer result = new StringBuffer("1011");
		for (int i = 0; i < 5; i++)
		{
			if (i > 0)
			{
				result.append("01");
			}
			result.append(digitModules(s.charAt(i), parity.charAt(i) == '0' ? 0 : 1));
		}
		return result;
	}

	/**
	 * Returns the bounds of the text in the font, measured without a graphics.
	 */
	public static Rectangle2D getBounds(String text, Font font)
	{
		// The identity transform with antialiasing and fractional metrics measures at the font's
		// own size, independent of any device transform.
		return font.getStringBounds(text, new FontRenderContext(new AffineTransform(), true, true));
	}

	/**
	 * Fills one bar.
	 */
	public static void drawbar(Graphics2D g, float x, float y, float width, float height)
	{
		g.fill(new Rectangle2D.Float(x, y, width, height));
	}

	/**
	 * Prints text before a symbol: it ends at x, its top at y.
	 */
	public static void printBarcodeDataB(String text, Graphics2D g, int x, int y)
	{
		FontMetrics fm = g.getFontMetrics();
		// The extra pixel keeps a one pixel gap between text and bars; adding the ascent turns the
		// top y into a baseline.
		g.drawString(text, x - fm.stringWidth(text) - 1, y + fm.getAscent());
	}

	/**
	 * Prints text after a symbol: it starts at x, its top at y.
	 */
	public static void printBarcodeDataA(String text, Graphics2D g, int x, int y)
	{
		FontMetrics fm = g.getFontMetrics();
		g.drawString(text, x + 1, y + fm.getAscent());
	}

	/**
	 * Prints text under bars: centred at x, its top at y, its characters spread over the width.
	 */
	public static void printBarcodeDataM(String text, Graphics2D g, int x, int y, int width)
	{
		printSpread(text, g, x, y + g.getFontMetrics().getAscent(), width);
	}

	/**
	 * Prints text over bars: centred at x, its bottom at y, its characters spread over the width.
	 */
	public static void printBarcodeDataU(String text, Graphics2D g, int x, int y, int width)
	{
		printSpread(text, g, x, y - g.getFontMetrics().getDescent(), width);
	}

	/**
	 * Draws the characters of the text on the baseline, each centred in its equal share of the
	 * width around x; text wider than the width is drawn as one string centred at x.
	 */
	private static void printSpread(String text, Graphics2D g, int x, int baseline, int width)
	{
		FontMetrics fm = g.getFontMetrics();
		int n = text.length();
		if (n == 0)
		{
			return;
		}
		if (fm.stringWidth(text) >= width)
		{
			g.drawString(text, x - fm.stringWidth(text) / 2, baseline);
			return;
		}
		// Example: width 100 and four characters give cells of 25 starting at x - 50; character i
		// is drawn at x - 50 + 25i, shifted right by half the space its cell leaves over.
		float cell = (float)width / n;
		float start = x - width / 2f;
		for (int i = 0; i < n; i++)
		{
			String c = text.substring(i, i + 1);
			g.drawString(c, start + cell * i + (cell - fm.stringWidth(c)) / 2, baseline);
		}
	}
}
