/*
 * Declares the shape display type; it adds no properties of its own and only reports its prefix,
 * display type, object type and legend types.
 */
package jet.report.vct.disp;

import jet.report.vct.JetRptVCTDisplayType;

public class JetRptVCTDispTypeShape extends JetRptVCTDisplayType{

	public String getInstancePrefix() {return "VCTDispTypeShape";}
	
	//图例的类型
	static private final int[] supportedLegendTypes = {1, 5, 3, 4};
	public int[] allSupportLegendTypes() {
		return supportedLegendTypes;
	}
	
	public int getDisplayType() {
		return JetRptVCTDisplayType.DISPLAYTYPE_SHAPE;
	}
	
	/**
	 * 获取对象的类型
	 */
	public int getObjectType(){	return 327716;}

}
