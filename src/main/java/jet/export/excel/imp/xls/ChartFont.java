/*
 * Extends BFont for chart text by keeping the AWT color that was set, besides whatever BFont does
 * with it, and reports itself as a chart font through isChart.
 */
package jet.export.excel.imp.xls;

import java.awt.Color;

/**
 * A font of chart text. Besides its palette index it keeps the color itself, which the chart
 * records (labels, legend, ticks) write directly. It is never shared with a cell font.
 */
public class ChartFont extends BFont {
	private Color color = null;

	public ChartFont(ColorTable ct) {
		super(ct);
	}

	public void setFontColor(Color color) {
		// BFont gets the color first, so what it derives from the color stays in step with the
		// color kept here.
		super.setFontColor(color);
		this.color = color;
	}

	/**
	 * The color set, or null for the automatic color.
	 */
	public Color getColor() {
		return color;
	}

	boolean isChart() {
		return true;
	}
}
