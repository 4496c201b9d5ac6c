/*
 * Immutable holder that pairs a field with its grid row and column index and the number of rows
 * and columns it spans. ColCrosstab builds these for each exported field.
 */
package jet.export.relayout.crosstab.imp;

import jet.datastream.DSField;
import jet.export.relayout.crosstab.api.FieldInfo;

/**
 * Field content
 */
class FldCont implements FieldInfo {

	private int rowIndex;
	private int colIndex;
	private int rowSpan = 1;
	private int colSpan = 1;
	private DSField field;

	FldCont(int rowIndex, int rowSpan, int colIndex, int colSpan, DSField field){
		this.rowIndex = rowIndex;
		this.colIndex = colIndex;
		this.field = field;
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
	}

	public int getColIndex() {
		return this.colIndex;
	}

	public int getColSpan() {
		return this.colSpan;
	}

	public DSField getField() {
		return this.field;
	}

	public int getRowIndex() {
		return this.rowIndex;
	}

	public int getRowSpan() {
		return this.rowSpan;
	}
}
