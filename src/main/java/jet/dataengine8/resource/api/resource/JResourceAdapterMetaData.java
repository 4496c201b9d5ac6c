package jet.dataengine8.resource.api.resource;

import jet.dataengine.api.DSException;

/**
 * Describes the resource adapter behind a JConnectionFactory. Even the plain descriptive getters
 * declare DSException, so callers must handle failure when reading any of them.
 */
public interface JResourceAdapterMetaData {
	/**
	 * Returns the name of the Resource Adapter.
	 */
	public String getAdapterName() throws DSException;
	
	/**
	 * Returns a short description of the Resource Adapter.
	 */
	public String getAdapterShortDescription() throws DSException;
	
	/**
	 * Returns name of the Resource Adapter Vendor.
	 */
	public String getAdapterVendorName() throws DSException;
	
	/**
	 * Returns J2EE CA specification version supported by the Resource Adapter.
	 */
	public String getAdapterVersion() throws DSException;
	
	/**
	 * Returns the name of the J2EE Connector Architecture specification that is implemented by the Resource Adapter.
	 */
	public String getSpecificationTitle() throws DSException;
	
	/**
	 * Returns the version of the J2EE Connector Architecture specification that is implemented by the Resource Adapter. 
	 */
	public String getSpecificationVersion() throws DSException;
	
	/**
	 * Returns the vendor of the J2EE Connector Architecture specification that is implemented by the Resource Adapter. 
	 */
	public String getSpecificationVendor() throws DSException;
	
	/**
	 * Returns the versions of the contracts that are implemented by the Resource Adapter with compliance level warnings on optional ones.
	 */
	public String getComplianceLevel() throws DSException;
	
	/**
	 * Returns the versions of the jet api that is implemented by the Resource Adapter.
	 */
	public String getSpecVersion() throws DSException;

}
