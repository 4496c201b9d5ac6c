/*
 * Holds a line style made of a curve type (cureType), a pen, and a width that the constructors and
 * setters keep equal to the pen's width. It can be built from an existing pen, from a dash-style
 * number and width, or from a comma-separated string. paint strokes a horizontal sample line with
 * the pen.
 */
package chart.graphics;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;


public class ChartLineStyle implements Cloneable {

	private static final float DEFAULT_PEN_WIDTH = 3f;
	ChartPenStyle penStyle;
	/**
	 * The boolean constructor sets 0 for straight=true and 1 otherwise.
	 */
	int cureType;
	float penWidth;

	public ChartLineStyle() {
		cureType = 0;
		penWidth = DEFAULT_PEN_WIDTH;
	}

	public ChartLineStyle(int type, ChartPenStyle penStyle) {
		cureType = 0;
		penWidth = DEFAULT_PEN_WIDTH;
		cureType = type;
		this.penStyle = penStyle;
		// The width comes from the pen, so penStyle must not be null.
		penWidth = penStyle.getPenWidth();
	}

	public ChartLineStyle(int type, int style, int width) {
		cureType = 0;
		penWidth = DEFAULT_PEN_WIDTH;
		cureType = type;
		penStyle = new ChartPenStyle(style);
		penWidth = (float) width;
		penStyle.setPenWidth(penWidth);
	}

	public ChartLineStyle(boolean straight, int dashPattern) {
		this();
		ChartPenStyle chartpenstyle = new ChartPenStyle(1f, 2, 0, dashPattern, false, false,
				new ChartColorPattern());
		if (!straight) {
			cureType = 1;
		}
		penStyle = chartpenstyle;
		penWidth = penStyle.getPenWidth();
	}

	/**
	 * Parses "type,style[,width]" as integers: "1,2" gives cureType 1, dash 2 and width 3, while
	 * "0,1,5" gives width 5. At least two fields are required; a non-integer field throws
	 * NumberFormatException.
	 */
	public ChartLineStyle(String s) {
		cureType = 0;
		penWidth = DEFAULT_PEN_WIDTH;
		String as[] = s.split(",");
		if (as == null) {
			cureType = 1;
			penStyle = new ChartPenStyle(ChartPenStyle.INVISIBLE);
			penWidth = 2f;
			penStyle.setPenWidth(penWidth);
		} else {
			cureType = Integer.parseInt(as[0]);
			penStyle = new ChartPenStyle(Integer.parseInt(as[1]));
			if (as.length < 3) {
				penWidth = DEFAULT_PEN_WIDTH;
			} else {
				penWidth = Integer.parseInt(as[2]);
			}
			penStyle.setPenWidth(penWidth);
		}
	}

	public void setCureType(int i) {
		cureType = i;
	}

	public int getCureType() {
		return cureType;
	}

	public void setPen(ChartPenStyle chartpenstyle) {
		penStyle = chartpenstyle;
	}

	public ChartPenStyle getPenStyle() {
		return penStyle;
	}

	public int getPenStyleType() {
		return penStyle.getDashPattern();
	}

	/**
	 * Changes the dash on the existing pen, or creates a pen that takes the stored width.
	 */
	public void setPenStyle(int i) {
		if (penStyle != null) {
			penStyle.setDashPattern(i);
		} else {
			penStyle = new ChartPenStyle(i);
			penStyle.setPenWidth(penWidth);
		}
	}

	/**
	 * Updates both the stored width and the pen's width, so a pen must already exist.
	 */
	public void setPenWidth(float f) {
		penWidth = f;
		penStyle.setPenWidth(f);
	}

	public float getPenWidth() {
		return penWidth;
	}

	/**
	 * The box is x i, y j, width k and height l; the line runs across the full width at y j + l/2.
	 */
	public void paint(Graphics2D graphics2d, int i, int j, int k, int l) {
		GeneralPath generalpath = new GeneralPath();
		generalpath.moveTo(i, j + l / 2);
		generalpath.lineTo(i + k, j + l / 2);
		penStyle.draw(graphics2d, generalpath);
	}
}
