/*
 * Runs a crosstab query over the result of one dependent task. The constructor reads that result,
 * wraps it in a buffer adapter relation and picks a crosstab engine for it. doTask then executes
 * the dependent task and, unless the task has been canceled, the engine, whose result
 * getCrroectResult returns. Cancel and close are passed on to the engine, and close also drops it.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.crosstabdata.CrosstabDataResult;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.crosstableengine.CrossTableEngine;
import jet.dataengine.crosstableengine.CrosstableEngineFactory;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataRefAdapterRelation;
import jet.dataservice.api.DataServiceConfig;

public class CrossTableQueryTask extends ADependentQueryTask {
	private JCrossTableQuery crossTableQuery;
	private CrossTableEngine crossTableEngine;

	public CrossTableQueryTask(JCrossTableQuery query, DataEngineOption option,
			AQueryTask task, boolean fastPass, DataServiceConfig dsCon)
			throws DSException {
		super("CrossTableQueryTask", query, option, task, dsCon);
		isSingleThread = true;
		crossTableQuery = query;
		IRelationData orgResult = null;
		IRelationData dbBufferResult;
		try {
			dbBufferResult = (IRelationData) task.getResult();
			// When the dependent task keeps an original result beside its own, that original goes
			// to the reference adapter. A dependent of any other type leaves orgResult null and
			// gets the plain adapter.
			if (task instanceof IterativeQueryTask) {
				orgResult = ((IterativeQueryTask)task).getOrgResult();
			}
			if (task instanceof ComponentFilterQueryTask) {
				orgResult = ((ComponentFilterQueryTask)task).getOrgResult();
			}
		} catch (JRStopEngineException e) {
			// A stop signal is turned into DSException 1145, the same code used when building the
			// engine below.
			throw new DSException(1145);
		}
		DbBufferDataAdapterRelation adapterRelation;
		if (orgResult == null) {
			adapterRelation = new DbBufferDataAdapterRelation(dbBufferResult,
				fastPass, getConstantFormulaValues());
		} else {
			 adapterRelation = new DbBufferDataRefAdapterRelation(dbBufferResult,
					fastPass, getConstantFormulaValues(), orgResult);
		}
		
		
		try {
			JQuery dependQuery = task.getQuery();
			if (dependQuery instanceof JRawDataQuery) {
				// When the raw dependent query can push down aggregation or uses a BV, its
				// AggResultInfo is copied onto this crosstab query and handed to the push-down
				// engine. Every other case, including a dependent query that is not a
				// JRawDataQuery, falls through to the record engine.
				if (((JRawDataQuery) dependQuery).getExtender()
						.isCanPushDownAgg()
						|| ((JRawDataQuery) dependQuery).getExtender()
								.isUseBV()) {
					AggResultInfo aggRsInfo = ((JRawDataQuery) dependQuery)
							.getExtender().getAggResultInfo();
					query.getExtender().setAggResultInfo(aggRsInfo);
					crossTableEngine = CrosstableEngineFactory
							.createPushdownAggEngine(query, adapterRelation,
									aggRsInfo, task.getFetchMessage());
					return;
				}
			}
			crossTableEngine = CrosstableEngineFactory.createRecordEngine(query,
					adapterRelation, task.getFetchMessage());
		} catch (JRStopEngineException e) {
			throw new DSException(1145);
		}

	}
	@Override
	protected void doTask() throws DSException, JRStopEngineException{
		long startTime = System.currentTimeMillis();
		String id = String.valueOf(crossTableQuery.getQueryId());
		try {
			if (log.isOutlineEnabled()) {
				log
						.outline(1002, new Object[] { "CrossTableQueryTask",
								id });
			}
			dependTask.execute();
			// A cancel while the dependent task runs means the crosstab engine is never executed.
			if (isCanceled()) {
				return;
			}
			crossTableEngine.execute();
		} finally {
			// The finish outline with elapsed milliseconds is logged even when the start line was
			// suppressed or an exception escaped.
			log.outline(1003, new Object[] { "CrossTableQueryTask", id,
					String.valueOf(System.currentTimeMillis() - startTime) });
		}
	}

	protected CrosstabDataResult getCrroectResult() throws DSException,JRStopEngineException {
		return crossTableEngine.getResult();
	}

	protected int getQueryId() throws DSException {
		// Always reports 0 rather than the crosstab query's id.
		return 0;
	}

	protected void onCancel(CancelEvent cancelEvent) throws DSException {
		super.onCancel(cancelEvent);
		if (crossTableEngine != null) {
			crossTableEngine.cancel(this.cancelEvent);
		}
	}

	protected void onClose() throws DSException {
		super.onClose();
		if (crossTableEngine != null) {
			crossTableEngine.close();
			crossTableEngine = null;
		}
	}

}
