/*
 * Groups rows produced by an HDSEngine that the task creates for itself as its dependent. doTask
 * executes that engine, takes its ParallelDbBuffer result and only then creates and starts the
 * group engine, so the group engine stays null until doTask gets that far. Cancel reaches both the
 * group engine and the HDS engine.
 */
package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.groupengine.GroupEngineFactory;
import jet.dataengine.groupengine.JGroupEngine;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.dbbuffer.HDSEngine;
import jet.dataengine8.dbbuffer.ParallelDbBuffer;
import jet.dataservice.api.DataServiceConfig;

public class HDSQueryTask extends AGroupQueryTask {
	private final JHDSQuery hdsQuery;
	private JGroupEngine groupEngine;

	public HDSQueryTask(JHDSQuery hdsQuery, DataEngineOption option,
			DataServiceConfig dsCon) throws DSException {
		super("HDS_GroupEngine" + hdsQuery.getQueryId(), hdsQuery, option,
				new HDSEngine(hdsQuery, option, dsCon), dsCon);

		this.isSingleThread = true;

		this.hdsQuery = hdsQuery;

	}

	@Override
	protected Object getCrroectResult() throws DSException,
			JRStopEngineException {
		return groupEngine.getRoot();
	}

	@Override
	protected void doTask() throws DSException, JRStopEngineException {
		// Each cancel check returns before the group engine is made, leaving it null for close and
		// setGTReuse.
		dependTask.execute();
		if (this.isCanceled()) {
			return;
		}
		ParallelDbBuffer dbBufferRS = (ParallelDbBuffer) dependTask.getResult();
		if (this.isCanceled()) {
			return;
		}
		groupEngine = GroupEngineFactory
				.createGroupEngine(hdsQuery, dbBufferRS);
		groupEngine.start();
	}

	@Override
	protected void onClose() throws DSException {
		super.onClose();
		if (groupEngine == null) {
			return;
		}
		groupEngine.clear();
		groupEngine = null;
	}

	@Override
	protected void onCancel(CancelEvent cancelEvent) throws DSException {
		super.onCancel(cancelEvent);

		if (this.groupEngine != null) {
			this.groupEngine.cancel(cancelEvent);
		}
		// Since this task created the HDS engine, it cancels that engine too, unless it has
		// already been canceled or ended with an error.
		if (!this.dependTask.isCanceled() && !this.dependTask.isError()) {
			this.dependTask.cancel(cancelEvent);
		}
	}

	@Override
	protected int getQueryId() throws DSException {
		return hdsQuery.getQueryId();
	}
	
	protected void setGTReuse(boolean isReuse) throws DSException{
		if (groupEngine == null) {
			// DSException 1144 is thrown when doTask has not created the engine or close has
			// cleared it.
			throw new DSException(1144);
		}else
		{
			groupEngine.setGTResuse(isReuse);
		}
	}


	@Override
	protected  JGroupEngine getGroupEngine(){
		return groupEngine;
	}
}
