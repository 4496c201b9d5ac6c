/*
 * Computes pie-slice angles and slice measure values for the slice legend of one chart display
 * type. Each angle is a slice value's share of the absolute total, scaled to 360 degrees. Values
 * come from the legend's bound fields, but only when the first field's BLNode has element type 5.
 * Each field name plus "0" is looked up in the measure map of edge 2's first Edge_MapInfo. A
 * lazily built IndexConverter then maps that index to a position in the slice's value combination,
 * so ensureInitialized must run before any lookup.
 */
package jet.va.legendLogicImpl;

import com.mirevo.resource.ResourceEnv;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jet.connect.DbBigInt;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.report.vct.JetRptVCTLegend;
import jet.universe.businesslogic.BLNode;
import jet.va.base.Edge_MapInfo;
import jet.va.layoutImpl.tools.VATools;
import jet.va.legendLogic.SliceLegendHandle;
import jet.va.vctData.VCTCubeViewResult;

public class SliceLegendHandleImpl implements SliceLegendHandle{
	
	private JetRptVCTLegend legend;
	
	private ResourceEnv env;
	
	private VCTCubeViewResult result;
	
	private short displayTypeIndex;
	
	private HashMap blNodes;
	
	/**
	 * Built by ensureInitialized only when the legend has bound fields and stays null otherwise;
	 * the lookups never reach it then, because an empty field list reports element type 4, not 5.
	 */
	private IndexConverter indexConverter = null; 

	/**
	 * Set true after the first ensureInitialized call whether or not a converter was built, so
	 * setup runs at most once per handle.
	 */
	private Boolean initialized = false;


	public SliceLegendHandleImpl(JetRptVCTLegend legend, VCTCubeViewResult result, ResourceEnv env, HashMap blNodes, short displayTypeIndex) {
		this.legend = legend;
		this.result = result;
		this.env = env;
		this.blNodes = blNodes;
		this.displayTypeIndex = displayTypeIndex;	
	}
	
	@Override
	public float getAverageSliceAngle(int slice) {
		return 0.0f;
	}
	
	@Override
	public float[] getSliceAngles(DbValue[] values) {
		return null;
	}
	
	/**
	 * Returns null for null or empty input; otherwise each angle is the slice's absolute value
	 * over the absolute total times 360, so values 1 and -3 give a total of 4 and angles 90 and
	 * 270.
	 */
	@Override
	public float[] getSliceAngles(List sliceMap) {
		float[] result = null;
		if (sliceMap == null || sliceMap.size() <= 0) {
			return result;
		}
		
		int innerNum = sliceMap.size();
		result = new float[innerNum];
		
		double[] doubleValues = new double[innerNum]; 
		double total = 0.0;
		ensureInitialized();
		// Holds one value per slice when the fields are type 5, else stays empty; the loop below
		// relies on that one-to-one count.
		List values = collectValues(sliceMap);
		if (values.size() > 0) {
			for (int i = 0; i < innerNum; i++) {
				doubleValues[i] = Math.abs(toDouble( (DbValue)values.get(i) ));
				total += doubleValues[i];
			}
		}
		else {
			// Without type 5 fields every slice weighs 1, giving equal angles.
			for (int i = 0; i < innerNum; i++) {
				doubleValues[i] = 1;
				total += doubleValues[i];
			}
		}
		// An all-zero total would divide by zero, so every slice falls back to weight 1; three
		// slices then get 120 degrees each.
		if (0 == total) {
			Arrays.fill(doubleValues, 1);
			total = innerNum;
		}
		
		for (int i = 0; i < innerNum; i++) {
			result[i] = (float)(doubleValues[i] / total) * 360.0f;
		}
		return result;
	}
	
	@Override
	public short getDisplayTypeIndex() {
		return displayTypeIndex;
	}
	
	private void ensureInitialized() {
		if (!initialized) {
			List fields = legend.getBLBoundFields();
			if ( fields != null && fields.size() != 0 ) {
				indexConverter = new IndexConverter(result.getTemplate_DataInfoTable(), getDisplayTypeIndex());
			}
		}
		initialized = true;
	}
	
	/**
	 * Returns the values in field order, each read at the converted index of its field name plus
	 * "0" in the dimension or measure map of edge 2's first Edge_MapInfo; a field with no map key
	 * fails when the null Integer is unboxed.
	 */
	private DbValue[] selectValues(List fields, DbValue[] values, Boolean isOrdinate) {
		Edge_MapInfo info = result.getTemplate_DataInfoTable().getEdge_MapInfo((short) 2)[0];
		DbValue[] results = new DbValue[fields.size()];              
		if (isOrdinate.booleanValue()) {
			Map dimensionMap = info.getDimensionMapTable();
			for (int i=0; i<fields.size(); i++) {
				int index = ((Integer)dimensionMap.get((String)fields.get(i) + "0")).intValue();
				results[i] = values[indexConverter.getTotalIndexInLegendCombination(index, IndexConverter.DIMENSION)];
			}
		}else {
			int index;
			Map measureMap = info.getMeasureMapTable();
			for (int i=0; i<fields.size(); i++) {
				index = ((Integer)measureMap.get((String)fields.get(i) + "0")).intValue();
				results[i] = values[indexConverter.getTotalIndexInLegendCombination(index, IndexConverter.MEASURE)];
			}
		}
		return results;
	}
	
