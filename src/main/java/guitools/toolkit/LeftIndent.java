/*
 * Draws a ruler marker shaped as an upward-pointing pentagon on top of a box, and forwards its
 * mouse events to the enclosing ParagraphRuler. addNotify and removeNotify pair up to register and
 * unregister that parent as mouse and motion listener. The parent is cast, so the marker may only
 * be added to a ParagraphRuler. paint takes its outline from getPolygon, and isUnionMotion tells
 * hits on the box apart from hits on the pentagon.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

/** 左接頭マーカ。 */
public class LeftIndent extends Component {
	/** 生成。 */
	public LeftIndent() {
	}

	/** MouseListener言受ける。 */
	public void addNotify() {
		super.addNotify();
		ParagraphRuler rm = (ParagraphRuler)getParent();
		addMouseListener(rm);
		addMouseMotionListener(rm);
	}

	/** MouseListenerを取消す。 */
	public void removeNotify() {
		ParagraphRuler rm = (ParagraphRuler)getParent();
		removeMouseListener(rm);
		removeMouseMotionListener(rm);
		super.removeNotify();
	}

	/** パターン書く。 */
	public void paint(Graphics g) {
		Polygon p = getPolygon();
		g.setColor(Color.lightGray);
		g.fillPolygon(p);
		g.setColor(Color.gray);
		g.drawLine(p.xpoints[3], p.ypoints[3], p.xpoints[4], p.ypoints[4]);
		g.drawLine(p.xpoints[4], p.ypoints[4], p.xpoints[0], p.ypoints[0]);
		g.setColor(Color.black);
		// Black outlines the right side, the bottom and the left side (points 0-1-2-3); the two
		// slanted top edges were already drawn gray above.
		for(int i = 0; i < 3; i++) g.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[i + 1], p.ypoints[i + 1]);
		g.setColor(Color.white);
		g.drawLine(p.xpoints[0] + 1, p.ypoints[0], p.xpoints[1] + 1, p.ypoints[1] + 2);
		g.drawLine(p.xpoints[1] + 1, p.ypoints[1] + 1, p.xpoints[2] - 2, p.ypoints[2] + 1);
		g.setColor(Color.gray);
		g.drawLine(p.xpoints[2] - 1, p.ypoints[2] + 1, p.xpoints[3] - 1, p.ypoints[3] - 1);
		g.drawLine(p.xpoints[3] - 1, p.ypoints[3], p.xpoints[4], p.ypoints[4] - 1);
		Rectangle r = getBounds();
		r.width--; r.height--;

		r.x = 0;
		// The box starts one pixel above the pentagon's base at width-1, so their edges overlap;
		// width 9 and height 20 give a box at y 7 with height 11.
		r.y = r.width - 1;
		r.height -= r.width;
		g.setColor(Color.lightGray);
		g.fillRect(r.x, r.y, r.width, r.height);
		g.setColor(Color.black);
		g.drawRect(r.x, r.y, r.width, r.height);
		g.setColor(Color.white);
		r.x++; r.y++; r.width--; r.height += r.y - 1; r.height--;
		g.drawLine(r.x, r.y, r.width, r.y);
		g.drawLine(r.x, r.y, r.x, r.height);
	}

	/** シェイプを作る。 */
	protected Polygon getPolygon() {
		Dimension s = getSize();
		Polygon poly = new Polygon();
		// Only a top square of side W = width-1 is used; with width 9 the points are
		// (8,4),(8,8),(0,8),(0,4),(4,0), an upward arrow head.
		int dw = s.width >> 1;
		s.width--;
		s.height = s.width;
		int h = s.width >> 1;
		int dh = s.height - h;
		poly.addPoint(s.width, dh);
		poly.addPoint(s.width, s.height);
		poly.addPoint(0, s.height);
		poly.addPoint(0, dh);
		poly.addPoint(dw, 0);
		return poly;
	}

	/**
	 * この動作が多分動作をまとめるかを帰して下さい。
	 * @param x 動作の前x位置
	 * @param y 動作の前y位置
	 */
	public boolean isUnionMotion(int x, int y) {
		// The pentagon spans y 0..width-1, so this is true only for points in the box below it.
		return y >= getSize().width;
	}
}
