/*
 * A section type that only passes its two constructors through to the parent.
 */
package jet.report;

public class JetRptFooterPanel extends JetRptSection {

	/**
	 * JetRptFooterPanel
	 */
	public JetRptFooterPanel() {
		super();
	}

	public JetRptFooterPanel(boolean doInit) {
		super(doInit);
	}

}
