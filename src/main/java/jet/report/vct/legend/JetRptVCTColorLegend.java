package jet.report.vct.legend;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import jet.icontrols.PropValueInfo;
import jet.icontrols.assemble.ColorAssembler;
import jet.report.grpProps.JetColorByProperties;
import jet.report.vct.JetRptVCTLegend;

/**
 * This is one legend which works for color-can-change symbol.
 */
public class JetRptVCTColorLegend extends JetRptVCTLegend implements
	ColorAssembler
{
	/**
	 * The container of all the props as the color change.
	 */
	protected JetColorByProperties colorByProps=new JetColorByProperties(this);

	/**
	 * Build the legend for one column's sample figure.
	 */
	public JetRptVCTColorLegend(){
		// The parent must be built first; colorByProps is created before this body runs.
		super();
		
		//Adjust the due value of colorByProps.
		this.colorByProps.groundColor.set(Color.white);
		this.colorByProps.groundColor.setEnableAutoValue(true);
		this.colorByProps.groundColor.setAsAutoValue(true);
		this.colorByProps.patternName.setEnableAutoValue(true);
		this.colorByProps.patternName.setAsAutoValue(true);
	}

	/**
	 * Get J2V instance prefix.
	 */
	public String getInstancePrefix(){
		return "VCTColorLegend";
	}
	
	/**
	 * Get the indecial map object of the class.
	 */
	public HashMap getIndecialMap(){
		// SEDU is private to this class, so this legend keeps its own map apart from the parent's
		// and the other legends'.
		if( SEDU==null){
			synchronized( this.getClass() ){
				if(SEDU==null){
					//Calculate the indecial map
					HashMap edu=new HashMap();
					edu.putAll(super.getIndecialMap());
					
					// The color-by entries are added after the inherited ones and cover every key
					// from the parent.
					JetColorByProperties.fillIndecialMap(edu);
					
					//Save the indecial map
					SEDU=edu;
				}
			}
		}
		return SEDU;
	}
	//Static used as sedu, including all the fixed property's order information.
	private static HashMap SEDU=null;

	/**
	 * Get the component object type.
	 */
	public int getObjectType(){
		return 327704;
	}

	/**
	 * Get which type legend it is.
	 */
	public int getLegendType()
	{
		// Each legend returns its own type: text 0, color 1, slice 2, size 3, shape 4, data label
		// 5.
		return 1;
	}

	/**
	 * Get the map from member name to work prop name for color-changeable symbol 
	 * in the same row/column.
	 */
	public Map getMemberMapping()
	{
		return this.colorByProps.toMemberMappingTable();
	}

	/**
	 * Get the insively used property name of color as no color property 
	 * specifed.
	 */
	public PropValueInfo getDefaultColor()
	{
		return this.colorByProps.getDefaultColorValue();
	}
	
	/**
	 * Get transparency in percent.
	 */
	public int getTransparencyInPercent()
	{
		return this.colorByProps.transparency.intValue();
	}

	/**
	 * Get the insively used property name of pattern.
	 */
	public PropValueInfo getUsedPatternName()
	{
		return this.colorByProps.getUsedPatternNameValue();
	}

	/**
	 * When the pattern is gradient style, reverse or not.
	 */
	public boolean isReverseIfGradient()
	{
		return this.colorByProps.isReverse.booleanValue();
	}

	/**
	 * In which use customized setting.
	 */
	public boolean isUseCustomizedSetting()
	{
		return this.colorByProps.isCustomized.booleanValue();
	}

	/**
	 * Get customied gradient start color.
	 */
	public Color getCustomiedGradientStartColor()
	{
		// Slot 0 of cusGadientClrs holds the start color and slot 1 the end color.
		return this.colorByProps.cusGadientClrs[0].get();
	}

	/**
	 * Get customied gradient end color.
	 */
	public Color getCustomiedGradientEndColor()
	{
		return this.colorByProps.cusGadientClrs[1].get();
	}
}
