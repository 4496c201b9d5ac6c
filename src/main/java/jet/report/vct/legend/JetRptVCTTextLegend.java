package jet.report.vct.legend;

import java.util.HashMap;

import jet.controls.JetContainable;
import jet.controls.JetUnitNumber;
import jet.icontrols.assemble.TextureAssembler;
import jet.report.grpProps.JetTextFormatProperties;
import jet.report.vct.JetRptVCTLegend;
import jet.util.ValueToUnit;

/**
 * This is one legend of one-piece text which is owned by the whole chart figure.
 */
public class JetRptVCTTextLegend extends JetRptVCTLegend implements JetContainable,TextureAssembler
{
	//Minimum font size
	protected JetUnitNumber minFontSize=new JetUnitNumber(this, "MinFontSize");
	/**
	 * The container of all the props as the text format of 
	 * text legend for the whole chart figure.
	 */
	protected JetTextFormatProperties formatByProps;
	
	/**
	 * Build the legend for one sample text display.
	 */
	public JetRptVCTTextLegend(){
		super();
		
		// The minimum font size defaults to 6 points in internal units; the int cast drops any
		// fraction from the conversion.
		this.minFontSize.setUnitValue((int)ValueToUnit.convertPointToUnit(6));
		//Regist format container in this
		this.formatByProps=new JetTextFormatProperties(this);
	}
	
	/**
	 * Get J2V instance prefix.
	 */
	public String getInstancePrefix(){
		return "VCTTextLegend";
	}
	
	/**
	 * Get the indecial map object of the class.
	 */
	public HashMap getIndecialMap(){
		if( SEDU==null){
			synchronized( this.getClass() ){
				if(SEDU==null){
					//Calculate the indecial map
					HashMap edu=new HashMap();
					HashMap supEdu=super.getIndecialMap();
					edu.putAll(supEdu);
					// MinFontSize takes the first index after the inherited ones. For example,
					// with 8 inherited entries it gets 8, and the text format entries follow.
					int nextIndex=supEdu.size();
					
					//Calc itself property's index
					edu.put("MinFontSize", nextIndex++);
					
					//Fill the text format's indecial map
					JetTextFormatProperties.fillIndecialMap(edu);
					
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
		return 327705;
	}

	/**
	 * Get which type legend it is.
	 */
	public int getLegendType()
	{
		return 0;
	}
}
