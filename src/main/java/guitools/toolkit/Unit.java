/*
 * Holds the length rules shared by the report code: fixed conversions among inches, centimetres,
 * units and pixels; the paper size and orientation tables; and one global resolution. Every
 * overload without a resol argument reads that resolution. connectToPrinter and connectToScreen
 * change it, so conversions made between those calls use the printer's dots per inch; callers that
 * need a fixed rate pass resol instead. Paper lookups return an index into paperNames, and
 * PAPERTYPECOUNT stands for a custom size.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;

import jet.JViewResource;

/**
 * The length units of the report objects. Lengths are stored in units, 5760 to the inch; the
 * screen or the printer draws them in pixels at the current resolution (72 on the screen).
 * <ul>
 * <li>Inch (In.)</li>
 * <li>Centimeter (cm)</li>
 * <li>unit (the stored length)</li>
 * <li>Pixel</li>
 * </ul>
 */
public class Unit {

    /** Units to the inch. */
    public static final int UNIT = 5760;
    /** Inch as the length unit. */
    public static final int INCH = 0;
    /** Centimeter as the length unit. */
    public static final int CENTIMETER = 1;
	/** The number of length units. */
	public static final int UNITCOUNT = 2;
	/** The grid step: one pixel of the screen (1/72 inch). */
	public static final int GRID = UNIT / 72;
	/** The localized names of the length units. */
	private static final String[] unitNames = {JViewResource.getLabel("Inch"), JViewResource.getLabel("cm")};
	/** Centimeters to the inch. */
	public static final double ICMFACTOR = 2.54;

	/** Drawing on the screen. */
	public static final int SCREEN = 0;
	/** Drawing on a printer. */
	public static final int PRINT = 1;

	/** Portrait paper. */
	public static final int PORTRAIT = 0;
	/** Landscape paper. */
	public static final int LANDSCAPE = 1;
	/** The number of orientations. */
	public static final int ORIENTCOUNT = 2;
	/** The orientation names. */
	private static final String[] orientNames = {"Portrait", "Landscape"};

	/** The number of paper types. */
	public static final int PAPERTYPECOUNT = 53;
	/** The paper names. */
	private static final String[] paperNames = {"Letter", "Legal", "Executive",
												"4A0", "2A0", "A0", "A1", "A2", "A3", "A4", "A5", "A6", "A7", "A8", "A9", "A10",
												"B0", "B1", "B2", "B3", "B4", "B5", "B6", "B7", "B8", "B9", "B10",
												"C0", "C1", "C2", "C3", "C4", "C5", "C6", "C7", "C8",
												"RA0", "RA1", "RA2", "SRA0", "SRA1", "SRA2",
												"Envelope C3", "Envelope B4", "Envelope C4", "Envelope B5",
												"Envelope C5", "Envelope B6/C4", "Envelope B6", "Envelope C6",
												"Envelope DL", "Envelop C7/6", "Envelop C7"};
	/** The paper sizes in centimeters times pointScale, width then height. */
	private static final int[][] paperSizes = {
		{216000, 280000}, {216000, 356000}, {184000, 267000},
		{1682000, 2378000}, {1189000, 1682000},
		{841000, 1189000}, {594000, 841000}, {420000, 594000},
		{297000, 420000}, {210000, 297000}, {148000, 210000},
		{105000, 148000}, {74000, 105000}, {52000, 74000},
		{37000, 52000}, {26000, 37000},
		{1000000, 1414000}, {707000, 1000000}, {500000, 707000},
		{353000, 500000}, {250000, 353000}, {176000, 250000},
		{125000, 176000}, {88000, 125000}, {62000, 88000},
		{44000, 62000}, {31000, 44000},
		{917000, 1297000}, {648000, 917000}, {458000, 648000},
		{324000, 458000}, {229000, 324000}, {162000, 229000},
		{114000, 162000}, {81000, 114000}, {57000, 81000},
		{860000, 1220000}, {610000, 860000}, {430000, 610000},
		{900000, 1280000}, {640000, 900000}, {450000, 640000},
		{324000, 458000}, {250000, 353000}, {229000, 324000},
		{176000, 250000}, {162000, 229000}, {125000, 324000},
		{125000, 176000}, {114000, 162000}, {110000, 220000},
		{81000, 162000}, {81000, 114000}
	};
	/** The scale of the paper size table. */
	private static final double pointScale = 10000.0;
	/** The tolerance of a paper size match, in inches and in centimeters. */
	private static final double[] tolerances = {0.05, 0.05 * ICMFACTOR};

