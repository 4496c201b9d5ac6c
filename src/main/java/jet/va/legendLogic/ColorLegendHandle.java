package jet.va.legendLogic;

import java.awt.Color;
import java.util.List;

//ColorLegendManager has many ColorLegendHandle (for multiple visualization )
public interface ColorLegendHandle extends LegendHandle{
	/**
	 * Builds the value-to-color mapping; the implementation's List-based getters call it first if
	 * it has not run.
	 */
	public void initColorFullListMapping();
	
	//It`s for body cell creation
	public void dealColorValueInBodyCell();
	
	//It`s for body cell creation
	//the combinationValues has no order. Such as [Color],[Country, Color, State],[Country, State] the size of combinationValues actually may be 0
	//the size of return result may be zero.If then the returned color should be the endColor.
	public Color getColorValueWithCombination(List combinationValues);
	
	//There are two types' result:
	//If auto type, the result should be like this:
	//Combination			Color
	//'America'				RGB
	//'Canada'				RGB
	//'France'				RGB
	//
	//If color patte
	//Combination			Color
	//'1000'				RGB
	//'100'					RGB
	//'10'					RGB
	//
	public List getDisplayLegendColors();
	
	//It`s for some legend setting. Suppose Bind A Dimension, then the result should be a map
	//map: 
	//key					value
	//'China'				RGB1
	//'Canada'				RGB2
	//'France'				RGB3
	//'Germany'				RGB4
	//
	public List getDisplayLegendColors(String patternName);
	
	/**
	 * Read from the legend's Transparency property.
	 */
	public int getTransparency();
}
