package jet.dataengine8.core;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JQuery;
import jet.dataengine.groupengine.JGroupEngine;
import jet.dataservice.api.DataServiceConfig;

/**
 * Group query tasks over a depended task that report record counts: the total comes from the
 * depended filter task when there is one, else from the group engine.
 */
public abstract class AGroupQueryTask extends ADependentQueryTask{

	protected AGroupQueryTask(String s, JQuery query, DataEngineOption engineOption, AQueryTask dependTask, DataServiceConfig dataServiceConfig) throws DSException {
		super(s, query, engineOption, dependTask, dataServiceConfig);

	}

	protected abstract JGroupEngine getGroupEngine();

	public int getTotalRecord() {
		AQueryTask dependTask = getDependTask();

		if (dependTask instanceof ComponentFilterQueryTask) {
			return ((ComponentFilterQueryTask) dependTask).getTotalRecord();
		}else if (dependTask instanceof InheritCfqTask){
			return ((InheritCfqTask) dependTask).getTotalRecord();
		}
		else {
			// Index 0 of getSpecFldCount is read as the total record count and index 1 as the
			// fetched count.
			return getGroupEngine().getSpecFldCount()[0];
		}
	}

	public int getTotalFetchedRecord() {
		return getGroupEngine().getSpecFldCount()[1];
	}

}
