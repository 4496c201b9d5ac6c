/*
 * Builds an action that removes every event of one renderable report object by adding a single
 * EventAction to the action from getAction.
 */
package jet.reportLogic.builder;

import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.Renderable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.EventAction;

// 删除对象的事件
public class RemoveEventBuilder extends EditingActionBuilder {
	private IReport report;

	protected JetRptObject behaviorObj;

	protected RemoveEventBuilder(Object report) {
		this.report = (IReport) report;
	}

	public RemoveEventBuilder(Object report, Object behavior) {
		this(report);

		// Anything that is not Renderable, including null, is rejected with an Error before
		// behaviorObj is set.
		if (!(behavior instanceof Renderable))
			throw new IllegalAccessError("This builder only for Render Now");

		behaviorObj = (JetRptObject) behavior;
	}

	@Override
	public Action build() {
		EventAction action = new EventAction();
		action.prepareToRemoveAllEvents(report, behaviorObj, false);
		getAction().addAtomicAction(action);

		return getAction();
	}

}
