/*
 * Collects the charts, pictures and simple shapes placed on one worksheet and writes them as a
 * SpreadsheetDrawing XML part. Each add method first registers any related part in this drawing's
 * relationships. It then queues an Object[] record whose first element is a type tag: 0 for a
 * chart, 1 for a picture, 2 for a simple shape. write() replays the records in insertion order and
 * wraps each one in a twoCellAnchor closed by clientData. The record layouts are positional, so an
 * add method and its case in write() must change together.
 */
package jet.export.excel.imp.xlsx;

import java.io.IOException;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.chart.ChartArea;
import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.TwoCellAnchor;
import jet.export.excel.imp.xlsx.util.Util;

/*
 * WorksheetDrawing is a part in OPC.
 */
class WorksheetDrawingPart extends DrawingPart {

    /*
     * Store the shapes that the worksheet contains.
     */
    private Vector shapes = new Vector();

    WorksheetDrawingPart(OPCPackage pack, int id) {
        super(pack, id);
    }

    /**
     * The package-wide chart count is incremented, so that each chart part gets a distinct number
     * across all sheets. The resulting relationship id is queued as the record {0, relId, anchor},
     * which case 0 in write() reads back.
     */
    void addChart(ChartArea chart, TwoCellAnchor anchor) throws IOException, XlsxDocumentException {
        int chartCount = pack.getChartCount() + 1;
        pack.setChartCount(chartCount);

        //create a chart part for this chart
        ChartPart chartPart = new ChartPart(pack, chartCount, chart);

        String noneRelsPartId = getRelsPart(true).addNoneRelsPart(chartPart);

        shapes.add(new Object[]{new Byte((byte) 0), noneRelsPartId, anchor});
    }

    /**
     * The picture part is obtained from the package using the picture data, then registered as a
     * relationship of this drawing part. The returned id is the one the picture reference later
     * points to.
     */
    void addPicture(PictureShape shape, TwoCellAnchor anchor) throws IOException, XlsxDocumentException {
        PicturePart picPart = pack.getPicturePart(shape.getPictureData());

        //add the relationship of this part to this drawing part
        String relId = getRelsPart(true).addNoneRelsPart(picPart);

        Link link = shape.getLink();
        // The string returned by writeLink is stored as the record's fragment id. The tooltip
        // stays null when the shape has no link.
        String fragmentId = writeLink(link);
        String tooltip = null;
        if (link != null) {
            tooltip = link.getToolTip();
        }

        // Record layout for case 1: tag, relationship id, anchor, fragment id, tooltip, border,
        // and color style boxed as Short.
        shapes.add(new Object[]{new Byte((byte) 1), relId, anchor, fragmentId, tooltip, shape.getBorder(), new Short(shape.getColorStyle())});
    }

    void addSimpleShape(SimpleShape shape, TwoCellAnchor anchor) throws IOException, XlsxDocumentException {
        Link link = shape.getLink();
        String fragmentId = writeLink(link);
        String tooltip = null;
        if (link != null) {
            tooltip = link.getToolTip();
        }

        // Record layout for case 2: tag, anchor, fragment id, tooltip, preset type, fill, border,
        // shadow, text body. No relationship is created. The whole array is passed to
        // writeSimpleShape, which depends on these positions.
        shapes.add(new Object[]{new Byte((byte) 2), anchor, fragmentId, tooltip, new Integer(shape.getPresetType()),
                                shape.getFillStyle(), shape.getBorder(), shape.getShadow(), shape.getTextBody()});
    }

