package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBLColumnable;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.dataengine.groupengine.GroupConstant;
import jet.icontrols.PropValueInfo;
import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptObject;
import jet.report.onTheFlyFormula.JetRptFlyFormula;
import jet.report.onTheFlyFormula.Scope;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FilterInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.ObjectPropVFInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.DataSet;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

/**
 *	provide a implements for TableLogic
 */
class TableLogicImpl extends DataContainerLogicImpl implements TableLogic {

	/**
	 *	characteristic of globe 
	 */
	private class TableRelatedData {

		private JetUUniverse		universe		;
		private DataSet				dataSet			;
		private DataSet				otherDataSet	;
		private IReport				report			;
		private JetRptNewTable		table			;

		private boolean				dirty			= false;
		
		private Vector				fieldList		= new Vector();
		private Vector				tableCells		= new Vector();

		TableRelatedData(JetUUniverse universe) {
			this.universe	= universe	;
		}
	}

	/**
	 *	characteristic of table region
	 */
	private class DefaultTableStatus {
		private boolean				detailsInvisible	= true;
		private boolean				createGroupColumn	= true;
		private boolean				combineGroupHeader	= true;

		private boolean				detailColumnsOk		= true;

		private Vector				allRows				= new Vector();
		private Vector				footers				= new Vector();
		private Vector				details				= new Vector();
		private JetRptTableDetail	detail				= null;
	}
	
	/**
	 *	characteristic of infos that count finish
	 */
	private class TableContents {
		Vector	gpInfos			= new Vector();
		Vector	detailInfos		= new Vector();
		Vector	fldInfos		= new Vector();
		Vector	hInfos			= new Vector();
		Vector	fInfos			= new Vector();
		Vector	gNameTitle		= new Vector();

		int		dcNum			= 0;
		int		ccNum			= 0;
		int		gcNum			= 0;
		int		scNum			= 0;
		int		tableType		= 0;

		boolean	hideDetail		= false;
		boolean showGC			= false;
	}
	
	/**
	 *	get Universe info
	 */ 
	private void getUnit(DisplayFieldInfo			tmpFld,
						JetRptDBField			currentFld,
						DataSet					dataSet, 
						JetUUniverse			universe,
						IReport					report) {
						
		// With any of these null, tmpFld is left unchanged.
		if (universe == null || dataSet == null || currentFld == null || tmpFld == null) {
			return;
		}

		Scope scope = new Scope(universe, report, dataSet);

		// A non-blank business-logic column name takes precedence. Only without one is the field
		// looked up by its plain column name.
		if (currentFld.blColumnName.get() != null && currentFld.blColumnName.get().trim().length() != 0) {
			BLNode node = scope.getBLNodeByQualifiedDisplayName(currentFld.blColumnName.get());
			if (node != null && node instanceof DataElementInfo) {
				if (node instanceof MeasureInfo) {
					// Measures carry no group-by field, so null is passed.
					tmpFld.setSummaryInfo(true, ((MeasureInfo)node).getAggFunction(), null);
					tmpFld.setSumOnFieldName(((MeasureInfo)node).getRefMappingName());
				}
				else if (node instanceof JetRptFlyFormula) {
					tmpFld.setFormula(true);
				}
			}
		}
		else {
			JetUResourceEntity node = scope.getResourceEntity(currentFld.columnName.get(), false);
			// These two checks are independent, so one entity can set both the summary info and
			// the formula flag.
			if (node instanceof JetUSummary) {
				JetUSummary summary = (JetUSummary)node;
				tmpFld.setSummaryInfo(true, summary.getFunction(), summary.getGroupByFld());
				tmpFld.setSumOnFieldName(summary.getFieldName());
			}

			if (node instanceof JetUFormula) {
				tmpFld.setFormula(true);
			}
		}
	}
	
