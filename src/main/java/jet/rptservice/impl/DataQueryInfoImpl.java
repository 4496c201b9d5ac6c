/*
 * Carries a data query's id, its layout info and whether the query may be closed, all fixed at
 * construction. Equality and hash code depend only on the id, so layout info and the closable flag
 * play no part in comparisons.
 */
package jet.rptservice.impl;

import jet.rptengine.componentLayoutInfo.LayoutInfo;
import jet.rptservice.api.IQueryInfo;

public class DataQueryInfoImpl implements IQueryInfo {
	private LayoutInfo layoutInfo = null;
	
	private int queryId = -1;
	private boolean closable = false;
	public DataQueryInfoImpl(int queryId, LayoutInfo layoutInfo, boolean closable)
	{
		this.layoutInfo = layoutInfo;
		this.queryId = queryId;
		this.closable = closable;
	}
	public LayoutInfo getLayoutInfo(){
		return layoutInfo;
	}
	@Override
	public boolean canBeClosed() {
		return closable;
	}
	@Override
	public int getQueryId() {
		return queryId;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof DataQueryInfoImpl){
			return queryId == ((DataQueryInfoImpl)obj).getQueryId();
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return queryId;
	}

}
