package jet.api;

import java.util.List;

/**
 * 子报表集合信息
 * <jet.api.SubReportInfo>
 * 
 * 
 * 
 *
 */
public class SubReportInfo {
	
	// 子报表报表集名称
	private String reportSetName;
	// 子报表名称
	private String reportName;
	// 是否保留子报表样式
	private boolean keepStyle;
	// 子链接集合
	private List subLinks;
	//参数链接集合
	private List paramLinks;
	//返回值集合
	private List returnValues;
	
	
	/**
	 * <jet.api.SubReportInfo>
	 * 
	 *  创建子报表集合信息对象
	 *
	 * @param reportSetName 子报表报表集名称
	 * @param reportName 子报表名称
	 * @param keepStyle 是否保留子报表样式
	 * @param subLinks 子链接集合
	 * @param paramLinks 参数链接集合 
	 * @param returnValues 返回值集合
	 */
	public SubReportInfo(String reportSetName, String reportName,boolean keepStyle,List subLinks, List paramLinks, List returnValues){
		// Lists are kept as given, so later changes by the caller show through the getters; the
		// parameter order differs from the assignment order, but each list lands in its own field.
		this.reportSetName = reportSetName;
		this.reportName = reportName;
		this.keepStyle = keepStyle;
		this.paramLinks = paramLinks;
		this.subLinks = subLinks;
		this.returnValues = returnValues;
	}
	/**
	 * <jet.api.SubReportInfo>
	 * 
	 *  返回子报表报表集名称
	 *
	 * 
	 * @return 子报表报表集名称
	 */
	String getReportSetName(){
		
		// Getters are package-private; only code in jet.api reads this object.
		return reportSetName;
	}
	/**
	 * <jet.api.SubReportInfo>
	 * 
	 *  返回子报表名称
	 *
	 * 
	 * @return 子报表名称
	 */
	String getReportName(){
		
		return reportName;
	}
	/**
	 * <jet.api.SubReportInfo>
	 * 
	 *  返回是否保留子报表样式
	 *
	 * 
	 * @return true:保留， false:不保留
	 */
	boolean isKeepStyle(){
		
		return keepStyle;
	}
	/**
	 * <jet.api.SubReportInfo>
	 * 
	 *  返回子链接集合
	 *
	 * 
	 * @return 子链接集合
	 */
	List getSubLinks(){
		
		return subLinks;
	}
	/**
	 * <jet.api.SubReportInfo>
	 * 
	 *  返回返回值集合
	 *
	 * 
	 * @return 返回值集合
	 */
	List getReturnValues(){
		
		return returnValues;
	}
	
	/**
	 * <jet.api.SubReportInfo>
	 * 
	 *  返回参数链接集合
	 *
	 * 
	 * @return 参数链接集合  
	 */
	List getParamLinks(){
		
		return paramLinks;
	}
	
}
