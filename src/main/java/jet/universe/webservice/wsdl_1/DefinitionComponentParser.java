/*
 * Static helpers that read values out of a parsed javax.wsdl Definition model: schema text from
 * the types section, binding and operation styles, soap actions, port addresses, and a QName from
 * an element's extension attributes. JetUBinding11 and JetUBindingOperation11 call getBindingStyle
 * and getSoapActionAndStyle while copying WSDL objects into their own tree. getStyles later reads
 * that tree back to gather the styles that apply to one operation. Where the WSDL reader left an
 * extension element as a raw UnknownExtensibilityElement, the helpers fall back to reading
 * attributes straight off its DOM element.
 */
package jet.universe.webservice.wsdl_1;

import com.ibm.wsdl.AbstractWSDLElement;
import com.ibm.wsdl.extensions.soap.SOAPBindingImpl;
import com.ibm.wsdl.extensions.soap12.SOAP12BindingImpl;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Types;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.wsdl.extensions.UnknownExtensibilityElement;
import javax.wsdl.extensions.http.HTTPAddress;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.extensions.soap12.SOAP12Address;
import javax.xml.namespace.QName;

import jet.dataengine.api.DSException;
import jet.log.JRLogger;
import jet.util.StringOutputStream;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class DefinitionComponentParser {

    /**
     * Used only by getPortURIStr, to report a port with no address.
     */
    private static JRLogger logger = JRLogger.getLogger(DefinitionComponentParser.class.getName());
    /**
     * Attribute names read from raw DOM elements of unknown extension elements.
     */
    private static String STYLE_KEY = "style";
    private static String LOCATION = "location";
    private static String SOAPACTION = "soapAction";
    /**
     * Compared with the full tag name, prefix included, so only address elements written with
     * exactly these prefixes match.
     */
    private static String SOAPPORTTYPE = "soap:address";

    private static String SOAP12PORTTYPE = "soap12:address";

    /**
     * Returns one serialized string per extensibility element under types, in list order. Every
     * such element is cast to UnknownExtensibilityElement, so any other class fails the cast.
     */
    public static String[] getStrXmlschemas(final Definition def) throws DSException {
        List<String> ret = new ArrayList<String>();
        ExtensionRegistry extReg = def.getExtensionRegistry();
        Map ns = def.getNamespaces();
        Types types = def.getTypes();
        // A WSDL without a types section gives an empty array, not null, so callers can loop
        // without a check.
        if (types == null) {
            return new String[0];
        }
        List extElList = types.getExtensibilityElements();
        if (extElList != null && extElList.size() > 0) {
            Iterator extElIterator = extElList.iterator();
            while (extElIterator.hasNext()) {
                UnknownExtensibilityElement extEl = (UnknownExtensibilityElement) extElIterator.next();
                Element ele = extEl.getElement();
                // copy the definition's namespace declarations onto the schema element
                Set prefixs = ns.keySet();
                Iterator iter = prefixs.iterator();

                while (iter.hasNext()) {
                    String prefix = (String) iter.next();
                    String namespaceURI = (String) ns.get(prefix);
                    String attName;
                    // The empty prefix is the default namespace and becomes plain xmlns; a prefix
                    // such as tns becomes xmlns:tns.
                    if (prefix.equals("")) {
                        attName = "xmlns";
                    } else {
                        attName = "xmlns:" + prefix;
                    }
                    String att = ele.getAttribute(attName);

                    // DOM getAttribute returns an empty string when the attribute is absent, so
                    // only declarations the schema lacks are added and its own ones win. This
                    // changes the element inside the Definition, so a later call finds them
                    // already present.
                    if (att.equals("")) {
                        ele.setAttribute(attName, namespaceURI);
                    }
                }
                QName elementType = extEl.getElementType();
                try {
                    // The serializer is looked up by the parent class Types plus the element's
                    // QName. It writes through an autoflushing PrintWriter into the string stream,
                    // whose text becomes one result entry.
                    ExtensionSerializer extSer = extReg.querySerializer(Types.class, elementType);
                    StringOutputStream out = new StringOutputStream();
                    PrintWriter pw = new PrintWriter(out, true);
                    extSer.marshall(Types.class, elementType, extEl, pw, def, extReg);
                    ret.add(out.getString());
                } catch (WSDLException e) {
                    // The first failure ends the whole call, and strings already serialized are
                    // dropped.
                    throw new DSException(0, new Object[]{e.getMessage()}, e);
                }
            }
        }
        return ret.toArray(new String[ret.size()]);
    }

    /**
     * Gives the QName of the binding the port refers to, not of the port itself; a null port gives
     * null.
     */
    public static QName getPortQName(final Port port) {
        if (port != null) {
            Binding bing = port.getBinding();
            return bing.getQName();
        }
        return null;
    }

    /**
     * Starts from "document". The first SOAP 1.1 or 1.2 binding element ends the search even when
     * its style is null, which keeps the default. An unknown element ends it only if it carries a
     * non-empty style attribute. For example, [unknown without style, SOAP binding with "rpc"]
     * gives "rpc".
     */
    public static String getBindingStyle(final Binding binding) {
        String style = "document";
        List extElements = binding.getExtensibilityElements();
        if (extElements != null && extElements.size() > 0) {
            Iterator extIterator = extElements.iterator();
            while (extIterator.hasNext()) {
                Object o = extIterator.next();
                if (o instanceof SOAPBindingImpl) {
                    SOAPBindingImpl a = (SOAPBindingImpl) o;
                    if (a.getStyle() != null) {
                        style = a.getStyle();
                    }
                    break;
                } else if (o instanceof SOAP12BindingImpl) {
                    SOAP12BindingImpl a = (SOAP12BindingImpl) o;
                    if (a.getStyle() != null) {
                        style = a.getStyle();
                    }
                    break;
                } else if (o instanceof UnknownExtensibilityElement) {
                    UnknownExtensibilityElement extEl = (UnknownExtensibilityElement) o;
                    Element ele = extEl.getElement();
                    String att = ele.getAttribute(STYLE_KEY);
                    if (att != null && !att.equals("")) {
                        style = att;
                        break;
                    }
                }
            }
        }
        return style;
    }

    /**
     * @param bindingOperation
     * @return String[0]:SoapAction; String[1]:style
     */
    public static String[] getSoapActionAndStyle(final BindingOperation bindingOperation) {

        // Only raw unknown elements are inspected, and the first one with a non-empty soapAction
        // decides both values. Its style attribute replaces "document" only when that attribute is
        // non-empty.
        String[] soapActionStyle = new String[]{"", "document"};
        List extElements = bindingOperation.getExtensibilityElements();
        if (extElements != null && extElements.size() > 0) {
            Iterator extIterator = extElements.iterator();
            while (extIterator.hasNext()) {
                Object o = extIterator.next();
                if (o instanceof UnknownExtensibilityElement) {
                    UnknownExtensibilityElement extEl = (UnknownExtensibilityElement) o;
                    Element ele = extEl.getElement();
                    String soapActionAtt = ele.getAttribute(SOAPACTION);
                    String styleAtt = ele.getAttribute(STYLE_KEY);
                    // A style on an element without a soapAction is ignored.
                    if (soapActionAtt == null || soapActionAtt.equals("")) {
                        continue;
                    } else {
                        soapActionStyle[0] = soapActionAtt;
                        if (styleAtt != null && !styleAtt.equals("")) {
                            soapActionStyle[1] = styleAtt;
                        }
                        break;
                    }
                }
            }
        }
        // Null instead of the default pair, so JetUBindingOperation11 leaves its soapAction and
        // style untouched.
        if ("".equals(soapActionStyle[0])) {
            return null;
        }
        return soapActionStyle;
    }

    /**
     * Returns the value of the first extension attribute in the map's iteration order, cast to
     * QName. It gives null for a null argument or an empty map.
     */
    public static QName getElementDecQName(final AbstractWSDLElement IOPutsAndFault) {
        QName elementDecQName = null;
        if (IOPutsAndFault != null) {
            Map extElements = IOPutsAndFault.getExtensionAttributes();
            if (extElements.size() > 0) {
                Iterator values = extElements.values().iterator();
                if (values.hasNext()) {
                    elementDecQName = (QName) values.next();
                }
            }
        }
        return elementDecQName;
    }

    /**
     * The first element that yields a location wins: an HTTP, SOAP 1.2 or SOAP 1.1 address always
     * ends the loop. An unknown element ends it only once its location attribute is non-empty.
     * Gives null, logged as an error, when nothing matches.
     */
    public static String getPortURIStr(final Port port) {
        String uri = null;
        List extElements = port.getExtensibilityElements();
        if (extElements != null && extElements.size() > 0) {
            Iterator extIterator = extElements.iterator();
            while (extIterator.hasNext()) {
                Object o = extIterator.next();
                if (o instanceof HTTPAddress) {
                    HTTPAddress a = (HTTPAddress) o;
                    uri = a.getLocationURI();
                    break;
                } else if (o instanceof SOAP12Address) {
                    SOAP12Address a = (SOAP12Address) o;
                    uri = a.getLocationURI();
                    break;
                } else if (o instanceof SOAPAddress) {
                    SOAPAddress a = (SOAPAddress) o;
                    uri = a.getLocationURI();
                    break;
                } else if (o instanceof UnknownExtensibilityElement) {
                    UnknownExtensibilityElement extEl = (UnknownExtensibilityElement) o;
                    Element ele = extEl.getElement();
                    String att = ele.getAttribute(LOCATION);
                    if (att != null && !att.equals("")) {
                        uri = att;
                        break;
                    } else {
                        // Second try through the attribute map, made only when the element has at
                        // least one child node.
                        Node node = ele.getFirstChild();
                        NamedNodeMap nodeMap = null;
                        if (node != null && ele.getAttributes() != null) {
                            nodeMap = ele.getAttributes();
                            Node attNode = nodeMap.getNamedItem(LOCATION);
                            att = attNode != null ? attNode.getNodeValue() : null;
                            if (att != null && !att.equals("")) {
                                uri = att;
                                break;
                            }
                        }
                    }
                }
            }
        }
        // The log passes a new Exception so the stack trace shows the caller. The method still
        // returns null.
        if (uri == null && logger.isErrorEnabled()) {
            logger.error("", new Exception("Can not get web service URI"));
        }
        return uri;
    }

    /**
     * True only for a raw unknown element whose tag is exactly soap:address or soap12:address.
     * Typed address objects are not counted, and neither is an empty or null list.
     */
    public static boolean isSoapPort(final Port port) {
        List extElements = port.getExtensibilityElements();
        if (extElements != null && extElements.size() > 0) {
            Iterator extIterator = extElements.iterator();
            while (extIterator.hasNext()) {
                Object o = extIterator.next();
                if (o instanceof UnknownExtensibilityElement) {
                    UnknownExtensibilityElement extEl = (UnknownExtensibilityElement) o;
                    Element ele = extEl.getElement();
                    if (SOAPPORTTYPE.equals(ele.getTagName()) ||
                            SOAP12PORTTYPE.equals(ele.getTagName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Walks every port of every service in the port type's parent definitions. For each binding
     * that refers to this port type, it adds the binding style when it is non-empty. It then adds
     * the style of each binding operation whose name matches the operation's local part and whose
     * soapAction is not empty. Duplicates are kept, so two ports sharing one binding add its
     * styles twice, in service, port and operation order.
     */
    public static Vector getStyles(final JetUPortType jPortType, final JetUOperation jOperation) {
        Vector vStyle = new Vector();
        JetUDefinitions jDef = (JetUDefinitions) jPortType.getParent();
        Vector vServices = jDef.getServices();
        for (int i = 0; i < vServices.size(); i++) {
            JetUService11 jService11 = (JetUService11) vServices.elementAt(i);
            Vector tempVPorts = jService11.getPorts();
            for (int j = 0; j < tempVPorts.size(); j++) {
                JetUPort jPort = (JetUPort) tempVPorts.elementAt(j);
                // A port whose binding cannot be found is skipped.
                JetUBinding11 jBinding11 = jDef.getBinding(jPort.getRefBinding());
                if (jBinding11 != null) {
                    if (jBinding11.getRefPortType().equals(jPortType.getQName())) {
                        //存放binding style
                        if (!jBinding11.getStyle().equals("")) {
                            vStyle.add(jBinding11.getStyle());
                        }

                        //存放bindingOperation style
                        Vector childs = jBinding11.getBindingOperations();
                        for (int k = 0; k < childs.size(); k++) {
                            JetUBindingOperation11 jBindingOperation = (JetUBindingOperation11) childs.elementAt(k);
                            if (!"".equals(jBindingOperation.getSoapAction())
                                    && jBindingOperation.getName().equals(jOperation.getQName().getLocalPart())) {
                                vStyle.add(jBindingOperation.getStyle());
                            }
                        }
                    }
                }
            }
        }
        return vStyle;
    }
}
