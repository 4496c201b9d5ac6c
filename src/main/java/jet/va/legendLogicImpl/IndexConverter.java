package jet.va.legendLogicImpl;

import jet.va.base.Template_dataInfoMap;

/**
 * Maps edge-local dimension and measure indexes to positions in a combination row.
 */
public class IndexConverter {
	public static int DIMENSION = 0;
	public static int MEASURE = 1;
	
	private int dimensionCount;
	private int edge0MeasureCount;
	private int edge1MeasureCount;
	
	/**
	 * panelIndex picks the edge 2 panel whose dimension count is used. Edges 0 and 1 always use
	 * their first entry.
	 */
	public IndexConverter(Template_dataInfoMap mapInfo, int panelIndex){
		edge0MeasureCount = mapInfo.getEdge_MapInfo( (short) 0 )[0].getMeasureMapTable().size();
		edge1MeasureCount = mapInfo.getEdge_MapInfo( (short) 1 )[0].getMeasureMapTable().size();
		dimensionCount = mapInfo.getEdge_MapInfo( (short) 2 )[panelIndex].getDimensionMapTable().size();
	}
	
	/**
	 * getTotalIndexInLegendCombination
	 * 		
	 * @param index
	 * 		the index of the dimension or measure in it's edge.
	 * @param type
	 * 		can be IndexConverter.DIMENSION or IndexConverter.MEASURE.
	 * 
	 * @return
	 * 		index of a dimension or measure in the combination.
	 */
	public int getTotalIndexInLegendCombination(int index, int type){
		int result = 0;		
		if(DIMENSION == type){
			result = index;
		} else if( MEASURE == type){
			// For example, 3 dimensions with 2 + 1 measures on edges 0 and 1 put measure 1 at 7.
			// Any other type returns 0.
			result = index + dimensionCount + edge0MeasureCount + edge1MeasureCount;
		}
		
		return result;
	}
	
	public int getTotalMeasureIndex(int index, short measureEdge) {
		// Measures are ordered edge 0, edge 1, edge 2. With 2 edge 0 measures, edge 1 index 0 maps
		// to 2. An unknown edge returns -1.
		if ( 2 == measureEdge) {
			return edge0MeasureCount + edge1MeasureCount + index;
		} else if ( 0 == measureEdge ) {
			return index;
		} else if ( 1 == measureEdge ) {
			return edge0MeasureCount + index;
		}
		
		return -1;
	}
}
