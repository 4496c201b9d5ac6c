/*
 * Describes a query key: catalog, data source, query or business-view name, and a resource type
 * that selects which name applies.
 */
package jet.util;

import jet.universe.JetUUniverse;

public interface QueryKeyInfo {
	public abstract CatalogInfo getCatalogInfo();
	public abstract String getDataSourceName();
	public abstract String getQueryName();
	public abstract String getBVName();
	public abstract int getDataResourceType();
	
	public interface CatalogInfo {
		public JetUUniverse getCatalog();
	}
}
