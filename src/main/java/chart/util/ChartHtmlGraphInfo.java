/*
 * Carries the data for one clickable element of a rendered chart: its title and links, X and Z
 * values, its area on the image, the underlying database value and indexes, and flags saying which
 * chart part it lies in. Callers fill it through setters and read it back through getters, and
 * none of them check or copy their input. getCoord alone derives anything: it turns the stored
 * area into a comma-separated coordinate string whose form is chosen by ShapeType.
 */
package chart.util;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;

import jet.connect.DbValue;

public class ChartHtmlGraphInfo
{
	String title; 
	String link;
	String xlink; //X轴链接
	String zlink; //Z轴链接
	/**
	 * When null, getCoord returns an empty string whatever ShapeType holds.
	 */
	Shape graphArea; //元素在图片上的位置
	String xvalue; //X值

	String zvalue; //Z值
	String shape;
	/**
	 * Only 0 and 1 are handled by getCoord; any other value yields an empty string.
	 */
	int ShapeType = 0; //代表图形类型，0表矩形，1表圆形

	boolean inAxisX = false;
	boolean inAxisZ = false;
	boolean inLegend = false;
	boolean inGraph = false;

	String blColN;
	DbValue value;
	String mappingN;
	
	boolean inCategory;
	boolean inSeries;
	boolean isDrillArea;

	/**
	 * Stored and returned as the same array reference, so changes made by any holder of the array
	 * show up here.
	 */
	private int[] linkInfo;

	int valueIndex = 0;
	int categoryIndex;
	int seriesIndex;

	public  void setShapeType(int shapeType)
	{
		this.ShapeType = shapeType;
	}

	public  void setShape(String string)
	{
		shape = string;
	}

	public  void setTitle(String string)
	{
		title = string;
	}

	public  void setZLink(String string)
	{
		zlink = string;
	}

	public  void setXLink(String string)
	{
		xlink = string;
	}

	public  void setLink(String string)
	{
		link = string;
	}

	public  void setXValue(String string)
	{
		xvalue = string;
	}

	public  void setZValue(String string)
	{
		zvalue = string;
	}

	public  String getBlColumnName()
	{
		return blColN;
	}

	public  DbValue getRealValue()
	{
		return value;
	}

	public  String getMappingName()
	{
		return mappingN;
	}

	public  boolean inCategory()
	{
		return inCategory;
	}

	public  boolean inSeries()
	{
		return inSeries;
	}
	

	public  void setBlColumnName(String string)
	{
		blColN = string;
	}

	public  void setInCategory(boolean newInCategory)
	{
		inCategory = newInCategory;
	}

	public  void setInSeries(boolean newInSeries)
	{
		inSeries = newInSeries;
	}

	public  void setMappingName(String string)
	{
		mappingN = string;
	}

	public  void setRealValue(DbValue dbValue)
	{
		value = dbValue;
	}

	public  String getTitle()
	{
		return title;
	}

	public  String getZLink()
	{
		return zlink;
	}

	public  String getXLink()
	{
		return xlink;
	}

	public  String getGraphLink()
	{
		return link;
	}

	public  String getXValue()
	{
		return xvalue;
	}

	public  String getZValue()
	{
		return zvalue;
	}

	public  void setGraphArea(Shape shape)
	{
		graphArea = shape;
	}

	public  Shape getGraphArea()
	{
		return graphArea;
	}

	public  String getShape()
	{
		return shape;
	}

	/**
	 * Builds the coordinate text from graphArea: for type 0 every path point as x,y pairs joined
	 * by commas, for type 1 the bounding box's centre and half its width.
	 */
	public  String getCoord()
	{
		if (graphArea != null && ShapeType == 0)
		{
			float[] pathPoints = new float[6];
			// The identity transform leaves the shape's own coordinates unchanged.
			PathIterator pathIterator =
				graphArea.getPathIterator(new AffineTransform());
			StringBuffer result = new StringBuffer();
			while (!pathIterator.isDone())
			{
				// Only the first x,y of each segment is read, so curve segments contribute just
				// their first control point. A close segment writes no points, so the previous
				// pair is appended again.
				pathIterator.currentSegment(pathPoints);
				float x = pathPoints[0];
				float y = pathPoints[1];
				result.append(x + "," + y + ",");
				pathIterator.next();
			}
			// drop the trailing comma
			if (result.length() >= 1)
				return result.substring(0, result.length() - 1);
			else
				return result.toString();
		}
		else if (graphArea != null && ShapeType == 1)
		{
			Rectangle2D rect = graphArea.getBounds2D();
			float centerX = (float) rect.getCenterX();
			float centerY = (float) rect.getCenterY();
			// The radius is half the bounds width, and height is ignored; bounds at 0,0 with width
			// 20 give "10.0,10.0,10.0".
			float radius = (float) rect.getWidth() / 2f;
			return centerX + "," + centerY + "," + radius;
		}
		return "";
	}

	public  boolean inAxisX()
	{
		return this.inAxisX;
	}

	public  boolean inAxisZ()
	{
		return this.inAxisZ;
	}

	public  boolean inLegend()
	{
		return this.inLegend;
	}

	public  boolean inChartGraph()
	{
		return this.inGraph;
	}

	public  void setInAxisX(boolean bool)
	{
		this.inAxisX = bool;
	}

	public  void setInAxisZ(boolean bool)
	{
		this.inAxisZ = bool;
	}

	public  void setInLegend(boolean bool)
	{
		this.inLegend = bool;
	}

	public  void setInChartGraph(boolean bool)
	{
		this.inGraph = bool;
	}

	public  void setIsDrillArea(boolean bool){
		this.isDrillArea = bool;
	}
	
	public  boolean isDrillArea(){
		return this.isDrillArea;
	}
	
	public  int[] getLinkInfo()
	{
		return linkInfo;
	}

	public  void setLinkInfo(int[] info)
	{
		linkInfo = info;
	}

	public  void setValueIndex(int index)
	{
		valueIndex = index;
	}

	public  int getValueIndex()
	{
		return valueIndex;
	}

	public  void setCategoryIndex(int index)
	{
		this.categoryIndex = index;
	}

	public  void setSeriesIndex(int index)
	{
		this.seriesIndex = index;
	}

	public  int getCategoryIndex()
	{
		return categoryIndex;
	}

	public  int getSeriesIndex()
	{
		return seriesIndex;
	}
}
