/*
 * Defines the pie display type with a border width, colour and style, each starting as an auto
 * value with change-bys disabled. getIndecialMap extends the superclass's property index map with
 * these three names. It caches the map in a static field, so every instance shares one map. The
 * class also reports the pie display type, its object type and four supported legend types.
 */
package jet.report.vct.disp;

import java.util.HashMap;

import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetUnitNumber;
import jet.report.vct.JetRptVCTDisplayType;
import jet.util.ValueToUnit;

public class JetRptVCTDispTypePie extends JetRptVCTDisplayType{

	private JetUnitNumber borderWidth;
	/**
	 * Created in the field initializer, so it already exists when the constructor body configures
	 * it.
	 */
	private JetColor borderColor = new JetColor(this,"BorderColor",null,true);
	private JetEnumeration borderStyle;
	
	public JetRptVCTDispTypePie(){
		borderColor.enableAllChangeBys(false);
		borderColor.setEnableAutoValue(true); 
		borderColor.setAsAutoValue(true);  
		
		borderWidth = new JetUnitNumber(this,"BorderWidth",ValueToUnit.convertInchToUnit(0.012));//边框宽度
		borderWidth.enableAllChangeBys(false);
		borderWidth.setEnableAutoValue(true);
		borderWidth.setAsAutoValue(true); 
		
		borderStyle = new JetEnumeration(this,"BorderStyle",18);
		// The style enumeration starts at value 0 before being marked as an auto value.
		borderStyle.set(new Integer(0));
		borderStyle.enableAllChangeBys(false);
		borderStyle.setEnableAutoValue(true);
		borderStyle.setAsAutoValue(true); 
	}
	
	private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap() {
    	if (indecialMapCache == null) {
    		synchronized(getClass()) {
    			if (indecialMapCache == null) {
    				HashMap indecialMap = new HashMap();
    				HashMap superIdme = super.getIndecialMap();
    				indecialMap.putAll(superIdme); 
    				// With n inherited entries, BorderWidth, BorderColor and BorderStyle get n,
    				// n+1 and n+2.
    				int counter = superIdme.size();
    				
    				indecialMap.put("BorderWidth",		counter ++);
    				indecialMap.put("BorderColor",		counter ++);
    				indecialMap.put("BorderStyle",		counter ++);
    				
    				indecialMapCache = indecialMap;
    			}
    		}
    	}
    	return indecialMapCache;
    }

	public String getInstancePrefix() {return "VCTDispTypePie";}
	
	//图例的类型
	static private final int[] supportedLegendTypes = {1, 5, 3, 2};

	public int getDisplayType() {
		return JetRptVCTDisplayType.DISPLAYTYPE_PIE;
	}

	public int[] allSupportLegendTypes() {
		return supportedLegendTypes;
	}
	
	/**
	 * 获取对象的类型
	 */
	public int getObjectType(){	return 327714;}

}
