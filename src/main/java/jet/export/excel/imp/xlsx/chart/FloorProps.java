/*
 * Holds the fill and border of a 3D chart floor. They are set through the API interfaces, cast to
 * this package's FillStyle and LineStyle, and written in a floor element wrapped in spPr.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.ChartFloorInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;

/**
 * The floor of a 3D chart: its fill and border.
 */
public class FloorProps implements ChartFloorInfo
{
	private FillStyle fillStyle;
	private LineStyle border;

	public void setAreaInfo(FillInfo fillInfo)
	{
		// A FillInfo of another implementation throws ClassCastException here; null clears the
		// fill.
		fillStyle = (FillStyle)fillInfo;
	}

	public void setBorderInfo(jet.export.excel.api.LineStyle lineStyle)
	{
		border = (LineStyle)lineStyle;
	}

	/**
	 * The flag is accepted and not stored, so the floor never writes a shadow.
	 */
	public void setIsShadow(boolean shadow)
	{}

	/**
	 * The floor is written only when it has a fill or a border.
	 */
	void write(XMLStreamWriter xsw, NoneRelsPart relsPart) throws XlsxDocumentException
	{
		if (fillStyle == null && border == null)
			return;
		try
		{
			// The fill is written before the border inside spPr.
			xsw.writeStartElement("c", "floor", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			if (fillStyle != null)
				fillStyle.write(xsw, relsPart);
			if (border != null)
				border.write(xsw, relsPart);
			xsw.writeEndElement();
			xsw.writeEndElement();
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}
}
