/*
 * Base for one editing step tied to a single object; subclasses perform the step and log its
 * state.
 */
package jet.controls.editor;

import jet.controls.JetObject;

public abstract class AtomicDoAction {
	
	/**
	 * The object the step acts on; subclasses set it in their constructors, and DoAction's lookups
	 * compare it by identity.
	 */
	protected JetObject actionObject = null;
	
	public JetObject getAtomicDoActionObject() {
		return actionObject;
	}
	
	public abstract void doAtomicAction();
	
	abstract public void dump();

}
