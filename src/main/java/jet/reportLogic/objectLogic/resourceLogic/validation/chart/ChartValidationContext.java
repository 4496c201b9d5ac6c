/*
 * Builds the state that chart validators read and update: for the category, the series, each shown
 * value and, for heat maps, each group, it holds the name, the resolved resource or business-layer
 * node, an effective flag, an error code and the validator that flagged it. The constructor
 * resolves every name against either the query dataset or the business-layer scope, depending on
 * DataSetInfo.isQueryInfo(). For heat maps, group and value names are gathered by walking the
 * chart's group rectangles. For other charts the values come straight from the chart definition.
 * Validators then change the public fields, and getCheckResult packs the resulting error codes
 * into one table.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import chart.ChartDefinition;
import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.properties.ChartPlatformProperties;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.validation.Validator;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.chart.JetRptChartGroupRect;
import jet.report.chart.JetRptChartPlatform;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.ChartGroupRectInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.paragraph.ElementInfo;
import jet.reportLogic.objectInfo.paragraph.ParagraphObjInfo;
import jet.reportLogic.objectInfo.paragraph.ReplaceInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.JetRptObjectDataMatchValidationContext;
import jet.rptengine.JGroupInitializer;
import jet.universe.JetUUniverse;

public class ChartValidationContext extends JetRptObjectDataMatchValidationContext {

	/**
	 * Sets categorySpecFunc to the summary key built from the category group's special function.
	 * It stays null when there is no category group or that group has no special function.
	 */
	private void initCategorySpecFunc(JetRptChartPlatform chartPlatform) {
		GroupInfo categoryGropInfo = chartPlatform.getCategoryGropInfo();
		if (categoryGropInfo != null) {
			SpecialFunction specFormulaInfo = categoryGropInfo
					.getSpecialFunction();
			if (specFormulaInfo == null) {
				return;
			}
			categorySpecFunc = SumrySpecKeyTool
					.getSpecKey(JGroupInitializer
							.buildSpecFormulaInfo(specFormulaInfo));
		}
	}
	
	/**
	 * Fills groups, groupsCount, innerGroup, groupSpecFunc and showValues for a heat map. Group
	 * names come from the whole rectangle chain, but innerGroup and groupSpecFunc come only from
	 * the last rectangle reached through getNextChartGroupRect. With no group rectangle,
	 * showValues stays unset and showValuesCount keeps its default of zero.
	 */
	private void collectGroups(JetRptChartPlatform chartPlatform,
			DataSetInfo dataSetInfo) {
		JetRptChartGroupRect groupRect = chartPlatform.getPaper().getGroupRectangle();
		JetRptChartGroupRect lastGroupRect = groupRect;
		groups = addAll(groupRect,!dataSetInfo.isQueryInfo(), dataSetInfo.getUniverse());
		groupsCount = groups.size();
		while (groupRect != null) {
			lastGroupRect = groupRect;
			groupRect = groupRect.getNextChartGroupRect();
		}
		if (lastGroupRect != null) {
			// Query datasets use the rectangle's group-by column; business-layer datasets use its
			// business-layer column name.
			if (dataSetInfo.isQueryInfo()) {
				innerGroup = lastGroupRect.groupBy.get();			
			} else {
				innerGroup = lastGroupRect.blColumnName.get();			
			}
			ChartGroupRectInfo groupRectInfo = ObjectLogicFactory.getChartComponentLogic()
					.getChartGroupRectangleInfo(lastGroupRect, dataSetInfo.getUniverse());
			if (groupRectInfo != null) {
				SpecialFunction specFormulaInfo = groupRectInfo
						.getSpecialFunction();
				if (specFormulaInfo != null)
					groupSpecFunc = SumrySpecKeyTool
							.getSpecKey(JGroupInitializer
									.buildSpecFormulaInfo(specFormulaInfo));
			}
			
			// Value names are the innermost rectangle's category columns that are not also groups,
			// followed by the size-by and color-by summary names.
			Vector values = blColumnName(chartPlatform,!dataSetInfo.isQueryInfo(), dataSetInfo.getUniverse());
			if (values != null) {
				// The counter is reset before the copy so it ends equal to the number of names
				// copied.
				showValuesCount = 0;
				showValues = new String[values.size()];
				for ( int i = 0 ; i < values.size(); i++) {
					showValues[showValuesCount] = (String) values.get(i);
					showValuesCount++;
				}
			}
			
		}

	

	}

	/**
	 * Walks the group info and its sub-infos from outermost to innermost, collecting each
	 * non-empty group-by name; the business-layer name is used when isBlName is true. For a chain
	 * A, (empty), C the result is [A, C].
	 */
	private Vector addAll(JetRptChartGroupRect groupRect,boolean isBlName, JetUUniverse universe) {
		Vector groups = new Vector();
		ChartGroupRectInfo groupRectInfo = ObjectLogicFactory.getChartComponentLogic()
				.getChartGroupRectangleInfo(groupRect, isBlName,universe);
		while (groupRectInfo != null) {
			String groupBy = isBlName ? groupRectInfo.getBLGroupBy()
					: groupRectInfo.getGroupBy();
			if (groupBy != null && groupBy.length() > 0)
				groups.add(groupBy);
			groupRectInfo = groupRectInfo.getSubChartGroupRectInfo();
		}
		return groups;
	}
	
	/**
	 * Returns an empty vector when the chart has no group rectangle. Otherwise, with groups
	 * [Region, Year] and innermost column fields [Year, Product], the categories reduce to
	 * [Product]. A size-by summary named Total is then appended, and a color-by summary also named
	 * Total is skipped as a duplicate, giving [Product, Total].
	 */
	private Vector blColumnName(JetRptChartPlatform chartPlatform, boolean isBlName, JetUUniverse universe) {
		Vector result = new Vector();
		if (chartPlatform.getPaper().getGroupRectangle() == null)
			return result;
		Vector groups = addAll(chartPlatform.getPaper().getGroupRectangle(),isBlName,universe);
		Vector categorys = categoryEffective(chartPlatform.getPaper()
				.getGroupRectangle(), isBlName, universe);
		categorys = category(categorys, groups);
		Vector specFunc = categorySpecFunc(chartPlatform
				.getChartPlatformProperties());
		Vector sizeBy = categoryValidator(chartPlatform
				.getChartPlatformProperties());

		if (categorys.size() > 0) {
			result.addAll(categorys);
		}
		result = buildSpecFormulaInfo(result, specFunc);
		result = buildSpecFormulaInfo(result, sizeBy);	
		return result;
	}


	/**
	 * Appends each entry of specFunc that result does not already contain, keeping their order,
	 * and returns the same result vector it was given.
	 */
	private Vector buildSpecFormulaInfo(Vector result, Vector specFunc) {
		int size = specFunc.size();
		for (int i = 0; i < size; i++) {
			if ((!((String) specFunc.get(i)).equals("null") || !((String) specFunc
					.get(i)).equals(""))
					&& !(result.contains(specFunc.get(i)))) {
				result.add(specFunc.get(i));
			}
		}
		return result;
	}

	/**
	 * Returns a new vector holding the categories that are not also group names; neither input
	 * vector is changed.
	 */
	private Vector category(Vector categorys, Vector groups) {
		int size = groups.size();
		Vector result = new Vector();
		result.addAll(categorys);
		for (int i = 0; i < size; i++) {
			if (categorys.contains(groups.get(i)))
				result.remove(groups.get(i));
		}
		return result;
	}

	/**
	 * Finds the innermost group info and collects, from each of its paragraphs in order, the
	 * column field name that categoryError reports, skipping paragraphs that report none. Returns
	 * an empty vector when there is no group info.
	 */
	private Vector categoryEffective(JetRptChartGroupRect groupRect, boolean isBlName,
			JetUUniverse universe) {
		ChartGroupRectInfo grouprectInfo = ObjectLogicFactory.getChartComponentLogic()
				.getChartGroupRectangleInfo(groupRect, isBlName,universe);
		ChartGroupRectInfo groupRect1 = categoryEntity(grouprectInfo);
		Vector result = new Vector();
		if (groupRect1 == null)
			return result;
		List paragraphs = groupRect1.getParagraphInfoList();
		int paragraphs_size = paragraphs.size();
		for (int i = 0; i < paragraphs_size; i++) {
			ParagraphObjInfo paragraphObjInfo = (ParagraphObjInfo) paragraphs
					.get(i);
			String temp = categoryError(paragraphObjInfo, isBlName);
			if (temp != null && temp.length() > 0) {
				result.add(temp);
			}
		}
		return result;
	}

	/**
	 * Follows getSubChartGroupRectInfo to the last info in the chain; it returns null only when
	 * given null.
	 */
	private ChartGroupRectInfo categoryEntity(ChartGroupRectInfo grouprectInfo) {
		ChartGroupRectInfo result = grouprectInfo;
		while (grouprectInfo != null) {
			result = grouprectInfo;
			grouprectInfo = grouprectInfo.getSubChartGroupRectInfo();
		}
		return result;
	}

	/**
	 * Returns the name of the last column field among the paragraph's replacement elements, or
	 * null when there is none or the element list is null.
	 */
	private String categoryError(ParagraphObjInfo paragraphObjInfo, boolean isBlName) {
		List elements = paragraphObjInfo.getElementList();
		int elements_size = (elements == null) ? 0 : elements.size();
		String temp = null;
		for (int i = 0; i < elements_size; i++) {
			ElementInfo elementInfo = (ElementInfo) elements.get(i);
			// element type 1 is a replacement element
			if (elementInfo.getElementType() == 1) {
				ReplaceInfo replaceInfo = (ReplaceInfo) elementInfo;
				Object obj = replaceInfo.getActualObject();
				if (obj instanceof DisplayFieldInfo) {
					DisplayFieldInfo dispInfo = (DisplayFieldInfo) obj;
					// field type 10 is a column field
					if (dispInfo.getFieldType() == 10) {
						temp = isBlName ? dispInfo.getBLName() : dispInfo.getFieldName();

					}
				}
			}
		}
		return temp;
	}

	/**
	 * Reads the size-by summary name and returns it in a one-element vector. The vector is empty
	 * when the name is null, empty or the literal text null.
	 */
	private Vector categorySpecFunc(ChartPlatformProperties chartPlatformProperties) {
		Vector result = new Vector();
		String temp = chartPlatformProperties
				.getSizeBySummaryProperty().getSummaryName();
		if (temp != null && temp.length() > 0 && !temp.equals("null"))
			result.add(temp);
		return result;
	}

	/**
	 * Works like categorySpecFunc, but reads the color-by summary name.
	 */
	private Vector categoryValidator(
			ChartPlatformProperties chartPlatformProperties) {
		Vector result = new Vector();
		String temp = chartPlatformProperties
				.getColorBySummaryProperty().getSummaryName();
		if (temp != null && temp.length() > 0 && !temp.equals("null"))
			result.add(temp);
		return result;
	}


	/**
	 * Order matters here. category, series and heatMap must be set before the branches below use
	 * them. For heat maps, collectGroups must run first because it sets the counts that size every
	 * array. Flags start true and errors start as NOERROR unless a business-layer check fails
	 * here.
	 */
	public ChartValidationContext(JetRptChartPlatform chartPlatform,
			ChartDefinition chartDef, DataSetInfo dataSetInfo,
			ResourceStore resourceStore) {
		super(chartPlatform, dataSetInfo, resourceStore);
        initCategorySpecFunc(chartPlatform);
		category = chartDef.getCategory();
		series = chartDef.getSeries();
		heatMap = chartDef.isHeatMapChart();
		indicatorChart = contains(chartDef);
		// A null or empty category leaves hasCategory false and categoryEntity null, so validators
		// skip the category.
		if (category != null && !category.equals("")) {
			hasCategory = true;
			if(dataSetInfo.isQueryInfo()) {
				categoryEntity = ObjectLogicFactory.getDataSetLogic()
				.getResourceByName(dataSetInfo.getUniverse(), dataSetInfo.getDataSet(), category);				
			} else {
				categoryEntity = dataSetInfo.getScope().getBLNodeByQualifiedDisplayName(category);
			}
		}
		if (series != null && !series.equals("")) {
			hasSeries = true;
			if(dataSetInfo.isQueryInfo()) {
				seriesEntity = ObjectLogicFactory.getDataSetLogic()
				.getResourceByName(dataSetInfo.getUniverse(),dataSetInfo.getDataSet(), series);
			} else {
				seriesEntity = dataSetInfo.getScope().getBLNodeByQualifiedDisplayName(series);
			}
		}
		if(heatMap) {
			collectGroups(chartPlatform,dataSetInfo);
			groupsEffective = new boolean[groupsCount];
			groupsError = new int[groupsCount];
			groupsEntity = new Object[groupsCount];
			groupsValidator = new Validator[groupsCount];
			hasGroups = groupsCount > 0;
			for (int i = 0; i < groupsCount; i++) {
				groupsEffective[i] = true;
				groupsError[i] = NOERROR;
				if(dataSetInfo.isQueryInfo()) {
					groupsEntity[i] = ObjectLogicFactory.getDataSetLogic()
					.getResourceByName(dataSetInfo.getUniverse(),dataSetInfo.getDataSet(), (String)groups.get(i));
				} else {
					groupsEntity[i] = dataSetInfo.getScope().getBLNodeByQualifiedDisplayName((String)groups.get(i));
					// Only business-layer datasets check the mapping here; a group that fails
					// isBLValidate starts as INVALID_MAPPING.
					groupsEffective[i] = dataSetInfo.isBLValidate((String)groups.get(i));
					if (!groupsEffective[i])
						groupsError[i] = INVALID_MAPPING;
				}
			}
			showValuesEffective = new boolean[showValuesCount];
			showValuesError = new int[showValuesCount];
			showValuesEntity = new Object[showValuesCount];
			showValuesValidator = new Validator[showValuesCount];

			for (int i = 0; i < showValuesCount; i++) {
				showValuesEffective[i] = true;
				showValuesError[i] = NOERROR;
				if(dataSetInfo.isQueryInfo()) {
					showValuesEntity[i] = ObjectLogicFactory.getDataSetLogic()
					.getResourceByName(dataSetInfo.getUniverse(),dataSetInfo.getDataSet(), showValues[i]);
				} else {
					showValuesEntity[i] = dataSetInfo.getScope().getBLNodeByQualifiedDisplayName(showValues[i]);
					// For business-layer heat maps, every value is marked INVALID_SUMMARY_NOGROUP
					// when no group was found.
					if (groupsCount < 1) {
						showValuesEffective[i] = false;
						showValuesError[i] = INVALID_SUMMARY_NOGROUP;
					}
				}
			}
		} else {

			// Outside heat maps no groups are collected, so hasGroups stays false and the group
			// arrays stay null.
			showValues = chartDef.getIndexedValueNames();
			showValuesCount = showValues.length;
			showValuesEffective = new boolean[showValuesCount];
			showValuesError = new int[showValuesCount];
			showValuesEntity = new Object[showValuesCount];
			showValuesValidator = new Validator[showValuesCount];
			for (int i = 0; i < showValuesCount; i++) {
				showValuesEffective[i] = true;
				showValuesError[i] = NOERROR;
				if(dataSetInfo.isQueryInfo()) {
					showValuesEntity[i] = ObjectLogicFactory.getDataSetLogic()
					.getResourceByName(dataSetInfo.getUniverse(),dataSetInfo.getDataSet(), showValues[i]);
				} else {
					showValuesEntity[i] = dataSetInfo.getScope().getBLNodeByQualifiedDisplayName(showValues[i]);
					showValuesEffective[i] = dataSetInfo.isBLValidate(showValues[i]);
					if (!showValuesEffective[i])
						showValuesError[i] = INVALID_MAPPING;
				}
			}
		}
	}

	// categories
	public boolean getHasCategory() {
		return hasCategory;
	}

	/**
	 * Returns the category's error code, not a boolean.
	 */
	public int getCategoryEffective() {
		return categoryError;
	}

	public String getCategory() {
		return category;
	}

	// series
	public boolean getHasSeries() {
		return hasSeries;
	}

	/**
	 * Returns the series' error code, not a boolean.
	 */
	public int getSeriesEffective() {
		return seriesError;
	}

	public String getSeries() {
		return series;
	}

	// values
	public int getShowValuesCount() {
		return showValuesCount;
	}

	public boolean[] getShowValuesEffective() {
		return showValuesEffective;
	}

	public int[] getShowValuesError() {
		return showValuesError;
	}

	public String[] getShowValues() {
		return showValues;
	}
	
	private boolean heatMap = false;
	
	public boolean isHeatMap() {
		return heatMap;
	}
	
	// groups
	public int getGroupsCount() {
		return groupsCount;
	}
	
	public boolean[] getGroupsEffective() {
		return groupsEffective;
	}
	
	public int[] getGroupsError() {
		return groupsError;
	}

	/**
	 * Returns null rather than an empty array when there are no groups; otherwise it returns a new
	 * array in collection order.
	 */
	public String[] getGroups() {
		if (groups == null || groups.size() <= 0)
			return null;
		return (String[])groups.toArray(new String[0]);
	}
	/**
	 * Error codes held in the category, series, value and group error fields and reported by
	 * getCheckResult.
	 */
	public static final int UNKNOWN = -1;
	public static final int NOERROR = 0;
	public static final int INVALID_MAPPING = 1;

	public static final int INVALID_FORMULA = 2;
	public static final int INVALID_FORMULADATATYPE = 3;

	public static final int INVALID_FORMULATYPE = 4;
	public static final int INVALID_SUMMARYDATATYPE = 5;

	public static final int INVALID_DYNAMICSUMMARY = 6;

	public static final int INVALID_CATEGORYSERIES = 7;

	public static final int INVALID_SERIES_DETAILCHART = 8;

	public static final int INVALID_SERIES_NONEGROUP = 9;

	public static final int INVALID_CATEGORY_SUMMARY_GROUPNOTMATCH = 10;

	public static final int INVALID_CATEGORY_SUMMARY_SPECNOTMATCH = 11;

	public static final int INVALID_SUMMARYS_DATATYPENOTMATCH = 12;

	public static final int INVALID_SUMMARYS_GROUPNOTMATCH = 13;
	
	public static final int INVALID_CATEGORY_SERIES_GROUPNONE = 14;
	
	public static final int INVALID_GROUP_FORMULATYPE = 15;
	public static final int INVALID_GROUP_SUMMARY_GROUPNOTMATCH = 16;
	public static final int INVALID_SUMMARY_NOGROUP = 17;
	public static final int INVALID_GROUP_SUMMARY_SPECIALFUNCTIONNOTMATCH = 18;
	public static final int INVALID_DYNAMICSUMMARY_GROUPBYNOTMATCH = 19;
	public static final int INVALID_SUMMARY = 20;
	public static final int INVALID_SUMMARY_CATEGORY_IMCOMPATIBLE = 21;
	
	// category
	public String categorySpecFunc = null; 
	/**
	 * Summary key of the last heat-map group rectangle's special function, or null when it has
	 * none.
	 */
	public String groupSpecFunc = null;
	public String category;
	public boolean hasCategory = false;
	/**
	 * Flags, error codes and validator references are public so validators can update them in
	 * place. A validator that flags an item also records itself in the matching validator field.
	 */
	public boolean categoryEffective = true;
	public int categoryError = NOERROR;
	/**
	 * Resolved dataset resource or business-layer node for the category; null when there is no
	 * category.
	 */
	public Object categoryEntity;
	public Validator categoryValidator;
	
	// series
	public String series;
	public boolean hasSeries = false;
	public boolean seriesEffective = true;
	public int seriesError = NOERROR;
	public Object seriesEntity;
	public Validator seriesValidator;
	
	// values
	public int showValuesCount;
	public String[] showValues;
	/**
	 * These arrays are indexed like showValues, each of length showValuesCount; validator slots
	 * stay null until a validator flags that value.
	 */
	public boolean[] showValuesEffective;
	public int[] showValuesError;
	public Object[] showValuesEntity;
	public Validator[] showValuesValidator;

	// groups
	public int groupsCount;
	public boolean hasGroups = false;
	/**
	 * Group names as strings, outermost first; filled only for heat maps.
	 */
	public Vector groups;
	public boolean[] groupsEffective;
	public int[] groupsError;
	public Object[] groupsEntity;
	public Validator[] groupsValidator;
	
	
	/**
	 * Group-by or business-layer column name of the last group rectangle; set only for heat maps.
	 */
	public String innerGroup;
	// for check result
	public static final int CHART_CATEGORY = 0;
	public static final int CHART_SERIES = 1;
	public static final int CHART_SHOWVALUE = 2;
	public static final int CHART_GROUP = 3;

	/**
	 * Returns a table keyed by CHART_CATEGORY, CHART_SERIES, CHART_SHOWVALUE and CHART_GROUP, each
	 * mapped to a vector of Integer error codes. Category and series give one code when present
	 * and an empty vector otherwise. Values give one code per value, and groups give one per
	 * group, or an empty vector when hasGroups is false.
	 */
	public Hashtable getCheckResult() {
		Hashtable container = new Hashtable(3);
		if (hasCategory) {
			Vector v_categoryError = new Vector(1);
			v_categoryError.add(Integer.valueOf(categoryError));
			container.put(CHART_CATEGORY, v_categoryError);
		} else {
			container.put(CHART_CATEGORY, new Vector(0));
		}

		if (hasSeries) {
			Vector v_seriesError = new Vector(1);
			v_seriesError.add(Integer.valueOf(seriesError));
			container.put(CHART_SERIES, v_seriesError);
		} else {
			container.put(CHART_SERIES, new Vector(0));
		}

		Vector v_showValuesError = new Vector(showValuesCount);
		for (int i = 0; i < showValuesCount; i++) {
			v_showValuesError.add(Integer.valueOf(showValuesError[i]));
		}
		container.put(CHART_SHOWVALUE, v_showValuesError);
		
		if(hasGroups) {
			Vector v_groupsError = new Vector(groupsCount);
			for (int i = 0; i < groupsCount; i++) {
				v_groupsError.add(Integer.valueOf(groupsError[i]));
			}
			container.put(CHART_GROUP, v_groupsError);
		} else{
			container.put(CHART_GROUP, new Vector(0));
		}

		return container;
	}

	public Validator getCategoryValidator() {
		return categoryValidator;
	}

	public Validator getSeriesValidator() {
		return seriesValidator;
	}

	public Validator[] getShowValuesValidator() {
		return showValuesValidator;
	}
	
	public Validator[] getGroupsValidator(){
		return groupsValidator;
	}

	/**
	 * Returns false for an empty array of dataset infos; the constructor keeps the result in
	 * indicatorChart.
	 */
	private boolean contains(ChartDefinition chartDefinition) {
		ChartDataSetInfo[] infos = chartDefinition.getChartDataSetInfos();
		for (int i = 0; i < infos.length; i++) {
			ChartDataSetInfo info = infos[i];
			// primary type 13 is the indicator chart type
			if (ChartTypeInfo.getPrimType(info.getChartType()) == 13) {
				return true;
			}
		}
		return false;
	}
	
	private boolean indicatorChart;
	public boolean isIndicatorChart() {
		return indicatorChart;
	}
}
