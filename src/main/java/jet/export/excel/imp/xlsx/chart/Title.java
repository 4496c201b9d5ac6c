/*
 * Holds a chart title's text, font, rotation, manual position, fill, border and shadow as set
 * through TitleInfo. write turns them into one c:title element. Its children c:tx, c:layout and
 * c:spPr are emitted in that order, each only when the state it needs has been set. A title with
 * nothing set yields an empty c:title.
 */
package jet.export.excel.imp.xlsx.chart;

import com.mirevo.util.JRLog;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.FillInfo;
import jet.export.excel.api.chart.TitleInfo;
import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Paragraph;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextBody;
import jet.export.excel.imp.xlsx.shapeprops.TextRunProps;

public class Title implements TitleInfo {

	/**
	 * Written unchanged as the manualLayout x, y, w and h values, and only when positionSet is
	 * true.
	 */
	private double x, y, width, height;

    private boolean positionSet = false;

	private FillStyle fillStyle;

    private LineStyle border;

    private String text;

    private TextRunProps textProps;

    /**
     * -91 lies outside the accepted range of -90 to 90 and marks "no rotation set".
     */
    private short textRotation = -91;

	private boolean hasShadow = false;

	public double getX()
	{
		return x;
	}

	public double getY()
	{
		return y;
	}

	public double getWidth()
	{
		return width;
	}

	public double getHeight()
	{
		return height;
	}

	public boolean getIsPositionSet() {
		return positionSet;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public LineStyle getBorder() {
		return border;
	}

	public String getText() {
		return text;
	}

	public TextRunProps getTextProps() {
		return textProps;
	}

	public short getTextRotation() {
		return textRotation;
	}

	public boolean getHasShadow() {
		return hasShadow;
	}

	public void setPosition(double x, double y, double width, double height)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		positionSet = true;
	}

	void write(XMLStreamWriter xsw, NoneRelsPart relsPart) throws XlsxDocumentException
	{
		try
		{
			xsw.writeStartElement("c", "title", "http://schemas.openxmlformats.org/drawingml/2006/chart");
			// Any one of text, font or rotation is enough to emit c:tx. For example, a rotation of
			// 45 alone produces a rich body with an empty paragraph.
			if (text != null || textProps != null || textRotation != -91)
			{
				Paragraph paragraph = new Paragraph();
				if (text != null)
					paragraph.addTextRun(text, null);
				if (textProps != null)
					paragraph.setDefaultRunProps(textProps);
				TextBody _textBody = new TextBody(paragraph);
				if (textRotation != -91)
				{
					_textBody.setRotation(textRotation);
				}
				xsw.writeStartElement("c", "tx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				_textBody.write("c", "http://schemas.openxmlformats.org/drawingml/2006/chart", "rich", xsw, relsPart);
				xsw.writeEndElement();
			}
			if (positionSet)
			{
				xsw.writeStartElement("c", "layout", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeStartElement("c", "manualLayout", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				// Edge mode makes x and y absolute positions rather than offsets from the
				// automatic layout.
				xsw.writeEmptyElement("c", "xMode", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", "edge");
				xsw.writeEmptyElement("c", "yMode", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", "edge");
				xsw.writeEmptyElement("c", "x", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", String.valueOf(x));
				xsw.writeEmptyElement("c", "y", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", String.valueOf(y));
				xsw.writeEmptyElement("c", "w", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", String.valueOf(width));
				xsw.writeEmptyElement("c", "h", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xsw.writeAttribute("val", String.valueOf(height));
				xsw.writeEndElement();
				xsw.writeEndElement();
			}
			if (fillStyle != null || border != null || hasShadow)
			{
				xsw.writeStartElement("c", "spPr", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				if (fillStyle != null)
					fillStyle.write(xsw, relsPart);
				if (border != null)
					border.write(xsw, relsPart);
				if (hasShadow)
					Shadow.createDefaultShadow().write(xsw, relsPart);
				xsw.writeEndElement();
			}
			xsw.writeEndElement();
		}
		catch (XMLStreamException e)
		{
			throw new XlsxDocumentException(e);
		}
	}

	public void setValue(String value)
	{
		text = value;
	}

	public void setFont(ExcelFont f)
	{
		// f must be a TextRunProps, or the cast throws ClassCastException.
		textProps = (TextRunProps)f;
	}

	/**
	 * Horizontal alignment is ignored for titles.
	 */
	public void setHorAlignment(byte align)
	{
		
	}

    public void setTextRotationDegree(short textRotation)
    {
        // Out-of-range values are logged at trace level 6 and dropped, keeping the previous
        // rotation. For example, 120 leaves -91, so no rotation is written.
        if (textRotation < -90 || textRotation > 90)
        {
            if (JRLog.isTrace(6))
                JRLog.trace(6, "Xlsx API: Invalid parameter " + textRotation + " (Title.setTextRotationDegree(short))");
            return;
        }
        this.textRotation = textRotation;
    }

	/**
	 * Vertical alignment is ignored for titles.
	 */
	public void setVerAlignment(byte align)
	{
		
	}

	public void setAreaInfo(FillInfo fillInfo)
	{
		// fillInfo must be a FillStyle, or the cast throws.
		fillStyle = (FillStyle)fillInfo;
	}

	public void setBorderInfo(jet.export.excel.api.LineStyle lineStyle)
	{
		// The API LineStyle must be this package's LineStyle, or the cast throws.
		border = (LineStyle)lineStyle;
	}

	public void setIsShadow(boolean shadow)
	{
		hasShadow = shadow;
	}
}
