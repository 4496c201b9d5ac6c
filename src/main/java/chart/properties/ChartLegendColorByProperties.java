package chart.properties;

import java.util.List;

/**
 * This class is responsible for managing all related properties of gradient
 * labels and other labels in a legend when colored by summary.
 */


public class ChartLegendColorByProperties implements Cloneable{

	/*
	* A list of properties for gradient labels
	*/
	List gradientLbls;

	/*
	* A list of icons for gradient labels
	*/
	List iconsFill;

	/**
	 * All lists here start null and are stored by reference; the setters do not copy them.
	 */
	List cutomizeLabels;

	boolean useGradientLabel;

	/*
	* If true, use customized colors and lables
	*/
	private boolean customized = false;

	List labelList;

	public List getGradientLabelsProperty(){
		return this.gradientLbls;
	}

	public void setGradientLabelsProperty(List gradientLabels){
		gradientLbls = gradientLabels;
	}

  public void setUseGradientLabel(boolean b){
		useGradientLabel = b;
	}
  	public boolean getUseGradientLabel(){
		return useGradientLabel;
	}

	/**
	 * Stores the list that getCustomizedLabels returns.
	 */
	public void setCutomizedLiabels(List list){
		cutomizeLabels = list;
	}
	public List getCustomizedLabels(){
		return cutomizeLabels;
	}

	public boolean isCutomized(){
		return this.customized;
	}

	public void setIsCutomized(boolean var){
		this.customized = var;
	}

	public void setIconFillPatterns(List iconFillPatterns){
		iconsFill = iconFillPatterns;
	}

	public List getIconFillPatterns(){
		return iconsFill;
	}

	public List getLabelList(){
		return this.labelList;
	}
	public void setLabelList(List labelList){
		this.labelList = labelList;
	}

	public Object clone(){
		try{
			return super.clone();
		}catch(CloneNotSupportedException e){
			throw new InternalError(e.toString());
		}
	}
}
