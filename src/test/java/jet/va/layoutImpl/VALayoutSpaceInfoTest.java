/*
 * Checks that fitting the layout to the view height splits what is left after one column-header
 * level, the column title and the bottom axis evenly among the body rows, with the title taken
 * away only once.
 */
package jet.va.layoutImpl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Fitting the body into the view size.
 */
public class VALayoutSpaceInfoTest {

	/**
	 * Fitting the height shares what the column header, the column title and the bottom axis
	 * leave of the view among the rows: (1200 - 240 - 120 - 120) / 2 = 360.
	 */
	@Test
	public void fitHeightSubtractsTheColumnTitleOnce() {
		VALayoutSpaceInfo space = new VALayoutSpaceInfo();
		space.setColumnDepth(1);
		space.initSpace();
		space.setViewSize(new int[] { 600, 1200 });
		space.setColumnHeaderHeightByDepth(0, 240);
		space.setColumnTitleHeight(120);
		space.setBottomAxisHeight(120);
		space.setTotalRowNum(2);
		// The 600 width plays no part in the expected row height; only the height, the three fixed
		// parts and the two rows do.
		space.setFitOpition((short) 2);
		space.fitLayout();
		assertEquals(360, space.getBodyRowHeight(0));
	}
}