	// screen or printer
	private static int connection = SCREEN;
	/**
	 * It is changed only by connectToScreen and connectToPrinter. It is declared before
	 * barWidthValue so that it already holds 72 when that field is computed at class load:
	 * 0.2222171 in is 1280 units, and 1280 * 72 / 5760 gives 16 pixels in integer division. Later
	 * resolution changes do not alter the bar size.
	 */
	private static int resolution = 72;

	/** The width of a scroll bar. */
	private static int barWidthValue = convertInchToUnit(0.2222171) * resolution / UNIT;
	/** The height of a scroll bar. */
	private static int barHeightValue = barWidthValue;

	/**
	 * Converts a length that a template of an older version stored into units. Versions before
	 * 65539 stored pixel lengths (at 72 dpi) for the values read as pixels, and other lengths in
	 * 1/120 inch (up to 65537) or 1/65535 inch; versions 65539 and 65540 stored the other lengths in
	 * 1/65535 inch. Later versions store units, which are returned unchanged.
	 *
	 * @param value   the stored value
	 * @param version the version of the template
	 * @param pixel   true for a value that old versions stored in pixels (font size, border width)
	 * @return the value in units
	 */
	public static int upgrade(int value, int version, boolean pixel) {
		// A pixel value before 65539 uses the current resolution: 10 gives 800 at 72, but a
		// different result while a printer resolution is set.
		if (version < 65539) {
			if (pixel)
				return convertPixelToUnit(value);
			// Only non-pixel values reach here. Version 65537 with 120 gives 5760; version 65538
			// with 65535 also gives 5760.
			if (version <= 65537)
				return (int) Math.round(value * 5760.0 / 120.0);
			return (int) Math.round(value * 5760.0 / 65535.0);
		} else if (version <= 65540 && !pixel) {
			return (int) Math.round(value * 5760.0 / 65535.0);
		}
		return value;
	}

	/**
	 * Rounds to the nearest unit: 1/72 in gives 80, one GRID step.
	 */
	public static int convertInchToUnit(double in) { return(int)Math.round(in * UNIT); }

	/**
	 * Uses the current resolution: 0.5 in gives 36 on the screen and 150 at a printer resolution
	 * of 300.
	 */
	public static int convertInchToPixel(double in) { return(int)Math.round(in * resolution); }
	public static int convertInchToPixel(double in, int resol) { return(int)Math.round(in * resol); }

	/**
	 * 2.54 cm gives 5760 units.
	 */
	public static int convertCentimeterToUnit(double cm) { return(int)Math.round(cm * UNIT / ICMFACTOR); }

	/**
	 * 21.0 cm at 72 gives 21 * 72 / 2.54 = 595.3, rounded to 595.
	 */
	public static int convertCentimeterToPixel(double cm) { return(int)Math.round(cm * resolution / ICMFACTOR); }
	public static int convertCentimeterToPixel(double cm, int resol) { return(int)Math.round(cm * resol / ICMFACTOR); }

	public static double convertUnitToInch(int pt) { return(double)pt / UNIT; }

	/**
	 * 5760 units give 2.54 cm.
	 */
	public static double convertUnitToCentimeter(int pt) { return ICMFACTOR * pt / UNIT; }

