/*
 * Holds the record of one component changed by an action. An action creates it with the operating
 * component, then fills in the parent, operation and type through the setters, and readers of the
 * action's results inspect it through the getters.
 */
package jet.reportLogic.action;

import jet.controls.JetObject;
import jet.reportLogic.service.ActionConstant;

/**
 * What an action did to one component: the operating component, its parent, the operation
 * (1 add, 2 delete, 3 modify, 4 keep) and the action type, a level of ActionType (1 style,
 * 3 layout, 7 goto, 15 browse data, 31 sync data, 63 whole data, 127 data set).
 * A new info starts with the operation ActionConstant.INVALID and the action type
 * ActionConstant.UNCONFIRMED until the action sets them.
 */
public class ActionResultInfo {

	private JetObject operatingComponent;

	/**
	 * Stays null until an action calls setParentcomponent; the actions shown pass the component's
	 * getParent() cast to JetObject.
	 */
	private JetObject parentComponent;

	private int operation = ActionConstant.INVALID;

	private int actionType = ActionConstant.UNCONFIRMED;

	public ActionResultInfo(JetObject operatingComponent) {
		this.operatingComponent = operatingComponent;
	}

	public JetObject getOperatingComponent() {
		return operatingComponent;
	}

	public JetObject getParentComponent() {
		return parentComponent;
	}

	public void setParentcomponent(JetObject parentComponent) {
		this.parentComponent = parentComponent;
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	/**
	 * Used for debug text only; null components print as "null" through string concatenation.
	 */
	public String toString() {
		return "component: " + operatingComponent + " parent: " + parentComponent
			+ " operation: " + operation + " actionType: " + actionType;
	}
}
