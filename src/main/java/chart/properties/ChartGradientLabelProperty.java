package chart.properties;

import chart.graphics.ChartTextStyle;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

/**
 * This class is responsible for managing all related properties for gradient
 * labels.
 *
 */

public class ChartGradientLabelProperty{

	int iconW;
	int iconH;

	String startLabel;
	String endLabel;

	Color startColor;
	Color endColor;
	Color zeroClr;


	int labelPos;
	boolean wrap;

	ChartTextStyle labelSty;
	ChartTextStyle titleSty;

	Object startValueObj;
	Object endValueObj;

	String label;

	boolean mapZeroWhite;

	Color[] innerClrs;
	float[] innerFracts;

	public ChartGradientLabelProperty(){
		labelSty = new ChartTextStyle();
		titleSty = new ChartTextStyle();
		// Null inner colors and fractions mean no inner stops; the two arrays are set separately,
		// with no length check linking them.
		innerClrs = null;
		innerFracts = null;
	}

	/**
	 * Set if mapping zero value to white.
	 */
	public void setMapZeroToWhite(boolean b){
		mapZeroWhite = b;
	}
	public boolean getMapZeroToWhite(){
		return mapZeroWhite;
	}
	/**
	 * Set the start value for the gradient label
	 */
	public void setStartValue(Object startValueObj){
		this.startValueObj = startValueObj;
	}
	public Object getStartValue(){
		return this.startValueObj;
	}
	/**
	 * Set the end value for the gradient label
	 */
	public void setEndValue(Object endValueObj){
		this.endValueObj = endValueObj;
	}
	public Object getEndValue(){
		return this.endValueObj;
	}
	/**
	 * Set the start color for the gradient label
	 */
	public void setStartColor(Color startColor){
		this.startColor = startColor;
	}
	public Color getStartColor(){
		return this.startColor;
	}
	/**
	 * Set the end color for the gradient label
	 */
	public void setEndColor(Color endColor){
		this.endColor = endColor;
	}
	public Color getEndColor(){
		return this.endColor;
	}
	/**
	 * Set the width of the icon in gradient label
	 */
	public void setIconWidth(int iconW){
		this.iconW = iconW;
	}
	public int getIconWidth(){
		return this.iconW;
	}
	/**
	 * Set the height of the icon in gradient label
	 */
	public void setIconHeight(int iconH){
		this.iconH = iconH;
	}
	public int getIconHeight(){
		return this.iconH;
	}

	/**
	 * Set the position of the gradient label
	 */
	public void setLabelPosition(int labelPos){
		this.labelPos = labelPos;
	}
	public int getLabelPosition(){
		return this.labelPos;
	}

	/**
	 * Set the wrap of the gradient label
	 */
	public void setWrap(boolean wrap){
		this.wrap = wrap;
	}
	public boolean getWrap(){
		return this.wrap;
	}

	/**
	 * Set the start label of the gradient label
	 */
	public void setStartLabel(String startLabel){
		this.startLabel = startLabel;
	}
	public String getStartLabel(){
		return this.startLabel;
	}

	/**
	 * Set the end label of the gradient label
	 */
	public void setEndLabel(String endLabel){
		this.endLabel = endLabel;
	}
	public String getEndLabel(){
		return this.endLabel;
	}

	/**
	 * Create the properties for the gradient label
	 */
	public static List createProperties(ChartPlatformProperties chartPlatformProperties, ChartLegendProperties legendProperties, double maxValue, double minValue){
		// The list is never null; callers get an empty list when color by summary does not apply.
		List gradientLabels = new Vector();
		// The null checks come before getUseColorBySummary so that a null platform cannot throw
		// here; legendProperties is only tested for null.
		if (legendProperties == null || chartPlatformProperties == null || !chartPlatformProperties.getUseColorBySummary()){
			return gradientLabels;
		}
		ChartGradientLabelProperty gradientLabel = new ChartGradientLabelProperty();
		// Once the flag is on, a non-null color-by-summary property is required, since it is
		// dereferenced on the next line.
		ChartColorBySummaryProperties colorBySummaryProperties = chartPlatformProperties.getColorBySummaryProperty();
		Color startColor = colorBySummaryProperties.getStartColorObject();
		if (startColor == null){
			// A missing start color falls back to white (255, 255, 255); the end color falls back
			// the same way.
			gradientLabel.setStartColor(new Color(255, 255, 255));
		}
		else{
			gradientLabel.setStartColor(startColor);
		}

		Color endColor = colorBySummaryProperties.getEndColorObject();
		if (endColor == null){
			gradientLabel.setEndColor(new Color(255, 255, 255));
		}
		else{
			gradientLabel.setEndColor(endColor);
		}

		double startValue = 0;

		// Start and end values are passed through as objects without conversion; maxValue and
		// minValue do not take part in this.
		gradientLabel.setStartValue(colorBySummaryProperties.getStartValue());
		gradientLabel.setEndValue(colorBySummaryProperties.getEndValue());
		gradientLabel.setMapZeroToWhite(colorBySummaryProperties.getMapZeroToWhite());
		// At most one gradient label is produced, so the returned list holds zero or one entry.
		gradientLabels.add(gradientLabel);

		return gradientLabels;
	}

	/**
	 * Set the label of the gradient label
	 */
	public void setLabel(String Label){
		this.label = Label;
	}
	public String getLabel(){
		return this.label;
	}

	/**
	 * Set the title text style of the gradient label
	 */
	public void setTitleStyle(ChartTextStyle titleSty){
		this.titleSty = titleSty;
	}
	public ChartTextStyle getTitleStyle(){
		return this.titleSty;
	}
	/**
	 * Set the label text style of the gradient label
	 */
	public void setLabelStyle(ChartTextStyle labelSty){
		this.labelSty = labelSty;
	}
	public ChartTextStyle getLabelStyle(){
		return this.labelSty;
	}

	/**
	 * Set the use color of zero value
	 */
	public void setZeroUseColor(Color zeroClr){
		this.zeroClr = zeroClr;
	}
	public Color getZeroUseColor(){
		return this.zeroClr;
	}

	/**
	 * Set the inner colors of the gradient label
	 */
	public void setInnerColors(Color[] innerClrs){
		this.innerClrs = innerClrs;
	}
	public Color[] getInnerColors(){
		return this.innerClrs;
	}

	/**
	 * Set the inner fractions of the gradient label
	 */
	public void setInnerFracts(float[] innerFracts){
		this.innerFracts = innerFracts;
	}
	public float[] getInnerFracts(){
		return this.innerFracts;
	}
}
