/*
 * Declares editProperties, the step that applies a prepared property edit.
 */
package jet.reportLogic.action;

public interface PropertyEditable{

	void editProperties();
	
}
