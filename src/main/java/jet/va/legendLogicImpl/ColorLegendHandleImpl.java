/*
 * Maps the values of legend-bound fields to colors for one display type. The element type of the
 * first bound BL node chooses the mode. Type 4 builds a map from combination key strings to
 * colors: each combination group gets one base color from a solid pattern, shaded toward white
 * across its members. Type 5 builds a gradient of colorLevels steps between two colors and picks a
 * step from where a measure value falls between the stored min and max. initColorFullListMapping
 * sets up the index converter, map and gradient, and the List-based lookup and
 * getDisplayLegendColors run it lazily; with no bound fields the legend's end color is used
 * instead.
 */
package jet.va.legendLogicImpl;

import com.mirevo.resource.ColorPattern;
import com.mirevo.resource.ResourceEnv;

import java.awt.Color;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.controls.JetColor;
import jet.report.vct.JetRptVCTDisplayType;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.disp.JetRptVCTDispTypeAuto;
import jet.universe.businesslogic.BLNode;
import jet.va.base.Edge_MapInfo;
import jet.va.legendLogic.ColorLegendHandle;
import jet.va.vctData.CombinationGroup;
import jet.va.vctData.VCTCubeViewResult;

public class ColorLegendHandleImpl implements ColorLegendHandle{
	private JetRptVCTLegend legend;
	private ResourceEnv env;
	private VCTCubeViewResult result;
	/**
	 * Keys are combinationKey strings, i.e. the toStringValue of each value concatenated; values
	 * are Colors. It is filled only in the type 4 mode.
	 */
	private Map dimensionColorMap;
	private short displayTypeIndex;
	/**
	 * Stays null until initColorFullListMapping finds bound fields or
	 * getDisplayLegendColors(String) runs; every index conversion below dereferences it.
	 */
	private IndexConverter indexConverter=null;
	/**
	 * Holds colorLevels interpolated colors and is set only in the gradient mode, so getColorIndex
	 * results always index into it.
	 */
	private List gradientColors;
	/**
	 * The min and max that getColorIndex measures against; they are cast to the same Db class as
	 * the looked-up value, so they must share its SQL type.
	 */
	private DbValue minValue;
	private DbValue maxValue;
	private HashMap blNodeMap;
	/**
	 * Becomes true after initColorFullListMapping even when no field is bound, so lazy callers run
	 * the setup once.
	 */
	private Boolean initialized = false;
	/**
	 * The number of gradient steps, also used as the divisor of the value range in getColorIndex.
	 */
	private static int colorLevels = 255;
	/**
	 * Built in the constructor from the environment's pattern list; the first entry of each list
	 * is the default, so each list needs at least one name.
	 */
	private List solidPatternNames;
	private List gradientPatternNames;
	
	public ColorLegendHandleImpl(JetRptVCTLegend legend,VCTCubeViewResult result,
			ResourceEnv env,HashMap blNodeMap,short displayTypeIndex){
		this.legend = legend;
		this.result = result;
		this.env = env;
		this.blNodeMap = blNodeMap;
		this.displayTypeIndex = displayTypeIndex;
		this.dimensionColorMap = new HashMap();
		this.initPatternNames();
	}
	
	/**
	 * Splits the environment's patterns by isForGradient, keeping the environment's order, which
	 * decides which name becomes the default.
	 */
	private void initPatternNames(){
		solidPatternNames = new ArrayList();
		gradientPatternNames = new ArrayList();
		List patternNames = env.getColorPatternNames();
		for(String name:(List<String>)patternNames){
			ColorPattern pattern = env.getColorPattern(name);
			if(pattern.isForGradient()){
				gradientPatternNames.add(name);
			}else{
				solidPatternNames.add(name);
			}
		}
	}
	@Override
	public int getTransparency() {
		// The Transparency property value is unboxed as an Integer.
		return (Integer)legend.getPropertyValue("Transparency").getValue();
	}
	@Override
	public short getDisplayTypeIndex() {
		return this.displayTypeIndex;
	}

