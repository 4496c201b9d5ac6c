/*
 * Declares the one method through which a container receives components it lays out in its own
 * way.
 */
package guitools;

import java.awt.Component;

/**
 * A container that places some children in its own way; the viewer adds the components of a
 * report object through addSpecial instead of add.
 */
public interface SpecialAWT {

	public void addSpecial(Component comp);
}
