/*
 * Static drawing routines for report objects. Text goes through adjustString and breakText, which
 * splits at the wrap character and then lets TextBreaker break lines at the width. The private
 * drawText then places the lines by alignment code, justifies them with adjustJustifyString and
 * adds underline or strike-out. Lines and figure outlines share strokeOf for dashes and widths.
 * drawFigure fills first, then outlines with the path inset by half the width. The methods put
 * back the color, and the stroke or clip where they change them, but a font set by drawText stays
 * set on the Graphics.
 */
package guitools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.util.Vector;

import jet.util.TextBreaker;

/**
 * Draws the report objects in pixels: text laid out in a rectangle, lines, boxes, ovals, arcs,
 * borders with shadows and fill patterns.
 * <p>
 * Text alignments are the codes of the report fields: 1 to 9 are the cells of a 3 by 3 grid read
 * row by row (1 top left, 5 centered, 9 bottom right), 10 to 12 justify the lines at the top, in
 * the middle and at the bottom.
 * <p>
 * Line and border styles are the positions of the border style names: 0 none, 1 solid, 2 dashed,
 * 3 dotted, 4 dash-dot, 5 double, 6 to 9 the thin solid, dashed, dotted and dash-dot lines.
 * Pattern styles: 0 none, 1 50 percent, 2 horizontal, 3 vertical, 4 hatch, 5 slash.
 */
public class Painter implements PainterConstants {

	/** The character that breaks text into lines. */
	public static final char WRAPCHAR = '\n';

	/** Layout modes of layoutText: one line, lines at the line breaks, lines also at the width. */
	public static final int SINGLE_LINE = 0;
	public static final int BREAK_LINES = 1;
	public static final int WRAP_LINES = 2;

	/**
	 * Line style codes that need their own handling: 0 draws nothing, and 5 is drawn as two lines.
	 */
	private static final int NONE = 0;
	private static final int DOUBLE = 5;

