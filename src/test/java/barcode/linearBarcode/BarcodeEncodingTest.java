/*
 * Checks the element arrays and human-readable strings that ElementBarcode produces for each
 * symbology. The symbol helper creates the barcode through BarcodeConstraints.createBarcode with a
 * code set and a check flag, then runs init. Tests call encode, which returns bar and space widths
 * in modules, or null for a message the symbology refuses. They also call getHumanText, which
 * returns the text with start, stop and check characters added. The code128 helper regroups a Code
 * 128 array into strings of six widths, so that whole symbols can be compared.
 */
package barcode.linearBarcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import barcode.BarcodeConstants;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The encoding rules of the symbologies: start and stop characters, check characters, code sets
 * and the messages each symbology refuses.
 */
public class BarcodeEncodingTest
{
	/**
	 * The tests pass a real code set only for Code 128, and 0 for every other symbology.
	 */
	private static ElementBarcode symbol(int symbology, int codeSet, boolean check)
	{
		BarcodeConstraints bc = new BarcodeConstraints();
		bc.setBarSymbology(symbology);
		bc.setBar128Type(codeSet);
		bc.setBarCheckEnable(check);
		ElementBarcode barcode = (ElementBarcode)bc.createBarcode();
		barcode.init();
		return barcode;
	}

	/** the Code 128 symbols of the elements, each as its widths */
	private static List code128(float[] elements)
	{
		List symbols = new ArrayList();
		// Widths are cast to int, so this grouping only holds for elements that are whole modules,
		// as the Code 128 ones are.
		for (int i = 0; i < elements.length; i += 6)
		{
			String s = "";
			for (int j = i; j < Math.min(i + 6, elements.length); j++)
			{
				s += (int)elements[j];
			}
			symbols.add(s);
		}
		// the stop symbol has a seventh bar
		int last = symbols.size() - 1;
		// The stop has seven elements, so the array length is 6n + 1 and the last group holds only
		// its final bar. That bar is joined onto the group before it, for example 233111 + 2 =
		// 2331112. The empty string forces string concatenation, because the raw list returns
		// Object.
		symbols.set(last - 1, symbols.get(last - 1) + "" + symbols.remove(last));
		return symbols;
	}

	@Test
	public void code39WrapsInStarsAndAddsTheSumModulo43()
	{
		ElementBarcode c39 = symbol(BarcodeConstants.TYPE_CODE39, 0, true);
		// A 10 + B 11 + 1 + 2 = 24, the value of O; lower case is taken as upper case
		assertEquals("*AB12O*", c39.getHumanText("ab12"));
		assertEquals("*AB12*", symbol(BarcodeConstants.TYPE_CODE39, 0, false).getHumanText("AB12"));
		float[] e = c39.encode("AB12");
		// seven characters of nine elements and the six gaps between them
		assertEquals(7 * 9 + 6, e.length);
		// Wide elements are ratio modules and narrow ones are 1, so the star pattern is built from
		// the barcode's own ratio rather than from a fixed number.
		float w = c39.ratio;
		float[] star = { 1, w, 1, 1, w, 1, w, 1, 1 };
		assertEquals(Arrays.toString(star), Arrays.toString(Arrays.copyOfRange(e, 0, 9)));
		// Both ends must be the star, whatever check character is added before the stop.
		assertEquals(Arrays.toString(star), Arrays.toString(Arrays.copyOfRange(e, e.length - 9, e.length)));
	}

