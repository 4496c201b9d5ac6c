/*
 * Collects character formatting for a text run and writes it as one DrawingML run-properties
 * element whose tag name the caller supplies. Unset values are marked by sentinels (0, -1 or null)
 * and skipped, so only chosen attributes reach the output. The ExcelFont convenience setters feed
 * the same fields: a colour becomes a SolidFill, a strikeout flag becomes STRIKE_SINGLE or
 * STRIKE_NO, and the outline and shadow flags create or drop default objects.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import java.awt.Color;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class TextRunProps implements ExcelFont
{
	/**
	 * Codes for setUnderline; write maps each to a DrawingML u value, and any other byte writes no
	 * u attribute.
	 */
	public static final byte UNDERLINE_DASH = 1;
	public static final byte UNDERLINE_DASH_HEAVY = 2;
	public static final byte UNDERLINE_DASH_LONG = 3;
	public static final byte UNDERLINE_DASH_LONG_HEAVY = 4;
	public static final byte UNDERLINE_DOUBLE = 5;
	public static final byte UNDERLINE_DOT_DASH = 6;
	public static final byte UNDERLINE_DOT_DASH_HEAVY = 7;
	public static final byte UNDERLINE_DOT_DOT_DASH = 8;
	public static final byte UNDERLINE_DOT_DOT_DASH_HEAVY = 9;
	public static final byte UNDERLINE_DOTTED = 10;
	public static final byte UNDERLINE_DOTTED_HEAVY = 11;
	public static final byte UNDERLINE_HEAVY = 12;
	public static final byte UNDERLINE_NONE = 13;
	public static final byte UNDERLINE_SINGLE = 14;
	public static final byte UNDERLINE_WAVY = 15;
	public static final byte UNDERLINE_WAVY_DOUBLE = 16;
	public static final byte UNDERLINE_WAVY_HEAVY = 17;
	public static final byte UNDERLINE_WORDS = 18;
	
	/**
	 * Codes for setStrike; any other value, like the unset -1, writes no strike attribute.
	 */
	public static final byte STRIKE_DOUBLE = 1;
	public static final byte STRIKE_NO = 2;
	public static final byte STRIKE_SINGLE = 3;
	
	private FillStyle textFill;
	private LineStyle outline;
	private Shadow shadow;
	private String latinTypeface;
	private String eastAsianTypeface;
	/**
	 * Compound assignments narrow back to byte, so setting 0x80 makes the field negative, but the
	 * masks in write still test the right bits.
	 */
	private byte styleFlags = 0; // 0x01 bold, 0x02 italic, 0x80 bold/italic were set
	/**
	 * 0 means unset; setFontSize only stores values from 1 to 4000.
	 */
	private double fontSize = 0;
	private byte underline = -1;
	private byte strike = -1;
	/**
	 * Any other value, including 0, writes no baseline attribute.
	 */
	private short superSubScript = 0; // 1 - superscript, 2 - subscript
	
	public void setTextFill(FillStyle textFill)
	{
		this.textFill = textFill;
	}
	
	public void setOutline(LineStyle outline)
	{
		this.outline = outline;
	}
	
	public void setShadow(Shadow shadow)
	{
		this.shadow = shadow;
	}
	
	public void setLatinFontTypeface(String typeface)
	{
		this.latinTypeface = typeface;
	}
	
	public void setEastAsianFontTypeface(String typeface)
	{
		this.eastAsianTypeface = typeface;
	}

	public void setIsBold(boolean bold)
	{
		if(bold)
		{
			styleFlags |= 0x01;
		}
		else
		{
			// Clears only the bold bit, leaving italic and the set marker untouched.
			styleFlags &= 0xFE;
		}
		// Marks that a style was chosen, so write emits both b and i from then on.
		styleFlags |= 0x80;
	}
	
	public void setIsItalic(boolean italic)
	{
		if(italic)
		{
			styleFlags |= 0x02;
		}
		else
		{
			styleFlags &= 0xFD;
		}
		styleFlags |= 0x80;
	}
	
	public void setFontSize(double fontSize)
	{
		if(fontSize >= 1 && fontSize <= 4000)
		{
			this.fontSize = fontSize;
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " + fontSize + " (TextRunProps.setFontSize(double))");
			}
		}
	}
	
	/**
	 * No range check: an unknown code is stored and later produces no u attribute.
	 */
	public void setUnderline(byte underline)
	{
		this.underline = underline;
	}
	
	public void setStrike(byte strike)
	{
		this.strike = strike;
	}
	
	void write(String tagName, XMLStreamWriter xmlWriter, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			xmlWriter.writeStartElement("a", tagName, "http://schemas.openxmlformats.org/drawingml/2006/main");
			// Every run is tagged en-US whatever typefaces are set.
			xmlWriter.writeAttribute("lang", "en-US");
			
			// Setting either style writes both: after only setIsItalic(true) the flags are 0x82,
			// giving b="0" and i="1".
			if((styleFlags & 0x80) == 0x80)
			{
				if((styleFlags & 0x01) == 0x01)
				{
					xmlWriter.writeAttribute("b", "1");
				}
				else
				{
					xmlWriter.writeAttribute("b", "0");
				}
				
				if((styleFlags & 0x02) == 0x02)
				{
					xmlWriter.writeAttribute("i", "1");
				}
				else
				{
					xmlWriter.writeAttribute("i", "0");
				}
			}
			
			if(fontSize != 0)
			{
				// Hundredths of a point, truncated to int: 10.5 gives 1050.
				xmlWriter.writeAttribute("sz", String.valueOf((int)(fontSize * 100)));
			}
			
			if(underline != -1)
			{
				switch(underline)
				{
					case UNDERLINE_DASH:
						xmlWriter.writeAttribute("u", "dash");
						break;
					case UNDERLINE_DASH_HEAVY:
						xmlWriter.writeAttribute("u", "dashHeavy");
						break;
					case UNDERLINE_DASH_LONG:
						xmlWriter.writeAttribute("u", "dashLong");
						break;
					case UNDERLINE_DASH_LONG_HEAVY:
						xmlWriter.writeAttribute("u", "dashLongHeavy");
						break;
					case UNDERLINE_DOUBLE:
						xmlWriter.writeAttribute("u", "dbl");
						break;
					case UNDERLINE_DOT_DASH:
						xmlWriter.writeAttribute("u", "dotDash");
						break;
					case UNDERLINE_DOT_DASH_HEAVY:
						xmlWriter.writeAttribute("u", "dotDashHeavy");
						break;
					case UNDERLINE_DOT_DOT_DASH:
						xmlWriter.writeAttribute("u", "dotDotDash");
						break;
					case UNDERLINE_DOT_DOT_DASH_HEAVY:
						xmlWriter.writeAttribute("u", "dotDotDashHeavy");
						break;
					case UNDERLINE_DOTTED:
						xmlWriter.writeAttribute("u", "dotted");
						break;
					case UNDERLINE_DOTTED_HEAVY:
						xmlWriter.writeAttribute("u", "dottedHeavy");
						break;
					case UNDERLINE_HEAVY:
						xmlWriter.writeAttribute("u", "heavy");
						break;
					case UNDERLINE_NONE:
						xmlWriter.writeAttribute("u", "none");
						break;
					case UNDERLINE_SINGLE:
						xmlWriter.writeAttribute("u", "sng");
						break;
					case UNDERLINE_WAVY:
						xmlWriter.writeAttribute("u", "wavy");
						break;
					case UNDERLINE_WAVY_DOUBLE:
						xmlWriter.writeAttribute("u", "wavyDbl");
						break;
					case UNDERLINE_WAVY_HEAVY:
						xmlWriter.writeAttribute("u", "wavyHeavy");
						break;
					case UNDERLINE_WORDS:
						xmlWriter.writeAttribute("u", "words");
						break;
				}
			}
			
			if(strike != -1)
			{
				switch(strike)
				{
					case STRIKE_DOUBLE:
						xmlWriter.writeAttribute("strike", "dblStrike");
						break;
					case STRIKE_NO:
						xmlWriter.writeAttribute("strike", "noStrike");
						break;
					case STRIKE_SINGLE:
						xmlWriter.writeAttribute("strike", "sngStrike");
						break;
				}
			}
			
			if(superSubScript != 0)
			{
				if(superSubScript == 1)
				{
					// Moves the baseline by 30 percent, expressed in thousandths of a percent, up
					// for superscript and down for subscript.
					xmlWriter.writeAttribute("baseline", "30000");
				}
				else if(superSubScript == 2)
				{
					xmlWriter.writeAttribute("baseline", "-30000");
				}
			}
			
			// Children follow the DrawingML order for run properties: outline, fill, effects, then
			// Latin and East Asian fonts.
			if(outline != null)
			{
				outline.write(xmlWriter, part);
			}
			
			if(textFill != null)
			{
				textFill.write(xmlWriter, part);
			}
			
			if(shadow != null)
			{
				shadow.write(xmlWriter, part);
			}
			
			if(latinTypeface != null)
			{
				xmlWriter.writeEmptyElement("a", "latin", "http://schemas.openxmlformats.org/drawingml/2006/main");
				xmlWriter.writeAttribute("typeface", latinTypeface);
			}
			
			if(eastAsianTypeface != null)
			{
				xmlWriter.writeEmptyElement("a", "ea", "http://schemas.openxmlformats.org/drawingml/2006/main");
				xmlWriter.writeAttribute("typeface", eastAsianTypeface);
			}
			
			xmlWriter.writeEndElement();
		}
		catch(XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	public void setFontColor(Color color)
	{
		// getRGB includes the colour's alpha byte, but SolidFill drops it when writing, and this
		// new fill has no transparency set, so no alpha child is written.
		this.setTextFill(new SolidFill(color.getRGB()));
	}

	public void setIsStruckout(boolean strikeout)
	{
		if(strikeout)
		{
			this.setStrike(STRIKE_SINGLE);
		}
		else
		{
			// False records an explicit noStrike rather than leaving strike unset.
			this.setStrike(STRIKE_NO);
		}
	}

	public void setSuperSubScript(short val)
	{
		superSubScript = val;
	}

	public void setIsOutline(boolean val)
	{
		if(val)
		{
			// A default LineStyle replaces any outline passed to setOutline; false drops that
			// outline too.
			outline = new LineStyle();
		}
		else
		{
			outline = null;
		}
	}

	public void setIsShadow(boolean val)
	{
		if(val)
		{
			// Replaces any shadow given to setShadow with the one from Shadow.createDefaultShadow.
			shadow = Shadow.createDefaultShadow();
		}
		else
		{
			shadow = null;
		}
	}
}
