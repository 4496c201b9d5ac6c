package jet.rptservice.design;

import chart.ChartDefinition;
import chart.graphics.ChartBackground;
import chart.properties.ChartPlatformProperties;
import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.icontrols.PropValueInfo;
import jet.ireport.IDataContainer;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.chart.JetRptChartPlatform;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.JPropValueInfoImpl;
import jet.reportLogic.objectInfo.MultiCompPropsParamInfo;
import jet.reportLogic.objectInfo.TransferChartObjectInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectPropertyService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.IDataSourceInfo;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.design.validation.ParseDHTMLActionParameterTool;
import jet.rptservice.engine.infocenter.DataContainerNode;
import jet.rptservice.exception.JRSCanNotUseNewDataException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.ReportFormat;

/**
 * Per-action state (props, report, view, environment) lives in instance fields, while the three
 * services are static and so shared by every executor.
 */
public abstract class AbstractActionExecutor {

	protected ActionManagerForService am = null;

	protected IReportViewCenter rptViewCenter = null;

	protected Hashtable props = null;

	protected JetRptReport report = null;

	protected JetRptReport view = null;

	protected IActionEnvParameter actionEnvParam = null;

	protected DataContainerNode dcNodeRoot;

	protected static EditObjectService editService;

	private static InsertObjectService insertObjectService;

	protected static EditObjectPropertyService editPropService;

	private Vector cvSortContainer(IActionEnvParameter ap, JetObject obj, Hashtable map) throws JRSInvalidParameterException, ActionException {

		// Objects that are not templates get an empty result without the map being read.
		if (!(obj instanceof JRObjectTemplate))
			return new Vector();
		String x = (String) map.get("x");
		String y = (String) map.get("y");
		Hashtable ht = new Hashtable();
		Hashtable variantHt = null;

		// X and Y are both optional; each is checked to be an integer but stored as the original
		// string, so "12" goes on as "12".
		if (x != null) {
			try {
				Integer.parseInt(x);
			} catch (NumberFormatException e) {
				throw new JRSInvalidParameterException(250004, new String[] { "X" }, null);
			}
			ht.put("X", x);
		}
		if (y != null) {
			try {
				Integer.parseInt(y);
			} catch (NumberFormatException e) {
				throw new JRSInvalidParameterException(250004, new String[] { "Y" }, null);
			}
			ht.put("Y", y);
		}
		// The variant table is always null on this path.
		return VerticalAlignment(ap, obj, ht, variantHt, false);
	}

	/**
	 * Applies the chart platform properties given in the table.
	 * 
	 * @param cm
	 * @param ht
	 * @throws JRScheduleException
	 */
	private void dataInherit(ChartPlatformProperties cm, Hashtable ht) throws JRScheduleException {

		Iterator iter = ht.keySet().iterator();

		Object key = null;
		Object value = null;
		try {
			while (iter.hasNext()) {
				key = iter.next();
				value = ht.get(key);
				// Every value except "Platform" must be a String; "Platform" must already be a
				// ChartBackground.
				if (key.equals("ShowLegend")) {
					cm.setShowLegend(Tools.parseBoolean((String) value, true));
				} else if (key.equals("TopMargin")) {
					cm.setTopMargin(Float.parseFloat((String) value));
				} else if (key.equals("BottomMargin")) {
					cm.setBottomMargin(Float.parseFloat((String) value));
				} else if (key.equals("LeftMargin")) {
					cm.setLeftMargin(Float.parseFloat((String) value));
				} else if (key.equals("RightMargin")) {
					cm.setRightMargin(Float.parseFloat((String) value));
				} else if (key.equals("AutoLayout")) {
					cm.setAutoLayout(Tools.parseBoolean((String) value, true));
				} else if (key.equals("AntiAliasing")) {
					cm.setAntiAliasing(Tools.parseBoolean((String) value, true));
				} else if (key.equals("Platform")) {
					cm.setBackground((ChartBackground) value);
				} else if (key.equals("OverallSeries")) {
					cm.setIsOverallSeries(Tools.parseBoolean((String) value, false));
				} else {
					// This exception is caught by the catch below and rethrown as a
					// "key:...;value:..." message, like any parse or cast failure.
					throw new JRSInvalidParameterException(250004, new Object[] { key }, null);
				}
			}
		} catch (Exception e) {
			throw new JRSInvalidParameterException(250004, new Object[] { "key:" + key + ";value:" + value }, null);
		}
	}

