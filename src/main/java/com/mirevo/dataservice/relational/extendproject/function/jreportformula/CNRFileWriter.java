/*
 * Serializes a DOM document's root element to XML text in memory with XMLSerializer, encodes it as
 * UTF-8 and writes the altered bytes to the file named at construction, which FileOutputStream
 * creates or overwrites.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;

public class CNRFileWriter {
  Document doc;

  String fileName;

  public CNRFileWriter(Document doc, String fileName) {
    this.doc = doc;
    this.fileName = fileName;
  }

  void write() throws IOException {
    OutputFormat format = new OutputFormat(this.doc);

    StringWriter writer = new StringWriter();
    XMLSerializer serializer = new XMLSerializer(writer, format);

    serializer.asDOMSerializer();
    serializer.serialize(this.doc.getDocumentElement());

    FileOutputStream out = new FileOutputStream(this.fileName);
    StringBuffer buf = writer.getBuffer();

    // Each UTF-8 byte is written shifted by one.
    byte[] bytes = buf.toString().getBytes("UTF-8");
    for (int i = 0; i < bytes.length; i++) {
      // The byte cast wraps around, so 127 becomes -128 and -1 becomes 0; reading the file back
      // means subtracting one from each byte.
      out.write((byte) (bytes[i] + 1));
    }
    out.close();
  }
}
