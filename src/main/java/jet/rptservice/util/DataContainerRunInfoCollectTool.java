/*
 * Writes the runtime column names worked out for one data container back onto the report's
 * objects, and gathers the extra data the run needs. ParseRunInfo makes a fresh
 * DataContainerParseRunInfo and passes it to applyRuntimeNames, which runs three passes in order.
 * The first maps source descriptions onto DB fields, chart range items and properties; the second
 * updates cross-tab aggregate fields; the third handles the objects listed for special treatment.
 * In that third pass charts get their runtime series, category, value and motion fields and a
 * GroupStructionInfo tree, DB fields get their save and UTF8 checks, and setting-by objects get
 * their bound field names. applyRuntimeValue is the shared writer for the first two passes, and
 * the universe passed to the constructor is read only when DB fields are resolved to resource
 * entities.
 */
package jet.rptservice.util;

import chart.ChartDefinition;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.ireport.IDataContainer;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.report.JetRptReportBody;
import jet.report.JetRptTextBox;
import jet.report.byobject.JetRptColorByObject;
import jet.report.byobject.JetRptSettingByObject;
import jet.report.byobject.JetRptShapeByObject;
import jet.report.chart.JetChartGroupInfo;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.report.onTheFlyFormula.Scope;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.specialFunc.SpecialFunction;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportset.JetRptReport;
import jet.rptengine.DSObjectRecycler;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.pub.DataContainerDirectInfo;
import jet.rptservice.pub.DataContainerFullInfo;
import jet.rptservice.pub.DataContainerParseRunInfo;
import jet.rptservice.pub.MappingNamesourceDesc;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Holds no state besides the universe, so one instance can serve many containers;
 * applyRuntimeValue is synchronized on that instance.
 */
public class DataContainerRunInfoCollectTool {

	/**
	 * Used only to build the Scope that resolves a DB field's runtime column name to a universe
	 * resource entity.
	 */
	private JetUUniverse universe = null;

	public DataContainerRunInfoCollectTool(JetUUniverse universe) {
		this.universe = universe;
	}

	/**
	 * 解析数据容器的运行时信息
	 * 
	 * @param report
	 *            报表实例
	 * @param container
	 *            数据容器
	 * @return 运行时解析信息
	 * @throws JRScheduleException
	 */
	public DataContainerParseRunInfo ParseRunInfo(JetRptReport report, IDataContainer container,
			DataContainerDirectInfo directInfo, DataContainerFullInfo fullInfo) throws JRScheduleException {

		// A new result object is made on each call, and applyRuntimeNames creates its chart
		// summary table, field summary table and UTF8 column vector lazily, on first need.
		DataContainerParseRunInfo dataContainerParseRunInfo = new DataContainerParseRunInfo();
		applyRuntimeNames(report, container, directInfo, fullInfo, dataContainerParseRunInfo);
		return dataContainerParseRunInfo;
	}


