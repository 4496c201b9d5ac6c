/*
 * Wraps one XML or JSON schema element as a node of a schema tree that is built lazily. Child
 * element and attribute nodes are created on first request, taken from the referred element when
 * the wrapped element is a reference. Each new child registers as a property change listener on
 * its schema node and is recorded in that node's trees list, replacing any earlier tree node at
 * the same path. Schema edits then reach one design listener as events from the tree node. XPath
 * strings are rebuilt on each call by walking up to the topmost node, whose metadata container
 * decides whether the path is absolute.
 */
package jet.universe.xml;

import com.mirevo.dataservice.schema.relational.XmlSchemaTreeNodeChangeListener;
import com.mirevo.util.JRLog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.dataengine.api.datasource.xml.AttributeNode;
import jet.dataengine.api.datasource.xml.AttributeTreeNode;
import jet.dataengine.api.datasource.xml.ElementNode;
import jet.dataengine.api.datasource.xml.ElementTreeNode;
import jet.dataengine.api.datasource.xml.MetadataContainer;
import jet.dataengine.api.datasource.xml.NPKNode;
import jet.dataengine.util.DSLog;
import jet.dataengine.xml.MetadataContainerImpl;

public class ElementTreeImpl implements ElementTreeNode, PropertyChangeListener {
  private ElementTreeImpl parent = null;
  private XMLElement interElt = null;
  private ElementTreeImpl[] subElts = null;
  private AttributeTreeImpl[] subAtts = null;
  /**
   * Set only by the container constructor, so only a topmost node has one; XPath building reads it
   * from the topmost node.
   */
  private MetadataContainerImpl mci = null;
  /**
   * Children get the listener held when their array is first built, so setting it later does not
   * reach children already built.
   */
  private XmlSchemaTreeNodeChangeListener tcl = null;
  private static DSLog logger = DSLog.getDSLog(ElementTreeImpl.class.getName());

  public ElementTreeImpl(MetadataContainerImpl mc, XMLElement elt) {
    mci = mc;
    interElt = elt;
  }

  /**
   * Used for child nodes; mci stays null here, so a tree whose top node was built with this
   * constructor has no container for XPath building.
   */
  public ElementTreeImpl(ElementTreeImpl parent, XMLElement elt) {
    this.parent = parent;
    interElt = elt;
  }

  public void addTreeNodeChangeLister(XmlSchemaTreeNodeChangeListener xsl) {
    this.tcl = xsl;
  }

  public MetadataContainerImpl getMetaCon() {
    return mci;
  }

  public void setInterNode(XMLElement elt) {
    interElt = elt;
  }

  public XMLElement getInterNode() {
    return interElt;
  }

  /**
   * Returns 1 for a JSON element and 0 otherwise; getSQLType and getPattern branch on this value.
   */
  @Override
  public int getNodeType() {
    if (interElt instanceof JSonElement) {
      return 1;
    } else {
      return 0;
    } //end of if ()
  }

  @Override
  public int getSQLType() {
    int type = getNodeType();
    if (type == 1) {
      return ((JSonElement)interElt).getSQLType();
    } else {
      return -1;
    } //end of if ()
  }

  /**
   * Built once and cached in subElts, so later calls return the same array even if the schema's
   * sub-elements change. A reference element is first resolved to the element it refers to, and
   * its children come from that element.
   */
  public ElementTreeNode[] getSubTreeNodes() throws DSException {
    if (subElts == null) {
      XMLElement elt = null;
      if (interElt instanceof XMLRefElement) {
        elt = ((XMLRefElement) interElt).getReferdElement();
      } else {
        elt = interElt;
      } //end of if ()
      ElementNode[] elts = elt.getSubElements();
      subElts = new ElementTreeImpl[elts.length];
      for (int i = 0; i < subElts.length; i++) {
        subElts[i] = new ElementTreeImpl(this, (XMLElement) elts[i]);
        if (tcl != null) {
          subElts[i].addTreeNodeChangeLister(tcl); //add listener of design
        }
        // Each child is registered on its schema node, so edits there reach the design listener
        // through the child. Children that an earlier tree registered for the same path are removed.
        XMLElement sub = (XMLElement) elts[i];
        // Iterates backwards so that remove(j) does not shift entries not yet checked. Each
        // removed node is also unregistered as a listener, which leaves one tree node per path on
        // this schema element.
        for (int j = sub.trees.size() - 1; j >= 0; j--) {
          if (samePath(subElts[i], (ElementTreeImpl) sub.trees.get(j))) {
            sub.removePropertyChangeListener((ElementTreeImpl) sub.trees.remove(j));
          }
        }
        sub.trees.add(subElts[i]);
        elts[i].addPropertyChangeListener(subElts[i]); //add listener of schema model
      } //end of for ()
    } //end of if ()
    return subElts;
  }

