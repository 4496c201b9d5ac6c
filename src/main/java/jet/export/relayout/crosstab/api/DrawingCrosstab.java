/*
 * Abstract splitter that yields crosstab parts through nextPart while hasMorePart is true, and
 * exposes the first body field plus x and y values. getInstance always returns a PosCrosstab and
 * passes type and offset to it unchanged.
 */
package jet.export.relayout.crosstab.api;

import guitools.toolkit.Offset;

import jet.JRStopEngineException;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.export.relayout.crosstab.imp.PosCrosstab;
import jet.export.util.ExportingInfo;

public abstract class DrawingCrosstab {

	public static final byte EXCEL = 0;

	public abstract boolean hasMorePart() throws JRStopEngineException;

	public abstract DSCrossTab nextPart();
	
	public abstract DSCTField getFirstBodyField();

	public abstract int getXExp();

	public abstract int getYExp();

	public static DrawingCrosstab getInstance(DSCrossTab crosstab, ExportingInfo exportInfo,
			byte type, Offset offset) {
		return new PosCrosstab(crosstab, exportInfo, type, offset);
	}
}
