/*
 * Holds the display settings for one chart value: its identity (names, chart, axis and value
 * type), conditional fill rules by expression or by range, a grid of expression indexes, the other
 * colour and label, line and node styling, and the value's SQL type, precision and scale. writeDS,
 * readDS and propLength share one field order. writeDS emits the fields, readDS reads them back in
 * the same sequence, and propLength predicts how many bytes writeDS produces, so a field added to
 * one must be added to all three at the same position. copyObject and dup build a copy, and
 * getAppletProperties flattens the state into a map keyed by strings and ChartRenderTools
 * constants.
 */
package jet.datastream;

import chart.ChartShowValueInfo;
import chart.graphics.ChartColorPattern;
import chart.properties.ChartLineProperties;
import chart.properties.ChartNodeProperties;
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.JRStopEngineException;
import jet.util.VersionControlable;

/**
 * Holder with public fields whose setters mostly just assign. setFillType and setLineFillType also
 * raise the matching usedNormalCondition or lineUsedCondition flag, and the rule setters append to
 * their lists rather than replace them.
 */
public class DSChartShowValueInfo
{
    /**
     * ChartShowValueInfo
     */
    public ChartShowValueInfo showValueKey;
    /**
     * fillType
     */
    public int fillType = 0;
    /**
     * fillByExpressions
     */
    public List fillByExpressions = new ArrayList();
    /**
     * fillByRanges
     */
    public List fillByRanges = null;
    /**
     * Grid of Integer values with one inner List per row, read by getExpressionIndex(row, col).
     * Null means no grid. writeDS takes the column count from the first row, so every row is
     * expected to be that long.
     */
    List expressionIndexList = null;
    /**
     * Passed to writeUTF by writeDS, so it must stay non-null.
     */
    String controlObjKey = "";
    /**
     * Pattern string. getAppletProperties substitutes a black pattern when this is null or empty.
     */
    public String otherColor = "";
    /**
     * SQL type code, precision and scale of the value, streamed as three ints (the 12 bytes
     * counted after the two strings in propLength).
     */
    public int sqlType;
    public int precision;
    public int scale;
    public boolean usePercent;
    /**
     * Copied by dup but neither written by writeDS nor read by readDS.
     */
    public boolean isCustomizedLabel = false;
    public String otherLabel = "";
    public boolean isCustomLabel;
    /**
     * Neither streamed nor copied by dup; only setShowValueDataUsedInfo sets it.
     */
    List showValueDataUsedInfo = null;
    public int graphType = 0;
    /**
     * Both flags are set to true by setLineFillType and setFillType on a nonzero type and are
     * never cleared by those setters; they are streamed and copied as they stand.
     */
    public boolean lineUsedCondition = false;
    public boolean usedNormalCondition = false;
    public int lineFillType = 0;
    /**
     * Line counterpart of controlObjKey; also written with writeUTF, so it must stay non-null.
     */
    String controlObjKeyLine = "";
    /**
     * readDS replaces both property objects with fresh instances, while dup copies their values
     * into the target's existing instances instead of sharing them.
     */
    public ChartLineProperties otherLineP = new ChartLineProperties();
    public ChartNodeProperties otherNodeP = new ChartNodeProperties();
    /**
     * Conditional line rules, appended by setShowValueLineFillColorByExpression and streamed after
     * the line properties.
     */
    public List lineByExpressions = new ArrayList();
    /**
     * Same row/column layout as expressionIndexList, used for the line rules.
     */
    List lineExpressionIndexList = null;
    public String otherAreaColor = "";
    /**
     * Constructor
     */
    public DSChartShowValueInfo()
    {

    }
    /**
     * setFillType
     *
     * @param fillType int
     */
    public void setFillType(int fillType)
    {
        this.fillType = fillType;
        // Any nonzero type marks the normal graph as conditional. Setting zero later leaves
        // usedNormalCondition true, while isConditional returns to false.
        if(this.fillType!= 0)
        {
        	this.usedNormalCondition = true;
        }
    }
    /**
     * getFillType
     *
     * @return int
     */
    public int getFillType()
    {
        return fillType;
    }
    /**
     * setShowValueInfo
     *
     * @param showValueInfo ChartShowValueInfo
     */
    public void setShowValueInfo(ChartShowValueInfo showValueInfo)
    {
        showValueKey = showValueInfo;
    }
    /**
     * getShowValueInfo
     *
     * @return ChartShowValueInfo
     */
    public ChartShowValueInfo getShowValueInfo()
    {
        return showValueKey;
    }
    /**
     * setShowValueFillColorByExpression
     *
     * @param colorbyExpression DSChartShowValueFillColorByExpression
     */
    public void setShowValueFillColorByExpression(DSChartShowValueFillColorByExpression colorbyExpression)
    {
        // Recreates the list if a caller nulled the public field, then appends. Duplicates are
        // kept and order is insertion order.
        if(fillByExpressions!= null)
        {
            fillByExpressions.add(colorbyExpression);
        }
        else
        {
            fillByExpressions = new ArrayList();
            fillByExpressions.add(colorbyExpression);
        }
    }
    /**
     * setShowValueFillColorByRange
     *
     * @param colorByRange DSChartShowValueFillColorByRange
     */
    public void setShowValueFillColorByRange(DSChartShowValueFillColorByRange colorByRange)
    {
        // fillByRanges starts null, so the first call creates the list.
        if(fillByRanges != null)
        {
            fillByRanges.add(colorByRange);
        }
        else
        {
            fillByRanges = new ArrayList();
            fillByRanges.add(colorByRange);
        }


    }
    /**
     * getExpressionIndexList
     *
     * @return List
     */
    public List getExpressionIndexList()
    {
        return expressionIndexList;
    }

