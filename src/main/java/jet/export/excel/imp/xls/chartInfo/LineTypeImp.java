/*
 * 2D line chart type that owns a single Line record and returns it as its chart type; setSubType
 * switches that record's stacked and percent flags on.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.LineType;
import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.chart.Line;

/**
 * LineType的具体实现
 */
class LineTypeImp extends Type1V implements LineType {
	private Line line = new Line();

	public Biff getChartType() {
		return line;
	}
	/**
	 * 是否3D
	 * @return true--3D, false--2D
	 */
	public boolean is3D() {
		return false;
	}

	/**
	 * 设置图表的子类型。
	 * @param subType 图表的子类型，2--堆积，6--百分比堆积
	 */
	public void setSubType(byte subType) {

		if(subType == 2) line.setIsStacked(true);
		else if(subType == 6) {
			// 6 sets both flags, because a percent line is also stacked. Values other than 2 and 6
			// leave the flags as they were, and nothing here clears them.
			line.setIsF100(true);
			line.setIsStacked(true);
		}
	}

	/**
	 * 获得图表类型
	 * @return 图表类型
	 */
	public byte getType(){
		return 7;
	}

	protected boolean isF100() {
		return line.isF100();
	}

	protected boolean isStacked() {
		return line.isStacked();
	}

}
