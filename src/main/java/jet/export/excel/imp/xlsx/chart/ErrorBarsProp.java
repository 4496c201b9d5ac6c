/*
 * Holds one error-bar definition and writes it as an errBars element. The bar type and value type
 * are stored strings written as given, followed by the end-cap flag, the numeric value and an
 * optional line inside spPr.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;

/**
 * The error bars of a series: which side they show (both, plus, minus), how their size is given
 * (fixedVal, percentage, stdDev, stdErr) with its value, end caps and the line.
 */
public class ErrorBarsProp
{
	private String barType;
	private String valueType;
	private double value;
	private boolean noEndCap;
	private LineStyle line;

	public ErrorBarsProp(String barType, String valueType, double value)
	{
		// Neither string is checked here; whatever is passed in appears as the val attribute.
		this.barType = barType;
		this.valueType = valueType;
		this.value = value;
	}

	public void setNoEndCap(boolean noEndCap)
	{
		this.noEndCap = noEndCap;
	}

	public void setLine(LineStyle line)
	{
		this.line = line;
	}

	void write(XMLStreamWriter xsw, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			xsw.writeStartElement("c", "errBars", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.writeEmptyElement("c", "errBarType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.writeAttribute("val", barType);
			xsw.writeEmptyElement("c", "errValType", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.writeAttribute("val", valueType);
			xsw.writeEmptyElement("c", "noEndCap", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// Always written; noEndCap defaults to false, which gives "0".
			xsw.writeAttribute("val", noEndCap ? "1" : "0");
			// Standard error needs no value, so val is left out only for stdErr. For fixedVal with
			// 5, it writes "5.0", since String.valueOf(double) always adds a fraction.
			if (!"stdErr".equals(valueType))
			{
				xsw.writeEmptyElement("c", "val", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", String.valueOf(value));
			}
			if (line != null)
			{
				xsw.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				line.write(xsw, part);
				xsw.writeEndElement();
			}
			xsw.writeEndElement();
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}
}
