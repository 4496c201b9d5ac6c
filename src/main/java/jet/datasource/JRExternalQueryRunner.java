package jet.datasource;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * <p>
 * Description: 执行外部查询的接口
 * </p>
 *
 */
public interface JRExternalQueryRunner
{
	/**
	 * 得到查询的ID
	 *
	 * @return
	 */
	public String getId();

	/**
	 * 执行查询并且返回查询结果
	 *
	 * @return
	 */
	public ResultSet getResultSet(String sId) throws SQLException;

	/**
	 * <p>
	 * Description:
	 * </p> 释放资源
	 */
	public void releaseResultSet(ResultSet rs) throws SQLException;
}
