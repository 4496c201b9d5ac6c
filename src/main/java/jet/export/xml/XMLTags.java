package jet.export.xml;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.export.xml.xs.CharTools;
import jet.export.xml.xs.XSAttribute;
import jet.log.JRLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class will do the intermediary to create XML document from class.<br>
 * It provides the methods to convert from class to document element
 *
 */
public abstract class XMLTags {
   //XML Tag constants
  private final static char ATT_PREFIX = '@';
  /**
   * A resource entry under TAG_PREFIX plus the key marks the key as known even without a tag,
   * which keeps it out of vTag.
   */
  private final static char TAG_PREFIX = '?';

  /**
   * The constant TYPE_KEY is the attribute key for
   * element's type.
   **/
  private static String TYPE_KEY = "Type";
  /**
   * Keys registered by pushExtTag. In the old schema format they are used directly as tag names.
   */
  Vector vExtTag = new Vector(6);
  //save invalid elements
  public Vector vTag = new Vector(6);
  static Vector vInvalidTag = new Vector(1);

  /**
   * current document for setValue() used.
   */
  Document curDoc = null;
  private Document document = null;


  /**
   * XSSerializer is passed from the owner. It is a
   * BUILT-XML Schema.
   */
  final static String VERSION = XSSerializer.VERSION;
  XSSerializer xs =null;
  static String XMLNameSpace = "xsi".intern();

    /**
     * While this class need to get XML Tag, use this table to store it.
     * The first find of the this tag would case GetTag 
     * from the resource, later searches use the cached tag.
     */
   private Hashtable tagCache = new Hashtable();
   private static JRLogger logger = JRLogger.getLogger(XMLTags.class.getName());
  /**
   * set current document.
   */
  void setCurDocument(Document gD) {
    curDoc = gD;
  }

  /**
   * get Tag from the resource, if can't get tag, it will change something 
   * punctuation then instead Tag, finally , 
   * i f still can't get, treat ele as tag.
   * @param ele String the key to get tag.
   */
  public final String getTag(String ele, boolean isElement)
  {
    // Old-format lookup order is the cache, then the extra tags, then the resource table, then the
    // key itself made into a valid XML name. Only this path is cached; with a new-format schema
    // the key is returned unchanged.
    String result = null;
    String serialNo_Tag = null;
    serialNo_Tag = (String)tagCache.get(ele);
    if ( serialNo_Tag != null ) 
    {
      result = serialNo_Tag;
    } else 
    {
      if ( (xs == null || xs.isLowerVersion()) ) 
      {
        if (vExtTag.contains(ele)) {
          //use extra tag(RowNoAsElement)
          if (CharTools.isValidName(ele))
             result = ele;
          else 
             result = CharTools.getValidName(ele);
        } else {
          result = JResource.getXMLTag(ele);
          if (result != null)
             result = result.trim();
        }

        // Keys with no resource tag and no TAG_PREFIX entry are collected in vTag, once each.
        if ( result == null || result.length() == 0 ) {
          if (JResource.getXMLTag(TAG_PREFIX+ele) == null) {
            if (!vTag.contains(ele))
               vTag.addElement(ele);
          }
        }

        if (result == null)
        {
          //use the ele itself, if it isn't in tags table
          if (CharTools.isValidName(ele))
            result = ele;
          else
          {
            result = CharTools.getValidName(ele);
          }
        }
        if (result != null) {
          tagCache.put(ele, result);
        }
      }
      else {
        // new format tag, not cached
        result = ele;
      }
    }
    return result;
  }
  private String getTagForElement(String ele)
  {
    return getTag(ele, true);
  }
  private void setAttributeValue(Element element, String key, String value)
  {
    element.setAttribute(key, value);
  }
  /**
   * Returns null when the value is null, so setAttribute writes nothing for a null value.
   */
  private String getAttributeName(String key, String value)
  {
    String attributeName = null;
    String attName = getTagForElement(key);
    if (attName != null && value != null)
      attributeName = trimHeader(attName);
    return attributeName;
  }

  void setAttribute(Element element, String key, String value, String dftValue)
  {
    setAttribute(element, key, value, dftValue, false);
  }
  /**
   * Append the attribute to the element
   * but we must ask if this attribute need use XSAttribute for support 
   * new schema, otherelse we do not use that, when use that, we can do more
   * validation work.
   * @param element Element append to which element
   * @param key String the attribute name find the tag use that tag
   * @param value this value for attribute <value> = <attributeValue>
   * @param dftValue for support new schema.
   */
  void setAttribute(Element element, String key, String value, String dftValue, boolean isRequired)
  {
    // xs must be set through setSchema before any attribute or element is created.
    if (element == null){
      return;
    }
    String attributeName = getAttributeName(key, value);
    if (attributeName != null) {
      XSAttribute xsAtt = null;
      if (isRequired) {
        xsAtt = new XSAttribute(attributeName, dftValue);
        xsAtt.setRequired(isRequired);
      } else {
        xsAtt = new XSAttribute(attributeName, dftValue, value);
      }
      // With an old schema the attribute is written only when the schema declares it for this
      // element, and then only if it is required or differs from the declared default. With a new
      // schema the attribute is registered, and it is written directly only when xs.setAttribute
      // returns false.
      if (!xs.isNewXS()) {
        XSAttribute tmpsxAtt = xs.getAttribute(element, attributeName);
        if (tmpsxAtt != null) {
          if (isRequired || !isSameDefault(tmpsxAtt.getDefault(), value)) {
            setAttributeValue(element, attributeName, value);
          }
        }
      } else if (!xs.setAttribute(element, xsAtt)) {
        setAttributeValue(element, attributeName, value);
      }
    }
  }
  /**
   * Compares the default value with the current value.
   * @return boolean -true when both are null or equal
   */
  private static boolean isSameDefault(String lastAtt, String sametoCur) 
  {
    // Two nulls count as equal, so a null value against a null default is not written.
    if (lastAtt == null && sametoCur == null)
       return true;
    else if (lastAtt == null || sametoCur == null)
       return false;
    else
       return lastAtt.equals(sametoCur);
  }
  
