/*
 * Holds the conditional-fill rules for one shown series or category value: an ordered list of
 * sub-conditions, an "other" fallback colour and label, the index lists that tie condition results
 * to fields, and matching settings for lines and nodes. A value is coloured by testing the
 * sub-conditions in order and falling back to the "other" colour. getRangeFillConditions orders
 * the sub-conditions for display by the expression indices in conditionIndexList and adds an
 * "Other" entry. initAppletP rebuilds the object from a parameter map.
 */
package chart;

import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.properties.ChartNodeProperties;
import chart.util.ChartRenderTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * ChartShowValueCondition是基础条件表达式的辅助类，
 * 结合一个系列对应的Value和分类对应的Value的显示规则条件集，辅助条件集之间的关联规则。
 */
public class ChartShowValueCondition {
	/**
	 * 一个系列的Value值或分类的Value值对应的基础表达式辅助类。
	 */
	ChartShowValueInfo info;

	/**
	 * 用ChartShowValueSubCondition表达式表现条件间的可能并条的关系。
	 */
	List conditions=new Vector();
	
	/**
	 * 每一个条件结果要与条件上依赖的字段关联
	 * conditionIndexList存在两种可能，用一个索引值如2 
	 * 或组合索引2,4,8(用List保存)
	 */
	List conditionIndexList = null;
	
	/**
	 * 外环的条件格式：是渐变，分段，割裂，饼钻等
	 */
	int conditionType;
	
	/**
	 * 其它对应的颜色， 其它对应什么样的颜色
	 */
	ChartFillPattern otherColor = null;
	/**
	 * 区域图中其它的颜色
	 */
	ChartFillPattern otherAreaColor = null;
	
	/**
	 * 其它对应的标签是否修改过
	 */
	boolean isOtherLabelCustomize = false;
	/**
	 * 其它对应的自定义标签， 其它对应什么名字
	 */
	String customizeOtherLabel;
	
	/**
	 * 判断cate为何种类型
	 */
	public int sqlType;

    public int precision;

    public int scale;
    
	List graphLinkInfo = null;
	public int graphType = 0;
	public int graphFillType;//线、节点   渐变 ，分段
	public int nodeSty;//节点样式
	public int linepenstyle = 2;//默认线的样式
	public int pencuretype;//线的样式
	public float linepenwidth = 4;//线的粗细

	boolean showNode = true;//是否显示节点
	
	/**
	 * Line-side counterparts of conditions, conditionIndexList and otherColor; lineConditions is
	 * filled by addLineCondition and searched by getLineSubCondition.
	 */
	List lineConditions=new Vector();
	List lineConditionIndexList = null;
	ChartFillPattern otherLineColor = null;
	public int otherLinePenStyle = 2;
	public float otherLineWidth = 1;//线的粗细
	/**
	 * Created once and never replaced. setOtherNodeProperties copies values into it, so references
	 * returned by getOtherNodeProperties stay current.
	 */
	ChartNodeProperties nodep = new ChartNodeProperties();

	public ChartShowValueCondition(){
	}
	public ChartShowValueCondition(ChartShowValueInfo info){
		this.info=info;
	}
	
	public void addCondition(ChartShowValueSubCondition c){
		conditions.add(c);
	}
	
	/**
	 * Inserts at the given position and shifts later entries. List.add throws
	 * IndexOutOfBoundsException when index is negative or greater than the current size.
	 */
	public void addCondition(ChartShowValueSubCondition c,int index){
		conditions.add(index,c);
	}
	
	public void clearConditions(){
		conditions .clear();
	}
	
	/**
	 * Any index out of range, including a negative one, gives null instead of an exception.
	 */
	public ChartShowValueSubCondition getCondition(int index){
		if(index>=0 && index<conditions.size()){
			return (ChartShowValueSubCondition)conditions.get(index);
		}
		return null;
	}
	
	/**
	 * 得到一个基础条件的外环的条件的格式。
	 */
	public int getConditionType() {
		return conditionType;
	}

