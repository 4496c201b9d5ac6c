package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.conditionalFormatting.ConditionalFormatable;
import jet.report.conditionalFormatting.JetRptConditionalFormat;
import jet.report.filter.JetFilterExpression;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * 表格相关的操作
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic{

	/** 表格操作中使用的缓存数据类  */
	private class TableRelatedData{

		private boolean dirty = false;

		private JetUUniverse universe;

		private DataSet dataSet;

		/** 另一个可能的数据集*/
		private DataSet otherDataSet;

		private IReport report;

		private JetRptNewTable table;

		private Vector fieldList = new Vector();

		private Vector tableCells = new Vector();

		TableRelatedData(JetUUniverse universe){
			this.universe = universe;
		}
	}

	/**
	 * 填入默认的字段格式
	 * @param eresource
	 * @param dbName
	 */
	private void appendDefaultFormat(DisplayFieldInfo pfi, JetUResourceEntity eresource,
			String dbName){
		if(pfi == null || eresource == null){
			return;
		}

		// Unlike fillDefaultFormat, this overwrites format and alignments even when the info
		// already holds values.
		pfi.setProperty(PropertyNames.getDefinitionName(PropertyNames.Format),
			ObjectLogicFactory.getDataSetLogic().getDefaultFormat(eresource, dbName));
		pfi.setProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment),
			ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(eresource, dbName));
		pfi.setProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment),
			ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(eresource, dbName));
	}

	/**
	 * 检查条件格式，如果格式中包含数据集中没有的字段，则移除此格式
	 */
	private void applyStyle(JetUUniverse universe, DataSet dataSet, JetRptField field){
		// 获得资源列表
		List availableRscList = getAvailableRscListForConditionFM(universe, field, dataSet.fromBl());

		// 获得字段对应的所有条件格式
		ConditionalFormatable cFormatable = (ConditionalFormatable)field;

		boolean isOk = true;

		if(cFormatable.hasConditionalFormat()){
			Iterator it = cFormatable.getConditionalFormatList().getChildren().iterator();

			JetObject child;
			while(it.hasNext()){
				child = (JetObject)it.next();
				if(child instanceof JetRptConditionalFormat){
					// The first child of each conditional format is taken to be its filter
					// expression.
					List[] rscLists = JetFilterExpressionToolKit.getFilterGroupedResourceListDetail(
						(JetFilterExpression)child.getChildren().get(0));

					// Once one resource is missing, isOk stays false, and every conditional format
					// on the field is removed, not only the one that failed.
					for(int i = 0; isOk && i < rscLists.length; i++){
						// 包含查询标识符的
						if(i == JetFilterExpressionToolKit.REF_DBFIELD_QUALIFED){
							for(Iterator rIter = rscLists[i].iterator(); rIter.hasNext();){
								if(!availableRscList.contains((String)rIter.next())){
									isOk = false;
									break;
								}
							}
						}else{
							for(Iterator rIter = rscLists[i].iterator(); rIter.hasNext();){
								if(!availableRscList.contains((String)rIter.next())){
									isOk = false;
									break;
								}
							}
						}
					}
				}
			}
		}

		// 移除所有的字段上的条件格式
		if(!isOk){
			ObjectLogicFactory.getConditionalFormattingLogic().removeConditionalFormatList(field);
		}
	}

	/**
	 * 填入默认的字段格式
	 * @param eresource
	 * @param dbName
	 */
	private void fillDefaultFormat(DisplayFieldInfo pfi, JetUResourceEntity eresource,
			String dbName){
		// Only properties that are still null are filled, so user-set values survive. pfi must not
		// be null.
		if(eresource == null){
			return;
		}
		// 字段格式
		if(pfi.getProperty(PropertyNames.getDefinitionName(PropertyNames.Format)) == null){
			pfi.setProperty(PropertyNames.getDefinitionName(PropertyNames.Format),
				ObjectLogicFactory.getDataSetLogic().getDefaultFormat(eresource, dbName));
		}

		// 水平对齐
		if(pfi.getProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment)) == null){
			pfi.setProperty(PropertyNames.getDefinitionName(PropertyNames.HorizontalAlignment),
				ObjectLogicFactory.getDataSetLogic().getDefaultHAlignment(eresource, dbName));
		}

		// 垂直对齐
		if(pfi.getProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment)) == null){
			pfi.setProperty(PropertyNames.getDefinitionName(PropertyNames.VerticalAlignment),
				ObjectLogicFactory.getDataSetLogic().getDefaultVAlignment(eresource, dbName));
		}
	}

	/**
	 * 创建新的显示字段
	 */
	private Vector buildDisplayFields(TableRelatedData trData, JetRptTableRowObject row,
			Vector pfiList){
		// 行不存在时返回空vector
		if(row == null){
			return new Vector();
		}

		JetRptNewTable table = trData.table;
		IReport report = trData.report;

		// Inserted fields stack downwards from the lowest existing field bottom in the first cell.
		// With a bottom of 40 and two new fields of height 20, the values passed for y are 40 and
		// 60.
		int y = 0;	// 决定计算区域的y值
		int pfiSize = pfiList.size();
		DataSet dataSet = trData.dataSet;

		// 检查是否有可删除项
		Hashtable removables = collectFieldsByName(row);
		y = maxFieldBottom(row);

		// Names of non-inserted entries, plus those of types 9 and 37 added below, protect the
		// matching existing fields from the addHeaderInfo pass at the end.
		Vector beSummaried=collectUnboundNames(pfiList);
		Vector newFieldList = new Vector();

		// 创建字段
		for(int i = 0; i < pfiSize; i++){
			//get pfi element
			DisplayFieldInfo pfi = (DisplayFieldInfo)pfiList.elementAt(i);

			// Types 9 and 37 never create or update a field here; only their name is recorded so
			// the final loop leaves the field alone.
			if(pfi.getFieldType() == 9
					|| pfi.getFieldType() == 37){
				if(pfi.getInstName() != null){
					beSummaried.add(pfi.getInstName());
				}
				continue;
			}

			String fName = pfi.getInstName();
			JetRptField field = null;

			//insert action
			if(pfi.getActionStatus() == 1){
				String originalName = pfi.getFieldName();
				String blName = null;
				if(dataSet.fromBl()){
					blName = pfi.getBLName();
				}
				addChild(trData.universe, dataSet, report, pfi);

				field = createField(pfi);
				getGroupNameContainer(field.y, String.valueOf(y), false);

				y += field.height.getUnit();

				// Every inserted field goes into the row's first cell, so the row must have at
				// least one cell.
				addField((JetRptTableCell)getRowCells(row).elementAt(0), field);

				newFieldList.add(field);

				int fieldY = field.y.getUnit() + field.height.getUnit();

				if(row.height.getUnit() < fieldY){
					// Table height grows by the row's overflow before the row height is raised;
					// swapping these two calls would make the difference zero. For example, a row
					// of 50 in a table of 200 with fieldY 70 gives a table of 220 and a row of 70.
					getGroupNameContainer(table.height, String.valueOf(fieldY - row.height.getUnit() +
								table.height.getUnit()), true);
					getGroupNameContainer(row.height, String.valueOf(fieldY), true);
				}
			}else if(pfi.getActionStatus() == 2){//update action
				field = (JetRptField)removables.get(fName);

				if(field instanceof JetRptDBField || field instanceof JetRptParameterField){
					// A DB field of type 45 or a parameter field of type 10 gets a new field built
					// from the same info and added at the old field's sibling index. Any other DB
					// or parameter field only has its properties changed. A name with no matching
					// field fails both instanceof tests and is skipped.
					if(field instanceof JetRptDBField
							&& pfi.getFieldType() == 45
							|| field instanceof JetRptParameterField
							&& pfi.getFieldType() == 10){
						addDisplayInfo(trData, field, pfi, true);

						JetRptField indexField = createField(pfi);
						JetContainable parent = field.getParent();

						int index = basicComponentLogic.getIndexInSibling(field);

						basicComponentLogic.add(parent, indexField, index);
					}else{// 只修改属性，不移除原先的原字段
						addDisplayInfo(trData, field, pfi, false);
					}
				}
			}else{
				field = (JetRptField)removables.get(fName);

				if(field != null && !pfi.isDataMatch() && !pfi.isSummary()
						&& pfi.getFieldType() != 9
						&& pfi.getFieldType() != 37){
					addHeaderInfo(field);
				}
			}
		}
		// 移除多余字段
		Enumeration enu = removables.keys();
		for(; enu.hasMoreElements();){
			String fName = (String)enu.nextElement();
			Object feild=removables.get(fName);
			if (!isRemovable(feild)) {
				continue;
			}
			if (!beSummaried.contains(fName)) {
				addHeaderInfo((JetRptField)feild);
			}
		}
		return newFieldList;
	}

	/**
	 * 获取字段的最大y值
	 */
	private int maxFieldBottom(JetRptTableRowObject row){
		int numTotal = 0;
		int bottom = 0;
		Vector totalCells = getRowCells(row);
		// Only the first cell is measured, which matches where buildDisplayFields adds new fields.
		// The result is 0 when the row has no cells or the cell holds no fields.
		if(totalCells.size() > 0){
			Vector cellObjects = getObjectTemplate((JetRptTableCell)totalCells.elementAt(0));

			for(int j = 0; j < cellObjects.size(); j++){
				Object jrObj = cellObjects.elementAt(j);
				if(jrObj instanceof JetRptTextField || jrObj instanceof JetRptDBField
						|| jrObj instanceof JetRptParameterField
						|| jrObj instanceof JetRptSystemField){
					bottom = ((JetRptField)jrObj).y.getUnit() + ((JetRptField)jrObj).height.getUnit();

					if(bottom > numTotal){
						numTotal = bottom;
					}
				}
			}
		}

		return numTotal;
	}

	@Override
	public Vector getObjectTemplate(JetRptTableCell tableCell){
		return getTemplatesOfClass(tableCell, null);
	}

	/**
	 * 获取单元格中指定类型的object template，段落中的也包括在内
	 */
	private Vector getTemplatesOfClass(JetRptTableCell tableCell, Class className){
		Vector jpraList = new Vector();

		Vector cellObjectList = tableCell.getChildren();
		JetRptObject object;

		for(int b = 0; b < cellObjectList.size(); b++){
			object = (JetRptObject)cellObjectList.elementAt(b);

			// Paragraphs are not returned themselves; the templates inside them are returned
			// instead. A null className accepts every template.
			if(object instanceof JetRptParagraph){
				jpraList.addAll(getParagraphTemplates(
					(JetRptParagraph)object, className));
			}else if(object instanceof JRObjectTemplate
					&& (className == null || className.isInstance(object))){
				jpraList.add((JRObjectTemplate)object);
			}
		}

		return jpraList;
	}

	/**
	 * 收集所有的域
	 * 使用field的InstNameDirectly作为key
	 */
	private Hashtable collectFieldsByName(JetRptTableRowObject row){
		Hashtable result = new Hashtable();
		Vector totalCells = getRowCells(row);

		for(int i = 0; i < totalCells.size(); i++){
			Vector cellObjects = getObjectTemplate((JetRptTableCell)totalCells.elementAt(i));

			for(int j = 0; j < cellObjects.size(); j++){
				Object jrObj = cellObjects.elementAt(j);
				if(jrObj instanceof JetRptDBField || jrObj instanceof JetRptTextField
						|| jrObj instanceof JetRptParameterField
						|| jrObj instanceof JetRptSystemField){
					// Hashtable rejects null keys, so each collected field needs a name. With
					// duplicate names, the field found later replaces the earlier one.
					result.put(((JetRptObject)jrObj).getInstNameDirectly(), jrObj);
				}
			}
		}

		return result;
	}

	/**
	 * 收集指定名字的域
	 */
	private Vector collectFieldsInList(JetRptTableRowObject row, List nameList){
		Vector result = new Vector();
		Vector totalCells = getRowCells(row);

		for(int i = 0; i < totalCells.size(); i++){
			Vector cellObjects = getObjectTemplate((JetRptTableCell)totalCells.elementAt(i));

			for(int j = 0; j < cellObjects.size(); j++){
				Object jrObj = cellObjects.elementAt(j);
				if((jrObj instanceof JetRptDBField || jrObj instanceof JetRptParameterField)
						&& nameList.contains(((JetRptField)jrObj).getInstNameDirectly())){
					result.add((JetRptField)jrObj);
				}
			}
		}

		return result;
	}

	private Vector collectUnboundNames(Vector pfList){
        Vector retVec = new Vector();
        for (int i = 0; i < pfList.size(); i++) {
            DisplayFieldInfo pfi = (DisplayFieldInfo) pfList.elementAt(i);
            // Fields being inserted (status 1) do not exist in the row yet, so they are left out.
            if (pfi.getInstName() != null
                    && pfi.getActionStatus() != 1) {
                retVec.add(pfi.getInstName());
            }
        }
        return retVec;
    }


	/**
	 * 将JetObject的各属性设为map中的属性值
	 */
	private void applyPropertyMap(JetRptObject jobj, Map propertyValues, boolean forMany){
		setPropertiesFromMap(jobj, propertyValues, null, null, forMany);
	}

	/**
	 * 将field设为属性值
	 */
	@Override
	public void setFieldProps(JetRptField field, Hashtable properties, Hashtable extraProperties,
			boolean forMany){
		setPropertiesFromMap(field, properties, extraProperties, null, forMany);
	}

	private JetRptTableGroup createEditableGroup(){
		JetRptTableGroup tableGroup = new JetRptTableGroup();
		tableGroup.setEditable();

		return tableGroup;
	}

	/**
	 * 根据分组信息设置表格分组的属性
	 */
	private JetRptTableGroup buildTableGroup(JetRptTableGroup group, GroupInfo groupInfo){
		Hashtable propertyMap = new Hashtable();

		if(groupInfo.getPropertyValues() != null){
			propertyMap.putAll(groupInfo.getPropertyValues());
		}
		applyPropertyMap(group, propertyMap, false);

		group.groupBy.set(groupInfo.getGroupFieldName());
		group.blColumnName.set(groupInfo.getBLName());
		// The lists are emptied first so that repeated calls replace the sorting instead of
		// appending to it.
		group.sortBy.clear();
		group.sortOrder.clear();
		group.blSortBy.clear();

		//递增/递减分组,设置sortBy,sortOrder, 切换groupType属性,Others和Selection/Specifield属性
		if(groupInfo.getGroupType() == 1){
			Vector sortInfoList = groupInfo.getSortInfos();
			if(sortInfoList.size() > 0){
				for(int j = 0; j < sortInfoList.size(); j++){
					SortInfo sortInfo = (SortInfo)sortInfoList.get(j);
					// Each sort field goes to either blSortBy or sortBy, but sortOrder gets one
					// entry per SortInfo. It therefore follows the combined order of both lists.
					if (sortInfo.sortByBLQualifyName()) {
                        group.blSortBy.add(sortInfo.getFieldName());
                    } else {
                        group.sortBy.add(sortInfo.getFieldName());
                    }
					String orderString = GroupConstant.getStringForOrder(sortInfo.getSortType());
					group.sortOrder.add(orderString);
				}
			}

			group.groupType.set(1);
			clearSpecifield(group);
			applyAdvanceOption(group, groupInfo.getAdvOption());
		}else if(groupInfo.getGroupType() == 2){
			resetGroupSelection(group);
			applySpecifieldOption(group, groupInfo.getSpecOption());
		}else{
			String orderString = GroupConstant.getStringForOrder(groupInfo.getSortType());
			group.groupOrder.set(orderString);

			group.groupType.set(0);
			clearSpecifield(group);
			applyAdvanceOption(group, groupInfo.getAdvOption());
		}

		group.setSpecialFunction(groupInfo.getSpecialFunction());

		// First remove all the existing filters
		Vector existedFilterList = group.getGroupFilters();
		// Filters are removed from the last index down, so removals do not shift the entries still
		// to be visited.
		for(int l = existedFilterList.size() - 1; l >= 0; l--){
			basicComponentLogic.remove((JetObject)existedFilterList.get(l));
		}

		// Create the new Group filters
		Vector filterInfoList = groupInfo.getGroupFilterInfos();
		int filterCount = filterInfoList.size();
		for(int k = 0; k < filterCount; k++){
			JetRptGroupFilter filter = createGroupFilter((FilterInfo)filterInfoList.get(k));
			basicComponentLogic.add(group, filter);
		}

		// 恢复分组类型
		group.groupType.set(groupInfo.getGroupType());

		// 应用所有属性 (groupName属性不在此应用)
		Vector props = new Vector();
		props.add(group.othersName);
		props.add(group.keepOthers);
		props.add(group.selectType);
		props.add(group.selectN);
		props.add(group.selectStartPosition);
		props.add(group.specFunc);
		props.add(group.specNames);
		props.add(group.specOperators);
		props.add(group.specOpNum);
		props.add(group.specOprands);
		props.add(group.groupType);
		props.add(group.groupOrder);
		props.add(group.sortBy);
		props.add(group.sortOrder);

		applyProperties(props);

		return group;
	}

	/**
	 * 检查分组名的属性
	 */
	private JetRptTableGroup checkGroupNameProperties(TableRelatedData trData,
			JetRptTableGroup group, GroupInfo info){
		// 清除名称属性、条件格式
		clearGroupName(trData, group, info);

		// The special function format is checked only for updated groups (status 2). The remaining
		// steps run for every status.
		if(info.getActionStatus() == 2){
			checkGroupNameSpecialFunctionFormat(group, info);
		}

		getSpecifieldDescs(trData.table, group, info);

		Vector orderFields = getParameterNameForSelectN(trData, group, info);

		getTableCells(trData.tableCells, orderFields);

		return group;
	}

	/**
	 * checkGroupNameProperties辅助方法
	 */
	private void checkGroupNameSpecialFunctionFormat(JetRptTableGroup group, GroupInfo groupInfo){
		JetRptNewTable table = getTable((JetRptObject)group);
		Vector tableGroupColumns = table.getTableGroupColumns(group);
		if(tableGroupColumns.size() > 0){
			//  设置函数列展现方式 (对分组分隔列所在强断行中的说明字段和样式方面做更改)
			int columnIndex = table.getColumnIndex((JetRptObject)tableGroupColumns.elementAt(0));
			checkRenderType(table, columnIndex, groupInfo.getGroupFieldInfo());

			// 设置分组分隔列的数据库依赖名
			DisplayFieldInfo pfi = groupInfo.getGroupFieldInfo();
			String dbName = pfi.getFieldName();
			// A non-blank BL name takes precedence over the field name as the bind name of every
			// group column of this group.
			if(pfi.getBLName() != null && pfi.getBLName().trim().length() != 0){
				dbName = pfi.getBLName();
			}

			for(Iterator itor = tableGroupColumns.iterator(); itor.hasNext();){
				JetRptTableGroupColumn column = (JetRptTableGroupColumn)itor.next();
				column.setBindDataName(dbName);
			}
		}
	}

	/**
	 * checkGroupNameSpecialFunctionFormat辅助方法
	 */
	private void checkRenderType(JetRptNewTable table, int columnIndex, DisplayFieldInfo pfi){
		JetRptTableHeader header = table.getTableHeader();
		if(header == null){
			return;
		}

		// 获得分组分隔列所表示的一列中的标题区域
		Vector groupFilters = getGroupFilters(table);
		// The header's position in the list from getGroupFilters is used as the row index of the
		// header cell.
		int row = groupFilters.indexOf(header);
		JetRptTableCell cell = getTableCell(table, row, columnIndex);

		// 获得缺省说明列中的所有字段
		Vector paraObjsInCell = null;
		if(cell != null){
			paraObjsInCell = getObjectTemplate(cell);
		}

		// 设置第一个文本框的显示名和水平对齐
		for(int k = 0; paraObjsInCell != null && k < paraObjsInCell.size(); k++){
			Object obj = paraObjsInCell.get(k);
			if(obj instanceof JetRptTextField){
				String displayName = pfi.getDisplayName();
				if(displayName == null || displayName.trim().length() == 0){
					displayName = pfi.getFieldName();
				}

				getGroupNameContainer(((JetRptTextField)obj).displayName,
					displayName, true);
				getGroupNameContainer(((JetRptTextField)obj).text,
					displayName, true);
				getGroupNameContainer(((JetRptTextField)obj).HAlignment,
					pfi.getProperty(((JetRptTextField)obj).HAlignment.getName()), true);
				break;
			}
		}
	}

	// 检查字段显示名属性
	private void clearGroupName(TableRelatedData trData, JetRptTableGroup group, GroupInfo info){
		JetRptSystemField groupName = getGroupName(group);

		// A group without a group name field has nothing to update, including its conditional
		// formats.
		if(groupName == null){
			return;
		}

		if(groupName != null){
			groupName.displayName.set(info.getGroupFieldInfo().getDisplayName());

			Map propertyValues = info.getGroupFieldInfo().getPropertyValues();
			if(propertyValues != null){
				applyPropertyMap(groupName, propertyValues, false);
			}
			// 重新应用条件格式
			applyStyle(trData.universe, trData.dataSet, groupName);
		}
	}

	/**
	 * 应用Select选项属性
	 */
	private void applySelectOption(JetRptNewTable table, AdvanceOption groupNamesInfo){
		if(groupNamesInfo == null){
			return;
		}

		// 设置n属性和StartPos属性
		String parameterName = groupNamesInfo.getParameterNameForSelectN();
		// Same rule as for groups: a named parameter drives selectN, otherwise any binding is
		// cleared and the literal n is used.
		if(parameterName != null){
			table.selectN.setChangeByObject(parameterName);
		}else{
			int n = groupNamesInfo.getSelectN();
			table.selectN.setChangeByObject(null);
			table.selectN.set(n);
		}

		table.selectType.set(groupNamesInfo.getSelectType());
		table.selectStartPosition.set(groupNamesInfo.getSelectStartPosition());

		// add properties
		Vector props = new Vector();
		props.add(table.selectN);
		props.add(table.selectStartPosition);
		props.add(table.selectType);

		applyProperties(props);
	}

	/**
	 * 逐一应用属性
	 */
	private void applyProperties(Vector properties){
		for(int i = 0; i < properties.size(); i++){
			JetProperty property = (JetProperty)properties.elementAt(i);

			ObjectLogicFactory.getViewLogic().setProperty(
				(JetRptObject)property.getParent(), property);
		}
	}

	/**
	 * 应用Select和Others选项属性
	 */
	private void applyAdvanceOption(JetRptGroupPanel group, AdvanceOption groupNamesInfo){
		if(groupNamesInfo == null){
			return;
		}

		group.keepOthers.set(groupNamesInfo.isKeepOthers());
		group.othersName.set(groupNamesInfo.getOtherName());

		String parameterName = groupNamesInfo.getParameterNameForSelectN();
		group.selectType.set(groupNamesInfo.getSelectType());
		// A parameter name binds selectN to that parameter. Otherwise the binding is dropped
		// before the fixed n is stored.
		if(parameterName != null){
			group.selectN.setChangeByObject(parameterName);
		}else{
			int n = groupNamesInfo.getSelectN();
			group.selectN.setChangeByObject(null);
			group.selectN.set(n);
		}

		group.selectStartPosition.set(groupNamesInfo.getSelectStartPosition());
	}

	private void resetGroupSelection(JetRptGroupPanel group){
		group.othersName.set("");

		// Selection is reset to type 0 with -1 for both n and start position, and any parameter
		// binding on selectN is released.
		group.selectType.set(Integer.valueOf(0));
		if(group.selectN.isChangeByOther()){
			group.selectN.setChangeByObject(null);
		}
		group.selectN.set(-1);

		group.selectStartPosition.set(-1);
	}

	private void applySpecifieldOption(JetRptGroupPanel group, SpecifieldOption groupNamesInfo){
		if(groupNamesInfo == null){
			return;
		}

		String otherName = groupNamesInfo.getOtherName();

		group.keepOthers.set(groupNamesInfo.isKeepOthers());
		group.othersName.set(otherName);

		// 设置指定字段
		Vector specifieldDescs = groupNamesInfo.getSpecifieldDescs();

		// The group is switched to type 2, with its group order emptied, only when at least one
		// desc is given.
		if(specifieldDescs != null && specifieldDescs.size() > 0){
			group.groupOrder.set("");
			group.groupType.set(2);
		}

		// specOprands is one flat list, and specOpNum records how many of its entries belong to
		// each desc. Two descs with 2 and 1 operands give counts "2" and "1" and three operands in
		// total.
		group.specNames.clear();
		group.specOperators.clear();
		group.specOpNum.clear();
		group.specOprands.clear();

		int numSpecs = (specifieldDescs == null) ? 0 : specifieldDescs.size();
		for(int k = 0; k < numSpecs; k++){
			SpecifieldDesc desc = (SpecifieldDesc)specifieldDescs.get(k);

			group.specNames.add(desc.getGroupName());

			String operator = RangGroupBreaker.getPresentationName(desc.getOperator());
			if(operator != null){
				group.specOperators.add(operator);
			}

			Vector operands = desc.getOperands();
			int operandCount = operands.size();
			if(operandCount > 0){
				group.specOpNum.add("" + operandCount);
				for(int l = 0; l < operandCount; l++){
					group.specOprands.add(operands.get(l).toString());
				}
			}
		}
	}

	private void clearSpecifield(JetRptGroupPanel group){
		group.specNames.clear();
		group.specOperators.clear();
		group.specOpNum.clear();
		group.specOprands.clear();
	}

	private JetRptGroupFilter createGroupFilter(FilterInfo filterInfo){
		boolean isNot = filterInfo.isNot();
		String dbField = filterInfo.getFieldName1();
		// The second field name is stored as exp1 and the value as exp2.
		String exp1 = filterInfo.getFieldName2();
		String func = filterInfo.getFunction();
		String more = filterInfo.getMore();
		String oper = filterInfo.getOperator();
		String exp2 = filterInfo.getValue();

		JetRptGroupFilter filter = new JetRptGroupFilter();
		filter.setEditable();
		filter.not.set(isNot);
		filter.dbField.set(dbField);
		filter.exp1.set(exp1);
		filter.oper.set(oper);
		filter.exp2.set(exp2);
		filter.func.set(func);
		filter.more.set(more);
		return filter;
	}

}
