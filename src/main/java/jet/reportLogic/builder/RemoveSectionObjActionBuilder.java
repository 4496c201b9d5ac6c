/*
 * Records a single OtherObjectAction that removes a section object, handing it the universe, the
 * report, which may be null, and the section's current parent.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptSectionObject;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.universe.JetUUniverse;

public class RemoveSectionObjActionBuilder extends RemovingActionBuilder {
	
	private IReport report;
	
	private JetRptSectionObject section;
	
	private JetUUniverse universe;
	
	public RemoveSectionObjActionBuilder(Object ltUUniverse, Object ltReport, Object ltSectionObj) {
		this.report = ltReport == null ? null : (IReport) ltReport;
		this.section = (JetRptSectionObject) ltSectionObj;
		this.universe = (JetUUniverse) ltUUniverse;
	}
	
	public Action build() {
		// section must not be null: its parent is read while the removal is prepared, before the
		// action is added to the shared Action.
		OtherObjectAction modifyAtomicAction = new OtherObjectAction();
		// 19: section object type
		modifyAtomicAction.prepareToRemove(universe, 19, report, section.getParent(), section);
		getAction().addAtomicAction(modifyAtomicAction);
		
		return getAction();
	}

}
