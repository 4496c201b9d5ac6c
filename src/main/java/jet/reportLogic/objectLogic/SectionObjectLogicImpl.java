/*
 * Builds, edits and reads back the panel tree of a report section object: a page panel holding
 * page headers and footers, group panels nested to any depth and detail panels, with section
 * headers and footers held by the section itself. createSectionObject turns a SectionObjectInfo
 * description into that tree top-down, while getSectionObjectInfo and getGroupInfo walk the panels
 * the other way to rebuild the description. Editing methods wrap, detach, pivot and remove group
 * and detail panels, moving children one at a time so their order survives. count lays out fields
 * and generated titles on the description objects alone, growing header, footer and detail sizes
 * where needed. Property writes go through helpers that ignore properties without a parent, and
 * several jobs are handed to TableLogicImpl obtained from ObjectLogicFactory.
 */
package jet.reportLogic.objectLogic;

import com.mirevo.datatypes.DataTypeUtils;
import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.report.specialFunc.SpecialFunction;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.formula.FormulaInfo;
import jet.icontrols.QueryInfo;
import jet.ireport.IDataContainer;
import jet.ireport.IReport;
import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;
import jet.report.JRUnSupportedSpecialTypeException;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptField;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.JetRptSystemField;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.variable.JetConstantExpression;
import jet.report.filter.variable.JetReferenceExpression;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.JetRptFlyMeasure;
import jet.report.onTheFlyFormula.Scope;
import jet.reportLogic.objectInfo.AdvanceOption;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.PageInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.SpecifieldDesc;
import jet.reportLogic.objectInfo.SpecifieldOption;
import jet.reportset.DataSet;
import jet.reportset.JetRptDataSet;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.impl.UnifiedBusinessView;
import jet.util.ScheduleTools;
import jet.util.TreeIterater;

/**
 * Holds no instance state of its own; it uses the inherited basicComponentLogic and
 * simpleComponentLogic for adding, removing and creating components, plus inherited data
 * container, dataset and header/footer helpers, so each method works only on the objects passed to
 * it.
 */
class SectionObjectLogicImpl extends DataContainerLogicImpl implements SectionObjectLogic {

	/**
	 * Returns a new editable section object that already owns an editable page panel; page
	 * headers, page footers, groups and details are later added through getPage(), and
	 * addSectionPageHeader and addSectionPageFooter return null when that page is missing.
	 */
	@Override
	public JetRptSectionObject createSectionObject() {
		JetRptSectionObject sectionObject = new JetRptSectionObject();
		sectionObject.setEditable();
		JetRptSectionPagePanel pagePanel = new JetRptSectionPagePanel();
		pagePanel.setEditable();
		basicComponentLogic.add(sectionObject, pagePanel);
		return sectionObject;
	}

	/**
	 * Builds a whole section from its description in a fixed order: orientation, sort entries,
	 * select options, dataset and filter, section headers, page settings, page headers, body
	 * groups and details, page footers, section footers, and finally style. Every header, footer
	 * and body panel is added with index -1, so child order follows the order of the description's
	 * vectors.
	 */
	@Override
	public JetRptSectionObject createSectionObject(SectionObjectInfo sectionObjectInfo) {
		JetRptSectionObject loSectionObject = createSectionObject();
		// Orientation decides which dimension gets edit flag 0 and which gets 2; the horizontal
		// flag itself is written as the string "true" or "false".
		if (sectionObjectInfo.isHorizontal()) {
			loSectionObject.width.setEditFlag(0);
			loSectionObject.height.setEditFlag(2);
		} else {
			loSectionObject.width.setEditFlag(2);
			loSectionObject.height.setEditFlag(0);
		}
		setPropertyValue(loSectionObject.horizontal, "" + sectionObjectInfo.isHorizontal());
		AdvanceOption advanceOption = sectionObjectInfo.getAdvOption();
		Vector<?> v = sectionObjectInfo.getSortInfos();
		int n = v == null ? 0 : v.size();
		if (n > 0) {
			// Sort entries are stored as three parallel vectors, sortBy, sortOrder and branch, one
			// value per entry at the same index; buildSortInfos reads them back by that shared
			// index, so all three must grow together. A null sort vector counts as no entries.
			for (int i = 0; i < n; i++) {
				SortInfo sortInfo = (SortInfo) v.get(i);
				addVectorValue(loSectionObject.sortBy, sortInfo.getFieldName());
				String sortType = GroupConstant.getStringForOrder(sortInfo.getSortType());
				addVectorValue(loSectionObject.sortOrder, sortType);
				String branchName = sortInfo.getBranch();
				addVectorValue(loSectionObject.branch, branchName);
			}
		}
		// Select options are optional; a null AdvanceOption leaves the section's select properties
		// untouched.
		applySelectOption(loSectionObject, advanceOption);
		JetRptDataSet lrptDataSet = sectionObjectInfo.getDataSet();
		loSectionObject.dataSet.setObject(lrptDataSet);
		loSectionObject.dataInherit.set(sectionObjectInfo.isInheritDataSet());
		
		IExpression ltFilter = sectionObjectInfo.getFilter();
		
		// The filter is set only when the description carries one; without it the new section
		// keeps its default filter state.
		if (ltFilter != null) {
			setIExpression(loSectionObject, ltFilter);
		}
		Vector<?> lttSectionHeaders = sectionObjectInfo.getHeaderInfos();
		if (lttSectionHeaders != null) {
			int lttSectionHeadersSize = lttSectionHeaders.size();
			// Each section header is created with its display fields and appended after the ones
			// already present.
			for (int i = 0; i < lttSectionHeadersSize; i++) {
				HeaderInfo headerInfo = (HeaderInfo) lttSectionHeaders.get(i);
				JetRptSectionHeader header = createSectionHeader(headerInfo);
				addSectionHeader(loSectionObject, header, -1);
			}
		}
		PageInfo pageInfo = sectionObjectInfo.getPageInfo();
		JetRptSectionPagePanel pagePanel = loSectionObject.getPage();
		// Page size, orientation and margins are copied only when both a PageInfo and a page panel
		// exist; with either missing the page keeps its defaults.
		if (pageInfo != null && pagePanel != null) {
			setEnumString(pagePanel.pageType, pageInfo.getPageType());
			setEnumString(pagePanel.pageOrient, pageInfo.getOrientation());
			setUnitInt(pagePanel.height, pageInfo.getHeight());
			setUnitInt(pagePanel.width, pageInfo.getWidth());
			setUnitInt(pagePanel.leftmargin, pageInfo.getLeftMargin());
			setUnitInt(pagePanel.rightmargin, pageInfo.getRightMargin());
			setUnitInt(pagePanel.topmargin, pageInfo.getTopMargin());
			setUnitInt(pagePanel.bottommargin, pageInfo.getBottomMargin());
		}

		Vector<?> pageHeaderInfos = sectionObjectInfo.getPageHeaderInfos();
		// Unlike section headers and footers, the page header and page footer vectors are read
		// without a null check, so the description must supply them, empty when there are none.
		int infoNum = pageHeaderInfos.size();
		for (int i = 0; i < infoNum; i++) {
			JetRptSectionPageHeader pageHeader = createPageHeader((HeaderInfo) pageHeaderInfos.get(i));
			basicComponentLogic.add(loSectionObject.getPage(), pageHeader);
		}

		Vector<?> children = sectionObjectInfo.getChildren();
		// Body children are only GroupInfo or DetailInfo; any other object in the vector is
		// ignored. The section's dataset is passed to each group, whose resource type decides how
		// the group settings are filled.
		for (int i = 0; children != null && i < children.size(); i++) {
			Object obj = children.get(i);
			if (obj instanceof GroupInfo) {
				JetRptGroupPanel groupPanel = createGroupPanel((GroupInfo) obj, lrptDataSet);
				addGroupPanel(loSectionObject, groupPanel, -1);
				continue;
			}
			if (obj instanceof DetailInfo) {
				JetRptDetailPanel detailPanel = createDetailPanel((DetailInfo) obj);
				addDetailPanel(loSectionObject, detailPanel, -1);
				continue;
			}
		}

		Vector<?> pageFootInfos = sectionObjectInfo.getPageFooterInfos();
		infoNum = pageFootInfos.size();

		for (int i = 0; i < infoNum; i++) {
			JetRptSectionPageFooter pageFooter = createPageFooter((FooterInfo) pageFootInfos.get(i));
			basicComponentLogic.add(loSectionObject.getPage(), pageFooter);
		}

		Vector<?> lttSectionFooters = sectionObjectInfo.getFooterInfos();
		if (lttSectionFooters != null) {
			int lttSectionFootersSize = lttSectionFooters.size();
			for (int i = 0; i < lttSectionFootersSize; i++) {
				FooterInfo footerInfo = (FooterInfo) lttSectionFooters.get(i);
				JetRptSectionFooter footer = createSectionFooter(footerInfo);
				addSectionFooter(loSectionObject, footer, -1);
			}
		}
		loSectionObject.styleInherit.set(sectionObjectInfo.isStyleInherit());
		String styleFile = sectionObjectInfo.getStyle();
		// Style rules, traced: null becomes "None*.css"; a non-blank path without "None*.css",
		// such as "a.css", is kept; a path containing "None*.css", such as "x/None*.css", is
		// normalised to "None*.css"; an empty or all-blank string leaves the style file as it was.
		if (styleFile != null && styleFile.trim().length() > 0 && styleFile.indexOf("None*.css") < 0) {
			loSectionObject.styleFile.set(styleFile);
		} else {
			if (styleFile == null || styleFile.trim().length() != 0) {
				loSectionObject.styleFile.set("None*.css");
			}
		}
		return loSectionObject;
	}

	/**
	 * Copies select settings from the option: the select type first, then the start position only
	 * when the resulting select type is 3, then selectN. A parameter name for selectN wins over
	 * the numeric value and binds selectN to that object instead of a literal.
	 */
	private void applySelectOption(JetRptSectionObject loSectionObject, AdvanceOption advanceOption) {
		if (advanceOption == null)
			return;
		setPropertyValue(loSectionObject.selectType, advanceOption.getSelectType());
		// The type is read back from the property after it is set, so the start position check
		// sees the value the property actually holds.
		int selectType = loSectionObject.selectType.intValue();
		if (selectType == 3) {
			setPropertyValue(loSectionObject.selectStartPosition, "" + advanceOption.getSelectStartPosition());
		}
		String paramNameForSelectN = advanceOption.getParameterNameForSelectN();
		if (paramNameForSelectN != null) {
			loSectionObject.selectN.setChangeByObject(paramNameForSelectN);
		} else {
			int selectN = advanceOption.getSelectN();
			setPropertyValue(loSectionObject.selectN, "" + selectN);
		}
	}

	/**
	 * Builds a page footer from its description: properties first, then width and height, then one
	 * field per display info. Size comes before fields because it caps each field's fallback size
	 * at min(6000, footer width) by min(1037, footer height); a 4000 wide, 800 high footer gives a
	 * field without its own size 4000 by 800. A null or empty display list returns the footer with
	 * no fields.
	 */
	private JetRptSectionPageFooter createPageFooter(FooterInfo footerInfo) {
		JetRptSectionPageFooter footer = new JetRptSectionPageFooter();
		footer.setEditable();
		setPropertiesFromMap(footer, footerInfo.getPropertyValues());
		int height = footerInfo.getHeight();
		setUnitInt(footer.height, height);
		int width = footerInfo.getWidth();
		setUnitInt(footer.width, width);

		Vector<?> infos = footerInfo.getDisplayInfos();

		if (infos == null || infos.size() == 0)
			return footer;

		JetRptField displayField;
		for (int i = 0, n = infos.size(); i < n; i++) {
			DisplayFieldInfo info = (DisplayFieldInfo) infos.get(i);
			int w = 6000 < footer.width.getUnit() ? 6000 : footer.width.getUnit();
			int h = 1037 < footer.height.getUnit() ? 1037 : footer.height.getUnit();
			displayField = createDisplayField(info, w, h);
			basicComponentLogic.add(footer, displayField);
		}
		return footer;
	}

	/**
	 * Same construction as createPageFooter but for a page header, with the same fallback size
	 * rule for fields that give no width or height.
	 */
	private JetRptSectionPageHeader createPageHeader(HeaderInfo headerInfo) {
		JetRptSectionPageHeader header = new JetRptSectionPageHeader();
		header.setEditable();
		setPropertiesFromMap(header, headerInfo.getPropertyValues());
		int height = headerInfo.getHeight();
		setUnitInt(header.height, height);
		int width = headerInfo.getWidth();
		setUnitInt(header.width, width);

		Vector<?> infos = headerInfo.getDisplayInfos();
		if (infos == null || infos.size() == 0)
			return header;
		JetRptField displayField;
		for (int i = 0, n = infos.size(); i < n; i++) {
			DisplayFieldInfo info = (DisplayFieldInfo) infos.get(i);
			int w = 6000 < header.width.getUnit() ? 6000 : header.width.getUnit();
			int h = 1037 < header.height.getUnit() ? 1037 : header.height.getUnit();
			displayField = createDisplayField(info, w, h);
			basicComponentLogic.add(header, displayField);
		}
		return header;
	}

	/**
	 * Creates a plain or parallel detail panel, then applies its properties, size, tile flags and
	 * fields. The display list is read without a null check, so the description must supply one;
	 * field fallback sizes follow the same min(6000, width) by min(1037, height) caps as headers
	 * and footers.
	 */
	@Override
	public JetRptDetailPanel createDetailPanel(DetailInfo detailInfo) {
		boolean bParallel = detailInfo.isParallel();
		JetRptDetailPanel detailPanel = createDetailPanel(bParallel);

		setPropertiesFromMap(detailPanel, detailInfo.getPropertyValues());
		int width = detailInfo.getWidth();
		int height = detailInfo.getHeight();
		setUnitInt(detailPanel.height, height);
		setUnitInt(detailPanel.width, width);
		setPropertyValue(detailPanel.tileHorizontal, "" + detailInfo.isTileHorizontal());
		setPropertyValue(detailPanel.tileDetail, "" + detailInfo.isTileDetail());
		Vector<?> infos = detailInfo.getDisplayInfos();
		int n = infos.size();

		JetRptField displayField;

		for (int i = 0; i < n; i++) {
			DisplayFieldInfo info = (DisplayFieldInfo) infos.get(i);
			int w = 6000 < detailPanel.width.getUnit() ? 6000 : detailPanel.width.getUnit();
			int h = 1037 < detailPanel.height.getUnit() ? 1037 : detailPanel.height.getUnit();
			displayField = createDisplayField(info, w, h);
			basicComponentLogic.add(detailPanel, displayField);
		}
		return detailPanel;
	}

	/**
	 * Creates a stand-alone field whose fallback size is its own width and height when positive,
	 * otherwise 6000 by 1037.
	 */
	@Override
	public JetRptField createField(DisplayFieldInfo displayFiedInfo) {
		return createDisplayField(displayFiedInfo, displayFiedInfo.getWidth() > 0 ? displayFiedInfo.getWidth() : 6000,
				displayFiedInfo.getHeight() > 0 ? displayFiedInfo.getHeight() : 1037);
	}

	/**
	 * Creates a report field from a display description. A field of type 9 is created under its
	 * display name instead of its field name and gets no separate display name; other types keep
	 * both. A width or height of 0 is replaced by the caller's fallback size; other values,
	 * negative ones included, are used as given.
	 */
	private JetRptField createDisplayField(DisplayFieldInfo displayFiedInfo, int width, int height) {
		String fieldName = displayFiedInfo.getFieldName();
		String blName = displayFiedInfo.getBLName();
		int fieldTypeByInfo = displayFiedInfo.getFieldType();
		int renderTypeByInfo = displayFiedInfo.getRenderType();

		String s = displayFiedInfo.getDisplayName();
		JetRptField loField = simpleComponentLogic.createSimpleField(fieldTypeByInfo == 9 ? s : fieldName, blName, fieldTypeByInfo, renderTypeByInfo);
		if (fieldTypeByInfo != 9) {
			loField.setDisplayName(s);
		}
		int x = displayFiedInfo.getX();
		int y = displayFiedInfo.getY();
		int w = displayFiedInfo.getWidth();
		int h = displayFiedInfo.getHeight();
		if (w == 0)
			w = width;
		if (h == 0)
			h = height;
		// Position and alignment start at enumeration values 2 and 0 and geometry is set before
		// the property map is applied, so the map is written last; summary fields then get
		// gotoDetail switched on.
		setEnumInt(loField.position, 2);
		setEnumInt(loField.HAlignment, 0);
		setUnitInt(loField.x, x);
		setUnitInt(loField.y, y);
		setUnitInt(loField.width, w);
		setUnitInt(loField.height, h);
		setPropertiesFromMap(loField, displayFiedInfo.getPropertyValues());
		if (displayFiedInfo.isSummary()) {
			loField.gotoDetail.set(true);
		}
		return loField;
	}

	/**
	 * Snapshots an object's properties as name to unit-string pairs for a description object. Null
	 * keys, refMode, renderType, values that are not JetProperty, and column, reference and BL
	 * column properties are left out; a property whose unit string is null is skipped as well,
	 * since Hashtable rejects null values. An object with no property map yields an empty table.
	 */
	private Hashtable<String, String> collectProperties(JetRptObject object) {
		Hashtable<String, String> loProperties = new Hashtable<String, String>();
		Map<?, ?> loPropsMap = object.getProperties();
		if (loPropsMap != null) {
			for (Map.Entry<?, ?> loOneEntry : loPropsMap.entrySet()) {
				String key = (String) loOneEntry.getKey();
				if (key == null)
					continue;
				if (key.equals("refMode"))
					continue;
				if ("renderType".equals(key)) {
					continue;
				}
				Object value = loOneEntry.getValue();
				if (!(value instanceof JetProperty) || value instanceof JetColumnable || value instanceof JetReference || value instanceof JetBLColumnable) {
					continue;
				}
				String lcValue = ((JetProperty) value).toUnitString();
				if (lcValue != null) {
					loProperties.put(key, lcValue);
				}
			}
		}
		return loProperties;
	}

	@Override
	public void setPropertiesFromMap(JetRptObject object, Map loLayoutMap) {
		// Shorthand for the five-argument inherited overload with both extra objects null and the
		// flag false.
		setPropertiesFromMap(object, loLayoutMap, null,null,false);
	}

	/**
	 * Builds a group panel and its whole subtree from a GroupInfo: group settings, headers with
	 * their fields, nested groups and details in order, footers, and optionally a group name
	 * field. The dataset only matters for its resource type and is passed unchanged to nested
	 * groups.
	 */
	@Override
	public JetRptGroupPanel createGroupPanel(GroupInfo groupInfo, DataSet dataSet) {
		JetRptGroupPanel groupPanel = newGroupPanel(groupInfo.isParallel());
		// b stays true when there is no dataset or its resource type is 0 or 3, and fillGroupInfo
		// hands its negation to AbstractGroupLogicImpl; getSectionMappingNames uses the same type
		// test to choose between sNGroupBy and a mapped blColumnName.
		boolean b = true;
		if (dataSet != null) {
			b = dataSet.getDataResourceType() == 0 || dataSet.getDataResourceType() == 3;
		}
		fillGroupInfo(groupPanel, groupInfo, b);
		String groupPanelName = groupInfo.getGroupFieldName();
		Vector<?> headers = groupInfo.getHeaderInfos();
		int n = headers == null ? 0 : headers.size();
		// Each header is tagged with the group field name through setGroupProperty, and its size
		// is set before its fields so field fallback sizes follow min(6000, header width) by
		// min(1037, header height); each header's display list must be non-null.
		for (int i = 0; i < n; i++) {
			HeaderInfo header = (HeaderInfo) headers.get(i);
			JetRptGroupHeaderPanel panel = new JetRptGroupHeaderPanel();
			panel.setEditable();
			panel.setGroupProperty(groupPanelName);
			setPropertiesFromMap(panel, header.getPropertyValues());

			int loHeaderWidth = header.getWidth();
			setUnitInt(panel.width, loHeaderWidth);

			int loHeaderHeight = header.getHeight();
			setUnitInt(panel.height, loHeaderHeight);
			Vector<?> displayInfos = header.getDisplayInfos();
			if (headers != null && headers.size() != 0) {
				getMaxX(panel.getChildren());
				for (int j = 0; j < displayInfos.size(); j++) {
					DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) displayInfos.get(j);
					JetRptField field = createDisplayField(displayFieldInfo, 6000 < panel.width.getUnit() ? 6000 : panel.width.getUnit(), 1037 < panel.height.getUnit() ? 1037
							: panel.height.getUnit());
					basicComponentLogic.add(panel, field);
				}
			}
			addGroupHeader(groupPanel, panel, -1);
		}