    /**
     * getShowValueFillColorByExpressions
     *
     * @return List
     */
    public List getShowValueFillColorByExpressions()
    {
        return fillByExpressions;
    }
    /**
     * getShowValueFillColorByRange
     *
     * @return List
     */
    public List getShowValueFillColorByRange()
    {
        return fillByRanges;
    }
    /**
     * setControlObjKey
     *
     * @param key String
     */
    public void setControlObjKey(String key)
    {
        this.controlObjKey = key;
    }
    /**
     * getControlObjKey
     *
     * @return String
     */
    public String getControlObjKey()
    {
        return controlObjKey;
    }
    /**
     * setOtherColor
     *
     * @param otherColor String
     */
    public void setOtherColor(String otherColor)
    {
        this.otherColor = otherColor;
    }
    /**
     * getOtherColor
     *
     * @return String
     */
    public  String getOtherColor()
    {
        return otherColor;
    }
    /**
     * getExpressionIndex
     *
     * @param row int
     * @param col int
     * @return int
     */
    public int getExpressionIndex(int row,int col)
    {
        if(expressionIndexList != null)
        {
            // Throws IndexOutOfBoundsException when row or col lies outside the grid, and
            // ClassCastException if a cell is not an Integer.
            return ((Integer)((List)expressionIndexList.get(row)).get(col)).intValue();
        }
        else
        {
            // -1 signals that no grid has been set.
            return -1;
        }
    }
    /**
     * setexpressionIndexListOneRow
     *
     * @param list List
     */
    public void setexpressionIndexListOneRow(List list)
    {
    	// Acts only while no grid exists. The first call creates a one-row grid holding the given
    	// list, and later calls leave the grid unchanged.
    	if(expressionIndexList == null)
    	{
    		expressionIndexList = new ArrayList();
    	    expressionIndexList.add(list);
    	 }
    }
    /**
     * setexpressionIndexList
     *
     * @param indexList List
     */
    public void setexpressionIndexList(List indexList)
    {
        // Stores the caller's list itself, so later changes made by the caller show up here and in
        // writeDS.
        expressionIndexList = indexList;
    }
    /**
     * isExistDSExpression
     *
     * @param expressionIndex int
     * @return boolean
     */
    public boolean isExistDSExpression(int expressionIndex)
    {
    	// Linear scan comparing against each rule's expression index and returning on the first
    	// match. fillByExpressions must not be null here.
    	for(int i =0; i<this.fillByExpressions.size(); i++)
    	{
    		if(expressionIndex==((DSChartShowValueFillColorByExpression)this.fillByExpressions.get(i)).getExpressionIndex())
    		{
    			return true;
    		}
    	}
    	return false;
    }
    /**
     * setSqlType
     *
     * @param sqlType int
     */
    public void setSqlType(int sqlType)
    {
    	this.sqlType = sqlType;
    }
    /**
     * setPrecision
     *
     * @param precision int
     */
    public void setPrecision(int precision)
    {
    	this.precision = precision;
    }
    /**
     * setScale
     *
     * @param scale int
     */
    public void setScale(int scale)
    {
    	this.scale = scale;
    }
    /**
     * getSqlType
     *
     * @return int
     */
    public int getSqlType()
    {
    	return this.sqlType;
    }
    /**
     * getPrecision
     *
     * @return int
     */
    public int getPrecision()
    {
    	return this.precision;
    }
    /**
     * getScale
     *
     * @return int
     */
    public int getScale()
    {
    	return this.scale;
    }
//---------stream----------------------------------------------------------
    /**
     * writeDS
     *
     * @param out DataOutput
     * @throws IOException
     */
    protected void writeDS(DataOutput out)throws IOException
    {
            // showValueKey must be set. The five identity values come first, in the order readDS
            // reads them back.
            out.writeUTF(showValueKey.getValueOrignName());
            out.writeUTF(showValueKey.getValueDisplayName());
            out.writeInt(showValueKey.getChartType());
    		out.writeInt(showValueKey.getAixsType());
    		out.writeInt(showValueKey.getValueType());
    		out.writeInt(fillType);
    	// Each rule list is written as an int count followed by its elements. A null or empty list
    	// writes count 0, which readDS treats as leaving the field untouched.
    	if (fillByExpressions != null && fillByExpressions.size() > 0)
        {
            int len = fillByExpressions.size();
        	out.writeInt(len);
        	for (int i = 0; i < len; ++ i)
        	{
        		DSChartShowValueFillColorByExpression obj = (DSChartShowValueFillColorByExpression) fillByExpressions.get(i);
        		obj.writeDS(out);
        	}
        }
         else
         {
         	out.writeInt(0);
         }
          if (fillByRanges != null && fillByRanges.size() > 0)
         {
            int len = fillByRanges.size();
        	out.writeInt(len);
        	for (int i = 0; i < len; ++ i)
        	{
        		DSChartShowValueFillColorByRange obj = (DSChartShowValueFillColorByRange) fillByRanges.get(i);
        		obj.writeDS(out);
        	}
          }
          else
          {
          	out.writeInt(0);
          }

           // Grid layout is row count, then column count taken from row 0, then the cells row by
           // row. A 2x3 grid writes 4 + 4 + 6*4 = 32 bytes. A null or empty grid writes a single 0
           // with no column count.
           if (expressionIndexList != null && expressionIndexList.size() > 0)
           {
              int row = expressionIndexList.size();
              int col = ((List)expressionIndexList.get(0)).size();
        	  out.writeInt(row);
        	  out.writeInt(col);
        	  for(int i=0; i<row; i++)
        	  {
        	      for(int j=0; j<col; j++)
        	      {
        	          // A row shorter than row 0 throws IndexOutOfBoundsException here, and cells
        	          // beyond col in longer rows are not written.
        	          out.writeInt(((Integer)((List)expressionIndexList.get(i)).get(j)).intValue());
        	      }
        	   }
           }
           else
           {
           	   out.writeInt(0);
           }
           // Every string goes through writeUTF, which writes a 2-byte length and then modified
           // UTF-8 bytes. This is why propLength adds 2 + UTFLength for each string.
           out.writeUTF(controlObjKey);
           out.writeUTF(otherColor);
           out.writeInt(sqlType);
    	   out.writeInt(precision);
    	   out.writeInt(scale);
    	   out.writeBoolean(usePercent);
    	   out.writeUTF(otherLabel);
    	   out.writeBoolean(isCustomLabel);
    	   // Everything from graphType onward is the block readDS reads only for streams of a
    	   // recent enough version or with no version, so it must stay at the end of the record.
    	   out.writeInt(graphType);
           out.writeBoolean(lineUsedCondition);
           out.writeBoolean(usedNormalCondition);
           out.writeInt(lineFillType);
           out.writeUTF(controlObjKeyLine);
           // Line settings are written as colour string, style int and thickness float, matching
           // readDS and the 2 + UTFLength + 4 + 4 in propLength.
           out.writeUTF(otherLineP.getLineStringColor());
           out.writeInt(otherLineP.getLineStyle());
           out.writeFloat(otherLineP.getThickness());
            if (lineByExpressions != null && lineByExpressions.size() > 0)
            {
                int len = lineByExpressions.size();
            	out.writeInt(len);
            	for (int i = 0; i < len; ++ i)
            	{
            		DSChartShowValueFillColorByExpression obj = (DSChartShowValueFillColorByExpression) lineByExpressions.get(i);
            		obj.writeDS(out);
            	}
            }
            else
            {
            	out.writeInt(0);
            }
            // Same grid layout as expressionIndexList above: row count, column count from row 0,
            // then cells, or a single 0 when empty.
            if(lineExpressionIndexList != null && lineExpressionIndexList.size() > 0)
            {
                int row = lineExpressionIndexList.size();
                int col = ((List)lineExpressionIndexList.get(0)).size();
          	  out.writeInt(row);
          	  out.writeInt(col);
          	  for(int i=0; i<row; i++)
          	  {
          	      for(int j=0; j<col; j++)
          	      {
          	          out.writeInt(((Integer)((List)lineExpressionIndexList.get(i)).get(j)).intValue());
          	      }
          	   }
            }
            else
            {
            	out.writeInt(0);
            }
            out.writeUTF(otherAreaColor);
            // Node settings: shape style, width and height ints, the fill flag, the border colour
            // string, then border style and thickness ints.
            out.writeInt(otherNodeP.getShapeStyle());
            out.writeInt(otherNodeP.getShapeWidth());
            out.writeInt(otherNodeP.getShapeHeight());
            out.writeBoolean(otherNodeP.getCusNFill());
            out.writeUTF(otherNodeP.getBorderStringColor());
            out.writeInt(otherNodeP.getBorderStyle());
            out.writeInt(otherNodeP.getBorderThickness());
    }
    /**
     * readDS
     *
     * @param in DataInput
     * @param msds DSDataStreamable
     * @throws IOException
     * @throws JRStopEngineException
     */
    protected void readDS(DataInput in,DSDataStreamable msds)throws IOException,JRStopEngineException
    {
        // A new ChartShowValueInfo is always built, so any previously set showValueKey is replaced
        // rather than updated.
        showValueKey = new ChartShowValueInfo();
        showValueKey.setValueOrignName(in.readUTF());
        showValueKey.setValueDisplayName(in.readUTF());
        showValueKey.setChartType(in.readInt());
        showValueKey.setAxisType(in.readInt());
        showValueKey.setValueType(in.readInt());
        fillType = in.readInt();
        int len = in.readInt();
        // A zero count leaves fillByExpressions as it was (an empty list on a fresh object). A
        // positive count replaces it with a new list of freshly read rules.
        if (len > 0)
        {
        	fillByExpressions = new ArrayList();
        	DSChartShowValueFillColorByExpression obj = null;
        	for (int i = 0; i < len; ++ i)
        	{
        		obj = new DSChartShowValueFillColorByExpression();
        		obj.readDS(in, msds);
        		fillByExpressions.add(obj);
        	}
        }

        int len1 = in.readInt();
        // On a fresh object fillByRanges stays null when the count is zero.
        if (len1 > 0)
        {
        	fillByRanges = new ArrayList();
        	DSChartShowValueFillColorByRange obj = null;
        	for (int i = 0; i < len1; ++ i)
        	{
        		obj = new DSChartShowValueFillColorByRange();
        		obj.readDS(in, msds);
        		fillByRanges.add(obj);
        	}
        }

        // The row count reuses len. The column count follows only when rows exist, mirroring
        // writeDS.
        len = in.readInt();

        List list3= null;
        if(len > 0)
        {
            expressionIndexList = new ArrayList();
            int col = in.readInt();
            for(int i=0; i<len; i++)
            {
            	list3= new ArrayList();
                for(int j=0; j<col; j++)
                {
                	// Each cell is boxed so getExpressionIndex and writeDS can cast it back to
                	// Integer.
                	list3.add(new Integer(in.readInt()));
                }
                expressionIndexList.add(list3);
            }
        }

        controlObjKey = in.readUTF();
        otherColor = in.readUTF();
        sqlType = in.readInt();
        precision = in.readInt();
        scale = in.readInt();
        usePercent = in.readBoolean();
        otherLabel = in.readUTF();
        isCustomLabel = in.readBoolean();

        // A stream that does not report a version is treated as version 0 and read in full.
        int version = 0;
        if(in instanceof VersionControlable)
        {
            version = ((VersionControlable)in).getVersion();
        }
        // line and node properties are only present from this stream version on
        if(version >= 264272 || version == 0)
        {
            // Versioned streams below the threshold stop before this block, leaving graphType,
            // line and node fields at their current values. On a fresh object these are the field
            // initialisers.
            graphType = in.readInt();
            lineUsedCondition = in.readBoolean();
            usedNormalCondition = in.readBoolean();
            lineFillType = in.readInt();
            controlObjKeyLine = in.readUTF();
            // A fresh instance replaces any line properties a caller obtained earlier through
            // getOtherLineProperties.
            otherLineP = new ChartLineProperties();
            otherLineP.setLineStringColor(in.readUTF());
            otherLineP.setLineStyle(in.readInt());
            otherLineP.setThickness(in.readFloat());
            int len3 = in.readInt();
            if (len3 > 0)
            {
            	lineByExpressions= new ArrayList();
            	DSChartShowValueFillColorByExpression obj = null;
            	for (int i = 0; i < len3; ++ i)
            	{
            		obj = new DSChartShowValueFillColorByExpression();
            		obj.readDS(in, msds);
            		lineByExpressions.add(obj);
            	}
            }
            // Line grid is read the same way as the fill grid: rows, then columns only if rows
            // exist, then the cells.
            int len4 = in.readInt();
            if(len4> 0)
            {
                lineExpressionIndexList = new ArrayList();
                List list5 = null;
                int col = in.readInt();
                for(int i=0; i<len4; i++)
                {
                	list5= new ArrayList();
                    for(int j=0; j<col; j++)
                    {
                    	list5.add(new Integer(in.readInt()));
                    }
                    lineExpressionIndexList.add(list5);
                }
            }
            otherAreaColor = in.readUTF();
            // A fresh instance replaces any node properties held from getOtherNodeProperties.
            otherNodeP = new ChartNodeProperties();
            otherNodeP.setShapeStyle(in.readInt());
            otherNodeP.setShapeWidth(in.readInt());
            otherNodeP.setShapeHeight(in.readInt());
            otherNodeP.setCusNFill(in.readBoolean());
            otherNodeP.setBorderStringColor(in.readUTF());
            otherNodeP.setBorderStyle(in.readInt());
            otherNodeP.setBorderThickness(in.readInt());
        }
    }
    /**
     * propLength
     *
     * @return int
     */
    protected int propLength()
    {
        int len = 0;
        // Header bytes: two UTF strings at 2 + length each, 12 for chart, axis and value type, 4
        // for fillType, and 4 for the expression count.
        len += 2 + JRObjectResult.UTFLength(showValueKey.getValueOrignName()) + 2 + JRObjectResult.UTFLength(showValueKey.getValueDisplayName())
        +12 + 4 + 4 ;
        if(fillByExpressions != null && fillByExpressions.size() > 0)
        {
        	int size = fillByExpressions.size();
        	DSChartShowValueFillColorByExpression obj = null;
            for(int i = 0; i < size; i++)
            {
                obj = (DSChartShowValueFillColorByExpression)fillByExpressions.get(i);
                // Each rule reports its own size, which must match what its writeDS emits.
                len += obj.propLength();
            }
        }
        // Count int for the ranges list, which is written even when the list is empty.
        len += 4;

        if(fillByRanges!= null && fillByRanges.size() > 0)
        {
           int size = fillByRanges.size();
           DSChartShowValueFillColorByRange obj = null;
           for(int i=0; i<size; i++)
           {
               obj = (DSChartShowValueFillColorByRange)fillByRanges.get(i);
               len += obj.propLength();
           }
        }
        // Row-count int (or the lone 0). The column int and the cells are added only when the grid
        // exists. For example, 3 rows of 2 give 4 + 4 + 4*3*2 = 32 bytes for the grid.
        len += 4;
        if(expressionIndexList != null && expressionIndexList.size()>0)
        {
        	len += 4 + 4*expressionIndexList.size()*((List)expressionIndexList.get(0)).size();
        }
        // In order: controlObjKey and otherColor strings, 12 for sqlType, precision and scale, 1
        // for usePercent, the otherLabel string, 1 for isCustomLabel, 4 for graphType, 2 for the
        // two condition booleans, 4 for lineFillType, the controlObjKeyLine and line colour
        // strings, 4 for line style, 4 for the float thickness and 4 for the line expression
        // count.
        len += 2 + JRObjectResult.UTFLength(controlObjKey) + 2 + JRObjectResult.UTFLength(otherColor) + 12 +
        	   1 + 2 + JRObjectResult.UTFLength(otherLabel) + 1 + 4 + 2 + 4 + 2+ JRObjectResult.UTFLength(controlObjKeyLine) + 2	+ JRObjectResult.UTFLength(otherLineP.getLineStringColor())
        	   + 4 + 4 + 4;
        if(lineByExpressions != null && lineByExpressions.size() > 0)
        {
        	int size = lineByExpressions.size();
        	DSChartShowValueFillColorByExpression obj = null;
            for(int i = 0; i < size; i++)
            {
                obj = (DSChartShowValueFillColorByExpression)lineByExpressions.get(i);
                len += obj.propLength();
            }
        }
        // Row-count int of the line grid. Like the fill grid, the column int and cells follow only
        // when rows exist.
        len += 4;
        if(lineExpressionIndexList != null && lineExpressionIndexList.size() > 0)
        {
        	len += 4 + 4*lineExpressionIndexList.size()*((List)lineExpressionIndexList.get(0)).size();
        }
        len += 2 + JRObjectResult.UTFLength(otherAreaColor);
        // 12 for shape style, width and height, 1 for the fill flag, the border colour string, and
        // 8 for border style and thickness. The version-gated block is always counted because
        // writeDS always writes it.
        len += 12 + 1 + 2 + JRObjectResult.UTFLength(otherNodeP.getBorderStringColor()) + 8;
        return len;
    }
    /**
     * copyObject
     *
     * @return Object
     */
    public Object copyObject()
    {
        DSChartShowValueInfo obj = new DSChartShowValueInfo();
        // dup appends into the target's lists, so it is given a fresh object here.
        dup(obj);
        return obj;
    }

