package jet.reportLogic.objectLogic;

import chart.ChartDefinition;
import chart.properties.ChartCoordinatePaperProperties;
import chart.properties.ChartLabelProperties;
import chart.properties.ChartLegendProperties;
import chart.properties.ChartPlatformProperties;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IDataContainer;
import jet.report.chart.JetRptChartComponent;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartLabel;
import jet.report.chart.JetRptChartLegend;
import jet.report.chart.JetRptChartOrgNode;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.reportLogic.objectInfo.ChartGroupRectInfo;
import jet.reportLogic.objectInfo.ChartOrgNodeInfo;
import jet.reportLogic.objectInfo.CreateChartObjectInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TransferChartDefinitionInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.universe.JetUUniverse;

/**
 * Chart operations layered on DataContainerLogic: detail and binding checks, creating the chart
 * platform, and moving property sets between chart parts and their info objects.
 */
public interface ChartComponentLogic extends DataContainerLogic {
	
	/**
	 * Three int codes, 0, 1 and 2, for category, series and show value; they must stay distinct
	 * because they share one int space.
	 */
	public static final int CHART_CATEGORY = 0;
	public static final int CHART_SERIES = 1;
	public static final int CHART_SHOWVALUE = 2;

	/**
	 * 判断图表图元是否敢进组
	 * @param cp
	 * @return
	 */
	public boolean canGoToDetail(JetRptChartPlatform cp);
	
	public void setSameLevel(JetRptChartPlatform cp, JetObject jc);
	
	public void resetGoToDetail(JetRptChartPlatform cp);
	
	/**
	 * 判断该图表图元能否实例化
	 * @param cp
	 * @param canbeOny
	 * @return
	 */
	public boolean isBoundable(JetUUniverse universe, JetRptChartPlatform cp, IDataContainer container, boolean canbeOny);
	
	/**
	 * This overload takes the chart definition, row and column groups, detail flag, dataset and
	 * filter expression explicitly rather than a chart platform. Besides the container, it also
	 * takes three Vectors and a forceBind flag.
	 */
	public boolean isBoundable(JetUUniverse universe, JetObject ic, ChartDefinition cd,
			GroupInfo rowGroup, GroupInfo columnGroup, boolean detail,
			JetRptDataSet dataset, IExpression flt, Vector swapped, Vector resourceNames,
			Vector rlFilterResourceNames, IDataContainer container, boolean forceBind);
	
	/**
	 * Collects resource names for RLFilter from the universe dataset together with the
	 * extraResourceNames the caller supplies.
	 */
	public List getResourceNamesForRLFilter(JetUUniverse universe, DataSet universeDs, List extraResourceNames);
	
	/**
	 * 创建图表图元JetChartPlatform
	 * @param info 生成图表需要的信息
	 * @return JetChartPlatform
	 */
	public JetRptChartPlatform createChartPlatform(CreateChartObjectInfo info);
	
	/**
	 * 获得与图表图元的定义相关信息
	 * @param cp 图表图元
	 * @return 图表定义信息
	 */
	public TransferChartDefinitionInfo getTransferChartDefinitionInfo(JetRptChartPlatform cp);

	/**
	 * 获得与图表图元相关的视觉效果
	 * @param universe
	 * @param cmp
	 * @param forSaving
	 * @return
	 */
	public TransferChartObjectInfo getTransferChartObjectInfo(JetUUniverse universe, JetRptChartComponent cmp, boolean forSaving);
	
	/**
	 * 按标准化定义信息来格式化图表
	 * @param cp 图表图元
	 * @param cd 图表定义信息
	 * @param pp 图表图元信息
	 * @param cpp 标准化信息
	 * @param legend legend信息
	 * @param tips
	 */
	public void formatChartPlatform(JetRptChartPlatform cp, TransferChartDefinitionInfo cd, ChartPlatformProperties pp, ChartCoordinatePaperProperties cpp, ChartLegendProperties legend, Vector tips);

	/**
	 * 重设JetChartPaper的属性
	 * @param paper
	 * @param cpp
	 */
	public void setChartPaperProperties(JetRptChartPaper paper, ChartCoordinatePaperProperties cpp);

	/**
	 * 重设JetChartLegend的属性
	 * @param legend
	 * @param chartLegendProperties
	 */
	public void setChartLegendProperties(JetRptChartLegend legend, ChartLegendProperties chartLegendProperties);

	/**
	 * 重设JetChartLabel的属性
	 * @param chartLabel
	 * @param labelProperties
	 */
	public void setChartLabelProperties(JetRptChartLabel chartLabel, ChartLabelProperties labelProperties);

	/**
	 * 获取JetChartPaper的属性
	 * @param paper
	 * @param universe
	 * @return
	 */
	public ChartCoordinatePaperProperties getChartPaperProperties(JetRptChartPaper paper, JetUUniverse universe);

	/**
	 * 获取JetChartLegend的属性
	 * @param legend
	 * @return
	 */
	public ChartLegendProperties getChartLegendProperties(JetRptChartLegend legend);

	/**
	 * 获取JetChartLabel的属性
	 * @param label
	 * @return
	 */
	public ChartLabelProperties getChartLabelProperties(JetRptChartLabel label);

	/**
	 * 获得组织图图元的有效属性
	 * @param node
	 * @param universe3K
	 * @return
	 */
	public ChartOrgNodeInfo getChartOrgNodeInfo(JetRptChartOrgNode node, JetUUniverse universe3K);

	/**
	 * 重设JetRptChartOrgNode属性
	 * @param node
	 * @param cni
	 */
	public void setChartOrgNodeInfo(JetRptChartOrgNode node, ChartOrgNodeInfo cni);

	/**
	 * 获得交叉组图元的有效属性，
	 * @param jcgr CrossTabGroup
	 * @param universe3K
	 * @return 可为null
	 */
	public ChartGroupRectInfo getChartGroupRectangleInfo(JetRptChartGroupRect jcgr, JetUUniverse universe3K);

	/**
	 * 获得交叉组图元的有效属性
	 * @param jcgr
	 * @param fV forVenn true表示VennDiagram中的RecTangle；false表示普通图表
	 * @param universe3K
	 * @return
	 */
	public ChartGroupRectInfo getChartGroupRectangleInfo(JetRptChartGroupRect jcgr, boolean fV, JetUUniverse universe3K);

	/**
	 * 重设JetRptChartGroupRect属性
	 * @param fV VennDiagram
	 * @param jcgr
	 * @param cgri
	 */
	public void setChartGroupRectangleInfo(boolean fV, JetRptChartGroupRect jcgr, ChartGroupRectInfo cgri);

	/**
	 * 判断JetRptChartPlatform是否为渐变色
	 * @param cp
	 * @return
	 */
	public boolean isGradualColorLegendNow(JetRptChartPlatform cp);
}
