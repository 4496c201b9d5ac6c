/*
 * Base for helper classes that share the main report-set engine and use it to find report view
 * data centers. The instance lookup goes through the engine's report set center, using the
 * report's current view name. The static lookup asks an existing view center for a named view
 * engine and throws a parameter exception when there is none. A static helper gives a default for
 * blank engine keywords.
 */
package jet.rptservice.design.helper;

import jet.rptengine.JReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportSetCenter;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;

/**
 * 交互相关信息辅助类的基类，抽取公共方法供子类使用
 * 
 */
public abstract class AbstractHelper {
	/**
	 * 主交互引擎
	 */
	protected JRptSetEngine mainRptSetEngine;

	/**
	 * 构造方法，必须传入主交互引擎
	 * 
	 * @param mainRptSetEngine
	 *            主交互引擎
	 */
	protected AbstractHelper(JRptSetEngine mainRptSetEngine) {
		// Subclasses use this field directly, including from anonymous callbacks, so it is the
		// engine they all work against.
		this.mainRptSetEngine = mainRptSetEngine;
	}

	/**
	 * 获得报表当前视图的报表视图数据中心（ReportViewCenter）
	 * 
	 * @param viewName
	 *            报表名
	 * @return 该报表当前视图所属报表视图数据中心
	 * @throws JRSInvalidParameterException
	 *             不存在的报表视图时抛出
	 */
	protected ReportViewCenter getRptViewCenter(String viewName)
			throws JRSInvalidParameterException {
		ReportSetCenter rptSetCenter = this.mainRptSetEngine
				.getReportSetCenter();
		// The same name is passed both as the view name and to getReport, and the report's current
		// view name chooses which view center is returned.
		return rptSetCenter.getReportViewCenter(viewName,
				this.mainRptSetEngine.getReport(viewName).getCurViewName());
	}

	/**
	 * 获得报表视图的报表视图数据中心（ReportViewCenter）
	 * 
	 * @param rptViewCenter
	 *            主操作视图所属报表数据视图中心
	 * @param viewName
	 *            报表视图名
	 * @return 报表视图数据中心
	 * @throws JRSInvalidParameterException
	 *             若参数中报表视图名为无效报表视图时抛出
	 */
	protected static ReportViewCenter getRptViewCenter(
			ReportViewCenter rptViewCenter, String viewName)
			throws JRSInvalidParameterException {
		JReportEngine viewEngine = rptViewCenter.getRptViewEngine(viewName);
		// A missing view engine is reported as an invalid-parameter exception that carries the
		// view name, so callers never get null from this method.
		if (viewEngine == null) {
			throw new JRSInvalidParameterException(220026,
					new String[] { viewName }, null);
		}
		return viewEngine.getReportViewCenter();
	}

	/**
	 * 获得引擎关键字<br>
	 * 该函数也支持传入null的值，若传入值为null或空，则返回默认引擎关键字"0"
	 * 
	 * @param keyword
	 *            引擎关键字字符串格式<br>
	 * 
	 * @return 返回引擎关键字字符串,传入值有效则返回传入值
	 */
	protected static String getKeyOfEngineKeyword(String keyword) {
		// Null and empty both give "0", so "" gives "0" and "A1" comes back unchanged.
		return keyword == null || keyword.length() == 0 ? String
				.valueOf(0) : keyword;
	}

}
