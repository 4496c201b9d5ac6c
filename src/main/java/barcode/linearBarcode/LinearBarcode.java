/*
 * Base class for linear barcodes. It holds the settings that a subclass's init copies from paper,
 * along with the shared barD size. Its own init, locate, paint, search, toHtml and getBarcodeWidth
 * do nothing or return null or 0.
 */
package barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

public class LinearBarcode extends BarcodeObject {

	public BarcodeConstraints paper;
	private String text;
	public short barHeight;
	public int narrowWidth;
	public int scaleMode;
	private float scale;
	public String supplementText;
	public Color backColor, foreColor;
	private boolean flag;
	public boolean enableCheckDigit;
	private int count, spacing, height, offset, index;
	public Font bottomLabelFont;
	private int limit, gap;
	public int startingQuietZone, trailingQuietZone, wideToNarrowRatio;
	private int ratio;
	public boolean showBottomText;
	/**
	 * Subclasses resize this object in place and pass it to paper.setBarDimension.
	 */
	public Dimension barD = new Dimension();
	public FontMetrics fm;
	public int barcodeWidth;

	public float unit;

	public boolean isExPDF;

	public void paint() {
	}

	@Override
	public void init() {

	}

	@Override
	public void locate() {
	}

	@Override
	public int[] search(int Cposition, int qrCodePosition) {
		return null;
	}

	@Override
	public Vector toHtml() {
		return null;
	}

	@Override
	public int getBarcodeWidth() {
		return 0;
	}
}
