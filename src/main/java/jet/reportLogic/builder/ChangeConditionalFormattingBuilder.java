/*
 * Builds an undoable edit that replaces the conditional formatting conditions of one formattable
 * report object. build() queues a conditional formatting action for the given object. When
 * getOriginalObject resolves it to a different object, build() queues a second action that applies
 * the same conditions vector to that object.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.ConditionalFormattingAction;
import jet.universe.JetUUniverse;

public class ChangeConditionalFormattingBuilder extends EditingActionBuilder {
	private IReport report;
	
	private JetUUniverse universe;

	private ConditionalFormatable formatable;
	
	private Vector conditions;
	
	public ChangeConditionalFormattingBuilder(Object universe, Object report, Object formatable, Vector conditions){
		this.report = report == null ? null : (IReport)report;
		this.universe = (JetUUniverse)universe;
		this.formatable = (ConditionalFormatable)formatable;
		this.conditions = conditions;
	}
	
	@Override
	public Action build() {
		ConditionalFormattingAction atomicAction = new ConditionalFormattingAction();
		atomicAction.prepareToEditConditionalFormatting(universe, formatable, conditions);
		getAction().addAtomicAction(atomicAction);

		// The original is compared by identity. When it is the same object, no second action is
		// queued, so the conditions are applied once.
		ConditionalFormatable originalFormatable = (ConditionalFormatable)getOriginalObject(report, formatable);
		if (originalFormatable != formatable) {
			ConditionalFormattingAction atomicActionObj = new ConditionalFormattingAction();
			atomicActionObj.prepareToEditConditionalFormatting(universe, originalFormatable, conditions);
			getAction().addAtomicAction(atomicActionObj);
		}		
		
		return getAction();
	}
}
