/*
 * Business-logic node that also carries a reference mapping name and a prompt, each with a setter
 * and a getter.
 */
package jet.universe.businesslogic;

public interface DataElementInfo extends BLNode {
	public void setRefMappingName(String refMappingName);

	public String getRefMappingName();

	public void setPrompt(String prompt);

	public String getPrompt();

}
