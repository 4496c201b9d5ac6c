/*
 * Parent container of conditional link lists, kept out of browsing like them.
 */
package jet.report.conditionallink;

import jet.report.JetRptContainer;

public class JetRptConditionalLinkSet extends JetRptContainer {

	public String getInstancePrefix() {
		return "ConditionalLinkSet";
	}

	public boolean canBeBrowse() {
		return false;
	}

}
