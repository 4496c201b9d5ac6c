/*
 * Holds one row's cells in a Hashtable keyed by column index; getCells returns that live table.
 */
package jet.export.rtf;

import java.util.Hashtable;

public class CrossTableRow {
	private Hashtable cells;
	
	public CrossTableRow(Hashtable cells) {
		this.cells = cells;
	}
	
	public Hashtable getCells() {
		return this.cells;
	}
	
	public void setCells(Hashtable cells) {
		this.cells = cells;
	}
}
