package jet.rptservice.design;
import com.mirevo.datatypes.DataTypeUtils;

import guitools.toolkit.Unit;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.IDataContainer;
import jet.naming.EnumerationConstant;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptSectionObject;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableRowObject;
import jet.report.vct.JetRptVCTFilter;
import jet.report.vct.JetRptVCTLegend;
import jet.report.vct.JetRptVCTLegendPattern;
import jet.report.vct.header.JetRptVCTAxisDB;
import jet.report.vct.header.JetRptVCTAxisHeader;
import jet.report.vct.header.JetRptVCTDBHeader;
import jet.reportLogic.action.ActionException;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.service.ActionManagerForService;
import jet.reportLogic.service.CreateObjectService;
import jet.reportLogic.service.EditObjectService;
import jet.reportLogic.service.IActionEnvParameter;
import jet.reportLogic.service.InsertObjectService;
import jet.reportLogic.service.RemoveObjectService;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.api.infocenter.IReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUResourceEntity;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;
import jet.util.DbValueComparer;
import jet.util.IntVector;

public abstract class AbstractActionExecutor {
	private static CreateObjectService ALIGNMENT_HOR_STR_NAMES;
	protected static EditObjectService editService;
	private static InsertObjectService ALIGNMENT_VER_STR_NAMES;
	private static RemoveObjectService BLColumnName;
	protected ActionManagerForService am = null;
	protected IReportViewCenter rptViewCenter = null;
	protected Hashtable props = null;
	protected JetRptReport report = null;
	protected JetRptReport view = null;
	protected IActionEnvParameter actionEnvParam = null;
	protected Hashtable valueInfoForDrillPath = null;

	/**
	 * resourceDataSet starts equal to dataSet. setDataSet replaces only resourceDataSet, so the
	 * two can diverge.
	 */
	private class DataSetInfo
	{
		private DataSet dataSet = null;
		private DataSet resourceDataSet = null;
		private Vector items = new Vector();
		
		private DataSetInfo(DataSet dataSet)
		{
			this.dataSet = dataSet;
			this.resourceDataSet = dataSet;
		}
		
		private void setDataSet(DataSet dataSet)
		{
			this.resourceDataSet = dataSet;
		}
		
		private boolean hasResourceType()
		{
			// A null resource data set counts as having no resource type. Otherwise any nonzero
			// data resource type counts.
			return resourceDataSet == null ? false :resourceDataSet.getDataResourceType()!=0;
		}
	}
	
	/**
	 * isFlowAction picks between insertion at index and placement by offset and lineType.
	 */
	private class InsertingInfo {
		boolean isFlowAction = false;
		int	index;
		int offset;
		int lineType;
	}
	
	private class IncreasingContainerInfo {
		boolean isIncContainer = true;
		boolean autoResetPage = false;
	}

	/**
	 * Copies values from propNameV, keyed by property name, onto compObj's properties. A null
	 * object or map makes this a no-op. Names with no matching property are skipped, as are
	 * column, reference and BL-column properties. An entry marked true in renderN is applied as an
	 * object. Every other value must be a String.
	 */
	private void fontName(JetObject compObj,Hashtable propNameV,Hashtable renderN)
	{
		if(compObj == null ||propNameV == null)
			return;
		Hashtable props = compObj.getProperties();
		Enumeration itor = propNameV.keys();
		while(itor.hasMoreElements()){
			String  name = (String)itor.nextElement();
			JetProperty jSProp=(JetProperty)props.get(name);
			if(jSProp==null)
				continue;
			if(jSProp instanceof JetColumnable || jSProp instanceof JetReference || jSProp instanceof JetBLColumnable )
				continue;
			if(renderN!=null){
				Boolean itroduct = (Boolean)renderN.get(name);
				if(itroduct != null && itroduct.booleanValue()){
					jSProp.setChangeByObject(propNameV.get(name));
					continue;
				}
					
			}
			jSProp.setUnitValue((String)propNameV.get(name));
		}
	}

