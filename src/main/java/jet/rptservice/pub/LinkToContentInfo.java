/*
 * Extracts the link-to-content definition from either a conditional link item or a Linkable
 * object. It checks the value types of the target content type and file name before exposing the
 * target query info, content, conditions and parameter links. The constructor fails with
 * IllegalArgumentException for an unsupported object, a missing link value or a rejected value
 * type. Most getters pass through to the stored ToContentValue and return null when it is absent.
 */
package jet.rptservice.pub;

import java.util.List;

import jet.icontrols.PropValueInfo;
import jet.icontrols.QueryInfo;
import jet.report.JetRptObject;
import jet.report.conditionallink.JetRptConditionalLinkItem;
import jet.report.link.Linkable;
import jet.report.link.SimpleLinkValue;
import jet.report.link.ToContentValue;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;

public class LinkToContentInfo {

    private ToContentValue contentValue = null;
    private DataSet dataSet;
    private JetRptReport report;

    public LinkToContentInfo(JetRptObject obj) {
        this.dataSet = ReportTools.getDataSet(obj);
        this.report = JetRptReport.getReport(obj);
        SimpleLinkValue linkValue = null;
        // The conditional link item is tested first, so an object that is both kinds uses
        // getLinkValue rather than getSimpleLinkValue.
        if (obj instanceof JetRptConditionalLinkItem) {
            JetRptConditionalLinkItem condLinkItem = (JetRptConditionalLinkItem) obj;
            linkValue = condLinkItem.getLinkValue();
        } else if (obj instanceof Linkable) {
            Linkable linkObj = (Linkable) obj;
            linkValue = linkObj.getSimpleLinkValue();
        } else
            throw new IllegalArgumentException("only support Linkable and JetRptConditionalLinkItem, obj is " + obj);

        if (linkValue != null) {
            this.contentValue = linkValue.getLinkToContentValue();
            checkValueType(contentValue.getTargetContentType());
            checkValueType(contentValue.getTargetFileName());
        } else
            throw new IllegalArgumentException("invalid link to content definition, obj is " + obj);
    }

    /**
     * Accepts only value types -1 and -3, and any other type, such as 0, throws. info must be
     * non-null.
     */
    private void checkValueType(PropValueInfo info) {
        int propType = info.getValueType();
        // only value types -1 and -3 are accepted
        if (!(propType == -1 || propType == -3))
            throw new IllegalArgumentException("invalid value type: " + propType);

    }

    public QueryInfo getTargetQueryInfo() {
        return this.contentValue == null ? null : this.contentValue.getTargetQueryInfo();
    }

    public PropValueInfo getTargetContentType() {
        return this.contentValue == null ? null : this.contentValue.getTargetContentType();
    }

    public PropValueInfo getTargetFileName() {
        return this.contentValue == null ? null : this.contentValue.getTargetFileName();
    }

    public String getTargetContent() {
        return this.contentValue == null ? null : this.contentValue.getTargetContent();
    }

    public DataSet getDataSet() {
        return this.dataSet;
    }

    public JetRptReport getReport() {
        return this.report;
    }

    public List getSubLinks() {
        return this.contentValue == null ? null : this.contentValue.getTargetConditions();
    }

    public List getParamLinks() {
        return this.contentValue == null ? null : this.contentValue.getParameterLinks();
    }

    public ToContentValue getToContentValue() {
        return this.contentValue;
    }

}
