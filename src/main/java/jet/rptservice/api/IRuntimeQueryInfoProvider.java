/*
 * Supplies runtime query, connection and database metadata details, each looked up by real data
 * source name and original report name.
 */
package jet.rptservice.api;

import jet.dataengine.api.query.DatabaseMetadataInfo;

public interface IRuntimeQueryInfoProvider {
	IDynamicQueryInfo getDynamicQueryInfo(String realDSName, String originalRptName);
	//runtime connInfo
	IDynamicConnectionInfo getDynamicConnectionInfo(String realDSName, String originalRptName);
	//runtime cacheInfo
	DatabaseMetadataInfo getDatabaseMetadataInfo(String realDSName, String originalRptName);
}