	/**
	 *	get universe property 
	 */ 
	private void getUniverse(DisplayFieldInfo fldInfo, JetRptObject rObj) {

		Hashtable propertyTable = rObj.getProperties();
		Enumeration enumKey		= propertyTable.keys();
		while (enumKey.hasMoreElements()) {
			String pName	= (String) enumKey.nextElement();

			// Null names and the refMode and renderType properties are not copied.
			if (pName == null || pName.equals("refMode") || "renderType".equals(pName)) {
				continue;
			}

			JetProperty property = (JetProperty) propertyTable.get(pName);

			// Column, reference and business-logic column bindings are not copied as plain values.
			if (property == null || property instanceof JetColumnable 
				|| property instanceof JetReference 
				|| property instanceof JetBLColumnable) {
				continue;
			}

			if (pName != null) {
				fldInfo.setPropertyValue(pName, property.getCurrentValue());
			}
		}
	}

	/**
	 *	build filter info from a group filter 
	 */ 
	private FilterInfo getUsedDataSet(JetRptGroupFilter filter) {
		return new FilterInfo(filter.not.get(), filter.func.get(), filter.dbField.get()
							, filter.exp1.get(), filter.oper.get(), filter.exp2.get(), filter.more.get());
	}

	/**
	 *	get group vector value 
	 */ 
	private GroupInfo getValue(TableRelatedData data, JetRptTableGroup group, TableInfo table) {

		int intRpr;
		// summary groups have no order
		if (group.groupType.get() == 2) {
			intRpr	= -1 ;
		}
		else {
			intRpr	= GroupConstant.getOrderForString(group.groupOrder.get()) ;
		}

		String table0Name		= "";
		String table1Name		= "";
		// table1Name is filled only for business-logic data sets. table0Name always comes from the
		// group-by column's display name unless that column was changed by another object.
		if (data.dataSet.fromBl()) {
			if (group.blColumnName.isChangeByOther()) {
				table1Name	= group.blColumnName.getChangeByObjectName();
			} else {
				table1Name	= group.blColumnName.get();
			}
			// groupBy must be a JetColumnName here, or the cast throws.
			table0Name = ((JetColumnName) group.groupBy).getDispName();
		} else {
			if (group.groupBy.isChangeByOther()) {
				table0Name	= group.groupBy.getChangeByObjectName();
			} else {
				table0Name	= ((JetColumnName)group.groupBy).getDispName();
			} 
		}
		GroupInfo groupInfo = new GroupInfo(table1Name, table0Name, intRpr, group.getSpecialFunction());

		groupInfo.setGroupType(group.groupType.get());
		
		// Nested groups are converted by recursion through getValue, so the whole group tree is
		// built depth first in child order.
		this.getValueObj(data, groupInfo, group, table);
		
		// The group-name field takes its field and business-logic names from the group, so it
		// follows the group-by column. Without a template, no group field info is set.
		DisplayFieldInfo groupName	= this.getTemplateInfo(data, this.getGroupName(group));
		if(groupName != null){
			String fieldName = groupInfo.getGroupFieldName();
			String blName = groupInfo.getBLName();
			groupName.setFieldName(fieldName);
			groupName.setBLName(blName);
			groupInfo.setGroupFieldInfo(groupName);
		}
		
		groupInfo.setInstName(group.getInstNameDirectly()); 
		// Groups read from an existing table start with action status 0. getX handles status 1
		// separately.
		groupInfo.setActionStatus(0);

		return groupInfo;
	}

