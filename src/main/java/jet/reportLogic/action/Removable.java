/*
 * Declares a single remove operation for implementing classes.
 */
package jet.reportLogic.action;

public interface Removable{

	void remove();
	
	
}
