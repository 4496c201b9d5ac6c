/*
 * Data service created from a configuration; a raw data query is passed directly to the inherited
 * sendQuery, and the share information is not consulted.
 */
package jet.dataservice.impl;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.ShareInfo;

public class DataServiceExt extends DataServiceImpl {

	public DataServiceExt(DataServiceConfig config) throws DSException {
		super(config);
	}

	public void sendRawDataQuery(ShareInfo shareInfo, JRawDataQuery query)
			throws DSException,JRStopEngineException {
		sendQuery(query);
	}

}