  /**
   * True when both nodes wrap the same elements from themselves up to their topmost node.
   */
  private static boolean samePath(ElementTreeImpl a, ElementTreeImpl b) {
    while (a != null && b != null && a.interElt == b.interElt) {
      a = a.parent;
      b = b.parent;
    }
    return a == null && b == null;
  }

  /**
   * Compares names with equals, in schema order, and may return several nodes; an empty list means
   * no match. Calling this builds the child nodes if they are not yet built.
   */
  public ArrayList getSubEltNodesByName(String name) throws DSException {
    ArrayList ret = new ArrayList();
    ElementTreeNode[] subs = getSubTreeNodes();
    for (int i = 0; i < subs.length; i++) {
      if (subs[i].getName().equals(name)) {
        ret.add(subs[i]);
      } //end of if ()
    } //end of for (int i=0;; i++)
    return ret;
  }

  /**
   * Same lazy build and registration as getSubTreeNodes, but for attributes. The local subElts
   * here holds attribute nodes and shadows the field.
   */
  public AttributeTreeNode[] getAttributeTreeNodes() throws DSException {
    if (subAtts == null) {
      XMLElement elt = null;
      if (interElt instanceof XMLRefElement) {
        elt = ((XMLRefElement) interElt).getReferdElement();
      } else {
        elt = interElt;
      } //end of if ()
      AttributeNode[] subElts = elt.getAttributes();
      subAtts = new AttributeTreeImpl[subElts.length];
      for (int i = 0; i < subElts.length; i++) {
        subAtts[i] = new AttributeTreeImpl(this, (XMLAttribute) subElts[i]);
        if (tcl != null) {
          subAtts[i].addTreeNodeChangeLister(tcl); //add listener of design
        }
        XMLAttribute att = (XMLAttribute) subElts[i];
        for (int j = att.trees.size() - 1; j >= 0; j--) {
          AttributeTreeImpl older = (AttributeTreeImpl) att.trees.get(j);
          // An older attribute node is replaced when its parent element node has the same path as
          // this node.
          if (samePath(this, (ElementTreeImpl) older.getParentTreeNode())) {
            att.removePropertyChangeListener((AttributeTreeImpl) att.trees.remove(j));
          }
        }
        att.trees.add(subAtts[i]);
        subElts[i].addPropertyChangeListener(subAtts[i]); //add listener of schema model
      } //end of for ()
    } //end of if ()
    return subAtts;
  }

  public ArrayList getSubAttNodesByName(String name) throws DSException {
    ArrayList ret = new ArrayList();
    AttributeTreeNode[] atts = getAttributeTreeNodes();
    for (int i = 0; i < atts.length; i++) {
      if (atts[i].getName().equals(name)) {
        ret.add(atts[i]);
      } //end of if ()
    } //end of for (int i=0;; i++)
    return ret;
  }

  /**
   * Reads from the referred element for a reference. If resolving it throws, the error is logged
   * and an empty string is returned. getFixed, getType, getPatternType and the non-JSON branch of
   * getPattern work the same way, and getPatternIntType returns -1 on failure.
   */
  public String getDefault() {
    XMLElement elt = null;
    try {
      elt = isReference() ? ((XMLRefElement) interElt).getReferdElement() : interElt;
    } catch (DSException ex) {
      logger.error(4120, ex);
      return "";
    } //end of try-catch
    return elt.getDefault();
  }

  public String getFixed() {
    XMLElement elt = null;
    try {
      elt = isReference() ? ((XMLRefElement) interElt).getReferdElement() : interElt;
    } catch (DSException ex) {
      logger.error(4121, ex);
      return "";
    } //end of try-catch
    return elt.getFixed();
  }

  public NPKNode getNPKNode() {
    return interElt.getNPKNode();
  }

  public boolean isConflict() {
    return interElt.isConflict();
  }

  /**
   * && binds tighter than ||, so a JSON element counts as global only when its parent is a
   * MetadataContainer, while global and reference elements always count.
   */
  public boolean isGlobal() {
    return interElt instanceof XMLGlobalElement || interElt instanceof XMLRefElement
        || interElt instanceof JSonElement && interElt.getParent() != null
            && interElt.getParent() instanceof MetadataContainer;
  }

  /**
   * JSON elements never report a text definition.
   */
  public boolean hasTextDef() {
    if (interElt instanceof JSonElement) {
      return false;
    }
    return interElt.hasSimContDef();
  }

  public boolean isReference() {
    return interElt instanceof XMLRefElement;
  }

  /*
   * Tree node def
   */
  public ElementTreeNode getParentTreeNode() {
    return parent;
  }

