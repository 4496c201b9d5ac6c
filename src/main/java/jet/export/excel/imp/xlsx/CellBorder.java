/*
 * Describes the four edges of a cell border, each with an optional line style and an optional
 * color. It writes them as a border element in left, right, top, bottom order. Any style or color
 * left unset is omitted from the XML. equals and hashCode cover every field, so borders built with
 * the same settings are equal and hash alike.
 */
package jet.export.excel.imp.xlsx;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class CellBorder
{
	/**
	 * Integer.MAX_VALUE marks an edge whose style was never set, and write then emits no style
	 * attribute for that edge.
	 */
	int topStyle = Integer.MAX_VALUE;
	int bottomStyle = Integer.MAX_VALUE;
	int leftStyle = Integer.MAX_VALUE;
	int rightStyle = Integer.MAX_VALUE;

	/**
	 * The color flags are kept apart from the color values so that an explicitly set black differs
	 * from the unset default, both in equals and in write.
	 */
	boolean isTopColorSet = false;
	boolean isBottomColorSet = false;
	boolean isLeftColorSet = false;
	boolean isRightColorSet = false;

	int topColor = 0xff000000;
	int bottomColor = 0xff000000;
	int leftColor = 0xff000000;
	int rightColor = 0xff000000;

	
	public void setTopStyle(int style)
	{
		topStyle = style;
	}
	
	public void setBottomStyle(int style)
	{
		bottomStyle = (byte)style;
	}
	
	public void setLeftStyle(int style)
	{
		leftStyle = style;
	}
	
	public void setRightStyle(int style)
	{
		rightStyle = style;
	}
	
	public void setTopColor(int color)
	{
		topColor = color;
		isTopColorSet = true;
	}
	
	public void setBottomColor(int color)
	{
		bottomColor = color;
		isBottomColorSet = true;
	}

	public void setLeftColor(int color)
	{
		leftColor = color;
		isLeftColorSet = true;
	}

	public void setRightColor(int color)
	{
		rightColor = color;
		isRightColorSet = true;
	}

	
	public boolean equals(Object obj)
	{
		if(!(obj instanceof CellBorder))
			return false;
		CellBorder cb = (CellBorder)obj;
		if(cb.topStyle != topStyle)
			return false;
		if(cb.bottomStyle != bottomStyle)
			return false;
		if(cb.leftStyle != leftStyle)
			return false;
		if(cb.rightStyle != rightStyle)
			return false;
		if(cb.isTopColorSet != isTopColorSet)
			return false;
		if(cb.topColor != topColor)
			return false;
		if(cb.isBottomColorSet != isBottomColorSet)
			return false;
		if(cb.bottomColor != bottomColor)
			return false;
		if(cb.isLeftColorSet != isLeftColorSet)
			return false;
		if(cb.leftColor != leftColor)
			return false;
		if(cb.isRightColorSet != isRightColorSet)
			return false;
		if(cb.rightColor != rightColor)
			return false;
		return true;
	}

	
	public int hashCode()
	{
		// Sums every field. Equal borders give equal sums, as the hashCode contract requires,
		// though different borders can still give the same sum.
		int code = topStyle + bottomStyle + leftStyle + rightStyle;
		code += isTopColorSet?1:0;
		code += topColor;
		code += isBottomColorSet?1:0;
		code += bottomColor;
		code += isLeftColorSet?1:0;
		code += leftColor;
		code += isRightColorSet?1:0;
		code += rightColor;
		return code;
	}


	/**
	 * Writes the attributes and color child of the edge element the caller has just opened, so it
	 * must run between that element's start and end tags.
	 */
	private void write(XMLStreamWriter writer, int style, boolean isColorSet, int color) throws XlsxDocumentException
	{
		try
		{
			// Codes 0 through 13 map to style names. Any other code below Integer.MAX_VALUE writes
			// no style attribute.
			if(style != Integer.MAX_VALUE)
			{
		        switch(style)
		        {
	        	case 0:
		            writer.writeAttribute("style", "none");
		            break;

		        case 1://BLINE_THIN
		            writer.writeAttribute("style", "thin");
		            break;

		        case 2://BLINE_MEDIUM
		            writer.writeAttribute("style", "medium");
		            break;

		        case 3://BLINE_DASHED
		            writer.writeAttribute("style", "dashed");
		            break;

		        case 4://BLINE_DOTTED
		            writer.writeAttribute("style", "dotted");
		            break;

		        case 5://BLINE_THICK
		            writer.writeAttribute("style", "thick");
		            break;

		        case 6://BLINE_DOUBLE
		            writer.writeAttribute("style", "double");
		            break;

		        case 7://BLINE_HAIRLINE
		            writer.writeAttribute("style", "hair");
		            break;

		        case 8://BLINE_MEDIUM_DASHED;
		            writer.writeAttribute("style", "mediumDashed");
		            break;

		        case 9://BLINE_THIN_DASH_DOTTED;
		            writer.writeAttribute("style", "dashDot");
		            break;

		        case 10://BLINE_MEDIUM_DASH_DOTTED;
		            writer.writeAttribute("style", "mediumDashDot");
		            break;

		        case 11://BLINE_THIN_DASH_DOT_DOTTED;
		            writer.writeAttribute("style", "dashDotDot");
		            break;

		        case 12://BLINE_MEDIUM_DASH_DOT_DOTTED;
		            writer.writeAttribute("style", "mediumDashDotDot");
		            break;

		        case 13://BLINE_SLANTED_MEDIUM_DASH_DOTTED;
		            writer.writeAttribute("style", "slantDashDot");
		            break;

		        default:
		        }

			}
	        if(isColorSet)
	        {
         	    writer.writeEmptyElement("color");
      			// The full 32-bit value is written in hex with alpha included, so 0xff336699
      			// becomes ff336699. A value whose top bits are zero yields fewer than eight
      			// digits.
      			writer.writeAttribute("rgb", Integer.toHexString(color));
	        }
		}catch(XMLStreamException ex)
		{
			throw new XlsxDocumentException(ex);
		}

	}

	
	/**
	 * Every edge element is written even when nothing is set on it, which leaves that element
	 * empty.
	 */
	void write(XMLStreamWriter writer) throws XlsxDocumentException
	{
		try
		{
			writer.writeStartElement("border");
			writer.writeStartElement("left");
			write(writer, leftStyle, isLeftColorSet, leftColor);
			writer.writeEndElement();//left
			writer.writeStartElement("right");
			write(writer, rightStyle, isRightColorSet, rightColor);
			writer.writeEndElement();//right
			writer.writeStartElement("top");
			write(writer, topStyle, isTopColorSet, topColor);
			writer.writeEndElement();//top
			writer.writeStartElement("bottom");
			write(writer, bottomStyle, isBottomColorSet, bottomColor);
			writer.writeEndElement();//bottom
			writer.writeEndElement();//border
		}catch(XMLStreamException ex)
		{
			throw new XlsxDocumentException(ex);
		}
	}
}
