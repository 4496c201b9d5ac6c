/*
 * An abstract custom atomic action that keeps up to three special child expressions (scope,
 * apply-to and apply-to target) in the same children list as its ordinary parameters, remembering
 * each one's position in an index property. The setters insert, replace or remove these children
 * through the shared component logic and shift the other stored indexes when a removal moves later
 * children down. The parameter accessors hide the special children, so parameter positions are
 * counted with those entries skipped. Equality, toString and the property index map build on these
 * accessors.
 */
package jet.report.mode.actions.cusAct;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.naming.PropertyNames;
import jet.report.mode.actions.JetRptAtomicAction;
import jet.report.mode.common.RptAtomicAction;
import jet.report.mode.common.RptAtomicParam;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CustomActionParam;
import jet.report.mode.common.cusAction.CustomAtomicAction;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public abstract class JetRptCustomAtomicAction extends JetRptAtomicAction
		implements CustomAtomicAction {

	/**
	 * Stored as an empty string when unset; getActionHandler turns that back into null and
	 * setActionHandler turns null into empty.
	 */
	protected JetString actionHander = new JetString(this,
			PropertyNames.getDefinitionName(PropertyNames.CusActionHandler));

	/**
	 * Child index of the scope expression, or -1 when there is none.
	 */
	protected JetNumber scopeIndex = new JetNumber(this,
			PropertyNames.getDefinitionName(PropertyNames.CusActionScope), -1);

	/**
	 * Child index of the apply-to expression, or -1; it is not used while the action applies to
	 * itself.
	 */
	protected JetNumber applyToIndex = new JetNumber(
			this,
			PropertyNames.getDefinitionName(PropertyNames.CusActionApplyTo), -1);

	/**
	 * Child index of the target expression, or -1; it is created in the constructor, so after all
	 * the field-initialized properties.
	 */
	protected JetNumber targetIndex;

	public String getActionHandler() {
		String temp = actionHander.get();
		if (temp.equals("")) {
			return null;
		} else {
			return temp;
		}
	}

	public void setActionHandler(String handler) {
		if (handler == null) {
			handler = "";
		}
		this.actionHander.set(handler);
	}

	protected JetString funcName = new JetString(this,
			PropertyNames.getDefinitionName(PropertyNames.atomicID));

	/**
	 * A value of 1 means the action applies to itself, and then the apply-to and target getters
	 * report nothing.
	 */
	protected JetNumber applyToType = new JetNumber(this, "ApplyToType", 0);

	public AtomicParamArgExp getScope() {
		int index = this.scopeIndex.intValue();
		// A stale or unset index gives null instead of an out-of-range error.
		if (index < 0 || index >= this.getChildren().size()) {
			return null;
		}
		Object entry = this.getChildren().get(index);
		if (entry instanceof AtomicParamArgExp) {
			return (AtomicParamArgExp) entry;
		} else {
			return null;
		}
	}

	/**
	 * A null scope is ignored and returns null; otherwise the new scope takes the old one's child
	 * position, or is appended and its index recorded. The replaced scope is returned.
	 */
	public AtomicParamArgExp setScope(AtomicParamArgExp scope) {
		if (scope == null) {
			return null;
		}
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		AtomicParamArgExp old = this.getScope();
		if (old != null) {
			logic.remove((JetObject) old);
			logic.add(this, (JetObject) scope, this.scopeIndex.intValue());
		} else {
			logic.add(this, (JetObject) scope);
			this.scopeIndex.set(this.getChildren().size() - 1);

		}
		return old;
	}

	public AtomicParamArgExp getApplyTo() {
		if (isApplyToSelf()) {
			return null;
		}
		int index = this.applyToIndex.intValue();
		if (index < 0 || index >= this.getChildren().size()) {
			return null;
		}
		Object entry = this.getChildren().get(index);
		if (entry instanceof AtomicParamArgExp) {
			return (AtomicParamArgExp) entry;
		} else {
			return null;
		}
	}

	/**
	 * A type of 1 switches to applying to self and ignores the expression; any other type needs a
	 * non-null expression or the call returns null and even the type stays as it was.
	 */
	public AtomicParamArgExp setApplyTo(int type, AtomicParamArgExp scope) {
		if (type != 1 && scope == null) {
			return null;
		}
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		// This reads the old child under the previous type, so it must come before applyToType is
		// updated at the end.
		AtomicParamArgExp old = this.getApplyTo();
		if (old != null) {
			logic.remove((JetObject) old);
			if (type != 1) {
				logic.add(this, (JetObject) scope, this.applyToIndex.intValue());
			} else {
				// Removing the apply-to child moves later children down one place, so the scope
				// and target indexes above it are decremented; for example scope 0, apply-to 1,
				// target 2 becomes scope 0, target 1.
				int index = this.applyToIndex.intValue();
				if (this.scopeIndex.intValue() > index) {
					this.scopeIndex.set(this.scopeIndex.intValue() - 1);
				}
				if (this.targetIndex.intValue() > index) {
					this.targetIndex.set(this.targetIndex.intValue() - 1);
				}
				this.applyToIndex.set(-1);
			}
		} else {
			if (type != 1) {
				logic.add(this, (JetObject) scope);
				this.applyToIndex.set(this.getChildren().size() - 1);
			}
		}
		this.applyToType.set(type);
		return old;
	}

	/**
	 * Passing null removes the current target and shifts higher indexes down; otherwise the new
	 * target replaces the old one in place or is appended.
	 */
	public AtomicParamArgExp setApplyToTarget(AtomicParamArgExp scope) {
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		AtomicParamArgExp old = this.getApplyToTarget();
		if (old != null) {
			logic.remove((JetObject) old);
			if (scope != null) {
				logic.add(this, (JetObject) scope, this.targetIndex.intValue());
			} else {
				int index = this.targetIndex.intValue();
				if (this.scopeIndex.intValue() > index) {
					this.scopeIndex.set(this.scopeIndex.intValue() - 1);
				}
				if (this.applyToIndex.intValue() > index) {
					this.applyToIndex.set(this.applyToIndex.intValue() - 1);
				}
				this.targetIndex.set(-1);
			}
		} else {
			if (scope != null) {
				logic.add(this, (JetObject) scope);
				this.targetIndex.set(this.getChildren().size() - 1);
			}
		}
		return old;
	}

	public AtomicParamArgExp getApplyToTarget() {
		if (isApplyToSelf()) {
			return null;
		}
		int index = this.targetIndex.intValue();
		if (index < 0 || index >= this.getChildren().size()) {
			return null;
		}
		Object entry = this.getChildren().get(index);
		if (entry instanceof AtomicParamArgExp) {
			return (AtomicParamArgExp) entry;
		} else {
			return null;
		}
	}

	public boolean isApplyToSelf() {
		return this.applyToType.get() == 1;
	}

	public int getApplyToType() {
		return this.applyToType.get();
	}

	public int getAtomicType() {
		return 4;
	}

	public JetRptCustomAtomicAction() {
		super();
		targetIndex = new JetNumber(this, "TargetIndex", -1);
	}

	/**
	 * The atomic type is checked before the cast, so the other action is known to be a custom one;
	 * the handler comparison ignores case and parameters are compared as ordered lists.
	 */
	public boolean isEqual(RptAtomicAction action) {
		if (action == null || action.getAtomicType() != this.getAtomicType()) {
			return false;
		}
		CustomAtomicAction customAction = (CustomAtomicAction) action;
		if (isSameActionType(customAction) && isSameActionHandler(customAction)
				&& isSameScope(customAction)
				&& isSameApplyTo(customAction)
				&& isSameApplyToTarget(customAction)) {
			return this.getAtomicParams().equals(customAction.getAtomicParams());
		}
		return false;
	}

	private boolean isSameActionType(CustomAtomicAction customAction) {
		return this.getCustomizeActionType() == customAction
				.getCustomizeActionType();
	}

	private boolean isSameActionHandler(CustomAtomicAction customAction) {
		String thisActionHandler = this.getActionHandler();
		String otherActionHandler = customAction.getActionHandler();
		if (thisActionHandler == null) {
			if (otherActionHandler == null) {
				return true;
			}
			return false;
		} else {
			if (otherActionHandler == null) {
				return false;
			}
			return thisActionHandler.equalsIgnoreCase(otherActionHandler);
		}
	}

	private boolean isSameScope(CustomAtomicAction customAction) {
		AtomicParamArgExp thisScope = this.getScope();
		AtomicParamArgExp otherScope = customAction.getScope();
		if (thisScope == null) {
			if (otherScope == null) {
				return true;
			}
			return false;
		} else {
			if (otherScope == null) {
				return false;
			}
			return thisScope.isEquals(otherScope);
		}
	}

	/**
	 * The apply-to types must match first, so two self-applying actions count as equal here
	 * regardless of their stored expressions.
	 */
	private boolean isSameApplyTo(CustomAtomicAction customAction) {
		int thisType = this.getApplyToType();
		int otherType = customAction.getApplyToType();
		if (thisType != otherType) {
			return false;
		}
		AtomicParamArgExp thisApplyTo = this.getApplyTo();
		AtomicParamArgExp otherApplyTo = customAction.getApplyTo();
		if (thisApplyTo == null) {
			if (otherApplyTo == null) {
				return true;
			}
			return false;
		} else {
			if (otherApplyTo == null) {
				return false;
			}
			return thisApplyTo.isEquals(otherApplyTo);
		}
	}

	private boolean isSameApplyToTarget(CustomAtomicAction customAction) {
		AtomicParamArgExp thisTarget = this.getApplyToTarget();
		AtomicParamArgExp otherTarget = customAction.getApplyToTarget();
		if (thisTarget == null) {
			if (otherTarget == null) {
				return true;
			}
			return false;
		} else {
			if (otherTarget == null) {
				return false;
			}
			return thisTarget.isEquals(otherTarget);
		}
	}

	public List getAtomicParams() {
		int[] indexes = this.getSpecialIndexes(true);
		List list = this.getChildren();
		// The sorted array puts the largest index last, so a negative value there means no special
		// child exists and the whole list is returned as is.
		if (indexes[2] < 0) {
			return list;
		}
		List params = new Vector();
		// The four loops copy the runs between the sorted special indexes; with [-1, 2, 5] they
		// copy children 0-1, 3-4 and 6 onward.
		for (int i = 0; i < indexes[0]; i++) {
			params.add(list.get(i));
		}
		for (int i = indexes[0] + 1; i < indexes[1]; i++) {
			params.add(list.get(i));
		}
		for (int i = indexes[1] + 1; i < indexes[2]; i++) {
			params.add(list.get(i));
		}
		for (int i = indexes[2] + 1; i < list.size(); i++) {
			params.add(list.get(i));
		}
		return params;
	}

	public int getAtomicParamsSize() {
		int size = this.getChildren().size();
		int[] actionIndexes = this.getSpecialIndexes(true);
		// Counting down from the largest index stops at the first -1, so each present special
		// child subtracts one from the child count.
		for (int i = actionIndexes.length - 1; i >= 0; i--) {
			if (actionIndexes[i] < 0) {
				break;
			}
			--size;
		}
		return size;
	}

	public RptAtomicParam getAtomicParamAt(int index) {
		// The jump is the number of special children at or before the wanted position; with sorted
		// indexes [1, 3, 5], parameter 0 maps to child 0, parameter 1 to child 2, parameter 2 to
		// child 4 and parameter 3 to child 6.
		int[] actionIndexes = getSpecialIndexes(true);
		int jump = 0;
		if (actionIndexes[0] < 0) {
			if (actionIndexes[1] < 0) {
				if (actionIndexes[2] < 0) {
					jump = 0;
				} else if (index < actionIndexes[2]) {
					jump = 0;
				} else {
					jump = 1;
				}
			} else {
				if (index < actionIndexes[1]) {
					jump = 0;
				} else if (index + 1 < actionIndexes[2]) {
					jump = 1;
				} else {
					jump = 2;
				}
			}
		} else {
			if (index < actionIndexes[0]) {
				jump = 0;
			} else if (index + 1 < actionIndexes[1]) {
				jump = 1;
			} else if (index + 2 < actionIndexes[2]) {
				jump = 2;
			} else {
				jump = 3;
			}
		}
		// A parameter index past the end gives null.
		if ((index + jump) < this.getChildren().size()) {
			return (RptAtomicParam) this.getChildren().get(index + jump);
		} else {
			return null;
		}
	}

	/**
	 * The result is a position among all children, special ones included, not a parameter
	 * position.
	 */
	public int indexOf(RptAtomicParam param) {
		return this.getChildren().indexOf(param);
	}

	// Child indexes of scope, apply-to and target (-1 when absent), optionally sorted.
	private int[] getSpecialIndexes(boolean ascending) {
		// Each index whose getter finds nothing is reset to -1 as a side effect; because the
		// apply-to and target getters return null while applying to self, both are cleared in that
		// mode.
		if (this.getScope() == null) {
			this.scopeIndex.set(-1);
		}
		if (this.getApplyTo() == null) {
			this.applyToIndex.set(-1);
		}
		if (this.getApplyToTarget() == null) {
			this.targetIndex.set(-1);
		}
		int[] indexes = new int[] { this.scopeIndex.intValue(),
				this.applyToIndex.intValue(), this.targetIndex.intValue() };
		if (ascending) {
			Arrays.sort(indexes);
		}
		return indexes;
	}

	/**
	 * Produces type, handler (or <default>), scope, apply-to and target separated by colons,
	 * missing parts written as a space, then the parameters in braces; with nothing set the result
	 * is "T:<default>: : : :{}" for type T.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer("");
		buffer.append(this.getCustomizeActionType()).append(":");
		String handler = this.actionHander.get();
		if (handler != null && handler.length() != 0) {
			buffer.append(handler).append(":");
		} else {
			buffer.append("<default>").append(":");
		}
		AtomicParamArgExp scope = this.getScope();
		if (scope == null) {
			buffer.append(" :");
		} else {
			buffer.append(scope).append(":");
		}
		AtomicParamArgExp applyTo = this.getApplyTo();
		if (applyTo == null) {
			buffer.append(" :");
		} else {
			buffer.append(applyTo).append(":");
		}
		AtomicParamArgExp target = this.getApplyToTarget();
		if (target == null) {
			buffer.append(" :{");
		} else {
			buffer.append(target).append(":{");
		}
		int num = this.getAtomicParamsSize();
		if (num > 0) {
			for (int i = 0; i < num - 1; i++) {
				buffer.append(this.getAtomicParamAt(i)).append(",");
			}
			buffer.append(this.getAtomicParamAt(num - 1));
		}
		buffer.append("}");
		return buffer.toString();
	}

	public String getFunctionName() {
		return this.funcName.get();
	}

	public void setFunctionName(String funcName) {
		// A null or empty name is ignored, leaving the stored name unchanged.
		if (funcName == null || funcName.length() <= 0) {
			return;
		}
		this.funcName.set(funcName);
	}

	/**
	 * Parameters are appended after all existing children, so the stored special indexes stay
	 * valid.
	 */
	public void setParams(CustomActionParam[] params) {
		BasicComponentLogic logic = ObjectLogicFactory.getBasicComponentLogic();
		for (int index = 0; index < params.length; index++) {
			logic.add(this, (JetObject) params[index]);
		}
	}

	/**
	 * A parameter that is not a child is ignored; after removal any special index above the
	 * removed position is decremented, so a scope at 4 becomes 3 when child 2 is removed.
	 */
	public void removeParam(CustomActionParam param) {
		int index = this.getChildren().indexOf(param);
		if (index < 0) {
			return;
		}
		ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) param);
		int temp;
		temp = this.scopeIndex.intValue();
		if (index < temp) {
			this.scopeIndex.set(temp - 1);
		}
		temp = this.applyToIndex.intValue();
		if (index < temp) {
			this.applyToIndex.set(temp - 1);
		}
		temp = this.targetIndex.intValue();
		if (index < temp) {
			this.targetIndex.set(temp - 1);
		}
	}

	/**
	 * One static cache is shared by every instance of every subclass and is built on the first
	 * call.
	 */
	private static HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap temp = new HashMap();
					// The six property names follow the parent's entries in sequence; with 10
					// parent entries CusActionScope gets 10 and CusActionApplyTo gets 15.
					HashMap parentMap = super.getIndecialMap();
					temp.putAll(parentMap);
					int index = parentMap.size();
					temp.put("CusActionScope", index++);
					temp.put("ApplyToType", index++);
					temp.put("atomicID", index++);
					temp.put("TargetIndex", index++);
					temp.put("CusActionHandler", index++);
					temp.put("CusActionApplyTo", index++);
					indecialMapCache = temp;
				}
			}
		}
		return indecialMapCache;
	}
}
