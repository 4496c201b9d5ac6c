/*
 * Merges a set of table cells in a report design, and does the same to the matching cells of the
 * original table when the working table is a separate object from its original. Original cells are
 * resolved in the constructor, in the same order as the given cells.
 */
package jet.reportLogic.builder;

import java.util.Vector;

import jet.ireport.IReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.TableAction;

/**  
 * MergeTableCellsBuilder.java
 * 
 */
public class MergeTableCellsBuilder extends EditingActionBuilder {

	private IReport report;
	private JetRptNewTable table;
	private JetRptNewTable originalTable;
	private Vector cells;
	private Vector originalCells;
	
	/**
	 * constructor
	 * 
	 * @param reportObj design report
	 * @param tableObj the object of table
	 * @param cells the vector of cell object
	 */
	public MergeTableCellsBuilder(Object reportObj, Object tableObj, Vector cells) {
		this.report = reportObj == null ? null : (IReport)reportObj;
		this.table = (JetRptNewTable)tableObj;
		this.originalTable = (JetRptNewTable)this.getOriginalObject(this.report, this.table);
		this.cells = cells;
		// originalCells runs parallel to cells: index i holds the original of cells.get(i). cells
		// must not be null.
		this.originalCells = new Vector(cells.size());
		for (int i = 0; i < cells.size(); i++) {
			this.originalCells.add(this.getOriginalObject(this.report, cells.get(i)));
		}
	}
	
	/**
	 * build TableAction
	 * 
	 * @return TableAction
	 */
	@Override
	public Action build() {
		TableAction action = new TableAction();
		action.prepareToMergeCells(this.table, this.cells);
		this.getAction().addAtomicAction(action);
		// Only the table is compared with its original, so when the tables differ, the
		// original-cell list is used even if some of its entries are the working cells themselves.
		if (this.originalTable != this.table) {
			TableAction actionOriginal =  new TableAction();
			actionOriginal.prepareToMergeCells(this.originalTable, this.originalCells);
			this.getAction().addAtomicAction(actionOriginal);
		}
		return this.getAction();
	}
}
