/*
 * Identifies a cached database resource by data source name and resource id, with value equality
 * so it can serve as a hash map key.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

/**
 * Key of a cached database resource: the data source name and the resource
 * id. Two keys are equal when both names are.
 */
public class ResourceKey {
	private final String dsName;
	private final String resourceID;

	public ResourceKey(String dsName, String resourceID) {
		this.dsName = dsName;
		this.resourceID = resourceID;
	}

	public String getDsName() {
		return dsName;
	}

	public String getResourceID() {
		return resourceID;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ResourceKey))
			return false;
		ResourceKey other = (ResourceKey) obj;
		// Both fields take part, and two null fields count as equal; a null field never equals a
		// non-null one.
		return (dsName == null ? other.dsName == null : dsName.equals(other.dsName))
				&& (resourceID == null ? other.resourceID == null : resourceID.equals(other.resourceID));
	}

	public int hashCode() {
		int result = 17;
		// Uses the same fields as equals, so equal keys hash alike; a null field adds 0.
		result = 37 * result + (dsName == null ? 0 : dsName.hashCode());
		result = 37 * result + (resourceID == null ? 0 : resourceID.hashCode());
		return result;
	}

	public String toString() {
		return "[" + dsName + ", " + resourceID + "]";
	}
}
