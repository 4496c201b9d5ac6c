/*
 * Writes one data label element for a single data point in the chart XML. Text set by setText or
 * setRichText replaces any earlier text, and setPosition records a manual position. write emits
 * the index, then an optional edge-mode manual layout, then optional rich text, then the common
 * properties inherited from DataLabelProps. If none of those produced output, it writes a delete
 * element with val 1 instead.
 */
package jet.export.excel.imp.xlsx.chart;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.NoneRelsPart;
import jet.export.excel.imp.xlsx.XlsxDocumentException;
import jet.export.excel.imp.xlsx.shapeprops.Paragraph;
import jet.export.excel.imp.xlsx.shapeprops.TextBody;

public class SingleDataLabelProps extends DataLabelProps{

    private double x;
    private double y;
    /**
     * Tells an explicit position of (0, 0) apart from no position at all.
     */
    private boolean hasPosition=false;
    private TextBody textBody;

    public SingleDataLabelProps(){
        super();
    }

    /**
     * Wraps plain text in one paragraph with a single run whose second argument is null. This
     * replaces any rich text set earlier, and the reverse is true too.
     */
    public void setText(String text) {
        Paragraph paragraph = new Paragraph();
        paragraph.addTextRun(text, null);
        textBody = new TextBody(paragraph);
    }       

    public void setRichText(TextBody richText) {
        this.textBody = richText;
    }

    /**
     * Both values are written unchanged as x and y under edge mode for the x and y axes.
     */
    public void setPosition(double x, double y) {
        this.x=x;
        this.y=y;
        this.hasPosition=true;
    }

    /**
     * The index goes into c:idx; type is passed through unchanged to writeCommonProps.
     */
    void write(XMLStreamWriter xmlWriter, NoneRelsPart part, int index, byte[] type) throws XlsxDocumentException {
        try{
            xmlWriter.writeStartElement("c", "dLbl", "http://schemas.openxmlformats.org/drawingml/2006/chart");

            xmlWriter.writeStartElement("c", "idx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
            xmlWriter.writeCharacters(String.valueOf(index));
            xmlWriter.writeEndElement();

            boolean hasWritten = false;

            if(hasPosition){
                xmlWriter.writeStartElement("c", "layout", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                xmlWriter.writeStartElement("c", "manualLayout", "http://schemas.openxmlformats.org/drawingml/2006/chart");

                xmlWriter.writeEmptyElement("c", "xMode", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                xmlWriter.writeAttribute("val", "edge");
                xmlWriter.writeEmptyElement("c", "yMode", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                xmlWriter.writeAttribute("val", "edge");

                xmlWriter.writeEmptyElement("c", "x", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                xmlWriter.writeAttribute("val", String.valueOf(x));
                xmlWriter.writeEmptyElement("c", "y", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                xmlWriter.writeAttribute("val", String.valueOf(y));

                xmlWriter.writeEndElement();
                xmlWriter.writeEndElement();
                hasWritten = true;
            }
            if(textBody!=null){                
                xmlWriter.writeStartElement("c", "tx", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                textBody.write("c", "http://schemas.openxmlformats.org/drawingml/2006/chart", "rich", xmlWriter, part);
                xmlWriter.writeEndElement();
                hasWritten=true;
            }
            // The common properties are always written; their result is ORed in so that any
            // earlier output still counts.
            hasWritten |= super.writeCommonProps(xmlWriter, part, type);
            // A label carrying nothing but its index is written as deleted instead.
            if(!hasWritten){
                xmlWriter.writeEmptyElement("c", "delete", "http://schemas.openxmlformats.org/drawingml/2006/chart");
                xmlWriter.writeAttribute("val", "1");
            }

            xmlWriter.writeEndElement();
        }catch (XMLStreamException e) {
            throw new XlsxDocumentException(e);
        }
    }
}
