/*
 * Serializes a DOM document's root element to XML text in memory, then writes its transformed
 * UTF-8 bytes to an output stream supplied by the caller.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class CNRStreamWriter {
  Document doc;

  OutputStream out;

  public CNRStreamWriter(Document doc, OutputStream out) {
    this.doc = doc;
    this.out = out;
  }

  void write() throws IOException {
    OutputFormat format = new OutputFormat(this.doc);

    StringWriter writer = new StringWriter();
    XMLSerializer serializer = new XMLSerializer(writer, format);

    serializer.asDOMSerializer();
    serializer.serialize(this.doc.getDocumentElement());

    StringBuffer buf = writer.getBuffer();
    
    // Each UTF-8 byte is written shifted by one.
    byte[] bytes = buf.toString().getBytes("UTF-8");

    for (int i = 0; i < bytes.length; i++) {
      byte b = (byte) (bytes[i] + 1);
      // Writes one byte per call and never flushes or closes the stream; the caller owns it and
      // must flush or close it after write returns.
      this.out.write(b);
    }
  }
}
