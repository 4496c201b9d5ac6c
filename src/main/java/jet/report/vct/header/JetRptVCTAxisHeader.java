/*
 * Describes an axis header's drawing settings: display scale mode, tick mark colour, length,
 * thickness, transparency, minimum spacing and unit, and axis line colour, thickness and
 * transparency. The constructor sets the defaults: black, 0.1 inch tick length, 0.01 inch
 * thicknesses and zero transparency. Most properties go through setChangeByAndAuto. getIndecialMap
 * appends these ten property names to the superclass's index map and caches it statically.
 * getVCTAxisDBs picks out the axis field children, and getTitle narrows the inherited title to an
 * axis title.
 */
package jet.report.vct.header;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.vct.JetRptVCTHeader;
import jet.util.ValueToUnit;

/**
 * 表头的一个小节，做为轴头部的一部分而存在。放在物理表头的session中
 */
public class JetRptVCTAxisHeader extends JetRptVCTHeader{

	protected JetNumber displayScale = new JetNumber(this,"DisplayScale",0); /*0是span，1是interval*/
	protected JetColor tickMarkColor;
	protected JetUnitNumber tickMarkLength;
	protected JetUnitNumber tickMarkThick; 
	protected JetNumber  tickMarkTransparency;
	
	/**最小刻度间距*/
	protected JetUnitNumber tickMarkMinSpace;
	protected JetNumber  tickMarkUnit;
	
	protected JetColor lineColor; 
	protected JetUnitNumber lineThick;
	protected JetNumber  lineTransparency;
	
	public JetRptVCTAxisHeader(){
		// displayScale is created in its field initializer, so it can be configured here before
		// the other properties are built.
		setChangeByAndAuto(displayScale,false,true,true);
		
		tickMarkColor = new JetColor(this,"TickMarkColor",Color.BLACK);
		setChangeByAndAuto(tickMarkColor,false,true,true);
		
		tickMarkLength = new JetUnitNumber(this,"TickMarkLength");
		tickMarkLength.setUnitValue(ValueToUnit.convertInchToUnit(0.1));
		setChangeByAndAuto(tickMarkLength,false,true,true);
		
		tickMarkThick = new JetUnitNumber(this,"TickMarkThickness");
		tickMarkThick.setUnitValue(ValueToUnit.convertInchToUnit(0.01));
		setChangeByAndAuto(tickMarkThick,false,true,true);
		
		tickMarkTransparency = new JetNumber(this,"TickMarkTransparency",0);
		setChangeByAndAuto(tickMarkTransparency,false,true,true);
		
		// Minimum spacing defaults to 0.032 inch. Unlike its neighbours it only has its change-bys
		// disabled, with no auto value set.
		tickMarkMinSpace = new JetUnitNumber(this,"TickMarkMinSpace");
		tickMarkMinSpace.setUnitValue(ValueToUnit.convertInchToUnit(0.032));
		tickMarkMinSpace.enableAllChangeBys(false);
		
		tickMarkUnit = new JetNumber(this,"TickMarkUnit"); //0为cord，n为指定的个数
		setChangeByAndAuto(tickMarkUnit,false,true,true);
		
		lineColor = new JetColor(this,"LineColor",Color.BLACK);
		setChangeByAndAuto(lineColor,false,true,true);
		
		lineThick = new JetUnitNumber(this,"LineThickness");
		lineThick.setUnitValue(ValueToUnit.convertInchToUnit(0.01));
		setChangeByAndAuto(lineThick,false,true,true);
		
		lineTransparency = new JetNumber(this,"LineTransparency",0);
		setChangeByAndAuto(lineTransparency,false,true,true);	
	}
	
	public String getInstancePrefix(){ return "VCTAxisHeader"; }

	private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap() {
    	if (indecialMapCache == null) {
    		synchronized(getClass()) {
    			if(indecialMapCache == null) {
    				HashMap indecialMap = new HashMap();
    				HashMap superIdme = super.getIndecialMap();
    				indecialMap.putAll(superIdme); 
    				// With n inherited entries, DisplayScale gets n and LineTransparency n+9; the
    				// put order fixes each index.
    				int counter = superIdme.size();
    				
    				indecialMap.put("DisplayScale",			counter ++);
    				indecialMap.put("TickMarkColor",		counter ++);
    				indecialMap.put("TickMarkLength",		counter ++);
    				indecialMap.put("TickMarkThickness",	counter ++);
    				indecialMap.put("TickMarkTransparency",	counter ++);
    				indecialMap.put("TickMarkMinSpace",		counter ++);
    				indecialMap.put("TickMarkUnit",			counter ++);
    				indecialMap.put("LineColor",			counter ++);
    				indecialMap.put("LineThickness",		counter ++);
    				indecialMap.put("LineTransparency",		counter ++);

    				indecialMapCache = indecialMap;
    			}
    		}
    	}
    	return indecialMapCache;
    }

	/**
	 * 获取对象的类型
	 */
	public int getObjectType(){ return 327697; }

	/**
	 * 取得对应的轴数据库
	 */
	public List getVCTAxisDBs(){
		// Keeps child order and skips children of any other type; a header with no axis fields
		// yields an empty list.
		List childs = this.getChildren();
		// A new Vector is returned, so callers can add to or remove from it without changing the
		// header's children.
		List vec = new Vector();
		for(Iterator it=childs.iterator();it.hasNext();){
			Object obj = it.next();
			if(obj instanceof JetRptVCTAxisDB){
				vec.add((JetRptVCTAxisDB)obj);
			}
		}
		return vec;
	}
	
	/**
	 * 取得标题
	 */
	public JetRptVCTHdAxisTitle getTitle(){ return (JetRptVCTHdAxisTitle)super.getTitle(); }
}
