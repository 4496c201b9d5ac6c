/*
 * Show-value behaviour function for charts: it narrows getParent to the show-value function,
 * reports external function type 2, and exposes the inherited mode property as the show-value mode
 * property.
 */
package jet.report.chart;

import jet.controls.JetQualifyReference;

public class JetRptChartShValBehaviourFunction extends AbstractJetRptChartBehaviourFunc implements ChartExtenalFunction
{
    public JetRptChartShValBehaviourFunction()
    {
        super();
    }

    //返回父对象
    public JetRptChartShowValueFunc getParent()
    {
        return (JetRptChartShowValueFunc)super.getParent();
    }

    public String getInstancePrefix(){return "ChartShowValueBehaviourFunc"; }

    public final int getExtenalFunctionType()
    {
        return 2;
    }

    public JetQualifyReference getShowValueModeProperty()
    {
        return getModeProperty();
    }

}
