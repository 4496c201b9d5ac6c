/*
 * Works out relative size fractions for one display type's size legend from a cube view result.
 * init runs lazily on the first call to most public methods. It finds the size legend among the
 * display type's children and reads its zoom. When a single field is bound, it picks one of two
 * modes: dimension mode gives each group value a fixed, increasing fraction, and measure mode
 * fetches a min/max pair from the cube, scoped by legend type, display scope and axis measure
 * indexes. Size queries then turn a value into a fraction of the zoom, and getSizeInfoInUI builds
 * legend entries whose tick step is chosen through fields shared by the scale and step-check
 * methods.
 */
package jet.va.legendLogicImpl;

import com.mirevo.util.JRLog;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.legend.JetRptVCTSizeLegend;
import jet.universe.businesslogic.BLNode;
import jet.util.Propertiable;
import jet.va.base.LegendIndexTable;
import jet.va.base.Template_dataInfoMap;
import jet.va.legendLogic.SizeInfo;
import jet.va.legendLogic.SizeLegendHandle;
import jet.va.vctData.CombinationGroup;
import jet.va.vctData.VCTCubeViewResult;

public class SizeLegendHandleImpl implements SizeLegendHandle
{
    /**
     * Source of every value and range; if it is null or empty, init sets emptyResult and skips all
     * data work.
     */
    private VCTCubeViewResult cubeViewResult = null;
    /**
     * Maps a bound field name to its BLNode; init reads the node's element type to choose between
     * dimension mode and measure mode.
     */
    private HashMap 	bindNodes = null;
    private JetRptVCTDisplayType displayType;
    /**
     * Picks this display type's entry in the edge map info and in the index converter, and in
     * scopes 1 and 2 it is also used as a position inside the axis index arrays.
     */
    private short displayTypeIndex = -1;
    private short 		legendType;
    private boolean 	initialized = false;
    private double 		baseScale = 1.0d;
    private JetRptVCTSizeLegend 	sizeLegend = null;
    private String 		boundFieldName = null;
    private Template_dataInfoMap dataInfoMap = null;
    private IndexConverter indexConverter = null;
    /**
     * Starts true and is cleared only when the size legend has no bound fields; dimensionMode
     * likewise starts true and is cleared only for a bound measure.
     */
    private boolean hasBoundFields = true;
    private boolean dimensionMode = true;
    /**
     * Holds dimension indexes in dimension mode and measure indexes in measure mode; every lookup
     * uses only element 0.
     */
    private int[] groupIndexes = null;
    /**
     * Parallel arrays in the order of the cube's combination list, filled by buildGroupLegend and
     * handed to SizeInfoImpl as the legend entries.
     */
    private DbValue[] groupValues = null;
    private double[] groupPercentages = null;
    private HashMap legendPercentages = null;
    /**
     * Two elements, min then max; the SQL type of element 0 decides how every value is unpacked,
     * and the array stays null for legend types that initRange's switch does not list.
     */
    private DbValue[] minMaxValues = null;
    /**
     * Stays 80 until readZoom replaces it; every fraction this class returns is scaled by
     * zoomPercent/100.
     */
    private int zoomPercent = 80;
    /**
     * A null array means the axis carries no measures; after remapIndexes each slot holds a total
     * measure index.
     */
    private int[] bottomAxisIndexes;
    private int[] leftAxisIndexes;
    private int displayScope = 0;
    private boolean emptyResult = false;

    public SizeLegendHandleImpl(
    	short 		theDisplayTypeIndex,
    	JetRptVCTDisplayType theDisplayType,
    	short 		theLegendType,
    	VCTCubeViewResult 		theCubeViewResult,
    	HashMap 				theBindNodes,
    	int 		displayScope,
    	int[] 			bottomAxisIndexes,
    	int[] 			leftAxisIndexes)
    {
	    this.displayTypeIndex = theDisplayTypeIndex;
    	this.cubeViewResult = theCubeViewResult;
    	this.bindNodes = theBindNodes; 
    	this.displayType = theDisplayType;
    	this.legendType = theLegendType;
    	this.bottomAxisIndexes = bottomAxisIndexes;
    	this.leftAxisIndexes = leftAxisIndexes;
    	this.displayScope = displayScope;
    }
    
    /**
     * The order matters: findSizeLegend must run before readZoom and readBoundField, which both
     * read sizeLegend, and the converter must exist before remapIndexes uses it.
     */
    public void init()
    {
	    if(null == cubeViewResult || cubeViewResult.isEmptyResult())
	    	emptyResult = true;
	    findSizeLegend();
    	readZoom();
    	if(!emptyResult)
    	{
	    	readBoundField();
	    	// has bound data field
	    	if(hasBoundFields)
	    	{
	    	    dataInfoMap = cubeViewResult.getTemplate_DataInfoTable();
	    	    indexConverter = new IndexConverter(dataInfoMap, displayTypeIndex);
	    	    remapIndexes();
	    	    // The legend map comes from edge 2's entry for this display type and supplies the
	    	    // bound dimension or measure index lists.
	    	    LegendIndexTable legendMap = dataInfoMap.getEdge_MapInfo(
	    	    		(short)2)[displayTypeIndex].getLegendMap();
	    		// to see whether the bound field is dimension or measure
	    		BLNode node = (BLNode)bindNodes.get(boundFieldName);
	    		// get the bound field node in data source tree
	    		// bound dimension
	    		if(4 == node.getElementType())
	    		{
	    		    buildGroupLegend(legendMap);
	    		}
	    		// bound measure
	    		else if(5 == node.getElementType())
	    		{
	    		    dimensionMode = false;
	    		    initRange(legendMap);
	    		}
	    	}
    	}
	    // Set even when nothing is bound, so the lazy checks in the getters do not run the scan
	    // again.
	    initialized = true;
    }
    