	@Override
	public void initColorFullListMapping() {
		
		List blNames = legend.getBLBoundFields();
		String patternName = (String) legend.getPropertyValue("PatternName").getValue();
		if(blNames!=null&&blNames.size()!=0){
			this.indexConverter = new IndexConverter(result.getTemplate_DataInfoTable(),this.getDisplayTypeIndex());
			if(this.isAutoDispType(blNames)){
				this.dimensionColorMap = buildColorMap(patternName);
			}else if(this.isColorListType(blNames)){
				// A name that is not a gradient pattern is dropped here so the next check falls
				// back to the default gradient pattern.
				if(!isGradientPattern(patternName)){
					patternName = null;
				}
				if(patternName ==null || patternName.isEmpty()){
					patternName = this.getDefaultGradientPatternName();
				}
				ColorPattern cp = env.getColorPattern(patternName);
				// Only the first bound measure drives the gradient, even if more are bound.
				int bindFieldIndex =this.getGradientBindIndexes()[0]; 
				// The min and max fetched here are stored by initGradientColors and later serve as
				// the fixed range for every color lookup.
				DbValue[] minMaxValues = this.result.getMinAndMaxMeasureValue((short)5, -1, bindFieldIndex, false, true);
				this.initGradientColors(minMaxValues[0], minMaxValues[1], cp.startColor(), cp.endColor());
			}
		}
		this.initialized =true;
	}

	@Override
	public void dealColorValueInBodyCell() {
		// Unlike the lazy callers, this always rebuilds the mapping, replacing any earlier map or
		// gradient.
		initColorFullListMapping();
	}

	@Override
	public Color getColorValueWithCombination(List combinationValues) {
		if(this.initialized==false){
			this.initColorFullListMapping();
		}
		// The list is copied into an array in the same order, so each element must be a DbValue.
		DbValue[] values = new DbValue[combinationValues.size()];
		for(int i=0;i<combinationValues.size();i++){
			values[i] = (DbValue)combinationValues.get(i);
		}
		return getColorValueWithCombination(values);
	}
	
	/**
	 * This array form does not initialize, so the mapping must already be built. In type 4 the
	 * bound values form a key, and a key missing from the map gives null. In type 5 only the first
	 * bound value picks a gradient step, and other node types give null.
	 */
	public Color getColorValueWithCombination(DbValue[] combinationValuesArray) {
		List blNames = this.legend.getBLBoundFields();
		if(blNames == null || blNames.size() == 0){//legend no setting
			return getEndColor();
		}else{
			if(this.isAutoDispType(blNames)){
				// Takes, for each bound field in blNames order, its value from the full
				// combination, so the key has one part per bound field.
				DbValue[] newValues = this.getValuesForLegend(blNames, combinationValuesArray, true);
				String combinationStr = combinationKey(newValues);
				return (Color)dimensionColorMap.get(combinationStr);
			}else if(this.isColorListType(blNames)){
				DbValue[] newValues = this.getValuesForLegend(blNames, combinationValuesArray, false);
				int index = getColorIndex(newValues[0]);
				return (Color)gradientColors.get(index);
			}else{
				return null;
			}
		}
	}
	
