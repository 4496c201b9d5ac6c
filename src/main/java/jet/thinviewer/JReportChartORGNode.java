/*
 * Chart node class that inherits all behaviour from JReportTextBox unchanged.
 */
package jet.thinviewer;

public class JReportChartORGNode extends JReportTextBox {
	public JReportChartORGNode() {
	}

}