    private void remapIndexes()
    {
        bottomAxisIndexes = mapIndexes(bottomAxisIndexes, true);
        leftAxisIndexes = mapIndexes(leftAxisIndexes, false);
    }
    
    /**
     * Each slot is overwritten in place with the converter's total measure index for its position
     * i, and the slot's previous content is not read; the type is 0 for the bottom axis and 1 for
     * the left. A null array is returned unchanged.
     */
    private int[] mapIndexes(int[] indexes, boolean isBottomAxis)
    {
        if(null != indexes)
        {
            int len = indexes.length;
            int totalIndex = -1;
            int measureType = 1;
            if(isBottomAxis)
                measureType = 0;
            for(int i = 0; i < len; i++)
            {
        		indexes[i] = indexConverter.getTotalMeasureIndex(i, (short)measureType);
            }
        }
        return indexes;
        
    }
    
    /**
     * Fractions grow linearly with position, from just above 0.1 up to 1.0, before zoom is
     * applied; for example, with 3 groups at zoom 80 they are 0.32, 0.56 and 0.8. An empty group
     * list leaves both arrays empty.
     */
    private void buildGroupLegend(LegendIndexTable legendMap)
    {
	    groupIndexes = legendMap.getLegendBindDimIndexList(
	    		(short)18);
	    List groupList = cubeViewResult.getCombinationValueList(
	    		(short)2, groupIndexes, false);
	    legendPercentages = new HashMap();
	    int len = groupList.size();
	    groupValues = new DbValue[len];
	    groupPercentages = new double[len];
	    double reduceRatio = 1;

	    for(int i = 0; i < len; i++)
	    {
	    	CombinationGroup group = (CombinationGroup)groupList.get(i);
	    	groupValues[i] = group.getGroupValue();
	    	groupPercentages[i] = (0.1d + 0.9d/len * (i + 1))*zoomPercent/100;
	    	// Keyed by the value's string form, so two groups with the same string share whichever
	    	// fraction was stored last.
	    	legendPercentages.put(groupValues[i].toString(), 
	    			Double.valueOf(groupPercentages[i]));
	    }
    }
    
    /**
     * The first bound measure is converted with type 2. The legend type then sets the range scope:
     * 6, 9 and 10 use the whole cube, 7 crosses both axes, 8 uses the bottom axis and 22 the left
     * axis.
     */
    private void initRange(LegendIndexTable legendMap)
    {
		groupIndexes = legendMap.getLegendBindMeasureIndexList(
				(short)18);
		int measureIndex = this.indexConverter.getTotalMeasureIndex(groupIndexes[0], 
				(short)2);
		switch(legendType)
		{
			case 6:
			case 9:
			case 10:
				minMaxValues = cubeViewResult.getMinAndMaxMeasureValue(
								(short)5, 
								-1, 
								measureIndex, 
								false, 
								false);
				break;
			case 7:
				setRangeByGroup(measureIndex);
				break;
			case 8:
				setBottomRange(measureIndex);
				break;
			case 22:
				setLeftRange(measureIndex);
				break;
			default:
				break;
		}
		
	
    }
    
    /**
     * Cached result; it stays -1 unless a measure is bound.
     */
    private int measureIdxInLegend  = -1;
    
    /**
     * Recomputed on each call in measure mode; returns -1 in dimension mode or when no field is
     * bound.
     */
    public int getMeasureIdxInLegendCombination()
    {
    	if(!initialized)
		{
			init();
		}
		if(hasBoundFields)
		{
			if(!dimensionMode)
				measureIdxInLegend = indexConverter.getTotalIndexInLegendCombination(groupIndexes[0], 
	    			IndexConverter.MEASURE);
		}	
		return measureIdxInLegend;
    }
    
    /**
     * Scope 0 uses all left measures, scope 1 only the left measure at displayTypeIndex, and scope
     * 2 uses the left measures when the bottom axis has measures. Each missing-array case falls
     * back to the whole range, and an unknown scope only logs, leaving minMaxValues unset.
     */
    private void setLeftRange(int measureIndex)
    {
        switch(this.displayScope)
        {
    	    case 0:
		        if(null == this.leftAxisIndexes)
		            setDefaultRange(measureIndex);
		        else
		            setIndexRange(measureIndex, leftAxisIndexes);
		        break;
		    case 1:
		        if(null == this.leftAxisIndexes)
		        {
		            if(JRLog.isError(2))
		                JRLog.error(2, "Inner logic Error! not left axis measure, but with display type scope of VA_DISPLAYTYPESCOPE_LEFTAXIS." );
		            setDefaultRange(measureIndex);
		        }
		        else
		        {
		            int tmpIndex[] = new int[1];
		            // displayTypeIndex must be less than the length of leftAxisIndexes.
		            tmpIndex[0] = leftAxisIndexes[displayTypeIndex];
		            setIndexRange(measureIndex, tmpIndex);
		        }
		        break;
		    case 2:
		        if(null == this.bottomAxisIndexes)
		        {
		            if(JRLog.isError(2))
		                JRLog.error(2, "Inner logic Error! not bottom axis measure, but with display type scope of VA_DISPLAYTYPESCOPE_BOTTOMAXIS.");
		            setDefaultRange(measureIndex);
		        }
		        else
		        {
		            if(null == this.leftAxisIndexes)
		                setDefaultRange(measureIndex);
		            else
		                setIndexRange(measureIndex, leftAxisIndexes);
		        }
		        break;
		    default:
		        if(JRLog.isError(2))
		            JRLog.error(2, "Inner logic Error! No identifer displayType scope, it is: " + displayScope);
		        break;
        }
    }
    
