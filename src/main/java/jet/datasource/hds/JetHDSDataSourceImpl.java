/*
 * Hands out hierarchical datasets: setUsedFields stores a table descriptor, and each
 * getHierarchicalDataset call builds a new JetHDSDatasetImpl over that stored descriptor, ignoring
 * the table name passed in, so setUsedFields must come first or XMLDataFilter fails calling getURI
 * on null.
 */
package jet.datasource.hds;

import jet.datasource.JRHierarchicalDataSource;
import jet.datasource.JRHierarchicalDataset;
import jet.datasource.JRUserDataSourceException;
import jet.universe.engine.UFakeHDSTable;

public class JetHDSDataSourceImpl implements JRHierarchicalDataSource {

	UFakeHDSTable fakeRoot = null;

	public void setUsedFields(UFakeHDSTable fakeRoot) {
		this.fakeRoot = fakeRoot;
	}

	public JRHierarchicalDataset getHierarchicalDataset(String tableName) throws JRUserDataSourceException {
		return new JetHDSDatasetImpl(fakeRoot);
	}

	public void releaseHierarchicalDataset() throws JRUserDataSourceException {

	}

	/**
	 * No filter or order-by support is reported, so setFilter and setOrderBy accept strings and do
	 * nothing.
	 */
	public boolean supportFilter() {
		return false;
	}

	public boolean supportOrderBy() {
		return false;
	}

	public void setFilter(String strFilter) {

	}

	public void setOrderBy(String strOrderBy) {

	}
	
}
