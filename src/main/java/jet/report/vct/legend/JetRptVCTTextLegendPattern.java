package jet.report.vct.legend;

import java.util.HashMap;

import jet.report.grpProps.JetTextFormatProperties;
import jet.report.vct.JetRptVCTLegendPattern;

/**
 * This is the legend pattern of the text legend.
 */
public class JetRptVCTTextLegendPattern extends JetRptVCTLegendPattern
{
	/**
	 * The container of all the props as the text format of 
	 * text legend for the whole chart figure.
	 */
	protected JetTextFormatProperties formatByProps=new JetTextFormatProperties(this);

	/**
	 * Get J2V instance prefix.
	 */
	public String getInstancePrefix(){
		// The prefix differs from VCTTextLegend, so the pattern and the legend are told apart.
		return "VCTTextLegendPattern";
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
					// This pattern has no property of its own, so the text format entries come
					// straight after the inherited ones.
					HashMap supEdu=super.getIndecialMap();
					edu.putAll(supEdu);
					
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
		// This object type stands apart from the 327700 to 327705 values used by the legends.
		return 327712;
	}
}