    public DSChartShowValueInfo dup(DSChartShowValueInfo second)
    {
    	ChartShowValueInfo info = null;
    	// A new ChartShowValueInfo is built from the five identity values, so the copy does not
    	// share showValueKey.
    	info = new ChartShowValueInfo();
        info.setValueOrignName(showValueKey.getValueOrignName());
        info.setValueDisplayName(showValueKey.getValueDisplayName());
        info.setChartType(showValueKey.getChartType());
        info.setAxisType(showValueKey.getAixsType());
        info.setValueType(showValueKey.getValueType());
        second.showValueKey = info;
        second.fillType = this.fillType;
        // Each rule is copied through its own copyObject and appended with the setter, so any
        // rules already in second stay ahead of the copied ones.
        if(fillByExpressions != null && fillByExpressions.size()>0)
        {
            for(int i=0; i<fillByExpressions.size(); i++)
            {
                second.setShowValueFillColorByExpression((DSChartShowValueFillColorByExpression)((DSChartShowValueFillColorByExpression)fillByExpressions.get(i)).copyObject());
            }
        }
         if(fillByRanges != null && fillByRanges.size()>0)
        {
            for(int i=0; i<fillByRanges.size(); i++)
            {
                second.setShowValueFillColorByRange((DSChartShowValueFillColorByRange)((DSChartShowValueFillColorByRange)fillByRanges.get(i)).copyObject());
            }
        }
        if(expressionIndexList != null && expressionIndexList.size() > 0)
        {
            // Only the outer list is new. It holds the same row lists as this object, so editing a
            // row's contents shows in both.
            List list = new ArrayList();
        	list.addAll(expressionIndexList);
        	second.setexpressionIndexList(list);
        }
        // Strings are immutable, so assigning the same references is enough.
        second.controlObjKey = this.controlObjKey;
        second.otherColor = this.otherColor;
    	second.sqlType = this.sqlType;
        second.precision = this.precision;
        second.scale = this.scale;
        second.usePercent = this.usePercent;
        second.otherLabel = this.otherLabel;
        second.isCustomizedLabel = this.isCustomizedLabel;
        second.isCustomLabel = this.isCustomLabel;
        second.graphType = this.graphType;
        second.lineUsedCondition = this.lineUsedCondition;
        second.usedNormalCondition = this.usedNormalCondition;
        second.lineFillType = this.lineFillType;
        second.controlObjKeyLine = this.controlObjKeyLine;
    	// Line and node properties are copied value by value into second's own instances, which
    	// second must already hold (non-null).
    	second.otherLineP.setLineStringColor(this.otherLineP.getLineStringColor());	
    	second.otherLineP.setLineStyle(this.otherLineP.getLineStyle());
    	second.otherLineP.setThickness(this.otherLineP.getThickness());
        if(lineByExpressions != null && lineByExpressions.size()>0)
        {
            for(int i=0; i<lineByExpressions.size(); i++)
            {
                // Goes through the line setter so the copies land in second.lineByExpressions, not
                // the fill list.
                second.setShowValueLineFillColorByExpression((DSChartShowValueFillColorByExpression)((DSChartShowValueFillColorByExpression)lineByExpressions.get(i)).copyObject());
            }
        }
        if(lineExpressionIndexList != null && lineExpressionIndexList.size() > 0)
        {
            List list = new ArrayList();
        	list.addAll(lineExpressionIndexList);
        	second.setLineExpressionIndexList(list);
        }
        second.otherAreaColor = this.otherAreaColor;
        second.otherNodeP.setShapeStyle(this.otherNodeP.getShapeStyle());
        second.otherNodeP.setShapeWidth(this.otherNodeP.getShapeWidth());
        second.otherNodeP.setShapeHeight(this.otherNodeP.getShapeHeight());
        second.otherNodeP.setCusNFill(this.otherNodeP.getCusNFill());
        second.otherNodeP.setBorderStringColor(this.otherNodeP.getBorderStringColor());
        second.otherNodeP.setBorderStyle(this.otherNodeP.getBorderStyle());
        second.otherNodeP.setBorderThickness(this.otherNodeP.getBorderThickness());
        // Returns the object that was passed in, now filled.
        return second;
    }
    /**
     * getAppletProperties
     *
     * @return HashMap
     */
    public HashMap getAppletProperties()
    {
        // Keys are fixed strings or ChartRenderTools constants, and whatever reads this map must
        // use the same names.
        HashMap properties = new HashMap();
        properties.put("ValueOrignName",showValueKey.getValueOrignName());
        properties.put("ValueDisplayName",showValueKey.getValueDisplayName());
        properties.put("ChartType",new Integer(showValueKey.getChartType()));
        properties.put("AxisType",new Integer(showValueKey.getAixsType()));
        properties.put("ValueType",new Integer(showValueKey.getValueType()));
        properties.put("FillType",new Integer(fillType));
        // List-valued entries appear only when non-empty, so an absent key means no rules of that
        // kind.
        if((fillByExpressions != null) && (fillByExpressions.size()>0))
        {
        	ArrayList list = new ArrayList();
        	for(int i = 0; i < fillByExpressions.size(); i++)
        	{
        		// Each rule contributes its own property map, keeping the list order of
        		// fillByExpressions.
        		list.add(((DSChartShowValueFillColorByExpression)fillByExpressions.get(i)).getAppletProperties());
        	}
        	properties.put(ChartRenderTools.conditionalFillByExpressionKey, list);
        }
         if((fillByRanges != null) && (fillByRanges.size()>0))
        {
        	ArrayList list = new ArrayList();
        	for(int i = 0; i < fillByRanges.size(); i++)
        	{
        		list.add(((DSChartShowValueFillColorByRange)fillByRanges.get(i)).getAppletProperties());
        	}
        	properties.put(ChartRenderTools.conditionalFillByRangeKey, list);
        }
        if((expressionIndexList != null) && (expressionIndexList.size()>0))
        {
            // The map holds the live grid, not a copy.
            properties.put(ChartRenderTools.conditionalExpressionIndexListKey, (Object)getExpressionIndexList());
        }
        properties.put("ControlObjKey", controlObjKey);
        // A null or empty otherColor falls back to the pattern string of an opaque black
        // ChartColorPattern.
        if(otherColor!= null && !otherColor.equals(""))
        {
            properties.put("OtherColor", otherColor);
        }
        else
        {
            properties.put("OtherColor", ChartRenderTools.mapPatternString(new ChartColorPattern(new Color(0,0,0))));
        }
    	properties.put("SqlType",new Integer(sqlType));
    	properties.put("Precision",new Integer(precision));
    	properties.put("Scale",new Integer(scale));
    	properties.put("UsePercent",new Boolean(usePercent));
    	properties.put("OtherLabel",otherLabel);
    	properties.put("GraphType",new Integer(graphType));
        properties.put("LineUsedCondition",new Boolean(lineUsedCondition));
        properties.put("UsedNormalCondition",new Boolean(usedNormalCondition));
        properties.put("LineFillType",new Integer(lineFillType));
        properties.put("ControlObjKeyLine", controlObjKeyLine);
    	properties.put("OtherLinePColor", otherLineP.getLineStringColor());
    	// Autoboxed here, giving the same Integer and Float wrappers as the explicit ones above.
    	properties.put("OtherLinePStyle", otherLineP.getLineStyle());
    	properties.put("OtherLinePThickness", otherLineP.getThickness());
        if((lineByExpressions != null) && (lineByExpressions.size()>0))
        {
        	ArrayList list = new ArrayList();
        	for(int i = 0; i < lineByExpressions.size(); i++)
        	{
        		list.add(((DSChartShowValueFillColorByExpression)lineByExpressions.get(i)).getAppletProperties());
        	}
        	properties.put(ChartRenderTools.conditionalLineByExpressionKey, list);
        }
        if((lineExpressionIndexList != null) && (lineExpressionIndexList.size()>0))
        {
            properties.put(ChartRenderTools.conditionalLineExpressionIndexListKey, (Object)getLineExpressionIndexList());
        }
        // otherAreaColor is put as is, with no fallback, unlike otherColor.
        properties.put("OtherAreaColor", otherAreaColor);
        properties.put("OtherNodePStyle", otherNodeP.getShapeStyle());
    	properties.put("OtherNodePWidth", otherNodeP.getShapeWidth());
    	properties.put("OtherNodePHeight", otherNodeP.getShapeHeight());
    	properties.put("OtherNodePShowN", otherNodeP.getCusNFill());
    	properties.put("OtherNodePBC", otherNodeP.getBorderStringColor());
    	properties.put("OtherNodePBS", otherNodeP.getBorderStyle());
    	properties.put("OtherNodePBT", otherNodeP.getBorderThickness());
        return properties;
    }
    /**
     * isConditional
     *
     * @return boolean
     */
    public boolean isConditional()
    {
        // Any nonzero fillType counts as conditional. Unlike usedNormalCondition, this follows
        // fillType back to false.
        if(fillType == 0)
        {
            return false;
        }
        else
        {
            return true;
        }
    }
    /**
     * getIsUsePercent
     *
     * @return boolean
     */
    public boolean getIsUsePercent()
    {
        return usePercent;
    }
    /**
     * setIsUsePercent
     *
     * @param isUsePercent boolean
     */
    public void setIsUsePercent(boolean isUsePercent)
    {
        // Streamed by writeDS and put under "UsePercent" by getAppletProperties.
        usePercent = isUsePercent;
    }
    /**
     * setIsCustomizedOtherLabel
     *
     * @param isCustomized boolean
     */
    public void setIsCustomizedOtherLabel(boolean isCustomized)
    {
        isCustomizedLabel = isCustomized;
    }
    /**
     * getIsCustomizeOtherLabel
     *
     * @return boolean
     */
    public boolean getIsCustomizeOtherLabel()
    {
        return isCustomizedLabel;
    }
    /**
     * setCustomizedOtherLabel
     *
     * @param label String
     */
    public void setCustomizedOtherLabel(String label)
    {
        // Shares the otherLabel field that writeDS streams and getAppletProperties exposes as
        // "OtherLabel".
        otherLabel = label;
    }
    /**
     * getCustomizedOtherLabel
     *
     * @return String
     */
    public String getCustomizedOtherLabel()
    {
        return otherLabel;
    }
    /**
     * setIsCustomLabel
     *
     * @param isCustomLabel boolean
     */
    public void setIsCustomLabel(boolean isCustomLabel)
    {
    	this.isCustomLabel = isCustomLabel;
    }
    /**
     * getIsCustomLabel
     *
     * @return boolean
     */
    public boolean getIsCustomLabel()
    {
    	return this.isCustomLabel;
    }
    /**
     * setShowValueDataUsedInfo
     *
     * @param dataUsedInfo List
     */
    public void setShowValueDataUsedInfo(List dataUsedInfo)
    {
        showValueDataUsedInfo = dataUsedInfo;
    }
    /**
     * getShowValueDataUsedInfo
     *
     * @return List
     */
    public List getShowValueDataUsedInfo()
    {
        return showValueDataUsedInfo;
    }
    /**
     * setOtherNodeProperties
     *
     * @param other ChartNodeProperties
     */
    public void setOtherNodeProperties(ChartNodeProperties other)
    {
        // Stores the given object itself. dup, writeDS and getAppletProperties then read from it,
        // and readDS replaces it.
        otherNodeP = other;
    }
    /**
     * getOtherNodeProperties
     *
     * @return ChartNodeProperties
     */
    public ChartNodeProperties getOtherNodeProperties()
    {
        return otherNodeP;
    }
    /**
     * setLineFillType
     *
     * @param lineFillType int
     */
    public void setLineFillType(int lineFillType)
    {
        this.lineFillType = lineFillType;
        // Same rule as setFillType: a nonzero type sets lineUsedCondition, and zero never clears
        // it.
        if(this.lineFillType!= 0)
        {
        	lineUsedCondition = true;
        }
    }
    
