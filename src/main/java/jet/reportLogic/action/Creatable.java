package jet.reportLogic.action;

/**
 * To allow create by default or creating from some information
 * @see ControlObjAction
 * 
 */
public interface Creatable {
	
	/**
	 * 用于创建新的对象,对象本身来决定创建新对象的位置
	 * 
	 */
	public void create();
	
	/**
	 * 获取创建的对象
	 * @return 创建的对象
	 */
	public Object getCreation();
}
