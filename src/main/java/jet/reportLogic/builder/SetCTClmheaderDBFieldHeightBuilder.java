/*
 * Records an undoable change to the height of a column-header database field at a given index in a
 * cross tab. The constructor stores the edited cross tab and resolves its original through
 * getOriginalObject. build then queues the change on the edited one and repeats it on the original
 * only when the two are distinct objects.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

public class SetCTClmheaderDBFieldHeightBuilder extends EditingActionBuilder{
    private IReport report;
    private JetRptCTCrossTab crossTab;
    private JetRptCTCrossTab rootCrossTab;
    private int index;
    private int clmHeaderDBFieldHeight;

    public SetCTClmheaderDBFieldHeightBuilder(Object report, Object crossTab, int index, int clmHeaderDBFieldHeight){
        this.report = (report==null ? null : (IReport)report);
        this.crossTab = (JetRptCTCrossTab)crossTab;
        this.rootCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report, this.crossTab);
        this.index = index;
        this.clmHeaderDBFieldHeight = clmHeaderDBFieldHeight;
    }

    public Action build(){
        CrosstableAction action = new CrosstableAction();
        action.prepareToSetClmHeaderDBFieldHeight(crossTab, index, clmHeaderDBFieldHeight);
        getAction().addAtomicAction(action);
        //also apply the change to the original cross tab
        if(rootCrossTab != crossTab){
	        CrosstableAction rootAction = new CrosstableAction();
	        rootAction.prepareToSetClmHeaderDBFieldHeight(rootCrossTab, index, clmHeaderDBFieldHeight);
	        getAction().addAtomicAction(rootAction);
        }
        return getAction();
    }
}
