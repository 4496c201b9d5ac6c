/*
 * Base of go-to-detail requests holding the target query id; its package-private constructor keeps
 * subclasses in this package.
 */
package jet.dataservice.api;

/**
 * Stores Go To details
 * */
public abstract class GoDetailInfo {

	private int queryId;

	GoDetailInfo(int queryid) {
		this.queryId = queryid;
	}
	
	public int getQueryId() {
		return this.queryId;
	}
	
	
}