  public static String trimHeader(String attName) {
    if (attName.startsWith(String.valueOf(ATT_PREFIX)))
      attName = attName.substring(1);
    return attName;
  }
  public boolean isAttStartTag(String key) {
    return key.startsWith(String.valueOf(ATT_PREFIX));
  }

  /**
   * Appends to the parent with a new node of specified type.
   * It will get the node tag from the given key,
   * and create element from the XML Tag.<br>
   * When the new schema is used, the element is registered
   * with <code>typeValue</code>.
   **/
  Element createNode(Element parent, String tagName, String value, 
                     boolean isTrueElement, String typeValue)
  {
    // With a new schema the element is registered with typeValue before it is appended and
    // recorded as a child.
    Element eNode = addElement(curDoc, parent, tagName, value, isTrueElement);
    if (xs.isNewXS() && eNode != null) {
      xs.createElement(eNode.getTagName(), typeValue);
    }
    if (eNode != null && parent != null) {
      appendChild(parent, eNode, xs.isNewXS());
    }
    return eNode;
  }

  
  /**
   * add an element and value to document,
   * from a value
   * it will get the node tag from the given key
   */
  private Element addElement(Document gD, Element parent,
                             String ele, String value, boolean isTrueElement)
  {
    return append(gD, ele, value, isTrueElement, parent);
  }
  
  /**
   * Create new element in document, 
   * return null when nothing created
   */
  private Element append(Document gD, String ele, 
                         String value, boolean isTrueElement, Element eOrg) 
  {
    Element newNode = null;
    // A null value becomes "", which yields an element without a text node.
    if (value == null) {
      value = "";
    }
    if (value != null || !isTrueElement) {
      String attName = getTag(ele, isTrueElement);
      if (attName != null) {
        if (attName.startsWith(String.valueOf(ATT_PREFIX))) {
          attName = trimHeader(attName);
        }
        // With an old schema an element is created only when the schema declares it under eOrg;
        // otherwise null is returned.
        if (xs.isNewXS() || xs.getElement(eOrg, attName) != null) {
          newNode = gD.createElement(attName);
          if (value != null && value.length() > 0) {
            Node node = gD.createTextNode(value);
            newNode.appendChild(node);
          }
        } else if (!xs.isNewXS()
                   && !xs.getNotation().equalsIgnoreCase(
                             ExportToXML.PUBLIC_ID)
                   && xs.getElement(eOrg, attName) == null)
        { // user defined schema file without this element: nothing is created
        }
      }
    }
    return newNode;

  }

  

  /**
   *  add attribute for the parent node.
   *  and add element for the attribute
   */
  Element appendChild(String tag, String value, Element parent)
  {
    return appendTagged(curDoc, tag, value, true, parent);
  }
  /**
   * appendTagged, this method is for append a exist element as other parent's 
   * child
   */
  private Element appendTagged(Document gDoc, String cEle, String value, 
                               boolean isTrue, Element parent) 
  {
    Element eResult = null;
    String chdEle = getTag(cEle, isTrue);
    if (chdEle != null) {
      // A tag starting with '@' is set as an attribute on parent, and the method then returns
      // null.
      if (chdEle.startsWith(String.valueOf(ATT_PREFIX))) {
        this.setAttributeValue(parent, trimHeader(chdEle), value);
      } else {
        Element eAppend = append(gDoc, cEle, value, isTrue, parent);
        if (eAppend != null) {
          appendChild(parent, eAppend, false);
          eResult = eAppend;
        }
      }
    }
    return eResult;
  }
  /**
   * get value for the element
   *
   */
  String getValue(String ele)
  {
    return getTag(ele, false);
  }
  /**
   * Registers an extra tag, which is used as a valid tag name
   * itself instead of being looked up in the resource.
   * @param elem String this extend element is to create xml element 
   */
  void pushExtTag(String elem) {
    if (!vExtTag.contains(elem))
      vExtTag.addElement(elem);
  }
  /**
   * format the Date to standard dateTime
   */ 
   static String getDateTime(long dateTime) {
    String result = null;
    // Values of zero or below give null. Otherwise only the date part is kept, in yyyy-MM-dd form
    // and in the default time zone.
    if (dateTime > 0) {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      result = sdf.format(new Date(dateTime));
    }
    return result;
  }
  
  static String getColor(Color bgColor) {
    String colorVal = "";
    // getRGB includes alpha, so opaque red gives "ffff0000". A null color gives "".
    if (bgColor != null)
      colorVal = Integer.toHexString(bgColor.getRGB());
    return colorVal;
  }
  public void setSchema(XSSerializer xs)
  {
    this.xs = xs;
  }
  /**
   * append Child to other parent, 
   * if the schema allows it.
   * @param isRegister boolean also register the child in the new schema.
   */
  void appendChild(Element parent, Element child, boolean isRegister) {
      if (child != null) {

          // With an old schema, a child that the schema does not declare under parent is dropped
          // without notice.
          if (xs.isNewXS() || xs.getElement(parent, child.getNodeName()) != null) {
            parent.appendChild(child);
          }
          if (isRegister && xs.isNewXS())
            xs.appendChild(parent, child);
      }
    }
}// end class
