package jet.va.legendLogic;

import java.util.List;

import jet.connect.DbValue;

public interface SizeLegendHandle extends LegendHandle{
	/**
	 * Values returned by getBindFieldStatus; they set how many combination values
	 * getSizePercentage expects.
	 */
	public static final short NoBindField = 0;
	public static final short BindOneDim = 1;
	public static final short BindOneMeasure = 2;
	
	public void init();
	
	//combinationValues has order. The first item is measure. The left combinationValues are for dimensions
	//if NoBindField, then combinationValues size should be 0
	//if BindOneDim , then combinationValues size should be 1
	//if BindOneMeasure . then combinationValues size should be bigger than 1. The first item is measure.The left combinationValues are for dimensions
	// the return result is not the real size for rendering. It`s just a percentage, so the caller should make map after calculation
	public double getSizePercentage(List combinationValues);
	
	// zoom is not used in editor
	public int getZoomValue();
	
	//only called when legend bind a dimension
	public double getSizePercentageForDim(List dimensionValues);
	
	//only called when legend bind a Measure.
	//called for renderring when the combination can be a sole item.
	//called for rendering for an item of stacked bar
	public double getSizePercentageForMeasure(DbValue measureValue);
	
	/**
	 * Overloads for sums already computed as double or long.
	 */
	public double getSizePercentageForSumValue(double measureValue);
	
	public double getSizePercentageForSumValue(long measureValue);
	
	public short getBindFieldStatus();
	
	/**
	 * Position of the measure within the legend combination, used when the legend is bound to a
	 * measure.
	 */
	public int getMeasureIdxInLegendCombination();
	
	//Data in SizeInfoInUI will be used for SizeLegend InitEditor
	public SizeInfo getSizeInfoInUI();
}
