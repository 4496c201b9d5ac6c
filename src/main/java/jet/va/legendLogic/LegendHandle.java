package jet.va.legendLogic;

/**
 * Common base for the color, size, slice and shape legend handles.
 */
public interface LegendHandle {
	//value will be one of table in AxisType in Edge_MapInfo
	public short getDisplayTypeIndex();
}
