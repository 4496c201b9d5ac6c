package guitools;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Button that paints itself and tracks the mouse. toggled is the sunken look, and bPressed records
 * that a press began on this button while it was enabled.
 */
public class AbstractButton extends GuiComponent implements MouseListener {

	private boolean enabled        = true;
	private boolean borderPainted  = true;
	private boolean toggled;
	boolean bPressed;

	private String actionCommand   = null;
	private ActionListener actionListener  = null;

	/**
	 * Instantiates a new abstract button.
	 */
	public AbstractButton() {
		// The button handles its own mouse events, so press and release state exists without any
		// outside wiring.
		addMouseListener(this);
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#isFocusTraversable()
	 */
	public boolean isFocusTraversable() {
		return true;
	}

	/**
	 * Sets the action command.
	 *
	 * @param c the new action command
	 */
	public void setActionCommand(String c) {
		actionCommand = c;
	}

	/**
	 * Gets the action command.
	 *
	 * @return the action command
	 */
	public String getActionCommand() {
		return actionCommand;
	}

	/**
	 * Adds the action listener.
	 *
	 * @param l the new action listener
	 */
	public synchronized void addActionListener(ActionListener l) {
		// AWTEventMulticaster chains the listeners into one. A null l leaves the chain as it was.
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	/**
	 * Removes the action listener.
	 *
	 * @param l the action listener to remove
	 */
	public synchronized void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public void setEnabled(boolean value) {
		if (enabled != value) {
			enabled = value;
			// Disabling in the middle of a press clears bPressed, so the following release fires
			// no action and the button does not stay sunken.
			if (!value) {
				bPressed = false;
				toggled  = false;
			}
			repaint();
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#isEnabled()
	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets the toggled.
	 *
	 * @param b the new toggled
	 */
	public void setToggled(boolean b) {
		if (toggled != b) {
			toggled = b;
			repaint();
		}
	}

	/**
	 * Checks if is toggled.
	 *
	 * @return true, if is toggled
	 */
	public boolean isToggled() {
		return toggled;
	}

	/**
	 * Checks if is pressed.
	 *
	 * @return true, if is pressed
	 */
	public boolean isPressed() {
		return bPressed;
	}

	/**
	 * Sets the border painted.
	 *
	 * @param value the new border painted
	 */
	public void setBorderPainted(boolean value) {
		if (borderPainted != value) {
			borderPainted = value;
			repaint();
		}
	}

	/**
	 * Checks if is border painted.
	 *
	 * @return true, if is border painted
	 */
	public boolean isBorderPainted() {
		return borderPainted;
	}

	// MouseListener methods

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent e) { }

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent e) {
		// Dragging back in while the press is held sinks the button again. Leaving raises it, so
		// the user can cancel by releasing outside.
		if (enabled && bPressed) {
			setToggled(true);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent e) {
		if (enabled && bPressed) {
			setToggled(false);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent e) {
		if (enabled) {
			bPressed = true;
			setToggled(true);
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent e) {
		// Only a release that ends a press on this button counts. The state is cleared before
		// listeners run, so a listener sees the button raised.
		if (bPressed) {
			bPressed = false;
			setToggled(false);
			if (enabled && actionListener != null) {
				// The action fires only when the release point is inside the button's bounds.
				if (contains(e.getPoint())) {
					actionListener.actionPerformed(
							new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand));
				}
			}
		}
	}

	// End of MouseListener methods

	/**
	 * Paint interior.
	 *
	 * @param g the graphics context
	 */
	protected void paintInterior(Graphics g) { }

	/**
	 * Paint border.
	 *
	 * @param g the graphics context
	 */
	protected void paintBorder(Graphics g) {
		Dimension d      = getSize();
		Color     bg     = getBackground();

		// Bevel: light edges top and left with dark edges bottom and right while raised, swapped
		// while toggled. The dark lines go last and reach the corners, so they win where the lines
		// meet.
		if (borderPainted) {
			g.setColor(bg.brighter());
			if (toggled) {
				g.drawLine(d.width - 1, 1, d.width - 1, d.height - 1);
				g.drawLine(1, d.height - 1, d.width  - 1, d.height - 1);
			} else {
				g.drawLine(0, 0, 0, d.height - 2);
				g.drawLine(0, 0, d.width - 2, 0);
			}
			g.setColor(bg.darker());
			if (toggled) {
				g.drawLine(0, 0, 0, d.height - 1);
				g.drawLine(0, 0, d.width - 1, 0);
			} else {
				g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
				g.drawLine(0, d.height - 1, d.width - 1, d.height - 1);
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public final void paint(Graphics g) {
		// Final, so subclasses only override paintInterior and paintBorder. The background is
		// filled first and the border painted last, so the border sits on top of the interior.
		Dimension d    = getSize();
		Color     bg   = getBackground();
		g.setColor(bg);
		g.fillRect(0, 0, d.width, d.height);
		paintInterior(g);
		paintBorder(g);
	}
}
