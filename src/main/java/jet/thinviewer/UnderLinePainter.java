/*
 * Paints text underlines. paint chooses wave, dashed, thick or double drawing from the style code,
 * dashOf turns the code into a BasicStroke dash array, stroke draws one line with it, and drawWave
 * builds zigzags from short segments. The graphics color is restored at the end, and the stroke
 * after each line, so callers find g unchanged.
 */
package jet.thinviewer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import jet.export.rtf.api.UnderLineInfo;

/**
 * Draws the underline of paragraph text in one of the 16 underline styles (the codes of
 * jet.export.rtf.api.UnderLineInfo): 1 single, 2 double, 3 thick, 4 dotted, 5 thick dotted,
 * 6 dash, 7 thick dash, 8 long dash, 9 thick long dash, 10 dash-dot, 11 thick dash-dot,
 * 12 dash-dot-dot, 13 thick dash-dot-dot, 14 wave, 15 thick wave, 16 double wave. Any other code
 * draws a single line.
 */
public final class UnderLinePainter {

	private UnderLinePainter() {
	}

	/**
	 * Draws the line from (x1, y1) to (x2, y2) in the color (the current color when null). A
	 * double line adds a second line 2 pixels below; a thick line is 2 pixels wide. Without
	 * Graphics2D the dash patterns cannot be set and a plain line is drawn.
	 */
	public static void paint(Graphics g, int x1, int y1, int x2, int y2, int style, Color color) {
		Color old = g.getColor();
		if (color != null)
			g.setColor(color);
		// The finally block also restores the color after the early return of the wave branch.
		try {
			if (style == UnderLineInfo.LINE_ST_WAVE || style == UnderLineInfo.LINE_ST_BOLD_WAVE
					|| style == UnderLineInfo.LINE_ST_DOUBLE_WAVE) {
				// A thick wave is the same zigzag drawn twice, one pixel apart, through the width
				// loop in drawWave.
				int w = style == UnderLineInfo.LINE_ST_BOLD_WAVE ? 2 : 1;
				drawWave(g, x1, y1, x2, y2, w);
				if (style == UnderLineInfo.LINE_ST_DOUBLE_WAVE)
					drawWave(g, x1, y1 + 3, x2, y2 + 3, 1);
				return;
			}
			boolean thick = style == UnderLineInfo.LINE_ST_BOLD || style == UnderLineInfo.LINE_ST_DOT_BOLD
					|| style == UnderLineInfo.LINE_ST_DASH_BOLD || style == UnderLineInfo.LINE_ST_DASH_LONG_BOLD
					|| style == UnderLineInfo.LINE_ST_DASH_DOT_BOLD || style == UnderLineInfo.LINE_ST_DASH_DOT_DOT_BOLD;
			float width = thick ? 2f : 1f;
			// Dash lengths scale with the width: a thick dash (7) gets {8, 4}, against {4, 2} for
			// a plain dash (6).
			float[] dash = dashOf(style, width);
			stroke(g, x1, y1, x2, y2, width, dash);
			// dashOf gives null for a double line, so both of its lines are solid and 1 pixel
			// wide.
			if (style == UnderLineInfo.LINE_ST_DOUBLE)
				stroke(g, x1, y1 + 2, x2, y2 + 2, 1f, null);
		} finally {
			g.setColor(old);
		}
	}

	/**
	 * The dash pattern of a style, scaled by the line width; null for a solid line.
	 */
	static float[] dashOf(int style, float w) {
		switch (style) {
		case UnderLineInfo.LINE_ST_DOT:
		case UnderLineInfo.LINE_ST_DOT_BOLD:
			// Patterns alternate on and off lengths; for example, dash-dot at w = 1 is 4 on, 2
			// off, 1 on, 2 off.
			return new float[] { w, 2 * w };
		case UnderLineInfo.LINE_ST_DASH:
		case UnderLineInfo.LINE_ST_DASH_BOLD:
			return new float[] { 4 * w, 2 * w };
		case UnderLineInfo.LINE_ST_DASH_LONG:
		case UnderLineInfo.LINE_ST_DASH_LONG_BOLD:
			return new float[] { 8 * w, 3 * w };
		case UnderLineInfo.LINE_ST_DASH_DOT:
		case UnderLineInfo.LINE_ST_DASH_DOT_BOLD:
			return new float[] { 4 * w, 2 * w, w, 2 * w };
		case UnderLineInfo.LINE_ST_DASH_DOT_DOT:
		case UnderLineInfo.LINE_ST_DASH_DOT_DOT_BOLD:
			return new float[] { 4 * w, 2 * w, w, 2 * w, w, 2 * w };
		default:
			return null;
		}
	}

	private static void stroke(Graphics g, int x1, int y1, int x2, int y2, float width, float[] dash) {
		if (g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D) g;
			Stroke old = g2.getStroke();
			// CAP_BUTT keeps the dashes at their exact lengths instead of lengthening them by a
			// cap; 10 is the usual miter limit of BasicStroke.
			g2.setStroke(dash == null ? new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER)
					: new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f));
			g2.drawLine(x1, y1, x2, y2);
			g2.setStroke(old);
		} else {
			g.drawLine(x1, y1, x2, y2);
			// Without Graphics2D a thick line is imitated by a second line one pixel lower, and
			// dash patterns are lost.
			if (width > 1)
				g.drawLine(x1, y1 + 1, x2, y2 + 1);
		}
	}

	/**
	 * A zigzag along the line with a 4 pixel period and 2 pixel height, starting on the line.
	 */
	private static void drawWave(Graphics g, int x1, int y1, int x2, int y2, int width) {
		int from = Math.min(x1, x2), to = Math.max(x1, x2);
		int y = Math.min(y1, y2);
		// Each 2 pixel step draws one segment. With from = 10, the step at x = 10 rises from y to
		// y - 2 and the step at x = 12 falls back, so one period is 4 pixels. The last segment is
		// cut at to.
		for (int x = from; x < to; x += 2) {
			int nx = Math.min(x + 2, to);
			boolean up = ((x - from) / 2) % 2 == 0;
			int ya = up ? y : y - 2;
			int yb = up ? y - 2 : y;
			// For width > 1 the segment is repeated, shifted down by k pixels.
			for (int k = 0; k < width; k++)
				g.drawLine(x, ya + k, nx, yb + k);
		}
	}
}
