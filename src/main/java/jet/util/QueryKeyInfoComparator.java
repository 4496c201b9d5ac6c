/*
 * Decides whether two query keys denote the same data resource. Catalog equality is left to
 * subclasses through isCatalogInfoEquals, and the data source names must then match through
 * JStringToolKit.stringEquals. With equal resource types, the query names (type 0) or the
 * business-view names are compared. With mixed types, one key is a query and the other a business
 * view, and a catalog is asked whether that view refers to that single query.
 */
package jet.util;

import jet.universe.JetUUniverse;

public abstract class QueryKeyInfoComparator {
	
	public boolean isEquals(QueryKeyInfo k1, QueryKeyInfo k2) {
		
		// check catalog info
		QueryKeyInfo.CatalogInfo k1CatalogInfo = k1.getCatalogInfo();
		QueryKeyInfo.CatalogInfo k2CatalogInfo = k2.getCatalogInfo();
		if(!isCatalogInfoEquals(k1CatalogInfo, k2CatalogInfo)) {
			return false;
		}
		
		// check datasource name
		String dataSourceName1 = k1.getDataSourceName();
		String dataSourceName2 = k2.getDataSourceName();
		boolean isDataSourceNameEquals = JStringToolKit.stringEquals(dataSourceName1, dataSourceName2, true);
		if(!isDataSourceNameEquals) {
			return false;
		}
		
		
		// check resource type (0 is a query, otherwise a business view)
		int k1Type = k1.getDataResourceType();
		int k2Type = k2.getDataResourceType();
		
		if(k1Type == k2Type) {
			String resourceName1;
			String resourceName2;
			if(k1Type == 0) {
				resourceName1 = k1.getQueryName();
				resourceName2 = k2.getQueryName();
			} else {
				resourceName1 = k1.getBVName();
				resourceName2 = k2.getBVName();
			}
			boolean isResourceNameEquals = JStringToolKit.stringEquals(resourceName1, resourceName2, true);
			// isDataSourceNameEquals is always true at this point, so the result rests on the
			// resource names.
			return isDataSourceNameEquals && isResourceNameEquals;
		} else {
			if(k1Type == 0) {
				String k1queryName = k1.getQueryName();
				String k2bvName = k2.getBVName();
				// The view key's catalog info is preferred, falling back to the query key's; a
				// null catalog makes the keys unequal.
				QueryKeyInfo.CatalogInfo referedCatalogInfo = k2CatalogInfo != null ? 
						k2CatalogInfo : k1CatalogInfo;
				JetUUniverse referedCatalog = referedCatalogInfo.getCatalog();
				return referedCatalog != null ? referedCatalog.isBvReferSingleQuery(dataSourceName2, k2bvName, k1queryName) : false;
			} else {
				String k2queryName = k2.getQueryName();
				String k1bvName = k1.getBVName();
				QueryKeyInfo.CatalogInfo referedCatalogInfo = k1CatalogInfo != null ?
						k1CatalogInfo : k2CatalogInfo;
				JetUUniverse referedCatalog = referedCatalogInfo.getCatalog();
				return referedCatalog != null ? referedCatalog.isBvReferSingleQuery(dataSourceName1, k1bvName, k2queryName) : false;
			}
		}
		
	}
	
	public abstract boolean isCatalogInfoEquals(QueryKeyInfo.CatalogInfo k1CatalogInfo, QueryKeyInfo.CatalogInfo k2CatalogInfo);
}
