package jet.report.vct.legend;

import java.util.HashMap;

import jet.icontrols.PropValueInfo;
import jet.icontrols.assemble.SizeAssembler;
import jet.report.grpProps.JetSizeByProperties;
import jet.report.vct.JetRptVCTLegend;

/**
 * This is one legend which works for size-can-change symbol.
 */
public class JetRptVCTSizeLegend extends JetRptVCTLegend implements
		SizeAssembler
{
	protected JetSizeByProperties sizeByProps=new JetSizeByProperties(this);

	/**
	 * Build the legend for one column's sample figure.
	 */
	public JetRptVCTSizeLegend(){
		super();

		//Adjust the default value of JetSizeByProperties.
		this.sizeByProps.zoom.setEnableAutoValue(true);
		this.sizeByProps.zoom.setAsAutoValue(true);
	}

	/**
	 * Get J2V instance prefix.
	 */
	public String getInstancePrefix(){
		return "VCTSizeLegend";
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
					
					// The size-by entries follow the inherited keys in this class's map.
					JetSizeByProperties.fillIndecialMap(edu);
					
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
		return 327702;
	}

	/**
	 * Get which type legend it is.
	 */
	public int getLegendType()
	{
		return 3;
	}

	/**
	 * Get zoom in percent.
	 */
	public PropValueInfo getZoomInPercent()
	{
		// The zoom comes back as a PropValueInfo, not a plain number.
		return this.sizeByProps.getZoomInPercentValue();
	}
}