	@Override
	public List getDisplayLegendColors() {
		if(this.initialized==false){
			this.initColorFullListMapping();
		}
		List blNames = this.legend.getBLBoundFields();
		if(blNames == null||blNames.size() == 0){
			Color endColor = this.getEndColor();
			List result = new ArrayList();
			result.add(new ColorInfoImpl(endColor));
			return result;
		}else if(this.result.isEmptyResult()){
			return new ArrayList();
		}else if (this.isAutoDispType(blNames)){
			int solidBindFieldIdx[] = this.getSolidBindIndexes();
			List combinations = this.result.getCombinationValueList((short)2, solidBindFieldIdx, false);
			return this.buildColorInfos(combinations, this.dimensionColorMap);
		}else if(this.isColorListType(blNames)){
			int gradientBindFieldIndex = this.getGradientBindIndexes()[0];
			// The last argument is false here but true in initColorFullListMapping, so these
			// bounds can differ from the stored minValue and maxValue.
			DbValue[] minAndMaxValue = this.result.getMinAndMaxMeasureValue((short)5, -1, gradientBindFieldIndex, false, false);
			return this.getMeasureBoundColorInfos(minAndMaxValue);
		}else{
			return null;
		}
	}
	
	@Override
	public List getDisplayLegendColors(String displayPatternName) {
		if(this.indexConverter==null){
			this.indexConverter = new IndexConverter(this.result.getTemplate_DataInfoTable(),this.getDisplayTypeIndex());
		}
		Map colorMap = this.buildColorMap(displayPatternName);
		int solidBindFieldIdx[] = this.getSolidBindIndexes();
		List combinations = this.result.getCombinationValueList((short)2, solidBindFieldIdx, false);
		return this.buildColorInfos(combinations, colorMap);
	}
	
	/**
	 * Falls back to the default solid pattern for non-solid names and requests the combinations
	 * sorted. Saved custom colors are laid over the map only when IsCustomized is true and the
	 * requested pattern is the legend's own pattern, so other patterns show their plain colors.
	 */
	private Map buildColorMap(String displayPatternName){
		List patternColors = null;
		if(!this.isSolidPattern(displayPatternName)){
			displayPatternName = this.getDefaultSolidPatternName();
		}
		ColorPattern cp = env.getColorPattern(displayPatternName);
		int solidBindFieldsIndex[] = this.getSolidBindIndexes();
		boolean needSort = true;
		List combinations = this.result.getCombinationValueList((short)2, solidBindFieldsIndex, needSort);
		patternColors = cp.getColorList();
		Map colorMap = this.buildColorMapping(combinations, patternColors );
		Boolean customized = (Boolean) legend.getPropertyValue("IsCustomized").getValue();
		if(customized.booleanValue()==true&&this.isCustomizedPattern(displayPatternName)){
			applyCustomColors(colorMap);
		}
		return colorMap;
	}

	/**
	 * Resolves the legend's PatternName with the same solid-pattern fallback as buildColorMap
	 * before comparing, so an unset or gradient name matches the default solid pattern.
	 */
	private Boolean isCustomizedPattern(String displayPatternName) {
		String pattern_Name = (String)legend.getPropertyValue("PatternName").getValue();
		if(!this.isSolidPattern(pattern_Name)){
			pattern_Name = this.getDefaultSolidPatternName();
		}
		if(pattern_Name.equals(displayPatternName)){
			return true;
		}else{
			return false;
		}
	}

	private Boolean isSolidPattern(String displayPatternName) {
		if(solidPatternNames.contains(displayPatternName)){
			return true;
		}else{
			return false;
		}
	}
	
