/*
 * Adds one setting to a 3D bar or column series: its shape, which setShape takes as one of the
 * SHAPE_ byte codes 1 to 6 declared here.
 */
package jet.export.excel.api.chart;

// BarColumn3D single series Info
public interface BarColumn3DTypeSeriesInfo extends BarColumnTypeSeriesInfo{
	
	 public static final byte SHAPE_BOX=1;
	 public static final byte SHAPE_PYRAMID=2;
	 public static final byte SHAPE_PYRAMID_TO_MAX=3;
	 public static final byte SHAPE_CYLINDER=4;
	 public static final byte SHAPE_CONE=5;
	 public static final byte SHAPE_CONE_TO_MAX=6;
	
	 public void  setShape(byte shape);
}
