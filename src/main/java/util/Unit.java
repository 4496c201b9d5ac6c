/*
 * Uses a fixed internal measure of 5760 units per inch and converts it to and from inches,
 * millimetres and device resolutions; the device conversions are also scaled by a shared zoom
 * factor. Parallel lookup tables turn the int codes below into display names and map standard
 * paper names to sizes in thousandths of a millimetre. getPaper and getPaperSize convert between
 * those sizes and internal units. Precision and zoom are mutable static state shared by every
 * caller.
 */
package util;

import java.awt.Dimension;

/**
 * 測定単位クラス
 *   内部の測定単位  1インチ＝5760
 */
public class Unit
{
	/**
	 * inchToPixel(1) and mmToPixel(25.4) both give 5760. internalToExternal(5760, 96) gives 96 at
	 * zoom 1 and 192 at zoom 2.
	 */
	public static final int DPI             = 5760;

	public static final float RATE          = 25.4f;		// mm倍率

	public static final int INCH	         = 0;			// インチ
	public static final int MM	             = 1;			// ミリメートル

	/**
	 * RenderToolkit.determineColor treats any colour whose top byte matches this value as
	 * transparent.
	 */
	public static final int TRANSPARENT     = 0xff000000;

	public static final int PORTRAIT        = 0;
	public static final int LANDSCAPE       = 1;

	public static final int CENTER          = 0;
	public static final int TILE            = 1;
	public static final int STRETCH         = 2;

	public static final int TOP             = 1;
	public static final int BOTTOM          = 2;
	public static final int LEFT            = 1;
	public static final int RIGHT           = 2;

	public static final String NULL         = "NULL";

	public static final int GT              = 0;
	public static final int GE              = 1;
	public static final int LT              = 2;
	public static final int LE              = 3;
	public static final int EQ              = 4;
	public static final int NE              = 5;

	public static final int AND             = 0;
	public static final int OR              = 1;
	public static final int NON             = 2;

