/*
 * Static helpers for WS-Security message processing built on WSS4J. They ask a CallbackHandler for
 * passwords, choose key identifier types from token and policy flags, and build the
 * WSEncryptionPart lists for signing and encryption from policy data: a body flag, named header
 * parts and XPath expressions. The public getSignedParts and getEncryptedParts methods and their
 * supporting-token versions all lead into getPartsAndElements. That method resolves XPath prefixes
 * through findAllPrefixNamespaces and gives the body a wsu:Id through addWsuIdToElement. Other
 * helpers place elements in the wsse:Security header, read the first matching value from security
 * engine results, or copy the default WSSConfig; failures are reported as DSException with numeric
 * codes.
 */
package com.mirevo.webservice.security.impl;

import com.mirevo.util.JRLog;
import com.mirevo.webservice.security.model.Token;
import com.mirevo.webservice.security.model.Wss10;
import com.mirevo.webservice.security.model.Wss11;
import com.mirevo.webservice.security.model.X509Token;

import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.crypto.KeyGenerator;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import jet.dataengine.api.DSException;

import org.apache.ws.security.WSConstants;
import org.apache.ws.security.WSEncryptionPart;
import org.apache.ws.security.WSPasswordCallback;
import org.apache.ws.security.WSSConfig;
import org.apache.ws.security.WSSecurityEngineResult;
import org.apache.ws.security.WSUsernameTokenPrincipal;
import org.apache.ws.security.components.crypto.Crypto;
import org.apache.ws.security.handler.WSHandlerResult;
import org.apache.ws.security.message.WSSecBase;
import org.apache.ws.security.message.WSSecEncryptedKey;
import org.apache.ws.security.util.WSSecurityUtil;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SecurityUtil {
    private static final String CRYPTO_PROVIDER_PROPERTY = "org.apache.ws.security.crypto.provider";

    private static class CachedCrypto {
        private Crypto crypto;
        private long createdAt;

        public CachedCrypto(Crypto crypto, long createdAt) {
            this.crypto = crypto;
            this.createdAt = createdAt;
        }
    }

    private static Map cryptoCache = new Hashtable();

    /**
     * Builds one WSPasswordCallback for encryUser and runs it through the handler. It returns the
     * same callback object, so the caller reads the password or key the handler filled in.
     */
    public static WSPasswordCallback performCallback(CallbackHandler handler, String encryUser, int msgType) throws DSException {
        // map the message type to the password callback usage
        int usageType = 0;
        // msgType 1 or 64 gives usage 2, 2 gives 3, and 4 gives 4. Any other message type leaves
        // the usage at 0, and the callback is still sent.
        switch (msgType) {
            case 1:
            case 64:
                usageType = 2;
                break;
            case 2:
                usageType = 3;
                break;
            case 4:
                usageType = 4;
                break;
        }

        WSPasswordCallback pwCb = new WSPasswordCallback(encryUser, usageType);
        Callback callbacks[] = new Callback[1];
        callbacks[0] = pwCb;

        try {
            // Any exception the handler throws, including unsupported-callback errors, is wrapped
            // in DSException 4236 with the original as its cause.
            handler.handle(callbacks);
        } catch (Exception e) {
            throw new DSException(4236, e);
        }
        return pwCb;
    }


    /**
     * Picks the key reference type from the X509 token's flags in a fixed priority: issuer serial,
     * then thumbprint, then embedded token. A token with none of the three set is an error (4237),
     * not a default.
     */
    public static int getKeyIdentifier(X509Token token) throws DSException {
        if (token.isRequireIssuerSerialReference())
            return WSConstants.ISSUER_SERIAL;
        else if (token.isRequireThumbprintReference())
            return WSConstants.THUMBPRINT_IDENTIFIER;
        else if (token.isRequireEmbeddedTokenReference())
            return WSConstants.BST_DIRECT_REFERENCE;
        else
            throw new DSException(4237);
    }

    /**
     * Returns the id a caller can reference the element by, adding one when needed. An existing
     * unqualified Id attribute wins over wsu:Id, and either one is returned unchanged without
     * touching the element.
     */
    public static String addWsuIdToElement(Element elem) {
        Attr wsuIdAttr = elem.getAttributeNode("Id");
        if (wsuIdAttr == null)
            wsuIdAttr = elem.getAttributeNodeNS(WSConstants.WSU_NS, "Id");

        String id;
        if (wsuIdAttr != null) {
            id = wsuIdAttr.getValue();
        } else {
            elem.setAttribute("xmlns:wsu", WSConstants.WSU_NS);
            // The generated id comes from the element's identity hash. For example, a hashCode of
            // 12345 gives "Id-12345", which is set as wsu:Id together with an xmlns:wsu
            // declaration on the same element.
            id = "Id-" + elem.hashCode();
            elem.setAttributeNS(WSConstants.WSU_NS,
                    "wsu:Id", id);
        }
        return id;
    }


    /**
     * Append a copy of the element to the <code>wsse:Security</code> header
     * of the security context.
     *
     * @param secDataCtx the security context
     * @param element    the element to append
     * @return the appended element
     */
    public static Element appendChildToSecHeader(SecurityDataContext secDataCtx,
                                                 Element element) {
        Element securityHeader = secDataCtx.getSecHeader().getSecurityHeader();
        Document doc = securityHeader.getOwnerDocument();
        // importNode makes a deep copy owned by the header's document, and the argument stays
        // where it was. Callers must go on with the returned copy, not the element they passed in.
        Element importedRefElem = (Element) doc.importNode(element, true);
        return (Element) securityHeader.appendChild(importedRefElem);
    }

    /**
     * Builds the encryption parts of the main policy in two passes. First comes the body, header
     * and XPath-element selection with encryption modifiers; then the content-encrypted XPath
     * elements are appended to the same vector.
     */
    public static Vector getEncryptedParts(SecurityDataContext secDataCtx) throws DSException {
        SecurityData secData = secDataCtx.getSecData();
        Document doc = secDataCtx.getDocument();
        Vector encryptedParts = SecurityUtil.getPartsAndElements(false, doc,
                secData.isEncryptBody(), secData.getEncryptedParts(),
                secData.getEncryptedElements(), secData.getDeclaredNamespaces());

        // The envelope document is searched again here. Each node matched by a content-encryption
        // XPath adds a "Content" part, even if the same element was already listed as a
        // whole-element part.
        return getContentEncryptedElements(encryptedParts,
                doc,
                secData.getContentEncryptedElements(),
                secData.getDeclaredNamespaces());
    }

    /**
     * Same selection as for encryption but with sig=true, so body and header parts use signature
     * modifiers and no encryption ids are recorded for them.
     */
    public static Vector getSignedParts(SecurityDataContext secDataCtx) throws DSException {
        SecurityData secData = secDataCtx.getSecData();
        return SecurityUtil.getPartsAndElements(true, secDataCtx.getDocument(),
                secData.isSignBody(), secData.getSignedParts(),
                secData.getSignedElements(), secData.getDeclaredNamespaces());
    }

    /**
     * Encryption parts for a supporting token come from that token's own body flag, parts,
     * elements and namespaces. Unlike getEncryptedParts, no content-encrypted elements are added.
     */
    public static Vector getSupportingEncryptedParts(SecurityDataContext secDataCtx, SupportingSecurityData signToken)
            throws DSException {
        return SecurityUtil.getPartsAndElements(false, secDataCtx.getDocument(),
                signToken.isEncryptBody(), signToken.getEncryptedParts(),
                signToken.getEncryptedElements(), signToken.getDeclaredNamespaces());
    }

    public static Vector getSupportingSignedParts(SecurityDataContext secDataCtx, SupportingSecurityData signToken)
            throws DSException {
        return SecurityUtil.getPartsAndElements(true, secDataCtx.getDocument(),
                signToken.isSignBody(), signToken.getSignedParts(),
                signToken.getSignedElements(), signToken.getDeclaredNamespaces());
    }


    /**
     * Returns a set of QNames that stand for prefix-to-namespace bindings, for use as an XPath
     * namespace context. Each binding carries the fixed local part "NotUserLocalPart", so only the
     * namespace URI and prefix differ between entries.
     */
    public static Set findAllPrefixNamespaces(Node soapEnvNode, HashMap declaredNamespaces) {
        Set prefixNamespaces = new HashSet();

        collectPrefixNamespaces(soapEnvNode, prefixNamespaces);

        // QName.equals ignores the prefix. With a fixed local part, a later binding for a
        // namespace already in the set is treated as present and is dropped. For example, if the
        // document binds "ds2" to the signature namespace, the default "ds" prefix is not added.
        // Bindings found in the document therefore come first, then the defaults, then the
        // declared ones.
        Iterator defaultPrefixes = defaultPrefixNamespaces().iterator();
        while (defaultPrefixes.hasNext()) {
            QName qname = (QName) defaultPrefixes.next();
            if (!prefixNamespaces.contains(qname)) {
                prefixNamespaces.add(qname);
            }
        }

        // declaredNamespaces maps prefix to namespace URI; both key and value are cast to String.
        for (Iterator it = declaredNamespaces.keySet().iterator(); it.hasNext(); ) {
            String prefix = (String) it.next();
            String ns = (String) declaredNamespaces.get(prefix);
            QName qname = new QName(ns, "NotUserLocalPart", prefix);
            if (!prefixNamespaces.contains(qname)) {
                prefixNamespaces.add(qname);
            }
        }

        return prefixNamespaces;
    }


    /**
     * Walks the DOM depth first from node, recording every prefixed namespace declaration it meets
     * into the caller's set.
     */
    private static void collectPrefixNamespaces(Node node, Set prefixNamespaces) {
        NamedNodeMap nm = node.getAttributes();
        List newNsList = new ArrayList();
        if (nm != null) {
            for (int i = 0; i < nm.getLength(); i++) {
                Attr attr = (Attr) nm.item(i);
                String attrName = attr.getName();
                // Only attributes named "xmlns:..." are collected. A default namespace declaration
                // (plain xmlns) gives no prefix and is skipped, so XPath expressions cannot match
                // default-namespace elements without a prefix declared elsewhere.
                if (attrName.startsWith("xmlns:")) {
                    // The prefix is the text after the first colon; for example, "xmlns:soap"
                    // yields "soap" with the attribute value as its namespace.
                    String prefix = attrName.substring(attrName.indexOf(":") + 1);
                    String ns = attr.getValue();
                    QName qname = new QName(ns, "NotUserLocalPart", prefix);
                    newNsList.add(qname);
                }
            }
        }


        Iterator it = newNsList.iterator();
        while (it.hasNext()) {
            QName qname = (QName) it.next();
            if (!prefixNamespaces.contains(qname)) {
                prefixNamespaces.add(qname);

                if (JRLog.isTrace(6)) {
                    JRLog.trace(6, "findPrefixNamespaces from node " +
                            node.getLocalName() + " add namespaces=" + qname);
                }
            }
        }

        // Every child is visited, including text and comment nodes. Their getAttributes() returns
        // null, so they add nothing but still recurse over their empty child lists.
        NodeList nl = node.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node childNode = nl.item(i);
            collectPrefixNamespaces(childNode, prefixNamespaces);
        }
    }


    /**
     * Standard WS-Security prefixes: xenc, ds, wsse and wsu. They are always offered to XPath, so
     * policy expressions can use them even if the message never declares them.
     */
    private static List defaultPrefixNamespaces() {
        List prefixNamespaces = new ArrayList();
        prefixNamespaces.add(new QName(WSConstants.ENC_NS, "NotUserLocalPart",
                "xenc"));
        prefixNamespaces.add(new QName(WSConstants.SIG_NS, "NotUserLocalPart",
                "ds"));
        prefixNamespaces.add(new QName(WSConstants.WSSE_NS, "NotUserLocalPart",
                "wsse"));
        prefixNamespaces.add(new QName(WSConstants.WSU_NS, "NotUserLocalPart",
                "wsu"));
        return prefixNamespaces;
    }


    /**
     * Evaluates each content-encryption XPath against soapEnvNode and appends a "Content" part for
     * every element it selects. The parts vector passed in is changed in place and also returned.
     */
    public static Vector getContentEncryptedElements(Vector parts, Node soapEnvNode,
                                                     Vector contentEncryptedElements, HashMap declaredNamespaces)
            throws DSException {
        Set prefixNamespaces = SecurityUtil.findAllPrefixNamespaces(soapEnvNode, declaredNamespaces);
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        xpath.setNamespaceContext(new NamespaceContextImpl(prefixNamespaces));

        for (Iterator it = contentEncryptedElements.iterator(); it.hasNext(); ) {
            String xpathVal = (String) it.next();
            try {
                // Each expression is compiled separately. One bad or failing expression stops the
                // whole call, and the parts added for earlier expressions remain in the caller's
                // vector.
                XPathExpression expression = xpath.compile(xpathVal);
                NodeList nodes = (NodeList) expression.evaluate(soapEnvNode,
                        XPathConstants.NODESET);

                for (int i = 0; i < nodes.getLength(); i++) {
                    Node node = nodes.item(i);
                    // Attributes or text nodes selected by the expression are skipped here without
                    // error, unlike in getPartsAndElements, where they cause 4238.
                    if (node instanceof Element) {
                        Element element = (Element) node;
                        String name = element.getLocalName();
                        String namespace = element.getNamespaceURI() != null ?
                                element.getNamespaceURI() : null;
                        // part type 3: xpath expression
                        WSEncryptionPart wep = new WSEncryptionPart(name, namespace, "Content",
                                3);
                        wep.setXpath(xpathVal);

                        Attr attr = element.getAttributeNodeNS(WSConstants.WSU_NS, "Id");
                        if (attr != null) {
                            String id = attr.getValue();
                            wep.setEncId(id);
                        }
                        parts.add(wep);
                    }

                }
            } catch (Exception e) {
                // Compile errors, evaluation errors and runtime exceptions alike become
                // DSException 4238, carrying the offending expression but not the cause.
                throw new DSException(4238, new String[]{xpathVal});
            }
        }

        return parts;
    }


    /**
     * Builds the WSEncryptionPart list for one policy: the SOAP body if requested, then matching
     * header children, then elements selected by XPath. sig chooses signature or encryption
     * modifiers, and foundElements keeps the body and header parts from listing the same element
     * twice.
     */
    public static Vector getPartsAndElements(boolean sig, Document doc,
                                             boolean body, Vector signParts,
                                             Vector signElements, HashMap declaredNamespaces) throws DSException {
        Vector foundElements = new Vector();
        Vector parts = new Vector();
        Element soapEnvNode = doc.getDocumentElement();

        // part types: 1 header, 2 body, 3 xpath expression
        if (body) {
            // Finds the first descendant named Body in the envelope's own namespace. When the body
            // is required but none exists, DSException 4206 is thrown before anything else is
            // collected.
            NodeList nlist = soapEnvNode.getElementsByTagNameNS(soapEnvNode.getNamespaceURI(), "Body");
            Element bodyElem = null;
            if (nlist.getLength() > 0)
                bodyElem = (Element) nlist.item(0);
            else
                throw new DSException(4206);

            // The body part is identified by its wsu:Id, which is created if missing. Signing
            // passes a null modifier; encryption uses "Content", so the Body element itself stays
            // and only its children are encrypted.
            if (sig) {
                parts.add(new WSEncryptionPart(addWsuIdToElement(bodyElem),
                        null, 2));
            } else {
                parts.add(new WSEncryptionPart(addWsuIdToElement(bodyElem),
                        "Content",
                        2));
            }
            foundElements.add(bodyElem);
        }

        // The first Header element is looked up once and used for every named part below. It stays
        // null when the envelope has no header.
        NodeList nlist = soapEnvNode.getElementsByTagNameNS(soapEnvNode.getNamespaceURI(), "Header");
        Element sdhr = null;
        if (nlist.getLength() > 0)
            sdhr = (Element) nlist.item(0);

        Iterator signedParts = signParts.iterator();

        while (signedParts.hasNext()) {
            WSEncryptionPart part = (WSEncryptionPart) signedParts.next();

            // A part with no name stands for every direct header child in that part's namespace.
            if (part.getName() == null) {
                // no name given: take every header in the part's namespace
                ArrayList headers = new ArrayList();

                NodeList childs = sdhr.getChildNodes();

                for (int i = 0; i < childs.getLength(); i++) {
                    String childNs = childs.item(i).getNamespaceURI();
                    if (childNs != null && childNs.equals(part.getNamespace())) {
                        headers.add(childs.item(i));
                    }
                }

                for (int i = 0; i < headers.size(); i++) {
                    Node node = (Node) headers.get(i);

                    // Each collected child is looked up again by namespace and local name, and the
                    // first descendant match is used. Two headers with the same name therefore
                    // resolve to the same element and are listed once, through foundElements.
                    NodeList nl = sdhr.getElementsByTagNameNS(node.getNamespaceURI(),
                            node.getLocalName());
                    Element header = null;
                    if (nl.getLength() > 0)
                        header = (Element) nl.item(0);

                    // Check whether it is already added for signature or encryption
                    if (!foundElements.contains(header)) {
                        // Signed headers get a "Content" part. Encrypted headers get an "Element"
                        // part that also records any existing wsu:Id as the encryption id.
                        foundElements.add(header);
                        if (sig) {
                            parts.add(new WSEncryptionPart(header.getLocalName(),
                                    part.getNamespace(), "Content",
                                    1));
                        } else {
                            WSEncryptionPart thePart = new WSEncryptionPart(header.getLocalName(),
                                    part.getNamespace(), "Element",
                                    1);
                            Attr attr = header.getAttributeNodeNS(WSConstants.WSU_NS, "Id");
                            if (attr != null) {
                                String id = attr.getValue();
                                thePart.setEncId(id);
                            }
                            parts.add(thePart);
                        }
                    }
                }
            } else {
                // A named part matches only the first descendant of the header with that namespace
                // and name. A part whose header is absent is left out without error.
                NodeList nl = sdhr.getElementsByTagNameNS(part.getNamespace(), part.getName());
                Element nd = null;
                if (nl.getLength() > 0)
                    nd = (Element) nl.item(0);

                if (nd != null) {
                    if (!foundElements.contains(nd)) {
                        foundElements.add(nd);
                        // The caller's own part object is changed: its type is set to 1 and its
                        // encId to the header's wsu:Id, and then that same object is added to the
                        // result.
                        part.setType(1);
                        Attr attr = nd.getAttributeNodeNS(WSConstants.WSU_NS, "Id");
                        if (attr != null) {
                            String id = attr.getValue();
                            part.setEncId(id);
                        }
                        parts.add(part);
                    }
                }
            }
        }

        // XPath prefixes are resolved against bindings collected from the whole document plus the
        // defaults and declaredNamespaces.
        Set prefixNamespaces = findAllPrefixNamespaces(doc, declaredNamespaces);
        NamespaceContextImpl namespaceContext = new NamespaceContextImpl(prefixNamespaces);

        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        xpath.setNamespaceContext(namespaceContext);

        Iterator signedElements = signElements.iterator();

        while (signedElements.hasNext()) {
            String xpathVal = (String) signedElements.next();

            try {
                XPathExpression expression = xpath.compile(xpathVal);
                // Expressions are evaluated from the document node. Each result is cast to
                // Element, so an expression that selects an attribute or text node fails with a
                // ClassCastException, which is reported as 4238.
                NodeList nodes = (NodeList) expression.evaluate(doc, XPathConstants.NODESET);

                for (int i = 0; i < nodes.getLength(); i++) {
                    Element nd = (Element) nodes.item(i);
                    String name = nd.getLocalName();
                    String namespace = nd.getNamespaceURI() != null ? nd.getNamespaceURI() : null;

                    // XPath-selected elements are not checked against foundElements, so an element
                    // selected both as a header and by an expression appears in both forms.
                    if (sig) {
                        WSEncryptionPart wep = new WSEncryptionPart(name, namespace, "Content",
                                3);
                        wep.setXpath(xpathVal);
                        parts.add(wep);
                    } else {
                        WSEncryptionPart wep = new WSEncryptionPart(name, namespace, "Element",
                                3);
                        wep.setXpath(xpathVal);
                        Attr attr = nd.getAttributeNodeNS(WSConstants.WSU_NS, "Id");
                        if (attr != null) {
                            String id = attr.getValue();
                            wep.setEncId(id);
                        }

                        parts.add(wep);
                    }
                }
            } catch (Exception e) {
                throw new DSException(4238, new String[]{xpathVal});
            }
        }

        return parts;
    }

    /**
     * Returns true when the XPath expression selects at least one node under soapEnvNode and false
     * when it selects none. An expression that cannot be compiled or evaluated gives DSException
     * 4238 rather than false.
     */
    public static boolean checkRequiredElements(Element soapEnvNode, HashMap declaredNamespaces,
                                                String requiredElement) throws DSException {
        Set prefixNamespaces = SecurityUtil.findAllPrefixNamespaces(soapEnvNode, declaredNamespaces);
        try {
            XPathFactory factory = XPathFactory.newInstance();
            XPath xpath = factory.newXPath();
            xpath.setNamespaceContext(new NamespaceContextImpl(prefixNamespaces));

            XPathExpression expression = xpath.compile(requiredElement);
            NodeList nodes = (NodeList) expression.evaluate(soapEnvNode, XPathConstants.NODESET);
            if (nodes.getLength() == 0) {
                return false;
            }
            return true;
        } catch (Exception e) {
            throw new DSException(4238, new String[]{requiredElement});
        }
    }


    /**
     * Returns a KeyGenerator for a symmetric encryption algorithm URI, compared case-insensitively
     * against the WSS4J constants.
     */
    public static KeyGenerator getEncryptionKeyGenerator(String symEncAlgo) throws DSException {
        KeyGenerator kgen = null;
        try {
            // An AES generator is created first for the three AES sizes. For example, the AES-192
            // URI gives this generator initialized to 192 bits.
            kgen = KeyGenerator.getInstance("AES");
            if (symEncAlgo.equalsIgnoreCase(WSConstants.TRIPLE_DES)) {
                // Triple DES replaces the generator with DESede and leaves it uninitialized, so
                // the key size is the provider's default.
                kgen = KeyGenerator.getInstance("DESede");
            } else if (symEncAlgo.equalsIgnoreCase(WSConstants.AES_128)) {
                kgen.init(128);
            } else if (symEncAlgo.equalsIgnoreCase(WSConstants.AES_192)) {
                kgen.init(192);
            } else if (symEncAlgo.equalsIgnoreCase(WSConstants.AES_256)) {
                kgen.init(256);
            } else {
                // An unrecognized algorithm returns null instead of throwing, so callers must
                // check the result.
                return null;
            }
        } catch (NoSuchAlgorithmException e) {
            // NoSuchAlgorithmException, thrown when the provider lacks AES or DESede, becomes
            // DSException 4239 naming the requested algorithm.
            throw new DSException(4239, new String[]{symEncAlgo});
        }
        return kgen;
    }


    public static void setEncryptionUser(SecurityDataContext secCtx, WSSecEncryptedKey encr) throws DSException {
        setEncryptionUser(secCtx, encr, secCtx.getEncryUser());
    }

    /**
     * Sets the user whose certificate WSSecEncryptedKey encrypts for. A null user falls back to
     * the context's encryption user, and a null or empty result is an error (4240).
     */
    public static void setEncryptionUser(SecurityDataContext secCtx, WSSecEncryptedKey encr, String encryUser) throws DSException {
        if (encryUser == null)
            encryUser = secCtx.getEncryUser();
        if (encryUser == null || "".equals(encryUser)) {
            throw new DSException(4240);
        }
        encr.setUserInfo(encryUser);
    }


    /**
     * When the token's inclusion value is 1, the key identifier type is taken from the token's own
     * reference flags or else from the policy's WSS settings. Any other inclusion value uses a
     * direct reference to a binary security token.
     */
    public static void setKeyIdentifierType(SecurityData secData, WSSecBase wsSecBase, Token token) {
        if (token.getInclusion() == 1) {
            boolean inclusionSet = false;
            // For X509 tokens the priority is issuer serial, then subject key identifier, then
            // thumbprint. Only a true flag marks the type as chosen.
            if (token instanceof X509Token) {
                X509Token x509Token = (X509Token) token;
                if (x509Token.isRequireIssuerSerialReference()) {
                    wsSecBase.setKeyIdentifierType(WSConstants.ISSUER_SERIAL);
                    inclusionSet = true;
                } else if (x509Token.isRequireKeyIdentifierReference()) {
                    wsSecBase.setKeyIdentifierType(WSConstants.SKI_KEY_IDENTIFIER);
                    inclusionSet = true;
                } else if (x509Token.isRequireThumbprintReference()) {
                    wsSecBase.setKeyIdentifierType(WSConstants.THUMBPRINT_IDENTIFIER);
                    inclusionSet = true;
                }
            }
            if (!inclusionSet) {
                // The Wss11 settings are preferred when present, and Wss11 values are used through
                // the Wss10 type.
                Wss10 wss = secData.getWss11() != null ? secData.getWss11() : secData.getWss10();
                if (wss.isMustSupportRefKeyIdentifier()) {
                    wsSecBase.setKeyIdentifierType(WSConstants.SKI_KEY_IDENTIFIER);
                } else if (wss.isMustSupportRefIssuerSerial()) {
                    wsSecBase.setKeyIdentifierType(WSConstants.ISSUER_SERIAL);
                } else if ((wss instanceof Wss11) && ((Wss11) wss).isMustSupportRefThumbprint()) {
                    wsSecBase.setKeyIdentifierType(WSConstants.THUMBPRINT_IDENTIFIER);
                }
            }
        } else {
            wsSecBase.setKeyIdentifierType(WSConstants.BST_DIRECT_REFERENCE);
        }
    }


    /**
     * Scans the handler results in order and returns the certificate of the first signature action
     * found, even if that entry holds no certificate, or null when there is no signature action.
     */
    private static X509Certificate findX509Certificate(Vector results) {
        for (int i = 0; i < results.size(); i++) {
            WSHandlerResult rResult = (WSHandlerResult) results.get(i);
            Vector wsSecEngineResults = rResult.getResults();

            for (int j = 0; j < wsSecEngineResults.size(); j++) {
                WSSecurityEngineResult wser =
                        (WSSecurityEngineResult) wsSecEngineResults.get(j);
                Integer actInt = (Integer) wser.get(WSSecurityEngineResult.TAG_ACTION);
                int actInt2 = actInt.intValue();
                if (actInt2 == WSConstants.SIGN) {
                    return (X509Certificate) wser.get(WSSecurityEngineResult.TAG_X509_CERTIFICATE);
                }
            }
        }
        return null;
    }


    /**
     * Returns the principal name of the first UsernameToken action across all handler results, or
     * null if there is none. The principal is assumed to be a WSUsernameTokenPrincipal.
     */
    public static String getUsername(Vector results) {
        for (int i = 0; i < results.size(); i++) {
            WSHandlerResult rResult = (WSHandlerResult) results.get(i);
            Vector wsSecEngineResults = rResult.getResults();

            for (int j = 0; j < wsSecEngineResults.size(); j++) {
                WSSecurityEngineResult wser =
                        (WSSecurityEngineResult) wsSecEngineResults.get(j);
                Integer actInt = (Integer) wser.get(WSSecurityEngineResult.TAG_ACTION);
                int actInt2 = actInt.intValue();
                if (actInt2 == WSConstants.UT) {
                    return ((WSUsernameTokenPrincipal) wser.get(WSSecurityEngineResult.TAG_PRINCIPAL)).getName();
                }
            }
        }
        return null;
    }

    /**
     * Returns the encrypted-key id of the first encryption action that has one. Encryption results
     * without an id are skipped and the scan goes on.
     */
    public static String getRequestEncryptedKeyId(Vector results) {
        for (int i = 0; i < results.size(); i++) {
            WSHandlerResult rResult = (WSHandlerResult) results.get(i);
            Vector wsSecEngineResults = rResult.getResults();

            for (int j = 0; j < wsSecEngineResults.size(); j++) {
                WSSecurityEngineResult wser =
                        (WSSecurityEngineResult) wsSecEngineResults.get(j);
                Integer actInt = (Integer) wser.get(WSSecurityEngineResult.TAG_ACTION);
                String encrytionKeyId = (String) wser.get(WSSecurityEngineResult.TAG_ENCRYPTED_KEY_ID);
                int actInt2 = actInt.intValue();
                if (actInt2 == WSConstants.ENCR && encrytionKeyId != null) {
                    return encrytionKeyId;
                }
            }
        }
        return null;
    }

    /**
     * Same scan as getRequestEncryptedKeyId but returns the decrypted key bytes, as stored in the
     * result, of the first encryption action that carries them.
     */
    public static byte[] getRequestEncryptedKeyValue(Vector results) {
        for (int i = 0; i < results.size(); i++) {
            WSHandlerResult rResult = (WSHandlerResult) results.get(i);
            Vector wsSecEngineResults = rResult.getResults();

            for (int j = 0; j < wsSecEngineResults.size(); j++) {
                WSSecurityEngineResult wser =
                        (WSSecurityEngineResult) wsSecEngineResults.get(j);
                Integer actInt = (Integer) wser.get(WSSecurityEngineResult.TAG_ACTION);
                byte[] encrytionKey = (byte[]) wser.get(WSSecurityEngineResult.TAG_DECRYPTED_KEY);
                int actInt2 = actInt.intValue();
                if (actInt2 == WSConstants.ENCR && encrytionKey != null) {
                    return encrytionKey;
                }
            }
        }
        return null;
    }

    /**
     * Insert the specified <code>element</code> after the
     * specified <code>referenceElement</code>.
     *
     * @param secCtx           the security context where the element will be inserted
     * @param referenceElement the reference of the position where the <code>element</code> will be inserted after it.
     *                         Null reference element means that the element will be appended to the
     *                         <code>wsse:Security</code> header.
     * @param element          the element to be inserted
     * @return the inserted element
     */
    public static Element insertSiblingAfter(SecurityDataContext secCtx,
                                             Element referenceElement,
                                             Element element) {
        if (referenceElement == null) {
            // append to secuirty header
            return appendChildToSecHeader(secCtx, element);
        } else if (referenceElement.getOwnerDocument().equals(
                element.getOwnerDocument())) {
            // insert behind the referenceElement
            if (referenceElement.getParentNode() == null &&
                    !referenceElement.getLocalName().equals("UsernameToken")) {
                // attach a detached reference element to the security header first
                secCtx.getSecHeader().getSecurityHeader().appendChild(referenceElement);
            }
            if (referenceElement.getParentNode() == null) {
                // a detached UsernameToken gives no position, so append to the security header
                return (Element) secCtx.getSecHeader().getSecurityHeader().appendChild(element);
            }
            // A reference without a parent has already been attached to the security header above.
            referenceElement.getParentNode().insertBefore(element,
                    referenceElement.getNextSibling());
            return element;
        }
        // The element belongs to a different document, so a deep copy owned by the reference's
        // document is inserted and returned; the original element stays where it was. The
        // reference must have a parent here.
        Element importedRefElem = (Element) referenceElement.getOwnerDocument()
                .importNode(element, true);
        // insertBefore with a null next sibling appends, so a reference that is the last child
        // puts the new element at the end.
        referenceElement.getParentNode().insertBefore(importedRefElem,
                referenceElement.getNextSibling());
        return importedRefElem;
    }

    /**
     * With a reference element, the target goes right after it. Without one, the target is placed
     * as the first child of the security header, not appended. The element returned is the one now
     * in the tree, which may be a copy.
     */
    public static Element insertSiblingAfterOrPrepend(SecurityDataContext secCtx,
                                                      Element referenceElement,
                                                      Element targetElement) {
        Element idElem = null;
        if (referenceElement != null) {
            idElem = insertSiblingAfter(secCtx, referenceElement, targetElement);
        } else {
            // prepend target element to the secufity header
            idElem = addWsuIdToElement(secCtx, targetElement);
        }
        return idElem;
    }

    /**
     * Same document: the element itself is moved before the reference. Other document: a deep copy
     * is inserted and returned. The reference must already have a parent.
     */
    public static Element insertSiblingBefore(SecurityDataContext secCtx,
                                              Element referenceElement,
                                              Element element) {
        if (referenceElement == null) {
            // append to security header
            return appendChildToSecHeader(secCtx, element);
        } else if (referenceElement.getOwnerDocument().equals(
                element.getOwnerDocument())) {
            // insert before the referenceElement
            referenceElement.getParentNode().insertBefore(element, referenceElement);
            return element;
        }
        Element importedRefElem = (Element) referenceElement.getOwnerDocument()
                .importNode(element, true);
        referenceElement.getParentNode().insertBefore(importedRefElem, referenceElement);

        return importedRefElem;
    }

    public static Element insertSiblingBeforeOrPrepend(SecurityDataContext secCtx,
                                                       Element referenceElement,
                                                       Element targetElement) {
        Element idElem = null;
        // A reference with no previous sibling is its parent's first child. In that case the
        // target is prepended to the security header instead of being inserted before the
        // reference.
        if (referenceElement != null &&
                referenceElement.getPreviousSibling() != null) {
            idElem = insertSiblingBefore(secCtx, referenceElement, targetElement);
        } else {
            // prepend target element to the security header
            idElem = addWsuIdToElement(secCtx, targetElement);
        }
        return idElem;
    }


    /**
     * Prepends the element to the security header and returns the node actually inserted, which is
     * the element itself or a copy.
     */
    private static Element addWsuIdToElement(SecurityDataContext secCtx,
                                             Element element) {
        Element idElem = null;
        Element secHeaderElem = secCtx.getSecHeader().getSecurityHeader();
        Document doc = secHeaderElem.getOwnerDocument();
        Node importedRefElem = doc.importNode(element, true);

        // get first child of <wsse:Security> element
        Element firstChild = (Element) secHeaderElem.getFirstChild();
        // With an empty header, a copy imported into the header's document is appended. Otherwise
        // the element is moved when it shares the first child's document, and copied when it does
        // not.
        if (firstChild == null) // no child
            idElem = (Element) secHeaderElem.appendChild(importedRefElem);
        else if (firstChild.getOwnerDocument()
                .equals(element.getOwnerDocument())) {
            // The element itself is moved to the front of the header, so it leaves its former
            // parent.
            firstChild.getParentNode().insertBefore(element, firstChild);
            idElem = element;
        } else {
            Element importedRefElem1 = (Element) firstChild.getOwnerDocument()
                    .importNode(element, true);
            firstChild.getParentNode()
                    .insertBefore(importedRefElem1, firstChild);
            idElem = importedRefElem1;
        }
        return idElem;
    }


    /**
     * For each encryption part that has a name and namespace, looks for a signed part with the
     * same name and namespace. If that signed part's encId leads to an element whose parent has a
     * wsu:Id, the encryption part is replaced by one that targets the parent by that id. The encrs
     * vector is changed in place.
     */
    public static void handleEncryptedSignedHeaders(Vector sigs, Vector encrs, Document doc) {
        for (int i = 0; i < encrs.size(); i++) {
            WSEncryptionPart sigsPart = (WSEncryptionPart) encrs.get(i);
            if (sigsPart.getNamespace() == null || sigsPart.getName() == null)
                continue;

            for (int j = 0; j < sigs.size(); j++) {
                WSEncryptionPart signedPart = (WSEncryptionPart) sigs.get(j);
                if (signedPart.getNamespace() == null || signedPart.getName() == null)
                    continue;

                if (sigsPart.getName().equals(signedPart.getName())
                        && sigsPart.getNamespace().equals(signedPart.getNamespace())) {
                    // The lookup uses the signed part's encId, not the encryption part's.
                    // findElementById searches from the document element, and a null result leaves
                    // the part unchanged.
                    String encryptedDataId = signedPart.getEncId();
                    Element element = WSSecurityUtil.findElementById(doc.getDocumentElement(),
                            encryptedDataId, null);
                    if (element != null) {
                        // DOM getAttributeNS returns an empty string when the attribute is absent,
                        // so the trim check is what actually skips parents without a wsu:Id.
                        String eliminationId = ((Element) element.getParentNode()).getAttributeNS(
                                WSConstants.WSU_NS, "Id");
                        if (eliminationId != null &&
                                !"".equals(eliminationId.trim())) {
                            // remove shifts later parts down one place and the replacement goes to
                            // the end. The i-- makes the next pass look at the part that moved
                            // into slot i, and break stops comparing the removed part.
                            encrs.remove(sigsPart);
                            encrs.add(new WSEncryptionPart(eliminationId));
                            i--;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Get the id of the signature element in the <code>wsse:Security</code> header.
     *
     * @param secDataCtx The data context
     * @return The signature element's <code>wsu:Id</code> or <code>Id</code>, or null if it has none
     */
    public static String getSigElementId(SecurityDataContext secDataCtx) throws DSException {
        // Walks from the first SOAP Header to the first wsse:Security inside it, then to the first
        // ds:Signature inside that. A missing header gives 4231, a missing Security gives 4232,
        // and a missing Signature gives 4241 with its "{namespace}Signature" name.
        Document doc = secDataCtx.getDocument();
        Element soapEnvNode = doc.getDocumentElement();
        NodeList nlist = soapEnvNode.getElementsByTagNameNS(soapEnvNode.getNamespaceURI(),
                "Header");
        Element sdhr = null;
        Element securityElement = null;
        if (nlist != null && nlist.getLength() > 0) {
            for (int i = 0; i < nlist.getLength(); i++) {
                Node node = nlist.item(i);
                if (node instanceof Element) {
                    // getElementsByTagNameNS already filters by namespace and local name, so this
                    // check passes for the first item and the loop stops there.
                    if (node.getNamespaceURI().equals(soapEnvNode.getNamespaceURI()) &&
                            node.getLocalName().equals("Header")) {
                        sdhr = (Element) node;
                        break;
                    }
                }
            }
        } else
            throw new DSException(4231);

        if (sdhr != null) {
            // Security is searched among all descendants of the header, not only its direct
            // children.
            NodeList securityElementList = sdhr.getElementsByTagNameNS(WSConstants.WSSE_NS, "Security");
            for (int i = 0; i < securityElementList.getLength(); i++) {
                Node node = securityElementList.item(i);
                if (node instanceof Element) {
                    if (node.getNamespaceURI().equals(WSConstants.WSSE_NS) &&
                            node.getLocalName().equals("Security")) {
                        securityElement = (Element) node;
                        break;
                    }
                }
            }
            if (securityElement == null)
                throw new DSException(4232);
        } else
            throw new DSException(4231);

        QName ref = new QName(WSConstants.SIG_NS, "Signature");
        QName id = new QName(WSConstants.WSU_NS, "Id");

        // find the signature element in the security header
        Element nd = null;
        NodeList nl = securityElement.getElementsByTagNameNS(ref.getNamespaceURI(),
                ref.getLocalPart());
        if (nl != null && nl.getLength() > 0) {
            for (int i = 0; i < nl.getLength(); i++) {
                Object tmpNl = nl.item(i);
                if (tmpNl instanceof Element) {
                    nd = (Element) nl.item(i);
                    break;
                }
            }
            // A wsu:Id on the signature is preferred over an unqualified Id attribute; with
            // neither, null is returned, not an exception.
            Attr attr = nd.getAttributeNodeNS(id.getNamespaceURI(), id.getLocalPart());
            if (attr != null)
                return attr.getValue();
            else {
                attr = nd.getAttributeNode("Id");
                if (attr != null)
                    return attr.getValue();
                else
                    return null;
            }
        } else
            throw new DSException(4241,
                    new String[]{"{" + ref.getNamespaceURI() + "}" + ref.getLocalPart()});
    }

    /**
     * Returns a new WSSConfig that callers can change without touching the default instance. Only
     * signature confirmation, strict timestamps, BSP compliance and millisecond precision are
     * copied from the default; every other setting keeps the value a new instance starts with.
     */
    public static WSSConfig getWSSConfigInstance() {
        WSSConfig defaultWSConfig = WSSConfig.getDefaultWSConfig();
        WSSConfig wssC = WSSConfig.getNewInstance();
        wssC.setEnableSignatureConfirmation(defaultWSConfig.isEnableSignatureConfirmation());
        wssC.setTimeStampStrict(defaultWSConfig.isTimeStampStrict());
        wssC.setWsiBSPCompliant(defaultWSConfig.isWsiBSPCompliant());
        wssC.setPrecisionInMilliSeconds(defaultWSConfig.isPrecisionInMilliSeconds());
        return wssC;
    }

}
