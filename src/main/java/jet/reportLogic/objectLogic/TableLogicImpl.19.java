package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetColumnName;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.util.IntVector;

/**
 * 新分组表逻辑操作接口<br>
 * 表格逻辑相关操作实现类<br>
 * 新分组表逻辑相关操作<br>
 * 
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	/**
	 * 将汇总字段的添加到field列表的尾部<br>
	 */
	private Vector insertSummaryColumnFields(Object info) {
		Vector fieldInfos = new Vector();
		if (info instanceof HeaderInfo) {
			fieldInfos = ((HeaderInfo) info).getDisplayInfos();
		} else if (info instanceof FooterInfo) {
			fieldInfos = ((FooterInfo) info).getDisplayInfos();
		} else if (info instanceof DetailInfo) {
			fieldInfos = ((DetailInfo) info).getDisplayInfos();
		}
		return fieldInfos;
	}

	/**
	 * 根据参照的列重建字段索引<br>
	 */
	protected void adjustIndex(Vector fieldIndexs, Hashtable refClmInfos, Vector columnInfos, int columnIndex, int type) {
		// 遍历Hashtable
		Enumeration ranges = refClmInfos.keys();
		// Groups come from Hashtable keys, whose order is unspecified, so when two groups share
		// fields, the group visited last decides where those fields end up in fieldIndexs.
		while (ranges.hasMoreElements()) {
			// 取字段组
			String range = (String) ranges.nextElement();
			// 获取组内相关于的字段
			Vector fieldInfos = (Vector) refClmInfos.get(range);
			// A group with no fields leaves fieldIndexs untouched.
			if (fieldInfos.size() <= 0)
				continue;

			int fldIndex = 0; // 字段索引
			Vector temp = new Vector(); // 临时对象
			// Columns before index type are skipped. Each matched field gets refClmIndex
			// columnIndex + i and is packed to the front in column order, while unmatched column
			// indices go to temp. Example: type 1 with four columns, matching at 1 and 3, gives
			// refClmIndex columnIndex+1 and columnIndex+3, and temp holds 2.
			for (int i = type; i < columnInfos.size(); i++) {
				// 获取组对应的字段索引
				int index = hideDetail(fieldInfos, (DisplayFieldInfo) columnInfos.get(i), range, fldIndex);
				if (index >= 0) {
					// 调整索引
					DisplayFieldInfo info = (DisplayFieldInfo) fieldInfos.get(index);
					info.setRefClmIndex(columnIndex + i);
					// 调整插入
					fieldInfos.remove(info);
					fieldInfos.add(fldIndex, info);
					fldIndex++;
				} else {
					// 记录未匹配的列索引
					temp.add(Integer.valueOf(i));
				}
			}
			// Leftover fields fill the unmatched column slots, shifted back by type. In the
			// example above, the field at position 2 moves to 2 - 1 = 1. The loop stops once temp
			// is empty, so extra fields keep their place, and remove-then-add keeps the size
			// constant.
			for (int i = fldIndex; i < fieldInfos.size(); i++) {
				// 防止索引越界
				if (temp.size() <= 0) {
					break;
				}
				Object object = fieldInfos.get(i);
				// 调整插入/排序到索引位置
				fieldInfos.remove(object);
				fieldInfos.add(((Integer) temp.remove(0)).intValue() - type,
						object);
			}
			// 保留设计字段的顺序
			for (Iterator it = fieldInfos.iterator(); it.hasNext();) {
				Object obj = it.next();
				// Removing and then appending moves each field to the end, so a field listed
				// earlier appears only once, at its new place.
				fieldIndexs.remove(obj);
				fieldIndexs.add(obj);
			}
		}
	}

	/**
	 * 将相同的换名字段挪到一起<br>
	 */
	private void intValue(Vector fldInfos) {
		// Titles already moved are kept in temp, so a title shared by several fields is moved only
		// beside the first of them. Group-name fields never have their title moved.
		Vector temp = new Vector(0);
		for (int i = 0; i < fldInfos.size(); i++) {
			DisplayFieldInfo fldInfo = (DisplayFieldInfo) fldInfos.get(i);
			if (groupBy(fldInfo)) { // 组名字段
				continue;
			}
			DisplayFieldInfo titleInfo = fldInfo.getTitle();
			if (titleInfo != null && !temp.contains(titleInfo)) {
				if (fldInfos.contains(titleInfo)
						|| (fldInfo.getTitleAttachingPlace() == null
								|| (fldInfo.getTitleAttachingPlace() == fldInfo
										.getParent()))) {
					// 调整
					fldInfos.remove(titleInfo);
					// indexOf is read after the removal, so the title lands directly before its
					// field even when it sat earlier in the list.
					fldInfos.add(fldInfos.indexOf(fldInfo), titleInfo);
					// The title takes the field's parent only when it has none, so an existing
					// parent is kept.
					if (titleInfo.getParent() == null) {
						titleInfo.setParent(fldInfo.getParent());
					}
				}
				temp.add(titleInfo);
			}
		}
	}

	/**
	 * 字段是否需要隐藏<br>
	 */
	private boolean invisible(Hashtable hiddenInfos, Object object) {
		// 遍历隐藏
		Enumeration componentInfos = hiddenInfos.keys();
		// Returns true as soon as any hidden list holds the object; an empty table gives false.
		while (componentInfos.hasMoreElements()) {
			Vector fieldInfos = (Vector) hiddenInfos.get(componentInfos
					.nextElement());
			if (fieldInfos.contains(object)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏了不显示title栏的fldInfos的属性<br>
	 */
	protected Map getTitleProps(DisplayFieldInfo info) {
		// Only the four font and alignment keys are copied, and only when set, because Hashtable
		// refuses null values. Unset keys are absent rather than null.
		Hashtable titleProps = new Hashtable();
		if (info.getProperty("FontFace") != null) {
			titleProps.put("FontFace", info.getProperty("FontFace"));
		}
		if (info.getProperty("FontSize") != null) {
			titleProps.put("FontSize", info.getProperty("FontSize"));
		}
		if (info.getProperty("HorizontalAlignment") != null) {
			titleProps.put("HorizontalAlignment", info.getProperty("HorizontalAlignment"));
		}
		if (info.getProperty("VerticalAlignment") != null) {
			titleProps.put("VerticalAlignment", info.getProperty("VerticalAlignment"));
		}
		return titleProps;
	}

	/**
	 * 将汇总字段垂直对齐属性放入JetRptSystemField<br>
	 */
	private Hashtable isAlignSummaryVertically(JetRptField field) {
		// 用来存放字段属性的对象
		Hashtable box = new Hashtable();

		// Stores the unit strings rather than the property objects, skipping any property that is
		// unset.
		if (field.getProperty("FontFace") != null) {
			box.put("FontFace", field.getProperty("FontFace").toUnitString());
		}

		if (field.getProperty("FontSize") != null) {
			box.put("FontSize", field.getProperty("FontSize").toUnitString());
		}

		if (field.getProperty("HorizontalAlignment") != null) {
			box.put("HorizontalAlignment", field.getProperty("HorizontalAlignment").toUnitString());
		}

		if (field.getProperty("VerticalAlignment") != null) {
			box.put("VerticalAlignment", field.getProperty("VerticalAlignment").toUnitString());
		}

		return box;
	}

	/**
	 * 将同引用其它汇总字段合并<br>
	 */
	private void isChangeByOther(Vector columnInfos, Vector gpInfos) {
		// 遍历分组信息
		for (int i = 0; i < gpInfos.size(); i++) {
			// Flattens depth first. A detail is added as it is; a group adds its header infos,
			// then its footer infos, then the contents of its children. Any entry that is not a
			// DetailInfo must be a GroupInfo, or the cast fails.
			Object object = gpInfos.get(i);
			if (object instanceof DetailInfo) {
				// 取字段信息
				columnInfos.add(object);
			} else {
				// Header分组信息
				isCombineGroupHeader(columnInfos, ((GroupInfo) object).getHeaderInfos());
				isCombineGroupHeader(columnInfos, ((GroupInfo) object).getFooterInfos());
				// 取内嵌层分组信息
				isChangeByOther(columnInfos, ((GroupInfo) object).getChildren());
			}

		}
	}

	/**
	 * 合并Group页眉页脚<br>
	 */
	private void isCombineGroupHeader(Vector columnInfos, Vector headerColumnInfos) {
		// 无分组
		if ((headerColumnInfos == null) || (headerColumnInfos.size() == 0)) {
			// A null or empty list adds nothing.
			return;
		}

		// 添加分组
		for (int i = 0; i < headerColumnInfos.size(); i++) {
			columnInfos.add(headerColumnInfos.get(i));
		}

	}

	/**
	 * 生成分组列<br>
	 */
	private void isCreateGroupColumn(TableInfo table, Vector gpInfos, int totalWidth, int indentX, int indentY) {
		int fW = 0;
		int fH = 0;

		table.getDataSet();
		// 生成分组列
		for (int i = 0; i < gpInfos.size(); i++) {
			Object object = gpInfos.get(i);
			if (object instanceof GroupInfo) {
				checkGroupNameProperties(table.getUniverse(), null, table.getDataSet(), (GroupInfo) object);
				DisplayFieldInfo fInfo = ((GroupInfo) object).getGroupFieldInfo();
				fW = fInfo.getWidth();
				fH = fInfo.getHeight();

				// The indent is clamped so the field still ends within totalWidth, never going
				// below zero. Example: totalWidth 5000, indent 4000 and size 2000 give 3000.
				// Horizontal tables measure along Y with the height; others measure along X with
				// the width.
				if (table.isHorizontal()) {
					// 横向表格处理<br>
					if ((indentY + fH) > totalWidth) {
						indentY = totalWidth - fH;
						if (indentY < 0)
							indentY = 0;
					}
				} else {
					// 组名分组字段超宽处理<br>
					if ((indentX + fW) > totalWidth) {
						indentX = totalWidth - fW;
						if (indentX < 0)
							indentX = 0;
					}
				}
				// 设置位置与大小<br>
				isInheritDataSet(fInfo, 0, 0, fW, fH);
				// 设置表格宽度<br>
				if (table.isHorizontal()) {
					((GroupInfo) object).setProperty("IndentX", String.valueOf(indentY));
				} else {
					((GroupInfo) object).setProperty("IndentX", String.valueOf(indentX));
				}
				// 匹配数据行<br>
				if (table.isHorizontal()) {
					// Data rows start right after the group field: below it when horizontal, to
					// its right otherwise.
					isDataMatch(table, (GroupInfo) object, indentX, indentY + fH);
				} else {
					isDataMatch(table, (GroupInfo) object, indentX + fW, indentY);
				}
				// 递归生成组内的组列<br>
				if (table.isHorizontal()) {
					// Children start at the indent plus getIndentSize when the group name is
					// indented, or else right after this group's field. They inherit the clamped
					// indent.
					isCreateGroupColumn(
							table,
							((GroupInfo) object).getChildren(),
							totalWidth,
							indentX,
							((GroupInfo) object).isIndentGroupName() ? indentY
									+ ((GroupInfo) object).getIndentSize()
									: indentY + fH);
				} else {
					isCreateGroupColumn(
							table,
							((GroupInfo) object).getChildren(),
							totalWidth,
							((GroupInfo) object).isIndentGroupName() ? indentX
									+ ((GroupInfo) object).getIndentSize() : indentX
									+ fW,
							indentY);
				}
			}
		}
	}

	/**
	 *  描述: 检查GroupNamePart对象属性<br>
	 * 
	 * @param uni
	 *            JetUUniverse
	 * @param rpt
	 *            IReport
	 * @param dataset
	 *            DataSet
	 * @param info
	 *            GroupInfo
	 */
	protected void checkGroupNameProperties(JetUUniverse uni, IReport rpt,
			DataSet dataset, GroupInfo info) {
		DisplayFieldInfo fInfo = info.getGroupFieldInfo();
		// The title lookup runs before the null check, so it happens even when the universe or
		// dataset is null.
		getComponentTitleInfo(fInfo);
		// 维度或者明细才需要检查
		if (uni == null || dataset == null)
			return;
		// 资源实体属性
		boolean hasLvRes = false;
		String resEntityID = fInfo.getFieldName();
		// 取对象资源实体
		if (resEntityID == null) {
			// Without a field name, the BL name is used instead and the lookup is flagged with
			// hasLvRes.
			resEntityID = fInfo.getBLName();
			hasLvRes = true;
		}

		JetUResourceEntity resource = ObjectLogicFactory.getDataSetLogic().getResourceEntity(uni, rpt,
				dataset,
				resEntityID, hasLvRes);
		// 取资源实体信息
		if (resource != null) {
			// 获取资源实体属性
			Hashtable styleHTB = ObjectLogicFactory.getDataSetLogic().
					getResourceEntityStyleProperties(resource);
			Enumeration keys = styleHTB.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String property = ((JetProperty) styleHTB.get(key)).toUnitString();
				// Resource styles only fill properties the field lacks, so values already set on
				// the field win. Styles whose unit string is null are skipped.
				if (property != null) {
					// 组名字段属性优先级更高<br>
					if (fInfo.getProperty(key) == null) {
						fInfo.setProperty(key, property);
					}
				}
			}

			String format = (String) fInfo.getProperty("Format");
			// A default format derived from the SQL type and the group's special function is set
			// only when Format is null or blank, so a format that is already given is kept.
			if (format == null || format.trim().length() == 0) {

				int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(resource);
				String df = ObjectLogicFactory.getDataSetLogic().getSpecFuncDefaultFormat(sqlType,
						info.getSpecialFunction());
				fInfo.setProperty("Format", df); // set defalut format<br>
			}
		}
	}

	/**
	 * chk groupName's defalut format<br>
	 * 
	 */
	protected void checkGroupNameSpecialFunctionFormat(JetUUniverse uni,
			IReport rpt, DataSet dataset, GroupInfo info) {
		// 维度或者明细才需要检查
		if (uni == null || dataset == null)
			return;
		DisplayFieldInfo fInfo = info.getGroupFieldInfo();
		// Unlike checkGroupNameProperties, this copies no styles, and it skips the resource lookup
		// entirely when Format is already set.
		String format = (String) fInfo.getProperty("Format");
		if (format == null || format.trim().length() == 0) {
			// 资源实体属性
			boolean hasLvRes = false;
			String resEntityID = fInfo.getFieldName();
			// 取对象资源实体
			if (resEntityID == null) {
				resEntityID = fInfo.getBLName();
				hasLvRes = true;
			}

			JetUResourceEntity resource = ObjectLogicFactory.getDataSetLogic().
					getResourceEntity(uni, rpt, dataset,
					resEntityID, hasLvRes);
			if (resource != null) {
				int sqlType = ObjectLogicFactory.getDataSetLogic().getDataSqlType(resource);
				int function = info.getSpecialFunction();
				String df = ObjectLogicFactory.getDataSetLogic().getSpecFuncDefaultFormat(sqlType,
						function);
				fInfo.setProperty("Format", df); // set defalut format<br>
			}
		}
	}

	/**
	 * 填充缺失的数据行<br>
	 */
	private void isDataMatch(TableInfo table, GroupInfo groupInfo,
			int indentX, int indentY) {
		isDataRelative(
				groupInfo,
				indentX,
				indentY,
				groupInfo.doseCreateWithGroupName(),
				!groupInfo.isCreateGroupColumn(),
				table.isHorizontal());
	}

	private void isDataRelative(GroupInfo groupInfo, int indentX, int indentY,
			boolean isCreateForream, boolean simpleForReport,
			boolean keepAtSameRow) {
		// 创建组名的行<br>
		if (isCreateForream) {
			Vector devtInfos = new Vector();

			devtInfos.addAll(groupInfo.getHeaderInfos());
			devtInfos.addAll(groupInfo.getFooterInfos());

			for (int i = 0; i < devtInfos.size(); i++) {
				Object info = devtInfos.get(i);

				// Only the header or footer that is the group-name container has its fields
				// shifted; the check compares identity, not equals.
				if ((groupInfo.getGroupNameContainer() != null) &&
						(groupInfo.getGroupNameContainer() == info)) { // 组名前置时<br>
					Vector fldInfos = null;
					if (info instanceof HeaderInfo) {
						fldInfos = ((HeaderInfo) info).getDisplayInfos();
					} else {
						fldInfos = ((FooterInfo) info).getDisplayInfos();
					}
					isEmpty(groupInfo, indentX, indentY, fldInfos, keepAtSameRow);
				}
			}
		}
	}

	/**
	 * 下移组名容器内的其它字段<br>
	 */
	private void isEmpty(GroupInfo groupInfo, int indentX, int indentY,
			Vector fldInfos, boolean simpleForReport) {

		// The flag here is the keepAtSameRow value passed by isDataRelative, which is
		// table.isHorizontal(). When it is true, fields move down by indentY; otherwise they move
		// down by the group field's height. The group field itself and group-name fields stay in
		// place.
		if (simpleForReport) {
			int width = 0;
			for (int j = 0; j < fldInfos.size(); j++) {
				DisplayFieldInfo fInfo = (DisplayFieldInfo) fldInfos.get(j);
				// 分组字段又再处理，原生字段不用移动<br>
				if (!fInfo.equals(groupInfo.getGroupFieldInfo())) {
					// 组名字段跳过
					if (!groupBy(fInfo)) {
						width = indentY;
						fInfo.setY(fInfo.getY() + width);
					}
				}
			}
		} else {
			for (int j = 0; j < fldInfos.size(); j++) {
				DisplayFieldInfo fInfo = (DisplayFieldInfo) fldInfos.get(j);
				// 分组字段又再处理，原生字段不用移动<br>
				if (!fInfo.equals(groupInfo.getGroupFieldInfo())) {
					if (!groupBy(fInfo)) { // 组名字段跳过
						int height = groupInfo.getGroupFieldInfo().getHeight();
						fInfo.setY(fInfo.getY() + height);
					}
				}
			}

		}
	}

	/**
	 * 计算横向位置,返回可用的x位置<br>
	 */
	private int isHorizontal(Vector fldInfos, DisplayFieldInfo excludeField) {

		int indentX = 0;
		for (int j = 0; j < fldInfos.size(); j++) {
			// 获取汇总信息
			DisplayFieldInfo fInfo = (DisplayFieldInfo) fldInfos.get(j);

			// A null excludeField skips every field, so the sum is 0; otherwise every field except
			// excludeField counts.
			if (excludeField == null || fInfo == excludeField)
				continue;

			// A field with no positive width counts as 6000, so widths of 2000 and 0 sum to 8000.
			int width = fInfo.getWidth() > 0 ? fInfo.getWidth() : 6000;
			indentX += width;
		}
		return indentX;
	}

	/**
	 * 计算字段总高度<br>
	 */
	private int isIndentGroupName(Vector gpInfos, DisplayFieldInfo excludeField) {
		int indentY = 0;

		for (int i = 0; i < gpInfos.size(); i++) {
			DisplayFieldInfo fInfo = (DisplayFieldInfo) gpInfos.get(i);

			if (excludeField == null || fInfo == excludeField)
				continue;

			// A field with no positive height counts as 1037, so heights of 500 and 0 sum to 1537.
			int height = fInfo.getHeight() > 0 ? fInfo.getHeight() : 1037;
			indentY += height;
		}
		return indentY;
	}

	/**
	 * 设置字段的位置与大小<br>
	 */
	private void isInheritDataSet(DisplayFieldInfo gpInfo, int indentX, int indentY,
			int width, int height) {
		gpInfo.setX(indentX);
		gpInfo.setY(indentY);
		gpInfo.setWidth(width);
		gpInfo.setHeight(height);
	}

	/**
	 * 查找空列<br>
	 */
	@Override
	public IntVector getBlankClmIndex(JetRptNewTable table) {
		IntVector blankIndex = new IntVector();
		for (int i = 0; i < table.getColumNum(); i++) {
			Vector cols = getHeight(table.getTableColumn(i));
			int j = 0; // 扫描索引
			// A column counts as blank when none of its cells has children; a column with no cells
			// is blank too.
			for (j = 0; j < cols.size(); j++) {
				JetRptTableCell col = (JetRptTableCell) cols.get(j);
				Vector ch = col.getChildren();
				if (ch.size() > 0)
					break;
			}
			// 未找到，添加空列索引
			if (j == cols.size())
				blankIndex.addElement(i);
		}
		return blankIndex;
	}

	/**
	 * 查找空行<br>
	 */
	@Override
	public IntVector getBlankRowIndex(JetRptNewTable table) {
		IntVector blankIndex = new IntVector();
		for (int i = 0; i < table.getRowNum(); i++) {
			Vector rows = getRowCells(getTableRow(table, i));
			int j = 0; // 扫描索引
			// A row counts as blank when none of its cells has children; a row with no cells is
			// blank too.
			for (j = 0; j < rows.size(); j++) {
				JetRptTableCell row = (JetRptTableCell) rows.get(j);
				Vector ch = row.getChildren();
				if (ch.size() > 0)
					break;
			}
			// 未找到，添加空行索引
			if (j == rows.size())
				blankIndex.addElement(i);
		}
		return blankIndex;
	}

	/**
	 * 查找汇总字段是否为对象<br>
	 */
	private String isInline(JetUUniverse universe, DataSet dataset, String xID) {
		BLNode node = ObjectLogicFactory.getDataSetLogic().getRefDataElement(universe, null, dataset,
				xID);
		// Only data elements carry a mapping name; any other node, or null, gives null.
		if (node instanceof DataElementInfo) {
			DataElementInfo dataElement = (DataElementInfo) node;
			return dataElement.getRefMappingName();
		}
		return null;
	}

	/**
	 * 在表格字段中过滤可用的字段
	 * 
	 * @param universe
	 * @param field
	 * @param isTableField
	 * @return List
	 */
	@Override
	public List getAvailableRscListForConditionFM(JetUUniverse universe, JetRptField field,
			boolean isTableField) {
		return ObjectLogicFactory.getSectionObjectLogic().getAvailableRscListForConditionFM(universe,
				field, isTableField);
	}

	/**
	 * 取得对象所属面板<br>
	 * 
	 * @param object
	 *            选择对象<br>
	 * @return JetRptTableGroup 分组面板<br>
	 */
	@Override
	public JetRptTableGroup getGroupPanelBelongsto(JetRptObject object) {
		if (object instanceof JetRptSystemField) {
			return isInvisible((JetRptSystemField) object);
		}
		return isInstance(object);
	}

	/**
	 * 获得object所属的group<br>
	 */
	private JetRptTableGroup isInstance(JetObject object) {
		// Walks up the parents until it reaches a JetRptTableGroup and returns null when the chain
		// ends first. Each parent must be a JetObject.
		if (object == null) {
			return null;
		} else {
			JetObject parent = (JetObject) object.getParent();
			if (parent instanceof JetRptTableGroup) {
				return (JetRptTableGroup) parent;
			} else {
				return isInstance(parent);
			}
		}
	}

	/**
	 * 跨表组 OBJECT<br>
	 */
	private JetRptTableGroup isInvisible(JetRptSystemField field) {
		// Only fieldType 9 uses the column-based lookup; other system fields use the parent chain.
		if (((Integer) field.fieldType.get()).intValue() != 9) {
			return isInstance(field);
		}
		JetRptNewTable table = getTable(field);
		if (table == null)
			return null;
		JetRptTableCell cell = getTitleAttachingPlace(field);
		// With DataEvaluationSetting 0, the group is the one bound to the column under the field's
		// cell. A column that is not a group column gives null.
		if (((JetEnumeration) field.nameToProperty("DataEvaluationSetting")).intValue() == 0) {
			JetRptTableColumn tempColumn = table.getTableColumn(cell.getXIndex());
			if (tempColumn instanceof JetRptTableGroupColumn) {
				return table.getTableGroup((((JetRptTableGroupColumn) tempColumn).getBindGroupLevel()));
			}
			return null;

		} else {
			return isInstance(field);
		}

	}

	/**
	 * 获得表格边框宽度<br>
	 */
	@Override
	public int getTableBorderWidth(JetRptNewTable table, int def) {
		int border = 0;
		int width = 0;
		// def values 0 to 3 select top, bottom, left and right; any other value returns 0.
		switch (def) {
		case 0:
			border = table.top.intValue();
			width = table.topBorderWidth.getUnit();
			break;
		case 1:
			border = table.bottom.intValue();
			width = table.bottomBorderWidth.getUnit();
			break;
		case 2:
			border = table.left.intValue();
			width = table.leftBorderWidth.getUnit();
			break;
		case 3:
			border = table.right.intValue();
			width = table.rightBorderWidth.getUnit();
			break;
		default:
			break;
		}
		// A side whose border flag is 0 has width 0, whatever its width property holds.
		if (border == 0)
			return 0;
		return width;
	}

	/**
	 * 处理分组<br>
	 */
	@Override
	public void processGroups(JetUUniverse universe, JetRptNewTable table) {
		Vector groupPanels = table.getGroupPanels();

		int dOffset = 0; // 偏移量
		for (int i = 0; i < groupPanels.size(); i++) {
			JetRptTableGroup def = (JetRptTableGroup) groupPanels.elementAt(i);
			// Each group converted by isMergable inserts a column and returns 1, so dOffset counts
			// the inserted columns and shifts the refXIndex of later inline headers. Example:
			// after two such groups, a header with refXIndex 3 resolves to column 5.
			dOffset += isKeepOthers(universe, table, def, dOffset);
		}
	}

	/**
	 * 转换内联组<br>
	 */
	private int isKeepOthers(JetUUniverse universe, JetRptNewTable table,
			JetRptTableGroup gp, int dOffset) {
		Vector inlineGroupHeaders = gp.getInLineHeaders();
		// 无内联
		if (inlineGroupHeaders.size() == 0) {
			isMergable(universe, table, gp);
			return 1; // 添加<br>
		}

		Vector tableColumns = table.getTableColumns();
		for (int i = 0; i < inlineGroupHeaders.size(); i++) {
			JetRptTableGroupHeader header = (JetRptTableGroupHeader) inlineGroupHeaders.elementAt(i);
			JetRptTableColumn column = table.getTableColumn(header.getRefXIndex() + dOffset);
			isNot(table, column, (JetRptTableGroup) header.getParent(), header, tableColumns);
		}
		return 0;
	}

	/**
	 * 转换可合并组<br>
	 */
	private void isMergable(JetUUniverse universe, JetRptNewTable table,
			JetRptTableGroup gp) {
		JetRptTableGroupColumn column;
		JetRptField sField;
		// 向表格添加<br>
		JetRptTableColGroup tableColGroup = table.getTableGrid().getTableColGroup();
		// 添加以合并组<br>
		column = new JetRptTableGroupColumn(gp);
		getGroupNameLocation(column, "true", false);
		column.colWidth.setUnitValue(table.getDefaultColumnWidth());

		// The new column goes right after the existing group columns, and the grid gets a matching
		// column at the same index before any cells are read.
		int clmIndex = table.getTableGroupColumns().size();

		ObjectLogicFactory.getBasicComponentLogic().add(tableColGroup, column, clmIndex); // add<br>

		// 重新设置表格<br>
		table.getTabular().insertGridColumn(clmIndex, true);
		getInLineHeaders(table, null);

		Vector headers = table.getTableCells(column);
		JetRptTableHeader header = table.getTableHeader();
		// 添加系统字段
		if (header != null) {
			int rowIndex = table.getRowIndex(header);
			JetRptTableCell headerCell = getTableCell(table, rowIndex, clmIndex);
			// 组名
			sField = this.simpleComponentLogic.createSimpleField("", "",
					9, 0);
			JetRptSystemField groupNameField = getGroupName(gp);
			String groupName = null;
			if (groupNameField != null) {
				groupName = groupNameField.getDisplayName();
			}

			// The header text is built from the groupBy display name, the BL column name and the
			// group name. The group name stays null when the group has no group-name field.
			String s = getTableFooter(universe, getUsedDataSet(table), ((JetColumnName) gp.groupBy)
					.getDispName(), gp.blColumnName.get(), groupName);
			((JetRptTextField) sField).text.set(s);
			addField(headerCell, sField);
			headers.add(sField);
		}
		// 应用样式
		applyStyle(table, headers);
		// 修订类型
		getOldSqlType(table, true);
	}

	/**
	 * 转换非可合并组<br>
	 */
	private JetRptTableColumn isNot(JetRptNewTable table, JetRptTableColumn section,
			JetRptTableGroup gp, JetRptTableGroupHeader header,
			Vector tableColumns) {
		// 向表格添加<br>
		JetRptTableGroupColumn column = new JetRptTableGroupColumn(gp);
		JetContainable tableColGroup = section.getParent();
		getTableColumnNum(column, section);
		// The index is read before the add, so the new column is placed at the old column's index.
		// It takes over the old column's hide setting and change-by before the old column is
		// removed.
		int clmIndex = tableColumns.indexOf(section);
		ObjectLogicFactory.getBasicComponentLogic().add(tableColGroup, column, clmIndex); // add<br>
		column.getInvisible().loadFullChangeBy(section.hide.saveFullChangeBy());
		column.getInvisible().set(section.hide.get());

		// 将原来的分组列删除<br>
		ObjectLogicFactory.getBasicComponentLogic().remove(section);

		// 更新header<br>
		header.setInline(false);
		JetProperty property = header.nameToProperty("inline");
		getGroupNameContainer(property, "false", true);
		getGroupNameLocation(header, "true", true);

		// 取第一个数据单元
		JetRptTableCell baseCell = null;
		// The first cell is captured before the row insert so its properties can later be copied
		// onto the new cell.
		Vector cells = header.getTableCells();
		if (cells.size() > 0) {
			baseCell = (JetRptTableCell) cells.elementAt(0);
		}

		// 检查Header中系统对象<br>
		if (baseCell != null) {
			Vector sFields = new Vector();
			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
					baseCell, JetRptSystemField.class, sFields);
			for (int i = 0; i < sFields.size(); i++) {
				// System fields in the first cell stop repeating.
				property = ((JetRptSystemField) sFields.elementAt(i)).nameToProperty("Repeat");
				if (property != null)
					property.setUnitValue("false");
			}
		}

		// 添加一行<br>
		int rowIndex = table.getAllRows().indexOf(header);

		// 重新设置表格<br>
		table.getTabular().insertGridRow(rowIndex, true);
		getInLineHeaders(table, null);

		JetRptTableCell cell = table.getTableCell(fldInfos(table, gp, rowIndex, column));

		cells = table.getTableCells(header);
		// The new cell is taken out so the shared style is applied only to the other header cells.
		// Instead, the new cell gets the first cell's properties minus JoiningMerge, which is then
		// set to true.
		cells.remove(cell);
		applyStyle(table, cells);

		if (baseCell != null) {
			Hashtable ht = exportToDHTML(baseCell);
			ht.remove("JoiningMerge");
			getRenderType(cell, ht);
		}
		property = cell.nameToProperty("JoiningMerge");
		getGroupNameContainer(property, "true", false);

		// 单元格无背景色时继承Header的背景色
		if (cell.backColor.get() == null) {
			cell.backColor.set(header.backColor.get());
			// 更新backColor 属性
			ObjectLogicFactory.getViewLogic().setProperty(cell,
					cell.backColor);
		}
		return column;
	}

	/**
	 * 表格设计信息内容类<br>
	 */
	private class TableContents {
		Vector gpInfos = new Vector();
		Vector detailInfos = new Vector();
		Vector fldInfos = new Vector();
		Vector hInfos = new Vector();
		Vector fInfos = new Vector();
		Vector gNameTitle = new Vector();
		int dcNum = 0;
		int ccNum = 0;
		int gcNum = 0;
		int scNum = 0;
		int tableType = 0;
		boolean hideDetail = false;
		boolean showGC = false;
	}

}
