/*
 * Base for dynamic queries run through the UQueryEngine in engine, adding cancellation and close
 * handling on top of AQueryEngine. cancel asks the procedure or the query behind engine to stop,
 * notifies any cancel listener, stores the event and sets the canceled flag. Subclasses call
 * tryCanceled at points of their choosing to turn that flag into a CancelActionException. close
 * releases resources, ends engine, and then fails with DSException 2602 if the query never set
 * isFinished.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.expression.executor.conditiontools.CancelActionException;

import java.sql.SQLException;

import jet.connect.DbQuery;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.DynamicQueryEngine;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.dataservice.api.DataServiceConfig;
import jet.universe.engine.UProcedureEngine;
import jet.universe.engine.UQueryEngine;

public abstract class ADynamicQueryEngine extends AQueryEngine implements
		DynamicQueryEngine
{

	private boolean				canceled		= false;
	private boolean				breakDown		= false;
	private JCancelListener		cancelListener	;
	protected UQueryEngine engine;
	
	
	public ADynamicQueryEngine( DynamicQueryInfo queryInfo ,DataServiceConfig config)
	{
		super(queryInfo ,config);

		assert queryInfo != null : "query info is null";
	}

	@Override
	public void cancel(CancelEvent cancelEvent) throws DSException
	{
		assert cancelEvent != null : "dynamic engine cancel event was null";
		// A UProcedureEngine is stopped through its procedure, and any other engine through its
		// DbQuery. setCanceled(true) below overwrites either result, so the flag ends true whether
		// or not the lower-level cancel succeeded.
		if (engine instanceof UProcedureEngine)
		{
			canceled = ((UProcedureEngine) engine).getDbProcedure().cancel();
		}
		else if(engine !=null){
			DbQuery dbQuery = engine.getDBQuery();
			if(dbQuery !=null){
				canceled = dbQuery.cancel(cancelEvent);
			}
		}
		if (cancelListener != null)
		{
			cancelListener.cancel(cancelEvent);
		}
		this.cancelEvent = cancelEvent;

		// engine.end() is left to close(), not called here
		setCanceled(true);
	}

	/**
	 * Does nothing until cancel has run; after that it calls the cancel listener with the stored
	 * event and throws, so the running work unwinds.
	 */
	protected void tryCanceled() throws DSException
	{
		if (!isCanceled()) return;
		if (getCancelListener() != null)
		{
			getCancelListener().cancel(cancelEvent);
		}
		
		throw new CancelActionException("cancel event performed");
	}

	protected boolean isBreakDown()
	{
		return breakDown;
	}

	protected void setBreakDown(boolean breakDown)
	{
		this.breakDown = breakDown;
	}

	/**
	 * Unlike tryCanceled, this reports cancellation as DSException 2600 and does not notify the
	 * listener.
	 */
	private void checkNotCanceled() throws DSException
	{
		if (isCanceled())
		{
			
			throw new DSException(2600, new Object[]{ "action canceled, calling error"}) ;
		}
	}

	@Override
	public void close() throws DSException
	{
		closeResource();
		
		if (engine != null)
		{
			// Errors from ending the engine are only logged, so the unfinished check below still
			// runs.
			try
			{
				engine.end();
			}
			catch (SQLException e)
			{

				log.debug("close engine error", e);
			}
		}
		// This comes after all cleanup, so an unfinished query is still released before
		// DSException 2602 is raised.
		if (!isFinished)
		{
			log.info(2600,
					new Object[] { "execute not finished" });
			throw new DSException(2602,
					new Object[] { "execute not finished" });
		}
		

	}

	/**
	 * With assertions disabled, only the cast checks the type, and it throws ClassCastException
	 * for a non-set expression; a null input returns null.
	 */
	protected ISetExpression getSetExpression(IExpression setExp)
	{
		if (setExp != null)
		{
			assert setExp instanceof ISetExpression : "local set exp typ error, must be Set exp "
					+ setExp.toString();
			assert !ExpressionToolKit.containedTupleExp(
					setExp) : "local set exp can not contain tuple exp : "
							+ setExp.toString() ;
			return (ISetExpression) setExp;
		}
		else{
			log.debug("set exp was null");
		}
		return null;
	}

	protected ITupleExpression getFilterExpression(
			IExpression filterExp)
	{
		if (filterExp != null)
		{
			assert (filterExp instanceof ITupleExpression) : "local condition exp typ error, must be Tuple exp : "
					+ filterExp.toString();
			return (ITupleExpression) filterExp;
		}
		else {
			log.debug("filter exp was null");
		}

		return null;
	}

	public boolean isCanceled()
	{
		return canceled;
	}

	public void setCanceled(boolean canceled)
	{
		this.canceled = canceled;
	}

	public JCancelListener getCancelListener()
	{
		return cancelListener;
	}

	public void setCancelListener(JCancelListener cancelListener)
	{
		this.cancelListener = cancelListener;
	}

	public void setSQLStatement(String sql){
		// Writes into the FetchMessage shared with the query info, which getSQLStatement reads
		// back.
		fetchMessage.setSqlStatement(sql);
	}
	

}
