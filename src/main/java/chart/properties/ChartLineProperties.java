package chart.properties;

import java.awt.Color;

/**
 * Holds the style settings for line items; the Color and the string forms of the color are kept
 * separately.
 */
public class ChartLineProperties{

	String cssSty;

	String cssStyFmul;

	String styles;

	String stylesFmul;

	int lineSty;

	String lineStyName;

	float thickness;

	Color color;

	String colorFmul;

	String lineColor;

	/**
	 * Strings start as empty rather than null, so string methods can be called on them without a
	 * null check; thickness 1 and black are the defaults.
	 */
	public ChartLineProperties(){
		cssSty = "";
		cssStyFmul = "";
		styles = "";
		stylesFmul = "";
		lineSty = 0;
		lineStyName = "";
		thickness = 1;
		color = Color.black;
		colorFmul = "";
		lineColor = "";
	}

	/**
	* Get the cssStyle of the line items
	*/
	public String getCSSStyle(){
		return this.cssSty;
	}
	/**
	* Set the cssStyle of the line items
	*/
	public void setCSSStyle(String cssSty){
		this.cssSty = cssSty;
	}

	/**
	* Get the lineStyle of the line items
	*/
	public int getLineStyle(){
		return this.lineSty;
	}
	/**
	* Set the lineStyle of the line items
	*/
	public void setLineStyle(int lineSty){
		this.lineSty = lineSty;
	}

	/**
	* Get the thickness of the line items
	*/
	public float getThickness(){
		return this.thickness;
	}
	/**
	* Set the thickness of the line items
	*/
	public void setThickness(float thickness){
		this.thickness = thickness;
	}

	/**
	* Get the lineColor of the line items
	*/
	public Color getLineColor(){
		// Returns the Color object only; setLineStringColor and setLineColorFormula store separate
		// values and do not update it.
		return this.color;
	}
	/**
	* Set the lineColor of the line items
	*/
	public void setLineColor(Color color){
		this.color = color;
	}
	/**
	* Set the formula of this cssStyle of the line items
	*/
	public void setCSSStyleFormula(String cssStyFmul){
		this.cssStyFmul = cssStyFmul;
	}
	/**
	* Get the formula of this cssStyle of the line items
	*/
	public String getCSSStyleFormula(){
		return this.cssStyFmul;
	}

	/**
	* Get the style formula of the line items
	*/
	public String getStyleFormula(){
		return this.stylesFmul;
	}
	/**
	* Set the style formula of the line items
	*/
	public void setStyleFormula(String stylesFmul){
		this.stylesFmul = stylesFmul;
	}

	/**
	* Get the styles of the line items
	*/
	public String getStyle(){
		return this.styles;
	}
	/**
	* Set the style of the line items
	*/
	public void setStyle(String styles){
		this.styles = styles;
	}

	/**
	* Set the formula of this colorStyle of the line items
	*/
	public void setLineColorFormula(String colorFmul){
		this.colorFmul = colorFmul;
	}
	/**
	* Get the formula of this colorstyle of the line items
	*/
	public String getLineColorFormula(){
		return this.colorFmul;
	}

	/**
	* Set the line style name of the line items
	*/
	public void setLineStyleName(String lineStyName){
		this.lineStyName = lineStyName;
	}
	/**
	* Get the line style name of the line items
	*/
	public String getLineStyleName(){
		return this.lineStyName;
	}

	/**
	* Set the line color string
	*/
	public void setLineStringColor(String lineColor){
		this.lineColor = lineColor;
	}
	/**
	* Get the line string color
	*/
	public String getLineStringColor(){
		return this.lineColor;
	}

}
