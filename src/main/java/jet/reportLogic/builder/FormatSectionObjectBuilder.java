/*
 * Builds an editing action that applies section formatting, described by a SectionObjectInfo, to a
 * report section object. If getOriginalObject returns a different instance, the same formatting is
 * also applied to that instance. The constructor stores the report, section and info. build() then
 * adds one or two SectionObjectAction steps to the inherited action and returns it. A private
 * recursive helper sums the heights of visible headers, footers and details across a group tree.
 */
package jet.reportLogic.builder;

import java.util.Iterator;
import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptSectionObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.SectionObjectAction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;

public class FormatSectionObjectBuilder extends EditingActionBuilder {
    private IReport report;
    private JetRptSectionObject sectionObject;
    private SectionObjectInfo sectionInfo;

    public FormatSectionObjectBuilder(Object report, Object sectionObject, SectionObjectInfo sectionInfo) {
        // A null report stays null instead of being cast. The section object is cast with no null
        // check, so an argument of another type fails here with a ClassCastException.
        this.report = report == null ? null : (IReport)report;
        this.sectionObject = (JetRptSectionObject)sectionObject;
        this.sectionInfo = sectionInfo;
    }

    @Override
    public Action build() {
        SectionObjectAction action = new SectionObjectAction();
        action.prepareToFormatGroup(sectionObject, sectionInfo);
        this.getAction().addAtomicAction(action);

        Object object = this.getOriginalObject(report, sectionObject);
        // This is an identity comparison. When getOriginalObject hands back the same instance,
        // only one action is added, so the section is not formatted twice.
        if (object != sectionObject) {
            action = new SectionObjectAction();
            action.prepareToFormatGroup(object, sectionInfo);
            this.getAction().addAtomicAction(action);
        }
        return this.getAction();
    }

    /**
     * Adds the heights of visible footers and visible headers, then of visible DetailInfo
     * children, then recurses into nested GroupInfo children. Children of any other type add
     * nothing. Example: a visible footer of 200, an invisible header of 300, a visible detail of
     * 500 and a nested group totalling 400 give 1100.
     */
    private int totalHeight(GroupInfo gpInfo) {
        int total = 0;
        Vector footerInfo  = gpInfo.getFooterInfos();
        Iterator fti = footerInfo.iterator();
        while(fti.hasNext()) {
            FooterInfo info = (FooterInfo)fti.next();
            if (!info.isInvisible()) {
                total += info.getHeight();
            }
        }

        Vector headerInfo  = gpInfo.getHeaderInfos();
        Iterator hti = headerInfo.iterator();
        while(hti.hasNext()) {
            HeaderInfo info = (HeaderInfo)hti.next();
            if (!info.isInvisible()) {
                total += info.getHeight();
            }
        }

        // Children are copied to an array before the walk, and each one is tested by type.
        Object[] children = gpInfo.getChildren().toArray();
        for (int i = 0; i < children.length; i++) {
            if (children[i] instanceof DetailInfo) {
                DetailInfo info = (DetailInfo) children[i];
                if (!info.isInvisible()) {
                    total += info.getHeight();
                }
            } else if (children[i] instanceof GroupInfo) {
                total += totalHeight((GroupInfo)children[i]);
            }
        }
        return total;
    }
}
