/*
 * Read access to a chart's 3D settings, floor, wall, series axis and that axis's title.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.imp.xls.chart.Chart3D;

//提取一个接口。得到Surface的3D信息
interface Type3D {
	Chart3D get3DInfo();
	AreaInfo getFloor();
	AreaInfo getWall();
	SeriesAxisInfoImp getSeriesAxis();
	TitleInfoImp getSeriesAxisTitle();
}
