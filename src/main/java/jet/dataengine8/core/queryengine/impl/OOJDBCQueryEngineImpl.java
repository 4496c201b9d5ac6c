/*
 * Adds nothing of its own: construction passes the query info and config straight to
 * DataSourceQueryEngineImpl.
 */
package jet.dataengine8.core.queryengine.impl;

import jet.dataengine8.core.queryengine.transform.DataSourceQueryInfo;
import jet.dataservice.api.DataServiceConfig;

public class OOJDBCQueryEngineImpl extends DataSourceQueryEngineImpl {

	public OOJDBCQueryEngineImpl(DataSourceQueryInfo queryInfo, DataServiceConfig dsConfig){
		super(queryInfo, dsConfig);
	}

}
