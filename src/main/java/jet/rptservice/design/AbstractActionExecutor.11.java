package jet.rptservice.design;
import chart.ChartShowValueInfo;
import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.naming.EnumerationConstant;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptDBField;
import jet.report.JetRptPagePanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSectionPagePanel;
import jet.report.chart.JetRptChartPaper;
import jet.report.chart.JetRptChartPlatform;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.link.Linkable;
import jet.report.link.MasterDetailLinkValue;
import jet.report.link.NormalLinkValue;
import jet.report.link.SimpleLinkValue;
import jet.report.ole.JetRptOLEObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.ConditionalFormatInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.IExpressionInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectInfo.link.ConditionLinkInfo;
import jet.reportLogic.objectInfo.link.SimpleLinkInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.InsertObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.IntVector;

/**
 * Provide a service to execute action on the report's design information. This
 * class abstracts a set of basic operations on the report, e.g. changing
 * component position, modifying component display and so on.
 */
public abstract class AbstractActionExecutor {
	
	/**
	 * Static, so one insert service is shared by every executor.
	 */
	private static InsertObjectService insertService = null;
	
	/**
	 * Static, so one edit service is shared by every executor and subclass.
	 */
	protected static EditObjectService editService = null;
    
	protected ActionManagerForService am = null;

	protected IReportViewCenter rptViewCenter = null;


	/**
	 * Used to transfer parameters.
	 */
	protected Hashtable props = null;

	/**
	 * The report. All action should be finished based on the report.
	 */
	protected JetRptReport report = null;

	/**
	 * The view of the report. All action execution should be performed on this
	 * view.
	 */
	protected JetRptReport view = null;

    protected IActionEnvParameter actionEnvParam = null;

	/**
	 * Where and how a new object goes into its container. isFlowAction selects between index-based
	 * insertion and offset/lineType replacement.
	 */
	private class InsertingInfo {
		boolean isFlowAction = false;

		int index;

		int offset;

		int lineType;
	}

	/**
	 * Flags for container growth. isIncContainer is passed to the insert and format services and
	 * defaults to true.
	 */
	private class IncreasingContainerInfo {
		boolean isIncContainer = true;

		boolean autoResetPage = false;
	}
	
	/**
	 * Pairs the data set a component started with and the one it ends up using. Both start equal.
	 * items collects session entries that are appended to the action result.
	 */
	private class DataSetInfo{
		private DataSet originalDataSet = null;
		private DataSet dataSet = null;
		private Vector items = new Vector();
		
		private DataSetInfo(DataSet originaldataSet){
			this.originalDataSet = originaldataSet;
			this.dataSet = originaldataSet;
		}
		
		private void setDataSet(DataSet dataSet){
			this.dataSet = dataSet;
		}
		
		/**
		 * A null data set, or a resource type of 0, counts as having no data resource type.
		 */
		private boolean hasDataResourceType(){
			if(dataSet == null){
				return false;
			}else{
				return dataSet.getDataResourceType() != 0;
			}
		}
		
	}
	
	/**
	 * Drills the component to detail first, then applies the result to the component's data
	 * container.
	 */
	private Vector getAllAxisHeaders() throws ConditionException,
	JRScheduleException, ActionException {
    	String name = (String) props.get("comp_name");
		IExpressionInfo preExpressionInfo = (IExpressionInfo)props.get("pre_expression");
    	
    	JetObject comp = view.nameToObject(name);
    	DataSet defaultDataSet = ReportTools.getDataSet(comp);
    	DataSetInfo dataSetInfo = drillToDetail(comp, false);
    	Vector vResult = applyCSS(ReportTools.getDataContainer(comp, true),dataSetInfo);
    	return vResult;
	}

