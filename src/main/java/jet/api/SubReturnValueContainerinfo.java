package jet.api;

import java.util.List;

/**
 * 子返回值容器信息
 * <jet.api.SubReturnValueContainerinfo>
 * 
 * 
 *
 */
public class SubReturnValueContainerinfo {
	
	// 字组件名称	
	private String componentName;
	// 子返回值集合
	private List subReturnInfos;
	
	/**
	 * 创建子返回值容器信息对象
	 * <jet.api.SubReturnValueContainerinfo>
	 * 
	 *
	 * @param componentName 字组件名称
	 * @param subReturnInfos 子返回值集合
	 */
	public SubReturnValueContainerinfo(String componentName, List subReturnInfos){
		// Name and list are stored as given; both getters are package-private, so only code in
		// jet.api reads them.
		this.componentName = componentName;
		this.subReturnInfos = subReturnInfos;
	}
	/**
	 * 返回子返回值对象集合
	 * <jet.api.SubReturnValueContainerinfo>
	 * 
	 *
	 * @return 子返回值对象的集合
	 */
	List getSubReturnInfos(){
		
		return subReturnInfos;
	}
	/**
	 * 返回子返回值的组件名称
	 * <jet.api.SubReturnValueContainerinfo>
	 * 
	 *
	 * @return 子返回值的组件名称
	 */
	String getComponentName(){
		
		return componentName;
	}
	
}
