/*
 * Collects the shapes and pictures placed on a chart and writes them out as the chart's
 * user-shapes XML part. Each add method stores one Object array whose first element is a Byte tag,
 * 1 for a picture and 2 for a simple shape. write() replays the arrays in the order they were
 * added, wraps each one in a cdr relSizeAnchor element, and numbers them with a shape id. A
 * picture is registered in the relationships part when it is added, so its relationship id is
 * known before write() runs.
 */
package jet.export.excel.imp.xlsx;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.shapeprops.LineStyle;
import jet.export.excel.imp.xlsx.shapeprops.RelativeSizeAnchor;

public class ChartDrawingPart extends DrawingPart {
	
	/**
	 * Each entry is an Object[] whose element 0 is a Byte tag; the elements after it differ per
	 * tag and must stay at the exact indexes that write() reads back.
	 */
	private Vector shapes = new Vector();
	
	public ChartDrawingPart(OPCPackage pack, int num) {
		super(pack, num);
	}

	public void addSimpleShape(SimpleShape shape, RelativeSizeAnchor anchor) throws XlsxDocumentException {
		try {
			Link link = shape.getLink();
			// Simple-shape layout: tag 2, anchor at index 1, then the writeLink result, the
			// tooltip (null when there is no link), preset type, fill, border, shadow and text
			// body. write() hands the whole array to writeSimpleShape, which reads these fields by
			// position.
			shapes.add(new Object[] {new Byte((byte) 2), anchor, writeLink(link), link == null ? null : link.getToolTip(), new Integer(shape.getPresetType()), shape.getFillStyle(), shape.getBorder(), shape.getShadow(), shape.getTextBody()});
		} catch (IOException ioE) {
			throw new XlsxDocumentException(ioE);
		}
	}

	public void addPicture(PictureShape pic, RelativeSizeAnchor anchor) throws XlsxDocumentException {
		try {
			PicturePart picturePart = pack.getPicturePart(pic.getPictureData());
			// The relationship id returned here is what the picture reference in the written XML
			// points to, so the picture part must be fetched from the package first.
			String relId = getRelsPart(true).addNoneRelsPart(picturePart);
			Link link = pic.getLink();
			// Picture layout: tag 1, relId at 1, anchor at 2, the writeLink result at 3 (read back
			// as a String), tooltip at 4, border at 5, and the color style boxed as a Short at 6.
			shapes.add(new Object[] {new Byte((byte) 1), relId, anchor, writeLink(link), link == null ? null : link.getToolTip(), pic.getBorder(), new Short(pic.getColorStyle())});
		} catch (IOException ioE) {
			throw new XlsxDocumentException(ioE);
		}
	}
	
	@Override
	void write() throws XlsxDocumentException {
		try {
			XMLStreamWriter xmlWriter = pack.createXMLWriter();
			try {
				xmlWriter.writeStartDocument(pack.getEncoding(), "1.0");
				xmlWriter.setPrefix("c", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlWriter.setPrefix("cdr", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
				xmlWriter.setPrefix("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
				xmlWriter.setPrefix("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
				xmlWriter.writeStartElement("c", "userShapes", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlWriter.writeNamespace("c", "http://schemas.openxmlformats.org/drawingml/2006/chart");
				xmlWriter.writeNamespace("cdr", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
				xmlWriter.writeNamespace("a", "http://schemas.openxmlformats.org/drawingml/2006/main");
				xmlWriter.writeNamespace("r", "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
				// shapeId starts at 0 and goes up once for each entry written; an entry whose tag
				// is neither 1 nor 2 matches no case, so it is skipped without using an id.
				int shapeId = 0;
				for (Iterator iter = shapes.iterator(); iter.hasNext(); ) {
					Object[] shape = (Object[]) iter.next();
					switch (((Byte) shape[0]).byteValue()) {
					case 1:	// picture
						{
							String relId = (String) shape[1];
							xmlWriter.writeStartElement("cdr", "relSizeAnchor", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
							((RelativeSizeAnchor) shape[2]).write(xmlWriter);
							writePictureRef(xmlWriter, shapeId, relId, (String) shape[3], (String) shape[4], (LineStyle) shape[5], ((Short) shape[6]).shortValue(), "cdr", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
							xmlWriter.writeEndElement();
							shapeId ++;
						}
						break;
					case 2:	// simple shape
						{
							xmlWriter.writeStartElement("cdr", "relSizeAnchor", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
							((RelativeSizeAnchor) shape[1]).write(xmlWriter);
							writeSimpleShape(xmlWriter, shapeId, shape, false, "cdr", "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing");
							xmlWriter.writeEndElement();
							shapeId ++;
						}
						break;
					}
				}
				xmlWriter.writeEndElement();	// </c:userShapes>
				xmlWriter.writeEndDocument();
			} finally {
				// Closing in finally releases the writer even when an exception stops the XML
				// partway through.
				xmlWriter.close();
			}
		} catch (XMLStreamException xmlE) {
			throw new XlsxDocumentException(xmlE);
		} catch (IOException ioE) {
			throw new XlsxDocumentException(ioE);
		}
	}
	
	@Override
	public String getTargetType() {
		return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes";
	}
	
	@Override
    String getContentType() {
    	return "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml";
    }

}
