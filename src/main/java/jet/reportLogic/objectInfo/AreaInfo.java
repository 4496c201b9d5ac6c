/*
 * Holds a map area's settings as named properties in the inherited property store: binding type,
 * coordinate string, part count, coordinate-edit flags, boundary and fill styling, plus a list of
 * text items. Constructors write Type and, for a bound shape, Coordinates, CoordEditable and
 * CoordParts; getters read these back as strings and parse them. Bulk loading goes through
 * resetAllProperties or appendProperties, where a runtime-changed flag picks a runtime value or a
 * fixed one. Conditional styling is applied by resetConditionalSettings and undone by
 * restoreConditionalSettings, both built on getConditionDefault.
 */
package jet.reportLogic.objectInfo;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.icontrols.PropValueInfo;
import jet.naming.EnumerationConstant;
import jet.util.MapUtil;
import jet.util.MiscTools;

/**
 * <p>Description: 区域类</p>
 */

public class AreaInfo extends ObjectPropVFInfo implements FormattedInfo{
	/**区域的绑定类型默认值==没有绑定任何数据(区域数据和外邦数据无任何关系)*/
	public static int AREATYPE_DEFAULT = 0;
	/**区域的绑定类型为用圆形绑定数据*/
	public static int AREATYPE_CIRCLE = 2;
	/**区域的绑定类型为用多边形绑定数据(区域数据由多边形数据导出)*/
	public static int AREATYPE_POLYGON = 3;
	/**区域的绑定类型为用矩型绑定数据(区域数据由矩型数据导出)*/
	public static int AREATYPE_RECTANGLE = 1;
    /**
     * getAreaType loops up to this value, so it is the highest type index recognised.
     */
    public static int AREATYPE_POLYGONS	 =4;	//绑定的是一组多边形的数据

	/**区域的编辑属性默认值==区域所有属性均可编辑，无法编辑的只有区域的类型*/
	public static final int EDIT_CANRECOORD = 0;

	/**
	 * 坐标编辑标志的默认值：全部可编辑
	 */
	private static final int ENABLE_ALL = 31;
    /**
     * 默认值==没有绑定任何数据
     */
    public static final String AREATYPE_DEFAULT_STR =
        EnumerationConstant.AREATYPE_STR_NAMES[AREATYPE_DEFAULT];

    /**配置信息初始设置的区域名*/
    public static final String DEFAULT_NAME = "Area";
	private String instName = null;

