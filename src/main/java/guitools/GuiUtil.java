/*
 * Two static helpers. One paints a two-pixel bevel from four line colors and puts the Graphics
 * color back afterwards. The other compares strings ignoring case, and a null equals only another
 * null.
 */
package guitools;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Helpers of the GUI code.
 */
public class GuiUtil {

	/**
	 * Draws a 3-D frame two pixels wide inside the rectangle: raised (light at the top and left) or
	 * sunken (dark at the top and left).
	 */
	public static void draw3DRect(int x, int y, int width, int height, boolean raised, Graphics g) {
		Color light = Color.white;
		Color shadow = Color.gray;
		Color dark = Color.darkGray;
		Color old = g.getColor();
		// r and b are the last pixel column and row inside the rectangle; for x 0 and width 10, r
		// is 9.
		int r = x + width - 1;
		int b = y + height - 1;
		g.setColor(raised ? light : shadow);
		g.drawLine(x, y, r - 1, y);
		g.drawLine(x, y, x, b - 1);
		g.setColor(raised ? dark : light);
		g.drawLine(x, b, r, b);
		g.drawLine(r, y, r, b);
		g.setColor(raised ? Color.lightGray : dark);
		g.drawLine(x + 1, y + 1, r - 2, y + 1);
		g.drawLine(x + 1, y + 1, x + 1, b - 2);
		g.setColor(raised ? shadow : Color.lightGray);
		g.drawLine(x + 1, b - 1, r - 1, b - 1);
		g.drawLine(r - 1, y + 1, r - 1, b - 1);
		g.setColor(old);
	}

	/**
	 * Compares two strings without case; two nulls are equal.
	 */
	public static boolean areEqualIgnoreCase(String a, String b) {
		if (a == null || b == null)
			return a == b;
		return a.equalsIgnoreCase(b);
	}
}
