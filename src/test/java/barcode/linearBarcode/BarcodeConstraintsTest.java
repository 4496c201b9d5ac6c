/*
 * Checks that BarcodeConstraints, set up through its setters, sizes and paints linear symbols. The
 * constraints helper gives every test one-pixel modules, ten-pixel quiet zones, 50-pixel bars and
 * no human-readable text. Sizing tests call calculateWidth and then read getPreferredSize.
 * Painting tests draw into a white image whose origin is moved to its centre, then read back one
 * row of pixels as 1 for black and 0 for anything else.
 */
package barcode.linearBarcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import barcode.BarcodeConstants;
import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class BarcodeConstraintsTest
{
	/** 10 mils wide modules at 100 pixels an inch: one pixel each */
	private static BarcodeConstraints constraints(int symbology, String message)
	{
		BarcodeConstraints bc = new BarcodeConstraints();
		bc.setBarSymbology(symbology);
		bc.setBarMessage(message);
		bc.setBarNarrowWidth((short)10);
		// 100 mils at 100 pixels an inch is ten pixels, which gives the 20 pixels of quiet zone
		// counted in the widths below.
		bc.setBarQuietZone((short)100);
		// 500 mils at the same scale is the 50 pixel height expected by the first test.
		bc.setBarHeight((short)500);
		bc.setUnit(100f);
		bc.setBarHRDisplay(false);
		return bc;
	}

	@Test
	public void ean13IsSizedAndDrawnFromItsModules()
	{
		BarcodeConstraints bc = constraints(BarcodeConstants.TYPE_EAN13, "400638133393");
		bc.calculateWidth();
		// 95 modules of one pixel and two quiet zones of ten pixels
		assertEquals(new Dimension(115, 50), bc.getPreferredSize());

		BufferedImage img = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 100);
		// The symbol is placed around the origin, so moving it to (100, 50) centres it in the 200
		// by 100 image, and row 50 crosses the bars halfway up.
		g.translate(100, 50);
		bc.paint(g);
		g.dispose();
		// the symbol starts 47.5 modules left of the centre: the start guard 101, then the
		// second digit 0 in the odd set, 0001101
		String row = "";
		// 100 − 47.5 = 52.5 is the centre of pixel column 52, so columns 52 to 61 read the three
		// guard modules and then the seven of the first encoded digit.
		for (int x = 52; x < 62; x++)
		{
			row += img.getRGB(x, 50) == Color.black.getRGB() ? '1' : '0';
		}
		assertEquals("1010001101", row);
	}

	@Test
	public void checkDigitOfEanAndUpc()
	{
		// Weights 1 and 3 alternate from the left: 4+0+0+18+3+24+1+9+3+9+9+9 = 89, and 90 − 89
		// leaves 1.
		assertEquals(1, BarcodeUtil.checkCode("400638133393"));
		// The eleven UPC-A digits start with weight 3: 0+3+18+0+0+0+6+9+3+4+15 = 58, and 60 − 58
		// leaves 2.
		assertEquals(2, BarcodeUtil.checkCode("03600029145"));
		// getHumanText appends the computed check digit to the twelve digits passed to it.
		assertEquals("4006381333931", new BarcodeEAN13(constraints(2, "")).getHumanText("400638133393"));
	}

	@Test
	public void messageTheSymbologyCannotEncodeGetsNoSize()
	{
		BarcodeConstraints bc = constraints(BarcodeConstants.TYPE_CODE39, "abc*");
		bc.calculateWidth();
		// A message that Code 39 cannot encode yields a zero size rather than an exception.
		assertEquals(new Dimension(0, 0), bc.getPreferredSize());
	}

	@Test
	public void code128SymbolsAreElevenModulesWide()
	{
		BarcodeConstraints bc = constraints(BarcodeConstants.TYPE_CODE128, "Ab12");
		bc.setBar128Type(BarcodeConstants.CODE128B);
		// The width is 99 pixels in all: 66 for six symbols, 13 for the stop and 20 for the quiet
		// zones.
		bc.calculateWidth();
		// start, four characters and the check symbol of 11 modules, stop of 13, quiet zones
		assertEquals(6 * 11 + 13 + 20, bc.getPreferredSize().width);
	}

	@Test
	public void upcEIsSized()
	{
		BarcodeConstraints bc = constraints(BarcodeConstants.TYPE_UPC_E, "0123456");
		bc.setBarHRDisplay(true);
		bc.calculateWidth();
		// Only a lower bound is asserted: 51 is the module count of the UPC-E bars alone, as
		// measured in the encoding tests.
		assertTrue(bc.getPreferredSize().width > 51);
	}
}
