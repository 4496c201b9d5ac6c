/*
 * 2D pie chart type. It takes its start angle from the first series added and builds a fresh Pie
 * record from the leader-line and angle settings on each getChartType call. Leader-line format
 * records are handed out only once. It reports neither stacking nor percent.
 */
package jet.export.excel.imp.xls.chartInfo;

import java.util.ArrayList;
import java.util.List;

import jet.export.excel.api.LineStyle;
import jet.export.excel.api.chart.PieType;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.BorderInfo;
import jet.export.excel.imp.xls.chart.ChartLine;
import jet.export.excel.imp.xls.chart.Pie;

/**
 * PieType的具体实现
 */
class PieTypeImp extends Type1V implements PieType{
	private boolean leaderLine = false;
	/**
	 * True until the first addSeries call; later series do not change the start angle.
	 */
	private boolean firstSeries = true;
	private short startAngle = 0;
	private BorderInfo leaderLineFormat;

	//取第一个分组的图例颜色设置
	public short getColorFormat(){
		// Series index 0 supplies the color format for the whole pie.
		return getSeriesImp(0).getColorFormat();
	}

	public Biff getChartType() {
		// A new Pie is built on each call, so it reflects the settings at that moment; the donut
		// value is always 0.
		Pie pie = new Pie();
		pie.setShowLdrLines(leaderLine);
		pie.setStartAngle(startAngle);
		pie.setPcDonut((short)0);
		return pie;
	}

	public void addSeries(Series1VInfo series) {
		if (firstSeries){
			firstSeries = false;

			//设置startAngle
			startAngle = (short)(((PieSeries)series).getStartAngle());
		}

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
	 * 设置Leader Line是否显示的。
	 * @param leaderLine Leader Line是否显示的，true--显示 false--不显示
	 */
	public void setShowLeaderLine(boolean leaderLine){
		this.leaderLine = leaderLine;
	}

	public byte getType(){
		return 1;
	}

	protected boolean isF100() {
		return false;
	}

	protected boolean isStacked() {
		return false;
	}

	public void setLeaderLineStyle(LineStyle lineInfo) {
		leaderLineFormat = (BorderInfo) lineInfo;
	}

	List getLeaderLineFormats(){
		if(leaderLineFormat != null) {
			List list = new ArrayList();
			// Builds a ChartLine with argument 3 followed by the line format, then clears the
			// stored style. A second call therefore returns null until setLeaderLineStyle is
			// called again.
			list.add(new ChartLine((short)3));
			list.add(leaderLineFormat.getFormat(false));
			leaderLineFormat = null;
			return list;
		} else return null;
	}
}
