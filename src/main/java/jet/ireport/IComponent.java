/*
 * Exposes a component's property table and lets callers get, set or clear its title text field.
 */
package jet.ireport;

import java.util.Hashtable;

import jet.report.JetRptTitleTextField;

public interface IComponent {
	Hashtable getProperties();
	
	JetRptTitleTextField getTitleObject();	
	public void setTitleObject(JetRptTitleTextField title) ;
	public void clearTitleObject() ;
}
