package guitools;

import guitools.toolkit.Unit;

/**
 * Constants of the painting of report objects.
 */
public interface PainterConstants {
	/** The offset of a shadow drawn beside a box, in units (4 pixels on the screen). */
	public static final int DEFAULT_SHADOW_WIDTH = Unit.UNIT / 18;
}