	/**
	 *	fill the group info with its headers, footers, children, filters and sorts 
	 */ 
	private void getValueObj(TableRelatedData data, GroupInfo groupInfo, JetRptTableGroup group, TableInfo table) {

		Vector children			= group.getChildren();

		Vector header			= new Vector();
		Vector footer			= new Vector();
		Vector usedDataSet		= new Vector();
		for (int i = 0; i < children.size(); i++) {
			JetRptObject element = (JetRptObject) children.elementAt(i);
			if (element instanceof JetRptTableGroupHeader) {
				header.add(getTableGrid(data, (JetRptTableGroupHeader)element));
			} else if (element instanceof JetRptTableGroupFooter) {
				footer.add(getTableGroup(data, (JetRptTableGroupFooter)element));
			} else if (element instanceof JetRptTableGroup) {
				groupInfo.addChild(getValue(data, (JetRptTableGroup)element, table));
			} else if (element instanceof JetRptTableDetail) {
				groupInfo.addChild(getTableGroupColumns(data, (JetRptTableDetail)element));
			} else if (element instanceof JetRptGroupFilter) {
				usedDataSet.add(getUsedDataSet((JetRptGroupFilter)element));
			}
		}
		groupInfo.setHeaderInfos(header);
		groupInfo.setFooterInfos(footer);

		// Exactly one of the spec and adv options is set; the other is cleared to null.
		if (group.groupType.get() == 2) {
			groupInfo.setSpecOption(getTableSummaryColumns(group, table));
			groupInfo.setAdvOption(null);
		}
		else {
			groupInfo.setAdvOption(getTableRowObj(group));
			groupInfo.setSpecOption(null);
		}

		groupInfo.setGroupFilterInfos(usedDataSet);
		groupInfo.setSortInfos(getTableRow(group));
	}
	
	/**
	 *	get column infos of the table 
	 */ 
	private Vector getValueType(JetRptNewTable table) {
		DataSet dataSet				= this.getUsedDataSet(table);
		Vector tableType	 		= new Vector();
		Vector columns 		 		= table.getTableColumns();
	
		for (int i = 0; i < columns.size(); i ++) {
			tableType.add(getViewLogic(dataSet, (JetRptTableColumn)columns.elementAt(i), i));
		}
		return tableType;
	}

	/**
	 *	get column info 
	 */ 
	private ColumnInfo getViewLogic(DataSet dataSet, JetRptTableColumn tmpRptColumn, int clmIndex){

		ColumnInfo cInfo;

		if(tmpRptColumn instanceof JetRptTableGroupColumn) {
			// Kind codes: 0 is a group column, 1 a detail column, 2 a summary column and 3
			// anything else.
			cInfo = new ColumnInfo(0);
		} else if(tmpRptColumn instanceof JetRptTableDetailColumn) {
			cInfo = new ColumnInfo(1);
		} else if (tmpRptColumn instanceof JetRptTableSummaryColumn) {
			cInfo = new ColumnInfo(2);
		} else {
			cInfo = new ColumnInfo(3);
		}

		// clmIndex is the column's position in table.getTableColumns().
		cInfo.setBindDataName(tmpRptColumn.getBindDataName());
		cInfo.setClmIndex(clmIndex);
		getWidth(cInfo, tmpRptColumn);

		return cInfo;
	}

	/**
	 *	copy the current property values of the object into the info 
	 */ 
	private void getWidth(Object info, JetRptObject rptObj){
		// Copies every non-null property value into info. Nothing is copied unless info is an
		// ObjectPropVFInfo.
		Hashtable	tmpHslist = rptObj.getProperties();

		Enumeration tmpEnum = tmpHslist.keys();
		while(tmpEnum.hasMoreElements()){
			String 	tmpPName	= (String)tmpEnum.nextElement();
			JetProperty valueItem	= (JetProperty)tmpHslist.get(tmpPName);
			if(valueItem != null){ 
				PropValueInfo tmpVI	= valueItem.getCurrentValue();
				if(info instanceof ObjectPropVFInfo)
				((ObjectPropVFInfo)info).setPropertyValue(tmpPName , tmpVI);
			}
		}
	}