	/**
     * Undo action, or null if nothing can be undone.
     */
	private Vector undo() {
		return am.canUndo() ? am.undoActionForRstInfo() : null;
	}

	/**
     * Redo action, or null if nothing can be redone.
     */
	private Vector redo() {
		return am.canRedo() ? am.redoActionForRstInfo() : null;
	}

	private Vector dcNodeRoot() throws ActionException, JRScheduleException {
		String comp_name = (String) props.get("comp_name");
		Hashtable properties = (Hashtable) props.get("properties");
		Hashtable marks = (Hashtable) props.get("marks");
		Hashtable render_properties = (Hashtable) props.get("render_properties");
		Hashtable render_marks = (Hashtable) props.get("render_marks");
		String render_type = (String) props.get("render_type");
		Hashtable renderPropValuesChangeByFlags = (Hashtable) props.get("changeby_flag");
		Hashtable renderPropsValuesChangeByFlag = (Hashtable) props.get("render_changeby_flag");
		String isIncreaseContainer = (String) props.get("is_increase_container");

		Hashtable nprops = null;
		Hashtable rnprops = null;

		// The name is resolved in the view, not the report; an unknown name fails before any
		// property is converted.
		JetObject jetObject = view.nameToObject(comp_name);
		if (jetObject == null) {
			throw new JRSInvalidParameterException(250004, new String[] { "COMP_NAME: " + comp_name }, null);
		}

		if (properties != null && properties.size() > 0) {
			nprops = depth(properties, marks, renderPropValuesChangeByFlags);
		}

		if (render_properties != null && render_properties.size() > 0) {
			rnprops = depth(render_properties, render_marks, renderPropsValuesChangeByFlag);
		}

		// For a system field whose field type is being set, the format is reset to match the new
		// type. This needs nprops, so it has to run after depth().
		if (nprops != null && jetObject instanceof JetRptSystemField && nprops.containsKey(((JetRptSystemField) jetObject).fieldType.getName())) {
			PropValueInfo tmp = (PropValueInfo) nprops.get(((JetRptSystemField) jetObject).fieldType.getName());

			DbColDesc des = null;
			try {
				// An unsupported type leaves des null, and the format becomes "".
				des = JetRptSystemField.getColDescForType(JetRptSystemField.getFormatType((String) tmp.getValueObj()));
			} catch (JRUnSupportedSpecialTypeException ex) {
			}
			Vector vct = new Vector();
			if (des != null) {
				vct = ReportFormat.getMoreFormat(des);
			}
			// The first available format for the type is used, or "" if there is none.
			tmp = JPropValueInfoImpl.createNormalValueInfo(vct.size() > 0 ? vct.elementAt(0) : "");
			nprops.put(((JetRptSystemField) jetObject).format.getName(), tmp);
		}

		//in action environment 1, isIncreaseContainer defaults to false
		if (actionEnvParam.getActionEnv() == 1 && isIncreaseContainer == null) {
			isIncreaseContainer = "false";
		}
		// Outside environment 1, a missing flag means true.
		boolean isIncContainer = Tools.parseBoolean(isIncreaseContainer, true);

		Vector nodeObj = new Vector();
		nodeObj.add(jetObject);

		Vector rst = null;
		if (render_type != null) {
			// A non-numeric render type throws NumberFormatException here.
			int rt = Integer.parseInt(render_type);
			rst = editPropService.changeObjectsRenderTypeAndProperties(actionEnvParam, nodeObj, rt, nprops, rnprops, isIncContainer);
		} else {
			rst = editPropService.editObjectsPropertiesAndRenderProperties(actionEnvParam, nodeObj, nprops, rnprops, isIncContainer);
		}
		return rst;
	}

