package guitools.toolkit;

import java.awt.Rectangle;

/**
 * An object on an EditablePaintBoard that can be attached to a Guideline; it is a Component.
 */
public interface AttachPeer {
	/**
	 * @return the bounds of the object in the coordinates of its paint board
	 */
	Rectangle mapBoundsToBoard();
}