	/**
	 * In the automatic case the 1056 is start B 104 + A 33 + B 34×2 + the switch to set C (value
	 * 99)×3, then the pairs 12×4, 34×5 and 56×6.
	 */
	@Test
	public void code128EndsWithCheckAndStopAndSwitchesCodeSets()
	{
		// set B: start B, A, B, 1, 2, check (104 + 33 + 34*2 + 17*3 + 18*4) % 103 = 19, stop
		assertEquals(Arrays.asList("211214", "111323", "131123", "123221", "223211", "221132", "2331112"),
				code128(symbol(BarcodeConstants.TYPE_CODE128, BarcodeConstants.CODE128B, false).encode("AB12")));
		// automatic: a run of six digits goes to set C as pairs, check 1056 % 103 = 26
		assertEquals(Arrays.asList("211214", "111323", "131123", "113141", "112232", "131123", "331121", "321221", "2331112"),
				code128(symbol(BarcodeConstants.TYPE_CODE128, BarcodeConstants.CODE128AUTO, false).encode("AB123456")));
		// set C holds only pairs of digits, set A no lower case
		assertNull(symbol(BarcodeConstants.TYPE_CODE128, BarcodeConstants.CODE128C, false).encode("123"));
		// Set C refuses a message that has an even length but holds letters, not only an odd count
		// of digits.
		assertNull(symbol(BarcodeConstants.TYPE_CODE128, BarcodeConstants.CODE128C, false).encode("12AB"));
		assertNull(symbol(BarcodeConstants.TYPE_CODE128, BarcodeConstants.CODE128A, false).encode("ab"));
	}

	@Test
	public void codabarGetsStartStopAndTheCheckToAMultipleOf16()
	{
		// A 16 + 1 + 2 + 3 + 4 + A 16 = 42; 6 brings it to 48
		assertEquals("A12346A", symbol(BarcodeConstants.TYPE_CODABAR, 0, true).getHumanText("1234"));
		// The message already starts with b and ends with d, so these are used in upper case as
		// start and stop, instead of the A pair that wraps 1234.
		assertEquals("B12D", symbol(BarcodeConstants.TYPE_CODABAR, 0, false).getHumanText("b12d"));
		ElementBarcode codabar = symbol(BarcodeConstants.TYPE_CODABAR, 0, false);
		// a start or stop character inside the message, and a character Codabar lacks
		assertNull(codabar.encode("12A34"));
		assertNull(codabar.encode("12#"));
	}

	@Test
	public void eanAndUpcTakeTheirLengthsAndAppendTheCheckDigit()
	{
		ElementBarcode ean8 = symbol(BarcodeConstants.TYPE_EAN8, 0, false);
		// The check digit is 7: weights 3 and 1 from the left give 15+5+3+2+9+4+15 = 53, and 60 −
		// 53 leaves 7.
		assertEquals("55123457", ean8.getHumanText("5512345"));
		// guards, eight digits of four elements and the centre guard
		assertEquals(3 + 16 + 5 + 16 + 3, ean8.encode("5512345").length);
		// Here EAN-8 takes exactly seven digits: six digits are refused, and so is a seventh
		// character that is not a digit.
		assertNull(ean8.encode("551234"));
		assertNull(ean8.encode("551234X"));
		ElementBarcode upca = symbol(BarcodeConstants.TYPE_UPC_A, 0, false);
		assertEquals("036000291452", upca.getHumanText("03600029145"));
		// UPC-A is EAN-13 with a leading 0
		assertEquals(Arrays.toString(symbol(BarcodeConstants.TYPE_EAN13, 0, false).encode("0036000291452")),
				Arrays.toString(upca.encode("03600029145")));
	}

	/** The check digit of UPC-E 0425261 is that of the UPC-A 04210000526 it stands for: 4. */
	@Test
	public void upcEDrawsTheCheckDigitOfItsUpcA()
	{
		BarcodeConstraints bc = new BarcodeConstraints();
		bc.setBarSymbology(BarcodeConstants.TYPE_UPC_E);
		bc.setBarMessage("0425261");
		// 10 mils wide modules at 100 pixels an inch: one pixel each
		bc.setBarNarrowWidth((short)10);
		bc.setBarHeight((short)500);
		bc.setUnit(100f);
		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 100);
		g.translate(100, 50);
		bc.paint(g);
		g.dispose();
		// the 51 modules start 25.5 modules left of the centre
		String row = "";
		// 100 − 25.5 = 74.5 is the centre of column 74, so columns 74 to 124 read each of the 51
		// modules once.
		for (int x = 74; x < 74 + 51; x++)
		{
			row += img.getRGB(x, 50) == Color.black.getRGB() ? '1' : '0';
		}
		// check digit 4 gives the digits the parities EOEEOO
		assertEquals(BarcodeUPCE.UPCETran("04252614").toString(), row);
	}
}