	/**
	 * 更新所有的runtime name
	 * 
	 * @param report
	 * @param container
	 */
	private void applyRuntimeNames(JetRptReport report, IDataContainer container,
			DataContainerDirectInfo directInfo, DataContainerFullInfo fullInfo,
			DataContainerParseRunInfo dataContainerParseRunInfo) throws JRScheduleException {

		// Keys are MappingNamesourceDesc entries and values are runtime column name strings; each
		// key names an object instance and, optionally, a property on it.
		Hashtable addFieldNames_fullCollect = fullInfo.getSourceDescToRuntimeColName();
		Hashtable cagInfo = null;
		Vector vColName = null;
		boolean newValueExplicit = true;
		String objInstName = null;
		String valueName = null;
		int changeBy = -1;

		Vector sortFlds = null;
		Enumeration enu = addFieldNames_fullCollect.keys();
		while (enu.hasMoreElements()) {
			MappingNamesourceDesc oneNameDesc = (MappingNamesourceDesc) enu.nextElement();
			valueName = (String) addFieldNames_fullCollect.get(oneNameDesc);
			objInstName = oneNameDesc.getObjInstName();
			// Objects are looked up by instance name across the whole report, not only in the
			// container; an entry with no instance name gives a null object and is skipped.
			JetObject jetObj = (objInstName == null ? null : report.nameToObject(objInstName));
			String propName = oneNameDesc.getPropName();

			if ((jetObj != null) && (jetObj instanceof JetRptObject)) {
				JetProperty property = null;
				if (propName != null) {
					// For DB fields only the ColumnName and BLColumnName properties go to the
					// field's runtimeColumnName; any other property name on a DB field falls
					// through to the generic property branch below.
					if ((jetObj instanceof JetRptDBField) && ((propName.equals("ColumnName")) || (propName.equals("BLColumnName")))) {
						applyRuntimeValue((JetRptDBField) jetObj, valueName); 
					} else if (jetObj instanceof JetRptChartShValRangeCtrlItems) {
						// Value range control items accept only the single-colour other-field key;
						// any other property name leaves them unchanged.
						if (propName != null && propName.equals(DataContainerDirectInfo.CHART_CONDITION_SINGLE_COLOR_OTHERFIELD)){
							((JetRptChartShValRangeCtrlItems) jetObj).setRuntimeBasedOnSpecified(valueName);
						}
					} else {
						// An unknown property name returns null here, and the entry is then
						// skipped.
						property = jetObj.nameToProperty(propName);
						if (property != null) {
							applyRuntimeValue(property, valueName); 
						}
					}
				} else {
					if (changeBy != -1) {
						((JetRptObject) jetObj)
								.setChangeBy(changeBy, valueName);
					}
				}
			}
		}

		// 更新所有的c/t字段
		Hashtable cTAggInfoRuntimeValues = fullInfo.getCTAggInfos();
		// Keys are cross-tab aggregate field instance names, and each value is a String array
		// where index 0 holds the based field and index 1 holds the aggregate function name.
		Enumeration ctAggInfoNames = cTAggInfoRuntimeValues.keys();
		while(ctAggInfoNames.hasMoreElements()){
			String ctAggFieldName = (String)ctAggInfoNames.nextElement();
			String[] values = (String[])cTAggInfoRuntimeValues.get(ctAggFieldName);
			// Unlike the first pass, names are resolved inside the container, which is cast to
			// JetRptObject for the lookup.
			JetObject jetObj = (ctAggFieldName == null ? null : ((JetRptObject) container).nameToObject(ctAggFieldName)); 
			if(jetObj instanceof JetRptCTAggField){
				JetRptCTAggField jetCagObj = (JetRptCTAggField)jetObj;
				String basedFieldInfo = values[0];
				applyRuntimeValue(jetCagObj.getAggInfo(), basedFieldInfo);
				// The based field is always updated, but the function name is applied only for use
				// type 0 or 1. For example, values {"Sales","Sum"} on a use-type-1 field whose
				// aggFunc is "Count" set the based field to Sales and aggFunc to Sum.
				if(jetCagObj.getUseTypeValue() == 1 
						|| jetCagObj.getUseTypeValue() == 0){
					String aggFuncName = values[1];
					if(jetCagObj.aggFunc.get() == null 
							|| !jetCagObj.aggFunc.get().equals(aggFuncName)){
						jetCagObj.aggFunc.set(aggFuncName);
					}
				}
			}
		}


		// 更新所有的分组和排序间的参数传递
		Vector specialDealNames = directInfo.getSpecialDealObjInstNames();
		JetObject jetObj = null;
		Hashtable specialValueHashtable = fullInfo.getSpeKeyToRuntimeColNames();
		for (int i = 0; i < specialDealNames.size(); i++) {
			objInstName = (String) specialDealNames.elementAt(i);
			jetObj = (objInstName == null ? null : report.nameToObject(objInstName));
			

			if (jetObj instanceof JetRptChartPlatform) {
				//Chart的匹配
				Hashtable runInfo = dataContainerParseRunInfo.getChartSummaryInfo();
				// One shared table is kept for all charts in this pass, keyed by chart object, so
				// it is created only when the first chart appears.
				if (runInfo == null) {
					runInfo = new Hashtable();
					dataContainerParseRunInfo.setChartSummaryInfo(runInfo);
				}
				// buildChartGroupInfo appends a heat map's colour-by summary name to this vector,
				// which feeds the pre-filter column list.
				Vector addFieldNames = dataContainerParseRunInfo.getRuntimeColsNamesBeforeFilter_parse();
				GroupStructionInfo groupInfo = buildChartGroupInfo(
						(JetRptChartPlatform) jetObj, specialValueHashtable,
						runInfo, addFieldNames);
				// Every listed chart gets its runtime values and summary entry, but only the chart
				// that is the container itself sets the group tree; for a heat map this stores
				// null.
				if (jetObj == container) {// 对于非parent的情况，不赋值
					dataContainerParseRunInfo.setGroupInfo(groupInfo);
				}
			} else if (jetObj instanceof JetRptMap) {
				handleMapField((JetRptMap)  jetObj, specialValueHashtable);
			} else if (jetObj instanceof JetRptDBField) {
				// A UserException from the field checks, such as a parameter bound as a column, is
				// wrapped into a JRScheduleException with code 225022 and the container's instance
				// name.
				try {
					Hashtable fldSummaryInfo = dataContainerParseRunInfo
							.getFldSummaryInfo();
					if (fldSummaryInfo == null) {
						fldSummaryInfo = new Hashtable();
						dataContainerParseRunInfo
								.setFldSummaryInfo(fldSummaryInfo);
					}
					Vector vFieldWithUTF8 = dataContainerParseRunInfo.getVUTF8Col();
					if (vFieldWithUTF8 == null) {
						vFieldWithUTF8 = new Vector();
						dataContainerParseRunInfo.setVUTF8Col(vFieldWithUTF8);
					}
					collectDBFieldInfo(report, (JetRptDBField) jetObj, directInfo,
							container, vFieldWithUTF8, fldSummaryInfo);
				} catch (UserException e) {
					throw new JRScheduleException(225022,
							new String[] { container.getInstName() }, e);
				}
			} else if (jetObj instanceof JetRptSettingByObject) {//对于预泡制的对象对其runtimeboundfieldname进行操作
				// Colour-by and shape-by objects also push their runtime bound field names into
				// the pre-filter column list, so those fields take part in filtering.
				applyBoundFieldNames((JetRptSettingByObject)jetObj,specialValueHashtable);
				if(jetObj instanceof JetRptColorByObject || jetObj instanceof JetRptShapeByObject){
					//走过滤过程
					dataContainerParseRunInfo.getRuntimeColsNamesBeforeFilter_parse().addAll(((JetRptSettingByObject) jetObj).getRuntimeBoundFieldNames());
				}
			}
		}
	}