	/**
	 * Makes text ready for layout: a null text becomes "", "\r\n" and "\r" become WRAPCHAR, and a
	 * tab becomes a space (one character for one, so positions in the text stay valid).
	 */
	public static String adjustString(String text) {
		if (text == null)
			return "";
		// The text is only scanned when it holds a carriage return; otherwise only the tab
		// replacement runs.
		if (text.indexOf('\r') >= 0) {
			StringBuffer buf = new StringBuffer(text.length());
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				// A \r followed by \n is dropped, so the \n alone ends the line; a lone \r becomes
				// WRAPCHAR. "a\r\nb\rc" gives "a\nb\nc".
				if (c == '\r') {
					if (i + 1 < text.length() && text.charAt(i + 1) == '\n')
						continue;
					c = WRAPCHAR;
				}
				buf.append(c);
			}
			text = buf.toString();
		}
		// Tabs become single spaces, so later width measuring counts a tab as one space.
		return text.replace('\t', ' ');
	}

	/**
	 * Widens a line for justified text: the given number of spaces is spread over the gaps between
	 * its words, from the left. Spaces at the ends of the line are left as they are. A line
	 * without a gap, or a count of 0 or less, is returned unchanged.
	 */
	public static String adjustJustifyString(String line, int spaces) {
		if (line == null || spaces <= 0)
			return line;
		int start = 0;
		int end = line.length();
		// Leading and trailing spaces are left out of the gap count and are copied back unchanged.
		while (start < end && line.charAt(start) == ' ')
			start++;
		while (end > start && line.charAt(end - 1) == ' ')
			end--;
		int gaps = 0;
		// A gap is a run of spaces, counted at its first space: "a  b c" has 2 gaps.
		for (int i = start + 1; i < end; i++) {
			if (line.charAt(i) == ' ' && line.charAt(i - 1) != ' ')
				gaps++;
		}
		if (gaps == 0)
			return line;
		StringBuffer buf = new StringBuffer(line.length() + spaces);
		buf.append(line.substring(0, start));
		int gap = 0;
		for (int i = start; i < end; i++) {
			char c = line.charAt(i);
			buf.append(c);
			if (c == ' ' && i > start && line.charAt(i - 1) != ' ') {
				// gap number gap gets its share of the spaces, the first ones one more
				int extra = spaces / gaps + (gap < spaces % gaps ? 1 : 0);
				for (int k = 0; k < extra; k++)
					buf.append(' ');
				gap++;
			}
		}
		// The trailing spaces cut off before the loop are appended unchanged.
		buf.append(line.substring(end));
		return buf.toString();
	}

	/**
	 * Breaks one line of text into lines no wider than width, at spaces (or between CJK
	 * characters) where possible.
	 *
	 * @param highPrecision true to measure with fractional font metrics
	 * @return the lines, parts of the text in order
	 */
	public static Vector lineBreaker(String text, int width, Font font, boolean highPrecision) {
		if (text == null)
			text = "";
		// A negative width is passed to TextBreaker as 0; TextBreaker does the measuring and
		// breaking.
		TextBreaker breaker = new TextBreaker(text, font, Math.max(width, 0));
		return breaker.process(highPrecision);
	}

	/**
	 * Lays text out in lines: at every WRAPCHAR, and where a line is wider than width.
	 *
	 * @param lines the lines are appended here when it is not null
	 * @return the width of the widest line and the height of all lines
	 */
	public static Dimension layoutText(Vector lines, String text, int width, Font font) {
		return layoutText(lines, text, WRAP_LINES, width, font, WRAPCHAR);
	}

	/**
	 * Lays text out as layoutText(lines, text, width, font), breaking at wrapChar instead of at
	 * WRAPCHAR. A wrapChar that is not a control character stays at the end of its line; one that
	 * does not occur (such as 0xffff) breaks nothing.
	 */
	public static Dimension layoutText(Vector lines, String text, int width, Font font, char wrapChar) {
		return layoutText(lines, text, WRAP_LINES, width, font, wrapChar);
	}

	/**
	 * @param mode SINGLE_LINE, BREAK_LINES (only at line breaks) or WRAP_LINES
	 */
	public static Dimension layoutText(Vector lines, String text, int mode, int width, Font font) {
		return layoutText(lines, text, mode, width, font, WRAPCHAR);
	}

	private static Dimension layoutText(Vector lines, String text, int mode, int width, Font font, char wrapChar) {
		// Measured without fractional metrics.
		Vector result = breakText(text, mode, width, font, wrapChar, false);
		if (lines != null)
			lines.addAll(result);
		// Widths come from the metrics of the font obtained through TextBreaker's toolkit, not
		// from any Graphics.
		FontMetrics fm = TextBreaker.getDefaultToolkit().getFontMetrics(font);
		int maxWidth = 0;
		for (int i = 0; i < result.size(); i++)
			maxWidth = Math.max(maxWidth, fm.stringWidth((String) result.elementAt(i)));
		// The height is the line height times the number of lines. In BREAK_LINES or SINGLE_LINE
		// mode an empty text still gives one empty line, so one line of height.
		return new Dimension(maxWidth, fm.getHeight() * result.size());
	}

	private static Vector breakText(String text, int mode, int width, Font font, char wrapChar, boolean highPrecision) {
		return breakText(text, mode, width, font, wrapChar, highPrecision, null);
	}

	/**
	 * As breakText above; when ends is not null, the index of the last line of each piece between
	 * line breaks is appended to it.
	 */
	private static Vector breakText(String text, int mode, int width, Font font, char wrapChar, boolean highPrecision,
			Vector ends) {
		text = adjustString(text);
		Vector result = new Vector();
		// SINGLE_LINE keeps the whole adjusted text as one line, line breaks included.
		if (mode == SINGLE_LINE) {
			result.addElement(text);
			return result;
		}
		// A control wrap character such as '\n' is dropped from the line; a printable one stays as
		// the last character of its piece.
		boolean keepChar = !Character.isISOControl(wrapChar);
		int start = 0;
		while (true) {
			int pos = text.indexOf(wrapChar, start);
			// With wrapChar '|', "ab|cd" gives "ab|" and "cd"; with '\n', "ab\ncd" gives "ab" and
			// "cd".
			String piece = pos < 0 ? text.substring(start) : text.substring(start, keepChar ? pos + 1 : pos);
			if (mode == WRAP_LINES)
				result.addAll(lineBreaker(piece, width, font, highPrecision));
			else
				result.addElement(piece);
			// ends records the index of the last line of each piece, so drawText knows which lines
			// close a paragraph and must not be justified.
			if (ends != null)
				ends.addElement(Integer.valueOf(result.size() - 1));
			if (pos < 0)
				break;
			start = pos + 1;
			// A wrap character at the very end adds no trailing empty line: "ab\n" gives only
			// "ab". Inner empty lines stay: "a\n\nb" gives "a", "" and "b".
			if (start >= text.length())
				break;
		}
		return result;
	}

	/**
	 * Draws a string with its baseline at y.
	 */
	public static void drawText(Graphics g, String text, int x, int y) {
		if (text != null && text.length() > 0)
			g.drawString(text, x, y);
	}

	/**
	 * Draws a string with its baseline at y, with fractional font metrics when highPrecision is
	 * set and g is a Graphics2D.
	 */
	public static void drawText(Graphics g, String text, int x, int y, boolean highPrecision) {
		// The fractional-metrics hint is switched on for this one call, and is set back only when
		// the Graphics reported an earlier value.
		if (highPrecision && g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D) g;
			Object old = g2.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			drawText(g, text, x, y);
			if (old != null)
				g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, old);
		} else {
			drawText(g, text, x, y);
		}
	}

	/**
	 * Draws text aligned in a rectangle, clipped to it.
	 *
	 * @param wordWrap true to break lines at the width of the rectangle, else only at line breaks
	 */
	public static void drawText(Graphics g, Rectangle r, String text, Font font, Color color,
			boolean wordWrap, boolean underline, boolean strikeOut, int align) {
		drawText(g, r, 0, text, font, color, wordWrap, underline, strikeOut, align, WRAPCHAR, true);
	}

	/**
	 * As drawText(g, r, text, ...), breaking the lines at wrapChar.
	 */
	public static void drawText(Graphics g, Rectangle r, String text, Font font, Color color,
			boolean wordWrap, boolean underline, boolean strikeOut, int align, char wrapChar) {
		drawText(g, r, 0, text, font, color, wordWrap, underline, strikeOut, align, wrapChar, true);
	}

	/**
	 * As drawText(g, r, text, ...); clip false draws lines that do not fit in the rectangle too.
	 */
	public static void drawText(Graphics g, Rectangle r, String text, Font font, Color color,
			boolean wordWrap, boolean underline, boolean strikeOut, int align, boolean clip) {
		drawText(g, r, 0, text, font, color, wordWrap, underline, strikeOut, align, WRAPCHAR, clip);
	}

	/**
	 * As drawText(g, r, text, ...), the lines indented by indent pixels from the aligned side.
	 */
	public static void drawText(Graphics g, Rectangle r, int indent, String text, Font font, Color color,
			boolean wordWrap, boolean underline, boolean strikeOut, int align) {
		drawText(g, r, indent, text, font, color, wordWrap, underline, strikeOut, align, WRAPCHAR, true);
	}

	private static void drawText(Graphics g, Rectangle r, int indent, String text, Font font, Color color,
			boolean wordWrap, boolean underline, boolean strikeOut, int align, char wrapChar, boolean clip) {
		// Nothing is drawn without text, color or rectangle. A null font keeps the Graphics font,
		// and a given font stays set on g afterwards.
		if (text == null || color == null || r == null)
			return;
		if (font != null)
			g.setFont(font);
		FontMetrics fm = g.getFontMetrics();
		Vector ends = new Vector();
		// Lines are broken to the width left after the indent, using the font now on g; ends marks
		// the last line of each paragraph.
		Vector lines = breakText(text, wordWrap ? WRAP_LINES : BREAK_LINES, r.width - indent, g.getFont(), wrapChar, false, ends);
		int lineHeight = fm.getHeight();
		int textHeight = lineHeight * lines.size();
		int y = r.y;
		// Codes 4 to 6 and 11 center the block and 7 to 9 and 12 put it at the bottom; all others
		// start at the top. A height of 100 with 3 lines of 15 starts the centered block (100 -
		// 45) / 2 = 27 below r.y. Text taller than the rectangle gives a negative offset, and the
		// clip cuts both ends.
		if (align == 4 || align == 5 || align == 6 || align == 11)
			y += (r.height - textHeight) / 2;
		else if (align == 7 || align == 8 || align == 9 || align == 12)
			y += r.height - textHeight;

		Shape oldClip = null;
		// clipRect intersects with the existing clip; the saved shape is put back with setClip at
		// the end.
		if (clip) {
			oldClip = g.getClip();
			g.clipRect(r.x, r.y, r.width, r.height);
		}
		Color oldColor = g.getColor();
		g.setColor(color);
		for (int i = 0; i < lines.size(); i++, y += lineHeight) {
			String line = (String) lines.elementAt(i);
			int lineWidth = fm.stringWidth(line);
			// The last line of the block and the last line of each paragraph are never justified.
			boolean lastLine = i == lines.size() - 1 || ends.contains(Integer.valueOf(i));
			// Codes 10 to 12 widen the other lines. Trailing whitespace is trimmed, and the free
			// width divided by the space width gives the spaces to insert: width 200, text 170 and
			// space 4 give 30 / 4 = 7 spaces.
			if (align >= 10 && !lastLine) {
				int space = fm.charWidth(' ');
				String trimmed = trimEnd(line);
				// A zero space width would divide by zero, so such a line is left unwidened.
				if (space > 0)
					line = adjustJustifyString(trimmed, (r.width - indent - fm.stringWidth(trimmed)) / space);
				lineWidth = fm.stringWidth(line);
			}
			int x;
			// Codes 2, 5 and 8 center the line, ignoring the indent. Codes 3, 6 and 9 align it
			// right, less the indent. All others, including 10 to 12, start at r.x plus the
			// indent.
			if (align == 2 || align == 5 || align == 8)
				x = r.x + (r.width - lineWidth) / 2;
			else if (align == 3 || align == 6 || align == 9)
				x = r.x + r.width - lineWidth - indent;
			else
				x = r.x + indent;
			// y is the top of the line; the baseline lies one ascent below it.
			int baseline = y + fm.getAscent();
			drawText(g, line, x, baseline);
			// Underline and strike-out span only the visible text, without trailing whitespace.
			int visible = fm.stringWidth(trimEnd(line));
			if (underline)
				g.drawLine(x, baseline + 1, x + visible, baseline + 1);
			if (strikeOut) {
				// The strike-out sits a third of the ascent above the baseline.
				int sy = baseline - fm.getAscent() / 3;
				g.drawLine(x, sy, x + visible, sy);
			}
		}
		g.setColor(oldColor);
		if (clip)
			g.setClip(oldClip);
	}

	/**
	 * Cuts trailing whitespace as Character.isWhitespace sees it, so tabs and line breaks as well
	 * as spaces.
	 */
	private static String trimEnd(String s) {
		int end = s.length();
		while (end > 0 && Character.isWhitespace(s.charAt(end - 1)))
			end--;
		return s.substring(0, end);
	}

	/**
	 * The stroke of a line style and width; null for style 0 (no line).
	 */
	private static Stroke strokeOf(int style, int width) {
		// Widths under 1 become 1, and the thin styles 6 to 9 always use width 1.
		float w = Math.max(width, 1);
		if (style >= 6)
			w = 1;
		switch (style) {
		case NONE:
			return null;
		case 2:
		case 7:
			// Dash lengths scale with the width: dashed is 3w on and 3w off, dotted w on and w
			// off, dash-dot 3w, w, w, w. Width 2 dashed gives dashes and gaps of 6 pixels.
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {3 * w, 3 * w}, 0f);
		case 3:
		case 8:
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {w, w}, 0f);
		case 4:
		case 9:
			return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {3 * w, w, w, w}, 0f);
		// Solid (1), thin solid (6), double (5, stroked one line at a time) and unknown codes get
		// a plain stroke.
		default:
			return new BasicStroke(w);
		}
	}

	/**
	 * Draws a line from (x1, y1) to (x2, y2). Style 0 draws nothing; a double line is two lines of
	 * the width with the width between them.
	 */
	public static void drawLine(Graphics g, int x1, int y1, int x2, int y2, Color color, int width, int style) {
		if (style == NONE || color == null)
			return;
		Color oldColor = g.getColor();
		g.setColor(color);
		// A double line becomes two solid lines shifted by the width to either side of the
		// requested one, across its main direction. A horizontal line at y 10 with width 2 becomes
		// lines centered at y 8 and y 12.
		if (style == DOUBLE) {
			int w = Math.max(width, 1);
			// A 45-degree line counts as horizontal.
			boolean horizontal = Math.abs(x2 - x1) >= Math.abs(y2 - y1);
			int dx = horizontal ? 0 : w;
			int dy = horizontal ? w : 0;
			strokeLine(g, x1 - dx, y1 - dy, x2 - dx, y2 - dy, 1, w);
			strokeLine(g, x1 + dx, y1 + dy, x2 + dx, y2 + dy, 1, w);
		} else {
			strokeLine(g, x1, y1, x2, y2, style, width);
		}
		g.setColor(oldColor);
	}

	private static void strokeLine(Graphics g, int x1, int y1, int x2, int y2, int style, int width) {
		// Without Graphics2D the style and width are lost, and the default one-pixel line is
		// drawn.
		if (g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D) g;
			Stroke old = g2.getStroke();
			// Callers never pass style 0 here, so strokeOf does not return null for this call.
			g2.setStroke(strokeOf(style, width));
			g2.drawLine(x1, y1, x2, y2);
			g2.setStroke(old);
		} else {
			g.drawLine(x1, y1, x2, y2);
		}
	}

	/**
	 * The outline of the shape kinds that drawFigure draws.
	 */
	private static final int BOX = 0;
	private static final int ROUND_BOX = 1;
	private static final int OVAL = 2;
	private static final int ARC = 3;

	/**
	 * Fills the shape with fill (when not null) and draws its outline in the border color, width
	 * and style (when the color is not null, the width above 0 and the style not 0). The outline
	 * lies inside x, y, width, height.
	 */
	private static void drawFigure(Graphics g, int kind, int x, int y, int w, int h, Color fill, Color border,
			int borderWidth, int borderStyle, int p1, int p2) {
		Color oldColor = g.getColor();
		// The fill covers the full bounds, and the outline is drawn over its edge afterwards.
		if (fill != null) {
			g.setColor(fill);
			fillFigure(g, kind, x, y, w, h, p1, p2);
		}
		if (border != null && borderWidth > 0 && borderStyle != NONE) {
			g.setColor(border);
			// A double border is an outer outline plus a second one inset by twice the width on
			// each side: width 2 on a box 100 wide gives an inner box 92 wide, starting 4 pixels
			// in.
			if (borderStyle == DOUBLE) {
				outlineFigure(g, kind, x, y, w, h, 1, borderWidth, p1, p2);
				int d = 2 * borderWidth;
				outlineFigure(g, kind, x + d, y + d, w - 2 * d, h - 2 * d, 1, borderWidth, p1, p2);
			} else {
				outlineFigure(g, kind, x, y, w, h, borderStyle, borderWidth, p1, p2);
			}
		}
		g.setColor(oldColor);
	}

	private static void fillFigure(Graphics g, int kind, int x, int y, int w, int h, int p1, int p2) {
		switch (kind) {
		case ROUND_BOX:
			// A round box uses p1 as both arc width and height; an arc uses p1 as its start angle
			// and p2 as its extent.
			g.fillRoundRect(x, y, w, h, p1, p1);
			break;
		case OVAL:
			g.fillOval(x, y, w, h);
			break;
		case ARC:
			g.fillArc(x, y, w, h, p1, p2);
			break;
		default:
			g.fillRect(x, y, w, h);
		}
	}

	private static void outlineFigure(Graphics g, int kind, int x, int y, int w, int h, int style, int width,
			int p1, int p2) {
		// the stroke is centered on the path: keep it inside the bounds
		int half = width / 2;
		// Width 3 on a box at 0, 0, 20 by 20 gives half 1 and the path 1, 1, 17 by 17.
		x += half;
		y += half;
		w -= width;
		h -= width;
		// A shape smaller than its border width gets no outline, which also covers an inner double
		// outline that does not fit.
		if (w < 0 || h < 0)
			return;
		Stroke old = null;
		// Only a Graphics2D gets the styled stroke; any other Graphics draws a one-pixel outline.
		if (g instanceof Graphics2D) {
			old = ((Graphics2D) g).getStroke();
			((Graphics2D) g).setStroke(strokeOf(style, width));
		}
		switch (kind) {
		case ROUND_BOX:
			g.drawRoundRect(x, y, w, h, p1, p1);
			break;
		case OVAL:
			g.drawOval(x, y, w, h);
			break;
		case ARC:
			g.drawArc(x, y, w, h, p1, p2);
			break;
		default:
			g.drawRect(x, y, w, h);
		}
		if (old != null)
			((Graphics2D) g).setStroke(old);
	}

	public static void drawBox(Graphics g, int x, int y, int w, int h, Color fill, Color border,
			int borderWidth, int borderStyle) {
		drawFigure(g, BOX, x, y, w, h, fill, border, borderWidth, borderStyle, 0, 0);
	}

	/**
	 * @param corner the diameter of the rounded corners, in pixels
	 */
	public static void drawRoundBox(Graphics g, int x, int y, int w, int h, Color fill, Color border,
			int borderWidth, int borderStyle, int corner) {
		drawFigure(g, ROUND_BOX, x, y, w, h, fill, border, borderWidth, borderStyle, corner, 0);
	}

	public static void drawOval(Graphics g, int x, int y, int w, int h, Color fill, Color border,
			int borderWidth, int borderStyle) {
		drawFigure(g, OVAL, x, y, w, h, fill, border, borderWidth, borderStyle, 0, 0);
	}

	/**
	 * @param startAngle the start of the arc in degrees, 0 at three o'clock, counter-clockwise
	 * @param arcAngle   the extent of the arc in degrees
	 */
	public static void drawArc(Graphics g, int x, int y, int w, int h, Color fill, Color border,
			int borderWidth, int borderStyle, int startAngle, int arcAngle) {
		drawFigure(g, ARC, x, y, w, h, fill, border, borderWidth, borderStyle, startAngle, arcAngle);
	}

	/**
	 * Draws the border of a box of the given size at (0, 0): the background, each side in its own
	 * style, and a shadow to the right and below.
	 */
	public static void drawBorder(Graphics g, Dimension size, Color background, Color borderColor,
			int borderWidth, int topStyle, int bottomStyle, int leftStyle, int rightStyle,
			boolean shadow, Color shadowColor, int shadowWidth) {
		// One shadow flag drives the bottom, right and corner parts, and the piece is treated as
		// holding the top of the box.
		drawBorder(g, size, background, borderColor, borderWidth, topStyle, bottomStyle, leftStyle, rightStyle,
				shadow, shadow, shadow, true, shadowColor, shadowWidth);
	}

	/**
	 * Draws the border of one piece of a box that may be split over pages.
	 *
	 * @param bottomShadow   draw the shadow below the box
	 * @param rightShadow    draw the shadow to the right of the box
	 * @param cornerShadow   draw the shadow at the bottom right corner
	 * @param shadowFromTop  the piece holds the top of the box: the right shadow starts shadowWidth
	 *                       below it; else it starts at the top of the piece
	 */
	public static void drawBorder(Graphics g, Dimension size, Color background, Color borderColor,
			int borderWidth, int topStyle, int bottomStyle, int leftStyle, int rightStyle,
			boolean bottomShadow, boolean rightShadow, boolean cornerShadow, boolean shadowFromTop,
			Color shadowColor, int shadowWidth) {
		// Shadows need a color and a positive width; without them no room is kept for a shadow.
		boolean anyShadow = (bottomShadow || rightShadow || cornerShadow) && shadowColor != null && shadowWidth > 0;
		int sw = anyShadow ? shadowWidth : 0;
		// The box shrinks by the shadow width on each side that carries a shadow: size 100 by 50
		// with shadow 4 on both sides gives a 96 by 46 box.
		int w = size.width - (rightShadow || cornerShadow ? sw : 0);
		int h = size.height - (bottomShadow || cornerShadow ? sw : 0);
		Color oldColor = g.getColor();
		if (background != null) {
			g.setColor(background);
			g.fillRect(0, 0, w, h);
		}
		if (anyShadow) {
			g.setColor(shadowColor);
			if (rightShadow) {
				// On the piece that holds the top of the box, the right shadow starts sw below
				// that top, and the bottom shadow starts sw from the left, so the shadow sits
				// offset like a drop shadow. On later pieces the right shadow runs from row 0.
				int top = shadowFromTop ? sw : 0;
				g.fillRect(w, top, sw, h - top);
			}
			if (bottomShadow)
				g.fillRect(sw, h, w - sw, sw);
			if (cornerShadow)
				g.fillRect(w, h, sw, sw);
		}
		if (borderColor != null && borderWidth > 0) {
			int bw = borderWidth;
			int half = bw / 2;
			// Each side line is placed so its stroke stays inside the box: half the width in from
			// the edge, plus one more width for a double line, whose strokes lie one width to
			// either side. A top line of width 3 sits at y 1; as a double line its center is at 4
			// and its strokes at 1 and 7.
			int ty = half + (topStyle == DOUBLE ? bw : 0);
			// (bw - 1) / 2 from the last row mirrors half for the far sides: width 3 and height 50
			// give y 48.
			int by = h - 1 - (bw - 1) / 2 - (bottomStyle == DOUBLE ? bw : 0);
			int lx = half + (leftStyle == DOUBLE ? bw : 0);
			int rx = w - 1 - (bw - 1) / 2 - (rightStyle == DOUBLE ? bw : 0);
			// Each side runs the full width or height, so the corners overlap; drawLine skips
			// sides of style 0.
			drawLine(g, 0, ty, w - 1, ty, borderColor, bw, topStyle);
			drawLine(g, 0, by, w - 1, by, borderColor, bw, bottomStyle);
			drawLine(g, lx, 0, lx, h - 1, borderColor, bw, leftStyle);
			drawLine(g, rx, 0, rx, h - 1, borderColor, bw, rightStyle);
		}
		g.setColor(oldColor);
	}

	/**
	 * Fills a rectangle with a pattern of lines in the color.
	 */
	public static void drawPattern(Graphics g, Rectangle r, Color color, int style) {
		// Nothing is drawn for style 0, a null color or an empty rectangle.
		if (style == NONE || color == null || r == null || r.width <= 0 || r.height <= 0)
			return;
		Shape oldClip = g.getClip();
		Color oldColor = g.getColor();
		// Pattern lines can run past the rectangle, so the clip trims them; the old clip is put
		// back at the end.
		g.clipRect(r.x, r.y, r.width, r.height);
		g.setColor(color);
		// Lines of the line patterns are 4 pixels apart.
		int step = 4;
		switch (style) {
		case 1: // 50 percent: every other pixel
			// Odd rows start one pixel further along, which makes a checkerboard; a drawLine from
			// a point to itself sets one pixel.
			for (int y = r.y; y < r.y + r.height; y++)
				for (int x = r.x + ((y - r.y) & 1); x < r.x + r.width; x += 2)
					g.drawLine(x, y, x, y);
			break;
		case 2: // horizontal
			for (int y = r.y; y < r.y + r.height; y += step)
				g.drawLine(r.x, y, r.x + r.width - 1, y);
			break;
		case 3: // vertical
			for (int x = r.x; x < r.x + r.width; x += step)
				g.drawLine(x, r.y, x, r.y + r.height - 1);
			break;
		case 4: // hatch
			for (int y = r.y; y < r.y + r.height; y += step)
				g.drawLine(r.x, y, r.x + r.width - 1, y);
			for (int x = r.x; x < r.x + r.width; x += step)
				g.drawLine(x, r.y, x, r.y + r.height - 1);
			break;
		// Style 5 and any other unlisted code draw the slash pattern.
		default: // slash
			// Lines rise at 45 degrees from bottom left to top right. d starts at minus the height
			// so that lines entering through the left edge are drawn too, and the clip hides what
			// lies outside.
			for (int d = -r.height; d < r.width; d += step)
				g.drawLine(r.x + d, r.y + r.height - 1, r.x + d + r.height - 1, r.y);
		}
		g.setColor(oldColor);
		g.setClip(oldClip);
	}
}
