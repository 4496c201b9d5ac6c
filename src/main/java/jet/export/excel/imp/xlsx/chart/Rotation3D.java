/*
 * Stores the 3D view settings as shorts, with Short.MIN_VALUE meaning unset, and writes them as
 * one c:view3D element. Each setter checks its range and silently keeps the old value when the
 * input lies outside it; for example, setXRotation(100) leaves the rotation unchanged. write skips
 * unset values through writeValue and derives rAngAx from whether a perspective was set.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

/**
 * The 3D view of a chart: elevation (x rotation), rotation around the vertical axis, height and
 * depth in percent of the base, and perspective. Values not set are left out.
 */
class Rotation3D
{
	/**
	 * Short.MIN_VALUE lies outside every accepted range, so it can never be mistaken for a real
	 * setting.
	 */
	private short xRotation = Short.MIN_VALUE;
	private short yRotation = Short.MIN_VALUE;
	private short height = Short.MIN_VALUE;
	private short depth = Short.MIN_VALUE;
	private short perspective = Short.MIN_VALUE;

	void setXRotation(short rotation)
	{
		if (rotation >= -90 && rotation <= 90)
			xRotation = rotation;
	}

	void setYRotation(short rotation)
	{
		if (rotation >= 0 && rotation <= 360)
			yRotation = rotation;
	}

	void setHeight(short height)
	{
		if (height >= 5 && height <= 500)
			this.height = height;
	}

	void setDepth(short depth)
	{
		if (depth >= 20 && depth <= 2000)
			this.depth = depth;
	}

	void setPerspective(short perspective)
	{
		if (perspective >= 0 && perspective <= 240)
			this.perspective = perspective;
	}

	void write(XMLStreamWriter xsw, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			xsw.writeStartElement("c", "view3D", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// schema order: rotX, hPercent, rotY, depthPercent, rAngAx, perspective
			writeValue(xsw, "rotX", xRotation);
			writeValue(xsw, "hPercent", height);
			writeValue(xsw, "rotY", yRotation);
			writeValue(xsw, "depthPercent", depth);
			xsw.writeEmptyElement("c", "rAngAx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// Without a perspective the axes are drawn at right angles ("1"); once a perspective
			// is set, rAngAx is "0" so that the perspective takes effect.
			xsw.writeAttribute("val", perspective == Short.MIN_VALUE ? "1" : "0");
			writeValue(xsw, "perspective", perspective);
			xsw.writeEndElement();
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	private static void writeValue(XMLStreamWriter xsw, String name, short value) throws XMLStreamException
	{
		if (value == Short.MIN_VALUE)
			return;
		xsw.writeEmptyElement("c", name, "http://schemas.openxmlformats.org/drawingml/2006/chart");
		xsw.writeAttribute("val", String.valueOf(value));
	}
}
