package jet.rptservice.api.design;

import jet.dataengine.api.dbbuffer.JRecord;

/**
 * 
 * 连接到记录接口
 *
 */
public interface LinkRecordInfo {
	/**
	 * 获得链接到的对象名称
	 * @return
	 */
	public String getObjectName();
	
	/**
	 * 获取数据源记录对象
	 * @return
	 */
	public JRecord getRecord();
	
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
