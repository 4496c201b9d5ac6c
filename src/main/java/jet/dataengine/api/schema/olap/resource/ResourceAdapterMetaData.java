/*
 * Reports descriptive strings about a resource adapter: its name, short description, vendor and
 * version, the title, version and vendor of the specification it follows, its compliance level,
 * and a separate spec version.
 */
package jet.dataengine.api.schema.olap.resource;

import jet.dataengine.api.DSException;

public interface ResourceAdapterMetaData {
	String getAdapterName() throws DSException;
	String getAdapterShortDescription() throws DSException;
	String getAdapterVendorName() throws DSException;
	String getAdapterVersion() throws DSException;
	String getSpecificationTitle() throws DSException;
	String getSpecificationVersion() throws DSException;
	String getSpecificationVendor() throws DSException;
	String getComplianceLevel() throws DSException;
	String getSpecVersion() throws DSException;
}
