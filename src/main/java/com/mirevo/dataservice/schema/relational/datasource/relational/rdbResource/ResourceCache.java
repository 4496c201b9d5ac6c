/*
 * Caches resource values in a map keyed by data-source name and resource ID. A lookup for an
 * absent pair returns null and logs at debug level.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.util.HashMap;

import jet.dataengine.util.DSLog;

public class ResourceCache extends HashMap {
	DSLog log = DSLog.getDSLog(getClass().getName());

	public ResourceCache() {
	}

	protected ResourceValue getResource(String dsName, String resourceID) {
		ResourceKey key = new ResourceKey(dsName, resourceID);
		
		if (!containsKey(key)) {
			if (log.isDebugEnabled()) {
				log.debug("ResourceCache: no such key: " + key);
			}
			return null;
		}
		
		return (ResourceValue)get(key);
	}
}
