package jet.rptservice.api;

import java.util.List;

/**
 * Pairs an object name with the list of values available for it.
 */
public interface ActionWithValueInfo {

	public String getObjectName();
	
	public List getAvailableValues();
}
