/*
 * Builds removal actions for selected table columns, first on the table and then on its original
 * from getOriginalObject when that is a separate object. The constructor sorts the indexes, and
 * removeColumns walks them from highest to lowest. groupColumns is computed first, so a table
 * group whose columns are all selected is removed as one group rather than column by column.
 */
package jet.reportLogic.builder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

import jet.ireport.IReport;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;
import jet.util.IntVector;

public class RemoveTableColumnsBuilder extends EditingActionBuilder {
	
	private IReport report;
	
	private JetRptNewTable table;
	
	private JetRptNewTable originalTable;
	
	private int[] columnIndexes;
	
	public RemoveTableColumnsBuilder(Object obj, Object tab, int[] indexes) {
		this.report = obj == null ? null : (IReport) obj;
		this.table = (JetRptNewTable) tab;
		originalTable = (JetRptNewTable) getOriginalObject(report, table);
		
		this.columnIndexes = indexes;
		// Sorts the caller's array itself, not a copy; the backward walk in removeColumns relies
		// on ascending order.
		Arrays.sort(this.columnIndexes);
	}
	
	public Action build() {
		//IMPORTANT: Group information must be recorded
		removeColumns(table);
		if (originalTable != table) {
			removeColumns(originalTable);
		}
		return getAction();
	}

	/**
	 * Example: group G has columns 2 and 3, both selected, plus ungrouped column 5. The walk gives
	 * a column removal for 5, nothing prepared for 3, and a group removal for 2, the group's first
	 * column.
	 */
	private void removeColumns(JetRptNewTable ltTable) {
		HashMap groupColumns = groupColumns(ltTable, columnIndexes);
		//Deletion must start from back
		for (int i = columnIndexes.length - 1; i > -1; i--) {
			TableAction taction = new TableAction();
			JetRptObject column = ltTable.getColumn(columnIndexes[i]);
			if (column instanceof JetRptTableGroupColumn) {
				JetRptTableGroup grp = ltTable.getTableGroup(((JetRptTableGroupColumn) column).getBindGroupLevel());
				
				Vector columns = ltTable.getTableGroupColumns(grp);
				// If fewer of the group's columns are selected than it has, each selected one is
				// removed on its own and the group is kept.
				if (((IntVector)groupColumns.get(grp)).size() == columns.size()) {
					//Only handle the first one
					if (ltTable.getColumnIndex((JetRptObject) columns.elementAt(0)) ==
							columnIndexes[i]) {
						taction.prepareToRemoveGroup(ltTable, grp, -1);
					}
				} else {
					taction.prepareToRemoveColumn(ltTable, columnIndexes[i]);
				}
			}
			else {
				taction.prepareToRemoveColumn(ltTable, columnIndexes[i]);
			}
			getAction().addAtomicAction(taction);
		}
	}

	/**
	 * Maps each table group to the selected indexes of its columns. Ungrouped columns go under the
	 * null key, and every grouped index is added there as well. Example: indexes {1, 4}, with 4 in
	 * group G, give null→[1, 4] and G→[4].
	 */
	private HashMap groupColumns(JetRptNewTable ltTable, int[] indexes) {
		HashMap map = new HashMap();
		map.put(null, new IntVector());
		for (int i = 0; i < indexes.length; i++) {
			JetRptObject column = ltTable.getColumn(indexes[i]);
			JetRptTableGroup grp = null;
			if (column instanceof JetRptTableGroupColumn) {
				grp = ltTable.getTableGroup(((JetRptTableGroupColumn) column).getBindGroupLevel());
			}
			IntVector list = (IntVector) map.get(grp);
			if (list == null) {
				list = new IntVector();
				map.put(grp, list);
			}
			list.addElement(indexes[i]);
			
			if (grp != null) {
				((IntVector) map.get(null)).addElement(indexes[i]);
			}
		}
		
		return map;
	}

}
