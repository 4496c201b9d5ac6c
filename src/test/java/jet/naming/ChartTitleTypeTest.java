/*
 * Adds one label for each title type from 1 to 4 to a single platform, so searchChartTitle must
 * pick the right label among several. A fresh label shows that 0 is the default type.
 */
package jet.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartPlatform;

/**
 * Chart labels store title types 0 to 4 in enumeration 27: each type set on a label is kept,
 * found again by the platform and carried through the chart label properties.
 */
public class ChartTitleTypeTest
{
	@Test
	public void titleTypesZeroToFourAreKeptAndFound()
	{
		JetRptChartPlatform platform = new JetRptChartPlatform();
		JetRptChartLabel fresh = new JetRptChartLabel();
		assertEquals(0, fresh.titleType.intValue());
		// Each new label joins the same platform, which holds every label added so far when it is
		// searched.
		for (int type = 1; type <= 4; type++)
		{
			JetRptChartLabel label = new JetRptChartLabel();
			label.titleType.set(Integer.valueOf(type));
			platform.add(label);
			assertSame(label, platform.searchChartTitle(type));

			JetRptChartLabel copy = new JetRptChartLabel();
			// Taking the properties from one label and setting them on another carries the title
			// type across.
			copy.setChartLabelProperties(label.getChartLabelProperties());
			assertEquals(type, copy.titleType.intValue());
		}
		// No label has type 5, so the search gives null.
		assertNull(platform.searchChartTitle(5));
	}
}
