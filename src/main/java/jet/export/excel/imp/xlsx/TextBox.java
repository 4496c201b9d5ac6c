package jet.export.excel.imp.xlsx;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.shapeprops.FillStyle;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.Shadow;
import jet.export.excel.imp.xlsx.shapeprops.TextBody;

/*
 * Class to represent a textbox.
 */
class TextBox {
    /*
     * The fill style for the shape.
     */
    private FillStyle fillStyle;
    /*
     * The line style for the shape.
     */
    private LineStyle border;
    /*
     * The shadow style for the shape.
     */
    private Shadow shadow;
    /*
     * The text body for the shape.
     */
    private TextBody textBody;

    /**
     * Set the fill style for the shape.
     *
     * @param fillStyle the fill style for the shape
     */
    public void setFillStyle(FillStyle fillStyle) {
        this.fillStyle = fillStyle;
    }

    /**
     * Set the border for the shape.
     *
     * @param border the border for the shape
     */
    public void setBorder(LineStyle border) {
        this.border = border;
    }

    /**
     * Set the shadow for the shape.
     *
     * @param shadow the shadow for the shape
     */
    public void setShadow(Shadow shadow) {
        this.shadow = shadow;
    }

    /**
     * Set the text body for the shape.
     *
     * @param textBody the text body for the shape
     */
    public void setTextBody(TextBody textBody) {
        this.textBody = textBody;
    }

    /**
     * Write the text box citation to the given part.
     *
     * @param writer the related xml stream writer
     * @param part   The part on which the citation is written.
     * @throws XlsxDocumentException if the xml stream writer occurs error
     */
    public void write(XMLStreamWriter writer, NoneRelsPart part)
            throws XlsxDocumentException {
        try {
            writer.writeStartElement("");

            writer.writeEndElement();
        } catch (XMLStreamException e) {
            // The stream error is wrapped so that callers only deal with XlsxDocumentException.
            throw new XlsxDocumentException(e);
        }
    }
}
