package chart.properties;

import chart.graphics.ChartBackground;
import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;

/**
 * Instances of this class hold all properties for a label.
 */

public class ChartLabelProperties extends ChartComponentProperties implements Cloneable{

	private String text;

	private ChartTextStyle textStyle;

	private int textAlignment;

	private ChartIcon icon;

	private int iconAlignment;

	private float iconTextGap;

	private int titleType = 0;

	/**
	 * Construct the default label properties
	 */
	public ChartLabelProperties(){
		this.text = null;
		this.textStyle = null;

		this.icon = null;

		this.textAlignment = 0;
		// Text and icon alignment start from different codes, 0 and 1, so the icon does not take
		// the text's default.
		this.iconAlignment = 1;

		// Icon and text start 5 units apart.
		this.iconTextGap = 5;
	}

	/**
	 * Get the gap between the text and the icon
	 * @return float
	 */
	public float getIconTextGap() {
		return this.iconTextGap;
	}

	/**
	 * Set the gap between the text and the icon
	 * @param iconTextGap
	 */
	public void setIconTextGap(float iconTextGap) {
		this.iconTextGap = iconTextGap;
	}

	/**
	 * Get the icon
	 * @return ChartIcon
	 */
	public ChartIcon getIcon() {
		return this.icon;
	}

	/**
	 * Set the icon object
	 * @param icon
	 */
	public void setIcon(ChartIcon icon) {
		this.icon = icon;
	}

	/**
	 * Get the alignment of the icon. It can be to the left or right
	 * of the other text.
	 * @return int
	 */
	public int getIconAlignment() {
		return this.iconAlignment;
	}

	/**
	 * Set the alignment of the icon. It can be to the left or right
	 * of the other text.
	 * @param iconAlignment
	 */
	public void setIconAlignment(int iconAlignment) {
		this.iconAlignment = iconAlignment;
	}

	/**
	 * Get the alignment of the text
	 * @return int
	 */
	public int getTextAlignment() {
		return this.textAlignment;
	}

	/**
	 * Set the alignment of the text
	 * @param textAlignment
	 */
	public void setTextAlignment(int textAlignment) {
		this.textAlignment = textAlignment;
	}

	/**
	 * Get the text
	 * @return String
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * Set the text
	 * @param text
	 */
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Get the text style (font and color)
	 * @return ChartTextStyle
	 */
	public ChartTextStyle getTextStyle() {
		// A null style yields a fresh default style on each call; changes to that returned object
		// are lost unless passed back through setTextStyle.
		if(this.textStyle != null){
			return this.textStyle;
		}
		else{
			return new ChartTextStyle();
		}
	}

	/**
	 * Set the text style (font and color)
	 * @param textStyle
	 */
	public void setTextStyle(ChartTextStyle textStyle) {
		this.textStyle = textStyle;
	}

	/**
	 * Get the title type of the label
	 * @return int
	 */
	public int getTitleType(){
		return this.titleType;
	}
	/**
	 * Set the title type of the label
	 * @param titleType
	 */
	public void setTitleType(int titleType){
		this.titleType = titleType;
	}

	/**
	 * Clone the label properties object
	 * @return Object
	 */
	@Override
	public Object clone(){
		// Background, icon and text style are cloned, so edits to the copy leave this label
		// unchanged; the String text can be shared because strings are immutable.
		ChartLabelProperties clone = new ChartLabelProperties();
		if(this.background != null){
			clone.background = (ChartBackground)this.background.clone();
		}
		clone.bottomMargin = this.bottomMargin;
		if(this.icon != null){
			clone.icon = (ChartIcon)this.icon.clone();
		}
		clone.iconAlignment = this.iconAlignment;
		clone.iconTextGap = this.iconTextGap;
		clone.leftMargin = this.leftMargin;
		clone.rightMargin = this.rightMargin;
		clone.text = this.text;
		clone.textAlignment = this.textAlignment;
		if(this.textStyle != null){
			clone.textStyle = (ChartTextStyle)this.textStyle.clone();
		}
		clone.topMargin = this.topMargin;
		clone.titleType = this.titleType;

		return clone;
	}

}
