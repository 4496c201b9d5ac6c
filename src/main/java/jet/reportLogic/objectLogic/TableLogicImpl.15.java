package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSortContainer;
import jet.report.paragraph.build.JetRptParaReplaceElement;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

class TableLogicImpl extends DataContainerLogicImpl implements TableLogic
{
	private class TableRelatedData
	{
		private DataSet dataSet;
		private DataSet otherDataSet;
		private IReport report;
		private JetRptNewTable table;
		private boolean dirty = false;
		private JetUUniverse universe = null;

		private Vector fieldList = new Vector();

		private Vector tableCells = new Vector();
		
		//Constuctor for the TableRelatedData
		TableRelatedData(JetUUniverse universe)
		{
			this.universe = universe;
		}
	}


	private Vector getTable(JetRptTableGroup container)
	{
		// Only group footers are selected; headers and detail rows are left out.
		return getTableBorderWidth(container, false, true, false);
	}

	/**
	 * Get some children contained by the container.
	 */
	private Vector getTableBorderWidth(JetRptTableGroup container, boolean hasHeader, boolean hasFooter, boolean hasDetail)
	{
		Vector result = new Vector();
		JetRptObject rptObj = null;

		Vector v = container.getChildren();


		for (int i = 0; i < v.size(); i++)
		{
			rptObj = (JetRptObject) v.elementAt(i);
			if (rptObj instanceof JetRptTableGroupFooter && hasFooter)
				result.add((JetRptTableRowObject) rptObj);
			else if (rptObj instanceof JetRptTableGroupHeader && hasHeader)
				result.add((JetRptTableRowObject) rptObj);
			else if (rptObj instanceof JetRptTableDetail && hasDetail)
				result.add((JetRptTableRowObject) rptObj);
		}
		return result;
	}

	private void getTableCell(TableRelatedData data, JetRptObject def, Vector fo, int startGridIndex)
	{
		if (fo == null || fo.size() <= 0)
			return;

		Vector gridWidth = getGridWidth(def);
		JetRptObject templateContainer = null;
		Vector cellsForAdding = new Vector();

		for (int i = 0; i < fo.size(); i++)
		{
			DetailInfo finfos = (DetailInfo) fo.elementAt(i);
			JetRptTableRowObject parentCell = null;
			// Entries beyond the existing detail rows get a new row. That row is built from the
			// innermost group panel, or from the table when it has no groups.
			if (i >= gridWidth.size())
			{
				if (templateContainer == null)
				{
					Vector groups = data.table.getGroupPanels();
					if (groups.size() > 0)
						templateContainer = (JetRptObject) groups.get(groups.size() - 1);
					else
						templateContainer = data.table;
				}
				parentCell = getDataResourceType(data.table, templateContainer, i);

				cellsForAdding.add(parentCell);
			}
			else
				parentCell = (JetRptTableRowObject) gridWidth.elementAt(i);

			// The first entry is handled with startGridIndex, and the rest go straight to
			// basicComponentLogic.
			if (i == 0)
				getResourceEntity(data, parentCell, (DetailInfo) fo.elementAt(i), startGridIndex);
			else
			{
				basicComponentLogic(data, parentCell, finfos.getDisplayInfos());

			}

		}

		// Rows left over when fo is shorter than gridWidth are handed to getGroupLevel from the
		// end backwards. For example, with 3 rows and 1 entry, indexes 2 then 1 are handed over.
		// Each of these rows must be a JetRptTableDetail, or the cast fails.
		for (int i = gridWidth.size() - 1; i >= fo.size(); i--)
			getGroupLevel(data.table, (JetRptTableDetail) gridWidth.elementAt(i));

		//add the newly created rows to the cached cells, skipping those already there
		getTableCells(data.tableCells, cellsForAdding);
	}


