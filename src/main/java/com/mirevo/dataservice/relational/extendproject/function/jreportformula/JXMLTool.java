/*
 * Creates DOM builders and documents for ParserToolKit. Each call makes a fresh DocumentBuilder
 * that is neither namespace-aware nor validating, so no builder is shared between calls or
 * threads. Parse errors reach the caller as exceptions instead of being printed.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds DOM documents for ParserToolKit. A text that is not well-formed XML ends the parse with
 * SAXException.
 */
public class JXMLTool {

  private static DocumentBuilder newBuilder() {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(false);
      factory.setValidating(false);
      DocumentBuilder builder = factory.newDocumentBuilder();
      // errors are thrown to the caller instead of being printed
      builder.setErrorHandler(new DefaultHandler());
      return builder;
    } catch (ParserConfigurationException e) {
      // A configuration failure becomes an unchecked IllegalStateException, so the getDocument
      // methods declare only IOException and SAXException.
      throw new IllegalStateException(e.getMessage());
    }
  }

  public static Document newDocument() {
    return newBuilder().newDocument();
  }

  /**
   * Reads the XML file of the path.
   */
  public static Document getDocument(String url) throws IOException, SAXException {
    // The argument is opened as a file path through File, whatever its parameter name.
    return newBuilder().parse(new File(url));
  }

  /**
   * Reads the XML of the source; a stream or reader in it is not closed.
   */
  public static Document getDocument(InputSource source) throws IOException, SAXException {
    return newBuilder().parse(source);
  }
}
