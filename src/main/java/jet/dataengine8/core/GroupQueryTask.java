/*
 * Runs a group query over the result of one dependent task with a group engine. The constructor
 * wraps the dependent result in a buffer adapter relation and sets case handling on the group
 * model's column descriptors from the root query's JDBC type info. It also copies aggregation info
 * from a raw dependent query and creates the engine. doTask executes the dependent task, writes
 * the dmt file and starts the engine, whose root getCrroectResult returns. Engine creation and
 * doTask times are recorded on the query's pi.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import java.sql.Types;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.GroupEngineFactory;
import jet.dataengine.groupengine.JGroupEngine;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataRefAdapterRelation;
import jet.dataengine8.query.AQuery;
import jet.dataengine8.query.GroupQuery;
import jet.dataservice.api.DataServiceConfig;
import jet.universe.JetUJDBCTypeInfo;
import jet.universe.JetUSupportInfo;

public class GroupQueryTask extends AGroupQueryTask {

	private JGroupEngine groupEngine;

	private final boolean CaseSensitive;

	private boolean fastPass=false;
	public GroupQueryTask(JGroupQuery query, DataEngineOption option,
			AQueryTask task, JRawDataQuery dataQuery, DataServiceConfig dsCon) throws DSException {
		// fastPass is taken from the raw data query's own option.
		this(query, option, task, dataQuery.getOption().isFastPass(), dsCon);
	}
	
	public GroupQueryTask(JGroupQuery query, DataEngineOption option,
			AQueryTask dependTask, boolean fastPass, DataServiceConfig dsCon) throws DSException {
		super("GroupQueryTask[" + query.hashCode() + "] id = " + query.getQueryId(), query, option, dependTask, dsCon);
		this.fastPass = fastPass;
		this.CaseSensitive = false;
		IRelationData orgResult = null;
		IRelationData dbBufferResult;
		try {
			dbBufferResult = (IRelationData) dependTask.getResult();
			// A dependent that keeps an original result gets the reference adapter, so the engine
			// can reach that original too; otherwise the plain adapter is used.
			if (dependTask instanceof IterativeQueryTask) {
				orgResult = ((IterativeQueryTask)dependTask).getOrgResult();
			}
			if (dependTask instanceof ComponentFilterQueryTask) {
				orgResult = ((ComponentFilterQueryTask)dependTask).getOrgResult();
			}
		} catch (JRStopEngineException e) {
			throw new DSException(1145);
		}
		DbBufferDataAdapterRelation adapterRelation;
		if (orgResult == null) {
			adapterRelation = new DbBufferDataAdapterRelation(dbBufferResult,
				this.fastPass, getConstantFormulaValues());
		} else {
			 adapterRelation = new DbBufferDataRefAdapterRelation(dbBufferResult,
					this.fastPass, getConstantFormulaValues(), orgResult);
		}
		
		
		// Case sensitivity starts at false. With support info present, the last VARCHAR type entry
		// decides it, and every column descriptor gets ignoreCase set to its inverse: a
		// case-sensitive VARCHAR entry gives ignoreCase false. Without support info, the
		// descriptors are left as they are.
		boolean sensitive = this.CaseSensitive;
		JetUSupportInfo supportInfo = query.getRootQuery().getExtender().getSupportInfo();
		if (supportInfo != null) {
			Vector v = supportInfo.getTypeInfo();
			JetUJDBCTypeInfo ti;
			for (int j = 0, size = v.size(); j < size; ++j) {
				ti = (JetUJDBCTypeInfo)v.elementAt(j);

				// the VARCHAR type decides whether string comparison is case sensitive
				if (ti.DataType.get() == Types.VARCHAR) {
					sensitive = ti.CaseSensitive.get();
				}
			}
			DbColDesc[] cds = ((GroupQuery)query).getGroupModel().getRecordModelInfo().getColDescs();
			for (int i=0;i<cds.length;i++){
				cds[i].setIgnoreCase(!sensitive);
			}
		}

		
		JQuery dependQuery = dependTask.getQuery();
		if (dependQuery instanceof JRawDataQuery) {
			// The AggResultInfo is copied whenever the dependent query is a JRawDataQuery, whether
			// or not aggregation was pushed down.
			AggResultInfo aggRsInfo = ((JRawDataQuery) dependQuery).getExtender()
					.getAggResultInfo();
			((GroupQuery) query).getExtender().setAggResultInfo(aggRsInfo);
		}
		
		long start = System.currentTimeMillis();
		groupEngine = GroupEngineFactory.createGroupEngine(query,
				adapterRelation);
		groupEngine.setResourceStore(dsCon.getResourceStore());
		if (((GroupQuery) query).isIncrementalQuery()) {

			// For an incremental query over a ComponentFilterQueryTask, the constructor yields the
			// thread in a loop until the filter task reports a discard count other than -1, then
			// passes it to the engine. Other dependents don't set a discard count.
			int discardNum = -1;
			if (dependTask instanceof ComponentFilterQueryTask) {
				// wait until the filter task has determined the discard count
				while (discardNum == -1) {
					Thread.yield();
					discardNum = ((ComponentFilterQueryTask) dependTask)
							.getDiscardNum();
				}
				this.groupEngine.setDiscardNum(discardNum);
			}

		}
		((AQuery)query).pi.createEngineTime = System.currentTimeMillis() - start;
	}

	protected void doTask() throws DSException, JRStopEngineException {
		long start = System.currentTimeMillis();
		String id = String.valueOf(query.getQueryId());
		try {
			if (log.isOutlineEnabled()) {
				log.outline(1002, new Object[] { "GroupQueryTask", id });
			}
			dependTask.execute();

			if (this.isCanceled()) {
				return;
			}
			// CaseSensitive is fixed to false in the constructor, so the dmt file named in the
			// query option is written on each run before the engine starts.
			if (CaseSensitive) {
				assert false : "cannot base cube query";
			} else {
				this
						.writeDmtFile(((JGroupQuery) query).getOption()
								.getDmtFile(),
								((JGroupQuery) query).getOption()
										.getReportName());
			}
			if (this.isCanceled()) {
				return;
			}
			groupEngine.setTask(this);
			groupEngine.start();
		} finally {
			// The elapsed time is logged and stored on pi even when doTask returns early or
			// throws.
			long delta = System.currentTimeMillis() - start;
			log.outline(1003, new Object[] { "GroupQueryTask", id,
					String.valueOf(delta) });
			((AQuery)query).pi.doTaskTime = delta;
		}
	}

	public synchronized Object getCrroectResult() throws DSException,
			JRStopEngineException {
		return groupEngine.getRoot();
	}

	protected void onCancel(CancelEvent cancalEvent) throws DSException {
		super.onCancel(cancalEvent);
		if (groupEngine != null) {
			groupEngine.cancel(this.cancelEvent);
		}
	}

	protected void onClose() throws DSException {

		// With push-down aggregation, the dependent task is closed here, before this task's own
		// close and the engine clear.
		if (((GroupQuery) query).getExtender().isCanPushDownAgg() && dependTask != null) {
			dependTask.close();
		}

		super.onClose();

		if (groupEngine != null) {
			groupEngine.clear();
			groupEngine = null;
		}
	}

	protected int getQueryId() throws DSException {
		return query.getQueryId();
	}
	
	protected void setGTReuse(boolean isReuse) throws DSException{
		// Throws DSException 1144 when no engine exists, for example after close has cleared it.
		if (groupEngine == null) {
			throw new DSException(1144);
		}else
		{
			groupEngine.setGTResuse(isReuse);
		}
	}

	protected JGroupEngine getGroupEngine() {
		return groupEngine;
	}

}