	/**
	 * The division is done in double, so 36 at 72 gives 0.5, not 0.
	 */
	public static double convertPixelToInch(int pt) { return(double)pt / (double)resolution; }

	public static double convertPixelToInch(int pt, int resol) { return(double)pt / (double)resol; }

	public static double convertPixelToCentimeter(int pt) { return ICMFACTOR * pt / (double)resolution; }

	public static double convertPixelToCentimeter(int pt, int resol) { return ICMFACTOR * pt / (double)resol; }

	/**
	 * 10 pixels give 800 units at 72 and 192 units at 300.
	 */
	public static int convertPixelToUnit(int pt) { return(int)Math.round((double)pt * UNIT / resolution); }
	public static int convertPixelToUnit(int pt, int resol) { return(int)Math.round((double)pt * UNIT / resol); }

	/**
	 * UNIT is 5760 per inch, so at 72 one pixel is 80 units and 5760 gives 72. The multiply is
	 * done in double, so pt * resolution cannot overflow int.
	 */
	public static int convertUnitToPixel(int pt) { return(int)Math.round((double)pt * resolution / (double)UNIT); }
	/**
	 * Any resolution can be given: at 300, 5760 units give 300 pixels.
	 */
	public static int convertUnitToPixel(int pt, int resol) { return(int)Math.round((double)pt * resol / (double)UNIT); }

	public static void convertUnitToPixel(Rectangle r) {
		// Each field is rounded on its own, so the right edge can move by one. x = 40 and width =
		// 40 at 72 each give 1, while the edge at 80 units gives 1, not 2.
		r.x = convertUnitToPixel(r.x); r.y = convertUnitToPixel(r.y);
		r.width = convertUnitToPixel(r.width); r.height = convertUnitToPixel(r.height);
	}

	/**
	 * The long forms scale in double and round with Math.round(double), which already returns
	 * long.
	 */
	public static long convertPixelToUnit(long pt) { return Math.round(pt * (double)UNIT / resolution); }
	public static long convertPixelToUnit(long pt, int resol) { return Math.round(pt * (double)UNIT / resol); }

	public static long convertUnitToPixel(long pt) { return Math.round((double)pt * resolution / (double)UNIT); }
	public static long convertUnitToPixel(long pt, int resol) { return Math.round((double)pt * resol / (double)UNIT); }

	/**
	 * The result is float, but the scaling is done in double.
	 */
	public static float convertPixelToUnit(float pt) { return(float)(pt * (double)UNIT / resolution); }
	public static float convertPixelToUnit(float pt, int resol) { return(float)(pt * (double)UNIT / resol); }

	public static float convertUnitToPixel(float pt) { return(float)((double)pt * resolution / (double)UNIT); }
	public static float convertUnitToPixel(float pt, int resol) { return(float)((double)pt * resol / (double)UNIT); }

	/**
	 * The double forms do not round.
	 */
	public static double convertPixelToUnit(double pt) { return pt * (double)UNIT / resolution; }
	public static double convertPixelToUnit(double pt, int resol) { return pt * (double)UNIT / resol; }

	public static double convertUnitToPixel(double pt) { return pt * resolution / (double)UNIT; }
	public static double convertUnitToPixel(double pt, int resol) { return pt * resol / (double)UNIT; }

	/** 現在の解像度値を得る。 */
	public static int getResolution() { return resolution; }
	/** 標準バーの幅を得る。 */
	public static int barWidth() { return barWidthValue; }
	/** 標準バーの高さを得る。 */
	public static int barHeight() { return barHeightValue; }
	/** スクリーンサイズを得る。 */
	public static Dimension screenSize() { return Toolkit.getDefaultToolkit().getScreenSize(); }

	public static String[] getUnitNames() {
		// Returns a copy, so callers cannot change the shared names.
		String[] units = new String[UNITCOUNT];
		for(int i = UNITCOUNT - 1; i >= 0; i--) units[i] = unitNames[i];
		return units;
	}

