/*
 * Radar-chart series that stores a marker for each point in the inherited properties map and
 * remembers the last shadow flag, which RadarTypeImp reads when the series is added.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.RadarTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * 坐标图数据分组属性。
 */
class RadarSeries extends Series1V implements RadarTypeSeriesInfo {
	/**
	 * 构造函数
	 */
	RadarSeries(String seriesName, GlobalWorksheet worksheet) {
		super(seriesName, worksheet);
	}

	/**
	 * 用来在坐标图分组的data point上添加marker
	 */
	public void setLineMarkInfo(int pIndex, MarkInfo mark) {
		// The index from modifyIndex becomes both the map key and the index of a newly created
		// PropertyStore.
		int index = modifyIndex(pIndex);
		
		Integer point = Integer.valueOf(index);
		PropertyStore pointProperties = (PropertyStore) properties.get(point);
		if (pointProperties == null) {
			pointProperties = new PropertyStore(index);
		}
		pointProperties.mark = (Mark) mark;
		properties.put(point, pointProperties);
	}
	private boolean shadow = false;

	public void setIsShadow(int pIndex, boolean isShadow) {
		// The flag is recorded whatever pIndex is given, so the last call decides isShadow; the
		// parent still stores the per-point setting.
		shadow = isShadow;
		super.setIsShadow(pIndex, isShadow);
	}

	boolean isShadow(){
		return shadow;
	}
}