	/**
	 * Inserts a new table into the container named by parent_container at pixel position x, y.
	 * Both values must parse as ints, and they are parsed only after the container check. With
	 * table_infomation, the table is built from it. Otherwise col_num is required and must be at
	 * least 1, or 250004 is thrown.
	 */
	private Vector fontSize() throws ActionException, JRScheduleException
	{
		String aimContainerName = (String) props.get("parent_container");
		String xS = (String) props.get("x");
		String yS = (String) props.get("y");
 
		TableInfo tableInfo = (TableInfo) props.get("table_infomation");
		String colNumS = (String) props.get("col_num");
 
		String cssName = (String) props.get("style_name"); 
		boolean inherit = Tools.parseBoolean((String) props.get("style_inherit"), true);
 
		DisplayFieldInfo titleInfo = (DisplayFieldInfo) props.get("component_title_information");
		String secuName = (String) props.get("security_name");
 
		int X = 0;
		int Y = 0;
 
		JetObject container = view.nameToObject(aimContainerName);
		if(!(container instanceof JetContainable))
			throw new JRSInvalidParameterException(250004, new String [] {aimContainerName}, null);
	
		DataSetInfo dataSetInfo = drillToDetail(container, true);
		DataSet dataSet = dataSetInfo.dataSet;
		DataSet rDateSet = dataSetInfo.resourceDataSet;
		InsertingInfo insertInfo = editChartLegendLinkToReportProperties(container);
 	
		JetRptNewTable newTable = null;
		X = Integer.parseInt(xS);
		Y = Integer.parseInt(yS);	
		if (tableInfo != null) 
		{	
			// When this holds, the table is bound to the resource data set with data-set
			// inheritance turned off and the security name copied onto that data set. Otherwise it
			// is bound to the plain data set.
			if (appliedParamCtrlDefAction(containsKey(container), rDateSet, dataSet)) 
			{
				tableInfo.setDataSet((JetRptDataSet)rDateSet);
				tableInfo.setInheritDataSet(false);
				((JetRptDataSet)rDateSet).secuName.set(secuName);
			}
			else
			{
				tableInfo.setDataSet((JetRptDataSet)dataSet);
			}
			// The universe is filled in only when tableInfo does not already carry one.
			if(tableInfo != null && tableInfo.getUniverse() == null)
				tableInfo.setUniverse(getUniverse());
			newTable = (JetRptNewTable)ALIGNMENT_HOR_STR_NAMES.createTable(tableInfo, titleInfo);
		}
		else 
		{
			if (colNumS == null ) {
			throw new JRSInvalidParameterException(250004, new String[]{"info: " + tableInfo + "   colNum: " + colNumS}, null);
			}
			int colNum = Integer.parseInt(colNumS);
	
			if(colNum < 1)
				throw new JRSInvalidParameterException(250004, new String [] {colNumS}, null);
	
			newTable = (JetRptNewTable)ALIGNMENT_HOR_STR_NAMES.createTable(colNum, null, titleInfo);
 
			if(!inherit) //非继承父类样式
			{
				Vector tables = new Vector();
				tables.add(newTable);
				// A blank style name falls back to the CSS file of the target container.
				if(cssName == null || cssName.trim().length() == 0 || cssName.toLowerCase().endsWith("None*.css"))
					cssName = ObjectLogicFactory.getViewLogic().getCSSFileName(container);
				newTable.styleFile.set(cssName);
				newTable.styleInherit.set(false);
				applyCSS(newTable, dataSetInfo);
			}
		}
	
		IncreasingContainerInfo incInfo = editChartShowValueLinkToReportProperties();
 	
		Vector vec = null;
		// Non-flow containers take the table at insertInfo.index, with the pixel coordinates
		// converted to units. Flow containers instead place it using offset and lineType. The
		// parallel single-element vectors must stay index-aligned.
		if (!insertInfo.isFlowAction) {
			vec = ALIGNMENT_VER_STR_NAMES.insertTable(actionEnvParam, container, newTable, insertInfo.index, Unit.convertPixelToUnit(X), Unit.convertPixelToUnit(Y), incInfo.isIncContainer);
		}
		else {
			Vector ancestors = new Vector();
			ancestors.add(container);
			Vector objects = new Vector();
			objects.add(newTable);
			Vector broIndexs = new Vector();
			Vector broPosition = new Vector();
			broIndexs.add(insertInfo.offset);
			broPosition.add(insertInfo.lineType);
			vec = ALIGNMENT_VER_STR_NAMES.replaceObjectsInDifferentParents(actionEnvParam, ancestors, objects, broIndexs, broPosition, false, incInfo.isIncContainer);		
		}
		return vec;
	}
	
