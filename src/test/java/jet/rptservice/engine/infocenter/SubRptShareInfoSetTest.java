/*
 * Checks how sub-report share infos combine within one band and across bands. Two infos for the
 * same report file and name in one band are both dropped, while across bands only the infos for a
 * report found in both sets are kept.
 */
package jet.rptservice.engine.infocenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SubRptShareInfoSetTest {

	private static SubRptShareInfoSet set(SubRptShareInfo info) {
		SubRptShareInfoSet set = new SubRptShareInfoSet();
		set.addSubRptShareInfo(info);
		return set;
	}

	@Test
	public void sameReportTwiceInOneBandCannotShare() {
		SubRptShareInfoSet band = set(new SubRptShareInfo(1, "a.cls", "Orders"))
				.uniteInABand(set(new SubRptShareInfo(2, "a.cls", "Orders")))
				.uniteInABand(set(new SubRptShareInfo(3, "a.cls", "Items")));
		// Keys 1 and 2 name the same a.cls and Orders, so both go, leaving key 3.
		band.removePseudShareInfos();
		SubRptShareInfo[] left = band.getAllSubRptShareInfos();
		assertEquals(1, left.length);
		assertEquals(3, left[0].getSubRptKey());
	}

	@Test
	public void bandsKeepOnlyReportsInEach() {
		SubRptShareInfoSet header = set(new SubRptShareInfo(1, "a.cls", "Orders"));
		SubRptShareInfoSet detail = set(new SubRptShareInfo(2, "a.cls", "Orders"));
		detail.addSubRptShareInfo(new SubRptShareInfo(3, "a.cls", "Items"));
		SubRptShareInfo[] kept = header.unitAmongBands(detail).getAllSubRptShareInfos();
		assertEquals(2, kept.length);
		assertTrue(kept[0].isSameSubReport(kept[1]));
		// With an empty other band nothing is in both, so the result is empty.
		assertTrue(header.unitAmongBands(new SubRptShareInfoSet()).isEmpty());
	}
}