	/**
	 * Each array is indexed by the matching codes above, for example CONDITION by GT to NE and
	 * HALIGNMENT by CENTER, LEFT and RIGHT. The getters do no range check, so an out-of-range code
	 * throws ArrayIndexOutOfBoundsException.
	 */
	final static String[] CONDITION = {
					">", ">=", "<", "<=", "==", "!="
	};
	final static String[] RELATIVE = {
					"and", "or", "non"
	};
	final static String[] MODE = {
					"Center", "Tile", "Stretch"
	};
	final static String[] HALIGNMENT = {
					"Center", "Left", "Right"
	};
	final static String[] VALIGNMENT = {
					"Center", "Top", "Bottom"
	};
	final static String[] ORIENTATION = {
					"Portrait", "Landscape"
	};
	// 用紙名
	final static String[] PAPER = {
					"Letter",
					"Legal",
					"Executive",
					"4A0",
					"2A0",
					"A0",
					"A1",
					"A2",
					"A3",
					"A4",
					"A5",
					"A6",
					"A7",
					"A8",
					"A9",
					"A10",
					"B0",
					"B1",
					"B2",
					"B3",
					"B4",
					"B5",
					"B6",
					"B7",
					"B8",
					"B9",
					"B10",
					"C0",
					"C1",
					"C2",
					"C3",
					"C4",
					"C5",
					"C6",
					"C7",
					"C8",
					"RA0",
					"RA1",
					"RA2",
					"SRA0",
					"SRA1",
					"RSA2",
					"Envelope C3",
					"Envelope B4",
					"Envelope C4",
					"Envelope B5",
					"Envelope C5",
					"Envelope B6/C4",
					"Envelope B6",
					"Envelope C6",
					"Envelope DL",
					"Envelope C7/6",
					"Envelope C7",
					"Custom size"
	};
	// 用紙サイズ mm 1000倍
	final static int[][] PAPERSIZE = {			// 幅/高さ
				{ 216000, 279400 },					// "Letter",
				{ 216000, 355600 },					// "Legal",
				{ 184150, 266700 },					// "Executive",
				{1682000,2378000 },					//"4A0",
				{1189000,1682000 },					// "2A0",
				{ 841000,1189000 },					// "A0",
				{ 594000, 841000 },					// "A1",
				{ 420000, 594000 },					// "A2",
				{ 297000, 420000 },					// "A3",
				{ 210000, 297000 },					// "A4",
				{ 148000, 210000 },					// "A5",
				{ 105000, 148000 },					// "A6",
				{  74000, 105000 },					// "A7",
				{  52000,  74000 },					// "A8",
				{  37000,  52000 },					// "A9",
				{  26000,  37000 },					// "A10",
				{1000000,1414000 },					// "B0",
				{ 707000,1000000 },					// "B1",
				{ 500000, 707000 },					// "B2",
				{ 353000, 500000 },					// "B3",
				{ 250000, 353000 },					// "B4",
				{ 176000, 250000 },					// "B5",
				{ 125000, 176000 },					// "B6",
				{  88000, 125000 },					// "B7",
				{  62000,  88000 },					// "B8",
				{  44000,  62000 },					// "B9",
				{  31000,  44000 },					// "B10",
				{ 917000,1297000 },					// "C0",
				{ 648000, 917000 },					// "C1",
				{ 458000, 648000 },					// "C2",
				{ 324000, 458000 },					// "C3",
				{ 229000, 324000 },					// "C4",
				{ 162000, 229000 },					// "C5",
				{ 114000, 162000 },					// "C6",
				{  81000, 114000 },					// "C7",
				{  57000,  81000 },					// "C8",
				{ 860000,1220000 },					// "RA0",
				{ 610000, 860000 },					// "RA1",
				{ 430000, 610000 },					// "RA2",
				{ 900000,1280000 },					// "SRA0",
				{ 640000, 900000 },					// "SRA1",
				{ 450000, 640000 },					// "RSA2",
				{ 324000, 458000 },					// "Envelope C3",
				{ 250000, 353000 },					// "Envelope B4",
				{ 229000, 324000 },					// "Envelope C4",
				{ 176000, 250000 },					// "Envelope B5",
				{ 162000, 229000 },					// "Envelope C5",
				{ 125000, 324000 },					// "Envelope B6/C4",
				{ 125000, 176000 },					// "Envelope B6",
				{ 114000, 162000 },					// "Envelope C6",
				{ 110000, 220000 },					// "Envelope DL",
				{  81000, 162000 },					// "Envelope C7/6",
				{  81000, 114000 },					// "Envelope C7",
	};
	final static String[] UNITNAME = {
					"Inch",
					"mm",
	};
	/**
	 * Only stored and returned by getPrecision here; setPrecision ignores negative values.
	 */
	static int precision            = 2;
	/**
	 * Applied only by the conversions that take a dpi. setZoomFactor keeps it positive, so the
	 * divisions by factor never divide by zero.
	 */
	static float factor             = 1.0f;

	/**
	 * インチからミリへ
	 */
	public static float inchToMM(float value) { return value * RATE; }

	/**
	 * インチから内容単位(DPI)へ
	 */
	public static int inchToPixel(float value) { return (int)(value * DPI); }

	/**
	 * インチから内容単位(DPI)へ
	 */
	public static int inchToPixel(float value, int dpi) { return (int)(value * dpi * factor); }

	/**
	 * ミリからインチの変換
	 */
	public static float mmToInch(float value) { return value / RATE; }

	/**
	 * ミリから内容単位(DPI)へ
	 */
	public static int mmToPixel(float value) { return (int)(value / RATE * DPI); }

	/**
	 * ミリから内容単位(DPI)へ
	 */
	public static int mmToPixel(float value, int dpi) { return (int)(value / RATE * dpi * factor); }

	/**
	 * 内容単位(DPI)からインチへ
	 */
	public static float pixelToInch(int value) { return (float)value / DPI; }

	/**
	 * 内容単位(DPI)からインチへ
	 */
	public static float pixelToInch(int value, int dpi) { return (float)value / dpi / factor; }

	/**
	 * 内容単位(DPI)からミリへ
	 */
	public static float pixelToMM(int value) { return (float)value * RATE / DPI; }

