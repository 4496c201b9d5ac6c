/*
 * Paints a plain container for bars. It fills the background when one is set, draws a raised 3-D
 * frame when border is non-zero, then paints the children.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;

import guitools.GuiUtil;

/**
 * The base of tool bars and status bars: a lightweight container filled with its background and,
 * when its border is not 0, framed by a raised 3-D border.
 */
public class Controlbar extends Container {
	/**
	 * 0 for no border; the layouts keep the cells 2 pixels inside a bordered bar.
	 */
	int border;

	public Controlbar(int border) {
		this.border = border;
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		Color back = getBackground();
		if (back != null) {
			g.setColor(back);
			g.fillRect(0, 0, d.width, d.height);
		}
		if (border != 0)
			GuiUtil.draw3DRect(0, 0, d.width, d.height, true, g);
		// The children come last, so they sit over the fill and the frame.
		super.paint(g);
	}
}
