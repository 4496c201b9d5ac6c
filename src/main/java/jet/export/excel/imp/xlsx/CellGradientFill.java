/*
 * Describes a gradient cell fill, made of a type, an optional linear angle, optional path bounds
 * and a list of color stops, and writes it as a fill element. Setters reject out-of-range values
 * by logging at trace level 6 and leaving the fields unchanged. Each stop packs its color and
 * position into one Long, so equals can compare the stop lists directly. When fewer than two stops
 * were added, write supplies default ones.
 */
package jet.export.excel.imp.xlsx;

import com.mirevo.util.JRLog;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.CellGradient;

public class CellGradientFill extends CellFillImp implements CellGradient 
{
	private byte type = 1;
	/**
	 * -1 here and in the four path fields means unset, and write omits the matching attribute.
	 */
	private short linearDegree = -1;
	private short top = -1;
	private short left = -1;
	private short right = -1;
	private short bottom = -1;
	
	// each stop packs the color in the high 32 bits and the position in the low bits
	private Vector stops = new Vector(2);
	
	
	public void setType(byte type)
	{
		this.type = type;
	}
	
	public void setLinearDegree(short _degree)
	{
		// Valid angles are 0 to 359; 360 or a negative value is logged and ignored.
		if(_degree < 0 || _degree >= 360)
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " 
						+ _degree + " (CellGradientFill.setLinearDegree(short))");
			}
			return;
		}
		this.linearDegree = _degree;
	}
	
	public void setPathPosition(short pathTop, short pathLeft, short pathRight, short pathBottom)
	{
		// All four bounds must lie within 0 to 100. If any one is out of range, none of them is
		// stored.
		if(pathTop < 0 || pathTop > 100
				|| pathLeft < 0 || pathLeft > 100
				|| pathRight < 0 || pathRight > 100
				|| pathBottom < 0 || pathBottom > 100)
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " 
						+ pathTop + ", " + pathLeft + ", "  + pathRight + ", "  + pathBottom 
						+ " (CellGradientFill.setPathPosition(short, short, short, short))");
			}
			return;
		}
		this.top = pathTop;
		this.left = pathLeft;
		this.right = pathRight;
		this.bottom = pathBottom;
	}
	
	public void addGradientStop(int color, short position)
	{
		if(position < 0 || position > 100)
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " 
						+ position + " (CellGradientFill.addGradientStop(int, short))");
			}
			return;
		}
		// Alpha is set to opaque. Color 0x336699 at position 50 is stored as 0xff33669900000032.
		stops.add(new Long(((long)(color | 0xff000000)<<32) | (long)position));
	}
	
	
	public boolean equals(Object obj)
	{
		if(!(obj instanceof CellGradientFill))
			return false;
		CellGradientFill fill = (CellGradientFill)obj;
		if(fill.type != type)
			return false;
		if(fill.linearDegree != linearDegree)
			return false;
		if(fill.top != top)
			return false;
		if(fill.left != left)
			return false;
		if(fill.right != right)
			return false;
		if(fill.bottom != bottom)
			return false;
		if(!fill.stops.equals(stops))
			return false;
		return true;
	}
	
	public int hashCode()
	{
		// Each compound += casts the sum back to int, so only the low 32 bits of each stop's long
		// are kept.
		int code = type + linearDegree + top + left + right + bottom;
		for(int i = 0; i < stops.size(); i++)
		{
			code += ((Long)stops.get(i)).longValue();
		}
		return code;
	}
	


	void write(XMLStreamWriter writer) throws XlsxDocumentException
	{
		try
		{
			writer.writeStartElement("fill");
			writer.writeStartElement("gradientFill");
			// Only type 2 writes a type attribute; any other value leaves the attribute off.
			if(type == 2)//path
			{
				writer.writeAttribute("type", "path");
			}
			if(linearDegree != -1)
			{
				writer.writeAttribute("degree", String.valueOf(linearDegree));
			}
			// Percentages are written as fractions, so 25 becomes 0.25.
			if(top != -1)
				writer.writeAttribute("top", String.valueOf(top*1.0/100));
			if(left != -1)
				writer.writeAttribute("left", String.valueOf(left*1.0/100));
			if(right != -1)
				writer.writeAttribute("right", String.valueOf(right*1.0/100));
			if(bottom != -1)
				writer.writeAttribute("bottom", String.valueOf(bottom*1.0/100));
			
			for(int i = 0; i < stops.size(); i++)
			{
				long stop = ((Long)stops.get(i)).longValue();
				// The low 32 bits give the position and the high bits give the color, which has
				// opaque alpha digits, e.g. ff336699.
				writeStop(writer, (int)stop, (int)(stop>>32));
			}
			// With no stops, a white stop at 0 and a black stop at 100 are written. With one stop,
			// a black stop at 100 is added after it.
			if(stops.size() == 0)
			{
				writeStop(writer, 0, 0xffffffff);
				writeStop(writer, 100, 0xff000000);
			}
			else if(stops.size() == 1)
			{
				writeStop(writer, 100, 0xff000000);
			}
			writer.writeEndElement();//gradientFill
			writer.writeEndElement();//fill
		}
		catch(XMLStreamException ex)
		{
			throw new XlsxDocumentException(ex);
		}
	}
	
	/**
	 * pos is a percentage, so 100 is written as 1.0. The color is written in hex with its alpha,
	 * so 0xffffffff becomes ffffffff.
	 */
	private void writeStop(XMLStreamWriter writer, int pos, int color) throws XMLStreamException
	{
		writer.writeStartElement("stop");
		writer.writeAttribute("position", String.valueOf(pos*1.0/100));
		writer.writeEmptyElement("color");
		writer.writeAttribute("rgb", Integer.toHexString(color));
		writer.writeEndElement();//stop
	}
}
