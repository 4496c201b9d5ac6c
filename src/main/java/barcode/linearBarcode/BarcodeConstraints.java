/*
 * Holds every setting of one barcode and drives its drawing. calculateWidth and paint each make a
 * fresh symbol from the current symbology and call init before measuring, so a setting changed
 * between calls takes effect on the next one. paint measures, then rotates, fills the background
 * and lets the symbol draw, and finally restores the caller's transform and colour. The symbols
 * receive this object in their constructors.
 */
package barcode.linearBarcode;

import barcode.BarcodeConstants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * The settings of a barcode and the symbol that draws them. Renderers and viewers set the
 * message, symbology and sizes, let calculateWidth compute the size of the symbol, move the
 * graphics to the middle of the barcode and paint it there. The symbol is picked by the
 * symbology.
 */
public class BarcodeConstraints
{
	private String barMessage = "";
	private int barSymbology = BarcodeConstants.TYPE_CODE39;
	private int bar128Type = BarcodeConstants.CODE128AUTO;
	private Font barHRFont = new Font("Dialog", Font.PLAIN, 10);
	private boolean barHRDisplay = true;
	/**
	 * With the default mils scale, a height of 500 is half an inch, a narrow width of 10 a
	 * hundredth and a quiet zone of 100 a tenth.
	 */
	private short barHeight = 500;
	private int barNarrowWidth = 10;
	private int barQuietZone = 100;
	/**
	 * Width of a wide element in narrow widths; Code 39 and Codabar give their wide elements this
	 * value.
	 */
	private float barRatio = 3;
	private boolean barCheckEnable;
	private int barScaleMode = BarcodeConstants.SCALEENGLISH;
	private String barSupplement;
	private int barOrientation;
	private boolean barTransparent = true;
	private Color foreground = Color.black;
	/**
	 * Null by default, so an opaque barcode still gets no fill until a colour is set.
	 */
	private Color background;
	private float unit = 1;
	private boolean exportToPDF;

	/** the size the symbol reported */
	private Dimension barDimension = new Dimension();

	/**
	 * The symbol is drawn around the origin, which callers move to the middle of the barcode.
	 */
	private int centerX, centerY;

	/**
	 * Returns a new symbol of the symbology; an unknown symbology draws Code 39.
	 */
	protected BarcodeObject createBarcode()
	{
		switch (barSymbology)
		{
			case BarcodeConstants.TYPE_UPC_A:
				return new BarcodeUPCA(this);
			case BarcodeConstants.TYPE_UPC_E:
				return new BarcodeUPCE(this);
			case BarcodeConstants.TYPE_EAN13:
				return new BarcodeEAN13(this);
			case BarcodeConstants.TYPE_EAN8:
				return new BarcodeEAN8(this);
			case BarcodeConstants.TYPE_CODE128:
				return new BarcodeCode128(this);
			case BarcodeConstants.TYPE_CODABAR:
				return new BarcodeCodabar(this);
			default:
				return new BarcodeCode39(this);
		}
	}

	/**
	 * Computes the size of the symbol, measuring its text without a graphics.
	 */
	public void calculateWidth()
	{
		BarcodeObject barcode = createBarcode();
		barcode.init();
		barcode.calculateWidth();
	}

	/**
	 * Computes the size of the symbol, measuring its text with the font of the graphics.
	 */
	public void calculateWidth(Graphics g)
	{
		BarcodeObject barcode = createBarcode();
		barcode.init();
		barcode.calculateWidth((Graphics2D)g);
	}