    /**
     * Mirrors setLeftRange with the axes swapped: scope 2 narrows to the bottom measure at
     * displayTypeIndex, and scope 1 needs left measures before it uses the bottom ones.
     */
    private void setBottomRange(int measureIndex)
    {
        switch(this.displayScope)
        {
            case 0:
            	if(null == this.bottomAxisIndexes)
                    setDefaultRange(measureIndex);
                else
                    setIndexRange(measureIndex, bottomAxisIndexes);
                break;
	        case 1:
	            if(null == this.leftAxisIndexes)
	            {
	                if(JRLog.isError(2))
	                    JRLog.error(2, "Inner logic Error! not left axis measure, but with display type scope of VA_DISPLAYTYPESCOPE_LEFTAXIS.");
	                setDefaultRange(measureIndex);
	            }
	            else
	            {
	                if(null == this.bottomAxisIndexes)
	                    setDefaultRange(measureIndex);
	                else
	                    setIndexRange(measureIndex, bottomAxisIndexes);
	            }
	            break;
	        case 2:
	            if(null == this.bottomAxisIndexes)
	            {
	                if(JRLog.isError(2))
	                    JRLog.error(2, "Inner logic Error! not bottom axis measure, but with display type scope of VA_DISPLAYTYPESCOPE_BOTTOMAXIS.");
	                setDefaultRange(measureIndex);
	            }
	            else
	            {
	                int tmpIndex[] = new int[1];
	                tmpIndex[0] = bottomAxisIndexes[displayTypeIndex];
	                setIndexRange(measureIndex, tmpIndex);
	            }
	            break;
	        default:
	            if(JRLog.isError(2))
	                JRLog.error(2, "Inner logic Error! No identifer displayType scope, it is: " + displayScope);
	            break;
        }
    }
    
    /**
     * Each index becomes its own one-element group, exactly as in setSingleIndexRange.
     */
    private void setIndexRange(int measureIndex, int[] indexes)
    {
        setGroupRange(measureIndex, indexes);
    }
    
    /**
     * The same query as setFullRange; it differs from initRange's legend-type 6, 9 and 10 query
     * only in the fourth argument being true.
     */
    private void setDefaultRange(int measureIndex)
    {
        minMaxValues = 
		    this.cubeViewResult.getMinAndMaxMeasureValue(
					(short)5, 
					-1, 
					measureIndex, 
					true, 
					false);
    }
    
    /**
     * When both axes carry measures, the range is taken over bottom/left pairs; when only one
     * does, over that axis's single indexes; when neither does, over the whole cube. Scopes 1 and
     * 2 first narrow their own axis to the entry at displayTypeIndex.
     */
    private void setRangeByGroup(int measureIndex)
    {
        switch(this.displayScope)
        {
            case 0:
                if(null == this.bottomAxisIndexes)
                {
                    if(null == this.leftAxisIndexes)
                        setFullRange(measureIndex);
                    else
                        setSingleIndexRange(measureIndex, leftAxisIndexes);
                }
                else
                {
                    if(null == this.leftAxisIndexes)
                        setSingleIndexRange(measureIndex, bottomAxisIndexes);
                    else
                        setCrossRange(measureIndex, bottomAxisIndexes, leftAxisIndexes);
                }
                break;
	        case 1:
	            if(null == this.leftAxisIndexes)
	            {
	                if(JRLog.isError(2))
	                    JRLog.error(2, "Inner logic Error! not left axis measure, but with display type scope of VA_DISPLAYTYPESCOPE_LEFTAXIS.");
		            setFullRange(measureIndex);
	            }
	            else
	            {
	                if(null == bottomAxisIndexes)
	                {
		                int tmpIndex[] = new int[1];
		                tmpIndex[0] = leftAxisIndexes[displayTypeIndex];
	                    setSingleIndexRange(measureIndex, tmpIndex);
	                }
	                else
	                {
		                int tmpIndex[] = new int[1];
		                tmpIndex[0] = leftAxisIndexes[displayTypeIndex];
	                    setCrossRange(measureIndex, bottomAxisIndexes, tmpIndex);
	                }
	            }
	            break;
	        case 2:
	            if(null == this.bottomAxisIndexes)
	            {
	                if(JRLog.isError(2))
	                    JRLog.error(2, "Inner logic Error! not bottom axis measure, but with display type scope of VA_DISPLAYTYPESCOPE_BOTTOMAXIS.");
		            setFullRange(measureIndex);
	            }
	            else
	            {
	                if(null == leftAxisIndexes)
	                {
		                int tmpIndex[] = new int[1];
		                tmpIndex[0] = bottomAxisIndexes[displayTypeIndex];
	                    setSingleIndexRange(measureIndex, tmpIndex);
	                }
	                else
	                {
		                int tmpIndex[] = new int[1];
		                tmpIndex[0] = bottomAxisIndexes[displayTypeIndex];
	                    setCrossRange(measureIndex, tmpIndex, leftAxisIndexes);
	                }
	            }
	            break;
	        default:
	            if(JRLog.isError(2))
	                JRLog.error(2, "Inner logic Error! No identifer displayType scope, it is: " + displayScope);
	            break;
        }
    }
    