	/**
	 * Sets the browser sort of the named group panel. Its data container must be a section or a
	 * new table. A SortInfo in mapping_name is used as given. A field name string builds one:
	 * is_asc true gives 0, false gives 1, and any value that is not a valid boolean string gives
	 * 3. A blank name passes an empty list.
	 */
	private Vector forceChgBoundData() throws ActionException, JRScheduleException {
		String compName = (String) props.get("comp_name");
		Object arg = props.get("mapping_name");
		
		JetObject comp = view.nameToObject(compName);
		if(!(comp instanceof JetRptGroupPanel))
			throw new JRSInvalidParameterException(250004, new String [] {"COMP_NAME: " + compName}, null);
		
		JetRptGroupPanel jrgp = (JetRptGroupPanel)comp;
		
		IDataContainer container = ReportTools.getDataContainer(view.nameToObject(jrgp.getInstName()), true);
		
		if( !(container instanceof JetRptSectionObject) && !(container instanceof JetRptNewTable))
			throw new JRSInvalidParameterException();
		
		List sis=new Vector();
		if (arg instanceof SortInfo) {
			sis=format(jrgp, (SortInfo)arg);	
		}
		else if (arg instanceof String) {
			String flag = (String) props.get("is_asc");
			String fieldNameStr = (String)arg;
			// Fields are named by logic name only when the action environment is 1.
			boolean USE_LOGIC_NAME = (actionEnvParam.getActionEnv() == 1);//logicNameMode
			if (fieldNameStr!=null && !fieldNameStr.trim().isEmpty()){
				SortInfo si = new SortInfo(fieldNameStr, USE_LOGIC_NAME, Tools.isValidBooleanStr(flag) ? 
						 ( Tools.parseBoolean(flag, true) ? 0 : 1) : 3);
				sis=format(jrgp, si);
			}						
		}
		
		return editService.setBrowserSortByOther(
							am, 
							report, 
							comp,
							rptViewCenter, 
							sis);
	}
	
	/**
	 * Wraps the single SortInfo in a one-element list.
	 */
	private List format(JetRptGroupPanel jrgp, SortInfo sortInfo) {
		List sis=new Vector();
		sis.add(sortInfo);
		return sis;
	}

	/**
	 * Returns the row index of the first table cell in the given row, or -1 if the row has none.
	 */
	private int formatChart(JetRptTableRowObject row){
		Vector children=row.getChildren();
		for(int i=0;children!=null && i<children.size();i++){
			JetObject object=(JetObject) children.elementAt(i);
			if(object instanceof JetRptTableCell)
				return ((JetRptTableCell)object).getYIndex();
		}
		return -1;
	} 

	/**
	 * Exactly one of boundData and boundSQLColumn gets the field name, chosen by whether the data
	 * set has a resource type. The other stays empty. The named component must be a
	 * JetRptNewTable.
	 */
	private Vector fromBl() throws ActionException, JRScheduleException {
		String tableName = (String) props.get("comp_name");
		String columnIndexS = (String) props.get("column_index");
		String fieldName = (String) props.get("field_name");
		
		JetObject table = view.nameToObject(tableName);
		DataSetInfo dataSetInfo = editChartAxisLinkToReportProperties(table, false, true);
		DataSet dataset = dataSetInfo.dataSet;
		DataSet rDateSet = dataSetInfo.resourceDataSet;
		
		String boundData = "";
		String boundSQLColumn = "";
		if(dataSetInfo.hasResourceType()) 
			boundSQLColumn = fieldName;
		else
			boundData = fieldName;
		return genActionRst((JetRptNewTable)table, Integer.parseInt(columnIndexS), boundData, boundSQLColumn, false, dataSetInfo);
	}

