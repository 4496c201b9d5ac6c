/*
 * Exposes one edge's dimension and measure map tables together with its legend index table.
 */
package jet.va.base;

import java.util.HashMap;

public interface Edge_MapInfo {
	public HashMap getDimensionMapTable();
	public HashMap getMeasureMapTable();
	public LegendIndexTable getLegendMap();
}
