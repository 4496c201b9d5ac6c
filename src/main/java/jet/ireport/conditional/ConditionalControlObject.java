/*
 * Groups conditional control items with default controlled properties and compares itself
 * structurally to another such group.
 */
package jet.ireport.conditional;

import java.util.List;

public interface ConditionalControlObject {
	
	public List getConditionalControlItems();
	public List getDefaultControlledProperties();
	public boolean isEquals(ConditionalControlObject controlObject);

}