    /**
     * getLineFillType
     *
     * @return int
     */
    public int getLineFillType()
    {
        return this.lineFillType;
    }
    
    /**
     * isLineUsedCondition
     *
     * @return boolean
     */
    public boolean isLineUsedCondition()
    {
    	return this.lineUsedCondition;
    }
    /**
     * isNormalGraphUsedCondition
     *
     * @return boolean
     */
    public boolean isNormalGraphUsedCondition()
    {
    	return this.usedNormalCondition;
    }
    
    /**
     * setOtherLineProperties
     *
     * @param other ChartLineProperties
     */
    public void setOtherLineProperties(ChartLineProperties other)
    {
        // Stores the given object itself. It must stay non-null because writeDS, propLength and
        // dup read its colour, style and thickness.
        this.otherLineP = other;
    }
    /**
     * getOtherLineProperties
     *
     * @return ChartLineProperties
     */
    public ChartLineProperties getOtherLineProperties()
    {
        return otherLineP;
    }
    
    /**
     * setShowValueLineFillColorByExpression
     *
     * @param colorbyExpression DSChartShowValueFillColorByExpression
     */
    public void setShowValueLineFillColorByExpression(DSChartShowValueFillColorByExpression colorbyExpression)
    {
        // Recreates the list if the public field was nulled, then appends. dup relies on this to
        // fill the copy's line rules.
        if(lineByExpressions!= null)
        {
            lineByExpressions.add(colorbyExpression);
        }
        else
        {
            lineByExpressions = new ArrayList();
            lineByExpressions.add(colorbyExpression);
        }
    }
    
