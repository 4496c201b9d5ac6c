/*
 * Records an undoable change to the height of an aggregate field at a given index and aggregate
 * level in a cross tab. The constructor resolves the original cross tab through getOriginalObject.
 * When the original differs from the one being edited, build queues a second identical action for
 * it, so both copies change together in one undoable step.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

public class SetCTAggFieldHeightBuilder extends EditingActionBuilder{
    private IReport report;
    private JetRptCTCrossTab crossTab;
    private JetRptCTCrossTab rootCrossTab;
    private int index;
    private int fieldHeight;
    private int aggLevel;
    
    public SetCTAggFieldHeightBuilder(Object report, Object crossTab, int index, int fieldHeight, int aggLevel){
        this.report = (report==null ? null : (IReport)report);
        this.crossTab = (JetRptCTCrossTab)crossTab;
        // The original is resolved once at construction, so build later compares against this
        // stored reference.
        this.rootCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report, this.crossTab);
        this.index = index;
        this.fieldHeight = fieldHeight;
        this.aggLevel = aggLevel;
    }
    
    public Action build(){
        CrosstableAction action = new CrosstableAction();
        action.prepareToSetAggFieldHeight(crossTab, index, fieldHeight, aggLevel);
        getAction().addAtomicAction(action);
        //also apply the change to the original cross tab
        if(rootCrossTab != crossTab){
	        CrosstableAction rootAction = new CrosstableAction();
	        rootAction.prepareToSetAggFieldHeight(rootCrossTab, index, fieldHeight, aggLevel);
	        getAction().addAtomicAction(rootAction);
        }
        return getAction();
    }
}