	/**
	 * Binds the field to column columnIndexI in three steps: rebind or add the data field in the
	 * cell of the row from cellId, set or add the text field in the cell of the row from
	 * changeBoundData, then optionally set the column's BindDataName. Accepted indexes run from 0
	 * to getColumNum() inclusive; any other index throws 250004.
	 */
	private Vector genActionRst(JetRptNewTable newTable, int columnIndexI, String boundData, String boundSQLColumn, boolean flagBindColumn, DataSetInfo dataSetInfo) throws ActionException, JRScheduleException{
		Vector rst = null;
		if(columnIndexI < 0 || columnIndexI > newTable.getColumNum())
			throw new JRSInvalidParameterException(250004, new String [] {"COLUMN INDEX: " + columnIndexI}, null);
		JetRptTableDetail headerCell = (JetRptTableDetail)cellId(newTable);
		JetRptDBField field = null;
		DataElementInfo dei = (DataElementInfo)bold(getUniverse(), dataSetInfo.resourceDataSet,
				boundSQLColumn);
		if(headerCell != null)
		{
			int cellRowIndex = (headerCell == null ? -1 : formatChart(headerCell));
			JetRptTableCell cell = null;
			if(cellRowIndex >= 0)
			{
				cell = (JetRptTableCell)ObjectLogicFactory.getTableLogic()
				.getTableCell(newTable, cellRowIndex, columnIndexI);
			}
				
					
			//得到所有子对象
			Vector allChilds = new Vector();
			ObjectLogicFactory.getBasicComponentLogic()
			.getAllPosterityComponentByClass(cell, JetRptDBField.class, allChilds);
			
			int textS = 4;
			boolean isChange = false;
			if(allChilds != null && allChilds.size() > 0)//表中当添加的单元格已经存在时或者cell中的字段需要绑定
			{
				Hashtable propNameV = new Hashtable();
				Hashtable renderN = new Hashtable();
				field = (JetRptDBField)allChilds.elementAt(0);
				if(field !=null)
				{
					Hashtable propValue = new Hashtable();
					propValue.put(field.blColumnName.getName(), boundData);
					int fieldSType = ObjectLogicFactory.getDataSetLogic()
						.getDataSqlType(getUniverse(), view, dataSetInfo.dataSet, (String)field.blColumnName.get(), true);
					int oldtype = endsWith(dataSetInfo.resourceDataSet, dei);
					boolean b1 = (fieldSType != oldtype);
					
					// Render type, format and alignment are touched only when the SQL type of the
					// element differs from the field's current one. When the types match, textS
					// stays 4 and only the bound-data property is written.
					if(b1)
					{
						// Binary types (LONGVARBINARY, BLOB) select render type 3 and every other
						// type selects 0. isChange becomes true only if that value differs from
						// the field's current render type, and only then does the update below
						// also change the render type.
						if(oldtype == Types.LONGVARBINARY || oldtype == Types.BLOB)
						{	
							textS = 3;
							if(textS != field.getJetRptMode().getCurrentRender().getRenderType())
								isChange = true;
						}
						else
						{
							textS = 0;
							if(textS != field.getJetRptMode().getCurrentRender().getRenderType())
								isChange = true;
						}
						
						JetUResourceEntity jure = equals(dataSetInfo.resourceDataSet, dei);
						String aggFun=null;
						if(dei.getElementType()== 5)
						{
							aggFun = ((MeasureInfo)dei).getAggFunction();
						}
						
						// Format and alignments are reset only where the defaults for the old and
						// new types differ. A format the user set survives a change between types
						// that share a default.
						if(!DataTypeUtils.getDefaultFormat(oldtype).equals(DataTypeUtils.getDefaultFormat(fieldSType)))
						{
							String format = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(jure,aggFun);
							propValue.put(field.format.getName(), format);
						}
						if(DataTypeUtils.getDefaultHAlignment(oldtype) != DataTypeUtils.getDefaultHAlignment(fieldSType))
						{
							String  HAlign = ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(jure,aggFun);
							propValue.put(field.HAlignment.getName(), HAlign);
						}
						if(DataTypeUtils.getDefaultVAlignment(oldtype) != DataTypeUtils.getDefaultVAlignment(fieldSType))
						{
							String  VAlign = ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(jure,aggFun);
							propValue.put(field.VAlignment.getName(), VAlign);
						}
					}
					propNameV.put(field, propValue);
					// The Integer is stored even when the render type is unchanged, but renderN is
					// read only in the isChange branch.
					renderN.put(field, new Integer(textS));
					
				}
				if(isChange)
				{
					try {
						rst = setObjectsRenderTypeAndProperties(actionEnvParam, renderN, propNameV, null);
					} catch (ActionException e) {
						throw new JRScheduleException(e);
					}
				}
				else
					rst = setObjectsProperties(actionEnvParam, propNameV, null);
			}
			else
			{
				ObjectLogicFactory.getSimpleComponentLogic();
				field = elements(getUniverse(), dataSetInfo.resourceDataSet, boundData, boundSQLColumn);
				editObjectsPropertiesAndRenderProperties(dataSetInfo.resourceDataSet, dei, field);
				field.position.set(EnumerationConstant.FLOW_POSITION[2]);
				Vector fatherV = new Vector();
				fatherV.add(cell);
				Vector broV = new Vector();
				broV.add(field);
				IntVector broIndexV = new IntVector();
				broIndexV.addElement(-1);
				IntVector broPositionV = new IntVector();
				broPositionV.addElement(0);
				IntVector preBlDisplayFalgV = new IntVector();
				preBlDisplayFalgV.addElement(0);
				rst = ALIGNMENT_VER_STR_NAMES.insertObjectsInDifferentParents( 
								actionEnvParam, fatherV, broV, broIndexV, broPositionV, preBlDisplayFalgV, true);
				applyCSS(containsKey(view.nameToObject(newTable.getInstName())),dataSetInfo);
			}
		}
		
		// If no row is found here, this step is skipped. Otherwise an existing text field in the
		// cell takes the element's display name, plus the data field's alignments when field is
		// non-null. If the cell has no text field, a new one is created and inserted into the
		// cell.
		JetObject tableDetailRow = changeBoundData(newTable);
		if(tableDetailRow != null) {
			JetRptTableCell cell = null;
			Vector allChilds = new Vector();
			// 查找字段,如果没找到,就直接加一个.
			int cellRowIndex = formatChart((JetRptTableRowObject)tableDetailRow);
			if(cellRowIndex >= 0) {
				cell = (JetRptTableCell)ObjectLogicFactory.getTableLogic().getTableCell(newTable, cellRowIndex, columnIndexI);
				ObjectLogicFactory.getBasicComponentLogic()
						.getAllPosterityComponentByClass(cell, JetRptTextField.class, allChilds);
			}
			if(allChilds != null && allChilds.size() > 0)
			{
				Hashtable valueTable = new Hashtable();
				Hashtable propValue = null;
				JetRptTextField textField = (JetRptTextField) allChilds.elementAt(0);
				propValue = new Hashtable();
				
				DataElementInfo dataElementInfo = (DataElementInfo)bold(getUniverse(), dataSetInfo.resourceDataSet, boundSQLColumn);
				String name = dataElementInfo.getDisplayName();
				
				if(field != null)
				propValue.put(textField.HAlignment.getName(), field.HAlignment.get());
				if(field != null)
				propValue.put(textField.VAlignment.getName(), field.VAlignment.get());
				propValue.put(textField.text.getName(),name);

				valueTable.put(textField, propValue);

				rst = ALIGNMENT_VER_STR_NAMES(rst, setObjectsProperties(actionEnvParam, valueTable, null));
			}
			else
			{
				String boundField = dei.getDisplayName();
				
				JetRptField jrf = ObjectLogicFactory.getSimpleComponentLogic().createTextField(boundField);
				jrf.width.setUnitValue(6000);
				jrf.height.setUnitValue(1037);
				jrf.position.set(EnumerationConstant.FLOW_POSITION[2]);
				String aggFun=null;
				if(dei != null && dei instanceof MeasureInfo)
				{
					aggFun=((MeasureInfo)dei).getAggFunction();					
				}	
				JetUResourceEntity jure = equals(dataSetInfo.resourceDataSet, dei);
				compareTo(jure, aggFun, jrf);
				Vector fatherV = new Vector();
				fatherV.add(cell);
				Vector broV = new Vector();
				broV.add(jrf);
				IntVector broIndexV = new IntVector();
				broIndexV.addElement(-1);
				IntVector broPositionV = new IntVector();
				broPositionV.addElement(0);
				IntVector preBlDisplayFalgV = new IntVector();
				preBlDisplayFalgV.addElement(0);

				Vector rst2 = ALIGNMENT_VER_STR_NAMES.insertObjectsInDifferentParents( 
								actionEnvParam, fatherV, broV, broIndexV, broPositionV, preBlDisplayFalgV, true);
				rst = ALIGNMENT_VER_STR_NAMES(rst, rst2);
			}
		}
		// BindDataName takes boundSQLColumn unless cloneIt(boundSQLColumn) holds, in which case
		// boundData is used.
		if(flagBindColumn) 
		{
			JetRptTableColumn jrtc = newTable.getTableColumn(columnIndexI);
			Hashtable v1 = new Hashtable();
			if(!cloneIt(boundSQLColumn))
			{
				v1.put("BindDataName", boundSQLColumn);
			}
			else
				v1.put("BindDataName", boundData);
			rst = ALIGNMENT_VER_STR_NAMES(rst, VerticalAlignment(actionEnvParam, jrtc, v1, new Hashtable(), false));
		}
		
		return rst;
	}