	/**
	 * 设置一个基础条件的外环的条件的格式。
	 * @param conditionType 外环的条件的格式。
	 */
	public void setConditionType(int conditionType) {
		this.conditionType = conditionType;
	}

	/**
	 * 一个系列的Value值或分类的Value值对应的基础表达式辅助类。
	 */
	public ChartShowValueInfo getShowValueInfo() {
		return info;
	}

	public void setConditionIndexList(List conditionIndexList) {
		this.conditionIndexList = conditionIndexList;
	}

	public List getConditionIndexList() {
		return conditionIndexList;
	}
	
	/**
	 * conditionIndexList is read as a list of Integer lists: position picks the inner list and
	 * index picks the entry within it. -1 is returned only when the outer list is null; an
	 * out-of-range position or index throws.
	 */
	public int getExpressionIndex(int position, int index) {
		if(conditionIndexList!=null){
			return ((Integer)((List)conditionIndexList.get(position)).get(index)).intValue();
		}
		return -1;
	}

public List getSubConditons() {
	return conditions;
}
	
	
	/**
	 * 得到一个基础条件的外环的条件的格式的"其它"所对应的颜色。
	 */
	public ChartFillPattern getOtherColor(){
		return otherColor;
	}

	/**
	 * 设置一个基础条件的外环的条件的格式的"其它"所对应的颜色。
	 * @param otherColor  外环的条件的格式的"其它"所对应的颜色。
	 */
	public void setOtherColor(ChartFillPattern otherColor){
		this.otherColor=otherColor;
	}

    /**
     * 得到一个基础条件的区域图的颜色。
     * @return 区域图的颜色。
     */
    public ChartFillPattern getAreaOtherColor() {
        return otherAreaColor;
    }

    /**
     * 设置一个基础条件的区域图的颜色。
     * @param otherAreaColor  区域图的颜色。
     */
    public void setAreaOtherColor(ChartFillPattern otherAreaColor) {
        this.otherAreaColor = otherAreaColor;
    }
	
	/**
	 * 得到一个基础条件的外环的条件的格式的"其它"所对应的自定义标签。
	 */
	public String getOtherCusLabel(){
		return customizeOtherLabel;
	}	

	public void setOtherCusLabel(String cusLabel){
		customizeOtherLabel=cusLabel;
	}
	
