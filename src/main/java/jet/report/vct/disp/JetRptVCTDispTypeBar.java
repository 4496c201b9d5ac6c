/*
 * Defines the bar display type: border width, colour and style, each starting as an auto value
 * with change-bys disabled, plus a plain stretch direction number. getIndecialMap adds these four
 * property names to the superclass's name-to-index map. It builds that map once and shares it
 * across all instances through a static cache.
 */
package jet.report.vct.disp;

import java.util.HashMap;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.vct.JetRptVCTDisplayType;
import jet.util.ValueToUnit;

public class JetRptVCTDispTypeBar extends JetRptVCTDisplayType{

	private JetUnitNumber borderWidth;
	private JetColor borderColor;
	private JetEnumeration borderStyle;
	private JetNumber stretchDirection;//0:y ;1:x;
	
	public JetRptVCTDispTypeBar(){
		borderColor = new JetColor(this,"BorderColor",null,true);//边框色彩
		borderColor.enableAllChangeBys(false);
		borderColor.setEnableAutoValue(true); 
		borderColor.setAsAutoValue(true);  
		
		// Default width is 0.012 inch, converted to the current unit by ValueToUnit.
		borderWidth = new JetUnitNumber(this,"BorderWidth",ValueToUnit.convertInchToUnit(0.012));//边框宽度
		borderWidth.enableAllChangeBys(false);  
		borderWidth.setEnableAutoValue(true);  
		borderWidth.setAsAutoValue(true);   
		
		borderStyle = new JetEnumeration(this,"BorderStyle",18);
		borderStyle.set(new Integer(0));
		borderStyle.enableAllChangeBys(false);
		borderStyle.setEnableAutoValue(true);
		borderStyle.setAsAutoValue(true); 

		stretchDirection = new JetNumber(this,"StretchDirection",0);//0:vertical ;1:horizontal ;
		
	}
	
	
	private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap() {
    	if (indecialMapCache == null) {
    		synchronized(getClass()) {
    			// Checked again inside the lock so a thread that waited there does not rebuild a
    			// map another thread already stored.
    			if (indecialMapCache == null) {
    				HashMap indecialMap = new HashMap();
    				HashMap superIdme = super.getIndecialMap();
    				indecialMap.putAll(superIdme);
    				// New indices continue after the inherited entries: with 20 of them,
    				// BorderWidth gets 20 and StretchDirection 23. Reordering these puts changes
    				// the index of every later name.
    				int counter = superIdme.size();
    				indecialMap.put("BorderWidth",		counter ++);
    				indecialMap.put("BorderColor",		counter ++);
    				indecialMap.put("BorderStyle",		counter ++);
    				indecialMap.put("StretchDirection",	counter ++);
    				
    				indecialMapCache = indecialMap;
    			}
    		}
    	}
    	return indecialMapCache;
    }

	public String getInstancePrefix() {return "VCTDispTypeBar";}
	
	//图例的类型
	static private final int[] supportedLegendTypes = {1, 5, 3};
	public int[] allSupportLegendTypes() {
		return supportedLegendTypes;
	}
	
	public int getDisplayType() {
		return JetRptVCTDisplayType.DISPLAYTYPE_BAR;
	}
	
	/**
	 * 获取对象的类型
	 */
	public int getObjectType(){	return 327713;}

}