	/**
	 * Removes the named component. The first matching type decides the removal path, so the order
	 * of these checks matters. Any other type goes through generic object removal.
	 */
	private Vector genValidationContexts() throws JRScheduleException, ActionException
	{
		String compName = (String) props.get("comp_name");
		JetObject comp = view.nameToObject(compName);

		if(comp == null)
			throw new JRSInvalidParameterException(250004, new String [] {"COMP_NAME: " + compName}, null);

		if(comp instanceof JetRptVCTDBHeader)
			return getColumnFldInfos(getColumn(comp), (JetRptVCTDBHeader)comp);
		else if(comp instanceof JetRptVCTAxisHeader)
			return getColumnIndex(getColumn(comp), (JetRptVCTAxisHeader)comp);
		else if(comp instanceof JetRptVCTAxisDB)
			return getCompName(getColumn(comp), (JetRptVCTAxisDB)comp);
		else if(comp instanceof JetRptVCTLegend)
			return getConditionCtrlExpander(getColumn(comp), (JetRptVCTLegend)comp);
		else if(comp instanceof JetRptVCTLegendPattern)
			return getControlObjectLogic(getColumn(comp), (JetRptVCTLegendPattern)comp);
		else if(comp instanceof JetRptVCTFilter)
			return getDataSetCenter((JetRptVCTFilter)comp);
		else if(comp instanceof JetRptPageBreaker)
			return editService.removePageBreaker(actionEnvParam, (JetRptPageBreaker)comp);
		else
		{
			Vector cs = new Vector();
			cs.add(comp);
			return BLColumnName.removeObjects(actionEnvParam, cs);
		}
	}

