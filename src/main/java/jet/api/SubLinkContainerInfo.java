package jet.api;

import java.util.List;

/**
 * 子链接容器信息
 *
 *
 */
public class SubLinkContainerInfo {
	
	// 字组件名称	
	private String componentName;
	// 子链接集合
	private List subLinks;
	/**
	 * 创建子链接容器信息对象
	 * <jet.api.SubLinkContainerInfo>
	 * 
	 *
	 * @param componentName 字组件名称
	 * @param subLinks 子链接集合
	 */
	public SubLinkContainerInfo(String componentName, List subLinks){
		// Name and list are stored as given; the getters are package-private, so only code in
		// jet.api reads them.
		this.componentName = componentName;
		this.subLinks = subLinks;
	}
	/**
	 * 返回子链接对象集合
	 * <jet.api.SubLinkContainerInfo>
	 * 
	 *
	 * @return 子链接对象的集合
	 */
	List getSubLinks(){
		
		return subLinks;
	}
	/**
	 * 返回子链接的组件名称
	 * <jet.api.SubLinkContainerInfo>
	 * 
	 *
	 * @return 子链接的组件名称
	 */
	String getComponentName(){
		
		return componentName;
	}
	

}
