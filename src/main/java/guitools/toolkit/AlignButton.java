/*
 * Draws the current paragraph alignment as a small raised icon of text lines. Each mouse click
 * cycles through the four alignments, and the single AlignListener hears the value only after it
 * is stored.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The button at the right end of a ParagraphRuler that shows the paragraph alignment. A click
 * steps to the next alignment and tells the align listener.
 */
public class AlignButton extends Component {
	/**
	 * The values are consecutive so that a click can step with modulo 4 and setAlign can
	 * range-check them.
	 */
	public static final int LEFT = 0, CENTER = 1, RIGHT = 2, JUSTIFY = 3;

	int align = LEFT;
	AlignListener alignListener;

	public AlignButton() {
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// From JUSTIFY (3) a click wraps to (3 + 1) % 4 = 0, LEFT; setAlign runs first, so
				// the listener reads the new value.
				setAlign((align + 1) % 4);
				if (alignListener != null)
					alignListener.alignChanged(align);
			}
		});
	}

	public int getAlign() {
		return align;
	}

	/**
	 * Values outside LEFT..JUSTIFY are ignored.
	 */
	public void setAlign(int id) {
		if (id >= LEFT && id <= JUSTIFY && id != align) {
			align = id;
			repaint();
		}
	}

	public void setAlignListener(AlignListener al) {
		alignListener = al;
	}

	/**
	 * Draws four lines of text as the alignment sets them.
	 */
	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(Color.lightGray);
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(Color.white);
		g.drawLine(0, 0, d.width - 1, 0);
		g.drawLine(0, 0, 0, d.height - 1);
		g.setColor(Color.gray);
		g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
		g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
		g.setColor(Color.black);
		int x0 = 3, x1 = d.width - 4, w = x1 - x0;
		// Lines are 2 pixels apart from y = 3, so a short button shows fewer lines: with height 10
		// only y = 3 and 5 pass y < 7.
		for (int i = 0, y = 3; i < 4 && y < d.height - 3; i++, y += 2) {
			// Even lines are full, odd lines short, except when justified.
			int len = (align == JUSTIFY || i % 2 == 0) ? w : w * 2 / 3;
			int x;
			// With w = 30 a short line is 30 * 2 / 3 = 20 wide, and CENTER starts it at x0 + (30 -
			// 20) / 2 = x0 + 5.
			if (align == RIGHT)
				x = x1 - len;
			else if (align == CENTER)
				x = x0 + (w - len) / 2;
			else
				x = x0;
			g.drawLine(x, y, x + len, y);
		}
	}
}