  private String getQNameXPath(boolean isNeedNSuri) {
    String nsu = getQName().getNamespaceURI();
    String localPart = getQName().getLocalPart();
    if (null != nsu && nsu.trim().length() > 0 && isNeedNSuri) {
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

  /**
   * Collects nodes from this one up to the topmost, then appends names from the top down. The
   * topmost node must carry a container, i.e. be built with the container constructor, because its
   * container decides absolute. xpath starts as null, so concatenation leaves a leading "null"
   * that the final substring strips. For a non-absolute top a with child b, the text is null//a/b,
   * and cutting at the first // gives //a/b. If absolute, it is null/a/b, cut at the first / to
   * give /a/b.
   */
  private String getXPathExpression(boolean isNeedNSuri) {
    String xpath = null;
    ArrayList nodes = new ArrayList();
    //get from self to root
    for (ElementTreeNode node = this; node != null; node = node.getParentTreeNode()) {
      nodes.add(node);
    } //end of for (ElementTreeNode node = this;; node = node.getParentTreeNode())

    //create from root to self
    int size = nodes.size();
    ElementTreeImpl subRoot = (ElementTreeImpl) nodes.get(size - 1);
    MetadataContainerImpl mci = subRoot.getMetaCon();
    boolean absolute = mci.isAbsolutePath(subRoot.getQName());
    for (int i = size - 1; i >= 0; i--) {
      ElementTreeImpl cur = (ElementTreeImpl) nodes.get(i);
      String name = cur.getQNameXPath(isNeedNSuri);
      // Only the topmost step uses // when the path is not absolute, so the path can match that
      // element at any depth.
      if (i == (size - 1) && !absolute) {
        xpath += "//" + name;
      } else {
        xpath += "/" + name;

      } //end of if ()
    } //end of for (int i=size-1;; i--)
    String first = null;
    if (absolute) {
      first = "/";
    } else {
      first = "//";
    }
    xpath = xpath.substring(xpath.indexOf(first));
    return xpath;
  }

  /**
   * Includes URL-encoded namespace prefixes in each step, while getDisplayXPath gives the same
   * path with local names only.
   */
  public String getXPathExpression() {
    return getXPathExpression(true);
  }

  public String getDisplayXPath() {
    return getXPathExpression(false);
  }

  /**
   * True when there are no child elements and no attributes. It builds both child arrays,
   * registering their listeners, if they are not yet built.
   */
  public boolean isSimple() throws DSException {
    return getSubTreeNodes().length == 0 && getAttributeTreeNodes().length == 0;
  }

  public String getName() {
    return interElt.getName();
  }

  public QName getQName() {
    return interElt.getQName();
  }

  public String getType() {
    XMLElement elt = null;
    try {
      elt = isReference() ? ((XMLRefElement) interElt).getReferdElement() : interElt;
    } catch (DSException ex) {
      logger.error(4098, ex);
      return "";
    } //end of try-catch
    return elt.getType();
  }

  /**
   * A JSON element's pattern is its date format string, read directly without resolving
   * references.
   */
  public String getPattern() {
    if (getNodeType() == 1) {
      return ((JSonElement) interElt).getPattern();
    } else {
      XMLElement elt = null;
      try {
        elt = isReference() ? ((XMLRefElement) interElt).getReferdElement() : interElt;
      } catch (DSException ex) {
        logger.error(4100, ex);
        return "";
      } //end of try-catch
      return elt.getPattern();
    } //end of if ()
  }

  public String getPatternType() {
    XMLElement elt = null;
    try {
      elt = isReference() ? ((XMLRefElement) interElt).getReferdElement() : interElt;
    } catch (DSException ex) {
      logger.error(4127, ex);
      return "";
    } //end of try-catch
    return elt.getPatternType();
  }

  public int getPatternIntType() {
    XMLElement elt = null;
    try {
      elt = isReference() ? ((XMLRefElement) interElt).getReferdElement() : interElt;
    } catch (DSException ex) {
      logger.error(4128, ex);
      return -1;
    } //end of try-catch
    return elt.getPatternIntType();
  }

  public boolean isMulti() {
    return interElt.isMulti();
  }

  public boolean isArray() {
    return interElt.isArray();
  }

  public String getArrDelim() {
    return interElt.getArrDelim();
  }

  /*
   * Api functions for design
   */
  public void setName(String name) {
    interElt.setName(name);
  }

  public void setQName(QName qn) {
    interElt.setQName(qn);
  }

  public void setType(String type) {
    interElt.setType(type);
  }

  public void setPattern(String patt) {
    interElt.setPattern(patt);
  }

  public void setPatternType(String pattype) {
    interElt.setPatternType(pattype);
  }

  public void setMulti(boolean mul) {
    interElt.setMulti(mul);
  }

  public void setArray(boolean arr) {
    interElt.setArray(arr);
  }

  public void setArrDelim(String arrdel) {
    interElt.setArrDelim(arrdel);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    if (tcl != null) {
      tcl.treeNodeChange(
          new PropertyChangeEvent(this, evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
    }
  } //end of propertyChange

} //end class ElementTreeImpl
