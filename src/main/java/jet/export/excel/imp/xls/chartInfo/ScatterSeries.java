/*
 * Scatter-chart series that stores series-wide smoothing and a marker for each point in the
 * inherited properties map. It also tracks whether smoothing was ever set.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.MarkInfo;
import jet.export.excel.api.chart.ScatterTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * 散列图数据分组属性。
 */
class ScatterSeries extends Series2V implements ScatterTypeSeriesInfo {
	/**
	 * Set by any setIsSmoothed call, including one passing false, and never reset.
	 */
	private boolean smoothSet = false;
	/**
	 * 构造函数
	 */
	ScatterSeries(String seriesName, GlobalWorksheet worksheet) {
		super(seriesName, worksheet);
	}

	/**
	 * 设置线条图分组是否为平滑的.
	 */
	public void setIsSmoothed(boolean isSmoothLine) {
		// Key -1 holds the series-level entry, the same one used for other series-wide settings.
		Integer point = Integer.valueOf(-1);

		//Seies层面始终使用共有信息的-1来存储正在设置点的Series信息
		PropertyStore pointProperties = (PropertyStore) properties.get(point);
		if (pointProperties == null) {
			pointProperties = new PropertyStore(-1);
		}
		pointProperties.isSmoothLine = isSmoothLine;
		properties.put(point, pointProperties);
		smoothSet = true;
	}

	/**
	 * 用来在散列图分组的data point上添加marker
	 */
	public void setLineMarkInfo(int pIndex, MarkInfo mark) {
		// modifyIndex converts the caller's point index into the key used for both the map and a
		// newly created PropertyStore.
		int index = modifyIndex(pIndex);
		
		Integer point = Integer.valueOf(index);
		PropertyStore pointProperties = (PropertyStore) properties.get(point);
		if (pointProperties == null) {
			pointProperties = new PropertyStore(index);
		}
		pointProperties.mark = (Mark) mark;
		properties.put(point, pointProperties);
	}

	boolean isNotSetSmooth() {
		// True only while setIsSmoothed has never been called, so an explicit false can be told
		// apart from no setting at all.
		return !smoothSet;
	}
}
