/*
 * Holds an ordered list of paragraphs and an optional rotation, and writes them as a text body: a
 * caller-named element containing a:bodyPr followed by each paragraph in insertion order. The
 * constructor guarantees at least one paragraph.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import com.mirevo.util.JRLog;

import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class TextBody
{
	private Vector paragraphs = new Vector(1);
	
	private double rotation;
	
	/**
	 * Separates an explicit rotation of 0, which still writes rot="0", from no rotation at all.
	 */
	private boolean hasRotation = false;
	
	public TextBody(Paragraph paragraph)
	{
		paragraphs.add(paragraph);
	}
	
	public void addParagraph(Paragraph paragraph)
	{
		paragraphs.add(paragraph);
	}
	
	public void setRotation(double rotation)
	{
		if(rotation >= -90 && rotation <= 90)
		{
			this.rotation = rotation;
			hasRotation = true;
		}
		else
		{
			if(JRLog.isTrace(6))
			{
				JRLog.trace(6, "Xlsx API: Invalid parameter " + rotation + " (TextBody.setRotation(double))");
			}
		}
	}
	
	public void write(String prefix, String ns, String elementName, XMLStreamWriter xmlWriter, NoneRelsPart part) throws XlsxDocumentException
	{
		try
		{
			xmlWriter.writeStartElement(prefix, elementName, ns);
			xmlWriter.writeStartElement("a", "bodyPr", "http://schemas.openxmlformats.org/drawingml/2006/main");
			if(hasRotation)
			{
				// Degrees are negated and scaled to 60000ths of a degree: 30 gives rot -1800000.
				xmlWriter.writeAttribute("rot", String.valueOf((int)(-1 * rotation * 60000)));
				
				// Only a non-zero rotation turns off wrapping and centres the text anchor.
				if(rotation != 0)
				{
					xmlWriter.writeAttribute("wrap", "none");
					xmlWriter.writeAttribute("anchor", "ctr");
					xmlWriter.writeAttribute("anchorCtr", "1");
				}
			}
			xmlWriter.writeEndElement();
			
			for(java.util.Iterator it = paragraphs.iterator(); it.hasNext();)
			{
				Paragraph paragraph = (Paragraph)it.next();
				paragraph.write(xmlWriter, part);
			}
			
			xmlWriter.writeEndElement();
		}
		catch(XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}
}