		Vector<?> children = groupInfo.getChildren();
		// Children must be a non-null vector; nested GroupInfo objects recurse with the same
		// dataset and DetailInfo objects become detail panels, each appended after existing body
		// content.
		for (int i = 0, childCount = children.size(); i < childCount; i++) {
			Object o = children.get(i);
			if (o instanceof GroupInfo) {
				JetRptGroupPanel child = createGroupPanel((GroupInfo) o, dataSet);
				addGroupPanel(groupPanel, child, -1);
			} else if (o instanceof DetailInfo) {
				JetRptDetailPanel detail = createDetailPanel((DetailInfo) o);
				addDetailPanel(groupPanel, detail, -1);
			}
		}
		Vector<?> footers = groupInfo.getFooterInfos();
		n = footers == null ? 0 : footers.size();
		// Footers are built like the headers above: tagged with the group field name, sized first,
		// then filled with fields using the same fallback caps, and appended after existing
		// footers.
		for (int i = 0; i < n; i++) {
			FooterInfo footer = (FooterInfo) footers.get(i);
			JetRptGroupFooterPanel panel = new JetRptGroupFooterPanel();
			panel.setEditable();
			panel.setGroupProperty(groupPanelName);
			setPropertiesFromMap(panel, footer.getPropertyValues());
			int loFooterHeight = footer.getHeight();
			setUnitInt(panel.height, loFooterHeight);
			int loFooterWidth = footer.getWidth();
			setUnitInt(panel.width, loFooterWidth);

			Vector<?> displayInfos = footer.getDisplayInfos();
			if (footers != null && footers.size() != 0) {
				for (int j = 0; j < displayInfos.size(); j++) {
					DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) displayInfos.get(j);
					JetRptField field = createDisplayField(displayFieldInfo, 6000 < panel.width.getUnit() ? 6000 : panel.width.getUnit(), 1037 < panel.height.getUnit() ? 1037 : panel.height.getUnit());
					basicComponentLogic.add(panel, field);
				}
			}
			addGroupFooter(groupPanel, panel, -1);
		}

		// When the description asks for a group name, a system field of type 9 is given flow
		// position 2 and the geometry and properties of the description's group field info. It
		// goes into the header returned by getHeader(); when there is none, a new editable header
		// is inserted at index 0 first.
		if (groupInfo.doseCreateWithGroupName()) {
			JetRptSystemField groupNameField = simpleComponentLogic.createSystemField(9);
			groupNameField.position.set(EnumerationConstant.FLOW_POSITION[2]);
			groupNameField.x.setUnitValue(groupInfo.getGroupFieldInfo().getX());
			groupNameField.y.setUnitValue(groupInfo.getGroupFieldInfo().getY());
			groupNameField.width.setUnitValue(groupInfo.getGroupFieldInfo().getWidth());
			groupNameField.height.setUnitValue(groupInfo.getGroupFieldInfo().getHeight());
			setPropertiesFromMap(groupNameField, groupInfo.getGroupFieldInfo().getPropertyValues());
			JetRptGroupHeaderPanel header = groupPanel.getHeader();
			if (header == null) {
				header = new JetRptGroupHeaderPanel();
				header.setEditable();
				header.setGroupProperty(groupPanelName);
				basicComponentLogic.add(groupPanel, header, 0);
			}
			basicComponentLogic.add(header, groupNameField);
		}
		return groupPanel;
	}

	/**
	 * Finds the group's system name field, possibly null, and hands it with the panel and dataset
	 * to TableLogicImpl, which applies the style; no report object is passed.
	 */
	@Override
	public void setSystemFieldStyle(JetUUniverse universe, JetRptGroupPanel groupPanel, DataSet dataSet) {
		JetRptSystemField groupNameField = findSystemField(groupPanel);	
		((TableLogicImpl) ObjectLogicFactory.getTableLogic()).setSystemFieldStyle(universe,null,dataSet,groupPanel,groupNameField);
	}

	/**
	 * Starting style for a new group name field: bold with HAlignment 0; a null field is ignored.
	 */
	private void initSystemFieldStyle(JetRptSystemField groupNameField) {
		if(groupNameField != null){
			groupNameField.bold.set(true);
			groupNameField.HAlignment.set(Integer.valueOf(0));
		}
	}

	/**
	 * Returns the first system field of field type 9 found among the fields of the group's own
	 * header and footer panels, in child order; nested groups are not searched. Both loops stop at
	 * the first hit, and null means the group has no such field. This lookup backs
	 * setSystemFieldStyle, drillTo, resetGroupName and both indent computations.
	 */
	private JetRptSystemField findSystemField(JetRptGroupPanel groupPanel) {
		Vector<?> groupChildren = groupPanel.getChildren();
		JetRptSystemField systemField = null;
		for (int i = 0; i < groupChildren.size(); i++) {
			Object objTemp = groupChildren.get(i);
			if (objTemp instanceof JetRptGroupHeaderPanel || objTemp instanceof JetRptGroupFooterPanel) {
				Vector<?> headerFooterChildren = ((JetContainable) objTemp).getChildren();
				for (int j = 0; j < headerFooterChildren.size(); j++) {
					Object fieldTemp = headerFooterChildren.get(j);
					if (fieldTemp instanceof JetRptSystemField
							&& ((Integer) ((JetRptSystemField) fieldTemp).fieldType.get())
									.intValue() == 9) {
						systemField = (JetRptSystemField) fieldTemp;
						break;
					}
				}
				if(systemField!=null)
					break;
			}
		}
		return systemField;
	}
	/**
	 * Returns the largest right edge, x plus width in units, among the JRObjectTemplate objects in
	 * the vector; other objects are ignored and an empty vector gives 0. Example: fields at x 0
	 * width 3000 and x 2000 width 4000 give 6000.
	 */
	private int getMaxX(Vector<?> rptObjectVector){
		int max = 0;
		for(int i=0;i<rptObjectVector.size();i++){
			Object object = rptObjectVector.elementAt(i);
			if(object instanceof JRObjectTemplate){
				int right = ((JRObjectTemplate)object).x.getUnit() + ((JRObjectTemplate)object).width.getUnit(); 
				if(right>max){
					max = right;
				}
			}
		}
		return max;
	}

	/**
	 * Stores groupBy and blColumnName on the group, then appends a suffix to the string form of
	 * each header and footer label. The suffix uses blColumnName when it is non-empty and groupby
	 * otherwise, so blColumnName "Region" adds "(Region)". Children are visited from last to
	 * first.
	 */
	private void applyGroupLabels(JetRptGroupPanel groupPanel, String groupby, String blColumnName) {
		setPropertyValue(groupPanel.groupBy, groupby);
		setPropertyValue(groupPanel.blColumnName, blColumnName);
		String str = (blColumnName != null && !blColumnName.equals("")) ? blColumnName : groupby;
		Vector<?> children = groupPanel.getChildren();
		int i = children.size();
		while (i-- > 0) {
			Object object = children.get(i);
			if (object instanceof JetRptHeaderPanel) {
				JetRptHeaderPanel header = (JetRptHeaderPanel) object;
				setPropertyValue(header.label, header.label + "(" + str + ")");
			} else if (object instanceof JetRptFooterPanel) {
				JetRptFooterPanel footer = (JetRptFooterPanel) object;
				setPropertyValue(footer.label, footer.label + "(" + str + ")");
			}
		}
	}

	/**
	 * Copies a FilterInfo's negation flag, two field names, function, extra text, operator and
	 * value into a new editable group filter, one property each; getFilterInfo performs the
	 * reverse mapping.
	 */
	private JetRptGroupFilter createGroupFilter(FilterInfo filterInfo) {
		boolean not = filterInfo.isNot();
		String dbField = filterInfo.getFieldName1();
		String exp1 = filterInfo.getFieldName2();
		String func = filterInfo.getFunction();
		String more = filterInfo.getMore();
		String oper = filterInfo.getOperator();
		String exp2 = filterInfo.getValue();
		JetRptGroupFilter filter = new JetRptGroupFilter();
		filter.setEditable();
		setPropertyValue(filter.not, "" + not);
		setPropertyValue(filter.dbField, dbField);
		setPropertyValue(filter.exp1, exp1);
		setPropertyValue(filter.oper, oper);
		setPropertyValue(filter.exp2, exp2);
		setPropertyValue(filter.func, func);
		setPropertyValue(filter.more, more);
		return filter;
	}

	/**
	 * Writes a specified-grouping option onto the group. Descriptors whose operator has no
	 * presentation name or that carry no operands are dropped. Only when at least one remains are
	 * the four spec vectors cleared and refilled and groupType set to 2; otherwise the old spec
	 * values stay. Operands are flattened into specOprands with specOpNum holding each
	 * descriptor's count, the layout buildSpecifieldOption reads back.
	 */
	private void applySpecifield(JetRptGroupPanel groupPanel, SpecifieldOption specifieldOption) {
		if (specifieldOption == null)
			return;
		String othersName = specifieldOption.getOtherName();
		if (othersName != null) {
			setPropertyValue(groupPanel.othersName, othersName);
		}
		setPropertyValue(groupPanel.keepOthers, "" + specifieldOption.isKeepOthers());
		Vector<?> descVector = specifieldOption.getSpecifieldDescs();
		Vector<SpecifieldDesc> avaDescVector = new Vector<SpecifieldDesc>();
		int descVectorSize = descVector == null ? 0 : descVector.size();
		for (int i = 0; i < descVectorSize; i++) {
			SpecifieldDesc specDesc = (SpecifieldDesc) descVector.get(i);
			int opr = specDesc.getOperator();
			String operator = RangGroupBreaker.getPresentationName(opr);
			int OprSize = specDesc.getOperands().size();
			if (operator == null || OprSize <= 0)
				continue;
			avaDescVector.add(specDesc);
		}
		if (avaDescVector.size() > 0) {
			groupPanel.specNames.clear();
			groupPanel.specOperators.clear();
			groupPanel.specOpNum.clear();
			groupPanel.specOprands.clear();
			int avaDescVectorSize = avaDescVector.size();
			for (int i = 0; i < avaDescVectorSize; i++) {
				SpecifieldDesc desc = avaDescVector.get(i);
				int opr = desc.getOperator();
				String operator = RangGroupBreaker.getPresentationName(opr);
				Vector<?> oprVector = desc.getOperands();
				int OprSize = oprVector.size();
				String groupName = desc.getGroupName();
				addVectorValue(groupPanel.specNames, groupName);
				addVectorValue(groupPanel.specOperators, operator);
				addVectorValue(groupPanel.specOpNum, "" + OprSize);
				for (int j = 0; j < OprSize; j++) {
					addVectorValue(groupPanel.specOprands, oprVector.get(j).toString());
				}
			}
			setPropertyValue(groupPanel.groupType, "2");
		}
	}

	/**
	 * Section footer built like a page footer: properties, then size, then fields with fallback
	 * sizes capped at min(6000, width) by min(1037, height); no display infos means an empty
	 * footer.
	 */
	private JetRptSectionFooter createSectionFooter(FooterInfo footerInfo) {
		JetRptSectionFooter footer = new JetRptSectionFooter();
		footer.setEditable();
		setPropertiesFromMap(footer, footerInfo.getPropertyValues());
		setUnitInt(footer.width, footerInfo.getWidth());
		setUnitInt(footer.height, footerInfo.getHeight());

		Vector<?> infos = footerInfo.getDisplayInfos();
		if (infos == null || infos.size() == 0)
			return footer;
		for (int i = 0; i < infos.size(); i++) {
			DisplayFieldInfo info = (DisplayFieldInfo) infos.get(i);
			int w = 6000 < footer.width.getUnit() ? 6000 : footer.width.getUnit();
			int h = 1037 < footer.height.getUnit() ? 1037 : footer.height.getUnit();
			JetRptField loField = createDisplayField(info, w, h);
			basicComponentLogic.add(footer, loField);
		}
		return footer;
	}

	/**
	 * Section header counterpart of createSectionFooter, with the same order of steps and the same
	 * fallback size caps.
	 */
	private JetRptSectionHeader createSectionHeader(HeaderInfo headerInfo) {
		JetRptSectionHeader header = new JetRptSectionHeader();
		header.setEditable();
		setPropertiesFromMap(header, headerInfo.getPropertyValues());
		setUnitInt(header.width, headerInfo.getWidth());
		setUnitInt(header.height, headerInfo.getHeight());

		Vector<?> infos = headerInfo.getDisplayInfos();
		if (infos == null || infos.size() == 0)
			return header;
		for (int i = 0; i < infos.size(); i++) {
			DisplayFieldInfo info = (DisplayFieldInfo) infos.get(i);
			int w = 6000 < header.width.getUnit() ? 6000 : header.width.getUnit();
			int h = 1037 < header.height.getUnit() ? 1037 : header.height.getUnit();
			JetRptField loField = createDisplayField(info, w, h);
			basicComponentLogic.add(header, loField);
		}
		return header;
	}

	/**
	 * Removes the section object enclosing the given object and returns it, or returns null
	 * without changes when the object is not inside a section.
	 */
	@Override
	public JetRptSectionObject removeSectionObject(JetRptObject object) {
		JetRptSectionObject loSectionObject = getSectionObject(object);
		if (loSectionObject != null) {
			JetObject removed = basicComponentLogic.remove(loSectionObject);
			return (JetRptSectionObject) removed;
		}
		return null;
	}

	/**
	 * Adds a group to the section's page with the flowPosition flag set to true.
	 */
	@Override
	public JetRptSectionObject addGroupPanel(JetRptSectionObject object, JetRptGroupPanel panel, int index) {
		return addGroupPanel(object, panel, index,true);
	}

	/**
	 * Inserts the group into the page panel at the body slot that the inherited
	 * getAvailabelBodyPos derives from the page's header and footer positions and the requested
	 * index; the builders in this class pass -1.
	 */
	@Override
	public JetRptSectionObject addGroupPanel(JetRptSectionObject object, JetRptGroupPanel panel, int index,boolean flowPosition) {
		JetRptSectionPagePanel page = object.getPage();
		int maxLayout[] = getHeaderFooterPostion(page);
		basicComponentLogic.add(page, panel, getAvailabelBodyPos(maxLayout, index));
		return object;
	}

	/**
	 * Wraps content with pivot. For a direction other than 99 or 97, pivot becomes a body child of
	 * node, and every other group and detail child of node then moves into pivot at index 0;
	 * walking node's children from last to first and inserting at 0 keeps their original order,
	 * while node's headers and footers stay. For 99 or 97, pivot takes node's place in node's
	 * parent and node itself moves inside pivot. Returns the section containing node.
	 */
	@Override
	public JetRptSectionObject insertGroupPanel(JetRptGroupPanel node, JetRptGroupPanel pivot, int direction) {
		if (direction != 99 && direction != 97) {
			addGroupPanel(node, pivot, -1);
			Vector<?> children = node.getChildren();
			int i = children.size();
			while (i-- > 0) {
				JetRptObject child = (JetRptObject) children.get(i);
				if (child == pivot || child instanceof JetRptGroupFooterPanel || child instanceof JetRptGroupHeaderPanel) {
					continue;
				}
				if (child instanceof JetRptGroupPanel) {
					JetRptGroupPanel loGroupPanel = (JetRptGroupPanel) basicComponentLogic.remove(child);
					addGroupPanel(pivot, loGroupPanel, 0,false);
				} else
					if (child instanceof JetRptDetailPanel) {
						JetRptDetailPanel detailPanel = (JetRptDetailPanel) basicComponentLogic.remove(child);
						addDetailPanel(pivot, detailPanel, 0,false);
					}
			}
		} else {
			JetContainable parent = node.getParent();
			int index = parent.getChildren().indexOf(node);
			basicComponentLogic.add(parent, pivot, index);
			addGroupPanel(pivot, (JetRptGroupPanel) basicComponentLogic.remove(node), -1,false);
		}
		return getSectionObject(node);
	}

	/**
	 * With all false, detachGroupPanel first lifts the group's nested groups and details into its
	 * parent at the group's position, so only the group level itself disappears; with all true the
	 * whole subtree goes. The section is looked up while the panel is still attached and returned,
	 * or null when the panel lies outside a section.
	 */
	@Override
	public JetRptSectionObject removeGroupPanel(JetRptGroupPanel panel, boolean all) {
		JetRptSectionObject object = getSectionObject(panel);
		if (object == null)
			return null;
		if (!all) {
			detachGroupPanel(panel);
		} else {
			basicComponentLogic.remove(panel);
		}
		basicComponentLogic.remove(panel);
		return object;
	}

	/**
	 * Computes new indents for the section's group panels from each GroupInfo and returns them as
	 * property to value pairs; nothing is applied here. Horizontal sections measure against the
	 * section height through computeHeaderIndent, vertical ones against its width through
	 * computeFooterIndent. The i-th panel is paired with the i-th GroupInfo, so the description
	 * must list at least as many groups, in the same order. Groups without an indented name
	 * advance by 1037 (horizontal) or 6000 (vertical) instead of their own indent size.
	 */
	@Override
	public Hashtable<JetProperty, String> getIndentSize(JetRptSectionObject object, SectionObjectInfo sectionObjectInfo) {
		Hashtable<JetProperty, String> retValue = new Hashtable<JetProperty, String>();

		if (object.horizontal.get()) {
			int maxBoundary = object.height.getUnit();
			Vector<?> panels = object.getGroupPanels();
			Vector<?> groupInfos = sectionObjectInfo.getGroupInfos();
			IndentInfo indentInfo = new IndentInfo();
			for (int i = 0; i < panels.size(); i++) {
				JetRptGroupPanel groupPanel = (JetRptGroupPanel) panels.get(i);
				GroupInfo groupInfo = (GroupInfo) groupInfos.get(i);
				int indentSize = groupInfo.getIndentSize();
				if (!groupInfo.isIndentGroupName()) {
					indentSize = 1037;
				}
				indentInfo = computeHeaderIndent(groupPanel, indentInfo.indent, indentSize, indentInfo.clamped, maxBoundary, retValue);
			}
		} else {
			int maxBoundary = object.width.getUnit();
			Vector<?> panels = object.getGroupPanels();
			Vector<?> groupInfos = sectionObjectInfo.getGroupInfos();
			IndentInfo indentInfo = new IndentInfo();
			for (int i = 0; i < panels.size(); i++) {
				JetRptGroupPanel groupPanel = (JetRptGroupPanel) panels.get(i);
				GroupInfo groupInfo = (GroupInfo) groupInfos.get(i);

				int indentSize = groupInfo.getIndentSize();
				if (!groupInfo.isIndentGroupName()) {
					indentSize = 6000;
				}
				indentInfo = computeFooterIndent(groupPanel, indentInfo.indent, indentSize, indentInfo.clamped, maxBoundary, retValue);
			}
		}

		return retValue;
	}

	/**
	 * Same indent computation, but with one indent step for every group instead of per-group
	 * values from a description.
	 */
	@Override
	public Hashtable<JetProperty, String> getIndentSize(JetRptSectionObject object, int indentSize) {
		Hashtable<JetProperty, String> retValue = new Hashtable<JetProperty, String>();
		if (object.horizontal.get()) {
			int maxBoundary = object.height.getUnit();
			Vector<?> panels = object.getGroupPanels();
			IndentInfo indentInfo = new IndentInfo();
			for (int i = 0; i < panels.size(); i++) {
				JetRptGroupPanel groupPanel = (JetRptGroupPanel) panels.get(i);
				indentInfo = computeHeaderIndent(groupPanel, indentInfo.indent, indentSize, indentInfo.clamped, maxBoundary, retValue);
			}
		} else {
			int maxBoundary = object.width.getUnit();
			Vector<?> panels = object.getGroupPanels();
			IndentInfo indentInfo = new IndentInfo();
			int size = panels.size();
			for (int i = 0; i < size; i++) {
				JetRptGroupPanel groupPanel = (JetRptGroupPanel) panels.get(i);
				indentInfo = computeFooterIndent(groupPanel, indentInfo.indent, indentSize, indentInfo.clamped, maxBoundary, retValue);
			}
		}
		return retValue;
	}

	/**
	 * Running state passed from one group to the next: the indent the next group should receive,
	 * and whether clamping to the boundary has happened, after which the indent stops growing.
	 */
	private class IndentInfo {

		private int indent = 0;

		private boolean clamped = false;

	}

	/**
	 * Places one group's indent along x and returns the state for the next group; a negative step
	 * returns the state unchanged. Only groups whose IndentX equals their name field's x, or -1
	 * without a name field, are written; others just advance the running indent. If the name
	 * field, width w or 6000 without a field, would pass maxBoundary, the indent is pulled back to
	 * maxBoundary - w, at least 0, and frozen. Example, boundary 20000, w 6000, step 6000: groups
	 * get 0, 6000, 12000, then 14000 for every later group.
	 */
	private IndentInfo computeFooterIndent(JetRptGroupPanel groupPanel, int oldIndent, int indentSize, boolean clamped, int maxBoundary, Hashtable<JetProperty, String> retValue) {
		if (indentSize < 0) {
			IndentInfo indentInfo = new IndentInfo();
			indentInfo.indent = oldIndent;
			indentInfo.clamped = clamped;
			return indentInfo;
		}

		JetRptSystemField groupNameField = findSystemField(groupPanel);
		int x = -1;
		int w = 6000;
		if (groupNameField != null) {
			x = groupNameField.x.getUnit();
			w = groupNameField.width.getUnit();
		}
		int currIndent = groupPanel.getIndentX();
		if (currIndent == x) {
			if (!clamped && oldIndent + w > maxBoundary) { // 该组区以及组区名超出边界
				oldIndent = maxBoundary - w;
				if (oldIndent < 0) {
					oldIndent = 0;
				}
				clamped = true;
			}
			// Values are recorded only when they differ from the current IndentX, for both the
			// panel's IndentX and, when present, the name field's X.
			if (oldIndent != currIndent) {
				if (groupNameField != null) {
					retValue.put(groupNameField.nameToProperty("X"), String.valueOf(oldIndent));
				}
				retValue.put(groupPanel.nameToProperty("IndentX"), String.valueOf(oldIndent));
			}
		}

		if (!clamped) {
			oldIndent += indentSize;
		}
		IndentInfo indentInfo = new IndentInfo();
		indentInfo.indent = oldIndent;
		indentInfo.clamped = clamped;
		return indentInfo;
	}

	/**
	 * Counterpart of computeFooterIndent used for horizontal sections: IndentX is compared with
	 * the name field's y, the field's height, or 1037 without a field, is checked against the
	 * boundary, and the field's Y is written together with the panel's IndentX.
	 */
	private IndentInfo computeHeaderIndent(JetRptGroupPanel groupPanel, int oldIndent, int indentSize, boolean clamped, int maxBoundary, Hashtable<JetProperty, String> retValue) {
		if (indentSize < 0) {
			IndentInfo indentInfo = new IndentInfo();
			indentInfo.indent = oldIndent;
			indentInfo.clamped = clamped;
			return indentInfo;
		}

		JetRptSystemField groupNameField = findSystemField(groupPanel);
		int y = -1;
		int h = 1037;
		if (groupNameField != null) {
			y = groupNameField.y.getUnit();
			h = groupNameField.height.getUnit();
		}

		int currIndent = groupPanel.getIndentX();
		if (currIndent == y) {
			if (!clamped && oldIndent + h > maxBoundary) { // 该组区以及组区名超出边界
				oldIndent = maxBoundary - h;
				if (oldIndent < 0) {
					oldIndent = 0;
				}
				clamped = true;
			}
			if (oldIndent != currIndent) {
				if (groupNameField != null) {
					retValue.put(groupNameField.nameToProperty("Y"), String.valueOf(oldIndent));
				}
				retValue.put(groupPanel.nameToProperty("IndentX"), String.valueOf(oldIndent));
			}
		}

		if (!clamped) {
			oldIndent += indentSize;
		}

		IndentInfo indentInfo = new IndentInfo();
		indentInfo.indent = oldIndent;
		indentInfo.clamped = clamped;
		return indentInfo;
	}

	/**
	 * Removes a group level while keeping its content: each nested group and detail moves into the
	 * parent at the group's former index, then the group itself, with its remaining headers,
	 * footers and filters, is removed and returned. Walking children from last to first and
	 * inserting each at the same index keeps their order, so children A, B end up as A, B where
	 * the group stood.
	 */
	private JetRptGroupPanel detachGroupPanel(JetRptGroupPanel groupPanel) {
		JetContainable parent = groupPanel.getParent();
		int index = parent.getChildren().indexOf(groupPanel);
		Vector<?> children = groupPanel.getChildren();
		int i = children.size();
		while (i-- > 0) {
			JetRptObject obj = (JetRptObject) children.get(i);
			if (obj instanceof JetRptGroupPanel || obj instanceof JetRptDetailPanel) {
				JetObject remove = basicComponentLogic.remove(obj);
				basicComponentLogic.add(parent, remove, index);
			}
		}

		return (JetRptGroupPanel) basicComponentLogic.remove(groupPanel);
	}

	/**
	 * Adds a detail to a group with the flowPosition flag set to true.
	 */
	@Override
	public JetRptSectionObject addDetailPanel(JetRptGroupPanel groupPanel, JetRptDetailPanel detailPanel, int index) {
		return addDetailPanel(groupPanel, detailPanel, index, true);
	}

	/**
	 * Inserts a detail into a group at the body slot derived from the group's header and footer
	 * positions and returns the enclosing section.
	 */
	@Override
	public JetRptSectionObject addDetailPanel(JetRptGroupPanel groupPanel, JetRptDetailPanel detailPanel, int index, boolean flowPosition) {
		int maxLayout[] = getHeaderFooterPostion(groupPanel);
		basicComponentLogic.add(groupPanel, detailPanel, getAvailabelBodyPos(maxLayout, index));
		return getSectionObject(groupPanel);
	}

	/**
	 * Removes the detail together with any chain of group panels that would be left with nothing
	 * else: findOwnerObject picks the highest object whose parent still has other children, and
	 * that object is removed. When no such object exists nothing is removed and null is returned.
	 */
	@Override
	public JetRptSectionObject removeDetailPanel(JetRptDetailPanel detailPanel) {
		JetRptSectionObject loSectionObject = null;
		JetRptObject groupPanel = findOwnerObject(detailPanel);
		if (groupPanel != null) {
			loSectionObject = getSectionObject(groupPanel);
			basicComponentLogic.remove(groupPanel);
		}
		return loSectionObject;
	}

	/**
	 * Climbs from the detail through enclosing group panels while each has only one child, and
	 * returns the object just below the first parent with more than one child. Headers and footers
	 * count as children, so a group holding a header and the detail stops the climb at the detail.
	 * A page panel with a single child, or any other kind of parent, gives null.
	 */
	private JetRptObject findOwnerObject(JetRptDetailPanel detailPanel) {
		JetRptObject lastParent = detailPanel;
		JetRptObject parent = (JetRptObject) detailPanel.getParent();
		while (parent instanceof JetRptGroupPanel) {
			if (parent.getChildren().size() > 1) {
				return lastParent;
			}
			lastParent = parent;
			parent = (JetRptObject) parent.getParent();
		}
		if (parent instanceof JetRptSectionPagePanel) {
			if (parent.getChildren().size() > 1) {
				return lastParent;
			}
		}
		return null;
	}

	/**
	 * Returns the nearest group panel at or above the object, the object itself included, or null
	 * when there is none.
	 */
	@Override
	public JetRptGroupPanel getGroupPanel(JetRptObject object) {
		while (object != null && !(object instanceof JetRptGroupPanel)) {
			object = (JetRptObject) object.getParent();
		}
		return object == null ? null : (JetRptGroupPanel) object;
	}

	/**
	 * Looks up the enclosing data container with type code 519 through the inherited
	 * getDataContainer and casts it to a detail panel.
	 */
	@Override
	public JetRptDetailPanel getDetailPanel(JetRptObject object) {
		return (JetRptDetailPanel) getDataContainer(object, 519);
	}

	@Override
	public JetRptSectionObject addDetailPanel(JetRptSectionObject object, JetRptDetailPanel detailPanel, int index) {
		return addDetailPanel(object, detailPanel, index, true);
	}

	/**
	 * Adds a detail directly to the section's page body; unlike the group overloads this returns
	 * null rather than the section.
	 */
	@Override
	public JetRptSectionObject addDetailPanel(JetRptSectionObject object, JetRptDetailPanel detailPanel, int index, boolean flowPosition) {
		JetRptSectionPagePanel page = object.getPage();
		int element[] = getHeaderFooterPostion(page);
		basicComponentLogic.add(page, detailPanel, getAvailabelBodyPos(element, index));
		return null;
	}

	@Override
	public JetRptSectionObject addGroupPanel(JetRptGroupPanel parent, JetRptGroupPanel groupPanel, int index) {
		return addGroupPanel(parent, groupPanel, index, true) ;
	}

	/**
	 * Nests a group inside another group at the body slot derived from the parent's header and
	 * footer positions and returns the enclosing section.
	 */
	@Override
	public JetRptSectionObject addGroupPanel(JetRptGroupPanel parent, JetRptGroupPanel groupPanel, int index, boolean flowPosition) {
		int element[] = getHeaderFooterPostion(parent);
		basicComponentLogic.add(parent, groupPanel, getAvailabelBodyPos(element, index));
		return getSectionObject(parent);
	}

	/**
	 * Creates a non-parallel group with a default header and footer.
	 */
	@Override
	public JetRptGroupPanel createGroupPanel() {
		return createGroupPanel(false);
	}

	/**
	 * Creates a non-parallel detail with the default height.
	 */
	@Override
	public JetRptDetailPanel createDetailPanel() {
		return createDetailPanel(false);
	}

	/**
	 * Resolves the enclosing container with type code 45 through the inherited getDataContainer
	 * and returns it only when it is a section object, otherwise null.
	 */
	@Override
	public JetRptSectionObject getSectionObject(JetRptObject object) {
		IDataContainer loData = getDataContainer(object, 45);
		if (loData instanceof JetRptSectionObject) {
			return (JetRptSectionObject) loData;
		}
		return null;
	}

	/**
	 * Creates a group with a default header and footer, labels it with the group-by names, and
	 * optionally adds a bold group name system field. The field's name is the presentation name of
	 * system field type 9; when that lookup throws, the error is logged and an empty name is used.
	 * A header is created at index 0 only when the group has none.
	 */
	@Override
	public JetRptGroupPanel createGroupPanel(String blColumnName, String groupby, boolean bCreateGroupName) {
		JetRptGroupPanel loGroupPanel = createGroupPanel();
		applyGroupLabels(loGroupPanel, groupby, blColumnName);
		if (bCreateGroupName) {
			String name = "";
			try {
				name = JetRptSystemField.getPresentationName(9);
			} catch (JRUnSupportedSpecialTypeException e) {
				if(JRLog.isError(2)){
					JRLog.error(2,e);
				}
			}
			JetRptSystemField groupNameField = (JetRptSystemField) simpleComponentLogic.createSimpleField(name, 37);
			groupNameField.position.set(EnumerationConstant.FLOW_POSITION[2]);
			initSystemFieldStyle(groupNameField);
			
			JetRptGroupHeaderPanel header = loGroupPanel.getHeader();
			if (header == null) {
				header = new JetRptGroupHeaderPanel();
				header.setEditable();
				header.setGroupProperty(groupby);
				basicComponentLogic.add(loGroupPanel, header, 0);
			}
			basicComponentLogic.add(header, groupNameField);
		}
		return loGroupPanel;
	}

	/**
	 * Moves source relative to pivot. Null is returned with no change when the two are the same
	 * panel, when either lies outside a section, or when they belong to different sections.
	 * Otherwise source is detached, which leaves its nested content where it stood, and
	 * insertGroupPanel is called with pivot as the node and source as the group to insert, using
	 * the same direction.
	 */
	@Override
	public JetRptSectionObject pivotGroupPanel(JetRptGroupPanel source, JetRptGroupPanel pivot, int direction) {
		if (source == pivot) {
			return null;
		}
		JetRptSectionObject loSection = getSectionObject(source);
		if (loSection == null) {
			return null;
		}
		JetRptSectionObject loSection2 = getSectionObject(pivot);
		if (loSection2 == null) {
			return null;
		}
		if (loSection != loSection2) {
			return null;
		}
		JetRptGroupPanel detachedGroup = detachGroupPanel(source);
		insertGroupPanel(pivot, detachedGroup, direction);
		return loSection2;
	}

	/**
	 * Reorders two sibling sections; non-siblings return null. Source is removed first, so pivot's
	 * index is read after the removal. Direction 99 or 97 places source at pivot's index, before
	 * it; any other direction right after it. Example: children A, B, C with source A and pivot C:
	 * after removal C is at 1, so A goes to 1 (B, A, C) or 2 (B, C, A).
	 */
	@Override
	public JetRptSectionObject pivotRptSection(JetRptSection source, JetRptSection pivot, int direction) {
		if (!basicComponentLogic.isSibling(source, pivot)) {
			return null;
		}
		JetRptSectionObject rptSectionObject = getSectionObject(pivot);
		JetObject removed = basicComponentLogic.remove(source);
		JetContainable parent = pivot.getParent();
		int index = parent.getChildren().indexOf(pivot);
		if (direction != 99 && direction != 97) {
			index++;
		}
		basicComponentLogic.add(parent, removed, index);
		return rptSectionObject;
	}

	/**
	 * Wraps a detail with a group: the group takes the detail's place in its parent and the detail
	 * then moves inside the group as body content.
	 */
	@Override
	public JetRptSectionObject insertGroupPanel(JetRptDetailPanel member, JetRptGroupPanel pivot) {
		JetContainable parent = member.getParent();
		int index = parent.getChildren().indexOf(member);
		basicComponentLogic.add(parent, pivot, index);
		addDetailPanel(pivot, (JetRptDetailPanel) basicComponentLogic.remove(member), -1,false);
		return getSectionObject(pivot);
	}

	/**
	 * Switches the group's GroupBy to attrName and, when given, blColumnName to branchName, then
	 * sets the group name field's format to the dataset's default format. With a branch, the
	 * format is looked up for the name the dataset logic maps branchName to instead of attrName.
	 * Without a group name field only the group-by changes are made.
	 */
	@Override
	public JetRptSectionObject drillTo(JetUUniverse universe, JetRptGroupPanel groupPanel, String attrName, String branchName) {
		JetProperty blColumn = (JetProperty) groupPanel.getPropertyByName("GroupBy");
		blColumn.set(attrName);
		if (branchName != null && !branchName.equals("")) {
			groupPanel.blColumnName.set(branchName);
		}
		JetRptField field = findSystemField(groupPanel);
		DataSet dataSet = getUsedDataSet(getDataContainer(groupPanel, true));
		String blName = attrName;
		if (branchName != null && !branchName.equals("")) {
			blName = ObjectLogicFactory.getDataSetLogic().getRefMappingName(universe, null, dataSet, branchName, true);
		}
		String strTypeFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(universe, dataSet, blName, null);
		if (field != null) {
			field.format.set(strTypeFormat);
		}
		return getSectionObject(groupPanel);
	}

	@Override
	public JetRptSectionObject addSectionHeader(JetRptSectionObject object, JetRptSectionHeader header, int index) {
		addHeader(object, header, index);
		return object;
	}

	@Override
	public JetRptSectionObject addSectionFooter(JetRptSectionObject object, JetRptSectionFooter footer, int index) {
		addFooter(object, footer, index);
		return object;
	}

	/**
	 * Page header and footer additions go to the page panel and return null when the section has
	 * no page.
	 */
	@Override
	public JetRptSectionObject addSectionPageHeader(JetRptSectionObject object, JetRptSectionPageHeader header, int index) {
		JetRptSectionPagePanel page = object.getPage();
		if (page == null) {
			return null;
		}
		addHeader(page, header, index);
		return object;
	}

	@Override
	public JetRptSectionObject addSectionPageFooter(JetRptSectionObject object, JetRptSectionPageFooter footer, int index) {
		JetRptSectionPagePanel page = object.getPage();
		if (page == null) {
			return null;
		}
		addFooter(page, footer, index);
		return object;
	}

	@Override
	public JetRptSectionObject addGroupHeader(JetRptGroupPanel parent, JetRptGroupHeaderPanel header, int index) {
		addHeader(parent, header, index);
		return getSectionObject(parent);
	}

	@Override
	public JetRptSectionObject addGroupFooter(JetRptGroupPanel parent, JetRptGroupFooterPanel footer, int index) {
		addFooter(parent, footer, index);
		return getSectionObject(parent);
	}

	/**
	 * Narrows the section's filter to one group value. For a group of type 2, the spec descriptor
	 * named groupName becomes a condition on the group-by column built from its operator and
	 * operands, and the group's spec settings are cleared when a condition was built. Other groups
	 * get a binary condition between the column and groupName from createNameEqualsFilter. A new
	 * condition is combined with an existing section filter through createBinaryLogicExpression,
	 * or becomes the filter; with no condition the filter is unchanged.
	 */
	private void applyGroupFilter(JetRptSectionObject section, JetRptGroupPanel group, String groupName) {
		JetFilterExpression groupFilter = null;
		JetFilterExpression lastFilter = getJetFilterExpression(section);
		String colName = group.groupBy.get();
		if (group.groupType.get() == 2) {
			SpecifieldOption opt = buildSpecifieldOption(group);
			List<?> specDescs = opt.getSpecifieldDescs();
			for (int i = 0, n = specDescs.size(); i < n; i++) {
				SpecifieldDesc desc = (SpecifieldDesc) specDescs.get(i);
				String name = desc.getGroupName();
				if (!groupName.equals(name))
					continue;
				int operator = desc.getOperator();
				List<?> operands = desc.getOperands();
				String exp2 = (String) operands.get(0);
				// An operand with surrounding double quotes loses them, so a stored "East" in
				// quotes is used as East; an unquoted operand is used as is.
				String value = exp2.startsWith("\"") && exp2.endsWith("\"") ? exp2.substring(1, exp2.length() - 1) : exp2;
				JetReferenceExpression exp1 = JetFilterExpressionFactory.createReferenceExpression(colName, colName);
				JetConstantExpression con = JetFilterExpressionFactory.createConstantExpression(value, value);
				// Two of the operator codes build a three-part condition from the first two
				// operands, the other listed codes a binary condition from the first operand, and
				// an unlisted code leaves no condition. Only the first descriptor with a matching
				// name is used.
				switch (operator) {
					case -2147483648: {
						exp2 = (String) operands.get(1);
						value = exp2.startsWith("\"") && exp2.endsWith("\"") ? exp2.substring(1, exp2.length() - 1) : exp2;
						JetConstantExpression con2 = JetFilterExpressionFactory.createConstantExpression(value, value);
						groupFilter = JetFilterExpressionFactory.createTripleConditionExpression(1093664770, exp1, con, con2);
						break;
					}
					case -2147483646:
						groupFilter = JetFilterExpressionFactory.createBinaryConditionExpression(556794368, exp1, con);
						break;
					case -2147483645:
						groupFilter = JetFilterExpressionFactory.createBinaryConditionExpression(556793984, exp1, con);
						break;
					case -2147483644:
						groupFilter = JetFilterExpressionFactory.createBinaryConditionExpression(556793888, exp1, con);
						break;
					case 0: {
						exp2 = (String) operands.get(1);
						value = exp2.startsWith("\"") && exp2.endsWith("\"") ? exp2.substring(1, exp2.length() - 1) : exp2;
						JetConstantExpression con2 = JetFilterExpressionFactory.createConstantExpression(value, value);
						groupFilter = JetFilterExpressionFactory.createTripleConditionExpression(1093664769, exp1, con, con2);
						break;
					}
					case 2:
						groupFilter = JetFilterExpressionFactory.createBinaryConditionExpression(556793920, exp1, con);
						break;
					case 3:
						groupFilter = JetFilterExpressionFactory.createBinaryConditionExpression(556794112, exp1, con);
						break;
					case 4:
						groupFilter = JetFilterExpressionFactory.createBinaryConditionExpression(556793872, exp1, con);
						break;
					default:
						break;
				}
				break;
			}
			if (groupFilter != null) {
				clearSpecifield(group);
			}
		} else {
			groupFilter = createNameEqualsFilter(colName, groupName);
		}
		if (groupFilter != null) {
			setJetFilterExpresstion(section, lastFilter == null ? groupFilter : JetFilterExpressionFactory.createBinaryLogicExpression(-2125463550, lastFilter, groupFilter));
		}
	}

	/**
	 * Resets a type 2 group: spec names, operators and operands to empty, specOpNum to "0" and
	 * groupType to 0; groups of other types are left alone.
	 */
	private void clearSpecifield(JetRptGroupPanel groupPanel) {
		if (groupPanel.groupType.get() == 2) {
			setPropertyValue(groupPanel.specNames, "");
			setPropertyValue(groupPanel.specOperators, "");
			setPropertyValue(groupPanel.specOprands, "");
			setPropertyValue(groupPanel.specOpNum, "0");
			setPropertyValue(groupPanel.groupType, "0");
		}
	}

	private JetFilterExpression createNameEqualsFilter(String column, String value) {
		return JetFilterExpressionFactory.createBinaryConditionExpression(556793872, JetFilterExpressionFactory.createReferenceExpression(column, column), JetFilterExpressionFactory
				.createConstantExpression(value, value));
	}

	/**
	 * The casts hold because the boolean factory methods create the parallel subclasses when
	 * passed true.
	 */
	@Override
	public JetRptParallelGroupPanel createParallelGroupPanel() {
		return (JetRptParallelGroupPanel) createGroupPanel(true);
	}

	@Override
	public JetRptParallelDetailPanel createParallelDetailPanel() {
		return (JetRptParallelDetailPanel) createDetailPanel(true);
	}

	/**
	 * Creates a group with one editable header and one editable footer, each 1037 high, added in
	 * that order.
	 */
	@Override
	public JetRptGroupPanel createGroupPanel(boolean isParallel) {
		JetRptGroupPanel groupPanel = newGroupPanel(isParallel);
		
		JetRptGroupHeaderPanel header = new JetRptGroupHeaderPanel();
		header.setEditable();
		header.height.setUnitValue(1037);
		JetRptGroupFooterPanel footer = new JetRptGroupFooterPanel();
		footer.setEditable();
		footer.height.setUnitValue(1037);
		addGroupHeader(groupPanel, header, -1);
		addGroupFooter(groupPanel, footer, -1);
		return groupPanel;
	}

	/**
	 * Creates the bare group, parallel or not, with no header, footer or content;
	 * createGroupPanel(GroupInfo, DataSet) uses it so headers and footers come only from the
	 * description.
	 */
	private JetRptGroupPanel newGroupPanel(boolean isParallel) {
		JetRptGroupPanel groupPanel;
		if (isParallel) {
			groupPanel = new JetRptParallelGroupPanel();
		} else {
			groupPanel = new JetRptGroupPanel();
		}
		groupPanel.setEditable();
		return groupPanel;
	}

	/**
	 * Creates an editable detail, parallel or not, with height 1037 and no fields.
	 */
	@Override
	public JetRptDetailPanel createDetailPanel(boolean isParallel) {
		JetRptDetailPanel detailPanel;
		if (isParallel) {
			detailPanel = new JetRptParallelDetailPanel();
		} else {
			detailPanel = new JetRptDetailPanel();
		}
		detailPanel.setEditable();
		detailPanel.height.setUnitValue(1037);
		return detailPanel;
	}

	/**
	 * Collects distinct branch names of parallel panels that are direct children of the section's
	 * page, in first-seen order. A parallel detail counts only when getSectionMappingNames reports
	 * at least one name for it; a parallel group always counts.
	 */
	@Override
	public Vector<String> getBranchNamesInFirstLevelParallelNode(JetUUniverse universe, JetRptSectionObject section) {
		Vector<String> list = new Vector<String>();
		Vector<?> children = section.getPage().getChildren();
		for (int i = 0, n = children.size(); i < n; i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptParallelDetailPanel) {
				Vector<String> sections = getSectionMappingNames(universe, (JetRptParallelDetailPanel) obj);
				if (sections.size() > 0) {
					String branch = ((JetRptParallelDetailPanel) obj).branchName.get();
					if (!list.contains(branch)) {
						list.add(branch);
					}
				}
			} else
				if (obj instanceof JetRptParallelGroupPanel) {
					String branch = ((JetRptParallelGroupPanel) obj).branchName.get();
					if (!list.contains(branch)) {
						list.add(branch);
					}
				}

		}
		return list;
	}

	/**
	 * Returns the first parallel detail or group for each distinct branch among the page's direct
	 * children, scanning from just after node. With node null, or a node not on the page where
	 * indexOf gives -1, the scan starts at 0.
	 */
	@Override
	public Vector<Object> getFirstLevelParallelNode(JetRptSectionObject section, Object node) {
		Vector<Object> retValues = new Vector<Object>();
		Vector<String> branchNames = new Vector<String>();
		Vector<?> children = section.getPage().getChildren();

		int start = 0;
		if (node != null) {
			start = children.indexOf(node) + 1;
		}
		for (int i = start; i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptParallelDetailPanel || obj instanceof JetRptParallelGroupPanel) {
				String branchName = "";
				if (obj instanceof JetRptParallelDetailPanel) {
					branchName = ((JetRptParallelDetailPanel) obj).branchName.get();

				} else {
					branchName = ((JetRptParallelGroupPanel) obj).branchName.get();

				}
				if (!branchNames.contains(branchName)) {
					branchNames.addElement(branchName);
					retValues.addElement(obj);
				}
			}
		}
		return retValues;
	}

	/**
	 * Reports true as soon as two parallel panels directly on the page carry different branch
	 * names; a single branch, or no parallel panel, gives false. Example: branches A, A, B return
	 * true at B.
	 */
	@Override
	public boolean hasFirstLevelParallelNode(JetRptSectionObject section) {
		boolean isParallel = false;

		String firstBranch = null;
		Vector<?> children = section.getPage().getChildren();
		for (int i = 0, n = children.size(); i < n; i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptParallelDetailPanel) {
				String branch = ((JetRptParallelDetailPanel) obj).branchName.get();
				if (firstBranch == null) {
					firstBranch = branch;
					continue;
				}
				if (firstBranch.equals(branch)) {
					continue;
				}
				return true;
			} else
				if (obj instanceof JetRptParallelGroupPanel) {
					String branch = ((JetRptParallelGroupPanel) obj).branchName.get();
					if (firstBranch == null) {
						firstBranch = branch;
						continue;
					}
					if (firstBranch.equals(branch)) {
						continue;
					}
					return true;

				}
		}
		return isParallel;
	}

	/**
	 * Routes a string value to the right setter: unit numbers and enumerations get their
	 * unit-aware setters, everything else a plain set. Every path ignores a property whose
	 * getParent() is null, so writes to properties without an owner are silently dropped.
	 */
	private void setPropertyValue(JetProperty property, String value) {
		if (property instanceof JetUnitNumber)
			setUnitString((JetUnitNumber) property, value);
		else
			if (property instanceof JetEnumeration)
				setEnumString((JetEnumeration) property, value);
			else {
				if (property.getParent() == null)
					return;
				property.set(value);
			}
	}

	/**
	 * The unit and enumeration setters below share that rule and do nothing for a property without
	 * a parent.
	 */
	private void setUnitString(JetUnitNumber property, String value) {
		if (property.getParent() == null)
			return;
		property.setUnitValue(value);
	}

	private void setUnitInt(JetUnitNumber property, int value) {
		if (property.getParent() == null)
			return;
		property.setUnitValue(value);
	}

	private void setEnumInt(JetEnumeration property, int value) {
		if (property.getParent() == null)
			return;
		property.set(Integer.valueOf(value));
	}

	private void setEnumString(JetEnumeration property, String value) {
		if (property.getParent() == null)
			return;
		property.setUnitValue(value);
	}

	/**
	 * Appends one string to a vector property; used for the parallel sort and spec vectors.
	 */
	private void addVectorValue(JetVector vector, String value) {
		vector.add(value);
	}

	/**
	 * Rebuilds a SectionObjectInfo from a live section, mirroring createSectionObject: dataset,
	 * inherit flag and filter, size and orientation, select option and sort entries, section
	 * headers and footers, page settings, and page headers, footers and body content. A filter
	 * that cannot be read is logged and stored as null instead of failing the whole call.
	 */
	@Override
	public SectionObjectInfo getSectionObjectInfo(JetUUniverse universe, JetRptSectionObject section) {
		IReport iReport = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(section);
		SectionObjectInfo loSectionObjectInfo = new SectionObjectInfo();
		JetRptDataSet loRptDataSet = (JetRptDataSet) getUsedDataSet(section);
		loSectionObjectInfo.setDataSet(loRptDataSet);
		loSectionObjectInfo.setInheritDataSet(section.dataInherit.get());
		IExpression  loFilter ;
		try {
			loFilter = getIExpression(section);
			loSectionObjectInfo.setFilter(loFilter);
		} catch (ConditionException e) {
			if(JRLog.isError(3)){
				JRLog.error(3,e);
			}
			loSectionObjectInfo.setFilter(null);
		}		
		loSectionObjectInfo.setHeight(section.height.get());
		loSectionObjectInfo.setWidth(section.width.get());
		loSectionObjectInfo.setHorizontal(section.horizontal.get());

		AdvanceOption advOption = sectionAdvanceOption(section);
		loSectionObjectInfo.setAdvOption(advOption);
		loSectionObjectInfo.setSortInfos(sectionSortInfos(section));
		Vector<HeaderInfo> sectionHeaders = null;
		Vector<FooterInfo> sectionFooters = null;
		sectionHeaders = new Vector<HeaderInfo>();
		sectionFooters = new Vector<FooterInfo>();
		// Section headers and footers are read from the section's own children, not from the page.
		Vector<?> children = section.getChildren();
		for (int i = 0, n = children.size(); i < n; i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptSectionHeader) {
				HeaderInfo headerInfo = getHeaderInfo(universe, iReport, (JetRptSectionHeader) obj, loRptDataSet);
				sectionHeaders.add(headerInfo);
			} else
				if (obj instanceof JetRptSectionFooter) {
					FooterInfo footerInfo = buildFooterInfo(universe, iReport, (JetRptSectionFooter) obj, loRptDataSet);
					sectionFooters.add(footerInfo);
				}
		}
		loSectionObjectInfo.setHeaderInfos(sectionHeaders);
		loSectionObjectInfo.setFooterInfos(sectionFooters);

		JetRptSectionPagePanel loPage = section.getPage();
		PageInfo loPageInfo = new PageInfo();
		loPageInfo.set(loPage);
		loSectionObjectInfo.setPageInfo(loPageInfo);
		Vector<HeaderInfo> pageHeaders = new Vector<HeaderInfo>();
		Vector<FooterInfo> pageFooters = new Vector<FooterInfo>();
		Vector<Object> bodyChildren = new Vector<Object>();
		// Page children are split four ways; body groups and details share one children vector in
		// their page order, the shape createSectionObject walks when rebuilding.
		children = loPage.getChildren();
		for (int i = 0, n = children.size(); i < n; i++) {
			Object obj = children.get(i);
			if (obj instanceof JetRptSectionPageHeader) {
				HeaderInfo headerInfo = getHeaderInfo(universe, iReport, (JetRptSectionPageHeader) obj, loRptDataSet);
				pageHeaders.add(headerInfo);
			} else
				if (obj instanceof JetRptSectionPageFooter) {
					FooterInfo footerInfo = buildFooterInfo(universe, iReport, (JetRptSectionPageFooter) obj, loRptDataSet);
					pageFooters.add(footerInfo);
				} else
					if (obj instanceof JetRptGroupPanel) {
						GroupInfo subGroupInfo = getGroupInfo(universe, (JetRptGroupPanel) obj, loRptDataSet);
						bodyChildren.add(subGroupInfo);
					} else
						if (obj instanceof JetRptDetailPanel) {
							DetailInfo subDetailInfo = getDetailInfo(universe, iReport, (JetRptDetailPanel) obj, loRptDataSet);
							bodyChildren.add(subDetailInfo);
						}
		}
		loSectionObjectInfo.setPageFooterInfos(pageFooters);
		loSectionObjectInfo.setPageHeaderInfos(pageHeaders);
		loSectionObjectInfo.setChildren(bodyChildren);

		loSectionObjectInfo.setStyle(section.styleFile.get());
		loSectionObjectInfo.setStyleInherit(section.styleInherit.get());

		return loSectionObjectInfo;
	}
	
	/**
	 * Captures a detail as a DetailInfo: its fields, parallel and tile flags, snapshotted
	 * properties, size in units and instance name.
	 */
	private DetailInfo getDetailInfo(JetUUniverse universe, IReport iReport,JetRptDetailPanel detailPanel,DataSet tlDataSet) {
		boolean loIsParallelDetail = detailPanel instanceof JetRptParallelDetailPanel;
		boolean loTileDetail = detailPanel.tileDetail.get();
		boolean loTileHorizontal = detailPanel.tileHorizontal.get();
		Vector<DisplayFieldInfo> vtInfo = getDisplayFieldInfos(universe, iReport, detailPanel.getChildren(), tlDataSet);
		DetailInfo itDetailInfo = new DetailInfo(vtInfo, loIsParallelDetail, loTileDetail, loTileHorizontal);

		Hashtable<String, String> properties = collectProperties(detailPanel);
		itDetailInfo.setProperties(properties);
		int height = detailPanel.height.getUnit();
		itDetailInfo.setHeight(height);
		int width = detailPanel.width.getUnit();
		itDetailInfo.setWidth(width);
		itDetailInfo.setObjectInstName(detailPanel.getInstName());
		return itDetailInfo;
	}
	
	/**
	 * Turns each JetRptField in the vector into a DisplayFieldInfo through TableLogicImpl,
	 * skipping fields whose object type is 4096 and any non-field objects; order is preserved.
	 */
	private Vector<DisplayFieldInfo> getDisplayFieldInfos(JetUUniverse universe, IReport iReport, Vector<?> rptFieldSet,DataSet rptDataSet) {
		Vector<DisplayFieldInfo> displayInfoList = new Vector<DisplayFieldInfo>();
		int loSize = rptFieldSet.size();
		for (int i = 0; i < loSize; i++) {
			Object obj = rptFieldSet.get(i);
			if (obj instanceof JetRptField && ((JetRptField) obj).getObjectType() != 4096) {
				DisplayFieldInfo loTemp = getDisplayFieldInfo(universe, iReport, (JetRptField) obj, rptDataSet);
				displayInfoList.add(loTemp);
			}
		}
		return displayInfoList;
	}
	
	@Override
	public DisplayFieldInfo getDisplayFieldInfo(JetUUniverse universe, IReport iReport,JetRptField jetRptField,DataSet rptDataSet) {
		return ((TableLogicImpl) ObjectLogicFactory.getTableLogic()).getDisplayFieldInfo(universe,iReport,jetRptField,rptDataSet);		
	}
	
	/**
	 * Rebuilds a GroupInfo, recursing into nested groups. The field name is the name of the object
	 * driving groupBy when one is set, otherwise groupBy's display name, with groupBy cast to
	 * JetColumnName. Headers, footers, nested groups, details and group filters are sorted out of
	 * the children in order, and a group name system field found in the headers, or failing that
	 * the footers, is moved out of its container into the GroupInfo's group field info.
	 */
	@Override
	public GroupInfo getGroupInfo(JetUUniverse universe, JetRptGroupPanel groupPanel, DataSet rptDataSet) {
		IReport iReport = basicComponentLogic.getIReportOf(groupPanel);
		JetString expr = groupPanel.groupBy;
		String fieldName = null;
		if (expr.getChangeBy() != null) {
			fieldName = ((JetColumnName) expr).getChangeByObjectName();
		} else {
			fieldName = ((JetColumnName) expr).getDispName();
		}
		String blName = null;
		blName = groupPanel.blColumnName.get();
		int type = groupPanel.groupType.get();
		String strOrder = groupPanel.groupOrder.get();
		// Type 2 groups get order -1 and carry a specified-group option; all others carry an
		// advanced option with select settings instead.
		int order = type == 2 ? -1 : GroupConstant.getOrderForString(strOrder);
		GroupInfo groupInfo = new GroupInfo(blName, fieldName, order);
		groupInfo.setGroupType(type);
		Hashtable<String, String> properties = collectProperties(groupPanel);
		groupInfo.setProperties(properties);
		groupInfo.setParallel(groupPanel instanceof JetRptParallelGroupPanel);
		SpecialFunction specialFunction = groupPanel.getSpecialFunction();
		groupInfo.setSpecialFunction(specialFunction);
		if (order != -1) {
			groupInfo.setAdvOption(groupAdvanceOption(groupPanel));
		} else {
			groupInfo.setSpecOption(buildSpecifieldOption(groupPanel));
		}
		groupInfo.setSortInfos(groupSortInfos(groupPanel));
		
		Vector<HeaderInfo> headerInfos = new Vector<HeaderInfo>();
		Vector<FooterInfo> footerInfos = new Vector<FooterInfo>();
		Vector<Object> children = new Vector<Object>();
		Vector<FilterInfo> groupFilters = new Vector<FilterInfo>();
		Vector<?> groupPaneChildren = groupPanel.getChildren();
		for (int i = 0, n = groupPaneChildren.size(); i < n; i++) {
			Object obj = groupPaneChildren.get(i);
			if (obj instanceof JetRptGroupHeaderPanel) {
				HeaderInfo headerInfo = getHeaderInfo(universe, iReport, (JetRptGroupHeaderPanel) obj, rptDataSet);
				headerInfos.add(headerInfo);
			} else
				if (obj instanceof JetRptGroupFooterPanel) {
					FooterInfo footerInfo = buildFooterInfo(universe, iReport, (JetRptGroupFooterPanel) obj, rptDataSet);
					footerInfos.add(footerInfo);
				} else
					if (obj instanceof JetRptGroupPanel) {
						GroupInfo subGroupInfo = getGroupInfo(universe, (JetRptGroupPanel) obj, rptDataSet);
						children.add(subGroupInfo);
					} else
						if (obj instanceof JetRptDetailPanel) {
							DetailInfo subDetailInfo = getDetailInfo(universe, iReport, (JetRptDetailPanel) obj, rptDataSet);
							children.add(subDetailInfo);
						} else
							if (obj instanceof JetRptGroupFilter) {
								FilterInfo filterInfo = getFilterInfo((JetRptGroupFilter) obj);
								groupFilters.add(filterInfo);
							}
		}
		DisplayFieldInfo groupNameField = null;
		if (headerInfos.size() > 0) {
			// The inner break stops at the first match in each header, but a later header with its
			// own match replaces the earlier one, and every match found is removed from its
			// header. Footers are searched only when no header had one.
			for (int i = 0; i < headerInfos.size(); i++) {
				HeaderInfo loHeaderInfo = headerInfos.get(i);
				Vector<?> loDisplayInfos = loHeaderInfo.getDisplayInfos();
				for (int j = 0; loDisplayInfos != null && j < loDisplayInfos.size(); j++) {
					DisplayFieldInfo loDisplayInfo = (DisplayFieldInfo) loDisplayInfos.get(j);
					if (loDisplayInfo.getFieldType() == 37
							&& loDisplayInfo.getSystemFieldType() == 9) {
						groupNameField = loDisplayInfo;
						loHeaderInfo.removeDisplayInfo(loDisplayInfo);
						break;
					}
				}
			}
		}
		if (groupNameField == null && footerInfos.size() > 0) {
			for (int i = 0; i < footerInfos.size(); i++) {
				FooterInfo loFooterInfo = footerInfos.get(i);
				Vector<?> loDisplayInfos = loFooterInfo.getDisplayInfos();
				for (int j = 0; loDisplayInfos != null && j < loDisplayInfos.size(); j++) {
					DisplayFieldInfo loDisplayInfo = (DisplayFieldInfo) loDisplayInfos.get(j);
					if (loDisplayInfo.getFieldType() == 37
							&& loDisplayInfo.getSystemFieldType() == 9) {
						groupNameField = loDisplayInfo;
						loFooterInfo.removeDisplayInfo(loDisplayInfo);
						break;
					}
				}
			}
		}
		if (groupNameField != null) {
			// The group field name is read before setGroupFieldInfo and written back after it, so
			// replacing the field info keeps the name the GroupInfo had.
			groupInfo.getGroupFieldInfo();
			String groupFieldName = groupInfo.getGroupFieldName();
			groupInfo.setGroupFieldInfo(groupNameField);
			groupInfo.setGroupFieldName(groupFieldName);
		}
		groupInfo.setFooterInfos(footerInfos);
		groupInfo.setHeaderInfos(headerInfos);
		groupInfo.setChildren(children);
		groupInfo.setGroupFilterInfos(groupFilters);
		groupInfo.setActionStatus(0);
		groupInfo.setInstName(groupPanel.getInstName());
		return groupInfo;
	}
	
	private FilterInfo getFilterInfo(JetRptGroupFilter groupFilter) {
		boolean lbNot = groupFilter.not.get();
		String lDbField = groupFilter.dbField.get();
		String lExp1 = groupFilter.exp1.get();
		String lOper = groupFilter.oper.get();
		String lExp2 = groupFilter.exp2.get();
		String lFunc = groupFilter.func.get();
		String lMore = groupFilter.more.get();
		return new FilterInfo(lbNot, lFunc, lDbField, lExp1, lOper, lExp2, lMore);
	}

	/**
	 * Captures a header panel as a HeaderInfo: its fields, snapshotted properties, size in units
	 * and the instance name read through getInstNameDirectly.
	 */
	private HeaderInfo getHeaderInfo(JetUUniverse universe, IReport iReport,JetRptHeaderPanel headerPanel,DataSet rptDataSet) {
		Vector<?> loFieldSet = headerPanel.getChildren(); // 包含字段
		Vector<DisplayFieldInfo> loVTFieldInfo = getDisplayFieldInfos(universe, iReport, loFieldSet, rptDataSet);
		HeaderInfo loHeader = new HeaderInfo(loVTFieldInfo); // 分组头信息
		Hashtable<String, String> properties = collectProperties(headerPanel);
		loHeader.setProperties(properties);
		loHeader.setHeight(headerPanel.height.getUnit());
		loHeader.setWidth(headerPanel.width.getUnit());
		loHeader.setInstName(headerPanel.getInstNameDirectly());
		return loHeader;
	}

	/**
	 * Reads the four spec vectors back into descriptors. specOpNum gives each group's operand
	 * count and specOprands holds all operands end to end, consumed with the running offset j.
	 * Example: names A, B with counts "1", "2" and operands x, y, z give A with x and B with y, z.
	 * othersName is kept only when keepOthers is set. Mismatched vector lengths or a non-numeric
	 * count throw.
	 */
	private SpecifieldOption buildSpecifieldOption(JetRptGroupPanel groupPanel) {
		String othersName = null;
		if (groupPanel.keepOthers.get()) {
			othersName = groupPanel.othersName.get();
		}
		SpecifieldOption option = new SpecifieldOption(othersName);
		option.setKeepOthers(groupPanel.keepOthers.get());
		Vector<String> grpNames = (Vector<String>) groupPanel.specNames.get();
		Vector<String> operators = (Vector<String>) groupPanel.specOperators.get();
		Vector<String> numbers = (Vector<String>) groupPanel.specOpNum.get();
		Vector<String> operands = (Vector<String>) groupPanel.specOprands.get();
		Vector<SpecifieldDesc> sepcDescs = new Vector<SpecifieldDesc>();

		int j = 0;
		for (int i = 0, n = grpNames.size(); i < n; i++) {
			String groupName = grpNames.get(i);
			String oprStr = operators.get(i);
			int operator = RangGroupBreaker.getOperatorByName(oprStr);
			int opNum = Integer.parseInt(numbers.get(i));
			Vector<String> ops = new Vector<String>();
			for (int k = 0; k < opNum; k++) {
				ops.add(operands.get(j + k));
			}
			j += opNum;
			sepcDescs.add(new SpecifieldDesc(groupName, operator, ops));
		}
		option.setSpecifieldDescs(sepcDescs);
		return option;
	}

	/**
	 * Sort entries of a section or a group; any other object yields an empty vector.
	 */
	@Override
	public List getSortInfos(JetObject object) {
		if (object instanceof JetRptSectionObject) {
			return sectionSortInfos((JetRptSectionObject) object);
		} else
			if (object instanceof JetRptGroupPanel) {
				return groupSortInfos((JetRptGroupPanel) object);
			} else {
				return new Vector<Object>();
			}
	}

	private Vector<SortInfo> groupSortInfos(JetRptGroupPanel groupPanel) {
		Vector<String> loSortBys = groupPanel.sortBy.get();
		Vector<String> loSortOrders = groupPanel.sortOrder.get();
		Vector<String> loBranchNames = groupPanel.branch.get();
		return buildSortInfos(loSortBys, loSortOrders, loBranchNames);
	}

	private Vector<SortInfo> sectionSortInfos(JetRptSectionObject section) {
		Vector<String> loSortBys = section.sortBy.get();
		Vector<String> loSortOrders = section.sortOrder.get();
		Vector<String> loBranchNames = section.branch.get();
		return buildSortInfos(loSortBys, loSortOrders, loBranchNames);
	}

	/**
	 * Pairs sortBy with sortOrder by index, turning the order string into a code through
	 * GroupConstant, so sortOrders must be at least as long as sortBys. Branch names are optional:
	 * a null vector, or one shorter than sortBys, leaves the later entries without a branch.
	 */
	private Vector<SortInfo> buildSortInfos(Vector<String> sortBys, Vector<String> sortOrders, Vector<String> branchNames) {
		Vector<SortInfo> sortInfos = new Vector<SortInfo>();
		for (int i = 0, n = sortBys.size(); i < n; i++) {
			String sortBy = sortBys.get(i);
			String sortOrder = sortOrders.get(i);
			int sort = GroupConstant.getOrderForString(sortOrder);
			SortInfo sortInfo = new SortInfo(sortBy, false, sort);
			if (branchNames != null && i < branchNames.size()) {
				String branchName = branchNames.get(i);
				sortInfo.setBranch(branchName);
			}
			sortInfos.add(sortInfo);
		}
		return sortInfos;
	}

	/**
	 * Reads a group's advanced options: keep-others flag, the others name only when keep-others is
	 * on, select type key and start position, and selectN as either the name of the object driving
	 * it or its number.
	 */
	private AdvanceOption groupAdvanceOption(JetRptGroupPanel groupPanel) {
		AdvanceOption advanceOption = new AdvanceOption();
		String othersName = null;
		othersName = groupPanel.othersName.get();
		advanceOption.setKeepOthers(groupPanel.keepOthers.get());
		if (advanceOption.isKeepOthers()) {
			advanceOption.setOtherName(othersName);
		}
		advanceOption.setSelectType(groupPanel.selectType.getCurKey());
		advanceOption.setSelectStartPosition(groupPanel.selectStartPosition.get());
		JetNumber j_selectN = groupPanel.selectN;
		if (j_selectN.isChangeByOther()) {
			advanceOption.setParameterNameForSelectN(j_selectN.getChangeByObjectName());
		} else {
			advanceOption.setSelectN(j_selectN.get());
		}
		return advanceOption;
	}

	/**
	 * Section counterpart of groupAdvanceOption, without the keep-others settings.
	 */
	private AdvanceOption sectionAdvanceOption(JetRptSectionObject section) {
		AdvanceOption option = new AdvanceOption();
		option.setSelectType(section.selectType.getCurKey());
		option.setSelectStartPosition(section.selectStartPosition.get());
		JetNumber j_selectN = section.selectN;
		if (j_selectN.isChangeByOther()) {
			option.setParameterNameForSelectN(j_selectN.getChangeByObjectName());
		} else {
			option.setSelectN(j_selectN.get());
		}
		return option;
	}

	/**
	 * Footer counterpart of getHeaderInfo, producing a FooterInfo from any footer panel.
	 */
	private FooterInfo buildFooterInfo(JetUUniverse universe, IReport iReport, JetRptFooterPanel footerPanel, DataSet rptDataSet) {
		Vector<?> loFieldSet = footerPanel.getChildren(); // 包含字段
		Vector<DisplayFieldInfo> loVTFieldInfo = getDisplayFieldInfos(universe, iReport, loFieldSet, rptDataSet);
		FooterInfo loFooter = new FooterInfo(loVTFieldInfo); // 分组尾信息
		Hashtable<String, String> properties = collectProperties(footerPanel);
		loFooter.setProperties(properties);
		loFooter.setHeight(footerPanel.height.getUnit());
		loFooter.setWidth(footerPanel.width.getUnit());
		loFooter.setInstName(footerPanel.getInstNameDirectly());
		return loFooter;
	}

	/**
	 * Instance names of the section's group panels, in the order getGroupPanels returns them.
	 */
	@Override
	public Vector<String> getGroupPanelInstNames(JetRptSectionObject section) {
		Vector<?> groupPanels = section.getGroupPanels();
		Vector<String> groupPanelNames = new Vector<String>();
		for (int i = 0; i < groupPanels.size(); i++) {
			JetRptGroupPanel panel = (JetRptGroupPanel) groupPanels.elementAt(i);
			groupPanelNames.add(panel.getInstName());
		}
		return groupPanelNames;
	}

	/**
	 * Returns the group-by of the named group: blColumnName when the section's dataset reports
	 * fromBl(), groupBy otherwise or when there is no dataset. A name that does not resolve to a
	 * group panel, or resolves to a report panel, gives null after an optional trace log.
	 */
	@Override
	public String getGroupByName(JetRptSectionObject section, String instName) {
		JetObject object = section.nameToObject(instName);
		if (object instanceof JetRptGroupPanel && !(object instanceof JetRptReportPanel)) {
			DataSet dataSet = getUsedDataSet(section);
			boolean isFromBl = dataSet == null ? false : dataSet.fromBl();
			String strGroupBy = null;
			JetRptGroupPanel groupPanel = (JetRptGroupPanel) object;
			if (isFromBl) {
				strGroupBy = groupPanel.blColumnName.get();
			} else {
				strGroupBy = groupPanel.groupBy.get();
			}
			return strGroupBy;
		} else {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "get groupBy's value.");
				JRLog.trace(6, 3215010);
			}
			return null;
		}
	}

	/**
	 * Returns {width, height} in units. Horizontal sections add up their sections' widths and take
	 * the section's own height; vertical ones add up heights and take its width. Invisible
	 * sections add 0 unless SectionObjectInfo.countInvisibleSection is set: heights 1000, 2000
	 * (invisible) and 1500 give 2500, or 4500 with the flag.
	 */
	@Override
	public int[] getSectionObjectWidthHeight(JetRptSectionObject section) {	
		Vector<?> sectionsChildren = section.getSections();
		int width = 0;
		int height = 0;
		if (section.horizontal.booleanValue()) {
			for (int i = 0, n = sectionsChildren.size(); i < n; i++) {
				JetRptSection jetRptSection = (JetRptSection) sectionsChildren.get(i);
				width += jetRptSection.invisible.booleanValue() && !SectionObjectInfo.countInvisibleSection ? 0 : jetRptSection.width.getUnit();
			}
			height = section.height.getUnit();
		} else {
			for (int i = 0, n = sectionsChildren.size(); i < n; i++) {
				JetRptSection jetRptSection = (JetRptSection) sectionsChildren.get(i);
				height += jetRptSection.invisible.booleanValue() && !SectionObjectInfo.countInvisibleSection ? 0  : jetRptSection.height.getUnit();
			}
			width = section.width.getUnit();
		}
		int retValue[] = { width, height };
		return retValue;
	}

	// 自动布局实现

	@Override
	public void count(SectionObjectInfo sectionObjectInfo, boolean layoutEveryThing) {
		// Auto-layout on the description tree only. It gathers section and page headers and
		// footers, then walks the body depth-first collecting details, each group's headers and
		// footers, and the groups. With layoutEveryThing, details are laid out first, then headers
		// and footers not of type 0 are arranged around the detail's fields, and group name fields
		// are placed last. Otherwise only fields with action status 1 and missing titles are
		// placed, and each group's name field is refreshed or checked.
		Vector<GroupInfo> groups = new Vector<GroupInfo>();
		Vector<Object> headerFooters = new Vector<Object>();
		addAllNonEmpty(headerFooters, sectionObjectInfo.getHeaderInfos());
		addAllNonEmpty(headerFooters, sectionObjectInfo.getFooterInfos());
		addAllNonEmpty(headerFooters, sectionObjectInfo.getPageHeaderInfos());
		addAllNonEmpty(headerFooters, sectionObjectInfo.getPageFooterInfos());
		collectChildInfos(headerFooters, groups, sectionObjectInfo.getChildren());
		Vector<DisplayFieldInfo> tlWithDetailFioelds = new Vector<DisplayFieldInfo>();
		Vector<?> tlFieldBeenDisposed = new Vector<DisplayFieldInfo>(0);
		// Details are processed before any header or footer because that later pass needs the
		// detail's fields and laid titles. Each detail overwrites both variables, so with several
		// details only the last one's results reach that pass.
		for (int i = 0, n = headerFooters.size(); i < n; i++) {
			Object tlHeaderFooterOfDetail = headerFooters.get(i);
			if (!(tlHeaderFooterOfDetail instanceof DetailInfo)){
				continue;
			}
			if (layoutEveryThing) {
				tlFieldBeenDisposed = layoutDetail(sectionObjectInfo, (DetailInfo) tlHeaderFooterOfDetail);
				tlWithDetailFioelds = copyDisplayInfos((DetailInfo) tlHeaderFooterOfDetail);
			} else {
				tlFieldBeenDisposed = layoutDetailTitles(sectionObjectInfo,(DetailInfo) tlHeaderFooterOfDetail);
			}
		}

		if (layoutEveryThing) {
			for (int i = 0, n = headerFooters.size(); i < n; i++) {
				Object tlHeaderFooter = headerFooters.get(i);
				if (tlHeaderFooter instanceof DetailInfo) {
					continue;
				}
				if (tlHeaderFooter instanceof HeaderInfo) {
					if (sectionObjectInfo.isAlignSummaryVertically()) {
						layoutVertically(sectionObjectInfo,(HeaderInfo) tlHeaderFooter, tlFieldBeenDisposed);
					} else {						
						layoutFooterOrHeader(sectionObjectInfo,tlHeaderFooter,tlWithDetailFioelds,tlFieldBeenDisposed);
					}
				} else if (tlHeaderFooter instanceof FooterInfo) {
					// Footers of type 0 are skipped by the full layout pass.
					if (((FooterInfo) tlHeaderFooter).getFooterType() == 0) {
						continue;
					}
					if (sectionObjectInfo.isAlignSummaryVertically()) {
						layoutVertically(sectionObjectInfo, (FooterInfo) tlHeaderFooter, tlFieldBeenDisposed);
					} else {
						layoutFooterOrHeader(sectionObjectInfo, tlHeaderFooter, tlWithDetailFioelds, tlFieldBeenDisposed);
					}
				}
			}
			// Group name fields are placed after all headers and footers, starting at position 0
			// for the top-level groups.
			layoutGroupNames(sectionObjectInfo.getUniverse(),sectionObjectInfo,sectionObjectInfo.getChildren(),0);
		} else {
			// In the partial mode each header, with its group's name field when its parent is a
			// group, and each footer gets its action-status-1 fields stacked below existing
			// content by layoutObject.
			for (int i = 0, n = headerFooters.size(); i < n; i++) {
				Object headerFooterOfDetail = headerFooters.get(i);
				if (headerFooterOfDetail instanceof DetailInfo) {
					continue;
				} else if (headerFooterOfDetail instanceof HeaderInfo) {
					DisplayFieldInfo loDispInfo = null;
					Object parent = ((HeaderInfo) headerFooterOfDetail).getParent();
					if (parent instanceof GroupInfo) {
						loDispInfo = ((GroupInfo) parent).getGroupFieldInfo();
					}
					layoutObject(sectionObjectInfo, headerFooterOfDetail, loDispInfo);
				} else if (headerFooterOfDetail instanceof FooterInfo) {
					layoutObject(sectionObjectInfo, headerFooterOfDetail, null);
				}
			}
			// Groups with action status 1 get their name field properties applied; the others only
			// have the name field's special function format checked by TableLogicImpl.
			for (Iterator<?> it = groups.iterator(); it.hasNext();) {
				GroupInfo gInfo = (GroupInfo) it.next();
				int actionStatus = gInfo.getActionStatus();
				if (actionStatus == 1) {
					applyGroupNameProperties(sectionObjectInfo.getUniverse(), null, sectionObjectInfo.getDataSet(), gInfo);
				} else {					
					((TableLogicImpl) ObjectLogicFactory.getTableLogic()).checkGroupNameSpecialFunctionFormat(sectionObjectInfo.getUniverse(), null, sectionObjectInfo.getDataSet(), gInfo);
				}
			}
		}
	}

	/**
	 * Appends new fields below existing content. Fields of type 10 or 45 with action status 1 are
	 * the ones placed; every other field only pushes the start line down to its bottom edge, and a
	 * group name field's height is the minimum start. Example: name height 500 and one field at y
	 * 200, height 800 give a start of 1000; two new fields 400 high go to 1000 and 1400, and 1800
	 * is returned.
	 */
	private int layoutObject(SectionObjectInfo sectionObjectInfo,Object header, DisplayFieldInfo groupNameField) {
		Vector<DisplayFieldInfo> loList1 = getDisplayInfos(header);
		int height = 0;
		if (groupNameField != null) {
			height = groupNameField.getHeight();
		}
		Vector<DisplayFieldInfo> loList2 = new Vector<DisplayFieldInfo>(0);
		for (int i = 0; i < loList1.size(); i++) {
			DisplayFieldInfo temp = loList1.get(i);
			if ((temp.getFieldType() == 10 || temp.getFieldType() == 45) && temp.getActionStatus() == 1) {
				loList2.add(temp);
			} else {
				if (temp.getY() + temp.getHeight() > height) {
					height = temp.getY() + temp.getHeight();
				}
			}
		}

		for (int i = 0; i < loList2.size(); i++) {
			DisplayFieldInfo dfi = loList2.get(i);
			dfi.setY(height);
			height += dfi.getHeight();
			// In a tiled detail each placed field also gets a title at its spot; the field width
			// is capped at half the detail width, read back after setting, and the field moves
			// right by that width to sit after its title.
			if (header instanceof DetailInfo && ((DetailInfo) header).isTileDetail()) {
				int loFldWidth = dfi.getWidth();
				int loFldHeight = dfi.getHeight();
				if (loFldWidth * 2 > getWidthOf(header)) {
					loFldWidth = getWidthOf(header) / 2;
				}
				dfi.setWidthValue(loFldWidth);
				if (dfi.getWidth() != loFldWidth) {
					loFldWidth = dfi.getWidth();
				}
			
				DisplayFieldInfo loTil = new DisplayFieldInfo(null, null, dfi.getDisplayName(), null, loFldWidth, loFldHeight, dfi.getX(), dfi.getY());
				loTil.setFieldType(9);
				Map<String, String> loTilProps = getTitleProps(dfi);
				loTil.setProperties(loTilProps);
				dfi.setX(dfi.getX() + loFldWidth);
				
				dfi.setTitle(loTil);
				
				if (loTil != null) {
					loTil.setActionStatus(dfi.getActionStatus());
					addDisplayField(header, loTil, -1);
				}
			}
		}
		// Titles are then moved directly in front of their fields in the display list.
		moveTitlesBefore(getDisplayInfos(header));

		// The container grows to the new bottom in vertical sections, and in horizontal ones only
		// a tiled detail grows; an existing larger height is never reduced.
		if (sectionObjectInfo.isHorizontal()) {
			if (header instanceof DetailInfo && ((DetailInfo)header).isTileDetail()) {
				if (height > 0 && height > getHeightOf(header)) {
					setInfoHeight(header, height);
				}
			}
		} else {
			if (height > 0 && height > getHeightOf(header)) {
				setInfoHeight(header, height);
			}
		}
		return height;
	}
	
	/**
	 * Vertical summary alignment is carried out by layoutTitles, with the disposed fields passed
	 * on as fields to skip.
	 */
	private void layoutVertically(SectionObjectInfo sectionObjectInfo,Object info, Vector<?> fieldBeenDisposed) {
		layoutTitles(sectionObjectInfo,info, fieldBeenDisposed);
	}

	/**
	 * Stacks the fields of a header, footer or detail top to bottom. Summaries, whose old titles
	 * are removed first, and fields whose title belongs to this container get a new title at x 0
	 * with the field right after it. Other fields keep their x and only get the next y; fields in
	 * alternatives are skipped. Example: summaries 3000 by 400 and 2000 by 500 give titles at y 0
	 * and 400, fields at x 3000 and 2000, and a stacked height of 900.
	 */
	private void layoutTitles(SectionObjectInfo sectionObjectInfo,Object displayInfo, Vector<?> alternatives) {
		Vector<DisplayFieldInfo> displayInfos = getDisplayInfos(displayInfo);
		
		Vector<DisplayFieldInfo> summaries = extractSummaries(displayInfos);
		int layoutWidth = 0;
		int layoutHeight = 0;
		Vector<DisplayFieldInfo> laidTitles = new Vector<DisplayFieldInfo>();
		for (int i = 0; i < displayInfos.size(); i++) {
			DisplayFieldInfo origField = displayInfos.get(i);
			if (alternatives.contains(origField))
				continue;
			if (summaries.contains(origField) || (origField.getTitleAttachingPlace()!= null&&origField.getTitleAttachingPlace() == displayInfo)) {
				int titleX = 0;
				int fldWidth = origField.getWidth();
				int fldHeight = origField.getHeight();
				DisplayFieldInfo newTitle = new DisplayFieldInfo(null, null, origField.getDisplayName(), null, fldWidth, fldHeight, titleX, layoutHeight);
				laidTitles.add(newTitle); 
				newTitle.setFieldType(9);
				Map<String, String> loTilProps = getTitleProps(origField);
				newTitle.setProperties(loTilProps);
				addDisplayField(displayInfo, newTitle, -1);
				origField.setTitle(newTitle);
				int fieldX = titleX + fldWidth;
				origField.setX(fieldX);
				origField.setY(layoutHeight);
				layoutHeight += fldHeight;
				layoutWidth = fieldX + fldWidth;				
			} else {
				// Titles created earlier in this loop may be met again if they land in the list
				// being walked; they already have their position and are skipped.
				if (laidTitles.contains(origField))
					continue;
				origField.setY(layoutHeight);
				layoutHeight += origField.getHeight();
			}
		}
		// Horizontal sections write layoutWidth, the right edge of the last title-and-field pair
		// (4000 in the example above), through setInfoHeight; vertical ones write the stacked
		// height. A zero value leaves the size alone.
		if (sectionObjectInfo.isHorizontal()) {
			if (layoutWidth != 0) { 
				setInfoHeight(displayInfo, layoutWidth);
			}
		} else {
			if (layoutHeight != 0) {
				setInfoHeight(displayInfo, layoutHeight);
			}
		}
		moveTitlesBefore(getDisplayInfos(displayInfo));
	}

	/**
	 * Adds a field to a header, footer or detail, appending for position -1 and inserting at that
	 * index otherwise; null and other types are ignored.
	 */
	private void addDisplayField(Object dispInfo, DisplayFieldInfo disp, int position) {
		if (dispInfo == null) {
			return;
		}
		if (dispInfo instanceof HeaderInfo) {
			if (position == -1) {
				((HeaderInfo) dispInfo).addDisplayInfo(disp);
			} else {
				((HeaderInfo) dispInfo).addDisplayInfo(position, disp);
			}
		} else if (dispInfo instanceof FooterInfo) {
			if (position == -1) {
				((FooterInfo) dispInfo).addDisplayInfo(disp);
			} else {
				((FooterInfo) dispInfo).addDisplayInfo(position, disp);
			}
		} else if (dispInfo instanceof DetailInfo) {
			if (position == -1) {
				((DetailInfo) dispInfo).addDisplayInfo(disp);
			} else {
				((DetailInfo) dispInfo).addDisplayInfo(position, disp);
			}
		}
	}

	/**
	 * Returns the display list of a header, footer or detail, or a new empty vector for anything
	 * else.
	 */
	private Vector<DisplayFieldInfo> getDisplayInfos(Object dispInfo) {
		Vector<DisplayFieldInfo> retValue = new Vector<DisplayFieldInfo>();
		if (dispInfo instanceof HeaderInfo) {
			retValue = ((HeaderInfo) dispInfo).getDisplayInfos();
		} else if (dispInfo instanceof FooterInfo) {
			retValue = ((FooterInfo) dispInfo).getDisplayInfos();
		} else if (dispInfo instanceof DetailInfo) {
			retValue = ((DetailInfo) dispInfo).getDisplayInfos();
		}
		return retValue;
	}

	/**
	 * Type-dispatching size setters and getters for headers, footers and details; null and unknown
	 * objects are ignored on set and read as 0 on get.
	 */
	private void setInfoWidth(Object dispInfo, int width) {
		if (dispInfo == null) {
			return;
		}
		if (dispInfo instanceof HeaderInfo) {
			((HeaderInfo) dispInfo).setWidth(width);
		} else if (dispInfo instanceof FooterInfo) {
			((FooterInfo) dispInfo).setWidth(width);
		} else if (dispInfo instanceof DetailInfo) {
			((DetailInfo) dispInfo).setWidth(width);
		}
	}

	private void setInfoHeight(Object dispInfo, int height) {
		if (dispInfo == null) {
			return;
		}
		if (dispInfo instanceof HeaderInfo) {
			((HeaderInfo) dispInfo).setHeight(height);
		} else if (dispInfo instanceof FooterInfo) {
			((FooterInfo) dispInfo).setHeight(height);
		} else if (dispInfo instanceof DetailInfo) {
			((DetailInfo) dispInfo).setHeight(height);
		}
	}

	/**
	 * These raise a width or height to at least the given value and leave larger sizes as they
	 * are; growWidth does the same for width.
	 */
	private void ensureMinWidth(Object info, int width) {
		if (info instanceof HeaderInfo) {
			if (((HeaderInfo) info).getWidth() < width) {
				((HeaderInfo) info).setWidth(width);
			}
		} else if (info instanceof FooterInfo) {
			if (((FooterInfo) info).getWidth() < width) {
				((FooterInfo) info).setWidth(width);
			}
		} else if (info instanceof DetailInfo) {
			if (((DetailInfo) info).getWidth() < width) {
				((DetailInfo) info).setWidth(width);
			}
		}
	}

	private void ensureMinHeight(Object info, int height) {
		if (info instanceof HeaderInfo) {
			if (((HeaderInfo) info).getHeight() < height) {
				((HeaderInfo) info).setHeight(height);
			}
		} else if (info instanceof FooterInfo) {
			if (((FooterInfo) info).getHeight() < height) {
				((FooterInfo) info).setHeight(height);
			}
		} else if (info instanceof DetailInfo) {
			if (((DetailInfo) info).getHeight() < height) {
				((DetailInfo) info).setHeight(height);
			}
		}
	}

	private void growWidth(Object dispInfo, int newWidth) {
		if (dispInfo instanceof HeaderInfo) {
			if (((HeaderInfo) dispInfo).getWidth() < newWidth) {
				((HeaderInfo) dispInfo).setWidth(newWidth);
			}
		} else if (dispInfo instanceof FooterInfo) {
			if (((FooterInfo) dispInfo).getWidth() < newWidth) {
				((FooterInfo) dispInfo).setWidth(newWidth);
			}
		} else if (dispInfo instanceof DetailInfo) {
			if (((DetailInfo) dispInfo).getWidth() < newWidth) {
				((DetailInfo) dispInfo).setWidth(newWidth);
			}
		}
	}

	private int getHeightOf(Object info) {
		if (info == null)
			return 0;
		if (info instanceof HeaderInfo)
			return ((HeaderInfo) info).getHeight();
		if (info instanceof FooterInfo)
			return ((FooterInfo) info).getHeight();
		if (info instanceof DetailInfo)
			return ((DetailInfo) info).getHeight();
		return 0;
	}

	private int getWidthOf(Object info) {
		if (info == null)
			return 0;
		if (info instanceof HeaderInfo)
			return ((HeaderInfo) info).getWidth();
		if (info instanceof FooterInfo)
			return ((FooterInfo) info).getWidth();
		if (info instanceof DetailInfo)
			return ((DetailInfo) info).getWidth();
		return 0;
	}

	/**
	 * Returns the summary fields in list order. Each summary that already has a title has that
	 * title removed from the summary's parent container, so layoutTitles can create a fresh one.
	 */
	private Vector<DisplayFieldInfo> extractSummaries(Vector<DisplayFieldInfo> displayInfos) {
		Vector<DisplayFieldInfo> summaries = new Vector<DisplayFieldInfo>(0);
		for (int i = 0; i < displayInfos.size(); i++) {
			DisplayFieldInfo dispInfo = displayInfos.get(i);
			if (dispInfo.isSummary()) {
				if (dispInfo.getTitle() != null) {
					Object parent = dispInfo.getParent();
					if (parent instanceof HeaderInfo) {
						((HeaderInfo) parent).removeDisplayInfo(dispInfo.getTitle());
					} else if (parent instanceof FooterInfo) {
						((FooterInfo) parent).removeDisplayInfo(dispInfo.getTitle());
					} else if (parent instanceof DetailInfo) {
						((DetailInfo) parent).removeDisplayInfo(dispInfo.getTitle());
					}
				}
				summaries.add(dispInfo);
			}
		}
		return summaries;
	}

	/**
	 * Copies the detail's display list into a new vector, so later additions to the detail leave
	 * the copy unchanged; a null detail gives an empty vector.
	 */
	private Vector<DisplayFieldInfo> copyDisplayInfos(DetailInfo detailInfo) {
		Vector<DisplayFieldInfo> flds = new Vector<DisplayFieldInfo>(0);
		if (detailInfo != null) {
			Vector<?> vtFlds = detailInfo.getDisplayInfos();
			for (int i = 0; i < vtFlds.size(); i++) {
				DisplayFieldInfo fld = (DisplayFieldInfo) vtFlds.get(i);
				flds.add(fld);
			}
		}
		return flds;
	}

	/**
	 * Finds the summary for a field of type 10: with a blank field name it matches on BL name,
	 * otherwise on the summary's sum-on field name. Returns the summary's index, or -1 for other
	 * field types or no match.
	 */
	private int findSumIndex(Vector<DisplayFieldInfo> summaries, DisplayFieldInfo field) {
		if (field.getFieldType() != 10)
			return -1;
		String fieldName = field.getFieldName();
		if (fieldName == null || fieldName.trim().length() == 0) {
			for (int i = 0; i < summaries.size(); i++) {
				DisplayFieldInfo sum = summaries.get(i);
				if (sum.getBLName().equals(field.getBLName())) {
					return summaries.indexOf(sum);
				}
			}
		} else {
			for (int i = 0; i < summaries.size(); i++) {
				DisplayFieldInfo sum = summaries.get(i);
				String sumOnFlName = sum.getSumOnFieldName();
				if (sumOnFlName.equals(fieldName)) {
					return summaries.indexOf(sum);
				}
			}
		}
		return -1;
	}
	
	/**
	 * Lays out a header or footer in a horizontal section row by row. regroupFields splits the
	 * fields into rowless fields, each its own row, and labelled rows with an optional row title.
	 * A rowless field of type 10 gets a generated title inserted just before it in allInfos and in
	 * its row. Each row moves down by the heights of earlier rows, its heights are scaled to fit
	 * the container, and fields are packed left to right from x 0. The container widens to the
	 * widest row.
	 */
	private void layoutHorizontal(SectionObjectInfo sectionObjectInfo,Object header, Vector<DisplayFieldInfo> allInfos, Vector<?> alternatives) {
		int loWidth = getWidthOf(header);
		int loHeight = getHeightOf(header);
		Object[] result = regroupFields(sectionObjectInfo, allInfos);

		Hashtable<String, Vector<DisplayFieldInfo>> rowCells = (Hashtable<String, Vector<DisplayFieldInfo>>) result[0];
		Hashtable<String, DisplayFieldInfo> rowTitles = (Hashtable<String, DisplayFieldInfo>) result[1];
		Vector<DisplayFieldInfo> rowlessFields = (Vector<DisplayFieldInfo>) result[2];
		Vector<?> rowLabels = (Vector<?>) result[4];

		Vector<Object> availableFields = new Vector<Object>(0);
		int maxRowWidth = 0;
		int nextRowTotalHeight = 0;
		int allloHeight = 0;
		// Rowless fields are consumed first and labelled rows follow in the order of result[4];
		// fields listed in alternatives are dropped without forming a row.
		while (rowlessFields.size() > 0 || rowLabels.size() > 0) {
			availableFields.clear();
			allloHeight = 0;
			if (rowlessFields.size() > 0) {
				DisplayFieldInfo dispField = rowlessFields.get(0);
				if (alternatives.contains(dispField)) {
					rowlessFields.remove(0);
					continue;
				}
				if (dispField.getFieldType() == 10) {
					DisplayFieldInfo dispFieldClone = new DisplayFieldInfo(null, null, dispField.getDisplayName(), null, dispField.getWidth(), dispField.getHeight(), dispField.getX(), dispField.getY());
					dispFieldClone.setFieldType(9);
					Map<String, String> loTilProps = getTitleProps(dispField);
					dispFieldClone.setProperties(loTilProps);
					availableFields.add(dispFieldClone);
					allInfos.add(allInfos.indexOf(dispField), dispFieldClone);
				}
				availableFields.add(dispField);
				rowlessFields.remove(0);
			} else {
				Object obj = rowLabels.get(0);
				Object row = rowTitles.get(obj);
				if (row != null) {
					availableFields.add(row);
				}
				Vector<?> dispFields = (Vector<?>) rowCells.get(obj);
				availableFields.addAll(dispFields);
				rowLabels.remove(0);
			}
			for (int i = 0; i < availableFields.size(); i++) {
				DisplayFieldInfo disp = (DisplayFieldInfo) availableFields.get(i);
				disp.setY(disp.getY() + nextRowTotalHeight);
			}
			
			int[] width_height = measureFields(header, availableFields, false);			
			// Scale is container height over the row's tallest field, capped at 1: a 1000 high
			// container and a 2000 high field give 0.5, so an 800 high field becomes 400. The row
			// width used for widening is the summed field width.
			double scale = getScale(loHeight, width_height[1]);
			allloHeight += width_height[1];
			if (maxRowWidth < width_height[0]) {
				maxRowWidth = width_height[0];
			}
			
			int x = 0;
			for (int i = 0; i < availableFields.size(); i++) {
				DisplayFieldInfo dispField = (DisplayFieldInfo) availableFields.get(i);
				int temp = (int) (dispField.getHeight() * scale);
				int fldWidth = dispField.getWidth();
				dispField.setHeightValue(temp);
				dispField.setX(x);
				x += fldWidth;
			}
			nextRowTotalHeight += allloHeight;
		}
		if (loWidth < maxRowWidth){
			setInfoWidth(header, maxRowWidth);
		}
	}

	/**
	 * Lays out a header or footer in a vertical section row by row, scaling widths instead of
	 * heights. Fields flagged for special layout are held back and form one row after the rowless
	 * fields and before the labelled rows. In a header or footer of type 0 all rowless fields
	 * share one row; otherwise each is its own row, preceded by a generated title when it is of
	 * type 10 and its title belongs here. Rows stack downward and the container's height grows to
	 * their total.
	 */
	private void layoutVertical(SectionObjectInfo sectionObjectInfo, Object header, Vector<DisplayFieldInfo> allInfos, Vector<DisplayFieldInfo> alternatives) {
		HeaderInfo headerInfo = null; 
		FooterInfo footerInfo = null;
		boolean isGroupHeader = false;
		int loWidth,loHeight;
		if (header instanceof HeaderInfo) {
			headerInfo = (HeaderInfo) header;
			if (headerInfo.getHeaderType() == 0)  
				isGroupHeader = true;
			loWidth = headerInfo.getWidth();
			loHeight = headerInfo.getHeight();
			Object parent = headerInfo.getParent();
			if (parent instanceof GroupInfo) {
				((GroupInfo) parent).getGroupFieldInfo();
			}
		} else if (header instanceof FooterInfo) {
			footerInfo = (FooterInfo) header;
			if (footerInfo.getFooterType() == 0) { 
				isGroupHeader = true;
			}
			loWidth = footerInfo.getWidth();
			loHeight = footerInfo.getHeight();
			Object parent = footerInfo.getParent();
			if (parent instanceof GroupInfo) {
				((GroupInfo) parent).getGroupFieldInfo();
			}
		} else
			return;
		Object[] os = regroupFields(sectionObjectInfo, allInfos);

		Hashtable<String, Vector<DisplayFieldInfo>> rowCells = (Hashtable<String, Vector<DisplayFieldInfo>>) os[0];
		// When there are labelled rows, their cells first take the x of the reference column they
		// point to, through remapRefIndexes.
		if (rowCells.size() > 0 ){
			remapRefIndexes(allInfos, rowCells, alternatives);
		}
		Hashtable<String, DisplayFieldInfo> rowTitles = (Hashtable<String, DisplayFieldInfo>) os[1];
		Vector<DisplayFieldInfo> rowlessFields = (Vector<DisplayFieldInfo>) os[2];
		Vector<?> rowLabels = (Vector<?>) os[4];
		Vector<Object> availableFields = new Vector<Object>(0);
		int nextRowTotalHeight = 0;
		int allloHeight = 0;

		Vector<DisplayFieldInfo> specials = new Vector<DisplayFieldInfo>(0);
		for (int i = rowlessFields.size() - 1; i >= 0; i--) {
			DisplayFieldInfo dispField = rowlessFields.get(i);
			if (dispField.isSpecialLayout()) {
				specials.add(0, dispField);
				rowlessFields.remove(dispField);
			}
		}
		while (specials.size() > 0 || rowlessFields.size() > 0 || rowLabels.size() > 0) {
			availableFields.clear();
			DisplayFieldInfo maxDispField = null;
			if (isGroupHeader && rowlessFields.size() > 0) {
				availableFields.addAll(rowlessFields);
				rowlessFields.clear();
			} else {
				if (rowlessFields.size() > 0) {
					
					DisplayFieldInfo dispField = rowlessFields.get(0);
					if (dispField.getFieldType() == 10 && dispField.getTitleAttachingPlace() == header) {
						DisplayFieldInfo dispFieldClone = new DisplayFieldInfo(null, null, dispField.getDisplayName(), null, dispField.getWidth(), dispField.getHeight(), dispField.getX(), dispField.getY());
						dispFieldClone.setFieldType(9);
						Map<String, String> loTilProps = getTitleProps(dispField);
						dispFieldClone.setProperties(loTilProps);
						availableFields.add(dispFieldClone);
						allInfos.add(allInfos.indexOf(dispField), dispFieldClone);
					}
					availableFields.add(dispField);
					rowlessFields.remove(0);
				} else {
					if (specials.size() > 0) {
						availableFields.addAll(specials);
						specials.clear();
					} else {
						Object obj = rowLabels.get(0);
						Object row = rowTitles.get(obj);
						if (row != null) {
							availableFields.add(row);
						}
						Vector<?> dispFields = (Vector<?>) rowCells.get(obj);
						availableFields.addAll(dispFields);
						rowLabels.remove(0);
					}
				}
			}
			for (int i = 0; i < availableFields.size(); i++) {
				DisplayFieldInfo dispField = (DisplayFieldInfo) availableFields.get(i);
				dispField.setY(dispField.getY() + nextRowTotalHeight);
			}
			int[] loIntSize = measureFields(header, availableFields, false);
			// Widths shrink by container width over the row's summed width, capped at 1: an 8000
			// wide container and fields of 5000 and 5000 give 0.8, so 4000 wide fields at x 0 and
			// 4000. With no shrinking, x only jumps forward to a field's own x when that is
			// further right, keeping existing gaps.
			double scale = getScale(loWidth, loIntSize[0]);
			allloHeight = loIntSize[1];
			nextRowTotalHeight += allloHeight;
			int x = 0;
			if (maxDispField != null) {
				x = maxDispField.getX() + maxDispField.getWidth();
			}
			for (int i = 0; i < availableFields.size(); i++) {
				DisplayFieldInfo dispField = (DisplayFieldInfo) availableFields.get(i);
				if (scale == 1)
					if (x < dispField.getX())
						x = dispField.getX();
				int loFldWidth = dispField.getWidth();
				if (scale < 1) {
					loFldWidth = (int) (dispField.getWidth() * scale);
					
					dispField.setWidthValue(loFldWidth);
				}
				dispField.setX(x);				
				x += loFldWidth;
			}
		}
		if (loHeight < nextRowTotalHeight) {
			if (footerInfo != null)
				footerInfo.setHeight(nextRowTotalHeight);
			else if (headerInfo != null)
				headerInfo.setHeight(nextRowTotalHeight);
		}

	}

	/**
	 * After TableLogicImpl.adjustIndex, each labelled cell with a reference column index takes the
	 * x of the alternative at that index; -1 means no reference. The first index at or beyond the
	 * alternatives' size ends the whole pass, leaving the remaining cells as they were.
	 */
	private void remapRefIndexes(Vector<DisplayFieldInfo> allInfos,Hashtable<String, Vector<DisplayFieldInfo>> rowCells, Vector<DisplayFieldInfo> alternatives) {
		((TableLogicImpl) ObjectLogicFactory.getTableLogic()).adjustIndex(allInfos, rowCells, alternatives, 0, 1);
		Set<?> sets = rowCells.keySet();
		Vector<?> setOfKeys = new Vector<Object>(sets);
		Iterator<?> iterator = setOfKeys.iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			Vector<DisplayFieldInfo> displayFieldInfos = rowCells.get(key);
			Iterator<?> iterator2 = displayFieldInfos.iterator();
			while (iterator2.hasNext()) {
				DisplayFieldInfo displayFieldInfo = (DisplayFieldInfo) iterator2.next();
				if (displayFieldInfo.getRefClmIndex() < alternatives.size()){					 
					if(displayFieldInfo.getRefClmIndex() == -1){
						continue;
					}
					displayFieldInfo.setX(alternatives.get(displayFieldInfo.getRefClmIndex()).getX());
				} else{
					return;
				}
			}
		}

	}

	/**
	 * Arranges one header or footer after moving titles in front of their fields. Horizontal
	 * sections pass the disposed titles as fields to skip; vertical sections pass the detail's
	 * field list, whose x values labelled cells copy through remapRefIndexes, and then let
	 * TableLogicImpl reset the field order.
	 */
	private void layoutFooterOrHeader(SectionObjectInfo sectionObjectInfo,Object header, Vector<DisplayFieldInfo> allInfos, Vector<?> alternatives) {
		Vector<DisplayFieldInfo> disps = null;
		if (header instanceof HeaderInfo) {
			disps = ((HeaderInfo) header).getDisplayInfos();
		} else if (header instanceof FooterInfo) {
			disps = ((FooterInfo) header).getDisplayInfos();
		}
		if (disps == null || disps.size() == 0)
			return;		
		moveTitlesBefore(disps);
		
		int dispSize = disps.size();
		if (sectionObjectInfo.isHorizontal()) {
			layoutHorizontal(sectionObjectInfo,header, disps, alternatives);
		} else {
			layoutVertical(sectionObjectInfo,header, disps, allInfos);
			
			((TableLogicImpl) ObjectLogicFactory.getTableLogic()).resetOrderedFields(header, disps);
		}
	}

	/**
	 * Lays out a detail and returns the titles it placed or found, which the header and footer
	 * pass treats as fields to skip. A tiled detail only gets layoutTitles plus its gaps added to
	 * both dimensions and returns no titles. Otherwise fields are scaled to the detail and placed
	 * one after another, down y in horizontal sections and along x in vertical ones, with titles
	 * made where missing.
	 */
	private Vector<?> layoutDetail(SectionObjectInfo sectionObjectInfo,DetailInfo detailInfo) {
		if (detailInfo.isTileDetail()) {
			layoutTitles(sectionObjectInfo,detailInfo, new Vector<DisplayFieldInfo>());
			detailInfo.setHeight(detailInfo.getHeight() + detailInfo.getVerticalGap());
			detailInfo.setWidth(detailInfo.getWidth() + detailInfo.getHorizontalGap());
			return new Vector<Object>();
		} else {
			Vector<DisplayFieldInfo> laidTitles = new Vector<DisplayFieldInfo>(0);
			
			Vector<?> disps = detailInfo.getDisplayInfos();
			if (disps == null || disps.size() == 0)
				return laidTitles;
			int dispSize = disps.size();
			// Horizontal: heights scale by detail height over stacked height, with fields whose
			// title attaches here counted twice, and fields wider than the detail are narrowed to
			// its width; a true Width or Height mark keeps that dimension untouched.
			if (sectionObjectInfo.isHorizontal()) {
				int[] width_height = measureFields(detailInfo,disps,true);

				// 横向排列，宽为DetailPanel的高
				double newScale = getScale(detailInfo.getHeight(), width_height[1]);
				for (int i = 0; i < dispSize; i++) {
					DisplayFieldInfo disp = (DisplayFieldInfo) disps.get(i);
					if (disp.getWidth() > detailInfo.getWidth()) { 
						if (!hasMark(disp, "Width")) {
							disp.setWidthValue(detailInfo.getWidth());
						}
					}
					int height = (int) (disp.getHeight() * newScale);
					if (!hasMark(disp, "Height")) {
						disp.setHeightValue(height);
					}
				}
			} else {				
				// 纵向排列，高为DetailPanel的宽
				int[] loIntSize = measureFields(detailInfo, disps, false);
				// Vertical: widths scale by detail width over summed width and the detail grows to
				// the tallest field. Example: a 6000 wide detail with two 4000 wide fields and no
				// titles gives 0.75 and widths of 3000 each.
				double scale = getScale(detailInfo.getWidth(), loIntSize[0]);
				if (detailInfo.getHeight() < loIntSize[1]) {
					detailInfo.setHeight(loIntSize[1]);
				}
				for (int i = 0; i < dispSize; i++) {
					DisplayFieldInfo dispField = (DisplayFieldInfo) disps.get(i);
					int loFldWidth = (int) (dispField.getWidth() * scale);
					if (!hasMark(dispField, "Width")) {
						dispField.setWidthValue(loFldWidth);						
					}
				}
			}
			
			int x = 0;
			int y = 0;
			for (int i = 0; i < dispSize; i++) {
				DisplayFieldInfo temp = (DisplayFieldInfo) disps.get(i);
				// Type 9 fields, the type given to generated titles, are not placed.
				if (temp.getFieldType() == 9)
					continue;
				
				int loFldWidth = temp.getWidth();
				int loFldHeight = temp.getHeight();
				if (sectionObjectInfo.isHorizontal()) {
					setLocation(temp, 0, y);					
					y += loFldHeight;
				} else {					
					setLocation(temp, x, 0);				
					x += loFldWidth;
				}

				DisplayFieldInfo loTil = null;
				if (temp.getTitleAttachingPlace() == detailInfo) {
					if (detailInfo.isTileDetail()) {
						if (loFldWidth * 2 > detailInfo.getWidth()) {
							loFldWidth = detailInfo.getWidth() / 2;
						}
						temp.setWidthValue(loFldWidth);
						if (temp.getWidth() != loFldWidth) {
							loFldWidth = temp.getWidth();
						}
						loTil = new DisplayFieldInfo(null, null, temp.getDisplayName(), null, loFldWidth, loFldHeight, temp.getX(), temp.getY());
						Map<String, String> loTilProps = getTitleProps(temp);
						loTil.setProperties(loTilProps);
						temp.setX(temp.getX() + loFldWidth);
					} else {
						// Title in the detail itself: the field gives half its width to a title at
						// its old spot and moves right by that amount, so a 4000 wide field at x 0
						// becomes a 2000 title at 0 and a 2000 field at 2000. The width is read
						// back after setting in case the setter stores another value.
						int titleWidth = loFldWidth / 2;
						temp.setWidthValue(titleWidth);						
						if (temp.getWidth() != titleWidth) {
							titleWidth = temp.getWidth();
						}
						loTil = new DisplayFieldInfo(null, null, temp.getDisplayName(), null, titleWidth, loFldHeight, temp.getX(), temp.getY());
						Map<String, String> loTilProps = getTitleProps(temp);
						loTil.setProperties(loTilProps);
						temp.setX(temp.getX() + titleWidth);
					}
					if (loTil != null) {						
						loTil.setActionStatus(temp.getActionStatus());
						detailInfo.addDisplayInfo(loTil);
					}
				} else {
					
					// Title elsewhere: an existing title is reused; otherwise one the size of the
					// field is created, added to the container it attaches to, and that container
					// grows to cover it.
					loTil = temp.getTitle();					
					if (loTil == null && temp.getTitleAttachingPlace() != null) {
						loTil = new DisplayFieldInfo(null, null, temp.getDisplayName(), null, loFldWidth, loFldHeight, temp.getX(), temp.getY());
						Map<String, String> loTilProps = getTitleProps(temp);
						loTil.setProperties(loTilProps);
						loTil.setActionStatus(temp.getActionStatus());
						Object place = temp.getTitleAttachingPlace();
						// 将标题放入其附着的区域
						addTitleToContainer(sectionObjectInfo,place, loTil);
						ensureMinHeight(place, loTil.getY() + loTil.getHeight());
					}
				}
				if (loTil != null) {
					loTil.setFieldType(9);
					laidTitles.add(loTil); 
				}
			}
			return laidTitles;
		}
	}

	/**
	 * Partial layout for a detail: positions only fields from the first one with action status 1
	 * onward and makes titles for fields that have none. Earlier fields keep their places and only
	 * move the cursor to their far edge. Example, vertical: a 3000 wide field at x 0 and a new
	 * 2000 wide field place the new one at x 3000. A tiled detail is handled by layoutObject plus
	 * its gaps instead.
	 */
	private Vector<?> layoutDetailTitles(SectionObjectInfo sectionObjectInfo,DetailInfo detailInfo) {
		if (detailInfo.isTileDetail()) {
			layoutObject(sectionObjectInfo,detailInfo, null);
			detailInfo.setHeight(detailInfo.getHeight() + detailInfo.getVerticalGap());
			detailInfo.setWidth(detailInfo.getWidth() + detailInfo.getHorizontalGap());
			return new Vector<Object>();
		} else {
			Vector<DisplayFieldInfo> laidTitles = new Vector<DisplayFieldInfo>(0);			
			Vector<?> disps = detailInfo.getDisplayInfos();
			if (disps == null || disps.size() == 0)
				return laidTitles;
			Vector<?> disps2 = filterAfterSummary(disps);
			int dispSize = disps.size();
			int x = 0;
			int y = 0;
			for (int i = 0; i < dispSize; i++) {
				DisplayFieldInfo temp = (DisplayFieldInfo) disps.get(i);
				if (temp.getFieldType() == 9)
					continue;
				
				int loFldWidth = temp.getWidth();
				int loFldHeight = temp.getHeight();
				if (sectionObjectInfo.isHorizontal()) {
					if (disps2.contains(temp)) {
						setLocation(temp, 0, y);					
						y += loFldHeight;
					} else {
						y = temp.getY() + temp.getHeight();
					}
				} else {
					if (disps2.contains(temp)) {
						setLocation(temp, x, 0);
						
						x += loFldWidth;
					} else {
						x = temp.getX() + temp.getWidth();
					}
				}

				DisplayFieldInfo loTil = temp.getTitle();
				if (loTil == null && temp.getTitleAttachingPlace() != null) {
					loTil = new DisplayFieldInfo(null, null, temp.getDisplayName(), null, loFldWidth, loFldHeight, temp.getX(), temp.getY());
					Map<String, String> loTilProps = getTitleProps(temp);
					loTil.setProperties(loTilProps);
					loTil.setActionStatus(temp.getActionStatus());
					Object place = temp.getTitleAttachingPlace();
					
					addTitleToContainer(sectionObjectInfo, place, loTil);
					ensureMinHeight(place, loTil.getY() + loTil.getHeight());
				}
				if (loTil != null) {
					loTil.setFieldType(9);
					laidTitles.add(loTil); 
				}
			}
			return laidTitles;
		}
	}

	/**
	 * True only when the field's marks table maps the name to Boolean true; layoutDetail checks
	 * Width and Height marks to keep those dimensions out of scaling.
	 */
	private boolean hasMark(DisplayFieldInfo disp, String name) {
		Hashtable<?, ?> marks = disp.getMarks();
		if (marks != null) {
			Boolean loMarkTrue = (Boolean) marks.get(name);
			return loMarkTrue == null ? false : loMarkTrue.booleanValue();
		} else {
			return false;
		}
	}

	/**
	 * Returns the non-title fields from the first field with action status 1 to the end of the
	 * list; type 9 entries never qualify. Example: A, B with status 1, a title, C gives B, C.
	 */
	private Vector<?> filterAfterSummary(Vector<?> disps) {
		Vector<Object> disps2 = new Vector<Object>(0);
		boolean afterSum = false;
		for (int i = 0; i < disps.size(); i++) {
			DisplayFieldInfo temp = (DisplayFieldInfo) disps.get(i);
			if (afterSum && temp.getFieldType() != 9) {
				disps2.add(temp);
			} else if (temp.getActionStatus() == 1 && temp.getFieldType() != 9) {
				afterSum = true;
				disps2.add(temp);
			}
		}
		return disps2;
	}

	/**
	 * Splits fields into labelled rows and rowless fields through TableLogicImpl.reGroupFields;
	 * callers read indexes 0, 1, 2 and 4 of the returned array.
	 */
	private Object[] regroupFields(SectionObjectInfo sectionObjectInfo, Vector<DisplayFieldInfo> allInfos) {
		return ((TableLogicImpl) ObjectLogicFactory.getTableLogic()).reGroupFields(sectionObjectInfo.getUniverse(), sectionObjectInfo.getDataSet(), allInfos, true);
	}

	/**
	 * Moves each field's title to the slot just before the field. movedTitles keeps a title from
	 * being moved again when its field is met a second time after the shift. Example: F, T with T
	 * the title of F become T, F.
	 */
	private void moveTitlesBefore(Vector<DisplayFieldInfo> disps) {
		Vector<DisplayFieldInfo> movedTitles = new Vector<DisplayFieldInfo>(0);
		for (int i = 0; i < disps.size(); i++) {
			DisplayFieldInfo temp = disps.get(i);
			DisplayFieldInfo loTitle = temp.getTitle();
			if (loTitle != null && !movedTitles.contains(loTitle)) {
				disps.remove(loTitle);
				disps.add(disps.indexOf(temp), loTitle);
				movedTitles.add(loTitle);
			}
		}
	}

	/**
	 * True when any row's vector contains the object.
	 */
	private boolean containsInAnyValue(Hashtable<String,Vector<DisplayFieldInfo>> map ,Object flds) {
		Enumeration<String> keys = map.keys();
		String key;
		while (keys.hasMoreElements()) {
			 key = keys.nextElement();
			Vector<?> flds2 = (Vector<?>) map.get(key);
			if (flds2.contains(flds)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Appends every element of a possibly null vector.
	 */
	private void addAllNonEmpty(Vector<Object> allObjects, Vector<?> attachingObjects) {
		if (attachingObjects == null || attachingObjects.size() == 0)
			return;
		for (int i = 0; i < attachingObjects.size(); i++) {
			allObjects.add(attachingObjects.get(i));
		}
	}

	/**
	 * With horizontal true returns the widest width and the summed height, otherwise the summed
	 * width and the tallest height. Fields whose title attaches to this container count twice
	 * along the summed dimension to leave room for the title.
	 */
	private int[] measureFields(Object info, Vector<?> availableFields, boolean horizontal) {
		int maxWidth = 0;
		int totalHeight = 0;
		for (int i = 0, n = availableFields.size(); i < n; i++) {
			DisplayFieldInfo dispField = (DisplayFieldInfo) availableFields.get(i);
			if (horizontal) {
				maxWidth = dispField.getWidth() > maxWidth ? dispField.getWidth() : maxWidth;
				totalHeight += dispField.getHeight();
				if (dispField.getTitleAttachingPlace() == info)
					totalHeight += dispField.getHeight();
			} else {
				maxWidth += dispField.getWidth();
				totalHeight = dispField.getHeight() > totalHeight ? dispField.getHeight() : totalHeight;
				if (dispField.getTitleAttachingPlace() == info)
					maxWidth += dispField.getWidth();
			}
		}
		return new int[] { maxWidth, totalHeight };
	}

	/**
	 * Returns the farthest right edge and bottom edge of the fields, 0 for an empty list.
	 */
	private int[] measureBounds(Object info, Vector<?> storedInfos) {
		int totalX = 0;
		int totalY = 0;
		for (int i = 0; i < storedInfos.size(); i++) {
			DisplayFieldInfo temp = (DisplayFieldInfo) storedInfos.get(i);
			if (temp.getX() + temp.getWidth() > totalX) {
				totalX = temp.getX() + temp.getWidth();
			}
			if (temp.getY() + temp.getHeight() > totalY) {
				totalY = temp.getY() + temp.getHeight();
			}
		}
		int[] loSize = { totalX, totalY };
		return loSize;
	}

	/**
	 * Shrink factor, available over needed, capped at 1 so content is never enlarged: 6000 over
	 * 8000 gives 0.75, 8000 over 6000 gives 1.
	 */
	private double getScale(double header, double elwentsize) {
		double newScale = header / elwentsize;
		if (newScale > 1) {
			newScale = 1;
		}
		return newScale;
	}
	
	private void setLocation(DisplayFieldInfo obj, int x, int y) {
		obj.setX(x);
		obj.setY(y);
	}

	/**
	 * Adds a title to a header, footer or detail; in vertical sections the container also grows to
	 * at least the title's height.
	 */
	private void addTitleToContainer(SectionObjectInfo si,Object container, DisplayFieldInfo title) {
		if (container instanceof HeaderInfo) {
			HeaderInfo groupHeader = (HeaderInfo) container;
			groupHeader.addDisplayInfo(title);
			if (!si.isHorizontal()) {
				if (groupHeader.getHeight() < title.getHeight())
					groupHeader.setHeight(title.getHeight());
			}
		} else if (container instanceof FooterInfo) {
			FooterInfo groupFooter = (FooterInfo) container;
			groupFooter.addDisplayInfo(title);
			if (!si.isHorizontal()) {
				if (groupFooter.getHeight() < title.getHeight())
					groupFooter.setHeight(title.getHeight());
			}

		} else if (container instanceof DetailInfo) {
			DetailInfo groupDetail = (DetailInfo) container;
			groupDetail.addDisplayInfo(title);
			if (!si.isHorizontal()) {
				if (groupDetail.getHeight() < title.getHeight())
					groupDetail.setHeight(title.getHeight());
			}
		}
	}

	/**
	 * Places group name fields for one level of groups and recurses into their children.
	 * startPosition is the offset along the section's flow axis; it advances past each placed name
	 * field and by the group's indent, and later siblings in the same vector continue from the
	 * advanced value. A name that would overflow its header is aligned to the header's far edge
	 * instead and does not advance the position.
	 */
	private void layoutGroupNames(JetUUniverse universe, SectionObjectInfo sectionObjectInfo, Vector<?> groups, int startPosition) {
		JetRptDataSet loDataSet =sectionObjectInfo.getDataSet();
		for (int i = 0; i < groups.size(); i++) { 
			Object obj = groups.get(i);
			if (obj instanceof GroupInfo) {
				if (((GroupInfo) obj).getHeaderInfos().size() > 0) {
					HeaderInfo loInfo = ((HeaderInfo) ((GroupInfo) obj).getHeaderInfos().get(0));
					DisplayFieldInfo loField = (((GroupInfo) obj).getGroupFieldInfo());
					applyGroupNameProperties(universe, null, loDataSet, (GroupInfo) obj); // SYSTEM或正常字段名字确定
					
					int loInfoWidth = loInfo.getWidth();
					int loInfoHeight = loInfo.getHeight();
				
					if (sectionObjectInfo.isHorizontal()) {
						int loTempLoc = startPosition;						
						// Horizontal: the name is narrowed to the header width when wider, and its
						// y is startPosition unless that would pass the header height.
						if (loInfoWidth > 0 && loInfoWidth < loField.getWidth()) {
							loField.setWidthValue(loInfoWidth);															
						}
						if (loInfoHeight > 0 && loInfoHeight < loTempLoc + loField.getHeight()) {								
							loField.setY(loInfoHeight - loField.getHeight());								
						} else {
							loField.setY(startPosition);
							startPosition += loField.getHeight();
						}
					} else {
						// Vertical example: header 20000 wide, startPosition 0, name 3000 wide
						// gives x 0 and startPosition 3000; an indent of 4000 below then gives
						// 3000 + 4000 - 3000 = 4000 for the children.
						if (loInfoWidth > 0 && loInfoWidth < startPosition + loField.getWidth()) {															
							loField.setX(loInfoWidth - loField.getWidth());
						} else {								
							loField.setX(startPosition);
							startPosition += loField.getWidth();
						}
						if (loInfoHeight > 0 && loInfoHeight < loField.getHeight()) {
							loInfo.setHeight(loField.getHeight());								
						}
					}
					if (loField.getFieldName() == null) {
						loField.getBLName();
					}
					int loFldWidth = loField.getWidth();
					loField.getHeight();
					if (sectionObjectInfo.isHorizontal()) {
						offsetGroupFields(sectionObjectInfo,(GroupInfo) obj, 0, startPosition);
					} else {
						offsetGroupFields(sectionObjectInfo,(GroupInfo) obj, startPosition + loFldWidth, 0);
					}
				}
				
				// The indent step is reduced by the name's extent, which was already added when
				// the name was placed.
				if (((GroupInfo) obj).isIndentGroupName()) {
					DisplayFieldInfo temp = (((GroupInfo) obj).getGroupFieldInfo());
					if (sectionObjectInfo.isHorizontal()) {
						startPosition += ((GroupInfo) obj).getIndentSize() - temp.getHeight();
					} else {
						startPosition += ((GroupInfo) obj).getIndentSize() - temp.getWidth();
					}
				}
				
				layoutGroupNames(universe, sectionObjectInfo,((GroupInfo) obj).getChildren(), startPosition);
			}
		}
	}
	
	private void applyGroupNameProperties(JetUUniverse universe, IReport iReport,DataSet rptDataSet, GroupInfo groupInfo) {
		((TableLogicImpl) ObjectLogicFactory.getTableLogic()).checkGroupNameProperties(universe,iReport, rptDataSet,groupInfo);		
	}
	
	/**
	 * Shifts a group's header fields clear of its name field and records IndentX from the name's y
	 * (horizontal) or x (vertical). Only groups created with a group name are handled, and though
	 * footers are collected only headers are changed. In vertical sections a header with fields
	 * grows by the name field's height.
	 */
	private void offsetGroupFields(SectionObjectInfo si,GroupInfo groupInfo, int xMargin, int yMargin) {
		if (!groupInfo.doseCreateWithGroupName())
			return;
		Vector<Object> headerFooters = new Vector<Object>();
		addAllNonEmpty(headerFooters, groupInfo.getHeaderInfos());
		addAllNonEmpty(headerFooters, groupInfo.getFooterInfos());
		for (int i = 0; i < headerFooters.size(); i++) {
			Object headerFooter = headerFooters.get(i);
			if (headerFooter instanceof HeaderInfo) {
				
				if (si.isHorizontal()) {
					shiftDisplayInfos(si,groupInfo, xMargin, yMargin, ((HeaderInfo) headerFooter).getDisplayInfos());
					groupInfo.setProperty("IndentX", String.valueOf(groupInfo.getGroupFieldInfo().getY()));
				} else {
					Vector<DisplayFieldInfo> loDisplayInfos = ((HeaderInfo) headerFooter).getDisplayInfos();
					shiftDisplayInfos(si,groupInfo,xMargin, yMargin, loDisplayInfos);
					if (loDisplayInfos.size() > 0) {						
						((HeaderInfo) headerFooter).setHeight(((HeaderInfo) headerFooter).getHeight() + groupInfo.getGroupFieldInfo().getHeight());
					}
					groupInfo.setProperty("IndentX", String.valueOf(groupInfo.getGroupFieldInfo().getX()));
				}
			}
		}
	}
	
	/**
	 * Horizontal: fields move down by yMargin and, when the stacked height of the non-name fields
	 * plus yMargin exceeds a positive section height, heights shrink by (section height - yMargin)
	 * / stacked height; section 10000, yMargin 2000 and stacked 10000 give 0.8. Vertical: every
	 * field in the list moves down by the name field's height.
	 */
	private void shiftDisplayInfos(SectionObjectInfo si,GroupInfo groupInfo, int xMargin, int yMargin, Vector<DisplayFieldInfo> displayFieldInfoList) {
		float newScale = 1.0F;
		if (displayFieldInfoList == null || displayFieldInfoList.size() == 0) {
			return;
		}
		if (si.isHorizontal()) {
			int nowHeight = getTotalHeight(displayFieldInfoList, groupInfo.getGroupFieldInfo());
			if (si.getHeight() > 0 && yMargin + nowHeight > si.getHeight()) {
				newScale = (float) (si.getHeight() - yMargin) / nowHeight;
			}
		} else {
			int nowWidth = getTotalWidth(displayFieldInfoList, groupInfo.getGroupFieldInfo());
			if (si.getWidth() > 0 && xMargin + nowWidth > si.getWidth()) { 
				newScale = (float) (si.getWidth() - xMargin) / nowWidth;
			}
		}
		
		if (si.isHorizontal()) {
			int temp = yMargin;
			for (int i = 0; i < displayFieldInfoList.size(); i++) {
				DisplayFieldInfo loJFieldInfo = displayFieldInfoList.get(i);
				int fldWidth = loJFieldInfo.getWidth();
				int fldHeight = loJFieldInfo.getHeight();
				int loLeap = loJFieldInfo.getX();
				int loFldPos = loJFieldInfo.getY() + yMargin;				
				if (newScale != 1.0F)
					fldHeight = (int) (loJFieldInfo.getHeight() * newScale);
				setLocation(loJFieldInfo, loLeap, loFldPos);
				loJFieldInfo.setHeightValue(fldHeight);
				
			}
		} else {
			
			for (int i = 0; i < displayFieldInfoList.size(); i++) {
				DisplayFieldInfo loJFieldInfo = displayFieldInfoList.get(i);
				loJFieldInfo.setY(loJFieldInfo.getY() + groupInfo.getGroupFieldInfo().getHeight());
			}
	
		}
	}

	/**
	 * Sums field widths, skipping the group name field itself and counting non-positive widths as
	 * 6000; a null name field makes every entry skip and the sum 0. getTotalHeight does the same
	 * with heights and 1037.
	 */
	private int getTotalWidth(Vector<DisplayFieldInfo> displayInfo, DisplayFieldInfo loField) {
		int allWidth = 0;
		for (int i = 0; i < displayInfo.size(); i++) {
			DisplayFieldInfo loJFieldInfo = displayInfo.get(i);
			if (loField == null || loJFieldInfo == loField)
				continue;
			allWidth += loJFieldInfo.getWidth() > 0 ? loJFieldInfo.getWidth() : 6000;
		}
		return allWidth;
	}

	private int getTotalHeight(Vector<DisplayFieldInfo> displayInfo, DisplayFieldInfo loField) {
		int allHeight = 0;
		for (int i = 0; i < displayInfo.size(); i++) {
			DisplayFieldInfo loJFieldInfo = displayInfo.get(i);
			if (loField == null || loJFieldInfo == loField)
				continue;
			allHeight += loJFieldInfo.getHeight() > 0 ? loJFieldInfo.getHeight() : 1037;
		}
		return allHeight;
	}

	private Map<String, String> getTitleProps(DisplayFieldInfo dispField) {
		return ((TableLogicImpl) ObjectLogicFactory.getTableLogic()).getTitleProps(dispField);
	}
		
	/**
	 * Depth-first walk of body children: details go to the first vector, groups to the second in
	 * pre-order, and each group's headers and footers are added before its nested content.
	 */
	private void collectChildInfos(Vector<Object> detailInfos, Vector<GroupInfo> groupInfos, Vector<?> children) {
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof DetailInfo) { 
				detailInfos.add(child);
			} else if (child instanceof GroupInfo) {
				groupInfos.add((GroupInfo) child);
				addAllNonEmpty(detailInfos, ((GroupInfo) child).getHeaderInfos());
				addAllNonEmpty(detailInfos, ((GroupInfo) child).getFooterInfos());
				collectChildInfos(detailInfos, groupInfos, ((GroupInfo) child).getChildren());
			}
		}
	}

	/**
	 * Lists the names a conditional format on the field may refer to, or null without a universe
	 * or bound data container. The dataset's query info is resolved through ScheduleTools; without
	 * it the resource list is empty. With bUseShort false the result is upper-case resource names
	 * passing isValid. With bUseShort true the business view is walked: elements of type 4 or 7
	 * must be in the resource list and pass isValid, type 5 elements are always listed, then valid
	 * on-the-fly formulas and all on-the-fly measures follow.
	 */
	@Override
	public List<String> getAvailableRscListForConditionFM(JetUUniverse universe, JetRptField field, boolean bUseShort) {
		IDataContainer container = getBindDataContainer(field);
		if (universe == null || !(container instanceof IDataContainer)) {
			return null;
		}
		IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf((JetObject) container);
		List<String> retValue = new Vector<String>();
		DataSet dataSet = getUsedDataSet(container);
		QueryInfo queryInfo = dataSet.getQueryInfo();
		queryInfo = ScheduleTools.getAvailableQueryInfo(queryInfo, universe);

		Vector<JetUResourceEntity> rscs;
		if (queryInfo == null) {
			rscs = new Vector<JetUResourceEntity>();
		} else {
			rscs = universe.getAvailableResourceEntitys(queryInfo.getDatasourceName(), queryInfo.getQueryName());
		}
		if (!bUseShort) {
			JetUResourceEntity jer;
			for (int i = 0; i < rscs.size(); i++) {
				jer = rscs.get(i);
				if (!isValid(universe, dataSet, jer, getParentSection(field))) {
					continue;
				}
				retValue.add(jer.getResourceNameInUpperCase());
			}
		} else {
			Scope scope = new Scope(universe, report, dataSet);
			UnifiedBusinessView view = scope.getBusinessView();
			TreeIterater loIter = new TreeIterater(view, false);
			Object obj;
			while ((obj = loIter.next()) != null) {
				if (!(obj instanceof BLNode)) {
					continue;
				}
				BLNode bln = (BLNode) obj;
				if (bln.getElementType() == 4 || bln.getElementType() == 7) {
					String name = ((DataElementInfo) bln).getQualifyDisplayName();
					JetUResourceEntity jer = scope.getResourceEntity((DataElementInfo) obj);
					if (!rscs.contains(jer)) { // 数据集中不包含该字段
						continue;
					}
					if (!isValid(universe, dataSet, jer, getParentSection(field))) {
						continue;
					}
					retValue.add(name);
				} else if (bln.getElementType() == 5) {
					retValue.add(((DataElementInfo) bln).getQualifyDisplayName());
				}
			}
			OnTheFlyFormulaMeasureLogic otfMeasureLogic = ObjectLogicFactory.getOnTheFlyFormulaMeasureLogic();
			
			List<JetRptFlyFormula> loFlyFormulaList = otfMeasureLogic.getJetRptFlyFormulaList(scope);
			// 2.加入实时公式
			for (int i = 0, size = loFlyFormulaList.size(); i < size; i++) {
				JetRptFlyFormula jff = loFlyFormulaList.get(i);
				JetUResourceEntity jer = scope.getResourceEntity(jff);
				if (!isValid(universe, dataSet, jer, getParentSection(field))) {
					continue;
				}
				retValue.add(jff.getQualifyDisplayName());
			}
			// 3.加入实时度量
			List<JetRptFlyMeasure> flyMeasureList = otfMeasureLogic.getJetRptFlyMeasureList(scope);
			for (int i = 0, size = flyMeasureList.size(); i < size; i++) {
				JetRptFlyMeasure jfm = flyMeasureList.get(i);
				retValue.add(jfm.getQualifyDisplayName());
			}
		}
		return retValue;
	}

	/**
	 * Nearest JetRptSection strictly above the object, or null when none is found or the object is
	 * null.
	 */
	private JetRptSection getParentSection(JetRptObject object) {
		if (object == null) {
			return null;
		}
		JetRptObject parent = (JetRptObject) object.getParent();
		if (parent instanceof JetRptSection) {
			return (JetRptSection) parent;
		}
		return getParentSection(parent);
	}

	/**
	 * A resource qualifies only when it exists, has a column description and a comparable SQL
	 * type; then DB fields pass, parameters fail, summaries and formulas depend on the section,
	 * and other kinds fail.
	 */
	private boolean isValid(JetUUniverse universe, DataSet dataSet, JetUResourceEntity jer, JetRptSection section) {
		if (jer == null) {
			return false; // 数据集中不包含该字段
		}
		DbColDesc loDbColDesc = jer.getColDesc();
		if (loDbColDesc == null) {
			return false;
		}
		int loType = loDbColDesc.getSqlType();
		if (!DataTypeUtils.isCompareAble(loType)) { // 字段类型不可比较
			return false;
		}
		if (jer instanceof JetUDBField) {
			return true;
		} else if (jer instanceof JetUParameter) {
			return false;
		} else if (jer instanceof JetUSummary) {
			if (isValid((JetUSummary) jer, section)) {
				return true;
			}
		} else if (jer instanceof JetUFormula) {
			if (isValid(universe, dataSet, (JetUFormula) jer, section)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Dynamic summaries store an integer level in groupByFld: 0 fits anywhere; a negative level -n
	 * fits when the section's parent group has level + 1 >= n, a top-level group being level 0, so
	 * -2 fits inside a group nested once but not a top-level one; positive levels and sections
	 * outside a group fail, and a non-numeric value throws. Static summaries never fit a detail;
	 * in a group header or footer they need a case-insensitive match with groupBy, or a null
	 * groupBy with an empty groupByFld; elsewhere an empty groupByFld.
	 */
	private boolean isValid(JetUSummary summary, JetRptSection section) {
		String groupByFld = summary.getGroupByFld();
		if (ReportTools.isUseDynamicSummary(summary)) { //动态汇总
			int loGroupByField = Integer.parseInt(groupByFld);
			if (loGroupByField == 0) {
				return true;
			} else if (loGroupByField < 0) {
				loGroupByField = -loGroupByField;
				JetRptObject parent = (JetRptObject) section.getParent();
				if (parent instanceof JetRptGroupPanel) {
					if (getGroupLevel((JetRptGroupPanel) parent) + 1 >= loGroupByField){
						return true;
					} else{
						return false;
					}
				}
			}
			return false;
		} else { // 非动态汇总
			if (section instanceof JetRptDetailPanel) {
				return false;
			} else if (section instanceof JetRptGroupFooterPanel || section instanceof JetRptGroupHeaderPanel) {
				String lcCurFld = ((JetRptGroupPanel) section.getParent()).groupBy.get();
				if (lcCurFld != null && groupByFld != null && groupByFld.equalsIgnoreCase(lcCurFld)) {
					return true;
				} else if (lcCurFld == null && (groupByFld == null || groupByFld.trim().length() == 0)) {
					return true;
				}
				return false;
			} else {
				return groupByFld == null || groupByFld.trim().length() == 0;
			}
		}
	}

	/**
	 * Number of group panels above this one; a group whose parent is not a group is level 0.
	 */
	private int getGroupLevel(JetRptGroupPanel groupPanel) {
		int key = 0;
		while (groupPanel.getParent() instanceof JetRptGroupPanel) {
			key++;
			groupPanel = (JetRptGroupPanel) groupPanel.getParent();
		}
		return key;
	}

	/**
	 * A formula qualifies only when it parsed and every name it references resolves in the
	 * dataset's source and query to a DB field, a summary valid for the section, or a formula
	 * whose type from ReportTools is 100; an unresolved name or any other kind fails, and no
	 * universe means false.
	 */
	private boolean isValid(JetUUniverse universe, DataSet dataSet, JetUFormula jufma, JetRptSection section) {
		if (universe == null) {
			return false;
		}
		FormulaInfo formulaInfo = jufma.getFormulaInfo();
		if (formulaInfo.parseOK) {
			Vector<?> refFormula = formulaInfo.refFormula;
			if (refFormula != null) {
				int refFormulaSize = refFormula.size();
				for (int j = 0; j < refFormulaSize; j++) {
					String refFormulaName = (String) refFormula.elementAt(j);
					JetUResourceEntity loResourceEntity = universe.getResourceByName(dataSet.getDataSourceName(), dataSet.getQueryName(), refFormulaName);
					if (loResourceEntity instanceof JetUDBField) {
						continue;
					} else if (loResourceEntity instanceof JetUSummary) {
						if (isValid((JetUSummary) loResourceEntity, section)){
							continue;
						}else{
							return false;
						}
					} else if (loResourceEntity instanceof JetUFormula) {
						int loFormulaType = ReportTools.getFormulaType(universe, dataSet.getDataSourceName(), (JetUFormula) loResourceEntity);
						if (loFormulaType == 100){
							continue;
						}else{
							return false;
						}
					}
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Names the section maps to: when it sits in a group panel other than a report panel, the
	 * upper-cased group-by comes first, sNGroupBy for datasets of resource type 0 or 3, otherwise
	 * blColumnName mapped by the dataset logic, and a null group-by adds nothing. The inherited
	 * used mapping names of the section follow.
	 */
	@Override
	public Vector<String> getSectionMappingNames(JetUUniverse universe, JetRptSection section) {
		Vector<String> v = new Vector<String>();
		JetContainable parent = section.getParent();
		if (parent instanceof JetRptGroupPanel && !(parent instanceof JetRptReportPanel)) {
			JetRptGroupPanel loGroupPanel = (JetRptGroupPanel) parent;
			DataSet dataSet = getUsedDataSet(section);
			String lcUsedGroupBy = null;
			if (dataSet.getDataResourceType() != 0 && dataSet.getDataResourceType() != 3) {
				String lcBlColumnName = loGroupPanel.blColumnName.get();
				lcUsedGroupBy = ObjectLogicFactory.getDataSetLogic().getRefMappingName(universe, null, dataSet, lcBlColumnName, true);
			} else {
				lcUsedGroupBy = loGroupPanel.sNGroupBy;
			}
			if(lcUsedGroupBy!=null){
				v.add(lcUsedGroupBy.toUpperCase());
			}			
		}
		v.addAll(getUsedMappingNames(universe, null, section, true, true,true));
		return v;
	}
	
	/**
	 * Passes the negated nonBl flag on to AbstractGroupLogicImpl; createGroupPanel derives nonBl
	 * from the dataset type, while setGroupInfo always passes true.
	 */
	private void fillGroupInfo(JetRptGroupPanel groupPanel,GroupInfo groupInfo,boolean nonBl){
		AbstractGroupLogicImpl.fillGroupInfoToGroup(groupInfo, groupPanel, !nonBl);
	}
	
	/**
	 * 清除分组区上的分组信息，并按给定的分组信息重新填充。
	 */
	@Override
	public void setGroupInfo(JetRptGroupPanel groupPanel, GroupInfo groupInfo) {
		// Existing group settings are cleared before the GroupInfo is written, and the refill
		// always runs with nonBl true.
		AbstractGroupLogicImpl.clearGroupInfoOnGroup(groupPanel);
		fillGroupInfo(groupPanel, groupInfo, true);	
	}
	
	/**
	 * 按分组信息调整SYSTEM分组名字段的显示名及属性。
	 */
	@Override
	public void resetGroupName(JetUUniverse universe, DataSet dSet, JetRptGroupPanel groupPanel, GroupInfo groupInfo) {		
		// Without a group name field nothing changes; otherwise its display name follows the
		// GroupInfo and its properties are reapplied when the group field info carries any.
		JetRptSystemField groupNameField = findSystemField(groupPanel);		
		if(groupNameField!=null){
			groupNameField.displayName.set(groupInfo.getGroupFieldName());
			if(groupInfo.getGroupFieldInfo().getProperties()!=null){
				setPropertiesFromMap(groupNameField, groupInfo.getGroupFieldInfo().getPropertyValues(), null, null, false);
			}
		}		
	}
	/**
	 * Inside the add methods, their flowPosition parameters shadow this constant.
	 */
	private static final boolean flowPosition = true;
	
}
