/*
 * Chart rectangle that inherits all drawing and property handling from JReportTextBox.
 */
package jet.thinviewer;

public class JReportChartHeatMapRect extends JReportTextBox {
	public JReportChartHeatMapRect() {
		super();
	}

}
