/*
 * Declares a host-variable container for data source dialogs: lookup by name, listing, creating
 * variables from a name and SQL text, and editing a parameter by name.
 */
package jet.datasource;

import java.util.Vector;

/**
 *
 *用于用户对话框下设置主变量，传入一个主变量的容器
 */
public interface JRUDSHostVariableContainer
{
	/**
	 * <p>Description: </p>根据主变量名取得主变量对象，JRParameter是一个包含主变量值、名和类型的简单类
	 */
	public JRParameter getHostVariable(String strHvName);

        /**
	 * <p>Description: </p>取得主变量的值
	 */
	public Vector getHostVariables();

	public String createNewHostVariables(String name,String strSql);

	public void editParameter(String name);
}