	public static String getUnitName(int unitType) {
		// Any other type gives null rather than a default name.
		if(unitType >= INCH && unitType < UNITCOUNT) return unitNames[unitType];
		return null;
	}

	public static int getUnitType(String unit) {
		// An unknown name falls back to INCH; a null argument throws NullPointerException.
		for(int i = UNITCOUNT - 1; i >= 0; i--) if(unit.equals(unitNames[i])) return i;
		return INCH;
	}

	public static String[] getOrientNames() {
		// Orientation names are fixed English strings, not localized like the unit names, so
		// getOrientType must be given one of them exactly.
		String[] orients = new String[ORIENTCOUNT];
		for(int i = ORIENTCOUNT - 1; i >= 0; i--) orients[i] = orientNames[i];
		return orients;
	}

	public static String getOrientName(int orientType) {
		if(orientType >= PORTRAIT && orientType < ORIENTCOUNT) return orientNames[orientType];
		return null;
	}

	public static int getOrientType(String orientName) {
		for(int i = ORIENTCOUNT - 1; i >= 0; i--) {
			if(orientName.equals(orientNames[i])) return i;
		}
		// An unknown orientation name falls back to PORTRAIT; a null argument throws before this.
		return PORTRAIT;
	}

	public static String[] getPaperNames() {
		// One extra slot at the end holds "Custom size", at index PAPERTYPECOUNT.
		String[] papers = new String[PAPERTYPECOUNT + 1];
		for(int i = PAPERTYPECOUNT - 1; i >= 0; i--) papers[i] = paperNames[i];
		papers[PAPERTYPECOUNT] = "Custom size";
		return papers;
	}

	public static String getPaperName(int paperType) {
		// Out-of-range types, PAPERTYPECOUNT included, give the same Custom size name that
		// getPaperNames puts last.
		if(paperType >= 0 && paperType < PAPERTYPECOUNT) return paperNames[paperType];
		return "Custom size";
	}

	public static int getPaperType(String paperName) {
		// Compared with equals, so a name must match exactly, case included.
		for(int i = PAPERTYPECOUNT - 1; i >= 0; i--) {
			if (paperNames[i].equals(paperName)) return i;
		}
		// PAPERTYPECOUNT means no match and is the index of "Custom size" in getPaperNames. A null
		// name also ends here.
		return PAPERTYPECOUNT;
	}

	public static int getPaperType(Dimension paper, int orientType) {
		// A null size counts as custom.
		if(paper != null) return getPaperType(paper.width, paper.height, orientType);
		return PAPERTYPECOUNT;
	}

    public static int getPaperType(final int width, final int height,
                                   final int orientType) {
		// Pixels are read at the current resolution. 612 by 792 at 72 gives 8.5 by 11 in. Letter
		// is 21.6 / 2.54 = 8.504 by 28.0 / 2.54 = 11.02 in, both within 0.05, so the result is
		// index 0.
		return getPaperType(convertPixelToInch(width), convertPixelToInch(height), orientType, INCH);
	}

