/*
 * Static factory that makes a new crosstab engine on each call: a detail-record engine built from
 * a record buffer, or a push-down engine built from an aggregate buffer and its AggResultInfo.
 */
package jet.dataengine.crosstableengine;

import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.AggResultInfo;
import jet.dataengine.api.query.JCrossTableQuery;
import jet.dataengine8.core.queryengine.FetchMessage;

public class CrosstableEngineFactory {
	public synchronized static CrossTableEngine createRecordEngine(JCrossTableQuery query, JDbBufferData dbbuffer, FetchMessage fetchMessage) {
		return new DetailCrossTableEngine(query, dbbuffer, fetchMessage);
	}
	public synchronized static CrossTableEngine createPushdownAggEngine(JCrossTableQuery query, JDbBufferData aggDBBuffer, AggResultInfo aggResultInfo, FetchMessage fetchMessage) {
		// The constructor takes fetchMessage before aggResultInfo, which is the reverse of this
		// method's parameter order.
		return new PushDownCrossTableEngine(query, aggDBBuffer, fetchMessage, aggResultInfo);
	}
}
