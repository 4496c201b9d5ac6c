/*
 * Marks a series as belonging to an area chart. Its three write hooks are empty, so it adds
 * nothing beyond what Series1V writes, and both area chart types accept only this class.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.chart.AreaTypeSeriesInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * A series of an area chart; it has no properties beyond those of every series.
 */
public class AreaSeries extends Series1V implements AreaTypeSeriesInfo
{
	void write1stSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
	{
	}

	void write2ndSpecificProps(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
	{
	}

	void write3rdSpecificProps(XMLStreamWriter writer) throws XlsxDocumentException
	{
	}
}