	/**
	 * Values that are already PropValueInfo pass through unchanged, and their marks and flags are
	 * ignored. Mark values must be Boolean and flags Integer, or the casts throw. A null property
	 * table gives an empty result.
	 */
	private Hashtable depth(Hashtable propsHash, Hashtable marksHash, Hashtable changeByFlags) {
		Hashtable nprops = new Hashtable();
		if (propsHash == null) {
			return nprops;
		}
		PropValueInfo tmp;
		Object propValue;
		String key;

		Enumeration propKeys = propsHash.keys();
		while (propKeys.hasMoreElements()) {
			key = (String) propKeys.nextElement();
			propValue = propsHash.get(key);
			if (propValue instanceof PropValueInfo) {
				nprops.put(key, (PropValueInfo) propValue);
			} else {
				Object temp = marksHash == null ? null : marksHash.get(key);
				boolean changeBy = temp == null ? false : ((Boolean) temp).booleanValue();
				Object obj = changeByFlags == null ? null : changeByFlags.get(key);
				// change-by flag is 0 unless the given flag is 2
				int changeByFlag = 0;
				if (obj != null && ((Integer) obj).intValue() == 2) {
					changeByFlag = 2;
				}
				if (changeBy) {
					// Only marked properties become change-by values; a flag of 1, for example, is
					// stored as 0.
					tmp = JPropValueInfoImpl.createChangeByValueInfo(changeByFlag, propValue);
				} else {
					tmp = JPropValueInfoImpl.createNormalValueInfo(propValue);
				}
				nprops.put(key, tmp);
			}
		}
		return nprops;
	}

	/**
	 * Edits the properties of multiple components at once.
	 */
	private Vector displayName() throws ActionException, JRScheduleException {

		MultiCompPropsParamInfo[] designAttrs = (MultiCompPropsParamInfo[]) (MultiCompPropsParamInfo[]) props.get("multiple_component_properties_info");
		String isIncreaseContainer = (String) props.get("is_increase_container");

		//in action environment 1, isIncreaseContainer defaults to false
		if (actionEnvParam.getActionEnv() == 1 && isIncreaseContainer == null) {
			isIncreaseContainer = "false";
		}

		boolean isIncContainer = Tools.parseBoolean(isIncreaseContainer, true);
		return editPropService.editObjectsPropertiesAndRenderProperties(actionEnvParam, view, designAttrs, isIncContainer);
	}

	/**
	 * Sets the filter expression of the named data container.
	 */
	private Vector doAction() throws ConditionException, JRScheduleException {
		String dataContainer_Resource_Name = (String) props.get("comp_name");
		IExpression expr = (IExpression) props.get("filter_expression");
		// The named object must be a data container or the cast throws.
		IDataContainer filteredObj = (IDataContainer) view.nameToObject(dataContainer_Resource_Name);
		return editService.setDataContainerFilter(am, report, filteredObj, expr, rptViewCenter);
	}

	/**
	 * Changes the category and/or series of a chart and applies the filter expression.
	 * 
	 * @param chartPlf
	 *            The chart to change.
	 * @param category
	 *            New category, or null to keep the current one.
	 * @param series
	 *            New series, or null to keep the current one.
	 * @param expression
	 * @param extract
	 * @return rollInfo
	 */
	private Vector doNavigate(JetRptChartPlatform chartPlf, String category, String series, IExpression expression, boolean extract) throws ActionException, ConditionException,
			JRScheduleException {

		ChartDefinition definition = chartPlf.getChartDefinition();
		Scope scope = new Scope(getUniverse(), view, ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(chartPlf));
		boolean isSetCategoryByCV = false;
		boolean isSetSeriesByCV = false;
		boolean isCategoryTypeChange = false;
		boolean isSeriesTypeChange = false;
		// The old category's SQL type has to be read before setCategory overwrites it; the same
		// applies to the series below.
		if (category != null) {
			int type = Scope.getDataSqlType(scope.getResourceEntity(definition.getCategory(), true));
			int tmp = Scope.getDataSqlType(scope.getResourceEntity(category, true));
			if (type != tmp) {
				isCategoryTypeChange = true;
				// Both flags are set together, so they are always equal on this path.
				isSetCategoryByCV = true;
			}
			definition.setCategory(category);
		}
		if (series != null) {
			int type = Scope.getDataSqlType(scope.getResourceEntity(definition.getSeries(), true));
			int tmp = Scope.getDataSqlType(scope.getResourceEntity(series, true));
			if (type != tmp) {
				isSeriesTypeChange = true;
				isSetSeriesByCV = true;
			}
			definition.setSeries(series);
		}
		// Clearing the show-value condition defaults to true when the property is absent.
		boolean clearChartShowValueConditionAndValueName = Tools.parseBoolean((String) props.get("clear_chart_showvalue_condition"), true);
		TransferChartObjectInfo info = getCalculatedAutoDispType(getUniverse(), chartPlf, definition, isSetCategoryByCV, isCategoryTypeChange, isSetSeriesByCV, isSeriesTypeChange,
				clearChartShowValueConditionAndValueName);

		Vector rollInfo = editService.formatChart(actionEnvParam, chartPlf, info);

		// The filter is applied after formatting, and its result is merged into rollInfo only when
		// it is not null.
		Vector vr = editService.setDataContainerFilter(am, report, chartPlf, expression, extract, rptViewCenter);
		if (vr != null) {
			addFormulaNames(rollInfo, vr);
		}
		return rollInfo;
	}

