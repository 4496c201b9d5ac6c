/*
 * Turns each AWT call into lines of PostScript on a shared PrintStream. Shapes are built as a path
 * with newpath, moveto, lineto, arct, arc or arcn, then ended with stroke, fill or eofill. Colors
 * become setrgbcolor, text is shown in a standard PostScript font picked from the Java font, and
 * images are sent as hex RGB samples. The output cannot be read back, so the fields mirror the
 * state that callers may ask for (color, background, font and clip rectangle), and the getters
 * answer from them.
 */
package com.mirevo.awt.ps;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.io.PrintStream;
import java.text.AttributedCharacterIterator;

/**
 * A Graphics that writes PostScript. The page is set up so that PostScript coordinates are those
 * of AWT (origin at the top left, y down, one unit a point). A graphics made by create() saves the
 * PostScript graphics state, and its dispose() restores it, so translations and clips stay with
 * the graphics that made them.
 */
public class PSGraphics extends Graphics {
	/** Where the PostScript goes; shared by the graphics made by create(). */
	protected PrintStream out;

	protected Color color = Color.black;
	protected Color background = Color.white;
	/**
	 * Kept on the Java side only; drawString writes it into the PostScript each time it draws.
	 */
	protected Font font = new Font("Dialog", Font.PLAIN, 12);
	/** The clip in the current coordinates, or null for none. */
	protected Rectangle clip = null;
	/** The translation made by translate(), to keep the clip in the current coordinates. */
	protected int transX = 0;
	protected int transY = 0;
	/**
	 * Set by the first dispose, so a repeated dispose writes no second grestore, which would pop
	 * the parent's saved state.
	 */
	private boolean disposed = false;

	protected PSGraphics(PrintStream out) {
		this.out = out;
	}

	/**
	 * A graphics with the state of the parent; the PostScript state is saved.
	 */
	protected PSGraphics(PSGraphics parent) {
		this.out = parent.out;
		this.color = parent.color;
		this.background = parent.background;
		this.font = parent.font;
		// A copy, because translate moves the Rectangle in place and must not move the parent's
		// clip.
		this.clip = parent.clip == null ? null : new Rectangle(parent.clip);
		// Balanced by the grestore in dispose, which brings back the parent's PostScript
		// translation, clip and color.
		out.println("gsave");
	}

	public Graphics create() {
		return new PSGraphics(this);
	}

	/**
	 * Restores the PostScript state saved by create().
	 */
	public void dispose() {
		if (!disposed) {
			disposed = true;
			out.println("grestore");
		}
	}

	public void translate(int x, int y) {
		out.println(x + " " + y + " translate");
		transX += x;
		transY += y;
		// The clip is kept in current coordinates, so it moves the opposite way: clip (10, 10, 50,
		// 50) after translate(5, 5) is (5, 5, 50, 50).
		if (clip != null)
			clip.translate(-x, -y);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color c) {
		if (c == null)
			return;
		color = c;
		// Each component becomes a fraction with at most four decimals: red 128 gives 0.502.
		out.println(num(c.getRed() / 255.0) + " " + num(c.getGreen() / 255.0) + " " + num(c.getBlue() / 255.0)
				+ " setrgbcolor");
	}

	/**
	 * Sets the background, used by clearRect.
	 */
	public void setBackground(Color c) {
		if (c != null)
			background = c;
	}

	public void setPaintMode() {
	}

	/**
	 * PostScript has no XOR drawing; the graphics keeps drawing in its color.
	 */
	public void setXORMode(Color c1) {
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font f) {
		if (f != null)
			font = f;
	}

	public FontMetrics getFontMetrics(Font f) {
		// Widths come from the toolkit's metrics for the Java font, not from the PostScript font
		// that psFontName picks for drawing.
		return Toolkit.getDefaultToolkit().getFontMetrics(f);
	}

	public Rectangle getClipBounds() {
		return clip == null ? null : new Rectangle(clip);
	}

	public void clipRect(int x, int y, int width, int height) {
		Rectangle r = new Rectangle(x, y, width, height);
		// PostScript's clip intersects with the existing clip, and the Java rectangle follows it:
		// (0, 0, 100, 100) and then clipRect(50, 50, 100, 100) leave (50, 50, 50, 50).
		clip = clip == null ? r : clip.intersection(r);
		rectPath(x, y, width, height);
		// clip leaves the rectangle as the current path; newpath clears it so the next drawing
		// does not extend it.
		out.println("clip newpath");
	}

