/*
 * Declares edit as the one call an action uses to apply its prepared change.
 */
package jet.reportLogic.action;

public interface Editable {

	public abstract void edit();
}
