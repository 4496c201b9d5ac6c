/*
 * Describes one range rule for value fills: start and end bounds with their types, a fill pattern,
 * a node property object, field text, a legend condition label, and line and area styling. Bounds
 * are kept as strings and parsed to float only when read through getStartValue or getEndValue, so
 * a bound set as text is not checked until then.
 */
package chart.properties.control;

import chart.graphics.ChartFillPattern;
import chart.properties.ChartNodeProperties;

public class ChartValFillRangeProperty {
	// Is use the perent format.
	boolean usePercentValue;

	int startValType;

	int endValType;

	String startVal;

	String endVal;

	ChartFillPattern fill;

	/**
	 * Allocated per instance so getLineNodeProperty is non-null by default; setLineNodeProperty
	 * replaces it and accepts null.
	 */
	ChartNodeProperties nodeP = new ChartNodeProperties();

	String useText;

	// The list item in the legend display.
	String conditionLabel;

	// Is use the legend label.
	boolean useConditionLabel;
	
	// line chart line node
	// Line pen style
	int linePensty;
	
	// Line pen width
	float linePenWidth = 1;
	
	// Line node style
	private int styleType;
	
	// area chart fill/transparency
	// Area Fill Color
	String areaFill;
	
	// fill color use field
	int areaFillChangebyType;
	
	// Area transparency
	String areaTrans;
	
	// transparency use field
	int areaTransChangebyType;

	public int getStartValueType() {
		return startValType;
	}

	public void setStartValueType(int startValType) {
		this.startValType = startValType;
	}

	public int getEndValueType() {
		return endValType;
	}

	public void setEndValueType(int endValType) {
		this.endValType = endValType;
	}

	public float getStartValue() {
		// A null bound reads as 0f. Any other text goes through Float.parseFloat, so "12.5" gives
		// 12.5f, while non-numeric text throws NumberFormatException.
		if (startVal != null)
			return Float.parseFloat(startVal);
		else
			return 0f;
	}

	public String getStartValueStr() {
		return startVal;
	}

	/**
	 * Stores the float's string form, so 10f becomes "10.0" and 2.5f becomes "2.5"; getStartValue
	 * parses it back to the same float.
	 */
	public void setStartValue(float startVal) {
		this.startVal = startVal + "";
	}

	/**
	 * Stores the text unchecked; passing null clears the bound so getStartValue returns 0f.
	 */
	public void setStartValueStr(String startVal) {
		this.startVal = startVal;
	}

	/**
	 * Same rule as getStartValue: null yields 0f, and other text is parsed and may throw
	 * NumberFormatException.
	 */
	public float getEndValue() {
		if (endVal != null)
			return Float.parseFloat(endVal);
		else
			return 0f;
	}

	public String getEndValueStr() {
		return endVal;
	}

	/**
	 * Like setStartValue, the float is turned into text, so 0.75f is stored as "0.75".
	 */
	public void setEndValue(float endVal) {
		this.endVal = endVal + "";
	}

	public void setEndValueStr(String endVal) {
		this.endVal = endVal;
	}

	public ChartFillPattern getFillColor() {
		return fill;
	}

	public void setFillColor(ChartFillPattern fill) {
		this.fill = fill;
	}

	public void setLineNodeProperty(ChartNodeProperties nodeProperty)
	{
		nodeP = nodeProperty;
	}
	
	public ChartNodeProperties getLineNodeProperty() {
		return nodeP;
	}

	public boolean getIsUsePercentValue() {
		return usePercentValue;
	}

	public void setIsUsePercentValue(boolean isUse) {
		this.usePercentValue = isUse;
	}

	public String getFieldText() {
		return useText;
	}

	public void setFieldText(String useText) {
		this.useText = useText;
	}

	public String getConditionLabel() {
		return conditionLabel;
	}

	public void setConditionLabel(String conditionLabel) {
		this.conditionLabel = conditionLabel;
	}

	public boolean getIsUseConditionLabel() {
		return useConditionLabel;
	}

	public void setIsUseConditionLabel(boolean useConditionLabel) {
		this.useConditionLabel = useConditionLabel;
	}
	
	// line chart line node
	public int getLineStyle()
	{
		return linePensty;
	}
	
	
	public void setLineStyle( int style )
	{
		linePensty = style;
	}
	
	public float getLineWidth()
	{
		// Defaults to 1 from the field initializer; the other line and area fields start at 0 or
		// null.
		return linePenWidth;
	}
	
	public void setLineWidth( float width )
	{
		linePenWidth = width;
	}
	
	// area chart fill/transparency
	public String getAreaFill()
	{
		return areaFill;
	}
	
	public void setAreaFill(String fill)
	{
		areaFill = fill;
	}
	
	public String getAreaTrans()
	{
		return areaTrans;
	}
	
	public void setAreaTrans(String trans)
	{
		areaTrans = trans;
	}
	
	public void setAraeFillChangebyType(int changeType)
	{
		areaFillChangebyType = changeType;
	}
	
	public int getAreaFillChangebyType()
	{
		return areaFillChangebyType;
	}
	
	public void setAreaTransChangebyType(int changeType)
	{
		areaTransChangebyType = changeType;
	}
	
	public int getAreaTransChangebyType()
	{
		return areaTransChangebyType;
	}

}
