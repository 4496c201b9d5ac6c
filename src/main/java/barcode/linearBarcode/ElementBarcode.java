/*
 * Draws any symbology that a subclass can express as element widths. init copies the settings from
 * the constraints into fields. calculateWidth encodes the message, measures it in user units and
 * reports the size back to the constraints. paint encodes the message again and draws the bars and
 * spaces left to right, then the text. Every pass calls encode afresh, so a null or unencodable
 * message makes each pass do nothing.
 */
package barcode.linearBarcode;

import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A linear symbol given as the widths of its elements, bar, space, bar, ..., in narrow units.
 * The symbol is drawn centred on the centre of its constraints, with the quiet zones on both
 * sides and the human readable text centred under the bars. Guard bars, where the symbology has
 * them, reach down into the text line.
 */
abstract class ElementBarcode extends LinearBarcode
{
	/**
	 * Read in init and null until then.
	 */
	protected String message;
	/**
	 * The point the symbol is centred on, in the coordinates of the graphics it is painted on.
	 */
	protected int centreX, centreY;
	protected float ratio;

	ElementBarcode(BarcodeConstraints constraints)
	{
		this.paper = constraints;
	}

	/**
	 * Returns the element widths of the message, or null when the symbology can't encode it.
	 */
	protected abstract float[] encode(String message);

	/**
	 * Returns the text printed under the bars.
	 */
	protected abstract String getHumanText(String message);

	/**
	 * Whether the element is a guard bar, drawn longer than the others.
	 */
	protected boolean isGuard(int element, int count)
	{
		return false;
	}

	@Override
	public void init()
	{
		message = paper.getBarMessage();
		centreX = paper.getCenterX();
		centreY = paper.getCenterY();
		foreColor = paper.getForeground();
		backColor = paper.getBackground();
		barHeight = paper.getBarHeight();
		narrowWidth = paper.getBarNarrowWidth();
		scaleMode = paper.getBarScaleMode();
		bottomLabelFont = paper.getBarHRFont();
		// Both quiet zones take the same setting, which setSize relies on when it doubles the
		// starting zone.
		startingQuietZone = paper.getBarQuietZone();
		trailingQuietZone = paper.getBarQuietZone();
		enableCheckDigit = paper.getBarCheckEnable();
		showBottomText = paper.getBarHRDisplay();
		// Ratios below 2 are raised to 2, so 1.5 becomes 2 while 3 stays 3.
		ratio = paper.getBarRatio() < 2 ? 2 : paper.getBarRatio();
		unit = paper.getUnit();
		isExPDF = paper.getIsExportToPDF();
	}

	@Override
	public void calculateWidth()
	{
		float[] elements = message == null ? null : encode(message);
		if (elements == null)
		{
			return;
		}
		int textHeight = 0;
		if (showBottomText && bottomLabelFont != null)
		{
			Rectangle2D r = BarcodeUtil.getBounds(getHumanText(message), bottomLabelFont);
			// Without a graphics, the text height is the height of the bounds BarcodeUtil gives
			// for the font, rounded up; for example, 11.2 gives 12.
			textHeight = (int)Math.ceil(r.getHeight());
		}
		setSize(elements, textHeight);
	}

	@Override
	public void calculateWidth(Graphics2D g)
	{
		float[] elements = message == null ? null : encode(message);
		if (elements == null)
		{
			return;
		}
		int textHeight = 0;
		if (showBottomText && bottomLabelFont != null)
		{
			// Sets the label font on the caller's graphics, where it stays after the call. The
			// height is the line height of the font metrics.
			g.setFont(bottomLabelFont);
			textHeight = g.getFontMetrics().getHeight();
		}
		setSize(elements, textHeight);
	}

