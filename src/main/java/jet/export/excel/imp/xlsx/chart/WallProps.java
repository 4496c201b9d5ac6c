/*
 * Holds one fill and one border that apply to the chart walls. write emits the same c:spPr under
 * both c:sideWall and c:backWall, and emits neither element when fill and border are both unset.
 * The shadow setting is accepted but ignored.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.ChartWallInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;

public class WallProps implements ChartWallInfo
{
	private FillStyle fillStyle;
	private LineStyle border;

	public void setAreaInfo(FillInfo fillInfo)
	{
		// fillInfo must be a FillStyle, or the cast throws ClassCastException.
		fillStyle = (FillStyle)fillInfo;
	}

	public void setBorderInfo(jet.export.excel.api.LineStyle lineStyle)
	{
		border = (LineStyle)lineStyle;
	}

	public void setIsShadow(boolean shadow)
	{}

	void write(XMLStreamWriter xsw, NoneRelsPart relsPart) throws XlsxDocumentException
	{
		try
		{
			// The chart schema's sequence requires sideWall before backWall.
			writeWall("sideWall", xsw, relsPart);
			writeWall("backWall", xsw, relsPart);
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	private void writeWall(String tagName, XMLStreamWriter xsw, NoneRelsPart relsPart)
			throws XMLStreamException, XlsxDocumentException
	{
		// Both walls share this test, so they are always written or skipped together.
		if (fillStyle != null || border != null)
		{
			xsw.writeStartElement("c", tagName, "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			if (fillStyle != null)
				fillStyle.write(xsw, relsPart);
			if (border != null)
				border.write(xsw, relsPart);
			xsw.writeEndElement();
			xsw.writeEndElement();
		}
	}
}