    private void setFullRange(int measureIndex)
    {
        minMaxValues = 
		    this.cubeViewResult.getMinAndMaxMeasureValue(
					(short)5, 
					-1, 
					measureIndex, 
					true, 
					false);
    }
    
    /**
     * Every caller passes bottom-axis indexes first, so each pair is ordered bottom then left.
     */
    private void setCrossRange(int measureIndex, int[] tmpIndex1, int[] tmpIndex2)
    {
        List groups = this.crossIndexes(tmpIndex1, tmpIndex2);
        minMaxValues = 
		    this.cubeViewResult.getMinAndMaxMeasureValueWithGroup(
					(short)5, 
					-1, 
					measureIndex, 
					groups, 
					false, 
					this.displayTypeIndex);
    }
    
    /**
     * Builds the cross product with the first array as the outer loop; for example, [1, 2] crossed
     * with [5] gives [1, 5] and [2, 5]. An empty array on either side yields an empty list.
     */
    private List crossIndexes(int[] tmpIndex1, int[] tmpIndex2)
    {
        List indexesList = new ArrayList();
        int group[] = null;
        int len1 = tmpIndex1.length;
        int len2 = tmpIndex2.length;
        for(int i = 0; i < len1; i++)
        {
            for(int j = 0; j < len2; j++)
            {
                group = new int[2];
                group[0] = tmpIndex1[i];
                group[1] = tmpIndex2[j];
                indexesList.add(group);
            }
        }
        return indexesList;
    }
    
    private void setSingleIndexRange(int measureIndex, int tmpIndex[])
    {
        setGroupRange(measureIndex, tmpIndex);
    }
    
    private void setGroupRange(int measureIndex, int[] tmpIndex)
    {
        List groups = this.singleIndexes(tmpIndex);
        minMaxValues = 
		    this.cubeViewResult.getMinAndMaxMeasureValueWithGroup(
					(short)5, 
					-1, 
					measureIndex, 
					groups, 
					false, 
					this.displayTypeIndex);
    }
    
    /**
     * Wraps each index in its own one-element array; for example, [3, 4] becomes [3] and [4].
     */
    private List singleIndexes(int[] indexes)
    {
        List indexesList = new ArrayList();
        int len = indexes.length;
        int[] group = null;
        for(int i = 0; i < len; i++)
        {
            group = new int[1];
            group[0] = indexes[i];
            indexesList.add(group);
        }
        return indexesList;

    }

    public short getDisplayTypeIndex()
    {
    	return displayTypeIndex;
    }
    
    /**
     * Intended for a decimal, float or real measure range. For any other type doubleMinMax logs
     * and returns [0, 0], and because the ends are equal the result is the full zoom fraction.
     */
    public double getSizePercentageForSumValue(double value)
    {
		if(!initialized)
		{
			init();
		}
		double[] minMax = doubleMinMax();
		return percentageInRange(minMax, value);		
    }
    
    /**
     * The integer counterpart; a non-integer range comes back as [0, 0] and gives the full zoom
     * fraction.
     */
    public double getSizePercentageForSumValue(long value)
    {
		if(!initialized)
		{
			init();
		}
		long[] minMax = longMinMax();
		return percentageInLongRange(minMax, value);	
    }
    
    /** 
     *  get size legend status
     * 
     * @return 0 - no bound fields. 1 - bound dimension 2 - bound measure field  
     */
    public short getBindFieldStatus()
    {
		if(!initialized)
		{
			init();
		}
		
    	int status = 0;
		if(hasBoundFields)
		{
			if(dimensionMode)
				status = 1;
			else
				status = 2;
		}
		return (short)status;
    }
    
    /**
     * values is one legend combination, and the converter gives the position of the bound field
     * inside it. With no bound field, every item gets the same base fraction.
     */
    public double getSizePercentage(List values)
    {
		if(!initialized)
		{
			init();
		}
		if(hasBoundFields)
		{
			if(dimensionMode)
			{
				return getSizePercentageForDim(values);
			}
			else
			{
				int totalIndex = indexConverter.getTotalIndexInLegendCombination(groupIndexes[0], 
	    			IndexConverter.MEASURE);
				DbValue value = (DbValue)values.get(totalIndex);
				return getSizePercentageForMeasure(value);
			}
		}
		else
			return baseSizePercentage();
    }
    
    /**
     * baseScale is 1.0, so this is 0.8 at the default zoom of 80.
     */
    private double baseSizePercentage()
    {
    	return baseScale * zoomPercent/100;
    }
    
    /**
     * The value's string form must match a key stored by buildGroupLegend; a missing key gives a
     * null Double, and unboxing it throws NullPointerException.
     */
    public double getSizePercentageForDim(List values)
    {
		if(!initialized)
		{
			init();
		}
		int totalIndex = indexConverter.getTotalIndexInLegendCombination(groupIndexes[0], 
	    			IndexConverter.DIMENSION);
		DbValue value = (DbValue)values.get(totalIndex);
		Double percentage = (Double)legendPercentages.get(value.toString());
		return percentage.doubleValue();
    }
    
