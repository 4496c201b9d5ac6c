package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataservice.api.DataServiceConfig;

/**
 * Ties a task to one query. The constructor takes the threading mode and error listeners from the
 * query's options, and starts the task as Cancelled or Closed when the query already is, so
 * execute then returns or throws. Query id and query reads go through checkClose.
 */
public abstract class AQueryTask extends ATask {
	
	protected final JQuery query;
	
	protected final DataEngineOption engineOption;
	
	protected AQueryTask(String taskName, JQuery query, DataEngineOption engineOption, DataServiceConfig dataServiceConfig) throws DSException{
		// The task name carries the query's string form after " :: ", and it also names the worker
		// thread.
		super(taskName + " :: " + query, dataServiceConfig);
		isSingleThread = query.getQueryOption().isSingleThread();
        errorListenerContainer = query.getQueryOption().getErrorlisteners();
        this.query = query;
        this.engineOption = engineOption;
        if (this.query.isCancel()) {
    		state.chageState(4); // Cancelled
    	} else if (this.query.isClosed()) {
    		state.chageState(6); // Closed
    	}
	}
	
	protected abstract DbValue[] getConstantFormulaValues();
	
	public abstract FetchMessage getFetchMessage() throws DSException, JRStopEngineException;
	
	/**
	 * Does nothing by default; dependent tasks forward the call to their depended task.
	 */
	protected void writeDmtFile(String queryId, String drdId) throws DSException {
	}

    @Override
	protected int getQueryId() throws DSException{
    	checkClose();
		return this.query.getQueryId();
	}
    
    @Override
	protected JQuery getQuery() throws DSException{
    	checkClose();
		return this.query;
	}
}
