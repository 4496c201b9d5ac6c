/*
 * Stores the default fill settings for chart values: the pattern for the other color, a node
 * property object, an optional custom label, and the default line style, line width, node style,
 * area fill and area transparency. Subclasses in this package layer expression-based or
 * range-based fill rules on top of these defaults. Line width starts at 1.0f, while the other
 * styles start at 0 and the area strings and pattern start null.
 */
package chart.properties.control;

import chart.graphics.ChartFillPattern;
import chart.properties.ChartNodeProperties;

public class ChartValFillProperties {
	ChartFillPattern pattern;

	/**
	 * Created eagerly and exposed only through a getter, so callers adjust it in place.
	 */
	ChartNodeProperties nodeProp = new ChartNodeProperties();

	boolean isCustomizeLabel;

	/**
	 * The label starts as an empty string rather than null and the use flag starts false, so
	 * getCutomizeLabel never returns null unless null is set.
	 */
	String customizeLabel = "";

	// Line Node's Pen Style
	private int defaultLineStyle;
	
	// Line Node's Pen Thickness
	private float defaultLineWidth = 1.0f;
	
	// Node Style
	private int defaultNodeStyle;
	
	// Area Fill Color
	String areaFill;
	
	// Area transparency
	String areaTrans;


	public ChartFillPattern getOtherColor() {
		return pattern;
	}

	public void setOtherColor(ChartFillPattern prop) {
		this.pattern = prop;
	}
	
	public ChartNodeProperties getDefaultLineNodeProperty()
	{
		return nodeProp;
	}
	
	public int getDefaultLineStyle()
	{
		return defaultLineStyle;
	}
	
	public void setDefaultLineStyle(int width)
	{
		this.defaultLineStyle = width;
	}
	
	public float getDefaultLineWidth()
	{
		return defaultLineWidth;
	}
	
	public void setDefaultLineWidth(float width)
	{
		this.defaultLineWidth = width;
	}


	public boolean getIsUseCustomizeLabel() {
		return isCustomizeLabel;
	}

	public void setIsUseCustomizeLabel(boolean isCustome) {
		isCustomizeLabel = isCustome;
	}
	
	public String getCutomizeLabel() {
		return customizeLabel;
	}

	public void setCutomizeLabel(String label) {
		this.customizeLabel = label;
	}
	
	public int getDefaultNodeStyle()
	{
		return defaultNodeStyle;
	}
	
	public void setDefaultNodeStyle(int nodeSty)
	{
		this.defaultNodeStyle = nodeSty;
	}
	
	public String getDefaultAreaFill()
	{
		return areaFill;
	}
	
	public void setDefaultAreaFill(String fill)
	{
		this.areaFill = fill;
	}
	
	public String getDefaultAreaTrans()
	{
		return areaTrans;
	}
	
	public void setDefaultAreaTrans(String trans)
	{
		this.areaTrans = trans;
	}
}
