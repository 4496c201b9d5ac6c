/*
 * Holds overrides for one point of a series and writes them as a dPt element keyed by the index
 * passed to write. Each property is written only when set. The marker is written when non-null,
 * bubble3D only after setBubble3D has been called, and explosion when non-negative. A single spPr
 * wraps the fill, border and shadow when any of them is present.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;

/**
 * The properties of one data point of a series: marker, 3D bubble, pie explosion, fill, border
 * and shadow.
 */
public class DataPointProps
{
	private Marker marker;
	private boolean bubble3D;
	/**
	 * Tracks whether bubble3D was set, because its default false is also a value that can be
	 * written.
	 */
	private boolean bubble3DSet;
	/**
	 * -1 means unset; 0 and above are written, so setting 0 writes an explicit explosion of 0.
	 */
	private int explosion = -1;
	private FillStyle fill;
	private LineStyle border;
	private Shadow shadow;

	public void setMarker(Marker marker)
	{
		this.marker = marker;
	}

	public void setBubble3D(boolean bubble3D)
	{
		this.bubble3D = bubble3D;
		this.bubble3DSet = true;
	}

	/**
	 * How far the slice is pulled out of the pie, in percent of the radius.
	 */
	public void setExplosion(int explosion)
	{
		this.explosion = explosion;
	}

	public void setFill(FillStyle fill)
	{
		this.fill = fill;
	}

	public void setBorder(LineStyle border)
	{
		this.border = border;
	}

	public void setShadow(Shadow shadow)
	{
		this.shadow = shadow;
	}

	void write(XMLStreamWriter xsw, NoneRelsPart part, Integer index) throws XlsxDocumentException
	{
		try
		{
			xsw.writeStartElement("c", "dPt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xsw.writeEmptyElement("c", "idx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// The index comes first, before any property element.
			xsw.writeAttribute("val", String.valueOf(index));
			if (marker != null)
				marker.write(xsw, part);
			if (bubble3DSet)
			{
				xsw.writeEmptyElement("c", "bubble3D", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", bubble3D ? "1" : "0");
			}
			if (explosion >= 0)
			{
				xsw.writeEmptyElement("c", "explosion", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", String.valueOf(explosion));
			}
			// spPr appears only if one of the three is set; with only a border, it holds just the
			// line.
			if (fill != null || border != null || shadow != null)
			{
				xsw.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				if (fill != null)
					fill.write(xsw, part);
				if (border != null)
					border.write(xsw, part);
				if (shadow != null)
					shadow.write(xsw, part);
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
