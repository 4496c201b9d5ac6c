/*
 * Carries a group query id and a reuse flag, both set by the constructor, and exposes them through
 * JGTReuseInfo.
 */
package jet.rptservice.engine.accessor.group;

import jet.dataservice.api.JGTReuseInfo;

class GTResuleInfo implements JGTReuseInfo
{
	private int groupQueryId;
	boolean isReuse = false;
	public GTResuleInfo(int groupQueryId, boolean isReuse)
	{
		this.isReuse = isReuse;
		this.groupQueryId = groupQueryId;
	}
	
	@Override
	public boolean isReuse()
	{
		return isReuse;
	}
	
	@Override
	public int getGroupQueryid()
	{
		return groupQueryId;
	}	

}
