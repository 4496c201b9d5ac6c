/*
 * Describes a report's parameter form: its parameters, labels, data sources, order, per-parameter
 * properties, whether it targets other reports, and its submit button. Main-report constructors
 * take the per-report parameter map as given. Sub-report constructors build it from the label map
 * under KEY_CURRENTREPORT alone. setParameters copies each map into a new HashMap, so later
 * additions or removals in the caller's maps do not reach this object.
 */
package jet.reportLogic.objectInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.naming.EnumerationConstant;

/**
 * 这个对象表示相关报表的参数及参数选择面板的信息。
 */
public class ParamFormInfo extends ObjectPropVFInfo{
	public static final String KEY_CURRENTREPORT = "CURREPORT"; 
	private Map/*List of paramString*/ reportsParamDescs;// 包括本报表和其他相关报表的参数
	private Map/*paramString-->paramLabel*/ paramToLabelMap;// 以参数不带目录的为键值
	private Map/*paramString-->dataSourceName*/ paramToDataSourceMap;// 以参数不带目录的为键值
	private boolean targetOthers;// 是否跳转到其他报表
	private List otherTargetReports;
	private List paramOrder;// 参数，参数1的目录，参数1，参数2的目录，参数2
	private DisplayFieldInfo submitBtnInfo;
	private Map/*String->String*/ paramToProperties;//key为去除目录，也就是去除"."后其第二个字符以后的参数名

	/**
	for main report
	*/
	public ParamFormInfo(List otherTargetReports, Map reportsParamDescs, Map paramToDataSourceMap, Map paramToLabelMap, List paramOrder){	
		this(true, otherTargetReports);
		setParameters(reportsParamDescs, paramToDataSourceMap, paramToLabelMap, paramOrder);
	}
	public ParamFormInfo(List otherTargetReports, Map reportsParamDescs, Map paramToDataSourceMap, Map paramToLabelMap){	
		this(true, otherTargetReports);
		setParameters(reportsParamDescs, paramToDataSourceMap, paramToLabelMap);
	}
	/**
	for sub report
	*/
	public ParamFormInfo(Map paramToDataSourceMap, Map paramToLabelMap, List paramOrder){
		this(false, null);
		Map reportsParamDescs = new HashMap(1);
		// The label map's keys become the parameter list, so only labelled parameters are listed
		// for the current report.
		reportsParamDescs.put(KEY_CURRENTREPORT, new Vector(paramToLabelMap.keySet()));
		setParameters(reportsParamDescs, paramToDataSourceMap, paramToLabelMap, paramOrder);
	}
	public ParamFormInfo(Map paramToDataSourceMap, Map paramToLabelMap){
		this(false, null);
		Map reportsParamDescs = new HashMap(1);
		reportsParamDescs.put(KEY_CURRENTREPORT, new Vector(paramToLabelMap.keySet()));
		setParameters(reportsParamDescs, paramToDataSourceMap, paramToLabelMap);
	}
	/**
	 * otherTargetReports不一定有效，当targetOthers为false时。
	 */
	public ParamFormInfo(boolean targetOthers, List otherTargetReports){
		super();
		this.targetOthers = targetOthers;
		this.otherTargetReports = new Vector();
		if(targetOthers){
			this.otherTargetReports.addAll(otherTargetReports);
		}
	}
	public boolean isTargetOthers(){
		return targetOthers;
	}
	public List getOtherTargetReports(){
		return this.otherTargetReports;
	}
	/**
	 * Without an explicit order, paramOrder follows the data-source map's key iteration order,
	 * which a HashMap does not fix.
	 */
	public void setParameters(Map reportsParamDescs, Map paramToDataSourceMap, Map paramToLabelMap){
		this.paramToLabelMap = new HashMap(paramToLabelMap);
		this.reportsParamDescs = new HashMap(reportsParamDescs);
		this.paramToDataSourceMap = new HashMap(paramToDataSourceMap);
		this.paramOrder = new Vector(paramToDataSourceMap.keySet());
	}
	/**
	 * @param paramOrder 参数的顺序，参数的描述，itemname：description,itemType,direction,isMultiple;
	 */
	public void setParameters(Map reportsParamDescs, Map paramToDataSourceMap, Map paramToLabelMap, List paramOrder){
		this.paramToLabelMap = new HashMap(paramToLabelMap);
		this.reportsParamDescs = new HashMap(reportsParamDescs);
		this.paramToDataSourceMap = new HashMap(paramToDataSourceMap);
		this.paramOrder = new Vector(paramOrder);
	}
	/**
	 * 设置在工作区配置的参数的属性。
	 * @param paramProperties key为参数名,value为参数对象
	 */	
	public void setParameterPropeties(Map paramProperties){
		// A null argument keeps the previous properties. Because the map is copied into a
		// Hashtable, any null key or value throws NullPointerException.
		if(paramProperties == null) return;
		this.paramToProperties = new Hashtable(paramProperties);
	}
	/**
	 * Creates an empty map on first use, so the result is never null and entries put into it are
	 * kept.
	 */
	public Map getParamToProperties(){
		if(this.paramToProperties==null){
			this.paramToProperties = new Hashtable();
		}
		return this.paramToProperties;
	}
	public Map getReportsParamDescs(){
		return reportsParamDescs;
	}
	public Map getParamToLabelMap(){
		return paramToLabelMap;
	}
	public Map getParamToDataSourceMap(){
		return paramToDataSourceMap;
	}
	public List getParamOrder(){
		return paramOrder;
	}
	public void setSubmitButton(DisplayFieldInfo submitBtnInfo){
		this.submitBtnInfo = submitBtnInfo;
	}
	public DisplayFieldInfo getSubmitBtnInfo(){
		return this.submitBtnInfo;
	}
	
	//在这里添加默认位置
	public void setProperties(Hashtable appearance){
		super.setProperties(appearance);
		if(properties.get("position") == null){
			setProperty("position", EnumerationConstant.FLOW_POSITION[2]);
		}
	}
	
}
