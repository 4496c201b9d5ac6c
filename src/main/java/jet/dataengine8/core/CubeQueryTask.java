/*
 * Builds and runs a cube query engine over the result of one source task. The constructor executes
 * the source task itself, so its result is ready when CubeQueryEngineFactory builds the engine.
 * doTask then executes the engine and keeps the resulting cube instance. Close shuts the engine
 * and calls finishBuilding on any stored result.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.api.schema.olap.CubeQueryEngineFactory;
import jet.dataengine.api.schema.olap.JCubeInstance;
import jet.dataengine.api.schema.olap.JCubeQueryEngine;
import jet.dataengine.listener.CancelEvent;
import jet.dataservice.api.DataServiceConfig;

public class CubeQueryTask extends ADependentQueryTask {
	private final AQueryTask sourceTask;
	private JCubeInstance result;
	private JCubeQueryEngine cubeQueryEngine;
	private JRStopEngineException stopException = null;

	public CubeQueryTask(JCubeQuery query, DataEngineOption option,
			AQueryTask dependTask, DataServiceConfig dsCon) throws DSException {
		super("CubeEngine" + query.getQueryId(), query, option, dependTask, dsCon);
		sourceTask = dependTask;
		String id = String.valueOf(query.getQueryId());
		log.outline(1002, new Object[] { "CubeQueryTask", id });
		// Running the source at construction is what gives the engine factory data below. The
		// start outline is logged here and the finish outline in doTask.
		sourceTask.execute();
		JQuery sourceQuery = sourceTask.getQuery();
		if (query.getExtender().isCanPushDownAgg()) {
			// When push-down is enabled, the source query must be a JRawDataQuery, or this cast
			// throws ClassCastException.
			AggResultInfo aggRsInfo = ((JRawDataQuery) sourceQuery).getExtender()
					.getAggResultInfo();
			query.getExtender().setAggResultInfo(aggRsInfo);
		}
		try {
			cubeQueryEngine = CubeQueryEngineFactory.getInstance(query,
					(IRelationData)sourceTask.getCrroectResult(), dsCon.getResourceStore());
		} catch (JRStopEngineException e) {
			throw new DSException(1145);
		}
	}

	protected void doTask() throws DSException, JRStopEngineException {
		if (stopException != null) {
			throw stopException;
		}
		long startTime = System.currentTimeMillis();
		String id = String.valueOf(query.getQueryId());
		try {
			
			cubeQueryEngine.execute();
			// A cancel during execute leaves result null, so getCrroectResult then returns null.
			if (isCanceled()) {
				return;
			}
			result = cubeQueryEngine.getResult();
		} finally {
			log.outline(1003, new Object[] { "CubeQueryTask", id,
					String.valueOf(System.currentTimeMillis() - startTime) });
		}

	}

	protected void onCancel(CancelEvent cancelEvent) throws DSException {
		if (log.isDebugEnabled()) {
			log.debug("CubeQueryTask Cancel: " + query.getQueryId());
		}
		super.onCancel(cancelEvent);
		if (cubeQueryEngine != null) {
			cubeQueryEngine.cancel(cancelEvent);
		}
	}

	protected Object getCrroectResult() throws DSException {
		return result;
	}

	protected void onClose() throws DSException {
		super.onClose();
		cubeQueryEngine.close();
		if (result != null) {
			// finishBuilding is called only when doTask got as far as storing a result.
			result.finishBuilding();
		}
	}

	protected int getQueryId() throws DSException {
		return query.getQueryId();
	}

}