	private Boolean isGradientPattern(String displayPatternName) {
		if(gradientPatternNames.contains(displayPatternName)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * MemberKeys and MemberValues are parallel vectors read by the same index; a key not already
	 * in the map is skipped, so custom colors only replace colors and never add entries.
	 */
	private void applyCustomColors(Map colorMap) {
		Vector keys = (Vector) legend.getPropertyValue("MemberKeys").getValue();
		Vector values =  (Vector)legend.getPropertyValue("MemberValues").getValue();
		for(int i=0;i<keys.size();i++){
			String key = (String)keys.get(i);
			String valueStr = (String)values.get(i);
			Color color = parseColor(valueStr);
			if(colorMap.containsKey(key)){
				colorMap.put(key, color);
			}
		}
	}
	
	/**
	 * Expects a "#RRGGBB" string: "#FF8000" gives red 255, green 128, blue 0. Null or
	 * "Transparent" gives black.
	 */
	private Color parseColor(String value){
		if(value == null || "Transparent".equalsIgnoreCase(value)){
			return new Color(0,0,0);
		}
		int r = parseHex(value.substring(1, 3));
		int g = parseHex(value.substring(3, 5));
		int b = parseHex(value.substring(5));
		return new Color(r,g,b);
	}
	
	/**
	 * Reads the text as a base-16 integer; a non-hex string makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private int parseHex(String value){
		if(value == null || "Transparent".equalsIgnoreCase(value)){
			return 0;
		}else{
			return Integer.parseInt(value, 16);
		}
	}

	/**
	 * An auto Color property resolves by display type: an auto display type is first replaced by
	 * the parent's calculated type, then text gives black and any other type gives the first color
	 * of the default solid pattern. Otherwise the property's own color is returned.
	 */
	private Color getEndColor(){
		JetColor colorProperty = (JetColor) this.legend.getPropertyValue("Color");
		Color endColor;
		if (colorProperty.isCurrentAutoValue())
		{
			JetRptVCTDisplayType parent = this.legend.getParent();
			int disp = parent.getDisplayType();
			// An auto display type is resolved to the calculated one
			if (disp == JetRptVCTDisplayType.DISPLAYTYPE_AUTO){
				JetRptVCTDisplayType disptypeauto = 
                    parent.getParent().getCalculatedAutoDispType( 
                      (JetRptVCTDispTypeAuto)parent
                      );
				disp = disptypeauto.getDisplayType();
			}
			if (disp == JetRptVCTDisplayType.DISPLAYTYPE_TEXT)
				endColor = new Color(0,0,0);
			else
				endColor =(Color) this.env.getColorPattern(this.getDefaultSolidPatternName()).getColorList().get(0);
		}
		else
		{
			endColor = (Color)colorProperty.getValue();
		}
		return endColor;
	}

	private String getDefaultSolidPatternName() {
		return (String)this.solidPatternNames.get(0);
	}
	
	private String getDefaultGradientPatternName() {
		return (String)this.gradientPatternNames.get(0);
	}

	private DbValue[] getValuesForLegend(List blNames,DbValue[] combinationValues,Boolean newValuesHave){
		// The first Edge_MapInfo from the table holds both the dimension and measure map tables
		// used below.
		Edge_MapInfo mapInfo = this.result.getTemplate_DataInfoTable().getEdge_MapInfo((short)2)[0];
		DbValue[] resultValues = new DbValue[blNames.size()];
		// True reads positions from the dimension map table, false from the measure map table.
		// Each position is converted into an index in the full combination, so the result has one
		// value per bound name.
		if(newValuesHave){
			Map map = mapInfo.getDimensionMapTable();
			for(int i=0;i<blNames.size();i++){
				String blName = (String)blNames.get(i);
				// The lookup key is the BL name with the character 0 appended; a name missing from
				// the map fails on intValue.
				int mapToTable = ((Integer)map.get(blName+0)).intValue();
				int dimensionIndex = this.indexConverter.getTotalIndexInLegendCombination(mapToTable,IndexConverter.DIMENSION);
				resultValues[i] = combinationValues[dimensionIndex];
			}
		}else{
			Map map = mapInfo.getMeasureMapTable();
			for(int i=0;i<blNames.size();i++){
				String blName = (String)blNames.get(i);
				int mapToTable = ((Integer)map.get(blName+0)).intValue();
				int measureIndex = this.indexConverter.getTotalIndexInLegendCombination(mapToTable,IndexConverter.MEASURE);
				resultValues[i] = combinationValues[measureIndex];
			}
		}
		return resultValues;
	}
	
	private int[] getSolidBindIndexes(){
		// Legend-bound dimension indexes are converted into positions in the full combination
		// before querying the result.
		int solidBindFieldsIndex[] = this.result.getTemplate_DataInfoTable().getEdge_MapInfo((short)2)[0].getLegendMap().getLegendBindDimIndexList((short)17);
		return this.convertDimensionIndex(solidBindFieldsIndex);
	}
	
	private int[] convertDimensionIndex(int solidBindFieldsIndex[]){
		int actualBindFieldsIndex[] = new int[solidBindFieldsIndex.length];
		for(int i=0; i<solidBindFieldsIndex.length;i++){
			actualBindFieldsIndex[i] = this.indexConverter.getTotalIndexInLegendCombination(solidBindFieldsIndex[i],IndexConverter.DIMENSION);
		}
		return actualBindFieldsIndex;
	}
	
	private int[] getGradientBindIndexes(){
		// Legend-bound measure indexes are converted with getTotalMeasureIndex, the measure
		// counterpart of the dimension conversion.
		int gradientBindFieldsIndex[] = this.result.getTemplate_DataInfoTable().getEdge_MapInfo((short)2)[0].getLegendMap().getLegendBindMeasureIndexList((short)17);
		return this.convertMeasureIndex(gradientBindFieldsIndex);
	}
	private int[] convertMeasureIndex(int gradientBindFieldsIndex[]){
		int actualBindFieldsIndex[] = new int[gradientBindFieldsIndex.length];
		for(int i=0; i<gradientBindFieldsIndex.length;i++){
			actualBindFieldsIndex[i] = this.indexConverter.getTotalMeasureIndex(gradientBindFieldsIndex[i], (short)2);
		}
		return actualBindFieldsIndex;
	}
	
	/**
	 * Flattens every group into one list in group order. A combination whose key is not in the map
	 * gets a null color.
	 */
	private List buildColorInfos(List combinationResults , Map colorMap){
		List resultList = new ArrayList();
		for(int i = 0; i < combinationResults.size(); i++){
			CombinationGroup combinationGroup = (CombinationGroup) combinationResults.get(i);
			List oneGroup = combinationGroup.getCombinationValueList();
			for(int j = 0; j < oneGroup.size(); j++){
				String key = combinationKey((DbValue[])oneGroup.get(j));
				resultList.add(new ColorInfoImpl((DbValue[])oneGroup.get(j), (Color)colorMap.get(key)));
			}
		}
		return resultList;
	}
	
	private List getMeasureBoundColorInfos(DbValue[] minAndMaxDbValues){
		List resultList = new ArrayList();
		// An empty list is returned only when both bounds are null; one null bound still yields
		// four entries, with getColorIndex giving index 0 for the null one.
		if(minAndMaxDbValues[0]==null && minAndMaxDbValues[1]==null)
		{
			return resultList;
		}
		int startIndex = this.getColorIndex(minAndMaxDbValues[0]);
		int endIndex = this.getColorIndex(minAndMaxDbValues[1]);
		int minValueIndex = this.getColorIndex(this.minValue);
		int maxValueIndex = this.getColorIndex(this.maxValue);
		
		resultList.add(new ColorInfoImpl(new DbValue[]{minAndMaxDbValues[0]},(Color)this.gradientColors.get(startIndex)));
		resultList.add(new ColorInfoImpl(new DbValue[]{minAndMaxDbValues[1]},(Color)this.gradientColors.get(endIndex)));
		
		resultList.add(new ColorInfoImpl(new DbValue[]{this.minValue},(Color)this.gradientColors.get(minValueIndex)));
		resultList.add(new ColorInfoImpl(new DbValue[]{this.maxValue},(Color)this.gradientColors.get(maxValueIndex)));
		
		return resultList;
	}

	
	/**
	 * Only the first bound node decides the mode for all bound fields.
	 */
	private Boolean isAutoDispType(List blNames){
		return (Boolean)(getBLNodeType(blNames) == 4?true:false);
	}
	private Boolean isColorListType(List blNames){
		return (Boolean)(getBLNodeType(blNames) == 5?true:false);
	}
	
	/**
	 * Each group gets one pattern color; when groups outnumber colors the colors cycle, so 3
	 * colors over 5 groups give colors 0, 1, 2, 0, 1. Otherwise group i takes color i and extra
	 * colors go unused.
	 */
	private Map buildColorMapping(List combinationResult, List colors) {
		HashMap map = new HashMap();
		int colorCount = colors.size();
		int combinationCount = combinationResult.size();
		if(colorCount < combinationCount){
			int n = combinationCount;
			int colorIndex = 0;
			int m = 0;
			while (m < n)
			{
				if(colorIndex == colorCount)
				{
					colorIndex=0;
				}
				
				CombinationGroup cg = (CombinationGroup) combinationResult.get(m);
				putColorsForGroup((Color)colors.get(colorIndex),cg,map);
				m++;
				colorIndex++;
			}
		}else{
			for(int i=0; i<combinationResult.size(); i++){
				CombinationGroup cg = (CombinationGroup) combinationResult.get(i);
				putColorsForGroup((Color)colors.get(i),cg,map);
			}
		}
		
		return map;
	}
	/**
	 * The customized start and end colors replace the pattern's colors, and IsReverse swaps the
	 * ends; both properties are unboxed, so they must be set.
	 */
	private void initGradientColors(DbValue minValue,DbValue maxValue,Color startColor,Color endColor){
		this.minValue = minValue;
		this.maxValue = maxValue;
		Boolean isCustomized = (Boolean)this.legend.getPropertyValue("IsCustomized").getValue();
		Boolean isReverse = (Boolean) this.legend.getPropertyValue("IsReverse").getValue();
		if(isCustomized){
			startColor = (Color)legend.getPropertyValue("CusGradientStartColor").getValue();
			endColor = (Color)legend.getPropertyValue("CusGradientEndColor").getValue();
		}
		if(isReverse){
			this.gradientColors = interpolateColors(endColor, startColor, this.colorLevels);
		}else{
			this.gradientColors = interpolateColors(startColor, endColor, this.colorLevels);
		}
	}

	/**
	 * Members of a group shade from the base color toward white; a pure white base shades toward
	 * black instead so the members still differ. The first member gets exactly the base color.
	 */
	private void putColorsForGroup(Color startColor, CombinationGroup cg,Map map) {
		Color endColor = new Color(255, 255, 255);
		if(startColor.getRed()==255 &&startColor.getGreen()==255 &&startColor.getBlue()==255){
			endColor = new Color(0, 0, 0);
		}
		List groupCombinations = cg.getCombinationValueList();
		int groupSize = groupCombinations.size();
		List colorsForGroup = interpolateColors(startColor, endColor, groupSize);
		for(int i=0; i<groupSize; i++){
			Color color = (Color)colorsForGroup.get(i);
			map.put(combinationKey((DbValue[])groupCombinations.get(i)), color);
		}
	}

	/**
	 * Each channel steps by (end - start) / numColors, and color i is start + floor(step * i), so
	 * the end color itself is never reached. For red 0 to 255 over 3 colors the step is 85, giving
	 * 0, 85 and 170. Zero colors give an empty list.
	 */
	private List interpolateColors(Color startColor, Color endColor,	int numColors) {
		List ret = new ArrayList();
		int sred = startColor.getRed();
		int sgreen = startColor.getGreen();
		int sblue = startColor.getBlue();
		int ered = endColor.getRed();
		int egreen = endColor.getGreen();
		int eblue = endColor.getBlue();
		int dr = ered - sred;
		int dg = egreen - sgreen;
		int db = eblue - sblue;
		float step_r = (float)dr/numColors;
		float step_g = (float)dg/numColors;
		float step_b = (float)db/numColors;
		
		for (int i = 0; i < numColors; i++) {
			ret.add(new Color(sred + (int) Math.floor(step_r * i), sgreen
					+ (int) Math.floor(step_g * i), sblue
					+ (int) Math.floor(step_b * i)));
		}
		return ret;
	}


	/**
	 * Values are joined with no separator; an empty array gives an empty key.
	 */
	private String combinationKey(DbValue[] values){
		String key = "";
		for(int i =0; i<values.length; i++){
			key += values[i].toStringValue();
		}
		return key;
	}


	
	/**
	 * The first bound name must be present in blNodeMap.
	 */
	private int getBLNodeType(List blNames){
		String BLFullname = (String) blNames.get(0);
		BLNode blNode = (BLNode) this.blNodeMap.get(BLFullname);
		return blNode.getElementType();
	}
	
	/**
	 * Returns 0 when min equals max, when the value is null or an array, or for SQL types not
	 * listed. Otherwise step = (max - min) / colorLevels and index = floor((v - min) / step); for
	 * an INTEGER range of 0 to 510 and v = 100 the step is 2, giving index 50. DECIMAL and NUMERIC
	 * are compared as floats.
	 */
	private int getColorIndex(DbValue v){
		int index = 0;
		double step;
		if(this.maxValue.equals(this.minValue)){
			return index;
		}
		if(v==null || v.isNull()){//null value
			return index;
		}
		if(v instanceof DbArray){
			return index;
		}
		
		switch(v.getSqlType()){
		case Types.TINYINT:
		{
			step = ((double)(((DbTinyInt)this.maxValue).get()-((DbTinyInt)this.minValue).get()))/this.colorLevels;
			index = (int) Math.floor((((DbTinyInt)v).get()-((DbTinyInt)this.minValue).get())/step);
		}break;
		case Types.SMALLINT:
		{
			step = ((double)(((DbSmallInt)this.maxValue).get()-((DbSmallInt)this.minValue).get()))/this.colorLevels;
			index = (int) Math.floor((((DbSmallInt)v).get()-((DbSmallInt)this.minValue).get())/step);
		}break;
		case Types.INTEGER:
		{
			step = ((double)(((DbInteger)this.maxValue).get()-((DbInteger)this.minValue).get()))/this.colorLevels;
			index = (int) Math.floor((((DbInteger)v).get()-((DbInteger)this.minValue).get())/step);
		}break;
		case Types.BIGINT:
		{
			step = ((double)(((DbBigInt)this.maxValue).get()-((DbBigInt)this.minValue).get()))/this.colorLevels;
			index = (int) Math.floor((((DbBigInt)v).get()-((DbBigInt)this.minValue).get())/step);
		}break;
		case Types.DOUBLE:
		case Types.FLOAT:
		{
			step = (((DbDouble)this.maxValue).get()-((DbDouble)this.minValue).get())/this.colorLevels;
			index = (int) Math.floor((((DbDouble)v).get()-((DbDouble)this.minValue).get())/step);
		}break;
		case Types.REAL:
		{
			step = ((double)(((DbReal)this.maxValue).get()-((DbReal)this.minValue).get()))/this.colorLevels;
			index = (int) Math.floor((((DbReal)v).get()-((DbReal)this.minValue).get())/step);
		}break;
		case Types.NUMERIC:
		case Types.DECIMAL:
		{
			step = ((double)(((DbDecimal)this.maxValue).get().floatValue()-((DbDecimal)this.minValue).get().floatValue()))/this.colorLevels;
			index = (int) Math.floor((((DbDecimal)v).get().floatValue()-((DbDecimal)this.minValue).get().floatValue())/step);
		}break;
		default:return index;
		}
		// Keeps the index inside the 255-entry gradient: v at max gives 255, clamped to 254, the
		// last color, and values below min go to 0.
		if(index>254){
			index = 254;
		}else if(index<0){
			index = 0;
		}
		return index;
	}

}