	/**
	 * 内容単位(DPI)からミリへ
	 */
	public static float pixelToMM(int value, int dpi) { return (float)value * RATE / dpi / factor; }

	/**
	 * 内部解像度から外部解像度へ
	 */
	public static int internalToExternal(int value, int dpi) { return (int)(value / (float)DPI * dpi * factor); }

	/**
	 * 外部解像度から内部解像度へ
	 */
	public static int externalToInternal(int value, int dpi) { return (int)((float)value / dpi / factor * DPI);	}

	/**
	 * 測定単位名の取得
	 */
	public static String getUnitName(int type)
	{
		// Out-of-range types fall back to INCH, so a name is always returned.
		if(type < INCH || type > MM) {
			type = INCH;
		}
		return UNITNAME[type];
	}
	/**
	 * 測定単位定義の取得
	 */
	public static int getUnitType(String name)
	{
		// Returns the index of an exact, case-sensitive match, or -1 when there is none; name must
		// not be null.
		for(int i = UNITNAME.length; --i >= 0; ) {
			if(name.equals(UNITNAME[i])) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * 表示精度の設定
	 */
	public static void setPrecision(int precision)
	{
		if(precision >= 0) {
			Unit.precision = precision;
		}
	}
	/**
	 * 表示精度の取得
	 */
	public static int getPrecision() { return precision; }

	/**
	 * 拡大/縮小率の設定
	 */
	public static void setZoomFactor(float factor)
	{
		if(factor > 0) {
			Unit.factor = factor;
		}
	}
	public static float getZoomFactor() { return factor; }
	public static String getOrientation(int i) { return ORIENTATION[i]; }
	public static String getPaper(int width, int height, int orientation)
	{
		// Internal units become millimetres rounded to 0.01 mm, then are multiplied by 10 to match
		// the thousandths in PAPERSIZE. Example: A4's 210 mm width is 47622 units, which converts
		// back to about 209.9998 mm, rounds to 21000 and becomes 210000.
		int w = Math.round(pixelToMM(width) * 100) * 10;				// 測定単位はmmの1000倍
		int h = Math.round(pixelToMM(height) * 100) * 10;

		// 最後の "Custom size" はサイズを持たないため対象外
		for(int i = PAPER.length - 1; --i >= 0; ) {
			// The loop starts at the last sized entry and walks backward, so where two names share
			// a size the later one wins: 324000 by 458000 gives Envelope C3 rather than C3. An
			// orientation other than PORTRAIT or LANDSCAPE never matches and ends at Custom size.
			switch(orientation) {
			case PORTRAIT:							// 縦向き
				if(w == PAPERSIZE[i][0] && h == PAPERSIZE[i][1]) {
					return PAPER[i];
				}
				break;
			case LANDSCAPE:							// 横向き
				if(h == PAPERSIZE[i][0] && w == PAPERSIZE[i][1]) {
					return PAPER[i];
				}
				break;
			}
		}
		return PAPER[PAPER.length-1];
	}
	public static Dimension getPaperSize(String paper, int orientation)
	{
		for(int i = PAPER.length - 1; --i >= 0; ) {
			if(PAPER[i].equals(paper)) {
				// Dividing the stored thousandths by 1000 gives millimetres before conversion to
				// internal units. An unknown name, Custom size or an unknown orientation ends at
				// null.
				int w = mmToPixel((float)PAPERSIZE[i][0] / 1000f);
				int h = mmToPixel((float)PAPERSIZE[i][1] / 1000f);

				switch(orientation) {
				case PORTRAIT:								// 縦向き
					return new Dimension(w, h);
				case LANDSCAPE:								// 横向き
					return new Dimension(h, w);
				}
			}
		}
		return null;
	}
	public static String getMode(int i) { return MODE[i]; }
	public static String getHAlignment(int i) { return HALIGNMENT[i]; }
	public static String getVAlignment(int i) { return VALIGNMENT[i]; }
	public static String getCondition(int i) { return CONDITION[i]; }
	public static String getRelative(int i) { return RELATIVE[i]; }
}
