/*
 * Builds chart text properties from one run-property set: the run properties become the default of
 * a single paragraph inside a text body, which is written as c:txPr in the chart namespace.
 */
package jet.export.excel.imp.xlsx.shapeprops;

import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;

public class TextProps
{
	private TextBody body;
	
	private TextRunProps defaultRunProps;
	
	public TextProps(TextRunProps props)
	{
		this.defaultRunProps = props;
		Paragraph paragraph = new Paragraph();
		paragraph.setDefaultRunProps(props);
		body = new TextBody(paragraph);
	}

	public void setRotation(double rotation)
	{
		body.setRotation(rotation);
	}
	
	public void write(XMLStreamWriter writer, NoneRelsPart part) throws XlsxDocumentException
	{
		body.write("c", "http://schemas.openxmlformats.org/drawingml/2006/chart", "txPr", writer, part);
	}
}
