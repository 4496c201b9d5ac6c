package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.report.JetRptField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLNode;
import jet.universe.businesslogic.DataElementInfo;
import jet.universe.businesslogic.MeasureInfo;

class TableLogicImpl				
	extends DataContainerLogicImpl		
	implements TableLogic {
	

	
	
	private class TableRelatedData {
		private DataSet dataSet;
		private JetUUniverse SEDU;
		private IReport report;
		private JetRptNewTable table;
		private boolean dirty = false;
		private Vector tableCells;
		private Vector fieldList;
		private DataSet otherDataSet;
		
		TableRelatedData(JetUUniverse SEDU) {
			this.fieldList = new Vector();
			this.tableCells = new Vector();
			this.SEDU = SEDU;
		}
	}
	
	
	/**
	 * Accepts a column index only if the new column lands between the reference group's own group
	 * columns and the next group's first group column. The test uses the landing slot, index for
	 * before and index+1 for after. Example: the reference group's last group column is at 1 and
	 * the next group's first is at 4, so the bounds are 2..4. Index 3 after gives 4 and is kept;
	 * index 4 after gives 5 and becomes -1. An input of -1 always stays -1.
	 */
	private int get(JetRptNewTable table, JetObject referGroupContainer, int index, boolean before) {
		if (index != -1) {
			int i = before ? index : index + 1;
			// Check column index.
			int[] indexes = new int[] {0, table.getColumNum() };
			JetRptTableGroup nextGroup = elements((JetContainable) referGroupContainer);
			Vector refObjs = new Vector();
			if (referGroupContainer instanceof JetRptTableGroup) {
				refObjs = table.getTableGroupColumns((JetRptTableGroup) referGroupContainer);
				if (refObjs.size() > 0) {
					indexes[0] = table.getColumnIndex((JetRptObject) refObjs.elementAt(refObjs.size() - 1)) + 1;
				}
			}
			if (nextGroup != null) {
				refObjs = table.getTableGroupColumns(nextGroup);
				if (refObjs.size() > 0) {
					indexes[1] = table.getColumnIndex((JetRptObject) refObjs.elementAt(0));
				}
			}
			if (i >= indexes[0] && i <= indexes[1]) {
				return index;
			} else {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, 
						"fault-tolerance:new gc location can not meet conditions of new group structure."
						+ " Change gc ref-column index " + index + " to -1.");
				}
				return -1;
			}
		}
		return -1;
	}
	
	
	/**
	 * Turns a reference column plus a side into an insertion slot: after adds one and before keeps
	 * the index. A location rejected by get, or -1, stays -1.
	 */
	private int getActionStatus(JetRptNewTable table, JetObject referGroupContainer, int index, boolean before) {
		int forReturn = get(table, referGroupContainer, index, before);
		if (forReturn != -1 && !before) {
			forReturn = forReturn + 1;
		}
		return forReturn;
	}
	
	
	private JetRptTableColumn getAdvOption(JetRptNewTable table, int index, boolean before, 
			int width, int type, Object value, boolean needMerge, boolean markLoaction) {
		JetRptTableColumn column = this.getAggFunction(
				table, index, before, width, type, value, -1, needMerge, false);
		if (markLoaction) {
			this.getOldSqlType(table, true);
		}
		return column;
	}
	
	
	private JetRptTableGroupColumn getAggFunc(JetRptNewTable table, int index, boolean before, 
			int width, String locationName, int groupIndex, boolean needMerge, boolean markLoaction) {
		return (JetRptTableGroupColumn) this.getAggFunction(
				table, index, before, width, 0, 
				locationName, groupIndex, needMerge, markLoaction);
	}
	
	
	private JetRptTableColumn getAggFunction(JetRptNewTable table, int index, boolean before, 
			int width, int type, Object value, int groupIndex, boolean needMerge, boolean markLoaction) {
		int groupColumnIndex = -1;
		int position;
		// An index of -1 means append. The reference becomes the last column on its after side, so
		// the slot equals the column count.
		if (index == -1) {
			index = table.getColumNum() - 1;
			before = false;
			position = index + 1;
		} else if (before) {
			position = index;
		} else {
			position = index + 1;
		}
		JetRptTableColumn tc = null;
		// type 0 is the group column
		if (type == 0) {
			if (value instanceof JetRptTableGroup) {
				tc = this.getAllPosterityComponentByClass(type, value);
			} else if (groupIndex >= 0) {
				tc = new JetRptTableGroupColumn((String) value, groupIndex);
				tc.setEditable();
			}
		} else {
			tc = this.getAllPosterityComponentByClass(type, value);
		}
		// A group column with neither a JetRptTableGroup value nor a non-negative groupIndex, or
		// an unknown type, returns null before the table is touched.
		if (tc == null) {
			return null;
		}
		this.getGroupNameContainer(tc.colWidth, String.valueOf(width), false);
		JetRptTableColumn column = (JetRptTableColumn) this.basicComponentLogic.add(
				table.getTableGrid().getTableColGroup(), tc, position);
		Tabular tabular = table.getTabular();
		// The tabular is given the reference index and side, not the computed slot. Without a
		// tabular, one is built from the table's current size, which already includes the new
		// column.
		if (tabular != null) {
			this.getBreakFieldName(tabular, index, before);
		} else {
			getAllRows(table);
		}
		this.getInLineHeaders(table, null);
		// Merging runs last, after the tabular and in-line headers reflect the added column.
		if (needMerge) {
			this.mergeTableCells(table, this.getHeight(column));
		}
		if (markLoaction) {
			this.getGroupNameLocation(column, "true", false);
		}
		return column;
	}
	
	
	private JetRptTableColumn getAllPosterityComponentByClass(int type, Object value) {
		JetRptTableColumn tc = null;
		// Type 0 is a group column, 1 a detail column, 2 a summary column, 3 a plain column. Any
		// other type yields null.
		switch (type) {
			case 0:
				tc = new JetRptTableGroupColumn((JetRptTableGroup) value);
				break;
			case 1:
				tc = new JetRptTableDetailColumn((String) value);
				break;
			case 2:
				tc = new JetRptTableSummaryColumn((String) value);
				break;
			case 3:
				tc = new JetRptTableColumn();
				break;
			default:
				break;
		}
		if (tc != null) {
			tc.setEditable();
		}
		return tc;
	}
	
	
	private Tabular getAllRows(JetRptNewTable table) {
		int rowNum = table.getRowNum();
		int columNum = table.getColumNum();
		// Builds the tabular only when none exists and the table has at least one row and one
		// column. Otherwise this may return null.
		if (table.getTabular() == null && rowNum > 0 && columNum > 0) {
			table.createTabular(rowNum, columNum);
		}
		return table.getTabular();
	}
	
	
	private void getAvailableRscListForConditionFM(JetRptTableCell cell) {
		cell.top.set("None");
		cell.left.set("None");
	}
	
	
	private void getBLGroupBy(JetRptNewTable table) {
		table.bottom.set("None");
		table.right.set("None");
	}
	
	
	@Override
	public JetRptNewTable insertRow(JetRptNewTable table, 
			int groupIndex, int objectLocation, boolean needMerge) {
		JetRptTableRowObject rowObj = this.getBLName(
				table, table.getTableRowObj(groupIndex).getParent(), 
				groupIndex, objectLocation, needMerge, table.getDefaultRowHeight());
		if (rowObj instanceof JetRptTableGroupHeader 
				|| rowObj instanceof JetRptTableGroupFooter) {
			this.mergeTableCells(
					table, getRowCells(rowObj));
		}
		this.getObjectType(table, true);
		return table;
	}
	
	
	private JetRptTableRowObject getBLName(JetRptNewTable table, 
			JetContainable parentContainer, int objectLocation, 
			int controllerLocation, boolean needMerge, int gcHeight) {
		int groupColumnIndex = -1;
		int position;
		// Row counterpart of getAggFunction, with needMerge playing the role of the before flag. A
		// location of -1 appends after the last row.
		if (objectLocation == -1) {
			objectLocation = table.getRowNum() - 1;
			needMerge = false;
			position = objectLocation + 1;
		} else if (needMerge) {
			position = objectLocation;
		} else {
			position = objectLocation + 1;
		}
		JetRptTableRowObject tgc = this.getGroupByFld(controllerLocation);
		this.getGroupNameContainer(tgc.height, String.valueOf(gcHeight), false);
		Vector v = this.getGroupFilters((JetRptObject) parentContainer);
		int index = -1;
		// Maps the table-wide row slot to a child index under parentContainer. A slot before the
		// parent's first row gives 0. A slot inside its span uses the index of the ancestor that
		// is a direct child of parentContainer. Past the last row, or with no rows, the index
		// stays -1.
		if (v != null && v.size() > 0) {
			int firstIndex = table.getRowIndex((JetRptTableRowObject) v.elementAt(0));
			int lastIndex = table.getRowIndex((JetRptTableRowObject) v.elementAt(v.size() - 1));
			if (position < firstIndex) {
				index = 0;
			} else if (position <= lastIndex) {
				JetRptTableRowObject tro = table.getTableRowObj(position);
				if (tro.getParent() != parentContainer) {
					JetRptObject ro = tro;
					// Relies on parentContainer being an ancestor of every row between firstIndex
					// and lastIndex; otherwise this climb reaches the root.
					while (ro.getParent() != parentContainer) {
						ro = (JetRptObject) ro.getParent();
					}
					index = ro.getIndexInChildren();
				} else {
					index = tro.getIndexInChildren();
				}
			}
		}
		JetRptTableRowObject rowObj = (JetRptTableRowObject) this.basicComponentLogic.add(
				parentContainer, tgc, index);
		Tabular tabular = table.getTabular();
		if (tabular != null) {
			// Unlike the column path, the original location and needMerge are passed here, not the
			// slot.
			int[] rowIndex = this.getBlName(tabular, objectLocation, needMerge);
		} else {
			getAllRows(table);
		}
		this.getInLineHeaders(table, null);
		return rowObj;
	}
	
	
	private JetRptTableRowObject getBLNodeByQualifiedDisplayName(JetRptNewTable table, 
			JetContainable parentContainer, int objectLocation, 
			int controllerLocation, boolean needMerge, int gcHeight) {
		int groupColumnIndex = -1;
		int position;
		if (objectLocation == -1) {
			objectLocation = table.getRowNum() - 1;
			needMerge = false;
			position = objectLocation + 1;
		} else if (needMerge) {
			position = objectLocation;
		} else {
			position = objectLocation + 1;
		}
		JetRptTableRowObject tgc = this.getGroupByFld(controllerLocation);
		this.getGroupNameContainer(tgc.height, String.valueOf(gcHeight), false);
		Vector v = this.getGroupFilters((JetRptObject) parentContainer);
		int index = -1;
		if (v != null && v.size() > 0) {
			int firstIndex = table.getRowIndex((JetRptTableRowObject) v.elementAt(0));
			int lastIndex = table.getRowIndex((JetRptTableRowObject) v.elementAt(v.size() - 1));
			// Same slot mapping as getBLName, except that a row under a nested container moves the
			// insertion into that container at the row's own index. The tabular is not updated
			// here.
			if (position < firstIndex) {
				index = 0;
			} else if (position <= lastIndex) {
				JetRptTableRowObject tro = table.getTableRowObj(position);
				if (tro.getParent() != parentContainer) {
					parentContainer = tro.getParent();
				}
				index = tro.getIndexInChildren();
			}
		}
		JetRptTableRowObject rowObj = (JetRptTableRowObject) basicComponentLogic.add(
				parentContainer, tgc, index);
		return rowObj;
	}
	
	
	private JetRptTableRowObject getBasicComponentLogic(JetRptNewTable table, 
			JetContainable parentContainer, int objectLocation, 
			int controllerLocation, boolean needMerge, int gcHeight) {
		JetRptTableRowObject tgc = this.getGroupByFld(controllerLocation);
		this.getGroupNameContainer(tgc.height, String.valueOf(gcHeight), false);
		int index = -1;
		JetRptObject row = table.getColumn(objectLocation);
		// A row under another parent inserts at -1 for before and 0 for after. A row under the
		// same parent inserts at its index, plus one for after.
		if (row instanceof JetRptTableRowObject) {
			JetContainable parent = row.getParent();
			if (parent != parentContainer) {
				index = needMerge ? -1 : 0;
			} else {
				index = parent.getChildren().indexOf(row);
				if (!needMerge) {
					index ++;
				}
			}
		}
		JetRptTableRowObject rowObj = (JetRptTableRowObject) this.basicComponentLogic.add(
				parentContainer, tgc, index);
		return rowObj;
	}
	
	
	private JetRptTableRowObject getBindDataContainer(JetRptObject parent, 
			int objectLocation, int controllerLocation, boolean needMerge) {
		JetRptTableRowObject rowObj = getGroupByFld(controllerLocation);
		return this.getBindDataName(parent, objectLocation, rowObj, needMerge);
	}
	
	
	private JetRptTableRowObject getBindDataName(JetRptObject parent, 
			int objectLocation, JetRptTableRowObject controller, boolean needMerge) {
		JetRptNewTable table = this.getTable(parent);
		JetObject object = this.basicComponentLogic.add(
				(JetContainable) parent, controller, objectLocation);
		// The new row's position in the table-wide row list decides whether the tabular gets a
		// grid row. A row not found in that list takes the getGroupFilterInfos path instead.
		int groupFilterIndex = this.getGroupFilters(table).indexOf(object);
		this.getBindGroupLevel(
				table, groupFilterIndex, (JetRptTableRowObject) object, needMerge);
		return (JetRptTableRowObject) object;
	}
	
	
	private void getBindGroupLevel(JetRptNewTable table, 
			int groupFilterIndex, JetRptTableRowObject failedObj, boolean needMerge) {
		if (groupFilterIndex == -1) {
			this.getGroupFilterInfos(table, failedObj);
		} else {
			int rowNum = table.getRowNum();
			int columNum = table.getColumNum();
			Tabular tabular = table.getTabular();
			if (tabular == null && rowNum > 0 && columNum > 0) {
				table.createTabular(rowNum, columNum);
			} else if (tabular != null) {
				int[] rowIndex = this.getBlName(tabular, groupFilterIndex, needMerge);
			}
			this.getInLineHeaders(table, null);
		}
	}
	
	
	private int[] getBlName(Tabular tabular, int groupFilterIndex, boolean before) {
		int[] forReturn = null;
		// An index of -1 or at or beyond the row count appends a row and returns null, so nothing
		// is split. Otherwise each grid cell reported by the insert is split at its own current
		// height and width.
		if (groupFilterIndex < tabular.getRowNum() && groupFilterIndex != -1) {
			forReturn = tabular.insertGridRow(groupFilterIndex, before);
		} else {
			tabular.appandRow();
		}
		for (int i = 0; forReturn != null && i < forReturn.length; i++) {
			tabular.split(
					forReturn[i], tabular.getGridHeight(forReturn[i]), tabular.getGridWidth(forReturn[i]));
		}
		return forReturn;
	}
	
	
	private int[] getBreakFieldName(Tabular tabular, int groupFilterIndex, boolean before) {
		int[] forReturn = null;
		// An index at or beyond the column count appends a column and returns null. Callers never
		// pass -1, because getAggFunction resolves it first.
		if (groupFilterIndex >= tabular.getColumnNum()) {
			tabular.appandColumn();
		} else {
			forReturn = tabular.insertGridColumn(groupFilterIndex, before);
		}
		for (int i = 0; forReturn != null && i < forReturn.length; i++) {
			tabular.split(
					forReturn[i], tabular.getGridHeight(forReturn[i]), tabular.getGridWidth(forReturn[i]));
		}
		return forReturn;
	}
	
	
	private void getCSSFileName(JetRptNewTable table, JetRptTableRowObject failedObj, boolean needMerge) {
		this.getBindGroupLevel(table, -1, failedObj, needMerge);
	}
	
	
	/**
	 * Matches by identity, not equals. Returns -1 when the object is not among its parent's
	 * children.
	 */
	private int getChangeByObject(JetRptObject object) {
		Vector children = ((JetRptObject) object.getParent()).getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (object == children.elementAt(i)) {
				return i;
			}
		}
		return -1;
	}
	
	
	@Override
	public JetRptTableRowObject addRow(JetRptObject parent, int objectLocation) {
		JetRptTableRowObject forReturn = 
			this.getChangeByObjectName(parent, objectLocation, 
					((JetRptNewTable) this.getTable(parent)).getDefaultRowHeight());
		return forReturn;
	}
	
	
	private JetRptTableRowObject getChangeByObjectName(JetRptObject parent, 
			int controllerLocation, int gcHeight) {
		JetRptTableRowObject tgc = this.getGroupByFld(controllerLocation);
		this.getGroupNameContainer(tgc.height, String.valueOf(gcHeight), false);
		return this.getChildren(parent, tgc);
	}
	
	
	private JetRptTableRowObject getChildren(JetRptObject parent, JetRptTableRowObject gc) {
		JetRptNewTable table = null;
		if (parent instanceof JetRptNewTable) {
			table = (JetRptNewTable) parent;
		} else {
			table = this.getTable(parent);
		}
		return this.getGroupByVector(table, parent, gc);
	}
	
	
	private JetRptTableColumn getClass(JetRptNewTable table, JetRptTableGroup groupContainer, int groupColumnIndex, boolean before) {
		JetRptTableColumn tc = this.getSortType(table, groupContainer, groupColumnIndex);
		String firstRow = "true";
		// The flag handed to getGroupNameLocation is the inverse of before.
		if (before) {
			firstRow = "false";
		}
		this.getGroupNameLocation(tc, firstRow, false);
		return tc;
	}
	
	
	private boolean getColIndex(GroupInfo gi) {
		return true;
	}
	
	
	private JetRptField getColNum(TableRelatedData data, JetRptTableGroup groupContainer, 
			JetRptTableGroupColumn groupColumn, int fieldLocation, DisplayFieldInfo fieldInfo, 
			boolean justHandleField) {
		JetRptNewTable table = data.table;
		JetRptTableCell tc = null;
		// Locations 0 and 2 use the first entry of getSuppressed, and 1 uses the row found by
		// getColumn. Any other location, or a missing group column index, leaves no cell, so null
		// is returned and no field is created.
		switch (fieldLocation) {
			case 0:
				Vector suppressed = getSuppressed(groupContainer);
				if (suppressed.size() > 0) {
					int columnIndex = this.getColumNum(table, groupColumn);
					if (columnIndex == -1) {
						break;
					} 
					JetRptTableGroupHeader groupHeader = (JetRptTableGroupHeader) suppressed.elementAt(0);
					JetRptTableGroupFooter groupFooter = null;
					if (groupContainer.getFooters().size() > 0) {
						groupFooter = (JetRptTableGroupFooter) groupContainer.getFooters().elementAt(0);
					}
					// The header and the first footer, if any, are adjusted before the target cell
					// is looked up. Their row indexes may shift, so the header row is read again
					// afterwards.
					this.getColumWidth(table, groupHeader, groupFooter);
					// Prefers the cell right of the group column when such a column exists, and
					// falls back to the group column's own cell in the last column.
					if (table.getTableColumn(columnIndex + 1) != null) {
						this.getGroupNameLocation(groupColumn, "true", false);
						tc = this.getTableCell(table, table.getRowIndex(groupHeader), columnIndex + 1);
					} else {
						tc = this.getTableCell(table, table.getRowIndex(groupHeader), columnIndex);
					}
				}
				break;
			case 1:
				JetRptTableRowObject row = this.getColumn(groupContainer);
				if (row != null) {
					int columnIndex = this.getColumNum(table, groupColumn);
					if (columnIndex == -1) {
						break;
					}
					tc = this.getTableCell(table, table.getRowIndex(row), columnIndex);
				}
				break;
			case 2:
				suppressed = this.getSuppressed(groupContainer);
				if (suppressed.size() > 0) {
					JetRptTableGroupHeader groupHeader = (JetRptTableGroupHeader) suppressed.elementAt(0);
					int columnIndex = getColumNum(table, groupColumn);
					if (columnIndex == -1 || groupHeader == null) {
						break;
					}
					tc = getTableCell(table, table.getRowIndex(groupHeader), columnIndex);
				}
				break;
		}
		if (tc != null && justHandleField) {
			JetRptSystemField rsf = this.createSystemField();
			rsf.nameToProperty("LogicColumn").setUnitValue("2");
			// Evaluation setting 1 applies when no group column is given, when it is invisible, or
			// when location 0 is used.
			if (groupColumn == null || groupColumn.isInvisible() 
					|| fieldLocation == 0) {
				((JetEnumeration) rsf.nameToProperty("DataEvaluationSetting")).set(Integer.valueOf(1));
			}
			addField(tc, rsf);
			this.getColumnNum(data, groupContainer.blColumnName.get(), 
							groupContainer.groupBy.get(), 
							fieldInfo == null ? null : fieldInfo.getDisplayName(), 
							rsf, 
							fieldInfo == null ? null : fieldInfo.getPropertyValues());
			return rsf;
		} else {
			return null;
		}
	}
	
	
	private int getColumNum(JetRptNewTable table, JetRptTableGroupColumn groupColumn) {
		// Without a group column, uses the first detail column, or else the first plain column.
		// Returns -1 when the table has neither.
		if (groupColumn != null) {
			return table.getColumnIndex(groupColumn);
		}
		Vector columns = table.getTableDetailColumns();
		columns.addAll(table.getTableColumns());
		if (columns.size() > 0) {
				JetRptObject column = (JetRptObject) columns.get(0);
				return table.getColumnIndex(column);
			} 
		return -1;
	}
	
	
	private void getColumWidth(JetRptNewTable table, 
			JetRptTableGroupHeader groupHeader, JetRptTableGroupFooter groupFooter) {
		// Read before the null check. Both rows are re-indexed on every pass through the header
		// and footer loops.
		int forAdjustHeaderRowIndex = table.getRowIndex(groupHeader);
		if (groupHeader != null || groupFooter != null) {
			if (groupHeader != null) {
				Vector cells = this.getId(groupHeader);
				for (Enumeration enu = cells.elements(); enu.hasMoreElements(); ) {
					JetRptTableCell cell = (JetRptTableCell) enu.nextElement();
					JetRptTableCell newCell = cell;
					// Only cells spanning more than one row reach getFieldName2. A second call at
					// the next row runs when the returned cell still extends below the target row.
					if (cell.getRowNum() <= 1 ||
							(cell.getYIndex() >= forAdjustHeaderRowIndex 
							&& cell.getYIndex() + cell.getRowNum() - 1 < forAdjustHeaderRowIndex)) {
					} else {
						newCell = this.getFieldName2(table, cell, forAdjustHeaderRowIndex, true);
					}				
					if (newCell != null && newCell.getRowNum() > 1
							&& newCell.getYIndex() + newCell.getRowNum() - 1 > forAdjustHeaderRowIndex) {
						this.getFieldName2(table, newCell, forAdjustHeaderRowIndex + 1, true);
					}
				}
			}
			if (groupFooter != null) {
				forAdjustHeaderRowIndex = table.getRowIndex(groupFooter);
				Vector cells = this.getId(groupFooter);
				for (Enumeration enu = cells.elements(); enu.hasMoreElements(); ) {
					JetRptTableCell cell = (JetRptTableCell) enu.nextElement();
					JetRptTableCell newCell = cell;
					if (cell.getRowNum() <= 1 ||
							(cell.getYIndex() >= forAdjustHeaderRowIndex 
							&& cell.getYIndex() + cell.getRowNum() - 1 < forAdjustHeaderRowIndex)) {
					} else {
						newCell = this.getFieldName2(table, cell, forAdjustHeaderRowIndex, true);
					}				
					if (newCell != null && newCell.getRowNum() > 1
							&& newCell.getYIndex() + newCell.getRowNum() - 1 > forAdjustHeaderRowIndex) {
						this.getFieldName2(table, newCell, forAdjustHeaderRowIndex + 1, true);
					}
				}
			}
			this.getInLineHeaders(table, null);
		}
		// Runs even when both header and footer are null.
		merge(getId(groupHeader));
		merge(getId(groupFooter));
	}
	
	
	/**
	 * Scans the group's rows in table order. It stops at the first footer, or at the first other
	 * row that fails getGroupNameRowLocation. If the scan ends on a plain row, that row is
	 * returned and the group's own header gets the group-name mark. If it ends on a footer or
	 * header, the header is returned and may be null.
	 */
	private JetRptTableRowObject getColumn(JetRptTableGroup startLoc) {
		Vector v = this.getGroupFilters(startLoc);
		JetRptTableRowObject current = null;
		JetRptTableRowObject firstHeader = null;
		for (int i = 0; i < v.size(); i++) {
			current = (JetRptTableRowObject) v.elementAt(i);
			if (current instanceof JetRptTableGroupFooter) {
				current = null;
				break;
			} else if (current instanceof JetRptTableGroupHeader 
					&& ((JetRptTableRowObject) current).getParent().equals(startLoc)) {
				firstHeader = current;
				current = null; 
			} else {
				if (!this.getGroupNameRowLocation(current)) {
					break;
				}
			}
		}
		if (current != null) {
			this.getGroupNameLocation(firstHeader, "true", false);
		} else {
			current = firstHeader;
		}
		return current;
	}
	
	
	public JetRptTableGroup insertGroup(JetUUniverse SEDU, JetRptObject contextObject, 
			String groupByResource, String groupResource, boolean justCreateField, 
			int objedtLocation, boolean needMerge, int groupFieldType, 
			String groupFieldResourceName) {
		JetRptNewTable table = this.getTable(contextObject);
		DataSet dataSet = this.getUsedDataSet(table);
		TableRelatedData tableRelatedData = this.getOtherName(SEDU, table, dataSet, dataSet);
		GroupInfo gi = new GroupInfo(groupResource, groupByResource, 0);
		gi.setCreateWithGroupName(true);
		gi.setCreateGroupColumn(justCreateField);
		gi.setGroupNameLocation(groupFieldType);
		gi.getGroupFieldInfo().setDisplayName(groupFieldResourceName);
		// The group starts with one empty header and one empty footer. The insertion slot is
		// validated against the surrounding groups by getActionStatus.
		gi.addHeaderInfo(new HeaderInfo(new Vector()));
		gi.addFooterInfo(new FooterInfo(new Vector()));
		JetRptTableGroup forReturn = this.getSimpleDescription(
				tableRelatedData, contextObject, gi, 
				this.getActionStatus(table, contextObject, objedtLocation, needMerge), 
				0);
		if (table != null) {
			getOldSqlType(table, true);
			this.getObjectType(table, true);
		}
		return forReturn;
	}
	
	
	protected void setSystemFieldStyle(JetUUniverse doc, IReport report, 
			DataSet dataSet, JetRptGroupPanel groupPanel, JetRptField field) {
		if (field == null) {
			return;
		}
		String columnResourceName = groupPanel.groupBy.get();
		String universeBLResourceQualifyName = groupPanel.blColumnName.get();
		String resourceName = columnResourceName;
		String agg = null;
		JetUResourceEntity entry = null;
		// Without a universe or data set, no resource entry is looked up, but the field is still
		// styled. An empty BL qualified name looks the column up directly in the data source.
		if (doc == null || dataSet == null) {
		} else if (universeBLResourceQualifyName == null 
				|| universeBLResourceQualifyName.trim().length() == 0) {
			entry = doc.getDatabase(dataSet.getDataSourceName())
						.getResourceByName(columnResourceName);
		} else {
			BLNode node = ObjectLogicFactory.getDataSetLogic()
							.getRefDataElementByBLQualifyName(doc, report, 
									dataSet.getDataSourceName(), dataSet.getQueryName(), 
									dataSet.getBlName(), dataSet.getDataResourceType(), 
									universeBLResourceQualifyName);
			// A BL node that is not a data element leaves the field unstyled.
			if (!(node instanceof DataElementInfo)) {
				return;
			}
			resourceName = ((DataElementInfo)node).getRefMappingName();
			// Only measures carry an aggregate function into the styling call.
			if (node instanceof MeasureInfo) {
				agg = ((MeasureInfo) node).getAggFunction();
			}
			entry = ObjectLogicFactory.getDataSetLogic()
						.getResourceEntity(doc, report, dataSet.getDataSourceName(), 
							dataSet.getQueryName(), dataSet.getBlName(), dataSet.getDataResourceType(), 
							(DataElementInfo) node);
		}
		this.getColumnWidth(doc, dataSet, field, entry, agg, null);
	}
	
	
	private void getColumnIndex(TableRelatedData data, JetRptTableGroup newGroup, 
			JetRptSystemField rsf, Map parameters) {
		final String groupBy = newGroup.groupBy.get();
		this.getColumnNum(
				data, newGroup.blColumnName.get(),
				groupBy, null, rsf, parameters);
	}
	

	
}
