/*
 * Exposes an object name together with its value list.
 */
package jet.rptservice.api;

import java.util.List;

public interface IBusinessActionValueInfo {

	public String getObjectName();
	
	public List getValueList();
}
