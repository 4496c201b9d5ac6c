package jet.rptservice.impl;

import java.util.HashMap;

import jet.va.base.Edge_MapInfo;
import jet.va.base.LegendIndexTable;

/**
 * Plain holder. Setters keep the given maps as they are, without copying, and every table is null
 * until set.
 */
public class Edge_MapInfoImpl implements Edge_MapInfo {

	/**
	 * The table contains map information for dimensions
	 */
	private HashMap dimensionMapTable = null;
	
	/**
	 * The table contains map information for measures
	 */
	private HashMap measureMapTable = null;
	
	/**
	 * the table contains map information for legend
	 */
	private LegendIndexTable legendMap = null;
	
	@Override
	public HashMap getDimensionMapTable() {
		return dimensionMapTable;
	}
	
	public void setDimensionMapTable(HashMap dimensionMapTable) {
		this.dimensionMapTable = dimensionMapTable;
	}
	
	@Override
	public HashMap getMeasureMapTable() {
		return measureMapTable;
	}
	
	public void setMeasureMapTable(HashMap measureMapTable) {
		this.measureMapTable = measureMapTable;
	}
	
	@Override
	public LegendIndexTable getLegendMap() {
		return legendMap;
	}
	
	public void setLegendMap(LegendIndexTable legendMap) {
		this.legendMap = legendMap;
	}
}
