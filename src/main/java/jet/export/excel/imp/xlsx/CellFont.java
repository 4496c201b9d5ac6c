/*
 * Holds a font's settings, serializes them to and from a data stream, and writes them as an XML
 * font element. dump and load must keep the same field order, because the stream carries no field
 * names. equals and hashCode cover every field, so fonts set up alike compare equal. Settings left
 * at their defaults, such as an unset color, underline or vertical alignment, are left out of the
 * XML.
 */
package jet.export.excel.imp.xlsx;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ExcelFont;

public class CellFont implements ExcelFont
{
	public final static byte U_NONE = 0;
	public final static byte U_SINGLE = 0x01;
	public final static byte U_DOUBLE = 0x02;
	
	double size = 11;
	String name = "Arial";
	int color = 0xff000000;
	boolean isColorSet = false;
	boolean isBold = false;
	boolean isItalic = false;
	/**
	 * -1 means no underline was set, and write then emits no u element.
	 */
	byte underline = -1;
	boolean strike = false;
	/**
	 * 0 is normal, 1 superscript and 2 subscript; any other value writes no vertAlign element.
	 */
	short superSubScript = 0; //normal
	
	
	
	/**
	 * Writes the fields in a fixed order that load reads back. The name goes out as
	 * length-prefixed modified UTF-8, per writeUTF.
	 */
	public void dump(DataOutputStream dos) throws IOException
	{
		dos.writeDouble(size);
		dos.writeUTF(name);
		dos.writeInt(color);
		dos.writeBoolean(isColorSet);
		dos.writeBoolean(isBold);
		dos.writeBoolean(isItalic);
		dos.writeByte(underline);
		dos.writeBoolean(strike);
		dos.writeShort(superSubScript);
	}
	
	
	public void load(DataInputStream dis) throws IOException
	{
		size = dis.readDouble();
		name = dis.readUTF();
		color = dis.readInt();
		isColorSet = dis.readBoolean();
		isBold = dis.readBoolean();
		isItalic = dis.readBoolean();
		underline = dis.readByte();
		strike = dis.readBoolean();
		superSubScript = dis.readShort();
	}
	
	
	public boolean equals(Object obj)
	{
		if(!(obj instanceof CellFont))
			return false;
		CellFont f = (CellFont)obj;
		if(f.size != size)
			return false;
		if(!f.name.equals(name))
			return false;
		if(f.isColorSet != isColorSet)
			return false;
		if(f.color != color)
			return false;
		if(f.isBold != isBold)
			return false;
		if(f.isItalic != isItalic)
			return false;
		if(f.underline != underline)
			return false;
		if(f.strike != strike)
			return false;
		if(f.superSubScript != superSubScript)
			return false;
		return true;
	}
	
	
	public int hashCode()
	{
		// The size is truncated to an int, so 11.0 and 11.5 add the same amount, though equals
		// still tells them apart.
		return ((int)size + name.hashCode() + (isColorSet?1:0) + color + (isBold?1:0)
				+ (isItalic?1:0) + (int)underline + (strike?1:0) + superSubScript);
	}
	

	

	/**
	 * The caller picks the element tag and the tag of the name child, so the same settings can be
	 * written under different element names.
	 */
	void write(String tag, String nameTag, XMLStreamWriter writer) throws XlsxDocumentException
	{
		try
		{
			writer.writeStartElement(tag);
			writer.writeEmptyElement("sz");
			// String.valueOf on a double keeps the decimal point, so size 11 is written as 11.0.
			writer.writeAttribute("val", String.valueOf(size));

			// An empty name leaves out the name element.
			if(name.length() > 0)
			{
				writer.writeEmptyElement(nameTag);
				writer.writeAttribute("val", name);
			}
			
			if(isColorSet)
			{
				writer.writeEmptyElement("color");
				writer.writeAttribute("rgb", Integer.toHexString(color));
			}
			if(isBold)
			{
				writer.writeEmptyElement("b");
			}
			if(isItalic)
			{
				writer.writeEmptyElement("i");
			}
			if(underline != -1)
			{
		        // Only codes 0, 1, 2, 0x21 and 0x22 map to an underline value; any other code
		        // writes no u element.
		        switch(underline)
		        {
		        case U_NONE:
					writer.writeEmptyElement("u");
					writer.writeAttribute("val", "none");
					break;
		        case U_SINGLE:
					writer.writeEmptyElement("u");
					writer.writeAttribute("val", "single");
					break;
		        case U_DOUBLE:
					writer.writeEmptyElement("u");
					writer.writeAttribute("val", "double");
					break;
		        case 0x21:
					writer.writeEmptyElement("u");
					writer.writeAttribute("val", "singleAccounting");
					break;
		        case 0x22:
					writer.writeEmptyElement("u");
					writer.writeAttribute("val", "doubleAccounting");
					break;
		        }
			}
			
			if(strike)
			{
				writer.writeEmptyElement("strike");
			}
			
			if(superSubScript != 0)
			{
				switch(superSubScript)
				{
				case 1:
					writer.writeEmptyElement("vertAlign");
					writer.writeAttribute("val", "superscript");
					break;
				case 2:
					writer.writeEmptyElement("vertAlign");
					writer.writeAttribute("val", "subscript");
					break;
				}
			}
			writer.writeEndElement();//font
		}catch(XMLStreamException ex)
		{
			throw new XlsxDocumentException(ex);
		}
		
	}
	
	
	
	/**
	 * Null is rejected up front because equals, hashCode and write all call methods on name.
	 */
	public void setName(String name)
	{
		if(name == null)
		{
			throw new NullPointerException("The parameter name can not be null.");
		}
		this.name = name;
	}
	

	public void setColor(int argb)
	{
		color = argb;
		isColorSet = true;
	}
	
	public void setSize(double size)
	{
		this.size = size;
	}
	
	
	public void setIsBold(boolean b)
	{
		isBold = b;
	}
	
	public void setIsItalic(boolean b)
	{
		isItalic = b;
	}
	
	public void setUnderline(byte u)
	{
		underline = u;
	}
	
	public void setIsStruckout(boolean b)
	{
		strike = b;
	}

	public void setIsOutline(boolean b)
	{
       //not supported
	}

	public void setIsShadow(boolean b)
	{
	       //not supported 
	}

	public void setFontColor(Color color)
	{
		// Color.getRGB includes the alpha byte, so an opaque color keeps ff in its top eight bits.
		this.color = color.getRGB();
		isColorSet = true;
	}

	public void setSuperSubScript(short type)
	{
		superSubScript = type;
	}
}
