/*
 * Interface pairing a chart's WDbValue with the List returned by getConditions.
 */
package jet.dataservice.api.adapter.chart;

import java.util.List;

import jet.dataservice.api.adapter.WDbValue;

public interface ChartValueObject {
	public WDbValue getValue();
	public List getConditions();
}
