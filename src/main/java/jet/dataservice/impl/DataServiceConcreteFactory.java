package jet.dataservice.impl;

import jet.dataengine.api.DSException;
import jet.dataservice.api.DataServiceConfig;
import jet.dataservice.api.DataServiceFactory;
import jet.dataservice.api.JDataService;

/**
 * This class is the Concrete Factory who knows how to create a particular data
 * service.
 * 
 * 
 */
public class DataServiceConcreteFactory extends DataServiceFactory {

	/**
	 * Every service made by this factory is a DataServiceExt, which adds raw data queries.
	 */
	protected JDataService create(DataServiceConfig config) throws DSException {
		return new DataServiceExt(config);
	}

}
