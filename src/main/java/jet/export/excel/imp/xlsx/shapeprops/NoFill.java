/*
 * Writes an empty noFill element, which leaves a shape area or outline unfilled.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class NoFill extends FillStyle implements ColorFillInfo {

	public void write(XMLStreamWriter writer, NoneRelsPart currentPart)
			throws XlsxDocumentException {
		try {
			writer.writeEmptyElement("a", "noFill",
					"http://schemas.openxmlformats.org/drawingml/2006/main");
		} catch (XMLStreamException e) {
			throw new XlsxDocumentException(e);
		}
	}

	public boolean isNoFill() {
		return true;
	}

	/**
	 * Does nothing, because there is no color to make transparent; LineStyle only forwards
	 * transparency to SolidFill anyway.
	 */
	public void setTransparency(double transparency) {
	}

}
