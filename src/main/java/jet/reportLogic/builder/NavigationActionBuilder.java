/*
 * Builds a navigation action that steps forward, steps backward, or clears, through a
 * filter-control service. The action type code chooses which NavigationAction preparation runs.
 * The step count is passed through unchanged.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.NavigationAction;
import jet.reportLogic.service.IFilterCtrlActionService;

public class NavigationActionBuilder extends EditingActionBuilder {
	private IReport report;
	private int actionType; 
	private IFilterCtrlActionService service;
	/**
	 * Stays 0 when the three-argument constructor is used.
	 */
	private int step = 0;

	public NavigationActionBuilder(Object rpt,int actionType,IFilterCtrlActionService service) {
		this(rpt,actionType,0,service);
	}
	public NavigationActionBuilder(Object rpt,int actionType,int step,IFilterCtrlActionService service) {
		super();
		this.report =  rpt==null?null:(IReport)rpt;
		this.actionType = actionType;
		this.service = service;
		this.step = step;	
	}
	/** 
     * 
     * Return the action constructed by the Builder.
     */
	@Override
	public Action build() throws ActionBuilderException {
		NavigationAction action; 
		// Only codes 2, 3 and 5 are accepted; any other code throws before an atomic action is
		// queued, so the shared action stays untouched.
		switch(actionType){
			case 2:
				action = new NavigationAction();
				action.prepareToForward(report,this.step,service);
				break;
			case 3:
				action = new NavigationAction();
				action.prepareToBackward(report,this.step,service);
				break;
			case 5:
				action = new NavigationAction();
				action.prepareToClear(report,this.step,service);
				break;
			default:
					throw new ActionBuilderException("Not supported action.");
		}
		
		getAction().addAtomicAction(action);
		return  getAction();
	}
}
