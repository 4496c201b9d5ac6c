/*
 * A conditional control property for charts that only replaces the instance prefix.
 */
package jet.report.chart;

import jet.report.conditional.JetRptConditionCtrlProp;

public class JetRptChartConditionCtrlProp extends JetRptConditionCtrlProp{

	  	public String getInstancePrefix()
	    {
	        return "ChartConditionalCtrlProp";
	    }
	 
}
