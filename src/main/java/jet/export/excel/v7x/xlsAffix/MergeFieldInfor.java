/*
 * Ties a DSField, fixed at construction, to a width that stays 0 until setWidth is called.
 */
package jet.export.excel.v7x.xlsAffix;

import jet.datastream.DSField;

public class MergeFieldInfor {
	private int width;
	private DSField field;

	public void setWidth(int width) {
		this.width = width;
	}

	public DSField getField() {
		return field;
	}

	public MergeFieldInfor(DSField field) {
		this.field = field;
	}

	public int getWidth() {
		return width;
	}

}
