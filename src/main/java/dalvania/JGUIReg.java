package dalvania;

import java.awt.Component;
import java.util.Enumeration;

/**
* 界面资源包生成组件接口。
* <br> 通过此接口访问由界面资源包(DLG)生成的组件。
* <br> 
* @see dalvania.JGUIReader#DEF_FILEPATH
*/
public interface JGUIReg {
	/**
	* 给定组件容器根节点
	*
	* @param comp 组件容器
	*/
	public void setRootComponent(Component comp);

	/**
	* 得到组件容器根节点
	*
	* @return 组件容器
	*/
	public Component getRootComponent();

	/**
	* 读取构件当前容器下的组件，根据组件名称，得到相应组件对象
	*
	* @param name 组件名称
	*
	* @return 组件对象
	*/
	public Component getComponent(String name);

	/**
	* 得到当前容器下所有被命名组件名称
	*
	* @return 当前容器下所有控件名称的Enumeration数组
	*/
	public Enumeration getCompsName();
}