	/**
	 *	invisible table row 
	 */ 
	private void getX(TableInfo table, IReport report, JetRptNewTable rptTable){

		DefaultTableStatus status		= this.getParent(rptTable);

		TableContents tContent			= this.isStyleInherit(table);

		boolean				ok			= status.detailColumnsOk;
		JetRptTableDetail 	first		= status.detail;

		Vector detailInfos	= tContent.detailInfos;

		// The first DetailInfo's Invisible value decides the state for all details.
		if (detailInfos.size() > 0) {
			DetailInfo firstDetail	= (DetailInfo)(detailInfos.elementAt(0));
			PropValueInfo prop		= firstDetail.getPropertyValue("Invisible");

			((JetRptTableDetail)status.allRows.get(0)).getInvisible().getCurrentValue();
			boolean newInvisible	= this.getGroupPanels(prop);

			// Nothing is changed unless the requested invisibility differs from the current
			// status.
			if (newInvisible != status.detailsInvisible) {
				ok		= newInvisible;
				first	= newInvisible ? null : getTableColumns(rptTable.getAllRows());

				for (int i2 = 0, size = status.footers.size(); i2 < size; i2++) {
					JetRptTableDetailColumn column = (JetRptTableDetailColumn)status.footers.elementAt(i2);
					// When hiding, a detail column becomes invisible only if every one of its
					// cells sits in a table header, footer or detail row, or is empty. Any filled
					// cell in another row keeps the column visible. The check i == ir.size() means
					// the loop ended without a break.
					if (newInvisible) {
						Vector ir = getIReportOf(column);
						int i = 0;
						for (; i < ir.size(); i++) {
							JetRptTableCell cell = (JetRptTableCell)ir.elementAt(i);
							JetContainable parent = cell.getParent();
							if (!(parent instanceof JetRptTableHeader
							|| parent instanceof JetRptTableFooter
							|| parent instanceof JetRptTableDetail
							|| cell.getChildren().size() == 0)) {
								break;
							}
						}
						if (i == ir.size()) {
							this.getGroupNameContainer(column.getInvisible(), String.valueOf(newInvisible), true);
						}
					}
					else {
						// When showing, only columns whose state differs are flipped.
						if (column.isInvisible() != newInvisible) {
							this.getGroupNameContainer(column.getInvisible(), String.valueOf(newInvisible), true);
						}
					}
				}
				// Invisible and Suppressed are both set to the same value on every detail.
				for (int i = 0; i < detailInfos.size(); i++) {
					DetailInfo detailInfo = (DetailInfo)detailInfos.elementAt(i);
					detailInfo.setProperty("Invisible", prop);
					detailInfo.setProperty("Suppressed", prop);
				}
			}
		}

		Vector gpInfos = tContent.gpInfos;
		if (gpInfos.size() > 0) {
			for (int i = 0; i < gpInfos.size(); i ++) {
				GroupInfo gpInfo = (GroupInfo) gpInfos.get(i);
				if (gpInfo.getActionStatus() == 1) {
					checkGroupNameProperties(table.getUniverse(), report, table.getDataSet(), gpInfo);
				}
				else {
					checkGroupNameSpecialFunctionFormat(table.getUniverse(), report, table.getDataSet(), gpInfo);
				}
			}

			GroupInfo firstGroup = (GroupInfo)gpInfos.elementAt(0);
			// Group columns are toggled only when the first group's setting changed. A column ends
			// up invisible exactly when no group column is to be created.
			if (firstGroup.isCreateGroupColumn() != status.createGroupColumn) {
				for (int i2 = 0, size = status.details.size(); i2 < size; i2++) {
					JetRptTableGroupColumn column = (JetRptTableGroupColumn)status.details.elementAt(i2);
					if (column.isInvisible() == firstGroup.isCreateGroupColumn()) {
						this.getGroupNameContainer(column.getInvisible(), String.valueOf(!firstGroup.isCreateGroupColumn()), true);
					}
				}
			}

			if (firstGroup.isCombineGroupHeader()) {
				// Combining applies when details are invisible or there is no first detail row.
				// Otherwise each group keeps its own header, placed at location 2 and anchored at
				// first.
				if (ok || first == null) {
					GroupInfo lastGroup = (GroupInfo)gpInfos.elementAt(gpInfos.size()-1);

					JetRptTableRowObject firstRow = null;
					// firstRow comes from the first header of the last group, and only when that
					// group is not action status 1. Its instance name must resolve to a
					// JetRptTableGroup in rptTable.
					if (lastGroup.getActionStatus() != 1) {
						JetRptTableGroup group = (JetRptTableGroup)rptTable.nameToObject(lastGroup.getInstName());
						Vector headers = group.getHeaders();
						if (headers.size() > 0) {
							firstRow = (JetRptTableRowObject)headers.elementAt(0);
						}
					}

					for (int i = 0; i < gpInfos.size(); i++) {
						GroupInfo gpInfo = (GroupInfo)gpInfos.elementAt(i);
						// The last group gets the opposite flags from all the groups before it.
						if (i == gpInfos.size()-1) {
							this.keySet(gpInfo.getHeaderInfos(), false);
							this.keys(gpInfo.getFooterInfos(), true);
						}
						else {
							this.keySet(gpInfo.getHeaderInfos(), true);
							this.keys(gpInfo.getFooterInfos(), false);
						}
						// Groups with action status 1 go to location 2 anchored at firstRow when
						// the last group has another status, and to location 1 otherwise.
						if (gpInfo.getActionStatus() == 1) {
							if (lastGroup.getActionStatus() != 1) {
								gpInfo.setGroupNameRowLocation(2);
								gpInfo.setFirstVisibleRow(firstRow);
							}
							else {
								gpInfo.setGroupNameRowLocation(1);
							}
						}
					}
				} 
				else {
					for (int i = 0; i < gpInfos.size(); i++) {
						GroupInfo gpInfo = (GroupInfo)gpInfos.elementAt(i);
						this.keySet(gpInfo.getHeaderInfos(), true);
						this.keys(gpInfo.getFooterInfos(), false);

						if (gpInfo.getActionStatus() == 1) {
							gpInfo.setGroupNameRowLocation(2);
							gpInfo.setFirstVisibleRow(first);
						}
					}
				}
			}
		}
	}

