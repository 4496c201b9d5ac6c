/*
 * Builds a tree of ElementNode objects describing the element structure of an XML document through
 * SAX callbacks. startDocument creates a stack of open nodes, startElement looks up or creates the
 * node for the element under the node on top and pushes it, and endElement pops it, so the last
 * pop is the outermost element. An element the open parent already finds among its children reuses
 * that child, which then gathers attribute names and a text flag from every occurrence. fetch runs
 * one parse with a fresh handler and returns that node, logging parse, configuration and I/O
 * failures instead of throwing them.
 */
package jet.xml.model;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.log.JRLogger;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class FetchXMLStruct extends DefaultHandler
{
  /**
   * Nodes of the open elements, innermost on top; startDocument creates it, so every element event
   * must come after that call.
   */
  private Stack           nodeStack;
  private ElementNode     rootNode          = null;

  private static JRLogger logger            = JRLogger.getLogger(FetchXMLStruct.class.getName());

  public void startDocument() throws SAXException
  {
    nodeStack = new Stack();
  }

  public void endDocument() throws SAXException
  {

  }

  // Merges repeated child elements into one node and collects attribute names
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
  {
    // The prefix is stripped, so a:item and b:item under one parent share a node.
    String st = elementName(localName, qName);
    boolean bfind = false;
    ElementNode node = null;
    if (!nodeStack.empty()) {
      // A repeated element, e.g. a second row under the same table element, reuses the node found
      // here instead of adding a sibling.
      node = ((ElementNode) nodeStack.peek()).findChildByName(st);
      bfind = node != null;
    }
    if (node == null) {
      node = new ElementNode(st);
    }
    if (attributes != null) {
      String name = null;
      for (int i = 0; i < attributes.getLength(); i++) {
        name = attributes.getLocalName(i);
        // An empty local name, as a parser without namespace support reports it, falls back to the
        // qualified name.
        if ("".equals(name)) {
          name = attributes.getQName(i);
        }
        // For example, xml:lang is recorded as lang.
        if (name.lastIndexOf(":") > -1) {
          name = name.substring(name.lastIndexOf(":") + 1);
        }
        node.addAttribute(name);
      }
    }
    // A reused node is already a child; the document element has no parent and is reached only
    // through rootNode.
    if (!bfind && !nodeStack.empty()) {
      ((ElementNode) nodeStack.peek()).appendChild(node);
    }
    // Pushed even when reused, so nested elements and text of every occurrence land on the shared
    // node.
    nodeStack.push(node);
  }

  public void endElement(String uri, String localName, String qName) throws SAXException
  {
    String st = elementName(localName, qName);
    assert ((ElementNode) nodeStack.peek()).getName().equals(st) : "Stack " + nodeStack.peek() + " not equal to end Element " + st + " !!";
    rootNode = (ElementNode) nodeStack.pop();
  }

  // Handle text
  public void characters(char[] caracteres, int start, int length) throws SAXException
  {
    // Text may arrive in several chunks, and any chunk with non-whitespace content flags the open
    // element.
    if (new String(caracteres, start, length).trim().length() > 0) {
      ((ElementNode) nodeStack.peek()).setHaveData();
    }
  }

  public void processingInstruction(String target, String data) throws SAXException
  {

  }

  // Handle error
  public void error(SAXParseException exception) throws SAXParseException
  {

    // Recoverable errors end the parse like fatal ones and reach fetch as SAXParseException.
    throw exception;
  }

  // Handle warning
  public void warning(SAXParseException exception) throws SAXParseException
  {
    // Warnings are only logged, at error level, and parsing continues.
    if (logger.isErrorEnabled())
      logger.error(exception.getMessage() + "\n**" + " Warning" + ", line " + exception.getLineNumber() + ", uri " + exception.getSystemId());
  }

  private static String elementName(String lName, String qName)
  {
    String elementName = lName;
    if ("".equals(elementName)) {
      if (qName.lastIndexOf(":") > -1) {
        elementName = qName.substring(qName.lastIndexOf(":") + 1);
      }
      else {
        elementName = qName;
      }
    }
    return elementName;
  }

  public ElementNode getRootNode()
  {
    return rootNode;
  }

  public static ElementNode fetch(String xmlFile)
  {
    FetchXMLStruct structHdl = new FetchXMLStruct();
    SAXParserFactory parserFacotry = SAXParserFactory.newInstance();
    try {
      // external entities are not resolved
      parserFacotry.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parserFacotry.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser parser = parserFacotry.newSAXParser();
      String lowerStr = xmlFile.toLowerCase();
      // The check ignores case: strings starting with file, ftp, http or https go to the parser as
      // system IDs, and anything else is opened as a local file path.
      if (lowerStr.startsWith("file:") || lowerStr.startsWith("ftp:") || lowerStr.startsWith("http:") || lowerStr.startsWith("https:"))
        parser.parse(xmlFile, structHdl);
      else
        parser.parse(new File(xmlFile), structHdl);
    }
    catch (SAXParseException err) {
      if (logger.isErrorEnabled())
        logger.error("xmlParser\n** Parsing error" + ", line " + err.getLineNumber() + ", uri " + err.getSystemId() + "\n\t" + err.getMessage());
      Exception e = err;
      if (err.getException() != null)
        e = err.getException();

      if (logger.isErrorEnabled())
        logger.error("", e);

    }
    catch (SAXException e) {
      Exception x = e;
      if (e.getException() != null)
        x = e.getException();

      if (logger.isErrorEnabled())
        logger.error("", x);

    }
    catch (ParserConfigurationException pce) {
      if (logger.isErrorEnabled())
        logger.error("", pce);

    }
    catch (IOException ioe) {
      if (logger.isErrorEnabled())
        logger.error("", ioe);

    }
    // Null when parsing failed before any element closed; after a later failure, it is the last
    // element that closed.
    return structHdl.getRootNode();
  }
}