	/**
	 * Paints the symbol around the origin of the graphics, turned clockwise by the orientation
	 * in degrees, over its background unless it is transparent.
	 */
	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		BarcodeObject barcode = createBarcode();
		barcode.init();
		barcode.calculateWidth(g2);
		AffineTransform old = g2.getTransform();
		Color oldColor = g2.getColor();
		// Any multiple of 360 degrees skips the rotation; 450 turns by 90 degrees, and a negative
		// value turns counter-clockwise.
		if (barOrientation % 360 != 0)
		{
			g2.rotate(Math.toRadians(barOrientation));
		}
		// The background is filled only when the barcode isn't transparent and a colour is set.
		if (!barTransparent && background != null)
		{
			g2.setColor(background);
			// The rectangle is centred on the centre point in the rotated space: a 200 by 80 size
			// centred at the origin fills from -100, -40.
			g2.fillRect(centerX - barDimension.width / 2, centerY - barDimension.height / 2,
					barDimension.width, barDimension.height);
		}
		barcode.paint(g2);
		// Restoring both undoes the rotation and the colour change, so the caller keeps drawing
		// with its own state.
		g2.setTransform(old);
		g2.setColor(oldColor);
	}

	/**
	 * Returns the size of the symbol that the last calculateWidth computed.
	 */
	public Dimension getPreferredSize()
	{
		// A copy, so callers can't change the stored size; setBarDimension copies for the same
		// reason.
		return new Dimension(barDimension);
	}

	public void setBarDimension(Dimension d)
	{
		barDimension = new Dimension(d);
	}

	public int getCenterX()
	{
		return centerX;
	}

	public int getCenterY()
	{
		return centerY;
	}

	public String getBarMessage()
	{
		return barMessage;
	}

	public void setBarMessage(String barMessage)
	{
		// Null becomes the empty message, so the encoders can call length and toUpperCase without
		// a null check.
		this.barMessage = barMessage == null ? "" : barMessage;
	}

	public int getBarSymbology()
	{
		return barSymbology;
	}

	public void setBarSymbology(int barSymbology)
	{
		this.barSymbology = barSymbology;
	}

	public int getBar128Type()
	{
		return bar128Type;
	}

	public void setBar128Type(int bar128Type)
	{
		this.bar128Type = bar128Type;
	}

	public Font getBarHRFont()
	{
		return barHRFont;
	}

	public void setBarHRFont(Font barHRFont)
	{
		this.barHRFont = barHRFont;
	}

	public boolean getBarHRDisplay()
	{
		return barHRDisplay;
	}

	public void setBarHRDisplay(boolean barHRDisplay)
	{
		this.barHRDisplay = barHRDisplay;
	}

	public short getBarHeight()
	{
		return barHeight;
	}

	public void setBarHeight(short barHeight)
	{
		this.barHeight = barHeight;
	}

	public int getBarNarrowWidth()
	{
		return barNarrowWidth;
	}

	public void setBarNarrowWidth(short barNarrowWidth)
	{
		this.barNarrowWidth = barNarrowWidth;
	}

	public int getBarQuietZone()
	{
		return barQuietZone;
	}

	public void setBarQuietZone(short barQuietZone)
	{
		this.barQuietZone = barQuietZone;
	}

	public float getBarRatio()
	{
		return barRatio;
	}

	public void setBarRatio(float barRatio)
	{
		this.barRatio = barRatio;
	}

	public boolean getBarCheckEnable()
	{
		return barCheckEnable;
	}

	public void setBarCheckEnable(boolean barCheckEnable)
	{
		this.barCheckEnable = barCheckEnable;
	}

	public void setBarCheckEnable(Boolean barCheckEnable)
	{
		// A null Boolean turns the check digit off.
		this.barCheckEnable = barCheckEnable != null && barCheckEnable.booleanValue();
	}

	public int getBarScaleMode()
	{
		return barScaleMode;
	}

	public void setBarScaleMode(int barScaleMode)
	{
		this.barScaleMode = barScaleMode;
	}

	public String getBarSupplement()
	{
		return barSupplement;
	}

	public void setBarSupplement(String barSupplement)
	{
		this.barSupplement = barSupplement;
	}

	public int getBarOrientation()
	{
		return barOrientation;
	}

	public void setBarOrientation(int barOrientation)
	{
		this.barOrientation = barOrientation;
	}

	public boolean getBarTransparent()
	{
		return barTransparent;
	}

	public void setBarTransparent(boolean barTransparent)
	{
		this.barTransparent = barTransparent;
	}

	public Color getForeground()
	{
		return foreground;
	}

	public void setForeground(Color foreground)
	{
		this.foreground = foreground;
	}

	public Color getBackground()
	{
		return background;
	}

	public void setBackground(Color background)
	{
		this.background = background;
	}

	/**
	 * Returns the pixels of an inch.
	 */
	public float getUnit()
	{
		return unit;
	}

	public void setUnit(float unit)
	{
		this.unit = unit;
	}

	public boolean getIsExportToPDF()
	{
		return exportToPDF;
	}

	public void setIsExportToPDF(boolean exportToPDF)
	{
		this.exportToPDF = exportToPDF;
	}
}