	private Vector drillCTColumnToOther(JetObject objToBeDrill, JetObject srcObj, String viewName, String elementName, String label, IExpression expression, boolean extract, DataSet dataSet)
			throws ActionException, ConditionException, JRScheduleException {

		Vector rollInfo = null;
		// A group column is replaced by the table's group at its bound level before the type
		// checks below, so those checks see the group object rather than the column.
		if (srcObj instanceof JetRptTableGroupColumn) {
			srcObj = ((JetRptNewTable) objToBeDrill).getTableGroup(((JetRptTableGroupColumn) srcObj).getBindGroupLevel());
		}
		if (srcObj instanceof JetRptTableDetailColumn) {
			JetRptNewTable rpt = (JetRptNewTable) objToBeDrill;
			int colIndex = rpt.getColumnIndex((JetRptObject) srcObj);
			DataSet dts = ObjectLogicFactory.getDataContainerLogic().getUsedDataSet(rpt);
			rollInfo = genActionRst(rpt, colIndex, viewName, elementName, true, new DataSetInfo(dts));
		} else if (srcObj instanceof JetRptGroupPanel) {
			if (extract) {
				rollInfo = editService.drillGroupToOther(actionEnvParam, srcObj, viewName, elementName, expression);
			} else {
				rollInfo = editService.drillGroupToOther(actionEnvParam, srcObj, viewName, elementName);
			}
		} else if (srcObj instanceof JetRptCTHdDBField) {
			JetRptCTHdDBField hdField = (JetRptCTHdDBField) srcObj;
			Hashtable entityMarks = new Hashtable();
			// Without a data set, the header field is drilled with empty entity marks.
			if (dataSet != null) {
				JetUResourceEntity entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(getUniverse(), view, dataSet, elementName, true);
				entityMarks = contains(entity, null);
			}

			rollInfo = editService.drillCTColumnToOther(actionEnvParam, objToBeDrill, hdField.isXheader.get(), hdField.depth.get(), label, viewName, elementName, entityMarks, expression, extract);
		} else {
			// Any other source is treated as a cross-tab aggregate field on a cross-tab, and the
			// casts throw otherwise. This branch dereferences dataSet, so it must not be null
			// here.
			JetRptCTAggField crossAggField = (JetRptCTAggField) srcObj;
			CrosstableInfo info = null;
			info = CrosstableInfo.getCrosstableInfo(((JetRptCTCrossTab) objToBeDrill));
			List summaryInfos = info.getSummaryFldInfos();
			CTSumFldInfo sumFldInfo = (CTSumFldInfo) summaryInfos.get(crossAggField.getIndex());
			// The old element name is saved before set_blColumnName replaces it, because oldType
			// is computed from it below.
			String oldElemtName = sumFldInfo.get_blColumnName();

			sumFldInfo.set_relativeField("");
			sumFldInfo.set_aggFunc("");
			sumFldInfo.set_blColumnName(elementName);
			sumFldInfo.set_label(label);
			sumFldInfo.setUseType(1);

			BLNode objNode = ObjectLogicFactory.getDataSetLogic().getRefDataElement(getUniverse(), view, dataSet, elementName);
			if (!(objNode instanceof MeasureInfo)) {
				throw new JRSInvalidParameterException(250004, new String[] { elementName }, null);
			}

			int oldType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(getUniverse(), view, dataSet, oldElemtName, true);
			JetUResourceEntity entity = ObjectLogicFactory.getDataSetLogic().getResourceEntity(getUniverse(), view, dataSet.getDataSourceName(), dataSet.getQueryName(), dataSet.getBlName(),
					dataSet.getDataResourceType(), (MeasureInfo) objNode);
			String agg = ((MeasureInfo) objNode).getAggFunction();
			int elemType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(entity);
			int newType = ObjectLogicFactory.getDataSetLogic().getFuncSqlType(agg, elemType);

			// Format and alignments are reset only where the new type's default differs from the
			// old one, so user settings survive a change between types that share defaults.
			if (newType != oldType) {
				if (!DataTypeUtils.getDefaultFormat(newType).equals(DataTypeUtils.getDefaultFormat(oldType))) {
					sumFldInfo.setProperty(crossAggField.format.getName(), ObjectLogicFactory.getDataSetLogic().getDefaultFormat(entity, agg));
				}
				if (DataTypeUtils.getDefaultHAlignment(newType) != DataTypeUtils.getDefaultHAlignment(oldType)) {
					sumFldInfo.setProperty(crossAggField.HAlignment.getName(), ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(entity, agg));
				}
				if (DataTypeUtils.getDefaultVAlignment(newType) != DataTypeUtils.getDefaultVAlignment(oldType)) {
					sumFldInfo.setProperty(crossAggField.VAlignment.getName(), ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(entity, agg));
				}
			}
			rollInfo = editService.resetCTAggField(actionEnvParam, objToBeDrill, crossAggField, sumFldInfo);
		}

		return rollInfo;
	}

