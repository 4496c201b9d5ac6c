/*
 * One-value stock series that, besides the Series1V data, can hold a line marker per point.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.StockTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

class StockSeries extends Series1V implements StockTypeSeriesInfo {

	StockSeries(String seriesName, GlobalWorksheet gws) {
		super(seriesName, gws);
	}

	@Override
	public void setLineMarkInfo(int i, MarkInfo mark) {
		i = modifyIndex(i);
		Integer key = i;
		PropertyStore ps = (PropertyStore)properties.get(key);
		if (ps == null)
			ps = new PropertyStore(i);
		ps.mark = (Mark)mark;
		properties.put(key, ps);
	}
}
