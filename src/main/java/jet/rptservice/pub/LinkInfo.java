/*
 * Reads a report object's link-to-report definition: its data set, the report that owns it, the
 * target report file, instance and view names, the target conditions, the parameter links, the
 * style-transfer flag and property transmission. From the target conditions it derives the list of
 * target component names and the sub-links grouped by target. The constructor's call order
 * matters, because the two target initialisers read targetConditions, which only initLinkValue
 * fills. Report and view names left blank are resolved later against a report set that the caller
 * supplies.
 */
package jet.rptservice.pub;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.report.JetRptObject;
import jet.report.JetRptSubLinkContainer;
import jet.report.link.SimpleLinkValue;
import jet.report.link.SimpleLinkable;
import jet.report.link.ToReportValue;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.util.ReportTools;

public class LinkInfo {

    private String parentComponentName = null;
    private String rptSetName;
    private String reportName;
    private String viewName;
    private Vector targetNames;
    private SimpleLinkValue linkValue;
    private List targetConditions;
    private HashMap subLinksByTarget;
    private List paramLinks;
    private boolean transferStyle;
    private List propertyTransmission;
    private DataSet dataSet;
    private JetRptReport report;

    /**
     * When obj is not SimpleLinkable or has no link value, targetConditions stays null. The target
     * list and the map are then created empty and every link field stays null or false.
     */
    public LinkInfo(JetRptObject obj) {
        this.initLinkValue(obj);
        this.initParentComponentName(obj);
        this.initTargetNames(targetConditions);
        this.initSubLinksByTarget(targetConditions);
    }

    private void initLinkValue(JetRptObject obj) {
        // The data set and report are taken from obj whether or not it carries a link.
        this.dataSet = ReportTools.getDataSet(obj);
        this.report = JetRptReport.getReport(obj);
        if (obj instanceof SimpleLinkable) {
            SimpleLinkable linkObj = (SimpleLinkable) obj;
            linkValue = linkObj.getSimpleLinkValue();
        }
        if (linkValue != null) {
            ToReportValue linkToReportValue = linkValue.getLinkToRptValue();
            targetConditions = linkToReportValue.getTargetConditions();
            paramLinks = linkToReportValue.getParameterLinks();
            this.transferStyle = linkToReportValue.isTrasferStyle();
            this.propertyTransmission = linkToReportValue.getPropertyTransmission();

            this.rptSetName = linkToReportValue.getReportFileName();
            this.reportName = linkToReportValue.getReportInstName();
            this.viewName = linkToReportValue.getReportViewName();
        }
    }

    private void initParentComponentName(JetRptObject obj) {
        this.parentComponentName = obj.getInstName();
    }

    /**
     * removeAll followed by addAll drops earlier copies and moves each name to the end, so the
     * order follows each name's last occurrence. Example: conditions [A,B] then [B,C] give [A,B]
     * after the first and [A,B,C] after the second, while [A,B] then [A] gives [B,A].
     */
    private void initTargetNames(List targetConditions) {
        this.targetNames = new Vector();
        if (targetConditions == null || targetConditions.isEmpty())
            return;
        for (int i = 0; i < targetConditions.size(); i++) {
            JetRptSubLinkContainer targetCondition = (JetRptSubLinkContainer) targetConditions.get(i);
            Vector targetCompInst = targetCondition.targetCompInst.get();

            if (targetCompInst == null || targetCompInst.isEmpty())
                continue;
            this.targetNames.removeAll(targetCompInst);
            this.targetNames.addAll(targetCompInst);

        }
    }

    /**
     * A target named in several conditions gets their sub-links concatenated in condition order.
     * Conditions without sub-links are skipped here but their targets still appear in targetNames,
     * so getSubLinks can return null for a listed target.
     */
    private void initSubLinksByTarget(List targetConditions) {
        this.subLinksByTarget = new HashMap();
        if (targetConditions == null || targetConditions.isEmpty())
            return;

        for (int i = 0; i < targetConditions.size(); i++) {
            JetRptSubLinkContainer targetCondition = (JetRptSubLinkContainer) targetConditions.get(i);
            List subLinks = targetCondition.getSubLinks();
            if (subLinks == null || subLinks.isEmpty())
                continue;

            Vector targetCompInst = targetCondition.targetCompInst.get();
            if (targetCompInst == null || targetCompInst.isEmpty())
                continue;
            for (int ii = 0; ii < targetCompInst.size(); ii++) {
                List existedSubLinks = null;
                String target = (String) targetCompInst.get(ii);
                if (subLinksByTarget.containsKey(target)) {
                    existedSubLinks = (ArrayList) subLinksByTarget.get(target);
                } else {
                    existedSubLinks = new ArrayList();
                    subLinksByTarget.put(target, existedSubLinks);
                }
                existedSubLinks.addAll(subLinks);
            }
        }
    }

    public String getRptSetName() {
        return this.rptSetName;
    }

    /**
     * A null or empty instance name falls back to the current report id of the given report set.
     */
    public String getRptName(JetRptReportSet rptSetDefine) {
        return (this.reportName != null && !this.reportName.equals("")) ? this.reportName : rptSetDefine
                .getCurReportId();
    }

    /**
     * When no view name is stored, the report resolved by getRptName is looked up in rptSet. If
     * that report is missing, the method logs at trace level 4 and returns null, otherwise it
     * returns that report's current view.
     */
    public String getViewName(JetRptReportSet rptSet) {
        String rptViewName = this.viewName;
        if (rptViewName == null || rptViewName.equals("")) {
            String rptInstName = getRptName(rptSet);
            JetRptReport rpt = rptSet.getReport(rptInstName);
            if (rpt == null) {
                if (JRLog.isTrace(4))
                    JRLog.trace(4, "invalid link report name: " + rptInstName);
                return null;
            } else {
                rptViewName = rpt.getCurViewName();
            }
        }
        return rptViewName;
    }

    /**
     * Returns the internal vector itself, so a caller that changes it changes this object.
     */
    public Vector getTargetName() {
        return targetNames;
    }

    /**
     * Null for a target that has no sub-links.
     */
    public List getSubLinks(String target) {
        return subLinksByTarget == null ? null : (ArrayList) subLinksByTarget.get(target);
    }

    public List getParamLinks() {
        return paramLinks;
    }

    public String getParentComponentName() {
        return parentComponentName;
    }

    public boolean isTransferStyle() {
        return transferStyle;
    }

    public List getPropertyTransmission() {
        return propertyTransmission;
    }

    public DataSet getDataSet() {
        return dataSet;
    }

    public JetRptReport getReport() {
        return report;
    }

}
