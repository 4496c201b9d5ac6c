package jet.universe.tools;

import jet.dataengine.api.DSException;

/**
 * 参数化查询参数的获取
 *
 */
public interface IParseParametersForQuery {
	/**
	 * 获取query条件表达式中的参数
	 */
	public String[] getParameterNamesInQuery() throws DSException;
	/**
	 * 获取指定字符串中的参数名，可以用来获取过滤条件的参数化
	 * @param portionString
	 */
	public String[] getParameterNamesInString(String portionString) throws DSException;
	/**
	 * 获取依赖query的其他对象
	 */
	public String[] getRefResourceNamesInQuery()throws DSException;
}
