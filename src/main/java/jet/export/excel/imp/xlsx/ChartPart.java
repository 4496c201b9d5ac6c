/*
 * Turns a chart area into XML once, when the part is created, and stores the bytes in the
 * package's drawings temp file, keeping only the offset it gets back. write() later reads the
 * bytes back by that offset and copies them to the package's zip stream. Part name and zip item
 * name both place the chart under xl/charts, and relationships point to it through a relative
 * target.
 */
package jet.export.excel.imp.xlsx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import jet.export.excel.imp.xlsx.chart.ChartArea;

/**
 * A chart part whose XML is kept in the drawings temp file until it is written to the package.
 */
public class ChartPart extends NoneRelsPart {
	
	private int offset; // refers to a chart area stored in the temp file
	
	ChartPart(OPCPackage pack, int num, ChartArea chartArea) throws IOException, XlsxDocumentException {
		super(pack, "chart" + num + ".xml");
		offset = writeArea(chartArea);
	}
	
	private int writeArea(ChartArea chartArea) throws IOException, XlsxDocumentException {
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// The XML goes into an in-memory buffer, encoded with the package's encoding. Both
			// writers are closed before toByteArray is called, so all buffered output has reached
			// the buffer by then.
			Writer writer = new OutputStreamWriter(byteArrayOutputStream, pack.getEncoding());	// note that here it's OutputStreamWriter
			try {
				XMLStreamWriter xmlWriter = pack.getXMLOutputFactory().createXMLStreamWriter(writer);
				try {
					chartArea.write(pack, xmlWriter, this);	
				} finally {
					xmlWriter.close();
				}
			} finally {
				writer.close();
			}
			// The value that write returns becomes the offset field, which is the only handle kept
			// for reading these bytes back.
			return pack.getDrawingsTempFile().write(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
		} catch (XMLStreamException xmlE) {
			throw new XlsxDocumentException(xmlE);
		}
	}

	@Override
	public void write() throws XlsxDocumentException {
        try {
        	byte[] buf = pack.getDrawingsTempFile().read(offset);
        	// If read returns null, nothing is written to the zip stream.
        	if (buf != null) {
        		pack.getZipOutputStream().write(buf);
        	}
		} catch (IOException ioE) {
			throw new XlsxDocumentException(ioE);
		}
	}

	@Override
	String getPartName() {
		return "/xl/charts/" + partNameSuffix;
	}

	@Override
	String getZipItemName() {
		return "xl/charts/" + partNameSuffix;
	}

	@Override
	String getExtension() {
		return "xml";
	}

	@Override
	String getContentType() {
		return "application/vnd.openxmlformats-officedocument.drawingml.chart+xml";
	}

	@Override
	public String getTargetName() {
		// The target is relative (it starts with ../), unlike the absolute name from getPartName
		// and the zip path from getZipItemName.
		return "../charts/" + partNameSuffix;
	}

	@Override
	public String getTargetType() {
		return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart";
	}

	@Override
	public boolean isExternal() {
		return false;
	}

}
