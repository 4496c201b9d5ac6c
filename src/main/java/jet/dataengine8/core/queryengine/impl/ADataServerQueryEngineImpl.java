/*
 * Minimal JDataServerQueryEngine that only keeps an engine ID and a QueryOption given at
 * construction. Every other method is a no-op or returns a fixed default (a null relation, false
 * from isFinished, zero I/O time and null dates), so a subclass overrides whichever of these it
 * needs.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.relational.IRelationData;

import java.util.Date;

import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine8.core.queryengine.JDataServerQueryEngine;
import jet.dataengine8.core.queryengine.atapter.QueryOption;

public abstract class ADataServerQueryEngineImpl implements
		JDataServerQueryEngine
{
	/**
	 * Both fields are final, so the ID and the options cannot change after construction; the
	 * QueryOption reference is the caller's own object, not a copy.
	 */
	private final int	queryEngineID;
	private final QueryOption queryOption;
	
	public ADataServerQueryEngineImpl(int queryEngineID,QueryOption queryOption){
		this.queryEngineID = queryEngineID;
		this.queryOption = queryOption;
	}

	@Override
	public int getQueryEngineID() throws DSException
	{
		return queryEngineID;
	}

	@Override
	public QueryOption getQueryOption() throws DSException{
		return queryOption;
	}
	
	@Override
	public IRelationData getRelation() throws DSException
	{
		return null;
	}

	@Override
	public boolean isFinished() throws DSException
	{
		return false;
	}

	@Override
	public void run()
	{

	}

	@Override
	public void cancel(CancelEvent cancelEvent) throws DSException
	{

	}

	@Override
	public void addListener(JQueryListener outerListener) throws DSException
	{

	}

	@Override
	public void removeListener(JQueryListener outerListener)
			throws DSException
	{

	}

	@Override
	public void closeResource() throws DSException
	{
		
	}

	@Override
	public long getIoTime()
	{
		return 0;
	}


	@Override
	public Date getFetchTime()
	{
		return null;
	}


	@Override
	public Date getFetchDate()
	{
		return null;
	}


}