	/**
	 * A null table clears all properties; otherwise runtimeChangedFlags must be non-null. Each
	 * value becomes a runtime entry when its flag is TRUE, and otherwise a fixed entry holding the
	 * string as both value and text. The whole set replaces the current properties.
	 */
	public void resetAllProperties(Hashtable props, Hashtable runtimeChangedFlags){
		if(props == null)
			super.setPropertyValues(new Hashtable());
		else {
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
	}
	/**
	 * Unlike resetAllProperties, this merges into the existing properties and needs both tables
	 * non-null.
	 */
	public void appendProperties(Hashtable props, Hashtable runtimeChangedFlags){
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
	 * 构造函数
	 * @param type int,
	 * 		绑定数据类型控制常量;
	 * 		若是:
	 * 			默认值==没有绑定任何数据 则为AREATYPE_DEFAULT
	 * 			用矩型绑定数据 则为AREATYPE_RECTANGLE
	 * 			用多边形绑定数据 则为AREATYPE_POLYGON
	 * 	@param pArray String,
	 * 		绑定信息；
	 * 		若是:
	 * 			默认值==没有绑定任何数据 则为无意义
	 * 			用矩型绑定数据则为专属约定的字符串，说明如下：
	 * 				比如矩型是x1,y1,x2,y2表示，那"x1,y1;x2,y2"则分别表示了矩形的两个端点；
	 * 				圆形用圆心，半径表示，那"x,y,r"则分别表示了圆形的中心和半径
	 * 			用多边形绑定数据则应是逐个列举多边形各个顶点，例如"x1,y1;x2,y2;x3,y3"
	 * 		如果上述信息此参数传null值,则表示没有绑定任何数据
	 */
	public AreaInfo(int type,String pArray){
		// Delegates with zero parts and all edit flags enabled.
		this(type,pArray,0,ENABLE_ALL);
	}

	/**
	 * 构造函数,可以指定分隔个数和编辑模式
	 * @param type int,
	 * 		绑定数据类型控制常量;
	 * 		若是:
	 * 			默认值==没有绑定任何数据 则为AREATYPE_DEFAULT
	 * 			用矩型绑定数据 则为AREATYPE_RECTANGLE
	 * 			用多边形绑定数据 则为AREATYPE_POLYGON
	 * 	@param pArray String,
	 * 		绑定信息；
	 * 		若是:
	 * 			默认值==没有绑定任何数据 则为无意义
	 * 			用矩型绑定数据则为专属约定的字符串，说明如下：
	 * 				比如矩型是x1,y1,x2,y2表示，那"x1,y1;x2,y2"则分别表示了矩形的两个端点；
	 * 				圆形用圆心，半径表示，那"x,y,r"则分别表示了圆形的中心和半径
	 * 			用多边形绑定数据则应是逐个列举多边形各个顶点，例如"x1,y1;x2,y2;x3,y3"
	 * 		如果上述信息此参数传null值,则表示没有绑定任何数据
	 */
	public AreaInfo(int type,String pArray,int partIndi,int editable){
		// A non-default type with a null coordinate string falls back to the default type, and
		// type must be a valid index of AREATYPE_STR_NAMES. Example: type 1 with "x1,y1;x2,y2"
		// stores Type, Coordinates, CoordEditable "31" and CoordParts "0".
		if(type!=AREATYPE_DEFAULT && pArray!=null){
			setPropertyValue("Type",Integer.valueOf(type),EnumerationConstant.AREATYPE_STR_NAMES[type]);
			setPropertyValue("Coordinates",pArray,pArray);
			setPropertyValue("CoordEditable",Integer.valueOf(editable),String.valueOf(editable));
			setPropertyValue("CoordParts",Integer.valueOf(partIndi),String.valueOf(partIndi));
		} else {
			setPropertyValue("Type",Integer.valueOf(AREATYPE_DEFAULT),AREATYPE_DEFAULT_STR);
		}
	}
	/**
	 * 查看目前绑定类型是否是默认值
	 * @return 是否是默认值
	 */
	public boolean isDefaultArea(){
		String type= (String )getProperty("Type");
		if(type!=null && AREATYPE_DEFAULT_STR.equals(type)){
			return true;
		}
		return false;
	}
	/**
	 * 获得此区域绑定类型
	 * @return 绑定类型,若是:
	 * 			默认值==没有绑定任何数据 则为AREATYPE_DEFAULT
	 * 			用矩型绑定数据 则为AREATYPE_RECTANGLE
	 * 			用多边形绑定数据 则为AREATYPE_POLYGON
	 * 		如果由于意外无法识别 则返回-1
	 */
	public int getAreaType(){
		String type = (String)getProperty("Type");
		// Matches the stored type text against each name from index 0 to 4; the index that matches
		// is the type.
		for(int i=AREATYPE_DEFAULT; i<=AREATYPE_POLYGONS; i++){
			if(EnumerationConstant.AREATYPE_STR_NAMES[i].equals(type)){
				return i;
			}
		}
		return -1;
	}
	/**
	 * 获得绑定信息
	 * @return 绑定信息;
	 * 		若是:
	 * 			默认值==没有绑定任何数据 则为无意义
	 * 			用矩型绑定数据则为专属约定的字符串，说明如下：
	 * 				比如矩型是x1,y1,x2,y2表示，那"x1,y1;x2,y2"则分别表示了矩形的两个端点；
	 * 				圆形用圆心，半径表示，那"x,y,r"则分别表示了圆形的中心和半径
	 * 			用多边形绑定数据则应是逐个列举多边形各个顶点，例如"x1,y1;x2,y2;x3,y3"
	 * 		如果没有绑定任何数据 则会返回null值
	 */
	public String getCoordinates(){
		return (String)getProperty("Coordinates");
	}

	public String getCoordinateParts(){
		return (String)getProperty("CoordParts");
	}

	/**
	 * @return 取得绑定信息中的分隔个数
	 */
	public int getCoordinatePartsInt() {
		String dInfo = (String) getProperty("CoordParts");
		// A missing value counts as zero parts; non-numeric text makes parseInt throw.
		return dInfo == null ? 0 : Integer.parseInt(dInfo);
	}

	public boolean isCoordinateEditable(int subEidtable){
		String editable = (String)getProperty("CoordEditable");
		// With no stored flags, every coordinate part is editable.
		if(editable == null)
			return true;
		int ed = Integer.parseInt(editable);
		// Bitwise test: with the default 31 and subEidtable 4, 31 & 4 is 4, so the part is
		// editable; with 0 stored, every test fails.
		return (ed & subEidtable) > 0;
	}
	/**区域中的文本信息*/
	List areaTextInfos=new Vector();

	public void setAreaTextInfo(List infos){
		areaTextInfos=infos;
	}

	public List getAreaTextInfos(){
		return areaTextInfos;
	}
	public static Hashtable getConditionDefault(){
		// Builds a fresh table on every call, so callers may change it without altering later
		// defaults.
		Hashtable cond=new Hashtable();
		cond.put("FillColor","Transparent");
		cond.put("BoundaryColor", MiscTools.mapColorToString(Color.black));
		cond.put("BoundaryStyle",EnumerationConstant.BORDERSTYLE_STR_NAMES[1]);
		cond.put("BoundaryWidth",String.valueOf(Unit.convertPixelToUnit(1)));
		return cond;
	}


	public boolean isFromDataBase() {
		PropValueInfo coor = getPropertyValue("Coordinates");
		return coor != null && coor.getValueType() == 0;
	}

	public void setInstName(String instName) {
		this.instName = instName;
	}
	public String getInstName() {
		return instName;
	}

	public AreaInfo(){}
	public double getInfoVersion(){
		return 1.1;
	}
	public List getToXMLChildren(){
		return null;
	}

	public Hashtable getToXMLPropMarks(){
		return new Hashtable();
	}

	public Hashtable getToXMLProperties(){
		Map props = getPropertyValues();
		Hashtable info = new Hashtable(props.size());
		Iterator it = props.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry me = (Map.Entry) it.next();
			PropValueInfo pv = (PropValueInfo) me.getValue();
			// Only entries of value type -1 with non-null unit text are written; other value types
			// are left out of the XML.
			if(pv.getValueType() == -1){
				String xmlV = pv.toUnitString();
				if(xmlV != null)
					info.put(me.getKey(), xmlV);
			}
		}
		return info;
	}

	public String getXMLTagName(){
		return "Area";
	}

	public void setXMLChildren(List children){
	}
	public void setXMLProperty(String propName,String prop,boolean fileVersiobBeforeInfoVersion){
		// Values from files older than this info version are ignored.
		if(fileVersiobBeforeInfoVersion)
			return;
		setPropertyValue(propName,prop,prop);
	}

	public static int[][]  parseAreaShapeCoordinate(int areatype,String areaStr, String partStr) {
		  return MapUtil.parseAreaShapeCoordinate(areatype,areaStr,partStr);
	}

	/**
	 * Each given setting becomes a runtime-changed value, and each default key the settings omit
	 * is set back to its default. Example: settings holding only FillColor put BoundaryColor,
	 * BoundaryStyle and BoundaryWidth back to their defaults.
	 */
	protected void resetConditionalSettings(Map settings){
		Iterator it = settings.entrySet().iterator();
		Hashtable condDefault = getConditionDefault();
		List defaultKeys = new java.util.Vector(condDefault.keySet());
		while(it.hasNext()){
			Map.Entry me = (Map.Entry) it.next();
			setPropertyChangedBy((String) me.getKey(),me.getValue(),
								0,
								(short) 0);
			defaultKeys.remove(me.getKey());
		}

		for(int i=0; i< defaultKeys.size(); i++){
			String key = (String) defaultKeys.get(i);
			setPropertyValue(key, condDefault.get(key), (String) condDefault.get(key));
		}
	}

	protected void restoreConditionalSettings(){
		Hashtable defaults = getConditionDefault();
		Iterator it = defaults.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry me = (Map.Entry) it.next();
			setPropertyValue((String) me.getKey(), me.getValue(), (String) me.getValue());
		}
	}

}
