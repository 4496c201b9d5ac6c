/*
 * Adds a hierarchical-dataset fetch that also takes a SecurityContext alongside the parameters.
 */
package jet.datasource;

import jet.server.api.SecurityContext;

/**
 *  <p>Description: </p> 加入用户安全的分层数据源
 */

public interface JRSecurityHierarchicalDataSource extends JRHierarchicalDataSource
{

	public JRHierarchicalDataset getHierarchicalDataset(SecurityContext dsContext,
														String parameters) throws JRUserDataSourceException;

}