    public double getSizePercentageForMeasure(DbValue value)
    {
		if(!initialized)
		{
			init();
		}
		return percentageForValue(value);
    }

    /**
     * Also stores the range's SQL type in sqlType, which SizeInfoImpl later receives. An
     * unsupported type logs and leaves both ends at 0.
     */
    private long[] longMinMax()
    {
		sqlType = minMaxValues[0].getSqlType();
    	long minMax[] = new long[2];
		switch(sqlType)
		{
	    	case Types.TINYINT:
	    		minMax = new long[2];
	    		minMax[0] = ((DbTinyInt)minMaxValues[0]).get();
	    		minMax[1] = ((DbTinyInt)minMaxValues[1]).get();
	    		break;
	    	case Types.SMALLINT:
	    		minMax[0] = ((DbSmallInt)minMaxValues[0]).get();
	    		minMax[1] = ((DbSmallInt)minMaxValues[1]).get();
	    		break;
	    	case Types.INTEGER:
	    		minMax[0] = ((DbInteger)minMaxValues[0]).get();
	    		minMax[1] = ((DbInteger)minMaxValues[1]).get();
	    		break;
	    	case Types.BIGINT:
	    		minMax[0] = ((DbBigInt)minMaxValues[0]).get();
	    		minMax[1] = ((DbBigInt)minMaxValues[1]).get();
	    		break;
	    	default:
	    		if(JRLog.isError(2))
	    			JRLog.error(2, "measure with invalid data type for invoking such method of getLongMin_MaxValue()!");
		}
		return minMax;
    }
    
    /**
     * Same contract as longMinMax, but for decimal, float and real ranges.
     */
    private double[] doubleMinMax()
    {
		sqlType = minMaxValues[0].getSqlType();
    	double minMax[] = new double[2];
		switch(sqlType)
		{
	    	case Types.NUMERIC:
	    	case Types.DECIMAL:
	    		minMax[0] = ((DbDecimal)minMaxValues[0]).get().doubleValue();
	    		minMax[1] = ((DbDecimal)minMaxValues[1]).get().doubleValue();
	    		break;
	    	case Types.DOUBLE:
	    	case Types.FLOAT:
	    		minMax[0] = ((DbDouble)minMaxValues[0]).get();
	    		minMax[1] = ((DbDouble)minMaxValues[1]).get();
	    		break;
	    	case Types.REAL:
	    		minMax[0] = ((DbReal)minMaxValues[0]).get();
	    		minMax[1] = ((DbReal)minMaxValues[1]).get();
	    		break;
	    	default:
	    		if(JRLog.isError(2))
	    			JRLog.error(2, "measure with invalid data type for invoking such method of getDoubleMin_MaxValue()!");
		}
		return minMax;
    }
    
    /**
     * The last SQL type read from minMaxValues; it stays 0 until one of the min/max readers runs.
     */
    private int sqlType = 0;
    
    /**
     * The value is cast to the same Db type as the range, so it must share the measure's type. A
     * null value gets the full zoom fraction, and an unlisted type gets a fixed 0.8 that zoom does
     * not scale.
     */
    private double percentageForValue(DbValue value)
    {
    	if(value.isNull())
    		return 1.0 * zoomPercent / 100.0;
    	
		sqlType = minMaxValues[0].getSqlType();
    	double minMax[] = null;
		switch(sqlType)
		{
	    	case Types.NUMERIC:
	    	case Types.DECIMAL:
	    		minMax = new double[2];
	    		minMax[0] = ((DbDecimal)minMaxValues[0]).get().doubleValue();
	    		minMax[1] = ((DbDecimal)minMaxValues[1]).get().doubleValue();
	    		return this.percentageInRange(minMax, ((DbDecimal)value).get().doubleValue());
	    	case Types.DOUBLE:
	    	case Types.FLOAT:
	    		minMax = new double[2];
	    		minMax[0] = ((DbDouble)minMaxValues[0]).get();
	    		minMax[1] = ((DbDouble)minMaxValues[1]).get();
	    		return this.percentageInRange(minMax, ((DbDouble)value).get());
	    	case Types.REAL:
	    		minMax = new double[2];
	    		minMax[0] = ((DbReal)minMaxValues[0]).get();
	    		minMax[1] = ((DbReal)minMaxValues[1]).get();
	    		return this.percentageInRange(minMax, ((DbReal)value).get());
	    	case Types.TINYINT:
	    		long tinyMinMax[] = new long[2];
	    		tinyMinMax[0] = ((DbTinyInt)minMaxValues[0]).get();
	    		tinyMinMax[1] = ((DbTinyInt)minMaxValues[1]).get();
	    		return this.percentageInLongRange(tinyMinMax, ((DbTinyInt)value).get());
	    	case Types.SMALLINT:
	    		long smallMinMax[] = new long[2];
	    		smallMinMax[0] = ((DbSmallInt)minMaxValues[0]).get();
	    		smallMinMax[1] = ((DbSmallInt)minMaxValues[1]).get();
	    		return this.percentageInLongRange(smallMinMax, ((DbSmallInt)value).get());
	    	case Types.INTEGER:
	    		long intMinMax[] = new long[2];
	    		intMinMax[0] = ((DbInteger)minMaxValues[0]).get();
	    		intMinMax[1] = ((DbInteger)minMaxValues[1]).get();
	    		return this.percentageInLongRange(intMinMax, ((DbInteger)value).get());
	    	case Types.BIGINT:
	    		long bigMinMax[] = new long[2];
	    		bigMinMax[0] = ((DbBigInt)minMaxValues[0]).get();
	    		bigMinMax[1] = ((DbBigInt)minMaxValues[1]).get();
	    		return this.percentageInLongRange(bigMinMax, ((DbBigInt)value).get());
	    	default:
	    		return 0.8d;
		}

    }
    
