/*
 * Line chart type with 3D settings. The rotation, elevation, depth, gap, height and perspective
 * setters all write into one Chart3D record that get3DInfo returns. Wall, floor, series axis and
 * its title are only kept as references for the getters. Each of those setters casts its argument
 * to the matching implementation class, so other implementations of the interfaces fail with
 * ClassCastException.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.Line3DType;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xls.chart.Chart3D;

/**
 * Line3dType的具体实现
 */
class Line3DTypeImp extends LineTypeImp implements Line3DType, Type3D{
	private Chart3D chart3D = new Chart3D();
	private TitleInfoImp seriesAxisTitle;
	private SeriesAxisInfoImp seriesAxis;
	private AreaInfo wall;
	private AreaInfo floor;

	/**
	 * 默认构造函数
	 */
	Line3DTypeImp() {
		// Starts with distance 30 and perspective off; setPerspective later overwrites the
		// distance.
		chart3D.setDistance((short)30);
		chart3D.setPerspective(false);
	}

	/**
	 * 是否3D
	 * @return true--3D, false--2D
	 */
	public boolean is3D() {
		return true;
	}

	public byte getType(){
		// Type code 8, distinct from the 2D line's 7, so the two can be told apart by code.
		return 8;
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

	public void setPerspective(short perspective) {
		// The perspective value is stored as the Chart3D distance, replacing the 30 set in the
		// constructor.
		chart3D.setDistance(perspective);
	}
}
