/*
 * Declares the basic data source: fetch a ResultSet from a parameter string, later release it.
 */
package jet.datasource;

import java.sql.ResultSet;

/**
 *InformationBus内的数据源接口,用于引擎内部的数据驱动
 */

public interface JRUserDataSource
{
	public ResultSet getResultSet(String parameter) throws JRUserDataSourceException;

	public void releaseResultSet() throws JRUserDataSourceException;

}