	/**
	 * Looks up the vector stored under instance name plus strDelim plus BOUNDFIELDNAMES and sets
	 * it only when it differs element by element from the current one; a missing key resets the
	 * runtime bound field names to null.
	 */
	private void applyBoundFieldNames(JetRptSettingByObject jetObj,Hashtable valueHashtable){
		String instName = jetObj.getInstName();
		String keyName = instName + DataContainerDirectInfo.strDelim + DataContainerDirectInfo.BOUNDFIELDNAMES;
		Vector oldVector = (Vector)valueHashtable.get(keyName);
		if(oldVector != null){
			if(!(oldVector.equals(jetObj.getRuntimeBoundFieldNames())))
				jetObj.setRuntimeBoundFieldNames(oldVector);
		} else {
			jetObj.setRuntimeBoundFieldNames(null);
		}
	}

	/**
	 * 构造图表的GroupInfo
	 */
	private GroupStructionInfo buildChartGroupInfo(
			JetRptChartPlatform jetObj, Hashtable valueHashtable,
			Hashtable runInfo, Vector addFieldNames) {
		JetRptChartPlatform chartObj = jetObj;
		boolean bVData = chartObj.isBVData.get();
		ChartDefinition defn = chartObj.getChartDefinition();
		// Every lookup in this method appends a key constant to this prefix, such as
		// CHART_SERIES_NAME or CHART_VALUE.
		String instName = chartObj.getInstName() + DataContainerDirectInfo.strDelim;
		String runtimeBasedFieldQName = null;
		SpecialFunction seriesSpecialFunction = null;
		SpecialFunction categorySpecialFunction = null;
		// Org charts take no runtime values and get a bare root node with no children.
		if (defn.isORGChart()) {
			return new GroupStructionInfo("", (String)null, (JetChartGroupInfo)null, (SpecialFunction)null, "", (GroupStructionInfo)null);
		} else if (defn.isHeatMapChart()) {
			// In a heat map a missing or blank size-by or colour-by summary resets the runtime
			// value to an empty string; only the colour-by summary is added to addFieldNames.
			String value = (String) valueHashtable.get(instName + DataContainerDirectInfo.HMCHART_SIZEBYSUMMARY);
			if (value != null && !value.trim().equals("")) {
				if(!(value.equals(chartObj.runtimeHMSizeBySummary.get()))){
					chartObj.runtimeHMSizeBySummary.set(value);
				}
			} else {
				chartObj.runtimeHMSizeBySummary.set("");
			}
			value = (String) valueHashtable.get(instName + DataContainerDirectInfo.HMCHART_COLORBYSUMMARY);
			if (value != null && !value.trim().equals("")) {
				if(!(value.equals(chartObj.runtimeHMColorBySummary.get()))){
					chartObj.runtimeHMColorBySummary.set(value);
				}
				addFieldNames.addElement(value);
			} else {
				chartObj.runtimeHMColorBySummary.set("");
			}
			JetRptChartPaper cPaper = jetObj.getPaper();
			Vector value3 = (Vector) valueHashtable.get(instName + DataContainerDirectInfo.HMChart_CUSSHOWFIELDS);
			if (value3 != null) {
				// The vector is cloned, so the paper's property and the lookup table do not share
				// one Vector instance.
				if(!(value3.equals((cPaper).runtimeHMCusShowFields.get()))){
					(cPaper).runtimeHMCusShowFields.set((Vector)value3.clone());
				}
			} else {
				(cPaper).runtimeHMCusShowFields.clear();
			}
			// Heat maps produce no group tree and add no entry to runInfo.
			return null;
		} else {
			String value = (String) valueHashtable.get(instName + DataContainerDirectInfo.CHART_SERIES_NAME);
			String value2 = (String) valueHashtable.get(instName + DataContainerDirectInfo.CHART_CATEGORY_NAME);
			
			Vector value3 = (Vector) valueHashtable.get(instName + DataContainerDirectInfo.CHART_VALUE);
			Vector sortByCol = null;
			String motion = (String)valueHashtable.get(instName + DataContainerDirectInfo.CHART_MOTION_NAME);

			// Motion, series and category each hold a single name, so each is wrapped in a
			// one-element Vector to compare with its property; a missing or blank name clears the
			// property.
			if (motion != null && !motion.trim().equals("")) {
				Vector vs = new Vector();
				vs.addElement(motion);
				if(!(vs.equals(chartObj.runtimeMotion.get())))
					chartObj.runtimeMotion.set(vs);
			} else {
				chartObj.runtimeMotion.clear();
			}
			
			if (value != null && !value.trim().equals("")) {
				Vector vs = new Vector();
				vs.addElement(value);
				if(!(vs.equals(chartObj.runtimeSeries.get()))){
					chartObj.runtimeSeries.set(vs);
				}
			} else {
				chartObj.runtimeSeries.clear();
			}
			if (value2 != null && !value2.trim().equals("")) {
				Vector vs = new Vector();
				vs.addElement(value2);
				if(!(vs.equals(chartObj.runtimeCategory.get()))){
					chartObj.runtimeCategory.set(vs);
				}
			} else {
				chartObj.runtimeCategory.clear();
			}
			if (value3 != null) {
				if(!(value3.equals(chartObj.runtimeValue.get()))){
					 chartObj.runtimeValue.set((Vector)value3.clone());
				}
			} else {
				chartObj.runtimeValue.clear();
			}
			Vector uniqueKeys = (Vector)valueHashtable.get(instName + DataContainerDirectInfo.CHART_UNIQUEKEY);
			if(uniqueKeys != null){
				if(!(uniqueKeys.equals(chartObj.runtimeUniqueKeys.get()))){
					chartObj.runtimeUniqueKeys.set((Vector)uniqueKeys.clone());
				}
			} else {
				chartObj.runtimeUniqueKeys.clear();
			}

			// The value fields are split by axis: the first ySize go under key 0 and the rest
			// under key 1. For example, ySize 2 and values [a,b,c] give key 0 [a,b] and key 1 [c];
			// key 1 exists only when there are more values than ySize.
			int ySize = defn.getY1Datasets().size();
			Hashtable addFields = new Hashtable();
			Vector addFieldsVs1 = new Vector();// 1轴
			Vector addFieldsVs2 = new Vector();// 2轴
			addFields.put(new Integer(0), addFieldsVs1);
			if (value3 != null && value3.size() > ySize) {
				addFields.put(new Integer(1), addFieldsVs2);
			}
			String fName = null;
			if (value3 != null) {
				for (int i = 0; i < value3.size(); i++) {
					fName = (String) value3.elementAt(i);
					if (i <= ySize - 1) {
						addFieldsVs1.addElement(fName);
					} else {
						addFieldsVs2.addElement(fName);
					}
				}
			}
			// Key 0 is stored even when no value fields were supplied, in which case its vector is
			// empty.
			runInfo.put(jetObj, addFields);
			
			// When either special function is set, both are read from the chart; otherwise both
			// stay null.
			if (chartObj.getSeriesSpecialFunction() != null
										|| chartObj.getCategorySpecialFunction() != null) {
				categorySpecialFunction = chartObj.getCategorySpecialFunction();
				seriesSpecialFunction = chartObj.getSeriesSpecialFunction();
			}
			SpecialFunction motionSpecialFunction = chartObj.getMotionFieldSpecialFunction();
			// Each new node takes its parent as the last constructor argument, so the chain runs
			// root, then motion if present, then series if present, then category, and root is
			// what is returned.
			GroupStructionInfo root = new GroupStructionInfo("", (String)null, (JetChartGroupInfo)null, (SpecialFunction)null, "", (GroupStructionInfo)null);
			GroupStructionInfo parent;
			// Without a category name no nodes are added, and the empty root is returned.
			if(value2 != null){
				if(!defn.isDetail()){
					if(motion != null){
						parent = new GroupStructionInfo(motion,
								bVData?defn.getMotionField():null,
								chartObj.motionGroupInfo, 
								motionSpecialFunction, 
								chartObj.getInstName() + GroupStructionInfo.KEYNAME_MOTION,
								root);
						// value3 is reused to hold the runtime sort fields. The qualified names
						// come from the design-time sortBy only when bVData is set; otherwise null
						// placeholders are added, one per design-time sort entry.
						value3 = (Vector)valueHashtable.get(instName + DataContainerDirectInfo.CHART_MOTION_SORTBY); 
						if(value3 != null && value3.size() > 0){
							sortByCol = new Vector();
							Vector motionSortBy = chartObj.motionGroupInfo.sortBy.get();
							for (int i = 0; i < motionSortBy.size(); i++) {
								runtimeBasedFieldQName = bVData?(String) motionSortBy.elementAt(i):null;
								sortByCol.add(runtimeBasedFieldQName);
							}
							parent.setSortFlds(value3);
							parent.setSortFldQNames(sortByCol);
						}
					} else {
						// Without motion the series or category node hangs directly off the root.
						parent = root;
					}
					GroupStructionInfo father;
					if(value != null){
						GroupStructionInfo child = new GroupStructionInfo(value,
								bVData?defn.getSeries():null,
								chartObj.seriesGroupInfo, 
								seriesSpecialFunction, 
								chartObj.getInstName() + GroupStructionInfo.KEYNAME_SERIES,
								parent);
						value3 = (Vector)valueHashtable.get(instName + DataContainerDirectInfo.CHART_SERIES_SORTBY); 
						if(value3 != null && value3.size() > 0){
							sortByCol = new Vector();
							Vector seriesSortBy = chartObj.seriesGroupInfo.sortBy.get();
							for (int i = 0; i < seriesSortBy.size(); i++) {
								runtimeBasedFieldQName = bVData ? (String) seriesSortBy.elementAt(i):null;
								sortByCol.add(runtimeBasedFieldQName);
							}
							child.setSortFlds(value3);
							child.setSortFldQNames(sortByCol);
						}
						// The category node is the deepest level; here its parent is the series
						// node.
						father = new GroupStructionInfo(value2,
								bVData?defn.getCategory():null,
								chartObj.categoryGroupInfo, 
								categorySpecialFunction, 
								chartObj.getInstName() + GroupStructionInfo.KEYNAME_CATEGORY,
								child);
						value3 = (Vector)valueHashtable.get(instName + DataContainerDirectInfo.CHART_CATEGORY_SORTBY); 
						if(value3 != null && value3.size() > 0){
							sortByCol = new Vector();
							Vector categorySortBy = chartObj.categoryGroupInfo.sortBy.get();
							for (int i = 0; i < categorySortBy.size(); i++) {
								runtimeBasedFieldQName = bVData ? (String) categorySortBy.elementAt(i):null;
								sortByCol.add(runtimeBasedFieldQName);
							}
							father.setSortFlds(value3);
							father.setSortFldQNames(sortByCol);
						}
					}else{
						father = new GroupStructionInfo(value2,
								bVData?defn.getCategory():null,
								chartObj.categoryGroupInfo, 
								categorySpecialFunction, 
								chartObj.getInstName() + GroupStructionInfo.KEYNAME_CATEGORY,
								parent);
						value3 = (Vector)valueHashtable.get(instName + DataContainerDirectInfo.CHART_CATEGORY_SORTBY); 
						if(value3 != null && value3.size() > 0){
							sortByCol = new Vector();
							Vector categorySortBy = chartObj.categoryGroupInfo.sortBy.get();
							for (int i = 0; i < categorySortBy.size(); i++) {
								runtimeBasedFieldQName = bVData ? (String) categorySortBy.elementAt(i):null;
								sortByCol.add(runtimeBasedFieldQName);
							}
							father.setSortFlds(value3);
							father.setSortFldQNames(sortByCol);
						}
					}
					// Overall series is switched off only on the category node, and only when the
					// chart's overallSeries flag is false.
					if(!(chartObj).overallSeries.get()){
						father.setOverallSeries(false);
					}
				}else{
					// Detail charts get no chain: root is replaced by one node that carries the
					// category group info and sorts by the category field itself.
					root = new GroupStructionInfo("",null, chartObj.categoryGroupInfo, null, "", null);
					sortByCol = new Vector();
					sortByCol.add(value2);
					Vector vs = new Vector();
					vs.add(bVData?defn.getCategory():null);
					root.setSortFlds(sortByCol);
					root.setSortFldQNames(vs);
				}
			}
			return root;
		}
	}

