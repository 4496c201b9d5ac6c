/*
 * Declares a data source that yields a hierarchical dataset from a parameter string, with a
 * release call and a used-fields hint.
 */
package jet.datasource;

import jet.universe.engine.UFakeHDSTable;

/**
 *InformationBus内的数据源接口,用于引擎内部的数据驱动,关于头文件和数据部分的读取
 *的约定.
 */
public interface JRHierarchicalDataSource
{

	public JRHierarchicalDataset getHierarchicalDataset(String parameter) throws JRUserDataSourceException;

	public void releaseHierarchicalDataset() throws JRUserDataSourceException;

	/**输入的数据源对应字段树的内容,以优化数据提供过程 */
	public void setUsedFields(UFakeHDSTable table);
}
