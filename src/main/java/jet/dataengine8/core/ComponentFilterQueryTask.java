package jet.dataengine8.core;

import com.mirevo.dataservice.expression.relational.LocalUnionInformation;
import com.mirevo.dataservice.relational.BottomNRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.TopNRelationData;
import com.mirevo.dataservice.relational.localrelation.union.UnionEngine;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine8.query.ComponentFilterQuery;
import jet.dataservice.api.DataServiceConfig;

/**
 * Narrows the result of a depended raw-data or iterative task. When the query has a component
 * filter, a FilterSortTask with parameters turned into constants filters in doTask; otherwise the
 * depended result is used as it is. The result is cut to the max record count, and realtime or
 * incremental queries union it with a previous run's data and trim it to a window.
 */
public class ComponentFilterQueryTask extends ADependentQueryTask {

	private JComponentFilterQuery componentFilterQuery;

	private FilterSortTask filterSortTask;
	
	public static final int UNFINISHED = -1;
	
	/**
	 * Stays UNFINISHED until an incremental result is built; then holds how many rows fell outside
	 * the value window, or 0.
	 */
	volatile int discardNum = UNFINISHED;
	
	public int getDiscardNum() {
		return discardNum;
	}
	
	private IRelationData previousData;

	private IRelationData orgResult;

	IRowID rowID;

	public ComponentFilterQueryTask(ComponentFilterQuery query,
			DataEngineOption engineOption, AQueryTask dependTask,
			JRawDataQuery rawDataQuery, IRelationData previousData, DataServiceConfig dataServiceConfig)
			throws DSException {

		this(query, engineOption, dependTask, rawDataQuery, dataServiceConfig);

		this.previousData = previousData;

	}

	public ComponentFilterQueryTask(ComponentFilterQuery query,
			DataEngineOption engineOption, AQueryTask dependTask,
			JRawDataQuery rawDataQuery, DataServiceConfig dataServiceConfig)
			throws DSException {
		super("ComponentFilterQueryTask", query, engineOption, dependTask, dataServiceConfig);

		this.componentFilterQuery = query;

		// An iterative depended task hands over its original result; for others the result is read
		// now, and a stop exception leaves orgResult null.
		if (dependTask instanceof IterativeQueryTask) {
			this.orgResult = ((IterativeQueryTask) dependTask).getOrgResult();
		} else {
			try {
				this.orgResult = (IRelationData) dependTask.getResult();
			} catch (JRStopEngineException e) {
			}
		}

		if (this.componentFilterQuery.getComponentFilter() != null) {
			IExpression c2cFilter = ExpressionToolKit
					.changeParam2Constant(this.componentFilterQuery
							.getComponentFilter(), this.componentFilterQuery
							.getParameterValues().getParameterDescriptions());

			// Any depended task that is not a RawDataQueryTask is cast to IterativeQueryTask here.
			if (this.dependTask instanceof RawDataQueryTask) {
				filterSortTask = new FilterSortTask(rawDataQuery, engineOption,
						c2cFilter, (RawDataQueryTask) this.dependTask, dataServiceConfig);
			} else {
				filterSortTask = new FilterSortTask(rawDataQuery, engineOption,
						c2cFilter, (IterativeQueryTask) this.dependTask, dataServiceConfig);
			}
		}
	}

	protected void doTask() throws DSException, JRStopEngineException {
		if (filterSortTask != null) {
			filterSortTask.doTask();
		}
	}

	protected Object getCrroectResult() throws DSException,
			JRStopEngineException {

		IRelationData data;

		if (filterSortTask == null) {

			// A max record count of -1 means no limit; otherwise TopNRelationData keeps that many
			// rows. rowID is always built from the uncut data, so getTotalRecord counts rows
			// before the cut.
			if (this.componentFilterQuery.getQueryOption().getMaxRecords() == -1) {
				rowID = ((IRelationData) dependTask.getCrroectResult())
						.createRowID();
				data = (IRelationData) dependTask.getCrroectResult();
			} else {
				rowID = ((IRelationData) dependTask
						.getCrroectResult()).createRowID();

				data = new TopNRelationData(((IRelationData) dependTask
						.getCrroectResult()), (int) this.componentFilterQuery
						.getQueryOption().getMaxRecords());
			}

		} else {

			if (this.componentFilterQuery.getQueryOption().getMaxRecords() == -1) {
				rowID = ((IRelationData) filterSortTask
						.getCrroectResult()).createRowID();

				data = (IRelationData) filterSortTask.getCrroectResult();
			} else {
				rowID = ((IRelationData) filterSortTask
						.getCrroectResult()).createRowID();

				data = new TopNRelationData(((IRelationData) filterSortTask
						.getCrroectResult()), (int) this.componentFilterQuery
						.getQueryOption().getMaxRecords());
			}
		}

		if (componentFilterQuery.isRealtimeQuery()) {
			int valueNumber = componentFilterQuery.getDisplayValueNumber();

			// Realtime: without previous data the rows are cut to the display value number; with
			// it the two are unioned first.
			if (previousData == null) {
				return new BottomNRelationData(data, valueNumber);
			}
			UnionEngine unionEngine = null;
			try {
				unionEngine = new UnionEngine(previousData, data,
						new LocalUnionInformation(1, 2, 1),
						"");
				unionEngine.runEngine();
			} catch (ConditionException e) {
				throw new DSException(0, e);
			}
			return new BottomNRelationData(unionEngine.getResult(), valueNumber);
		} else if (componentFilterQuery.isIncrementalQuery()) {
			int valueNumber = componentFilterQuery.getValueNumber();

			// Incremental with no previous data: a zero-row TopN view of the current data serves
			// as the earlier side of the union on the unique keys.
			if (previousData == null) {
				previousData = new TopNRelationData(data, 0);
			}

			String[] keys = componentFilterQuery.getUniqueKeys();
			UnionEngine unionEngine = null;
			try {
				unionEngine = new UnionEngine(previousData, data,
						new LocalUnionInformation(1, 2, 2),
						keys, "");
				unionEngine.runEngine();
			} catch (ConditionException e) {
				throw new DSException(0, e);
			}
			IRelationData result = unionEngine.getResult();
			// Example: 120 unioned rows with a value number of 100 give discard 20, so 20 is
			// recorded and BottomNRelationData keeps 100. With 80 rows, or a value number of 0,
			// nothing is cut and discardNum becomes 0.
			int discard = result.createRowID().size() - valueNumber;
			if (valueNumber != 0 && discard > 0) {
				discardNum = discard;
				return new BottomNRelationData(result, valueNumber);
			} else {
				discardNum = 0;
				return result;
			}
		} else {
			return data;
		}
	}

	protected int getQueryId() throws DSException {
		return this.query.getQueryId();
	}

	public IRelationData getOrgResult() {
		return orgResult;
	}

	/**
	 * Counts rows of the last built result before any max-record cut; rowID is set only in
	 * getCrroectResult.
	 */
	public int getTotalRecord() {
		try {
			return rowID.size();
		} catch (DSException e) {
			return 0;
		}
	}

	@Override
	protected void onClose() throws DSException {
		super.onClose();
		if (filterSortTask != null) {
			filterSortTask.close();
			filterSortTask = null;// release the reference
		}
	}
}