	/**
	 * Hides table columns. Here column_index must be a String[] whose every entry parses as an
	 * int.
	 */
	private Vector get() throws JRScheduleException, ActionException
	{
		String compName = (String) props.get("comp_name");
		String[] indexes = (String[]) props.get("column_index");
		int[] cIndexes = new int[indexes.length];
		for(int i = 0; i < indexes.length; i++)
			cIndexes[i] = Integer.parseInt(indexes[i]);
		JetObject comp = view.nameToObject(compName);
		return editService.hideTableColumn(am, report, comp, cIndexes, rptViewCenter);
	}

	/**
	 * Shows table columns. Uses the same String[] column_index rule as hiding.
	 */
	private Vector getActionEnv() throws JRScheduleException, ActionException
	{
		String compName = (String) props.get("comp_name");
		String[] ciStr = (String[])props.get("column_index");
		int[] indexes =  new int[ciStr.length];
		for(int i = 0 ; i < ciStr.length ; i++)
			indexes[i] = Integer.parseInt(ciStr[i]);
		JetObject comp = view.nameToObject(compName);
		return editService.showTableColumn(am, report,
				comp, indexes, rptViewCenter);
	}

	/**
	 * Drills the named group to another field. Returns null when the component is neither a
	 * section nor a new table.
	 */
	private Vector getAggFunction() throws ConditionException, JRScheduleException
	{
		String compName = (String) props.get("comp_name");
		String groupPanelID = (String) props.get("group_name");
		String fieldName = (String) props.get("field_name");
		
		DbValueComparer valueCI = (DbValueComparer) props.get("value_info");
		IExpression expression = (IExpression)props.get("filter_expression");

		JetObject container = view.nameToObject(compName);
		if(!(container instanceof JetRptSectionObject) && !(container instanceof JetRptNewTable))
			return null;
		JetRptGroupPanel grp = (JetRptGroupPanel) view.nameToObject(groupPanelID);

		Vector groupNames = getGroupNames((IDataContainer)container);
		// The index is the group's position among the container's group names, and -1 if it is not
		// listed. value_info is recorded only when present, so valueInfoForDrillPath must be
		// non-null in that case.
		Integer index = new Integer(groupNames.indexOf(grp.getInstName()));
		if(valueCI != null)
			valueInfoForDrillPath.put(index, valueCI);
		String boundData = "";
		String boundSQLColumn = "";
		// A group fed from the business layer binds by data name. Any other group binds by SQL
		// column.
		if(ObjectLogicFactory.getDataSetLogic().isFromBl(grp))
			boundData = fieldName;
		else
			boundSQLColumn = fieldName;
		return editService.drillGroupToOther(actionEnvParam, grp, boundSQLColumn,
			boundData, expression);
	}
}
