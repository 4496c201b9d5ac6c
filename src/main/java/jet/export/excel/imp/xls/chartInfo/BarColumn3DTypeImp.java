/*
 * Adds 3D settings to the bar and column chart type: a Chart3D record, created with distance 30,
 * rotation 20, elevation 15 and perspective off, receives the view calls, while wall, floor,
 * series axis and its title are stored for the getters. For horizontal bars the angles are limited
 * before they are passed on.
 */
package jet.export.excel.imp.xls.chartInfo;

import jet.export.excel.api.chart.BarColumn3DType;
import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.api.chart.SeriesAxisInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xls.chart.Chart3D;

class BarColumn3DTypeImp extends BarColumnTypeImp implements BarColumn3DType,Type3D{
	private Chart3D chart3D;
	private SeriesAxisInfoImp seriesAxis;
	private TitleInfoImp seriesAxisTitle;
	private AreaInfo wall;
	private AreaInfo floor;
	BarColumn3DTypeImp(boolean isBar){
		super(isBar);
		chart3D = new Chart3D();
		chart3D.setDistance((short)30);
		chart3D.setRotation((short)20);
		chart3D.setElevation((short)15);
		chart3D.setPerspective(false);
	}
	public boolean is3D() {
			return true;
	}
	
	public byte getType() {
		return 6;
	}
	
	public void setSubType(byte subType) {
		// The base class acts only on 2 and 6, so sub type 7 sets just the cluster flag.
		super.setSubType(subType);
		if(subType == 7){
			chart3D.setCluster(true);
		}
	}
	
	public void setFloorInfo(ChartFloorInfo chartFloor) {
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
		// Only horizontal bars are capped: 60 becomes 44, while a negative rotation passes
		// unchanged, and columns take any value.
		if(bar.isBar()){
			if(rotation > 44)
				rotation = 44;
		}
		chart3D.setRotation(rotation);
	}
	
	public void setElevation(short elevation) {
		if(bar.isBar()){
			if(elevation > 44)
				elevation = 44;
			// For bars, elevation is kept in 0 to 44, so -10 becomes 0.
			if(elevation <= 0)
				elevation = 0;
		}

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
		// Feeds the distance value; the perspective flag keeps its constructor value of false.
		chart3D.setDistance(perspective);
	}

}
