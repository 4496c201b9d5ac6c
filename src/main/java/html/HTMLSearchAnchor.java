/*
 * Declares one lookup from an anchor name to a java.awt.Point location.
 */
package html;

import java.awt.Point;

public interface HTMLSearchAnchor {
	public Point searchAnchor(String name);
}
