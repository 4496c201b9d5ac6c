/*
 * Builds an action that sets the show type of a VCT on-screen filter through a single
 * VAOnScreenFilterAction.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.vct.JetRptVCTFilter;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.VAOnScreenFilterAction;

public class ChangeVCTOnScreenFilterShowTypeBuilder extends EditingVCTActionBuilder{
	private IReport report;
	private JetRptVCTFilter filter;
	private int showType;
	
	public ChangeVCTOnScreenFilterShowTypeBuilder(Object report, Object filter, int showType) throws ActionBuilderException{
		this.report=report==null ? null:(IReport)report;
		// Only JetRptVCTFilter instances are accepted, and null or any other type throws
		// ActionBuilderException, so build() always has a filter to work on.
		if(filter instanceof JetRptVCTFilter){
			this.filter=(JetRptVCTFilter)filter;
		}else{
			throw new ActionBuilderException("Unsupported "+filter);
		}
		this.showType=showType;
	}
	
	public Action build(){
		VAOnScreenFilterAction moveAction= new VAOnScreenFilterAction();
		moveAction.preparetToChangeShowType(filter,showType);
		getAction().addAtomicAction(moveAction);
		return getAction();
	}
}
