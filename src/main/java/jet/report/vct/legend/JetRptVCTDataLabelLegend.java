package jet.report.vct.legend;

import java.util.HashMap;

import jet.icontrols.assemble.DataLabelAssembler;
import jet.report.grpProps.JetTextFormatProperties;
import jet.report.vct.JetRptVCTLegend;

/**
 * This is a sketch figure of the text format display.
 */
public class JetRptVCTDataLabelLegend extends JetRptVCTLegend implements DataLabelAssembler
{
	/**
	 * The container of all the props as the data label.
	 */
	protected JetTextFormatProperties formatByProps=new JetTextFormatProperties(this);

	/**
	 * Build the legend for one column's sample figure.
	 */
	public JetRptVCTDataLabelLegend(){
		super();
		
		//Adjust the default value of JetTextFormatProperties.
		this.formatByProps.hAlignment.setEnableAutoValue(false);
		this.formatByProps.vAlignment.setEnableAutoValue(false);
		this.formatByProps.wordWrap.setEnableAutoValue(false);
	}

	/**
	 * Get J2V instance prefix.
	 */
	public String getInstancePrefix(){
		return "VCTDataLabelLegend";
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
					edu.putAll(super.getIndecialMap());
					
					// The text format entries come after all inherited keys in this class's map.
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
		return 327700;
	}

	/**
	 * Get which type legend it is.
	 */
	public int getLegendType()
	{
		// Legend type 5 marks this as the data label legend among the legend kinds.
		return 5;
	}
}
