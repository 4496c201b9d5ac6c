/*
 * A behaviour-function child of an axis function container. It reports external function type 4
 * and narrows getParent to the container type.
 */
package jet.report.chart;

public class JetRptChartAxisBehaviourFunction extends AbstractJetRptChartBehaviourFunc implements jet.report.chart.ChartExtenalFunction
{
	public JetRptChartAxisBehaviourFunction()
	{
		super();
	}

	public final int getExtenalFunctionType()
	{
		return 4;
	}

	public String getInstancePrefix()
	{
		return "ChartAxisBehaviourFunc";
	}

	/**
	 * The cast throws ClassCastException if the parent is some other non-null type.
	 */
	public JetRptChartAxisFunctionContainer getParent()
	{
		return (JetRptChartAxisFunctionContainer)super.getParent();
	}
}
