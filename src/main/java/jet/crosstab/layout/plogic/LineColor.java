/*
 * Paints alternating fill colors onto the cell-type entries of a crosstab grid. init reads the
 * direction and the color strings from CrosstabVariables and parses the strings into Color
 * objects. dealWithLogic then walks the grid row by row and cycles through those colors, either
 * once per row or once per cell.
 */
package jet.crosstab.layout.plogic;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.util.MiscTools;

public class LineColor extends CTAbstractP {
	private Vector colors = new Vector();
	private int direction = -1;

	public void dealWithLogic() {
		if (JRLog.isTrace(6))
			JRLog.trace(6, "Crosstab layout engine start apply line color setting");
		int unit = 0;
		int color_idx = 0;
		int len = this.colors.size();
		Vector gridInfos = crosstab.getGridInfos();
		int rowsize = gridInfos.size();
		int rowh = 0;
		for (int i = 0; i < rowsize; i++) {
			rowh = i;
			// the left-to-right color index restarts on each row
			unit = 0;
			Vector v = (Vector) gridInfos.get(i);
			int itemsize = v.size();
			for (int j = 0; j < itemsize; j++) {
				CTGridInfo g0 = (CTGridInfo) v.get(j);
				if ((g0 == null) || (g0.getType() != CTGridInfo.TYPE_CELL))
					continue;
				// With three colors, rows 0, 1, 2 and 3 get colors 1, 2, 3 and 1. color_idx rises
				// only on the first cell of a row, because rowh is then moved past i, and it wraps
				// back to 1 after the last color. A row with no cells does not advance it.
				if (direction == 0) {
					// top to bottom: advance the color once per row
					if (rowh == i) {
						if (color_idx <= len - 1) {
							color_idx++;
						} else {
							color_idx = 1;
						}
					}
					g0.fillColor = (Color) this.colors.elementAt(color_idx - 1);
					rowh = i + 1;

				} else if (direction == 1) {
					// left to right: advance the color once per cell
					g0.fillColor = (Color) this.colors.elementAt(unit);
					if (unit < len - 1) {
						unit++;
					} else {
						unit = 0;
					}

				}
			}
		}

		if (JRLog.isTrace(6))
			JRLog.trace(6, "Crosstab layout engine end apply line color setting");
	}

	public void init() {
		this.direction = this.ctps.getLineColorDirection();
		this.parseColors(this.ctps.getLineColorList());
	}

	private void parseColors(Vector v) {
		int len = v.size();
		for (int i = 0; i < len; i++) {
			String item = (String) v.get(i);
			Color c = null;
			if (item.equalsIgnoreCase("n")) {
				c = null;
			} else if (item.length() > 9) {
				c = MiscTools.mapStringToColor(item.substring(1, 9));
				if (item.length() > 10)
					c = transparent(c, (new Float(item.substring(9))).floatValue()
							/ (new Float("100")).floatValue());
			}
			// Null colors are appended too, so each color keeps the position of its string.
			if (colors == null) {
				colors = new Vector();
				colors.add(c);
			} else {
				colors.add(c);
			}
		}
	}

	/**
	 * Clamps alpha to 0..1 and treats it as transparency, so 0.25 gives a color with alpha 0.75
	 * and the same RGB values; a null source gives null.
	 */
	public static Color transparent(Color src, float alpha) {
		if (src == null)
			return null;

        float correctedAlpha = alpha > 1.0f ? 1.0f : alpha;
        correctedAlpha = correctedAlpha < 0.0f ? 0.0f : correctedAlpha;
        
        float[] comp = src.getRGBColorComponents(null);
        return new Color(comp[0], comp[1], comp[2], 1.0f - correctedAlpha);
    }
}
