/*
 * Two painting hooks for a figure: its shape and its interior.
 */
package guitools.toolkit;

import java.awt.Graphics;

public interface FigurePeer
{
	public abstract void paintShape(Graphics g);
	public abstract void paintInterior(Graphics g);
}
