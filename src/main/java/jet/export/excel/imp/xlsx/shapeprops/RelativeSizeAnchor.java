/*
 * Holds a chart-drawing anchor as two corner points, given as fractions of the chart area, and
 * writes them as cdr:from and cdr:to, each with x and y text children.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class RelativeSizeAnchor {
	private double fromX;
	private double fromY;
	private double toX;
	private double toY;

	public RelativeSizeAnchor(double fromX, double fromY, double toX, double toY) {
		// All four values must lie in 0..1. If any one is outside, nothing is stored and every
		// coordinate stays at its default 0.0, with only a trace-level log.
		if ((fromX < 0.0D) || (fromX > 1.0D) || (fromY < 0.0D) || (fromY > 1.0D) || (toX < 0.0D) || (toX > 1.0D)
				|| (toY < 0.0D) || (toY > 1.0D)) {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Xlsx API: Invalid parameter " + fromX + ", " + fromY + ", " + toX + ", "
						+ toY + " " + "(RelativeSizeAnchor(double, double, double, double))");
			}
		} else {
			this.fromX = fromX;
			this.fromY = fromY;
			this.toX = toX;
			this.toY = toY;
		}
	}

	public void write(XMLStreamWriter writer) throws XlsxDocumentException {
		try {
			writer.writeStartElement("cdr", "from", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");

			writer.writeStartElement("cdr", "x", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
			// String.valueOf gives Java's double text, so 0.5 is written as 0.5 and 1 as 1.0.
			writer.writeCharacters(String.valueOf(this.fromX));
			writer.writeEndElement();

			writer.writeStartElement("cdr", "y", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
			writer.writeCharacters(String.valueOf(this.fromY));
			writer.writeEndElement();

			writer.writeEndElement();

			// The to corner uses the same x-then-y layout as from.
			writer.writeStartElement("cdr", "to", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");

			writer.writeStartElement("cdr", "x", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
			writer.writeCharacters(String.valueOf(this.toX));
			writer.writeEndElement();

			writer.writeStartElement("cdr", "y", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
			writer.writeCharacters(String.valueOf(this.toY));
			writer.writeEndElement();

			writer.writeEndElement();
		} catch (XMLStreamException ex) {
			throw new XlsxDocumentException(ex);
		}
	}
}
