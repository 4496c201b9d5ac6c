/*
 * Keeps the tab kind the user picks and draws it on a raised gray face. Each click advances the
 * kind and writes it straight into the listening TabRuler's tab field, which catchInCursor uses
 * for the next stop.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The button at the left end of a ParagraphRuler that shows the kind of tab stop a click on the
 * ruler sets. A click steps to the next kind and hands it to the tab ruler.
 */
public class TabButton extends Component {
	int status = TabCursor.LEFT;
	TabRuler tabListener;

	public TabButton() {
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The remainder 0 to 3 keeps the kind within LEFT..DECIMAL, so a click after
				// DECIMAL returns to LEFT.
				setStatus((status + 1) % 4);
				if (tabListener != null)
					tabListener.tab = status;
			}
		});
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Values outside TabCursor.LEFT..DECIMAL are ignored.
	 */
	public void setStatus(int ts) {
		// Setting the current kind again skips the repaint.
		if (ts >= TabCursor.LEFT && ts <= TabCursor.DECIMAL && ts != status) {
			status = ts;
			repaint();
		}
	}

	/**
	 * The ruler that takes the kind of tab stop chosen here.
	 */
	public void setTabListener(TabRuler ruler) {
		tabListener = ruler;
	}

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
		// The mark is centred across the button and runs from a quarter to three quarters of its
		// height.
		TabCursor.drawTab(g, status, d.width / 2, d.height / 4, d.height / 2);
	}
}