	private Boolean isMeasureType(List fields) {
		int type = elementTypeOf( fields );
		return type == 4; 
	}

	private Boolean isTypeFive(List fields)
	{
		int type = elementTypeOf( fields );
		return type == 5;
	}
	/**
	 * Defaults to 4 for a null or empty list; otherwise returns the element type of the BLNode
	 * stored in blNodes under the first field's name.
	 */
	private int elementTypeOf(List fields) {
		int type = 4;
		if (fields != null && fields.size() > 0) {
			String uniName = (String)fields.get(0);
			type = ((BLNode)blNodes.get(uniName)).getElementType();
		}
		return type;
	}
	
	/*
	 * get the value array from the value result set.
	 * firstly, get the field array
	 * get the value by the index of field.
	 * */
	private List collectValues(List sliceMap) {
		List result = new ArrayList();
		List fields = legend.getBLBoundFields();
		DbValue[] values = new DbValue[fields == null ? 0 : fields.size()];
		// Only type 5 fields yield values, and each slice contributes its first field's measure
		// value.
		if ( isTypeFive(fields) )
		{
			DbValue[] value;
			int length = sliceMap.size();
			for(int i = 0; i < length; i++) {
				value = selectValues(fields, (DbValue[])sliceMap.get(i), Boolean.valueOf( false ));
				result.add( value[0] );
			}
		}
		return result;
	}
	
	/**
	 * Reads the primitive from the DbValue subclass matching the SQL type; FLOAT is read as
	 * DbDouble, DECIMAL and NUMERIC pass through a float, and any other type gives 0.0.
	 */
	private double toDouble(DbValue entry) {
		double result = 0.0;
		switch (entry.getSqlType()) {
			case Types.TINYINT: 
				result = ((DbTinyInt)entry).get();
				break;
			case Types.SMALLINT:
				result = ((DbSmallInt)entry).get();
				break;
			case Types.INTEGER:
				result = ((DbInteger)entry).get();
				break;
			case Types.BIGINT:
				result = ((DbBigInt)entry).get();
				break;
			case Types.FLOAT:
				result = ((DbDouble)entry).get();
				break;
			case Types.REAL:
				result = ((DbReal)entry).get();
				break;
			case Types.DOUBLE:
				result = ((DbDouble)entry).get();
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				result = ((DbDecimal)entry).get().floatValue();
				break;
		}
		return result;
	}
	
	@Override
	public double getSliceMeasureValue(List slice) {
		double value = 1.0;
		if ( slice != null ) {
			this.ensureInitialized();
			DbValue dbValue = getMeasureValue( slice );
			if ( dbValue != null )
				value = VATools.getDoubleValueOfMeasureValue( dbValue );
		}
		return value;
	}	

	private DbValue getMeasureValue( List slice )
	{
		DbValue result = null;
		List fields = legend.getBLBoundFields();
		DbValue[] values = new DbValue[fields == null ? 0 : fields.size()];
		if ( isTypeFive(fields) )
		{
			DbValue[] value = pickValues(fields, slice, Boolean.valueOf( false ));
			result = value[0];
		}
		return result;
	}
	
	/**
	 * Performs the same lookup as selectValues but reads from a List instead of an array.
	 */
	private DbValue[] pickValues(List fields, List values, Boolean isOrdinate) {
		Edge_MapInfo info = result.getTemplate_DataInfoTable().getEdge_MapInfo((short) 2)[0];
		DbValue[] results = new DbValue[fields.size()];

		int index;
		if (isOrdinate.booleanValue()) {
			Map dimensionMap = info.getDimensionMapTable();
			for (int i=0; i<fields.size(); i++) {
				index = ((Integer)dimensionMap.get((String)fields.get(i) + "0")).intValue();
				results[i] = (DbValue)values.get(indexConverter.getTotalIndexInLegendCombination(index, IndexConverter.DIMENSION));
			}
		}else {
			Map measureMap = info.getMeasureMapTable();
			for (int i=0; i<fields.size(); i++) {
				index = ((Integer)measureMap.get((String)fields.get(i) + "0")).intValue();
				results[i] = (DbValue)values.get(indexConverter.getTotalIndexInLegendCombination(index, IndexConverter.MEASURE));
			}
		}
		return results;
	}
	
	@Override
	public float[] getSliceValueAngles(List aggregations)
	{
		float[] result = null;
		int innerNum = aggregations.size();
		if ( innerNum <= 0 )
		{
			result = new float[1];
			result[0] = 360.0f;
			return result;
		}
		else
		{
			result = new float[innerNum];
		}
		
		double[] doubleValues = new double[innerNum]; 
		double total = 0.0;
		for (int i = 0; i < innerNum; i++) {
			doubleValues[i] = Math.abs( ((Double)aggregations.get( i )).doubleValue() );
			total += doubleValues[i];
		}

		// An all-zero total becomes 1, so every angle is 0 rather than NaN.
		if (0 == total)
			total = 1;
		for (int i = 0; i < innerNum; i++) {
			result[i] = (float)(doubleValues[i] / total) * 360.0f;
		}
		return result;
	}
	

}
