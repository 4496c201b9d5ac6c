/*
 * Line-chart series that records smoothing for the whole series and a marker for each data point
 * in the inherited properties map, keyed by point index.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.LineTypeSeriesInfo;
import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * 折线图数据分组属性。
 */
class LineSeries extends Series1V implements LineTypeSeriesInfo {
	/**
	 * 构造函数
	 */
	LineSeries(String seriesName, GlobalWorksheet worksheet) {
		super(seriesName, worksheet);
	}

	/**
	 * 设置线条图分组是否为平滑的.
	 */
	public void setIsSmoothed(boolean isSmoothLine) {
		// Key -1 is the series-wide entry, so smoothing set here applies to the series rather than
		// to a single point.
		Integer point = Integer.valueOf(-1);

		//Seies层面始终使用共有信息的-1来存储正在设置点的Series信息
		PropertyStore pointProperties = (PropertyStore) properties.get(point);
		if (pointProperties == null) {
			pointProperties = new PropertyStore(-1);
		}
		pointProperties.isSmoothLine = isSmoothLine;
		properties.put(point, pointProperties);
	}

	/**
	 * 用来在线条图分组的data point上添加marker
	 */
	public void setLineMarkInfo(int pIndex, MarkInfo mark) {
		// The caller's index passes through modifyIndex; the result is both the map key and the
		// PropertyStore index.
		int index = modifyIndex(pIndex);
		
		Integer point = Integer.valueOf(index);
		PropertyStore pointProperties = (PropertyStore) properties.get(point);
		// Lookup-or-create: an existing store for the point keeps its other settings and only the
		// marker is replaced.
		if (pointProperties == null) {
			pointProperties = new PropertyStore(index);
		}
		// The argument must be a Mark instance or the cast throws.
		pointProperties.mark = (Mark) mark;
		properties.put(point, pointProperties);
	}
}
