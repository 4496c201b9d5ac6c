/*
 * Holds the settings for drawing a one-dimensional barcode on top of BarcodeObject: bar height,
 * colours, check-digit and supplement flags, label font, margins, quiet zones, narrow-bar width,
 * wide-to-narrow ratio and paper constraints. The overridden search, getBarcodeWidth, init, locate
 * and toHtml methods, along with paint, compute nothing from these fields: they return null or 0,
 * or do nothing.
 */
package jet.datastream.render.barcode.linearBarcode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Vector;

import barcode.linearBarcode.BarcodeConstraints;
import barcode.linearBarcode.BarcodeObject;

public class LinearBarcode extends BarcodeObject {
    public short barHeight;
    public Color foreColor;
    public Color backColor;
    public boolean enableCheckDigit;
    public String supplementText;
    public Font bottomLabelFont;
    public int scaleMode;
    private String sourceData;
    private boolean checkDigitRequired;
    private int leftMargin;
    private int rightMargin;
    private int topMargin;
    private int bottomMargin;
    private int labelGap;
    public boolean showBottomText;
    private int textHeight;
    private int barAreaHeight;

    private float barWidthScale;
    public int startingQuietZone;
    public int trailingQuietZone;
    public int narrowWidth;
    public int wideToNarrowRatio;
    public BarcodeConstraints paper;
    private int quietZoneOffset;
    /**
     * Starts as a zero-size Dimension rather than null, so code can read or resize it before any
     * layout has been done.
     */
    public Dimension barD = new Dimension();
    public FontMetrics fm;
    public int barcodeWidth;
    public float unit;
    public boolean isExPDF = false;

    @Override
    public int[] search(int start, int end) {
        return null;
    }

    @Override
    public int getBarcodeWidth() {
        return 0;
    }

    @Override
    public void init() {
    }

    @Override
    public void locate() {
    }

    public void paint() {
    }

    @Override
    public Vector toHtml() {
        return null;
    }
}
