package chart;

import chart.graphics.ChartFillPattern;

/**
 * Encapulates one legend label related info.
 */
public class ChartLegendLabel {
	
	/** Label of the legend */
	Object label;
	
	/** Indicator whether use custom fill pattern */
	boolean customFill = false;
	
	/** Legend fill pattern */
	ChartFillPattern fill;
	
	/** Index of this label*/
	int labelIndex;
	
	boolean isLineLegend;
	
	/** Indicate if this lable is the last one in the table */
	boolean lastFlag = false;

	/** Constructor */
	public ChartLegendLabel(Object label, boolean customFill){
		this.label = label;
		this.customFill = customFill;
	}
	
	public Object getLabel(){
		return label;
	}

	public String getLabelText(){
		// Null gives an empty string; labels that are not strings give their toString text.
		if(label == null){
			return "";
		}
		
		if(label instanceof String){
			return (String)label;
		}else {
			return label.toString();
		}
	}
	
	public boolean isCustomFill(){
		return customFill;
	}

	public ChartFillPattern getFillPattern(){
		return fill;
	}
	
	public void setFillPattern(ChartFillPattern fillPattern){
		this.fill = fillPattern;
	}
	
	public void setLabel(Object label){
		this.label = label;
	}
	
	public void setIndex(int index){
		labelIndex = index;
	}
	
	public int getIndex(){
		return labelIndex;
	}
	
	public void setIsLineLegend(boolean b){
		isLineLegend = b;
	}
	
	public boolean getIsLineLegend(){
		return isLineLegend;
	}
	
	public void setLastFlag(boolean b){
		lastFlag = b;
	}
	
	public boolean lastFlag(){
		return lastFlag;
	}
}
