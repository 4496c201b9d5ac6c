/*
 * Describes a surface chart. Its series come from the Type1V list, and its chart record is a new
 * Surface on each call. The 3D view settings, floor, wall, series axis and axis title are kept and
 * read back through the Type3D getters. Setters take API interfaces and cast them to this
 * package's classes, so any other implementation throws ClassCastException. Rotation, elevation,
 * depth, gap, height and perspective all go into the one Chart3D held here.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.SurfaceType;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xls.Biff;
import jet.export.excel.imp.xls.chart.Chart3D;
import jet.export.excel.imp.xls.chart.Surface;

//提取一个接口。得到Surface的3D信息
class SurfaceTypeImp extends Type1V implements SurfaceType, Type3D{
	/**
	 * Created with the object, so the 3D setters can forward to it at any time; get3DInfo returns
	 * this same instance.
	 */
	private Chart3D chart3D = new Chart3D();
	private SeriesAxisInfoImp seriesAxis;
	private TitleInfoImp seriesAxisTitle;
	private AreaInfo floor;
	private AreaInfo wall;

	/**
	 * 返回该图表的Chart
	 */
	public Biff getChartType() {
		return new Surface();
	}

	/**
	 * 是否是3维的
	 */
	public boolean is3D() {
		return true;
	}

	/**
	 * 返回该Chart的类型
	 */
	public byte getType() {
		return 13;
	}

	protected boolean isF100() {
		return false;
	}

	protected boolean isStacked() {
		return false;
	}

	public void setBandFill(FillInfo fillInfo, int seriesIndex) {
		//not supported for this chart type
	}
	public void setFloorInfo(ChartFloorInfo floorInfo) {
		this.floor = (AreaInfo)floorInfo;
	}
	public void setSeriesAxis(SeriesAxisInfo shaftInfo) {
		this.seriesAxis = (SeriesAxisInfoImp)shaftInfo;
	}
	public void setSeriesAxisTitle(TitleInfo shaftTitle) {
		this.seriesAxisTitle = (TitleInfoImp)shaftTitle;
	}
	public void setWallInfo(ChartWallInfo wallInfo) {
		this.wall = (AreaInfo)wallInfo;
	}
	public SeriesAxisInfoImp getSeriesAxis() {
		return seriesAxis;
	}
	public TitleInfoImp getSeriesAxisTitle() {
		return seriesAxisTitle;
	}
	public Chart3D get3DInfo() {
		return chart3D;
	}
	public void setRotation(short rotation) {
		chart3D.setRotation(rotation);
	}
	public void setElevation(short elevation) {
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

	public void setPerspective(short perspective){
		// Perspective is stored as the Chart3D distance.
		chart3D.setDistance(perspective);
	}
}
