package chart.properties.control;

import chart.properties.ChartNodeProperties;

import jet.dataengine.api.expression.IExpression;
import jet.icontrols.QueryInfo;

/**
 * One expression-based fill rule. The *Type ints say how the matching string fields are read,
 * either as a value or as a field name.
 */
public class ChartValFillIExpressionProperty {
	QueryInfo queryInfo;

	IExpression expression;

	// The fill color. If it is a value, its value is color in RGB.
	// If it is a field, its value is field name.
	int fillColorType;

	String fillColorStr;

	// The transparency.
	// If it is a value, its value is transparency.
	// If it is a field, its value is field name.
	String transpStr;

	int transparencyType;

	String transparencyFieldName;

	/**
	 * Created per instance with no setter; change it through getLineNodeProperty.
	 */
	ChartNodeProperties nodeP = new ChartNodeProperties();

	// The list item in the legend display.
	String conditionLabel;

	// Is use the legend label.
	boolean useConditionLabel;

	// line chart line node
	// Line pen style
	int linePensty;

	// Line pen width
	float linePenWidth = 1;

	// Node Style
	int nodesty;

	// area chart fill/transparency
	// Area Fill Color
	String areaFill;

	// fill color use field
	int areaFillChangebyType;

	// Area transparency
	String areaTrans;

	// transparency use field
	int areaTransChangebyType;

	public String getFillColorStr() {
		return fillColorStr;
	}

	public void setFillColorStr(String fillColorStr) {
		this.fillColorStr = fillColorStr;
	}

	public String getTranspStr() {
		return transpStr;
	}

	public void setTranspStr(String transpStr) {
		this.transpStr = transpStr;
	}
	
	/**
	 * Returns the live node object, not a copy.
	 */
	public ChartNodeProperties getLineNodeProperty()
	{
		return nodeP;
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
	
	public int getFillColorType() {
		return fillColorType;
	}

	public void setFillColorType(int fillColorType) {
		this.fillColorType = fillColorType;
	}

	public int getTransparencyType() {
		return transparencyType;
	}

	public void setTransparencyType(int transparencyType) {
		this.transparencyType = transparencyType;
	}

	public String getTransparencyFieldName() {
		return transparencyFieldName;
	}

	public void setTransparencyFieldName(String transparencyFieldName) {
		this.transparencyFieldName = transparencyFieldName;
	}
	

	public void setQueryInfo(QueryInfo queryInfo) {
		this.queryInfo = queryInfo;
	}

	public QueryInfo getQueryInfo() {
		return queryInfo;
	}

	public void setExpression(IExpression expression) {
		this.expression = expression;
	}

	public IExpression getExpression() {
		return expression;
	}
	
	// Is Use the percent format
	public boolean getIsUsePercentValue()
	{
		// Percent formatting does not apply to expression rules: this always returns false.
		return false;
	}
	
	/**
	 * Discards its argument, so getIsUsePercentValue stays false.
	 */
	public void setIsUsePercentValue(boolean use)
	{}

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
		// Defaults to 1 until set.
		return linePenWidth;
	}
	
	public void setLineWidth( float width )
	{
		linePenWidth = width;
	}
	
	// line node style for line charts
	public int getNodeStyle()
	{
		return nodesty;
	}
	
	public void setNodeStyle(int sty)
	{
		nodesty = sty;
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
	
	/**
	 * Pairs with getAreaFillChangebyType; callers must use this spelling of the setter.
	 */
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
