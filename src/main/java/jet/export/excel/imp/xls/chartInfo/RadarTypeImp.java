/*
 * Radar chart type that owns one Radar record. The constructor sets it up with axis labels and
 * shadow turned on, and the setters and each added series then change it.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.RadarType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.chart.Radar;

/**
 * RadarType的具体实现
 */
class RadarTypeImp extends Type1V implements RadarType{
	private Radar radar;
	private boolean filled = false;

	/**
	 * 默认构造函数
	 */
	RadarTypeImp() {
		radar = new Radar();
		//均为缺省值
		radar.setIsShowAxisLabel(true); //显示edge labels
		// This default lasts only until the first addSeries, which overwrites it.
		radar.setHasShadow(true);
	}

	public Biff getChartType(){
		return radar;
	}

	public void addSeries(Series1VInfo series) {
		//设定绘制阴影的标志
		applyShadow(((RadarSeries)series).isShadow());

		super.addSeries(series);
	}

	/**
	 * 是否3D
	 * @return true--3D, false--2D
	 */
	public boolean is3D() {
		return false;
	}

	/**
	 * 获得图表类型
	 * @return 图表类型
	 */
	public byte getType(){
		return 12;
	}

	/**
	 * 设置图形是否被填充
	 * @param isFilled 图形是否被填充
	 */
	public void setIsFilled(boolean isFilled){
		radar.setIsFilled(isFilled);
		// Kept as a local copy so getIsFilled can answer without reading the record.
		filled = isFilled;
	}

	public boolean getIsFilled(){
		return filled;
	}

	private void applyShadow(boolean isShadow){
		radar.setHasShadow(isShadow);
	}

	/**
	 * 设置Category Label是否显示，缺省为显示。
	 * @param isShowCategoryLabel Category Label是否显示.
	 */
	public void setIsShowCategoryLabel(boolean isShowCategoryLabel) {
		radar.setIsShowAxisLabel(isShowCategoryLabel);
	}

	protected boolean isF100() {
		return false;
	}

	protected boolean isStacked() {
		return false;
	}
}
