/*
 * Carries a component query's id and whether the query may be closed. Equality and hash code use
 * only the id, so two instances with the same id match as map keys or set members even when their
 * closable flags differ.
 */
package jet.rptservice.impl;

import jet.rptservice.api.IQueryInfo;

public class ComponentQueryInfoImpl implements IQueryInfo
{
	private int queryId = -1;
	private boolean closable = false;
	
	public ComponentQueryInfoImpl(int queryId, boolean closable) {
		this.queryId = queryId;
		this.closable = closable;
	}

	@Override
	public boolean equals(Object obj){
		if (obj instanceof ComponentQueryInfoImpl){
			if (((ComponentQueryInfoImpl)obj).getQueryId() == this.queryId)
				return true;
		}
		return false;
	}

	@Override
	public int hashCode(){
		return queryId;
	}

	@Override
	public boolean canBeClosed() {
		return closable;
	}

	@Override
	public int getQueryId() {
		return queryId;
	}
}
