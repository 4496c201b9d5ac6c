/*
 * Non-browsable container with instance prefix ReportFormulaClassSet and no properties of its own.
 */
package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;

public class JetRptReportFormulaClassSet extends JetRptContainer {

    public JetRptReportFormulaClassSet() {
    }

    @Override
    public String getInstancePrefix() {
        return "ReportFormulaClassSet";
    }

    @Override
    public boolean canBeBrowse() {
        return false;
    }
}
