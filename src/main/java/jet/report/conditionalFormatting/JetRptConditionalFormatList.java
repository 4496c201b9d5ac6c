/*
 * Non-browsable container of conditional format rules; getDataSet takes the data set of the first
 * referenced formatable object, so getRefObjects must not be empty when it is called.
 */
package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;
import jet.reportset.JetRptDataSet;

public final class JetRptConditionalFormatList extends JetRptContainer {

    @Override
    public String getInstancePrefix() {
        return "ConditionalFormatList";
    }

    public JetRptDataSet getDataSet() {
        ConditionalFormatable formatable = (ConditionalFormatable) getRefObjects().get(0);
        return formatable.getDataSet();
    }

    @Override
    public boolean canBeBrowse() {
        return false;
    }
}