    /**
     * Returns the sum unchanged.
     */
    public double calculateSizeValueWithSumValue(double sumValue)
    {
    	return sumValue;
    }
    
    /**
     * The baseline is zero unless the range dips below it. For example, min 20, max 100, value 60
     * gives 0.6, or 0.48 at zoom 80; min -50, max 50, value 0 uses baseline -50 and gives 0.5.
     * Equal ends return the full zoom fraction.
     */
    private double percentageInRange(double[] minMax, double value)
    {
    	double tmp = 0d;
    	if(minMax[1] == minMax[0])
    		tmp = 1d;
    	else
    	{
    		double max1 = Math.min(0d, minMax[0]);
    		tmp = (value - max1)/(minMax[1]-max1);
    	}
    	return tmp * zoomPercent / 100;
    }
    
    private double percentageInLongRange(long[]minMax, long value)
    {
    	double tmp = 0d;
    	if(minMax[1] == minMax[0])
    		tmp = 1d;
    	else
    	{
    		long max1 = Math.min(0, minMax[0]);
    		// Multiplying by 1.0 forces floating division; for example, min 0, max 4, value 1
    		// gives 0.25, or 0.2 at zoom 80.
    		tmp = (value - max1)*1.0/(minMax[1]-max1);
    	}
    	return tmp * zoomPercent / 100;
    }

    /**
     * Unpacks the range by its SQL type and builds entries from it; a non-numeric type gives null.
     */
    private SizeInfo legendSizeInfo()
    {
		sqlType = minMaxValues[0].getSqlType();
    	double minMax[] = null;
    	switch(sqlType)
		{
	    	case Types.NUMERIC:
	    	case Types.DECIMAL:
	    		minMax = new double[2];
	    		minMax[0] = ((DbDecimal)minMaxValues[0]).get().doubleValue();
	    		minMax[1] = ((DbDecimal)minMaxValues[1]).get().doubleValue();	
	    		return this.getcalculateSizeInfoStub(minMax);	
	    	case Types.DOUBLE:
	    	case Types.FLOAT:
	    		minMax = new double[2];
	    		minMax[0] = ((DbDouble)minMaxValues[0]).get();
	    		minMax[1] = ((DbDouble)minMaxValues[1]).get();
	    		return this.getcalculateSizeInfoStub(minMax);			
	    	case Types.REAL:
	    		minMax = new double[2];
	    		minMax[0] = ((DbReal)minMaxValues[0]).get();
	    		minMax[1] = ((DbReal)minMaxValues[1]).get();
	    		return this.getcalculateSizeInfoStub(minMax);	
	    	case Types.TINYINT:
	    		long tinyMinMax[] = new long[2];
	    		tinyMinMax[0] = ((DbTinyInt)minMaxValues[0]).get();
	    		tinyMinMax[1] = ((DbTinyInt)minMaxValues[1]).get();
	    		return this.getcalculateSizeInfoStub(tinyMinMax);		
	    	case Types.SMALLINT:
	    		long smallMinMax[] = new long[2];
	    		smallMinMax[0] = ((DbSmallInt)minMaxValues[0]).get();
	    		smallMinMax[1] = ((DbSmallInt)minMaxValues[1]).get();
	    		return this.getcalculateSizeInfoStub(smallMinMax);	
	    	case Types.INTEGER:
	    		long intMinMax[] = new long[2];
	    		intMinMax[0] = ((DbInteger)minMaxValues[0]).get();
	    		intMinMax[1] = ((DbInteger)minMaxValues[1]).get();
	    		return this.getcalculateSizeInfoStub(intMinMax);	
	    	case Types.BIGINT:
	    		long bigMinMax[] = new long[2];
	    		bigMinMax[0] = ((DbBigInt)minMaxValues[0]).get();
	    		bigMinMax[1] = ((DbBigInt)minMaxValues[1]).get();
	    		return this.getcalculateSizeInfoStub(bigMinMax);	
	    	default:
	    		return null;
		}
    }
    
    /**
     * Returns null for an empty result, when no field is bound, or for a non-numeric measure. The
     * empty check comes after init() because only init() sets the empty flag.
     */
    public SizeInfo getSizeInfoInUI()
    {
		if(!initialized)
			init();
    	if(!emptyResult)
    	{
	    	if(hasBoundFields)
	    	{
	    		if(dimensionMode)
	    		{
	    			return new SizeInfoImpl(groupValues, null, groupPercentages, sqlType);
	    		}
	    		else
	    			return legendSizeInfo();
	    	}
    	}
    	return null;

    }
    
    /**
     * Public entry points that forward to rangeSizeInfo; the double and long overloads share the
     * tick logic below.
     */
    public SizeInfo getcalculateSizeInfoStub(double[] minMax)
    {
		return rangeSizeInfo(minMax);		
    }
    
