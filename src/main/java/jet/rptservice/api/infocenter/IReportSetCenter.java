package jet.rptservice.api.infocenter;

import jet.reportset.JetRptReportSet;

/**
 * Codes 0 to 6 below are the dataType values for IDataSetCenter.getMappingNames.
 */
public interface IReportSetCenter {
	/*
	 * (以下用于查询指定的Mapping列表的枚举， 用于IDataSetCenter.getMappingNames(int) 方法中)
	 */
	/**
	 * 查询数据库字段列表
	 */
	public static final int DBFIELD = 0;

	/**
	 * 查询参数列表
	 */
	public static final int PARAMETER = 1;

	/**
	 * 查询pass 1 公式列表
	 */
	public static final int FORMULA_PASS1 = 2;

	/**
	 * 查询常量公式列表
	 */
	public static final int FORMULA_CONSTANT = 3;
	/**
	 * 查询全局变量公式列表
	 */
	public static final int FORMULA_GLOBAL = 4;
	/**
	 * 查询pass 2 公式列表
	 */
	public static final int FORMULA_PASS2 = 5;
	
	/**
	 * 查询组公式列表
	 */
	public static final int FORMULA_GROUP = 6;

	/**
	 * 返回中心所管理的所有汇总表列表 
	 * 
	 * @return 汇总表列表
	 */
	public String[] getDataSetNames();

	
	/**
	 * 返回中心所管理的报表集的名称
	 * 
	 * @return 报表集的名称
	 */
	public String getRptSetName();
	
	/**
	 * The report set named by getRptSetName.
	 */
	public JetRptReportSet getRptSet();
	
	/**
	 * 返回中心所管理的报表
	 * 
	 * @return 报表列表
	 */
	public String[] getReportNames();
}