	/**
	 * True only when info is set and ChartTypeInfo.getSeriesType maps its chart type to 0.
	 */
	public boolean isChart1DData(){
		boolean flag = false;
		if((info!=null) && (ChartTypeInfo.getSeriesType(info.getChartType()) ==0)){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Scans in order and returns the first sub-condition whose expression index matches. Later
	 * duplicates are never reached, and null means no match.
	 */
	public ChartShowValueSubCondition getSubCondition(int expressionIndex){
		ChartShowValueSubCondition subCondition = null;
		for(int i=0;i<conditions.size();i++){
			if(((ChartShowValueSubCondition)conditions.get(i)).getExpressionIndex() == expressionIndex){
				subCondition = (ChartShowValueSubCondition)conditions.get(i);
				break;
			}
		}
		return subCondition;
	}
	
	/**
	 * The first match wins: sub-conditions are tested in list order, and the first whose
	 * valueInRange accepts f supplies the fill. If none matches, or the list is empty, otherColor
	 * is returned, and it may be null.
	 */
	public ChartFillPattern getValueConditionFill(float f){
		if(conditions!=null){
			for(int j=0;j<conditions.size();j++){
				if(((ChartShowValueSubCondition)conditions.get(j)).valueInRange(f)){
					return ((ChartShowValueSubCondition)conditions.get(j)).getFillColor();
				}
			}
		}
		return otherColor;
	}

	/**
	 * 从参数映射中初始化条件
	 */
	public void initAppletP(HashMap maps){
		// Replaces any info given to the constructor. Every key read here must be present, because
		// a missing key yields null and the following toString or Integer cast-and-unbox then
		// throws NullPointerException.
		info = new ChartShowValueInfo();
		info.setValueOrignName(maps.get("ValueOrignName").toString());
		info.setValueDisplayName(maps.get("ValueDisplayName").toString());
		info.setChartType(((Integer)maps.get("ChartType")).intValue());
		info.setAxisType(((Integer)maps.get("AxisType")).intValue());
		info.setValueType(((Integer)maps.get("ValueType")).intValue());

		conditionType=((Integer)maps.get("FillType")).intValue();
		otherColor = ChartRenderTools.mapFillPattern(maps.get("OtherColor").toString());
		customizeOtherLabel=maps.get("OtherLabel").toString();

		// Expression-based sub-conditions are appended first, then range-based ones. Entries
		// already in conditions are kept, not cleared.
		ArrayList<HashMap> cList = new ArrayList<HashMap>();
		cList = (ArrayList<HashMap>)maps.get(ChartRenderTools.conditionalFillByExpressionKey);
		if (cList != null && cList.size() > 0) {
			for(int i=0;i<cList.size();i++){
				ChartShowValueSubCondition sub = new ChartShowValueSubCondition();
				sub.initAppletP(cList.get(i));
				conditions.add(sub);
			}
		}
		
		cList = new ArrayList<HashMap>();
		cList = (ArrayList<HashMap>)maps.get(ChartRenderTools.conditionalFillByRangeKey);
		if (cList != null && cList.size() > 0) {
			for(int i=0;i<cList.size();i++){
				ChartShowValueSubCondition sub = new ChartShowValueSubCondition();
				sub.initAppletP(cList.get(i));
				conditions.add(sub);
			}
		}
		
		// Stored as given. getExpressionIndex and getRangeFillConditions expect it to hold lists
		// of Integer.
		conditionIndexList=(List)maps.get(ChartRenderTools.conditionalExpressionIndexListKey);
        
        this.sqlType = ((Integer)maps.get("SqlType")).intValue();
        this.precision = ((Integer)maps.get("Precision")).intValue();
        this.scale = ((Integer)maps.get("Scale")).intValue();
	}
	
	public List getRangeFillConditions(){
		List showCs = new Vector();
		if(conditionIndexList!=null){
			// Collects the non-negative expression indices of the sub-conditions, plus a trailing
			// -1 that stands for the "other" bucket.
			Vector jstructIndex = new Vector();
			for(int i=0;i<conditions.size();i++){
				int jindex = ((ChartShowValueSubCondition)conditions.get(i)).getExpressionIndex();
				if(jindex>=0 )
					jstructIndex.add(new Integer(jindex));
			}
			jstructIndex.add(new Integer(-1));//再补一个否则
			
			Vector sort = new Vector();
			// Each index found in the inner lists moves its matching candidate from jstructIndex
			// into sort, so the output follows conditionIndexList order. Indices not listed there
			// are dropped. Example: sub-conditions 2 and 4 with [[4],[2,-1]] start as [2,4,-1] and
			// end as sort [4,2,-1].
			for(int j=0;j<conditionIndexList.size();j++){
				List cuList = (List)conditionIndexList.get(j);
				if(cuList!=null){
					for(int k=0;k<cuList.size();k++){
						int ki = ((Integer)cuList.get(k)).intValue();
						for(int m=0;m<jstructIndex.size();m++){
							if(ki==((Integer)jstructIndex.get(m)).intValue()){
								sort.add(jstructIndex.get(m));
								jstructIndex.remove(m);
							}
						}
					}
				}
			}
			
			// Non-negative entries map back to their sub-condition through getSubCondition. -1
			// becomes a new sub-condition with otherColor and the label "Other". Continuing the
			// example, the result is [sub 4, sub 2, Other].
			for(int z=0;z<sort.size();z++){
				int zl = ((Integer)sort.get(z)).intValue();
				if(zl>=0){
					ChartShowValueSubCondition subCondition = getSubCondition(zl);
					showCs.add(subCondition);
				}else{
					ChartShowValueSubCondition subCondition = new ChartShowValueSubCondition();
					subCondition.setFillColor(otherColor);
					//增加表达式索引值属性
					subCondition.setExpressionIndex(-1);
					subCondition.setLegendText("Other");
					showCs.add(subCondition);
				}
			}			
		}
		// Empty when conditionIndexList is null.
		return showCs;
	}
	
	/**
	 * 当前的颜色填充是否是单一的填充还是多种。
	 */
	public boolean singleFillType(){
		// Types 1, 4 and 5 count as single fill; any other value, including the default 0, does
		// not.
		return conditionType == 4 || conditionType == 1 || conditionType == 5;
	}
	
	public void setIsCustomizedOtherLabel(boolean customized){
		isOtherLabelCustomize = customized;
	}
	
	public boolean getIsCustomizedOtherLabel(){
		return isOtherLabelCustomize;
	}
	
	public void setSqlType(int type){
	   this.sqlType = type;
	}
	public void setPrecision(int type){
		   this.precision = type;
	}
	public void setScale(int type){
		   this.scale = type;
	}
	
	public int getSqlType(){
		   return sqlType;
	}
	public int getPrecision(){
		   return precision;
	}
	public int getScale(){
		   return scale;
	}
	
	public int getGraphFillType(){
		return graphFillType;
	}
	
	public void setGraphFillType(int graphFillType){
		this.graphFillType = graphFillType;
	}
	
	public int getOtherNodeStyle(){
		return nodeSty;
	}
	
	public void setOtherNodeStyle(int otherNodeStyle){
		this.nodeSty = otherNodeStyle;
	}
	
	public int getOtherLineStyle(){
		return linepenstyle;
	}
	
	public void setOtherLineStyle(int lineStyle){
		this.linepenstyle = lineStyle;
	}
	
	public float getOtherLineWidth(){
		return linepenwidth;
	}
	
	public void setOtherLineWidth(float lineWidth){
		this.linepenwidth = lineWidth;
	}
	
	public void setShowOtherNode(boolean sn){
		this.showNode = sn;
	}
	
	public boolean getShowOtherNode(){
		return showNode;
	}
	
	public void setLineConditionIndexList(List conditionIndexList){
		this.lineConditionIndexList = conditionIndexList;
	}
	
	public void setOtherLineColor(ChartFillPattern otherColor){
		this.otherLineColor=otherColor;
	}
	
	public ChartFillPattern getOtherLineColor(){
		return otherLineColor;
	}
	
	public void addLineCondition(ChartShowValueSubCondition c){
		lineConditions.add(c);
	}
	
	public List getLineConditionIndexList(){
		return lineConditionIndexList;
	}
	
	/**
	 * Works the same way as getSubCondition but over lineConditions. Returns null when that list
	 * is null or nothing matches.
	 */
	public ChartShowValueSubCondition getLineSubCondition(int expressionIndex){
		if(lineConditions == null){
			return null;
		}
		
		ChartShowValueSubCondition subCondition = null;
		for(int i=0;i<lineConditions.size();i++){
			if(((ChartShowValueSubCondition)lineConditions.get(i)).getExpressionIndex() == expressionIndex){
				subCondition = (ChartShowValueSubCondition)lineConditions.get(i);
				break;
			}
		}
		return subCondition;
	}
	
	public ChartNodeProperties getOtherNodeProperties(){
		return nodep;
	}
	
	/**
	 * Copies seven properties one by one into the existing nodep instead of keeping np itself, so
	 * later changes to np do not reach this object.
	 */
	public void setOtherNodeProperties(ChartNodeProperties np){
		nodep.setCusNFill(np.getCusNFill());
		nodep.setShapeStyle(np.getShapeStyle());
		nodep.setShapeWidth(np.getShapeWidth());
		nodep.setShapeHeight(np.getShapeHeight());
		nodep.setBorderStyle(np.getBorderStyle());
		nodep.setBorderThickness(np.getBorderThickness());
		nodep.setBorderStringColor(np.getBorderStringColor());
	}
	
	public void setChartLink(List graphLinkInfo){
		this.graphLinkInfo = graphLinkInfo;
	}
	
	public List getChartLink(){
		return graphLinkInfo;
	}
}