    public List getLineExpressionIndexList()
    {
    	return this.lineExpressionIndexList;
    }
    
    public void setLineExpressionIndexList(List indexList)
    {
      // Stores the caller's list itself, so the caller's later changes show up in writeDS and
      // getAppletProperties.
      this.lineExpressionIndexList = indexList;
    }
    
   
    
    /**
     * setGraphType
     *
     * @param type int
     */
    public void setGraphType(int type)
    {
    	this.graphType = type;
    }
    /**
     * getGraphType
     *
     * @return int
     */
    public int getGraphType()
    {
    	return this.graphType;
    }
    /**
     * setLineControlObjKey
     *
     * @param key String
     */
    public void setLineControlObjKey(String key)
    {
        this.controlObjKeyLine = key;
    }
    /**
     * getLineControlObjKey
     *
     * @return String
     */
    public String getLineControlObjKey()
    {
        return controlObjKeyLine;
    }
    
    /**
     * getShowValueLineFillColorByExpressions
     *
     * @return List
     */
    public List getShowValueLineFillColorByExpressions()
    {
        return lineByExpressions;
    }
    
    /**
     * isExistDSLineExpression
     *
     * @param expressionIndex int
     * @return boolean
     */
    public boolean isExistDSLineExpression(int expressionIndex)
    {
    	// Linear scan returning on the first rule whose expression index matches.
    	// lineByExpressions must not be null here.
    	for(int i =0; i<this.lineByExpressions.size(); i++)
    	{
    		if(expressionIndex==((DSChartShowValueFillColorByExpression)this.lineByExpressions.get(i)).getExpressionIndex())
    		{
    			return true;
    		}
    	}
    	return false;
    }
    
    public String getOtherAreaColor()
    {
    	return this.otherAreaColor; 
    }
    
    public void setOtherAreaColor(String otherAreaColor)
    {
    	// Written with writeUTF by writeDS, so it must stay non-null.
    	this.otherAreaColor = otherAreaColor; 
    }
    
}
