/*
 * One-value series shared by area, bar/column and surface charts; it adds no state or behavior to
 * Series1V beyond declaring those interfaces.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.AreaTypeSeriesInfo;
import jet.export.excel.api.chart.BarColumnTypeSeriesInfo;
import jet.export.excel.api.chart.SurfaceTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

class Simple1VSeries extends Series1V implements AreaTypeSeriesInfo, BarColumnTypeSeriesInfo, SurfaceTypeSeriesInfo {

	Simple1VSeries(String seriesName, GlobalWorksheet gws) {
		super(seriesName, gws);
	}
}
