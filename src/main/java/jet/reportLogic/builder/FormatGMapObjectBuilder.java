/*
 * Builds a group-format action for a map object. When the report holds a separate original that is
 * also a JetRptGMap, it adds a second action applying the same GMapInfo to that original.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.gmap.JetRptGMap;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.GMapObjectAction;
import jet.reportLogic.objectInfo.GMapInfo;

public class FormatGMapObjectBuilder
        extends EditingActionBuilder {
    private IReport report;
    private JetRptGMap gMap;
    private GMapInfo gMapInfo;

    public FormatGMapObjectBuilder(IReport report,
                                   JetRptGMap gMap,
                                   GMapInfo gMapInfo) {
        this.report = (report == null ? null : report);

        this.gMap = gMap;

        this.gMapInfo = gMapInfo;
    }

    @Override
    public Action build() {
        GMapObjectAction action = new GMapObjectAction();
        action.prepareToFormatGroup(this.gMap, this.gMapInfo);
        this.getAction().addAtomicAction(action);

        // The identity check and the type check must both pass before the cast; an original of
        // another type is left unformatted.
        Object originalMap = getOriginalObject(this.report, this.gMap);
        if ((originalMap != this.gMap) && 
            (originalMap instanceof JetRptGMap)) {
            GMapObjectAction originalAction = new GMapObjectAction();
            originalAction.prepareToFormatGroup((JetRptGMap) originalMap, 
                                                this.gMapInfo);
            this.getAction().addAtomicAction(originalAction);
        }

        return this.getAction();
    }
}
