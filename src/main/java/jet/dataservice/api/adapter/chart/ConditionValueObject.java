/*
 * Interface for a group of condition items, with lookups for all items and filtered ones, default
 * properties, fill and graph types, and a value type matching one of the three VALUE_TYPE
 * constants.
 */
package jet.dataservice.api.adapter.chart;

import java.util.List;

public interface ConditionValueObject{
	
	public static final int VALUE_TYPE_NORMAL = 0;
	public static final int VALUE_TYPE_AVG_CONSTANT = 1;
	public static final int VALUE_TYPE_AVG = 2;
	
	public int getShowValueIndex();
	public List getAllItems();
	public List getFilteredItemNames();
	public List getFilteredItems(List lowerCaseName);
	public int getValueType();
	public double getAVGConstantValue();
	public int getFillType();
	public int getGraphType();
	public List getDefaultProperties();
	public String getInstance();
	public boolean usePercentage();
}
