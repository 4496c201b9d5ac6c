package jet.dataengine8.core.queryengine.querybuilder;

import jet.dataengine.util.DSLog;

/**
 * 
 * A query builder is responsible for generating data query statements.
 * 
 */

public class AQueryBubiler {
	/**
	 * The logger is named after the runtime class, so each subclass logs under its own name.
	 */
	protected DSLog log = DSLog.getDSLog(this.getClass().getName());

}