	/**
	 * Resolves the data source info for the given view name.
	 * 
	 * @param viewName
	 */
	private IDataSourceInfo drillGroupToOther(String viewName) {
		IDataSourceInfo dsInfo;

		ParseDHTMLActionParameterTool tool = new ParseDHTMLActionParameterTool();
		dsInfo = tool.getDataSourceInfo(getUniverse(), viewName);

		return dsInfo;
	}

	private class DataSetInfo {
		private DataSet dataSet = null;

		private DataSet resultSet = null;

		private Vector items = new Vector();

		private DataSetInfo(DataSet dataSet) {
			this.dataSet = dataSet;
			// The result set starts out the same as the source data set.
			resultSet = dataSet;
		}

		private void setResultSet(DataSet resultSet) {
			this.resultSet = resultSet;
		}

		private boolean hasDataResourceType() {
			// This is false when there is no result set or its resource type is 0.
			return resultSet == null ? false : resultSet.getDataResourceType() != 0 ? true : false;
		}
	}

	private DataSetInfo drillToDetail(JetObject srcObj, boolean extract) throws JRScheduleException {
		// A drill to detail never auto-resets the page.
		return editChartAxisLinkToReportProperties(srcObj, extract, false);
	}

	/**
	 * Builds the data set info of the source object, from the data source given in the properties or else from its current data set.
	 */
	private DataSetInfo editChartAxisLinkToReportProperties(JetObject srcObj, boolean extract, boolean autoSetPage) throws JRScheduleException {

		// The data source is taken in this order: explicit "datasource_info", then "dhtml_view",
		// then "bl_name", then the query of the source object's own data set.
		IDataSourceInfo dsInfo = (IDataSourceInfo) props.get("datasource_info");
		if (dsInfo == null) {
			String dhtmlView = (String) props.get("dhtml_view");
			if (dhtmlView == null) {
				dhtmlView = (String) props.get("bl_name");
			}
			if (dhtmlView != null) {
				dsInfo = drillGroupToOther(dhtmlView);
			}
		}

		DataSet ds = ReportTools.getDataSet(srcObj);

		DataSetInfo info = null;
		if (dsInfo != null) {
			// The page check runs only for a data source given in the properties, and only when
			// the object already has a data set; if it fails, the new data cannot be used.
			if (autoSetPage && ds != null) {
				if (!autoResetPage(ds, dsInfo, srcObj)) {
					throw new JRSCanNotUseNewDataException();
				}
			}
			info = convertDCToGC(ds, extract, dsInfo, (IExpressionInfo) props.get("pre_expression"), Tools.parseBoolean((String) props.get("modify_pre_expression"), true), actionEnvParam
					.getActionEnv());
		} else if (ds != null) {

			IExpressionInfo expressionInfo = (IExpressionInfo) props.get("pre_expression");
			boolean modifyPreExpression = Tools.parseBoolean((String) props.get("modify_pre_expression"), true);

			ParseDHTMLActionParameterTool tool = new ParseDHTMLActionParameterTool();
			dsInfo = tool.getDataSourceInfo(ds.getQueryInfo());

			info = convertDCToGC(ds, extract, dsInfo, expressionInfo, modifyPreExpression, actionEnvParam.getActionEnv());
		} else {
			// There is neither a new nor a current data set, so both fields stay null.
			info = new DataSetInfo(ds);
			info.setResultSet(ds);
		}

		return info;
	}

