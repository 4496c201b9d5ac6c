/*
 * A three-dimensional surface type; setBandFill takes a fill together with an int type.
 */
package jet.export.excel.api.chart;

import jet.export.excel.api.FillInfo;

// surface type info
public interface SurfaceType extends TypeInfo, Type3DInfo, Series1VType {
      public void   setBandFill( FillInfo info,int type);
}
