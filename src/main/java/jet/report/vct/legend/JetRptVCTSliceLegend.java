package jet.report.vct.legend;

import jet.icontrols.assemble.SliceAssembler;
import jet.report.vct.JetRptVCTLegend;
import jet.util.HashVector;

/**
 * This is one legend which works for slice-can-change symbol.
 */
public class JetRptVCTSliceLegend extends JetRptVCTLegend implements
		SliceAssembler
{
	/**
	 * Get J2V instance prefix.
	 */
	public String getInstancePrefix(){
		return "VCTSliceLegend";
	}
	
	/**
	 * Get the members description object.
	 * @return A HashVector object which include all the PropertyGroupStorable members.
	 */
	public HashVector getPropGrpsDesc(){
		//Not needed here, so empty; it overrides VCTLegend's.
		return new HashVector(0);
	}

	/**
	 * Get the component object type.
	 */
	public int getObjectType(){
		return 327703;
	}

	/**
	 * Get which type legend it is.
	 */
	public int getLegendType()
	{
		// Slice legend type 2 sits between color 1 and size 3.
		return 2;
	}
}
