/*
 * Gives barcode symbols a do-nothing base: each method is a hook that a symbol overrides.
 * ElementBarcode overrides init, both calculateWidth methods, paint and getBarcodeWidth. There,
 * init must come first, because until it runs the message is null and sizing and painting do
 * nothing.
 */
package barcode.linearBarcode;

import java.awt.Graphics2D;
import java.util.Vector;

/**
 * The base of the barcode symbols. A symbol reads its settings from its constraints in init,
 * reports its size with calculateWidth and draws itself around the centre its constraints give.
 * The methods here belong to a symbol without bars: they draw nothing and report no size.
 */
public class BarcodeObject
{
	/**
	 * Reads the settings of the symbol.
	 */
	public void init()
	{
	}

	/**
	 * Lays out the parts of the symbol.
	 */
	public void locate()
	{
	}

	/**
	 * Draws the symbol.
	 */
	public void paint(Graphics2D g)
	{
	}

	/**
	 * Computes the size of the symbol, measuring its text without a graphics.
	 */
	public void calculateWidth()
	{
	}

	/**
	 * Computes the size of the symbol, measuring its text with the font metrics of g.
	 */
	public void calculateWidth(Graphics2D g)
	{
	}

	/**
	 * Returns the part of the symbol at the positions, or null when there is none.
	 */
	public int[] search(int position, int secondPosition)
	{
		// The default finds no part at any position.
		return null;
	}

	/**
	 * Returns the shapes of the symbol for HTML image maps, or null when it has none.
	 */
	public Vector toHtml()
	{
		return null;
	}

	/**
	 * Returns the width of the symbol.
	 */
	public int getBarcodeWidth()
	{
		// A symbol without bars reports a width of zero.
		return 0;
	}
}
