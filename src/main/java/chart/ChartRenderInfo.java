/*
 * Holds the rendering state for one chart before it is drawn: x and z axis ranges, flags for 3D,
 * the legend and line units, and up to two layers (primary and secondary). Each layer carries its
 * own coordinate type, y range and data flags. The inner layer constructor is private, so layers
 * can only be made through createPrimaryLayer and createSecondLayer. Both layer fields stay null
 * until those methods run.
 */
package chart;

import java.util.List;

public class ChartRenderInfo {

	public final static int COORDINATE_PIE = 0;
	public final static int COORDINATE_BAR = 1;
	public final static int COORDINATE_BENCH = 2;
	public final static int COORDINATE_SCATTER = 3;
	public final static int COORDINATE_RADAR = 4;
	public final static int COORDINATE_GAUGE = 5;
	public final static int COORDINATE_BULLET = 6;
	public final static int COORDINATE_LED = 8;
	public final static int COORDINATE_ORG = 9;
	public final static int COORDINATE_SPARKLINE_BAR = 10;
	public final static int COORDINATE_SPARKLINE_LINE = 11;
	public final static int COORDINATE_SPARKLINE_PIE = 12;
	public final static int COORDINATE_SPARKLINE_BULLET = 13;
	public final static int COORDINATE_HEATMAP = 14;
	
	public ChartLayerRenderInfo primLayer;
	public ChartLayerRenderInfo secLayer;
	public double xMin;
	public double xMax;
	public double zMin;
	public double zMax;
	public boolean xAxisLineUnit;
	public boolean is3DEffect;
	public boolean hasLegend;
	public List legendIconStyleList;//图例图标的样式列表

	/**
	 * A non-static inner class, so each layer is tied to the ChartRenderInfo that created it. The
	 * coordinate type and wall flag have package-private setters, so only chart-package code can
	 * change them, while any code can read them.
	 */
	public class ChartLayerRenderInfo{
		/**
		 * Starts as pie until setCoordinateType changes it.
		 */
		private int coordinateType = COORDINATE_PIE;
		private boolean hasWall = false;
		
		public boolean depthEnable = false;
		public boolean allLineArea = false;//是否都是折线和面积图
		public boolean hasBubble = false;//气泡图
		public boolean hasPercent = false;//是否有比例
		public boolean allIsIntegerData = false;//所有的数据是否都为整型
		public double yMin;
		public double yMax;
		
		private ChartLayerRenderInfo(){
		}
		
		public int getCoordinateType() {
			return coordinateType;
		}
		
		void setCoordinateType(int coordinateType) {
			this.coordinateType = coordinateType;
		}
		
		public boolean isHasWall() {
			return hasWall;
		}
		
		void setHasWall(boolean hasWall) {
			this.hasWall = hasWall;
		}
	}
	
	/**
	 * Replaces any existing primary layer with a fresh one whose fields are back at their
	 * defaults.
	 */
	public void createPrimaryLayer(){
		primLayer = new ChartLayerRenderInfo();
	}
	
	public void createSecondLayer(){
		secLayer = new ChartLayerRenderInfo();
	}
	
	/**
	 * 是否显示图例
	 */
	public void setHasLegend(boolean hasLegend){
		this.hasLegend = hasLegend;
	}
	
	public boolean isHasLegend(){
		return this.hasLegend;
	}
	
	/**
	 * 图例样式
	 */
	public void setLegendIconStyleList(List styleList){
		// Stores the caller's list reference directly; the element type is not fixed by this
		// class.
		this.legendIconStyleList = styleList;
	}
	
	public List getLegendIconStyleList(){
		return this.legendIconStyleList;
	}
}
