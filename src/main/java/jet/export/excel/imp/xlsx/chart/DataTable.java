/*
 * Writes a dTable element with all four flags turned on: horizontal, vertical and outline borders
 * plus the legend keys. The class has no state, so every instance writes the same XML.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * The data table shown under the plot area, with all its borders and the legend keys.
 */
class DataTable
{
	void write(XMLStreamWriter xsw, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			xsw.writeStartElement("c", "dTable", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// The flags are written in this array's order.
			String[] flags = { "showHorzBorder", "showVertBorder", "showOutline", "showKeys" };
			for (int i = 0; i < flags.length; i++)
			{
				xsw.writeEmptyElement("c", flags[i], "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", "1");
			}
			xsw.writeEndElement();
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}
}
