/*
 * A chart component that is a data container with nothing added to it.
 */
package jet.report.chart;

import jet.report.JetRptDataContainer;

public class JetRptChartComponent extends JetRptDataContainer
{
	public JetRptChartComponent()
	{
		super();
	}
}
