/*
 * Records an undoable change to the width of an aggregate title at a given index in a cross tab.
 * The original cross tab is looked up once in the constructor, and build applies the same width to
 * it as well whenever it is a different object from the edited one.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;

public class SetCTAggTitleWidthBuilder extends EditingActionBuilder{
    private IReport report;
    private JetRptCTCrossTab crossTab;
    private JetRptCTCrossTab rootCrossTab;
    private int index;
    private int titleWidth;

    public SetCTAggTitleWidthBuilder(Object report, Object crossTab, int index, int titleWidth){
        this.report = (report==null ? null : (IReport)report);
        this.crossTab = (JetRptCTCrossTab)crossTab;
        this.rootCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report, this.crossTab);
        this.index = index;
        this.titleWidth = titleWidth;
    }

    public Action build(){
        CrosstableAction action = new CrosstableAction();
        action.prepareToSetAggTitleWidth(crossTab, index, titleWidth);
        getAction().addAtomicAction(action);
        //also apply the change to the original cross tab
        if(rootCrossTab != crossTab){
	        CrosstableAction rootAction = new CrosstableAction();
	        rootAction.prepareToSetAggTitleWidth(rootCrossTab, index, titleWidth);
	        getAction().addAtomicAction(rootAction);
        }
        return getAction();
    }
}
