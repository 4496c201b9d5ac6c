/*
 * The link-function counterpart of the axis behaviour function. It reports external function type
 * 5 and casts its parent to the axis function container.
 */
package jet.report.chart;

public class JetRptChartAxisLinkFunction extends AbstractJetRptChartLinkFunc implements jet.report.chart.ChartExtenalFunction
{
	public JetRptChartAxisLinkFunction()
	{
		super();
	}

	public final int getExtenalFunctionType()
	{
		return 5;
	}

	public String getInstancePrefix()
	{
		return "ChartAxisLinkFunc";
	}

	public JetRptChartAxisFunctionContainer getParent()
	{
		return (JetRptChartAxisFunctionContainer)super.getParent();
	}
}
