package jet.api;

/**
 * 子链接配置信息
 * 
 * 
 */
public class SubLinkInfo {
	// 主报表内的索引字段名称
	String mainColumn;
	// 子报表内的索引字段名称
	String subColumn;
	// 匹配方式
	String operator;

	/**
	 * <jet.api.SubLinkInfo>
	 * <p>
	 * 创建子链接配置信息对象 <BR>
	 * 
	 * @param mainColumn
	 *            主报表索引字段名称
	 * @param subColumn
	 *            子报表索引字段名称
	 * @param operator
	 *            匹配方式
	 */
	public SubLinkInfo(String mainColumn, String subColumn, String operator) {
		// operator is a String, not one of the int codes of SpecifieldDes, and no value is checked
		// here; the getters are package-private.
		this.mainColumn = mainColumn;
		this.subColumn = subColumn;
		this.operator = operator;
	}

	/**
	 * <jet.api.SubLinkInfo>
	 * <p>
	 * 获取主报表索引字段名称
	 * 
	 * 
	 * @return 主报表索引字段名称
	 */
	String getMainColumn() {
		return mainColumn;
	}

	/**
	 * <jet.api.SubLinkInfo>
	 * <p>
	 * 获取子报表索引字段名称
	 * 
	 * @return 子报表索引字段名称
	 */
	String getSubColumn() {
		return subColumn;
	}

	/**
	 * 获取匹配方式
	 * <jet.api.SubLinkInfo>
	 * 
	 * @return 匹配方式
	 */
	String getOperator() {
		return operator;
	}
}
