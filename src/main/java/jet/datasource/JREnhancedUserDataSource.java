package jet.datasource;

import java.awt.Frame;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import toolkit.db.EnhancedDataSourceInfo;

/**
 *用户数据源需要实现此接口，可以增强以下功能
 *1。提供建立用户数据源对话框的扩展
 *2。提供显示结果集字段名的扩展
 */

public interface JREnhancedUserDataSource extends JRUserDataSource
{
	/**
	 *显示对话框
	 * @param parent Frame 父窗口
	 * @param parameters JRUDSHostVariableContainer 主变量容器
	 * @return ResultInfo 带结果集字段名的　ResultInfo
	 */
	public EnhancedDataSourceInfo newUserDataSource(Frame parent,JRUDSHostVariableContainer parameters,JRUDSNameChecker checker,
		PODataSourceListener listener);

	/**
	 *显示对话框
	 * @param parent Frame 父窗口
	 * @param parameters JRUDSHostVariableContainer 主变量容器
	 * @param oldInfo 旧的EnhancedDataSourceInfo
	 * @return EnhancedDataSourceInfo 带结果集字段名的　ResultInfo
	 */
	public EnhancedDataSourceInfo editUserDataSource(Frame parent,JRUDSHostVariableContainer parameters,JRUDSNameChecker checker,
		EnhancedDataSourceInfo oldInfo,PODataSourceListener listener);

	/**
	 *一次性取得用户的主变量名字
	 * @param　parameters String 主变量字符串
	 * @return 一个包含所有变量名的　Vector 对象
	 */
	public Vector getParameterNames(String parameters) throws JRUserDataSourceException;


	/**
	 *取得一个结果集的　ResultSet 对象
	 * @param　parameters String 主变量字符串
	 * @return 结果集的　ResultSet 对象
	 */
	public ResultSet getResultSet(String parameters,
											Hashtable hostValues,
											boolean bQueryImmediately) throws JRUserDataSourceException;



}
