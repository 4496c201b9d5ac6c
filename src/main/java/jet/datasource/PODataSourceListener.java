/*
 * Callback contract for adding a data source and for editing one by name.
 */
package jet.datasource;

import toolkit.db.EnhancedDataSourceInfo;

public interface PODataSourceListener {
	public void addPODataSource(EnhancedDataSourceInfo edsi);
	
	public void editPODataSource(String name, EnhancedDataSourceInfo edsi);
}
