/*
 * Declares a data source that exposes a type code, a data set count and data sets by index.
 */
package jet.lc;

import jet.controls.JetContainable;
import jet.reportset.DataSet;

public interface LCDataSource extends LCElement, JetContainable
{
  public int getDataResourceType();

  public int getDataSetsCount();

  public DataSet getDataSetAt(int i);
}
