/*
 * Writes a solid colour fill as a:solidFill wrapping an a:srgbClr, adding an alpha child only when
 * a transparency between 0 and 100 has been set; an out-of-range transparency is logged and
 * ignored.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ColorFillInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class SolidFill extends FillStyle implements ColorFillInfo
{
	private int color;
	/**
	 * -1 means unset, so no alpha child is written.
	 */
	private double transparency = -1;
	
	public SolidFill(int color)
	{
		this.color = color;
	}
	
	public void setTransparency(double transparency)
	{
		if(transparency >= 0 && transparency <= 100)
		{
			this.transparency = transparency;
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " + transparency + " (SolidFill.setTransparency(double))");
			}
		}
	}
	
	public void write(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			writer.writeStartElement("a", "solidFill", "http://schemas.openxmlformats.org/drawingml/2006/main");
			writer.writeStartElement("a", "srgbClr", "http://schemas.openxmlformats.org/drawingml/2006/main");
			// The int's alpha bits are discarded: 0xFF000000 forces eight hex digits and
			// substring(2) keeps RRGGBB, so 0x80FF0000 writes FF0000.
			writer.writeAttribute("val", Integer.toHexString(0xFF000000 | color).substring(2).toUpperCase());
			if(transparency != -1)
			{
				writer.writeEmptyElement("a", "alpha", "http://schemas.openxmlformats.org/drawingml/2006/main");
				// Transparency 40 gives opacity 100000 - 40000 = 60000.
				writer.writeAttribute("val", String.valueOf(100000 - (int)(transparency * 1000)));
			}
			writer.writeEndElement();
			writer.writeEndElement();
		}
		catch(XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	public boolean isNoFill()
	{
		return false;
	}
}