	/**
	 * Merges the new cells into the cache in place, skipping entries the cache already contains by
	 * equals. When either list is null, the other is returned unchanged.
	 */
	private List getTableCells(List cacheTableCells, List newlyAddedTableCells)
	{
		Object tmpCell;

		if (newlyAddedTableCells == null)
			return cacheTableCells;
		else if (cacheTableCells == null)
			return newlyAddedTableCells;

		for (Iterator iterator = newlyAddedTableCells.iterator(); iterator.hasNext();)
		{
			tmpCell = iterator.next();
			if (!cacheTableCells.contains(tmpCell))
				cacheTableCells.add(tmpCell);
		}

		return cacheTableCells;
	}

	
	public JetRptSortContainer setSortContainer(JetRptNewTable table, JetRptSortContainer sc)
	{
		// A table holds at most one sort container, so any existing one is removed before the new
		// one is added.
		if (getSortContainer(table) != null)
			removeSortContainer(table);

		return (JetRptSortContainer) basicComponentLogic.add(table, sc);
	}

	public JetRptSortContainer getSortContainer(JetRptNewTable table)
	{
		Vector v = table.getChildren();
		Object obj;

		for (int i = 0; v != null && i < v.size(); i++)
			if ((obj = v.elementAt(i)) instanceof JetRptSortContainer)
				return (JetRptSortContainer) obj;

		return null;
	}

	/**
	 * Removes only the first sort container found, and returns null when there is none.
	 */
	public JetRptSortContainer removeSortContainer(JetRptNewTable table)
	{
		Vector v = table.getChildren();
		Object obj;

		for (int i = 0; v != null && i < v.size(); i++)
			if ((obj = v.elementAt(i)) instanceof JetRptSortContainer)
				return (JetRptSortContainer) basicComponentLogic.remove((JetObject) obj);

		return null;
	}
	
	@Override
	public void setBorderWidth(JetRptNewTable table, int i)
	{
		ViewLogic vLogic = ObjectLogicFactory.getViewLogic();

		table.topBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.topBorderWidth);

