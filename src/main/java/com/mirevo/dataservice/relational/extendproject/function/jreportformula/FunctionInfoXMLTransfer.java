/*
 * Turns an XML description of compiled formulas into the formula table of FunctionBase.
 * loadFormulaInfo parses the stream through ParserToolKit and copies the class name, class path
 * and version from the root attributes. It then walks the root's element children: DBField and
 * Parameter entries go to addAttribute and addParameter, and each Formula becomes a DSFunction
 * through readFormula. getFormulas hands back the inherited functions table after the load. Every
 * failure, whether from reading, parsing or a non-numeric attribute, becomes a fatal DSException
 * made by error.
 */
package com.mirevo.dataservice.relational.extendproject.function.jreportformula;

import java.io.IOException;
import java.io.InputStream;

import jet.dataengine.api.DSException;
import jet.formula.FormulaInfo;
import jet.formula.SymbolInfo;
import jet.util.HashVector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the description of compiled formulas: the formula class (its name and the folder of its
 * class file) and, per formula, the callee number in that class, the result type and the DB
 * fields, formulas and parameters it refers to. The file is plain XML or the shifted form that
 * ParserToolKit writes:
 *
 * <pre>
 * &lt;FunctionInfo ClassName="DSO123" ClassPath="/formulas/" Version="1"&gt;
 *   &lt;DBField Name="PRICE" DataType="8" Currency="true"/&gt;
 *   &lt;Parameter Name="RATE" DataType="8"/&gt;
 *   &lt;Formula Name="TOTAL" Callee="0" DataType="8" Precise="15" Scale="2" Expression="@PRICE * @RATE"&gt;
 *     &lt;RefDBField Name="PRICE"/&gt;
 *     &lt;RefParameter Name="RATE"/&gt;
 *   &lt;/Formula&gt;
 * &lt;/FunctionInfo&gt;
 * </pre>
 *
 * DataType is the formula type of the formula (SymbolInfo); names are kept upper-cased.
 */
public class FunctionInfoXMLTransfer extends FunctionBase {

  public FunctionInfoXMLTransfer() {
  }

