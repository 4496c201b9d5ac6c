/*
 * Holds one field placed on an axis: the BL column name, a reference to the display type used for
 * it, and range start and end strings that start as auto values. Its property index map extends
 * the superclass's map with these four names and is cached statically. The object cannot be
 * browsed and exposes no property groups. getParent casts its parent to an axis header.
 */
package jet.report.vct.header;

import java.util.HashMap;

import jet.controls.JetBLColumnName;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.report.JetRptObject;
import jet.report.vct.JetRptVCTDisplayType;
import jet.util.HashVector;

/**
 * 属性只和字段属性，格式，分类统计方式有关，和其他无关
 */
public class JetRptVCTAxisDB extends JetRptObject{

	protected JetBLColumnName blColName = new JetBLColumnName(this,"BLColumnName");
	
	protected JetString startVal;
	protected JetString endVal;

	protected JetQualifyReference displayType 
		= new JetQualifyReference(this,"DisplayType"); 
	
	public JetRptVCTAxisDB(){
		startVal = new JetString(this,"RangeStart");
		startVal.enableAllChangeBys(false);
		startVal.setEnableAutoValue(true);
		startVal.setAsAutoValue(true);
		
		endVal = new JetString(this,"RangeEnd");
		endVal.enableAllChangeBys(false);
		endVal.setEnableAutoValue(true);
		endVal.setAsAutoValue(true);
	}
	
	public String getInstancePrefix(){ return "VCTAxisDB"; }

	private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap() {
    	if (indecialMapCache == null) {
    		synchronized(getClass()) {
    			if (indecialMapCache == null) {
    				HashMap indecialMap = new HashMap();
    				HashMap superIdme = super.getIndecialMap();
    				indecialMap.putAll(superIdme); 
    				int counter = superIdme.size();
    				
    				indecialMap.put("BLColumnName",		counter ++);
    				indecialMap.put("DisplayType",		counter ++);
    				indecialMap.put("RangeStart",		counter ++);
    				indecialMap.put("RangeEnd",			counter ++);

    				indecialMapCache = indecialMap;
    			}
    		}
    	}
    	return indecialMapCache;
    }
	
	public final boolean canBeBrowse(){ return false; }

	public HashVector getPropGrpsDesc(){	return new HashVector(0);}

	/**
	 * Runs the no-arg constructor first so the properties exist before the column name is set.
	 */
	public JetRptVCTAxisDB(String name, String blColumnName){
		this();
		
		blColName.set(blColumnName);
	}

	
	/**
	 * 得到它的轴头部
	 */
	public JetRptVCTAxisHeader getParent(){
		// Throws ClassCastException if the parent is any other kind of object.
		return (JetRptVCTAxisHeader)super.getParent();
	}
	
	/**
	 * 得到图表的显示类型
	 */
	public JetRptVCTDisplayType getUsedDisplayType(){
		// Casts the referenced object, so the reference must point to a display type.
		return (JetRptVCTDisplayType)displayType.getObject();
	}
	
	/**
	 * 设置显示类型
	 * @param qr
	 */
	public void setUsedDisplayType(JetRptVCTDisplayType qr){
		// The String cast selects the set(String) overload, which clears the reference instead of
		// storing a null object.
		if(qr == null) displayType.set((String)null);
		else displayType.setObject(qr);
	}
	
	/**
	 * 设置BL属性名
	 * @param bn
	 */
	public void setBlColumnName(String bn) {
		blColName.set(bn);
	}
	
	/**
	 * 得到blColName
	 */
	public String getBlColumnName(){
		return blColName.get(); 
	}
	
}
