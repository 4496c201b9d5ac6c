/*
 * Upgrades a sub-report object from an older format by copying its children one by one, and
 * rewrites the business-logic column bindings in link, parameter-link and return-value children
 * when the source predates V13D5 and the current query has data resource type 1 or 2.
 * beforeUpgradeStart reads the universe, query info, current report and the linked or sub report
 * from the data context into fields, and getChildUpgradeResult uses those fields for each child.
 * Any other child, version or data type goes to the inherited handling.
 */
package jet.upgrade.impl;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.icontrols.QueryInfo;
import jet.ireport.IReport;
import jet.report.JetRptParamLink;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValueContainer;
import jet.universe.JetUUniverse;
import jet.upgrade.JUpgradeFailtureException;
import jet.upgrade.UpgradeContext;
import jet.upgrade.UpgradeResult;
import jet.upgrade.UpgradeVersion;
import jet.upgrade.kit.UpgradeToolkit;

public class URptV8XSubReportTask extends UIDataContainerTask {
    private JetUUniverse universe      = null;
    private IReport      linkedOrSubIReport = null;

    private IReport      currentIReport   = null;
    private QueryInfo    currentQueryInfo = null;

    protected URptV8XSubReportTask(JetRptSubReport oldrptObject, UpgradeVersion src_version, UpgradeContext upgradectx) {
        super(oldrptObject, src_version, upgradectx);
    }

    @Override
    protected void beforeUpgradeStart() throws JUpgradeFailtureException {
        JetRptSubReport subrpt = (JetRptSubReport) oldrptObject;
        universe = getDataContext().getCurrentUniverse();
        currentQueryInfo = getDataContext().getCurrentQueryInfo();
        currentIReport = getDataContext().getCurrentIReport();
        // The target report is resolved from the sub-report's own report-set and report values.
        linkedOrSubIReport = getDataContext().getLinkedOrSubIReport(subrpt.reportSet.get(), subrpt.report.get());

        // The fields are set before delegating, so they are already in place when children are
        // upgraded later.
        super.beforeUpgradeStart();
    }

    @Override
    protected UpgradeResult getChildUpgradeResult(JetObject source_child) throws JUpgradeFailtureException {
        // Early exit to the inherited path when the source is V13D5 or newer, there is no query
        // info, or the data resource type is neither 1 nor 2.
        if (srcVersion.compareTo(UpgradeVersion.V13D5) >= 0 || currentQueryInfo == null
            || !(currentQueryInfo.getDataResoureType() == 1 || currentQueryInfo.getDataResoureType() == 2)) {
            return super.getChildUpgradeResult(source_child);
        }

        if (!(source_child instanceof JetRptSubLinkContainer || source_child instanceof JetRptParamLink
              || source_child instanceof JetRptSubReturnValueContainer)) {
            return super.getChildUpgradeResult(source_child);
        }

        // The adjustment runs on a deep copy, so the source child is left as it was.
        JetObject reportObject = source_child.deepDup();
        if (source_child instanceof JetRptSubLinkContainer) {
            UpgradeToolkit.adjustBLColumnableInSubLinkContainer((JetRptSubLinkContainer) reportObject, universe, currentIReport, currentQueryInfo,
                    linkedOrSubIReport);
        } else if (source_child instanceof JetRptParamLink) {
            // Parameter links are adjusted with null passed where the other branches pass the
            // linked or sub report.
            UpgradeToolkit.adjustBlColumnableInSubLinkBeforeV13D5((JetRptParamLink) reportObject, universe, currentIReport, currentQueryInfo, null);
        } else {
            UpgradeToolkit.adjustBLColumnableInSubReturnValueContainer((JetRptSubReturnValueContainer) reportObject, universe, currentIReport,
                    currentQueryInfo, linkedOrSubIReport);
        }

        // A one-entry map from the source child to its adjusted copy; the two empty vectors mean
        // the result carries no further entries in those lists.
        Hashtable src_2_dst = new Hashtable(1);
        src_2_dst.put(source_child, reportObject);

        return new UpgradeResult(reportObject, src_2_dst, new Vector(), new Vector());
    }
}
