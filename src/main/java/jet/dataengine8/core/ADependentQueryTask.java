/*
 * Base for query tasks that build on the result of another task. The constructor starts the
 * depended task, subscribes to its events and copies its constant formula values, and DMT writing
 * and fetch messages are passed on to it. An error in the depended task becomes an error in this
 * task through dependTaskError, and its cancel cancels this task.
 */
package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JQueryListener;
import jet.dataengine.listener.QueryEvent;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataservice.api.DataServiceConfig;

public abstract class ADependentQueryTask extends AQueryTask {

	private final DbValue[] constantFormulaValues;

	protected JQueryListener dependentTaskListener = new JQueryListener() {

		public void error(QueryEvent evt) {
			dependTaskError(evt);
		}

		public void complete(QueryEvent evt) {
		}

		public void cancel(QueryEvent evt) {
			try {
				log.debug("Depended task was canceled, so cancel current task(" + taskName + ").");
				// When the event is null, the listener object itself is passed as the cancel
				// source.
				ADependentQueryTask.this.cancel(new CancelEvent(evt == null ? this : evt.getSource()));
			} catch (DSException e) {
				log.debug("cancel task fail.", e);
			}
		}

	};

	protected AQueryTask dependTask;

	/**
	 * @param query
	 * @param engineOption
	 * @param dependTask
	 * @throws DSException
	 */
	protected ADependentQueryTask(String taskName, JQuery query, DataEngineOption engineOption,
			AQueryTask dependTask, DataServiceConfig dataServiceConfig) throws DSException {
		super(taskName, query, engineOption, dataServiceConfig);

		this.dependTask = dependTask;
		// execute returns at once if the depended task has left the Created state, so several
		// dependents can share one depended task that starts only once. The listener is added
		// afterwards, and addListener replays an already finished state to it.
		this.dependTask.execute();
		this.dependTask.addListener(dependentTaskListener);
		this.constantFormulaValues = this.dependTask.getConstantFormulaValues();

	}

	protected AQueryTask getDependTask() {
		return this.dependTask;
	}

	public DbValue[] getConstantFormulaValues() {
		return this.constantFormulaValues;
	}
	
	@Override
	protected void writeDmtFile(String queryId, String drdId) throws DSException {
		this.dependTask.writeDmtFile(queryId, drdId);
	}
	
	public FetchMessage getFetchMessage() throws DSException, JRStopEngineException {
		return this.dependTask.getFetchMessage();
	}

	@Override
	protected void onClose() throws DSException {
		if (dependTask != null) {
			dependTask.removeListener(this.dependentTaskListener);
		}
	}
}