	/**
	 * width and height must be in the unit given by unitType. A4 as 21.0 by 29.7 with CENTIMETER
	 * matches index 9. With INCH, 8.27 by 11.69 also matches index 9, since it lies within 0.05 of
	 * 21.0 / 2.54 = 8.268 and 29.7 / 2.54 = 11.693.
	 */
	public static int getPaperType(final double width, final double height,
                                   final int orientType, final int unitType) {
		double paperWidth, paperHeight;
		double tolerance;
		for(int i = 0; i < PAPERTYPECOUNT; i++) {
			// Table values are centimetres times pointScale, so 210000 reads as 21.0 cm. Landscape
			// swaps the two columns.
			paperWidth = paperSizes[i][orientType != PORTRAIT ? 1 : 0] / pointScale;
			paperHeight = paperSizes[i][orientType != PORTRAIT ? 0 : 1] / pointScale;
			// The tolerance does not depend on i, so every entry is tested with the same 0.05 in
			// or 0.127 cm.
			tolerance = tolerances[unitType];
			// unitType indexes tolerances, so it must be INCH or CENTIMETER. Centimetre sizes are
			// divided by 2.54 for inches. Entries are tried in ascending order, so for equal sizes
			// such as C3 and Envelope C3 the lower index wins.
			if(Math.abs(width - (unitType != INCH ? paperWidth : paperWidth / ICMFACTOR)) < tolerance &&
					Math.abs(height - (unitType != INCH ? paperHeight : paperHeight / ICMFACTOR)) < tolerance) return i;
		}
		// No entry within tolerance in both dimensions gives PAPERTYPECOUNT, the custom-size
		// index.
		return PAPERTYPECOUNT;
	}

	/**
	 * Returns the raw table values, not pixels or units. Returns null for an index out of range,
	 * including Custom size.
	 */
	public static Dimension getPaperSize(int paperType, int orientType) {
		if(paperType >= 0 && paperType < PAPERTYPECOUNT) {
			// Any orientType other than PORTRAIT swaps the columns. A4 (index 9) gives 210000 by
			// 297000 in portrait and 297000 by 210000 in landscape.
			return new Dimension(paperSizes[paperType][orientType != PORTRAIT ? 1 : 0],
								 paperSizes[paperType][orientType != PORTRAIT ? 0 : 1]);
		}
		return null;
	}

	public static Dimension getPixelPaperSize(int paperType, int orientType) {
		if(paperType >= 0 && paperType < PAPERTYPECOUNT) {
			// A4 at 72 gives 595 by 842, from 21.0 and 29.7 cm. The result follows the current
			// resolution.
			return new Dimension(convertCentimeterToPixel(paperSizes[paperType][orientType != PORTRAIT ? 1 : 0] / pointScale),
								 convertCentimeterToPixel(paperSizes[paperType][orientType != PORTRAIT ? 0 : 1] / pointScale));
		}
		return null;
	}

	public static Dimension getUnitPaperSize(int paperType, int orientType) {
		if(paperType >= 0 && paperType < PAPERTYPECOUNT) {
			// A4 gives 47622 by 67351 units: 21.0 * 5760 / 2.54 and 29.7 * 5760 / 2.54, rounded.
			return new Dimension(convertCentimeterToUnit(paperSizes[paperType][orientType != PORTRAIT ? 1 : 0] / pointScale),
								 convertCentimeterToUnit(paperSizes[paperType][orientType != PORTRAIT ? 0 : 1] / pointScale));
		}
		return null;
	}

	/**
	 * Either SCREEN or PRINT; it starts as SCREEN with resolution 72.
	 */
	public static int currentConnect() { return connection; }
	public static void connectToScreen() {
		// Leaving printing restores 72. A call while already on the screen changes nothing.
		if(connection != SCREEN) {
			connection = SCREEN;
			resolution = 72;
		}
	}
	public static void connectToPrinter(int printerResolution) {
		// Resolution changes only on a switch from the screen. A second call with another printer
		// resolution while already printing keeps the first one.
		if(connection != PRINT) {
			connection = PRINT;
			resolution = printerResolution;
		}
	}
	/**
	 * Rescales a pixel count from screenResolution to the current resolution. 150 at 300 becomes
	 * 0.5 in, which is 36 at 72.
	 */
	public static int convertToScreen(int realValue, int screenResolution) { return convertInchToPixel(convertPixelToInch(realValue, screenResolution), resolution); }
	/**
	 * Converts between two given resolutions and ignores the current one: 150 at 300 becomes 300
	 * at 600.
	 */
	public static int convertTwoRes(int screenValue, int screenResolution, int printerResolution) { return convertInchToPixel(convertPixelToInch(screenValue, screenResolution), printerResolution); }
}
