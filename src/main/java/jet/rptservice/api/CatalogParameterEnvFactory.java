/*
 * Static factory that bundles a catalog, a name, a data service, a runtime environment and a
 * catalog key into one CatalogParameterEnvInfo, then wraps that info in either a query-level or a
 * data-source-level ParameterEnv implementation.
 */
package jet.rptservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.List;

import jet.dataservice.api.JDataService;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.impl.CatalogDataSourceParameterEnvImpl;
import jet.rptservice.impl.CatalogParameterEnvInfo;
import jet.rptservice.impl.CatalogQueryParameterEnvImpl;
import jet.universe.JetUUniverse;

public class CatalogParameterEnvFactory {

	/**
	 * Builds a query-scoped environment; the dsNames array is passed to the info object unchanged.
	 */
	public static ParameterEnv createCatalogQueryParameterEnv(JetUUniverse catalog, String reportName ,
			String[] dsNames , RuntimeEnv rtEnv , JDataService dataService , CatalogKey key) 
			throws JRScheduleException {

		CatalogParameterEnvInfo catalogParameterEnv = new CatalogParameterEnvInfo(
				catalog, reportName, dsNames, rtEnv, dataService, key);
		
		return new CatalogQueryParameterEnvImpl(catalogParameterEnv);
	}
	
	public static ParameterEnv createCatalogDataSourceParameterEnv(
			JetUUniverse catalog, String dsName, RuntimeEnv rtEnv,
			JDataService dataService, CatalogKey key) throws JRScheduleException {

		// The data-source name fills the same constructor slot that the report name fills in the
		// query variant, and the names array is null.
		CatalogParameterEnvInfo catalogParameterEnv = new CatalogParameterEnvInfo(
				catalog, dsName, null, rtEnv, dataService, key);

		return new CatalogDataSourceParameterEnvImpl(catalogParameterEnv);
	}

	public static ParameterEnv createCatalogDataSourceParameterEnv(
			JetUUniverse catalog, String dsName, RuntimeEnv rtEnv,
			JDataService dataService, CatalogKey key, List params)
			throws JRScheduleException {

		CatalogParameterEnvInfo catalogParameterEnv = new CatalogParameterEnvInfo(
				catalog, dsName, null, rtEnv, dataService, key);
		// The offered parameters are set on the info before the implementation wraps it, so they
		// are already present when its constructor receives the info.
		catalogParameterEnv.setOfferedParams(params);

		return new CatalogDataSourceParameterEnvImpl(catalogParameterEnv);
	}
	
}
