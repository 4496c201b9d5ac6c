/*
 * Holds the display settings for one value range of a chart: the colours, legend text, line pen,
 * node style and the inclusive start/end bounds that valueInRange tests a value against. Fields
 * are filled either one by one through the setters or in bulk from a key/value map by initAppletP.
 * The node properties object is created with the instance and kept; setNodeProperties copies
 * attributes into it instead of replacing it.
 */
package chart;

import chart.graphics.ChartFillPattern;
import chart.properties.ChartNodeProperties;
import chart.util.ChartRenderTools;

import java.util.HashMap;

public class ChartShowValueSubCondition
{
  ChartFillPattern fillClr;
  ChartFillPattern areaFillClr;
  ChartFillPattern nodeClr;
  String legendText;
  boolean isDefault;
  float startValue;
  float endValue;
  int startValueType;
  int endValueType;
  /**
   * Starts at -2 and keeps that value until setExpressionIndex or an "ExpressionIndex" map entry
   * changes it.
   */
  int expressionIndex = -2;
  boolean isUsePercent;
  boolean isCusLabel;
  public int nodeSty;
  public int linepenstyle = 0;

  public int pencuretype;
  /**
   * Default pen width of 2.0 applies until setLineWidth is called.
   */
  public float linepenwidth = 2.0F;
  boolean showNode = true;
  int lineExpressionIndex = -2;
  ChartNodeProperties nodep = new ChartNodeProperties();

  /**
   * Only the fill colour, node colour and legend text are set here; every other field keeps its
   * declared default.
   */
  public ChartShowValueSubCondition(ChartFillPattern color, ChartFillPattern nodeColor, String eLegend)
  {
    fillClr = color;
    nodeClr = nodeColor;
    legendText = eLegend;
  }

  public ChartShowValueSubCondition() {
  
  }

  public void setFillColor(ChartFillPattern color) {
    fillClr = color; } 
  public ChartFillPattern getFillColor() { return fillClr; }

  public void setAreaFillColor(ChartFillPattern areaColor) {
    areaFillClr = areaColor; } 
  public ChartFillPattern getAreaFillColor() { return areaFillClr; }

  public void setNodeColor(ChartFillPattern color) {
    nodeClr = color; } 
  public ChartFillPattern getNodeColor() { return nodeClr; }

  public void setLegendText(String legendText) {
    this.legendText = legendText; } 
  public String getLegendText() { return legendText; }

  public boolean isDefaultCondition()
  {
    return isDefault;
  }

  public void setIsDefaultCondition(boolean isDef)
  {
    isDefault = isDef;
  }

  public void setStartValue(float val) { startValue = val; }

  public void setEndValue(float val) {
    endValue = val; } 
  public int getStartValueType() {
    return startValueType; } 
  public void setStartValueType(int valType) { startValueType = valType; }

  public int getEndValueType() {
    return endValueType; } 
  public void setEndValueType(int valType) { endValueType = valType; }

  /**
   * Both bounds are inclusive: with startValue 10 and endValue 20, the values 10 and 20 match and
   * 20.5 does not. If startValue is greater than endValue, no value matches. With both bounds left
   * at 0, only 0 matches.
   */
  public boolean valueInRange(float val)
  {
    return (val >= startValue) && (val <= endValue);
  }

  public float getStartValue() {
    return startValue; } 
  public float getEndValue() { return endValue; }

  public void setExpressionIndex(int index)
  {
    expressionIndex = index;
  }

  public int getExpressionIndex()
  {
    return expressionIndex;
  }

  /**
   * Keys are read in a fixed order, so a later key wins: "FillColor" overrides "Color", and
   * "ShowLabel" overrides "Expression" for the legend text. The map must not be null. A
   * non-numeric value for a numeric key throws NumberFormatException, and any fields assigned
   * before that key keep their new values.
   */
  public void initAppletP(HashMap map) {
    if (map.get("Expression") != null)
      legendText = map.get("Expression").toString();
    if (map.get("Color") != null)
      fillClr = ChartRenderTools.mapFillPattern(map.get("Color").toString());
    if (map.get("ExpressionIndex") != null) {
      expressionIndex = Integer.parseInt(map.get("ExpressionIndex").toString());
    }
    if (map.get("StartValueType") != null)
      startValueType = Integer.parseInt(map.get("StartValueType").toString());
    if (map.get("StartValue") != null)
      startValue = Float.parseFloat(map.get("StartValue").toString());
    if (map.get("EndValueType") != null)
      endValueType = Integer.parseInt(map.get("EndValueType").toString());
    if (map.get("EndValue") != null)
      endValue = Float.parseFloat(map.get("EndValue").toString());
    if (map.get("FillColor") != null)
      fillClr = ChartRenderTools.mapFillPattern(map.get("FillColor").toString());
    if (map.get("ShowLabel") != null)
      legendText = map.get("ShowLabel").toString();
  }

  public void setIsUsePercentage(boolean isPer) {
    isUsePercent = isPer; } 
  public boolean getIsUsetPercentage() { return isUsePercent; }

  public void setIsCustomLabel(boolean isCust) {
    isCusLabel = isCust; } 
  public boolean getIsCustomLabel() { return isCusLabel; }

  public int getNodeStyle()
  {
    return nodeSty;
  }

  public void setNodeStyle(int style)
  {
    nodeSty = style;
  }

  public int getLineStyle() {
    return linepenstyle;
  }
  public void setLineStyle(int lst) {
    linepenstyle = lst;
  }
  public float getLineWidth() {
    return linepenwidth;
  }
  public void setLineWidth(float lw) {
    linepenwidth = lw;
  }

  public void setShowNode(boolean isShowNode) {
    showNode = isShowNode; } 
  public boolean getShowNode() { return showNode; }

  public ChartNodeProperties getNodeProperties()
  {
    return nodep;
  }
  /**
   * Copies seven shape and border attributes into the existing node properties object, so a
   * reference obtained earlier from getNodeProperties sees the new values. The argument is not
   * kept and must not be null.
   */
  public void setNodeProperties(ChartNodeProperties nodep) {
    this.nodep.setCusNFill(nodep.getCusNFill());
    this.nodep.setShapeStyle(nodep.getShapeStyle());
    this.nodep.setShapeWidth(nodep.getShapeWidth());
    this.nodep.setShapeHeight(nodep.getShapeHeight());

    this.nodep.setBorderStyle(nodep.getBorderStyle());
    this.nodep.setBorderThickness(nodep.getBorderThickness());
    this.nodep.setBorderStringColor(nodep.getBorderStringColor());
  }

}
