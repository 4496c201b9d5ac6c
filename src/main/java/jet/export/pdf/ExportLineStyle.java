package jet.export.pdf;

import java.awt.Color;

/**
 * This class defines a line style in export files. A line style contains main
 * attributes in line, such as thickness, line style and color.
 * 
 */
class ExportLineStyle {
	/**
	 * The defaults describe no line: zero width, NONE_LINE style and no color.
	 */
	float lineWidth = 0f;
	int lineStyle = PDFConstants.NONE_LINE;
	Color color = null;

	ExportLineStyle(float lw, int ls, Color c) {
		this.lineWidth = lw;
		this.lineStyle = ls;
		this.color = c;
	}
}
