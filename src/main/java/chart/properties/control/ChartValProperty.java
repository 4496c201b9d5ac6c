/*
 * Holds the value-display settings of a chart: three integer type codes and four sub-objects for
 * value info, range-based fill, expression-based fill and line nodes. The constructor creates the
 * value-info and both fill sub-objects, so their getters return non-null until a setter replaces
 * one. The line-node properties are created with the field and have no setter, so callers change
 * them through the returned instance.
 */
package chart.properties.control;

import chart.properties.ChartNodeProperties;

public class ChartValProperty {

	int conditionFillType;

	/**
	 * Starts at 0 and is read and written through getGraphFillType and setGraphFillType.
	 */
	int graphType = 0;

	int conditionLineNodeType;

	ChartValInfo valInfo;

	ChartValFillRangeProperties valRangeProp;

	ChartValFillIExpressionProperties valIExpressionProp;

	private ChartNodeProperties lineNodeProperty = new ChartNodeProperties();

	public ChartValProperty() {
		valRangeProp = new ChartValFillRangeProperties();
		valIExpressionProp = new ChartValFillIExpressionProperties();
		valInfo = new ChartValInfo();
	}

	public void setChartValInfo(ChartValInfo valInfo) {
		this.valInfo = valInfo;
	}

	public ChartValInfo getChartValInfo() {
		return this.valInfo;
	}

	public int getConditionFillType() {
		return conditionFillType;
	}

	public void setConditionFillType(int conditionFillType) {
		this.conditionFillType = conditionFillType;
	}

	public int getConditionLineNodeType() {
		return conditionLineNodeType;
	}

	public void setConditionLineNodeType(int conditionLineNodeType) {
		this.conditionLineNodeType = conditionLineNodeType;
	}

	public ChartValFillRangeProperties getChartValRangeProp() {
		return valRangeProp;
	}

	public void setChartValRangeProp(ChartValFillRangeProperties valRangeProp) {
		this.valRangeProp = valRangeProp;
	}

	public ChartValFillIExpressionProperties getChartValIExpressionProp() {
		return valIExpressionProp;
	}

	public void setChartValIExpressionProp(ChartValFillIExpressionProperties valIExpressionProp) {
		this.valIExpressionProp = valIExpressionProp;
	}

	public int getGraphFillType() {
		return graphType;
	}

	public void setGraphFillType(int graphType) {
		this.graphType = graphType;
	}

	/**
	 * Returns the held reference, so changes the caller makes to it are kept in this object.
	 */
	public ChartNodeProperties getLineNodeProperty() {
		return lineNodeProperty;
	}
}
