/*
 * Drawing helpers over AWT Graphics. The shape and line methods turn Java2D antialiasing on and
 * get a stroke from getStroke by LINE_ code. They put back the rendering hints, and any stroke
 * they changed, before returning. The filled shapes share one recipe: inset by half the border
 * width, fill, then stroke an outline one unit smaller, but only when a style and a border colour
 * unlike the fill are both given. The pattern and grid helpers draw one-pixel lines or a pixel
 * image in the current colour.
 */
package util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.MemoryImageSource;

import javax.swing.JComponent;

/**
 * ユーティリティクラス
 *   Graphicsクラスの各メソッドを拡張し、アンチエイリアスの設定に対応。
 */
public class RenderToolkit
{
	/**
	 * drawBox, drawOval, drawArc and drawRoundBox skip the border for this code. The LINE_ and
	 * PATTERN_ codes reuse the values 1 to 5, so a code's meaning depends on the method that
	 * receives it.
	 */
	public static final short NONE_STYLE	         = 0;	// なし

	// ライン
	public static final short LINE_SOLID	         = 1;	// 実線
	public static final short LINE_DASHED	         = 2;	// 破線
	public static final short LINE_DOTTED	         = 3;	// 点線
	public static final short LINE_DASHDOT	         = 4;	// 鎖線
	public static final short LINE_DOUBLE	         = 5;	// 二重線

	// パターン
	public static final short PATTERN_PERCENT50     = 1;	// 50％
	public static final short PATTERN_HORIZONTAL    = 2;	// 横線
	public static final short PATTERN_VERTICAL      = 3;	// 縦線
	public static final short PATTERN_HATCH	         = 4;	// ハッチング
	public static final short PATTERN_SLASH	         = 5;	// 斜線

	/**
	 * Bit flags for drawGridLines: 1 draws rows and 2 draws columns, so a style of 3 has both bits
	 * set and gives the hatch grid.
	 */
	private static final int ONE_VALUE		         = 1;
	private static final int TWO_VALUE		         = 2;
	private static final int THREE_VALUE		         = 3;

	private static final int BLUE_RGB               = new Color(0, 128, 255).getRGB();

