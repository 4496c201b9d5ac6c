/*
 * Adds 3D settings to the area chart type: a Chart3D record created with distance 30 and
 * perspective off receives every rotation, elevation, depth, gap, height and perspective call,
 * while wall, floor, series axis and its title are stored for the getters.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.Area3DType;
import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xls.chart.Chart3D;

class Area3DTypeImp extends AreaTypeImp implements Area3DType,Type3D{

	private Chart3D chart3D;
	private SeriesAxisInfoImp seriesAxis;
	private TitleInfoImp seriesAxisTitle;
	private AreaInfo wall;
	private AreaInfo floor;
	Area3DTypeImp(){
		super();
		chart3D = new Chart3D();
		chart3D.setDistance((short)30);
		chart3D.setPerspective(false);
	}
	public boolean is3D() {
			return true;
	}
	public byte getType() {
		// Reports 11, where the plain area type reports 10.
		return 11;
	}
	public void setFloorInfo(ChartFloorInfo chartFloor) {
		// The cast requires the AreaInfo implementation, so any other ChartFloorInfo throws
		// ClassCastException; the same holds for the wall, series axis and title setters.
		this.floor = (AreaInfo)chartFloor;
	}

	public void setSeriesAxis(SeriesAxisInfo seriesAxis) {
		this.seriesAxis = (SeriesAxisInfoImp)seriesAxis;
	}

	public void setSeriesAxisTitle(TitleInfo axisTitle) {
		this.seriesAxisTitle = (TitleInfoImp)axisTitle;
	}

	public void setWallInfo(ChartWallInfo chartWall) {
		this.wall = (AreaInfo)chartWall;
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
		// Perspective goes to the distance value, not to the perspective flag, which stays false
		// from the constructor.
		chart3D.setDistance(perspective);
	}

}
