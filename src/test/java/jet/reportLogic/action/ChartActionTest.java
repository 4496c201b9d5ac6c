package jet.reportLogic.action;

import static org.junit.Assert.assertEquals;

import chart.ChartDefinition;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.GroupInfo;

import org.junit.Test;

/**
 * Charts made by their action.
 */
public class ChartActionTest {

	/** A chart created with an extra group keeps its series group and takes the extra one as its motion group. */
	@Test
	public void createKeepsSeriesAndExtraGroup() {
		ChartAction action = new ChartAction();
		action.prepareToCreate(new ChartDefinition("CITY", "REGION"), new GroupInfo("Data Source 1", "CITY", 0),
				new GroupInfo("Data Source 1", "REGION", 0), new GroupInfo("Data Source 1", "YEAR", 0), null, null, false, false);
		action.create();
		JetRptChartPlatform chart = (JetRptChartPlatform) action.getCreation();
		assertEquals("REGION", chart.getSeriesGropInfo().getGroupFieldName());
		assertEquals("YEAR", chart.getMotionGropInfo().getGroupFieldName());
	}
}