    public SizeInfo getcalculateSizeInfoStub(long[] minMax)
    { 	
		return rangeSizeInfo(minMax);		
    }
    
    /**
     * A span no larger than min / autoDivisor produces only the two end entries.
     */
    private int autoDivisor = 10;
    
    /**
     * The span is max when the range crosses zero and max - min when both ends are non-negative;
     * any other range gives just its two ends. A span of 1 or more is scaled down and a span
     * between 0 and 1 is scaled up before ticks are built.
     */
    private SizeInfo rangeSizeInfo(double[] minMax)
    {
    	double min = 0d;
    	double max = 0d;
    	if(minMax[1]>0 && minMax[0]<0)
    	{
    		min = 0d;
    		max = minMax[1];
    	}
    	else if(minMax[1]>=0 && minMax[0]>=0)
    	{
    		min = 0d;
    		max = minMax[1]-minMax[0];
    	}
    	else
    	{
    		return pairSizeInfo(minMax[0], minMax[1]);
    	}
    	
    	// For example, min 1000 and max 1050 give span 50, which is at most 100, so the legend
    	// shows only 1000 and 1050.
    	if(max<=minMax[0]/autoDivisor)
    	{
    		return pairSizeInfo(minMax[0], minMax[1]);
    	}
    	else if(max>=1d)
    	{
    		// scaleDown sets powerOfTen, tenths and hundredths, which buildSizeInfo reads, so the
    		// scaling call must come first.
    		scaleDown(max);
    		return buildSizeInfo(minMax, true);
    	}
    	else if(max == 0)
    	{
    		return singleValueSizeInfo(minMax[0]);
    	}
    	else
    	{
    		scaleUp(max);
    		return buildSizeInfo(minMax, false);
    	}
    }
    
    /**
     * Tries four step candidates and keeps the one giving the most steps, up to 8, then lists min,
     * each step multiple between the ends, and max. For example, [0, 250] uses step 50 and gives
     * 0, 50, 100, 150, 200, 250.
     */
    private SizeInfo buildSizeInfo(double[] minMax, boolean bigThanOne)
    {
    	bestCount = 0;
    	if(bigThanOne)
    	{
    		checkScaledStep(5, false);
    		checkScaledStep(2, false);
    		checkScaledStep(1, true);
    		checkScaledStep(2, true);
    	}
    	else
   		{
    		checkStep(5, false);
    		checkStep(2, false);
    		checkStep(1, true);
    		checkStep(2, true);
    	} 
    	// The cast truncates, so inner ticks start at the first multiple of stepSize above
    	// startFloor; min itself is always the first entry.
    	int startFloor = (int)(minMax[0] / stepSize);
    	int endFloor = (int)(minMax[1] / stepSize);
    	int tmpCount = 0;
    	// When max is an exact multiple of the step, the last inner tick is dropped so max is not
    	// listed twice.
    	if(endFloor * stepSize == minMax[1])
    	{
    		tmpCount = 1;
    	}
    	int ncount = endFloor - startFloor + 2 - tmpCount;
    	double[] valueses = new double[ncount];
    	double[] percentages = new double[ncount];
    	valueses[0] = minMax[0];
    	for(int i=0; i<endFloor-startFloor-tmpCount;i++)
    	{
    		valueses[i+1] = stepSize * (startFloor + i + 1);
    	}
    	valueses[ncount-1] = minMax[1];
    	for(int i=0;i<ncount;i++)
    	{
    		percentages[i] = percentageInRange(minMax, valueses[i]);
    	}
    	
    	return new SizeInfoImpl(null, valueses, percentages, sqlType);
    }
    
    /**
     * The step count of the best candidate so far; buildSizeInfo resets it to 0 before each
     * search.
     */
    private int bestCount;

    /**
     * Used after scaleUp. For example, span 0.25 gives tenths 2 and hundredths 25, and the first
     * call picks 5 steps of 0.05, which no later call beats.
     */
    private void checkStep(int divisor, boolean digit)
    {
		// one
		if(digit)
		{
		    checkStepCandidate(tenths, divisor, 1);
		}
		// tenth
		else
		{
		    checkStepCandidate(hundredths, divisor, 10);
		}
    }
    
    /**
     * cstDig is the number of steps the candidate gives; counts above 8 are rejected, and a strict
     * comparison keeps the earlier candidate on a tie.
     */
    private void checkStepCandidate(int scaledValue, int divisor, int digitDiv)
    {
    	int cstDig = scaledValue/divisor;
    	if (cstDig > 8)
    	    return;
    	if (cstDig > bestCount)
    	{
    	    bestCount = cstDig;
    	    stepSize = (double)divisor/(powerOfTen*digitDiv);
    	}
    }
    
    private void checkScaledStep(int divisor, boolean digit)
    {
    	if(digit)
    	    checkScaledCandidate(tenths,divisor, 10);
    	else
    	    checkScaledCandidate(hundredths,divisor, 100);
    }
    
    /**
     * Chosen tick distance, in the range's own units.
     */
    private double stepSize;
    /**
     * For example, span 250 gives powerOfTen 1000 and hundredths 25; divisor 5 gives 5 steps of 5
     * * 1000 / 100 = 50.
     */
    private void checkScaledCandidate(int scaledValue, int divisor, int digitDiv)
    {
		int cstDig = scaledValue/divisor;
		if (cstDig > 8)
		    return;
		if (cstDig > bestCount)
		{
		    bestCount = cstDig;
		    stepSize = (double)divisor*powerOfTen/digitDiv;
		}

    }
    
