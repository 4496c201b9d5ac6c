package jet.rptservice.api.design;

import java.util.List;

/**
 * 链接到明细表信息接口
 *
 */
public interface LinkToDetailValueInfo {
	/**
	 * 获得链接到的对象名称, 如链接到REPORTNAME.SUBRPTNAME.DETAILNAME
	 * @return
	 */
	public String getObjectName();
	
	/**
	 * 获取所处的组中的索引位置列表
	 * @return
	 */
	public List getGroupIndexes();
	
	/**
	 * 取值范围设定
	 * @return
	 */
	public List getValues();
	
	/**
	 * 获取所处的组树中的索引, 即所处在树中的层数
	 * @return
	 */
	public int getGroupTreeIndex();
	
	/**
	 * 获取所处的组中的索引位置, 2维数组, 第一维为所有组树的索引号, 第二维为子组树中的各组索引
	 * @return
	 */
	public int[][] getGroupNodeIndex();
}
