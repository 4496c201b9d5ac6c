package jet.util;

import java.util.Hashtable;

/**
 * Implemented by a user class, named in the report, that supplies parameter values when a report
 * runs (for example from another system).
 */
public interface ImportParamValues {

	/**
	 * @param paramNames the names of the parameters to supply values for
	 * @return the values by parameter name: a Vector of the values (as text) for each name it
	 *         supplies, or null for none
	 */
	public Hashtable promptValues(String[] paramNames);
}
