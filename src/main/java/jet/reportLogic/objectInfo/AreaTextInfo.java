/*
 * Describes one text item placed in a map area. It holds its kind (constant text or a database
 * column), the column text given at construction, an optional source display field, and its
 * position, size, text and geometry list. Position, size and text live in the inherited property
 * store, and getLocation reads X and Y back. Bulk loading through appendProperties or
 * resetProperties drops ColumnName first, then stores each value as runtime-changed or fixed
 * according to its flag.
 */
package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.icontrols.PropValueInfo;

/**
 * <p>Description: 区域中的文本信息类</p>
 */

public class AreaTextInfo extends ObjectPropVFInfo {
    public final static int AREATEXT_TEXTURE = 320; //文本信息为常量
    public final static int AREATEXT_DBCOLUMN = 321; //文本信息为数据库列
	private int textInfoType;
	private String dbColumnText;
	private String instName = null;

	/**
	 * type is meant to be AREATEXT_TEXTURE or AREATEXT_DBCOLUMN; it is stored as given, without
	 * checking.
	 */
	public AreaTextInfo(int type, String prop){
		this.textInfoType=type;
		this.dbColumnText=prop;
	}

	private DisplayFieldInfo basedDisplayFieldInfo;
	public void setBasedDislayFieldInfo(DisplayFieldInfo value){
		this.basedDisplayFieldInfo=value;
	}

	public DisplayFieldInfo getBasedDislayFieldInfo(){
		return this.basedDisplayFieldInfo;
	}

	public void setLocation(int x,int y){
		setPropertyValue("X",Integer.valueOf(x),String.valueOf(x));
		setPropertyValue("Y",Integer.valueOf(y),String.valueOf(y));
	}

	public void setSize(int width,int height){
			setPropertyValue("Width", Integer.valueOf( width),String.valueOf(width));
			setPropertyValue("Height", Integer.valueOf(height),String.valueOf(height));

	}


	public void setTexture(String value,boolean isRuntimeProp){
		// Runtime text is stored as a changed-by value; design-time text holds the string as both
		// value and text.
		if(isRuntimeProp){
			setPropertyChangedBy("Text",value,0,(short) 0);
		} else {
			setPropertyValue("Text",value,value);
		}
	}


	List geometryInfos=new Vector();
	/**
	 * 设置文本中的几何信息
	 */
	public void setGeometryInfos(List infos){
		geometryInfos=infos;
	}
	/**
	 * 获得文本中的几何信息
	 */
	public List getGeometryInfos(){
		return geometryInfos;
	}

	public int getTextInfoType(){
		return textInfoType;
	}
	public String getDbColumnText(){
		return dbColumnText;
	}
	public void appendProperties(Hashtable props, Hashtable runtimeChangedFlags){
		// ColumnName is removed from the caller's own tables, so it is never set through this path
		// and the caller sees the removal.
		props.remove("ColumnName");
		runtimeChangedFlags.remove("ColumnName");
		Iterator it = props.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry mEntry = (Map.Entry) it.next();
			String propKey = (String) mEntry.getKey();
			String strValue = (String) mEntry.getValue();
			Boolean rtFlag = (Boolean) runtimeChangedFlags.get(propKey);
			if(rtFlag != null && rtFlag.booleanValue()){
				setPropertyChangedBy(propKey, strValue, 0,
						(short) 0);
			} else {
				setPropertyValue(propKey, strValue, strValue);
			}
		}
	}

	/**
	 * Replaces all properties at once, unlike appendProperties, which merges.
	 */
	public void resetProperties(Hashtable props, Hashtable runtimeChangedFlags){
		props.remove("ColumnName");
		runtimeChangedFlags.remove("ColumnName");
		Hashtable propInfos = new Hashtable(props.size());
		Iterator it = props.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry mEntry = (Map.Entry) it.next();
			String propKey = (String) mEntry.getKey();
			String strValue = (String) mEntry.getValue();
			Boolean rtFlag = (Boolean) runtimeChangedFlags.get(propKey);
			if(rtFlag != null && rtFlag.booleanValue()){
				propInfos.put(propKey, new JPropValueInfoImpl(0,
						(short) 0, strValue));
			} else {
				propInfos.put(propKey, new JPropValueInfoImpl(strValue,strValue));
			}
		}
		super.setPropertyValues(propInfos);
	}

	public int[] getLocation(){
		PropValueInfo pvX = getPropertyValue("X");
		PropValueInfo pvY = getPropertyValue("Y");
		// Both coordinates must exist with value type -1, otherwise the location falls back to
		// (0,0). Unit text that is not an integer makes parseInt throw.
		if(pvX != null && pvX.getValueType() == -1 &&
		   pvY != null && pvY.getValueType() == -1){
			return new int[]{Integer.parseInt(pvX.toUnitString()),
				Integer.parseInt(pvY.toUnitString())};
		}
		return new int[]{0,0};
	}
	public void setInstName(String instName) {
		this.instName = instName;
	}
	public String getInstName() {
		return instName;
	}
}
