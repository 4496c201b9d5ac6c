package jet.report;

import com.mirevo.util.JRLog;

import java.util.List;
import java.util.StringTokenizer;

import jet.controls.JetColor;
import jet.controls.JetString;
import jet.util.HashVector;

/**
 * <p>
 * The JetRptPolyLine object.
 * </p>
 *
 *
 */
public class JetRptPolyLine extends JetRpt2DGeometryObject {

	/**
	 * Line Color  The color of the line.
	 *
	 */
	protected JetColor lineColor;

	/**
	 * Line Style  The style of the line.
	 *
	 */
	protected JetRptLineStyle lineStyle;

	/**
	 * Line Width  The width of the line.
	 *
	 */
	protected JetRptLineWidth lineWidth;

	/**
	 * Coordinates  The arrays of points to define where lines will be drawn.
	 *
	 */
	protected JetString points;

	/**
	 * JetRptPolyLine  Constructs an JetRptPolyLine.
	 *
	 */
	public JetRptPolyLine() {
		super();
		this.setObjectType(393238);
		lineColor = new JetColor(this, "LineColor");
		lineStyle = new JetRptLineStyle(this, "LineStyle");
		lineWidth = new JetRptLineWidth(this, "LineWidth");
		points = new JetString(this, "Coordinates");
		lineColor.set(java.awt.Color.black);
		lineStyle.set(new Integer(1));
		// No change-by of any kind is allowed for Coordinates, so parsePointsInUnit reads only the
		// stored string.
		this.points.setCanChangeByBL(false);
		this.points.setCanChangeByFmtt(false);
		this.points.setCanChangeByOthers(false);
	}

	/**
	 * getInstancePrefix  Get instance prefix, which is used to construct a
	 * default name (Name+$+Number) of this object.
	 *
	 *
	 * @return String  the first part of the default name of this object
	 */
	public String getInstancePrefix() {
		return "PolyLine";
	}
	/**
	 * indexMap
	 */
	private static java.util.HashMap indexMap = null;

	/**
	 * JetRptPolyLine:getIndecialMap
	 *
	 * @return java.util.HashMap
	 */
	public java.util.HashMap getIndecialMap() {
		// Inherited indexes come first and the four line keys follow in put order. With 30
		// inherited entries, LineStyle is 30 and Coordinates is 33.
		if (indexMap == null) {
			synchronized(getClass()) {
				if (indexMap == null) {
					java.util.HashMap map = new java.util.HashMap();
					java.util.HashMap indecialMap = super.getIndecialMap();
					map.putAll(indecialMap);
					int size = indecialMap.size();
					map.put("LineStyle", size++);
					map.put("LineColor", size++);
					map.put("LineWidth", size++);
					map.put("Coordinates", size++);
					indexMap = map;
				}
			}
		}
		return indexMap;
	}

	/**
	 * parsePointsInUnit  Parse the points in unit into the int array.
	 * <p>
	 * The points are in the form of "x1,y1,x2,y2,...". The separator
	 * character is ','.
	 *
	 *
	 * @return int[]  The int array to be parsed into.
	 */
	public int[] parsePointsInUnit() {
		// Tokens are split on commas and trimmed. StringTokenizer skips empty tokens, so "1,,2"
		// gives [1, 2], and an empty string gives an empty array. A token that is not an integer
		// stops parsing with an error log and leaves the remaining slots 0: "10,20,x,40" gives
		// [10, 20, 0, 0]. An odd count is not checked.
		StringTokenizer tokenizer = new StringTokenizer(points.get(),
				new String(","));
		int size = tokenizer.countTokens();
		int[] pointsInUnit = new int[size];
		int i = 0;
		try {
			while (i < size) {
				pointsInUnit[i] = Integer.valueOf(tokenizer.nextToken().trim()).
								  intValue();
				i++;
			}
		} catch (NumberFormatException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		return pointsInUnit;
	}
    /**
     * propGrpsCache
     */
    private static HashVector propGrpsCache = null;

    /**
     * JetRptPolyLine:getPropGrpsDesc
     *
     * @return HashVector
     */
    public HashVector getPropGrpsDesc() {
      // Cached once for all instances. Others is cut down to Invisible, the line settings get
      // their own group, and ExternalTitle is added to Accessibility, which the superclass groups
      // must contain.
      if (!bEditable) {
        return null;
      }
      else if (propGrpsCache != null) {
        return propGrpsCache;
      }
      propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
      if (propGrpsCache == null) {
        propGrpsCache = new HashVector();
      }
      propGrpsCache.remove("Geometry");
      propGrpsCache.remove("Excel");
      propGrpsCache.remove("CSS");

      propGrpsCache.remove("Color");
      List others = (List) propGrpsCache.get("Others");
      others.clear();
      others.add("Invisible");
	  String key = "LineProperty";
	  java.util.List list = new java.util.Vector(3);
      propGrpsCache.put(key, list);
	  list.add("LineColor");
      list.add("LineStyle");
      list.add("LineWidth");

      String accessKey = "Accessibility";
      List accessList = (List) propGrpsCache.get(accessKey);
      accessList.add("ExternalTitle");
      propGrpsCache.remove(accessKey);
      propGrpsCache.put(accessKey, accessList);

      return propGrpsCache;
    }	
}
