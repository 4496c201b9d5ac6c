/*
 * Records an undoable change to the width of an aggregate field at a given level and index in a
 * cross tab. The width is held as a PropValueInfo, which lets a caller pass a plain number or a
 * ready value info. build applies the same value to the edited cross tab and also to its original
 * from getOriginalObject when the two differ.
 */
package jet.reportLogic.builder;

import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.CrosstableAction;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;

public class SetCTAggFieldWidthBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptCTCrossTab crossTab;
	private JetRptCTCrossTab rootCrossTab;
	private int level;
	private int index;
	private PropValueInfo widthInfo;
    
	/**
	 * Wraps the int in a normal value info holding both the Integer and its text, so 120 becomes
	 * Integer 120 with display text "120".
	 */
	public SetCTAggFieldWidthBuilder(Object ireport, Object crossTab, int level, int index, int fieldWidth){
        this(ireport, crossTab, level, index, JPropValueInfoImpl.createNormalValueInfo(Integer.valueOf(fieldWidth), String.valueOf(fieldWidth)));
    }

    public SetCTAggFieldWidthBuilder(Object ireport, Object crossTab, int level, int index, Object fieldWidth){
        this.report = (ireport==null ? null : (IReport)ireport);
        this.crossTab = (JetRptCTCrossTab)crossTab;
        rootCrossTab = (JetRptCTCrossTab)getOriginalObject(this.report, this.crossTab);
        this.level = level;
        this.index = index;
        // A PropValueInfo is used as given; any other value, including null, is wrapped with its
        // String.valueOf text, which for null is "null".
        if(fieldWidth instanceof PropValueInfo)
        	this.widthInfo = (PropValueInfo)fieldWidth;
        else
        	this.widthInfo = JPropValueInfoImpl.createNormalValueInfo(fieldWidth, String.valueOf(fieldWidth));
    }

    public Action build(){
        CrosstableAction action = new CrosstableAction();
        action.prepareToSetAggFieldWidth(crossTab, level, index, widthInfo);
        getAction().addAtomicAction(action);
        //also apply the change to the original cross tab
        if(rootCrossTab != crossTab){
	        CrosstableAction rootAction = new CrosstableAction();
	        rootAction.prepareToSetAggFieldWidth(rootCrossTab, level, index, widthInfo);
	        getAction().addAtomicAction(rootAction);
        }
        return getAction();
    }
    
}