	/**
	 * Reports the size of the symbol, quiet zones and text included, to the constraints.
	 */
	private void setSize(float[] elements, int textHeight)
	{
		// Sizes in mils are converted with the scale mode and multiplied by unit, so every size
		// here shares one user unit.
		float narrow = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode) * unit;
		float quiet = BarcodeUtil.getUserDimFromMils(startingQuietZone, scaleMode) * unit;
		float height = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		float total = 0;
		for (int i = 0; i < elements.length; i++)
		{
			total += elements[i];
		}
		// A quiet zone is added on each side. For example, 67 narrow units of 2 with a quiet zone
		// of 20 give 134 + 40 = 174.
		barcodeWidth = (int)Math.ceil(total * narrow + quiet * 2);
		// The reported height is the bar height plus the text height, rounded up together.
		barD.setSize(barcodeWidth, (int)Math.ceil(height + textHeight));
		paper.setBarDimension(barD);
	}

	@Override
	public int getBarcodeWidth()
	{
		return barcodeWidth;
	}

	/**
	 * Draws the bars and, when asked, the text under them.
	 */
	@Override
	public void paint(Graphics2D g)
	{
		float[] elements = message == null ? null : encode(message);
		if (elements == null)
		{
			return;
		}
		float narrow = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode) * unit;
		float height = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode) * unit;
		int textHeight = 0;
		FontMetrics fm = null;
		if (showBottomText && bottomLabelFont != null)
		{
			g.setFont(bottomLabelFont);
			fm = g.getFontMetrics();
			textHeight = fm.getHeight();
		}
		float total = 0;
		for (int i = 0; i < elements.length; i++)
		{
			total += elements[i];
		}
		// Only the bars, without the quiet zones, are centred on centreX, while bars and text
		// together are centred on centreY.
		float x = centreX - total * narrow / 2;
		float y = centreY - (height + textHeight) / 2;
		// Guard bars reach half a text height below the other bars, into the text line.
		float guard = textHeight / 2f;
		for (int i = 0; i < elements.length; i++)
		{
			float w = elements[i] * narrow;
			// Even elements are bars because every pattern starts with a bar. x moves past every
			// element, bar or space.
			if (i % 2 == 0)
			{
				g.setColor(foreColor == null ? Color.black : foreColor);
				BarcodeUtil.drawbar(g, x, y, w, isGuard(i, elements.length) ? height + guard : height);
			}
			else if (isExPDF)
			{
				// Spaces are only painted when exporting to PDF; otherwise the background shows
				// through.
				g.setColor(backColor == null ? Color.white : backColor);
				BarcodeUtil.drawbar(g, x, y, w, height);
			}
			x += w;
		}
		if (fm != null)
		{
			g.setColor(foreColor == null ? Color.black : foreColor);
			String text = getHumanText(message);
			// The text is placed from the bottom of the ordinary bars, centred on centreX and
			// spread across the width of the bars.
			BarcodeUtil.printBarcodeDataM(text, g, centreX, (int)(y + height), (int)(total * narrow));
		}
	}

	/**
	 * Returns the element widths of a module pattern, '1' for bar and '0' for space, that starts
	 * with a bar.
	 */
	protected static float[] modulesToElements(String modules)
	{
		int count = 0;
		for (int i = 0; i < modules.length(); i++)
		{
			// The first pass counts the runs of equal modules so the array can be sized, and the
			// second fills it. For "1011" the runs are 1, 0 and 11, giving {1, 1, 2}; an empty
			// string gives an empty array.
			if (i == 0 || modules.charAt(i) != modules.charAt(i - 1))
			{
				count++;
			}
		}
		float[] elements = new float[count];
		int e = -1;
		for (int i = 0; i < modules.length(); i++)
		{
			if (i == 0 || modules.charAt(i) != modules.charAt(i - 1))
			{
				e++;
			}
			elements[e]++;
		}
		return elements;
	}

	/**
	 * Whether the text has only digits.
	 */
	protected static boolean isDigits(String text)
	{
		// An empty text counts as digits; the digits() methods of the subclasses then reject it by
		// its length.
		for (int i = 0; i < text.length(); i++)
		{
			if (text.charAt(i) < '0' || text.charAt(i) > '9')
			{
				return false;
			}
		}
		return true;
	}
}
