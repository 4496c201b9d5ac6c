/*
 * Abstract base with a protected constructor, so it can only be created through a subclass.
 */
package jet.dataengine.api;

import jet.dataengine.util.DSLog;

public abstract class DataEngineFactory {
	private final static DSLog log = DSLog.getDSLog(DataEngineFactory.class.getName());
	
	
	private static DataEngineFactory instance = null;
	protected DataEngineFactory() {
		
	}
}
