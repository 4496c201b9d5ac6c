/*
 * Describes a DrawingML shadow effect and writes it as an a:effectLst holding one shadow element,
 * whose tag name and extra attributes come from the subclass. Optional measures start at -1,
 * meaning unset; setters only store in-range values and otherwise log and keep the old value.
 * write converts points to EMUs (12700 per point) and degrees to 60000ths of a degree before the
 * subclass adds its own attributes and the colour child is written.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public abstract class Shadow
{
	private String elementName;
	
	private int color;
	
	/**
	 * -1 marks each optional measure as unset, so write omits the matching attribute or child.
	 */
	private double transparency = -1;
	private long blur = -1;
	private int angle = -1;
	private long distance = -1;
	
	Shadow(String elementName, int color)
	{
		this.elementName = elementName;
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
				JRLog.trace(6, "Xlsx API: Invalid parameter " + transparency + " (Shadow.setTransparency(double))");
			}
		}
	}
	
	/**
	 * @param blur in points
	 */
	public void setBlur(long blur)
	{
		if(blur >= 0 && blur <= Integer.MAX_VALUE)
		{
			this.blur = blur;
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " + blur + " (Shadow.setBlur(long))");
			}
		}
	}
	
	/**
	 * @param angle in degrees
	 */
	public void setAngle(int angle)
	{
		if(angle >= 0 && angle < 360)
		{
			this.angle = angle;
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " + angle + " (Shadow.setAngle(int))");
			}
		}
	}
	
	/**
	 * @param distance in points
	 */
	public void setDistance(long distance)
	{
		if(distance >= 0 && distance <=  Integer.MAX_VALUE)
		{
			this.distance = distance;
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " + distance + " (Shadow.setDistance(long))");
			}
		}
	}
	
	abstract void writeSpecificProps(XMLStreamWriter writer)  throws XlsxDocumentException;
	
	public void write(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			writer.writeStartElement("a", "effectLst", "http://schemas.openxmlformats.org/drawingml/2006/main");
			writer.writeStartElement("a", elementName, "http://schemas.openxmlformats.org/drawingml/2006/main");
			if(blur != -1)
			{
				writer.writeAttribute("blurRad", String.valueOf(blur * 12700));
			}
			if(angle != -1)
			{
				writer.writeAttribute("dir", String.valueOf(angle * 60000));
			}
			if(distance != -1)
			{
				writer.writeAttribute("dist", String.valueOf(distance * 12700));
			}
			// Runs after the common attributes but before srgbClr opens, so the subclass can still
			// add attributes to the shadow element.
			writeSpecificProps(writer);
			writer.writeStartElement("a", "srgbClr", "http://schemas.openxmlformats.org/drawingml/2006/main");
			// OR-ing in 0xFF000000 forces eight hex digits, and substring(2) drops the alpha pair:
			// 0x336699 gives ff336699, then 336699.
			writer.writeAttribute("val", Integer.toHexString(0xFF000000 | color).substring(2).toUpperCase());
			if(transparency != -1)
			{
				writer.writeEmptyElement("a", "alpha", "http://schemas.openxmlformats.org/drawingml/2006/main");
				// Transparency percent becomes opacity in thousandths of a percent: 25 gives
				// 100000 - 25000 = 75000.
				writer.writeAttribute("val", String.valueOf(100000 - (int)(transparency * 1000)));
			}
			// Closes srgbClr, then the shadow element, then effectLst; the alpha element is empty
			// and needs no end tag.
			writer.writeEndElement();
			writer.writeEndElement();
			writer.writeEndElement();
		}
		catch(XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}
	
	public static Shadow createDefaultShadow()
	{
		// Written, this gives colour 000000, alpha 100000, blurRad 0, dir 2700000 and dist 38100.
		Shadow shadow = new OuterShadow(0xFF000000);
		shadow.setTransparency(0);
		shadow.setBlur(0);
		shadow.setAngle(45);
		shadow.setDistance(3);
		return shadow;
	}
}