    /**
     * The xdr, a and r prefixes are bound and then declared on the wsDr root, so that every later
     * element can use them without redeclaring.
     */
    public void write() throws IOException, XMLStreamException, XlsxDocumentException {
        XMLStreamWriter sw = pack.createXMLWriter();

        try {
            sw.writeStartDocument(pack.getEncoding(), "1.0");
            sw.setPrefix("xdr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
            sw.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            sw.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            sw.writeStartElement("xdr", "wsDr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
            sw.writeNamespace("xdr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
            sw.writeNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
            sw.writeNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

            // One counter numbers every shape regardless of type, starting at 0 and rising after
            // each written record. For example, a chart followed by a picture gets ids 0 and 1,
            // and the chart is named "chart 0".
            int shapeId = 0;
            for (Object s : shapes) {
                Object[] data = (Object[]) s;

                Byte shapeType = (Byte) data[0];
                // A tag without a case writes nothing and does not advance shapeId.
                switch (shapeType.byteValue()) {
                    case 0: {
                        String noneRelsPartId = (String) data[1];
                        TwoCellAnchor anchor = (TwoCellAnchor) data[2];

                        //write two cell anchor
                        sw.writeStartElement("xdr", "twoCellAnchor", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
                        anchor.write(sw);

                        //write a chart frame
                        writeChartFrame(sw, shapeId, noneRelsPartId);

                        //write clientdata
                        sw.writeEmptyElement("xdr", "clientData", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
                        sw.writeEndElement();

                        ++shapeId;
                        break;
                    }
                    case 1: {
                        String relId = (String) data[1];

                        //write two cell anchor
                        sw.writeStartElement("xdr", "twoCellAnchor", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
                        TwoCellAnchor anchor = (TwoCellAnchor) data[2];
                        anchor.write(sw);

                        //write picture
                        writePictureRef(sw, shapeId, relId, (String) data[3], (String) data[4],
                                        (LineStyle) data[5], (Short) data[6], "xdr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");

                        sw.writeEmptyElement("xdr", "clientData", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
                        sw.writeEndElement();

                        ++shapeId;
                        break;
                    }
                    case 2: {
                        TwoCellAnchor anchor = (TwoCellAnchor) data[1];

                        Integer presetType = (Integer) data[4];
                        boolean isFlipVForSimpleShapes = false;
                        // preset type 1 is a straight line whose ends need converting
                        if (presetType.intValue() == 1) {
                            Object[] adjustedData =
                                Util.convertLineEnds(anchor.getLeft(), anchor.getLeftOffset(), anchor.getTop(), anchor.getTopOffset(),
                                                     anchor.getRight(), anchor.getRightOffset(), anchor.getBottom(), anchor.getBottomOffset());
                            anchor.setLeft(((Integer) adjustedData[0]).intValue());
                            anchor.setLeftOffset(((Integer) adjustedData[1]).intValue());
                            anchor.setTop(((Integer) adjustedData[2]).intValue());
                            anchor.setTopOffset(((Integer) adjustedData[3]).intValue());
                            anchor.setRight(((Integer) adjustedData[4]).intValue());
                            anchor.setRightOffset(((Integer) adjustedData[5]).intValue());
                            anchor.setBottom(((Integer) adjustedData[6]).intValue());
                            anchor.setBottomOffset(((Integer) adjustedData[7]).intValue());
                            // The flag stays false for every preset other than 1 and is passed on
                            // to writeSimpleShape.
                            isFlipVForSimpleShapes = ((Boolean) adjustedData[8]).booleanValue();
                        }

                        //write two cell anchor
                        sw.writeStartElement("xdr", "twoCellAnchor", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
                        anchor.write(sw);

                        //write simple shape
                        writeSimpleShape(sw, shapeId, data, isFlipVForSimpleShapes, "xdr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");

                        sw.writeEmptyElement("xdr", "clientData", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
                        sw.writeEndElement();

                        ++shapeId;
                        break;
                    }
                }
            }

            sw.writeEndElement(); //wsDr
            sw.writeEndDocument();
        } finally {
            sw.close();
        }
    }

    /**
     * Writes a graphicFrame whose non-visual properties carry the given id and the name "chart
     * <id>". An empty xfrm follows, then graphic/graphicData holding a c:chart that refers to the
     * chart part by relId. The c prefix is bound before the empty element and declared right after
     * it, so the declaration lands on c:chart itself.
     */
    private void writeChartFrame(XMLStreamWriter sw, int id, String relId) throws XMLStreamException {
        sw.writeStartElement("xdr", "graphicFrame", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
        sw.writeAttribute("macro", "");

        sw.writeStartElement("xdr", "nvGraphicFramePr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
        sw.writeEmptyElement("xdr", "cNvPr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
        sw.writeAttribute("id", String.valueOf(id));
        sw.writeAttribute("name", "chart " + id);
        sw.writeEmptyElement("xdr", "cNvGraphicFramePr", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");
        sw.writeEndElement();

        sw.writeEmptyElement("xdr", "xfrm", "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing");

        sw.writeStartElement("a", "graphic", "http://schemas.openxmlformats.org/drawingml/2006/main");
        sw.writeStartElement("a", "graphicData", "http://schemas.openxmlformats.org/drawingml/2006/main");
        sw.writeAttribute("uri", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        sw.setPrefix("c", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        sw.writeEmptyElement("c", "chart", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        sw.writeNamespace("c", "http://schemas.openxmlformats.org/drawingml/2006/chart");
        sw.writeAttribute("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "id", relId);
        // These three end elements close graphicData, graphic and graphicFrame.
        sw.writeEndElement();
        sw.writeEndElement();

        sw.writeEndElement();
    }

    String getContentType() {
        return "application/vnd.openxmlformats-officedocument.drawing+xml";
    }

    public String getTargetType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing";
    }
}