  /**
   * Reads the description from the stream, which is not closed.
   *
   * @throws DSException when the stream holds no such description
   */
  public void loadFormulaInfo(InputStream in) throws DSException {
    Document doc;
    try {
      doc = ParserToolKit.parseToDOM1(in);
    }
    catch (IOException e) {
      throw error("Read formula information failed: " + e.getMessage());
    }
    catch (SAXException e) {
      throw error("Formula information is no XML: " + e.getMessage());
    }
    // A parse may give back no document or one without a root; both mean nothing usable was read,
    // so the load stops before any field is changed.
    if (doc == null || doc.getDocumentElement() == null) {
      throw error("No formula information was read.");
    }

    Element root = doc.getDocumentElement();
    NamedNodeMap attrs = root.getAttributes();
    String value = ParserToolKit.getPropValue(attrs, "ClassName");
    // -1 is what getPropValue yields for a missing attribute, so an absent ClassName, ClassPath or
    // Version keeps the value already held.
    if (!"-1".equals(value)) {
      // the name in the file is the regulated one already
      this.className = value;
    }
    value = ParserToolKit.getPropValue(attrs, "ClassPath");
    if (!"-1".equals(value)) {
      setClassPath(value);
    }
    value = ParserToolKit.getPropValue(attrs, "Version");
    if (!"-1".equals(value)) {
      setVersion(toLong(value, "Version"));
    }

    NodeList children = root.getChildNodes();
    // Only element children count, so text and comment nodes between elements are skipped; element
    // names other than the three below are ignored without error.
    for (int i = 0; i < children.getLength(); i++) {
      Node node = children.item(i);
      if (node.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      NamedNodeMap props = node.getAttributes();
      // Name is read for every element, but only a Formula name is upper-cased here; DBField and
      // Parameter names are passed on as read.
      String name = ParserToolKit.getPropValue(props, "Name");
      if ("DBField".equals(node.getNodeName())) {
        // Currency is true only when the attribute says true in any case, so a missing attribute
        // (-1) gives false; a missing DataType becomes -1 rather than an error.
        addAttribute(name, toInt(ParserToolKit.getPropValue(props, "DataType"), "DataType"),
                     "true".equalsIgnoreCase(ParserToolKit.getPropValue(props, "Currency")));
      }
      else if ("Parameter".equals(node.getNodeName())) {
        addParameter(name, toInt(ParserToolKit.getPropValue(props, "DataType"), "DataType"));
      }
      else if ("Formula".equals(node.getNodeName())) {
        addFunction(readFormula((Element) node, name.toUpperCase()));
      }
    }
  }

  private DSFunction readFormula(Element element, String name) throws DSException {
    NamedNodeMap props = element.getAttributes();
    String expression = ParserToolKit.getPropValue(props, "Expression");
    // A missing Expression becomes the empty string instead of keeping the -1 marker as text.
    if ("-1".equals(expression)) {
      expression = "";
    }
    // Missing Precise, Scale, Callee or DataType attributes read as -1 rather than failing,
    // because toLong parses the marker itself.
    int precise = toInt(ParserToolKit.getPropValue(props, "Precise"), "Precise");
    int scale = toInt(ParserToolKit.getPropValue(props, "Scale"), "Scale");

    FormulaInfo info = new FormulaInfo();
    // callee picks the method of the compiled formula class that computes this formula;
    // RptFormulaExecutor.execute hands it to JavaFormula.schedule.
    info.callee = toInt(ParserToolKit.getPropValue(props, "Callee"), "Callee");
    info.formulatype = new SymbolInfo(name, expression, toInt(ParserToolKit.getPropValue(props, "DataType"), "DataType"),
                                      -1, SymbolInfo.FMLFLD, -1, false, precise, scale);
    NodeList refs = element.getChildNodes();
    for (int i = 0; i < refs.getLength(); i++) {
      Node ref = refs.item(i);
      if (ref.getNodeType() != Node.ELEMENT_NODE) {
        continue;
      }
      // Reference names are upper-cased so they match the upper-cased names that formulas are
      // registered under.
      String refName = ParserToolKit.getPropValue(ref.getAttributes(), "Name").toUpperCase();
      if ("RefDBField".equals(ref.getNodeName())) {
        info.refDBfield.add(refName);
      }
      else if ("RefFormula".equals(ref.getNodeName())) {
        info.refFormula.add(refName);
      }
      else if ("RefParameter".equals(ref.getNodeName())) {
        info.refParameter.add(refName);
      }
    }
    // parseOK is set without compiling the expression: the references come from the file instead
    // of from parsing the text.
    info.parseOK = true;

    // The DSFunction is built with a null third argument, and the FormulaInfo filled above is
    // attached afterwards.
    DSFunction function = new DSFunction(name, expression, null);
    function.formulainfo = info;
    return function;
  }

  /**
   * The formulas read, by upper-cased name.
   */
  public HashVector getFormulas() {
    return this.functions;
  }

  private static int toInt(String value, String attribute) throws DSException {
    // The narrowing cast keeps only the low 32 bits, so a value outside the int range wraps
    // instead of failing.
    return (int) toLong(value, attribute);
  }

  /**
   * An absent attribute reads as -1, the value ParserToolKit.getPropValue gives for it.
   */
  private static long toLong(String value, String attribute) throws DSException {
    try {
      // trim lets surrounding whitespace through, so " 8 " reads as 8 and "-1" as -1.
      return Long.parseLong(value.trim());
    }
    catch (NumberFormatException e) {
      throw error("The attribute " + attribute + " is no number: " + value);
    }
  }

  private static DSException error(String message) {
    return new DSException(DSException.ErrorType.ErrorInner, DSException.ExceptionLevel.Fatal, "DSF1", message, true, null);
  }
}
