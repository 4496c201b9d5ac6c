/*
 * Keeps a Palette and a map from every index handed out to the RGB value behind it, so that after
 * merge each old index can be found again by its color. The calls go addColor many times, merge
 * once, then updateColorIndex for stored indexes while needUpdateIndex is true.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;
import java.util.Hashtable;

/**
 * The color table of a workbook over its Palette. Colors beyond the built-in ones get
 * provisional indexes; merge fits all colors into the 56 palette slots, after which
 * updateColorIndex maps each provisional index to its slot.
 */
class ColorTableImp implements ColorTable {
	private Palette palette = new Palette();

	/**
	 * Each index handed out, to its color.
	 */
	private Hashtable indexColors = new Hashtable();

	private boolean finished = false;

	public short addColor(Color color) {
		int rgb = getColorRGB(color);
		if (!finished)
			palette.addColor(rgb);
		short index = (short) palette.getColorIndex(rgb);
		indexColors.put(new Short(index), new Integer(rgb));
		return index;
	}

	public short updateColorIndex(short colorIndex) {
		// An index that addColor never handed out comes back unchanged.
		Integer rgb = (Integer) indexColors.get(new Short(colorIndex));
		if (rgb == null)
			return colorIndex;
		return (short) palette.getColorIndex(rgb.intValue());
	}

	public boolean needUpdateIndex() {
		return finished && palette.isChanged();
	}

	public int getColorRGB(Color color) {
		// Drops the alpha byte: a red Color with alpha 128 has getRGB 0x80FF0000 and gives
		// 0xFF0000.
		return color.getRGB() & 0xffffff;
	}

	public boolean isRegisterColorFinished() {
		return finished;
	}

	/**
	 * Ends the registration: fits the colors into the palette and returns it, marked changed
	 * when the slots were rearranged. Later calls return the same palette.
	 */
	Palette merge() {
		if (!finished) {
			finished = true;
			palette.setChangeFlag(palette.merge());
		}
		return palette;
	}
}