    /**
     * The same case split as the double overload, but min / autoDivisor is integer division, so
     * min 1005 gives 100.
     */
    private SizeInfo rangeSizeInfo(long[] minMax)
    {
    	long min = 0l;
    	long max = 0l;
    	if(minMax[1]>0 && minMax[0]<0)
    	{
    		min = 0;
    		max = minMax[1];
    	}
    	else if(minMax[1]>=0 && minMax[0]>=0)
    	{
    		min = 0;
    		max = minMax[1]-minMax[0];
    	}
    	else
    	{
    		return pairSizeInfo(minMax[0], minMax[1]);
    	}
    	
    	if(max<=minMax[0]/autoDivisor)
    	{
    		return pairSizeInfo(minMax[0], minMax[1]);
    	}
    	if(max>=1)
    	{
    		scaleDown(max);
    		// Copied to doubles because buildSizeInfo and percentageInRange work on doubles.
    		double[] tmpMinMax = new double[2];
    		tmpMinMax[0] = minMax[0];
    		tmpMinMax[1] = minMax[1];
    		return buildSizeInfo(tmpMinMax, true);
    	}
    	else if(max == 0)
    	{
    		return singleValueSizeInfo(minMax[0]);
    	}
    	else
    	{
    		return null;
    	}
    }
    
    /**
     * A single entry for a range with no span.
     */
    private SizeInfo singleValueSizeInfo(double value)
    {
    	double[] values = new double[1];
    	values[0] = value;
    	double[] percentages = new double[1];
    	percentages[0] = 1 * zoomPercent / 100;
		return new SizeInfoImpl(null, values, percentages, sqlType);
    }
    
    /**
     * Scratch state written by scaleUp or scaleDown and read by the step-check methods; it is
     * shared across calls, so each tick build must rescale first.
     */
    private long powerOfTen;
    private int tenths;
    private int hundredths;
    /**
     * Multiplies value by ten until it reaches at least 1, counting the factor in powerOfTen, so
     * tenths holds the leading digit and hundredths the leading two digits. For example, 0.25
     * gives powerOfTen 10, tenths 2 and hundredths 25.
     */
    private void scaleUp(double value)
    {
    	powerOfTen = 1L;
		double val = value;
		if (val < 1.0)
		{
		    do {
				powerOfTen *= 10L;
				val *= 10.0;
		    } while (val < 1.0);
		}
		
		tenths = (int)val;
		hundredths = (int)(val*10.0);
    }
    
    /**
     * For example, 1000 and 1050 at zoom 80 give about 0.762 and 0.8.
     */
    private SizeInfo pairSizeInfo(double min, double max)
    {
		double[] minMax = new double[2];
		minMax[0] = min;
		minMax[1] = max;		
		double[] percentages = new double[2];
		percentages[0] = percentageInRange(minMax, minMax[0]);
		percentages[1] = percentageInRange(minMax, minMax[1]);
		return new SizeInfoImpl(null, minMax, percentages, sqlType);
    }
    
    /**
     * Divides value by ten until it is below 1; for example, 250 gives powerOfTen 1000, tenths 2
     * and hundredths 25.
     */
    private void scaleDown(double value)
    {
		powerOfTen = 1L;
		double val = value;
		if (val >= 1.0)
		{
		    do {
				powerOfTen *= 10L;
				val /= 10.0;
		    } while (val >= 1.0);
		}
		tenths = (int)(val*10.0);
		hundredths = (int)(val*100.0);
    }
    
    
    
    /**
     * read the zoom value of property page.
     */
    private void readZoom()
    {
    	// sizeLegend must already have been found. An auto zoom gives 100; otherwise the property
    	// must hold an Integer.
    	Propertiable property = sizeLegend.getPropertyByName("Zoom");
    	if(property.isCurrentAutoValue())
    		zoomPercent = 100;
    	else
    		zoomPercent = ((Integer)property.getObject()).intValue();
    	
    }
    
    /**
     * read the bound field of the size legend.
     */
    private void readBoundField()
    {
    	// Takes a name only when exactly one field is bound, and clears hasBoundFields when none
    	// is.
    	if(null == boundFieldName && hasBoundFields)
    	{
    		List boundFields = sizeLegend.getBLBoundFields();
    		int size = boundFields.size();
    		if(size == 1)
    		{
    			boundFieldName = (String)boundFields.get(0);
    		}
    		else if(size == 0)
    	    	hasBoundFields = false;
    	}
    }
    
    /**
     * find out the size legend.
     */
    private void findSizeLegend()
    {
    	// Every child is cast to JetRptVCTLegend. The last child with object type 327702 wins, and
    	// if none matches, sizeLegend stays null.
    	JetRptVCTLegend tmpLegend = null;
        Vector children = displayType.getChildren();
        int len = children.size();
        for(int i = 0; i < len; i++)
        {
            tmpLegend = (JetRptVCTLegend)children.get(i);
            if(tmpLegend.getObjectType() == 327702)
            {
                sizeLegend = (JetRptVCTSizeLegend)tmpLegend;
            }
        }
    }
    
    /**
     * Triggers init, so the returned value reflects the legend's Zoom property and not the default
     * 80.
     */
    public int getZoomValue()
    {
		if(!initialized)
		{
			init();
		}
		return zoomPercent;
    }

}
