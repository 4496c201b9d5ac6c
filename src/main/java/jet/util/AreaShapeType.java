package jet.util;

/**
 * Defines the area shape constants.
 *
 */
public interface AreaShapeType
{
	/** Area type, indicating default type of area. */
	public static final int DEFAULT = -1 ;
	/** Area type, indicating rectangular area. */
	public static final int RECTANGLE = 1 ;
	/** Area type, indicating circular area. */
	public static final int CIRCLE = 2 ;
	/** Area type, indicating polygon area. */
	public static final int POLYGON = 3 ;
	/** Area type, indicating a group of polygons. */
	public static final int POLYGONGROUP = 4 ;

	/** Area keyword, x coordinate */
	public static final int X = 0;
	/** Area keyword, y coordinate */
	public static final int Y = 1;
	/** Area keyword, width */
	public static final int W = 2;
	/** Area keyword, height */
	public static final int H = 3;
	/** Area keyword, radius */
	public static final int R = 2;
}
