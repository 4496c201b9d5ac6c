/*
 * Collects sparklines and writes them as one x14 sparklineGroup element. addSparkline turns the
 * zero-based target position into an A1-style reference and stores it with its data reference.
 * write emits the entries in the order they were added. Each entry is a two-element array, data
 * reference first and target cell second, and write reads it back by position.
 */
package jet.export.excel.imp.xlsx;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.SparklineGroup;
import jet.export.excel.imp.xlsx.util.Util;

/**
 * A group of sparklines of a worksheet: each sparkline shows the cells of its data reference
 * (e.g. "Sheet1!A1:E1") in the cell it is placed in.
 */
public class SparklineGroupImp implements SparklineGroup {
	private static final String NS_X14 = "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main";
	private static final String NS_XM = "http://schemas.microsoft.com/office/excel/2006/main";

	private Vector sparklines = new Vector();

	/**
	 * Adds a sparkline of the data reference placed at the zero-based row and column.
	 */
	public void addSparkline(String dataRef, int row, int col) {
		// The row becomes one-based by adding 1, and Util.colNumToStr turns the column into
		// letters; for row 4 the reference ends in "5".
		sparklines.add(new Object[] { dataRef, Util.colNumToStr((short) col) + (row + 1) });
	}

	/**
	 * All sparklines get gaps for empty cells and one shared series colour. With nothing added, an
	 * empty sparklines element is still written.
	 */
	void write(XMLStreamWriter sw) throws XMLStreamException {
		sw.writeStartElement("x14", "sparklineGroup", NS_X14);
		sw.writeAttribute("displayEmptyCellsAs", "gap");
		sw.writeEmptyElement("x14", "colorSeries", NS_X14);
		sw.writeAttribute("rgb", "FF376092");
		sw.writeStartElement("x14", "sparklines", NS_X14);
		for (int i = 0; i < sparklines.size(); i++) {
			Object[] sparkline = (Object[]) sparklines.get(i);
			sw.writeStartElement("x14", "sparkline", NS_X14);
			// Each sparkline holds its data reference in f and then its target cell in sqref.
			sw.writeStartElement("xm", "f", NS_XM);
			sw.writeCharacters((String) sparkline[0]);
			sw.writeEndElement();
			sw.writeStartElement("xm", "sqref", NS_XM);
			sw.writeCharacters((String) sparkline[1]);
			sw.writeEndElement();
			sw.writeEndElement();
		}
		sw.writeEndElement();
		sw.writeEndElement();
	}
}
