/*
 * Draws a UPC-E barcode and works out its size from settings held by a BarcodeConstraints object.
 * init copies those settings into inherited fields, and it must run before paint or either
 * calculateWidth, because they read those fields. Each sizing or drawing method repeats the same
 * steps. It checks that the message is all digits, turns an optional 2- or 5-digit supplement and
 * the 7- or 8-digit message into module strings, and centres them on centreX. It then stores the
 * overall size in barD and passes it back to paper.
 */
package barcode.linearBarcode;

import barcode.BarcodeTable;
import barcode.BarcodeUtil;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class BarcodeUPCE extends LinearBarcode {

	/**
	 * Centre point of the symbol. The whole pattern, supplement included, is centred horizontally
	 * on centreX, and the bar height is centred on centreY.
	 */
	public int centreX, centreY;
	String barcodeString;
	/**
	 * init sets this only when the supplement text has exactly 2 or 5 characters, and every later
	 * read of supplementText checks this flag first.
	 */
	boolean useSupplement = false;

	public BarcodeUPCE(BarcodeConstraints constraints) {
		this.paper = constraints;
	}

	@Override
	public void init() {
		barcodeString = paper.getBarMessage();
		centreX = paper.getCenterX();
		centreY = paper.getCenterY();
		foreColor = paper.getForeground();
		barHeight = paper.getBarHeight();
		narrowWidth = paper.getBarNarrowWidth();
		scaleMode = paper.getBarScaleMode();
		bottomLabelFont = paper.getBarHRFont();
		supplementText = paper.getBarSupplement();
		startingQuietZone = paper.getBarQuietZone();
		unit = paper.getUnit();
		if (supplementText != null
				&& (supplementText.length() == 2 || supplementText.length() == 5))
			useSupplement = true;
		backColor = paper.getBackground();
		isExPDF = paper.getIsExportToPDF();
	}

	@Override
	public void paint(Graphics2D g) {
		printUPCE(g, barcodeString);
	}

	@Override
	public void calculateWidth() {

		EAN13(barcodeString);
	}

	/**
	 * Sizes the symbol without a Graphics2D, measuring the first label digit through
	 * BarcodeUtil.getBounds. For non-digit input, or a length other than 7 or 8, it returns before
	 * barD is touched, so paper keeps its previous dimension.
	 */
	private void EAN13(String barCodeText) {

		float rightMargin = 50;
		float leftMarin = 50;
		float topMargin = 50;
		float bottomMargin = 20;
		float width = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		float quietZone = BarcodeUtil.getUserDimFromMils(startingQuietZone,
				scaleMode);
		float hight = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode)
				* unit;

		float width2 = width * unit;
		float qw = quietZone * unit;
		float hight2 = hight;
		float sY = centreY - hight2 / 2;
		float qy = hight2 / 10;
		StringBuffer tran = new StringBuffer();
		StringBuffer supplementTran = new StringBuffer();

		// only digits are accepted
		for (int i = 0; i < barCodeText.length(); i++) {
			if (barCodeText.charAt(i) < '0' || barCodeText.charAt(i) > '9') {
				return;
			}
		}

		if (useSupplement && supplementText.length() == 2) {

			supplementTran = BarcodeUtil.supplement2Tran(supplementText);

		} else if (useSupplement && supplementText.length() == 5) {

			supplementTran = BarcodeUtil.supplement5Tran(supplementText);
		}

		// A 7-digit message gets its check digit computed and appended, so UPCETran always
		// receives eight characters.
		if (barCodeText.length() == 7) {

			int temp = BarcodeUtil.checkCodeUPCE(barCodeText);

			tran = UPCETran(barCodeText + String.valueOf(temp));

		} else if (barCodeText.length() == 8) {

			int checkCode = BarcodeUtil.checkCode(barCodeText.substring(0, 7));

			// a mismatching check digit is tolerated
			if (!String.valueOf(checkCode).equals(
					String.valueOf(barCodeText.charAt(7)))) {
			}

			tran = UPCETran(barCodeText);

		} else {
			return;
		}

		Rectangle2D n = BarcodeUtil.getBounds(barCodeText.charAt(0) + "",
				bottomLabelFont);
		int stringWidth = (int) n.getWidth();
		int stringHeight = (int) n.getHeight();

		float div, dis;

		// div is the left edge that centres the pattern. Without a supplement, 51 modules of width
		// 2 around centreX 200 give div = 200 - 51 = 149. With a supplement, the centred span also
		// holds the supplement modules, one gap module and a gap of stringWidth; stringWidth / 2
		// is integer division.
		if (useSupplement) {
			div = centreX
					- ((tran.length() + supplementTran.length() + 1) * width2 / 2 + stringWidth
							/ 2);
			dis = div;

		} else {
			div = centreX - tran.length() * width2 / 2;
			dis = div;
		}
		for (int i = 0; i < tran.length(); i++) {

			dis = dis + width2;

		}

		if (useSupplement) {
			dis = dis + stringWidth + width2;
			float supplementStart = dis;

			for (int i = 0; i < supplementTran.length(); i++) {

				dis = dis + width2;

			}
		}

		// The width is the drawn span plus a quiet zone and room for one label digit on each side:
		// qw 10, span 102 and stringWidth 8 give 20 + 102 + 16 = 138.
		barD.setSize((int) ((qw * 2) + dis - div + (stringWidth * 2)),
				(int) (hight2 + stringHeight * 2));

		paper.setBarDimension(barD);

	}

	@Override
	public void calculateWidth(Graphics2D g) {

		EAN13Translate(g, barcodeString);

	}

	/**
	 * Uses the same sizing as EAN13, but measures the label digit with this Graphics2D's font
	 * metrics after bottomLabelFont is set, so the result matches what printUPCE computes on the
	 * same context.
	 */
	private void EAN13Translate(Graphics2D g, String barCodeText) {

		float rightMargin = 50;
		float leftMarin = 50;
		float topMargin = 50;
		float bottomMargin = 20;
		float width = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		float quietZone = BarcodeUtil.getUserDimFromMils(startingQuietZone,
				scaleMode);
		float hight = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode)
				* unit;

		float width2 = width * unit;
		float qw = quietZone * unit;
		float hight2 = hight;

		float sY = centreY - hight2 / 2;
		float qy = hight2 / 10;

		StringBuffer tran = new StringBuffer();
		g.setFont(bottomLabelFont);
		StringBuffer supplementTran = new StringBuffer();

		// only digits are accepted
		for (int i = 0; i < barCodeText.length(); i++) {
			if (barCodeText.charAt(i) < '0' || barCodeText.charAt(i) > '9') {
				return;
			}
		}

		if (useSupplement && supplementText.length() == 2) {

			supplementTran = BarcodeUtil.supplement2Tran(supplementText);

		} else if (useSupplement && supplementText.length() == 5) {

			supplementTran = BarcodeUtil.supplement5Tran(supplementText);
		}

		if (barCodeText.length() == 7) {

			int temp = BarcodeUtil.checkCodeUPCE(barCodeText);

			tran = UPCETran(barCodeText + String.valueOf(temp));

		} else if (barCodeText.length() == 8) {

			int checkCode = BarcodeUtil.checkCode(barCodeText.substring(0, 7));

			// a mismatching check digit is tolerated
			if (!String.valueOf(checkCode).equals(
					String.valueOf(barCodeText.charAt(7)))) {
			}

			tran = UPCETran(barCodeText);

		} else {
			return;
		}

		FontMetrics n = g.getFontMetrics();
		int stringWidth = n.stringWidth(barCodeText.charAt(0) + "");
		int stringHeight = (int) n.getStringBounds(
				barCodeText.charAt(0) + "", g).getHeight();

		float div, dis;

		if (useSupplement) {
			div = centreX
					- ((tran.length() + supplementTran.length() + 1) * width2 / 2 + stringWidth
							/ 2);
			dis = div;

		} else {
			div = centreX - tran.length() * width2 / 2;
			dis = div;

		}
		for (int i = 0; i < tran.length(); i++) {

			dis = dis + width2;

		}

		g.setFont(bottomLabelFont);
		if (useSupplement) {

			dis = dis + stringWidth + width2;

			float supplementStart = dis;

			for (int i = 0; i < supplementTran.length(); i++) {

				dis = dis + width2;

			}
		}

		barD.setSize((int) ((qw * 2) + dis - div + (stringWidth * 2)),
				(int) (hight2 + stringHeight * 2));

		paper.setBarDimension(barD);
	}

	/**
	 * Builds the module string for an 8-digit message: a 101 start guard, six encoded digits and a
	 * 010101 end guard, with one module per character. Digit 0 picks row 0 of UPCEMTable when it
	 * is '0' and row 1 otherwise, and digit 7 picks the column, giving the parity string t. Digits
	 * 0 and 7 are not encoded as bars.
	 */
	public static StringBuffer UPCETran(String s) {

		// If no BarcodeTable.EAN13 entry equals s.charAt(7), t stays empty and the first t.charAt
		// call throws StringIndexOutOfBoundsException.
		String t = new String();

		StringBuffer result = new StringBuffer();

		if (s.charAt(0) == '0') {

			for (int i = 0; i <= 9; i++) {

				if (s.charAt(7) == BarcodeTable.EAN13[i]) {

					t = BarcodeTable.UPCEMTable[0][i];
				}
			}
		}

		else {

			for (int i = 0; i <= 9; i++) {

				if (s.charAt(7) == BarcodeTable.EAN13[i]) {

					t = BarcodeTable.UPCEMTable[1][i];
				}
			}
		}

		result.append("101");

		// For digits 1 to 6, a parity character of '0' selects EAN13Translate row 0 and any other
		// character selects row 1. The digit's index in BarcodeTable.EAN13 picks the entry that is
		// appended.
		for (int i = 1; i <= 6; i++) {

			if (t.charAt(i - 1) == '0') {

				for (int j = 0; j <= 9; j++) {

					if (s.charAt(i) == BarcodeTable.EAN13[j]) {

						result.append(BarcodeTable.EAN13Translate[0][j]);
					}
				}
			}

			else {

				for (int j = 0; j <= 9; j++) {

					if (s.charAt(i) == BarcodeTable.EAN13[j]) {

						result.append(BarcodeTable.EAN13Translate[1][j]);
					}
				}

			}

		}

		result.append("010101");

		return result;
	}

	/**
	 * Draws the bars, the label digits and any supplement, then records the same size as the
	 * calculateWidth methods, so painting also updates paper's dimension. Invalid input returns
	 * before anything is drawn.
	 */
	public void printUPCE(Graphics2D g, String barCodeText) {

		float rightMargin = 50;
		float leftMarin = 50;
		float topMargin = 50;
		float bottomMargin = 20;
		float width = BarcodeUtil.getUserDimFromMils(narrowWidth, scaleMode);
		float quietZone = BarcodeUtil.getUserDimFromMils(startingQuietZone,
				scaleMode);
		float hight = BarcodeUtil.getUserDimFromMils(barHeight, scaleMode)
				* unit;

		float width2 = width * unit;
		float qw = quietZone * unit;
		float hight2 = hight;
		float sY = centreY - hight2 / 2;
		// qy is a tenth of the bar height, for example 1.5 for a height of 15.
		float qy = hight2 / 10;
		StringBuffer tran = new StringBuffer();
		g.setFont(bottomLabelFont);
		StringBuffer supplementTran = new StringBuffer();
		// only digits are accepted
		for (int i = 0; i < barCodeText.length(); i++) {
			if (barCodeText.charAt(i) < '0' || barCodeText.charAt(i) > '9') {
				return;
			}
		}

		if (useSupplement && supplementText.length() == 2) {

			supplementTran = BarcodeUtil.supplement2Tran(supplementText);

		} else if (useSupplement && supplementText.length() == 5) {

			supplementTran = BarcodeUtil.supplement5Tran(supplementText);
		}

		// The else branch returns, so checkCode is always assigned before the label code below
		// reads it.
		int checkCode;
		if (barCodeText.length() == 7) {

			checkCode = BarcodeUtil.checkCodeUPCE(barCodeText);

			tran = UPCETran(barCodeText + String.valueOf(checkCode));

		} else if (barCodeText.length() == 8) {

			checkCode = BarcodeUtil.checkCode(barCodeText.substring(0, 7));

			// a mismatching check digit is tolerated
			if (!String.valueOf(checkCode).equals(
					String.valueOf(barCodeText.charAt(7)))) {
			}

			tran = UPCETran(barCodeText);

		} else {
			return;
		}
		FontMetrics n = g.getFontMetrics();
		int stringWidth = n.stringWidth(barCodeText.charAt(0) + "");
		int stringHeight = (int) n.getStringBounds(
				barCodeText.charAt(0) + "", g).getHeight();

		float div, dis;

		if (useSupplement) {
			div = centreX
					- ((tran.length() + supplementTran.length() + 1) * width2 / 2 + stringWidth
							/ 2);
			dis = div;

		} else {
			div = centreX - tran.length() * width2 / 2;
			dis = div;

		}
		// Only '1' modules are painted in foreColor. '0' modules are filled with backColor, or
		// white when that is null, and only for PDF export.
		for (int i = 0; i < tran.length(); i++) {

			if (tran.charAt(i) == '1') {
				g.setColor(foreColor);
				// guard bars are drawn longer than the data bars
				if (i >= 4 && i < tran.length() - 6) {
					BarcodeUtil.drawbar(g, dis, sY, width2, hight2);
				}

				else {
					// Modules 0 to 3 and the last six reach qy further down, for example ending at
					// sY + 16.5 instead of sY + 15.
					BarcodeUtil.drawbar(g, dis, sY, width2, hight2 + qy);
				}
			} else {
				if (isExPDF) {
					if (backColor != null) {
						g.setColor(backColor);
					} else {

						g.setColor(Color.white);
					}
					if (i >= 4 && i < tran.length() - 6) {
						BarcodeUtil.drawbar(g, dis, sY, width2, hight2 + qy);
					} else {

						BarcodeUtil.drawbar(g, dis, sY, width2, hight2 + qy);
					}
				}
			}

			dis = dis + width2;
		}

		g.setColor(foreColor);
		g.setFont(bottomLabelFont);
		BarcodeUtil.printBarcodeDataB(String.valueOf(barCodeText.charAt(0)), g,
				(int) div, (int) (hight2 + sY));
		if (barCodeText.length() == 7) {
			// The six middle digits are centred between the end of the 3-module start guard and
			// the start of the 6-module end guard, using the midpoint of div + 3w and dis - 6w and
			// a width of dis - 9w - div. The check digit is printed at the right edge, dis.
			BarcodeUtil.printBarcodeDataM(barCodeText.substring(1), g,
					(int) ((dis - width2 * 6) / 2 + (div + width2 * 3) / 2),
					(int) (hight2 + sY), (int) (dis - width2 * 9 - div));
			BarcodeUtil.printBarcodeDataA(String.valueOf(checkCode), g,
					(int) dis, (int) (hight2 + sY));
		} else {
			BarcodeUtil.printBarcodeDataM(barCodeText.substring(1, 7), g,
					(int) ((dis - width2 * 6) / 2 + (div + width2 * 3) / 2),
					(int) (hight2 + sY), (int) (dis - width2 * 9 - div));
			BarcodeUtil.printBarcodeDataA(String.valueOf(barCodeText.charAt(7)),
					g, (int) dis, (int) (hight2 + sY));
		}
		if (useSupplement) {

			// The supplement starts after a gap of stringWidth plus one module. Its bars begin qy
			// lower with height hight2 - qy, so their bottoms line up with the data bars, and its
			// text is centred over them.
			dis = dis + stringWidth + width2;

			float supplementStart = dis;

			for (int i = 0; i < supplementTran.length(); i++) {

				if (supplementTran.charAt(i) == '1') {
					g.setColor(foreColor);
					BarcodeUtil.drawbar(g, dis, sY + qy, width2, hight2 - qy);
				} else {
					if (isExPDF) {
						if (backColor != null) {
							g.setColor(backColor);
						} else {

							g.setColor(Color.white);
						}
						BarcodeUtil.drawbar(g, dis, sY + qy, width2, hight2
								- qy);
					}
				}

				dis = dis + width2;
			}

			g.setColor(foreColor);
			BarcodeUtil.printBarcodeDataU(supplementText, g,
					(int) ((supplementStart + dis) / 2), (int) (sY + qy),
					(int) (dis - supplementStart));

		}

		// The size is measured from div to dis after the supplement, so it includes the
		// supplement.
		barD.setSize((int) ((qw * 2) + dis - div + (stringWidth * 2)),
				(int) (hight2 + stringHeight * 2));
		paper.setBarDimension(barD);
	}
}
