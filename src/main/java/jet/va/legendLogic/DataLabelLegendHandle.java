package jet.va.legendLogic;

import java.util.List;

import jet.connect.DbValue;

//DataLabelLegendHandle will be intial for each visualization
public interface DataLabelLegendHandle {
	public void init();
	
	//combinationValues = [filed with operation, field without operation, bindedMeasureValueWithOperation, bindedDimensionValue, bindedCustomValue]
	//filed with operation like sum(sales) if in auto type.
	public DbValue[] getDataLabelValuewithCombination(List combinationValues);

	/**
	 * Reports whether the data label legend is bound to a measure.
	 */
	public boolean isBindAMeasure();
}
