/*
 * Read-only view of what a chart hit carries: link object, category and series indices, show-value
 * info and a graph type string; the three constants name axis, graph and legend.
 */
package chart.data;

import chart.ChartShowValueInfo;

/**
 * To store the getString etc additial information.
 * 
 */

public interface ChartGraphAdditionalInfo {
	
	public static final String GRAPH_AXIS ="Axis";
	public static final String GRAPH_GRAPH ="Graph";
	public static final String  GRAPH_LEGEND = "Legend";
    
	public Object getLinkObject();
	public int getCategoryIndex();
	public int getSeriesIndex();
	public String getGraphType();
	public ChartShowValueInfo getShowValueInfo();
}
