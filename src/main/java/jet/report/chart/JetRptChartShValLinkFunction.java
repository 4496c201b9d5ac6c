/*
 * Link function attached under a chart's show-value function. It inherits its link behaviour from
 * AbstractJetRptChartLinkFunc and only fixes its instance prefix, its external function type and
 * the type of its parent.
 */
package jet.report.chart;

public class JetRptChartShValLinkFunction extends AbstractJetRptChartLinkFunc implements ChartExtenalFunction {
    
    public JetRptChartShValLinkFunction() {
        super();
    }

    @Override
    public String getInstancePrefix() {
        return "ChartShowValueLinkFunc";
    }

    /**
     * 返回父节点JetRptChartShowValueFunc
     */
    @Override
    public JetRptChartShowValueFunc getParent() {
        Object o = super.getParent();
        return (JetRptChartShowValueFunc)o;
    }
    
    /* (non-Javadoc)
     * @see jet.report.chart.ChartExtenalFunction#getExtenalFunctionType()
     */
    @Override
    public final int getExtenalFunctionType() {
        return 1;
    }
    
}
