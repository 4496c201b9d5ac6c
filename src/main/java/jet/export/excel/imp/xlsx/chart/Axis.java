/*
 * Holds the settings of one chart axis and writes them as a DrawingML chart axis element.
 * Subclasses pick the element name through the constructor and supply the position and
 * type-specific children through writePosition and writeSpecificProps. Setters only store values.
 * Each value is either paired with a has/set flag or compared against an out-of-range marker, so
 * write can leave out anything the caller never set. write emits the children in a fixed sequence:
 * id, scaling, delete, position, gridlines, title, number format, tick marks, label position,
 * shape and text properties, cross axis id, crossing rule, then subclass properties. Any
 * XMLStreamException is rethrown as XlsxDocumentException.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.chart.AxisInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.TextProps;
import jet.export.excel.imp.xlsx.shapeprops.TextRunProps;

public abstract class Axis implements AxisInfo
{
	/**
	 * With POSITION_OPPOSITE, write emits crosses max when neither setCrosses nor setCrossesAt
	 * supplied a rule.
	 */
	public static final byte POSITION_DEFAULT = 1;
	public static final byte POSITION_OPPOSITE = 2;
	private Title title;
	
	/**
	 * These three codes are written as autoZero, max and min; any other byte passed to setCrosses
	 * writes no crosses element.
	 */
	public static final byte CROSSES_AUTO_ZERO = 1;
	public static final byte CROSSES_MAX = 2;
	public static final byte CROSSES_MIN = 3;
	
	protected byte position = POSITION_DEFAULT;
	private String format;
	private String elementName;
	private LineStyle majorGridLine;
	private LineStyle minorGridLine;
	private LineStyle axisStyle;
	private TextRunProps font;
	/**
	 * (short)0xFFA5 is -91, just outside the -90..90 range setRotation accepts, so it marks "no
	 * rotation set" and keeps txPr out unless a font is given.
	 */
	private short rotation = (short)0xFFA5;
	/**
	 * Tick codes map in write as 0 none, 1 in, 2 out, 3 cross; unknown codes fall back to out for
	 * major ticks and none for minor ticks.
	 */
	private byte majorTickType = 2;		// out
	private byte minorTickType = 0;		// none
	/**
	 * Label position codes map as 0 none, 1 low, 2 high, 3 nextTo; unknown codes also give nextTo.
	 */
	private byte tickLabelPos = 3;		// next to axis
	private double minValue;
	private double maxValue;
	/**
	 * The flags, not the values, decide whether min and max are written, so an explicit 0 is still
	 * emitted.
	 */
	private boolean hasMin = false;
	private boolean hasMax = false;
	/**
	 * (byte)0xFF is -1, none of the CROSSES_ constants, and means no crossing rule was chosen.
	 */
	private byte crosses = (byte)0xFF;
	private double crossesAt;
	/**
	 * Once setCrossesAt has been called, crossesAt overrides crosses for good; nothing resets this
	 * flag.
	 */
	private boolean crossesAtSet = false;
	private boolean visible = true;
	/**
	 * Both ids default to 0 until set; crossAxisId is written as crossAx so this axis refers to
	 * the axis it crosses.
	 */
	private int id;
	private int crossAxisId;
	private boolean reverseOrder = false;
		
	/**
	 * elementName becomes the local name of the element write opens, so each subclass decides
	 * which axis element it produces.
	 */
	Axis(String elementName)
	{
		this.elementName = elementName;
	}
	
	public void setId(int id)
	{
		this.id = id;
	}
	
	public void setCrossAxisId(int id)
	{
		this.crossAxisId = id;
	}
	
	public void setTitle(Title title)
	{
		this.title = title;
	}
	
	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
	
	public boolean isVisible()
	{
		return this.visible;
	}
	
	public void setCrosses(byte crosses)
	{
		this.crosses = crosses;
	}
	
	public void setCrossesAt(double crossesAt)
	{
		this.crossesAt = crossesAt;
		this.crossesAtSet = true;
	}
	
	public void setMinValue(double value)
	{
		this.minValue = value;
		this.hasMin = true;
	}
	
	public void setMaxValue(double value)
	{
		this.maxValue = value;
		this.hasMax = true;
	}
	
	public void setFormat(String format)
	{
		this.format = format;
	}
	
	/**
	 * The argument must be this package's LineStyle, or the cast throws ClassCastException; null
	 * is accepted and suppresses the majorGridlines element.
	 */
	public void setMajorGridLine(jet.export.excel.api.LineStyle majorGridLine)
	{
		this.majorGridLine = (LineStyle)majorGridLine;
	}
	
	public LineStyle getMajorGridLine()
	{
		return this.majorGridLine;
	}
	
	public void setMinorGridLine(jet.export.excel.api.LineStyle minorGridLine)
	{
		this.minorGridLine = (LineStyle)minorGridLine;
	}
	
	public void setPosition(byte position)
	{
		this.position = position;
	}
	
	public byte getPosition()
	{
		return this.position;
	}
	
    /**
     * Opens the axis element, writes every child in the fixed order the chart schema expects, and
     * closes it. Moving a block can make the output invalid. The NoneRelsPart is only passed
     * through to the nested LineStyle, Title and TextProps writers.
     */
    void write(XMLStreamWriter xml, NoneRelsPart c) throws XlsxDocumentException
    {
        try
        {
        	xml.writeStartElement("c", elementName, "http://schemas.openxmlformats.org/drawingml/2006/chart");
        	// axId
        	xml.writeEmptyElement("c", "axId", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        	xml.writeAttribute("val", String.valueOf(id));
        	// scaling
        	xml.writeStartElement("c", "scaling", "http://schemas.openxmlformats.org/drawingml/2006/chart");        		
	    		// orientation
	    		xml.writeEmptyElement("c", "orientation", "http://schemas.openxmlformats.org/drawingml/2006/chart");
	    		// reverseOrder flips the axis direction from minMax to maxMin.
	    		xml.writeAttribute("val", reverseOrder ? "maxMin" : "minMax");
	    		// max
	    		if (hasMax)
	    		{
	    	    	xml.writeEmptyElement("c", "max", "http://schemas.openxmlformats.org/drawingml/2006/chart");
	    			xml.writeAttribute("val", String.valueOf(this.maxValue));
	    		}
	    		// min
	    		if (hasMin)
	    		{
	    	    	xml.writeEmptyElement("c", "min", "http://schemas.openxmlformats.org/drawingml/2006/chart");
	    			xml.writeAttribute("val", String.valueOf(this.minValue));
	    		}
        	xml.writeEndElement();
        	// delete
        	if (!this.visible)
        	{
        		xml.writeEmptyElement("c", "delete", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        		xml.writeAttribute("val", "1");
        	}
        	// xPos / yPos
        	writePosition(xml);
        	// majorGridlines
			if ( majorGridLine != null)
			{
	    		xml.writeStartElement("c", "majorGridlines", "http://schemas.openxmlformats.org/drawingml/2006/chart");
	    		xml.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
	    			majorGridLine.write(xml, c);
	    		xml.writeEndElement();
	    		xml.writeEndElement();
			}
        	// minorGridlines
			if ( minorGridLine != null)
			{
	    		xml.writeStartElement("c", "minorGridlines", "http://schemas.openxmlformats.org/drawingml/2006/chart");
	    		xml.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
	    			minorGridLine.write(xml, c);
	    		xml.writeEndElement();
	    		xml.writeEndElement();
			}
        	// title
			if (title != null)
			{	
				title.write(xml, c);
			}
        	// numFmt
        	if (format != null)
        	{
	    		xml.writeEmptyElement("c", "numFmt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
	    		xml.writeAttribute("formatCode", format);
        	}
			// majorTickMark
			xml.writeEmptyElement("c", "majorTickMark", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// Example: setMajorTickType(1) writes val "in", and an unmapped code such as 9 writes
			// "out".
			switch (majorTickType)
			{
				case 0:
		    		xml.writeAttribute("val", "none");
		    		break;
				case 1:
		    		xml.writeAttribute("val", "in");
		    		break;
				case 2:
		    		xml.writeAttribute("val", "out");
		    		break;
				case 3:
		    		xml.writeAttribute("val", "cross");
		    		break;
				default:
		    		xml.writeAttribute("val", "out");
			}
			//minorTickMark
			xml.writeEmptyElement("c", "minorTickMark", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			switch (minorTickType)
			{
				case 0:
					xml.writeAttribute("val", "none");
					break;
				case 1:
					xml.writeAttribute("val", "in");
					break;
				case 2:
					xml.writeAttribute("val", "out");
					break;
				case 3:
					xml.writeAttribute("val", "cross");
					break;
				default:
		    		xml.writeAttribute("val", "none");
			}
			//tickLblPos
			xml.writeEmptyElement("c", "tickLblPos", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			switch (tickLabelPos)
			{
				case 0:
		    		xml.writeAttribute("val", "none");
		    		break;
				case 1:
		    		xml.writeAttribute("val", "low");
		    		break;
				case 2:
		    		xml.writeAttribute("val", "high");
		    		break;
				case 3:
		    		xml.writeAttribute("val", "nextTo");
		    		break;
				default:
		    		xml.writeAttribute("val", "nextTo");
			}
			//spPr
			if (axisStyle != null)
			{
				xml.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
					axisStyle.write(xml, c);
				xml.writeEndElement();
			}
			//txPr
			if (this.font != null || rotation != (short)0xFFA5)
			{
			    TextProps textProps = null;
			    // font is declared as TextRunProps, so this test is just a non-null check.
			    if (font instanceof TextRunProps) {
				    textProps = new TextProps(font);
			    } else {
			    	textProps = new TextProps(new TextRunProps()); // set default values
				}
			    // rotation may be set without a font
			    if (rotation != (short)0xFFA5) textProps.setRotation(rotation);
			    textProps.write(xml, c);
			}
			xml.writeEmptyElement("c", "crossAx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			xml.writeAttribute("val", String.valueOf(crossAxisId));
			
			// Priority of the crossing rule. Example: setCrosses(CROSSES_MIN) followed by
			// setCrossesAt(5) writes crossesAt val "5.0" and ignores crosses. With neither set, an
			// axis at POSITION_OPPOSITE gets crosses max and one at POSITION_DEFAULT gets nothing.
			if (crossesAtSet)
			{
				xml.writeEmptyElement("c", "crossesAt", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xml.writeAttribute("val", String.valueOf(crossesAt));
			}
			else if (crosses == (byte)0xFF)
			{
				if (position == POSITION_OPPOSITE)
				{
					xml.writeEmptyElement("c", "crosses", "http://schemas.openxmlformats.org/drawingml/2006/chart");
					xml.writeAttribute("val", "max");
				}
			}			
			else
			{
				switch (crosses)
				{
					case CROSSES_AUTO_ZERO:
        				xml.writeEmptyElement("c", "crosses", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						xml.writeAttribute("val", "autoZero");
						break;
					case CROSSES_MAX:
						xml.writeEmptyElement("c", "crosses", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						xml.writeAttribute("val", "max");
						break;
					case CROSSES_MIN:
        				xml.writeEmptyElement("c", "crosses", "http://schemas.openxmlformats.org/drawingml/2006/chart");
						xml.writeAttribute("val", "min");
						break;
				}
			}
        	// Subclass properties go last, just before the axis element closes.
        	writeSpecificProps(xml);
        	xml.writeEndElement();
        }
        catch(XMLStreamException e)
        {
        	throw new XlsxDocumentException(e);
        }
    }

	
	
	/**
	 * Called once from write, after delete and before the gridlines.
	 */
	abstract void writePosition(XMLStreamWriter xml) throws XlsxDocumentException;
	
	/**
	 * Called once from write as the last step inside the axis element.
	 */
	abstract void writeSpecificProps(XMLStreamWriter xml) throws XlsxDocumentException;

	public void setAxisStyle(jet.export.excel.api.LineStyle axisStyle)
	{
		this.axisStyle = (LineStyle)axisStyle;
	}

	/**
	 * Any ExcelFont that is not a TextRunProps makes this cast throw ClassCastException.
	 */
	public void setFont(ExcelFont font)
	{
		this.font = (TextRunProps)font;
	}

	public void setIsReverseOrder(boolean flag)
	{
		this.reverseOrder = flag;
	}

	public void setLabelAsUpRight()
	{
		//TO BE IMPLEMENTED
	}

	/**
	 * Stored without checking; write maps codes it does not know to "out".
	 */
	public void setMajorTickType(byte tickType)
	{
		this.majorTickType = tickType;
	}

	/**
	 * Sets the minor tick code, unchecked; write maps unknown codes to "none".
	 */
	public void setMinTickType(byte tickType)
	{
		this.minorTickType = tickType;
	}

	/**
	 * Example: setRotation(45) stores 45, while setRotation(120) keeps the previous rotation and
	 * only logs when trace level 6 is on.
	 */
	public void setRotation(short angle)
	{
		if (angle >= -90 && angle <= 90) 
			rotation = angle;
		else {
			if (JRLog.isTrace(6))
			   JRLog.trace(6, "Xlsx API: Invalid parameter " + angle + " (Axis.setRotation(short))");	
		}	
	}

	public void setTickMarkLabel(byte type)
	{
		this.tickLabelPos = type;		
	}
}
