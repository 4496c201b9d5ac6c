/*
 * Pie chart type with 3D settings. Rotation, elevation, depth, gap and height go into one Chart3D
 * record returned by get3DInfo. Wall, floor, series axis and its title are only stored for the
 * getters, and those setters cast their arguments to the implementation classes. The pie record
 * itself still comes from the inherited getChartType, together with the start angle taken from the
 * first series.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.Pie3DType;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xls.chart.Chart3D;

/**
 * Pie3DType的具体实现
 */
class Pie3DTypeImp extends PieTypeImp implements Pie3DType, Type3D{

	private Chart3D chart3D = new Chart3D();
	private TitleInfoImp seriesAxisTitle;
	private SeriesAxisInfoImp seriesAxis;
	private AreaInfo wall;
	private AreaInfo floor;

	/**
	 * 默认构造函数
	 */
	Pie3DTypeImp() {
		// Marks the 3D record as belonging to a pie chart.
		chart3D.setNotPie(false);

	}

	/**
	 * 是否3D
	 * @return true--3D, false--2D
	 */
	public boolean is3D() {
		return true;
	}

	public byte getType(){
		// Type code 2, next to 1 for the plain pie and 3 for the combo pie.
		return 2;
	}

	public void setFloorInfo(ChartFloorInfo areaInfo) {
		this.floor = (AreaInfo) areaInfo;
	}

	public void setSeriesAxis(SeriesAxisInfo seriesAxis) {
		this.seriesAxis = (SeriesAxisInfoImp) seriesAxis;
	}

	public void setSeriesAxisTitle(TitleInfo seriesAxisTitle) {
		this.seriesAxisTitle = (TitleInfoImp) seriesAxisTitle;
	}

	public void setWallInfo(ChartWallInfo areaInfo) {
		this.wall = (AreaInfo) areaInfo;
	}

	public SeriesAxisInfoImp getSeriesAxis(){
		return seriesAxis;
	}

	public TitleInfoImp getSeriesAxisTitle(){
		return seriesAxisTitle;
	}

	public Chart3D get3DInfo(){
		return chart3D;
	}

	public void setRotation(short rotation) {
		chart3D.setRotation(rotation);
	}

	public void setElevation(short elevation) {
		// Negative elevation is raised to 0, so -15 is stored as 0; zero and positive values pass
		// through unchanged.
		if (elevation < 0) elevation = 0;
		chart3D.setElevation(elevation);
	}

	public void setDepth(short depth) {
		chart3D.setDepth(depth);
	}

	public void setGap(short gap) {
		chart3D.setGap(gap);
	}

	public void setHeight(short height) {
		chart3D.setHeight(height);
	}

	public AreaInfo getFloor() {
		return floor;
	}

	public AreaInfo getWall() {
		return wall;
	}

	/**
	 * The perspective value is not written into the Chart3D record.
	 */
	public void setPerspective(short perspective) {
		// NOTHING
	}
}
