/*
 * Holds the point marker settings given to the setLineMarkInfo methods of line, scatter, radar and
 * stock series: colors, background transparency and size.
 */
package jet.export.excel.api.chart;

import java.awt.Color;

// markInfo for point and line
public interface MarkInfo{
     /**
      * The byte codes 0 to 9 name marker shapes; no setter in this interface takes one.
      */
     public static final byte NONE=0;
     public static final byte SQUARE=1;
     public static final byte DIAMOND=2;
     public static final byte TRIANGLE=3;
     public static final byte X=4;
     public static final byte STAR=5;
     public static final byte SHORTBAR=6;
     public static final byte LONGBARON=7;
     public static final byte CIRCLE=8;
     public static final byte PLUS=9;
	
    public void setForeColor(Color c);
    public void setBackColor(Color c);
    public void setBackColorTransparency(double value);
    public void setSize(int size);
    public boolean isNotFilled();
    /**
     * The covariant return type lets callers copy a configured marker without a cast.
     */
    public MarkInfo clone();
}
