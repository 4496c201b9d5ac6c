/*
 * Creates the group engine for a query. The parallel-buffer overload always builds a
 * ParallelGroupEngine, while the plain-buffer overload chooses an engine from the query's flags.
 * Both factory methods are static and synchronized on the class, so no two engine creations run at
 * the same time.
 */
package jet.dataengine.groupengine;

import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JParallelDbBuffer;
import jet.dataengine.api.query.GroupQueryExtender;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JHDSQuery;

/**
 * factory to create group engine
 */
public class GroupEngineFactory {

	/**
	 * get the multithreaded engine
	 */
	public static synchronized JGroupEngine createGroupEngine(JHDSQuery groupQuery, JParallelDbBuffer dbBuffer)
			throws DSException {
		ParallelGroupEngine engine = new ParallelGroupEngine(dbBuffer, groupQuery);
		return engine;
	}

	/**
	 * get the engine of non-multithreading
	 */
	public static synchronized JGroupEngine createGroupEngine(JGroupQuery jGroupQuery, JDbBufferData dbBuffer) throws DSException {
		GroupQueryExtender extender = jGroupQuery.getExtender();
		
		if (JRLog.isTrace(5)) { 
			JRLog.trace(5, "GroupEngine Factory log info, group query is org chart: "
				+ jGroupQuery.isOrgChartQuery() + " can push down agg: " + extender.isCanPushDownAgg());
		}
		
		// Org-chart queries are checked first, so they get the tree engine even when aggregation
		// could also be pushed down.
		if (jGroupQuery.isOrgChartQuery()) {
			return new DetailTreeEngine(jGroupQuery, dbBuffer);
		} 
		
		if (extender.isCanPushDownAgg()) {
			return new AggGroupEngine(dbBuffer, extender.getAggResultInfo(), jGroupQuery);
		}
		
		return new DataBuffer(jGroupQuery, dbBuffer);
	}
}