	/**
	 * change_type must be a decimal integer. A null or non-numeric value is reported as error
	 * 250004 carrying the raw string.
	 */
	private Vector getAllDBHeaders() throws ActionException,
			JRScheduleException {
		String name = (String) props.get("comp_name");
		String changeType = (String) props.get("change_type");

		JetObject comp = view.nameToObject(name);
		int index = ObjectLogicFactory.getBasicComponentLogic()
				.getIndexInSibling(comp);

		int type;
		try {
			type = Integer.parseInt(changeType);
		} catch (Exception e) {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { changeType }, e);
		}
		return editService.changeZOrder(am, report, comp, type,
				rptViewCenter);
	}

	
	/**
	 * The component is checked for ConditionalFormatable before the info array is read. The array
	 * order is kept in the Vector handed to the service.
	 */
	private Vector getAllDataContainers() throws ActionException,
			JRScheduleException {
		String compName = (String) props.get("field_name");
		ConditionalFormatInfo[] cfi = (ConditionalFormatInfo[]) props
				.get("condition_format_info");

		JetObject comp = view.nameToObject(compName);
		if (!(comp instanceof ConditionalFormatable)) {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { compName }, null);
		}

		Vector infos = new Vector();
		for (int i = 0; i < cfi.length; i++) {
			infos.add(cfi[i]);
		}
		Vector vSession = editService.replaceConditionalFormatting(
				actionEnvParam, comp, infos);
		return vSession;
	}

	
	private Vector getAllPosterityComponentByClass() throws ActionException,
			JRScheduleException {
		String name = (String) props.get("comp_name");
		String index = (String) props.get("column_index");

        JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);
        int iIndex = Integer.parseInt(index);
        if (iIndex < 0 || iIndex > comp.getColumNum()) {
            throw new JRSInvalidParameterException();
        }

        JetRptTableColumn column = comp.getTableColumn(iIndex);
        if (!(column instanceof JetRptTableGroupColumn)) {
            throw new JRSInvalidParameterException();
        }
        // The final flag is true only when the action environment is 1.
        Vector vSession = editService.convertGCToDC(actionEnvParam, comp,
        		(JetRptTableGroupColumn) column, actionEnvParam.getActionEnv() == 1 ? true : false);
        return vSession;
	}

	
	/**
	 * Converts a detail column into a group column. group_name_location must parse as an integer
	 * or the parse exception propagates.
	 */
	private Vector getAllVCTFilters() throws ActionException, JRScheduleException {
		String name = (String) props.get("comp_name");
		String index = (String) props.get("column_index");
		int location = Integer.parseInt((String) props
				.get("group_name_location"));

		JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);
        int iIndex = Integer.parseInt(index);
        if (iIndex < 0 || iIndex > comp.getColumNum()) {
            throw new JRSInvalidParameterException();
        }

        JetRptTableColumn column = comp.getTableColumn(iIndex);
        if (!(column instanceof JetRptTableDetailColumn)) {
            throw new JRSInvalidParameterException();
        }
        Vector vSession = editService.convertDCToGC(actionEnvParam, comp,
        		(JetRptTableDetailColumn) column, location, actionEnvParam.getActionEnv() == 1 ? true : false);
        return vSession;
	}

	
	private Vector getArtificialDataType() throws ActionException,
			JRScheduleException {
		String name = (String) props.get("comp_name");
		TableInfo tableInfo = (TableInfo) props.get("table_infomation");

		JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);

		return editService.formatTableGroup(am, report, comp,
				tableInfo, rptViewCenter);
	}

	
	/**
	 * The row must be a group header. It is wrapped in a one-element array because the service
	 * takes an array.
	 */
	private Vector getAxisDBIndex() throws ActionException, JRScheduleException {
		String name = (String) props.get("comp_name");
		String rowIndex = (String) props.get("row_index");

		JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);
		JetRptTableRowObject row = comp.getTableRowObj(Integer
				.parseInt(rowIndex));
		if (!(row instanceof JetRptTableGroupHeader)) {
			throw new JRSInvalidParameterException();
		}

		JetRptTableGroupHeader ptgh[] = new JetRptTableGroupHeader[] { (JetRptTableGroupHeader) row };
		return editService.changeTableGHToVertical(am, report, comp,
				ptgh, rptViewCenter);
	}

	
	/**
	 * The column must be a group column. It is wrapped in a one-element array for the service.
	 */
	private Vector getAxisDBs() throws ActionException, JRScheduleException {
		String name = (String) props.get("comp_name");
		String cIndex = (String) props.get("column_index");

		JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);
		JetRptTableColumn column = comp
				.getTableColumn(Integer.parseInt(cIndex));
		if (!(column instanceof JetRptTableGroupColumn)) {
			throw new JRSInvalidParameterException();
		}

		JetRptTableGroupColumn ptgc[] = new JetRptTableGroupColumn[] { (JetRptTableGroupColumn) column };
		return editService.changeTableGCToHorizontal(am, report,
				comp, ptgc, rptViewCenter);
	}
	
	/**
	 * Builds a DB field for field_name against the table's data set. It sets the field's position
	 * before aggregating on the detail column at column_index.
	 */
	private Vector getBLColumnNames() throws ActionException,
	JRScheduleException {
		String name = (String) props.get("comp_name");
		String columnIndex = (String) props.get("column_index");
		String columnName = (String) props.get("field_name");
		
		JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);
		int index = Integer.parseInt(columnIndex);
		DataSet dataSet = ReportTools.getDataSet(comp);
		JetRptDBField dbField = elements(getUniverse(), dataSet,"", columnName);
		DataElementInfo info = (DataElementInfo) bold(getUniverse(), dataSet,columnName);
		editObjectsPropertiesAndRenderProperties(dataSet, info,dbField);
		dbField.position.set(EnumerationConstant.FLOW_POSITION[2]);

		return editService.aggragateOnTableDC(actionEnvParam, comp, index, dbField);
	}
	
	/**
	 * The data set is resolved before formatting, so a parameter-modified data set can be written
	 * into tableInfo. The result is formatTable's session, then the sort-container session, then
	 * the drill items, in that order.
	 */
	private Vector getBLName() throws ActionException,
			JRScheduleException {
		String name = (String) props.get("comp_name");
		TableInfo tableInfo = (TableInfo) props.get("table_infomation");
		DisplayFieldInfo titleInfo = (DisplayFieldInfo) props.get("component_title_information");
		String modifyTitle = (String) props.get("modify_component_title");
		IncreasingContainerInfo containerFlag = editChartShowValueLinkToReportProperties();

		JetRptNewTable comp = (JetRptNewTable) view.nameToObject(name);
		DataSetInfo dataSetInfo = drillToDetail(comp, false);
		if(appliedParamCtrlDefAction(containsKey((JetObject)comp.getParent()),dataSetInfo.dataSet,dataSetInfo.originalDataSet)){
			/**
			 * 如果参数已经被修改过了，则使用修改过参数的数据集。
			 */
			tableInfo.setDataSet((JetRptDataSet)dataSetInfo.dataSet);
			// Cleared together with setDataSet. The table info then carries the modified data set
			// itself instead of inheriting one.
			tableInfo.setInheritDataSet(false);
		}
		Vector vSesion = editService.formatTable(actionEnvParam, comp, tableInfo, titleInfo, Tools.parseBoolean(modifyTitle, true), containerFlag.isIncContainer);
		Vector vSession0 = cvSortContainer(actionEnvParam, comp,props);
		vSesion = appendVectors(vSesion, vSession0);
		vSesion = appendVectors(vSesion, dataSetInfo.items);
		return vSesion;
	}
	
	/**
	 * Same flow as the table variant, applied to a crosstab.
	 */
	private Vector getBLNodeByQualifiedDisplayName() throws ActionException, JRScheduleException {
        String name = (String) props.get("comp_name");
        CrosstableInfo crossTableInfo = (CrosstableInfo) props.get("crosstab_infomation");
        // The universe from the environment is used only when the caller did not supply one.
        if (crossTableInfo.getUniverse() == null) {
            crossTableInfo.setUniverse(actionEnvParam.getUniverse());
        }

        DisplayFieldInfo titleInfo = (DisplayFieldInfo) props.get("component_title_information");
        String modifyTitle = (String) props.get("modify_component_title");

        JetRptCTCrossTab comp = (JetRptCTCrossTab) view.nameToObject(name);
        DataSetInfo dataSetInfo = drillToDetail(comp, false);
        if (appliedParamCtrlDefAction(containsKey((JetObject) comp.getParent()), dataSetInfo.dataSet, dataSetInfo.originalDataSet)) {
            /**
             * 如果参数已经被修改过了，则使用修改过参数的数据集。
             */
            crossTableInfo.setDataSet((JetRptDataSet) dataSetInfo.dataSet);
            crossTableInfo.setInheritDataSet(false);
        }
        Vector vSesion = editService.formatCrosstab(actionEnvParam, comp, crossTableInfo, titleInfo, Tools.parseBoolean(modifyTitle, true));
        Vector vSession0 = cvSortContainer(actionEnvParam, comp,props);
        vSesion = appendVectors(vSesion, vSession0);
        vSesion = appendVectors(vSesion, dataSetInfo.items);
        return vSesion;
    }
	
	private Vector getBackupDataSetInfo() throws ActionException,
	JRScheduleException {
		String name = (String) props.get("comp_name");
		String filename = (String) props.get("file_name");
		String action = (String) props.get("plug_in_page");
		Hashtable attributes = (Hashtable) props.get("properties");
		Hashtable marks = (Hashtable) props.get("marks");
		String xStr = (String) props.get("position_x");
		String yStr = (String) props.get("position_y");
		String widthStr = (String) props.get("width");
		String heightStr = (String) props.get("height");
		
		JetObject comp = view.nameToObject(name);
		if (!(comp instanceof JetContainable)) {
			throw new JRSInvalidParameterException();
		}
		InsertingInfo info = editChartLegendLinkToReportProperties(comp);
		
		int x = 0;
		int y = 0;
		int width = 0;
		int height = 0;
		
		// Any unparsable coordinate or size, including a missing one, is reported as an invalid
		// parameter.
		try {
			x = Integer.parseInt(xStr);
			y = Integer.parseInt(yStr);
			width = Integer.parseInt(widthStr);
			height = Integer.parseInt(heightStr);
		} catch (NumberFormatException nfe) {
			throw new JRSInvalidParameterException(nfe);
		}
		// Negative x and y are clamped to 0. Width and height are passed through unchanged.
		if (x < 0) {
			x = 0;
		}
		if (y < 0) {
			y = 0;
		}
		
		JetRptOLEObject ole = ObjectLogicFactory.getOleObjectLogic()
		.createOLEObject(filename);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole, "PlugInPage", action,false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole, "Height", Integer.valueOf(height),false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole, "Width", Integer.valueOf(width),false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole, "X", Integer.valueOf(x),false);
		ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole, "Y", Integer.valueOf(y),false);
		// Each attribute's shared flag comes from marks under the same key. A key with no mark is
		// not shared.
		Enumeration attrKeys = attributes.keys();
		while (attrKeys.hasMoreElements()) {
			String key = (String) attrKeys.nextElement();
			String value = (String) attributes.get(key);
			Boolean sharedBoolean = (Boolean) marks.get(key);
			boolean sharedFlag = false;
			if (sharedBoolean != null) {
				sharedFlag = sharedBoolean.booleanValue();
			}
			
			ObjectLogicFactory.getOleObjectLogic().setOLEObjectParameter(ole,
					key, value, sharedFlag);
		}
		
		Vector vSession = null;
		Vector compVector = new Vector();
		Vector newCompVector = new Vector();
		IncreasingContainerInfo incContainerInfo = editChartShowValueLinkToReportProperties();
		// Non-flow insertion places the object by child index. Flow insertion replaces at the
		// offset and line type found by the lookup.
		if (!info.isFlowAction) {
			IntVector indexVector = new IntVector();
			IntVector offsetVector = new IntVector();
			IntVector lineTypeVector = new IntVector();
			
			compVector.add(comp);
			// Index -1 means no position was found. For a report body on a normal page, the object
			// goes at the last child index. For a body with no page or a section page, and for any
			// other container, -1 is passed on.
			if (info.index == -1) {
				if (comp instanceof JetRptReportBody) {
					JetRptPagePanel pp = ObjectLogicFactory.getPageLogic().getPage(comp);
					//如果没有page或者page为JetRptSectionPagePanel
					if(null == pp || pp instanceof JetRptSectionPagePanel){
						indexVector.addElement(-1);
					}else{
						indexVector.addElement(((JetRptReportBody) comp).getChildren().size() - 1);
					}
				} else {
					indexVector.addElement(-1);
				}
			}else{
				indexVector.addElement(info.index);
			}
			newCompVector.add(ole);
			// Non-flow insertion always uses offset 0 and line type 0.
			offsetVector.addElement(0);
			lineTypeVector.addElement(0);

			vSession = insertService.insertObjectsInDifferentParents(
					actionEnvParam, compVector, newCompVector, indexVector,
					offsetVector, lineTypeVector, incContainerInfo.isIncContainer);
		} else {
			compVector.add(comp);
			newCompVector.add(ole);
			Vector offsetVector = new Vector();
			Vector lineTypeVector = new Vector();
			offsetVector.add(Integer.valueOf(info.offset));
			lineTypeVector.add(Integer.valueOf(info.lineType));
			vSession = insertService.replaceObjectsInDifferentParents(
							actionEnvParam, compVector, newCompVector,
							offsetVector, lineTypeVector, false, incContainerInfo.isIncContainer);
		}
		return vSession;
	}
	
	private Vector getBasicComponentLogic() throws ActionException,
			JRScheduleException {
		String compName = (String) props.get("comp_name");
		List values = (List) props.get("value");
		
		JetObject comp = view.nameToObject(compName);
		return editService.setCurrentValue(am,report, comp, values, rptViewCenter);
	}
	
	@SuppressWarnings("unchecked")
	private Vector getBindDataContainer() throws ActionException,
			JRScheduleException {
		// When edit_type is absent it is treated as 0, which selects the generic link edit for any
		// Linkable component.
		Integer eType = (Integer) props.get("edit_type");
		int editType = 0;
		if(null == eType){
			editType = 0;
		}else{
			editType = eType.intValue();
		}
		String compName = (String) props.get("comp_name");
		JetObject comp = view.nameToObject(compName);
		int axisType = -1;
		int chartType = -1;
		int valueType = -1;
		Object value = null;
		String displayName = "";
		Boolean useable = Boolean.FALSE;
		boolean isTrue = true;
		if (editType == 3) {
			if (!(comp instanceof JetRptChartPlatform)) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { "Non Linkable Component." }, null);
			}

			// A missing or wrongly typed chart parameter fails on its cast or on unboxing null.
			// Either failure is reported as one invalid-parameter error.
			try {
				axisType = ((Integer) props.get("axis_type")).intValue();
				chartType = ((Integer) props.get("chart_type")).intValue();
				value = props.get("value");
				valueType = ((Integer) props.get("value_type")).intValue();
				displayName = (String) props
						.get("display_name");
			} catch (Exception e) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { "Wrong parameters for editing chart show value link properties." },
						null);
			}
		} else if (editType == 1) {
			if (!(comp instanceof JetRptChartPlatform)) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { "Wrong parameters for editing chart legend link properties." },
						null);
			}
		} else if (editType == 2) {
			if (!(comp instanceof JetRptChartPaper)) {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { "Wrong parameters for editing chart axis link properties." },
						null);
			}

			useable = (Boolean) props.get("axis_x");
			// When axis_x is absent, the axis flag defaults to true.
			isTrue = useable == null ? true : useable.booleanValue();
		} else if (!(comp instanceof Linkable)) {
			throw new JRSInvalidParameterException(
					250004,
					new String[] { "Non Linkable Component." }, null);
		}

		Object link = props.get("link_info");
		List conditions = (List) props
				.get("condition_link_expression");
		List linkDatas = null;
		boolean singleAxis = true;
		// The condition list is read only when no single link_info is given. When both are
		// present, link_info wins and the conditions are ignored.
		if (link == null && conditions != null) {
			List conditionLinkValues = (List) props
					.get("condition_link_info");
			linkDatas = new ArrayList();
			Object linkValue = null;
			// Each condition is paired with the condition_link_info entry at the same index i.
			// Existing ConditionLinkInfo entries are kept as they are, expressions are wrapped, a
			// null entry becomes a ConditionLinkInfo with a null expression, and entries of any
			// other type are skipped. A skipped entry still uses up its index, so later values
			// stay aligned with their original positions.
			for (int i = 0; i < conditions.size(); i++) {
				Object obj = conditions.get(i);
				ConditionLinkInfo info;
				if (obj instanceof ConditionLinkInfo) {
					info = (ConditionLinkInfo) obj;
					linkDatas.add(info);
					continue;
				}

				if (obj instanceof IExpression) {
					info = new ConditionLinkInfo((IExpression) obj);
				} else {
					if (obj != null) {
						continue;
					}

					info = new ConditionLinkInfo(null);
				}

				if (conditionLinkValues != null
						&& i < conditionLinkValues.size()) {
					linkValue = conditionLinkValues.get(i);
					if (linkValue != null) {
						if (linkValue instanceof NormalLinkValue) {
							info
									.setLinkValueInfo(getBindGroupLevel(
											(NormalLinkValue) linkValue, null));
						} else if (linkValue instanceof MasterDetailLinkValue) {
							info.setLinkValueInfo(getBindGroupLevel(null,
									(MasterDetailLinkValue) linkValue));
						} else if (linkValue instanceof SimpleLinkInfo) {
							info.setLinkValueInfo((SimpleLinkInfo) linkValue);
						}
					}
				}
				linkDatas.add(info);
			}

			// Once per-condition links are built, the generic edit is told the link is not
			// single-axis.
			singleAxis = false;
		}

		// A link_info of any other type leaves linkData null, and it is passed on as null.
		SimpleLinkInfo linkData = null;
		if (link instanceof SimpleLinkInfo) {
			linkData = (SimpleLinkInfo) link;
		} else if (link instanceof NormalLinkValue) {
			linkData = getBindGroupLevel((NormalLinkValue) link,
					null);
		} else if (link instanceof MasterDetailLinkValue) {
			linkData = getBindGroupLevel(null,
					(MasterDetailLinkValue) link);
		}

		// Edit types 1 to 3 return from this switch. Any other value, including the default 0,
		// falls through to the generic linkable edit below.
		switch (editType) {
		case 1:
			return editService.editChartLegendLinkToReportProperties(
					actionEnvParam, (JetRptChartPlatform) comp, linkData,
					linkDatas);
		case 2:
			return editService.editChartAxisLinkToReportProperties(actionEnvParam,
					(JetRptChartPaper) comp, isTrue, linkData, linkDatas);
		case 3:
			ChartShowValueInfo valueInfo = null;
			// The show value may come ready-made or as a String. A String is assembled with the
			// value, chart and axis types read above.
			if (value instanceof ChartShowValueInfo) {
				valueInfo = (ChartShowValueInfo) value;
			} else if (value instanceof String) {
				valueInfo = new ChartShowValueInfo(valueType,
						chartType, axisType, (String) value,
						displayName);
			} else {
				throw new JRSInvalidParameterException(
						250004,
						new String[] { "VALUE" }, null);
			}
			return editService.editChartShowValueLinkToReportProperties(
					actionEnvParam, (JetRptChartPlatform) comp, valueInfo,
					linkData, linkDatas);
		}
		return editService.editLinkToReportProperties(actionEnvParam, comp, 
				singleAxis, linkData, linkDatas);
	}

	/**
	 * Callers pass exactly one of the two links and null for the other.
	 */
	@SuppressWarnings("unchecked")
	private SimpleLinkInfo getBindGroupLevel(NormalLinkValue normalLink, 
			MasterDetailLinkValue masterdetailLink) {
		SimpleLinkValue simpleLinkValue = new SimpleLinkValue(normalLink, masterdetailLink);
		return new SimpleLinkInfo(simpleLinkValue);
	}
	
	/**
	 * 将列表转换成Vector
	 */
	private Vector getBlColumnName(List names){
		Vector v = new Vector();
		for(Iterator it=names.iterator(); it.hasNext();){
			v.add(it.next());
		}
		return v;
	}
	
	/**
	 * comp_name maps each component name to its browse filter. comps and browseFiltersList are
	 * filled in the same iteration, so entry i of one belongs to entry i of the other.
	 */
	@SuppressWarnings("unchecked")
	private Vector getBlColumnNames() throws ConditionException,
	ActionException, JRScheduleException {
		HashMap compNames = (HashMap) props.get("comp_name");

		Iterator it = compNames.keySet().iterator();
		List comps = new ArrayList();
		List browseFiltersList = new ArrayList();
		while (it.hasNext()) {
			String compName = (String) it.next();
			JetObject comp = view.nameToObject(compName); 
			// A single component without browse support aborts the whole action before any filter
			// is set.
			if (!ReportTools.supportBrowseAction(comp)) {
				throw new JRScheduleException(
						250004,
						new String[] { compName }, null);
			}
			comps.add(comp);
			browseFiltersList.add(compNames.get(compName));
		}

		Vector vSession = editService.setMultiCompBrowserFilter(am,report, comps, browseFiltersList, rptViewCenter);
		// Filters are logged only at trace level 6.
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "after browse filter, filter: "
					+ rptViewCenter.getBrowseFilters());
		}
		
		return vSession;
	}
}
