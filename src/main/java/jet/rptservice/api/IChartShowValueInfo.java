/*
 * Gives a chart type, its values, whether it relies on the Y2 axis, and its data split sizes.
 */
package jet.rptservice.api;

import java.util.List;

public interface IChartShowValueInfo {

    public String getChartType();
    
    public List getValues();

    public boolean isRelyAxisY2();

	public int[] getDataSplitSize();
}
