/*
 * Builds the fill part of a cell format from AWT colors, turning each color into a palette index
 * by adding it to the ColorTable when the fill is set. Getters give the pattern and the two
 * indexes to the code that writes the format. A flag tells whether this object is still free to be
 * filled again.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

import jet.export.excel.api.CellPattern;

/**
 * The fill of a BIFF cell format: the fill pattern (0 none, 1 solid, 2 and up the hatch and
 * dot patterns) with the palette indexes of its fore and back colors; -1 leaves a color of the
 * format as it is. BiffFactory reuses one object until an Xf has taken it over.
 */
class CellPatternImp implements CellPattern {
	private int fillPattern = 0;
	private short foreColor = -1;
	private short backColor = -1;
	/**
	 * True while no format holds this fill; once it is cleared, setting a fill again would change
	 * the format that holds it.
	 */
	private boolean canBeReuse = true;

	/**
	 * A solid fill of the color.
	 */
	void setColorFill(ColorTable colorTable, Color color) {
		fillPattern = 1;
		// A solid fill uses only the fore color, so the back color is reset to -1 and does not
		// keep an earlier pattern's value.
		foreColor = (color == null) ? -1 : colorTable.addColor(color);
		backColor = -1;
	}

	/**
	 * A fill of the pattern. A solid pattern is filled with the background color, the other
	 * patterns draw the pattern color over the background color.
	 */
	void setStyleFill(ColorTable colorTable, short pattern, Color patternColor, Color bgColor) {
		fillPattern = pattern;
		// Pattern 1 shows only the fore color, so the background color is stored there; for
		// example, pattern 1 with a red bgColor makes foreColor red's index and backColor -1.
		if (pattern == 1) {
			foreColor = (bgColor == null) ? -1 : colorTable.addColor(bgColor);
			backColor = -1;
		} else {
			// Every other pattern, 0 included, keeps both colors, and a null color becomes -1.
			foreColor = (patternColor == null) ? -1 : colorTable.addColor(patternColor);
			backColor = (bgColor == null) ? -1 : colorTable.addColor(bgColor);
		}
	}

	int getFillPattern() {
		return fillPattern;
	}

	short getForeColor() {
		return foreColor;
	}

	short getBackColor() {
		return backColor;
	}

	boolean canBeReuse() {
		return canBeReuse;
	}

	void setCanBeReuse(boolean canBeReuse) {
		this.canBeReuse = canBeReuse;
	}
}
