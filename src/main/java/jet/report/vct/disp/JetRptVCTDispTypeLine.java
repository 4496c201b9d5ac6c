/*
 * Defines the line display type. It holds a border (shown flag, width, colour, style) and settings
 * for null points: whether gaps are joined, whether nulls count as zero, and the style of the
 * joining line. Border width, colour and style start as auto values; the three flags start false,
 * false and true, and the joining style starts at 2. getIndecialMap appends these seven property
 * names after the superclass's entries and keeps the result in a static cache shared by all
 * instances.
 */
package jet.report.vct.disp;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.vct.JetRptVCTDisplayType;
import jet.util.ValueToUnit;

public class JetRptVCTDispTypeLine extends JetRptVCTDisplayType{

	private JetBoolean isShowBorder;//线条是否有边框
	/**
	 * Built in the field initializer, which runs before the constructor body, so the constructor
	 * can configure it straight away.
	 */
	private JetUnitNumber borderWidth = new JetUnitNumber(this,"BorderWidth",ValueToUnit.convertInchToUnit(0.012));//边框宽度
	private JetColor borderColor;//边框色彩	
	private JetEnumeration borderStyle;//边框样式	
	private JetBoolean isAcrossNull;//是否连接空洞
	private JetBoolean isNullAsZero;//是否当空处理为零
	private JetNumber acrossNullLineStyle;
	
	public JetRptVCTDispTypeLine(){
		borderWidth.enableAllChangeBys(false);
		borderWidth.setEnableAutoValue(true); 
		borderWidth.setAsAutoValue(true);   
		
		borderColor = new JetColor(this,"BorderColor",null,true);
		borderColor.enableAllChangeBys(false);
		borderColor.setEnableAutoValue(true); 
		borderColor.setAsAutoValue(true);  
				
		borderStyle = new JetEnumeration(this,"BorderStyle",18);
		borderStyle.set(new Integer(0));
		borderStyle.setEnableAutoValue(true);
		borderStyle.setAsAutoValue(true); 
		
		isShowBorder = new JetBoolean(this,"IsShowBorder",false);//是否显示边框
		isShowBorder.enableAllChangeBys(false);

		isAcrossNull = new JetBoolean(this,"IsAcrossNull",false);//默认为false
		isAcrossNull.enableAllChangeBys(false);
		
		isNullAsZero = new JetBoolean(this,"IsNullAsZero",true);
		isNullAsZero.enableAllChangeBys(false);
		
		acrossNullLineStyle = new JetNumber(this,"AcrossNullLineStyle",2);//默认为2
		acrossNullLineStyle.enableAllChangeBys(false);
	}

	public String getInstancePrefix() {return "VCTDispTypeLine";}
	
	private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap() {
    	// Built once under the class lock; every later call returns the same cached map.
    	if(indecialMapCache == null) {
    		synchronized(getClass()) {
    			if(indecialMapCache == null) {
    				HashMap indecialMap = new HashMap();
    				HashMap superIdme = super.getIndecialMap();
    				indecialMap.putAll(superIdme); 
    				int counter = superIdme.size();
    				
    				// Indices run on from the superclass map's size: with n inherited entries,
    				// BorderWidth is n and AcrossNullLineStyle is n+6, so the put order fixes each
    				// index.
    				indecialMap.put("BorderWidth",			counter++);		    				   				
    				indecialMap.put("BorderColor",			counter++);
    				indecialMap.put("BorderStyle",			counter++);
    				indecialMap.put("IsShowBorder",			counter++);
    				indecialMap.put("IsAcrossNull",			counter++);
    				indecialMap.put("IsNullAsZero",			counter++);
    				indecialMap.put("AcrossNullLineStyle",	counter++);

    				indecialMapCache = indecialMap;
    			}
    		}
    	}
    	return indecialMapCache;
    }
	
	//图例的类型
	static private final int[] supportedLegendTypes = {1, 5, 3};
	public int[] allSupportLegendTypes() {
		return supportedLegendTypes;
	}
	
	public int getDisplayType() {
		return JetRptVCTDisplayType.DISPLAYTYPE_LINE;
	}
	
	/**
	 * 获取对象的类型
	 */
	public int getObjectType(){	return 327715;}
}