	/**
	 *	Get the coordinate info of the display field in the Table 
	 */
	@Override
	public void count(TableInfo tableInfo){
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "Count Table... horizontal :"+tableInfo.isHorizontal() +"  align sum V= "+tableInfo.isAlignSummaryVertically()+"  way= "+tableInfo.getCreateTableWay());
		}
		getXIndex(tableInfo);		
	}

	/**
	 *	Get the coordinate info of the display field in the Table 
	 */
	private TableContents getXIndex(TableInfo tableInfo){
		
		// The result is computed once per TableInfo and cached there. Later calls return the
		// cached contents even if the TableInfo has changed since.
		if(tableInfo.getCountedTableContents() != null){
			return (TableContents)tableInfo.getCountedTableContents();
		}
		
		TableContents tableContents = getY(tableInfo);
		isTitle(tableContents);
			
		tableInfo.setCountedTableContents(tableContents);
			
		return tableContents;
	}
	
	/**
	 *	Get the coordinate info of the display field in the Table 
	 */
	private TableContents getY(TableInfo tableInfo){
		boolean showTrace = JRLog.isTrace(6)  ? true : false; 

		leftBorderWidth(tableInfo, tableInfo.getHeaderInfo());

		TableContents tableContents = isSpecialLayout(tableInfo);

		int clmOrg		= 0;

		// Details come first, then headers, then footers. The two loops below handle every
		// DetailInfo before any header or footer, because headers and footers read clmNameList and
		// fldDtNameList, which the detail pass fills.
		Vector allColumnInfo	= new Vector();
		allColumnInfo.addAll(tableContents.detailInfos);
		allColumnInfo.addAll(tableContents.hInfos);
		allColumnInfo.addAll(tableContents.fInfos);
		// Detail field column indexes start after the group columns. For example, with gcNum 2 the
		// first detail field gets index 2 and the next gets 3.
		clmOrg			= tableContents.gcNum;
		
		Vector fldDtNameList = new Vector();				
		// Cloned so that adding detail titles does not grow tContent.gNameTitle itself.
		Vector clmNameList	 = (Vector)tableContents.gNameTitle.clone();

		int size = allColumnInfo.size();
		// fldDtNameList is replaced for each DetailInfo, so only the last detail's result reaches
		// the header and footer pass.
		for (int i = 0; i < size; i++) {
			Object column = allColumnInfo.get(i);
			if (column instanceof DetailInfo) {
				// for detail col/row/cell
				if (showTrace) {
					JRLog.trace(6,"Count Detail :");
					VerticalAlignment(((DetailInfo)column).getDisplayInfos());
				}

				// caculate field_detail
				clmNameList.addAll(getYIndex(tableInfo, (DetailInfo)column, clmOrg));

				// caculate hide_detail
				fldDtNameList = hide((DetailInfo)column);

				if (showTrace) {
					JRLog.trace(6,"Counted Detail :");
					Width(((DetailInfo)column).getDisplayInfos());
				}
			} 
		}

		Object column;
		for (int i = 0; i < size; i++) {
			column = allColumnInfo.get(i);
			if (column instanceof DetailInfo) {
			} else if (column instanceof HeaderInfo) {
				if (showTrace) {
					JRLog.trace(6,"Count Header :");
					VerticalAlignment(((HeaderInfo)column).getDisplayInfos());
				}

				if(tableInfo.isAlignSummaryVertically()){
					this.groupOrder(tableInfo, (HeaderInfo)column, clmNameList, tableContents.gcNum);
				}else{
					this.gotoDetail(tableInfo, (HeaderInfo)column, fldDtNameList, clmNameList, tableContents.gcNum);
				}

				if (showTrace) {
					JRLog.trace(6,"The counted header field info:");
					Width(((HeaderInfo)column).getDisplayInfos());
				}
			} else if (column instanceof FooterInfo) {
				if (showTrace) {
					JRLog.trace(6,"Count Footer :");
					VerticalAlignment(((FooterInfo)column).getDisplayInfos());
				}
			
				if(tableInfo.isAlignSummaryVertically()){
					this.groupType(tableInfo, (FooterInfo)column, clmNameList, tableContents.gcNum);
				}else{
					this.gotoDetail(tableInfo, (FooterInfo)column, fldDtNameList, clmNameList, tableContents.gcNum);
				}

				if (showTrace) {
					JRLog.trace(6,"The counted footer field info:");
					Width(((FooterInfo)column).getDisplayInfos());
				}
			}			
		}

		int dtWt = tableInfo.getTableDetailWidth();
		// A detail width of 0 falls back to 6000.
		dtWt = (dtWt == 0) ? 6000:dtWt;
		isCreateGroupColumn(tableInfo, tableInfo.getChildren(), dtWt, 0, 0); 

		return tableContents;
	}

	/**
	 *	get detail field pos
	 */
	private Vector getYIndex(TableInfo tableInfo, DetailInfo detailInfo, int clmIndex){
				
		Vector tmpDNList = new Vector(0);
		Vector infoList = detailInfo.getDisplayInfos();
		int aClmIndex	= clmIndex;
		
		// An empty or null field list yields an empty list.
		if((infoList == null || infoList.size() == 0))
		return tmpDNList;
		
		DisplayFieldInfo fldInfo;
		int xtmp, ytmp;
		ytmp = xtmp = 0;
		for(int i = 0; i < infoList.size(); i ++){
			fldInfo = (DisplayFieldInfo)infoList.get(i);
			fldInfo.setRefClmIndex(aClmIndex);
			isInheritDataSet(fldInfo, xtmp, ytmp, fldInfo.getWidth(), fldInfo.getHeight());

			// A title is placed only when its attaching place is set and is not this detail. An
			// existing title is reused. Otherwise a type 9 title is built with the field's display
			// name, size and position.
			if(!(fldInfo.getTitleAttachingPlace() == detailInfo) && (fldInfo.getTitleAttachingPlace() != null)){
								
				DisplayFieldInfo tmpFI = fldInfo.getTitle();
				if(tmpFI == null){
					tmpFI = new DisplayFieldInfo(null, null, fldInfo.getDisplayName()
						, null, fldInfo.getWidth(), fldInfo.getHeight(), fldInfo.getX(), fldInfo.getY());
					tmpFI.setFieldType(9);
					tmpFI.setProperties(getTitleProps(fldInfo));
				}
				if(fldInfo.getTitleAttachingPlace() instanceof HeaderInfo){
					((HeaderInfo)fldInfo.getTitleAttachingPlace()).addDisplayInfo(tmpFI);
				}
				else if(fldInfo.getTitleAttachingPlace() instanceof FooterInfo){
					((FooterInfo)fldInfo.getTitleAttachingPlace()).addDisplayInfo(tmpFI);
				}
				tmpFI.setRefClmIndex(aClmIndex);	
				tmpDNList.add(tmpFI);
			}

			// The index advances for every field, titled or not. A title shares the column index
			// of its field.
			aClmIndex ++;
		}
		
		return tmpDNList;		
	}

	/**
	 *	track to detail info
	 */ 
	private void gotoDetail(
					TableInfo		tableInfo, 
					Object 			columnInfo, 
					Vector			hList, 
					Vector			clmIndex,
					int				scNum){

		Vector infoList = new Vector();

		if(columnInfo instanceof HeaderInfo)
		infoList = ((HeaderInfo)columnInfo).getDisplayInfos();
		else if(columnInfo instanceof FooterInfo)
		infoList = ((FooterInfo)columnInfo).getDisplayInfos();

		// Headers or footers without fields are skipped.
		if(infoList == null || infoList.size() == 0){
			return;}
		else{
			Vector displayDataField = this.gpInfos(indexOf(tableInfo, infoList));						
	
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "need caculate fields:");
				Width(tableInfo.getHeaderInfo().getDisplayInfos());
			}
	
			// Horizontal tables are laid out in one step. Vertical ones are also reordered
			// afterwards.
			if(tableInfo.isHorizontal()){
				hasMoreElements(tableInfo, columnInfo, displayDataField, clmIndex, scNum);
			}else{
				hasNext(tableInfo, columnInfo, displayDataField, hList, clmIndex, scNum, false);
				this.resetOrderedFields(columnInfo, displayDataField);
			}
		}
	}
	
	// sort user setting's item
	protected void resetOrderedFields(Object columnInfo, Vector infos){
		Vector infoList = new Vector();
		if(columnInfo instanceof HeaderInfo){
			infoList = ((HeaderInfo)columnInfo).getDisplayInfos();
		} else if(columnInfo instanceof FooterInfo){
			infoList = ((FooterInfo)columnInfo).getDisplayInfos();
		} else{
			return;
		}

		// Fields in infos come first in their given order, then the remaining original fields in
		// their old order. For example, infos [b] and original [a, b, c] give [b, a, c].
		Vector orderedFields = new Vector(0);
		orderedFields.addAll(infos);

		Object info;
		for(int i = 0; i < infoList.size(); i++){
			info = infoList.get(i);
			if(!orderedFields.contains(info)){
				orderedFields.add(info);
			}
		}
		if(columnInfo instanceof HeaderInfo){
			((HeaderInfo)columnInfo).setDisplayInfos(orderedFields);
		}else if(columnInfo instanceof FooterInfo){
			((FooterInfo)columnInfo).setDisplayInfos(orderedFields);
		}
	}
	
	/**
	 * returns the fields of srcFields that are not hidden summary fields
	 */
	private Vector gpInfos(Vector srcFields){
		Vector rtArrs = new Vector();
		DisplayFieldInfo info;

		for(int i = 0; i < srcFields.size(); i ++){
			info = (DisplayFieldInfo)srcFields.elementAt(i);
			if(!groupBy(info)){
				rtArrs.add(info);
			}			
		}
		return rtArrs;
	}

	private boolean groupBy(DisplayFieldInfo info){
		// A summary field with showSummaryColumn 0 is hidden and left out of layout.
		return (info.isSummary() && (info.getShowSummaryColumn() == 0));
	}

	///////////////////////////////////////////////////////////////////////////////////
	/*
	auxiliary functions
	*/
	///////////////////////////////////////////////////////////////////////////////////
	private void groupOrder(TableInfo tableInfo, HeaderInfo headerInfo, Vector clmIndex, int scNum){
		// Headers and footers are both laid out by hInfos when summaries are aligned vertically.
		hInfos(tableInfo, headerInfo, clmIndex, scNum);
	}
	
	private void groupType(TableInfo tableInfo, FooterInfo footerInfo, Vector clmIndex, int scNum){
		hInfos(tableInfo, footerInfo, clmIndex, scNum);
	}
}
