/*
 * Keeps per-table layout bookkeeping in hashtables. For data-stream rows and cells it holds the
 * RowInfo and span, plus a queue of inline-break tables. For each report object it holds the
 * template size, position, spans and grid position. The coordinate getters return 0, and the
 * setters do nothing, for an object never registered through setRowTemInfo or setCellTemInfo.
 * clearDSMem and clearRPTMem empty the two groups separately, so data-stream state can be dropped
 * while template coordinates stay.
 */
package jet.table;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.datastream.DSTableCell;
import jet.datastream.DSTableRow;
import jet.report.JetRptObject;

public class TemContainer {

	/**
	 * Hashtable rejects null keys and values, so storing a null row or RowInfo throws
	 * NullPointerException.
	 */
	private Hashtable rowMap = new Hashtable();
	private Hashtable coordinateInfos = new Hashtable();
	/**
	 * Row and cell spans share this one table, with each int autoboxed to an Integer.
	 */
	private Hashtable spans = new Hashtable();
	
	/**
	 * Used as a first-in, first-out queue: setBreakInline appends and getBreakInline takes from
	 * the front.
	 */
	private List breakInlines = new ArrayList();

	public void setBreakInline(final Hashtable breakInline) {
		breakInlines.add(breakInline);
	}
	/**
	 * Removes and returns the oldest queued table, or null when the queue is empty: after queuing
	 * A then B, calls return A, then B, then null.
	 */
	public Hashtable getBreakInline() {
		Hashtable breakInlinee = null;
		if (breakInlines.size() > 0) {
			breakInlinee = (Hashtable) breakInlines.get(0);
			breakInlines.remove(0);
		}
		return breakInlinee;
	}

	public void setRowMap(final DSTableRow row, final RowInfo rowInfo) {
		rowMap.put(row, rowInfo);
	}

	public RowInfo getRowInfo(final DSTableRow row) {
		return (RowInfo) rowMap.get(row);
	}

	public void setSpan(final DSTableRow row, final int span) {
		spans.put(row, span);
	}
	
	/**
	 * Throws NullPointerException when no span was stored for the row, because the null lookup
	 * result is unboxed.
	 */
	public int getSpan(final DSTableRow row) {
		return ((Integer) spans.get(row)).intValue();
	}
	
	public void setSpan(final DSTableCell cell, final int span) {
		spans.put(cell, span);
	}
	/**
	 * Same as the row overload: an unknown cell makes the unboxing throw NullPointerException.
	 */
	public int getSpan(final DSTableCell cell) {
		return ((Integer) spans.get(cell)).intValue();
	}
	
	/**
	 * Replaces any earlier entry for the object. Only size and position are set; span and grid
	 * fields are left unset.
	 */
	public void setRowTemInfo(final JetRptObject rptObj, final int width, final int height, final int x, final int y) {
		CoordinateInfo coordinate = new CoordinateInfo();
		coordinateInfos.put(rptObj, coordinate);
		coordinate.setWidth(width);
		coordinate.setHeight(height);
		coordinate.setX(x);
		coordinate.setY(y);
	}
	/**
	 * colNum and rowNum are stored as the grid X and Y of the object.
	 */
	public void setCellTemInfo(final JetRptObject rptObj, final int width, final int height, final int x, final int y,
			final int colSpan, final int rowSpan, final int colNum, final int rowNum) {

		CoordinateInfo coordinate = new CoordinateInfo();
		coordinateInfos.put(rptObj, coordinate);
		coordinate.setWidth(width);
		coordinate.setHeight(height);
		coordinate.setX(x);
		coordinate.setY(y);
		coordinate.setColSpan(colSpan);
		coordinate.setRowSpan(rowSpan);
		coordinate.setGridX(colNum);
		coordinate.setGridY(rowNum);
	}
	/**
	 * An unregistered object gives 0, which callers cannot tell apart from a real zero height.
	 */
	public int getTemHeight(final JetRptObject rptObj) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			return coordinate.getHeight();
		return 0;
	}

	/**
	 * Changes only an existing entry; for an unregistered object the call is silently ignored and
	 * no entry is created.
	 */
	public void setTempHeight(final JetRptObject rptObj, final int height) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			coordinate.setHeight(height);
	}
	public int getTemWidth(final JetRptObject rptObj) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			return coordinate.getWidth();
		return 0;
	}
	public void setTempWidth(final JetRptObject rptObj, final int width) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			coordinate.setWidth(width);
	}
	public int getTemX(final JetRptObject rptObj) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			return coordinate.getX();
		return 0;
	}
	public void setTempX(final JetRptObject rptObj, final int x) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			coordinate.setX(x);
	}
	public int getTemY(final JetRptObject rptObj) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			return coordinate.getY();
		return 0;
	}
	public void setTempY(final JetRptObject rptObj, final int y) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			coordinate.setY(y);
	}
	public int getTemRowSpan(final JetRptObject rptObj) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			return coordinate.getRowSpan();
		return 0;
	}
	public void setTempRowSpan(final JetRptObject rptObj, final int rowSpan) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			coordinate.setRowSpan(rowSpan);
	}
	public int getTemColSpan(final JetRptObject rptObj) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			return coordinate.getColSpan();
		return 0;
	}
	public void setTempColSpan(final JetRptObject rptObj, final int colSpan) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			coordinate.setColSpan(colSpan);
	}
	
	public int getTemGridX(final JetRptObject rptObj) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			return coordinate.getGridX();
		return 0;
	}
	
	public int getTemGridY(final JetRptObject rptObj) {
		CoordinateInfo coordinate = (CoordinateInfo) coordinateInfos.get(rptObj);
		if (coordinate != null)
			return coordinate.getGridY();
		return 0;
	}
	
	/**
	 * Leaves coordinateInfos intact, so template coordinates survive while row, span and
	 * break-inline data are cleared.
	 */
	public void clearDSMem() {
		breakInlines.clear();
		spans.clear();
		rowMap.clear();
	}
	/**
	 * Drops only template coordinates; data-stream maps and the queue are kept.
	 */
	public void clearRPTMem() {
		coordinateInfos.clear();
	}
}
