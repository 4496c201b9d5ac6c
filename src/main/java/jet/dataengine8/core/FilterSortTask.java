/*
 * Applies a record-level filter expression to the rows of a dependent task through a
 * RelationConditionTool. All of the work happens in the constructors: each executes the dependent
 * task, takes its result and runs the condition tool on it, keeping the filtered relation as this
 * task's result. The three constructors differ only in where the tool's attribute container comes
 * from. doTask only logs the expression, cancel is passed on to the tool, and close closes the
 * result.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataservice.api.DataServiceConfig;

public class FilterSortTask extends ADependentQueryTask {
	private RelationConditionTool conditionTool;
	private IRelationData result = null;
	private IExpression filterExpression;

	
	public FilterSortTask(JRawDataQuery query, DataEngineOption option,
			IExpression recordLevelFilter,
			RawDataQueryTask dependTask, DataServiceConfig dsCon)
			throws DSException  {
		super("LocalSort" + query.getQueryId(), query, option, dependTask, dsCon);
		
		this.isSingleThread=true;
		// The non-null rule is checked only when the JVM runs with assertions enabled.
		assert recordLevelFilter != null : "filter sort task, expression is null";
		query.getCatalog().getDatabase(query.getDataSourceName());
		this.filterExpression = recordLevelFilter;
		
		IRelationData dbBufferResult = null;
		// The attribute container comes from the RawDataQueryTask's query info, so the tool can be
		// built before the dependent task runs.
		conditionTool = RelationConditionTool.getInstance(this.filterExpression, dependTask.getQueryinfo().getAttributeContainer(), query.getJavaFormula(), query.getSpecialFields());
		dependTask.execute();
		// A cancel, or a JRStopEngineException from getResult, ends construction early with result
		// still null, and getCrroectResult then returns null.
		if (this.isCanceled()) {
			return;
		}
		try {
			dbBufferResult = (IRelationData) dependTask.getResult();
		} catch (JRStopEngineException e) {
			return;
		}
		if (this.isCanceled()) {
			return;
		}
		result = conditionTool.doAction(dbBufferResult);
	}
	
	public FilterSortTask(JRawDataQuery query, DataEngineOption option,
			IExpression recordLevelFilter,
			IterativeQueryTask dependTask, DataServiceConfig dsCon)
			throws DSException {
		super("LocalSort" + query.getQueryId(), query, option, dependTask, dsCon);
		
		this.isSingleThread=true;
		assert recordLevelFilter != null : "filter sort task, expression is null";
		query.getCatalog().getDatabase(query.getDataSourceName());
		this.filterExpression = recordLevelFilter;
		
		IRelationData dbBufferResult = null;
		dependTask.execute();
		if (this.isCanceled()) {
			return;
		}
		try {
			dbBufferResult = (IRelationData) dependTask.getResult();
		} catch (JRStopEngineException e) {
			return;
		}
		if (this.isCanceled()) {
			return;
		}
		// Here the container is built from the dependent result's own metadata, so the tool can
		// only be made after execution. Columns are 1-based: a 3-column result adds attributes 1,
		// 2 and 3.
		JRelationMetaData md = dbBufferResult.getMetaData();
		AttributeContainer container = new AttributeContainer();
		for (int i = 0; i < md.getColumnCount(); i++) {
			container.add(md.getAttribute(i+1));
		}
		conditionTool = RelationConditionTool.getInstance(this.filterExpression, 
				container, query.getJavaFormula(), query.getSpecialFields());
		result = conditionTool.doAction(dbBufferResult);
	}
	
	
	public FilterSortTask(JRawDataQuery query, DataEngineOption option,
			IExpression recordLevelFilter,
			AQueryTask dependTask, AQueryInfo info, DataServiceConfig dsCon)
			throws DSException {
		super("LocalSort" + query.getQueryId(), query, option, dependTask, dsCon);
		this.isSingleThread=true;
		assert recordLevelFilter != null : "filter sort task, expression is null";
		query.getCatalog().getDatabase(query.getDataSourceName());
		this.filterExpression = recordLevelFilter;
		
		IRelationData dbBufferResult = null;
		// The caller supplies the AQueryInfo whose container describes the dependent task's
		// columns.
		conditionTool = RelationConditionTool.getInstance(this.filterExpression, info.getAttributeContainer(), query.getJavaFormula(), query.getSpecialFields());
		dependTask.execute();
		if (this.isCanceled()) {
			return;
		}
		try {
			dbBufferResult = (IRelationData) dependTask.getResult();
		} catch (JRStopEngineException e) {
			return;
		}
		if (this.isCanceled()) {
			return;
		}
		result = conditionTool.doAction(dbBufferResult);
	}

	protected void doTask() throws DSException, JRStopEngineException {
		// No filtering happens here, because the constructor already produced the result.
		long start = System.currentTimeMillis();
		log.externalDebug(1005, new Object[] { filterExpression.toString() });
		log.info(1006, new Object[] { this.filterExpression.toString(),
				String.valueOf(System.currentTimeMillis() - start) });
	}

	public Object getCrroectResult() throws DSException {
		return result;
	}

	public void onCancel(CancelEvent cancalEvent) throws DSException {
		super.onCancel(cancalEvent);
		if (this.conditionTool != null) {
			conditionTool.cancel(cancalEvent);
		}
	}

	public IExpression getRecordLevelFilterSort() {
		return filterExpression;
	}

	protected void onClose() throws DSException {
		super.onClose();
		// A relation built by the constructor is closed; the tool and filter references are
		// dropped either way.
		if (result != null) {
			result.close();
			this.result = null;
		}
		this.conditionTool = null;
		filterExpression = null;
	}

	protected int getQueryId() throws DSException {
		// Reports -1 instead of the query's id.
		return -1;
	}

}
