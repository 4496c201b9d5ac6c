/*
 * Unchecked error used for every dialog-loading failure. classifyError turns a missing or
 * uninstantiable class into a localized message and any other exception into its class name and
 * message.
 */
package dalvania;

import jet.JResource;

/**
* 工具包错误信息私有包内类。
*
*/
class GUIError extends Error {

	/**
	* 根据信息生成新的错误对象
	*/
	public GUIError(String message) {
		super(message);
	}
	public GUIError() {
		super();
	}
	/**
	* 处理异常错误信息
	* 
	* @param cname 类名
	*/
	static void classifyError(Exception e, String cname) {
		// Every branch throws, so this method never returns normally.
		if (e instanceof ClassNotFoundException) {
			throw new GUIError(JResource.getMessage("GUIError0", cname));
		} 
		else if (e instanceof InstantiationException) {
			throw new GUIError(JResource.getMessage("GUIError1", cname));
		} 
		else {
			throw new GUIError(e.getClass().getName() + " : " + e.getMessage());
		}
	}
}