	private void handleMapField(JetRptMap map, Hashtable valueHashtable) {
	}

	/**
	 * 收集DBField的运行时信息
	 *
	 * @param report
	 * @param jetObj
	 * @param directInfo
	 * @param container
	 * @param vFieldWithUTF8
	 * @param fldSummaryInfo
	 * @throws UserException
	 */
	private void collectDBFieldInfo(JetRptReport report, JetRptDBField jetObj,
			DataContainerDirectInfo directInfo, IDataContainer container,
			Vector vFieldWithUTF8, Hashtable fldSummaryInfo)
			throws UserException {
		JetUResourceEntity res = null;

		JetUResourceEntity entity = null;
		String columnName = jetObj.runtimeColumnName.get();
		Scope scope = null;
		// The scope is built from the direct info's data source, query, BL name and scope type,
		// and the runtime column name is resolved in it without the second-argument option.
		scope = new Scope(report, this.universe, directInfo.getDataSourceName(), directInfo.getQueryName(),
				directInfo.getBLName(), directInfo.getScopeType());
		res = scope.getResourceEntity(columnName, false);
		// The instanceof test also drops a null result, so entity stays null when nothing
		// resolves.
		if (res instanceof JetUResourceEntity) {
			entity = res;
		}

		// The format is upper-cased before the test, so any case of a UTF8 prefix adds the runtime
		// column name to the UTF8 list.
		if (jetObj.sNFormat.toUpperCase().startsWith("UTF8")) {
			vFieldWithUTF8.addElement(columnName);
		}
		boolean bCanRecycle = false;
		// For cached fields in a detail panel, the panel's recycle status is computed once, and
		// the refreshed flag stops other fields in the same panel from doing it again.
		if (jetObj.cacheValue.get() && jetObj.getParent() instanceof JetRptDetailPanel) {
			JetRptDetailPanel jetRpt = (JetRptDetailPanel) jetObj.getParent();
			if(!jetRpt.isRefreshed()){
				DSObjectRecycler.setRecycleStatus(jetRpt);
				jetRpt.setRefreshed(true);
			}
			bCanRecycle = jetRpt.canBeRecycled();
		}

		// Recyclable, uncached or bFFormat fields are marked unsaved unless the container is a
		// report body, paragraph, text box, tabular or tabular cell. Otherwise a formula entity
		// decides whether the field is unsaved, and a parameter entity raises error 225017.
		if (bCanRecycle || (!jetObj.cacheValue.get() || jetObj.bFFormat)) {
			if (!(container instanceof JetRptReportBody) && !(container instanceof JetRptParagraph)
					&& !(container instanceof JetRptTextBox)
					&& !(container instanceof JetRptTabular)
					&& !(container instanceof JetRptTabularCell)) {
				jetObj.setSaved(false);
			}
		} else {
			if (entity instanceof JetUFormula) {
				boolean beSave = true;
				try {
					JetRptFormula jetUFormula = new JetRptFormula();
					jetUFormula.setDataSource(((JetUFormula) entity).getDatabase());// 数据源
					jetUFormula.setName(((JetUFormula) entity).getResourceName());// 名字
					jetUFormula
							.setExpression(((JetUFormula) entity).getExpression());// 表达式
					jetUFormula
							.setFormulaInfo(((JetUFormula) entity).formulainfo);// 额外的一些信息
					jetUFormula.setColDesc(((JetUFormula) entity).getColDesc());
					// The field is marked unsaved only when the formula is global, a sum formula,
					// uses page variables, uses next or previous values, or is called with no
					// records.
					beSave = jetUFormula.isGlobal()
							|| jetUFormula.isSumFormula()
							|| jetUFormula.usePageVars()
							|| jetUFormula.isNextPrev()
							|| jetUFormula.isNoRecordCalled();
				} catch (NullPointerException e) {
					// A NullPointerException while building the formula is logged at level 3 as a
					// syntax error, and the field keeps its saved state.
					if(JRLog.isError(3))
						JRLog.error(3, "The formula [" + columnName + "] has syntax errors when processing setBeSave for formula.");
					beSave = false;
				}
				if (beSave) {
					jetObj.setSaved(false);
				}
			}else if(entity instanceof JetUParameter){
				throw new UserException(225017, new String[]{entity.getResourceName()}, null);
			}
		}
		(fldSummaryInfo).put(jetObj, jetObj.runtimeColumnName.get());
	}

	/**
	 * 更新对象的runtime name
	 * 
	 * @param obj
	 *            JetRptDBField、JetProperty或JetRptCTAggInfo
	 * @param runtimeName
	 *            运行时名字
	 */
	private synchronized void applyRuntimeValue(Object obj, String runtimeName) {
		String columnName = "";
		// DB fields and aggregate infos compare case-insensitively and write only when the names
		// differ, so "SALES" against "Sales" is left as is. Properties always receive the name
		// through setRuntimeChangeBy.
		if (obj instanceof JetRptDBField) {
			
			if(!(((JetRptDBField)obj).runtimeColumnName.get().equalsIgnoreCase(runtimeName))){
				((JetRptDBField) obj).runtimeColumnName.set(runtimeName);
			}
		} else if (obj instanceof JetProperty) {
			((JetProperty) obj).setRuntimeChangeBy(runtimeName);
		}else if(obj instanceof JetRptCTAggInfo){//针对总计字段，将based field设为runtimeName
			if(	!((JetRptCTAggInfo)obj).getBasedField().equalsIgnoreCase(runtimeName)){
				((JetRptCTAggInfo)obj).setBasedField(runtimeName);
			}
		}
	}
}
