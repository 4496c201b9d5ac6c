/*
 * Shows one line of text in an undecorated window. The window sizes itself to the text plus a
 * one-pixel black border and GAP pixels of padding.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.SystemColor;
import java.awt.Window;

/**
 * A small window without decoration that shows one line of tip text. It is hidden when made;
 * the owner places it and shows it.
 */
public class TipWindow extends Window {
	/** The font when the owner has none. */
	static final Font DEFAULT_FONT = new Font("Dialog", Font.PLAIN, 12);
	/** Space between the text and the border, in pixels. */
	static final int GAP = 2;
	/** The text shown. */
	String tip;

	public TipWindow(Frame owner, String tip) {
		super(owner);
		setBackground(SystemColor.info);
		setForeground(SystemColor.infoText);
		// The owner's font is read here, so owner must not be null.
		setFont(owner.getFont() != null ? owner.getFont() : DEFAULT_FONT);
		setTip(tip);
	}

	/**
	 * Changes the text and sizes the window to fit it.
	 */
	public void setTip(String tip) {
		this.tip = tip == null ? "" : tip;
		FontMetrics fm = getFontMetrics(getFont());
		// A string 50 pixels wide in a font 15 pixels high gives 50 + 4 + 2 = 56 by 15 + 4 + 2 =
		// 21. The extra 2 covers the border on both sides.
		setSize(fm.stringWidth(this.tip) + 2 * GAP + 2, fm.getHeight() + 2 * GAP + 2);
		repaint();
	}

	public String getTip() {
		return tip;
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(getBackground());
		g.fillRect(0, 0, d.width, d.height);
		g.setColor(Color.black);
		g.drawRect(0, 0, d.width - 1, d.height - 1);
		g.setColor(getForeground());
		FontMetrics fm = g.getFontMetrics();
		g.drawString(tip, GAP + 1, GAP + 1 + fm.getAscent());
	}

	public void update(Graphics g) {
		// paint fills every pixel itself, so the default clear before paint is skipped.
		paint(g);
	}
}
