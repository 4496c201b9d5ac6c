/*
 * Mutable value object that pairs a group query id with a flag saying whether that query's result
 * is reused.
 */
package jet.rptservice.impl;

import jet.dataservice.api.JGTReuseInfo;

public class GTReuseInfoImpl implements JGTReuseInfo {
	private boolean reuse;
	private int groupQueryid;
	
	public GTReuseInfoImpl(int groupQueryid,boolean reuse){
		this.reuse = reuse;
		this.groupQueryid = groupQueryid;
	}
	
	public boolean isReuse() {
		return reuse;
	}

	public void setReuse(boolean reuse) {
		this.reuse = reuse;
	}
	
	public int getGroupQueryid() {
		return groupQueryid;
	}

	public void setGroupQueryid(int groupQueryid) {
		this.groupQueryid = groupQueryid;
	}

}