	private class InsertingInfo {
		boolean isFlowAction = false;

		int index;

		int offset;

		int lineType;
	}

	private InsertingInfo editChartLegendLinkToReportProperties(JetObject srcObj) {
		String rSrc = (String) props.get("index");
		String rOffset = (String) props.get("offset");
		String rLineType = (String) props.get("insert_as_new_line_type");

		boolean isFlowAction = false;
		// An explicit index must be numeric or this throws. Without one, the index comes from
		// editService(srcObj).
		int legendIndex = rSrc == null ? editService(srcObj) : Integer.parseInt(rSrc);

		int offset = 0;
		try {
			// A malformed offset falls back to 0 and is only traced. It still counts as given for
			// isFlowAction.
			offset = rOffset == null ? 0 : Integer.parseInt(rOffset);
		} catch (Exception e) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, new String[] { "Wrong OFFSET." }, e);
			}
		}

		// A non-numeric line type throws NumberFormatException; a missing one means 0.
		int lineType = rLineType == null ? 0 : Integer.parseInt(rLineType);

		// This is a flow action only if an offset is given, no index is given, and
		// eidtChartCompProperties accepts the object.
		if (rOffset != null) {
			isFlowAction = true;
		}

		if (rSrc != null) {
			isFlowAction = false;
		}

		if (!eidtChartCompProperties(srcObj)) {
			isFlowAction = false;
		}

		InsertingInfo info = new InsertingInfo();

		info.isFlowAction = isFlowAction;
		info.index = legendIndex;
		info.offset = offset;
		info.lineType = lineType;
		return info;
	}

	private class IncreasingContainerInfo {
		boolean isIncContainer = true;

		boolean autoResetPage = false;
	}

	private IncreasingContainerInfo editChartShowValueLinkToReportProperties() {
		IncreasingContainerInfo info = new IncreasingContainerInfo();

		// A String or a Boolean is accepted. Null or any other type means true, and unlike the
		// property edits above, the action environment is not consulted.
		Object rIncCont = props.get("is_increase_container");
		boolean isIncContainer = true;
		if (rIncCont == null) {
			isIncContainer = true;
		} else if (rIncCont instanceof String) {
			isIncContainer = Tools.parseBoolean((String) rIncCont, true);
		} else if (rIncCont instanceof Boolean) {
			isIncContainer = ((Boolean) rIncCont).booleanValue();
		}
		info.isIncContainer = isIncContainer;

		Object rAuto = props.get("auto_set_page");
		// Auto page reset is off unless it is given as a true String or Boolean.
		boolean autoResetPage = false;
		if (rAuto instanceof String) {
			autoResetPage = Tools.parseBoolean((String) rAuto, false);
		} else if (rAuto instanceof Boolean) {
			autoResetPage = ((Boolean) rAuto).booleanValue();
		}
		info.autoResetPage = autoResetPage;

		return info;
	}
}