	/**
	 * Sets the clip; PostScript can only narrow a clip, so the page clip is taken back first.
	 */
	public void setClip(int x, int y, int width, int height) {
		clip = new Rectangle(x, y, width, height);
		out.println("initclip");
		rectPath(x, y, width, height);
		out.println("clip newpath");
	}

	public Shape getClip() {
		return getClipBounds();
	}

	public void setClip(Shape clip) {
		if (clip == null) {
			this.clip = null;
			out.println("initclip");
		} else {
			// Only the bounding rectangle of the shape is used, so a clip that is not a rectangle
			// is widened to its bounds.
			Rectangle r = clip.getBounds();
			setClip(r.x, r.y, r.width, r.height);
		}
	}

	/**
	 * PostScript cannot read back what it drew; nothing is copied.
	 */
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		// Stroked with the current PostScript line width, which this class never sets.
		out.println("newpath " + x1 + " " + y1 + " moveto " + x2 + " " + y2 + " lineto stroke");
	}

	public void fillRect(int x, int y, int width, int height) {
		// Empty or negative sizes draw nothing, while drawRect below accepts a size of zero and
		// strokes a line.
		if (width <= 0 || height <= 0)
			return;
		rectPath(x, y, width, height);
		out.println("fill");
	}

	public void drawRect(int x, int y, int width, int height) {
		if (width < 0 || height < 0)
			return;
		rectPath(x, y, width, height);
		out.println("stroke");
	}

	public void clearRect(int x, int y, int width, int height) {
		// Switches the PostScript color to the background for the fill and writes the old color
		// back afterwards, so each clear writes two setrgbcolor lines.
		Color old = color;
		setColor(background);
		fillRect(x, y, width, height);
		setColor(old);
	}

	private void roundRectPath(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// The radius is half the smaller arc size, capped at half the smaller side, so the corners
		// are circular: arcs of 20 and 10 on a 100 by 6 rectangle give min(5, 3) = 3.
		double r = Math.min(Math.min(arcWidth, arcHeight) / 2.0, Math.min(width, height) / 2.0);
		// The path starts r along the top edge, so each of the four arct calls rounds one corner,
		// top right first.
		out.println("newpath " + num(x + r) + " " + y + " moveto "
				+ (x + width) + " " + y + " " + (x + width) + " " + (y + height) + " " + num(r) + " arct "
				+ (x + width) + " " + (y + height) + " " + x + " " + (y + height) + " " + num(r) + " arct "
				+ x + " " + (y + height) + " " + x + " " + y + " " + num(r) + " arct "
				+ x + " " + y + " " + (x + width) + " " + y + " " + num(r) + " arct closepath");
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		roundRectPath(x, y, width, height, arcWidth, arcHeight);
		out.println("stroke");
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		roundRectPath(x, y, width, height, arcWidth, arcHeight);
		out.println("fill");
	}

	/**
	 * The path of an elliptic arc; angles as in AWT (degrees, counter-clockwise on the screen).
	 * With y down, a screen angle a is the PostScript angle -a.
	 */
	private void arcPath(int x, int y, int width, int height, int startAngle, int arcAngle, boolean pie) {
		double rx = width / 2.0;
		double ry = height / 2.0;
		double cx = x + rx;
		double cy = y + ry;
		// The current matrix is pushed before the translate and scale to the ellipse, and
		// setmatrix at the end restores it. The unit circle thus becomes the ellipse, while the
		// stroke that follows keeps an unscaled width. ry is kept at least 0.0001 so the y scale
		// is never zero.
		out.print("newpath matrix currentmatrix " + num(cx) + " " + num(cy) + " translate " + num(rx) + " "
				+ num(Math.max(ry, 0.0001)) + " scale ");
		// For a pie the path starts at the centre, so the arc is joined to it and closepath
		// returns there.
		if (pie)
			out.print("0 0 moveto ");
		int a1 = -startAngle;
		int a2 = -(startAngle + arcAngle);
		// For start 0 and arc 90, a1 = 0 and a2 = -90, and arcn sweeps from the right of the
		// ellipse to its top, which is counter-clockwise on the screen; a negative arc angle uses
		// arc instead.
		out.println("0 0 1 " + a1 + " " + a2 + (arcAngle >= 0 ? " arcn" : " arc") + (pie ? " closepath" : "")
				+ " setmatrix");
	}

	public void drawOval(int x, int y, int width, int height) {
		arcPath(x, y, width, height, 0, 360, false);
		out.println("stroke");
	}

	public void fillOval(int x, int y, int width, int height) {
		arcPath(x, y, width, height, 0, 360, false);
		out.println("fill");
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		arcPath(x, y, width, height, startAngle, arcAngle, false);
		out.println("stroke");
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		arcPath(x, y, width, height, startAngle, arcAngle, true);
		out.println("fill");
	}

	private void polyPath(int[] xPoints, int[] yPoints, int nPoints) {
		out.print("newpath");
		for (int i = 0; i < nPoints; i++)
			out.print(" " + xPoints[i] + " " + yPoints[i] + (i == 0 ? " moveto" : " lineto"));
		out.println();
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		// Fewer than two points leave nothing to stroke; a fill needs three.
		if (nPoints < 2)
			return;
		polyPath(xPoints, yPoints, nPoints);
		out.println("stroke");
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		if (nPoints < 2)
			return;
		polyPath(xPoints, yPoints, nPoints);
		out.println("closepath stroke");
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		if (nPoints < 3)
			return;
		polyPath(xPoints, yPoints, nPoints);
		// eofill uses the even-odd rule, so a path of joined outlines keeps its holes open.
		out.println("closepath eofill");
	}

	public void fillPolygon(Polygon p) {
		fillPolygon(p.xpoints, p.ypoints, p.npoints);
	}

	/**
	 * Draws the string with its baseline at y, in the standard PostScript font nearest to the
	 * current font, re-encoded to ISO Latin-1 by the printer's L1F. Characters outside Latin-1 are
	 * drawn as '?'.
	 */
	public void drawString(String str, int x, int y) {
		if (str == null || str.length() == 0)
			return;
		// gsave keeps the font and the flipped scale from outlasting the call; 1 -1 scale turns
		// the y-down page back for the glyphs, so the text is upright with its baseline at y.
		out.println("gsave /" + psFontName(font) + " L1F " + font.getSize() + " scalefont setfont " + x + " " + y
				+ " moveto 1 -1 scale (" + escape(str) + ") show grestore");
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		StringBuffer buf = new StringBuffer();
		// Only the characters are kept; the font, color and other attributes of the text are
		// dropped.
		for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next())
			buf.append(c);
		drawString(buf.toString(), x, y);
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		// A width and height of -1 mean the image's own size in the full drawImage.
		return drawImage(img, x, y, -1, -1, null, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		return drawImage(img, x, y, width, height, null, observer);
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		return drawImage(img, x, y, -1, -1, bgcolor, observer);
	}

	/**
	 * Writes the image as RGB samples scaled into the rectangle; transparent parts show bgcolor,
	 * or white when it is null. A size below 0 takes the size of the image.
	 */
	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		if (img == null)
			return true;
		int iw = img.getWidth(observer);
		int ih = img.getHeight(observer);
		// The size is not known yet, as for an image still loading; nothing is written and false
		// is returned.
		if (iw <= 0 || ih <= 0)
			return false;
		if (width < 0)
			width = iw;
		if (height < 0)
			height = ih;
		// Drawing onto an opaque RGB buffer that was first filled with the background blends
		// transparent pixels into it, since colorimage with 3 components takes no alpha.
		BufferedImage rgb = new BufferedImage(iw, ih, BufferedImage.TYPE_INT_RGB);
		Graphics g = rgb.getGraphics();
		g.setColor(bgcolor != null ? bgcolor : Color.white);
		g.fillRect(0, 0, iw, ih);
		boolean complete = g.drawImage(img, 0, 0, observer);
		g.dispose();
		out.println("gsave " + x + " " + y + " translate " + width + " " + height + " scale");
		// Holds one row of samples, three bytes per pixel, refilled by each call of the data
		// procedure.
		out.println("/picstr " + (iw * 3) + " string def");
		// The matrix [iw 0 0 ih 0 0] maps the unit square onto the image grid with row 0 at y = 0,
		// which is the top on this y-down page, so the picture is not mirrored.
		out.println(iw + " " + ih + " 8 [" + iw + " 0 0 " + ih + " 0 0] {currentfile picstr readhexstring pop} false 3 colorimage");
		StringBuffer line = new StringBuffer();
		for (int row = 0; row < ih; row++) {
			for (int col = 0; col < iw; col++) {
				int p = rgb.getRGB(col, row);
				hex(line, (p >> 16) & 0xff);
				hex(line, (p >> 8) & 0xff);
				hex(line, p & 0xff);
				// Each pixel adds six hex digits, so a line is written after every 12 pixels (72
				// characters); readhexstring skips the line breaks.
				if (line.length() >= 72) {
					out.println(line);
					line.setLength(0);
				}
			}
		}
		if (line.length() > 0)
			out.println(line);
		out.println("grestore");
		// True only if the whole image was available when it was copied into the buffer.
		return complete;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			ImageObserver observer) {
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, observer);
	}

	/**
	 * Draws the source rectangle of the image into the destination rectangle.
	 */
	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2,
			Color bgcolor, ImageObserver observer) {
		// Copies the source rectangle into a buffer of its own size, then hands that buffer to the
		// full drawImage with the destination set to its top-left corner and a positive size: dx1
		// 30 and dx2 10 give x 10 and width 20.
		int sw = Math.abs(sx2 - sx1);
		int sh = Math.abs(sy2 - sy1);
		if (img == null || sw == 0 || sh == 0)
			return true;
		// ARGB keeps the transparency, so the later call can fill it with bgcolor.
		BufferedImage part = new BufferedImage(sw, sh, BufferedImage.TYPE_INT_ARGB);
		Graphics g = part.getGraphics();
		boolean complete = g.drawImage(img, 0, 0, sw, sh, sx1, sy1, sx2, sy2, observer);
		g.dispose();
		return drawImage(part, Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1),
				bgcolor, observer) && complete;
	}

	private void rectPath(int x, int y, int width, int height) {
		out.println("newpath " + x + " " + y + " moveto " + width + " 0 rlineto 0 " + height + " rlineto "
				+ (-width) + " 0 rlineto closepath");
	}

	private static void hex(StringBuffer buf, int b) {
		// Two lowercase hex digits: 200 becomes c8.
		buf.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 0xf, 16));
	}

	/**
	 * A number with at most four decimals.
	 */
	static String num(double d) {
		// Whole values print without a decimal point, and others are rounded to four places: 1.0
		// gives 1, and 1/3 gives 0.3333.
		if (d == Math.rint(d))
			return String.valueOf((long) d);
		return String.valueOf(Math.round(d * 10000) / 10000.0);
	}

	/**
	 * Escapes a string for a PostScript string literal: parentheses and backslash get a backslash,
	 * characters outside printable ASCII up to 255 are written in octal, others become '?'.
	 */
	static String escape(String s) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '(' || c == ')' || c == '\\') {
				buf.append('\\').append(c);
			} else if (c >= 32 && c < 127) {
				buf.append(c);
			} else if (c < 256) {
				// Octal, padded to three digits: tab (9) becomes \011 and 233 becomes \351.
				String oct = Integer.toOctalString(c);
				buf.append('\\');
				for (int k = oct.length(); k < 3; k++)
					buf.append('0');
				buf.append(oct);
			} else {
				buf.append('?');
			}
		}
		return buf.toString();
	}

	/**
	 * The standard PostScript font for a Java font: serif fonts are Times, monospaced fonts Courier,
	 * all others Helvetica, with the bold and italic forms.
	 */
	static String psFontName(Font f) {
		String family = f.getFamily().toLowerCase();
		String name = f.getName().toLowerCase();
		boolean bold = f.isBold();
		boolean italic = f.isItalic();
		// Monospaced fonts are tested first: Monospaced bold gives Courier-Bold, and bold italic
		// gives Courier-BoldOblique.
		if (family.indexOf("mono") >= 0 || name.indexOf("courier") >= 0 || name.equals("monospaced")) {
			return "Courier" + (bold || italic ? "-" + (bold ? "Bold" : "") + (italic ? "Oblique" : "") : "");
		}
		// A family like SansSerif contains serif but also sans, so it is not taken as Times.
		if ((family.indexOf("serif") >= 0 && family.indexOf("sans") < 0) || name.indexOf("times") >= 0
				|| name.equals("serif")) {
			if (bold && italic)
				return "Times-BoldItalic";
			if (bold)
				return "Times-Bold";
			return italic ? "Times-Italic" : "Times-Roman";
		}
		// Everything else, such as the default Dialog, maps to Helvetica: Dialog bold gives
		// Helvetica-Bold.
		return "Helvetica" + (bold || italic ? "-" + (bold ? "Bold" : "") + (italic ? "Oblique" : "") : "");
	}
}
