/*
 * Extends the horizontal Ruler with margins turned on. A click on empty ruler space becomes a new
 * TabCursor of the kind TabButton last chose.
 */
package guitools.toolkit;

import java.awt.Dimension;

/**
 * The horizontal ruler of a ParagraphRuler, with movable margins and tab stops. A click on the
 * ruler sets a tab stop of the kind in tab.
 */
public class TabRuler extends Ruler {
	/**
	 * The kind of tab stop that a click sets, one of TabCursor.LEFT..DECIMAL.
	 */
	int tab = TabCursor.LEFT;

	public TabRuler() {
		super(HORIZONTAL);
		setMarginEnable(true);
	}

	/**
	 * Makes a tab stop of the kind, sized to the lower half of the ruler; its position is set by
	 * updatePosition once it is added.
	 */
	public TabCursor createTabCursor(int id) {
		Dimension d = getSize();
		int half = d.height / 2;
		TabCursor cursor = new TabCursor(id);
		// With a height of 20, half is 10 and the bounds are (0, 10, 12, 10). With an odd height,
		// the extra pixel goes to the cursor.
		cursor.setBounds(0, half, half + 2, d.height - half);
		return cursor;
	}

	/**
	 * A click on the bare ruler makes a tab stop of the current kind.
	 */
	public RulerCursor catchInCursor(int x, int y) {
		catchIn = createTabCursor(tab);
		return catchIn;
	}
}
