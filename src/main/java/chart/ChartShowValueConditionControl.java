/*
 * Keeps one ChartShowValueCondition per distinct ChartShowValueInfo, matched with isEqual, and
 * routes each new sub-condition to the right one, creating it on first use. Alongside the
 * conditions it holds the SQL type, precision and scale for the category and series sides, plus
 * three link lists. initAppletP replaces the condition list wholesale from a parameter map, while
 * the add methods grow it one entry at a time.
 */
package chart;

import chart.util.ChartRenderTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * 结合ChartShowValueInfo和ChartShowValueCondition存储三者之间的对应关系。
 */
public class ChartShowValueConditionControl {
	/**
	 * 这些是ChartShowValueCondition。
	 */
	List cond;
	
	/**
	 * 标签对其SqlType
	 */
	int categorySqlType = 0;
	int seriesSqlType = 0;

	int categoryPrecision = 0;
	int categoryScale = 0;
	
	int seriesPrecision = 0;
	int seriesScale = 0;
	
	List xLink = null;
	List zLink = null;
	List legendLink = null;
	
	/**
	 * ChartShowValueConditionControl的构造函数。
	 */
	public ChartShowValueConditionControl(){
		cond = new Vector();
	}
	
	/**
	 * 添加一个ChartShowValueInfo和ChartShowValueSubCondition的对应表达式。
	 */
	public void addCondition(ChartShowValueInfo info,ChartShowValueSubCondition subCondition){
		// A null info is ignored. The lookup runs twice, once to create the condition when it is
		// absent and once to fetch it, so the second search finds the entry just appended.
		if(info != null){
			if(getShowValueCondition(info) == null){
				ChartShowValueCondition condition = new ChartShowValueCondition(info);
				cond.add(condition);
			}
			getShowValueCondition(info).addCondition(subCondition);
		}
	}
	
	/**
	 * Same as the two-argument form, but inserts at index within that condition's sub-condition
	 * list.
	 */
	public void addCondition(ChartShowValueInfo info,ChartShowValueSubCondition subCondition,int index){
		if(info != null){
			if(getShowValueCondition(info) == null){
				ChartShowValueCondition condition = new ChartShowValueCondition(info);
				cond.add(condition);
			}
			getShowValueCondition(info).addCondition(subCondition,index);
		}
	}
	
	/**
	 * 判定是否存在ChartShowValueInfo。
	 */
	public boolean hasShowValue(ChartShowValueInfo info){
		if(info==null)
			return false;
		
		// Stored entries whose info is null are skipped rather than compared.
		for(int i=0; i<cond.size(); i++){
			ChartShowValueInfo storedInfo = ((ChartShowValueCondition)cond.get(i)).getShowValueInfo();
			if(storedInfo!=null && storedInfo.isEqual(info)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 添加一个ChartShowValueInfo和ChartShowValueSubCondition的对应表达式。一般是系列Value值、系列类型值、分类Value值和分类类型值。
	 */
	public void addShowValueCondition(ChartShowValueInfo info){
		// Adds an empty condition only when no stored info is equal, so repeated calls with an
		// equal info add nothing.
		if(info !=null){
			for(int i=0;i<cond.size();i++){
				ChartShowValueInfo subInfo = ((ChartShowValueCondition)cond.get(i)).getShowValueInfo();//判空
				if(subInfo!=null && subInfo.isEqual(info)){
					return;
				}
			}
			cond.add(new ChartShowValueCondition(info));				
		}
	}
	
	/**
	 * 得到ChartShowValueInfo相对应的辅助数据。
	 */
	public ChartShowValueCondition getShowValueCondition(ChartShowValueInfo info){
		// Linear search returning the first entry with equal info; null when info is null or
		// nothing matches.
		ChartShowValueCondition con = null;
		
		for(int i=0;info!=null && i<cond.size();i++){			
			ChartShowValueInfo subInfo = ((ChartShowValueCondition)cond.get(i)).getShowValueInfo();
			if(subInfo!=null && subInfo.isEqual(info)){
				return (ChartShowValueCondition)cond.get(i);
			}
		}
		return con;
	}
	
	/**
     * 通过cond添加一个ChartShowValueCondition
     */
    public void addCondition(ChartShowValueCondition condition) {
        // Unlike the info-based add methods, this one does not look for an existing equal info, so
        // the same value can end up with two conditions.
        if (cond == null) {
            cond = new Vector();
            cond.add(condition);
        } else {
            cond.add(condition);
        }
    }

    /**
     * 得到所有的SHOWVALUE
     */
    public List getConditions() {
        return cond;
    }
	
	public void initAppletP(HashMap maps){
		categorySqlType = ((Integer)maps.get("CategorySqlType")).intValue();
		seriesSqlType = ((Integer)maps.get("SeriesSqlType")).intValue();
		categoryPrecision = ((Integer)maps.get("CategoryPrecision")).intValue();
		categoryScale = ((Integer)maps.get("CategoryScale")).intValue();
		seriesPrecision = ((Integer)maps.get("SeriesPrecision")).intValue();
		seriesScale = ((Integer)maps.get("SeriesScale")).intValue();
		
		// The list under this key must be present. Each map becomes a new condition, and the new
		// ArrayList replaces cond, dropping any conditions added earlier.
		ArrayList<HashMap> amap = (ArrayList<HashMap>)maps.get(ChartRenderTools.conditionalShowValueInfoKey);
		cond = new ArrayList();
		for(int i=0;i<amap.size();i++){
			ChartShowValueCondition co = new ChartShowValueCondition();
			co.initAppletP(amap.get(i));
			cond.add(co);
		}
	}
	
	public void setCategorySqlType(int sqlType){
		categorySqlType = sqlType;
	}
	public void setSeriesSqlType(int sqlType){
		seriesSqlType = sqlType;
	}

	public void setCategoryPrecision(int precision){
		categoryPrecision = precision;
	}
	public void setSeriesPrecision(int precision){
		seriesPrecision = precision;
	}
	
	public void setCategoryScale(int scale){
		categoryScale = scale;
	}
	public void setSeriesScale(int scale){
		seriesScale = scale;
	}

	public int getCategorySqlType(){
		return categorySqlType;
	}
	public int getSeriesSqlType(){
		return seriesSqlType;
	}
	
	public int getCategoryPrecision(){
		return categoryPrecision;
	}

	public int getSeriesPrecision(){
		return seriesPrecision;
	}
	
	public int getCategoryScale(){
		return categoryScale;
	}
	
	public int getSeriesScale(){
		return seriesScale;
	}
	
	public void setXLink(List c){
		xLink = c;
	}
	
	public List getXLink(){
		return xLink;
	}
	
	public void setZLink(List c){
		zLink = c;
	}
	
	public List getZLink(){
		return zLink;
	}
	
	public void setLegendLink(List c){
		legendLink = c;
	}
	
	public List getLegendLink(){
		return legendLink;
	}
	
	public ChartShowValueCondition getShowValueCondition(ChartShowValueInfo info, int graphType){  
		ChartShowValueCondition con = null;
		
		for(int i=0;info!=null && i<cond.size();i++){			
			ChartShowValueInfo subInfo = ((ChartShowValueCondition)cond.get(i)).getShowValueInfo();
			// Also requires an equal graphType, so one value can hold separate conditions for each
			// graph type. The one-argument overload ignores graphType and returns the first match
			// on info alone.
			if(subInfo!=null && subInfo.isEqual(info) && graphType == ((ChartShowValueCondition)cond.get(i)).graphType){
				return (ChartShowValueCondition)cond.get(i);
			}
		}
		return con;
	}
}
