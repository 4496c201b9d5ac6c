package jet.va.legendLogic;

import java.util.List;

import jet.connect.DbValue;

/**
 * Combination arrays and lists here keep a fixed order, with the operated field first.
 */
public interface SliceLegendHandle extends LegendHandle{	
	//combinationValues = [field with operation,bindedMeasureValueWithOperation,bindedDimensionValue, bindedCustomValue]
	//field with operation like sum(sales). And index of the item is 0, bindedMeasureValueWithOperation be bind of bodycell legend
	public float[] getSliceAngles(DbValue[] combinationValues);

	// return result  = [angle of shape bind position 1, angle of shape bind position 2,..., angle of shape bind position n, normal angle of slice]
	public float[] getSliceValueAngles(List combinationValues);
	
	/**
	 * Average angle for the given shape bind position.
	 */
	public float getAverageSliceAngle(int position);

	// combinationValues = [field with operation, bindedMeasureValueWithOperation, bindedDimensionValue, bindedCustomValue]
	// it`s for tool tip in pie chart and gauge chart
	// it must be sorted like combinationvalues(see getSliceAngles)
	// return result  = [angle of shape bind position 1, angle of shape bind position 2,..., angle of shape bind position n, normal angle of slice]
	public float[] getSliceAngles(List combinationValues);
	
	/**
	 * Measure value of the slice, with values ordered as for getSliceAngles.
	 */
	public double getSliceMeasureValue(List combinationValues);
	
}