	/**
	 * 影の描画
	 */
	public static void drawShadow(Graphics g, Dimension size, int color, int shadow)
	{
		// Fills one strip below size and one to its right, each offset by shadow, and leaves the
		// colour changed. Example: size 100×50 with shadow 4 fills (4,50,99,4) and (100,4,4,49).
		Color cr = new Color(color);

		g.setColor(cr);
		g.fillRect(shadow, size.height, size.width - 1, shadow);
		g.fillRect(size.width, shadow, shadow, size.height - 1);
	}
	/**
	 * コンポーネントの塗り潰し
	 */
	public static void setBackground(JComponent c, int color)
	{
		// A null colour also clears opacity, so the component stops painting a background and its
		// parent shows through.
		Color cr = determineColor(color);

		c.setBackground(cr);
		c.setOpaque(cr != null);
	}
	/**
	 * 色の判定
	 */
	public static Color determineColor(int color)
	{
		Color cr = null;

		// A top byte of all ones equals Unit.TRANSPARENT and gives null. Any other top byte gives
		// an opaque Color, as this constructor ignores alpha. Example: 0x00FF0000 gives red, while
		// 0xFF00FF00 gives null.
		if((color & 0xff000000) != Unit.TRANSPARENT) {
			cr = new Color(color);
		}
		return cr;
	}
	/**
	 * グリッドの描画
	 */
	public static void drawGrid(Graphics g, int space, Dimension size)
	{
		if(size.width > 0 && size.height > 0) {
			// Pixels left at zero are fully transparent under MemoryImageSource's default ARGB
			// model, so only the dots cover existing drawing.
			int[] pixels = new int[size.width * size.height];

			// Row 0 is the template, with a dot every space pixels from column space-1, and is
			// copied to each grid row; space must be at least 1. Example: width 10 and space 4 put
			// dots at x 3 and 7, and row 0 is copied to rows 3 and 7.
			for(int x = space - 1; x < size.width; x += space) {
				pixels[x] = g.getColor().getRGB();
			}
			for(int y = space-1; y < size.height; y += space) {
				System.arraycopy(pixels, 0, pixels, y * size.width, size.width);
			}
			g.drawImage(Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(size.width, size.height, pixels, 0, size.width)), 0, 0, size.width, size.height, null);
		}
	}
	/**
	 * 線の描画
	 */
	public static void drawLine(Graphics g, float x1, float y1, float x2, float y2, Color color, float width, int style)
	{
		if(color != null) {
			Graphics2D g2 = (Graphics2D)g;
	
			// 現状態を保存
			Stroke wasStroke = g2.getStroke();
			RenderingHints wasHints = g2.getRenderingHints();

			// アンチエイリアス
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			g2.setColor(color);
			g2.setStroke(getStroke(style, width));
			g2.draw(new Line2D.Float(x1, y1, x2, y2));

			// 元の状態へ戻す
			g2.setRenderingHints(wasHints);
			g2.setStroke(wasStroke);
		}
	}
	/**
	 * 矩形の描画
	 */
	public static void drawBox(Graphics g, float x, float y, float width, float height, Color fillColor, Color borderColor, float borderWidth, int borderStyle)
	{
		Graphics2D g2 = (Graphics2D)g;

		// 現状態を保存
		RenderingHints wasHints = g2.getRenderingHints();
		Color wasColor = g2.getColor();

		// アンチエイリアス
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		// Insetting by half the border width keeps the centred stroke inside the requested bounds.
		// Example: x 10, width 100 and border 4 give a rectangle from 12 of width 96, whose stroke
		// covers 10 to 110.
		float rw = borderWidth / 2;
		Rectangle2D.Float rc = new Rectangle2D.Float(x+rw, y+rw, width-(rw*2), height-(rw*2));

		// 塗り
		if(fillColor != null) {
			g2.setColor(fillColor);
			g2.fill(rc);
		}
		// 枠
		if(borderStyle != NONE_STYLE && borderColor != null && borderColor.equals(fillColor) == false) {
			rc.width--;
			rc.height--;

			Stroke wasStroke = g2.getStroke();
			g2.setColor(borderColor);
			g2.setStroke(getStroke(borderStyle, borderWidth));
			g2.draw(rc);

			g2.setStroke(wasStroke);
		}
		// 元の状態へ戻す
		g2.setRenderingHints(wasHints);
		g2.setColor(wasColor);
	}
	/**
	 * パターンの描画
	 */
	public static void drawPattern(Graphics g, Rectangle rc, Color color, int pattern)
	{
		if(color != null) {
			g.setColor(color);

			// PERCENT50 is diagonals 2 pixels apart and SLASH is diagonals 6 apart. The grid
			// patterns use spacing 6 with style bits 1, 2 or 3. An unknown pattern draws nothing
			// but still leaves the colour set.
			switch(pattern) {
			case PATTERN_PERCENT50:		// 50％
				drawDiagonalLines(g, rc, 2);
				break;
			case PATTERN_HORIZONTAL:	// 横線
				drawGridLines(g, rc, 6, 1);
				break;
			case PATTERN_VERTICAL:			// 縦線
				drawGridLines(g, rc, 6, 2);
				break;
			case PATTERN_HATCH:			// ハッチング
				drawGridLines(g, rc, 6, 3);
				break;
			case PATTERN_SLASH:			// 斜線
				drawDiagonalLines(g, rc, 6);
				break;
			}
		}
	}
	/**
	 * 斜線の描画
	 */
	private static void drawDiagonalLines(Graphics g, Rectangle rc, int spacing)
	{
		// Draws parallel 45-degree lines from upper right to lower left, spacing pixels apart
		// along the edges, plus the top-left corner pixel. Three loops slide each line's ends
		// around the border. The lower end moves down the left edge, then along the bottom; the
		// upper end moves along the top, then down the right edge.
		int x1, x2, l;
		int x = x1 = rc.x;
		int y = l = rc.y;
		int w = rc.x + rc.width;
		int h = rc.y + rc.height;

		g.drawLine(x, y, x, y);

		// Wide case traced with rc (0,0,20,10) and spacing 6: loop one draws (6,0)-(0,6). x2
		// becomes 2 and loop two draws (12,0)-(2,10) and (18,0)-(8,10). l becomes 4 and loop three
		// draws (20,4)-(14,10) and the point (20,10).
		if(rc.width > rc.height) {					// 横長
			while(y + spacing < h) {
				g.drawLine(x + spacing, l, x1, y + spacing);
				x += spacing;
				y += spacing;
			}
			x2 = y + spacing - h + x1;

			while(x + spacing < w) {
				g.drawLine(x + spacing, l, x2, h);
				x += spacing;
				x2 += spacing;
			}
			l = x + spacing - w + l;

			while(l <= h) {
				g.drawLine(w, l, x2, h);
				x2 += spacing;
				l += spacing;
			}
		}
		else {												// 縦長
			// Tall case: the middle loop moves the upper end down the right edge while the lower
			// end is still on the left edge. x is then reused as the bottom x.
			while(x + spacing < w) {
				g.drawLine(x + spacing, l, x1, y + spacing);
				x += spacing;
				y += spacing;
			}
			l = x + spacing - w + l;

			while(y + spacing < h) {
				g.drawLine(w, l, x1, y + spacing);
				y += spacing;
				l += spacing;
			}
			x = y + spacing - h + x1;

			while(x <= w) {
				g.drawLine(w, l, x, h);
				x += spacing;
				l += spacing;
			}
		}
	}
	/**
	 * グリッドの描画
	 */
	private static void drawGridLines(Graphics g, Rectangle rc, int spacing, int style)
	{
		int x = rc.x;
		int w = rc.x + rc.width;
		int y = rc.y;
		int h = rc.y + rc.height;

		if((style & ONE_VALUE) != 0) {		// 行
			// Lines start spacing-1 past the origin and may land on the far edge, since the bound
			// is h+1. Example: y 0, height 20 and spacing 6 give rows at 5, 11 and 17.
			for(int v = y + spacing - 1; v < h + 1; v += spacing) {
				g.drawLine(x, v, w, v);
			}
		}
		if((style & TWO_VALUE) != 0) {		// 列
			for(int v = x + spacing - 1; v < w + 1; v += spacing) {
				g.drawLine(v, y, v, h);
			}
		}
	}
	/**
	 * 楕円の描画
	 */
	public static void drawOval(Graphics g, float x, float y, float width, float height, Color fillColor, Color borderColor, float borderWidth, int borderStyle)
	{
		Graphics2D g2 = (Graphics2D)g;

		// 現状態を保存
		RenderingHints wasHints = g2.getRenderingHints();

		// アンチエイリアス
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		float rw = borderWidth / 2;
		// Inset as in drawBox; only the hints and stroke are restored here, not the colour.
		Ellipse2D.Float rc = new Ellipse2D.Float(x+rw, y+rw, width-(rw*2), height-(rw*2));

		// 塗り
		if(fillColor != null) {
			g2.setColor(fillColor);
			g2.fill(rc);
		}
		// 枠
		if(borderStyle != NONE_STYLE && borderColor != null && borderColor.equals(fillColor) == false) {
			rc.width--;
			rc.height--;

			Stroke wasStroke = g2.getStroke();
			g2.setColor(borderColor);
			g2.setStroke(getStroke(borderStyle, borderWidth));
			g2.draw(rc);

			g2.setStroke(wasStroke);
		}
		// 元の状態へ戻す
		g2.setRenderingHints(wasHints);
	}
	/**
	 * 円弧の描画
	 */
	public static void drawArc(Graphics g, float x, float y, float width, float height, Color fillColor, Color borderColor, float borderWidth, int borderStyle, float startAngle, float arcAngle)
	{
		Graphics2D g2 = (Graphics2D)g;

		// 現状態を保存
		RenderingHints wasHints = g2.getRenderingHints();

		// アンチエイリアス
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		float rw = borderWidth / 2;
		// Angles are in degrees. Filling an OPEN arc closes it with the chord between its ends,
		// while the border strokes only the curve.
		Arc2D.Float rc = new Arc2D.Float(x+rw, y+rw, width-(rw*2), height-(rw*2), startAngle, arcAngle, Arc2D.OPEN);

		// 塗り
		if(fillColor != null) {
			g2.setColor(fillColor);
			g2.fill(rc);
		}
		// 枠
		if(borderStyle != NONE_STYLE && borderColor != null && borderColor.equals(fillColor) == false) {
			rc.width--;
			rc.height--;

			Stroke wasStroke = g2.getStroke();
			g2.setColor(borderColor);
			g2.setStroke(getStroke(borderStyle, borderWidth));
			g2.draw(rc);

			g2.setStroke(wasStroke);
		}
		// 元の状態へ戻す
		g2.setRenderingHints(wasHints);
	}
	/**
	 * 角丸矩形の描画
	 */
	public static void drawRoundBox(Graphics g, float x, float y, float width, float height, Color fillColor, Color borderColor, float borderWidth, int borderStyle, int arcWidth)
	{
		Graphics2D g2 = (Graphics2D)g;

		// 現状態を保存
		RenderingHints wasHints = g2.getRenderingHints();

		// アンチエイリアス
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		float rw = borderWidth / 2;
		RoundRectangle2D.Float rc = new RoundRectangle2D.Float(x+rw, y+rw, width-(rw*2), height-(rw*2), arcWidth, arcWidth);

		// 塗り
		if(fillColor != null) {
			g2.setColor(fillColor);
			g2.fill(rc);
		}
		// 枠
		if(borderStyle != NONE_STYLE && borderColor != null && borderColor.equals(fillColor) == false) {
			rc.width--;
			rc.height--;

			Stroke wasStroke = g2.getStroke();
			g2.setColor(borderColor);
			g2.setStroke(getStroke(borderStyle, borderWidth));
			g2.draw(rc);

			g2.setStroke(wasStroke);
		}
		// 元の状態へ戻す
		g2.setRenderingHints(wasHints);
	}
	/**
	 * ストロークの取得
	 */
	public static BasicStroke getStroke(int style, float width)
	{
		BasicStroke stroke = null;

		// Every stroke uses butt caps and miter joins. The dot length equals the width, so width 2
		// gives the dash array {2, 6}. LINE_DOUBLE is one solid line of twice the width. Other
		// styles, NONE_STYLE included, return null.
		switch(style) {
		case LINE_SOLID:		// 実線
			stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
			break;
		case LINE_DASHED:		// 破線
			stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{10f, 5f}, 0f);
			break;
		case LINE_DOTTED:		// 点線
			stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{width, 6f}, 0f);
			break;
		case LINE_DASHDOT:		// 鎖線
			stroke = new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{10f, 5f, width, 5f}, 0f);
			break;
		case LINE_DOUBLE:		// 二重線
			stroke = new BasicStroke(width * 2, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
			break;
		}
		return stroke;
	}
}
