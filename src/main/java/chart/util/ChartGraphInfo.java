/*
 * Holds one drawn chart element: its outline shape, hint, data value, mapping and column names,
 * link, and two flags for category or series membership. The outline can be read back as a polygon
 * shape name plus a flat point list.
 */
package chart.util;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

import jet.connect.DbValue;

/**
 * Class:    	ChartGraphInfo
 * Description: 存放图元信息的类
 */
public class ChartGraphInfo{

	/**
	 * 图元所占区域的形状
	 */
	Shape graphArea;
	String hint = "";
	
	/**
	 * 值
	 */
	DbValue value;
	
	/**
	 * 是否在X轴上
	 */
	boolean inCategory;

	/**
	 * 是否在Y轴上
	 */
	boolean inSeries;
	
	/**
	 * 指标
	 * 
	 */
	 String mappingN;
	
	/**
	 * 业务列列名
	 * 
	 */
	String blColN;
		
	/**
	 * 链接值
	 * 
	 */
	String link;
	 
	
    public ChartGraphInfo (){
    }

    public ChartGraphInfo (Shape graphArea){
        this.graphArea = graphArea;
    }
    
    public void setGraph(Shape graphArea){
        this.graphArea = graphArea;
    }
	
    public Shape getGraph(){
        return graphArea;
    }
    
    public boolean inCategory(){
    	return this.inCategory;
    }
    
    public void setInCategory(boolean inCategory){
    	this.inCategory = inCategory;
    }
    
    public boolean inSeries(){
    	return this.inSeries;
    }
    
    public void setInSeries(boolean inSeries){
    	this.inSeries = inSeries;
    }

    public String getMappingName(){
    	return mappingN;
    }
    
    public void setMappingName(String mappingN){
    	this.mappingN = mappingN;
    }
    
    public void setBlColumnName(String blColN){
    	this.blColN = blColN;
    }
    
    public String getBlColumnName(){
    	return this.blColN;
    }
    
    public DbValue getRealValue(){
    	return this.value;
    }
    
    public void setRealValue(DbValue value){
    	this.value = value;
    }
    
    
    /**
     * Always reports a polygon, to pair with the flat point list that getCoordinate builds.
     */
    public String getShape(){
    	return "poly";
    }
    
    
    /**
     * Walks the outline's path with an identity transform and takes one x,y pair per segment,
     * giving "x1,y1,x2,y2,..." with the trailing comma cut off; a null outline gives an empty
     * string.
     */
    public String getCoordinate(){ 
    	if (this.graphArea != null){
    		float coords[] = new float[6];
    		PathIterator path = graphArea.getPathIterator(new AffineTransform());
    		StringBuffer posInfo = new StringBuffer();
        
    		while(!path.isDone()){
            
    			// Only coords[0] and coords[1] are read, so a curve segment contributes just its
    			// first point, and a close segment, which writes no points, repeats the previous
    			// pair.
    			path.currentSegment(coords);
    			float px = coords[0];
    			float py = coords[1];
    			posInfo.append(px + "," +py + ",");
	   
    			path.next();
    		}

    		// Guards the trim for a path with no segments, where the buffer is still empty.
    		if (posInfo.length() >=1){
        	return posInfo.substring(0, posInfo.length() - 1);
    		}else{
    		return posInfo.toString();
    		}
    	}
    
    	return "";	   
    }
    
    public String getLinkValue(){
    	return link;
    }
    
    public void setLinkValue(String link){
    	this.link = link;
    }
}
