package guitools;

import java.awt.Frame;

/**
 * A component shown in a TopableContainer; it shows what belongs to the parent frame.
 */
public interface TopableComp {

	/**
	 * Refreshes the content for the parent frame.
	 */
	public void update(Frame parentFrame);
}
