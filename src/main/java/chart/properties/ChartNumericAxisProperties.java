package chart.properties;

/**
 * Instances of this class represent the axis coordinate system and manage
 *  all the properties of a numeric axis.
 */

public class ChartNumericAxisProperties extends ChartAxisProperties implements Cloneable, ChartPropertiesable{

	private double maxValue;

	private double minValue;

	private int numOfTickMarks;

	private double axisIncrement;

	private boolean useLabelStartValue;

	private double labelStartValue;

	private boolean isShowPercent;

	/**
	 * Default properties for numeric axis.
	 */
	public ChartNumericAxisProperties(){
		// Min and max both start at 0, which is an empty range; nothing in this class keeps
		// minValue at or below maxValue.
		maxValue = 0;
		minValue = 0;

		// Tick count and increment start at -1, which no real count or step can be, while minValue
		// and maxValue start at 0, which is a valid value.
		this.numOfTickMarks = -1;
		this.axisIncrement = -1;

		this.useLabelStartValue = false;//whether use first label start value
		this.labelStartValue = 0;
		isShowPercent=false;
	}

	/**
	 * Get the current increment of a numeric axis.
	 * @return double the current increment of a numeric axis.
	 */
	public double getAxisIncrement(){
		return this.axisIncrement;
	}

	/**
	 * Set the current increment of a numeric axis.
	 * @param axisIncrement the increment of a numeric axis.
	 */
	public void setAxisIncrement(double axisIncrement){
		this.axisIncrement = axisIncrement;
	}

	/**
	 * Get the label start value of a numeric axis.
	 * @return double the label start value of a numeric axis.
	 */
	public double getLabelStartValue(){
		return this.labelStartValue;
	}

	/**
	 * Set the label start value of a numeric axis. This start value
	 * is not necessarily the same as the min value of used for
	 * drawing graphs.
	 * @param labelStartValue the label start value of a numeric axis.
	 */
	public void setLabelStartValue(double labelStartValue){
		// Storing a start value does not turn useLabelStartValue on; the flag must be set
		// separately.
		this.labelStartValue = labelStartValue;
	}

	/**
	 * Get the maximal axis value for a numeric axis.
	 * @return double  the maximal axis value for a numeric axis.
	 */
	public double getMaxValue(){
		return this.maxValue;
	}

	/**
	 * Set the maximal axis value for a numeric axis.
	 * @param maxValue the maximal axis value for a numeric axis.
	 */
	public void setMaxValue(double maxValue){
		this.maxValue = maxValue;
	}

	/**
	 * Get the minimal value on a numeric axis.
	 * @return double the minimal value on a numeric axis.
	 */
	public double getMinValue(){
		return this.minValue;
	}

	/**
	 * Set the minimal value on a numeric axis.
	 * @param minValue the minimal value on a numeric axis.
	 */
	public void setMinValue(double minValue){
		this.minValue = minValue;
	}

	/**
	 * Get the number of major tickmarks on a numeric axis.
	 * @return int the number of major tickmarks on a numeric axis.
	 */
	public int getNumOfTickMarks(){
		return this.numOfTickMarks;
	}

	/**
	 * Set the number of major tickmarks on a numeric axis.
	 * @param numOfTickMarks
	 */
	public void setNumOfTickMarks(int numOfTickMarks){
		this.numOfTickMarks = numOfTickMarks;
	}

	/**
	 * Get the current property that indicates whether using first label value.
	 * @return boolean the current property that indicates whether using first label value.
	 */
	public boolean isUseLabelStartValue() {
		return this.useLabelStartValue;
	}

	/**
	 * Set the current property that indicates whether using first label value.
	 * @param useLabelStartValue
	 */
	public void setUseLabelStartValue(boolean useLabelStartValue) {
		// Defaults to false, so labelStartValue is stored but the flag stays off until this is
		// called with true.
		this.useLabelStartValue = useLabelStartValue;
	}

	/**
	 * sets true if show percent
	 * @param isShowPercent(boolean)
	 */
	public void setIsShowPercent(boolean isShowPercent){
		// Defaults to false from the constructor.
		this.isShowPercent=isShowPercent;
	}
	/**
	 * returns true if show percent
	 * @return isShowPercent(boolean)
	 */
	public boolean getIsShowPercent(){
		return this.isShowPercent;
	}
}
