package jet.dataservice.impl;

/** Generates sequential query ids.
 *
 */
class FCQryIdGenerator {
	private int queryId = 1;

	private static FCQryIdGenerator INSTANCE = new FCQryIdGenerator(); 
	
	private FCQryIdGenerator() {
		
	}
	public static FCQryIdGenerator getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Returns a unique id on each call.
	 * @return next queyId
	 */
	public synchronized int getNextQueryId() {
		// Ids start at 1 and increase by one per call. Because of synchronized, concurrent callers
		// never receive the same id.
		return queryId++;
	}
}
