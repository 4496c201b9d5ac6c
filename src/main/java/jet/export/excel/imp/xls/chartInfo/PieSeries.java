/*
 * Pie-chart series that stores, for each data point, an exploded percent and a show-percent flag
 * in the inherited properties map. It also keeps one start angle for the whole series.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.PieTypeSeriesInfo;
import jet.export.excel.imp.xls.GlobalWorksheet;

/**
 * 饼图数据分组属性。
 */
class PieSeries extends Series1V implements PieTypeSeriesInfo {
	/**
	 * 第一个扇形的起始角度.
	 */
	private int startAngle;

	/**
	 * 构造函数
	 * @param worksheet 全局工作簿。
	 */
	PieSeries(String seriesName, GlobalWorksheet worksheet) {
		super(seriesName, worksheet);
	}

	/**
	 * 设置饼扇形的突出显示比例.
	 * @param pIndex 数据点的索引
	 * @param percent 突出显示的比例
	 */
	public void setExplodedPercent(int pIndex, short percent) {
		// modifyIndex maps the caller's index to the key used for both the map and the new
		// PropertyStore.
		int index = modifyIndex(pIndex);

		Integer point = Integer.valueOf(index);
		PropertyStore pointProperties = (PropertyStore) properties.get(point);
		// An existing store is reused, so earlier settings for the same point, such as the
		// show-percent flag, stay in place; a new store is created only on first use.
		if (pointProperties == null) {
			pointProperties = new PropertyStore(index);
		}
		pointProperties.setPieExplodedPercent(percent);
		properties.put(point, pointProperties);
	}

	/**
	 * 设置是否显示百分比
	 */
	public void setIsShowPercent(int pIndex, boolean isShowPercent) {
		int index = modifyIndex(pIndex);

		Integer point = Integer.valueOf(index);
		PropertyStore pointProperties = (PropertyStore) properties.get(point);
		if (pointProperties == null) {
			pointProperties = new PropertyStore(index);
		}
		pointProperties.showPercent = isShowPercent;
		properties.put(point, pointProperties);
	}

	/**
	 * 设置第一个扇形的起始角度.
	 * @param angle 第一个扇形的角度
	 */
	public void setStartAngle(int angle){
		// PieTypeImp reads this angle only from the first series added, and narrows it to short
		// there.
		this.startAngle = angle;
	}

	/**
	 * 获得第一个扇形的起始角度.
	 */
	public int getStartAngle() {
		return startAngle;
	}

}
