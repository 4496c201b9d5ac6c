/*
 * Turns one row of combined cube values into the values shown by a data label legend. On the first
 * request it reads the template's edge layout: the edge 0 and edge 1 measure counts, the edge 2
 * dimension count for this legend's panel, and which of those dimensions and measures the legend
 * binds. It then picks those positions out of the combination list, dimensions first and then
 * measures. isBindAMeasure separately checks the element type of the bound field in the node map.
 */
package jet.va.legendLogicImpl;

import com.mirevo.resource.ResourceEnv;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.connect.DbValue;
import jet.report.vct.legend.JetRptVCTDataLabelLegend;
import jet.universe.businesslogic.BLNode;
import jet.va.base.Edge_MapInfo;
import jet.va.base.LegendIndexTable;
import jet.va.base.Template_dataInfoMap;
import jet.va.legendLogic.DataLabelLegendHandle;
import jet.va.vctData.VCTCubeViewResult;

public class DataLabelLegendHandleImpl implements DataLabelLegendHandle{
	private VCTCubeViewResult viewResult;
	private ResourceEnv resourceEnv;
	private HashMap nodeMap;
	
	private JetRptVCTDataLabelLegend dataLabelLegend = null;
	
	/**
	 * Set by init so that the edge layout is read once, on the first value request.
	 */
	boolean inited = false;
	
	private short legendIndex = 0;
	
	//The measure count of edge 0
	private int edge0MeasureCount = 0;
	
	//The measure count of edge1
	private int edge1MeasureCount = 0;
	
	//The dimension count of edge 2, which included the dimensions in the same panel with the data label legend only.
	private int dimensionCount = 0;	
	
	//The index of the dimensions which the data label legend bind in edge 2. 
	private int[] legendDimIndexes = null;
	
	//The index of the measures which the data label legend bind in edge 2.
	private int[] legendMeasureIndexes = null; 
	
	/** Creates a new instance of DataLabelLegendHandleImpl */
	public DataLabelLegendHandleImpl(JetRptVCTDataLabelLegend dataLabelLegend, VCTCubeViewResult viewResult, ResourceEnv resourceEnv, HashMap nodeMap, short legendIndex) {
		this.resourceEnv = resourceEnv;
		this.nodeMap = nodeMap;
		this.viewResult = viewResult;
		this.dataLabelLegend = dataLabelLegend;
		this.legendIndex = legendIndex;
	}
	
	/**
	 * Returns null when the legend has no bound fields, and otherwise one value per bound field.
	 */
	public DbValue[] getDataLabelValuewithCombination( List combinationData ) {
		int dataLabelCount;
		if( !inited ) {
			init();
		}
		List labelFields = dataLabelLegend.getBLBoundFields();
		dataLabelCount = labelFields.size();		
		DbValue[] labelValues = new DbValue[dataLabelCount];
		if( dataLabelCount == 0 ) {
			return null;
		}
		// Collects dimension values first, then measure values; the result is filled in that
		// order.
		List labelValueList = new Vector();
		
		//Add the dimension values of data label
		if( legendDimIndexes != null ) {
			for( int i=0; i<legendDimIndexes.length; i++ ) {
				// Dimension indexes are used directly as positions, because the combination list
				// starts with the edge 2 dimensions.
				labelValueList.add( combinationData.get( legendDimIndexes[i] ) );
			}
		}
		
		//Add the measure values of data label
		int measureIndexBase = edge0MeasureCount + edge1MeasureCount + dimensionCount;
		if( legendMeasureIndexes != null ) {
			for( int i=0; i<legendMeasureIndexes.length; i++ ) {
				labelValueList.add( combinationData.get( measureIndexBase + legendMeasureIndexes[i] ) );
			}
		}
		
		// Only the first dataLabelCount collected values are copied; the list must hold at least
		// that many, or get throws.
		for( int i=0; i<dataLabelCount; i++ ) {
			labelValues[i] = (DbValue) labelValueList.get( i );
		}							  
		
		return labelValues;
	}
	
	public void init() {
		// Sets the flag before reading, so a failure part way through is not retried on the next
		// call.
		inited = true;
		Template_dataInfoMap mapInfo = viewResult.getTemplate_DataInfoTable();
		// Edge 2 has one map entry per panel, selected by legendIndex; edges 0 and 1 are read from
		// their first entry only.
		Edge_MapInfo edge2Info = mapInfo.getEdge_MapInfo( (short) 2 )[legendIndex];
		dimensionCount = edge2Info.getDimensionMapTable().size();
		LegendIndexTable legendMap = edge2Info.getLegendMap();
	
		Edge_MapInfo edge0Info = mapInfo.getEdge_MapInfo( (short) 0 )[0];
		Edge_MapInfo edge1Info = mapInfo.getEdge_MapInfo( (short) 1 )[0];
		edge0MeasureCount = edge0Info.getMeasureMapTable().size();
		edge1MeasureCount = edge1Info.getMeasureMapTable().size();
	
		// Both index lists are looked up with legend code 19 in the panel's legend index table;
		// either may be null, which the value method treats as no bindings.
		legendDimIndexes = legendMap.getLegendBindDimIndexList( (short) 19 );
		legendMeasureIndexes = legendMap.getLegendBindMeasureIndexList( (short) 19 );
	}
	
	
	/**
	 * Returns true only when exactly one field is bound and that field's element type is 5; any
	 * other field count gives false.
	 */
	public boolean isBindAMeasure(){
		
		boolean result = false;
		List labelFields = dataLabelLegend.getBLBoundFields();
		int dataLabelCount = labelFields.size();		
		if( dataLabelCount == 1 ){
			result = isTypeFive(labelFields).booleanValue();
		}
		
		return result;
	}
	
	private Boolean isTypeFour(List labelFields) {
		return elementTypeOf(labelFields) == 4;
	}
	
	private Boolean isTypeFive(List labelFields) {
		return elementTypeOf(labelFields) == 5;
	}
	
	private int elementTypeOf(List labelFields) {
		// Type 4 is the result when there are no fields; otherwise the first field's name must be
		// a key in nodeMap.
		int type = 4;
		if( labelFields != null && labelFields.size() > 0 ) {		
			String fieldName = (String) labelFields.get(0);
			BLNode dim = (BLNode) nodeMap.get( fieldName );
			type = dim.getElementType();
		}
		return type;
	}
	
}
