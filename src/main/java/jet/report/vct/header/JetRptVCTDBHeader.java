/*
 * Header bound to one BL column. It holds the column name, a show-total flag and four paddings,
 * and it finds its own title. getIndecialMap extends the superclass's index map with these six
 * names, built once and cached statically. getTitle looks in the parent group when that group is a
 * column group, and otherwise uses the inherited title.
 */
package jet.report.vct.header;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetUnitNumber;
import jet.report.vct.JetRptVCTGroup;
import jet.report.vct.JetRptVCTHeader;
import jet.util.ValueToUnit;

public class JetRptVCTDBHeader extends JetRptVCTHeader{

	/** 本对象代表的字段在当前行或列中，是否显示总和*/
	protected JetBoolean isShowTotal;
	/** 专用的字段名ID，本对象代表的字段名*/
	protected JetBLColumnName blColName;
	/** 边距的值 构成顺序为: top right bottom left*/
	protected JetUnitNumber[] paddings = new JetUnitNumber[4];

	public JetRptVCTDBHeader(){
		blColName = new JetBLColumnName(this,"BLColumnName");
		isShowTotal = new JetBoolean(this,"ShowTotal",false);
		// ShowTotal defaults to false and, unlike the paddings, is set up with all three flags
		// false.
		setChangeByAndAuto(isShowTotal,false,false,false);
		
		// Paddings default to 0.01 inch top and bottom and 0.03 inch left and right; array slots 0
		// to 3 follow the top, right, bottom, left order.
		paddings[0] = new JetUnitNumber(this,"padding-top");
		paddings[0].setUnitValue(ValueToUnit.convertInchToUnit(0.01));
		setChangeByAndAuto(paddings[0],false,true,true);

		paddings[1] = new JetUnitNumber(this,"padding-right");
		paddings[1].setUnitValue(ValueToUnit.convertInchToUnit(0.03));
		setChangeByAndAuto(paddings[1],false,true,true);

		paddings[2] = new JetUnitNumber(this,"padding-bottom");
		paddings[2].setUnitValue(ValueToUnit.convertInchToUnit(0.01));
		setChangeByAndAuto(paddings[2],false,true,true);

		paddings[3] = new JetUnitNumber(this,"padding-left");
		paddings[3].setUnitValue(ValueToUnit.convertInchToUnit(0.03));
		setChangeByAndAuto(paddings[3],false,true,true);
	}

	public String getInstancePrefix(){ return "VCTDBHeader"; }


	private static HashMap indecialMapCache = null;
    public HashMap getIndecialMap() {
    	if (indecialMapCache == null) {
    		synchronized(getClass()) {
    			if(indecialMapCache == null) {
    				HashMap indecialMap = new HashMap();
    				HashMap superIdme = super.getIndecialMap();
    				indecialMap.putAll(superIdme); 
    				// With n inherited entries, BLColumnName gets n and padding-left n+5.
    				int counter = superIdme.size();
    				
    				indecialMap.put("BLColumnName",		counter ++);
    				indecialMap.put("ShowTotal",		counter ++);
    				indecialMap.put("padding-top",		counter ++);
    				indecialMap.put("padding-right",	counter ++);
    				indecialMap.put("padding-bottom",	counter ++);
    				indecialMap.put("padding-left",		counter ++);

    				indecialMapCache = indecialMap;
    			}
    		}
    	}
    	return indecialMapCache;
    }

	public JetRptVCTDBHeader(String name, String blColumnName){
		// Calls the no-arg constructor so blColName exists before it is set.
		this();
		blColName.set(blColumnName);
	}

	/**
	 * 获取对象的类型
	 */
	public int getObjectType(){ return 327696; }

	public void setBlColumnName(String blColName) {
		this.blColName.set(blColName);
	}
	public String getBlColumnName() {
		return blColName.get();
	}

	/**
	 * 取得标题
	 */
	public JetRptVCTHdDBTitle getTitle(){
		// 列分组的标题放在分组中
		JetRptVCTGroup parGr = this.getParent();
		// A column-group header returns the group's first title child, or null if there is none,
		// and never falls back to the inherited title. A null parent or a non-column group uses
		// the inherited lookup instead.
		if(parGr != null && parGr.isColumnGroup()){
			List childs = parGr.getChildren();
			for(Iterator it=childs.iterator();it.hasNext();){
				Object obj = it.next();
				if(obj instanceof JetRptVCTHdDBTitle){
					return (JetRptVCTHdDBTitle)obj;
				}
			}
			return null;
		}
		return (JetRptVCTHdDBTitle)super.getTitle(); 
	}
}
