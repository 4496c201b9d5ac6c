/*
 * Builds a heat map creator over a bare chart group rect, initialises it with null and expects
 * doLayout(false) to return an object.
 */
package jet.rptengine.creator;

import static org.junit.Assert.assertNotNull;

import jet.report.chart.JetRptChartGroupRect;

import org.junit.Test;

public class ChartHeatMapRectCreatorTest {

	@Test
	public void aRectWithoutAGroupTreeIsLaidOut() throws Exception {
		ChartHeatMapRectCreator creator = new ChartHeatMapRectCreator(new JetRptChartGroupRect(), new ExecuteEnv());
		creator.init(null);
		assertNotNull(creator.doLayout(false));
	}
}
