package jet.datasource;

/**
 *  <p>Description: </p>主要用于检查用户自定义的数据源的名字是否已经存在
 */

public interface JRUDSNameChecker
{
	/**
	 * <p>Description: </p>查看DataSource名字是否存在
	 */
	public boolean isUDSNameOK(String strName);

	/**
	 * <p>Description: </p>查看Column Mapping名字是否存在
	 */
	public boolean isColumnMappingNameOK(String strName);

	/**
	 * <p>Description: </p>建议一个默认的DataSource名字
	 */
	public String hintUDSNameOK(String strName);

	/**
	 * <p>Description: </p>建议一个默认的Column Mapping名字
	 */
	public String hintColumnMappingNameOK(String strName);

	/**
	 * <p>Description: </p>获取此DataSource以前的Column Mapping名字
	 */
	public String getOldColumnMappingNameByIndex(String strDataSourceName,int index);

	/**
	 * <p>Description: </p>获取此DataSource以前的Column Mapping名字
	 */
	public String getOldColumnMappingNameByPath(String strDataSourceName,String path);
}