		table.bottomBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.bottomBorderWidth);

		table.leftBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.leftBorderWidth);

		table.rightBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.rightBorderWidth);

		table.borderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.borderWidth);
	}

	@Override
	public void setTopBorderWidth(JetRptNewTable table, int i)
	{
		ViewLogic vLogic = ObjectLogicFactory.getViewLogic();

		table.topBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.topBorderWidth);
	}

	@Override
	public void setBottomBorderWidth(JetRptNewTable table, int i)
	{
		ViewLogic vLogic = ObjectLogicFactory.getViewLogic();

		table.bottomBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.bottomBorderWidth);
	}

	@Override
	public void setLeftBorderWidth(JetRptNewTable table, int i)
	{
		ViewLogic vLogic = ObjectLogicFactory.getViewLogic();

		table.leftBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.leftBorderWidth);
	}

	@Override
	public void setRightBorderWidth(JetRptNewTable table, int i)
	{
		ViewLogic vLogic = ObjectLogicFactory.getViewLogic();

		table.rightBorderWidth.setUnitValue(i);
		vLogic.setProperty(table, table.rightBorderWidth);
	}

	@Override
	public Vector getGroupPanelInstNames(JetRptNewTable table)
	{
		Vector colGroups = getTableColGroup(table);
		Vector names = new Vector();
		JetRptGroupPanel gp = null;
		for (int i = 0; i < colGroups.size(); i++)
		{
			gp = (JetRptGroupPanel) colGroups.elementAt(i);
			names.add(gp.getInstNameDirectly());
		}
		return names;
	}

	/**
	 * Collects the chain of nested group panels, descending into each one found.
	 */
	private Vector getTableColGroup(JetRptObject table)
	{
		Vector colGroups = new Vector();
		Enumeration objects = table.getChildren().elements();
		Object obj;
		while (objects.hasMoreElements())
		{
			obj = objects.nextElement();
			if (obj instanceof JetRptGroupPanel)
			{
				colGroups.addElement(obj);
				// Only the first group panel found at each level is followed, because the
				// enumeration is swapped for that panel's children. Later siblings at the same
				// level are never visited, so the result is the nesting chain from outermost to
				// innermost.
				objects = ((JetRptGroupPanel) obj).getChildren().elements();
			}
		}
		return colGroups;
	}

	@Override
	public String getGroupByName(JetRptNewTable table, String dataResourceType)
	{
		JetObject obj = table.nameToObject(dataResourceType);
		// A report panel is also a group panel, so it is excluded explicitly. Tables bound to a BL
		// return the BL column name, and others return groupBy. Anything else is logged and gives
		// null.
		if (obj instanceof JetRptGroupPanel
			&& !(obj instanceof JetRptReportPanel))
		{
			DataSet ds = getUsedDataSet(table);
			boolean isBl = (ds == null ? false : ds.fromBl());
			return (isBl ? ((JetRptGroupPanel) obj).blColumnName.get() : ((JetRptGroupPanel) obj).groupBy.get());
		}
		else
			JRLog.trace(6, "get groupBy's value.");
		JRLog.trace(6, 3215010, new String[]{dataResourceType});
		return null;
	}
	/**
	 * convert group column to data column.
	 * @param universe
	 * @param table
	 * @param tc
	 * @return jet.report.table.JetRptNewTable
	 */
	@Override
	public JetRptNewTable convertGCToDC(
		JetUUniverse universe,
		JetRptNewTable table,
		JetRptTableGroupColumn tc,
		boolean refreshBug_245889)
	{
		JetRptTableDetailColumn detailcell = null;
		JetRptTableGroup group =
			table.getTableGroup(tc.getBindGroupLevel());
		Vector groupcells = table.getTableGroupColumns(group);
		getGroupBy(table, group, false);
		String sGroupBy = group.groupBy.get();
		String sBlehmentName = group.blColumnName.get();
		String blName = sGroupBy;
		String blDisplayName = sGroupBy;
		// With a non-blank BL column name, that name is bound. Its display name comes from the
		// group name field when there is one, and otherwise from the data set's data element
		// lookup. Without it, groupBy serves as both name and display name.
		if (sBlehmentName != null
			&& sBlehmentName.trim().length() != 0)
		{
			blName = sBlehmentName;
			JetRptField fld = getGroupName(group);
			//if has group name, get it as display name for the relation data elemnet.
			if (fld != null)
				blDisplayName = fld.getDisplayName();
			else
			{
				IReport iReport =
					ObjectLogicFactory
						.getBasicComponentLogic()
						.getIReportOf(
						table);
				DataSet bl = getUsedDataSet(table);
				blDisplayName =
					ObjectLogicFactory.getDataSetLogic().getRefDataElementByBLQualifyName(
						universe,
						iReport,
						bl.getDataSourceName(),
						bl.getQueryName(),
						bl.getBlName(),
						bl.getDataResourceType(),
						sBlehmentName)
						.getDisplayName();
			}
		}
		JetContainable wholePanel = null;
		Vector tableCs = null;
		int rownum_detailcell = -1;
		Vector hasPutBnds = new Vector();
		Vector newDetailCells = new Vector();
		for (int i = 0; i < groupcells.size(); i++)
		{
			JetRptTableGroupColumn groupcell = (JetRptTableGroupColumn) groupcells.elementAt(i);
			if (wholePanel == null)
			{
				wholePanel = groupcell.getParent();
				//get all the columns in the table.
				tableCs = table.getTableColumns();
				//get the order number of the row contains the detail column.
				Vector allRows = table.getAllRows();
				JetRptTableDetail td = getTableColumns(allRows);
				if (td != null)
					rownum_detailcell = allRows.indexOf(td);
			}
			detailcell = new JetRptTableDetailColumn(blName);
			getTableColumnNum(detailcell, groupcell);
			// Indexes come from the tableCs snapshot taken on the first pass. Each pass adds one
			// detail column and removes one group column, so the column count stays the same and
			// later snapshot indexes still line up.
			int order_detailcell = tableCs.indexOf(groupcell);
			basicComponentLogic.add(wholePanel,
				detailcell,
				order_detailcell);
			basicComponentLogic.remove(groupcell);
			newDetailCells.add(detailcell);

			//add resource element into the table cell
			if (rownum_detailcell > 0)
			{
				JetRptTableCell tcp =
					getTableCell(
						table,
						rownum_detailcell,
						order_detailcell);
				Vector resourceEles = new Vector();
				basicComponentLogic.getAllPosterityComponentByClass(tcp,
					JetRptDBField.class,
					resourceEles);
				JetRptDBField field =
					getTableColumn(
						resourceEles,
						sBlehmentName,
						sGroupBy);
				// A cell is bound only once, even when several group columns resolve to the same
				// cell.
				if (!hasPutBnds.contains(tcp))
				{
					hasPutBnds.add(tcp);
					// A field is created and added only when the cell has no matching one, so an
					// existing field is reused as is.
					if (field == null)
					{
						DisplayFieldInfo info = new DisplayFieldInfo(sBlehmentName, sGroupBy, blDisplayName, null);
						info.setFieldType(10);
						field = (JetRptDBField) getGridCellField(info);
					IReport iReport =
						ObjectLogicFactory
						.getBasicComponentLogic()
						.getIReportOf(
						table);
						addGridCell(
							universe,
								getUsedDataSet(table),
								iReport,
							sGroupBy,
							sBlehmentName,
							field);
					addField(tcp, field);
				}
					if (refreshBug_245889) 
					{
						Vector contents = tcp.getChildren();
						Object obj;
						Object temp;
						// Walks backwards so that removing a child does not shift the indexes
						// still to be visited. The bound field is always kept. Inside paragraphs,
						// replace elements that point at the field are kept, and every other kind
						// of paragraph child is removed.
						for (int j = contents.size() - 1; j >= 0; j--)
						{
							obj = contents.get(j);
							//Do not remove the detail column
							if (obj instanceof JetRptDBField && obj.equals(field))
								continue;
							if (obj instanceof JetRptParagraph)
							{
								Vector fields = ((JetRptParagraph) obj).getChildren();
								for (int k = fields.size() - 1; k >= 0; k--)
								{
									temp = fields.get(k);
									if (temp instanceof JetRptParaReplaceElement)
									{
										if (!((JetRptParaReplaceElement) temp).getObject().equals(field)
											&& getCountedTableContents((JetRptObject) obj))
											basicComponentLogic.remove((JetObject) temp);
									}
									else
										basicComponentLogic.remove((JetObject) temp);
								}
							}
							else if (obj instanceof JetRptObject
								&& getCountedTableContents((JetRptObject) obj))
								basicComponentLogic.remove((JetObject) obj);
						}
					}

				} //end if (!hasPutBnds...
			} //end if (rownum_detailcell > 0)			
		}
		//Swap just added detail columns and the group columns are deleted.
		if (refreshBug_245889 && newDetailCells.size() > 0)
		{
			Vector rpGroupCs = table.getTableGroupColumns();
			int groupIdx = -1;
			if (rpGroupCs.size() > 0)
			{
				groupIdx =
					table.getColumnIndex(
						(JetRptObject) rpGroupCs.elementAt(rpGroupCs.size() - 1));
				int detailIdx =
					table.getColumnIndex(
						(JetRptObject) newDetailCells.elementAt(0));
				// The direction is decided by the first new detail column only. Runs of
				// consecutive column indexes are moved together with one moveColumns call.
				if (detailIdx > groupIdx)
				{
					Vector idxs = new Vector();
					int startIdx = 0;
					for (int k = 0; k < newDetailCells.size(); k++)
					{
						JetRptTableDetailColumn tdp =
							(JetRptTableDetailColumn) newDetailCells.elementAt(k);
						int tmpIdx = table.getColumnIndex(tdp);
						if (idxs.size() != 0
							&& tmpIdx
								!= ((Integer) idxs.elementAt(idxs.size() - 1)).intValue() + 1)
						{
							int[] movedColIdxs = new int[idxs.size()];
							for (int m = 0; m < idxs.size(); m++)
								movedColIdxs[m] = ((Integer) idxs.elementAt(m)).intValue();
							moveColumns(table, movedColIdxs, startIdx, true);
							idxs.clear();
							// A move shifts positions, so the last group column's index is read
							// again before the next run.
							groupIdx =
								table.getColumnIndex(
									(JetRptObject) rpGroupCs.elementAt(rpGroupCs.size() - 1));
							continue;
						}
						if (idxs.size() == 0)
							startIdx = tmpIdx - groupIdx - 1;
						idxs.add(new Integer(tmpIdx));
					}
					int[] movedColIdxs = new int[idxs.size()];
					for (int m = 0; m < idxs.size(); m++)
						movedColIdxs[m] = ((Integer) idxs.elementAt(m)).intValue();
					moveColumns(table, movedColIdxs, startIdx, true);
				}
				else
				{
					Vector idxs = new Vector();
					int startIdx = 0;
					for (int k = 0; k < newDetailCells.size(); k++)
					{
						JetRptTableDetailColumn tdp =
							(JetRptTableDetailColumn) newDetailCells.elementAt(k);
						int tmpIdx = table.getColumnIndex(tdp);
						if (idxs.size() != 0
							&& tmpIdx
								!= ((Integer) idxs.elementAt(idxs.size() - 1)).intValue() + 1)
						{
							int[] movedColIdxs = new int[idxs.size()];
							for (int m = 0; m < idxs.size(); m++)
								movedColIdxs[m] = ((Integer) idxs.elementAt(m)).intValue();
							moveColumns(table, movedColIdxs, startIdx, false);
							idxs.clear();
							groupIdx =
								table.getColumnIndex(
									(JetRptObject) rpGroupCs.elementAt(rpGroupCs.size() - 1));
							continue;
						}
						if (idxs.size() == 0)
							startIdx = groupIdx - tmpIdx;
						idxs.add(new Integer(tmpIdx));
					}
					int[] movedColIdxs = new int[idxs.size()];
					for (int m = 0; m < idxs.size(); m++)
						movedColIdxs[m] = ((Integer) idxs.elementAt(m)).intValue();
					moveColumns(table, movedColIdxs, startIdx, false);
				}
			}
		}
		return table;
	}
	/**
	 * When a BL column name is given, matching is on blColumnName only. Otherwise, fields with a
	 * blank blColumnName are matched on columnName. Both comparisons ignore case. The result is
	 * null when nothing matches or both keys are blank.
	 */
	private JetRptDBField getTableColumn(Vector fields, String blehmentName, String groupBy)
	{
		JetRptDBField tmp;
		if (blehmentName != null && blehmentName.trim().length() != 0)
		{
			for (int i = 0; i < fields.size(); i++)
			{
				tmp = (JetRptDBField) fields.elementAt(i);
				if (blehmentName.equalsIgnoreCase(tmp.blColumnName.get()))
					return tmp;
			}
		}
		else if (groupBy != null && groupBy.trim().length() != 0)
		{
			for (int i = 0; i < fields.size(); i++)
			{
				tmp = (JetRptDBField) fields.elementAt(i);
				if ((tmp.blColumnName.get() == null || tmp.blColumnName.get().trim().length() == 0)
					&& groupBy.equalsIgnoreCase(tmp.columnName.get()))
					return tmp;
			}
		}
		return null;
	}

	/**
	 * to copy the properties of one table column to another, except its binding and display name.
	 * @param componentNew
	 * @param componentOld
	 */
	private void getTableColumnNum(
		JetRptTableColumn componentNew,
		JetRptTableColumn componentOld)
	{
		Hashtable htProps = componentOld.getProperties();
		htProps.remove("BindDataName");
		htProps.remove("BindGroupLevel");

		htProps.remove("DisplayName");

		bottom(componentNew, htProps, false);
	}

	/**
	 * Returns the first detail row in the given order, or null when there is none.
	 */
	private JetRptTableDetail getTableColumns(Vector rows)
	{
		Object fromeegacy;
		for (int i = 0; i < rows.size(); i++)
		{
			fromeegacy = rows.elementAt(i);
			if (fromeegacy instanceof JetRptTableDetail)
			{
				return (JetRptTableDetail) fromeegacy;
			}
		}
		return null;
	}
	/**
	 * Returns every detail row, in the given order.
	 */
	private Vector getTableDetailColumns(Vector rows)
	{
		Vector columns = new Vector();
		Object fromeegacy;
		for (int i = 0; i < rows.size(); i++)
		{
			fromeegacy = rows.elementAt(i);
			if (fromeegacy instanceof JetRptTableDetail)
			{
				columns.add((JetRptTableDetail) fromeegacy);
			}
		}
		return columns;
	}
	/**
	 * add a new group level to the table's detail column.
	 * @param dataSource JetUUniverse, the data source of the report.
	 * @param table JetRptNewTable, the table component need to do change.
	 * @param detailColumn JetRptTableDetailColumn, the detail column that will add a new group level.
	 * @param groupNameLocation int, 1: means the group name at top.
	 * @return JetRptNewTable .
	 */
	@Override
	public JetRptNewTable convertDCToGC(
		JetUUniverse dataSource,
		JetRptNewTable table,
		JetRptTableDetailColumn detailColumn,
		int groupNameLocation,
		boolean triggeredByTemplate)
	{
		DataSet bl = null;
		JetRptTableGroup group = null;
		bl = getUsedDataSet(table);
		TableRelatedData trd = getOtherName(dataSource, table, bl, bl);

		JetRptObject context = table;

		Vector tableGroupColumns = table.getTableGroupColumns();
		// The new group nests inside the group of the last group column. When there are no group
		// columns, it goes directly under the table.
		if (tableGroupColumns.size() > 0)
			context =
				table.getTableGroup(((JetRptTableGroupColumn) tableGroupColumns.elementAt(tableGroupColumns.size() - 1)).getBindGroupLevel());

		String groupByValue = "";
		String blehmentValue = "";
		// bl must not be null here, so the table needs a used data set. The bound name goes to the
		// groupBy slot for plain queries and to the BL column slot otherwise.
		if (!bl.fromBl())
		{
			groupByValue = detailColumn.getBindDataName();
		}
		else
		{
			blehmentValue = detailColumn.getBindDataName();
		}

		GroupInfo gfinfo = new GroupInfo(blehmentValue, groupByValue, 3);

		gfinfo.setCreateWithGroupName(true);
		gfinfo.setCreateGroupColumn(true);

		gfinfo.setGroupNameLocation(groupNameLocation);
		DisplayFieldInfo fieldInfo = gfinfo.getGroupFieldInfo();
		getComponentTitleInfo(fieldInfo);
		// The display name is cleared after the title info is filled in.
		fieldInfo.setDisplayName(null);

		gfinfo.addHeaderInfo(new HeaderInfo(new Vector()));
		gfinfo.addFooterInfo(new FooterInfo(new Vector()));

		group = getTableDetailWidth(trd, context, gfinfo, detailColumn, triggeredByTemplate);
		Vector groups = new Vector();
		groups.add(group);
		getProperties(trd, groups);

		if (triggeredByTemplate)
			processStudioTableGroup(table, group);

		getOldSqlType(table, true);

		return table;
	}

	private JetRptTableGroup getTableDetailWidth(
		TableRelatedData trd,
		JetRptObject context,
		GroupInfo gforinfo,
		JetRptTableDetailColumn detailColumn,
		boolean dealTitleGroupStyle)
	{
		JetRptNewTable table = trd.table;
		int maxGCCellIdx = -1;
		Vector rpGroupCs = table.getTableGroupColumns();
		if (rpGroupCs.size() > 0)
			maxGCCellIdx =
				table.getColumnIndex(
					(JetRptObject) rpGroupCs.elementAt(rpGroupCs.size() - 1));

		// Read before the detail column is replaced, because that column is removed below.
		int detailCellIdx = table.getColumnIndex(detailColumn);

		getSortInfos(table, context);
		JetRptTableGroup group = null;
		boolean createWithName = gforinfo.doseCreateWithGroupName();
		// The group is created without a name field. The flag is restored right after, so
		// getColNum below builds the name with the caller's setting.
		gforinfo.setCreateWithGroupName(false);
		group = getSortContainer(trd, context, gforinfo, -1, false, 0);
		gforinfo.setCreateWithGroupName(createWithName);
		JetRptTableGroupColumn groupcell = new JetRptTableGroupColumn();

		groupcell.setBindGroupLevel(group.getGroupLevel());
		groupcell.setBindDataName(detailColumn.getBindDataName());
		getTableColumnNum(groupcell, detailColumn);
		// The group column takes the detail column's place in the same parent, at the same child
		// index.
		basicComponentLogic.add(detailColumn.getParent(),
			groupcell,
			detailColumn.getIndexInChildren());
		basicComponentLogic.remove(detailColumn);

		// Header info is applied to every field in the first row's cell under the new group
		// column, including fields held inside paragraphs.
		if (dealTitleGroupStyle)
		{
			Vector rows = getGridWidth(table);
			if (rows.size() > 0)
			{
				Object obj = rows.elementAt(0);
				JetRptTableCell cell =
					getTableCell(
						table,
						table.getRowIndex((JetRptTableRowObject) obj),
						groupcell.getIndexInChildren());
				Vector v = cell.getChildren();
				Object tmp1;
				for (int i = v.size() - 1; i >= 0; i--)
				{
					tmp1 = v.elementAt(i);
					if (tmp1 instanceof JetRptParagraph)
					{
						Vector fields = Name_((JetRptParagraph) tmp1);
						Object temp1;
						for (int j = fields.size() - 1; j >= 0; j--)
						{
							temp1 = fields.elementAt(j);
							if (temp1 instanceof JetRptField)
								addHeaderInfo((JetRptField) temp1);
						}
					}
					else if (tmp1 instanceof JetRptField)
						addHeaderInfo((JetRptField) tmp1);
				}
			}
		}

		// maxGCCellIdx is -1 when there are no group columns. A detail column right of the group
		// columns is moved to just after them, and only for template-driven calls. One on the left
		// is always moved, targeting maxGCCellIdx itself. For example, with group columns at 0 and
		// 1 and the detail at 3, the destination is 2.
		if (detailCellIdx > maxGCCellIdx)
		{
			if (dealTitleGroupStyle)
			{
				int[] destIdx = new int[1];
				destIdx[0] = table.getColumnIndex(groupcell);
				this.getDisplayInfo(table, destIdx, maxGCCellIdx + 1);
			}
		}
		else
		{
			int[] destIdx = new int[1];
			destIdx[0] = table.getColumnIndex(groupcell);
			this.getDisplayInfo(table, destIdx, maxGCCellIdx);
		}

		// This is the inverse of isCreateGroupColumn, passed on as a string. convertDCToGC always
		// sets createGroupColumn, so it passes "false" from there.
		String isUsedGN_BL;
		if (gforinfo.isCreateGroupColumn())
			isUsedGN_BL = "false";
		else
			isUsedGN_BL = "true";
		getGroupNameLocation(groupcell, isUsedGN_BL, false);

		JetRptField field = null;

		field =
			getColNum(
				trd,
				group,
				groupcell,
				gforinfo.getGroupNameLocation(),
				null,
				gforinfo.doseCreateWithGroupName());

		getTableEnv(table, groupcell, gforinfo.getGroupFieldInfo().getDisplayName(), field);

		// Location 1 puts the group name at the top. The name field is styled with the header only
		// when getColNum created one.
		if (gforinfo.getGroupNameLocation() == 1)
		{
			Vector specOption = getSpecOption(table, group, false);
			//add the style to the group name at Header group.
			if (field != null)
				specOption.add(field);
			applyStyle(table, specOption);
		}
		else
			getSpecFuncDefaultFormat(table, group, false);

		return group;
	}

	
}
