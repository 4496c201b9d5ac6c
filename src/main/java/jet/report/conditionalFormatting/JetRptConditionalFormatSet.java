/*
 * Non-browsable container with instance prefix ConditionalFormatSet that adds no properties or
 * behaviour to JetRptContainer.
 */
package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;

public class JetRptConditionalFormatSet extends JetRptContainer {

    public JetRptConditionalFormatSet() {
        super();
    }

    @Override
    public String getInstancePrefix() {
        return "ConditionalFormatSet";
    }

    @Override
    public boolean canBeBrowse() {
        return false;
    }

}
