package jet.datasource;

import java.sql.ResultSet;

import jet.server.api.SecurityContext;

/**
 *  <p>Description: </p> 加入用户安全的DataSource
 */

public interface JRSecurityUserDataSource extends JRUserDataSource
{
	/**
	 * <p>Description: </p>
	 * 增加了SecurityContext的数据取数据方式
	 */
	public java.sql.ResultSet getResultSet(SecurityContext dsContext,
										   String parameters) throws JRUserDataSourceException;


}
