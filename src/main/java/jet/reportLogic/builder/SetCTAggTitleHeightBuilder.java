/*
 * Records an undoable change to the height of an aggregate title at a given index in a cross tab.
 * build queues the change on the edited cross tab and, when getOriginalObject resolved a different
 * original at construction, queues the same change on that original within the same composite
 * action.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

public class SetCTAggTitleHeightBuilder extends EditingActionBuilder{
    private IReport report;
    private jet.report.JetRptCTCrossTab crossTab;
    private jet.report.JetRptCTCrossTab rootCrossTab;
    private int index;
    private int titleHeight;

    public SetCTAggTitleHeightBuilder(Object report, Object crossTab, int index, int titleHeight){
        this.report = (report==null ? null : (IReport)report);
        this.crossTab = (JetRptCTCrossTab)crossTab;
        this.rootCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report, this.crossTab);
        this.index = index;
        this.titleHeight = titleHeight;
    }

    public Action build(){
        CrosstableAction action = new CrosstableAction();
        action.prepareToSetAggTitleHeight(crossTab, index, titleHeight);
        getAction().addAtomicAction(action);
        //also apply the change to the original cross tab
        if(rootCrossTab != crossTab){
	        CrosstableAction rootAction = new CrosstableAction();
	        rootAction.prepareToSetAggTitleHeight(rootCrossTab, index, titleHeight);
	        getAction().addAtomicAction(rootAction);
        }
        return getAction();
    }
}
