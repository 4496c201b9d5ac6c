/*
 * Decides whether table rows still fit in a width budget set by reset, and adds up the width of
 * rows already accepted. Rows whose template is an inline group header add no width. A single
 * inline row is checked against a first-row width set separately.
 */
package jet.table;

import java.util.List;

import jet.datastream.DSGroup;
import jet.report.table.JetRptTableGroupHeader;

public class TableRowWidthBreaker extends TableBreaker {
	/**
	 * A value of zero or below turns off the limit, so the single-row check always passes and the
	 * list check leaves availability unchanged.
	 */
	private int maxWidth = -1;
	private int usedWidth;
	private int firstRowWidth;
	
	TableRowWidthBreaker() {
	}

	void reset(final Object param) {
		maxWidth = ((Integer) param).intValue();
		this.usedWidth = 0;
		available = true;
	}
	boolean isAvailable(final RowInfo newRow) {
		if(judgeInline(newRow)){
			// An inline row is tested with firstRowWidth instead of its own width: with usedWidth
			// 80, firstRowWidth 30 and maxWidth 100, the sum is 110, so the row does not fit.
			available = (usedWidth + firstRowWidth <= maxWidth) || (maxWidth <= 0);
		}else{
			available = (usedWidth + newRow.width <= maxWidth) || (maxWidth <= 0);
		}
		return available;
	}
	/**
	 * DSGroup entries are skipped. This overload only ever sets availability to false, so it
	 * otherwise returns the value left by an earlier call.
	 */
	boolean isAvailable(final List rows) {
		if (maxWidth > 0) {
			float total = usedWidth;
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i) instanceof DSGroup) {
					continue;
				}
				RowInfo row = (RowInfo) rows.get(i);
				if(!judgeInline(row)){
					total += row.width;
				}
				if (total > maxWidth){
					available = false;
				}
			}
		}
		return available;
	}
	void addRow(final RowInfo row) {
		if(!judgeInline(row)){
			usedWidth += row.width;
		}
	}

	void addRows(final List rows) {
		float total = 0;
		for (int i = 0; i < rows.size(); i++) {
			RowInfo row = (RowInfo) rows.get(i);
			if(!judgeInline(row)){
				total += row.width;
			}
		}
		usedWidth += total;
	}
	
	boolean judgeInline(final RowInfo newRow) {
		if (newRow.template instanceof JetRptTableGroupHeader && ((JetRptTableGroupHeader) newRow.template).isInline()) {
			return true;
		}
		return false;
	}
	
	public void setFirstRowWidth(final int firstRowWidth) {
		this.firstRowWidth = firstRowWidth;
	}
}
