/*
 * Builds the undoable action that moves a row group of a tabular panel relative to a target row
 * group. The constructor resolves the tabular's counterpart in the original data model. build()
 * then queues a move on the current tabular, and queues a second move on that counterpart only
 * when it is a different instance.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptTabular;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TabulaAction;

public class MoveTabulaRowGroupBuilder extends EditingActionBuilder {
	private IReport report;
	private JetRptTabular tabular; // current tabular panel
	private JetRptTabular originalTabular; // tabular panel from original datamodel;
	private JetRptRowGroup originalRowGroup; // Row group to be moved.
	private JetRptRowGroup targetRowGroup; // Relative object.

public MoveTabulaRowGroupBuilder(Object rpt,Object tabular,Object origRowGroup,Object targetRowGroup) {
	super();
	this.report = rpt==null?null:(IReport)rpt;
	this.tabular=(JetRptTabular)tabular;
	// Resolved once here from the report, and later compared by identity in build().
	this.originalTabular = (JetRptTabular)getOriginalObject(this.report,this.tabular);
	this.originalRowGroup=(JetRptRowGroup)origRowGroup;
	this.targetRowGroup=(JetRptRowGroup)targetRowGroup;
}
/**
 * Return the action constructed by the Builder.
 */
@Override
public Action build() {
	TabulaAction pivotTab;
	pivotTab=new TabulaAction();
	pivotTab.prepareToMoveRowGroup(tabular,originalRowGroup,targetRowGroup);
	getAction().addAtomicAction(pivotTab);
	// Identity check: when getOriginalObject gives back the same instance, only one atomic action
	// is queued, so the move is not applied twice to one tabular.
	if (originalTabular!=tabular){
		pivotTab=new TabulaAction();
		// The same row group and target objects passed for the current tabular are reused here.
		pivotTab.prepareToMoveRowGroup(originalTabular,originalRowGroup,targetRowGroup);
		getAction().addAtomicAction(pivotTab);
	}
	return getAction();
}
}
