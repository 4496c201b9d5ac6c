/*
 * Presents one XML schema attribute as a node in a schema tree, under the ElementTreeImpl that
 * built it. Reads and edits go straight to the wrapped XMLAttribute, so this node keeps no copy of
 * the attribute's values. Its XPath is the parent element's XPath followed by /@ and the attribute
 * name, with any namespace URL-encoded as a prefix. Once registered on the schema attribute, it
 * passes each property change on to one design listener, naming this node as the event source.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.XmlSchemaTreeNodeChangeListener;
import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URLEncoder;

import javax.xml.namespace.QName;

import jet.dataengine.api.datasource.xml.AttributeTreeNode;
import jet.dataengine.api.datasource.xml.ElementTreeNode;

public class AttributeTreeImpl implements AttributeTreeNode, PropertyChangeListener {
  private ElementTreeImpl parent = null;
  private XMLAttribute interAtt = null;
  private String xpath = null;
  /**
   * Only one design listener is held, and addTreeNodeChangeLister replaces any earlier one; while
   * it is null, schema changes are dropped.
   */
  private XmlSchemaTreeNodeChangeListener tcl = null;

  public AttributeTreeImpl(ElementTreeImpl parent, XMLAttribute att) {
    this.parent = parent;
    interAtt = att;
  }

  public ElementTreeNode getParentTreeNode() {
    return parent;
  }

  /**
   * Builds the name step of the XPath. A namespace URI that is not blank after trimming is
   * URL-encoded in UTF-8 and joined with a colon, e.g. namespace urn:x and local part id give
   * urn%3Ax:id. A blank namespace, or an encoding failure (which is only logged), gives the local
   * part alone.
   */
  private String getQNameXPath() {
    String nsu = getQName().getNamespaceURI();
    String localPart = getQName().getLocalPart();
    if (null != nsu && nsu.trim().length() > 0) {
      String nenc = null;
      try {
        nenc = URLEncoder.encode(nsu, "UTF-8");
      } catch (Exception ex) {
        if (JRLog.isError(2))
          JRLog.error(2, ex);
      } //end of try-catch
      if (null != nenc) {
        return nenc + ":" + localPart;
      } else {
        return localPart;
      } //end of if ()
    } else {
      return localPart;
    } //end of if ()
  } //end of getQNameXPath()

  public String getXPathExpression() {
    if (null == xpath) {
      ElementTreeNode node = getParentTreeNode();
      xpath = node.getXPathExpression() + "/" + "@" + getQNameXPath();
    } //end of if ()
    return xpath;
  }

  public String getDefault() {
    return interAtt.getDefault();
  }

  public String getFixed() {
    return interAtt.getFixed();
  }

  public String getName() {
    return interAtt.getName();
  }

  public QName getQName() {
    return interAtt.getQName();
  }

  public String getType() {
    return interAtt.getType();
  }

  public String getPattern() {
    if (getNodeType() == 1) {
      return null;
    } else {
      return interAtt.getPattern();
    } //end of if ()
  }

  public String getPatternType() {
    return interAtt.getPatternType();
  }

  public int getPatternIntType() {
    return interAtt.getPatternIntType();
  }

  public boolean isMulti() {
    return interAtt.isMulti();
  }

  public boolean isArray() {
    return interAtt.isArray();
  }

  public String getArrDelim() {
    return interAtt.getArrDelim();
  }

  /*
   * Api functions for design
   */
  public void setName(String name) {
    interAtt.setName(name);
  }

  public void setQName(QName qn) {
    interAtt.setQName(qn);
  }

  public void setType(String type) {
    interAtt.setType(type);
  }

  public void setPattern(String patt) {
    interAtt.setPattern(patt);
  }

  public void setPatternType(String pattype) {
    interAtt.setPatternType(pattype);
  }

  public void setMulti(boolean mul) {
    interAtt.setMulti(mul);
  }

  public void setArray(boolean arr) {
    interAtt.setArray(arr);
  }

  public void setArrDelim(String arrdel) {
    interAtt.setArrDelim(arrdel);
  }

  public XMLAttribute getInterNode() {
    return interAtt;
  }

  public int getNodeType() {
    return 0;
  }

  @Override
  public int getSQLType() {
    return -1;
  }

  public void addTreeNodeChangeLister(XmlSchemaTreeNodeChangeListener xsl) {
    this.tcl = xsl;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (tcl != null) {
      tcl.treeNodeChange(
          new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
    }
  } //end of propertyChange
} //end class AttributeTreeImpl
