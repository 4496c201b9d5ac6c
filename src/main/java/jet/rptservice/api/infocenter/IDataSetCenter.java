package jet.rptservice.api.infocenter;

import jet.reportset.JetRptDataSet;
import jet.rptservice.engine.accessor.cube.CubeModel;

/**
 * Information center for one dataset, reached by name through InfoCenterProvider. getMappingNames
 * takes one of the IReportSetCenter codes 0-6. needRefresh, needRefreshCube and needInitCubeQuery
 * are separate checks, and after clear the next data request goes back to the query service.
 */
public interface IDataSetCenter {
	
	/**
	 * 获取该中心的汇总表名称
	 * 
	 * @return 汇总表名称
	 */
	public String getDataSetName();
	
	/**
	 * 获取该中心的汇总表对象
	 * 
	 * @return 汇总表对象
	 */
	public JetRptDataSet getDataSet();
	
	/**
	 * 
	 * @param dataType IReportSetCenter.DBFIELD | IReportSetCenter.PARAMETER
	 * IReportSetCenter.FORMULA_PASS1 | IReportSetCenter.FORMULA_CONSTANT |
	 * IReportSetCenter.FORMULA_PASS2
	 * @return
	 */
	public String[] getMappingNames(int dataType);
	
	/**
	 * 获取该汇总表的多维定义
	 * 
	 * @return 多维定义
	 */
	public CubeModel getCubeModel();

	/**
	 * 判断此汇总表的更新状态
	 * 
	 * @return 是否需要更新
	 */
	public boolean needRefresh();

	/**
	 * 判断此汇总表的多维更新状态 如果存在多维， 并且多维需要更新，则由该汇总表生成的多维需要更新。
	 * 
	 * @return 多维的更新状态
	 */
	public boolean needRefreshCube();

	/**
	 * 判断多维cache需不需要更新
	 * 注：该函数和needRefreshCube方法不一样，它主要用来判断如果在Builin CubeCategory时，cubecenter是否需要被更新
	 * 另外对于实时分析报表，如果实时分析在报表一级，则也需要。
	 * @return
	 */
	public boolean needInitCubeQuery();

	/**
	 * 判断DataSetCenter是否需要刷新。
	 * 满足Cube是否为空，dataSet是否为空，是否用户自定义，并且query不一样可以判断出来。
	 * @return boolean needInitQuery
	 */
	public boolean needInitQuery();

	/**
	 * 清空cache中的数据，释放内存。
	 * 包括{queryRecords，queryResult，cubeRecords，cubeResult，cubeDataMap}. 
	 * 此函数一旦调用，则下次在此中心取数据需要重新从queryService获取. 
	 */
	public void clear();
}
