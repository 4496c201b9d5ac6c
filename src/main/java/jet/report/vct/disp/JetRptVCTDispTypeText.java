/*
 * Declares the text display type; it adds no properties and only reports its prefix, display type,
 * object type and three supported legend types, including type 0.
 */
package jet.report.vct.disp;

import jet.report.vct.JetRptVCTDisplayType;

public class JetRptVCTDispTypeText extends JetRptVCTDisplayType{

	public JetRptVCTDispTypeText() {}
	public String getInstancePrefix() {
		return "VCTDispTypeText";
	}
	
	public int getDisplayType() {
		return JetRptVCTDisplayType.DISPLAYTYPE_TEXT;
	}
	
	//图例的类型
	static private final int[] supportedLegendTypes = {1, 3, 0};
	public int[] allSupportLegendTypes() {
		return supportedLegendTypes;
	}
	
	/**
	 * 获取对象的类型
	 */
	public int getObjectType(){	return 327717;}
}
