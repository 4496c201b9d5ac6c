/*
 * Paints one tab stop with the shared drawTab routine, which TabButton also uses for its face. A
 * hit is reported only inside the cursor's bounds and only while it is visible.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A tab stop on a TabRuler. Its kind says how text lines up at the stop; the hot point is the
 * middle of the cursor.
 */
public class TabCursor extends RulerCursor {
	public static final int LEFT = 0, CENTER = 1, RIGHT = 2, DECIMAL = 3;

	int id;

	public TabCursor(int id) {
		super(BOTTOMRIGHT);
		this.id = id;
	}

	/**
	 * @return the kind of the tab stop
	 */
	public int getID() {
		return id;
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(Color.black);
		drawTab(g, id, getHotPoint(), 1, d.height - 2);
	}

	/**
	 * A hidden cursor never reports a hit.
	 */
	public boolean contains(int x, int y) {
		Dimension d = getSize();
		return isVisible() && x >= 0 && x < d.width && y >= 0 && y < d.height;
	}

	/**
	 * Draws the mark of a tab stop of the kind: a vertical stroke at x from y down to y + h, and a
	 * foot to the right (LEFT), to both sides (CENTER, DECIMAL, which also has a dot) or to the
	 * left (RIGHT).
	 */
	static void drawTab(Graphics g, int kind, int x, int y, int h) {
		// For h = 10 the foot is 5: LEFT fills 6 pixels starting at x, RIGHT 6 pixels ending at x
		// + 1, and CENTER 7 pixels starting at x - 2. The stroke is two pixels wide.
		int foot = Math.max(2, h / 2);
		int bottom = y + h;
		g.drawLine(x, y, x, bottom);
		g.drawLine(x + 1, y, x + 1, bottom);
		switch (kind) {
		case LEFT:
			g.fillRect(x, bottom - 1, foot + 1, 2);
			break;
		case RIGHT:
			g.fillRect(x - foot + 1, bottom - 1, foot + 1, 2);
			break;
		case DECIMAL:
			// There is no break: DECIMAL draws its dot and then falls into CENTER's foot. A kind
			// outside 0..3 gets only the stroke.
			g.fillRect(x + 3, y + h / 2 - 1, 2, 2);
		case CENTER:
			g.fillRect(x - foot / 2, bottom - 1, foot + 2, 2);
			break;
		}
	}
}
