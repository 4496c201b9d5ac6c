/*
 * Adapts the shared format tool for PDF export by rounding original plus destination as one span
 * from zero.
 */
package jet.export.relayout.table.imp;

import jet.export.util.ExportingInfo;

public class PdfTool extends AllFormatTool {

	/**
	 * Creates a new instance of PdfTool
	 */
	public PdfTool(ExportingInfo info) {
		super(info);
	}

	@Override
	public int getRoundWH(int original, int dest, int sy, int dy) {
		return super.getRoundWH(0, original + dest, sy, dy);
	}
}
