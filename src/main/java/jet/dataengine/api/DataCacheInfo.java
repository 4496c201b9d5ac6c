/*
 * Holds a query id, which is ANONYMOUSQUERYID (-2) until set, and an amount of used memory, each
 * with a plain getter and setter.
 */
package jet.dataengine.api;

public class DataCacheInfo {
	//基本信息开始：
    //查询记录篇
	public static final int ANONYMOUSQUERYID = -2;
	private int queryId = ANONYMOUSQUERYID;
	
	//查询动态信息：
	private int usedMemory;
	
	public int getQueryId() {
		return queryId;
	}
	public void setQueryId(int queryId) {
		this.queryId = queryId;
	}
	public int getUsedMemory() {
		return usedMemory;
	}
	public void setUsedMemory(int usedMemory) {
		this.usedMemory = usedMemory;
	}
}
