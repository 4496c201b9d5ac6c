package jet.server.api;

import java.util.Properties;
import java.util.Vector;

/**
 * What the report server tells the engine about the request it runs.
 */
public interface ServerInfo {

	/**
	 * @param sid the session (user) id
	 * @return the names of the groups and roles the user belongs to
	 */
	public Vector getUserGroups(String sid) throws RptServerException;

	/**
	 * @return the properties of the scheduled task that runs the report, such as jrs.task_id
	 */
	public Properties getTaskProperties();
}
